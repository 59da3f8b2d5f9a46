/*
 * Holds one template record: an ID and name, two diagnosis slots (class ID, class text, name ID,
 * name text and an interim code each) and three BigDecimal amounts. Every field carries both
 * DataBaseBind and PcsBind, and the class names "medicalTemplate" and "medicaltemplate" with a
 * MANUAL sync type and its own sync key for whatever code reads those annotations. The accessors
 * are plain get/set pairs with no checks or conversion. No field has an initializer, so unset
 * String and BigDecimal fields read as null and unset int fields read as 0.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.math.BigDecimal;

/**
 * medical_template
 */
@DataBaseBind(name = "medicalTemplate")
@PcsBind(name = "medicaltemplate", syncType = SyncType.MANUAL, syncKey = "last_syncdate_medicalTemplate")
public class MedicalTemplateBean extends MetaBaseBean {
        
    /* テンプレートID */
    @DataBaseBind(digit = "20")
    @PcsBind
    private String mTemplateId;
    
    /* テンプレート名 */
    @DataBaseBind( digit = "30")
    @PcsBind
    private String mTemplateName;
    
    /* 第1傷病名区分ID */
    @DataBaseBind
    @PcsBind
    private int mDiagnosisClassId1;

    /* 第1傷病名区分 */
    @DataBaseBind(digit = "40")
    @PcsBind
    private String mDiagnosisClass1;
    
    /* 第1傷病名ID */
    @DataBaseBind
    @PcsBind
    private int mDiagnosisNameId1;

    /* 第1傷病名 */
    @DataBaseBind(digit = "40")
    @PcsBind
    private String mDiagnosisName1;
    
    /* 転帰区分１ID */
    @DataBaseBind
    @PcsBind
    private int mInterim1;
    
    /* 第2傷病名区分ID */
    @DataBaseBind
    @PcsBind
    private int mDiagnosisClassId2;

    /* 第2傷病名区分 */
    @DataBaseBind(digit = "40")
    @PcsBind
    private String mDiagnosisClass2;
    
    /* 第2傷病名ID */
    @DataBaseBind
    @PcsBind
    private int mDiagnosisNameId2;

    /* 第2傷病名 */
    @DataBaseBind(digit = "40")
    @PcsBind
    private String mDiagnosisName2;
    
    /* 転帰区分２ID */
    @DataBaseBind
    @PcsBind
    private int mInterim2;
    
    /* 小計（端数処理前） */
    @DataBaseBind(digit = "12,2")
    @PcsBind
    private BigDecimal mSubtotal;
    
    /* 小計（端数処理後） */
    @DataBaseBind(digit = "12,2")
    @PcsBind
    private BigDecimal mSubtotalRound;

    /* 消費税（端数処理後） */
    @DataBaseBind(digit = "12,2")
    @PcsBind
    private BigDecimal mTax;

    /**
     * @return TemplateId
     */
    public String getTemplateId() {
        // Returns null until setTemplateId is called, because the field has no initializer.
        return mTemplateId;

    }

    /**
     * @param pTemplateId TemplateId set
     */
    public void setTemplateId(String pTemplateId) {
        // Stores the reference as given, and nothing here checks it against the "20" digit setting
        // on the field.
        mTemplateId = pTemplateId;

    }

    /**
     * @return TemplateName
     */
    public String getTemplateName() {
        return mTemplateName;
    }

    /**
     * @param pTemplateName TemplateName set
     */
    public void setTemplateName(String pTemplateName) {
        // Nothing here checks the length against the "30" digit setting on the field either.
        mTemplateName = pTemplateName;
    }

    /**
     * @return DiagnosisClassId1
     */
    public int getDiagnosisClassId1() {
        // Returns 0 when never set, and that cannot be told apart from an explicit zero.
        return mDiagnosisClassId1;
    }

    /**
     * @param pDiagnosisClassId1 DiagnosisClassId1 set
     */
    public void setDiagnosisClassId1(int pDiagnosisClassId1) {
        mDiagnosisClassId1 = pDiagnosisClassId1;

    }

    /**
     * @return DiagnosisClass1
     */
    public String getDiagnosisClass1() {
        return mDiagnosisClass1;
    }

    /**
     * @param pDiagnosisClass1 DiagnosisClass1 set
     */
    public void setDiagnosisClass1(String pDiagnosisClass1) {
        // Stores the text without any check against the "40" digit setting, and null is accepted.
        mDiagnosisClass1 = pDiagnosisClass1;

    }

    /**
     * @return DiagnosisNameId1
     */
    public int getDiagnosisNameId1() {
        return mDiagnosisNameId1;
    }

    /**
     * @param pDiagnosisNameId1 DiagnosisNameId1 set
     */
    public void setDiagnosisNameId1(int pDiagnosisNameId1) {
        mDiagnosisNameId1 = pDiagnosisNameId1;

    }

    /**
     * @return DiagnosisName1
     */
    public String getDiagnosisName1() {
        return mDiagnosisName1;

    }
    /**
     * @param pDiagnosisName1 DiagnosisName1 set
     */
    public void setDiagnosisName1(String pDiagnosisName1) {
        mDiagnosisName1 = pDiagnosisName1;

    }

    /**
     * @return Interim1
     */
    public int getInterim1() {

        // Returns 0 if setInterim1 was never called.
        return mInterim1;
    }

    /**
     * @param pInterim1 Interim1
     */
    public void setInterim1(int pInterim1) {
        mInterim1 = pInterim1;

    }

    /**
     * @return DiagnosisClassId2
     */
    public int getDiagnosisClassId2() {
        return mDiagnosisClassId2;
    }

    /**
     * @param pDiagnosisClassId2 DiagnosisClassId2 set
     */
    public void setDiagnosisClassId2(int pDiagnosisClassId2) {
        // The second diagnosis slot repeats the first slot's layout field for field, and the two
        // slots are not linked to each other.
        mDiagnosisClassId2 = pDiagnosisClassId2;

    }

    /**
     * @return DiagnosisClass2
     */
    public String getDiagnosisClass2() {
        return mDiagnosisClass2;
    }

    /**
     * @param pDiagnosisClass2 DiagnosisClass2 set
     */
    public void setDiagnosisClass2(String pDiagnosisClass2) {
        mDiagnosisClass2 = pDiagnosisClass2;

    }

    /**
     * @return DiagnosisNameId2
     */
    public int getDiagnosisNameId2() {
        return mDiagnosisNameId2;
    }

    /**
     * @param pDiagnosisNameId2 DiagnosisNameId2 set
     */
    public void setDiagnosisNameId2(int pDiagnosisNameId2) {
        mDiagnosisNameId2 = pDiagnosisNameId2;

    }

    /**
     * @return DiagnosisName2
     */
    public String getDiagnosisName2() {
        return mDiagnosisName2;

    }
    
    /**
     * @param pDiagnosisName2 DiagnosisName2 set
     */
    public void setDiagnosisName2(String pDiagnosisName2) {
        mDiagnosisName2 = pDiagnosisName2;


    }

    /**
     * @return Interim2
     */
    public int getInterim2() {

        return mInterim2;
    }

    /**
     * @param pInterim2 Interim2
     */
    public void setInterim2(int pInterim2) {
        // Stores the int as passed, with no range check.
        mInterim2 = pInterim2;

    }

    /**
     * @return Subtotal
     */
    public BigDecimal getSubtotal() {
        // The unrounded subtotal, the rounded subtotal and the tax are independent fields, and
        // nothing here derives one from another, so callers must set each of them.
        return mSubtotal;
    }

    /**
     * @param pSubtotal Subtotal
     */
    public void setSubtotal(BigDecimal pSubtotal) {
        // Keeps the BigDecimal exactly as passed, with no rescale to the two decimals of its
        // "12,2" digit setting. BigDecimal is immutable, so the caller cannot change the stored
        // value through the shared reference.
        mSubtotal = pSubtotal;
    }

    /**
     * @return SubtotalRound
     */
    public BigDecimal getSubtotalRound() {
        return mSubtotalRound;
    }

    /**
     * @param pSubtotalRound SubtotalRound
     */
    public void setSubtotalRound(BigDecimal pSubtotalRound) {
        mSubtotalRound = pSubtotalRound;
    }

    /**
     * @return Tax
     */
    public BigDecimal getTax() {
        // Returns null if setTax was never called.
        return mTax;
    }

    /**
     * @param pTax Tax
     */
    public void setTax(BigDecimal pTax) {
        mTax = pTax;
    }
}
