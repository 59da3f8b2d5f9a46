package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;

/**
 * Controller for the reception list screen. Filter selections and the selected date are kept on
 * KikiApplication.LoginUser rather than in this controller, and every user action stops auto
 * update while it changes state. mSelectDate starts at the system time, and mKarteNoPrefixMap
 * stays null until the first updateReceptList.
 */
public class ReceptListController extends KikiBaseController implements Initializable {

	// *********************************************************************************
	// 画面パーツ
	// *********************************************************************************
	/** 出力日付フォーマット */
	private static final String DISPLAY_DATE_FORMAT = KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format");

	/** 選択日 */
	private Calendar mSelectDate = Calendar.getInstance();

	/** 選択日ラベル */
	@FXML private Label mSelectDateLabel;

	/** 今日ボタン */
	@FXML private EnterKeyEnableButton mTodayButton = new EnterKeyEnableButton();

	/** カレンダー */
	private PopUpCalendar mCalendar;

	/** 受付件数ラベル */
	@FXML private Label mReceptNumLabel;

	// *********************************************************************************
	// フィルタエリア
	// *********************************************************************************
	/** フィルタ項目「メール予約」 */
	@FXML private EnterKeyEnableCheckBox mReserved;

	/** フィルタ項目「受付」 */
	@FXML private EnterKeyEnableCheckBox mRecepted;

	/** フィルタ項目「診療中」 */
	@FXML private EnterKeyEnableCheckBox mExaminating;

	/** フィルタ項目「検査中」 */
	@FXML private EnterKeyEnableCheckBox mInspection;

	/** フィルタ項目「査薬中」 */
	@FXML private EnterKeyEnableCheckBox mDispensing;

	/** フィルタ項目「整復中」 */
	@FXML private EnterKeyEnableCheckBox mTrimming;

	/** フィルタ項目「精算待ち」 */
	@FXML private EnterKeyEnableCheckBox mWaitPayment;

	/** フィルタ項目「明細作成」 */
	@FXML private EnterKeyEnableCheckBox mDetailMaking;

	/** フィルタ項目「会計中」 */
	@FXML private EnterKeyEnableCheckBox mPaying;

	/** フィルタ項目「精算済み」 */
	@FXML private EnterKeyEnableCheckBox mPayed;

	/** フィルタ項目「入院動物あり」 */
	@FXML private EnterKeyEnableCheckBox mHospitalizationAnimal;

	/** フィルタ項目「入院動物なし」 */
	@FXML private EnterKeyEnableCheckBox mHospitalizationAnimalNone;

	// *********************************************************************************
	// 一覧エリア
	// *********************************************************************************
	/** 受付一覧 */
	@FXML protected TableView<ReceptListTableViewData> mReceptList;

	// *********************************************************************************
	// 一覧エリア カラム
	// *********************************************************************************
	/** 一覧項目「カルテ番号」 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mKarteNoColumn;

	/** 一覧項目「飼い主名」 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mKeeperNameColumn;

	/** 一覧項目「動物名」 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mAnimalNameColumn;

	/** 一覧項目「担当医」 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mCurrentDoctorColumn;

	/** 一覧項目「メール」 */
	@FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mMailColumn;

	// *********************************************************************************
	// データ
	// *********************************************************************************
	/** 受付一覧データ */
	private ArrayList<ReceptListBean> mReceptListBean = new ArrayList<ReceptListBean>();

	/** カルテ接頭辞のマップ */
	protected Map<String,String> mKarteNoPrefixMap = null;

	/** プッシュ通知フラグ */
	private int mPushNotificationFlag = 0;

	/**
	 * 前日ボタン押下処理
	 *
	 * @param event イベント
	 */
	public void prevDateClick(ActionEvent event) {
		// START logs the calendar value before the change and END logs it after, so the pair
		// records the old and new date.
		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(mTitle,
						KikiApplication.Message.getMessage("Log_PrevDay")),
				mCalendar.getValue().toString());

		// Auto update is stopped before the date changes and restarted in finally, so it resumes
		// even if a step throws.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// 1日前を取得
			mSelectDate.add(Calendar.DATE, -1);
			// The yyyy-MM-dd string stored here is what getReceptList and the count query read.
			// The label uses the locale display format instead.
			KikiApplication.LoginUser.setReceptDate(new SimpleDateFormat(
					"yyyy-MM-dd").format(mSelectDate.getTime()));

			// 画面項目の日付を変更
			mSelectDateLabel.setText(new SimpleDateFormat(
					DISPLAY_DATE_FORMAT,KikiApplication.Message.getLocale()).format(mSelectDate.getTime()));

			// カレンダーの値を変更
			mCalendar.setValue(mSelectDate.getTime());

		} finally {
			// 自動更新開始
			startAutoUpdate();
			// Both the START and END entries call mCalendar.getValue(), so the calendar must hold
			// a value.
			LogUtil.getInstance().AuditLog.info(
					"[END]",
					LogUtil.getActionName(mTitle,
							KikiApplication.Message.getMessage("Log_PrevDay")),
					mCalendar.getValue().toString());
		}
	}

	/**
	 * 今日ボタン押下処理
	 *
	 * @param event イベント
	 */
	public void todayButtonClick(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mTodayButton),
				mCalendar.getValue().toString());

		// The date is taken from HospitalBusinessHour rather than the system clock.
		try {
			// 自動更新停止
			stopAutoUpdate();

			// 今日の日付を取得
			mSelectDate.setTime(HospitalBusinessHour.getToday());
			// Same stored format as the day buttons, for example 2024-03-01.
			KikiApplication.LoginUser.setReceptDate(new SimpleDateFormat(
					"yyyy-MM-dd").format(mSelectDate.getTime()));

			// 画面項目の日付を変更
			mSelectDateLabel.setText(new SimpleDateFormat(
					DISPLAY_DATE_FORMAT,KikiApplication.Message.getLocale()).format(mSelectDate.getTime()));

			// カレンダーの値を変更
			mCalendar.setValue(mSelectDate.getTime());

		} finally {
			// 自動更新開始
			startAutoUpdate();
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mTodayButton),
					mCalendar.getValue().toString());
		}
	}

	/**
	 * 翌日ボタン押下処理
	 *
	 * @param event イベント
	 */
	public void nextDateClick(ActionEvent event) {
		// Calendar.add rolls over month and year boundaries. For example, 12-31 plus one day
		// becomes 01-01 of the next year, and prevDateClick turns 03-01 into the last day of
		// February.
		LogUtil.getInstance().AuditLog.info(
				"[START]",
				LogUtil.getActionName(mTitle,
						KikiApplication.Message.getMessage("Log_NextDay")),
				mCalendar.getValue().toString());

		try {
			// 自動更新停止
			stopAutoUpdate();

			// 1日後を取得
			mSelectDate.add(Calendar.DATE, 1);
			KikiApplication.LoginUser.setReceptDate(new SimpleDateFormat(
					"yyyy-MM-dd").format(mSelectDate.getTime()));

			// 画面項目の日付を変更
			mSelectDateLabel.setText(new SimpleDateFormat(
					DISPLAY_DATE_FORMAT,KikiApplication.Message.getLocale()).format(mSelectDate.getTime()));

			// カレンダーの値を変更
			mCalendar.setValue(mSelectDate.getTime());

		} finally {
			// 自動更新開始
			startAutoUpdate();
			LogUtil.getInstance().AuditLog.info(
					"[END]",
					LogUtil.getActionName(mTitle,
							KikiApplication.Message.getMessage("Log_NextDay")),
					mCalendar.getValue().toString());
		}
	}

	/**
	 * 「メール予約」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickReservedCheck(ActionEvent event) {
		// Only the START entry logs the checkbox value.
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mReserved),
				mReserved.selectedProperty().getValue().toString());

		try {
			// 自動更新停止
			stopAutoUpdate();

			// The filter state is kept on LoginUser and read by getReceptList, so it must be set
			// before updateReceptList runs.
			KikiApplication.LoginUser.setReserved(mReserved.selectedProperty()
					.get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();

		} finally {
			// 自動更新開始
			startAutoUpdate();
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mReserved));
		}
	}

	/**
	 * 「受付」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickReceptedCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mRecepted),
				mRecepted.selectedProperty().getValue().toString());

		try {
			// 自動更新停止
			stopAutoUpdate();

			KikiApplication.LoginUser.setRecepted(mRecepted
					.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mRecepted));
		}
	}

	/**
	 * 「診療中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickExaminatingCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mExaminating),
				mExaminating.selectedProperty().getValue().toString());


		// 自動更新停止
		stopAutoUpdate();

		// The stored flag follows the checkbox's new state, which is read from selectedProperty
		// after the click.
		KikiApplication.LoginUser.setExaminating(mExaminating
				.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mExaminating));
	}
	/**
	 * 「検査中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickInspectionCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mInspection),
				mInspection.selectedProperty().getValue().toString());

		// 自動更新停止
		stopAutoUpdate();

		KikiApplication.LoginUser.setInspection(mInspection
				.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mInspection));
	}
	/**
	 * 「査薬中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickDispensingCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mDispensing),
				mDispensing.selectedProperty().getValue().toString());

		// 自動更新停止
		stopAutoUpdate();

		KikiApplication.LoginUser.setDispensing(mDispensing
				.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mDispensing));
	}
	/**
	 * 「整復中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickTrimmingCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mTrimming),
				mTrimming.selectedProperty().getValue().toString());

		// 自動更新停止
		stopAutoUpdate();

		KikiApplication.LoginUser.setTrimming(mTrimming
				.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mTrimming));
	}

	/**
	 * 「精算待ち」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickWaitPaymentCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mWaitPayment),
				mWaitPayment.selectedProperty().getValue().toString());

		try {
			// 自動更新停止
			stopAutoUpdate();

			KikiApplication.LoginUser.setWaitPayment(mWaitPayment
					.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mWaitPayment));
		}
	}
	/**
	 * 「明細作成」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickDetailMakingCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mDetailMaking),
				mDetailMaking.selectedProperty().getValue().toString());

		try {
			// 自動更新停止
			stopAutoUpdate();

			KikiApplication.LoginUser.setDetailMaking(mDetailMaking.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mDetailMaking));
		}
	}


	/**
	 * 「会計中」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickPayingCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mPaying),
				mPaying.selectedProperty().getValue().toString());

		try {
			// 自動更新停止
			stopAutoUpdate();

			// Written to LoginUser before the list is refetched, like the other filters.
			KikiApplication.LoginUser.setPaying(mPaying.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mPaying));
		}
	}

	/**
	 * 「精算済み」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickPayedCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mPayed),
				mPayed.selectedProperty().getValue().toString());
		// 自動更新停止
		stopAutoUpdate();

		KikiApplication.LoginUser.setPayed(mPayed.selectedProperty().get());

		// ソート条件を設定
		setSortCondition();

		// 受付情報再取得、一覧更新
		updateReceptList();

		// 自動更新開始
		startAutoUpdate();
		LogUtil.getInstance().AuditLog.info("[END]",
				LogUtil.getActionName(mTitle, mPayed));
	}

	/**
	 * 「入院動物あり」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickStayCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mHospitalizationAnimal),
				mHospitalizationAnimal.selectedProperty().getValue().toString());

		try {
			// 自動更新停止
			stopAutoUpdate();

			KikiApplication.LoginUser.setStay(mHospitalizationAnimal
					.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();
		} finally {
			// 自動更新開始
			startAutoUpdate();
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mHospitalizationAnimal));
		}
	}

	/**
	 * 「入院動物なし」チェックボックス選択
	 *
	 * @param event イベント
	 */
	public void onClickStayNoneCheck(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
				LogUtil.getActionName(mTitle, mHospitalizationAnimalNone),
				mHospitalizationAnimalNone.selectedProperty().getValue()
						.toString());

		try {
			// 自動更新停止
			stopAutoUpdate();

			KikiApplication.LoginUser.setStayNone(mHospitalizationAnimalNone
					.selectedProperty().get());

			// ソート条件を設定
			setSortCondition();

			// 受付情報再取得、一覧更新
			updateReceptList();

		} finally {
			// 自動更新開始
			startAutoUpdate();
			LogUtil.getInstance().AuditLog.info("[END]",
					LogUtil.getActionName(mTitle, mHospitalizationAnimalNone));
		}
	}

	/**
	 * 受付一覧の更新
	 */
	public void updateReceptList() {
		LogUtil.getInstance().AppLog.exam("受付一覧の表示：開始",
				"");
		// 一覧情報リスト取得
		try {

			// The prefix map is reloaded on every refresh, before the list is fetched.
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			LogUtil.getInstance().AppLog.exam("契約番号をキーとした、動物病院IDのMapを取得：呼び出し","");
			mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

			LogUtil.getInstance().AppLog.exam("一覧情報取得：呼び出し", "");
			mReceptListBean = getReceptList();

		} catch (Exception e) {
			// エラーが発生した場合はエラー表示
			alertDialog("mainStage",
					KikiApplication.Message.getMessage("Error_FailGetReceptListData"),
					e);

			// On failure the table rows and count label keep their previous contents and the sort
			// is not reapplied. If only the list fetch failed, mKarteNoPrefixMap has already been
			// replaced.
			return;
		}

		LogUtil.getInstance().AppLog.exam("受付一覧データ設定：呼び出し", "");
		// 受付一覧,受付人数設定
		setReceptList(mReceptListBean);

		// ソート順を取得設定
		mReceptList.getSortOrder().clear(); // ソートを一旦クリア
		// Sort column and direction live on LoginUser, so they survive the item replacement in
		// setReceptList and are reapplied here. A null sort type leaves the table unsorted.
		TableColumn.SortType sortType = KikiApplication.LoginUser.getSortCondition();
		String columnName = KikiApplication.LoginUser.getSortColumnName();
		if(sortType != null) {
			for(TableColumn<ReceptListTableViewData,?> column : (mReceptList.getColumns())) {
				// Columns are found by their user data, and only the first match is used. The
				// hidden mail column is also given user data in initTableView.
				if(column.getUserData().equals(columnName)){
					column.setSortType(sortType); // ソート設定
					mReceptList.getSortOrder().add(column); // ソート順をテーブルに設定
					break;
				}
			}
		}
		LogUtil.getInstance().AppLog.exam("受付一覧の表示：終了", "");
	}

	/**
	 * 受付一覧の取得
	 *
	 * @return 受付一覧情報リスト
	 * @throws Exception
	 */
	public ArrayList<ReceptListBean> getReceptList() throws Exception {
		LogUtil.getInstance().AppLog.exam("一覧情報取得：開始", "");

		// 変数宣言
		ArrayList<ReceptListBean> receptListBean = new ArrayList<ReceptListBean>();
		ReceptListModel receptListModel = new ReceptListModel();

		// Nothing is queried unless at least one status box and at least one of the two stay boxes
		// are ticked. Otherwise the empty list is returned and the table shows its placeholder.
		if ((!KikiApplication.LoginUser.isReserved()
				&& !KikiApplication.LoginUser.isRecepted()
				&& !KikiApplication.LoginUser.isExaminating()
				&& !KikiApplication.LoginUser.isInspection()
				&& !KikiApplication.LoginUser.isDispensing()
				&& !KikiApplication.LoginUser.isTrimming()
				&& !KikiApplication.LoginUser.isWaitPayment()
				&& !KikiApplication.LoginUser.isDetailMaking()
				&& !KikiApplication.LoginUser.isPaying()
				&& !KikiApplication.LoginUser.isPayed())
				|| (!KikiApplication.LoginUser.isStay() && !KikiApplication.LoginUser
						.isStayNone())) {
			// ステータス、または入院動物の有無が一つも選択されていない場合は処理を行わない
			return receptListBean;
		}

		// 選択日を取得
		String receptionDate = KikiApplication.LoginUser.getReceptDate();
		// A null or empty stored date falls back to HospitalBusinessHour.getToday(). It is
		// formatted with the same yyyy-MM-dd pattern the date buttons store.
		if (receptionDate == null || receptionDate.length() == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			receptionDate = sdf.format(HospitalBusinessHour.getToday()); // 当日
		}

		// The same date string is parsed back into a Date, and the model receives both forms.
		Date activityClosedDate = CommonUtil.convertStringToDate(receptionDate,
				new SimpleDateFormat("yyyy-MM-dd"));

		// The status codes sent to the query. One box may add several codes. Each code appears in
		// only one branch, so the list never holds duplicates, and an empty list cannot reach the
		// query because of the check above.
		ArrayList<Integer> searchCondition = new ArrayList<Integer>();

		// 検索条件作成
		if (KikiApplication.LoginUser.isReserved()) {
			searchCondition.add(0);
			searchCondition.add(9);
			searchCondition.add(10);
		}

		if (KikiApplication.LoginUser.isRecepted()) {
			searchCondition.add(1);
		}
		if (KikiApplication.LoginUser.isExaminating()) {
			searchCondition.add(2);
			searchCondition.add(8);
			searchCondition.add(3);
		}

		if (KikiApplication.LoginUser.isInspection()) {
			searchCondition.add(21);
		}
		if (KikiApplication.LoginUser.isDispensing()) {
			searchCondition.add(22);
		}
		if (KikiApplication.LoginUser.isTrimming()) {
			searchCondition.add(23);
		}
		if (KikiApplication.LoginUser.isWaitPayment()) {
			searchCondition.add(4);
		}
		if (KikiApplication.LoginUser.isPayed()) {
			searchCondition.add(7);
		}
		if (KikiApplication.LoginUser.isPaying()) {
			searchCondition.add(6);
		}
		if (KikiApplication.LoginUser.isDetailMaking()) {
			searchCondition.add(5);
		}

		LogUtil.getInstance().AppLog.exam("受付一覧情報を取得：呼び出し", "");
		// The doctor id goes to the model as a string built by String.valueOf.
		receptListBean = receptListModel.getReceptList(receptionDate, activityClosedDate,
				searchCondition, KikiApplication.LoginUser.isStay(), KikiApplication.LoginUser.isStayNone(),String.valueOf(KikiApplication.LoginUser.getCurrentDoctorId()));

		LogUtil.getInstance().AppLog.exam("一覧情報取得：終了", "");
		return receptListBean;
	}

	/**
	 * 受付一覧設定
	 *
	 * @param receptListBean
	 *            受付一覧Bean
	 */
	public void setReceptList(ArrayList<ReceptListBean> receptListBean) {
		// データセット
		StringBuilder alertMseeage = new StringBuilder();
		ObservableList<ReceptListTableViewData> receptlist = FXCollections.observableArrayList();

		// A failure converting any row discards every row, not just that one.
		try {
			ReceptListTableViewData rl;
			for (ReceptListBean data : receptListBean) {
				rl = new ReceptListTableViewData(data);
				receptlist.add(rl);
			}
		} catch (Exception e) {
			// 変換に失敗した場合は空の一覧とする
			receptlist = FXCollections.observableArrayList();
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetReceptListMaster"));
			alertMseeage.append('\n');
		}

		// If the count fails, the label keeps its old text while the new rows are still shown.
		try {
			// 受付件数取得
			mReceptNumLabel.setText(Integer.toString(ReceptListModel
					.getReceptionCount(KikiApplication.LoginUser.getReceptDate())));
		} catch (Exception e) {
			alertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetReceptionCount"));
			alertMseeage.append('\n');
		}
		// Items are set even after a conversion failure, so the table then shows its placeholder.
		mReceptList.setItems(receptlist);

		// アラートを上げる
		if (alertMseeage.length() > 0) {
			// Both possible errors are gathered into one dialog, one message per line.
			alertDialog("mainStage", alertMseeage.toString());
		}
	}

	/**
	 * テーブルビューの初期設定
	 *
	 */
	public void initTableView() {
		// Shown whenever the item list is empty, including after a filter leaves nothing selected
		// or conversion fails.
		mReceptList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

		// All rows share a fixed 44.0 cell height.
		setTableViewFixedCellSizeExpectJava8(mReceptList, 44.0);

		createOperationButtonColumn();
		createKarteNoColumn();
		createKeeperNameColumn();
		createKeeperPropertyColumn();
		createAnimalNameColumn();
		createAnimalPropertyColumn();
		createSpeciesColumn();
		createKarteHospitalColumn();
		createKarteNewReceiptColumn();
		createKarteReceptionTimeColumn();
		createKarteAccountClosedDateColumn();
		createKarteStatusColumn();
		createCurrentDoctorColumn();

		// メール通知が有効、またはプッシュ通知フラグが1の場合はメール列を作成する
		// それ以外はメール列を非表示にし、他の列の幅を広げる
		if (KikiApplication.getMailNotify() != 0 || mPushNotificationFlag == 1) {
			createMailColumn();
		} else {
			mMailColumn
					.setVisible(false);

			// The user data is still set on the hidden column so the sort lookup in
			// updateReceptList can find it.
			mMailColumn.setUserData("mail");

			// These widths (117, 120, 120, 106) take up the space the mail column would use.
			mKarteNoColumn.setPrefWidth(117.0);
			mKeeperNameColumn.setPrefWidth(120.0);
			mAnimalNameColumn.setPrefWidth(120.0);
			mCurrentDoctorColumn.setPrefWidth(106.0);
		}
	}

}
