package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.AnicomGoApiException;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.NumberingModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.pcs.KikiPcsLock;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.json.simple.JSONObject;

/**
 * 予約登録画面のコントローラクラスです。
 *
 */
public class ReserveRegistController extends KikiBaseController implements Initializable {

	/** コンボボックス：既存動物予約登録（担当医） */
	@FXML
	private ComboBox<ComboBoxBean> mExistingAnimalCurrentDoctor;

	/** テキストフィールド：既存動物予約登録（予約日） */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_ExistingAnimal_Date")
	private TextField mExistingAnimalDate;

	/** コンボボックス：既存動物予約登録（開始時刻：時） */
	@FXML
	private ComboBox<String> mExistingAnimalStartHour;

	/** コンボボックス：既存動物予約登録（開始時刻：時） 選択肢の値 */
	private final ArrayList<String> mExistingStartHourList = new ArrayList<String>();

	/** コンボボックス：既存動物予約登録（開始時刻：分） */
	@FXML
	private ComboBox<String> mExistingAnimalStartMinute;

	/** コンボボックス：既存動物予約登録（開始時刻：分） 選択肢の値 */
	private final ArrayList<String> mExistingStartMinuteList = new ArrayList<String>();

	/** コンボボックス：既存動物予約登録（終了時刻：時） */
	@FXML
	private ComboBox<String> mExistingAnimalEndHour;

	/** コンボボックス：既存動物予約登録（終了時刻：時） 選択肢の値 */
	private final ArrayList<String> mExistingEndHourList = new ArrayList<String>();

	/** コンボボックス：既存動物予約登録（終了時刻：分） */
	@FXML
	private ComboBox<String> mExistingAnimalEndMinute;

	/** コンボボックス：既存動物予約登録（終了時刻：分） 選択肢の値 */
	private final ArrayList<String> mExistingEndMinuteList = new ArrayList<String>();

	/** コンボボックス：既存動物予約登録（予約内容） */
	@FXML
	private ComboBox<ComboBoxBean> mExistingAnimalReason;

	/** コンボボックス：既存動物予約登録（予約内容） 選択肢データ */
	private final ArrayList<String[]> mExistingAnimalReasonList = new ArrayList<String[]>();

	/** テキストフィールド：新規動物予約登録（動物名） */
	@FXML
	private TextField mNewAnimalAnimalName;

	/** コンボボックス：新規動物予約登録（担当医） */
	@FXML
	private ComboBox<ComboBoxBean> mNewAnimalCurrentDoctor;

	/** テキストフィールド：新規動物予約登録（予約日） */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_NewAnimal_Date")
	private TextField mNewAnimalDate;

	/** テキストフィールド：新規動物予約登録（通院開始日） */
	@FXML
	@Validate(required = true, validator = ControlValidator.DATE, labelKey = "ReserveRegist_Label_NewAnimal_Date")
	private TextField mNewAnimalCourseDate;

	/** コンボボックス：新規動物予約登録（開始時刻：時） */
	@FXML
	private ComboBox<String> mNewAnimalStartHour;
	
	/** コンボボックス：新規動物予約登録（開始時刻：時） 選択肢の値 */
	private final ArrayList<String> mNewStartHourList = new ArrayList<String>();

	/** コンボボックス：新規動物予約登録（開始時刻：分） */
	@FXML
	private ComboBox<String> mNewAnimalStartMinute;
	
	/** コンボボックス：新規動物予約登録（開始時刻：分） 選択肢の値 */
	private final ArrayList<String> mNewStartMinuteList = new ArrayList<String>();

	/** コンボボックス：新規動物予約登録（終了時刻：時） */
	@FXML
	private ComboBox<String> mNewAnimalEndHour;

	/** コンボボックス：新規動物予約登録（終了時刻：時） 選択肢の値 */
	private final ArrayList<String> mNewEndHourList = new ArrayList<String>();

	/** コンボボックス：新規動物予約登録（終了時刻：分） */
	@FXML
	private ComboBox<String> mNewAnimalEndMinute;
	
	/** コンボボックス：新規動物予約登録（終了時刻：分） 選択肢の値 */
	private final ArrayList<String> mNewEndMinuteList = new ArrayList<String>();

	/** コンボボックス：新規動物予約登録（予約内容） */
	@FXML
	private ComboBox<ComboBoxBean> mNewAnimalReason;

	/** コンボボックス：新規動物予約登録（予約内容） 選択肢データ */
	private final ArrayList<String[]> mNewAnimalReasonList = new ArrayList<String[]>();

	/** コンボボックス：新規動物予約登録（動物種） */
	@FXML
	private ComboBox<ComboBoxBean> mNewAnimalSpecies;

	/**
	 * 新規動物を仮登録します。
	 * @param keeperBean 飼い主情報
	 * @return 登録した動物情報
	 * @throws Exception 
	 */
	private AnimalBean registAnimalInfo(KeeperBean keeperBean) throws Exception {
		// 動物情報の保存
		AnimalBean animalBean = new AnimalBean();
		animalBean.setKeeperId(keeperBean.getId());
		if(mNewAnimalAnimalName.getText().equals("")) {
			// 動物名が入力されていない場合、ダミー情報を作成
			NumberingModel numberingModel = new NumberingModel("pre_regist");
			// The number is read and then written back before it is used, so the next unnamed
			// animal gets a different number. The dummy name is the prefix, then the server
			// month-day, then this number.
			String preRegistNum = numberingModel.getMaxNumber();
			numberingModel.updateNumbering(preRegistNum);
			String monthDay = numberingModel.getServerMonthDay();
			animalBean.setFirstName(KikiApplication.Message.getMessage("PreRegist_AnimalName_Prefix") + monthDay + preRegistNum);
		} else {
			animalBean.setFirstName(mNewAnimalAnimalName.getText());
		}
		// A current-doctor reservation counts the reservation date as the first and latest visit.
		// Any other type uses the course start date instead.
		if(this.getNewAnimalReserveTypeWhenSave() == ReserveType.CURRENT_DOCTOR) {
			// 来院日：予約日
			animalBean.setFirstVisitedDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
			animalBean.setLatestVisitedDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
		} else {
			// 来院日：通院開始日
			animalBean.setFirstVisitedDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
			animalBean.setLatestVisitedDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalCourseDate.getText()));
		}
		// 動物情報の詳細設定選択欄の値を取得します。
		ArrayList<MasterItemBean> itemList = new ArrayList<MasterItemBean>();
		// The species combo must have a selection, or the cast result is null and this call
		// throws.
		animalBean.setSpecies(((ComboBoxBean) mNewAnimalSpecies.getSelectionModel().getSelectedItem()).getItemId());
		itemList = MasterModel.getItemList("sex");
		// Sex, size, personality and acquisition route all default to the first master item. An
		// empty master list throws here.
		animalBean.setSex(itemList.get(0).getItemId());
		itemList = MasterModel.getItemList("size");
		animalBean.setSize(itemList.get(0).getItemId());
		itemList = MasterModel.getItemList("personality");
		animalBean.setCharacter(itemList.get(0).getItemId());
		itemList = MasterModel.getItemList("acquisition");
		animalBean.setObtainRoute(itemList.get(0).getItemId());
		animalBean.setPreRegist(1);
		animalBean.setType1(MasterModel.getNotSelectedItemId("patientProperty"));
		animalBean.setType2(MasterModel.getNotSelectedItemId("patientProperty"));
		animalBean.setType3(MasterModel.getNotSelectedItemId("patientProperty"));
		animalBean.setStatus(0);

		// 予約カルテ番号生成
		SimpleDateFormat firstDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_KarteNo_First_Date_Format"));
		SimpleDateFormat seconddDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_KarteNo_Second_Date_Format"));
		Date date = new Date();
		animalBean.setKarteNoFirst(KikiApplication.Message.getMessage("Common_KarteNo_Prefix_Reserve") + firstDateFormat.format(date));
		animalBean.setKarteNoSecond(seconddDateFormat.format(date));

		// モデル生成
		PreventInfoModel preventInfoModel = new PreventInfoModel(KikiApplication.getAuthInfo());
		AnimalModel animalModel = new AnimalModel();
		// 接種歴情報保存クラス生成
		PreventInfoBean preventInfoBean = new PreventInfoBean();
		// 動物情報の登録
		JSONObject animalJsonObj = animalModel.registAnimalInfoToPcs(animalBean);
		// The PCS registration runs before any local DB write because the local record takes its
		// id from the "__id" that PCS returns. The prevent info must point at that animal id
		// before it is sent to PCS itself.
		preventInfoBean.setAnimalId((String) animalJsonObj.get("__id"));
		// 接種歴情報の登録
		JSONObject preventInfoJsonObj = preventInfoModel.registPreventInfoToPcs(preventInfoBean);
		animalBean.setId((String) animalJsonObj.get("__id"));
		preventInfoBean.setId((String) preventInfoJsonObj.get("__id"));

		// 動物情報の登録(仮で登録)
		animalModel.registAnimalInfo(animalBean);
		// 接種歴データ登録
		preventInfoModel.registPreventInfo(preventInfoBean);

		// コミット
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		// The returned bean carries the id assigned by PCS, which later steps use as the animal
		// id.
		return animalBean;
	}

	/**
	 * 受付データ登録
	 * @param animalBean 動物情報
	 * @param newFlag 新規動物の場合true
	 * @return 登録した受付情報
	 * @throws Exception 
	 */
	private ReceptInfoBean registReceptInfo(AnimalBean animalBean, boolean newFlag) throws Exception {
		ReceptInfoBean receptInfoBean = new ReceptInfoBean();
		ReceptInfoModel receptInfoModel = new ReceptInfoModel();
		KikiPcsLock kikiPcsLock = new KikiPcsLock();
		long serverTime = kikiPcsLock.getServerDate();
		Date serverDate = new Date(serverTime);
		// 時刻計算
		Calendar receptionCalendar = Calendar.getInstance();
		if (newFlag) {
			// Each hour and minute value comes from the backing list at the combo's selected
			// index. An unselected combo returns -1 and the lookup throws.
			receptionCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
			receptionCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mNewStartHourList.get(mNewAnimalStartHour.getSelectionModel().getSelectedIndex())));
			receptionCalendar.set(Calendar.MINUTE, Integer.valueOf(mNewStartMinuteList.get(mNewAnimalStartMinute.getSelectionModel().getSelectedIndex())));
		} else {
			receptionCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
			receptionCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mExistingStartHourList.get(mExistingAnimalStartHour.getSelectionModel().getSelectedIndex())));
			receptionCalendar.set(Calendar.MINUTE, Integer.valueOf(mExistingStartMinuteList.get(mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex())));
		}
		if (newFlag) {
			receptInfoBean.setNewReceiptFlag(1);
		} else {
			receptInfoBean.setNewReceiptFlag(0);
		}
		receptInfoBean.setAnimalId(animalBean.getId());
		receptInfoBean.setReceptionDate(receptionCalendar.getTime());
		// 受付番号は予約時には設定しない
		receptInfoBean.setReceptionNo("");
		receptInfoBean.setKarteStatus(0);
		receptInfoBean.setPreKarteStatus(-1);
		// The status date uses the server time from KikiPcsLock, not the local clock.
		receptInfoBean.setKarteStatusDate(serverDate);
		receptInfoBean.setReceptionTime(receptionCalendar.getTime());
		receptInfoBean.setPrescriptionFlag(0);
		receptInfoBean.setStayFlag(0);
		if (newFlag) {
			receptInfoBean.setCurrentDoctorId(((ComboBoxBean) mNewAnimalCurrentDoctor.getSelectionModel().getSelectedItem()).getId());
		} else {
			receptInfoBean.setCurrentDoctorId(((ComboBoxBean) mExistingAnimalCurrentDoctor.getSelectionModel().getSelectedItem()).getId());
		}
		// As with the animal, the id returned by PCS becomes the local record's id before the DB
		// insert.
		JSONObject jsonKarte = receptInfoModel.registReceptInfoToPcs(receptInfoBean);
		receptInfoBean.setId((String) jsonKarte.get("__id"));
		receptInfoModel.registReceptInfo(receptInfoBean);
		// コミット
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		return receptInfoBean;
	}

	/**
	 * 予約登録を行う
	 * @param animalBean 動物情報
	 * @param receptInfoBean 受付情報
	 * @param newFlag 新規動物の場合true
	 * @throws Exception 
	 */
	private void appointmentRegist(AnimalBean animalBean, ReceptInfoBean receptInfoBean, boolean newFlag) throws Exception {
		AppointmentBean appointmentBean = new AppointmentBean();
		// The new-animal flag decides which input block, new or existing, fills the appointment.
		if (newFlag) {
			this.setNewAnimalInfo(appointmentBean);
			appointmentBean.setNewRegistFlag(1);
		} else {
			this.setExistingAnimalInfo(appointmentBean);
			appointmentBean.setNewRegistFlag(0);
		}
		// The animal and reception ids must already be set by the two earlier registrations; this
		// links the appointment to both.
		appointmentBean.setAnimalId(animalBean.getId());
		appointmentBean.setReceptInfoId(receptInfoBean.getId());
		AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
		String appointmentId = null;
		// If PCS registration fails, nothing has been written to the local DB yet. The error is
		// logged, queued as a validation message and rethrown.
		try {
			JSONObject json = appointmentModel.registToPcs(appointmentBean);
			appointmentId = (String) json.get("__id");
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistAppointmentInfo"), e.getMessage(), e);
			this.addErrValidateMsg("Error_Fail_Regist_Appointment");
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistAppointmentInfo"), e.getMessage(), e);
			this.addErrValidateMsg("Error_Fail_Regist_Appointment");
			throw e;
		}
		// Rollback covers only the local connection. The appointment already registered on PCS
		// above is not touched here.
		try {
			appointmentBean.setId(appointmentId);
			appointmentModel.registToDB(appointmentBean);
			// コミット
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailRegistAppointmentInfo"));
			}
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_FailRegistAppointmentInfo"));
			this.addErrValidateMsg("Error_FailRegist");
			throw e;
		}
	}

	/**
	 * 新規動物の予約情報入力内容を取得 
	 * @param appointmentBean
	 */
	private void setNewAnimalInfo(AppointmentBean appointmentBean) {
		appointmentBean.setAppointmentDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
		startCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mNewStartHourList.get(mNewAnimalStartHour.getSelectionModel().getSelectedIndex())));
		startCalendar.set(Calendar.MINUTE, Integer.valueOf(mNewStartMinuteList.get(mNewAnimalStartMinute.getSelectionModel().getSelectedIndex())));
		appointmentBean.setStartTime(startCalendar.getTime());
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mNewAnimalDate.getText()));
		// 終了時刻は任意入力のため、先頭の未選択項目以外が選択されている場合のみ設定
		if (0 < mNewAnimalEndHour.getSelectionModel().getSelectedIndex()) {
			endCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mNewEndHourList.get(mNewAnimalEndHour.getSelectionModel().getSelectedIndex())));
			endCalendar.set(Calendar.MINUTE, Integer.valueOf(mNewEndMinuteList.get(mNewAnimalEndMinute.getSelectionModel().getSelectedIndex())));
			appointmentBean.setEndTime(endCalendar.getTime());
		}
		// Free text typed into the editable combo is stored as content -1 with the typed text. A
		// listed choice stores its id and an empty text.
		if (this.checkManualInput(mNewAnimalReason, this.mNewAnimalReasonList)) {
			// 手動入力時
			appointmentBean.setAppointmentContent(-1);
			// 手動入力内容保存
			appointmentBean.setAppointmentContentText(mNewAnimalReason.getValue().toString());
		} else {
			// Element 0 of each reason entry holds the content id as a numeric string.
			appointmentBean.setAppointmentContent(Integer.parseInt(mNewAnimalReasonList.get(mNewAnimalReason.getSelectionModel().getSelectedIndex())[0]));
			appointmentBean.setAppointmentContentText("");
		}
	}

	/**
	 * 既存動物の予約情報入力内容を取得
	 * @param appointmentBean
	 */
	private void setExistingAnimalInfo(AppointmentBean appointmentBean) {
		appointmentBean.setAppointmentDate(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
		startCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mExistingStartHourList.get(mExistingAnimalStartHour.getSelectionModel().getSelectedIndex())));
		startCalendar.set(Calendar.MINUTE, Integer.valueOf(mExistingStartMinuteList.get(mExistingAnimalStartMinute.getSelectionModel().getSelectedIndex())));
		appointmentBean.setStartTime(startCalendar.getTime());
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), mExistingAnimalDate.getText()));
		// 終了時刻は任意入力のため、先頭の未選択項目以外が選択されている場合のみ設定
		if (0 < mExistingAnimalEndHour.getSelectionModel().getSelectedIndex()) {
			endCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mExistingEndHourList.get(mExistingAnimalEndHour.getSelectionModel().getSelectedIndex())));
			endCalendar.set(Calendar.MINUTE, Integer.valueOf(mExistingEndMinuteList.get(mExistingAnimalEndMinute.getSelectionModel().getSelectedIndex())));
			appointmentBean.setEndTime(endCalendar.getTime());
		}
		if (this.checkManualInput(mExistingAnimalReason, this.mExistingAnimalReasonList)) {
			// 手動入力時
			appointmentBean.setAppointmentContent(-1);
			// 手動入力内容保存
			appointmentBean.setAppointmentContentText(mExistingAnimalReason.getValue().toString());
		} else {
			appointmentBean.setAppointmentContent(Integer.parseInt(mExistingAnimalReasonList.get(mExistingAnimalReason.getSelectionModel().getSelectedIndex())[0]));
			appointmentBean.setAppointmentContentText("");
		}
	}

	/**
	 * 予約データを更新
	 * 
	 * @throws AnicomGoApiException 
	 */
	private void update() throws AnicomGoApiException {

		// An appointment from the other booking source takes its own update path; every other
		// appointment goes through the normal update.
		if (this.isUpdateOfAnicomGoAppointment()) {
			// 【あにかむgo】予約データ更新
			updateToAnicomGoAppointment();
		} else {
			// 通常の予約データ更新
			updateToAppointment();
		}
	}
}
