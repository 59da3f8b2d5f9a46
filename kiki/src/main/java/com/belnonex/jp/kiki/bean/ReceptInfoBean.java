package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 受付情報のモデル
 *
 */
public class ReceptInfoBean extends MetaBean {
    /** 受付ID */
    private String mId = "";
    /** 動物ID */
    private String mAnimalId = null;
    /** 受付日 */
    private Date mReceptionDate = null;
    /** 受付No */
    private String mReceptionNo = "";
    /** ｶﾙﾃ状況 */
    private int mKarteStatus = 0;
    /** 前ｶﾙﾃ状況 */
    private int mPreKarteStatus = 0;
    /** サブカルテステータス */
    private int mSubKarteStatus = 0;
    /** ｶﾙﾃ状況変更日時 */
    private Date mKarteStatusDate = null;
    /** 受付時間 */
    private Date mReceptionTime = null;
    /** 診療開始日時 */
    private Date mMedicalCareDate = null;
    /** 検査開始日時 */
    private Date mInspectionDate = null;
    /** 調剤開始日時 */
    private Date mDispensingDate = null;
    /** トリミング開始日時 */
    private Date mTrimmingDate = null;
    /** 入力済み日時 */
    private Date mSpecificEnteredDate = null;
    /** 会計済み日時 */
    private Date mAccountClosedDate = null;
    /** 担当医 */
    private String mCurrentDoctorId = "";
    /** 処方箋フラグ */
    private int mPrescriptionFlag = 0;
    /** 新処方箋フラグ */
    private int mNewReceiptFlag = 0;
    /** 宿泊フラグ */
    private int mStayFlag = 0;
    /** 保険適用フラグ */
    private int mInsuranceApplyFlag = 0;
    /** 入院/宿泊予定 */
    private Date mLeaveDate = null;
    /** 診療目的 */
    private int mVisitPurpose = 0;
    /** 臨時理由 */
    private String mTemporaryReason = null;

    /**
     * 受付IDの取得.
     *
     * @return 受付ID
     */
    @Override
    public String getId() {
        // Overrides the MetaBean accessor, so code that holds this object as a MetaBean reads the
        // reception ID from here. It starts as an empty string but returns null after setId(null).
        return mId;
    }

    /**
     * 受付IDの設定.
     *
     * @param id 受付ID
     */
    @Override
    public void setId(String id) {
        // Stores the value as given, with no trimming or null check, so an empty or null ID is
        // kept.
        this.mId = id;
    }

    /**
     * 動物IDの取得.
     *
     * @return 動物ID
     */
    public String getAnimalId() {
        // Unlike the reception ID, this starts as null, so callers cannot count on a non-null
        // string before setAnimalId has been called.
        return mAnimalId;
    }

    /**
     * 動物IDの設定.
     *
     * @param animalId 動物ID
     */
    public void setAnimalId(String animalId) {
        this.mAnimalId = animalId;
    }

    /**
     * 受付日の取得.
     *
     * @return 受付日
     */
    public Date getReceptionDate() {
        return mReceptionDate;
    }

    /**
     * 受付日の設定.
     *
     * @param receptionDate 受付日
     */
    public void setReceptionDate(Date receptionDate) {
        // Keeps the caller's Date object rather than a copy, and java.util.Date is mutable, so
        // later changes to that object also change the value held here. The same holds for every
        // Date setter in this class.
        this.mReceptionDate = receptionDate;
    }

    /**
     * 受付Noの取得.
     *
     * @return 受付No
     */
    public String getReceptionNo() {
        return mReceptionNo;
    }

    /**
     * 受付Noの設定.
     *
     * @param receptionNo 受付No
     */
    public void setReceptionNo(String receptionNo) {
        this.mReceptionNo = receptionNo;
    }

    /**
     * ｶﾙﾃ状況の取得.
     *
     * @return ｶﾙﾃ状況
     */
    public int getKarteStatus() {
        return mKarteStatus;
    }

    /**
     * ｶﾙﾃ状況の設定.
     *
     * @param karteStatus ｶﾙﾃ状況
     */
    public void setKarteStatus(int karteStatus) {
        // Accepts any int with no range check. It leaves the previous status and the status change
        // time as they are, so callers must set those separately to keep the three in step.
        this.mKarteStatus = karteStatus;
    }

    /**
     * 前ｶﾙﾃ状況の取得.
     *
     * @return 前ｶﾙﾃ状況
     */
    public int getPreKarteStatus() {
        return mPreKarteStatus;
    }

    /**
     * 前ｶﾙﾃ状況の設定.
     *
     * @param preKarteStatus 前ｶﾙﾃ状況
     */
    public void setPreKarteStatus(int preKarteStatus) {
        // Holds whatever the caller passes; nothing in this class copies the current status into
        // it.
        this.mPreKarteStatus = preKarteStatus;
    }

    /**
     * ｻﾌﾞｶﾙﾃｽﾃｰﾀｽの取得.
     *
     * @return ｻﾌﾞｶﾙﾃｽﾃｰﾀｽ
     */
    public int getSubKarteStatus() {
        return mSubKarteStatus;
    }

    /**
     * ｻﾌﾞｶﾙﾃｽﾃｰﾀｽの設定.
     *
     * @param subKarteStatus ｻﾌﾞｶﾙﾃｽﾃｰﾀｽ
     */
    public void setSubKarteStatus(int subKarteStatus) {
        this.mSubKarteStatus = subKarteStatus;
    }

    /**
     * ｶﾙﾃ状況変更日時の取得.
     *
     * @return ｶﾙﾃ状況変更日時
     */
    public Date getKarteStatusDate() {
        return mKarteStatusDate;
    }

    /**
     * ｶﾙﾃ状況変更日時の設定.
     *
     * @param karteStatusDate ｶﾙﾃ状況変更日時
     */
    public void setKarteStatusDate(Date karteStatusDate) {
        // Not updated automatically when setKarteStatus is called.
        this.mKarteStatusDate = karteStatusDate;
    }

    /**
     * 受付時間の取得.
     *
     * @return 受付時間
     */
    public Date getReceptionTime() {
        return mReceptionTime;
    }

    /**
     * 受付時間の設定.
     *
     * @param receptionTime 受付時間
     */
    public void setReceptionTime(Date receptionTime) {
        this.mReceptionTime = receptionTime;
    }

    /**
     * 診療開始日時の取得.
     *
     * @return 診療開始日時
     */
    public Date getMedicalCareDate() {
        return mMedicalCareDate;
    }

    /**
     * 診療開始日時の設定.
     *
     * @param medicalCareDate 診療開始日時
     */
    public void setMedicalCareDate(Date medicalCareDate) {
        this.mMedicalCareDate = medicalCareDate;
    }

    /**
     * 検査開始日時の取得.
     *
     * @return 検査開始日時
     */
    public Date getInspectionDate() {
        return mInspectionDate;
    }

    /**
     * 検査開始日時の設定.
     *
     * @param inspectionDate 検査開始日時
     */
    public void setInspectionDate(Date inspectionDate) {
        this.mInspectionDate = inspectionDate;
    }

    /**
     * 調剤開始日時の取得.
     *
     * @return 調剤開始日時
     */
    public Date getDispensingDate() {
        return mDispensingDate;
    }

    /**
     * 調剤開始日時の設定.
     *
     * @param dispensingDate 調剤開始日時
     */
    public void setDispensingDate(Date dispensingDate) {
        this.mDispensingDate = dispensingDate;
    }

    /**
     * トリミング開始日時の取得.
     *
     * @return トリミング開始日時
     */
    public Date getTrimmingDate() {
        return mTrimmingDate;
    }

    /**
     * トリミング開始日時の設定.
     *
     * @param trimmingDate トリミング開始日時
     */
    public void setTrimmingDate(Date trimmingDate) {
        this.mTrimmingDate = trimmingDate;
    }

    /**
     * 入力済日時の取得.
     *
     * @return 入力済日時
     */
    public Date getSpecificEnteredDate() {
        return mSpecificEnteredDate;
    }

    /**
     * 入力済日時の設定.
     *
     * @param specificEnteredDate 入力済日時
     */
    public void setSpecificEnteredDate(Date specificEnteredDate) {
        this.mSpecificEnteredDate = specificEnteredDate;
    }

    /**
     * 会計済日時の取得.
     *
     * @return 会計済日時
     */
    public Date getAccountClosedDate() {
        return mAccountClosedDate;
    }

    /**
     * 会計済日時の設定.
     *
     * @param accountClosedDate 会計済日時
     */
    public void setAccountClosedDate(Date accountClosedDate) {
        this.mAccountClosedDate = accountClosedDate;
    }

    /**
     * 担当医の取得.
     *
     * @return 担当医
     */
    public String getCurrentDoctorId() {
        return mCurrentDoctorId;
    }

    /**
     * 担当医の設定.
     *
     * @param currentDoctorId 担当医
     */
    public void setCurrentDoctorId(String currentDoctorId) {
        // Starts as an empty string; a null argument is stored as null.
        this.mCurrentDoctorId = currentDoctorId;
    }

    /**
     * 処方箋フラグの取得.
     *
     * @return 処方箋フラグ
     */
    public int getPrescriptionFlag() {
        return mPrescriptionFlag;
    }

    /**
     * 処方箋フラグの設定.
     *
     * @param prescriptionFlag 処方箋フラグ
     */
    public void setPrescriptionFlag(int prescriptionFlag) {
        // Flags are plain ints and are not checked, so any value is kept, not only zero or one.
        // Each flag starts at 0.
        this.mPrescriptionFlag = prescriptionFlag;
    }

    /**
     * 新処方箋フラグの取得.
     *
     * @return 新処方箋フラグ
     */
    public int getNewReceiptFlag() {
        return mNewReceiptFlag;
    }

    /**
     * 新処方箋フラグの設定.
     *
     * @param newReceiptFlag 新処方箋フラグ
     */
    public void setNewReceiptFlag(int newReceiptFlag) {
        this.mNewReceiptFlag = newReceiptFlag;
    }

    /**
     * 宿泊フラグの取得.
     *
     * @return 宿泊フラグ
     */
    public int getStayFlag() {
        return mStayFlag;
    }

    /**
     * 宿泊フラグの設定.
     *
     * @param stayFlag 宿泊フラグ
     */
    public void setStayFlag(int stayFlag) {
        this.mStayFlag = stayFlag;
    }

    /**
     * 保険適用フラグの取得.
     *
     * @return 保険適用フラグ
     */
    public int getInsuranceApplyFlag() {
        return mInsuranceApplyFlag;
    }

    /**
     * 保険適用フラグの設定.
     *
     * @param insuranceApplyFlag 保険適用フラグ
     */
    public void setInsuranceApplyFlag(int insuranceApplyFlag) {
        this.mInsuranceApplyFlag = insuranceApplyFlag;
    }

    /**
     * 入院/宿泊予定の取得.
     *
     * @return 入院/宿泊予定
     */
    public Date getLeaveDate() {
        return mLeaveDate;
    }

    /**
     * 入院/宿泊予定の設定.
     *
     * @param leaveDate 入院/宿泊予定
     */
    public void setLeaveDate(Date leaveDate) {
        // Null until set, so readers must handle a missing date.
        this.mLeaveDate = leaveDate;
    }

    /**
     * 診療目的の取得.
     *
     * @return 診療目的
     */
    public int getVisitPurpose() {
        return mVisitPurpose;
    }

    /**
     * 診療目的の設定.
     *
     * @param visitPurpose 診療目的
     */
    public void setVisitPurpose(int visitPurpose) {
        this.mVisitPurpose = visitPurpose;
    }

    /**
     * 臨時理由の取得.
     *
     * @return 臨時理由
     */
    public String getTemporaryReason() {
        // Starts as null rather than an empty string, unlike the reception number and the doctor
        // ID.
        return mTemporaryReason;
    }

    /**
     * 臨時理由の設定.
     *
     * @param temporaryReason 臨時理由
     */
    public void setTemporaryReason(String temporaryReason) {
        this.mTemporaryReason = temporaryReason;
    }
}
