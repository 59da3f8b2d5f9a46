/*
 * Shows one insurance-claim record as a row in a list and lets the user mark it excluded.
 * setListItem copies a ReceiptMedicalListItemBean into the labels and formats dates, amounts, the
 * ratio and the not-covered reasons. The exclude checkbox writes its state back to that bean and
 * asks the parent ReceiptMedicalDetailController to recount. Up and down arrows move focus to
 * neighbouring rows: the parent's ListView is searched by the bean's showCount, and each row's
 * user data must hold its own controller. Call setCount before setListItem, because setListItem
 * reads mCount to display the record number.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ReceiptMedicalListItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Holds no data of its own beyond the bean, the display counter and the FXML-injected controls, so
 * one instance belongs to exactly one row.
 */
public class ReceiptMedicalDetailListController extends KikiBaseController implements Initializable {
    // エラーボタン
    @FXML
    private EnterKeyEnableButton mNgButton;
    // 請求ステータス
    @FXML
    private Label mReceiptState;
    // 請求日
    @FXML
    private Label mReceptDate;
    // 除外チェックボックス
    @FXML
    private CheckBox mExclude;
    // 保険証NO
    @FXML
    private Label mSecuritiesNumber;
    // 照合NO
    @FXML
    private Label mAuthNumber;
    // 契約者名
    @FXML
    private Label mKeeperName;
    // 動物名
    @FXML
    private Label mAnimalName;
    // 通院日
    @FXML
    private Label mAmublantDate;
    // 入院期間
    @FXML
    private Label mHospitalizationDate;
    // 手術日
    @FXML
    private Label mOperationDate;
    // 主傷病
    @FXML
    private Label mMajorDisorder;
    // 従傷病
    @FXML
    private Label mMinorDisorder;
    // 罹患日
    @FXML
    private Label mDisorderDate;
    // 支払割合
    @FXML
    private Label mPaymentRatio;
    // 支払対象額
    @FXML
    private Label mPaymentCovered;
    // 支払請求額
    @FXML
    private Label mPaymentBill;
    // 請求額合計消費税込
    @FXML
    private Label mPaymentTotal;
    // 不支払明細
    @FXML
    private Label mNotCoverdDitail;
    // 内部データ
    ReceiptMedicalListItemBean mReceiptMedicalListItemBean;
    
    // レコード番号
    @FXML
    private Label mRecordNumber;
    // 表示用レコード番号
    private int mCount;
    

    /*
     * (非 Javadoc)
     *
     * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // 内容をクリア
        mReceiptState.setText("");
        // Starts unchecked only until setListItem runs, which overwrites the state from the bean's
        // exclude flag.
        mExclude.selectedProperty().set(false);
        // Gives the checkbox keyboard row navigation, so the user can walk down the list toggling
        // exclusions without the mouse.
        mExclude.setOnKeyPressed(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent keyEvent) {
                // The arrow keys are consumed so the default focus traversal does not also run,
                // and the focus move is deferred with runLater until the current key event has
                // finished.
                if(keyEvent.getCode() == KeyCode.DOWN) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            // For example, a row with showCount 3 moves focus to the row whose
                            // showCount is 4. This relies on setListItem having set the bean
                            // already.
                            requestFocusDetailTable(mReceiptMedicalListItemBean.getShowCount()+ 1);
                        }
                    });
                }else if(keyEvent.getCode() == KeyCode.UP) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            // On the row with showCount 0 this asks for -1, which
                            // requestFocusDetailTable rejects, so focus stays where it is.
                            requestFocusDetailTable(mReceiptMedicalListItemBean.getShowCount() - 1);
                        }
                    });
                    
                }else if(keyEvent.getCode() == KeyCode.ENTER) {
                    // fire() toggles the checkbox and raises its action event, so Enter behaves
                    // like a click.
                    mExclude.fire();
                    keyEvent.consume();
                }
            }
        });
        // Blanks every label so that a row which has not yet received a bean shows no placeholder
        // text from the FXML.
        mSecuritiesNumber.setText("");
        mAuthNumber.setText("");
        mKeeperName.setText("");
        mAnimalName.setText("");
        mAmublantDate.setText("");
        mHospitalizationDate.setText("");
        mOperationDate.setText("");
        mMajorDisorder.setText("");
        mMinorDisorder.setText("");
        mDisorderDate.setText("");
        mPaymentRatio.setText("");
        mPaymentCovered.setText("");
        mPaymentBill.setText("");
        mPaymentTotal.setText("");
        mNotCoverdDitail.setText("");
        mRecordNumber.setText("");
    }

    /**
     * アイテムに画面を設定します。
     *
     */
    public void setListItem(ReceiptMedicalListItemBean receiptMedicalListItemBean) {
        // Kept so the later handlers (exclude toggle, NG button, key navigation) all read and
        // modify the same bean instance that the parent holds.
        this.mReceiptMedicalListItemBean = receiptMedicalListItemBean;
        
        // Both number patterns come from the message resources, so the display format can be
        // changed there without touching this code.
        DecimalFormat formatterRatio = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormatInt"));
        DecimalFormat formatterAmount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));

        // Any entry in the error list forces the record to excluded and locks the checkbox.
        // Because this runs before the checkbox is synced at the exclude step, such a row always
        // shows as checked and disabled.
        if(mReceiptMedicalListItemBean.getErrorList() != null && mReceiptMedicalListItemBean.getErrorList().size() != 0) {
            mNgButton.setVisible(true);
            mReceiptMedicalListItemBean.setExclude(true);
            // NGの場合はチェックを無しです。
            mExclude.setDisable(true);
        } else {
            mNgButton.setVisible(false);
            mExclude.setDisable(false);
        }
        // 画面ID 144 の場合のみレコード番号を表示
        if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 144) {
            // mCount comes from setCount, so a record number only shows correctly if setCount was
            // called first, and only when the current display id equals 144.
            mRecordNumber.setText(String.valueOf(mCount));
        }
        // 請求済みの場合は請求情報を設定します。
        if (mReceiptMedicalListItemBean.getChargedFlag() == 1) {
            mReceiptState.setText(KikiApplication.Message.getMessage("ReceiptMedicalDetail_Label_Charged"));
            // The date pattern and the locale both come from the message resources. A missing
            // receipt date still shows the charged label but leaves the date empty.
            SimpleDateFormat format = new SimpleDateFormat(KikiApplication.Message.getMessage("ReceptMedicalDetail_Format_ReceptDate"), KikiApplication.Message.getLocale());
            if (mReceiptMedicalListItemBean.getReceptDate() != null) {
                mReceptDate.setText(format.format(mReceiptMedicalListItemBean.getReceptDate()));
            }else {
                mReceptDate.setText("");
            }
            
        }else {
            mReceptDate.setText("");
            mReceiptState.setText(KikiApplication.Message.getMessage("ReceiptMedicalDetail_Label_NoCharged"));
        }

        // 除外
        mExclude.selectedProperty().set(mReceiptMedicalListItemBean.isExclude());
        // 保険証NO
        mSecuritiesNumber.setText(mReceiptMedicalListItemBean.getPolicyNumberAnicom());
        // 照合NO
        mAuthNumber.setText(mReceiptMedicalListItemBean.getApprovalNumberAnicom());
        // 契約者名
        mKeeperName.setText(mReceiptMedicalListItemBean.getContractName());
        // 動物名
        mAnimalName.setText(mReceiptMedicalListItemBean.getAnimalName());
        // 通院日
        if (mReceiptMedicalListItemBean.getVisitDateAnicom() != null) {
            mAmublantDate.setText(CommonUtil.convertDateToString(mReceiptMedicalListItemBean.getVisitDateAnicom()));
        }else {
            mAmublantDate.setText("");
        }
        // 入院期間
        if (mReceiptMedicalListItemBean.getStayDateAnicom() != null && mReceiptMedicalListItemBean.getDischargeDateAnicom() != null) {
            mHospitalizationDate.setText(CommonUtil.convertDateToString(mReceiptMedicalListItemBean.getStayDateAnicom()) + KikiApplication.Message.getMessage("Common_DateFromTo")
                    + CommonUtil.convertDateToString(mReceiptMedicalListItemBean.getDischargeDateAnicom()));
        }else {
            mHospitalizationDate.setText("");
        }
        // 手術日
        if (mReceiptMedicalListItemBean.getOperationDateAnicom() != null) {
            mOperationDate.setText(CommonUtil.convertDateToString(mReceiptMedicalListItemBean.getOperationDateAnicom()));
        }else {
            mOperationDate.setText("");
        }
        // 主傷病
        StringBuilder majorDisorder = new StringBuilder();
        // Example: class1 "A" with a non-zero class id 2 gives "A" + Common_Period + class2; with
        // id 0 it gives just "A".
        majorDisorder.append(mReceiptMedicalListItemBean.getDiagnosisClass1());

        if (mReceiptMedicalListItemBean.getDiagnosisClassId2() != 0) {
            majorDisorder.append(KikiApplication.Message.getMessage("Common_Period"));
            majorDisorder.append(mReceiptMedicalListItemBean.getDiagnosisClass2());
        }
        mMajorDisorder.setText(majorDisorder.toString());
        // 従傷病
        if (mReceiptMedicalListItemBean.getDiagnosisName2() != null && mReceiptMedicalListItemBean.getDiagnosisName2().length() > 0) {
            // Two diagnosis names are joined with the Japanese comma; an empty or null second name
            // shows only the first.
            mMinorDisorder.setText(mReceiptMedicalListItemBean.getDiagnosisName1() + "、" + mReceiptMedicalListItemBean.getDiagnosisName2());
        } else {
            mMinorDisorder.setText(mReceiptMedicalListItemBean.getDiagnosisName1());
        }
        // 罹患日
        mDisorderDate.setText(mReceiptMedicalListItemBean.getDiseaseDateAnicom());
        // 支払割合
        mPaymentRatio.setText(formatterRatio.format(mReceiptMedicalListItemBean.getRatio()));
        // 支払対象額
        mPaymentCovered.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + formatterAmount.format(mReceiptMedicalListItemBean.getInsuranceTargetPrice()));
        // 支払請求額
        mPaymentBill.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + formatterAmount.format(mReceiptMedicalListItemBean.getInsuranceAmount()));
        // 請求額合計
        mPaymentTotal.setText(KikiApplication.Message.getMessage("Common_AmountUnit") + formatterAmount.format(mReceiptMedicalListItemBean.getSubTotalWithTax()));
        // 不支払明細を設定する
        ArrayList<String> notCoverd = new ArrayList<String>();
        if (mReceiptMedicalListItemBean.getNotCoveredPrevention() != 0) {
            notCoverd.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Prevention"));
        }
        if (mReceiptMedicalListItemBean.getNotCoveredBirthControl() != 0) {
            notCoverd.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonDescendant"));
        }
        if (mReceiptMedicalListItemBean.getNotCoveredDailyCare() != 0) {
            notCoverd.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_DailyCare"));
        }
        if (mReceiptMedicalListItemBean.getNotCoveredBirth() != 0) {
            notCoverd.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Pregnancy"));
        }
        if (mReceiptMedicalListItemBean.getNotCoveredHernia() != 0) {
            notCoverd.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Hernia"));
        }
        if (mReceiptMedicalListItemBean.getNotCoveredBeauty() != 0) {
            notCoverd.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Beauty"));
        }
        if (mReceiptMedicalListItemBean.getNotCoveredNonDrag() != 0) {
            notCoverd.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_NonMedicalSupplies"));
        }
        if (mReceiptMedicalListItemBean.getNotCoveredOther() != 0) {
            // The "other" reason also carries its free-text detail in parentheses.
            notCoverd.add(KikiApplication.Message.getMessage("MedicalDetailReceiptNotCovered_Check_Other") + "(" + mReceiptMedicalListItemBean.getNotCoveredOtherDetail() + ")");
        }

        // Example: three reasons a, b and c become a + sep + b + sep + c, where sep is
        // Common_Period. Zero reasons give an empty label.
        if (notCoverd.size() == 0) {
            mNotCoverdDitail.setText("");
        }else if (notCoverd.size() == 1) {
            mNotCoverdDitail.setText(notCoverd.get(0));
        }else {
            String viewString = notCoverd.get(0);
            for (int i =1; i < notCoverd.size(); i++) {
                viewString += KikiApplication.Message.getMessage("Common_Period") + notCoverd.get(i);
            }
            mNotCoverdDitail.setText(viewString);
        }   
    }
    
    /**
     * 請求アイテムを取得します。
     *
     */
    public ReceiptMedicalListItemBean getListItem() {
        return mReceiptMedicalListItemBean;
    }
    
    
    /**
     * チェックボックスを選択時にアクションを呼び出します。
     * 
     * @param event
     */
    public void onActionExclude(ActionEvent event) {
        // The bean is updated before the parent recounts, so updateHitsNumber sees the new exclude
        // value.
        mReceiptMedicalListItemBean.setExclude(mExclude.selectedProperty().getValue());
        ((ReceiptMedicalDetailController) getParentController()).updateHitsNumber();
    }

    
    /**
     * Lets the parent lock or unlock this row's checkbox, independently of the error-based
     * disabling in setListItem.
     */
    public void setExcludeDisable(boolean status) {
        mExclude.setDisable(status);
    }
    
    /**
     * エラーボタンをクリック時にアクションを呼び出します。
     * @param event
     */
    @FXML
    private void onClickNgButton(ActionEvent event) {
        // Start and end audit entries bracket the handler and use the parent's title and this
        // button as the action name.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(getParentController().mTitle ,mNgButton));
        // 証券番号と動物名と日付と照合番号を取得
        String policyNum = mReceiptMedicalListItemBean.getPolicyNumberAnicom();
        String animalName = mReceiptMedicalListItemBean.getAnimalName();
        // The date shown is the visit date if present, otherwise the stay date, otherwise empty,
        // formatted as month and day.
        String date = "";
        if (mReceiptMedicalListItemBean.getVisitDateAnicom() != null) {
            date = CommonUtil.convertDateToStringByFormat(mReceiptMedicalListItemBean.getVisitDateAnicom(),
                    KikiApplication.Message.getMessage("Common_Date_FormatPrint_MonthDay"));
        } else if (mReceiptMedicalListItemBean.getStayDateAnicom() != null) {
            date = CommonUtil.convertDateToStringByFormat(mReceiptMedicalListItemBean.getStayDateAnicom(),
                    KikiApplication.Message.getMessage("Common_Date_FormatPrint_MonthDay"));
        }
        String approvalNum = mReceiptMedicalListItemBean.getApprovalNumberAnicom();
        // The message pattern receives four arguments in this order: policy number, animal name,
        // date and approval number.
        String recordStr = String.format(KikiApplication.Message.getMessage("ReceiptMedicalDetail_RecordInfo"), policyNum, animalName, date, approvalNum);
        // エラーメッセージを表示します。
        ArrayList<String> msgList = (ArrayList<String>) mReceiptMedicalListItemBean.getErrorList();

        // Only a non-empty error list opens a dialog; otherwise the click is only logged.
        if (msgList.size() > 0) {
            ReceiptMedicalDetailController parentController = (ReceiptMedicalDetailController) getParentController();
            // For a send error the header is the record info plus a send-error line, joined by
            // newlines, and then each error message is added with bullet markers.
            if (mReceiptMedicalListItemBean.isReceiptErrorFlg()) {
                ArrayList<String> errorMsg = new ArrayList<>();
                errorMsg.add(0, recordStr);
                errorMsg.add(1, KikiApplication.Message.getMessage("ReceiptMedicalDetail_SendError"));
                parentController.modelessAlertDialog("mainStage", CommonUtil.implode("\n", errorMsg) + CommonUtil.implodeWithDetail("●","　・",msgList));
            }else {
                // For a format-check error a suffix is appended to the record info, and the raw
                // message list is passed to the dialog as-is.
                recordStr += KikiApplication.Message.getMessage("ReceiptMedicalDetail_FormatCheckError");
                parentController.modelessAlertDialog("mainStage", recordStr , msgList);
            }
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(getParentController().mTitle ,mNgButton));
    }
    
    /**
     * 
     * 表示用レコード番号を設定します。
     * @param count レコード番号
     */
    public void setCount(int count) {
        // Only stored here; it takes effect when setListItem next runs.
        this.mCount = count;
    }
    
    
    /**
     * 
     * 指定した表示順の行の除外チェックボックスにフォーカスを移動します。
     * @param showCount
     * @return
     */
    private boolean requestFocusDetailTable(int showCount) {
        // Rows are the parent's list items, each carrying its row controller as user data.
        ListView<Parent> itemlist = ((ReceiptMedicalDetailController)getParentController()).getReciptMedicalDetailList();
        // Rejects negative counts and counts at or beyond the item count. This treats showCount as
        // a zero-based position in the list.
        if (showCount < 0 || (itemlist != null && showCount >= itemlist.getItems().size())) {
            return false;
        }
        
        // Scans every row rather than indexing, and does not stop at the first match; if several
        // rows share the showCount, the last one to request focus keeps it.
        for (Parent objectRow : itemlist.getItems()) {
            ReceiptMedicalDetailListController controller = (ReceiptMedicalDetailListController)objectRow.getUserData();
            if(showCount != controller.mReceiptMedicalListItemBean.getShowCount()) {
                continue;
            }
            controller.mExclude.requestFocus();
        }
        // Returns false even after focusing a row; the key handlers in initialize ignore the
        // result.
        return false;
    }
   
}
