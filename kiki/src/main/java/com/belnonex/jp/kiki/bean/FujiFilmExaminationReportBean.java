package com.belnonex.jp.kiki.bean;

import java.io.InputStream;
import java.util.List;

/**
 * Data for one printed report. It has no DataBaseBind or PcsBind, and all its dates are Strings,
 * so values must already be formatted when they are set. Its audit accessors are MetaBaseBean's
 * own, since none are overridden here.
 */
public class FujiFilmExaminationReportBean extends MetaBaseBean {

    /**
     * レポート名
     */
    private String mReportName;

    /**
     * 主治医
     */
    private String mPrimaryDoctor;

    /**
     * カルテNo.
     */
    private String mKarteNo;

    /**
     * 飼い主名
     */
    private String mKeeperName;

    /**
     * 患畜写真
     */
    private InputStream mAnimalPhoto;

    /**
     * 患畜依頼番号
     */
    private String mAnimalTargetContractNo;

    /**
     * 患畜名
     */
    private String mAnimalName;

    /**
     * 動物種
     */
    private String mSpecies;

    /**
     * 品種
     */
    private String mVariety;

    /**
     * 年齢
     */
    private String mAge;

    /**
     * 性別
     */
    private String mSex;

    /**
     * 採材日
     */
    private String mSamplingDate;

    /**
     * 受付日
     */
    private String mReceptionDate;

    /**
     * 報告日
     */
    private String mReportDate;

    /**
     * 受診機関名
     */
    private String mCompany;

    /**
     * 受付番号
     */
    private String mSampleNo;

    /**
     * 検査データ詳細
     */
    List<FujiFilmExaminationDetailBean> mFujiFilmExaminationDetailList;

    /**
     * 材料1
     */
    private String mMaterial1;

    /**
     * 材料2
     */
    private String mMaterial2;

    /**
     * 材料3
     */
    private String mMaterial3;

    /**
     * 乳び
     */
    private String mChyle;

    /**
     * 溶血
     */
    private String mHemolysis;

    /**
     * コメント
     */
    private String mComment;

    /**
     * 帳票種別
     */
    private int mFormatClass;

    /**
     * 病院ロゴ画像
     */
    private InputStream mHospitalLogo;

    /**
     * 病院名
     */
    private String mHospitalName;

    /**
     * 問い合わせ先 院郵便番号
     */
    private String mHospitalPostalCode;

    /**
     * 問い合わせ先 院住所
     */
    private String mHospitalAddress;

    /**
     * 問い合わせ先 院電話番号
     */
    private String mHospitalPhoneNo;

    /**
     * レポート名
     * @return レポート名
     */
    public String getReportName() {
        return mReportName;
    }

    /**
     * レポート名
     * @param reportName レポート名
     */
    public void setReportName(String reportName) {
        this.mReportName = reportName;
    }

    /**
     *  主治医
     * @return 主治医
     */
    public String getPrimaryDoctor() {
        return mPrimaryDoctor;
    }

    /**
     *  主治医
     * @param primaryDoctor 主治医
     */
    public void setPrimaryDoctor(String primaryDoctor) {
        this.mPrimaryDoctor = primaryDoctor;
    }

    /**
     * カルテNo.
     * @return カルテNo.
     */
    public String getKarteNo() {
        return mKarteNo;
    }

    /**
     * カルテNo.
     * @param karteNo カルテNo.
     */
    public void setKarteNo(String karteNo) {
        this.mKarteNo = karteNo;
    }

    /**
     * 飼い主名
     * @return 飼い主名
     */
    public String getKeeperName() {
        return mKeeperName;
    }

    /**
     * 飼い主名
     * @param keeperName 飼い主名
     */
    public void setKeeperName(String keeperName) {
        this.mKeeperName = keeperName;
    }

    /**
     * 患畜写真
     * @return 患畜写真
     */
    public InputStream getAnimalPhoto() {
        // Returns the same stream that was set, not a copy. A stream is usually readable once, so
        // whoever reads it first consumes it for later readers.
        return mAnimalPhoto;
    }

    /**
     * 患畜写真
     * @param animalPhoto 患畜写真
     */
    public void setAnimalPhoto(InputStream animalPhoto) {
        // Nothing in this class opens or closes the stream; closing stays with whoever supplied
        // it.
        this.mAnimalPhoto = animalPhoto;
    }

    /**
     * 患畜依頼番号
     * @return 患畜依頼番号
     */
    public String getAnimalTargetContractNo() {
        return mAnimalTargetContractNo;
    }

    /**
     * 患畜依頼番号
     * @param animalTargetContractNo 患畜依頼番号
     */
    public void setAnimalTargetContractNo(String animalTargetContractNo) {
        this.mAnimalTargetContractNo = animalTargetContractNo;
    }

    /**
     * 患畜名
     * @return 患畜名
     */
    public String getAnimalName() {
        return mAnimalName;
    }

    /**
     * 患畜名
     * @param animalName 患畜名
     */
    public void setAnimalName(String animalName) {
        this.mAnimalName = animalName;
    }

    /**
     * 動物種
     * @return 動物種
     */
    public String getSpecies() {
        return mSpecies;
    }

    /**
     * 動物種
     * @param species 動物種
     */
    public void setSpecies(String species) {
        this.mSpecies = species;
    }

    /**
     * 品種
     * @return 品種
     */
    public String getVariety() {
        return mVariety;
    }

    /**
     * 品種
     * @param variety 品種
     */
    public void setVariety(String variety) {
        this.mVariety = variety;
    }

    /**
     * 年齢
     * @return 年齢
     */
    public String getAge() {
        return mAge;
    }

    /**
     * 年齢
     * @param age 年齢
     */
    public void setAge(String age) {
        this.mAge = age;
    }

    /**
     * 性別
     * @return 性別
     */
    public String getSex() {
        return mSex;
    }

    /**
     * 性別
     * @param sex 性別
     */
    public void setSex(String sex) {
        this.mSex = sex;
    }

    /**
     * 採材日
     * @return 採材日
     */
    public String getSamplingDate() {
        // No parsing or format check happens on these date strings, so whatever text is set is
        // what the report gets.
        return mSamplingDate;
    }

    /**
     * 採材日
     * @param samplingDate 採材日
     */
    public void setSamplingDate(String samplingDate) {
        this.mSamplingDate = samplingDate;
    }

    /**
     * 受付日
     * @return 受付日
     */
    public String getReceptionDate() {
        return mReceptionDate;
    }

    /**
     * 受付日
     * @param receptionDate 受付日
     */
    public void setReceptionDate(String receptionDate) {
        this.mReceptionDate = receptionDate;
    }

    /**
     * 報告日
     * @return 報告日
     */
    public String getReportDate() {
        return mReportDate;
    }

    /**
     * 報告日
     * @param reportDate 報告日
     */
    public void setReportDate(String reportDate) {
        this.mReportDate = reportDate;
    }

    /**
     * 受診機関名
     * @return 受診機関名
     */
    public String getCompany() {
        return mCompany;
    }

    /**
     * 受診機関名
     * @param company 受診機関名
     */
    public void setCompany(String company) {
        this.mCompany = company;
    }

    /**
     * 受付番号
     * @return 受付番号
     */
    public String getSampleNo() {
        return mSampleNo;
    }

    /**
     * 受付番号
     * @param sampleNo 受付番号
     */
    public void setSampleNo(String sampleNo) {
        this.mSampleNo = sampleNo;
    }

    /**
     * 材料1
     * @return 材料1
     */
    public String getMaterial1() {
        return mMaterial1;
    }

    /**
     * 材料1
     * @param material1 材料1
     */
    public void setMaterial1(String material1) {
        this.mMaterial1 = material1;
    }

    /**
     * 材料2
     * @return 材料2
     */
    public String getMaterial2() {
        return mMaterial2;
    }

    /**
     * 材料2
     * @param material2 材料2
     */
    public void setMaterial2(String material2) {
        this.mMaterial2 = material2;
    }

    /**
     * 材料3
     * @return 材料3
     */
    public String getMaterial3() {
        return mMaterial3;
    }

    /**
     * 材料3
     * @param material3 材料3
     */
    public void setMaterial3(String material3) {
        this.mMaterial3 = material3;
    }

    /**
     * 検査データ詳細
     * @return 検査データ詳細
     */
    public List<FujiFilmExaminationDetailBean> getFujiFilmExaminationDetailList() {
        // Null until set, since the field has no initializer; check before iterating. The field is
        // package-private, so code in the same package can also reach it without this getter.
        return mFujiFilmExaminationDetailList;
    }

    /**
     * 検査データ詳細
     * @param fujiFilmExaminationDetailList 検査データ詳細
     */
    public void setFujiFilmExaminationDetailList(List<FujiFilmExaminationDetailBean>
                                                            fujiFilmExaminationDetailList) {
        // Stores the caller's list itself, so later changes to that list show up in the report.
        this.mFujiFilmExaminationDetailList = fujiFilmExaminationDetailList;
    }

    /**
     * 乳び
     * @return 乳び
     */
    public String getChyle() {
        return mChyle;
    }

    /**
     * 乳び
     * @param chyle 乳び
     */
    public void setChyle(String chyle) {
        this.mChyle = chyle;
    }

    /**
     * 溶血
     * @return 溶血
     */
    public String getHemolysis() {
        return mHemolysis;
    }

    /**
     * 溶血
     * @param hemolysis 溶血
     */
    public void setHemolysis(String hemolysis) {
        this.mHemolysis = hemolysis;
    }

    /**
     * コメント
     * @return コメント
     */
    public String getComment() {
        return mComment;
    }

    /**
     * コメント
     * @param comment コメント
     */
    public void setComment(String comment) {
        this.mComment = comment;
    }

    /**
     * 帳票種別
     * @return 帳票種別
     */
    public int getFormatClass() {
        // 0 when never set.
        return mFormatClass;
    }

    /**
     * 帳票種別
     * @param formatClass 帳票種別
     */
    public void setFormatClass(int formatClass) {
        this.mFormatClass = formatClass;
    }

    /**
     * 病院ロゴ画像
     * @return 病院ロゴ画像
     */
    public InputStream getHospitalLogo() {
        // The logo stream follows the same rule as the animal photo: shared, read once, never
        // closed here.
        return mHospitalLogo;
    }

    /**
     * 病院ロゴ画像
     * @param hospitalLogo 病院ロゴ画像
     */
    public void setHospitalLogo(InputStream hospitalLogo) {
        this.mHospitalLogo = hospitalLogo;
    }

    /**
     * 病院名
     * @return 病院名
     */
    public String getHospitalName() {
        return mHospitalName;
    }

    /**
     * 病院名
     * @param hospitalName 病院名
     */
    public void setHospitalName(String hospitalName) {
        this.mHospitalName = hospitalName;
    }

    /**
     * 問い合わせ先 院郵便番号
     * @return 問い合わせ先 院郵便番号
     */
    public String getHospitalPostalCode() {
        return mHospitalPostalCode;
    }

    /**
     * 問い合わせ先 院郵便番号
     * @param hospitalPostalCode 問い合わせ先 院郵便番号
     */
    public void setHospitalPostalCode(String hospitalPostalCode) {
        this.mHospitalPostalCode = hospitalPostalCode;
    }

    /**
     * 問い合わせ先 院住所
     * @return 問い合わせ先 院住所
     */
    public String getHospitalAddress() {
        return mHospitalAddress;
    }

    /**
     * 問い合わせ先 院住所
     * @param hospitalAddress 問い合わせ先 院住所
     */
    public void setHospitalAddress(String hospitalAddress) {
        this.mHospitalAddress = hospitalAddress;
    }

    /**
     * 問い合わせ先 院電話番号
     * @return 問い合わせ先 院電話番号
     */
    public String getHospitalPhoneNo() {
        return mHospitalPhoneNo;
    }

    /**
     * 問い合わせ先 院電話番号
     * @param hospitalPhoneNo 問い合わせ先 院電話番号
     */
    public void setHospitalPhoneNo(String hospitalPhoneNo) {
        this.mHospitalPhoneNo = hospitalPhoneNo;
    }
}
