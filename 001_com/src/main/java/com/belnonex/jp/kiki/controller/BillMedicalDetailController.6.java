package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

/**
 * This controller handles the payment entry part of the medical bill detail screen. It fills the
 * cash, card, transfer and other amounts from the bill total or from the remainder, and keeps the
 * deposit offset selection in step with the deposit amount.
 */
public class BillMedicalDetailController extends KikiBaseController implements Initializable {

	/* 画面ID */
	private int mDispId = 0;

	/**
	 * This format is used to write today's date into both payment-date fields, so it must be
	 * assigned before either date button can be pressed.
	 */
	private SimpleDateFormat mDateFormat;
	private AnimalBean mAnimalBean; // 動物情報
	private MedicalBean mMedicalBean; // 診療情報

	/**
	 * This starts at zero. The full-amount and remainder buttons do nothing until a positive total
	 * is set.
	 */
	private BigDecimal mSummaryBillTotalValue = new BigDecimal(0); // 請求合計金額
	/**
	 * Only the sign of this value matters below: negative, positive or zero decides which deposit
	 * class is selected, if any.
	 */
	private BigDecimal mDepositAnimalUnitValue = new BigDecimal(0); // 預り金額

	@FXML
	private EnterKeyEnableButton mAllPaymentInCard;
	@FXML
	private EnterKeyEnableButton mAllPaymentInCash;
	@FXML
	private EnterKeyEnableButton mAllPaymentInTransfer;
	@FXML
	private EnterKeyEnableButton mAllPaymentInOther;
	@FXML
	private EnterKeyEnableButton mRemainingPaymentInCard;
	@FXML
	private EnterKeyEnableButton mRemainingPaymentInCash;
	@FXML
	private EnterKeyEnableButton mRemainingPaymentInTransfer;
	@FXML
	private EnterKeyEnableButton mRemainingPaymentInOther;
	@FXML
	private ComboBox<ComboBoxBean> mDepositKindSelect;
	@FXML
	private EnterKeyEnableCheckBox mSummaryDepositOffset;
	@FXML
	private TextArea mNote;
	@FXML
	private Tab mPaymentMethodTab;
	@FXML
	private Label mPaymentInDayLabel;
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_PaymentInDay")
	private TextField mPaymentInDay;
	@FXML
	private EnterKeyEnableButton mPaymentInDayButton;
	@FXML
	private Label mPaymentInCashLabel;
	@FXML
	private TextField mPaymentInCash;
	@FXML
	private Label mPaymentInCardLabel;
	@FXML
	private TextField mPaymentInCard;
	private PopUpCalendar mPaymentInDayCalendar = new PopUpCalendar();
	@FXML
	private Tab mOtherPaymentMethodTab;
	@FXML
	private Label mOtherPaymentInDayLabel;
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_OtherPaymentInDay")
	private TextField mOtherPaymentInDay;
	@FXML
	private EnterKeyEnableButton mOtherPaymentInDayButton;
	@FXML
	private Label mPaymentInTransferLabel;
	@FXML
	private TextField mPaymentInTransfer;
	@FXML
	private ComboBox<ComboBoxBean> mOtherPaymentType;
	@FXML
	private TextField mPaymentInOther;
	private PopUpCalendar mOtherPaymentInDayCalendar = new PopUpCalendar();

	/**
	 * 入金日(当日)ボタンを押下
	 */
	public void onClickPaymentInDayButton(ActionEvent event) {
		// Each handler writes a START and an END audit entry with the tab, label, button and
		// current animal ID around its work.
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInDayLabel.getText()),
				mPaymentInDayButton),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 入金日に当日を設定
		mPaymentInDay.setText(mDateFormat.format(new Date()));
		// The calendar is set along with the text so the popup opens on the same day the field
		// shows.
		mPaymentInDayCalendar.setValue(new Date());
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInDayLabel.getText()),
				mPaymentInDayButton),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * その他入金日(当日)ボタンを押下
	 */
	public void onClickOtherPaymentInDayButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mOtherPaymentInDayLabel.getText()),
				mOtherPaymentInDayButton),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// その他入金日に当日を設定
		mOtherPaymentInDay.setText(mDateFormat.format(new Date()));
		// The calendar is kept in step with the other-payment date text in the same way.
		mOtherPaymentInDayCalendar.setValue(new Date());
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mOtherPaymentInDayLabel.getText()),
				mOtherPaymentInDayButton),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * 現金(全額)ボタンを押下
	 */
	public void onClickPaymentAllCashButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCashLabel.getText()),
				mAllPaymentInCash),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(new BigDecimal(0)) > 0) {
			// 現金に請求合計金額の設定（上限金額を超える場合はエラー）
			if (mSummaryBillTotalValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
				alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
					"BillMedicalDetail_DepositPaymentAllError")); //$NON-NLS-$
			} else {
				// The full total goes to cash alone. The other three amounts are emptied so the
				// payment is not counted twice.
				mPaymentInCash.setText(mSummaryBillTotalValue.toString());
				// その他の入金額をCLEAR
				mPaymentInCard.setText("");
				mPaymentInOther.setText("");
				mPaymentInTransfer.setText("");
			}
		}
		// This runs on every path, including a total of zero or less and the over-limit alert, so
		// the summary is always refreshed.
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCashLabel.getText()),
				mAllPaymentInCash),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * カード(全額)ボタンを押下
	 */
	public void onClickPaymentAllCardButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCardLabel.getText()),
				mAllPaymentInCard),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(new BigDecimal(0)) > 0) {
			// カードに請求合計金額の設定（上限金額を超える場合はエラー）
			if (mSummaryBillTotalValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
				alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
					"BillMedicalDetail_DepositPaymentAllError")); //$NON-NLS-$
			} else {
				// The full total goes to card alone. The other three amounts are emptied so only
				// one method carries the bill.
				mPaymentInCard.setText(mSummaryBillTotalValue.toString());
				// その他の入金額をCLEAR
				mPaymentInCash.setText("");
				mPaymentInOther.setText("");
				mPaymentInTransfer.setText("");
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCardLabel.getText()),
				mAllPaymentInCard),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * 振込(全額)ボタンを押下
	 */
	public void onClickPaymentAllTransferButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mPaymentInTransferLabel.getText()),
				mAllPaymentInTransfer),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(new BigDecimal(0)) > 0) {
			// 振込に請求合計金額の設定（上限金額を超える場合はエラー）
			if (mSummaryBillTotalValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
				alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
					"BillMedicalDetail_DepositPaymentAllError")); //$NON-NLS-$
			} else {
				// The full total goes to transfer alone. Cash, card and other are emptied.
				mPaymentInTransfer.setText(mSummaryBillTotalValue.toString());
				// その他の入金額をCLEAR
				mPaymentInCash.setText("");
				mPaymentInCard.setText("");
				mPaymentInOther.setText("");
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mPaymentInTransferLabel.getText()),
				mAllPaymentInTransfer),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * その他(全額)ボタンを押下
	 */
	public void onClickPaymentAllOtherButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					KikiApplication.Message.getMessage("BillMedicalDetail_Label_PaymentInOther")),
				mAllPaymentInOther),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(new BigDecimal(0)) > 0) {
			// その他に請求合計金額の設定（上限金額を超える場合はエラー）
			if (mSummaryBillTotalValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
				alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
					"BillMedicalDetail_DepositPaymentAllError")); //$NON-NLS-$
			} else {
				// The full total goes to other alone. Cash, card and transfer are emptied.
				mPaymentInOther.setText(mSummaryBillTotalValue.toString());
				// その他の入金額をCLEAR
				mPaymentInCash.setText("");
				mPaymentInCard.setText("");
				mPaymentInTransfer.setText("");
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					KikiApplication.Message.getMessage("BillMedicalDetail_Label_PaymentInOther")),
				mAllPaymentInOther),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * 現金(残額)ボタンを押下
	 */
	public void onClickPaymentRemainingCashButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCashLabel.getText()),
				mRemainingPaymentInCash),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(BigDecimal.ZERO) > 0) {
			// The remainder ignores whatever the cash field holds and is computed from the other
			// three fields only. For example, a total of 10000 with card 3000, transfer 2000 and
			// other empty puts 5000 into cash, replacing any earlier cash entry.
			BigDecimal card = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCard.getText()));
			BigDecimal transfer = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInTransfer.getText()));
			BigDecimal other = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInOther.getText()));
			BigDecimal totalValue = card.add(transfer).add(other);
			// 残額を取得
			BigDecimal remainingValue = mSummaryBillTotalValue.subtract(totalValue);
			// Only a positive remainder is written. If the other three fields already cover the
			// bill or exceed it, the target field is left as it was, but calculate() below still
			// runs.
			if (remainingValue.compareTo(BigDecimal.ZERO) > 0) {
				// 残額を現金に設定（上限金額を超える場合はエラー）
				if (remainingValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
					alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
						"BillMedicalDetail_DepositPaymentRemainingError")); //$NON-NLS-$
				} else {
					mPaymentInCash.setText(remainingValue.toString());
				}
			}
		}
		// This recalculates even when no remainder was written, so totals still reflect edits made
		// by hand.
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCashLabel.getText()),
				mRemainingPaymentInCash),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * カード(残額)ボタンを押下
	 */
	public void onClickPaymentRemainingCardButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCardLabel.getText()),
				mRemainingPaymentInCard),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(BigDecimal.ZERO) > 0) {
			// Same rule as the cash remainder: the card field's own value is left out and then
			// replaced. For example, a total of 8000 with cash 5000 puts 3000 into card.
			BigDecimal cash = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCash.getText()));
			BigDecimal transfer = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInTransfer.getText()));
			BigDecimal other = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInOther.getText()));
			BigDecimal totalValue = cash.add(transfer).add(other);
			// 残額を取得
			BigDecimal remainingValue = mSummaryBillTotalValue.subtract(totalValue);
			if (remainingValue.compareTo(BigDecimal.ZERO) > 0) {
				// 残額をカードに設定（上限金額を超える場合はエラー）
				if (remainingValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
					alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
						"BillMedicalDetail_DepositPaymentRemainingError")); //$NON-NLS-$
				} else {
					mPaymentInCard.setText(remainingValue.toString());
				}
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mPaymentMethodTab.getText(),
					mPaymentInCardLabel.getText()),
				mRemainingPaymentInCard),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * 振込(残額)ボタンを押下
	 */
	public void onClickPaymentRemainingTransferButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mPaymentInTransferLabel.getText()),
				mRemainingPaymentInTransfer),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(BigDecimal.ZERO) > 0) {
			// The transfer field's own value is left out of the sum and then replaced by the
			// remainder.
			BigDecimal cash = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCash.getText()));
			BigDecimal card = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCard.getText()));
			BigDecimal other = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInOther.getText()));
			BigDecimal totalValue = cash.add(card).add(other);
			// 残額を取得
			BigDecimal remainingValue = mSummaryBillTotalValue.subtract(totalValue);
			if (remainingValue.compareTo(BigDecimal.ZERO) > 0) {
				// 残額を振込に設定（上限金額を超える場合はエラー）
				if (remainingValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
					alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
						"BillMedicalDetail_DepositPaymentRemainingError")); //$NON-NLS-$
				} else {
					mPaymentInTransfer.setText(remainingValue.toString());
				}
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					mPaymentInTransferLabel.getText()),
				mRemainingPaymentInTransfer),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * その他(残額)ボタンを押下
	 */
	public void onClickPaymentRemainingOtherButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					KikiApplication.Message.getMessage("BillMedicalDetail_Label_PaymentInOther")),
				mRemainingPaymentInOther),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
		// 請求合計 > 0を判定
		if (mSummaryBillTotalValue.compareTo(BigDecimal.ZERO) > 0) {
			// The other field's own value is left out of the sum and then replaced by the
			// remainder.
			BigDecimal cash = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCash.getText()));
			BigDecimal card = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCard.getText()));
			BigDecimal transfer = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInTransfer.getText()));
			BigDecimal totalValue = cash.add(card).add(transfer);
			// 残額を取得
			BigDecimal remainingValue = mSummaryBillTotalValue.subtract(totalValue);
			if (remainingValue.compareTo(BigDecimal.ZERO) > 0) {
				// 残額をその他に設定（上限金額を超える場合はエラー）
				if (remainingValue.compareTo(BigDecimal.valueOf(99999999L)) > 0) {
					alertDialog("mainStage", KikiApplication.Message.getMessage( //$NON-NLS-$
						"BillMedicalDetail_DepositPaymentRemainingError")); //$NON-NLS-$
				} else {
					mPaymentInOther.setText(remainingValue.toString());
				}
			}
		}
		calculate();
		LogUtil.getInstance().AuditLog.info("[END]",
			LogUtil.getActionNameWithSupplement(
				LogUtil.getTitleWithSupplement(mTitle, mOtherPaymentMethodTab.getText(),
					KikiApplication.Message.getMessage("BillMedicalDetail_Label_PaymentInOther")),
				mRemainingPaymentInOther),
			"animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId()); //$NON-NLS-$
	}

	/**
	 * その他プルダウン選択
	 */
	public void onClickOtherPaymentTypeComboBox(ActionEvent event) {
		// 特定の画面IDの場合は、その他の入金を常に使用不可にする
		if (mDispId == 137) {
			// For this screen ID the other-payment input and its two buttons stay disabled
			// whatever is chosen in the pulldown.
			mAllPaymentInOther.setDisable(true);
			mPaymentInOther.setDisable(true);
			mRemainingPaymentInOther.setDisable(true);
		} else {
			// その他プルダウンメニューから未選択を選択した場合、その他の入金額、全額設定ボタン、残額設定ボタンを使用不可にする。
			if (CommonUtil.isItemIdNotSelected(Integer.parseInt(
				(mOtherPaymentType.getSelectionModel().getSelectedItem()).getId()))) {
				mAllPaymentInOther.setDisable(true);
				mPaymentInOther.setDisable(true);
				mRemainingPaymentInOther.setDisable(true);
				// The other amount is cleared and recalculated so a value typed before the
				// pulldown was reset does not stay in the totals.
				mPaymentInOther.clear();
				calculate();
			} else {
				// その他の入金額、全額設定ボタン、残額設定ボタンを使用可にする。
				mAllPaymentInOther.setDisable(false);
				// Enabling does not recalculate, because the amount field is still as the user
				// left it.
				mPaymentInOther.setDisable(false);
				mRemainingPaymentInOther.setDisable(false);
			}
		}
	}

	/**
	 * 預りオフセットチェックボックスを押下
	 */
	public void onClickSummaryDepositOffset(ActionEvent event) {
		try {
			// This recalculates on both check and uncheck. The deposit kind is chosen only when
			// the box ends up checked.
			calculate();
			if (mSummaryDepositOffset.selectedProperty().getValue()) {
				selectDepositKindSelectBox();
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
				.error(KikiApplication.Message.getMessage("Log_FailDepositOffset"), //$NON-NLS-$
					e.getMessage(), e);
			showErrorDialog("Error_FailDispScreen"); //$NON-NLS-$
		}
	}

	/**
	 * 預りオフセットチェックボックスを押下した場合、預りリストボックスの値を選択
	 *
	 * @throws Exception 例外
	 */
	private void selectDepositKindSelectBox() throws Exception {
		// This stays zero only on the early return, where the combo box is not touched.
		int selectItem = 0;
		// The sign of the deposit amount picks the deposit-class item passed to the combo box: one
		// item for negative and another for positive.
		if (mDepositAnimalUnitValue.compareTo(BigDecimal.ZERO) < 0) {
			selectItem = 11990003; // 預り金額がマイナスの場合
		} else if (mDepositAnimalUnitValue.compareTo(BigDecimal.ZERO) > 0) {
			selectItem = 11990004; // 預り金額がプラスの場合
		} else {
			// 0の場合は何もしない
			return;
		}
		// The selection is looked up under the contract number of the current medical record, so
		// mMedicalBean must be set before the offset box is checked.
		MasterModel.setComboBox(mDepositKindSelect, "depositClass", //$NON-NLS-$
			selectItem, mMedicalBean.getTargetContractNo());
	}

	/**
	 * ワクチンプランボタン 押下
	 */
	public void onClickVaccinePlanButton(ActionEvent event) {
		// The model is built with the application's current auth info on every click.
		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		try {
			PreventiveBean preventiveBean = preventiveModel.getVaccine(mAnimalBean.getId());
			String message = KikiApplication.Message.getMessage( //$NON-NLS-$
				"BillMedicalDetail_VaccineNextDateMessage"); //$NON-NLS-$
			// Without a next vaccine date, the fixed message from the resources is appended
			// instead of a formatted date.
			if (preventiveBean != null && preventiveBean.getNextDate() != null) {
				// The date pattern is read from the message resources, so its format follows the
				// active locale bundle.
				message = new SimpleDateFormat(
					KikiApplication.Message.getMessage("BillMedicalDetail_VaccineNextDateFormat")) //$NON-NLS-$
						.format(preventiveBean.getNextDate());
			}
			// The text is appended directly to the existing note with no separator, so each click
			// adds another copy.
			mNote.setText(mNote.getText() + message);
		} catch (Exception e) {
			// A failed lookup is only logged. The note stays unchanged and no dialog is shown.
			LogUtil.getInstance().AppLog
				.error(KikiApplication.Message.getMessage("Log_FailPcsRequestGetNextDate"), //$NON-NLS-$
					e.getMessage(), e);
		}
	}

}
