package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalInsuranceCoverageModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.util.Callback;
import org.json.simple.JSONObject;

/**
 * 診療詳細
 */
public class BillMedicalDetailController extends KikiBaseController implements Initializable {

    /**
     * Stays 0 unless set elsewhere. Only the value 137 changes how updatePCStoDB behaves.
     */
    private int mDispId = 0;

    /** 日付形式 */
    private SimpleDateFormat mDateFormat;

    /** 数値形式 */
    private DecimalFormat mDecimalFormat;

    /** 診療データのETag */
    private String mEtag;

    /** オーナー */
    private KeeperBean mKeeperBean;

    /** 動物 */
    private AnimalBean mAnimalBean;

    /** 医療 */
    private MedicalBean mMedicalBean;

    /** 診療詳細リスト */
    private ArrayList<MedicalDetailBean> mMedicalDetailList;

    /** 税率マスタ */
    private TaxMasterBean mTaxBean;

    /** 入金金額 */
    private BigDecimal mDepositNowValue = new BigDecimal(0);

    /*
     * FXMLとの連携
     */
    // データ部
    @FXML
    private Label mKarteNo;
    @FXML
    private Label mAnimalName;
    @FXML
    private Label mKeeperName;
    @FXML
    private Label mCurrentDoctor;

    // 診療情報
    @FXML
    private Label mTreatmentInfoReceiptNo;
    @FXML
    private Label mTreatmentInfoDay;
    @FXML
    private Label mTreatmentTime;
    // 診断名（第一）
    @FXML
    private Label mTreatmentInfoDiagnosisFirst;
    @FXML
    private Label mTreatmentInfoDiagnosisNameFirst;
    @FXML
    private EnterKeyEnableCheckBox mTreatmentInfoTentativeFirst;
    // 診断名（第二）
    @FXML
    private Label mTreatmentInfoDiagnosisSecond;
    @FXML
    private Label mTreatmentInfoDiagnosisNameSecond;
    @FXML
    private EnterKeyEnableCheckBox mTreatmentInfoTentativeSecond;
    // 再受診希望
    @FXML
    private Label mRv1Name;
    @FXML
    private Label mRv1Price;
    @FXML
    protected RadioButton mRv1Payment;
    @FXML
    protected RadioButton mRv1NotPayment;
    @FXML
    private Label mRv2Name;
    @FXML
    private Label mRv2Price;
    @FXML
    protected RadioButton mRv2Payment;
    @FXML
    protected RadioButton mRv2NotPayment;
    // 入出金情報
    @FXML
    private ComboBox<ComboBoxBean> mDepositKindSelect;
    // 診療詳細一覧
    @FXML
    protected TableView<MedicalDetailTableViewData> mDetailTable;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableCountLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableDiscountLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableDiscountTotalLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableInsuranceTargetLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableTaxableLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTableItemLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableNoLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, IdObjectBean> mDetailTablePriceLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableSectionLabel;
    @FXML
    private TableColumn<MedicalDetailTableViewData, MedicalDetailBean> mDetailTableTotalLabel;
    // 入出金情報
    @FXML
    private TextArea mNote;
    @FXML
    @Validate(required = false, validator = ControlValidator.DATE, labelKey = "BillMedicalDetail_Label_PaymentInDay")
    private TextField mPaymentInDay;
    @FXML
    private TextField mPaymentInCash;
    @FXML
    private TextField mPaymentInCard;
    @FXML
    private TextField mPaymentInTransfer;
    @FXML
    private TextField mPaymentInOther;
    
    /** カルテNo接頭辞マップ */
    protected Map<String, String> mKarteNoPrefixMap = null;

    private void createDiscountColumn(){
        String percent = KikiApplication.Message.getMessage("Common_Percent");
        mDetailTableDiscountLabel.setSortable(false);
        // Cell values come from the row's "discountText" property. Sorting on this column is
        // turned off.
        mDetailTableDiscountLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, IdObjectBean>("discountText"));
        mDetailTableDiscountLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, IdObjectBean>, TableCell<MedicalDetailTableViewData, IdObjectBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, IdObjectBean> call(TableColumn<MedicalDetailTableViewData, IdObjectBean> param) {
                TableCell<MedicalDetailTableViewData, IdObjectBean> cell =  new TableCell<MedicalDetailTableViewData, IdObjectBean>() {
                    @Override
                    public void updateItem(IdObjectBean item, boolean empty) {
                        // Table cells are reused. A null item clears the graphic so a recycled
                        // cell does not keep an old row's label.
                        if (item != null) {
                            String value = (String) item.getValue();
                            // The percent suffix is added only to non-empty text, so a blank
                            // discount shows blank, not a lone percent sign. The cast expects the
                            // cell's value to be a String.
                            if(!value.isEmpty()) {
                                value += percent;
                            }
                            Label lbl = new Label(value);
                            lbl.getStyleClass().add("text-16");
                            setGraphic(lbl);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);
                return cell;
            }
        });
    }

    private void createDiscountTotalColumn(){
        mDetailTableDiscountTotalLabel.setSortable(false);
        // Bound to the row's "medicalDetailList" property, so each cell receives the whole detail
        // bean.
        mDetailTableDiscountTotalLabel.setCellValueFactory(new PropertyValueFactory<MedicalDetailTableViewData, MedicalDetailBean>("medicalDetailList"));
        mDetailTableDiscountTotalLabel.setCellFactory(new Callback<TableColumn<MedicalDetailTableViewData, MedicalDetailBean>, TableCell<MedicalDetailTableViewData, MedicalDetailBean>>() {
            @Override
            public TableCell<MedicalDetailTableViewData, MedicalDetailBean> call(TableColumn<MedicalDetailTableViewData, MedicalDetailBean> param) {
                TableCell<MedicalDetailTableViewData, MedicalDetailBean> cell =  new TableCell<MedicalDetailTableViewData, MedicalDetailBean>() {
                    @Override
                    public void updateItem(MedicalDetailBean item, boolean empty) {
                        if (item != null) {
                            // Shows the amount unit followed by reflectTotalDiscount.
                            // mDecimalFormat must be set before any row is rendered.
                            String result = KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(item.getReflectTotalDiscount());
                            Label lbl = new Label(result);
                            lbl.getStyleClass().add("text-16");
                            setGraphic(lbl);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_RIGHT);
                return cell;
            }
        });
    }

    /*
     * 一覧編集
     */
    /** 表示用に変換されたデータ */
    protected ObservableList<MedicalDetailTableViewData> mMedicalDetailTableViewData = FXCollections.observableArrayList();

    /*
     * 画面表示処理
     */
    /**
     * 診療詳細リストを画面に反映する
     */
    private void setMedicalDetailList() {

        //編集用データをクリアする
        mDetailTable.getItems().clear();

        //診療詳細リストが存在しない場合は処理を終了
        if(mMedicalDetailList != null) {
            //診療詳細リストの内容を画面に反映
            for (MedicalDetailBean data : mMedicalDetailList) {

                //編集用データへ変換
                MedicalDetailTableViewData rl = new MedicalDetailTableViewData(data);

                //編集用データを診療詳細リストへ追加
                mMedicalDetailTableViewData.add(rl);
            }

            //編集用データリストを診療詳細リストへ設定
            mDetailTable.setItems(mMedicalDetailTableViewData);

            //診療詳細リストの表示を調整
            refreshtMedicalList();
        }
    }

    /**
     * 診療詳細リストの表示の調整を行う
     */
    private void refreshtMedicalList() {
        // Every column is hidden first and then shown again below. The insurance-target column is
        // the only one that comes back conditionally.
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
        // Hidden when insuranceStatus is 0.
        if(mMedicalBean.getInsuranceStatus() != 0) {
            mDetailTableInsuranceTargetLabel.setVisible(true);
        }
        mDetailTableTaxableLabel.setVisible(true);
        mDetailTablePriceLabel.setVisible(true);
        mDetailTableCountLabel.setVisible(true);
        mDetailTableTotalLabel.setVisible(true);
        mDetailTableDiscountLabel.setVisible(true);
        mDetailTableDiscountTotalLabel.setVisible(true);
    }

    /**
     * PCSのデータ更新
     *
     * @throws Exception
     */
    private void updatePCStoDB() throws Exception {

        // オフラインの場合、何もしない
        if (KikiApplication.isOfflineMode()) {
            // Offline mode skips both the DB refresh and the ETag fetch, so mEtag keeps whatever
            // value it had before.
            return;
        }

        // Only a screen id other than 137 copies the medical record from PCS into the local DB.
        // For 137 the else branch fetches the record just to refresh mEtag and writes nothing.
        if (mDispId != 137) {
            // 画面ID 137 以外の場合のみ診療情報を更新する

            // シフト表示情報に診療情報が無い場合のみ取得する
            if (KikiApplication.LoginUser.getShiftDisplayBean().getMedicalBean() == null) {
                MedicalModel medicalModel = new MedicalModel();
                JSONObject jsonMedical = medicalModel.getPcs(
                        KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(),
                        KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo());
                // The "__metadata" value is stored as the medical data's ETag before the local
                // update runs, so mEtag is already refreshed even if the update below fails and
                // the exception escapes.
                mEtag = (String) jsonMedical.get("__metadata");
                // The update and the commit run on the application's shared connection. Any
                // failure rolls that connection back so no partial medical write stays pending,
                // and then the original exception is rethrown.
                try {
                    medicalModel.update(jsonMedical);
                    //DBコミット
                    CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                } catch (Exception e) {
                    // A failed rollback is only logged. The caller still receives the update
                    // exception, not this SQLException.
                    try{
                        //DBロールバック
                        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
                    } catch(SQLException se){
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
                    }
                    throw e;
                }

                // 保険ステータスが1または3の場合、保険負担額の情報を更新する
                if (jsonMedical.get("insuranceStatus") == null
                        || ((Long) jsonMedical.get("insuranceStatus")).longValue() != 1 && ((Long) jsonMedical.get("insuranceStatus")).longValue() != 3) {
                    // nop
                } else {
                    // Reached only when insuranceStatus is present and equals 1 or 3. A missing
                    // status or any other value skips the coverage refresh. The cast above expects
                    // the JSON number to be a Long.
                    MedicalInsuranceCoverageModel medicalInsuranceCoverageModel = new MedicalInsuranceCoverageModel();
                    medicalInsuranceCoverageModel.updatePCStoDB(
                            KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(),
                            KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo()
                            );
                }
            }
        } else {
            // This path always fetches from PCS, whether or not the shift display already holds a
            // medical bean, because its only purpose is a current mEtag.
            MedicalModel medicalModel = new MedicalModel();
            JSONObject jsonMedical = medicalModel.getPcs(
                    KikiApplication.LoginUser.getShiftDisplayBean().getMedicalId(),
                    KikiApplication.LoginUser.getShiftDisplayBean().getMedicalTargetContractNo());
            mEtag = (String) jsonMedical.get("__metadata");
        }
    }

    /*
     * データ設定
     */

    /**
     * 基本情報の設定を行う
     */
    private void setBaseInfo() throws Exception {
        // KarteNo
        mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(),
                mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo(), mKarteNoPrefixMap));
        // 動物名
        TooltipUtil.setLabelTooltip(mAnimalName,
                mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mAnimalBean.getFirstName());
        // オーナー情報
        TooltipUtil.setLabelTooltip(mKeeperName,
                mKeeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator") + mKeeperBean.getFirstName());
        // 担当医取得
        // 自医院のデータの場合
        if (KikiApplication.LoginUser.getHospitalId().equals(mMedicalBean.getTargetContractNo())) {
            StaffBean staffBean = null;
            String currentDoctorId = mMedicalBean.getCurrentDoctorId();
            // A null or empty doctor id skips the staff lookup. A lookup that returns no staff
            // also shows the no-selection text.
            if (currentDoctorId != null && !currentDoctorId.equals("")) {
                staffBean = StaffModel.getStaffInfo(mMedicalBean.getCurrentDoctorId(), true);
            }
            // 担当者表示
            if (staffBean == null) {
                mCurrentDoctor.setText(KikiApplication.Message.getMessage("Common_NoSelect"));
            } else {
                mCurrentDoctor.setText(staffBean.getName());
            }
        } else {
            // When the record belongs to another hospital, the doctor label is left blank.
            mCurrentDoctor.setText("");
        }
    }

    /**
     * 診療情報の設定を行う
     */
    private void setMedicalInfo() throws Exception {

        // 領収書番号
        mTreatmentInfoReceiptNo.setText(mMedicalBean.getReceiptNo());

        // 診療日
        if (mMedicalBean.getMedicalDate() != null) {
            // A null medical date leaves the label as it was.
            mTreatmentInfoDay.setText(mDateFormat.format(mMedicalBean.getMedicalDate()));
        }

        // 診療時刻
        MasterItemBean medicalTimeMasterItem = MasterModel.getLabel("consultationHour",
                mMedicalBean.getTargetContractNo(), mMedicalBean.getMedicalTime());
        // The label comes from the consultationHour master, scoped by the record's contract number
        // and medical time.
        mTreatmentTime.setText(medicalTimeMasterItem.getLabel());

        // 診断1(分類)
        mTreatmentInfoDiagnosisFirst.setText(mMedicalBean.getDiagnosisClass1());

        // 診断1(名称)
        mTreatmentInfoDiagnosisNameFirst.setText(mMedicalBean.getDiagnosisName1());

        // 診断1(暫定)
        if (mMedicalBean.getInterim1() == 1) {
            // Only an interim flag of 1 ticks the box. Any other value clears it.
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(true);
        } else {
            mTreatmentInfoTentativeFirst.selectedProperty().setValue(false);
        }

        // 診断2(分類)
        mTreatmentInfoDiagnosisSecond.setText(mMedicalBean.getDiagnosisClass2());

        // 診断2(名称)
        mTreatmentInfoDiagnosisNameSecond.setText(mMedicalBean.getDiagnosisName2());

        // 診断2(暫定)
        if (mMedicalBean.getInterim2() == 1) {
            // Only an interim flag of 1 ticks the box. Any other value clears it.
            mTreatmentInfoTentativeSecond.selectedProperty().setValue(true);
        } else {
            mTreatmentInfoTentativeSecond.selectedProperty().setValue(false);
        }
    }

    /**
     * 再受診希望の設定を行う
     */
    private void setRv() throws Exception{
        // RV1が選択されている場合のみ表示を変える
        if (mMedicalBean.getRv1Enable() == 1) {
            // 一つ目の再受診希望が選択されている
            mRv1Name.setText(mMedicalBean.getRv1());
            // 一つ目の再受診希望の
            // 単位表示と価格表示を行う。
            mRv1Price.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                    + mDecimalFormat.format(mMedicalBean.getRv1Price()));

            // A payment flag of 1 selects the paid button, and any other value selects not-paid.
            // When Rv1Enable is not 1, the labels and buttons keep their current state.
            if (mMedicalBean.getRv1Payment() == 1) {
                mRv1Payment.selectedProperty().setValue(true);
            } else {
                mRv1NotPayment.selectedProperty().setValue(true);
            }
        }
        // RV2が選択されている場合のみ表示を変える
        if (mMedicalBean.getRv2Enable() == 1) {
            // 二つ目の再受診希望が選択されている
            mRv2Name.setText(mMedicalBean.getRv2());
            // 二つ目の再受診希望の
            // 単位表示と価格表示を行う。
            mRv2Price.setText(KikiApplication.Message.getMessage("Common_AmountUnit")
                    + mDecimalFormat.format(mMedicalBean.getRv2Price()));

            // A payment flag of 1 selects the paid button, and any other value selects not-paid.
            // When Rv2Enable is not 1, the labels and buttons keep their current state.
            if (mMedicalBean.getRv2Payment() == 1) {
                mRv2Payment.selectedProperty().setValue(true);
            } else {
                mRv2NotPayment.selectedProperty().setValue(true);
            }
        }
    }

    /**************************************************************
     * 現金入金のバリデーションチェック
     *************************************************************/
    private void paymentCashValueValidate() {
        if (mPaymentInCash.getText() != null && mPaymentInCash.getText().length() > 0) {
            if (getValidator().validate(mPaymentInCash.getText(), "Bill_Medical_Detail_Cash_Input_Format")) {
                int iPaymentCashNum = CommonUtil.parseAmountNumber(mPaymentInCash.getText());
                // Accepts -99,999,999 through 99,999,999 inclusive. For example, 100000000 or
                // -100000000 adds the range error.
                if (iPaymentCashNum < -99999999 || iPaymentCashNum > 99999999) {
                    addErrValidateMsg("BillMedicalDetail_DepositRangeError");
                }
            } else {
                // Text that fails the format check reports the same range message as an
                // out-of-range amount. Null or empty text is skipped, so the field is optional.
                addErrValidateMsg("BillMedicalDetail_DepositRangeError");
            }
        }
    }

    /**************************************************************
     * カード入金のバリデーションチェック
     *************************************************************/
    private void paymentCardValueValidate() {
        // Same rule as cash: optional, format-checked, then limited to ±99,999,999.
        if (mPaymentInCard.getText() != null && mPaymentInCard.getText().length() > 0) {
            if (getValidator().validate(mPaymentInCard.getText(), "Bill_Medical_Detail_Card_Input_Format")) {
                int iPaymentCashNum = CommonUtil.parseAmountNumber(mPaymentInCard.getText());
                if (iPaymentCashNum < -99999999 || iPaymentCashNum > 99999999) {
                    addErrValidateMsg("BillMedicalDetail_DepositRangeError");
                }
            } else {
                addErrValidateMsg("BillMedicalDetail_DepositRangeError");
            }
        }
    }

    /**************************************************************
     * 振込入金のバリデーションチェック
     *************************************************************/
    private void paymentTransferValueValidate() {
        // Same rule as cash: optional, format-checked, then limited to ±99,999,999.
        if (mPaymentInTransfer.getText() != null && mPaymentInTransfer.getText().length() > 0) {
            if (getValidator().validate(mPaymentInTransfer.getText(), "Bill_Medical_Detail_Transfer_Input_Format")) {
                int iPaymentCashNum = CommonUtil.parseAmountNumber(mPaymentInTransfer.getText());
                if (iPaymentCashNum < -99999999 || iPaymentCashNum > 99999999) {
                    addErrValidateMsg("BillMedicalDetail_DepositRangeError");
                }
            } else {
                addErrValidateMsg("BillMedicalDetail_DepositRangeError");
            }
        }
    }

    /**************************************************************
     * その他入金のバリデーションチェック
     *************************************************************/
    private void paymentOtherValueValidate() {
        // Same rule as cash: optional, format-checked, then limited to ±99,999,999.
        if (mPaymentInOther.getText() != null && mPaymentInOther.getText().length() > 0) {
            if (getValidator().validate(mPaymentInOther.getText(), "Bill_Medical_Detail_Other_Input_Format")) {
                int iPaymentCashNum = CommonUtil.parseAmountNumber(mPaymentInOther.getText());
                if (iPaymentCashNum < -99999999 || iPaymentCashNum > 99999999) {
                    addErrValidateMsg("BillMedicalDetail_DepositRangeError");
                }
            } else {
                addErrValidateMsg("BillMedicalDetail_DepositRangeError");
            }
        }
    }

    /**************************************************************
     * Check入力情報のチェックを行う
     *************************************************************/
    private ArrayList<String> validate(Boolean definiteFlag) {

        // エラーメッセージのクリア
        setErrorMsg(new ArrayList<String>());

        // 日付のバリデーションチェック
        validate(mPaymentInDay);

        // メモのバリデーションチェック
        if (mNote.getText().length() > 40) {
            addErrValidateMsg("BillMedicalDetail_MemoError");
        }

        // 確定時のチェック
        if (definiteFlag) {

            // The kind check uses mDepositNowValue, not the four payment text fields. A deposit of
            // exactly zero passes with any kind.
            BigDecimal depositNow = mDepositNowValue;
            // Assumes a kind is selected in the combo box. Ids are compared as strings, so the
            // numeric ids are converted with Integer.toString before comparing.
            String value = ((ComboBoxBean) mDepositKindSelect.getSelectionModel().getSelectedItem()).getId();

            // プラス判定
            if (depositNow.compareTo(new BigDecimal(0)) > 0) {
                // A positive deposit is accepted only with kind id 11990002 or 11990003. Any other
                // selected kind adds the plus-range error.
                if (!value.equals(Integer.toString(11990002))
                        && !value.equals(Integer.toString(11990003))) {
                    addErrValidateMsg("BillMedicalDetail_DepositKindPriceRangePlusError");
                }
            }
            // マイナス判定
            else if (depositNow.compareTo(new BigDecimal(0)) < 0) {
                // A negative deposit is accepted only with kind id 11990001 or 11990004.
                if (!value.equals(Integer.toString(11990001))
                        && !value.equals(Integer.toString(11990004))) {
                    addErrValidateMsg("BillMedicalDetail_DepositKindPriceRangeMinusError");
                }
            }
        }

        // The error list is reset at the start of each call. An empty result means the input
        // passed every check.
        return getErrorMsg();
    }

    /**************************************************************
     * エラーダイアログ表示
     * 戻った後処理
     *************************************************************/
    private void showErrorDialog(String messageId) {

        Stage dialogStage = new Stage();

        EventHandler<ActionEvent> action = null;
        // Closing the alert always leads back to the previous view, so an error shown here ends
        // this screen.
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // 呼び出したダイアログを閉じる
                dialogStage.close();
                // 戻る
                showPrevView();
            }
        };
        // ダイアログ表示
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action);
    }

    /**
     * 各種マスタデータを取得する
     *
     * @throws Exception
     */
    private void getMasterBean() throws Exception {

        // 税率マスタ情報の取得
        TaxMasterModel taxModel = new TaxMasterModel();
        // The tax rate is looked up by the medical date. If no entry is found, the method throws
        // KikiException instead of going on with a null mTaxBean.
        mTaxBean = taxModel.getTax(mMedicalBean.getMedicalDate());
        if (mTaxBean == null) {
            throw new KikiException(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"));
        }
    }

    /**
     * 保険情報を画面に表示する
     */
    private void setInsuranceInfo() {
        // 保険ステータス 1/3
        if (mMedicalBean.getInsuranceStatus() == 1
                || mMedicalBean.getInsuranceStatus() == 3) {
            setInsuranceInfoAnicom();
        // 保険ステータス 2
        } else if (mMedicalBean.getInsuranceStatus() == 2) {
            setInsuranceInfoIpet();
        // 上記以外
        } else {
            setInsuranceInfoNone();
        }
    }
}
