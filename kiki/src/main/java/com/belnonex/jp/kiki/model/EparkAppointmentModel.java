/*
 * Moves EPARK appointment records between three forms: rows of the local eparkAppointment table,
 * JSON entities of the remote "eparkappointment" collection reached through
 * KikiApplication.KikiDao, and CSV rows. update stores one JSON entity locally: jsonToBean
 * converts it to a bean, and isExistInfo then decides between an UPDATE and an INSERT. Outgoing
 * writes build JSON with joinToJson (or a patch map) and post, merge or patch the remote entity,
 * and each then requests an asynchronous E-Tag refresh. csvToBean builds a bean from a CSV row,
 * mapping species and sex codes and looking up the variety in the master table. The lookup by
 * EPARK id, the existence check and the calendar query are scoped to the logged-in user's hospital
 * id, and both SQL writes depend on createParams returning its 30 values in exact column order.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * EPARK 連携予約データモデル
 */
public class EparkAppointmentModel implements KikiDataAccessModel {

	/**
	 * Returns a fixed key under which the time of this table's last sync is recorded; it reads no
	 * instance state.
	 */
	@Override
	public String getKeyName() {
		// 各テーブルに最終同期日時を記録するためのキー名(テーブル名)
		return ("last_syncdate_epark_appointment");
	}

	/**
	 * Fetches only entities of the eparkappointment collection for the given contract that changed
	 * after lastSyncDate, which is milliseconds since the epoch wrapped in a Date; top caps how
	 * many come back and skip how many are passed over, as in OData paging.
	 */
	@Override
	public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
		JSONArray result = null;

		// PCSデータの取得(差分)
		result = KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, "eparkappointment", new Date(lastSyncDate), top, skip);

		return result;
	}

	/**
	 * The cast throws ClassCastException when metaBean is not an EparkAppointmentBean. Dates go
	 * out as formatted strings: appointmentDate with the date-only format and the other four with
	 * the timestamp format, which are the formats jsonToBean uses to read appointmentDate,
	 * startTime and endTime back.
	 */
	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {

		// BeanからJson形式へ変換する
		EparkAppointmentBean eparkAppointmentBean = (EparkAppointmentBean)metaBean;
		JSONObject eparkAppointmentjson = new JSONObject();
		// __id is written only for a non-null, non-empty id, so a bean without an id yields JSON
		// with no __id key at all rather than an empty one.
		if (eparkAppointmentBean.getId() != null && !eparkAppointmentBean.getId().isEmpty()) {
			eparkAppointmentjson.put("__id", eparkAppointmentBean.getId());
		}
		eparkAppointmentjson.put("eparkAppointmentId",			eparkAppointmentBean.getEparkAppointmentId());		// EPARK予約ID
		eparkAppointmentjson.put("familyName",					eparkAppointmentBean.getFamilyName());				// 飼い主姓漢字
		eparkAppointmentjson.put("familyNameKana",				eparkAppointmentBean.getFamilyNameKana());			// 飼い主姓カナ
		eparkAppointmentjson.put("firstName",					eparkAppointmentBean.getFirstName());				// 飼い主名漢字
		eparkAppointmentjson.put("firstNameKana",				eparkAppointmentBean.getFirstNameKana());			// 飼い主名カナ
		eparkAppointmentjson.put("mailAddressFirst",			eparkAppointmentBean.getMailAddressFirst());		// アドレス1
		eparkAppointmentjson.put("mobilePhoneNoFirst",			eparkAppointmentBean.getMobilePhoneNoFirst());		// 携帯1
		eparkAppointmentjson.put("customerId",					eparkAppointmentBean.getCustomerId());				// カスタマーID
		eparkAppointmentjson.put("postalRegionCodeFirst",		eparkAppointmentBean.getPostalRegionCodeFirst());	// 郵便番号上3桁1
		eparkAppointmentjson.put("postalTownCodeFirst",			eparkAppointmentBean.getPostalTownCodeFirst());		// 郵便番号下4桁1
		eparkAppointmentjson.put("addressFirst",				eparkAppointmentBean.getAddressFirst());			// 住所（ﾌﾞﾗﾝｸ含む）1
		eparkAppointmentjson.put("addressDetailFirst",			eparkAppointmentBean.getAddressDetailFirst());		// 住所詳細（ﾏﾝｼｮﾝ名等）1
		eparkAppointmentjson.put("billNameFirst",				eparkAppointmentBean.getBillNameFirst());			// 連名1
		eparkAppointmentjson.put("name",						eparkAppointmentBean.getName());					// 動物名
		eparkAppointmentjson.put("kana",						eparkAppointmentBean.getKana());					// 動物名カナ
		eparkAppointmentjson.put("species",						eparkAppointmentBean.getSpecies());					// 動物区分
		eparkAppointmentjson.put("sex",							eparkAppointmentBean.getSex());						// 動物性別
		eparkAppointmentjson.put("birthYear",					eparkAppointmentBean.getBirthYear());				// 誕生年
		eparkAppointmentjson.put("birthMonth",					eparkAppointmentBean.getBirthMonth());				// 誕生月
		eparkAppointmentjson.put("birthDay",					eparkAppointmentBean.getBirthDay());				// 誕生日
		eparkAppointmentjson.put("variety",						eparkAppointmentBean.getVariety());					// 品種
		eparkAppointmentjson.put("petId",						eparkAppointmentBean.getPetId());					// ペットID
		eparkAppointmentjson.put("reservationType",				eparkAppointmentBean.getReservationType());			// ステータス区分
		eparkAppointmentjson.put("reservationAcceptedDate",		CommonUtil.convertDateToFormattedString(eparkAppointmentBean.getReservationAcceptedDate(),	KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));	// 受付日
		eparkAppointmentjson.put("appointmentDate",				CommonUtil.convertDateToFormattedString(eparkAppointmentBean.getAppointmentDate(),			KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));	// 予約日
		eparkAppointmentjson.put("startTime",					CommonUtil.convertDateToFormattedString(eparkAppointmentBean.getStartTime(),				KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));	// 予約開始時刻
		eparkAppointmentjson.put("endTime",						CommonUtil.convertDateToFormattedString(eparkAppointmentBean.getEndTime(),					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));	// 予約終了時刻
		eparkAppointmentjson.put("appointmentContentText",		eparkAppointmentBean.getAppointmentContentText());	// 予約内容
		// linkKbn is always sent as the string "0", whatever the bean holds; jsonToBean reads it
		// back through toString, so a string or a number both parse.
		eparkAppointmentjson.put("linkKbn",						"0");												// 連携区分
		eparkAppointmentjson.put("deleteFlag",					eparkAppointmentBean.getDeleteFlag());				// 削除フラグ
		eparkAppointmentjson.put("createdBy",					eparkAppointmentBean.getCreatedBy());				// 作成者
		eparkAppointmentjson.put("updatedBy",					eparkAppointmentBean.getUpdatedBy());				// 更新者
		eparkAppointmentjson.put("createdAt",					CommonUtil.convertDateToFormattedString(eparkAppointmentBean.getCreatedAt(),					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"))); // 作成日時
		eparkAppointmentjson.put("updatedAt",					CommonUtil.convertDateToFormattedString(eparkAppointmentBean.getUpdatedAt(),					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"))); // 更新日時
		eparkAppointmentjson.put("appKind",					    eparkAppointmentBean.getAppKind());					// アプリ種別
		eparkAppointmentjson.put("appVersion",					eparkAppointmentBean.getAppVersion());				// アプリバージョン
		eparkAppointmentjson.put("contractNo",					eparkAppointmentBean.getContractNo());				// 契約番号

		return eparkAppointmentjson;
	}

	/**
	 * Stores one remote JSON entity in the local table: convert it, possibly queue it for the
	 * EPARK headline CSV, then upsert it by id.
	 */
	@Override
	public void update(JSONObject jsonObj) throws Exception {

		// JSONからbeanに変換
		EparkAppointmentBean eparkAppointmentBean = jsonToBean(jsonObj);
		// Queues the bean only when the headline feature is on, linkKbn is 1 and deleteFlag is 1;
		// String.valueOf turns the int linkKbn into text, so a value of 1 becomes "1" and matches.
		if(CommonUtil.isEparkCooperateHeadLine() && String.valueOf(eparkAppointmentBean.getLinkKbn()).equals("1") && eparkAppointmentBean.getDeleteFlag() == 1) {
			// 連携済み以外の無効データはEPARK連携ヘッドラインを呼び出す対象とする
			EparkUtil.addCsvTargetEparkAppointmentBeanList(eparkAppointmentBean);
		}
		// 同じIDのデータが存在するかチェック
		if(isExistInfo(eparkAppointmentBean.getId())) {
			updateInfo(eparkAppointmentBean);
		} else {
			registInfo(eparkAppointmentBean);
		}

	}

	/**
	 * 既存のEPARK連携予約データを更新する.
	 *
	 * @param eparkAppointmentBean 更新対象のEPARK連携予約情報が存在するBean
	 * @throws Exception 処理に失敗した場合
	 */
	public void updateInfo(EparkAppointmentBean eparkAppointmentBean) throws Exception {
		// 変数
		ArrayList<Object> mParams = new ArrayList<>();
		String query = "";

		// The 37 placeholders are bound in list order: the 30 values from createParams fill
		// eparkAppointmentId through deleteFlag, the next five fill updatedby through contractNo,
		// and the last two fill the WHERE clause. A new column needs its value at the matching
		// position, or every later binding shifts.
		query = "UPDATE eparkAppointment SET eparkAppointmentId=?,familyName=?,familyNameKana=?,firstName=?,firstNameKana=?,mailAddressFirst=?,mobilePhoneNoFirst=?,customerId=?,postalRegionCodeFirst=?,postalTownCodeFirst=?,addressFirst=?,addressDetailFirst=?,billNameFirst=?,name=?,kana=?,species=?,sex=?,birthYear=?,birthMonth=?,birthDay=?,variety=?,petId=?,reservationType=?,reservationAcceptedDate=?,appointmentDate=?,startTime=?,endTime=?,appointmentContentText=?,linkKbn=?,deleteFlag=?,updatedby=?,updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?";
		mParams.addAll(createParams(eparkAppointmentBean));
		mParams.add(eparkAppointmentBean.getUpdatedBy());		// 更新者
		mParams.add(CommonUtil.sqlTimestampConvert(eparkAppointmentBean.getUpdatedAt()));			// 更新日時
		mParams.add(eparkAppointmentBean.getAppKind());			// アプリ種別
		mParams.add(eparkAppointmentBean.getAppVersion());		// アプリバージョン
		mParams.add(eparkAppointmentBean.getContractNo());		// 契約番号
        mParams.add(eparkAppointmentBean.getId());				// id
        mParams.add(eparkAppointmentBean.getTargetContractNo());				// targetContractNo

		CommonDBAccessor.execUpdate(
				KikiApplication.getConnection(),
				query,
				mParams);

	}

	/**
	 * 新規EPARK連携予約データを登録する.
	 *
	 * @param eparkAppointmentBean 登録対象のEPARK連携予約情報が存在するBean
	 * @throws Exception 処理に失敗した場合
	 */
	public void registInfo(EparkAppointmentBean eparkAppointmentBean) throws Exception {
		// 変数
		ArrayList<Object> mParams = new ArrayList<>();
		String query = "";

		// 39 placeholders, matching the column list left to right: id first, then the 30
		// createParams values, then creator, updater, both timestamps, appKind, appVersion,
		// contractNo and targetContractNo. Unlike updateInfo, createdBy and createdAt are written
		// here, and the id is taken from the bean.
		query = "INSERT INTO eparkAppointment (id,eparkAppointmentId,familyName,familyNameKana,firstName,firstNameKana,mailAddressFirst,mobilePhoneNoFirst,customerId,postalRegionCodeFirst,postalTownCodeFirst,addressFirst,addressDetailFirst,billNameFirst,name,kana,species,sex,birthYear,birthMonth,birthDay,variety,petId,reservationType,reservationAcceptedDate,appointmentDate,startTime,endTime,appointmentContentText,linkKbn,deleteFlag,createdBy,updatedBy,createdAt,updatedAt,appKind,appVersion,contractNo,targetContractNo) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // id must be added before createParams because it is the first column of the INSERT list.
        mParams.add(eparkAppointmentBean.getId());
		mParams.addAll(createParams(eparkAppointmentBean));

		mParams.add(eparkAppointmentBean.getCreatedBy());		// 作成者
		mParams.add(eparkAppointmentBean.getUpdatedBy());		// 更新者
		mParams.add(CommonUtil.sqlTimestampConvert(eparkAppointmentBean.getCreatedAt()));				// 作成日時
		mParams.add(CommonUtil.sqlTimestampConvert(eparkAppointmentBean.getUpdatedAt()));				// 更新日時
		mParams.add(eparkAppointmentBean.getAppKind());				// アプリ種別
		mParams.add(eparkAppointmentBean.getAppVersion());			// アプリバージョン
		mParams.add(eparkAppointmentBean.getContractNo());			// 契約番号
        mParams.add(eparkAppointmentBean.getTargetContractNo());				// targetContractNo


		CommonDBAccessor.execUpdate(
				KikiApplication.getConnection(),
				query,
				mParams
		);

	}

	/**
	 * EPARK連携予約情報を削除する（連携区分の変更、削除フラグON)
	 *
	 * @param targetContractNo 対象契約番号
	 * @param id EPARK連携予約情報ID
	 * @param linkKbn 連携区分
	 * @throws Exception 処理に失敗した場合
	 */
	public void deleteInfo(String targetContractNo, String id, String linkKbn) throws Exception {

    	// 変数
		ArrayList<Object> mParams = new ArrayList<>();

		// Soft delete: the row stays but gets deleteFlag=1 and the supplied linkKbn. The updater,
		// contractNo, app kind and version come from the session and the current clock, not from a
		// bean, and the WHERE clause matches on id alone.
		String query = "UPDATE eparkAppointment SET linkKbn=?, deleteFlag=1, updatedBy=?, updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=?";
		mParams.add(linkKbn);									// 連携区分
    	// Values are read from KikiApplication.LoginUser at call time, so the session must already
    	// hold the logged-in user.
    	mParams.add(KikiApplication.LoginUser.getUserId());		// 更新者
    	mParams.add(new Timestamp(new Date().getTime()));			// 更新日時
    	mParams.add(Integer.valueOf(CommonDefineConst.AppKind));	// アプリ種別
    	mParams.add(KikiApplication.getVersion());				// アプリバージョン
    	mParams.add(KikiApplication.LoginUser.getHospitalId());	// 契約番号
		mParams.add(id);

		// The failure is logged and the same exception rethrown, so callers still see it.
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					query,
					mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateEparkAppointmentInfo"),
					e.getMessage(), e);
			throw e;
		}


	}
	/**
	 * EPARK連携予約IDをキーにEPARK連携予約情報を取得する
	 *
	 * @param eparkAppointmentId EPARK連携予約ID
	 * @param isDeleteFlag 削除フラグ
	 * @return 予約情報
	 * @throws Exception ＳＱＬの実行に失敗した場合
	 */
	public EparkAppointmentBean getEparkAppointmentKeyEparkId(String eparkAppointmentId, boolean isDeleteFlag) throws Exception {
		// 変数
		ArrayList<Object> params = new ArrayList<>();
		ResultSet res = null;
		String sql = "";

		// EPARK連携予約IDをパラメタに設定
		params.add(eparkAppointmentId);

		// 契約IDをパラメタに設定
		params.add(KikiApplication.LoginUser.getHospitalId());

		// SQL発行
		sql = "SELECT id,eparkAppointmentId,familyName,familyNameKana,firstName,firstNameKana,mailAddressFirst,mobilePhoneNoFirst,customerId,postalRegionCodeFirst,postalTownCodeFirst,"
				+ "addressFirst,addressDetailFirst,billNameFirst,name,kana,species,sex,birthYear,birthMonth,birthDay,variety,petId,reservationType,reservationAcceptedDate,appointmentDate,startTime,endTime,"
				+ "appointmentContentText,linkKbn,deleteFlag,createdBy,updatedBy,createdAt,updatedAt,appKind,appVersion,contractNo,targetContractNo FROM "
				+ " eparkAppointment WHERE eparkAppointmentId = ? AND targetContractNo = ? ";

		// 削除フラグもチェックする場合は条件句を追加
		if (isDeleteFlag) {
			// With isDeleteFlag true, soft-deleted rows are excluded; with false, deleted and live
			// rows both qualify.
			sql += " AND deleteFlag = 0";
		}
		// Rows come newest-updated first and only the first row is read below, so when several
		// rows share an EPARK id the most recently updated one wins.
		sql += " ORDER BY updatedAt DESC ";

		// Created before the query so that a miss returns this empty bean instead of null; callers
		// can't detect absence by comparing the result with null.
		EparkAppointmentBean eparkAppointmentBean = new EparkAppointmentBean();

		try {
			// SQLの実行
			try (ResultSet resultSet = CommonDBAccessor.exec(
					KikiApplication.getConnection(),
					sql,
					params)) {
				res = resultSet;

				if (res.next()) {
					// Beanに結果を設定する
					eparkAppointmentBean.setId(res.getString("id"));
					// The id is bound as the String argument in the WHERE clause but read back
					// here with getInt.
					eparkAppointmentBean.setEparkAppointmentId(res.getInt("eparkAppointmentId"));				// EPARK予約ID
					eparkAppointmentBean.setFamilyName(res.getString("familyName"));								// 飼い主姓漢字
					eparkAppointmentBean.setFamilyNameKana(res.getString("familyNameKana"));					// 飼い主姓カナ
					eparkAppointmentBean.setFirstName(res.getString("firstName"));								// 飼い主名漢字
					eparkAppointmentBean.setFirstNameKana(res.getString("firstNameKana"));						// 飼い主名カナ
					eparkAppointmentBean.setMailAddressFirst(res.getString("mailAddressFirst"));				// アドレス1
					eparkAppointmentBean.setMobilePhoneNoFirst(res.getString("mobilePhoneNoFirst"));			// 携帯1
					eparkAppointmentBean.setCustomerId(res.getInt("customerId"));								// カスタマーID
					eparkAppointmentBean.setPostalRegionCodeFirst(res.getString("postalRegionCodeFirst"));		// 郵便番号上3桁1
					eparkAppointmentBean.setPostalTownCodeFirst(res.getString("postalTownCodeFirst"));			// 郵便番号下4桁1
					eparkAppointmentBean.setAddressFirst(res.getString("addressFirst"));						// 住所（ﾌﾞﾗﾝｸ含む）1
					eparkAppointmentBean.setAddressDetailFirst(res.getString("addressDetailFirst"));			// 住所詳細（ﾏﾝｼｮﾝ名等）1
					eparkAppointmentBean.setBillNameFirst(res.getString("billNameFirst"));						// 連名1
					eparkAppointmentBean.setName(res.getString("name"));										// 動物名
					eparkAppointmentBean.setKana(res.getString("kana"));										// 動物名カナ
					eparkAppointmentBean.setSpecies(res.getInt("species"));										// 動物区分
					eparkAppointmentBean.setSex(res.getInt("sex"));												// 動物性別
					eparkAppointmentBean.setBirthYear(res.getString("birthYear"));								// 誕生年
					eparkAppointmentBean.setBirthMonth(res.getString("birthMonth"));							// 誕生月
					eparkAppointmentBean.setBirthDay(res.getString("birthDay"));								// 誕生日
					eparkAppointmentBean.setVariety(res.getInt("variety"));										// 品種
					eparkAppointmentBean.setPetId(res.getInt("petId"));											// ペットID
					eparkAppointmentBean.setReservationType(res.getString("reservationType"));					// ステータス区分
					eparkAppointmentBean.setReservationAcceptedDate(res.getTimestamp("reservationAcceptedDate"));	// 受付日
					eparkAppointmentBean.setAppointmentDate(res.getDate("appointmentDate"));					// 予約日
					eparkAppointmentBean.setStartTime(res.getTimestamp("startTime"));							// 予約開始時刻
					eparkAppointmentBean.setEndTime(res.getTimestamp("endTime"));								// 予約終了時刻
					eparkAppointmentBean.setAppointmentContentText(res.getString("appointmentContentText"));	// 予約内容
					eparkAppointmentBean.setLinkKbn(res.getInt("linkKbn"));										// 連携区分
					eparkAppointmentBean.setDeleteFlag(res.getInt("deleteFlag"));								// 削除フラグ
					eparkAppointmentBean.setCreatedBy(res.getString("createdBy")); 								// 作成者
					eparkAppointmentBean.setUpdatedBy(res.getString("updatedBy")); 								// 更新者
					eparkAppointmentBean.setCreatedAt(res.getTimestamp("createdAt")); 							// 作成日時
					eparkAppointmentBean.setUpdatedAt(res.getTimestamp("updatedAt"));							// 更新日時
					eparkAppointmentBean.setAppKind(res.getInt("appKind"));										// アプリ種別
					eparkAppointmentBean.setAppVersion(res.getString("appVersion"));							// アプリバージョン
					eparkAppointmentBean.setContractNo(res.getString("contractNo"));							// 契約番号
					eparkAppointmentBean.setTargetContractNo(res.getString("targetContractNo"));							// targetContractNo


					return eparkAppointmentBean;
				}
				// 対象データなし
				return eparkAppointmentBean;
			}

		} catch (Exception e) {
			// Logged under the same message key that isExistInfo uses on failure, then rethrown
			// unchanged.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetEparkAppointmentInfo"),
					e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 指定したIDを持つEPARK連携予約データが存在するかをチェックする.
	 *
	 * @param id 存在確認対象のID
	 * @return true：存在する, false：存在しない
	 * @throws Exception 例外が発生した場合
	 */
	public boolean isExistInfo(String id) throws Exception {

		// 変数
		ArrayList<Object> mParams = new ArrayList<>();
		ResultSet res = null;
		String query = "";

		// IDをパラメタに設定
		mParams.add(id);

		// 契約IDをパラメタに設定
		mParams.add(KikiApplication.LoginUser.getHospitalId());

		// SQL発行
		query = "SELECT count(*) as count FROM eparkAppointment WHERE id = ? AND targetContractNo = ?";

		try {
			// SQLの実行
			res = CommonDBAccessor.exec(
					KikiApplication.getConnection(),
					query,
					mParams
			);

			// 結果の取得
			if (res.next()) {
				// 1件以上存在すればtrue
				if (res.getInt("count") > 0) {
					return true;
				}
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetEparkAppointmentInfo"),
					e.getMessage(), e);
			throw e;
		} finally {
			// Closed in finally so the result set is released on the true return, the false return
			// and the exception path alike.
			if (res != null) {
				res.close();
			}
		}

		return false;
	};

    /**
     * マスターより、EPARK用の品種のitemIdを返却する
     * 該当するものが存在しない場合は、-1を返却する
     *
     * @param parentItemId 種類のitemId
     * @param label 種類の種別
     * @return (該当するもののitemId または -1)
     * @throws SQLException ＳＱＬの実行に失敗した場合
     * @throws Exception DBへのアクセスに失敗した場合
     */
    public static int getItemId(int parentItemId, String label) throws Exception {
        // Parameter order matches the SQL: parentItemId binds the first placeholder, label the
        // second.
        ArrayList<Object> params = new ArrayList<>();
        params.add(parentItemId);
        params.add(label);

        try {
            // Looks in master for an active variety (deleteFlag 0, appUse 1) whose parent is the
            // given species item and whose label equals label exactly; only the first matching row
            // is used, and -1 stays when none matches.
            ResultSet res = CommonDBAccessor.exec(
                    KikiApplication.getConnection(),
                    "SELECT itemId FROM master WHERE category = 'variety' AND parentCategory = 'species'"
                            + " AND parentItemId = ? AND label = ? AND deleteFlag = 0 AND appUse = 1",
                    params);
            int itemId = -1;
            if (res.next()) {
                itemId = res.getInt("itemId");
            }
            res.close();
            return itemId;

        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 指定した番号、病院のEPARK連携予約情報を取得する.
     *
     * @param id EPARK連携予約ID
     * @param targetHospitalContractNo 指定通院先病院の契約番号
     * @return {@link JSONObject} EPARK連携予約情報
     * @throws ApiException 取得に失敗した場合
     */
    public JSONObject getPcs(String id, String targetHospitalContractNo) throws ApiException {
        // Reads one entity by id from the remote collection of the given hospital contract; the
        // local table is not touched.
        return KikiApplication.KikiDao.getODataToHospitalCell(targetHospitalContractNo, "eparkappointment", id);
    }

    /**
     * EPARK連携予約登録(PCSのみ).
     *
     * @param eparkAppointmentBean EPARK連携予約情報
     * @return 登録結果
     * @throws Exception 例外発生
     */
    public JSONObject registInfoToPcs(EparkAppointmentBean eparkAppointmentBean) throws Exception {

        // 削除フラグ、作成者、更新者をセットする
        eparkAppointmentBean.setDeleteFlag(0);
        eparkAppointmentBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        eparkAppointmentBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());

        // 作成日時、更新日時をセットする
        Timestamp currentTime = new Timestamp(new Date().getTime());
        eparkAppointmentBean.setCreatedAt(currentTime);
        eparkAppointmentBean.setUpdatedMetaData(currentTime);

        // Bean→JSON変換
        JSONObject json = joinToJson(eparkAppointmentBean);

        // 登録処理の実行
        JSONObject result = KikiApplication.KikiDao.postODataToHospitalCell(
                eparkAppointmentBean.getTargetContractNo(),
                "eparkappointment",
                json);

        // ESXをリクエスト
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(eparkAppointmentBean.getTargetContractNo());

        return result;
    }

    /**
     * EPARK連携予約更新(PCSのみ).
     *
     * @param eparkAppointmentBean EPARK連携予約情報
     * @param revision E-Tag
     * @return マージ結果
     * @throws Exception 例外発生
     */
    public String updateInfoToPcs(EparkAppointmentBean eparkAppointmentBean, String revision) throws Exception {
        // 更新者をセットする
        eparkAppointmentBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());

        // 更新日時をセットする
        eparkAppointmentBean.setUpdatedMetaData(new Timestamp(new Date().getTime()));

        // Bean→JSON変換
        JSONObject jsonObject = joinToJson(eparkAppointmentBean);

        // 作成日時、作成者を削除
        jsonObject.remove("createdAt");
        jsonObject.remove("createdBy");

        // マージ処理の実行
        String result = KikiApplication.KikiDao.mergeODataToHospitalCell(
                eparkAppointmentBean.getTargetContractNo(),
                "eparkappointment",
                eparkAppointmentBean.getId(),
                jsonObject,
                revision);

        // ESXをリクエスト
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(eparkAppointmentBean.getTargetContractNo());

        return result;
    }

	/**
	 * E-Tagを有効にした状態でPCSを更新する.
	 *
	 * @param id 更新対象ID
	 * @param rivision リビジョン
	 * @param params 更新項目
	 * @return E-Tag
	 * @throws ApiException API例外
	 */
	public String updatePcsInfo(String id, String rivision, LinkedHashMap<String, Object> params) throws ApiException {
		// Starts empty and is replaced by the E-Tag the patch returns.
		String etag = new String();
		try {

            JSONObject mergeJson = new JSONObject();
            // A null params map is allowed and yields a patch that carries only the metadata
            // fields set below.
            if (params != null) {
                mergeJson.putAll(params);
            }

			// 更新者
			mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());

			// 更新日時
			mergeJson.put("updatedAt",
                CommonUtil.convertDateToFormattedString(
                    new Timestamp(new Date().getTime()),
                    KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")
                    )
            );

			// アプリ種別
			mergeJson.put("appKind", CommonDefineConst.AppKind);

			// アプリバージョン
			mergeJson.put("appVersion", KikiApplication.getVersion());

			// 契約番号
			mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());


		    // マージ処理の実行
		    etag = KikiApplication.KikiDao.patchOData(
                    KikiApplication.getAuthInfo(),
                    "eparkappointment",
                    id,
				    mergeJson,
				    rivision
                    );
		} catch (ApiException e) {
			throw e;
		}

		// ESXをリクエスト
	    KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

		return etag;
	}

	/**
	 * JSONからBeanに変換する.
	 *
	 * @param json パラメータ
	 * @return Bean形式のデータ
	 */
	public EparkAppointmentBean jsonToBean(JSONObject json) {

		// JsonからBeanに変換
		EparkAppointmentBean eparkAppointmentBean = new EparkAppointmentBean();
		// __id is cast to String; targetContractNo is not set anywhere in this method, so the
		// returned bean keeps its initial value for that field.
		eparkAppointmentBean.setId((String)json.get("__id"));
		// Numeric fields go through toString before parseInt, so both JSON numbers and numeric
		// strings are accepted; a missing key throws NullPointerException, and non-numeric text or
		// a value outside int range throws NumberFormatException.
		eparkAppointmentBean.setEparkAppointmentId(Integer.parseInt(json.get("eparkAppointmentId").toString()));	// EPARK予約ID
		// String fields use a plain cast, which gives null for a missing key and throws
		// ClassCastException when the value is a number.
		eparkAppointmentBean.setFamilyName((String)json.get("familyName"));							// 飼い主姓漢字
		eparkAppointmentBean.setFamilyNameKana((String)json.get("familyNameKana"));					// 飼い主姓カナ
		eparkAppointmentBean.setFirstName((String)json.get("firstName"));							// 飼い主名漢字
		eparkAppointmentBean.setFirstNameKana((String)json.get("firstNameKana"));					// 飼い主名カナ
		eparkAppointmentBean.setMailAddressFirst((String)json.get("mailAddressFirst"));				// アドレス1
		eparkAppointmentBean.setMobilePhoneNoFirst((String)json.get("mobilePhoneNoFirst"));			// 携帯1
		eparkAppointmentBean.setCustomerId(Integer.parseInt(json.get("customerId").toString()));	// カスタマーID
		eparkAppointmentBean.setPostalRegionCodeFirst((String)json.get("postalRegionCodeFirst"));	// 郵便番号上3桁1
		eparkAppointmentBean.setPostalTownCodeFirst((String)json.get("postalTownCodeFirst"));		// 郵便番号下4桁1
		eparkAppointmentBean.setAddressFirst((String)json.get("addressFirst"));						// 住所（ﾌﾞﾗﾝｸ含む）1
		eparkAppointmentBean.setAddressDetailFirst((String)json.get("addressDetailFirst"));			// 住所詳細（ﾏﾝｼｮﾝ名等）1
		eparkAppointmentBean.setBillNameFirst((String)json.get("billNameFirst"));					// 連名1
		eparkAppointmentBean.setName((String)json.get("name"));										// 動物名
		eparkAppointmentBean.setKana((String)json.get("kana"));										// 動物名カナ
		eparkAppointmentBean.setSpecies(Integer.parseInt(json.get("species").toString()));			// 動物区分
		eparkAppointmentBean.setSex(Integer.parseInt(json.get("sex").toString()));					// 動物性別
		eparkAppointmentBean.setBirthYear((String)json.get("birthYear"));							// 誕生年
		eparkAppointmentBean.setBirthMonth((String)json.get("birthMonth"));							// 誕生月
		eparkAppointmentBean.setBirthDay((String)json.get("birthDay"));								// 誕生日
		eparkAppointmentBean.setVariety(Integer.parseInt(json.get("variety").toString()));			// 品種
		eparkAppointmentBean.setPetId(Integer.parseInt(json.get("petId").toString()));				// ペットID
		eparkAppointmentBean.setReservationType((String)json.get("reservationType"));				// ステータス区分
		// appointmentDate is parsed with the date-only format and the start and end times with
		// the timestamp format. reservationAcceptedDate takes the timestamp format joinToJson
		// sends, or a date-only value.
		eparkAppointmentBean.setReservationAcceptedDate(CommonUtil.ConvertStringToDate((String)json.get("reservationAcceptedDate")));	// 受付日
		eparkAppointmentBean.setAppointmentDate(CommonUtil.convertStringToDate((String)json.get("appointmentDate"), new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"))));	// 予約日
		eparkAppointmentBean.setStartTime(CommonUtil.convertStringToDate((String)json.get("startTime"), new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"))));	// 予約開始時刻
		eparkAppointmentBean.setEndTime(CommonUtil.convertStringToDate((String)json.get("endTime"), new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"))));		// 予約終了時刻
		eparkAppointmentBean.setAppointmentContentText((String)json.get("appointmentContentText"));	// 予約内容
		eparkAppointmentBean.setLinkKbn(Integer.parseInt(json.get("linkKbn").toString()));			// 連携区分
		eparkAppointmentBean.setDeleteFlag(Integer.parseInt(json.get("deleteFlag").toString()));	// 削除フラグ
		eparkAppointmentBean.setCreatedBy((String)json.get("createdBy"));							// 作成者
		eparkAppointmentBean.setUpdatedBy((String)json.get("updatedBy"));							// 更新者
		eparkAppointmentBean.setCreatedAt(CommonUtil.ConvertStringToDate((String)json.get("createdAt")));							// 作成日時
		eparkAppointmentBean.setUpdatedAt(CommonUtil.ConvertStringToDate((String)json.get("updatedAt")));							// 更新日時
		eparkAppointmentBean.setAppKind(Integer.parseInt(json.get("appKind").toString()));			// アプリ種別
		eparkAppointmentBean.setAppVersion((String)json.get("appVersion"));							// アプリバージョン
		eparkAppointmentBean.setContractNo((String)json.get("contractNo"));							// 契約番号


		return eparkAppointmentBean;
	}

	/**
	 * CSVデータからBeanに変換する.
	 *
	 * @param data CSVの行データ
	 * @return Bean形式のデータ
	 */
	public EparkAppointmentBean csvToBean(String[] data) throws Exception {

		// CSVをBeanに変換
		EparkAppointmentBean eparkAppointmentBean = new EparkAppointmentBean();
		// Columns are read by fixed position up to data[39], so a shorter row throws
		// ArrayIndexOutOfBoundsException, and data[0] must parse as an int. Columns 1, 2, 10, 11,
		// 21, 23, 24, 26 and 31 to 36 are never read.
		eparkAppointmentBean.setEparkAppointmentId(Integer.parseInt(data[0]));	// EPARK予約ID
		// Each name is cut to its first 20 chars; a 25-char family name keeps chars 0 to 19. The
		// source order is 3 family name, 4 first name, 5 family kana, 6 first kana.
		if (data[3].length() > 20) {											// 飼い主姓漢字
			eparkAppointmentBean.setFamilyName(data[3].substring(0, 20));
		} else {
			eparkAppointmentBean.setFamilyName(data[3]);
		}
		if (data[5].length() > 20) {											// 飼い主姓カナ
			eparkAppointmentBean.setFamilyNameKana(data[5].substring(0, 20));
		} else {
			eparkAppointmentBean.setFamilyNameKana(data[5]);
		}
		if (data[4].length() > 20) {											// 飼い主名漢字
			eparkAppointmentBean.setFirstName(data[4].substring(0, 20));
		} else {
			eparkAppointmentBean.setFirstName(data[4]);
		}
		if (data[6].length() > 20) {											// 飼い主名カナ
			eparkAppointmentBean.setFirstNameKana(data[6].substring(0, 20));
		} else {
			eparkAppointmentBean.setFirstNameKana(data[6]);
		}
		eparkAppointmentBean.setMailAddressFirst(data[7]);						// アドレス1
		eparkAppointmentBean.setMobilePhoneNoFirst(data[8]);					// 携帯1
		// An empty customer id leaves the field unset; any other text must parse as an int.
		if (data[9].length() > 0) {												// カスタマーID
			eparkAppointmentBean.setCustomerId(Integer.parseInt(data[9]));
		}

		// The postal code must contain the configured separator: the part before it becomes the
		// region code and the part after it the town code. A value without the separator splits
		// into one element, so reading element 1 throws ArrayIndexOutOfBoundsException.
		if (data[12].length() > 0) {											// 郵便番号
			String[] postalcode = data[12].split(KikiApplication.Message.getMessage("Common_HalfHyphen"));
			eparkAppointmentBean.setPostalRegionCodeFirst(postalcode[0]);
			eparkAppointmentBean.setPostalTownCodeFirst(postalcode[1]);
		}
		String address = new String();											// 住所（ﾌﾞﾗﾝｸ含む）1、住所詳細（ﾏﾝｼｮﾝ名等）1
		// Street and building parts are joined with the configured spacer only when both are
		// non-empty; otherwise they are concatenated, so an empty part adds no spacer.
		if (data[13].isEmpty() == false && data[14].isEmpty() == false) {
			address = data[13] + KikiApplication.Message.getMessage("Common_BlankEm") + data[14];
		} else {
			address = data[13] + data[14];
		}
		// The joined address is spread over three fields in 50-char slices. Up to 50 chars fill
		// addressFirst only; 120 chars put 0-49 in addressFirst, 50-99 in addressDetailFirst and
		// 100-119 in billNameFirst; anything past 150 chars is dropped.
		if (50 >= address.length()) {
			eparkAppointmentBean.setAddressFirst(address);
		} else if (100 >= address.length()) {
			eparkAppointmentBean.setAddressFirst(address.substring(0, 50));
			eparkAppointmentBean.setAddressDetailFirst(address.substring(50));
		} else if (150 >= address.length()) {
			eparkAppointmentBean.setAddressFirst(address.substring(0, 50));
			eparkAppointmentBean.setAddressDetailFirst(address.substring(50, 100));
			eparkAppointmentBean.setBillNameFirst(address.substring(100));
		} else {
			eparkAppointmentBean.setAddressFirst(address.substring(0, 50));
			eparkAppointmentBean.setAddressDetailFirst(address.substring(50, 100));
			eparkAppointmentBean.setBillNameFirst(address.substring(100, 150));
		}
		if (data[15].length() > 20) {											// 動物名
			eparkAppointmentBean.setName(data[15].substring(0, 20));
		} else {
			eparkAppointmentBean.setName(data[15]);
		}
		if (data[16].length() > 20) {											// 動物名カナ
			eparkAppointmentBean.setKana(data[16].substring(0, 20));
		} else {
			eparkAppointmentBean.setKana(data[16]);
		}
		// Species and sex codes are mapped to internal ids by getSpecies and getSex. The variety
		// lookup below must run after setSpecies because it uses the mapped species as the parent
		// item.
		eparkAppointmentBean.setSpecies(getSpecies(data[17]));					// 動物区分
		eparkAppointmentBean.setSex(getSex(data[18]));							// 動物性別
		String birthDay = data[19];											// 誕生年、誕生月、誕生日
		// Only a 10-char value is split, by position: a value shaped like yyyy/mm/dd gives the
		// year from chars 0-3, the month from 5-6 and the day from 8-9, whatever the separators
		// are. Any other length leaves all three parts unset.
		if (birthDay.length() == 10) {
			eparkAppointmentBean.setBirthYear(birthDay.substring(0, 4));
			eparkAppointmentBean.setBirthMonth(birthDay.substring(5, 7));
			eparkAppointmentBean.setBirthDay(birthDay.substring(8, 10));
		}
		// getItemId gives -1 when master has no active variety with this label under the mapped
		// species, and that -1 is stored as the variety.
		int itemId = getItemId(eparkAppointmentBean.getSpecies(), data[20]);	// 品種
		eparkAppointmentBean.setVariety(itemId);
		if (data[22].length() > 0) {
			eparkAppointmentBean.setPetId(Integer.parseInt(data[22]));			// ペットID
		}
		eparkAppointmentBean.setReservationType(data[25]);						// ステータス区分
		// Each date column has its own format key: the accepted date uses one timestamp format,
		// the appointment date a date format, and the start and end times another timestamp
		// format.
		eparkAppointmentBean.setReservationAcceptedDate(CommonUtil.convertStringToDate(data[27], new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format"))));	// 受付日
		eparkAppointmentBean.setAppointmentDate(CommonUtil.convertStringToDate(data[28], new SimpleDateFormat(KikiApplication.Message.getMessage("KeeperInfoRefer_DateFormat"))));			// 予約日
		// An empty start time falls back to one derived by EparkUtil.startTime from the
		// appointment date, so appointmentDate must be set first; the end time has no such
		// fallback.
		if (data[29].length() > 0) {
			eparkAppointmentBean.setStartTime(CommonUtil.convertStringToDate(data[29], new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Format"))));	// 予約開始時刻
		} else {
			eparkAppointmentBean.setStartTime(EparkUtil.startTime(eparkAppointmentBean.getAppointmentDate()));	// 予約日から既定の予約開始時刻をセット
		}
		eparkAppointmentBean.setEndTime(CommonUtil.convertStringToDate(data[30], new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Format"))));	// 予約終了時刻
		eparkAppointmentBean.setAppointmentContentText(data[37]);				// 予約内容
		// deleteFlag is set only when one of these columns matches; otherwise it keeps whatever
		// value the new bean started with.
		if ("1".equals(data[38]) || "2".equals(data[39])) {
			// 以下のどれかの条件の場合、削除フラグ = 1
			//   1. キャンセル済が入っている
			//   2. 非表示が入っている
			eparkAppointmentBean.setDeleteFlag(1);
		}

		return eparkAppointmentBean;
	}

	// リクエストデータパラメタ設定
	private ArrayList<Object> createParams(EparkAppointmentBean eparkAppointmentBean) {

		ArrayList<Object> params = new ArrayList<>();

		// リクエストメッセージBodyに設定するパラメーターを設定
		params.add(eparkAppointmentBean.getEparkAppointmentId());										// EPARK予約ID
		params.add(eparkAppointmentBean.getFamilyName());												// 飼い主姓漢字
		params.add(eparkAppointmentBean.getFamilyNameKana());											// 飼い主姓カナ
		params.add(eparkAppointmentBean.getFirstName());												// 飼い主名漢字
		params.add(eparkAppointmentBean.getFirstNameKana());											// 飼い主名カナ
		params.add(eparkAppointmentBean.getMailAddressFirst());											// アドレス1
		params.add(eparkAppointmentBean.getMobilePhoneNoFirst());										// 携帯1
		params.add(eparkAppointmentBean.getCustomerId());												// カスタマーID
		params.add(eparkAppointmentBean.getPostalRegionCodeFirst());									// 郵便番号上3桁1
		params.add(eparkAppointmentBean.getPostalTownCodeFirst());										// 郵便番号下4桁1
		params.add(eparkAppointmentBean.getAddressFirst());												// 住所（ﾌﾞﾗﾝｸ含む）1
		params.add(eparkAppointmentBean.getAddressDetailFirst());										// 住所詳細（ﾏﾝｼｮﾝ名等）1
		params.add(eparkAppointmentBean.getBillNameFirst());											// 連名1
		params.add(eparkAppointmentBean.getName());														// 動物名
		params.add(eparkAppointmentBean.getKana());														// 動物名カナ
		params.add(eparkAppointmentBean.getSpecies());													// 動物区分
		params.add(eparkAppointmentBean.getSex());														// 動物性別
		params.add(eparkAppointmentBean.getBirthYear());												// 誕生年
		params.add(eparkAppointmentBean.getBirthMonth());												// 誕生月
		params.add(eparkAppointmentBean.getBirthDay());													// 誕生日
		params.add(eparkAppointmentBean.getVariety());													// 品種
		params.add(eparkAppointmentBean.getPetId());													// ペットID
		params.add(eparkAppointmentBean.getReservationType());											// ステータス区分
		// appointmentDate goes through sqlDateConvert and the three time fields through
		// sqlTimestampConvert before they are bound.
		params.add(CommonUtil.sqlTimestampConvert(eparkAppointmentBean.getReservationAcceptedDate()));				// 受付日
		params.add(CommonUtil.sqlDateConvert(eparkAppointmentBean.getAppointmentDate()));				// 予約日
		params.add(CommonUtil.sqlTimestampConvert(eparkAppointmentBean.getStartTime()));				// 予約開始時刻
		params.add(CommonUtil.sqlTimestampConvert(eparkAppointmentBean.getEndTime()));					// 予約終了時刻
		params.add(eparkAppointmentBean.getAppointmentContentText());									// 予約内容
		params.add(eparkAppointmentBean.getLinkKbn());													// 連携区分
		params.add(eparkAppointmentBean.getDeleteFlag());												// 削除フラグ

		return params;
	}

	// 動物区分について（弊社独自のものに変換）
	// 1：犬
	// 2：猫
	// 3：馬
	// 4：うさぎ系
	// 5：げっ歯系
	// 6：おとも系
	// 7：その他
	private static int getSpecies(String species) {

		int ret = 10999999;

		switch (species) {

		case "1":
			// 犬
			ret = 10990001;
			break;

		case "2":
			// 猫
			ret = 10990002;
			break;

		case "3":
			// 馬
			ret = 10990003;
			break;

		case "4":
			// うさぎ系
			ret = 10990005;
			break;

		case "5":
			// げっ歯系
			ret = 10990004;
			break;

		case "6":
			// おとも系
			ret = 106;
			break;

		case "7":
			// その他
			ret = 104;
			break;

		default:
			// おかしなもの
			ret = 10999999;
			break;
		}

		return ret;

	}

	// 動物性別より変換
	private static int getSex(String sexId) {

		int ret = 10999999;

		switch (sexId) {
		case "M":
			// 雄
			ret = 10990001;
			break;

		case "F":
			// 雌
			ret = 10990002;
			break;

		case "C":
			// 去勢
			ret = 10990003;
			break;

		case "S":
			// 避妊
			ret = 10990004;
			break;

		default:
			// おかしなもの(その他）
			ret = 10990005;
			break;
		}
		return ret;

	}


	/**
	 * EPARK連携予約情報のリストを取得する.
	 *
	 * @param selectDate 選択された日付
	 * @param isDayDisplay 日表示の場合はtrue, 月表示の場合はfalse
	 * @return {@link ArrayList} of {@link AppointmentListBean} 取得データ
	 * @throws Exception DBアクセスエラーの場合
	 */
	public ArrayList<AppointmentListBean> getEparkAppointmentListForCalendar(Date selectDate, boolean isDayDisplay) throws Exception {

		// Lists live (deleteflag 0) appointments of the logged-in hospital; the date filter
		// placeholders are appended after these two base parameters, so parameter order follows
		// the order of the SQL text.
		String sql = "SELECT * FROM eparkAppointment WHERE targetContractNo = ? AND deleteflag = ? ";
		ArrayList<Object> params = new ArrayList<>();

		// 契約IDをパラメタに設定
		params.add(KikiApplication.LoginUser.getHospitalId());

		// 削除フラグをパラメタに設定
		params.add(0);

		// Day view compares appointmentDate for equality with selectDate formatted as a date
		// string and cast to DATE, so the time part of selectDate is ignored. Month view uses the
		// half-open range from the first day of that month up to the first day of the next: for a
		// selectDate in March it takes March 1 up to but not including April 1, so the month's
		// last day is included without computing the month's length.
		if (isDayDisplay) {
			// 日表示の場合

			sql += "AND appointmentDate = CAST(? as DATE) ";

            // 選択日付をパラメタに設定
            params.add(
                CommonUtil.convertDateToFormattedString(
                    selectDate,
                    KikiApplication.Message.getMessage("Common_Date_Pcs_Format")
                    )
            );

		} else {
			// 月表示の場合

			// 選択日付が属する月の期間を範囲にする
			sql += "AND appointmentDate >= CAST(? as DATE) AND appointmentDate < CAST(? as DATE) ";

            // 選択日付が属する月の先頭日付をパラメタに設定
            params.add(
                CommonUtil.convertDateToFormattedString(CommonUtil.getFirstDayOfMonth(selectDate), KikiApplication.Message.getMessage("Common_Date_Pcs_Format"))
            );

            // 選択日付が属する次月の先頭日時をパラメタに設定
            params.add(
                CommonUtil.convertDateToFormattedString(CommonUtil.getFirstDayOfNextMonth(selectDate), KikiApplication.Message.getMessage("Common_Date_Pcs_Format"))
            );

		}

		try {
			// SQLの実行
			try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
				ArrayList<AppointmentListBean> resultList = new ArrayList<>();
				while (res.next()) {
					AppointmentListBean bean = new AppointmentListBean();
					// Every row is tagged ReserveType.EPARK, and only the columns this list uses
					// are copied into the bean.
					bean.setReserveType(ReserveType.EPARK); 										// 予約種別
					bean.setTargetContractNo(res.getString("targetContractNo"));					// 指定通院先病院の契約番号
					bean.setId(res.getString("id"));												// ID
					bean.setAppointmentDate(res.getDate("appointmentDate"));						// 予約日
					bean.setStartTime(res.getTimestamp("startTime"));								// 予約開始時刻
					bean.setEndTime(res.getTimestamp("endTime"));									// 予約終了時刻
					bean.setCreatedAt(res.getTimestamp("createdAt"));								// 作成日時
					bean.setEparkAnimalName(res.getString("name"));									// 動物名
					bean.setEparkFamilyName(res.getString("familyName")); 							// 飼い主姓漢字
					bean.setEparkFirstName(res.getString("firstName"));								// 飼い主名漢字
					bean.setEparkAnimalSpecies(res.getInt("species"));								// 動物種別
					bean.setEparkAnimalVariety(res.getInt("variety"));								// 品種
					bean.setAppointmentContentText(res.getString("appointmentContentText")); 		// 予約内容
					bean.setEparkPhoneNo(res.getString("mobilePhoneNoFirst"));						// 電話番号１
					bean.setEparkMailAddress(res.getString("mailAddressFirst"));						// アドレス１
					// リストに挿入
					resultList.add(bean);
				}
				// No matching rows gives an empty list, never null.
				return resultList;
			}
		} catch (Exception e) {
			// Logged under its own message key and rethrown unchanged.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetEparkAppointmentList"),
                    e.getMessage(), e);
			throw e;
		}
	}

}
