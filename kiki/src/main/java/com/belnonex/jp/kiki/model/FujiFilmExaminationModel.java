/*
 * Stores and reads screening examination records and their detail rows, and turns them into
 * history tables and printable report beans. Saving goes through updateToDBFromJSON, which writes
 * the parent row via the base class and then inserts or updates each detail row linked to the
 * parent's "__id". The history screen uses a company list, a count and a sorted joined detail
 * list. Two mapping methods reshape that sorted list into one row per distinct item label and one
 * group per examination. Report building reads the examination and its details from the database
 * or from an in-memory karte history response, then merges action, animal, keeper and hospital
 * data into one report bean.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ExtExaminationBean;
import com.belnonex.jp.kiki.bean.ExtExaminationResultHistoryDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationResultHistoryItemBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationReportBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationResultHistoryDetailBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Ties the base model to FujiFilmExaminationBean rows; each query here runs on
 * KikiApplication.getConnection() with positional parameters, and each method that runs a query
 * logs a failure under its own message key before rethrowing it.
 */
public class FujiFilmExaminationModel extends AbstractBaseModel<FujiFilmExaminationBean> {

	/**
	 * Indexes on actionId and animalId back the lookup by action id and the per-animal history
	 * queries below; getCreateTableIndexes returns this array to the base model.
	 */
	private static final String[] INDEXES = {
		"CREATE INDEX fujiFilmExamination_index_actionId ON fujiFilmExamination (actionId)",
		"CREATE INDEX fujiFilmExamination_index_animalId ON fujiFilmExamination (animalId)"
	};

	/** 富士フイルムスクリーニング検査 ID取得用SQL */
	public static final String SELECT_FUJIFILM_EXAMINATION_BY_ID = "SELECT * FROM fujiFilmExamination WHERE id = ? %s ";

	/** 富士フイルムスクリーニング検査 詳細リスト取得用SQL */
	public static final String SELECT_FUJIFILM_EXAMINATION_DETAIL_LIST = "SELECT * FROM fujiFilmExaminationDetail WHERE fujiFilmExamId = ? AND deleteFlag = ? ORDER BY displayOrder ASC";

	/** 富士フイルムスクリーニング検査 actionIdから取得用SQL */
	public static final String SELECT_FUJIFILM_EXAMINATION_ID_BY_ACTION_ID = "SELECT * FROM fujiFilmExamination WHERE actionId = ? %s";


	/**
	 * 富士フイルムスクリーニング検査結果履歴の会社リスト取得失敗
	 */
	public static final String LOG_FAIL_GET_FUJIFILM_EXAMINATION_DISPLAY_LIST = "Log_FailGetFujiFilmExaminationDisplayList";

	/**
	 * 富士フイルムスクリーニング検査取得失敗
	 */
	public static final String LOG_FAIL_GET_FUJIFILM_EXAMINATION = "Log_FailGetFujiFilmExamination";

	/**
	 * 富士フイルムスクリーニング検査詳細取得失敗
	 */
	public static final String LOG_FAIL_GET_FUJIFILM_EXAMINATION_DETAIL =
			"Log_FailGetFujiFilmExaminationDetail";

	/**
	 * 富士フイルムスクリーニング検査ID取得失敗
	 */
	public static final String LOG_FAIL_GET_FUJIFILM_EXAMINATION_ID = "Log_FailGetFujiFilmExaminationId";

	/** 検査表題 ラベル */
	private static final String FUJIFILM_EXAMINATION_LABEL_REPORT  = "ExtExamination_Label_Report";


	/**
	 * FujiFilmExaminationModelクラスコンストラクタです。
	 */
	public FujiFilmExaminationModel(AuthInfo oAuth) {
		// The empty array goes to the base model along with the auth info; with a non-null auth,
		// detail rows saved by updateToDBFromJSON take mCellHospitalId as their default contract
		// number.
		super(oAuth, new FujiFilmExaminationBean[0]);
	}

	/**
	 * FujiFilmExaminationModelクラスコンストラクタです。
	 */
	public FujiFilmExaminationModel() {
		// With null auth info, updateToDBFromJSON falls back to the logged-in user's hospital id
		// for detail rows that carry no contract number.
		super(null, new FujiFilmExaminationBean[0]);
	}

	/**
	 * Saves the parent examination through the base class, then inserts or updates each element of
	 * the "fujiFilmExamination_detail" array as a detail row owned by the parent's "__id". The
	 * parent is written first, so a missing or empty detail array still leaves the parent saved. A
	 * detail is updated when the detail model finds a row for its contract number and id, and
	 * inserted otherwise; the same false flag goes to updateToDB and registToDB for every row.
	 */
	@Override
	public void updateToDBFromJSON(JSONObject json) throws SQLException {
		super.updateToDBFromJSON(json);
		JSONArray jsonArrayObject = null;
		jsonArrayObject = (JSONArray) json.get("fujiFilmExamination_detail");
		// A JSON without the detail key stops here after the parent save; an empty array passes
		// this check and simply runs no iterations.
		if (jsonArrayObject == null) {
			return;
		}
		// One detail model instance serves every row in the loop.
		FujiFilmExaminationDetailModel fujiFilmExaminationDetailModel = new FujiFilmExaminationDetailModel();
		for(int i = 0; i < jsonArrayObject.size(); i ++) {
			JSONObject jsonObj = (JSONObject) jsonArrayObject.get(i);
			FujiFilmExaminationDetailBean bean = new FujiFilmExaminationDetailBean();
			bean.setFromJSON(jsonObj);
			// The value the detail JSON carried in its fujiFilmExamId field becomes the detail row
			// id. The next line then overwrites the link field with the parent's "__id", so each
			// saved detail points at the parent being saved whatever link the JSON held.
			bean.setId(bean.getFujiFilmExamId());
			bean.setFujiFilmExamId((String)json.get("__id"));
			// A contract number is filled in only when this lookup yields null, which covers both
			// an absent key and a key mapped to JSON null.
			if(jsonObj.get("targetContractNo") == null) {
				if(getAuthInfo() == null) {
					bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
				} else {
					bean.setTargetContractNo(mCellHospitalId);
				}
			}
			// The existence check uses the contract number settled just above, so the default must
			// be applied before this line.
			if(fujiFilmExaminationDetailModel.isExistInfo(bean.getTargetContractNo(), bean.getId())) {
				fujiFilmExaminationDetailModel.updateToDB(bean,false);
			} else {
				fujiFilmExaminationDetailModel.registToDB(bean,false);
			}
		}
	}

	/**
	 * 富士フイルムスクリーニング履歴用会社リスト取得処理（一覧表示用）
	 *
	 * @param id 個体ID
	 * @return 富士フイルムスクリーニング検査結果リスト
	 * @throws Exception 例外
	 */
	public ArrayList<ExtExaminationBean> getFujiFilmExaminationResultHistoryCompanyList(
			String id) throws Exception {

		ArrayList<ExtExaminationBean> resList = new ArrayList<>();

		// For each contract number, the correlated subquery finds the latest createdAt among this
		// animal's undeleted rows. The outer query keeps the undeleted rows carrying that
		// timestamp, so one row per contract number comes back unless two rows share the newest
		// createdAt. The literal 'FujiFilm' gives every returned bean the same centerCode.
		String strQuery = "SELECT 'FujiFilm' AS centerCode, f1.company, f1.targetcontractno FROM fujifilmexamination AS f1 " +
				"WHERE f1.createdAt IN (" +
				"  SELECT MAX(f2.createdAt) " +
				"FROM fujifilmexamination AS f2 " +
				"WHERE f1.targetContractNo = f2.targetContractNo AND f2.animalId = ? AND f2.deleteFlag = ?" +
				") " +
				"AND f1.animalId = ? AND f1.deleteFlag = ? ";
		// The four placeholders are filled in this order: animal id and deleteFlag 0 for the
		// subquery, then the same pair for the outer query. Reordering the SQL requires reordering
		// these.
		ArrayList<Object> params = new ArrayList<>();
		params.add(id);
		params.add(0);
		params.add(id);
		params.add(0);
		// The try-with-resources closes the ResultSet whether or not reading fails; the caught
		// exception is logged and rethrown, so callers still see the failure.
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery,params)) {
			while (res.next()) {
				ExtExaminationBean extExaminationBean = new ExtExaminationBean();
				extExaminationBean.setCenterCode(res.getString("centerCode"));
				extExaminationBean.setCompany(res.getString("company"));
				extExaminationBean.setTargetContractNo(res.getString("targetContractNo"));
				resList.add(extExaminationBean);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage(LOG_FAIL_GET_FUJIFILM_EXAMINATION_DISPLAY_LIST),
					e.getMessage(), e);
			throw e;
		}

		// An animal with no undeleted rows gets an empty list, not null.
		return resList;
	}

	/**
	 * [富士フイルムスクリーニング履歴リスト取得処理]検索結果の件数取得
	 *
	 * @param animalId 個体ID
	 * @param targetContractNo 契約番号
	 * @param isSearchReportDate 報告日フラグ
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @return 履歴件数
	 * @throws Exception 例外
	 */
	public int getFujiFilmExaminationResultHistoryListCount(String animalId, String targetContractNo, boolean isSearchReportDate, Date startDate, Date endDate) throws Exception {

		// Stays 0 if the count query returns no row.
		int ret = 0;

		// Uses the same animal, deleteFlag, contract number and date filters as the detail list
		// below. It counts examination rows rather than joined detail rows and filters on the
		// examination's own contract number.
		String strQuery = "SELECT COUNT(*) as count FROM fujifilmexamination AS f " +
				"WHERE animalId = ? AND deleteFlag = ? AND targetcontractno = ? ";

		ArrayList<Object> params = new ArrayList<>();
		params.add(animalId);
		params.add(0);


		params.add(targetContractNo);

		// The date range is half-open: startDate is inclusive and endDate exclusive. Each bound is
		// added only when non-null, so both null means no date filter. In report-date mode only
		// reportDate is compared; otherwise samplingDate is compared, and reportDate stands in
		// when samplingDate is null.
		if(startDate != null) {
			// 開始日が存在していたら
			if(isSearchReportDate) {
				// 報告日の場合
				strQuery += " AND f.reportDate >= ? ";
			} else {
				// 採材日または報告日の場合
				strQuery += " AND (CASE WHEN f.samplingDate IS NULL THEN f.reportDate ELSE f.samplingDate END) >= ? ";
			}
			// Each parameter is appended right after its placeholder text, so the list order
			// matches the placeholder order whichever bounds are present.
			params.add(startDate);
		}
		if(endDate != null) {
			// 終了日が存在していたら
			if(isSearchReportDate) {
				// 報告日の場合
				strQuery += " AND f.reportDate < ? ";
			} else {
				// 採材日または報告日の場合
				strQuery += " AND (CASE WHEN f.samplingDate IS NULL THEN f.reportDate ELSE f.samplingDate END) < ? ";
			}
			params.add(endDate);
		}
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery,params)) {
			// A COUNT(*) without GROUP BY yields one row, so this if only guards against an empty
			// result.
			if (res.next()) {
				ret = res.getInt("count");
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage(LOG_FAIL_GET_FUJIFILM_EXAMINATION_DISPLAY_LIST),
					e.getMessage(), e);
			throw e;
		}
		return ret;

	}

	/**
	 * 富士フイルムスクリーニング履歴用詳細リスト取得処理(用詳細リスト表示用)
	 * @param animalId 個体ID
	 * @param targetContractNo 契約番号
	 * @param isSearchReportDate 報告日フラグ
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @return 富士フイルムスクリーニング検査結果詳細リスト
	 * @throws Exception 例外
	 */
	public ArrayList<FujiFilmExaminationResultHistoryDetailBean> getFujiFilmExaminationResultHistoryDetailList(String animalId,String targetContractNo, boolean isSearchReportDate, Date startDate, Date endDate) throws Exception {

		// Returns joined rows, one per undeleted detail of each undeleted examination for the
		// animal, filtered by the detail row's contract number.
		ArrayList<FujiFilmExaminationResultHistoryDetailBean> resList = new ArrayList<>();

		// processedSamplingDate is computed in SQL with the same fallback as the date filter, so
		// the sort and the grouping date match what was filtered on.
		String strQuery = "SELECT f.id, f.reportDate, f.createdAt, fd.examinationType, fd.itemLabel, " +
						"fd.result, fd.unitLabel, fd.additionalLabel, fd.pointLocation, fd.displayOrder, " +
						"CASE WHEN f.samplingDate IS NULL THEN f.reportDate ELSE f.samplingDate END AS processedSamplingDate " +
						"FROM fujifilmexamination AS f " +
						"INNER JOIN fujifilmexaminationdetail AS fd ON f.id = fd.fujifilmexamid " +
						"WHERE f.animalId = ? AND f.deleteFlag = ? AND " +
						"fd.deleteFlag = ? AND fd.targetcontractno = ? ";

		// Parameters go in this order: animal id, examination deleteFlag 0, detail deleteFlag 0,
		// then the contract number, followed by any date bounds.
		ArrayList<Object> params = new ArrayList<>();
		params.add(animalId);
		params.add(0);
		params.add(0);


		params.add(targetContractNo);

		// Same half-open date filter as the count method; keep the two in step so the count
		// matches the examinations shown.
		if(startDate != null) {
			// 開始日が存在していたら
			if(isSearchReportDate) {
				// 報告日の場合
				strQuery += " AND f.reportDate >= ? ";
			} else {
				// 採材日または報告日の場合
				strQuery += " AND (CASE WHEN f.samplingDate IS NULL THEN f.reportDate ELSE f.samplingDate END) >= ? ";
			}
			params.add(startDate);
		}
		if(endDate != null) {
			// 終了日が存在していたら
			if(isSearchReportDate) {
				// 報告日の場合
				strQuery += " AND f.reportDate < ? ";
			} else {
				// 採材日または報告日の場合
				strQuery += " AND (CASE WHEN f.samplingDate IS NULL THEN f.reportDate ELSE f.samplingDate END) < ? ";
			}
			params.add(endDate);
		}
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, params)) {
			// The line-break text is looked up once per query, not once per row.
			String changeLine = KikiApplication.Message.getMessage("Common_Changeline");

			while (res.next()) {
				FujiFilmExaminationResultHistoryDetailBean fujiFilmExaminationResultHistoryDetailBean = new FujiFilmExaminationResultHistoryDetailBean();
				fujiFilmExaminationResultHistoryDetailBean.setId(res.getString("id"));
				fujiFilmExaminationResultHistoryDetailBean.setReportDate(res.getDate("reportDate"));
				fujiFilmExaminationResultHistoryDetailBean.setCreatedAt(res.getTimestamp("createdAt"));
				fujiFilmExaminationResultHistoryDetailBean.setItemLabel(res.getString("itemLabel"));
				fujiFilmExaminationResultHistoryDetailBean.setExaminationType(res.getString("examinationType"));
				fujiFilmExaminationResultHistoryDetailBean.setPointLocation(res.getString("pointLocation"));
				fujiFilmExaminationResultHistoryDetailBean.setDisplayOrder(res.getString("displayOrder"));
				fujiFilmExaminationResultHistoryDetailBean.setProcessedSamplingDate(res.getDate("processedSamplingDate"));

				String result = res.getString("result");
				String unitLabel = res.getString("unitLabel");
				String additionalLabel = res.getString("additionalLabel");
				// Each "&" in result, unit and additional label becomes the Common_Changeline
				// message text, and a null column becomes an empty string, so later code can read
				// these fields without null checks.
				fujiFilmExaminationResultHistoryDetailBean.setResult(
						result != null ? result.replaceAll("&", changeLine) : "");
				fujiFilmExaminationResultHistoryDetailBean.setUnitLabel(
						unitLabel != null ? unitLabel.replaceAll("&", changeLine) : "");
				fujiFilmExaminationResultHistoryDetailBean.setAdditionalLabel(
						additionalLabel != null ? additionalLabel.replaceAll("&", changeLine) : "");

				resList.add(fujiFilmExaminationResultHistoryDetailBean);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage(LOG_FAIL_GET_FUJIFILM_EXAMINATION_DISPLAY_LIST),
					e.getMessage(), e);
			throw e;
		}
		// Rows are sorted in memory by target date, then createdAt, then displayOrder as a number.
		// Rows of one examination share both the date and createdAt, so they stay together in
		// display order unless two examinations share both values.
		// getExtExaminationResultHistoryDetailList relies on that for its grouping. For example,
		// examinations with report dates d1 < d2 give all of d1's items by displayOrder, then all
		// of d2's.
		if (isSearchReportDate) {
			// 報告日の場合
			return (ArrayList<FujiFilmExaminationResultHistoryDetailBean>)resList
					.stream()
					.sorted(Comparator.comparing(FujiFilmExaminationResultHistoryDetailBean::getReportDate)
							.thenComparing(FujiFilmExaminationResultHistoryDetailBean::getCreatedAt)
							.thenComparing(fujiFilmExaminationResultHistoryDetailBeanListComparator()))
					.collect(Collectors.toList());
		} else {
			// 採材日または報告日の場合
			return (ArrayList<FujiFilmExaminationResultHistoryDetailBean>)resList
					.stream()
					.sorted(Comparator
							.comparing(FujiFilmExaminationResultHistoryDetailBean::getProcessedSamplingDate)
							.thenComparing(FujiFilmExaminationResultHistoryDetailBean::getCreatedAt)
							.thenComparing(fujiFilmExaminationResultHistoryDetailBeanListComparator()))
					.collect(Collectors.toList());
		}
	}

	/**
	 * 富士フイルムスクリーニング履歴用検査結果リスト取得処理
	 * @param historyDetailList 一覧表示用履歴リスト
	 * @return 富士フイルムスクリーニング検査結果リスト
	 * @throws Exception 例外
	 */
	public ArrayList<ExtExaminationResultHistoryItemBean> getExtExaminationResultHistoryItemList(ArrayList<FujiFilmExaminationResultHistoryDetailBean> historyDetailList) throws Exception {

		// Builds the history table's row headers: each distinct itemLabel once, in the order first
		// met, numbered from 1.
		ArrayList<ExtExaminationResultHistoryItemBean> resList = new ArrayList<>();

		// Counts only labels actually added, so displayOrder stays consecutive; labels A, B, A, C
		// give A=1, B=2, C=3, and the second A is skipped.
		int i = 1;

		for (FujiFilmExaminationResultHistoryDetailBean historyDetail : historyDetailList) {
			ExtExaminationResultHistoryItemBean extExaminationHistoryItemBean = new ExtExaminationResultHistoryItemBean();
			boolean check = false;
			// 詳細リストを検査結果リストにマッピングする
			for (ExtExaminationResultHistoryItemBean bean : resList) {
				// A linear scan per input row using exact, case-sensitive string equality.
				if (bean.getExtExaminationItem().equals(historyDetail.getItemLabel())) {
					check = true;
					break;
				}
			}
			if (!check) {
				extExaminationHistoryItemBean.setExtExaminationItem(historyDetail.getItemLabel());
				extExaminationHistoryItemBean.setDisplayOrder(i);
				resList.add(extExaminationHistoryItemBean);
				i++;
			}
		}

		return resList;
	}
	/**
	 * 富士フイルムスクリーニング履歴用検査結果リスト取得処理
	 * @param historyDetailList 一覧表示用履歴リスト
	 * @param isSearchReportDate 報告日フラグ
	 * @return 富士フイルムスクリーニング検査結果リスト
	 * @throws Exception 例外
	 */
	public ArrayList<ExtExaminationResultHistoryDetailBean> getExtExaminationResultHistoryDetailList(ArrayList<FujiFilmExaminationResultHistoryDetailBean> historyDetailList, boolean isSearchReportDate) throws Exception {

		// Groups consecutive rows with the same examination id into one bean. The input must be
		// sorted so those rows are adjacent, or one examination splits into several groups. Empty
		// input returns an empty list.
		ArrayList<ExtExaminationResultHistoryDetailBean> resList = new ArrayList<>();
		// Starts with no id, which sends the first row into the initialization branch; later rows
		// compare against the current group's id.
		ExtExaminationResultHistoryDetailBean extExaminationResultHistoryDetailBean = new ExtExaminationResultHistoryDetailBean();
		ArrayList<FujiFilmExaminationDetailBean> fujiFilmExaminationBeanList = new ArrayList<>();

		// Example: ids X, X, Y produce a bean for X holding two details, closed when Y arrives,
		// and a bean for Y holding one detail, closed after the loop.
		for (FujiFilmExaminationResultHistoryDetailBean historyDetail : historyDetailList) {
			FujiFilmExaminationDetailBean fujiFilmExaminationBean = new FujiFilmExaminationDetailBean();

			// 詳細リストを検査結果リストにマッピングする
			if(CommonUtil.strIsEmpty(extExaminationResultHistoryDetailBean.getId())) {
				// 初期化時
				extExaminationResultHistoryDetailBean.setId(historyDetail.getId());
				// The group's target date comes from its first row: reportDate in report-date
				// mode, processedSamplingDate otherwise, matching the key the list was sorted by.
				if(isSearchReportDate) {
					// 報告日の場合
					extExaminationResultHistoryDetailBean.setTargetDate(historyDetail.getReportDate());

				} else {
					// 採材日または報告日の場合
					extExaminationResultHistoryDetailBean.setTargetDate(historyDetail.getProcessedSamplingDate());
				}
			} else if(!extExaminationResultHistoryDetailBean.getId().equals(historyDetail.getId())) {
				// 前レコードの検査IDと対象のレコードのIDが異なる時
				extExaminationResultHistoryDetailBean.setFujiFilmExaminationDetailList(fujiFilmExaminationBeanList);
				// The finished group is added with the list collected so far. A new bean and a new
				// list are created next, so later rows do not change the group already added.
				resList.add(extExaminationResultHistoryDetailBean);

				extExaminationResultHistoryDetailBean = new ExtExaminationResultHistoryDetailBean();
				fujiFilmExaminationBeanList = new ArrayList<>();

				extExaminationResultHistoryDetailBean.setId(historyDetail.getId());
				if(isSearchReportDate) {
					// 報告日の場合
					extExaminationResultHistoryDetailBean.setTargetDate(historyDetail.getReportDate());

				} else {
					// 採材日または報告日の場合
					extExaminationResultHistoryDetailBean.setTargetDate(historyDetail.getProcessedSamplingDate());
				}
			}

			// Every row, including the first of a new group, is copied into a detail bean and
			// appended to the current group's list.
			fujiFilmExaminationBean.setElectronicCode(historyDetail.getElectronicCode());
			fujiFilmExaminationBean.setExaminationType(historyDetail.getExaminationType());
			fujiFilmExaminationBean.setItemLabel(historyDetail.getItemLabel());
			fujiFilmExaminationBean.setResult(historyDetail.getResult());
			fujiFilmExaminationBean.setUnitLabel(historyDetail.getUnitLabel());
			fujiFilmExaminationBean.setAdditionalLabel(historyDetail.getAdditionalLabel());
			fujiFilmExaminationBean.setPointLocation(historyDetail.getPointLocation());
			fujiFilmExaminationBeanList.add(fujiFilmExaminationBean);
		}
		// The last group is closed here because no later id change closes it.
		if (!CommonUtil.strIsEmpty(extExaminationResultHistoryDetailBean.getId())) {
			extExaminationResultHistoryDetailBean.setFujiFilmExaminationDetailList(fujiFilmExaminationBeanList);
			resList.add(extExaminationResultHistoryDetailBean);
		}
		return resList;
	}

	/**
	 * 対象のIDの富士フイルムスクリーニング検査を取得し、富士フイルムスクリーニング検査Beanを返す。
	 *
	 * @param fujiFilmExaminationId 富士フイルムスクリーニング検査ID
	 * @param isIncludingDeletedKarte カルテ非表示で削除されたものを含めるか
	 * @return 富士フイルムスクリーニング検査Bean
	 * @throws Exception 実行例外発生時
	 */
	private FujiFilmExaminationBean getFujiFilmExamination(String fujiFilmExaminationId, boolean isIncludingDeletedKarte) throws Exception{
		// The id goes first because the base SQL's "id = ?" comes before the %s slot that the
		// deleteFlag condition fills.
		ArrayList<Object> params = new ArrayList<>();
		params.add(fujiFilmExaminationId);
		String sql = "";
		// Including hidden karte entries accepts rows with deleteFlag 0, or with deleteFlag 1 and
		// karteHiddenFlag 1; any other deleted row is excluded. Without the flag only deleteFlag 0
		// qualifies.
		if(isIncludingDeletedKarte) {
			sql = String.format(SELECT_FUJIFILM_EXAMINATION_BY_ID, " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
			params.add(0);
			params.add(1);
			params.add(1);
		} else {
			sql = String.format(SELECT_FUJIFILM_EXAMINATION_BY_ID, " AND deleteFlag = ? ");
			params.add(0);
		}
		FujiFilmExaminationBean fujiFilmExaminationBean = new FujiFilmExaminationBean();

		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {

			// Returns on the first row, so if several rows match, only the first one the database
			// yields is used.
			while (res.next()) {
				// 対象レコード有の場合
				fujiFilmExaminationBean.setFromResultSet(res);
				// 富士フイルムスクリーニング検査Beanを返す
				return fujiFilmExaminationBean;
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage(LOG_FAIL_GET_FUJIFILM_EXAMINATION),
					e.getMessage(), e);
			throw e;
		}
		// Null here means no row matched the id and flag conditions; errors are rethrown, not
		// turned into null.
		return null;
	}

	/**
	 * 対象の検査IDの富士フイルムスクリーニング検査詳細リストを取得する
	 *
	 * @param fujiFilmExaminationId 富士フイルムスクリーニング検査ID
	 * @return 富士フイルムスクリーニング検査詳細リスト
	 * @throws Exception 実行例外発生時
	 */
	private List<FujiFilmExaminationDetailBean> getFujiFilmExaminationDetailList(String fujiFilmExaminationId) throws Exception{
		// Only undeleted details are read; the SQL orders by displayOrder, and the report method
		// sorts them again with the numeric comparator.
		ArrayList<Object> params = new ArrayList<>();
		params.add(fujiFilmExaminationId);
		params.add(0); // deleteFlag

		List<FujiFilmExaminationDetailBean> list = new ArrayList<>();
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), SELECT_FUJIFILM_EXAMINATION_DETAIL_LIST, params)) {

			while (res.next()) {
				FujiFilmExaminationDetailBean fujiFilmExaminationDetailBean = new FujiFilmExaminationDetailBean();
				fujiFilmExaminationDetailBean.setFromResultSet(res);
				list.add(fujiFilmExaminationDetailBean);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage(LOG_FAIL_GET_FUJIFILM_EXAMINATION_DETAIL),
					e.getMessage(), e);
			throw e;
		}
		return list;
	}

	/**
	 * 対象の検査IDの富士フイルムスクリーニング検査レポートBeanを取得する
	 *
	 * @param fujiFilmExaminationId 富士フイルムスクリーニング検査ID
	 * @param isIncludingDeletedKarte カルテ非表示で削除されたものを含めるか
	 * @param isKarteHistory カルテ履歴か
	 * @param karteHistoryBean カルテ履歴Bean
	 * @return 富士フイルムスクリーニング検査レポートBean
	 * @throws Exception 実行例外発生時
	 */
	public FujiFilmExaminationReportBean getFujiFilmExaminationReportBean(String fujiFilmExaminationId , boolean isIncludingDeletedKarte, boolean isKarteHistory, KarteHistoryApiResponseBodyBean karteHistoryBean) throws Exception{
		// Reads from one of two sources chosen by isKarteHistory: the lists inside
		// karteHistoryBean, which must be non-null in that mode, or the database. Returns null
		// when the examination is not found; missing details give an empty list.
		FujiFilmExaminationReportBean fujiFilmExaminationReportBean = new FujiFilmExaminationReportBean();

		FujiFilmExaminationBean fujiFilmExaminationBean = null;
		// In history mode the examination is matched by id alone, and isIncludingDeletedKarte has
		// no effect anywhere on that path.
		if (isKarteHistory) {
			fujiFilmExaminationBean =
					karteHistoryBean.getFujiFilmExaminationBeanList().stream()
					.filter(bean -> bean.getId().equals(fujiFilmExaminationId))
					.findFirst().orElse(null);
		} else {
			fujiFilmExaminationBean = this.getFujiFilmExamination(fujiFilmExaminationId, isIncludingDeletedKarte);
		}
		if (fujiFilmExaminationBean == null) {
			return null;
		}
		List<FujiFilmExaminationDetailBean> fujiFilmExaminationDetailBeanList;
		// Both sources are sorted with the same numeric displayOrder comparator, so the detail
		// order in the report does not depend on where the data came from.
		if (isKarteHistory) {
			fujiFilmExaminationDetailBeanList = karteHistoryBean.getFujiFilmExaminationDetailBeanList().stream()
					.filter(bean -> bean.getFujiFilmExamId().equals(fujiFilmExaminationId))
					.sorted(getFujiFilmExaminationDetailListComparator())
					.collect(Collectors.toList());
		} else {
			fujiFilmExaminationDetailBeanList = this.getFujiFilmExaminationDetailList(fujiFilmExaminationId).stream()
					.sorted(getFujiFilmExaminationDetailListComparator())
					.collect(Collectors.toList());
		}
		ActionBean actionBean = null;
		// History mode matches the action by both id and contract number and falls back to an
		// empty ActionBean when none matches. Database mode passes the same id, contract number
		// and deleted-karte flag to ActionModel.
		if(isKarteHistory) {
			String actionId = fujiFilmExaminationBean.getActionId();
			String targetContractNo = fujiFilmExaminationBean.getTargetContractNo();
			// 一意に定まる条件でActionデータを取得
			actionBean = karteHistoryBean.getActionBeanList().stream()
					.filter(bean -> bean.getId().equals(actionId))
					.filter(bean -> bean.getTargetContractNo().equals(targetContractNo))
					.findFirst().orElse(new ActionBean());
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			actionBean = actionModel.getActionByIdIncludingDeletedKarte(fujiFilmExaminationBean.getActionId(), fujiFilmExaminationBean.getTargetContractNo(), isIncludingDeletedKarte);
		}

		// 個体IDがFujifilmDummyの場合は非個体と紐付いた検査とみなす
		boolean unTying = fujiFilmExaminationBean.getAnimalId().equals("FujifilmDummy");

		// Actionバリューの設定
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		// Hospital data comes from the current auth info in both modes, not from the history
		// response.
		HospitalBean hospitalBean = hospitalModel.getHospitalData();

		// The report title is the action's select value followed by the localized report label.
		fujiFilmExaminationReportBean.setReportName(actionBean.getSelectValue() +
				KikiApplication.Message.getMessage(FUJIFILM_EXAMINATION_LABEL_REPORT));

		// For an examination tied to a real animal, animal and keeper details come from the
		// current animal and keeper records. For "FujifilmDummy" they come from the values stored
		// on the examination row itself.
		if (!unTying) {
			// Animalバリューの設定
			AnimalModel animalModel = new AnimalModel();
			AnimalBean animalBean = animalModel.getAnimalInfo(fujiFilmExaminationBean.getAnimalId());
			this.setAnimalDataToReportBean(fujiFilmExaminationReportBean, animalBean);

			// Keeperバリューの設定
			KeeperModel keeperModel = new KeeperModel();
			// The keeper name is the family name, the Common_NameSeparator text, then the first
			// name.
			KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());
			fujiFilmExaminationReportBean.setKeeperName(keeperBean.getFamilyName()
					+ KikiApplication.Message.getMessage("Common_NameSeparator")
					+ keeperBean.getFirstName());
		} else {
			// 個体紐付けのない検査作成時に設定した値を使用
			fujiFilmExaminationReportBean.setKarteNo(fujiFilmExaminationBean.getKarteNo());
			// In this branch the contract number shown as the animal's is the examination's own,
			// and the primary doctor and animal photo are left unset.
			fujiFilmExaminationReportBean.setAnimalTargetContractNo(fujiFilmExaminationBean.getTargetContractNo());
			fujiFilmExaminationReportBean.setAnimalName(fujiFilmExaminationBean.getAnimalName());
			fujiFilmExaminationReportBean.setSpecies(fujiFilmExaminationBean.getSpecies());
			fujiFilmExaminationReportBean.setVariety(fujiFilmExaminationBean.getVariety());
			fujiFilmExaminationReportBean.setSex(fujiFilmExaminationBean.getSex());
			fujiFilmExaminationReportBean.setKeeperName(fujiFilmExaminationBean.getKeeperName());

		}

		// FujiFilmExaminationの設定
		setFujiFilmExaminationDataToReportBean(fujiFilmExaminationReportBean, fujiFilmExaminationBean);

		// FujiFilmExaminationDetailの設定
		fujiFilmExaminationReportBean.setFujiFilmExaminationDetailList(fujiFilmExaminationDetailBeanList);

		// Hospitalバリューの設定
		this.setHospitalDataToReportBean(fujiFilmExaminationReportBean, hospitalBean);

		return fujiFilmExaminationReportBean;
	}

	/**
	 * Copies animal fields into the report: the primary doctor's name, the karte number, the
	 * photo, and master labels for species, variety and sex.
	 */
	private void setAnimalDataToReportBean(FujiFilmExaminationReportBean fujiFilmExaminationReportBean, AnimalBean animalBean) throws Exception{
		// 主治医
		StaffBean staffBean = StaffModel.getStaffInfo(animalBean.getPrimaryDoctorId(), true);

		// When getStaffInfo returns null the doctor name stays empty.
		String primaryDoctorName = "";
		if (staffBean != null) {
			primaryDoctorName = staffBean.getName();
		}
		fujiFilmExaminationReportBean.setPrimaryDoctor(primaryDoctorName);

		// カルテNo
		StringBuilder karteNo = new StringBuilder("");
		// The hyphen text is added when either part is non-empty, so both parts empty give an
		// empty karte number. A first part "123" with an empty second part gives "123" followed by
		// the hyphen text.
		if (!CommonUtil.strIsEmpty(animalBean.getKarteNoFirst())
				|| !CommonUtil.strIsEmpty(animalBean.getKarteNoSecond())) {
			karteNo.append(animalBean.getKarteNoFirst());
			karteNo.append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
			karteNo.append(animalBean.getKarteNoSecond());
		}
		fujiFilmExaminationReportBean.setKarteNo(karteNo.toString());

		// 動物顔写真
		CommonPrint print = new CommonPrint();
		// The photo is looked up by the animal id through CommonPrint.
		fujiFilmExaminationReportBean.setAnimalPhoto(print.getPhotoData(animalBean.getId()));
		// 動物契約先番号
		fujiFilmExaminationReportBean.setAnimalTargetContractNo(animalBean.getTargetContractNo());

		// 動物名
		fujiFilmExaminationReportBean.setAnimalName(animalBean.getFirstName());
		// 種別
		fujiFilmExaminationReportBean
				.setSpecies(MasterModel.getMasterLabel("species",
						animalBean.getTargetContractNo(), animalBean.getSpecies()));
		// 品種
		fujiFilmExaminationReportBean
				.setVariety(MasterModel.getMasterLabel("variety",
						animalBean.getTargetContractNo(), animalBean.getVariety()));
		// 性別
		if(CommonUtil.isItemIdNotSelected(animalBean.getSex())){
			// An unselected sex shows as an empty string and skips the master label lookup.
			fujiFilmExaminationReportBean.setSex("");
		} else {
			fujiFilmExaminationReportBean.setSex(
					MasterModel.getLabel("sex",
							animalBean.getTargetContractNo(), animalBean.getSex()).getLabel());
		}
	}

	/**
	 * Copies the examination's own fields. The three dates are formatted as strings with the
	 * Common_Date_FormatPrint_Zero pattern, and deleteFlag is passed through so the report carries
	 * the deleted state.
	 */
	private void setFujiFilmExaminationDataToReportBean(FujiFilmExaminationReportBean fujiFilmExaminationReportBean, FujiFilmExaminationBean fujiFilmExaminationBean) {
		String format = KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero");
		fujiFilmExaminationReportBean.setSamplingDate(CommonUtil.convertDateToFormattedString(fujiFilmExaminationBean.getSamplingDate(), format));
		fujiFilmExaminationReportBean.setReceptionDate(CommonUtil.convertDateToFormattedString(fujiFilmExaminationBean.getReceptionDate(), format));
		fujiFilmExaminationReportBean.setReportDate(CommonUtil.convertDateToFormattedString(fujiFilmExaminationBean.getReportDate(), format));
		fujiFilmExaminationReportBean.setCompany(fujiFilmExaminationBean.getCompany());
		fujiFilmExaminationReportBean.setSampleNo(fujiFilmExaminationBean.getSampleNo());
		fujiFilmExaminationReportBean.setMaterial1(fujiFilmExaminationBean.getMaterial1());
		fujiFilmExaminationReportBean.setMaterial2(fujiFilmExaminationBean.getMaterial2());
		fujiFilmExaminationReportBean.setMaterial3(fujiFilmExaminationBean.getMaterial3());
		fujiFilmExaminationReportBean.setChyle(fujiFilmExaminationBean.getChyle());
		fujiFilmExaminationReportBean.setHemolysis(fujiFilmExaminationBean.getHemolysis());
		fujiFilmExaminationReportBean.setComment(fujiFilmExaminationBean.getComment());
		fujiFilmExaminationReportBean.setFormatClass(fujiFilmExaminationBean.getFormatClass());
		fujiFilmExaminationReportBean.setAge(fujiFilmExaminationBean.getAge());
		fujiFilmExaminationReportBean.setDeleteFlag(fujiFilmExaminationBean.getDeleteFlag());
	}

	private void setHospitalDataToReportBean(FujiFilmExaminationReportBean fujiFilmExaminationReportBean, HospitalBean hospitalBean) {
		// ロゴの設定
		byte[] logoImage = hospitalBean.getLogoFile();
		// The logo stream is set only for a non-null, non-empty byte array; otherwise the report's
		// logo stays unset.
		if(logoImage != null && logoImage.length > 0) {
			fujiFilmExaminationReportBean.setHospitalLogo(new ByteArrayInputStream(logoImage));
		}
		// 医療機関名称
		fujiFilmExaminationReportBean.setHospitalName(hospitalBean.getName());

		// 医療機関郵便番号
		StringBuilder strPostalCode = new StringBuilder();
		// The postal code is the region code, the hyphen text, then the town code.
		strPostalCode.append(hospitalBean.getPostalRegionCode());
		strPostalCode.append(KikiApplication.Message
				.getMessage("Common_HalfHyphen"));
		strPostalCode.append(hospitalBean.getPostalTownCode());
		fujiFilmExaminationReportBean.setHospitalPostalCode(strPostalCode.toString());
		// 医療機関住所
		StringBuilder strHospitalAddress = new StringBuilder();
		// Address, address detail and bill name are joined with no separator between them.
		strHospitalAddress.append(hospitalBean.getAddress());
		strHospitalAddress.append(hospitalBean.getAddressDetail());
		strHospitalAddress.append(hospitalBean.getBillName());
		fujiFilmExaminationReportBean
				.setHospitalAddress(strHospitalAddress.toString());
		// 医療機関電話番号
		fujiFilmExaminationReportBean
				.setHospitalPhoneNo(hospitalBean.getPhoneNo());
	}

	/**
	 * 対象のIDの外部検査を取得し、外部検査レポートBeanを返す。
	 *
	 * @return 外部検査レポートBean
	 * @throws Exception 実行例外発生時
	 */
	public FujiFilmExaminationReportBean getFujiFilmExaminationReportBeanByActionId(String actionId, boolean isIncludingDeletedKarte) throws Exception {
		// SQLの動的設定
		ArrayList<Object> params = new ArrayList<>();
		// The action id comes before the deleteFlag parameters, matching the placeholder order
		// once String.format fills %s.
		params.add(actionId);
		String sql = "";
		// Same deleted-karte condition as getFujiFilmExamination.
		if(isIncludingDeletedKarte) {
			sql = String.format(SELECT_FUJIFILM_EXAMINATION_ID_BY_ACTION_ID, " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
			params.add(0);
			params.add(1);
			params.add(1);
		} else {
			sql = String.format(SELECT_FUJIFILM_EXAMINATION_ID_BY_ACTION_ID, " AND deleteFlag = ? ");
			params.add(0);
		}
		// actionIdから外部検査のIDを取得
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {

			// Only the first matching examination for the action becomes a report, built from the
			// database with no history bean. A failure inside getFujiFilmExamination or
			// getFujiFilmExaminationDetailList is logged there and again here under the id message
			// key before being rethrown.
			while (res.next()) {
				// 対象レコード有の場合、外部検査レポートBeanを返す
				return this.getFujiFilmExaminationReportBean(res.getString("id"), isIncludingDeletedKarte, false, null);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage(LOG_FAIL_GET_FUJIFILM_EXAMINATION_ID),
					e.getMessage(), e);
			throw e;
		}
		// Null when no examination matches the action id under the chosen delete conditions.
		return null;
	}

	/**
	 * 対象の症例IDの富士フイルムスクリーニング検査をカルテ履歴Beanから取得し、レポートBeanを返す。
	 *
	 * @param actionId 症例ID
	 * @param karteHistoryBean カルテ履歴Bean
	 * @return 富士フイルムスクリーニング検査レポートBean（該当なしの場合null）
	 * @throws Exception 実行例外発生時
	 */
	public FujiFilmExaminationReportBean getFujiFilmExaminationReportBeanByActionHistoryId(String actionId, KarteHistoryApiResponseBodyBean karteHistoryBean) throws Exception {
		// 症例IDから検査を取得（先頭の1件を使用）
		FujiFilmExaminationBean fujiFilmExaminationBean = karteHistoryBean.getFujiFilmExaminationBeanList().stream()
				.filter(bean -> bean.getActionId().equals(actionId))
				.findFirst().orElse(null);
		// The first examination in the history list with this action id is used; null when none
		// matches.
		if (fujiFilmExaminationBean == null) {
			return null;
		}
		try {
			// The false deleted-karte flag has no effect in history mode, since only the database
			// paths read it.
			return this.getFujiFilmExaminationReportBean(fujiFilmExaminationBean.getId(), false, true, karteHistoryBean);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage(LOG_FAIL_GET_FUJIFILM_EXAMINATION_ID),
					e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 富士フイルムスクリーニング検査詳細Bean表示順位のComparator
	 */
	private Comparator<FujiFilmExaminationDetailBean> getFujiFilmExaminationDetailListComparator() {
		// Compares display orders as integers, so "10" sorts after "2"; 999999999 is the default
		// passed to CommonUtil.parseInt for values it cannot read.
		return (o1, o2) -> {
			Integer displayOrder1=  CommonUtil.parseInt(o1.getDisplayOrder(),999999999);
			Integer displayOrder2=  CommonUtil.parseInt(o2.getDisplayOrder(),999999999);
			return displayOrder1.compareTo(displayOrder2);
		};
	}

	/**
	 * 富士フイルムスクリーニング検査詳細Bean表示順位のComparator
	 */
	private Comparator<FujiFilmExaminationResultHistoryDetailBean> fujiFilmExaminationResultHistoryDetailBeanListComparator() {
		// Same numeric ordering for history rows; it is the last tiebreaker in the history sort,
		// after the date and createdAt.
		return (o1, o2) -> {
			Integer displayOrder1=  CommonUtil.parseInt(o1.getDisplayOrder(),999999999);
			Integer displayOrder2=  CommonUtil.parseInt(o2.getDisplayOrder(),999999999);
			return displayOrder1.compareTo(displayOrder2);
		};
	}


	/**
	 * Returns the shared INDEXES array itself, not a copy.
	 */
	@Override
	public String[] getCreateTableIndexes() {
		return INDEXES;
	}

}
