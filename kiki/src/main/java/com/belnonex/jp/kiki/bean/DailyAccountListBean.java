/*
 * Holds one row of the daily accounting list: identifying strings, dates, int kind codes and a set
 * of BigDecimal money amounts, each behind a plain getter and setter with no validation or
 * derivation. Every getter returns exactly what its setter last stored, and total-like fields such
 * as the sum, tax and combined request amount are never recomputed from other fields here. The add
 * method builds a totals row when it is called once per detail row with the same accumulator bean,
 * adding each non-null amount of the row into the accumulator. Identifiers, names, dates and int
 * codes are left untouched by add. Amount fields start as null, so an untouched total can be told
 * apart from a zero one.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 日次会計一覧のＢｅａｎ自クラス。
 * ・画面項目と同様の項目数分のプロパティを定義
 *
 */
public class DailyAccountListBean {

    /** 種別 */
    private int mKind = 0;
    /** 飼い主ID */
    private String mKeeperId = "";
    /** 動物ID */
    private String mAnimalId = "";
    /** 会計ID */
    private String mId = "";
    /** 診療日(発生日) */
    private Date mAccrualDate = null;
    /** 診療時間 */
    private String mTreatmentTime = "";
    /** 診療時間区分 */
    private int mTreatmentTimeKind = 0;
    /** 医療機関種別 */
    private int mReceiptType = 0;
    /** 医療機関種別名 */
    private String mReceiptTypeName = "";
    /** 会計伝票No. */
    private String mReceiptNo = "";
    /** カルテNo. */
    private String mKarteNo = "";
    /** 入金日 */
    private Date mPaymentDay = null;
    /** 飼い主名 */
    private String mKeeperName = "";
    /** ペット名 */
    private String mAnimalName = "";
    /** 診療内容名 */
    private String mDiagnosisName = "";
    /** 一般診療 */
    private BigDecimal mGeneralTreatment = null;
    /** d.不入戻 */
    private BigDecimal mNotDepositReversal = null;
    /** 物品代（保険調剤含む） */
    private BigDecimal mGoods = null;
    /** アニコム保険 */
    private BigDecimal mAnicomInsurance = null;
    /** 入金 */
    private BigDecimal mDeposit = null;
    /** 狂犬病（補助） */
    private BigDecimal mRabies = null;
    /** i-pet保険 */
    private BigDecimal mIpet = null;
    /** 入金戻 */
    private BigDecimal mDepositReversal = null;
    /** 計 */
    private BigDecimal mPaymentTotal = null;
    /** 消費税 */
    private BigDecimal mTax = null;
    /** 不入 */
    private BigDecimal mNotDeposit = null;
    /** 【入金】請求額(税込) */
    private BigDecimal mPaymentInPrice = null;
    /** 過不足 */
    private BigDecimal mOverAndShort = null;
    /** 切り捨て */
    private BigDecimal mRoundingDown = null;
    /** 現金 */
    private BigDecimal mCash = null;
    /** カード */
    private BigDecimal mCard = null;
    /** 振込 */
    private BigDecimal mTransfer = null;
    /** その他(入金) */
    private BigDecimal mOtherPayment = null;
    /** その他(入金) 名称 */
    private String mPaymentMethodNameOther = null;
    /** その他(支払) */
    private BigDecimal mOtherDiscount = null;
    /** 狂犬病（請求） */
    private BigDecimal mRvPaymentFirst = null;
    /** アニコム保険（請求） */
    private BigDecimal mRvPaymentSecond = null;
    /** 【入金】狂犬病/アニコム保険 */
    private BigDecimal mRvPaymentTotal = null;
    /** 当月医師ＩＤ */
    private String mCurrentDoctorId= "";
    /** 対象契約番号 */
    private String mTargetContractNo = "";

    /** Kind */
    public int getKind(){
        // Kind starts at 0 and accepts any int; the class defines no set of allowed values and
        // does no range check.
        return mKind;
    }

    public void setKind(int kind){
        mKind = kind;
    }

    /** KeeperId */
    public String getKeeperId(){
        // The string identifier fields start as empty strings, so a bean that was never filled
        // returns "" here rather than null; a null passed to the setter is stored as is.
        return mKeeperId;
    }

    public void setKeeperId(String keeperId){
        mKeeperId = keeperId;
    }

    /** AnimalId */
    public String getAnimalId(){
        return mAnimalId;
    }

    public void setAnimalId(String animalId){
        mAnimalId = animalId;
    }

    /** Id */
    public String getId(){
        return mId;
    }

    public void setId(String id){
        mId = id;
    }

    /** AccrualDate */
    public Date getAccrualDate(){
        // Returns the stored Date object itself, or null until setAccrualDate is called; no copy
        // is made, so changing the returned Date changes this bean.
        return mAccrualDate;
    }

    public void setAccrualDate(Date accrualDate){
        // Keeps a reference to the caller's Date, so later changes the caller makes to that object
        // show up through getAccrualDate.
        mAccrualDate = accrualDate;
    }

    /** TreatmentTime */
    public String getTreatmentTime(){
        // Treatment time is kept as free text, separate from the int treatment time kind; setting
        // one never updates the other.
        return mTreatmentTime;
    }

    public void setTreatmentTime(String treatmentTime){
        mTreatmentTime = treatmentTime;
    }

    /** TreatmentTimeKind */
    public int getTreatmentTimeKind(){
        return mTreatmentTimeKind;
    }

    public void setTreatmentTimeKind(int treatmentTimeKind){
        mTreatmentTimeKind = treatmentTimeKind;
    }

    /** 会計伝票No */
    public String getReceiptNo(){
        return mReceiptNo;
    }

    public void setReceiptNo(String receiptNo){
        mReceiptNo = receiptNo;
    }

    /** カルテNo */
    public String getKarteNo(){
        return mKarteNo;
    }

    public void setKarteNo(String karteNo){
        mKarteNo = karteNo;
    }

    /** 入金日 */
    public Date getPaymentDay(){
        // The payment day is independent of the accrual date and is also null until set, so a row
        // can carry one date without the other.
        return mPaymentDay;
    }

    public void setPaymentDay(Date paymentDay){
        mPaymentDay = paymentDay;
    }

    /** 飼い主名 */
    public String getKeeperName(){
        return mKeeperName;
    }

    public void setKeeperName(String keeperName){
        mKeeperName = keeperName;
    }

    /** ペット名 */
    public String getAnimalName(){
        return mAnimalName;
    }

    public void setAnimalName(String animalName){
        mAnimalName = animalName;
    }

    /** 診療内容 */
    public String getDiagnosisName(){
        // Names are display text only; add never sums or merges them, so a totals bean keeps
        // whatever names it was given.
        return mDiagnosisName;
    }

    public void setDiagnosisName(String diagnosisName){
        mDiagnosisName = diagnosisName;
    }

    /** 一般診療 */
    public BigDecimal getGeneralTreatment(){
        // Each amount getter returns null when no value has been set, which add treats as nothing
        // to add rather than as zero.
        return mGeneralTreatment;
    }

    public void setGeneralTreatment(BigDecimal generalTreatment){
        mGeneralTreatment = generalTreatment;
    }

    /** ｄ.不入戻 */
    public BigDecimal getNotDepositReversal(){
        return mNotDepositReversal;
    }

    public void setNotDepositReversal(BigDecimal notDepositReversal){
        mNotDepositReversal = notDepositReversal;
    }

    /** 物品代 */
    public BigDecimal getGoods(){
        return mGoods;
    }

    public void setGoods(BigDecimal goods){
        mGoods = goods;
    }

    /** アニコム保険 */
    public BigDecimal getAnicomInsurance(){
        return mAnicomInsurance;
    }

    public void setAnicomInsurance(BigDecimal anicomInsurance){
        mAnicomInsurance = anicomInsurance;
    }

    /** 入金 */
    public BigDecimal getDeposit(){
        return mDeposit;
    }

    public void setDeposit(BigDecimal deposit){
        mDeposit = deposit;
    }

    /** 狂犬病（補助） */
    public BigDecimal getRabies(){
        return mRabies;
    }

    public void setRabies(BigDecimal rabies){
        mRabies = rabies;
    }

    /** i-pet保険 */
    public BigDecimal getIpet(){
        return mIpet;
    }

    public void setIpet(BigDecimal ipet){
        mIpet = ipet;
    }

    /** 入金戻 */
    public BigDecimal getDepositReversal(){
        return mDepositReversal;
    }

    public void setDepositReversal(BigDecimal depositReversal){
        mDepositReversal = depositReversal;
    }

    /** 計 */
    public BigDecimal getPaymentTotal(){
        // The sum is stored, not calculated: setting the component amounts does not change it, and
        // add sums each row's stored value.
        return mPaymentTotal;
    }

    public void setPaymentTotal(BigDecimal paymentTotal){
        mPaymentTotal = paymentTotal;
    }

    /** 消費税 */
    public BigDecimal getTax(){
        return mTax;
    }

    public void setTax(BigDecimal tax){
        // Tax is an independent stored amount; nothing in this class derives it from the taxable
        // amounts.
        mTax = tax;
    }

    /** 不入 */
    public BigDecimal getNotDeposit(){
        return mNotDeposit;
    }

    public void setNotDeposit(BigDecimal notDeposit){
        mNotDeposit = notDeposit;
    }

    /** 【入金】請求額(税込) */
    public BigDecimal getPaymentInPrice(){
        return mPaymentInPrice;
    }

    public void setPaymentInPrice(BigDecimal paymentInPrice){
        // The billed price and the cash, card, transfer and other payment amounts are separate
        // fields, and no check is made that they agree.
        mPaymentInPrice = paymentInPrice;
    }

    /** 過不足 */
    public BigDecimal getOverAndShort(){
        return mOverAndShort;
    }

    public void setOverAndShort(BigDecimal overAndShort){
        // Over-and-short may be positive or negative; no sign check is made here, and add sums
        // signed values as they are.
        mOverAndShort = overAndShort;
    }

    /** 切捨て */
    public BigDecimal getRoundingDown(){
        return mRoundingDown;
    }

    public void setRoundingDown(BigDecimal roundingDown){
        mRoundingDown = roundingDown;
    }

    /** 現金 */
    public BigDecimal getCash(){
        return mCash;
    }

    public void setCash(BigDecimal cash){
        mCash = cash;
    }

    /** カード */
    public BigDecimal getCard(){
        return mCard;
    }

    public void setCard(BigDecimal card){
        mCard = card;
    }

    /** 振込 */
    public BigDecimal getTransfer(){
        return mTransfer;
    }

    public void setTransfer(BigDecimal transfer){
        mTransfer = transfer;
    }

    /** その他(入金) */
    public BigDecimal getOtherPayment(){
        return mOtherPayment;
    }

    public void setOtherPayment(BigDecimal otherPayment){
        mOtherPayment = otherPayment;
    }

    /** その他(入金) 名称 */
    public String getPaymentMethodNameOther(){
        // Unlike the other strings this name starts as null, so code reading an unfilled bean must
        // allow for null; add does not carry it into the total.
        return mPaymentMethodNameOther;
    }

    public void setPaymentMethodNameOther(String paymentMethodNameOther){
        mPaymentMethodNameOther = paymentMethodNameOther;
    }

    /** その他（支払） */
    public BigDecimal getOtherDiscount(){
        return mOtherDiscount;
    }

    public void setOtherDiscount(BigDecimal otherDiscount){
        mOtherDiscount = otherDiscount;
    }

    /** 狂犬病（請求） */
    public BigDecimal getRvPaymentFirst(){
        return mRvPaymentFirst;
    }

    public void setRvPaymentFirst(BigDecimal rvPaymentFirst){
        mRvPaymentFirst = rvPaymentFirst;
    }

    /** アニコム保険（請求） */
    public BigDecimal getRvPaymentSecond(){
        return mRvPaymentSecond;
    }

    public void setRvPaymentSecond(BigDecimal rvPaymentSecond){
        mRvPaymentSecond = rvPaymentSecond;
    }

    /** 【入金】狂犬病/アニコム保険 */
    public BigDecimal getRvPaymentTotal(){
        // This combined amount is stored separately from the two request amounts above and is not
        // kept equal to their sum by this class.
        return mRvPaymentTotal;
    }

    public void setRvPaymentTotal(BigDecimal rvPaymentTotal){
        mRvPaymentTotal = rvPaymentTotal;
    }

    /** 当月医師ＩＤ */
    public String getCurrentDoctorId(){
        return mCurrentDoctorId;
    }

    public void setCurrentDoctorId(String currentDoctorId){
        mCurrentDoctorId = currentDoctorId;
    }

    /** 医療機関種別 */
    public int getReceiptType(){
        // The receipt type code and its display name are set independently; changing the code
        // leaves the name as it was.
        return mReceiptType;
    }

    public void setReceiptType(int receiptType){
        mReceiptType = receiptType;
    }

    /** 医療機関種別名 */
    public String getReceiptTypeName(){
        return mReceiptTypeName;
    }

    public void setReceiptTypeName(String receiptTypeName){
        mReceiptTypeName = receiptTypeName;
    }

    /** 対象契約番号 */
    public String getTargetContractNo(){
        // The target contract number and current doctor ID are plain strings carried with the row
        // and are not touched by add.
        return mTargetContractNo;
    }

    public void setTargetContractNo(String targetContractNo){
        mTargetContractNo = targetContractNo;
    }

    /**
     * 各項目の加算を行う。
     *
     * @param bean 加算処理を行う対象のBean。
     * @param totalBean 加算結果を格納するBean。
     */
    public void add(DailyAccountListBean bean, DailyAccountListBean totalBean){
        //一般診療
        if(bean.getGeneralTreatment() != null){
            // Both arguments must be non-null, since their getters are called without a check;
            // passing the same bean as both doubles each non-null amount.
            if(totalBean.getGeneralTreatment() == null){
                // When the accumulator has no value yet, the row's amount becomes the total
                // directly instead of being added to zero; sharing the BigDecimal instance has no
                // side effect because BigDecimal values cannot change.
                totalBean.setGeneralTreatment(bean.getGeneralTreatment());
            }else{
                // BigDecimal.add returns a new value whose scale is the larger of the two, e.g. a
                // total of 1000 plus a row of 250.50 becomes 1250.50, which then replaces the
                // accumulator's field.
                totalBean.setGeneralTreatment(totalBean.getGeneralTreatment().add(bean.getGeneralTreatment()));
            }
        }

        //d.不入戻
        if(bean.getNotDepositReversal() != null){
            // Same rule for every amount below: a null in the row leaves the total untouched, so
            // if every row holds null the total stays null rather than 0.
            if(totalBean.getNotDepositReversal() == null){
                totalBean.setNotDepositReversal(bean.getNotDepositReversal());
            }else{
                totalBean.setNotDepositReversal(totalBean.getNotDepositReversal().add(bean.getNotDepositReversal()));
            }
        }

        //物品代
        if(bean.getGoods() != null){
            if(totalBean.getGoods() == null){
                totalBean.setGoods(bean.getGoods());
            }else{
                // Example over three rows with goods 500, null and 300: the first call sets the
                // total to 500, the second is skipped, and the third gives 800.
                totalBean.setGoods(totalBean.getGoods().add(bean.getGoods()));
            }
        }

        //アニコム保険
        if(bean.getAnicomInsurance() != null){
            if(totalBean.getAnicomInsurance() == null){
                totalBean.setAnicomInsurance(bean.getAnicomInsurance());
            }else{
                totalBean.setAnicomInsurance(totalBean.getAnicomInsurance().add(bean.getAnicomInsurance()));
            }
        }

        //入金
        if(bean.getDeposit() != null){
            if(totalBean.getDeposit() == null){
                totalBean.setDeposit(bean.getDeposit());
            }else{
                // Deposits accumulate in call order, but BigDecimal addition is exact, so the
                // order of rows does not change the final total.
                totalBean.setDeposit(totalBean.getDeposit().add(bean.getDeposit()));
            }
        }

        //狂犬病
        if(bean.getRabies() != null){
            if(totalBean.getRabies() == null){
                totalBean.setRabies(bean.getRabies());
            }else{
                totalBean.setRabies(totalBean.getRabies().add(bean.getRabies()));
            }
        }

        //i-pet保険
        if(bean.getIpet() != null){
            if(totalBean.getIpet() == null){
                totalBean.setIpet(bean.getIpet());
            }else{
                totalBean.setIpet(totalBean.getIpet().add(bean.getIpet()));
            }
        }

        //入金戻
        if(bean.getDepositReversal() != null){
            if(totalBean.getDepositReversal() == null){
                totalBean.setDepositReversal(bean.getDepositReversal());
            }else{
                // Reversal amounts are added as stored with no sign change, so positive row values
                // give a positive total.
                totalBean.setDepositReversal(totalBean.getDepositReversal().add(bean.getDepositReversal()));
            }
        }

        //計
        if(bean.getPaymentTotal() != null){
            if(totalBean.getPaymentTotal() == null){
                totalBean.setPaymentTotal(bean.getPaymentTotal());
            }else{
                // Each row's stored sum is added here on its own; the totals row's sum equals the
                // total of its components only if every row's stored sum did.
                totalBean.setPaymentTotal(totalBean.getPaymentTotal().add(bean.getPaymentTotal()));
            }
        }

        //消費税
        if(bean.getTax() != null){
            if(totalBean.getTax() == null){
                totalBean.setTax(bean.getTax());
            }else{
                // Tax is totalled from each row's stored tax, not recalculated from the summed
                // amounts, so any per-row rounding carries through to the total.
                totalBean.setTax(totalBean.getTax().add(bean.getTax()));
            }
        }

        //不入
        if(bean.getNotDeposit() != null){
            if(totalBean.getNotDeposit() == null){
                totalBean.setNotDeposit(bean.getNotDeposit());
            }else{
                totalBean.setNotDeposit(totalBean.getNotDeposit().add(bean.getNotDeposit()));
            }
        }

        //【入金】請求額(税込)
        if(bean.getPaymentInPrice() != null){
            if(totalBean.getPaymentInPrice() == null){
                totalBean.setPaymentInPrice(bean.getPaymentInPrice());
            }else{
                // The tax-included billed price is summed like the other amounts; it is not
                // compared with the payment method totals here.
                totalBean.setPaymentInPrice(totalBean.getPaymentInPrice().add(bean.getPaymentInPrice()));
            }
        }

        //過不足
        if(bean.getOverAndShort() != null){
            if(totalBean.getOverAndShort() == null){
                totalBean.setOverAndShort(bean.getOverAndShort());
            }else{
                // Signed values cancel: rows of +100 and -100 give a total of 0, which is a
                // BigDecimal zero and not null.
                totalBean.setOverAndShort(totalBean.getOverAndShort().add(bean.getOverAndShort()));
            }
        }

        //切捨て
        if(bean.getRoundingDown() != null){
            if(totalBean.getRoundingDown() == null){
                totalBean.setRoundingDown(bean.getRoundingDown());
            }else{
                totalBean.setRoundingDown(totalBean.getRoundingDown().add(bean.getRoundingDown()));
            }
        }

        //現金
        if(bean.getCash() != null){
            if(totalBean.getCash() == null){
                totalBean.setCash(bean.getCash());
            }else{
                // Payment method amounts are summed one field each, so a row paid partly by cash
                // and partly by card adds to both totals.
                totalBean.setCash(totalBean.getCash().add(bean.getCash()));
            }
        }

        //カード
        if(bean.getCard() != null){
            if(totalBean.getCard() == null){
                totalBean.setCard(bean.getCard());
            }else{
                totalBean.setCard(totalBean.getCard().add(bean.getCard()));
            }
        }

        //振込
        if(bean.getTransfer() != null){
            if(totalBean.getTransfer() == null){
                totalBean.setTransfer(bean.getTransfer());
            }else{
                totalBean.setTransfer(totalBean.getTransfer().add(bean.getTransfer()));
            }
        }

        //その他(入金)
        if(bean.getOtherPayment() != null){
            if(totalBean.getOtherPayment() == null){
                totalBean.setOtherPayment(bean.getOtherPayment());
            }else{
                // Only the other-payment amount is summed; its name field keeps whatever the
                // totals bean already had.
                totalBean.setOtherPayment(totalBean.getOtherPayment().add(bean.getOtherPayment()));
            }
        }

        //その他(支払)
        if(bean.getOtherDiscount() != null){
            if(totalBean.getOtherDiscount() == null){
                totalBean.setOtherDiscount(bean.getOtherDiscount());
            }else{
                // This amount is summed on its own, with no subtraction against the other-payment
                // amount above.
                totalBean.setOtherDiscount(totalBean.getOtherDiscount().add(bean.getOtherDiscount()));
            }
        }

        //狂犬病（請求）
        if(bean.getRvPaymentFirst() != null){
            if(totalBean.getRvPaymentFirst() == null){
                totalBean.setRvPaymentFirst(bean.getRvPaymentFirst());
            }else{
                totalBean.setRvPaymentFirst(totalBean.getRvPaymentFirst().add(bean.getRvPaymentFirst()));
            }
        }

        //アニコム保険（請求）
        if(bean.getRvPaymentSecond() != null){
            if(totalBean.getRvPaymentSecond() == null){
                totalBean.setRvPaymentSecond(bean.getRvPaymentSecond());
            }else{
                totalBean.setRvPaymentSecond(totalBean.getRvPaymentSecond().add(bean.getRvPaymentSecond()));
            }
        }

        //【入金】狂犬病/アニコム保険
        if(bean.getRvPaymentTotal() != null){
            if(totalBean.getRvPaymentTotal() == null){
                totalBean.setRvPaymentTotal(bean.getRvPaymentTotal());
            }else{
                // This is the last amount; after the call the accumulator holds the total of every
                // non-null amount from all rows passed so far, and the row bean is unchanged.
                totalBean.setRvPaymentTotal(totalBean.getRvPaymentTotal().add(bean.getRvPaymentTotal()));
            }
        }
    }

}
