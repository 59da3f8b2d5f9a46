package com.belnonex.jp.kiki.bean;

import java.io.InputStream;

/**
 * 経過写真比較レポート用のBeanです。
 */
public class MedicalPhotoCompareReportBean {

	// 動物
	private String mAnimalName = "";
	// 飼い主
	private String mKeeperName = "";
	// 左側　撮影日
	private String mLeftShootingDate = "";
	// 左側　写真
	private InputStream mLeftFile = null;
	// 左側　写真メモ
	private String mLeftPhotoMemo = "";
	// 右側　撮影日
	private String mRightShootingDate = "";
	// 右側　写真
	private InputStream mRightFile = null;
	// 右側　写真メモ
	private String mRightPhotoMemo = "";


	/**
	 * 動物の取得です。
	 *
	 * @return 新しい 動物 を戻す。
	 */
	public String getAnimalName() {
		// Text fields default to an empty string and photos to null, so an unset text prints blank
		// while an unset photo stays null.
		return mAnimalName;
	}

	/**
	 * 動物の設定です。
	 *
	 * @param value セットする 新しい 動物。
	 */
	public void setAnimalName(String value) {
		mAnimalName = value;
	}

	/**
	 * 飼い主の取得です。
	 *
	 * @return 飼い主 を戻す。
	 */
	public String getKeeperName() {
		return mKeeperName;
	}

	/**
	 * 飼い主の設定です。
	 *
	 * @param value セットする 飼い主。
	 */
	public void setKeeperName(String value) {
		mKeeperName = value;
	}

	/**
	 * 左側撮影日の取得です。
	 *
	 * @return 新しい 左側撮影日 を戻す。
	 */
	public String getLeftShootingDate() {
		return mLeftShootingDate;
	}

	/**
	 * 左側撮影日の設定です。
	 *
	 * @param value セットする 新しい 左側撮影日。
	 */
	public void setLeftShootingDate(String value) {
		mLeftShootingDate = value;
	}

	/**
	 * 左側写真の取得です。
	 *
	 * @return 新しい 左側写真 を戻す。
	 */
	public InputStream getLeftFile() {
		// Left and right fields form two parallel sets for the two photos being compared.
		return mLeftFile;
	}

	/**
	 * 左側写真の設定です。
	 *
	 * @param value セットする 新しい 左側写真。
	 */
	public void setLeftFile(InputStream value) {
		// The stream is stored by reference and this bean never reads, resets or closes it; the
		// caller that sets it owns closing it.
		mLeftFile = value;
	}

	/**
	 * 左側写真メモの取得です。
	 *
	 * @return 新しい 左側写真メモ を戻す。
	 */
	public String getLeftPhotoMemo() {
		return mLeftPhotoMemo;
	}

	/**
	 * 左側写真メモの設定です。
	 *
	 * @param value セットする 新しい 左側写真メモ。
	 */
	public void setLeftPhotoMemo(String value) {
		mLeftPhotoMemo = value;
	}

	/**
	 * 右側撮影日の取得です。
	 *
	 * @return 新しい 右側撮影日 を戻す。
	 */
	public String getRightShootingDate() {
		return mRightShootingDate;
	}

	/**
	 * 右側撮影日の設定です。
	 *
	 * @param value セットする 新しい 右側撮影日。
	 */
	public void setRightShootingDate(String value) {
		mRightShootingDate = value;
	}

	/**
	 * 右側写真の取得です。
	 *
	 * @return 新しい 右側写真 を戻す。
	 */
	public InputStream getRightFile() {
		return mRightFile;
	}

	/**
	 * 右側写真の設定です。
	 *
	 * @param value セットする 新しい 右側写真。
	 */
	public void setRightFile(InputStream value) {
		mRightFile = value;
	}

	/**
	 * 右側写真メモの取得です。
	 *
	 * @return 新しい 右側写真メモ を戻す。
	 */
	public String getRightPhotoMemo() {
		return mRightPhotoMemo;
	}

	/**
	 * 右側写真メモの設定です。
	 *
	 * @param value セットする 新しい 右側写真メモ。
	 */
	public void setRightPhotoMemo(String value) {
		mRightPhotoMemo = value;
	}

}
