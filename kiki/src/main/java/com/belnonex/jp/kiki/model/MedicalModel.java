/*
 * Keeps medical records and their detail lines in step between the local database and the remote
 * OData entity set reached through KikiDao, and runs the queries built on them: charge totals,
 * daily accounts, insurance claim lists and detail lines built from karte data. Every local write
 * goes through one upsert path: an existence check by id and targetContractNo, then INSERT or
 * UPDATE SQL generated at class load from two column arrays, fed by parameter lists built in that
 * same column order. Remote records come in through update(), go out through
 * registMedicalInfoToPcs and patchMedical, and verifyMedicalDetail compares the two sides line by
 * line.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.ReceiptMedicalListItemBean;
import com.belnonex.jp.kiki.bean.ReceiptRequestBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiVerifyException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Reads and writes medical records (table medical) and their detail lines (table medicalDetail,
 * rows linked by medicalId) in the local database through CommonDBAccessor, and sends them to PCS
 * through KikiDao (entity set "medical", the detail lines embedded under "medical_detail" with each
 * line's id carried under the "medicalId" key).
 */
public class MedicalModel implements KikiDataAccessModel {

	/**
	 * 請求明細一覧の取得種別
	 */
	public enum ReceiptDetailListType {
		/** 対象月の診療 */
		DETAIL_LIST,
		/** 対象月より前の未請求の診療 */
		DETAIL_LIST_PAST,
		/** 対象月に請求(送信)した診療（請求データ出力用） */
		DETAIL_LIST_PRINT,
	}

	/** PCSのエンティティセット名 */
	private static final String ENTITY_SET_NAME = "medical";

	/** PCSで明細を格納するキー */
	private static final String DETAIL_JSON_KEY = "medical_detail";

	/** 同期キー */
	private static final String SYNC_KEY_NAME = "last_syncdate_medical";

	/** 未請求一覧の1ページの件数（ReceiptMedicalDetailController.LIST_MAX_COLUMNと同じ） */
	private static final int NOT_BILL_PAGE_SIZE = 100;

	/** 翌日計上となる診療時間区分 */
	private static final int MEDICAL_TIME_NEXT_DAY = 11990001;

	/** 日計取得区分：期間全体 */
	private static final int DAILY_PART_ALL = 0;
	/** 日計取得区分：前日分（翌日計上の診療時間区分のみ） */
	private static final int DAILY_PART_PREVIOUS_DAY = 1;
	/** 日計取得区分：当日分（翌日計上の診療時間区分を除く） */
	private static final int DAILY_PART_CURRENT_DAY = 2;

	/**
	 * medicalテーブルのカラム（登録・更新SQLとcreateMedicalParamsの値の並びは、この順で一致させる）。
	 * 先頭がid、末尾がtargetContractNo。
	 */
	private static final String[] MEDICAL_COLUMNS = {
		"id", "animalId", "receptInfoId", "receiptNo", "medicalDate", "medicalTime",
		"diagnosisClassId1", "diagnosisClass1", "diagnosisNameId1", "diagnosisName1", "interim1",
		"diagnosisClassId2", "diagnosisClass2", "diagnosisNameId2", "diagnosisName2", "interim2",
		"keeperDiscount", "reduction", "contract", "contractName", "ratio",
		"visitLimitCredit", "stayLimitCredit", "operationLimitCredit", "coverage",
		"notCoveredPrevention", "notCoveredBirthControl", "notCoveredDailyCare", "notCoveredBirth",
		"notCoveredHernia", "notCoveredBeauty", "notCoveredNonDrag", "notCoveredOther", "notCoveredOtherDetail",
		"startDate", "endDate", "visit", "operation", "stay", "stayCount",
		"policyNumberAnicom", "approvalNumberAnicom", "exemptionFlag", "diseaseDateAnicom",
		"visitDateAnicom", "operationDateAnicom", "stayDateAnicom", "dischargeDateAnicom", "insuranceStatus",
		"discountAmount", "subtotal", "subtotalRound", "tax", "insuranceTargetPrice", "insuranceAmount",
		"charge", "chargeRound", "depositOffset",
		"rv1Id", "rv1MedicalItemId", "rv1", "rv1Price", "rv1Payment", "rv1Enable",
		"rv2Id", "rv2MedicalItemId", "rv2", "rv2Price", "rv2Payment", "rv2Enable",
		"taxIncluded", "depositDate", "depositCash", "depositCard", "depositNow", "depositKind",
		"depositAnimalUnit", "depositReturnWay", "memo", "chargedFlag", "receiptType", "editStatus",
		"sendLastDate", "receptId", "currentDoctorId", "issuerId",
		"depositGift", "depositLoan", "depositElectronicMoney", "depositPetInsuranceOther",
		"depositAnicomBaby", "depositGiftAdjustment", "originalReceiptNo", "chargeExclusionFlag",
		"printedFlag", "roundDiscountFlag", "depositTransfer", "depositOther", "paymentMethodNameOther",
		"invoiceRegistrationNo", "deleteFlag", "createdBy", "updatedBy", "createdAt", "updatedAt",
		"appKind", "appVersion", "contractNo", "targetContractNo"
	};

	/**
	 * medicalDetailテーブルのカラム（診療明細として使う列）。先頭がid、末尾がtargetContractNo。
	 */
	private static final String[] MEDICAL_DETAIL_COLUMNS = {
		"id", "medicalId", "medicalItemId", "itemNo", "item", "discountTarget", "medicalClassId",
		"medicalClass", "preventionId", "prevention", "target", "taxable", "price", "count", "total",
		"discount", "reflectTotalDiscount", "displayOrder", "deleteFlag", "createdBy", "updatedBy",
		"createdAt", "updatedAt", "targetContractNo"
	};

	/** 診療登録SQL */
	private static final String INSERT_MEDICAL_SQL = createInsertSql("medical", MEDICAL_COLUMNS);
	/** 診療更新SQL */
	private static final String UPDATE_MEDICAL_SQL = createUpdateSql("medical", MEDICAL_COLUMNS);
	/** 診療明細登録SQL */
	private static final String INSERT_MEDICAL_DETAIL_SQL = createInsertSql("medicalDetail", MEDICAL_DETAIL_COLUMNS);
	/** 診療明細更新SQL */
	private static final String UPDATE_MEDICAL_DETAIL_SQL = createUpdateSql("medicalDetail", MEDICAL_DETAIL_COLUMNS);

	/**
	 * コンストラクタ
	 */
	public MedicalModel() {
	}

	/**
	 * INSERT文を作成する（値はすべてプレースホルダ）
	 * @param table テーブル名
	 * @param columns カラム
	 * @return INSERT文
	 */
	private static String createInsertSql(String table, String[] columns) {
		// Both builders grow in the same loop, so the column list and the placeholder list always
		// have equal length; for table t and columns {"id","a","targetContractNo"} the result is
		// "INSERT INTO t ( id, a, targetContractNo ) VALUES ( ?, ?, ? )". Callers must pass
		// exactly one parameter per column, in array order.
		StringBuilder sql = new StringBuilder("INSERT INTO " + table + " ( ");
		StringBuilder values = new StringBuilder(" VALUES ( ");
		for (int i = 0; i < columns.length; i++) {
			if (i != 0) {
				sql.append(", ");
				values.append(", ");
			}
			sql.append(columns[i]);
			values.append("?");
		}
		sql.append(" )");
		values.append(" )");
		return sql.toString() + values.toString();
	}

	/**
	 * UPDATE文を作成する。先頭(id)と末尾(targetContractNo)はWHERE句になる。
	 * @param table テーブル名
	 * @param columns カラム
	 * @return UPDATE文
	 */
	private static String createUpdateSql(String table, String[] columns) {
		// The first and last columns are left out of SET and the WHERE clause is hard-coded, so
		// any array passed here must start with id and end with targetContractNo. For
		// {"id","a","b","targetContractNo"} it yields "UPDATE t SET a=?, b=? WHERE id=? AND
		// targetContractNo=?", which is why the execute-update methods move the first and last
		// parameter values to the end.
		StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
		for (int i = 1; i < columns.length - 1; i++) {
			if (i != 1) {
				sql.append(", ");
			}
			sql.append(columns[i]).append("=?");
		}
		sql.append(" WHERE id=? AND targetContractNo=?");
		return sql.toString();
	}

	// ------------------------------------------------------------------
	// KikiDataAccessModel
	// ------------------------------------------------------------------

	@Override
	public String getKeyName() {
		// The key names where the last sync time of medical records is kept; that time reaches
		// getPcsData as lastSyncDate in milliseconds.
		return SYNC_KEY_NAME;
	}

	/**
	 * Pages through medical entities changed since lastSyncDate, turning the millisecond value
	 * into a Date; top and skip go to KikiDao unchanged, so the caller drives the paging.
	 */
	@Override
	public JSONArray getPcsData(String targetHospitalContractNo, int top,
			int skip, long lastSyncDate) throws Exception {
		return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, ENTITY_SET_NAME, new Date(lastSyncDate), top, skip);
	}

	/**
	 * PCSより同期対象の診療を条件付きで取得する
	 * @param targetHospitalContractNo 契約番号
	 * @param top 取得件数
	 * @param skip 取得開始位置
	 * @param lastSyncDate 最終同期日時(ミリ秒)
	 * @param filterQuery 追加の抽出条件（nullまたは空の場合は条件なし）
	 * @return JSONデータ一覧
	 * @throws Exception
	 */
	public JSONArray getPcsData(String targetHospitalContractNo, int top,
			int skip, long lastSyncDate, String filterQuery) throws Exception {
		// Same diff query as the interface method, with filterQuery handed to KikiDao as an extra
		// condition.
		return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, ENTITY_SET_NAME, new Date(lastSyncDate), top, skip, filterQuery);
	}

	@Override
	public JSONObject joinToJson(MetaBean metaBean) {
		// Used for both medical and detail beans; createDetailJson and registMedicalInfoToPcs then
		// edit the map it returns.
		return CommonUtil.beanToJson(metaBean);
	}

	/**
	 * PCSの診療（明細を含む）をローカルDBに反映する（存在すれば更新、なければ登録）。
	 * 明細は"medical_detail"にある場合のみ反映する。
	 */
	@Override
	public void update(JSONObject json) throws Exception {

		// The bean is filled from the JSON first, then its id is taken from "__id", the entity
		// key, when that is present and non-empty; otherwise whatever id the JSON filled in stays.
		MedicalBean medicalBean = new MedicalBean();
		CommonUtil.setJsonToBean(json, medicalBean);
		Object medicalId = json.get("__id");
		if (medicalId != null && !medicalId.toString().isEmpty()) {
			medicalBean.setId(medicalId.toString());
		}
		// A record without a contract number is filed under the logged-in hospital, so the
		// existence check, the WHERE clause of an update and an insert all use the same value.
		if (CommonUtil.strIsEmpty(medicalBean.getTargetContractNo())) {
			medicalBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		}

		// Upsert by targetContractNo and id: a second delivery of the same record updates the row
		// instead of inserting a duplicate.
		if (isExistMedicalInfo(medicalBean.getTargetContractNo(), medicalBean.getId())) {
			executeUpdateMedical(medicalBean);
		} else {
			executeInsertMedical(medicalBean);
		}

		// A record without a medical_detail array leaves local lines untouched, and an empty array
		// does the same because the loop never runs; lines missing from the array are not deleted
		// here.
		JSONArray detailArray = (JSONArray) json.get(DETAIL_JSON_KEY);
		if (detailArray == null) {
			return;
		}
		for (int i = 0; i < detailArray.size(); i++) {
			// Each element is cast to JSONObject; an element of another type throws
			// ClassCastException and stops the remaining lines, while the parent record has
			// already been written.
			JSONObject detailJson = (JSONObject) detailArray.get(i);
			MedicalDetailBean detailBean = new MedicalDetailBean();
			CommonUtil.setJsonToBean(detailJson, detailBean);

			// The line's id has to be recovered because createDetailJson sends it under
			// "medicalId"; a line that yields no id is skipped instead of being stored under an
			// empty key.
			String detailId = getDetailIdFromJson(detailJson, medicalBean.getId());
			if (CommonUtil.strIsEmpty(detailId)) {
				continue;
			}
			detailBean.setId(detailId);
			// The parent link comes from the enclosing record, not from the JSON, since the JSON's
			// "medicalId" holds the line's own id; the contract number is inherited the same way.
			detailBean.setMedicalId(medicalBean.getId());
			detailBean.setTargetContractNo(medicalBean.getTargetContractNo());

			if (isExistMedicalDetailInfo(detailBean.getTargetContractNo(), detailBean.getId())) {
				executeUpdateMedicalDetail(detailBean);
			} else {
				executeInsertMedicalDetail(detailBean);
			}
		}
	}

	/**
	 * 明細JSONから明細IDを取り出す。明細IDは"medicalId"キーで送っているため、それが診療IDと
	 * 異なる値ならそれを、そうでなければ"__id"を明細IDとする。
	 * @param detailJson 明細JSON
	 * @param parentId 診療ID（不明な場合はnull）
	 * @return 明細ID（取り出せない場合は空文字）
	 */
	private String getDetailIdFromJson(JSONObject detailJson, String parentId) {
		// Example: parent "P" with a line whose medicalId is "D" returns "D". If medicalId is
		// missing, empty or equal to "P", the method falls back to "__id"; with neither it returns
		// "", which callers treat as no id. A null parentId lets any non-empty medicalId win.
		Object medicalId = detailJson.get("medicalId");
		if (medicalId != null && !medicalId.toString().isEmpty() && !medicalId.toString().equals(parentId)) {
			return medicalId.toString();
		}
		Object id = detailJson.get("__id");
		if (id != null && !id.toString().isEmpty()) {
			return id.toString();
		}
		return "";
	}

	// ------------------------------------------------------------------
	// ローカルDB：取得
	// ------------------------------------------------------------------

	/**
	 * 診療データ取得
	 * @param id 診療ID
	 * @param targetContractNo 対象契約番号（nullの場合は条件に含めない）
	 * @return 診療データ（該当なしの場合はIDが空のBean）
	 * @throws Exception
	 */
	public MedicalBean getMedicalData(String id, String targetContractNo) throws Exception {

		// An empty id returns a fresh bean without querying, and a missing row returns the same
		// kind of bean, so callers test the bean's id rather than a null reference.
		MedicalBean bean = new MedicalBean();
		if (CommonUtil.strIsEmpty(id)) {
			return bean;
		}

		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "SELECT * FROM medical WHERE id = ? AND deleteFlag = ? ";
		params.add(id);
		params.add(0);
		// Only null drops the contract condition; an empty string still adds it and then matches
		// only rows stored with an empty contract number.
		if (targetContractNo != null) {
			sql += "AND targetContractNo = ? ";
			params.add(targetContractNo);
		}

		ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params, "Log_FailGetMedicalInfo");
		try {
			// Only the first row is read; id plus the optional contract number is expected to pick
			// one record.
			if (res.next()) {
				bean = createMedicalBean(res);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		} finally {
			// The ResultSet is closed on both success and failure, and the logged exception is
			// rethrown unchanged.
			res.close();
		}
		return bean;
	}

	/**
	 * 診療明細データ取得（削除済みの明細も含む）
	 * @param medicalId 診療ID
	 * @param animalId 動物ID
	 * @return 診療明細リスト（表示順）
	 * @throws Exception
	 */
	public ArrayList<MedicalDetailBean> getMedicalDetailList(String medicalId, String animalId) throws Exception {
		// Unlike the one-argument overload this also returns deleted lines. The join keeps only
		// lines whose parent belongs to animalId and shares the line's targetContractNo, so the id
		// of another animal's record gives an empty list.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(medicalId);
		params.add(animalId);
		return selectMedicalDetail(
				"SELECT md.* FROM medicalDetail AS md INNER JOIN medical AS m ON m.id = md.medicalId AND m.targetContractNo = md.targetContractNo "
				+ "WHERE md.medicalId = ? AND m.animalId = ? ORDER BY md.displayOrder ASC ", params);
	}

	/**
	 * 診療明細データ取得（削除されていない明細のみ。過去診療の取込用）
	 * @param medicalId 診療ID
	 * @return 診療明細リスト（表示順）
	 * @throws Exception
	 */
	public ArrayList<MedicalDetailBean> getMedicalDetailList(String medicalId) throws Exception {
		// Parameters follow the two placeholders: medicalId, then deleteFlag 0, so deleted lines
		// are left out.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(medicalId);
		params.add(0);
		return selectMedicalDetail("SELECT md.* FROM medicalDetail AS md WHERE md.medicalId = ? AND md.deleteFlag = ? ORDER BY md.displayOrder ASC ", params);
	}

	/**
	 * 見積明細を診療明細として取得する（削除されていない明細のみ。見積の取込用）
	 * @param estimateId 見積ID
	 * @return 診療明細リスト（表示順）
	 * @throws Exception
	 */
	public ArrayList<MedicalDetailBean> getEstimateDetailList(String estimateId) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(estimateId);
		params.add(0);
		// Reads the same detail table but selects by estimateId; that column is not in
		// MEDICAL_DETAIL_COLUMNS, so the upsert SQL of this class never writes it.
		ArrayList<MedicalDetailBean> list = selectMedicalDetail(
				"SELECT md.* FROM medicalDetail AS md WHERE md.estimateId = ? AND md.deleteFlag = ? ORDER BY md.displayOrder ASC ", params);
		// 見積の明細はどの診療にも紐づいていない
		for (MedicalDetailBean bean : list) {
			// The lines are returned detached from any record, so a caller attaching them to a
			// medical record sets medicalId itself.
			bean.setMedicalId("");
		}
		return list;
	}

	/**
	 * 診療明細の取得
	 * @param sql SQL
	 * @param params パラメータ
	 * @return 診療明細リスト
	 * @throws Exception
	 */
	private ArrayList<MedicalDetailBean> selectMedicalDetail(String sql, ArrayList<Object> params) throws Exception {
		// Shared reader for the detail queries: rows become beans in result order, so the caller's
		// ORDER BY decides list order; no rows gives an empty list.
		ArrayList<MedicalDetailBean> list = new ArrayList<MedicalDetailBean>();
		ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params, "Log_FailGetMedicalDetailInfo");
		try {
			while (res.next()) {
				list.add(createMedicalDetailBean(res));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalDetailInfo"), e.getMessage(), e);
			throw e;
		} finally {
			res.close();
		}
		return list;
	}

	/**
	 * 動物の診療が存在するかチェックします。
	 * @param animalId 動物ID
	 * @return 削除されていない診療が存在する場合はtrue
	 * @throws Exception
	 */
	public boolean checkMedicalExists(String animalId) throws Exception {
		// count(*) always returns one row, so medicalNum stays 0 only when the animal has no
		// undeleted record; deleted records never count.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(animalId);
		params.add(0);
		int medicalNum = 0;
		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT count(*) FROM medical WHERE animalId = ? AND deleteFlag = ?", params, "Log_FailGetMedicalInfo")) {
			if (res.next()) {
				medicalNum = res.getInt(1);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		}
		return medicalNum != 0;
	}

	/**
	 * 赤伝の診療IDを取得する（原伝票の診療IDを元伝票番号に持つ赤伝）
	 * @param medicalId 原伝票の診療ID
	 * @return 赤伝の診療ID（存在しない場合はnull）
	 * @throws Exception
	 */
	public String getRedSlipId(String medicalId) throws Exception {
		// Parameters follow the placeholders: originalReceiptNo is matched against the original
		// record's id, receiptType 2 selects red slips, and deleteFlag 0 leaves out deleted ones.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(medicalId);
		params.add(2);
		params.add(0);
		String redSlipId = null;
		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT id FROM medical WHERE originalReceiptNo = ? AND receiptType = ? AND deleteFlag = ? ORDER BY createdAt DESC",
				params, "Log_FailGetMedicalInfo")) {
			// With several matches only the newest by createdAt is returned; none gives null.
			if (res.next()) {
				redSlipId = res.getString("id");
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		}
		return redSlipId;
	}

	/**
	 * 保険の回数確認用に、契約開始日以降の来院・手術の回数と入院日数を取得する
	 * @param policyNumber 保険証番号
	 * @param animalId 動物ID
	 * @param startDate 契約開始日（nullの場合は条件に含めない）
	 * @return [0]来院回数、[1]手術回数、[2]入院日数
	 * @throws Exception
	 */
	public ArrayList<String> getMedicalTimesCount(String policyNumber, String animalId, Date startDate) throws Exception {
		// A row counts once toward visitCount or operationCount when its flag is 1 or 2, while
		// stays add the row's stayCount. Example: rows with stay 1 and stayCount 3, stay 2 and
		// stayCount 2, stay 0 and stayCount 5 give 5 stay days. Only the login hospital's rows
		// with insuranceStatus 1 or 3 and receiptType 0 or 3 are counted.
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "SELECT "
				+ "SUM(CASE WHEN visit IN (1, 2) THEN 1 ELSE 0 END) AS visitCount, "
				+ "SUM(CASE WHEN operation IN (1, 2) THEN 1 ELSE 0 END) AS operationCount, "
				+ "SUM(CASE WHEN stay IN (1, 2) THEN stayCount ELSE 0 END) AS stayCount "
				+ "FROM medical WHERE animalId = ? AND policyNumberAnicom = ? AND targetContractNo = ? "
				+ "AND insuranceStatus IN (1, 3) AND receiptType IN (0, 3) AND deleteFlag = ? ";
		params.add(animalId);
		params.add(policyNumber);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);
		// Without a start date the counts cover every matching record under that policy number.
		if (startDate != null) {
			sql += "AND medicalDate >= ? ";
			params.add(new java.sql.Date(startDate.getTime()));
		}

		// With no matching rows the SUMs are SQL NULL, which getInt reads as 0, so the result is
		// then "0", "0", "0".
		int visitCount = 0;
		int operationCount = 0;
		int stayCount = 0;
		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params, "Log_FailGetMedicalInfo")) {
			if (res.next()) {
				visitCount = res.getInt("visitCount");
				operationCount = res.getInt("operationCount");
				stayCount = res.getInt("stayCount");
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		}

		// The counts are returned as strings in the fixed order visit, operation, stay.
		ArrayList<String> countList = new ArrayList<String>();
		countList.add(String.valueOf(visitCount));
		countList.add(String.valueOf(operationCount));
		countList.add(String.valueOf(stayCount));
		return countList;
	}

	// ------------------------------------------------------------------
	// ローカルDB：請求額の合計
	// ------------------------------------------------------------------

	/**
	 * 対象動物の請求額の合計を取得する（編集ステータスが1または印刷済みの診療）
	 * @param animalId 動物ID
	 * @return 請求額の合計
	 * @throws Exception
	 */
	public BigDecimal getChargeTotalByCurrentAnimal(String animalId) throws Exception {
		// Placeholder order: animalId, login hospital, deleteFlag 0. Only records marked
		// editStatus 1 or printedFlag 1 are summed.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(animalId);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);

		BigDecimal chargeTotal = new BigDecimal(0);
		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT SUM(charge) AS chargeTotal FROM medical WHERE animalId = ? AND targetContractNo = ? AND (editStatus = 1 OR printedFlag = 1) AND deleteFlag = ? ",
				params, "Log_FailGetMedicalInfo")) {
			// SUM over no rows is NULL; the null check keeps the result at zero instead of passing
			// null to add.
			if (res.next() && res.getBigDecimal("chargeTotal") != null) {
				chargeTotal = chargeTotal.add(res.getBigDecimal("chargeTotal"));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		}
		return chargeTotal;
	}

	/**
	 * 対象動物の、指定の伝票番号より前の診療の請求額の合計を取得する
	 * @param animalId 動物ID
	 * @param receiptNo 基準とする伝票番号
	 * @return 請求額の合計
	 * @throws Exception
	 */
	public BigDecimal getChargeTotalByCurrentAnimalFromPast(String animalId, String receiptNo) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(animalId);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);

		BigDecimal chargeTotal = new BigDecimal(0);
		// The separator comes from the message resource and is handed to String.split, which reads
		// it as a regular expression; a null receiptNo becomes "", which splits into one element.
		String separator = KikiApplication.Message.getMessage("Common_HalfHyphen");
		// In online mode the base needs at least a year part and a sequence part, so a base
		// without the separator returns zero at once; offline mode skips this check because
		// isBeforeReceiptNo then never reads the base.
		String[] baseReceiptNo = (receiptNo == null ? "" : receiptNo).split(separator);
		// オフラインモードでなく、かつ基準の伝票番号の書式が異なる場合は加算しない
		if (!KikiApplication.isOfflineMode() && baseReceiptNo.length < 2) {
			return chargeTotal;
		}

		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
				"SELECT receiptNo, charge FROM medical WHERE animalId = ? AND targetContractNo = ? AND (editStatus = 1 OR printedFlag = 1) AND deleteFlag = ? ",
				params, "Log_FailGetMedicalInfo")) {
			// Receipt numbers are compared in Java row by row because they are text of the form
			// year, separator, sequence and must be compared as numbers; compared as text,
			// sequence 10 would sort before 9.
			while (res.next()) {
				BigDecimal charge = res.getBigDecimal("charge");
				if (charge != null && isBeforeReceiptNo(baseReceiptNo, res.getString("receiptNo"), separator)) {
					chargeTotal = chargeTotal.add(charge);
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		}
		return chargeTotal;
	}

	/**
	 * 対象飼い主の全動物の請求額の合計を取得する
	 * @param keeperId 飼い主ID
	 * @return 請求額の合計
	 * @throws Exception
	 */
	public BigDecimal getChargeTotalByKeeper(String keeperId) throws Exception {
		// One sum query runs per animal of the keeper; a keeper without animals gives zero.
		BigDecimal chargeTotal = new BigDecimal(0);
		AnimalModel animalModel = new AnimalModel();
		for (String animalId : animalModel.getAnimalByKeeperId(keeperId)) {
			chargeTotal = chargeTotal.add(getChargeTotalByCurrentAnimal(animalId));
		}
		return chargeTotal;
	}

	/**
	 * 対象飼い主の全動物の、指定の伝票番号より前の診療の請求額の合計を取得する
	 * @param keeperId 飼い主ID
	 * @param receiptNo 基準とする伝票番号
	 * @return 請求額の合計
	 * @throws Exception
	 */
	public BigDecimal getChargeTotalByKeeperFromPast(String keeperId, String receiptNo) throws Exception {
		// Same per-animal loop as getChargeTotalByKeeper, with the receipt-number cut-off applied
		// to every animal.
		BigDecimal chargeTotal = new BigDecimal(0);
		AnimalModel animalModel = new AnimalModel();
		for (String animalId : animalModel.getAnimalByKeeperId(keeperId)) {
			chargeTotal = chargeTotal.add(getChargeTotalByCurrentAnimalFromPast(animalId, receiptNo));
		}
		return chargeTotal;
	}

	/**
	 * 伝票番号が基準の伝票番号より前かどうか（DepositReceiptModelの入金額集計と同じ判定）。
	 * オンラインでは「年-連番」を数値で比較し、オフラインではnull以外をすべて前とみなす。
	 * @param baseReceiptNo 区切り文字で分割した基準の伝票番号
	 * @param receiptNo 判定する伝票番号
	 * @param separator 区切り文字
	 * @return 前の場合はtrue
	 */
	private boolean isBeforeReceiptNo(String[] baseReceiptNo, String receiptNo, String separator) {
		// A row without a receipt number never counts. Offline, every other row counts as earlier,
		// so the base is not parsed at all and may be malformed.
		if (receiptNo == null) {
			return false;
		}
		if (KikiApplication.isOfflineMode()) {
			return true;
		}
		// Example with base Y-15 split into [Y, 15]: Y-12 returns true, Y-15 and Y-20 return
		// false, any number of an earlier year returns true, any of a later year returns false. A
		// number without the separator returns false here.
		String[] splitReceiptNo = receiptNo.split(separator);
		if (splitReceiptNo.length < 2) {
			return false;
		}
		try {
			// Any non-numeric part, in the row's number or in the base, makes the row not count
			// instead of failing the whole total.
			int year = Integer.parseInt(splitReceiptNo[0]);
			int baseYear = Integer.parseInt(baseReceiptNo[0]);
			int number = Integer.parseInt(splitReceiptNo[1]);
			int baseNumber = Integer.parseInt(baseReceiptNo[1]);
			if (year > baseYear) {
				return false;
			}
			return !(year == baseYear && number >= baseNumber);
		} catch (NumberFormatException e) {
			// 数値でない伝票番号は比較できないため加算しない
			return false;
		}
	}

	// ------------------------------------------------------------------
	// ローカルDB：日計
	// ------------------------------------------------------------------

	/**
	 * 日計対象の診療を取得する（編集ステータスが1または印刷済みで削除されていない自院の診療）。
	 * 計上日設定が0の場合は診察日、それ以外は入金日で期間を絞る。
	 * 取得区分 1:前日分(翌日計上の診療時間区分のみ)、2:当日分(翌日計上の診療時間区分以外)、0:期間内すべて。
	 * @param startDate 開始日（画面の日付書式または yyyy-MM-dd）
	 * @param endDate 終了日（同上、開始日と同日を含む）
	 * @param accrualDate 計上日設定
	 * @param part 取得区分
	 * @return 診療リスト
	 * @throws Exception
	 */
	public ArrayList<MedicalBean> getMedicalSearchResultBetweenDate(String startDate, String endDate, int accrualDate, int part) throws Exception {
		// The WHERE text and its parameters come from createDailyAccountCondition, which appends
		// to params while the text is built; since that text is the first condition in the SQL,
		// params must be empty when passed in.
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "SELECT * FROM medical WHERE " + createDailyAccountCondition(startDate, endDate, accrualDate, part, params)
				+ " ORDER BY medicalDate ASC, receiptNo ASC";

		ArrayList<MedicalBean> resultList = new ArrayList<MedicalBean>();
		ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params, "Log_FailGetMedicalInfo");
		try {
			while (res.next()) {
				resultList.add(createMedicalBean(res));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		} finally {
			res.close();
		}
		return resultList;
	}

	/**
	 * 日計対象の診療の明細を、診療IDと分類IDごとに合計する（総値引反映後の金額）。
	 * 抽出条件はgetMedicalSearchResultBetweenDateと同じ。
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @param accrualDate 計上日設定
	 * @param part 取得区分
	 * @return キー:診療ID＋分類ID、値:合計額
	 * @throws Exception
	 */
	public HashMap<String, BigDecimal> getMedicalDetailForDailyAccount(String startDate, String endDate, int accrualDate, int part) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		// The subquery's placeholders come first in the SQL text, so createDailyAccountCondition
		// must add its parameters before the two below for md.targetContractNo and md.deleteFlag;
		// swapping these statements would bind values to the wrong placeholders.
		String sql = "SELECT md.medicalId, md.medicalClassId, SUM(md.reflectTotalDiscount) AS refTotal FROM medicalDetail AS md "
				+ "WHERE md.medicalId IN (SELECT id FROM medical WHERE "
				+ createDailyAccountCondition(startDate, endDate, accrualDate, part, params)
				+ ") AND md.targetContractNo = ? AND md.deleteFlag = ? GROUP BY md.medicalId, md.medicalClassId";
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);

		HashMap<String, BigDecimal> medicalMap = new HashMap<String, BigDecimal>();
		ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params, "Log_FailGetMedicalDetailInfo");
		try {
			while (res.next()) {
				// The key is the medical id and the class id joined with no separator, e.g. id
				// "abc" with class 12 gives "abc12", so lookups must build keys the same way. Only
				// undeleted lines are summed, using reflectTotalDiscount.
				medicalMap.put(res.getString("medicalId") + res.getString("medicalClassId"), res.getBigDecimal("refTotal"));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalDetailInfo"), e.getMessage(), e);
			throw e;
		} finally {
			res.close();
		}
		return medicalMap;
	}

	/**
	 * 日計の抽出条件を作成し、パラメータを追加する
	 */
	private String createDailyAccountCondition(String startDate, String endDate, int accrualDate, int part, ArrayList<Object> params) {
		// accrualDate 0 filters on medicalDate; any other value filters on depositDate and then
		// ignores part, so the previous-day and current-day split exists only for medicalDate.
		String dateColumn = (accrualDate == 0) ? "medicalDate" : "depositDate";
		StringBuilder sql = new StringBuilder();
		// Both ends are inclusive: a range that starts and ends on the same day selects that
		// single day.
		sql.append(dateColumn).append(" >= ? AND ").append(dateColumn).append(" <= ? ");
		params.add(toSqlDate(startDate));
		params.add(toSqlDate(endDate));
		sql.append("AND (editStatus = 1 OR printedFlag = 1) AND targetContractNo = ? AND deleteFlag = ? ");
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);
		// part 1 keeps only rows whose medicalTime equals MEDICAL_TIME_NEXT_DAY and part 2 keeps
		// the others; part 2 needs the IS NULL test because "medicalTime <> ?" is not true for
		// NULL in SQL and would drop those rows. Part 0 or any other value adds nothing.
		if (accrualDate == 0) {
			if (part == DAILY_PART_PREVIOUS_DAY) {
				sql.append("AND medicalTime = ? ");
				params.add(MEDICAL_TIME_NEXT_DAY);
			} else if (part == DAILY_PART_CURRENT_DAY) {
				sql.append("AND (medicalTime IS NULL OR medicalTime <> ?) ");
				params.add(MEDICAL_TIME_NEXT_DAY);
			}
		}
		return sql.toString();
	}

	/**
	 * 日付文字列をjava.sql.Dateに変換する（画面の日付書式、yyyy-MM-dd、yyyy/MM/ddの順に解釈）
	 * @param date 日付文字列
	 * @return 日付
	 */
	private java.sql.Date toSqlDate(String date) {
		// Patterns are tried in order and the first that parses wins, so the screen's date format
		// takes precedence over the two fixed ones.
		ArrayList<String> patterns = new ArrayList<String>();
		try {
			// A RuntimeException from the message lookup is swallowed so that the two fixed
			// formats still apply.
			patterns.add(KikiApplication.Message.getMessage("Common_Date_Format"));
		} catch (RuntimeException e) {
			// 画面の日付書式が取得できない場合は固定の書式のみで解釈する
		}
		patterns.add("yyyy-MM-dd");
		patterns.add("yyyy/MM/dd");
		for (String pattern : patterns) {
			try {
				// IllegalArgumentException is caught along with ParseException because an invalid
				// pattern text makes the SimpleDateFormat constructor throw it.
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
				// rolling them into the next year.
				format.setLenient(false);
				return new java.sql.Date(format.parse(date).getTime());
			} catch (ParseException | IllegalArgumentException e) {
				// 次の書式で解釈する
			}
		}
		// Reached only when no pattern parses; the message carries the input text.
		throw new IllegalArgumentException("invalid date: " + date);
	}

	// ------------------------------------------------------------------
	// ローカルDB：レセプト（アニコム・アイペット）
	// ------------------------------------------------------------------

	/**
	 * アイペット請求対象の診療を取得する
	 * @param monthFirstDate 対象月の初日
	 * @param nextMonthFirstDate 翌月の初日
	 * @param listType DETAIL_LIST:対象月の診療、DETAIL_LIST_PAST:対象月より前の未請求の診療
	 * @return 診療リスト
	 * @throws Exception
	 */
	public ArrayList<MedicalBean> getReceiptSearchResultIpet(Date monthFirstDate, Date nextMonthFirstDate, ReceiptDetailListType listType) throws Exception {
		// Placeholder order: login hospital, insuranceStatus 2, then deleteFlag 0 for the record
		// and for the animal; createReceiptPeriodCondition appends its values after these,
		// matching where its text is appended. Records whose animal is deleted are left out.
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "SELECT m.* FROM medical AS m INNER JOIN animal AS a ON m.animalId = a.id "
				+ "WHERE m.targetContractNo = ? AND m.insuranceStatus = ? AND (m.editStatus = 1 OR m.printedFlag = 1) "
				+ "AND m.receiptType IN (0, 3) AND m.deleteFlag = ? AND a.deleteFlag = ? ";
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(2);
		params.add(0);
		params.add(0);
		sql += createReceiptPeriodCondition(monthFirstDate, nextMonthFirstDate, listType, params);
		sql += "ORDER BY m.medicalDate ASC, m.receiptNo ASC";

		ArrayList<MedicalBean> resultList = new ArrayList<MedicalBean>();
		ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params, "Log_FailGetMedicalInfo");
		try {
			while (res.next()) {
				resultList.add(createMedicalBean(res));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		} finally {
			res.close();
		}
		return resultList;
	}

	/**
	 * アニコム請求対象の診療を取得する（カルテ番号の接頭辞なし）
	 * @param receiptRequestBean 請求年月
	 * @param listType 取得種別
	 * @return 請求一覧
	 * @throws Exception
	 */
	public ArrayList<ReceiptMedicalListItemBean> getReceiptSearchResultAnicom(ReceiptRequestBean receiptRequestBean, ReceiptDetailListType listType) throws Exception {
		// Passing null makes createReceiptMedicalListItemBean use the getKarteNo overload without
		// a prefix map.
		return getReceiptSearchResultAnicom(receiptRequestBean, listType, null);
	}

	/**
	 * アニコム請求対象の診療を取得する
	 * @param receiptRequestBean 請求年月
	 * @param listType DETAIL_LIST:対象月の診療、DETAIL_LIST_PAST:対象月より前の未請求の診療、
	 *                 DETAIL_LIST_PRINT:対象月に請求(送信)した診療
	 * @param karteNoPrefixMap カルテ番号の接頭辞（nullの場合は接頭辞なし）
	 * @return 請求一覧（明細付き）
	 * @throws Exception
	 */
	public ArrayList<ReceiptMedicalListItemBean> getReceiptSearchResultAnicom(ReceiptRequestBean receiptRequestBean, ReceiptDetailListType listType,
			Map<String, String> karteNoPrefixMap) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		// createAnicomBaseQuery must run first, since it adds the four base parameters that
		// precede the period condition's placeholders.
		String sql = createAnicomBaseQuery(params);
		sql += createReceiptPeriodCondition(receiptRequestBean.getMonthFirstDate(), receiptRequestBean.getNextMonthFirstDate(), listType, params);
		sql += "ORDER BY dispOrderDate ASC, m.receiptNo ASC";
		// Details are loaded for every row, one extra query per record.
		return selectReceiptAnicom(sql, params, karteNoPrefixMap, true);
	}

	/**
	 * アニコムの未請求の診療IDを取得する
	 * @param condition 参照日 0:来院日、1:入院日、2:手術日、それ以外:すべての未請求
	 * @return 診療IDリスト（参照日順）
	 * @throws Exception
	 */
	public ArrayList<String> getReceiptNotBillSearchIdResultAnicom(int condition) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		// Only ids are returned so getReceiptSearchNotBillResultAnicom can page them; the order
		// set by createNotBillCondition becomes the page order.
		String sql = createAnicomBaseQuery(params) + createNotBillCondition(condition, params);

		ArrayList<String> idList = new ArrayList<String>();
		ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params, "Log_FailGetMedicalInfo");
		try {
			while (res.next()) {
				idList.add(res.getString("id"));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		} finally {
			res.close();
		}
		return idList;
	}

	/**
	 * アニコムの未請求の診療のうち、指定ページ分を取得する
	 * @param idList 未請求の診療IDリスト（getReceiptNotBillSearchIdResultAnicomの結果）
	 * @param page ページ番号（0始まり、1ページ100件）
	 * @return 請求一覧（idListの順）
	 * @throws Exception
	 */
	public ArrayList<ReceiptMedicalListItemBean> getReceiptSearchNotBillResultAnicom(ArrayList<String> idList, int page) throws Exception {
		ArrayList<ReceiptMedicalListItemBean> resultList = new ArrayList<ReceiptMedicalListItemBean>();
		// Example with 250 ids: page 0 covers 0 to 99, page 2 covers 200 to 249 because to is
		// capped at the list size, and page 3 gives from 300 and to 250 and returns an empty list;
		// a negative page is empty too.
		int from = page * NOT_BILL_PAGE_SIZE;
		int to = Math.min(from + NOT_BILL_PAGE_SIZE, idList.size());
		if (from < 0 || from >= to) {
			return resultList;
		}
		// subList is a view on idList, so idList must not be modified while this method runs.
		List<String> pageIdList = idList.subList(from, to);

		ArrayList<Object> params = new ArrayList<Object>();
		// The base query's four parameters come first, then one parameter per id of the IN list;
		// there is no ORDER BY, so the row order from the database is not relied on.
		StringBuilder sql = new StringBuilder(createAnicomBaseQuery(params));
		sql.append("AND m.id IN (");
		for (int i = 0; i < pageIdList.size(); i++) {
			if (i != 0) {
				sql.append(",");
			}
			sql.append("?");
			params.add(pageIdList.get(i));
		}
		sql.append(") ");

		ArrayList<ReceiptMedicalListItemBean> selected = selectReceiptAnicom(sql.toString(), params, null, false);
		// idListの並び順で返す
		HashMap<String, ReceiptMedicalListItemBean> selectedMap = new HashMap<String, ReceiptMedicalListItemBean>();
		// Rows are put back into idList order through a map by id; an id with no row now, such as
		// a record charged or deleted after the id list was read, is dropped, so a page can hold
		// fewer than 100 entries.
		for (ReceiptMedicalListItemBean bean : selected) {
			selectedMap.put(bean.getId(), bean);
		}
		for (String id : pageIdList) {
			if (selectedMap.containsKey(id)) {
				resultList.add(selectedMap.get(id));
			}
		}
		return resultList;
	}

	/**
	 * アニコムの未請求の診療を印刷用にすべて取得する
	 * @param condition 参照日 0:来院日、1:入院日、2:手術日、それ以外:すべての未請求
	 * @return 請求一覧（参照日順）
	 * @throws Exception
	 */
	public ArrayList<ReceiptMedicalListItemBean> getReceiptNotBillSearchPrintResultAnicom(int condition) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = createAnicomBaseQuery(params) + createNotBillCondition(condition, params);
		// No paging and no details: all uncharged rows for the chosen date kind are read in one
		// query.
		return selectReceiptAnicom(sql, params, null, false);
	}

	/**
	 * アニコム請求対象の基本のSELECT文（自院、保険状態1または3、編集ステータスが1または印刷済み、
	 * 伝票種別が通常または再請求、削除されていない診療と動物・飼い主）
	 */
	private String createAnicomBaseQuery(ArrayList<Object> params) {
		// These four values bind, in order, to m.targetContractNo and the three deleteFlag checks
		// of the returned text, so callers must call this before adding any other parameter and
		// put the text at the start of their SQL.
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);
		params.add(0);
		params.add(0);
		// dispOrderDate takes the first non-null of visitDateAnicom, stayDateAnicom and
		// operationDateAnicom and falls back to medicalDate, so a record with only an operation
		// date sorts by that date. The keeper join also drops records whose keeper is deleted.
		return "SELECT m.*, a.name AS animalName, a.karteNoFirst AS animalKarteNoFirst, a.karteNoSecond AS animalKarteNoSecond, "
				+ "k.familyName AS keeperFamilyName, k.firstName AS keeperFirstName, "
				+ "CASE WHEN m.visitDateAnicom IS NOT NULL THEN m.visitDateAnicom "
				+ "     WHEN m.stayDateAnicom IS NOT NULL THEN m.stayDateAnicom "
				+ "     WHEN m.operationDateAnicom IS NOT NULL THEN m.operationDateAnicom "
				+ "     ELSE m.medicalDate END AS dispOrderDate "
				+ "FROM medical AS m "
				+ "INNER JOIN animal AS a ON m.animalId = a.id "
				+ "INNER JOIN keeper AS k ON a.keeperId = k.id "
				+ "WHERE m.targetContractNo = ? AND m.insuranceStatus IN (1, 3) "
				+ "AND (m.editStatus = 1 OR m.printedFlag = 1) AND m.receiptType IN (0, 3) "
				+ "AND m.deleteFlag = ? AND a.deleteFlag = ? AND k.deleteFlag = ? ";
	}

	/**
	 * 未請求の抽出条件と並び順
	 */
	private String createNotBillCondition(int condition, ArrayList<Object> params) {
		// A NULL chargedFlag counts as uncharged along with 0. Conditions 0, 1 and 2 also require
		// the matching date column and sort by it; any other value keeps every uncharged row
		// sorted by dispOrderDate, a column that exists only in the base query's select list.
		String sql = "AND (m.chargedFlag IS NULL OR m.chargedFlag = ?) ";
		params.add(0);
		switch (condition) {
		case 0:
			return sql + "AND m.visitDateAnicom IS NOT NULL ORDER BY m.visitDateAnicom ASC, m.receiptNo ASC";
		case 1:
			return sql + "AND m.stayDateAnicom IS NOT NULL ORDER BY m.stayDateAnicom ASC, m.receiptNo ASC";
		case 2:
			return sql + "AND m.operationDateAnicom IS NOT NULL ORDER BY m.operationDateAnicom ASC, m.receiptNo ASC";
		default:
			return sql + "ORDER BY dispOrderDate ASC, m.receiptNo ASC";
		}
	}

	/**
	 * 請求一覧の期間条件
	 */
	private String createReceiptPeriodCondition(Date monthFirstDate, Date nextMonthFirstDate, ReceiptDetailListType listType, ArrayList<Object> params) {
		// Each branch adds parameters in the order of the placeholders it returns. Month bounds
		// are half-open: from the first day of the month up to, but not including, the first day
		// of the next.
		switch (listType) {
		case DETAIL_LIST_PAST:
			// 対象月より前で未請求のもの
			params.add(new java.sql.Date(monthFirstDate.getTime()));
			params.add(0);
			return "AND m.medicalDate < ? AND (m.chargedFlag IS NULL OR m.chargedFlag = ?) ";
		case DETAIL_LIST_PRINT:
			// 対象月に請求(送信)したもの
			params.add(new Timestamp(monthFirstDate.getTime()));
			params.add(new Timestamp(nextMonthFirstDate.getTime()));
			params.add(1);
			return "AND m.sendLastDate >= ? AND m.sendLastDate < ? AND m.chargedFlag = ? ";
		case DETAIL_LIST:
		default:
			// DETAIL_LIST, and any value not handled above, selects records whose medicalDate lies
			// within the month.
			params.add(new java.sql.Date(monthFirstDate.getTime()));
			params.add(new java.sql.Date(nextMonthFirstDate.getTime()));
			return "AND m.medicalDate >= ? AND m.medicalDate < ? ";
		}
	}

	/**
	 * アニコム請求一覧を取得する
	 * @param sql SQL（createAnicomBaseQueryの列を持つ）
	 * @param params パラメータ
	 * @param karteNoPrefixMap カルテ番号の接頭辞
	 * @param withDetail 明細も取得する場合はtrue
	 */
	private ArrayList<ReceiptMedicalListItemBean> selectReceiptAnicom(String sql, ArrayList<Object> params, Map<String, String> karteNoPrefixMap,
			boolean withDetail) throws Exception {
		ArrayList<ReceiptMedicalListItemBean> resultList = new ArrayList<ReceiptMedicalListItemBean>();
		ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params, "Log_FailGetMedicalInfo");
		try {
			// Each row needs the extra columns of createAnicomBaseQuery (animalName, the keeper
			// names, dispOrderDate); a query without them fails while building the row.
			while (res.next()) {
				resultList.add(createReceiptMedicalListItemBean(res, karteNoPrefixMap));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
			throw e;
		} finally {
			res.close();
		}
		// Details are fetched only after the ResultSet is closed, one getMedicalDetailList call
		// per row, and contain undeleted lines only.
		if (withDetail) {
			for (ReceiptMedicalListItemBean bean : resultList) {
				bean.setReceiptMedicalListItemDetails(getMedicalDetailList(bean.getId()));
			}
		}
		return resultList;
	}

	/**
	 * 請求一覧の1行を作成する
	 */
	private ReceiptMedicalListItemBean createReceiptMedicalListItemBean(ResultSet res, Map<String, String> karteNoPrefixMap) throws Exception {
		// The whole medical row is read through createMedicalBean first, so NULL integers already
		// arrive here as 0 and NULL amounts as zero.
		MedicalBean medical = createMedicalBean(res);
		ReceiptMedicalListItemBean bean = new ReceiptMedicalListItemBean();
		bean.setId(medical.getId());
		bean.setTargetContractNo(medical.getTargetContractNo());
		bean.setInsuranceStatus(medical.getInsuranceStatus());
		bean.setChargedFlag(medical.getChargedFlag());
		// receptDate is filled from sendLastDate, the time set when the charged flag was last
		// updated.
		bean.setReceptDate(medical.getSendLastDate());
		bean.setReceptId(medical.getReceptId());
		// receiptNo, the animal name, the disease date and the not-covered detail turn null into
		// "" for display; other strings keep null.
		bean.setReceiptNo(medical.getReceiptNo() == null ? "" : medical.getReceiptNo());
		bean.setPolicyNumberAnicom(medical.getPolicyNumberAnicom());
		bean.setApprovalNumberAnicom(medical.getApprovalNumberAnicom());
		// 契約者名がnullもしくは空の場合は飼主名を設定
		if (CommonUtil.strIsEmpty(medical.getContractName())) {
			// Example: empty contractName with keeper family name A and first name B gives A, then
			// the Common_NameSeparator message, then B.
			bean.setContractName(res.getString("keeperFamilyName")
					+ KikiApplication.Message.getMessage("Common_NameSeparator")
					+ res.getString("keeperFirstName"));
		} else {
			bean.setContractName(medical.getContractName());
		}
		bean.setAnimalName(res.getString("animalName") == null ? "" : res.getString("animalName"));
		String karteNoFirst = res.getString("animalKarteNoFirst");
		String karteNoSecond = res.getString("animalKarteNoSecond");
		bean.setKarteNoFirst(karteNoFirst);
		bean.setKarteNoSecond(karteNoSecond);
		// With a prefix map the karte number is built with the contract's prefix; without one the
		// three-argument getKarteNo is used.
		if (karteNoPrefixMap != null) {
			bean.setKarteNo(CommonUtil.getKarteNo(karteNoFirst, karteNoSecond, medical.getTargetContractNo(), karteNoPrefixMap));
		} else {
			bean.setKarteNo(CommonUtil.getKarteNo(karteNoFirst, karteNoSecond, medical.getTargetContractNo()));
		}
		bean.setVisitDateAnicom(medical.getVisitDateAnicom());
		bean.setVisitIpet(medical.getVisit());
		bean.setOperationDateAnicom(medical.getOperationDateAnicom());
		bean.setOperationIpet(medical.getOperation());
		bean.setStayDateAnicom(medical.getStayDateAnicom());
		bean.setStayIpet(medical.getStay());
		bean.setStartDateIpet(medical.getStartDate());
		bean.setStayCountIpet(medical.getStayCount());
		bean.setDischargeDateAnicom(medical.getDischargeDateAnicom());
		bean.setEndDateIpet(medical.getEndDate());
		bean.setDiagnosisClassId1(medical.getDiagnosisClassId1());
		bean.setDiagnosisClass1(medical.getDiagnosisClass1());
		bean.setDiagnosisName1(medical.getDiagnosisName1());
		bean.setInterim1(medical.getInterim1());
		bean.setDiagnosisClassId2(medical.getDiagnosisClassId2());
		bean.setDiagnosisClass2(medical.getDiagnosisClass2());
		bean.setDiagnosisName2(medical.getDiagnosisName2());
		bean.setInterim2(medical.getInterim2());
		bean.setDiseaseDateAnicom(medical.getDiseaseDateAnicom() == null ? "" : medical.getDiseaseDateAnicom());
		bean.setNotCoveredPrevention(medical.getNotCoveredPrevention());
		bean.setNotCoveredBirthControl(medical.getNotCoveredBirthControl());
		bean.setNotCoveredDailyCare(medical.getNotCoveredDailyCare());
		bean.setNotCoveredBirth(medical.getNotCoveredBirth());
		bean.setNotCoveredHernia(medical.getNotCoveredHernia());
		bean.setNotCoveredBeauty(medical.getNotCoveredBeauty());
		bean.setNotCoveredNonDrag(medical.getNotCoveredNonDrag());
		bean.setNotCoveredOther(medical.getNotCoveredOther());
		bean.setNotCoveredOtherDetail(medical.getNotCoveredOtherDetail() == null ? "" : medical.getNotCoveredOtherDetail());
		bean.setRatio(medical.getRatio());
		bean.setInsuranceTargetPrice(medical.getInsuranceTargetPrice());
		bean.setInsuranceAmount(medical.getInsuranceAmount());
		bean.setSubtotal(medical.getSubtotal());
		bean.setSubtotalRound(medical.getSubtotalRound());
		bean.setTax(medical.getTax());
		bean.setTaxIncluded(medical.getTaxIncluded());
		// dispOrderDate comes from the computed column of the base query, not from the medical
		// bean.
		bean.setDispOrderDate(res.getDate("dispOrderDate"));
		bean.setReceiptType(medical.getReceiptType());
		// 値引額・負担額（請求額）
		bean.setDiscountAmount(medical.getDiscountAmount());
		// summaryBill carries the record's charge.
		bean.setSummaryBill(medical.getCharge());
		return bean;
	}

	// ------------------------------------------------------------------
	// ローカルDB：登録・更新
	// ------------------------------------------------------------------

	/**
	 * 診療データ登録（同じIDの診療が既にある場合は更新）
	 * @param medicalBean 診療データ
	 * @return 診療ID
	 * @throws Exception
	 */
	public String registMedicalInfo(MedicalBean medicalBean) throws Exception {
		// A record without an id gets a random UUID; a supplied id is kept, which is what makes
		// this an upsert by that id.
		if (CommonUtil.strIsEmpty(medicalBean.getId())) {
			medicalBean.setId(UUID.randomUUID().toString());
		}
		// Audit fields are filled only when createdAt is null, so a bean read from the database
		// keeps its creator and timestamps, and updatedBy is not refreshed on later calls either.
		if (medicalBean.getCreatedAt() == null) {
			Timestamp currentTime = new Timestamp(new Date().getTime());
			medicalBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
			medicalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			medicalBean.setCreatedAt(currentTime);
			medicalBean.setUpdatedMetaData(currentTime);
		}
		if (CommonUtil.strIsEmpty(medicalBean.getTargetContractNo())) {
			medicalBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		}

		// The existence check uses the defaulted contract number, so it looks at the same row the
		// UPDATE's WHERE clause addresses.
		if (isExistMedicalInfo(medicalBean.getTargetContractNo(), medicalBean.getId())) {
			executeUpdateMedical(medicalBean);
		} else {
			executeInsertMedical(medicalBean);
		}
		// Returns the id actually stored, which differs from the input when one was generated.
		return medicalBean.getId();
	}

	/**
	 * 診療明細データ登録（IDが未設定の明細は採番し、同じIDの明細が既にある場合は更新）
	 * @param medicalDetailList 診療明細データ
	 * @throws Exception
	 */
	public void registMedicalDetailInfo(ArrayList<MedicalDetailBean> medicalDetailList) throws Exception {
		// One timestamp is shared by all lines of the call. Lines are handled one at a time, so an
		// exception stops the loop after the statements for earlier lines have run.
		Timestamp currentTime = new Timestamp(new Date().getTime());
		for (MedicalDetailBean bean : medicalDetailList) {
			if (CommonUtil.strIsEmpty(bean.getId())) {
				bean.setId(UUID.randomUUID().toString());
			}
			if (bean.getCreatedAt() == null) {
				bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
				bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
				bean.setCreatedAt(currentTime);
				bean.setUpdatedMetaData(currentTime);
			}
			if (CommonUtil.strIsEmpty(bean.getTargetContractNo())) {
				bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
			}
			if (isExistMedicalDetailInfo(bean.getTargetContractNo(), bean.getId())) {
				executeUpdateMedicalDetail(bean);
			} else {
				executeInsertMedicalDetail(bean);
			}
		}
	}

	/**
	 * 診療データ更新（更新者・更新日時を設定する）
	 * @param medicalBean 診療データ
	 * @throws Exception
	 */
	public void updateMedicalInfo(MedicalBean medicalBean) throws Exception {
		// Forcing deleteFlag to 0 means saving through this method also restores a record marked
		// deleted. Every column is written from the bean, so createdBy, createdAt and all other
		// fields must already hold their intended values.
		medicalBean.setDeleteFlag(0);
		medicalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		medicalBean.setUpdatedMetaData(new Timestamp(new Date().getTime()));
		executeUpdateMedical(medicalBean);
	}

	/**
	 * 診療明細のメタデータを設定する（未採番の明細は採番し、作成者・作成日時も設定する）
	 * @param medicalDetailList 診療明細データ
	 */
	public void setDetailMetaData(ArrayList<MedicalDetailBean> medicalDetailList) {
		// Only prepares beans in memory and writes nothing. New lines get a UUID, creator and
		// creation time; every line gets updater and update time, so existing lines keep createdBy
		// and createdAt from the bean.
		Timestamp currentTime = new Timestamp(new Date().getTime());
		for (MedicalDetailBean bean : medicalDetailList) {
			if (CommonUtil.strIsEmpty(bean.getId())) {
				bean.setId(UUID.randomUUID().toString());
				bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
				bean.setCreatedAt(currentTime);
			}
			bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			bean.setUpdatedMetaData(currentTime);
			if (CommonUtil.strIsEmpty(bean.getTargetContractNo())) {
				bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
			}
		}
	}

	/**
	 * 診療データ削除済更新
	 * @param medicalBean 診療データ
	 * @throws Exception
	 */
	public void updateMedicalInfoDeleteFlag(MedicalBean medicalBean) throws Exception {
		try {
			// The bean itself is changed, so callers see deleteFlag 1 and the new update time
			// afterwards. The WHERE uses the bean's targetContractNo while contractNo is set to
			// the login hospital; no other column changes.
			medicalBean.setDeleteFlag(1);
			medicalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			Timestamp currentTime = new Timestamp(new Date().getTime());
			medicalBean.setUpdatedMetaData(currentTime);

			// Parameters follow the six SET columns, then the two WHERE keys.
			ArrayList<Object> mParams = new ArrayList<Object>();
			mParams.add(medicalBean.getDeleteFlag());
			mParams.add(medicalBean.getUpdatedBy());
			mParams.add(currentTime);
			mParams.add(CommonDefineConst.AppKind);
			mParams.add(KikiApplication.getVersion());
			mParams.add(KikiApplication.LoginUser.getHospitalId());
			mParams.add(medicalBean.getId());
			mParams.add(medicalBean.getTargetContractNo());
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"UPDATE medical SET deleteFlag=?, updatedBy=?, updatedAt=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?", mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalInfo"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 診療明細データ削除済更新
	 * @param medicalDetailList 診療明細データ
	 * @throws Exception
	 */
	public void updateMedicalDetailInfoDeleteFlag(ArrayList<MedicalDetailBean> medicalDetailList) throws Exception {
		try {
			// Each line gets its own timestamp; for lines only deleteFlag, updatedBy and updatedAt
			// change, not appKind, appVersion or contractNo.
			for (MedicalDetailBean bean : medicalDetailList) {
				bean.setDeleteFlag(1);
				bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
				Timestamp currentTime = new Timestamp(new Date().getTime());
				bean.setUpdatedMetaData(currentTime);

				ArrayList<Object> mParams = new ArrayList<Object>();
				mParams.add(bean.getDeleteFlag());
				mParams.add(bean.getUpdatedBy());
				mParams.add(currentTime);
				mParams.add(bean.getId());
				mParams.add(bean.getTargetContractNo());
				CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
						"UPDATE medicalDetail SET deleteFlag=?, updatedBy=?, updatedAt=? WHERE id=? AND targetContractNo=?", mParams);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalDetailDeleteFlag"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 印刷済フラグ更新（自院の診療）
	 * @param id 診療ID
	 * @param printedFlag 印刷済フラグ
	 * @throws Exception
	 */
	public void updateMedicalInfoPrintedFlag(String id, int printedFlag) throws Exception {
		// Writes only printedFlag plus the common audit columns, and only for a record of the
		// login hospital, since updateMedicalColumn puts that hospital in the WHERE clause.
		updateMedicalColumn(id, "printedFlag", Integer.valueOf(printedFlag), false);
	}

	/**
	 * 請求フラグ更新（自院の診療）。最終送信日時も現在日時にする。
	 * @param id 診療ID
	 * @param chargedFlag 請求フラグ
	 * @throws Exception
	 */
	public void updateMedicalInfoChargedFlag(String id, int chargedFlag) throws Exception {
		// sendLastDate is set with chargedFlag; DETAIL_LIST_PRINT selects by that timestamp, so a
		// record flagged here shows in the print list of the month in which this call ran.
		updateMedicalColumn(id, "chargedFlag", Integer.valueOf(chargedFlag), true);
	}

	/**
	 * 編集ステータスを編集済(1)に更新する（自院の診療）
	 * @param id 診療ID
	 * @throws Exception
	 */
	public void updateMedicalInfoEditStatus(String id) throws Exception {
		// editStatus 1 is one of the two conditions, with printedFlag 1, that the totals, daily
		// accounts and claim lists use to select records.
		updateMedicalColumn(id, "editStatus", Integer.valueOf(1), false);
	}

	/**
	 * 診療の1項目を更新する
	 * @param id 診療ID
	 * @param column 項目名（このクラス内の固定値のみ）
	 * @param value 値
	 * @param updateSendLastDate 最終送信日時も更新する場合はtrue
	 * @throws Exception
	 */
	private void updateMedicalColumn(String id, String column, Object value, boolean updateSendLastDate) throws Exception {
		Timestamp currentTime = new Timestamp(new Date().getTime());
		ArrayList<Object> mParams = new ArrayList<Object>();
		String sql = "UPDATE medical SET " + column + "=?, ";
		mParams.add(value);
		// The optional sendLastDate placeholder comes right after the column's own, and its value
		// is added at the same point, keeping parameters in placeholder order.
		if (updateSendLastDate) {
			sql += "sendLastDate=?, ";
			mParams.add(currentTime);
		}
		sql += "updatedBy=?, updatedAt=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?";
		mParams.add(KikiApplication.LoginUser.getUserId());
		mParams.add(currentTime);
		mParams.add(CommonDefineConst.AppKind);
		mParams.add(KikiApplication.getVersion());
		// The login hospital is bound twice: as the contractNo written and as the targetContractNo
		// in the WHERE clause, so only this hospital's record with that id changes.
		mParams.add(KikiApplication.LoginUser.getHospitalId());
		mParams.add(id);
		mParams.add(KikiApplication.LoginUser.getHospitalId());
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalInfo"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 診療データが存在するかどうか
	 */
	private boolean isExistMedicalInfo(String targetContractNo, String id) throws Exception {
		// Both existence checks pass id first to match the placeholder order, while their own
		// signatures take the contract number first.
		return isExist("SELECT count(*) AS count FROM medical WHERE id = ? AND targetContractNo = ?", id, targetContractNo, "Log_FailGetMedicalInfo");
	}

	/**
	 * 診療明細データが存在するかどうか
	 */
	private boolean isExistMedicalDetailInfo(String targetContractNo, String id) throws Exception {
		return isExist("SELECT count(*) AS count FROM medicalDetail WHERE id = ? AND targetContractNo = ?", id, targetContractNo, "Log_FailGetMedicalDetailInfo");
	}

	/**
	 * 件数の確認
	 */
	private boolean isExist(String sql, String id, String targetContractNo, String logKey) throws Exception {
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(id);
		mParams.add(targetContractNo);
		ResultSet res = null;
		try {
			// Any count above zero means the row exists; an empty result means it does not.
			// Failures are logged under the caller's key and rethrown.
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mParams);
			return res.next() && res.getInt("count") > 0;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(logKey), e.getMessage(), e);
			throw e;
		} finally {
			if (res != null) {
				res.close();
			}
		}
	}

	/**
	 * 診療のINSERT
	 */
	private void executeInsertMedical(MedicalBean bean) throws Exception {
		try {
			// The parameter list has one value per MEDICAL_COLUMNS entry in the same order,
			// matching INSERT_MEDICAL_SQL placeholder for placeholder.
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), INSERT_MEDICAL_SQL, createMedicalParams(bean));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicalInfo"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 診療のUPDATE
	 */
	private void executeUpdateMedical(MedicalBean bean) throws Exception {
		ArrayList<Object> all = createMedicalParams(bean);
		// Drops the first value (id) and the last (targetContractNo), which are not in the SET
		// list, then appends both again for the WHERE clause.
		ArrayList<Object> mParams = new ArrayList<Object>(all.subList(1, all.size() - 1));
		mParams.add(bean.getId());
		mParams.add(bean.getTargetContractNo());
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), UPDATE_MEDICAL_SQL, mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalInfo"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 診療明細のINSERT
	 */
	private void executeInsertMedicalDetail(MedicalDetailBean bean) throws Exception {
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), INSERT_MEDICAL_DETAIL_SQL, createMedicalDetailParams(bean));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicalInfo"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 診療明細のUPDATE
	 */
	private void executeUpdateMedicalDetail(MedicalDetailBean bean) throws Exception {
		ArrayList<Object> all = createMedicalDetailParams(bean);
		// Same slicing as executeUpdateMedical: of the 24 values for MEDICAL_DETAIL_COLUMNS, 22 go
		// to SET and id and targetContractNo are re-added for WHERE, giving 24 parameters for 24
		// placeholders.
		ArrayList<Object> mParams = new ArrayList<Object>(all.subList(1, all.size() - 1));
		mParams.add(bean.getId());
		mParams.add(bean.getTargetContractNo());
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), UPDATE_MEDICAL_DETAIL_SQL, mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicalInfo"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 診療のパラメータ作成（MEDICAL_COLUMNSの順）
	 */
	private ArrayList<Object> createMedicalParams(MedicalBean bean) {
		// The order of these adds must match MEDICAL_COLUMNS entry by entry; adding or moving a
		// column means changing both places, or values land in the wrong columns or the
		// placeholder count no longer matches.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(bean.getId());
		params.add(bean.getAnimalId());
		params.add(bean.getReceptInfoId());
		params.add(bean.getReceiptNo());
		// Date properties go through toSqlDate so the driver receives java.sql.Date and null stays
		// null; which overload runs depends on the getter's declared return type.
		params.add(toSqlDate(bean.getMedicalDate()));
		params.add(bean.getMedicalTime());
		params.add(bean.getDiagnosisClassId1());
		params.add(bean.getDiagnosisClass1());
		params.add(bean.getDiagnosisNameId1());
		params.add(bean.getDiagnosisName1());
		params.add(bean.getInterim1());
		params.add(bean.getDiagnosisClassId2());
		params.add(bean.getDiagnosisClass2());
		params.add(bean.getDiagnosisNameId2());
		params.add(bean.getDiagnosisName2());
		params.add(bean.getInterim2());
		params.add(bean.getKeeperDiscount());
		params.add(bean.getReduction());
		params.add(bean.getContract());
		params.add(bean.getContractName());
		params.add(bean.getRatio());
		params.add(bean.getVisitLimitCredit());
		params.add(bean.getStayLimitCredit());
		params.add(bean.getOperationLimitCredit());
		params.add(bean.getCoverage());
		params.add(bean.getNotCoveredPrevention());
		params.add(bean.getNotCoveredBirthControl());
		params.add(bean.getNotCoveredDailyCare());
		params.add(bean.getNotCoveredBirth());
		params.add(bean.getNotCoveredHernia());
		params.add(bean.getNotCoveredBeauty());
		params.add(bean.getNotCoveredNonDrag());
		params.add(bean.getNotCoveredOther());
		params.add(bean.getNotCoveredOtherDetail());
		params.add(toSqlDate(bean.getStartDate()));
		params.add(toSqlDate(bean.getEndDate()));
		params.add(bean.getVisit());
		params.add(bean.getOperation());
		params.add(bean.getStay());
		params.add(bean.getStayCount());
		params.add(bean.getPolicyNumberAnicom());
		params.add(bean.getApprovalNumberAnicom());
		params.add(bean.getExemptionFlag());
		params.add(bean.getDiseaseDateAnicom());
		params.add(toSqlDate(bean.getVisitDateAnicom()));
		params.add(toSqlDate(bean.getOperationDateAnicom()));
		params.add(toSqlDate(bean.getStayDateAnicom()));
		params.add(toSqlDate(bean.getDischargeDateAnicom()));
		params.add(bean.getInsuranceStatus());
		params.add(bean.getDiscountAmount());
		params.add(bean.getSubtotal());
		params.add(bean.getSubtotalRound());
		params.add(bean.getTax());
		params.add(bean.getInsuranceTargetPrice());
		params.add(bean.getInsuranceAmount());
		params.add(bean.getCharge());
		params.add(bean.getChargeRound());
		params.add(bean.getDepositOffset());
		params.add(bean.getRv1Id());
		params.add(bean.getRv1MedicalItemId());
		params.add(bean.getRv1());
		params.add(bean.getRv1Price());
		params.add(bean.getRv1Payment());
		params.add(bean.getRv1Enable());
		params.add(bean.getRv2Id());
		params.add(bean.getRv2MedicalItemId());
		params.add(bean.getRv2());
		params.add(bean.getRv2Price());
		params.add(bean.getRv2Payment());
		params.add(bean.getRv2Enable());
		params.add(bean.getTaxIncluded());
		params.add(toSqlDate(bean.getDepositDate()));
		params.add(bean.getDepositCash());
		params.add(bean.getDepositCard());
		params.add(bean.getDepositNow());
		params.add(bean.getDepositKind());
		params.add(bean.getDepositAnimalUnit());
		params.add(bean.getDepositReturnWay());
		params.add(bean.getMemo());
		params.add(bean.getChargedFlag());
		params.add(bean.getReceiptType());
		params.add(bean.getEditStatus());
		// sendLastDate, createdAt and updatedAt go through toTimestamp so the time of day is kept.
		params.add(toTimestamp(bean.getSendLastDate()));
		params.add(bean.getReceptId());
		params.add(bean.getCurrentDoctorId());
		params.add(bean.getIssuerId());
		params.add(bean.getDepositGift());
		params.add(bean.getDepositLoan());
		params.add(bean.getDepositElectronicMoney());
		params.add(bean.getDepositPetInsuranceOther());
		params.add(bean.getDepositAnicomBaby());
		params.add(bean.getDepositGiftAdjustment());
		params.add(bean.getOriginalReceiptNo());
		params.add(bean.getChargeExclusionFlag());
		params.add(bean.getPrintedFlag());
		params.add(bean.getRoundDiscountFlag());
		params.add(bean.getDepositTransfer());
		params.add(bean.getDepositOther());
		params.add(bean.getPaymentMethodNameOther());
		params.add(bean.getInvoiceRegistrationNo());
		params.add(bean.getDeleteFlag());
		params.add(bean.getCreatedBy());
		params.add(bean.getUpdatedBy());
		params.add(toTimestamp(bean.getCreatedAt()));
		params.add(toTimestamp(bean.getUpdatedAt()));
		params.add(bean.getAppKind());
		params.add(bean.getAppVersion());
		params.add(bean.getContractNo());
		params.add(bean.getTargetContractNo());
		return params;
	}

	/**
	 * 診療明細のパラメータ作成（MEDICAL_DETAIL_COLUMNSの順）
	 */
	private ArrayList<Object> createMedicalDetailParams(MedicalDetailBean bean) {
		// Must stay in MEDICAL_DETAIL_COLUMNS order, 24 values from id to targetContractNo.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(bean.getId());
		params.add(bean.getMedicalId());
		params.add(bean.getMedicalItemId());
		params.add(bean.getItemNo());
		params.add(bean.getItem());
		params.add(bean.getDiscountTarget());
		params.add(bean.getMedicalClassId());
		params.add(bean.getMedicalClass());
		params.add(bean.getPreventionId());
		params.add(bean.getPrevention());
		params.add(bean.getTarget());
		params.add(bean.getTaxable());
		params.add(bean.getPrice());
		params.add(bean.getCount());
		params.add(bean.getTotal());
		params.add(bean.getDiscount());
		params.add(bean.getReflectTotalDiscount());
		params.add(bean.getDisplayOrder());
		params.add(bean.getDeleteFlag());
		params.add(bean.getCreatedBy());
		params.add(bean.getUpdatedBy());
		params.add(toTimestamp(bean.getCreatedAt()));
		params.add(toTimestamp(bean.getUpdatedAt()));
		params.add(bean.getTargetContractNo());
		return params;
	}

	/**
	 * java.util.Dateをjava.sql.Dateに変換する（nullはnull）
	 */
	private java.sql.Date toSqlDate(Date date) {
		// Keeps null so nullable date columns are written as NULL.
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	/**
	 * java.util.DateをTimestampに変換する（nullはnull）
	 */
	private Timestamp toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/**
	 * 金額の取得（NULLは0）
	 */
	private BigDecimal getAmount(ResultSet res, String column) throws SQLException {
		// Used for amount columns so a NULL amount becomes zero in the bean and sums need no null
		// checks.
		BigDecimal value = res.getBigDecimal(column);
		return value == null ? new BigDecimal(0) : value;
	}

	/**
	 * 検索結果の1行から診療Beanを作成する
	 */
	private MedicalBean createMedicalBean(ResultSet res) throws SQLException {
		// Integer columns are read with getInt, which returns 0 for SQL NULL, so a NULL
		// medicalTime, for example, becomes 0 and cannot be told apart from a stored 0.
		MedicalBean bean = new MedicalBean();
		bean.setId(res.getString("id"));
		bean.setAnimalId(res.getString("animalId"));
		bean.setReceptInfoId(res.getString("receptInfoId"));
		bean.setReceiptNo(res.getString("receiptNo"));
		bean.setMedicalDate(res.getDate("medicalDate"));
		bean.setMedicalTime(res.getInt("medicalTime"));
		bean.setDiagnosisClassId1(res.getInt("diagnosisClassId1"));
		bean.setDiagnosisClass1(res.getString("diagnosisClass1"));
		bean.setDiagnosisNameId1(res.getInt("diagnosisNameId1"));
		bean.setDiagnosisName1(res.getString("diagnosisName1"));
		bean.setInterim1(res.getInt("interim1"));
		bean.setDiagnosisClassId2(res.getInt("diagnosisClassId2"));
		bean.setDiagnosisClass2(res.getString("diagnosisClass2"));
		bean.setDiagnosisNameId2(res.getInt("diagnosisNameId2"));
		bean.setDiagnosisName2(res.getString("diagnosisName2"));
		bean.setInterim2(res.getInt("interim2"));
		bean.setKeeperDiscount(getAmount(res, "keeperDiscount"));
		bean.setReduction(getAmount(res, "reduction"));
		bean.setContract(res.getString("contract"));
		bean.setContractName(res.getString("contractName"));
		bean.setRatio(getAmount(res, "ratio"));
		bean.setVisitLimitCredit(getAmount(res, "visitLimitCredit"));
		bean.setStayLimitCredit(getAmount(res, "stayLimitCredit"));
		bean.setOperationLimitCredit(getAmount(res, "operationLimitCredit"));
		bean.setCoverage(res.getInt("coverage"));
		bean.setNotCoveredPrevention(res.getInt("notCoveredPrevention"));
		bean.setNotCoveredBirthControl(res.getInt("notCoveredBirthControl"));
		bean.setNotCoveredDailyCare(res.getInt("notCoveredDailyCare"));
		bean.setNotCoveredBirth(res.getInt("notCoveredBirth"));
		bean.setNotCoveredHernia(res.getInt("notCoveredHernia"));
		bean.setNotCoveredBeauty(res.getInt("notCoveredBeauty"));
		bean.setNotCoveredNonDrag(res.getInt("notCoveredNonDrag"));
		bean.setNotCoveredOther(res.getInt("notCoveredOther"));
		bean.setNotCoveredOtherDetail(res.getString("notCoveredOtherDetail"));
		bean.setStartDate(res.getDate("startDate"));
		bean.setEndDate(res.getDate("endDate"));
		bean.setVisit(res.getInt("visit"));
		bean.setOperation(res.getInt("operation"));
		bean.setStay(res.getInt("stay"));
		bean.setStayCount(res.getInt("stayCount"));
		bean.setPolicyNumberAnicom(res.getString("policyNumberAnicom"));
		bean.setApprovalNumberAnicom(res.getString("approvalNumberAnicom"));
		bean.setExemptionFlag(res.getInt("exemptionFlag"));
		bean.setDiseaseDateAnicom(res.getString("diseaseDateAnicom"));
		bean.setVisitDateAnicom(res.getDate("visitDateAnicom"));
		bean.setOperationDateAnicom(res.getDate("operationDateAnicom"));
		bean.setStayDateAnicom(res.getDate("stayDateAnicom"));
		bean.setDischargeDateAnicom(res.getDate("dischargeDateAnicom"));
		bean.setInsuranceStatus(res.getInt("insuranceStatus"));
		bean.setDiscountAmount(getAmount(res, "discountAmount"));
		bean.setSubtotal(getAmount(res, "subtotal"));
		bean.setSubtotalRound(getAmount(res, "subtotalRound"));
		bean.setTax(getAmount(res, "tax"));
		bean.setInsuranceTargetPrice(getAmount(res, "insuranceTargetPrice"));
		bean.setInsuranceAmount(getAmount(res, "insuranceAmount"));
		bean.setCharge(getAmount(res, "charge"));
		bean.setChargeRound(getAmount(res, "chargeRound"));
		bean.setDepositOffset(res.getInt("depositOffset"));
		bean.setRv1Id(res.getString("rv1Id"));
		bean.setRv1MedicalItemId(res.getString("rv1MedicalItemId"));
		bean.setRv1(res.getString("rv1"));
		bean.setRv1Price(getAmount(res, "rv1Price"));
		bean.setRv1Payment(res.getInt("rv1Payment"));
		bean.setRv1Enable(res.getInt("rv1Enable"));
		bean.setRv2Id(res.getString("rv2Id"));
		bean.setRv2MedicalItemId(res.getString("rv2MedicalItemId"));
		bean.setRv2(res.getString("rv2"));
		bean.setRv2Price(getAmount(res, "rv2Price"));
		bean.setRv2Payment(res.getInt("rv2Payment"));
		bean.setRv2Enable(res.getInt("rv2Enable"));
		bean.setTaxIncluded(res.getInt("taxIncluded"));
		bean.setDepositDate(res.getDate("depositDate"));
		bean.setDepositCash(getAmount(res, "depositCash"));
		bean.setDepositCard(getAmount(res, "depositCard"));
		bean.setDepositNow(getAmount(res, "depositNow"));
		bean.setDepositKind(res.getInt("depositKind"));
		bean.setDepositAnimalUnit(getAmount(res, "depositAnimalUnit"));
		bean.setDepositReturnWay(res.getInt("depositReturnWay"));
		bean.setMemo(res.getString("memo"));
		bean.setChargedFlag(res.getInt("chargedFlag"));
		bean.setReceiptType(res.getInt("receiptType"));
		bean.setEditStatus(res.getInt("editStatus"));
		bean.setSendLastDate(res.getTimestamp("sendLastDate"));
		bean.setReceptId(res.getString("receptId"));
		bean.setCurrentDoctorId(res.getString("currentDoctorId"));
		bean.setIssuerId(res.getString("issuerId"));
		bean.setDepositGift(getAmount(res, "depositGift"));
		bean.setDepositLoan(getAmount(res, "depositLoan"));
		bean.setDepositElectronicMoney(getAmount(res, "depositElectronicMoney"));
		bean.setDepositPetInsuranceOther(getAmount(res, "depositPetInsuranceOther"));
		bean.setDepositAnicomBaby(getAmount(res, "depositAnicomBaby"));
		bean.setDepositGiftAdjustment(getAmount(res, "depositGiftAdjustment"));
		bean.setOriginalReceiptNo(res.getString("originalReceiptNo"));
		bean.setChargeExclusionFlag(res.getInt("chargeExclusionFlag"));
		bean.setPrintedFlag(res.getInt("printedFlag"));
		bean.setRoundDiscountFlag(res.getInt("roundDiscountFlag"));
		bean.setDepositTransfer(getAmount(res, "depositTransfer"));
		bean.setDepositOther(getAmount(res, "depositOther"));
		bean.setPaymentMethodNameOther(res.getString("paymentMethodNameOther"));
		bean.setInvoiceRegistrationNo(res.getString("invoiceRegistrationNo"));
		bean.setDeleteFlag(res.getInt("deleteFlag"));
		bean.setCreatedBy(res.getString("createdBy"));
		bean.setUpdatedBy(res.getString("updatedBy"));
		bean.setCreatedAt(res.getTimestamp("createdAt"));
		bean.setUpdatedAt(res.getTimestamp("updatedAt"));
		bean.setAppKind(res.getInt("appKind"));
		bean.setAppVersion(res.getString("appVersion"));
		bean.setContractNo(res.getString("contractNo"));
		bean.setTargetContractNo(res.getString("targetContractNo"));
		return bean;
	}

	/**
	 * 検索結果の1行から診療明細Beanを作成する
	 */
	private MedicalDetailBean createMedicalDetailBean(ResultSet res) throws SQLException {
		// Same rules as createMedicalBean: getInt turns NULL into 0 and amounts go through
		// getAmount.
		MedicalDetailBean bean = new MedicalDetailBean();
		bean.setId(res.getString("id"));
		bean.setMedicalId(res.getString("medicalId"));
		bean.setMedicalItemId(res.getString("medicalItemId"));
		bean.setItemNo(res.getString("itemNo"));
		bean.setItem(res.getString("item"));
		bean.setDiscountTarget(res.getInt("discountTarget"));
		bean.setMedicalClassId(res.getInt("medicalClassId"));
		bean.setMedicalClass(res.getString("medicalClass"));
		bean.setPreventionId(res.getInt("preventionId"));
		bean.setPrevention(res.getString("prevention"));
		bean.setTarget(res.getInt("target"));
		bean.setTaxable(res.getInt("taxable"));
		bean.setPrice(getAmount(res, "price"));
		bean.setCount(getAmount(res, "count"));
		bean.setTotal(getAmount(res, "total"));
		bean.setDiscount(getAmount(res, "discount"));
		bean.setReflectTotalDiscount(getAmount(res, "reflectTotalDiscount"));
		bean.setDisplayOrder(res.getInt("displayOrder"));
		bean.setDeleteFlag(res.getInt("deleteFlag"));
		bean.setCreatedBy(res.getString("createdBy"));
		bean.setUpdatedBy(res.getString("updatedBy"));
		bean.setCreatedAt(res.getTimestamp("createdAt"));
		bean.setUpdatedAt(res.getTimestamp("updatedAt"));
		bean.setTargetContractNo(res.getString("targetContractNo"));
		return bean;
	}

	// ------------------------------------------------------------------
	// PCS
	// ------------------------------------------------------------------

	/**
	 * PCSから診療データを取得する
	 * @param id 診療ID
	 * @param targetContractNo 対象契約番号（空の場合はログイン病院）
	 * @return 診療データ
	 * @throws ApiException
	 */
	public JSONObject getPcs(String id, String targetContractNo) throws ApiException {
		// An empty contract number uses the overload without a contract, per the javadoc the login
		// hospital; otherwise the given contract's cell is read.
		if (CommonUtil.strIsEmpty(targetContractNo)) {
			return KikiApplication.KikiDao.getODataToHospitalCell(ENTITY_SET_NAME, id);
		}
		return KikiApplication.KikiDao.getODataToHospitalCell(targetContractNo, ENTITY_SET_NAME, id);
	}

	/**
	 * 診療及び診療明細データ（新規）をPCSに登録する。伝票番号が未設定の場合は採番する。
	 * 明細には新しいIDを振り、診療IDで紐づける。
	 * @param medicalBean 診療データ
	 * @param medicalDetailList 診療明細データ
	 * @return "medical"に登録結果（__id、receiptNo、__metadataを含む）を持つJSON
	 * @throws Exception
	 */
	public JSONObject registMedicalInfoToPcs(MedicalBean medicalBean, ArrayList<MedicalDetailBean> medicalDetailList) throws Exception {

		// One timestamp serves the record and all its lines, so they carry identical creation and
		// update times.
		Timestamp currentTime = new Timestamp(new Date().getTime());

		// 登録に必要な情報
		medicalBean.setDeleteFlag(0);
		// Each call writes a new remote record: creator, creation time, app kind, version and
		// contractNo are overwritten even when the bean already held values.
		medicalBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		medicalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		medicalBean.setCreatedAt(currentTime);
		medicalBean.setUpdatedMetaData(currentTime);
		medicalBean.setAppKind(CommonDefineConst.AppKind);
		medicalBean.setAppVersion(KikiApplication.getVersion());
		medicalBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
		if (CommonUtil.strIsEmpty(medicalBean.getTargetContractNo())) {
			medicalBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		}
		// An existing id is kept, so the remote entity key equals any id the caller already uses.
		if (CommonUtil.strIsEmpty(medicalBean.getId())) {
			medicalBean.setId(UUID.randomUUID().toString());
		}
		// 伝票番号の採番（サーバ年 + ハイフン + 採番値）
		if (CommonUtil.strIsEmpty(medicalBean.getReceiptNo())) {
			// The number is read with getMaxNumber and stored back with updateNumbering before the
			// record is posted. The result is the server year, the Common_HalfHyphen message and
			// the number, the shape isBeforeReceiptNo splits.
			NumberingModel receiptNumberingModel = new NumberingModel(NumberingModel.PCS_KEY_VALUE_RECEIPT);
			String receiptNo = receiptNumberingModel.getMaxNumber();
			receiptNumberingModel.updateNumbering(receiptNo);
			medicalBean.setReceiptNo(receiptNumberingModel.getServerYear() + KikiApplication.Message.getMessage("Common_HalfHyphen") + receiptNo);
		}

		JSONObject medicalJson = this.joinToJson(medicalBean);
		// The bean's id is sent as "__id" so the remote entity gets the same key.
		medicalJson.put("__id", medicalBean.getId());
		JSONArray medicalDetailJsonList = new JSONArray();
		for (MedicalDetailBean bean : medicalDetailList) {
			// Every line gets a fresh UUID here, even one that had an id, and is tied to the
			// record by medicalId and contract number before conversion.
			bean.setId(UUID.randomUUID().toString());
			bean.setMedicalId(medicalBean.getId());
			bean.setTargetContractNo(medicalBean.getTargetContractNo());
			bean.setDeleteFlag(0);
			bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
			bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
			bean.setCreatedAt(currentTime);
			bean.setUpdatedMetaData(currentTime);
			medicalDetailJsonList.add(createDetailJson(bean));
		}
		// The lines travel embedded under medical_detail in the same POST, the key update() reads
		// back.
		medicalJson.put(DETAIL_JSON_KEY, medicalDetailJsonList);

		// After the POST the hospital cell's last-modified ETag is refreshed asynchronously.
		JSONObject result = KikiApplication.KikiDao.postODataToHospitalCell(ENTITY_SET_NAME, medicalJson);

		//CellSync
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();

		// A null or partial response is completed from the bean, so callers can always read __id
		// and receiptNo under the "medical" key.
		if (result == null) {
			result = new JSONObject();
		}
		if (result.get("__id") == null) {
			result.put("__id", medicalBean.getId());
		}
		if (result.get("receiptNo") == null) {
			result.put("receiptNo", medicalBean.getReceiptNo());
		}
		JSONObject resultJson = new JSONObject();
		resultJson.put("medical", result);
		return resultJson;
	}

	/**
	 * 明細のJSONを作成する（明細IDは"medicalId"キーで送る）
	 */
	private JSONObject createDetailJson(MedicalDetailBean bean) {
		// appKind, appVersion, contractNo and "__id" are removed, then the line's own id is put
		// under "medicalId", replacing the parent link the bean held. getDetailIdFromJson reverses
		// this on read, and the parent comes from the enclosing record.
		JSONObject detailJson = this.joinToJson(bean);
		detailJson.remove("appKind");
		detailJson.remove("appVersion");
		detailJson.remove("contractNo");
		detailJson.remove("__id");
		detailJson.put("medicalId", bean.getId());
		return detailJson;
	}

	/**
	 * PCSの診療を論理削除する
	 * @param id 診療ID
	 * @param rivision 楽観排他のためのETAG
	 * @return 新しいETAG
	 * @throws ApiException
	 */
	public String deletePCSMedicalInfo(String id, String rivision) throws ApiException {
		JSONObject mergeJson = new JSONObject();
		// The delete is logical: a merge that sets deleteFlag to 1, with "__id" also in the body.
		mergeJson.put("__id", id);
		mergeJson.put("deleteFlag", 1);
		return patchMedical(id, mergeJson, rivision, "Log_FailUpdateMedicalInfo");
	}

	/**
	 * PCSの診療の印刷済フラグを更新する
	 * @param id 診療ID
	 * @param printedFlag 印刷済フラグ
	 * @param rivision 楽観排他のためのETAG
	 * @return 新しいETAG
	 * @throws ApiException
	 */
	public String updatePCSMedicalInfoPrintedFlag(String id, int printedFlag, String rivision) throws ApiException {
		JSONObject mergeJson = new JSONObject();
		// Only printedFlag plus the common fields added by patchMedical are sent.
		mergeJson.put("printedFlag", printedFlag);
		return patchMedical(id, mergeJson, rivision, "Log_FailUpdateMedicalInfo");
	}

	/**
	 * PCSの診療の請求フラグと最終送信日時を更新する
	 * @param id 診療ID
	 * @param rivision 楽観排他のためのETAG（"*"は無条件）
	 * @param chargedFlag 請求フラグ
	 * @return 新しいETAG
	 * @throws ApiException
	 */
	public String updatePCSMedicalInfoChargeFlag(String id, String rivision, int chargedFlag) throws ApiException {
		JSONObject mergeJson = new JSONObject();
		mergeJson.put("chargedFlag", chargedFlag);
		// sendLastDate is formatted with the Common_Timestamp_Pcs_Format pattern, like updatedAt
		// in patchMedical.
		mergeJson.put("sendLastDate", CommonUtil.convertDateToFormattedString(new Timestamp(new Date().getTime()),
				KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		return patchMedical(id, mergeJson, rivision, "Log_FailUpdateMedicalInfo");
	}

	/**
	 * PCSの自院の診療の指定項目を更新する（更新者等の共通項目も付ける）
	 */
	private String patchMedical(String id, JSONObject mergeJson, String rivision, String logKey) throws ApiException {
		// mergeJson is changed in place: the audit fields are added to the caller's object. The
		// revision goes to patchOData as the ETag for optimistic locking, and the returned ETag is
		// the one to use for the next change.
		mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
		mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Timestamp(new Date().getTime()),
				KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		mergeJson.put("appKind", CommonDefineConst.AppKind);
		mergeJson.put("appVersion", KikiApplication.getVersion());
		mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		String etag;
		try {
			// The ETag refresh runs only after a successful patch; an ApiException skips it and is
			// logged and rethrown.
			etag = KikiApplication.KikiDao.patchOData(KikiApplication.getAuthInfo(), ENTITY_SET_NAME, id, mergeJson, rivision);
			//CellSync
			KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(logKey), e.getMessage(), e);
			throw e;
		}
		return etag;
	}

	/**
	 * PCSに赤伝が登録済みか確認し、その診療IDを取得する
	 * @param medicalId 原伝票の診療ID
	 * @return 赤伝の診療ID（未登録の場合はnull）
	 * @throws ApiException
	 */
	public String getPcsRedSlipId(String medicalId) throws ApiException {
		// Mirrors getRedSlipId against the remote set: originalReceiptNo is compared with the
		// original record's id. Only one match is requested (top 1, skip 0) with no order, so with
		// several red slips the service decides which comes back.
		String filter = "originalReceiptNo eq '" + escapeFilterValue(medicalId) + "' and receiptType eq 2 and deleteFlag eq 0";
		JSONArray list = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), ENTITY_SET_NAME, filter, 1, 0, null);
		if (list == null || list.isEmpty()) {
			return null;
		}
		// A match without "__id" also yields null.
		Object id = ((JSONObject) list.get(0)).get("__id");
		return id == null ? null : id.toString();
	}

	/**
	 * PCSから受付に紐づく会計対象の診療の伝票番号と印刷済フラグを取得する
	 * @param receptInfoId 受付ID
	 * @param deleteFlag 削除フラグ
	 * @return [0]伝票番号、[1]印刷済フラグ のリスト
	 * @throws ApiException
	 */
	public ArrayList<String[]> getPcsMedicalByReceptInfoId(String receptInfoId, int deleteFlag) throws ApiException {
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		for (Object obj : getPcsMedicalListByReceptInfoId(receptInfoId, deleteFlag)) {
			JSONObject json = (JSONObject) obj;
			Object receiptNo = json.get("receiptNo");
			Object printedFlag = json.get("printedFlag");
			// printedFlag goes through BigDecimal so numeric values such as 1 or 1.0 both give
			// "1"; a missing flag gives "0" and a missing receipt number gives "".
			resultList.add(new String[] {
					receiptNo == null ? "" : receiptNo.toString(),
					printedFlag == null ? "0" : String.valueOf(new BigDecimal(printedFlag.toString()).intValue())
			});
		}
		return resultList;
	}

	/**
	 * PCSから受付に紐づく会計対象の診療IDを取得する
	 * @param receptInfoId 受付ID
	 * @param deleteFlag 削除フラグ
	 * @return 診療IDリスト
	 * @throws ApiException
	 */
	public ArrayList<String> getPcsMedicalIdByReceptInfoId(String receptInfoId, int deleteFlag) throws ApiException {
		ArrayList<String> resultList = new ArrayList<String>();
		for (Object obj : getPcsMedicalListByReceptInfoId(receptInfoId, deleteFlag)) {
			// Entries without "__id" are skipped, so the list can be shorter than the remote
			// result.
			Object id = ((JSONObject) obj).get("__id");
			if (id != null) {
				resultList.add(id.toString());
			}
		}
		return resultList;
	}

	/**
	 * PCSから受付に紐づく有効な診療（通常伝票または再請求伝票）を1件取得する
	 * @param receptInfoId 受付ID
	 * @return 診療（存在しない場合はnull）
	 * @throws ApiException
	 */
	public JSONObject getPcsMedicalByReceptInfoIdOneRow(String receptInfoId) throws ApiException {
		// Only the most recently updated match is returned, via "__updated desc" with top 1.
		String filter = "receptInfoId eq '" + escapeFilterValue(receptInfoId) + "' and deleteFlag eq 0 and (receiptType eq 0 or receiptType eq 3)";
		JSONArray list = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), ENTITY_SET_NAME, filter, 1, 0, "__updated desc");
		if (list == null || list.isEmpty()) {
			return null;
		}
		return (JSONObject) list.get(0);
	}

	/**
	 * PCSから受付に紐づく会計対象の診療（通常伝票または再請求伝票。赤伝と赤伝の原伝票は除く）を取得する
	 */
	private JSONArray getPcsMedicalListByReceptInfoId(String receptInfoId, int deleteFlag) throws ApiException {
		// deleteFlag is an int and goes into the filter unquoted, while receptInfoId is quoted and
		// escaped. Results are sorted by "__updated" ascending, and a null response becomes an
		// empty array so callers can iterate without a check.
		String filter = "receptInfoId eq '" + escapeFilterValue(receptInfoId) + "' and deleteFlag eq " + deleteFlag
				+ " and (receiptType eq 0 or receiptType eq 3)";
		JSONArray list = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), ENTITY_SET_NAME, filter, 0, 0, "__updated");
		return list == null ? new JSONArray() : list;
	}

	/**
	 * フィルタ文字列内のシングルクォートをエスケープする
	 */
	private String escapeFilterValue(String value) {
		// Doubles each single quote, the OData string-literal escape, so a'b becomes a''b; a null
		// value becomes the text "null" through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * PCSの明細とローカルDBの明細が一致するか検証する
	 * @param pcsMedicalDetail PCSの明細（medical_detail）
	 * @param dbMedicalDetailList ローカルDBの明細
	 * @throws KikiVerifyException 一致しない場合
	 */
	public void verifyMedicalDetail(JSONArray pcsMedicalDetail, List<MedicalDetailBean> dbMedicalDetailList) throws KikiVerifyException {
		// Local lines are indexed by id, and the parent id for getDetailIdFromJson is taken from
		// the last line's medicalId, which assumes all lines belong to one record; an empty list
		// leaves it null.
		HashMap<String, MedicalDetailBean> dbMap = new HashMap<String, MedicalDetailBean>();
		String parentId = null;
		for (MedicalDetailBean bean : dbMedicalDetailList) {
			dbMap.put(bean.getId(), bean);
			parentId = bean.getMedicalId();
		}

		int pcsCount = 0;
		if (pcsMedicalDetail != null) {
			for (Object obj : pcsMedicalDetail) {
				JSONObject json = (JSONObject) obj;
				// A remote line whose id cannot be recovered gets "", which is not in the map, so
				// verification fails for it.
				String id = getDetailIdFromJson(json, parentId);
				MedicalDetailBean dbBean = dbMap.get(id);
				if (dbBean == null) {
					throw new KikiVerifyException("medical_detail not in DB: " + id);
				}
				// Counts matched lines so that local lines absent from the remote array are caught
				// by the size check below; a null remote array counts as zero lines.
				pcsCount++;
				verifyValue(id, "medicalItemId", json.get("medicalItemId"), dbBean.getMedicalItemId());
				verifyValue(id, "item", json.get("item"), dbBean.getItem());
				verifyAmount(id, "price", json.get("price"), dbBean.getPrice());
				verifyAmount(id, "count", json.get("count"), dbBean.getCount());
				verifyAmount(id, "total", json.get("total"), dbBean.getTotal());
				verifyAmount(id, "discount", json.get("discount"), dbBean.getDiscount());
				verifyAmount(id, "reflectTotalDiscount", json.get("reflectTotalDiscount"), dbBean.getReflectTotalDiscount());
				// deleteFlag is compared as a number, so a remote 1 or "1" matches a local flag of
				// 1. Fields not listed here are not compared.
				verifyAmount(id, "deleteFlag", json.get("deleteFlag"), BigDecimal.valueOf(dbBean.getDeleteFlag()));
			}
		}
		if (pcsCount != dbMedicalDetailList.size()) {
			throw new KikiVerifyException("medical_detail count differs: pcs=" + pcsCount + " db=" + dbMedicalDetailList.size());
		}
	}

	/**
	 * 文字列項目の検証（nullと空文字は同じとみなす）
	 */
	private void verifyValue(String id, String name, Object pcsValue, String dbValue) throws KikiVerifyException {
		// null and "" are treated as equal on both sides, so a missing remote value matches an
		// empty or null local value.
		String pcs = pcsValue == null ? "" : pcsValue.toString();
		String db = dbValue == null ? "" : dbValue;
		if (!pcs.equals(db)) {
			throw new KikiVerifyException("medical_detail " + id + " " + name + " differs: pcs=" + pcs + " db=" + db);
		}
	}

	/**
	 * 数値項目の検証（nullは0とみなし、スケールの違いは無視する）
	 */
	private void verifyAmount(String id, String name, Object pcsValue, BigDecimal dbValue) throws KikiVerifyException {
		BigDecimal pcs;
		try {
			// A missing or empty remote value counts as zero, and compareTo ignores scale, so
			// "100.00" equals 100. Text that is not a number throws KikiVerifyException with the
			// NumberFormatException as cause.
			pcs = (pcsValue == null || pcsValue.toString().isEmpty()) ? BigDecimal.ZERO : new BigDecimal(pcsValue.toString());
		} catch (NumberFormatException e) {
			throw new KikiVerifyException("medical_detail " + id + " " + name + " is not a number: " + pcsValue, e);
		}
		BigDecimal db = dbValue == null ? BigDecimal.ZERO : dbValue;
		if (pcs.compareTo(db) != 0) {
			throw new KikiVerifyException("medical_detail " + id + " " + name + " differs: pcs=" + pcs + " db=" + db);
		}
	}

	// ------------------------------------------------------------------
	// 小数点カラムの範囲チェック
	// ------------------------------------------------------------------

	/**
	 * 診療の小数点カラムに登録するデータが範囲外でないかチェック
	 * @param bean 診療データ
	 * @return 範囲外の値がある場合はtrue
	 */
	public static boolean checkDecimalSize(MedicalBean bean) {
		// Stops at the first field that CommonUtil.checkDecimalSize reports as out of range; only
		// the amount fields listed here are checked.
		return CommonUtil.checkDecimalSize(bean.getKeeperDiscount())
				|| CommonUtil.checkDecimalSize(bean.getReduction())
				|| CommonUtil.checkDecimalSize(bean.getVisitLimitCredit())
				|| CommonUtil.checkDecimalSize(bean.getStayLimitCredit())
				|| CommonUtil.checkDecimalSize(bean.getOperationLimitCredit())
				|| CommonUtil.checkDecimalSize(bean.getDiscountAmount())
				|| CommonUtil.checkDecimalSize(bean.getSubtotal())
				|| CommonUtil.checkDecimalSize(bean.getSubtotalRound())
				|| CommonUtil.checkDecimalSize(bean.getTax())
				|| CommonUtil.checkDecimalSize(bean.getInsuranceTargetPrice())
				|| CommonUtil.checkDecimalSize(bean.getInsuranceAmount())
				|| CommonUtil.checkDecimalSize(bean.getCharge())
				|| CommonUtil.checkDecimalSize(bean.getChargeRound())
				|| CommonUtil.checkDecimalSize(bean.getRv1Price())
				|| CommonUtil.checkDecimalSize(bean.getRv2Price())
				|| CommonUtil.checkDecimalSize(bean.getDepositCash())
				|| CommonUtil.checkDecimalSize(bean.getDepositCard())
				|| CommonUtil.checkDecimalSize(bean.getDepositNow())
				|| CommonUtil.checkDecimalSize(bean.getDepositAnimalUnit())
				|| CommonUtil.checkDecimalSize(bean.getDepositTransfer())
				|| CommonUtil.checkDecimalSize(bean.getDepositOther());
	}

	/**
	 * 診療明細の小数点カラムに登録するデータが範囲外でないかチェック
	 * @param list 診療明細データ
	 * @return 範囲外の値がある場合はtrue
	 */
	public static boolean checkDecimalSize(ArrayList<MedicalDetailBean> list) {
		// Returns true at the first line with any out-of-range value; an empty list returns false.
		for (MedicalDetailBean bean : list) {
			if (CommonUtil.checkDecimalSize(bean.getPrice())
					|| CommonUtil.checkDecimalSize(bean.getCount())
					|| CommonUtil.checkDecimalSize(bean.getTotal())
					|| CommonUtil.checkDecimalSize(bean.getDiscount())
					|| CommonUtil.checkDecimalSize(bean.getReflectTotalDiscount())) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------
	// カルテ（タブレット）からの取込
	// ------------------------------------------------------------------

	/**
	 * カルテの診断名から診療の診断情報を作成する。主病を優先して先頭2件を第一・第二診断とし、
	 * 第一診断の最初の症状詳記の日付を罹患時期(yyyyMMdd)とする。
	 * @param karteIdList カルテIDリスト
	 * @return 診断情報を設定した診療データ（診断名がない場合は診断名IDが0）
	 * @throws Exception
	 */
	public MedicalBean getMedicalByTabletKarteId(ArrayList<String> karteIdList) throws Exception {
		// diseaseDateAnicom starts as "", so the result holds an empty string rather than null
		// when no karte ids are given or no symptom date is found.
		MedicalBean medicalBean = new MedicalBean();
		medicalBean.setDiseaseDateAnicom("");
		if (karteIdList == null || karteIdList.isEmpty()) {
			return medicalBean;
		}

		ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
		// Actions selected by type "030" supply the diagnoses; their order in the returned list
		// decides which becomes the first and second diagnosis.
		List<ActionBean> diagnosisList = actionModel.getKarteActionByType(karteIdList, "030");
		int count = 0;
		for (ActionBean action : diagnosisList) {
			int nameId;
			// An action whose selectIndex is not an integer is skipped and does not use a
			// diagnosis slot.
			try {
				nameId = Integer.parseInt(action.getSelectIndex());
			} catch (NumberFormatException e) {
				continue;
			}
			String contractNo = CommonUtil.strIsEmpty(action.getTargetContractNo()) ? KikiApplication.LoginUser.getHospitalId() : action.getTargetContractNo();
			int classId = 0;
			String className = "";
			// The class is found through the name entry's parent item id; if the name is not in
			// the master, classId stays 0 and the class name stays empty.
			MasterItemBean nameBean = MasterModel.getMasterBean("diagnosisNameMedium", contractNo, nameId);
			if (nameBean != null) {
				classId = nameBean.getParentItemId();
				MasterItemBean classBean = MasterModel.getMasterBean("diagnosisClass", contractNo, classId);
				if (classBean != null) {
					className = classBean.getLabel();
				}
			}
			// Text typed in the karte wins; the master label is used only when that text is empty
			// and the name was found. If both are missing the name is the raw selectValue, which
			// may be null.
			String name = CommonUtil.strIsEmpty(action.getSelectValue()) && nameBean != null ? nameBean.getLabel() : action.getSelectValue();

			if (count == 0) {
				medicalBean.setDiagnosisClassId1(classId);
				medicalBean.setDiagnosisClass1(className);
				medicalBean.setDiagnosisNameId1(nameId);
				medicalBean.setDiagnosisName1(name);
				// Only the first diagnosis gets a disease date, formatted as yyyyMMdd from its
				// earliest symptom.
				Date firstSymptomDate = actionModel.getFirstSymptomDateById(karteIdList, action.getTargetContractNo(), action.getSelectIndex(), action.getDefinite());
				if (firstSymptomDate != null) {
					medicalBean.setDiseaseDateAnicom(new SimpleDateFormat("yyyyMMdd").format(firstSymptomDate));
				}
			} else {
				medicalBean.setDiagnosisClassId2(classId);
				medicalBean.setDiagnosisClass2(className);
				medicalBean.setDiagnosisNameId2(nameId);
				medicalBean.setDiagnosisName2(name);
			}
			count++;
			// Stops after two usable diagnoses; later ones are ignored.
			if (count >= 2) {
				break;
			}
		}
		return medicalBean;
	}

	/**
	 * カルテの行動・検査・予防から診療明細を作成する。診療項目マスタにない項目は取り込まず、
	 * それぞれの「取り込まなかった」リストに追加する。
	 * @param karteIdList カルテIDリスト
	 * @param insuranceStatus 保険の状態（保険対象の判定に使う）
	 * @param keeperId 飼い主ID（飼い主割引の設定に使う）
	 * @param targetDate 税区分の基準日（明細の金額は税抜のマスタ金額のまま取り込み、税は取込先の画面がこの日付で計算する）
	 * @param notTakingActionList 取り込まなかった行動
	 * @param notTakingExaminationList 取り込まなかった検査
	 * @param notTakingPreventiveList 取り込まなかった予防
	 * @return 診療明細リスト
	 * @throws Exception
	 */
	public ArrayList<MedicalDetailBean> getMedicalDetailByTabletKarteId(ArrayList<String> karteIdList, int insuranceStatus, String keeperId,
			Date targetDate, ArrayList<ActionBean> notTakingActionList, ArrayList<ExaminationBean> notTakingExaminationList,
			ArrayList<PreventiveBean> notTakingPreventiveList) throws Exception {

		// Null or empty karte ids give an empty list and add nothing to the not-taken lists.
		ArrayList<MedicalDetailBean> resultList = new ArrayList<MedicalDetailBean>();
		if (karteIdList == null || karteIdList.isEmpty()) {
			return resultList;
		}

		// 飼い主割引率
		BigDecimal keeperDiscount = null;
		// The keeper's discount value is the key into the discount master, and the rate found
		// there becomes keeperDiscount; no keeper or a value of 0 or less leaves it null, so no
		// line gets a discount.
		if (!CommonUtil.strIsEmpty(keeperId)) {
			KeeperModel keeperModel = new KeeperModel();
			KeeperBean keeperBean = keeperModel.getKeeperInfo(keeperId);
			if (keeperBean != null && keeperBean.getDiscount() > 0) {
				keeperDiscount = BigDecimal.valueOf(new DiscountMasterModel().getLabel(keeperBean.getDiscount(), KikiApplication.LoginUser.getHospitalId()).getDiscount());
			}
		}

		MedicalServiceItemModel itemModel = new MedicalServiceItemModel();

		// 行動（処方・処置・検査・食事・外注検査など）
		ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
		// displayOrder is the current list size, so lines are numbered 0, 1, 2 and so on across
		// actions, then examinations, then preventives; skipped items use no number.
		for (ActionBean action : actionModel.getReceptActionInTypesByKarteId(karteIdList)) {
			MedicalDetailBean detail = createDetailFromItem(itemModel, action.getTargetContractNo(), action.getSelectIndex(),
					action.getNum(), action.getPrice(), insuranceStatus, keeperDiscount, targetDate, resultList.size());
			// An item missing from the service item master goes into the caller's list instead of
			// being dropped silently.
			if (detail == null) {
				notTakingActionList.add(action);
			} else {
				resultList.add(detail);
			}
		}

		// 検査
		ExaminationModel examinationModel = new ExaminationModel(KikiApplication.getAuthInfo());
		for (ExaminationBean examination : examinationModel.getReceptExaminationByKarteId(karteIdList)) {
			MedicalDetailBean detail = createDetailFromItem(itemModel, examination.getTargetContractNo(), examination.getExaminationIndex(),
					examination.getNum(), examination.getPrice(), insuranceStatus, keeperDiscount, targetDate, resultList.size());
			if (detail == null) {
				notTakingExaminationList.add(examination);
			} else {
				resultList.add(detail);
			}
		}

		// 予防（1件に2項目まで）
		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		for (PreventiveBean preventive : preventiveModel.getReceptPreventiveByKarteId(karteIdList)) {
			boolean taken = false;
			boolean notTaken = false;
			// Each preventive record has up to two slots, each given as id, count and price text;
			// a slot with an empty id is skipped.
			String[][] items = {
				{preventive.getIndex1(), preventive.getNum1(), preventive.getPrice1()},
				{preventive.getIndex2(), preventive.getNum2(), preventive.getPrice2()},
			};
			for (String[] item : items) {
				if (CommonUtil.strIsEmpty(item[0])) {
					continue;
				}
				MedicalDetailBean detail = createDetailFromItem(itemModel, preventive.getTargetContractNo(), item[0],
						item[1], item[2], insuranceStatus, keeperDiscount, targetDate, resultList.size());
				if (detail == null) {
					notTaken = true;
				} else {
					resultList.add(detail);
					taken = true;
				}
			}
			// The record goes to the not-taken list if any slot failed or none was taken. Example:
			// slot 1 found and slot 2 missing from the master gives one detail line and also lists
			// the record; a record with both slots empty is listed too.
			if (notTaken || !taken) {
				notTakingPreventiveList.add(preventive);
			}
		}

		return resultList;
	}

	/**
	 * 診療項目マスタの項目から診療明細を作成する
	 * @return 診療明細（項目がマスタにない場合はnull）
	 */
	private MedicalDetailBean createDetailFromItem(MedicalServiceItemModel itemModel, String targetContractNo, String itemIdText,
			String countText, String priceText, int insuranceStatus, BigDecimal keeperDiscount, Date targetDate, int displayOrder) throws Exception {
		int itemId;
		try {
			// A null or non-numeric id returns null, which callers treat as not in the master.
			itemId = Integer.parseInt(itemIdText);
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
		String contractNo = CommonUtil.strIsEmpty(targetContractNo) ? KikiApplication.LoginUser.getHospitalId() : targetContractNo;
		// The item is looked up in the given contract or, when that is empty, the login hospital;
		// the master labels below use the item's own targetContractNo.
		MedicalServiceItemBean item = itemModel.getByItemId(contractNo, itemId, true);
		// An item without an id counts as not found.
		if (item == null || CommonUtil.strIsEmpty(item.getId())) {
			return null;
		}

		MedicalDetailBean detail = new MedicalDetailBean();
		detail.setMedicalItemId(String.valueOf(item.getItemId()));
		detail.setItemNo(item.getMedicalNumber());
		detail.setItem(item.getLabelCustomerDisplay());
		detail.setDiscountTarget(item.getDiscount());
		detail.setMedicalClassId(item.getMedicalServiceDivision());
		detail.setPreventionId(item.getPreventionDivision());
		MasterItemBean medicalClass = MasterModel.getLabel("medicalServiceDivision", item.getTargetContractNo(), item.getMedicalServiceDivision());
		detail.setMedicalClass(medicalClass == null ? "" : medicalClass.getLabel());
		MasterItemBean prevention = MasterModel.getLabel("preventionDivision", item.getTargetContractNo(), item.getPreventionDivision());
		detail.setPrevention(prevention == null ? "" : prevention.getLabel());

		// 保険種別に応じて保険対象を設定
		switch (insuranceStatus) {
		// insuranceStatus 1 and 3 take the item's getAnicomInsured flag, 2 takes getIpetInsured,
		// and any other value marks the line as not an insurance target (0).
		case 1:
		case 3:
			detail.setTarget(item.getAnicomInsured());
			break;
		case 2:
			detail.setTarget(item.getIpetInsured());
			break;
		default:
			detail.setTarget(0);
			break;
		}
		detail.setTaxable(item.getTaxable());

		// カルテで入力された単価があればそれを、なければマスタの金額を使う
		BigDecimal price = toDecimal(priceText);
		// A price that is missing or not a number falls back to the master amount, and to zero if
		// that is null.
		if (price == null) {
			price = item.getMedicalAmount() == null ? BigDecimal.ZERO : item.getMedicalAmount();
		}
		BigDecimal count = toDecimal(countText);
		// A count that is missing, not a number, zero or negative becomes 1.
		if (count == null || count.signum() <= 0) {
			count = BigDecimal.ONE;
		}
		detail.setPrice(price);
		detail.setCount(count);
		// Example: price 1500 and count 2 give total 3000, and reflectTotalDiscount starts at the
		// same 3000, so no discount is applied to the amounts here.
		detail.setTotal(price.multiply(count));
		detail.setReflectTotalDiscount(price.multiply(count));
		// Only lines whose item has discount target 1 carry the keeper rate; the rate is stored in
		// discount while total and reflectTotalDiscount stay undiscounted.
		if (keeperDiscount != null && detail.getDiscountTarget() == 1) {
			detail.setDiscount(keeperDiscount);
		}
		detail.setDisplayOrder(displayOrder);
		return detail;
	}

	/**
	 * 文字列の数値変換（空や数値でない場合はnull）
	 */
	private BigDecimal toDecimal(String text) {
		if (CommonUtil.strIsEmpty(text)) {
			return null;
		}
		try {
			// Commas are removed and spaces trimmed, so " 1,500 " gives 1500; text that is still
			// not a number gives null.
			return new BigDecimal(text.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
