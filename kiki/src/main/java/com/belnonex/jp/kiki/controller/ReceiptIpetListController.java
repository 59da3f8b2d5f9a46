/*
 * Each instance of this controller drives one row in a list of insurance claim receipts. It shows
 * one receipt bean's state, dates, diagnoses and amounts, and lets the user toggle the row's
 * exclude checkbox. Rows that came back with an error response get NG-reason and print buttons and
 * are forced to be excluded. The parent ReceiptIpetController owns the list of rows. Each row is
 * looked up through its node's user data, so the arrow keys can move focus between rows, and the
 * parent is told to recount whenever the exclude flag changes.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ReceiptIpetListItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.IpetUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;

/**
 * Row controller. setListItem must be called before any handler runs, because every handler reads
 * mReceiptIpetListItemBean.
 */
public class ReceiptIpetListController extends KikiBaseController implements Initializable {

    @FXML
    private EnterKeyEnableButton mNgButton;

    @FXML
    private Label mReceiptState;
    @FXML
    private Label mReceptDate;
    @FXML
    private Label mReceiptManual;
    @FXML
    private CheckBox mExclude;
    @FXML
    private Label mSecuritiesNumber;
    @FXML
    private Label mAuthNumber;
    @FXML
    private Label mKeeperName;
    @FXML
    private Label mAnimalName;
    @FXML
    private Label mStartDate;
    @FXML
    private Label mLastDate;
    @FXML
    private Label mOperationDate;
    @FXML
    private Label mMajorDisorder;
    @FXML
    private Label mMinorDisorder;
    @FXML
    private Label mVeterinarianName;
    @FXML
    private Label mStayCount;
    @FXML
    private Label mCoverageRatio;
    @FXML
    private Label mPaymentInsuranceCoverage;
    @FXML
    private Label mPaymentBillIpet;
    @FXML
    private Label mPaymentSubtotal;
    @FXML
    private EnterKeyEnableButton mPrintButton;

    /**
     * Bean for this row. setListItem may change its exclude flag, and the checkbox action writes
     * to it as well.
     */
    private ReceiptIpetListItemBean mReceiptIpetListItemBean;

    /**
     * Arrow keys are consumed so the checkbox does not move focus on its own. The focus change to
     * the neighbouring show count is deferred with runLater until the current key event has
     * finished. For example, from the row with show count 2, DOWN focuses 3 and UP focuses 1.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // 除外チェックボックスにキーのイベントハンドラを設定する
        mExclude.setOnKeyPressed(event -> {
            // 下矢印キー
            if (event.getCode() == KeyCode.DOWN) {
                // 以降のイベントを消費し、イベントの後続処理を抑止する
                event.consume();
                // 次の表示番号の行の除外チェックボックスにフォーカス設定を行う
                Platform.runLater(() -> requestFocusDetailTable(mReceiptIpetListItemBean.getShowCount() + 1));
            }
            // 上矢印キー
            else if (event.getCode() == KeyCode.UP) {
                // 以降のイベントを消費し、イベントの後続処理を抑止する
                event.consume();
                // 前の表示番号の行の除外チェックボックスにフォーカス設定を行う
                Platform.runLater(() -> requestFocusDetailTable(mReceiptIpetListItemBean.getShowCount() - 1));
            }
            // Enterキー
            else if (event.getCode() == KeyCode.ENTER) {
                // 除外チェックボックスの状態を反転させる
                mExclude.fire();
            	// Consuming Enter after fire() stops the key from reaching anything else, so one
            	// press toggles the checkbox exactly once.
            	event.consume();
            }
        });
    }

    /**
     * Copies every display field from the bean into the labels. It also enforces the rule that
     * error rows are excluded and cannot be re-included.
     */
    public void setListItem(ReceiptIpetListItemBean item) {
        mReceiptIpetListItemBean = item;

        // エラーがあるレセプトの場合
        String responseCode = mReceiptIpetListItemBean.getResponseCode();
        // An empty response code or "101" counts as no error, so the user may freely include or
        // exclude the row.
        if(CommonUtil.strIsEmpty(responseCode) || responseCode.equals("101")) {
            mNgButton.setVisible(false);
            mExclude.setDisable(false);
            mPrintButton.setVisible(false);
        } else {
            mNgButton.setVisible(true);
            // This must come before the checkbox is synced from isExclude() further down;
            // otherwise an error row would show whatever exclude value it arrived with.
            mReceiptIpetListItemBean.setExclude(true);
            mExclude.setDisable(true);
            mPrintButton.setVisible(true);
        }

        // 請求済みの場合　請求状態と請求日を設定する
        if (mReceiptIpetListItemBean.getChargedFlag() == 1 || mReceiptIpetListItemBean.getChargedFlag() == 2) {
            // Flags 1 and 2 both count as charged. The date label is filled only when a last-send
            // date exists, and is otherwise left as it was.
            mReceiptState.setText(KikiApplication.Message.getMessage("ReceiptIpetList_Label_Charged"));

            SimpleDateFormat format = new SimpleDateFormat(
                    KikiApplication.Message.getMessage("ReceiptIpetList_Format_ReceptDate"),
                    KikiApplication.Message.getLocale());
            if (mReceiptIpetListItemBean.getSendLastDate() != null) {
                mReceptDate.setText(format.format(mReceiptIpetListItemBean.getSendLastDate()));
            }
        } else {
            // 未請求
            mReceiptState.setText(
                    KikiApplication.Message.getMessage("ReceiptIpetList_Label_NoCharged"));
        }
        // 手動請求ありのラベル表示
        if (mReceiptIpetListItemBean.getChargedFlag() == 2) {
            // Flag 2 additionally marks a manual charge, so it shows both the charged state and
            // this label.
            mReceiptManual.setText(
                    KikiApplication.Message.getMessage("ReceiptIpetList_Label_Manual_Charged"));
        }

        // 除外の設定
        mExclude.selectedProperty().set(mReceiptIpetListItemBean.isExclude());

        mSecuritiesNumber.setText(mReceiptIpetListItemBean.getPolicyNumberAnicom());
        mAuthNumber.setText(mReceiptIpetListItemBean.getApprovalNumberAnicom());
        mKeeperName.setText(mReceiptIpetListItemBean.getContractName());
        mAnimalName.setText(mReceiptIpetListItemBean.getAnimalName());
        if(mReceiptIpetListItemBean.getStartDate() != null) {
            mStartDate.setText(CommonUtil.convertDateToString(mReceiptIpetListItemBean.getStartDate()));
        }
        if(mReceiptIpetListItemBean.getEndDate() != null) {
            mLastDate.setText(CommonUtil.convertDateToString(mReceiptIpetListItemBean.getEndDate()));
        }
        if(mReceiptIpetListItemBean.getOperationDateAnicom() != null) {
            mOperationDate.setText(CommonUtil.convertDateToString(mReceiptIpetListItemBean.getOperationDateAnicom()));
        }

        // 主症病名、従症病名を連結（従症病名がある場合）
        StringBuilder majorDisorder = new StringBuilder(mReceiptIpetListItemBean.getDiagnosisClass1());
        // The diagnosis labels always hold the first class and name. A non-zero second class ID
        // adds a period separator and the second value to each, e.g. "A" + period + "B".
        StringBuilder minorDisorder = new StringBuilder(mReceiptIpetListItemBean.getDiagnosisName1());
        // 従症病名がある場合（診断分類ID2が0かどうかで判断）
        if(mReceiptIpetListItemBean.getDiagnosisClassId2() != 0) {
            // 主症病名文字列に従症病名文字列を追記
            majorDisorder.append(KikiApplication.Message.getMessage("Common_Period"));
            majorDisorder.append(mReceiptIpetListItemBean.getDiagnosisClass2());
            // 従症病名文字列に従症病名文字列を追記
            minorDisorder.append(KikiApplication.Message.getMessage("Common_Period"));
            minorDisorder.append(mReceiptIpetListItemBean.getDiagnosisName2());
        }
        // The class texts go to the major label and the diagnosis names go to the minor label.
        mMajorDisorder.setText(majorDisorder.toString());
        mMinorDisorder.setText(minorDisorder.toString());

        mVeterinarianName.setText(mReceiptIpetListItemBean.getCurrentDoctorName());

        mStayCount.setText(String.valueOf(mReceiptIpetListItemBean.getStayCount()));

        // The ratio and the amounts use format patterns from the message resources. Each amount
        // also gets the currency unit in front.
        DecimalFormat formatterRatio = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormatInt"));
        mCoverageRatio.setText(formatterRatio.format(mReceiptIpetListItemBean.getRatio()));

        DecimalFormat formatterAmount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        mPaymentInsuranceCoverage.setText(KikiApplication.Message.getMessage("Common_AmountUnit") +
                formatterAmount.format(mReceiptIpetListItemBean.getInsuranceTargetPrice()));
        mPaymentBillIpet.setText(KikiApplication.Message.getMessage("Common_AmountUnit") +
        		formatterAmount.format(mReceiptIpetListItemBean.getInsuranceAmount()));
        mPaymentSubtotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit") +
        		formatterAmount.format(mReceiptIpetListItemBean.getSubtotal()));

    }

    /**
     * Gives the parent access to this row's bean, including the current exclude flag.
     */
    public ReceiptIpetListItemBean getListItem() {
        return mReceiptIpetListItemBean;
    }

    /**
     * NG理由ボタンを押下
     *
     * @param event
     */
    @FXML
    private void onClickNgButton(ActionEvent event) {
        // 監査ログ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(getParentController().mTitle, mNgButton));
        // メッセージを作成
        String recordStr = String.format(KikiApplication.Message.getMessage("ReceiptIpetList_RecordInfo"),
                mReceiptIpetListItemBean.getPolicyNumberAnicom(),
                mReceiptIpetListItemBean.getAnimalName(),
                CommonUtil.convertDateToStringByFormat( mReceiptIpetListItemBean.getStartDate(), 
                        KikiApplication.Message.getMessage("Common_Date_FormatPrint_MonthDay")),
                mReceiptIpetListItemBean.getApprovalNumberAnicom()
                );
        // addChangeLine reworks the server response message before it is joined under the record
        // summary (policy number, animal, start month and day, approval number) in the alert.
        IpetUtil ipetUtil = new IpetUtil();
        String errorMsg = recordStr + ipetUtil.addChangeLine(mReceiptIpetListItemBean.getResponseMessage());
        // The dialog is attached to the main stage. START and END audit lines bracket the action.
        alertDialog("mainStage" ,errorMsg);
        // 監査ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(getParentController().mTitle, mNgButton));

    }

    /**
     * 除外チェックボックス押下
     *
     * @param event
     */
    public void onActionExclude(ActionEvent event) {
        // 除外のフラグを設定する
        mReceiptIpetListItemBean.setExclude(mExclude.selectedProperty().getValue());
        ((ReceiptIpetController)getParentController()).updateHitsNumber();
    }

    /**
     * 印刷ボタン押下
     *
     * @param event
     */
    @FXML
    private void onClickPrintButton(ActionEvent event) {
        // 監査ログ
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(getParentController().mTitle, mPrintButton));

        // 選択されたセルを請求詳細画面の初期選択にするために設定を行う
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mReceiptIpetListItemBean.getAnimalId());
        // The medical ID and target contract number are stored together, so the detail screen
        // opens with this exact record selected.
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(mReceiptIpetListItemBean.getId(), mReceiptIpetListItemBean.getTargetContractNo());
        // The parent's checkbox state and both receipt lists are also stored on the shared shift
        // display bean. This lets that state be restored after leaving this screen.
        KikiApplication.LoginUser.getShiftDisplayBean().setNotBillDisplay(((ReceiptIpetController)getParentController()).getEnterKeyEnableCheckBox());
        KikiApplication.LoginUser.getShiftDisplayBean().setReceiptIpetList(((ReceiptIpetController)getParentController()).getReceiptIpetList());
        KikiApplication.LoginUser.getShiftDisplayBean().setReceiptIpetListPast(((ReceiptIpetController)getParentController()).getReceiptIpetListPast());

        // Opens the bill medical detail screen in reference mode. The END audit line records the
        // medical ID that was shown.
        BillMedicalDetailView view = new BillMedicalDetailView();
        view.showBillMedicalDetailRefer();
        // 監査ログ
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(getParentController().mTitle, mPrintButton),
                "medicalId=" + mReceiptIpetListItemBean.getId());

    }

    /**
     * 行数から除外チェックボックスにフォーカスを当てる
     *
     * @param showCount
     */
    private void requestFocusDetailTable(int showCount) {
        // Rows are the parent's ListView items. Each item's user data is expected to be its
        // ReceiptIpetListController.
        ListView<Parent> list = ((ReceiptIpetController)getParentController()).getReciptIpetList();

        // Show counts are treated as indexes in 0 to size-1, so moving past the first or last row
        // is ignored. For example, with 5 rows, DOWN from show count 4 asks for 5 and returns
        // without changing focus.
        if(showCount < 0 || list == null || showCount >= list.getItems().size()) {
            return;
        }

        // 表示リストを回して対象の表示番号の行を取り出す
        for(Parent objectRow : list.getItems()) {
            // The cast assumes every row node carries this controller as user data.
            ReceiptIpetListController receiptIpetListController = ((ReceiptIpetListController)objectRow.getUserData());
            if(showCount != receiptIpetListController.mReceiptIpetListItemBean.getShowCount()) {
                continue;
            }

            // The loop does not break, so every row whose show count matches is asked for focus.
            // In a normal list only one row matches.
            receiptIpetListController.mExclude.requestFocus();
        }
    }
}
