/*
 * Reads appointment rows from the local database, joined with animal, keeper and reception data,
 * and turns them into beans and display strings for day lists, calendar views, printing and a
 * per-doctor grid. Each query is built as SQL text alongside a params list whose values are
 * appended in the same order as the ? placeholders they fill. The query runs through
 * CommonDBAccessor on KikiApplication's shared connection, and each query's failure is logged and
 * rethrown. Label text comes from lookup maps (master labels, staff names, chart-number prefixes)
 * that getAppointmentList and setMultipleTextItems build once per call and then read for every
 * row. getAppointmentListForCalendar leaves the text fields empty, so setMultipleTextItems is run
 * on its result afterwards. getHeader and getAppointment work as a pair: the first yields the
 * doctor columns with an id "0" catch-all last, and the second lays one day's appointments out
 * under those columns.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * 予定モデルクラスです。
 */
public class AppointmentModel extends AbstractBaseModel<AppointmentBean> {

	/**
	 * 認証情報ありコンストラクタ
	 * @param pAuthInfo 認証情報
	 */
	public AppointmentModel(AuthInfo pAuthInfo) {
		// Builds the model with the caller's auth info; the empty AppointmentBean array is handed
		// to the base class as it stands.
		super(pAuthInfo, new AppointmentBean[0]);
	}

	/**
	 * 認証情報なしコンストラクタ
	 */
	public AppointmentModel() {
		// Same as the other constructor but with null auth info, for callers that have no login
		// context.
		super(null, new AppointmentBean[0]);
	}

	/**
	 * 予定一覧を取得します。<br>
	 * （1日の予定一覧）
	 * @param pSearchDate 検索対象日付
	 * @param pStaffId 獣医師ID（"0"はすべて）
	 * @return ArrayList<AppointmentListBean> 予定一覧
	 * @throws Exception DBエラー
	 */
	public ArrayList<AppointmentListBean> getAppointmentList(Date pSearchDate, String pStaffId) throws Exception {
		// 時間の書式
		DateFormat dfTime = new SimpleDateFormat(
				KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale());

		// 名称リストを取得
		Map<String, String> speciesLabelMap = this.getMasterLabelMap("species");
		// The four lookup maps are built once before the query, so each row's text is resolved
		// from memory instead of per row. Each map still costs its own read of master, staff or
		// prefix data, even when the day has no appointments.
		Map<String, String> appointmentContentLabelMap = this.getMasterLabelMap("appointmentContent");
		Map<String, String> karteCurrentDoctorNameMap = this.getStaffNameLabelMap();
		Map<String, String> contractKarteNoMap = this.getKarteNoPrefixMap();

		// The first value is the search date as a formatted string for the appointmentDate
		// placeholder. The next three are 0 for the appointment, animal and keeper delete flags.
		// Example: with a doctor filter of "12" the list ends up as [date, 0, 0, 0, "12"].
		ArrayList<Object> params = new ArrayList<>();
		params.add(CommonUtil.convertDateToFormattedString(pSearchDate,
				KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
		params.add(0);
		params.add(0);
		params.add(0);
		StringBuilder queryString = new StringBuilder();
		queryString.append("SELECT ");
		queryString.append("a.* ");
		queryString.append(",an.karteNoFirst ");
		queryString.append(",an.karteNoSecond ");
		queryString.append(",an.name ");
		queryString.append(",an.species ");
		queryString.append(",an.demiseDate ");
		// The animal's contract number is aliased so it does not collide with the appointment's
		// own targetContractNo column that a.* already returns; both are read separately below.
		queryString.append(",an.targetContractNo as animalTargetContractNo");
		queryString.append(",k.familyName ");
		queryString.append(",k.firstName ");
		queryString.append(",ri.karteStatus ");
		queryString.append(",ri.currentDoctorId ");

		queryString.append("FROM appointment AS a ");

		// Inner joins drop any appointment whose animal, reception record or keeper row is
		// missing. The keeper is reached through the animal, not through the appointment.
		queryString.append("INNER JOIN animal AS an ");
		queryString.append("    ON a.animalId = an.id ");
		queryString.append("INNER JOIN receptInfo AS ri ");
		queryString.append("    ON a.receptInfoId = ri.id ");
		queryString.append("INNER JOIN keeper AS k ");
		queryString.append("    ON an.keeperId = k.id ");

		queryString.append("WHERE ");
		// Casting the bound value to DATE and comparing for equality restricts the result to that
		// single calendar day. The three flag conditions keep only rows whose appointment, animal
		// and keeper are all flagged 0.
		queryString.append("    a.appointmentDate = CAST(? as DATE) ");
		queryString.append("    AND a.deleteflag = ? ");
		queryString.append("    AND an.deleteFlag = ? ");
		queryString.append("    AND k.deleteFlag = ? ");

		// "0" means all doctors: no condition and no extra value, so the list stays at four
		// entries. Any other id adds the condition and its value together, which keeps the
		// placeholders and the values in step.
		if (!pStaffId.equals("0")) {
			queryString.append("    AND ri.currentDoctorId = ? ");
			params.add(pStaffId);
		}

		// try-with-resources closes the ResultSet on both the normal and the exception path before
		// the catch block runs.
		try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), queryString.toString(), params)) {
			ArrayList<AppointmentListBean> ret = new ArrayList<>();
			while (rs.next()) {
				AppointmentListBean boAppointmentList = new AppointmentListBean();

				// Raw columns are copied first. Every text helper below reads from this same bean,
				// so the copy must be complete before they run.
				boAppointmentList.setId(rs.getString("id"));
				boAppointmentList.setAppointmentDate(rs.getDate("appointmentDate"));
				boAppointmentList.setStartTime(rs.getTimestamp("startTime"));
				boAppointmentList.setEndTime(rs.getTimestamp("endTime"));
				boAppointmentList.setAnimalId(rs.getString("animalId"));
				boAppointmentList.setReceptInfoId(rs.getString("receptInfoId"));
				boAppointmentList.setAppointmentContent(rs.getInt("appointmentContent"));
				boAppointmentList.setAppointmentContentText(rs.getString("appointmentContentText"));
				boAppointmentList.setNewRegistFlag(rs.getInt("newRegistFlag"));
				// 動物
				boAppointmentList.setKarteNoFirst(rs.getString("karteNoFirst"));
				boAppointmentList.setKarteNoSecond(rs.getString("karteNoSecond"));
				boAppointmentList.setAnimalName(rs.getString("name"));
				boAppointmentList.setAnimalSpecies(rs.getInt("species"));
				boAppointmentList.setAnimalDmiseDate(rs.getDate("demiseDate"));
				// 飼主
				boAppointmentList.setKeeperFamilyName(rs.getString("familyName"));
				boAppointmentList.setKeeperFirstName(rs.getString("firstName"));
				// 診療状態
				boAppointmentList.setKarteStatus(rs.getInt("karteStatus"));
				boAppointmentList.setKarteCurrentDoctorId(rs.getString("currentDoctorId"));
				// 契約番号
				boAppointmentList.setTargetContractNo(rs.getString("targetContractNo"));
				// 契約番号（動物）
				boAppointmentList.setAnimalTargetContractNo(rs.getString("animalTargetContractNo"));
				// 登録日時
				boAppointmentList.setCreatedAt(rs.getTimestamp("createdAt"));

				// 以下共通メソッドを使用して名称を設定
				boAppointmentList.setAppointmentTimeText(getAppointmentTimeText(boAppointmentList, dfTime));
				// The chart-number text uses both number parts plus the animal's contract number
				// to choose a prefix from contractKarteNoMap. The time text uses the start and end
				// read above.
				boAppointmentList.setKarteNoText(getKarteNoText(boAppointmentList, contractKarteNoMap));
				boAppointmentList.setKeeperNameText(getKeeperNameText(boAppointmentList));
				boAppointmentList.setSpeciesText(getSpeciesText(boAppointmentList, speciesLabelMap));
				boAppointmentList.setAppointmentContentNameText(getAppointmentContentNameText(boAppointmentList, appointmentContentLabelMap));
				// The doctor name is looked up by the reception record's currentDoctorId, not by
				// any id stored on the appointment row itself.
				boAppointmentList.setKarteCurrentDoctorText(getKarteCurrentDoctorText(boAppointmentList, karteCurrentDoctorNameMap));

				ret.add(boAppointmentList);
			}
			// With no matching rows the loop never runs and an empty list is returned, not null.
			return ret;
		} catch (Exception e) {
			// The exception is logged under Log_FailGetAppointmentList and rethrown unchanged, so
			// callers still receive the original error and can tell the failure apart.
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetAppointmentList"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 予定一覧を取得します。<br>
	 * （カレンダー用：月の予定一覧、日の予定一覧）
	 * @param pSearchDate 検索対象日付
	 * @param isDayDisplay true:当日、false:今月
	 * @param pStaffId 獣医師ID（"0"はすべて）
	 * @return ArrayList<AppointmentListBean> 予定一覧
	 * @throws Exception DBエラー
	 */
	public ArrayList<AppointmentListBean> getAppointmentListForCalendar(Date pSearchDate, boolean isDayDisplay, String pStaffId) throws Exception {
		// Besides the columns of the day list, this query also selects variety, stopFlag and the
		// keeper's first phone number and mail address. It sets none of the display-text fields;
		// setMultipleTextItems derives them from these raw fields afterwards.
		ArrayList<Object> params = new ArrayList<>();
		StringBuilder queryString = new StringBuilder();
		queryString.append("SELECT ");
		queryString.append("a.* ");
		queryString.append(",an.karteNoFirst ");
		queryString.append(",an.karteNoSecond ");
		queryString.append(",an.name ");
		queryString.append(",an.species ");
		queryString.append(",an.variety ");
		queryString.append(",an.demiseDate ");

		// 保留フラグカラム
		queryString.append(",an.stopFlag ");
		queryString.append(",an.targetContractNo as animalTargetContractNo");
		queryString.append(",k.familyName ");
		queryString.append(",k.firstName ");
		queryString.append(",k.phoneNoFirst as keeperPhoneNoFirst ");
		queryString.append(",k.mailAddressFirst as keeperMailAddressFirst ");
		queryString.append(",ri.karteStatus ");
		queryString.append(",ri.currentDoctorId ");
		queryString.append("FROM appointment AS a ");
		queryString.append("INNER JOIN animal AS an ");
		queryString.append("    ON a.animalId = an.id ");
		queryString.append("INNER JOIN receptInfo AS ri ");
		queryString.append("    ON a.receptInfoId = ri.id ");
		queryString.append("INNER JOIN keeper AS k ");
		queryString.append("    ON an.keeperId = k.id ");

		queryString.append("WHERE ");
		// 削除フラグ
		queryString.append("    a.deleteflag = ? ");
		queryString.append("    AND an.deleteFlag = ? ");
		queryString.append("    AND k.deleteFlag = ? ");

		// The three delete-flag zeros are added first because their placeholders come first in
		// this WHERE clause. The date values follow, and the staff id, when present, is added
		// last.
		params.add(0);
		params.add(0);
		params.add(0);
		// Day mode matches one date. Month mode uses a half-open range: for a search date in
		// mid-March, appointmentDate >= March 1 and < April 1. This covers the whole month
		// whatever its length and needs no last-day calculation.
		if(isDayDisplay){		// 当日データ
			queryString.append("    AND a.appointmentDate = CAST(? as DATE) ");
			params.add(CommonUtil.convertDateToFormattedString(pSearchDate,
					KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
		}else{				// 当月データ
			queryString.append("    AND a.appointmentDate >= CAST(? as DATE) ");
			params.add(CommonUtil.convertDateToFormattedString(CommonUtil.getFirstDayOfMonth(pSearchDate),
					KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
			queryString.append("    AND a.appointmentDate < CAST(? as DATE) ");
			params.add(CommonUtil.convertDateToFormattedString(CommonUtil.getFirstDayOfNextMonth(pSearchDate),
					KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
		}

		// Same "0" rule as the day list: the condition and its value are added together or not at
		// all.
		if (!pStaffId.equals("0")) {
			queryString.append("    AND ri.currentDoctorId = ? ");
			params.add(pStaffId);
		}

		try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), queryString.toString(), params)) {
			ArrayList<AppointmentListBean> ret = new ArrayList<>();
			while (rs.next()) {
				AppointmentListBean boAppointmentList = new AppointmentListBean();

				// A zero eparkAppointmentId marks the row CURRENT_DOCTOR, and any other value
				// marks it EPARK. JDBC getInt also returns 0 for SQL NULL, so a null id counts as
				// zero. This query never produces ANICOMGO_COURSE.
				if(rs.getInt("eparkAppointmentId") == 0) {
					// 主治医の場合
					boAppointmentList.setReserveType(ReserveType.CURRENT_DOCTOR);
				} else {
					// Eparkの場合
					boAppointmentList.setReserveType(ReserveType.EPARK);
				}
				// receptInfoId is not copied into the bean here, unlike getAppointmentList.
				boAppointmentList.setId(rs.getString("id"));
				boAppointmentList.setAppointmentDate(rs.getDate("appointmentDate"));
				boAppointmentList.setStartTime(rs.getTimestamp("startTime"));
				boAppointmentList.setEndTime(rs.getTimestamp("endTime"));
				boAppointmentList.setAnimalId(rs.getString("animalId"));
				boAppointmentList.setAppointmentContent(rs.getInt("appointmentContent"));
				boAppointmentList.setAppointmentContentText(rs.getString("appointmentContentText"));
				boAppointmentList.setNewRegistFlag(rs.getInt("newRegistFlag"));
				// 動物
				boAppointmentList.setKarteNoFirst(rs.getString("karteNoFirst"));
				boAppointmentList.setKarteNoSecond(rs.getString("karteNoSecond"));
				boAppointmentList.setAnimalName(rs.getString("name"));
				boAppointmentList.setAnimalSpecies(rs.getInt("species"));
				boAppointmentList.setAnimalVariety(rs.getInt("variety"));
				boAppointmentList.setAnimalDmiseDate(rs.getDate("demiseDate"));

				// 保留フラグ
				boAppointmentList.setAnimalStopFlag(rs.getInt("stopFlag"));

				// 飼主
				boAppointmentList.setKeeperFamilyName(rs.getString("familyName"));
				boAppointmentList.setKeeperFirstName(rs.getString("firstName"));
				boAppointmentList.setKeeperPhoneNoFirst(rs.getString("keeperPhoneNoFirst"));
				boAppointmentList.setKeeperMailAddressFirst(rs.getString("keeperMailAddressFirst"));
				// 診療状態
				boAppointmentList.setKarteStatus(rs.getInt("karteStatus"));
				boAppointmentList.setKarteCurrentDoctorId(rs.getString("currentDoctorId"));
				// 契約番号
				boAppointmentList.setTargetContractNo(rs.getString("targetContractNo"));
				// 契約番号（動物）
				boAppointmentList.setAnimalTargetContractNo(rs.getString("animalTargetContractNo"));
				// 登録日時
				boAppointmentList.setCreatedAt(rs.getTimestamp("createdAt"));

				ret.add(boAppointmentList);
			}
			return ret;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetAppointmentList"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * マスターラベルMapを取得します。
	 * @param pCategory カテゴリ
	 * @return Map<String, String> マスターラベルMap
	 * @throws Exception DBエラー
	 */
	private Map<String, String> getMasterLabelMap(String pCategory) throws Exception {
		Map<String, String> mapResult = new HashMap<String, String>();

		// Fetches the category's master items from MasterModel. The other arguments are passed as
		// they stand.
		ArrayList<MasterItemBean> masterit = MasterModel.getItemList(pCategory, null, null, -1, false, false, false);
		for (MasterItemBean boMasterIt : masterit) {
			// Items with unitedFlag 0 are keyed by the contract number followed by the item id as
			// one string; contract "100" and item 5 give "1005". Other items are keyed by the bare
			// id, "5". Label lookups try the prefixed key first and fall back to the bare id, so
			// both kinds share one map. When two items produce the same key, the one read later
			// overwrites the earlier.
			if(boMasterIt.getUnitedFlag() == 0) {
				//マスタ連携がない場合
				mapResult.put(boMasterIt.getTargetContractNo() + boMasterIt.getItemId(), boMasterIt.getLabel());
			} else {
				//マスタ連携が有る場合
				mapResult.put(Integer.toString(boMasterIt.getItemId()), boMasterIt.getLabel());
			}
		}
		return mapResult;
	}

	/**
	 * スタッフ名称ラベルMapを取得します。
	 * @return Map<String, String> スタッフ名称ラベルMap
	 * @throws Exception DBエラー
	 */
	private Map<String, String> getStaffNameLabelMap() throws Exception {
		Map<String, String> mapResult = new HashMap<String, String>();

		// Each returned staff bean becomes an id-to-name entry; a repeated id keeps the last name
		// read.
		ArrayList<StaffBean> staffit = StaffModel.getStaffAllIncDeactDel();
		for (StaffBean boStaff : staffit) {
			mapResult.put(boStaff.getId(), boStaff.getName());
		}
		return mapResult;
	}

	/**
	 * カルテ番号頭部Mapを取得します。
	 * @return Map<String, String> カルテ番号頭部Map
	 * @throws SQLException DBエラー
	 */
	private Map<String, String> getKarteNoPrefixMap() throws SQLException {
		HashMap<String,String> contractKarteNoMap = new HashMap<String, String>();
		// A new CentralizedCustomerModel is created on each call, so every method that needs
		// chart-number prefixes loads them afresh.
		CentralizedCustomerModel centralizedCustomerModel = new  CentralizedCustomerModel();
		contractKarteNoMap = (HashMap<String,String>)centralizedCustomerModel.getKarteNoPrefixMap();
		return contractKarteNoMap;
	}

	/**
	 * 診察予定時間表示文字列を作成します。
	 * @param pAppointment 予定Bean
	 * @param pDateFormat 時刻フォーマット
	 * @return String 診察予定時間表示文字列
	 */
	private String getAppointmentTimeText(AppointmentListBean pAppointment, DateFormat pDateFormat) {
		StringBuilder stBuilder = new StringBuilder();
		// The result is the start time, the Common_DateFromTo separator, then the end time. When
		// the end time is null the text ends right after the separator.
		stBuilder.append(pDateFormat.format(pAppointment.getStartTime()));
		stBuilder.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
		if(pAppointment.getEndTime() != null){
			stBuilder.append(pDateFormat.format(pAppointment.getEndTime()));
		}
		return stBuilder.toString();
	}

	/**
	 * カルテ番号表示文字列を作成します。
	 * @param pAppointment 予定Bean
	 * @param pContractKarteNoMap カルテ番号頭部Map
	 * @return String カルテ番号表示文字列
	 */
	private String getKarteNoText(AppointmentListBean pAppointment, Map<String, String> pContractKarteNoMap) {
		// The prefix is chosen by the animal's contract number (animalTargetContractNo), not the
		// appointment's, because the chart number belongs to the animal record.
		return CommonUtil.getKarteNo(pAppointment.getKarteNoFirst(), pAppointment.getKarteNoSecond(), pAppointment.getAnimalTargetContractNo(), pContractKarteNoMap);
	}

	/**
	 * 飼主名表示文字列を作成します。
	 * @param pAppointment 予定Bean
	 * @return String 飼主名表示文字列
	 */
	private String getKeeperNameText(AppointmentListBean pAppointment) {
		StringBuilder stBuilder = new StringBuilder();
		stBuilder.append(pAppointment.getKeeperFamilyName());
		// The separator and first name are added only when the first name is non-null and
		// non-empty, so a keeper with only a family name gets no trailing separator.
		if(pAppointment.getKeeperFirstName() != null && !pAppointment.getKeeperFirstName().isEmpty()){
			stBuilder.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
			stBuilder.append(pAppointment.getKeeperFirstName());
		}
		return stBuilder.toString();
	}

	/**
	 * 種類名表示文字列を作成します。
	 * @param pAppointment 予定Bean
	 * @param pSpeciesLabelMap 種類ラベルMap
	 * @return String 種類名表示文字列
	 */
	private String getSpeciesText(AppointmentListBean pAppointment, Map<String, String> pSpeciesLabelMap) {
		// The first lookup uses the animal's contract number plus the species id, which matches
		// items keyed with a prefix. A miss retries with the bare id, and a second miss returns an
		// empty string, so the result is never null. Example: contract "100" and species 2 try
		// "1002", then "2".
		String speciesName = pSpeciesLabelMap.get(pAppointment.getAnimalTargetContractNo()+pAppointment.getAnimalSpecies());
		if(speciesName == null) {
			// マスタ連携しているかの確認
			speciesName = pSpeciesLabelMap.get(Integer.toString(pAppointment.getAnimalSpecies()));
			if(speciesName == null) {
				speciesName = "";
			}

		}
		return speciesName;
	}

	/**
	 * 今回の診察名表示文字列を作成します。
	 * @param pAppointment 予定Bean
	 * @param pAppointmentContentLabelMap 診察名ラベルMap
	 * @return String 今回の診察名表示文字列
	 */
	private String getAppointmentContentNameText(AppointmentListBean pAppointment, Map<String, String> pAppointmentContentLabelMap) {
		String appointmentContentName = "";
		// -1 marks free text: the stored appointmentContentText is shown instead of a master
		// label.
		if(pAppointment.getAppointmentContent() == -1){
			appointmentContentName = pAppointment.getAppointmentContentText();
		} else {
			// Unlike the species lookup, the key prefix here is the appointment's own
			// targetContractNo, not the animal's. It falls back to the bare content id on a miss.
			appointmentContentName = pAppointmentContentLabelMap.get(pAppointment.getTargetContractNo() +
					pAppointment.getAppointmentContent());
			if(appointmentContentName == null) {
				// マスタ連携しているかの確認
				appointmentContentName = pAppointmentContentLabelMap.get(
						Integer.toString(pAppointment.getAppointmentContent()));
			}
		}
		// This covers both a null free text and two failed lookups, so callers always get a
		// string.
		if(appointmentContentName == null) {
			appointmentContentName = "";
		}
		return appointmentContentName;
	}

	/**
	 * 担当医名表示文字列を作成します。
	 * @param pAppointment 予定Bean
	 * @param pKarteCurrentDoctorNameMap カルテ担当医名ラベルMap
	 * @return String 担当医名表示文字列
	 */
	private String getKarteCurrentDoctorText(AppointmentListBean pAppointment,
			Map<String, String> pKarteCurrentDoctorNameMap) {
		// A doctor id with no entry in the staff map yields an empty string instead of null.
		String karteCurrentDoctorName = pKarteCurrentDoctorNameMap.get(pAppointment.getKarteCurrentDoctorId());
		if(karteCurrentDoctorName == null) {
			karteCurrentDoctorName = "";
		}
		return karteCurrentDoctorName;
	}


	/**
	 * 予定（予約）IDを取得します。<br>
	 * @param pReceptID 受付情報ID
	 * @return String 予定ID
	 * @throws Exception DBエラー
	 */
	public String getAppointmentId(String pReceptID) throws Exception {
		ArrayList<Object> params = new ArrayList<>();

		StringBuilder queryString = new StringBuilder();
		queryString.append("SELECT id FROM appointment ");
		queryString.append("WHERE ");
		queryString.append("    receptInfoId = ? ");

		// The values are the reception id, then 0 for the delete flag, matching the two
		// placeholders in order.
		params.add(pReceptID);
		queryString.append("    AND deleteflag = ? ");
		params.add(0);

		try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), queryString.toString(), params)) {
			String appointmentID = null;
			// Only the first row is read, and there is no ORDER BY, so with several undeleted
			// matches the id returned depends on the database's row order. Null is returned when
			// nothing matches.
			if (rs.next()) {
				appointmentID = rs.getString("id");
			}
			return appointmentID;
		} catch (Exception e) {
			// エラーをログに出力
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetAppointment"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 予定情報のJSONデータを取得し、データベースを更新します。<br>
	 * 更新されたエンティティの__metadata部をJSON形式のStringで返却します。
	 * @param pID 予定ID
	 * @return String id,etag
	 * @throws Exception PCS通信エラー、DBエラー
	 */
	public String getAppointmentInfo(String pID) throws Exception {
		JSONObject resultAppointInfo = null;
		// getPcsData and updateToDBFromJSON are base-class methods. The fetched JSON must be in
		// hand before the update can run.
		resultAppointInfo = getPcsData(pID);
		updateToDBFromJSON(resultAppointInfo);
		// The commit follows the update, so an exception from the fetch or the update skips it and
		// propagates to the caller with no logging here.
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		// Returns the __metadata entry of the fetched JSON, cast to String.
		return (String) resultAppointInfo.get("__metadata");
	}

	/**
	 * 次回の予定日を取得します。<br>
	 * 次回の予定日（1件）を返却します。
	 * @param pAnimalID 動物ID
	 * @return AppointmentBean 予定Bean
	 * @throws Exception DBエラー
	 */
	public AppointmentBean getNextAppointmentDate(String pAnimalID) throws Exception {
		Calendar calendar = Calendar.getInstance();
		// Hour, minute, second and millisecond are cleared, so the cutoff is today's midnight in
		// the default time zone. Appointments earlier today still count as upcoming.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return getNextAppointmentDate(pAnimalID, calendar.getTime());
	}

	/**
	 * 次回の予定日を取得します。<br>
	 * 次回の予定日（1件）を返却します。
	 * @param pAnimalID 動物ID
	 * @param pGetDate 日付
	 * @return AppointmentBean 予定Bean
	 * @throws Exception DBエラー
	 */
	public AppointmentBean getNextAppointmentDate(String pAnimalID, Date pGetDate) throws Exception {
		Date getDate;
		// A null date falls back to the current moment. After the CAST to DATE in the query this
		// matches from today onward, the same as the no-argument overload.
		if (pGetDate == null) {
			getDate = new Date();
		} else {
			getDate = pGetDate;
		}
		ArrayList<Object> params = new ArrayList<>();

		StringBuilder queryString = new StringBuilder();
		queryString.append("SELECT * FROM appointment ");
		queryString.append("WHERE ");
		queryString.append("    animalId = ? ");
		params.add(pAnimalID);

		queryString.append("    AND appointmentDate >= CAST(? as DATE) ");
		// The Date object itself is added rather than a formatted string as in the list queries;
		// the SQL casts it to DATE.
		params.add(getDate);

		queryString.append("    AND deleteflag = ? ");
		params.add(0);

		// Ties on date are broken by start time, then creation time. FETCH FIRST 1 ROWS ONLY keeps
		// just the earliest, so at most one bean is built.
		queryString.append("ORDER BY appointmentDate ASC, startTime ASC, createdAt ASC ");
		queryString.append(" FETCH FIRST 1 ROWS ONLY");

		try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), queryString.toString(), params)) {
			AppointmentBean appointment = null;
			if (rs.next()) {
				appointment = new AppointmentBean();
				appointment.setId(rs.getString("id"));
				appointment.setAppointmentDate(rs.getDate("appointmentDate"));
				appointment.setStartTime(rs.getTimestamp("startTime"));
				appointment.setEndTime(rs.getTimestamp("endTime"));
				appointment.setAnimalId(rs.getString("animalId"));
				appointment.setReceptInfoId(rs.getString("receptInfoId"));
				appointment.setAppointmentContent(rs.getInt("appointmentContent"));
				appointment.setAppointmentContentText(rs.getString("appointmentContentText"));
				appointment.setNewRegistFlag(rs.getInt("newRegistFlag"));
				appointment.setDeleteFlag(rs.getInt("deleteFlag"));
				appointment.setCreatedBy(rs.getString("createdBy"));
				appointment.setUpdatedBy(rs.getString("updatedBy"));
				// createdAt and updatedAt are read with getDate here, so the bean holds only the
				// date part. The queries below read the same columns with getTimestamp.
				appointment.setCreatedAt(rs.getDate("createdAt"));
				appointment.setUpdatedAt(rs.getDate("updatedAt"));
				appointment.setAppKind(rs.getInt("appKind"));
				appointment.setAppVersion(rs.getString("appVersion"));
				appointment.setContractNo(rs.getString("contractNo"));
				appointment.setTargetContractNo(rs.getString("targetContractNo"));
			}
			// null means the animal has no undeleted appointment on or after the cutoff date.
			return appointment;
		} catch (Exception e) {
			// エラーをログに出力
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetAppointment"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * DBから予定情報をリストで取得します。<br>
	 * 条件：動物IDで取得
	 * @param pAnimalId 動物ID
	 * @return List<AppointmentBean> 予定Beanのリスト
	 * @throws Exception DBエラー
	 */
	public List<AppointmentBean> getAppointmentInfoListKeyAnimalId(String pAnimalId)
			throws Exception {
		AppointmentBean objAppointment;
		List<AppointmentBean> apointList = new ArrayList<>();

		ArrayList<Object> params = new ArrayList<>();
		// There is no ORDER BY, so list order is whatever the database returns. An animal with no
		// undeleted appointments yields an empty list, not null.
		String strQuery = "SELECT * FROM appointment"
							+ " WHERE animalId = ?"
							+ " AND deleteFlag = ?";
		params.add(pAnimalId);
		params.add(0);

		String funcmsg = "Log_FailGetAppointmentList";
		// The same message key is passed to callExecSql and used by the catch below.
		try (ResultSet rs = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params, funcmsg)) {

			while (rs.next()) {
				objAppointment = new AppointmentBean();
				objAppointment.setId(rs.getString("id"));
				objAppointment.setAppointmentDate(rs.getDate("appointmentDate"));
				objAppointment.setStartTime(rs.getTimestamp("startTime"));
				objAppointment.setEndTime(rs.getTimestamp("endTime"));
				objAppointment.setAnimalId(rs.getString("animalId"));
				objAppointment.setReceptInfoId(rs.getString("receptInfoId"));
				objAppointment.setAppointmentContent(rs.getInt("appointmentContent"));
				objAppointment.setAppointmentContentText(rs.getString("appointmentContentText"));
				objAppointment.setNewRegistFlag(rs.getInt("newRegistFlag"));
				objAppointment.setDeleteFlag(rs.getInt("deleteFlag"));
				objAppointment.setCreatedBy(rs.getString("createdBy"));
				objAppointment.setUpdatedBy(rs.getString("updatedBy"));
				objAppointment.setCreatedAt(rs.getDate("createdAt"));
				objAppointment.setUpdatedAt(rs.getDate("updatedAt"));
				objAppointment.setAppKind(rs.getInt("appKind"));
				objAppointment.setAppVersion(rs.getString("appVersion"));
				objAppointment.setContractNo(rs.getString("contractNo"));
				objAppointment.setTargetContractNo(rs.getString("targetContractNo"));
				apointList.add(objAppointment);
			}
		} catch (Exception e) {
			// エラーをログに出力
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetAppointmentList"), e.getMessage(), e);
			throw e;
		}
		return apointList;
	}

	/**
	 * 予定一覧のヘッダーリスト（院長、獣医師、未選択）を取得します。
	 * @return ArrayList<StaffBean> ヘッダーリスト
	 * @throws Exception DBエラー
	 */
	public ArrayList<StaffBean> getHeader() throws Exception {
		ArrayList<StaffBean> list = new ArrayList<StaffBean>();

		// Directors and doctors come from two occupation codes passed as they stand. Directors
		// keep their returned order; only the doctor list is sorted.
		ArrayList<StaffBean> director = StaffModel.getDoctorByOccupation(11990001);
		ArrayList<StaffBean> doctor = StaffModel.getDoctorByOccupation(11990002);
		// カナ名＋IDで昇順でソート
		Comparator<StaffBean> comp = new Comparator<StaffBean>() {

			@Override
			public int compare(StaffBean o1, StaffBean o2) {
				// The sort key is family kana, first kana and user id joined into one string and
				// compared with String.compareTo. The trailing id orders staff whose kana names
				// are identical.
				String o1Name = o1.getFamilyNameKana() + o1.getFirstNameKana() + o1.getUserId();
				String o2Name = o2.getFamilyNameKana() + o2.getFirstNameKana() + o2.getUserId();
				return o1Name.compareTo(o2Name);
			}
		};
		Collections.sort(doctor, comp);

		// The sentinel column has id "0". getAppointmentList reads "0" as all doctors, and
		// getAppointment files appointments of unlisted doctors under this key. It is appended
		// after every real doctor, so the catch-all column appears last.
		StaffBean notSelect = new StaffBean();
		notSelect.setId("0");
		notSelect.setName(KikiApplication.Message.getMessage("Common_NoSelect"));

		list.addAll(director);
		list.addAll(doctor);
		list.add(notSelect);

		return list;
	}

	/**
	 * 指定日の予定をスタッフ別に並べた一覧を取得します。
	 * @param startDate 対象日
	 * @param staffList スタッフリスト
	 * @return ArrayList<ArrayList<AppointmentListBean>> 予定リスト
	 * @throws Exception DBエラー
	 */
	public ArrayList<ArrayList<AppointmentListBean>> getAppointment(Date startDate, ArrayList<StaffBean> staffList) throws Exception {
		ArrayList<ArrayList<AppointmentListBean>> list = new ArrayList<ArrayList<AppointmentListBean>>();

		// 対象日の予定をとってくる
		ArrayList<AppointmentListBean> appointmentList = getAppointmentList(startDate, "0");

		// 開始時間＞終了時間＞登録時間の順で並び替える
		Comparator<AppointmentListBean> comp = new Comparator<AppointmentListBean>() {
			@Override
			public int compare(AppointmentListBean o1, AppointmentListBean o2) {
				// The order is start time, then end time, then creation time. Example: two 09:00
				// starts ending at 09:30 and 10:00 put the 09:30 one first. With equal ends too,
				// the one created earlier comes first.
				int firstSort = compareDate(o1.getStartTime(),o2.getStartTime());
				if(firstSort != 0) {
					return firstSort;
				}
				int secondSort = compareDate(o1.getEndTime(),o2.getEndTime());
				if(secondSort != 0) {
					return secondSort;
				}
				return compareDate(o1.getCreatedAt(),o2.getCreatedAt());
			}

			// Dateのnull比較
			private int compareDate(Date o1, Date o2) {
				// A null date sorts before any real date, and two nulls compare equal. The rule is
				// the same in both directions, so the sort sees a consistent ordering.
				if(o1 != null && o2 != null) {
					return o1.compareTo(o2);
				} else if(o1 == null && o2 != null) {
					return -1;
				} else if(o1 != null && o2 == null) {
					return 1;
				}
				return 0;
			}
		};
		// Sorting before bucketing leaves each doctor's list in time order, because appointments
		// are appended to their bucket in sorted sequence.
		Collections.sort(appointmentList, comp);

		// 一時Mapの作成
		LinkedHashMap<String, ArrayList<AppointmentListBean>> staffMap = new LinkedHashMap<>();
		// LinkedHashMap keeps staffList order, so the cells of every row follow the header order.
		// Each staff id gets an empty list up front, so a doctor with no appointments still has a
		// column.
		for (StaffBean staffBean : staffList) {
			staffMap.put(staffBean.getId(), new ArrayList<>());
		}

		// 一時Mapにスタッフ別の予定リストを作成
		for (AppointmentListBean appointmentListBean : appointmentList) {
			// The bucket key is the reception record's currentDoctorId. An id missing from
			// staffList goes to the "0" bucket, which the list from getHeader supplies.
			if(staffMap.containsKey(appointmentListBean.getKarteCurrentDoctorId())) {
				staffMap.get(appointmentListBean.getKarteCurrentDoctorId()).add(appointmentListBean);
			} else {
				// スタッフリストにない担当医の予定はID「0」（未選択）に登録
				staffMap.get("0").add(appointmentListBean);
			}
		}

		// 最大予定数を求める
		int listMax = 0;
		// The longest bucket decides how many rows the grid has.
		for (Map.Entry<String, ArrayList<AppointmentListBean>> entry : staffMap.entrySet()){
			int tmpMax = entry.getValue().size();
			if(listMax < tmpMax) listMax = tmpMax;
		}

		// リストの作成
		for (int i = 0; i < listMax; i++) {
			ArrayList<AppointmentListBean> tmpList = new ArrayList<AppointmentListBean>();

			// 一時Mapから該当順番をリストに格納
			for (Map.Entry<String, ArrayList<AppointmentListBean>> entry : staffMap.entrySet()){
				try {
					// A bucket shorter than i+1 throws IndexOutOfBoundsException. The catch turns
					// that into a blank bean carrying only the column's staff id, so every row has
					// one cell per column.
					tmpList.add(entry.getValue().get(i));
				} catch (IndexOutOfBoundsException ioobe) {
					// 予定がない場合(IndexOutOfBoundsException)で、空のデータを登録
					AppointmentListBean bean = new AppointmentListBean();
					bean.setKarteCurrentDoctorId(entry.getKey());
					tmpList.add(bean);
				}
			}

			list.add(tmpList);
		}

		// 最後に未予定（獣医別の空）を追加
		ArrayList<AppointmentListBean> emptyList = new ArrayList<AppointmentListBean>();
		for (int i = 0; i < staffList.size(); i++) {
			AppointmentListBean bean = new AppointmentListBean();
			bean.setKarteCurrentDoctorId(staffList.get(i).getId());
			emptyList.add(bean);
		}
		list.add(emptyList);

		return list;
	}

	/**
	 * EparkAppointmentIdに該当する予定が存在するかを確認します。
	 * @param pEparkAppointmentId EparkAppointmentId
	 * @return boolean true:存在、false:非存在
	 * @throws Exception DBエラー
	 */
	public boolean getAppointmentInfoKeyEparkAppointmentId(String pEparkAppointmentId) throws Exception {
		// The delete flag is written into the SQL as 0 rather than bound, so the id is the only
		// parameter.
		String countQuery = "SELECT count(*) as count FROM appointment WHERE eparkAppointmentId = ? AND deleteFlag = 0";
		ArrayList<Object> params = new ArrayList<>();
		params.add(pEparkAppointmentId);

		String funcmsg = "Log_FailGetAppointmentList";

		// 取得処理
		try (ResultSet rs = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), countQuery, params, funcmsg)) {
			// count(*) returns a single row, and any positive count returns true. A zero count
			// falls through the loop to false.
			while (rs.next()) {
				if(rs.getInt("count") > 0) return true;
			}
		} catch (Exception e) {
			// エラーをログに出力
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetAppointmentList"), e.getMessage(), e);
			throw e;
		}
		return false;
	}

	/**
	 * 予定Beanを取得します。<br>
	 * 条件：EparkAppointmentIdとログイン病院の契約番号
	 * @param pEparkAppointmentId EparkAppointmentId
	 * @return AppointmentBean 予定Bean
	 * @throws Exception DBエラー
	 */
	public AppointmentBean getAppointmentIdKeyEparkAppointmentId(String pEparkAppointmentId) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		StringBuilder queryString = new StringBuilder();
		queryString.append("SELECT ");
		queryString.append("id, ");
		queryString.append("startTime, ");
		queryString.append("endTime, ");
		queryString.append("animalId, ");
		queryString.append("receptInfoId, ");
		queryString.append("appointmentContent, ");
		queryString.append("appointmentContentText, ");
		queryString.append("newRegistFlag, ");
		queryString.append("eparkAppointmentId, ");
		queryString.append("deleteflag, ");
		queryString.append("createdBy, ");
		queryString.append("updatedBy, ");
		queryString.append("createdAt, ");
		queryString.append("updatedAt, ");
		queryString.append("appKind, ");
		queryString.append("appVersion, ");
		queryString.append("contractNo, ");
		queryString.append("targetContractNo ");
		queryString.append("FROM appointment ");
		queryString.append("WHERE ");
		// Matches the external id only within the logged-in hospital's contract number, taken from
		// KikiApplication.LoginUser. No delete-flag condition is applied.
		queryString.append("eparkAppointmentId = ? ");
		params.add(pEparkAppointmentId);

		queryString.append("AND ");
		queryString.append("targetContractNo = ? ");
		params.add(KikiApplication.LoginUser.getHospitalId());

		// With several matches, newest updatedAt comes first, and only that row is read below.
		queryString.append("ORDER BY updatedAt DESC");

		try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), queryString.toString(), params)) {
			AppointmentBean objAppointment = null;
			// appointmentDate is not selected, so the returned bean's appointment date is left
			// unset. null means no row matched.
			if (rs.next()) {
				objAppointment = new AppointmentBean();
				objAppointment.setId(rs.getString("id"));
				objAppointment.setStartTime(rs.getTimestamp("startTime"));
				objAppointment.setEndTime(rs.getTimestamp("endTime"));
				objAppointment.setAnimalId(rs.getString("animalId"));
				objAppointment.setReceptInfoId(rs.getString("receptInfoId"));
				objAppointment.setAppointmentContent(rs.getInt("appointmentContent"));
				objAppointment.setAppointmentContentText(rs.getString("appointmentContentText"));
				objAppointment.setNewRegistFlag(rs.getInt("newRegistFlag"));
				objAppointment.setEparkAppointmentId(rs.getInt("eparkAppointmentId"));
				objAppointment.setDeleteFlag(rs.getInt("deleteflag"));
				objAppointment.setCreatedBy(rs.getString("createdBy"));
				objAppointment.setUpdatedBy(rs.getString("updatedBy"));
				objAppointment.setCreatedAt(rs.getTimestamp("createdAt"));
				objAppointment.setUpdatedAt(rs.getTimestamp("updatedAt"));
				objAppointment.setAppKind(rs.getInt("appKind"));
				objAppointment.setAppVersion(rs.getString("appVersion"));
				objAppointment.setContractNo(rs.getString("contractNo"));
				objAppointment.setTargetContractNo(rs.getString("targetContractNo"));
			}
			return objAppointment;
		} catch (Exception e) {
			// エラーをログに出力
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetAppointment"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 予定(Appoinment)entityを取得します。
	 * @param pTargetContractNo 契約番号
	 * @param pReceptInfoId 受付情報ID
	 * @return AppointmentBean 予定Bean
	 * @throws Exception DBエラー
	 */
	public AppointmentBean getAppointmentByReceptInfoId(String pTargetContractNo, String pReceptInfoId ) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		StringBuilder queryString = new StringBuilder();
		queryString.append("SELECT ");
		queryString.append("targetContractNo, ");
		queryString.append("id, ");
		queryString.append("appointmentDate, ");
		queryString.append("startTime, ");
		queryString.append("endTime, ");
		queryString.append("animalId, ");
		queryString.append("receptInfoId, ");
		queryString.append("appointmentContent, ");
		queryString.append("appointmentContentText, ");
		queryString.append("newRegistFlag, ");
		queryString.append("eparkAppointmentId, ");
		queryString.append("deleteflag, ");
		queryString.append("createdBy, ");
		queryString.append("updatedBy, ");
		queryString.append("createdAt, ");
		queryString.append("updatedAt, ");
		queryString.append("appKind, ");
		queryString.append("contractNo, ");
		queryString.append("appVersion ");
		queryString.append("FROM appointment ");
		queryString.append("WHERE ");
		queryString.append("targetContractNo = ? ");
		queryString.append("AND ");
		queryString.append("receptInfoId");
		queryString.append(" = ? ");
		queryString.append("AND ");
		queryString.append("deleteFlag");
		queryString.append(" = ? ");

		// The values follow the WHERE clause order: contract number, reception id, then 0 for the
		// delete flag.
		params.add(pTargetContractNo);
		params.add(pReceptInfoId);
		params.add(0);

		try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), queryString.toString(), params)) {
			AppointmentBean objAppointment = null;
			// Only the first matching row is used, and null is returned when there is none.
			if (rs.next()) {
				objAppointment = new AppointmentBean();
				objAppointment.setTargetContractNo(rs.getString("targetContractNo"));
				objAppointment.setId(rs.getString("id"));
				objAppointment.setAppointmentDate(rs.getDate("appointmentDate"));
				objAppointment.setStartTime(rs.getTimestamp("startTime"));
				objAppointment.setEndTime(rs.getTimestamp("endTime"));
				objAppointment.setAnimalId(rs.getString("animalId"));
				objAppointment.setReceptInfoId(rs.getString("receptInfoId"));
				objAppointment.setAppointmentContent(rs.getInt("appointmentContent"));
				objAppointment.setAppointmentContentText(rs.getString("appointmentContentText"));
				objAppointment.setNewRegistFlag(rs.getInt("newRegistFlag"));
				objAppointment.setEparkAppointmentId(rs.getInt("eparkAppointmentId"));
				objAppointment.setDeleteFlag(rs.getInt("deleteflag"));
				objAppointment.setCreatedBy(rs.getString("createdBy"));
				objAppointment.setUpdatedBy(rs.getString("updatedBy"));
				objAppointment.setCreatedAt(rs.getTimestamp("createdAt"));
				objAppointment.setUpdatedAt(rs.getTimestamp("updatedAt"));
				objAppointment.setAppKind(rs.getInt("appKind"));
				objAppointment.setAppVersion(rs.getString("appVersion"));
				objAppointment.setContractNo(rs.getString("contractNo"));
			}
			return objAppointment;

		} catch (Exception e) {
			// エラーをログに出力
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetAppointment"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 予定リストに対して表示項目を設定します。
	 * @param appointmentListBeans 予定リスト
	 * @throws Exception DBエラー
	 */
	public void setMultipleTextItems(ArrayList<AppointmentListBean> appointmentListBeans) throws Exception {

		// 日付の書式
		DateFormat dfMDJP = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_FormatPrint_MonthDay_JP"), KikiApplication.Message.getLocale());
		// Three formats are built once per call: month-day text for the calendar, a full date for
		// print, and hour-minute for times. The label maps below are also loaded once, and every
		// bean in the loop reuses them.
		DateFormat dfYMD = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
		// 時間の書式
		DateFormat dfTime = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale());
		// カルテ番号の頭文字
		Map<String, String> contractKarteNoMap = this.getKarteNoPrefixMap();
		// 名称リストを取得
		Map<String, String> speciesLabelMap = this.getMasterLabelMap("species");
		// The variety map is loaded only here; among the list queries, only the calendar query
		// selects variety.
		Map<String, String> varietyLabelMap = this.getMasterLabelMap("variety");
		Map<String, String> appointmentContentLabelMap = this.getMasterLabelMap("appointmentContent");
		// Each bean is changed in place and nothing is returned. Every helper branches on
		// reserveType, animalId and related fields, so those must be set before the call. An empty
		// list does no per-bean work but still loads all the maps.
		Map<String, String> karteCurrentDoctorNameMap = this.getStaffNameLabelMap();
		// 表示項目を設定
		for(AppointmentListBean appointmentListBean: appointmentListBeans){
			// 予定日（カレンダー用）
			appointmentListBean.setAppointmentDateText(getAppointmentDateTextForCalendar(appointmentListBean, dfMDJP));
			// 予定日（印刷用）
			appointmentListBean.setAppointmentDateTextForPrint(getAppointmentDatePrintTextForCalendar(appointmentListBean, dfYMD));
			// 診察予定時間（カレンダー用）
			appointmentListBean.setAppointmentTimeText(getAppointmentTimeTextForCalendar(appointmentListBean, dfTime));
			// カルテ番号（カレンダー用）
			appointmentListBean.setKarteNoText(getKarteNoTextForCalendar(appointmentListBean, contractKarteNoMap));
			// 飼主名（カレンダー用）
			appointmentListBean.setKeeperNameText(getKeeperNameTextForCalendar(appointmentListBean));
			// 動物名（カレンダー用)
			appointmentListBean.setAnimalNameText(getAnimalNameTextForCalendar(appointmentListBean));
			// 動物名（印刷用)
			appointmentListBean.setAnimalNameTextForPrint(getAnimalNamePrintTextForCalendar(appointmentListBean));
			// 種類（カレンダー用）
			appointmentListBean.setSpeciesText(getSpeciesTextForCalendar(appointmentListBean, speciesLabelMap));
			// 品種（カレンダー用）
			appointmentListBean.setVarietyText(getVarietyTextForCalendar(appointmentListBean, varietyLabelMap));
			// 今回の診察名（カレンダー用）
			appointmentListBean.setAppointmentContentNameText(getAppointmentContentNameTextForCalendar(appointmentListBean, appointmentContentLabelMap));
			// 担当医名（カレンダー用）
			appointmentListBean.setKarteCurrentDoctorText(getKarteCurrentDoctorTextForCalendar(appointmentListBean, karteCurrentDoctorNameMap));
			// 予約種別（印刷用）
			appointmentListBean.setReserveTypeTextForPrint(getReserveTypeTextForPrint(appointmentListBean));
			// 電話番号
			appointmentListBean.setPhoneNo(getPhoneNoForCalendar(appointmentListBean));
			// メールアドレス
			appointmentListBean.setMailAddress(getMailAddressForCalendar(appointmentListBean));
		}
	}

	/**
	 *予定日表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@param pDateFormat 日付フォーマット
	 *@return String 予定日表示文字列
	 */
	private String getAppointmentDateTextForCalendar(AppointmentListBean pAppointment, DateFormat pDateFormat) {
		// Formats the appointment date with the month-day pattern for the calendar cell.
		return pDateFormat.format(pAppointment.getAppointmentDate());
	}

	/**
	 *予定日表示文字列（印刷用）を作成します。
	 *@param pAppointment 予定リスト
	 *@param pDateFormat 日付フォーマット
	 *@return String 予定日表示文字列
	 */
	private String getAppointmentDatePrintTextForCalendar(AppointmentListBean pAppointment, DateFormat pDateFormat) {
		// Same date as the calendar text, formatted with the full year-month-day pattern the
		// caller passes for print.
		return pDateFormat.format(pAppointment.getAppointmentDate());
	}

	/**
	 *予定時間表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@param pDateFormat 時間フォーマット
	 *@return String 予定時間表示文字列
	 */
	private String getAppointmentTimeTextForCalendar(AppointmentListBean pAppointment, DateFormat pDateFormat) {
		// Same output as getAppointmentTimeText: start time, separator, and the end time only when
		// it is present.
		StringBuilder stBuilder = new StringBuilder();
		stBuilder.append(pDateFormat.format(pAppointment.getStartTime()));
		stBuilder.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
		if(pAppointment.getEndTime() != null){
			stBuilder.append(pDateFormat.format(pAppointment.getEndTime()));
		}
		return stBuilder.toString();
	}

	/**
	 *カルテ番号表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@param pContractKarteNoMap 契約カルテ番号Map
	 *@return String カルテ番号表示文字列
	 */
	private String getKarteNoTextForCalendar(AppointmentListBean pAppointment,
			Map<String, String> pContractKarteNoMap) {

		// 動物IDがない場合は、「-」を表示
		if(CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			// An appointment with no animal id has no chart-number parts to format, so the hyphen
			// label is shown instead.
			return KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen");
		}
		return CommonUtil.getKarteNo(pAppointment.getKarteNoFirst(), pAppointment.getKarteNoSecond(), pAppointment.getAnimalTargetContractNo(), pContractKarteNoMap);
	}

	/**
	 *飼い主名表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@return String 飼い主名表示文字列
	 */
	private String getKeeperNameTextForCalendar(AppointmentListBean pAppointment) {

		// アニコムGo（飼い主IDなし）、Epark（動物IDなし）の場合
		if(pAppointment.getReserveType() == ReserveType.ANICOMGO_COURSE && CommonUtil.strIsEmpty(pAppointment.getKeeperId())) {
			// The name source depends on reserve type and a missing id. ANICOMGO_COURSE with no
			// keeper id uses the booking's own names, and EPARK with no animal id uses its own
			// names. Every other case uses the keeper columns. The course test checks keeperId,
			// but the EPARK test checks animalId.
			StringBuilder anicomGoKeeperNameText = new StringBuilder();
			// Each part is skipped when empty, and the separator is added only together with a
			// first name. A lone first name therefore comes out with a leading separator, and a
			// lone family name with none.
			if(!CommonUtil.strIsEmpty(pAppointment.getAnicomGoFamilyName())){
				anicomGoKeeperNameText.append(pAppointment.getAnicomGoFamilyName());
			}
			if(!CommonUtil.strIsEmpty(pAppointment.getAnicomGoFirstName())){
				anicomGoKeeperNameText.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
				anicomGoKeeperNameText.append(pAppointment.getAnicomGoFirstName());
			}
			return anicomGoKeeperNameText.toString();

		} else if(pAppointment.getReserveType() == ReserveType.EPARK && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			StringBuilder eparkKeeperNameText = new StringBuilder();
			if(!CommonUtil.strIsEmpty(pAppointment.getEparkFamilyName())){
				eparkKeeperNameText.append(pAppointment.getEparkFamilyName());
			}
			if(!CommonUtil.strIsEmpty(pAppointment.getEparkFirstName())){
				eparkKeeperNameText.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
				eparkKeeperNameText.append(pAppointment.getEparkFirstName());
			}
			return eparkKeeperNameText.toString();

		// それ以外の通常の場合
		} else {
			StringBuilder keeperNameText = new StringBuilder();
			if(!CommonUtil.strIsEmpty(pAppointment.getKeeperFamilyName())){
				keeperNameText.append(pAppointment.getKeeperFamilyName());
			}
			if(!CommonUtil.strIsEmpty(pAppointment.getKeeperFirstName())){
				keeperNameText.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
				keeperNameText.append(pAppointment.getKeeperFirstName());
			}
			return keeperNameText.toString();
		}
	}

	/**
	 *動物名表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@return String 動物名表示文字列
	 */
	private String getAnimalNameTextForCalendar(AppointmentListBean pAppointment) {

		// アニコムGo利用の場合
		if(KikiApplication.isAnicomGoOption()) {

			// 動物IDなし(アニコムGo、Epark)の場合
			if(pAppointment.getReserveType() == ReserveType.ANICOMGO_COURSE && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
				// With the option on, the text is a surname, the separator and the animal's name.
				// For a course booking without an animal id, the surname is the booking's own when
				// keeperId is empty and the registered keeper's otherwise.
				StringBuilder anicomGoAnimalNameText = new StringBuilder();
				// 飼い主IDがない場合はアニコムGoの姓、ある場合は飼い主に登録されている姓を設定する
				if(CommonUtil.strIsEmpty(pAppointment.getKeeperId())) {
					if(!CommonUtil.strIsEmpty(pAppointment.getAnicomGoFamilyName())){
						anicomGoAnimalNameText.append(pAppointment.getAnicomGoFamilyName());
					}
				} else {
					if(!CommonUtil.strIsEmpty(pAppointment.getKeeperFamilyName())){
						anicomGoAnimalNameText.append(pAppointment.getKeeperFamilyName());
					}
				}
				if(!CommonUtil.strIsEmpty(pAppointment.getAnicomGoAnimalName())){
					anicomGoAnimalNameText.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
					anicomGoAnimalNameText.append(pAppointment.getAnicomGoAnimalName());
				}
				return anicomGoAnimalNameText.toString();

			} else if(pAppointment.getReserveType() == ReserveType.EPARK && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
				// EPARK bookings without an animal id build the same shape from their own family
				// name and animal name.
				StringBuilder eparkAnimalNameText = new StringBuilder();
				if(!CommonUtil.strIsEmpty(pAppointment.getEparkFamilyName())){
					eparkAnimalNameText.append(pAppointment.getEparkFamilyName());
				}
				if(!CommonUtil.strIsEmpty(pAppointment.getEparkAnimalName())){
					eparkAnimalNameText.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
					eparkAnimalNameText.append(pAppointment.getEparkAnimalName());
				}
				return eparkAnimalNameText.toString();

			// それ以外の通常の場合
			} else {
				// Registered animals combine the keeper's family name with the animal name.
				// Example: family "A" and animal "B" give A, separator, B, while an empty animal
				// name gives just A.
				StringBuilder animalNameText = new StringBuilder();
				if(!CommonUtil.strIsEmpty(pAppointment.getKeeperFamilyName())){
					animalNameText.append(pAppointment.getKeeperFamilyName());
				}
				if(!CommonUtil.strIsEmpty(pAppointment.getAnimalName())){
					animalNameText.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
					animalNameText.append(pAppointment.getAnimalName());
				}
				return animalNameText.toString();
			}

		// アニコムGo利用ではない
		} else {
			// Epark予約で動物IDなしの場合
			if(pAppointment.getReserveType() == ReserveType.EPARK && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
				// With the option off, the bare name field is returned with no empty-string
				// fallback, so a null name stays null.
				return pAppointment.getEparkAnimalName();

			// それ以外の場合
			} else {
				return pAppointment.getAnimalName();
			}
		}
	}

	/**
	 *動物名表示文字列（印刷用）を作成します。
	 *@param pAppointment 予定リスト
	 *@return String 動物名表示文字列
	 */
	private String getAnimalNamePrintTextForCalendar(AppointmentListBean pAppointment) {

		// 動物IDなし(アニコムGo、Epark)の場合
		if(pAppointment.getReserveType() == ReserveType.ANICOMGO_COURSE && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			// Print text is the bare animal name from whichever source the reserve type and a
			// missing animal id select, without the surname the calendar text may add.
			return pAppointment.getAnicomGoAnimalName();

		} else if(pAppointment.getReserveType() == ReserveType.EPARK && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			return pAppointment.getEparkAnimalName();

		// それ以外の通常の場合
		} else {
			return pAppointment.getAnimalName();
		}
	}

	/**
	 *種類表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@param pSpeciesLabelMap 種類ラベルMap
	 *@return String 種類表示文字列
	 */
	private String getSpeciesTextForCalendar(AppointmentListBean pAppointment, Map<String, String> pSpeciesLabelMap) {

		// 動物IDなし(アニコムGo、Epark)の場合ラベルを取得
		if(pAppointment.getReserveType() == ReserveType.ANICOMGO_COURSE && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			// A course booking without an animal record carries a ready-made species label and
			// skips the map lookup entirely.
			return pAppointment.getAnicomGoSpeciesLabel();

		} else if(pAppointment.getReserveType() == ReserveType.EPARK && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			// EPARK rows without an animal use their own species id with the appointment's
			// targetContractNo as prefix, while registered animals use animalTargetContractNo.
			// Both fall back to the bare id, then to an empty string.
			String speciesName = pSpeciesLabelMap.get(pAppointment.getTargetContractNo()+pAppointment.getEparkAnimalSpecies());
			if(speciesName == null) {
				speciesName = pSpeciesLabelMap.get(Integer.toString(pAppointment.getEparkAnimalSpecies()));
				if(speciesName == null) {
					speciesName = "";
				}
			}
			return speciesName;

		// それ以外の通常の場合
		} else {
			String speciesName = pSpeciesLabelMap.get(pAppointment.getAnimalTargetContractNo()+pAppointment.getAnimalSpecies());
			if(speciesName == null) {
				speciesName = pSpeciesLabelMap.get(Integer.toString(pAppointment.getAnimalSpecies()));
				if(speciesName == null) {
					speciesName = "";
				}

			}
			return speciesName;
		}
	}

	/**
	 *品種表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@param pVarietyLabelMap 品種ラベルMap
	 *@return String 品種表示文字列
	 */
	private String getVarietyTextForCalendar(AppointmentListBean pAppointment, Map<String, String> pVarietyLabelMap) {

		// 動物IDなし(アニコムGo、Epark)の場合ラベルを取得
		if(pAppointment.getReserveType() == ReserveType.ANICOMGO_COURSE && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			// Mirrors getSpeciesTextForCalendar with variety ids and the variety map. The course
			// branch returns its stored label as it is.
			return pAppointment.getAnicomGoVarietyLabel();

		} else if(pAppointment.getReserveType() == ReserveType.EPARK && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			String varietyName = pVarietyLabelMap.get(pAppointment.getTargetContractNo()+pAppointment.getEparkAnimalVariety());
			if(varietyName == null) {
				varietyName = pVarietyLabelMap.get(Integer.toString(pAppointment.getEparkAnimalVariety()));
				if(varietyName == null) {
					varietyName = "";
				}
			}
			return varietyName;

		// それ以外の通常の場合
		} else {
			// Example: animal contract "100" and variety 7 try "1007", then "7", and return ""
			// when neither key is present.
			String varietyName = pVarietyLabelMap.get(pAppointment.getAnimalTargetContractNo()+pAppointment.getAnimalVariety());
			if(varietyName == null) {
				varietyName = pVarietyLabelMap.get(Integer.toString(pAppointment.getAnimalVariety()));
				if(varietyName == null) {
					varietyName = "";
				}
			}
			return varietyName;
		}
	}

	/**
	 *今回の診察表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@param pAppointmentContentLabelMap 今回の診察ラベルMap
	 *@return String 診察表示文字列
	 */
	private String getAppointmentContentNameTextForCalendar(AppointmentListBean pAppointment,
			Map<String, String> pAppointmentContentLabelMap) {
		// アニコムGo予約の場合
		if(pAppointment.getReserveType() == ReserveType.ANICOMGO_COURSE) {

			// アニコムGoメッセージが空で、アニコムGo問診がある場合
			if (CommonUtil.strIsEmpty(pAppointment.getAnicomGoMessage())
					&& !pAppointment.getAnicomGoInterviewList().isEmpty()) {
				//  (問診あり)と表示
				return KikiApplication.Message.getMessage("CalendarByCourse_Label_Interview_Exist");

			// 上記以外の場合はアニコムGoメッセージを表示
			} else {
				// For course bookings, an empty message with at least one interview is replaced by
				// the fixed interview-exists label. Otherwise the message itself is returned, even
				// when it is empty.
				return pAppointment.getAnicomGoMessage();
			}

		} else if(pAppointment.getReserveType() == ReserveType.EPARK) {
			// EPARK rows show appointmentContentText directly, without the -1 check or any label
			// lookup.
			return pAppointment.getAppointmentContentText();
		} else {
			String appointmentContentName = "";
			// Other types follow the same rule as getAppointmentContentNameText: -1 selects free
			// text, otherwise the prefixed key then the bare id are tried, and null becomes an
			// empty string.
			if(pAppointment.getAppointmentContent() == -1){
				appointmentContentName = pAppointment.getAppointmentContentText();
			} else {
				appointmentContentName = pAppointmentContentLabelMap.get(pAppointment.getTargetContractNo()+pAppointment.getAppointmentContent());
				if(appointmentContentName == null) {
					// マスタ連携しているかの確認
					appointmentContentName = pAppointmentContentLabelMap.get(Integer.toString(pAppointment.getAppointmentContent()));
				}
			}
			if(appointmentContentName == null) {
				appointmentContentName = "";
			}
			return appointmentContentName;
		}
	}

	/**
	 *主治医名表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@param pKarteCurrentDoctorNameMap スタッフ名ラベルMap
	 *@return String 主治医名表示文字列
	 */
	private String getKarteCurrentDoctorTextForCalendar(AppointmentListBean pAppointment,
			Map<String, String> pKarteCurrentDoctorNameMap) {
		// Same lookup as getKarteCurrentDoctorText: an unknown doctor id gives an empty string.
		String karteCurrentDoctorName = pKarteCurrentDoctorNameMap.get(pAppointment.getKarteCurrentDoctorId());
		if(karteCurrentDoctorName == null) {
			karteCurrentDoctorName = "";
		}
		return karteCurrentDoctorName;
	}

	/**
	 *予約種別表示文字列（印刷用）を作成します。
	 *@param pAppointment 予定リスト
	 *@return String 予約種別表示文字列
	 */
	private String getReserveTypeTextForPrint(AppointmentListBean pAppointment) {
		// アニコムGo予約
		if(pAppointment.getReserveType() == ReserveType.ANICOMGO_COURSE) {
			// Any type that is neither course nor EPARK, including a null reserve type, falls to
			// the current-doctor label.
			return KikiApplication.Message.getMessage("Calendar_Print_Label_ReserveType_Course");

		} else if(pAppointment.getReserveType() == ReserveType.EPARK) {
			return KikiApplication.Message.getMessage("Calendar_Print_Label_ReserveType_Epark");
		} else {
			return KikiApplication.Message.getMessage("Calendar_Print_Label_ReserveType_CurrentDoctor");
		}
	}

	/**
	 *電話番号表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@return String 電話番号表示文字列
	 */
	private String getPhoneNoForCalendar(AppointmentListBean pAppointment) {
		// 動物IDなし(アニコムGo、Epark)の場合
		if(pAppointment.getReserveType() == ReserveType.ANICOMGO_COURSE && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			// The booking's own phone number is used only when there is no animal record.
			// Otherwise it is the keeper's first phone number, which the calendar query selects.
			return pAppointment.getAnicomGoPhoneNo();

		} else if(pAppointment.getReserveType() == ReserveType.EPARK && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			return pAppointment.getEparkPhoneNo();
		} else {
			return pAppointment.getKeeperPhoneNoFirst();
		}
	}

	/**
	 *メールアドレス表示文字列（カレンダー用）を作成します。
	 *@param pAppointment 予定リスト
	 *@return String メールアドレス表示文字列
	 */
	private String getMailAddressForCalendar(AppointmentListBean pAppointment) {
		// 動物IDなし(アニコムGo、Epark)の場合
		if(pAppointment.getReserveType() == ReserveType.ANICOMGO_COURSE && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			// Same source choice as the phone number, applied to the mail-address fields.
			return pAppointment.getAnicomGoMailAddress();

		} else if(pAppointment.getReserveType() == ReserveType.EPARK && CommonUtil.strIsEmpty(pAppointment.getAnimalId())) {
			return pAppointment.getEparkMailAddress();
		} else {
			return pAppointment.getKeeperMailAddressFirst();
		}
	}

}
