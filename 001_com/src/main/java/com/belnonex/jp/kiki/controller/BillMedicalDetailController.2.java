package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalSearchBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.controller.handler.ReceptStatusUpdateApiHandler;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReceptStatusUpdateApiAction;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

public class BillMedicalDetailController extends KikiBaseController implements Initializable {

    /**
     * Both ids start at 0, which matches none of the ids tested below. Until they are set, the
     * screen takes the non-136 and non-137 paths.
     */
    private int mDispId = 0;
    private int mPreDispId = 0;
    private SimpleDateFormat mDateFormat;
    private DecimalFormat mDecimalFormat;

    protected ReceptInfoBean mReceptInfoBean;
    private MedicalBean mMedicalBean;

    /** デポジット1頭あたり値段 */
    private BigDecimal mDepositAnimalUnitValue = new BigDecimal(0);

    @FXML private EnterKeyEnableCheckBox mSummaryDepositOffset;
    @FXML private Label mSummaryBillTotal;
    @FXML private TextArea mNote;

    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_PaymentInDay")
    private TextField mPaymentInDay;
    @FXML private TextField mPaymentInCash;
    @FXML private TextField mPaymentInCard;
    @FXML private Pane mPaymentInDayPane;
    private PopUpCalendar mPaymentInDayCalendar = new PopUpCalendar();
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_OtherPaymentInDay")
    private TextField mOtherPaymentInDay;
    @FXML private TextField mPaymentInTransfer;
    @FXML private ComboBox<ComboBoxBean> mOtherPaymentType;
    @FXML private TextField mPaymentInOther;
    @FXML private Pane mOtherPaymentInDayPane;
    private PopUpCalendar mOtherPaymentInDayCalendar = new PopUpCalendar();

    @FXML private EnterKeyEnableButton mVaccinePlanButton;
    @FXML private HBox mButtonsHbox;
    @FXML private Rectangle mButtonsMargin;
    @FXML private EnterKeyEnableButton mDeleteButton;
    @FXML private EnterKeyEnableButton mChangeReceiptTypeButton;
    @FXML private Label mReceiptTypeExplanation;
    @FXML private EnterKeyEnableButton mReturnButton;
    @FXML private EnterKeyEnableButton mEditButton;
    @FXML private AnchorPane mMedicineEfficacyPrintButtonAnchorPane;
    @FXML
    private Button mPrintButton;

    private void initButtonLayout() {
        // Only display 136 changes the layout; other ids keep the sizes from the FXML.
        if (mDispId == 136) {
            // 編集モードのレイアウト変更

            // 「薬効分類別印刷」ボタンはフレームに含めない
            mButtonsHbox.getChildren().remove(mMedicineEfficacyPrintButtonAnchorPane);

            // 各ボタングリッドの幅を調整
            mDeleteButton.setPrefWidth(180);
            mChangeReceiptTypeButton.setPrefWidth(180);
            mReturnButton.setPrefWidth(180);
            mEditButton.setPrefWidth(180);

            // 印刷ボタン幅を調整
            mPrintButton.setPrefWidth(180);

            // 印刷ボタンの左側の余白を調整
            mButtonsMargin.setWidth(125);
        }
    }

    /**
     * 診療情報ID(ID)からMedicalSearchBeanを取得します
     * @param medicalSearchBeanList 検索した一覧
     * @param findBean 探したい請求情報
     * @return 一致したBean、見つからない場合はnull
     */
    private MedicalSearchBean findMedicalSearchBean(ArrayList<MedicalSearchBean> medicalSearchBeanList, MedicalBean findBean) {
        for (MedicalSearchBean bean : medicalSearchBeanList) {
            // When ids repeat, the first match wins. Each entry's getId() must be non-null, and an
            // empty list returns null.
            if (bean.getId().equals(findBean.getId())) {
                return bean;
            }
        }
        return null;
    }

    public void setDefaultFocus() {
        // Deferred with runLater, so the focus request runs after the current event processing on
        // the FX thread. Display 137 focuses the print button. Any other id, including the default
        // 0, focuses the payment date.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // 初期フォーカスを入金日へ
                if (mDispId == 137) {
                    // 参照モード時
                    mPrintButton.requestFocus();
                }
                else {
                    mPaymentInDay.requestFocus();
                }
            }
        });
    }

    private void updateKarteStatusDisp() throws Exception {
        try{
            String karteId = mMedicalBean.getReceptInfoId();
            String eTagKarte = "*";

            // eTag取得
            if(mPreDispId != 123 &&
                    mPreDispId != 124){
                // eTagKarte stays "*" when the previous screen id is 123 or 124. Only other
                // screens fetch it through getReceptInfo.
                eTagKarte = getReceptInfo(karteId);
            }

            // カルテ情報取得
            ReceptInfoModel receptInfoModel = new ReceptInfoModel();
            // This is reloaded on every call, so the status check below sees the stored state at
            // this moment. In display 136 with karte status 5, the update handler is never
            // created.
            mReceptInfoBean = receptInfoModel.getReceptInfo(karteId);

            // 修正モードかつカルテステータスが5の場合
            if(mDispId == 136 &&
            		mReceptInfoBean.getKarteStatus() == 5) {

                // API呼び出しせず終了
                return;
            }
            else {
	            // レセプト情報を更新する
	            ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler = new ReceptStatusUpdateApiHandler(karteId,eTagKarte,ReceptStatusUpdateApiAction.ACCOUNTING);
	            receptStatusUpdateApiHandler.callApiAndSave();
            }
        }
        catch (Exception e) {
            // カルテ情報取得失敗時
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
            // The error is logged here and rethrown, so the caller still receives the failure.
            throw e;
        }
    }

    /**
     * 入金補正ダイアログを表示し、前時確認と全額入金の処理を制御する。
     */
    private void showPaymentCorrection() {

        final Stage dialogStage = new Stage();

        // 前時確認
        EventHandler<ActionEvent> previousCheckAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    LogUtil.getInstance().AuditLog.info("[START]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                                    "BillMedicalDetail_PaymentCorrectionDialogButtonPreviousCheck"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

                    // This action only closes the dialog and recalculates. The payment fields keep
                    // what was entered.
                    dialogStage.close();

                    // 合計値を再計算
                    calculate();
                } catch (Exception e2) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPaymentCorrection"), e2.getMessage(), e2);
                    showErrorDialog("Error_FailDispScreen");
                } finally {
                    LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                                    "BillMedicalDetail_PaymentCorrectionDialogButtonPreviousCheck"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                }
            }
        };

        // 全額入金
        EventHandler<ActionEvent> fullPaymentAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    LogUtil.getInstance().AuditLog.info("[START]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                                    "BillMedicalDetail_PaymentCorrectionDialogButtonFullPayment"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

                    // The dialog is closed first, before checkDepositOffset may open a dialog of
                    // its own.
                    dialogStage.close();

                    // 入金欄を空にする
                    mPaymentInCash.setText("");
                    mPaymentInCard.setText("");
                    mPaymentInTransfer.setText("");
                    mPaymentInOther.setText("");
                    // All four payment fields and the other-payment type are reset before the
                    // deposit check. After that, the only amount entered is the one
                    // checkDepositOffset writes into cash.
                    mOtherPaymentType.getSelectionModel().select(0);

                    // デポジット票充当チェック
                    checkDepositOffset();
                } catch (Exception e2) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPaymentCorrection"), e2.getMessage(), e2);
                    showErrorDialog("Error_FailDispScreen");
                } finally {
                    LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                                    "BillMedicalDetail_PaymentCorrectionDialogButtonFullPayment"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                }
            }
        };

        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
        // Previous check is the first button and full payment the second. Each handler writes its
        // own START/END audit pair in addition to the dialog's pair.
        DialogManager.selectDialog(
                "mainStage",
                dialogStage,
                KikiApplication.Message.getMessage("BillMedicalDetail_PaymentCorrectionDialogMessage"),
                KikiApplication.Message.getMessage("BillMedicalDetail_PaymentCorrectionDialogButtonPreviousCheck"),
                KikiApplication.Message.getMessage("BillMedicalDetail_PaymentCorrectionDialogButtonFullPayment"),
                previousCheckAction,
                fullPaymentAction,
                1
        );

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_PaymentCorrectionDialogName"),
                "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
    }

    /**
     * デポジット票充当チェック処理
     */
    private void checkDepositOffset() {

        // デポジット利用確認ダイアログ判定
        if (mDepositAnimalUnitValue.compareTo(BigDecimal.ZERO) == 0) {
            // デポジット単価が0の場合
            // 現金入金欄に請求額をセットして終了
            mPaymentInCash.setText(mDecimalFormat.format(mMedicalBean.getCharge()));

            // 合計値を再計算
            calculate();

            // With a zero unit value the Yes/No dialog is skipped entirely. Cash gets the full
            // charge and the offset checkbox is left untouched. The field starts at zero, so this
            // path is taken until the value is set.
            return;
        }

        final Stage dialogStage = new Stage();

        // ＜はい＞の処理
        // デポジットチェック
        EventHandler<ActionEvent> yesAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    LogUtil.getInstance().AuditLog.info("[START]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                                    "BillMedicalDetail_DepositOffsetDialogButtonYes"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

                    // デポジット票充当チェックボックスをON
                    mSummaryDepositOffset.setSelected(true);

                    // 合計値を再計算
                    calculate();

                    // 現金入金欄に合計請求欄の値をセット
                    BigDecimal summaryBillTotal = new BigDecimal(CommonUtil.parseAmountNumber(mSummaryBillTotal.getText()));
                    // BigDecimal.compareTo returns -1, 0 or 1, so this is a strict greater-than
                    // test. The total is read only after calculate() has run with the checkbox on.
                    // A total of 0 or less leaves the cash field as it is. A total of 1500 is
                    // written to cash, and the totals are recalculated a second time.
                    if (summaryBillTotal.compareTo(BigDecimal.ZERO) == 1) {
                        // 合計請求が0より大きい場合のみ現金入金欄にセット
                        mPaymentInCash.setText(mDecimalFormat.format(summaryBillTotal));

                        // 合計値を再計算
                        calculate();
                    }

                    // デポジット入金種別タイプ自動選択
                    selectDepositKindSelectBox();
                } catch (Exception e2) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDepositOffset"), e2.getMessage(), e2);
                    showErrorDialog("Error_FailDispScreen");
                } finally {
                    // Closing in finally shuts the dialog even when the recalculation or the
                    // deposit selection throws.
                    dialogStage.close();
                    LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                                    "BillMedicalDetail_DepositOffsetDialogButtonYes"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                }
            }
        };

        // ＜いいえ＞の処理
        EventHandler<ActionEvent> noAction = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    LogUtil.getInstance().AuditLog.info("[START]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                                    "BillMedicalDetail_DepositOffsetDialogButtonNo"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

                    // 現金入金欄に請求額をセット
                    mPaymentInCash.setText(mDecimalFormat.format(mMedicalBean.getCharge()));

                    // 合計値を再計算
                    calculate();
                } catch (Exception e2) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDepositOffset"), e2.getMessage(), e2);
                    showErrorDialog("Error_FailDispScreen");
                } finally {
                    dialogStage.close();
                    LogUtil.getInstance().AuditLog.info("[END]",
                            LogUtil.getActionNameWithSupplement(
                                    LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                                    "BillMedicalDetail_DepositOffsetDialogButtonNo"),
                                    "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
                }
            }
        };

        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
        // No is the first button and Yes the second, which is the reverse of the order the
        // handlers are defined above. Each label is paired with its handler only by this argument
        // order.
        DialogManager.selectDialog(
                "mainStage",
                dialogStage,
                KikiApplication.Message.getMessage("BillMedicalDetail_DepositOffsetDialogMessage"),
                KikiApplication.Message.getMessage("BillMedicalDetail_DepositOffsetDialogButtonNo"),
                KikiApplication.Message.getMessage("BillMedicalDetail_DepositOffsetDialogButtonYes"),
                noAction,
                yesAction,
                1
        );

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getTitleWithSupplementByMessageKey(mTitle, "BillMedicalDetail_DepositOffsetDialogName"),
                "animalId=" + KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());
    }

    /**
     * 画面表示初期処理
     */
    private void initView() {
        // Call this once per controller. Listeners, style classes and the calendar nodes are added
        // rather than replaced, so a second call would register them again.
        if (mDispId == 136) {
            mTitle.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Label_Title_Modify"));
            mReturnButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Change"));
            mEditButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_End"));
            mEditButton.getStyleClass().add("img-regist");
            mChangeReceiptTypeButton.setVisible(false);
            mReceiptTypeExplanation.setVisible(false);
        }
        else {
            mTitle.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Label_Title_Refer"));
            mReturnButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Return"));
            mReturnButton.getStyleClass().add("img-back");
            mEditButton.setText(KikiApplication.Message.getMessage("BillMedicalDetail_Button_Edit"));
            mEditButton.getStyleClass().add("img-edit");
        }
        // 削除ボタンスタイル
        mDeleteButton.setStyle("-fx-background-color: #d8d8d8, linear-gradient(rgb(240,105,112) 0%, rgb(217,58,68) 100%);");

        // 入金日
        final ChangeListener<Object> listenerPaymentInDay = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> ov, Object oldValue, Object newValue) {
                // Value changes raised while the calendar is processing its popup text are
                // ignored, so that processing does not rewrite the fields.
                if (mPaymentInDayCalendar.isProcessingShowPopupText()) {
                    return;
                }

                Date value = mPaymentInDayCalendar.getValue();
                if (value != null) {
                    mPaymentInDay.setText(mDateFormat.format(value));
                    // A pick in either calendar sets both date fields to the same day. A null
                    // value clears both.
                    mOtherPaymentInDay.setText(mDateFormat.format(value));
                }
                else {
                    mPaymentInDay.setText("");
                    mOtherPaymentInDay.setText("");
                }
            }
        };
        mPaymentInDayCalendar.valueProperty().addListener(listenerPaymentInDay);
        mPaymentInDayPane.getChildren().addAll(mPaymentInDayCalendar);

        // その他入金日
        final ChangeListener<Object> listenerOtherPaymentInDay = new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<? extends Object> ov, Object oldValue, Object newValue) {
                if (mOtherPaymentInDayCalendar.isProcessingShowPopupText()) {
                    return;
                }

                Date value = mOtherPaymentInDayCalendar.getValue();
                if (value != null) {
                    mPaymentInDay.setText(mDateFormat.format(value));
                    mOtherPaymentInDay.setText(mDateFormat.format(value));
                }
                else {
                    mPaymentInDay.setText("");
                    mOtherPaymentInDay.setText("");
                }
            }
        };
        mOtherPaymentInDayCalendar.valueProperty().addListener(listenerOtherPaymentInDay);
        mOtherPaymentInDayPane.getChildren().addAll(mOtherPaymentInDayCalendar);
        mNote.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
        	@Override
            public void handle(KeyEvent keyEvent) {
        		// This is an event filter, so it runs before the TextArea's own key handling.
        		// Consuming TAB keeps a tab character from being inserted and moves focus instead.
        		// Shift+Tab goes to the deposit offset checkbox, and Tab goes to the vaccine plan
        		// button.
        		if (keyEvent.getCode() == KeyCode.TAB) {
        			if(keyEvent.isShiftDown()) {
        				mSummaryDepositOffset.requestFocus();
        				keyEvent.consume();
        			} else {
        				mVaccinePlanButton.requestFocus();
        				keyEvent.consume();
        			}
        		}
            }
        });
    }
}
