/*
 * Holds one appointment record as fields that are each marked for two bindings, DataBaseBind and
 * PcsBind, with a getter and setter per field that store and return values unchanged. The record
 * covers the owner's names, kana, contact details, postal code and address, and the pet's name,
 * kana, species, sex, birth parts, variety and id. It also covers the appointment's type,
 * acceptance date, visit date, start and end times, reason text and link category. Length limits
 * are written as strings in digit, and only the appointment id and the appointment date carry
 * notNull = true.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;

import java.util.Date;

/**
 * The two class-level bindings use names that differ only in letter case, and only the database
 * binding also sets isUpgrade and dbVersion.
 */
@DataBaseBind(name = "eparkAppointment", isUpgrade = true, dbVersion = "18")
@PcsBind(name = "eparkappointment")
public class EparkAppointmentBean extends MetaBean {

    /**
     * eパーク_予約ID
     */
    @DataBaseBind(notNull = true)
    @PcsBind
    private int mEparkAppointmentId;

    /**
     * 飼主姓
     */
    @DataBaseBind(digit = "20")
    @PcsBind
    private String mFamilyName;

    /**
     * 飼主・姓カナ
     */
    @DataBaseBind(digit = "20")
    @PcsBind
    private String mFamilyNameKana;

    /**
     * 飼主名
     */
    @DataBaseBind(digit =  "20")
    @PcsBind
    private String mFirstName;

    /**
     * 飼主・名カナ
     */
    @DataBaseBind(digit =  "20")
    @PcsBind
    private String mFirstNameKana;

    /**
     * 連絡先通知 Emailアドレス
     */
    @DataBaseBind(digit = "256")
    @PcsBind
    private String mMailAddressFirst;

    /**
     * 連絡先通知 携帯電話番号
     */
    @DataBaseBind(digit =  "16")
    @PcsBind
    private String mMobilePhoneNoFirst;

    /**
     * 飼主ID
     */
    @DataBaseBind
    @PcsBind
    private int mCustomerId;

    /**
     * 郵便番号（地域）
     */
    @DataBaseBind(digit = "10")
    @PcsBind
    private String mPostalRegionCodeFirst;

    /**
     * 郵便番号（町域）
     */
    @DataBaseBind(digit = "10")
    @PcsBind
    private String mPostalTownCodeFirst;

    /**
     * 都道府県
     */
    @DataBaseBind(digit =  "50")
    @PcsBind
    private String mAddressFirst;

    /**
     * 市区町村番地
     */
    @DataBaseBind(digit =  "50")
    @PcsBind
    private String mAddressDetailFirst;

    /**
     * 建物名、部屋番号など
     */
    @DataBaseBind(digit =  "50")
    @PcsBind
    private String mBillNameFirst;

    /**
     * ペット名
     */
    @DataBaseBind(digit = "20")
    @PcsBind
    private String mName;

    /**
     * ペット・名カナ
     */
    @DataBaseBind(digit = "20")
    @PcsBind
    private String mKana;

    /**
     * 種類
     */
    @DataBaseBind
    @PcsBind
    private int mSpecies;

    /**
     * 性別
     */
    @DataBaseBind
    @PcsBind
    private int mSex;

    /**
     * 誕生日（西暦）
     */
    @DataBaseBind(digit = "4")
    @PcsBind
    private String mBirthYear;

    /**
     * 誕生日月
     */
    @DataBaseBind(digit = "2")
    @PcsBind
    private String mBirthMonth;

    /**
     * 誕生日日
     */
    @DataBaseBind(digit =  "2")
    @PcsBind
    private String mBirthDay;

    /**
     * 品種
     */
    @DataBaseBind
    @PcsBind
    private int mVariety;

    /**
     * ペットID
     */
    @DataBaseBind
    @PcsBind
    private int mPetId;

    /**
     * 予約種別
     */
    @DataBaseBind(digit = "1")
    @PcsBind
    private String mReservationType;

    /**
     * 予約受付日時
     */
    @DataBaseBind
    @PcsBind
    private Date mReservationAcceptedDate;

    /**
     * 来院予約日
     */
    @DataBaseBind(notNull = true)
    @PcsBind
    private Date mAppointmentDate;

    /**
     * 開始時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType =  DataType.TIMESTAMP)
    private Date mStartTime;

    /**
     * 終了時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType =  DataType.TIMESTAMP)
    private Date mEndTime;

    /**
     * 来院理由
     */
    @DataBaseBind(digit =  "50")
    @PcsBind
    private String mAppointmentContentText;

    /**
     * 連携区分
     */
    @DataBaseBind
    @PcsBind
    private int mLinkKbn;

    /**
     * The id is a primitive int, so it reads 0 until set and can never be null in this object.
     */
    public int getEparkAppointmentId() {
        return mEparkAppointmentId;
    }

    public void setEparkAppointmentId(int eparkAppointmentId) {
        this.mEparkAppointmentId = eparkAppointmentId;
    }

    /**
     * Owner family and first names and their kana each have digit limit 20, the same as the pet
     * name and its kana.
     */
    public String getFamilyName() {
        return mFamilyName;
    }

    public void setFamilyName(String familyName) {
        this.mFamilyName = familyName;
    }

    public String getFamilyNameKana() {
        return mFamilyNameKana;
    }

    public void setFamilyNameKana(String familyNameKana) {
        this.mFamilyNameKana = familyNameKana;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getFirstNameKana() {
        return mFirstNameKana;
    }

    public void setFirstNameKana(String firstNameKana) {
        this.mFirstNameKana = firstNameKana;
    }

    /**
     * The mail address has the largest digit limit in this class, 256; the mobile number has 16.
     */
    public String getMailAddressFirst() {
        return mMailAddressFirst;
    }

    public void setMailAddressFirst(String mailAddressFirst) {
        this.mMailAddressFirst = mailAddressFirst;
    }

    public String getMobilePhoneNoFirst() {
        return mMobilePhoneNoFirst;
    }

    public void setMobilePhoneNoFirst(String mobilePhoneNoFirst) {
        this.mMobilePhoneNoFirst = mobilePhoneNoFirst;
    }

    /**
     * Customer, species, sex, variety, pet id and link category are primitive ints with no digit
     * limit, so an unset one reads as 0, not null.
     */
    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int customerId) {
        this.mCustomerId = customerId;
    }

    public String getPostalRegionCodeFirst() {
        return mPostalRegionCodeFirst;
    }

    public void setPostalRegionCodeFirst(String postalRegionCodeFirst) {
        this.mPostalRegionCodeFirst = postalRegionCodeFirst;
    }

    public String getPostalTownCodeFirst() {
        return mPostalTownCodeFirst;
    }

    public void setPostalTownCodeFirst(String postalTownCodeFirst) {
        this.mPostalTownCodeFirst = postalTownCodeFirst;
    }

    public String getAddressFirst() {
        return mAddressFirst;
    }

    public void setAddressFirst(String addressFirst) {
        this.mAddressFirst = addressFirst;
    }

    public String getAddressDetailFirst() {
        return mAddressDetailFirst;
    }

    public void setAddressDetailFirst(String addressDetailFirst) {
        this.mAddressDetailFirst = addressDetailFirst;
    }

    /**
     * The address is split into three fields of digit limit 50, and the postal code into two
     * fields of digit limit 10.
     */
    public String getBillNameFirst() {
        return mBillNameFirst;
    }

    public void setBillNameFirst(String billNameFirst) {
        this.mBillNameFirst = billNameFirst;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getKana() {
        return mKana;
    }

    public void setKana(String kana) {
        this.mKana = kana;
    }

    public int getSpecies() {
        return mSpecies;
    }

    public void setSpecies(int species) {
        this.mSpecies = species;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }

    /**
     * The birth date is kept as three separate strings with digit limits 4, 2 and 2, not as a
     * Date, and nothing here checks that together they form a real date.
     */
    public String getBirthYear() {
        return mBirthYear;
    }

    public void setBirthYear(String birthYear) {
        this.mBirthYear = birthYear;
    }

    public String getBirthMonth() {
        return mBirthMonth;
    }

    public void setBirthMonth(String birthMonth) {
        this.mBirthMonth = birthMonth;
    }

    public String getBirthDay() {
        return mBirthDay;
    }

    public void setBirthDay(String birthDay) {
        this.mBirthDay = birthDay;
    }

    public int getVariety() {
        return mVariety;
    }

    public void setVariety(int variety) {
        this.mVariety = variety;
    }

    public int getPetId() {
        return mPetId;
    }

    public void setPetId(int petId) {
        this.mPetId = petId;
    }

    /**
     * The reservation type is a string with digit limit 1.
     */
    public String getReservationType() {
        return mReservationType;
    }

    public void setReservationType(String reservationType) {
        this.mReservationType = reservationType;
    }

    public Date getReservationAcceptedDate() {
        return mReservationAcceptedDate;
    }

    public void setReservationAcceptedDate(Date reservationAcceptedDate) {
        this.mReservationAcceptedDate = reservationAcceptedDate;
    }

    /**
     * The appointment date is one of only two fields marked notNull, but as an object reference it
     * stays null until set.
     */
    public Date getAppointmentDate() {
        return mAppointmentDate;
    }

    public void setAppointmentDate(Date appointmentDate) {
        this.mAppointmentDate = appointmentDate;
    }

    /**
     * The start and end times are the only Date fields whose two bindings both set dataType to
     * TIMESTAMP; the appointment date and the acceptance date leave dataType unset.
     */
    public Date getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Date startTime) {
        this.mStartTime = startTime;
    }

    /**
     * Stored independently of the start time; nothing here keeps the end after the start.
     */
    public Date getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Date endTime) {
        this.mEndTime = endTime;
    }

    public String getAppointmentContentText() {
        return mAppointmentContentText;
    }

    public void setAppointmentContentText(String appointmentContentText) {
        this.mAppointmentContentText = appointmentContentText;
    }

    /**
     * The link category is a bare int, and this class defines no named constants for its values.
     */
    public int getLinkKbn() {
        return mLinkKbn;
    }

    public void setLinkKbn(int linkKbn) {
        this.mLinkKbn = linkKbn;
    }
}
