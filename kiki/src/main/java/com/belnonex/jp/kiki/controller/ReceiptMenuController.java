/*
 * Backs the receipt menu screen: it fills several pairs of year and month combo boxes, then turns
 * each button into a browser launch, a screen switch, or a PDF report for a chosen billing month.
 * initialize builds every combo through the set* methods, which all append to the shared
 * mYearsList and mMonthList, so a combo's selected index is read back as an index into those
 * lists. The two claim-data print buttons start a JavaFX Task that loads medical rows, stops when
 * names contain modified UTF-8, maps the rows to a Jasper report bean and shows the PDF; succeeded
 * and failed then re-enable the pane and report the outcome. Selections needed by the next screen
 * are parked on the login user's shift display bean, which initialize reads back when mPreDispId
 * is 139 or 148.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.ReceiptListAnicomDetailReportBean;
import com.belnonex.jp.kiki.bean.ReceiptListAnicomReportBean;
import com.belnonex.jp.kiki.bean.ReceiptListIpetDetailReportBean;
import com.belnonex.jp.kiki.bean.ReceiptListIpetReportBean;
import com.belnonex.jp.kiki.bean.ReceiptMedicalListItemBean;
import com.belnonex.jp.kiki.bean.ReceiptRequestBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.IpetUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.ReceiptIpetView;
import com.belnonex.jp.kiki.view.ReceiptMedicalDetailBillNotView;
import com.belnonex.jp.kiki.view.ReceiptMedicalDetailView;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * 医療費明細メニュー画面のコントローラクラスです。
 */
public class ReceiptMenuController extends KikiBaseController implements Initializable {
	/**
	 * Root pane of the screen; the three print handlers disable it and lay a progress indicator
	 * over it while work runs, and undo both in their success and failure paths.
	 */
	@FXML
	AnchorPane mTopPane;

	/** 参照可能な年数の上限 */
	private static final int YEARS_AGO = 10;
	/** 年リストのループ上限 */
	private static final int ROOP_COUNTER = 11;
	/** ループカウンタ、最大月数分ループする場合使用 */
	private static final int MAX_MONTH = 12;

	/** 請求年選択コンボボックス */
	@FXML
	private ComboBox<String> mYears;
	/**
	 * Years behind every year combo. Each of the five year setters appends its own twelve years
	 * here, so the list holds sixty entries after initialize, yet index i of any year combo is
	 * read as mYearsList.get(i), which hits the first block written by setReceiptYear.
	 */
	protected ArrayList<Integer> mYearsList = new ArrayList<Integer>();

	/** 請求月選択コンボボックス */
	@FXML
	private ComboBox<String> mMonth;
	/**
	 * Month numbers behind every month combo; the five month setters each append 1 to 12, so index
	 * i of any month combo maps to mMonthList.get(i), which is i + 1.
	 */
	protected ArrayList<Integer> mMonthList = new ArrayList<Integer>();

	/** アニコム明細データ 請求年選択コンボボックス */
	@FXML
	private ComboBox<String> mMedicalYears;

	/** アニコム明細データ 請求月選択コンボボックス */
	@FXML
	private ComboBox<String> mMedicalMonth;

	/** I-PETペット医療費再請求 - 請求年 */
	@FXML
	private ComboBox<String> mIpetClaimYears;

	/** I-PETペット医療費再請求 - 請求月 */
	@FXML
	private ComboBox<String> mIpetClaimMonth;

	/** I-PETペット医療費明細 - 請求年 */
	@FXML
	private ComboBox<String> mIpetMedicalYears;

	/** I-PETペット医療費明細 - 請求月 */
	@FXML
	private ComboBox<String> mIpetMedicalMonth;

	/** I-PETペット医療費再請求 - 請求年 */
	@FXML
	private ComboBox<String> mClaimYears;

	/** I-PETペット医療費再請求 - 請求月 */
	@FXML
	private ComboBox<String> mClaimMonth;

	/**  アニコム総合支払画面へ遷移ボタン */
	@FXML
	private EnterKeyEnableButton mApprovalNumberWebButton;
	/**
	 * Opens the receipt-online web page for the facility's Anicom code through
	 * onClickReceiptOnlineButton.
	 */
	@FXML
	private EnterKeyEnableButton mReceiptOnlineButton;

	/** 施設の登録情報に入っているアニコムコード */
	private String mAnicomCode;
	/** 今月(yyyyMM) URLパラメータに使用する */
	private String mThisManth;

	/** 医療費明細情報取得用のリクエストBean */
	private ReceiptRequestBean mReceiptRequestBean;
	//未更新医療費明細
	@FXML
	private EnterKeyEnableButton mReceiptBillNotButton;

	/**
	 * Id of the screen shown before this one, read from the shift display bean in initialize; the
	 * value 139 makes the Anicom claim combos restore the saved request bean, and 148 makes the
	 * I-PET re-claim combos restore the saved I-PET request.
	 */
	protected int mPreDispId = 0;
	/**
	 * Starts the Anicom billing-detail PDF for the month chosen in mMedicalYears and
	 * mMedicalMonth; initialize disables it when the group number is 1.
	 */
	@FXML
	private EnterKeyEnableButton mAnicomClaimDataPrintButton;
	// 「請求データ印刷」ボタン
	@FXML
	private EnterKeyEnableButton mIpetClaimDataPrintButton;

	// 「請求データ印刷」ボタン
	@FXML
	private EnterKeyEnableButton mClaimDataPrintButton;

	/** 「請求データ表示」ボタン */
	@FXML
	protected EnterKeyEnableButton mClaimDataDisplayButton;

	/** 「請求データ表示」ボタン */
	@FXML
	protected EnterKeyEnableButton mIpetClaimDataDisplayButton;

	/**
	 * Returns to the main menu through onClickReturnButton.
	 */
	@FXML
	protected EnterKeyEnableButton mReturnButton;

	/** 改変UTF-8 フラグ **/
	private boolean mIsModifiedUtf8Flag;

	// カルテ番号プレフィックスMap(Key:施設ID, value:カルテ番号プレフィックス)
	protected Map<String, String> mKarteNoPrefixMap = null;

	/**
	 * 初期処理を行います。
	 * @param arg0 　-
	 * @param arg1 　-
	 */
	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		// Any failure during setup, such as a date pattern that does not parse as a number in
		// getToday or a failing prefix map load, is caught below and ends in the error dialog that
		// leads back to the main menu.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			super.initialize(arg0, arg1);
			// When the group number is 1 the Anicom year and month combos and three buttons are
			// disabled; the I-PET combos and buttons are not touched here.
			if (KikiApplication.getGroupNo() == 1) {
				// 読み取り専用にする
				mYears.setDisable(true);
				mMonth.setDisable(true);
				mMedicalYears.setDisable(true);
				mMedicalMonth.setDisable(true);
				mClaimDataDisplayButton.setDisable(true);
				mAnicomClaimDataPrintButton.setDisable(true);
				mReceiptBillNotButton.setDisable(true);
			}

			// 事前に選択されたボタンのIDを取得
			mPreDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();
			// 詳細表示ボタンから遷移した場合は、保持させていた情報を取得する
			mReceiptRequestBean = KikiApplication.LoginUser.getShiftDisplayBean().getReceiptRequestBean();
			// The previous-screen id and saved request bean must be loaded before these calls,
			// because setReceiptYear and setReceiptMonth read both when mPreDispId is 139; each
			// setter clears only its own combo and appends to the shared lists.
			setReceiptYear(); // 年リスト設定
			setReceiptMonth(); // 月リスト設定
			setMedicalReceiptYear(); // 年リスト設定
			setMedicalReceiptMonth(); // 月リスト設定
			setReceiptYearIPet(); // 年リスト設定 一括再請求用
			setReceiptMonthIPet(); // 月リスト設定  一括再請求用
			setIpetClaim();
			setIpetMedicalReceipt();

			// カルテ番号プレフィックスMap取得
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			// The prefix map is used later by validateIncludeModifiedUtf8 to build the karte
			// numbers listed in the modified UTF-8 error message.
			mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

			// 年月コンボボックスにフォーカスを持たせない
			mYears.setFocusTraversable(false);
			mMonth.setFocusTraversable(false);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
					e.getMessage(), e);
			// The handler built in showErrorDialog closes the dialog and reopens the main menu, so
			// a setup failure leads back to the main menu once the dialog is confirmed.
			showErrorDialog("Error_FailDispScreen");
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 請求年選択リストを設定します。
	 *
	 */
	private void setReceiptYear() {
		mYears.getItems().clear();
		HashMap<String, Integer> today = getToday();
		// システム年月が1月の場合は前年を、前年同月を設定
		int targetYear = 0;
		// Previous screen 139 restores the year saved in mReceiptRequestBean; otherwise the
		// default is the year of the previous month, so in month 1 the year before the current one
		// is chosen.
		if (mPreDispId == 139) {
			targetYear = mReceiptRequestBean.getYears(); // 詳細で年選択後である場合
		} else {
			if (today.get("month") == 1) { // システム月が1月の場合
				targetYear = today.get("year") - 1;
			} else {
				targetYear = today.get("year");
			}
		}

		// The list spans YEARS_AGO years back to one year ahead, since i runs 0 to ROOP_COUNTER
		// inclusive: twelve entries. With current year Y and month 5 the entries are Y-10 to Y+1
		// and the target Y lands at index 10; in month 1 the target Y-1 lands at index 9.
		int pastYear = today.get("year") - YEARS_AGO; // 対象年の昔の年
		int selected = 0; // 選択した年
		// 10年前までの年を追加する。
		for (int i = 0; i <= ROOP_COUNTER; i++) {
			int addYear = pastYear + i;
			// Appended rather than set, so every setter keeps growing mYearsList; get(i) on the
			// next line reads the first block, whose values equal this loop's years as long as
			// every setter sees the same current year.
			mYearsList.add(addYear);
			mYears.getItems().add(i, mYearsList.get(i).toString() + KikiApplication.Message.getMessage("Common_Year"));
			// If the target year is outside the twelve-year span, for example a saved year older
			// than Y-10, selected stays 0 and the oldest year is chosen.
			if (addYear == targetYear) {
				selected = i;
			}
		}
		if (mYears.getItems().size() > 0) {
			mYears.getSelectionModel().select(selected);
		}
	}

	/**
	 * 請求月リストを設定します。
	 *
	 */
	private void setReceiptMonth() {
		mMonth.getItems().clear();
		HashMap<String, Integer> today = getToday();
		int targetMonth = 0;
		// Previous screen 139 restores the saved month; otherwise the previous month is chosen,
		// with month 1 wrapping to 12. With month 5 the target is 4, shown at index 3.
		if (mPreDispId == 139) {
			// 参照ボタンから遷移してきた & 詳細で年選択後である場合
			targetMonth = mReceiptRequestBean.getMonth();
		} else {
			if (today.get("month") == 1) { // システム月が1月の場合
				targetMonth = 12; // 12月を設定
			} else {
				targetMonth = today.get("month") - 1;
			}
		}

		int selected = 0; // 選択した月
		// 12か月分の月を追加する。
		for (int i = 1; i <= MAX_MONTH; i++) {
			// Months 1 to 12 go to combo indexes 0 to 11, so month m is selected at index m - 1; a
			// target outside 1 to 12 leaves index 0, month 1.
			mMonthList.add(i);
			mMonth.getItems().add(i - 1,
					mMonthList.get(i - 1).toString() + KikiApplication.Message.getMessage("Common_Month"));

			// 対象月の場合
			if (i == targetMonth) {
				selected = i - 1;
			}
		}
		if (mMonth.getItems().size() > 0) {
			mMonth.getSelectionModel().select(selected);
		}
	}

	/**
	 * アニコム明細データ請求年選択リストを設定します。
	 *
	 */
	private void setMedicalReceiptYear() {
		// 基準日の年を取得する
		mMedicalYears.getItems().clear();

		HashMap<String, Integer> today = getToday();

		// システム年月が1月の場合は前年を、前年同月を設定
		int targetYear = 0;
		// Unlike setReceiptYear, this combo does not look at mPreDispId and always defaults to the
		// previous month's year.
		if (today.get("month") == 1) { // システム月が1月の場合
			targetYear = today.get("year") - 1;
		} else {
			targetYear = today.get("year");
		}

		int pastYear = today.get("year") - YEARS_AGO; // 対象年の昔の年
		int selected = 0; // 選択した年

		// 10年前までの年を追加する。
		for (int i = 0; i <= ROOP_COUNTER; i++) {
			int addYear = pastYear + i;
			// Another twelve years go onto the shared mYearsList; the label at index i still comes
			// from the first block, which holds the same years.
			mYearsList.add(addYear);
			mMedicalYears.getItems().add(i, mYearsList.get(i).toString() + KikiApplication.Message.getMessage("Common_Year"));
			if (addYear == targetYear) {
				selected = i;
			}
		}
		if (mMedicalYears.getItems().size() > 0) {
			mMedicalYears.getSelectionModel().select(selected);
		}
	}

	/**
	 * アニコム医療費の請求月リストを設定します。
	 *
	 */
	private void setMedicalReceiptMonth() {
		mMedicalMonth.getItems().clear();
		HashMap<String, Integer> today = getToday();

		// システム年月が1月の場合は12月を、そうでない場合は前月を設定
		int targetMonth = 0;
		// The default is the previous month, with month 1 wrapping to 12; no saved selection is
		// consulted.
		if (today.get("month") == 1) { // システム月が1月の場合
			targetMonth = 12; // 12月を設定
		} else {
			targetMonth = today.get("month") - 1;
		}

		int selected = 0; // 選択した月
		// 12か月分の月を追加する。
		for (int i = 1; i <= MAX_MONTH; i++) {
			// Appends another run of 1 to 12 to the shared mMonthList; labels come from the first
			// run, which holds the same numbers.
			mMonthList.add(i);
			mMedicalMonth.getItems().add(i - 1,
					mMonthList.get(i - 1).toString() + KikiApplication.Message.getMessage("Common_Month"));
			// 対象月の場合
			if (i == targetMonth) {
				selected = i - 1;
			}
		}
		if (mMedicalMonth.getItems().size() > 0) {
			mMedicalMonth.getSelectionModel().select(selected);
		}
	}

	/**
	 * 請求年選択リストを設定します。 (I-PET一括再請求用)
	 *
	 */
	private void setReceiptYearIPet() {
		// 基準日の年を取得する
		mClaimYears.getItems().clear();
		HashMap<String, Integer> today = getToday();

		// システム年月が1月の場合は前年を、前年同月を設定
		int targetYear = 0;
		// Same default as setMedicalReceiptYear: the previous month's year, with no saved
		// selection.
		if (today.get("month") == 1) { // システム月が1月の場合
			targetYear = today.get("year") - 1;
		} else {
			targetYear = today.get("year");
		}

		int pastYear = today.get("year") - YEARS_AGO; // 対象年の昔の年
		int selected = 0;
		// 10年前までの年を追加する。
		for (int i = 0; i <= ROOP_COUNTER; i++) {
			int addYear = pastYear + i;
			mYearsList.add(addYear);
			mClaimYears.getItems().add(i, mYearsList.get(i).toString() + KikiApplication.Message.getMessage("Common_Year"));
			if (addYear == targetYear) {
				selected = i;
			}

		}
		if (mClaimYears.getItems().size() > 0) {
			mClaimYears.getSelectionModel().select(selected);
		}
	}

	/**
	 * 請求月リストを設定します。 (I-PET一括再請求用)
	 *
	 */
	private void setReceiptMonthIPet() {
		mClaimMonth.getItems().clear();
		HashMap<String, Integer> today = getToday();

		// システム年月が1月の場合は12月を、そうでない場合は前月を設定
		int targetMonth = 0;
		// Previous month, with month 1 wrapping to 12, matching the year chosen in
		// setReceiptYearIPet.
		if (today.get("month") == 1) { // システム月が1月の場合
			targetMonth = 12; // 12月を設定
		} else {
			targetMonth = today.get("month") - 1;
		}

		int selected = 0;
		// 12か月分の月を追加する。
		for (int i = 1; i <= MAX_MONTH; i++) {
			mMonthList.add(i);
			mClaimMonth.getItems().add(i - 1,
					mMonthList.get(i - 1).toString() + KikiApplication.Message.getMessage("Common_Month"));

			// 対象月の場合
			if (i == targetMonth) {
				selected = i - 1;
			}
		}
		if (mClaimMonth.getItems().size() > 0) {
			mClaimMonth.getSelectionModel().select(selected);
		}
	}

	/**
	 * 請求年選択リストを設定します。 (ペット医療費再請求用)
	 */
	private void setIpetClaim() {
		mIpetClaimYears.getItems().clear();
		mIpetClaimMonth.getItems().clear();

		HashMap<String, Integer> today = getToday();

		// システム年月が1月の場合は前年を、前年同月を設定
		int targetYear = 0;
		int targetMonth = 0;

		// Previous screen 148 restores both year and month from the I-PET request saved on the
		// shift display bean; a null saved request throws here and ends in the error dialog of
		// initialize.
		if (mPreDispId == 148) {
			// 参照ボタンから遷移してきた & 詳細で年選択後である場合
			ReceiptRequestBean receiptRequestIpet = KikiApplication.LoginUser.getShiftDisplayBean()
					.getReceiptRequestIpet();
			targetYear = receiptRequestIpet.getYears(); // 詳細で年選択後である場合
			targetMonth = receiptRequestIpet.getMonth();
		} else {
			if (today.get("month") == 1) { // システム月が1月の場合
				targetYear = today.get("year") - 1;
				targetMonth = 12; // 12月を設定
			} else {
				targetYear = today.get("year");
				targetMonth = today.get("month") - 1;
			}
		}
		// 10年前までの年を追加する。
		int pastYear = today.get("year") - YEARS_AGO;
		// Unlike the Anicom setters, selection happens inside the loop and only on a match, so a
		// target year outside Y-10 to Y+1 leaves this combo without a selection.
		for (int i = 0; i <= ROOP_COUNTER; i++) {
			mYearsList.add(pastYear + i);
			mIpetClaimYears.getItems().add(i,
					mYearsList.get(i).toString() + KikiApplication.Message.getMessage("Common_Year"));
			if (pastYear + i == targetYear) {
				mIpetClaimYears.getSelectionModel().select(i);
			}
		}

		// 12か月分の月を追加する。
		for (int i = 1; i <= MAX_MONTH; i++) {
			mMonthList.add(i);
			mIpetClaimMonth.getItems().add(i - 1,
					mMonthList.get(i - 1).toString() + KikiApplication.Message.getMessage("Common_Month"));
			// The same match-only rule applies to the month: month m is selected at index m - 1,
			// and a target outside 1 to 12 selects nothing.
			if (i == targetMonth) {
				mIpetClaimMonth.getSelectionModel().select(i - 1);
			}
		}
	}

	/**
	 * 請求年選択リストを設定します。 (ペット医療費明細用)
	 */
	private void setIpetMedicalReceipt() {
		mIpetMedicalYears.getItems().clear();
		mIpetMedicalMonth.getItems().clear();

		HashMap<String, Integer> today = getToday();

		// システム年月が1月の場合は前年を、前年同月を設定
		int targetYear = 0;
		int targetMonth = 0;
		// Previous month and its year, the same default the setters without a saved selection use;
		// month 1 gives month 12 of the year before.
		if (today.get("month") == 1) { // システム月が1月の場合
			targetYear = today.get("year") - 1;
			targetMonth = 12; // 12月を設定
		} else {
			targetYear = today.get("year");
			targetMonth = today.get("month") - 1;
		}
		// 10年前までの年を追加する。
		int pastYear = today.get("year") - YEARS_AGO;
		for (int i = 0; i <= ROOP_COUNTER; i++) {
			mYearsList.add(pastYear + i);
			mIpetMedicalYears.getItems().add(i,
					mYearsList.get(i).toString() + KikiApplication.Message.getMessage("Common_Year"));
			if (pastYear + i == targetYear) {
				mIpetMedicalYears.getSelectionModel().select(i);
			}
		}

		// 12か月分の月を追加する。
		for (int i = 1; i <= MAX_MONTH; i++) {
			mMonthList.add(i);
			mIpetMedicalMonth.getItems().add(i - 1,
					mMonthList.get(i - 1).toString() + KikiApplication.Message.getMessage("Common_Month"));
			if (i == targetMonth) {
				mIpetMedicalMonth.getSelectionModel().select(i - 1);
			}
		}

	}

	/**
	 * 今日の年と月を出力します。
	 * 
	 * @return HashMap 今日の年、月情報
	 */
	private HashMap<String, Integer>  getToday() { //今日の年月を取得
		// Each setter calls this separately, so the clock is read once per call and every caller
		// gets a new map with the keys year and month.
		HashMap<String, Integer> retMap = new HashMap<String, Integer>();

		Date nowDate = new Date();
		// Year and month are obtained by formatting the current date with patterns from the
		// message resources and parsing the text as an int; a month pattern giving 05 yields 5,
		// and a pattern giving non-digits throws NumberFormatException to the caller.
		String formatStrYear = KikiApplication.Message.getMessage("Common_Year_Format");
		String formatStrMonth = KikiApplication.Message.getMessage("Common_Month_Format");
		// 年・月それぞれのフォーマットで今日の日付を整形して数値化します。
		int year = Integer.valueOf(
				new SimpleDateFormat(formatStrYear, KikiApplication.Message.getLocale()).format(nowDate));
		retMap.put("year", year);
		int month =
				Integer.valueOf(
						new SimpleDateFormat(formatStrMonth, KikiApplication.Message.getLocale()).format(nowDate));
		retMap.put("month", month);
		return retMap;
	}

	/**
	 * 「アニコム総合支払」ボタン押下時の処理を行います。
	 * @param event イベントオブジェクト
	 * @throws Exception エラー時
	 */
	public void onClickApprovalNumberWebButton(ActionEvent event) throws Exception {
		// createURLParams runs before the URL is built; when the Anicom code is missing it has
		// already shown an alert, then throws past the rest of this handler, so no browser opens
		// and no END entry is logged.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mApprovalNumberWebButton));

		// アニコムコード取得と今月の年月をyyyyMMの形で除得。
		createURLParams();

		// URL取得
		String effectiveConfirm = ConfigurationAccess.getConfig("approval_number_history_url");
		// Format
		String targetUrl = String.format("%s?hCode=%s&ym=%s", effectiveConfirm, mAnicomCode, mThisManth);

		// The Anicom code and the yyyyMM month are inserted into the configured base URL as
		// base?hCode=CODE&ym=YYYYMM; the month is the current one from createURLParams, not any
		// combo selection.
		CommonUtil.startBrowser(targetUrl);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mApprovalNumberWebButton));
	}

	/**
	 * URLのパラメータを取得します。
	 * @throws Exception エラー時
	 */
	public void createURLParams() throws Exception {

		// 施設情報の取得、ない場合は終了する
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		// The hospital record is read through the current auth info; a null or empty Anicom code
		// is shown as an alert and then thrown as a KikiException, so callers reach their URL step
		// only when this method completes.
		HospitalBean hospitalBean = hospitalModel.getHospitalData();
		if (null == hospitalBean.getAnicomCode() || hospitalBean.getAnicomCode().isEmpty()) {
			KikiException e = new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
					e.getMessage(), e);
			DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetAnicomcode"));
			throw e;
		}

		// URLパラメータ取得
		mAnicomCode = hospitalBean.getAnicomCode();

		// システム日付の取得
		Calendar calendar = Calendar.getInstance();

		// The pattern yyyyMM turns the fifth month of year Y into Y followed by 05; the result
		// stays in mThisManth for onClickApprovalNumberWebButton.
		mThisManth = new SimpleDateFormat("yyyyMM").format(calendar.getTime());
	}

	/**
	 * エラーダイアログを表示します。
	 * 
	 * @param messageId エラー時に表示するメッセージのID
	 */
	private void showErrorDialog(String messageId) {
		// A new Stage is made per call and captured by the handler so the handler can close this
		// very dialog before the main menu is shown.
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = null;
		// メインメニュー画面に遷移
		action = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				dialogStage.close();
				MainMenuView view = new MainMenuView();
				view.showMainMenu(true);
			}
		};
		DialogManager.alertDialog(dialogStage, "mainStage",
				KikiApplication.Message.getMessage(messageId), action);
	}

	/**
	 * 「レセプトオンライン」ボタン押下時の処理を行います。
	 * @param event イベントオブジェクト
	 * @throws Exception エラー時
	 */
	public void onClickReceiptOnlineButton(ActionEvent event) throws Exception {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReceiptOnlineButton));

		// アニコムコード取得と今月の年月をyyyyMMの形で除得。
		createURLParams();

		// URL取得
		String effectiveConfirm = ConfigurationAccess.getConfig("receipt_online_url");
		// Format
		String targetUrl = String.format("%s?hCode=%s", effectiveConfirm, mAnicomCode);

		// Only hCode is appended here; createURLParams still fills mThisManth, but this URL does
		// not include it.
		CommonUtil.startBrowser(targetUrl);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReceiptOnlineButton));
	}

	/**
	 * 「未更新医療費明細」ボタン押下時の処理を行います。
	 * @param event イベントオブジェクト
	 */
	public void onClickReceiptBillNotButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReceiptBillNotButton));

		// Opens ReceiptMedicalDetailBillNotView; no year or month from this screen's combos is
		// passed to it.
		ReceiptMedicalDetailBillNotView receiptMedicalDetailBillNotView
		= new ReceiptMedicalDetailBillNotView();
		// 画面を表示
		receiptMedicalDetailBillNotView.showReceiptMedicalDetailBillNotView();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReceiptBillNotButton));
	}

	/**
	 * 「請求データ表示」ボタン押下時の処理を行います。(アニコム用)
	 * 
	 * @param event イベントオブジェクト
	 */
	public void onClickClaimDataDisplayButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mClaimDataDisplayButton));

		ReceiptRequestBean receiptRequestBean = new ReceiptRequestBean();
		// Selected indexes map into the shared lists: index 10 of mYears gives mYearsList.get(10),
		// the current year Y, and index 3 of mMonth gives month 4.
		int yearsIndex = mYears.getSelectionModel().getSelectedIndex();
		int monthIndex = mMonth.getSelectionModel().getSelectedIndex();

		receiptRequestBean.setYears(mYearsList.get(yearsIndex));
		receiptRequestBean.setMonth(mMonthList.get(monthIndex));

		// 選択された請求年/請求月を保持させる
		KikiApplication.LoginUser.getShiftDisplayBean().setReceiptRequestBean(receiptRequestBean);

		// The request is stored on the shift display bean before the detail view opens; initialize
		// reads it back as mReceiptRequestBean to restore these combos when mPreDispId is 139.
		ReceiptMedicalDetailView receiptMedicalDetailView = new ReceiptMedicalDetailView();
		receiptMedicalDetailView.showReceiptMedicalDetailView();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mClaimDataDisplayButton));

	}

	/**
	 * 「請求データ表示」ボタン押下時の処理を行います。(I-PET用)
	 * 
	 * @param event イベントオブジェクト
	 */
	public void onClickIpetClaimDataDisplayButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mIpetClaimDataDisplayButton));

		// 選択された請求年/請求月を保持させる
		ReceiptRequestBean receiptRequest = new ReceiptRequestBean();
		// Year and month come from the I-PET re-claim combos, mapped through the shared lists in
		// the same way as the Anicom handler.
		receiptRequest.setYears(mYearsList.get(mIpetClaimYears.getSelectionModel().getSelectedIndex()));
		receiptRequest.setMonth(mMonthList.get(mIpetClaimMonth.getSelectionModel().getSelectedIndex()));
		KikiApplication.LoginUser.getShiftDisplayBean().setReceiptRequestIpetpet(receiptRequest);
		// The I-PET list, past list and not-bill flag on the shift display bean are replaced with
		// two empty lists and true, so whatever was stored there earlier is cleared before
		// ReceiptIpetView opens.
		KikiApplication.LoginUser.getShiftDisplayBean().setReceiptIpetList(new ArrayList<>());
		KikiApplication.LoginUser.getShiftDisplayBean().setReceiptIpetListPast(new ArrayList<>());
		KikiApplication.LoginUser.getShiftDisplayBean().setNotBillDisplay(true);

		// I-PET医療費再請求画面を表示
		ReceiptIpetView receiptIpetView = new ReceiptIpetView();
		receiptIpetView.showReceiptIpetView();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mIpetClaimDataDisplayButton));

	}

	/**
	 * 「医療費内訳印刷」ボタン押下時の処理を行います。(アニコム用)
	 * @param event イベントオブジェクト
	 */
	@FXML
	private void onClickAnicomClaimDataPrintButton(ActionEvent event) {
		// Final so the Task's methods, which run later, can read it; it carries the year and month
		// chosen in the Anicom medical combos.
		final ReceiptRequestBean receiptRequestBean = new ReceiptRequestBean();

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAnicomClaimDataPrintButton));

		int yearsIndex = mMedicalYears.getSelectionModel().getSelectedIndex();
		int monthIndex = mMedicalMonth.getSelectionModel().getSelectedIndex();

		receiptRequestBean.setYears(mYearsList.get(yearsIndex));
		receiptRequestBean.setMonth(mMonthList.get(monthIndex));

		// The pane is disabled and the progress shown on the FX thread before the Task starts;
		// succeeded and failed undo both when the background work ends.
		mTopPane.setDisable(true);
		showProgress(mTopPane);

		// 改変UTF-8フラグ初期化
		mIsModifiedUtf8Flag = false;

		// A JavaFX Task runs call on the worker thread and delivers succeeded or failed on the
		// application thread; the list field carries the rows from call to succeeded.
		Task<Boolean> task = new Task<Boolean>() {
			/** 医療費印刷用リスト情報 */
			ArrayList<ReceiptMedicalListItemBean> mAnicomReceiptBeanList = null;

			@Override
			protected Boolean call() throws Exception {
				MedicalModel medicalModel = new MedicalModel();
				// プレビュー表示データを取得（アニコム用）
				mAnicomReceiptBeanList = medicalModel.getReceiptSearchResultAnicom(
						receiptRequestBean,
						MedicalModel.ReceiptDetailListType.DETAIL_LIST_PRINT);
				// An empty result returns true without printing; succeeded then sees the empty
				// list and shows the no-data message.
				if (mAnicomReceiptBeanList.size() == 0) {
					// 該当データなし
					return true;
				}

				// 改変UTF-8が含まれる場合、エラーメッセージを表示してキャンセル
				if (validateIncludeModifiedUtf8(mAnicomReceiptBeanList)) {
					// 改変UTF-8が含まれる場合
					mIsModifiedUtf8Flag = true;
					// succeeded decides by mIsModifiedUtf8Flag, set on the worker thread just
					// before this return, rather than by the returned value.
					return false;
				} else {
					// 印刷処理
					try {
						// Print errors are printed to stderr and rethrown, so failed() handles them
						// and shows the matching error message.
						execPrintForAnicomClaimData(mAnicomReceiptBeanList,
								receiptRequestBean.getYears(), receiptRequestBean.getMonth());
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}
					return true;
				}
			}

			@Override
			protected void succeeded() {
				mTopPane.setDisable(false);
				removeProgress(mTopPane);

				// In the modified UTF-8 case the header message is followed by one bulleted line
				// per offending row, joined from the messages validateIncludeModifiedUtf8
				// collected; two rows give the header, then a line for each row starting with ●.
				if (mIsModifiedUtf8Flag) {
					// 改変UTF-8がある場合、エラーメッセージを表示
					alertDialog("mainStage",
						KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader")
							+ "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
				} else {
					// The list is non-null here because call either assigned it or threw, and a
					// throw is routed to failed instead of succeeded.
					if (mAnicomReceiptBeanList.size() == 0) {
						// 該当データがない場合のエラーメッセージ
						alertDialog("mainStage",
								KikiApplication.Message.getMessage("ReceiptMedicalDetail_NoData"));
					}
					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnicomClaimDataPrintButton),
							"year=" + receiptRequestBean.getYears() + ", month=" + receiptRequestBean.getMonth());
				}

				super.succeeded();
			}

			@Override
			protected void failed() {
				mTopPane.setDisable(false);
				removeProgress(mTopPane);
				// An IOException is shown as the PDF display message without an application log
				// entry; any other exception is logged and reported as a general print failure.
				if (getException() instanceof IOException) {
					DialogManager.alertDialog("mainStage",
							KikiApplication.Message.getMessage("Error_CommonPrint_DisplayPdf"));
				} else {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"),
							getException().getMessage(), getException());
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
				}
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAnicomClaimDataPrintButton),
						"year=" + receiptRequestBean.getYears() + ", month=" + receiptRequestBean.getMonth());
				super.failed();
			}
		};
		// A plain thread runs the task; the handler returns at once and the pane stays disabled
		// until the task ends.
		new Thread(task).start();
	}
	/**
	 * 「請求データ出力」ボタン押下時の処理を行います。
	 * @param event イベントオブジェクト
	 */
	public void onClickClaimDataPrintButton(ActionEvent event) {
		// Same flow as the Anicom print, but the rows come from getReceiptSearchResultIpet and the
		// year and month from mClaimYears and mClaimMonth, the I-PET bulk re-claim combos.
		final ReceiptRequestBean receiptRequestBean = new ReceiptRequestBean();

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mClaimDataPrintButton));

		int yearsIndex = mClaimYears.getSelectionModel().getSelectedIndex();
		int monthIndex = mClaimMonth.getSelectionModel().getSelectedIndex();

		receiptRequestBean.setYears(mYearsList.get(yearsIndex));
		receiptRequestBean.setMonth(mMonthList.get(monthIndex));

		mTopPane.setDisable(true);
		showProgress(mTopPane);

		// 改変UTF-8フラグ初期化
		mIsModifiedUtf8Flag = false;

		Task<Boolean> task = new Task<Boolean>() {
			/** 医療費印刷用リスト情報 */
			private ArrayList<ReceiptMedicalListItemBean> mReceiptBeanList = null;

			@Override
			protected Boolean call() throws Exception {
				// The query runs on the worker thread; a failure is logged in
				// getReceiptSearchResultIpet and rethrown, so it reaches failed and shows the
				// general print message unless it is an IOException.
				mReceiptBeanList = getReceiptSearchResultIpet(receiptRequestBean);
				// 該当データなし
				if (mReceiptBeanList.size() == 0) {
					return true;
				}

				// 改変UTF-8が含まれる場合、エラーメッセージを表示してキャンセル
				if (validateIncludeModifiedUtf8(mReceiptBeanList)) {
					// 改変UTF-8が含まれる場合
					mIsModifiedUtf8Flag = true;
					return false;
				} else {
					// As in the Anicom path, exceptions from execPrint propagate. failed() then
					// shows the PDF message for an IOException and the generic print failure for
					// anything else.
					execPrint(mReceiptBeanList, receiptRequestBean.getYears(), receiptRequestBean.getMonth());
					return true;
				}
			}

			@Override
			protected void succeeded() {
				mTopPane.setDisable(false);
				removeProgress(mTopPane);

				if (mIsModifiedUtf8Flag) {
					// 改変UTF-8がある場合、エラーメッセージを表示
					alertDialog("mainStage",
						KikiApplication.Message.getMessage("Common_IncludeModifiedUtf8OnPrintListHeader")
							+ "\n●" + CommonUtil.implode("\n●", getErrorMsg()));
				} else {
					if (mReceiptBeanList.size() == 0) {
						// 該当データがない場合のエラーメッセージ
						alertDialog("mainStage",
								KikiApplication.Message.getMessage("ReceiptMedicalDetail_NoData"));
					}
					LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mClaimDataPrintButton),
							"year=" + receiptRequestBean.getYears() + ", month=" + receiptRequestBean.getMonth());
				}

				super.succeeded();
			}

			@Override
			protected void failed() {
				mTopPane.setDisable(false);
				removeProgress(mTopPane);
				if (getException() instanceof IOException) {
					DialogManager.alertDialog("mainStage",
							KikiApplication.Message.getMessage("Error_CommonPrint_DisplayPdf"));
				} else {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"),
							getException().getMessage(), getException());
					alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
				}
				LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mClaimDataPrintButton),
						"year=" + receiptRequestBean.getYears() + ", month=" + receiptRequestBean.getMonth());
				super.failed();
			}
		};
		new Thread(task).start();

	}

	/**
	 * 「ペット医療費印刷」ボタン押下時の処理を行います。
	 * 
	 * @param event イベントオブジェクト
	 */
	public void onClickIpetDataPrintButton(ActionEvent event) {

		// Unlike the two other print buttons, this one does its work on the FX thread inside the
		// handler, so the pane is disabled and re-enabled within the same call.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mIpetClaimDataPrintButton));

		mTopPane.setDisable(true);
		showProgress(mTopPane);
		try {
			IpetUtil ipetutil = new IpetUtil();
			// printIpetReceipt receives the year and month from the I-PET detail combos; a
			// non-null returned string is shown as an alert, and any exception is replaced by the
			// general print failure message without logging.
			String res = ipetutil.printIpetReceipt(
					mYearsList.get(mIpetMedicalYears.getSelectionModel().getSelectedIndex()),
					mMonthList.get(mIpetMedicalMonth.getSelectionModel().getSelectedIndex()));
			if (res != null) {
				DialogManager.alertDialog("mainStage", res);
			}

		} catch (Exception e) {
			DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
		}
		mTopPane.setDisable(false);
		removeProgress(mTopPane);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mIpetClaimDataPrintButton));

	}

	/**
	 * 医療費印刷用リスト内に改変UTF-8が含まれているかチェックします。
	 * @param receiptBeanList 医療費一覧
	 * @return チェック結果(true:含まれている false:含まれていない)
	 */
	private boolean validateIncludeModifiedUtf8(
			final ArrayList<ReceiptMedicalListItemBean> receiptBeanList) {

		// The error list is replaced first, so messages from an earlier check do not carry into
		// this one; getErrorMsg in succeeded reads what is added here.
		setErrorMsg(new ArrayList<String>());
		boolean result = false;

		for (ReceiptMedicalListItemBean itemBean : receiptBeanList) {
			// Only the animal name and contract name are checked. Each matching row adds one
			// message keyed by its karte number, built from the two karte parts, the target
			// contract number and mKarteNoPrefixMap; every row is scanned, so all offending rows
			// are listed, not just the first.
			if (CommonUtil.isIncludeModifiedUtf8(itemBean.getAnimalName())
					|| CommonUtil.isIncludeModifiedUtf8(itemBean.getContractName())) {
				result = true;
				addErrValidateMsg("Common_IncludeModifiedUtf8OnPrintList", CommonUtil.getKarteNo(
						itemBean.getKarteNoFirst(),
						itemBean.getKarteNoSecond(),
						itemBean.getTargetContractNo(),
						mKarteNoPrefixMap
					));
			}
		}

		return result;
	}
	/**
	 * 印刷を実行します(アニコム請求データ)。
	 * 
	 * @param receiptBeanList アニコム医療費明細出力リスト情報
	 * @param years 対象年
	 * @param month 対象月
	 * @throws Exception 内部エラー
	 */
	private void execPrintForAnicomClaimData(ArrayList<ReceiptMedicalListItemBean> receiptBeanList,
			int years, int month) throws Exception {
		// If the Jasper layout cannot be set, an alert is shown and the method returns normally,
		// so the Task still ends in succeeded rather than failed.
		CommonPrint print = new CommonPrint();
		// フォーマットをセット
		if (!print.setJasper("ReceiptListAnicomReport.jasper")) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
			return;
		}

		ArrayList<ReceiptListAnicomReportBean> list = new ArrayList<ReceiptListAnicomReportBean>();

		// The detail list holds one entry per input row, so it is empty only when receiptBeanList
		// is; the Task already returns early on an empty list.
		ReceiptListAnicomReportBean bean = setReceiptListAnicomReportBean(receiptBeanList, years, month);
		// 該当データがない場合
		if (bean.getReceiptAnicomDetail().isEmpty()) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("ReceiptMedicalDetail_NoTargetPrintData"));
			return;
		}

		// The report takes a single bean wrapped in a list; the detail rows and totals sit inside
		// that bean.
		list.add(bean);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Windows用のOS指定
		if (SystemUtils.IS_OS_WINDOWS) {
			// On Windows the OS parameter is set to win; SUBREPORT_DIR gives the report the
			// resource path of its subreport files.
			params.put("OS", "win");
		}
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		print.setPrintData(params, ds);

		// The file list from outputPDF goes straight to displayPDFNoDialog; an IOException thrown
		// by these steps reaches failed as the PDF display message.
		ArrayList<String> pdfList = print.outputPDF();
		print.displayPDFNoDialog(pdfList);
	}

	/**
	 * アニコムの「請求データ」帳票用Beanを作成します。
	 * @param receiptBeanList アニコム医療費明細出力リスト情報
	 * @param years 対象年
	 * @param month 対象月
	 * @return アニコム請求データの請求データオブジェクト
	 * @throws Exception 内部エラー
	 */
	private ReceiptListAnicomReportBean setReceiptListAnicomReportBean(
			ArrayList<ReceiptMedicalListItemBean> receiptBeanList,
			int years, int month) throws Exception {

		// Three formats come from message resources: dates use the estimate date pattern, amounts
		// the common decimal pattern, and the payment ratio an integer percent pattern.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				KikiApplication.Message.getMessage("EstimateRegist_DateFormat"),
				KikiApplication.Message.getLocale());

		DecimalFormat decimalFormat = new DecimalFormat(
				KikiApplication.Message.getMessage("Common_DecimalFormat"));

		// 金額以外のレポートの％表示用フォーマット
		DecimalFormat ratioFormat = new DecimalFormat(
				KikiApplication.Message.getMessage("Common_DiscountFormatInt"));

		ReceiptListAnicomReportBean bean = new ReceiptListAnicomReportBean();
		bean.setBillYear(String.valueOf(years));
		bean.setMonth(String.valueOf(month));
		bean.setCreatedDate(simpleDateFormat.format(new Date()));

		ArrayList<ReceiptListAnicomDetailReportBean> detailList
			= new ArrayList<ReceiptListAnicomDetailReportBean>();

		// 支払対象額の合計
		BigDecimal insuranceTargetPriceSummary = new BigDecimal(0);
		// 今回お支払いの支払額(帳票内のサマリを集計)
		BigDecimal insuranceAmountSumarry = new BigDecimal(0);
		// 今回の請求合計額(帳票内のサマリを集計)
		BigDecimal paymentTotalSummary = new BigDecimal(0);

		// Each row yields one detail bean. The three sums skip null amounts, so rows with target
		// prices 1000, null and 2500 total 3500 while the second row shows no amount.
		for (ReceiptMedicalListItemBean itemBean : receiptBeanList) {

			ReceiptListAnicomDetailReportBean detailBean = new ReceiptListAnicomDetailReportBean();

			// The send date is filled only for rows with chargedFlag 1 that also have a reception
			// date; otherwise it stays unset.
			if (itemBean.getChargedFlag() == 1
					&& itemBean.getReceptDate() != null) {
				detailBean.setSendDate(simpleDateFormat.format(itemBean.getReceptDate()));
			}
			// 保険証番号
			detailBean.setSecuritiesNumber(itemBean.getPolicyNumberAnicom());

			// 承認番号
			detailBean.setAuthNumber(itemBean.getApprovalNumberAnicom());

			// 契約者名
			detailBean.setKeeperName(itemBean.getContractName());

			// 動物名
			detailBean.setAnimalName(itemBean.getAnimalName());

			// 来院日
			if (itemBean.getVisitDateAnicom() != null) {
				detailBean.setAmublantDate(simpleDateFormat.format(
						itemBean.getVisitDateAnicom()));
			}

			// 入院日
			if (itemBean.getStayDateAnicom() != null && itemBean.getDischargeDateAnicom() != null)  {
				// With both dates the text is stay date, the Common_DateFromTo text, then
				// discharge date; a discharge date without a stay date prints nothing.
				detailBean.setHospitalizationDate(
					simpleDateFormat.format(itemBean.getStayDateAnicom())
					+ KikiApplication.Message.getMessage("Common_DateFromTo")
					+ simpleDateFormat.format(itemBean.getDischargeDateAnicom()));
			} else if (itemBean.getStayDateAnicom() != null) {
				detailBean.setHospitalizationDate(simpleDateFormat.format(
						itemBean.getStayDateAnicom()));
			}

			// 手術日
			if (itemBean.getOperationDateAnicom() != null) {
				detailBean.setOperationDate(simpleDateFormat.format(
						itemBean.getOperationDateAnicom()));
			}

			// 傷病
			detailBean.setMajorDisorder(createDiagnosis(itemBean));
			// The major disorder comes from createDiagnosis; the minor disorder lists the first
			// name and, when the second is non-empty, the second joined by 、, so names A and B
			// give A、B.
			if (itemBean.getDiagnosisName2() != null
					&& itemBean.getDiagnosisName2().length() > 0) {
				detailBean.setMinorDisorder(
						itemBean.getDiagnosisName1() + "、" + itemBean.getDiagnosisName2());
			} else {
				detailBean.setMinorDisorder(itemBean.getDiagnosisName1());
			}

			// 請求区分
			switch (itemBean.getReceiptType()) {
			// Receipt types 1, 2 and 3 map to their message texts; any other value, such as 0,
			// leaves the receipt type blank on the report.
			case 1: // 原請求
				detailBean.setReceiptType(KikiApplication.Message.getMessage("Receipt_Type_Origin"));
				break;
			case 2: // 赤伝
				detailBean.setReceiptType(KikiApplication.Message.getMessage("Receipt_Type_Red"));
				break;
			case 3: // 再請求
				detailBean.setReceiptType(KikiApplication.Message.getMessage("Receipt_Type_Reclaim"));
				break;
			}

			// 傷病発生日（アニコム側の設定があれば)
			if (itemBean.getDiseaseDateAnicom() != null) {
				detailBean.setDisorderDate(itemBean.getDiseaseDateAnicom());
			}

			// 支払対象外項目一覧（配列で持っているものを長いひとつの文字列にしてセットする）
			ArrayList<String> list = setNotCoveredList(itemBean);
			// Not-covered items are joined with the Common_Period text, so items A, B and C become
			// A, separator, B, separator, C in one string; an empty list leaves the field unset.
			if (list.size() == 1) {
				detailBean.setNotCoverdDetail(list.get(0));
			} else if (list.size() > 1) {
				String viewString = list.get(0);
				for (int i = 1; i < list.size(); i++) {
					viewString += KikiApplication.Message.getMessage("Common_Period") + list.get(i);
				}
				detailBean.setNotCoverdDetail(viewString);
			}

			// 支払い割合
			if (itemBean.getRatio() != null) {
				// The ratio is optional on this report, unlike the I-PET report where a null ratio
				// throws.
				detailBean.setPaymentRatio(ratioFormat.format(itemBean.getRatio()));
			}

			// 支払対象額
			if (itemBean.getInsuranceTargetPrice() != null) {
				// Row amounts put a literal space between the unit text and the number, while the
				// totals below use the Common_BlankSepalator text.
				detailBean.setPaymentCovered(
						KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " "
						+ decimalFormat.format(itemBean.getInsuranceTargetPrice()));
				insuranceTargetPriceSummary = insuranceTargetPriceSummary.add(
						itemBean.getInsuranceTargetPrice());
			}

			// 今回お支払い額
			if (itemBean.getInsuranceAmount() != null) {
				detailBean.setPaymentBill(
						KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " "
						+ decimalFormat.format(itemBean.getInsuranceAmount()));
				insuranceAmountSumarry = insuranceAmountSumarry.add(
						itemBean.getInsuranceAmount());
			}

			// 今回の請求合計額
			if (itemBean.getSubTotalWithTax() != null) {
				detailBean.setPaymentTotal(
						KikiApplication.Message.getMessage("Common_ReportAmountUnit") + " "
						+ decimalFormat.format(itemBean.getSubTotalWithTax()));
				paymentTotalSummary = paymentTotalSummary.add(
						itemBean.getSubTotalWithTax());
			}
			detailList.add(detailBean);
		}
		// The hit count is the number of detail rows, which equals the number of input rows.
		bean.setHitCount(String.valueOf(detailList.size()));
		bean.setReceiptAnicomDetail(detailList);

		// 支払対象合計
		bean.setInsuranceTargetPriceSummary(
				KikiApplication.Message.getMessage("Common_ReportAmountUnit")
				+ KikiApplication.Message.getMessage("Common_BlankSepalator")
				+ decimalFormat.format(insuranceTargetPriceSummary));

		// 今回のお支払い額合計
		bean.setInsuranceAmountSumarry(
				KikiApplication.Message.getMessage("Common_ReportAmountUnit")
				+ KikiApplication.Message.getMessage("Common_BlankSepalator")
				+ decimalFormat.format(insuranceAmountSumarry));

		// 今回の請求合計額
		bean.setPaymentTotalSummary(
				KikiApplication.Message.getMessage("Common_ReportAmountUnit")
				+ KikiApplication.Message.getMessage("Common_BlankSepalator")
				+ decimalFormat.format(paymentTotalSummary));

		return bean;
	}
	/**
	 * 支払い対象外項目を取得します。
	 * @param itemBean 対象となる医療費オブジェクト
	 * @return 支払い対象外項目の一覧
	 */
	private ArrayList<String> setNotCoveredList(ReceiptMedicalListItemBean itemBean) {
		// Items are checked in a fixed order and each non-zero flag adds its label, so the report
		// text follows this order; the Other item appends its detail in parentheses, and a null
		// detail prints as (null).
		ArrayList<String> list = new ArrayList<String>();

		// 予防処置
		if (itemBean.getNotCoveredPrevention() != 0) {
			list.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Prevention"));
		}
		// 避妊・去勢
		if (itemBean.getNotCoveredBirthControl() != 0) {
			list.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonDescendant"));
		}
		// 毎日のお世話
		if (itemBean.getNotCoveredDailyCare() != 0) {
			list.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_DailyCare"));
		}
		// 出産
		if (itemBean.getNotCoveredBirth() != 0) {
			list.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Pregnancy"));
		}
		// ヘルニア(椎間板)
		if (itemBean.getNotCoveredHernia() != 0) {
			list.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Hernia"));
		}
		// 美容整形
		if (itemBean.getNotCoveredBeauty() != 0) {
			list.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Beauty"));
		}
		// 非医薬品
		if (itemBean.getNotCoveredNonDrag() != 0) {
			list.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonMedicalSupplies"));
		}
		// その他
		if (itemBean.getNotCoveredOther() != 0) {
			list.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Other")
					+ "(" + itemBean.getNotCoveredOtherDetail() + ")");
		}

		return list;
	}

	/**
	 * 印刷を実行します。
	 * 
	 * @param receiptBeanList I-PET医療費明細出力リスト情報
	 * @param years 対象年
	 * @param month 対象月
	 * @throws Exception 内部エラー
	 */
	private void execPrint(ArrayList<ReceiptMedicalListItemBean> receiptBeanList, int years, int month)
			throws Exception {
		// Same steps as execPrintForAnicomClaimData with the I-PET layout, but without the
		// empty-detail check; the Task's own empty check leaves at least one row here.
		CommonPrint print = new CommonPrint();

		// フォーマットをセット
		if (!print.setJasper("ReceiptListIpetReport.jasper")) {
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), new Exception());
			return;
		}

		ArrayList<ReceiptListIpetReportBean> list = new ArrayList<ReceiptListIpetReportBean>();

		ReceiptListIpetReportBean bean = setReceiptListIpetReportBean(receiptBeanList, years, month);
		list.add(bean);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Windows用のOS指定
		if (SystemUtils.IS_OS_WINDOWS) {
			params.put("OS", "win");
		}
		params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
		print.setPrintData(params, ds);

		ArrayList<String> pdfList = print.outputPDF();
		print.displayPDFNoDialog(pdfList);
	}

	/**
	 * ペット医療費明細Beanを作成します。
	 * 
	 * @param receiptBeanList I-PET医療費明細出力リスト情報
	 * @param years 対象年
	 * @param month 対象月
	 * @return ReceiptListIpetReportBean 医療費明細Bean
	 * @throws Exception 内部エラー
	 */
	private ReceiptListIpetReportBean setReceiptListIpetReportBean(
			ArrayList<ReceiptMedicalListItemBean> receiptBeanList, int years, int month) throws Exception {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				KikiApplication.Message.getMessage("EstimateRegist_DateFormat"),
				KikiApplication.Message.getLocale());
		DecimalFormat decimalFormat =
				new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));

		ReceiptListIpetReportBean bean = new ReceiptListIpetReportBean();

		// The hospital record is read on every report build to fill the I-PET code, name and phone
		// in the header.
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		HospitalBean hospitalBean = hospitalModel.getHospitalData();
		bean.setHospitalCode(hospitalBean.getIpetCode());
		bean.setHospitalName(hospitalBean.getName());
		bean.setHospitalPhone(hospitalBean.getPhoneNo());
		bean.setBillYear(String.valueOf(years));
		bean.setBillMonth(String.valueOf(month));
		bean.setCreatedDate(simpleDateFormat.format(new Date()));

		// 請求合計
		BigDecimal total = new BigDecimal(0);

		ArrayList<ReceiptListIpetDetailReportBean> detailList = new ArrayList<ReceiptListIpetDetailReportBean>();
		for (ReceiptMedicalListItemBean itemBean : receiptBeanList) {
			// Ratio, subtotal, tax and insurance amount are used without null checks in this loop;
			// a null in any of them throws NullPointerException, which the Task reports as a
			// general print failure. The ratio is cut to an int, so 70.5 prints as 70.
			ReceiptListIpetDetailReportBean detailBean = new ReceiptListIpetDetailReportBean();

			detailBean.setAnimalName(itemBean.getAnimalName()); // 動物名
			//入院日
			if (itemBean.getDispOrderDate() != null) {
				// The hospitalization date uses dispOrderDate, which the query sets to the start
				// date or, when that is null, the medical date, so rows without a start date still
				// show a date.
				detailBean.setHospitalizationDate(simpleDateFormat.format(itemBean.getDispOrderDate()));
			}
			// 退院日
			if (itemBean.getEndDateIpet() != null) {
				detailBean.setLeavingHospitalDate(simpleDateFormat.format(itemBean.getEndDateIpet()));
			}

			//手術日
			if (itemBean.getOperationDateAnicom() != null) {
				// The operation date shares the Anicom field on the bean, filled by
				// getReceiptSearchResultIpet from operationDateAnicom.
				detailBean.setOperationDate(simpleDateFormat.format(itemBean.getOperationDateAnicom()));
			}
			// I-PETは整数のみ
			detailBean.setCoverageRatio(String.format("%d", itemBean.getRatio().intValue()));

			// 保険証番号
			detailBean.setSecuritiesNumber(itemBean.getPolicyNumberAnicom());

			// 契約者名
			detailBean.setKeeperName(itemBean.getContractName());

			// 傷病名
			detailBean.setDiagnosisName(createDiagnosis(itemBean));

			// お支払い
			detailBean.setPayment(
					KikiApplication.Message.getMessage("Common_ReportAmountUnit")
					+ " " + decimalFormat.format(itemBean.getSubtotal().add(itemBean.getTax())));

			// ご請求額
			detailBean.setBill(
					KikiApplication.Message.getMessage("Common_ReportAmountUnit")
					+ " " + decimalFormat.format(itemBean.getInsuranceAmount()));
			// The bill column and the bill total both come from insuranceAmount, while payment is
			// subtotal plus tax: 10000 and 1000 give 11000 after the unit text.
			total = total.add(itemBean.getInsuranceAmount());

			// 来院回数
			if (itemBean.getVisitIpet() != 0) {
				// Counts are printed only when non-zero; zero leaves the cell blank.
				detailBean.setAmublantStatus(String.valueOf(itemBean.getVisitIpet()));
			}

			// 入院日数
			if (itemBean.getStayIpet() != 0) {
				// The stay flag decides whether the cell is filled, but the value printed is
				// stayCount, so stay 1 with stayCount 3 prints 3.
				detailBean.setHospitalizationStatus(String.valueOf(itemBean.getStayCountIpet()));
			}

			// 手術回数
			if (itemBean.getOperationIpet() != 0) {
				detailBean.setOperationStatus(String.valueOf(itemBean.getOperationIpet()));
			}
			detailList.add(detailBean);
		}
		bean.setReceiptIpetDetail(detailList);
		// バージョン
		String version = KikiApplication.getVersion();
		// バージョンがnullだった場合
		if (null == version) {
			// A missing application version falls back to the EnvironmentSetting_NoVersion text.
			version = KikiApplication.Message.getMessage("EnvironmentSetting_NoVersion");
		}

		bean.setVersion(version);
		bean.setBillTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
				+ " " + decimalFormat.format(total));

		return bean;
	}


	/**
	 * 傷病名を作成します。
	 * 傷病大分類 + 区切り文字 + 傷病名1
	 * @param itemBean 対象になる医療費オブジェクト
	 * @return 傷病名
	 */
	private String createDiagnosis(ReceiptMedicalListItemBean itemBean) {
		// Starts from the first diagnosis class and appends the em separator and first diagnosis
		// name unless that name equals the Common_NoSelect text; class C with name N gives C,
		// separator, N, while a not-selected name gives just C. A null first name throws
		// NullPointerException.
		String diagnosisName = itemBean.getDiagnosisClass1();

		String noSelect = KikiApplication.Message.getMessage("Common_NoSelect");
		if (!itemBean.getDiagnosisName1().equals(noSelect)) {
			diagnosisName += KikiApplication.Message.getMessage("Common_EmSepalator") + itemBean.getDiagnosisName1();
		}

		return diagnosisName;

	}



	/**
	 * I-PET請求明細用の請求対象の医療を返します。
	 *
	 * @param receiptRequestBean リクエスト用BEAN
	 * @return 医療一覧情報
	 * @throws Exception 例外エラー
	 */
	protected ArrayList<ReceiptMedicalListItemBean> getReceiptSearchResultIpet(
			ReceiptRequestBean receiptRequestBean) throws Exception {
		// The three parameters fill the placeholders in order: hospital id for targetContractNo,
		// then the first day of the month and of the next month as yyyy-MM-dd, a half-open range,
		// so a medical date on the next month's first day is excluded.
		ArrayList<ReceiptMedicalListItemBean> resultList = new ArrayList<ReceiptMedicalListItemBean>();
		ArrayList<Object> params = new ArrayList<Object>();
		ResultSet res = null;

		params.add(KikiApplication.LoginUser.getHospitalId());
		params.add(
				CommonUtil.convertDateToFormattedString(receiptRequestBean.getMonthFirstDate(), "yyyy-MM-dd"));
		params.add(
			CommonUtil.convertDateToFormattedString(receiptRequestBean.getNextMonthFirstDate(), "yyyy-MM-dd"));
		try {
			// 対象月の請求対象医療を動物・飼主と結合して取得する
			res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), "SELECT m.id, m.chargedFlag, m.receptId, m.receiptNo, m.policyNumberAnicom, m.approvalNumberAnicom, "
					+ "m.contractName, a.name AS animalName, a.karteNoFirst AS karteNoFirst, a.karteNoSecond AS karteNoSecond, "
					+ "m.startDate, m.endDate, m.visit, m.stay, m.stayCount, m.dischargeDateAnicom, m.operationDateAnicom, m.operation, "
					+ "m.diagnosisClass1, m.diagnosisName1, m.interim1, "
					+ "m.diagnosisClass2, m.diagnosisName2, m.interim2, m.diseaseDateAnicom, "
					+ "m.notCoveredPrevention, m.notCoveredBirthControl, m.notCoveredDailyCare, "
					+ "m.notCoveredBirth, m.notCoveredHernia, m.notCoveredBeauty, "
					+ "m.notCoveredNonDrag, "
					+ "m.notCoveredOther, m.notCoveredOtherDetail, "
					+ "m.ratio, m.insuranceTargetPrice, m.insuranceAmount, m.subtotal, m.subtotalRound, "
					+ "m.tax, m.taxIncluded, k.familyName, k.firstName, "
					+ "CASE WHEN m.startDate IS NOT NULL "
					+ "     THEN m.startDate "
					+ "     ELSE m.medicalDate END AS dispOrderDate "
					+ " FROM "
					+ "  (SELECT * FROM medical "
					+ "    WHERE targetContractNo = ? "
					+ "      AND medicalDate >=CAST(? AS DATE) "
					+ "      AND medicalDate < CAST(? AS DATE) "
					+ "      AND insuranceStatus = 2 "
					+ "      AND coverage = 1 "
					+ "      AND (editStatus = 1 "
					+ "     OR printedFlag = 1) "
					+ "      AND (receiptType = 0 or receiptType = 3) "
					+ "      AND (approvalNumberAnicom = '' "
					+ "      OR approvalNumberAnicom IS NULL) "
					+ " ) m "
					+ "  INNER JOIN animal a on m.animalId = a.id "
					+ "  INNER JOIN keeper k on a.keeperId = k.id"
					+ " WHERE m.deleteFlag = 0"
					+ "   AND a.deleteFlag = 0"
					+ "   AND k.deleteFlag = 0"
					+ " ORDER BY dispOrderDate ASC ",
					params, "Log_FailGetMedicalInfo");
			// Several selected columns, such as approvalNumberAnicom and dischargeDateAnicom, are
			// not copied into the bean; only the fields read by the I-PET report and the modified
			// UTF-8 check are filled.
			while (res.next()) {
				ReceiptMedicalListItemBean bean = new ReceiptMedicalListItemBean();
				bean.setId(res.getString("id"));
				bean.setChargedFlag(res.getInt("chargedFlag"));
				bean.setReceptId(res.getString("receptId"));
				bean.setReceiptNo(res.getString("receiptNo"));
				bean.setPolicyNumberAnicom(res.getString("policyNumberAnicom"));
				bean.setStartDateIpet(res.getDate("startDate"));
				// 契約者名がnullもしくは空の場合は飼主名を設定
				if (res.getString("contractName") == null || res.getString("contractName").isEmpty()) {
					bean.setContractName(res.getString("familyName")
							+ KikiApplication.Message.getMessage("Common_NameSeparator")
							+ res.getString("firstName"));
				} else {
					bean.setContractName(res.getString("contractName"));
				}

				bean.setAnimalName(res.getString("animalName"));
				bean.setKarteNoFirst(res.getString("karteNoFirst"));
				bean.setKarteNoSecond(res.getString("karteNoSecond"));
				bean.setVisitIpet(res.getInt("visit"));
				bean.setOperationDateAnicom(res.getDate("operationDateAnicom"));
				bean.setOperationIpet(res.getInt("operation"));
				bean.setStayIpet(res.getInt("stay"));
				bean.setStayCountIpet(res.getInt("stayCount"));
				bean.setEndDateIpet(res.getDate("endDate"));
				bean.setDiagnosisClass1(res.getString("diagnosisClass1"));
				bean.setDiagnosisName1(res.getString("diagnosisName1"));
				bean.setInterim1(res.getInt("interim1"));
				bean.setDiagnosisClass2(res.getString("diagnosisClass2"));
				bean.setDiagnosisName2(res.getString("diagnosisName2"));
				bean.setInterim2(res.getInt("interim2"));
				bean.setNotCoveredPrevention(res.getInt("notCoveredPrevention"));
				bean.setNotCoveredBirthControl(res.getInt("notCoveredBirthControl"));
				bean.setNotCoveredDailyCare(res.getInt("notCoveredDailyCare"));
				bean.setNotCoveredBirth(res.getInt("notCoveredBirth"));
				bean.setNotCoveredHernia(res.getInt("notCoveredHernia"));
				bean.setNotCoveredBeauty(res.getInt("notCoveredBeauty"));
				bean.setNotCoveredNonDrag(res.getInt("notCoveredNonDrag"));
				bean.setNotCoveredOther(res.getInt("notCoveredOther"));
				bean.setNotCoveredOtherDetail(res.getString("notCoveredOtherDetail"));
				bean.setRatio(res.getBigDecimal("ratio"));
				bean.setInsuranceTargetPrice(res.getBigDecimal("insuranceTargetPrice"));
				bean.setInsuranceAmount(res.getBigDecimal("insuranceAmount"));
				bean.setSubtotal(res.getBigDecimal("subtotal"));
				bean.setSubtotalRound(res.getBigDecimal("subtotalRound"));
				bean.setTax(res.getBigDecimal("tax"));
				bean.setTaxIncluded(res.getInt("taxIncluded"));
				bean.setDispOrderDate(res.getDate("dispOrderDate"));
				resultList.add(bean);
			}
		} catch (Exception e) {
			// Errors are logged and rethrown, so the calling Task ends in failed.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"),
					e.getMessage(), e);
			throw e;
		} finally {
			// The ResultSet is closed even after a failure; a close error is logged and rethrown,
			// and one raised while another exception is in flight replaces that exception.
			try {
				if (res != null) {
					res.close();
				}
			} catch (SQLException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"),
						e.getMessage(), e);
				throw e;
			}
		}

		return resultList;
	}

	/**
	 * 「戻る」ボタン押下時の処理を行います。
	 * 
	 * @param event イベントオブジェクト
	 */
	public void onClickReturnButton(ActionEvent event) {

		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

		// 画面遷移（メインメニュー画面へ遷移）
		MainMenuView view = new MainMenuView();
		// Goes straight to the main menu; nothing selected on this screen is saved to the shift
		// display bean.
		view.showMainMenu(true);
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
	}
}
