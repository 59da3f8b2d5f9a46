/*
 * Reads rows of the action table, sometimes joined with karte, and turns them into ActionBean
 * lists, a single bean, a set of karte ids, a date or an existence flag. Every query is built as
 * SQL text with one "?" per bound value, and the values go into a params list in exactly the order
 * their placeholders appear. The SQL then runs on KikiApplication.getConnection() through
 * CommonDBAccessor. Most list readers hand their SQL to execQuery, which maps each row with
 * ActionBean.setFromResultSet. Failures are logged with a message key and rethrown. Methods taking
 * isIncludingDeletedKarte share one filter: deleteFlag 0 rows, plus rows with deleteFlag 1 and
 * karteHiddenFlag 1.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Both constructors pass an empty ActionBean array to the base class and set the inherited
 * mDataLinkFlag to true; the no-argument form passes a null AuthInfo.
 */
public class ActionModel extends AbstractBaseModel<ActionBean> {

	/**
	 * Index DDL handed out by getCreateTableIndexes. In a composite index, its leading columns
	 * must be in a query's filter for the index to help, e.g. the selectIndex index starts with
	 * targetContractNo then deleteFlag.
	 */
	private static final String[] INDEXES = new String[] {
		"CREATE INDEX action_index_f1 ON action (animalId)",
		"CREATE INDEX action_index_f2 ON action (karteId)",
		"CREATE INDEX action_index_f3 ON action (groupId)",
		"CREATE INDEX action_index_s1 ON action (appKind, deleteFlag)",
		"CREATE INDEX action_index_karte_search_text ON action (deleteFlag, text, karteId, actionType, linkActionid, groupId)",
		"CREATE INDEX action_index_karte_search_textForGroup ON action (deleteFlag, textForGroup, karteId, actionType)",
		"CREATE INDEX action_index_karte_search_selectValue ON action (deleteFlag, selectValue, karteId, actionType, linkActionid, groupId)",
		"CREATE INDEX action_index_karte_search_selectIndex ON action (targetContractNo, deleteFlag, selectIndex, karteId, actionType, linkActionid, groupId )"
	};

	public ActionModel() {
		super(null, new ActionBean[0]);
		mDataLinkFlag = true;
	}

	public ActionModel(AuthInfo authInfo) {
		super(authInfo, new ActionBean[0]);
		mDataLinkFlag = true;
	}

	/**
	 * カルテIDの配列につき傷病名IDデータを取得
	 *
	 * @param karteIdList 現在選択中のカルテIDリスト
	 * @return List of ActionBean
	 * @throws Exception
	 */
	public List<ActionBean> getKarteActionByType(ArrayList<String> karteIdList, String actionType) throws Exception {

		List<ActionBean> resultList = new ArrayList<ActionBean>();

		// バインド用配列
		ArrayList<Object> params = new ArrayList<Object>();

		// 処理区分
		params.add(actionType);
		// 傷病名削除フラグ
		params.add(0);
		// カルテ削除フラグ
		params.add(0);

		String sql;

		// 検索条件（主病選択）
		sql = "SELECT ac.selectValue, ac.selectIndex, ac.targetContractNo, ac.definite ";
		// カルテ選択
		sql += "FROM action ac INNER JOIN karte ka ";
		// The join matches on both targetContractNo and karteId, so a karte id only pairs with a
		// karte row of the same contract.
		sql += "ON ac.targetContractNo = ka.targetContractNo AND ac.karteId = ka.id ";
		// These three placeholders take the first three params (actionType, action deleteFlag 0,
		// karte deleteFlag 0); the karte ids are appended after them.
		sql += "WHERE ac.actionType = ? AND ac.deleteFlag = ? AND ka.deleteFlag = ? ";
		sql += "AND ac.karteId IN (";

		// カルテ間のループ
		for( int i = 0; karteIdList.size() > i; i++ ) {
			// カルテID を取得
			String karteId = karteIdList.get(i);
			// カルテID を配列に設定
			params.add(karteId);
			// SQL文字列の生成
			if( i != 0 ){
				// The comma goes before every id except the first; for ids [a, b, c] the text
				// becomes "IN (?,?,?) " and params become [actionType, 0, 0, a, b, c].
				sql += ",";
			}
			sql += "?";
		}
		sql += ") ";

		// 行の集約
		sql += "GROUP BY ac.selectValue, ac.selectIndex, ac.targetContractNo, ac.definite ";

		// ソート（主病 DESC → 作成日時 DESC → カルテ作成日時 DESC）
		sql += "ORDER BY ac.definite DESC, MAX(ac.createdAt) DESC, MAX(ka.createdAt) DESC";


		// Because of the GROUP BY, each row is one distinct (selectValue, selectIndex,
		// targetContractNo, definite) combination, and the ORDER BY must use MAX over createdAt.
		// The bean is filled from a row holding only those four columns.
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {
			while (res.next()) {
				ActionBean actionBean = new ActionBean();
				actionBean.setFromResultSet(res);
				resultList.add(actionBean);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", this.getSchemaTableName()), e.getMessage(), e);
			throw e;
		}

		return resultList;
	}

	/**
	 * カルテIDの配列につき最初の症状詳記の日付を取得（傷病名IDごとに取得）
	 *
	 * @param karteIdList 傷病名IDに該当するカルテIDリスト
	 * @param targetContractNo
	 * @param selectIndex
	 * @param definite
	 * @return Date
	 * @throws Exception
	 */
	public Date getFirstSymptomDateById(ArrayList<String> karteIdList, String targetContractNo, String selectIndex, String definite) throws Exception {

		// Stays null when no row matches.
		Date firstSymptomDate = null;

		// バインド用配列
		ArrayList<Object> params = new ArrayList<Object>();

		// 処理区分
		params.add("030");
		// 症状詳記削除フラグ
		params.add(0);
		// カルテ削除フラグ
		params.add(0);
		// 契約No、傷病名ID、主傷病フラグ
		params.add(targetContractNo);
		params.add(selectIndex);
		params.add(definite);

		String sql;

		// 検索条件
		sql = "SELECT ac.firstSymptomDate ";
		// カルテ選択
		sql += "FROM action ac INNER JOIN karte ka ";
		sql += "ON ac.targetContractNo = ka.targetContractNo AND ac.karteId = ka.id ";
		sql += "WHERE ac.actionType = ? AND ac.deleteFlag = ? AND ka.deleteFlag = ? ";
		// Action type "030" is fixed here, and contract, selectIndex and definite narrow the rows
		// to one diagnosis; the values bind in the order added just above.
		sql += "AND ac.targetContractNo = ? AND ac.selectIndex = ? AND ac.definite = ? ";
		sql += "AND ac.karteId IN (";

		// カルテ間のループ
		for( int i = 0; karteIdList.size() > i; i++ ) {
			// カルテID を取得
			String karteId = karteIdList.get(i);
			// カルテID を配列に設定
			params.add(karteId);
			// SQL文字列の生成
			if( i != 0 ){
				sql += ",";
			}
			sql += "?";
		}
		sql += ") ";

		// ソート（症状詳記作成日時 DESC → カルテ作成日時 DESC）、レコードの制限（1件のみ取得）
		sql += "ORDER BY ac.createdAt DESC, ka.createdAt DESC FETCH FIRST 1 ROWS ONLY";

		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {
			// With createdAt DESC and FETCH FIRST 1, the loop runs at most once, so the date
			// returned is the firstSymptomDate stored on the most recently created matching
			// action.
			while (res.next()) {
				// 症状詳記の最初の日付取得
				firstSymptomDate = CommonUtil.utilDateConvert(res.getDate("firstSymptomDate"));
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", this.getSchemaTableName()), e.getMessage(), e);
			throw e;
		}

		return firstSymptomDate;
	}

	public List<ActionBean> getReceptActionInTypesByKarteId(ArrayList<String> karteIdList) throws Exception {

		List<ActionBean> resultList = new ArrayList<ActionBean>();

		// Eight actionType placeholders and four selectIndex placeholders; their values are added
		// in that order below, followed by deleteFlag and then the karte ids.
		String sql = "SELECT * FROM action WHERE actionType IN (?, ?, ?, ?, ?, ?, ?, ?) AND selectIndex NOT IN (?, ?, ?, ?) AND deleteFlag = ? AND karteId IN ( ";
		// バインド用配列
		ArrayList<Object> params = new ArrayList<Object>();

		// 対象の処理区分
		params.add("050");
		params.add("040");
		params.add("070");
		params.add("060");
		params.add("120");
		params.add("190");
		params.add("300");
		params.add("301");

		// 対象外のselectIndex
		params.add(12990001);
		params.add(12990003);
		params.add(12990002);
		params.add("12990004");


		// Binds deleteFlag = 0, after the selectIndex values and before the karte ids, matching
		// the placeholder order.
		params.add(0);

		for( int i = 0; karteIdList.size() > i; i++ ) {
			// 画面で選択されているカルテのIDを参照は以下の通り
			String karteId = karteIdList.get(i);
			// 取得したカルテのIDを設定
			params.add(karteId);
			// SQL文字列の生成
			if( i != 0 ){
				sql += ",";
			}
			sql += "?";
		}

		// SQL文字列の終了部を付加
		sql += ")";
		// Rows come grouped by actionType, and by selectValue within each type.
		sql += "ORDER BY actionType, selectValue";

		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {
			while (res.next()) {
				ActionBean actionBean = new ActionBean();
				actionBean.setFromResultSet(res);
				resultList.add(actionBean);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", this.getSchemaTableName()), e.getMessage(), e);
			throw e;
		}

		return resultList;
	}

	/**
	 * Counts non-deleted actions of one animal; callExecSql is given the message key for its own
	 * failure handling.
	 */
	public boolean checkActionExists(String animalId) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		int actionNum = 0;
		String strQuery;

		strQuery = "SELECT count(*) FROM action WHERE animalId = ? AND deleteFlag = ?";
		params.add(animalId);
		params.add(0);

		try {

			// SQL実行
			try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params, "Log_FailGetAction")) {
				// COUNT(*) returns a single row; if none is read, actionNum stays 0 and the method
				// returns false.
				if (res.next()) {
					actionNum = res.getInt(1);
				}
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAction"), e.getMessage(), e);
			throw e;
		}

		// Any count of one or more gives true.
		if (actionNum == 0)  return false;
		else return true;
	}

	/**
	 *  カルテに紐づく全ActionBeanを含むリスト生成処理
	 * @param karteId
	 * @param isIncludingDeletedKarte
	 * @return List
	 * @throws Exception
	 */
	public List<ActionBean> getActionListByKarteId(String karteId, boolean isIncludingDeletedKarte) throws Exception {
		// バインド用配列
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "";
		params.add(karteId);
		if(isIncludingDeletedKarte) {
			// With the flag set, rows are kept if not deleted, or if deleted and marked
			// karteHiddenFlag; the three params 0, 1, 1 bind to those placeholders left to right
			// after karteId.
			sql = String.format("SELECT * FROM action WHERE karteId = ? %s ", " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
			params.add(0);
			params.add(1);
			params.add(1);
		}
		else {
			sql = String.format("SELECT * FROM action WHERE karteId = ? %s ", " AND deleteFlag = ? ");
			params.add(0);
		}

		// displayOrder is text cast to an integer, with an empty value sorting as 0. So "", "2",
		// "10" come out in that order, not the text order "10", "2". Equal orders fall back to
		// createdAt.
		sql += "ORDER BY CASE WHEN LENGTH (displayOrder) > 0 THEN CAST (displayOrder as INTEGER) ELSE 0 END ASC, createdAt ASC";
		return execQuery(sql, params);
	}

	/**
	 * Same filter as the four-argument form, with the displayOrder-then-createdAt ordering.
	 */
	public List<ActionBean> getActionListByKarteId(String karteId, ArrayList<String> actionTypeList, boolean isIncludingDeletedKarte) throws Exception {
		String orderby = "ORDER BY CASE WHEN LENGTH (displayOrder) > 0 THEN CAST (displayOrder as INTEGER) ELSE 0 END ASC, createdAt ASC";
		return getActionListByKarteId(karteId, actionTypeList, orderby, isIncludingDeletedKarte);
	}

	/**
	 * Same filter, newest action first.
	 */
	public List<ActionBean> getActionListVitalByKarteId(String karteId, ArrayList<String> actionTypeList, boolean isIncludingDeletedKarte) throws Exception {
		String orderby = "ORDER BY createdAt DESC";
		return getActionListByKarteId(karteId, actionTypeList, orderby, isIncludingDeletedKarte);
	}


	/**
	 * Empty or null selectCategory sorts as 11999999, after categories below that value; createdAt
	 * and then id break ties.
	 */
	public List<ActionBean> getActionListByKarteIdOrderbyAnesthesia(String karteId, ArrayList<String> actionTypeList, boolean isIncludingDeletedKarte) throws Exception {
		// selectCategory の昇順で取得する
		String orderby = "ORDER BY CASE WHEN selectCategory IS NOT NULL AND selectCategory <> '' THEN CAST (selectCategory AS INTEGER) ELSE 11999999 END ASC, createdAt ASC, id ASC";
		return getActionListByKarteId(karteId, actionTypeList, orderby, isIncludingDeletedKarte);
	}

	/**
	 * orderby is appended right after the closing parenthesis of the IN list, so it must supply
	 * its own ORDER BY keyword, as every overload here does.
	 */
	public List<ActionBean> getActionListByKarteId(String karteId, ArrayList<String> actionTypeList, String orderby, boolean isIncludingDeletedKarte) throws Exception {
		// バインド用配列
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "";
		params.add(karteId);

		if(isIncludingDeletedKarte) {
			// The deleteFlag clause sits before the IN list in the text, so its values are added
			// before the action types to keep bind order aligned.
			sql = String.format("SELECT * FROM action WHERE karteId = ? %s AND actionType IN ( ", " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");

			params.add(0);
			params.add(1);
			params.add(1);
		}
		else {
			sql = String.format("SELECT * FROM action WHERE karteId = ? %s AND actionType IN ( ", " AND deleteFlag = ? ");
			params.add(0);
		}

		for(int i = 0; actionTypeList.size() > i; i++ ) {
			String actionType = actionTypeList.get(i);
			params.add(actionType);
			if(i != 0 ) {
				sql += ",";
			}
			sql += "?";
		}

		// SQL文字列の終了部を付加
		sql += ")";
		sql += orderby;

		return execQuery(sql, params);
	}

	/**
	 * 患者IDからカルテIDのセットを生成
	 * @param animalId 患者ID
	 * @param actionTypeList 処理区分のリスト
	 * @return Set
	 * @throws Exception
	 */
	public Set<String> getActionKarteIdListByanimalId(String animalId, List<String> actionTypeList, boolean isIncludingDeletedKarte) throws Exception {
		// バインド用配列
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "";
		params.add(animalId);
		// Here the action types come before the deleteFlag values, because the IN list precedes
		// the flag clause in this SQL. bindImplode's text fills the IN list, so it must hold
		// exactly actionTypeList.size() placeholders.
		params.addAll(actionTypeList);
		if(isIncludingDeletedKarte) {
			sql = String.format("SELECT karteId FROM action WHERE animalId = ? AND actionType IN (%1$s) %2$s ", CommonDBAccessor.bindImplode(actionTypeList.size()), " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) " );

			params.add(0);
			params.add(1);
			params.add(1);
		}
		else {
			sql = String.format("SELECT karteId FROM action WHERE animalId = ? AND actionType IN (%1$s) %2$s ", CommonDBAccessor.bindImplode(actionTypeList.size()), " AND deleteFlag = ? " );

			params.add(0);
		}

		// A HashSet, because many actions share one karte; duplicates collapse and order is not
		// kept.
		Set<String> set = new HashSet<String>();

		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {

			String karteId = null;

			while (res.next()) {
				// カルテ
				karteId = res.getString("karteId");

				// カルテIDが存在する場合はリストに追加
				if (karteId != null && karteId.length() > 0) {
					// Null or empty karteId values are skipped.
					set.add(karteId);
				}
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetActionData"), e.getMessage(), e);
			throw e;
		}

		return set;
	}

	/**
	 * Returns one bean per distinct non-empty groupid among non-deleted actions of the given
	 * types. Each bean is built from a row holding only that column.
	 */
	public List<ActionBean> getGroupIdList(String karteId, ArrayList<String> actionTypeList) throws Exception {

		List<ActionBean> res = null;

		// バインド用配列
		ArrayList<Object> mParams = new ArrayList<Object>();

		// 直接検索
		String sql = "SELECT groupid FROM action WHERE karteId = ? AND NOT groupid = '' AND deleteFlag = ? AND actionType IN ( ";

		mParams.add(karteId);
		mParams.add(0);
		for( int i = 0; actionTypeList.size() > i; i++ ) {
			// 処理区分を取得
			String actionType = actionTypeList.get(i);
			// 処理区分を配列に設定
			mParams.add(actionType);
			// SQL文字列の生成
			if( i != 0 ){
				sql += ",";
			}
			sql += "?";
		}
		sql += ")";
		// Groups are ordered by the smallest numeric displayOrder among their members (empty
		// counts as 0), then by their earliest createdAt.
		sql += "GROUP BY groupId ORDER BY min(CASE WHEN LENGTH (displayOrder) > 0 THEN CAST (displayOrder as INTEGER) ELSE 0 END ) , min(createdAt)";
		res = execQuery(sql, mParams);

		return res;
	}

	/**
	 * グループIDからアクションを取得
	 * @param groupId
	 * @param actionTypeList 処理区分のリスト
	 * @return List
	 */
	public List<ActionBean> getActionListByGroupId(String groupId, ArrayList<String> actionTypeList, boolean isIncludingDeletedKarte) throws Exception {
		// バインド用配列
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "";
		// Rows with dataType '03' are excluded in both branches; the deleteFlag values are added
		// before the action types, matching placeholder order.
		params.add(groupId);
		if(isIncludingDeletedKarte) {
			// データ種別03を除外して取得
			sql = String.format("SELECT * FROM action WHERE groupId = ? AND dataType != '03' %s AND actionType IN ( ", " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");

			params.add(0);
			params.add(1);
			params.add(1);
		}
		else {
			// データ種別03を除外して取得
			sql = String.format("SELECT * FROM action WHERE groupId = ? AND dataType != '03' %s AND actionType IN ( ", " AND deleteFlag = ? ");

			params.add(0);
		}

		for(int i = 0; actionTypeList.size() > i; i++ ) {
			String actionType = actionTypeList.get(i);
			params.add(actionType);
			if(i != 0 ) {
				sql += ",";
			}
			sql += "?";
		}

		// SQL文字列の終了部を付加
		sql += ")";
		// Within a group, ordering uses itemDisplayOrder rather than displayOrder, with empty
		// values sorting as 0.
		sql += "ORDER BY CASE WHEN LENGTH (itemDisplayOrder) > 0 THEN CAST (itemDisplayOrder as INTEGER) ELSE 0 END ASC, createdAt ASC";

		return execQuery(sql, params);
	}

	/**
	 * グループIDからアクションを取得 検査結果は日付の昇順で取得
	 */
	public List<ActionBean> getProgressListByGroupId(String groupId, ArrayList<String> actionTypeList, boolean isIncludingDeletedKarte) throws Exception {
		// バインド用配列
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "";
		params.add(groupId);

		if(isIncludingDeletedKarte) {
			sql = String.format("SELECT * FROM action WHERE groupId = ? AND dataType != '03' %s AND actionType IN ( ", " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");

			params.add(0);
			params.add(1);
			params.add(1);
		}
		else {
			// データ種別03を除外して取得
			sql = String.format("SELECT * FROM action WHERE groupId = ? AND dataType != '03' %s AND actionType IN ( ", " AND deleteFlag = ? ");

			params.add(0);
		}

		for(int i = 0; actionTypeList.size() > i; i++ ) {
			String actionType = actionTypeList.get(i);
			params.add(actionType);
			if(i != 0 ) {
				sql += ",";
			}
			sql += "?";
		}

		// SQL文字列の終了部を付加
		sql += ")";
		// Results are ordered by the date part of resultDate, then the time part of resultTime
		// with missing times first, then createdAt and id. Rows are in ascending date order.
		sql += "ORDER BY DATE (resultDate) ASC, TIME (resultTime) ASC NULLS FIRST, createdAt ASC, id ASC";

		return execQuery(sql, params);
	}

	public List<ActionBean> execQuery(String sql, ArrayList<Object> params) throws Exception {
		// Every row read is appended in result-set order, so the list keeps the SQL's ORDER BY.
		List<ActionBean> resultList = new LinkedList<ActionBean>();

		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {
			while (res.next()) {
				ActionBean actionBean = new ActionBean();
				actionBean.setFromResultSet(res);
				resultList.add(actionBean);
			}
		} catch (Exception e) {
			// Logs with the key shared by most readers here and rethrows, so callers see the
			// original exception.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetActionData"), e.getMessage(), e);
			throw e;
		}

		return resultList;
	}

	/**
	 * actionData(最新) 取得
	 */
	public ActionBean getActionListByAnimalId(String animalId) throws Exception {

		ArrayList<Object> params = new ArrayList<Object>();
		params.add(animalId);
		params.add(0);
		params.add("030");
		// DateUtils.truncate to DAY_OF_MONTH drops the time of day, so recoveryDate is compared
		// with midnight at the start of today; an action recovering today still qualifies.
		params.add(new Timestamp(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH).getTime()));
		// 非表示のカルテのアクションは除外
		String sql =  "SELECT a.* FROM karte k ";
		sql += "INNER JOIN action a ON k.id = a.karteId ";
		sql += "WHERE k.animalId = ? AND a.deleteFlag = ? AND a.actionType = ? AND a.recoveryDate >= ? ";
		// Picks the karte with the latest start date and time (missing times last), then the
		// newest karte. Within it, displayOrder is compared as text without a cast, so "10" sorts
		// before "2"; then the newest action wins.
		sql += "ORDER BY DATE(k.startedAt) DESC, TIME(k.startedTime) DESC NULLS LAST, k.createdAt DESC, a.displayOrder ASC, a.createdAt DESC ";
		sql += "FETCH FIRST 1 ROWS ONLY";
		List<ActionBean>  resultList = execQuery(sql, params);

		// Returns null when no action of type "030" qualifies; otherwise the single fetched row.
		if (resultList.size() != 0) {
			return resultList.get(0);
		}else {
			return null;
		}

	}

	/**
	 * When no row matches, an empty new ActionBean is returned rather than null, so callers must
	 * inspect its fields.
	 */
	public ActionBean getActionByIdIncludingDeletedKarte(String id, String targetContractNo, boolean isIncludingDeletedKarte) throws Exception {
		// バインド用配列
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "";
		params.add(id);
		params.add(targetContractNo);

		if (isIncludingDeletedKarte) {
			sql = String.format("SELECT * FROM action WHERE id = ? AND targetContractNo = ? %s", " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
			params.add(0);
			params.add(1);
			params.add(1);
		}else {
			sql = String.format("SELECT * FROM action WHERE id = ? AND targetContractNo = ? %s", " AND deleteFlag = ? ");
			params.add(0);
		}

		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {
			ActionBean actionBean = new ActionBean();
			if (res.next()) {
				actionBean.setFromResultSet(res);
			}
			return actionBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetActionData"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Returns the shared static array itself, so a caller changing an element changes it for every
	 * later call.
	 */
	@Override
	public String[] getCreateTableIndexes () {
		return INDEXES;
	}
}
