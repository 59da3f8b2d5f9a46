package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AnimalSearchBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.AnicomGoApiException;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.AnicomGoUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.json.simple.JSONObject;

/**
 * Reservation registration screen with an existing-pet tab and a new-pet tab. On save, the new-pet
 * tab first creates the keeper and animal, then registers the visit and reservation through either
 * AnicomGo or PCS.
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {

    /********  既存ペット予約用    *******/

    // 診療コースコンボボックス
    @FXML private ComboBox<ComboBoxBean> mExistingAnimalCourse;

    // 担当医コンボボックス
    @FXML private ComboBox<ComboBoxBean> mExistingAnimalCourseCurrentDoctor;

    // 予約日
    @Validate(
            required = true,
            validator = ControlValidator.DATE,
            labelKey = "ReserveRegist_Label_ExistingAnimal_Date"
    )
    @FXML private TextField mExistingAnimalCourseDate;

    // 特別枠チェックボックス
    @FXML private EnterKeyEnableCheckBox mExistingAnimalCourseSpecialFrame;

    // 特別枠時間始時コンボボックス
    @FXML private ComboBox<String> mExistingAnimalStartForCourseSpecialHour;

    // 特別枠時間始時選択用リスト
    private final ArrayList<String> mExistingStartHourForCourseSpecialList = new ArrayList();

    // 特別枠時間始分コンボボックス
    @FXML private ComboBox<String> mExistingAnimalStartForCourseSpecialMinute;

    // 特別枠時間始分選択用リスト
    private final ArrayList<String> mExistingStartMinuteForCourseSpecialList = new ArrayList();

    // 特別枠時間終時コンボボックス
    @FXML private ComboBox<String> mExistingAnimalEndForCourseSpecialHour;

    // 特別枠時間終時選択用リスト
    private final ArrayList<String> mExistingEndHourForCourseSpecialList = new ArrayList();

    // 特別枠時間終分コンボボックス
    @FXML private ComboBox<String> mExistingAnimalEndForCourseSpecialMinute;

    // 特別枠時間終分選択用リスト
    private final ArrayList<String> mExistingEndMinuteForCourseSpecialList = new ArrayList();

    // 開始時間
    @FXML private ComboBox<String> mExistingAnimalCourseStartTime;

    // カルテ番号
    @FXML private TextField mExistingAnimalKarteNumber;

    // 飼主名
    @FXML private TextField mExistingAnimalKeeperName;

    // ペット氏名
    @FXML private TextField mExistingAnimalAnimalName;

    // 電話番号
    @FXML private TextField mExistingAnimalPhoneNumber;

    // メールアドレス
    @FXML private TextField mExistingAnimalEmailAddress;

    // 登院理由
    @FXML private TextArea mExistingAnimalCourseReason;

    // ペット種別コンボボックス
    @FXML private ComboBox<ComboBoxBean> mExistingAnimalSpecies;

    /********  新規ペット予約用    *******/

    // 診療コースコンボボックス
    @FXML private ComboBox<ComboBoxBean> mNewAnimalCourse;

    // 担当医コンボボックス
    @FXML private ComboBox<ComboBoxBean> mNewAnimalCourseCurrentDoctor;

    // 登録日 診療時間コースの場合のみ利用
    @Validate(
            required = true,
            validator = ControlValidator.DATE,
            labelKey = "ReserveRegist_Label_NewAnimal_Date"
    )
    @FXML private TextField mNewAnimalDate;

    // 予約日
    @Validate(
            required = true,
            validator = ControlValidator.DATE,
            labelKey = "ReserveRegist_Label_NewAnimal_Date"
    )
    @FXML private TextField mNewAnimalCourseDate;

    // 特別枠チェックボックス
    @FXML private EnterKeyEnableCheckBox mNewAnimalCourseSpecialFrame;

    // 特別枠時間始時コンボボックス
    @FXML private ComboBox<String> mNewAnimalStartForCourseSpecialHour;

    // 特別枠時間始時選択用リスト
    private final ArrayList<String> mNewStartHourForCourseSpecialList = new ArrayList();

    // 特別枠時間始分コンボボックス
    @FXML private ComboBox<String> mNewAnimalStartForCourseSpecialMinute;

    // 特別枠時間始分選択用リスト
    private final ArrayList<String> mNewStartMinuteForCourseSpecialList = new ArrayList();

    // 特別枠時間終時コンボボックス
    @FXML private ComboBox<String> mNewAnimalEndForCourseSpecialHour;

    // 特別枠時間終時選択用リスト
    private final ArrayList<String> mNewEndHourForCourseSpecialList = new ArrayList();

    // 特別枠時間終分コンボボックス
    @FXML private ComboBox<String> mNewAnimalEndForCourseSpecialMinute;

    // 特別枠時間終分選択用リスト
    private final ArrayList<String> mNewEndMinuteForCourseSpecialList = new ArrayList();

    // 開始時間
    @FXML private ComboBox<String> mNewAnimalCourseStartTime;

    // 飼主苗字
    @FXML private TextField mNewAnimalKeeperFamilyName;

    // 飼主名前
    @FXML private TextField mNewAnimalKeeperFirstName;

    // 電話番号
    @FXML private TextField mNewAnimalPhoneNumber;

    // メールアドレス
    @FXML private TextField mNewAnimalEmailAddress;

    // 登院理由
    @FXML private TextArea mNewAnimalCourseReason;

    // ペット種別コンボボックス
    @FXML private ComboBox<ComboBoxBean> mNewAnimalSpecies;

    /********  共通    *******/

    // 既存ペット、新規ペットタブペイン
    @FXML private TabPane mTabPane;

    // 新規ペットタブ
    @FXML private Tab mNewAnimalTab;

    // 新規ペット診療時間コース
    @FXML protected RadioButton mNewAnimalReserveTypeCourse;

    // 既存ペット診療時間コース
    @FXML protected RadioButton mExistingAnimalReserveTypeCourse;

    // eTag for acquire API
    private String mEtagForAnicomGoAppointment;

    // eTag for acquire API
    private String mReceptInfoEtag;

    // アニコムGo予約情報
    private AnicomGoAppointmentBean mAnicomGoAppointmentBean = new AnicomGoAppointmentBean();

    // 既存ペット選択時のペット情報
    private AnimalBean mAnimalBean = new AnimalBean();

    // 既存ペット選択時の飼主情報
    private KeeperBean mKeeperBean = new KeeperBean();

    // 来院情報
    private ReceptInfoBean mReceptInfoBean = new ReceptInfoBean();

    /**
     * 選択されたペット情報を既存ペットタブにセットする。
     * @param target ペット情報
     */
    public void setAnimal(AnimalSearchBean target) {

        // Errors are gathered here and shown in one dialog at the end, so a failed master lookup
        // does not stop the remaining fields from being filled.
        StringBuilder alertMessage = new StringBuilder();

        // カルテ番号セット
        String karteNo;

        try {
            karteNo = CommonUtil.getKarteNo(
                    target.getKarteNoFirst(), 
                    target.getKarteNoSecond(),
                    target.getTargetContractNo()
            );
        } catch(Exception e) {
            // If the formatted karte number cannot be built, the field falls back to first part,
            // hyphen label and second part, so it is never left empty.
            karteNo = target.getKarteNoFirst()
                    + KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen")
                    + target.getKarteNoSecond();
        }

        mExistingAnimalKarteNumber.setText(karteNo);

        // 飼主名セット
        mExistingAnimalKeeperName.setText(target.getKeeperName());

        // ペット氏名セット
        mExistingAnimalAnimalName.setText(target.getAnimalName());

        // ペット種別セット
        try {
            // 種別名はマスタから名寄せ
            MasterModel.setComboBox(mExistingAnimalSpecies, "species", target.getSpecies(), target.getTargetContractNo());
        } catch (Exception e) {
            // The species lookup failure is recorded and filling continues with the phone and mail
            // fields.
            alertMessage.append(KikiApplication.Message.getMessage("Error_FailGetSpeciesListMaster"));
            alertMessage.append('\n');
        }

        // 電話番号セット
        mExistingAnimalPhoneNumber.setText(target.getPhoneNumber());

        // eMailアドレスセット
        mExistingAnimalEmailAddress.setText(target.getMailAddress());

        // アニコムGoオプションが有効の場合、「予約済担当医」コンボボックスをデフォルト選択して有効にする
        if (KikiApplication.isAnicomGoOption()) {

            // コンボボックスセット
            try {
                // An empty doctor id, a staff member not found, or one with stop flag 1 all fall
                // back to "0" as the id preselected in the combobox.
                String currentDoctorId = CommonUtil.getCurrentDocterIdToRecept(target.getPrimaryDoctorId());
                // retrieved current doctor is empty
                if (CommonUtil.strIsEmpty(currentDoctorId)) {
                    currentDoctorId = String.valueOf(0);
                } else {
                    // get pcs retrieved primary doctor
                    StaffBean pcsRetrievedPcs = StaffModel.getStaffInfo(currentDoctorId);

                    // primary doctor is already culled or does not exist
                    if (pcsRetrievedPcs == null || pcsRetrievedPcs.getStopFlag() == 1) {
                        currentDoctorId = String.valueOf(0);
                    }
                }
                StaffModel.setComboBox(
                        mExistingAnimalCourseCurrentDoctor,
                        currentDoctorId,
                        KikiApplication.LoginUser.getHospitalId());

            } catch (Exception e) {
                alertMessage.append(KikiApplication.Message.getMessage("Error_FailGetCurrentDoctor"));
                alertMessage.append('\n');
            }

            // 予約済担当医コンボボックス有効化
            mExistingAnimalCourseCurrentDoctor.setDisable(false);

        }

        // 画面セットの対象情報をフィールドに保持
        mKeeperBean.setId(target.getKeeperId());
        // These ids are kept even when lookups above failed, since regist uses these beans for the
        // existing-pet tab.
        mAnimalBean.setId(target.getAnimalId());
        mAnimalBean.setTargetContractNo(target.getTargetContractNo());

        // 処理中に発生したエラーを出力
        if (alertMessage.length() > 0) {
            // One dialog lists every failure, one per line.
            alertDialog("SettingStage", alertMessage.toString());
        }
    }

    /**
     * 画面入力値を元に予約登録処理を実施する。<BR>
     *<P>
     * 【概要】<BR>
     *   - 飼主、ペット情報（新規の場合のみ）と来院情報・予定を登録する。<BR>
     *   - 登録後、連携処理を行う。<BR>
     *<BR>
     * @throws AnicomGoApiException アニコムGo APIでのエラー
     */
    private void regist() throws AnicomGoApiException {

        // 新規ペットタブ選択フラグ
        boolean newFlag = mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab);

        // PCSペット情報Bean
        AnimalBean animalBean = new AnimalBean();

        // PCS飼主情報Bean
        KeeperBean keeperBean = new KeeperBean();

            // 飼主・ペット登録処理

        if (newFlag) {

                // 新規の場合

            try {
                // Commits the keeper to PCS and the local DB before the animal is registered. A
                // later failure is undone through deleteNewAnimalAtRegistrationError, not by
                // rollback.
                keeperBean = registKeeperInfo();

            } catch (ApiException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKeeperInfo"),
                        e.getMessage(), e);
                // Error code "0" from ApiException selects the PCS communication message; any
                // other code gets the generic registration failure.
                if (e.getCode().equals("0")) {
                    addErrValidateMsg("Error_FailRegist_PcsCommunication");
                } else {
                    addErrValidateMsg("Error_FailRegist");
                }
                return;
            } catch (Exception e) {
                // ROLLBACKする
                try {
                    // Rollback is attempted only for non-API failures of keeper registration. A
                    // rollback failure is logged and does not replace the original error.
                    CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                } catch (SQLException se) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                            se.getMessage(), se);
                }
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKeeperInfo"),
                        e.getMessage(), e);
                addErrValidateMsg("Error_FailRegist");
                return;
            }

            try {
                // Needs the keeper returned above, since the animal is registered under that
                // keeper's id.
                animalBean = registAnimalInfo(keeperBean);

            } catch (ApiException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAnimalInfo"),
                        e.getMessage(), e);
                if (e.getCode().equals("0")) {
                    addErrValidateMsg("Error_FailRegist_PcsCommunication");
                } else {
                    addErrValidateMsg("Error_FailRegist");
                }
                return;
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistAnimalInfo"),
                        e.getMessage(), e);
                addErrValidateMsg("Error_FailRegist");
                return;
            }

        } else {

                // 既存ペットからの登録の場合

            keeperBean = mKeeperBean;
            // Uses the beans filled by setAnimal. Until setAnimal has run, their ids are those of
            // freshly constructed beans.
            animalBean = mAnimalBean;
        }

            // 来院情報を登録する処理

        // アニコムGoオプション有効かつ診療時間コースの場合、アニコムGo APIで予約登録する
        boolean isAnicomGoAppointment = false;
        // AnicomGo registration is used only when the option is on and the course reserve type is
        // selected on the tab that is currently open. Otherwise the reservation goes through PCS
        // via registToAppointment.
        if (KikiApplication.isAnicomGoOption()) {
            if (newFlag) {
                if (mNewAnimalReserveTypeCourse.isSelected()) {
                    isAnicomGoAppointment = true;
                }
            } else {
                if (mExistingAnimalReserveTypeCourse.isSelected()) {
                    isAnicomGoAppointment = true;
                }
            }
        }
 
        try {
            if (isAnicomGoAppointment) {
                registToAnicomGoAppointment(keeperBean, animalBean);
            } else {
                registToAppointment(animalBean);
            }
        } catch (Exception ex) {
            // 新規ペット登録の場合はPCS側の登録を無かったことにする
            if (newFlag) {
                // The keeper and animal were just created in PCS for the new-pet tab. They are
                // deleted again so that a failed reservation leaves no pre-registered record
                // behind. The existing-pet tab created nothing, so it skips this.
                deleteNewAnimalAtRegistrationError(keeperBean, animalBean);
            } 

            // Only AnicomGoApiException leaves this method, so the caller can run the AnicomGo
            // error handling. Any other failure ends here, because registToAppointment has already
            // queued the error message before rethrowing.
            if (ex instanceof AnicomGoApiException) {
                // 呼出し元へthrowし、アニコムGoのエラー処理へ進む
                throw (AnicomGoApiException) ex;
            } else {
                return;
            }
        }

            // 連携処理を実行
        execCooperation(keeperBean, animalBean, newFlag);

    }

    /**
     * 予約登録処理を実施する。<BR>
     *<P>
     * 【概要】<BR>
     *   - アニコムGo APIを使用して予約＆来院情報を登録する。<BR>
     *<BR>
     * @throws AnicomGoApiException<br>
     */
    private void registToAnicomGoAppointment(KeeperBean keeperBean, AnimalBean animalBean)
            throws AnicomGoApiException {
        // The tab is read again here, so the branch follows the tab selected at the moment of
        // saving, as in regist.
        boolean newFlag = mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab);

        // eTagを設定
        // NewReceptRegist
        mReceptInfoBean.setEtag(mReceptInfoEtag);
        // RegistAppointment
        mAnicomGoAppointmentBean.setETag(mEtagForAnicomGoAppointment);

        // 新規ペット診療時間コースの場合
        if (newFlag) {
            // RegistAppointment
            // 予約日
            mAnicomGoAppointmentBean.setCourseId(mNewAnimalCourse.getSelectionModel().getSelectedItem().getId());  // 診療コースを設定
            mAnicomGoAppointmentBean.setReserveDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                    mNewAnimalCourseDate.getText()));

            // 特別枠対応
            if (mNewAnimalCourseSpecialFrame.isSelected()) {

                // 特別枠フラグを特別枠にする
                mAnicomGoAppointmentBean.setSpecialFlag(1);

                // 予約日時間開始時刻を設定
                Calendar courseDateStartTime = Calendar.getInstance();
        
                // 時刻を設定する対象の日時を設定
                courseDateStartTime.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                        mNewAnimalCourseDate.getText()));
        
                // 時刻に特別枠時間始時を設定
                courseDateStartTime.set(Calendar.HOUR_OF_DAY,
                        Integer.valueOf(mNewStartHourForCourseSpecialList.get(mNewAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex())));

                // 時刻に特別枠時間始分を設定
                courseDateStartTime.set(Calendar.MINUTE,
                        Integer.valueOf(mNewStartMinuteForCourseSpecialList.get(mNewAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
        
                // 予約日時間開始時刻を設定 
                mAnicomGoAppointmentBean.setStartTime(courseDateStartTime.getTime());

                // 予約日時間終了時刻を設定
                Calendar courseDateEndTime = Calendar.getInstance();
        
                // 時刻を設定する対象の日時を設定
                courseDateEndTime.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                        mNewAnimalCourseDate.getText()));
        
                // 時刻に特別枠時間終時を設定
                courseDateEndTime.set(Calendar.HOUR_OF_DAY,
                        Integer.valueOf(mNewEndHourForCourseSpecialList.get(mNewAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex())));

                // 時刻に特別枠時間終分を設定
                courseDateEndTime.set(Calendar.MINUTE,
                        Integer.valueOf(mNewEndMinuteForCourseSpecialList.get(mNewAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
        
                // 予約日時間終了時刻を設定 
                mAnicomGoAppointmentBean.setEndTime(courseDateEndTime.getTime());

            // 特別枠対応無し
            } else {
                // Without a special frame, the date text and the selected start time are joined
                // with a space and parsed with Common_Timestamp_Format. End time is left null.
                mAnicomGoAppointmentBean.setSpecialFlag(0);
                Date newAnimalStartTime = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"),
    		            CommonUtil.strJoinSpace(mNewAnimalCourseDate.getText(), mNewAnimalCourseStartTime.getSelectionModel().getSelectedItem()));
                mAnicomGoAppointmentBean.setStartTime(newAnimalStartTime);
                mAnicomGoAppointmentBean.setEndTime(null);
            }

            // 担当医設定
            mReceptInfoBean.setCurrentDoctorId(
                    mNewAnimalCourseCurrentDoctor.getSelectionModel().getSelectedItem().getId());

            // 登院理由設定
            mAnicomGoAppointmentBean.setMessage(mNewAnimalCourseReason.getText());

        // 既存ペット診療時間コースの場合 
        } else {
            // RegistAppointment
            // 予約日
            mAnicomGoAppointmentBean.setCourseId(mExistingAnimalCourse.getSelectionModel().getSelectedItem().getId());  // 診療コースを設定
            mAnicomGoAppointmentBean.setReserveDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                    mExistingAnimalCourseDate.getText()));

            // 特別枠対応
            if (mExistingAnimalCourseSpecialFrame.isSelected()) {

                // 特別枠フラグを特別枠にする
                mAnicomGoAppointmentBean.setSpecialFlag(1);

                // 予約日時間開始時刻を設定
                Calendar courseDateStartTime = Calendar.getInstance();
        
                // 時刻を設定する対象の日時を設定
                courseDateStartTime.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                        mExistingAnimalCourseDate.getText()));
        
                // 時刻に特別枠時間始時を設定
                courseDateStartTime.set(Calendar.HOUR_OF_DAY,
                        Integer.valueOf(mExistingStartHourForCourseSpecialList.get(mExistingAnimalStartForCourseSpecialHour.getSelectionModel().getSelectedIndex())));

                // 時刻に特別枠時間始分を設定
                courseDateStartTime.set(Calendar.MINUTE,
                        Integer.valueOf(mExistingStartMinuteForCourseSpecialList.get(mExistingAnimalStartForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
        
                // 予約日時間開始時刻を設定 
                mAnicomGoAppointmentBean.setStartTime(courseDateStartTime.getTime());

                // 予約日時間終了時刻を設定
                Calendar courseDateEndTime = Calendar.getInstance();
        
                // 時刻を設定する対象の日時を設定
                courseDateEndTime.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"),
                        mExistingAnimalCourseDate.getText()));
        
                // 時刻に特別枠時間終時を設定
                courseDateEndTime.set(Calendar.HOUR_OF_DAY,
                        Integer.valueOf(mExistingEndHourForCourseSpecialList.get(mExistingAnimalEndForCourseSpecialHour.getSelectionModel().getSelectedIndex())));

                // 時刻に特別枠時間終分を設定
                courseDateEndTime.set(Calendar.MINUTE,
                        Integer.valueOf(mExistingEndMinuteForCourseSpecialList.get(mExistingAnimalEndForCourseSpecialMinute.getSelectionModel().getSelectedIndex())));
        
                // 予約日時間終了時刻を設定 
                mAnicomGoAppointmentBean.setEndTime(courseDateEndTime.getTime());

            // 特別枠対応無し
            } else {
                mAnicomGoAppointmentBean.setSpecialFlag(0);
                Date existingAnimalStartTime = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Timestamp_Format"),
    		            CommonUtil.strJoinSpace(mExistingAnimalCourseDate.getText(), mExistingAnimalCourseStartTime.getSelectionModel().getSelectedItem()));
                mAnicomGoAppointmentBean.setStartTime(existingAnimalStartTime);
                mAnicomGoAppointmentBean.setEndTime(null);
            }

            // 担当医設定
            mReceptInfoBean.setCurrentDoctorId(
                    mExistingAnimalCourseCurrentDoctor.getSelectionModel().getSelectedItem().getId());

            // 登院理由設定
            mAnicomGoAppointmentBean.setMessage(mExistingAnimalCourseReason.getText());
        }

        // Ids come from the PCS registration for a new pet, or from setAnimal for an existing one.
        // NewRegistFlag is 1 only for the new-pet tab.
        mAnicomGoAppointmentBean.setKeeperId(keeperBean.getId());
        mAnicomGoAppointmentBean.setAnimalId(animalBean.getId());
        mAnicomGoAppointmentBean.setNewRegistFlag(newFlag ? 1 : 0);

        // 予約登録APIを実行し、PCSに来院情報・予約情報を登録
        try {
            // Sends the appointment and visit info together, with the etags set above.
            AnicomGoUtil.registToAnicomGoAppointment(mAnicomGoAppointmentBean, mReceptInfoBean);

        } catch (AnicomGoApiException apiEx) {
            // AnicomGo API errors propagate unchanged. Any other exception only queues
            // Error_FailRegist, and this method then returns normally.
            throw apiEx;
        } catch (Exception e) {
            addErrValidateMsg("Error_FailRegist");
        }

    }

    /**
     * 予約登録処理を実施する。<BR>
     *<P>
     * 【概要】<BR>
     *   - PCSで来院情報＆予約情報を登録する。<BR>
     *<BR>
     * @param animalBean ペットBean
     * @throws Exception<br>
     */
    private void registToAppointment(AnimalBean animalBean) throws Exception {
        boolean newFlag = mTabPane.getSelectionModel().getSelectedItem().equals(mNewAnimalTab);
        
        // 来院情報・来院予約情報登録
        ReceptInfoBean receptInfoBean = null;
        try {

            // The new-pet animal was created moments ago in this same call, so only the
            // existing-pet path re-checks it. The existing-pet record may have been deleted in PCS
            // after the tab was filled.
            if (newFlag) {
                // 新規ペット登録の場合は直前にペットを削除していないかチェックしない。
            } else {
                // 既存ペットから新規来院の場合

                // 既存ペット新規来院の場合、タブを開いてからここに来るまでに当該ペットが
                // 削除された可能性があるので、チェックしてダメなら来院登録しない。
                if (checkAnimalExistPCS() == false) {
                    // Returns without throwing, so the caller's cleanup branch does not run for
                    // this case.
                    addErrValidateMsg("Error_FailGetAnimalDeleted");
                    return;
                }
            }

            receptInfoBean = registReceptInfo(animalBean, newFlag);

        } catch (Exception e) {
             // ROLLBACKする
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
                        se.getMessage(), se);
            }

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistReceptInfo"),
                    e.getMessage(), e);
            if (e instanceof ApiException && ((ApiException) e).getCode().equals("0")) {
                addErrValidateMsg("Error_FailRegist_PcsCommunication");
            } else {
                addErrValidateMsg("Error_FailRecept");
            }
            // Rethrown after rollback and messaging so that regist can delete a keeper and animal
            // it just created.
            throw e;
        }

        // 予約情報登録
        appointmentRegist(animalBean, receptInfoBean, newFlag);
    }

    /**
     * 飼主情報を登録する。<BR>
     * <P>
     * 【概要】<BR>
     *   - 画面の入力内容をKeeperBeanにセットする。<BR>
     *   - KeeperBeanをKeeperModel経由でPCSに登録する。<BR>
     *   - 新規作成した飼主のIDをKeeperBeanにセットする。<BR>
     *   - 飼主情報をローカルDBに保存する。<BR>
     * <P>
     * @return keeperBean KeeperBean
     */
    private KeeperBean registKeeperInfo() throws Exception {

        // 飼主情報Bean生成
        KeeperBean keeperBean = new KeeperBean();

        keeperBean.setFamilyName(mNewAnimalKeeperFamilyName.getText());
        keeperBean.setFirstName(mNewAnimalKeeperFirstName.getText());
        // Job and visit reason are fixed at 0 because this screen does not ask for them.
        keeperBean.setJob(0);
        keeperBean.setVisitReason(0);

        // 新規来院ペット新規登録の場合必ず「仮登録」がTrue
        keeperBean.setPreRegist(1);

        // 登録日：予約種別に応じた入力欄の日付を設定
        if(getNewAnimalReserveTypeWhenSave() == ReserveType.CURRENT_DOCTOR) {
            // The registration date comes from whichever date field belongs to the chosen reserve
            // type. CURRENT_DOCTOR uses mNewAnimalDate; every other type uses the course date.
            keeperBean.setRegistDate(CommonUtil.ConvertStringToDate(
                    KikiApplication.Message.getMessage("Common_Date_Format"),
                    mNewAnimalDate.getText()));
	} else {
            keeperBean.setRegistDate(CommonUtil.ConvertStringToDate(
                    KikiApplication.Message.getMessage("Common_Date_Format"),
                    mNewAnimalCourseDate.getText()));
        }

        // ペット種別 ID
        int species = mNewAnimalSpecies.getSelectionModel().getSelectedItem().getItemId();
        // Exactly one live-animal flag is set. The IDs compared here map to the dog, cat, rabbit,
        // bird and ferret flags, and any other species ID falls through to the Other flag.
        if (species == 10990001) {
            // 犬
            keeperBean.setLiveAnimalDog(1);

        } else if (species == 10990002) {
            // 猫
            keeperBean.setLiveAnimalCat(1);

        } else if (species == 10990005) {
            // うさぎ
            keeperBean.setLiveAnimalRabbit(1);

        } else if (species == 10990003) {
            // 鳥
            keeperBean.setLiveAnimalBird(1);

        } else if (species == 10990004) {
            // フェレット
            keeperBean.setLiveAnimalFerret(1);

        } else {
            keeperBean.setLiveAnimalOther(1);

        }

        keeperBean.setPhoneNoFirst(mNewAnimalPhoneNumber.getText());
        keeperBean.setMailAddressFirst(mNewAnimalEmailAddress.getText());

        // 飼主情報をPCSに登録
        KeeperModel keeperModel = new KeeperModel();
        // Order matters: PCS registration must come first, because the local DB row is written
        // with the id PCS returned under "__id". If PCS fails, nothing is written locally and
        // nothing is committed.
        JSONObject jsonKeeper = keeperModel.registKeeperInfoToPcs(keeperBean);

        // PCSに登録された飼主IDをBeanにセット
        keeperBean.setId((String)jsonKeeper.get("__id"));

        // 登録した飼主情報をローカルDBに登録する。
        keeperModel.registKeeperInfo(keeperBean);

        // DBをコミット
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        return keeperBean;
    }
}
