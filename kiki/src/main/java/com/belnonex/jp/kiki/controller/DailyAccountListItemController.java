/*
 * Controller for one row of the daily account list. initialize blanks every label; setListItem
 * then keeps the DailyAccountListBean and copies its fields into the labels. Text fields get
 * tooltips, and amounts get per-column colours: deposit reversal and unpaid amounts are negated
 * before display, and the Anicom-related column is always left empty. The confirm-contents button
 * writes the row's animal id and record id into the login user's shift display bean, then opens
 * the deposit reference screen when kind is 1 and the medical detail reference screen otherwise.
 * setListItem must run before the button is clicked, because the click reads the stored bean.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DailyAccountListBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.BillMedicalDetailView;
import com.belnonex.jp.kiki.view.DepositReceiptRegistView;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

/**
 * This class extends KikiBaseController directly, not DailyAccountListDefineController. It
 * therefore keeps its own copies of the amount helpers, which build their formatter on each call
 * instead of using a shared mDecimalFormat.
 */
public class DailyAccountListItemController extends KikiBaseController implements Initializable {

    // 計上日
    @FXML
    private Label mAccrualDate;
    // 時刻
    @FXML
    private Label mTreatmentTime;
    // 種別
    @FXML
    private Label mReceiptType;
    // 伝票番号
    @FXML
    private Label mReceiptNo;
    // カルテ番号
    @FXML
    private Label mKarteNo;
    // 入金日
    @FXML
    private Label mPaymentDay;
    // 飼い主
    @FXML
    private Label mKeeperName;
    // 動物名
    @FXML
    private Label mAnimalName;
    // 診断
    @FXML
    private Label mDiagnosis;
    // 診療
    @FXML
    private Label mGeneralTreatment;
    // アニコム共済等
    @FXML
    private Label mAnicomMutual;
    // 未入金繰越
    @FXML
    private Label mNotDepositReversal;
    // 商品
    @FXML
    private Label mGoods;
    // アニコム共済
    @FXML
    private Label mAnicomInsurance;
    // 預り金追加
    @FXML
    private Label mDeposit;
    // 狂犬病
    @FXML
    private Label mRabies;
    // iPet
    @FXML
    private Label mIpet;
    // 未収金取消
    @FXML
    private Label mDepositReversal;
    // 合計
    @FXML
    private Label mPaymentTotal;
    // 消費税
    @FXML
    private Label mTax;
    // 未収金
    @FXML
    private Label mNotDeposit;
    // 診療対象額
    @FXML
    private Label mPaymentInPrice;
    // 過不足
    @FXML
    private Label mOverAndShort;
    // 端数
    @FXML
    private Label mRoundingDown;
    // 現金
    @FXML
    private Label mCash;
    // カード
    @FXML
    private Label mCard;
    // その他
    @FXML
    private Label mOtherDiscount;
    // 振込
    @FXML
    private Label mTransfer;
    // その他入金
    @FXML
    private Label mOtherPayment;
    // 前受け金 第１
    @FXML
    private Label mRvPaymentFirst;
    // 前受け金 第２
    @FXML
    private Label mRvPaymentSecond;
    // 前受け金 合計
    @FXML
    private Label mRvPaymentTotal;

    // 内容確認Button
    @FXML
    private EnterKeyEnableButton mConfirmContentsButton;


    /**
     * リストコンポーネントに表示するBean
     */
    private DailyAccountListBean mDailyAccountListBean;

    /**
     * FXMLLoader calls this after injection. Every label starts empty, so a row shows nothing
     * until setListItem fills it, and mAnicomMutual is blanked again there.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // 各自初期化
        // 計上日
        mAccrualDate.setText("");
        // 時刻
        mTreatmentTime.setText("");
        // 種別
        mReceiptType.setText("");
        // 伝票番号
        mReceiptNo.setText("");
        // カルテ番号
        mKarteNo.setText("");
        // 入金日
        mPaymentDay.setText("");
        // 飼い主
        mKeeperName.setText("");
        // 動物名
        mAnimalName.setText("");
        // 診断
        mDiagnosis.setText("");
        // 診療金額
        mGeneralTreatment.setText("");
        // アニコム共済等
        mAnicomMutual.setText("");
        // 未入金繰越
        mNotDepositReversal.setText("");
        // 商品
        mGoods.setText("");
        // アニコム共済
        mAnicomInsurance.setText("");
        // 預り金追加
        mDeposit.setText("");
        // 狂犬病
        mRabies.setText("");
        // iPet
        mIpet.setText("");
        // 未収金取消
        mDepositReversal.setText("");
        // 合計
        mPaymentTotal.setText("");
        // 消費税
        mTax.setText("");
        // 未収金
        mNotDeposit.setText("");
        // 診療対象
        mPaymentInPrice.setText("");
        // 過不足
        mOverAndShort.setText("");
        // 端数
        mRoundingDown.setText("");
        // 現金
        mCash.setText("");
        // カード
        mCard.setText("");
        // その他
        mOtherDiscount.setText("");
        // 振込
        mTransfer.setText("");
        // その他入金
        mOtherPayment.setText("");
        // 前受け金　第１
        mRvPaymentFirst.setText("");
        // 前受け金　第２
        mRvPaymentSecond.setText("");
        // 前受け金　合計
        mRvPaymentTotal.setText("");

    }

    /**
     * リストコンポーネントの「ListItem」プロパティとしてセットされたオブジェクトを、
     * 各レイアウト要素にセットする
     */
    public void setListItem(DailyAccountListBean listBean) {
        // Listオブジェクトを保持
        mDailyAccountListBean = listBean;

        // 計上日
        setStringForLabel(mAccrualDate, CommonUtil.convertDateToString(listBean.getAccrualDate()));

        // 時刻
        setStringForLabel(mTreatmentTime, listBean.getTreatmentTime());

        // 種別
        setStringForReceiptType(mReceiptType, listBean.getReceiptTypeName());

        // 伝票番号
        setStringForLabel(mReceiptNo, listBean.getReceiptNo());

        // カルテ番号
        setStringForLabel(mKarteNo, listBean.getKarteNo());

        // 入金日
        setStringForLabel(mPaymentDay, CommonUtil.convertDateToString(listBean.getPaymentDay()));

        // 飼い主
        setStringForLabel(mKeeperName, listBean.getKeeperName());

        // 動物名
        setStringForLabel(mAnimalName, listBean.getAnimalName());

        // 診断
        setStringForLabel(mDiagnosis, listBean.getDiagnosisName());

        // 診療
        setAmountForLabel(mGeneralTreatment, listBean.getGeneralTreatment());

        // アニコム共済等
        mAnicomMutual.setText("");

        // 未入金繰越
        setAmountForLabel(mNotDepositReversal, listBean.getNotDepositReversal());

        // 商品
        setAmountForLabel(mGoods, listBean.getGoods());

        // アニコム共済
        setAmountForLabel(mAnicomInsurance, listBean.getAnicomInsurance(),"-fx-text-fill: #008800");

        // 預り金追加
        setAmountForLabel(mDeposit, listBean.getDeposit(),"-fx-text-fill: #0000FF");

        // 狂犬病
        setAmountForLabel(mRabies, listBean.getRabies());

        // iPet
        setAmountForLabel(mIpet, listBean.getIpet(),"-fx-text-fill: #008800");

        // 未収金取消
        setAmountForLabel(mDepositReversal, listBean.getDepositReversal() == null ? null : listBean.getDepositReversal().negate());

        // 合計
        setAmountForLabel(mPaymentTotal, listBean.getPaymentTotal());

        // 消費税
        setAmountForLabel(mTax, listBean.getTax());

        // 未収金
        setAmountForLabel(mNotDeposit, listBean.getNotDeposit() == null ? null : listBean.getNotDeposit().negate(),"-fx-text-fill: #FF0000");

        // 診療対象
        setAmountForLabel(mPaymentInPrice, listBean.getPaymentInPrice());

        // 過不足
        setAmountForLabelOverAndShort(mOverAndShort, listBean.getOverAndShort());

        // 端数
        setAmountForLabel(mRoundingDown, listBean.getRoundingDown());

        // 現金
        setAmountForLabel(mCash, listBean.getCash());

        // カード
        setAmountForLabel(mCard, listBean.getCard());

        // その他
        setAmountForLabel(mOtherDiscount, listBean.getOtherDiscount());

        // 振込
        setAmountForLabel(mTransfer, listBean.getTransfer());

        // その他入金
        setAmountForLabel(mOtherPayment, listBean.getOtherPayment());

        // 前受け金　第１
        setAmountForLabel(mRvPaymentFirst, listBean.getRvPaymentFirst());

        // 前受け金　第２
        setAmountForLabel(mRvPaymentSecond, listBean.getRvPaymentSecond());

        // 前受け金　合計
        setAmountForLabel(mRvPaymentTotal, listBean.getRvPaymentTotal());
    }

    /**
     * ListItemに設定された表示用の値をセットする.
     *
     * @param label
     *            値をセットするLabelオブジェクト.
     * @param value
     *            表示する値.
     */
    private void setStringForLabel(Label label, String value) {
            // Null becomes the empty string, so the label never receives null as text.
            String str = "";
            if (value != null) {
                str = value;
            }
            label.setText(str);
            // 長い文字が省略された時のために、ToolTipを設定
            if (!str.isEmpty()) {
                // No tooltip is set for empty text. For non-empty text, the tooltip shows the full
                // value when the label is too narrow.
                CommonUtil.setToolTip(label, str);
            }
    }

    /**
     * ListItemに設定された種別の値を文字色付きでセットする.
     *
     * @param label
     *            値をセットするLabelオブジェクト.
     * @param value
     *            表示する種別名.
     */
    private void setStringForReceiptType(Label label, String value) {
            // Null maps to "", which matches neither message text, so no colour is set in that
            // case.
            String str = "";
            if (value != null) {
                str = value;
            }
            // 文字色を設定
            if (str.equals(KikiApplication.Message.getMessage("DailyAccountList_Label_Receipt_Red"))) {
                // The type name is compared by exact string equality with the localized
                // DailyAccountList_Label_Receipt_Red text, and a match turns the label red. A
                // match with the ReClaim text turns it blue. Any other name leaves the label's
                // existing style untouched.
                label.setStyle("-fx-text-fill: #FF0000");
            } else if (str.equals(KikiApplication.Message.getMessage("DailyAccountList_Label_Receipt_ReClaim"))) {
                label.setStyle("-fx-text-fill: #0000FF");
            }
            label.setText(str);
            // 長い文字が省略された時のために、ToolTipを設定
            if (!str.isEmpty()) {
                CommonUtil.setToolTip(label, str);
            }
    }

    /**
     * 数値を指定したLabelへ設定
     * @param label ラベル
     * @param value 数値
     */
    protected void setAmountForLabel(Label label, BigDecimal value){
        // Plain amount columns default to black; setListItem passes other colours explicitly for
        // the insurance, deposit and unpaid columns.
        setAmountForLabel(label, value, "-fx-text-fill: #000000");
    }

    /**
     * 過不足を指定したLabelへ設定
     * @param label
     * @param value
     */
    protected void setAmountForLabelOverAndShort(Label label, BigDecimal value){
        //文字色
        String color = "-fx-text-fill: #000000";
        // A null value leaves the label as it is. A zero value formats to "", so the black default
        // is never applied.
        if(value != null){
            BigDecimal amount = value;
            if(value.compareTo(BigDecimal.ZERO) > 0){
                //プラスの値の場合は青色で表示
                color = "-fx-text-fill: #0000FF";
            }else if(value.compareTo(BigDecimal.ZERO) < 0){
                //マイナスの値は赤色で絶対値表示
                color = "-fx-text-fill: #FF0000";
                // Negatives are shown as their absolute value in red, so -120 displays as the unit
                // prefix plus 120 in red. +120 is shown in blue.
                amount = value.negate();
            }
            setAmountForLabel(label, amount, color);
        }
    }

    /**
     * 数値を指定したLabelへ設定
     * @param label ラベル
     * @param value 数値
     */
    protected void setAmountForLabel(Label label, BigDecimal value, String color){
        // The text is always replaced, so null or zero clears the label. Style and tooltip are
        // applied only when the text is non-empty.
        String str = getFormatAmount(value);
        label.setText(str);
        if(!str.isEmpty()){
            label.setStyle(color);
            CommonUtil.setToolTip(label, str);
        }
    }

    /**
     * 数値を設定用の文字列にして返す
     * @param amount 数値
     * @return 出力文字列
     */
    private String getFormatAmount(BigDecimal amount){
        // A new DecimalFormat is built from the Common_DecimalFormat message on every call. Null
        // and zero of any scale, such as 0.00, break out to the empty return; other values get the
        // Common_AmountUnit prefix.
        top:{
            //表示用文字列
            String amountString = "";
            if(amount == null || amount.compareTo(new BigDecimal(0)) == 0){
                break top;
            }
            DecimalFormat formatterAmount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
            amountString = KikiApplication.Message.getMessage("Common_AmountUnit") + formatterAmount.format(amount);
            return amountString;
        }
        return "";
    }

    // getter
    public DailyAccountListBean getListItem() {
        // This returns null until setListItem has stored a bean.
        return mDailyAccountListBean;
    }

    /**
     * 内容確認ボタン押下時のアクション(Enter)
     * @param event
     */
    public void onClickConfirmContentsButton(ActionEvent event){
        // The audit log writes START here and END after the next screen has been opened. Both
        // entries name the action from the list title and the button's current text.
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(KikiApplication.Message.getMessage("DailyAccountList_Title"), mConfirmContentsButton.getText()));

        //選択している動物IDをログイン情報に保存
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mDailyAccountListBean.getAnimalId());

        /*
         * リストで選択されたリスト明細から新患・再来/預り金記録識別区分 を取得し、
         * 1（預り金）の場合は「預り金取消・修正」画面（預り金参照）へ遷移。
         * それ以外（新患・再来）の場合は「新患・再来の診療」画面（医療明細参照）へ遷移
         */
        if (mDailyAccountListBean.getKind() == 1) {
            //預り金参照
            // 預り金IDをログイン情報に保存
            KikiApplication.LoginUser.getShiftDisplayBean().setDepositReceiptId(mDailyAccountListBean.getId());
            // 「預り金取消・修正：参照」画面へ遷移
            DepositReceiptRegistView view = new DepositReceiptRegistView();
            // The deposit receipt id is written to the shift display bean before this reference
            // screen is opened. Only kind 1 takes this branch.
            view.showDepositReceiptRefer();

            //アプリケーションログ(info)処理終了
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage("DailyAccountList_Title"), mConfirmContentsButton.getText()), "depositReceiptId=" + mDailyAccountListBean.getId());
        } else {
            //医療参照
            // データベースに存在するPKをログイン情報に保存
            KikiApplication.LoginUser.getShiftDisplayBean().setMedicalId(mDailyAccountListBean.getId(), mDailyAccountListBean.getTargetContractNo());
            // 「医療明細(参照)」画面へ遷移
            BillMedicalDetailView view = new BillMedicalDetailView();
            // Every kind other than 1 lands here. The medical id is stored together with the row's
            // target contract number before the detail reference screen opens.
            view.showBillMedicalDetailRefer();

            //アプリケーションログ(info)処理終了
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(KikiApplication.Message.getMessage("DailyAccountList_Title"), mConfirmContentsButton.getText()), "medicalId=" + mDailyAccountListBean.getId());
        }
    }
}
