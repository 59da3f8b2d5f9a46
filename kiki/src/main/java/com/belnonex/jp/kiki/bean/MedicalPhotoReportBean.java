package com.belnonex.jp.kiki.bean;

import java.io.InputStream;

/**
 * 経過写真レポート用のBeanです。
 */
public class MedicalPhotoReportBean {

	// 動物
	private String mAnimalName = "";

	// 飼い主
	private String mKeeperName = "";

	// 撮影日
	private String mShootingDate = "";

	// 写真Index
	private String mPhotoNo = "";

	// 写真
	private InputStream mPhoto = null;

	// 写真メモ
	private String mPhotoMemo = "";

	/**
	 * 動物の取得です。
	 *
	 * @return 新しい 動物 を戻す。
	 */
	public String getAnimalName() {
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
	 * 撮影日の取得です。
	 *
	 * @return 新しい 撮影日 を戻す。
	 */
	public String getShootingDate() {
		return mShootingDate;
	}

	/**
	 * 撮影日の設定です。
	 *
	 * @param value セットする 新しい 撮影日。
	 */
	public void setShootingDate(String value) {
		mShootingDate = value;
	}

	/**
	 * 写真の取得です。
	 *
	 * @return 新しい 写真 を戻す。
	 */
	public InputStream getPhoto() {
		// The stream is stored by reference and never read or closed here; the caller that sets it
		// owns closing it.
		return mPhoto;
	}

	/**
	 * 写真の設定です。
	 *
	 * @param value セットする 新しい 写真。
	 */
	public void setPhoto(InputStream value) {
		mPhoto = value;
	}

	/**
	 * 写真メモの取得です。
	 *
	 * @return 新しい 写真メモ を戻す。
	 */
	public String getPhotoMemo() {
		return mPhotoMemo;
	}

	/**
	 * 写真メモの設定です。
	 *
	 * @param value セットする 新しい 写真メモ。
	 */
	public void setPhotoMemo(String value) {
		mPhotoMemo = value;
	}

	/**
	 * 写真Indexの取得です。
	 * @return 写真Index
	 */
	public String getPhotoNo() {
		// Kept as text, unlike the int photo number in MedicalPhotoDetailBean, so the caller
		// converts it before setting.
		return mPhotoNo;
	}

	/**
	 * 写真Indexの設定です。
	 * @param photoNo 写真Index
	 */
	public void setPhotoNo(String photoNo) {
		this.mPhotoNo = photoNo;
	}

}
