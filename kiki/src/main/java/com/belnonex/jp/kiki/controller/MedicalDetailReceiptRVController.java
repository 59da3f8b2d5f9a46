/*
 * Drives a popup dialog where the user views and edits two receipt RV entries (name, points, and a
 * paid or free choice) that belong either to a medical detail screen or to an estimate detail
 * screen. initialize picks the owner screen from the current display ID and copies that owner's
 * bean values into the inner display bean. setComponent then pushes those values into the
 * controls. On save, validate collects errors; if there are none, the values are sent to the
 * parent controller's setRvPaymentAndRecalculate and the popup closes. Cancel closes the popup
 * only after the user confirms the discard dialog.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.WindowCloseAction;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Depends on initialize having run first, because mOwnerScreen and the owner bean it sets decide
 * both which bean the save handler reads and which parent controller type it casts to.
 */
public class MedicalDetailReceiptRVController extends KikiBaseController implements Initializable {

	/**
	 * レセプト未執行RV No.1
	 */
	@FXML
	protected Label mRv1Label;

	/**
	 * レセプト未執行RV名 No.1
	 */
	@FXML
	protected Label mRv1Name;

	/**
	 * レセプト未執行RV点数 No.1
	 */
	@FXML
	protected TextField mRv1Price;

	/**
	 * レセプト未執行RV No.2
	 */
	@FXML
	protected Label mRv2Label;

	/**
	 * レセプト未執行RV名 No.2
	 */
	@FXML
	protected Label mRv2Name;

	/**
	 * レセプト未執行RV点数 No.2
	 */
	@FXML
	protected TextField mRv2Price;

	/**
	 * レセプト未執行RV有料 No.1
	 */
	@FXML
	protected RadioButton mRv1Payment;

	/**
	 * レセプト未執行RV無料 No.1
	 */
	@FXML
	protected RadioButton mRv1NotPayment;

	/**
	 * レセプト未執行RV有料 No.2
	 */
	@FXML
	protected RadioButton mRv2Payment;

	/**
	 * レセプト未執行RV無料 No.2
	 */
	@FXML
	protected RadioButton mRv2NotPayment;

	/**
	 * キャンセルボタン
	 */
	@FXML
	@WindowCloseAction
	protected EnterKeyEnableButton mCancelButton;

	/**
	 * 保存ボタン
	 */
	@FXML
	private EnterKeyEnableButton mSaveButton;

	/**
	 * 診療共通情報Bean
	 */
	protected MedicalBean mMedicalBean;

	/**
	 * 見積共通情報Bean
	 */
	protected EstimateBean mEstimateBean;

	/**
	 * 画面表示領域Bean(レセプト未執行RV).
	 */
	protected OwnerScreenDetailRVBean mOwnerScreenDetailRVBean;

	/**
	 * オーナー画面
	 */
	private enum OwnerScreen {
		/**
		 * MEDICAL_DETAIL makes the save handler read MedicalBean and notify a
		 * MedicalDetailReceiptController; ESTIMATE_DETAIL makes it read EstimateBean and notify an
		 * EstimateDetailController.
		 */
		MEDICAL_DETAIL, ESTIMATE_DETAIL
	};

	/**
	 * Assigned once in initialize and not changed afterwards; only the owner bean matching this
	 * value is loaded, and the other stays null.
	 */
	private OwnerScreen mOwnerScreen = null;

	/**
	 * 現在の画面ID
	 */
	protected int mDispId = 0;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// The finally block writes the end-of-initialize log line even when loading the beans or
		// setting up the controls throws.
		try {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
			super.initialize(location, resources);

			// 画面表示領域Bean(レセプト未執行RV)を生成
			mOwnerScreenDetailRVBean = new OwnerScreenDetailRVBean();

			// 現在の画面IDを取得
			mDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

			// 画面ID 123, 124 は診療画面からの呼び出し
			if (mDispId == 123 || mDispId == 124) {
				// Only display IDs 123 and 124 select the medical owner; any other ID, including
				// the default 0, falls through to the estimate branch.
				mOwnerScreen = OwnerScreen.MEDICAL_DETAIL;
				// 診療共通情報Beanを取得
				mMedicalBean = KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean();
				// 画面表示領域Bean(レセプト未執行RV)にデータを設定
				mOwnerScreenDetailRVBean.setOwnerScreenDetailRV(mMedicalBean);
			} else {
				// In this branch mMedicalBean stays null, so the save handler must not take the
				// medical path.
				mOwnerScreen = OwnerScreen.ESTIMATE_DETAIL;
				// 見積共通情報Beanを取得
				mEstimateBean = KikiApplication.LoginUser.getShiftDisplayBean().getEstimateBean();
				// 画面表示領域Bean(レセプト未執行RV)にデータを設定
				mOwnerScreenDetailRVBean.setOwnerScreenDetailRV(mEstimateBean);
			}

			// 画面の項目設定を行う
			setComponent();
		} finally {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 画面項目の設定を行う
	 */
	private void setComponent() {

		// Built once from the message resources and used for both prices, so the two fields always
		// share one display pattern.
		DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));

		// レセプト未執行RV No.1 の活性/非活性
		if (mOwnerScreenDetailRVBean.getRv1Enable() == 0) {
			// An enable flag of 0 disables the price field and both radio buttons, so the user
			// cannot change that RV.
			mRv1Price.setDisable(true);
			mRv1Payment.setDisable(true);
			mRv1NotPayment.setDisable(true);
		} else {
			// Any enable flag other than 0 enables the radio buttons.
			mRv1Payment.setDisable(false);
			mRv1NotPayment.setDisable(false);
		}

		// レセプト未執行RV No.2 の活性/非活性
		if (mOwnerScreenDetailRVBean.getRv2Enable() == 0) {
			mRv2Price.setDisable(true);
			mRv2Payment.setDisable(true);
			mRv2NotPayment.setDisable(true);
		} else {
			mRv2Payment.setDisable(false);
			mRv2NotPayment.setDisable(false);
		}

		// レセプト未執行RV No.1
		mRv1Name.setText(mOwnerScreenDetailRVBean.getRv1());
		// The price is formatted even when the RV is disabled, so the field still shows the stored
		// value and still passes validate on save.
		mRv1Price.setText(formatter.format(mOwnerScreenDetailRVBean.getRv1Price()));
		// The radio selection is set only when the flag is exactly 1. A payment value of 0 selects
		// free; any other value selects paid, so a payment of 2 shows as paid.
		if (mOwnerScreenDetailRVBean.getRv1Enable() == 1) {
			if (mOwnerScreenDetailRVBean.getRv1Payment() == 0) {
				mRv1NotPayment.selectedProperty().setValue(true);
				mRv1Payment.selectedProperty().setValue(false);
			} else {
				mRv1NotPayment.selectedProperty().setValue(false);
				mRv1Payment.selectedProperty().setValue(true);
			}
		}

		// レセプト未執行RV No.2
		mRv2Name.setText(mOwnerScreenDetailRVBean.getRv2());
		mRv2Price.setText(formatter.format(mOwnerScreenDetailRVBean.getRv2Price()));
		if (mOwnerScreenDetailRVBean.getRv2Enable() == 1) {
			if (mOwnerScreenDetailRVBean.getRv2Payment() == 0) {
				mRv2NotPayment.selectedProperty().setValue(true);
				mRv2Payment.selectedProperty().setValue(false);
			} else {
				mRv2NotPayment.selectedProperty().setValue(false);
				mRv2Payment.selectedProperty().setValue(true);
			}
		}

	}

	/**
	 * キャンセルボタン押下
	 *
	 * @param event
	 */
	public void onClickCancelButton(ActionEvent event) {
		// アクションログ開始
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

		// The dialog stage is created here so the confirm action can close it. If the user does
		// not confirm, the popup stays open and no END audit line is written.
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = (dialogEvent) -> {
			dialogStage.close();
			closeDisplay("PopupStage");
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
		};

		// 取り消し確認ダイアログを表示
		confirmDialog("PopupStage", dialogStage, KikiApplication.Message.getMessage("Common_InputDiscard"), action);
	}

	/**
	 * 保存ボタン押下
	 *
	 * @param event
	 */
	public void onClickSaveButton(ActionEvent event) {
		// アクションログ開始
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mSaveButton));

		// エラーリスト初期化
		setErrorMsg(new ArrayList<String>());

		// エラーチェック処理
		validate();

		// 呼び出しもとの画面処理を実行するか判断
		if (getErrorMsg().size() > 0) {
			// Errors are joined with a bullet per line; for example, messages A and B become
			// "●A\n●B". Returning here leaves the popup open without notifying the parent or
			// writing the END audit line.
			alertDialog("PopupStage", "●" + CommonUtil.implode("\n●", getErrorMsg()));
			return;
		}

		// These locals start from the owner bean's stored values, so an RV that is not enabled is
		// passed back to the parent unchanged.
		int rv1Enable;
		int rv2Enable;
		int rv1Payment;
		int rv2Payment;
		BigDecimal rv1Price;
		BigDecimal rv2Price;


		if (mOwnerScreen == OwnerScreen.MEDICAL_DETAIL) {
			rv1Enable = mMedicalBean.getRv1Enable();
			rv2Enable = mMedicalBean.getRv2Enable();
			rv1Payment = mMedicalBean.getRv1Payment();
			rv2Payment = mMedicalBean.getRv2Payment();
			rv1Price = mMedicalBean.getRv1Price();
			rv2Price = mMedicalBean.getRv2Price();
		} else {
			rv1Enable = mEstimateBean.getRv1Enable();
			rv2Enable = mEstimateBean.getRv2Enable();
			rv1Payment = mEstimateBean.getRv1Payment();
			rv2Payment = mEstimateBean.getRv2Payment();
			rv1Price = mEstimateBean.getRv1Price();
			rv2Price = mEstimateBean.getRv2Price();
		}

		// Controls are read only when the flag is exactly 1. A selected paid radio gives 1;
		// otherwise the result is 0, so free is stored as 0.
		if (rv1Enable == 1) {
			rv1Payment = mRv1Payment.selectedProperty().getValue() ? 1 : 0;
			// The price is built from the int that parseAmountNumber returns. validate has already
			// confirmed that this text matches the price format and lies within ±99999999.
			rv1Price = new BigDecimal(CommonUtil.parseAmountNumber(mRv1Price.getText()));
		}

		if (rv2Enable == 1) {
			rv2Payment = mRv2Payment.selectedProperty().getValue() ? 1 : 0;
			rv2Price = new BigDecimal(CommonUtil.parseAmountNumber(mRv2Price.getText()));
		}

		// レセプト画面に対して情報を通知し、再計算を行う
		if (mOwnerScreen == OwnerScreen.MEDICAL_DETAIL) {
			((MedicalDetailReceiptController) getParentController()).setRvPaymentAndRecalculate(rv1Payment, rv1Price, rv2Payment, rv2Price);
		} else {
			((EstimateDetailController) getParentController()).setRvPaymentAndRecalculate(rv1Payment, rv1Price, rv2Payment, rv2Price);
		}

		/** 流れ処理はここまで **/

		// 自画面を閉じる
		closeDisplay("PopupStage");

		// アクションログ終了
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mSaveButton));
	}

	/**
	 * エラーチェック処理
	 */
	private void validate() {
		// Both fields are checked whatever their enable flags are. For a disabled RV, this is the
		// formatted stored value that setComponent wrote.
		String rv1Price = mRv1Price.getText();
		String rv2Price = mRv2Price.getText();

		// RV①-点数
		if (rv1Price == null || rv1Price.length() <= 0) {
			// 未入力
			addErrValidateMsg("MedicalDetailReceiptRV_PriceNotInputError", mRv1Label.getText());
		} else {
			// Text that fails the "Estimate_Price_Input_Format" rule is reported with the same
			// range error as an out-of-range number. The bounds are inclusive: 99999999 passes,
			// but 100000000 adds an error.
			if (getValidator().validate(rv1Price, "Estimate_Price_Input_Format")) {
				int iPriceNum = CommonUtil.parseAmountNumber(rv1Price);
				// RV①-点数（-99999999以上99999999以下）
				if (-99999999 > iPriceNum || 99999999 < iPriceNum) {
					// 範囲
					addErrValidateMsg("MedicalDetailReceiptRV_PriceRangeError", mRv1Label.getText());
				}
			} else {
				// 範囲
				addErrValidateMsg("MedicalDetailReceiptRV_PriceRangeError", mRv1Label.getText());
			}
		}

		// RV②-点数
		if (rv2Price == null || rv2Price.length() <= 0) {
			// 未入力
			addErrValidateMsg("MedicalDetailReceiptRV_PriceNotInputError", mRv2Label.getText());
		} else {
			// Errors accumulate rather than stopping at the first one, so a single save can report
			// problems in both RV fields at once, each labelled with its own RV label text.
			if (getValidator().validate(rv2Price, "Estimate_Price_Input_Format")) {
				int iPriceNum = CommonUtil.parseAmountNumber(rv2Price);
				// RV②-点数（-99999999以上99999999以下）
				if (-99999999 > iPriceNum || 99999999 < iPriceNum) {
					// 範囲
					addErrValidateMsg("MedicalDetailReceiptRV_PriceRangeError", mRv2Label.getText());
				}
			} else {
				// 範囲
				addErrValidateMsg("MedicalDetailReceiptRV_PriceRangeError", mRv2Label.getText());
			}
		}
	}

	/**
	 * 画面表示領域Bean(レセプト未執行RV)
	 */
	private class OwnerScreenDetailRVBean {

		// 表示/非表示
		private int mRv1Enable = 0;
		// RV①-名称:
		private String mRv1 = "";
		// RV①-点数
		private BigDecimal mRv1Price = BigDecimal.valueOf(0);
		// 自費対象 RV①-有料 RV①-無料
		private int mRv1Payment = 0;

		// 表示/非表示
		private int mRv2Enable = 0;
		// RV②-名称:
		private String mRv2 = "";
		// RV②-点数
		private BigDecimal mRv2Price = BigDecimal.valueOf(0);
		// 自費対象 RV②-有料 RV②-無料
		private int mRv2Payment = 0;

		/**
		 * mRv1Enableを返す
		 *
		 * @return mRv1Enable
		 */
		public int getRv1Enable() {
			return mRv1Enable;
		}

		/**
		 * mRv1Enableを設定する
		 *
		 * @param mRv1Enable
		 *            設定する mRv1Enable
		 */
		public void setRv1Enable(int mRv1Enable) {
			this.mRv1Enable = mRv1Enable;
		}

		/**
		 * mRv1を返す
		 *
		 * @return mRv1
		 */
		public String getRv1() {
			return mRv1;
		}

		/**
		 * @param mRv1
		 *            設定する mRv1
		 */
		public void setRv1(String mRv1) {
			this.mRv1 = mRv1;
		}

		/**
		 * @return mRv1Price
		 */
		public BigDecimal getRv1Price() {
			return mRv1Price;
		}

		/**
		 * @param mRv1Price
		 *            設定する mRv1Price
		 */
		public void setRv1Price(BigDecimal mRv1Price) {
			this.mRv1Price = mRv1Price;
		}

		/**
		 * mRv1Paymentを返す
		 *
		 * @return mRv1Payment
		 */
		public int getRv1Payment() {
			return mRv1Payment;
		}

		/**
		 * mRv1Paymentを設定する
		 *
		 * @param mRv1Payment
		 *            設定する mRv1Payment
		 */
		public void setRv1Payment(int mRv1Payment) {
			this.mRv1Payment = mRv1Payment;
		}

		/**
		 * mRv2Enableを返す
		 *
		 * @return mRv2Enable
		 */
		public int getRv2Enable() {
			return mRv2Enable;
		}

		/**
		 * mRv2Enableを設定する
		 *
		 * @param mRv2Enable
		 *            設定する mRv2Enable
		 */
		public void setRv2Enable(int mRv2Enable) {
			this.mRv2Enable = mRv2Enable;
		}

		/**
		 * mRv2を返す
		 *
		 * @return mRv2
		 */
		public String getRv2() {
			return mRv2;
		}

		/**
		 * @param mRv2
		 *            設定する mRv2
		 */
		public void setRv2(String mRv2) {
			this.mRv2 = mRv2;
		}

		/**
		 * @return mRv2Price
		 */
		public BigDecimal getRv2Price() {
			return mRv2Price;
		}

		/**
		 * @param mRv2Price
		 *            設定する mRv2Price
		 */
		public void setRv2Price(BigDecimal mRv2Price) {
			this.mRv2Price = mRv2Price;
		}

		/**
		 * mRv2Paymentを返す
		 *
		 * @return mRv2Payment
		 */
		public int getRv2Payment() {
			return mRv2Payment;
		}

		/**
		 * mRv2Paymentを設定する
		 *
		 * @param mRv2Payment
		 *            設定する mRv2Payment
		 */
		public void setRv2Payment(int mRv2Payment) {
			this.mRv2Payment = mRv2Payment;
		}

		/**
		 * 画面情報のデータを設定する
		 *
		 * @param metaBean
		 */
		public void setOwnerScreenDetailRV(MetaBean metaBean) {
			// All eight fields are copied from the owner bean. If metaBean is neither a
			// MedicalBean nor an EstimateBean, including null, the fields keep their defaults:
			// disabled, an empty name, zero points and free.
			if (metaBean instanceof MedicalBean) {
				MedicalBean medicalBean = (MedicalBean) metaBean;
				this.mRv1Enable = medicalBean.getRv1Enable();
				this.mRv1 = medicalBean.getRv1();
				this.mRv1Price = medicalBean.getRv1Price();
				this.mRv1Payment = medicalBean.getRv1Payment();

				this.mRv2Enable = medicalBean.getRv2Enable();
				this.mRv2 = medicalBean.getRv2();
				this.mRv2Price = medicalBean.getRv2Price();
				this.mRv2Payment = medicalBean.getRv2Payment();
			} else if (metaBean instanceof EstimateBean) {
				EstimateBean estimateBean = (EstimateBean) metaBean;
				this.mRv1Enable = estimateBean.getRv1Enable();
				this.mRv1 = estimateBean.getRv1();
				this.mRv1Price = estimateBean.getRv1Price();
				this.mRv1Payment = estimateBean.getRv1Payment();

				this.mRv2Enable = estimateBean.getRv2Enable();
				this.mRv2 = estimateBean.getRv2();
				this.mRv2Price = estimateBean.getRv2Price();
				this.mRv2Payment = estimateBean.getRv2Payment();
			}
		}
	}

}
