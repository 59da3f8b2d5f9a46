package com.belnonex.jp.kiki.bean;

import org.json.simple.JSONArray;

/**
 * Bean カルテ保存時に使用するリクエストボディJSON
 *
 */
public class KarteSaveApiRequestBodyBean {

	/** カルテレコードJSON */
	private JSONArray mKarteJson = new JSONArray();

	/** カルテアクションレコードJSON */
	private JSONArray mActionJson = new JSONArray();

	/** 予防接種情報記録レコードJSON */
	private JSONArray mPreventiveJson = new JSONArray();

	/** 検査履歴レコードJSON */
	private JSONArray mExaminationJson = new JSONArray();

	/** 外部検査レコードJSON */
	private JSONArray mExtExaminationJson = new JSONArray();

	/** 体測定情報レコードJSON */
	private JSONArray mSomatometryJson = new JSONArray();

	/** カルテメモレコードJSON */
	private JSONArray mMedicalMemoJson = new JSONArray();

	/** カルテ画像ファイルパスファイルレコードJSON */
	private JSONArray mMedicalPhotoJson = new JSONArray();

	/** FujiFilm用検査履歴レコードJSON */
	private JSONArray mFujiFilmExaminationJson = new JSONArray();


	/**
	 * カルテレコードJSON
	 * @return mKarteJson カルテレコードJSON
	 */
	public JSONArray getKarteJson() {
		// Each array starts empty rather than null, so an unfilled record kind still yields an
		// empty array. The held array itself is returned, so adding to it changes this body.
		return mKarteJson;
	}

	/**
	 * カルテJSON
	 * @param karteJson カルテレコードJSON
	 */
	public void setKarteJson(JSONArray karteJson) {
		// Replaces the reference outright; passing null leaves getKarteJson returning null instead
		// of the empty default.
		mKarteJson = karteJson;
	}

	/**
	 * カルテアクションJSON
	 * @return mActionJson カルテアクションJSON
	 */
	public JSONArray getActionJson() {
		// All nine arrays are independent; setting one never touches the others.
		return mActionJson;
	}

	/**
	 * カルテアクションJSON
	 * @param actionJson セットする値
	 */
	public void setActionJson(JSONArray actionJson) {
		mActionJson = actionJson;
	}



	/**
	 * 予防接種情報記録レコードJSON
	 * @return mPreventiveJson 予防接種情報記録レコードJSON
	 */
	public JSONArray getPreventiveJson() {
		return mPreventiveJson;
	}

	/**
	 * 予防接種情報記録レコードJSON
	 * @param preventiveJson セットする値
	 */
	public void setPreventiveJson(JSONArray preventiveJson) {
		mPreventiveJson = preventiveJson;
	}

	/**
	 * 検査履歴レコードJSON
	 * @return mExaminationJson 検査履歴レコードJSON
	 */
	public JSONArray getExaminationJson() {
		return mExaminationJson;
	}

	/**
	 * 検査履歴レコードJSON
	 * @param examinationJson セットする値
	 */
	public void setExaminationJson(JSONArray examinationJson) {
		mExaminationJson = examinationJson;
	}


	/**
	 * 外部検査レコードJSON
	 * @return mExtExaminationJson 外部検査レコードJSON
	 */
	public JSONArray getExtExaminationJson() {
		return mExtExaminationJson;
	}

	/**
	 * 外部検査レコードJSON
	 * @param extExaminationJson セットする値
	 */
	public void setExtExaminationJson(JSONArray extExaminationJson) {
		mExtExaminationJson = extExaminationJson;
	}

	/**
	 * 体測定情報レコードJSON
	 * @return mSomatometryJson 体測定情報レコードJSON
	 */
	public JSONArray getSomatometryJson() {
		return mSomatometryJson;
	}

	/**
	 * 体測定情報レコードJSON
	 * @param somatometryJson セットする値
	 */
	public void setSomatometryJson(JSONArray somatometryJson) {
		mSomatometryJson = somatometryJson;
	}

	/**
	 * カルテメモレコードJSON
	 * @return mMedicalMemoJson カルテメモレコードJSON
	 */
	public JSONArray getMedicalMemoJson() {
		return mMedicalMemoJson;
	}

	/**
	 * カルテメモレコードJSON
	 * @param medicalMemoJson セットする値
	 */
	public void setMedicalMemoJson(JSONArray medicalMemoJson) {
		mMedicalMemoJson = medicalMemoJson;
	}

	/**
	 * カルテ画像ファイルパスファイルレコードJSON
	 * @return mMedicalPhotoJson カルテ画像ファイルパスファイルレコードJSON
	 */
	public JSONArray getMedicalPhotoJson() {
		return mMedicalPhotoJson;
	}

	/**
	 * カルテ画像ファイルパスファイルレコードJSON
	 * @param medicalPhotoJson セットする値
	 */
	public void setMedicalPhotoJson(JSONArray medicalPhotoJson) {
		mMedicalPhotoJson = medicalPhotoJson;
	}

	/**
	 * FujiFilm用検査履歴レコードJSON
	 * @return mFujiFilmExaminationJson FujiFilm用検査履歴レコードJSON
	 */
	public JSONArray getFujiFilmExaminationJson() {
		// The FujiFilm examination records are carried apart from mExaminationJson; filling one
		// does not fill the other.
		return mFujiFilmExaminationJson;
	}

	/**
	 * FujiFilm用検査履歴レコードJSON
	 * @param fujiFilmExaminationJson セットする値
	 */
	public void setFujiFilmExaminationJson(JSONArray fujiFilmExaminationJson) {
		// As with the other setters, the array passed in becomes the one held, so the caller's
		// later changes to it carry over.
		mFujiFilmExaminationJson = fujiFilmExaminationJson;
	}


}
