/*
 * Lists the rows of the urinalysis result history table in display order, each with a message key
 * for its caption, a master category and a result table field name. It covers the same items as
 * UrinalysisResult plus URINECOLLECTIONMETHOD at the top, so each shared item's number here is one
 * higher; pH, for example, is 7 there and 8 here. Constant names drop the underscores used in
 * UrinalysisResult, while the field names are the same, and there are no text field names or
 * text-entry flags.
 */
package com.belnonex.jp.kiki.util;

/**
 * 尿検査結果の履歴一覧表向け一覧です。
 *
 */
public enum UrinalysisResultHistory {

	/** 尿採取 */
	URINECOLLECTIONMETHOD (
			1,
			"InspectionResultHistory_Label_UrineCollectionMethod",
			"urineCollectionMethod",
			"urineCollectionMethod"
	),
	/** 尿量 */
	URINALYSISURINEVOLUME (
			2,
			"InspectionResultHistory_Label_UrinalysisUrineVolume",
			"urinalysisUrineVolume",
			"urinalysisUrineVolume"
	),
	/** 色調 */
	URINALYSISCOLORTONE (
			3,
			"InspectionResultHistory_Label_UrinalysisColorTone",
			"urinalysisColorTone",
			"urinalysisColorTone"
	),
	/** 臭気 */
	URINALYSISODOR (
			4,
			"InspectionResultHistory_Label_UrinalysisOdor",
			"urinalysisOdor",
			"urinalysisOdor"
	),
	/** 糖 */
	URINALYSISGLUCOSE (
			5,
			"InspectionResultHistory_Label_UrinalysisGlucose",
			"urinalysisCommon",
			"urinalysisGlucose"
	),
	/** 蛋白 */
	URINALYSISALBUMIN (
			6,
			"InspectionResultHistory_Label_UrinalysisAlbumin",
			"urinalysisCommon",
			"urinalysisAlbumin"
	),
	/** ウロビリノーゲン尿 */
	UROBILINOGENURIA (
			7,
			"InspectionResultHistory_Label_Urobilinogenuria",
			"urinalysisCommon",
			"urobilinogenuria"
	),
	/** pH */
	URINALYSISPH (
			8,
			"InspectionResultHistory_Label_UrinalysisPh",
			"",
			"urinalysisPh"
	),
	/** 潜血 */
	URINALYSISOCCULTBLOOD (
			9,
			"InspectionResultHistory_Label_UrinalysisOccultBlood",
			"urinalysisOccultBlood",
			"urinalysisOccultBlood"
	),
	/** ケトン */
	URINALYSISKETONE (
			10,
			"InspectionResultHistory_Label_UrinalysisKetone",
			"urinalysisCommon",
			"urinalysisKetone"
	),
	/** 亜硝酸塩 */
	URINALYSISNITRITE (
			11,
			"InspectionResultHistory_Label_UrinalysisNitrite",
			"urinalysisCommon",
			"urinalysisNitrite"
	),
	/** 比重 */
	URINALYSISSPECIFICGRAVITY (
			12,
			"InspectionResultHistory_Label_UrinalysisSpecificGravity",
			"",
			"urinalysisSpecificGravity"
	),
	/** 赤血球 */
	URINALYSISRBC (
			13,
			"InspectionResultHistory_Label_UrinalysisRbc",
			"urinalysisCommon",
			"urinalysisRbc"
	),
	/** 白血球 */
	URINALYSISWBC (
			14,
			"InspectionResultHistory_Label_UrinalysisWbc",
			"urinalysisCommon",
			"urinalysisWbc"
	),
	/** 上皮 */
	EPITHELIOCYTE (
			15,
			"InspectionResultHistory_Label_Epitheliocyte",
			"urinalysisCommon",
			"epitheliocyte"
	),
	/** 移行上皮 */
	TRANSITIONALCELL (
			16,
			"InspectionResultHistory_Label_TransitionalCell",
			"urinalysisCommon",
			"transitionalCell"
	),
	/** 扁平上皮 */
	SQUAMOUSCELL (
			17,
			"InspectionResultHistory_Label_SquamousCell",
			"urinalysisCommon",
			"squamousCell"
	),
	/** 腫瘍判定 */
	TUMORCELL (
			18,
			"InspectionResultHistory_Label_TumorCell",
			"urinalysisCommon",
			"tumorCell"
	),
	/** 精子 */
	SPERMOUS (
			19,
			"InspectionResultHistory_Label_Spermous",
			"urinalysisCommon",
			"spermous"
	),
	/** リン酸アンモニウムマグネシウム */
	MAGNESIUMAMMONIUMPHOSPHATE (
			20,
			"InspectionResultHistory_Label_MagnesiumAmmoniumPhosphate",
			"urinalysisCommon",
			"magnesiumAmmoniumPhosphate"
	),
	/** 尿酸アンモニウムの結晶 */
	AMMONIUMURATE (
			21,
			"InspectionResultHistory_Label_AmmoniumUrate",
			"urinalysisCommon",
			"ammoniumUrate"
	),
	/** シュウ酸カルシウムの結晶 */
	URINALYSISCALCIUMOXALATE (
			22,
			"InspectionResultHistory_Label_UrinalysisCalciumOxalate",
			"urinalysisCommon",
			"urinalysisCalciumOxalate"
	),
	/** リン酸カルシウムの結晶 */
	CALCIUMPHOSPHATE (
			23,
			"InspectionResultHistory_Label_CalciumPhosphate",
			"urinalysisCommon",
			"calciumPhosphate"
	),
	/** 炭酸カルシウムの結晶 */
	CALCIUMCARBONATE (
			24,
			"InspectionResultHistory_Label_CalciumCarbonate",
			"urinalysisCommon",
			"calciumCarbonate"
	),
	/** ビリルビン */
	URINALYSISBILIRUBIN (
			25,
			"InspectionResultHistory_Label_UrinalysisBilirubin",
			"urinalysisCommon",
			"urinalysisBilirubin"
	),
	/** シスチンの結晶 */
	CYSTINE (
			26,
			"InspectionResultHistory_Label_Cystine",
			"urinalysisCommon",
			"cystine"
	),
	/** 無晶性塩類 */
	AMORPHOUSSALT (
			27,
			"InspectionResultHistory_Label_AmorphousSalt",
			"urinalysisCommon",
			"amorphousSalt"
	),
	/** 沈渣硝子円柱 */
	HYALINECAST (
			28,
			"InspectionResultHistory_Label_HyalineCast",
			"urinalysisCommon",
			"hyalineCast"
	),
	/** 顆粒円柱 */
	GRANULARCAST (
			29,
			"InspectionResultHistory_Label_GranularCast",
			"urinalysisCommon",
			"granularCast"
	),
	/** 顆粒円柱(粗) */
	COARSEGRANULARCAST (
			30,
			"InspectionResultHistory_Label_CoarseGranularCast",
			"urinalysisCommon",
			"coarseGranularCast"
	),
	/** 顆粒円柱(細) */
	FINEGRANULARCAST (
			31,
			"InspectionResultHistory_Label_FineGranularCast",
			"urinalysisCommon",
			"fineGranularCast"
	),
	/** 脂肪円柱 */
	FATTYCAST (
			32,
			"InspectionResultHistory_Label_FattyCast",
			"urinalysisCommon",
			"fattyCast"
	),
	/** ろう様円柱 */
	WAXYCAST (
			33,
			"InspectionResultHistory_Label_WaxyCast",
			"urinalysisCommon",
			"waxyCast"
	),
	/** 赤血球円柱 */
	RBCCAST (
			34,
			"InspectionResultHistory_Label_RbcCast",
			"urinalysisCommon",
			"rbcCast"
	),
	/** 白血球円柱 */
	WBCCAST (
			35,
			"InspectionResultHistory_Label_WbcCast",
			"urinalysisCommon",
			"wbcCast"
	),
	/** 上皮円柱 */
	EPITHELIALCAST (
			36,
			"InspectionResultHistory_Label_EpithelialCast",
			"urinalysisCommon",
			"epithelialCast"
	);

	/** 表示順 */
	private int mNo;
	/** 検査項目名 */
	private String mLabel;
	/** マスタのカテゴリ */
	private String mCategory;
	/** テーブルフィールド名 */
	private String mResultDbFieldName;

	/**
	 * The fields are not final, but this constructor is the only place that assigns them, so each
	 * constant keeps the values it was declared with.
	 */
	private UrinalysisResultHistory(int no,
			String label,
			String category,
			String resultDbFieldName){
		// Numbers run from 1 to 36 in declaration order, so no equals ordinal() + 1 for every
		// constant.
		this.mNo = no;
		// Receives a key of the form InspectionResultHistory_Label_..., stored as given rather
		// than resolved to display text.
		this.mLabel = label;
		// Empty only for URINALYSISPH and URINALYSISSPECIFICGRAVITY. URINECOLLECTIONMETHOD,
		// URINALYSISURINEVOLUME, URINALYSISCOLORTONE, URINALYSISODOR and URINALYSISOCCULTBLOOD use
		// a category equal to their field name, and the rest share urinalysisCommon.
		this.mCategory = category;
		// The column names match UrinalysisResult's result fields, e.g. urinalysisPh, plus
		// urineCollectionMethod, which that enum has no entry for.
		this.mResultDbFieldName = resultDbFieldName;
	}

	/**
	 * @return 表示順を返します
	 */
	public int getNo(){
		return this.mNo;
	}

	/**
	 * @return 検査項目名を返します
	 */
	public String getLabel(){
		// Returns the stored message key, not translated text.
		return this.mLabel;
	}

	/**
	 * @return マスタのカテゴリを返します
	 */
	public String getCategory(){
		// Callers get an empty string, not null, for the pH and specific gravity rows.
		return this.mCategory;
	}

	/**
	 * @return テーブルフィールド名を返します
	 */
	public String getResultDbFieldName(){
		return this.mResultDbFieldName;
	}
}
