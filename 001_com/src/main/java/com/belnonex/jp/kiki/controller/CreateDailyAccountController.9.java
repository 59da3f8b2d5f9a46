package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DailyAccountBean;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportDetailBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportDetailCurrentDoctorBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportDetailCurrentDoctorTotalBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListDetailBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportDetailBean;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import javafx.fxml.Initializable;

/**
 * 日計集計
 */
public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable{

	/**
	 * 日計表表示レポート作成
	 * @param dailyAccountBean 日計集計データビーン
	 * @return レポートデータ
	 */
	private DairyAccountListReportBean getReportBean(DailyAccountBean dailyAccountBean){
		DairyAccountListReportBean bean = new DairyAccountListReportBean();
		// The two setters fill separate fields, so calling them in either order gives the same
		// result.
		setReportBean1(bean, dailyAccountBean);
		setReportBean2(bean, dailyAccountBean);

		ArrayList<DairyAccountListReportDetailBean> subreportBean = new ArrayList<>();
		ArrayList<DailyAccountListBean> dailyAccountDetailList = dailyAccountBean.getDailyAccountListBeanList();
		// This builds one detail bean per row, in input order. An empty list gives an empty
		// subreport.
		for( int i=0; i<dailyAccountDetailList.size(); i++ ){
			DailyAccountListBean dailyAccountListBean = dailyAccountDetailList.get(i);
			DairyAccountListReportDetailBean detailBean = getReportDetailBean(dailyAccountListBean );
			subreportBean.add(detailBean);
	    }
		bean.setList(subreportBean);
		return bean;
	}

	/**
	 * 日計表(主治医別)レポート作成
	 * @param dailyAccountBean 日計集計データビーン
	 * @return レポートデータ
	 */
	private DairyAccountListReportBean getDoctorReportBean(DailyAccountBean dailyAccountBean) throws Exception{
		DairyAccountListReportBean bean = new DairyAccountListReportBean();
		ArrayList<DairyAccountListReportDetailCurrentDoctorBean> currentDoctorBean = new ArrayList<>();

		setReportBean1(bean, dailyAccountBean);
		setReportBean2(bean, dailyAccountBean);

		ArrayList<DairyAccountListReportDetailBean> subreportBean = new ArrayList<>();
		ArrayList<DailyAccountListBean> dailyAccountDetailList = dailyAccountBean.getDailyAccountListBeanList();

		DairyAccountListReportDetailCurrentDoctorBean doctorBean = new DairyAccountListReportDetailCurrentDoctorBean();
		ArrayList<DairyAccountListReportDetailCurrentDoctorTotalBean> totalListBean = new ArrayList<>();
		DailyAccountListBean totalAccountBean = new DailyAccountListBean();
		DailyAccountListBean dailyAccountListBean = new DailyAccountListBean();
		String currentDoctorId = "";
		String nextDoctorId = "";
		// Rows are grouped by runs of equal doctor id, so the list must already be ordered by
		// doctor. A doctor whose rows are not adjacent gets more than one group, each with its own
		// name header and its own total.
		for( int i=0; i<dailyAccountDetailList.size(); i++ ){

			dailyAccountListBean = dailyAccountDetailList.get(i);

			// A null or "0" doctor id counts as no doctor. Adjacent rows of that kind fall into
			// one run keyed by the empty string.
			currentDoctorId = dailyAccountListBean.getCurrentDoctorId();
			if( currentDoctorId == null || currentDoctorId.equals("0") ){
				currentDoctorId = "";
			}

			// The last row has no next row, so its next id is empty. When that row also has no
			// doctor the two ids match, which is why the break test below also checks for the last
			// index.
			if( i < dailyAccountDetailList.size()-1 ){
				nextDoctorId = dailyAccountDetailList.get(i + 1).getCurrentDoctorId();
			}else{
				nextDoctorId = "";
			}
			if( nextDoctorId == null || nextDoctorId.equals("0") ){
				nextDoctorId = "";
			}

			DairyAccountListReportDetailBean detailBean = getReportDetailBean(dailyAccountListBean );
			subreportBean.add(detailBean);
			// The row goes into the running total before the break test, so the row that closes a
			// group is counted in that group's total.
			totalAccountBean.add(dailyAccountListBean, totalAccountBean);

			// 主治医が切り替わる、または最終行で主治医ごとの明細と合計を確定する
			if( !currentDoctorId.equals(nextDoctorId) || i == dailyAccountDetailList.size() - 1 ){
				// For a group with no doctor this lookup is made with an empty id.
				doctorBean.setCurrentDoctorName(getStaffNameById(currentDoctorId));

				//合計部分の値の編集
				DairyAccountListReportDetailCurrentDoctorTotalBean dailyAccountCurrentDoctorTotal = getReportDetailCurrentDoctorTotalBean(totalAccountBean);
				// Each doctor group carries a total list holding exactly one total entry.
				totalListBean.add(dailyAccountCurrentDoctorTotal);

				doctorBean.setList(subreportBean);
				doctorBean.setTotalList(totalListBean);
				currentDoctorBean.add(doctorBean);

				// Fresh objects are created instead of clearing the old ones, because the finished
				// doctor bean still holds these lists. Clearing them would empty the group just
				// stored.
				subreportBean = new ArrayList<>();
				doctorBean = new DairyAccountListReportDetailCurrentDoctorBean();
				dailyAccountListBean = new DailyAccountListBean();
				// The total restarts from a new bean so one doctor's amounts never carry into the
				// next group.
				totalAccountBean = new DailyAccountListBean();
				totalListBean = new ArrayList<>();
			}
		}

		// With no detail rows this is set to an empty list.
		bean.setListCurrentDoctor(currentDoctorBean);
		return bean;
	}

	/**
	 * 年計表示レポート作成
	 * @return レポートデータ
	 */
	private YearlyAccountListReportBean getYearlyReportBean(){
		YearlyAccountListReportBean bean = new YearlyAccountListReportBean();

		setYearlyReportSummary(bean);

		return bean;
	}


	/**
	 * 年計集計リストデータ ⇒ レポート 編集
	 * @param bean 年計集計リストデータ
	 * @return 年計集計リストレポートデータ
	 */
	private YearlyAccountListReportDetailBean setYearlyReportDetail(YearlyAccountListDetailBean bean) {

		YearlyAccountListReportDetailBean detailBean = new YearlyAccountListReportDetailBean();

		// 月
		detailBean.setMonth(bean.getMonth());

		// アニコム保険
		detailBean.setAnicomInsurance(getFormattedAmount(bean.getAnicomInsurance()));

		// カード
		detailBean.setCard(getFormattedAmount(bean.getCard()));

		// 現金
		detailBean.setCash(getFormattedAmount(bean.getCash()));

		// 振込
		detailBean.setTransfer(getFormattedAmount(bean.getTransfer()));

		// その他金融
		detailBean.setOtherPayment(getFormattedAmount(bean.getOtherPayment()));

		// 延べ数
		detailBean.setCount(String.valueOf(bean.getCount()));

		// 一般診療
		detailBean.setGeneralTreatment(getFormattedAmount(bean.getGeneralTreatment()));

		// 商品
		detailBean.setGoods(getFormattedAmount(bean.getGoods()));

		// アイペット
		detailBean.setIpet(getFormattedAmount(bean.getIpet()));

		// その他値引
		detailBean.setOtherDiscount(getFormattedAmount(bean.getOtherDiscount()));

		// 預金
		detailBean.setPayment(getFormattedAmount(bean.getPayment()));

		// 請求分入金
		detailBean.setPaymentInPrice(getFormattedAmount(bean.getPaymentInPrice()));

		// 請求分入金(過)、請求分入金(不)
		BigDecimal sum = bean.getPaymentInOver().add(bean.getPaymentInShort());
		// Over and short are netted into one value, and at most one of the two columns is filled.
		// A positive sum goes to over, and a negative sum goes to short as its absolute value.
		// Zero leaves both unset. For example, if the two add up to -300, short shows 300 and over
		// stays empty. Both values must be non-null, since add is called on them directly.
		if( sum.compareTo(BigDecimal.valueOf(0)) > 0 ){ // プラスの場合
			detailBean.setPaymentInOver(getFormattedAmount(sum));
		}else if( sum.compareTo(BigDecimal.valueOf(0)) < 0 ){ // マイナスの場合
			detailBean.setPaymentInShort(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}

		// 狂犬病
		detailBean.setRabies(getFormattedAmount(bean.getRabies()));

		// 切り捨て
		detailBean.setRoundingDown(getFormattedAmount(bean.getRoundingDown()));

		// RV収入
		detailBean.setRvPayment(getFormattedAmount(bean.getRvPayment()));

		// 消費税
		detailBean.setTax(getFormattedAmount(bean.getTax()));

		return detailBean;
	}

	/**
	 * 年計集計データ ⇒ レポート 編集
	 * @param bean 年計表レポートビーン
	 */
	private void setYearlyReportSummary(YearlyAccountListReportBean bean){

		// One Date instance supplies both the issue date and the issue time, so they always
		// describe the same moment.
		Date date = new Date();

		// 発行日
		bean.setIssueDate(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Date_Format")));

		// 発行時刻
		bean.setIssueTime(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Time_Format")));

		// 該当日
		String accrualDate = "";
		// The period reads as start date, then the Common_DateFromTo separator, then end date.
		// Both dates are parsed from the text fields with mDateFormat and printed with the
		// Common_Date_FormatPrint_Zero format.
		date = CommonUtil.convertStringToDate(mStartAccrualDateYear.getText(), mDateFormat);
		accrualDate = CommonUtil.convertDateToString(date, KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"));
		accrualDate += KikiApplication.Message.getMessage("Common_DateFromTo");// ～
		date = CommonUtil.convertStringToDate(mEndAccrualDateYear.getText(), mDateFormat);
		accrualDate += CommonUtil.convertDateToString(date, KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"));
		bean.setPeriod(accrualDate);

		// アニコム保険
		bean.setAnicomInsuranceTotal(getFormattedAmount(mYearlyAccountListBean.getAnicomInsuranceTotal()));

		// カード
		bean.setCardTotal(getFormattedAmount(mYearlyAccountListBean.getCardTotal()));

		// 現金
		bean.setCashTotal(getFormattedAmount(mYearlyAccountListBean.getCashTotal()));

		// 振込
		bean.setTransferTotal(getFormattedAmount(mYearlyAccountListBean.getTransferTotal()));

		// その他金融
		bean.setOtherPaymentTotal(getFormattedAmount(mYearlyAccountListBean.getOtherPaymentTotal()));

		// 延べ数 合計
		bean.setTotalCount(String.valueOf(mYearlyAccountListBean.getTotalCount()));

		// 一般診療
		bean.setGeneralTreatmentTotal(getFormattedAmount(mYearlyAccountListBean.getGeneralTreatmentTotal()));

		// 商品
		bean.setGoodsTotal(getFormattedAmount(mYearlyAccountListBean.getGoodsTotal()));

		// アイペット
		bean.setIpetTotal(getFormattedAmount(mYearlyAccountListBean.getIpetTotal()));

		// その他値引
		bean.setOtherDiscountTotal(getFormattedAmount(mYearlyAccountListBean.getOtherDiscountTotal()));

		// 預金
		bean.setPaymentTotal(getFormattedAmount(mYearlyAccountListBean.getPaymentTotal()));

		// 請求分入金
		bean.setPaymentInPriceTotal(getFormattedAmount(mYearlyAccountListBean.getPaymentInPriceTotal()));

		// 請求分入金(過)・請求分入金(不) の計算
		BigDecimal sum = mYearlyAccountListBean.getPaymentInOverTotal().add(mYearlyAccountListBean.getPaymentInShortTotal());

		// This uses the same netting as the monthly rows. Only one of the over and short totals is
		// set, short as its absolute value, and zero sets neither.
		if( sum.compareTo(BigDecimal.valueOf(0)) > 0 ){ // プラスの場合
			// 請求分入金(過)
			bean.setPaymentInOverTotal(getFormattedAmount(sum));
		}else if( sum.compareTo(BigDecimal.valueOf(0)) < 0 ){ // マイナスの場合
			// 請求分入金(不)
			bean.setPaymentInShortTotal(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}

		// 狂犬病
		bean.setRabiesTotal(getFormattedAmount(mYearlyAccountListBean.getRabiesTotal()));

		// 切り捨て
		bean.setRoundingDownTotal(getFormattedAmount(mYearlyAccountListBean.getRoundingDownTotal()));

		// RV収入
		bean.setRvPaymentTotal(getFormattedAmount(mYearlyAccountListBean.getRvPaymentTotal()));

		// 消費税
		bean.setTaxTotal(getFormattedAmount(mYearlyAccountListBean.getTaxTotal()));
	}


	/**
	 * 日計見出し部と集計編集１
	 * @param bean 日計表レポートビーン
	 * @param dailyAccountBean 日計集計データビーン
	 */
	private void setReportBean1(DairyAccountListReportBean bean, DailyAccountBean dailyAccountBean ) {
		// The accrual date is formatted twice: here with mDateFormatAccrualDate, and below with
		// mDateFormat for the short form.
		bean.setAccrualDate(getFormattedDate(dailyAccountBean.getAccrualDate(), mDateFormatAccrualDate));
		// As in the yearly report, a single instant feeds both the issue date and the issue time.
		Date date = new Date();
		bean.setIssueDate(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Date_Format")));	// 発行日
		bean.setIssueTime(CommonUtil.convertDateToStringByFormat(date, KikiApplication.Message.getMessage("Common_Time_Format")));	// 発行時刻

		// Counts are written with String.valueOf, not with amount formatting.
		bean.setListCount(String.valueOf(dailyAccountBean.getTreatmentNumber()));											// 延べ数
		bean.setNewAnimalCount(String.valueOf(dailyAccountBean.getNewAnimalNumber()));										// 初診
		bean.setAccrualDateShort(getFormattedDate(dailyAccountBean.getAccrualDate(), mDateFormat));

		bean.setGeneralTreatmentTotal(getFormattedAmount(dailyAccountBean.getGeneralTreatmentTotal()));						// 一般診療
		bean.setNotDepositReversalTotal(getFormattedAmount(dailyAccountBean.getNotDepositReversalTotal()));					// 預外戻
		bean.setGoodsTotal(getFormattedAmount(dailyAccountBean.getGoodsTotal()));											// 商品
		bean.setAnicomInsuranceTotal(getFormattedAmount(dailyAccountBean.getAnicomInsuranceTotal()));						// アニ保
		bean.setDepositTotal(getFormattedAmount(dailyAccountBean.getDepositTotal()));										// 預金
		bean.setRabiesTotal(getFormattedAmount(dailyAccountBean.getRabiesTotal()));											// 狂犬病
		bean.setIpetTotal(getFormattedAmount(dailyAccountBean.getIpetTotal()));												// アイペット
		BigDecimal depositReversalTotal = dailyAccountBean.getDepositReversalTotal();
		// Deposit reversal is shown with its sign flipped. When it is null the field is left unset
		// rather than formatted.
		if( depositReversalTotal != null ){
			bean.setDepositReversalTotal(getFormattedAmount(depositReversalTotal.negate()));								// 預人戻
		}
		bean.setPaymentTotalTotal(getFormattedAmount(dailyAccountBean.getPaymentTotalTotal()));								// 計
		bean.setTaxTotal(getFormattedAmount(dailyAccountBean.getTaxTotal()));												// 消費税
		BigDecimal notDepositTotal = dailyAccountBean.getNotDepositTotal();
		// The not-deposited total is likewise shown negated, and it is left unset when null.
		if( notDepositTotal != null ){
			bean.setNotDepositTotal(getFormattedAmount(notDepositTotal.negate()));											// 預不入
		}
		bean.setPaymentInPriceTotal(getFormattedAmount(dailyAccountBean.getPaymentInPriceTotal()));
		BigDecimal overAndShortTotal = dailyAccountBean.getOverAndShortTotal();
		// In the daily report one value carries both cases. A negative value means short and is
		// shown as its absolute value. A positive value means over and is wrapped by the
		// Common_Parentheses format. Zero or null sets neither field. For example, -1200 shows
		// 1200 under short, and 1200 shows under over inside that format.
		if( overAndShortTotal != null ){
			if( overAndShortTotal.signum() < 0 ){
				bean.setPaymentInShortTotal(getFormattedAmount(overAndShortTotal.negate()));								// 不足：絶対値
			}else if( overAndShortTotal.signum() > 0 ){
				// 過入の時は括弧つき
				bean.setPaymentInOverTotal(String.format(KikiApplication.Message.getMessage("Common_Parentheses"), getFormattedAmount(overAndShortTotal)));
			}
		}
		bean.setRoundingDownTotal(getFormattedAmount(dailyAccountBean.getRoundingDownTotal()));								// 切捨
		bean.setCashTotal(getFormattedAmount(dailyAccountBean.getCashTotal()));												// 現金
		bean.setCardTotal(getFormattedAmount(dailyAccountBean.getCardTotal()));												// カード
		bean.setTransferTotal(getFormattedAmount(dailyAccountBean.getTransferTotal()));										// 振込
		bean.setOtherPaymentTotal(getFormattedAmount(dailyAccountBean.getOtherPaymentTotal()));								// その他金融
		bean.setOtherDiscountTotal(getFormattedAmount(dailyAccountBean.getOtherDiscountTotal()));							// その他値引
		bean.setRvPaymentFirstTotal(getFormattedAmount(dailyAccountBean.getRvPaymentFirstTotal()));							// RV収入(一般)
		bean.setRvPaymentSecondTotal(getFormattedAmount(dailyAccountBean.getRvPaymentSecondTotal()));						// RV収入(指定)
		bean.setRvPaymentTotalTotal(getFormattedAmount(dailyAccountBean.getRvPeymentTotalTotal()));							// RV収入計

	}

	/**
	 * 日計見出し部と集計編集２
	 * @param bean 日計表レポートビーン
	 * @param dailyAccountBean 日計集計データビーン
	 */
	private void setReportBean2(DairyAccountListReportBean bean, DailyAccountBean dailyAccountBean) {
		// 当日計欄
		bean.setDebitCashTotal(getFormattedAmount(dailyAccountBean.getDebitCashTotal()));                                  // 現金(借)
		bean.setDebitCardTotal(getFormattedAmount(dailyAccountBean.getDebitCardTotal()));                                  // カード(借)
		bean.setDebitTransferTotal(getFormattedAmount(dailyAccountBean.getDebitTransferTotal()));                          // 振込(借)
		bean.setDebitOtherPaymentTotal(getFormattedAmount(dailyAccountBean.getDebitOtherPaymentTotal()));                  // その他金融(借)
		bean.setDebitNotDepositTotal(getFormattedAmount(dailyAccountBean.getDebitNotDepositTotal()));                      // 預不入(借)
		bean.setDebitDepositReversalTotal(getFormattedAmount(dailyAccountBean.getDebitDepositReversalTotal()));            // 預人戻(借)
		bean.setDebitAnicomInsuranceTotal(getFormattedAmount(dailyAccountBean.getDebitAnicomInsuranceTotal()));            // アニ保(借)
		bean.setDebitIpetTotal(getFormattedAmount(dailyAccountBean.getDebitIpetTotal()));                                  // アイペット(借)
		bean.setDebitTotal(getFormattedAmount(dailyAccountBean.getDebitTotal()));                                          // 計(借)
		bean.setCreditPaymentTotal(getFormattedAmount(dailyAccountBean.getCreditPaymentTotal()));                          // 預金(貸)
		bean.setCreditNotDepositReversalTotal(getFormattedAmount(dailyAccountBean.getCreditNotDepositReversalTotal()));    // 預外戻(貸)
		bean.setCreditDepositTotal(getFormattedAmount(dailyAccountBean.getCreditDepositTotal()));                          // 預り金(貸)
		bean.setCreditRvPaymentTotal(getFormattedAmount(dailyAccountBean.getCreditRvPaymentTotal()));                      // RV(貸)
		bean.setCreditTotal(getFormattedAmount(dailyAccountBean.getCreditTotal()));                                        // 計(貸)
		// 経費
		bean.setExpItem1(dailyAccountBean.getExpItem1());
		// Expenses are eight fixed item and price slots plus a total. Item names are copied as
		// they are, and only the prices are formatted.
		bean.setExpPrice1(getFormattedAmount(dailyAccountBean.getExpPrice1()));
		bean.setExpItem2(dailyAccountBean.getExpItem2());
		bean.setExpPrice2(getFormattedAmount(dailyAccountBean.getExpPrice2()));
		bean.setExpItem3(dailyAccountBean.getExpItem3());
		bean.setExpPrice3(getFormattedAmount(dailyAccountBean.getExpPrice3()));
		bean.setExpItem4(dailyAccountBean.getExpItem4());
		bean.setExpPrice4(getFormattedAmount(dailyAccountBean.getExpPrice4()));
		bean.setExpItem5(dailyAccountBean.getExpItem5());
		bean.setExpPrice5(getFormattedAmount(dailyAccountBean.getExpPrice5()));
		bean.setExpItem6(dailyAccountBean.getExpItem6());
		bean.setExpPrice6(getFormattedAmount(dailyAccountBean.getExpPrice6()));
		bean.setExpItem7(dailyAccountBean.getExpItem7());
		bean.setExpPrice7(getFormattedAmount(dailyAccountBean.getExpPrice7()));
		bean.setExpItem8(dailyAccountBean.getExpItem8());
		bean.setExpPrice8(getFormattedAmount(dailyAccountBean.getExpPrice8()));
		bean.setExpPriceTotal(getFormattedAmount(dailyAccountBean.getExpPriceTotal()));
		// 日計
		bean.setSummaryInitialBalance(getFormattedAmount(dailyAccountBean.getSummaryInitialBalance()));             // 前日残
		bean.setSummaryPaymentTotalNoTax(getFormattedAmount(dailyAccountBean.getSummaryPaymentTotalNoTax()));       // 計（消費税を含まず）
		bean.setSummaryTaxTotal(getFormattedAmount(dailyAccountBean.getSummaryTaxTotal()));                         // 消費税
		bean.setSummaryPaymentTotal(getFormattedAmount(dailyAccountBean.getSummaryPaymentTotal()));                 // 計
		bean.setSummaryNotDepositReversalTotal(getFormattedAmount(dailyAccountBean.getSummaryNotDepositReversalTotal()));   // 預外戻
		bean.setSummaryDepositTotal(getFormattedAmount(dailyAccountBean.getSummaryDepositTotal()));                         // 預り金
		bean.setSummaryRvPaymentFirstTotal(getFormattedAmount(dailyAccountBean.getSummaryRvPaymentFirstTotal()));           // RV(一般)
		bean.setSummaryRvPaymentSecondTotal(getFormattedAmount(dailyAccountBean.getSummaryRvPaymentSecondTotal()));         // RV(指定)
		bean.setSummaryRvPaymentTotalTotal(getFormattedAmount(dailyAccountBean.getSummaryRvPaymentTotalTotal()));           // RV計
		bean.setSummaryCardTotal(getFormattedAmount(dailyAccountBean.getSummaryCardTotal()));                       // カード
		bean.setSummaryTransferTotal(getFormattedAmount(dailyAccountBean.getSummaryTransferTotal()));               // 振込
		bean.setSummaryOtherPaymentTotal(getFormattedAmount(dailyAccountBean.getSummaryOtherPaymentTotal()));       // その他金融
		bean.setSummaryDepositReversalTotal(getFormattedAmount(dailyAccountBean.getSummaryDepositReversalTotal()));         // 預人戻
		bean.setSummaryNotDepositTotal(getFormattedAmount(dailyAccountBean.getSummaryNotDepositTotal()));                   // 預不入
		bean.setSummaryAnicomInsuranceTotal(getFormattedAmount(dailyAccountBean.getSummaryAnicomInsuranceTotal()));         // アニ保
		bean.setSummaryIpetTotal(getFormattedAmount(dailyAccountBean.getSummaryIpetTotal()));                             // アイペット
		bean.setSummaryCashTotal(getFormattedAmount(dailyAccountBean.getSummaryCashTotal()));                       // 現金
		bean.setSummaryExpPriceTotal(getFormattedAmount(dailyAccountBean.getSummaryExpPriceTotal()));               // 経費
		bean.setSummaryTodayBalance(getFormattedAmount(dailyAccountBean.getSummaryTodayBalance()));                 // 当日残
	}

}
