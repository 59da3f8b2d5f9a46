package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MonthlyAccountListBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportDetailBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportDetailCurrentDoctorBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportDetailCurrentDoctorTotalBean;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javafx.event.ActionEvent;
import javafx.fxml.Initializable;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * 日計表画面コントローラー
 */
public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {

	/**
	 * 月計表・年計表明細の帳票用リストを取得します。
	 * @return List 　月計表・年計表明細の帳票用リスト
	 */
	private ArrayList<MonthlyAccountListReportDetailBean> getMonthlyAccountReportDetailList() {

		// Rows are grouped by the full Date value, so every source row needs a non-null accrual
		// date or groupingBy throws. Dates that differ in any part become separate rows, even if
		// they print with the same month and day.
		Map<Date, List<MonthlyAccountListBean>> monthlyAccount =
			mMonthlyAccountBean.getMonthlyAccountListBeanList().stream().collect(
				 Collectors.groupingBy(MonthlyAccountListBean::getAccrualDate));

		ArrayList<MonthlyAccountListReportDetailBean> monthlyAccountReportDetailList =
				new ArrayList<MonthlyAccountListReportDetailBean>();

				for (Map.Entry<Date, List<MonthlyAccountListBean>> entry : monthlyAccount.entrySet()) {
					// 月別日計表帳票情報詳細情報を作成
					MonthlyAccountListReportDetailBean detail = new MonthlyAccountListReportDetailBean();
					// 集計用データを初期化
					int count =  0;
					// Each amount starts at zero. If every row of the day has a null amount, that
					// column prints as a formatted zero.
					BigDecimal generalTreatment = BigDecimal.ZERO;
					BigDecimal anicomInsurance = BigDecimal.ZERO;
					BigDecimal goods = BigDecimal.ZERO;
					BigDecimal ipet = BigDecimal.ZERO;
					BigDecimal rabies = BigDecimal.ZERO;
					BigDecimal rvPaymentTotal = BigDecimal.ZERO;
					BigDecimal otherDiscount = BigDecimal.ZERO;
					BigDecimal roundingDown = BigDecimal.ZERO;
					BigDecimal paymentTotal = BigDecimal.ZERO;
					BigDecimal tax = BigDecimal.ZERO;
					BigDecimal paymentInPrice = BigDecimal.ZERO;
					BigDecimal paymentInOver = BigDecimal.ZERO;
					BigDecimal paymentInShort = BigDecimal.ZERO;
					BigDecimal cash = BigDecimal.ZERO;
					BigDecimal card = BigDecimal.ZERO;
					BigDecimal transfer = BigDecimal.ZERO;
					BigDecimal otherPayment = BigDecimal.ZERO;

					// 同日の日計表データを取得
					for(MonthlyAccountListBean monthlyAccountListBean : entry.getValue()) {
						// 各データの件数、および金額を集計します。
						count = count + monthlyAccountListBean.getCount();
						if(monthlyAccountListBean.getGeneralTreatment() != null) {
							generalTreatment = generalTreatment.add(monthlyAccountListBean.getGeneralTreatment());
						}
						if(monthlyAccountListBean.getAnicomInsurance() != null) {
							anicomInsurance = anicomInsurance.add(monthlyAccountListBean.getAnicomInsurance());
						}
						if(monthlyAccountListBean.getGoods() != null) {
							goods = goods.add(monthlyAccountListBean.getGoods());
						}
						if(monthlyAccountListBean.getIpet() != null) {
							ipet = ipet.add(monthlyAccountListBean.getIpet());
						}
						if(monthlyAccountListBean.getRabies() != null) {
							rabies = rabies.add(monthlyAccountListBean.getRabies());
						}
						if(monthlyAccountListBean.getRvPaymentTotal() != null) {
							rvPaymentTotal = rvPaymentTotal.add(monthlyAccountListBean.getRvPaymentTotal());
						}
						if(monthlyAccountListBean.getOtherDiscount() != null) {
							otherDiscount = otherDiscount.add(monthlyAccountListBean.getOtherDiscount());
						}
						if(monthlyAccountListBean.getRoundingDown() != null) {
							roundingDown = roundingDown.add(monthlyAccountListBean.getRoundingDown());
						}
						if(monthlyAccountListBean.getPaymentTotal() != null) {
							paymentTotal = paymentTotal.add(monthlyAccountListBean.getPaymentTotal());
						}
						if(monthlyAccountListBean.getTax() != null) {
							tax = tax.add(monthlyAccountListBean.getTax());
						}
						if(monthlyAccountListBean.getPaymentInPrice() != null) {
							paymentInPrice = paymentInPrice.add(monthlyAccountListBean.getPaymentInPrice());
						}
						if(monthlyAccountListBean.getPaymentInOver() != null) {
							paymentInOver = paymentInOver.add(monthlyAccountListBean.getPaymentInOver());
						}
						if(monthlyAccountListBean.getPaymentInShort() != null) {
							paymentInShort = paymentInShort.add(monthlyAccountListBean.getPaymentInShort());
						}
						if(monthlyAccountListBean.getCash() != null) {
							cash = cash.add(monthlyAccountListBean.getCash());
						}
						if(monthlyAccountListBean.getCard() != null) {
							card = card.add(monthlyAccountListBean.getCard());
						}
						if(monthlyAccountListBean.getTransfer() != null) {
							transfer = transfer.add(monthlyAccountListBean.getTransfer());
						}
						if(monthlyAccountListBean.getOtherPayment() != null) {
							otherPayment = otherPayment.add(monthlyAccountListBean.getOtherPayment());
						}
					}
					// データ集計後、帳票情報に設定します。
					detail.setDate(mDateFormatPrintMonthDay.format(entry.getKey()));
					// The count is the sum of the per-row counts for the day, not the number of
					// rows in the group.
					detail.setCount(String.valueOf(count));
					detail.setGeneralTreatment(this.getFormattedAmount(generalTreatment));
					detail.setAnicomInsurance(this.getFormattedAmount(anicomInsurance));
					detail.setGoods(this.getFormattedAmount(goods));
					detail.setIpet(this.getFormattedAmount(ipet));
					detail.setRabies(this.getFormattedAmount(rabies));
					detail.setRvPayment(this.getFormattedAmount(rvPaymentTotal));
					detail.setOtherDiscount(this.getFormattedAmount(otherDiscount));
					detail.setRoundingDown(this.getFormattedAmount(roundingDown));
					detail.setPayment(this.getFormattedAmount(paymentTotal));
					detail.setTax(this.getFormattedAmount(tax));
					detail.setPaymentInPrice(this.getFormattedAmount(paymentInPrice));
					// Overage and shortage are added and printed as one net figure. A positive sum
					// goes to the overage column. A negative sum is negated into the shortage
					// column. A zero sum leaves both columns unset. For example, overage 500 with
					// shortage -800 gives -300, which prints as a shortage of 300.
					BigDecimal sum = paymentInOver.add(paymentInShort);
					if(sum.compareTo(BigDecimal.valueOf(0)) > 0) {
						detail.setPaymentInOver(this.getFormattedAmount(sum));
					} else if(sum.compareTo(BigDecimal.valueOf(0)) < 0) {
						detail.setPaymentInShort(this.getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
					}
					detail.setCash(this.getFormattedAmount(cash));
					detail.setCard(this.getFormattedAmount(card));
					detail.setTransfer(this.getFormattedAmount(transfer));
					detail.setOtherPayment(this.getFormattedAmount(otherPayment));
					// リストへ追加
					monthlyAccountReportDetailList.add(detail);
				}
		// The groupingBy map has no defined order, so rows are sorted here. The sort compares the
		// formatted date strings, not the Date values.
		Collections.sort(monthlyAccountReportDetailList, (srcBean, tarBean) -> CommonUtil.sortString(srcBean.getDate(), tarBean.getDate()));

		return monthlyAccountReportDetailList;
	}

	/**
	 * 月計表・年計表明細の帳票用情報を生成する。
	 * @return MonthlyAccountListReportBean 月計表・年計表帳票用情報
	 */
	private MonthlyAccountListReportBean getMonthlyAccountBean() {
		MonthlyAccountListReportBean bean = new MonthlyAccountListReportBean();
		// One Date instance feeds both the issue date and the issue time, so the two printed
		// values describe the same moment.
		Date date = new Date();

		bean.setIssueDate(CommonUtil.convertDateToStringByFormat(date,
		                        KikiApplication.Message.getMessage("Common_Date_Format")));
		bean.setIssueTime(CommonUtil.convertDateToStringByFormat(date,
		                        KikiApplication.Message.getMessage("Common_Time_Format")));
		// The month shown on the report is taken from the source bean's accrual date, formatted as
		// year and month.
		bean.setMonth(mDateFormatPrintYearMonth.format(mMonthlyAccountBean.getAccrualDate()));
		//元データの総件数を設定
		bean.setTotalCount(String.valueOf(mMonthlyAccountBean.getTreatmentNumber()));
		bean.setGeneralTreatmentTotal(this.getFormattedAmount(mMonthlyAccountBean.getGeneralTreatmentTotal()));
		bean.setAnicomInsuranceTotal(this.getFormattedAmount(mMonthlyAccountBean.getAnicomInsuranceTotal()));
		bean.setGoodsTotal(this.getFormattedAmount(mMonthlyAccountBean.getGoodsTotal()));
		bean.setIpetTotal(this.getFormattedAmount(mMonthlyAccountBean.getIpetTotal()));
		bean.setRabiesTotal(this.getFormattedAmount(mMonthlyAccountBean.getRabiesTotal()));
		bean.setRvPaymentTotal(this.getFormattedAmount(mMonthlyAccountBean.getRvPaymentTotal()));
		bean.setOtherDiscountTotal(this.getFormattedAmount(mMonthlyAccountBean.getOtherDiscountTotal()));
		bean.setRoundingDownTotal(this.getFormattedAmount(mMonthlyAccountBean.getRoundingDownTotal()));
		bean.setPaymentTotal(this.getFormattedAmount(mMonthlyAccountBean.getPaymentTotal()));
		bean.setTaxTotal(this.getFormattedAmount(mMonthlyAccountBean.getTaxTotal()));
		bean.setPaymentInPriceTotal(this.getFormattedAmount(mMonthlyAccountBean.getPaymentInPriceTotal()));
		// Uses the same netting rule as the detail rows. With both totals at zero, neither the
		// overage nor the shortage field is set.
		BigDecimal sum = mMonthlyAccountBean.getPaymentInOverTotal().add(mMonthlyAccountBean.getPaymentInShortTotal());
		if(sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			bean.setPaymentInOverTotal(this.getFormattedAmount(sum));
		} else if(sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			bean.setPaymentInShortTotal(this.getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		bean.setCashTotal(this.getFormattedAmount(mMonthlyAccountBean.getCashTotal()));
		bean.setCardTotal(this.getFormattedAmount(mMonthlyAccountBean.getCardTotal()));
		bean.setTransferTotal(this.getFormattedAmount(mMonthlyAccountBean.getTransferTotal()));
		bean.setOtherPaymentTotal(this.getFormattedAmount(mMonthlyAccountBean.getOtherPaymentTotal()));

		return bean;
	}

	/**
	 * 月計表・年計表（担当医別）帳票出力ボタンを押下しこのボタンのアクションを定義するメソッドです。<br>
	 * @throws Exception 例外
	 */
	public void onClickPrintMonthlyYearCurrentDoctorButton(ActionEvent event) throws Exception {
		// 開始ログを出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintMonthlyYearButtonCurrentDoctor));

		// Any failure is shown in a dialog instead of propagating. As a result, the END audit
		// entry is written even when printing fails.
		try {
			// When the monthly option is not selected, the yearly report is printed.
			if (mSelectMonthly.isSelected()) {
				// 月別日計表の場合
				execMonthlyCurrentDoctorPrint();
			} else {
				// 年別日計表の場合
				execYearlyCurrentDoctorPrint();
			}
		} catch (Exception e) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), e);
		}

		// 終了ログを出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintMonthlyYearButtonCurrentDoctor));

	}

	/**
	 * 月計表帳票（担当医別）を出力します。<br>
	 * 帳票のフォームが存在しない場合、ダイアログを表示します。<br>
	 * @throws Exception 例外
	 */
	private void execMonthlyCurrentDoctorPrint() throws Exception {
		CommonPrint print = new CommonPrint();

		// フォームにJasperReportsファイルを設定
		if(!print.setJasper("MonthlyAccountListReportDoctor.jasper")) {
			// 帳票のフォームが存在しない場合、ダイアログを表示する
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
			return;
		}

		MonthlyAccountListReportBean bean = this.getMonthlyAccountBean();
		ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean> monthlyAccountReportDetailList;

		// 月計表・年計表担当医別の帳票用情報を取得
		monthlyAccountReportDetailList = this.getMonthlyAccountReportDetailCurrentDoctorList();
		// The per-doctor detail lists are attached to the header bean. The report reaches them
		// through this bean.
		bean.setListCurrentDoctor(monthlyAccountReportDetailList);

		// 帳票に表示するデータを作成
		ArrayList<MonthlyAccountListReportBean> list = new ArrayList<MonthlyAccountListReportBean>();
		// The data source holds this single header bean, so the report prints exactly one
		// top-level record.
		list.add(bean);

		// 帳票に表示するデータをセット
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Path under which the report looks for its subreports.
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		// The label is read from the screen at print time, so it follows whatever the label
		// currently shows.
		params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText()); // 計上日

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);

		print.setPrintData(params, ds);

		// PDFファイルのパスのリストを取得
		ArrayList<String> pdfList = print.outputPDF();

		// プレビュー
		print.displayPDFNoDialog(pdfList);
	}

	/**
	 * 月計表・年計表明細の帳票用リスト（担当医）を取得します。
	 * @return List 　月計表・年計表明細の帳票用リスト（担当医）
	 */
	private ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean> getMonthlyAccountReportDetailCurrentDoctorList() throws Exception {

		ArrayList<MonthlyAccountListReportDetailCurrentDoctorBean> currentDoctorList = new ArrayList<>();


		// Rows are grouped by doctor ID, so a null ID makes groupingBy throw. Within a group, rows
		// keep the order of the source list.
		Map<String, List<MonthlyAccountListBean>> monthlyAccount =
			mMonthlyAccountBean.getMonthlyAccountListBeanList().stream().collect(
				 Collectors.groupingBy(MonthlyAccountListBean::getCurrentDoctorId));

		// The map iteration order is unspecified. The final doctor order comes only from the
		// comparator applied after this loop.
		for (Map.Entry<String, List<MonthlyAccountListBean>> entry : monthlyAccount.entrySet()) {
			// 帳票情報詳細情報（担当医）を作成
			MonthlyAccountListReportDetailCurrentDoctorBean currentDoctor = new MonthlyAccountListReportDetailCurrentDoctorBean();
			// 帳票情報詳細リストを作成
			ArrayList<MonthlyAccountListReportDetailBean> monthlyAccountReportDetailList = new ArrayList<MonthlyAccountListReportDetailBean>();

			// 集計用の月計表・年計表帳票(担当医別)集計用情報
			MonthlyAccountListBean totalAggregationBean = new MonthlyAccountListBean();
			// Each source row becomes its own detail row. Unlike the day-grouped list, rows with
			// the same date under one doctor are not merged.
			for(MonthlyAccountListBean monthlyAccountListBean : entry.getValue()) {

				// 月計表・年計表帳票明細情報を取得
				MonthlyAccountListReportDetailBean detail = getMonthlyAccountListReportDetailBean(monthlyAccountListBean);

				// リストへ追加
				monthlyAccountReportDetailList.add(detail);

				// 月計表・年計表帳票（担当医別）の集計を行う
				this.addMonthlyCurrentDoctorTotalValue(totalAggregationBean, monthlyAccountListBean);
			}

			// 月計表・年計表明細情報詳細情報リストソート
			Collections.sort(monthlyAccountReportDetailList, (srcBean, tarBean) -> CommonUtil.sortString(srcBean.getDate(), tarBean.getDate()));
			currentDoctor.setList(monthlyAccountReportDetailList);
			currentDoctor.setCurrentDoctorId(entry.getKey());
			// The display name is looked up from the same ID used as the grouping key.
			currentDoctor.setCurrentDoctorName(getStaffNameById(entry.getKey()));

			// 集計後 帳票情報（担当医）に設定します
			MonthlyAccountListReportDetailCurrentDoctorTotalBean totalBean = getMonthlyAccountListReportCurrentDoctorTotalBean(totalAggregationBean);
			// The single totals bean is wrapped in a resizable list because the report takes the
			// totals as a list.
			ArrayList<MonthlyAccountListReportDetailCurrentDoctorTotalBean> totalList = new ArrayList<MonthlyAccountListReportDetailCurrentDoctorTotalBean>(Arrays.asList(totalBean));
			currentDoctor.setTotalList(totalList);

			// リストへ追加
			currentDoctorList.add(currentDoctor);
		}


		// 既定のソートにより一覧の並び順を設定する
        Collections.sort(currentDoctorList, monthlyAccountCurrentDoctorComparator());

		return currentDoctorList;
	}

	/**
	 * 月計表・年計表帳票(担当医別)情報より帳票明細情報を取得します。
	 * @param monthlyAccountListBean 月計表・年計表帳票(担当医別)情報
	 * @return MonthlyAccountListReportDetailBean 月計表・年計表帳票明細情報
	 */
	private MonthlyAccountListReportDetailBean getMonthlyAccountListReportDetailBean(MonthlyAccountListBean monthlyAccountListBean) {

		// Converts one source row into one report row, with no aggregation.
		MonthlyAccountListReportDetailBean detail = new MonthlyAccountListReportDetailBean();

		detail.setDate(mDateFormatPrintMonthDay.format(monthlyAccountListBean.getAccrualDate()));
		detail.setCount(String.valueOf(monthlyAccountListBean.getCount()));
		detail.setGeneralTreatment(this.getFormattedAmount(monthlyAccountListBean.getGeneralTreatment()));
		detail.setAnicomInsurance(this.getFormattedAmount(monthlyAccountListBean.getAnicomInsurance()));
 		detail.setGoods(this.getFormattedAmount(monthlyAccountListBean.getGoods()));
 		detail.setIpet(this.getFormattedAmount(monthlyAccountListBean.getIpet()));
 		detail.setRabies(this.getFormattedAmount(monthlyAccountListBean.getRabies()));
 		detail.setRvPayment(this.getFormattedAmount(monthlyAccountListBean.getRvPaymentTotal()));
 		detail.setOtherDiscount(this.getFormattedAmount(monthlyAccountListBean.getOtherDiscount()));
		detail.setRoundingDown(this.getFormattedAmount(monthlyAccountListBean.getRoundingDown()));
		detail.setPayment(this.getFormattedAmount(monthlyAccountListBean.getPaymentTotal()));
		detail.setTax(this.getFormattedAmount(monthlyAccountListBean.getTax()));
		detail.setPaymentInPrice(this.getFormattedAmount(monthlyAccountListBean.getPaymentInPrice()));
		// Uses the same netting rule as the day-grouped rows. The sign of the sum picks the
		// column, and a zero sum sets neither.
		BigDecimal sum = monthlyAccountListBean.getPaymentInOver().add(monthlyAccountListBean.getPaymentInShort());
		if(sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			detail.setPaymentInOver(this.getFormattedAmount(sum));
		} else if(sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			detail.setPaymentInShort(this.getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		detail.setCash(this.getFormattedAmount(monthlyAccountListBean.getCash()));
		detail.setCard(this.getFormattedAmount(monthlyAccountListBean.getCard()));
		detail.setTransfer(this.getFormattedAmount(monthlyAccountListBean.getTransfer()));
		detail.setOtherPayment(this.getFormattedAmount(monthlyAccountListBean.getOtherPayment()));


		return detail;
	}

	/**
	 * 月計表・年計表（担当医別）表の集計処理を行います。
	 * @param totalAggregationBean 集計結果格納用データ
	 * @param monthlyAccountListBean 月計表・年計表（担当医別）表データ
	 */
	private void addMonthlyCurrentDoctorTotalValue(MonthlyAccountListBean totalAggregationBean,
			MonthlyAccountListBean monthlyAccountListBean) {

		// The totals are accumulated into a freshly created bean. Each of its amount getters must
		// therefore return a non-null starting value, because add is called on it.
		totalAggregationBean.setCount(totalAggregationBean.getCount() + monthlyAccountListBean.getCount());

		// A null amount on the source row is skipped and leaves the running total unchanged.
		if (monthlyAccountListBean.getGeneralTreatment() != null) {
			totalAggregationBean.setGeneralTreatment(
					totalAggregationBean.getGeneralTreatment().add(monthlyAccountListBean.getGeneralTreatment()));
		}
		if (monthlyAccountListBean.getAnicomInsurance() != null) {
			totalAggregationBean.setAnicomInsurance(
					totalAggregationBean.getAnicomInsurance().add(monthlyAccountListBean.getAnicomInsurance()));
		}
		if (monthlyAccountListBean.getGoods() != null) {
			totalAggregationBean.setGoods(
					totalAggregationBean.getGoods().add(monthlyAccountListBean.getGoods()));
		}
		if (monthlyAccountListBean.getIpet() != null) {
			totalAggregationBean.setIpet(
					totalAggregationBean.getIpet().add(monthlyAccountListBean.getIpet()));
		}
		if (monthlyAccountListBean.getRabies() != null) {
			totalAggregationBean.setRabies(
					totalAggregationBean.getRabies().add(monthlyAccountListBean.getRabies()));
		}
		if (monthlyAccountListBean.getRvPaymentTotal() != null) {
			totalAggregationBean.setRvPaymentTotal(
					totalAggregationBean.getRvPaymentTotal().add(monthlyAccountListBean.getRvPaymentTotal()));
		}
		if (monthlyAccountListBean.getOtherDiscount() != null) {
			totalAggregationBean.setOtherDiscount(
					totalAggregationBean.getOtherDiscount().add(monthlyAccountListBean.getOtherDiscount()));
		}
		if (monthlyAccountListBean.getRoundingDown() != null) {
			totalAggregationBean.setRoundingDown(
					totalAggregationBean.getRoundingDown().add(monthlyAccountListBean.getRoundingDown()));
		}
		if (monthlyAccountListBean.getPaymentTotal() != null) {
			totalAggregationBean.setPaymentTotal(
					totalAggregationBean.getPaymentTotal().add(monthlyAccountListBean.getPaymentTotal()));
		}
		if (monthlyAccountListBean.getTax() != null) {
			totalAggregationBean.setTax(
					totalAggregationBean.getTax().add(monthlyAccountListBean.getTax()));
		}
		if (monthlyAccountListBean.getPaymentInPrice() != null) {
			totalAggregationBean.setPaymentInPrice(
					totalAggregationBean.getPaymentInPrice().add(monthlyAccountListBean.getPaymentInPrice()));
		}
		// Overage and shortage are summed separately here. They are netted into one figure only
		// when the total bean is built from this result.
		if (monthlyAccountListBean.getPaymentInOver() != null) {
			totalAggregationBean.setPaymentInOver(
					totalAggregationBean.getPaymentInOver().add(monthlyAccountListBean.getPaymentInOver()));
		}
		if (monthlyAccountListBean.getPaymentInShort() != null) {
			totalAggregationBean.setPaymentInShort(
					totalAggregationBean.getPaymentInShort().add(monthlyAccountListBean.getPaymentInShort()));
		}
		if (monthlyAccountListBean.getCash() != null) {
			totalAggregationBean.setCash(
					totalAggregationBean.getCash().add(monthlyAccountListBean.getCash()));
		}
		if (monthlyAccountListBean.getCard() != null) {
			totalAggregationBean.setCard(
					totalAggregationBean.getCard().add(monthlyAccountListBean.getCard()));
		}
		if (monthlyAccountListBean.getTransfer() != null) {
			totalAggregationBean.setTransfer(
					totalAggregationBean.getTransfer().add(monthlyAccountListBean.getTransfer()));
		}
		if (monthlyAccountListBean.getOtherPayment() != null) {
			totalAggregationBean.setOtherPayment(
					totalAggregationBean.getOtherPayment().add(monthlyAccountListBean.getOtherPayment()));
		}
	}

}
