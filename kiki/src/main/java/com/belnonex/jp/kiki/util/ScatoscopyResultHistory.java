/*
 * Lists the seventeen fecal-examination items shown in the inspection result history, each with a
 * label message key, a master category, a result column name and two flags. The items follow the
 * same order and numbering as ScatoscopyResult. Items 1–6 are common items, 7 and 13 are headings,
 * and 8–12 and 14–17 are flagged as direct or flotation items. There is no section key, text
 * column or selection flag here, and although the fields are not final, only the constructor
 * assigns them.
 */
package com.belnonex.jp.kiki.util;

/**
 * 検査結果履歴で扱う糞便検査項目を定義するenum.
 * <pre>
 *   対象項目は
 *     1.糞便共通部分
 *     2.直接法
 *     3.集卵法
 *   としてます。
 * </pre>
 *
 */
public enum ScatoscopyResultHistory {
    /** 便量.               */
    SCATOSCOPYTOTALFECALMATTER(1, "InspectionResultHistory_Label_ScatoscopyTotalFecalMatter", "scatoscopyTotalFecalMatter", "scatoscopyTotalFecalMatter", false, false),
    /** 便硬さ.             */
    SCATOSCOPYSHAPEFIRMNESS(2, "InspectionResultHistory_Label_ScatoscopyShapeFirmness", "scatoscopyShapeFirmness", "scatoscopyShapeFirmness", false, false),
    /** 便色調.             */
    SCATOSCOPYCOLORTONE(3, "InspectionResultHistory_Label_ScatoscopyColorTone", "scatoscopyColorTone", "scatoscopyColorTone", false, false),
    /** 便血.               */
    SCATOSCOPYHEMORRHAGE(4, "InspectionResultHistory_Label_ScatoscopyHemorrhage", "scatoscopyHemorrhage", "scatoscopyHemorrhage", false, false),
    /** 臭気.               */
    SCATOSCOPYODOR(5, "InspectionResultHistory_Label_ScatoscopyOdor", "scatoscopyOdor", "scatoscopyOdor", false, false),
    /** ポリープ.           */
    SCATOSCOPYPOLYPIDE(6, "InspectionResultHistory_Label_ScatoscopyPolypide", "scatoscopyPolypide", "scatoscopyPolypide", false, false),
    /** 直接法ヘッダ.       */
    SCATOSCOPYDIRECTHEADER(7, "InspectionResultHistory_Label_ScatoscopyDirect", "", "", true, false),
    /** 直接法虫卵.         */
    SCATOSCOPYDIRECTWORMEGG(8, "InspectionResultHistory_Label_ScatoscopyDirectWormEgg", "scatoscopyWormEgg", "scatoscopyDirectWormEgg", false, true),
    /** 直接法寄生虫体.     */
    SCATOSCOPYDIRECTPARASITICHELMINTHS(9, "InspectionResultHistory_Label_ScatoscopyDirectParasiticHelminths", "scatoscopyParasiticHelminths", "scatoscopyDirectParasiticHelminths", false, true),
    /** 直接法原虫.         */
    SCATOSCOPYDIRECTPROTOZOA(10, "InspectionResultHistory_Label_ScatoscopyDirectProtozoa", "scatoscopyProtozoa", "scatoscopyDirectProtozoa", false, true),
    /** 直接法細菌叢.       */
    SCATOSCOPYDIRECTBACTERIALFLORA(11, "InspectionResultHistory_Label_ScatoscopyDirectBacterialFlora", "scatoscopyBacterialFlora", "scatoscopyDirectBacterialFlora", false, true),
    /** 直接法グラム染色.    */
    SCATOSCOPYDIRECTGRAMSTAIN(12, "InspectionResultHistory_Label_ScatoscopyDirectGramStain", "scatoscopyGramStain", "scatoscopyDirectGramStain", false, true),
    /** 集卵法ヘッダ.       */
    SCATOSCOPYFLOTATIONHEADER(13, "InspectionResultHistory_Label_ScatoscopyFlotation", "", "", true, false),
    /** 集卵法虫卵.         */
    SCATOSCOPYFLOTATIONWORMEGG(14, "InspectionResultHistory_Label_ScatoscopyFlotationWormEgg", "scatoscopyWormEgg", "scatoscopyFlotationWormEgg", false, true),
    /** 集卵法寄生虫体.     */
    SCATOSCOPYFLOTATIONPARASITICHELMINTHS(15, "InspectionResultHistory_Label_ScatoscopyFlotationParasiticHelminths", "scatoscopyParasiticHelminths", "scatoscopyFlotationParasiticHelminths", false, true),
    /** 集卵法原虫.         */
    SCATOSCOPYFLOTATIONPROTOZOA(16, "InspectionResultHistory_Label_ScatoscopyFlotationProtozoa", "scatoscopyProtozoa", "scatoscopyFlotationProtozoa", false, true),
    /** 集卵法細菌叢.       */
    SCATOSCOPYFLOTATIONBACTERIALFLORA(17, "InspectionResultHistory_Label_ScatoscopyFlotationBacterialFlora", "scatoscopyBacterialFlora", "scatoscopyFlotationBacterialFlora", false, true),;

    /**
     * 表示順番号。
     */
    private int mNo;

    /**
     * 結果項目ラベル名プロパティキー。
     */
    private String mLabel;

    /**
     * 結果項目マスタカテゴリ。
     */
    private String mCategory;

    /**
     * 結果付帯テーブルカラム物理名。
     */
    private String mResultDbFieldName;

    /**
     * ヘッダ項目かどうか。
     */
    private boolean mIsHeading;

    /**
     * 直接法／集卵法の項目かどうか。
     */
    private boolean mIsDirectOrFlotation;

    /**
     * コンストラクタ
     * @param no                        表示順番号
     * @param label                     結果項目ラベル名プロパティキー
     * @param category                  結果項目マスタカテゴリ
     * @param resultDbFieldName         結果付帯テーブルカラム物理名
     * @param isHeading                 ヘッダ項目かどうか
     * @param isDirectOrFlotation       直接法／集卵法の項目かどうか
     */
    private ScatoscopyResultHistory(final int no, final String label, final String category,
                              final String resultDbFieldName, boolean isHeading, boolean isDirectOrFlotation ) {
        // Numbers 1–17 follow declaration order and match ScatoscopyResult's number for the same
        // item; for example, the direct-method worm egg is 8 in both.
        mNo = no;
        // Heading rows have their own label keys, ending in Direct and Flotation, and they are the
        // only rows whose category and column are empty strings.
        mLabel = label;
        // Direct and flotation variants share a category: rows 9 and 15 both use
        // scatoscopyParasiticHelminths. Items 1–6 use the same string as their column name.
        mCategory = category;
        // The column name differs for each non-heading item and equals the result column of the
        // same-numbered ScatoscopyResult row, e.g. scatoscopyFlotationProtozoa for 16.
        mResultDbFieldName = resultDbFieldName;
        // True only for rows 7 and 13, whose direct-or-flotation flag is false, so a heading is
        // never also a method item.
        mIsHeading = isHeading;
        // True for rows 8–12 and 14–17. With the heading flag, this splits the items into common
        // rows 1–6, the two headings and the method rows.
        mIsDirectOrFlotation = isDirectOrFlotation;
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
     * 結果項目ラベル名プロパティキーを取得します。
     *
     * @return 結果項目ラベル名プロパティキー
     */
    public String getLabel() {
        // For headings this is the group's title key; for other rows it is the item's label key.
        return mLabel;
    }

    /**
     * 結果項目マスタカテゴリを取得します。
     *
     * @return 結果項目マスタカテゴリ
     */
    public String getCategory() {
        // Empty only for rows 7 and 13.
        return mCategory;
    }

    /**
     * 結果付帯テーブルカラム物理名を取得します。
     *
     * @return 結果付帯テーブルカラム物理名
     */
    public String getResultDbFieldName() {
        // Empty only for rows 7 and 13.
        return mResultDbFieldName;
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
     * 直接法／集卵法の項目かどうか
     *
     * @return 直接法／集卵法の項目の場合はtrue
     */
    public boolean getIsDirectOrFlotation() {
        return mIsDirectOrFlotation;
    }
}
