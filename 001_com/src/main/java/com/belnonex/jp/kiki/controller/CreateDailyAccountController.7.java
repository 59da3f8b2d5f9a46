package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountBean;
import com.belnonex.jp.kiki.bean.MonthlyAccountListBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.Initializable;

/**
 * <p>日次計画画面のコントローラクラスです。</p>
 * <p>
 * 日次集計処理、帳票作成及び処理、画面表示処理を行います。
 * </p>
 */
public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {

	/** 選択画面から取得したヒット件数(一時的) */
	private int mHitsNumberTemp = 0;
	/** 選択画面から取得した当日売上合計(一時的) */
	private BigDecimal mTodaySalesTemp = new BigDecimal(0);
	/** 選択画面から取得した未入金合計(一時的) */
	private BigDecimal mDepositTotalTemp = new BigDecimal(0);
	/** 日次CSVの日時形式整形用フォーマットです。 */
	private DateFormat mCsvDateFormat = new SimpleDateFormat(
			KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());


	/**
	 * ダウンロードデータの見出しを作成します。
	 * @return 見出しの配列
	 */
	private String[] createDownloadHeaderData() {
		// This order must stay in step with the values built in createDownloadData(), since each
		// header labels the value at the same index.
		return new String[] {
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_AccralDate"),				// 「計上日」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_TreatmentTime"),		// 「診療時間」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_ReceiptNo"),					// 「レセプト番号」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_KarteNo"),						// 「カルテ番号」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentDay"),					// 「入金日」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_KeeperName"),					// 「飼主氏名」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_AnimalName"),					// 「動物名」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_DiagnosisName"),				// 「診断名」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_GeneralTreatment"),		// 「一般診療」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Goods"),							// 「商品」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Rabies"),						// 「狂犬病」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_AnicomInsurance"),		// 「アニコム保険」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Ipet"),								// 「アイペット」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_NotDepositReversal"),					// 「未入金(返金)」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Deposit"),				// 「入金」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_DepositReversal"),						// 「入金(返金)」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_NotDeposit"),				// 「未入金」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentTotal"),				// 「合計」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Tax"),								// 「消費税」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentInPrice"),				// 「入金金額」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_OverAndShort"),			// 「過入・不足」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RoundingDown"),				// 「端数」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Cash"),				// 「現金」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Card"),				// 「カード」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_Transfer"),			// 「振込」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_PaymentMethodNameOther"),	// 「その他区分名」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_OtherPayment"),		// 「その他入金」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_OtherDiscount"),		// 「その他値引」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RvPaymentFirst"),			// 「RV 1回目」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RvPaymentSecond"),					// 「RV 2回目」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_RvPaymentTotal"),					// 「RV 合計」
				KikiApplication.Message.getMessage("CSVHeader_DailyAccountList_CurrentDoctor")						// 「主担当医」
		};
	}

	/**
	 * ダウンロードデータを作成します。
	 * @param dailyAccountListBean 日報情報
	 * @return 1行分のデータ配列
	 * @throws Exception
	 */
	private String[] createDownloadData(DailyAccountListBean dailyAccountListBean) throws Exception {
		// Column order must match createDownloadHeaderData() exactly, because the CSV pairs each
		// value with the header at the same index. A null accrual date or payment day is written
		// as an empty cell.
		String[] dailyAccountListArray = {
				(dailyAccountListBean.getAccrualDate() == null ? "" : mCsvDateFormat.format(dailyAccountListBean.getAccrualDate())),
				dailyAccountListBean.getTreatmentTime(),
				dailyAccountListBean.getReceiptNo(),
				dailyAccountListBean.getKarteNo(),
				(dailyAccountListBean.getPaymentDay() == null ? "" : mCsvDateFormat.format(dailyAccountListBean.getPaymentDay())),
				dailyAccountListBean.getKeeperName(),
				dailyAccountListBean.getAnimalName(),
				dailyAccountListBean.getDiagnosisName(),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getGeneralTreatment()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getGoods()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRabies()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getAnicomInsurance()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getIpet()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getNotDepositReversal()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getDeposit()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getDepositReversal()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getNotDeposit()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getPaymentTotal()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getTax()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getPaymentInPrice()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getOverAndShort()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRoundingDown()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getCash()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getCard()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getTransfer()),
				dailyAccountListBean.getPaymentMethodNameOther(),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getOtherPayment()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getOtherDiscount()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRvPaymentFirst()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRvPaymentSecond()),
				CommonUtil.convertDecimalToStringForCsv(dailyAccountListBean.getRvPaymentTotal()),
				getStaffNameById(dailyAccountListBean.getCurrentDoctorId())
		};
		return dailyAccountListArray;
	}

	/**
	 * 職員マスタ情報一覧を取得し、職員IDをキーとしたMapにセットします。
	 * @param staffId 職員ID
	 * @return 職員氏名
	 */
	private String getStaffNameById(String staffId) throws Exception {
		// The staff map is filled only on the first lookup, while it is still empty. It then
		// serves every later row, so names of staff returned by getStaffAllIncDeactDel() still
		// resolve on older records. If that list comes back empty, the load is repeated on each
		// call.
		if(mStaffNameMap.size() <= 0) {
			ArrayList<StaffBean> staffBeanArray = null;
			staffBeanArray =  StaffModel.getStaffAllIncDeactDel();
			for(StaffBean staffBean: staffBeanArray){
				mStaffNameMap.put(staffBean.getId(), staffBean.getName());
			}
		}
		// An id with no entry in the map yields an empty name, never null, so the CSV cell stays
		// blank.
		return mStaffNameMap.get(staffId) == null ? "" : mStaffNameMap.get(staffId);
	}

	/*
	 * [期間指定]ボタン、[日付]選択時、イベント処理です。
	 */
	public void onClickDateSelectYearButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(mTitle, mDateSelectYear));

		// Validation only collects messages. Any message stops the search here, and no background
		// task is started.
		validateAccrualDateYear();
		if(getErrorMsg().size() > 0){
			// エラーメッセージの表示
			alertDialog("mainStage", "●" + CommonUtil.implode(("\n●"), getErrorMsg()));

		} else {
			// The pane stays disabled while the task runs. Both succeeded() and failed() re-enable
			// it and remove the progress indicator, so a new exit path must do the same.
			showProgress(mTopPane);
			mScrollPane.setDisable(true);

			// call() runs on the worker thread and must not touch controls. succeeded() and
			// failed() run on the JavaFX application thread, which is why all label updates sit
			// there.
			Task<Boolean> task = new Task<Boolean>() {
				@Override
				protected Boolean call() throws Exception {
					getMedicalSalesYearTotal();
					return true;
				}

				/**
				 * 当処理終了後のメイン処理スレッドでの処理を記述する
				 */
				@Override
				protected void succeeded() {
					String wLog = ""; // 操作ログ用

					// A zero hit count only adds the dialog. The labels below are still refreshed,
					// so stale figures from an earlier search are replaced with zeros.
					if(mHitsNumberTemp == 0){
						showDialog();
					}

					// 選択画面から取得したヒット件数を表示
					String wHitNumberFormat = KikiApplication.Message.getMessage("Common_CommaFormat"); // ３桁区切り
					mHitsNumber.setText(String.format(wHitNumberFormat, mHitsNumberTemp));
					// 選択画面から取得した当日売上合計を表示
					mTodaySales.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
							+ mDecimalFormat.format(mTodaySalesTemp)); // ３桁区切り

					// 選択画面から取得した未入金合計を表示
					String wStyle = "";
					// The sign is shown by colour alone. A negative total is turned positive
					// before display, so -1500 appears in red as the formatted 1500. After this
					// step the field holds the absolute value and its sign is lost.
					if(mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) > 0) {
						wStyle = "-fx-text-fill: #0000FF"; // プラスの場合は青字
					} else if(mDepositTotalTemp.compareTo(BigDecimal.valueOf(0)) < 0) {
						wStyle = "-fx-text-fill: #FF0000"; // マイナスの場合は赤字
						mDepositTotalTemp = mDepositTotalTemp.multiply(BigDecimal.valueOf(-1)); // 絶対値に変換
					} else {
						wStyle = "-fx-text-fill: #000000"; // ゼロの場合は黒字
					}
					mUnPaidTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
							+ mDecimalFormat.format(mDepositTotalTemp)); // ３桁区切り
					mUnPaidTotal.setStyle(wStyle);

					// ボタン初期化(帳票、CSV、印刷)
					setButtonControll();

					mScrollPane.setDisable(false);
					removeProgress(mTopPane);

					super.succeeded();

					// 操作ログ
					wLog = KikiApplication.Message.formatMessage("Log_Info_CreateDailyAccount_DateSelectYear"
							, mStartAccrualDateYear.getText() // 開始日
							, mEndAccrualDateYear.getText() // 終了日
							, mHitsNumber.getText() // ヒット件数
							, mTodaySales.getText() // 当日売上合計
							, mUnPaidTotal.getText() // 未入金合計
							);
					// The log takes the label texts, so it records the formatted, unsigned amounts
					// exactly as displayed.
					LogUtil.getInstance().AppLog.info(wLog);
				}

				/**
				 * 処理失敗時、表示
				 */
				@Override
				protected void failed() {

					// エラーログ
					LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailSelectMedicalList"),
						this.getException().getMessage(), this.getException());

					// エラーアラート
					alertDialog(getStageName(),
					KikiApplication.Message.getMessage("Error_FailGetMedicalData"));

					mScrollPane.setDisable(false);
					removeProgress(mTopPane);
					super.failed();
				}
			};
			// Each click starts its own thread. The error messages are cleared right after the
			// start, without waiting for the task to finish.
			new Thread(task).start();
		}
		// メッセージの初期化
		mErrorMsg.clear();
		LogUtil.getInstance().AuditLog.info(
				"[END]",
				LogUtil.getActionName(mTitle, mDateSelectYear));
	}

	/**
	 * 指定された月の日報一覧を取得し、月次データを生成します。
	 */
	private void getMedicalSalesMonthlyTotal() throws Exception{
		Date startDate = mDateFormatMonth.parse(mAccrualDateMonthly.getText());

		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// The month start is captured before the calendar is moved to the month end, so the two
		// dates stay distinct.
		mSearchDateMonthly = cal.getTime();

		// This moves to the month's real last day, for example the 29th for February 2024 and the
		// 28th for February 2023. The time of day from the parsed start is kept.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

		Date endDate = cal.getTime();

		ArrayList<DailyAccountListBean> dailyAccountList = getDailyAccountList(
				mDateFormat.format(startDate), mDateFormat.format(endDate));

		// 月次データ生成
		createMonthlyData(dailyAccountList);
	}

	/**
	 *  月次データ生成処理
	 * @param dailyAccountList 日報情報
	 * @throws ParseException 解析エラーが発生した場合の例外
	 */
	private void createMonthlyData(ArrayList<DailyAccountListBean> dailyAccountList) throws ParseException {

		// A fresh bean is needed per run, because setMonthlyDetailData() adds into its totals.
		mMonthlyAccountBean = new MonthlyAccountBean();

		ArrayList<MonthlyAccountListBean> wList = new ArrayList<MonthlyAccountListBean>();
		// The map is keyed by formatted date followed by doctor id, so there is one row per day
		// and doctor. TreeMap orders the rows by that string, so doctor ids compare as text, with
		// "10" before "2".
		Map<String, MonthlyAccountListBean> monthlyMap = new TreeMap<>();

		for(DailyAccountListBean dailyBean: dailyAccountList) {
			Date targetDate = null; // 計上日/入金日
			/*
			 * 計上日による日付計算処理
			 */
			if(dailyBean.getKind() == 0){
				// 種別が0の場合は、計上日を日付とする
				targetDate = dailyBean.getAccrualDate();

				// Records with this treatment time kind are counted on the following day. On the
				// month's last day, this yields a row dated in the next month.
				if(dailyBean.getTreatmentTimeKind() == 11990001) { // 診療時間区分が11990001の場合
					targetDate = CommonUtil.addDays(targetDate, 1); // 翌日に繰り上げ
				}
			} else {
				// それ以外の場合は、入金日を日付とする
				targetDate = dailyBean.getPaymentDay();
			}
			// When the setting is 1, the payment day overrides both branches above, including the
			// next-day shift.
			if(mAccountSettingBean.getAccrualDate() == 1){ // 計上日設定が1の場合は入金日を日付とする
				targetDate = dailyBean.getPaymentDay();
			}

			String id = dailyBean.getCurrentDoctorId();
			// A null id and "0" fall into the same blank-doctor row for that day.
			if(id == null || id.equals("0")){
				// 主担当医がnullまたは0の場合はブランクを登録
				id = "";
			}
			String key = mDateFormat.format(targetDate) + id;

			MonthlyAccountListBean wBean = monthlyMap.get(key);
			if (wBean == null) {
				wBean = new MonthlyAccountListBean();
				monthlyMap.put(key, wBean);
			}

			Calendar cal = Calendar.getInstance();
			cal.setTime(targetDate);

			setMonthlyDetailData(dailyBean, wBean, cal);
		}

		for (Map.Entry<String, MonthlyAccountListBean> entry : monthlyMap.entrySet()) {
			wList.add(entry.getValue());
		}

		mMonthlyAccountBean.setMonthlyAccountListBeanList(wList);
		mMonthlyAccountBean.setAccrualDate(mSearchDateMonthly);

	}

	/**
	 * 月次明細データ作成
	 * @param dailyBean 日報情報
	 * @param wBean 月報情報
	 * @param cal カレンダ
	 */
	private void setMonthlyDetailData(DailyAccountListBean dailyBean, MonthlyAccountListBean wBean,
			Calendar cal) {

		// Only the first record of a key sets the row date. All records sharing a key share the
		// formatted date anyway.
		if(wBean.getAccrualDate() == null){
			wBean.setAccrualDate(cal.getTime());
		}

		// From here on, a null amount is skipped. Each non-null amount is added both to the row
		// and to the monthly total, so the monthly total always equals the sum of its rows for
		// that field.
		if(dailyBean.getAnicomInsurance() != null) {
			wBean.setAnicomInsurance(wBean.getAnicomInsurance().add(dailyBean.getAnicomInsurance()));
			mMonthlyAccountBean.setAnicomInsuranceTotal(mMonthlyAccountBean.getAnicomInsuranceTotal().add(dailyBean.getAnicomInsurance()));
		}

		if(dailyBean.getCard() != null) {
			wBean.setCard(wBean.getCard().add(dailyBean.getCard()));
			mMonthlyAccountBean.setCardTotal(mMonthlyAccountBean.getCardTotal().add(dailyBean.getCard()));
		}


		if(dailyBean.getCash() != null) {
			wBean.setCash(wBean.getCash().add(dailyBean.getCash()));
			mMonthlyAccountBean.setCashTotal(mMonthlyAccountBean.getCashTotal().add(dailyBean.getCash()));
		}

		if(dailyBean.getTransfer() != null) {
			wBean.setTransfer(wBean.getTransfer().add(dailyBean.getTransfer()));
			mMonthlyAccountBean.setTransferTotal(mMonthlyAccountBean.getTransferTotal().add(dailyBean.getTransfer()));
		}

		if(dailyBean.getOtherPayment() != null) {
			wBean.setOtherPayment(wBean.getOtherPayment().add(dailyBean.getOtherPayment()));
			mMonthlyAccountBean.setOtherPaymentTotal(mMonthlyAccountBean.getOtherPaymentTotal().add(dailyBean.getOtherPayment()));
		}

		// レセプト種別が0または3の場合に件数を1カウントする。
		if(dailyBean.getReceiptType() == 0 || dailyBean.getReceiptType() == 3) {
			// Only receipt types 0 and 3 raise the counts. Other types still add their amounts
			// without adding to the count.
			wBean.setCount(wBean.getCount() + 1);
			mMonthlyAccountBean.setTreatmentNumber(mMonthlyAccountBean.getTreatmentNumber() + 1);
		}

		if(dailyBean.getGeneralTreatment() != null) {
			wBean.setGeneralTreatment(wBean.getGeneralTreatment().add(dailyBean.getGeneralTreatment()));
			mMonthlyAccountBean.setGeneralTreatmentTotal(mMonthlyAccountBean.getGeneralTreatmentTotal().add(dailyBean.getGeneralTreatment()));
		}

		if(dailyBean.getGoods() != null) {
			wBean.setGoods(wBean.getGoods().add(dailyBean.getGoods()));
			mMonthlyAccountBean.setGoodsTotal(mMonthlyAccountBean.getGoodsTotal().add(dailyBean.getGoods()));
		}


		if(dailyBean.getIpet() != null) {
			wBean.setIpet(wBean.getIpet().add(dailyBean.getIpet()));
			mMonthlyAccountBean.setIpetTotal(mMonthlyAccountBean.getIpetTotal().add(dailyBean.getIpet()));
		}

		if(dailyBean.getOtherDiscount() != null) {
			wBean.setOtherDiscount(wBean.getOtherDiscount().add(dailyBean.getOtherDiscount()));
			mMonthlyAccountBean.setOtherDiscountTotal(mMonthlyAccountBean.getOtherDiscountTotal().add(dailyBean.getOtherDiscount()));
		}

		if(dailyBean.getPaymentTotal() != null) {
			wBean.setPaymentTotal(wBean.getPaymentTotal().add(dailyBean.getPaymentTotal()));
			mMonthlyAccountBean.setPaymentTotal(mMonthlyAccountBean.getPaymentTotal().add(dailyBean.getPaymentTotal()));
		}

		if(dailyBean.getPaymentInPrice() != null) {
			wBean.setPaymentInPrice(wBean.getPaymentInPrice().add(dailyBean.getPaymentInPrice()));
			mMonthlyAccountBean.setPaymentInPriceTotal(mMonthlyAccountBean.getPaymentInPriceTotal().add(dailyBean.getPaymentInPrice()));
		}

		// 過入金
		if(dailyBean.getDeposit() != null) {
			// Over-payment combines deposit and not-deposit reversal. For example, a deposit of
			// 500 and a reversal of 200 give 700.
			wBean.setPaymentInOver(wBean.getPaymentInOver().add(dailyBean.getDeposit()));
			mMonthlyAccountBean.setPaymentInOverTotal(mMonthlyAccountBean.getPaymentInOverTotal().add(dailyBean.getDeposit()));
		}
		if(dailyBean.getNotDepositReversal() != null) {
			wBean.setPaymentInOver(wBean.getPaymentInOver().add(dailyBean.getNotDepositReversal()));
			mMonthlyAccountBean.setPaymentInOverTotal(mMonthlyAccountBean.getPaymentInOverTotal().add(dailyBean.getNotDepositReversal()));
		}

		// 未入金
		if(dailyBean.getNotDeposit() != null) {
			// Short-payment combines not-deposit and deposit reversal, mirroring the over-payment
			// pair above.
			wBean.setPaymentInShort(wBean.getPaymentInShort().add(dailyBean.getNotDeposit()));
			mMonthlyAccountBean.setPaymentInShortTotal(mMonthlyAccountBean.getPaymentInShortTotal().add(dailyBean.getNotDeposit()));
		}
		if(dailyBean.getDepositReversal() != null) {
			wBean.setPaymentInShort(wBean.getPaymentInShort().add(dailyBean.getDepositReversal()));
			mMonthlyAccountBean.setPaymentInShortTotal(mMonthlyAccountBean.getPaymentInShortTotal().add(dailyBean.getDepositReversal()));
		}

		if(dailyBean.getRabies() != null) {
			wBean.setRabies(wBean.getRabies().add(dailyBean.getRabies()));
			mMonthlyAccountBean.setRabiesTotal(mMonthlyAccountBean.getRabiesTotal().add(dailyBean.getRabies()));
		}

		if(dailyBean.getRoundingDown() != null) {
			wBean.setRoundingDown(wBean.getRoundingDown().add(dailyBean.getRoundingDown()));
			mMonthlyAccountBean.setRoundingDownTotal(mMonthlyAccountBean.getRoundingDownTotal().add(dailyBean.getRoundingDown()));
		}

		if(dailyBean.getRvPaymentTotal() != null) {
			wBean.setRvPaymentTotal(wBean.getRvPaymentTotal().add(dailyBean.getRvPaymentTotal()));
			mMonthlyAccountBean.setRvPaymentTotal(mMonthlyAccountBean.getRvPaymentTotal().add(dailyBean.getRvPaymentTotal()));
		}

		if(dailyBean.getTax() != null) {
			wBean.setTax(wBean.getTax().add(dailyBean.getTax()));
			mMonthlyAccountBean.setTaxTotal(mMonthlyAccountBean.getTaxTotal().add(dailyBean.getTax()));
		}

		String id = dailyBean.getCurrentDoctorId();
		if(id == null || id.equals("0")){
			// 主担当医がnullまたは0の場合はブランクを登録
			id = "";
		}
		// The id is rewritten on every record, but all records of one key carry the same
		// normalized id.
		wBean.setCurrentDoctorId(id);

	}

	/**
	 * 指定された開始日から終了日までの日報一覧を取得し、年次データを生成します。
	 */
	private void getMedicalSalesYearTotal() throws Exception{
		// The year range passes the raw field texts on as given. The monthly path, by contrast,
		// re-formats parsed dates.
		ArrayList<DailyAccountListBean> dailyAccountList = getDailyAccountList(mStartAccrualDateYear.getText(), mEndAccrualDateYear.getText());

		// 年次データ生成
		createYearlyData(dailyAccountList);
	}

}
