/*
 * Holds one hospital's details for a report as string fields that each start as an empty string.
 * Setters store their arguments unchanged, and getters return each field passed through
 * CommonUtil.convertEmptyString, so callers see the converted value rather than the raw one.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

/**
 * 帳票用病院情報ビーン
 *
 */
public class ReportHospitalBean {

    /** 契約№ */
    private String mContractNo = "";
    /** 病院名 */
    private String mName = "";
    /** 病院名カナ */
    private String mKana = "";
    /** 院長名 */
    private String mDirectorName = "";
    /** 郵便番号 */
    private String mPostalRegionCode = "";
    /** 郵便番号2 */
    private String mPostalTownCode = "";
    /** 所在地 */
    private String mAddress = "";
    /** 所在地詳細 */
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
    /** アイペットコード */
    private String mIpetCode = "";
    /** 休日テキスト */
    private String mClosingDayText = "";

    /** 契約№の取得 */
    public String getContractNo() {
        // As with the other getters, the result comes from CommonUtil.convertEmptyString, so an
        // unset field returns the converted form of its empty starting value.
        return CommonUtil.convertEmptyString(mContractNo);
    }
    /** 契約№の設定 */
    public void setContractNo(String contractNo) {
        // Stores the argument as given, null included, with no trimming or format check.
        this.mContractNo = contractNo;
    }
    /** 病院名の取得 */
    public String getName() {
        return CommonUtil.convertEmptyString(mName);
    }
    /** 病院名の設定 */
    public void setName(String name) {
        this.mName = name;
    }
    /** 病院名カナの取得 */
    public String getKana() {
        return CommonUtil.convertEmptyString(mKana);
    }
    /** 病院名カナの設定 */
    public void setKana(String kana) {
        this.mKana = kana;
    }
    /** 院長名の取得 */
    public String getDirectorName() {
        return CommonUtil.convertEmptyString(mDirectorName);
    }
    /** 院長名の設定 */
    public void setDirectorName(String directorName) {
        this.mDirectorName = directorName;
    }
    /** 郵便番号1の取得 */
    public String getPostalRegionCode() {
        return CommonUtil.convertEmptyString(mPostalRegionCode);
    }
    /** 郵便番号1の設定 */
    public void setPostalRegionCode(String postalRegionCode) {
        // The postal code is kept as two separate parts, and this bean neither joins them nor
        // checks their lengths, so a caller printing the code combines the two getters.
        this.mPostalRegionCode = postalRegionCode;
    }
    /** 郵便番号2の取得 */
    public String getPostalTownCode() {
        return CommonUtil.convertEmptyString(mPostalTownCode);
    }
    /** 郵便番号2の設定 */
    public void setPostalTownCode(String postalTownCode) {
        this.mPostalTownCode = postalTownCode;
    }
    /** 所在地の取得 */
    public String getAddress() {
        return CommonUtil.convertEmptyString(mAddress);
    }
    /** 所在地の設定 */
    public void setAddress(String address) {
        // The address and its detail line are separate fields; setting one leaves the other as it
        // was.
        this.mAddress = address;
    }
    /** 所在地詳細の取得 */
    public String getAddressDetail() {
        return CommonUtil.convertEmptyString(mAddressDetail);
    }
    /** 所在地詳細の設定 */
    public void setAddressDetail(String addressDetail) {
        this.mAddressDetail = addressDetail;
    }
    /** 請求名の取得 */
    public String getBillName() {
        return CommonUtil.convertEmptyString(mBillName);
    }
    /** 請求名の設定 */
    public void setBillName(String billName) {
        this.mBillName = billName;
    }
    /** 電話番号の取得 */
    public String getPhoneNo() {
        return CommonUtil.convertEmptyString(mPhoneNo);
    }
    /** 電話番号の設定 */
    public void setPhoneNo(String phoneNo) {
        this.mPhoneNo = phoneNo;
    }
    /** FAX番号の取得 */
    public String getFaxNo() {
        return CommonUtil.convertEmptyString(mFaxNo);
    }
    /** FAX番号の設定 */
    public void setFaxNo(String faxNo) {
        // Phone and fax numbers are stored as text, so separators and leading zeros stay exactly
        // as set.
        this.mFaxNo = faxNo;
    }
    /** メールアドレスの取得 */
    public String getMailAddress() {
        return CommonUtil.convertEmptyString(mMailAddress);
    }
    /** メールアドレスの設定 */
    public void setMailAddress(String mailAddress) {
        this.mMailAddress = mailAddress;
    }
    /** 病院URLの取得 */
    public String getHospitalUrl() {
        return CommonUtil.convertEmptyString(mHospitalUrl);
    }
    /** 病院URLの設定 */
    public void setHospitalUrl(String hospitalUrl) {
        this.mHospitalUrl = hospitalUrl;
    }
    /** 診療時間の取得 */
    public String getConsultationHours() {
        return CommonUtil.convertEmptyString(mConsultationHours);
    }
    /** 診療時間の設定 */
    public void setConsultationHours(String consultationHours) {
        this.mConsultationHours = consultationHours;
    }
    /** アニコムコードの取得 */
    public String getAnicomCode() {
        return CommonUtil.convertEmptyString(mAnicomCode);
    }
    /** アニコムコードの設定 */
    public void setAnicomCode(String anicomCode) {
        // The two code fields are independent of each other and of the contract number; either may
        // be empty while the other holds a value.
        this.mAnicomCode = anicomCode;
    }
    /** アイペットコードの取得 */
    public String getIpetCode() {
        return CommonUtil.convertEmptyString(mIpetCode);
    }
    /** アイペットコードの設定 */
    public void setIpetCode(String ipetCode) {
        this.mIpetCode = ipetCode;
    }
    /** 休日テキストの取得 */
    public String getClosingDayText() {
        return CommonUtil.convertEmptyString(mClosingDayText);
    }
    /** 休日テキストの設定 */
    public void setClosingDayText(String closingDayText) {
        // The closing-day text is free text stored unchanged, and its length is not limited here.
        this.mClosingDayText = closingDayText;
    }

}
