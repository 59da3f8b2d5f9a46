package com.belnonex.jp.kiki.bean;

/**
 * 薬マスタ一覧画面CSV出力Beanクラス。
 *
 */
public class MedicineCsvBean {

    /** 薬ID */
    private String mId = "";

    /** 表示順 */
    private int mDisplayOrder = 0;

    /** 科目名 */
    private String mSubjectName = "";

    /** 薬名 */
    private String mName = "";

    /** 成分 */
    private String mIngredient = "";

    /** 効能 */
    private String mEfficacy = "";

    /** 朝 */
    private int mDosingTimeMorning = 0;

    /** 昼 */
    private int mDosingTimeNoon = 0;

    /** 夜 */
    private int mDosingTimeNight = 0;

    /** 寝る前 */
    private int mDosingTimeBeforeSleep = 0;

    /** 量 */
    private String mUsage = "";

    /** 単位 */
    private String mUsageUnit = "";

    /** 注意点 */
    private String mImportantPoint = "";

    /** メモ */
    private String mNote = "";

    /** 削除フラグ */
    private int mDeleteFlag = 0;

    /**
     * 薬IDを取得します。
     *
     * @return 薬ID。
     */
    public String getId() {
        // Returns the empty string until setId is called; no other default is applied.
        return mId;
    }

    /**
     * 薬IDを設定します。
     *
     * @param id 薬ID。
     */
    public void setId(final String id) {
        // Stores the argument unchecked, so a null passed here replaces the empty-string default
        // and getId then returns null.
        this.mId = id;
    }

    /**
     * 表示順を取得します。
     *
     * @return 表示順。
     */
    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    /**
     * 表示順を設定します。
     *
     * @param displayOrder 表示順。
     */
    public void setDisplayOrder(final int displayOrder) {
        // Any int is accepted, including zero and negative values, and nothing here keeps display
        // orders unique.
        this.mDisplayOrder = displayOrder;
    }

    /**
     * 科目名を取得します。
     *
     * @return 科目名。
     */
    public String getSubjectName() {
        return mSubjectName;
    }

    /**
     * 科目名を設定します。
     *
     * @param subjectName 科目名。
     */
    public void setSubjectName(final String subjectName) {
        // Like the other text fields, a null argument is stored as is; only the initial value is
        // sure to be non-null.
        this.mSubjectName = subjectName;
    }

    /**
     * 薬名を取得します。
     *
     * @return 薬名。
     */
    public String getName() {
        return mName;
    }

    /**
     * 薬名を設定します。
     *
     * @param name 薬名。
     */
    public void setName(final String name) {
        this.mName = name;
    }

    /**
     * 成分を取得します。
     *
     * @return 成分。
     */
    public String getIngredient() {
        return mIngredient;
    }

    /**
     * 成分を設定します。
     *
     * @param ingredient 成分。
     */
    public void setIngredient(final String ingredient) {
        this.mIngredient = ingredient;
    }

    /**
     * 効能を取得します。
     *
     * @return 効能。
     */
    public String getEfficacy() {
        return mEfficacy;
    }

    /**
     * 効能を設定します。
     *
     * @param efficacy 効能。
     */
    public void setEfficacy(final String efficacy) {
        this.mEfficacy = efficacy;
    }

    /**
     * 朝を取得します。
     *
     * @return 朝。
     */
    public int getDosingTimeMorning() {
        return mDosingTimeMorning;
    }

    /**
     * 朝を設定します。
     *
     * @param dosingTimeMorning 朝。
     */
    public void setDosingTimeMorning(final int dosingTimeMorning) {
        // The four dosing-time fields are ints that start at 0 and take any value; this bean does
        // not limit them to a flag range.
        this.mDosingTimeMorning = dosingTimeMorning;
    }

    /**
     * 昼を取得します。
     *
     * @return 昼。
     */
    public int getDosingTimeNoon() {
        return mDosingTimeNoon;
    }

    /**
     * 昼を設定します。
     *
     * @param dosingTimeNoon 昼。
     */
    public void setDosingTimeNoon(final int dosingTimeNoon) {
        this.mDosingTimeNoon = dosingTimeNoon;
    }

    /**
     * 夜を取得します。
     *
     * @return 夜。
     */
    public int getDosingTimeNight() {
        return mDosingTimeNight;
    }

    /**
     * 夜を設定します。
     *
     * @param dosingTimeNight 夜。
     */
    public void setDosingTimeNight(final int dosingTimeNight) {
        this.mDosingTimeNight = dosingTimeNight;
    }

    /**
     * 寝る前を取得します。
     *
     * @return 寝る前。
     */
    public int getDosingTimeBeforeSleep() {
        return mDosingTimeBeforeSleep;
    }

    /**
     * 寝る前を設定します。
     *
     * @param dosingTimeBeforeSleep 寝る前。
     */
    public void setDosingTimeBeforeSleep(final int dosingTimeBeforeSleep) {
        this.mDosingTimeBeforeSleep = dosingTimeBeforeSleep;
    }

    /**
     * 量を取得します。
     *
     * @return 量。
     */
    public String getUsage() {
        return mUsage;
    }

    /**
     * 量を設定します。
     *
     * @param usage 量。
     */
    public void setUsage(final String usage) {
        // Amount and unit are separate strings with no check that they match, so an amount with an
        // empty unit is accepted.
        this.mUsage = usage;
    }

    /**
     * 単位を取得します。
     *
     * @return 単位。
     */
    public String getUsageUnit() {
        return mUsageUnit;
    }

    /**
     * 単位を設定します。
     *
     * @param usageUnit 単位。
     */
    public void setUsageUnit(final String usageUnit) {
        this.mUsageUnit = usageUnit;
    }

    /**
     * 注意点を取得します。
     *
     * @return 注意点。
     */
    public String getImportantPoint() {
        return mImportantPoint;
    }

    /**
     * 注意点を設定します。
     *
     * @param importantPoint 注意点。
     */
    public void setImportantPoint(final String importantPoint) {
        this.mImportantPoint = importantPoint;
    }

    /**
     * メモを取得します。
     *
     * @return メモ。
     */
    public String getNote() {
        return mNote;
    }

    /**
     * メモを設定します。
     *
     * @param note メモ。
     */
    public void setNote(final String note) {
        this.mNote = note;
    }

    /**
     * 削除フラグを取得します。
     *
     * @return 削除フラグ。
     */
    public int getDeleteFlag() {
        return mDeleteFlag;
    }

    /**
     * 削除フラグを設定します。
     *
     * @param deleteFlag 削除フラグ。
     */
    public void setDeleteFlag(final int deleteFlag) {
        // The delete flag starts at 0 and is stored as given; this bean does not act on the value
        // itself.
        this.mDeleteFlag = deleteFlag;
    }
}
