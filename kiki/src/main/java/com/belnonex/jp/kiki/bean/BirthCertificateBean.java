/*
 * Holds the values that fill a birth certificate printout. It adds several things to the shared
 * certificate fields: three nested report beans for hospital, keeper and animal, and delivery,
 * birth and issue dates split into separate year, month and day strings. It also adds a microchip
 * number, integer codes for delivery type, each body-area check, diagnosis and breeding
 * suitability, and free-text findings and litter counts. Every String starts as an empty string
 * and every int as 0, so an unfilled bean still returns blanks instead of null. The accessors only
 * read and assign; nothing is validated, converted or cross-checked between fields.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

/**
 * 出生証明書の印刷情報を保持するJavaBeansクラスです。
 *
 */
public class BirthCertificateBean extends CertificateBaseReportBean {

    // 出生証明書に渡すための動物病院Beanのインスタンス
    private Hospital mReportHospitalBean = new Hospital();
    // 出生証明書に渡すための顧客Beanのインスタンス
    private Keeper mReportKeeperBean = new Keeper();
    // 出生証明書に渡すための動物Beanのインスタンス
    private Animal mReportAnimalBean = new Animal();
    // ブリーダーズストア
    private String mBreedersStore = "";
    // 出産年
    private String mDeliveryYear = "";
    // 出産月
    private String mDeliveryMonth = "";
    // 出産日
    private String mDeliveryDay = "";
    // 誕生年
    private String mBirthYear = "";
    // 誕生月
    private String mBirthMonth = "";
    // マイクロチップ番号
    private String mMicrochipId = "";
    // 発行年
    private String mIssueYear = "";
    // 発行月
    private String mIssueMonth = "";
    // 発行日
    private String mIssueDay = "";
    // 獣医師住所(画面項目も含む)
    private String mHospitalAddress = "";
    // 獣医師住所の番地以降(画面項目にない)
    private String mHospitalAddressDetail = "";
    // 看板名
    private String mHospitalBillName = "";
    // 看板電話番号
    private String mHospitalPhoneNumber = "";
    // 獣医師名
    private String mDoctorName = "";
    // 出産種類
    private int mDeliveryType = 0;
    // ミルク・固形物給餌の有無
    private int mDailyBreedingMethodAbnormality = 0;
    // 常同行動の有無
    private int mStereotypicBehaviorAbnormality = 0;
    // 体表・被毛の異常の有無
    private int mBodyConditionAbnormality = 0;
    // 目周辺の異常の有無
    private int mAroundEyesAbnormality = 0;
    // 口周辺の異常の有無
    private int mAroundMouthAbnormality = 0;
    // 四肢の異常の有無
    private int mLimbConditionAbnormality = 0;
    // 肛門領域の異常の有無
    private int mPerianalAreaAbnormality = 0;
    // 生殖器の異常の有無
    private int mReproductiveConditionAbnormality = 0;
    // 診断結果
    private int mDiagnosisResult = 0;
    // 繁殖適性の可否
    private int mBreedingSuitability = 0;
    // 所見備考
    private String mFindings = "";
    // 胎児数
    private String mNumberFetuses = "";
    // 生存数
    private String mNumberSurvivors = "";

    /**
     * Returns the Hospital instance held here, not a copy, so changes made through the returned
     * object show up in this bean; before any setter call it is the empty Hospital created with
     * the bean.
     */
    public Hospital getReportHospitalBean() {
        return mReportHospitalBean;
    }

    /**
     * Stores the given reference without copying; passing null replaces the default empty
     * Hospital, and getReportHospitalBean then returns null.
     */
    public void setReportHospitalBean(Hospital hospitalBean) {
        mReportHospitalBean = hospitalBean;
    }

    /**
     * Like the hospital bean, the Keeper returned is the held instance itself, not a copy.
     */
    public Keeper getReportKeeperBean() {
        return mReportKeeperBean;
    }

    /**
     * Assigns the reference as given; null is accepted and then returned by the getter.
     */
    public void setReportKeeperBean(Keeper keeperBean) {
        mReportKeeperBean = keeperBean;
    }

    /**
     * Returns the held Animal instance; it is never null unless a setter stored null.
     */
    public Animal getReportAnimalBean() {
        return mReportAnimalBean;
    }

    /**
     * Same reference rule as the other nested beans: the argument is kept as is.
     */
    public void setReportAnimalBean(Animal animalBean) {
        mReportAnimalBean = animalBean;
    }

    public String getBreedersStore() {
        return mBreedersStore;
    }

    public void setBreedersStore(String breedersStore) {
        mBreedersStore = breedersStore;
    }

    /**
     * The delivery date is kept as three independent strings; nothing ties year, month and day
     * together, so a caller needing a real date must combine and validate them itself.
     */
    public String getDeliveryYear() {
        return mDeliveryYear;
    }

    public void setDeliveryYear(String deliveryYear) {
        mDeliveryYear = deliveryYear;
    }

    public String getDeliveryMonth() {
        return mDeliveryMonth;
    }

    public void setDeliveryMonth(String deliveryMonth) {
        mDeliveryMonth = deliveryMonth;
    }

    public String getDeliveryDay() {
        return mDeliveryDay;
    }

    public void setDeliveryDay(String deliveryDay) {
        mDeliveryDay = deliveryDay;
    }

    /**
     * Delivery type is an integer code whose meaning is set by the caller; an unset bean reports
     * 0.
     */
    public int getDeliveryType() {
        return mDeliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        mDeliveryType = deliveryType;
    }

    /**
     * This birth date has only a year and a month, separate from the full birthday string in the
     * parent class; setting one does not update the other.
     */
    public String getBirthYear() {
        return mBirthYear;
    }

    public void setBirthYear(String birthYear) {
        mBirthYear = birthYear;
    }

    public String getBirthMonth() {
        return mBirthMonth;
    }

    public void setBirthMonth(String birthMonth) {
        mBirthMonth = birthMonth;
    }

    /**
     * The microchip number is plain text, so leading zeros and any separators are kept exactly as
     * stored.
     */
    public String getMicrochipId() {
        return mMicrochipId;
    }

    public void setMicrochipId(String microchipId) {
        mMicrochipId = microchipId;
    }

    /**
     * Each abnormality getter from here through getReproductiveConditionAbnormality returns an int
     * flag that defaults to 0; the matching setter accepts any value.
     */
    public int getDailyBreedingMethodAbnormality() {
        return mDailyBreedingMethodAbnormality;
    }

    public void setDailyBreedingMethodAbnormality(int dailyBreedingMethodAbnormality) {
        mDailyBreedingMethodAbnormality = dailyBreedingMethodAbnormality;
    }

    public int getStereotypicBehaviorAbnormality() {
        return mStereotypicBehaviorAbnormality;
    }

    public void setStereotypicBehaviorAbnormality(int stereotypicBehaviorAbnormality) {
        mStereotypicBehaviorAbnormality = stereotypicBehaviorAbnormality;
    }

    public int getBodyConditionAbnormality() {
        return mBodyConditionAbnormality;
    }

    public void setBodyConditionAbnormality(int bodyConditionAbnormality) {
        mBodyConditionAbnormality = bodyConditionAbnormality;
    }

    public int getAroundEyesAbnormality() {
        return mAroundEyesAbnormality;
    }

    public void setAroundEyesAbnormality(int aroundEyesAbnormality) {
        mAroundEyesAbnormality = aroundEyesAbnormality;
    }

    public int getAroundMouthAbnormality() {
        return mAroundMouthAbnormality;
    }

    public void setAroundMouthAbnormality(int aroundMouthAbnormality) {
        mAroundMouthAbnormality = aroundMouthAbnormality;
    }

    public int getLimbConditionAbnormality() {
        return mLimbConditionAbnormality;
    }

    public void setLimbConditionAbnormality(int limbConditionAbnormality) {
        mLimbConditionAbnormality = limbConditionAbnormality;
    }

    public int getPerianalAreaAbnormality() {
        return mPerianalAreaAbnormality;
    }

    public void setPerianalAreaAbnormality(int perianalAreaAbnormality) {
        mPerianalAreaAbnormality = perianalAreaAbnormality;
    }

    public int getReproductiveConditionAbnormality() {
        return mReproductiveConditionAbnormality;
    }

    public void setReproductiveConditionAbnormality(int reproductiveConditionAbnormality) {
        mReproductiveConditionAbnormality = reproductiveConditionAbnormality;
    }

    /**
     * Diagnosis result and breeding suitability are integer codes like the abnormality flags,
     * stored without range checks.
     */
    public int getDiagnosisResult() {
        return mDiagnosisResult;
    }

    public void setDiagnosisResult(int diagnosisResult) {
        mDiagnosisResult = diagnosisResult;
    }

    public int getBreedingSuitability() {
        return mBreedingSuitability;
    }

    public void setBreedingSuitability(int breedingSuitability) {
        mBreedingSuitability = breedingSuitability;
    }

    public String getFindings() {
        return mFindings;
    }

    public void setFindings(String findings) {
        mFindings = findings;
    }

    /**
     * Fetus and survivor counts are strings, not numbers, so nothing here compares them; a
     * survivor count larger than the fetus count is not rejected.
     */
    public String getNumberFetuses() {
        return mNumberFetuses;
    }

    public void setNumberFetuses(String numberFetuses) {
        mNumberFetuses = numberFetuses;
    }

    public String getNumberSurvivors() {
        return mNumberSurvivors;
    }

    public void setNumberSurvivors(String numberSurvivors) {
        mNumberSurvivors = numberSurvivors;
    }

    /**
     * The issue date uses the same split year, month and day form as the delivery date.
     */
    public String getIssueYear() {
        return mIssueYear;
    }

    public void setIssueYear(String issueYear) {
        mIssueYear = issueYear;
    }

    public String getIssueMonth() {
        return mIssueMonth;
    }

    public void setIssueMonth(String issueMonth) {
        mIssueMonth = issueMonth;
    }

    public String getIssueDay() {
        return mIssueDay;
    }

    public void setIssueDay(String issueDay) {
        mIssueDay = issueDay;
    }

    /**
     * This address is a single string, kept apart from the two address-line fields and the postal
     * number in the parent class.
     */
    public String getHospitalAddress() {
        return mHospitalAddress;
    }

    public void setHospitalAddress(String hospitalAddress) {
        mHospitalAddress = hospitalAddress;
    }

    /**
     * Holds the part of the address after the street number; it is stored apart from
     * getHospitalAddress, and neither setter touches the other.
     */
    public String getHospitalAddressDetail() {
        return mHospitalAddressDetail;
    }

    public void setHospitalAddressDetail(String hospitalAddressDetail) {
        mHospitalAddressDetail = hospitalAddressDetail;
    }

    /**
     * The signboard name is stored separately from the parent's hospital name.
     */
    public String getHospitalBillName() {
        return mHospitalBillName;
    }

    public void setHospitalBillName(String hospitalBillName) {
        mHospitalBillName = hospitalBillName;
    }

    /**
     * Overrides the parent getter, so even through a CertificateBaseReportBean reference this
     * reads the field declared in this class.
     */
    @Override
    public String getHospitalPhoneNumber() {
        return mHospitalPhoneNumber;
    }

    /**
     * Paired with the getter override, so reads and writes both hit this class's field; the
     * parent's phone field is not written by this call.
     */
    @Override
    public void setHospitalPhoneNumber(String hospitalPhoneNumber) {
        mHospitalPhoneNumber = hospitalPhoneNumber;
    }

    /**
     * The doctor name is overridden in the same way as the phone number and reads this class's
     * field for all callers.
     */
    @Override
    public String getDoctorName() {
        return mDoctorName;
    }

    /**
     * Writes this class's field; the parent's doctor name field is not changed by this call.
     */
    @Override
    public void setDoctorName(String doctorName) {
        mDoctorName = doctorName;
    }

}
