package com.belnonex.jp.kiki.bean;

/**
 *
 * 薬マスタテーブルのBeanクラス。
 *
 */
public class MedicineMasterItemBean extends MasterItemBean {

	/** 企業管理コード */
	private String mCorporateManagementCode = "-1";

	/** 薬剤マスタの薬剤ID(管理対象) */
	private String mMedicineManagementCode = "-1";

	/** 製造元名 */
	private String mManufacturerName = "";

	/** 成分 */
	private String mIngredient = "";

	/** 効能 */
	private String mEfficacy = "";

	/** 写真 */
	private String mPhotoName = "";

	/** 朝の投与時間 */
	private int mDosingTimeMorning = 0;

	/** 昼の投与時間 */
	private int mDosingTimeNoon = 0;

	/** 夜の投与時間 */
	private int mDosingTimeNight = 0;

	/** 寝る前の投与時間 */
	private int mDosingTimeBeforeSleep = 0;

	/** 投与量 */
	private String mUsage = "";

	/** 投与単位 */
	private String mUsageUnit = "";

	/** 注意点 */
	private String mImportantPoint = "";

	/** メモ */
	private String mNote = "";

	/** 写真の元ファイル名(元の撮影した写真名) */
	private String mPhotoNameOrigin = "";

	/**
	 * 企業管理コードを取得します。
	 *
	 * @return 企業管理コード。
	 */
	public String getCorporateManagementCode() {
		// Defaults to the string "-1" rather than an empty string, so an unset code reads as -1,
		// not as blank.
		return mCorporateManagementCode;
	}

	/**
	 * 企業管理コードを設定します。
	 *
	 * @param corporateManagementCode 企業管理コード。
	 */
	public void setCorporateManagementCode(final String corporateManagementCode) {
		this.mCorporateManagementCode = corporateManagementCode;
	}

	/**
	 * 薬剤マスタの薬剤ID(管理対象)を取得します。
	 *
	 * @return 薬剤マスタの薬剤ID(管理対象)
	 */
	public String getMedicineManagementCode() {
		// Also starts as "-1"; the setter stores any value, null included.
		return mMedicineManagementCode;
	}

	/**
	 * 薬剤マスタの薬剤ID(管理対象)を設定します。
	 *
	 * @param medicineManagementCode 薬剤マスタの薬剤ID(管理対象)
	 */
	public void setMedicineManagementCode(final String medicineManagementCode) {
		this.mMedicineManagementCode = medicineManagementCode;
	}

	/**
	 * 製造元名を取得します。
	 *
	 * @return ManufacturerName 製造元名。
	 */
	public String getManufacturerName() {
		return mManufacturerName;
	}

	/**
	 * 製造元名を設定します。
	 *
	 * @param manufacturerName 製造元名。
	 */
	public void setManufacturerName(final String manufacturerName) {
		// Stored as given; only the empty-string default is sure to be non-null.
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
	 * @param  ingredient 成分。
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
	 * 写真を取得します。
	 *
	 * @return photoName 写真。
	 */
	public String getPhotoName() {
		// Holds a file name, not image data; the original name of the taken photo is kept
		// separately in mPhotoNameOrigin.
		return mPhotoName;
	}

	/**
	 * 写真を設定します。
	 *
	 * @param photoName 写真。
	 */
	public void setPhotoName(final String photoName) {
		this.mPhotoName = photoName;
	}

	/**
	 * 朝の投与時間を取得します。
	 *
	 * @return 朝の投与時間。
	 */
	public int getDosingTimeMorning() {
		// The four dosing-time values are ints starting at 0; no range is enforced here.
		return mDosingTimeMorning;
	}

	/**
	 * 朝の投与時間を設定します。
	 *
	 * @param dosingTimeMorning 朝の投与時間。
	 */
	public void setDosingTimeMorning(final int dosingTimeMorning) {
		this.mDosingTimeMorning = dosingTimeMorning;
	}

	/**
	 * 昼の投与時間を取得します。
	 *
	 * @return 昼の投与時間。
	 */
	public int getDosingTimeNoon() {
		return mDosingTimeNoon;
	}

	/**
	 * 昼の投与時間を設定します。
	 *
	 * @param dosingTimeNoon 昼の投与時間。
	 */
	public void setDosingTimeNoon(final int dosingTimeNoon) {
		this.mDosingTimeNoon = dosingTimeNoon;
	}

	/**
	 * 夜の投与時間を取得します。
	 *
	 * @return 夜の投与時間。
	 */
	public int getDosingTimeNight() {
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
		return mUsage;
	}

	/**
	 * 投与量を設定します。
	 *
	 * @param usage 投与量。
	 */
	public void setUsage(final String usage) {
		// Amount is text and is not parsed or checked here.
		this.mUsage = usage;
	}

	/**
	 * 投与単位を取得します。
	 *
	 * @return 投与単位。
	 */
	public String getUsageUnit() {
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
	 * 撮影された写真の元ファイル名を取得します。
	 *
	 * @return 撮影された写真の元ファイル名。
	 */
	public String getPhotoNameOrigin() {
		// Kept apart from mPhotoName so the stored name and the name of the taken photo can
		// differ; both start empty.
		return mPhotoNameOrigin;
	}

	/**
	 * 撮影された写真の元ファイル名を設定します。
	 *
	 * @param photoNameOrigin 撮影された写真の元ファイル名。
	 */
	public void setPhotoNameOrigin(final String photoNameOrigin) {
		this.mPhotoNameOrigin = photoNameOrigin;
	}
}
