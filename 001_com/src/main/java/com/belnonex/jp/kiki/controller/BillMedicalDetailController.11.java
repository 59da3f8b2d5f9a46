package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.controller.handler.ReceptStatusUpdateApiHandler;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.MultiTaskManager;
import com.belnonex.jp.kiki.util.ReceptStatusUpdateApiAction;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.DailyAccountListView;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptListView;
import com.belnonex.jp.kiki.view.ReceiptIpetView;
import com.belnonex.jp.kiki.view.ReceptListView;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.Callable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * 会計詳細画面のコントローラ
 */
public class BillMedicalDetailController extends KikiBaseController implements Initializable {

    /**
     * 前画面ID
     */
    private int mPreDispId = 0;

    /** 10進数表記フォーマット */
    private DecimalFormat mDecimalFormat;

    /** 診療情報Bean */
    protected ReceptInfoBean mReceptInfoBean;

    /** 診療情報 */
    private MedicalBean mMedicalBean;

    //診療情報.会計額
    private BigDecimal mSummaryBillTotalValue = new BigDecimal(0);

    //現金支払い額+カード支払い額+振込支払い額+その他支払い額
    private BigDecimal mPaymentInPriceValue = new BigDecimal(0);

    //入金額 - 診療情報.会計額
    private BigDecimal mDepositNowValue = new BigDecimal(0);

    //預かり金（動物単位）
    private BigDecimal mDepositAnimalUnitValue = new BigDecimal(0);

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
    private Label mDepositAnimalUnit;
    @FXML
    private ComboBox<ComboBoxBean> mDepositKindSelect;
    @FXML
    private Label mDepositNow;
    @FXML
    private ComboBox<ComboBoxBean> mDepositReturnType;
    @FXML
    private EnterKeyEnableCheckBox mSummaryDepositOffset;
    @FXML
    private Label mSummaryBillTotal;
    @FXML
    private TextArea mNote;
    @FXML
    private TabPane mTabPane;

    // 現金タブ*****************************************.
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_PaymentInDay")
    private TextField mPaymentInDay;
    @FXML
    private EnterKeyEnableButton mPaymentInDayButton;
    @FXML
    private TextField mPaymentInCash;
    @FXML
    private TextField mPaymentInCard;
    @FXML
    private Label mPaymentInPrice;

    // その他タブ*****************************************.
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_OtherPaymentInDay")
    private TextField mOtherPaymentInDay;
    @FXML
    private EnterKeyEnableButton mOtherPaymentInDayButton;
    @FXML
    private TextField mPaymentInTransfer;
    @FXML
    private ComboBox<ComboBoxBean> mOtherPaymentType;
    @FXML
    private TextField mPaymentInOther;
    @FXML
    private Label mOtherPaymentInPrice;

    @FXML
    private EnterKeyEnableButton mVaccinePlanButton;

    /** 自画面でPCS（getReceptInfo）を呼んだか */
    private boolean mReceptInfoPcsGetFlag;
    /** 診療情報のEtag */
    private String mReceptInfoEtag;

    /** 診療状態のPCSの外请け(ApConsumer処理待ち)フラグ */
    private Boolean mKarteStatusPcsUpdateFlag;

    /**
     * 親画面
     */
    protected Stage mDialogStage = null;

    /** マルチタスク */
    protected MultiTaskManager mMultiTaskManager = new MultiTaskManager();

    /** フォーカスアウト時バリデートフラグ */
    private boolean mFocusOutValidateFlag;

    /** マスタ名称マップ */
    private HashMap<String, String> mMasterMap = new HashMap<>();

    /** ダイアログを閉じたときに前画面へ戻る */
    EventHandler<WindowEvent> mWindowCloseAction = new EventHandler<WindowEvent>() {
        @Override
        public void handle(WindowEvent event) {
            // Both handlers close the dialog before moving to the previous screen.
            mDialogStage.close();
            showPrevView();
        }
    };

    /** ダイアログのボタン押下時に前画面へ戻る */
    EventHandler<ActionEvent> mBackAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            mDialogStage.close();
            showPrevView();
        }
    };

    /**
     * コンボボックス設定
     *
     */
    private void setPaymentMethodComboBox() throws Exception {
        // 支払方法(その他)
        MasterModel.initComboBox(mOtherPaymentType, "paymentMethod");
        //支払方法（その他）
        if (mMedicalBean.getPaymentMethodNameOther().length() > 0) {
            //[支払方法]コンボボックス初期化
            MasterModel.initComboBox(mOtherPaymentType, "paymentMethod");
            boolean existenceFlag = true;
            for (int i = 0; i < mOtherPaymentType.getItems().size(); i++) {
                if (mOtherPaymentType.getItems().get(i).getLabel().equals(mMedicalBean.getPaymentMethodNameOther())) {
                    mOtherPaymentType.getSelectionModel().select(i);
                    existenceFlag = false;
                    break;
                }
            }
            // A saved name that is not in the master list is appended with id -1 and selected, so
            // the stored name still shows.
            if (existenceFlag) {
                //支払方法が見つからない場合、支払方法名で項目を追加して選択する
                ComboBoxBean addBean = new ComboBoxBean(-1, mMedicalBean.getPaymentMethodNameOther());
                mOtherPaymentType.getItems().add(addBean);
                mOtherPaymentType.getSelectionModel().select(mOtherPaymentType.getItems().size() - 1);
            }
        } else {
            //支払方法（その他）を入力することができないようにする
            mAllPaymentInOther.setDisable(true);
            mPaymentInOther.setDisable(true);
            mRemainingPaymentInOther.setDisable(true);
            // The value is cleared so the disabled field adds nothing to the payment total.
            mPaymentInOther.clear();
        }
    }

    /**
     * 計算処理
     */
    private void calculate() {
        //入力値を金額に変換
        BigDecimal cash = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCash.getText()));
        BigDecimal card = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInCard.getText()));
        BigDecimal transfer = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInTransfer.getText()));
        BigDecimal other = BigDecimal.valueOf(CommonUtil.parseAmountNumber(mPaymentInOther.getText()));
        //現金支払い額+カード支払い額+振込支払い額+その他支払い額
        mPaymentInPriceValue = cash.add(card).add(transfer).add(other);
        //入金額(円)
        mPaymentInPrice.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(mPaymentInPriceValue));
        //入金額(円)(その他)
        mOtherPaymentInPrice.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(mPaymentInPriceValue));

        //会計額（円）
        mSummaryBillTotalValue = mMedicalBean.getCharge();
        //預り金相殺
        if (mSummaryDepositOffset.isSelected()) {
            // When the offset box is checked, the animal-unit deposit is taken off the charge for
            // the bill total. For example, a charge of 5000 with 1200 held shows a bill total of
            // 3800.
            mSummaryBillTotalValue = mSummaryBillTotalValue.subtract(mDepositAnimalUnitValue);
        }
        mSummaryBillTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(mSummaryBillTotalValue));

        //預かり金（今回取引） 入金額(円) - 会計額（円）
        mDepositNowValue = mPaymentInPriceValue.subtract(mMedicalBean.getCharge());
        // The deposit for this transaction is the amount paid minus the full charge, not the
        // offset total. With the numbers above and 4000 paid, it shows -1000 in red whether or not
        // the offset box is checked.
        setColorStyle(mDepositNow, mDepositNowValue);
        mDepositNow.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                + mDecimalFormat.format(mDepositNowValue));

        //預かり金（動物単位）
        //還元先医療機関 == 自分の機関
        //預かり金（動物単位） + 入金額(円) - 会計額（円）
        if (KikiApplication.LoginUser.getHospitalId().equals(mMedicalBean.getTargetContractNo())) {
            // The held deposit is carried forward only when the refund target is this hospital.
            // With the numbers above, 1200 + 4000 - 5000 = 200, shown in blue. Otherwise the label
            // is left blank.
            BigDecimal depositAnimalUnitValue = mDepositAnimalUnitValue.add(mPaymentInPriceValue).subtract(
                    mMedicalBean.getCharge());
            setColorStyle(mDepositAnimalUnit, depositAnimalUnitValue);
            mDepositAnimalUnit.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                    + mDecimalFormat.format(depositAnimalUnitValue));
        } else {
            mDepositAnimalUnit.setText("");
        }
        // 手入力が0だったら何もしない
        if (!mPaymentInCash.getText().isEmpty() && cash.compareTo(new BigDecimal(0)) != 0) {
            mPaymentInCash.setText(cash.toString());
        }
        if (!mPaymentInCard.getText().isEmpty() && card.compareTo(new BigDecimal(0)) != 0) {
            mPaymentInCard.setText(card.toString());
        }
        if (!mPaymentInTransfer.getText().isEmpty() && transfer.compareTo(new BigDecimal(0)) != 0) {
            mPaymentInTransfer.setText(transfer.toString());
        }
        if (!mPaymentInOther.getText().isEmpty() && other.compareTo(new BigDecimal(0)) != 0) {
            mPaymentInOther.setText(other.toString());
        }
    }

    /**
     * フォーカスアウト時バリデートリスナー設定
     *
     */
    private void setFocusListener() {
        // 入金日(現金)
        mPaymentInDay.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                // The first Boolean is the old focus value, so true here means the field has just
                // lost focus.
                if (focusOut) {
                    // A set flag skips exactly one focus-out check and is cleared here. The next
                    // focus-out on any of these six fields validates again.
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    setPaymentInDay();
                }
            }
        });
        // 現金(入金額)
        mPaymentInCash.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    validateCash();
                }
            }
        });
        // カード(入金額)
        mPaymentInCard.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    validateCard();
                }
            }
        });
        // 入金日(その他)
        mOtherPaymentInDay.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    setOtherPaymentInDay();
                }
            }
        });
        // 振込(入金額)
        mPaymentInTransfer.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    validateTransfer();
                }
            }
        });
        // その他(入金額)
        mPaymentInOther.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean focusOut, Boolean focusIn) {
                if (focusOut) {
                    if (mFocusOutValidateFlag) {
                        mFocusOutValidateFlag = false;
                        return;
                    }
                    validateOther();
                }
            }
        });
    }

    /**
     * 現金支払い額の入力チェック
     *
     * @return 入力チェックエラー時はfalse
     */
    private boolean validateCash() {
        setErrorMsg(new ArrayList<String>());
        paymentCashValueValidate();
        // The error list is reset first so only this field's messages are shown. On error the
        // totals keep their previous values and the cash tab at index 0 is selected.
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", getErrorMsg()), mPaymentInCash);
            mTabPane.getSelectionModel().select(0);
            return false;
        }
        calculate();
        return true;
    }

    /**
     * カード支払い額の入力チェック
     *
     * @return 入力チェックエラー時はfalse
     */
    private boolean validateCard() {
        setErrorMsg(new ArrayList<String>());
        paymentCardValueValidate();
        // Card is checked against its own messages only. Like cash, it lives on tab index 0.
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", getErrorMsg()), mPaymentInCard);
            mTabPane.getSelectionModel().select(0);
            return false;
        }
        calculate();
        return true;
    }

    /**
     * 振込支払い額の入力チェック
     *
     * @return 入力チェックエラー時はfalse
     */
    private boolean validateTransfer() {
        setErrorMsg(new ArrayList<String>());
        paymentTransferValueValidate();
        // Transfer and other inputs live on tab index 1.
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", getErrorMsg()), mPaymentInTransfer);
            mTabPane.getSelectionModel().select(1);
            return false;
        }
        calculate();
        return true;
    }

    /**
     * その他支払い額の入力チェック
     *
     * @return 入力チェックエラー時はfalse
     */
    private boolean validateOther() {
        setErrorMsg(new ArrayList<String>());
        paymentOtherValueValidate();
        if (getErrorMsg().size() > 0) {
            alertDialog("mainStage",
                    "●" + CommonUtil.implode("\n●", getErrorMsg()), mPaymentInOther);
            mTabPane.getSelectionModel().select(1);
            return false;
        }
        calculate();
        return true;
    }

    /**
     * 入金日（現金）の値を入金日（その他）へ反映
     */
    private void setPaymentInDay() {
        String value = mPaymentInDay.getText();
        // A value judged empty clears both date fields. Otherwise the same text is copied to both,
        // so the cash and other tabs always share one payment date.
        if (CommonUtil.strIsEmpty(value)) {
            mPaymentInDay.setText("");
            mOtherPaymentInDay.setText("");
        } else {
            mPaymentInDay.setText(value);
            mOtherPaymentInDay.setText(value);
        }
    }

    /**
     * 入金日（その他）の値を入金日（現金）へ反映
     */
    private void setOtherPaymentInDay() {
        String value = mOtherPaymentInDay.getText();
        // This mirrors setPaymentInDay in the other direction, keeping the two date fields equal.
        if (CommonUtil.strIsEmpty(value)) {
            mPaymentInDay.setText("");
            mOtherPaymentInDay.setText("");
        } else {
            mPaymentInDay.setText(value);
            mOtherPaymentInDay.setText(value);
        }
    }

    /**
     * ラベル値が0：文字表示色を黒系に設定<br>
     * ラベル値が0未満：文字表示色を赤系に設定<br>
     * ラベル値が0超：文字表示色を青系に設定
     *
     * @param label 変更するラベル
     * @param deposit 預り金
     */
    private void setColorStyle(Label label, BigDecimal deposit) {
        String cssFontColoe = "";
        BigDecimal decimalZero = new BigDecimal(0);
        // compareTo ignores scale, so 0 and 0.00 both give black.
        if (deposit.compareTo(decimalZero) > 0) {
            //青
            cssFontColoe = "-fx-text-fill: #0000FF";
        } else if (deposit.compareTo(decimalZero) < 0) {
            //赤
            cssFontColoe = "-fx-text-fill: #FF0000";
        } else {
            //黒
            cssFontColoe = "-fx-text-fill: #000000";
        }
        label.setStyle(cssFontColoe);
    }

    /**
     * 前画面遷移
     */
    protected void showPrevView() {
        // 直前の履歴を取得
        int preDispId = 0;
        Stack<Integer> dispStack = KikiApplication.LoginUser.getShiftDisplayBean().getDispHistory();
        // The second entry from the top of the history is taken as the previous screen. With fewer
        // than two entries the id stays 0 and the default branch runs.
        if (dispStack.size() >= 2) {
            preDispId = dispStack.get(dispStack.size() - 2);
        }
        //画面123・124からの遷移の場合は、その前の画面に遷移
        int prevPrev = 3;
        // With fewer than three entries the id stays 123 or 124, which no case lists, so the
        // default branch runs.
        if (preDispId == 124 || preDispId == 123) {
            if (dispStack.size() >= prevPrev) {
                preDispId = dispStack.get(dispStack.size() - 3);
            }
        }
        // 遷移前画面への遷移
        switch (preDispId) {
            case 100:
            case 105:
            case 244:
            case 436:
                {
                    ReceptListView receptListView = new ReceptListView();
                    receptListView.showReceptList(true);
                    break;
                }
            case 108:
            case 120:
            case 136:
            case 137:
                {
                    AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                    animalInfoReferView.showAnimalInfoRefer(true);
                    break;
                }
            case 118:
                {
                    MedicalDetailReceiptListView medicalDetailReceiptListView = new MedicalDetailReceiptListView();
                    medicalDetailReceiptListView.showMedicalDetailReceiptList(true);
                    break;
                }
            case 148: {
                ReceiptIpetView receiptIpetView = new ReceiptIpetView();
                receiptIpetView.showReceiptIpetView();
                break;
            }
            case 306: {
                DailyAccountListView dailyAccountListView = new DailyAccountListView();
                dailyAccountListView.showDailyAccountList(true);
                break;
            }
            default:
                {
                    // Only this fallback branch reverts the karte status. If the revert fails, the
                    // screen stays as it is instead of opening the main menu.
                    if (!updateKarteStatusCancelSingleTask()) {
                        return;
                    }
                    MainMenuView view = new MainMenuView();
                    view.showMainMenu();
                    break;
                }
        }

    }

    /**
     * 診療状態を前回の診療状態に戻す<br>
     * PCS更新の場合はApConsumerと連携し、それ以外はDBを更新する<br>
     *
     * @throws Exception 例外
     */
    public void updateKarteStatusCancel() throws Exception {

        ReceptInfoModel receptInfoModel = new ReceptInfoModel();

        String karteId = mReceptInfoBean.getId();

        // 診療情報を取得（Etagが未取得の場合は、PCSを実行）
        if (!mReceptInfoPcsGetFlag) {
            // The ETag is fetched only when this screen has not already fetched it. The flag is
            // cleared right after, so any later call fetches it afresh, and the record is then
            // read again from the model.
            mReceptInfoEtag = getReceptInfo(karteId);
        }
        mReceptInfoPcsGetFlag = false;

        // 診療情報を再取得する
        mReceptInfoBean = receptInfoModel.getReceptInfo(karteId);

        // ・PCSの診療状態更新処理を行う
        if (mKarteStatusPcsUpdateFlag) {
            // PCS更新の場合、ApConsumerと連携
            ReceptStatusUpdateApiHandler receptStatusUpdateApiHandler =
                    new ReceptStatusUpdateApiHandler(karteId, mReceptInfoEtag,
                            ReceptStatusUpdateApiAction.CANCEL_ACTION);
            // The PCS branch hands the cancel to the API handler together with the ETag. No local
            // commit is made on this branch.
            receptStatusUpdateApiHandler.callApiAndSave();

        } else {
            // DB更新の場合、診療状態を更新
            // 「現在の診療状態」=>「前回の診療状態」、「前回の診療状態」=>「現在の診療状態」を退避
            int karteStatus = mReceptInfoBean.getKarteStatus();
            // The DB branch swaps the current and previous status. For example, current 3 with
            // previous 2 becomes current 2 with previous 3, so a second call restores the original
            // pair.
            int preKarteStatus = mReceptInfoBean.getPreKarteStatus();
            // 反転
            mReceptInfoBean.setKarteStatus(preKarteStatus);
            // 「前回の診療状態」にkarteStatusを退避
            mReceptInfoBean.setPreKarteStatus(karteStatus);

            // サーバー日付を取得し更新
            mReceptInfoBean.setKarteStatusDate(
                    CommonUtil.sqlDateConvert(KikiApplication.KikiDao.getServerDate()));

            // The commit below runs only on this branch.
            receptInfoModel.updateReceptInfo(mReceptInfoBean);
            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        }
    }

    /**
     * [会計戻し]ボタン押下時のDB・PCS更新処理(シングルタスク)
     *
     * @return trueの場合、処理終了
     */
    public boolean updateKarteStatusCancelSingleTask() {

        // 診療情報Beanがnullの場合(画面初期表示データ取得エラーの可能性)は、処理をしない
        if (mReceptInfoBean == null) {
            // Returning true lets the caller go on to the main menu when no record was loaded.
            return true;
        }

        try {
            // 順に以下実行
            updateKarteStatusCancel();

        } catch (ApiException daoEx) {
            // A 412 code means the ETag sent no longer matches the stored record.
            if (daoEx.getCode().equals(String.valueOf(412))) {
                // ETagによるロック（412 エラー）の場合
                mReceptInfoPcsGetFlag = false; // リトライ時にEtagを再取得

                // A new stage is created for each lock dialog. Closing it or pressing its button
                // both close it and call showPrevView. On the default path that runs this cancel
                // again, with the ETag fetched afresh because of the flag cleared above.
                mDialogStage = new Stage();
                mDialogStage.setOnCloseRequest(mWindowCloseAction);

                alertDialog(mDialogStage, "mainStage", 
                        KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"), 
                        mBackAction);

            } else {
                // エラーメッセージ表示
                alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
            }
            // API errors are not rolled back here; only the general exception path below rolls
            // back.
            return false;

        } catch (Exception e) {
            // DAOのその他例外の場合
            rollback(e);

            // エラーメッセージ表示
            alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailUpdate"));
            return false;
        }
        return true;
    }

    /**
     * [会計戻し]ボタン押下時のDB・PCS更新処理(マルチタスク)
     *
     * @return trueの場合、処理終了
     */
    private boolean updateKarteStatusCancelMultiTask() {
        // 診療情報Beanがnullの場合(画面初期表示データ取得エラーの可能性)は、処理をしない
        if (mReceptInfoBean == null) {
            // Returning true here means there is nothing to revert and the caller may go on.
            return true;
        }
        // 処理スレッドの登録（Slaveの数＋Masterの１）
        mMultiTaskManager.register();

        /* タスク：診療状態の更新処理を行う */
        Callable<Exception> updateKarteStatusCancelTask = new Callable<Exception>() {
            @Override
            public Exception call() throws Exception {
                // Errors are returned, not thrown, so the submitter reads them from the task
                // result. Non-API exceptions are rolled back before being returned.
                try {
                    // PCSの診療状態更新処理を行う
                    updateKarteStatusCancel();
                    return null;

                } catch (ApiException daoEx) {
                    // API例外はそのまま返却する
                    return daoEx;

                } catch (Exception e) {
                    rollback(e);
                    return e;

                } finally {
                    // 診療状態のPCSの外请け(ApConsumer処理待ち)フラグ
                    mKarteStatusPcsUpdateFlag = true;

                    // This sits in finally so the party registered above always arrives, even when
                    // the update fails. The PCS flag is set to true before arriving.
                    mMultiTaskManager.arriveAndAwaitAdvance();
                }
            }
        };
        // 「Key：2」でSubmit
        mMultiTaskManager.submit(2, updateKarteStatusCancelTask);
        // This returns as soon as the task is submitted, before the update has finished.
        return true;
    }

    /**
     * 画面上の各項目を使用不可に設定する。
     */
    private void setAllControlDisable() {
        // 1.入力項目、各ボタンをすべて無効化する
        //        （※以下、項目名のみ記載：活性非活性の変更のみ、入力不可項目）
        //        ・預り金相殺 のチェックボックスを使用不可とする
        mSummaryDepositOffset.setDisable(true);
        //        ・備考 のテキストエリアを使用不可とする
        mNote.setDisable(true);
        //        ・ワクチンスケジュール 項目一式を使用なしとする
        mVaccinePlanButton.setDisable(true);
        //        ・預かり金（保持） コンボボックスを使用不可とする
        mDepositKindSelect.setDisable(true);
        //        ・預りのまま コンボボックスを使用不可とする
        mDepositReturnType.setDisable(true);
        //現金入金用
        //        ・入金日 項目一式を使用不可とする
        mPaymentInDay.setDisable(true);
        mPaymentInDayButton.setDisable(true);
        //        ・現金全額支払い、残りの金額入力ボタンを使用不可とする、
        //        ・現金（税込み金額） テキストボックスを使用不可とする
        mAllPaymentInCash.setDisable(true);
        mRemainingPaymentInCash.setDisable(true);
        mPaymentInCash.setDisable(true);
        //カードで全額支払い、残りの金額入力ボタンを使用不可とする。
        //        ・カード（税込み金額） テキストボックスを使用不可とする
        mAllPaymentInCard.setDisable(true);
        mRemainingPaymentInCard.setDisable(true);
        mPaymentInCard.setDisable(true);
        //振込で全額支払い、残りの金額入力ボタンを使用不可とする
        mAllPaymentInTransfer.setDisable(true);
        mRemainingPaymentInTransfer.setDisable(true);
        //その他で全額支払い、残りの金額入力ボタンを使用不可とする
        mAllPaymentInOther.setDisable(true);
        mRemainingPaymentInOther.setDisable(true);
        //        ・入金日（その他）項目一式を使用不可とする
        mOtherPaymentInDay.setDisable(true);
        mOtherPaymentInDayButton.setDisable(true);
        //振込 テキストボックスを使用不可とする
        mPaymentInTransfer.setDisable(true);
        // その他のテキストボックスと支払方法コンボボックスを使用不可とする
        mPaymentInOther.setDisable(true);
        mOtherPaymentType.setDisable(true);
    }

    /**
     * 保持しているMasterMapから、マスタ名称を取得<br>
     * 見つからない場合は、nullを返却<br>
     *
     * @param targetContractNo 契約医療機関ID
     * @param category カテゴリ
     * @param masterId マスタID
     * @return マスタ名称
     */
    private String getLabelFromMasterMap(String targetContractNo, String category, int masterId) {
        // The contract-specific key is tried first, then the common one. For contract "A01",
        // category "paymentMethod" and id 3, the keys are "A01paymentMethod3" and then
        // "paymentMethod3". Null is returned when neither exists.
        String name = mMasterMap.get(targetContractNo + category + String.valueOf(masterId));
        if (name == null) {
            name = mMasterMap.get(category + String.valueOf(masterId));
        }
        return name;
    }

    // 前画面IDのgetter
    int getmPreDispId() {
        return mPreDispId;
    }
}
