package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 経過写真テーブルと紐づくBeanです。
 */
@DataBaseBind(name="medicalPhoto")
@PcsBind(name = "medicalphoto", syncType = SyncType.POLLING, syncKey = "last_syncdate_medicalPhoto", otherSync = true)
public class MedicalPhotoBean extends MetaBaseBean {

	/**
	 * アニマルID
	 */
	@DataBaseBind(digit="36", notNull=true)
	@PcsBind
	private String mAnimalId;

	/**
	 * 撮影日
	 */
	@DataBaseBind(notNull=true)
	@PcsBind
	private Date mShootingDate;

	/**
	 * 総合コメント
	 */
	@DataBaseBind(digit="100")
	@PcsBind
	private String mGeneralComment;

	/**
	 * カルテID
	 */
	@DataBaseBind(digit="36")
	@PcsBind
	private String mKarteId;

	/**
	 * アニマルIDを取得します。
	 * @return String
	 */
	public String getAnimalId() {
		// Animal id and shooting date are notNull columns, but the setters accept null without
		// checking.
		return mAnimalId;
	}

	/**
	 * アニマルIDを設定します。
	 * @param animalId String
	 */
	public void setAnimalId(String animalId) {
		mAnimalId = animalId;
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
		mShootingDate = shootingDate;
	}

	/**
	 * 総合コメントを取得します。
	 * @return String
	 */
	public String getGeneralComment() {
		// The comment column is declared with digit 100; the length is not checked here.
		return mGeneralComment;
	}

	/**
	 * 総合コメントを設定します。
	 * @param generalComment String
	 */
	public void setGeneralComment(String generalComment) {
		mGeneralComment = generalComment;
	}

	/**
	 * カルテIDを取得します。
	 * @return String
	 */
	public String getKarteId() {
		return mKarteId;
	}

	/**
	 * カルテIDを設定します。
	 * @param karteId String
	 */
	public void setKarteId(String karteId) {
		mKarteId = karteId;
	}
}
