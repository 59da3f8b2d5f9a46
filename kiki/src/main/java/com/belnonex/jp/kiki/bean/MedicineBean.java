package com.belnonex.jp.kiki.bean;

/**
 * 手持ちの薬
 */
@SuppressWarnings("checkstyle:MagicNumber")

public class MedicineBean extends MetaBean {

    /* 表示順 */
    private int mDisplayOrder = 0;

    /* 製造業者 */
    private String mManufacturerName = "";

    /* 商品名 */
    private String mName = "";

    /* 成分 */
    private String mIngredient = "";

    /* 効能・効果 */
    private String mEfficacy = "";

    /* 薬事管理コード */
    private String mMedicineManagementCode = "";

    /* 写真ファイル名 */
    private String mPhotoName = "";

    /* 写真ファイル */
    private byte[] mPhotoFile = new byte[0];
    
    /* 服用タイミング_朝 */
    private int mDosingTimeMorning = 0;
    
    /* 服用タイミング_昼 */
    private int mDosingTimeNoon = 0;
    
    /* 服用タイミング_夜 */
    private int mDosingTimeNight = 0;
    
    /* 服用タイミング_寝る前 */
    private int mDosingTimeBeforeSleep = 0;

    /* 用法 */
    private String mUsage = "";
    
    /* 用法ユニット */
    private String mUsageUnit = "";

    /* 重要なポイント */
    private String mImportantPoint = "";

    /* 備考 */
    private String mNote = "";
    
    /* 病院利用 */
    private int mHospitalUse = 0;

    /* 社内管理コード */
    private String mCorporateManagementCode = "";
    
    /* Pcs更新日 */
    private String mPcsUpdated = "";

    /**
     * @return 表示順
     */
    public int getDisplayOrder() {
        // Fields start at empty strings, zero and an empty array, so a fresh bean holds no nulls.
        // Setters accept null, which removes that guarantee for the field.
        return mDisplayOrder;
    }
    /**
     * @param pDisplayOrder 表示順
     */
    public void setDisplayOrder(int pDisplayOrder) {
        // Display order defaults to 0.
        mDisplayOrder = pDisplayOrder;
    }

    /**
     * @return 製造業者
     */
    public String getManufacturerName() {
        return mManufacturerName;
    }
    /**
     * @param pManufacturerName 製造業者
     */
    public void setManufacturerName(String pManufacturerName) {
        mManufacturerName = pManufacturerName;
    }

    /**
     * @return 商品名
     */
    public String getName() {
        return mName;
    }
    /**
     * @param pName 商品名
     */
    public void setName(String pName) {
        mName = pName;
    }

    /**
     * @return 成分
     */
    public String getIngredient() {
        return mIngredient;
    }
    /**
     * @param pIngredient 成分
     */
    public void setIngredient(String pIngredient) {
        mIngredient = pIngredient;
    }

    /**
     * @return 効能効果
     */
    public String getEfficacy() {
        return mEfficacy;
    }
    /**
     * @param pEfficacy 効能効果
     */
    public void setEfficacy(String pEfficacy) {
        mEfficacy = pEfficacy;
    }

    /**
     * @return 薬事管理コード
     */
    public String getMedicineManagementCode() {
        return mMedicineManagementCode;
    }
    /**
     * @param pMedicineManagementCode 薬事管理コード
     */
    public void setMedicineManagementCode(String pMedicineManagementCode) {
        mMedicineManagementCode = pMedicineManagementCode;
    }

    /**
     * @return 写真ファイル名
     */
    public String getPhotoName() {
        // Photo name and photo bytes are set independently; nothing here keeps them matched.
        return mPhotoName;
    }
    /**
     * @param pPhotoName 写真ファイル名
     */
    public void setPhotoName(String pPhotoName) {
        mPhotoName = pPhotoName;
    }

    /**
     * @return 写真ファイル
     */
    public byte[] getPhotoFile() {
        // Returns the internal array, not a copy; writing into it changes the bean's photo data.
        return mPhotoFile;
    }
    /**
     * @param pPhotoFile 写真ファイル
     */
    public void setPhotoFile(byte[] pPhotoFile) {
        // Keeps the caller's array by reference, so later changes to it show here. Null replaces
        // the empty-array default.
        mPhotoFile = pPhotoFile;
    }

    /**
     * @return 服用タイミング_朝
     */
    public int getDosingTimeMorning() {
        // The dosing-time fields are plain ints with no range checked here.
        return mDosingTimeMorning;
    }
    /**
     * @param pDosingTimeMorning 服用タイミング_朝
     */
    public void setDosingTimeMorning(int pDosingTimeMorning) {
        mDosingTimeMorning = pDosingTimeMorning;
    }

    /**
     * @return 服用タイミング_昼
     */
    public int getDosingTimeNoon() {
        return mDosingTimeNoon;
    }
    /**
     * @param pDosingTimeNoon 服用タイミング_昼
     */
    public void setDosingTimeNoon(int pDosingTimeNoon) {
        mDosingTimeNoon = pDosingTimeNoon;
    }

    /**
     * @return 服用タイミング_夜
     */
    public int getDosingTimeNight() {
        return mDosingTimeNight;
    }
    /**
     * @param pDosingTimeNight 服用タイミング_夜
     */
    public void setDosingTimeNight(int pDosingTimeNight) {
        mDosingTimeNight = pDosingTimeNight;
    }

    /**
     * @return 服用タイミング_寝る前
     */
    public int getDosingTimeBeforeSleep() {
        return mDosingTimeBeforeSleep;
    }
    /**
     * @param pDosingTimeBeforeSleep 服用タイミング_寝る前
     */
    public void setDosingTimeBeforeSleep(int pDosingTimeBeforeSleep) {
        mDosingTimeBeforeSleep = pDosingTimeBeforeSleep;
    }

    /**
     * @return 用法
     */
    public String getUsage() {
        return mUsage;
    }
    /**
     * @param pUsage 用法
     */
    public void setUsage(String pUsage) {
        mUsage = pUsage;
    }
    
    /**
     * @return 用法ユニット
     */
    public String getUsageUnit() {
        return mUsageUnit;
    }
    /**
     * @param pUsageUnit 用法ユニット
     */
    public void setUsageUnit(String pUsageUnit) {
        mUsageUnit = pUsageUnit;
    }

    /**
     * @return 重要なポイント
     */
    public String getImportantPoint() {
        return mImportantPoint;
    }
    /**
     * @param pImportantPoint 重要なポイント
     */
    public void setImportantPoint(String pImportantPoint) {
        mImportantPoint = pImportantPoint;
    }

    /**
     * @return 備考
     */
    public String getNote() {
        return mNote;
    }
    /**
     * @param pNote 備考
     */
    public void setNote(String pNote) {
        mNote = pNote;
    }
    
    /**
     * @return 病院利用
     */
    public int getHospitalUse() {
        // Any int is stored; nothing here restricts the value.
        return mHospitalUse;
    }
    /**
     * @param pHospitalUse 病院利用
     */
    public void setHospitalUse(int pHospitalUse) {
        mHospitalUse = pHospitalUse;
    }

    /**
     * @return 社内管理コード
     */
    public String getCorporateManagementCode() {
        return mCorporateManagementCode;
    }
    /**
     * @param pCorporateManagementCode 社内管理コード
     */
    public void setCorporateManagementCode(String pCorporateManagementCode) {
        mCorporateManagementCode = pCorporateManagementCode;
    }
    
    /**
     * @return Pcs更新日
     */
    public String getPcsUpdated() {
        // Kept as text, not a Date; no parsing or format check happens here.
        return mPcsUpdated;
    }
    /**
     * @param pPcsUpdated Pcs更新日
     */
    public void setPcsUpdated(String pPcsUpdated) {
        mPcsUpdated = pPcsUpdated;
    }
}
