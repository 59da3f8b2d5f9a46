/*
 * Holds the conditions for a DM recipient search as mutable fields. Each field has a plain getter
 * and setter that store and return the value as given, with no checks or copies in this class. The
 * hospital scope and the search mode are int codes taken from the public constants, with four
 * search modes and two scopes. Every field starts at a default, so an unfilled bean can still be
 * read: dates null, strings empty, lists empty and flags false. Some ints start at fixed values:
 * 9999 for birth month and life environment, -1 for the six property codes, and 0 for the two DM
 * codes.
 */
package com.belnonex.jp.kiki.bean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DMでの送り先を探す際の検索条件
 * 
 */
public class DmSendSearchConditionBean {

    /**
     * 送り先の種類（自院）
     */
    public static final int TARGET_MY_HOSPITAL = 0;

    /**
     * 送り先の種類（グループ）
     */
    public static final int TARGET_GROUP_HOSPITAL = 1;

    /**
     * 検索モード（ワクチン）
     */
    public static final int SEARCH_MODE_VACCINE = 0;

    /**
     * 検索モード（フィラリア）
     */
    public static final int SEARCH_MODE_FILARIA = 1;

    /**
     * 検索モード（狂犬病）
     */
    public static final int SEARCH_MODE_RABIES = 2;

    /**
     * 検索モード（一般）
     */
    public static final int SEARCH_MODE_GENERAL = 3;

    /**
     * 送り先の種類（自院、グループ）
     */
    private int mTargetHospital = TARGET_MY_HOSPITAL;
    /**
     * 検索モード（ワクチン、フィラリア、狂犬病、一般）
     */
    private int mSearchMode = SEARCH_MODE_VACCINE;

    /**
     * 開始日
     */
    private Date mStartDate = null;

    /**
     * 終了日
     */
    private Date mEndDate = null;

    /**
     * DM定数
     */
    private int mDm = 0;

    /**
     * ワクチン名
     */
    private String mVaccineName = "";

    /**
     * ワクチン名を完全一致検索させるかどうか。
     */
    private boolean mExactVaccineNameMatch = false;

    /**
     * ワクチン接種無しチェックボックス
     */
    private boolean mVaccineNot = false;

    /**
     * フィラリア服用月、定期
     */
    private boolean mFilariaRegular = false;

    /**
     * フィラリア服用月、外れる
     */
    private boolean mFilariaNot = false;

    /**
     * 性別のMasterItemのItemIdリスト
     */
    private List<Integer> mSexItemId = new ArrayList<Integer>();

    /**
     * 誕生月
     */
    private int mBirthMonth = 9999;

    /**
     * 誕生月推測する
     */
    private boolean mEstimateBirthMonth = false;

    /**
     * 誕生年月日の範囲(開始)
     */
    private Date mBirthDateStart = null;

    /**
     * 誕生年月日の範囲(終了)
     */
    private Date mBirthDateEnd = null;

    /**
     * 誕生日推測する
     */
    private boolean mEstimateBirthDate = false;

    /**
     * 次回来院日(開始)
     */
    private Date mNextVisitedDateStart = null;

    /**
     * 次回来院日(終了)
     */
    private Date mNextVisitedDateEnd = null;

    /**
     * 飼育環境。9999だと条件なし
     */
    private int mLifeEnvironment = 9999;

    /**
     * 共通DMの印刷済み日付(開始)
     */
    private Date mCommonDmPrintDateStart = null;

    /**
     * 共通DMの印刷済み日付(終了)
     */
    private Date mCommonDmPrintDateEnd = null;

    /**
     * カルテNoの前方一致
     */
    private String mKarteNoMatchPrefix = "";

    /**
     * カルテNo前半
     */
    private String mKarteNoFirst = "";

    /**
     * カルテNo後半
     */
    private String mKarteNoSecond = "";

    /**
     * カルテNo(接頭文字)
     */
    private String mKarteNoPrefix = "";

    /**
     * カルテNo数値範囲の開始
     */
    private String mKarteNoStart = "";

    /**
     * カルテNo数値範囲の終了
     */
    private String mKarteNoEnd = "";

    /**
     * 種別のMasterItemのItemIdリスト
     */
    List<Integer> mSpeciesItemId = new ArrayList<Integer>();

    /**
     * 最終来院日開始
     */
    private Date mLastDateStart = null;
    /**
     * 最終来院日終了
     */
    private Date mLastDateEnd = null;

    /**
     * 患者属性1
     */
    private int mPatientProperty1 = -1;

    /**
     * 患者属性2
     */
    private int mPatientProperty2 = -1;

    /**
     * 患者属性3
     */
    private int mPatientProperty3 = -1;

    /**
     * 飼い主DM定数
     */
    private int mKeeperDm = 0;

    /**
     * 飼い主属性1
     */
    private int mOwnerProperty1 = -1;

    /**
     * 飼い主属性2
     */
    private int mOwnerProperty2 = -1;

    /**
     * 飼い主属性3
     */
    private int mOwnerProperty3 = -1;

    /**
     * 検索除外。NULLなら除外しない
     */
    private Timestamp mSearchExclusion = null;

    /**
     * 最終来院日から含めない期間Start
     */
    private Date mExclusionLastDateStart = null;

    /**
     * 最終来院日から含めない期間終了
     */
    private Date mExclusionLastDateEnd = null;

    /**
     * Flag with no descriptive comment of its own; it starts false and is read and written only
     * through isLatestHistoryOnly and setLatestHistoryOnly near the end of the class.
     */
    private boolean mLatestHistoryOnly = false;

    /**
     * 絞込み
     */
    private boolean mRefine = false;

    /**
     * 住所地の送り先を作る
     */
    private boolean mAddress = false;

    /**
     * DM不要を除くの有無
     */
    private boolean mDmNotNeed = false;

    /**
     * 中止患者を検索対象に含むのに有無
     */
    private boolean mStop = false;


    /**
     * The refine, address, DM-not-needed and stop flags all start false, so a condition built
     * without calling their setters leaves each of these options off.
     */
    public boolean isRefine() {
        return mRefine;
    }

    public void setRefine(boolean refine) {
        this.mRefine = refine;
    }

    public boolean isAddress() {
        return mAddress;
    }

    public void setAddress(boolean address) {
        this.mAddress = address;
    }

    public boolean isDmNotNeed() {
        return mDmNotNeed;
    }

    public void setDmNotNeed(boolean dmNotNeed) {
        this.mDmNotNeed = dmNotNeed;
    }

    public boolean isStop() {
        return mStop;
    }

    public void setStop(boolean stop) {
        this.mStop = stop;
    }

    /**
     * Returns whatever int was last stored, which is SEARCH_MODE_VACCINE (0) if setSearchMode was
     * never called.
     */
    public int getSearchMode() {
        return mSearchMode;
    }

    /**
     * Stores any int without a range check; only 0 to 3 match the SEARCH_MODE_ constants, so a
     * value such as 4 is kept and returned unchanged.
     */
    public void setSearchMode(int value) {
        mSearchMode = value;
    }

    public int getTargetHospital() {
        return mTargetHospital;
    }

    /**
     * Like setSearchMode, accepts any int; TARGET_MY_HOSPITAL (0) is the default and
     * TARGET_GROUP_HOSPITAL (1) is the only other named choice.
     */
    public void setTargetHospital(int value) {
        mTargetHospital = value;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    /**
     * Keeps the caller's Date object itself; java.util.Date is mutable, so changing that object
     * after this call also changes the stored start date.
     */
    public void setStartDate(Date value) {
        mStartDate = value;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    /**
     * Start and end are set independently and nothing here compares them, so an end earlier than
     * the start is stored as given.
     */
    public void setEndDate(Date value) {
        mEndDate = value;
    }

    public int getDm() {
        return mDm;
    }

    public void setDm(int value) {
        mDm = value;
    }

    public String getVaccineName() {
        return mVaccineName;
    }

    /**
     * Defaults to an empty string, not null; the exact-match flag set through
     * setExactVaccineNameMatch starts false.
     */
    public void setVaccineName(String value) {
        mVaccineName = value;
    }

    public boolean isExactVaccineNameMatch() {
        return mExactVaccineNameMatch;
    }

    public void setExactVaccineNameMatch(boolean value) {
        mExactVaccineNameMatch = value;
    }

    public boolean isVaccineNot() {
        return mVaccineNot;
    }

    public void setVaccineNot(boolean value) {
        mVaccineNot = value;
    }

    public boolean isFilariaRegular() {
        return mFilariaRegular;
    }

    public void setFilariaRegular(boolean value) {
        mFilariaRegular = value;
    }

    public boolean isFilariaNot() {
        return mFilariaNot;
    }

    public void setFilariaNot(boolean value) {
        mFilariaNot = value;
    }

    /**
     * Returns the live list held by the bean, not a copy, so adding to the returned list changes
     * the condition just as addSexItemId does.
     */
    public List<Integer> getSexItemId() {
        return mSexItemId;
    }

    /**
     * Replaces the held reference with the caller's list, so later addSexItemId and clearSexItemId
     * calls modify that same list; after passing null, both of them throw NullPointerException.
     */
    public void setSexItemId(List<Integer> value) {
        mSexItemId = value;
    }

    /**
     * Appends without checking for duplicates, so adding 2 twice leaves [2, 2]; the int is
     * autoboxed to Integer.
     */
    public void addSexItemId(int value) {
        mSexItemId.add(value);
    }

    /**
     * Empties the current list in place rather than replacing it, so a list earlier obtained
     * through getSexItemId is emptied too.
     */
    public void clearSexItemId() {
        mSexItemId.clear();
    }

    public int getBirthMonth() {
        return mBirthMonth;
    }

    /**
     * Starts at 9999, the same value that the life-environment field's comment names as no
     * condition; any int is accepted, so a month range is not enforced here.
     */
    public void setBirthMonth(int value) {
        mBirthMonth = value;
    }

    public boolean isEstimateBirthMonth() {
        return mEstimateBirthMonth;
    }

    public void setEstimateBirthMonth(boolean value) {
        mEstimateBirthMonth = value;
    }

    public Date getBirthDateStart() {
        return mBirthDateStart;
    }

    public void setBirthDateStart(Date value) {
        mBirthDateStart = value;
    }

    public Date getBirthDateEnd() {
        return mBirthDateEnd;
    }

    public void setBirthDateEnd(Date value) {
        mBirthDateEnd = value;
    }

    public boolean isEstimateBirthDate() {
        return mEstimateBirthDate;
    }

    public void setEstimateBirthDate(boolean value) {
        mEstimateBirthDate = value;
    }

    public Date getNextVisitedDateStart() {
        return mNextVisitedDateStart;
    }

    public void setNextVisitedDateStart(Date value) {
        mNextVisitedDateStart = value;
    }

    public Date getNextVisitedDateEnd() {
        return mNextVisitedDateEnd;
    }

    public void setNextVisitedDateEnd(Date value) {
        mNextVisitedDateEnd = value;
    }

    public int getLifeEnvironment() {
        return mLifeEnvironment;
    }

    /**
     * 9999 is the default and, according to the field comment, means no life-environment
     * condition; any other int is stored as the value to match.
     */
    public void setLifeEnvironment(int value) {
        mLifeEnvironment = value;
    }

    public Date getCommonDmPrintDateStart() {
        return mCommonDmPrintDateStart;
    }

    public void setCommonDmPrintDateStart(Date value) {
        mCommonDmPrintDateStart = value;
    }

    public Date getCommonDmPrintDateEnd() {
        return mCommonDmPrintDateEnd;
    }

    public void setCommonDmPrintDateEnd(Date value) {
        mCommonDmPrintDateEnd = value;
    }

    public String getKarteNoMatchPrefix() {
        return mKarteNoMatchPrefix;
    }

    /**
     * All six karte number strings start as empty strings rather than null, so a reader can call
     * String methods on them unless a setter was given null.
     */
    public void setKarteNoMatchPrefix(String value) {
        mKarteNoMatchPrefix = value;
    }

    public String getKarteNoFirst() {
        return mKarteNoFirst;
    }

    public void setKarteNoFirst(String value) {
        mKarteNoFirst = value;
    }

    public String getKarteNoSecond() {
        return mKarteNoSecond;
    }

    public void setKarteNoSecond(String value) {
        mKarteNoSecond = value;
    }

    public String getKarteNoPrefix() {
        return mKarteNoPrefix;
    }

    public void setKarteNoPrefix(String value) {
        mKarteNoPrefix = value;
    }

    public String getKarteNoStart() {
        return mKarteNoStart;
    }

    public void setKarteNoStart(String value) {
        mKarteNoStart = value;
    }

    public String getKarteNoEnd() {
        return mKarteNoEnd;
    }

    public void setKarteNoEnd(String value) {
        mKarteNoEnd = value;
    }

    /**
     * Returns the live list in the same way as getSexItemId; the field itself has no access
     * modifier, so classes in this package can also reach it directly.
     */
    public List<Integer> getSpeciesItemId() {
        return mSpeciesItemId;
    }

    public void setSpeciesItemId(List<Integer> value) {
        mSpeciesItemId = value;
    }

    /**
     * Appends without a duplicate check, as addSexItemId does, and throws NullPointerException if
     * setSpeciesItemId was given null.
     */
    public void addSpeciesItemId(int value) {
        mSpeciesItemId.add(value);
    }

    public void clearSpeciesItemId() {
        mSpeciesItemId.clear();
    }

    public Date getLastDateStart() {
        return mLastDateStart;
    }

    public void setLastDateStart(Date value) {
        mLastDateStart = value;
    }

    public Date getLastDateEnd() {
        return mLastDateEnd;
    }

    public void setLastDateEnd(Date value) {
        mLastDateEnd = value;
    }

    /**
     * The three patient and three owner property codes start at -1, and the two DM codes start at
     * 0; each getter returns whatever int its setter last stored.
     */
    public int getPatientProperty1() {
        return mPatientProperty1;
    }

    public void setPatientProperty1(int value) {
        mPatientProperty1 = value;
    }

    public int getPatientProperty2() {
        return mPatientProperty2;
    }

    public void setPatientProperty2(int value) {
        mPatientProperty2 = value;
    }

    public int getPatientProperty3() {
        return mPatientProperty3;
    }

    public void setPatientProperty3(int value) {
        mPatientProperty3 = value;
    }

    public int getKeeperDm() {
        return mKeeperDm;
    }

    public void setKeeperDm(int value) {
        mKeeperDm = value;
    }

    public int getOwnerProperty1() {
        return mOwnerProperty1;
    }

    public void setOwnerProperty1(int value) {
        mOwnerProperty1 = value;
    }

    public int getOwnerProperty2() {
        return mOwnerProperty2;
    }

    public void setOwnerProperty2(int value) {
        mOwnerProperty2 = value;
    }

    public int getOwnerProperty3() {
        return mOwnerProperty3;
    }

    public void setOwnerProperty3(int value) {
        mOwnerProperty3 = value;
    }

    /**
     * Null by default, which the field comment defines as no search exclusion; a non-null
     * Timestamp carries both a date and a time of day.
     */
    public Timestamp getSearchExclusion() {
        return mSearchExclusion;
    }

    public void setSearchExclusion(Timestamp value) {
        mSearchExclusion = value;
    }

    public boolean isLatestHistoryOnly() {
        return mLatestHistoryOnly;
    }

    public void setLatestHistoryOnly(boolean latestHistoryOnly) {
        mLatestHistoryOnly = latestHistoryOnly;
    }

    public Date getExclusionLastDateStart() {
        return mExclusionLastDateStart;
    }

    /**
     * Stores the caller's Date object unchanged; as with the other date pairs, nothing checks that
     * this start precedes the exclusion end.
     */
    public void setExclusionLastDateStart(Date exclusionLastDateStart) {
        mExclusionLastDateStart = exclusionLastDateStart;
    }

    public Date getExclusionLastDateEnd() {
        return mExclusionLastDateEnd;
    }

    public void setExclusionLastDateEnd(Date exclusionLastDateEnd) {
        mExclusionLastDateEnd = exclusionLastDateEnd;
    }

}
