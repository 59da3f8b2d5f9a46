/*
 * Holds one hospital's profile, contact, bank-transfer, chart-numbering and feature-option
 * settings as plain mutable fields, each reached through its own getter and setter. The text
 * fields start as empty strings, the logo starts as a zero-length array, and most int settings
 * start at 0, so a new bean returns no null except from getTermsAgreeDate. Setters store what they
 * are given without range or format checks; only setCentralizedCustomerGroupNo passes its argument
 * through CommonUtil before storing it. No call order is required, and no field depends on
 * another.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.Date;

/**
 * 病院共通Beanクラス
 *
 */
public class HospitalBean
extends MetaBean
{
    /** ID:UUID */
    private String mId = "";

    /** 登録番号 */
    private String mLicenseId = "";

    /** 病院名 */
    private String mName = "";

    /** カナ名 */
    private String mKana = "";

    /** 院長名 */
    private String mDirectorName = "";

    /** 郵便番号地域コード */
    private String mPostalRegionCode = "";

    /** 郵便番号町域コード */
    private String mPostalTownCode = "";

    /** 住所 */
    private String mAddress = "";

    /** 住所詳細 */
    private String mAddressDetail = "";

    /** 請求書宛名 */
    private String mBillName = "";

    /** 電話番号 */
    private String mPhoneNo = "";

    /** FAX番号 */
    private String mFaxNo = "";

    /** メールアドレス */
    private String mMailAddress = "";

    /** 病院URL */
    private String mHospitalUrl = "";

    /** 診療時間 */
    private String mConsultationHours = "";

    /** アニコムコード */
    private String mAnicomCode = "";

    /** i-pet code */
    private String mIpetCode = "";

    /** 病院ロゴファイル(イメージ） */
    private byte[] mLogoFile = new byte[0];

    /** カルテ採番数字1桁目 */
    private int mKarteNoFirstDigit = 0;

    /** カルテ採番数字2桁目 */
    private int mKarteNoSecondDigit = 0;

    /** 院長主治医設定フラグ（0：しない 1:する） */
    private int mChiefPhysicianSetting = 0;

    /** 現担当医設定フラグ（0：しない 1:する） */
    private int mCurrentDoctorSetting = 0;

    /** 振込先 */
    private String mBankName = "";

    /** 振込先口座種別 */
    private String mBankAccountType = "";

    /** 支店コード */
    private String mBankBranchNo = "";

    /** 支店名 */
    private String mBankBranchName = "";

    /** 口座番号 */
    private String mBankAccountNo = "";

    /** 口座名義 */
    private String mBankAccountHolder = "";

    /** 支払いメモ */
    private String mMemo = "";

    /** IPADの連邦表示(0:利用しない、1:利用する） */
    private int mIpadFederationFlag = 0;

    /** 問診票表示(0:利用しない、1:利用する） */
    private int mInterviewSheetFlag = 0;

    /** トリミング(0:利用しない、1:利用する） */
    private int mTrimingFlag = 0;

    /** 請求期限切れに関するアラート設定(0:表示しない、1:表示する） */
    private int mAlertSettingRecept = 0;

    /** 薬剤に関するアラート設定(0:表示しない、1:表示する） */
    private int mAlertSettingDrugAbnormality = 0;

    /** 既往歴に関するアラート設定(0:表示しない、1:表示する） */
    private int mAlertSettingAnamnesis = 0;

    /** ワクチンに関するアラート設定(0:表示しない、1:表示する） */
    private int mAlertSettingVaccine = 0;

    /** フィラリアに関するアラート設定(0:表示しない、1:表示する） */
    private int mAlertSettingFiraria = 0;

    /** 予約保留残アラート表示設定 */
    private int mAlertSettingDeposit = 0;

    /** レセプトの保険適用設定(0:保険適用、1:保険適用外、9:設定なし） */
    private int mInsuranceCoverageSettingRecept = 0;

    /**  マスターの保険適用の設定(0:保険適用、1:保険適用外、9:設定なし） */
    private int mInsuranceCoverageSettingExam = 0;

    /** 検索時のカーソル位置設定（0：先頭、1：末尾） */
    private int mSearchDefaultCursor = 0;

    /** ペットヘルス保険サービスステータス */
    private String mPethrServiceStatus = "";

    /** ペットヘルス保険サービスステータス(ペットヘルス保険APIより取得）用のアップデート日 */
    private String mPethrServiceStatusUpdated = "";

    /** 個体マスターグループ番号 */
    private int mGroupNo = 0;

    /** 個体管理番号設定（0：しない、1:する） */
    private int mCustomerUniformNumberSetting = 0;

    /** メール通知に関するアラート設定 (bit 0(0/1:表示しない/表示する），bit 1(0/1:ニュースのみ/ニュース＋キャンペーン）の合計） */
    private int mMailNotifySetting;

    /** サイネージ表示オプション（0:無効、1:有効） */
    private int mSignageOption = 0;

    /** 外部検体検査取得オプション（0:無効、1:有効） */
    private int mExamFetchOption = 0;

    /** 外部検体検査オプション（0:無効、1:有効） */
    private int mExtExamOption = 0;

    /** ワオンオプション（0:無効、1:有効） */
    private int mWaonIdSetting = 0;

    /** ワオン加盟店番号 */
    private String mValidWaonId = "";

    /** FCR検査オプション（0:無効、1:有効） */
    private int mFcrExamOption = 0;

    /** アニコムGOオプション（0:無効、1:有効） */
    private int mAnicomGoOption = 0;

    /** アニコムGO施設番号 */
    private String mAnicomGoFacilityId = "";

    /** 顧客一元管理グループ番号 */
    private String mCentralizedCustomerGroupNo = "";

    /** カルテ番号プレフィックス */
    private String mKarteNoPrefix = "";

    /** 共通検索表示範囲 */
    private int mCommonSearchScope = 0;

    /** 利用規約同意日 */
    private Date mTermsAgreeDate;

    /**
     * ID:UUIDを取得
     *
     * @return ID
     */
    public String getId()
    {
        // A new bean returns the empty string here rather than null, because the field starts as
        // ""; after that it returns whatever setId last stored.
        return mId;
    }

    /**
     * ID:UUIDを設定
     *
     * @param value ID
     */
    public void setId(String value)
    {
        // The argument is stored as given, with no check that it looks like a UUID; passing null
        // replaces the empty-string default, so getId then returns null.
        mId = value;
    }

    /**
     * 登録番号を取得
     *
     * @return 登録番号
     */
    public String getLicenseId()
    {
        return mLicenseId;
    }

    /**
     * 登録番号を設定
     *
     * @param value 登録番号
     */
    public void setLicenseId(String value)
    {
        // No trimming or validation is done, so a blank string or null is kept exactly as passed.
        mLicenseId = value;
    }

    /**
     * 病院名を取得
     *
     * @return 病院名
     */
    public String getName()
    {
        return mName;
    }

    /**
     * 病院名を設定
     *
     * @param value 病院名
     */
    public void setName(String value)
    {
        // Stored unchanged; a null here replaces the "" default just as in the other plain
        // setters.
        mName = value;
    }

    /**
     * カナ名を取得
     *
     * @return カナ名
     */
    public String getKana()
    {
        return mKana;
    }

    /**
     * カナ名を設定
     *
     * @param value カナ名
     */
    public void setKana(String value)
    {
        mKana = value;
    }

    /**
     * 院長名を取得
     *
     * @return 院長名
     */
    public String getDirectorName()
    {
        return mDirectorName;
    }

    /**
     * 院長名を設定
     *
     * @param value 院長名
     */
    public void setDirectorName(String value)
    {
        mDirectorName = value;
    }

    /**
     * 郵便番号地域コードを取得
     *
     * @return 郵便番号地域コード
     */
    public String getPostalRegionCode()
    {
        // The postal code is kept as two separate strings, a region part and a town part; nothing
        // in this class joins them, so a caller wanting the whole code concatenates this value
        // with getPostalTownCode.
        return mPostalRegionCode;
    }

    /**
     * 郵便番号地域コードを設定
     *
     * @param value 郵便番号地域コード
     */
    public void setPostalRegionCode(String value)
    {
        mPostalRegionCode = value;
    }

    /**
     * 郵便番号町域コードを取得
     *
     * @return 郵便番号町域コード
     */
    public String getPostalTownCode()
    {
        return mPostalTownCode;
    }

    /**
     * 郵便番号町域コードを設定
     *
     * @param value 郵便番号町域コード
     */
    public void setPostalTownCode(String value)
    {
        // Set independently of setPostalRegionCode; updating one part leaves the other as it was.
        mPostalTownCode = value;
    }

    /**
     * 住所を取得
     *
     * @return 住所
     */
    public String getAddress()
    {
        return mAddress;
    }

    /**
     * 住所を設定
     *
     * @param value 住所
     */
    public void setAddress(String value)
    {
        // The address and its detail line are separate fields, and setting one never clears or
        // alters the other.
        mAddress = value;
    }

    /**
     * 住所詳細を取得
     *
     * @return 住所詳細
     */
    public String getAddressDetail()
    {
        return mAddressDetail;
    }

    /**
     * 住所詳細を設定
     *
     * @param value 住所詳細
     */
    public void setAddressDetail(String value)
    {
        mAddressDetail = value;
    }

    /**
     * 請求書宛名を取得
     *
     * @return 請求書宛名
     */
    public String getBillName()
    {
        return mBillName;
    }

    /**
     * 請求書宛名を設定
     *
     * @param value 請求書宛名
     */
    public void setBillName(String value)
    {
        // The invoice addressee is held apart from the hospital name, so it can differ from
        // getName; neither field falls back to the other when empty.
        mBillName = value;
    }

    /**
     * 電話番号を取得
     *
     * @return 電話番号
     */
    public String getPhoneNo()
    {
        return mPhoneNo;
    }

    /**
     * 電話番号を設定
     *
     * @param value 電話番号
     */
    public void setPhoneNo(String value)
    {
        mPhoneNo = value;
    }

    /**
     * FAX番号を取得
     *
     * @return FAX番号
     */
    public String getFaxNo()
    {
        return mFaxNo;
    }

    /**
     * FAX番号を設定
     *
     * @param value FAX番号
     */
    public void setFaxNo(String value)
    {
        mFaxNo = value;
    }

    /**
     * メールアドレスを取得
     *
     * @return メールアドレス
     */
    public String getMailAddress()
    {
        return mMailAddress;
    }

    /**
     * メールアドレスを設定
     *
     * @param value メールアドレス
     */
    public void setMailAddress(String value)
    {
        mMailAddress = value;
    }

    /**
     * 病院URLを取得
     *
     * @return 病院URL
     */
    public String getHospitalUrl()
    {
        return mHospitalUrl;
    }

    /**
     * 病院URLを設定
     *
     * @param value 病院URL
     */
    public void setHospitalUrl(String value)
    {
        mHospitalUrl = value;
    }

    /**
     * 診療時間を取得
     *
     * @return 診療時間
     */
    public String getConsultationHours()
    {
        return mConsultationHours;
    }

    /**
     * 診療時間を設定
     *
     * @param value 診療時間
     */
    public void setConsultationHours(String value)
    {
        mConsultationHours = value;
    }

    /**
     * アニコムコードを取得
     *
     * @return アニコムコード
     */
    public String getAnicomCode()
    {
        return mAnicomCode;
    }

    /**
     * アニコムコードを設定
     *
     * @param value アニコムコード
     */
    public void setAnicomCode(String value)
    {
        mAnicomCode = value;
    }

    /**
     * ipetコードを取得
     *
     * @return ipetコード
     */
    public String getIpetCode()
    {
        return mIpetCode;
    }

    /**
     * ipetコードを設定
     *
     * @param value ipetコード
     */
    public void setIpetCode(String value)
    {
        mIpetCode = value;
    }

    /**
     * 病院ロゴファイル(イメージ）を取得
     *
     * @return 　病院ロゴファイル(イメージ）
     */
    public byte[] getLogoFile()
    {
        // Returns the stored array itself, not a copy, so a caller that writes into it changes
        // this bean's logo bytes. A bean whose logo was never set returns a zero-length array, not
        // null.
        return mLogoFile;
    }

    /**
     * 病院ロゴファイル(イメージ）を設定
     *
     * @param value 　病院ロゴファイル(イメージ）
     */
    public void setLogoFile(byte[] value)
    {
        // Keeps a reference to the caller's array rather than copying it; passing null makes
        // getLogoFile return null instead of the empty-array default.
        mLogoFile = value;
    }

    /**
     * カルテ採番数字1桁目を取得
     */
    public int getKarteNoFirstDigit()
    {
        return mKarteNoFirstDigit;
    }

    /**
     * カルテ採番数字1桁目を設定
     * @param karteNoFirstDigit カルテ採番数字1桁目
     */
    public void setKarteNoFirstDigit(int karteNoFirstDigit)
    {
        // Any int is accepted; a negative or multi-digit value is stored unchanged, since nothing
        // limits it to a single digit.
        mKarteNoFirstDigit = karteNoFirstDigit;
    }

    /**
     * カルテ採番数字2桁目を取得
     */
    public int getKarteNoSecondDigit()
    {
        return mKarteNoSecondDigit;
    }

    /**
     * カルテ採番数字2桁目を設定
     * @param karteNoSecondDigit カルテ採番数字2桁目
     */
    public void setKarteNoSecondDigit(int karteNoSecondDigit)
    {
        // Independent of the first-digit setting; the two are held in separate fields with no
        // check between them.
        mKarteNoSecondDigit = karteNoSecondDigit;
    }

    /**
     * 院長主治医設定フラグ（0：しない、1：する）を取得
     */
    public int getChiefPhysicianSetting()
    {
        return mChiefPhysicianSetting;
    }

    /**
     * 院長主治医設定フラグ（0：しない、1：する）を設定
     */
    public void setChiefPhysicianSetting(int value)
    {
        // Documented as 0 or 1, but the setter stores any int, so a value such as 2 is kept as is.
        mChiefPhysicianSetting = value;
    }

    /**
     * 現担当医設定フラグ（0：しない、1：する）を取得
     */
    public int getCurrentDoctorSetting()
    {
        return mCurrentDoctorSetting;
    }

    /**
     * 現担当医設定フラグ（0：しない、1：する）を設定
     */
    public void setCurrentDoctorSetting(int value)
    {
        // Like the chief-physician flag, no check keeps this to 0 or 1.
        mCurrentDoctorSetting = value;
    }

    /**
     * 振込先を取得
     */
    public String getBankName()
    {
        return mBankName;
    }

    /**
     * 振込先を設定
     */
    public void setBankName(String value)
    {
        mBankName = value;
    }

    /**
     * 振込先口座種別を取得
     */
    public String getBankAccountType()
    {
        return mBankAccountType;
    }

    /**
     * 振込先口座種別を設定
     */
    public void setBankAccountType(String value)
    {
        // The account type is a String, not a numeric code, so no list of allowed values is
        // enforced here.
        mBankAccountType = value;
    }

    /**
     * 支店コードを取得
     */
    public String getBankBranchNo()
    {
        return mBankBranchNo;
    }

    /**
     * 支店コードを設定
     */
    public void setBankBranchNo(String value)
    {
        // Held as a String, so a branch code with leading zeros such as "012" keeps them; an int
        // field would turn it into 12.
        mBankBranchNo = value;
    }

    /**
     * 支店名を取得
     */
    public String getBankBranchName()
    {
        return mBankBranchName;
    }

    /**
     * 支店名を設定
     */
    public void setBankBranchName(String value)
    {
        mBankBranchName = value;
    }

    /**
     * 口座番号を取得
     */
    public String getBankAccountNo()
    {
        return mBankAccountNo;
    }

    /**
     * 口座番号を設定
     */
    public void setBankAccountNo(String value)
    {
        // Kept as text for the same reason: "0012345" stays seven characters long, whereas parsing
        // it to a number would drop the two leading zeros.
        mBankAccountNo = value;
    }

    /**
     * 口座名義を取得
     */
    public String getBankAccountHolder()
    {
        return mBankAccountHolder;
    }

    /**
     * 口座名義を設定
     */
    public void setBankAccountHolder(String value)
    {
        mBankAccountHolder = value;
    }

    /**
     * 支払いメモを取得
     */
    public String getMemo()
    {
        return mMemo;
    }

    /**
     * 支払いメモを設定
     */
    public void setMemo(String value)
    {
        // A free-text payment note with no length limit in this class.
        mMemo = value;
    }

    /**
     * IPADの連邦表示(0:利用しない、1:利用する）を取得
     */
    public int getIpadFederationFlag()
    {
        return mIpadFederationFlag;
    }

    /**
     * IPADの連邦表示(0:利用しない、1:利用する）を設定
     */
    public void setIpadFederationFlag(int value)
    {
        // The feature flags from here on are ints meant as 0 or 1; each setter stores any int
        // without checking.
        mIpadFederationFlag = value;
    }

    /**
     * 問診票表示(0:利用しない、1:利用する）を取得
     */
    public int getInterviewSheetFlag()
    {
        return mInterviewSheetFlag;
    }

    /**
     * 問診票表示(0:利用しない、1:利用する）を設定
     */
    public void setInterviewSheetFlag(int value)
    {
        mInterviewSheetFlag = value;
    }

    /**
     * トリミング(0:利用しない、1:利用する）を取得
     */
    public int getTrimingFlag()
    {
        return mTrimingFlag;
    }

    /**
     * トリミング(0:利用しない、1:利用する）を設定
     */
    public void setTrimingFlag(int value)
    {
        mTrimingFlag = value;
    }

    /**
     * 請求期限切れに関するアラート設定(0:表示しない、1:表示する）を取得
     */
    public int getAlertSettingRecept()
    {
        return mAlertSettingRecept;
    }

    /**
     * 請求期限切れに関するアラート設定(0:表示しない、1:表示する）を設定
     */
    public void setAlertSettingRecept(int value)
    {
        // Each alert type has its own field, so turning on the billing-expiry alert leaves the
        // drug, history, vaccine and filaria alerts unchanged.
        mAlertSettingRecept = value;
    }

    /**
     * 薬剤に関するアラート設定(0:表示しない、1:表示する）を取得
     */
    public int getAlertSettingDrugAbnormality()
    {
        return mAlertSettingDrugAbnormality;
    }

    /**
     * 薬剤に関するアラート設定(0:表示しない、1:表示する）を設定
     */
    public void setAlertSettingDrugAbnormality(int value)
    {
        mAlertSettingDrugAbnormality = value;
    }

    /**
     * 既往歴に関するアラート設定(0:表示しない、1:表示する）を取得
     */
    public int getAlertSettingAnamnesis()
    {
        return mAlertSettingAnamnesis;
    }

    /**
     * 既往歴に関するアラート設定(0:表示しない、1:表示する）を設定
     */
    public void setAlertSettingAnamnesis(int value)
    {
        mAlertSettingAnamnesis = value;
    }

    /**
     * ワクチンに関するアラート設定(0:表示しない、1:表示する）を取得
     */
    public int getAlertSettingVaccine()
    {
        return mAlertSettingVaccine;
    }

    /**
     * ワクチンに関するアラート設定(0:表示しない、1:表示する）を設定
     */
    public void setAlertSettingVaccine(int value)
    {
        mAlertSettingVaccine = value;
    }

    /**
     * フィラリアに関するアラート設定(0:表示しない、1:表示する）を取得
     */
    public int getAlertSettingFiraria()
    {
        return mAlertSettingFiraria;
    }

    /**
     * フィラリアに関するアラート設定(0:表示しない、1:表示する）を設定
     */
    public void setAlertSettingFiraria(int value)
    {
        mAlertSettingFiraria = value;
    }

    /**
     * 予約保留残アラート表示設定を取得
     *
     * @return alertSettingDeposit 予約保留残アラート表示設定
     */
    public int getAlertSettingDeposit()
    {
        return mAlertSettingDeposit;
    }

    /**
     * 予約保留残アラート表示設定を設定
     *
     * @param value 予約保留残アラート表示設定
     */
    public void setAlertSettingDeposit(int value)
    {
        // Unlike the other alert fields, its comment gives no value meanings, so the stored int is
        // passed through exactly as received.
        mAlertSettingDeposit = value;
    }

    /**
     * レセプトの保険適用設定(0:保険適用、1:保険適用外、9:設定なし）を取得
     */
    public int getInsuranceCoverageSettingRecept()
    {
        return mInsuranceCoverageSettingRecept;
    }

    /**
     * レセプトの保険適用設定(0:保険適用、1:保険適用外、9:設定なし）を設定
     */
    public void setInsuranceCoverageSettingRecept(int value)
    {
        // Three documented values, 0, 1 and 9; a new bean holds 0 (covered), not 9 (no setting),
        // and other ints are stored without complaint.
        mInsuranceCoverageSettingRecept = value;
    }

    /**
     * マスターの保険適用の設定(0:保険適用、1:保険適用外、9:設定なし）を取得
     */
    public int getInsuranceCoverageSettingExam()
    {
        return mInsuranceCoverageSettingExam;
    }

    /**
     * マスターの保険適用の設定(0:保険適用、1:保険適用外、9:設定なし）を設定
     */
    public void setInsuranceCoverageSettingExam(int value)
    {
        // Kept separately from the receipt coverage setting, so the receipt and master defaults
        // can differ.
        mInsuranceCoverageSettingExam = value;
    }

    /**
     * 検索時のカーソル位置設定（0：先頭、1：末尾）を取得
     *
     * @return searchDefaultCursor 検索時のカーソル位置設定
     */
    public int getSearchDefaultCursor()
    {
        return mSearchDefaultCursor;
    }

    /**
     * 検索時のカーソル位置設定（0：先頭、1：末尾）を設定
     *
     * @param value 検索時のカーソル位置設定
     */
    public void setSearchDefaultCursor(int value)
    {
        // 0 puts the cursor at the start and 1 at the end; a new bean starts at 0.
        mSearchDefaultCursor = value;
    }

    /**
     * ペットヘルス保険サービスステータスを取得
     */
    public String getPethrServiceStatus()
    {
        return mPethrServiceStatus;
    }

    /**
     * ペットヘルス保険サービスステータスを設定
     */
    public void setPethrServiceStatus(String value)
    {
        mPethrServiceStatus = value;
    }

    /**
     * ペットヘルス保険サービスステータス(ペットヘルス保険APIより取得）用のアップデート日を取得
     */
    public String getPethrServiceStatusUpdated()
    {
        return mPethrServiceStatusUpdated;
    }

    /**
     * ペットヘルス保険サービスステータス(ペットヘルス保険APIより取得）用のアップデート日を設定
     */
    public void setPethrServiceStatusUpdated(String value)
    {
        // The update date is stored as a String, not a Date, so no parsing or format check happens
        // here; any text is kept.
        mPethrServiceStatusUpdated = value;
    }

    /**
     * 個体マスターグループ番号を取得
     */
    public int getGroupNo()
    {
        return mGroupNo;
    }

    /**
     * 個体マスターグループ番号を設定
     * @param groupNo 個体マスターグループ番号
     */
    public void setGroupNo(int groupNo)
    {
        // A plain int defaulting to 0 on a new bean; no value is reserved or rejected.
        mGroupNo = groupNo;
    }

    /**
     * 個体管理番号設定（0：しない、1:する）を取得
     */
    public int getCustomerUniformNumberSetting()
    {
        return mCustomerUniformNumberSetting;
    }

    /**
     * 個体管理番号設定（0：しない、1:する）を設定
     */
    public void setCustomerUniformNumberSetting(int customerUniformNumberSetting)
    {
        // Stored as received, without limiting the value to 0 or 1.
        mCustomerUniformNumberSetting = customerUniformNumberSetting;
    }

    /**
     * メール通知に関するアラート設定 (bit 0(0/1:表示しない/表示する），bit 1(0/1:ニュースのみ/ニュース＋キャンペーン）の合計）を取得
     */
    public int getMailNotifySetting()
    {
        // Returns the raw sum of both bits; the field has no initializer, so it is 0 by Java
        // default, meaning both bits are clear. To read the parts, use value & 1 for bit 0 and
        // (value >> 1) & 1 for bit 1: 3 gives 1 and 1, 2 gives 0 and 1.
        return mMailNotifySetting;
    }

    /**
     * メール通知に関するアラート設定 (bit 0(0/1:表示しない/表示する），bit 1(0/1:ニュースのみ/ニュース＋キャンペーン）の合計）を設定
     * @param mailNotifySetting メール通知に関するアラート設定
     */
    public void setMailNotifySetting(int mailNotifySetting)
    {
        // Overwrites both bits at once. To change one without losing the other, read the current
        // value, set or clear that bit, then store the result: with 1 stored, adding bit 1 gives 1
        // | 2 = 3.
        mMailNotifySetting = mailNotifySetting;
    }

    /**
     * サイネージ表示オプション（0:無効、1:有効）を取得
     *
     * @return signageOption サイネージ オプション設定
     */
    public int getSignageOption()
    {
        return mSignageOption;
    }

    /**
     * サイネージ表示オプション（0:無効、1:有効）を設定
     *
     * @param signageOption サイネージ オプション設定
     */
    public void setSignageOption(int signageOption)
    {
        // 0 disables and 1 enables the signage option; any other int is stored unchanged.
        mSignageOption = signageOption;
    }

    /**
     * 外部検体検査取得オプション（0:無効、1:有効）を取得
     *
     * @return 外部検体検査取得オプション設定
     */
    public int getExamFetchOption()
    {
        return mExamFetchOption;
    }

    /**
     * 外部検体検査取得オプション（0:無効、1:有効）を設定
     *
     * @param examFetchOption 外部検体検査取得オプション設定
     */
    public void setExamFetchOption(int examFetchOption)
    {
        // Separate from the external-exam option below; setting one leaves the other as it was.
        mExamFetchOption = examFetchOption;
    }

    /**
     * 外部検体取込（0:無効、1:有効）を取得
     *
     * @return ExtExamOption 外部検体取込設定
     */
    public int getExtExamOption()
    {
        return mExtExamOption;
    }

    /**
     * 外部検体取込（0:無効、1:有効）を設定
     *
     * @param extExamOption 外部検体取込設定
     */
    public void setExtExamOption(int extExamOption)
    {
        // Independent of setExamFetchOption, so both, either or neither can be enabled.
        mExtExamOption = extExamOption;
    }

    /**
     * ワオンオプション（0:無効、1:有効）を取得
     */
    public int getWaonIdSetting()
    {
        return mWaonIdSetting;
    }

    /**
     * ワオンオプション（0:無効、1:有効）を設定
     * @param waonIdSetting ワオンオプション
     */
    public void setWaonIdSetting(int waonIdSetting)
    {
        // Enabling this option does not fill in the member-store number; that has to be set
        // through setValidWaonId.
        mWaonIdSetting = waonIdSetting;
    }

    /**
     * ワオン加盟店番号を取得
     */
    public String getValidWaonId()
    {
        return mValidWaonId;
    }

    /**
     * ワオン加盟店番号を設定
     * @param validWaonId ワオン加盟店番号
     */
    public void setValidWaonId(String validWaonId)
    {
        // A text field defaulting to "" and kept apart from the on/off setting, so it can hold a
        // value while the option is 0.
        mValidWaonId = validWaonId;
    }

    /**
     * FCR検査オプション（0:無効、1:有効）を取得
     */
    public int getFcrExamOption()
    {
        return mFcrExamOption;
    }

    /**
     * FCR検査オプション（0:無効、1:有効）を設定
     * @param fcrExamOption FCR検査オプション
     */
    public void setFcrExamOption(int fcrExamOption)
    {
        this.mFcrExamOption = fcrExamOption;
    }

    /**
     * アニコムGOオプション（0:無効、1:有効）を取得
     */
    public int getAnicomGoOption()
    {
        return mAnicomGoOption;
    }

    /**
     * アニコムGOオプション（0:無効、1:有効）を設定
     * @param anicomGoOption アニコムGOオプション
     */
    public void setAnicomGoOption(int anicomGoOption)
    {
        // The on/off setting and the facility number are separate fields; changing this leaves
        // getAnicomGoFacilityId as it was.
        this.mAnicomGoOption = anicomGoOption;
    }

    /**
     * アニコムGO施設番号を取得
     */
    public String getAnicomGoFacilityId()
    {
        return mAnicomGoFacilityId;
    }

    /**
     * アニコムGO施設番号を設定
     * @param anicomGoFacilityId アニコムGO施設番号
     */
    public void setAnicomGoFacilityId(String anicomGoFacilityId)
    {
        this.mAnicomGoFacilityId = anicomGoFacilityId;
    }

    /**
     * 顧客一元管理グループ番号を取得
     */
    public String getCentralizedCustomerGroupNo()
    {
        return mCentralizedCustomerGroupNo;
    }

    /**
     * 顧客一元管理グループ番号を設定
     * @param centralizedCustomerGroupNo 顧客一元管理グループ番号
     */
    public void setCentralizedCustomerGroupNo(String centralizedCustomerGroupNo)
    {
        // Unlike the other String setters, this one routes the argument through
        // CommonUtil.ConvertNullToEmptyStr before storing, so what is kept is that method's result
        // rather than the raw argument.
        centralizedCustomerGroupNo = CommonUtil.ConvertNullToEmptyStr(centralizedCustomerGroupNo);

        this.mCentralizedCustomerGroupNo = centralizedCustomerGroupNo;
    }

    /**
     * カルテ番号プレフィックスを取得
     */
    public String getKarteNoPrefix()
    {
        return mKarteNoPrefix;
    }

    /**
     * カルテ番号プレフィックスを設定
     * @param karteNoPrefix カルテ番号プレフィックス
     */
    public void setKarteNoPrefix(String karteNoPrefix)
    {
        // No normalization here, unlike the group number setter: null or an empty string is stored
        // exactly as passed.
        this.mKarteNoPrefix = karteNoPrefix;
    }

    /**
     * 共通検索表示範囲を取得
     */
    public int getCommonSearchScope()
    {
        return mCommonSearchScope;
    }

    /**
     * 共通検索表示範囲を設定
     * @param commonSearchScope 共通検索表示範囲
     */
    public void setCommonSearchScope(int commonSearchScope)
    {
        // An int defaulting to 0; its allowed range is not checked.
        this.mCommonSearchScope = commonSearchScope;
    }

    /**
     * 利用規約同意日を取得
     */
    public Date getTermsAgreeDate()
    {
        // The only field left without an initializer among the object fields, so this returns null
        // until setTermsAgreeDate is called. It returns the stored Date itself, and Date is
        // mutable, so a caller's changes to it alter this bean's value.
        return mTermsAgreeDate;
    }

    /**
     * 利用規約同意日を設定
     * @param termsAgreeDate 利用規約同意日
     */
    public void setTermsAgreeDate(Date termsAgreeDate)
    {
        // Keeps the caller's Date reference rather than a copy; later changes to that object
        // change what getTermsAgreeDate returns, and null clears the date.
        this.mTermsAgreeDate = termsAgreeDate;
    }
}
