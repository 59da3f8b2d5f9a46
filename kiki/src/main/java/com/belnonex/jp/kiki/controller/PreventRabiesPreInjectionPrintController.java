/*
 * Prints a rabies pre-injection certificate for the animal and keeper held by the logged-in user's
 * shift display bean. initialize fills the health-center and veterinarian combo boxes from master
 * and staff data and sets the radio buttons from stored print settings. Through setButtonEnable it
 * also loads the dog-registration and rabies records, which later feed the certificate data. On
 * print, the chosen health center is length-checked and the keeper and animal text is checked for
 * characters that cannot be printed. The code then picks a compiled report by paper size and
 * duplicate choice, fills one frame bean with the original (and a copy for the B5 or A4 files),
 * and writes and prints a PDF. Closing the window acts like the back button, and both back and
 * print let a BillMedicalDetailController parent re-enable its certificate button.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.RabiesInoculatedBean;
import com.belnonex.jp.kiki.bean.RabiesInoculatedFrameBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * 前注射証明書印刷画面のコントローラクラス
 *
 */
public class PreventRabiesPreInjectionPrintController extends KikiBaseController implements Initializable {

    // 届出機関（管轄保健所）
    @FXML
    private ComboBox<String> mHealthCenter;

    // 獣医師
    @FXML
    private ComboBox<VeterinarianComboBoxBean> mVeterinarian;

    // 認印の有無「有」
    @FXML
    private RadioButton mMarkPrintYes;

    // 認印の有無「無」
    @FXML
    private RadioButton mMarkPrintNo;

    // 日付印字_「西暦」
    @FXML
    private RadioButton mDateWesternCalendar;

    // 日付印字_「和暦」
    @FXML
    private RadioButton mDateJapaneseCalendar;

    // 複写印刷_「有」
    @FXML
    private RadioButton mPrintDuplicateYes;

    // 複写印刷_「無」
    @FXML
    private RadioButton mPrintDuplicateNo;

    // 戻るボタン
    @FXML
    private EnterKeyEnableButton mCancelButton;

    // 印刷ボタン
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * アニマルBean
     */
    private AnimalBean mAnimalBean;

    /**
     * 飼い主Bean
     */
    private KeeperBean mKeeperBean;

    /**
     * 犬登録Bean
     */
    private PreventiveBean mPreventiveBean;

    /**
     * 狂犬病接種歴
     */
    private PreventiveBean mPreventiveRabiesBean;

    /**
     * 届出機関（管轄保健所）最大値
     */
    private static final int HEALTH_CENTER_MAX_SIZE = 50;

    /**
     * "獣医師"コンボボックスの構造体
     *
     */
    static class VeterinarianComboBoxBean {

        /**
         * スタッフのID
         */
        String mId;

        /**
         * 画面に表示するスタッフ名
         */
        String mLabel;

        /**
         * 文字列表現を取得する
         */
        @Override
        public String toString() {
            // The combo box shows this label, and getRabiesInoculatedPrintData reads the doctor
            // name back through this method, so the printed name is exactly the displayed label.
            return mLabel;
        }
    }

    /**
     * 初期化
     *
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        LogUtil.getInstance().AppLog
                .info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(location, resources);

        // These beans are read by setButtonEnable, getRabiesInoculatedPrintData, setDateCalender
        // and validateIncludeModifiedUtf8, so they must be set before any of those run.
        mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean()
                .getAnimalBean();
        mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean()
                .getKeeperBean();

        try {

            // 届出機関
            List<MasterItemBean> rvSubmissionAreaList = MasterModel
                    .getItemList("rvSubmissionArea");
            // Labels are added in master-list order; only the label string is kept, so the printed
            // submission area is the label text itself.
            for (MasterItemBean masterBean : rvSubmissionAreaList) {
                mHealthCenter.getItems().add(masterBean.getLabel());
            }
            // The first master entry is preselected; validate later measures the length of
            // whatever item is selected.
            mHealthCenter.getSelectionModel().select(0);

            // 前注射証発行担当者(入力のデフォルト値)
            StaffBean staffBean = CommonUtil
                    .getIssuerDefault(mAnimalBean.getId(),
                            2, true);

            // 獣医師選択リストの作成
            VeterinarianComboBoxBean veterinarianComboBoxBean = new VeterinarianComboBoxBean();
            // The sentinel entry with id "0" must stay at index 0, because
            // getRabiesInoculatedPrintData treats only indexes above 0 as a real doctor.
            veterinarianComboBoxBean.mId = "0";
            veterinarianComboBoxBean.mLabel = KikiApplication.Message
                    .getMessage("Common_NoSelect");
            // 「選択なし」の項目を追加
            mVeterinarian.getItems().add(veterinarianComboBoxBean);

            // 事業所の獣医師スタッフ情報の取得
            ArrayList<String[]> veterinarianList = StaffModel.getDoctor();
            VeterinarianComboBoxBean comboBean;
            // Each row from getDoctor is read as id in element 0 and display name in element 1;
            // the row whose id equals the default issuer's id becomes the selection, and if
            // several match, the last one wins.
            for (String[] staff : veterinarianList) {
                comboBean = new VeterinarianComboBoxBean();
                comboBean.mId = staff[0];
                comboBean.mLabel = staff[1];

                mVeterinarian.getItems().add(comboBean);

                if (staffBean.getId().equals(comboBean.mId)) {
                    mVeterinarian.setValue(comboBean);
                }
            }
            // 担当者が未設定なら「選択なし」を選択し、リストに無い担当者は項目を追加して選択する
            if (staffBean.getId().isEmpty()) {
                // An empty default-issuer id means no default, so the "no select" sentinel is
                // chosen.
                mVeterinarian.getSelectionModel().select(0);
            } else if (mVeterinarian.getSelectionModel().getSelectedIndex() <= 0) {
                // The default issuer has an id but no doctor row matched (selected index is still
                // 0 or -1), so the issuer is appended and selected. For example, issuer id "15"
                // missing from the doctor list ends up as the last item and is printed as the
                // doctor.
                comboBean = new VeterinarianComboBoxBean();
                comboBean.mId = staffBean.getId();
                comboBean.mLabel = staffBean.getName();

                mVeterinarian.getItems().add(comboBean);
                mVeterinarian.setValue(comboBean);
            }

            // Besides setting the button state, this loads mPreventiveBean and
            // mPreventiveRabiesBean, which the print data depends on, so it must run during
            // initialize.
            setButtonEnable();

            /*
            認印の有無： 0 . 印刷する
                        1 . 印刷しない

            印字_日付：  0 . 西暦
                       1 . 和暦
             */

            PrintSettingModel printSettingModel = new PrintSettingModel();
            // Stored setting values are read as 0 for the first option and any other value for the
            // second: mark printed, Western dates, duplicate printed.
            PrintSettingBean printSettingBean = printSettingModel
                    .getPrintSetting();

            // 認印の有無
            if (printSettingBean.getRabiesMark() == 0) {
                mMarkPrintYes.selectedProperty().set(true);
            } else {
                mMarkPrintNo.selectedProperty().set(true);
            }

            // 印字_日付
            if (printSettingBean.getRabiesDate() == 0) {
                mDateWesternCalendar.selectedProperty().set(true);
            } else {
                mDateJapaneseCalendar.selectedProperty().set(true);
            }

            // 複写印刷
            if (KikiApplication.isOfflineMode()) {
                // In offline mode duplicate printing is forced on and "no" is disabled, so
                // getJasperFileName always passes duplicate 0 there, whatever the stored setting
                // says.
                mPrintDuplicateYes.selectedProperty().set(true);
                mPrintDuplicateNo.setDisable(true);
            } else if (printSettingBean.getRabiesDuplicate() == 0) {
                mPrintDuplicateYes.selectedProperty().set(true);
            } else {
                mPrintDuplicateNo.selectedProperty().set(true);
            }

            // 戻るボタンと同じ動作を行う
            KikiApplication.getStage(getStageName()).setOnCloseRequest(
                    new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            // Closing the window by its frame runs the same handler as the back
                            // button, so the parent screen is notified in that case too.
                            mCancelButton.fire();
                        }
                    });

        } catch (Exception e) {
            // Any failure while filling the screen is logged, and the error dialog is queued with
            // runLater so it opens after initialize has returned; its OK button also closes this
            // popup.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message
                            .getMessage("Log_FailControllerInitialize"),
                    e.getMessage(), e);
            // "画面を表示できませんでした。"
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog("Error_FailDispScreen");
                }
            });

            // Returning here skips the end-of-initialize log entry, so a missing end entry marks a
            // failed start.
            return;
        }

        LogUtil.getInstance().AppLog
                .info(KikiApplication.Message
                        .getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     * 印刷ボタンの活性制御。
     * 犬登録情報と狂犬病接種歴がともに無い場合に印刷ボタンを非活性にする。
     *
     * @throws Exception
     */
    private void setButtonEnable() throws Exception {

        // Both records are fetched by the current animal's id and kept in fields;
        // getRabiesInoculatedPrintData uses them later without fetching them again.
        PreventiveModel preventiveModel = new PreventiveModel();
        mPreventiveBean = preventiveModel.getLatestDogRegByDateOrNoNotNull(mAnimalBean.getId());
        mPreventiveRabiesBean = preventiveModel.getRabies(mAnimalBean.getId());

        // 犬登録情報が無く、狂犬病の接種も無い場合は印刷ボタン非活性
        if (mPreventiveBean == null && mPreventiveRabiesBean == null) {
            // Print stays enabled when at least one record exists, which is what
            // getRabiesInoculatedPrintData needs, since it only handles the cases where one or
            // both are present. Nothing here enables the button again.
            mPrintButton.setDisable(true);
        }
    }

    /**
     * 戻るボタンの処理
     *
     * @param event
     *            ActionEvent
     */
    @FXML
    void onClickCancelButton(ActionEvent event) {

        // Start and end audit entries carry the same action name built from the screen title and
        // the button.
        String action = LogUtil.getActionName(mTitle, mCancelButton);
        LogUtil.getInstance().AuditLog.info("[START]", action);

        // 画面を閉じる
        closeDisplay("PopupStage");

        // 請求・転帰詳細に対し、「前注射証明書」ボタン再活性化処理
        controlDispBillMedicalDetail(true);

        // The popup is closed and the parent notified before this end entry is written.
        LogUtil.getInstance().AuditLog.info("[END]", action);

    }

    /**
     * 印刷ボタンの処理。
     *
     * @param event
     *            ActionEvent
     */
    @FXML
    void onClickPrintButton(ActionEvent event) {

        String action = LogUtil.getActionName(mTitle, mPrintButton);
        LogUtil.getInstance().AuditLog.info("[START]", action);

        // Messages are shown with a bullet before each one; for example, ["A","B"] is shown as
        // "●A", a line break, then "●B".
        ArrayList<String> msgList = validate();
        if (0 < msgList.size()) {
            alertDialog("PopupStage",
                    "●" + CommonUtil.implode("\n" + "●", msgList));

            return;
        }

        // 各fieldとDBから取得するデータに機種依存文字が含まれるかチェック。
        // あれば、印刷しないようにする。
        validateIncludeModifiedUtf8();
        // validateIncludeModifiedUtf8 replaces the shared error list, so only its own messages are
        // counted here; they are joined with no separator.
        if (0 < getErrorMsg().size()) {
            alertDialog("PopupStage",
                    CommonUtil.implode("", getErrorMsg()));
            return;
        }

        try {

            CommonPrint print = new CommonPrint();

            // JasperReportsファイルから帳票デザイン取得開始（コンパイル済み）
            String jasperFileName = getJasperFileName();
            // When the report design cannot be loaded, the alert is shown and the method returns
            // before the END audit entry.
            if (!print.setJasper(jasperFileName)) {

                alertDialog("PopupStage",
                        KikiApplication.Message.getMessage("Error_FailPrint"),
                        new Exception());
                return;
            }

            // 印刷データの作成
            ArrayList<RabiesInoculatedFrameBean> dataList = new ArrayList<RabiesInoculatedFrameBean>();
            // One frame bean makes one page; the original side always gets the data.
            RabiesInoculatedFrameBean frameBean = new RabiesInoculatedFrameBean();
            // 原本データを設定
            RabiesInoculatedBean bean = getRabiesInoculatedPrintData();
            // The B5 and A4 files, matched by exact name, get the same bean instance again as the
            // duplicate, so both copies print identical data.
            frameBean.addRabiesInoculatedOrg(bean);
            dataList.add(frameBean);

            // 複写はB5用紙とA4用紙のみ対応
            if (jasperFileName.equals("RabiesInoculatedFrameB5.jasper")
                    || jasperFileName.equals("RabiesInoculatedFrameA4.jasper")) {

                // 1枚目に複写のデータを設定
                frameBean.addRabiesInoculatedDup(bean);
            }

            // パラメータの設定
            HashMap<String, Object> params = new HashMap<String, Object>();
            // 画像印字
            params.put("PRINT_STAMP", mMarkPrintYes.selectedProperty().get());

            // Windowsの場合、OSパラメータを設定
            if (SystemUtils.IS_OS_WINDOWS) {
                // The "OS" parameter is set only on Windows; elsewhere the key is absent from the
                // map.
                params.put("OS", "win");
            }

            // Sub-reports are looked up under this classpath-relative folder.
            params.put("SUBREPORT_DIR",
                    "com/belnonex/jp/kiki/print/jrxml/");

            // The data source walks the one-element list, giving one frame per print.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(
                    dataList);
            print.setPrintData(params, ds);

            // PDFファイル出力
            ArrayList<String> pdfList = print.outputPDF();

            // 印刷処理
            print.printPDF(pdfList);

            // 請求・転帰詳細に対し、「前注射証明書」ボタン再活性化処理
            controlDispBillMedicalDetail(false);

        } catch (Exception e) {
            // Any exception from building the data, filling the report, writing the PDF or
            // printing ends up here; the popup stays open and the parent is not notified.
            alertDialog("PopupStage",
                    KikiApplication.Message.getMessage("Error_FailPrint"), e);
        }

        // Reached after a successful print and after the catch above, but not after the early
        // returns.
        LogUtil.getInstance().AuditLog.info("[END]", action);
    }


    /**
     * 印刷設定から帳票ファイル名を取得
     *
     * @return 帳票ファイル名
     * @throws SQLException
     * @throws KikiException
     */
    private String getJasperFileName() throws SQLException, KikiException {

        // 複写印刷
        int duplicate = 1;

        // Duplicate is passed as 0 for yes and 1 for no, the same encoding as the stored rabies
        // duplicate setting.
        if (mPrintDuplicateYes.selectedProperty().get() == true) {
            duplicate = 0;
        }

        // 前注射証明書紙サイズ
        // DBから取得
        PrintSettingModel printSettingModel =
                new PrintSettingModel(KikiApplication.getAuthInfo());
        // Only the paper size is taken from this fresh read of the settings; the duplicate flag
        // comes from the screen.
        PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

        // The file name comes from paper size, duplicate flag and offline mode; onClickPrintButton
        // compares the result with the B5 and A4 names to decide whether to add the copy.
        return ReportType.RABIESINOCULATED
                .getJasperFileName(printSettingBean
                        .getPaperSizeRabiesInoculated(), duplicate,
                        KikiApplication.isOfflineMode());
    }

    /**
     * バリデーション
     *
     * @return エラーメッセージリスト
     */
    private ArrayList<String> validate() {
        // The error list is shared with validateIncludeModifiedUtf8, and each method resets it, so
        // each returns only its own messages.
        setErrorMsg(new ArrayList<String>());

        // 届出機関の文字数チェック
        if (HEALTH_CENTER_MAX_SIZE < (mHealthCenter
                .getSelectionModel().getSelectedItem()).length()) {
            // A label longer than 50 characters is rejected; for example, 51 characters add this
            // message and 50 pass.
            addErrValidateMsg("PreventRabiesPreinjectionPrint_HealthCenter_Input_Error");
        }

        return getErrorMsg();
    }

    /**
     * 前注射証情報を取得
     *
     * @return 前注射証情報Bean
     * @throws Exception
     */
    private RabiesInoculatedBean getRabiesInoculatedPrintData()
            throws Exception {
        // Every lookup failure below is logged and rethrown, so onClickPrintButton shows its
        // print-failure alert and prints nothing.
        RabiesInoculatedBean bean = new RabiesInoculatedBean();

        // Address, address detail and building name are joined with single spaces into one keeper
        // address line.
        bean.setKeeperAddress(CommonUtil.implode(" ",
                mKeeperBean.getAddressFirst(),
                mKeeperBean.getAddressDetailFirst(),
                mKeeperBean.getBillNameFirst()));

        // The landline number is used when it is not empty; otherwise the mobile number is
        // printed.
        if (mKeeperBean.getPhoneNoFirst().length() > 0) {
            bean.setKeeperPhoneNumber(mKeeperBean.getPhoneNoFirst());
        } else {
            bean.setKeeperPhoneNumber(mKeeperBean.getMobilePhoneNoFirst());
        }

        bean.setKeeperNameKana(CommonUtil.implode(" ",
                mKeeperBean.getFamilyNameKana(), mKeeperBean.getFirstNameKana()));
        bean.setKeeperName(CommonUtil.implode(" ",
                mKeeperBean.getFamilyName(), mKeeperBean.getFirstName()));

        // 種類
        try {
            // The variety label is looked up by contract number and variety code, filtered by the
            // animal's species.
            bean.setAnimalVariety(MasterModel
                    .getLabel("variety",
                            mAnimalBean.getTargetContractNo(),
                            mAnimalBean.getVariety(),
                            "species",
                            mAnimalBean.getSpecies())
                    .getLabel());
        } catch (Exception e) {
            StringBuilder msg = new StringBuilder();
            msg.append(KikiApplication.Message
                    .getMessage("Log_FailGetDispItem"));
            msg.append(":" + KikiApplication.Message
                    .getMessage("Error_FailGetVarietyListMaster"));
            LogUtil.getInstance().AppLog
                    .error(msg.toString(), e.getMessage(), e);
            throw e;
        }

        // 毛色
        try {
            // The coat colour label uses the animal's fur colour code with the same species filter
            // as the variety lookup.
            bean.setAnimalCoatColor(MasterModel
                    .getLabel("coatColor",
                            mAnimalBean.getTargetContractNo(),
                            mAnimalBean.getFurColor(),
                            "species",
                            mAnimalBean.getSpecies())
                    .getLabel());
        } catch (Exception e) {
            StringBuilder msg = new StringBuilder();
            msg.append(KikiApplication.Message
                    .getMessage("Log_FailGetDispItem"));
            msg.append(":" + KikiApplication.Message
                    .getMessage("Error_FailGetFurColorListMaster"));
            LogUtil.getInstance().AppLog
                    .error(msg.toString(), e.getMessage(), e);
            throw e;
        }

        // 性別
        try {
            // The sex is printed as the sign of the matching sex item, not as its name.
            SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
            bean.setAnimalSex(sexModel.getSexByItemId(
                    mAnimalBean.getTargetContractNo(), mAnimalBean.getSex(), false).getSign());
        } catch (Exception e) {
            StringBuilder msg = new StringBuilder();
            msg.append(KikiApplication.Message
                    .getMessage("Log_FailGetDispItem"));
            msg.append(":"
                    + KikiApplication.Message.getMessage("Error_FailGetSexListMaster"));
            LogUtil.getInstance().AppLog.error(msg.toString(),
                    e.getMessage(), e);
            throw e;
        }

        bean.setAnimalName(mAnimalBean.getFirstName());

        // 生年月日をセット
        String birthDate = setDateCalender();
        // setDateCalender reads the calendar radio button, so the birth date follows the same era
        // choice as the other dates.
        bean.setAnimalBirth(birthDate);

        // 体格
        try {
            // When the size label equals the "no select" text, the build field is printed blank
            // instead of showing that text.
            if (KikiApplication.Message.getMessage("Common_NoSelect").equals(MasterModel
                    .getLabel("size", mAnimalBean.getTargetContractNo(), mAnimalBean.getSize())
                    .getLabel())) {
                bean.setAnimalBuild("");

            } else {
                bean.setAnimalBuild(MasterModel
                        .getLabel("size", mAnimalBean.getTargetContractNo(), mAnimalBean.getSize())
                        .getLabel());
            }
        } catch (Exception e) {
            StringBuilder msg = new StringBuilder();
            msg.append(KikiApplication.Message
                    .getMessage("Log_FailGetDispItem"));
            msg.append(":" + KikiApplication.Message
                    .getMessage("Error_FailGetAnimalSizeListMaster"));
            LogUtil.getInstance().AppLog
                    .error(msg.toString(), e.getMessage(), e);
            throw e;
        }

        // マイクロチップ
        bean.setAnimalMicrochipId(mAnimalBean.getMicrochipId());

        // Registration fields are blanked when there is no dog registration, and injection fields
        // are blanked when there is no rabies record. With both present, both helpers fill their
        // parts; the case with neither cannot reach here while the print button is disabled.
        if (mPreventiveBean == null) {
            bean.setAnimalRegistNumber("");
            bean.setAnimalRegistDate("");

            setPreventiveRabiesBean(bean);

        } else if (mPreventiveRabiesBean == null) {
            bean.setExecutionDate("");
            bean.setAnimalFeature("");
            bean.setInjectionNumber("");

            setPreventiveBean(bean);

        } else {
            setPreventiveRabiesBean(bean);
            setPreventiveBean(bean);
        }


        // 動物病院情報
        try {
            // Hospital data is read fresh on each print, using the application's auth info.
            HospitalModel hospitalModel = new HospitalModel(
                    KikiApplication.getAuthInfo());
            HospitalBean hospitalBean = hospitalModel.getHospitalData();
            bean.setHospitalName(hospitalBean.getName());

            // The two postal code parts are joined with a hyphen.
            bean.setHospitalPostalNumber(CommonUtil.implode("-",
                    hospitalBean.getPostalRegionCode(),
                    hospitalBean.getPostalTownCode()));

            bean.setHospitalAddressFirst(hospitalBean.getAddress());

            // Address detail and building name are concatenated directly, with no separator
            // between them.
            bean.setHospitalAddressSecond(hospitalBean.getAddressDetail()
                    + hospitalBean.getBillName());

            String hospitalPhoneNumber = hospitalBean.getPhoneNo();
            // The phone-mark prefix is added only when a number exists; otherwise the hospital
            // phone field is left unset.
            if (hospitalPhoneNumber != null && !hospitalPhoneNumber.isEmpty()) {
                bean.setHospitalPhoneNumber(
                        KikiApplication.Message
                                .getMessage("Common_PhoneMark")
                                .concat(hospitalPhoneNumber));
            }

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message
                    .getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
            throw e;
        }

        // 前注射証発行担当者
        int index = mVeterinarian.getSelectionModel().getSelectedIndex();
        // Index 0 is the "no select" sentinel and -1 means nothing is selected; in both cases the
        // doctor name is left unset.
        if (index > 0) {
            bean.setDoctorName(mVeterinarian.getItems().get(index).toString());
        }

        // 届出機関（管轄保健所）
        if (KikiApplication.Message.getMessage("Common_NoSelect")
                .equals(mHealthCenter.getSelectionModel().getSelectedItem())) {
            // Choosing the "no select" label prints an empty submission area instead of that text.
            bean.setSubmissionArea("");

        } else {
            bean.setSubmissionArea(
                    mHealthCenter.getSelectionModel().getSelectedItem());
        }

        return bean;
    }


    /**
     * 前注射証情報をセット
     * 犬登録情報
     *
     * @param bean 前注射証情報Bean
     */
    private void setPreventiveBean (RabiesInoculatedBean bean) {

        // Number 1 and number 2 are concatenated when both are non-empty, for example "A" and
        // "123" give "A123". Otherwise number 2 alone is used when present, else number 1, which
        // may be empty.
        String registNo = "";

        if (mPreventiveBean.getRegistNo2().length() > 0
                && mPreventiveBean.getRegistNo1().length() > 0) {
            registNo = mPreventiveBean.getRegistNo1() + mPreventiveBean.getRegistNo2();

        } else if (mPreventiveBean.getRegistNo2().length() > 0) {
            registNo = mPreventiveBean.getRegistNo2();

        } else {
            registNo = mPreventiveBean.getRegistNo1();
        }

        // 鑑札号
        bean.setAnimalRegistNumber(registNo);

        // 鑑札発行年
        if (mDateJapaneseCalendar.selectedProperty().get() == true) {
            // The issue date uses the Japanese-era format when that radio is on, and the print
            // date format otherwise.
            bean.setAnimalRegistDate(getConvertJapaneseDateString(mPreventiveBean.getRegistDate()));
        } else {
            bean.setAnimalRegistDate(CommonUtil.convertDateToString(mPreventiveBean.getRegistDate(),
                    KikiApplication.Message.getMessage("Common_Date_FormatPrint")));
        }
    }

    /**
     * 前注射証情報をセット
     * 狂犬病接種歴
     *
     * @param bean 前注射証情報Bean
     */
    private void setPreventiveRabiesBean (RabiesInoculatedBean bean) {

        // 施行日
        if (mDateJapaneseCalendar.selectedProperty().get() == true) {
            // The execution date comes from the rabies record's prescription date and follows the
            // same era choice as the registration date.
            bean.setExecutionDate(getConvertJapaneseDateString(mPreventiveRabiesBean.getPrescriptionDate()));
        } else {
            bean.setExecutionDate(CommonUtil.convertDateToFormattedString(
                    mPreventiveRabiesBean.getPrescriptionDate(),
                    KikiApplication.Message.getMessage("Common_Date_FormatPrint")));
        }

        // 特徴
        bean.setAnimalFeature(mPreventiveRabiesBean.getText());

        // 接種番号
        bean.setInjectionNumber(mPreventiveRabiesBean.getInjectionNo());
    }

    /**
     * エラーダイアログを表示
     *
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {
        // The OK handler closes both this dialog and the popup, so a screen that failed to fill
        // cannot stay open.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;

        action = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                dialogStage.close();
                // 画面を閉じる
                KikiBaseController.closeDisplay("PopupStage");
            }
        };

        // The message id is turned into text here, so callers pass ids, not text.
        DialogManager.alertDialog(dialogStage, "PopupStage",
                KikiApplication.Message.getMessage(messageId), action);

    }


    /**
     * 生年月日を印字用の文字列に変換
     *
     */
    private String setDateCalender() {

        // With Western dates the stored print birthday string is returned as is. With Japanese
        // dates, the precision grows with the parts present: year only, then year-month, then full
        // date.
        String strBirthDay = "";

        if (mDateJapaneseCalendar.selectedProperty().get() == true) {

            String strYear = mAnimalBean.getBirthYear();
            String strMonth = mAnimalBean.getBirthMonth();
            String strDay = mAnimalBean.getBirthDay();
            strBirthDay = "";

            // With no birth year, the Japanese-era birth date stays empty even if a month or day
            // is stored.
            if (strYear != null && !strYear.isEmpty()) {
                // 年
                strBirthDay = PreventRabiesPreInjectionPrintController.getConvertJapaneseYearString(
                        CommonUtil.ConvertStringToDate(
                                KikiApplication.Message.getMessage("Common_Date_FormatPrint_Year"),
                                mAnimalBean.getPrintBirthDay()));

                // For example, year "2015" and month "4" with an empty day parse the print
                // birthday with the year-month format and print an era year and month.
                if (strMonth != null && !strMonth.isEmpty()) {
                    // 年月
                    strBirthDay = PreventRabiesPreInjectionPrintController
                            .getConvertJapaneseYearMonthString(
                                    CommonUtil.ConvertStringToDate(
                                            KikiApplication.Message
                                                    .getMessage("Common_Date_FormatPrint_YearMonth"),
                                            mAnimalBean.getPrintBirthDay()));
                    // Only when all three parts are present is the full print date format used for
                    // parsing and the full era date printed.
                    if (strDay != null && !strDay.isEmpty()) {
                        // 年月日
                        strBirthDay = PreventRabiesPreInjectionPrintController
                                .getConvertJapaneseDateString(
                                        CommonUtil.ConvertStringToDate(
                                                KikiApplication.Message.getMessage("Common_Date_FormatPrint"),
                                                mAnimalBean.getPrintBirthDay()));
                    }
                }
            }
        } else {
            // 西暦で表示
            strBirthDay = mAnimalBean.getPrintBirthDay();
        }

        return strBirthDay;
    }

    /**
     * Dateを指定日付の和暦文字列に変換します。
     *
     * @param date 日付
     *
     * @return 置き換え文字列
     */
    public static String getConvertJapaneseDateString(Date date) {
        // The era output layout comes from the message resources, so changing the printed layout
        // means editing that message, not this code.
        return CommonUtil.convertDateToJapaneseFormattedString(date
                , KikiApplication.Message
                .getMessage("Japanese_Imperial_Calendar_Format"));
    }

    /**
     * Dateを指定日付の和暦(年のみ)文字列に変換します。
     *
     * @param date 日付
     *
     * @return 置き換え文字列
     */
    public static String getConvertJapaneseYearString(Date date) {
        // This is used for birth dates that have only a year stored.
        return CommonUtil.convertDateToJapaneseFormattedString(date,
                KikiApplication.Message .getMessage("Japanese_Imperial_Year_Format"));
    }

    /**
     * Dateを指定日付の和暦(年月のみ)文字列に変換します。
     *
     * @param date 日付
     *
     * @return 置き換え文字列
     */
    public static String getConvertJapaneseYearMonthString(Date date) {
        // This is used for birth dates that have a year and month but no day.
        return CommonUtil.convertDateToJapaneseFormattedString(date,
                KikiApplication.Message .getMessage("Japanese_Imperial_Year_Month_Format"));
    }

    /**
     * 各フィールド、DBから取得したデータの非対応文字チェック。
     * -----------------------------------
     * 1.飼主住所
     * 2.飼主住所(番地以降)
     * 3.飼主住所(マンション名等)
     *
     * 4.飼主氏名(姓)(カナ)
     * 5.飼主氏名(名)(カナ)
     * 6.飼主氏名(姓)
     * 7.飼主氏名(名)
     *
     * 8.犬名
     */
    private void validateIncludeModifiedUtf8() {
        // Resets the shared list; each group below adds the same message once, so the alert can
        // repeat it up to three times.
        setErrorMsg(new ArrayList<String>());

        if( CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyNameKana())
                ||  CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressFirst())
                ||  CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressDetailFirst())
                ||  CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getBillNameFirst()) ) {

            // This group checks the keeper's address parts together with the family-name kana.
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }

        if( CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyNameKana())
                ||  CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstNameKana())
                ||  CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyName())
                ||  CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstName()) ) {

            // The family-name kana is checked here again along with the other name parts, so a bad
            // kana name adds the message in both groups.
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }

        if( CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName()) ) {

            // Only the animal's name is checked; other printed animal fields come from master
            // labels.
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
    }

    /**
     *
     * 前注射証明書ボタン再活性化処理
     *
     * 引数 true: 画面を閉じた後の呼び出し
     * false: 印刷後のコントロール制御
     */
    private void controlDispBillMedicalDetail(boolean isClosed) {

        // 親画面が請求・転帰詳細画面か判断し、
        // 「前注射証明書」ボタン再活性化処理
        if ( getParentController() instanceof BillMedicalDetailController ) {
            // After printing (false) the popup is closed here; after back (true) it has already
            // been closed by onClickCancelButton. For any other parent nothing happens, so the
            // popup stays open after printing.
            if ( !isClosed ) {
                // 画面を閉じる
                closeDisplay("PopupStage");
            }

            BillMedicalDetailController billMedicalDetailController =
                    (BillMedicalDetailController) getParentController();
            // Lets the parent bill and medical detail screen update its certificate print button.
            billMedicalDetailController.controlDispCertificationPrint();
        }
    }
}
