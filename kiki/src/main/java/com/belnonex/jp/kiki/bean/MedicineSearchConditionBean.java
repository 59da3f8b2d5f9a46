package com.belnonex.jp.kiki.bean;

/**
 * 薬検索の検索条件テーブルのBeanクラス。
 *
 */
public class MedicineSearchConditionBean {

    /** 薬名。 */
    private String mMedicineName = "";

    /** 製造元名。 */
    private String mManufacturerName = "";

    /** 成分。 */
    private String mIngredient = "";

    /**
     * 薬名を取得します。
     *
     * @return 薬名。
     */
    public String getMedicineName() {
        // Every condition starts as an empty string, so a fresh bean has no null fields; the
        // setters store null if given.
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
     * 製造元名を取得します。
     *
     * @return 製造元名。
     */
    public String getManufacturerName() {
        // Manufacturer name is a condition here although MedicineSearchBean carries no
        // manufacturer field.
        return mManufacturerName;
    }

    /**
     * 製造元名を設定します。
     *
     * @param manufacturerName 製造元名。
     */
    public void setManufacturerName(final String manufacturerName) {
        this.mManufacturerName = manufacturerName;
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
}
