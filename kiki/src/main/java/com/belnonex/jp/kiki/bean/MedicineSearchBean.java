package com.belnonex.jp.kiki.bean;

/**
 * 薬検索のテーブルビューのBeanクラス。
 *
 */
public class MedicineSearchBean {

    /** 薬ID。 */
    private String mId = "";

    /** 表示順。 */
    private int mDisplayOrder = 0;

    /** 薬名。 */
    private String mMedicineName = "";

    /** 成分。 */
    private String mIngredient = "";

    /** 効能。 */
    private String mEfficacy = "";

    /** 科目表示順。 */
    private int mSubjectDisplayOrder = 0;

    /**
     * IDを取得します。
     *
     * @return ID。
     */
    public String getId() {
        // Starts empty; the setter stores any value, so null can come back here.
        return mId;
    }

    /**
     * IDを設定します。
     *
     * @param id ID。
     */
    public void setId(final String id) {
        this.mId = id;
    }

    /**
     * 表示順を取得します。
     *
     * @return 表示順。
     */
    public int getDisplayOrder() {
        // The drug's own display order, separate from mSubjectDisplayOrder; any int is accepted.
        return mDisplayOrder;
    }

    /**
     * 表示順を設定します。
     *
     * @param displayOrder 表示順。
     */
    public void setDisplayOrder(final int displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    /**
     * 薬名を取得します。
     *
     * @return 薬名。
     */
    public String getMedicineName() {
        return mMedicineName;
    }

    /**
     * 薬名を設定します。
     *
     * @param medicineName 薬名。
     */
    public void setMedicineName(final String medicineName) {
        this.mMedicineName = medicineName;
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
     * 科目表示順を取得します。
     *
     * @return 科目表示順。
     */
    public int getSubjectDisplayOrder() {
        // The subject's display order, held next to the drug's own order; both start at 0 and
        // neither is checked here.
        return mSubjectDisplayOrder;
    }

    /**
     * 科目表示順を設定します。
     *
     * @param subjectDisplayOrder 科目表示順。
     */
    public void setSubjectDisplayOrder(final int subjectDisplayOrder) {
        this.mSubjectDisplayOrder = subjectDisplayOrder;
    }
}
