package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.AnicomGoApiException;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnicomGoCourseInfoModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.AnicomGoUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * 予約登録・編集画面に対応するコントローラ
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {

    /**キャンセルボタン */
    @FXML
    @WindowCloseAction
    protected EnterKeyEnableButton mCancelButton;
    /**削除ボタン */
    @FXML
    private EnterKeyEnableButton mDeleteButton;
    /**コースComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalCourse;
    /**担当獣医ComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalCurrentDoctor;
    /**コース担当獣医ComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalCourseCurrentDoctor;

    
    /**予約日 */
    @FXML
    @Validate(required = true, validator=ControlValidator.DATE, labelKey="ReserveRegist_Label_ExistingAnimal_Date")
    private TextField mExistingAnimalDate;
    /**コース予約日 */
    @FXML
    @Validate(required = true, validator=ControlValidator.DATE, labelKey="ReserveRegist_Label_ExistingAnimal_Date")
    private TextField mExistingAnimalCourseDate;
    /**予約理由ComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalReason;
    /**予約理由List */
    private final ArrayList<String[]> mExistingAnimalReasonList = new ArrayList<String[]>();
    /**動物種別ComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalSpecies;
    /**コースComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCourse;
    /**担当獣医ComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCurrentDoctor;
    /**コース担当獣医ComboBox */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCourseCurrentDoctor;
    /**予約日 */
    @FXML
    @Validate(required = true, validator=ControlValidator.DATE, labelKey="ReserveRegist_Label_NewAnimal_Date")
    private TextField mNewAnimalDate;
    /**コース予約日 */
    @FXML
    @Validate(required = true, validator=ControlValidator.DATE, labelKey="ReserveRegist_Label_NewAnimal_Date")
    private TextField mNewAnimalCourseDate;
    /**飼主姓 */
    @FXML
    private TextField mNewAnimalKeeperFamilyName;
    /**飼主名 */
    @FXML
    private TextField mNewAnimalKeeperFirstName;
    /**メールアドレス */
    @FXML
    private TextField mNewAnimalEmailAddress;
    /**　予約理由ComboBox*/
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalReason;
    /**予約理由List */
    private final ArrayList<String[]> mNewAnimalReasonList = new ArrayList<String[]>();
    /**　動物種別ComboBox*/
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalSpecies;
    /**保存ボタン */
    @FXML
    private EnterKeyEnableButton mSaveButton;
    /**TabPane定義 */
    @FXML
    private TabPane mTabPane;
    /**NewAnimalTab定義 */
    @FXML
    private Tab mNewAnimalTab;
    /**表示元のID(319:新規登録) */
    private int mPopupDispId;

    /**Appointment etag情報 */
    private String mEtagForAppointment;
    /**AnicomGoAppointment etag情報 */
    private String mEtagForAnicomGoAppointment;
    /**受付情報 etag情報 */
    private String mReceptInfoEtag;
    /**予約情報INSTANCE */
    private AppointmentBean mAppointmentBean = new AppointmentBean();
    /**予約情報INSTANCE */
    private AnicomGoAppointmentBean mAnicomGoAppointmentBean = new AnicomGoAppointmentBean();
    /**受付情報INSTANCE */
    private ReceptInfoBean mReceptInfoBean = new ReceptInfoBean();

    /**閉じる時のエラーメッセージ */
    private String mCloseErrorMessage;

    /** タブの種類 */
    private static enum InputTab {
        /**
         * Appointment for a keeper who is not registered yet; edit-mode setup fills only this
         * tab's controls.
         */
        NEW_ANIMAL, // 飼い主未登録のタブ
        /**
         * Appointment for a registered keeper. Any value other than NEW_ANIMAL, including null,
         * takes the edit-mode branches for this tab.
         */
        EXISTING_ANIMAL; // 飼い主登録済みのタブ
    }

    /** 予約編集時の入力中のタブ */
    private InputTab mInputTabWhenEditing = null;

    /**
     * コース選択のComboBox生成
     */
    private void setCourseCombBoxForRegist() throws Exception {
        // Registration fills both tabs, because the user may pick either tab before saving.
        AnicomGoCourseInfoModel.initComboBox(mNewAnimalCourse);
        AnicomGoCourseInfoModel.initComboBox(mExistingAnimalCourse);
    }

    /**
     *  コース選択のComboBox生成
     */
    private void setCourseCombBoxForEdit() throws Exception {
        // Editing fills only the tab being edited, so the other tab's combo boxes stay empty.
        if (mInputTabWhenEditing == InputTab.NEW_ANIMAL) {
            AnicomGoCourseInfoModel.initComboBox(mNewAnimalCourse);
        } else {
            AnicomGoCourseInfoModel.initComboBox(mExistingAnimalCourse);
        }
    }

    /**
     * 動物種別ComboBox生成
     */
    private void setSpeciesCombBoxForRegist() throws Exception {
        MasterModel.initComboBox(mNewAnimalSpecies, "species");
        MasterModel.initComboBox(mExistingAnimalSpecies, "species");
    }

    /**
     * 動物種別ComboBox生成
     */
    private void setSpeciesCombBoxForEdit() throws Exception {
        if (mInputTabWhenEditing == InputTab.NEW_ANIMAL) {
            MasterModel.initComboBox(mNewAnimalSpecies, "species");
        } else {
            MasterModel.initComboBox(mExistingAnimalSpecies, "species");
        }
    }

    /**
     * 担当獣医ComboBox生成
     */
    private void setCurrentDoctorCombBoxForRegist() throws Exception {
        StaffModel.initComboBoxToDoctorOnly(mNewAnimalCurrentDoctor, true);
        StaffModel.initComboBoxToDoctorOnly(mNewAnimalCourseCurrentDoctor, true);
        StaffModel.initComboBoxToDoctorOnly(mExistingAnimalCurrentDoctor, true);
        StaffModel.initComboBoxToDoctorOnly(mExistingAnimalCourseCurrentDoctor, true);
    }

    /**
     * 担当獣医ComboBox生成
     */
    private void setCurrentDoctorCombBoxForEdit() throws Exception {
        // A course appointment being edited gets only the course doctor combo box; any other
        // appointment gets only the plain doctor combo box.
        if (mInputTabWhenEditing == InputTab.NEW_ANIMAL) {
            if (isUpdateOfAnicomGoAppointment()) {
                StaffModel.initComboBoxToDoctorOnly(mNewAnimalCourseCurrentDoctor, true);
            } else {
                StaffModel.initComboBoxToDoctorOnly(mNewAnimalCurrentDoctor, true);
            }
        } else {
            if (isUpdateOfAnicomGoAppointment()) {
                StaffModel.initComboBoxToDoctorOnly(mExistingAnimalCourseCurrentDoctor, true);
            } else {
                StaffModel.initComboBoxToDoctorOnly(mExistingAnimalCurrentDoctor, true);
            }
        }
    }

    /**
     * 予約理由ComboBox生成
     */
    private void setReasonCombBoxForRegist() throws Exception {
        // ComboBox生成
        MasterModel.initComboBox(mNewAnimalReason, "appointmentContent");

        // Copies each item as an {id, label} pair. Entries are appended without clearing the list,
        // so calling this more than once per controller repeats them.
        ObservableList<ComboBoxBean> newAnimalReasonList = mNewAnimalReason.getItems();

        for (ComboBoxBean currentBean : newAnimalReasonList) {
            mNewAnimalReasonList.add(new String[] {currentBean.getId(), currentBean.getLabel()});
        }

        // Same copy for the registered-keeper tab, into its own list.
        MasterModel.initComboBox(mExistingAnimalReason, "appointmentContent");

        ObservableList<ComboBoxBean> existingAnimalReasonList = mExistingAnimalReason.getItems();
 
         for (ComboBoxBean currentBean : existingAnimalReasonList) {
            mExistingAnimalReasonList.add(new String[] {currentBean.getId(), currentBean.getLabel()});
        }

        // 無しをセット
        mNewAnimalReason.setValue(new ComboBoxBean(-1, -1, ""));
        // The (-1, -1, "") bean is set only as the selected value and is never added to the items,
        // so it never reaches the copied lists.
        mExistingAnimalReason.setValue(new ComboBoxBean(-1, -1, ""));
        
    }


    /**
     * 予約理由ComboBox生成
     */
    private void setReasonCombBoxForEdit() throws Exception {
        // Only the tab being edited gets reason items; the other tab's reason list stays empty.
        if (mInputTabWhenEditing == InputTab.NEW_ANIMAL) {
            // ComboBox生成
            MasterModel.initComboBox(mNewAnimalReason, "appointmentContent");

            ObservableList<ComboBoxBean> newAnimalReasonList = mNewAnimalReason.getItems();

            for (ComboBoxBean currentBean : newAnimalReasonList) {
                mNewAnimalReasonList.add(new String[] {currentBean.getId(), currentBean.getLabel()});
            }

            // 無しをセット
            mNewAnimalReason.setValue(new ComboBoxBean(-1, -1, ""));
        } else {
            // AnicomGo予約の編集時は予約理由をセットしない
            if (!isUpdateOfAnicomGoAppointment()) {
                // ComboBox生成
                MasterModel.initComboBox(mExistingAnimalReason, "appointmentContent");
    
                // Skipped for course appointments, so mExistingAnimalReasonList stays empty and
                // the combo box keeps no value.
                ObservableList<ComboBoxBean> existingAnimalReasonList = mExistingAnimalReason.getItems();
     
                 for (ComboBoxBean currentBean : existingAnimalReasonList) {
                    mExistingAnimalReasonList.add(new String[] {currentBean.getId(), currentBean.getLabel()});
                }
    
                // 無しをセット
                mExistingAnimalReason.setValue(new ComboBoxBean(-1, -1, ""));
            }
        }
    }

    /**
     * キャンセルボタンを押下した際の処理
     * @param event アクションイベント
     */
    @FXML
    private void onClickCancelButton(final ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        final Stage dialogStage = new Stage();
        // The input is discarded only if the user confirms in dialogStage.
        final EventHandler<ActionEvent> action = confirmEvent -> _lambda$onClickCancelButton$11(dialogStage, confirmEvent);
        confirmDialog("SettingStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * 削除ボタンを押下した際の処理
     * @param event アクションイベント
     */
    @FXML
    private void onClickDeleteButton(final ActionEvent event) {
        // Records which reception and appointment ids the delete is aimed at, so the audit entry
        // can be traced. Course appointments log their own id instead of the plain appointment id.
        String message = "";
        if (isUpdateOfAnicomGoAppointment()) {
            message = "receptInfoId=" + mReceptInfoBean.getId() + ", anicomGoAppointmentId=" + mAnicomGoAppointmentBean.getId();
        } else {
            message = "receptInfoId=" + mReceptInfoBean.getId() + ", appointmentId=" + mAppointmentBean.getId();
        }
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mDeleteButton), message);
        //削除確認
        final Stage dialogStage = new Stage();
        // Deletion happens only through okAction; cancelling the dialog deletes nothing.
        final EventHandler<ActionEvent> okAction = confirmEvent -> _lambda$onClickDeleteButton$12(dialogStage, confirmEvent);
        DialogManager.confirmDialog("SettingStage", dialogStage, KikiApplication.Message.getMessage("ReserveRegist_ConfirmDelete"), okAction, null);
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mDeleteButton));
    }

    /**
     * AnicomGo予約を削除する
     * @return 正常に更新ができた場合True
     */
    private boolean deleteToAnicomGoAppointment() {

        // 更新予約情報取得
        mReceptInfoBean.setEtag(mReceptInfoEtag);
        // The ETags sent with the update let the server reject the request if either record
        // changed after this screen loaded it.
        mAnicomGoAppointmentBean.setETag(mEtagForAnicomGoAppointment);
        // Deletion is a soft delete: the flag is sent through the normal update call.
        mAnicomGoAppointmentBean.setDeleteFlag(1);
        String errorMessageId = "";

        try {
            // 予約の削除
            AnicomGoUtil.updateToAnicomGoAppointment(mAnicomGoAppointmentBean, mReceptInfoBean);

        } catch(AnicomGoApiException anicomGoEx) {
            // A 500 whose response body also carries code 500 gets the "contact manager" message;
            // any other 500 gets the generic failure message.
            if (anicomGoEx.getCode().equals(String.valueOf(500))) {
                if (String.valueOf(500).equals(CommonUtil.getApiResponseBodyCode(anicomGoEx))) {
                    errorMessageId = "Error_FailRegistContactManager";
                } else {
                    //更新失敗メッセージ
                    errorMessageId = "Error_FailRegist";
                }
            } else if (anicomGoEx.getCode().equals(String.valueOf(412))) {                
                // HTTP 412 Precondition Failed means the ETag no longer matches, so another user
                // has updated the record.
                errorMessageId = "Error_Fail_Common_Lock_Other_Update_End";
            } else {
                errorMessageId = "Error_FailRegist";
            }
        } catch(Exception e) {
            // 予約の削除失敗
            errorMessageId = "Error_FailDeleteAppointment";
        }

        // An empty message id means no exception was caught, so the deletion succeeded.
        if(!CommonUtil.strIsEmpty(errorMessageId)) {
            //更新失敗のメッセージ表示
            showErrorDialog(errorMessageId, false);
            return false;
        }
        return true;
    }
    /**
     * 予約と受付情報を削除する
     * @return 正常に更新ができた場合True
     */
    private boolean deleteToAppointment() {
        

        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        try {
            final String karteId = mReceptInfoBean.getId();
            try {
                final LinkedHashMap<String, Object> paramsKarte = new LinkedHashMap<>();
                paramsKarte.put("deleteFlag", 1);
                // The external reception record is soft-deleted first, using its ETag. If it
                // fails, the local row is never touched.
                receptInfoModel.updatePcsReceptInfo(karteId, mReceptInfoEtag, paramsKarte);
            } catch (ApiException apiEx) {
                //外部リソースアップデート失敗時の処理
                if (apiEx.getCode().equals(String.valueOf(412))) {
                    //外部リソースアップデート失敗
                    showErrorDialog("Error_Fail_Common_Lock_Other_Update_End", false);
                    // Returns before anything local has changed, so no rollback is needed.
                    return false;
                } else {
                    // Rethrown so the outer catch logs it, rolls back and shows the generic delete
                    // error.
                    throw apiEx;
                }
            }
            
            // 受付情報更新
            mReceptInfoBean.setDeleteFlag(1);
            // The local reception row is flagged only after the external update has succeeded.
            receptInfoModel.updateReceptInfo(mReceptInfoBean);
            
            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            
        } catch (Exception e) {
            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            // Rolls back the local update. An external update that already succeeded is not undone
            // here.
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBConnectionRollback"), se.getMessage(), se);
            }
            // 予約の削除に失敗
            showErrorDialog("Error_FailDeleteAppointment", false);
            return false;
        }

        // 更新予約情報取得
        AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
        // Second phase. The reception deletion above is already committed, so it stays deleted
        // even if the appointment deletion below fails.
        try {
            try {
                // 外部リソースの予約削除
                appointmentModel.deleteToPcs(mAppointmentBean.getId(), mEtagForAppointment);
            } catch (ApiException apiEx) {
                // 処理成功以外のエラー時の処理
                if (apiEx.getCode().equals(String.valueOf(412))) {
                    // 外部リソースアップデート失敗
                    showErrorDialog("Error_Fail_Common_Lock_Other_Update_End", false);
                    return false;
                } else {
                    throw apiEx;
                }
            }

            // DB更新
            appointmentModel.deleteToDB(mAppointmentBean.getId());
            
            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            // Rolls back only this phase's local changes.
            try {
                // ロールバック
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBConnectionRollback"), se.getMessage(), se);
            }
            // 予約の削除に失敗
            showErrorDialog("Error_FailDeleteAppointment", false);
            return false;
        }
        return true;
    }

    /**
     * 予約リスト更新
     * 呼び出し元に応じて更新処理を切り替える
     */
    private void updateAppointmentList() throws Exception {
        // Any parent that is neither of the first two types is cast to
        // CalendarWithDoctorController, so another parent type would throw ClassCastException.
        if (getParentController() instanceof CalendarController) {
            ((CalendarController) getParentController()).updateDispSelectDateAndAppointmentList();
        } else if (getParentController() instanceof CalendarByCourseController) {
            ((CalendarByCourseController)getParentController()).updateDispSelectDateAndAppointmentList();
        } else {
            ((CalendarWithDoctorController)getParentController()).updateDispSelectDateAndAppointmentList();
        }
    }


    /**
     * 保存ボタンを押下した際の処理
     * @param event アクションイベント
     */
    @FXML
    private void onClickSaveButton(final ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

        // バリデーションの実行
        validate();
        // validate() fills getErrorMsg(). Each message is shown on its own line with a leading
        // bullet character.
        if (getErrorMsg().size() > 0) {
            // エラーがあればエラーメッセージを表示
            alertDialog("SettingStage", "\u25CF" + CommonUtil.implode("\n\u25CF", getErrorMsg()));
            return;
        } else {

            //重複チェック
            boolean isDuplicateKeeperName = false;
            boolean isDuplicateMailAddress = false;

            // 新規で予約登録の場合
            if (mNewAnimalTab.isSelected() && mPopupDispId == 319) {
                // Duplicate checks apply only to a new keeper on a new registration (mPopupDispId
                // 319). Editing, and the registered-keeper tab, skip them.
                KeeperModel keeperModel = new KeeperModel();
                List<KeeperBean> allKeeperList = null;
                try {
                    //飼い主リスト取得
                    allKeeperList = keeperModel.getKeeperListAll();
                } catch (SQLException e) {
                    alertDialog("SettingStage", KikiApplication.Message.getMessage("Error_FailGetKeeperData"));
                    return;
                }
                //飼主名重複チェック
                isDuplicateKeeperName = keeperModel.isDuplicateKeeperName(allKeeperList, mNewAnimalKeeperFirstName.getText(), mNewAnimalKeeperFamilyName.getText());

                //メールアドレス重複チェック
                if (!CommonUtil.strIsEmpty(mNewAnimalEmailAddress.getText())) {
                    // An empty e-mail address is never reported as a duplicate.
                    isDuplicateMailAddress = keeperModel.isDuplicateMailAddress(allKeeperList, mNewAnimalEmailAddress.getText());
                }
            }

            //重複あり？
            if (isDuplicateKeeperName || isDuplicateMailAddress) {

                //重複メッセージ作成
                final ArrayList<String> duplicateMsgs = new ArrayList<String>();

                //飼主名重複メッセージ
                if (isDuplicateKeeperName) {
                    duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_KeeperNameIsDuplicate"));
                }

                //メールアドレス重複メッセージ
                if(isDuplicateMailAddress) {
                    duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_EmailAddress1IsDuplicate"));
                }

                // 保存の確認を表示
                duplicateMsgs.add(KikiApplication.Message.getMessage("KeeperRegist_IsDuplicate_Common_Confirm"));

                final Stage dialogStage = new Stage();
                // On duplicates nothing is saved in this method; saving is left to okAction after
                // the user confirms.
                final EventHandler<ActionEvent> okAction = confirmEvent -> _lambda$onClickSaveButton$13(dialogStage, confirmEvent);
                confirmDialog("SettingStage", dialogStage, CommonUtil.implode(KikiApplication.Message.getMessage("Common_Changeline"), duplicateMsgs), okAction);
            } else { //重複なし
                // With no duplicates, registration runs immediately without a confirmation dialog.
                executeRegistration();
            }
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
    }

    /**
     * 本登録処理実施
     */
    private void executeRegistration() {
        try {
            // 319 selects new registration; any other caller id is treated as editing an existing
            // appointment.
            if (mPopupDispId == 319) {
                // 予約登録
                regist();
            } else {
                // 予約編集
                update();
                // Cleared only after an update that returns normally; a non-empty value at the end
                // shows an error before the window closes.
                mCloseErrorMessage = "";
            }
        } catch(AnicomGoApiException anicomGoEx) {
            if (anicomGoEx.getCode().equals(String.valueOf(500))) {
                String responseBodyCode = CommonUtil.getApiResponseBodyCode(anicomGoEx);
                // A 500 whose response body carries 412 means the course slot is already taken.
                // The start-time combo box is reset and the window stays open.
                if (String.valueOf(412).equals(responseBodyCode)) {
                    // 既に予約済みのエラーを出す
                    showErrorDialogAndInitCourseStartTimeComboBox("ReserveRegist_AnicomGoAppointmentFullyBookedError");
                    return;
                }
                else if (String.valueOf(500).equals(responseBodyCode)) {
                    addErrValidateMsg("Error_FailRegistContactManager");
                } else {
                    //更新失敗メッセージ
                    addErrValidateMsg("Error_FailRegist");
                }
            } else if (anicomGoEx.getCode().equals(String.valueOf(412))) {                
                // ETag mismatch: another user updated the record first.
                addErrValidateMsg("Error_Fail_Common_Lock_Other_Update_End");
            } else {
                addErrValidateMsg("Error_FailRegist");
            }
        }

        // エラーが発生していた場合、エラーメッセージを表示して処理中断
        if (getErrorMsg().size() > 0) {
            // Messages are joined with no separator, and the window stays open so the user can
            // retry.
            alertDialog("SettingStage", CommonUtil.implode("", getErrorMsg()));
        } else {
            // 呼び出し元に応じて更新処理を変化させる。
            if (getParentController() instanceof AnimalInfoReferController) {
                // 次回の来院予定の再取得
                ((AnimalInfoReferController) getParentController()).refreshNextVisitInfo();
            } else if (getParentController() instanceof CalendarController) {
                final CalendarController calendarController = (CalendarController) getParentController();
                // The refresh date follows the selected tab and its reservation type: the course
                // date for course appointments, otherwise the plain date. Dates are parsed with
                // the Common_Date_Format pattern.
                if (((Tab)mTabPane.getSelectionModel().getSelectedItem()).equals(mNewAnimalTab)) {
                    if (getNewAnimalReserveTypeWhenSave() == ReserveType.ANICOMGO_COURSE) {
                        calendarController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
                    } else {
                        calendarController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
                    }
                } else {
                    if (getExistingAnimalReserveTypeWhenSave() == ReserveType.ANICOMGO_COURSE) {
                        calendarController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
                    } else {
                        calendarController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
                    }
                }
            } else if (getParentController() instanceof CalendarByCourseController) {
                // コース別スケジュール画面の場合、コース予約の日付で更新
                final CalendarByCourseController calendarByCourseController = (CalendarByCourseController) getParentController();
                // The course calendar refreshes only for course appointments; other types leave it
                // unchanged.
                if (((Tab)mTabPane.getSelectionModel().getSelectedItem()).equals(mNewAnimalTab)) {
                    if (getNewAnimalReserveTypeWhenSave() == ReserveType.ANICOMGO_COURSE) {
                        calendarByCourseController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
                    }
                } else {
                    if (getExistingAnimalReserveTypeWhenSave() == ReserveType.ANICOMGO_COURSE) {
                        calendarByCourseController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
                    }
                }
            } else {
                // 担当獣医別カレンダー画面の場合、担当獣医予約の日付で更新
                final CalendarWithDoctorController calendarWithDoctorController = (CalendarWithDoctorController) getParentController();
                // The doctor calendar refreshes only for current-doctor appointments.
                if (((Tab)mTabPane.getSelectionModel().getSelectedItem()).equals(mNewAnimalTab)) {
                    if (getNewAnimalReserveTypeWhenSave() == ReserveType.CURRENT_DOCTOR) {
                        calendarWithDoctorController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
                    }
                } else {
                    if (getExistingAnimalReserveTypeWhenSave() == ReserveType.CURRENT_DOCTOR) {
                        calendarWithDoctorController.updateDispSelectDateAndAppointmentList(
                                CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
                    }
                }
            }

            // mCloseErrorMessage must be non-null here, or length() throws. If it is non-empty,
            // the error is shown before the window closes.
            if (mCloseErrorMessage.length() > 0) {
                showErrorDialogAndClose();
            } else {
                // ウインドウを閉じる
                closeDisplay("SettingStage");
            }
        }
    }


}
