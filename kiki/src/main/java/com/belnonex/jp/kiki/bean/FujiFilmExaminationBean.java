/*
 * Holds one examination header record as a plain mutable bean. Each private field carries a
 * DataBaseBind and a PcsBind annotation, and each public getter and setter reads or writes its
 * field directly, with no check or conversion. The class annotations name the table, set isUpgrade
 * with dbVersion 34, and set manual PCS sync with otherSync. The four audit fields at the end are
 * declared again here with override = true. Their accessors override MetaBaseBean's, so a caller
 * holding a MetaBaseBean reference reads and writes these fields.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * dbVersion 34 and isUpgrade match the values that FujiFilmExaminationDetailBean declares for its
 * own table.
 */
@DataBaseBind(name = "fujiFilmExamination", isUpgrade = true, dbVersion = "34")
// PCS側のAPI利用時、「fujifilmexamination」の同期キーを「last_syncdate_fujiFilmExamination」とする
@PcsBind(name = "fujifilmexamination", syncType = SyncType.MANUAL, syncKey =
        "last_syncdate_fujiFilmExamination", otherSync = true)
public class FujiFilmExaminationBean extends MetaBaseBean {

    /**
     * The id fields declare digit 1024, but the setters do not enforce it, so a longer string or
     * null is stored exactly as given.
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mKarteId;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mActionId;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mAnimalId;

    /**
     * The database side marks this field as TIMESTAMP, but its PcsBind gives no dataType, unlike
     * the generated date and time below, so the PcsBind default applies on the PCS side.
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind
    private Date mImportDate;

    /**
     * Date and time are kept as two separate Date fields, each marked TIMESTAMP on both sides, and
     * nothing in this bean merges them into one instant.
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mGeneratedDate;

    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mGeneratedTime;

    /**
     * The sample number is a String with digit 12, so leading zeros or letters in it are kept as
     * given rather than lost to a numeric type.
     */
    @DataBaseBind(digit = "12")
    @PcsBind
    private String mSampleNo;

    @DataBaseBind(digit = "61")
    @PcsBind
    private String mFacilityName;

    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mContractingCompanyName;

    @DataBaseBind(digit = "20")
    @PcsBind
    private String mKarteNo;

    @DataBaseBind(digit = "20")
    @PcsBind
    private String mKeeperName;

    @DataBaseBind(digit = "20")
    @PcsBind
    private String mAnimalName;

    /**
     * Sex and age are held as short Strings (digit 2 and 10) rather than as an enum or number, and
     * no value is checked here.
     */
    @DataBaseBind(digit = "2")
    @PcsBind
    private String mSex;

    @DataBaseBind(digit = "10")
    @PcsBind
    private String mAge;

    /**
     * Like the import date, these three dates are TIMESTAMP only on the database side, and their
     * PcsBind gives no dataType.
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind
    private Date mReceptionDate;

    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind
    private Date mSamplingDate;

    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind
    private Date mReportDate;

    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mSpecies;

    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mVariety;

    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mMaterial1;

    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mMaterial2;

    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mMaterial3;

    /**
     * Chyle and hemolysis each declare digit 1, so each is meant to hold a single-character code,
     * though the setters accept any string.
     */
    @DataBaseBind(digit = "1")
    @PcsBind
    private String mChyle;

    @DataBaseBind(digit = "1")
    @PcsBind
    private String mHemolysis;

    @DataBaseBind(digit = "4096")
    @PcsBind
    private String mComment;

    /**
     * The record number is a String with digit 5 rather than an int, so its text is stored exactly
     * as supplied.
     */
    @DataBaseBind(digit = "5")
    @PcsBind
    private String mNumber;

    /**
     * As an int, the format class starts at 0 on a new bean, while the String and Date fields
     * start at null, so a value of 0 cannot tell "never set" apart from an explicit 0.
     */
    @DataBaseBind
    @PcsBind
    private int mFormatClass;

    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mCompany;

    /**
     * The hidden flag is an int that starts at 0 on a new bean, and setKarteHiddenFlag accepts any
     * int with no range check.
     */
    @DataBaseBind
    @PcsBind
    private int mKarteHiddenFlag;

    /**
     * These audit fields use override = true on both annotations, and their accessors at the end
     * of the class override MetaBaseBean's, so the values live in this class's fields.
     */
    @DataBaseBind(digit = "1024", override = true)
    @PcsBind(override = true)
    private String mCreatedBy;

    @DataBaseBind(digit = "1024", override = true)
    @PcsBind(override = true)
    private String mUpdatedBy;

    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mCreatedAt;

    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mUpdatedAt;

    /**
     * The no-argument constructor leaves every reference field null and both int fields 0, so any
     * field not set later stays at that default.
     */
    public FujiFilmExaminationBean() {
    }

    /**
     * @return カルテID
     */
    public String getKarteId() {
        return mKarteId;
    }

    /**
     * @param karteId カルテID
     */
    public void setKarteId(String karteId) {
        this.mKarteId = karteId;
    }

    /**
     * @return 処置ID
     */
    public String getActionId() {
        return mActionId;
    }

    /**
     * @param actionId 処置ID
     */
    public void setActionId(String actionId) {
        this.mActionId = actionId;
    }

    /**
     * @return 動物ID
     */
    public String getAnimalId() {
        return mAnimalId;
    }

    /**
     * @param animalId 動物ID
     */
    public void setAnimalId(String animalId) {
        this.mAnimalId = animalId;
    }

    /**
     * @return 取り込み日時
     */
    public Date getImportDate() {
        return mImportDate;
    }

    /**
     * @param importDate 取り込み日時
     */
    public void setImportDate(Date importDate) {
        // The setter stores the Date reference without copying it, so a later change the caller
        // makes to the same Date object is seen through getImportDate.
        this.mImportDate = importDate;
    }

    /**
     * @return 作成日付
     */
    public Date getGeneratedDate() {
        return mGeneratedDate;
    }

    /**
     * @param generatedDate 作成日付
     */
    public void setGeneratedDate(Date generatedDate) {
        this.mGeneratedDate = generatedDate;
    }

    /**
     * @return 作成時刻
     */
    public Date getGeneratedTime() {
        return mGeneratedTime;
    }

    /**
     * @param generatedTime 作成時刻
     */
    public void setGeneratedTime(Date generatedTime) {
        this.mGeneratedTime = generatedTime;
    }

    /**
     * @return 受付番号
     */
    public String getSampleNo() {
        return mSampleNo;
    }

    /**
     * @param sampleNo 受付番号
     */
    public void setSampleNo(String sampleNo) {
        this.mSampleNo = sampleNo;
    }

    /**
     * @return 施設名
     */
    public String getFacilityName() {
        return mFacilityName;
    }

    /**
     * @param facilityName 施設名
     */
    public void setFacilityName(String facilityName) {
        this.mFacilityName = facilityName;
    }

    /**
     * @return 契約機関名
     */
    public String getContractingCompanyName() {
        return mContractingCompanyName;
    }

    /**
     * @param contractingCompanyName 契約機関名
     */
    public void setContractingCompanyName(String contractingCompanyName) {
        this.mContractingCompanyName = contractingCompanyName;
    }

    /**
     * @return カルテ番号
     */
    public String getKarteNo() {
        return mKarteNo;
    }

    /**
     * @param karteNo カルテ番号
     */
    public void setKarteNo(String karteNo) {
        this.mKarteNo = karteNo;
    }

    /**
     * @return 飼い主名
     */
    public String getKeeperName() {
        return mKeeperName;
    }

    /**
     * @param keeperName 飼い主名
     */
    public void setKeeperName(String keeperName) {
        this.mKeeperName = keeperName;
    }

    /**
     * @return 動物名
     */
    public String getAnimalName() {
        return mAnimalName;
    }

    /**
     * @param animalName 動物名
     */
    public void setAnimalName(String animalName) {
        this.mAnimalName = animalName;
    }

    /**
     * @return 性別
     */
    public String getSex() {
        return mSex;
    }

    /**
     * @param sex 性別
     */
    public void setSex(String sex) {
        this.mSex = sex;
    }

    /**
     * @return 年齢
     */
    public String getAge() {
        return mAge;
    }

    /**
     * @param age 年齢
     */
    public void setAge(String age) {
        this.mAge = age;
    }

    /**
     * @return 受付日
     */
    public Date getReceptionDate() {
        return mReceptionDate;
    }

    /**
     * @param receptionDate 受付日
     */
    public void setReceptionDate(Date receptionDate) {
        this.mReceptionDate = receptionDate;
    }

    /**
     * @return 採材日
     */
    public Date getSamplingDate() {
        return mSamplingDate;
    }

    /**
     * @param samplingDate 採材日
     */
    public void setSamplingDate(Date samplingDate) {
        this.mSamplingDate = samplingDate;
    }

    /**
     * @return 報告日
     */
    public Date getReportDate() {
        return mReportDate;
    }

    /**
     * @param reportDate 報告日
     */
    public void setReportDate(Date reportDate) {
        this.mReportDate = reportDate;
    }

    /**
     * @return 動物種
     */
    public String getSpecies() {
        return mSpecies;
    }

    /**
     * @param species 動物種
     */
    public void setSpecies(String species) {
        this.mSpecies = species;
    }

    /**
     * @return 品種
     */
    public String getVariety() {
        return mVariety;
    }

    /**
     * @param variety 品種
     */
    public void setVariety(String variety) {
        this.mVariety = variety;
    }

    /**
     * @return 検体材料1
     */
    public String getMaterial1() {
        return mMaterial1;
    }

    /**
     * @param material1 検体材料1
     */
    public void setMaterial1(String material1) {
        this.mMaterial1 = material1;
    }

    /**
     * @return 検体材料2
     */
    public String getMaterial2() {
        return mMaterial2;
    }

    /**
     * @param material2 検体材料2
     */
    public void setMaterial2(String material2) {
        this.mMaterial2 = material2;
    }

    /**
     * @return 検体材料3
     */
    public String getMaterial3() {
        return mMaterial3;
    }

    /**
     * @param material3 検体材料3
     */
    public void setMaterial3(String material3) {
        this.mMaterial3 = material3;
    }

    /**
     * @return 乳び
     */
    public String getChyle() {
        return mChyle;
    }

    /**
     * @param chyle 乳び
     */
    public void setChyle(String chyle) {
        this.mChyle = chyle;
    }

    /**
     * @return 溶血
     */
    public String getHemolysis() {
        return mHemolysis;
    }

    /**
     * @param hemolysis 溶血
     */
    public void setHemolysis(String hemolysis) {
        this.mHemolysis = hemolysis;
    }

    /**
     * @return コメント
     */
    public String getComment() {
        return mComment;
    }

    /**
     * @param comment コメント
     */
    public void setComment(String comment) {
        this.mComment = comment;
    }

    /**
     * @return レコード番号
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * @param number レコード番号
     */
    public void setNumber(String number) {
        this.mNumber = number;
    }

    /**
     * @return 帳票種別
     */
    public int getFormatClass() {
        return mFormatClass;
    }

    /**
     * @param formatClass 帳票種別
     */
    public void setFormatClass(int formatClass) {
        // Any int is accepted, including negative values, because nothing here limits the format
        // class to a set of codes.
        this.mFormatClass = formatClass;
    }

    /**
     * @return 受診機関名
     */
    public String getCompany() {
        return mCompany;
    }

    /**
     * @param company 受診機関名
     */
    public void setCompany(String company) {
        this.mCompany = company;
    }

    /**
     * @return カルテ非表示フラグ
     */
    public int getKarteHiddenFlag() {
        return mKarteHiddenFlag;
    }

    /**
     * @param karteHiddenFlag カルテ非表示フラグ
     */
    public void setKarteHiddenFlag(int karteHiddenFlag) {
        this.mKarteHiddenFlag = karteHiddenFlag;
    }

    /**
     * Overrides MetaBaseBean, so this value comes from this class's own mCreatedBy field,
     * whichever reference type the caller uses.
     */
    @Override
    public String getCreatedBy() {
        return mCreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.mCreatedBy = createdBy;
    }

    @Override
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    @Override
    public void setUpdatedBy(String updatedBy) {
        this.mUpdatedBy = updatedBy;
    }

    @Override
    public Date getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * Stores the caller's Date reference unchanged, as the other Date setters in this class do.
     */
    @Override
    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    @Override
    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void setUpdatedAt(Date updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

}
