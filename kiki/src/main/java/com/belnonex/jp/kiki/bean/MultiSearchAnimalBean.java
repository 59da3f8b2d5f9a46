/*
 * Carries the criteria for a multi-animal search: AnimalKarteNo parts, name, species, kind, coat
 * colour, doctor, sex, several birth and age bounds, size, character, obtain route, animal type,
 * microchip filters and a primary hospital id. Many of these come as From/To pairs. The fields
 * have no initialisers, so an unset String or Date is null and an unset int is 0. Each getter
 * returns its field as stored, and each setter overwrites it without checks. The four creator and
 * updater fields are the only ones marked mapping=false.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 動物基本情報複数動物検索用のBeanクラスです。
 */
@PcsBind(syncType = SyncType.NONE)
public class MultiSearchAnimalBean extends MetaBaseBean {

    //動物ID（施設契約ナンバー）
    @PcsBind
    private String mAnimalKarteNoPrefixContractNo;

    //動物ID（一部入力１）
    @PcsBind
    private String mAnimalKarteNoFirstBegin;

    //動物ID（一部入力１）
    @PcsBind
    private String mAnimalKarteNoFirstEnd;

    // 動物名
    @PcsBind
    private String mAnimalName;

    // 種
    @PcsBind
    private String mSpecies;

    //品種
    @PcsBind
    private String mKind;

    //毛色
    @PcsBind
    private String mHairColor;

    //担当医
    @PcsBind
    private String mCurrentDoctor;

    //性別
    @PcsBind
    private int mSex;

    //生年月日From
    @PcsBind
    private Date mBirthControlStart;

    //生年月日To
    @PcsBind
    private Date mBirthControlEnd;

    //年齢From
    @PcsBind
    private String mAnimalAgeStart;

    //年齢To
    @PcsBind
    private String mAnimalAgeEnd;

    //生年月日日From
    @PcsBind
    private Date mBirthDateStart;

    //生年月日日To
    @PcsBind
    private Date mBirthDateEnd;

    //生年月日（月）From
    @PcsBind
    private int mBirthMonthStart;

    //生年月日（月）To
    @PcsBind
    private int mBirthMonthEnd;
    
    //生年月日推定
    @PcsBind
    private int mNotEstimateBirthDate;

    //大きさ
    @PcsBind
    private int mSize;

    //攻撃性・性格
    @PcsBind
    private int mCharacter;

    //取得経路
    @PcsBind
    private int mObtainRute;

    //動物種
    @PcsBind
    private String mAnimalType;

    //マイクロチップ
    @PcsBind
    private String mMicrochipId;

    //マイクロチップ装着年月日 From
    @PcsBind
    private Date mMicrochipDateStart;

    //マイクロチップ装着年月日 To
    @PcsBind
    private Date mMicrochipDateEnd;

    /** プライマリ病院ID */
    @PcsBind
    private String mPrimaryHospital;

    //---------------------------------------------------

    //作成者
    @PcsBind(mapping=false)
    private String mCreatedBy;

    //更新者
    @PcsBind(mapping=false)
    private String mUpdatedBy;

    //作成日付
    @PcsBind(mapping=false)
    private Date mCreatedAt;

    //更新日付
    @PcsBind(mapping=false)
    private Date mUpdatedAt;

    /**
     * Returns the primary hospital id, which is null until setPrimaryHospital is called.
     */
    public String getPrimaryHospital() {
        return mPrimaryHospital;
    }
    public void setPrimaryHospital(String primaryHospital) {
        this.mPrimaryHospital = primaryHospital;
    }


    public String getAnimalName() {
        return mAnimalName;
    }
    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field. Without it the parameter would be assigned to itself and the
     * field would stay unchanged; the same applies to the other setters below.
     */
    public void setAnimalName(String mAnimalName) {
        this.mAnimalName = mAnimalName;
    }


    public String getSpecies() {
        return mSpecies;
    }
    public void setSpecies(String mSpecies) {
        this.mSpecies = mSpecies;
    }


    public String getKind() {
        return mKind;
    }
    public void setKind(String mKind) {
        this.mKind = mKind;
    }


    public String getHairColor() {
        return mHairColor;
    }
    public void setHairColor(String mHairColor) {
        this.mHairColor = mHairColor;
    }


    public String getCurrentDoctor() {
        return mCurrentDoctor;
    }
    public void setCurrentDoctor(String mCurrentDoctor) {
        this.mCurrentDoctor = mCurrentDoctor;
    }


    /**
     * Returns the sex code as an int. The value is 0 both when it was never set and when 0 was
     * set, so the bean alone cannot tell these apart.
     */
    public int getSex() {
        return mSex;
    }
    public void setSex(int mSex) {
        this.mSex = mSex;
    }


    /**
     * Returns the stored Date object itself, so changing it through the returned reference also
     * changes the criterion held here.
     */
    public Date getBirthControlStart() {
        return mBirthControlStart;
    }
    public void setBirthControlStart(Date mBirthControlStart) {
        this.mBirthControlStart = mBirthControlStart;
    }


    public Date getBirthControlEnd() {
        return mBirthControlEnd;
    }
    public void setBirthControlEnd(Date mBirthControlEnd) {
        this.mBirthControlEnd = mBirthControlEnd;
    }


    /**
     * The age bounds are text, unlike the Date birth bounds, so no numeric range check happens
     * here and empty or non-numeric values are kept as given.
     */
    public String getAnimalAgeStart() {
        return mAnimalAgeStart;
    }
    public void setAnimalAgeStart(String mAnimalAgeStart) {
        this.mAnimalAgeStart = mAnimalAgeStart;
    }


    public String getAnimalAgeEnd() {
        return mAnimalAgeEnd;
    }
    public void setAnimalAgeEnd(String mAnimalAgeEnd) {
        this.mAnimalAgeEnd = mAnimalAgeEnd;
    }


    /**
     * The BirthDate pair sits beside the separate BirthControl and BirthMonth pairs. Each pair is
     * stored on its own, and none is derived from another.
     */
    public Date getBirthDateStart() {
        return mBirthDateStart;
    }
    public void setBirthDateStart(Date mBirthDateStart) {
        this.mBirthDateStart = mBirthDateStart;
    }


    public Date getBirthDateEnd() {
        return mBirthDateEnd;
    }
    public void setBirthDateEnd(Date mBirthDateEnd) {
        this.mBirthDateEnd = mBirthDateEnd;
    }


    /**
     * The month bounds are ints that default to 0. Nothing here limits them to a range or requires
     * the start to come before the end.
     */
    public int getBirthMonthStart() {
        return mBirthMonthStart;
    }
    public void setBirthMonthStart(int mBirthMonthStart) {
        this.mBirthMonthStart = mBirthMonthStart;
    }


    public int getBirthMonthEnd() {
        return mBirthMonthEnd;
    }
    public void setBirthMonthEnd(int mBirthMonthEnd) {
        this.mBirthMonthEnd = mBirthMonthEnd;
    }
    
    
    public int getNotEstimateBirthDate() {
        return mNotEstimateBirthDate;
    }
    /**
     * The parameter name differs from the field, but the value is stored in mNotEstimateBirthDate,
     * which is the field getNotEstimateBirthDate reads.
     */
    public void setNotEstimateBirthDate(int mEstinamteBirthDate) {
        this.mNotEstimateBirthDate = mEstinamteBirthDate;
    }


    public int getSize() {
        return mSize;
    }
    public void setSize(int mSize) {
        this.mSize = mSize;
    }


    public int getCharacter() {
        return mCharacter;
    }
    public void setCharacter(int mCharacter) {
        this.mCharacter = mCharacter;
    }


    public int getObtainRute() {
        return mObtainRute;
    }
    public void setObtainRute(int mObtainRute) {
        this.mObtainRute = mObtainRute;
    }


    public String getAnimalType() {
        return mAnimalType;
    }
    public void setAnimalType(String mAnimalType) {
        this.mAnimalType = mAnimalType;
    }


    public String getMicrochipId() {
        return mMicrochipId;
    }
    public void setMicrochipId(String mMicrochipId) {
        this.mMicrochipId = mMicrochipId;
    }


    public Date getMicrochipDateStart() {
        return mMicrochipDateStart;
    }
    public void setMicrochipDateStart(Date mMicrochipDateStart) {
        this.mMicrochipDateStart = mMicrochipDateStart;
    }


    public Date getMicrochipDateEnd() {
        return mMicrochipDateEnd;
    }
    public void setMicrochipDateEnd(Date mMicrochipDateEnd) {
        this.mMicrochipDateEnd = mMicrochipDateEnd;
    }


    /**
     * This accessor pair reads and writes mAnimalKarteNoPrefixContractNo, so the accessor name and
     * the field name differ. A search for the field name alone will miss callers that use
     * getAnimalKarteNoPrefix or setAnimalKarteNoPrefix.
     */
    public String getAnimalKarteNoPrefix() {
        return mAnimalKarteNoPrefixContractNo;
    }
    public void setAnimalKarteNoPrefix(String mAnimalKarteNoPrefix) {
        this.mAnimalKarteNoPrefixContractNo = mAnimalKarteNoPrefix;
    }


    /**
     * The Begin and End parts of the first AnimalKarteNo segment are stored separately as text,
     * and no order between them is enforced.
     */
    public String getAnimalKarteNoFirstBegin() {
        return mAnimalKarteNoFirstBegin;
    }
    public void setAnimalKarteNoFirstBegin(String mAnimalKarteNoFirstBegin) {
        this.mAnimalKarteNoFirstBegin = mAnimalKarteNoFirstBegin;
    }


    public String getAnimalKarteNoFirstEnd() {
        return mAnimalKarteNoFirstEnd;
    }
    public void setAnimalKarteNoFirstEnd(String mAnimalKarteNoFirstEnd) {
        this.mAnimalKarteNoFirstEnd = mAnimalKarteNoFirstEnd;
    }

}
