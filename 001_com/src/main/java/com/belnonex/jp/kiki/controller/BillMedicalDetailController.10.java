package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import org.json.simple.JSONObject;

/**
 * 請求明細画面(獣医療)コントローラ
 */
public class BillMedicalDetailController extends KikiBaseController implements Initializable {
    /** 画面ID*/
    private int mDispId = 0;

    /** 日付フォーマット */
    private SimpleDateFormat mDateFormat;
    /** 数値フォーマット */
    private DecimalFormat mDecimalFormat;
    /** 飼い主Bean */
    private KeeperBean mKeeperBean;
    /** 動物Bean */
    private AnimalBean mAnimalBean;
    /** 獣医療Bean */
    private MedicalBean mMedicalBean;

    /** 入金額 */
    private BigDecimal mPaymentInPriceValue = new BigDecimal(0);
    /** 今回預り額 */
    private BigDecimal mDepositNowValue = new BigDecimal(0);
    /** 動物単位預り残額 */
    private BigDecimal mDepositAnimalUnitValue = new BigDecimal(0);
    /** 預り合計額 */
    private BigDecimal mDepositTotalValue = new BigDecimal(0);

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
    private ComboBox<ComboBoxBean> mOtherPaymentType;
    @FXML
    private TextField mPaymentInOther;
    @FXML
    private RadioButton mPrintReceiptPayYes;
    @FXML
    private ComboBox<PublisherComboBoxBean> mPublisher;


    /**
     * 入金欄の入力内容をBeanに設定
     * @throws ParseException 入金日の形式が不正な場合
     */
    private void setBeanForInputDataMedical() throws ParseException {

        mMedicalBean.setDepositOffset(getDepositOffset());
        mMedicalBean.setDepositDate(getDepositDate());
        mMedicalBean.setDepositCash(this.getDeposit(mPaymentInCash));
        mMedicalBean.setDepositCard(this.getDeposit(mPaymentInCard));
        mMedicalBean.setDepositTransfer(this.getDeposit(mPaymentInTransfer));
        mMedicalBean.setDepositOther(this.getDeposit(mPaymentInOther));
        // Needs a selected item whose ID parses as an integer; otherwise getId fails or
        // Integer.parseInt throws NumberFormatException. When no real item is chosen the stored
        // name is empty.
        if (CommonUtil.isItemIdNotSelected(Integer.parseInt(mOtherPaymentType.getSelectionModel().getSelectedItem().getId()))) {
            mMedicalBean.setPaymentMethodNameOther("");
        } else {
            mMedicalBean.setPaymentMethodNameOther(mOtherPaymentType.getSelectionModel().getSelectedItem().getLabel());
        }

        // 預け入れ額
        if (!"".equals(mDepositNow.getText())) {
            // The label holds formatted text, so it goes through parseAmountNumber before
            // BigDecimal. An empty label leaves the bean's previous value unchanged rather than
            // setting zero.
            mMedicalBean.setDepositNow(new BigDecimal(CommonUtil.parseAmountNumber(mDepositNow.getText())));
        }
        // 預り種別
        mMedicalBean.setDepositKind(getDepositKind());
        // 預り残額
        if (!"".equals(mDepositAnimalUnit.getText())) {
            // Same as the deposit amount: an empty label keeps the bean's existing balance.
            mMedicalBean.setDepositAnimalUnit(new BigDecimal(CommonUtil.parseAmountNumber(mDepositAnimalUnit.getText())));
        }
        // 預り返納方法
        mMedicalBean.setDepositReturnWay(getDepositReturnWay());

        // 備考
        mMedicalBean.setMemo(mNote.getText());

        // 発行者ID
        mMedicalBean.setIssuerId(getIssuerId());
    }

    /**
     * 発行者IDを取得
     * @return 発行者ID
     */
    private String getIssuerId() {
        // Needs a publisher to be chosen, because getValue returns null when the combo box has no
        // value.
        return mPublisher.getValue().getStaffBean().getId();
    }

    private int getDepositReturnWay() {
        return mDepositReturnType.getSelectionModel().getSelectedItem().getItemId();
    }

    /**
     * 預り種別コードを取得
     * @return 預り種別コード
     */
    private int getDepositKind() {
        return mDepositKindSelect.getSelectionModel().getSelectedItem().getItemId();
    }

    /**
     * An empty field counts as zero. Any other text goes through parseAmountNumber, and the result
     * must be a valid BigDecimal string or construction throws.
     */
    private BigDecimal getDeposit(TextField field) {
        if (field.getText().isEmpty()) {
            return new BigDecimal(0);
        }
        return new BigDecimal(CommonUtil.parseAmountNumber(field.getText()));
    }

    /**
     * An empty date is stored as null rather than treated as an error. Text in the wrong format
     * throws ParseException out of setBeanForInputDataMedical.
     */
    private Date getDepositDate() throws ParseException {
        if (mPaymentInDay.getText().isEmpty()) {
            return null;
        }

        return mDateFormat.parse(mPaymentInDay.getText());
    }

    private int getDepositOffset() {
        // The checkbox is stored as flag 1 when checked and 0 when not.
        return mSummaryDepositOffset.selectedProperty().getValue() ? 1 : 0;
    }

    /**
     * 預かり種別コンボボックスをDBから設定
     * @throws Exception DBアクセスに失敗した場合
     */
    private void setDepositKindComboBox() throws Exception {
        // The combo box must be filled with depositClass items before the bean's stored code can
        // be selected, so this order matters.
        MasterModel.initComboBox(mDepositKindSelect, "depositClass");
        MasterModel.setComboBox(mDepositKindSelect, "depositClass", mMedicalBean.getDepositKind(), mMedicalBean.getTargetContractNo());
    }

    /**
     * 預かり返納方法コンボボックスをDBから設定
     * @throws Exception DBアクセスに失敗した場合
     */
    private void setDepositReturnWayComboBox() throws Exception {
        // Same order as the deposit kind: fill with returnMethod items, then select the stored
        // code.
        MasterModel.initComboBox(mDepositReturnType, "returnMethod");
        MasterModel.setComboBox(mDepositReturnType, "returnMethod", mMedicalBean.getDepositReturnWay(), mMedicalBean.getTargetContractNo());
    }

    /**
     * プレビュー画面に送るBeanに各項目値を設定
     * @param print 印刷インスタンス
     * @param printSettingBean 印刷設定Bean
     * @return 画面Bean
     * @throws Exception 例外発生時
     */
    private BillMedicalDetailReportBean setReportBean(CommonPrint print, PrintSettingBean printSettingBean) throws Exception {
        BillMedicalDetailReportBean bean = new BillMedicalDetailReportBean();
        this.setBaseReportBean(print, printSettingBean, bean);
        // 動物情報を設定
        bean.setAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(), MasterMap.createForAnimal()));
        // 飼い主情報
        bean.setKeeperBean(PrintUtil.createReportKeeperBean(mKeeperBean.getId(), MasterMap.createForKeeper()));

        // 病院情報の設定
        bean.setHospitalBean(PrintUtil.createReportHospitalBean());

        // Invoice targets always use item aggregation whatever the print setting says. Otherwise a
        // nonzero medical item setting selects division aggregation. Every branch assigns a result
        // before the detail list is read.
        SubTotalResult subTotalResult = null;
        // インボイス対象の場合
        if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
            // 項目明細のリストを設定
            subTotalResult = itemAggregate();
        } else {
            // 医療項目明細選択設定を取得する
            if (printSettingBean.getMedicalMedicalItem() != 0) {
                // 診療区分
                subTotalResult = subjectAggregate();
            } else {
                // 項目
                subTotalResult = itemAggregate();
            }
        }
        // The detail list comes from whichever aggregation ran above.
        bean.setMedicalDetailList(subTotalResult.mSubReportList);

        // 一般
        bean.setMedicalClassCommon(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                + mDecimalFormat.format(subTotalResult.mMedicalServiceDivisionGeneralTotal));
        // 狂犬病
        bean.setMedicalClassRabies(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                + mDecimalFormat.format(subTotalResult.mMedicalServiceDivisionRabiesTotal));
        // 物品
        bean.setMedicalClassCommodity(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                + mDecimalFormat.format(subTotalResult.mMedicalServiceDivisionCommodityTotal));

        //病院情報設定メソッドを呼び出し
        this.setReportBeanHospitalInfo(bean, printSettingBean);

        // 小計
        bean.setSummarySubTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(subTotalResult.mSummarySubTotal));
        // 割引額
        BigDecimal calcSummaryReflectTotalDiscount = subTotalResult.mSummarySubTotal.subtract(subTotalResult.mSummaryReflectTotalDiscount);
        // The discount is the subtotal minus the discount-reflected subtotal, for example 10000 -
        // 9200 = 800. A zero difference prints blank. compareTo treats 0 and 0.00 as equal, which
        // equals would not.
        if (BigDecimal.valueOf(0).compareTo(calcSummaryReflectTotalDiscount) == 0) {
            // 0だった場合は、非表示のため「""」を設定
            bean.setDiscountAmountTotal("");
        } else {
            // 0以外の場合は、計算結果を設定
            bean.setDiscountAmountTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(calcSummaryReflectTotalDiscount));
        }
        // 値引額
        if (BigDecimal.valueOf(0).compareTo(mMedicalBean.getReduction()) == 0) {
            // 0だった場合は、非表示のため「""」を設定
            bean.setReduction("");
        } else {
            // 0以外の場合は、計算結果を設定
            bean.setReduction(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getReduction()));
        }
        // 消費税表示
        bean.setTaxIncluded(String.valueOf(mMedicalBean.getTaxIncluded()));
        // 消費税
        bean.setSummaryTax(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getTax()));
        // 合計(税込)
        bean.setSummaryTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getSubtotal().add(mMedicalBean.getTax())));
        // 保険負担額
        bean.setSummaryObligationFees(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getInsuranceAmount()));
        // 窓口精算
        bean.setSummaryBill(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getCharge().add(mMedicalBean.getChargeRound())));
        // 端数調整
        if (BigDecimal.valueOf(0).compareTo(mMedicalBean.getChargeRound()) == 0) {
            // 0だった場合は、非表示のため「""」を設定
            bean.setSummaryRound("");
        } else {
            // 0以外の場合は、計算結果を設定
            bean.setSummaryRound(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getChargeRound()));
        }
        // 預かり
        String deposit = "";
        // At most one of the deposit and unpaid fields is filled, and a zero balance leaves both
        // unset. A negative balance is printed with its sign flipped, so -1500 appears as 1500 in
        // the unpaid field.
        if (mDepositAnimalUnitValue.compareTo(BigDecimal.valueOf(0)) > 0) {
            // 動物単位預り残額が0より大きい場合、預かり欄に動物単位預り残額を表示する
            deposit = KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mDepositAnimalUnitValue);
            bean.setDeposit(deposit);
        } else if (mDepositAnimalUnitValue.compareTo(BigDecimal.valueOf(0)) < 0) {
            // 動物単位預り残額が0より小さい場合、符号を反転した動物単位預り残額を未収欄に表示する
            deposit = KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mDepositAnimalUnitValue.multiply(BigDecimal.valueOf(-1L)));
            bean.setNotDeposit(deposit);
        }

        // 請求合計
        bean.setSummaryBillTotal(KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mMedicalBean.getCharge()));

        // 画面IDが137の場合は支払い内訳の印刷設定、それ以外は「する」ラジオボタンの選択状態で判定
        if (mDispId == 137
                ? printSettingBean.getMedicalReceiptPay() == 0
                : mPrintReceiptPayYes.isSelected()) {

            // 御預り金額
            bean.setSummaryAmountTotal(
                    KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                            + mDecimalFormat.format(mPaymentInPriceValue));
            bean.setSummaryCardTotal(
                    KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                            + mDecimalFormat.format(mMedicalBean.getDepositCard()));
            bean.setSummaryTransferTotal(
                    KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                            + mDecimalFormat.format(mMedicalBean.getDepositTransfer()));
            bean.setSummaryOtherTotal(
                    KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                            + mDecimalFormat.format(mMedicalBean.getDepositOther()));
            bean.setSummaryOtherTotalName(mMedicalBean.getPaymentMethodNameOther());
        }

        // 預り合計(今回預り＋動物単位預り残額)
        String depositTotal = "";
        // Recomputed on every call as the animal-unit balance plus this time's deposit. For
        // example, -3000 plus 5000 gives 2000, which goes to the deposit total, while -5000 plus
        // 2000 gives -3000, which is printed as 3000 in the unpaid total. An exact zero sets
        // neither field.
        mDepositTotalValue = mDepositAnimalUnitValue.add(mDepositNowValue);
        if (mDepositTotalValue.compareTo(BigDecimal.valueOf(0)) > 0) {
            depositTotal = KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mDepositTotalValue);
            bean.setDepositTotal(depositTotal);
        } else if (mDepositTotalValue.compareTo(BigDecimal.valueOf(0)) < 0) {
            depositTotal = KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(mDepositTotalValue.multiply(BigDecimal.valueOf(-1L)));
            bean.setNotDepositTotal(depositTotal);
        }

        // インボイス対象の場合
        if (InvoiceUtil.isInvoiceForMedical(mMedicalBean)) {
            // 登録番号（適格請求書発行事業者登録番号）
            bean.setInvoiceRegistrationNo(mMedicalBean.getInvoiceRegistrationNo());
            // 割引対象金額
            bean.setReductionTaxableAmount(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                    + mDecimalFormat.format(subTotalResult.mReductionTaxableAmount));

            // 消費税対象高（値引）
            if (BigDecimal.valueOf(0).compareTo(subTotalResult.mTaxableReduction) == 0) {
                // 0だった場合は、非表示のため「""」を設定
                bean.setTaxableReduction("");
            } else {
                // 0以外の場合は、計算結果を設定
                bean.setTaxableReduction(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                        + mDecimalFormat.format(subTotalResult.mTaxableReduction));
            }

            // 割引対象外
            if (BigDecimal.valueOf(0).compareTo(subTotalResult.mReductionNotTaxableAmount) == 0) {
                // 0だった場合は、非表示のため「""」を設定
                bean.setReductionNotTaxableAmount("");
            } else {
                // 0以外の場合は、計算結果を設定
                bean.setReductionNotTaxableAmount(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                        + mDecimalFormat.format(subTotalResult.mReductionNotTaxableAmount));
            }

            // 消費税非対象高（値引）
            if (BigDecimal.valueOf(0).compareTo(subTotalResult.mNotTaxableReduction) == 0) {
                // 0だった場合は、非表示のため「""」を設定
                bean.setNotTaxableReduction("");
            } else {
                // 0以外の場合は、計算結果を設定
                bean.setNotTaxableReduction(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                        + mDecimalFormat.format(subTotalResult.mNotTaxableReduction));
            }

            // 預かり返納
            if (BigDecimal.valueOf(0).compareTo(subTotalResult.mRvDeposit) == 0) {
                // 0だった場合は、非表示のため「""」を設定
                bean.setRvDeposit("");
            } else {
                // 0以外の場合は、計算結果を設定
                bean.setRvDeposit(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                        + mDecimalFormat.format(subTotalResult.mRvDeposit));
            }

            // 合計項目
            bean.setSummaryTotalForInvoice(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                    + mDecimalFormat.format(subTotalResult.mSummaryTotalForInvoice));
            // 窓口精算項目
            bean.setBillAmountForInvoice(KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                    + mDecimalFormat.format(subTotalResult.mBillAmountForInvoice));

            // 画面IDが137の場合は支払い内訳の印刷設定、それ以外は「する」ラジオボタンの選択状態で判定
            if (mDispId == 137
                    ? printSettingBean.getMedicalReceiptPay() == 0
                    : mPrintReceiptPayYes.isSelected()) {
                // All three breakdown slots are cleared first because entries go into the first
                // slot whose amount is empty. Card, transfer and other are offered in that order,
                // and zero amounts are skipped.
                bean.setSummaryBreakdownTitle1("");
                bean.setSummaryBreakdownAmount1("");
                bean.setSummaryBreakdownTitle2("");
                bean.setSummaryBreakdownAmount2("");
                bean.setSummaryBreakdownTitle3("");
                bean.setSummaryBreakdownAmount3("");

                // カード項目
                if (BigDecimal.valueOf(0).compareTo(mMedicalBean.getDepositCard()) != 0) {
                    bean.setSummaryBreakdown(
                            KikiApplication.Message.getMessage("BillMedicalDetail_Print_Label_DepositCard"),
                            KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                                    + mDecimalFormat.format(mMedicalBean.getDepositCard()));

                }
                // 振込項目
                if (BigDecimal.valueOf(0).compareTo(mMedicalBean.getDepositTransfer()) != 0) {
                    bean.setSummaryBreakdown(
                            KikiApplication.Message.getMessage("BillMedicalDetail_Print_Label_DepositTransfer"),
                            KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                                    + mDecimalFormat.format(mMedicalBean.getDepositTransfer()));
                }

                // その他項目
                if (!CommonUtil.isItemIdNotSelected(Integer.parseInt(mOtherPaymentType.getSelectionModel().getSelectedItem().getId())) &&
                        (BigDecimal.valueOf(0).compareTo(mMedicalBean.getDepositOther()) != 0)) {
                    // The title is the "other" label followed by the payment method name stored in
                    // the bean, not the current combo box text.
                    StringBuffer summaryOtherTotalTitle = new StringBuffer(
                            KikiApplication.Message.getMessage("BillMedicalDetail_Print_Label_DepositOther"));
                    summaryOtherTotalTitle.append(mMedicalBean.getPaymentMethodNameOther());
                    bean.setSummaryBreakdown(
                            summaryOtherTotalTitle.toString(),
                            KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                                    + mDecimalFormat.format(mMedicalBean.getDepositOther()));
                }
            }

            // 保険案内印字フラグ
            bean.setInsuranceGuideFlag(subTotalResult.mInsuranceGuideFlag);
            // 消費税対象外項目案内印字フラグ
            bean.setTaxableGuideFlag(subTotalResult.mTaxableGuideFlag);
            // 預り返納案内印字フラグ
            bean.setRvPaymentGuideFlag(subTotalResult.mRvPaymentGuideFlag);
        }

        return bean;
    }

    /**
     * 印刷用Beanに、支払内訳情報を設定する。
     *
     * @param bean
     *            印刷用Bean。
     * @param itemTitle
     *            支払内訳項目名。
     * @param amount
     *            項目金額。
     */
    private void setSummaryBreakdownToBean(BillMedicalDetailReportBean bean, String itemTitle, String amount) {
        // Fills the first slot whose amount is empty, so the slots must be cleared before the
        // first call. Once slots 1 and 2 are filled, every further call overwrites slot 3.
        if (CommonUtil.strIsEmpty(bean.getSummaryBreakdownAmount1())) {
            bean.setSummaryBreakdownTitle1(itemTitle);
            bean.setSummaryBreakdownAmount1(amount);
        } else if (CommonUtil.strIsEmpty(bean.getSummaryBreakdownAmount2())) {
            bean.setSummaryBreakdownTitle2(itemTitle);
            bean.setSummaryBreakdownAmount2(amount);
        } else {
            bean.setSummaryBreakdownTitle3(itemTitle);
            bean.setSummaryBreakdownAmount3(amount);
        }
    }

    /**
     * 印刷用Beanに病院情報を設定する。
     *
     * @param bean
     *            印刷用Bean。
     * @param printSettingBean
     *            印刷設定Bean。
     * @throws Exception
     *             例外発生時
     */
    private void setReportBeanHospitalInfo(BillMedicalDetailReportBean bean, PrintSettingBean printSettingBean)
            throws Exception {

        //病院情報を取得
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = hospitalModel.getHospitalData();

        //ロゴ画像を取得
        byte[] logoImage = hospitalBean.getLogoFile();
        // The logo is optional, and null or zero-length bytes leave the image unset. ImageIO.read
        // returns null for data it cannot decode.
        if (logoImage != null && logoImage.length > 0) {
            // ロゴ画像
            bean.setLogoImage(ImageIO.read(new ByteArrayInputStream(logoImage)));
        }

        // 病院名称
        bean.setHospitalName(hospitalBean.getName());

        // 主治獣医師
        StaffBean staffBean = null;
        // 印刷設定の担当獣医師名が2以外の場合は動物担当、2の場合は診療担当獣医師
        if (2 != printSettingBean.getMedicalVeterinarianName()) {
            // 動物担当
            staffBean = CommonUtil.getIssuerDefault(mAnimalBean.getId(), 0, true);
        } else {
            // When the doctor ID matches no staff, an empty StaffBean is used so the doctor name
            // can still be read below without a null check.
            staffBean = StaffModel.getStaffInfo(mMedicalBean.getCurrentDoctorId(), true);
            if (staffBean == null) {
                staffBean = new StaffBean();
            }
        }
        bean.setPrimaryDoctorName(staffBean.getName());
        // The publisher name is left unset when the issuer ID matches no staff.
        StaffBean publisher = StaffModel.getStaffInfo(mMedicalBean.getIssuerId(), true);
        if (publisher != null) {
            bean.setPublisher(publisher.getName());
        }

        // 病院郵便番号
        bean.setHospitalPostalCode(
                CommonUtil.implode("-",
                        hospitalBean.getPostalRegionCode(),
                        hospitalBean.getPostalTownCode()));
        // 病院住所１
        bean.setHospitalAddressFirst(hospitalBean.getAddress());
        // 病院住所２
        bean.setHospitalAddressSecond(hospitalBean.getAddressDetail());
        // 請求書名称
        bean.setHospitalBillName(hospitalBean.getBillName());
        // 病院電話番号
        bean.setHospitalPhoneNumber(hospitalBean.getPhoneNo());

        // 備考
        bean.setNote(mMedicalBean.getMemo());
    }

    /**
     * 受付情報(PCS)を取得してDBに反映する
     * @param id PCSを取得したい動物ID
     * @return 取得したPCSの__metadata、オフライン時は空文字
     * @throws Exception 取得または更新に失敗した場合
     */
    private static String getReceptInfo(String id) throws Exception {

        // 【条件】オフライン時は処理を行わない
        if (KikiApplication.isOfflineMode()) {
            // In offline mode nothing is fetched, updated or committed.
            return "";
        }

        // 受付情報(PCS)を取得
        ReceptInfoModel receptInfoModel = new ReceptInfoModel();
        JSONObject jsonKarte = receptInfoModel.getPcs(id);
        // DBに更新結果をコミットする
        receptInfoModel.update(jsonKarte);
        // The commit happens right after the update, so a later rollback on this connection cannot
        // undo the receipt information.
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        // The value is cast to String; a missing key gives null, and a non-string value throws
        // ClassCastException.
        return (String) jsonKarte.get("__metadata");
    }

    /**
     * DB処理をロールバックする
     * @param e Exception
     */
    private void rollback(Exception e) {
        // A failed rollback is logged and not rethrown, so the caller carries on without knowing
        // the rollback failed.
        try {
            CommonDBAccessor.connectionRollback(
                    KikiApplication.getConnection());
        } catch (SQLException se) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
        }
    }
    /**
     * ダイアログの表示
     */
    private void showConfirmDialog() {
        final Stage dialogStage = new Stage();
        // ダイアログで「OK」クリック時処理
        EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The dialog is closed before the preview is opened.
                dialogStage.close();
                showPrevView();
            }
        };
        // レセプト番号を取得
        String receiptNo = mMedicalBean.getReceiptNo();
        // 確認メッセージダイアログを表示
        this.confirmDialog("mainStage", dialogStage
                , String.format(KikiApplication.Message.getMessage("MedicalDetailRegist_Complete"), receiptNo), action, true);
    }
    /**
     * プルダウン生成用のBean
     */
    private static class PublisherComboBoxBean {
        /** 担当者情報Bean */
        private final StaffBean mStaffBean;
        /**
         * 引数付コンストラクタ
         * @param bean 担当者情報Bean
         */
        PublisherComboBoxBean(StaffBean bean) {
            mStaffBean = bean;
        }
        /**
         * 担当者情報Beanのゲッター
         * @return 担当者情報Bean
         */
        StaffBean getStaffBean() {
            return mStaffBean;
        }
        /**
         * コンボボックスのラベルには担当者名を表示するようにオーバーライドしたtoStringメソッド
         * @return 担当者名
         */
        @Override
        public String toString() {
            // The combo box shows this text as each entry's label, so it must return the staff
            // name.
            return mStaffBean.getName();
        }
    }
}
