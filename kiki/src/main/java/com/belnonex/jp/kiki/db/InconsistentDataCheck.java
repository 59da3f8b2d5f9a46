/*
 * Scans medical records updated since a fixed start date, month by month, recomputes each record's
 * balance from its amounts and detail sums, and deletes every record whose balance is not zero
 * together with its detail rows. correct drives the run: it checks a stored config flag and the
 * database version, creates a temporary updatedAt index that the two hinted queries name, collects
 * beans per monthly window, and drops the index before the deletion pass. The record search fills
 * mMedicalList and mUpdatedAtMap, which the bean mapping and the deletion pass then read, so that
 * query must run first. When anything is deleted, the stored medical sync time is moved back to
 * the start of the day of the earliest deleted record and the work is committed; on any failure
 * the flag is reset, the connection rolled back and the index dropped.
 */
package com.belnonex.jp.kiki.db;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.SyncInfoManagerBean;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.SyncInfoManagerModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;

public final class InconsistentDataCheck {

	/**
	 * Lower bound of the scan; the first monthly window starts here, and each later window starts
	 * on the first of the following month.
	 */
	private static final String TARGET_UPDATEDAT = "2014-10-01 00:00:00";
	/**
	 * Parses the start constant and formats every window bound; the resulting strings are cast to
	 * TIMESTAMP inside the SQL, so the pattern must stay one that cast accepts.
	 */
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Progress counters for incProgress; mProgressNow starts at -1 so the first call reports 0 of
	 * mProgressMax.
	 */
	private int mProgressMax;
	private int mProgressNow;
	private CreateDataBaseTask mTask;
	private AccountSettingBean mAccountSettingBean;
	private ArrayList<MedicalBean> mMedicalList;
	/**
	 * Medical id to its updatedAt, filled by getMedicalSearchResultBetweenDate across all windows
	 * and read in the deletion pass to find the earliest deleted record.
	 */
	private Map<String, Date> mUpdatedAtMap = new HashMap<String, Date>();

	/**
	 * Does nothing unless hospital data and a last_syncdate_medical sync record exist, dbVersion
	 * is 8 or 9, and the stored flag was not already 1. All exceptions are caught and logged here
	 * rather than thrown to the caller.
	 */
	public void correct(int dbVersion, CreateDataBaseTask task) {

		try {
			LogUtil.getInstance().AppLog.info(
					KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			mTask = task;

			final int V2_DB_VERSION = 8;
			final int V3_DB_VERSION = 9;

			// Read before the flag is overwritten below, so the check further down sees the value
			// left by the previous run.
			String checked = ConfigurationAccess.getConfig("db_inconsistent_data_check");

			// The flag is stored as 1 before any early return, so a run that stops for missing
			// hospital or sync data or a non-matching version is still marked done; only the catch
			// block sets it back to 0.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("db_inconsistent_data_check", "1");
			ConfigurationAccess.setConfig(map);

			HospitalModel hospitalModel = new HospitalModel();
			HospitalBean hospitalBean = hospitalModel.getHospitalData();
			if (hospitalBean == null) {
				return;
			}

			SyncInfoManagerModel syncInfoManagerModel = new SyncInfoManagerModel();
			SyncInfoManagerBean sysncInfoManagerBean =
					syncInfoManagerModel.getSyncInfoManager(hospitalBean.getContractNo(),
							"last_syncdate_medical");
			if (sysncInfoManagerBean == null) {
				return;
			}
			// Example: dbVersion 9 with checked null proceeds; dbVersion 9 with checked 1, or
			// dbVersion 7 with any flag, returns.
			if (!((dbVersion == V2_DB_VERSION || dbVersion == V3_DB_VERSION) && (checked == null || !checked
					.equals("1")))) {
				return;
			}

			// 不整合対応
			LogUtil.getInstance().AppLog.info(
					KikiApplication.Message.getMessage("Log_Info_InconsistentDataCheck_CheckStart"));
			mTask.updateTitle(KikiApplication.Message.getMessage("Loading_Label_VerifyDB_Message"));

			AccountSettingModel accountSettingModel =
					new AccountSettingModel(KikiApplication.getAuthInfo());
			mAccountSettingBean = accountSettingModel.getAccountSetting();

			mMedicalList = null;

			List<String> endList = new ArrayList<String>();
			List<String> startList = new ArrayList<String>();

			Date targetDate = CommonUtil.convertStringToDate(TARGET_UPDATEDAT, mSdf);
			DateUtils.truncate(targetDate, Calendar.MONTH);

			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so December 2014 gives 201411; the loop's endYearMonth
			// uses the same encoding, so the comparison stays consistent.
			long nowYearMonth = (cal.get(Calendar.YEAR) * 100) + cal.get(Calendar.MONTH);

			cal.setTime(targetDate);

			// startList and endList hold matching half-open windows [start, end); the extra start
			// pushed by the last loop pass is removed after the loop.
			startList.add(TARGET_UPDATEDAT);

			long endYearMonth = 0;
			// Each pass advances one month and adds that date as the end of the current window and
			// the start of the next, stopping once the month just added is past the current month.
			// Example with now in December 2014: ends are Nov 1, Dec 1 and Jan 1 2015, starts are
			// Oct 1, Nov 1, Dec 1 plus a trailing Jan 1, giving three windows covering October
			// through December.
			do {
				cal.add(Calendar.MONTH, 1);
				startList.add(mSdf.format(cal.getTime()));
				endList.add(mSdf.format(cal.getTime()));

				endYearMonth = (cal.get(Calendar.YEAR) * 100) + cal.get(Calendar.MONTH);
			} while (endYearMonth <= nowYearMonth);
			// Drops that trailing start so both lists have the same length; the loop runs at least
			// once, so at least one window remains.
			startList.remove(startList.size() - 1);

			// One step each for setup, index creation and every window, plus a final step: with
			// three windows mProgressMax is 5 and the calls report 0, 1, 2, 3, 4, 5.
			mProgressNow = -1;
			mProgressMax = startList.size() + 2;
			incProgress();

			// The index must exist before the window queries, whose DERBY-PROPERTIES hints name
			// it.
			createMedicalUpdatedAtIndex();
			incProgress();

			ArrayList<DailyAccountListBean> dailyAccountList =
					new ArrayList<DailyAccountListBean>();
			for (int i = 0; i < startList.size(); i++) {
				dailyAccountList.addAll(getDailyAccountList(startList.get(i), endList.get(i)));
				incProgress();
			}

			// Dropped before the deletion pass; if an exception occurs earlier, the catch block
			// drops it instead.
			dropMedicalUpdatedAtIndex();

			// The stored sync value is epoch milliseconds as a string; the loop below only ever
			// moves it earlier.
			Date oldSyncDate = new Date(Long.parseLong(sysncInfoManagerBean.getLastUpdated()));
			int count = 0;
			// Balance is paymentTotal minus paymentInPrice plus overAndShort, minus roundingDown
			// when the account setting has yen 1 and discount 0, minus both insurance amounts; a
			// non-zero result marks the record for deletion. Example: total 1000, cash plus card
			// 900, depositNow 0 and no insurance give 100, so the record is deleted.
			for (DailyAccountListBean bean : dailyAccountList) {
				BigDecimal medicalTotal = bean.getPaymentTotal();
				medicalTotal = calcSubtract(medicalTotal, bean.getPaymentInPrice());
				medicalTotal = calcAdd(medicalTotal, bean.getOverAndShort());
				if (mAccountSettingBean.getYen() == 1 && mAccountSettingBean.getDiscount() == 0) {
					medicalTotal = calcSubtract(medicalTotal, bean.getRoundingDown());
				}
				medicalTotal = calcSubtract(medicalTotal, bean.getAnicomInsurance());
				medicalTotal = calcSubtract(medicalTotal, bean.getIpet());
				// BigDecimal.equals also compares scale, so zero is built at the result's scale;
				// otherwise 0.00 would not equal 0 and a balanced record would be treated as
				// inconsistent.
				BigDecimal ret = BigDecimal.ZERO.setScale(medicalTotal.scale());
				if (medicalTotal.equals(ret)) {
					continue;
				}

				count++;

				// Keeps the earliest updatedAt among deleted records, starting from the stored
				// sync time.
				Date updatedAt = mUpdatedAtMap.get(bean.getId());
				if (oldSyncDate.after(updatedAt)) {
					oldSyncDate = updatedAt;
				}

				LogUtil.getInstance().AppLog.info(
						String.format(KikiApplication.Message
								.getMessage("Log_Info_InconsistentDataCheck_CorrectTarget"),
								bean.getId(), bean.getReceiptNo()));

				// Detail rows go first, then the medical row; both deletes use the hospital's
				// contract number, while the search queries filter on the login user's hospital
				// id.
				deleteMedicalDetail(bean.getId(), hospitalBean.getContractNo());
				deleteMedical(bean.getId(), hospitalBean.getContractNo());
			}

			LogUtil.getInstance().AppLog.info(
					String.format(KikiApplication.Message
							.getMessage("Log_Info_InconsistentDataCheck_CheckEnd"), count,
							dailyAccountList.size()));

			// Runs only when something was deleted: the sync time becomes midnight of the earliest
			// date, e.g. a record updated 2014-11-05 14:30 against a stored 2014-12-01 gives
			// 2014-11-05 00:00, and the commit covers the deletions and this update together.
			if (count > 0) {
				sysncInfoManagerBean.setLastUpdated(Long.toString(DateUtils.truncate(oldSyncDate,
						Calendar.DATE).getTime()));
				syncInfoManagerModel.updateSyncInfoManager(sysncInfoManagerBean);

				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

				LogUtil.getInstance().AppLog.info(
						String.format(KikiApplication.Message
								.getMessage("Log_Info_InconsistentDataCheck_UpdateSyncInfoManager"),
								new SimpleDateFormat(KikiApplication.Message
										.getMessage("Common_Timestamp_Ss_Format")).format(new Date(
										Long.parseLong(sysncInfoManagerBean.getLastUpdated())))));
			}

			incProgress();

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_Info_InconsistentDataCheck_CheckError"),
					e.getMessage(), e);

			// Resetting the flag to 0 lets the next call retry the whole check.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("db_inconsistent_data_check", "0");
			ConfigurationAccess.setConfig(map);

			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}

			// This drop also runs when the failure came before the index was created or after it
			// was dropped; the resulting SQLException is only logged.
			try {
				dropMedicalUpdatedAtIndex();
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}

			LogUtil.getInstance()
					.AppLog
					.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(),
							e);
		} finally {
			LogUtil.getInstance().AppLog.info(
					KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * Advances one step and reports the percentage truncated to an int, e.g. step 2 of 5 shows
	 * 40%.
	 */
	private void incProgress() {
		mProgressNow++;

		mTask.updateProgress(mProgressNow, mProgressMax);
		mTask.updateMessage((int) (((double) mProgressNow / (double) mProgressMax) * 100) + "%");

		LogUtil.getInstance().AppLog.info(
				KikiApplication.Message.getMessage("Loading_Log_Progress_Update"),
				Integer.toString(mProgressNow) + "/" + Integer.toString(mProgressMax));
	}

	/**
	 * Loads one window's records into mMedicalList and their detail sums, then maps them to beans;
	 * both queries use the same window and filters, so detail keys line up with the loaded
	 * records.
	 */
	private ArrayList<DailyAccountListBean> getDailyAccountList(String startDate, String endDate)
			throws Exception {

		try {
			mMedicalList = getMedicalSearchResultBetweenDate(startDate, endDate);
		} catch (Exception e) {
			LogUtil.getInstance()
					.AppLog
					.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
							e.getMessage(), e);
			throw e;
		}

		HashMap<String, BigDecimal> medicalDetailMap =
				getMedicalDetailForDailyAccount(startDate, endDate);

		ArrayList<DailyAccountListBean> dailyAccountList = new ArrayList<DailyAccountListBean>();

		setDailyAccountListMedical(dailyAccountList, medicalDetailMap);

		return dailyAccountList;
	}

	/**
	 * Builds one bean per record in mMedicalList, so it relies on getDailyAccountList having just
	 * filled that field. Later setters win: paymentTotal is first set from subtotal and then
	 * replaced by the total computed from the detail map.
	 */
	private void setDailyAccountListMedical(ArrayList<DailyAccountListBean> dailyAccountList,
			HashMap<String, BigDecimal> medicalDetailMap) {
		for (MedicalBean medicalBean : mMedicalList) {
			DailyAccountListBean dailyBean = new DailyAccountListBean();
			dailyBean.setKind(0);
			dailyBean.setId(medicalBean.getId());
			dailyBean.setTax(medicalBean.getTax());
			dailyBean.setAccrualDate(medicalBean.getMedicalDate());
			dailyBean.setTreatmentTimeKind(medicalBean.getMedicalTime());
			dailyBean.setReceiptType(medicalBean.getReceiptType());
			switch (medicalBean.getReceiptType()) {
			case 1:
				dailyBean.setReceiptTypeName(KikiApplication.Message
						.getMessage("DailyAccountList_Label_Receipt_Origin"));
				break;
			case 2:
				dailyBean.setReceiptTypeName(KikiApplication.Message
						.getMessage("DailyAccountList_Label_Receipt_Red"));
				break;
			case 3:
				dailyBean.setReceiptTypeName(KikiApplication.Message
						.getMessage("DailyAccountList_Label_Receipt_ReClaim"));
				break;
			default:
				break;
			}

			dailyBean.setReceiptNo(medicalBean.getReceiptNo());
			dailyBean.setPaymentDay(medicalBean.getDepositDate());
			dailyBean.setDiagnosisName(medicalBean.getDiagnosisName1());

			// At most one of the four deposit fields receives depositNow, chosen by depositKind;
			// any other code leaves all four unset.
			switch (medicalBean.getDepositKind()) {
			case 11990001:
				dailyBean.setNotDeposit(medicalBean.getDepositNow());
				break;

			case 11990002:
				dailyBean.setDeposit(medicalBean.getDepositNow());
				break;

			case 11990003:
				dailyBean.setNotDepositReversal(medicalBean.getDepositNow());
				break;

			case 11990004:
				dailyBean.setDepositReversal(medicalBean.getDepositNow());
				break;

			default:
				break;
			}

			dailyBean.setPaymentTotal(medicalBean.getSubtotal());
			// paymentInPrice is cash plus card and overAndShort is depositNow; the balance check
			// in correct reads both.
			BigDecimal depositTotal = medicalBean.getDepositCash().add(medicalBean.getDepositCard());
			dailyBean.setPaymentInPrice(depositTotal);
			dailyBean.setOverAndShort(medicalBean.getDepositNow());
			dailyBean.setTax(medicalBean.getTax());
			dailyBean.setRoundingDown(medicalBean.getChargeRound());
			dailyBean.setCash(medicalBean.getDepositCash());
			dailyBean.setCard(medicalBean.getDepositCard());
			dailyBean.setOtherDiscount(medicalBean.getReduction());

			// 支払い済みのRevo
			if (medicalBean.getRv1Payment() == 1 && medicalBean.getRv1Enable() == 1) {
				dailyBean.setRvPaymentFirst(medicalBean.getRv1Price());
			}
			if (medicalBean.getRv2Payment() == 1 && medicalBean.getRv2Enable() == 1) {
				dailyBean.setRvPaymentSecond(medicalBean.getRv2Price());
			}

			// Sums only the payments filled in above, which are set only when both the payment and
			// enable flags are 1.
			BigDecimal rvTotal = new BigDecimal(0);
			if (dailyBean.getRvPaymentFirst() != null) {
				rvTotal = rvTotal.add(dailyBean.getRvPaymentFirst());
			}
			if (dailyBean.getRvPaymentSecond() != null) {
				rvTotal = rvTotal.add(dailyBean.getRvPaymentSecond());
			}

			dailyBean.setRvPaymentTotal(rvTotal);

			// The record id is a String, so + concatenates: the key is the id followed by the
			// class code, matching the medicalId plus medicalClassId keys built in
			// getMedicalDetailForDailyAccount. A class with no detail rows yields null.
			BigDecimal generalTreatment =
					medicalDetailMap.get(medicalBean.getId()
							+ 11990001);
			dailyBean.setGeneralTreatment(generalTreatment);

			BigDecimal goods =
					medicalDetailMap.get(medicalBean.getId() + 11990003);
			dailyBean.setGoods(goods);

			BigDecimal rabies =
					medicalDetailMap.get(medicalBean.getId() + 11990002);
			dailyBean.setRabies(rabies);

			// Total is the three class sums minus the reduction, plus tax when taxIncluded is 0,
			// minus chargeRound when roundDiscountFlag is 1. Starting from zero and skipping null
			// parts through calcAdd and calcSubtract, it is never null, even for a record with no
			// detail rows.
			BigDecimal paymentTotal = new BigDecimal(0);
			paymentTotal = calcAdd(paymentTotal, generalTreatment);
			paymentTotal = calcAdd(paymentTotal, goods);
			paymentTotal = calcAdd(paymentTotal, rabies);
			paymentTotal = calcSubtract(paymentTotal, medicalBean.getReduction());
			if (medicalBean.getTaxIncluded() == 0) {
				// 本体金額のみ表示ですよ、っていうパターン
				paymentTotal = calcAdd(paymentTotal, medicalBean.getTax());
			}
			if (medicalBean.getRoundDiscountFlag() == 1) {
				paymentTotal = calcSubtract(paymentTotal, medicalBean.getChargeRound());
			}
			dailyBean.setPaymentTotal(paymentTotal);

			dailyBean.setAnimalId(medicalBean.getAnimalId());

			// insuranceStatus 1 fills anicomInsurance and 2 fills ipet; any other value leaves
			// both null, and calcSubtract in correct then leaves the balance unchanged.
			switch (medicalBean.getInsuranceStatus()) {
			case 1:
				dailyBean.setAnicomInsurance(medicalBean.getInsuranceAmount());
				break;
			case 2:
				dailyBean.setIpet(medicalBean.getInsuranceAmount());
				break;
			default:
				break;
			}

			dailyBean.setCurrentDoctorId(medicalBean.getCurrentDoctorId());
			dailyBean.setTargetContractNo(medicalBean.getTargetContractNo());

			dailyAccountList.add(dailyBean);
		}
	}

	/**
	 * Null-tolerant addition: a null operand counts as absent, and null is returned only when both
	 * are null.
	 */
	private BigDecimal calcAdd(BigDecimal d1, BigDecimal d2) {
		if (d1 == null && d2 == null) {
			return null;
		} else if (d1 == null || d2 == null) {
			if (d1 == null) {
				return d2;
			} else {
				return d1;
			}
		} else {
			return d1.add(d2);
		}
	}

	/**
	 * Null-tolerant subtraction: a null d2 returns d1, a null d1 returns the negated d2 (null
	 * minus 5 gives -5), and both null gives null.
	 */
	private BigDecimal calcSubtract(BigDecimal d1, BigDecimal d2) {
		if (d1 == null && d2 == null) {
			return null;
		} else if (d1 == null || d2 == null) {
			if (d1 == null) {
				return BigDecimal.ZERO.subtract(d2);
			} else {
				return d1;
			}
		} else {
			return d1.subtract(d2);
		}
	}

	private ArrayList<MedicalBean> getMedicalSearchResultBetweenDate(String startAccrualDate,
			String endAccrualDate) throws Exception {
		// The window is half-open, so a row updated exactly at a month boundary falls into the
		// later window only. The DERBY-PROPERTIES hint is a line comment, so the newline after it
		// is needed for the WHERE clause to be parsed.
		String sql = "SELECT "
				+ "id, animalId, receiptNo, medicalDate, medicalTime, receiptType, diagnosisName1, "
				+ "reduction, charge, chargeRound, rv1Price, rv1Payment, rv1Enable, rv2Price, rv2Payment, rv2Enable, "
				+ "subtotal, tax, taxIncluded, insuranceAmount, insuranceStatus, "
				+ "depositDate, depositCash, depositCard, depositNow, depositKind, "
				+ "currentDoctorId, roundDiscountFlag, updatedAt "
				+ "FROM medical --DERBY-PROPERTIES index=inconsistent_tmp_index \n"
				+ " WHERE CAST(? AS TIMESTAMP) <= updatedAt AND updatedAt < CAST(? AS TIMESTAMP) AND targetContractNo = ? AND deleteFlag = ? ";

		ArrayList<MedicalBean> resultList = new ArrayList<MedicalBean>();
		ArrayList<Object> params = new ArrayList<Object>();
		ResultSet res = null;

		// Parameter order follows the placeholders: start, end, hospital id, then deleteFlag 0.
		params.add(startAccrualDate);
		params.add(endAccrualDate);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);
		try {
			res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params,
					"Log_FailGetMedicalInfo");
			while (res.next()) {
				MedicalBean bean = new MedicalBean();

				bean.setId(res.getString("id"));
				bean.setAnimalId(res.getString("animalId"));
				bean.setReceiptNo(res.getString("receiptNo"));
				bean.setMedicalDate(res.getDate("medicalDate"));
				bean.setMedicalTime(res.getInt("medicalTime"));
				bean.setReceiptType(res.getInt("receiptType"));
				bean.setDiagnosisName1(res.getString("diagnosisName1"));
				bean.setReduction(res.getBigDecimal("reduction"));
				bean.setCharge(res.getBigDecimal("charge"));
				bean.setChargeRound(res.getBigDecimal("chargeRound"));
				bean.setRv1Price(res.getBigDecimal("rv1Price"));
				bean.setRv1Payment(res.getInt("rv1Payment"));
				bean.setRv1Enable(res.getInt("rv1Enable"));
				bean.setRv2Price(res.getBigDecimal("rv2Price"));
				bean.setRv2Payment(res.getInt("rv2Payment"));
				bean.setRv2Enable(res.getInt("rv2Enable"));
				bean.setSubtotal(res.getBigDecimal("subtotal"));
				bean.setTax(res.getBigDecimal("tax"));
				bean.setTaxIncluded(res.getInt("taxIncluded"));
				bean.setInsuranceAmount(res.getBigDecimal("insuranceAmount"));
				bean.setInsuranceStatus(res.getInt("insuranceStatus"));
				bean.setDepositDate(res.getDate("depositDate"));
				bean.setDepositCash(res.getBigDecimal("depositCash"));
				bean.setDepositCard(res.getBigDecimal("depositCard"));
				bean.setDepositNow(res.getBigDecimal("depositNow"));
				bean.setDepositKind(res.getInt("depositKind"));
				bean.setCurrentDoctorId(res.getString("currentDoctorId"));
				bean.setRoundDiscountFlag(res.getInt("roundDiscountFlag"));

				resultList.add(bean);

				// Each loaded id records its updatedAt; the map is never cleared, so it spans all
				// windows of one run.
				mUpdatedAtMap.put(bean.getId(), res.getTimestamp("updatedAt"));
			}
		} catch (Exception e) {
			LogUtil.getInstance()
					.AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"),
							e.getMessage(), e);
			throw e;
		} finally {
			try {
				if (res != null) {
					res.close();
				}
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"),
						e1.getMessage(), e1);
				throw e1;
			}
		}
		return resultList;
	}

	/**
	 * 医療明細テーブルから合計値取得
	 *
	 * @param targetDateFrom 取得開始日時
	 * @param targetDateTo 取得終了日時
	 * @return SQL実行結果
	 */
	private HashMap<String, BigDecimal> getMedicalDetailForDailyAccount(String targetDateFrom,
			String targetDateTo) throws Exception {
		// medicalId values come from the same window subquery as the record search, and
		// reflectTotalDiscount is summed per medicalId and medicalClassId; the two deleteFlag
		// parameters filter the subquery's medical rows and the detail rows respectively.
		String sql = "SELECT medicalId, medicalClassId, SUM(reflectTotalDiscount) refTotal "
				+ "FROM medicalDetail "
				+ "WHERE medicalId IN (" + "    SELECT "
				+ "    m.id " + "    FROM medical m --DERBY-PROPERTIES index=inconsistent_tmp_index \n"
				+ "    WHERE CAST(? AS TIMESTAMP) <= m.updatedAt AND m.updatedAt < CAST(? AS TIMESTAMP) "
				+ "    AND m.targetContractNo = ? " + "    AND m.deleteFlag = ? " + ") "
				+ "AND deleteFlag = ? " + "GROUP BY medicalId, medicalClassId ";

		HashMap<String, BigDecimal> medicalMap = new HashMap<String, BigDecimal>();
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(targetDateFrom);
		params.add(targetDateTo);
		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(0);
		params.add(0);
		ResultSet res = null;
		try {
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
			while (res.next()) {
				// Concatenated key, e.g. id M1 with class 11990003 gives M111990003, which
				// setDailyAccountListMedical rebuilds to look up each sum.
				String key = res.getString("medicalId") + res.getString("medicalClassId");
				medicalMap.put(key, res.getBigDecimal("refTotal"));
			}
		} catch (Exception e) {
			LogUtil.getInstance()
					.AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetMedicalDetailInfo"),
							e.getMessage(), e);
			throw e;
		} finally {
			if (res != null) {
				res.close();
			}
		}
		return medicalMap;
	}

	/**
	 * medicalテーブルのデータの削除
	 *
	 * @param id 削除対象のID
	 * @param targetContractNo 削除対象の契約No
	 * @throws SQLException
	 */
	private void deleteMedical(String id, String targetContractNo) throws SQLException {
		// On failure the connection is rolled back before the exception is rethrown, which also
		// discards earlier uncommitted deletions of this run.
		String sql = "DELETE FROM medical WHERE id = ? AND targetContractNo = ?";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(id);
		params.add(targetContractNo);
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, params);
		} catch (SQLException se) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.formatMessage("Log_FailDBDelete"), se.getMessage(), se);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			throw se;
		}
	}

	/**
	 * medicalDetailテーブルのデータの削除
	 *
	 * @param medicalId 削除対象のID
	 * @param targetContractNo 削除対象の契約No
	 * @throws SQLException
	 */
	private void deleteMedicalDetail(String medicalId, String targetContractNo)
			throws SQLException {
		// Same failure handling as deleteMedical: log, roll back, then rethrow so correct's catch
		// block runs.
		String sql = "DELETE FROM medicalDetail WHERE medicalId = ? AND targetContractNo = ?";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(medicalId);
		params.add(targetContractNo);
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, params);
		} catch (SQLException se) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.formatMessage("Log_FailDBDelete"), se.getMessage(), se);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			throw se;
		}
	}

	/**
	 * Creates the descending updatedAt index named in the query hints; a failure rolls back and
	 * rethrows, ending the run through the catch block in correct.
	 */
	private void createMedicalUpdatedAtIndex() throws SQLException {
		String sql = "CREATE INDEX inconsistent_tmp_index ON medical (updatedAt DESC)";
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, null);
		} catch (SQLException se) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.formatMessage("Log_FailOperateDB"), se.getMessage(), se);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			throw se;
		}
	}

	/**
	 * Removes the temporary index; called on the normal path after the window queries and again
	 * from the catch block in correct.
	 */
	private void dropMedicalUpdatedAtIndex() throws SQLException {
		String sql = "DROP INDEX inconsistent_tmp_index";
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, null);
		} catch (SQLException se) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.formatMessage("Log_FailOperateDB"), se.getMessage(), se);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			throw se;
		}
	}
}
