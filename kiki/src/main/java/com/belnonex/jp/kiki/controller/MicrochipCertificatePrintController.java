/*
 * Drives a JavaFX dialog that prints a microchip certificate for the animal taken from the
 * logged-in user's shift display bean. initialize loads the animal, builds the issue-date
 * calendar, fills the veterinarian combo and fetches the hospital record; if any of that fails, an
 * alert is shown whose handler closes the SettingStage. On Print, onClickPrintButton runs two
 * validation passes and fills a report bean from the controls, the animal and the hospital. It
 * renders that bean through CommonPrint into PDFs, records a print history entry with the first
 * PDF via regist, and only then sends the PDFs to the printer. The validation passes, regist and
 * the print handler share one error-message list from the base controller, and each pass resets
 * that list first.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.MicrochipCertificateBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * マイクロチップ証明書印刷 コントローラークラス
 */
public class MicrochipCertificatePrintController extends KikiBaseController implements Initializable {
    /** 交付日 ポップアップカレンダー */
    private PopUpCalendar mIssueDatePopUpCalendar;
    /** 交付日 コントロール */
    @FXML
    @Validate(validator = ControlValidator.DATE, labelKey = "MedicalCertificate_Label_IssueDate")
    private TextField mIssueDate;
    /** 交付日 ポップアップカレンダーパネル */
    @FXML
    private Pane mIssueDateCalendarPane;
    /** 獣医師 コントロール */
    @FXML
    private ComboBox<String> mVeterinarian;
    /** チップの特徴 コントロール */
    @FXML
    @Validate(max = "200", labelKey = "MicrochipCertificatePrint_Label_Characteristic")
    private TextArea mCharacteristic;
    /** キャンセルボタン コントロール */
    @FXML
    private EnterKeyEnableButton mCancelButton;
    /** 印刷ボタン コントロール */
    @FXML
    private EnterKeyEnableButton mPrintButton;

    // 日付フォーマット
    /** 日付表示フォーマット */
    private SimpleDateFormat mDateFormat;
    /** 印刷フォーマット */
    private SimpleDateFormat mDatePrintFormat;

    /** 動物データ */
    private AnimalBean mAnimalBean;
    /** 施設データ */
    private HospitalBean mHospitalBean;

    /**
     * コンストラクタ
     */
    public MicrochipCertificatePrintController() {
        super();
    }

    /**
     * コントローラーの初期化
     *
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
        super.initialize(location, resources);

        // Pattern and locale come from the message bundle. getPrintBean and regist parse the field
        // text back with the same pattern key, so the issue date round-trips through this one
        // format.
        mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

        // Must be assigned before the try block, because initVeterinarian reads the animal id from
        // it.
        mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();

        try {
            // 交付日カレンダー初期化
            initCalendar();

            // 獣医師の初期化
            initVeterinarian();

            // 施設マスター取得
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            // Assigned only when both init steps succeed. getPrintBean dereferences it, so
            // printing depends on initialize having completed.
            mHospitalBean =hospitalModel.getHospitalData();
        }
        catch (Exception e) {
            // 例外が発生した場合は、ログ出力しダイアログ表示を行う
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
            // Queued on the FX thread instead of being shown inside initialize. The OK handler
            // closes both the dialog and the SettingStage, so the screen that failed to initialize
            // does not stay open.
            Platform.runLater(() -> {
                Stage dialogStage = new Stage();
                EventHandler<ActionEvent> action = null;
                action = event -> {
                    dialogStage.close();
                    closeDisplay("SettingStage");
                };
                // メッセージダイアログ表示
                alertDialog(dialogStage, "SettingStage", KikiApplication.Message.getMessage("Error_FailDispScreen"), action);
            });
            // This return still runs the finally block, so the end-of-initialize log line is
            // written on failure as well.
            return;
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * カレンダーの初期化
     * @throws Exception 例外
     */
    private void initCalendar() throws Exception {
        // 交付日付
        mIssueDatePopUpCalendar = new PopUpCalendar();
        // Defaults the field to today's date as formatted text, then parses that text back so the
        // calendar and the field start from the same value.
        mIssueDate.setText(mDateFormat.format(new Date()));
        mIssueDatePopUpCalendar.setValue(mDateFormat.parse(mIssueDate.getText()));
        // Mirrors calendar selections into the text field. It returns early while the calendar
        // reports isProcessingShowPopupText, so value changes made in that state do not overwrite
        // the field.
        ChangeListener<Object> listener = (observable, oldValue, newValue) -> {
            if (mIssueDatePopUpCalendar.isProcessingShowPopupText()) {
                return;
            }

            Date value = mIssueDatePopUpCalendar.getValue();
            if (value != null) {
                mIssueDate.setText(mDateFormat.format(value));
            } else {
                // A cleared calendar empties the field; getPrintBean then leaves the issue year,
                // month and day unset.
                mIssueDate.setText("");
            }
        };
        mIssueDatePopUpCalendar.valueProperty().addListener(listener);

        mIssueDateCalendarPane.getChildren().addAll(mIssueDatePopUpCalendar);
    }

    /**
     * 獣医師の初期化
     * @throws Exception 例外
     */
    private void initVeterinarian() throws Exception {
        // Default issuer looked up for this animal. Its name is matched against the doctor list
        // below to choose the preselected doctor.
        StaffBean staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 3, false);
        ArrayList<String[]> doctorList = StaffModel.getDoctor();

        ObservableList<String> veterinarianList = mVeterinarian.getItems();
        veterinarianList.clear();
        // The blank first entry lets the combo show no doctor. It is also the selection at index 0
        // when no doctor name equals the issuer's name.
        veterinarianList.add("");
        int comboIndex = 0;
        for (int i = 0; i < doctorList.size(); i++) {
            if (staffBean.getName().equals(doctorList.get(i)[1])) {
                // The index is offset by one for the blank entry, and element 1 of each doctor row
                // is the displayed name. If several rows share the name, the last match wins.
                // Example: a match on row 2 selects combo index 3.
                comboIndex = i + 1;
            }
            veterinarianList.add(doctorList.get(i)[1]);
        }
        mVeterinarian.getSelectionModel().select(comboIndex);
    }

    /**
     * 交付日 ポップアップカレンダーボタンのクリック時の処理
     * @param event マウスイベント
     */
    @FXML
    void onClickIssueDateCalendarButton(MouseEvent event) {
        // ポップアップカレンダーを表示する
        mIssueDatePopUpCalendar.showPopupText(mIssueDate.getText());
    }

    /**
     * キャンセルボタンのクリック時の処理
     * @param event アクションイベント
     */
    @FXML
    void onClickCancelButton(ActionEvent event) {
        // The START and END audit entries bracket the close, so every cancel is logged.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));
        // 画面を閉じる
        closeDisplay("SettingStage");
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * バリデーション（APIへの送信を伴わない項目チェック）：修飾子付きUTF8文字
     *
     */
    private void validateIncludeModifiedUtf8() {
        // エラーメッセージ初期化
        setErrorMsg(new ArrayList<>());

        // Only the animal's first name is checked. Because the list was just reset, a message here
        // is the only one, and onClickPrintButton stops before validate() runs.
        if (CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName())) {
            addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
        }
    }

    /**
     * 印刷ボタンのアクション処理
     * @param event アクションイベント
     */
    @FXML
    void onClickPrintButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        // 修飾子付きUTF8文字のバリデーション
        validateIncludeModifiedUtf8();
        // Messages are joined with an empty separator here, unlike the bulleted field errors
        // below.
        if (getErrorMsg().size() > 0) {
            // アラートダイアログ
            alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
            return;
        }

        // 入力チェック
        validate();
        // validate() resets the error list again, so this check sees only field errors. Each one
        // is shown with a bullet on its own line.
        if (getErrorMsg().size() > 0) {
            // アラートダイアログ
            alertDialog("SettingStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
            return;
        }

        try {
            CommonPrint print = new CommonPrint();
            // A false return is turned into a KikiException, so it takes the same catch path as
            // other failures: an error log entry and the generic print-failure alert.
            if (!print.setJasper("MicrochipCertificate.jasper")) {
                // 印刷に失敗しました
                throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
            }

            MicrochipCertificateBean microchipCertificateBean = getPrintBean();

            ArrayList<MicrochipCertificateBean> list = new ArrayList<>();
            list.add(microchipCertificateBean);

            // No report parameters are passed. Every value reaches the report through the
            // one-element bean data source, so the report gets a single record.
            HashMap<String, Object> printParams = new HashMap<String,Object>();
            JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(list);

            print.setPrintData(printParams, dataSource);
            // The returned paths go to regist, which uploads only the first, and then to printPDF.
            ArrayList<String> pdfList = print.outputPDF();

            // 書類テーブル登録・PDFアップロード
            regist(pdfList);
            // regist resets the error list and adds the model's message. Any message aborts before
            // printPDF, so nothing is printed when registration reported a problem.
            if (getErrorMsg().size() > 0) {
                // アラートダイアログ
                alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
                return;
            }

            // 印刷する
            print.printPDF(pdfList);

        }
        catch (Exception e) {
            // 印刷に失敗しました
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
            alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailPrint"));
            // Both this return and the one after a regist error still run the finally block, so
            // the END audit entry is always written.
            return;
        }
        finally {
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
        }
    }

    /**
     * 印刷データ取得
     * @throws Exception 例外
     * @return 印刷データ
     */
    private MicrochipCertificateBean getPrintBean() throws Exception {
        MicrochipCertificateBean microchipCertificateBean = new MicrochipCertificateBean();

        // 交付日関連
        if (!CommonUtil.strIsEmpty(mIssueDate.getText())) {
            // Parsed with the same bundle pattern that filled the field, then split into parts.
            // Leading zeros are stripped from month and day, so month 03 becomes 3 and day 05
            // becomes 5, while the year keeps four digits.
            Date issueDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mIssueDate.getText());
            String issueYear  = CommonUtil.convertDateToFormattedString(issueDate, "yyyy");
            String issueMonth = CommonUtil.convertDateToFormattedString(issueDate, "MM").replaceFirst("^0+", "");
            String issueDay   = CommonUtil.convertDateToFormattedString(issueDate, "dd").replaceFirst("^0+", "");
            microchipCertificateBean.setIssueYear(issueYear);
            microchipCertificateBean.setIssueMonth(issueMonth);
            microchipCertificateBean.setIssueDay(issueDay);
        }
        // マイクロチップID
        microchipCertificateBean.setMicrochipId(mAnimalBean.getMicrochipId());
        // 動物名
        microchipCertificateBean.setAnimalName(mAnimalBean.getFirstName());
        // 動物の情報(動物種別：犬)
        microchipCertificateBean.setSpeciesDogFlag(isSpeciesDog(mAnimalBean.getSpecies()) ? 1 : 0);
        // 動物の情報(動物種別：猫)
        microchipCertificateBean.setSpeciesCatFlag(isSpeciesCat(mAnimalBean.getSpecies()) ? 1 : 0);
        // 動物の情報(品種コード)
        microchipCertificateBean.setVariety(MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety(), "species", mAnimalBean.getSpecies()).getLabel());
        // 動物の情報(毛色コード)
        microchipCertificateBean.setFurColor(MasterModel.getLabel("coatColor", mAnimalBean.getTargetContractNo(), mAnimalBean.getFurColor(), "species", mAnimalBean.getSpecies()).getLabel());
        // 動物の情報(出生年)
        microchipCertificateBean.setBirthYear(mAnimalBean.getBirthYear());
        // 動物の情報(出生月)
        if (!CommonUtil.strIsEmpty(mAnimalBean.getBirthMonth())) {
            // Birth month and day are strings here. Empty ones stay unset, and others lose leading
            // zeros, so "07" becomes "7".
            microchipCertificateBean.setBirthMonth(mAnimalBean.getBirthMonth().replaceFirst("^0+", ""));
        }
        // 動物の情報(出生日)
        if (!CommonUtil.strIsEmpty(mAnimalBean.getBirthDay())) {
            microchipCertificateBean.setBirthDay(mAnimalBean.getBirthDay().replaceFirst("^0+", ""));
        }
        // 動物の情報(性別：雄)
        microchipCertificateBean.setSexMaleFlag(isSexMale(mAnimalBean.getSex()) ? 1 : 0);
        // 動物の情報(性別：雌)
        microchipCertificateBean.setSexFemaleFlag(isSexFemale(mAnimalBean.getSex()) ? 1 : 0);
        // チップの特徴
        microchipCertificateBean.setCharacteristic(mCharacteristic.getText());
        // 装着情報(日付)
        Date microchipDate = mAnimalBean.getMicrochipDate();
        // With no mount date, the microchip year, month and day stay unset. Otherwise they get the
        // same split and zero stripping as the issue date.
        if (microchipDate != null) {
            String microchipYear  = CommonUtil.convertDateToFormattedString(microchipDate, "yyyy");
            String microchipMonth = CommonUtil.convertDateToFormattedString(microchipDate, "MM").replaceFirst("^0+", "");
            String microchipDay   = CommonUtil.convertDateToFormattedString(microchipDate, "dd").replaceFirst("^0+", "");
            microchipCertificateBean.setMicrochipYear(microchipYear);
            microchipCertificateBean.setMicrochipMonth(microchipMonth);
            microchipCertificateBean.setMicrochipDay(microchipDay);
        }
        // 実施機関情報
        microchipCertificateBean.setHospitalPostalNumber(CommonUtil.implode("-", mHospitalBean.getPostalRegionCode(), mHospitalBean.getPostalTownCode()));
        microchipCertificateBean.setHospitalAddress(mHospitalBean.getAddress());
        microchipCertificateBean.setHospitalAddressDetail(mHospitalBean.getAddressDetail());
        microchipCertificateBean.setHospitalBillName(mHospitalBean.getBillName());
        microchipCertificateBean.setHospitalPhoneNumber(mHospitalBean.getPhoneNo());
        // 装着者情報
        microchipCertificateBean.setDoctorName(mVeterinarian.getSelectionModel().getSelectedItem());
        // 背景イメージ画像
        microchipCertificateBean.setBackgroundImage(this.getClass().getResourceAsStream("/com/belnonex/jp/kiki/print/image/microchip-certificate-background.png"));
        // 施設情報
        microchipCertificateBean.setReportHospitalBean(PrintUtil.createReportHospitalBean());
        // 飼い主情報
        microchipCertificateBean.setReportKeeperBean(PrintUtil.createReportKeeperBean(mAnimalBean.getKeeperId(), MasterMap.createForKeeper()));
        // 動物情報
        microchipCertificateBean.setReportAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(), MasterMap.createForAnimal()));

        return microchipCertificateBean;
    }

    /**
     * 入力チェック
     *
     */
    private void validate() {
        // エラーメッセージ初期化
        setErrorMsg(new ArrayList<>());

        // Each call checks the control against its @Validate annotation: the DATE rule for the
        // issue date, and a max of 200 for the characteristic.
        validate(mIssueDate);
        validate(mCharacteristic);
    }

    /**
     * 種別の判別(犬)
     * @param speciesItemId 種別itemId
     * @return true:犬、false:それ以外
     */
    private boolean isSpeciesDog(int speciesItemId) {
        // Compared against a fixed master item ID; isSpeciesCat uses the next ID in the same
        // range.
        return speciesItemId == 10990001;
    }

    /**
     * 種別の判別(猫)
     * @param speciesItemId 種別itemId
     * @return true:猫、false:それ以外
     */
    private boolean isSpeciesCat(int speciesItemId) {
        return speciesItemId == 10990002;
    }

    /**
     * 性別の判別(雄)
     * @param sexItemId 性別itemId
     * @return true:雄、false:それ以外
     */
    private boolean isSexMale(int sexItemId) {
        // Two IDs count as male here, and isSexFemale accepts two others.
        return sexItemId == 10990001 || sexItemId == 10990003;
    }

    /**
     * 性別の判別(雌)
     * @param sexItemId 性別itemId
     * @return true:雌、false:それ以外
     */
    private boolean isSexFemale(int sexItemId) {
        return sexItemId == 10990002 || sexItemId == 10990004;
    }

    /**
     * 書類テーブル登録・PDFアップロード
     * @param pdfList PDFファイルパスのリスト（アップロード用）
     *
     */
    private void regist(ArrayList<String> pdfList) {
        // エラーメッセージ初期化
        setErrorMsg(new ArrayList<>());

        CertificatePrintHistoryBean certificatePrintHistoryBean = new CertificatePrintHistoryBean();
        // UUID
        certificatePrintHistoryBean.setId(CommonUtil.createUuidNonHyphen());
        // 動物ID
        certificatePrintHistoryBean.setAnimalId(mAnimalBean.getId());
        // 書類名
        certificatePrintHistoryBean.setDocumentName(KikiApplication.Message.getMessage("MicrochipCertificatePrint_Document_Name"));
        // 交付日
        certificatePrintHistoryBean.setIssueDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mIssueDate.getText()));
        // 印刷日
        certificatePrintHistoryBean.setPrintDate(CommonUtil.getToday());

        CertificatePrintHistoryModel certificatePrintHistoryModel = new CertificatePrintHistoryModel(KikiApplication.getAuthInfo());
        // 書類テーブル登録・PDFアップロード
        String errMessage = certificatePrintHistoryModel.registAndPdfUpload(
                certificatePrintHistoryBean,
                new File(pdfList.get(0)));
        // The model reports problems through the returned string. addErrValidateMsg2 passes it
        // into the error list that onClickPrintButton checks right after this call.
        addErrValidateMsg2(errMessage);
    }

}
