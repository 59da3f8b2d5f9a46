package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.KarteHistoryStateType;

/**
 * Beanカルテ履歴詳細
 *
 */
public class KarteHistoryItemBean {

	/** カルテID */
	private String mId = "";

	/** 編集回数 */
	private int mEditCount = 0;

	/** No. */
	private int mNo = 0;

	/** 区分 */
	private KarteHistoryStateType mKarteHistoryStateType = null;

	/** 記録日時 */
	private String mUpdatedAt = "";

	/** 記入者 */
	private String mUpdatedByName = "";

	/** 所属 */
	private String mUpdatedHospital = "";


	/**
	 * カルテID
	 * @return mId カルテID
	 */
	public String getId() {
		return mId;
	}

	/**
	 * カルテID セットする値
	 * @param id カルテID
	 */
	public void setId(String id) {
		// Stores the argument as given; passing null replaces the empty-string default, so getId
		// can then return null.
		mId = id;
	}

	/**
	 * 編集回数
	 * @return mEditCount 編集回数
	 */
	public int getEditCount() {
		return mEditCount;
	}

	/**
	 * 編集回数
	 * @param editCount セットする値
	 */
	public void setEditCount(int editCount) {
		// No range check here, so zero or negative counts are kept as given.
		mEditCount = editCount;
	}

	/**
	 * No.
	 * @return mNo No
	 */
	public int getNo() {
		return mNo;
	}

	/**
	 * No.
	 * @param no セットする値
	 */
	public void setNo(int no) {
		mNo = no;
	}

	/**
	 * 区分
	 * @return mKarteHistoryStateType 区分
	 */
	public KarteHistoryStateType getKarteHistoryStateType() {
		// Starts as null, unlike the other fields, so a reader must handle a missing type until
		// the setter runs.
		return mKarteHistoryStateType;
	}

	/**
	 * 区分
	 * @param karteHistoryStateType セットする値
	 */
	public void setKarteHistoryStateType(KarteHistoryStateType karteHistoryStateType) {
		mKarteHistoryStateType = karteHistoryStateType;
	}

	/**
	 * 記録日時
	 * @return mUpdatedAt 記録日時
	 */
	public String getUpdatedAt() {
		return mUpdatedAt;
	}

	/**
	 * 記録日時
	 * @param UpdatedAt セットする値
	 */
	public void setUpdatedAt(String UpdatedAt) {
		// The timestamp is held as text; nothing here parses or checks its format.
		mUpdatedAt = UpdatedAt;
	}

	/**
	 * 記入者
	 * @return mUpdatedByName 記入者
	 */
	public String getUpdatedByName() {
		return mUpdatedByName;
	}

	/**
	 * 記入者
	 * @param updatedByName セットする値
	 */
	public void setUpdatedByName(String updatedByName) {
		mUpdatedByName = updatedByName;
	}

	/**
	 * 所属
	 * @return mUpdatedHospital 所属
	 */
	public String getUpdatedHospital() {
		return mUpdatedHospital;
	}

	/**
	 * 所属
	 * @param updatedHospital セットする値
	 */
	public void setUpdatedHospital(String updatedHospital) {
		mUpdatedHospital = updatedHospital;
	}

}
