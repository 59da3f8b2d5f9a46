package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * DM送付画面から検索ボタンを押した際のJavaクラス
 *
 */
public class DmSendSearchBean {
    /** 動物ID*/
    private String mAnimalId = "";
    /** 飼い主ID*/
    private String mKeeperId = "";
    /** 印刷有無フラグ*/
    private Boolean mPrintFlag = true;
    /** 飼い主姓*/
    private String mKeeperFamilyName;
    /** 飼い主名*/
    private String mKeeperFirstName = "";
    /** 郵便番号（地方公共団体コード）*/
    private String mPostalRegionCode;
    /** 郵便番号（町域コード）*/
    private String mPostalTownCode;
    /** 郵便番号*/
    private String mPostalCodeFirst;
    /** 住所1*/
    private String mAddressFirst;
    /** 住所2*/
    private String mAddressDetailFirst;
    /** 宛名*/
    private String mBillNameFirst;
    /** 全住所*/
    private String mFullAddressFirst;
    /** メールアドレス*/
    private String mMail;
    /** 動物名*/
    private String mAnimalFirstName;
    /** カルテ番号接頭辞*/
    private String mKarteNoPrefix;
    /**カルテ番号1*/
    private String mKarteNoFirst;
    /** カルテ番号2*/
    private String mKarteNoSecond;
    /** 動物種（表示用）*/
    private String mSpeciesDisplay;
    /** 性別（表示用）*/
    private String mSexDisplay;
    /** 生年月日（年）*/
    private String mDateOfBirthYear;
    /** 生年月日（月）*/
    private String mDateOfBirthMonth;
    /** 生年月日（日）*/
    private String mDateOfBirthDay;
    /** 最終診療日*/
    private Date mLastVisitDate;
    /** 次回予約日*/
    private Date mNextDate;
    /** 印刷日*/
    private Date mPrintDate;
    /** 最終発送日*/
    private Date mLastMailDate;
    /** 死亡日*/
    private Date mAnimalDemiseDate;
    /** 休眠フラグ*/
    private int mAnimalStopFlag;
    /** 飼い主名（姓名結合用）*/
    private String mKeeperNameJoin;
    /** カルテNo（結合用）*/
    private String mKarteNoJoin;
    /** 動物名（結合用）*/
    private String mAnimalNameJoin;
    /** 動物種*/
    private int mSpecies;
    /** 性別*/
    private int mSex;
    /** 検索フラグ*/
    private String mSearchFlag;
    /** 契約者No*/
    private String mTargetContractNo;
    /** AniLife用動物ID*/
    private String mAniLifeAnimalId;
    /** 転送日 */
    private Date mTransmissionDate;

    /**
    *
    * コンストラクタ
    */
    public DmSendSearchBean() {
        /** 所有者姓*/ mKeeperFamilyName = ""; /** 郵便番号（地方公共団体コード）*/ mPostalRegionCode ="";
        /** 郵便番号（町域コード）*/ mPostalTownCode ="";
        /** 郵便番号*/ mPostalCodeFirst = "";
        /** 住所1*/ mAddressFirst = ""; /** 住所2*/ mAddressDetailFirst = ""; /** 宛名*/ mBillNameFirst = "";/** メールアドレス*/ mMail = "";
        /** 全住所*/ mFullAddressFirst = ""; /** カルテ番号接頭辞*/ mKarteNoPrefix = "";
        /**カルテ番号1*/ mKarteNoFirst = ""; /** カルテ番号2*/ mKarteNoSecond = "";
        /** 動物名*/setAnimalFirstName("");
        /** 動物種（表示用）*/ mSpeciesDisplay = "";
        /** 性別（表示用）*/ mSexDisplay = ""; /** 最終診療日*/ mLastVisitDate = null;
        /** 次回予約日*/ mNextDate = null; /** 印刷日*/ mPrintDate = null; /** 最終発送日*/ mLastMailDate = null;
        /** 死亡日*/ mAnimalDemiseDate = null; /** 休眠フラグ*/ mAnimalStopFlag = 0;
        /**　飼い主名（姓名結合用） */ mKeeperNameJoin = "";
        /**　カルテNo（結合用） */ mKarteNoJoin = "";
        /**　動物名（結合用） */ mAnimalNameJoin = "";
        /**　動物種（Int型用） */ mSpecies = 0;
        /**　性別（Int型用） */ mSex = 0;
        /**　生年月日 */ mDateOfBirthYear = ""; mDateOfBirthMonth = ""; mDateOfBirthDay = "";
        /** 検索フラグ*/ mSearchFlag = "";
        /** 契約者No*/ mTargetContractNo = "";
        /** AniLife用動物ID*/ mAniLifeAnimalId = "";
        /** 転送日*/ mTransmissionDate = null;
    }

    /**
     * 動物IDを取得する
     * @return the 動物ID
     */
    public String getAnimalId() {
        // After construction every String field is an empty string, every Date field null and
        // every int 0, so String getters return non-null until a setter is passed null.
        return mAnimalId;
    }

    /**
     * 動物IDを設定する
     * @param animalId 動物ID
     */
    public void setAnimalId(final String animalId) {
        // mAnimalId, mKeeperId and mKeeperFirstName get their empty strings from their
        // declarations, which run before the constructor body sets the rest.
        this.mAnimalId = animalId;
    }

    /**
     * 飼い主IDを取得する
     * @return the 飼い主ID
     */
    public String getKeeperId() {
        return mKeeperId;
    }

    /**
     * 飼い主IDを設定する
     * @param keeperId 飼い主ID
     */
    public void setKeeperId(final String keeperId) {
        this.mKeeperId = keeperId;
    }

    /**
     * 印刷有無フラグを取得する
     * @return the 印刷有無フラグ
     */
    public boolean getPrintFlag() {
        // mPrintFlag is a boxed Boolean but can never be null: it starts as true and the setter
        // takes a primitive, so this unboxing cannot throw.
        return mPrintFlag;
    }

    /**
     * 印刷有無フラグを設定する
     * @param printFlag 印刷有無フラグ
     */
    public void setPrintFlag(final boolean printFlag) {
        // Takes a primitive boolean, which keeps the field from ever being set to null.
        this.mPrintFlag = printFlag;
    }

    /**
     * 飼い主姓を取得する
     * @return the 飼い主姓
    */
    public String getKeeperFamilyName() {
        return mKeeperFamilyName;
    }

    /**
     * 飼い主姓を設定する
     * @param keeperFamilyName 飼い主姓
    */
    public void setKeeperFamilyName(final String keeperFamilyName) {
        this.mKeeperFamilyName = keeperFamilyName;
    }

    /**
     * 飼い主名を取得する
     * @return the 飼い主名
     */
    public String getKeeperFirstName() {
        return mKeeperFirstName;
    }

    /**
     * 飼い主名を設定する
     * @param keeperFirstName 飼い主名
     */
    public void setKeeperFirstName(final String keeperFirstName) {
        this.mKeeperFirstName = keeperFirstName;
    }

    /**
     * 郵便番号（地方公共団体コード）を取得する
     * @return the 郵便番号（地方公共団体コード）
     */
    public String getPostalRegionCode() {
        return mPostalRegionCode;
    }

    /**
     * 郵便番号（地方公共団体コード）を設定する
     * @param postalCode 郵便番号（地方公共団体コード）
     */
    public void setPostalRegionCode(final String postalCode) {
        // The region code, the town code and mPostalCodeFirst are three independent fields;
        // setting one leaves the others as they were.
        this.mPostalRegionCode = postalCode;
    }

    /**
     * 郵便番号（町域コード）を取得する
     * @return the 郵便番号（町域コード）
     */
    public String getPostalTownCode() {
        return mPostalTownCode;
    }

    /**
     * 郵便番号（町域コード）を設定する
     * @param postalCode 郵便番号（町域コード）
     */
    public void setPostalTownCode(final String postalCode) {
        this.mPostalTownCode = postalCode;
    }

    /**
     * 郵便番号を取得する
     * @return the 郵便番号
     */
    public String getPostalCodeFirst() {
        return mPostalCodeFirst;
    }

    /**
     * 郵便番号を設定する
     * @param postalCodeFirst 郵便番号
     */
    public void setPostalCodeFirst(final String postalCodeFirst) {
        this.mPostalCodeFirst = postalCodeFirst;
    }

    /**
     * 住所1を取得する
     * @return the 住所1
     */
    public String getAddressFirst() {
        return mAddressFirst;
    }

    /**
     * 住所1を設定する
     * @param address 住所1
     */
    public void setAddressFirst(final String address) {
        this.mAddressFirst = address;
    }

    /**
     * 住所2を取得する
     * @return the 住所2
     */
    public String getAddressDetailFirst() {
        return mAddressDetailFirst;
    }

    /**
     * 住所2を設定する
     * @param address 住所2
     */
    public void setAddressDetailFirst(final String address) {
        this.mAddressDetailFirst = address;
    }

    /**
     * 宛名を取得する
     * @return the 宛名
     */
    public String getBillNameFirst() {
        return mBillNameFirst;
    }

    /**
     * 宛名を設定する
     * @param address 宛名
     */
    public void setBillNameFirst(final String address) {
        // The parameter is named address, but the value goes to the bill name field.
        this.mBillNameFirst = address;
    }

    /**
     * 全住所を取得する
     * @return the 全住所
    */
    public String getFullAddressFirst() {
        return mFullAddressFirst;
    }

    /**
     * 全住所を設定する
     * @param fullAddressFirst 全住所
     */
    public void setFullAddressFirst(final String fullAddressFirst) {
        // Set on its own; changing the postal code or address parts does not update it.
        this.mFullAddressFirst = fullAddressFirst;
    }

    /**
     * メールアドレスを取得する
     * @return the メールアドレス
     */
    public String getMail() {
        return mMail;
    }

    /**
     * メールアドレスを設定する
     * @param mail メールアドレス
     */
    public void setMail(final String mail) {
        this.mMail = mail;
    }

    /**
     * カルテ番号接頭辞を取得する
     * @return the カルテ番号接頭辞
     */
    public String getKarteNoPrefix() {
        return mKarteNoPrefix;
    }

    /**
     * カルテ番号接頭辞を設定する
     * @param karteNoPrefix カルテ番号接頭辞
     */
    public void setKarteNoPrefix(final String karteNoPrefix) {
        this.mKarteNoPrefix = karteNoPrefix;
    }

    /**
     * カルテ番号１を取得する
     * @return the カルテ番号１
     */
    public String getKarteNoFirst() {
        return mKarteNoFirst;
    }

    /**
     * カルテ番号１を設定する
     * @param karteNoFirst カルテ番号１
     */
    public void setKarteNoFirst(final String karteNoFirst) {
        // Each part of the karte number is stored as given; no padding or digit check is made
        // here.
        this.mKarteNoFirst = karteNoFirst;
    }

    /**
     * カルテ番号２を取得する
     * @return the カルテ番号２
     */
    public String getKarteNoSecond() {
        return mKarteNoSecond;
    }

    /**
     * カルテ番号２を設定する
     * @param karteNoSecond カルテ番号２
     */
    public void setKarteNoSecond(final String karteNoSecond) {
        this.mKarteNoSecond = karteNoSecond;
    }

    /**
     * 動物名を取得する
     * @return the 動物名
     */
    public String getAnimalFirstName() {
        return mAnimalFirstName;
    }

    /**
     * 動物名を設定する
     * @param name 動物名
     */
    public void setAnimalFirstName(final String name) {
        // The constructor calls this setter to clear the animal name, so an override in a subclass
        // runs during construction, before that subclass's own fields are set.
        this.mAnimalFirstName = name;
    }
    /**
     * 動物種を取得する
     * @return the 動物種
    */
    public int getSpecies() {
        return mSpecies;
    }

    /**
     * 動物種を設定する
     * @param species 動物種
     */
    public void setSpecies(final int species) {
        // Setting the species code does not touch mSpeciesDisplay; the two are set separately and
        // can disagree.
        this.mSpecies = species;
    }

    /**
     * 動物種（表示用）を取得する
     * @return the 動物種（表示用）
     */
    public String getSpeciesDisplay() {
        return mSpeciesDisplay;
    }

    /**
     * 動物種（表示用）を設定する
     * @param speciesDisplay 動物種（表示用）
     */
    public void setSpeciesDisplay(final String speciesDisplay) {
        this.mSpeciesDisplay = speciesDisplay;
    }
    /**
     * 性別を取得する
     * @return the 性別
     */
    public int getSex() {
        return mSex;
    }

    /**
     * 性別を設定する
     * @param sex 性別
     */
    public void setSex(final int sex) {
        // Same for sex: mSexDisplay is not updated from this code.
        this.mSex = sex;
    }

    /**
     * 生年月日（年）を取得する
     * @return the 生年月日（年）
     */
    public String getDateOfBirthYear() {
        return mDateOfBirthYear;
    }

    /**
     * 生年月日（年）を設定する
     * @param dateOfBirthYear 生年月日（年）
     */
    public void setDateOfBirthYear(final String dateOfBirthYear) {
        // Year, month and day are separate strings with no check that they form a real date;
        // nothing here builds a Date from them.
        this.mDateOfBirthYear = dateOfBirthYear;
    }

    /**
     * 生年月日（月）を取得する
     * @return the 生年月日（月）
     */
    public String getDateOfBirthMonth() {
        return mDateOfBirthMonth;
    }

    /**
     * 生年月日（月）を設定する
     * @param dateOfBirthMonth 生年月日（月）
     */
    public void setDateOfBirthMonth(final String dateOfBirthMonth) {
        this.mDateOfBirthMonth = dateOfBirthMonth;
    }

    /**
     * 生年月日（日）を取得する
     * @return the 生年月日（日）
     */
    public String getDateOfBirthDay() {
        return mDateOfBirthDay;
    }

    /**
     * 生年月日（日）を設定する
     * @param dateOfBirthDay 生年月日（日）
     */
    public void setDateOfBirthDay(final String dateOfBirthDay) {
        this.mDateOfBirthDay = dateOfBirthDay;
    }
    /**
     * 性別（表示用）を取得する
     * @return the 性別（表示用）
     */
    public String getSexDisplay() {
        return mSexDisplay;
    }

    /**
     * 性別（表示用）を設定する
     * @param sexDisplay 性別（表示用）
     */
    public void setSexDisplay(final String sexDisplay) {
        this.mSexDisplay = sexDisplay;
    }

    /**
     * 最終診療日を取得する
     * @return the 最終診療日
     */
    public Date getLastVisitDate() {
        return mLastVisitDate;
    }

    /**
     * 最終診療日を設定する
     * @param lastVisitDate 最終診療日
     */
    public void setLastVisitDate(final Date lastVisitDate) {
        this.mLastVisitDate = lastVisitDate;
    }

    /**
     * 次回予約日を取得する
     * @return the 次回予約日
     */
    public Date getNextDate() {
        // Returns the stored Date itself, not a copy; the same holds for every Date getter in this
        // class.
        return mNextDate;
    }

    /**
     * 次回予約日を設定する
     * @param nextDate 次回予約日
     */
    public void setNextDate(final Date nextDate) {
        // Stores the caller's Date reference, so later changes to that Date show up here. Null is
        // accepted.
        this.mNextDate = nextDate;
    }

    /**
     * 印刷日を取得する
     * @return the 印刷日
     */
    public Date getPrintDate() {
        return mPrintDate;
    }

    /**
     * 印刷日を設定する
     * @param printDate 印刷日
     */
    public void setPrintDate(final Date printDate) {
        this.mPrintDate = printDate;
    }

    /**
     * 最終発送日を取得する
     * @return the 最終発送日
     */
    public Date getLastMailDate() {
        return mLastMailDate;
    }

    /**
     * 最終発送日を設定する
     * @param lastMailDate 最終発送日
     */
    public void setLastMailDate(final Date lastMailDate) {
        this.mLastMailDate = lastMailDate;
    }

    /**
     * 死亡日を取得する
     * @return the 死亡日
     */
    public Date getAnimalDemiseDate() {
        return mAnimalDemiseDate;
    }

    /**
     * 死亡日を設定する
     * @param animalDemiseDate 死亡日
     */
    public void setAnimalDemiseDate(final Date animalDemiseDate) {
        this.mAnimalDemiseDate = animalDemiseDate;
    }

    /**
     * 休眠フラグを取得する
     * @return the 休眠フラグ
     */
    public int getAnimalStopFlag() {
        return mAnimalStopFlag;
    }

    /**
     * 休眠フラグを設定する
     * @param animalStopFlag 休眠フラグ
     */
    public void setAnimalStopFlag(final int animalStopFlag) {
        // No range check; any int is stored as given. Starts at 0.
        this.mAnimalStopFlag = animalStopFlag;
    }

    /**
     * 飼い主名（姓名結合用）を取得する
     * @return the 飼い主名（姓名結合用）
     */
    public String getKeeperNameJoin() {
        return mKeeperNameJoin;
    }

    /**
     * 飼い主名（姓名結合用）を設定する
     * @param keeperNameJoin 飼い主名（姓名結合用）
     */
    public void setKeeperNameJoin(final String keeperNameJoin) {
        // Not derived from the family and first names; this value changes only through this
        // setter.
        this.mKeeperNameJoin = keeperNameJoin;
    }

    /**
     * カルテNo（結合用）を取得する
     * @return the カルテNo（結合用）
     */
    public String getKarteNoJoin() {
        return mKarteNoJoin;
    }

    /**
     * カルテNo（結合用）を設定する
     * @param karteNoJoin カルテNo（結合用）
     */
    public void setKarteNoJoin(final String karteNoJoin) {
        // Not built from the prefix and the two karte numbers; each is set on its own.
        this.mKarteNoJoin = karteNoJoin;
    }

    /**
     * 動物名（結合用）を取得する
     * @return the 動物名（結合用）
    */
    public String getAnimalNameJoin() {
        return mAnimalNameJoin;
    }

    /**
     * 動物名（結合用）を設定する
     * @param animalNameJoin 動物名（結合用）
     */
    public void setAnimalNameJoin(final String animalNameJoin) {
        // Not built from mAnimalFirstName; the two can differ.
        this.mAnimalNameJoin = animalNameJoin;
    }

    /**
     * 検索フラグを取得する
     * @return the 検索フラグ
     */
    public String getSearchFlag() {
        return mSearchFlag;
    }

    /**
     * 検索フラグを設定する
     * @param searchFlag 検索フラグ
     */
    public void setSearchFlag(final String searchFlag) {
        // Held as text, starting as an empty string; nothing here checks its value.
        this.mSearchFlag = searchFlag;
    }

    /**
     * 契約者Noを取得する
     * @return the 契約者No
     */
    public String getTargetContractNo() {
        return mTargetContractNo;
    }

    /**
     * 契約者Noを設定する
     * @param targetContractNo 契約者No
     */
    public void setTargetContractNo(final String targetContractNo) {
        // Stored as given; no format or length check is made on the contract number.
        this.mTargetContractNo = targetContractNo;
    }

    /**
     * AniLife用動物IDを取得する
     * @return the AniLife用動物ID
     */
    public String getAniLifeAnimalId() {
        return mAniLifeAnimalId;
    }

    /**
     * AniLife用動物IDを設定する
     * @param aniLifeAnimalId AniLife用動物ID
     */
    public void setAniLifeAnimalId(final String aniLifeAnimalId) {
        // Held separately from mAnimalId; setting one does not change the other.
        this.mAniLifeAnimalId = aniLifeAnimalId;
    }

    /**
     * 転送日を取得する
     * @return the 転送日
     */
    public Date getTransmissionDate() {
        // Null until set; the constructor sets it to null explicitly, which matches the field's
        // default.
        return mTransmissionDate;
    }

    /**
     * 転送日を設定する
     * @param transmissionDate 転送日
     */
    public void setTransmissionDate(final Date transmissionDate) {
        this.mTransmissionDate = transmissionDate;
    }
}
