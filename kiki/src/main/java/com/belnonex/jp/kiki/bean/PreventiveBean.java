/*
 * Holds one treatment record for an animal as plain fields, each tagged with column metadata in
 * DataBaseBind and PcsBind (text length in digit, TIMESTAMP type, the dbVersion a column appears
 * from, override for the audit columns). Nearly every value, numeric codes included, is stored as
 * a String. A small set of *Integer accessors parse those strings on demand and return
 * Integer.MIN_VALUE when parsing fails. getPath turns the stored comma-separated photo path string
 * into a list. The four audit accessors at the end override MetaBaseBean's, so code holding the
 * base type reads and writes this class's own fields.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.ArrayList;
import java.util.Date;

/**
 * <処置>
 */
@DataBaseBind(name = "preventive", isUpgrade = true)
@PcsBind(name = "preventive", syncType = SyncType.TABLET, syncKey = "last_syncdate_preventive", karteHiddenFlagSyncKey = "last_syncdate_preventive_karteHiddenFlag", otherSync = true)
public class PreventiveBean extends MetaBaseBean {
    /**
     * <動物ID>
     */
    @DataBaseBind(digit = "1024", notNull = true)
    @PcsBind
    private String mAnimalId;
    /**
     * <受診情報ID>
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mReceptInfoId;
    /**
     * <カルテID>
     */
    @DataBaseBind(digit = "1024", notNull = true)
    @PcsBind
    private String mKarteId;
    /**
     * <経過ID>
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mProgressId;
    /**
     * <実施日>
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mPrescriptionDate;
    /**
     * <担当獣医師>
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mActionedBy;
    /**
     * <担当獣医師名>
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mActionedByName;
    /**
     * <トレー表示index>
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mDisplayOrder;
    /**
     * <アクション種類>
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mActionType;
    /**
     * <コードインデックス>
     * カスタマイズテーブルに紐づくIDです。
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mIndex1;
    /**
     * <カスタマイズテーブル名>
     */
    @DataBaseBind(digit = "128", dbVersion = "30")
    @PcsBind
    private String mIndexCustomerLabel1;
    /**
     * <カルテ用ラベル名>
     */
    @DataBaseBind(digit = "128", dbVersion = "30")
    @PcsBind
    private String mIndexKarteLabel1;
    /**
     * <コードインデックス>
     * カスタマイズテーブルに紐づくIDです。
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mIndex2;
    /**
     * <カスタマイズテーブル名>
     */
    @DataBaseBind(digit = "128", dbVersion = "30")
    @PcsBind
    private String mIndexCustomerLabel2;
    /**
     * <カルテ用ラベル名>
     */
    @DataBaseBind(digit = "128", dbVersion = "30")
    @PcsBind
    private String mIndexKarteLabel2;
    /**
     * <ワクチンロットNo>
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mVaccineLotno;
    /**
     * <ワクチン契約No>
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mVaccineNo;
    /**
     * <異常>
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mAbnormality;
    /**
     * <実施時間>
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mPrescriptionTime;
    /**
     * <次回予定日>
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mNextDate;

    /**
     * <検査結果>
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mInspectionResult;
    /**
     * <検査日>
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mExaminationDate;
    /**
     * 検査時刻
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mExaminationTime;

    /**
     * <投与経路>
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mRoute;
    /**
     * <処方方法>
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mPrescribeHow;
    /**
     * 単位1量
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mVolume1;
    /**
     * 1量単位コード
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mVolumeDenomination1;
    /**
     * 処方量1
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mPrescriptionVolume1;
    /**
     * 薬効1
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mEfficacy1;
    /**
     * 単位2量
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mVolume2;
    /**
     * 2量単位コード
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mVolumeDenomination2;
    /**
     * 処方量2
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mPrescriptionVolume2;
    /**
     * 薬効2
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mEfficacy2;
    /**
     * 登録番号1
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mRegistNo1;
    /**
     * 登録番号2
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mRegistNo2;
    /**
     * 分類
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mClassification;
    /**
     * 部位コード.
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mArea;
    /**
     * 部位名.
     */
    @DataBaseBind(digit = "128", dbVersion = "30")
    @PcsBind
    private String mAreaLabel;
    /**
     * 注射回数.
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mInjectionNo;
    /**
     * 登録日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mRegistDate;
    /**
     * 指示（装置からの一時保存用メッセージ）
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mText;
    /**
     * 写真パス（カンマ区切り）
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mPath;

    /**
     * 数量（実施数）
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mNum1;
    /**
     * 請求額
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mPrice1;
    /**
     * 数量（薬品在庫連動用）
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mNum2;
    /**
     * 請求額
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mPrice2;

    /**
     * カルテ表示・非表示フラグ
     */
    @DataBaseBind(dbVersion = "32")
    @PcsBind
    private int mKarteHiddenFlag;

    // DB更新対象カラム
    /**
     * 作成者
     */
    @DataBaseBind(digit = "1024", override = true)
    @PcsBind(override = true)
    private String mCreatedBy;
    /**
     * 更新者
     */
    @DataBaseBind(digit = "1024", override = true)
    @PcsBind(override = true)
    private String mUpdatedBy;
    /**
     * 作成日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mCreatedAt;
    /**
     * 更新日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mUpdatedAt;

    /**
     * mAnimalId and mKarteId are the only fields whose column annotation sets notNull; neither
     * these accessors nor their setters check for null, so a null passed in is stored as is.
     */
    public String getAnimalId() {
        return mAnimalId;
    }

    public void setAnimalId(String animalId) {
        mAnimalId = animalId;
    }

    /**
     * The receipt-info and progress IDs carry no notNull flag in their annotations, so a record
     * may leave them null.
     */
    public String getReceptInfoId() {
        return mReceptInfoId;
    }

    public void setReceptInfoId(String receptInfoId) {
        mReceptInfoId = receptInfoId;
    }

    public String getKarteId() {
        return mKarteId;
    }

    public void setKarteId(String karteId) {
        mKarteId = karteId;
    }

    public String getProgressId() {
        return mProgressId;
    }

    public void setProgressId(String progressId) {
        mProgressId = progressId;
    }

    /**
     * Date and time of the action live in two separate Date fields, mPrescriptionDate and
     * mPrescriptionTime; nothing in this class combines them, so callers must set and read both.
     */
    public Date getPrescriptionDate() {
        return mPrescriptionDate;
    }

    public void setPrescriptionDate(Date prescriptionDate) {
        mPrescriptionDate = prescriptionDate;
    }

    public String getActionedBy() {
        return mActionedBy;
    }

    public void setActionedBy(String actionedBy) {
        mActionedBy = actionedBy;
    }

    public String getActionedByName() {
        return mActionedByName;
    }

    /**
     * The annotation gives this column a digit of 50, but the setter neither checks nor truncates
     * length; a longer name is stored unchanged here.
     */
    public void setActionedByName(String actionedByName) {
        mActionedByName = actionedByName;
    }

    /**
     * Display order is stored as text, and unlike mIndex1 it has no parsing accessor, so any
     * numeric use needs its own conversion.
     */
    public String getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public String getActionType() {
        return mActionType;
    }

    public void setActionType(String actionType) {
        mActionType = actionType;
    }

    /**
     * mIndex1 pairs with mIndexCustomerLabel1 and mIndexKarteLabel1, and mIndex2 with the two
     * label-2 fields; the class keeps each trio only as separate fields and never checks that they
     * agree.
     */
    public String getIndex1() {
        return mIndex1;
    }

    /**
     * Gives the numeric form of mIndex1 without changing the stored string; for example "12"
     * returns 12 and "-3" returns -3.
     */
    public int getIndex1Integer() {
        try {
            // Integer.parseInt throws NumberFormatException for null, empty, non-numeric, padded
            // (" 12") or out-of-range ("2147483648") text, so all of those reach the catch below.
            return Integer.parseInt(mIndex1);
        } catch (NumberFormatException e) {
            // Integer.MIN_VALUE is the failure sentinel; a stored "-2147483648" also parses to
            // this value, so callers cannot tell that input from a parse failure.
            return Integer.MIN_VALUE;
        }
    }

    public void setIndex1(String index1) {
        mIndex1 = index1;
    }

    public String getIndexCustomerLabel1() {
        return mIndexCustomerLabel1;
    }

    public void setIndexCustomerLabel1(String indexCustomerLabel1) {
        this.mIndexCustomerLabel1 = indexCustomerLabel1;
    }

    public String getIndexKarteLabel1() {
        return mIndexKarteLabel1;
    }

    public void setIndexKarteLabel1(String indexKarteLabel1) {
        this.mIndexKarteLabel1 = indexKarteLabel1;
    }

    public String getIndex2() {
        return mIndex2;
    }

    /**
     * Same rule as getIndex1Integer applied to mIndex2: "7" gives 7, while null or "x" gives
     * Integer.MIN_VALUE.
     */
    public int getIndex2Integer() {
        try {
            return Integer.parseInt(mIndex2);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    public void setIndex2(String index2) {
        mIndex2 = index2;
    }

    public String getIndexCustomerLabel2() {
        return mIndexCustomerLabel2;
    }

    public void setIndexCustomerLabel2(String indexCustomerLabel2) {
        this.mIndexCustomerLabel2 = indexCustomerLabel2;
    }

    public String getIndexKarteLabel2() {
        return mIndexKarteLabel2;
    }

    public void setIndexKarteLabel2(String indexKarteLabel2) {
        this.mIndexKarteLabel2 = indexKarteLabel2;
    }

    /**
     * Vaccine lot number and contract number are free strings kept next to each other; the class
     * does not validate their format.
     */
    public String getVaccineLotno() {
        return mVaccineLotno;
    }

    public void setVaccineLotno(String vaccineLotno) {
        mVaccineLotno = vaccineLotno;
    }

    public String getVaccineNo() {
        return mVaccineNo;
    }

    public void setVaccineNo(String vaccineNo) {
        mVaccineNo = vaccineNo;
    }

    public String getAbnormality() {
        return mAbnormality;
    }

    public void setAbnormality(String abnormality) {
        mAbnormality = abnormality;
    }

    public Date getPrescriptionTime() {
        return mPrescriptionTime;
    }

    public void setPrescriptionTime(Date prescriptionTime) {
        mPrescriptionTime = prescriptionTime;
    }

    /**
     * The next scheduled date is an independent Date; nothing here derives it from
     * mPrescriptionDate.
     */
    public Date getNextDate() {
        return mNextDate;
    }

    public void setNextDate(Date nextDate) {
        mNextDate = nextDate;
    }

    public String getInspectionResult() {
        return mInspectionResult;
    }

    /**
     * Parses mInspectionResult, which is stored as text; a result such as "5" gives 5, and any
     * non-integer text such as "5.0" or "positive" gives Integer.MIN_VALUE.
     */
    public int getInspectionResultInteger() {
        try {
            return Integer.parseInt(mInspectionResult);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    public void setInspectionResult(String inspectionResult) {
        this.mInspectionResult = inspectionResult;
    }

    public Date getExaminationDate() {
        return mExaminationDate;
    }

    public void setExaminationDate(Date examinationDate) {
        mExaminationDate = examinationDate;
    }

    /**
     * Examination date and time are, as with the prescription, two separate Date fields that
     * callers set and read independently.
     */
    public Date getExaminationTime() {
        return mExaminationTime;
    }

    public void setExaminationTime(Date examinationTime) {
        mExaminationTime = examinationTime;
    }

    public String getRoute() {
        return mRoute;
    }

    public void setRoute(String route) {
        mRoute = route;
    }

    public String getPrescribeHow() {
        return mPrescribeHow;
    }

    public void setPrescribeHow(String prescribeHow) {
        mPrescribeHow = prescribeHow;
    }

    /**
     * mVolume1, mVolumeDenomination1, mPrescriptionVolume1 and mEfficacy1 form the first of two
     * parallel dosage slots; the getters and setters ending in 2 mirror them for a second slot.
     */
    public String getVolume1() {
        return mVolume1;
    }

    public void setVolume1(String volume1) {
        this.mVolume1 = volume1;
    }

    public String getVolumeDenomination1() {
        return mVolumeDenomination1;
    }

    /**
     * Only the unit code of each slot has a numeric accessor; "3" gives 3, and null gives
     * Integer.MIN_VALUE because parseInt throws NumberFormatException on null.
     */
    public int getVolumeDenomination1Integer() {
        try {
            return Integer.parseInt(mVolumeDenomination1);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    public void setVolumeDenomination1(String volumeDenomination1) {
        this.mVolumeDenomination1 = volumeDenomination1;
    }

    public String getPrescriptionVolume1() {
        return mPrescriptionVolume1;
    }

    public void setPrescriptionVolume1(String prescriptionVolume1) {
        this.mPrescriptionVolume1 = prescriptionVolume1;
    }

    public String getEfficacy1() {
        return mEfficacy1;
    }

    public void setEfficacy1(String efficacy1) {
        this.mEfficacy1 = efficacy1;
    }

    public String getVolume2() {
        return mVolume2;
    }

    public void setVolume2(String volume2) {
        this.mVolume2 = volume2;
    }

    public String getVolumeDenomination2() {
        return mVolumeDenomination2;
    }

    /**
     * Second-slot unit code, parsed the same way as getVolumeDenomination1Integer, so "10" gives
     * 10 and "" gives Integer.MIN_VALUE.
     */
    public int getVolumeDenomination2Integer() {
        try {
            return Integer.parseInt(mVolumeDenomination2);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    public void setVolumeDenomination2(String volumeDenomination2) {
        this.mVolumeDenomination2 = volumeDenomination2;
    }

    public String getPrescriptionVolume2() {
        return mPrescriptionVolume2;
    }

    public void setPrescriptionVolume2(String prescriptionVolume2) {
        this.mPrescriptionVolume2 = prescriptionVolume2;
    }

    public String getEfficacy2() {
        return mEfficacy2;
    }

    public void setEfficacy2(String efficacy2) {
        this.mEfficacy2 = efficacy2;
    }

    /**
     * Registration numbers 1 and 2 are plain strings with no numeric accessor, unlike the unit
     * codes.
     */
    public String getRegistNo1() {
        return mRegistNo1;
    }

    public void setRegistNo1(String registNo1) {
        this.mRegistNo1 = registNo1;
    }

    public String getRegistNo2() {
        return mRegistNo2;
    }

    public void setRegistNo2(String registNo2) {
        this.mRegistNo2 = registNo2;
    }

    public String getClassification() {
        return mClassification;
    }

    /**
     * Parses the classification code, returning Integer.MIN_VALUE when the text is not a whole
     * number within int range.
     */
    public int getClassificationInteger() {
        try {
            return Integer.parseInt(mClassification);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    public void setClassification(String classification) {
        this.mClassification = classification;
    }

    public String getArea() {
        return mArea;
    }

    /**
     * Parses the area code held in mArea; the matching display name stays in mAreaLabel, and this
     * accessor does not touch it.
     */
    public int getAreaInteger() {
        try {
            return Integer.parseInt(mArea);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    public String getAreaLabel() {
        return mAreaLabel;
    }

    public void setAreaLabel(String areaLabel) {
        this.mAreaLabel = areaLabel;
    }

    public String getInjectionNo() {
        return mInjectionNo;
    }

    public void setInjectionNo(String injectionNo) {
        this.mInjectionNo = injectionNo;
    }

    public Date getRegistDate() {
        return mRegistDate;
    }

    public void setRegistDate(Date registDate) {
        this.mRegistDate = registDate;
    }

    /**
     * mText holds a message as the stored string; the class does not clear or change it.
     */
    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    /**
     * カンマ区切りのパスを空要素を除いてリストで返す。
     */
    public ArrayList<String> getPath() {
        // A new list is built on each call, so changing the returned list leaves mPath untouched;
        // only setPath changes the stored value.
        ArrayList<String> pathList = new ArrayList<>();
        // A null path yields an empty list rather than null, so callers can loop over the result
        // directly.
        if (this.mPath == null) {
            return pathList;
        }
        // String.split drops trailing empty pieces but keeps leading and inner ones, for example
        // ",a,,b," gives ["", "a", "", "b"], and the length test below then reduces that to [a,
        // b]; an empty mPath gives [""] and so an empty list. Items are not trimmed, so "a, b"
        // gives ["a", " b"].
        for (String path : this.mPath.split(",")) {
            if (path.length() > 0) pathList.add(path);
        }
        return pathList;
    }

    /**
     * Takes the raw comma-separated string, so the value set here and the list getPath returns
     * have different shapes; joining a list back needs commas added by the caller.
     */
    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Quantities and billed amounts are kept as strings in two numbered pairs (mNum1/mPrice1,
     * mNum2/mPrice2); no arithmetic or parsing is done on them in this class.
     */
    public String getNum1() {
        return mNum1;
    }

    public void setNum1(String num1) {
        this.mNum1 = num1;
    }

    public String getPrice1() {
        return mPrice1;
    }

    public void setPrice1(String price1) {
        this.mPrice1 = price1;
    }

    public String getNum2() {
        return mNum2;
    }

    public void setNum2(String num2) {
        this.mNum2 = num2;
    }

    public String getPrice2() {
        return mPrice2;
    }

    public void setPrice2(String price2) {
        this.mPrice2 = price2;
    }

    /**
     * mKarteHiddenFlag is the only primitive field, so a new bean reads 0 until set, never null;
     * the annotation adds this column from dbVersion 32.
     */
    public int getKarteHiddenFlag() {
        return mKarteHiddenFlag;
    }

    public void setKarteHiddenFlag(int karteHiddenFlag) {
        this.mKarteHiddenFlag = karteHiddenFlag;
    }

    // DB更新対象カラム
    /** {@inheritDoc} */
    @Override
    public String getCreatedBy() {
        // Each audit accessor reads or writes this class's own field, so a value set through a
        // MetaBaseBean reference is the same one these getters return.
        return mCreatedBy;
    }

    /** {@inheritDoc} */
    @Override
    public void setCreatedBy(String createdBy) {
        this.mCreatedBy = createdBy;
    }

    /** {@inheritDoc} */
    @Override
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /** {@inheritDoc} */
    @Override
    public void setUpdatedBy(String updatedBy) {
        // Setting the updater does not touch mUpdatedAt; callers set both audit values separately.
        this.mUpdatedBy = updatedBy;
    }

    /** {@inheritDoc} */
    @Override
    public Date getCreatedAt() {
        return mCreatedAt;
    }

    /** {@inheritDoc} */
    @Override
    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    /** {@inheritDoc} */
    @Override
    public Date getUpdatedAt() {
        // The timestamp is returned as the stored Date reference, as in every Date getter in this
        // class.
        return mUpdatedAt;
    }

    /** {@inheritDoc} */
    @Override
    public void setUpdatedAt(Date updatedAt) {
        this.mUpdatedAt = updatedAt;
    }
}
