/*
 * Holds one animal's yearly filaria prescription record. It has a prescription date and year, two
 * coded product entries (each with an index, customer label, volume, unit, prescribed volume and
 * efficacy), twelve monthly dosage slots, and edit and no-efficacy flags. The constructor sets
 * every String to "", the date to null, the year to 0 and both flags to false, so a fresh bean
 * returns "" from each String getter. The Integer helpers turn code strings into ints, using
 * Integer.MIN_VALUE when parsing fails. hasPreventive() reports whether any monthly slot holds a
 * real dosage, skipping empty or null slots and the text behind the Common_DoubleRightArrow
 * message.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;

import java.util.Date;

public class YearlyFilariaBean extends MetaBaseBean {
    private String mAnimalId;
    private Date mPrescriptionDate;
    /**
     * The prescription year is kept apart from mPrescriptionDate, and nothing derives one from the
     * other. 0 is the constructor's unset value.
     */
    private int mPrescriptionYear;
    /**
     * The index and volume-unit codes are stored as text. The matching ...Integer() getters give a
     * numeric view without changing the stored value.
     */
    private String mIndex1;
    private String mIndexCustomerLabel1;
    private String mIndex2;
    private String mIndexCustomerLabel2;
    private String mAbnormality;
    private String mVolume1;
    private String mVolumeDenomination1;
    private String mPrescriptionVolume1;
    private String mEfficacy1;
    private String mVolume2;
    private String mVolumeDenomination2;
    private String mPrescriptionVolume2;
    private String mEfficacy2;
    /**
     * Twelve monthly dosage slots. Only these fields are read by hasPreventive(), and the other
     * fields play no part in its result.
     */
    private String mDosage1;
    private String mDosage2;
    private String mDosage3;
    private String mDosage4;
    private String mDosage5;
    private String mDosage6;
    private String mDosage7;
    private String mDosage8;
    private String mDosage9;
    private String mDosage10;
    private String mDosage11;
    private String mDosage12;
    private boolean mEditFlag;
    private boolean mNoEfficacyFlag;

    /**
     * Filling Strings with "" rather than null lets String getters on a fresh bean return usable
     * text. The setters still accept null, which hasPreventive(String) guards against.
     */
    public YearlyFilariaBean() {
        mAnimalId = "";
        // The date stays null until set, so callers must check it before formatting or comparing.
        mPrescriptionDate = null;
        mPrescriptionYear = 0;
        mIndex1 = "";
        mIndexCustomerLabel1 = "";
        mIndex2 = "";
        mIndexCustomerLabel2 = "";
        mAbnormality = "";
        mVolume1 = "";
        mVolumeDenomination1 = "";
        mPrescriptionVolume1 = "";
        mEfficacy1 = "";
        mVolume2 = "";
        mVolumeDenomination2 = "";
        mPrescriptionVolume2 = "";
        mEfficacy2 = "";
        mDosage1 = "";
        mDosage2 = "";
        mDosage3 = "";
        mDosage4 = "";
        mDosage5 = "";
        mDosage6 = "";
        mDosage7 = "";
        mDosage8 = "";
        mDosage9 = "";
        mDosage10 = "";
        mDosage11 = "";
        mDosage12 = "";
        // Both flags start false and change only through their setters.
        mEditFlag = false;
        mNoEfficacyFlag = false;
    }

    /**
     * 動物ID
     */
    public String getAnimalId() {
        return mAnimalId;
    }

    /**
     * 動物ID
     */
    public void setAnimalId(String animalId) {
        mAnimalId = animalId;
    }

    /**
     * 処方日付
     */
    public Date getPrescriptionDate() {
        return mPrescriptionDate;
    }

    /**
     * 処方日付
     */
    public void setPrescriptionDate(Date prescriptionDate) {
        mPrescriptionDate = prescriptionDate;
    }

    /**
     * 処方年
     */
    public int getPrescriptionYear() {
        return mPrescriptionYear;
    }

    /**
     * 処方年
     */
    public void setPrescriptionYear(int prescriptionYear) {
        mPrescriptionYear = prescriptionYear;
    }

    /**
     * 略号1
     */
    public String getIndex1() {
        return mIndex1;
    }

    public int getIndex1Integer() {
        // Integer.parseInt accepts an optional sign and digits only. For example, "12" gives 12
        // and "-3" gives -3, while "", " 5", "A1", null and values beyond int range all throw.
        try {
            return Integer.parseInt(mIndex1);
        } catch (NumberFormatException e) {
            // MIN_VALUE marks a failed parse. A stored "-2147483648" yields the same number and
            // cannot be told apart from a failure.
            return Integer.MIN_VALUE;
        }
    }

    /**
     * 略号1
     */
    public void setIndex1(String index1) {
        mIndex1 = index1;
    }

    /**
     * 客先略号1ラベル
     */
    public String getIndexCustomerLabel1() {
        return mIndexCustomerLabel1;
    }

    /**
     * 客先略号1ラベル
     */
    public void setIndexCustomerLabel1(String indexCustomerLabel1) {
        mIndexCustomerLabel1 = indexCustomerLabel1;
    }

    /**
     * 略号2
     */
    public String getIndex2() {
        return mIndex2;
    }

    public int getIndex2Integer() {
        try {
            // Same parse rule as getIndex1Integer, applied to mIndex2. For example, "7" gives 7
            // and "" gives Integer.MIN_VALUE.
            return Integer.parseInt(mIndex2);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * 略号2
     */
    public void setIndex2(String index2) {
        mIndex2 = index2;
    }

    /**
     * 客先略号2ラベル
     */
    public String getIndexCustomerLabel2() {
        return mIndexCustomerLabel2;
    }

    /**
     * 客先略号2ラベル
     */
    public void setIndexCustomerLabel2(String indexCustomerLabel2) {
        mIndexCustomerLabel2 = indexCustomerLabel2;
    }

    /**
     * 異常
     */
    public String getAbnormality() {
        return mAbnormality;
    }

    /**
     * 異常
     */
    public void setAbnormality(String abnormality) {
        mAbnormality = abnormality;
    }

    /**
     * 内容量1
     */
    public String getVolume1() {
        return mVolume1;
    }

    /**
     * 内容量1
     */
    public void setVolume1(String volume1) {
        mVolume1 = volume1;
    }

    /**
     * 内容量1単位
     */
    public String getVolumeDenomination1() {
        return mVolumeDenomination1;
    }

    public int getVolumeDenomination1Integer() {
        try {
            // Parses the first unit code. A non-numeric or empty unit returns Integer.MIN_VALUE
            // instead of throwing.
            return Integer.parseInt(mVolumeDenomination1);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * 内容量1単位
     */
    public void setVolumeDenomination1(String volumeDenomination1) {
        mVolumeDenomination1 = volumeDenomination1;
    }

    /**
     * 処方量1
     */
    public String getPrescriptionVolume1() {
        return mPrescriptionVolume1;
    }

    /**
     * 処方量1
     */
    public void setPrescriptionVolume1(String prescriptionVolume1) {
        mPrescriptionVolume1 = prescriptionVolume1;
    }

    /**
     * 効能1
     */
    public String getEfficacy1() {
        return mEfficacy1;
    }

    /**
     * 効能1
     */
    public void setEfficacy1(String efficacy1) {
        mEfficacy1 = efficacy1;
    }

    /**
     * 内容量2
     */
    public String getVolume2() {
        return mVolume2;
    }

    /**
     * 内容量2
     */
    public void setVolume2(String volume2) {
        mVolume2 = volume2;
    }

    /**
     * 内容量2単位
     */
    public String getVolumeDenomination2() {
        return mVolumeDenomination2;
    }

    public int getVolumeDenomination2Integer() {
        try {
            // Parses the second unit code, with the same failure value as the first.
            return Integer.parseInt(mVolumeDenomination2);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * 内容量2単位
     */
    public void setVolumeDenomination2(String volumeDenomination2) {
        mVolumeDenomination2 = volumeDenomination2;
    }

    /**
     * 処方量2
     */
    public String getPrescriptionVolume2() {
        return mPrescriptionVolume2;
    }

    /**
     * 処方量2
     */
    public void setPrescriptionVolume2(String prescriptionVolume2) {
        mPrescriptionVolume2 = prescriptionVolume2;
    }

    /**
     * 効能2
     */
    public String getEfficacy2() {
        return mEfficacy2;
    }

    /**
     * 効能2
     */
    public void setEfficacy2(String efficacy2) {
        mEfficacy2 = efficacy2;
    }

    /**
     * 投薬予防1月
     */
    public String getDosage1() {
        return mDosage1;
    }

    /**
     * 投薬予防1月
     */
    public void setDosage1(String dosage1) {
        mDosage1 = dosage1;
    }

    /**
     * 投薬予防2月
     */
    public String getDosage2() {
        return mDosage2;
    }

    /**
     * 投薬予防2月
     */
    public void setDosage2(String dosage2) {
        mDosage2 = dosage2;
    }

    /**
     * 投薬予防3月
     */
    public String getDosage3() {
        return mDosage3;
    }

    /**
     * 投薬予防3月
     */
    public void setDosage3(String dosage3) {
        mDosage3 = dosage3;
    }

    /**
     * 投薬予防4月
     */
    public String getDosage4() {
        return mDosage4;
    }

    /**
     * 投薬予防4月
     */
    public void setDosage4(String dosage4) {
        mDosage4 = dosage4;
    }

    /**
     * 投薬予防5月
     */
    public String getDosage5() {
        return mDosage5;
    }

    /**
     * 投薬予防5月
     */
    public void setDosage5(String dosage5) {
        mDosage5 = dosage5;
    }

    /**
     * 投薬予防6月
     */
    public String getDosage6() {
        return mDosage6;
    }

    /**
     * 投薬予防6月
     */
    public void setDosage6(String dosage6) {
        mDosage6 = dosage6;
    }

    /**
     * 投薬予防7月
     */
    public String getDosage7() {
        return mDosage7;
    }

    /**
     * 投薬予防7月
     */
    public void setDosage7(String dosage7) {
        mDosage7 = dosage7;
    }

    /**
     * 投薬予防8月
     */
    public String getDosage8() {
        return mDosage8;
    }

    /**
     * 投薬予防8月
     */
    public void setDosage8(String dosage8) {
        mDosage8 = dosage8;
    }

    /**
     * 投薬予防9月
     */
    public String getDosage9() {
        return mDosage9;
    }

    /**
     * 投薬予防9月
     */
    public void setDosage9(String dosage9) {
        mDosage9 = dosage9;
    }

    /**
     * 投薬予防10月
     */
    public String getDosage10() {
        return mDosage10;
    }

    /**
     * 投薬予防10月
     */
    public void setDosage10(String dosage10) {
        mDosage10 = dosage10;
    }

    /**
     * 投薬予防11月
     */
    public String getDosage11() {
        return mDosage11;
    }

    /**
     * 投薬予防11月
     */
    public void setDosage11(String dosage11) {
        mDosage11 = dosage11;
    }

    /**
     * 投薬予防12月
     */
    public String getDosage12() {
        return mDosage12;
    }

    /**
     * 投薬予防12月
     */
    public void setDosage12(String dosage12) {
        mDosage12 = dosage12;
    }

    /**
     * 編集フラグ
     */
    public boolean getEditFlag() {
        return mEditFlag;
    }

    /**
     * 編集フラグ
     */
    public void setEditFlag(boolean editFlag) {
        mEditFlag = editFlag;
    }

    /**
     * 無効フラグ
     */
    public boolean getNoEfficacyFlag() {
        return mNoEfficacyFlag;
    }

    /**
     * 無効フラグ
     */
    public void setNoEfficacyFlag(boolean noEfficacyFlag) {
        mNoEfficacyFlag = noEfficacyFlag;
    }

    /**
     * 予防を行っているかを返す
     *
     * @return 予防が設定されていればtrue
     */
    public boolean hasPreventive() {
        // The OR chain stops at the first slot that counts as a dosage. For example, with every
        // slot "" except mDosage7 = "1", slots 1 through 6 are checked, 7 returns true, and 8
        // through 12 are never looked at.
        if (hasPreventive(mDosage1) || hasPreventive(mDosage2) || hasPreventive(mDosage3) ||
                hasPreventive(mDosage4) || hasPreventive(mDosage5) || hasPreventive(mDosage6) ||
                hasPreventive(mDosage7) || hasPreventive(mDosage8) || hasPreventive(mDosage9) ||
                hasPreventive(mDosage10) || hasPreventive(mDosage11) || hasPreventive(mDosage12)) {
            return true;
        }
        // Reached only when all twelve slots are null, empty or the arrow text. A freshly
        // constructed bean ends here and returns false.
        return false;
    }

    /**
     * 指定月の予防を行っているかを返す
     *
     * @param dosage 予防投薬（空または継続記号は予防なし）
     * @return 予防が設定されていればtrue
     */
    private boolean hasPreventive(String dosage) {
        // Checked before length(), because the setters accept null and calling length() on null
        // would throw.
        if (dosage == null) {
            return false;
        }
        if (dosage.length() == 0) {
            return false;
        }
        // The message is looked up again on every call, so one hasPreventive() call can make up to
        // twelve lookups. The comparison is exact, so the same mark with added spaces does not
        // match and counts as a dosage.
        if (dosage.equals(KikiApplication.Message.getMessage("Common_DoubleRightArrow"))) {
            return false;
        }
        // Any other non-empty text counts as a dosage regardless of its content. For example, "0"
        // and "-" both return true.
        return true;
    }
}
