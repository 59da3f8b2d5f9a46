package com.belnonex.jp.kiki.bean;

import java.io.InputStream;

/**
 * 薬剤リスト帳票出力の行情報格納Beanクラス。
 *
 */
public class MedicineExplanationReportDetailBean {

	/** No */
	private String mRowNo = "";

	/** 写真 */
	private InputStream mPhoto = null;

	/** 薬名 */
	private String mName = "";

	/** 成分 */
	private String mIngredient = "";

	/** 効能 */
	private String mEfficacy = "";

	/** 注意点 */
	private String mImportantPoint = "";

	/** メモ */
	private String mNote = "";

	/** 朝 */
	private String mDosingTimeMorning = "";

	/** 昼 */
	private String mDosingTimeNoon = "";

	/** 夜 */
	private String mDosingTimeNight = "";

	/** 寝る前 */
	private String mDosingTimeBeforeSleep = "";

	/** 量 */
	private String mUsage = "";

	/** 単位 */
	private String mUsageUnit = "";

	/** 行があるかのフラグ */
	private String mRowDataExists = "";

	/**
	 * Noを取得します。
	 *
	 * @return No
	 */
	public String getRowNo() {
		// The row number is a string, so the bean keeps it as given and does not count or renumber
		// rows.
		return mRowNo;
	}

	/**
	 * Noを設定します。
	 *
	 * @param value No
	 */
	public void setRowNo(final String value) {
		mRowNo = value;
	}

	/**
	 * 写真を取得します。
	 *
	 * @return 写真
	 */
	public InputStream getPhoto() {
		// Unlike the text fields, the photo defaults to null, so callers must check for null
		// before reading it.
		return mPhoto;
	}

	/**
	 * 写真を設定します。
	 *
	 * @param value 写真
	 */
	public void setPhoto(final InputStream value) {
		// Keeps the stream reference without reading or closing it; a stream read to the end
		// yields nothing more unless reset.
		mPhoto = value;
	}

	/**
	 * 薬名を取得します。
	 *
	 * @return 薬名
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 薬名を設定します。
	 *
	 * @param value 薬名
	 */
	public void setName(final String value) {
		mName = value;
	}

	/**
	 * 成分を取得します。
	 *
	 * @return 成分
	 */
	public String getIngredient() {
		return mIngredient;
	}

	/**
	 * 成分を設定します。
	 *
	 * @param value 成分
	 */
	public void setIngredient(final String value) {
		mIngredient = value;
	}

	/**
	 * 効能を取得します。
	 *
	 * @return 効能
	 */
	public String getEfficacy() {
		return mEfficacy;
	}

	/**
	 * 効能を設定します。
	 *
	 * @param value 効能
	 */
	public void setEfficacy(final String value) {
		mEfficacy = value;
	}

	/**
	 * 注意点を取得します。
	 *
	 * @return 注意点
	 */
	public String getImportantPoint() {
		return mImportantPoint;
	}

	/**
	 * 注意点を設定します。
	 *
	 * @param value 注意点
	 */
	public void setImportantPoint(final String value) {
		mImportantPoint = value;
	}

	/**
	 * メモを取得します。
	 *
	 * @return メモ
	 */
	public String getNote() {
		return mNote;
	}

	/**
	 * メモを設定します。
	 *
	 * @param value メモ
	 */
	public void setNote(final String value) {
		mNote = value;
	}

	/**
	 * 朝を取得します。
	 *
	 * @return 朝
	 */
	public String getDosingTimeMorning() {
		// Dosing times are strings in this bean, unlike the int fields of the CSV and master
		// beans; any text is accepted.
		return mDosingTimeMorning;
	}

	/**
	 * 朝を設定します。
	 *
	 * @param value 朝
	 */
	public void setDosingTimeMorning(final String value) {
		mDosingTimeMorning = value;
	}

	/**
	 * 昼を取得します。
	 *
	 * @return 昼
	 */
	public String getDosingTimeNoon() {
		return mDosingTimeNoon;
	}

	/**
	 * 昼を設定します。
	 *
	 * @param value 昼
	 */
	public void setDosingTimeNoon(final String value) {
		mDosingTimeNoon = value;
	}

	/**
	 * 夜を取得します。
	 *
	 * @return 夜
	 */
	public String getDosingTimeNight() {
		return mDosingTimeNight;
	}

	/**
	 * 夜を設定します。
	 *
	 * @param value 夜
	 */
	public void setDosingTimeNight(final String value) {
		mDosingTimeNight = value;
	}

	/**
	 * 寝る前を取得します。
	 *
	 * @return 寝る前
	 */
	public String getDosingTimeBeforeSleep() {
		return mDosingTimeBeforeSleep;
	}

	/**
	 * 寝る前を設定します。
	 *
	 * @param value 寝る前
	 */
	public void setDosingTimeBeforeSleep(final String value) {
		mDosingTimeBeforeSleep = value;
	}

	/**
	 * 量を取得します。
	 *
	 * @return 量
	 */
	public String getUsage() {
		return mUsage;
	}

	/**
	 * 量を設定します。
	 *
	 * @param value 量
	 */
	public void setUsage(final String value) {
		mUsage = value;
	}

	/**
	 * 単位を取得します。
	 *
	 * @return 単位
	 */
	public String getUsageUnit() {
		return mUsageUnit;
	}

	/**
	 * 単位を設定します。
	 *
	 * @param value 単位
	 */
	public void setUsageUnit(final String value) {
		mUsageUnit = value;
	}

	/**
	 * 行があるかのフラグを取得します。
	 *
	 * @return 行があるかのフラグ
	 */
	public String getRowDataExists() {
		// The flag is a string that starts empty; this bean never sets it on its own and does not
		// tie it to the other fields.
		return mRowDataExists;
	}

	/**
	 * 行があるかのフラグを設定します。
	 *
	 * @param value 行があるかのフラグ
	 */
	public void setRowDataExists(final String value) {
		mRowDataExists = value;
	}
}
