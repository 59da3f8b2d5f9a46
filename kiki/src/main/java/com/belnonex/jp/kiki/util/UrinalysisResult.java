/*
 * Enumerates the urinalysis items of the result registration screen. Each item is tied to an item
 * number, a message key for its caption, a master category, and the two column names in the
 * numeric result detail table that hold its value and its text value. Items are numbered 1 to 35
 * in declaration order, so getNo() equals ordinal() + 1 for every constant. Six items have a
 * category of their own, and the other 29 share urinalysisCommon. Only URINALYSIS_PH and
 * URINALYSIS_SPECIFIC_GRAVITY are flagged as text-entry items.
 */
package com.belnonex.jp.kiki.util;

/**
 * 尿検査項目のEnumです。
 *
 */
public enum UrinalysisResult {

	/** 尿量 */
	URINALYSIS_URINE_VOLUME (
			1,
			"InspectionResultRegist_Label_UrinalysisUrineVolume",
			"urinalysisUrineVolume",
			"urinalysisUrineVolume",
			"urinalysisUrineVolumeText",
			false
			),
	/** 色調 */
	URINALYSIS_COLOR_TONE (
			2,
			"InspectionResultRegist_Label_UrinalysisColorTone",
			"urinalysisColorTone",
			"urinalysisColorTone",
			"urinalysisColorToneText",
			false
			),
	/** 臭気 */
	URINALYSIS_ODOR (
			3,
			"InspectionResultRegist_Label_UrinalysisOdor",
			"urinalysisOdor",
			"urinalysisOdor",
			"urinalysisOdorText",
			false
			),
	/** 糖 */
	URINALYSIS_GLUCOSE (
			4,
			"InspectionResultRegist_Label_UrinalysisGlucose",
			"urinalysisCommon",
			"urinalysisGlucose",
			"urinalysisGlucoseText",
			false
			),
	/** 蛋白 */
	URINALYSIS_ALBUMIN (
			5,
			"InspectionResultRegist_Label_UrinalysisAlbumin",
			"urinalysisCommon",
			"urinalysisAlbumin",
			"urinalysisAlbuminText",
			false
			),
	/** ウロビリノーゲン尿 */
	UROBILINOGENURIA (
			6,
			"InspectionResultRegist_Label_UrinalysisUrobilinogenuria",
			"urinalysisCommon",
			"urobilinogenuria",
			"urobilinogenuriaText",
			false
			),
	/** pH */
	URINALYSIS_PH (
			7,
			"InspectionResultRegist_Label_UrinalysisPh",
			"urinalysisPH",
			"urinalysisPh",
			"urinalysisPhText",
			true
			),
	/** 潜血 */
	URINALYSIS_OCCULT_BLOOD (
			8,
			"InspectionResultRegist_Label_UrinalysisOccultBlood",
			"urinalysisOccultBlood",
			"urinalysisOccultBlood",
			"urinalysisOccultBloodText",
			false
			),
	/** ケトン */
	URINALYSIS_KETONE (
			9,
			"InspectionResultRegist_Label_UrinalysisKetone",
			"urinalysisCommon",
			"urinalysisKetone",
			"urinalysisKetoneText",
			false
			),
	/** 亜硝酸塩 */
	URINALYSIS_NITRITE (
			10,
			"InspectionResultRegist_Label_UrinalysisNitrite",
			"urinalysisCommon",
			"urinalysisNitrite",
			"urinalysisNitriteText",
			false
			),
	/** 比重 */
	URINALYSIS_SPECIFIC_GRAVITY (
			11,
			"InspectionResultRegist_Label_UrinalysisSpecificGravity",
			"urinalysisSpecificGravity",
			"urinalysisSpecificGravity",
			"urinalysisSpecificGravityText",
			true
			),
	/** 赤血球 */
	URINALYSIS_RBC (
			12,
			"InspectionResultRegist_Label_UrinalysisRbc",
			"urinalysisCommon",
			"urinalysisRbc",
			"urinalysisRbcText",
			false
			),
	/** 白血球 */
	URINALYSIS_WBC (
			13,
			"InspectionResultRegist_Label_UrinalysisWbc",
			"urinalysisCommon",
			"urinalysisWbc",
			"urinalysisWbcText",
			false
			),
	/** 上皮 */
	EPITHELIOCYTE (
			14,
			"InspectionResultRegist_Label_UrinalysisEpitheliocyte",
			"urinalysisCommon",
			"epitheliocyte",
			"epitheliocyteText",
			false
			),
	/** 移行上皮 */
	TRANSITIONAL_CELL (
			15,
			"InspectionResultRegist_Label_UrinalysisTransitionalCell",
			"urinalysisCommon",
			"transitionalCell",
			"transitionalCellText",
			false
			),
	/** 扁平上皮 */
	SQUAMOUS_CELL (
			16,
			"InspectionResultRegist_Label_UrinalysisSquamousCell",
			"urinalysisCommon",
			"squamousCell",
			"squamousCellText",
			false
			),
	/** 腫瘍判定 */
	TUMOR_CELL (
			17,
			"InspectionResultRegist_Label_UrinalysisTumorCell",
			"urinalysisCommon",
			"tumorCell",
			"tumorCellText",
			false
			),
	/** 精子 */
	SPERMOUS (
			18,
			"InspectionResultRegist_Label_UrinalysisSpermous",
			"urinalysisCommon",
			"spermous",
			"spermousText",
			false
			),
	/** リン酸アンモニウムマグネシウム */
	MAGNESIUM_AMMONIUM_PHOSPHATE (
			19,
			"InspectionResultRegist_Label_UrinalysisMagnesiumAmmoniumPhosphate",
			"urinalysisCommon",
			"magnesiumAmmoniumPhosphate",
			"magnesiumAmmoniumPhosphateText",
			false
			),
	/** 尿酸アンモニウムの結晶 */
	AMMONIUM_URATE (
			20,
			"InspectionResultRegist_Label_UrinalysisAmmoniumUrate",
			"urinalysisCommon",
			"ammoniumUrate",
			"ammoniumUrateText",
			false
			),
	/** シュウ酸カルシウムの結晶 */
	URINALYSIS_CALCIUM_OXALATE (
			21,
			"InspectionResultRegist_Label_UrinalysisCalciumOxalate",
			"urinalysisCommon",
			"urinalysisCalciumOxalate",
			"urinalysisCalciumOxalateText",
			false
			),
	/** リン酸カルシウムの結晶 */
	CALCIUM_PHOSPHATE (
			22,
			"InspectionResultRegist_Label_UrinalysisCalciumPhosphate",
			"urinalysisCommon",
			"calciumPhosphate",
			"calciumPhosphateText",
			false
			),
	/** 炭酸カルシウムの結晶 */
	CALCIUM_CARBONATE (
			23,
			"InspectionResultRegist_Label_UrinalysisCalciumCarbonate",
			"urinalysisCommon",
			"calciumCarbonate",
			"calciumCarbonateText",
			false
			),
	/** ビリルビン */
	URINALYSIS_BILIRUBIN (
			24,
			"InspectionResultRegist_Label_UrinalysisBilirubin",
			"urinalysisCommon",
			"urinalysisBilirubin",
			"urinalysisBilirubinText",
			false
			),
	/** シスチンの結晶 */
	CYSTINE (
			25,
			"InspectionResultRegist_Label_UrinalysisCystine",
			"urinalysisCommon",
			"cystine",
			"cystineText",
			false
			),
	/** 無晶性塩類 */
	AMORPHOUS_SALT (
			26,
			"InspectionResultRegist_Label_UrinalysisAmorphousSalt",
			"urinalysisCommon",
			"amorphousSalt",
			"amorphousSaltText",
			false
			),
	/** 沈渣硝子円柱 */
	HYALINE_CAST (
			27,
			"InspectionResultRegist_Label_UrinalysisHyalineCast",
			"urinalysisCommon",
			"hyalineCast",
			"hyalineCastText",
			false
			),
	/** 顆粒円柱 */
	GRANULAR_CAST (
			28,
			"InspectionResultRegist_Label_UrinalysisGranularCast",
			"urinalysisCommon",
			"granularCast",
			"granularCastText",
			false
			),
	/** 顆粒円柱(粗) */
	COARSE_GRANULAR_CAST (
			29,
			"InspectionResultRegist_Label_UrinalysisCoarseGranularCast",
			"urinalysisCommon",
			"coarseGranularCast",
			"coarseGranularCastText",
			false
			),
	/** 顆粒円柱(細) */
	FINE_GRANULAR_CAST (
			30,
			"InspectionResultRegist_Label_UrinalysisFineGranularCast",
			"urinalysisCommon",
			"fineGranularCast",
			"fineGranularCastText",
			false
			),
	/** 脂肪円柱 */
	FATTY_CAST (
			31,
			"InspectionResultRegist_Label_UrinalysisFattyCast",
			"urinalysisCommon",
			"fattyCast",
			"fattyCastText",
			false
			),
	/** ろう様円柱 */
	WAXY_CAST (
			32,
			"InspectionResultRegist_Label_UrinalysisWaxyCast",
			"urinalysisCommon",
			"waxyCast",
			"waxyCastText",
			false
			),
	/** 赤血球円柱 */
	RBC_CAST (
			33,
			"InspectionResultRegist_Label_UrinalysisRbcCast",
			"urinalysisCommon",
			"rbcCast",
			"rbcCastText",
			false
			),
	/** 白血球円柱 */
	WBC_CAST (
			34,
			"InspectionResultRegist_Label_UrinalysisWbcCast",
			"urinalysisCommon",
			"wbcCast",
			"wbcCastText",
			false
			),
	/** 上皮円柱 */
	EPITHELIAL_CAST (
			35,
			"InspectionResultRegist_Label_UrinalysisEpithelialCast",
			"urinalysisCommon",
			"epithelialCast",
			"epithelialCastText",
			false
			);

	/** 検査項目番号 */
	private final int mNo;
	/** 検査項目名のメッセージキー */
	private final String mItemLabelMessageKey;
	/** マスターのカテゴリー */
	private final String mMasterCategory;
	/** 数値結果詳細テーブルの結果を格納するフィールド名 */
	private final String mResultDbFieldName;
	/** 数値結果詳細テーブルのテキスト結果を格納するフィールド名 */
	private final String mTextDbFieldName;
	/** テキスト入力項目はtrue */
	private final boolean mIsResultText;

	/**
	 * コンストラクタです。
	 * @param no 検査項目番号
	 * @param itemLabelMessageKey 検査項目名のメッセージキー
	 * @param category マスターのカテゴリー
	 * @param resultDbFieldName 数値結果詳細テーブルの結果を格納するフィールド名
	 * @param textDbFieldName 数値結果詳細テーブルのテキスト結果を格納するフィールド名
	 * @param isResultText テキスト入力項目はtrue
	 */
	private UrinalysisResult(
			int no,
			String itemLabelMessageKey,
			String category,
			String resultDbFieldName,
			String textDbFieldName,
			boolean isResultText){
		// Each argument is stored unchanged in a final field, so a constant's data never changes
		// after construction; adding an item means declaring a new constant with all six values.
		this.mNo = no;
		this.mItemLabelMessageKey = itemLabelMessageKey;
		this.mMasterCategory = category;
		this.mResultDbFieldName = resultDbFieldName;
		this.mTextDbFieldName = textDbFieldName;
		this.mIsResultText = isResultText;
	}

	/**
	 * @return 検査項目番号
	 */
	public int getNo(){
		// The number is stored explicitly rather than derived from ordinal(), so reordering
		// constants leaves it unchanged; new items need a number no other constant uses, since
		// nothing here checks for duplicates.
		return this.mNo;
	}

	/**
	 * @return 検査項目名のメッセージキー
	 */
	public String getItemLabelMessageKey(){
		// Every key begins with InspectionResultRegist_Label_Urinalysis and is followed by the
		// item's name, e.g. InspectionResultRegist_Label_UrinalysisPh for URINALYSIS_PH.
		return this.mItemLabelMessageKey;
	}

	/**
	 * @return マスターのカテゴリー
	 */
	public String getMasterCategory(){
		// The six categories of their own are urinalysisUrineVolume, urinalysisColorTone,
		// urinalysisOdor, urinalysisPH, urinalysisOccultBlood and urinalysisSpecificGravity. Note
		// that urinalysisPH differs in case from the result field urinalysisPh, so the two strings
		// cannot be swapped.
		return this.mMasterCategory;
	}

	/**
	 * @return 数値結果詳細テーブルの結果を格納するフィールド名
	 */
	public String getResultDbFieldName(){
		// The names are not uniformly prefixed: most start with urinalysis, but many sediment
		// items such as hyalineCast or cystine do not.
		return this.mResultDbFieldName;
	}

	/**
	 * @return 数値結果詳細テーブルのテキスト結果を格納するフィールド名
	 */
	public String getTextDbFieldName(){
		// For every constant this is the result field name with Text appended, e.g. urinalysisPh
		// gives urinalysisPhText.
		return this.mTextDbFieldName;
	}

	/**
	 * @return テキスト入力項目はtrueを返します
	 */
	public boolean getIsResultText(){
		// True only for URINALYSIS_PH and URINALYSIS_SPECIFIC_GRAVITY, which are also two of the
		// six items with a category of their own.
		return this.mIsResultText;
	}
}
