/*
 * Sends appointment requests to the business API through KikiApplication.KikiDao, then copies the
 * JSON it returns into local reception, appointment, keeper and interview records and commits the
 * shared connection from KikiApplication.getConnection(). Each writing method follows the same
 * path: build a request with a "Common" block from CommonUtil.getBusinessProcessCommon(), call the
 * endpoint, map the response into beans, write them through the models, then commit. On a failure
 * the generic catch rolls back, logs and rethrows. isPossibleToAnimalTie syncs and checks an
 * appointment before a link is tried, and getReservableStartTimes only reads available times
 * without writing to the database.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnicomGoAppointmentBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.AnicomGoApiException;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentInterviewModel;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.view.ReceptListView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Has only static methods and no fields, so the methods share state only through KikiApplication's
 * auth info, DAO and database connection.
 */
public class AnicomGoUtil {
	
	/**
	 * 受付IDを基に、予約と動物を紐づけ、カルテ情報を更新します。<br>
	 * 
	 * @param anicomGoAppointmentBean アニコム予約情報BeanData
	 * @param mailAddressOverwriteFlag 動物のメールアドレス上書き可否
	 * @param animalId 紐づけする動物の動物ID
	 * @param receptInfoResultBean 受付IDで更新された受付情報Beanの格納オブジェクト
	 * @param isAlertDialogForUpdate アラートダイアログ表示フラグ(true：表示する false：表示しない)
	 * @return isAlreadyUpdate 捕獲済みAPIエラー発生
	 * @throws Exception システムで例外が発生した場合
	 */
	
	public static boolean execAnimalLink(
		AnicomGoAppointmentBean anicomGoAppointmentBean,
		boolean mailAddressOverwriteFlag,
		String animalId,
		ReceptInfoBean receptInfoResultBean,
		boolean isAlertDialogForUpdate) throws Exception {
		
		// The whole sequence is inside one try so that a failure in any local write, not just the
		// API call, reaches the rollback below.
		try {
			
			JSONObject requestJson = new JSONObject();
			
			JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();
			
			// A LinkedHashMap keeps the keys in insertion order, unlike a plain HashMap.
			LinkedHashMap<String,Object> requestTying = new LinkedHashMap<String,Object>();
			requestTying.put("receptInfoId", anicomGoAppointmentBean.getReceptInfoId());
			requestTying.put("animalId", animalId);
			// When overwriting is not allowed the key is still sent, with an empty string, so the
			// request always carries all three keys.
			if (mailAddressOverwriteFlag) {
				requestTying.put("mailAddress", anicomGoAppointmentBean.getMailAddress());
			}
			else {
				requestTying.put("mailAddress", "");
			}
			
			requestJson.put("Common", requestCommon);
			requestJson.put("tyingInfo", requestTying);
			
			JSONObject result;
			try {				
				// The appointment id is appended to the path, so an id "A1" calls
				// "bp/anicomgoanimaltying/A1".
				result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/anicomgoanimaltying/" + anicomGoAppointmentBean.getId(), requestJson);
			} catch (ApiException apiEx) {
				// The error code is a string, so it is compared with "400" and "412". On either
				// code the method returns true from inside the try, so neither the rollback nor
				// the error log below runs.
				if (apiEx.getCode().equals(String.valueOf(400)) || apiEx.getCode().equals(String.valueOf(412))) {
					if (isAlertDialogForUpdate) {
						showAlertDialogForAnimalTyingOtherUpdate();
					}
					return true;
				}
				// Any other API error falls through to the outer catch, which rolls back, logs
				// with the appointment and animal ids, and rethrows.
				throw apiEx;
			}
			
			//APIから取得したreceptInfoの内容で受付情報を更新する
			JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");

			// After the bulk copy, the timestamp fields are set one by one from their string
			// values, parsed with the timestamp format.
			CommonUtil.setJsonToBean(responseReceptInfo, receptInfoResultBean);

			// SimpleDateFormat is not thread-safe, so a new instance is made on each call instead
			// of being shared.
			SimpleDateFormat timestampFormat = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
			
			receptInfoResultBean.setKarteStatusDate(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("karteStatusDate"), timestampFormat));
			receptInfoResultBean.setReceptionTime(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("receptionTime"), timestampFormat));
			
			receptInfoResultBean.setMedicalCareDate(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("medicalCareDate"), timestampFormat));
			receptInfoResultBean.setInspectionDate(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("inspectionDate"), timestampFormat));
			receptInfoResultBean.setDispensingDate(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("dispensingDate"), timestampFormat));
			receptInfoResultBean.setTrimmingDate(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("trimmingDate"), timestampFormat));
			receptInfoResultBean.setSpecificEnteredDate(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("specificEnteredDate"), timestampFormat));
			// The response key here is "accountCloseDate", not the setter's spelling, so a key
			// rename must be matched here by hand.
			receptInfoResultBean.setAccountClosedDate(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("accountCloseDate"), timestampFormat));
			
			ReceptInfoModel receptInfoModel = new ReceptInfoModel();
			// The reception row is rewritten with the server's values in the open transaction;
			// nothing is visible until the commit below.
			receptInfoModel.updateReceptInfo(receptInfoResultBean);
			
			JSONObject responseAppointment = (JSONObject) result.get("anicomGoAppointment");
			AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
			// The appointment row is written from the raw response object, not from a bean.
			anicomGoAppointmentModel.updateToDBFromJSON(responseAppointment);
			
			// keeperInfo is optional in the response; the keeper record is written only when the
			// key is present.
			if (result.get("keeperInfo") != null) {
				JSONObject responseKeeperInfo = (JSONObject) result.get("keeperInfo");
				KeeperBean keeperInfoResultBean = new KeeperBean();	
				CommonUtil.setJsonToBean(responseKeeperInfo, keeperInfoResultBean);			
				KeeperModel keeperModel = new KeeperModel();
				keeperModel.updateKeeperInfo(keeperInfoResultBean);
			}
			
			// The commit comes after all writes, so the reception, appointment and keeper changes
			// are stored together or, on an exception, rolled back together.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

			// false tells the caller the link was made normally, as opposed to the true returned
			// for a 400/412 response.
			return false;
		}
		catch (Exception e) {
			// A failed rollback is only logged, so the caller still receives the original
			// exception, not the SQLException.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"),
						se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.error(
				KikiApplication.Message.formatMessage("Log_FailAnimalTyingForAnicomGo", anicomGoAppointmentBean.getId(), animalId),
				e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Opens a new Stage owned by "mainStage"; pressing the dialog's button closes it and shows the
	 * reception list again.
	 */
	private static void showAlertDialogForAnimalTyingOtherUpdate() {
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = (event) -> {
			// 他者で更新済みの場合は、再読み込み
				dialogStage.close();
				ReceptListView view = new ReceptListView();
				view.showReceptList();		
		};				
		DialogManager.alertDialog(dialogStage,"mainStage",KikiApplication.Message.getMessage("Error_Fail_Other_Update_Anicomgo_Animal_Tying"), action);
	}
	
	/**
	 * Returns true only when the appointment exists locally after syncing, has an id, has
	 * receptionFlag 0 and has deleteFlag 0. For example, receptionFlag 1 gives false.
	 */
	public static boolean isPossibleToAnimalTie(String anicomGoAppointmentId) throws Exception{
		AnicomGoAppointmentBean anicomGoAppointmentBean = null;
		AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
		
		//a)紐づけ済みアニコムデータ更新
		anicomGoAppointmentModel.syncAnicomGoAppointment(anicomGoAppointmentId);
		
		//b)受付済みでないこと
		anicomGoAppointmentBean = anicomGoAppointmentModel.getAnicomGoAppointmentById(anicomGoAppointmentId, false);
		// The null test comes first so the getters below are never called on a missing bean; an
		// empty id is treated like a missing record.
		if(anicomGoAppointmentBean == null || 
		   CommonUtil.strIsEmpty(anicomGoAppointmentBean.getId()) ||
		   anicomGoAppointmentBean.getReceptionFlag() != 0){
			//不正な紐づけです;
			return false;

		}
		
		//c)予約が取消されていないこと
		if(anicomGoAppointmentBean.getDeleteFlag() !=0){
			//不正な紐づけです;
			return false;
		}
		// Exceptions from the sync or lookup are not caught here and reach the caller unchanged.
		return true;
	}
	
	
	/**
	 * アニコム達者くん予約可能な時刻リストを取得します。<br>
	 * 
	 * @param　courseId　コースID
	 * @param　targetDate　対象日
	 * @return アニコム達者くん予約可能な時刻リスト
	 * @throws Exception システムで例外が発生した場合
	 */
	
	public static List<Date> getReservableStartTimes(
			String courseId,
			Date targetDate) throws Exception{
	
			// No database write happens here, so the catch only logs and rethrows, with no
			// rollback.
			try {
				// 予約日
				String convertedDate = CommonUtil.convertDateToFormattedString(targetDate,
						KikiApplication.Message.getMessage("Common_NoSeparateDate_Format"));
				
				JSONObject requestJson = new JSONObject();
				// The course id and the formatted date both become path segments, and the request
				// body is an empty JSON object.
				JSONObject result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/anicomgoappointmentavailable/" + courseId + "/" + convertedDate, requestJson);
				
				//アニコムほったらかし達者くんの予約可能時刻をDateのListへ変更
				List<Date> reservableStartTimes = new ArrayList<Date>();
				// Each element must be an object with a "startTime" string, parsed by the
				// one-argument ConvertStringToDate. An empty array gives an empty list, while a
				// missing "availableStartTime" key makes the loop throw.
				for(Object data : (JSONArray) result.get("availableStartTime")) {
					reservableStartTimes.add(CommonUtil.ConvertStringToDate(((JSONObject)data).get("startTime").toString()));
				}
				
				//予約可能時刻を返却
				return reservableStartTimes;
		} catch (Exception e) {
				LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.formatMessage("Log_FailGetAnicomGoReserveStartTime"),
						e.getMessage(), e);
				throw e;
		}
	}
	
	/** アニコム達者くん予約情報を登録します。
	 * 
	 * @param　anicomGoAppointmentBean アニコム達者くん予約情報
	 * @param　receptInfoBean　受付情報
	 * @throws Exception システムで例外が発生した場合
	 */
	
	public static void registToAnicomGoAppointment(
			AnicomGoAppointmentBean anicomGoAppointmentBean,
			ReceptInfoBean receptInfoBean) throws Exception {
		
		// The API call's failure is turned into an AnicomGoApiException before any local write, so
		// its own catch below only logs and rethrows.
		try {
			JSONObject requestJson = new JSONObject();
			
			LinkedHashMap<String,Object> requestAnicomGo = new LinkedHashMap<String,Object>();
			requestAnicomGo.put("courseId", anicomGoAppointmentBean.getCourseId());
			
			// reserveDate uses the date-only format, while startTime and endTime use the timestamp
			// format.
			String requestReserveDate = CommonUtil.convertDateToFormattedString(anicomGoAppointmentBean.getReserveDate(),
					KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
			requestAnicomGo.put("reserveDate", requestReserveDate);
			
			String requestStartTime = CommonUtil.convertDateToFormattedString(anicomGoAppointmentBean.getStartTime(),
					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
			
			requestAnicomGo.put("specialFlag", anicomGoAppointmentBean.getSpecialFlag());
			requestAnicomGo.put("startTime", requestStartTime);
			// Unlike mailAddress in the link request, endTime is left out of the request entirely
			// when it is null.
			if(anicomGoAppointmentBean.getEndTime()!= null ){
				String requestEndTime = CommonUtil.convertDateToFormattedString(anicomGoAppointmentBean.getEndTime(),
						KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
				requestAnicomGo.put("endTime", requestEndTime);
			}
			
			requestAnicomGo.put("message", anicomGoAppointmentBean.getMessage());
			requestAnicomGo.put("keeperId", anicomGoAppointmentBean.getKeeperId());
			requestAnicomGo.put("animalId", anicomGoAppointmentBean.getAnimalId());
			// currentDoctorId is the only value taken from the reception bean; every other field
			// comes from the appointment bean.
			requestAnicomGo.put("currentDoctorId", receptInfoBean.getCurrentDoctorId());
			requestAnicomGo.put("newRegistFlag", anicomGoAppointmentBean.getNewRegistFlag());
			
			requestJson.put("Common", CommonUtil.getBusinessProcessCommon());
			requestJson.put("anicomGoAppointment", requestAnicomGo);
			
			JSONObject result;
			try {
				result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/anicomgoappointmentregist", requestJson);
				
			} catch (ApiException apiEx) {
				// The numeric code is parsed from the string code. A non-numeric code makes
				// parseInt throw NumberFormatException, which goes to the generic catch and is
				// rolled back.
				AnicomGoApiException anicomGoApiEx = new AnicomGoApiException(apiEx.getMessage(), Integer.parseInt(apiEx.getCode()));
				throw anicomGoApiEx;
			}
			//APIから取得したreceptionIdの内容でreceptionInfoを作成する
			// receptInfoを登録
			JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");
			
			// The reception info comes back as a new record, so it is inserted with
			// registReceptInfo, whereas the update path calls updateReceptInfo.
			ReceptInfoBean receptInfoResultBean = new ReceptInfoBean();
			CommonUtil.setJsonToBean(responseReceptInfo, receptInfoResultBean);

			SimpleDateFormat timestampFormat = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
			
			receptInfoResultBean.setKarteStatusDate(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("karteStatusDate"), timestampFormat));
			receptInfoResultBean.setReceptionTime(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("receptionTime"), timestampFormat));
			
			ReceptInfoModel receptInfoModel = new ReceptInfoModel();
			receptInfoModel.registReceptInfo(receptInfoResultBean);
			
			// アニコムDataを登録
			JSONObject responseAppointment = (JSONObject) result.get("anicomGoAppointment");
			AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
			// The appointment is written from the single "anicomGoAppointment" object. The update
			// method instead loops over an array.
			anicomGoAppointmentModel.updateToDBFromJSON(responseAppointment);
			
			// Commits the reception insert and the appointment write together.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			
		} catch (AnicomGoApiException anicomGoEx) {
			
			// A 500 whose response body carries code 412 is rethrown without logging, while any
			// other code is always logged. In every case the same exception is rethrown.
			if(anicomGoEx.getCode().equals(String.valueOf(500))){
				if(!String.valueOf(412).equals(CommonUtil.getApiResponseBodyCode(anicomGoEx))) {
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.getMessage("Log_FailRegistAnicomGoAppointment"),
							anicomGoEx.getMessage(), anicomGoEx);
				}
			}
			else{
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailRegistAnicomGoAppointment"),
						anicomGoEx.getMessage(), anicomGoEx);
			}
			throw anicomGoEx;
		
		}catch (Exception e) {
			// Reached for local write or parsing failures, which may follow partial writes, so the
			// connection is rolled back first.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"),
						se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.error(
				KikiApplication.Message.getMessage("Log_FailRegistAnicomGoAppointment"),
				e.getMessage(), e);
			throw e;
		}
	}
	
	/** アニコム達者くん予約情報を更新します。
	 * 
	 * @param　anicomGoAppointmentBean アニコム達者くん予約情報
	 * @param　receptInfoBean　受付情報
	 * @throws Exception システムで例外が発生した場合
	 */
	
	public static void updateToAnicomGoAppointment(
			AnicomGoAppointmentBean anicomGoAppointmentBean,
			ReceptInfoBean receptInfoBean) throws Exception {
		
		try {
			JSONObject requestJson = new JSONObject();
			
			LinkedHashMap<String,Object> requestReceptInfo = new LinkedHashMap<String,Object>();
			// The etags of both the reception and the appointment are sent from the caller's beans
			// with the change.
			requestReceptInfo.put("etag", receptInfoBean.getEtag());

			LinkedHashMap<String,Object> requestAnicomGo = new LinkedHashMap<String,Object>();
			requestAnicomGo.put("etag", anicomGoAppointmentBean.getETag());
			
			String requestReserveDate = CommonUtil.convertDateToFormattedString(anicomGoAppointmentBean.getReserveDate(),
					KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
			requestAnicomGo.put("reserveDate", requestReserveDate);
			
			requestAnicomGo.put("specialFlag", anicomGoAppointmentBean.getSpecialFlag());
			
			String requestStartTime = CommonUtil.convertDateToFormattedString(anicomGoAppointmentBean.getStartTime(),
					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
			
			requestAnicomGo.put("startTime", requestStartTime);
			if(anicomGoAppointmentBean.getEndTime()!= null ){
				String requestEndTime = CommonUtil.convertDateToFormattedString(anicomGoAppointmentBean.getEndTime(),
						KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
				requestAnicomGo.put("endTime", requestEndTime);
			}

			requestAnicomGo.put("message", anicomGoAppointmentBean.getMessage());
			requestAnicomGo.put("currentDoctorId", receptInfoBean.getCurrentDoctorId());
			// deleteFlag is sent from the bean as is, alongside the other appointment fields.
			requestAnicomGo.put("deleteFlag", anicomGoAppointmentBean.getDeleteFlag());
			requestJson.put("Common", CommonUtil.getBusinessProcessCommon());
			requestJson.put("receptInfo", requestReceptInfo);
			requestJson.put("anicomGoAppointment", requestAnicomGo);
			
			JSONObject result;
			try{
				// The appointment id is part of the path, as in the link request.
				result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/anicomgoappointmentupdate/" + anicomGoAppointmentBean.getId(), requestJson);
			} catch (ApiException apiEx) {
				AnicomGoApiException anicomGoApiEx = new AnicomGoApiException(apiEx.getMessage(), Integer.parseInt(apiEx.getCode()));
				throw anicomGoApiEx;
			}
			
			//APIから取得したreceptionIdの内容でreceptionInfoを更新する
			JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");
			
			ReceptInfoBean receptInfoResultBean = new ReceptInfoBean();
			CommonUtil.setJsonToBean(responseReceptInfo, receptInfoResultBean);

			SimpleDateFormat timestampFormat = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
			
			receptInfoResultBean.setKarteStatusDate(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("karteStatusDate"), timestampFormat));
			receptInfoResultBean.setReceptionTime(CommonUtil.convertStringToDate(
					(String)responseReceptInfo.get("receptionTime"), timestampFormat));
			
			ReceptInfoModel receptInfoModel = new ReceptInfoModel();
			receptInfoModel.updateReceptInfo(receptInfoResultBean);
			
			// アニコムデータを更新(APIでリターンがあるデータのみ更新)
			AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
			// A response without "anicomGoAppointments" makes this loop throw, so the reception
			// update above is rolled back.
			for (Object responseAnicomGoAppointment : (JSONArray) result.get("anicomGoAppointments")) {
				anicomGoAppointmentModel.updateToDBFromJSON((JSONObject) responseAnicomGoAppointment);
			}
			
			// Interviews are optional in the response and are written only when the key is
			// present.
			if (result.get("anicomGoAppointmentInterviews") != null) {
				JSONArray responseInterviews =  (JSONArray) result.get("anicomGoAppointmentInterviews");
				AnicomGoAppointmentInterviewModel anicomGoAppointmentInterviewModel = new AnicomGoAppointmentInterviewModel(KikiApplication.getAuthInfo());
				for (Object interview : responseInterviews) {
					anicomGoAppointmentInterviewModel.updateToDBFromJSON((JSONObject) interview);
				}
			}
			
			// Commits the reception, appointment and interview writes as one transaction.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			
		} catch (AnicomGoApiException anicomGoEx) {
			
			// A 412 (Precondition Failed), whether given as the status or inside a 500's body, is
			// rethrown without logging. Unlike the register method, a direct 412 is also kept out
			// of the log.
			if(anicomGoEx.getCode().equals(String.valueOf(500))){
				if(!String.valueOf(412).equals(CommonUtil.getApiResponseBodyCode(anicomGoEx))) {
					LogUtil.getInstance().AppLog.error(
							KikiApplication.Message.formatMessage("Log_FailUpdateAnicomGoAppointment", anicomGoAppointmentBean.getId()),
							anicomGoEx.getMessage(), anicomGoEx);
				}
			}else{
				if(!anicomGoEx.getCode().equals(String.valueOf(412))) {
						LogUtil.getInstance().AppLog.error(
								KikiApplication.Message.formatMessage("Log_FailUpdateAnicomGoAppointment", anicomGoAppointmentBean.getId()),
								anicomGoEx.getMessage(), anicomGoEx);
				}
			}
			throw anicomGoEx;
		} catch (Exception e) {
			// A rollback failure is logged separately, and the original exception is still the one
			// rethrown.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"),
						se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.error(
				KikiApplication.Message.formatMessage("Log_FailUpdateAnicomGoAppointment", anicomGoAppointmentBean.getId()),
				e.getMessage(), e);
			throw e;
		}
	}
}
