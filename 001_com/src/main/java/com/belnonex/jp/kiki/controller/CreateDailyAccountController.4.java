package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DailyAccountBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportDetailCurrentDoctorBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListReportDetailCurrentDoctorTotalBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListDetailBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportDetailBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportDetailCurrentDoctorBean;
import com.belnonex.jp.kiki.bean.YearlyAccountListReportDetailCurrentDoctorTotalBean;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.DailyAccountListView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {

	/**
	 * 月次勘定書_現担当医別の合計データの出力用Beanを作成する
	 *
	 * @param totalAggregationBean 集計済みの月次勘定書Bean
	 * @return MonthlyAccountListReportDetailCurrentDoctorTotalBean
	 */
	private MonthlyAccountListReportDetailCurrentDoctorTotalBean getMonthlyAccountListReportCurrentDoctorTotalBean(
			MonthlyAccountListBean totalAggregationBean) {
		MonthlyAccountListReportDetailCurrentDoctorTotalBean totalBean = new MonthlyAccountListReportDetailCurrentDoctorTotalBean();

		// 集計
		totalBean.setCountTotal(String.valueOf(totalAggregationBean.getCount()));
		totalBean.setGeneralTreatmentTotal(getFormattedAmount(totalAggregationBean.getGeneralTreatment()));
		totalBean.setAnicomInsuranceTotal(getFormattedAmount(totalAggregationBean.getAnicomInsurance()));
		totalBean.setGoodsTotal(getFormattedAmount(totalAggregationBean.getGoods()));
		totalBean.setIpetTotal(getFormattedAmount(totalAggregationBean.getIpet()));
		totalBean.setRabiesTotal(getFormattedAmount(totalAggregationBean.getRabies()));
		totalBean.setRvPaymentTotal(getFormattedAmount(totalAggregationBean.getRvPaymentTotal()));
		totalBean.setOtherDiscountTotal(getFormattedAmount(totalAggregationBean.getOtherDiscount()));
		totalBean.setRoundingDownTotal(getFormattedAmount(totalAggregationBean.getRoundingDown()));
		totalBean.setPaymentTotal(getFormattedAmount(totalAggregationBean.getPaymentTotal()));
		totalBean.setTaxTotal(getFormattedAmount(totalAggregationBean.getTax()));
		totalBean.setPaymentInPriceTotal(getFormattedAmount(totalAggregationBean.getPaymentInPrice()));
		// Over and short are combined and only the net is printed. A positive net goes in the over
		// column and a negative one goes in the short column as a positive amount. For example,
		// 500 + (-800) = -300 prints as short 300. A net of zero leaves both columns unset.
		BigDecimal sum = totalAggregationBean.getPaymentInOver().add(totalAggregationBean.getPaymentInShort());
		if (sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			totalBean.setPaymentInOverTotal(getFormattedAmount(sum));
		} else if (sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			totalBean.setPaymentInShortTotal(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		totalBean.setCashTotal(getFormattedAmount(totalAggregationBean.getCash()));
		totalBean.setCardTotal(getFormattedAmount(totalAggregationBean.getCard()));
		totalBean.setTransferTotal(getFormattedAmount(totalAggregationBean.getTransfer()));
		totalBean.setOtherPaymentTotal(getFormattedAmount(totalAggregationBean.getOtherPayment()));
		return totalBean;
	}

	private Comparator<MonthlyAccountListReportDetailCurrentDoctorBean> monthlyAccountCurrentDoctorComparator() {
		return (source, target) -> {
			String o1Name = source.getCurrentDoctorName();
			String o2Name = target.getCurrentDoctorName();
			o1Name = o1Name == null ? "" : o1Name;
			o2Name = o2Name == null ? "" : o2Name;

			// An empty or null name compares below every other name, so the result is negated to
			// put it last. For example, "" against "A" is negative and becomes positive, so ""
			// sorts after "A". When both names are empty the comparison is 0, and the ID decides.
			int def = o1Name.compareTo(o2Name);
			if (def != 0) {
				if (o1Name.equals("") || o2Name.equals("")) {
					//名称が空のデータを末尾に並べるため、比較結果を反転する
					def = 0 - def;
				}
				return def;
			}

			// Equal names fall back to the doctor ID, so two doctors with the same name still get
			// a fixed order.
			return source.getCurrentDoctorId().compareTo(target.getCurrentDoctorId());
		};
	}

	/**
	 * 年次勘定書（現担当医別）の印刷プレビュー処理
	 * @throws Exception
	 */
	private void execYearlyCurrentDoctorPrint() throws Exception {
		CommonPrint print = new CommonPrint();
		// If the report template cannot be set, an error is shown and nothing is built or output.
		if (!print.setJasper("YearlyAccountListReportDoctor.jasper")) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
			return;
		}

		// 年次勘定書の印字
		YearlyAccountListReportBean bean = getYearlyReportBean();
		// 年次勘定書_年次勘定書リスト(Detail)_現担当医別部分 印字
		ArrayList<YearlyAccountListReportDetailCurrentDoctorBean> yearlyAccountReportDetailList = getYearlyAccountReportDetailCurrentDoctorList();
		bean.setListCurrentDoctor(yearlyAccountReportDetailList);

		// The whole report is one bean. The detail rows travel inside it as a nested list, so the
		// data source has exactly one element.
		ArrayList<YearlyAccountListReportBean> list = new ArrayList<YearlyAccountListReportBean>();
		list.add(bean);

		HashMap<String, Object> params = new HashMap<>();
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText());
		// The OS parameter is set only on Windows. On other systems the key is absent.
		if (SystemUtils.IS_OS_WINDOWS) {
			params.put("OS", "win");
		}

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		print.setPrintData(params, ds);
		ArrayList<String> pdfList = print.outputPDF();
		print.displayPDFNoDialog(pdfList);
	}

	/**
	 * 現担当医別年次リスト取得
	 * @return 現担当医別年次リスト
	 */
	private ArrayList<YearlyAccountListReportDetailCurrentDoctorBean> getYearlyAccountReportDetailCurrentDoctorList() throws Exception {
		ArrayList<YearlyAccountListReportDetailCurrentDoctorBean> currentDoctorList = new ArrayList<>();

		//現担当医別年次月次リスト作成
		Map<String, List<YearlyAccountListDetailBean>> yearlyAccount =
				mYearlyAccountListBean.getList().stream().collect(Collectors.groupingBy(YearlyAccountListDetailBean::getCurrentDoctorId));
		//現担当医別年次月次リストの内容分、作成
		for (Map.Entry<String, List<YearlyAccountListDetailBean>> entry : yearlyAccount.entrySet()) {
			YearlyAccountListReportDetailCurrentDoctorBean currentDoctor = new YearlyAccountListReportDetailCurrentDoctorBean();
			ArrayList<YearlyAccountListReportDetailBean> yearlyAccountReportDetailList = new ArrayList<>();
			// Each doctor gets a fresh accumulator, so totals never carry over between doctors.
			YearlyAccountListDetailBean totalAggregationBean = new YearlyAccountListDetailBean();

			//年次勘定書リスト作成
			for (YearlyAccountListDetailBean detailBean : entry.getValue()) {
				YearlyAccountListReportDetailBean detail = getYearlyAccountListReportDetailBean(detailBean);
				yearlyAccountReportDetailList.add(detail);
				// The printed row is formatted from the raw bean, and the same raw values are
				// added into this doctor's total.
				this.addYearlyCurrentDoctorTotalValue(totalAggregationBean, detailBean);
			}

			//内容を月ごとに昇順表示するためソートする
			Collections.sort(yearlyAccountReportDetailList, Comparator.comparingInt(bean -> Integer.parseInt(bean.getYearMonth())));

			// 印字を作成
			// 年次勘定書_年次勘定書リスト(Detail)_現担当医別部分 印字
			currentDoctor.setList(yearlyAccountReportDetailList);
			currentDoctor.setCurrentDoctorId(entry.getKey());
			// The name is looked up from the ID. The comparator at the end sorts on this name and
			// sends doctors without a name to the end.
			currentDoctor.setCurrentDoctorName(getStaffNameById(entry.getKey()));
			YearlyAccountListReportDetailCurrentDoctorTotalBean totalBean =
					getYearlyAccountListReportCurrentDoctorTotalBean(totalAggregationBean);
			// The total is wrapped in a one-element list so that it can be set through
			// setTotalList.
			ArrayList<YearlyAccountListReportDetailCurrentDoctorTotalBean> totalList =
					new ArrayList<YearlyAccountListReportDetailCurrentDoctorTotalBean>(
							Arrays.asList(totalBean));
			currentDoctor.setTotalList(totalList);

			//追加
			currentDoctorList.add(currentDoctor);
		}

		//担当医名称の昇順で並び替え
		Collections.sort(currentDoctorList, this.yearlyAccountCurrentDoctorComparator());

		return currentDoctorList;
	}

	//年次勘定書リスト印刷用詳細Beanの作成
	private YearlyAccountListReportDetailBean getYearlyAccountListReportDetailBean(YearlyAccountListDetailBean yearlyAccountListDetailBean) {
		YearlyAccountListReportDetailBean detail = new YearlyAccountListReportDetailBean();
		detail.setYearMonth(yearlyAccountListDetailBean.getYearMonth());
		detail.setMonth(yearlyAccountListDetailBean.getMonth());
		detail.setCount(String.valueOf(yearlyAccountListDetailBean.getCount()));
		detail.setGeneralTreatment(getFormattedAmount(yearlyAccountListDetailBean.getGeneralTreatment()));
		detail.setAnicomInsurance(getFormattedAmount(yearlyAccountListDetailBean.getAnicomInsurance()));
		detail.setGoods(getFormattedAmount(yearlyAccountListDetailBean.getGoods()));
		detail.setIpet(getFormattedAmount(yearlyAccountListDetailBean.getIpet()));
		detail.setRabies(getFormattedAmount(yearlyAccountListDetailBean.getRabies()));
		detail.setRvPayment(getFormattedAmount(yearlyAccountListDetailBean.getRvPayment()));
		detail.setOtherDiscount(getFormattedAmount(yearlyAccountListDetailBean.getOtherDiscount()));
		detail.setRoundingDown(getFormattedAmount(yearlyAccountListDetailBean.getRoundingDown()));
		detail.setPayment(getFormattedAmount(yearlyAccountListDetailBean.getPayment()));
		detail.setTax(getFormattedAmount(yearlyAccountListDetailBean.getTax()));
		detail.setPaymentInPrice(getFormattedAmount(yearlyAccountListDetailBean.getPaymentInPrice()));
		// Same netting as the totals: a positive net goes to over, a negative net goes to short
		// with its sign flipped, and zero sets neither. Both amounts must be non-null here,
		// because add is called without a null check.
		BigDecimal sum = yearlyAccountListDetailBean.getPaymentInOver().add(yearlyAccountListDetailBean.getPaymentInShort());
		if (sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			detail.setPaymentInOver(getFormattedAmount(sum));
		} else if (sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			detail.setPaymentInShort(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		detail.setCash(getFormattedAmount(yearlyAccountListDetailBean.getCash()));
		detail.setCard(getFormattedAmount(yearlyAccountListDetailBean.getCard()));
		detail.setTransfer(getFormattedAmount(yearlyAccountListDetailBean.getTransfer()));
		detail.setOtherPayment(getFormattedAmount(yearlyAccountListDetailBean.getOtherPayment()));
		return detail;
	}

	//年次毎現担当医別月ごとの集計値を追加する
	private void addYearlyCurrentDoctorTotalValue(YearlyAccountListDetailBean totalAggregationBean
			, YearlyAccountListDetailBean yearlyAccountListDetailBean) {
		// 合計行の値を計算
		totalAggregationBean.setCount(totalAggregationBean.getCount() + yearlyAccountListDetailBean.getCount());
		// A null amount in a row is skipped, so it adds nothing to the total. The accumulator's
		// own amounts must already be non-null for add to work.
		if (yearlyAccountListDetailBean.getGeneralTreatment() != null) {
			totalAggregationBean.setGeneralTreatment(totalAggregationBean.getGeneralTreatment().add(yearlyAccountListDetailBean.getGeneralTreatment()));
		}
		if (yearlyAccountListDetailBean.getAnicomInsurance() != null) {
			totalAggregationBean.setAnicomInsurance(totalAggregationBean.getAnicomInsurance().add(yearlyAccountListDetailBean.getAnicomInsurance()));
		}
		if (yearlyAccountListDetailBean.getGoods() != null) {
			totalAggregationBean.setGoods(totalAggregationBean.getGoods().add(yearlyAccountListDetailBean.getGoods()));
		}
		if (yearlyAccountListDetailBean.getIpet() != null) {
			totalAggregationBean.setIpet(totalAggregationBean.getIpet().add(yearlyAccountListDetailBean.getIpet()));
		}
		if (yearlyAccountListDetailBean.getRabies() != null) {
			totalAggregationBean.setRabies(totalAggregationBean.getRabies().add(yearlyAccountListDetailBean.getRabies()));
		}
		if (yearlyAccountListDetailBean.getRvPayment() != null) {
			totalAggregationBean.setRvPayment(totalAggregationBean.getRvPayment().add(yearlyAccountListDetailBean.getRvPayment()));
		}
		if (yearlyAccountListDetailBean.getOtherDiscount() != null) {
			totalAggregationBean.setOtherDiscount(totalAggregationBean.getOtherDiscount().add(yearlyAccountListDetailBean.getOtherDiscount()));
		}
		if (yearlyAccountListDetailBean.getRoundingDown() != null) {
			totalAggregationBean.setRoundingDown(totalAggregationBean.getRoundingDown().add(yearlyAccountListDetailBean.getRoundingDown()));
		}
		if (yearlyAccountListDetailBean.getPayment() != null) {
			totalAggregationBean.setPayment(totalAggregationBean.getPayment().add(yearlyAccountListDetailBean.getPayment()));
		}
		if (yearlyAccountListDetailBean.getTax() != null) {
			totalAggregationBean.setTax(totalAggregationBean.getTax().add(yearlyAccountListDetailBean.getTax()));
		}
		if (yearlyAccountListDetailBean.getPaymentInPrice() != null) {
			totalAggregationBean.setPaymentInPrice(totalAggregationBean.getPaymentInPrice().add(yearlyAccountListDetailBean.getPaymentInPrice()));
		}
		if (yearlyAccountListDetailBean.getPaymentInOver() != null) {
			totalAggregationBean.setPaymentInOver(totalAggregationBean.getPaymentInOver().add(yearlyAccountListDetailBean.getPaymentInOver()));
		}
		if (yearlyAccountListDetailBean.getPaymentInShort() != null) {
			totalAggregationBean.setPaymentInShort(totalAggregationBean.getPaymentInShort().add(yearlyAccountListDetailBean.getPaymentInShort()));
		}
		if (yearlyAccountListDetailBean.getCash() != null) {
			totalAggregationBean.setCash(totalAggregationBean.getCash().add(yearlyAccountListDetailBean.getCash()));
		}
		if (yearlyAccountListDetailBean.getCard() != null) {
			totalAggregationBean.setCard(totalAggregationBean.getCard().add(yearlyAccountListDetailBean.getCard()));
		}
		if (yearlyAccountListDetailBean.getTransfer() != null) {
			totalAggregationBean.setTransfer(totalAggregationBean.getTransfer().add(yearlyAccountListDetailBean.getTransfer()));
		}
		if (yearlyAccountListDetailBean.getOtherPayment() != null) {
			totalAggregationBean.setOtherPayment(totalAggregationBean.getOtherPayment().add(yearlyAccountListDetailBean.getOtherPayment()));
		}
	}

	//年次リスト現担当医別の合計データの出力用Beanを作成する。
	private YearlyAccountListReportDetailCurrentDoctorTotalBean getYearlyAccountListReportCurrentDoctorTotalBean(YearlyAccountListDetailBean totalAggregationBean) {
		YearlyAccountListReportDetailCurrentDoctorTotalBean totalBean = new YearlyAccountListReportDetailCurrentDoctorTotalBean();

		// 集計
		totalBean.setCountTotal(String.valueOf(totalAggregationBean.getCount()));
		totalBean.setGeneralTreatmentTotal(getFormattedAmount(totalAggregationBean.getGeneralTreatment()));
		totalBean.setAnicomInsuranceTotal(getFormattedAmount(totalAggregationBean.getAnicomInsurance()));
		totalBean.setGoodsTotal(getFormattedAmount(totalAggregationBean.getGoods()));
		totalBean.setIpetTotal(getFormattedAmount(totalAggregationBean.getIpet()));
		totalBean.setRabiesTotal(getFormattedAmount(totalAggregationBean.getRabies()));
		totalBean.setRvPaymentTotal(getFormattedAmount(totalAggregationBean.getRvPayment()));
		totalBean.setOtherDiscountTotal(getFormattedAmount(totalAggregationBean.getOtherDiscount()));
		totalBean.setRoundingDownTotal(getFormattedAmount(totalAggregationBean.getRoundingDown()));
		totalBean.setPaymentTotal(getFormattedAmount(totalAggregationBean.getPayment()));
		totalBean.setTaxTotal(getFormattedAmount(totalAggregationBean.getTax()));
		totalBean.setPaymentInPriceTotal(getFormattedAmount(totalAggregationBean.getPaymentInPrice()));
		// Same netting on the per-doctor totals. The accumulator's over and short must be
		// non-null, because add is called without a check.
		BigDecimal sum = totalAggregationBean.getPaymentInOver().add(totalAggregationBean.getPaymentInShort());
		if (sum.compareTo(BigDecimal.valueOf(0)) > 0) {
			totalBean.setPaymentInOverTotal(getFormattedAmount(sum));
		} else if (sum.compareTo(BigDecimal.valueOf(0)) < 0) {
			totalBean.setPaymentInShortTotal(getFormattedAmount(sum.multiply(BigDecimal.valueOf(-1))));
		}
		totalBean.setCashTotal(getFormattedAmount(totalAggregationBean.getCash()));
		totalBean.setCardTotal(getFormattedAmount(totalAggregationBean.getCard()));
		totalBean.setTransferTotal(getFormattedAmount(totalAggregationBean.getTransfer()));
		totalBean.setOtherPaymentTotal(getFormattedAmount(totalAggregationBean.getOtherPayment()));
		return totalBean;
	}

	private Comparator<YearlyAccountListReportDetailCurrentDoctorBean> yearlyAccountCurrentDoctorComparator() {
		return (source, target) -> {
			String o1Name = source.getCurrentDoctorName();
			String o2Name = target.getCurrentDoctorName();
			o1Name = o1Name == null ? "" : o1Name;
			o2Name = o2Name == null ? "" : o2Name;

			// An empty or null name compares below every other name, so the result is negated to
			// put it last. When both names are empty the comparison is 0, and the ID decides.
			int def = o1Name.compareTo(o2Name);
			if (def != 0) {
				if (o1Name.equals("") || o2Name.equals("")) {
					//名称が空のデータを末尾に並べるため、比較結果を反転する
					def = 0 - def;
				}
				return def;
			}

			// Equal names fall back to the doctor ID, so the order of doctors with the same name
			// is fixed.
			return source.getCurrentDoctorId().compareTo(target.getCurrentDoctorId());
		};
	}

	/**
	 * Shows an alert on a new stage for the given message ID, and closes that stage when its
	 * button is pressed.
	 */
	private void showErrorDialog(String messageId) {
		Stage dialogStage = new Stage();

		// ボタン処理を定義
		EventHandler<ActionEvent> action = null;
		// The only button action closes this dialog's own stage.
		action = new EventHandler<ActionEvent>(){

			@Override
			public void handle(ActionEvent event) {
				// 閉じるボタンの処理
				dialogStage.close();
			}
		};

		// ダイアログ表示
		DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action);
	}

	public void onClickListDisplayButton(ActionEvent event) throws Exception {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mListDisplayButton));

		// A missing hit counter or a count of "0" shows a dialog instead of the list.
		if (mHitsNumber != null && !mHitsNumber.getText().equals("0")) {
			// ログインユーザ情報より、帳票項目の設定に必要な情報を取得
			// 帳票項目設定
			// shiftDisplayBeanを日次勘定書Beanとして設定
			DailyAccountBean dailyAccountBean = KikiApplication.LoginUser.getShiftDisplayBean().getDailyAccountBean();

			// 経費リスト行内容
			//	経費リスト行内容設定
			//	合計値areaクリア
			dailyAccountBean.setExpPriceTotal(null);
			// 経費情報を設定
			setDailyAccountExp(dailyAccountBean);

			// 各種集計項目設定
			// クリア
			dailyAccountBean.setSummaryTodayBalance(null);
			dailyAccountBean.setSummaryTodayBalance(null);
			// 本日残高＝前日残高+現金合計-経費合計-RV支払合計
			dailyAccountBean.setSummaryTodayBalance(calcAdd(dailyAccountBean.getSummaryInitialBalance(), dailyAccountBean.getSummaryCashTotal()));
			// Each step reads back the balance stored by the previous step. For example, 10000 +
			// 5000 - 2000 - 1000 = 12000.
			dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(), dailyAccountBean.getSummaryExpPriceTotal()));
			dailyAccountBean.setSummaryTodayBalance(calcSubtract(dailyAccountBean.getSummaryTodayBalance(), dailyAccountBean.getSummaryRvPaymentTotalTotal()));
			// 現担当医ソートフラグを解除して一覧を並び替え
			mCurrentDoctorSortFlag = false;

			// This controller is the comparator here. The sort runs only after the current-doctor
			// sort flag above has been cleared.
			Collections.sort(dailyAccountBean.getDailyAccountListBeanList(), this);
			// shiftDisplayBeanに設定した情報を格納
			KikiApplication.LoginUser.getShiftDisplayBean().setDailyAccountBean(dailyAccountBean);

			DailyAccountListView dailyAccountListView = new DailyAccountListView();
			dailyAccountListView.showDailyAccountList();

			// The END audit entry is written only when the list is shown, not when the dialog path
			// is taken.
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mListDisplayButton));
		} else {
			showDialog();
		}
	}

	/**
	 * 年次勘定書の印刷プレビュー処理
	 * @throws Exception
	 */
	private void execYearlyPrint() throws Exception {
		CommonPrint print = new CommonPrint();
		// If the report template cannot be set, an error is shown and nothing is built or output.
		if (!print.setJasper("YearlyAccountListReport.jasper")) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
			return;
		}

		// 年次勘定書の印字
		YearlyAccountListReportBean bean = getYearlyReportBean();
		// 年次勘定書_年次勘定書リスト(Detail)部分印字
		ArrayList<YearlyAccountListReportDetailBean> yearlyAccountReportDetailList = getYearlyAccountReportDetailList();
		bean.setList(yearlyAccountReportDetailList);

		// The report is a single bean wrapped in a list, with the detail rows nested inside it.
		ArrayList<YearlyAccountListReportBean> list = new ArrayList<YearlyAccountListReportBean>();
		list.add(bean);

		HashMap<String, Object> params = new HashMap<>();
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		params.put("ACCRUAL_DATE_LABEL", mAccrualDateLabel.getText());
		// The OS parameter is set only on Windows. On other systems the key is absent.
		if (SystemUtils.IS_OS_WINDOWS) {
			params.put("OS", "win");
		}

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		print.setPrintData(params, ds);
		ArrayList<String> pdfList = print.outputPDF();
		print.displayPDFNoDialog(pdfList);
	}
}
