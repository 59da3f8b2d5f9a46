package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * 経過写真詳細テーブルのBeanです。
 */
@DataBaseBind(name="medicalPhotoDetail", isUpgrade = true)
@PcsBind(name = "medicalphotodetail", syncType = SyncType.NONE)
public class MedicalPhotoDetailBean extends MetaBaseBean {

	/**
	 * バージョンID
	 */
	@DataBaseBind(digit="36", dbVersion="31")
	@PcsBind
	private String mVersionId;

	/**
	 * 経過写真ID
	 */
	@DataBaseBind(digit="36", notNull=true)
	@PcsBind
	private String mMedicalPhotoId;

	/**
	 * 写真番号
	 */
	@DataBaseBind(notNull=true)
	@PcsBind
	private int mPhotoNo;

	/**
	 * ファイル
	 */
	@DataBaseBind(notNull=true)
	@PcsBind(syncDirection = PcsBind.SyncDirection.DOWNLOAD_ONLY)
	private byte[] mFile;

	/**
	 * 写真メモ
	 */
	@DataBaseBind(digit="100")
	@PcsBind
	private String mPhotoMemo;

	/**
	 * PDF選択フラグ
	 */
	@DataBaseBind(notNull=true, dbVersion="31")
	@PcsBind
	private int mPdfFlag;

	/**
	 * サムネイルバージョンID
	 */
	@DataBaseBind(digit="36", dbVersion="31")
	@PcsBind
	private String mThumbnailVersionId;

	/**
	 * アプリ種別
	 */
	@DataBaseBind(mapping=false)
	@PcsBind(mapping=false)
	private int mAppKind;

	/**
	 * アプリバージョン
	 */
	@DataBaseBind(mapping=false)
	@PcsBind(mapping=false)
	private String mAppVersion;

	/**
	 * 契約番号
	 */
	@DataBaseBind(mapping=false)
	@PcsBind(mapping=false)
	private String mContractNo;

	/**
	 * PDFファイル
	 */
	private byte[] mPDFFile;
	
	/**
	 * バージョンID取得
	 * @return バージョンID
	 */
	public String getVersionId() {
		// Version id, PDF flag and thumbnail version id are tagged dbVersion 31 on a table marked
		// isUpgrade, so these columns belong to that schema step.
		return mVersionId;
	}

	/**
	 * バージョンID設定
	 * @param versionId バージョンID
	 */
	public void setVersionId(String versionId) {
		mVersionId = versionId;
	}

	/**
	 * 経過写真ID取得
	 * @return 経過写真ID
	 */
	public String getMedicalPhotoId() {
		return mMedicalPhotoId;
	}

	/**
	 * 経過写真ID設定
	 * @param medicalPhotoId 経過写真ID
	 */
	public void setMedicalPhotoId(String medicalPhotoId) {
		mMedicalPhotoId = medicalPhotoId;
	}

	/**
	 * 写真番号取得
	 * @return 写真番号
	 */
	public int getPhotoNo() {
		return mPhotoNo;
	}

	/**
	 * 写真番号設定
	 * @param photoNo 写真番号
	 */
	public void setPhotoNo(int photoNo) {
		mPhotoNo = photoNo;
	}

	/**
	 * ファイル取得
	 * @return ファイル
	 */
	public byte[] getFile() {
		// Returns the stored array itself, not a copy, so changes made by the caller alter this
		// bean.
		return mFile;
	}
	/**
	 * ファイル設定
	 * @param file ファイル
	 */
	public void setFile(byte[] file) {
		// Keeps the caller's array by reference. The file column is notNull and syncs
		// DOWNLOAD_ONLY, so it is never uploaded.
		mFile = file;
	}
	/**
	 * 写真メモ取得
	 * @return 写真メモ
	 */
	public String getPhotoMemo() {
		return mPhotoMemo;
	}
	/**
	 * 写真メモ設定
	 * @param photoMemo 写真メモ
	 */
	public void setPhotoMemo(String photoMemo) {
		mPhotoMemo = photoMemo;
	}

	/**
	 * PDF選択フラグ取得
	 * @return PDF選択フラグ
	 */
	public int getPdfFlag() {
		return mPdfFlag;
	}

	/**
	 * PDF選択フラグ設定
	 * @param pdfFlag PDF選択フラグ
	 */
	public void setPdfFlag(int pdfFlag) {
		mPdfFlag = pdfFlag;
	}

	/**
	 * サムネイルバージョンID取得
	 * @return サムネイルバージョンID
	 */
	public String getThumbnailVersionId() {
		return mThumbnailVersionId;
	}

	/**
	 * サムネイルバージョンID設定
	 * @param thumbnailVersionId サムネイルバージョンID
	 */
	public void setThumbnailVersionId(String thumbnailVersionId) {
		mThumbnailVersionId = thumbnailVersionId;
	}

	/**
	 * PDFファイル取得
	 * @return PDFファイル
	 */
	public byte[] getPdfFile() {
		// mPDFFile carries no bind annotations, unlike mAppKind, mAppVersion and mContractNo,
		// which are explicitly marked mapping=false.
		return mPDFFile;
	}

	/**
	 * PDFファイル設定
	 * @param pdfFile PDFファイル
	 */
	public void setPdfFile(byte[] pdfFile) {
		mPDFFile = pdfFile;
	}
}
