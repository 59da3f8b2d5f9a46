package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.AnicomGoApiException;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.AnicomGoUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.VmoUtil;

import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.json.simple.JSONObject;

/**
 * Controller for the reservation registration screen. It handles a new-animal tab and an
 * existing-animal tab, each with its own date, time, doctor and course fields.
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {

    /** 担当医コンボボックス */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalCurrentDoctor;
    /** コース担当医コンボボックス */
    @FXML
    private ComboBox<ComboBoxBean> mExistingAnimalCourseCurrentDoctor;
    /**
     * The visit date and the course date use the same labelKey, so both report under the same
     * label in validation messages.
     */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
    private TextField mExistingAnimalDate;
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
    private TextField mExistingAnimalCourseDate;
    /**コース特例*/
    @FXML
    private EnterKeyEnableCheckBox mExistingAnimalCourseSpecialFrame;
    /** 開始時刻(時) */
    @FXML
    private ComboBox<String> mExistingAnimalStartHour;
    /** 開始時刻(時)の選択肢 */
    private final ArrayList<String> mExistingStartHourList = new ArrayList<>();
    /** コース特例(開始時刻時) */
    @FXML
    private ComboBox<String> mExistingAnimalStartForCourseSpecialHour;
    /** コース特例(開始時刻時)のコンボボックスに表示する内容 */
    private final ArrayList<String> mExistingStartHourForCourseSpecialList = new ArrayList<>();
    /** 開始時刻(分) */
    @FXML
    private ComboBox<String> mExistingAnimalStartMinute;
    /** 開始時刻(分)の選択肢 */
    private final ArrayList<String> mExistingStartMinuteList = new ArrayList<>();
    /** コース特例(開始時刻分) */
    @FXML
    private ComboBox<String> mExistingAnimalStartForCourseSpecialMinute;
    /** コース特例(開始時刻分)のコンボボックスに表示する内容 */
    private final ArrayList<String> mExistingStartMinuteForCourseSpecialList = new ArrayList<>();
    /** コース特例(終了時刻時) */
    @FXML
    private ComboBox<String> mExistingAnimalEndForCourseSpecialHour;
    /** コース特例(終了時刻時)のコンボボックスに表示する内容 */
    private final ArrayList<String> mExistingEndHourForCourseSpecialList = new ArrayList<>();
    /** コース特例(終了時刻分) */
    @FXML
    private ComboBox<String> mExistingAnimalEndForCourseSpecialMinute;
    /** コース特例(終了時刻分)のコンボボックスに表示する内容 */
    private final ArrayList<String> mExistingEndMinuteForCourseSpecialList = new ArrayList<>();

    /** コース開始時刻 */
    @FXML
    private ComboBox<String> mExistingAnimalCourseStartTime;
    @FXML
    private TextArea mExistingAnimalCourseReason;

    /** 担当医コンボボックス */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCurrentDoctor;
    /** コース担当医コンボボックス */
    @FXML
    private ComboBox<ComboBoxBean> mNewAnimalCourseCurrentDoctor;

    /**
     * Same date validation as the existing-animal fields. Both fields share one label key.
     */
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_NewAnimal_Date")
    private TextField mNewAnimalDate;
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_NewAnimal_Date")
    private TextField mNewAnimalCourseDate;
    /**コース特例*/
    @FXML
    private EnterKeyEnableCheckBox mNewAnimalCourseSpecialFrame;
    /** 開始時刻(時) */
    @FXML
    private ComboBox<String> mNewAnimalStartHour;
    /** 開始時刻(時)の選択肢 */
    private final ArrayList<String> mNewStartHourList = new ArrayList<>();
    /** コース特例(開始時刻時) */
    @FXML
    private ComboBox<String> mNewAnimalStartForCourseSpecialHour;
    /** コース特例(開始時刻時)のコンボボックスに表示する内容 */
    private final ArrayList<String> mNewStartHourForCourseSpecialList = new ArrayList<>();
    /** 開始時刻(分) */
    @FXML
    private ComboBox<String> mNewAnimalStartMinute;
    /** 開始時刻(分)の選択肢 */
    private final ArrayList<String> mNewStartMinuteList = new ArrayList<>();
    /** コース特例(開始時刻分) */
    @FXML
    private ComboBox<String> mNewAnimalStartForCourseSpecialMinute;
    /** コース特例(開始時刻分)のコンボボックスに表示する内容 */
    private final ArrayList<String> mNewStartMinuteForCourseSpecialList = new ArrayList<>();
    /** コース特例(終了時刻時) */
    @FXML
    private ComboBox<String> mNewAnimalEndForCourseSpecialHour;
    /** コース特例(終了時刻時)のコンボボックスに表示する内容 */
    private final ArrayList<String> mNewEndHourForCourseSpecialList = new ArrayList<>();
    /** コース特例(終了時刻分) */
    @FXML
    private ComboBox<String> mNewAnimalEndForCourseSpecialMinute;
    /** コース特例(終了時刻分)のコンボボックスに表示する内容 */
    private final ArrayList<String> mNewEndMinuteForCourseSpecialList = new ArrayList<>();
    /** コース開始時刻 */
    @FXML
    private ComboBox<String> mNewAnimalCourseStartTime;
    @FXML
    private TextArea mNewAnimalCourseReason;
    @FXML
    private TabPane mTabPane;

    @FXML
    private Tab mNewAnimalTab;
    // 予約情報のEtag
    private String mEtagForAppointment;
    /**
     * ETag of the Anicom Go appointment, sent with its update.
     */
    private String mEtagForAnicomGoAppointment;
    /**
     * ETag of the receipt info, sent with both the PCS receipt update and the Anicom Go update.
     */
    private String mReceptInfoEtag;

    private AppointmentBean mAppointmentBean = new AppointmentBean();
    private AnicomGoAppointmentBean mAnicomGoAppointmentBean = new AnicomGoAppointmentBean();
    private AnimalBean mAnimalBean = new AnimalBean();
    private ReceptInfoBean mReceptInfoBean = new ReceptInfoBean();

    /**
     * Joined VMO error text shown by showErrorDialogAndClose. An empty value means no error
     * occurred.
     */
    private String mCloseErrorMessage;

    // アニコムGo予約の更新処理
    private void updateToAnicomGoAppointment() throws AnicomGoApiException {
        // Attaches the ETags stored for this screen, so the Anicom Go update carries the versions
        // read when the data was loaded.
        mReceptInfoBean.setEtag(mReceptInfoEtag);
        mAnicomGoAppointmentBean.setETag(mEtagForAnicomGoAppointment);
        // The selected tab alone decides whether the new-animal or existing-animal fields are
        // read. The same check sets newFlag in updateToAppointment.
        if (((Tab)mTabPane.getSelectionModel().getSelectedItem()).equals(mNewAnimalTab)) {
            mAnicomGoAppointmentBean.setReserveDate(
                    CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
            // A special course frame carries an explicit start and end built from the course date
            // plus the four special combos. A normal course carries only a start time.
            if(mNewAnimalCourseSpecialFrame.isSelected()){
                mAnicomGoAppointmentBean.setSpecialFlag(1);
                Calendar courseDateStartTime = Calendar.getInstance();
                courseDateStartTime.setTime(
                        CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
                // A selected index of -1 (nothing chosen) makes list.get throw
                // IndexOutOfBoundsException. A non-numeric entry makes Integer.valueOf throw
                // NumberFormatException.
                courseDateStartTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(
                        mNewStartHourForCourseSpecialList.get(mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex())));
                courseDateStartTime.set(Calendar.MINUTE, Integer.valueOf(
                        mNewStartMinuteForCourseSpecialList.get(mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
                mAnicomGoAppointmentBean.setStartTime(courseDateStartTime.getTime());
                Calendar courseDateEndTime = Calendar.getInstance();
                courseDateEndTime.setTime(
                        CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
                courseDateEndTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(
                        mNewEndHourForCourseSpecialList.get(mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex())));
                courseDateEndTime.set(Calendar.MINUTE, Integer.valueOf(
                        mNewEndMinuteForCourseSpecialList.get(mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
                mAnicomGoAppointmentBean.setEndTime(courseDateEndTime.getTime());
            } else {
                mAnicomGoAppointmentBean.setSpecialFlag(0);
                // Joins the course date text and the chosen start time with a space and parses the
                // result with the timestamp format. Both parts must therefore match that format
                // together.
                Date newAnimalStartTime = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"),
                        CommonUtil.strJoinSpace(mNewAnimalCourseDate.getText(), (String) mNewAnimalCourseStartTime.getSelectionModel().getSelectedItem()));
                mAnicomGoAppointmentBean.setStartTime(newAnimalStartTime);
                // A normal course has no end time, so any end left from an earlier special frame
                // is cleared.
                mAnicomGoAppointmentBean.setEndTime(null);
            }
            mReceptInfoBean.setCurrentDoctorId(((ComboBoxBean) mNewAnimalCourseCurrentDoctor.getSelectionModel().getSelectedItem()).getId());
            mAnicomGoAppointmentBean.setMessage(mNewAnimalCourseReason.getText());
        } else {
            mAnicomGoAppointmentBean.setReserveDate(
                    CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
            if(mExistingAnimalCourseSpecialFrame.isSelected()){
                mAnicomGoAppointmentBean.setSpecialFlag(1);
                Calendar courseDateStartTime = Calendar.getInstance();
                courseDateStartTime.setTime(
                        CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
                courseDateStartTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(
                        mExistingStartHourForCourseSpecialList.get(mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex())));
                courseDateStartTime.set(Calendar.MINUTE, Integer.valueOf(
                        mExistingStartMinuteForCourseSpecialList.get(mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
                mAnicomGoAppointmentBean.setStartTime(courseDateStartTime.getTime());
                Calendar courseDateEndTime = Calendar.getInstance();
                courseDateEndTime.setTime(
                        CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalCourseDate.getText()));
                courseDateEndTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(
                        mExistingEndHourForCourseSpecialList.get(mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex())));
                courseDateEndTime.set(Calendar.MINUTE, Integer.valueOf(
                        mExistingEndMinuteForCourseSpecialList.get(mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
                mAnicomGoAppointmentBean.setEndTime(courseDateEndTime.getTime());
            } else {
                mAnicomGoAppointmentBean.setSpecialFlag(0);
                Date existingAnimalStartTime = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"),
                         CommonUtil.strJoinSpace(mExistingAnimalCourseDate.getText(), (String) mExistingAnimalCourseStartTime.getSelectionModel().getSelectedItem()));
                mAnicomGoAppointmentBean.setStartTime(existingAnimalStartTime);
                mAnicomGoAppointmentBean.setEndTime(null);
            }
            mReceptInfoBean.setCurrentDoctorId(((ComboBoxBean) mExistingAnimalCourseCurrentDoctor.getSelectionModel().getSelectedItem()).getId());
            mAnicomGoAppointmentBean.setMessage(mExistingAnimalCourseReason.getText());
        }
        // The update always marks the appointment as not deleted.
        mAnicomGoAppointmentBean.setDeleteFlag(0); 
        
        // AnicomGoApiException reaches the caller. Any other exception only adds a validation
        // message, and the method returns normally.
        try {
            AnicomGoUtil.updateToAnicomGoAppointment(mAnicomGoAppointmentBean, mReceptInfoBean);
        } catch (AnicomGoApiException apiEx) {
            throw apiEx;
        } catch (Exception e) {
            addErrValidateMsg("Error_FailUpdate");
        }

    }

    // 通常予約の更新処理
    private void updateToAppointment() {
        boolean newFlag = false;

        newFlag = (((Tab)mTabPane.getSelectionModel().getSelectedItem()).equals(mNewAnimalTab));
        // ---------------------------------------------------------------------------------------------------//
        // 受付情報を更新する
        // ---------------------------------------------------------------------------------------------------//
        try{
            // Receipt info is written and committed before the appointment is touched. A later
            // failure in appointmentUpdate can therefore no longer roll back the receipt change;
            // the rollback below only undoes work not yet committed.
            updateReceptInfo(mAnimalBean, newFlag);
        } catch (ApiException apiEx) {
            // 排他失敗
            if (apiEx.getCode().equals(String.valueOf(412))) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_Fail_Common_Updated_By_Other"),
                        apiEx.getMessage(), apiEx);
                addErrValidateMsg("Error_Fail_Common_Lock_Other_Update_End");
            } else {
                // PCS受付情報更新処理エラー : xxxx が発生しました。
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateReceptInfo"),
                        apiEx.getMessage(), apiEx);
                addErrValidateMsg("Error_Fail_Update_Recept");
            }
            // Stops here so no appointment update runs against a receipt that failed to update.
            return;
        } catch (Exception e) {
            // 例外処理
            // システムのエラーが発生しました
            // 受付情報更新処理エラー
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailUpdateReceptInfo"),
                    e.getMessage(), e);

            // Only unexpected exceptions roll back. The ApiException branch above returns without
            // touching the connection.
            try{
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            }catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            addErrValidateMsg("Error_FailUpdate");
            return;
        }


        // ---------------------------------------------------------------------------------------------------//
        // 予約を更新する
        // ---------------------------------------------------------------------------------------------------//
        try{
            appointmentUpdate(newFlag);
        } catch (ApiException apiEx) {
            // 排他失敗
            if (apiEx.getCode().equals(String.valueOf(412))) {
                // ログ出力
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_Fail_Common_Updated_By_Other"),
                        apiEx.getMessage(), apiEx);
                addErrValidateMsg("Error_Fail_Common_Lock_Other_Update_End");
            } else {
                // PCS予約情報更新処理エラー : xxxx が発生しました。
                LogUtil.getInstance().AppLog.error(
                        KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateAppointmentInfo"),
                        apiEx.getMessage(), apiEx);
                addErrValidateMsg("Error_Fail_Update_Appointment");
            }
        } catch (Exception e) {
            // 例外処理
            // システムのエラーが発生しました
            // 受付情報更新処理エラー
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailUpdateReceptInfo"),
                    e.getMessage(), e);

            try{
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            }catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            addErrValidateMsg("Error_FailUpdate");
        }
    }

    /**
     * PCS is updated first, then the local DB, then the commit. If PCS rejects the call, the DB is
     * left untouched. If the DB step fails after PCS succeeded, PCS already holds the new values.
     */
    private void updateReceptInfo(AnimalBean animalBean, boolean newFlag) throws Exception {
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        Calendar receptionCalendar = Calendar.getInstance();
        // 受付日時を設定する
        if (newFlag) {
            receptionCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
            receptionCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mNewStartHourList.get(mNewAnimalStartHour.getSelectionModel().getSelectedIndex())));
            receptionCalendar.set(Calendar.MINUTE, Integer.valueOf(mNewStartMinuteList.get(mNewAnimalStartMinute.getSelectionModel().getSelectedIndex())));
        } else {
            receptionCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
            receptionCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mExistingStartHourList.get(mExistingAnimalStartHour.getSelectionModel().getSelectedIndex())));
            receptionCalendar.set(Calendar.MINUTE, Integer.valueOf(mExistingStartMinuteList.get(mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex())));
        }


        // ------------------------------------------
        // PCS受付情報
        // ------------------------------------------
        mReceptInfoBean.setReceptionDate(receptionCalendar.getTime());
        // Date and time are taken from the same Calendar instant. They are formatted separately
        // below: one as an SQL date, one in the PCS timestamp format.
        mReceptInfoBean.setReceptionTime(receptionCalendar.getTime());
        if (newFlag) {
            mReceptInfoBean.setCurrentDoctorId(((ComboBoxBean) mNewAnimalCurrentDoctor.getSelectionModel().getSelectedItem()).getId());
        } else {
            mReceptInfoBean.setCurrentDoctorId(((ComboBoxBean) mExistingAnimalCurrentDoctor.getSelectionModel().getSelectedItem()).getId());
        }



        // PCSの受付情報を更新する
        LinkedHashMap<String, Object> paramsReceptInfo = new LinkedHashMap<>();
        // LinkedHashMap keeps the parameters in insertion order.
        paramsReceptInfo.put("receptionDate", CommonUtil.sqlDateConvert(mReceptInfoBean.getReceptionDate()).toString());
        paramsReceptInfo.put("receptionTime",
        		CommonUtil.convertDateToFormattedString(mReceptInfoBean.getReceptionTime(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        paramsReceptInfo.put("currentDoctorId", mReceptInfoBean.getCurrentDoctorId());
        // The receipt ETag is sent with the PCS update, so a concurrent change ends in a 412.
        receptInfoModel.updatePcsReceptInfo(mReceptInfoBean.getId(), mReceptInfoEtag, paramsReceptInfo);

        // DBの受付情報を更新する
        receptInfoModel.updateReceptInfo(mReceptInfoBean);

        // Commits the receipt change on the shared application connection.
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
    }

    /**
     * 予約テーブルを更新する
     * 
     * @param newFlag 新規動物フラグ
     */
    private void appointmentUpdate(boolean newFlag) throws Exception {
        // ------------------------------------------
        // PCS予約情報
        // ------------------------------------------
        if (newFlag) {
            setNewAnimalInfo(mAppointmentBean);
        } else {
            setExistingAnimalInfo(mAppointmentBean);
        }

        // Set after set...Info, so the animal and receipt IDs always come from the current beans
        // and not from the form.
        mAppointmentBean.setAnimalId(mAnimalBean.getId());
        mAppointmentBean.setReceptInfoId(mReceptInfoBean.getId());


        // PCS予約を更新
        AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
        // PCS is updated before the DB, using the appointment ETag.
        appointmentModel.updateToPcs(mAppointmentBean, mEtagForAppointment);

        // DB予約を更新
        appointmentModel.updateToDB(mAppointmentBean);

        // Commits the appointment change on the shared application connection.
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
    }

    /**
     * 動物情報が存在するかを、PCSより確認する
     * 
     * @return 存在が確認されればtrue, 削除済みの場合にはfalseを返す
     * @throws Exception 予期しない例外発生時
     */
    private boolean checkAnimalExistPCS() throws Exception {
        AnimalModel animalModel = new AnimalModel();

        // 動物IDに紐づく動物を取得
        JSONObject jsonAnimal = animalModel.getPcs(mAnimalBean.getId(), mAnimalBean.getTargetContractNo());

        // 未削除の場合
        if (((Long) jsonAnimal.get("deleteFlag")).intValue() == 0) {
            // 削除フラグが未削除の場合のみtrueを返す
            return true;
        } else {
            return false;
        }
    }

    /**
     * コンボボックスの入力値が手入力された項目であるかを判定する
     * 
     * @param control チェック対象のコントロール
     * @param dataList 選択肢リスト
     * @return true:手入力項目である、false:一覧にある項目である。
     */
    private boolean checkManualInput(ComboBox<ComboBoxBean> control, ArrayList<String[]> dataList) {
        String keyword = "";
        String subjectKeyword = "";
        int keywordIndex = 0;

        // getValue() must be non-null, or toString throws before the index check.
        keyword = control.getValue().toString();
        keywordIndex = control.getSelectionModel().getSelectedIndex();

        // Index -1 means the typed text matches no list entry, so the value counts as manual
        // input.
        if (keywordIndex == -1) {
            return true;
        }
        // リスト内の文字列を取得する
        subjectKeyword = dataList.get(keywordIndex)[1];

        // 入力された文字列がnullの場合、リストの1つ目のデータと比較する
        if (keyword == null) {
            keyword = dataList.get(0)[1];
            subjectKeyword = keyword;
        }

        // 入力された文字列が一覧にある項目を示していない場合、手入力
        return !keyword.equals(subjectKeyword);
    }

    /** VMO連携処理
     * 
     * @param keeperBean 飼い主情報
     * @param animalBean 動物情報
     * @param newFlag 新規動物フラグ
     */
    private void execCooperation(KeeperBean keeperBean, AnimalBean animalBean,boolean newFlag){
        String message;

        ArrayList<String> errorMessageList = new ArrayList<>();

        // VMO is contacted only when vmo_cooperation_client is "1" and the animal is new.
        // Otherwise the list stays empty and the close message ends up empty.
        if ("1".equals(ConfigurationAccess.getConfig("vmo_cooperation_client")) && newFlag) {
        	try{
	            // オーナー連携処理
	            message = VmoUtil.sendRegistKeeper(keeperBean);

	            errorMessageList.add(message);

	            // An empty string from the owner step means success. Only then is the animal sent,
	            // so an animal is never registered without its owner.
	            if("".equals(message)){
	                // 動物連携処理
	                errorMessageList.add(VmoUtil.sendRegistAnimal(animalBean, keeperBean,false));
	            }
        	}
            catch (Exception e) {
            	// Timeouts are logged here. SQLException and ApiException add the generic VMO
            	// message without logging.
            	if (e instanceof SocketTimeoutException) {
            		errorMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_ConnectionTimeOutError"));
            		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"), e.getMessage(), e);
            	} else if (e instanceof SQLException || e instanceof ApiException) {
            		errorMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_Message"));
            	} else {

                    errorMessageList.add(KikiApplication.Message.getMessage("Error_Fail_Vmo_Message"));
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Vmo_Message"), e.getMessage(), e);
            	}
	        }

        }
        
        // Reset on every call so a message from an earlier run never carries over.
        mCloseErrorMessage = "";
        
        for (String msg : errorMessageList) {
        	
        	// Empty entries (successful steps) are skipped, and the others are joined with the
        	// configured line break. For example, ["", "A", "B"] gives "A" + line break + "B".
        	if (msg.length() <= 0) { 
        		continue;
        	}
        	
        	if (mCloseErrorMessage.length() > 0) {
        		mCloseErrorMessage += KikiApplication.Message.getMessage("Common_Changeline");
        	}
        	
        	mCloseErrorMessage += msg;
        	
        }
        
    }

    /** VMO連携のエラー発生時にダイアログを開く
     * 
     */
    private void showErrorDialogAndClose() {

        // Final so the lambda can capture it. The handler passes the same stage to
        // onErrorDialogClosed.
        final Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = (ActionEvent event) -> {
                onErrorDialogClosed(dialogStage, event);
            };

        alertDialog(dialogStage, getStageName(), mCloseErrorMessage, action);
    }
    
}
