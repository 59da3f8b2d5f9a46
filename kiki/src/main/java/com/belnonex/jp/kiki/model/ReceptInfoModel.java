/*
 * Keeps reception records in two stores: a remote OData service reached through
 * KikiApplication.KikiDao, and a local SQL table receptInfo reached through CommonDBAccessor.
 * Remote methods build OData filter strings by concatenation and return JSON results, while local
 * methods bind positional parameters and copy the first or every row into ReceptInfoBean objects.
 * Sync data arrives through getPcsData and update: update turns JSON into a bean, may queue it for
 * IDEXX or FCR file output, then inserts or updates the local row depending on isExistReceptInfo.
 * Remote registration first copies the patient's animal, photo, prevention and keeper records into
 * the logged-in hospital as dummy entries, then posts the reception. createParams fixes the column
 * order that the local INSERT and UPDATE statements both depend on.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.fcrcooperate.CooperateWithFcr;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.util.idexxcooperate.IdexxDefineConst;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.time.DateUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 受付情報のModelクラスです。
 *
 */
public class ReceptInfoModel implements KikiDataAccessModel {

	/**
	 * 最新の受付番号を取得します。
	 *
	 * @return 受付番号
	 * @throws Exception
	 */
	public String getLatestReceptNo() throws Exception {
		// Delegates entirely to CommonUtil.getReceptionNo; no reception row or remote entity is
		// read here.
		return CommonUtil.getReceptionNo();
	}

	/**
	 * カルテ状況が「予約済み」「EPARK予約」を除く受付情報の有無を判定します。
	 *
	 * @param animalId	動物ID
	 * @return
	 * @throws Exception
	 */
	public boolean isExistRegisteredReceptInfo (String animalId) throws Exception {
		LogUtil.getInstance().AppLog.exam("カルテ状況が「予約済み」「EPARK予約」を除く受付情報の有無を判定：開始", "");

		// exist is never set to true; each positive finding returns early instead. Reaching the
		// final return therefore means both remote queries came back empty.
		boolean exist = false;
		// The receptinfo filter keeps non-deleted rows for the animal whose karteStatus is one of
		// eleven codes (1, 2, 21, 22, 23, 8, 3, 4, 5, 6, 7). animalId is placed between single
		// quotes directly in the filter text.
		LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/receptInfo）：開始", "");
		// 対象のカルテ状況の受付情報が1件以上登録されているかどうか判定します。

		JSONArray jsonArray = KikiApplication.KikiDao.getODataList(
				KikiApplication.getAuthInfo(),
				"receptinfo",
				"animalId eq '" + animalId + "'" +
						" and deleteFlag eq 0" + " and " +
						"(karteStatus eq 1 or karteStatus eq 2 or karteStatus eq 21 or karteStatus eq " +
						"22 or karteStatus eq 23 or karteStatus eq 8 or karteStatus eq 3 or karteStatus eq " +
						"4 or karteStatus eq 5 or karteStatus eq 6 or karteStatus eq 7)",
				1, 0, null);
		LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/receptInfo）：終了", "");
		// Any receptinfo match short-circuits the method. The medical entity set is queried only
		// when no reception in the listed statuses exists.
		if (jsonArray.size() >= 1) {
			return true;
		}

		// A second remote query on the medical entity set checks only for non-deleted rows of the
		// same animal. An animal with medical records but no matching reception still makes the
		// method return true.
		LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/medical）：開始", "");
		// medical情報が1件以上登録されているかどうか判定します。
		JSONArray jsonMedical = KikiApplication.KikiDao.getODataList(
				KikiApplication.getAuthInfo(),
				"medical",
				"animalId eq '" + animalId + "'"
						+ " and deleteFlag eq 0",
				1, 0, null);
		LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/medical）：終了", "");
		if (jsonMedical.size() >= 1) {
			return true;
		}

		LogUtil.getInstance().AppLog.exam("カルテ状況が「予約済み」「EPARK予約」を除く受付情報の有無を判定：終了", "");
		return exist;
	}

	/**
	 * Posts a new reception to the remote receptinfo entity set. Before that, it stamps audit
	 * fields and registers the patient's animal, optional photo, prevention info and keeper into
	 * the logged-in hospital as dummy entries. The JSON body is built first, so later changes to
	 * animalBean do not reach it. The POST comes after every dummy step, and an asynchronous etag
	 * refresh follows. The POST response is returned.
	 */
	public JSONObject registReceptInfoToPcs(ReceptInfoBean receptInfoBean) throws Exception {
		LogUtil.getInstance().AppLog.exam("受付情報を新規登録：開始", "");

		// PCSに渡す値を設定
		String format = KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format");
		// Audit values are written onto the caller's bean itself, so the caller sees deleteFlag 0,
		// the logged-in user as creator and updater, and both timestamps set after return.
		// createdAt and the update metadata share one instant.
		receptInfoBean.setDeleteFlag(0);
		receptInfoBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		receptInfoBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		Timestamp currentTime = new Timestamp(new Date().getTime());
		receptInfoBean.setCreatedAt(currentTime);
		receptInfoBean.setUpdatedMetaData(currentTime);

		// JSONオブジェクトに変換
		JSONObject jsonObject = CommonUtil.beanToJson(receptInfoBean);
		// beanToJson output is overwritten for eight date fields with strings built from the
		// Common_Timestamp_Pcs_Format message pattern, so these fields travel as formatted text
		// rather than in whatever form beanToJson produced.
		jsonObject.put("karteStatusDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getKarteStatusDate(), format));
		jsonObject.put("receptionTime", CommonUtil.convertDateToFormattedString(receptInfoBean.getReceptionTime(), format));
		jsonObject.put("medicalCareDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getMedicalCareDate(),format));
		jsonObject.put("inspectionDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getInspectionDate(), format));
		jsonObject.put("dispensingDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getDispensingDate(), format));
		jsonObject.put("trimmingDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getTrimmingDate(), format));
		jsonObject.put("specificEnteredDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getSpecificEnteredDate(), format));
		jsonObject.put("accountClosedDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getAccountClosedDate(), format));
		// The posted reception is owned by the logged-in hospital. The animal's own
		// targetContractNo, read below, can differ and is the one used to fetch the photo and
		// prevention data.
		jsonObject.put("targetContractNo", KikiApplication.LoginUser.getHospitalId());

		AnimalModel animalModel = new AnimalModel();
		LogUtil.getInstance().AppLog.exam("患者情報を取得：呼び出し", "");
		AnimalBean animalBean = animalModel.getAnimalInfo(receptInfoBean.getAnimalId());
		String photoId = animalBean.getPhotoId();
		// Both values are captured before the hospital flag check. photoId therefore keeps the
		// animal's original photo reference even after the branch below blanks it on the bean.
		String targetContractNo = animalBean.getTargetContractNo();


		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		LogUtil.getInstance().AppLog.exam("病院基本情報を取得：呼び出し", "");
		HospitalBean hospital = hospitalModel.getHospitalData();
		// Both branches register the dummy animal. A flag other than 1 blanks the photo ID first
		// and skips photo copying entirely; a flag of 1 keeps the photo ID and may copy the photo.
		if (hospital.getIpadFederationFlag() != 1) {
			//iPad連携フラグが1以外の場合、写真が間違って紐づいたりしないように写真IDを空にする
			animalBean.setPhotoId("");
			LogUtil.getInstance().AppLog.exam("自病院にダミー患者(論理削除状態)を作成：呼び出し", "");
			animalModel.registDummyAnimalInfoToPcs(animalBean);
		} else {
			LogUtil.getInstance().AppLog.exam("自病院にダミー患者(論理削除状態)を作成：呼び出し", "");
			animalModel.registDummyAnimalInfoToPcs(animalBean);

			// A null or empty photoId skips the photo step, so an animal without a photo still
			// gets its dummy animal registered.
			if (photoId != null && !photoId.isEmpty()) {
				PhotoModel pthoModel = new PhotoModel();
				LogUtil.getInstance().AppLog.exam("ローカルDBより写真情報を取得：呼び出し", "");
				PhotoBean photoBean = pthoModel.getPhotoInfo(targetContractNo, photoId);
				// A bean with a null or empty ID means the local DB lookup found nothing. The
				// photo metadata is then fetched from the remote photo entity in the animal's
				// contract, and element 0 of getPcsImage's result is used as the image bytes.
				if (photoBean.getId() == null || photoBean.getId().isEmpty()) {
					LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/photo）：開始", "");
					JSONObject photoJson = pthoModel.getPcs(animalBean.getTargetContractNo(), photoId);
					LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/photo）：終了", "");
					// targetContractNo is added to the JSON before jsonToBean, so the resulting
					// PhotoBean records which contract the photo came from.
					photoJson.put("targetContractNo", animalBean.getTargetContractNo());
					photoBean = (PhotoBean)pthoModel.jsonToBean(photoJson);
					//写真データの取得
					String path = CommonUtil.getPhotoPath(animalBean.getId(), photoId);
					photoBean.setFile((byte[])pthoModel.getPcsImage(animalBean.getTargetContractNo(), path)[0]);
				}
				LogUtil.getInstance().AppLog.exam("自病院にダミー写真情報(論理削除状態)を作成：呼び出し", "");
				// Runs whether the photo came from the local DB or from the remote fallback, so a
				// photo that exists only remotely is still copied.
				pthoModel.registDummyPhotoInfoToPcs(photoBean);
			}
		}

		PreventInfoModel preventInfoModel = new PreventInfoModel();
		LogUtil.getInstance().AppLog.exam("指定された動物IDの予防情報を取得：呼び出し", "");
		PreventInfoBean preventInfoBean = preventInfoModel.getPreventInfoByAnimalId(animalBean.getId());

		// Same fallback as for photos: the local DB is tried first, and the remote prevention
		// record for this animal and contract is fetched only when the local bean has no ID.
		if (preventInfoBean.getId() == null || preventInfoBean.getId().isEmpty()) {
			LogUtil.getInstance().AppLog.exam("指定された患者IDの予防情報をPCSより取得：呼び出し", "");
			JSONObject preventInfoJson = preventInfoModel.getPcsByAnimalId(animalBean.getId(), animalBean.getTargetContractNo());
			preventInfoJson.put("targetContractNo", animalBean.getTargetContractNo());
			preventInfoBean = (PreventInfoBean)preventInfoModel.jsonToBean(preventInfoJson);
		}

		LogUtil.getInstance().AppLog.exam("自病院にダミーの予防情報(論理削除状態)を作成：呼び出し", "");
		// Registered unconditionally, so the prevention copy is attempted even when neither lookup
		// produced a record with an ID.
		preventInfoModel.registDummyPreventInfoToPcs(preventInfoBean);

		KeeperModel keeperModel = new KeeperModel();
		LogUtil.getInstance().AppLog.exam("飼主情報を取得：呼び出し", "");
		// The keeper is found through the animal's keeperId. Unlike photo and prevention info,
		// there is no remote fallback here.
		KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());

		LogUtil.getInstance().AppLog.exam("自病院にダミー飼主(論理削除状態)を作成：呼び出し", "");
		keeperModel.registDummyKeeperInfoToPcs(keeperBean);

		LogUtil.getInstance().AppLog.exam("PIOアクセス（POST odata/animal receptInfo）：開始", "");
		// Reached only after every dummy registration above returned normally. An exception in any
		// earlier step propagates, and no reception is posted.
		JSONObject ret =  KikiApplication.KikiDao.postOData(
				KikiApplication.getAuthInfo(),
				"receptinfo",
				jsonObject);
		LogUtil.getInstance().AppLog.exam("PIOアクセス（POST odata/animal receptInfo）：終了", "");

		LogUtil.getInstance().AppLog.exam("指定された病院セルのエンティティの最終更新Etagを非同期で更新：呼び出し", "");
		// Runs only after postOData returns, because an exception from the POST leaves the method
		// before this line.
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
		
		LogUtil.getInstance().AppLog.exam("受付情報を新規登録：終了", "");
		return ret;
	}

	/**
	 * Performs the same audit stamping and photo handling as registReceptInfoToPcs, but creates no
	 * animal, prevention or keeper dummies and posts no reception. The photo dummy goes through
	 * registDummyPhotoInfoToPcsWebDav instead.
	 */
	public JSONObject registReceptInfoToPcsWebDav(ReceptInfoBean receptInfoBean) throws Exception {
		LogUtil.getInstance().AppLog.exam("受付情報を新規登録：開始", "");

		// PCSに渡す値を設定
		String format = KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format");
		receptInfoBean.setDeleteFlag(0);
		receptInfoBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		receptInfoBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		Timestamp currentTime = new Timestamp(new Date().getTime());
		receptInfoBean.setCreatedAt(currentTime);
		receptInfoBean.setUpdatedMetaData(currentTime);

		// JSONオブジェクトに変換
		JSONObject jsonObject = CommonUtil.beanToJson(receptInfoBean);
		jsonObject.put("karteStatusDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getKarteStatusDate(), format));
		jsonObject.put("receptionTime", CommonUtil.convertDateToFormattedString(receptInfoBean.getReceptionTime(), format));
		jsonObject.put("medicalCareDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getMedicalCareDate(),format));
		jsonObject.put("inspectionDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getInspectionDate(), format));
		jsonObject.put("dispensingDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getDispensingDate(), format));
		jsonObject.put("trimmingDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getTrimmingDate(), format));
		jsonObject.put("specificEnteredDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getSpecificEnteredDate(), format));
		jsonObject.put("accountClosedDate", CommonUtil.convertDateToFormattedString(receptInfoBean.getAccountClosedDate(), format));
		jsonObject.put("targetContractNo", KikiApplication.LoginUser.getHospitalId());

		AnimalModel animalModel = new AnimalModel();
		LogUtil.getInstance().AppLog.exam("患者情報を取得：呼び出し", "");
		AnimalBean animalBean = animalModel.getAnimalInfo(receptInfoBean.getAnimalId());
		String photoId = animalBean.getPhotoId();
		String targetContractNo = animalBean.getTargetContractNo();


		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		LogUtil.getInstance().AppLog.exam("病院基本情報を取得：呼び出し", "");
		HospitalBean hospital = hospitalModel.getHospitalData();
		// Unlike registReceptInfoToPcs, this branch only blanks the photo ID on the in-memory
		// animal bean and registers nothing.
		if (hospital.getIpadFederationFlag() != 1) {
			//iPad連携フラグが1以外の場合、写真が間違って紐づいたりしないように写真IDを空にする
			animalBean.setPhotoId("");
		} else {
			if (photoId != null && !photoId.isEmpty()) {
				PhotoModel pthoModel = new PhotoModel();
				LogUtil.getInstance().AppLog.exam("ローカルDBより写真情報を取得：呼び出し", "");
				PhotoBean photoBean = pthoModel.getPhotoInfo(targetContractNo, photoId);
				// Same local-then-remote photo lookup as in registReceptInfoToPcs. The image bytes
				// come from element 0 of getPcsImage's result.
				if (photoBean.getId() == null || photoBean.getId().isEmpty()) {
					LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/photo）：開始", "");
					JSONObject photoJson = pthoModel.getPcs(animalBean.getTargetContractNo(), photoId);
					LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/photo）：終了", "");
					photoJson.put("targetContractNo", animalBean.getTargetContractNo());
					photoBean = (PhotoBean)pthoModel.jsonToBean(photoJson);
					//写真データの取得
					String path = CommonUtil.getPhotoPath(animalBean.getId(), photoId);
					photoBean.setFile((byte[])pthoModel.getPcsImage(animalBean.getTargetContractNo(), path)[0]);
				}
				LogUtil.getInstance().AppLog.exam("自病院にダミー写真情報(論理削除状態)を作成：呼び出し", "");
				pthoModel.registDummyPhotoInfoToPcsWebDav(photoBean);
			}
		}

		//受付情報の登録結果として空のJSONを返す
		JSONObject ret = new JSONObject();
		// Callers receive an empty object, not a server response, so no entity ID or etag can be
		// read from it.
		return ret;
	}

	/**
	 * @param id	ID
	 * @param rivision	rivision
	 * @param params	更新するパラメータ
	 * @return
	 * @throws ApiException
	 */
	public String updatePcsReceptInfo(String id, String rivision, LinkedHashMap<String, Object> params) throws ApiException {
		// Sends a merge of the given fields to one remote receptinfo entity, passing rivision
		// through to patchOData. It returns the etag that patchOData returns.
		LogUtil.getInstance().AppLog.exam("指定されたIDのPCS上の受付情報を更新：開始", "");
		//PCSの更新
		String etag = new String();
			try {
				//指定したIDのPcs上の受付情報を更新
				JSONObject mergeJson = new JSONObject();
				// params may be null; the merge then carries only the five audit and application
				// keys below. Those keys are put after params, so same-named caller entries are
				// overwritten.
				if (params != null) {
					mergeJson.putAll(params);
				}
				mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
				// updatedAt is the current time formatted with the Common_Timestamp_Pcs_Format
				// pattern, matching the timestamp text used when registering.
				mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Timestamp(new Date().getTime()), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				mergeJson.put("appKind", CommonDefineConst.AppKind);
				mergeJson.put("appVersion", KikiApplication.getVersion());
				mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());

				LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/receptInfo）：開始", "");
				// Any ApiException from patchOData is rethrown unchanged. The hospital-cell etag
				// refresh below therefore runs only after a merge that returned normally.
				etag = KikiApplication.KikiDao.patchOData(
						KikiApplication.getAuthInfo(),
						"receptinfo",
						id,
						mergeJson,
						rivision);
				LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/receptInfo）：終了", "");
			} catch (ApiException e) {
				throw e;
			}

		LogUtil.getInstance().AppLog.exam("指定された病院セルのエンティティの最終更新Etagを非同期で更新：呼び出し", "");
		//非同期にHospitalCellのEntityを更新
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

		LogUtil.getInstance().AppLog.exam("指定されたIDのPCS上の受付情報を更新：終了", "");
		return etag;
	}

	/**
	 * Inserts one local receptInfo row from the bean. The statement has 32 placeholders: the 31
	 * values from createParams followed by targetContractNo.
	 */
	public void registReceptInfo(ReceptInfoBean receptInfoBean) throws Exception {
		//受付情報の登録
		LogUtil.getInstance().AppLog.exam("受付情報をローカルDBに新規登録：開始", "");
		ArrayList<Object> mParams = new ArrayList<Object>();
		createParams(mParams, receptInfoBean);
		// targetContractNo must be appended last, because it is the 32nd column in the INSERT list
		// and createParams supplies only the first 31.
		mParams.add(receptInfoBean.getTargetContractNo());
		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（insert receptInfo）：開始", "");
			// No commit is issued here. getKarteInfo, for example, commits after calling update,
			// which reaches this method.
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"INSERT INTO receptInfo"
					+ " (id,animalId,receptionDate,receptionNo,karteStatus,preKarteStatus,subKarteStatus,karteStatusDate,receptionTime,"
					+ "medicalCareDate,inspectionDate,dispensingDate,"
					+ "trimmingDate,specificEnteredDate,accountClosedDate,"
					+ "currentDoctorId,prescriptionFlag,newReceiptFlag,stayFlag,"
					+ "insuranceApplyFlag,leaveDate,visitPurpose,temporaryReason,"
					+ "deleteFlag,createdby,updatedby,createdat,updatedat,"
					+ "appKind,appVersion,contractNo,targetContractNo)"
					+ " VALUES"
					+ " (?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,"
					+ "?,?,?,?,"
					+ "?,?,?,?,"
					+ "?,?,?,?,"
					+ "?,?,?,?,"
					+ "?,?,?)",
					mParams);
			LogUtil.getInstance().AppLog.exam("SQL実行（insert receptInfo）：終了","");
		} catch (Exception e) {
			// The failure is logged under the Log_FailRegistReceptInfo message and rethrown, so
			// the caller still sees the original exception.
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailRegistReceptInfo"), e.getMessage(), e);
			throw e;
		}
		LogUtil.getInstance().AppLog.exam("受付情報をローカルDBに新規登録：終了", "");
	}

	/**
	 * Overwrites 31 columns of the local row matching both id and targetContractNo, in
	 * createParams order. targetContractNo is a key here and is not itself updated.
	 */
	public void updateReceptInfo(ReceptInfoBean receptInfoBean) throws Exception {
		LogUtil.getInstance().AppLog.exam("受付情報をローカルDBに反映：開始", "");
		//受付情報の更新
		ArrayList<Object> mParams = new ArrayList<Object>();
		createParams(mParams, receptInfoBean);
		// getId is added a second time for the WHERE clause. The first copy from createParams sets
		// id to its own value, and the final two values select the row.
		mParams.add(receptInfoBean.getId());
		mParams.add(receptInfoBean.getTargetContractNo());
		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（update receptInfo）：開始", "");
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"UPDATE receptInfo SET id=?, animalId=?, receptionDate=?, receptionNo=?, karteStatus=?, preKarteStatus=?,"
					+ " subKarteStatus=?, karteStatusDate=?, receptionTime=?, medicalCareDate=?, inspectionDate=?,"
					+ " dispensingDate=?, trimmingDate=?, specificEnteredDate=?, accountClosedDate=?,"
					+ " currentDoctorId=?, prescriptionFlag=?, newReceiptFlag=?, stayFlag=?, insuranceApplyFlag=?,leaveDate=?,visitPurpose=?,temporaryReason=?,deleteFlag=?,"
					+ " createdby=?, updatedby=?, createdat=?, updatedat=?, appKind=?, appVersion=?, contractNo=?"
					+ " WHERE id=? AND targetContractNo=?", mParams
				);
			LogUtil.getInstance().AppLog.exam("SQL実行（update receptInfo）：終了","");
		} catch (Exception e) {
			// Uses the same log message key as the insert path before rethrowing.
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailRegistReceptInfo"), e.getMessage(), e);
			throw e;
		}
		LogUtil.getInstance().AppLog.exam("受付情報をローカルDBに反映：終了", "");
	}

	/**
	 * Appends exactly 31 values, in the column order of both the INSERT and the UPDATE statements.
	 * Reordering here or in either SQL string shifts every later value into the wrong column.
	 * receptionDate goes through sqlDateConvert, and the other date fields go through
	 * sqlTimestampConvert.
	 */
	private void createParams (ArrayList<Object> params, ReceptInfoBean receptInfoBean) {
		params.add(receptInfoBean.getId());
		params.add(receptInfoBean.getAnimalId());
		params.add(CommonUtil.sqlDateConvert(receptInfoBean.getReceptionDate()));
		params.add(receptInfoBean.getReceptionNo());
		params.add(receptInfoBean.getKarteStatus());
		params.add(receptInfoBean.getPreKarteStatus());
		params.add(receptInfoBean.getSubKarteStatus());
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getKarteStatusDate()));
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getReceptionTime()));
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getMedicalCareDate()));
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getInspectionDate()));
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getDispensingDate()));
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getTrimmingDate()));
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getSpecificEnteredDate()));
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getAccountClosedDate()));
		params.add(receptInfoBean.getCurrentDoctorId());
		params.add(receptInfoBean.getPrescriptionFlag());
		params.add(receptInfoBean.getNewReceiptFlag());
		params.add(receptInfoBean.getStayFlag());
		params.add(receptInfoBean.getInsuranceApplyFlag());
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getLeaveDate()));
		params.add(receptInfoBean.getVisitPurpose());
		params.add(receptInfoBean.getTemporaryReason());
		params.add(receptInfoBean.getDeleteFlag());
		params.add(receptInfoBean.getCreatedBy());
		params.add(receptInfoBean.getUpdatedBy());
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getCreatedAt()));
		// The updatedAt column is read with getUpdatedAt, while the registration methods and the
		// row readers fill it with setUpdatedMetaData.
		params.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getUpdatedAt()));
		params.add(receptInfoBean.getAppKind());
		params.add(receptInfoBean.getAppVersion());
		params.add(receptInfoBean.getContractNo());
	}

	/**
	 * 直近に来院した日を取得します。
	 * @param animalId 動物ID
	 * @return 来院日
	 * @throws Exception
	 */
	public Date getLatestVisitedDate(String animalId) throws Exception {

		// Takes max(receptionDate) over the animal's non-deleted rows. The aggregate yields one
		// row even with no matches, and then JDBC getDate returns null, which is passed to
		// CommonUtil.utilDateConvert as such.
		Date visitedDate = null;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(animalId);
		// 0 binds deleteFlag, so logically deleted receptions do not count as visits.
		mParams.add(0);

		ResultSet res = null;
		try {
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT max(receptionDate) latestVisitedDate FROM receptInfo WHERE animalId = ? AND deleteFlag = ?",
					mParams);
			if (res.next()) {
				visitedDate = CommonUtil.utilDateConvert(res.getDate("latestVisitedDate"));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
		}
		return visitedDate;
	}

	/**
	 * 会計前の最新受付情報の件数を取得します。
	 * @param animalId 動物ID
	 * @return 直前の受付情報の件数
	 * @throws Exception
	 */
	public int getLatestReceptInfoCount(String animalId) throws Exception {

		LogUtil.getInstance().AppLog.exam("会計前の最新受付情報の件数を取得：開始", "");

		// Counts today's non-deleted receptions whose karteStatus is one of ten codes. The list is
		// the same as isExistRegisteredReceptInfo's except that 7 is absent.
		int count = 0;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(animalId);
		// The window is half-open, start <= receptionTime < end, with both bounds from
		// HospitalBusinessHour for today. A reception stamped exactly at the end bound falls
		// outside it.
		mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalStartDate(HospitalBusinessHour.getToday())));
		mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalEndDate(HospitalBusinessHour.getToday())));
		mParams.add(0);

		ArrayList<String>statuslist = new ArrayList<String>(); //カルテ状況を格納するリスト
		statuslist.add(String.valueOf(1));
		statuslist.add(String.valueOf(2));
		statuslist.add(String.valueOf(21));
		statuslist.add(String.valueOf(22));
		statuslist.add(String.valueOf(23));
		statuslist.add(String.valueOf(8));
		statuslist.add(String.valueOf(3));
		statuslist.add(String.valueOf(4));
		statuslist.add(String.valueOf(5));
		statuslist.add(String.valueOf(6));

		// implode yields "1,2,21,22,23,8,3,4,5,6", which replaces %karteStatus in the SQL text.
		// Only the four ? placeholders are bound, in the order animalId, start, end, deleteFlag.
		String statusString = CommonUtil.implode(",",statuslist);

		String sql = "SELECT count(*) as count FROM receptInfo WHERE animalId = ? AND ? <= receptionTime AND receptionTime < ? AND karteStatus in (%karteStatus) AND deleteFlag = ? "
				.replaceFirst("%karteStatus", statusString);

		ResultSet res = null;
		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_receptInfo）：開始", "");
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					sql,
					mParams);
			LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_receptInfo）：終了", "");

			// count(*) returns one row, so count stays 0 only when nothing matched or the first
			// next() fails.
			if (res.next()) {
				count = res.getInt("count");
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
			LogUtil.getInstance().AppLog.exam("会計前の最新受付情報の件数を取得：終了", "");
		}
		return count;
	}

	public int getLatestReceptInfoCountOnPcs(String animalId) throws Exception {
		// Remote counterpart of getLatestReceptInfoCount with the same ten status codes. The
		// filter can match receptionDate only by day, so it asks for three receptionDate values
		// and then narrows the results by receptionTime in Java.
		LogUtil.getInstance().AppLog.exam("会計前の最新受付情報の件数を取得：開始", "");

		//受付日付のフォーマット
		SimpleDateFormat sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
		// Both bounds come from HospitalBusinessHour for today. They are used twice: to pick the
		// three receptionDate values, and for the exact time check in the loop.
		Date todayStartDate = HospitalBusinessHour.getHospitalStartDate(HospitalBusinessHour.getToday()); //本日の診療開始日時
		Date todayEndDate = HospitalBusinessHour.getHospitalEndDate(HospitalBusinessHour.getToday()); //本日の診療終了日時
		//診療開始日時の+-1day
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(todayStartDate);
		// The one Calendar is reset to the start date before each shift. Tomorrow is start plus
		// one day and yesterday is start minus one day; for a start on day D the filter asks for
		// D-1, D and D+1.
		calendar.add(Calendar.DATE, 1);
		Date tomorrowDate = calendar.getTime();
		calendar.setTime(todayStartDate);
		calendar.add(Calendar.DATE, -1);
		Date yesterdayDate = calendar.getTime();

		// animalId is placed between single quotes in the OData text, and the dates are formatted
		// with the Common_Date_Pcs_Format pattern.
		String filterQuery = "animalId eq '" + animalId + "' and deleteFlag eq 0" +
				" and ( receptionDate eq '" + sdf.format(todayStartDate) + "' or receptionDate eq '" + sdf.format(tomorrowDate) + "' or receptionDate eq '" + sdf.format(yesterdayDate) + "' )" +
				" and ( karteStatus eq 1 or karteStatus eq 2 or karteStatus eq 21" +
				" or karteStatus eq 22" +
				" or karteStatus eq 23 or karteStatus eq 8" +
				" or karteStatus eq 3 or karteStatus eq 4" +
				" or karteStatus eq 5 or karteStatus eq 6)";

		try {
			int count = 0;
			JSONArray res = new JSONArray();
			res = getReceptInfoList(filterQuery);
			if (res.size() != 0) {
				for (int i = 0; i < res.size(); i++) {
					JSONObject jsonObj = (JSONObject) res.get(i);
					// Every returned object must carry receptionTime. A missing key makes toString
					// throw a NullPointerException, and an unparseable string throws from parse;
					// either is logged and rethrown by the catch below.
					String strReceptionTime = jsonObj.get("receptionTime").toString();
					SimpleDateFormat sdFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
					Date receptionTime = sdFormat.parse(strReceptionTime);
					// compareTo <= 0 means start <= receptionTime, and after means receptionTime <
					// end. This is the same half-open window as the local SQL, so for day D only
					// receptions from D's start up to, but excluding, its end are counted.
					if(todayStartDate.compareTo(receptionTime) <= 0 && todayEndDate.after(receptionTime) ){
						count++;
					}
				}
			}
			return count;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		}finally {
			LogUtil.getInstance().AppLog.exam("会計前の最新受付情報の件数を取得：終了", "");
		}
	}

	/**
	 * Returns receptinfo entries changed since lastSyncDate, read as epoch milliseconds, from the
	 * given contract's data, one top/skip page per call.
	 */
	@Override
	public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
		// PIOアクセス(差分同期のみ)
		return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, "receptinfo", new Date(lastSyncDate), top , skip);
	}

	/**
	 * IDを指定して、情報をPcsから取得します。
	 *
	 * @param id	id
	 * @return	情報
	 * @throws ApiException
	 */
	public JSONObject getPcs(String id) throws ApiException {
		// Reads a single receptinfo entity by ID from the hospital cell. getKarteInfo feeds the
		// result straight into update.
		return KikiApplication.KikiDao.getODataToHospitalCell("receptinfo", id);
	}

	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		// This model returns null from joinToJson regardless of the MetaBean passed in.
		return null;
	}

	@Override
	public String getKeyName() {
		// Constant key name handed back to callers through the KikiDataAccessModel interface.
		return "last_syncdate_receptInfo";
	}

	private Date ConvertStringToDate(String dateStr){
		// Returns null at once for a null input and does not attempt parsing.
		Date date = null;
		final String timestampFormatL = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"; //日付のフォーマット(ミリ秒あり)
		final String timestampFormat = "yyyy-MM-dd'T'HH:mm:ssXXX"; //日付のフォーマット
		if (dateStr == null){
			return date;
		}
		//ミリ秒ありで変換できない場合はミリ秒なしのフォーマットで変換する
		date = CommonUtil.ConvertStringToDate(timestampFormatL,dateStr,false);
		if (date == null){
			date = CommonUtil.ConvertStringToDate(timestampFormat,dateStr,true);
		}
		return date;
	}

	@Override
	public void update(JSONObject jsonObj) throws Exception{
		// Upserts one remote reception into the local table. Before the write it decides whether
		// the reception belongs in the IDEXX or FCR output lists.
		LogUtil.getInstance().AppLog.exam("受付情報の登録／更新：開始", "");
		ReceptInfoBean receptInfoBean = new ReceptInfoBean();
		setJsonToReceptInfoBean(jsonObj, receptInfoBean);
		// Sets targetContractNo to the value it already holds, so the bean keeps whatever
		// setJsonToReceptInfoBean copied from the JSON.
		receptInfoBean.setTargetContractNo(receptInfoBean.getTargetContractNo());
		//IDEXX双方向連携の場合は連携ファイルの出力対象リストに追加する
		if (CooperateWithIdexx.isCreateReceptData() && isIdexxCooperrate(receptInfoBean)) {
			LogUtil.getInstance().AppLog.exam("IDEXX双方向連携端末の場合、連携ファイルの出力対象リストに追加：呼び出し", "");
			CooperateWithIdexx.setIdexxList(receptInfoBean);
		}
		//画像診断連携の場合は連携ファイルの出力対象リストに追加する
		if (CooperateWithFcr.isCreateReceptData() && isFcrCooperrate(receptInfoBean)) {
			LogUtil.getInstance().AppLog.exam("画像診断連携端末の場合、連携ファイルの出力対象リストに追加：呼び出し", "");
			CooperateWithFcr.setFcrList(receptInfoBean.getAnimalId());
		}
		// The existence check uses id and targetContractNo, the same pair that the UPDATE's WHERE
		// clause matches, so the update branch finds the row it just counted.
		if (isExistReceptInfo(receptInfoBean.getTargetContractNo(), receptInfoBean.getId())) {
			//更新
			LogUtil.getInstance().AppLog.exam("受付情報の更新：呼び出し", "");
			updateReceptInfo(receptInfoBean);
		} else {
			//登録
			LogUtil.getInstance().AppLog.exam("受付情報の登録：呼び出し", "");
			registReceptInfo(receptInfoBean);
		}
		LogUtil.getInstance().AppLog.exam("受付情報の登録／更新：終了", "");
	}

	public void setJsonToReceptInfoBean(JSONObject jsonObj, ReceptInfoBean receptInfoBean) {
		// The generic copy runs first. The lines after it then overwrite the date fields, which
		// the JSON carries as strings, with parsed Date values.
		CommonUtil.setJsonToBean(jsonObj, receptInfoBean);
		// Each value is cast to String. A date sent as anything other than a JSON string or null
		// throws ClassCastException here.
		receptInfoBean.setKarteStatusDate(ConvertStringToDate((String) jsonObj.get("karteStatusDate")));
		receptInfoBean.setReceptionTime(ConvertStringToDate((String) jsonObj.get("receptionTime")));
		receptInfoBean.setMedicalCareDate(ConvertStringToDate((String) jsonObj.get("medicalCareDate")));
		receptInfoBean.setInspectionDate(ConvertStringToDate((String) jsonObj.get("inspectionDate")));
		receptInfoBean.setDispensingDate(ConvertStringToDate((String) jsonObj.get("dispensingDate")));
		receptInfoBean.setTrimmingDate(ConvertStringToDate((String) jsonObj.get("trimmingDate")));
		receptInfoBean.setSpecificEnteredDate(ConvertStringToDate((String) jsonObj.get("specificEnteredDate")));
		receptInfoBean.setAccountClosedDate(ConvertStringToDate((String) jsonObj.get("accountClosedDate")));
		SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
		// leaveDate is date-only, so it is parsed with the Common_Date_Pcs_Format pattern instead
		// of the two timestamp patterns.
		receptInfoBean.setLeaveDate(CommonUtil.convertStringToDate((String) jsonObj.get("leaveDate"), dateFormat));
	}


	/**
	 * IDEXX双方向連携対象の受付データ出力かを判定します。
	 * 出力区分がINの場合は受付日付が本日
	 * 出力区分がOUTの場合は今日-1weekまでの受付情報
	 *
	 * true:連携あり
	 * false:連携なし
	 * @param receptInfoBean 受付情報
	 * @throws Exception
	 */

	public boolean isIdexxCooperrate(ReceptInfoBean receptInfoBean) throws Exception{
		// The output type comes from CooperateWithIdexx for this bean. Types other than IN and OUT
		// skip both date checks and go straight to the change comparison.
		IdexxDefineConst.FileType fileType= CooperateWithIdexx.getOutputType(receptInfoBean);

		Date receptionDate = receptInfoBean.getReceptionTime();
		Date today = new Date();
		// For IN, receptionTime must fall on today's calendar day. commons-lang3 isSameDay throws
		// IllegalArgumentException when receptionTime is null.
		if( (fileType == IdexxDefineConst.FileType.IN && !DateUtils.isSameDay(today, receptionDate))){
			return false;
		}
		if ((fileType == IdexxDefineConst.FileType.OUT)){
			// For OUT, the cutoff is midnight at the start of the same weekday one week back. Run
			// on a Wednesday at 15:30, the cutoff is the previous Wednesday at 00:00: a reception
			// that Wednesday at 08:00 passes, and one the Tuesday before is excluded.
			Date oneWeekAgo = DateUtils.truncate(DateUtils.addWeeks(today, -1), Calendar.DATE);
			if (receptionDate.before(oneWeekAgo)){
				return false;
			}
		}
		// Deleted local rows are included (false), so a change in deleteFlag alone is detected. A
		// reception with no local row yet counts as new and is always output.
		ReceptInfoBean bean = getReceptInfo(receptInfoBean.getId(), false);
		if (bean == null){
			return true;
		}else {
			//受付情報に更新があった場合、IDEXXの連携対象
			return bean.getDeleteFlag() != receptInfoBean.getDeleteFlag()
					|| bean.getKarteStatus() != receptInfoBean.getKarteStatus()
					|| bean.getStayFlag() != receptInfoBean.getStayFlag();
		}
	}

	/**
	 * 画像診断連携対象の受付データ出力かを判定します。
	 * 出力条件を満たし、受付日付が本日の受付情報
	 *
	 * true:連携あり
	 * false:連携なし
	 * @param receptInfoBean 受付情報
	 * @throws Exception
	 */

	public boolean isFcrCooperrate(ReceptInfoBean receptInfoBean) throws Exception{

		// isFcrOutputConditions is evaluated first. The same-day test, and the local lookup after
		// it, run only when it returns true.
		if(CooperateWithFcr.isFcrOutputConditions(receptInfoBean) && DateUtils.isSameDay(new Date(),receptInfoBean.getReceptionTime()) ){

			// Same change rule as the IDEXX check: a missing local row, or a difference in
			// deleteFlag, karteStatus or stayFlag, means output.
			ReceptInfoBean bean = getReceptInfo(receptInfoBean.getId(), false);
			if (bean == null){
				return true;
			}else {
				//受付情報に更新があった場合
				return bean.getDeleteFlag() != receptInfoBean.getDeleteFlag()
						|| bean.getKarteStatus() != receptInfoBean.getKarteStatus()
						|| bean.getStayFlag() != receptInfoBean.getStayFlag();
			}
		}
		else{
			return false;
		}


	}

	/**
	 * 受付情報が存在するかを確認します。
	 * @param targetHospitalContractNo	対象顧客コード
	 * @param id	id
	 * @return	受付情報の有無
	 * @throws Exception
	 */
	public boolean isExistReceptInfo(String targetHospitalContractNo, String id) throws Exception{

		// Counts rows by id and targetContractNo without a deleteFlag filter, so a logically
		// deleted row still counts as existing and update sends it down the UPDATE path.
		final int DEFAULT_COUNT = 0;
		int count = DEFAULT_COUNT;
		boolean exist = false;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(id);
		mParams.add(targetHospitalContractNo);

		ResultSet res = null;
		try {
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT count(*) as count FROM receptInfo WHERE id = ? AND targetContractNo = ?", mParams);
			if (res.next()) {
				count = res.getInt("count");
			}

			// Any count above zero means existing. Duplicates with the same pair also give true.
			if (count > 0) {
				exist = true;
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
		}
		return exist;
	}

	/**
	 * 削除されていない受付情報を取得します。
	 *
	 * @param id 受付情報ID
	 * @return ReceptInfoBean 受付情報Bean
	 * @throws Exception
	 */
	public ReceptInfoBean getReceptInfo(String id) throws Exception {
		// Default lookup that hides logically deleted rows.
		return getReceptInfo(id, true);
	}

	/**
	 * 受付情報を取得します。
	 *
	 * @param id 受付情報ID
	 * @param isDeleteFlag 削除フラグを条件にするか
	 * @return ReceptInfoBean 受付情報Bean
	 * @throws Exception
	 */
	public ReceptInfoBean getReceptInfo(String id, boolean isDeleteFlag) throws Exception {

		LogUtil.getInstance().AppLog.exam("受付情報を取得：開始", "");

		ReceptInfoBean receptInfoBean = null;
		// With isDeleteFlag false no deleteFlag condition is added, so deleted rows are returned
		// too; update's cooperation checks depend on this.
		StringBuilder sql = new StringBuilder("SELECT * FROM receptInfo WHERE id=?");
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(id);
		if (isDeleteFlag) {
			sql.append(" AND deleteFlag=?");
			mParams.add(0);
		}
		ResultSet res = null;
		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（select receptInfo）：開始", "");
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql.toString(), mParams);
			LogUtil.getInstance().AppLog.exam("SQL実行（select receptInfo）：終了", "");
			// The query does not filter on targetContractNo and has no ORDER BY. If the same id
			// exists under more than one contract, whichever row the database returns first is
			// used, and null is returned when none match.
			if ( res.next()) {
				receptInfoBean = new ReceptInfoBean();
				receptInfoBean.setId(res.getString("id"));
				receptInfoBean.setAnimalId(res.getString("animalId"));
				// receptionDate is copied into a java.util.Date through getTime. A SQL NULL in
				// this column makes getDate return null and the getTime call throw, so every row
				// read here needs a receptionDate.
				final Date receptionDate = new Date(res.getDate("receptionDate").getTime());
				receptInfoBean.setReceptionDate(receptionDate);
				receptInfoBean.setReceptionNo(res.getString("receptionNo"));
				receptInfoBean.setKarteStatus(res.getInt("karteStatus"));
				receptInfoBean.setPreKarteStatus(res.getInt("preKarteStatus"));
				receptInfoBean.setSubKarteStatus(res.getInt("subKarteStatus"));
				receptInfoBean.setKarteStatusDate(res.getTimestamp("karteStatusDate"));
				receptInfoBean.setReceptionTime(res.getTimestamp("receptionTime"));
				receptInfoBean.setMedicalCareDate(res.getTimestamp("medicalCareDate"));
				receptInfoBean.setInspectionDate(res.getTimestamp("inspectionDate"));
				receptInfoBean.setDispensingDate(res.getTimestamp("dispensingDate"));
				receptInfoBean.setTrimmingDate(res.getTimestamp("trimmingDate"));
				receptInfoBean.setSpecificEnteredDate(res.getTimestamp("specificEnteredDate"));
				receptInfoBean.setAccountClosedDate(res.getTimestamp("accountClosedDate"));	
				receptInfoBean.setCurrentDoctorId(res.getString("currentDoctorId"));
				receptInfoBean.setNewReceiptFlag(res.getInt("newReceiptFlag"));
				receptInfoBean.setPrescriptionFlag(res.getInt("prescriptionFlag"));
				receptInfoBean.setStayFlag(res.getInt("stayFlag"));
				receptInfoBean.setInsuranceApplyFlag(res.getInt("insuranceApplyFlag"));
				receptInfoBean.setLeaveDate(res.getTimestamp("leaveDate"));
				receptInfoBean.setVisitPurpose(res.getInt("visitPurpose"));
				receptInfoBean.setTemporaryReason(res.getString("temporaryReason"));
				receptInfoBean.setDeleteFlag(res.getInt("deleteFlag"));
				receptInfoBean.setCreatedBy(res.getString("createdBy"));
				receptInfoBean.setUpdatedBy(res.getString("updatedBy"));
				receptInfoBean.setCreatedAt(res.getTimestamp("createdAt"));
				// The updatedAt column is loaded through setUpdatedMetaData, the same setter the
				// registration methods use for the update time.
				receptInfoBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
				receptInfoBean.setAppKind(res.getInt("appKind"));
				receptInfoBean.setAppVersion(res.getString("appVersion"));
				receptInfoBean.setContractNo(res.getString("contractNo"));
			}
			LogUtil.getInstance().AppLog.exam("受付情報を取得：終了", "");
			return receptInfoBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
		}
	}
	/**
	 * 最新の受付情報を取得します。
	 *
	 * @param animalId 動物ID
	 * @return ReceptInfoBean 受付情報Bean
	 * @throws Exception
	 */
	public ReceptInfoBean getRecentReceptInfo(String animalId) throws Exception {

		// Returns the newest non-deleted reception by receptionTime whose karteStatus is not 0, 9
		// or 10, or null when none exists. subKarteStatus is not read here, so it keeps the bean's
		// initial value.
		ReceptInfoBean karteBean = null;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(animalId);
		mParams.add(0);
		// The three karteStatus exclusions are bound in the order 0, 9, 10, followed by the
		// deleteFlag value 0, to match the placeholders in the SQL.
		mParams.add(9);
		mParams.add(10);
		mParams.add(0);
		ResultSet res = null;
		try {
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM receptInfo WHERE animalId=? AND (karteStatus!=? AND karteStatus!=? AND karteStatus!=?) AND deleteFlag=? ORDER BY receptionTime DESC FETCH FIRST 1 ROWS ONLY",
					mParams);
			if (res.next()) {
				karteBean = new ReceptInfoBean();
				karteBean.setId(res.getString("id"));
				karteBean.setAnimalId(res.getString("animalId"));
				final Date receptionDate = new Date(res.getDate("receptionDate").getTime());
				karteBean.setReceptionDate(receptionDate);
				karteBean.setReceptionNo(res.getString("receptionNo"));
				karteBean.setKarteStatus(res.getInt("karteStatus"));
				karteBean.setPreKarteStatus(res.getInt("preKarteStatus"));
				karteBean.setKarteStatusDate(res.getTimestamp("karteStatusDate"));
				karteBean.setReceptionTime(res.getTimestamp("receptionTime"));
				karteBean.setMedicalCareDate(res.getTimestamp("medicalCareDate"));
				karteBean.setInspectionDate(res.getTimestamp("inspectionDate"));
				karteBean.setDispensingDate(res.getTimestamp("dispensingDate"));
				karteBean.setTrimmingDate(res.getTimestamp("trimmingDate"));
				karteBean.setSpecificEnteredDate(res.getTimestamp("specificEnteredDate"));
				karteBean.setAccountClosedDate(res.getTimestamp("accountClosedDate"));
				karteBean.setCurrentDoctorId(res.getString("currentDoctorId"));
				karteBean.setNewReceiptFlag(res.getInt("newReceiptFlag"));
				karteBean.setPrescriptionFlag(res.getInt("prescriptionFlag"));
				karteBean.setStayFlag(res.getInt("stayFlag"));
				karteBean.setInsuranceApplyFlag(res.getInt("insuranceApplyFlag"));
				karteBean.setLeaveDate(res.getTimestamp("leaveDate"));
				karteBean.setVisitPurpose(res.getInt("visitPurpose"));
				karteBean.setTemporaryReason(res.getString("temporaryReason"));
				karteBean.setDeleteFlag(res.getInt("deleteFlag"));
				karteBean.setCreatedBy(res.getString("createdBy"));
				karteBean.setUpdatedBy(res.getString("updatedBy"));
				karteBean.setCreatedAt(res.getTimestamp("createdAt"));
				karteBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
				karteBean.setAppKind(res.getInt("appKind"));
				karteBean.setAppVersion(res.getString("appVersion"));
				karteBean.setContractNo(res.getString("contractNo"));
			}
			return karteBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
		}
	}

	/**
	 * 最新の受付情報を取得します。
	 *
	 * @param animalId	動物ID
	 * @param statuslist	カルテ状況のリスト
	 * @return
	 * @throws Exception
	 */
	public ReceptInfoBean getRecentReceptInfoByStatus(String animalId,ArrayList<String> statuslist) throws Exception {
		ReceptInfoBean karteBean = null;
		// An empty list returns null without querying, because the IN clause needs at least one
		// value.
		if (statuslist.size() == 0){
			return karteBean;
		}

		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(animalId);
		mParams.add(0);

		// The status strings are joined with commas and placed into the SQL text as given; only
		// animalId and deleteFlag are bound as parameters.
		String statusString = CommonUtil.implode(",",statuslist);

		String sql = "SELECT * FROM receptInfo WHERE animalId=? AND deleteFlag=? AND karteStatus in (%karteStatus) ORDER BY receptionTime DESC FETCH FIRST 1 ROWS ONLY"
				.replaceFirst("%karteStatus", statusString);

		ResultSet res = null;
		try {
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					sql,
					mParams);
			// Only the newest matching row is read. As in getRecentReceptInfo, subKarteStatus is
			// not set.
			if (res.next()) {
				karteBean = new ReceptInfoBean();
				karteBean.setId(res.getString("id"));
				karteBean.setAnimalId(res.getString("animalId"));
				final Date receptionDate = new Date(res.getDate("receptionDate").getTime());
				karteBean.setReceptionDate(receptionDate);
				karteBean.setReceptionNo(res.getString("receptionNo"));
				karteBean.setKarteStatus(res.getInt("karteStatus"));
				karteBean.setPreKarteStatus(res.getInt("preKarteStatus"));
				karteBean.setKarteStatusDate(res.getTimestamp("karteStatusDate"));
				karteBean.setReceptionTime(res.getTimestamp("receptionTime"));
				karteBean.setMedicalCareDate(res.getTimestamp("medicalCareDate"));
				karteBean.setInspectionDate(res.getTimestamp("inspectionDate"));
				karteBean.setDispensingDate(res.getTimestamp("dispensingDate"));
				karteBean.setTrimmingDate(res.getTimestamp("trimmingDate"));
				karteBean.setSpecificEnteredDate(res.getTimestamp("specificEnteredDate"));
				karteBean.setAccountClosedDate(res.getTimestamp("accountClosedDate"));
				karteBean.setCurrentDoctorId(res.getString("currentDoctorId"));
				karteBean.setNewReceiptFlag(res.getInt("newReceiptFlag"));
				karteBean.setPrescriptionFlag(res.getInt("prescriptionFlag"));
				karteBean.setStayFlag(res.getInt("stayFlag"));
				karteBean.setInsuranceApplyFlag(res.getInt("insuranceApplyFlag"));
				karteBean.setLeaveDate(res.getTimestamp("leaveDate"));
				karteBean.setVisitPurpose(res.getInt("visitPurpose"));
				karteBean.setTemporaryReason(res.getString("temporaryReason"));
				karteBean.setDeleteFlag(res.getInt("deleteFlag"));
				karteBean.setCreatedBy(res.getString("createdBy"));
				karteBean.setUpdatedBy(res.getString("updatedBy"));
				karteBean.setCreatedAt(res.getTimestamp("createdAt"));
				karteBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
				karteBean.setAppKind(res.getInt("appKind"));
				karteBean.setAppVersion(res.getString("appVersion"));
				karteBean.setContractNo(res.getString("contractNo"));
			}
			return karteBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
		}
	}

	/**
	 * 指定された日付の最新の受付情報を取得します。
	 *
	 * @param animalId 動物ID
	 * @param receptionDate 来院日
	 * @return ReceptInfoBean 受付情報Bean
	 * @throws Exception
	 */
	public ReceptInfoBean getRecentReceptInfo(String animalId, Date receptionDate) throws Exception {

		// Finds the newest non-deleted reception for the animal inside the business-hour window of
		// the given date. Rows are sorted newest first, and only the first is read.
		LogUtil.getInstance().AppLog.exam("指定された日付の最新の受付情報を取得：開始", "");
		ReceptInfoBean receptInfoBean = null;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(animalId);
		// The window is HospitalBusinessHour's start and end for receptionDate, used half-open:
		// start <= receptionTime < end.
		mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalStartDate(receptionDate)));
		mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalEndDate(receptionDate)));
		mParams.add(0);
		ResultSet res = null;
		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（select receptInfo）：開始", "");
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM RECEPTINFO WHERE ANIMALID = ? AND ? <= RECEPTIONTIME AND RECEPTIONTIME < ? AND DELETEFLAG = ? ORDER BY RECEPTIONTIME DESC",
					mParams);
			LogUtil.getInstance().AppLog.exam("SQL実行（select receptInfo）：終了", "");
			if ( res.next()) {
				receptInfoBean = new ReceptInfoBean();
				receptInfoBean.setId(res.getString("id"));
				receptInfoBean.setAnimalId(res.getString("animalId"));
				final Date valueDate = new Date(res.getDate("receptionDate").getTime());
				receptInfoBean.setReceptionDate(valueDate);
				receptInfoBean.setReceptionNo(res.getString("receptionNo"));
				receptInfoBean.setKarteStatus(res.getInt("karteStatus"));
				receptInfoBean.setPreKarteStatus(res.getInt("preKarteStatus"));
				receptInfoBean.setSubKarteStatus(res.getInt("subKarteStatus"));
				receptInfoBean.setKarteStatusDate(res.getTimestamp("karteStatusDate"));
				receptInfoBean.setReceptionTime(res.getTimestamp("receptionTime"));
				receptInfoBean.setMedicalCareDate(res.getTimestamp("medicalCareDate"));
				receptInfoBean.setInspectionDate(res.getTimestamp("inspectionDate"));
				receptInfoBean.setDispensingDate(res.getTimestamp("dispensingDate"));
				receptInfoBean.setTrimmingDate(res.getTimestamp("trimmingDate"));
				receptInfoBean.setSpecificEnteredDate(res.getTimestamp("specificEnteredDate"));
				receptInfoBean.setAccountClosedDate(res.getTimestamp("accountClosedDate"));
				receptInfoBean.setCurrentDoctorId(res.getString("currentDoctorId"));
				receptInfoBean.setNewReceiptFlag(res.getInt("newReceiptFlag"));
				receptInfoBean.setPrescriptionFlag(res.getInt("prescriptionFlag"));
				receptInfoBean.setStayFlag(res.getInt("stayFlag"));
				receptInfoBean.setInsuranceApplyFlag(res.getInt("insuranceApplyFlag"));
				receptInfoBean.setLeaveDate(res.getTimestamp("leaveDate"));
				receptInfoBean.setVisitPurpose(res.getInt("visitPurpose"));
				receptInfoBean.setTemporaryReason(res.getString("temporaryReason"));
				receptInfoBean.setDeleteFlag(res.getInt("deleteFlag"));
				receptInfoBean.setCreatedBy(res.getString("createdBy"));
				receptInfoBean.setUpdatedBy(res.getString("updatedBy"));
				receptInfoBean.setCreatedAt(res.getTimestamp("createdAt"));
				receptInfoBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
				receptInfoBean.setAppKind(res.getInt("appKind"));
				receptInfoBean.setAppVersion(res.getString("appVersion"));
				receptInfoBean.setContractNo(res.getString("contractNo"));
			}
			LogUtil.getInstance().AppLog.exam("指定された日付の最新の受付情報を取得：終了", "");
			return receptInfoBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
		}
	}

	/**
	 * 入院中の受付情報を取得します。
	 *
	 * @param animalId	患者ID
	 * @return
	 * @throws Exception
	 */
	public ReceptInfoBean getStayReceptInfo(String animalId) throws Exception {

		// Returns the most recently created non-deleted reception with stayFlag 1, or null when
		// none exists. insuranceApplyFlag, leaveDate, visitPurpose and temporaryReason are not
		// copied here, unlike the other row readers.
		LogUtil.getInstance().AppLog.exam("入院中の受付情報を取得：開始", "");
		ReceptInfoBean receptInfoBean = null;
		ArrayList<Object> mParams = new ArrayList<Object>();
		//動物IDと入院フラグで抽出
		mParams.add(animalId);
		// 1 binds stayFlag and the following 0 binds deleteFlag, matching the placeholder order in
		// the SQL.
		mParams.add(1);
		mParams.add(0);
		ResultSet res = null;
		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（select receptInfo）：開始", "");
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM receptInfo WHERE animalId=? AND stayFlag=? AND deleteFlag=? ORDER BY createdAt DESC ",
					mParams);
			LogUtil.getInstance().AppLog.exam("SQL実行（select receptInfo）：終了", "");
			if ( res.next()) {
				receptInfoBean = new ReceptInfoBean();
				receptInfoBean.setId(res.getString("id"));
				receptInfoBean.setAnimalId(res.getString("animalId"));
				final Date receptionDate = new Date(res.getDate("receptionDate").getTime());
				receptInfoBean.setReceptionDate(receptionDate);
				receptInfoBean.setReceptionNo(res.getString("receptionNo"));
				receptInfoBean.setKarteStatus(res.getInt("karteStatus"));
				receptInfoBean.setPreKarteStatus(res.getInt("preKarteStatus"));
				receptInfoBean.setSubKarteStatus(res.getInt("subKarteStatus"));
				receptInfoBean.setKarteStatusDate(res.getTimestamp("karteStatusDate"));
				receptInfoBean.setReceptionTime(res.getTimestamp("receptionTime"));
				receptInfoBean.setMedicalCareDate(res.getTimestamp("medicalCareDate"));
				receptInfoBean.setInspectionDate(res.getTimestamp("inspectionDate"));
				receptInfoBean.setDispensingDate(res.getTimestamp("dispensingDate"));
				receptInfoBean.setTrimmingDate(res.getTimestamp("trimmingDate"));
				receptInfoBean.setSpecificEnteredDate(res.getTimestamp("specificEnteredDate"));
				receptInfoBean.setAccountClosedDate(res.getTimestamp("accountClosedDate"));
				receptInfoBean.setCurrentDoctorId(res.getString("currentDoctorId"));
				receptInfoBean.setNewReceiptFlag(res.getInt("newReceiptFlag"));
				receptInfoBean.setPrescriptionFlag(res.getInt("prescriptionFlag"));
				receptInfoBean.setStayFlag(res.getInt("stayFlag"));
				receptInfoBean.setDeleteFlag(res.getInt("deleteFlag"));
				receptInfoBean.setCreatedBy(res.getString("createdBy"));
				receptInfoBean.setUpdatedBy(res.getString("updatedBy"));
				receptInfoBean.setCreatedAt(res.getTimestamp("createdAt"));
				receptInfoBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
				receptInfoBean.setAppKind(res.getInt("appKind"));
				receptInfoBean.setAppVersion(res.getString("appVersion"));
				receptInfoBean.setContractNo(res.getString("contractNo"));
			}
			LogUtil.getInstance().AppLog.exam("入院中の受付情報を取得：終了", "");
			return receptInfoBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
		}
	}

	/**
	 * PCS顧客セルより入院中の受付情報を取得し、有無を返却します。
	 * @param animalId 動物ID
	 * @return
	 * @throws Exception
	 */
	public boolean isExistStayReceptInfoPcs(String animalId) throws Exception {

		// Checks the remote data, not the local table. The whole matching list is fetched, and
		// only its size is used.
		LogUtil.getInstance().AppLog.exam("入院中の受付情報の有無判定：開始", "");

		int receptCount = 0;

		String filterQuery = "animalId eq '" + animalId + "' and stayFlag eq 1 and deleteFlag eq 0";
		try{
			receptCount = getReceptInfoList(filterQuery).size();
			// A size of zero or less gives false, and anything else gives true.
			if(receptCount <= 0){
				return false;
			}else{
				return true;
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			LogUtil.getInstance().AppLog.exam("入院中の受付情報の有無判定：終了", "");
		}
	}

	/**
	 * 指定したカルテ状況が存在するか否かをチェックします。
	 * @param animalId	動物ID
	 * @param status	カルテ状況
	 * @return カルテ状況が存在するか否か
	 * @throws ApiException
	 */
	public boolean checkReceptInfoExistsEqualStatus(String animalId, int status) throws ApiException {

		// The int status is appended as a number, giving for example "karteStatus eq 9".
		String filterQuery = "animalId eq '" + animalId + "' and deleteFlag eq 0 and karteStatus eq " + status;

		return checkReceptInfoExists(filterQuery);
	}

	/**
	 * カルテ状況が受付済み・予約済みのいずれかの受付情報リストを取得します。
	 * @param animalId	動物ID
	 * @return	受付情報リスト
	 * @throws ApiException
	 */
	public JSONArray getReceptInfoListEqualReceptedAndReserved(
			String animalId) throws ApiException {

		// Matches non-deleted receptions whose karteStatus is 1, 0, 9 or 10; the local method
		// checkReceptInfoExistsNotEqualReceptedAndReserved excludes exactly this set.
		String filterQuery = "animalId eq '" + animalId + "' and deleteFlag eq 0" +
				" and ( karteStatus eq 1"
				+ " or karteStatus eq 0"
				+ " or karteStatus eq 9"
				+ " or karteStatus eq 10)";

		return getReceptInfoList(filterQuery);
	}

	/**
	 * 指定された動物IDに紐づく受付情報のリストを取得します。
	 * @param animalId	動物ID
	 * @param targetContractNo	取得先のPCSをセル毎に指定するTargetContractNo
	 * @return
	 * @throws ApiException
	 */
	public JSONArray getReceptInfoListFromAnimal(
			String animalId,String targetContractNo) throws ApiException {

		// No deleteFlag condition is added, so deleted receptions are returned too. The query runs
		// with the auth info of targetContractNo rather than the logged-in hospital's.
		String filterQuery = "animalId eq '" + animalId + "'";

		return getReceptInfoList(filterQuery, targetContractNo);
	}

	/**
	 * 指定したカルテ状況を除外して、該当する患者の受付情報が存在することをチェックします。
	 * @param animalId	動物ID
	 * @param status	カルテ状況
	 * @return カルテ状況が存在するか否か
	 * @throws ApiException
	 */
	public boolean checkReceptInfoExistsNotEqualStatus(String animalId, int status) throws ApiException {

		// The gt/lt pair expresses "not equal". For status 9, rows with 8 or 10 match and rows
		// with 9 do not.
		String filterQuery = "animalId eq '" + animalId + "' and deleteFlag eq 0" +
				" and ( karteStatus gt " + status + " or karteStatus lt " + status + ")";

		return checkReceptInfoExists(filterQuery);
	}

	/**
	 * Local check for any non-deleted reception whose karteStatus is none of 1, 0, 9 and 10. Each
	 * code is excluded with a > OR < pair, so karteStatus 2 passes all four tests and karteStatus
	 * 9 fails the third.
	 */
	public boolean checkReceptInfoExistsNotEqualReceptedAndReserved(String animalId) throws Exception {
		
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(animalId);
		params.add(0);
		int receptNum = 0;
		
		// try-with-resources closes the ResultSet on both paths. The count is read by column index
		// 1 because the column has no alias.
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT count(*) FROM receptInfo WHERE animalId=? AND deleteFlag=?  AND (karteStatus > 1 OR karteStatus < 1)"
					+ " AND (karteStatus > 0 OR karteStatus < 0) AND (karteStatus > 9 OR karteStatus < 9) AND (karteStatus > 10 OR karteStatus < 10)",
					params)) {
			if(res.next()) {
				receptNum = res.getInt(1);
			}
	
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		}
		
		return receptNum != 0;
	}

	/**
	 * 指定されたフィルタを満たす受付情報が存在することをチェックします。
	 * @param filterQuery フィルタ文字列
	 * @return 受付情報の存在確認フラグ
	 * @throws ApiException
	 */
	public boolean checkReceptInfoExists(String filterQuery) throws ApiException {

		// PIOアクセス
		JSONArray karteList = KikiApplication.KikiDao.getODataList(
				KikiApplication.getAuthInfo(),
				"receptinfo",
				filterQuery,
				0, 0, null);

		// Any returned entry means true. The whole list is fetched to decide this.
		if (karteList.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * PCS顧客セルから指定されたフィルタを満たす受付情報を返却します。
	 * @param filterQuery フィルタ文字列

	 * @return 受付情報のリスト
	 * @throws ApiException
	 */
	public JSONArray getReceptInfoList(String filterQuery) throws ApiException {

		// PIOアクセス
		JSONArray karteList = KikiApplication.KikiDao.getODataList(
				KikiApplication.getAuthInfo(),
				"receptinfo",
				filterQuery,
				0, 0, null);

		// Uses the logged-in hospital's auth info; the two-argument overload queries another
		// contract's data instead.
		return karteList;
	}

	/**
	 * PCS取得先顧客セルから指定されたフィルタを満たす受付情報を返却します。
	 *
	 * @param filterQuery フィルタ文字列
	 * @param targetContractNo
	 * @return 受付情報のリスト
	 * @throws ApiException
	 */
	public JSONArray getReceptInfoList(String filterQuery, String targetContractNo) throws ApiException {

		// Auth info is resolved for the given contract, so the query reads that contract's
		// receptions rather than the logged-in hospital's.
		AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo);
		// PIOアクセス
		JSONArray karteList = KikiApplication.KikiDao.getODataList(
				authInfo,
				"receptinfo",
				filterQuery,
				0, 0, null);

		return karteList;
	}

	/**
	 * 受付情報IDのListを取得します。
	 * @param animalId 動物ID
	 * @return
	 * @throws Exception
	 */
	public ArrayList<ReceptInfoBean> getReceptInfoIdList(String animalId) throws Exception {

		// Only id and targetContractNo are filled in each bean. An animal with no non-deleted
		// receptions yields an empty list, not null.
		ArrayList<ReceptInfoBean> receptIdList = new ArrayList<ReceptInfoBean>();
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(animalId);
		mParams.add(0);
		ResultSet res = null;
		try {
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT id , targetContractNo FROM receptInfo WHERE animalId=? AND deleteFlag=?",
					mParams);
			while (res.next()) {
				ReceptInfoBean receptInfoBean = new ReceptInfoBean();
				receptInfoBean.setId(res.getString("id"));
				receptInfoBean.setTargetContractNo(res.getString("targetContractNo"));
				receptIdList.add(receptInfoBean);
			}
			return receptIdList;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
		}
	}

	/**
	 * 指定された患者の本日の予約済の中で最も予約時間の早い受付情報を取得します。
	 * @param animalId	動物ID
	 * @return 受付情報のBeanクラス
	 * @throws Exception
	 */
	public ReceptInfoBean getReceptInfoTodayFirstReservedInfo(String animalId) throws Exception {

		// Picks the earliest receptionTime within today's business-hour window among non-deleted
		// receptions with karteStatus 0, 9 or 10, or null when there is none.
		LogUtil.getInstance().AppLog.exam("指定された患者の本日の予約済の中で最も予約時間の早い受付情報を取得：開始", "");
		ReceptInfoBean receptInfoBean = null;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(animalId);
		mParams.add(0);
		mParams.add(9);
		mParams.add(10);
		// The seven values must follow the SQL order: animalId, the three status codes, window
		// start, window end, then deleteFlag.
		mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalStartDate(HospitalBusinessHour.getToday())));
		mParams.add(CommonUtil.sqlTimestampConvert(HospitalBusinessHour.getHospitalEndDate(HospitalBusinessHour.getToday())));
		mParams.add(0);
		ResultSet res = null;
		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_RECEPTINFO）：開始", "");
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM RECEPTINFO WHERE ANIMALID = ? AND (KARTESTATUS = ? OR KARTESTATUS = ? OR KARTESTATUS = ?) AND ? <= RECEPTIONTIME AND RECEPTIONTIME < ? AND DELETEFLAG = ? ORDER BY RECEPTIONTIME ASC",
					mParams);
			LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_RECEPTINFO）：終了", "");
			if ( res.next()) {
				receptInfoBean = new ReceptInfoBean();
				receptInfoBean.setId(res.getString("id"));
				receptInfoBean.setAnimalId(res.getString("animalId"));
				final Date receptionDate = new Date(res.getDate("receptionDate").getTime());
				receptInfoBean.setReceptionDate(receptionDate);
				receptInfoBean.setReceptionNo(res.getString("receptionNo"));
				receptInfoBean.setKarteStatus(res.getInt("karteStatus"));
				receptInfoBean.setPreKarteStatus(res.getInt("preKarteStatus"));
				receptInfoBean.setKarteStatusDate(res.getTimestamp("karteStatusDate"));
				receptInfoBean.setReceptionTime(res.getTimestamp("receptionTime"));
				receptInfoBean.setMedicalCareDate(res.getTimestamp("medicalCareDate"));
				receptInfoBean.setInspectionDate(res.getTimestamp("inspectionDate"));
				receptInfoBean.setDispensingDate(res.getTimestamp("dispensingDate"));
				receptInfoBean.setTrimmingDate(res.getTimestamp("trimmingDate"));
				receptInfoBean.setSpecificEnteredDate(res.getTimestamp("specificEnteredDate"));
				receptInfoBean.setAccountClosedDate(res.getTimestamp("accountClosedDate"));
				receptInfoBean.setCurrentDoctorId(res.getString("currentDoctorId"));
				receptInfoBean.setNewReceiptFlag(res.getInt("newReceiptFlag"));
				receptInfoBean.setPrescriptionFlag(res.getInt("prescriptionFlag"));
				receptInfoBean.setStayFlag(res.getInt("stayFlag"));
				receptInfoBean.setInsuranceApplyFlag(res.getInt("insuranceApplyFlag"));
				receptInfoBean.setLeaveDate(res.getTimestamp("leaveDate"));
				receptInfoBean.setVisitPurpose(res.getInt("visitPurpose"));
				receptInfoBean.setTemporaryReason(res.getString("temporaryReason"));
				receptInfoBean.setDeleteFlag(res.getInt("deleteFlag"));
				receptInfoBean.setCreatedBy(res.getString("createdBy"));
				receptInfoBean.setUpdatedBy(res.getString("updatedBy"));
				receptInfoBean.setCreatedAt(res.getTimestamp("createdAt"));
				receptInfoBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
				receptInfoBean.setAppKind(res.getInt("appKind"));
				receptInfoBean.setAppVersion(res.getString("appVersion"));
				receptInfoBean.setContractNo(res.getString("contractNo"));
			}
			LogUtil.getInstance().AppLog.exam("指定された患者の本日の予約済の中で最も予約時間の早い受付情報を取得：終了", "");
			return receptInfoBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.
					Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
			throw e;
		} finally {
			if(res != null){
				res.close();
			}
		}
	}

	/**
	 * カルテ情報をPCSから取得し、ローカルDBに保存します。
	 *
	 * @param id	id
	 * @return	メタデータ
	 * @throws Exception
	 */
	public String getKarteInfo (String id) throws Exception {

		// Fetches one reception from the hospital cell, upserts it into the local table through
		// update, commits, and returns the value stored under the __metadata key.
		LogUtil.getInstance().AppLog.exam("カルテ情報の取得：開始", "");
		// カルテ情報を取得
		LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/receptInfo）：開始", "");
		JSONObject jsonKarte = getPcs(id);
		LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/receptInfo）：終了", "");

		// ローカルDBに登録
		LogUtil.getInstance().AppLog.exam("受付情報の登録／更新：呼び出し", "");
		update(jsonKarte);
		// Commits the connection after update returns. registReceptInfo and updateReceptInfo do
		// not commit themselves.
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		LogUtil.getInstance().AppLog.exam("カルテ情報の取得：終了", "");
		
		return (String) jsonKarte.get("__metadata");
	}

	/**
	 * 次回来院日を取得します。
	 * @param animalId 動物ID
	 * @return 次回来院日
	 * @throws Exception
	 */
	public Date getNextVisitDate(String animalId) throws Exception {
		Date nextVisitDate = null;
		// Today's date is bound as the fifth parameter, after the animal ID and deleteFlag pairs
		// of the two union branches.
		Date toDay = CommonUtil.getToday();
		//予約情報とanicomGo予約情報をUNIONしたSQLを生成
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ap.appointmentDate FROM ");
		sql.append("(");
		// The UNION merges appointment dates and anicomGo reservation dates under the one column
		// appointmentDate and removes duplicate dates across both sources.
		sql.append(  " SELECT appoint.appointmentDate as appointmentDate FROM appointment AS appoint WHERE appoint.animalId = ?");
		sql.append(" AND appoint.deleteFlag = ?");
		sql.append(  " UNION");
		sql.append( " SELECT anicomGo.reserveDate as appointmentDate FROM anicomGoAppointment AS anicomGo WHERE anicomGo.animalId = ?");
		sql.append(" AND anicomGo.deleteFlag = ? ");
		sql.append(") ap ");
		// WHERE true gives the condition fragment from SELECT_DMSEND_SEARCH_CONDITIONS a WHERE
		// clause to extend.
		sql.append("WHERE true ");
		sql.append(CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateStart"));
		// Ascending order with FETCH FIRST 1 takes the earliest date that passes the
		// nextVisitedDateStart condition.
		sql.append("ORDER BY ap.appointmentDate ASC FETCH FIRST 1 ROWS ONLY");

		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(animalId);
		mParams.add(0);
		mParams.add(animalId);
		mParams.add(0);
		mParams.add(toDay);

		// callExecSql is given the Log_FailGetAppointment key, and try-with-resources closes the
		// ResultSet when the block exits.
		try(ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),sql.toString(),mParams,"Log_FailGetAppointment")) {
			if (res.next()) {
				// getDate returns a java.sql.Date, which is stored in the java.util.Date variable
				// as is.
				nextVisitDate = res.getDate("appointmentDate");
			}
			//今日以降の予約が取得できなかった場合は過去日の予約を取得
			if(nextVisitDate == null){
				StringBuilder pastSql = new StringBuilder();
				pastSql.append("SELECT ap.appointmentDate FROM ");
				pastSql.append("(");
				pastSql.append(  " SELECT appoint.appointmentDate as appointmentDate FROM appointment AS appoint WHERE appoint.animalId = ?");
				pastSql.append(" AND appoint.deleteFlag = ?");
				pastSql.append(  " UNION");
				pastSql.append( " SELECT anicomGo.reserveDate as appointmentDate FROM anicomGoAppointment AS anicomGo WHERE anicomGo.animalId = ?");
				pastSql.append(" AND anicomGo.deleteFlag = ? ");
				pastSql.append(") ap ");
				pastSql.append("WHERE true ");
				// The same five parameters are reused here, so the nextVisitedDateEnd fragment
				// must take the same single extra value as the first query's fragment.
				pastSql.append(CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateEnd"));
				// Descending order with FETCH FIRST 1 takes the latest date that passes the
				// nextVisitedDateEnd condition.
				pastSql.append("ORDER BY ap.appointmentDate DESC FETCH FIRST 1 ROWS ONLY");
				try(ResultSet pastRes = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),pastSql.toString(),mParams,"Log_FailGetAppointment")) {
					if (pastRes.next()) {
						nextVisitDate = pastRes.getDate("appointmentDate");
					}
				}catch(Exception e){
					throw e;
				}
			}
			// Null is returned when neither query found a date.
			return nextVisitDate;
		}catch(Exception e){
			throw e;
		}
	}
}
