/*
 * Defines the seventeen fecal-examination rows of the result registration screen as enum
 * constants. Each row carries a display number, a section and a label message key, a master
 * category, result and text column names, and three flags. Rows 1–6 are the common items, row 7
 * heads the direct-method group 7–12 and row 13 heads the flotation group 13–17. Every value is
 * fixed by the constructor and only read back through the getters.
 */
package com.belnonex.jp.kiki.util;

/**
 * 糞便検査結果を管理するための便宜的に定義した列挙子です。
 *
 */
public enum ScatoscopyResult {
    /** 便・尿 - 便量.               */
    SCATOSCOPY_TOTAL_FECAL_MATTER(1, "", "InspectionResultRegist_Label_ScatoscopyTotalFecalMatter", "scatoscopyTotalFecalMatter", "scatoscopyTotalFecalMatter", "scatoscopyTotalFecalMatterText", false, true, false),
    /** 便・尿 - 便硬さ.             */
    SCATOSCOPY_SHAPE_FIRMNESS(2, "", "InspectionResultRegist_Label_ScatoscopyShapeFirmness", "scatoscopyShapeFirmness", "scatoscopyShapeFirmness", "scatoscopyShapeFirmnessText", false, true, false),
    /** 便・尿 - 便色調.             */
    SCATOSCOPY_COLOR_TONE(3, "", "InspectionResultRegist_Label_ScatoscopyColorTone", "scatoscopyColorTone", "scatoscopyColorTone", "scatoscopyColorToneText", false, true, false),
    /** 便・尿 - 便血.               */
    SCATOSCOPY_HEMORRHAGE(4, "", "InspectionResultRegist_Label_ScatoscopyHemorrhage", "scatoscopyHemorrhage", "scatoscopyHemorrhage", "scatoscopyHemorrhageText", false, true, false),
    /** 便・尿 - 臭気.               */
    SCATOSCOPY_ODOR(5, "", "InspectionResultRegist_Label_ScatoscopyOdor", "scatoscopyOdor", "scatoscopyOdor", "scatoscopyOdorText", false, true, false),
    /** 便・尿 - ポリープ.           */
    SCATOSCOPY_POLYPIDE(6, "", "InspectionResultRegist_Label_ScatoscopyPolypide", "scatoscopyPolypide", "scatoscopyPolypide", "scatoscopyPolypideText", false, true, true),
    /** 便・尿 - 直接法ヘッダ.       */
    SCATOSCOPY_DIRECT_HEADING(7, "InspectionResultRegist_Label_ScatoscopyDirectHeading", "", "", "", "", true, false, false),
    /** 便・尿 - 直接法虫卵.         */
    SCATOSCOPY_DIRECT_WORM_EGG(8, "InspectionResultRegist_Label_ScatoscopyDirectHeading", "InspectionResultRegist_Label_ScatoscopyDirectWormEgg", "scatoscopyWormEgg", "scatoscopyDirectWormEgg", "scatoscopyDirectWormEggText", false, true, false),
    /** 便・尿 - 直接法寄生虫体.     */
    SCATOSCOPY_DIRECT_PARASITIC_HELMINTHS(9, "", "InspectionResultRegist_Label_ScatoscopyDirectParasiticHelminths", "scatoscopyParasiticHelminths", "scatoscopyDirectParasiticHelminths", "scatoscopyDirectParasiticHelminthsText", false, true, false),
    /** 便・尿 - 直接法原虫.         */
    SCATOSCOPY_DIRECT_PROTOZOA(10, "", "InspectionResultRegist_Label_ScatoscopyDirectProtozoa", "scatoscopyProtozoa", "scatoscopyDirectProtozoa", "scatoscopyDirectProtozoaText", false, false, false),
    /** 便・尿 - 直接法細菌叢.       */
    SCATOSCOPY_DIRECT_BACTERIAL_FLORA(11, "", "InspectionResultRegist_Label_ScatoscopyDirectBacterialFlora", "scatoscopyBacterialFlora", "scatoscopyDirectBacterialFlora", "scatoscopyDirectBacterialFloraText", false, false, false),
    /** 便・尿 - 直接法グラム染色.    */
    SCATOSCOPY_DIRECT_GRAM_STAIN(12, "", "InspectionResultRegist_Label_ScatoscopyDirectGramStain", "scatoscopyGramStain", "scatoscopyDirectGramStain", "scatoscopyDirectGramStainText", false, true, true),
    /** 便・尿 - 集卵法ヘッダ.       */
    SCATOSCOPY_FLOTATION_HEADING(13, "InspectionResultRegist_Label_ScatoscopyFlotationHeading", "", "", "", "", true, false, false),
    /** 便・尿 - 集卵法虫卵.         */
    SCATOSCOPY_FLOTATION_WORM_EGG(14, "InspectionResultRegist_Label_ScatoscopyFlotationHeading", "InspectionResultRegist_Label_ScatoscopyFlotationWormEgg", "scatoscopyWormEgg", "scatoscopyFlotationWormEgg", "scatoscopyFlotationWormEggText", false, true, false),
    /** 便・尿 - 集卵法寄生虫体.     */
    SCATOSCOPY_FLOTATION_PARASITIC_HELMINTHS(15, "", "InspectionResultRegist_Label_ScatoscopyFlotationParasiticHelminths", "scatoscopyParasiticHelminths", "scatoscopyFlotationParasiticHelminths", "scatoscopyFlotationParasiticHelminthsText", false, true, false),
    /** 便・尿 - 集卵法原虫.         */
    SCATOSCOPY_FLOTATION_PROTOZOA(16, "", "InspectionResultRegist_Label_ScatoscopyFlotationProtozoa", "scatoscopyProtozoa", "scatoscopyFlotationProtozoa", "scatoscopyFlotationProtozoaText", false, false, false),
    /** 便・尿 - 集卵法細菌叢.       */
    SCATOSCOPY_FLOTATION_BACTERIAL_FLORA(17, "", "InspectionResultRegist_Label_ScatoscopyFlotationBacterialFlora", "scatoscopyBacterialFlora", "scatoscopyFlotationBacterialFlora", "scatoscopyFlotationBacterialFloraText", false, false, true),;

    /**
     * 表示順番号。
     */
    private final int mNo;

    /**
     * 結果項目セクション名プロパティキー。
     */
    private final String mItemSectionMessageKey;

    /**
     * 結果項目ラベル名プロパティキー。
     */
    private final String mItemLabelMessageKey;

    /**
     * 結果項目マスタカテゴリ。
     */
    private final String mMasterCategory;

    /**
     * 結果付帯テーブルカラム物理名。
     */
    private final String mResultDbFieldName;

    /**
     * 結果テキストテーブルカラム物理名。
     */
    private final String mTextDbFieldName;

    /**
     * ヘッダ項目かどうか。
     */
    private final boolean mIsHeading;

    /**
     * 単一選択項目かどうか。
     */
    private final boolean mIsSingleSelection;

    /**
     * グループ毎の最終項目かどうか。
     */
    private final boolean mIsLastFlagForGroup;

    /**
     * コンストラクタ
     * @param no                        表示順番号
     * @param itemSectionMessageKey     結果項目セクション名プロパティキー
     * @param itemLabelMessageKey       結果項目ラベル名プロパティキー
     * @param masterCategory            結果項目マスタカテゴリ
     * @param resultDbFieldName         結果付帯テーブルカラム物理名
     * @param textDbFieldName           結果テキストテーブルカラム物理名
     * @param isHeading                 ヘッダ項目かどうか
     * @param isSingleSelection         単一選択項目かどうか
     * @param isLastFlagForGroup        グループ毎の最終項目かどうか
     */
    private ScatoscopyResult(
            final int no,
            final String itemSectionMessageKey,
            final String itemLabelMessageKey,
            final String masterCategory,
            final String resultDbFieldName,
            final String textDbFieldName,
            final boolean isHeading,
            final boolean isSingleSelection,
            final boolean isLastFlagForGroup) {

        // Display numbers run 1 to 17 in declaration order, so sorting by getNo() gives the same
        // order as ordinal(). A new constant numbered out of step would make the two orders
        // differ.
        mNo = no;
        // The section key is non-empty only on heading rows 7 and 13 and on the first item under
        // each, rows 8 and 14, which repeat their heading's key. Every other row passes an empty
        // string here.
        mItemSectionMessageKey = itemSectionMessageKey;
        // Heading rows pass an empty string for the label key, the category and both column names,
        // so these getters return empty strings, not null, for a heading.
        mItemLabelMessageKey = itemLabelMessageKey;
        // The master category is shared by the direct and flotation variants of an item: rows 8
        // and 14 both use "scatoscopyWormEgg". Items 1–6 and the gram stain row 12 use the same
        // string as their result column.
        mMasterCategory = masterCategory;
        // Unlike the category, the result column name differs for every non-heading row, e.g. row
        // 8 maps to scatoscopyDirectWormEgg and row 14 to scatoscopyFlotationWormEgg.
        mResultDbFieldName = resultDbFieldName;
        // In each non-heading row the text column name is the result column name followed by
        // "Text", e.g. scatoscopyOdor and scatoscopyOdorText for row 5.
        mTextDbFieldName = textDbFieldName;
        // Only rows 7 and 13 pass true here, and those two carry no label key, category or column
        // name.
        mIsHeading = isHeading;
        // Single selection is false for the headings and for the protozoa and bacterial flora rows
        // 10, 11, 16 and 17; every other row passes true.
        mIsSingleSelection = isSingleSelection;
        // True for exactly rows 6, 12 and 17, the final row of the common, direct and flotation
        // groups; row 17 is also the last constant overall.
        mIsLastFlagForGroup = isLastFlagForGroup;
    }

    /**
     * 表示順番号を取得します。
     *
     * @return 表示順番号
     */
    public int getNo() {
        return mNo;
    }

    /**
     * 結果項目セクション名プロパティキーを取得します。
     *
     * @return 結果項目セクション名プロパティキー
     */
    public String getItemSectionMessageKey() {
        // Empty for every row except 7, 8, 13 and 14.
        return mItemSectionMessageKey;
    }

    /**
     * 結果項目ラベル名プロパティキーを取得します。
     *
     * @return 結果項目ラベル名プロパティキー
     */
    public String getItemLabelMessageKey() {
        // Empty for rows 7 and 13, which have only a section key.
        return mItemLabelMessageKey;
    }

    /**
     * 結果項目マスタカテゴリを取得します。
     *
     * @return 結果項目マスタカテゴリ
     */
    public String getMasterCategory() {
        return mMasterCategory;
    }

    /**
     * 結果付帯テーブルカラム物理名を取得します。
     *
     * @return 結果付帯テーブルカラム物理名
     */
    public String getResultDbFieldName() {
        // Empty for the two heading rows; for rows 1–6 and 12 it equals the master category.
        return mResultDbFieldName;
    }

    /**
     * 結果テキストテーブルカラム物理名を取得します。
     *
     * @return 結果テキストテーブルカラム物理名
     */
    public String getTextDbFieldName() {
        // Empty for the heading rows, otherwise the result column name with "Text" appended.
        return mTextDbFieldName;
    }

    /**
     * ヘッダ項目かどうか
     *
     * @return ヘッダ項目の場合はtrue
     */
    public boolean getIsHeading() {
        return mIsHeading;
    }

    /**
     * 単一選択項目かどうか
     *
     * @return 単一選択項目の場合はtrue
     */
    public boolean getIsSingleSelection() {
        return mIsSingleSelection;
    }

    /**
     * グループ毎の最終項目かどうか
     *
     * @return グループ毎の最終項目の場合はtrue
     */
    public boolean getIsLastFlagForGroup() {
        // Reports the last row of each group: 6, 12 and 17.
        return mIsLastFlagForGroup;
    }
}
