package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 経過写真の一覧画面のリスト用のBeanです。
 * <ol>
 *   <li>以下フィールドは@PcsBind/@DataBaseBindの対象外</li>
 * </ol>
 */
public class MedicalPhotoListItemBean extends AbstractEnforcementHospitalBean {

	/**
	 * 経過写真ID
	 */
	private String mId;

	/**
	 *  撮影日
	 */
	private Date mShootingDate;

	/**
	 * 写真
	 */
	private byte[] mFile;

	/**
	 * 経過写真IDを取得します。
	 * @return String
	 */
	public String getId() {
		// This id names the progress photo; the class carries no bind annotations.
		return mId;
	}

	/**
	 * 経過写真IDを設定します。
	 * @param id String
	 */
	public void setId(String id) {
		mId = id;
	}

	/**
	 * 撮影日を取得します。
	 * @return Date
	 */
	public Date getShootingDate() {
		return mShootingDate;
	}

	/**
	 * 撮影日を設定します。
	 * @param shootingDate Date
	 */
	public void setShootingDate(Date shootingDate) {
		this.mShootingDate = shootingDate;
	}

	/**
	 * ファイル取得
	 * @return ファイル
	 */
	public byte[] getFile() {
		// Returns the stored array itself, not a copy.
		return mFile;
	}

	/**
	 * ファイル設定
	 * @param file ファイル
	 */
	public void setFile(byte[] file) {
		this.mFile = file;
	}
}
