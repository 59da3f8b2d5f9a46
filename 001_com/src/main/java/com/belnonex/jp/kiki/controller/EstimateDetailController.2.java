package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.EstimateDetailListView;
import com.belnonex.jp.kiki.view.MainMenuView;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Controller for the estimate detail screen. It copies screen input into the estimate and detail
 * beans, validates detail rows, shows the totals held on the estimate bean, and returns to the
 * screen it was opened from.
 */
public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {

    /**
     * 画面モード
     *
     */
    private enum DispKind {
        DISP_KIND_NEW,
        DISP_KIND_DUPLICATE,
        DISP_KIND_UPDATE
    }

    /** 現担当獣医師コンボボックス */
    @FXML
    private ComboBox<String> mCurrentDoctorBox;

    /** 現担当獣医師リスト */
    private ArrayList<String[]> mCurrentDoctorList = new ArrayList<String[]>();

    @FXML
    protected TableView<EstimateDetailTableViewData> mDetailTable;

    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableCountLabel;

    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableDiscountLabel;

    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableDiscountTotalLabel;

    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;

    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableTaxableLabel;

    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTableItemLabel;

    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableNoLabel;

    @FXML
    private TableColumn<EstimateDetailTableViewData, IdObjectBean> mDetailTablePriceLabel;

    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableSectionLabel;

    @FXML
    private TableColumn<EstimateDetailTableViewData, EstimateDetailBean> mDetailTableTotalLabel;

    @FXML
    @Validate(required = true, validator = ControlValidator.DATE, labelKey = "EstimateRegist_Label_EstimateInfoDate")
    private TextField mEstimateDate;

    @FXML
    @Validate(validator = ControlValidator.NONE, max = "20", labelKey = "EstimateDetail_Label_EstimateInfoName")
    private TextField mEstimateName;

    @FXML
    private Label mInsuranceCoverageRatio;

    /** 補償対象 (往診・通院診療) */
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindAmublant;

    /** 補償対象 (入院診療) */
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindHospitalization;

    /** 補償対象 (入院診療) 補償日数 */
    @FXML
    private TextField mInsuranceKindHospitalizationDays;

    /** 補償対象 (手術) */
    @FXML
    private EnterKeyEnableCheckBox mInsuranceKindOperation;

    /** 保険治療適用 */
    @FXML
    private RadioButton mInsuranceTreatmentApply;

    @FXML
    private ComboBox<PublisherComboBoxBean> mIssuer;

    @FXML
    private EnterKeyEnableButton mLineDelete;

    @FXML
    @Validate(validator = ControlValidator.NONE, max = "1000", labelKey = "EstimateDetail_Label_Message")
    private TextArea mMessage;

    @FXML
    private Label mPayDiscount;

    /**
     * This holds the last discount total written to the bean and the payment label, which is
     * always the reduction amount.
     */
    private BigDecimal mDisCount;

    @FXML
    private Label mPayFees;

    @FXML
    private Label mPayObligationFees;

    @FXML
    private EnterKeyEnableButton mPayRecalc;

    @FXML
    private Label mPayTax;

    @FXML
    private Label mPayTotal;

    @FXML
    private TextField mTreatmentInfoKeeperDiscount;

    @FXML
    private TextField mTreatmentInfoOtherDiscount;

    /* 診療情報 必須(*)ラベル.<br>保険治療適用時はラベルを表示する */
    @FXML
    private Label mTreatmentInfoRequired;

    /** 画面種別 */
    private DispKind mDispKind = DispKind.DISP_KIND_NEW;

    /** 動物情報Bean */
    private AnimalBean mAnimalBean;

    /**
     * 消費税.
     */
    private TaxMasterBean mTaxBean;

    /** 見積情報Bean */
    private EstimateBean mEstimateBean;

    /** 全見積明細リスト */
    private ArrayList<EstimateDetailBean> mEstimateDetailList;

    /** 明細テーブルビューのデータ */
    private ObservableList<EstimateDetailTableViewData> mEstimateDetailTableViewData = FXCollections
            .observableArrayList();

    /** ポップアップダイアログを表示するかどうか */
    private boolean mShowDialog = true;

    /**
     * 担当者コンボボックス表示用クラス. <br>
     *
     */
    private static class PublisherComboBoxBean {

        /** 担当者情報Bean */
        private final StaffBean mStaffBean;

        /**
         * コンストラクタ.
         * <br>
         * @param staffBean 担当者情報Bean 獣医師
         */
        PublisherComboBoxBean(StaffBean staffBean) {
            this.mStaffBean = staffBean;
        }

        /**
         * 担当者情報を取得する.
         * <br>
         * @return 担当者情報Bean
         */
        StaffBean getStaffBean() {
            return this.mStaffBean;
        }

        /**
         * 内部で保持しているフィールド値を文字列として表現する.
         * <br>
         * @return 内部で保持フィールド値
         */
        @Override
        public String toString() {
            // The issuer combo box shows each entry by the staff name returned here.
            return this.mStaffBean.getName();
        }
    }

    /**
     *
     * 見積書作成明細単位のバリデーションチェック制御を行う。<br>
     *
     * @param tableData 表示対象データ
     * @param checkFlag チェック有無フラグ　有効単位にチェックする場合はtrue
     */
    private void validateEstimateDetailItem(EstimateDetailTableViewData tableData, boolean checkFlag) {

        // 明細項目チェック
        if (checkFlag) {
        //表示対象データ項目
        EstimateDetailBean dataDto = tableData.estimateDetailListProperty().getValue();

          //Null or 空白
          if (CommonUtil.strIsEmpty(dataDto.getItemNo()) ||
              CommonUtil.strIsEmpty(dataDto.getMedicalItemId()) ||
              (dataDto.getMedicalItemId().equals(String.valueOf(-1)))) {
              // A medical item id of "-1" is treated the same as no item chosen.
              addErrValidateMsg("MedicalDetailReceipt_ItemNoNotInputError");
          }

          //項目名が未入力 or 最大値を超えている場合はエラーとする
          if (tableData.estimateDetailItemTextProperty().getValue() != null &&
              ((IdObjectBean)tableData.estimateDetailItemTextProperty().getValue()).getValue().toString().length() > 0) {
              // 診療項目
              validateItem(((IdObjectBean)tableData.estimateDetailItemTextProperty().getValue()).getValue().toString(),
                      "Estimate_Treatment_Name_Max_Length",
                      "MedicalDetailReceipt_TreatmentNameInputOverError");
          } else {
             // 未入力はエラー
             addErrValidateMsg("MedicalDetailReceipt_TreatmentNameNotInputError");
          }
        }
        // 単価（入力した文字列はそのまま保持）
        String strDataPrice = ((IdObjectBean)tableData.priceTextProperty().getValue()).getValue().toString();
        checkPrice(strDataPrice);

        // 数量・個数（入力した文字列はそのまま保持）
        String strDataCnt = ((IdObjectBean)tableData.countTextProperty().getValue()).getValue().toString();
        checkCount(strDataCnt);

        //割引（入力した文字列はそのまま保持）
        String strDiscNum = ((IdObjectBean)tableData.discountTextProperty().getValue()).getValue().toString();
        checkDiscount(strDiscNum);
    }

    /**
    *
    * 対象項目の単価をチェックする。<br>
    *
    * @param data 入力項目値
    */
    private void checkPrice(String data) {

        if (data != null && data.length() > 0) {
            if (getValidator().validate(data, "Estimate_Price_Input_Format")) {
                // 範囲チェック
                int iPriceNum = CommonUtil.parseAmountNumber(data);

                // The accepted range is inclusive, from -99,999,999 to 99,999,999. A format
                // mismatch reports the same range error.
                if ( -99999999 > iPriceNum ||
                        99999999 < iPriceNum ) {
                    addErrValidateMsg("MedicalDetailReceipt_UnitPriceRangeError");
                }
            } else {
               // 形式が異なる場合はエラー
               addErrValidateMsg("MedicalDetailReceipt_UnitPriceRangeError");
            }
        } else {
            // 未入力はエラー
            addErrValidateMsg("MedicalDetailReceipt_UnitPriceNotInputError");
        }
    }

    /**
     *
     * 対象項目の個数をチェックする。<br>
     *
     * @param data 入力項目値
     */
    private void checkCount(String data) {

         if (data != null && data.length() > 0) {
            if (getValidator().validate(data, "Estimate_Count_Input_Format")) {
                // 範囲チェック
                BigDecimal fCntNum =  CommonUtil.parseCountNumber(data);

                if (fCntNum != null) {
                    // Both bounds are inclusive. A null parse result also reports the range error
                    // rather than throwing.
                    if ( ValidatorDefineConst.MIN_ESTIMATE_COUNT_NUM.compareTo(fCntNum) > 0 ||
                            ValidatorDefineConst.MAX_ESTIMATE_COUNT_NUM.compareTo(fCntNum) < 0 ) {
                        addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
                    }
                } else {
                    // パースエラー
                     addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
                }
            } else {
               // 形式が異なる場合はエラー
               addErrValidateMsg("MedicalDetailReceipt_QuantityRangeError");
            }
        } else {
            // 未入力はエラー
            addErrValidateMsg("MedicalDetailReceipt_QuantityNotInputError");
        }
    }

    /**
     *
     * 対象項目の割引をチェックする。<br>
     *
     * @param data 入力項目値
     */
    private void checkDiscount(String data) {

        // An empty discount is allowed and adds no error, unlike price and count. Non-empty values
        // must lie between 0 and 100, inclusive.
        if (data != null && data.length() > 0) {
            if (getValidator().validate(data, "Estimate_Discoun_Input_Format")) {
                float fCntNum =  CommonUtil.parsePercentNumber(data);

                if (0 > fCntNum ||
                    100 < fCntNum) {
                    addErrValidateMsg("MedicalDetailReceipt_DiscountRangeError");
                }
            } else {
                // 形式が異なる場合はエラー
                addErrValidateMsg("MedicalDetailReceipt_DiscountRangeError");
            }
        }
    }

    /**
     * 再計算ボタンを再計算を促す色に変更する。<br>
     */
    private void setPayRecalButtonColor() {
      mPayRecalc.getStyleClass().add("recalc");
    }

    /**
     * String型を日時型に変換する。<br>
     *
     * @param dateStr 日時String
     * @return Date
     */
    private Date convertStringToDate(String dateStr) {
        // The date pattern is read from the message resources, so input must match that pattern
        // for the conversion to succeed.
        return CommonUtil.ConvertStringToDate(KikiApplication.Message
                .getMessage("Common_Date_Format"), dateStr);

    }

    /**
     * 見積情報Beanに入力値をセットする。<br>
     * 
     * @throws ParseException
     *             コンバート例外
     */
    private void setBeanForInputDataEstimate() throws ParseException {
        mEstimateBean.setAnimalId(mAnimalBean.getId());
        // The selected index of the doctor combo box is used as an index into mCurrentDoctorList,
        // so both must be filled in the same order. A combo box with nothing selected gives index
        // -1, which fails here.
        mEstimateBean.setCurrentDoctorId(
                mCurrentDoctorList.get(mCurrentDoctorBox.getSelectionModel().getSelectedIndex())[0]);
        // 見積日付
        if (mEstimateDate.getText() != null && mEstimateDate.getText().length() > 0) {
            // When the date field is empty, the bean keeps whatever estimate date it already had.
            mEstimateBean.setEstimateDate(convertStringToDate(mEstimateDate.getText()));
        }
        // 診療情報 飼い主割引率
        BigDecimal keeperDiscount = BigDecimal.valueOf(0);
        // An empty field stores a rate of zero. Any other text must be a plain decimal that
        // BigDecimal accepts.
        if (!"".equals(mTreatmentInfoKeeperDiscount.getText())) {
            keeperDiscount = new BigDecimal(mTreatmentInfoKeeperDiscount.getText());
        }
        mEstimateBean.setKeeperDiscount(keeperDiscount);
        // 診療情報 その他割引額
        BigDecimal reduction = BigDecimal.valueOf(0);
        // An empty field stores zero. Otherwise the amount is parsed as an int, so the stored
        // reduction never has a fractional part.
        if (!"".equals(mTreatmentInfoOtherDiscount.getText())) {
            int iOtherDiscount = CommonUtil.parseAmountNumber(mTreatmentInfoOtherDiscount.getText());
            reduction = new BigDecimal(iOtherDiscount);
        }
        mEstimateBean.setReduction(reduction);
        // 支払情報 割引合計
        mDisCount = mEstimateBean.getReduction();
        mEstimateBean.setDiscountAmount(mDisCount);
        // 見積名
        mEstimateBean.setEstimateName(mEstimateName.getText());
        // メッセージ
        mEstimateBean.setMessage(mMessage.getText());
        // 発行者ID
        mEstimateBean.setIssuerId(mIssuer.getValue().getStaffBean().getId());
        // RV有効フラグの設定
        setRvEnableFlag();
        // 見積保険情報をbeanに設定。
        setBeanForInputDataEstimateInsurance();
    }

    /**
     * 画面入力値を見積情報Beanの保険項目にセットする。<br> 
     */
    private void setBeanForInputDataEstimateInsurance() throws ParseException {
        NumberFormat numfmt = NumberFormat.getNumberInstance(); //数値保存用

        //保険治療適用チェック
        if (mInsuranceTreatmentApply.selectedProperty().getValue()) { //チェック有り
            // The coverage flags are stored as 1 or 0, never as booleans.
            mEstimateBean.setCoverage(1);    //保険治療ON
        } else {
            mEstimateBean.setCoverage(0);    //保険治療OFF
        }
        //補償対象-往診・通院診療
        if (mInsuranceKindAmublant.isSelected()) {
            mEstimateBean.setVisit(1);
        } else {
            mEstimateBean.setVisit(0);
        }
        //補償対象-手術
        if (mInsuranceKindOperation.isSelected()) {
            mEstimateBean.setOperation(1);
        } else {
            mEstimateBean.setOperation(0);
        }

        //補償対象-入院診療
        if (mInsuranceKindHospitalization.isSelected()) {
            mEstimateBean.setStay(1);
            // The text is parsed with the default-locale number format and truncated by intValue,
            // so "3.7" gives 3. Empty text throws ParseException to the caller.
            int stayCount = numfmt.parse(mInsuranceKindHospitalizationDays.getText()).intValue();
            mEstimateBean.setStayCount(stayCount);
        } else {
            mEstimateBean.setStay(0);
            mEstimateBean.setStayCount(0);
        }
    }

    /**
     * 見積明細Beanに画面入力値をセットする。<br>
     * 
     * @throws ParseException
     *             コンバート例外
     */
    private void setBeanForInputDataEstimateDetail() throws ParseException {
        NumberFormat numfmt = NumberFormat.getNumberInstance(); //数値保存用
        //全明細を見積明細ビーンにセットしなおし
        mEstimateDetailList.clear();
        //表示順序の番号
        int orderByIndex = 0;

        for (EstimateDetailTableViewData data: mEstimateDetailTableViewData) {
            //元の見積明細Bean
            EstimateDetailBean edb = data.estimateDetailListProperty().get();
            //項目名
            edb.setItem((String) data.estimateDetailItemTextProperty().get().getValue());
            //保険対象
            edb.setTarget((Integer) data.insuranceTargetCheckProperty().get().getValue());
            //課税対象
            edb.setTaxable((Integer) data.taxableCheckProperty().get().getValue());
            //単価
            BigDecimal price = new BigDecimal(numfmt.parse((String) data.priceTextProperty().get().getValue()).intValue());
            edb.setPrice(price);
            //数量
            BigDecimal count = CommonUtil.parseCountNumber((String) data.countTextProperty().get().getValue()).setScale(2, BigDecimal.ROUND_DOWN);
            edb.setCount(count);

            //割引
            String discountStr =  (String) data.discountTextProperty().get().getValue();
            BigDecimal discount = BigDecimal.valueOf(0);
            // An empty discount is stored as zero. Any other text goes straight to BigDecimal and
            // must be a plain decimal.
            if (!"".equals(discountStr)) {
                discount = new BigDecimal(discountStr); 
            }
            edb.setDiscount(discount);

            //表示順序
            edb.setDisplayOrder(orderByIndex);
            //全明細Beanに追加
            mEstimateDetailList.add(edb);

            //１明細分ループカウンタインクリメント
            orderByIndex++;
        }
    }

    /**
     * 合計情報を更新する。<br>
     */
    private void setTotalCalc() {
        DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));

        // 飼い主割引率
        if (mEstimateBean.getKeeperDiscount().compareTo(BigDecimal.valueOf(0)) != 0) {
            mTreatmentInfoKeeperDiscount.setText(formatDiscount.format(mEstimateBean.getKeeperDiscount()));
        }
    
        // その他割引
        if (mEstimateBean.getReduction().compareTo(BigDecimal.valueOf(0)) != 0) {
            // Commas produced by the formatter are removed, so the field holds digits only.
            mTreatmentInfoOtherDiscount.setText(formatter.format(mEstimateBean.getReduction()).replaceAll(",", ""));
        }
    
        // 補償割合
        mInsuranceCoverageRatio.setText(CommonCalculation.calculationIncludingTaxInsurance(mEstimateBean.getRatio(),
                new BigDecimal(mTaxBean.getLabel())).setScale(1, BigDecimal.ROUND_DOWN).toString());
    
        // 割引合計
        mDisCount = mEstimateBean.getReduction();
        String disCount = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(mDisCount);
        mPayDiscount.setText(disCount);
        CommonUtil.setToolTip(mPayDiscount, disCount);
    
        // 合計
        BigDecimal decimalBuf = mEstimateBean.getSubtotal();
        // With tax included (1), the tax is added into the total and the tax label below is left
        // as it was. With 0, only the tax label is updated. Any other value does neither.
        if (mEstimateBean.getTaxIncluded() == 1) {
            decimalBuf = decimalBuf.add(mEstimateBean.getTax());
        }
        String subTotal = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(decimalBuf);
        mPayTotal.setText(subTotal);
        CommonUtil.setToolTip(mPayTotal, subTotal);
    
        // 消費税
        if (mEstimateBean.getTaxIncluded() == 0) {
            String tax = KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(mEstimateBean.getTax());
            mPayTax.setText(tax);
            CommonUtil.setToolTip(mPayTax, tax);
        }
    
        // 補償額
        String insuranceAmount = KikiApplication.Message.getMessage("Common_AmountUnit") +
                formatter.format(mEstimateBean.getInsuranceAmount());
        mPayObligationFees.setText(insuranceAmount);
        CommonUtil.setToolTip(mPayObligationFees, insuranceAmount);
    
        // お見積金額
        String estimateAmount = KikiApplication.Message.getMessage("Common_AmountUnit") +
                formatter.format(mEstimateBean.getEstimateAmount());
        mPayFees.setText(estimateAmount);
        CommonUtil.setToolTip(mPayFees, estimateAmount);
    }

    /**
     * 見積情報明細をセットする。<br>
     */
    private void setEstimateList() {
        //毎回テーブルをリフレッシュする
        mDetailTable.getItems().clear();

        for (EstimateDetailBean data : mEstimateDetailList) {
            EstimateDetailTableViewData rl = new EstimateDetailTableViewData(data);
            mEstimateDetailTableViewData.add(rl);
        }
        mDetailTable.setItems(mEstimateDetailTableViewData);

        //テーブルの列表示をリフレッシュする
        refreshtEstimateList();
    }


    /** 
     * 入院補償日数項目をセットする。<br>
     * 
     * @param mInsuranceKindHospitalizationDays 入院補償日数
     */
    private void setStayCountValueToComponent(TextField mInsuranceKindHospitalizationDays) {
        // The stay count is shown only when stay is set. Otherwise the field is emptied and
        // disabled.
        String strCnt = mEstimateBean.getStay() > 0
                ? String.valueOf(mEstimateBean.getStayCount())
                : "";
        // 入院補償する場合のみ表示
        if (mEstimateBean.getStay() > 0) {
            mInsuranceKindHospitalizationDays.setText(strCnt);
            mInsuranceKindHospitalizationDays.setDisable(false);
        } else {
            // 入院補償しない場合は非活性化
            mInsuranceKindHospitalizationDays.setText(strCnt);
            mInsuranceKindHospitalizationDays.setDisable(true);
        }
    }

    /**
     * REQUIREDラベルの表示。<br>
     */
    private void setTreatmentInfoRequired() {
        mTreatmentInfoRequired.setVisible(isDiagnosisFirstRequired());
    }

    /**
     * 診断の必須。<br>
     * 
     * @return 保険治療適用の場合true
     */
    private boolean isDiagnosisFirstRequired() {
        // This returns the insurance-treatment radio button state, which also controls the
        // required-mark label.
        boolean isRequired = false;
        if (mInsuranceTreatmentApply.selectedProperty().getValue()) {
            isRequired = true;
        }
        return isRequired;
    }

    /**
     * 明細テーブルの列表示を更新する。<br>
     */
    private void refreshtEstimateList() {
        // Every column is hidden first so that the pass below alone decides the final visibility.
        // The insurance-target column stays hidden whenever isInsuranceEnable() is false.
        mDetailTableNoLabel.setVisible(false);
        mDetailTableItemLabel.setVisible(false);
        mDetailTableSectionLabel.setVisible(false);
        mDetailTableInsuranceTargetLabel.setVisible(false);
        mDetailTableTaxableLabel.setVisible(false);
        mDetailTablePriceLabel.setVisible(false);
        mDetailTableCountLabel.setVisible(false);
        mDetailTableTotalLabel.setVisible(false);
        mDetailTableDiscountLabel.setVisible(false);
        mDetailTableDiscountTotalLabel.setVisible(false);

        mDetailTableNoLabel.setVisible(true);
        mDetailTableItemLabel.setVisible(true);
        mDetailTableSectionLabel.setVisible(true);
        if (isInsuranceEnable()) {
            mDetailTableInsuranceTargetLabel.setVisible(true);
        }
        mDetailTableTaxableLabel.setVisible(true);
        mDetailTablePriceLabel.setVisible(true);
        mDetailTableCountLabel.setVisible(true);
        mDetailTableTotalLabel.setVisible(true);
        mDetailTableDiscountLabel.setVisible(true);
        mDetailTableDiscountTotalLabel.setVisible(true);

        // 行削除ボタンを無効化
        mLineDelete.setDisable(true);
    }

    /**
     * 見積書作成確認ダイアログを表示する.
     */
    private void showConfirmDialog() {

        // The stage is created even when no dialog is shown, because both handlers capture it.
        Stage dialogStage = new Stage();

        // 閉じるボタン押下時
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The close button and closing the window both take the same path, so the screen
                // returns to its previous display either way.
                dialogAction(dialogStage);
            }
        };

        // ダイアログ.閉じる
        EventHandler<WindowEvent> closeaction = new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent e) {
                    dialogAction(dialogStage);
                }
            };

        // When dialogs are turned off, the confirmation is skipped and the screen returns to its
        // previous display at once.
        if (mShowDialog) {
            String estimateNo = mEstimateBean.getEstimateNo();
            //確認ダイアログを表示
            confirmDialog("mainStage", dialogStage,
                    String.format(KikiApplication.Message.getMessage("EstimateRegistConfirm_Complete"), estimateNo),
                    action, closeaction, true);

        } else {
            // ダイアログを表示しない場合は即画面遷移する.
            returnPrevDisplay();
        }
    }

    /**
     * ダイアログを閉じて遷移元画面に戻る。
     *
     * @param dialogStage ダイアログ表示するステージ
     */
    private void dialogAction(Stage dialogStage) {
        // ダイアログを閉じる
        dialogStage.close();

        // 画面遷移
        returnPrevDisplay();
    }

    /**
     * 画面共有情報の遷移元画面情報保持領域から遷移元画面に戻る。
     */
    private void returnPrevDisplay() {

        int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getPrevDispId();

        // Only the ids 108 and 117 lead to a specific screen. Every other id, including an unset
        // one, falls back to the main menu.
        switch (preDispId) {
            // 動物情報参照画面に戻る
            case 108:
                AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                animalInfoReferView.showAnimalInfoRefer(true);
                break;
            // 見積書一覧画面に戻る
            case 117:
                EstimateDetailListView estimateDetailListView = new EstimateDetailListView();
                estimateDetailListView.showEstimateDetailList(true);
                break;

             // メイン画面に戻る
            default:
                MainMenuView view = new MainMenuView();
                view.showMainMenu();
                break;
        }
    }

    /**
     * 画面タイトルを設定する。
     */
    private void initView() {
            // New and duplicate modes share the registration title. Only update mode uses the
            // modify title.
            if (mDispKind == DispKind.DISP_KIND_UPDATE) {
                mTitle.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_Title_Modify"));
            } else {
                mTitle.setText(KikiApplication.Message.getMessage("EstimateRegist_Label_Title_Regist"));
            }
      }

/**
* 画面部品に変更イベントを付加する.
* <br>
*/

    private void setComponentEvent() {
    //その他割引
    mTreatmentInfoOtherDiscount.textProperty().addListener(new ChangeListener<String>() {
          @Override
          public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
              // Editing this field only marks the recalc button. Totals are not recomputed until
              // the user recalculates.
              setPayRecalButtonColor();
          }
    });

    //入院診療_補償日数
    mInsuranceKindHospitalizationDays.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> arg0, String oldVal, String newVal) {
            // As with the other discount field, editing only marks the recalc button and leaves
            // totals unchanged.
            setPayRecalButtonColor();
          }
    });
  }

}
