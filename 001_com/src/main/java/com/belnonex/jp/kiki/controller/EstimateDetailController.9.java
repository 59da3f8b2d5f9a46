package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.EstimateReportDetailBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.KarteViewerView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptRVView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {
    @FXML
    private EnterKeyEnableButton mShowKarteButton;
    @FXML
    protected TableView<EstimateDetailTableViewData> mDetailTable;
    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "EstimateRegist_Label_EstimateInfoDate")
    private TextField mEstimateDate;
    @FXML
    private RadioButton mInsuranceTreatmentApply;
    @FXML
    private RadioButton mInsuranceTreatmentDisapply;
    @FXML
    private EnterKeyEnableButton mLineDelete;
    @FXML
    protected EnterKeyEnableButton mMergeMedicalItem;
    @FXML
    protected Button mRvPayment;
    @FXML
    private EnterKeyEnableButton mSaveButton;
    @FXML
    private TextField mTreatmentInfoKeeperDiscount;
    private KeeperBean mKeeperBean;
    private AnimalBean mAnimalBean;
    private EstimateBean mEstimateBean;
    private ArrayList<EstimateDetailBean> mEstimateDetailList;
    private ArrayList<EstimateDetailBean> mEstimateDetailDeleteList;
    private ObservableList<EstimateDetailTableViewData> mEstimateDetailTableViewData = FXCollections
            .observableArrayList();
    private int mListItemMax = 200;
    protected CashPaymentBean mCashPaymentBean1;
    protected CashPaymentBean mCashPaymentBean2;
    protected MedicalServiceItemBean mMedicalServiceItemBean1;
    protected MedicalServiceItemBean mMedicalServiceItemBean2;

    /**
     * Appends imported rows until the table holds mListItemMax (200) rows. Any further rows are
     * dropped without notice, so importing 10 rows into a table of 195 adds only 5.
     */
    public void setImportEstimateInfo(ArrayList<EstimateDetailBean> estimateDetailList, boolean recalucFlag) {
        for (EstimateDetailBean estimateDetail : estimateDetailList) {
            if (mEstimateDetailTableViewData.size() >= mListItemMax) {
                break;
            }
            // The id is blanked before wrapping, so an imported bean does not carry its source id
            // into this estimate.
            estimateDetail.setId("");
            EstimateDetailTableViewData estimateDetailTableViewData = new EstimateDetailTableViewData(
                    estimateDetail);
            mEstimateDetailTableViewData.add(estimateDetailTableViewData);
        }
        // Clearing the sort order leaves the rows in list order, with the imported rows at the
        // end.
        mDetailTable.getSortOrder().clear();
        setButtonEnable();
        setPayRecalButtonColor();
        // RV enable flags depend on which medical items are in the table, so they are refreshed
        // after the rows are added.
        setRvEnableFlag();
        if (recalucFlag) {
            validateAndRecalculate();
        }
        // The pending message is shown once and then set to null, so a later import does not
        // repeat it.
        String message = KikiApplication.LoginUser.getShiftDisplayBean().getNotTakingMessage();
        if (!CommonUtil.strIsEmpty(message)) {
            alertDialog("mainStage", message);
            KikiApplication.LoginUser.getShiftDisplayBean().setNotTakingMessage(null);
        }
    }

    // カルテを表示するボタン 押下
    public void onClickShowKarteButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mTitle, mShowKarteButton));

        // カルテビューア連携認証チェック
        if (!CommonUtil.isKarteDisp()) {
            // 連携できないことを通知する
            alertDialog("mainStage", String.format(
                    KikiApplication.Message.getMessage("EHR_message_karteDisp"),
                    Integer.valueOf(5)));
        } else {
            // カルテビューア起動
            showKarte();
        }

        // Both branches reach this log, which reads mAnimalBean's id, so mAnimalBean must be set
        // before the button can be pressed.
        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mTitle, mShowKarteButton), "animalId=" + mAnimalBean.getId());
    }

    // カルテビューア起動
    private void showKarte() {
        // Keeper and animal are placed on the shared shift display bean before the viewer stage is
        // created.
        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
        // KarteViewerのStageを開く
        Stage newstage = new Stage();
        // The viewer is modeless, so the estimate screen stays usable while it is open.
        newstage.initModality(Modality.NONE);
        newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

        // The millisecond time suffix gives each viewer window its own key in the primary stage
        // map.
        String stageName = "KarteViewer" + (new Date()).getTime();
        KikiApplication.putPrimaryStageMap(stageName, newstage);

        KarteViewerView view = new KarteViewerView();
        view.showKarteViewer(this, false, stageName);
    }

    /**
     * Disable "Save" button for offline mode.
     */
    private void setOfflineModeButtonDisable() {
        mSaveButton.setDisable(true);
    }

    @Override
    public Date getTaxDate() {
        // Returns null when the date field is empty. Otherwise the text is parsed with the
        // Common_Date_Format pattern.
        Date targetDate = null;
        if (!CommonUtil.strIsEmpty(mEstimateDate.getText())) {
            String formatStr = KikiApplication.Message.getMessage("Common_Date_Format");
            targetDate = CommonUtil.ConvertStringToDate(formatStr, mEstimateDate.getText());
        }
        return targetDate;
    }

    @Override
    public int getCurrentDetailItemCount() {
        return mEstimateDetailTableViewData.size();
    }

    @Override
    public int getInsuranceStatus() {
        return mEstimateBean.getInsuranceStatus();
    }

    @Override
    public String getDetailTypeName() {
        return "Estimate";
    }

    /* フォーカス遷移 */
    private void setFocusComponent() {
        // Tab from the table goes to the first enabled control in the order line delete, merge,
        // keeper discount. Each of those sends Shift+Tab back to the table only when it is first
        // in that order. The event is consumed so default traversal does not also move focus. The
        // request is deferred with runLater until the key event finishes.
        mDetailTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB
                        && !keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    if (!mLineDelete.isDisable()) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mLineDelete.requestFocus();
                            }
                        });
                    } else if (!mMergeMedicalItem.isDisable()) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mMergeMedicalItem.requestFocus();
                            }
                        });
                    } else {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                mTreatmentInfoKeeperDiscount.requestFocus();
                            }
                        });
                    }
                }
            }
        });
        mLineDelete.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.TAB
                        && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });
        mMergeMedicalItem.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Only when line delete is disabled does merge count as first after the table.
                if (mLineDelete.isDisable() && keyEvent.getCode() == KeyCode.TAB
                        && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });
        mTreatmentInfoKeeperDiscount.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // The discount field is first after the table only when both buttons are disabled.
                if (mLineDelete.isDisable() && mMergeMedicalItem.isDisable()
                        && keyEvent.getCode() == KeyCode.TAB
                        && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mDetailTable.requestFocus();
                        }
                    });
                }
            }
        });
        // Gaining focus selects the radio and runs the same handler as a click with a null event.
        // Tabbing onto a radio therefore changes the insurance choice.
        mInsuranceTreatmentApply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceTreatmentApply.fire();
                    onClickApply(null);
                }
            }
        });
        mInsuranceTreatmentDisapply.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    mInsuranceTreatmentDisapply.fire();
                    onClickNotApply(null);
                }
            }
        });
    }

    /**
     * RV情報を設定する
     */
    private void setRvInfo() {
        // Rv1Id guards both RVs. Once it is set, neither RV1 nor RV2 is overwritten here.
        if (!CommonUtil.strIsEmpty(mEstimateBean.getRv1Id())) {
            return;
        }
        mEstimateBean.setRv1Id(String.valueOf(mCashPaymentBean1.getItemId()));
        mEstimateBean.setRv1MedicalItemId(String.valueOf(mMedicalServiceItemBean1.getItemId()));
        mEstimateBean.setRv1Payment(mCashPaymentBean1.getCashPayment());
        mEstimateBean.setRv1(mCashPaymentBean1.getPretext());
        mEstimateBean.setRv1Price(mCashPaymentBean1.getCashPaymentAmount());
        mEstimateBean.setRv2Id(String.valueOf(mCashPaymentBean2.getItemId()));
        mEstimateBean.setRv2MedicalItemId(String.valueOf(mMedicalServiceItemBean2.getItemId()));
        mEstimateBean.setRv2Payment(mCashPaymentBean2.getCashPayment());
        mEstimateBean.setRv2(mCashPaymentBean2.getPretext());
        mEstimateBean.setRv2Price(mCashPaymentBean2.getCashPaymentAmount());
    }

    /**
     * RV支払ボタン
     * 
     * @param event
     */
    public void onClickRvDisbursementButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRvPayment));

        // Stops before the shift bean is touched or any stage opens when the estimate is invalid.
        if (!validateEstimate()) {
            return;
        }

        // Flags are refreshed so the RV view receives the bean matching the current rows.
        setRvEnableFlag();
        KikiApplication.LoginUser.getShiftDisplayBean().setEstimateBean(mEstimateBean);
        createNewStage();
        MedicalDetailReceiptRVView rvView = new MedicalDetailReceiptRVView();
        rvView.showMedicalDetailReceiptRVView(this);

        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRvPayment));
    }

    /**
     * RV支払可能フラグを設定する
     */
    private void setRvEnableFlag() {
        // RV使用可能フラグ
        mEstimateBean.setRv1Enable(0);
        mEstimateBean.setRv2Enable(0);

        // EstimateDetailに追加されたRVをチェック
        for (EstimateDetailTableViewData estimateDetailTableViewData : mEstimateDetailTableViewData) {
            if (((EstimateDetailBean) estimateDetailTableViewData.estimateDetailListProperty().getValue())
                    .getMedicalItemId().equals(mEstimateBean.getRv1MedicalItemId())) {
                mEstimateBean.setRv1Enable(1);
            }
            if (((EstimateDetailBean) estimateDetailTableViewData.estimateDetailListProperty().getValue())
                    .getMedicalItemId().equals(mEstimateBean.getRv2MedicalItemId())) {
                mEstimateBean.setRv2Enable(1);
            }
        }
        // An RV with no row is reset to the defaults from its cash payment and service item beans.
        // Any payment entered earlier for it is discarded.
        if (mEstimateBean.getRv1Enable() == 0) {
            mEstimateBean.setRv1MedicalItemId(String.valueOf(mMedicalServiceItemBean1.getItemId()));
            mEstimateBean.setRv1Payment(mCashPaymentBean1.getCashPayment());
            mEstimateBean.setRv1(mCashPaymentBean1.getPretext());
            mEstimateBean.setRv1Price(mCashPaymentBean1.getCashPaymentAmount());
        }

        if (mEstimateBean.getRv2Enable() == 0) {
            mEstimateBean.setRv2MedicalItemId(String.valueOf(mMedicalServiceItemBean2.getItemId()));
            mEstimateBean.setRv2Payment(mCashPaymentBean2.getCashPayment());
            mEstimateBean.setRv2(mCashPaymentBean2.getPretext());
            mEstimateBean.setRv2Price(mCashPaymentBean2.getCashPaymentAmount());
        }
    }

    /**
     * RV支払情報を設定する
     * <p>
     * 未保存の再計算を行う
     * </p>
     * 
     * @param rv1Payment
     * @param rv1Price
     * @param rv2Payment
     * @param rv2Price
     */
    public void setRvPaymentAndRecalculate(int rv1Payment, BigDecimal rv1Price, int rv2Payment, BigDecimal rv2Price) {
        // RV支払設定
        mEstimateBean.setRv1Payment(rv1Payment);
        mEstimateBean.setRv1Price(rv1Price);
        mEstimateBean.setRv2Payment(rv2Payment);
        mEstimateBean.setRv2Price(rv2Price);
        // Recalculation errors are reported in a dialog on PopupStage and are not rethrown to the
        // caller.
        setPayRecalButtonColor();
        // 再計算
        try {
            recalculateExec();
        } catch (Exception e) {
            alertDialog("PopupStage",
                    KikiApplication.Message.getMessage("Error_FailCalculationEstimateDetail"),
                    e);
        }
    }

    /**
     * テンプレート取込時、RVの重複残存チェック
     * 
     * @param estimateDetailList
     * @return 警告メッセージ
     */
    protected ArrayList<String> checkRvOverlapForTemplateTaking(ArrayList<EstimateDetailBean> estimateDetailList) {
        ArrayList<String> medicalItemIdList = new ArrayList<>();
        estimateDetailList.forEach(bean -> {
            medicalItemIdList.add(bean.getMedicalItemId());
        });
        return checkRvOverlapForTaking(medicalItemIdList,
                KikiApplication.Message.getMessage("EstimateRegist_TakingNameTemplate"));
    }

    /**
     * カルテアイテム取込時、RVの重複残存チェック
     * 
     * @param medicalDetailList
     * @return 警告メッセージ
     */
    public ArrayList<String> checkRvOverlapForMedicalRecordTaking(ArrayList<MedicalDetailBean> medicalDetailList) {
        ArrayList<String> medicalItemIdList = new ArrayList<>();
        medicalDetailList.forEach(bean -> {
            medicalItemIdList.add(bean.getMedicalItemId());
        });
        return checkRvOverlapForTaking(medicalItemIdList,
                KikiApplication.Message.getMessage("EstimateRegist_TakingNameMedicalRecord"));
    }

    /**
     * 取込時、RVの重複残存チェック
     * <p>
     * RVが２つ以上もつことはない
     * </p>
     * 
     * @param medicalItemIdList
     * @param takingName
     * @return 警告メッセージ
     */
    private ArrayList<String> checkRvOverlapForTaking(ArrayList<String> medicalItemIdList, String takingName) {
        ArrayList<String> errorMessages = new ArrayList<>();
        // RV overlap is checked only when InvoiceUtil treats this estimate as an invoice.
        // Otherwise the list is always empty.
        if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
            // RV1
            if (isRv1OverlapError(medicalItemIdList)) {
                errorMessages.add(String.format(KikiApplication.Message.getMessage("Error_FailRv1MedicalItemTakingOverlapError"),
                        takingName));
            }
            // RV2
            if (isRv2OverlapError(medicalItemIdList)) {
                errorMessages.add(String.format(KikiApplication.Message.getMessage("Error_FailRv2MedicalItemTakingOverlapError"),
                        takingName));
            }
        }
        return errorMessages;
    }

    private boolean isRv1OverlapError(ArrayList<String> medicalItemIdList) {
        long selectedRv1Count = medicalItemIdList.stream()
                .filter(medicalItemId -> medicalItemId.equals(mEstimateBean.getRv1MedicalItemId()))
                .count();
        long addedRv1Count = mEstimateDetailTableViewData.stream()
                .filter(data -> ((EstimateDetailBean) data.estimateDetailListProperty().getValue()).getMedicalItemId()
                        .equals(mEstimateBean.getRv1MedicalItemId()))
                .count();
        long totalRv1Count = selectedRv1Count + addedRv1Count;
        // An error only when the import itself contains RV1 and the combined count exceeds one.
        // With one RV1 row in the table, importing one more gives 1 + 1 = 2, an error. Importing
        // two with none in the table gives 2 + 0, also an error. Importing none is never an error,
        // even if the table already holds duplicates.
        if (selectedRv1Count > 0 && totalRv1Count > 1) {
            return true;
        }
        return false;
    }

    private boolean isRv2OverlapError(ArrayList<String> medicalItemIdList) {
        long selectedRv2Count = medicalItemIdList.stream()
                .filter(medicalItemId -> medicalItemId.equals(mEstimateBean.getRv2MedicalItemId()))
                .count();
        long addedRv2Count = mEstimateDetailTableViewData.stream()
                .filter(data -> ((EstimateDetailBean) data.estimateDetailListProperty().getValue()).getMedicalItemId()
                        .equals(mEstimateBean.getRv2MedicalItemId()))
                .count();
        long totalRv2Count = selectedRv2Count + addedRv2Count;
        // Same rule as RV1, applied to the RV2 medical item id.
        if (selectedRv2Count > 0 && totalRv2Count > 1) {
            return true;
        }
        return false;
    }

    /**
     * The event source must be a Button, since its text is read for the audit log.
     */
    private void onMergeMedicalItemConfirmed(Stage dialogStage, ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]",
                LogUtil.getActionName(mMergeMedicalItem.getText(),
                ((Button) event.getSource()).getText()));
        CommonCalculation calculation = new CommonCalculation();
        // Merges the working list together with the delete list.
        calculation.mergeEstimateDetailItemList(mEstimateDetailList, mEstimateDetailDeleteList);

        // 変更による再計算
        setEstimateList();
        try {
            recalculateExec();
        } catch (Exception e) {
            alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_FailCalculationMedicalDetail"), e);
        }

        LogUtil.getInstance().AuditLog.info("[END]",
                LogUtil.getActionName(mMergeMedicalItem.getText(),
                ((Button) event.getSource()).getText()));
        // The dialog closes whether or not recalculation succeeded.
        dialogStage.close();
    }

    private TableCell createTaxableCell(TableColumn column) {

        // The item value must be an Integer. Only 1 shows as checked; any other number shows
        // unchecked.
        TableCell<EstimateDetailTableViewData, IdObjectBean> cell = new TableCell<EstimateDetailTableViewData, IdObjectBean>() {
            @Override
            public void updateItem(IdObjectBean item, boolean empty) {
                if (item != null) {
                    CheckBox check = new CheckBox();
                    if (((Integer) item.getValue()) == 1) {
                        check.setSelected(true);
                    } else {
                        check.setSelected(false);
                    }
                    // Each update creates a new checkbox with its own listener, so toggling it
                    // updates only the row whose uuid matches this item.
                    check.selectedProperty().addListener((observable, oldValue, newValue) -> {
                        updateTaxableCheck(item, observable, oldValue, newValue);
                    });
                    setGraphic(check);
                } else {
                    setGraphic(null);
                }
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
            private void updateTaxableCheck(IdObjectBean item, ObservableValue arg0, Boolean oldVal, Boolean newVal) {
                for (int i = 0; i < mDetailTable.getItems().size(); i++) {
                    // Rows are matched by modify uuid against the item's uuid, and each match is
                    // given a new IdObjectBean with 1 or 0.
                    if (mDetailTable.getItems().get(i).getModifyUuid().equals(item.getUuId())) {
                        IdObjectBean idObjectBean = new IdObjectBean();
                        idObjectBean.setItemId(item.getUuId());
                        if (newVal) {
                            idObjectBean.setValue(1);
                        } else {
                            idObjectBean.setValue(0);
                        }
                        ((EstimateDetailTableViewData) mDetailTable.getItems().get(i))
                                .SetTaxableCheck(idObjectBean);
                    }
                }
                // A taxable change affects the totals, so the recalculation button colour is
                // refreshed.
                setPayRecalButtonColor();
            }
        };

        cell.getStyleClass().add("listitem");
        cell.getStyleClass().add("form-s");
        cell.setAlignment(Pos.CENTER);

        return cell;
    }

    /**
     * 小計の結果
     */
    private class SubTotalResult {
        // カルテに見積のサブアイテムの数
        ArrayList<EstimateReportDetailBean> mSubReportList = new ArrayList<>();
        // カルテに見積ののサブアイテムのサブ値引合計
        BigDecimal mSummaryReflectTotalDiscountAmount;
        // カルテに見積ののサブアイテムのRV入金額
        BigDecimal mRvDeposit;
        // 制御リスト更新フラグ（保険対象）
        boolean mInsuranceGuideFlag = false;
        // 制御リスト更新フラグ（課税対象）
        boolean mTaxableGuideFlag = false;
        // 制御リスト更新フラグ（表示-RV支払）
        boolean mRvPaymentGuideFlag = false;

        /**
         * Amounts start at zero so subtotals can be added to them without null checks.
         */
        SubTotalResult() {
            mSummaryReflectTotalDiscountAmount = new BigDecimal(0);
            mRvDeposit = new BigDecimal(0);
        }
    }

    /**
     * 見積の項目・小計の合計値
     */
    private class EstimateDetailSubjectCalculation {
        // 項目数合計
        BigDecimal mCount;
        // 小計合計
        BigDecimal mTotal;

        /**
         * Count and total start at zero for the same reason.
         */
        EstimateDetailSubjectCalculation() {
            mCount = new BigDecimal(0);
            mTotal = new BigDecimal(0);
        }
    }

    private enum DispKind {
        DISP_KIND_NEW,
        DISP_KIND_DUPLICATE,
        DISP_KIND_UPDATE
    }

    private static class PublisherComboBoxBean {
        private final StaffBean mStaffBean;

        PublisherComboBoxBean(StaffBean bean) {
            mStaffBean = bean;
        }

        StaffBean getStaffBean() {
            return mStaffBean;
        }

        @Override
        public String toString() {
            // A combo box shows each entry by its staff name.
            return mStaffBean.getName();
        }
    }
}
