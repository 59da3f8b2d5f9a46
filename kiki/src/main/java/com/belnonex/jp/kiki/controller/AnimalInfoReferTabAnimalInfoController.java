/*
 * Fills the animal-information tab of the animal reference screen with data for one animal and its
 * keeper, and handles that tab's download and environment-edit buttons. initialize takes both
 * beans from the login user's shift display bean, then runs the section setters in a fixed order.
 * Codes stored on the animal are turned into display text through MasterModel.getLabel lookups,
 * and dates are built from year, month and day strings or formatted from Date values. A failed
 * lookup is logged, reported through the parent AnimalInfoReferController's error dialog, and ends
 * only that section. The public update methods let other code refresh the environment and
 * next-scheduled-date labels after the first fill.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.util.AnimalKeeperInfoCooperator;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalEnviromentEditView;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * 動物情報参照画面の動物情報タブ
 */
public class AnimalInfoReferTabAnimalInfoController extends KikiBaseController implements Initializable {

    /**
     * Animal and keeper shown on this tab, taken from the login user's shift display bean in
     * initialize; every section setter and the download reads them, so initialize must assign them
     * first.
     */
    private AnimalBean mAnimalBean;
    private KeeperBean mKeeperBean;
    /**
     * Preventive records loaded by setVaccineNextScheduledDate and setFirariaNextScheduledDate;
     * they stay null if the load throws, and the update methods handle that case.
     */
    private PreventiveBean mPreventiveVaccineBean;
    private PreventiveBean mPreventiveFilariaBean;
    @FXML
    private EnterKeyEnableButton mAnimalDownloadButton;
    @FXML
    private Label mAnimalInfoSpecies;
    @FXML
    private Label mAnimalInfoVariety;
    @FXML
    private Label mAnimalInfoBirthDay;
    @FXML
    private Label mAnimalInfoAge;
    @FXML
    private Label mAnimalInfoMicrochipId;
    @FXML
    private Label mAnimalInfoMicrochipDate;
    @FXML
    private Label mAnimalInfoFurColor;
    @FXML
    private Label mAnimalInfoSex;
    @FXML
    private Label mAnimalInfoBirthControlAndEstimate;
    @FXML
    private Label mAnimalInfoSize;
    @FXML
    private Label mAnimalInfoObtainRoute;

    @FXML
    private Label mPrimaryHospitalLabel;
    @FXML
    private Label mPrimaryHospitalDelimiter;
    @FXML
    private Label mPrimaryHospital;

    @FXML
    private Label mAnimalInfoCharacter;
    @FXML
    private Label mSurroundings;
    @FXML
    private Label mDrugAbnormality;
    @FXML
    private TextArea mDrugAbnormalityDetails;
    @FXML
    private Label mMeal;
    @FXML
    private Label mAnamnesis;
    @FXML
    private TextArea mAnamnesisDetails;
    @FXML
    private TextArea mAnimalMemo;
    @FXML
    private EnterKeyEnableButton mAnimalEnviromentEditButton;
    @FXML
    private Label mVaccineNextScheduledDate;
    @FXML
    private Label mFirariaNextScheduledDate;

    @FXML
    private Label mStopFlag;
    @FXML
    private Label mStopDate;
    @FXML
    private Label mStopReason;

    @FXML
    private Label mDemiseDateLabel;
    @FXML
    private Label mDemiseDate;

    /**
     * Display format for the next-scheduled dates, built in initialize from the Common_Date_Format
     * message and the message locale; updateVaccineInfo and updateFilariaInfo dereference it, so
     * it must exist before either runs.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * Selectors passed to updateNextDate to choose which label receives the date.
     */
    public static final int INOCULATION_DATE_TYPE_VACCINE = 1;
    public static final int INOCULATION_DATE_TYPE_FILARIA = 2;

    /**
     * Message keys resolved through KikiApplication.Message; the confirmation text key also labels
     * the audit-log entries written inside the dialog's OK handler.
     */
    private static final String DOWNLOAD_DIALOG_MESSAGE = "AnimalInfoRefer_ConfirmAnimalDownload";
    private static final String ERROR_FAIL_RUNAFTER_EXEC = "Error_FailRunAfterExec";
    private static final String ERROR_FAIL_RUNAFTER_EXEC_MESSAGE = "Error_FailRunAfterExecMessage";
    private static final String ERROR_FAIL_ANIMAL_CSV_OUTPUT = "Error_FailAnimalCSVOutput";
    private static final String ERROR_FAIL_KEEPER_CSV_OUTPUT = "Error_FailKeeperCSVOutput";

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(location, resources);

            // Created before the setters below because the vaccine and filaria updates format
            // their dates with it.
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
            mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();
            // mTitle is used as the screen name in the download button's audit-log entries.
            mTitle = new Label(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"));

            // Order matters: the beans read just above feed every setter, and the date format must
            // already exist when the two next-date setters run.
            setAnimalDownloadButton();
            setBasicInfo();
            setSurroundingsInfo();
            setVaccineNextScheduledDate();
            setFirariaNextScheduledDate();
            setKarteStopInfo();

            //オフラインモードの場合は、ボタンを無効にする
            if (KikiApplication.isOfflineMode()) {
                mAnimalEnviromentEditButton.setDisable(true);
            }
        } finally {
            // In finally so the end-of-initialize log line is written even if a setter throws an
            // unchecked exception.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * Disables the download button when any of four checks matches, tested in order: the role is
     * not the fixed code, the group number is 1, offline mode is on, or the shift display bean is
     * marked read-only. The first match disables the button and returns. If none match, the button
     * keeps the state set in FXML.
     */
    private void setAnimalDownloadButton() {
        // アクセスグループ飼育者以外の場合
        if (KikiApplication.LoginUser.getRole() != 11990001) {
            // 個体ダウンロードボタンの非活性
            mAnimalDownloadButton.setDisable(true);
            return;
        }

        // ゲストグループのとき
        if (KikiApplication.getGroupNo() == 1) {
            // 個体ダウンロードボタンの非活性
            mAnimalDownloadButton.setDisable(true);
            return;
        }
        // オフライン作業モードのとき
        if (KikiApplication.isOfflineMode()) {
            // 個体ダウンロードボタンの非活性
            mAnimalDownloadButton.setDisable(true);
            return;
        }
        // 作業不可対象区画担当者（閲覧のみ担当者）のとき
        if (KikiApplication.LoginUser.getShiftDisplayBean().isDispReadOnlyFlag()) {
            // 個体ダウンロードボタンの非活性
            mAnimalDownloadButton.setDisable(true);
            return;
        }
    }
    /**
     * 個体基本情報の初期化を行う。
     */
    private void setBasicInfo() {
        // 種マスター情報
        try {
            // Each master lookup below uses the animal's contract number and the stored code. On
            // failure the method logs, shows a field-specific error and returns, so every label
            // after the failing one stays unset.
            mAnimalInfoSpecies.setText(MasterModel.getLabel("species", mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies()).getLabel());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetSpeciesListMaster");
            return;
        }

        // 品種マスター情報
        try {
            // Variety and coat colour lookups also pass the species code, so the label is resolved
            // within that species. The variety text is repeated as a tooltip so it can still be
            // read when the label truncates it.
            String animalInfoVariety = MasterModel.getLabel("variety", mAnimalBean.getTargetContractNo(), mAnimalBean.getVariety(), "species", mAnimalBean.getSpecies()).getLabel();
            mAnimalInfoVariety.setText(animalInfoVariety);
            mAnimalInfoVariety.setTooltip(new Tooltip(animalInfoVariety));
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetVarietyListMaster");
            return;
        }
        // 毛色マスター情報
        try {
            mAnimalInfoFurColor.setText(MasterModel.getLabel("coatColor", mAnimalBean.getTargetContractNo(), mAnimalBean.getFurColor(), "species", mAnimalBean.getSpecies()).getLabel());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetFurColorListMaster");
            return;
        }
        // 性別マスター情報
        try {
            mAnimalInfoSex.setText(MasterModel.getLabel("sex", mAnimalBean.getTargetContractNo(), mAnimalBean.getSex()).getLabel());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetSexListMaster");
            return;
        }
        // 誕生日
        setBirthDate();

        // 避妊去勢日
        setBirthControlDate();

        // 年齢
        String age = AnimalModel.getAnimaAgeString(mAnimalBean);
        // getAnimaAgeString may return null; the label is then cleared instead of being given
        // null.
        if (age == null) {
            mAnimalInfoAge.setText("");
        } else {
            mAnimalInfoAge.setText(age);
        }

        // サイズマスター情報
        try {
            mAnimalInfoSize.setText(MasterModel.getLabel("size", mAnimalBean.getTargetContractNo(), mAnimalBean.getSize()).getLabel());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetAnimalSizeListMaster");
            return;
        }

        // 入手経路
        try {
            mAnimalInfoObtainRoute.setText(MasterModel.getLabel("acquisition", mAnimalBean.getTargetContractNo(), mAnimalBean.getObtainRoute()).getLabel());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetObtainRouteListMaster");
            return;
        }
        // 性格マスター情報
        try {
            mAnimalInfoCharacter.setText(MasterModel.getLabel("personality", mAnimalBean.getTargetContractNo(), mAnimalBean.getCharacter()).getLabel());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetAnimalCharacterListMaster");
            return;
        }

        // マイクロチップID
        String microchipIdStr = mAnimalBean.getMicrochipId();
        // The ID is split after its third character for display. For example, "123456789012345"
        // shows as "123 456789012345", while "12" is shown unchanged because insert(3) needs at
        // least three characters.
        StringBuilder microchipIdStrBld = new StringBuilder();
        microchipIdStrBld.append(microchipIdStr);
        if (microchipIdStr.equals("")) {
            mAnimalInfoMicrochipId.setText("");
        } else if (microchipIdStr.length() < 3) {
            mAnimalInfoMicrochipId.setText(new String(microchipIdStrBld));
        } else {
            microchipIdStrBld.insert(3, " ");
            mAnimalInfoMicrochipId.setText(new String(microchipIdStrBld));
        }

        // マイクロチップ装着日
        Date microchipDate = mAnimalBean.getMicrochipDate();
        if (microchipDate != null) {
            // Formatted with the AnimalInfoRefer_DateFormat pattern; a null date clears the label.
            mAnimalInfoMicrochipDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat")
                    , KikiApplication.Message.getLocale()).format(microchipDate));
        } else {
            mAnimalInfoMicrochipDate.setText("");
        }

        // PRIMARYホスピタル
        if (!CommonUtil.isCentralizedCustomerGroup()) {
            // Outside a centralized-customer group, the primary-hospital caption, delimiter and
            // value are removed from their parent Panes, so they take no space in the layout. This
            // cast assumes each parent is a Pane.
            Pane labelPane = (Pane) mPrimaryHospitalLabel.getParent();
            labelPane.getChildren().remove(mPrimaryHospitalLabel);

            Pane delimiterPane = (Pane) mPrimaryHospitalDelimiter.getParent();
            delimiterPane.getChildren().remove(mPrimaryHospitalDelimiter);

            Pane valuePane = (Pane) mPrimaryHospital.getParent();
            valuePane.getChildren().remove(mPrimaryHospital);
        } else {
            try {
                CentralizedCustomerModel customerModel = new CentralizedCustomerModel();
                // Inside a centralized-customer group, the hospital name is looked up by the
                // animal's contract number and also shown as a tooltip.
                String primaryHospital = customerModel.getNameByContractNo(mAnimalBean.getTargetContractNo(), false);
                mPrimaryHospital.setText(primaryHospital);
                mPrimaryHospital.setTooltip(new Tooltip(primaryHospital));
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"), e.getMessage(), e);
                AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
                parentController.showErrorDialog("Error_FailGetCentralizedCustomerInfo");
                return;

            }
        }
    }

    /**
     * Builds the birth-date text from the year, month and day strings, padding missing parts with
     * "01". The output pattern shows only as much precision as was stored.
     */
    private void setBirthDate() {
        SimpleDateFormat sftInput = new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat")
                , KikiApplication.Message.getLocale());
        String birthDateStrInput = "";
        String birthDateStrOutput = "";
        Date birthDateDate = null;

        // An empty year leaves no date text whatever the month and day are; only the estimate
        // suffix may show.
        if (mAnimalBean.getBirthYear().equals("")) {
            birthDateStrOutput = "";
        } else if (!mAnimalBean.getBirthDay().equals("")) {
            // Full date, for example year "2015", month "4", day "10", gives "2015/4/10". Parsing
            // succeeds only if the AnimalInfoRefer_DateFormat pattern accepts this slash-separated
            // text. On ParseException the date text stays empty.
            birthDateStrInput = mAnimalBean.getBirthYear() + "/" + mAnimalBean.getBirthMonth()
                    + "/" + mAnimalBean.getBirthDay();
            try {
                // 文字列から日付へ変換
                birthDateDate = sftInput.parse(birthDateStrInput);
                // 文字列から指定の形式で出力
                SimpleDateFormat sftOutput = new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat")
                        , KikiApplication.Message.getLocale());
                birthDateStrOutput = sftOutput.format(birthDateDate);
            } catch (ParseException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_ParseError"), e.getMessage(), e);
            }
        } else if (!mAnimalBean.getBirthMonth().equals("")) {
            // Year and month only, for example "2015/4/01". The day is filled in just so the parse
            // succeeds, and the Year_Month pattern then drops it from the output.
            birthDateStrInput = mAnimalBean.getBirthYear() + "/" + mAnimalBean.getBirthMonth()
                    + "/" + "01";
            try {
                // 文字列から日付へ変換
                birthDateDate = sftInput.parse(birthDateStrInput);
                // 文字列から指定の形式で出力
                SimpleDateFormat sftOutput = new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat_Year_Month")
                        , KikiApplication.Message.getLocale());
                birthDateStrOutput = sftOutput.format(birthDateDate);
            } catch (ParseException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_ParseError"), e.getMessage(), e);
            }
        } else {
            // Year only becomes "2015/01/01" and is formatted with the Year pattern, so the padded
            // month and day never show.
            birthDateStrInput = mAnimalBean.getBirthYear() + "/" + "01" + "/" + "01";
            try {
                // 文字列から日付へ変換
                birthDateDate = sftInput.parse(birthDateStrInput);
                // 文字列から指定の形式で出力
                SimpleDateFormat sftOutput = new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat_Year")
                        , KikiApplication.Message.getLocale());
                birthDateStrOutput = sftOutput.format(birthDateDate);
            } catch (ParseException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_ParseError"), e.getMessage(), e);
            }
        }
        // Any non-zero estimate flag appends the bracketed estimated-age text. The label is always
        // output + " " + suffix, so it holds at least a space.
        String estimateStr = (mAnimalBean.getEstimateBirthDate() == 0) ? ""
                : "（" + KikiApplication.Message.getMessage("AnimalRegist_CheckBox_EstimatedAge") + "）";
        mAnimalInfoBirthDay.setText(birthDateStrOutput + " " + estimateStr);
    }

    /**
     * Same year, month and day fallback as setBirthDate, applied to the birth-control date. The
     * estimated-age wording is reused for its estimate flag.
     */
    private void setBirthControlDate() {
        SimpleDateFormat sftInput = new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat")
                , KikiApplication.Message.getLocale());
        String birthControlDateStrInput = "";
        String birthControlDateStrOutput = "";
        Date birthControlDateDate = null;

        // An empty year shows no date, even if a month or day is stored.
        if (mAnimalBean.getBirthControlYear().equals("")) {
            birthControlDateStrOutput = "";
        } else if (!mAnimalBean.getBirthControlDay().equals("")) {
            birthControlDateStrInput = mAnimalBean.getBirthControlYear() + "/" + mAnimalBean.getBirthControlMonth()
                    + "/" + mAnimalBean.getBirthControlDay();
            try {
                // 文字列から日付へ変換
                birthControlDateDate = sftInput.parse(birthControlDateStrInput);
                // 文字列から指定の形式で出力
                SimpleDateFormat sftOutput = new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat")
                        , KikiApplication.Message.getLocale());
                birthControlDateStrOutput = sftOutput.format(birthControlDateDate);
            } catch (ParseException e) {
            // パースエラーが起きたときの処理
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_ParseError"), e.getMessage(), e);
            }
        } else if (!mAnimalBean.getBirthControlMonth().equals("")) {
            birthControlDateStrInput = mAnimalBean.getBirthControlYear() + "/" + mAnimalBean.getBirthControlMonth()
                    + "/" + "01";
            try {
                // 文字列から日付へ変換
                birthControlDateDate = sftInput.parse(birthControlDateStrInput);
                // 文字列から指定の形式で出力
                SimpleDateFormat sftOutput = new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat_Year_Month")
                        , KikiApplication.Message.getLocale());
                birthControlDateStrOutput = sftOutput.format(birthControlDateDate);
            } catch (ParseException e) {
                //パースエラーが起きたときの処理
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_ParseError"), e.getMessage(), e);
            }
        } else {
            birthControlDateStrInput = mAnimalBean.getBirthControlYear() + "/" + "01" + "/" + "01";
            try {
                // 文字列から日付へ変換
                birthControlDateDate = sftInput.parse(birthControlDateStrInput);
                // 文字列から指定の形式で出力
                SimpleDateFormat sftOutput = new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat_Year")
                        , KikiApplication.Message.getLocale());
                birthControlDateStrOutput = sftOutput.format(birthControlDateDate);
            } catch (ParseException e) {
                // パースエラーが起きたときの処理
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_ParseError"), e.getMessage(), e);
            }
        }
        // Shares the AnimalRegist_CheckBox_EstimatedAge message with the birth date; only the flag
        // it reads differs.
        String estimateStr = (mAnimalBean.getEstimateBirthControlDate() == 0) ? ""
                : "（" + KikiApplication.Message.getMessage("AnimalRegist_CheckBox_EstimatedAge") + "）";
        mAnimalInfoBirthControlAndEstimate.setText(birthControlDateStrOutput + " " + estimateStr);
    }

    /**
     * 当該動物の環境情報を画面に表示する
     */
    public void setSurroundingsInfo() {
        // 飼育環境
        String lifeEnvironment;
        // Both labels are resolved before anything is written. A failure in either returns without
        // calling updateSurroundingsInfo, so the environment fields keep their earlier text.
        try {
            lifeEnvironment = MasterModel.getLabel("livingEnvironment", mAnimalBean.getTargetContractNo(), mAnimalBean.getLifeEnvironment()).getLabel();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetLivingEnvironmentMaster");
            return;
        }
        // 食事
        String dailyMeal;
        try {
            dailyMeal = MasterModel.getLabel("dietary", mAnimalBean.getTargetContractNo(), mAnimalBean.getDailyMeal()).getLabel();
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetDietaryMaster");
            return;
        }

        // Passes mAnimalBean and the resolved labels to the shared writer.
        updateSurroundingsInfo(mAnimalBean, lifeEnvironment, dailyMeal);
    }

    /**
     * Writes already-resolved environment and meal text plus the bean's flags and free-text
     * fields. It takes the bean as a parameter, so a caller can refresh the tab with a bean other
     * than mAnimalBean.
     */
    public void updateSurroundingsInfo(AnimalBean animalBean, String lifeEnvironment, String dailyMeal) {
        // 飼育環境
        mSurroundings.setText(lifeEnvironment);
        // 投薬異常
        mDrugAbnormality.setText(animalBean.getDrugAbnormal() == 1 ? KikiApplication.Message.getMessage("AnimalEnvironmentEdit_Radio_DrugAbnormalYes") : KikiApplication.Message.getMessage("AnimalEnvironmentEdit_Radio_DrugAbnormalNo"));
        // The two flags are compared with 1: only 1 gives the "yes" text, and every other value
        // gives "no".
        mDrugAbnormalityDetails.setText(animalBean.getDrugAbnormalDetail());
        // 食事
        mMeal.setText(dailyMeal);
        // 既往症
        mAnamnesis.setText(animalBean.getMedicalHistory() == 1 ? KikiApplication.Message.getMessage("AnimalEnvironmentEdit_Radio_HealthHistoryYes") : KikiApplication.Message.getMessage("AnimalEnvironmentEdit_Radio_HealthHistoryNo"));
        mAnamnesisDetails.setText(animalBean.getMedicalHistoryDetail());
        // 動物メモ
        mAnimalMemo.setText(animalBean.getAnimalMemo());
    }

    // カルテ停止情報の表示
    private void setKarteStopInfo() {
        // カルテ停止状態
        if (mAnimalBean.getStopFlag() == 0) {
            // A flag of 0 shows nothing; any other value shows the stopped-status caption.
            mStopFlag.setText("");
        } else {
            mStopFlag.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_Tab1_KarteStatus"));
        }

        // カルテ停止日
        Date stopDate = mAnimalBean.getStopDate();
        if (stopDate != null) {
            mStopDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat")
                    , KikiApplication.Message.getLocale()).format(stopDate));
        } else {
            mStopDate.setText("");
        }

        // カルテ停止理由
        try {
            // An unselected stop reason shows the Common_NoSelect text without a master lookup. A
            // lookup failure returns before the demise date is set.
            if (CommonUtil.isItemIdNotSelected(mAnimalBean.getStopReason())) {
                mStopReason.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
            } else {
                mStopReason.setText(MasterModel.getLabel("suspension", mAnimalBean.getTargetContractNo(), mAnimalBean.getStopReason()).getLabel());
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
            parentController.showErrorDialog("Error_FailGetStopReasonListMaster");
            return;
        }

        // 死亡日
        Date demiseDate = mAnimalBean.getDemiseDate();
        // Without a demise date, the caption is hidden as well as the value, whereas the stop date
        // above only clears its value.
        if (demiseDate != null) {
            mDemiseDate.setText(new SimpleDateFormat(KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat")
                    , KikiApplication.Message.getLocale()).format(demiseDate));
        } else {
            mDemiseDateLabel.setVisible(false);
            mDemiseDate.setText("");
        }
    }

// >>>>>>>>>飼育者関連>>>>>>>>>>

    /**
     * 個体ダウンロードボタン押下時のイベント
     */
    public void onClickAnimalDownloadButton(ActionEvent event) {
        // Audit-logs start and end around showing the confirmation dialog. The download itself
        // runs later, when its button fires the handler below.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAnimalDownloadButton));
        Stage dialogStage = new Stage();
        // Closes the dialog first and then runs the download synchronously, with its own start and
        // end audit entries named after the dialog message and the clicked button's text.
        EventHandler<ActionEvent> downloadAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage(DOWNLOAD_DIALOG_MESSAGE), ((Button) event.getSource()).getText()));
                dialogStage.close();
                // 個体ダウンロード処理
                animalDownload();
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage(DOWNLOAD_DIALOG_MESSAGE), ((Button) event.getSource()).getText()));
            }
        };
        // Passes null as the last handler argument, so only the confirming button triggers
        // downloadAction.
        confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage(DOWNLOAD_DIALOG_MESSAGE), downloadAction, null);
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnimalDownloadButton));
    }

    /**
     * 個体ダウンロード処理を行う。<br>
     */
    private void animalDownload() {
        //------------------------------------
        // CSVファイル出力
        //------------------------------------
        // 動物・飼育者情報を連携ツール連携用CSVとして出力する。
        AnimalKeeperInfoCooperator cooperator = new AnimalKeeperInfoCooperator();
        // 動物のリスト
        ArrayList<AnimalBean> animals = new ArrayList<AnimalBean>();
        // The cooperator works on lists, so the single animal and its keeper are each wrapped in
        // one-element lists.
        animals.add(mAnimalBean);
        cooperator.setAnimalList(animals);
        // 飼育者のリスト
        ArrayList<KeeperBean> keepers = new ArrayList<KeeperBean>();
        keepers.add(mKeeperBean);
        cooperator.setKeeperList(keepers);

        // CSVファイル出力
        try {
            // The CSV must be written before cooperate runs; if writing fails, the method returns
            // and the tool is not started.
            cooperator.createCsv();
        } catch (KikiException e) {
            String message = e.getMessage();
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVOutput"), message, e);
            // 動物情報CSVの出力に失敗した場合は動物情報用のエラーメッセージを表示する
            String alertMessage = KikiApplication.Message.getMessage(ERROR_FAIL_KEEPER_CSV_OUTPUT);
            // The exception message names the file that failed: "animal.csv" selects the animal
            // error text, and any other message falls back to the keeper error text.
            if ("animal.csv".equals(message)) {
                alertMessage = KikiApplication.Message.getMessage(ERROR_FAIL_ANIMAL_CSV_OUTPUT);
            }
            alertDialog("mainStage", alertMessage);
            return;
        }

        //------------------------------------
        // 連携ツール起動
        //------------------------------------
        try {
            // Starts the cooperation tool on the CSV just written; a KikiException is logged and
            // shown as a run-after error.
            cooperator.cooperate();
            return;
        } catch (KikiException e) {
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage(ERROR_FAIL_RUNAFTER_EXEC),
                            e.getMessage(), e);
            alertDialog("mainStage", KikiApplication.Message.getMessage(ERROR_FAIL_RUNAFTER_EXEC_MESSAGE));
        }
    }
// <<<<<<<<<飼育者関連<<<<<<<<<<

// >>>>>>>>>健康関連>>>>>>>>>>

    /**
     * 飼育環境編集ボタン押下時のイベント
     */
    public void onClickSurroundingsInfoEditButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), mAnimalEnviromentEditButton.getText()));
        // Opens the environment edit view and passes this controller to it.
        AnimalEnviromentEditView animalEnviromentEditView = new AnimalEnviromentEditView();
        animalEnviromentEditView.showAnimalEnviromentEditSub(this);
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), mAnimalEnviromentEditButton.getText()));
    }

    /**
     * フィラリア予防の情報を取得し、次回予定日を表示する
     */
    public void setFirariaNextScheduledDate() {
        PreventiveModel preventiveModel = new PreventiveModel();
        try {
            // On failure an alert is shown through DialogManager rather than the parent's error
            // dialog, and the label is left untouched.
            mPreventiveFilariaBean = preventiveModel.getFilaria(mAnimalBean.getId());
        } catch (Exception e) {
            DialogManager.alertDialog("mainStage", KikiApplication.Message
                    .getMessage("Error_FailGetPreventive"), e);
            return;
        }
        // Only reached after a successful load; the result may still be null and is handled there.
        updateFilariaInfo();


    }

    /**
     * Shows the filaria next date formatted with mDateFormat. It passes false for conversion
     * because the text is already display-formatted. A missing record or date shows an empty
     * label.
     */
    public void updateFilariaInfo() {
        // 次回予定日がある場合のみ日付を表示する
        if (mPreventiveFilariaBean != null && mPreventiveFilariaBean.getNextDate() != null) {
            updateNextDate(mDateFormat.format(mPreventiveFilariaBean.getNextDate()), INOCULATION_DATE_TYPE_FILARIA, false, false);
        } else {
            updateNextDate("", INOCULATION_DATE_TYPE_FILARIA, true, false);
        }
    }

    /**
     * 次回予定日を表示する（日付形式の変換あり）
     */
    public void updateNextDate(String nextDate, int dateType, boolean disableFlag) {
        // This overload always requests conversion, so callers pass a JSON date string rather than
        // display text.
        updateNextDate(nextDate, dateType, disableFlag, true);
    }

    /**
     * Any dateType other than INOCULATION_DATE_TYPE_FILARIA writes the vaccine label.
     */
    public void updateNextDate(String nextDate, int dateType, boolean disableFlag, boolean requierFlag) {
        String nextDateFormat = nextDate;

        // Converts only when asked and the text is non-empty, so null or "" is written through
        // unchanged.
        if (requierFlag && nextDate != null && !nextDate.isEmpty()) {
            nextDateFormat = CommonUtil.convertJsonDateToDate(nextDateFormat, KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"));
        }

        // 種別に応じた次回予定日のセット
        if (dateType == INOCULATION_DATE_TYPE_FILARIA) {
            // 次回フィラリア予防予定日
            mFirariaNextScheduledDate.setText(nextDateFormat);
        } else {
            // 次回ワクチン接種予定日
            mVaccineNextScheduledDate.setText(nextDateFormat);
        }
    }

    /**
     * ワクチンの情報を取得し、次回予定日を表示する
     */
    public void setVaccineNextScheduledDate() {
        PreventiveModel preventiveModel = new PreventiveModel();
        try {
            // Loaded by the animal's ID; a failure alerts and returns without touching the vaccine
            // label.
            mPreventiveVaccineBean = preventiveModel.getVaccine(mAnimalBean.getId());
        } catch (Exception e) {
            DialogManager.alertDialog("mainStage", KikiApplication.Message
                    .getMessage("Error_FailGetPreventive"), e);
            return;
        }
        // Runs only after a successful load.
        updateVaccineInfo();


    }

    /**
     * Same flow as updateFilariaInfo but for the vaccine record and label; a null record or next
     * date clears the label.
     */
    public void updateVaccineInfo() {
        // 次回予定日がある場合のみ日付を表示する
        if (mPreventiveVaccineBean != null && mPreventiveVaccineBean.getNextDate() != null) {
            updateNextDate(mDateFormat.format(mPreventiveVaccineBean.getNextDate()), INOCULATION_DATE_TYPE_VACCINE, false, false);
        } else {
            updateNextDate("", INOCULATION_DATE_TYPE_VACCINE, true, false);
        }
    }
// <<<<<<<<<健康関連<<<<<<<<<<

}
