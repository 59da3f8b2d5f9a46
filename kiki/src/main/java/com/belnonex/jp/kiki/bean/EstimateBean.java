package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 *
 * <p>見積（EST_ESTIMATE）</p>
 *
 */
public class EstimateBean extends MetaBean {
    /** 動物ID */
    private String mAnimalId = "";
    /** 見積番号 */
    private String mEstimateNo = "";
    /** 見積日 */
    private Date mEstimateDate = null;
    /** 見積名 + 処置名 */
    private String mEstimateName = "";
    /** 飼い主割引率 */
    private BigDecimal mKeeperDiscount = BigDecimal.valueOf(0);
    /** 端数消し */
    private BigDecimal mReduction = BigDecimal.valueOf(0);
    /** 保険
            0：なし、1：あり（引受保険会社未選択）、2：あり（引受保険会社選択） */
    private int mInsuranceStatus = 0;
    /** 選択契約 */
    private String mContract = "";
    /** 負担割合 */
    private BigDecimal mRatio = BigDecimal.valueOf(0);
    /** 契約番号 */
    private String mPolicyNumber = "";
    /** 補償タイプ
            0：通院のみ、1：入院のみ、2：入院＋通院 */
    private int mCoverage = 0;
    /** 通院 */
    private int mVisit = 0;
    /** 手術 */
    private int mOperation = 0;
    /** 入院 */
    private int mStay = 0;
    /** 入院回数 */
    private int mStayCount = 0;
    /** 限度額（通院） */
    private BigDecimal mVisitLimitCredit = BigDecimal.valueOf(0);
    /** 限度額（入院） */
    private BigDecimal mStayLimitCredit = BigDecimal.valueOf(0);
    /** 限度額（手術） */
    private BigDecimal mOperationLimitCredit = BigDecimal.valueOf(0);
    /** 合計値引 */
    private BigDecimal mDiscountAmount = BigDecimal.valueOf(0);
    /** 小計 */
    private BigDecimal mSubtotal = BigDecimal.valueOf(0);
    /** 端数消し適用後の小計 */
    private BigDecimal mSubtotalRound = BigDecimal.valueOf(0);
    /** 消費税 */
    private BigDecimal mTax = BigDecimal.valueOf(0);
    /** 保険 */
    private BigDecimal mInsuranceAmount = BigDecimal.valueOf(0);
    /** 合計 */
    private BigDecimal mEstimateAmount = BigDecimal.valueOf(0);
    /** 端数消し適用後の合計 */
    private BigDecimal mEstimateAmountRound = BigDecimal.valueOf(0);
    /** 税込フラグ
            0：請求書ごとに消費税を計算する、1：明細ごとに消費税を計算する、2：表示時に税込にする */
    private int mTaxIncluded = 0;
    /** 見積備考 */
    private String mMessage = "";
    /** カルテから見積への場合は、このカルテの診療ドクターのユーザID、見積直接の場合は直近に選択された診療ドクター
            なければ空 */
    private String mCurrentDoctorId = "";
    /** 負担区分 */
    private String mIssuerId = "";
    /** 負担区分1
     *      */
    private String mRv1Id = "";
    /** 負担区分1の診療項目ID
     *   */
    private String mRv1MedicalItemId = "";
    /** 負担区分1の名称
            */
    private String mRv1 = "";
    /** 負担区分1の金額
            */
    private BigDecimal mRv1Price = BigDecimal.valueOf(0);
    /** 負担区分1の消費税額
            */
    private int mRv1Payment = 0;
    /** 負担区分1の有効
            */
    private int mRv1Enable = 0;
    /** 負担区分2ID
            */
    private String mRv2Id = "";
    /** 負担区分2の診療項目ID
     *   */
    private String mRv2MedicalItemId = "";
    /** 負担区分2の名称
            */
    private String mRv2 = "";
    /** 負担区分2の金額
            */
    private BigDecimal mRv2Price = BigDecimal.valueOf(0);
    /** 負担区分2の消費税額
            */
    private int mRv2Payment = 0;
    /** 負担区分2の有効
            */
    private int mRv2Enable = 0;
    /** 納品書フラグ */
    private int mInvoiceFlag = 0;

    /**
     * 動物IDを取得します。
     * @return 動物ID
     */
    public String getAnimalId() {
        return mAnimalId;
    }

    /**
     * 動物IDを設定します。
     * @param animalId 動物ID
     */
    public void setAnimalId(String animalId) {
        // Stores the argument unchecked, as every setter in this bean does. Passing null replaces
        // the empty-string or zero default, so a value read back after a setter has run may be
        // null.
        this.mAnimalId = animalId;
    }

    /**
     * 見積番号を取得します。
     * @return 見積番号
     */
    public String getEstimateNo() {
        return mEstimateNo;
    }

    /**
     * 見積番号を設定します。
     * @param estimateNo 見積番号
     */
    public void setEstimateNo(String estimateNo) {
        this.mEstimateNo = estimateNo;
    }

    /**
     * 見積日を取得します。
     * @return 見積日
     */
    public Date getEstimateDate() {
        // Returns the stored Date object itself, not a copy. Date is mutable, so a caller changing
        // it changes the estimate date held here. It is null until a date is set.
        return mEstimateDate;
    }

    /**
     * 見積日を設定します。
     * @param estimateDate 見積日
     */
    public void setEstimateDate(Date estimateDate) {
        // Keeps a reference to the caller's Date, so later changes made to that object also show
        // through this bean.
        this.mEstimateDate = estimateDate;
    }

    /**
     * 見積名 + 処置名を取得します。
     * @return 見積名 + 処置名
     */
    public String getEstimateName() {
        return mEstimateName;
    }

    /**
     * 見積名 + 処置名を設定します。
     * @param estimateName 見積名 + 処置名
     */
    public void setEstimateName(String estimateName) {
        this.mEstimateName = estimateName;
    }

    /**
     * 飼い主割引率を取得します。
     * @return 飼い主割引率
     */
    public BigDecimal getKeeperDiscount() {
        return mKeeperDiscount;
    }

    /**
     * 飼い主割引率を設定します。
     * @param keeperDiscount 飼い主割引率
     */
    public void setKeeperDiscount(BigDecimal keeperDiscount) {
        this.mKeeperDiscount = keeperDiscount;
    }

    /**
     * 端数消しを取得します。
     * @return 端数消し
     */
    public BigDecimal getReduction() {
        return mReduction;
    }

    /**
     * 端数消しを設定します。
     * @param reduction 端数消し
     */
    public void setReduction(BigDecimal reduction) {
        // Stored apart from the rounded amounts. Setting it does not recompute getSubtotalRound or
        // getEstimateAmountRound; those are set separately and can drift out of step if only this
        // one is updated.
        this.mReduction = reduction;
    }

    /**
     * 保険を取得します。
     * @return 保険
     */
    public int getInsuranceStatus() {
        return mInsuranceStatus;
    }

    /**
     * 保険を設定します。
     * @param insuranceStatus 保険
     */
    public void setInsuranceStatus(int insuranceStatus) {
        // Expected values are 0 for none, 1 for insured with no underwriter chosen, and 2 for
        // insured with one chosen. Any other int is accepted without a check.
        this.mInsuranceStatus = insuranceStatus;
    }

    /**
     * 選択契約を取得します。
     * @return 選択契約
     */
    public String getContract() {
        return mContract;
    }

    /**
     * 選択契約を設定します。
     * @param contract 選択契約
     */
    public void setContract(String contract) {
        this.mContract = contract;
    }

    /**
     * 負担割合を取得します。
     * @return 負担割合
     */
    public BigDecimal getRatio() {
        return mRatio;
    }

    /**
     * 負担割合を設定します。
     * @param ratio 負担割合
     */
    public void setRatio(BigDecimal ratio) {
        // Stored with whatever scale the caller gave. For BigDecimal, 0.3 and 0.30 are unequal
        // under equals but equal under compareTo, so compare ratios with compareTo.
        this.mRatio = ratio;
    }

    /**
     * 契約番号を取得します。
     * @return 契約番号
     */
    public String getPolicyNumber() {
        return mPolicyNumber;
    }

    /**
     * 契約番号を設定します。
     * @param policyNumber 契約番号
     */
    public void setPolicyNumber(String policyNumber) {
        this.mPolicyNumber = policyNumber;
    }

    /**
     * 補償タイプを取得します。
     * @return 補償タイプ、0：通院のみ、1：入院のみ、2：入院＋通院
     */
    public int getCoverage() {
        return mCoverage;
    }

    /**
     * 補償タイプを設定します。
     * @param coverage 補償タイプ
     */
    public void setCoverage(int coverage) {
        // Expected values are 0 for outpatient only, 1 for inpatient only, and 2 for both. Nothing
        // here rejects other values.
        this.mCoverage = coverage;
    }

    /**
     * 通院を取得します。
     * @return 通院
     */
    public int getVisit() {
        return mVisit;
    }

    /**
     * 通院を設定します。
     * @param visit 通院
     */
    public void setVisit(int visit) {
        this.mVisit = visit;
    }

    /**
     * 手術を取得します。
     * @return 手術
     */
    public int getOperation() {
        return mOperation;
    }

    /**
     * 手術を設定します。
     * @param operation 手術
     */
    public void setOperation(int operation) {
        this.mOperation = operation;
    }

    /**
     * 入院を取得します。
     * @return 入院
     */
    public int getStay() {
        return mStay;
    }

    /**
     * 入院を設定します。
     * @param stay 入院
     */
    public void setStay(int stay) {
        this.mStay = stay;
    }

    /**
     * 入院回数を取得します。
     * @return 入院回数
     */
    public int getStayCount() {
        return mStayCount;
    }

    /**
     * 入院回数を設定します。
     * @param stayCount 入院回数
     */
    public void setStayCount(int stayCount) {
        this.mStayCount = stayCount;
    }

    /**
     * 限度額（通院）を取得します。
     * @return 限度額（通院）
     */
    public BigDecimal getVisitLimitCredit() {
        return mVisitLimitCredit;
    }

    /**
     * 限度額（通院）を設定します。
     * @param visitLimitCredit 限度額（通院）
     */
    public void setVisitLimitCredit(BigDecimal visitLimitCredit) {
        // The three limit amounts are independent fields. None is checked against the others or
        // against the insurance amount.
        this.mVisitLimitCredit = visitLimitCredit;
    }

    /**
     * 限度額（入院）を取得します。
     * @return 限度額（入院）
     */
    public BigDecimal getStayLimitCredit() {
        return mStayLimitCredit;
    }

    /**
     * 限度額（入院）を設定します。
     * @param stayLimitCredit 限度額（入院）
     */
    public void setStayLimitCredit(BigDecimal stayLimitCredit) {
        this.mStayLimitCredit = stayLimitCredit;
    }

    /**
     * 限度額（手術）を取得します。
     * @return 限度額（手術）
     */
    public BigDecimal getOperationLimitCredit() {
        return mOperationLimitCredit;
    }

    /**
     * 限度額（手術）を設定します。
     * @param operationLimitCredit 限度額（手術）
     */
    public void setOperationLimitCredit(BigDecimal operationLimitCredit) {
        this.mOperationLimitCredit = operationLimitCredit;
    }

    /**
     * 合計値引を取得します。
     * @return 合計値引
     */
    public BigDecimal getDiscountAmount() {
        return mDiscountAmount;
    }

    /**
     * 合計値引を設定します。
     * @param discountAmount 合計値引
     */
    public void setDiscountAmount(BigDecimal discountAmount) {
        this.mDiscountAmount = discountAmount;
    }

    /**
     * 小計を取得します。
     * @return 小計
     */
    public BigDecimal getSubtotal() {
        // Defaults to BigDecimal zero with scale 0. Test amounts with signum or compareTo, since
        // equals also compares scale, so 0 and 0.00 differ.
        return mSubtotal;
    }

    /**
     * 小計を設定します。
     * @param subtotal 小計
     */
    public void setSubtotal(BigDecimal subtotal) {
        // Subtotal, tax, insurance amount and total are not derived from one another in this
        // class, so each must be set explicitly.
        this.mSubtotal = subtotal;
    }

    /**
     * 端数消し適用後の小計を取得します。
     * @return 端数消し適用後の小計
     */
    public BigDecimal getSubtotalRound() {
        return mSubtotalRound;
    }

    /**
     * 端数消し適用後の小計を設定します。
     * @param subtotalRound 端数消し適用後の小計
     */
    public void setSubtotalRound(BigDecimal subtotalRound) {
        // Independent of getSubtotal and getReduction; the caller supplies the already rounded
        // figure.
        this.mSubtotalRound = subtotalRound;
    }

    /**
     * 消費税を取得します。
     * @return 消費税
     */
    public BigDecimal getTax() {
        return mTax;
    }

    /**
     * 消費税を設定します。
     * @param tax 消費税
     */
    public void setTax(BigDecimal tax) {
        this.mTax = tax;
    }

    /**
     * 保険を取得します。
     * @return 保険
     */
    public BigDecimal getInsuranceAmount() {
        return mInsuranceAmount;
    }

    /**
     * 保険を設定します。
     * @param insuranceAmount 保険
     */
    public void setInsuranceAmount(BigDecimal insuranceAmount) {
        this.mInsuranceAmount = insuranceAmount;
    }

    /**
     * 合計を取得します。
     * @return 合計
     */
    public BigDecimal getEstimateAmount() {
        return mEstimateAmount;
    }

    /**
     * 合計を設定します。
     * @param estimateAmount 合計
     */
    public void setEstimateAmount(BigDecimal estimateAmount) {
        // Not computed from subtotal, tax and insurance here; whatever the caller passes is kept.
        this.mEstimateAmount = estimateAmount;
    }

    /**
     * 端数消し適用後の合計を取得します。
     * @return 端数消し適用後の合計
     */
    public BigDecimal getEstimateAmountRound() {
        return mEstimateAmountRound;
    }

    /**
     * 端数消し適用後の合計を設定します。
     * @param estimateAmountRound 端数消し適用後の合計
     */
    public void setEstimateAmountRound(BigDecimal estimateAmountRound) {
        this.mEstimateAmountRound = estimateAmountRound;
    }

    /**
     * 税込フラグを取得します。
     * @return 税込フラグ
     */
    public int getTaxIncluded() {
        return mTaxIncluded;
    }

    /**
     * 税込フラグを設定します。
     * @param taxIncluded 税込フラグ
     */
    public void setTaxIncluded(int taxIncluded) {
        // Expected values are 0 to compute tax per invoice, 1 to compute it per line, and 2 to
        // show amounts tax-included at display time. There is no range check.
        this.mTaxIncluded = taxIncluded;
    }

    /**
     * 見積備考を取得します。
     * @return 見積備考
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * 見積備考を設定します。
     * @param message 見積備考
     */
    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * カルテから見積への場合は、このカルテの診療ドクターのユーザID、見積直接の場合は直近に選択された診療ドクター
     * なければ空 を取得します。
     * @return カルテから見積への場合は、このカルテの診療ドクターのユーザID、見積直接の場合は直近に選択された診療ドクター
     */
    public String getCurrentDoctorId() {
        // An empty string means no doctor. Null is also possible if a caller passed it to the
        // setter.
        return mCurrentDoctorId;
    }

    /**
     * カルテから見積への場合は、このカルテの診療ドクターのユーザID、見積直接の場合は直近に選択された診療ドクター を設定します。
     * @param currentDoctorId カルテから見積への場合は、このカルテの診療ドクターのユーザID、見積直接の場合は直近に選択された診療ドクター
     */
    public void setCurrentDoctorId(String currentDoctorId) {
        this.mCurrentDoctorId = currentDoctorId;
    }

    /**
     * 負担区分を取得します。
     * @return 負担区分
     */
    public String getIssuerId() {
        return mIssuerId;
    }

    /**
     * 負担区分を設定します。
     * @param issuerId 負担区分
     */
    public void setIssuerId(String issuerId) {
        this.mIssuerId = issuerId;
    }

    /**
     * 負担区分1を取得します。
     * @return 負担区分1
     */
    public String getRv1Id() {
        return mRv1Id;
    }
    /**
     * 負担区分1を設定します。
     * @param rv1Id 負担区分1
     */
    public void setRv1Id(String rv1Id) {
        this.mRv1Id = rv1Id;
    }
    /**
     * 負担区分1の診療項目IDを取得します。
     * @return 負担区分1の診療項目ID
     */
    public String getRv1MedicalItemId() {
        return mRv1MedicalItemId;
}
    /**
     * 負担区分1の診療項目IDを設定します。
     * @param rv1MedicalItemId   負担区分1の診療項目ID
     */
    public void setRv1MedicalItemId(String rv1MedicalItemId) {
        this.mRv1MedicalItemId = rv1MedicalItemId;
    }
    /**
     * 負担区分1の名称を取得します。
     * @return 負担区分1の名称
     */
    public String getRv1() {
        return mRv1;
    }
    /**
     * 負担区分1の名称を設定します。
     * @param rv1 負担区分の名称
     */
    public void setRv1(String rv1) {
        this.mRv1 = rv1;
    }
    /**
     * 負担区分1の金額を取得します。
     * @return 負担区分の金額
     */
    public BigDecimal getRv1Price() {
        return mRv1Price;
    }
    /**
     * 負担区分1の金額を設定します。
     * @param rv1Price 負担区分の金額
     */
    public void setRv1Price(BigDecimal rv1Price) {
        this.mRv1Price = rv1Price;
    }
    /**
     * 負担区分1の消費税額を取得します。
     * @return 負担区分の消費税額
     */
    public int getRv1Payment() {
        // Held as an int, so this tax amount holds whole units only, unlike the BigDecimal price
        // beside it.
        return mRv1Payment;
    }
    /**
     * 負担区分1の消費税額を設定します。
     * @param rv1Payment 負担区分の消費税額
     */
    public void setRv1Payment(int rv1Payment) {
        this.mRv1Payment = rv1Payment;
    }
    /**
     * 負担区分1の有効を取得します。
     * @return 負担区分の有効
     */
    public int getRv1Enable() {
        // A plain int flag; no value range is enforced here.
        return mRv1Enable;
    }
    /**
     * 負担区分1の有効を設定します。
     * @param rv1Enable 負担区分の有効
     */
    public void setRv1Enable(int rv1Enable) {
        this.mRv1Enable = rv1Enable;
    }
    /**
     * 負担区分2を取得します。
     * @return 負担区分
     */
    public String getRv2Id() {
        return mRv2Id;
    }
    /**
     * 負担区分2を設定します。
     * @param rv2Id 負担区分
     */
    public void setRv2Id(String rv2Id) {
        this.mRv2Id = rv2Id;
    }
    /**
     * 負担区分2の診療項目IDを取得します。
     * @return 負担区分2の診療項目ID
     */
    public String getRv2MedicalItemId() {
        return mRv2MedicalItemId;
    }
    /**
     * 負担区分2の診療項目IDを設定します。
     * @param rv2MedicalItemId  負担区分2の診療項目ID
     */
    public void setRv2MedicalItemId(String rv2MedicalItemId) {
        this.mRv2MedicalItemId = rv2MedicalItemId;
    }
    /**
     * 負担区分2の名称を取得します。
     * @return 負担区分
     */
    public String getRv2() {
        return mRv2;
    }
    /**
     * 負担区分2の名称を設定します。
     * @param rv2 負担区分
     */
    public void setRv2(String rv2) {
        this.mRv2 = rv2;
    }
    /**
     * 負担区分2の金額を取得します。
     * @return 負担区分
     */
    public BigDecimal getRv2Price() {
        return mRv2Price;
    }
    /**
     * 負担区分2の金額を設定します。
     * @param rv2Price 負担区分
     */
    public void setRv2Price(BigDecimal rv2Price) {
        this.mRv2Price = rv2Price;
    }
    /**
     * 負担区分2の消費税額を取得します。
     * @return 負担区分
     */
    public int getRv2Payment() {
        // Uses the same int representation as getRv1Payment, so it also holds whole units only.
        return mRv2Payment;
    }
    /**
     * 負担区分2の消費税額を設定します。
     * @param rv2Payment 負担区分
     */
    public void setRv2Payment(int rv2Payment) {
        this.mRv2Payment = rv2Payment;
    }
    /**
     * 負担区分2の有効を取得します。
     * @return 負担区分
     */
    public int getRv2Enable() {
        return mRv2Enable;
    }
    /**
     * 負担区分２の有効を設定します。
     * @param rv2Enable 負担区分
     */
    public void setRv2Enable(int rv2Enable) {
        this.mRv2Enable = rv2Enable;
    }

    /**
     * 納品書フラグを取得します。
     * @return 納品書フラグ
     */
    public int getInvoiceFlag() {
        // A plain int flag with default 0; no other value is checked or implied by this bean.
        return mInvoiceFlag;
    }

    /**
     * 納品書フラグを設定します。
     * @param invoiceFlag 納品書フラグ
     */
    public void setInvoiceFlag(int invoiceFlag) {
        this.mInvoiceFlag = invoiceFlag;
    }
}
