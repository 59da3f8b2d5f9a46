/*
 * Holds one animal's record for a report as plain string fields, each of which starts as an empty
 * string rather than null. Each setter stores its argument unchanged, and each getter passes the
 * stored value through CommonUtil.convertEmptyString before returning it, so callers see the
 * converted form rather than the raw field. No field is derived from another: the split date parts
 * and the whole birth date, the three karte number parts, and the stop flag, date and reason are
 * each set and read on their own. The bean never checks that these related values agree. There is
 * no static state, so instances are independent and their setters and getters may be called in any
 * order.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

/**
 * 帳票用動物情報ビーン
 *
 */
public class ReportAnimalBean {

    /** 対象の契約№ */
    private String mTargetContractNo = "";
    /** カルテ番号接頭辞 */
    private String mKarteNoPrefix = "";
    /** カルテ番号1項 */
    private String mKarteNoFirst = "";
    /** カルテ番号2項 */
    private String mKarteNoSecond = "";
    /** 初診日 */
    private String mFirstVisitedDate = "";
    /** 名前 */
    private String mFirstName = "";
    /** 名前フリガナ */
    private String mFirstNameKana = "";
    /** 動物種類 */
    private String mSpecies = "";
    /** 品種 */
    private String mVariety = "";
    /** 毛色 */
    private String mFurColor = "";
    /** 性別 */
    private String mSex = "";
    /** 生年月日（年） */
    private String mBirthYear = "";
    /** 生年月日（月） */
    private String mBirthMonth = "";
    /** 生年月日（日） */
    private String mBirthDay = "";
    /** 生年月日（推定） */
    private String mEstimateBirthDate = "";
    /** 不妊手術年月日（年） */
    private String mBirthControlYear = "";
    /** 不妊手術年月日（月） */
    private String mBirthControlMonth = "";
    /** 不妊手術年月日（日） */
    private String mBirthControlDay = "";
    /** 不妊手術年月日（推定） */
    private String mEstimateBirthControlDate = "";
    /** 大きさ */
    private String mSize = "";
    /** 性格 */
    private String mCharacter = "";
    /** 飼い主との関係 */
    private String mObtainRoute = "";
    /** マイクロチップ番号 */
    private String mMicrochipId = "";
    /** マイクロチップ装着年月日 */
    private String mMicrochipDate = "";
    /** 最終来院日 */
    private String mLatestVisitedDate = "";
    /** LifeEnvironment */
    private String mLifeEnvironment = "";
    /** 日常の食事 */
    private String mDailyMeal = "";
    /** 服用中の薬・サプリ */
    private String mDrugAbnormal = "";
    /** 服用中の薬・サプリ その他 */
    private String mDrugAbnormalDetail = "";
    /** 病歴 */
    private String mMedicalHistory = "";
    /** 病歴その他 */
    private String mMedicalHistoryDetail = "";
    /** 種別１ */
    private String mType1 = "";
    /** 種別２ */
    private String mType2 = "";
    /** 種別３ */
    private String mType3 = "";
    /** 主治医 */
    private String mPrimaryDoctor = "";
    /** 停止フラグ */
    private String mStopFlag = "";
    /** 停止日 */
    private String mStopDate = "";
    /** 停止理由 */
    private String mStopReason = "";
    /** 死亡年月日 */
    private String mDemiseDate = "";
    /** 契約ステータス */
    private String mStatus = "";
    /** 商品名 */
    private String mCommodityName = "";
    /** 契約名 */
    private String mContractName = "";
    /** 証券番号 */
    private String mPolicyNumber = "";
    /** 生年月日 */
    private String mBirthDate = "";
    /** 契約開始日 */
    private String mStartDate = "";
    /** 契約終了日 */
    private String mEndDate = "";
    /** 動物メモ */
    private String mAnimalMemo = "";

    /** 契約№の取得 */
    public String getTargetContractNo() {
        // Every getter in this class reads through CommonUtil.convertEmptyString, so what a caller
        // receives depends on that method as well as on what was set; a field that was never set
        // yields the converted form of its empty-string starting value.
        return CommonUtil.convertEmptyString(mTargetContractNo);
    }
    /** 契約№の設定 */
    public void setTargetContractNo(String targetContractNo) {
        // Stores the argument as given, null included; nothing is trimmed or validated here, so
        // any check on the value must happen before this call.
        this.mTargetContractNo = targetContractNo;
    }
    /** カルテ番号接頭辞の取得 */
    public String getKarteNoPrefix() {
        return CommonUtil.convertEmptyString(mKarteNoPrefix);
    }
    /** カルテ番号接頭辞の設定 */
    public void setKarteNoPrefix(String karteNoPrefix) {
        this.mKarteNoPrefix = karteNoPrefix;
    }
    /** カルテ番号1項の取得 */
    public String getKarteNoFirst() {
        // The karte number is kept as three separate parts (prefix, first, second) and is never
        // joined inside this bean; a caller needing the whole number must build it from the three
        // getters.
        return CommonUtil.convertEmptyString(mKarteNoFirst);
    }
    /** カルテ番号1項の設定 */
    public void setKarteNoFirst(String karteNoFirst) {
        this.mKarteNoFirst = karteNoFirst;
    }
    /** カルテ番号2項の取得 */
    public String getKarteNoSecond() {
        return CommonUtil.convertEmptyString(mKarteNoSecond);
    }
    /** カルテ番号2項の設定 */
    public void setKarteNoSecond(String karteNoSecond) {
        this.mKarteNoSecond = karteNoSecond;
    }
    /** 初診日の取得 */
    public String getFirstVisitedDate() {
        // Dates in this bean are plain strings with no parsing, so the format returned is whatever
        // format the setter received.
        return CommonUtil.convertEmptyString(mFirstVisitedDate);
    }
    /** 初診日の設定 */
    public void setFirstVisitedDate(String firstVisitedDate) {
        this.mFirstVisitedDate = firstVisitedDate;
    }
    /** 名前を取得 */
    public String getFirstName() {
        return CommonUtil.convertEmptyString(mFirstName);
    }
    /** 名前の設定 */
    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }
    /** フリガナの取得 */
    public String getFirstNameKana() {
        return CommonUtil.convertEmptyString(mFirstNameKana);
    }
    /** フリガナの設定 */
    public void setFirstNameKana(String firstNameKana) {
        this.mFirstNameKana = firstNameKana;
    }
    /** 種類の取得 */
    public String getSpecies() {
        return CommonUtil.convertEmptyString(mSpecies);
    }
    /** 種類の設定 */
    public void setSpecies(String species) {
        this.mSpecies = species;
    }
    /** 品種の取得 */
    public String getVariety() {
        return CommonUtil.convertEmptyString(mVariety);
    }
    /** 品種の設定 */
    public void setVariety(String variety) {
        this.mVariety = variety;
    }
    /** 毛色の取得 */
    public String getFurColor() {
        return CommonUtil.convertEmptyString(mFurColor);
    }
    /** 毛色の設定 */
    public void setFurColor(String furColor) {
        this.mFurColor = furColor;
    }
    /** 性別の取得 */
    public String getSex() {
        return CommonUtil.convertEmptyString(mSex);
    }
    /** 性別の設定 */
    public void setSex(String sex) {
        this.mSex = sex;
    }
    /** 生年月日(年)の取得 */
    public String getBirthYear() {
        // The year, month and day are read independently, so an empty month or day does not blank
        // the year, and a report may show a partial date.
        return CommonUtil.convertEmptyString(mBirthYear);
    }
    /** 生年月日(年)の設定 */
    public void setBirthYear(String birthYear) {
        this.mBirthYear = birthYear;
    }
    /** 生年月日(月)の取得 */
    public String getBirthMonth() {
        return CommonUtil.convertEmptyString(mBirthMonth);
    }
    /** 生年月日(月)の設定 */
    public void setBirthMonth(String birthMonth) {
        this.mBirthMonth = birthMonth;
    }
    /** 生年月日(日)の取得 */
    public String getBirthDay() {
        return CommonUtil.convertEmptyString(mBirthDay);
    }
    /** 生年月日(日)の設定 */
    public void setBirthDay(String birthDay) {
        this.mBirthDay = birthDay;
    }
    /** 生年月日(推定)の取得 */
    public String getEstimateBirthDate() {
        return CommonUtil.convertEmptyString(mEstimateBirthDate);
    }
    /** 生年月日(推定)の設定 */
    public void setEstimateBirthDate(String estimateBirthDate) {
        // The estimated-date field is held apart from the year, month and day parts; setting it
        // changes no other field.
        this.mEstimateBirthDate = estimateBirthDate;
    }
    /** 不妊手術年月日（年）の取得 */
    public String getBirthControlYear() {
        // The sterilisation date uses the same split into year, month, day and an estimate field
        // as the birth date, with its own separate fields.
        return CommonUtil.convertEmptyString(mBirthControlYear);
    }
    /** 不妊手術年月日（年）の設定 */
    public void setBirthControlYear(String birthControlYear) {
        this.mBirthControlYear = birthControlYear;
    }
    /** 不妊手術年月日（月）の取得 */
    public String getBirthControlMonth() {
        return CommonUtil.convertEmptyString(mBirthControlMonth);
    }
    /** 不妊手術年月日（月）の設定 */
    public void setBirthControlMonth(String birthControlMonth) {
        this.mBirthControlMonth = birthControlMonth;
    }
    /** 不妊手術年月日（日）の取得 */
    public String getBirthControlDay() {
        return CommonUtil.convertEmptyString(mBirthControlDay);
    }
    /** 不妊手術年月日（日）の設定 */
    public void setBirthControlDay(String birthControlDay) {
        this.mBirthControlDay = birthControlDay;
    }
    /** 不妊手術年月日（推定）の取得 */
    public String getEstimateBirthControlDate() {
        return CommonUtil.convertEmptyString(mEstimateBirthControlDate);
    }
    /** 不妊手術年月日（推定）の設定 */
    public void setEstimateBirthControlDate(String estimateBirthControlDate) {
        this.mEstimateBirthControlDate = estimateBirthControlDate;
    }
    /** 大きさの取得 */
    public String getSize() {
        return CommonUtil.convertEmptyString(mSize);
    }
    /** 大きさの設定 */
    public void setSize(String size) {
        this.mSize = size;
    }
    /** 性格の取得 */
    public String getCharacter() {
        return CommonUtil.convertEmptyString(mCharacter);
    }
    /** 性格の設定 */
    public void setCharacter(String character) {
        this.mCharacter = character;
    }
    /** 飼い主との関係の取得 */
    public String getObtainRoute() {
        return CommonUtil.convertEmptyString(mObtainRoute);
    }
    /** 飼い主との関係の設定 */
    public void setObtainRoute(String obtainRoute) {
        this.mObtainRoute = obtainRoute;
    }
    /** マイクロチップ番号の取得 */
    public String getMicrochipId() {
        return CommonUtil.convertEmptyString(mMicrochipId);
    }
    /** マイクロチップ番号の設定 */
    public void setMicrochipId(String microchipId) {
        // Because the microchip number is held as text, characters such as leading zeros are kept
        // exactly as they were set.
        this.mMicrochipId = microchipId;
    }
    /** マイクロチップ装着年月日の取得 */
    public String getMicrochipDate() {
        return CommonUtil.convertEmptyString(mMicrochipDate);
    }
    /** マイクロチップ装着年月日の設定 */
    public void setMicrochipDate(String microchipDate) {
        this.mMicrochipDate = microchipDate;
    }
    /** 最終来院日の取得 */
    public String getLatestVisitedDate() {
        return CommonUtil.convertEmptyString(mLatestVisitedDate);
    }
    /** 最終来院日の設定 */
    public void setLatestVisitedDate(String latestVisitedDate) {
        this.mLatestVisitedDate = latestVisitedDate;
    }
    /** LifeEnvironmentの取得 */
    public String getLifeEnvironment() {
        return CommonUtil.convertEmptyString(mLifeEnvironment);
    }
    /** LifeEnvironmentの設定 */
    public void setLifeEnvironment(String lifeEnvironment) {
        this.mLifeEnvironment = lifeEnvironment;
    }
    /** 日常の食事の取得 */
    public String getDailyMeal() {
        return CommonUtil.convertEmptyString(mDailyMeal);
    }
    /** 日常の食事の設定 */
    public void setDailyMeal(String dailyMeal) {
        this.mDailyMeal = dailyMeal;
    }
    /** 服用中の薬・サプリの取得 */
    public String getDrugAbnormal() {
        return CommonUtil.convertEmptyString(mDrugAbnormal);
    }
    /** 服用中の薬・サプリの設定 */
    public void setDrugAbnormal(String drugAbnormal) {
        // The drug field and its detail field are independent; the detail can be set while the
        // main field stays empty, and the reverse.
        this.mDrugAbnormal = drugAbnormal;
    }
    /** 服用中の薬・サプリその他の取得 */
    public String getDrugAbnormalDetail() {
        return CommonUtil.convertEmptyString(mDrugAbnormalDetail);
    }
    /** 服用中の薬・サプリその他の設定 */
    public void setDrugAbnormalDetail(String drugAbnormalDetail) {
        this.mDrugAbnormalDetail = drugAbnormalDetail;
    }
    /** 病歴の取得 */
    public String getMedicalHistory() {
        return CommonUtil.convertEmptyString(mMedicalHistory);
    }
    /** 病歴の設定 */
    public void setMedicalHistory(String medicalHistory) {
        this.mMedicalHistory = medicalHistory;
    }
    /** 病歴その他の取得 */
    public String getMedicalHistoryDetail() {
        return CommonUtil.convertEmptyString(mMedicalHistoryDetail);
    }
    /** 病歴その他の設定 */
    public void setMedicalHistoryDetail(String medicalHistoryDetail) {
        this.mMedicalHistoryDetail = medicalHistoryDetail;
    }
    /** 種別１の取得 */
    public String getType1() {
        return CommonUtil.convertEmptyString(mType1);
    }
    /** 種別１の設定 */
    public void setType1(String type1) {
        // The three type slots are filled independently, and no order is enforced, so type 3 may
        // hold a value while type 1 is still empty.
        this.mType1 = type1;
    }
    /** 種別２の取得 */
    public String getType2() {
        return CommonUtil.convertEmptyString(mType2);
    }
    /** 種別２の設定 */
    public void setType2(String type2) {
        this.mType2 = type2;
    }
    /** 種別３の取得 */
    public String getType3() {
        return CommonUtil.convertEmptyString(mType3);
    }
    /** 種別３の設定 */
    public void setType3(String type3) {
        this.mType3 = type3;
    }
    /** 主治医の取得 */
    public String getPrimaryDoctor() {
        return CommonUtil.convertEmptyString(mPrimaryDoctor);
    }
    /** 主治医の設定 */
    public void setPrimaryDoctor(String primaryDoctor) {
        this.mPrimaryDoctor = primaryDoctor;
    }
    /** 停止フラグの取得 */
    public String getStopFlag() {
        return CommonUtil.convertEmptyString(mStopFlag);
    }
    /** 停止フラグの設定 */
    public void setStopFlag(String stopFlag) {
        // The stop flag is a String rather than a boolean, and nothing here ties it to the stop
        // date or stop reason; all three must be kept consistent by the caller.
        this.mStopFlag = stopFlag;
    }
    /** 停止日の取得 */
    public String getStopDate() {
        return CommonUtil.convertEmptyString(mStopDate);
    }
    /** 停止日の設定 */
    public void setStopDate(String stopDate) {
        this.mStopDate = stopDate;
    }
    /** 停止理由の取得 */
    public String getStopReason() {
        return CommonUtil.convertEmptyString(mStopReason);
    }
    /** 停止理由の設定 */
    public void setStopReason(String stopReason) {
        this.mStopReason = stopReason;
    }
    /** 死亡年月日の取得 */
    public String getDemiseDate() {
        return CommonUtil.convertEmptyString(mDemiseDate);
    }
    /** 死亡年月日の設定 */
    public void setDemiseDate(String demiseDate) {
        // The demise date is stored independently of the stop fields and of the status, so setting
        // it alters neither.
        this.mDemiseDate = demiseDate;
    }
    /** ステータスの取得 */
    public String getStatus() {
        return CommonUtil.convertEmptyString(mStatus);
    }
    /** ステータスの設定 */
    public void setStatus(String status) {
        this.mStatus = status;
    }
    /** 商品名の取得 */
    public String getCommodityName() {
        return CommonUtil.convertEmptyString(mCommodityName);
    }
    /** 商品名の設定 */
    public void setCommodityName(String commodityName) {
        this.mCommodityName = commodityName;
    }
    /** 契約名の取得 */
    public String getContractName() {
        return CommonUtil.convertEmptyString(mContractName);
    }
    /** 契約名の設定 */
    public void setContractName(String contractName) {
        this.mContractName = contractName;
    }
    /** 証券番号の取得 */
    public String getPolicyNumber() {
        return CommonUtil.convertEmptyString(mPolicyNumber);
    }
    /** 証券番号の設定 */
    public void setPolicyNumber(String policyNumber) {
        this.mPolicyNumber = policyNumber;
    }
    /** 生年月日の取得 */
    public String getBirthDate() {
        // This whole birth date is a separate field from the year, month and day parts; setting
        // one updates none of the others, so a report that reads both kinds can show values that
        // disagree.
        return CommonUtil.convertEmptyString(mBirthDate);
    }
    /** 生年月日の設定 */
    public void setBirthDate(String birthDate) {
        this.mBirthDate = birthDate;
    }
    /** 契約開始日の取得 */
    public String getStartDate() {
        return CommonUtil.convertEmptyString(mStartDate);
    }
    /** 契約開始日の設定 */
    public void setStartDate(String startDate) {
        // Start and end dates are never compared, so an end date earlier than the start date is
        // accepted as set.
        this.mStartDate = startDate;
    }
    /** 契約終了日の取得 */
    public String getEndDate() {
        return CommonUtil.convertEmptyString(mEndDate);
    }
    /** 契約終了日の設定 */
    public void setEndDate(String endDate) {
        // The end date is stored as given; an empty end date is kept as empty, and no default is
        // filled in.
        this.mEndDate = endDate;
    }
    /** 動物メモの取得 */
    public String getAnimalMemo() {
        return CommonUtil.convertEmptyString(mAnimalMemo);
    }
    /**動物メモのセット */
    public void setAnimalMemo(String animalMemo) {
        // The memo is free text stored unchanged, and its length is not limited here.
        this.mAnimalMemo = animalMemo;
    }
}
