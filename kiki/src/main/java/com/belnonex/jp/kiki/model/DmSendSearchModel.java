/*
 * Builds and runs the SQL that lists animals and their keepers as targets for DM, email and push
 * notification, then fills in each animal's next due or appointment date. getSearchResult and
 * getPushNotificationSearchResult each assemble one main query. It starts from a fixed column
 * list, and condition fragments are added according to the search mode (0, 1, 2, or any other
 * value, with 3 reading appointments). Per-animal follow-up queries then pick a next date and may
 * drop animals. Every builder appends its '?' values to the shared Params field in the same order
 * as its SQL text, so calls on one instance must not overlap.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DmSendSearchBean;
import com.belnonex.jp.kiki.bean.DmSendSearchConditionBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * ワクチンDM送信画面の Model
 *
 */
public class DmSendSearchModel {

	/** Derby の結合順序を固定するヒント */
	private static final String DERBY_PROPERTIES_JOIN_ORDER_FIXED = "--DERBY-PROPERTIES joinOrder=FIXED \n ";

	/** 最新の履歴のみを問い合わせるための条件式(FROM句) 　 */
	public static final String FROM_CLAUSE_FOR_LATEST_HISTOY_ONLY =
			",(SELECT animalId, MAX(prescriptionDate) AS maxPrescriptionDate " +
			", targetContractNo, actionType " +
			"FROM preventive " +
			"WHERE deleteFlag = 0" +
			" AND actionType = '%s'" +
			" GROUP BY animalId, targetContractNo, actionType) AS v ";

	/** 最新の履歴のみを問い合わせるための条件式(WHERE句) 　 */
	public static final String WHERE_CLAUSE_FOR_LATEST_HISTOY_ONLY = "AND pv.animalId = v.animalId AND pv.targetContractNo" +
			" = v.targetContractNo AND pv.actionType = v.actionType AND pv.prescriptionDate = v.maxPrescriptionDate AND pv.deleteFlag = 0 ";

	/** SQLパラメータ */
	public ArrayList<Object> Params = new ArrayList<>();

	 /** 本部病院判定 */
	private boolean isAeonHeadHospital = false;

	// コンストラクタ
	public DmSendSearchModel() {
		// 本部病院判定
		if ("head001".equals(KikiApplication.LoginUser.getHospitalId())) {
			// The head-hospital flag is computed once, from the hospital ID of the user logged in
			// at construction time. It switches the master label maps and isVaccineNameMatch to a
			// contract-number lookup that has a fallback item list.
			this.isAeonHeadHospital = true;
		}
	}

	/**
	 * 検索
	 *
	 * @param bean
	 *            検索条件
	 * @throws Exception
	 *             エラー
	 *
	 * @return ArrayList 検索結果
	 */
	public ArrayList<DmSendSearchBean> getSearchResult(DmSendSearchConditionBean bean)
			throws Exception {
		// resList collects the raw rows of the main query. resListAddNextDate holds the rows after
		// the next-date step, which can drop animals, so it may be shorter.
		ArrayList<DmSendSearchBean> resList = new ArrayList<>();
		ArrayList<DmSendSearchBean> resListAddNextDate = new ArrayList<>();

		String strQuery = "";
		// Params is replaced rather than cleared, so values left from an earlier call cannot shift
		// the placeholders of this query. Every builder called below appends to this new list in
		// SQL order.
		Params = new ArrayList<>();
		// A refine search joins the session table SESSION.searchResult and applies only the DM,
		// stop, address and DM-post filters of createRefineSearchQuery. The date, preventive,
		// keeper and animal attribute conditions of createSearchQuery are then not applied. Both
		// branches pass the same column list, whose aliases setResultToBean reads by name.
		if (!bean.isRefine()) {
			// SQL文作成「検索SQL」
			strQuery = createSearchQuery(
					bean,
					"SELECT distinct a.id, k.id as keeperId, k.familyName as keeperFamilyname, " +
							"k.firstName as keeperFirstName, k.postalRegionCodeFirst as postalRegionCode," +
							"k.postalTownCodeFirst as postalTownCode,k.addressFirst,k.addressDetailFirst," +
							"k.billNameFirst,k.mailAddressFirst as mail, a.karteNoFirst, a.karteNoSecond, " +
							"a.name as animalFirstName, a.species, a.sex, a.latestVisitedDate, " +
							"a.vaccineDmPrintDate, a.filariaDmPrintDate, a.rabiesDmPrintDate, " +
							"a.commonDmPrintDate, a.vaccineEmailDeliveryDate, a.filariaEmailDeliveryDate, " +
							"a.rabiesEmailDeliveryDate, a.commonEmailDeliveryDate, a.nextVisitedDate, " +
							"a.birthYear as dateOfBirthYear, a.birthMonth as dateOfBirthMonth, " +
							"a.birthDay as dateOfBirthDay, " +
							"k.familyNameKana || ' ' || k.firstNameKana || k.familyName || ' ' || k.firstName " +
							"as keeperNameJoin," +
							"a.karteNoFirst || '-' || a.karteNoSecond as karteNoJoin, " +
							"a.kana || a.name as animalNameJoin," +
							"a.demiseDate, a.stopFlag, a.targetContractNo AS targetContractNo, a1.aniLifeAnimalID, " +
							"a1.commonPushDeliveryDate, a1.filariaPushDeliveryDate, a1.rabiesPushDeliveryDate, " +
							"a1.vaccinePushDeliveryDate ");
		} else {
			// SQL文作成「絞込み検索SQL」
			strQuery = createRefineSearchQuery(
					bean,
					"SELECT distinct a.id, k.id as keeperId, k.familyName as keeperFamilyname, " +
							"k.firstName as keeperFirstName, k.postalRegionCodeFirst as postalRegionCode," +
							"k.postalTownCodeFirst as postalTownCode,k.addressFirst,k.addressDetailFirst," +
							"k.billNameFirst,k.mailAddressFirst as mail, a.karteNoFirst, a.karteNoSecond, " +
							"a.name as animalFirstName, a.species, a.sex, a.latestVisitedDate, " +
							"a.vaccineDmPrintDate, a.filariaDmPrintDate, a.rabiesDmPrintDate, " +
							"a.commonDmPrintDate, a.vaccineEmailDeliveryDate, a.filariaEmailDeliveryDate, " +
							"a.rabiesEmailDeliveryDate, a.commonEmailDeliveryDate, a.nextVisitedDate, " +
							"a.birthYear as dateOfBirthYear, a.birthMonth as dateOfBirthMonth, " +
							"a.birthDay as dateOfBirthDay, " +
							"k.familyNameKana || ' ' || k.firstNameKana || k.familyName || ' ' || k.firstName" +
							" as keeperNameJoin," +
							"a.karteNoFirst || '-' || a.karteNoSecond as karteNoJoin, " +
							"a.kana || a.name as animalNameJoin," +
							"a.demiseDate, a.stopFlag, a.targetContractNo AS targetContractNo, a1.aniLifeAnimalID, " +
							"a1.commonPushDeliveryDate, a1.filariaPushDeliveryDate, a1.rabiesPushDeliveryDate, " +
							"a1.vaccinePushDeliveryDate ");
		}

		// Target hospital 0 limits rows to the login hospital's contract number; any other value
		// keeps every contract the joins allow. Both the SQL text and its value are appended last,
		// so their positions still match.
		if (bean.getTargetHospital() == 0) {
			// 条件追加「SELECT文のWHERE句作成」
			strQuery = strQuery + "AND a.targetContractNo = ? ";
			// 自病院のときだけ、自病院のコードを条件に追加
			Params.add(KikiApplication.LoginUser.getHospitalId());
		}

		// The mode decides which of the vaccine, filaria, rabies or common date columns
		// setResultToBean copies into each bean.
		int mode = bean.getSearchMode();
		// try-with-resources closes the result set. On any failure the error is logged under the
		// message key and the same exception is rethrown, so the caller still sees the cause.
		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery,
				Params, "Log_FailGetDmSendSearchInfo")) {
			// 検索結果をクライアントモジュールに引き渡す
			while (res.next()) {
				DmSendSearchBean resItem = new DmSendSearchBean();
				resItem = setResultToBean(res, mode);
				// Rows are kept in the order the database returns them; the main query has no
				// ORDER BY.
				resList.add(resItem);
			}
		} catch (Exception e) {
			// ログを出力
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetDmSendSearchInfo"),
					e.getMessage(), e);
			throw e;
		}

		// 通常検索の場合
		if (bean.getSearchMode() == 3) {
			// 次回予定日に基づく再検索
			resListAddNextDate = getNextVisitedDate(resList, bean);
		} else {
			// 直近日（予定日に基づく）を取得する
			resListAddNextDate = getNextDate(resList, bean);
		}

		return resListAddNextDate;
	}

	/**
	 * 次回予定日（種別によって使い分け）を取得する
	 *
	 * @param resList
	 *            検索結果
	 * @param conditionBean
	 *            検索条件
	 * @return 絞込後検索結果
	 * @throws Exception
	 *             エラー
	 */
	private ArrayList<DmSendSearchBean> getNextDate(
			ArrayList<DmSendSearchBean> resList,
			DmSendSearchConditionBean conditionBean) throws Exception {

		ArrayList<DmSendSearchBean> resListAddNextDate = new ArrayList<>();
		// toDay is compared with Date.compareTo, which compares full millisecond instants, so any
		// time-of-day part in toDay or in a bound affects the result.
		Date toDay = CommonUtil.getToday();
		// 次回予定日開始日と除外設定日の翌日のうち遅い方
		Timestamp startDate = getMoreFeatureStartDate(
				conditionBean.getNextVisitedDateStart(),
				addDay(conditionBean.getSearchExclusion()));

		// startIncludedFlg and endIncludedFlg together say whether today lies in the window from
		// startDate to the end date, both ends inclusive; a null bound counts as open. Example:
		// startDate day 5, end day 20, today day 10 gives true; startDate day 12 gives false.
		boolean startIncludedFlg = false;
		if (startDate != null) {
			int startDiff = toDay.compareTo(startDate);
			if (startDiff == 0 || startDiff > 0) {
				startIncludedFlg = true;
			}
		} else {
			startIncludedFlg = true;
		}

		boolean endIncludedFlg = false;
		// The upper bound here is the preventive end date from getEndDate, while startDate came
		// from the next-visit start date and the day after the exclusion date.
		if (conditionBean.getEndDate() != null) {
			int endDiff = toDay.compareTo(conditionBean.getEndDate());
			if (endDiff == 0 || endDiff < 0) {
				endIncludedFlg = true;
			}
		} else {
			endIncludedFlg = true;
		}
		boolean includedFlg = false;
		if (startIncludedFlg && endIncludedFlg) {
			includedFlg = true;
		}
		// From here on startDate is never earlier than today: with startDate day 5 and today day
		// 10 it becomes day 10, and when it was null it becomes today. It serves only as the lower
		// bound of the second, forward-looking query.
		startDate = getMoreFeatureStartDate(toDay, startDate);

		// マスタラベル履歴から全件取得
		Map<String, List<MasterLabelHistoryBean>> allMasterLabelHistory = new HashMap<>();
		Map<String, List<MedicalServiceItemBean>> allMasterLabel = new HashMap<>();
		// The label maps are built once per call rather than per animal, and only when a vaccine
		// name is given, since isVaccineNameMatch is their only reader; without a name both maps
		// stay empty.
		if (!conditionBean.getVaccineName().isEmpty()) {
			MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
			ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryModel.getMasterLabelHistoryByCategory("medicalServiceItem");
			// For the head hospital, history is grouped by contract number, and the items from
			// MedicalServiceItemModel.getItemList(12990002) are grouped by target contract number.
			// Other hospitals group history by target contract number and leave allMasterLabel
			// empty. Collectors.groupingBy throws NullPointerException if a key getter returns
			// null.
			if (isAeonHeadHospital) {
				allMasterLabelHistory = masterLabelHistoryList.stream().collect(
						Collectors.groupingBy(MetaBaseBean::getContractNo));

				ArrayList<MedicalServiceItemBean> vaccineList = MedicalServiceItemModel.getItemList(12990002);
				allMasterLabel = vaccineList.stream().collect(Collectors.groupingBy(MetaBean::getTargetContractNo));
			} else {
				allMasterLabelHistory = masterLabelHistoryList.stream().collect(
						Collectors.groupingBy(MetaBaseBean::getTargetContractNo));
			}
		}

		// 直近日を取得する
		for (DmSendSearchBean dmBean : resList) {
			String animalId = dmBean.getAnimalId();
			// Params is cleared and refilled for each animal. The animal ID goes first, then
			// createNextDateQuery adds the action type and any date bounds, matching the '?' order
			// of the SQL.
			Params.clear();
			Params.add(animalId);
			String sql = getNextDateSql(conditionBean);
			try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql,
					Params, "Log_FailGetDmSendSearchInfo")) {
				// 直近日（予定日）
				Date nextDateFuture = null;
				// ワクチン種別が条件に含まれている場合
				if (!conditionBean.getVaccineName().isEmpty()) {
					// With a vaccine name the query returns all candidate rows, and the first one
					// whose resolved label matches wins. Order is earliest nextDate, or in exact
					// mode newest prescription first. No match drops the animal; a match whose
					// nextDate is null keeps the animal with its date unchanged.
					boolean isVaccineNameMatchFlg = false;
					while (res.next()) {
						String index1 = res.getString("index1");
						String indexCustomerLabel1 = res.getString("indexCustomerLabel1");
						String targetContractNo = res.getString("targetContractNo");
						String contractNo = res.getString("contractNo");
						// ワクチン種別名称が一致するかどうかを判定する
						isVaccineNameMatchFlg = isVaccineNameMatch(conditionBean, allMasterLabelHistory, allMasterLabel, index1, indexCustomerLabel1, targetContractNo, contractNo);
						if (isVaccineNameMatchFlg) {
							nextDateFuture = res.getDate("nextDate");
							if (nextDateFuture != null) {
								dmBean.setNextDate(nextDateFuture);
							}
							break;
						}
					}

					// ワクチン名称が一致するデータが見つからない場合、次の動物を検索してもらう
					if (!isVaccineNameMatchFlg) {
						// Skips the range checks and the add at the end of the loop, so this
						// animal is left out of the result.
						continue;
					}
				} else {
					// Without a vaccine name the SQL already returns at most one row. An animal
					// with no preventive record is still kept, with no next date set here.
					if (res.next()) {
						nextDateFuture = res.getDate("nextDate");
						if (nextDateFuture != null) {
							dmBean.setNextDate(nextDateFuture);
						}
					}
				}

				// 検索範囲外で除外するかどうか
				boolean continueFlg = false;
				// ワクチン種別の完全一致検索の場合
				if (conditionBean.isExactVaccineNameMatch() && !conditionBean.getVaccineName().isEmpty()) {
					// 予定日が検索範囲外の場合、次の動物を検索してもらう
					if ((conditionBean.getStartDate() != null && nextDateFuture != null && nextDateFuture.before(conditionBean.getStartDate()))
							|| (conditionBean.getEndDate() != null && nextDateFuture != null && nextDateFuture.after(conditionBean.getEndDate()))) {
		            	// In exact vaccine-name mode the SQL left out the date range
		            	// (createSearchQueryVaccine with nextDateFlag true), so the range is
		            	// checked here against the found date. A date before the start date or
		            	// after the end date drops the animal; a null date keeps it. Example:
		            	// range day 5 to day 20, date day 21 is dropped.
		            	continueFlg = true;
					}
				} else if (!(conditionBean.isExactVaccineNameMatch() && !conditionBean.getVaccineName().isEmpty())) {
					// In every other case, a found date that is already past is replaced when
					// today lies inside the window. The second query then searches from startDate,
					// which is never before today, up to the next-visit end date.
					if (nextDateFuture != null) {
						// Example: found date day 3, today day 10, window day 5 to day 20. The
						// second query starts at day 10; if it finds day 14 the bean shows day 14,
						// and if it finds nothing day 3 stays set.
						int startDiff = nextDateFuture.compareTo(toDay);
						if (startDiff < 0 && includedFlg) {
							// The second query gets its own value list in the same order: animal
							// ID, then what createNextDateQuery adds.
							Params.clear();
							Params.add(animalId);
							// 後半期間
							DmSendSearchConditionBean nextConditionBean = new DmSendSearchConditionBean();
		    				nextConditionBean.setStartDate(startDate);
		    				nextConditionBean.setEndDate(conditionBean.getNextVisitedDateEnd());
		    				nextConditionBean.setSearchMode(conditionBean.getSearchMode());
		    				nextConditionBean.setVaccineName(conditionBean.getVaccineName());
		    				nextConditionBean.setExactVaccineNameMatch(conditionBean.isExactVaccineNameMatch());
				    		// The explicit latestHistoryOnly argument only chooses the ORDER BY.
				    		// The FROM and WHERE additions come from nextConditionBean itself
				    		// inside createNextDateQuery, and that bean does not copy the flag.
				    		String nextSql = getNextDateSql(nextConditionBean,
				    				conditionBean.isLatestHistoryOnly());
		    				try (ResultSet nextRes = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
		    						nextSql, Params, "Log_FailGetDmSendSearchInfo")) {
		    					// ワクチン種別が条件含まれている場合
		    					if (!(conditionBean.getVaccineName().isEmpty())) {
		    						// Same first-match rule as the first query; a match with a
		    						// null date leaves the earlier past date in place.
		    						boolean isVaccineNameMatchFlg = false;
		    						while (nextRes.next()) {
		    							// ワクチン名称が一致するかどうかを判定する
		    							String index1 = nextRes.getString("index1");
		    							String indexCustomerLabel1 = nextRes.getString("indexCustomerLabel1");
		    							String targetContractNo = nextRes.getString("targetContractNo");
		    							String contractNo = nextRes.getString("contractNo");
		    							isVaccineNameMatchFlg = isVaccineNameMatch(conditionBean, allMasterLabelHistory, allMasterLabel, index1, indexCustomerLabel1, targetContractNo, contractNo);
		    							if (isVaccineNameMatchFlg) {
		    								Date nextDate = nextRes.getDate("nextDate");
		    								if (nextDate != null) {
		    									dmBean.setNextDate(nextDate);
		    								}
		    								break;
		    							}
		    						}
		    					} else {
		    						// Without a vaccine name the one row, if any, gives the new
		    						// date; no row keeps the past date.
		    						if (nextRes.next()) {
		    							Date nextDate = nextRes.getDate("nextDate");
		    							if (nextDate != null) {
		    								dmBean.setNextDate(nextDate);
		    							}
		    						}
		    					}
		    				}
						}
					}
				}

				// 範囲外の場合、次の動物を検索してもらう
				if (continueFlg) {
					continue;
				}

				// An animal reaches here when it was not dropped by the vaccine-name gate or the
				// exact-mode range check.
				resListAddNextDate.add(dmBean);
			} catch (Exception e) {
				// ログを出力
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailGetDmSendSearchInfo"),
						e.getMessage(), e);
				// Logged under the same message key as the main query and rethrown, which stops
				// the whole search.
				throw e;
			}
		}
		return resListAddNextDate;
     }

	/**
	 * 定期予防の接種情報を取得するSQLを作成する
	 *
	 * @param conditionBean
	 *            検索条件
	 * @return 定期予防の接種情報を取得するSQL
	 */
	private String getNextDateSql(DmSendSearchConditionBean conditionBean) {
		// Uses the bean's own latest-history flag for the ORDER BY choice; the two-argument form
		// lets a caller override it.
		return getNextDateSql(conditionBean, conditionBean.isLatestHistoryOnly());
	}

	/**
	 * 定期予防の接種情報を取得するSQL
	 *
	 * @param conditionBean
	 *            検索条件
	 * @param latestHistoryOnly
	 *            最新の履歴のみを対象とするかどうか
	 * @return 定期予防の接種情報を取得するSQL
	 */
	private String getNextDateSql(
			DmSendSearchConditionBean conditionBean,
			boolean latestHistoryOnly) {
		// 直近日を取得する
		String sql = "";
		// ワクチン種別が条件に含まれていない場合
		if (conditionBean.getVaccineName().isEmpty()) {
			// Without a vaccine name only nextdate is selected. The two %s slots are filled by
			// appendConditionForLatestHistoyOnlyBySearchBean inside createNextDateQuery, and the
			// action type '?' follows the animal ID '?'.
			sql = createNextDateQuery(conditionBean,
					"SELECT pv.nextdate FROM %s preventive AS pv LEFT OUTER JOIN preventInfo AS p " +
		    				"ON pv.animalId = p.animalId %s" +
		    				"WHERE pv.animalId = ? " +
		    				"AND pv.deleteFlag = 0 " +
		    				"AND pv.actionType = ? ");
			// Latest-history order takes the newest prescription, nulls last, with ties going to
			// the newest update; otherwise the earliest nextDate is taken. Either way a single row
			// comes back.
			if (latestHistoryOnly) {
				sql = sql + "ORDER BY pv.prescriptionDate DESC NULLS LAST, pv.updatedAt DESC FETCH FIRST 1 ROWS ONLY";
	 		} else {
	 			sql = sql + "ORDER BY pv.nextDate ASC FETCH FIRST 1 ROWS ONLY";
	 		}
		} else {
			// With a vaccine name every row is returned with its label fields, because the name is
			// matched in Java and the first match in this order wins.
			sql = createNextDateQuery(conditionBean,
					"SELECT pv.nextdate, pv.index1, pv.indexCustomerLabel1, pv.targetContractNo, pv.contractNo FROM %s preventive AS pv LEFT OUTER JOIN preventInfo AS p " +
		    				"ON pv.animalId = p.animalId %s" +
		    				"WHERE pv.animalId = ? " +
		    				"AND pv.deleteFlag = 0 " +
		    				"AND pv.actionType = ? ");
			// Exact matching puts the newest prescription first, so its first matching row is the
			// one whose range getNextDate checks.
			if (conditionBean.isExactVaccineNameMatch()) {
				// 処方日の新しい順、同じ処方日の中では予定日順に並べる
				sql = sql + "ORDER BY pv.prescriptionDate DESC NULLS LAST, pv.nextDate ASC";
	 		} else {
				sql = sql + "ORDER BY pv.nextDate ASC";
	 		}
		}
		return sql;
	}

	/**
	 * ワクチン名が一致するかどうかを判定する
	 *
	 * @param conditionBean
	 *            検索条件
	 * @param allMasterLabelHistory
	 *            マスタラベル履歴一覧
	 * @param allMasterLabel
	 *            マスタラベル一覧
	 * @param index1
	 *            項目ID
	 * @param indexCustomerLabel1
	 *            表示対象名称
	 * @param targetContractNo
	 *            対象病院
	 * @param contractNo
	 *            契約番号
	 * @return true: 一致
	 */
	private boolean isVaccineNameMatch(
			DmSendSearchConditionBean conditionBean,
			Map<String, List<MasterLabelHistoryBean>> allMasterLabelHistory,
			Map<String, List<MedicalServiceItemBean>> allMasterLabel,
			String index1,
			String indexCustomerLabel1,
			String targetContractNo,
			String contractNo) {
		// Rows without an item ID never match. index1 must hold an integer: Integer.parseInt
		// throws NumberFormatException otherwise, which propagates to the caller.
		if (CommonUtil.strIsEmpty(index1)) {
			return false;
		}
		int index1Int = Integer.parseInt(index1);

		// 表示名称が未設定の場合はマスタから取得する
		if (CommonUtil.strIsEmpty(indexCustomerLabel1)) {
			// 本部病院の場合
			if (isAeonHeadHospital) {
				// マスタラベル履歴一覧から種別を取得
				List<MasterLabelHistoryBean> allMasterLabelHistoryList = allMasterLabelHistory.get(contractNo);
				// Head hospital: history is looked up by the row's contract number first. Only
				// when that contract has no history at all does the lookup fall back to the item
				// list by target contract number. A contract that has history but lacks this item
				// ID is a non-match, with no fallback.
				if (allMasterLabelHistoryList == null) {
					// マスタラベル一覧から種別を取得
					List<MedicalServiceItemBean> allMasterLabelList = allMasterLabel.get(targetContractNo);
					if (allMasterLabelList == null) {
						// 見つからない場合
						return false;
					} else {
						// The first item whose ID equals index1 supplies the label; later items
						// with the same ID are ignored.
						MedicalServiceItemBean medicalServiceItemBean = allMasterLabelList.stream()
								.filter(bean -> bean.getItemId() == index1Int).findFirst().orElse(null);
						if (medicalServiceItemBean == null) {
							// 見つからない場合
							return false;
						}
						indexCustomerLabel1 = medicalServiceItemBean.getLabelCustomerDisplay();
					}
				} else {
					MasterLabelHistoryBean masterLabelHistoryBean = allMasterLabelHistoryList.stream()
							.filter(bean -> bean.getItemId() == index1Int).findFirst().orElse(null);
					if (masterLabelHistoryBean == null) {
						// 見つからない場合
						return false;
					}
					indexCustomerLabel1 = masterLabelHistoryBean.getLabelCustomerDisplay();
				}
			} else {
				// マスタラベル履歴一覧から種別を取得
				List<MasterLabelHistoryBean> allMasterLabelHistoryList = allMasterLabelHistory.get(targetContractNo);
				// Other hospitals consult only history keyed by the row's target contract number;
				// a missing key or item ID means no match.
				if (allMasterLabelHistoryList == null) {
					// 見つからない場合
					return false;
				} else {
					MasterLabelHistoryBean masterLabelHistoryBean = allMasterLabelHistoryList.stream()
							.filter(bean -> bean.getItemId() == index1Int).findFirst().orElse(null);
					if (masterLabelHistoryBean == null) {
						// 見つからない場合
						return false;
					}
					indexCustomerLabel1 = masterLabelHistoryBean.getLabelCustomerDisplay();
				}
			}
		}

		// 完全一致検索の場合
		if (conditionBean.isExactVaccineNameMatch()) {
			// 絞り込み条件に一致するかどうかを判定する
			if (! StringUtils.equals(indexCustomerLabel1, conditionBean.getVaccineName())) {
				// StringUtils.equals treats two nulls as equal and null against text as unequal;
				// no trimming or case folding is done.
				return false;
			}
			// あいまい検索の場合
		} else {
			// 絞り込み条件に該当するかどうかを判定する
			if (! CommonUtil.isAmbiguousSearch(conditionBean.getVaccineName(), indexCustomerLabel1)) {
				// Partial matching is delegated to CommonUtil.isAmbiguousSearch, with the entered
				// name as the first argument and the resolved label as the second.
				return false;
			}
		}
		// A label set on the record itself is compared directly; master data is consulted only
		// when that label is empty.
		return true;
	}

	/**
	 * 次回来院予定日を取得する
	 *
	 * @param resList
	 *            検索結果
	 * @param conditionBean
	 *            検索条件
	 * @return 絞込後検索結果
	 * @throws Exception
	 *             エラー
	 */
	private ArrayList<DmSendSearchBean> getNextVisitedDate(
				ArrayList<DmSendSearchBean> resList,
				DmSendSearchConditionBean conditionBean) throws Exception {

		// Unlike getNextDate, this method never drops an animal; it only adjusts each animal's
		// date.
		ArrayList<DmSendSearchBean> resListAddNextDate = new ArrayList<>();
		Date toDay = CommonUtil.getToday();
		// 次回予定日開始日と除外設定日の翌日のうち遅い方
		Timestamp startDate = getMoreFeatureStartDate(
				conditionBean.getNextVisitedDateStart(),
				addDay(conditionBean.getSearchExclusion()));

		// Same inclusive window test as getNextDate, but the upper bound here is the next-visit
		// end date.
		boolean startIncludedFlg = false;
		if (startDate != null) {
			int startDiff = toDay.compareTo(startDate);
			if (startDiff == 0 || startDiff > 0) {
				startIncludedFlg = true;
			}
		} else {
			startIncludedFlg = true;
		}

		boolean endIncludedFlg = false;
		if (conditionBean.getNextVisitedDateEnd() != null) {
			int endDiff = toDay.compareTo(conditionBean.getNextVisitedDateEnd());
			if (endDiff == 0 || endDiff < 0) {
				endIncludedFlg = true;
			}
		} else {
			endIncludedFlg = true;
		}
		boolean includedFlg = false;
		if (startIncludedFlg && endIncludedFlg) {
			includedFlg = true;
		}
		// As in getNextDate, startDate is raised to today when it is earlier or null, and serves
		// only as the lower bound of the second query.
		startDate = getMoreFeatureStartDate(toDay, startDate);

		// 直近日を取得する
		for (DmSendSearchBean dmBean : resList) {
			String animalId = dmBean.getAnimalId();
			// createNextVisitedDateQuery appends all of its values to the cleared list: the animal
			// ID and delete flag twice, then the bounds.
			Params.clear();
			String sql = createNextVisitedDateQuery(conditionBean, animalId);
			try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql,
					Params, "Log_FailGetDmSendSearchInfo")) {
				// 直近日（診療予定日）
				Date nextDateFuture = null;
				// Only the earliest appointment in the range is fetched. Its date is set on the
				// bean at once, so later steps can only overwrite it.
				if (res.next()) {
					nextDateFuture = res.getDate("appointmentDate");
					if (nextDateFuture != null) {
						dmBean.setNextDate(nextDateFuture);
						// A past appointment triggers a second, forward search only when today is
						// inside the window; otherwise the past date stays.
						int startDiff = nextDateFuture.compareTo(toDay);
						if (startDiff < 0) {
							if (includedFlg) {
								Params.clear();
								// 後半期間
								DmSendSearchConditionBean nextConditionBean = new DmSendSearchConditionBean();
								// The second search runs from startDate, which is today or later,
								// up to the original end. The exclusion date is not copied, so it
								// is not applied twice.
								nextConditionBean.setNextVisitedDateStart(startDate);
								nextConditionBean.setNextVisitedDateEnd(conditionBean.getNextVisitedDateEnd());
								String nextSql = createNextVisitedDateQuery(nextConditionBean, animalId);
								try (ResultSet nextRes = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
			    						nextSql, Params, "Log_FailGetDmSendSearchInfo")) {
									// A row from the second search replaces the date. If that
									// row's date is null, the first date is put back. No row at
									// all leaves the first date, which was set above.
									if (nextRes.next()) {
										Date nextVisitedDate = nextRes.getDate("appointmentDate");
										if (nextVisitedDate != null) {
											dmBean.setNextDate(nextVisitedDate);
										} else {
											dmBean.setNextDate(nextDateFuture);
										}
									}
								} catch (Exception e) {
									throw e;
								}
							} else {
								dmBean.setNextDate(nextDateFuture);
							}
						}
					}
				}

				// Animals with no appointment at all are kept too, with the next date left as
				// setResultToBean filled it from the animal's nextVisitedDate.
				resListAddNextDate.add(dmBean);
			} catch (Exception e) {
				// Rethrown without logging, unlike the preventive path.
				throw e;
			}
		}
		return resListAddNextDate;
	}

	/**
	 * 予防種別で絞り込みの場合はその条件も追加
	 *
	 * @param bean (BEAN)
	 * @param dmsendNextdate SQL
	 * @return strQuery
	 */
	private String createNextDateQuery(
			DmSendSearchConditionBean bean,
			String dmsendNextdate) {
		// 最新の履歴のみで絞込む場合は、FROM句を追加
		String strQuery = appendConditionForLatestHistoyOnlyBySearchBean(dmsendNextdate, bean);
		// The action type value is added before any date value, because the base SQL places
		// 'pv.actionType = ?' before the fragments appended here. Mode 1 adds '020' with filaria
		// dates and mode 2 adds '040' with rabies dates. Every other mode, 3 included, adds '010'
		// with vaccine dates.
		int mode = bean.getSearchMode();
		if (1 == mode) {
			Params.add("020");
			strQuery = strQuery + createSearchQueryFilaria(bean);
		} else if (2 == mode) {
			Params.add("040");
			strQuery = strQuery + createSearchQueryRabies(bean);
		} else {
			Params.add("010");
			// nextDateFlag true makes createSearchQueryVaccine leave out the date range in exact
			// vaccine-name mode, so getNextDate can check that range in Java instead.
			strQuery = strQuery + createSearchQueryVaccine(bean, true);
		}

		return strQuery;
	}
	/**
	 * 次回来院予定日を取得するSQLを作成する
	 *
	 * @param bean (BEAN)
	 * @param animalId 動物ID
	 * @return strQuery SQL
	 */
	private String createNextVisitedDateQuery(
			DmSendSearchConditionBean bean,
			String animalId) {
		// The union merges both appointment tables into one date column; UNION also removes
		// identical rows. 'WHERE true' gives the optional bound fragments a WHERE clause to
		// follow.
		String strQuery = "SELECT ap.appointmentDate " +
				"FROM ( " +
				"SELECT appoint.appointmentDate as appointmentDate " +
				"FROM appointment AS appoint " +
				"WHERE appoint.animalId = ? " +
				"AND appoint.deleteFlag = ? " +
				"UNION " +
				"SELECT anicomGo.reserveDate as appointmentDate " +
				"FROM anicomGoAppointment AS anicomGo " +
				"WHERE anicomGo.animalId = ? " +
				"AND anicomGo.deleteFlag = ? " +
				") ap " +
				"WHERE true ";
		// These four values match the four '?' of the union in order: animal ID and delete flag 0
		// for the first table, then the same for the second table.
		Params.add(animalId);
		Params.add(0);
		Params.add(animalId);
		Params.add(0);

		// 次回予定日開始日と除外設定日の翌日のうち遅い方
		Timestamp startDate = null;
		// The lower bound is the later of the next-visit start date and the day after the
		// exclusion date. Example: start day 10 and exclusion day 12 give day 13; start day 15
		// gives day 15.
		startDate = getMoreFeatureStartDate(
				bean.getNextVisitedDateStart(),
				addDay(bean.getSearchExclusion()));
		// 開始日が入っている場合
		if (startDate != null) {
			strQuery = strQuery +
					CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateStart");
			Params.add(startDate);
		}
		// 終了日が入っている場合
		if (bean.getNextVisitedDateEnd() != null) {
			strQuery = strQuery +
					CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateEnd");
			// The upper bound value is the day after the end date: an end of day 20 binds day 21.
			Params.add(CommonUtil.addDays(bean.getNextVisitedDateEnd(), 1));
		}

		// Only the earliest appointment inside the bounds is returned.
		strQuery = strQuery + "ORDER BY ap.appointmentDate ASC FETCH FIRST 1 ROWS ONLY";

		return strQuery;
	}

	/**
	 * SQL文作成「検索SQL」
	 *
	 * @param params
	 *            検索条件
	 * @param baseQuery
	 *            検索対象の列
	 *
	 * @return String SQL
	 */
	private String createSearchQuery(DmSendSearchConditionBean params, String baseQuery) {
		// SQL文作成「SELECT句作成」
		String strQuery = baseQuery;

		// The mode selects both the FROM clause and which condition group is appended below.
		int mode = params.getSearchMode();

		// Mode 3 joins the merged appointment tables instead of preventInfo and preventive, has no
		// %s slots, and is never formatted.
		if (mode == 3) {
			strQuery = strQuery + "FROM animal as a " +
					"INNER JOIN keeper AS k " +
						"ON a.keeperId = k.id " +
					"LEFT OUTER JOIN " +
						"(SELECT animalId, appointmentDate " +
						"FROM appointment " +
						"WHERE deleteFlag = ? " +
						" UNION " +
						" SELECT animalId, reserveDate AS appointmentDate " +
						"FROM anicomGoAppointment " +
						"WHERE deleteFlag = ?) " +
					 "AS ap " +
					"ON a.id = ap.animalId " +
					"LEFT OUTER JOIN animal AS a1 " +
					"ON a.id = a1.id AND a1.targetContractNo = ? " +
					"WHERE a.deleteFlag = ? " +
					"AND k.deleteFlag = ? " +
					"AND a.stopFlag = ? " +
					"AND a.demiseDate IS NULL ";
			// The two delete-flag zeros for the union subquery come first, because those '?'
			// appear before the shared ones added below.
			Params.add(0);
			Params.add(0);
		} else {
			// There are two %s slots. The first, just before 'animal', receives the optional Derby
			// join-order hint. The second, after the preventive join condition, receives the
			// optional latest-history derived table.
			strQuery = strQuery + "FROM %s animal as a " +
					"INNER JOIN keeper AS k " +
					"ON a.keeperId = k.id " +
					"INNER JOIN preventInfo AS p " +
					"ON a.id = p.animalId AND a.targetContractNo = p.targetContractNo " +
					"LEFT OUTER JOIN animal AS a1 " +
					"ON a.id = a1.id AND a1.targetContractNo = ? " +
					"LEFT OUTER JOIN preventive AS pv " +
					"ON a.id = pv.animalId %s " +
					"WHERE a.deleteFlag = ? " +
					"AND k.deleteFlag = ? " +
					"AND p.deleteFlag = 0 " +
					"AND a.stopFlag = ? " +
					"AND a.demiseDate IS NULL ";

			// Formatting happens before the condition fragments are appended, so those fragments
			// are never passed through this String.format.
			strQuery = appendConditionForLatestHistoyOnlyBySearchBean(strQuery, params);
		}
		// Both FROM forms end with the same four '?': the login hospital ID for
		// a1.targetContractNo, then 0 for a.deleteFlag, k.deleteFlag and a.stopFlag.
		Params.add(KikiApplication.LoginUser.getHospitalId());
		Params.add(0);
		Params.add(0);
		Params.add(0);

		// Each preventive mode adds the actionType condition, with its code, and the date range
		// only when a range input is set; the gates differ per mode. The not-given, year-round and
		// exclusion conditions are appended in any case.
		if (1 == mode) {
			if (isSearchQueryFilaria(params)) {
				strQuery = strQuery +
						CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("actionType");
				Params.add("020");
				strQuery = strQuery + createSearchQueryFilaria(params);
			}
			strQuery = strQuery + createSearchQueryFilariaNonPreventive(params);
		} else if (2 == mode) {
			if (isSearchQueryRabies(params)) {
				strQuery = strQuery +
						CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("actionType");
				Params.add("040");
				strQuery = strQuery + createSearchQueryRabies(params);
			}
			strQuery = strQuery + createSearchQueryRabiesNonPreventive(params);
		} else if (0 == mode) {
			if (isSearchQueryVaccine(params)) {
				strQuery = strQuery +
						CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("actionType");
				Params.add("010");
				strQuery = strQuery + createSearchQueryVaccine(params, false);
			}
			strQuery = strQuery + createSearchQueryVaccineNonPreventive(params);
		} else {
			// Mode 3 and any other value use the general conditions, added only when at least one
			// general field is set.
			if (isSearchQueryGeneral(params)) {
				strQuery = strQuery + createSearchQueryGeneral(params);
			}
		}

		// 画面IDが213・214の場合はDM要・不要の条件を追加
		if ((KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 213)
				|| (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 214)) {
			// On display IDs 213 and 214 the DM flag of the current mode is also filtered.
			strQuery = strQuery + createSearchQueryDm(params);
		}

		// Keeper conditions come before animal conditions; their values are appended in the same
		// order, so the two calls must not be swapped.
		strQuery = strQuery + createSearchQueryKeeper(params);
		strQuery = strQuery + createSearchQueryAnimal(params);

		return strQuery;
	}

	/**
	 * 最新の履歴のみを問い合わせるための条件式の追加
	 *
	 * @param strQuery SQL
	 * @param params 検索条件
	 *
	 * @return String SQL
	 */
	private String appendConditionForLatestHistoyOnlyBySearchBean(
			String strQuery,
			DmSendSearchConditionBean params) {
		// 最新の履歴のみに絞り込まないならそのまま返す
		if (!params.isLatestHistoryOnly()) {
			// Both slots become empty strings, so a query without latest-history filtering keeps
			// no %s text.
			return String.format(strQuery, "", "");
		}
		String actionType;
		// Only modes 0, 1 and 2 have a preventive action type; mode 3 and any other value are
		// returned without the latest-history filter.
		switch (params.getSearchMode()) {
		case 0:
			actionType = "010";
			break;
		case 1:
			actionType = "020";
			break;
		case 2:
			actionType = "040";
			break;
		default:
			return String.format(strQuery, "", "");
		}
		// The chosen code is inlined into the derived table, so no value is added to Params for
		// it.
		return appendConditionForLatestHistoyOnlyByActionType(strQuery, actionType);
	}

	/**
	 * 最新の履歴のみを問い合わせるための条件式の追加
	 *
	 * @param strQuery SQL
	 * @param actionType 処方種別
	 *
	 * @return String SQL
	 */
	private String appendConditionForLatestHistoyOnlyByActionType(
			String strQuery,
			String actionType) {
		// The action type becomes a quoted literal inside the derived table, not a '?'. For '020',
		// the subquery yields the newest prescriptionDate per animal, contract and action type
		// among undeleted '020' records.
		String fromClauseWithActionTypeReplaced
			 = String.format(FROM_CLAUSE_FOR_LATEST_HISTOY_ONLY, actionType);
		// The first slot gets the hint comment, which ends in a newline so the table name after it
		// is not swallowed by the SQL comment. The second slot gets ', (subquery) AS v', adding v
		// as another FROM item.
		String queryWithFromClauseAppended
			 = String.format(strQuery, DERBY_PROPERTIES_JOIN_ORDER_FIXED, fromClauseWithActionTypeReplaced);

		// The WHERE tail ties pv to v, so only preventive rows whose prescriptionDate equals the
		// newest one for their key remain. It is appended at the very end, so every caller's SQL
		// ends inside a WHERE clause.
		return queryWithFromClauseAppended + WHERE_CLAUSE_FOR_LATEST_HISTOY_ONLY;
	}

	/**
	 * 絞り込み検索の場合のWHERE句作成
	 *
	 * @param params
	 *            検索条件
	 * @param baseQuery
	 *            検索対象の列
	 * @return SQL
	 */
	private String createRefineSearchQuery(DmSendSearchConditionBean params, String baseQuery) {
		// SQL文作成「SELECT句作成」
		String strQuery = baseQuery;

		int mode = params.getSearchMode();

		// Unlike the normal search, preventInfo is joined on animal ID alone, and the text has no
		// %s slots, so it is never formatted.
		strQuery = strQuery + "FROM animal as a " +
				"INNER JOIN SESSION.searchResult AS sr " +
					"ON a.id = sr.id AND sr.entityType = 1 " +
				"INNER JOIN keeper AS k " +
				"ON a.keeperId = k.id " +
				"INNER JOIN preventInfo AS p " +
				"ON a.id = p.animalId " +
				"LEFT OUTER JOIN animal AS a1 " +
				"ON a.id = a1.id AND a1.targetContractNo = ? " +
				"WHERE a.deleteFlag = ? " +
				"AND k.deleteFlag = ? ";
		// Values for a1.targetContractNo, a.deleteFlag and k.deleteFlag, in that order.
		Params.add(KikiApplication.LoginUser.getHospitalId());
		Params.add(0);
		Params.add(0);

		// Modes 0 to 2 require the DM-unnecessary flag of that mode to be 0; other modes add
		// nothing.
		switch (mode) {
		case 0:
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("vaccineDmUnnecessary");
			Params.add(0); // DM 要の場合は、DM 不要 FLG が 0
			break;
		case 1:
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("filariaDmUnnecessary");
			Params.add(0); // DM 要の場合は、DM 不要 FLG が 0
			break;
		case 2:
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("rabiesDmUnnecessary");
			Params.add(0); // DM 要の場合は、DM 不要 FLG が 0
			break;
		default:
			break;
		}

		// 停止、死亡フラグが選択された場合、条件として追加
		if (params.isStop()) {
			// Stop flag 0 and no death date are required only when isStop is set; otherwise
			// stopped and dead animals stay in the refined list.
			strQuery = strQuery + "AND a.stopFlag = ? AND a.demiseDate IS NULL ";
			Params.add(0);
		}

		// 住所ありが選択された場合、条件として追加
		if (params.isAddress()) {
			// No value is bound here. A null address also fails this test, because NOT applied to
			// an unknown comparison is unknown.
			strQuery = strQuery + "AND NOT k.addressFirst = '' ";
		}

		// DM 不要の飼主を除く場合、条件として追加
		if (params.isDmNotNeed()) {
			// Requires the keeper's dmPost flag to be 0.
			strQuery = strQuery + "AND k.dmPost = ? ";
			Params.add(0); // DM 要の場合は、DM 不要 FLGが 0
		}

		return strQuery;
	}

	/**
	 * 除外設定と開始日の大きい方をを返す。
	 *
	 * @param startDate
	 *            開始日
	 * @param nextDayAddToday
	 *            除外設定
	 *
	 * @return Timestamp 遅い方の日付
	 */
	Timestamp getMoreFeatureStartDate(Date startDate, Timestamp nextDayAddToday) {
		// Returns the later of the two dates, treating null as absent: both null give null, and
		// one null gives the other, converted to Timestamp. Equal values return nextDayAddToday.
		// Example: start day 10 against day 13 gives day 13; start day 15 gives day 15.
		if (startDate == null) {
			if (nextDayAddToday != null) {
				return nextDayAddToday;
			}
			return null;
		}
		Timestamp conditionStartDate = new Timestamp(startDate.getTime());
		if (nextDayAddToday == null) {
			return conditionStartDate;
		}
		if (conditionStartDate.compareTo(nextDayAddToday) > 0) {
			return conditionStartDate;
		} else {
			return nextDayAddToday;
		}
	}

	/**
	 * フィラリアの期間条件が指定されているかどうか
	 *
	 * @param conditionBean
	 *            コントロールのデータ
	 * @return boolean true : 条件あり
	 */
	private boolean isSearchQueryFilaria(DmSendSearchConditionBean conditionBean) {
		// Unlike rabies, the exclusion date alone is enough to enable the filaria date conditions.
		boolean isQuery = false;
		if (conditionBean.getStartDate() != null || conditionBean.getEndDate() != null
				|| conditionBean.getSearchExclusion() != null) {
			isQuery = true;
		}
		return isQuery;
	}

	/**
	 * フィラリアのSQL文
	 *
	 * @param conditionBean 検索条件
	 * @return String SQL
	 */
	private String createSearchQueryFilaria(DmSendSearchConditionBean conditionBean) {
		String strQuery = "";
		// 開始日と除外設定日の翌日のうち遅い方
		Timestamp startDate = null;
		// The lower bound is the later of the filaria start date and the day after the exclusion
		// date.
		startDate = getMoreFeatureStartDate(conditionBean.getStartDate(),
				addDay(conditionBean.getSearchExclusion()));
		// With both bounds the combined fragment takes two values, start first, then the day after
		// the end. Example: start day 5, end day 20 bind day 5 and day 21.
		if (startDate != null && conditionBean.getEndDate() != null) {
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("filariaStartEndDate");
			Params.add(startDate);
			Params.add(new Timestamp(CommonUtil.addDays(conditionBean.getEndDate(), 1).getTime()));
		} else {
			// With only one bound, the single-sided fragment for that bound is used.
			if (startDate != null) {
				strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("filariaStartDate");
				Params.add(startDate);
			}
			if (conditionBean.getEndDate() != null) {
				strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("filariaEndDate");
				// 終了日の翌日未満で検索する
				Params.add(new Timestamp(CommonUtil.addDays(conditionBean.getEndDate(), 1).getTime()));
			}
		}
		return strQuery;
	}

	/**
	 * フィラリアの未接種に関するSQL文
	 *
	 * @param conditionBean 検索条件
	 * @return String SQL
	 *
	 */
	private String createSearchQueryFilariaNonPreventive(DmSendSearchConditionBean conditionBean) {
		String strQuery = "";
		// 通年投与が選択された場合
		if (conditionBean.isFilariaRegular()) {
			// The year-round condition binds the value 1.
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("filariaAllYearAdministered");
			Params.add(1);
		}
		// 未投与が選択された場合
		if (conditionBean.isFilariaNot()) {
			// This fragment adds SQL but no value.
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("filariaNot");
		}
		// 画面IDが418・419の場合はDM作成日、それ以外はプッシュ通知送信日で除外する
		if ((KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 418)
				|| (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 419)) {
			// The exclusion template takes its date sub-fragments through %s. The start value is
			// added before the end value, matching the order in which the sub-fragments are
			// joined, and the end is bound as the day after.
			if (conditionBean.getExclusionLastDateStart() != null
					|| conditionBean.getExclusionLastDateEnd() != null) {
				String strQueryExclusion = CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionFilariaDmPrintDate");
				String strQueryExclusionDateScope = "";
				// 最終作成日（ＤＭ）
				if (conditionBean.getExclusionLastDateStart() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionFilariaDmPrintDateStart");
					Params.add(conditionBean.getExclusionLastDateStart());
				}
				if (conditionBean.getExclusionLastDateEnd() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionFilariaDmPrintDateEnd");
					Params.add(CommonUtil.addDays(conditionBean.getExclusionLastDateEnd(), 1));
				}
				strQuery = strQuery + String.format(strQueryExclusion, strQueryExclusionDateScope);
			}
		} else {
			if (conditionBean.getExclusionLastDateStart() != null
					|| conditionBean.getExclusionLastDateEnd() != null) {
				// Displays other than 418 and 419 test the push delivery date with the same start
				// and end logic.
				String strQueryExclusion = CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionFilariaPushDeliveryDate");
				String strQueryExclusionDateScope = "";
				// 最終送信日（プッシュ通知）
				if (conditionBean.getExclusionLastDateStart() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionFilariaPushDeliveryDateStart");
					Params.add(conditionBean.getExclusionLastDateStart());
				}
				if (conditionBean.getExclusionLastDateEnd() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionFilariaPushDeliveryDateEnd");
					Params.add(CommonUtil.addDays(conditionBean.getExclusionLastDateEnd(), 1));
				}
				strQuery = strQuery + String.format(strQueryExclusion, strQueryExclusionDateScope);
			}
		}
		return strQuery;
	}

	/**
	 * 狂犬病ワクチンの期間条件が指定されているかどうか
	 *
	 * @param params
	 *            コントロールのデータ
	 * @return boolean true : 条件あり false ： 無い
	 */
	private boolean isSearchQueryRabies(DmSendSearchConditionBean params) {
		// Only the rabies start and end dates count; the exclusion date never affects rabies.
		boolean isQuery = false;
		if (params.getStartDate() != null || params.getEndDate() != null) {
			// いずれかがnullでない場合
			isQuery = true;
		}
		return isQuery;
	}

	/**
	 * 狂犬病ワクチンデータ表示用のSQL文
	 *
	 * @param params
	 *            コントロールのデータ
	 * @return String SQL
	 */
	private String createSearchQueryRabies(DmSendSearchConditionBean params) {
		String strQuery = "";
		// 開始と終了の両方が入っている場合
		// 開始のみ、終了のみの場合
		if (params.getStartDate() != null && params.getEndDate() != null) {
			// 開始と終了の両方が入っている場合のみSQLの条件文を追加
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("rabiesStartEndDate");
			// Start dates are converted to Timestamp; the end is bound as the day after, as for
			// filaria.
			Params.add(new Timestamp(params.getStartDate().getTime()));
			Params.add(new Timestamp(CommonUtil.addDays(params.getEndDate(), 1).getTime()));
		} else {
			// 開始日が入っている場合
			if (params.getStartDate() != null) {
				// 開始日が入っている場合のみSQLの条件文を追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("rabiesStartDate");
				Params.add(new Timestamp(params.getStartDate().getTime()));
			}
			// 終了日が入っている場合
			if (params.getEndDate() != null) {
				// 終了日が入っている場合のみSQLの条件文を追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("rabiesEndDate");
				// timestampに合わせるため、一日をたす
				Params.add(new Timestamp(CommonUtil.addDays(params.getEndDate(), 1).getTime()));
			}
		}
		return strQuery;
	}

	/**
	 * 狂犬病ワクチン未接種に関するSQL文作成
	 *
	 * @param conditionBean
	 *            コントロールのデータ
	 * @return String SQL
	 */
	private String createSearchQueryRabiesNonPreventive(DmSendSearchConditionBean conditionBean) {
		// Rabies has no not-given option; only the exclusion range is added here, and only when
		// one of its dates is set.
		String strQuery = "";
		// 画面IDが418・419の場合はDM作成日、それ以外はプッシュ通知送信日で除外する
		if ((KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 418)
				|| (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 419)) {
			if (conditionBean.getExclusionLastDateStart() != null
					|| conditionBean.getExclusionLastDateEnd() != null) {
				// On displays 418 and 419 the exclusion range tests the rabies DM print date.
				String strQueryExclusion = CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionRabiesDmPrintDate");
				String strQueryExclusionDateScope = "";
				// 最終作成日（ＤＭ）
				if (conditionBean.getExclusionLastDateStart() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionRabiesDmPrintDateStart");
					Params.add(conditionBean.getExclusionLastDateStart());
				}
				if (conditionBean.getExclusionLastDateEnd() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionRabiesDmPrintDateEnd");
					Params.add(CommonUtil.addDays(conditionBean.getExclusionLastDateEnd(), 1));
				}
				strQuery = strQuery + String.format(strQueryExclusion, strQueryExclusionDateScope);
			}
		} else {
			if (conditionBean.getExclusionLastDateStart() != null
					|| conditionBean.getExclusionLastDateEnd() != null) {
				// Other displays test the rabies push delivery date.
				String strQueryExclusion = CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionRabiesPushDeliveryDate");
				String strQueryExclusionDateScope = "";
				// 最終送信日（プッシュ通知）
				if (conditionBean.getExclusionLastDateStart() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionRabiesPushDeliveryDateStart");
					Params.add(conditionBean.getExclusionLastDateStart());
				}
				if (conditionBean.getExclusionLastDateEnd() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionRabiesPushDeliveryDateEnd");
					Params.add(CommonUtil.addDays(conditionBean.getExclusionLastDateEnd(), 1));
				}
				strQuery = strQuery + String.format(strQueryExclusion, strQueryExclusionDateScope);
			}
		}
		return strQuery;
	}

	/**
	 * ワクチンの条件が指定されているかどうか
	 *
	 * @param conditionBean
	 *            コントロールのデータ
	 * @return boolean true : 条件あり
	 */
	private boolean isSearchQueryVaccine(DmSendSearchConditionBean conditionBean) {
		// A vaccine name counts as a condition here, unlike for filaria and rabies. getVaccineName
		// must not return null, since equals is called on it.
		boolean isQuery = false;
		if (conditionBean.getStartDate() != null
				|| conditionBean.getEndDate() != null
				|| !conditionBean.getVaccineName().equals("")
				|| conditionBean.getSearchExclusion() != null) {
			// いずれかが指定されている場合
			isQuery = true;
		}
		return isQuery;
	}

	/**
	 * ワクチンデータ表示用のSQL文
	 *
	 * @param params
	 *            コントロールのデータ
	 * @param nextDateFlag
	 *            予定日ベースのSQL作成かどうか
	 * @return String SQL
	 */
	private String createSearchQueryVaccine(DmSendSearchConditionBean params, boolean nextDateFlag) {
		// With nextDateFlag false the range is added whenever a bound is set. With nextDateFlag
		// true it is skipped only in exact vaccine-name mode with a non-empty name, and the method
		// then returns an empty string with no values added.
		String strQuery = "";
		// 開始日と除外設定日の翌日のうち遅い方
		Timestamp startDate = null;
		// The lower bound combines the start date and the exclusion date the same way as for
		// filaria.
		startDate = getMoreFeatureStartDate(params.getStartDate(),
				addDay(params.getSearchExclusion()));
		// 予定日ベースの場合は、ワクチン種別の完全一致検索でない場合のみ日付条件を追加
		if (!nextDateFlag
				|| (nextDateFlag && (!params.isExactVaccineNameMatch() || params.getVaccineName().isEmpty()))) {
			// 開始と終了の両方が入っている場合
			// 開始のみ、終了のみの場合
			if (startDate != null && params.getEndDate() != null) {
				// 開始と終了の両方が入っている場合のみSQLの条件文を追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("vaccineStartEndDate");
				// Two values, start then the day after the end: start day 5 and end day 20 bind
				// day 5 and day 21.
				Params.add(startDate);
				Params.add(new Timestamp(CommonUtil.addDays(params.getEndDate(), 1).getTime()));
			} else {
				// 開始日が入っている場合または除外設定の値が入っている場合
				if (startDate != null) {
					// 開始日が入っている場合のみSQLの条件文を追加
					strQuery = strQuery
							+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("vaccineStartDate");
					Params.add(startDate);
				}
				// 終了日が入っている場合
				if (params.getEndDate() != null) {
					// 終了日が入っている場合のみSQLの条件文を追加
					strQuery = strQuery
						  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("vaccineEndDate");
					// timestampに合わせるため、一日をたす
					Params.add(new Timestamp(CommonUtil.addDays(params.getEndDate(), 1).getTime()));
				}
			}
		}
		return strQuery;
	}

	/** ワクチン DM 未接種に関する SQL 文作成
	 *
	 * @param conditionBean
	 *            コントロールのデータ
	 * @return String SQL
	 */
	private String createSearchQueryVaccineNonPreventive(DmSendSearchConditionBean conditionBean) {
		// Not-vaccinated adds SQL without a value; the exclusion range follows the same display
		// rule as filaria and rabies.
		String strQuery = "";
		// 未接種が選択された場合
		if (conditionBean.isVaccineNot()) {
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("vaccineNot");
		}
		// 画面IDが418・419の場合はDM作成日、それ以外はプッシュ通知送信日で除外する
		if ((KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 418)
				|| (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 419)) {
			// On displays 418 and 419 the exclusion range tests the vaccine DM print date.
			if (conditionBean.getExclusionLastDateStart() != null
					|| conditionBean.getExclusionLastDateEnd() != null) {
				String strQueryExclusion = CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionVaccineDmPrintDate");
				String strQueryExclusionDateScope = "";
				// 最終作成日（ＤＭ）
				if (conditionBean.getExclusionLastDateStart() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionVaccineDmPrintDateStart");
					Params.add(conditionBean.getExclusionLastDateStart());
				}
				if (conditionBean.getExclusionLastDateEnd() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionVaccineDmPrintDateEnd");
					Params.add(CommonUtil.addDays(conditionBean.getExclusionLastDateEnd(), 1));
				}
				strQuery = strQuery + String.format(strQueryExclusion, strQueryExclusionDateScope);
			}
		} else {
			// Other displays test the vaccine push delivery date.
			if (conditionBean.getExclusionLastDateStart() != null
					|| conditionBean.getExclusionLastDateEnd() != null) {
				String strQueryExclusion = CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionVaccinePushDeliveryDate");
				String strQueryExclusionDateScope = "";
				// 最終送信日（プッシュ通知）
				if (conditionBean.getExclusionLastDateStart() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionVaccinePushDeliveryDateStart");
					Params.add(conditionBean.getExclusionLastDateStart());
				}
				if (conditionBean.getExclusionLastDateEnd() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionVaccinePushDeliveryDateEnd");
					Params.add(CommonUtil.addDays(conditionBean.getExclusionLastDateEnd(), 1));
				}
				strQuery = strQuery + String.format(strQueryExclusion, strQueryExclusionDateScope);
			}
		}
		return strQuery;
	}

	/**
	 * 通常表示時に条件が一つでも入っていればTrueを返す
	 *
	 * @param conditionBean
	 *            コントロールのデータ
	 * @return boolean true : 条件あり
	 */
	private boolean isSearchQueryGeneral(DmSendSearchConditionBean conditionBean) {
		// 9999 marks an unchosen birth month and life environment. getSexItemId must not return
		// null.
		boolean isQuery = false;
		if (conditionBean.getSexItemId().size() > 0
				|| conditionBean.getBirthMonth() != 9999
				|| conditionBean.isEstimateBirthMonth()
				|| conditionBean.getBirthDateStart() != null
				|| conditionBean.getBirthDateEnd() != null
				|| conditionBean.isEstimateBirthDate()
				|| conditionBean.getNextVisitedDateStart() != null
				|| conditionBean.getNextVisitedDateEnd() != null
				|| conditionBean.getCommonDmPrintDateStart() != null
				|| conditionBean.getCommonDmPrintDateEnd() != null
				|| conditionBean.getLifeEnvironment() != 9999
				|| conditionBean.getSearchExclusion() != null
				|| conditionBean.getExclusionLastDateStart() != null
				|| conditionBean.getExclusionLastDateEnd() != null) {
			// いずれかが指定されている場合
			isQuery = true;
		}
		return isQuery;
	}

	/**
	 * 通常のSQL文
	 *
	 * @param conditionBean
	 *            コントロールのデータ
	 * @return String SQL
	 */
	private String createSearchQueryGeneral(DmSendSearchConditionBean conditionBean) {
		// Fragments and values are appended in one fixed order: sex, birth month, estimate flag,
		// birth dates, next-visit dates, DM or push dates with exclusion, then life environment.
		String strQuery = "";

		// ペット性別
		// 条件に追加
		// AND (abc.sex = 0 OR abc.sex = 1 OR (abc.sex = -1, etc.. ) )
		strQuery = strQuery + createSearchQueryGeneralSex(conditionBean.getSexItemId());
		// ペット生年月日(月指定)
		// 月が指定された場合
		if (conditionBean.getBirthMonth() != 9999) {
			// The month is zero-padded to two digits: month 3 is bound as '03'.
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("birthMonth");
			// 2桁にゼロ埋めして追加
			Params.add(CommonUtil.getZeroPaddingStr(2, String.valueOf(conditionBean.getBirthMonth())));
		}
		// 推定月齢フラグ
		// いずれかの推定フラグにチェックが入っていた場合、推定年齢フラグで検索を実行
		if (conditionBean.isEstimateBirthMonth() || conditionBean.isEstimateBirthDate()) {
			// Either estimate checkbox adds the same fragment, bound to 0.
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("estimateBirthDate");
			Params.add(0);
		}
		// 生年月日開始
		if (conditionBean.getBirthDateStart() != null) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("birthDateStart");
			Params.add(conditionBean.getBirthDateStart());
		}
		// 生年月日終了
		if (conditionBean.getBirthDateEnd() != null) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("birthDateEnd");
			// A birth end of day 20 is bound as day 21.
			Date birthDateEnd = CommonUtil.addDays(conditionBean.getBirthDateEnd(), 1);
			Params.add(birthDateEnd);
		}
		// 次回予定日開始日と除外設定日の翌日のうち遅い方
		Timestamp startDate = null;
		// The next-visit lower bound uses the same later-of rule as the other date ranges.
		startDate = getMoreFeatureStartDate(conditionBean.getNextVisitedDateStart(),
				addDay(conditionBean.getSearchExclusion()));
		// 次回予定日
		// 開始日が入っている場合
		if (startDate != null) {
			strQuery = strQuery
				  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateStart");
			Params.add(startDate);
		}
		// 終了日が入っている場合
		if (conditionBean.getNextVisitedDateEnd() != null) {
			strQuery = strQuery
				  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateEnd");
			Date nextVisitedDateEnd = CommonUtil.addDays(conditionBean.getNextVisitedDateEnd(), 1);
			Params.add(nextVisitedDateEnd);
		}
		// 画面ID（418・419かどうか）に応じて使用する日付列を切り替える
		if ((KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() != 418)
				&& (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() != 419)) {
			// 最終作成日（ＤＭ）
			// 開始日が入っている場合
			if (conditionBean.getCommonDmPrintDateStart() != null) {
				// On displays other than 418 and 419, the common DM print date range filters the
				// DM print column and the exclusion range filters push delivery; on 418 and 419
				// the two columns are swapped.
				strQuery = strQuery
					  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("commonDmPrintDateStart");
				Params.add(conditionBean.getCommonDmPrintDateStart());
			}
			// 終了日が入っている場合
			if (conditionBean.getCommonDmPrintDateEnd() != null) {
				// 終了日の翌日未満で検索する
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("commonDmPrintDateEnd");
				Params.add(CommonUtil.addDays(conditionBean.getCommonDmPrintDateEnd(), 1));
			}
			if (conditionBean.getExclusionLastDateStart() != null
					|| conditionBean.getExclusionLastDateEnd() != null) {
				String strQueryExclusion = CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionCommonPushDeliveryDate");
				String strQueryExclusionDateScope = "";
				// 最終送信日（プッシュ通知）
				if (conditionBean.getExclusionLastDateStart() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionCommonPushDeliveryDateStart");
					Params.add(conditionBean.getExclusionLastDateStart());
				}
				if (conditionBean.getExclusionLastDateEnd() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionCommonPushDeliveryDateEnd");
					Params.add(CommonUtil.addDays(conditionBean.getExclusionLastDateEnd(), 1));
				}
				strQuery = strQuery + String.format(strQueryExclusion, strQueryExclusionDateScope);
			}
		} else {
			// 開始日が入っている場合
			if (conditionBean.getCommonDmPrintDateStart() != null) {
				// On displays 418 and 419 the common date inputs filter the push delivery columns.
				strQuery = strQuery
					  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("commonPushDeliveryDateStart");
				Params.add(conditionBean.getCommonDmPrintDateStart());
			}
			// 終了日が入っている場合
			if (conditionBean.getCommonDmPrintDateEnd() != null) {
				// 終了日の翌日未満で検索する
				strQuery += CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("commonPushDeliveryDateEnd");
				Params.add(CommonUtil.addDays(conditionBean.getCommonDmPrintDateEnd(), 1));
			}
			if (conditionBean.getExclusionLastDateStart() != null
					|| conditionBean.getExclusionLastDateEnd() != null) {
				// The exclusion range here tests the DM print date, using the same start-then-end
				// value order.
				String strQueryExclusion = CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionCommonDmPrintDate");
				String strQueryExclusionDateScope = "";
				// 最終作成日（ＤＭ）
				if (conditionBean.getExclusionLastDateStart() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionCommonDmPrintDateStart");
					Params.add(conditionBean.getExclusionLastDateStart());
				}
				if (conditionBean.getExclusionLastDateEnd() != null) {
					strQueryExclusionDateScope = strQueryExclusionDateScope +
							CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("exclusionCommonDmPrintDateEnd");
					Params.add(CommonUtil.addDays(conditionBean.getExclusionLastDateEnd(), 1));
				}
				strQuery = strQuery + String.format(strQueryExclusion, strQueryExclusionDateScope);
			}
		}
		// 生活環境
		// 選択された場合に条件に追加
		if (conditionBean.getLifeEnvironment() != 9999) {
			// The chosen life-environment item ID is bound first.
			strQuery = strQuery
				  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("lifeEnvironmentItemId");
			Params.add(conditionBean.getLifeEnvironment());
			// 融合フラグが1でない場合は自病院の契約番号を条件に追加
			if (MasterModel.getUnitedFlag((long) conditionBean.getLifeEnvironment()) != 1) {
				// 条件追加
				strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("lifeEnvironmentItemIdTargetContractNo");
				// An item whose united flag is not 1 is also limited to the login hospital's
				// contract number, adding one more value.
				Params.add(KikiApplication.LoginUser.getHospitalId());
			}
		}
		return strQuery;
	}

	/**
	 * ペット性別
	 *
	 * 選択されたアイテムたち条件に追加 AND (abc.sex = 0 OR abc.sex = 1 OR (abc.sex = -1, etc.. ) )
	 *
	 * @param sexList
	 *            ペット性別リスト
	 * @return String SQL
	 */
	private String createSearchQueryGeneralSex(List<Integer> sexList) {
		// Produces ' AND (' + united part + ' OR ' + other part + ') ', where each part appears
		// only if it has IDs. An empty list adds nothing.
		String strQuery = "";
		// ペット性別が選択された場合
		if (sexList.size() > 0) {
			strQuery += " AND (";
			List<Integer> oldItemId = new ArrayList<>();
			List<Integer> newItemId = new ArrayList<>();
			// 新しいアイテムか古いアイテムかで２つの配列に振り分ける
			for (int i = 0; i < sexList.size(); i++) {
				// MasterModel.getUnitedFlag is queried for each ID. IDs whose flag is not 1 are
				// grouped separately and later restricted to the login hospital's contract number.
				int itemId = sexList.get(i);
				// 融合フラグが1でない場合は旧データとして扱う
				if (MasterModel.getUnitedFlag((long)itemId) != 1) {
					oldItemId.add(itemId);
				} else {
					newItemId.add(itemId);
				}
			}
			// 先に新設計のアイテムID達を入れる
			if (newItemId.size() > 0) {
				// Example: ID 1 with flag 1, and IDs 5 and 6 with other flags, give ' AND ((S) OR
				// ((S OR S ) AND C ) ) ', where S is the sexItemId fragment and C the contract
				// fragment. The values are 1, 5, 6 and then the hospital ID.
				strQuery += "(";
				for (int i = 0; i < newItemId.size(); i++) {
					strQuery += CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("sexItemId");
					Params.add(newItemId.get(i));
					if (i < (newItemId.size() - 1)) {
						strQuery += " OR ";
					}
				}
				strQuery += ") ";
			}
			// 次に旧設計のデータがあれば入れる
			if (oldItemId.size() > 0) {
				// 新データの書き込みが済んでいる場合（条件に新データもいれてある場合）"OR"を書く
				if (newItemId.size() > 0) {
					strQuery = strQuery + " OR ";
				}
				strQuery += "((";
				for (int i = 0; i < oldItemId.size(); i++) {
					strQuery += CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("sexItemId");
					Params.add(oldItemId.get(i));
					if (i < (oldItemId.size() - 1)) {
						strQuery += " OR ";
					}
				}
				strQuery += " ) AND ";
				strQuery += CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("sexItemIdTargetContractNo");
				// 自病院の契約番号
				Params.add(KikiApplication.LoginUser.getHospitalId());
				strQuery += " ) ";
			}
			strQuery += ") ";
		}
		return strQuery;
	}

	/**
	 * ＤＭ要・不要の条件
	 *
	 * @param conditionBean
	 *            コントロールのデータ
	 * @return String SQL
	 */
	private String createSearchQueryDm(DmSendSearchConditionBean conditionBean) {
		String strQuery = "";
		// "すべて"が選択された場合は、条件に何も入れずに全件表示
		// 選択された場合に条件に追加
		if (conditionBean.getDm() != -1) {
			// -1 means all DM states. Any other value is bound to the DM-unnecessary flag of the
			// current mode; mode 3 adds nothing.
			switch (conditionBean.getSearchMode()) {
			case 0:
				strQuery = strQuery
				  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("vaccineDmUnnecessary");
				Params.add(conditionBean.getDm()); //  DM 要の場合は、"0"
				break;
			case 1:
				strQuery = strQuery
				  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("filariaDmUnnecessary");
				Params.add(conditionBean.getDm()); //  DM 要の場合は、"0"
				break;
			case 2:
				strQuery = strQuery
				  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("rabiesDmUnnecessary");
				Params.add(conditionBean.getDm()); //  DM 要の場合は、"0"
				break;
			default:
				break;
			}
		}
		return strQuery;
	}

	/**
	 * 動物情報の絞込み条件表示用のSQL文作成
	 *
	 * @param params
	 *            コントロールのデータ
	 * @return String SQL
	 */
	private String createSearchQueryAnimal(DmSendSearchConditionBean params) {
		// The karte number match fragments come first; the prefix, start and end values below are
		// bound as typed. These getters must not return null.
		String strQuery = "";
		// 診察券番号の一致条件
		strQuery = createQueryKarteNoMatch(params);
		// 診察券番号の接頭辞が入力された場合
		if (!params.getKarteNoPrefix().equals("")) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("karteNoPrefix");
			Params.add(params.getKarteNoPrefix());
		}
		// 診察券番号の開始が入力された場合
		if (!params.getKarteNoStart().equals("")) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("karteNoStart");
			Params.add(params.getKarteNoStart());
		}
		// 診察券番号の終了が入力された場合
		if (!params.getKarteNoEnd().equals("")) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("karteNoEnd");
			Params.add(params.getKarteNoEnd());
		}
		// ペット種類
		List<Integer> speciesList = params.getSpeciesItemId();
		// ペット種類が選択された場合
		if (speciesList.size() > 0) {
			// Species IDs are split and grouped by united flag in the same way as sex.
			strQuery += " AND (";
			List<Integer> oldItemId = new ArrayList<>();
			List<Integer> newItemId = new ArrayList<>();
			// 新しいアイテムか古いアイテムかで２つの配列に振り分ける
			for (int i = 0; i < speciesList.size(); i++) {
				int itemId = speciesList.get(i);
				// 融合フラグが1でない場合は旧データとして扱う
				if (MasterModel.getUnitedFlag((long)itemId) != 1) {
					oldItemId.add(itemId);
				} else {
					newItemId.add(itemId);
				}
			}
			// 先に新設計のアイテムID達を入れる
			if (newItemId.size() > 0) {
				strQuery += "(";
				for (int i = 0; i < newItemId.size(); i++) {
					strQuery += CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("speciesItemId");
					Params.add(newItemId.get(i));
					if (i < (newItemId.size() - 1)) {
						strQuery += " OR ";
					}
				}
				strQuery += ") ";
			}
			// 次に旧設計のデータがあれば入れる
			if (oldItemId.size() > 0) {
				// 新データの書き込みが済んでいる場合（条件に新データもいれてある場合）"OR"を書く
				if (newItemId.size() > 0) {
					strQuery = strQuery + " OR ";
				}
				strQuery += "((";
				for (int i = 0; i < oldItemId.size(); i++) {
					strQuery += CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("speciesItemId");
					Params.add(oldItemId.get(i));
					if (i < (oldItemId.size() - 1)) {
						strQuery += " OR ";
					}
				}
				strQuery += " ) AND ";
				strQuery += CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("speciesItemIdTargetContractNo");
				// 自病院の契約番号
				Params.add(KikiApplication.LoginUser.getHospitalId());
				strQuery += " ) ";
			}
			strQuery += ") ";
		}

		// 最終来院日開始
		if (params.getLastDateStart() != null) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("latestVisitedStartDate");
			// The last-visit start is bound as given.
			Params.add(params.getLastDateStart());
		}
		// 最終来院日の終了が入っている場合
		if (params.getLastDateEnd() != null) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("latestVisitedEndDate");
			// Unlike most end dates in this class, the last-visit end is bound as given, not as
			// the following day.
			Params.add(params.getLastDateEnd());
		}
		// 動物属性1
		if (params.getPatientProperty1() >= 0) {
			// 融合フラグが、1、つまり統合の物の場合
			if (MasterModel.getUnitedFlag((long) params.getPatientProperty1()) == 1) {
				// 条件追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("animalType");
				// Negative property values mean not chosen. The united animalType fragment binds
				// the value three times; the contract variant binds it three times and then the
				// hospital ID, four values in all.
				Params.add(params.getPatientProperty1());
				Params.add(params.getPatientProperty1());
				Params.add(params.getPatientProperty1());
			} else {
				// 条件追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("animalTypeTargetContractNo");
				Params.add(params.getPatientProperty1());
				Params.add(params.getPatientProperty1());
				Params.add(params.getPatientProperty1());
				// 自病院の契約番号
				Params.add(KikiApplication.LoginUser.getHospitalId());
			}
		}
		// 動物属性2
		if (params.getPatientProperty2() >= 0) {
			// 融合フラグが、1、つまり統合の物の場合
			if (MasterModel.getUnitedFlag((long) params.getPatientProperty2()) == 1) {
				// 条件追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("animalType");
				// Same three- or four-value pattern for the second patient property.
				Params.add(params.getPatientProperty2());
				Params.add(params.getPatientProperty2());
				Params.add(params.getPatientProperty2());
			} else {
				// 条件追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("animalTypeTargetContractNo");
				Params.add(params.getPatientProperty2());
				Params.add(params.getPatientProperty2());
				Params.add(params.getPatientProperty2());
				// 自病院の契約番号
				Params.add(KikiApplication.LoginUser.getHospitalId());
			}
		}
		// 動物属性3
		if (params.getPatientProperty3() >= 0) {
			// 融合フラグが、1、つまり統合の物の場合
			if (MasterModel.getUnitedFlag((long) params.getPatientProperty3()) == 1) {
				// 条件追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("animalType");
				// Same pattern for the third patient property.
				Params.add(params.getPatientProperty3());
				Params.add(params.getPatientProperty3());
				Params.add(params.getPatientProperty3());
			} else {
				// 条件追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("animalTypeTargetContractNo");
				Params.add(params.getPatientProperty3());
				Params.add(params.getPatientProperty3());
				Params.add(params.getPatientProperty3());
				// 自病院の契約番号
				Params.add(KikiApplication.LoginUser.getHospitalId());
			}
		}
		return strQuery;
	}

	/**
	 * 診察券番号の一致条件
	 *
	 * @param params
	 *            コントロールのデータ
	 * @return String SQL
	 */
	private String createQueryKarteNoMatch(DmSendSearchConditionBean params) {
		String strQuery = "";
		// 診察券番号の接頭辞（一致）が入力された場合
		if (!params.getKarteNoMatchPrefix().equals("")) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("karteNoMatchPrefix");
			// The prefix must match exactly.
			Params.add(params.getKarteNoMatchPrefix());
		}
		// 診察券番号1が入力された場合は部分一致
		if (!params.getKarteNoFirst().equals("")) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("karteNoFirst");
			// Karte number parts are passed through setPartialLikeChar before binding, for a
			// partial match.
			Params.add(CommonDBAccessor.setPartialLikeChar(params.getKarteNoFirst()));
		}
		// 診察券番号2が入力された場合は部分一致
		if (!params.getKarteNoSecond().equals("")) {
			strQuery = strQuery
					+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("karteNoSecond");
			Params.add(CommonDBAccessor.setPartialLikeChar(params.getKarteNoSecond()));
		}

		return strQuery;
	}

	/**
	 * 飼主情報の絞込み条件表示用のSQL文作成
	 *
	 * @param params
	 *            コントロールのデータ
	 * @return SQL
	 */
	private String createSearchQueryKeeper(DmSendSearchConditionBean params) {
		String strQuery = "";
		// 画面IDが213・214の場合のみ追加
		if ((KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 213)
				|| (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 214)) {
			// The keeper DM filter applies only on displays 213 and 214, and -1 there means all.
			if (params.getKeeperDm() != -1) {
				strQuery = strQuery
					  + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("keeperDm");
				Params.add(params.getKeeperDm());
			}
		}
		// 飼主種類１
		if (params.getOwnerProperty1() >= 0) {
			// 融合フラグが、1、つまり統合の物の場合
			if (MasterModel.getUnitedFlag((long) params.getOwnerProperty1()) == 1) {
				// Owner properties follow the same pattern as animal properties: three values,
				// plus the hospital ID when the item's united flag is not 1.
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("keeperType");
				Params.add(params.getOwnerProperty1());
				Params.add(params.getOwnerProperty1());
				Params.add(params.getOwnerProperty1());
			} else {
				// 条件追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("keeperTypeTargetContractNo");
				Params.add(params.getOwnerProperty1());
				Params.add(params.getOwnerProperty1());
				Params.add(params.getOwnerProperty1());
				// 自病院の契約番号
				Params.add(KikiApplication.LoginUser.getHospitalId());
			}
		}
		// 飼主種類2
		if (params.getOwnerProperty2() >= 0) {
			// 融合フラグが、1、つまり統合の物の場合
			if (MasterModel.getUnitedFlag((long) params.getOwnerProperty2()) == 1) {
				// Same pattern for the second owner property.
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("keeperType");
				Params.add(params.getOwnerProperty2());
				Params.add(params.getOwnerProperty2());
				Params.add(params.getOwnerProperty2());
			} else {
				// 条件追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("keeperTypeTargetContractNo");
				Params.add(params.getOwnerProperty2());
				Params.add(params.getOwnerProperty2());
				Params.add(params.getOwnerProperty2());
				// 自病院の契約番号
				Params.add(KikiApplication.LoginUser.getHospitalId());
			}
		}
		// 飼主種類3
		if (params.getOwnerProperty3() >= 0) {
			// 融合フラグが、1、つまり統合の物の場合
			if (MasterModel.getUnitedFlag((long) params.getOwnerProperty3()) == 1) {
				// Same pattern for the third owner property.
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("keeperType");
				Params.add(params.getOwnerProperty3());
				Params.add(params.getOwnerProperty3());
				Params.add(params.getOwnerProperty3());
			} else {
				// 条件追加
				strQuery = strQuery
						+ CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("keeperTypeTargetContractNo");
				Params.add(params.getOwnerProperty3());
				Params.add(params.getOwnerProperty3());
				Params.add(params.getOwnerProperty3());
				// 自病院の契約番号
				Params.add(KikiApplication.LoginUser.getHospitalId());
			}
		}
		return strQuery;
	}

	/**
	 * 必要な情報だけをresultにセットする
	 *
	 * @param res
	 *            ResultSet結果
	 * @param mode
	 *            検索モード
	 * @return DmSendSearchBean Bean
	 * @throws Exception
	 *             エラー
	 */
	private DmSendSearchBean setResultToBean(ResultSet res, int mode) throws Exception {
		// Every column is read by the alias given in the shared column list, so renaming an alias
		// there breaks this method.
		DmSendSearchBean resItem = new DmSendSearchBean();
		// 飼主情報取得
		// 飼い主IDを画面の表示対象に格納する
		resItem.setKeeperId(res.getString("keeperId"));
		// 飼い主の姓を画面の表示対象に格納する
		resItem.setKeeperFamilyName(res.getString("keeperFamilyname"));
		// 飼い主の名を画面の表示対象に格納する
		resItem.setKeeperFirstName(res.getString("keeperFirstName"));
		// 飼い主の郵便番号（市区町村まで）
		resItem.setPostalRegionCode(res.getString("postalRegionCode"));
		// 飼い主の郵便番号（以降）
		resItem.setPostalTownCode(res.getString("postalTownCode"));
		// 飼い主の郵便番号
		// 画面の表示対象に格納する
		if (!resItem.getPostalRegionCode().isEmpty()) {
			// Region and town codes are joined with a hyphen only when the region code is not
			// empty: '123' and '4567' give '123-4567'.
			resItem.setPostalCodeFirst(resItem.getPostalRegionCode() + "-"
					+ resItem.getPostalTownCode());
		}
		// 飼い主の住所
		resItem.setAddressFirst(res.getString("addressFirst"));
		// 飼い主の建物名の詳細
		resItem.setAddressDetailFirst(res.getString("addressDetailFirst"));
		// 飼い主の表札
		resItem.setBillNameFirst(res.getString("billNameFirst"));
		// 飼い主の住所
		resItem.setFullAddressFirst((resItem.getAddressFirst() + resItem.getAddressDetailFirst()
				+ " " + resItem.getBillNameFirst()).trim());
		// 飼い主のEメールアドレス
		resItem.setMail(res.getString("mail"));

		// 動物情報取得
		// 動物IDを画面の表示対象に格納する
		resItem.setAnimalId(res.getString("id"));
		// カルテ番号1
		resItem.setKarteNoFirst(res.getString("karteNoFirst"));
		// カルテ番号2
		resItem.setKarteNoSecond(res.getString("karteNoSecond"));
		// 動物の名前を画面の表示対象に格納する
		resItem.setAnimalFirstName(res.getString("animalFirstName"));
		// 動物の種類を画面の表示対象に格納する
		resItem.setSpecies(res.getInt("species"));
		// 動物の性別を画面の表示対象に格納する
		resItem.setSex(res.getInt("sex"));
		// 動物の生年(YYYY)を画面の表示対象に格納する
		resItem.setDateOfBirthYear(res.getString("dateOfBirthYear"));
		// 動物の生年(MM)を画面の表示対象に格納する
		resItem.setDateOfBirthMonth(res.getString("dateOfBirthMonth"));
		// 動物の生年(DD)を画面の表示対象に格納する
		resItem.setDateOfBirthDay(res.getString("dateOfBirthDay"));
		// 最終来院日を画面の表示対象に格納する
		resItem.setLastVisitDate(res.getDate("latestVisitedDate"));
		// フィラリア、狂犬病、種共通ＤＭ印刷日を画面の表示対象に格納する
		if (1 == mode) {
			// Mode 1 shows the filaria print, email and push dates. The push date comes from a1,
			// which is joined only for the login hospital's contract, so it is null for other
			// contracts.
			resItem.setPrintDate(res.getDate("filariaDmPrintDate"));
			resItem.setLastMailDate(res.getDate("filariaEmailDeliveryDate"));
			resItem.setSearchFlag(KikiApplication.Message.getMessage("CSVOutput_SendSearchFilaria"));
			resItem.setTransmissionDate(res.getDate("filariaPushDeliveryDate"));
		} else if (2 == mode) {
			// Mode 2 shows the rabies dates.
			resItem.setPrintDate(res.getDate("rabiesDmPrintDate"));
			resItem.setLastMailDate(res.getDate("rabiesEmailDeliveryDate"));
			resItem.setSearchFlag(KikiApplication.Message.getMessage("CSVOutput_SendSearchRabies"));
			resItem.setTransmissionDate(res.getDate("rabiesPushDeliveryDate"));
		} else if (0 == mode) {
			// Mode 0 shows the vaccine dates.
			resItem.setPrintDate(res.getDate("vaccineDmPrintDate"));
			resItem.setLastMailDate(res.getDate("vaccineEmailDeliveryDate"));
			resItem.setSearchFlag(KikiApplication.Message.getMessage("CSVOutput_SendSearchVaccine"));
			resItem.setTransmissionDate(res.getDate("vaccinePushDeliveryDate"));
		} else {
			// Mode 3 and other values show the common dates. Only this branch presets the next
			// date from the animal's nextVisitedDate; the preventive modes leave it for
			// getNextDate.
			resItem.setPrintDate(res.getDate("commonDmPrintDate"));
			resItem.setLastMailDate(res.getDate("commonEmailDeliveryDate"));
			resItem.setNextDate(res.getDate("nextVisitedDate"));
			resItem.setSearchFlag(KikiApplication.Message.getMessage("CSVOutput_SendSearchGeneral"));
			resItem.setTransmissionDate(res.getDate("commonPushDeliveryDate"));
		}
		// 死亡年月日を画面の表示対象に格納する
		resItem.setAnimalDemiseDate(res.getDate("demiseDate"));
		// 通院停止フラグを画面の表示対象に格納する
		resItem.setAnimalStopFlag(res.getInt("stopFlag"));
		// 飼い主氏名姓・名のセット
		resItem.setKeeperNameJoin(res.getString("keeperNameJoin"));
		// 診察券番号1・2のセット
		resItem.setKarteNoJoin(res.getString("karteNoJoin"));
		// 動物氏名カナ・名のセット
		resItem.setAnimalNameJoin(res.getString("animalNameJoin"));
		// 契約番号を画面の表示対象に格納する
		resItem.setTargetContractNo(res.getString("targetContractNo"));
		// アニコムライフ動物IDを画面の表示対象に格納する
		resItem.setAniLifeAnimalId(res.getString("aniLifeAnimalId"));
		// 結果を返す
		return resItem;
	}

	/**
	 * 一日加算する
	 *
	 * @param day
	 *            日付
	 * @return 一日を足した後の日付
	 */
	private Timestamp addDay(Timestamp day) {
		// Null in, null out. Otherwise one calendar day is added in the default time zone, keeping
		// the time of day: day 12 at 14:00 gives day 13 at 14:00.
		Timestamp retTime = null;
		if (day != null) {
			/* Timestampをミリ秒をベースにDate型へ */
			Date baseTime = new Date(day.getTime());
			Calendar cal = Calendar.getInstance();
			cal.setTime(baseTime);
			cal.add(Calendar.DATE, 1);
			/* DateをTimestampへ変換 */
			retTime = new Timestamp(cal.getTime().getTime());
		}
		return retTime;
	}

	/**
	 * アニコムライフと紐づく動物IDの一覧を取得する
	 *
	 * @param targetContractNo
	 *            対象契約番号
	 * @throws Exception
	 *             エラー
	 *
	 * @return ArrayList 検索結果
	 */
	public ArrayList<String> getAnimalIdListByTargetContractNo(String targetContractNo) throws Exception {
		ArrayList<String> animalIdList = new ArrayList<>();
		// A local parameter list is used, so this query leaves the shared Params field untouched.
		ArrayList<Object> params = new ArrayList<>();

		String strQuery = "";
		// Only animals of the given contract with a non-null link ID column are listed.
		strQuery = "SELECT id FROM animal WHERE targetContractNo = ? AND aniLifeAnimalId IS NOT NULL ";
		params.add(targetContractNo);

		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery,
				params, "Log_FailGetPushNotificationSearchInfo")) {
			// 検索結果をクライアントモジュールに引き渡す
			while (res.next()) {
				// IDs come back in database order; an empty list makes the caller's main loop run
				// zero times.
				animalIdList.add(res.getString("id"));
			}
		} catch (Exception e) {
			// ログを出力
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetPushNotificationSearchInfo"),
					e.getMessage(), e);
			throw e;
		}

		return animalIdList;
	}

	/**
	 * 検索（プッシュ通知）
	 *
	 * @param bean
	 *            検索条件
	 * @throws Exception
	 *             エラー
	 *
	 * @return ArrayList 検索結果
	 */
	public ArrayList<DmSendSearchBean> getPushNotificationSearchResult(
			DmSendSearchConditionBean bean) throws Exception {
		ArrayList<DmSendSearchBean> resList = new ArrayList<>();
		ArrayList<DmSendSearchBean> resListAddNextDate = new ArrayList<>();

		// アニコムライフとの紐づきより動物IDを抽出
		ArrayList<String> idList = getAnimalIdListByTargetContractNo(KikiApplication.LoginUser
				.getHospitalId());

		String strQuery = "";
		// Params is reset after the ID lookup, which never touches it, and then holds only the
		// base values of the main query.
		Params = new ArrayList<>();
		// SQL文作成「検索SQL」（通常のワクチンDM送信画面と同じ条件）
		strQuery = createSearchQuery(
				bean,
				"SELECT distinct a.id, k.id as keeperId, k.familyName as keeperFamilyname, " +
						"k.firstName as keeperFirstName, k.postalRegionCodeFirst as postalRegionCode," +
						"k.postalTownCodeFirst as postalTownCode,k.addressFirst,k.addressDetailFirst," +
						"k.billNameFirst,k.mailAddressFirst as mail, a.karteNoFirst, a.karteNoSecond, " +
						"a.name as animalFirstName, a.species, a.sex, a.latestVisitedDate, " +
						"a.vaccineDmPrintDate, a.filariaDmPrintDate, a.rabiesDmPrintDate, " +
						"a.commonDmPrintDate, a.vaccineEmailDeliveryDate, a.filariaEmailDeliveryDate, " +
						"a.rabiesEmailDeliveryDate, a.commonEmailDeliveryDate, a.nextVisitedDate, " +
						"a.birthYear as dateOfBirthYear, a.birthMonth as dateOfBirthMonth, " +
						"a.birthDay as dateOfBirthDay, " +
						"k.familyNameKana || ' ' || k.firstNameKana || k.familyName || ' ' || k.firstName " +
						"as keeperNameJoin," +
						"a.karteNoFirst || '-' || a.karteNoSecond as karteNoJoin, " +
						"a.kana || a.name as animalNameJoin," +
						"a.demiseDate, a.stopFlag, a.targetContractNo AS targetContractNo, a1.aniLifeAnimalID, " +
						"a1.commonPushDeliveryDate, a1.filariaPushDeliveryDate, a1.rabiesPushDeliveryDate, " +
						"a1.vaccinePushDeliveryDate ");

		// IDはforで回す
		strQuery = strQuery + "AND a.id = ? ";

		// The targetHospital condition is not applied; the ID list already limits rows to the
		// login hospital's contract.
		int mode = bean.getSearchMode();

		// The main query runs once per linked animal ID. Each run copies Params and adds the ID
		// last for the trailing 'AND a.id = ?', so Params itself stays the base list. Only the
		// first row per ID is used, and failures propagate without logging here.
		for (String id : idList) {
			ArrayList<Object> params = new ArrayList<>(Params);
			params.add(id);
			try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
					strQuery, params, "Log_FailGetPushNotificationSearchInfo")) {
				// 検索結果をクライアントモジュールに引き渡す
				if (res.next()) {
					DmSendSearchBean resItem = new DmSendSearchBean();
					resItem = setResultToBean(res, mode);
					resList.add(resItem);
				}
			}
		}

		// 通常検索の場合
		if (bean.getSearchMode() == 3) {
			// 次回予定日に基づく再検索
			resListAddNextDate = getPushNotificationNextVisitedDate(resList, bean);
		} else {
			// Latest-history searches reuse getNextDate. Other preventive searches use
			// getPushNotificationNextDate, which can also look backwards for a date.
			if (bean.isLatestHistoryOnly()) {
				// 直近日（予定日に基づく）を取得する
				resListAddNextDate = getNextDate(resList, bean);
			} else {
				// 直近日（予定日に基づく）を取得する
				resListAddNextDate = getPushNotificationNextDate(resList, bean);
			}
		}

		return resListAddNextDate;
	}

	/**
	 * 次回来院予定日を取得する（プッシュ通知）
	 *
	 * @param resList
	 *            検索結果
	 * @param conditionBean
	 *            検索条件
	 * @return 絞込後検索結果
	 * @throws Exception
	 */
	private ArrayList<DmSendSearchBean> getPushNotificationNextVisitedDate(
			ArrayList<DmSendSearchBean> resList, DmSendSearchConditionBean conditionBean)
			throws Exception {

		// Every animal is kept; only its next date changes.
		ArrayList<DmSendSearchBean> resListAddNextDate = new ArrayList<>();
		Date toDay = CommonUtil.getToday();

		// The lower bound is the later of the next-visit start date and the day after the
		// exclusion date, or null.
		Timestamp nextVisitedDateStart = getMoreFeatureStartDate(
				conditionBean.getNextVisitedDateStart(),
				addDay(conditionBean.getSearchExclusion()));

		// 後方検索のみ
		Timestamp startDate = null;
		// nextFlag is true when that bound is today or later. The forward search then starts at
		// the bound and no backward search follows; otherwise the forward search starts today.
		boolean nextFlag = false;
		if (nextVisitedDateStart != null) {
			int startDiff = toDay.compareTo(nextVisitedDateStart);
			if (startDiff <= 0) {
				nextFlag = true;
				startDate = nextVisitedDateStart;
			}
		}
		// 本日からにする
		if (startDate == null) {
			startDate = new Timestamp(toDay.getTime());
		}

		// 前方検索のみ
		boolean pastFlag = false;
		// pastFlag is true when the next-visit end is before today, which skips the forward
		// search.
		if (conditionBean.getNextVisitedDateEnd() != null) {
			int endDiff = toDay.compareTo(conditionBean.getNextVisitedDateEnd());
			if (endDiff > 0) {
				pastFlag = true;
			}
		}

		// Example with today day 10. Start day 5, end day 20: forward from day 10 to day 21, then
		// if nothing is found, backward from day 5 to day 21 taking the latest. Start day 15:
		// forward from day 15 only. End day 8: backward only, up to today.
		for (DmSendSearchBean dmBean : resList) {
			String animalId = dmBean.getAnimalId();
			Date nextVisitedDate = null;

			// 後方検索
			if (!pastFlag) {
				// Same union as createNextVisitedDateQuery, but built with its own value list, so
				// Params is untouched. The lower-bound fragment is always present.
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT ap.appointmentDate ");
				sql.append("FROM ( ");
				sql.append("SELECT appoint.appointmentDate as appointmentDate ");
				sql.append("FROM appointment AS appoint ");
				sql.append("WHERE appoint.animalId = ? ");
				sql.append("AND appoint.deleteFlag = ? ");
				sql.append("UNION ");
				sql.append("SELECT anicomGo.reserveDate as appointmentDate ");
				sql.append("FROM anicomGoAppointment AS anicomGo ");
				sql.append("WHERE anicomGo.animalId = ? ");
				sql.append("AND anicomGo.deleteFlag = ? ");
				sql.append(") ap ");
				sql.append("WHERE true ");
				sql.append(CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateStart"));

				// Values in '?' order: animal ID and 0 for each union branch, then the lower
				// bound, then the optional end plus one day.
				ArrayList<Object> mParams = new ArrayList<>();
				mParams.add(animalId);
				mParams.add(0);
				mParams.add(animalId);
				mParams.add(0);
				mParams.add(startDate);
				if (conditionBean.getNextVisitedDateEnd() != null) {
					sql.append(CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateEnd"));
					mParams.add(CommonUtil.addDays(conditionBean.getNextVisitedDateEnd(), 1));
				}
				sql.append("ORDER BY ap.appointmentDate ASC FETCH FIRST 1 ROWS ONLY");

				try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
						sql.toString(), mParams, "Log_FailGetPushNotificationSearchInfo")) {
					if (res.next()) {
						nextVisitedDate = res.getDate("appointmentDate");
					}
				} catch (Exception e) {
					throw e;
				}

			}

			// 前方検索（次回日が見つからない時）
			if (!nextFlag && nextVisitedDate == null) {
				// The backward search runs only when the lower bound was before today or absent
				// and the forward search found nothing.
				StringBuilder pastSql = new StringBuilder();
				pastSql.append("SELECT ap.appointmentDate ");
				pastSql.append("FROM ( ");
				pastSql.append("SELECT appoint.appointmentDate as appointmentDate ");
				pastSql.append("FROM appointment AS appoint ");
				pastSql.append("WHERE appoint.animalId = ? ");
				pastSql.append("AND appoint.deleteFlag = ? ");
				pastSql.append("UNION ");
				pastSql.append("SELECT anicomGo.reserveDate as appointmentDate ");
				pastSql.append("FROM anicomGoAppointment AS anicomGo ");
				pastSql.append("WHERE anicomGo.animalId = ? ");
				pastSql.append("AND anicomGo.deleteFlag = ? ");
				pastSql.append(") ap ");
				pastSql.append("WHERE true ");

				ArrayList<Object> mPastParams = new ArrayList<>();
				mPastParams.add(animalId);
				mPastParams.add(0);
				mPastParams.add(animalId);
				mPastParams.add(0);
				// 開始はある場合だけ
				if (nextVisitedDateStart != null) {
					pastSql.append(CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateStart"));
					mPastParams.add(nextVisitedDateStart);
				}
				// The upper bound is today, or the day after the end when the end is today or
				// later. An end before today still uses today.
				Date endDate = toDay;
				// 終了指定日が本日以降であれば終了日の翌日まで、
				// そうでなければ本日までで検索
				if (conditionBean.getNextVisitedDateEnd() != null
						&& toDay.compareTo(conditionBean.getNextVisitedDateEnd()) <= 0) {
					endDate = CommonUtil.addDays(conditionBean.getNextVisitedDateEnd(), 1);
				}
				pastSql.append(CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("nextVisitedDateEnd"));
				mPastParams.add(endDate);
				// Descending order returns the latest appointment inside the bounds.
				pastSql.append("ORDER BY ap.appointmentDate DESC FETCH FIRST 1 ROWS ONLY");

				try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
						pastSql.toString(), mPastParams, "Log_FailGetPushNotificationSearchInfo")) {
					if (res.next()) {
						nextVisitedDate = res.getDate("appointmentDate");
					}
				} catch (Exception e) {
					throw e;
				}

			}
			// When neither search finds a date, the bean keeps the next date setResultToBean read
			// from the animal row.
			if (nextVisitedDate != null) {
				dmBean.setNextDate(nextVisitedDate);
			}
			resListAddNextDate.add(dmBean);
		}
		return resListAddNextDate;
	}

	/**
	 * 直近日（予定日）を取得する（プッシュ通知）
	 *
	 * @param resList
	 *            検索結果
	 * @param conditionBean
	 *            検索条件
	 * @return 絞込後検索結果
	 * @throws Exception
	 */
	private ArrayList<DmSendSearchBean> getPushNotificationNextDate(
			ArrayList<DmSendSearchBean> resList, DmSendSearchConditionBean conditionBean)
			throws Exception {

		// Same forward and backward flags as getPushNotificationNextVisitedDate, applied to
		// preventive records instead of appointments.
		ArrayList<DmSendSearchBean> resListAddNextDate = new ArrayList<>();
		Date toDay = CommonUtil.getToday();

		Timestamp nextVisitedDateStart = getMoreFeatureStartDate(
				conditionBean.getNextVisitedDateStart(),
				addDay(conditionBean.getSearchExclusion()));

		// 後方検索のみ
		Timestamp startDate = null;
		boolean nextFlag = false;
		if (nextVisitedDateStart != null) {
			int startDiff = toDay.compareTo(nextVisitedDateStart);
			if (startDiff <= 0) {
				nextFlag = true;
				startDate = nextVisitedDateStart;
			}
		}
		// 本日からにする
		if (startDate == null) {
			startDate = new Timestamp(toDay.getTime());
		}

		// 前方検索のみ
		boolean pastFlag = false;
		if (conditionBean.getNextVisitedDateEnd() != null) {
			int endDiff = toDay.compareTo(conditionBean.getNextVisitedDateEnd());
			if (endDiff > 0) {
				pastFlag = true;
			}
		}

		// マスタラベル履歴から全件取得
		Map<String, List<MasterLabelHistoryBean>> allMasterLabelHistory = new HashMap<>();
		Map<String, List<MedicalServiceItemBean>> allMasterLabel = new HashMap<>();
		// The label maps are built exactly as in getNextDate, and only when a vaccine name is
		// given.
		if (!conditionBean.getVaccineName().isEmpty()) {
			MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
			ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryModel.getMasterLabelHistoryByCategory("medicalServiceItem");
			if (isAeonHeadHospital) {
				allMasterLabelHistory = masterLabelHistoryList.stream().collect(
						Collectors.groupingBy(MetaBaseBean::getContractNo));

				ArrayList<MedicalServiceItemBean> vaccineList = MedicalServiceItemModel.getItemList(12990002);
				allMasterLabel = vaccineList.stream().collect(Collectors.groupingBy(MetaBean::getTargetContractNo));
			} else {
				allMasterLabelHistory = masterLabelHistoryList.stream().collect(
						Collectors.groupingBy(MetaBaseBean::getTargetContractNo));
			}
		}
		for (DmSendSearchBean dmBean : resList) {
			String animalId = dmBean.getAnimalId();

			// ワクチン名称に該当する接種履歴があるか確認する
			if (!conditionBean.getVaccineName().isEmpty()) {
				// First gate: the animal is kept only if some '010' record matches the name,
				// whatever the mode, within the vaccine date range. createSearchQueryVaccine runs
				// with nextDateFlag false here, so the range applies even in exact mode. Records
				// are scanned newest nextDate first and the first match stops the scan.
				StringBuilder relationSql = new StringBuilder();
				boolean isVaccineNameMatchFlg = false;
				// Value order: animal ID, '010', then the date values the vaccine builder adds.
				Params.clear();
				Params.add(animalId);
				Params.add("010");
				relationSql.append("SELECT pv.index1, pv.indexCustomerLabel1, pv.targetContractNo, pv.contractNo ");
				relationSql.append("FROM preventive pv ");
				relationSql.append("WHERE pv.animalId = ? ");
				relationSql.append("AND pv.deleteFlag = 0 ");
				relationSql.append("AND pv.actionType = ? ");
				relationSql.append(createSearchQueryVaccine(conditionBean, false));
				relationSql.append("ORDER BY pv.nextDate DESC");

				try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), relationSql.toString(), Params,
						"Log_FailGetPushNotificationSearchInfo")) {
					// ワクチン名称が一致するかどうかを判定する
					while(res.next()) {
						String index1 = res.getString("index1");
						String indexCustomerLabel1 = res.getString("indexCustomerLabel1");
						String targetContractNo = res.getString("targetContractNo");
						String contractNo = res.getString("contractNo");
						isVaccineNameMatchFlg = isVaccineNameMatch(conditionBean, allMasterLabelHistory, allMasterLabel,
								index1, indexCustomerLabel1, targetContractNo, contractNo);
						if (isVaccineNameMatchFlg) {
	                    	break;
						}
	                }
				} catch (Exception e) {
					throw e;
				}

				// ワクチン名称が一致するデータが見つからない場合、次の動物を検索してもらう
				if (!isVaccineNameMatchFlg) {
					continue;
				}
			}

			// nextDate stays null when the forward search is skipped or finds nothing.
			Date nextDate = null;
			try {
				// 後方検索
				if (!pastFlag) {
					// The forward search binds startDate, which is today or later, and the
					// next-visit end directly, instead of reading dates from the bean.
					Params.clear();
					Params.add(animalId);
					String sql = "";
					// Without a vaccine name the earliest nextDate in range wins, one row only.
					if (conditionBean.getVaccineName().isEmpty()) {
						sql = createPushNotificationNextDateQuery(conditionBean,
								"SELECT pv.nextdate FROM %s preventive AS pv LEFT OUTER JOIN preventInfo AS p " +
					    				"ON pv.animalId = p.animalId %s" +
					    				"WHERE pv.animalId = ? " +
					    				"AND pv.deleteFlag = 0 " +
					    				"AND pv.actionType = ? ", startDate, conditionBean.getNextVisitedDateEnd());
				 		sql = sql + "ORDER BY pv.nextDate ASC FETCH FIRST 1 ROWS ONLY";
					} else {
						// With a vaccine name every row is fetched and the name is matched in
						// Java, newest prescription first in exact mode.
						sql = createPushNotificationNextDateQuery(conditionBean,
								"SELECT pv.nextdate, pv.index1, pv.indexCustomerLabel1, pv.targetContractNo, pv.contractNo FROM %s preventive AS pv LEFT OUTER JOIN preventInfo AS p " +
						    				"ON pv.animalId = p.animalId %s" +
						    				"WHERE pv.animalId = ? " +
						    				"AND pv.deleteFlag = 0 " +
						    				"AND pv.actionType = ? ", startDate, conditionBean.getNextVisitedDateEnd());
						if (conditionBean.isExactVaccineNameMatch()) {
							// 処方日の新しい順、同じ処方日の中では予定日順に並べる
							sql = sql + "ORDER BY pv.prescriptionDate DESC NULLS LAST, pv.nextDate ASC";
				 		} else {
							sql = sql + "ORDER BY pv.nextDate ASC";
				 		}
					}

					try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
							sql, Params, "Log_FailGetPushNotificationSearchInfo")) {
						// ワクチン種別が条件含まれている場合
						if (!(conditionBean.getVaccineName().isEmpty())) {
							boolean isVaccineNameMatchFlg = false;
							while (res.next()) {
								// ワクチン名称が一致するかどうかを判定する
 								String index1 = res.getString("index1");
								String indexCustomerLabel1 = res.getString("indexCustomerLabel1");
								String targetContractNo = res.getString("targetContractNo");
								String contractNo = res.getString("contractNo");
								isVaccineNameMatchFlg = isVaccineNameMatch(conditionBean, allMasterLabelHistory,
										allMasterLabel, index1, indexCustomerLabel1, targetContractNo, contractNo);
								// The first row whose label matches supplies the date, which may
								// be null.
								if (isVaccineNameMatchFlg) {
			                            nextDate = res.getDate("nextdate");
			                            break;
			                    }
                             }
						} else {
							if (res.next()) {
  								nextDate = res.getDate("nextdate");
							}
						}
					} catch (Exception e) {
						throw e;
					}

				}

				// ワクチン種別の完全一致検索の場合
				if (conditionBean.isExactVaccineNameMatch() && !conditionBean.getVaccineName().isEmpty()) {
					// 予定日が検索範囲外の場合、次の動物を検索してもらう
					if ((conditionBean.getStartDate() != null && nextDate != null && nextDate.before(conditionBean.getStartDate()))
							|| (conditionBean.getEndDate() != null && nextDate != null && nextDate.after(conditionBean.getEndDate()))) {
						// In exact mode a date outside the bean's start and end dates drops the
						// animal, even after it passed the name gate; a null date keeps it.
						continue;
					}
					// それ以外の場合
				} else if (!(conditionBean.isExactVaccineNameMatch() && !conditionBean.getVaccineName().isEmpty())) {
					// 前方検索（次回日が見つからない時）
					if (!nextFlag && nextDate == null) {
						// The backward search runs only when the lower bound was before today or
						// absent and the forward search gave no date.
						Params.clear();
						Params.add(animalId);
						// 前方検索の終了日（既定は前日）
						Timestamp endDate = new Timestamp(CommonUtil.addDays(toDay, -1).getTime());
						if (conditionBean.getNextVisitedDateEnd() != null) {
							endDate = getMoreFeatureStartDate(toDay, new Timestamp(conditionBean.getNextVisitedDateEnd().getTime()));
						}
						// This bean starts at the raw next-visit start, without the exclusion
						// adjustment, and createNextDateQuery binds its end as the day after.
						DmSendSearchConditionBean pastConditionBean = new DmSendSearchConditionBean();
						pastConditionBean.setStartDate(conditionBean.getNextVisitedDateStart());
						pastConditionBean.setEndDate(endDate);
						pastConditionBean.setSearchMode(conditionBean.getSearchMode());
						pastConditionBean.setVaccineName(conditionBean.getVaccineName());
						pastConditionBean.setExactVaccineNameMatch(conditionBean.isExactVaccineNameMatch());
						String pastSql = "";
						if (conditionBean.getVaccineName().isEmpty()) {
							pastSql = createNextDateQuery(pastConditionBean,
									"SELECT pv.nextdate FROM %s preventive AS pv LEFT OUTER JOIN preventInfo AS p " +
						    				"ON pv.animalId = p.animalId %s" +
						    				"WHERE pv.animalId = ? " +
						    				"AND pv.deleteFlag = 0 " +
						    				"AND pv.actionType = ? ");
							// Ascending order means this search takes the earliest date in the
							// range, not the latest.
							pastSql = pastSql + "ORDER BY pv.nextDate ASC FETCH FIRST 1 ROWS ONLY";
	 				 	} else {
	 				 		pastSql = createNextDateQuery(pastConditionBean,
									"SELECT pv.nextdate, pv.index1, pv.indexCustomerLabel1, pv.targetContractNo, pv.contractNo FROM %s preventive AS pv LEFT OUTER JOIN preventInfo AS p " +
						    				"ON pv.animalId = p.animalId %s" +
						    				"WHERE pv.animalId = ? " +
						    				"AND pv.deleteFlag = 0 " +
						    				"AND pv.actionType = ? ");
	 				 		// Same ordering rule as the forward search; the name is again matched
	 				 		// in Java.
	 				 		if (conditionBean.isExactVaccineNameMatch()) {
	 				 			// 処方日の新しい順、同じ処方日の中では予定日順に並べる
	 				 			pastSql = pastSql + "ORDER BY pv.prescriptionDate DESC NULLS LAST, pv.nextDate ASC";
	 				 		} else {
	 				 			pastSql = pastSql + "ORDER BY pv.nextDate ASC";
	 				 		}
	 				 	}

						try (ResultSet nextRes = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
								pastSql, Params, "Log_FailGetPushNotificationSearchInfo")) {
							// ワクチン種別が条件含まれている場合
							if (!(conditionBean.getVaccineName().isEmpty())) {
								boolean isPastVaccineNameMatchFlg = false;
								while (nextRes.next()) {
				                    // ワクチン名称が一致するかどうかを判定する
									String nextIndex1 = nextRes.getString("index1");
									String nextIndexCustomerLabel1 = nextRes.getString("indexCustomerLabel1");
									String nextTargetContractNo = nextRes.getString("targetContractNo");
									String nextContractNo = nextRes.getString("contractNo");
									isPastVaccineNameMatchFlg = isVaccineNameMatch(conditionBean, allMasterLabelHistory,
											allMasterLabel, nextIndex1, nextIndexCustomerLabel1, nextTargetContractNo, nextContractNo);
									if (isPastVaccineNameMatchFlg) {
										nextDate = nextRes.getDate("nextDate");
										break;
				                    }
								}
							} else {
								if (nextRes.next()) {
									nextDate = nextRes.getDate("nextDate");
								}
							}
				        } catch (Exception e) {
				            throw e;
				        }
			        }

				}

				// A null date leaves the bean's existing next date unchanged.
				if (nextDate != null) {
					dmBean.setNextDate(nextDate);
				}
				resListAddNextDate.add(dmBean);
			} catch (Exception e) {
				// ログを出力
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailGetPushNotificationSearchInfo"),
						e.getMessage(), e);
				// Logged under the push-notification message key and rethrown, which ends the
				// whole search.
				throw e;
			}
		}

		return resListAddNextDate;
	}

	/**
	 * 予防種別で絞り込みの場合はその条件も追加（プッシュ通知）
	 *
	 * @param bean (BEAN)
	 * @param dmsendNextdate SQL
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @return strQuery
	 */
	private String createPushNotificationNextDateQuery(
			DmSendSearchConditionBean bean,
			String dmsendNextdate,
			Date startDate,
			Date endDate) {
		// 最新の履歴のみで絞込む場合は、FROM句を追加
		String strQuery = appendConditionForLatestHistoyOnlyBySearchBean(dmsendNextdate, bean);
		// Same mode-to-action-type mapping and value order as createNextDateQuery, but the date
		// bounds come from the arguments rather than from the bean's fields.
		int mode = bean.getSearchMode();
		if (1 == mode) {
			Params.add("020");
			strQuery = strQuery + createPushNotificationSearchQueryFilaria(startDate, endDate);
		} else if (2 == mode) {
			Params.add("040");
			strQuery = strQuery + createPushNotificationSearchQueryRabies(startDate, endDate);
		} else {
			Params.add("010");
			strQuery = strQuery + createPushNotificationSearchQueryVaccine(bean, startDate, endDate);
		}

		return strQuery;
	}

	/**
	 * フィラリアのSQL文（プッシュ通知）
	 *
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @return String SQL
	 */
	private String createPushNotificationSearchQueryFilaria(Date startDate, Date endDate) {
		// There is no combined fragment: start and end are added separately. The start is bound as
		// given and the end as the following day.
		String strQuery = "";
		// 開始日が入っている場合
		if (startDate != null) {
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("filariaStartDate");
			Params.add(startDate);
		}
		// 終了日が入っている場合
		if (endDate != null) {
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("filariaEndDate");
			// timestampに合わせるため、一日をたす
			Params.add(new Timestamp(CommonUtil.addDays(endDate, 1).getTime()));
		}
		return strQuery;
	}

	/**
	 * 狂犬病ワクチンデータ表示用のSQL文（プッシュ通知）
	 *
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @return String SQL
	 */
	private String createPushNotificationSearchQueryRabies(Date startDate, Date endDate) {
		String strQuery = "";
		// 開始日が入っている場合
		if (startDate != null) {
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("rabiesStartDate");
			// The start is converted to Timestamp, and the end is again bound as the day after.
			Params.add(new Timestamp(startDate.getTime()));
		}
		// 終了日が入っている場合
		if (endDate != null) {
			strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("rabiesEndDate");
			// timestampに合わせるため、一日をたす
			Params.add(new Timestamp(CommonUtil.addDays(endDate, 1).getTime()));
		}
		return strQuery;
	}

	/**
	 * ワクチンデータ表示用のSQL文（プッシュ通知）
	 *
	 * @param params
	 *            コントロールのデータ
	 * @param startDate 開始日
	 * @param endDate 終了日
	 * @return String SQL
	 */
	private String createPushNotificationSearchQueryVaccine(DmSendSearchConditionBean params, Date startDate, Date endDate) {
		// In exact vaccine-name mode with a non-empty name no date range is added, and the caller
		// checks the range afterwards.
		String strQuery = "";
		// ワクチン種別の完全一致検索でない場合のみ日付条件を追加
		if (!params.isExactVaccineNameMatch() || params.getVaccineName().isEmpty()) {
			// 開始日が入っている場合
			if (startDate != null) {
				// 開始日が入っている場合のみSQLの条件文を追加
				strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("vaccineStartDate");
				Params.add(startDate);
			}
			// 終了日が入っている場合
			if (endDate != null) {
				// 終了日が入っている場合のみSQLの条件文を追加
				strQuery = strQuery + CommonDefineSQL.SELECT_DMSEND_SEARCH_CONDITIONS.get("vaccineEndDate");
				// timestampに合わせるため、一日をたす
				Params.add(new Timestamp(CommonUtil.addDays(endDate, 1).getTime()));
			}
		}
		return strQuery;
	}

}
