/*
 * Reads and writes hospital detail records in two places: a local SQL table, hospitalDetail,
 * accessed through CommonDBAccessor, and a remote OData entity set, "hospitaldetail", accessed
 * through KikiApplication.KikiDao. Local reads select only rows with deleteFlag 0 and copy every
 * column into a HospitalDetailBean. Local writes bind the bean's fields in the order getParams
 * produces, and that order must stay aligned with the column order in getRegistSql and
 * getUpdateSql. Remote writes stamp the audit fields from the logged-in user and the current time,
 * convert the bean with CommonUtil.beanToJson, send it, and then request the asynchronous
 * last-modified update. The overrides near the end give the base class the table name, SQL,
 * parameter lists, log keys and the JSON-to-bean conversion for data coming from the remote side.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 *
 * 病院詳細情報テーブルに対するDBアクセスを提供する<br>
 *　※SQLインジェクション対策済
 */
public final class HospitalDetailModel extends AbstractKikiModel {

	/** 病院詳細種別 診療種別 */
	public static final int HOSPITAL_KIND_CLASS = 0;

	/** 病院詳細種別 検査区分 */
	public static final int HOSPITAL_KIND_EXAMINATION = 1;

	/** 病院詳細種別 飼育動物名 */
	public static final int HOSPITAL_KIND_ANIMAL_SPECIES = 2;

	/** 病院詳細種別 休診日 */
	public static final int HOSPITAL_KIND_CLOSING_DAY = 3;

	/** 病院詳細種別 請求書返却イメージ */
	public static final int HOSPITAL_KIND_BILL_PRINT_RETURN = 4;

	/** 病院詳細種別 入金手続きお知らせ */
	public static final int HOSPITAL_KIND_UNIT_DEPOSIT = 5;

	/** 病院詳細種別 ＤＭメッセージ */
	public static final int HOSPITAL_KIND_DM_MESSAGE = 6;

	/** 病院詳細種別 パスワード印刷 ログインパスワード有効期限(サブユーザ) */
	public static final int HOSPITAL_KIND_PASSWORD_DOWNLOAD = 7;

	/** 病院詳細種別 パスワード印刷 ログインパスワード有効期限(契約ユーザ) */
	public static final int HOSPITAL_KIND_PASSWORD_ACCOUNT = 8;

	/** 病院詳細種別 パスワード印刷 ログインパスワード有効期限(親アカウント) */
	public static final int HOSPITAL_KIND_PASSWORD_MASTER = 9;

	/** 病院詳細種別 カルテ共有 */
	public static final int HOSPITAL_KIND_KARTE_SHARE = 11;

	/** 病院詳細種別 プッシュ通知 */
	public static final int HOSPITAL_KIND_PUSH_NOTIFICATION = 12;

	/** 病院詳細種別 お薬効能印刷 */
	public static final int HOSPITAL_KIND_MEDICINE_EFFICACY_PRINT = 13;

	/** 病院詳細種別 ３か月に１度のコメント出力 */
	public static final int HOSPITAL_KIND_CERTIFICATION_PRINT = 14;

	/** 病院詳細種別 契約書ひな形 */
	public static final int HOSPITAL_KIND_AGREEMENT_TEMPLATE = 15;

	/** 病院詳細種別 パスワード印刷 ログインパスワード有効期限(契約ユーザ) 月、年*/
	public static final int HOSPITAL_KIND_PASSWORD_ACCOUNT_MONTHLY_YEAR = 16;

	/** 病院詳細種別 2要素認証 */
	public static final int HOSPITAL_KIND_TWO_FACTOR_AUTH = 17;

	/** 病院詳細種別 検査結果履歴 */
	public static final int HOSPITAL_KIND_INSPECTION_RESULT_HISTORY = 19;

	/** 病院詳細種別 富士フイルム用FTP接続情報 */
	public static final int HOSPITAL_KIND_FUJIFILM_EXAM_FTP_CONNECTION = 22;

	/** 病院詳細種別 外部検査結果履歴 */
	public static final int HOSPITAL_KIND_EXT_EXAMINATION_RESULT_HISTORY = 23;

	/** 病院詳細種別 アニコムの親病院 */
	public static final int HOSPITAL_KIND_ANICOM_GROUP_HOSPITAL = 25;

	/**
	 * 無料プリバDM出力
	 */
	public static final int HOSPITAL_KIND_PREVENTIVE_UPDATE = 26;

	/** 二要素認証　AniReceクラウド */
	public static final String HOSPITAL_KIND_VALUE_TWO_FACTOR_AUTH_IXVEREL_CLOUD = "0";

	/** 二要素認証　電子カルテ */
	public static final String HOSPITAL_KIND_VALUE_TWO_FACTOR_AUTH_ELECTRONIC_KARTE = "1";

	/** 二要素認証値の区切り文字 */
	public static final String HOSPITAL_KIND_VALUE_TWO_FACTOR_AUTH_SEPARATOR = ",";

	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 */
	public HospitalDetailModel(AuthInfo authInfo) {
		// The remote write methods pass getAuthInfo() with each request, while
		// getHospitalDetailPcs uses the application-wide auth info from KikiApplication instead.
		super(authInfo);
	}

	/**
	 * コンストラクタ
	 *
	 */
	public HospitalDetailModel() {
		// Builds an instance with null auth info; the local SQL methods and getHospitalDetailPcs
		// never read the instance's auth info, so they behave the same whichever constructor was
		// used.
		super(null);
	}

	/**
	 * 病院詳細情報を取得する
	 * @param kind 病院種別
	 * @return 取得結果　ヒットせずの場合はnull
	 * @throws Exception 例外
	 */
	public HospitalDetailBean getHospitalDetail(int kind) throws Exception {

		// Stays null when no row matches, which is the documented "not found" result that callers
		// must check for.
		HospitalDetailBean result = null;

		try {
			ArrayList<Object> mParams = new ArrayList<Object>();
			// The first bind value is deleteFlag 0, so logically deleted rows are never returned;
			// the second is the kind code, e.g. HOSPITAL_KIND_TWO_FACTOR_AUTH (17).
			mParams.add(0);
			mParams.add(kind);

			ResultSet res = null;
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM hospitalDetail "
					+ "WHERE deleteFlag = ? "
					+ "AND kind = ? ",
					mParams);

			// Each matching row overwrites result, so when several rows match, the method returns
			// the last one read; the query has no ORDER BY, so which row comes last depends on the
			// database.
			while(res.next()) {
				HospitalDetailBean hospitalDetailBean = new HospitalDetailBean();

				hospitalDetailBean.setId(res.getString("id"));
				hospitalDetailBean.setHospitalId(res.getString("hospitalId"));
				hospitalDetailBean.setKind(res.getInt("kind"));
				hospitalDetailBean.setKindValue(res.getString("kindValue"));
				hospitalDetailBean.setExtendKindValue(res.getString("extendKindValue"));
				hospitalDetailBean.setTextValue(res.getString("textValue"));
				hospitalDetailBean.setExtendTextValue(res.getString("extendTextValue"));
				hospitalDetailBean.setDeleteFlag(res.getInt("deleteFlag"));
				hospitalDetailBean.setCreatedBy(res.getString("createdBy"));
				hospitalDetailBean.setUpdatedBy(res.getString("updatedBy"));
				hospitalDetailBean.setCreatedAt(res.getTimestamp("createdAt"));
				hospitalDetailBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
				hospitalDetailBean.setAppKind(res.getInt("appKind"));
				hospitalDetailBean.setAppVersion(res.getString("appVersion"));
				hospitalDetailBean.setContractNo(res.getString("contractNo"));

				result = hospitalDetailBean;
			}

			return result;
		} catch(Exception e) {
			// Logs under the message key Log_FailGetHospitalDetail and rethrows the same
			// exception, so callers still receive the original error.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"),
					e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 病院詳細情報一覧を取得する
	 * @param kind 病院種別
	 * @return 取得結果
	 * @throws Exception 例外
	 */
	public ArrayList<HospitalDetailBean> getHospitalDetailTypeKindList(int kind) throws Exception {

		// Created before the query so that an empty list, never null, is returned when nothing
		// matches.
		ArrayList<HospitalDetailBean> resultList = new ArrayList<HospitalDetailBean>();

		try {
			ArrayList<Object> mParams = new ArrayList<Object>();
			mParams.add(0);
			mParams.add(kind);

			ResultSet res = null;
			// Rows come back ordered by extendKindValue ascending, unlike getHospitalDetail, which
			// applies no order.
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM hospitalDetail "
					+ "WHERE deleteFlag = ? "
					+ "AND kind = ? "
					+ "ORDER BY extendKindValue ASC ",
					mParams);

			while(res.next()) {
				HospitalDetailBean hospitalDetailBean = new HospitalDetailBean();

				hospitalDetailBean.setId(res.getString("id"));
				hospitalDetailBean.setHospitalId(res.getString("hospitalId"));
				hospitalDetailBean.setKind(res.getInt("kind"));
				hospitalDetailBean.setKindValue(res.getString("kindValue"));
				hospitalDetailBean.setExtendKindValue(res.getString("extendKindValue"));
				hospitalDetailBean.setTextValue(res.getString("textValue"));
				hospitalDetailBean.setExtendTextValue(res.getString("extendTextValue"));
				hospitalDetailBean.setDeleteFlag(res.getInt("deleteFlag"));
				hospitalDetailBean.setCreatedBy(res.getString("createdBy"));
				hospitalDetailBean.setUpdatedBy(res.getString("updatedBy"));
				hospitalDetailBean.setCreatedAt(res.getDate("createdAt"));
				hospitalDetailBean.setUpdatedMetaData(res.getDate("updatedAt"));
				hospitalDetailBean.setAppKind(res.getInt("appKind"));
				hospitalDetailBean.setAppVersion(res.getString("appVersion"));
				hospitalDetailBean.setContractNo(res.getString("contractNo"));

				resultList.add(hospitalDetailBean);
			}
			return resultList;
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"),
					e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 病院詳細情報一覧を取得する
	 * @return 病院詳細情報一覧
	 * @throws Exception 例外
	 */
	public ArrayList<HospitalDetailBean> getHospitalDetailList() throws Exception {

		ArrayList<HospitalDetailBean> resultList = new ArrayList<HospitalDetailBean>();

		try {
			ArrayList<Object> mParams = new ArrayList<Object>();
			mParams.add(0);

			ResultSet res = null;
			// Filters only on deleteFlag, so this returns the active rows of every kind in one
			// list, ordered by extendKindValue; an empty table gives an empty list.
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM hospitalDetail "
					+ "WHERE deleteFlag = ? "
					+ "ORDER BY extendKindValue ASC ",
					mParams);

			while(res.next()) {
				HospitalDetailBean hospitalDetailBean = new HospitalDetailBean();

				hospitalDetailBean.setId(res.getString("id"));
				hospitalDetailBean.setHospitalId(res.getString("hospitalId"));
				hospitalDetailBean.setKind(res.getInt("kind"));
				hospitalDetailBean.setKindValue(res.getString("kindValue"));
				hospitalDetailBean.setExtendKindValue(res.getString("extendKindValue"));
				hospitalDetailBean.setTextValue(res.getString("textValue"));
				hospitalDetailBean.setExtendTextValue(res.getString("extendTextValue"));
				hospitalDetailBean.setDeleteFlag(res.getInt("deleteFlag"));
				hospitalDetailBean.setCreatedBy(res.getString("createdBy"));
				hospitalDetailBean.setUpdatedBy(res.getString("updatedBy"));
				hospitalDetailBean.setCreatedAt(res.getTimestamp("createdAt"));
				hospitalDetailBean.setUpdatedAt(res.getTimestamp("updatedAt"));
				hospitalDetailBean.setAppKind(res.getInt("appKind"));
				hospitalDetailBean.setAppVersion(res.getString("appVersion"));
				hospitalDetailBean.setContractNo(res.getString("contractNo"));

				resultList.add(hospitalDetailBean);
			}
			return resultList;
		} catch(Exception e) {
			// Uses the same log key as the single-row read, so the log alone does not show which
			// of the read methods failed.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalDetail"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 病院詳細情報一覧を取得する
	 * @return 病院詳細情報一覧
	 * @throws ApiException 例外
	 */
	public JSONArray getHospitalDetailPcs() throws ApiException {


		// This value is passed as the download count, with a start of 0 and no order, in a single
		// call; this method requests no further pages.
		int downloadCount = 100;
		// OData filter expression matching the local deleteFlag = 0 condition, so remote results
		// also leave out logically deleted entries.
		String filterQuery = "deleteFlag eq 0";
		String order = null;

		//PCSからデータの取得
		JSONArray hospitalDetailList = KikiApplication.KikiDao.getODataList(
				KikiApplication.getAuthInfo(),
				"hospitaldetail",
				filterQuery,
				downloadCount,
				0,
				order);
		// The remote JSON array is returned as is; turning entries into beans is left to the
		// caller, for example through jsonToBean.
		return hospitalDetailList;


	}

	/**
	 * 病院詳細情報を登録する
	 * @param hospitalDetailBean 登録内容
	 * @throws Exception 例外
	 */
	public void registHospitalDetail(HospitalDetailBean hospitalDetailBean) throws Exception {

		// Overwrites whatever the caller set: the record is always stored as active, attributed to
		// the logged-in user, and tagged with this application's kind and version.
		hospitalDetailBean.setDeleteFlag(0) ;
		hospitalDetailBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		hospitalDetailBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		// One Timestamp is used for both createdAt and the update time, so the two are equal on a
		// new record.
		Timestamp currentTime = new Timestamp(new Date().getTime());
		hospitalDetailBean.setCreatedAt(currentTime);
		hospitalDetailBean.setUpdatedMetaData(currentTime);
		hospitalDetailBean.setAppKind(CommonDefineConst.AppKind);
		hospitalDetailBean.setAppVersion(KikiApplication.getVersion());
		// contractNo comes from the login user's hospital id, not from the bean. targetContractNo
		// and id are not set here, so the caller must fill them in, because getRegistParams binds
		// them as the first two values.
		hospitalDetailBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

		// The parameters are built only after the stamping above, so the stamped values are the
		// ones inserted.
		ArrayList<Object> mParams = getRegistParams(hospitalDetailBean);

		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					getRegistSql(),
					mParams);

		} catch(Exception e) {
			// Logs under the key from getRegistLogFail (Log_FailRegistHospitaldetailInfo) and
			// rethrows the exception unchanged.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(getRegistLogFail()),
					e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 病院詳細情報を登録する(PCS DB)
	 * @param hospitalDetailBean 登録内容
	 * @return JSONObject 登録結果
	 * @throws ApiException 例外
	 */
	public JSONObject registHospitalDetailToPcs(HospitalDetailBean hospitalDetailBean) throws ApiException {

		// Applies the same audit stamping as registHospitalDetail, but the bean then goes to the
		// remote entity set instead of the local table.
		hospitalDetailBean.setDeleteFlag(0) ;
		hospitalDetailBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		hospitalDetailBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		Timestamp currentTime = new Timestamp(new Date().getTime());
		hospitalDetailBean.setCreatedAt(currentTime);
		hospitalDetailBean.setUpdatedMetaData(currentTime);
		hospitalDetailBean.setAppKind(CommonDefineConst.AppKind);
		hospitalDetailBean.setAppVersion(KikiApplication.getVersion());
		hospitalDetailBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

		// The whole bean, stamped fields included, becomes the JSON body of the post.
		JSONObject hospitalDetailJson = CommonUtil.beanToJson(hospitalDetailBean);
		// There is no try/catch here, so an ApiException from the post propagates without being
		// logged, and the asynchronous update below is then not started.
		JSONObject result = KikiApplication.KikiDao.postOData(getAuthInfo(),
				"hospitaldetail",
				hospitalDetailJson);
		// ConcurrencyControlに記録された最終更新日を遅延更新する。
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();

		// Returns the response JSON from postOData unchanged.
		return result;
	}


	/**
	 * 病院詳細情報を更新する
	 * @param bean 病院詳細Bean
	 * @throws Exception 例外
	 */
	public void updateHospitalDetail(HospitalDetailBean bean) throws Exception {

		// Unlike the register methods, no audit field is restamped. The bean's current values,
		// createdBy and createdAt included, overwrite the row matched by targetContractNo and id.
		ArrayList<Object> mParams = getUpdateParams(bean);

		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					getUpdateSql(),
					mParams);
		} catch(Exception e) {
			// Logs under the key from getUpdateLogFail (Log_FailUpdateHospitaldetailInfo) and
			// rethrows.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(getUpdateLogFail()),
					e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 病院詳細情報を更新する(削除フラグ 0)
	 * @param hospitalDetailBean 病院詳細Bean
	 * @param revision revision番号
	 * @return revision revisionNo
	 * @throws ApiException 例外
	 */
	public String updateHospitalDetailToPcs(HospitalDetailBean hospitalDetailBean, String revision) throws ApiException {
		// Passing 0 keeps or restores the entry as active. To mark an entry deleted, call the
		// three-argument overload with a non-zero flag, which the deleteFlag = 0 filters then
		// exclude.
		return updateHospitalDetailToPcs(
				hospitalDetailBean,
				revision,
				0);
	}

	/**
	 * 病院詳細情報を削除フラグを指定して更新する
	 * @param hospitalDetailBean 病院詳細Bean
	 * @param revision revision番号
	 * @param deleteFlag 削除フラグ
	 * @return revision revisionNo
	 * @throws ApiException 例外
	 */
	public String updateHospitalDetailToPcs(HospitalDetailBean hospitalDetailBean, String revision, int deleteFlag)
			throws ApiException {

		// ＤＢには直接削除せず、削除フラグを設定する
		hospitalDetailBean.setDeleteFlag(deleteFlag);


		// Only updatedBy and the update time are refreshed; createdBy and createdAt are sent as
		// they are in the bean.
		hospitalDetailBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		hospitalDetailBean.setUpdatedMetaData(new Timestamp(new Date().getTime()));

		JSONObject hospitalDetailJson = CommonUtil.beanToJson(hospitalDetailBean);

		// The caller's revision is sent with the patch for the entry's id. The string returned,
		// documented above as the revision number, is the one a later update of the same entry
		// would pass.
		String result = KikiApplication.KikiDao.patchOData(getAuthInfo(),
				"hospitaldetail",
				hospitalDetailBean.getId(),
				hospitalDetailJson,
				revision);
		// ConcurrencyControlに記録された最終更新日を遅延更新する。
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();

		return result;
	}

	@Override
	public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
		// lastSyncDate is epoch milliseconds wrapped in a Date, top and skip pass through for
		// paging, and targetHospitalContractNo selects whose data is fetched.
		return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, "hospitaldetail",
				new Date(lastSyncDate), top, skip);
	}

	@Override
	public String getTableName() {
		// This is the local table name; its case differs from the remote entity set name
		// "hospitaldetail" used in the OData calls.
		return "hospitalDetail";
	}

	@Override
	public String getUpdateSql() {
		// Fourteen SET placeholders are followed by targetContractNo and id in the WHERE clause,
		// 16 in all, matching the list getUpdateParams builds.
		return 		"UPDATE hospitalDetail SET hospitalId = ? ,"
				+ "kind = ? ,"
				+ "kindValue = ? ,"
				+ "extendKindValue = ? ,"
				+ "textValue = ? ,"
				+ "extendTextValue = ? ,"
				+ "deleteFlag = ? ,"
				+ "createdBy = ? ,"
				+ "updatedBy = ? ,"
				+ "createdAt = ? ,"
				+ "updatedat=?, "
				+ "appKind=?, appVersion=?, contractNo=? "
				+ "WHERE targetContractNo = ? AND id = ?";
	}

	@Override
	public String getRegistSql() {
		// Sixteen columns: targetContractNo and id first, then the same fourteen columns in
		// getParams order, matching the list getRegistParams builds.
		return "INSERT INTO hospitalDetail ( targetContractNo, id, hospitalId, kind, kindValue, extendKindValue, textValue, extendTextValue, deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion, contractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	public String getUpdateLogFail() {
		// This is a message key, not message text; it is resolved through
		// KikiApplication.Message.getMessage when updateHospitalDetail logs a failure.
		return "Log_FailUpdateHospitaldetailInfo";
	}

	@Override
	public String getRegistLogFail() {
		// Resolved the same way when registHospitalDetail logs a failure.
		return "Log_FailRegistHospitaldetailInfo";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistHospitaldetail";
	}

	@Override
	public String getKeyName() {
		return "last_syncdate_hospitalDetail";
	}

	@Override
	public String getEntitySetName() {
		// Returns null; the OData calls in this class name the entity set "hospitaldetail"
		// directly instead.
		return null;
	}

	@Override
	public HospitalDetailBean jsonToBean(JSONObject json) throws Exception {
		HospitalDetailBean hospitalDetailBean = new HospitalDetailBean();

		// The pattern for createdAt and updatedAt is read from the message key
		// Common_Timestamp_Pcs_Format, so remote timestamp text must follow that pattern to
		// convert.
		SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));

		// The remote entity's key arrives as "__id" and becomes the bean id that
		// updateHospitalDetailToPcs later sends to patchOData.
		hospitalDetailBean.setId((String) json.get("__id"));
		hospitalDetailBean.setHospitalId((String) json.get("hospitalId"));
		// kind and deleteFlag are cast to Long, the type json-simple gives whole numbers. A
		// missing value throws NullPointerException on unboxing, so both must be present.
		hospitalDetailBean.setKind(((Long) json.get("kind")).intValue());
		hospitalDetailBean.setKindValue((String) json.get("kindValue"));
		hospitalDetailBean.setExtendKindValue((String) json.get("extendKindValue"));
		hospitalDetailBean.setTextValue((String) json.get("textValue"));
		hospitalDetailBean.setExtendTextValue((String) json.get("extendTextValue"));
		hospitalDetailBean.setDeleteFlag(((Long) json.get("deleteFlag")).intValue());
		hospitalDetailBean.setCreatedBy((String) json.get("createdBy"));
		hospitalDetailBean.setUpdatedBy((String) json.get("updatedBy"));
		hospitalDetailBean.setCreatedAt(CommonUtil.convertStringToDate((String) json.get("createdAt"), timestampFormat));
		hospitalDetailBean.setUpdatedMetaData(CommonUtil.convertStringToDate((String) json.get("updatedAt"), timestampFormat));

		// appKind is set only when present and non-zero; a missing value or 0 leaves the bean's
		// default untouched.
		if (json.get("appKind") != null && ((Long)json.get("appKind")).intValue() !=  0) { //Not NULLの場合
			hospitalDetailBean.setAppKind(((Long)json.get("appKind")).intValue());
		}
		// appVersion and contractNo are copied only when present and non-empty, so "" is treated
		// the same as a missing value.
		if (json.get("appVersion") != null && json.get("appVersion").toString().equals("") == false) { //Not NULLの場合
			hospitalDetailBean.setAppVersion((String)json.get("appVersion"));
		}
		if (json.get("contractNo") != null && json.get("contractNo").toString().equals("") == false) { //Not NULLの場合
			hospitalDetailBean.setContractNo((String)json.get("contractNo"));
		}
		return hospitalDetailBean;
	}

	@Override
	public JSONObject joinToJson(MetaBean bean) throws Exception {
		// パラメータ無し
		return null;
	}

	@Override
	public String getBoxName() {
		return null;
	}

	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		// getParams gives 14 values in SET order, and targetContractNo and id are appended for the
		// two WHERE placeholders, giving [hospitalId, …, contractNo, targetContractNo, id].
		ArrayList<Object> params = getParams(bean);
		// The casts throw ClassCastException for any MetaBean that is not a HospitalDetailBean.
		params.add(((HospitalDetailBean)bean).getTargetContractNo());
		params.add(((HospitalDetailBean)bean).getId());
		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = getParams(bean);
		// Inserting at 0 and then at 1 shifts the 14 values right, giving [targetContractNo, id,
		// hospitalId, kind, …] to match the INSERT column list; doing index 1 first would place id
		// after hospitalId.
		params.add(0, ((HospitalDetailBean)bean).getTargetContractNo());
		params.add(1, ((HospitalDetailBean)bean).getId());
		return params;
	}

	/**
	 * Beanからパラメータリストを生成する。
	 * @param bean メタ情報
	 * @return パラメータリスト
	 */
	private ArrayList<Object> getParams(MetaBean bean) {
		// The order of these adds is the column order both SQL statements rely on. Adding,
		// removing or moving a field means changing getRegistSql, getUpdateSql and this list
		// together.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(((HospitalDetailBean)bean).getHospitalId());
		params.add(((HospitalDetailBean)bean).getKind());
		params.add(((HospitalDetailBean)bean).getKindValue());
		params.add(((HospitalDetailBean)bean).getExtendKindValue());
		params.add(((HospitalDetailBean)bean).getTextValue());
		params.add(((HospitalDetailBean)bean).getExtendTextValue());
		params.add(((HospitalDetailBean)bean).getDeleteFlag());
		params.add(((HospitalDetailBean)bean).getCreatedBy());
		params.add(((HospitalDetailBean)bean).getUpdatedBy());
		params.add(CommonUtil.sqlTimestampConvert(((HospitalDetailBean)bean).getCreatedAt()));
		params.add(CommonUtil.sqlTimestampConvert(((HospitalDetailBean)bean).getUpdatedAt()));
		params.add(((HospitalDetailBean)bean).getAppKind());
		params.add(((HospitalDetailBean)bean).getAppVersion());
		params.add(((HospitalDetailBean)bean).getContractNo());

		return params;
	}

}
