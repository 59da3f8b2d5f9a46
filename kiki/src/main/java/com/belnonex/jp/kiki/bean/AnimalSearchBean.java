package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 *
 * <ul>
 *     <li>AnimalSearchBeanクラスを定義する。</li>
 * </ul>
 * 動物情報および動物に関する保護者情報についてのBeanクラス
 *
 */

public class AnimalSearchBean {
    /**
     * コンストラクタ
     */
    public AnimalSearchBean() {
        //動物ID
        mAnimalId = "";
        //カルテID
        mKarteId = "";
        //カルテ番号１
        mKarteNoFirst = "";
        //カルテ番号２
        mKarteNoSecond = "";
        //動物名
        mAnimalName = "";
        //動物属性１
        mAnimalProperty1 = 0;
        //動物属性２
        mAnimalProperty2 = 0;
        //動物属性３
        mAnimalProperty3 = 0;
        //性別
        mSex = 0;
        //性別名称
        mSexDisplay = "";
        //種類
        mSpecies = 0;
        //種類名称
        mSpeciesDisplay = "";
        //品種
        mVariety = 0;
        //品種名称
        mVarietyDisplay = "";
        //最終来院日 日付型
        mLastVisitDate = null;
        //次回来院日 日付型
        mNextVisitDate = null;
        //保護者ID
        mKeeperId = "";
        //保護者氏名
        mKeeperName = "";
        //保護者属性１
        mKeeperProperty1 = 0;
        //保護者属性２
        mKeeperProperty2 = 0;
        //保護者属性３
        mKeeperProperty3 = 0;
        //住所
        mAddress = "";
        //電話番号
        mPhoneNumber = "";
        //携帯電話
        mMobilePhoneNumber = "";
        //緊急連絡先情報
        mEmContactInfo = "";
        //動物名カナ
        mAnimalNameKana = "";
        //主治医
        mPrimaryDoctorId = "";
        //初診日 日付型
        mFirstVisitedDate = null;
        //毛色
        mFurColor = 0;
        //毛色名称
        mFurColorDisplay = "";
        //生年月（年）
        mBirthYear = "";
        //生年月（月）
        mBirthMonth = "";
        //生年月（日）
        mBirthDay = "";
        //推定生年月フラグ
        mEstimateBirthDate = 0;
        //去勢避妊（年）
        mBirthControlYear = "";
        //去勢避妊（月）
        mBirthControlMonth = "";
        //去勢避妊（日）
        mBirthControlDay = "";
        //推定去勢避妊フラグ
        mEstimateBirthControlDate = 0;
        //サイズ
        mSize = 0;
        //性格
        mAnimalCharacter = 0;
        //入手経路
        mObtainRute = 0;
        //マイクロチップ
        mMicrochipId = "";
        //マイクロチップ交付日
        mMicrochipDate = null;
        //ステータス
        mStatus = 0;
        //停止フラグ
        mStopFlag = 0;
        //停止日
        mStopDate = null;
        //停止理由
        mStopReason = 0;
        //姓
        mFamilyName = "";
        //姓カナ
        mFamilyNameKana = "";
        //名
        mFirstName = "";
        //名カナ
        mFirstNameKana = "";
        //郵便番号
        setPostalRegionCode("");
        //町域コード
        setPostalTownCode("");
        //メールアドレス
        mMailAddress = "";
        //FAX番号
        mFaxNo = "";
        //緊急時連絡先電話番号
        mEmPhoneNo = "";
        //動物固有算定項目
        mAnimalUnitDeposit = new BigDecimal(0);
        //契約書番号(動物)
        mTargetContractNo = "";
        //契約書番号(飼い主)
        mKeeperTargetContractNo = "";

    }
    /**
     * 動物IDのゲッター
     * @return 動物ID
     */
    public String getAnimalId() {
        return mAnimalId;
    }
    /**
     * 動物IDのセッター
     * @param newAnimalId 動物ID
     */
    public void setAnimalId(final String newAnimalId) {
        // Setters in this class store the argument as given, with no null, length or format check.
        // Passing null replaces the "" set by the constructor, and the getter then returns null.
        mAnimalId = newAnimalId;
    }
    /**
     * カルテIDのゲッター
     * @return カルテID
     */
    public String getKarteId() {
        return mKarteId;
    }
    /**
     * カルテIDのセッター
     * @param newKarteId カルテID
     */
    public void setKarteId(final String newKarteId) {
        mKarteId = newKarteId;
    }
    /**
     * カルテ番号１のゲッター
     * @return カルテ番号１
     */
    public String getKarteNoFirst() {
        return mKarteNoFirst;
    }
    /**
     * カルテ番号１のセッター
     * @param newKarteNoFirst カルテ番号１
     */
    public void setKarteNoFirst(final String newKarteNoFirst) {
        mKarteNoFirst = newKarteNoFirst;
    }
    /**
     * カルテ番号２のゲッター
     * @return カルテ番号２
     */
    public String getKarteNoSecond() {
        return mKarteNoSecond;
    }
    /**
     * カルテ番号２のセッター
     * @param newKarteNoSecond カルテ番号２
     */
    public void setKarteNoSecond(final String newKarteNoSecond) {
        mKarteNoSecond = newKarteNoSecond;
    }
    /**
     * 動物名のゲッター
     * @return 動物名
     */
    public String getAnimalName() {
        return mAnimalName;
    }
    /**
     * 動物名のセッター
     * @param newAnimalName 動物名
     */
    public void setAnimalName(final String newAnimalName) {
        mAnimalName = newAnimalName;
    }
    /**
     * 動物属性１のゲッター
     * @return 動物属性１
     */
    public int getAnimalProperty1() {
        return mAnimalProperty1;
    }
    /**
     * 動物属性１のセッター
     * @param newAnimalProperty1 動物属性１
     */
    public void setAnimalProperty1(final int newAnimalProperty1) {
        mAnimalProperty1 = newAnimalProperty1;
    }
    /**
     * 動物属性２のゲッター
     * @return 動物属性２
     */
    public int getAnimalProperty2() {
        return mAnimalProperty2;
    }
    /**
     * 動物属性２のセッター
     * @param newAnimalProperty2 動物属性２
     */
    public void setAnimalProperty2(final int newAnimalProperty2) {
        mAnimalProperty2 = newAnimalProperty2;
    }
    /**
     * 動物属性３のゲッター
     * @return 動物属性３
     */
    public int getAnimalProperty3() {
        return mAnimalProperty3;
    }
    /**
     * 動物属性３のセッター
     * @param newAnimalProperty3 動物属性３
     */
    public void setAnimalProperty3(final int newAnimalProperty3) {
        mAnimalProperty3 = newAnimalProperty3;
    }
    /**
     * 性別のゲッター
     * @return 性別
     */
    public int getSex() {
        return mSex;
    }
    /**
     * 性別のセッター
     * @param newSex 性別
     */
    public void setSex(final int newSex) {
        mSex = newSex;
    }
    /**
     * 性別名称のゲッター
     * @return 性別名称
     */
    public String getSexDisplay() {
        // The sex name is hidden whenever CommonUtil.isItemIdNotSelected reports the sex code as
        // unselected. A name stored by setSexDisplay therefore appears only while mSex holds a
        // selected code, and a stale name never shows after the code is reset.
        if (CommonUtil.isItemIdNotSelected(mSex)) {
            return "";
        }
        // This is reached only for a selected code. It returns the stored name unchanged: "" from
        // the constructor until setSexDisplay is called, or null if null was set.
        return mSexDisplay;
    }
    /**
     * 性別名称のセッター
     * @param newSexDisplay 性別名称
     */
    public void setSexDisplay(final String newSexDisplay) {
        mSexDisplay = newSexDisplay;
    }
    /**
     * 種類のゲッター
     * @return 種類
     */
    public int getSpecies() {
        return mSpecies;
    }
    /**
     * 種類のセッター
     * @param newSpecies 種類
     */
    public void setSpecies(final int newSpecies) {
        mSpecies = newSpecies;
    }
    /**
     * 種類名称のゲッター
     * @return 種類名称
     */
    public String getSpeciesDisplay() {
        // Species follows the same rule as sex. An unselected mSpecies yields "" whatever
        // mSpeciesDisplay holds, so both the code and the name must be set before the name is
        // visible.
        if (CommonUtil.isItemIdNotSelected(mSpecies)) {
            return "";
        }
        return mSpeciesDisplay;
    }
    /**
     * 種類名称のセッター
     * @param newSpeciesDisplay 種類名称
     */
    public void setSpeciesDisplay(final String newSpeciesDisplay) {
        mSpeciesDisplay = newSpeciesDisplay;
    }
    /**
     * 品種のゲッター
     * @return 品種
     */
    public int getVariety() {
        return mVariety;
    }
    /**
     * 品種のセッター
     * @param newVariety 品種
     */
    public void setVariety(final int newVariety) {
        mVariety = newVariety;
    }
    /**
     * 品種名称のゲッター
     * @return 品種名称
     */
    public String getVarietyDisplay() {
        // The variety name is returned without checking mVariety, unlike the sex and species
        // names. It shows even when the variety code is unselected.
        return mVarietyDisplay;
    }
    /**
     * 品種名称のセッター
     * @param newVarietyDisplay 品種名称
     */
    public void setVarietyDisplay(final String newVarietyDisplay) {
        mVarietyDisplay = newVarietyDisplay;
    }
    /**
     * 最終来院日のゲッター
     * @return 最終来院日
     */
    public Date getLastVisitDate() {
        // This returns the stored Date object itself, not a copy. Date is mutable, so changing the
        // returned value changes this bean. The value is null until a date is set.
        return mLastVisitDate;
    }
    /**
     * 最終来院日のセッター
     * @param newLastVisitDate 最終来院日
     */
    public void setLastVisitDate(final Date newLastVisitDate) {
        // The bean keeps a reference to the caller's Date. Later changes to that object show
        // through getLastVisitDate.
        mLastVisitDate = newLastVisitDate;
    }
    /**
     * 次回来院日のゲッター
     * @return 次回来院日
     */
    public Date getNextVisitDate() {
        // This returns the stored Date object itself, which is null until set. Nothing here orders
        // it against mLastVisitDate.
        return mNextVisitDate;
    }
    /**
     * 次回来院日のセッター
     * @param newNextVisitDate 次回来院日
     */
    public void setNextVisitDate(final Date newNextVisitDate) {
        mNextVisitDate = newNextVisitDate;
    }

    /**
     * 保護者IDのゲッター
     * @return 保護者ID
     */
    public String getKeeperId() {
        return mKeeperId;
    }
    /**
     * 保護者IDのセッター
     * @param newKeeperId 保護者ID
     */
    public void setKeeperId(final String newKeeperId) {
        mKeeperId = newKeeperId;
    }

    /**
     * 保護者氏名のゲッター
     * @return 保護者氏名
     */
    public String getKeeperName() {
        // mKeeperName is held apart from mFamilyName and mFirstName. Setting the name parts does
        // not update it, and setting it does not split it.
        return mKeeperName;
    }
    /**
     * 保護者氏名のセッター
     * @param newKeeperName 保護者氏名
     */
    public void setKeeperName(final String newKeeperName) {
        mKeeperName = newKeeperName;
    }

    /**
     * 保護者属性１のゲッター
     * @return 保護者属性１
     */
    public int getKeeperProperty1() {
        return mKeeperProperty1;
    }
    /**
     * 保護者属性１のセッター
     * @param newKeeperProperty1 保護者属性１
     */
    public void setKeeperProperty1(final int newKeeperProperty1) {
        mKeeperProperty1 = newKeeperProperty1;
    }
    /**
     * 保護者属性２のゲッター
     * @return 保護者属性２
     */
    public int getKeeperProperty2() {
        return mKeeperProperty2;
    }
    /**
     * 保護者属性２のセッター
     * @param newKeeperProperty2 保護者属性２
     */
    public void setKeeperProperty2(final int newKeeperProperty2) {
        mKeeperProperty2 = newKeeperProperty2;
    }
    /**
     * 保護者属性３のゲッター
     * @return 保護者属性３
     */
    public int getKeeperProperty3() {
        return mKeeperProperty3;
    }
    /**
     * 保護者属性３のセッター
     * @param newKeeperProperty3 保護者属性３
     */
    public void setKeeperProperty3(final int newKeeperProperty3) {
        mKeeperProperty3 = newKeeperProperty3;
    }
    /**
     * 保護者の住所のゲッター
     * @return 住所
     */
    public String getAddress() {
        return mAddress;
    }
    /**
     * 保護者の住所のセッター
     * @param newAddress 住所
     */
    public void setAddress(final String newAddress) {
        mAddress = newAddress;
    }
    /**
     * 電話番号のゲッター
     * @return 電話番号
     */
    public String getPhoneNumber() {
        return mPhoneNumber;
    }
    /**
     * 電話番号のセッター
     * @param newPhoneNumber 電話番号
     */
    public void setPhoneNumber(final String newPhoneNumber) {
        mPhoneNumber = newPhoneNumber;
    }
    /**
     * 携帯電話のゲッター
     * @return 携帯電話
     */
    public String getMobilePhoneNumber() {
        return mMobilePhoneNumber;
    }
    /**
     * 携帯電話のセッター
     * @param newMobilePhoneNumber 携帯電話
     */
    public void setMobilePhoneNumber(final String newMobilePhoneNumber) {
        mMobilePhoneNumber = newMobilePhoneNumber;
    }
    /**
     * 緊急連絡先情報のゲッター
     * @return 緊急連絡先情報
     */
    public String getEmContactInfo() {
        return mEmContactInfo;
    }
    /**
     * 緊急連絡先情報のセッター
     * @param newEmContactInfo 緊急連絡先情報
     */
    public void setEmContactInfo(final String newEmContactInfo) {
        mEmContactInfo = newEmContactInfo;
    }
    /**
     * 連結された動物名のゲッター
     * @return 連結された動物名
     */
    public String getAnimalNameJoin() {
        // This starts as "" from its field initializer, not from the constructor. Nothing in this
        // class builds it from mAnimalName or mAnimalNameKana, so it changes only through
        // setAnimalNameJoin.
        return mAnimalNameJoin;
    }
    /**
     * 連結された動物名のセッター
     * @param animalNameJoin 連結された動物名
     */
    public void setAnimalNameJoin(final String animalNameJoin) {
        this.mAnimalNameJoin = animalNameJoin;
    }
    /**
     * 連結されたカルテ番号のゲッター
     * @return 連結されたカルテ番号
     */
    public String getKarteNoJoin() {
        // This is not derived from mKarteNoFirst or mKarteNoSecond here. Setting either part
        // leaves the joined value as it was.
        return mKarteNoJoin;
    }
    /**
     * 連結されたカルテ番号のセッター
     * @param karteNoJoin 連結されたカルテ番号
     */
    public void setKarteNoJoin(final String karteNoJoin) {
        this.mKarteNoJoin = karteNoJoin;
    }
    /**
     * 連結された保護者氏名のゲッター
     * @return 連結された保護者氏名
     */
    public String getKeeperNameJoin() {
        // This is not derived from mFamilyName, mFirstName or mKeeperName. Each is set on its own.
        return mKeeperNameJoin;
    }
    /**
     * 連結された保護者氏名のセッター
     * @param keeperNameJoin 連結された保護者氏名
     */
    public void setKeeperNameJoin(final String keeperNameJoin) {
        this.mKeeperNameJoin = keeperNameJoin;
    }
    /**
     * 仮登録情報かどうかのフラグのゲッター
     * @return 仮登録情報かどうかのフラグ
     */
    public int getPreRegist() {
        // This defaults to 0 through the field initializer. Any int is accepted, and the class
        // gives no meaning to particular values.
        return mPreRegist;
    }
    /**
     * 仮登録情報かどうかのフラグのセッター
     * @param preRegist 仮登録情報かどうかのフラグ
     */
    public void setPreRegist(final int preRegist) {
        this.mPreRegist = preRegist;
    }
    /**
     * 動物の逝去日のゲッター
     * @return 動物の逝去日
     */
    public Date getAnimalDemiseDate() {
        // The demise date is null until set. The class does not link it to mStatus or mStopFlag.
        return mAnimalDemiseDate;
    }
    /**
     * 動物の逝去日のセッター
     * @param animalDemiseDate 動物の逝去日
     */
    public void setAnimalDemiseDate(final Date animalDemiseDate) {
        mAnimalDemiseDate = animalDemiseDate;
    }
    /**
     * 動物名カナのゲッター
     * @return 動物名カナ
     */
    public String getAnimalNameKana() {
        return mAnimalNameKana;
    }
    /**
     * 動物名カナのセッター
     * @param newAnimalNameKana 動物名カナ
     */
    public void setAnimalNameKana(final String newAnimalNameKana) {
        this.mAnimalNameKana = newAnimalNameKana;
    }
    /**
     * 主治医のゲッター
     * @return 主治医
     */
    public String getPrimaryDoctorId() {
        return mPrimaryDoctorId;
    }
    /**
     * 主治医のセッター
     * @param newPrimaryDoctorId 主治医
     */
    public void setPrimaryDoctorId(final String newPrimaryDoctorId) {
        this.mPrimaryDoctorId = newPrimaryDoctorId;
    }
    /**
     * 初診日のゲッター
     * @return 初診日
     */
    public Date getFirstVisitedDate() {
        // This returns the stored Date object itself, which is null from the constructor until
        // setFirstVisitedDate is called.
        return mFirstVisitedDate;
    }
    /**
     * 初診日のセッター
     * @param newFirstVisitedDate 初診日
     */
    public void setFirstVisitedDate(final Date newFirstVisitedDate) {
        this.mFirstVisitedDate = newFirstVisitedDate;
    }
    /**
     * 毛色のゲッター
     * @return 毛色
     */
    public int getFurColor() {
        return mFurColor;
    }
    /**
     * 毛色のセッター
     * @param newFurColor 毛色
     */
    public void setFurColor(final int newFurColor) {
        this.mFurColor = newFurColor;
    }
    /**
     * 毛色名称のゲッター
     * @return 毛色名称
     */
    public String getFurColorDisplay() {
        // The fur color name is returned without checking mFurColor, as with the variety name.
        // Only sex and species apply the not-selected rule.
        return mFurColorDisplay;
    }
    /**
     * 毛色名称のセッター
     * @param newFurColorDisplay 毛色名称
     */
    public void setFurColorDisplay(final String newFurColorDisplay) {
        this.mFurColorDisplay = newFurColorDisplay;
    }
    /**
     * 生年月（年）のゲッター
     * @return 生年月（年）
     */
    public String getBirthYear() {
        // The birth date is held as three separate strings, not as a Date. The class does not
        // check that they are numeric or form a real date, and "" means the part is unset.
        return mBirthYear;
    }
    /**
     * 生年月（年）のセッター
     * @param newBirthYear 生年月（年）
     */
    public void setBirthYear(final String newBirthYear) {
        this.mBirthYear = newBirthYear;
    }
    /**
     * 生年月（月）のゲッター
     * @return 生年月（月）
     */
    public String getBirthMonth() {
        return mBirthMonth;
    }
    /**
     * 生年月（月）のセッター
     * @param newBirthMonth 生年月（月）
     */
    public void setBirthMonth(final String newBirthMonth) {
        this.mBirthMonth = newBirthMonth;
    }
    /**
     * 生年月（日）のゲッター
     * @return 生年月（日）
     */
    public String getBirthDay() {
        return mBirthDay;
    }
    /**
     * 生年月（日）のセッター
     * @param newBirthDay 生年月（日）
     */
    public void setBirthDay(final String newBirthDay) {
        this.mBirthDay = newBirthDay;
    }
    /**
     * 推定生年月フラグのゲッター
     * @return 推定生年月フラグ
     */
    public int getEstimateBirthDate() {
        // The estimate flag is kept apart from the year, month and day strings. Setting it does
        // not change them, and any int is accepted.
        return mEstimateBirthDate;
    }
    /**
     * 推定生年月フラグのセッター
     * @param newEstimateBirthDate 推定生年月フラグ
     */
    public void setEstimateBirthDate(final int newEstimateBirthDate) {
        this.mEstimateBirthDate = newEstimateBirthDate;
    }
    /**
     * 去勢避妊（年）のゲッター
     * @return 去勢避妊（年）
     */
    public String getBirthControlYear() {
        // Like the birth date, the neutering date is three unchecked strings defaulting to "". Its
        // estimate flag is a separate int.
        return mBirthControlYear;
    }
    /**
     * 去勢避妊（年）のセッター
     * @param newBirthControlYear 去勢避妊（年）
     */
    public void setBirthControlYear(final String newBirthControlYear) {
        this.mBirthControlYear = newBirthControlYear;
    }
    /**
     * 去勢避妊（月）のゲッター
     * @return 去勢避妊（月）
     */
    public String getBirthControlMonth() {
        return mBirthControlMonth;
    }
    /**
     * 去勢避妊（月）のセッター
     * @param newBirthControlMonth 去勢避妊（月）
     */
    public void setBirthControlMonth(final String newBirthControlMonth) {
        this.mBirthControlMonth = newBirthControlMonth;
    }
    /**
     * 去勢避妊（日）のゲッター
     * @return 去勢避妊（日）
     */
    public String getBirthControlDay() {
        return mBirthControlDay;
    }
    /**
     * 去勢避妊（日）のセッター
     * @param newBirthControlDay 去勢避妊（日）
     */
    public void setBirthControlDay(final String newBirthControlDay) {
        this.mBirthControlDay = newBirthControlDay;
    }
    /**
     * 推定去勢避妊フラグのゲッター
     * @return 推定去勢避妊フラグ
     */
    public int getEstimateBirthControlDate() {
        return mEstimateBirthControlDate;
    }
    /**
     * 推定去勢避妊フラグのセッター
     * @param newEstimateBirthControlDate 推定去勢避妊フラグ
     */
    public void setEstimateBirthControlDate(final int newEstimateBirthControlDate) {
        this.mEstimateBirthControlDate = newEstimateBirthControlDate;
    }
    /**
     * 性格のゲッター
     * @return 性格
     */
    public int getAnimalCharacter() {
        return mAnimalCharacter;
    }
    /**
     * 性格のセッター
     * @param newAnimalCharacter 性格
     */
    public void setAnimalCharacter(final int newAnimalCharacter) {
        this.mAnimalCharacter = newAnimalCharacter;
    }
    /**
     * 入手経路のゲッター
     * @return 入手経路
     */
    public int getObtainRute() {
        return mObtainRute;
    }
    /**
     * 入手経路のセッター
     * @param newObtainRute 入手経路
     */
    public void setObtainRute(final int newObtainRute) {
        this.mObtainRute = newObtainRute;
    }
    /**
     * マイクロチップ番号のゲッター
     * @return マイクロチップ番号
     */
    public String getMicrochipId() {
        return mMicrochipId;
    }
    /**
     * マイクロチップ番号のセッター
     * @param newMicrochipId マイクロチップ番号
     */
    public void setMicrochipId(final String newMicrochipId) {
        this.mMicrochipId = newMicrochipId;
    }
    /**
     * マイクロチップ発行日のゲッター
     * @return マイクロチップ発行日
     */
    public Date getMicrochipDate() {
        // This returns the stored Date object itself, and it is null until setMicrochipDate is
        // called. The date is not tied to whether mMicrochipId is empty.
        return mMicrochipDate;
    }
    /**
     * マイクロチップ発行日のセッター
     * @param newMicrochipDate マイクロチップ発行日
     */
    public void setMicrochipDate(final Date newMicrochipDate) {
        this.mMicrochipDate = newMicrochipDate;
    }
    /**
     * ステータスのゲッター
     * @return ステータス
     */
    public int getStatus() {
        return mStatus;
    }
    /**
     * ステータスのセッター
     * @param newStatus ステータス
     */
    public void setStatus(final int newStatus) {
        this.mStatus = newStatus;
    }
    /**
     * 停止フラグのゲッター
     * @return 停止フラグ
     */
    public int getStopFlag() {
        // The stop flag, stop date and stop reason are independent fields. Setting the flag leaves
        // the date null and the reason 0 unless they are set too.
        return mStopFlag;
    }
    /**
     * 停止フラグのセッター
     * @param newStopFlag 停止フラグ
     */
    public void setStopFlag(final int newStopFlag) {
        this.mStopFlag = newStopFlag;
    }
    /**
     * 停止日のゲッター
     * @return 停止日
     */
    public Date getStopDate() {
        // This is null until set, whatever mStopFlag holds. It returns the stored Date object, so
        // changes to the returned value reach this bean.
        return mStopDate;
    }
    /**
     * 停止日のセッター
     * @param newStopDate 停止日
     */
    public void setStopDate(final Date newStopDate) {
        this.mStopDate = newStopDate;
    }
    /**
     * 停止理由のゲッター
     * @return 停止理由
     */
    public int getStopReason() {
        return mStopReason;
    }
    /**
     * 停止理由のセッター
     * @param newStopReason 停止理由
     */
    public void setStopReason(final int newStopReason) {
        this.mStopReason = newStopReason;
    }
    /**
     * 姓のゲッター
     * @return 姓
     */
    public String getFamilyName() {
        return mFamilyName;
    }
    /**
     * 姓のセッター
     * @param newFamilyName 姓
     */
    public void setFamilyName(final String newFamilyName) {
        this.mFamilyName = newFamilyName;
    }
    /**
     * 姓カナのゲッター
     * @return 姓カナ
     */
    public String getFamilyNameKana() {
        return mFamilyNameKana;
    }
    /**
     * 姓カナのセッター
     * @param newFamilyNameKana 姓カナ
     */
    public void setFamilyNameKana(final String newFamilyNameKana) {
        this.mFamilyNameKana = newFamilyNameKana;
    }
    /**
     * 名カナのゲッター
     * @return 名カナ
     */
    public String getFirstNameKana() {
        return mFirstNameKana;
    }
    /**
     * 名カナのセッター
     * @param newFirstNameKana 名カナ
     */
    public void setFirstNameKana(final String newFirstNameKana) {
        this.mFirstNameKana = newFirstNameKana;
    }
    /**
     * 名のゲッター
     * @return 名
     */
    public String getFirstName() {
        return mFirstName;
    }
    /**
     * 名のセッター
     * @param newFirstName 名
     */
    public void setFirstName(final String newFirstName) {
        this.mFirstName = newFirstName;
    }
    /**
     * 郵便番号のゲッター
     * @return 郵便番号
     */
    public String getPostalRegionCode() {
        return mPostalRegionCode;
    }
    /**
     * 郵便番号のセッター
     * @param newPostalRegionCode 郵便番号
     */
    public void setPostalRegionCode(final String newPostalRegionCode) {
        // The constructor calls this setter instead of assigning the field. A subclass that
        // overrides it runs its override during construction, before the subclass's own fields are
        // initialized.
        this.mPostalRegionCode = newPostalRegionCode;
    }
    /**
     * 町域コードのゲッター
     * @return 町域コード
     */
    public String getPostalTownCode() {
        return mPostalTownCode;
    }
    /**
     * 町域コードのセッター
     * @param newPostalTownCode 町域コード
     */
    public void setPostalTownCode(final String newPostalTownCode) {
        // The constructor also calls this setter to initialize the town code, so the same
        // construction-time override rule applies.
        this.mPostalTownCode = newPostalTownCode;
    }
    /**
     * メールアドレスのゲッター
     * @return メールアドレス
     */
    public String getMailAddress() {
        return mMailAddress;
    }
    /**
     * メールアドレスのセッター
     * @param newMailAddress メールアドレス
     */
    public void setMailAddress(final String newMailAddress) {
        this.mMailAddress = newMailAddress;
    }
    /**
     * FAX番号のゲッター
     * @return FAX番号
     */
    public String getFaxNo() {
        return mFaxNo;
    }
    /**
     * FAX番号のセッター
     * @param newFaxNo FAX番号
     */
    public void setFaxNo(final String newFaxNo) {
        this.mFaxNo = newFaxNo;
    }
    /**
     * 緊急時連絡先電話番号のゲッター
     * @return 緊急時連絡先電話番号
     */
    public String getEmPhoneNo() {
        return mEmPhoneNo;
    }
    /**
     * 緊急時連絡先電話番号のセッター
     * @param newEmPhoneNo 緊急時連絡先電話番号
     */
    public void setEmPhoneNo(final String newEmPhoneNo) {
        this.mEmPhoneNo = newEmPhoneNo;
    }
    /**
     * サイズのゲッター
     * @return サイズ
     */
    public int getSize() {
        return mSize;
    }
    /**
     * サイズのセッター
     * @param newSize サイズ
     */
    public void setSize(final int newSize) {
        this.mSize = newSize;
    }
    /**
     * 動物ごとの算定項目のゲッター
     * @return 動物ごとの算定項目
     */
    public BigDecimal getAnimalUnitDeposit() {
        // This starts as a BigDecimal zero from the constructor, so it is non-null unless null is
        // passed to setAnimalUnitDeposit. BigDecimal is immutable, so returning the field shares
        // no changeable state.
        return mAnimalUnitDeposit;
    }
    /**
     * 動物ごとの算定項目のセッター
     * @param newAnimalUnitDeposit 算定項目
     */
    public void setAnimalUnitDeposit(final BigDecimal newAnimalUnitDeposit) {
        this.mAnimalUnitDeposit = newAnimalUnitDeposit;
    }
    /**
     * 契約書番号(動物)のゲッター
     * @return 契約書番号(動物)
     */
    public String getTargetContractNo() {
        return mTargetContractNo;
    }
    /**
     * 契約書番号(動物)のセッター
     * @param newTargetContractNo 契約書番号(動物)
     */
    public void setTargetContractNo(final String newTargetContractNo) {
        this.mTargetContractNo = newTargetContractNo;
    }
    /**
     * 契約書番号(飼い主)のゲッター
     * @return 契約書番号(飼い主)
     */
    public String getKeeperTargetContractNo() {
        return mKeeperTargetContractNo;
    }
    /**
     * 契約書番号(飼い主)のセッター
     * @param newKeeperTargetContractNo 契約書番号(飼い主)
     */
    public void setKeeperTargetContractNo(final String newKeeperTargetContractNo) {
        this.mKeeperTargetContractNo = newKeeperTargetContractNo;
    }
    /** 動物ID */
    private String mAnimalId;
    /** カルテID */
    private String mKarteId;
    /** カルテ番号１ */
    private String mKarteNoFirst;
    /** カルテ番号２ */
    private String mKarteNoSecond;
    /** 動物名 */
    private String mAnimalName;
    /** 動物属性１ */
    private int mAnimalProperty1;
    /** 動物属性２ */
    private int mAnimalProperty2;
    /** 動物属性３ */
    private int mAnimalProperty3;
    /** 性別 */
    private int mSex;
    /** 性別名称 */
    private String mSexDisplay;
    /** 種類 */
    private int mSpecies;
    /** 種類名称 */
    private String mSpeciesDisplay;
    /** 品種 */
    private int mVariety;
    /** 品種名称 */
    private String mVarietyDisplay;
    /** 最終来院日 */
    private Date mLastVisitDate;
    /** 次回来院日 */
    private Date mNextVisitDate;
    /** 保護者ID */
    private String mKeeperId;
    /** 保護者氏名 */
    private String mKeeperName;
    /** 保護者属性１ */
    private int mKeeperProperty1;
    /** 保護者属性２ */
    private int mKeeperProperty2;
    /** 保護者属性３ */
    private int mKeeperProperty3;
    /** 住所 */
    private String mAddress;
    /** 電話番号 */
    private String mPhoneNumber;
    /** 携帯電話 */
    private String mMobilePhoneNumber;
    /** 緊急連絡先情報 */
    private String mEmContactInfo;
    /** 連結された動物名 */
    private String mAnimalNameJoin = "";
    /** 連結されたカルテNo */
    private String mKarteNoJoin = "";
    /** 連結された保護者氏名 */
    private String mKeeperNameJoin = "";
    /** 仮登録情報かどうかのフラグ */
    private int mPreRegist = 0;
    /** 動物の逝去日 */
    private Date mAnimalDemiseDate = null;

    /** 動物名カナ */
    private String mAnimalNameKana;
    /** 主治医 */
    private String mPrimaryDoctorId;
    /** 初診日 */
    private Date mFirstVisitedDate;
    /** 毛色 */
    private int mFurColor;
    /** 毛色名称 */
    private String mFurColorDisplay;
    /** 生年月（年） */
    private String mBirthYear;
    /** 生年月（月） */
    private String mBirthMonth;
    /** 生年月（日） */
    private String mBirthDay;
    /** 推定生年月フラグ */
    private int mEstimateBirthDate;
    /** 去勢避妊（年） */
    private String mBirthControlYear;
    /** 去勢避妊（月） */
    private String mBirthControlMonth;
    /** 去勢避妊（日） */
    private String mBirthControlDay;
    /** 推定去勢避妊フラグ */
    private int mEstimateBirthControlDate;
    /** サイズ */
    private int mSize;
    /** 性格 */
    private int mAnimalCharacter;
    /** 入手経路 */
    private int mObtainRute;
    /** マイクロチップ番号 */
    private String mMicrochipId;
    /** マイクロチップ発行日 */
    private Date mMicrochipDate;
    /** ステータス */
    private int mStatus;
    /** 停止フラグ */
    private int mStopFlag;
    /** 停止日 */
    private Date mStopDate;
    /** 停止理由 */
    private int mStopReason;
    /** 姓 */
    private String mFamilyName;
    /** 姓カナ */
    private String mFamilyNameKana;
    /** 名 */
    private String mFirstName;
    /** 名カナ */
    private String mFirstNameKana;
    /** 郵便番号 */
    private String mPostalRegionCode;
    /** 町域コード */
    private String mPostalTownCode;
    /** メールアドレス */
    private String mMailAddress;
    /** FAX番号 */
    private String mFaxNo;
    /** 緊急時連絡先電話番号 */
    private String mEmPhoneNo;
    /** 動物固有の算定項目 */
    private BigDecimal mAnimalUnitDeposit;
    /** 契約書番号(動物) */
    private String mTargetContractNo;
    /** 契約書番号(飼い主) */
    private String mKeeperTargetContractNo;
}
