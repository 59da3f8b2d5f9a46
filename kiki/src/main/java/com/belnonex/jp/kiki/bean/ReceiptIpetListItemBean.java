package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

public class ReceiptIpetListItemBean extends MedicalBean {
	// 動物名
	private String mAnimalName = "";
	// 現在の担当獣医者名
	private String mCurrentDoctorName = "";

	private boolean mExclude;

	private String mResponseCode;
	private String mResponseMessage;

	private int mShowCount;

	/**
	 * コンストラクタ
	 */
	public ReceiptIpetListItemBean() {
		// 負担金
		setExclude(false);

		// IPET連携のレスポンス
		mResponseCode = "";
		// The response code and message start as "" rather than null, so they can be compared or
		// shown before any setter runs.
		mResponseMessage = "";
	}

	/**
	 * @return 動物名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}
	/**
	 * @param animalName 動物名
	 */
	public void setAnimalName(String animalName) {
		mAnimalName = animalName;
	}

	/**
	 * @return 現在の担当獣医者名
	 */
	public String getCurrentDoctorName() {
		return mCurrentDoctorName;
	}
	/**
	 * @param currentDoctorName 現在の担当獣医者名
	 */
	public void setCurrentDoctorName(String currentDoctorName) {
		mCurrentDoctorName = currentDoctorName;
	}

	/**
	 * 合計（tax込み）
	 */
	public BigDecimal getSubTotalWithTax() {
		// getSubtotal() and getTax() must both be non-null, as BigDecimal.add throws on null. For
		// example, subtotal 1000 plus tax 80 gives 1080, and the result takes the larger of the
		// two scales.
		return getSubtotal().add(getTax());
	}

	/**
	 * 負担金
	 * @return
	 */
	public boolean isExclude() {
		return mExclude;
	}
/**
 * 負担金
 * @param exclude
 */
	public void setExclude(boolean exclude) {
		mExclude = exclude;
	}

	/**
	 * IPETレスポンスコード
	 * @return
	 */
	public String getResponseCode() {
		return mResponseCode;
	}
	/**
	 * IPETレスポンスコード
	 * @param responseCode
	 */
	public void setResponseCode(String responseCode) {
		mResponseCode = responseCode;
	}

	/**
	 * IPETレスポンスメッセージ
	 * @return
	 */
	public String getResponseMessage() {
		return mResponseMessage;
	}
	/**
	 * IPETレスポンスメッセージ
	 * @param responseMessage
	 */
	public void setResponseMessage(String responseMessage) {
		mResponseMessage = responseMessage;
	}

	/**
	 * @return 表示順
	 */
	public int getShowCount() {
		// Defaults to 0 until set.
		return mShowCount;
	}
	/**
	 *@param value ユーザ表示順
	 */
	public void setShowCount(int value){
		mShowCount = value;
	}
}
