package com.belnonex.jp.kiki.bean;

import java.io.InputStream;

/**
 * 経過写真一覧レポート用のBeanです。
 */
public class MedicalPhotoListReportBean {

	// 動物
	private String mAnimalName = "";

	// 飼い主
	private String mKeeperName = "";

	// 撮影日
	private String mShootingDate = "";

	// 年齢
	private String mAnimalAge = "";

	// 総合コメント
	private String mGeneralComment = "";

	// 写真1
	private InputStream mPhoto1 = null;
	// 写真1メモ
	private String mPhotoMemo1 = "";
	// 写真2
	private InputStream mPhoto2 = null;
	// 写真2メモ
	private String mPhotoMemo2 = "";
	// 写真3
	private InputStream mPhoto3 = null;
	// 写真3メモ
	private String mPhotoMemo3 = "";
	// 写真4
	private InputStream mPhoto4 = null;
	// 写真4メモ
	private String mPhotoMemo4 = "";
	// 写真5
	private InputStream mPhoto5 = null;
	// 写真5メモ
	private String mPhotoMemo5 = "";
	// 写真6
	private InputStream mPhoto6 = null;
	// 写真6メモ
	private String mPhotoMemo6 = "";

	/**
	 * 動物の取得です。
	 *
	 * @return 新しい 動物 を戻す。
	 */
	public String getAnimalName() {
		// Every text defaults to an empty string and every photo to null, so unset text prints
		// blank while an unset photo stays null.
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
	 * 年齢の取得です。
	 *
	 * @return 新しい 年齢 を戻す。
	 */
	public String getAnimalAge() {
		// Age is held as display-ready text; no computation from dates happens here.
		return mAnimalAge;
	}

	/**
	 * 年齢の設定です。
	 *
	 * @param value セットする 新しい 年齢。
	 */
	public void setAnimalAge(String value) {
		mAnimalAge = value;
	}

	/**
	 * 総合コメントの取得です。
	 *
	 * @return 新しい 総合コメント を戻す。
	 */
	public String getGeneralComment() {
		return mGeneralComment;
	}

	/**
	 * 総合コメントの設定です。
	 *
	 * @param value セットする 新しい 総合コメント。
	 */
	public void setGeneralComment(String value) {
		mGeneralComment = value;
	}

	/**
	 * 写真1の取得です。
	 *
	 * @return 新しい 写真1 を戻す。
	 */
	public InputStream getPhoto1() {
		// The report holds exactly six fixed photo slots, each paired with a memo of the same
		// number; a seventh photo has nowhere to go.
		return mPhoto1;
	}

	/**
	 * 写真1の設定です。
	 *
	 * @param value セットする 新しい 写真1。
	 */
	public void setPhoto1(InputStream value) {
		// The stream is stored by reference and this bean never reads, resets or closes it; the
		// caller that sets it owns closing it, and the same applies to slots 2 through 6.
		mPhoto1 = value;
	}

	/**
	 * 写真1メモの取得です。
	 *
	 * @return 新しい 写真1メモ を戻す。
	 */
	public String getPhotoMemo1() {
		return mPhotoMemo1;
	}

	/**
	 * 写真1メモの設定です。
	 *
	 * @param value セットする 新しい 写真1メモ。
	 */
	public void setPhotoMemo1(String value) {
		// A memo is independent of its photo, so a memo can be set for a slot whose photo is null.
		mPhotoMemo1 = value;
	}

	/**
	 * 写真2の取得です。
	 *
	 * @return 新しい 写真2 を戻す。
	 */
	public InputStream getPhoto2() {
		return mPhoto2;
	}

	/**
	 * 写真2の設定です。
	 *
	 * @param value セットする 新しい 写真2。
	 */
	public void setPhoto2(InputStream value) {
		mPhoto2 = value;
	}

	/**
	 * 写真2メモの取得です。
	 *
	 * @return 新しい 写真2メモ を戻す。
	 */
	public String getPhotoMemo2() {
		return mPhotoMemo2;
	}

	/**
	 * 写真2メモの設定です。
	 *
	 * @param value セットする 新しい 写真2メモ。
	 */
	public void setPhotoMemo2(String value) {
		mPhotoMemo2 = value;
	}
	/**
	 * 写真3の取得です。
	 *
	 * @return 新しい 写真3 を戻す。
	 */
	public InputStream getPhoto3() {
		return mPhoto3;
	}

	/**
	 * 写真3の設定です。
	 *
	 * @param value セットする 新しい 写真3。
	 */
	public void setPhoto3(InputStream value) {
		mPhoto3 = value;
	}

	/**
	 * 写真3メモの取得です。
	 *
	 * @return 新しい 写真3メモ を戻す。
	 */
	public String getPhotoMemo3() {
		return mPhotoMemo3;
	}

	/**
	 * 写真3メモの設定です。
	 *
	 * @param value セットする 新しい 写真3メモ。
	 */
	public void setPhotoMemo3(String value) {
		mPhotoMemo3 = value;
	}

	/**
	 * 写真4の取得です。
	 *
	 * @return 新しい 写真4 を戻す。
	 */
	public InputStream getPhoto4() {
		return mPhoto4;
	}

	/**
	 * 写真4の設定です。
	 *
	 * @param value セットする 新しい 写真4。
	 */
	public void setPhoto4(InputStream value) {
		mPhoto4 = value;
	}

	/**
	 * 写真4メモの取得です。
	 *
	 * @return 新しい 写真4メモ を戻す。
	 */
	public String getPhotoMemo4() {
		return mPhotoMemo4;
	}

	/**
	 * 写真4メモの設定です。
	 *
	 * @param value セットする 新しい 写真4メモ。
	 */
	public void setPhotoMemo4(String value) {
		mPhotoMemo4 = value;
	}

	/**
	 * 写真5の取得です。
	 *
	 * @return 新しい 写真5 を戻す。
	 */
	public InputStream getPhoto5() {
		return mPhoto5;
	}

	/**
	 * 写真5の設定です。
	 *
	 * @param value セットする 新しい 写真5。
	 */
	public void setPhoto5(InputStream value) {
		mPhoto5 = value;
	}

	/**
	 * 写真5メモの取得です。
	 *
	 * @return 新しい 写真5メモ を戻す。
	 */
	public String getPhotoMemo5() {
		return mPhotoMemo5;
	}

	/**
	 * 写真5メモの設定です。
	 *
	 * @param value セットする 新しい 写真5メモ。
	 */
	public void setPhotoMemo5(String value) {
		mPhotoMemo5 = value;
	}

	/**
	 * 写真6の取得です。
	 *
	 * @return 新しい 写真6 を戻す。
	 */
	public InputStream getPhoto6() {
		return mPhoto6;
	}

	/**
	 * 写真6の設定です。
	 *
	 * @param value セットする 新しい 写真6。
	 */
	public void setPhoto6(InputStream value) {
		mPhoto6 = value;
	}

	/**
	 * 写真6メモの取得です。
	 *
	 * @return 新しい 写真6メモ を戻す。
	 */
	public String getPhotoMemo6() {
		return mPhotoMemo6;
	}

	/**
	 * 写真6メモの設定です。
	 *
	 * @param value セットする 新しい 写真6メモ。
	 */
	public void setPhotoMemo6(String value) {
		mPhotoMemo6 = value;
	}
}
