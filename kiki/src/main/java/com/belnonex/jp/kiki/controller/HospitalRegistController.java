/*
 * Drives the hospital registration screen: it loads the hospital record and its detail records,
 * lets the user edit them, and saves the changes to PCS and then to the local database. At
 * initialize, updatePCStoDB pulls the hospital data with its eTag and the detail list from PCS and
 * writes them into the local DB. It then reloads them into mHospitalBean and mHospitalDetailList,
 * which the set* methods use to fill the form. Detail records are told apart by kind: 0 hospital
 * class, 1 examination fees, 2 animal species, 3 closing days, and each stores the ids of its
 * ticked checkboxes as one comma-joined kindValue. On save, the order is validate, getHospitalInfo
 * copying the form into the bean, the PCS updates (hospital with mEtag, four details, logo), then
 * local DB writes and a commit. Logo edits only change the bean's byte array until save, and
 * mBackupLogo keeps the loaded bytes so the save can choose between registering, deleting or
 * restoring.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PostalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.ImageUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.view.HospitalRegistView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 医療機関登録画面コントローラー
 */
public class HospitalRegistController extends KikiBaseController implements Initializable{

    /**
     * Width and height bounds handed to ImageUtil in setImage; a chosen logo is resized to fit
     * them before it is shown and stored in the bean.
     */
    private static final int MAX_IMAGE_WIDTH = 500;
    private static final int MAX_IMAGE_HEIGHT = 500;

    /**
     * Button that fills mHospitalAddress from the two postal-code fields through
     * onClickAutoAddressButton.
     */
    @FXML
    private EnterKeyEnableButton mAutoAddress;
    /**
     * Free-text closing-day notes, saved as extendKindValue of the kind-3 detail record next to
     * the weekday checkbox ids.
     */
    @FXML
    private TextArea mClosingDay;
    /**
     * The seven weekday checkboxes get ids "0" to "6" (Monday to Sunday) in setMedicalInfoSetting;
     * those ids are what the kind-3 kindValue stores.
     */
    @FXML
    private EnterKeyEnableCheckBox mClosingDayMonday;
    @FXML
    private EnterKeyEnableCheckBox mClosingDayThursday;
    @FXML
    private EnterKeyEnableCheckBox mClosingDayWednesday;
    @FXML
    private EnterKeyEnableCheckBox mClosingDayTuesday;
    @FXML
    private EnterKeyEnableCheckBox mClosingDayFriday;
    @FXML
    private EnterKeyEnableCheckBox mClosingDaySaturday;
    @FXML
    private EnterKeyEnableCheckBox mClosingDaySunday;
    @FXML
    private TextField mDirectorName;
    @FXML
    private TextField mEmailAddress;
    @FXML
    private TextField mFaxNumber;
    /**
     * Its children are rebuilt from the "hospitalDepartment" master list at load time;
     * getHandlingExamination casts every child to CheckBox, so only checkboxes may be added here.
     */
    @FXML
    private VBox mHandlingExaminationFeeBox;
    /**
     * Rebuilt from the "species" master list at load time; getHandlingSpecies casts every child to
     * CheckBox.
     */
    @FXML
    private VBox mHandlingSpeciesBox;
    @FXML
    private TextField mHospitalAddress;
    @FXML
    private TextField mHospitalHouseNumber;
    @FXML
    private TextField mHospitalBuilding;
    /**
     * Holds the four fixed hospital-class checkboxes with ids "0" to "3" created in
     * setHospitalDataSetting; validate requires at least one of them ticked.
     */
    @FXML
    private VBox mHospitalClassBox;
    /**
     * Read-only label, yet getHospitalInfo copies its text back into the bean on save, so the
     * value shown is the value written.
     */
    @FXML
    private Label mLicenseId;
    @FXML
    private TextField mHospitalName;
    @FXML
    private TextField mHospitalNameKana;
    @FXML
    private TextField mHospitalUrl;
    @FXML
    private TextField mPhoneNumber;
    @FXML
    private TextField mPostalRegionCode;
    @FXML
    private TextField mPostalTownCode;
    @FXML
    private TextArea mMedicalHours;
    /**
     * Display-only label filled by setHospitalCodeSetting; getHospitalInfo does not copy it back
     * into the bean.
     */
    @FXML
    private Label mMedicalCodeAnicom;
    @FXML
    private TextField mHospitalCodeIpet;

    /** 主治医設定 */
    private enum ChiefPhysicianSetting {

        /**
         * Value 0 is the "select" entry; it shares its label key with CurrentDoctorSetting.SELECT.
         */
        SELECT(0, "HospitalRegist_CurrentDoctor_Select"),
        DIRECTOR(1, "HospitalRegist_CurrentDoctor_Director");

        /**
         * The integer kept in HospitalBean and the DB; getFromDbValue maps it back to a constant.
         */
        private final int mDbValue;
        private final String mLabelKey;

        /**
         * Linear search over the constants; any stored value other than 0 or 1 yields null.
         */
        private static ChiefPhysicianSetting getFromDbValue(int v) {

            for(ChiefPhysicianSetting cp : ChiefPhysicianSetting.values()) {

                if(cp.getDbValue() == v) {

                    return cp;
                }
            }

            return null;
        }

        private ChiefPhysicianSetting(int v, String k){

            this.mDbValue = v;
            this.mLabelKey = k;
        }

        private int getDbValue() {

            return this.mDbValue;
        }

        /**
         * ComboBox renders its items through toString, so this lookup supplies the localized label
         * shown in the list.
         */
        @Override
        public String toString() {

            return KikiApplication.Message.getMessage(mLabelKey);
        }
    }

    /** 現在担当している獣医師 */
    private enum CurrentDoctorSetting {

        /**
         * Same layout as ChiefPhysicianSetting, with a third choice stored as 2.
         */
        SELECT(0, "HospitalRegist_CurrentDoctor_Select"),
        DIRECTOR(1, "HospitalRegist_CurrentDoctor_Director"),
        PRIMARY_DOCTOR(2, "HospitalRegist_CurrentDoctor_Primary_Doctor");

        private final int mDbValue;
        private final String mLabelKey;

        /**
         * Returns null for any stored value outside 0 to 2.
         */
        private static CurrentDoctorSetting getFromDbValue(int v) {

            for(CurrentDoctorSetting cp : CurrentDoctorSetting.values()) {

                if(cp.getDbValue() == v) {

                    return cp;
                }
            }

            return null;
        }

        private CurrentDoctorSetting(int v, String k){

            this.mDbValue = v;
            this.mLabelKey = k;
        }

        private int getDbValue() {

            return this.mDbValue;
        }

        @Override
        public String toString() {

            return KikiApplication.Message.getMessage(mLabelKey);
        }
    }

    /** 休診日選択のリスト */
    private ArrayList<EnterKeyEnableCheckBox> mClosingDayList = new ArrayList<>();

    /**
     * Filled from ChiefPhysicianSetting.values() in initialize; its selected constant's db value
     * is written to the bean on save.
     */
    @FXML
    private ComboBox<ChiefPhysicianSetting> mChiefPhysicianSetting;
    /**
     * Filled from CurrentDoctorSetting.values(); the selection is read the same way as the
     * chief-physician combo.
     */
    @FXML
    private ComboBox<CurrentDoctorSetting> mCurrentDoctorSetting;
    /**
     * Shows the stored logo, a newly chosen image, or the bundled placeholder after a delete.
     */
    @FXML
    private ImageView mHospitalLogo;
    @FXML
    private EnterKeyEnableButton mImageSelect;
    /**
     * Disabled whenever the bean holds no logo bytes, enabled again by setImage after a valid
     * image is loaded.
     */
    @FXML
    private EnterKeyEnableButton mImageClear;
    @FXML
    private EnterKeyEnableButton mCancelButton;
    @FXML
    private EnterKeyEnableButton mSaveButton;
    /** 医療機関情報Bean */
    private HospitalBean mHospitalBean;
    /** 医療機関詳細bean */
    private ArrayList<HospitalDetailBean> mHospitalDetailList;
    /** 医療機関eTag */
    private String mEtag;
    /** Validator */
    private ParamaterValidator mValidator = KikiBaseController.getValidator();
    /** エラーコード ”診察・検査費 文字数超過” */
    private static final String HANDLING_EXAMINATION_INPUT_OVER_ERROR = "HospitalRegist_HandlingExaminationOverError";
    /** エラーコード ”対応動物種 文字数超過” */
    private static final String HANDLING_SPECIES_INPUT_OVER_ERROR = "HospitalRegist_HandlingSpeciesOverError";
    /** 医療機関ロゴ画像のバックアップ */
    private byte[] mBackupLogo;

    /**
     * Loads this screen's data and fills the form; any failure while loading ends in an error
     * dialog whose OK returns to the main menu.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        try {

            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            // The base controller's setup runs before any of this screen's own work.
            super.initialize(location, resources);

            // 主治医設定コンボボックスの初期化
            initChiefPhysicianSettingComboBox();

            // 現在担当コンボボックスの初期化
            initCurrentDoctorSettingComboBox();

            // updatePCStoDB must run first because it sets mHospitalBean, mHospitalDetailList and
            // mEtag, which every set* call below reads. The combo boxes were filled above so that
            // the two setting selectors can select among their items.
            try {
                this.updatePCStoDB();

                // 「医療機関データ」の取得結果の表示
                this.setHospitalDataSetting();

                // 「医療情報」の取得結果の表示
                this.setMedicalInfoSetting();

                // 「医療機関コード」の取得結果の表示
                this.setHospitalCodeSetting();

                // 「主治医設定」の取得結果の表示
                this.setChiefPhysicianSetting();

                // 「現在担当(している獣医師)」の取得結果の表示
                this.setCurrentDoctorSetting();

            } catch (Exception e) {

                // エラーダイアログを表示する
                Stage dialogStage = new Stage();
                // On load failure the OK handler closes the dialog and leaves for the main menu,
                // so the user cannot keep editing a form that was only partly filled.
                EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
                    // OKボタン押下時の処理を登録
                    @Override
                    public void handle(ActionEvent event) {
                        dialogStage.close();
                        MainMenuView view = new MainMenuView();
                        view.showMainMenu();
                    }
                };
                alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("Error_FailGetHospitalInfo"), action, e);
                // Stops initialization here; the finally block still writes the end log line.
                return;
            }
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 主治医設定の初期化。
     *
     * 画面で選択肢を表示するため、コンボボックスに値をセットする。
     */
    private void initChiefPhysicianSettingComboBox() {

        // Clearing first keeps a repeated call from duplicating entries; values() puts SELECT
        // first.
        mChiefPhysicianSetting.getItems().clear();
        for(ChiefPhysicianSetting cds : ChiefPhysicianSetting.values()) {

            mChiefPhysicianSetting.getItems().add(cds);
        }
    }

    /**
     * 現在担当コンボボックスの初期化。
     *
     * 画面で選択肢を表示するため、コンボボックスに値をセットする。
     */
    private void initCurrentDoctorSettingComboBox() {

        // Same clear-then-fill pattern as the chief-physician combo, adding all three constants in
        // declaration order.
        mCurrentDoctorSetting.getItems().clear();
        for(CurrentDoctorSetting cds : CurrentDoctorSetting.values()) {

            mCurrentDoctorSetting.getItems().add(cds);
        }
    }

    /**
     * 「閉じる」ボタンが押下された場合の処理<br>
     * メインメニュー画面に遷移する。
     */
    public void onClickCancelButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // The OK handler runs only if the user confirms discarding; it closes the dialog and opens
        // the main menu without saving anything.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            // OKボタン押下時の処理を登録
            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
            }
        };
        confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("HospitalRegist_InputDiscard"), action);

        // Written as soon as confirmDialog returns, whether or not the user confirmed.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 「保存」ボタンが押下された場合の処理
     */
    public void onClickSaveButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // 入力値のバリデーションチェック
        ArrayList<String> msgList = this.validate();
        // Messages are shown as a bullet list: two messages A and B become "●A\n●B". Returning
        // here leaves the bean and all remote and local data untouched.
        if (msgList.size() > 0) {
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
            return;
        }

        // Both models are built with the current auth info and used for the PCS requests and the
        // local DB writes below.
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());

        // 入力画面から入力情報の取得
        this.getHospitalInfo();

        // Everything from the PCS updates to the local commit sits in one try so that any failure
        // reaches one of the two handlers below.
        try {
            HospitalDetailBean hospitalDetailClassBean = null;
            HospitalDetailBean hospitalDetailExaminationBean = null;
            HospitalDetailBean hospitalDetailAnimalSpeciesBean = null;
            HospitalDetailBean hospitalDetailClosingDayBean = null;

            // Sorts the loaded detail records by kind; if two records share a kind the last one
            // wins, and kinds outside 0 to 3 are ignored.
            for (HospitalDetailBean hospitalDetailBean : mHospitalDetailList) {

                switch (hospitalDetailBean.getKind()) {

                    case 0:
                        hospitalDetailClassBean = hospitalDetailBean;
                        break;
                    case 1:
                        hospitalDetailExaminationBean = hospitalDetailBean;
                        break;
                    case 2:
                        hospitalDetailAnimalSpeciesBean = hospitalDetailBean;
                        break;
                    case 3:
                        hospitalDetailClosingDayBean = hospitalDetailBean;
                        break;
                    default :
                }
            }

            // A kind with no loaded record gets a new bean carrying the hospital id and the kind
            // but no id, which sends it down the registration path in the PCS helpers.
            if (hospitalDetailClassBean == null) {

                hospitalDetailClassBean = new HospitalDetailBean();
                hospitalDetailClassBean.setHospitalId(mHospitalBean.getId());
                hospitalDetailClassBean.setKind(0);
            }
            if (hospitalDetailExaminationBean == null) {

                hospitalDetailExaminationBean = new HospitalDetailBean();
                hospitalDetailExaminationBean.setHospitalId(mHospitalBean.getId());
                hospitalDetailExaminationBean.setKind(1);
            }
            if (hospitalDetailAnimalSpeciesBean == null) {

                hospitalDetailAnimalSpeciesBean = new HospitalDetailBean();
                hospitalDetailAnimalSpeciesBean.setHospitalId(mHospitalBean.getId());
                hospitalDetailAnimalSpeciesBean.setKind(2);
            }
            if (hospitalDetailClosingDayBean == null) {

                hospitalDetailClosingDayBean = new HospitalDetailBean();
                hospitalDetailClosingDayBean.setHospitalId(mHospitalBean.getId());
                hospitalDetailClosingDayBean.setKind(3);
            }

            // PubHmlRequest要求のうち、「医療機関詳細情報更新要求」と「医療機関ロゴ画像登録要求」を実行する。
            // 更新後のeTagを次回の保存に使用する
            mEtag = hospitalModel.updateHospitalDataToPcs(mHospitalBean, mEtag);
            // Each helper writes the form's current selection into its bean before sending it; for
            // new beans it also stores the returned "__id", which the DB step below depends on.
            this.hospitalDetailClassToPCS(hospitalDetailModel, hospitalDetailClassBean);
            this.hospitalDetailExaminationToPCS(hospitalDetailModel, hospitalDetailExaminationBean);
            this.hospitalDetailAnimalSpeciesToPCS(hospitalDetailModel, hospitalDetailAnimalSpeciesBean);
            this.hospitalDetailClosingDayToPCS(hospitalDetailModel, hospitalDetailClosingDayBean);
            // Runs after the detail updates; its ApiExceptions are caught inside and reported
            // separately, so a logo failure alone does not abort the save.
            this.hospitalLogoToPCS(hospitalModel);

            // 「保存」ボタン押下で、保存した内容をDBに反映する
            hospitalModel.updateHospitalData(mHospitalBean);

            // Beans that just got an id from PCS take the update branch; the insert branch runs
            // only when the id is still null or empty after the PCS step. The same test repeats
            // for the other three kinds.
            if (hospitalDetailClassBean.getId() != null && !hospitalDetailClassBean.getId().isEmpty()) {

                hospitalDetailModel.updateHospitalDetail(hospitalDetailClassBean);
            } else {

                hospitalDetailModel.registHospitalDetail(hospitalDetailClassBean);
            }
            if (hospitalDetailExaminationBean.getId() != null && !hospitalDetailExaminationBean.getId().isEmpty()) {

                hospitalDetailModel.updateHospitalDetail(hospitalDetailExaminationBean);
            } else {

                hospitalDetailModel.registHospitalDetail(hospitalDetailExaminationBean);
            }
            if (hospitalDetailAnimalSpeciesBean.getId() != null && !hospitalDetailAnimalSpeciesBean.getId().isEmpty()) {

                hospitalDetailModel.updateHospitalDetail(hospitalDetailAnimalSpeciesBean);
            } else {

                hospitalDetailModel.registHospitalDetail(hospitalDetailAnimalSpeciesBean);
            }
            if (hospitalDetailClosingDayBean.getId() != null && !hospitalDetailClosingDayBean.getId().isEmpty()) {

                hospitalDetailModel.updateHospitalDetail(hospitalDetailClosingDayBean);
            } else {

                hospitalDetailModel.registHospitalDetail(hospitalDetailClosingDayBean);
            }

            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (ApiException e) {

            // 412 is the HTTP Precondition Failed status, which becomes possible because the
            // hospital update sends the loaded eTag; it gets its own message about another update
            // instead of the generic failure.
            if (e.getCode().equals(String.valueOf(412))) {

                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            } else {

                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"), e.getMessage(), e);
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
            }
            // Stays on the screen with the user's input intact so the save can be tried again.
            return;
        } catch (Exception e) {

            // Local changes are rolled back for non-API failures; a failing rollback is only
            // logged, and the original failure is still logged and reported.
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {

                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"), e.getMessage(), e);

            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
            return;
        }

        // メインメニュー画面に遷移する。
        MainMenuView view = new MainMenuView();
        // Reached only after the local commit succeeded; the error paths above return before
        // navigating.
        view.showMainMenu();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * 医療機関ロゴ画像を登録する。
     *
     * @param hospitalModel
     */
    private void hospitalLogoToPCS(HospitalModel hospitalModel) {

        // Stays null unless registration succeeds with an eTag, which is what the check after the
        // try relies on.
        String logoEtag = null;

        // 画像の有無チェック
        if (mHospitalBean.getLogoFile().length > 0) {

            // A non-empty logo in the bean is sent as a new registration, whether it is the loaded
            // logo or a newly chosen image.
            try {

                logoEtag = hospitalModel.registLogoFilePCS(new ByteArrayInputStream(mHospitalBean.getLogoFile()));
            } catch (ApiException de) {

                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateHospitalLogo"), de.getMessage(), de);
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegistHospitalLogo"));
            }
            // Null after an exception or a null reply; the bean gets the loaded bytes back before
            // the DB update that follows, so the DB keeps the previous logo.
            if (logoEtag == null) {

                // 登録失敗の場合、Beanに設定値をバックアップから戻す
                mHospitalBean.setLogoFile(mBackupLogo);
            }
        } else {

            // 元画像の有無チェック
            if (mBackupLogo.length > 0) {

                // Reached only when the bean is empty but a logo was loaded, meaning the user
                // cleared it; if both are empty no request is made.
                try {

                    hospitalModel.deleteLogoFilePCS();
                } catch (ApiException de) {

                    // 削除失敗の場合、Beanに設定値をバックアップから戻す
                    mHospitalBean.setLogoFile(mBackupLogo);

                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestDeleteHospitalLogo"), de.getMessage(), de);
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailDeleteHospitalLogo"));
                }
            }
        }
    }

    /**
     * 医療機関区分のチェックボックス内容をPCSに保存する。
     *
     * @param hospitalDetailModel
     * @param hospitalDetailClassBean
     * @throws ApiException
     */
    private void hospitalDetailClassToPCS(HospitalDetailModel hospitalDetailModel, HospitalDetailBean hospitalDetailClassBean) throws ApiException {

       // Joins the ids of ticked class boxes: with boxes "0" and "3" ticked the builder holds
       // "0,3," and then becomes "0,3"; with none ticked the value is "".
       StringBuilder strBuilder = new StringBuilder();
       for (Node node : mHospitalClassBox.getChildren()) {

            CheckBox checkBox = (CheckBox) node;
            if (checkBox.selectedProperty().getValue()) {

                strBuilder.append(checkBox.getId()).append(",");
            }
       }
       // 末尾の","を削除する
       if (strBuilder.length() > 0) {

           // Removes the single trailing comma left by the loop; the length check skips it when
           // nothing was ticked.
           strBuilder.delete(strBuilder.length() - ",".length(), strBuilder.length());
       }
       hospitalDetailClassBean.setKindValue(strBuilder.toString());

        // An existing record is updated with "*" in the eTag position that the hospital update
        // fills with mEtag, so detail updates do not carry a loaded eTag.
        if (hospitalDetailClassBean.getId() != null && !hospitalDetailClassBean.getId().isEmpty()) {

            // PCSに医療機関詳細情報更新要求
            hospitalDetailModel.updateHospitalDetailToPcs(hospitalDetailClassBean, "*");
        } else {

            // PCSに医療機関詳細情報登録要求
            JSONObject json = hospitalDetailModel.registHospitalDetailToPcs(hospitalDetailClassBean);
            // The id PCS assigns is copied into the bean so the local DB step and later saves
            // treat this record as existing.
            hospitalDetailClassBean.setId((String) json.get("__id"));
        }
    }

    /**
     * 診察・検査費のチェックボックス内容をPCSに保存する。
     *
     * @param hospitalDetailModel
     * @param hospitalDetailExaminationBean
     * @throws ApiException
     */
    private void hospitalDetailExaminationToPCS(HospitalDetailModel hospitalDetailModel, HospitalDetailBean hospitalDetailExaminationBean) throws ApiException {

        // チェックボックスに格納された値を取得する
        hospitalDetailExaminationBean.setKindValue(this.getHandlingExamination());
        // Same update-or-register choice as the class record, using the joined examination-fee
        // ids.
        if (hospitalDetailExaminationBean.getId() != null && !hospitalDetailExaminationBean.getId().isEmpty()) {

            // PCSに医療機関詳細情報更新要求
            hospitalDetailModel.updateHospitalDetailToPcs(hospitalDetailExaminationBean, "*");
        } else {

            // PCSに医療機関詳細情報登録要求
            JSONObject json = hospitalDetailModel.registHospitalDetailToPcs(hospitalDetailExaminationBean);
            hospitalDetailExaminationBean.setId((String) json.get("__id"));
        }
    }

    /**
     * 診察・検査費のチェックボックスに入力された値を取得する。
     *
     * @return result
     */
    private String getHandlingExamination() {

        // Used both by validate for its length limit and by the save, so both see the same string.
        StringBuilder strBuilder = new StringBuilder();
        // Each child is cast to CheckBox; only ticked boxes contribute their id.
        for (Node node : mHandlingExaminationFeeBox.getChildren()) {

            CheckBox checkBox = (CheckBox) node;
            if (checkBox.selectedProperty().getValue()) {

                strBuilder.append(checkBox.getId()).append(",");
            }
        }
        // 末尾の","を削除する
        if (strBuilder.length() > 0) {

            // Drops the trailing comma, e.g. "1,4," becomes "1,4".
            strBuilder.delete(strBuilder.length() - ",".length(), strBuilder.length());
        }
        return strBuilder.toString();
    }

    /**
     * 動物種のチェックボックス内容をPCSに保存する。
     *
     * @param hospitalDetailModel
     * @param hospitalDetailAnimalSpciesBean
     * @throws ApiException
     */
    private void hospitalDetailAnimalSpeciesToPCS(HospitalDetailModel hospitalDetailModel, HospitalDetailBean hospitalDetailAnimalSpciesBean) throws ApiException {

        // チェックボックスに格納された値を取得する
        hospitalDetailAnimalSpciesBean.setKindValue(this.getHandlingSpecies());
        // Same update-or-register choice, using the joined species ids.
        if (hospitalDetailAnimalSpciesBean.getId() != null && !hospitalDetailAnimalSpciesBean.getId().isEmpty()) {
            // PCSに医療機関詳細情報更新要求
            hospitalDetailModel.updateHospitalDetailToPcs(hospitalDetailAnimalSpciesBean, "*");
        } else {
            // PCSに医療機関詳細情報登録要求
            JSONObject json = hospitalDetailModel.registHospitalDetailToPcs(hospitalDetailAnimalSpciesBean);
            hospitalDetailAnimalSpciesBean.setId((String) json.get("__id"));
        }
    }

    /**
     * 動物種のチェックボックスに入力された値を取得する。
     *
     * @return result
     */
    private String getHandlingSpecies() {

        // Same comma-joining as getHandlingExamination, over the species box; validate checks its
        // length against MAX_HANDLING_SPECIES.
        StringBuilder strBuilder = new StringBuilder();
        for (Node node : mHandlingSpeciesBox.getChildren()) {
            CheckBox checkBox = (CheckBox) node;
            if (checkBox.selectedProperty().getValue()) {
                strBuilder.append(checkBox.getId()).append(",");
            }
        }
        // 末尾の","を削除する
        if (strBuilder.length() > 0) {
            // Trailing comma removed; an empty selection stays "".
            strBuilder.delete(strBuilder.length() - ",".length(), strBuilder.length());
        }
        return strBuilder.toString();
    }

    /**
     * 休診日と休診の詳細內容をPCSに保存する。
     *
     * @param hospitalDetailModel
     * @param hospitalDetailClosingDayBean
     * @throws ApiException
     */
    private void hospitalDetailClosingDayToPCS(HospitalDetailModel hospitalDetailModel, HospitalDetailBean hospitalDetailClosingDayBean) throws ApiException {

        // チェックボックスに格納された値を取得する
        StringBuilder strBuilder = new StringBuilder();
        // Walks Monday to Sunday in list order, so ticking Wednesday and Sunday gives "2,6".
        for (EnterKeyEnableCheckBox checkBox : mClosingDayList) {
            if (checkBox.selectedProperty().getValue()) {
                strBuilder.append(checkBox.getId()).append(",");
            }
        }
        // 末尾の","を削除する
        if (strBuilder.length() > 0) {
            strBuilder.delete(strBuilder.length() - ",".length(), strBuilder.length());
        }
        // The weekday ids go in kindValue and the notes text goes in extendKindValue, matching how
        // setMedicalInfoSetting reads them back.
        hospitalDetailClosingDayBean.setKindValue(strBuilder.toString());

        // 「休診日」エリアにある記載項目
        hospitalDetailClosingDayBean.setExtendKindValue(mClosingDay.getText());

        // Same update-or-register choice as the other detail kinds.
        if (hospitalDetailClosingDayBean.getId() != null && !hospitalDetailClosingDayBean.getId().isEmpty()) {
            // PCSに医療機関詳細情報更新要求
            hospitalDetailModel.updateHospitalDetailToPcs(hospitalDetailClosingDayBean, "*");
        } else {
            // PCSに医療機関詳細情報登録要求
            JSONObject json = hospitalDetailModel.registHospitalDetailToPcs(hospitalDetailClosingDayBean);
            hospitalDetailClosingDayBean.setId((String) json.get("__id"));
        }
    }

    /**
     * 入力画面から入力情報の取得
     */
    private void getHospitalInfo() {

        // Copies every editable field, plus the license label, into the shared bean that both the
        // PCS and DB updates send.
        mHospitalBean.setLicenseId(mLicenseId.getText());
        mHospitalBean.setName(mHospitalName.getText());
        mHospitalBean.setKana(mHospitalNameKana.getText());
        mHospitalBean.setDirectorName(mDirectorName.getText());
        mHospitalBean.setPostalRegionCode(mPostalRegionCode.getText());
        mHospitalBean.setPostalTownCode(mPostalTownCode.getText());
        mHospitalBean.setAddress(mHospitalAddress.getText());
        mHospitalBean.setAddressDetail(mHospitalHouseNumber.getText());
        mHospitalBean.setBillName(mHospitalBuilding.getText());
        mHospitalBean.setPhoneNo(mPhoneNumber.getText());
        mHospitalBean.setFaxNo(mFaxNumber.getText());
        mHospitalBean.setMailAddress(mEmailAddress.getText());
        mHospitalBean.setHospitalUrl(mHospitalUrl.getText());
        mHospitalBean.setConsultationHours(mMedicalHours.getText());
        mHospitalBean.setIpetCode(mHospitalCodeIpet.getText());

        // getDbValue is called on the selected constant directly, so this step relies on each
        // combo box having a selection.
        ChiefPhysicianSetting setChiefPhysician = mChiefPhysicianSetting.getValue();
        mHospitalBean.setChiefPhysicianSetting(setChiefPhysician.getDbValue());

        CurrentDoctorSetting setCurrentDoctor = mCurrentDoctorSetting.getValue();
        mHospitalBean.setCurrentDoctorSetting(setCurrentDoctor.getDbValue());
    }

    /**
     * 登録系バリデーション<br>
     * エラーの場合エラーメッセージを返す。
     *
     * @return
     */
    private ArrayList<String> validate() {

        // Starts a fresh message list so messages from a previous save attempt are not carried
        // over; every check below adds to it instead of stopping early.
        this.setErrorMsg(new ArrayList<String>());

        // 医療機関区分
        boolean hasHospitalClass = false;
        // Stops at the first ticked box; one is enough to satisfy the rule.
        for (Node node : mHospitalClassBox.getChildren()) {
            CheckBox checkBox = (CheckBox) node;
            if (checkBox.selectedProperty().getValue()) {
                hasHospitalClass = true;
                break;
            }
        }
        if (!hasHospitalClass) {
            this.addErrValidateMsg("HospitalRegist_ClassNoSelectedError");
        }

        // 医療機関名
        if (mHospitalName.getText().isEmpty()) {
            // Required field; the length limit is checked only when some text is present.
            this.addErrValidateMsg("HospitalRegist_NameNotInputError");
        } else if (mHospitalName.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_NAME) {
            this.addErrValidateMsg("HospitalRegist_NameInputOverError");
        }

        // フリガナ
        if (mHospitalNameKana.getText().isEmpty()) {
            this.addErrValidateMsg("HospitalRegist_NameKanaNotInputError");
        } else {
            // フリガナ文字数
            if (mHospitalNameKana.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_NAME_KANA) {

                // Length and format are checked independently, so an over-long entry with bad
                // characters reports both messages.
                this.addErrValidateMsg("HospitalRegist_NameKanaInputOverError");
            }

            // フリガナ形式
            if (!mValidator.validate(mHospitalNameKana.getText(), "Hospital_Regist_Kana_Input_Format")) {

                // The allowed character set comes from the validator rule named here.
                this.addErrValidateMsg("HospitalRegist_NameKanaFormatError");
            }
        }

        // 院長名
        if (mDirectorName.getText().isEmpty()) {
            this.addErrValidateMsg("HospitalRegist_DirectorNameNotInputError");
        } else if (mDirectorName.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_DIRECTOR_NAME) {
            this.addErrValidateMsg("HospitalRegist_DirectorNameInputOverError");
        }

        // 郵便番号
        String regionCode = mPostalRegionCode.getText();
        String townCode = mPostalTownCode.getText();
        // Postal checks run only if either part has input; when only one part is filled, the empty
        // part still goes through its own rule.
        if (!regionCode.isEmpty() || !townCode.isEmpty()) {
            // 郵便番号の前半
            if (!mValidator.validate(regionCode, "Keeper_Postal_Region_Code")) {

                this.addErrValidateMsg("HospitalRegist_PostalCodeInputDigitError");
            }
            // 郵便番号の後半
            if (!mValidator.validate(townCode, "Keeper_Postal_Town_Code")) {

                this.addErrValidateMsg("HospitalRegist_PostalCodeInputDigitError");
            }
            // 郵便番号全体の文字チェック
            if (!mValidator.validate(regionCode + townCode, "Keeper_Postal_Code_Reg")) {

                // Checks the two parts joined, e.g. "123" and "4567" are tested as "1234567".
                this.addErrValidateMsg("HospitalRegist_PostalCodeInvalidCharacter");
            }
        }

        // 住所
        if (mHospitalAddress.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_ADDRESS) {
            // Address, house number and building are optional, so only their lengths are limited.
            this.addErrValidateMsg("HospitalRegist_AddressInputOverError");
        }

        // 番地
        if (mHospitalHouseNumber.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_HOUSE_NUMBER) {
            this.addErrValidateMsg("HospitalRegist_HouseNumberInputOverError");
        }

        // 建物名等
        if (mHospitalBuilding.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_BUILDING) {
            this.addErrValidateMsg("HospitalRegist_BuildingInputOverError");
        }

        // 電話番号
        if (mPhoneNumber.getText().isEmpty()) {
            // The phone number is required; fax and email below are checked only when filled.
            this.addErrValidateMsg("HospitalRegist_PhoneNumberNotInputError");
        } else {
            // 電話番号文字数
            if (mPhoneNumber.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_PHONE_NUMBER) {

                this.addErrValidateMsg("HospitalRegist_PhoneNumberInputOverError");
            }

            // 電話番号形式
            if (!mValidator.validate(mPhoneNumber.getText(), "Hospital_Regost_Phone_Number_Input_Format")) {

                this.addErrValidateMsg("HospitalRegist_PhoneNumberFormatError");
            }
        }

        // Fax番号
        if (!mFaxNumber.getText().isEmpty()) {
            if (mFaxNumber.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_FAX_NUMBER) {

                this.addErrValidateMsg("HospitalRegist_FaxNumberInputOverError");
            }

            if (!mValidator.validate(mFaxNumber.getText(), "Hospital_Regist_Fax_Number_Input_Format")) {

                this.addErrValidateMsg("HospitalRegist_FaxNumberFormatError");
            }
        }

        // Email
        if (!mEmailAddress.getText().isEmpty()) {
            if (mEmailAddress.getText().length() > ValidatorDefineConst.MAX_EMAIL_ADDRESS_NUMBER) {

                this.addErrValidateMsg("HospitalRegist_EmailAddressInputOverError");
            }

            if (!mValidator.validate(mEmailAddress.getText(), "Hospital_Regist_Email_Address_Input_Format")) {

                this.addErrValidateMsg("HospitalRegist_EmailAddressFormatError");
            }
        }

        // 病院URL
        if (mHospitalUrl.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_URL) {

            // The length check runs even for an empty URL, which always passes it; the format
            // check below runs only on input.
            this.addErrValidateMsg("HospitalRegist_UrlInputOverError");
        }

        // 病院URL(形式チェック)
        if (!mHospitalUrl.getText().isEmpty()) {

            if (!mValidator.validate(mHospitalUrl.getText(), "Hospital_Regist_URL_Input_Format")) {

                this.addErrValidateMsg("HospitalRegist_UrlFormatError");
            }
        }

        // 診察・検査費
        if (this.getHandlingExamination().length() > ValidatorDefineConst.MAX_HANDLING_EXAMINATION) {
            // Compares the length of the joined id string, not the number of ticked boxes: ids 1,
            // 2 and 10 give "1,2,10", length 6.
            this.addErrValidateMsg(HANDLING_EXAMINATION_INPUT_OVER_ERROR);
        }

        // 対応動物種
        if (this.getHandlingSpecies().length() > ValidatorDefineConst.MAX_HANDLING_SPECIES) {
            this.addErrValidateMsg(HANDLING_SPECIES_INPUT_OVER_ERROR);
        }

        // 診療時間
        if (mMedicalHours.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_MEDICAL_HOURS) {
            // Medical hours and closing-day notes are free text with only a length limit.
            this.addErrValidateMsg("HospitalRegist_MedicalHoursOverError");
        }

        // 休診日
        if (mClosingDay.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_CLOSING_DAY) {
            this.addErrValidateMsg("HospitalRegist_ClosingDayOverError");
        }

        // 病院コード(IPET)

        if (!mHospitalCodeIpet.getText().isEmpty()) {
            // Optional code field: length and format are checked only when it is filled.
            if (mHospitalCodeIpet.getText().length() > ValidatorDefineConst.MAX_HOSPITAL_CODE_IPET) {

                this.addErrValidateMsg("HospitalRegist_CodeIpetInputOverError");
            }

            if (!mValidator.validate(mHospitalCodeIpet.getText(), "Hospital_Regist_Medical_Code_Anicom_Input_Format")) {

                this.addErrValidateMsg("HospitalRegist_CodeIpetFormatError");
            }
        }

        // An empty list means the input may be saved.
        return this.getErrorMsg();
    }

    /**
     * PubHmlRequest要求(参照系)のうち、「医療機関詳細情報参照要求」と「医療機関ロゴ画像参照要求」を実行する。
     *
     * @throws Exception
     */
    private void updatePCStoDB() throws Exception {

        // Builds its own models and sets mEtag, mHospitalBean and mHospitalDetailList for the
        // later display and save steps.
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalDetailModel hospitalDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());

        // PubHmlService要求　医療機関情報参照要求(医療機関情報ロゴ画像の取得取得）
        Object[] hospitalInfoArray = null;
        JSONArray hospitalDetailList = null;
        try {

            // Element 0 holds the hospital JSON and element 1 its eTag, as the casts below expect.
            hospitalInfoArray = hospitalModel.getPcsDataAndEtag();
        } catch (ApiException e) {

            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailGetHospitalInfo"), e.getMessage(), e);
            // Rethrown so initialize shows the load error dialog.
            throw e;
        }

        // 取得データをDBに保存
        if (hospitalInfoArray != null) {

            try {

                // mEtag keeps the eTag for the next updateHospitalDataToPcs call on save.
                JSONObject jsonMeta = (JSONObject) hospitalInfoArray[0];
                mEtag = (String) hospitalInfoArray[1];

                // The PCS data overwrites the local hospital row, is committed, and is then read
                // back so the form shows the data as stored in the DB.
                hospitalModel.updateHospitalData(hospitalModel.jsonToBean(jsonMeta));

                // コミット
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

                // 医療機関情報を取得
                mHospitalBean = hospitalModel.getHospitalData();
            } catch (Exception e) {
                // A failed local write is rolled back before the error is logged and rethrown; a
                // failing rollback is only logged.
                try {
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                }

                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message.getMessage("Log_FailUpdateHospitalInfo"), e.getMessage(), e);
                throw e;
            }
        }

        // 医療機関詳細情報を取得する
        try {

            // The detail list is fetched separately from the hospital data, and its errors are
            // treated differently.
            hospitalDetailList = hospitalDetailModel.getHospitalDetailPcs();
        } catch (ApiException e) {

            // HTTPステータスが404以外の場合はエラー
            if (!e.getCode().equals(String.valueOf(404))) {

                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message.getMessage("Log_FailGetPCSHospitalDetail"), e.getMessage(), e);
                throw e;
            }
        }

        if (hospitalDetailList != null) {

            // 取得したデータを医療機関情報テーブルに保存
            try {

                // Every record is written through the same connection and committed once after the
                // loop, so one failure rolls back all of them.
                for (int i = 0; i < hospitalDetailList.size(); i++) {

                    JSONObject json = (JSONObject) hospitalDetailList.get(i);

                    hospitalDetailModel.update(json);
                }

                // コミット
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            } catch (Exception e) {
                try {
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                }

                LogUtil.getInstance().AppLog
                        .error(KikiApplication.Message.getMessage("Log_FailUpdateDBHospitalDetail"), e.getMessage(), e);
                throw e;
            }
        }

        // 医療機関詳細情報DBデータを取得
        mHospitalDetailList = hospitalDetailModel.getHospitalDetailList();
        // A null result becomes an empty list so the display loops and the save loop need no null
        // checks.
        if (mHospitalDetailList == null) {
            mHospitalDetailList = new ArrayList<>();
        }
    }

    /**
     * 「医療機関データ」の取得結果の表示を行う。
     *
     * @throws Exception
     */
    private void setHospitalDataSetting() throws Exception {

        mLicenseId.setText(mHospitalBean.getLicenseId());

        // 医療機関区分
        mHospitalClassBox.getChildren().clear();

        // The four class checkboxes are created here each time with fixed ids "0" to "3"; these
        // ids are what kindValue stores.
        CheckBox kindFirstCheckbox = new CheckBox(KikiApplication.Message.getMessage("HospitalKind_Label_ClassFirst"));
        kindFirstCheckbox.setId(Integer.toString(0));
        mHospitalClassBox.getChildren().add(kindFirstCheckbox);

        CheckBox kindSecondCheckbox = new CheckBox(KikiApplication.Message.getMessage("HospitalKind_Label_ClassSecond"));
        kindSecondCheckbox.setId(Integer.toString(1));
        mHospitalClassBox.getChildren().add(kindSecondCheckbox);

        CheckBox kindNightCheckbox = new CheckBox(KikiApplication.Message.getMessage("HospitalKind_Label_ClassNight"));
        kindNightCheckbox.setId(Integer.toString(2));
        mHospitalClassBox.getChildren().add(kindNightCheckbox);

        CheckBox kindEmargencyCheckbox = new CheckBox(KikiApplication.Message.getMessage("HospitalKind_Label_ClassEmergency"));
        kindEmargencyCheckbox.setId(Integer.toString(3));
        mHospitalClassBox.getChildren().add(kindEmargencyCheckbox);

        // Only the first kind-0 record is used. Its kindValue is split on commas and each part
        // ticks the box with that id, e.g. "0,3" ticks the first and the emergency box; "" splits
        // to one empty part that matches nothing.
        for (HospitalDetailBean hospitalDetailBean : mHospitalDetailList) {
            if (hospitalDetailBean.getKind() == 0) {
                String[] kindValues = hospitalDetailBean.getKindValue().split(",");
                for (String value : kindValues) {
                    for (Node node : mHospitalClassBox.getChildren()) {
                        if (node.getId().equals(value)) {
                            CheckBox checkbox = (CheckBox) node;
                            checkbox.setSelected(true);
                            break;
                        }
                    }
                }
                break;
            }
        }

        mHospitalName.setText(mHospitalBean.getName());
        mHospitalNameKana.setText(mHospitalBean.getKana());
        mDirectorName.setText(mHospitalBean.getDirectorName());
        mPostalRegionCode.setText(mHospitalBean.getPostalRegionCode());
        mPostalTownCode.setText(mHospitalBean.getPostalTownCode());
        mHospitalAddress.setText(mHospitalBean.getAddress());
        mHospitalHouseNumber.setText(mHospitalBean.getAddressDetail());
        mHospitalBuilding.setText(mHospitalBean.getBillName());
        mPhoneNumber.setText(mHospitalBean.getPhoneNo());
        mFaxNumber.setText(mHospitalBean.getFaxNo());
        mEmailAddress.setText(mHospitalBean.getMailAddress());

        // 診察・検査費
        mHandlingExaminationFeeBox.getChildren().clear();

        // Items for which isItemIdNotSelected is true are skipped, and each remaining item becomes
        // a checkbox whose id is its item id as a string.
        ArrayList<MasterItemBean> hospitalDepartmentList = MasterModel.getItemList("hospitalDepartment");
        // 0が選択されない場合のみvboxへの紐づけ処理を実行
        for (MasterItemBean masterItemBean : hospitalDepartmentList) {

            if (CommonUtil.isItemIdNotSelected(masterItemBean.getItemId())) {
                continue;
            }
            CheckBox checkBox = new CheckBox(masterItemBean.getLabel());
            checkBox.setId(Integer.toString(masterItemBean.getItemId()));
            mHandlingExaminationFeeBox.getChildren().add(checkBox);
        }
        // Re-ticks boxes from the first kind-1 record the same way as the class boxes; ids no
        // longer in the master list are ignored.
        for (HospitalDetailBean hospitalDetailBean : mHospitalDetailList) {
            if (hospitalDetailBean.getKind() == 1) {
                String[] kindValues = hospitalDetailBean.getKindValue().split(",");
                for (String value : kindValues) {
                    for (Node node : mHandlingExaminationFeeBox.getChildren()) {
                        if (node.getId().equals(value)) {
                            CheckBox checkbox = (CheckBox) node;
                            checkbox.setSelected(true);
                            break;
                        }
                    }
                }
                break;
            }
        }

        // 対応動物種
        mHandlingSpeciesBox.getChildren().clear();

        // Same build-and-restore steps as the examination fees, using the "species" master list
        // and kind 2.
        ArrayList<MasterItemBean> animalSpeciesList = MasterModel.getItemList("species");
        // 0が選択されない場合のみvboxへの紐づけ処理を実行
        for (MasterItemBean masterItemBean : animalSpeciesList) {

            if (CommonUtil.isItemIdNotSelected(masterItemBean.getItemId())) {
                continue;
            }
            CheckBox checkBox = new CheckBox(masterItemBean.getLabel());
            checkBox.setId(Integer.toString(masterItemBean.getItemId()));
            mHandlingSpeciesBox.getChildren().add(checkBox);
        }
        for (HospitalDetailBean hospitalDetailBean : mHospitalDetailList) {
            if (hospitalDetailBean.getKind() == 2) {
                String[] kindValues = hospitalDetailBean.getKindValue().split(",");
                for (String value : kindValues) {
                    for (Node node : mHandlingSpeciesBox.getChildren()) {
                        if (node.getId().equals(value)) {
                            CheckBox checkbox = (CheckBox) node;
                            checkbox.setSelected(true);
                            break;
                        }
                    }
                }
                break;
            }
        }

        mHospitalUrl.setText(mHospitalBean.getHospitalUrl());

        // 医療機関ロゴ
        InputStream stream = new ByteArrayInputStream(new byte[0]);
        // An empty logo disables the clear button and leaves the image view unchanged.
        if (mHospitalBean.getLogoFile().length > 0) {

            stream = new ByteArrayInputStream(mHospitalBean.getLogoFile());
        } else {
            // 有効化チェック
            mImageClear.setDisable(true);
        }
        // For a ByteArrayInputStream available() counts the remaining bytes, so an image is
        // created only from a non-empty logo.
        if (stream.available() != 0) {
            mHospitalLogo.setImage(new Image(stream));
        }

        // バックアップ
        mBackupLogo = mHospitalBean.getLogoFile();
    }

    /**
     * 「医療情報」の取得結果の表示を行う。
     */
    private void setMedicalInfoSetting() {

        // Medical hours come from the hospital bean, while the closing days come from the kind-3
        // detail record below.
        mMedicalHours.setText(mHospitalBean.getConsultationHours());

        // 休診日チェックボックス・リストの初期化
        mClosingDayList.clear();
        // Ids are set here rather than in the FXML, and list order runs Monday to Sunday
        // regardless of field order; hospitalDetailClosingDayToPCS relies on both.
        mClosingDayMonday.setId(Integer.toString(0));
        mClosingDayList.add(mClosingDayMonday);
        mClosingDayTuesday.setId(Integer.toString(1));
        mClosingDayList.add(mClosingDayTuesday);
        mClosingDayWednesday.setId(Integer.toString(2));
        mClosingDayList.add(mClosingDayWednesday);
        mClosingDayThursday.setId(Integer.toString(3));
        mClosingDayList.add(mClosingDayThursday);
        mClosingDayFriday.setId(Integer.toString(4));
        mClosingDayList.add(mClosingDayFriday);
        mClosingDaySaturday.setId(Integer.toString(5));
        mClosingDayList.add(mClosingDaySaturday);
        mClosingDaySunday.setId(Integer.toString(6));
        mClosingDayList.add(mClosingDaySunday);

        // The first kind-3 record fills the notes field and ticks weekdays by id, e.g. "0,5" ticks
        // Monday and Saturday.
        for (HospitalDetailBean hospitalDetailBean : mHospitalDetailList) {
            if (hospitalDetailBean.getKind() == 3) {

                // 休診日の詳細内容欄
                mClosingDay.setText(hospitalDetailBean.getExtendKindValue());

                String[] kindValues = hospitalDetailBean.getKindValue().split(",");
                for (String value : kindValues) {
                    for (EnterKeyEnableCheckBox checkbox : mClosingDayList) {
                        if (checkbox.getId().equals(value)) {
                            checkbox.setSelected(true);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 「医療機関コード」の取得結果の表示を行う。
     */
    private void setHospitalCodeSetting() {

        // The first code is display only; the second is editable and validated on save.
        mMedicalCodeAnicom.setText(mHospitalBean.getAnicomCode());
        mHospitalCodeIpet.setText(mHospitalBean.getIpetCode());
    }

    /**
     * 「主治医設定」の取得結果の表示を行う。
     */
    private void setChiefPhysicianSetting() {

        // A stored 1 selects DIRECTOR; a value with no matching constant gives null from
        // getFromDbValue.
        mChiefPhysicianSetting.getSelectionModel().select(ChiefPhysicianSetting.getFromDbValue(mHospitalBean.getChiefPhysicianSetting()));
    }

    /**
     * 「現在担当」の取得結果の表示を行う。
     */
    private void setCurrentDoctorSetting() {

        // A stored 2 selects PRIMARY_DOCTOR; the same lookup rule applies.
        mCurrentDoctorSetting.getSelectionModel().select(CurrentDoctorSetting.getFromDbValue(mHospitalBean.getCurrentDoctorSetting()));
    }

    /**
     * 住所自動入力ボタン
     * @param event
     */
    @FXML
    public void onClickAutoAddressButton(ActionEvent event) {

        // The start log line records the postal code as typed, with the two parts joined by "-".
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAutoAddress), "postalcode=" + mPostalRegionCode.getText() + "-" + mPostalTownCode.getText());

        PostalModel postalModel = new PostalModel();

        // 入力チェック
        // 郵便番号チェック
        String regionCode = mPostalRegionCode.getText();
        String townCode = mPostalTownCode.getText();
        // 郵便番号の前半
        if (!mValidator.validate(regionCode, "Keeper_Postal_Region_Code")) {

            alertDialog("mainStage", KikiApplication.Message.getMessage("HospitalRegist_PostalCodeInputDigitError"));
            return;
        }
        // 郵便番号の後半
        if (!mValidator.validate(townCode, "Keeper_Postal_Town_Code")) {

            alertDialog("mainStage", KikiApplication.Message.getMessage("HospitalRegist_PostalCodeInputDigitError"));
            return;
        }
        // 入力がある場合のみ郵便番号全体の文字チェック
        if ((regionCode + townCode).length() > 0) {

            // The whole-code check is skipped when both parts are empty.
            if (!mValidator.validate(regionCode + townCode, "Keeper_Postal_Code_Reg")) {

                alertDialog("mainStage", KikiApplication.Message.getMessage("HospitalRegist_PostalCodeInvalidCharacter"));
                return;
            }
        }

        try {

            // Only the first address found is used; an empty result shows a prompt to check the
            // code, and a failed lookup shows a retry message.
            ArrayList<String> addressList = postalModel.getAddressList(mPostalRegionCode.getText() + mPostalTownCode.getText());
            if (addressList.size() > 0) {

                mHospitalAddress.setText(addressList.get(0));
            } else {

                this.alertDialog("mainStage", KikiApplication.Message.getMessage("KeeperRegist_PostalCodeConfirmAlert"));
            }

        } catch (Exception e) {

            this.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetAddress") + KikiApplication.Message.getMessage("Error_Common_Redo"), e);
        }

        // Also written after a failed lookup, but not after the validation returns above.
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAutoAddress));
    }

    /**
     * 写真選択ボタン
     * @param event
     */
    public void onClickPhotoChoiceButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mImageSelect));

        // ファイル選択ダイアログ表示
        FileChooser fc = new FileChooser();
        fc.setTitle(KikiApplication.Message.getMessage("Common_FileSelect"));
        // The dialog starts in the user's home directory and lists only the four image extensions.
        fc.setInitialDirectory(new File(System.getProperty("user.home")));
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("Image Files(*.jpg, *.jpeg, *.gif, *.png)", new String[] { "*.jpg", "*.jpeg", "*.gif", "*.png" }));
        // showOpenDialog returns null on cancel; setImage then returns without doing anything.
        File f = fc.showOpenDialog(KikiApplication.getStage("mainStage"));

        // ファイルパスを取得（キャンセル時はnull）
        Path path = f != null ? f.toPath() : null;

        // 画像を画面に表示
        try {
            // Read or resize errors are logged and reported; the bean keeps whatever logo it held
            // before.
            setImage(path);
        } catch(Exception e) {

            LogUtil.getInstance().AppLog
            .error(KikiApplication.Message.getMessage("Log_FailReadFile"), e.getMessage(), e);

            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailReadFile"));
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mImageSelect));
    }

    /**
     * 写真削除ボタン
     * @param event
     */
    public void onClickPhotoDeleteButton(ActionEvent event) {

        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mImageClear));

        Stage dialogStage = new Stage();
        // On confirm only the bean is cleared to an empty array; the PCS delete happens on save in
        // hospitalLogoToPCS, and only if a logo was loaded.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            // OKボタン押下時の処理を登録
            @Override
            public void handle(ActionEvent event) {
                // 医療機関ロゴimageの削除処理を行う
                // Beanの元データを削除（保存時に反映する）
                mHospitalBean.setLogoFile(new byte[0]);

                // 有効化チェック
                mImageClear.setDisable(true);

                // 表示を初期画像に変更
                mHospitalLogo.setImage(new Image(HospitalRegistView.class.getResource("image/nophoto.png").toString()));

                dialogStage.close();

                // The end log line is written only when the user confirms.
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mImageClear));
            }
        };
        confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("HospitalRegist_LogoDelete"), action);
    }

    /**
     * 画面に画像を表示する。
     *
     * @param path
     * @throws Exception
     */
    public void setImage(Path path) throws Exception {

        // A null path from a cancelled chooser, or a file that no longer exists, is ignored
        // without a message.
        if (path == null || !Files.exists(path)) {

            return;
        }

        // true means rejected; it is cleared only when the content type or extension is one of
        // JPEG, PNG or GIF.
        boolean typeCheckFlag = true;
        String strPath = path.toString();
        // probeContentType may return null; only then is the extension used, e.g. "logo.PNG"
        // yields ".PNG", accepted since the comparison ignores case.
        String type = Files.probeContentType(path);
        if (type != null) {
            if (type.equals("image/jpeg") || type.equals("image/png") || type.equals("image/gif")) {
                typeCheckFlag = false;
            }
        } else {
            // lastIndexOf gives -1 for a name without a dot, which leaves the file rejected.
            int extLen = strPath.lastIndexOf(".");
            if (extLen >= 0) {
                type = strPath.substring(extLen);
                if (type.equalsIgnoreCase(".jpeg") || type.equalsIgnoreCase(".jpg") || type.equalsIgnoreCase(".png") || type.equalsIgnoreCase(".gif")) {
                    typeCheckFlag = false;
                }
            }
        }
        // A rejected file only shows an error dialog; the current logo and bean stay as they were.
        if (typeCheckFlag) {

            Stage dialogStage = new Stage();
            EventHandler<ActionEvent> action = null;
            // OKボタン押下時の処理を登録
            action = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    dialogStage.close();
                }
            };

            DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage("AnimalRegist_ExtensionTypeError"), action);
            return;
        }

        // 画像を表示用にリサイズする。
        ImageUtil imageUtil = new ImageUtil(path, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);

        // The resized image is shown, and its byte form replaces the bean's logo; those bytes are
        // what hospitalLogoToPCS sends on save.
        mHospitalLogo.setImage(imageUtil.getImage());

        // The logo now has bytes, so the clear button is enabled again.
        mHospitalBean.setLogoFile(imageUtil.getByteImage());

        // 有効化チェック
        mImageClear.setDisable(false);
    }
}
