package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.DailyAccountBean;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListDetailBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import javafx.event.ActionEvent;
import javafx.fxml.Initializable;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {

	/**
	 * These hold the hit count, sales and deposit total of the last successful search.
	 */
	private int mHitsNumberTemp = 0;
	private BigDecimal mTodaySalesTemp = new BigDecimal(0);
	private BigDecimal mDepositTotalTemp = new BigDecimal(0);

	/**
	 * 日報リスト取得処理
	 *
	 * @param startDate 対象開始日
	 * @param endDate 対象終了日
	 * @return 日報リスト
	 * @throws Exception 例外
	 */
	@SuppressWarnings("static-access")
	private ArrayList<DailyAccountListBean> getDailyAccountList(String startDate, String endDate) throws Exception {
		// 会計設定(日報表示選択)
		int iAccrualDate = mAccountSettingBean.getAccrualDate();

		// 診療リスト取得処理
		MedicalModel medicalModel = new MedicalModel();
		// 検索結果として保有する
		// 診療リスト初期化
		mMedicalList = null;

		// 入金・返金リスト取得処理
		DepositReceiptModel depositReceiptModel = new DepositReceiptModel(KikiApplication.getAuthInfo());
		// 検索結果として保有する
		// 入金・返金リスト初期化
		mDepositReceiptList = null;

		// Both dates must match the common date format message for parsing to succeed.
		Date startDateDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), startDate);
		Date endDateDate = CommonUtil.ConvertStringToDate(KikiApplication.Message.getMessage("Common_Date_Format"), endDate);

		Date targetStartPreDate = null;
		Date targetEndPreDate = null;

		// With setting 0 the range is read in three parts: the day before the start (mode 1), the
		// start through the day before the end (mode 0), and the end day alone (mode 2). The same
		// split is repeated for the detail map below.
		if (iAccrualDate == 0) {
			targetStartPreDate = getStartDate(CommonUtil.addDays(startDateDate, -1));
			targetEndPreDate = getStartDate(CommonUtil.addDays(endDateDate, -1));
		}

		// These start empty rather than null so the addAll calls below work for any part that is
		// not queried. With a setting other than 0, only medicalList2 is filled.
		ArrayList<MedicalBean> medicalList1 = new ArrayList<MedicalBean>();
		ArrayList<MedicalBean> medicalList2 = new ArrayList<MedicalBean>();
		ArrayList<MedicalBean> medicalList3 = new ArrayList<MedicalBean>();

		try {

			if (iAccrualDate == 0) {
				medicalList1 = medicalModel.getMedicalSearchResultBetweenDate(mDateFormat.format(targetStartPreDate),
						mDateFormat.format(targetStartPreDate), iAccrualDate, 1);
				// The middle part is skipped when start and end are the same day, so a one-day
				// search uses only the first and last parts.
				if (startDateDate.compareTo(endDateDate) != 0) {
					medicalList2 = medicalModel.getMedicalSearchResultBetweenDate(startDate, mDateFormat.format(targetEndPreDate),
							iAccrualDate, 0);
				}
				medicalList3 = medicalModel.getMedicalSearchResultBetweenDate(endDate, endDate, iAccrualDate, 2);
			} else {
				// 該当する診療リストを取得する
				medicalList2 = medicalModel.getMedicalSearchResultBetweenDate(startDate, endDate, iAccrualDate, 0);
			}

			// 該当する入金・返金リストを取得する
			mDepositReceiptList = depositReceiptModel.getDepositReceiptSearchResultBetweenDate(startDate, endDate);

		} catch (Exception e) {
			// エラーログを出力する
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
					e.getMessage(), e);
			// The error is logged and rethrown. mMedicalList is left null and no temp totals are
			// updated.
			throw e;
		}

		mMedicalList = new ArrayList<MedicalBean>();
		mMedicalList.addAll(medicalList1);
		mMedicalList.addAll(medicalList2);
		mMedicalList.addAll(medicalList3);

		Integer hitNum = getMedicalCount(mMedicalList)
				+ mDepositReceiptList.size();

		// 診察時間マップを作成
		HashMap<String, String> consultationHour = getConsultationHourMap();

		// 診療明細マップを作成
		HashMap<String, BigDecimal> medicalDetailMap = null;
		if (iAccrualDate == 0) {
			medicalDetailMap = getMedicalDetailMap(mDateFormat.format(targetStartPreDate),
					mDateFormat.format(targetStartPreDate), iAccrualDate,1);
			if (startDateDate.compareTo(endDateDate) != 0) {
				// putAll lets a later part overwrite an earlier part's entry that has the same
				// key.
				medicalDetailMap.putAll(getMedicalDetailMap(startDate, mDateFormat.format(targetEndPreDate), iAccrualDate,0));
			}
			medicalDetailMap.putAll(getMedicalDetailMap(endDate,endDate,iAccrualDate, 2));
		} else {
			// 診療明細マップを作成
			medicalDetailMap = getMedicalDetailMap(startDate, endDate, iAccrualDate, 0);
		}

		// 動物マップを作成
		HashMap<String, AnimalBean> animalMap = null;

		if (iAccrualDate == 0) {
			// With setting 0 the animal map starts from the day before the start, so it also
			// covers rows from the first part.
			animalMap = getAnimalMap(mDateFormat.format(targetStartPreDate), endDate, iAccrualDate);
		} else {
			animalMap = getAnimalMap(startDate, endDate, iAccrualDate);
		}

		// 飼い主マップを作成
		HashMap<String, KeeperBean> keeperMap = getKeeperMap();

		// 日報リストの設定
		DailyAccountBean dailyAccountBean = new DailyAccountBean();
		ArrayList<DailyAccountListBean> dailyAccountList = new ArrayList<DailyAccountListBean>();

		// リストに診療項目の情報を設定する
		setDailyAccountListMedical(dailyAccountList, consultationHour, medicalDetailMap, animalMap);

		// リストに入出金項目の情報を設定する
		setDailyAccountListDeposit(dailyAccountList);

		// リストにキーパーと対象動物の情報を設定する
		setDailyAccountListKeeperAnimal(dailyAccountList, animalMap, keeperMap);

		// リストをbeanにセットする
		dailyAccountBean.setDailyAccountListBeanList(dailyAccountList);

		// リストのソートする
		// 診療受付順ソート
		Collections.sort(dailyAccountList, this);

		// ****** 集計 ******
		// 当日集計
		calcDailyTotal(dailyAccountBean);

		// 借方集計
		calcDebit(dailyAccountBean);

		// 貸方集計
		calcCredit(dailyAccountBean);

		// サマリー
		calcSummary(dailyAccountBean);

		// The new-animal count uses mSearchDate, not the start-to-end range.
		AnimalModel animalModel = new AnimalModel();
		dailyAccountBean.setNewAnimalNumber(animalModel.getFirstVisitAnimalCount(mSearchDate));

		dailyAccountBean.setAccrualDate(mSearchDate);

		// The print handlers read the day's data back from here, not from a new query, so printing
		// uses the result of the last successful search.
		KikiApplication.LoginUser.getShiftDisplayBean().setDailyAccountBean(dailyAccountBean);
		KikiApplication.LoginUser.getShiftDisplayBean().setAccountSettingBean(mAccountSettingBean);

		// The temp fields are updated only when the whole search succeeds.
		mHitsNumberTemp = hitNum;
		BigDecimal totalSales = new BigDecimal(0);
		if(dailyAccountBean.getSummaryPaymentTotalNoTax()!=null){
			totalSales = dailyAccountBean.getSummaryPaymentTotalNoTax();
		}
		mTodaySalesTemp = totalSales;
		// Null parts count as zero. For example, deposit 1000 plus not-deposit 500 with the other
		// two null gives 1500.
		BigDecimal depositTotal = new BigDecimal(0);
		if(dailyAccountBean.getNotDepositReversalTotal()!=null){
			depositTotal = depositTotal.add(dailyAccountBean.getNotDepositReversalTotal());
		}
		if(dailyAccountBean.getDepositTotal()!=null){
			depositTotal = depositTotal.add(dailyAccountBean.getDepositTotal());
		}
		if(dailyAccountBean.getDepositReversalTotal()!=null){
			depositTotal = depositTotal.add(dailyAccountBean.getDepositReversalTotal());
		}
		if(dailyAccountBean.getNotDepositTotal()!=null){
			depositTotal = depositTotal.add(dailyAccountBean.getNotDepositTotal());
		}
		mDepositTotalTemp = depositTotal;
		return dailyAccountList;
	}

	/**
	 * 年計帳票データ作成
	 *
	 * @param dailyAccountList 日報リスト
	 * @throws ParseException
	 **/
	private void createYearlyData(ArrayList<DailyAccountListBean> dailyAccountList) throws ParseException {

		// A new bean is created on each call because setYearlyDetailData adds the grand totals
		// into it while it fills the buckets.
		mYearlyAccountListBean = new YearlyAccountListBean();
		ArrayList<YearlyAccountListDetailBean> list = new ArrayList<YearlyAccountListDetailBean>();

		// TreeMap orders keys as strings, so rows come out by month text, then doctor id as text.
		// For the same month, the bucket with an empty id comes before any bucket with an id.
		Map<String, YearlyAccountListDetailBean> yearlyMap = new TreeMap<>();
		for(DailyAccountListBean bean : dailyAccountList) {

			Date targetDate = null;

			if (bean.getKind() == 0) {
				targetDate = bean.getAccrualDate();
				// Medical rows (kind 0) whose treatment time kind is 11990001 are counted on the
				// day after their accrual date.
				if (bean.getTreatmentTimeKind() == 11990001) {
					targetDate = CommonUtil.addDays(targetDate, 1);
				}
			} else {
				targetDate = bean.getPaymentDay();
			}

			// 会計設定が1の場合は入金日で集計する
			if (mAccountSettingBean.getAccrualDate() == 1) {
				// This overrides the date chosen above for every row, including the next-day
				// shift.
				targetDate = bean.getPaymentDay();
			}

			// 月＋担当医IDごとに集計する
			String currentDoctorId = bean.getCurrentDoctorId();
			// A null or "0" doctor id is folded to "" so those rows share one bucket per month.
			// setYearlyDetailData applies the same rule and must stay in step with this key.
			if(currentDoctorId == null || currentDoctorId.equals("0")){
				currentDoctorId = "";
			}
			String key = mDateFormatMonth.format(targetDate)+currentDoctorId;
			YearlyAccountListDetailBean yearlyAccountListDetailBean = yearlyMap.get(key);
			if(yearlyAccountListDetailBean == null) {
				yearlyAccountListDetailBean = new YearlyAccountListDetailBean();
				yearlyMap.put(key, yearlyAccountListDetailBean);
			}

		    Calendar cal = Calendar.getInstance();
		    cal.setTime(targetDate);
			setYearlyDetailData(bean, yearlyAccountListDetailBean, cal);

		}
		for (Map.Entry<String, YearlyAccountListDetailBean> entry : yearlyMap.entrySet()) {
			list.add(entry.getValue());
		}
		mYearlyAccountListBean.setList(list);
	}

	/**
	 * 年計明細データ作成
	 *
	 **/
	private void setYearlyDetailData(DailyAccountListBean bean, YearlyAccountListDetailBean yearlyAccountListDetailBean,
			Calendar cal) {

		// Month and year-month are set only when a bucket is first filled. Calendar.MONTH is
		// zero-based, so index 2 gives month "3" and a year-month ending in "03".
		if (yearlyAccountListDetailBean.getMonth().isEmpty()) {
			String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
			yearlyAccountListDetailBean.setYearMonth(cal.get(Calendar.YEAR) + String.format("%02d", cal.get(Calendar.MONTH) + 1));
			yearlyAccountListDetailBean.setMonth(month);
		}
		//アニコム請求済み　
		if (bean.getAnicomInsurance() != null) {
			// Each field is added to both its month bucket and the grand total. Null fields add
			// nothing.
			yearlyAccountListDetailBean
					.setAnicomInsurance(yearlyAccountListDetailBean.getAnicomInsurance().add(bean.getAnicomInsurance()));
			mYearlyAccountListBean.setAnicomInsuranceTotal(
					mYearlyAccountListBean.getAnicomInsuranceTotal().add(bean.getAnicomInsurance()));
		}

		//カード払い　
		if (bean.getCard() != null) {
			yearlyAccountListDetailBean
					.setCard(yearlyAccountListDetailBean.getCard().add(bean.getCard()));
			mYearlyAccountListBean.setCardTotal(
					mYearlyAccountListBean.getCardTotal().add(bean.getCard()));
		}
		//現金払い　
		if (bean.getCash() != null) {
			yearlyAccountListDetailBean
					.setCash(yearlyAccountListDetailBean.getCash().add(bean.getCash()));
			mYearlyAccountListBean.setCashTotal(
					mYearlyAccountListBean.getCashTotal().add(bean.getCash()));
		}
		//振込払い
		if (bean.getTransfer() != null) {
			yearlyAccountListDetailBean
					.setTransfer(yearlyAccountListDetailBean.getTransfer().add(bean.getTransfer()));
			mYearlyAccountListBean.setTransferTotal(
					mYearlyAccountListBean.getTransferTotal().add(bean.getTransfer()));
		}
		//その他払い　
		if (bean.getOtherPayment() != null) {
			yearlyAccountListDetailBean
					.setOtherPayment(yearlyAccountListDetailBean.getOtherPayment().add(bean.getOtherPayment()));
			mYearlyAccountListBean.setOtherPaymentTotal(
					mYearlyAccountListBean.getOtherPaymentTotal().add(bean.getOtherPayment()));
		}
		//伝票数
		if (bean.getReceiptType() == 0 || bean.getReceiptType() == 3) {
			// Only receipt types 0 and 3 count as slips.
			yearlyAccountListDetailBean.setCount(yearlyAccountListDetailBean.getCount() + 1);
			mYearlyAccountListBean.setTotalCount(mYearlyAccountListBean.getTotalCount() + 1);
		}
		//一般診療　
		if (bean.getGeneralTreatment() != null) {
			yearlyAccountListDetailBean.setGeneralTreatment(
					yearlyAccountListDetailBean.getGeneralTreatment().add(bean.getGeneralTreatment()));
			mYearlyAccountListBean.setGeneralTreatmentTotal(
					mYearlyAccountListBean.getGeneralTreatmentTotal().add(bean.getGeneralTreatment()));
		}
		//販売商品
		if (bean.getGoods() != null) {
			yearlyAccountListDetailBean.setGoods(yearlyAccountListDetailBean.getGoods().add(bean.getGoods()));
			mYearlyAccountListBean
					.setGoodsTotal(mYearlyAccountListBean.getGoodsTotal().add(bean.getGoods()));
		}
		//iPET払い
		if (bean.getIpet() != null) {
			yearlyAccountListDetailBean.setIpet(yearlyAccountListDetailBean.getIpet().add(bean.getIpet()));
			mYearlyAccountListBean.setIpetTotal(mYearlyAccountListBean.getIpetTotal().add(bean.getIpet()));
		}
		//その他減免　
		if (bean.getOtherDiscount() != null) {
			yearlyAccountListDetailBean.setOtherDiscount(
					yearlyAccountListDetailBean.getOtherDiscount().add(bean.getOtherDiscount()));
			mYearlyAccountListBean.setOtherDiscountTotal(
					mYearlyAccountListBean.getOtherDiscountTotal().add(bean.getOtherDiscount()));
		}
		//請求合計
		if (bean.getPaymentTotal() != null) {
			yearlyAccountListDetailBean
					.setPayment(yearlyAccountListDetailBean.getPayment().add(bean.getPaymentTotal()));
			mYearlyAccountListBean
					.setPaymentTotal(mYearlyAccountListBean.getPaymentTotal().add(bean.getPaymentTotal()));
		}
		//定価合計　
		if (bean.getPaymentInPrice() != null) {
			yearlyAccountListDetailBean.setPaymentInPrice(
					yearlyAccountListDetailBean.getPaymentInPrice().add(bean.getPaymentInPrice()));
			mYearlyAccountListBean.setPaymentInPriceTotal(
					mYearlyAccountListBean.getPaymentInPriceTotal().add(bean.getPaymentInPrice()));
		}
		//過入金 　　
		if (bean.getDeposit() != null) {
			yearlyAccountListDetailBean
					.setPaymentInOver(yearlyAccountListDetailBean.getPaymentInOver().add(bean.getDeposit()));
			mYearlyAccountListBean
					.setPaymentInOverTotal(mYearlyAccountListBean.getPaymentInOverTotal().add(bean.getDeposit()));
		}

		if (bean.getNotDepositReversal() != null) {
			// Not-deposit reversals go into over-payment together with deposits.
			yearlyAccountListDetailBean.setPaymentInOver(
					yearlyAccountListDetailBean.getPaymentInOver().add(bean.getNotDepositReversal()));
			mYearlyAccountListBean.setPaymentInOverTotal(
					mYearlyAccountListBean.getPaymentInOverTotal().add(bean.getNotDepositReversal()));
		}
		//未入金
		if (bean.getNotDeposit() != null) {
			yearlyAccountListDetailBean
					.setPaymentInShort(yearlyAccountListDetailBean.getPaymentInShort().add(bean.getNotDeposit()));
			mYearlyAccountListBean.setPaymentInShortTotal(
					mYearlyAccountListBean.getPaymentInShortTotal().add(bean.getNotDeposit()));
		}

		if (bean.getDepositReversal() != null) {
			// Deposit reversals go into short-payment together with not-deposit amounts.
			yearlyAccountListDetailBean
					.setPaymentInShort(yearlyAccountListDetailBean.getPaymentInShort().add(bean.getDepositReversal()));
			mYearlyAccountListBean.setPaymentInShortTotal(
					mYearlyAccountListBean.getPaymentInShortTotal().add(bean.getDepositReversal()));
		}

		//狂犬病　
		if (bean.getRabies() != null) {
			yearlyAccountListDetailBean
					.setRabies(yearlyAccountListDetailBean.getRabies().add(bean.getRabies()));
			mYearlyAccountListBean.setRabiesTotal(
					mYearlyAccountListBean.getRabiesTotal().add(bean.getRabies()));
		}
		//端数切捨
		if (bean.getRoundingDown() != null) {
			yearlyAccountListDetailBean.setRoundingDown(
					yearlyAccountListDetailBean.getRoundingDown().add(bean.getRoundingDown()));
			mYearlyAccountListBean.setRoundingDownTotal(
					mYearlyAccountListBean.getRoundingDownTotal().add(bean.getRoundingDown()));
		}
		//返品合計　
		if (bean.getRvPaymentTotal() != null) {
			yearlyAccountListDetailBean
					.setRvPayment(yearlyAccountListDetailBean.getRvPayment().add(bean.getRvPaymentTotal()));
			mYearlyAccountListBean
					.setRvPaymentTotal(mYearlyAccountListBean.getRvPaymentTotal().add(bean.getRvPaymentTotal()));
		}

		//消費税　
		if (bean.getTax() != null) {
			yearlyAccountListDetailBean
					.setTax(yearlyAccountListDetailBean.getTax().add(bean.getTax()));
			mYearlyAccountListBean.setTaxTotal(
					mYearlyAccountListBean.getTaxTotal().add(bean.getTax()));
		}

		String currentDoctorId = bean.getCurrentDoctorId();

		if (currentDoctorId == null || currentDoctorId.equals("0")) {
			currentDoctorId = "";
		}

		yearlyAccountListDetailBean.setCurrentDoctorId(currentDoctorId);

	}

	/**
	 * 印刷ボタンクリック処理
	 *
	 * @param event イベント
	 * @throws Exception 例外
	 */
	@SuppressWarnings("static-access")
	public void onClickPrintButton(ActionEvent event) throws Exception {
		// ログを出力する
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mPrintButton));
		// execPrint chooses the template from this field, so the plain print must reset it after a
		// per-doctor print.
		mByCurrentDoctor = false;
		try {

			DailyAccountBean dailyAccountBean = new DailyAccountBean();
			dailyAccountBean = KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean();

			// 印刷前にエラーメッセージリストを最新化
			validateIncludeModifiedUtf8(dailyAccountBean.getDailyAccountListBeanList());
			// If any row fails validation, the messages are shown and nothing is printed.
			if (getErrorMsg().size() > 0) {
				alertDialog("mainStage", KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader") + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
				return;
			}

			dailyAccountBean.setExpPriceTotal(null);
			setDailyAccountExp(dailyAccountBean);

			// 当日残高を再計算する（初期残高＋現金合計－経費合計－返品合計）
			dailyAccountBean.setSummaryTodayBalance(null);
			// For example, initial 10000 plus cash 5000 minus expenses 2000 minus returns 500
			// gives 12500.
			dailyAccountBean.setSummaryTodayBalance(calcAdd(dailyAccountBean.getSummaryInitialBalance(),
					dailyAccountBean.getSummaryCashTotal()));
			dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(),
					dailyAccountBean.getSummaryExpPriceTotal()));
			dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(),
					dailyAccountBean.getSummaryRvPaymentTotalTotal()));

			execPrint(dailyAccountBean);

		} catch (Exception e) {
			// エラーダイアログ表示
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
		}

		// ログを出力する
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mPrintButton));


	}

	/**
	 * カレントドクター別印刷ボタンクリック処理
	 *
	 * @param event イベント
	 * @throws Exception 例外
	 */
	@SuppressWarnings("static-access")
	public void onClickPrintCurrentDoctorButton(ActionEvent event) throws Exception {
		// ログを出力する
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButtonCurrentDoctor));

		DailyAccountBean dailyAccountBean = new DailyAccountBean();
		dailyAccountBean = KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean();

		// 印刷前にエラーメッセージリストを最新化
		validateIncludeModifiedUtf8(dailyAccountBean.getDailyAccountListBeanList());
		if (getErrorMsg().size() > 0) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader") + "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		dailyAccountBean.setExpPriceTotal(null);
		setDailyAccountExp(dailyAccountBean);
		// This is set only after validation passes and is not reset here. onClickPrintButton sets
		// it back to false.
		mByCurrentDoctor = true;

		// 担当医順にソートする
		mCurrentDoctorSortFlag = true;
		// The comparator orders by doctor only while this flag is true. The sort after printing
		// puts the list back in reception order.
		Collections.sort(dailyAccountBean.getDailyAccountListBeanList(), this);
		mCurrentDoctorSortFlag = false;

		// 当日残高を再計算する（初期残高＋現金合計－経費合計－返品合計）
		dailyAccountBean.setSummaryTodayBalance(null);
		dailyAccountBean.setSummaryTodayBalance(calcAdd(dailyAccountBean.getSummaryInitialBalance(),
				dailyAccountBean.getSummaryCashTotal()));
		dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(),
				dailyAccountBean.getSummaryExpPriceTotal()));
		dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(),
				dailyAccountBean.getSummaryRvPaymentTotalTotal()));

		// Only execPrint is guarded here. An exception from validation, expenses or sorting
		// reaches the caller without a dialog.
		try {
			execPrint(dailyAccountBean);

		} catch (Exception e) {
			// エラーダイアログ表示
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
		}

		// 日報リストを診療受付順ソート
		Collections.sort(dailyAccountBean.getDailyAccountListBeanList(), this);

		// ログを出力する
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButtonCurrentDoctor));
	}

	/**
	 * 印刷実行
	 *
	 * @param dailyAccountBean 日報データ
	 * @throws Exception 例外
	 */
	private void execPrint(DailyAccountBean dailyAccountBean) throws Exception {

		// 印刷オブジェクトの生成
		final CommonPrint print = new CommonPrint();

		// JasperReportのjasperファイルを設定
		if (mByCurrentDoctor) {
			// If the template cannot be set, an error is shown and no PDF is made.
			if (!print.setJasper("DairyAccountListReportDoctor.jasper")) {
				// 設定に失敗した場合
				// エラーダイアログ表示
				alertDialog("mainStage",
						KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
				return;
			}
		} else {
			if (!print.setJasper("DairyAccountListReport.jasper")) {
				// 設定に失敗した場合
				// エラーダイアログ表示
				alertDialog("mainStage",
						KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
				return;
			}
		}

		// レポートに表示するデータを設定
		final ArrayList<DairyAccountListReportBean> list = new ArrayList<DairyAccountListReportBean>();

		DairyAccountListReportBean bean = null;

		if (mByCurrentDoctor) {
			bean = getDoctorReportBean(dailyAccountBean);
		} else {
			bean = getReportBean(dailyAccountBean);
		}

		// The report gets a single bean that holds the whole day's data.
		list.add(bean);

		// パラメータの生成
		final HashMap<String, Object> params = new HashMap<String, Object>();

		// サブフォルダからサブレポートを読み込むためのパスを追加
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

		// 発生日ラベル
		params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText());

		// "OS" is put only on Windows and is absent from the map on other systems.
		if (SystemUtils.IS_OS_WINDOWS) {
			params.put("OS", "win");
		}

		// レポートのデータソースを生成
		final JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

		print.setPrintData(params, ds);

		// PDFファイルを出力する
		final ArrayList<String> pdfList = print.outputPDF();

		// 作成したPDFファイルを表示する
		print.displayPDFNoDialog(pdfList);
	}

}
