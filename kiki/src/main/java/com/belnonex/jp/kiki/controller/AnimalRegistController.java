/*
 * Runs the animal register screen (ID 105) and the animal modify screen (ID 106) on top of the
 * controls, calendars and checks that AnimalRegistControllerDefine holds. initialize reads the
 * screen and keeper IDs from the ShiftDisplayBean. For 106 it first refreshes the animal from PCS
 * into the local DB. It then fills the master combos and calendars (prepareForShow), copies
 * mAnimalBean into the controls (setValueToComponent) and only then wires the change listeners.
 * Saving runs validate, a PCS duplicate check on the chart number, getAnimalInfo and animalRegist;
 * local DB changes are committed once at the end or rolled back on failure. After that come
 * execCooperation and the move to the next screen. mEtag, mPhotoPath/mPhotoModified and
 * mMoveToReceptList carry state from loading or user actions to the save.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.InsuranceMasterBean;
import com.belnonex.jp.kiki.bean.KarteNumberingBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.KarteNumberingModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.AnicomGoUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.ImageUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalRegistView;
import com.belnonex.jp.kiki.view.AnimalSearchResultView;
import com.belnonex.jp.kiki.view.AnimalTyingForAnicomGoView;
import com.belnonex.jp.kiki.view.AnimalTyingView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

/**
 * 動物登録画面（画面ID 105）・動物情報修正画面（画面ID 106）のコントローラークラス。
 * <p>
 * 項目・カレンダー・入力チェックは {@link AnimalRegistControllerDefine} が持つ。
 * 飼い主ID（登録・修正）と動物ID（修正）は ShiftDisplayBean から受け取り、
 * 保存後は動物情報参照画面へ、その動物IDと飼い主IDを渡して遷移する。
 */
public class AnimalRegistController extends AnimalRegistControllerDefine {

    /** 保険会社マスタ項目ID（保険加入状況2:アニコム、3:アイペット、4:ソニー の順） */
    private static final int INSURANCE_COMPANY_ITEM_ID_BASE = 11990000;

    /** 未選択の保険マスタ項目ID */
    private static final String INSURANCE_NOT_SELECTED = "0";

    /** ダイアログ用ステージ */
    private Stage mDialogStage = new Stage();

    /** 保険加入状況ラジオボタングループ */
    private final ToggleGroup mHokenStatusGroup = new ToggleGroup();

    /** 選択した写真のパス（未変更はnull） */
    private Path mPhotoPath = null;

    /** 写真の変更フラグ（選択または削除） */
    private boolean mPhotoModified = false;

    /** 読込時の飼い主ID */
    private String mKeeperId;

    /** 予約と紐づけた場合、保存後に受付一覧へ遷移する */
    private boolean mMoveToReceptList = false;

    /** エラー時のOKで前画面へ戻るアクション */
    private final EventHandler<ActionEvent> mBackDispAction = new EventHandler<ActionEvent>() {
        // OK action of the initialize error dialog. It closes whatever stage mDialogStage points
        // to when it runs, so the dialog must be shown on the stage held in that field.
        @Override
        public void handle(ActionEvent event) {
            mDialogStage.close();
            backPreDisp();
        }
    };

    /**
     * 画面を初期化します。
     */
    @Override
    public void initialize(URL url, ResourceBundle resources) {
        // Any exception while loading is caught below and turned into a display error whose OK
        // goes back to the previous screen.
        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            super.initialize(url, resources);

            // mDispId picks the mode: 106 runs the modify path and any other value runs the
            // register path. mPreDispId is read again by linkAppointment and backPreDisp.
            mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

            // mKeeperId keeps the ID as handed over. backPreDisp writes it back for the keeper
            // screens, even if the keeper was looked up again through the animal below.
            mKeeperId = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperId();
            mKeeperBean = mKeeperModel.getKeeperInfo(mKeeperId);

            if (mDispId == 106) {
                mTitle.setText(KikiApplication.Message.getMessage("AnimalRegist_Label_Title_Modify"));
                mRegistButton.setText(KikiApplication.Message.getMessage("Common_Save"));
                // In modify mode the animal ID comes from the ShiftDisplayBean. The row is
                // refreshed from PCS before it is read, so the form and mEtag start from the
                // latest stored state.
                String animalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), "animalId=" + animalId);
                mAnimalBean = updatePCStoDB(animalId);
                // The keeper may be unknown in modify mode when the ShiftDisplayBean held no
                // keeper ID. It is then loaded through the animal's own keeper ID.
                if (mKeeperBean == null || CommonUtil.strIsEmpty(mKeeperBean.getId())) {
                    mKeeperBean = mKeeperModel.getKeeperInfo(mAnimalBean.getKeeperId());
                }
            } else {
                mTitle.setText(KikiApplication.Message.getMessage("AnimalRegist_Label_Title_Regist"));
                mRegistButton.setText(KikiApplication.Message.getMessage("Common_Regist"));
                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle), "keeperId=" + mKeeperId);
                // A new animal takes the keeper ID and contract number from the keeper, and today
                // as its first visit date.
                mAnimalBean = new AnimalBean();
                mAnimalBean.setKeeperId(mKeeperBean.getId());
                mAnimalBean.setTargetContractNo(mKeeperBean.getTargetContractNo());
                mAnimalBean.setFirstVisitedDate(new Date());
            }

            // These before-values are compared on save. The duplicate check on PCS runs only when
            // the chart number or the contract changed. On register mBeforeKarteNoFirst is null,
            // and String.equals(null) is false, so any entered chart number counts as changed and
            // is checked.
            mBeforeTargetContractNo = mAnimalBean.getTargetContractNo();
            // 新規登録ではカルテ番号（必須）を必ずチェックする
            mBeforeKarteNoFirst = mDispId == 106 ? mAnimalBean.getKarteNoFirst() : null;
            mBeforeKarteNoSecond = mAnimalBean.getKarteNoSecond();

            // Order matters. prepareForShow fills the combos and suggestion lists that
            // setValueToComponent selects in. setEventToComponent comes last, so filling the
            // values does not fire those handlers. The toggle group is the exception, and
            // mCalendarFlag guards it.
            prepareForShow();
            setValueToComponent();
            setEventToComponent();

            // The validator uses only the country part of the application validator's locale.
            mValidator.setLocale(KikiApplication.Validator.getLocale().getCountry());

            // オフライン連動中はカルテ番号の採番を行わない
            if (KikiApplication.isOfflineMode()) {
                mGetMaxKarteNo.setDisable(true);
            }

            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);
            // A fresh stage is stored in mDialogStage before the dialog is shown, because
            // mBackDispAction closes the stage that field refers to.
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", KikiApplication.Message.getMessage("Error_DisplayShowError"),
                    mBackDispAction);
        } finally {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * PCSから動物情報を取得してDBを更新し、DBから読み直す。
     *
     * @param animalId 動物ID
     * @return 動物情報
     * @throws Exception 取得・更新に失敗した場合
     */
    private AnimalBean updatePCStoDB(String animalId) throws Exception {
        // The contract number is read from the local DB first. The PCS read needs it, and it is
        // added into the JSON before the local update.
        String targetContractNo = mAnimalModel.getTargetContractNoById(animalId, false);
        if (!KikiApplication.isOfflineMode()) {
            JSONObject animalJson = mAnimalModel.getPcs(animalId, targetContractNo);
            // The ETag is kept for the later modify save. It goes with updateAnimalInfoToPcs, and
            // animalRegist shows the "updated by another user" message when PCS answers 412.
            mEtag = (String) animalJson.get("__metadata");
            animalJson.put("targetContractNo", targetContractNo);
            mAnimalModel.update(animalJson);
            // Committed right away, so the refreshed local row stays even if the user cancels the
            // edit.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } else {
            // Offline there is no PCS read. mEtag becomes "*", and the offline save path uses
            // setMetaData instead of sending it.
            mEtag = "*";
        }
        // In both modes the returned bean is read back from the local DB, not built from the JSON.
        return mAnimalModel.getAnimalInfo(animalId);
    }

    /**
     * コンボボックス・カレンダー等、表示前の準備を行う。
     */
    private void prepareForShow() {
        // mAlertMseeage is reused and emptied first. Each block below catches its own failure and
        // adds one line, so a missing master does not stop the others. All lines are shown in a
        // single dialog at the end.
        StringBuilder alert = mAlertMseeage;
        alert.setLength(0);

        // 動物種と、動物種ごとの品種・毛色
        try {
            MasterModel.initComboBox(mAnimalSpecies, "species");
            // For each species one variety list and one coat color list are cached under the
            // species item ID. For example, item ID 12 gives the keys "variety12" and
            // "coatColor12", which setSpecies and getMasterItemLabel read.
            for (ComboBoxBean species : mAnimalSpecies.getItems()) {
                mSuggestMap.put("variety" + species.getItemId(),
                        MasterModel.getItemList("variety", "species", species.getItemId()));
                mSuggestMap.put("coatColor" + species.getItemId(),
                        MasterModel.getItemList("coatColor", "species", species.getItemId()));
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetSpeciesListMaster")).append('\n');
        }
        // Each simple master combo reports its own failure with its category name, through
        // initMasterCombo.
        initMasterCombo(mAnimalSex, "sex", alert);
        initMasterCombo(mAnimalSize, "size", alert);
        initMasterCombo(mAnimalCharacter, "personality", alert);
        initMasterCombo(mAnimalObtainRoute, "acquisition", alert);
        initMasterCombo(mKarteStopReason, "suspension", alert);

        // 動物属性
        try {
            PatientPropertyModel.initComboBox(mAnimalType1);
            PatientPropertyModel.initComboBox(mAnimalType2);
            PatientPropertyModel.initComboBox(mAnimalType3);
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster")).append('\n');
        }

        // 主担当医
        try {
            StaffModel.initComboBoxToDoctorOnly(mDoctor, true);
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetDoctorListMaster")).append('\n');
        }

        // 契約者（主治医）
        try {
            CentralizedCustomerModel.initComboBox(mTargetContractNo);
            // The contract items are copied into mCentralizedCustomerBeanList as they stand after
            // initComboBox.
            mCentralizedCustomerBeanList = new ArrayList<CentralizedCustomerBean>(mTargetContractNo.getItems());
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetHospitalList")).append('\n');
        }
        // Outside a hospital group the contract selector and the chart number prefix are hidden.
        // The combo is still filled and still used by getSelectedTargetContractNo.
        if (!CommonUtil.isCentralizedCustomerGroup()) {
            mTargetContractNoHbox.setVisible(false);
            mKarteNoPrefixPane.setVisible(false);
        }

        // 保険の商品名・プラン
        try {
            // The argument is the number of the status radio button (2, 3, 4). Radios 2 and 4 use
            // the product name combo, and radio 3 uses the plan combo.
            mHokenNameList_Anicom = getInsuranceList(2);
            mHokenPlanList = getInsuranceList(3);
            mHokenNameList_Sony = getInsuranceList(4);
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetHokenNameListMaster")).append('\n');
        }

        // 保険加入状況
        mHokenStatus1.setToggleGroup(mHokenStatusGroup);
        // All four status radios share mHokenStatusGroup, so at most one is selected. Its listener
        // in setEventToComponent rebuilds the insurance combos.
        mHokenStatus2.setToggleGroup(mHokenStatusGroup);
        mHokenStatus3.setToggleGroup(mHokenStatusGroup);
        mHokenStatus4.setToggleGroup(mHokenStatusGroup);

        // 日付カレンダー
        PopUpCalendar.initCalendar(mCalendarFirstVisit, mFirstVisitedDate, mCalendarFirstVisitPane, new Date());
        // Every single date calendar starts on today here. setValueToComponent later sets or
        // clears each one from the bean through setDate.
        PopUpCalendar.initCalendar(mCalendarPhotoDate, mPhotoDate, mCalendarPhotoDatePane, new Date());
        PopUpCalendar.initCalendar(mCalendarBirth, mHokenBirthDay, mCalendarBirthPane, new Date());
        PopUpCalendar.initCalendar(mCalendarStart, mHokenStartDate, mCalendarStartPane, new Date());
        PopUpCalendar.initCalendar(mCalendarEnd, mHokenEndDate, mCalendarEndPane, new Date());
        PopUpCalendar.initCalendar(mCalendarKarteStop, mKarteStopDate, mCalendarKarteStopPane, new Date());
        PopUpCalendar.initCalendar(mCalendarDemise, mDemiseDate, mCalendarDemisePane, new Date());
        PopUpCalendar.initCalendar(mCalendarMicrochip, mAnimalMicrochipDate, mCalendarMicrochipPane, new Date());
        // Birth and birth control dates are split into year, month and day fields, so they use
        // their own listener instead of initCalendar.
        initYearMonthDayCalendar(mCalendarAnimalBirth, mCalendarAnimalBirthPane, mAnimalBirthYear, mAnimalBirthMonth,
                mAnimalBirthDay);
        initYearMonthDayCalendar(mCalendarBirthControl, mCalendarBirthControlPane, mAnimalBirthControlYear,
                mAnimalBirthControlMonth, mAnimalBirthControlDay);

        // One dialog lists every master that failed to load. The screen still opens with whatever
        // did load.
        if (alert.length() > 0) {
            alertDialog("mainStage", alert.toString());
        }
    }

    /**
     * マスタのコンボボックスを初期化する。
     */
    private void initMasterCombo(javafx.scene.control.ComboBox<ComboBoxBean> comboBox, String category, StringBuilder alert) {
        // A failure adds the common message plus the category, for example "... sex", and leaves
        // that combo as it is.
        try {
            MasterModel.initComboBox(comboBox, category);
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetDispItem")).append(' ').append(category).append('\n');
        }
    }

    /**
     * 保険会社ごとの保険（商品名・プラン）リストを作成する。先頭は「選択してください」（ID "0"）。
     *
     * @param hokenStatus 保険加入状況（2:アニコム、3:アイペット、4:ソニー）
     * @return {保険マスタ項目ID, 名称} のリスト
     */
    private ArrayList<String[]> getInsuranceList(int hokenStatus) throws Exception {
        // Index 0 is the not-selected entry with ID "0". setInsuranceNameItems adds the labels in
        // the same order, so a combo index maps straight back to this list when saving.
        ArrayList<String[]> list = new ArrayList<String[]>();
        list.add(new String[] { INSURANCE_NOT_SELECTED, KikiApplication.Message.getMessage("Common_LabelValue_Not_Select") });
        InsuranceMasterModel model = new InsuranceMasterModel(KikiApplication.getAuthInfo());
        // The company item ID is the base plus status minus one. Status 2 gives 11990001, status 3
        // gives 11990002 and status 4 gives 11990003.
        for (InsuranceMasterBean bean : model.getFromCompanyItemId(INSURANCE_COMPANY_ITEM_ID_BASE + hokenStatus - 1)) {
            list.add(new String[] { String.valueOf(bean.getItemId()), bean.getLabel() });
        }
        return list;
    }

    /**
     * 年・月・日の3つのテキストに値を入れるカレンダーを初期化する。
     */
    private void initYearMonthDayCalendar(final PopUpCalendar calendar, javafx.scene.layout.Pane pane,
            final TextField year, final TextField month, final TextField day) {
        // The calendar starts on today, but the three fields are not written here.
        // setValueToComponent fills them from the bean.
        calendar.setValue(new Date());
        calendar.valueProperty().addListener(new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
                // While showPopupText parses the typed text back into the value, the fields are
                // left exactly as the user typed them.
                if (calendar.isProcessingShowPopupText()) {
                    return;
                }
                Date value = calendar.getValue();
                // A cleared calendar value empties all three fields together.
                if (value == null) {
                    year.setText("");
                    month.setText("");
                    day.setText("");
                    return;
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(value);
                // Calendar.MONTH counts from 0, hence the +1. For example, the 5th of March gives
                // the year as four digits, then "03" and "05".
                year.setText(String.format("%04d", cal.get(Calendar.YEAR)));
                month.setText(String.format("%02d", cal.get(Calendar.MONTH) + 1));
                day.setText(String.format("%02d", cal.get(Calendar.DATE)));
            }
        });
        // The calendar node is added to its pane only once, so calling this again does not add it
        // twice.
        if (!pane.getChildren().contains(calendar)) {
            pane.getChildren().add(calendar);
        }
    }

    /**
     * 画面項目に値を設定する。
     */
    private void setValueToComponent() throws Exception {
        // mCalendarFlag stays true for the whole fill and is reset in finally even on an
        // exception. The toggle listener checks it, so selecting the saved status radio does not
        // rebuild the insurance combos; setInsuranceToComponent builds them itself afterwards.
        mCalendarFlag = true;
        try {
            // 飼い主名・動物姓（飼い主の姓）
            mKeeperName.setText(mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator")
                    + mKeeperBean.getFirstName());
            // The animal's family name and its kana are taken from the keeper, not from the animal
            // bean.
            mAnimalFamilyName.setText(mKeeperBean.getFamilyName());
            mAnimalFamilyNameKana.setText(mKeeperBean.getFamilyNameKana());

            // 契約者（主治医）
            if (!CommonUtil.strIsEmpty(mAnimalBean.getTargetContractNo())) {
                // When the bean has no contract number, the combo keeps the selection that
                // initComboBox left.
                CentralizedCustomerModel.setComboBox(mTargetContractNo, mAnimalBean.getTargetContractNo());
            }
            // The prefix is read from the selected contract, so it has to follow the contract
            // selection above.
            setKarteNoPrefix();

            // カルテ
            setDate(mCalendarFirstVisit, mFirstVisitedDate, mAnimalBean.getFirstVisitedDate());
            mKarteNoFirst.setText(mAnimalBean.getKarteNoFirst());
            mKarteNoSecond.setText(mAnimalBean.getKarteNoSecond());
            mFirstName.setText(mAnimalBean.getFirstName());
            mFirstNameKana.setText(mAnimalBean.getFirstNameKana());
            // A saved doctor is selected with the animal's contract number. With none saved the
            // first item is taken, if there is one.
            if (!CommonUtil.strIsEmpty(mAnimalBean.getPrimaryDoctorId())) {
                StaffModel.setComboBox(mDoctor, mAnimalBean.getPrimaryDoctorId(), mAnimalBean.getTargetContractNo());
            } else if (!mDoctor.getItems().isEmpty()) {
                mDoctor.getSelectionModel().select(0);
            }

            // 写真
            setPhoto();
            setDate(mCalendarPhotoDate, mPhotoDate, mAnimalBean.getPhotoDate());

            // 保険
            setInsuranceToComponent();

            // カルテ停止・死亡
            mKarteStop.setSelected(mAnimalBean.getStopFlag() == 1);
            // Stop date and reason are filled first, and then the stop checkbox state decides
            // whether they are enabled.
            setDate(mCalendarKarteStop, mKarteStopDate, mAnimalBean.getStopDate());
            selectMasterCombo(mKarteStopReason, "suspension", mAnimalBean.getStopReason());
            setKarteStopDisable();
            setDate(mCalendarDemise, mDemiseDate, mAnimalBean.getDemiseDate());

            // 動物種・品種・毛色
            selectMasterCombo(mAnimalSpecies, "species", mAnimalBean.getSpecies());
            // setSpecies rebuilds the variety and coat color candidates for the selected species
            // and clears their text. It must run after the species is selected and before the
            // saved labels are written back just below.
            setSpecies();
            String speciesId = getSelectedSpeciesId();
            // The saved variety ID is turned back into its label through the cached list of the
            // selected species. An unknown ID or ID 0 shows an empty text.
            mAnimalVariety.setText(getMasterItemLabel("variety" + speciesId, mAnimalBean.getVariety()));
            mAnimalFurColor.setText(getMasterItemLabel("coatColor" + speciesId, mAnimalBean.getFurColor()));

            // 性別・体格・性格・入手経路
            selectMasterCombo(mAnimalSex, "sex", mAnimalBean.getSex());
            selectMasterCombo(mAnimalSize, "size", mAnimalBean.getSize());
            selectMasterCombo(mAnimalCharacter, "personality", mAnimalBean.getCharacter());
            selectMasterCombo(mAnimalObtainRoute, "acquisition", mAnimalBean.getObtainRoute());

            // 生年月日・避妊日
            mAnimalBirthYear.setText(mAnimalBean.getBirthYear());
            // The year, month and day texts are set as stored, with no reformatting.
            mAnimalBirthMonth.setText(mAnimalBean.getBirthMonth());
            mAnimalBirthDay.setText(mAnimalBean.getBirthDay());
            mAnimalEstimateBirthDate.setSelected(mAnimalBean.getEstimateBirthDate() == 1);
            mAnimalBirthControlYear.setText(mAnimalBean.getBirthControlYear());
            mAnimalBirthControlMonth.setText(mAnimalBean.getBirthControlMonth());
            mAnimalBirthControlDay.setText(mAnimalBean.getBirthControlDay());
            mAnimalEstimateBirthControlDate.setSelected(mAnimalBean.getEstimateBirthControlDate() == 1);
            // The age listeners are attached only in setEventToComponent, so the age is computed
            // once here from the loaded date.
            setAnimalAge();

            // マイクロチップ
            String microchipId = mAnimalBean.getMicrochipId() == null ? "" : mAnimalBean.getMicrochipId();
            // A stored chip ID is shown as its first three characters plus the rest. For example,
            // "ABC12345" becomes "ABC" and "12345". getAnimalInfo joins the two fields back
            // together.
            if (microchipId.length() > 3) {
                mAnimalMicrochipId1.setText(microchipId.substring(0, 3));
                mAnimalMicrochipId2.setText(microchipId.substring(3));
            } else {
                mAnimalMicrochipId1.setText(microchipId);
                mAnimalMicrochipId2.setText("");
            }
            setDate(mCalendarMicrochip, mAnimalMicrochipDate, mAnimalBean.getMicrochipDate());

            // 動物属性
            PatientPropertyModel.setComboBox(mAnimalType1, mAnimalBean.getType1(), mAnimalBean.getTargetContractNo());
            // Each attribute combo is selected with the animal's contract number, as the doctor
            // combo is.
            PatientPropertyModel.setComboBox(mAnimalType2, mAnimalBean.getType2(), mAnimalBean.getTargetContractNo());
            PatientPropertyModel.setComboBox(mAnimalType3, mAnimalBean.getType3(), mAnimalBean.getTargetContractNo());
        } finally {
            mCalendarFlag = false;
        }
    }

    /**
     * 日付をテキストとカレンダーに設定する（nullは空欄）。
     */
    private void setDate(PopUpCalendar calendar, TextField textField, Date date) {
        // A null date clears both the text and the calendar, through clearDate.
        if (date == null) {
            clearDate(calendar, textField);
        } else {
            // The calendar value is set first. Its listener writes the text in Common_Date_Format,
            // and the line below then overwrites it in mFormatStr, so the explicit text is the one
            // that stays.
            calendar.setValue(date);
            textField.setText(new SimpleDateFormat(mFormatStr, KikiApplication.Message.getLocale()).format(date));
        }
    }

    /**
     * テキストの日付を取得する（空欄・不正はnull）。
     */
    private Date getDate(TextField textField) {
        // An empty text gives null without parsing. Otherwise the text is parsed with the same
        // mFormatStr that setDate writes.
        if (CommonUtil.strIsEmpty(textField.getText())) {
            return null;
        }
        return CommonUtil.ConvertStringToDate(mFormatStr, textField.getText());
    }

    /**
     * マスタのコンボボックスで項目を選択する（一覧に無い項目はマスタから追加して選択）。
     */
    private void selectMasterCombo(javafx.scene.control.ComboBox<ComboBoxBean> comboBox, String category, int itemId)
            throws Exception {
        // With an empty combo there is nothing to select, which happens when its master failed to
        // load.
        if (comboBox.getItems().isEmpty()) {
            return;
        }
        // Item ID 0 means nothing stored, so the first entry is selected.
        if (itemId == 0) {
            comboBox.getSelectionModel().select(0);
            return;
        }
        // Other IDs go to MasterModel.setComboBox with the animal's contract number.
        MasterModel.setComboBox(comboBox, category, itemId, mAnimalBean.getTargetContractNo());
    }

    /**
     * 品種・毛色のラベルを取得する。
     */
    private String getMasterItemLabel(String key, int itemId) {
        ArrayList<MasterItemBean> list = mSuggestMap.get(key);
        // An empty text comes back when the species has no cached list (for example the key
        // "variety" with no ID) or when no item is stored.
        if (list == null || itemId == 0) {
            return "";
        }
        for (MasterItemBean bean : list) {
            // Only an ID that is found and is not the not-selected ID gives its label. Otherwise
            // the text stays empty.
            if (bean.getItemId() == itemId && !CommonUtil.isItemIdNotSelected(itemId)) {
                return bean.getLabel();
            }
        }
        return "";
    }

    /**
     * 選択中の動物種の項目ID（文字列）
     */
    private String getSelectedSpeciesId() {
        ComboBoxBean bean = mAnimalSpecies.getSelectionModel().getSelectedItem();
        // With nothing selected this returns "", so the keys built from it ("variety",
        // "coatColor") find no list.
        return bean == null ? "" : String.valueOf(bean.getItemId());
    }

    /**
     * 動物種に応じて品種・毛色の候補を設定する。
     */
    private void setSpecies() {
        // Old candidates and text are cleared first, so a species change never leaves a variety of
        // the previous species in the field.
        mAnimalVariety.clearItem();
        mAnimalVariety.setText("");
        mAnimalFurColor.clearItem();
        mAnimalFurColor.setText("");

        ComboBoxBean species = mAnimalSpecies.getSelectionModel().getSelectedItem();
        // With no species, or the not-selected species, both suggestion fields are disabled and
        // stay empty.
        boolean notSelected = species == null || CommonUtil.isItemIdNotSelected(species.getItemId());
        mAnimalVariety.setDisable(notSelected);
        mAnimalFurColor.setDisable(notSelected);
        if (notSelected) {
            return;
        }
        ArrayList<MasterItemBean> varietyList = mSuggestMap.get("variety" + species.getItemId());
        if (varietyList != null) {
            for (MasterItemBean bean : varietyList) {
                // The not-selected entries of the master lists are left out of the candidates.
                if (!CommonUtil.isItemIdNotSelected(bean.getItemId())) {
                    mAnimalVariety.addData(new ComboBoxBean(bean.getItemId(), bean.getLabel()));
                }
            }
        }
        ArrayList<MasterItemBean> furColorList = mSuggestMap.get("coatColor" + species.getItemId());
        if (furColorList != null) {
            for (MasterItemBean bean : furColorList) {
                if (!CommonUtil.isItemIdNotSelected(bean.getItemId())) {
                    mAnimalFurColor.addData(new ComboBoxBean(bean.getItemId(), bean.getLabel()));
                }
            }
        }
    }

    /**
     * 写真を表示する。
     */
    private void setPhoto() {
        Image image = null;
        if (!CommonUtil.strIsEmpty(mAnimalBean.getPhotoId())) {
            // When the stored photo cannot be loaded, the error is only logged. The placeholder is
            // shown as if there were no photo.
            try {
                image = mPhotoModel.getPhotoImage(mAnimalBean.getTargetContractNo(), mAnimalBean.getPhotoId());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailReadFile"), e.getMessage(), e);
            }
        }
        // Without a photo the delete button is disabled, so there is nothing to delete.
        if (image == null) {
            mPhoto.setImage(new Image(AnimalRegistView.class.getResource("image/nophoto-mini.png").toString()));
            mPhotoDeleteButton.setDisable(true);
        } else {
            mPhoto.setImage(image);
            mPhotoDeleteButton.setDisable(false);
        }
    }

    /**
     * 保険情報を画面に設定する。
     */
    private void setInsuranceToComponent() {
        // 動物の保険加入状況 0:未加入 1:アニコム 2:アイペット 3:ソニー（-1:未選択）
        switch (mAnimalBean.getStatus()) {
            case 0:
                mHokenStatus1.setSelected(true);
                break;
            case 1:
                mHokenStatus2.setSelected(true);
                break;
            case 2:
                mHokenStatus3.setSelected(true);
                break;
            case 3:
                mHokenStatus4.setSelected(true);
                break;
            default:
                break;
        }
        // The name combo's items depend on which radio is selected (radio 4 takes its own list),
        // so they are built after the status radio is set.
        setInsuranceNameItems();
        // The stored product or plan ID is selected after the items exist. An ID not in the list
        // leaves index 0, the not-selected entry.
        selectInsurance(mAnimalBean.getCommodityName());

        mHokenContractName.setText(mAnimalBean.getContractName());
        mHokenPolicyNum.setText(mAnimalBean.getPolicyNumber());
        setDate(mCalendarBirth, mHokenBirthDay, mAnimalBean.getBirthDate());
        setDate(mCalendarStart, mHokenStartDate, mAnimalBean.getStartDate());
        setDate(mCalendarEnd, mHokenEndDate, mAnimalBean.getEndDate());
        // The enabled state is applied last, from the radio that was just selected.
        setInsuranceDisable();
    }

    /**
     * 保険加入状況に応じて商品名・プランのコンボボックスを設定する。
     */
    private void setInsuranceNameItems() {
        // Both combos are refilled from scratch and reset to index 0, so a status change drops the
        // earlier choice of product or plan.
        mHokenName.getItems().clear();
        mHokenPlan.getItems().clear();
        // Radio 4 uses its own product list, and every other state uses the radio 2 list. The plan
        // combo always gets the radio 3 list.
        for (String[] item : mHokenStatus4.isSelected() ? mHokenNameList_Sony : mHokenNameList_Anicom) {
            mHokenName.getItems().add(item[1]);
        }
        for (String[] item : mHokenPlanList) {
            mHokenPlan.getItems().add(item[1]);
        }
        mHokenName.getSelectionModel().select(0);
        mHokenPlan.getSelectionModel().select(0);
    }

    /**
     * 保険マスタ項目IDの保険を選択する。
     */
    private void selectInsurance(int commodityName) {
        String id = String.valueOf(commodityName);
        // Radio 3 stores a plan ID, and the other statuses store a product ID, so the search runs
        // in the list the save reads from. The loop does not stop at a match, so the last matching
        // index is selected.
        if (mHokenStatus3.isSelected()) {
            for (int i = 0; i < mHokenPlanList.size(); i++) {
                if (mHokenPlanList.get(i)[0].equals(id)) {
                    mHokenPlan.getSelectionModel().select(i);
                }
            }
        } else {
            ArrayList<String[]> list = mHokenStatus4.isSelected() ? mHokenNameList_Sony : mHokenNameList_Anicom;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i)[0].equals(id)) {
                    mHokenName.getSelectionModel().select(i);
                }
            }
        }
    }

    /**
     * 保険加入状況に応じて保険項目の活性を切り替える。
     */
    private void setInsuranceDisable() {
        // Radios 2 to 4 count as insured. Radio 1 or no selection disables every contract field.
        boolean insured = mHokenStatus2.isSelected() || mHokenStatus3.isSelected() || mHokenStatus4.isSelected();
        // Product name is enabled for radios 2 and 4, and the plan only for radio 3, matching what
        // getAnimalInfo reads for each status.
        mHokenName.setDisable(!(mHokenStatus2.isSelected() || mHokenStatus4.isSelected()));
        mHokenPlan.setDisable(!mHokenStatus3.isSelected());
        mHokenContractName.setDisable(!insured);
        mQuoteKeeperNameButton.setDisable(!insured);
        mHokenPolicyNum.setDisable(!insured);
        mHokenBirthDay.setDisable(!insured);
        mQuoteBirthDayButton.setDisable(!insured);
        mHokenStartDate.setDisable(!insured);
        mHokenEndDate.setDisable(!insured);
        mOneYearButton.setDisable(!insured);
        // The renewal button also needs modify mode (106), because it extends an end date that is
        // already saved.
        mContinuousUpdateButton.setDisable(!insured || mDispId != 106);
        mCalendarBirth.setDisable(!insured);
        mCalendarStart.setDisable(!insured);
        mCalendarEnd.setDisable(!insured);
    }

    /**
     * カルテ停止に応じて停止日・停止理由の活性を切り替える。
     */
    private void setKarteStopDisable() {
        // Unchecking the stop box disables the date and reason. getAnimalInfo then stores no date
        // and reason 0, whatever the fields hold.
        boolean stop = mKarteStop.isSelected();
        mKarteStopDate.setDisable(!stop);
        mCalendarKarteStop.setDisable(!stop);
        mKarteStopReason.setDisable(!stop);
    }

    /**
     * 契約者に応じたカルテ番号の接頭辞を表示する。
     */
    private void setKarteNoPrefix() {
        CentralizedCustomerBean bean = mTargetContractNo.getSelectionModel().getSelectedItem();
        // With no contract or no prefix on it, the prefix is empty. mPreKarteNoPrefix keeps the
        // value last shown.
        String prefix = bean == null || bean.getKarteNoPrefix() == null ? "" : bean.getKarteNoPrefix();
        mKarteNoPrefix.setText(prefix);
        mPreKarteNoPrefix = prefix;
    }

    /**
     * 生年月日から年齢を表示する。
     */
    private void setAnimalAge() {
        // A throwaway bean carries the three texts, only so that AnimalModel.getAnimaAgeString can
        // compute from them.
        AnimalBean bean = new AnimalBean();
        bean.setBirthYear(mAnimalBirthYear.getText());
        bean.setBirthMonth(mAnimalBirthMonth.getText());
        bean.setBirthDay(mAnimalBirthDay.getText());
        String age = null;
        // The age is computed only when checkDateFormat accepts the three parts. A runtime error
        // during the calculation also leaves the age empty.
        if (CommonUtil.checkDateFormat(bean.getBirthYear(), bean.getBirthMonth(), bean.getBirthDay())) {
            try {
                age = AnimalModel.getAnimaAgeString(bean);
            } catch (RuntimeException e) {
                age = null;
            }
        }
        mAnimalAge.setText(age == null ? "" : age);
    }

    /**
     * 画面項目のイベントを設定する。
     */
    private void setEventToComponent() {
        mAnimalSpecies.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // A species change rebuilds the variety and coat color candidates and empties both
                // texts.
                setSpecies();
            }
        });
        // This listener is added after loading, but it still checks mCalendarFlag, which
        // setValueToComponent raises while it fills the form.
        mHokenStatusGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (mCalendarFlag) {
                return;
            }
            // mStatusFlag is raised on a user status change. The combos are rebuilt to index 0 and
            // the enabled state follows the new radio.
            mStatusFlag = true;
            setInsuranceNameItems();
            setInsuranceDisable();
        });
        // The stop box, the contract and the three birth date fields each re-run their dependent
        // display on every change.
        mKarteStop.selectedProperty().addListener((observable, oldValue, newValue) -> setKarteStopDisable());
        mTargetContractNo.valueProperty().addListener((observable, oldValue, newValue) -> setKarteNoPrefix());
        // One listener serves year, month and day, so the age follows each key typed in any of
        // them.
        ChangeListener<String> ageListener = (observable, oldValue, newValue) -> setAnimalAge();
        mAnimalBirthYear.textProperty().addListener(ageListener);
        mAnimalBirthMonth.textProperty().addListener(ageListener);
        mAnimalBirthDay.textProperty().addListener(ageListener);
    }

    /**
     * 写真選択ボタン押下
     * @param event ActionEvent
     */
    public void onClickPhotoChoiceButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPhotoChoiceButton));

        FileChooser fc = new FileChooser();
        fc.setTitle(KikiApplication.Message.getMessage("Common_FileSelect"));
        // The dialog opens in the user's home folder and offers only jpg, jpeg and png files.
        fc.setInitialDirectory(new File(System.getProperty("user.home")));
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("Image Files(*.jpg, *.jpeg, *.png)", "*.jpg", "*.jpeg", "*.png"));
        File file = fc.showOpenDialog(KikiApplication.getStage("mainStage"));
        if (file != null) {
            // The name is checked again after the dialog, lowercased, so ".JPG" is accepted and
            // any other extension is refused with a message.
            String name = file.getName().toLowerCase();
            if (!(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("AnimalRegist_ExtensionTypeError"));
            } else {
                try {
                    // The image is read before any state changes. A file that fails to load leaves
                    // the previous photo and mPhotoPath as they were.
                    ImageUtil imageUtil = new ImageUtil(file.toPath());
                    mPhoto.setImage(imageUtil.getImage());
                    // The file is only remembered here. saveAnimalPhoto reads and uploads it when
                    // the animal is saved.
                    mPhotoPath = file.toPath();
                    mPhotoModified = true;
                    mPhotoDeleteButton.setDisable(false);
                    // A new photo with no photo date gets today. An existing date is kept.
                    if (CommonUtil.strIsEmpty(mPhotoDate.getText())) {
                        setDate(mCalendarPhotoDate, mPhotoDate, new Date());
                    }
                } catch (Exception e) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailReadFile"), e.getMessage(), e);
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailReadFile"));
                }
            }
        }

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPhotoChoiceButton));
    }

    /**
     * 写真削除ボタン押下
     * @param event ActionEvent
     */
    public void onClickPhotoDeleteButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPhotoDeleteButton));

        // The stage is created before the dialog, because the confirm action closes whatever
        // mDialogStage holds.
        mDialogStage = new Stage();
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                mDialogStage.close();
                // Deleting is only remembered. mPhotoPath null with mPhotoModified true makes
                // saveAnimalPhoto clear the photo ID and logically delete the old photo on save.
                mPhotoPath = null;
                mPhotoModified = true;
                mPhoto.setImage(new Image(AnimalRegistView.class.getResource("image/nophoto-mini.png").toString()));
                mPhotoDeleteButton.setDisable(true);
                clearDate(mCalendarPhotoDate, mPhotoDate);
                // The END audit line is written only when the user confirms. A refusal leaves only
                // the START line.
                LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPhotoDeleteButton));
            }
        };
        confirmDialog("mainStage", mDialogStage, KikiApplication.Message.getMessage("AnimalRegist_PhotoDelete"), action);
    }

    /**
     * カルテ番号最大値取得ボタン押下：次のカルテ番号を採番して表示する。
     * 一連番号が入力済みならその二連番号の次、未入力なら一連番号の次を表示する。
     * @param event ActionEvent
     */
    public void onClickGetMaxKarteNo(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mGetMaxKarteNo));

        String targetContractNo = getSelectedTargetContractNo();
        String karteNoFirst = mKarteNoFirst.getText();
        // A first number that is not all digits is sent as "". As the method comment says, the
        // model then gives the next first number instead of the next second number.
        if (!karteNoFirst.matches("^[0-9]+$")) {
            karteNoFirst = "";
        }
        KarteNumberingModel model = new KarteNumberingModel();
        // The result overwrites both chart fields. Nothing is stored until the animal is saved,
        // when registKarteNumbering records the number.
        KarteNumberingBean karteNumberingBean = model.getMaxKarteNo(targetContractNo, karteNoFirst);
        mKarteNoFirst.setText(String.valueOf(karteNumberingBean.getKarteNoFirstNumber()));
        mKarteNoSecond.setText(String.valueOf(karteNumberingBean.getKarteNoSecondNumber()));

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mGetMaxKarteNo),
                "karteNo=" + mKarteNoFirst.getText() + "-" + mKarteNoSecond.getText());
    }

    /**
     * 飼い主名引用ボタン押下：保険契約者名に飼い主名を設定する。
     * @param event ActionEvent
     */
    public void onClickQuoteKeeperNameButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mQuoteKeeperNameButton));
        // The keeper's family and first name are joined with the Common_NameSeparator text, as in
        // the keeper name label.
        mHokenContractName.setText(mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator")
                + mKeeperBean.getFirstName());
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mQuoteKeeperNameButton));
    }

    /**
     * 生年月日引用ボタン押下：保険の生年月日に動物の生年月日を設定する。
     * @param event ActionEvent
     */
    public void onClickQuoteBirthDayButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mQuoteBirthDayButton));
        // Only a four-digit year with non-empty month and day that checkDateFormat accepts is
        // copied. Anything else leaves the insurance birth date unchanged.
        if (mAnimalBirthYear.getText().length() == 4 && mAnimalBirthMonth.getText().length() > 0
                && mAnimalBirthDay.getText().length() > 0
                && CommonUtil.checkDateFormat(mAnimalBirthYear.getText(), mAnimalBirthMonth.getText(), mAnimalBirthDay.getText())) {
            Calendar cal = Calendar.getInstance();
            // clear() zeroes the time fields, so the copied date falls at midnight. The month is
            // given as month minus one, because Calendar counts months from 0.
            cal.clear();
            cal.set(Integer.parseInt(mAnimalBirthYear.getText()), Integer.parseInt(mAnimalBirthMonth.getText()) - 1,
                    Integer.parseInt(mAnimalBirthDay.getText()));
            setDate(mCalendarBirth, mHokenBirthDay, cal.getTime());
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mQuoteBirthDayButton));
    }

    /**
     * 1年ボタン押下：契約期間の終了日を開始日の1年後の前日にする（開始日が空なら今日から）。
     * @param event ActionEvent
     */
    public void onClickOneYearButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mOneYearButton));
        Date start = getDate(mHokenStartDate);
        // With no start date, today becomes the start and is written into the start field as well.
        if (start == null) {
            start = new Date();
            setDate(mCalendarStart, mHokenStartDate, start);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        // One year on, then one day back. A start on the 1st of a month ends on the last day of
        // the previous month a year later. A start on 29 February goes to 28 February and ends on
        // the 27th.
        cal.add(Calendar.YEAR, 1);
        cal.add(Calendar.DATE, -1);
        setDate(mCalendarEnd, mHokenEndDate, cal.getTime());
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mOneYearButton));
    }

    /**
     * 一括更新ボタン押下：契約期間を次の1年に更新する（開始日＝終了日の翌日）。
     * @param event ActionEvent
     */
    public void onClickContinuousUpdateButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mContinuousUpdateButton));
        Date end = getDate(mHokenEndDate);
        // Without an end date nothing changes.
        if (end != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(end);
            // The new start is the day after the old end. The same Calendar is moved on from that
            // start below, so the new end is one year after the new start, minus one day.
            cal.add(Calendar.DATE, 1);
            setDate(mCalendarStart, mHokenStartDate, cal.getTime());
            cal.add(Calendar.YEAR, 1);
            cal.add(Calendar.DATE, -1);
            setDate(mCalendarEnd, mHokenEndDate, cal.getTime());
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mContinuousUpdateButton));
    }

    /**
     * 避妊日 当日ボタン押下
     * @param event ActionEvent
     */
    public void onClickBirthControlTodayButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mBirthControlTodayButton));
        // The calendar is set to today, and the three fields are also written directly, so they
        // hold today's date whether or not its listener ran.
        mCalendarBirthControl.setValue(new Date());
        Calendar cal = Calendar.getInstance();
        mAnimalBirthControlYear.setText(String.format("%04d", cal.get(Calendar.YEAR)));
        mAnimalBirthControlMonth.setText(String.format("%02d", cal.get(Calendar.MONTH) + 1));
        mAnimalBirthControlDay.setText(String.format("%02d", cal.get(Calendar.DATE)));
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mBirthControlTodayButton));
    }

    /**
     * マイクロチップ 当日ボタン押下
     * @param event ActionEvent
     */
    public void onClickAnimalMicrochipDateTodayButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAnimalMicrochipDateTodayButton));
        setDate(mCalendarMicrochip, mAnimalMicrochipDate, new Date());
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnimalMicrochipDateTodayButton));
    }

    /**
     * 登録（保存）ボタン押下：入力チェックの後、動物情報をクラウドとDBに保存する。
     * @param event ActionEvent
     */
    public void onClickRegistButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRegistButton),
                "animalId=" + mAnimalBean.getId());

        // The duplicate chart number check runs only when validate found no errors. Otherwise
        // those errors are shown on their own.
        ArrayList<String> msgList = validate();
        if (msgList.isEmpty()) {
            // カルテ番号の重複チェック
            String karteNoFirst = mKarteNoFirst.getText();
            String karteNoSecond = mKarteNoSecond.getText();
            // A change of the first number, the second number or the selected contract counts as a
            // change. Together with the online state and a non-empty first number, this decides
            // whether PCS is asked.
            boolean karteNoChanged = !karteNoFirst.equals(mBeforeKarteNoFirst) || !karteNoSecond.equals(mBeforeKarteNoSecond)
                    || !getSelectedTargetContractNo().equals(mBeforeTargetContractNo);
            if (karteNoChanged && !KikiApplication.isOfflineMode() && karteNoFirst.length() > 0) {
                try {
                    // The animal's own ID is passed, so its own stored number does not count as a
                    // duplicate.
                    if (mAnimalModel.checkKarteNoExists(getSelectedTargetContractNo(), karteNoFirst, karteNoSecond,
                            mAnimalBean.getId())) {
                        msgList.add(KikiApplication.Message.getMessage("AnimalRegist_KarteNoDuplicateError"));
                    }
                } catch (ApiException e) {
                    // When PCS cannot be reached, the save is abandoned with a communication error
                    // and nothing is written.
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"),
                            e.getMessage(), e);
                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
                    return;
                }
            }
        }
        if (!msgList.isEmpty()) {
            // Every message gets a "●" mark on its own line. For example, ["A", "B"] is shown as
            // "●A", a line break, then "●B".
            alertDialog("mainStage", "●" + CommonUtil.implode("\n●", msgList));
            return;
        }

        // The form is copied into mAnimalBean only after all checks pass, so a refused save leaves
        // the bean as loaded.
        getAnimalInfo();
        String animalId = animalRegist();

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRegistButton),
                "animalId=" + (animalId == null ? "" : animalId));
    }

    /**
     * 選択中の契約者（主治医）の契約番号
     */
    private String getSelectedTargetContractNo() {
        CentralizedCustomerBean bean = mTargetContractNo.getSelectionModel().getSelectedItem();
        // With no contract selected, or one without a number, the animal's current contract number
        // is used, and "" when that is null too.
        if (bean == null || CommonUtil.strIsEmpty(bean.getContractNo())) {
            return mAnimalBean.getTargetContractNo() == null ? "" : mAnimalBean.getTargetContractNo();
        }
        return bean.getContractNo();
    }

    /**
     * 画面の入力値を動物情報Beanに設定する。
     */
    private void getAnimalInfo() {
        // The keeper and contract are set again on each save, so a contract change in the combo
        // moves the animal.
        mAnimalBean.setKeeperId(mKeeperBean.getId());
        mAnimalBean.setTargetContractNo(getSelectedTargetContractNo());

        // カルテ
        mAnimalBean.setFirstVisitedDate(getDate(mFirstVisitedDate));
        mAnimalBean.setKarteNoFirst(mKarteNoFirst.getText());
        // The numeric copy of the first number is used for search and for numbering. "00123" gives
        // 123. Text that is not 1 to 9 digits gives 0, and 9 digits stay within int range.
        mAnimalBean.setSearchKarteNoFirst(mKarteNoFirst.getText().matches("^[0-9]{1,9}$")
                ? Integer.parseInt(mKarteNoFirst.getText()) : 0);
        mAnimalBean.setKarteNoSecond(mKarteNoSecond.getText());
        mAnimalBean.setFirstName(mFirstName.getText());
        mAnimalBean.setFirstNameKana(mFirstNameKana.getText());
        ComboBoxBean doctor = mDoctor.getSelectionModel().getSelectedItem();
        mAnimalBean.setPrimaryDoctorId(doctor == null || doctor.getId() == null ? "" : doctor.getId());
        mAnimalBean.setPhotoDate(getDate(mPhotoDate));

        // 保険
        int status = -1;
        // Radio 1 saves status 0 and radios 2 to 4 save 1 to 3. With no radio the status is -1 and
        // the product ID stays 0.
        int commodityName = 0;
        if (mHokenStatus1.isSelected()) {
            status = 0;
        } else if (mHokenStatus2.isSelected()) {
            status = 1;
            // The selected combo index is looked up in the list the combo was built from, and its
            // ID at element 0 is parsed as the product ID.
            commodityName = Integer.parseInt(mHokenNameList_Anicom.get(mHokenName.getSelectionModel().getSelectedIndex())[0]);
        } else if (mHokenStatus3.isSelected()) {
            status = 2;
            // Radio 3 reads its ID from the plan list and plan combo instead of the product name.
            commodityName = Integer.parseInt(mHokenPlanList.get(mHokenPlan.getSelectionModel().getSelectedIndex())[0]);
        } else if (mHokenStatus4.isSelected()) {
            status = 3;
            commodityName = Integer.parseInt(mHokenNameList_Sony.get(mHokenName.getSelectionModel().getSelectedIndex())[0]);
        }
        mAnimalBean.setStatus(status);
        mAnimalBean.setCommodityName(commodityName);
        // Contract name, policy number and the three dates are kept only for an insured status
        // (above 0). Otherwise they are blanked, so stale values are not saved.
        if (status > 0) {
            mAnimalBean.setContractName(mHokenContractName.getText());
            mAnimalBean.setPolicyNumber(mHokenPolicyNum.getText());
            mAnimalBean.setBirthDate(getDate(mHokenBirthDay));
            mAnimalBean.setStartDate(getDate(mHokenStartDate));
            mAnimalBean.setEndDate(getDate(mHokenEndDate));
        } else {
            mAnimalBean.setContractName("");
            mAnimalBean.setPolicyNumber("");
            mAnimalBean.setBirthDate(null);
            mAnimalBean.setStartDate(null);
            mAnimalBean.setEndDate(null);
        }
        // 保険に加入していれば事前登録ではない
        mAnimalBean.setPreRegist(0);

        // カルテ停止・死亡
        mAnimalBean.setStopFlag(mKarteStop.isSelected() ? 1 : 0);
        // Date and reason are stored only while the stop box is checked. Otherwise the date is
        // null and the reason is 0.
        mAnimalBean.setStopDate(mKarteStop.isSelected() ? getDate(mKarteStopDate) : null);
        mAnimalBean.setStopReason(mKarteStop.isSelected() ? getSelectedItemId(mKarteStopReason) : 0);
        mAnimalBean.setDemiseDate(getDate(mDemiseDate));

        // 動物種・品種・毛色
        int species = getSelectedItemId(mAnimalSpecies);
        mAnimalBean.setSpecies(species);
        // When no candidate was picked, or the text is empty, the ID is looked up from the typed
        // text for the species. Otherwise the picked candidate's item ID is used.
        mAnimalBean.setVariety(mAnimalVariety.getComboBoxBean() == null || mAnimalVariety.getText().isEmpty()
                ? getVarietyId(String.valueOf(species), mAnimalVariety.getText())
                : mAnimalVariety.getComboBoxBean().getItemId());
        mAnimalBean.setFurColor(mAnimalFurColor.getComboBoxBean() == null || mAnimalFurColor.getText().isEmpty()
                ? getFurColorId(String.valueOf(species), mAnimalFurColor.getText())
                : mAnimalFurColor.getComboBoxBean().getItemId());
        // A negative ID from that lookup is stored as 0, the same as no variety. The same holds
        // for coat color below.
        if (mAnimalBean.getVariety() < 0) {
            mAnimalBean.setVariety(0);
        }
        if (mAnimalBean.getFurColor() < 0) {
            mAnimalBean.setFurColor(0);
        }
        mAnimalBean.setSex(getSelectedItemId(mAnimalSex));
        mAnimalBean.setSize(getSelectedItemId(mAnimalSize));
        mAnimalBean.setCharacter(getSelectedItemId(mAnimalCharacter));
        mAnimalBean.setObtainRoute(getSelectedItemId(mAnimalObtainRoute));

        // 生年月日・避妊日
        mAnimalBean.setBirthYear(mAnimalBirthYear.getText());
        // 月・日は2桁で保存する（年月日をつないでyyyyMMddで読むため）
        mAnimalBean.setBirthMonth(twoDigits(mAnimalBirthMonth.getText()));
        mAnimalBean.setBirthDay(twoDigits(mAnimalBirthDay.getText()));
        mAnimalBean.setEstimateBirthDate(mAnimalEstimateBirthDate.isSelected() ? 1 : 0);
        mAnimalBean.setBirthControlYear(mAnimalBirthControlYear.getText());
        mAnimalBean.setBirthControlMonth(mAnimalBirthControlMonth.getText());
        mAnimalBean.setBirthControlDay(mAnimalBirthControlDay.getText());
        mAnimalBean.setEstimateBirthControlDate(mAnimalEstimateBirthControlDate.isSelected() ? 1 : 0);

        // マイクロチップ（後半が空欄の場合、ヒント文字列は未入力扱い）
        String microchipId1 = mAnimalMicrochipId1.getText();
        // When the second field is empty and the first still holds the hint text, the chip ID is
        // stored empty instead of as the hint.
        if (mAnimalMicrochipId2.getText().isEmpty()
                && microchipId1.equals(KikiApplication.Message.getMessage("AnimalRegist_Hint_AnimalMicrochipIDFirst"))) {
            microchipId1 = "";
        }
        // The two parts are joined without a separator, which undoes the split made in
        // setValueToComponent.
        mAnimalBean.setMicrochipId(microchipId1 + mAnimalMicrochipId2.getText());
        mAnimalBean.setMicrochipDate(getDate(mAnimalMicrochipDate));

        // 動物属性
        mAnimalBean.setType1(getSelectedItemId(mAnimalType1));
        mAnimalBean.setType2(getSelectedItemId(mAnimalType2));
        mAnimalBean.setType3(getSelectedItemId(mAnimalType3));
    }

    /**
     * 1桁の月・日を2桁にする（空欄はそのまま）
     */
    private static String twoDigits(String value) {
        // Only a single character is padded. "7" becomes "07", while "", "12" and longer texts are
        // returned unchanged.
        return value.length() == 1 ? "0" + value : value;
    }

    /**
     * コンボボックスで選択中の項目ID（未選択は0）
     */
    private int getSelectedItemId(javafx.scene.control.ComboBox<ComboBoxBean> comboBox) {
        ComboBoxBean bean = comboBox.getSelectionModel().getSelectedItem();
        // No selection gives 0, the value the loading code treats as nothing stored.
        return bean == null ? 0 : bean.getItemId();
    }

    /**
     * 動物情報（写真・カルテ採番を含む）をクラウドとDBに保存し、連動処理の後に次画面へ遷移する。
     *
     * @return 保存した動物ID。失敗した場合はnull
     */
    private String animalRegist() {
        // The old photo ID is taken before saveAnimalPhoto replaces it, so that photo can be
        // logically deleted.
        String oldPhotoId = mAnimalBean.getPhotoId();
        try {
            // An animal with no ID yet is new, and one with an ID is a modification.
            if (CommonUtil.strIsEmpty(mAnimalBean.getId())) {
                // 新規登録
                if (KikiApplication.isOfflineMode()) {
                    // Offline the ID is a local UUID, and the created and updated metadata is set
                    // locally.
                    mAnimalBean.setId(CommonUtil.createUuid());
                    setMetaData(mAnimalBean, true);
                } else {
                    // Online, PCS creates the record and its "__id" becomes the animal ID used for
                    // the photo, the local row and the prevent info.
                    JSONObject json = mAnimalModel.registAnimalInfoToPcs(mAnimalBean);
                    mAnimalBean.setId((String) json.get("__id"));
                }
                // 写真（動物IDが決まってから登録し、クラウドの動物情報に写真IDを反映する）
                if (saveAnimalPhoto(oldPhotoId) && !KikiApplication.isOfflineMode()) {
                    // A changed photo ID is sent to the PCS record just created, with the "*"
                    // ETag.
                    mAnimalModel.updateAnimalInfoToPcs(mAnimalBean, "*");
                }
                // The local row is inserted only after the PCS side, so it already holds the final
                // ID and photo ID.
                mAnimalModel.registAnimalInfo(mAnimalBean);
                // 接種歴情報（予防情報）の登録
                registPreventInfo();
            } else {
                // 修正
                saveAnimalPhoto(oldPhotoId);
                // In modify mode the photo is saved first, so the new photo ID goes out in the
                // same update.
                try {
                    if (KikiApplication.isOfflineMode()) {
                        setMetaData(mAnimalBean, false);
                    } else {
                        // The ETag loaded in updatePCStoDB goes with the update.
                        mAnimalModel.updateAnimalInfoToPcs(mAnimalBean, mEtag);
                    }
                } catch (ApiException e) {
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                    // A 412 answer from PCS is reported as an update by another user. Other errors
                    // are logged and reported as an update failure. In both cases nothing more is
                    // saved.
                    if ("412".equals(e.getCode())) {
                        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
                    } else {
                        LogUtil.getInstance().AppLog.error(
                                KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateAnimalInfo"), e.getMessage(), e);
                        alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
                    }
                    return null;
                }
                // The local row is updated from the bean converted to JSON, with the contract
                // number added, in the same way updatePCStoDB does it.
                JSONObject json = mAnimalModel.joinToJson(mAnimalBean);
                json.put("targetContractNo", mAnimalBean.getTargetContractNo());
                mAnimalModel.update(json);
            }

            // カルテ番号の採番情報
            registKarteNumbering();

            // Local changes of the animal, photo, prevent info and numbering are committed
            // together here. Any exception above rolls all of them back.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (ApiException e) {
            rollback();
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAnimalInfo"),
                    e.getMessage(), e);
            // An ApiException with code "0" is shown as a communication failure. Other codes are
            // shown as a plain registration failure.
            if ("0".equals(e.getCode())) {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication"));
            } else {
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"));
            }
            return null;
        } catch (Exception e) {
            rollback();
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailRegist"), e);
            return null;
        }

        // 連動処理
        String errorMessage = execCooperation();
        // Cooperation errors do not undo the save. They are shown first, and the dialog's OK still
        // moves on to the next screen.
        if (errorMessage.length() > 0) {
            mDialogStage = new Stage();
            alertDialog(mDialogStage, "mainStage", errorMessage, (ActionEvent e) -> {
                mDialogStage.close();
                moveNextDisp();
            });
        } else {
            moveNextDisp();
        }
        // The ID is returned after the screen change has started. The audit log writes it, and
        // null means that nothing was committed.
        return mAnimalBean.getId();
    }

    /**
     * 新規登録した動物の接種歴情報（予防情報）をクラウドとDBに登録する（予約登録の新規動物と同じ形）。
     */
    private void registPreventInfo() throws Exception {
        PreventInfoModel preventInfoModel = new PreventInfoModel(KikiApplication.getAuthInfo());
        PreventInfoBean preventInfoBean = new PreventInfoBean();
        preventInfoBean.setAnimalId(mAnimalBean.getId());
        preventInfoBean.setTargetContractNo(mAnimalBean.getTargetContractNo());
        // The prevent info record holds only the animal and its contract. Online it is created on
        // PCS first to get its "__id", and offline it is stored locally only.
        if (!KikiApplication.isOfflineMode()) {
            JSONObject json = preventInfoModel.registPreventInfoToPcs(preventInfoBean);
            preventInfoBean.setId((String) json.get("__id"));
        }
        preventInfoModel.registPreventInfo(preventInfoBean);
    }

    /**
     * オフライン時のメタデータを設定する。
     */
    private void setMetaData(AnimalBean bean, boolean isNew) {
        Date now = new Date();
        // The creator and creation time are set only for a new animal. The updater, update time
        // and contract number are set on every offline save.
        if (isNew) {
            bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
            bean.setCreatedAt(new java.sql.Timestamp(now.getTime()));
        }
        bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        bean.setUpdatedMetaData(new java.sql.Timestamp(now.getTime()));
        bean.setContractNo(KikiApplication.LoginUser.getHospitalId());
    }

    /**
     * 写真の変更をクラウドとDBに保存し、動物情報の写真IDを更新する。
     *
     * @param oldPhotoId 変更前の写真ID
     * @return 写真IDを変更した場合true
     */
    private boolean saveAnimalPhoto(String oldPhotoId) throws Exception {
        // Without a pick or a delete since loading, the photo is left alone and false is returned,
        // so no photo update is sent.
        if (!mPhotoModified) {
            return false;
        }
        String targetContractNo = mAnimalBean.getTargetContractNo();
        // 変更前の写真は論理削除
        if (!CommonUtil.strIsEmpty(oldPhotoId)) {
            // Any existing photo is logically deleted before it is replaced or removed.
            mPhotoModel.logicalDeletePhotoInfo(targetContractNo, oldPhotoId);
        }
        // A deleted photo leaves an empty photo ID but a new update date, and still counts as a
        // change.
        if (mPhotoPath == null) {
            mAnimalBean.setPhotoId("");
            mAnimalBean.setPhotoUpdateDate(new Date());
            return true;
        }
        PhotoBean photoBean = new PhotoBean();
        photoBean.setAnimalId(mAnimalBean.getId());
        photoBean.setTargetContractNo(targetContractNo);
        // The file is read again from mPhotoPath at save time, so it must still exist when the
        // user saves.
        photoBean.setFile(new ImageUtil(mPhotoPath).getByteImage());
        if (!KikiApplication.isOfflineMode()) {
            JSONObject json = mPhotoModel.registPhotoInfoToPcs(photoBean, true);
            photoBean.setId((String) json.get("__id"));
        }
        // The local photo row's ID becomes the animal's photo ID. Online this is expected to be
        // the "__id" set just before.
        String photoId = mPhotoModel.registPhotoInfo(photoBean);
        mAnimalBean.setPhotoId(photoId);
        mAnimalBean.setPhotoUpdateDate(new Date());
        return true;
    }

    /**
     * カルテ番号の一連番号が0以外の数字の場合（最大値取得・手入力とも）、その一連番号の採番情報をクラウドに登録し、
     * 二連番号が採番済みの番号を超える場合は更新する（動物の削除は採番情報があるものとして削除する）。
     */
    private void registKarteNumbering() throws Exception {
        // Numbering is recorded only online and only when the first number is numeric and
        // non-zero.
        if (mAnimalBean.getSearchKarteNoFirst() == 0 || KikiApplication.isOfflineMode()) {
            return;
        }
        KarteNumberingModel model = new KarteNumberingModel();
        KarteNumberingBean karteNumberingBean = model.getMaxKarteNo(mAnimalBean.getTargetContractNo(), mAnimalBean.getKarteNoFirst());
        // A second number that is not 1 to 9 digits is treated as 0.
        int karteNoSecond = mAnimalBean.getKarteNoSecond().matches("^[0-9]{1,9}$") ? Integer.parseInt(mAnimalBean.getKarteNoSecond()) : 0;
        // 登録済みの採番情報は、次の二連番号（採番済み＋1）未満なら更新しない
        if (!CommonUtil.strIsEmpty(karteNumberingBean.getId()) && karteNoSecond < karteNumberingBean.getKarteNoSecondNumber()) {
            return;
        }
        // Reached when no numbering record exists or the entered second number is not below the
        // stored one. For example, stored 5 with "7" entered stores 7, while "3" entered keeps 5.
        karteNumberingBean.setKarteNoFirstNumber(mAnimalBean.getSearchKarteNoFirst());
        karteNumberingBean.setKarteNoSecondNumber(karteNoSecond);
        karteNumberingBean.setKeeperId(mAnimalBean.getKeeperId());
        // A record without an ID is new and gets registered. An existing one is updated with the
        // new numbers and keeper.
        if (CommonUtil.strIsEmpty(karteNumberingBean.getId())) {
            model.registKarteNumbering(karteNumberingBean);
        } else {
            model.updateKarteNumbering(karteNumberingBean);
        }
    }

    /**
     * ロールバック
     */
    private void rollback() {
        // A failed rollback is only logged, so the caller's own error message is still shown.
        try {
            CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
        } catch (SQLException se) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
        }
    }

    /**
     * 連動処理（EPARK・VMO・予約との紐づけ）を実行する。
     *
     * @return エラーメッセージ（無い場合は空文字）
     */
    private String execCooperation() {
        // Failures of the file export are only logged and never reach the returned message.
        // Failures of the external send and the appointment link are returned.
        String errorMessage = "";

        // EPARK連動（ファイル出力）
        if ("1".equals(ConfigurationAccess.getConfig("epark_cooperate_client"))
                && !CommonUtil.strIsEmpty(ConfigurationAccess.getConfig("epark_headline_folder"))) {
            try {
                // The file is written only when its cooperation flag is "1" and an output folder
                // is configured.
                new EparkUtil().createCsv(mKeeperBean, mAnimalBean, null);
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.formatMessage("Log_FailOutputEparkFile", mAnimalBean.getId()), e.getMessage(), e);
            }
        }

        // VMO連動
        if ("1".equals(ConfigurationAccess.getConfig("vmo_cooperation_client")) && !KikiApplication.isOfflineMode()) {
            try {
                // Register mode (105) sends a new animal, and any other mode sends an update.
                // Offline nothing is sent.
                if (mDispId == 105) {
                    errorMessage = VmoUtil.sendRegistAnimal(mAnimalBean, mKeeperBean, false);
                } else {
                    errorMessage = VmoUtil.sendUpdateAnimal(mAnimalBean, mKeeperBean);
                }
            } catch (Exception e) {
                // A timeout gets its own message. Other failures get a general message, and
                // SQLException or ApiException failures are not logged here.
                if (e instanceof SocketTimeoutException) {
                    errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_ConnectionTimeOutError");
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"), e.getMessage(), e);
                } else {
                    errorMessage = KikiApplication.Message.getMessage("Error_Fail_Vmo_Message");
                    if (!(e instanceof SQLException || e instanceof ApiException)) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Vmo_Message"), e.getMessage(), e);
                    }
                }
            }
        }
        // A null result from the send counts as no error.
        if (errorMessage == null) {
            errorMessage = "";
        }

        // 予約（EPARK・ANiCOM GO）から登録した場合は、登録した動物を紐づける
        if (mDispId == 105) {
            // Only newly registered animals are linked to an appointment. A link failure is added
            // on a new line after any earlier error.
            try {
                linkAppointment();
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
                errorMessage = errorMessage + (errorMessage.isEmpty() ? "" : "\n")
                        + KikiApplication.Message.getMessage("Error_FailRegist");
            }
        }
        return errorMessage;
    }

    /**
     * 予約（EPARK・ANiCOM GO）と登録した動物を紐づける。
     */
    private void linkAppointment() throws Exception {
        // 予約同期画面（244・436）から、または予約同期画面から開いた飼い主登録（101）からの登録のみ
        if (mPreDispId != 244 && mPreDispId != 436 && mPreDispId != 101) {
            // Only a register opened from the appointment sync screens (244, 436) or from keeper
            // register (101) links an appointment. Other sources return without linking.
            return;
        }
        String eparkAppointmentId = KikiApplication.LoginUser.getShiftDisplayBean().getEparkAppointmentId();
        String anicomGoAppointmentId = KikiApplication.LoginUser.getShiftDisplayBean().getAnicomGoAppointmentId();

        // When both appointment IDs are set, the first one is used and the second is ignored.
        if (StringUtils.isNotEmpty(eparkAppointmentId)) {
            Object[] result = EparkUtil.updateLatestEparkAppointment(eparkAppointmentId);
            String eTag = (String) result[0];
            EparkAppointmentBean eparkAppointmentBean = (EparkAppointmentBean) result[1];
            // The latest appointment and its ETag are fetched first. An appointment that already
            // has an animal is not linked again, but the move to the reception list still happens.
            if (!EparkUtil.isLinkedAnimal(eparkAppointmentBean)) {
                ReceptInfoBean receptInfoBean = EparkUtil.execAnimalLink(eTag, eparkAppointmentBean, mAnimalBean.getId());
                KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(receptInfoBean);
            }
            mMoveToReceptList = true;
        } else if (StringUtils.isNotEmpty(anicomGoAppointmentId)) {
            AnicomGoAppointmentBean anicomGoAppointmentBean = new AnicomGoAppointmentModel()
                    .getAnicomGoAppointmentById(anicomGoAppointmentId, false);
            ReceptInfoBean receptInfoResultBean = new ReceptInfoBean();
            // The mail address overwrite flag from the ShiftDisplayBean is passed on. The
            // reception info comes back filled into receptInfoResultBean.
            boolean isOtherUpdate = AnicomGoUtil.execAnimalLink(anicomGoAppointmentBean,
                    KikiApplication.LoginUser.getShiftDisplayBean().getMailAddressOverwriteFlag(),
                    mAnimalBean.getId(), receptInfoResultBean, true);
            // When the link reports another update, no reception info is handed to the next
            // screen.
            KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(isOtherUpdate ? null : receptInfoResultBean);
            mMoveToReceptList = true;
        }
    }

    /**
     * 次画面（動物情報参照、予約からの登録は受付一覧）へ遷移する。
     */
    private void moveNextDisp() {
        // The next screen finds the saved animal and keeper through the ShiftDisplayBean, opened
        // as editable.
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mAnimalBean.getKeeperId());
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
        KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);

        // After an appointment link the reception list is shown instead of the animal info screen.
        if (mMoveToReceptList) {
            new ReceptListView().showReceptList();
            return;
        }
        // The flag passed on is true only when coming from modify mode (106).
        new AnimalInfoReferView().showAnimalInfoRefer(mDispId == 106);
    }

    /**
     * キャンセルボタン押下：確認の後、前の画面に戻る。
     * @param event ActionEvent
     */
    public void onClickCancelButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // Nothing happens unless the user confirms that the input may be discarded.
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                mDialogStage.close();
                backPreDisp();
            }
        };
        // The stage is set before the dialog opens, because the action closes mDialogStage.
        mDialogStage = new Stage();
        confirmDialog("mainStage", mDialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 遷移元の画面に戻る。
     */
    private void backPreDisp() {
        // The target is chosen by the screen that opened this one. Unknown sources fall to the
        // default branch.
        switch (mPreDispId) {
            case 100: // 受付一覧
                new ReceptListView().showReceptList(true);
                break;
            case 101: // 飼い主登録（飼い主は登録済み）
            case 102:
            case 104: // 飼い主情報参照
                // Keeper screens get back the keeper ID read at load time, opened as editable.
                KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mKeeperId);
                KikiApplication.LoginUser.getShiftDisplayBean().setDispReadOnlyFlag(false);
                new KeeperInfoReferView().showKeeperInfoRefer(true);
                break;
            case 110: // 一覧 検索結果
                new AnimalSearchResultView().showAnimalSearch(true);
                break;
            case 244: // E-Park予約同期
                new AnimalTyingView().showAnimaTying(true);
                break;
            case 436: // アニコムお出かけ予約同期
                new AnimalTyingForAnicomGoView().showAnimaTyingForAnicomGo(true);
                break;
            default:
                // A modify screen with a known animal goes back to that animal's info screen.
                // Everything else ends at the main menu.
                if (mDispId == 106 && mAnimalBean != null && !CommonUtil.strIsEmpty(mAnimalBean.getId())) {
                    // 動物情報参照に戻る
                    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
                    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mAnimalBean.getKeeperId());
                    new AnimalInfoReferView().showAnimalInfoRefer(true);
                } else {
                    new MainMenuView().showMainMenu();
                }
                break;
        }
    }
}
