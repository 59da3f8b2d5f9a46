package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportDetailBean;
import com.belnonex.jp.kiki.bean.DairyAccountListReportDetailCurrentDoctorTotalBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.controller.securitypassword.AfterAuthCallback;
import com.belnonex.jp.kiki.controller.securitypassword.SecurityPasswordInputDialogController;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.input.KeyEvent;

/**
 * This controller handles the daily, monthly and yearly account screen. The monthly and yearly
 * views require the security password once per login.
 */
public class CreateDailyAccountController extends CreateDailyAccountDefineController implements Initializable {

	/** 月次パスワード入力ダイアログ表示処理中フラグ */
	private boolean mProcessingShowPasswordDialogMonthlyFlag = false;
	
	/** 年次パスワード入力ダイアログ表示処理中フラグ */
	private boolean mProcessingShowPasswordDialogYearFlag = false;

	/**
	 * 日計一覧印刷明細オブジェクトを取得する
	 * @param dailyAccountListBean 日計一覧情報
	 * @return DairyAccountListReportDetailBean 日計一覧印刷明細
	 */
	private DairyAccountListReportDetailBean getReportDetailBean(DailyAccountListBean dailyAccountListBean) {
		DairyAccountListReportDetailBean detailBean = new DairyAccountListReportDetailBean();
		detailBean.setAccrualDate(getFormattedDate(dailyAccountListBean.getAccrualDate(), mDateFormatShort));
		detailBean.setTreatmentTime(dailyAccountListBean.getTreatmentTime());
		// Only receipt types 1, 2 and 3 fill a receipt column, each a different one. Any other
		// type leaves all three empty.
		switch (dailyAccountListBean.getReceiptType()) {
			case 1:
				detailBean.setReceiptOrigin(dailyAccountListBean.getReceiptTypeName());
				break;
			case 2:
				detailBean.setReceiptRed(dailyAccountListBean.getReceiptTypeName());
				break;
			case 3:
				detailBean.setReceiptReClaim(dailyAccountListBean.getReceiptTypeName());
				break;
		}
		detailBean.setReceiptNo(dailyAccountListBean.getReceiptNo());
		String karteNo = dailyAccountListBean.getKarteNo();
		// Karte numbers longer than 13 characters get four ideographic spaces and one ASCII space
		// inserted after the first hyphen. For example, "AB-12345678901" becomes "AB-" + spaces +
		// "12345678901". With no hyphen, the padding is appended after the whole number. The split
		// limit of 2 means the loop appends at most once, so any later hyphens stay in the tail.
		if (karteNo.length() > 13) {
			String[] parts = karteNo.split("-", 2);
			karteNo = parts[0] + "-\u3000\u3000\u3000\u3000 ";
			for(int i = 1; i < parts.length; i++) {
				karteNo += parts[i];
			}
		}
		detailBean.setKarteNo(karteNo);
		detailBean.setPaymentDay(getFormattedDate(dailyAccountListBean.getPaymentDay(), mDateFormatShort));
		detailBean.setKeeperName(dailyAccountListBean.getKeeperName());
		detailBean.setAnimalName(dailyAccountListBean.getAnimalName());
		// The diagnosis is printed in parentheses only when its name is non-empty.
		if ( !dailyAccountListBean.getDiagnosisName().isEmpty() ) {
			detailBean.setDiagnosis("(" + dailyAccountListBean.getDiagnosisName() + ")");
		}
		detailBean.setGeneralTreatment(getFormattedAmount(dailyAccountListBean.getGeneralTreatment()));
		detailBean.setNotDepositReversal(getFormattedAmount(dailyAccountListBean.getNotDepositReversal()));
		detailBean.setGoods(getFormattedAmount(dailyAccountListBean.getGoods()));
		detailBean.setAnicomInsurance(getFormattedAmount(dailyAccountListBean.getAnicomInsurance()));
		detailBean.setDeposit(getFormattedAmount(dailyAccountListBean.getDeposit()));
		detailBean.setRabies(getFormattedAmount(dailyAccountListBean.getRabies()));
		detailBean.setIpet(getFormattedAmount(dailyAccountListBean.getIpet()));
		// Deposit reversal is printed with its sign flipped. A null value leaves the column unset
		// rather than being passed to the formatter.
		BigDecimal depositReversal = dailyAccountListBean.getDepositReversal();
		if (depositReversal != null) {
			detailBean.setDepositReversal(getFormattedAmount(depositReversal.negate()));
		}
		detailBean.setPaymentTotal(getFormattedAmount(dailyAccountListBean.getPaymentTotal()));
		detailBean.setTax(getFormattedAmount(dailyAccountListBean.getTax()));
		// Like deposit reversal, the not-deposit amount is printed negated, and null leaves it
		// unset.
		BigDecimal notDeposit = dailyAccountListBean.getNotDeposit();
		if (notDeposit != null) {
			detailBean.setNotDeposit(getFormattedAmount(notDeposit.negate()));
		}
		detailBean.setPaymentInPrice(getFormattedAmount(dailyAccountListBean.getPaymentInPrice()));
		// A negative over/short value prints as a positive amount in the short column. A positive
		// value goes in the over column, wrapped by the Common_Parentheses format. Zero or null
		// leaves both columns empty. For example, -500 fills only the short column, with 500.
		BigDecimal overAndShort = dailyAccountListBean.getOverAndShort();
		if (overAndShort != null) {
			if (overAndShort.signum() < 0) {
				detailBean.setPaymentInShort(getFormattedAmount(overAndShort.negate()));
			} else if (overAndShort.signum() > 0) {
				detailBean.setPaymentInOver(String.format(KikiApplication.Message.getMessage("Common_Parentheses"), getFormattedAmount(overAndShort)));
			}
		}
		detailBean.setRoundingDown(getFormattedAmount(dailyAccountListBean.getRoundingDown()));
		detailBean.setCash(getFormattedAmount(dailyAccountListBean.getCash()));
		detailBean.setCard(getFormattedAmount(dailyAccountListBean.getCard()));
		detailBean.setTransfer(getFormattedAmount(dailyAccountListBean.getTransfer()));
		detailBean.setOtherPayment(getFormattedAmount(dailyAccountListBean.getOtherPayment()));
		detailBean.setOtherDiscount(getFormattedAmount(dailyAccountListBean.getOtherDiscount()));
		detailBean.setRvPaymentFirst(getFormattedAmount(dailyAccountListBean.getRvPaymentFirst()));
		detailBean.setRvPaymentSecond(getFormattedAmount(dailyAccountListBean.getRvPaymentSecond()));
		detailBean.setRvPaymentTotal(getFormattedAmount(dailyAccountListBean.getRvPaymentTotal()));
		return detailBean;
	}
	
	/**
	 * 担当医と日計一覧印刷明細集計オブジェクトを取得する
	 * @param dailyAccountListBean 日計一覧情報
	 * @return DairyAccountListReportDetailCurrentDoctorTotalBean 日計一覧印刷明細集計
	 */
	private DairyAccountListReportDetailCurrentDoctorTotalBean getReportDetailCurrentDoctorTotalBean(DailyAccountListBean dailyAccountListBean) {
		// This mirrors getReportDetailBean's negation and over/short rules field for field. A sign
		// change in one should be made in the other too.
		DairyAccountListReportDetailCurrentDoctorTotalBean totalBean = new DairyAccountListReportDetailCurrentDoctorTotalBean();
		totalBean.setGeneralTreatmentTotal(getFormattedAmount(dailyAccountListBean.getGeneralTreatment()));
		totalBean.setNotDepositReversalTotal(getFormattedAmount(dailyAccountListBean.getNotDepositReversal()));
		totalBean.setGoodsTotal(getFormattedAmount(dailyAccountListBean.getGoods()));
		totalBean.setAnicomInsuranceTotal(getFormattedAmount(dailyAccountListBean.getAnicomInsurance()));
		totalBean.setDepositTotal(getFormattedAmount(dailyAccountListBean.getDeposit()));
		totalBean.setRabiesTotal(getFormattedAmount(dailyAccountListBean.getRabies()));
		totalBean.setIpetTotal(getFormattedAmount(dailyAccountListBean.getIpet()));
		BigDecimal depositReversalTotal = dailyAccountListBean.getDepositReversal();
		if (depositReversalTotal != null) {
			totalBean.setDepositReversalTotal(getFormattedAmount(depositReversalTotal.negate()));
		}
		totalBean.setPaymentTotalTotal(getFormattedAmount(dailyAccountListBean.getPaymentTotal()));
		totalBean.setTaxTotal(getFormattedAmount(dailyAccountListBean.getTax()));
		BigDecimal notDepositTotal = dailyAccountListBean.getNotDeposit();
		if (notDepositTotal != null) {
			totalBean.setNotDepositTotal(getFormattedAmount(notDepositTotal.negate()));
		}
		totalBean.setPaymentInPriceTotal(getFormattedAmount(dailyAccountListBean.getPaymentInPrice()));
		BigDecimal overAndShort = dailyAccountListBean.getOverAndShort();
		if (overAndShort != null) {
			if (overAndShort.signum() < 0) {
				totalBean.setPaymentInShortTotal(getFormattedAmount(overAndShort.negate()));
			} else if (overAndShort.signum() > 0) {
				totalBean.setPaymentInOverTotal(String.format(KikiApplication.Message.getMessage("Common_Parentheses"), getFormattedAmount(overAndShort)));
			}
		}
		totalBean.setRoundingDownTotal(getFormattedAmount(dailyAccountListBean.getRoundingDown()));
		totalBean.setCashTotal(getFormattedAmount(dailyAccountListBean.getCash()));
		totalBean.setCardTotal(getFormattedAmount(dailyAccountListBean.getCard()));
		totalBean.setTransferTotal(getFormattedAmount(dailyAccountListBean.getTransfer()));
		totalBean.setOtherPaymentTotal(getFormattedAmount(dailyAccountListBean.getOtherPayment()));
		totalBean.setOtherDiscountTotal(getFormattedAmount(dailyAccountListBean.getOtherDiscount()));
		totalBean.setRvPaymentFirstTotal(getFormattedAmount(dailyAccountListBean.getRvPaymentFirst()));
		totalBean.setRvPaymentSecondTotal(getFormattedAmount(dailyAccountListBean.getRvPaymentSecond()));
		totalBean.setRvPaymentTotalTotal(getFormattedAmount(dailyAccountListBean.getRvPaymentTotal()));
		return totalBean;
	}
	
	/**
	 * 開始日の時刻をクリアした日付を取得する
	 * @param date 開始日
	 * @return 開始日
	 */
	private Date getStartDate(Date date) {
		// The time is cut back to midnight in the default time zone. A null date throws.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	/** modified utf-8が含まれているか判定 **/
	private void validateIncludeModifiedUtf8(ArrayList<DailyAccountListBean> list) {
		// The error list is replaced first, so messages from an earlier check do not build up.
		// Each row adds at most one message, keyed by its karte number, even when both names
		// match.
		setErrorMsg(new ArrayList<String>());
		for (int i=0; i<list.size(); i++) {
			if (CommonUtil.isIncludeModifiedUtf8(list.get(i).getKeeperName()) || CommonUtil.isIncludeModifiedUtf8(list.get(i).getAnimalName())) {
				addErrValidateMsg("Common_IncludeModifiedUtf8OnPrintList", list.get(i).getKarteNo());
			}
		}
	}

	/**
	 * 明細一覧の領収証回数を取得する
	 */
	private int getMedicalCount(ArrayList<MedicalBean> list) {
		int medicalListCount = 0;
		for (MedicalBean bean : list) {
			// Only receipt types 0 and 3 are counted.
			if (bean.getReceiptType() == 0 ||
				bean.getReceiptType() == 3) {
				medicalListCount++;
			}
		}
		return medicalListCount;
	}
	
	/**
	 * 日・月・年の各領域にフォーカスがあたった時、フォーカスイベントが発生するリスナーを追加
	 */
	private void setFocusComponent() {
		
		mSelectDaily.focusedProperty().addListener(new ChangeListener<Boolean>()
		{
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				
				// listenerを追加
				mSelectDaily.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				
				    @Override
				    public void handle(KeyEvent keyEvent) {
				    	// Up/Left moves to yearly and Right/Down moves to monthly. The three
				    	// buttons wrap around as daily, monthly, yearly.
				    	setRadioButtonKeyPressEvent(keyEvent, mSelectYear, mSelectMonthly);
				    }
				});
				
				// フォーカスを得て未選択であれば、dailyをクリックする
				if (newValue && !mSelectDaily.isSelected()) {
					// fire() selects the button. The click handler is then called directly with a
					// null event, so it must not use its argument.
					mSelectDaily.fire();
					onClickSelectDaily(null);
				}
			}
		});
		
		
		mSelectMonthly.focusedProperty().addListener(new ChangeListener<Boolean>()
		{
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				
				// listenerを追加
				mSelectMonthly.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				
				    @Override
				    public void handle(KeyEvent keyEvent) {
				    	setRadioButtonKeyPressEvent(keyEvent, mSelectDaily, mSelectYear);
				    }
				});
				
				// フォーカスを得て未選択であれば、monthlyをクリックする
				if (newValue && !mSelectMonthly.isSelected()) {
					// One flag on the login user covers both the monthly and the yearly view, so a
					// single successful password entry unlocks both.
					boolean isAuth = KikiApplication.LoginUser.getShiftDisplayBean().getAccountMonthlyYearPasswordAuthedFlag();
					// 認証済みの場合
					if (isAuth) {
						// 月次ボタンを選択状態にする
						mSelectMonthly.fire();
						onClickSelectMonthly(null);
					}
					else {
						// This stops a second password dialog from opening while one is already
						// pending for the monthly view. The flag is cleared on success, on cancel
						// and when the dialog fails to show.
						if (mProcessingShowPasswordDialogMonthlyFlag) {
							return;
						}
						
						// パスワード認証ダイアログを表示
						AfterAuthCallback callbackMethod = () -> {
							mSelectMonthly.fire();
							onClickSelectMonthly(null);
							mProcessingShowPasswordDialogMonthlyFlag = false;
							// ログイン情報に認証済フラグを設定
							KikiApplication.LoginUser.getShiftDisplayBean().setAccountMonthlyYearPasswordAuthedFlag(true);
						};
						
						AfterAuthCallback cancelCallbackMethod = () -> {
							// On cancel, focus returns to the button of the pane still shown,
							// leaving the selection unchanged.
							initRadioButtonFocusForPane();
							mProcessingShowPasswordDialogMonthlyFlag = false;
						};

						try {
							// 月計パスワード認証ダイアログ表示時はtrueを設定
							mProcessingShowPasswordDialogMonthlyFlag = true;
							 SecurityPasswordInputDialogController.securityPasswordInputDialog(getStageName(), callbackMethod, cancelCallbackMethod, 16);
						} catch (Exception e) {
							// If the dialog cannot be shown, the user is alerted and focus is
							// restored. The flag is cleared so the next focus can try again.
							alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
							initRadioButtonFocusForPane();
							// 月計パスワード認証ダイアログ表示失敗時にfalseを設定
							mProcessingShowPasswordDialogMonthlyFlag = false;
						}
					}
				}
			}
		});
		
		mSelectYear.focusedProperty().addListener(new ChangeListener<Boolean>()
		{
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				
				mSelectYear.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				
				    @Override
				    public void handle(KeyEvent keyEvent) {
				    	setRadioButtonKeyPressEvent(keyEvent, mSelectMonthly, mSelectDaily);
				    }
				});
				
				// フォーカスを得て未選択であれば、yearをクリックする
				if (newValue && !mSelectYear.isSelected()) {
					boolean isAuth = KikiApplication.LoginUser.getShiftDisplayBean().getAccountMonthlyYearPasswordAuthedFlag();
					// 認証済みの場合
					if (isAuth) {
						// 年ボタンを選択状態にする
						mSelectYear.fire();
						onClickSelectYear(null);
					}
					else {
						// This stops a second password dialog from opening while one is already
						// pending for the yearly view. The flag is cleared on success, on cancel
						// and on failure.
						if (mProcessingShowPasswordDialogYearFlag) {
							return;
						}
						// パスワード認証ダイアログを表示
						AfterAuthCallback callbackMethod = () -> {
							mSelectYear.fire();
							onClickSelectYear(null);
							mProcessingShowPasswordDialogYearFlag = false;
							// ログイン情報に認証済フラグを設定
							KikiApplication.LoginUser.getShiftDisplayBean().setAccountMonthlyYearPasswordAuthedFlag(true);
						};
						
						AfterAuthCallback cancelCallbackMethod = () -> {
							initRadioButtonFocusForPane();
							mProcessingShowPasswordDialogYearFlag = false;
						};

						try {
							// 年計パスワード認証ダイアログ表示時はtrueを設定
							mProcessingShowPasswordDialogYearFlag = true;
							SecurityPasswordInputDialogController.securityPasswordInputDialog(getStageName(), callbackMethod, cancelCallbackMethod, 16);
						} catch (Exception e) {
							alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_DisplayShowError"), e);
							initRadioButtonFocusForPane();
							// 年計パスワード認証ダイアログ表示失敗時にfalseを設定
							mProcessingShowPasswordDialogYearFlag = false;
						}
					}
				}
			}
		});	
	}

	/**
	 * RadioButtonのKey Press Event
	 * 
	 * @param keyEvent KeyEvent
	 * @param moveUp フォーカス移動先の上
	 * @param moveDown フォーカス移動先の下
	 */
	private void setRadioButtonKeyPressEvent(KeyEvent keyEvent, RadioButton moveUp, RadioButton moveDown) {

		switch (keyEvent.getCode()) {
			case UP:
			case LEFT:
				// The event is consumed so default focus traversal does not move focus a second
				// time.
				keyEvent.consume();
				moveUp.requestFocus();
				break;
			case RIGHT:
			case DOWN:
				keyEvent.consume();
				moveDown.requestFocus();
				break;
			default:
		}
	}
	
	/**
	 * Paneに応じてRadioButtonにフォーカスを当てる
	 */
	private void initRadioButtonFocusForPane() {
		// Only the first visible pane is checked, in the order daily, monthly, yearly. If none is
		// visible, focus does not move.
		if (mDailyPane.isVisible()) {
			mSelectDaily.requestFocus();
		}
		else if (mMonthlyPane.isVisible()) {
			mSelectMonthly.requestFocus();
		}
		else if (mYearPane.isVisible()) {
			mSelectYear.requestFocus();
		}
	}
	
	/**
	 * Anicom業務管理をボタンを押したとき
	 * @param event
	 */
	public void onClickAnicomJobsButton(ActionEvent event) {

		// アクションログ
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("CreateDailyAccount_Anicom_Jobs_Img")));

		// 設定からanicomJobsUrlを取得する
		String url = ConfigurationAccess.getConfig("anicom_jobs_url");
		// A missing or empty URL logs an error, alerts the user and returns, so no END audit entry
		// is written. A browser failure still reaches the END entry.
		if(url == null || url.equals("")) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Error_FailGetAnicomJobsUrl"),
					"", null);
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetAnicomJobsUrl"));
			return;
		}

		// ブラウザ起動
		try {
			CommonUtil.startBrowser(url);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Error_FailAnicomJobsBrowser"),
					"", e);
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailAnicomJobsBrowser"));
		}

		// アクションログ
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("CreateDailyAccount_Anicom_Jobs_Img")));
	}
}
