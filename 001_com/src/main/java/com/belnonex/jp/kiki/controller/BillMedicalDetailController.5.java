package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.TooltipUtil;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;

/**
 * mDispId starts at 0, which is not 137, so the receipt-type handling and the calendar lock stay
 * off until it is set.
 */
public class BillMedicalDetailController extends KikiBaseController implements Initializable {

	private int mDispId = 0;
	private SimpleDateFormat mDateFormat;
	private DecimalFormat mDecimalFormat;
	private AccountSettingBean mAccountSettingBean;

	private MedicalBean mMedicalBean;
	private TaxMasterBean mTaxBean;

	@FXML
	private AnchorPane mInsuranceAnicom;
	@FXML
	private Label mInsuranceAnicomAmublant;
	@FXML
	private Label mInsuranceAnicomApplyStatus;
	@FXML
	private Label mInsuranceAnicomCoverageRatio;
	@FXML
	private Label mInsuranceAnicomDisorderTime;
	@FXML
	private Label mInsuranceAnicomHospitalization;
	@FXML
	private Label mInsuranceAnicomInfoContract;
	@FXML
	private Label mInsuranceAnicomLeavingHospital;
	@FXML
	private Label mInsuranceAnicomNotCovered;
	@FXML
	private Label mInsuranceAnicomOperation;
	@FXML
	private Label mInsuranceAnicomSecuritiesNumber;
	@FXML
	private AnchorPane mInsuranceIpet;
	@FXML
	private Label mInsuranceIpetInfoContract;
	@FXML
	private Label mInsuranceIpetCoverageRatio;
	@FXML
	private Label mInsuranceIpetSecuritiesNumber;
	@FXML
	private Label mInsuranceIpetApplyStatus;
	@FXML
	private EnterKeyEnableCheckBox mInsuranceKindAmublantIpet;
	@FXML
	private EnterKeyEnableCheckBox mInsuranceKindOperationIpet;
	@FXML
	private EnterKeyEnableCheckBox mInsuranceKindHospitalizationIpet;
	@FXML
	private Label mInsuranceKindHospitalizationDaysIpet;
	@FXML
	private Label mInsuranceKindDaysLabelIpet;
	@FXML
	private Label mInsuranceIpetStartDate;
	@FXML
	private Label mInsuranceIpetEndDate;
	@FXML
	private Label mInsuranceIpetOperation;
	@FXML
	private EnterKeyEnableCheckBox mInsuranceKindAmublantNone;
	@FXML
	private Label mInsuranceKindDaysLabelNone;
	@FXML
	private Label mInsuranceKindHospitalizationDaysNone;
	@FXML
	private EnterKeyEnableCheckBox mInsuranceKindHospitalizationNone;
	@FXML
	private EnterKeyEnableCheckBox mInsuranceKindOperationNone;
	@FXML
	private AnchorPane mInsuranceNone;
	@FXML
	private Label mInsuranceNoneApplyStatus;
	@FXML
	private Label mInsuranceNoneEndDate;
	@FXML
	private Label mInsuranceNoneInfoContract;
	@FXML
	private Label mInsuranceNoneOperation;
	@FXML
	private Label mInsuranceNoneStartDate;

	@FXML
	private Label mSummarySubTotal; // 小計
	@FXML
	private Label mSummaryTax; // 消費税額
	@FXML
	private Label mSummaryDiscount; // 割引額
	@FXML
	private Label mSummaryTotal; // 合計
	@FXML
	private Label mSummaryObligationFees; // 約定米
	@FXML
	private Label mSummaryBill; // 請求金額
	@FXML
	private Label mSummaryFractionOmission; // 端数処理
	@FXML
	private Label mSummaryBillNow; // 今回ご請求
	@FXML
	private EnterKeyEnableCheckBox mSummaryDepositOffset; // 今回ご購入の備品と相殺する

	@FXML
	private TextArea mNote; // 備考欄

	/**
	 * The date is optional, and an empty field passes. Non-empty text must pass the DATE
	 * validator.
	 */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_PaymentInDay")
	private TextField mPaymentInDay; // 回収日
	@FXML
	private TextField mPaymentInCash; // 現金
	@FXML
	private TextField mPaymentInCard; // カード
	/**
	 * This calendar is given the deposit date in setSummary and opens with the field's current
	 * text.
	 */
	private PopUpCalendar mPaymentInDayCalendar = new PopUpCalendar();
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_OtherPaymentInDay")
	private TextField mOtherPaymentInDay; // その他回収日
	@FXML
	private TextField mPaymentInTransfer; // 口座振込
	@FXML
	private TextField mPaymentInOther; // その他
	private PopUpCalendar mOtherPaymentInDayCalendar = new PopUpCalendar();

	//レセプト表記種別
	@FXML
	private HBox 		mBillDecisionBox;
	@FXML
	private RadioButton mBillDecisionYes;
	@FXML
	private ToggleGroup mBillDecisionToggleGroup;
	@FXML
	private EnterKeyEnableButton mChangeReceiptTypeButton;
	@FXML
	private Label mReceiptTypeExplanation;
	@FXML
	private Button mPrintButton;
	@FXML
	private AnchorPane mPrintButtonAnchorPane;

	/**
	 * Shows only the Anicom pane and hides the other two, so exactly one insurance pane is visible
	 * after each of the three setInsuranceInfo methods.
	 */
	private void setInsuranceInfoAnicom() {

		mInsuranceAnicom.setVisible(true);
		mInsuranceIpet.setVisible(false);
		mInsuranceNone.setVisible(false);

		//保険種類
		mInsuranceAnicomInfoContract.setText(mMedicalBean.getContract());

		//負担率(消費税込債額)
		mInsuranceAnicomCoverageRatio.setText(CommonCalculation
				.calculationIncludingTaxInsurance(mMedicalBean.getRatio(), new BigDecimal(mTaxBean.getLabel()))
				.setScale(1, BigDecimal.ROUND_DOWN).toString());
		//証券番号
		mInsuranceAnicomSecuritiesNumber.setText(mMedicalBean.getPolicyNumberAnicom());
		// The tooltip repeats the full policy number in case the label is cut short.
		mInsuranceAnicomSecuritiesNumber.setTooltip(new Tooltip(mMedicalBean.getPolicyNumberAnicom()));
		//加入状況
		if(mMedicalBean.getCoverage() == 1)
			mInsuranceAnicomApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceApply"));
		else
			mInsuranceAnicomApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceDisapply"));

		//支払除外
		String reason = createNotCoveredString();

		mInsuranceAnicomNotCovered.setText(reason);
		// The tooltip carries the same text as the label, including an empty string when no
		// reasons are set.
		TooltipUtil.setLabelTooltip(mInsuranceAnicomNotCovered, reason);

		//発病年月日
		mInsuranceAnicomDisorderTime.setText(mMedicalBean.getDiseaseDateAnicom());

		//外来
		if(mMedicalBean.getVisitDateAnicom() != null)
			mInsuranceAnicomAmublant.setText(mDateFormat.format(mMedicalBean.getVisitDateAnicom()));
		else
			mInsuranceAnicomAmublant.setText("");

		//手術
		if(mMedicalBean.getOperationDateAnicom() != null)
			mInsuranceAnicomOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
		else
			mInsuranceAnicomOperation.setText("");

		//入院
		if(mMedicalBean.getStayDateAnicom() != null)
			mInsuranceAnicomHospitalization.setText(mDateFormat.format(mMedicalBean.getStayDateAnicom()));
		else
			mInsuranceAnicomHospitalization.setText("");

		//退院
		if(mMedicalBean.getDischargeDateAnicom() != null)
			mInsuranceAnicomLeavingHospital.setText(mDateFormat.format(mMedicalBean.getDischargeDateAnicom()));
		else
			mInsuranceAnicomLeavingHospital.setText("");
	}

	/**
	 * Shows only the Ipet pane. The checkboxes are only for display and are disabled after being
	 * set.
	 */
	private void setInsuranceInfoIpet() {

		mInsuranceAnicom.setVisible(false);
		mInsuranceIpet.setVisible(true);
		mInsuranceNone.setVisible(false);

		//保険種類
		mInsuranceIpetInfoContract.setText(mMedicalBean.getContract());

		//負担率(消費税込債額)
		mInsuranceIpetCoverageRatio.setText(CommonCalculation
				.calculationIncludingTaxInsurance(mMedicalBean.getRatio(), new BigDecimal(mTaxBean.getLabel()))
				.setScale(1, BigDecimal.ROUND_DOWN).toString());
		//証券番号
		mInsuranceIpetSecuritiesNumber.setText(mMedicalBean.getPolicyNumberAnicom());
		mInsuranceIpetSecuritiesNumber.setTooltip(new Tooltip(mMedicalBean.getPolicyNumberAnicom()));
		//加入状況
		if(mMedicalBean.getCoverage() == 1)
			mInsuranceIpetApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceApply"));
		else
			mInsuranceIpetApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceDisapply"));

		//外来
		mInsuranceKindAmublantIpet.setSelected(mMedicalBean.getVisit()==1);
		mInsuranceKindAmublantIpet.setDisable(true);
		//手術
		mInsuranceKindOperationIpet.setSelected(mMedicalBean.getOperation()==1);
		mInsuranceKindOperationIpet.setDisable(true);
		//入院
		mInsuranceKindHospitalizationIpet.setSelected(mMedicalBean.getStay() == 1);
		mInsuranceKindHospitalizationIpet.setDisable(true);
		// In the else branch the days value and its label are hidden. The stay == 1 branch makes
		// only the label visible again.
		if( mMedicalBean.getStay()==1 ){

			mInsuranceKindHospitalizationDaysIpet.setText(Integer.toString(mMedicalBean.getStayCount()));

			mInsuranceKindDaysLabelIpet.setVisible(true);

		}else{

			mInsuranceKindHospitalizationDaysIpet.setVisible(false);
			mInsuranceKindDaysLabelIpet.setVisible(false);
		}

		//開始日付
		if(mMedicalBean.getStartDate() != null)
			mInsuranceIpetStartDate.setText(mDateFormat.format(mMedicalBean.getStartDate()));
		else
			mInsuranceIpetStartDate.setText("");

		//終了日付
		if(mMedicalBean.getEndDate() != null)
			mInsuranceIpetEndDate.setText(mDateFormat.format(mMedicalBean.getEndDate()));
		else
			mInsuranceIpetEndDate.setText("");

		//手術日付
		if(mMedicalBean.getOperationDateAnicom() != null)
			mInsuranceIpetOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
		else
			mInsuranceIpetOperation.setText("");
	}

	/**
	 * Shows only the no-insurance pane. The contract and apply status come from fixed messages
	 * instead of the bean.
	 */
	private void setInsuranceInfoNone() {

		mInsuranceAnicom.setVisible(false);
		mInsuranceIpet.setVisible(false);
		mInsuranceNone.setVisible(true);

		//保険種類
		mInsuranceNoneInfoContract.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_InsuranceNon"));

		//加入状況
		mInsuranceNoneApplyStatus.setText(KikiApplication.Message.getMessage("MedicalDetailReceipt_Label_InsuranceDisapply"));

		//外来
		mInsuranceKindAmublantNone.setSelected(mMedicalBean.getVisit()==1);
		mInsuranceKindAmublantNone.setDisable(true);

		//手術
		mInsuranceKindOperationNone.setSelected(mMedicalBean.getOperation()==1);
		mInsuranceKindOperationNone.setDisable(true);

		//入院
		mInsuranceKindHospitalizationNone.setSelected(mMedicalBean.getStay() == 1);
		mInsuranceKindHospitalizationNone.setDisable(true);
		// Follows the same show and hide rule for stay days as the Ipet pane.
		if( mMedicalBean.getStay()==1 ){

			mInsuranceKindHospitalizationDaysNone.setText(Integer.toString(mMedicalBean.getStayCount()));

			mInsuranceKindDaysLabelNone.setVisible(true);

		}else{

			mInsuranceKindHospitalizationDaysNone.setVisible(false);
			mInsuranceKindDaysLabelNone.setVisible(false);
		}

		//開始日付
		if(mMedicalBean.getStartDate() != null)
			mInsuranceNoneStartDate.setText(mDateFormat.format(mMedicalBean.getStartDate()));
		else
			mInsuranceNoneStartDate.setText("");

		//終了日付
		if(mMedicalBean.getEndDate() != null)
			mInsuranceNoneEndDate.setText(mDateFormat.format(mMedicalBean.getEndDate()));
		else
			mInsuranceNoneEndDate.setText("");

		//手術日付
		if(mMedicalBean.getOperationDateAnicom() != null)
			mInsuranceNoneOperation.setText(mDateFormat.format(mMedicalBean.getOperationDateAnicom()));
		else
			mInsuranceNoneOperation.setText("");
	}

	/**
	 * Builds the not-covered reasons in a fixed order, each followed by the separator message,
	 * then drops the last separator. With no flags set it returns an empty string. Each flag
	 * counts only when it is exactly 1.
	 */
	private String createNotCoveredString() {

		String notCoveredStr = "";
		if (mMedicalBean.getNotCoveredPrevention() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Prevention")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredBirthControl() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonDescendant")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredDailyCare() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_DailyCare")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredBirth() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Pregnancy")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredHernia() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Hernia")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredBeauty() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Beauty")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredNonDrag() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonMedicalSupplies")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");
		if (mMedicalBean.getNotCoveredOther() == 1)
			notCoveredStr += KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Other")
					+ KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator");

		//文字区切り削除
		if (!notCoveredStr.isEmpty()) {
			// Cuts off exactly one separator's length, so this is correct only while every
			// appended part ends with that same separator.
			notCoveredStr = notCoveredStr.substring(0, notCoveredStr.length()
					- KikiApplication.Message.getMessage("MedicalDetailReceipt_StringSeparator").length());
		}

		return notCoveredStr;
	}

	/**
	 * Fills the summary labels and payment fields from mMedicalBean. The deposit amounts are only
	 * written when their intValue() is non-zero, so zero stays an empty field and a fraction below
	 * 1 also counts as zero. Their commas are removed so the fields hold plain digits. The deposit
	 * amounts must not be null.
	 */
	private void setSummary() throws Exception {

		// 消費税額
		mSummaryTax.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getTax()));
		// 割引額
		mSummaryDiscount.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getDiscountAmount()));
		// 小計
		mSummarySubTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getSubtotal()));
		// 合計
		BigDecimal total = mMedicalBean.getSubtotal(); // 小計
		// The total is subtotal plus tax and does not subtract the discount shown above it. For
		// example, a subtotal of 10,000 and tax of 800 show a total of 10,800.
		total = total.add(mMedicalBean.getTax()); // 小計 + 消費税

		mSummaryTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(total));
		// 約定米（乙）
		mSummaryObligationFees.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getInsuranceAmount()));
		// 請求金額
		mSummaryBill.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getCharge().add(mMedicalBean.getChargeRound())));
		// 端数処理
		mSummaryFractionOmission.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getChargeRound()));
		// 今回ご請求
		mSummaryBillNow.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(mMedicalBean.getCharge()));

		// 今回ご購入の備品と相殺する
		mSummaryDepositOffset.setSelected(mMedicalBean.getDepositOffset() == 1);

		// 回収日
		Date depositDate = mMedicalBean.getDepositDate();
		// With no deposit date, both the field and its calendar keep whatever they already held.
		if (depositDate != null) {
			mPaymentInDay.setText(mDateFormat.format(depositDate));
			mPaymentInDayCalendar.setValue(depositDate);
		}

		// 現金
		if (mMedicalBean.getDepositCash().intValue() != 0)
			mPaymentInCash.setText(mDecimalFormat.format(mMedicalBean.getDepositCash()).replaceAll(",", ""));
		// カード
		if (mMedicalBean.getDepositCard().intValue() != 0)
			mPaymentInCard.setText(mDecimalFormat.format(mMedicalBean.getDepositCard()).replaceAll(",", ""));

		// 口座振込
		if (mMedicalBean.getDepositTransfer().intValue() != 0)
			mPaymentInTransfer.setText(mDecimalFormat.format(mMedicalBean.getDepositTransfer()).replaceAll(",", ""));
		// その他
		if (mMedicalBean.getDepositOther().intValue() != 0)
			mPaymentInOther.setText(mDecimalFormat.format(mMedicalBean.getDepositOther()).replaceAll(",", ""));

	}

	/**
	 * The receipt type explanation is handled only on screen 137, the bill detail screen. Other
	 * screens get the memo only.
	 */
	private void setMemo() {

		mNote.setText(mMedicalBean.getMemo());

		// 137: 請求明細画面
		if (mDispId == 137) {

			// レセプト表記種別が、元版の場合:1、赤版の場合:2、転機レセの場合:3
			switch (mMedicalBean.getReceiptType()) {
			// Types 1, 2 and 3 are drawn in black, red and blue, each with its own explanation
			// message.
			case 1:
				mReceiptTypeExplanation.setStyle("-fx-text-fill: #000000");
				mReceiptTypeExplanation.setText(
						KikiApplication.Message.getMessage("BillMedicalDetail_Label_Receipt_Explanation_Origin"));
				break;
			case 2:
				mReceiptTypeExplanation.setStyle("-fx-text-fill: #FF0000");
				mReceiptTypeExplanation.setText(
						KikiApplication.Message.getMessage("BillMedicalDetail_Label_Receipt_Explanation_Red"));
				break;
			case 3:
				mReceiptTypeExplanation.setStyle("-fx-text-fill: #0000FF");
				mReceiptTypeExplanation.setText(
						KikiApplication.Message.getMessage("BillMedicalDetail_Label_Receipt_Explanation_ReClaim"));
				break;
			// Any other receipt type, including one with no data, hides the change button and the
			// explanation.
			default: // レセプト表記種別のデータが無い場合は変更ボタンとレセプト表記種別の説明書きが非表示
				mChangeReceiptTypeButton.setVisible(false);
				mReceiptTypeExplanation.setVisible(false);
				break;
			}
		}
	}

	/**
	 * Takes the image off the print button only while the edit status is 0 and nothing has been
	 * printed yet. In every other state the existing style is left as it is.
	 */
	private void setPrintButton() {

		//編集状態が0かつ未印刷の場合は、印刷ボタンの画像を外し表記を変える
		if( mMedicalBean.getEditStatus()==0 && mMedicalBean.getPrintedFlag()==0){

			// removeAll clears every copy of the style class, including copies added more than
			// once by the listener below.
			mPrintButtonAnchorPane.getStyleClass().removeAll("img-print");
			mPrintButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Print"));
		}
	}

	/**
	 * Each call adds one more listener to the toggle group, so it should run once per screen.
	 */
	public void setBillDecisionRadioButton() {
		mBillDecisionToggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue){
                // The check reads mBillDecisionYes directly, so any toggle change other than
                // selecting Yes restores the image and the normal print text.
                if( mBillDecisionYes.isSelected() ){

                	mPrintButtonAnchorPane.getStyleClass().removeAll("img-print");
        			mPrintButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Print"));

                }else{

                	// add() does not check for duplicates. Repeated toggling can stack copies of
                	// the class, and the removeAll above clears them all.
                	mPrintButtonAnchorPane.getStyleClass().add("img-print");
    				mPrintButton.setText(KikiApplication.Message.getMessage("Common_Print"));
                }
            }
        });

		// In offline mode the whole decision box is disabled, but the listener is still
		// registered.
		if(KikiApplication.isOfflineMode())
			mBillDecisionBox.setDisable(true);
	}

	/**
	 * 開局設定取得
	 */
	private void getAccountSetting() throws Exception {

		// Any failure from the model is passed up through the throws clause unchanged.
		AccountSettingModel model = new AccountSettingModel(KikiApplication.getAuthInfo());

		//モデル取得
		mAccountSettingBean = model.getAccountSetting();
	}

	public void onClickPaymentInDayCalendarButton(MouseEvent event) {

		// The calendar popup stays closed on screen 137, so the date cannot be chosen through it
		// there.
		if (mDispId != 137){
			mPaymentInDayCalendar.showPopupText(mPaymentInDay.getText());
		}
	}

	/**
	 * Uses the same screen 137 rule as the payment-in-day calendar.
	 */
	public void onClickOtherPaymentInDayCalendarButton(MouseEvent event) {

		if (mDispId != 137){
			mOtherPaymentInDayCalendar.showPopupText(mOtherPaymentInDay.getText());
		}
	}

}
