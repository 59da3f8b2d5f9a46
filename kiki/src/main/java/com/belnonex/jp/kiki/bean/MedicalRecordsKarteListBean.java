package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * カルテ一覧情報
 *
 */
public class MedicalRecordsKarteListBean{
	/** カルテID*/
	private String mKarteId = "" ;
	/** カルテ種類 */
	private String mKarteType = "" ;
	/** 開始日 */
	private Date mStartedAt = null ;
	/** 開始時間 */
	private Date mStartedTime = null ;
	/** 受付区分 */
	private boolean mTakingFlag = false;
	/** 対象契約No */
	private String mTargetContractNo = "" ;
	/** 共有フラグ */
	private boolean mShareFlag = false;
	/** 共有チェックボックスフラグ */
	private boolean mShareCheckboxFlag = false;
	/** カルテ非表示フラグ */
	private boolean mKarteHiddenFlag = false;
	/** 削除フラグ */
	private boolean mDeleteFlag = false;
	/** 親カルテID */
	private String mParentId = "" ;
	/** カルテ表示順*/
	private String mKarteNoFirstSort = "" ;
	/** カルテ表示順番*/
	private String mKarteNoSecondSort = "" ;
	/** 開始日ソート用*/
	private String mStartedAtSort = null ;
	/** 開始時間ソート用*/
	private String mStartedTimeSort = null ;
	/** 作成日時 */
	private Date mCreatedAt = null ;
	/** 更新日時 */
	private Date mUpdatedAt = null ;	
	/** E-Tag番号 */
	private String mEtag = "" ;

	/**
	 * カルテID 取得
	 *
	 * @return
	 */
	public String getKarteId() {
		return mKarteId;
	}
	/**
	 * カルテID 設定
	 *
	 * @param カルテID
	 */
	public void setKarteId(String sendmailId) {
		this.mKarteId = sendmailId;
	}

	/**
	 * カルテ種類 取得
	 *
	 * @return カルテ種類
	 */
	public String getKarteType() {
		return mKarteType;
	}
	/**
	 * カルテ種類 設定
	 *
	 * @param カルテ種類
	 */
	public void setKarteType(String mTitle) {
		this.mKarteType = mTitle;
	}
	
	/**
	 * 開始日 取得
	 *
	 * @return 開始日
	 */
	public Date getStartedAt() {
		return mStartedAt;
	}
	/**
	 * 開始日 設定
	 *
	 * @param 開始日
	 */
	public void setStartedAt(Date startedAt) {
		this.mStartedAt = startedAt;
	}
	
	/**
	 * 開始日 取得
	 *
	 * @return 開始日
	 */
	public String getStartedAtString() {

		// A new formatter is built on every call because SimpleDateFormat is not thread-safe and
		// cannot be shared. The pattern and locale both come from the message resources, so the
		// output follows the Common_DateAndDayOfTheWeek_Format_ja entry and the application
		// locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
			    KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale());
		// A start date must be set before this is called. The field starts as null, and format
		// throws NullPointerException on a null Date.
		return dateFormat.format(this.getStartedAt());
	}
	
	/**
	 * 開始時間 取得
	 *
	 * @return 開始時間
	 */
	public Date getStartedTime() {
		return mStartedTime;
	}
	/**
	 * 開始時間 設定
	 *
	 * @param 開始時間
	 */
	public void setStartedTime(Date startedTime) {
		this.mStartedTime = startedTime;
	}
	
	/**
	 * 受付区分 取得
	 *
	 * @return true:受付する false:受付しない
	 */
	public boolean isTakingFlag() {
		return mTakingFlag;
	}
	/**
	 * 受付区分 設定
	 *
	 * @param true:受付する false:受付しない
	 */
	public void setTakingFlag(boolean takingFlag) {
		this.mTakingFlag = takingFlag;
	}
	
	/**
	 * 対象契約No 取得
	 *
	 * @return 対象契約No
	 */
	public String getTargetContractNo() {
		return mTargetContractNo;
	}
	/**
	 * 対象契約No 設定
	 *
	 * @param 対象契約No
	 */
	public void setTargetContractNo(String targetContractNo) {
		this.mTargetContractNo = targetContractNo;
	}
	
	/**
	 * 共有フラグ 取得
	 *
	 * @return 共有フラグ
	 */
	public boolean isShareFlag() {
		return mShareFlag;
	}
	/**
	 * 共有フラグ 設定
	 *
	 * @param 共有フラグ
	 */
	public void setShareFlag(boolean sharedFlag) {
		this.mShareFlag = sharedFlag;
	}
	
	/**
	 * 共有チェックボックスフラグ 取得
	 *
	 * @return 共有チェックボックスフラグ
	 */
	public boolean isShareCheckboxFlag() {
		return mShareCheckboxFlag;
	}
	/**
	 * 共有チェックボックスフラグ 設定
	 *
	 * @param 共有チェックボックスフラグ
	 */
	public void setShareCheckboxFlag(boolean sharedcheckFlag) {
		this.mShareCheckboxFlag = sharedcheckFlag;
	}
	
	/**
	 * カルテ非表示フラグ 取得
	 *
	 * @return カルテ非表示フラグ
	 */
	public boolean isKarteHiddenFlag() {
		return mKarteHiddenFlag;
	}
	/**
	 * カルテ非表示フラグ 設定
	 *
	 * @param カルテ非表示フラグ
	 */
	public void setKarteHiddenFlag(boolean hideFlag) {
		this.mKarteHiddenFlag = hideFlag;
	}
	
	/**
	 * 削除フラグ 取得
	 *
	 * @return 削除フラグ
	 */
	public boolean isDeleteFlag() {
		return mDeleteFlag;
	}
	/**
	 * 削除フラグ 設定
	 *
	 * @param 削除フラグ
	 */
	public void setDeleteFlag(boolean deleteFlag) {
		this.mDeleteFlag = deleteFlag;
	}
	
	/**
	 * 親カルテID 取得
	 *
	 * @return 親カルテID
	 */
	public String getParentId() {
		return mParentId;
	}
	/**
	 * 親カルテID 設定
	 *
	 * @param 親カルテID
	 */
	public void setParentId(String parentId) {
		this.mParentId = parentId;
	}
	
	/**
	 * カルテ表示順1 取得
	 *
	 * @return カルテ表示順1
	 */
	public String getKarteNoFirstSort() {
		return mKarteNoFirstSort;
	}
	/**
	 * カルテ表示順1 設定
	 *
	 * @param カルテ表示順1
	 */
	public void setKarteNoFirstSort(String karteNoFirst) {
		this.mKarteNoFirstSort = karteNoFirst;
	}
	
	/**
	 * カルテ表示順2 取得
	 *
	 * @return カルテ表示順2
	 */
	public String getKarteNoSecondSort() {
		return mKarteNoSecondSort;
	}
	/**
	 * カルテ表示順2 設定
	 *
	 * @param カルテ表示順2
	 */
	public void setKarteNoSecondSort(String karteNoSecond) {
		this.mKarteNoSecondSort = karteNoSecond;
	}
	
	/**
	 * 開始日ソート用 取得
	 *
	 * @return 開始日ソート用
	 */
	public String getStartedAtSort() {
		// Unlike the other string fields, which start as "", this sort key stays null until it is
		// set, so callers comparing it must handle null.
		return mStartedAtSort;
	}
	/**
	 * 開始日ソート用 設定
	 *
	 * @param 開始日ソート用
	 */
	public void setStartedAtSort(String startedTimeSort) {
		this.mStartedAtSort = startedTimeSort;
	}
	
	/**
	 * 開始時間ソート用 取得
	 *
	 * @return 開始時間ソート用
	 */
	public String getStartedTimeSort() {
		// This sort key also starts as null rather than "", so callers must handle null here too.
		return mStartedTimeSort;
	}
	/**
	 * 開始時間ソート用 設定
	 *
	 * @param 開始時間ソート用
	 */
	public void setStartedTimeSort(String startedTimeSort) {
		this.mStartedTimeSort = startedTimeSort;
	}
	
	/**
	 * 作成日時 取得
	 *
	 * @return 作成日時
	 */
	public Date getCreatedAt() {
		return mCreatedAt;
	}
	/**
	 * 作成日時 設定
	 *
	 * @param 作成日時
	 */
	public void setCreatedAt(Date createdAt) {
		this.mCreatedAt = createdAt;
	}

	/**
	 * 更新日時 取得
	 *
	 * @return 更新日時
	 */
	public Date getUpdatedAt() {
		return mUpdatedAt;
	}
	/**
	 * 更新日時 設定
	 *
	 * @param 更新日時
	 */
	public void setUpdatedAt(Date updatedAt) {
		this.mUpdatedAt = updatedAt;
	}
	
	/**
	 * E-Tag番号 取得
	 *
	 * @return E-Tag番号
	 */
	public String getEtag() {
		// Starts as "" until a value is set. The setter stores its argument unchanged, including
		// null.
		return mEtag;
	}
	/**
	 * E-Tag番号 設定
	 *
	 * @param E-Tag番号
	 */
	public void setEtag(String mEtag) {
		this.mEtag = mEtag;
	}
	
}
