/*
 * Holds one row of the medicineTemplateDetail table: a template ID, a medicine ID and a copy of a
 * medicine's subject, name, ingredient, efficacy, dosing timings, usage, notes and display order.
 * Class and field annotations give the table and sync names, column digits and the not-null mark
 * on the template ID; the accessors only read and write fields. Unlike the template bean, its sync
 * type is NONE with no sync key. String fields start as null and int fields as 0. The app kind,
 * version and contract number fields are marked mapping = false in both annotations.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * 薬テンプレート明細テーブルのBeanクラス。
 *
 */
@DataBaseBind(name = "medicineTemplateDetail", isUpgrade = true, dbVersion = "27")
@PcsBind(name = "medicinetemplatedetail", syncType = SyncType.NONE)
public class MedicineTemplateDetailBean extends MetaBaseBean {

    /** テンプレートID。 */
    @DataBaseBind(digit = "36", notNull = true)
    @PcsBind
    private String mTemplateId;

    /** 薬剤マスタの薬剤ID(Id)。 */
    @DataBaseBind(digit = "17")
    @PcsBind
    private String mMedicineId;

    /** 科目名。 */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mSubjectName;

    /** 薬名。 */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mName;

    /** 成分。 */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mIngredient;

    /** 効能。 */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mEfficacy;

    /** 投与タイミング(朝の投与時間)。 */
    @DataBaseBind
    @PcsBind
    private int mDosingTimeMorning;

    /** 投与タイミング(昼の投与時間)。 */
    @DataBaseBind
    @PcsBind
    private int mDosingTimeNoon;

    /** 投与タイミング(夜の投与時間)。 */
    @DataBaseBind
    @PcsBind
    private int mDosingTimeNight;

    /** 投与タイミング(寝る前の投与時間)。 */
    @DataBaseBind
    @PcsBind
    private int mDosingTimeBeforeSleep;

    /** 投与量。 */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mUsage;

    /** 投与単位。 */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mUsageUnit;

    /** 注意点。 */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mImportantPoint;

    /** メモ。 */
    @DataBaseBind(digit = "128")
    @PcsBind
    private String mNote;

    /** 表示順。 */
    @DataBaseBind
    @PcsBind
    private int mDisplayOrder;

    /** アプリ種別。 */
    @DataBaseBind(mapping = false)
    @PcsBind(mapping = false)
    private int mAppKind;

    /** バージョン。 */
    @DataBaseBind(mapping = false)
    @PcsBind(mapping = false)
    private String mAppVersion;

    /** 契約番号。 */
    @DataBaseBind(mapping = false)
    @PcsBind(mapping = false)
    private String mContractNo;

    /**
     * コンストラクタ。
     */
    public MedicineTemplateDetailBean() {
    }

    /**
     * テンプレートIDを取得します。
     *
     * @return テンプレートID。
     */
    public String getTemplateId() {
        // Returns null until setTemplateId is called, even though the column is annotated notNull.
        return mTemplateId;
    }

    /**
     * テンプレートIDを設定します。
     *
     * @param templateId テンプレートID。
     */
    public void setTemplateId(final String templateId) {
        // Stores the value as given, including null or a value longer than the annotated 36
        // digits; no check happens here.
        this.mTemplateId = templateId;
    }

    /**
     * 薬剤IDを取得します。
     *
     * @return 薬剤ID。
     */
    public String getMedicineId() {
        // Null until set; the column is annotated at 17 digits.
        return mMedicineId;
    }

    /**
     * 薬剤IDを設定します。
     *
     * @param medicineId 薬剤ID。
     */
    public void setMedicineId(final String medicineId) {
        // Kept exactly as passed, with no format or length check.
        this.mMedicineId = medicineId;
    }

    /**
     * 科目名を取得します。
     *
     * @return 科目名。
     */
    public String getSubjectName() {
        // The subject name is held on this row as a plain string, not looked up from a subject
        // bean.
        return mSubjectName;
    }

    /**
     * 科目名を設定します。
     *
     * @param subjectName 薬剤科目名称。
     */
    public void setSubjectName(final String subjectName) {
        // Accepts any string, null included; the annotated limit is 128 digits.
        this.mSubjectName = subjectName;
    }

    /**
     * 薬名を取得します。
     *
     * @return 薬名。
     */
    public String getName() {
        // Null when never set.
        return mName;
    }

    /**
     * 薬名を設定します。
     *
     * @param name 薬名。
     */
    public void setName(final String name) {
        // Stored as given; the 128-digit annotation is not enforced by the setter.
        this.mName = name;
    }

    /**
     * 成分を取得します。
     *
     * @return 成分。
     */
    public String getIngredient() {
        // Returns null unless a value was set.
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
        // Returns null unless a value was set.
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
     * 朝の投与時間を取得します。
     *
     * @return 朝の投与時間。
     */
    public int getDosingTimeMorning() {
        // Returns 0 when never set, since int fields have no initializer here.
        return mDosingTimeMorning;
    }

    /**
     * 朝の投与時間を設定します。
     *
     * @param dosingTimeMorning 朝の投与時間。
     */
    public void setDosingTimeMorning(final int dosingTimeMorning) {
        // Any int is accepted; the bean puts no range on the timing value.
        this.mDosingTimeMorning = dosingTimeMorning;
    }

    /**
     * 昼の投与時間を取得します。
     *
     * @return 昼の投与時間。
     */
    public int getDosingTimeNoon() {
        // Defaults to 0, like the other dosing timings.
        return mDosingTimeNoon;
    }

    /**
     * 昼の投与時間を設定します。
     *
     * @param dosingTimeNoon 昼の投与時間。
     */
    public void setDosingTimeNoon(final int dosingTimeNoon) {
        // Any int is stored unchanged.
        this.mDosingTimeNoon = dosingTimeNoon;
    }

    /**
     * 夜の投与時間を取得します。
     *
     * @return 夜の投与時間。
     */
    public int getDosingTimeNight() {
        // Defaults to 0 when unset.
        return mDosingTimeNight;
    }

    /**
     * 夜の投与時間を設定します。
     *
     * @param dosingTimeNight 夜の投与時間。
     */
    public void setDosingTimeNight(final int dosingTimeNight) {
        this.mDosingTimeNight = dosingTimeNight;
    }

    /**
     * 寝る前の投与時間を取得します。
     *
     * @return 寝る前の投与時間。
     */
    public int getDosingTimeBeforeSleep() {
        // Defaults to 0 when unset.
        return mDosingTimeBeforeSleep;
    }

    /**
     * 寝る前の投与時間を設定します。
     *
     * @param dosingTimeBeforeSleep 寝る前の投与時間。
     */
    public void setDosingTimeBeforeSleep(final int dosingTimeBeforeSleep) {
        this.mDosingTimeBeforeSleep = dosingTimeBeforeSleep;
    }

    /**
     * 投与量を取得します。
     *
     * @return 投与量。
     */
    public String getUsage() {
        // Usage is a free string here, not a number, so no numeric parsing happens.
        return mUsage;
    }

    /**
     * 投与量を設定します。
     *
     * @param usage 投与量。
     */
    public void setUsage(final String usage) {
        this.mUsage = usage;
    }

    /**
     * 投与単位を取得します。
     *
     * @return 投与単位。
     */
    public String getUsageUnit() {
        // Null unless set; kept separate from the usage amount.
        return mUsageUnit;
    }

    /**
     * 投与単位を設定します。
     *
     * @param usageUnit 投与単位。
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
        // Returns null unless a value was set.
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
        // Returns null unless a value was set.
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
     * 表示順を取得します。
     *
     * @return 表示順。
     */
    public int getDisplayOrder() {
        // Returns 0 when unset, so unset rows share order 0 with any row set to 0 on purpose.
        return mDisplayOrder;
    }

    /**
     * 表示順を設定します。
     *
     * @param displayOrder 表示順。
     */
    public void setDisplayOrder(final int displayOrder) {
        // Duplicates across rows are not detected here; any int is stored.
        this.mDisplayOrder = displayOrder;
    }
}
