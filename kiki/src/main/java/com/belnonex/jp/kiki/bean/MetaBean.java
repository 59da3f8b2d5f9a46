package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.CommonDefineConst;

import java.util.Date;

/**

 * 汎用的なデータ情報Bean。

 */

public class MetaBean{
	/**
	 * Unlike MetaBaseBean, these fields carry no binding annotations, and this class has no JSON
	 * or ResultSet conversion.
	 */
	private String mId;														        // ID
	private int mDeleteFlag;												        // 削除フラグ
	private String mCreatedBy;												        // 登録者ID
	private String mUpdatedBy;												        // 更新者ID
	private Date mCreatedAt;												        // 登録日時
	private Date mUpdatedAt;												        // 更新日時
	private int mAppKind;													        // アプリ種別
	private String mAppVersion;												        // アプリバージョン
	private String mContractNo;												        // 契約番号
	private String mTargetContractNo;										        // 対象契約番号
	private String mEtag;													        // データバージョン


	/**
	 * コンストラクタ

	 */
	public MetaBean() {
		// These defaults match what MetaBaseBean's field clearing gives: empty strings, zero ints
		// and null dates.
		mId = "";
		mDeleteFlag = 0;
		mCreatedBy = "";
		mUpdatedBy = "";
		mCreatedAt = null;
		mUpdatedAt = null;
		mAppKind = 0;
		mAppVersion = "";
		mContractNo = "";
		
		// Empty when no user is logged in, otherwise the user's hospital ID.
		if (KikiApplication.LoginUser == null) {
			mTargetContractNo = "";
		} else {
			mTargetContractNo = KikiApplication.LoginUser.getHospitalId();
		}
		mEtag = "";
	}

	/**
	 * 更新情報の設定。

	 * @param updatedAt 更新日時
	 */
	public void setUpdatedMetaData(Date updatedAt){
		// Requires a logged-in user, otherwise throws NullPointerException. Stamps the app kind,
		// the app version and the login user's hospital ID into the contract number. The target
		// contract number and updater ID are left unchanged.
		this.mUpdatedAt = updatedAt;
		this.mAppKind = CommonDefineConst.AppKind;
		this.mAppVersion = KikiApplication.getVersion();
		this.mContractNo = KikiApplication.LoginUser.getHospitalId();
	}

	/**
	 * ID
	 * @return ID
	 */
	public String getId(){
		return mId;
	}
	/**
	 * ID
	 * @param id ID
	 */
	public void setId(String id){
		this.mId = id;
	}
	/**
	 * 削除フラグ(0:未削除,1:削除済)
	 * @return 削除フラグ
	 */
	public int getDeleteFlag(){
		return mDeleteFlag;
	}
	/**
	 * 削除フラグ(0:未削除,1:削除済)
	 * @param deleteFlag 削除フラグ
	 */
	public void setDeleteFlag(int deleteFlag){
		this.mDeleteFlag = deleteFlag;
	}
	/**
	 * 登録者ID
	 * @return 登録者ID
	 */
	public String getCreatedBy(){
		return mCreatedBy;
	}
	/**
	 * 登録者ID
	 * @param createdBy 登録者ID
	 */
	public void setCreatedBy(String createdBy){
		this.mCreatedBy = createdBy;
	}
	/**
	 * 更新者ID
	 * @return 更新者ID
	 */
	public String getUpdatedBy(){
		return mUpdatedBy;
	}
	/**
	 * 更新者ID
	 * @param updatedBy 更新者ID
	 */
	public void setUpdatedBy(String updatedBy){
		this.mUpdatedBy = updatedBy;
	}
	/**
	 * 登録日時
	 * @return 登録日時
	 */
	public Date getCreatedAt(){
		return mCreatedAt;
	}
	/**
	 * 登録日時
	 * @param createdAt 登録日時
	 */
	public void setCreatedAt(Date createdAt){
		this.mCreatedAt = createdAt;
	}
	/**
	 * 更新日時
	 * @return 更新日時
	 */
	public Date getUpdatedAt(){
		return mUpdatedAt;
	}
	/**
	 * 更新日時
	 * @param updatedAt 更新日時
	 */
	public void setUpdatedAt(Date updatedAt){
		this.mUpdatedAt = updatedAt;
	}
	/**
	 * アプリ種別
	 * @return アプリ種別
	 */
	public int getAppKind(){
		return mAppKind;
	}
	/**
	 * アプリ種別
	 * @param appKind アプリ種別
	 */
	public void setAppKind(int appKind){
		this.mAppKind = appKind;
	}
	/**
	 * アプリバージョン
	 * @return アプリバージョン
	 */
	public String getAppVersion(){
		return mAppVersion;
	}
	/**
	 * アプリバージョン
	 * @param appVersion アプリバージョン
	 */
	public void setAppVersion(String appVersion){
		this.mAppVersion = appVersion;
	}
	/**
	 * 契約番号
	 * @return 契約番号
	 */
	public String getContractNo(){
		return mContractNo;
	}
	/**
	 * 契約番号
	 * @param contractNo 契約番号
	 */
	public void setContractNo(String contractNo){
		this.mContractNo = contractNo;
	}
	/**
	 * 対象契約番号
	 * @return 対象契約番号
	 */
	public String getTargetContractNo(){
		return mTargetContractNo;
	}
	/**
	 * 対象契約番号
	 * @param contractNo 対象契約番号
	 */
	public void setTargetContractNo(String contractNo){
		this.mTargetContractNo = contractNo;
	}
	/**
	 * Etag情報
	 * @return データのバージョン
	 */
	public String getEtag(){
		// Named getEtag/setEtag here, while MetaBaseBean uses getETag/setETag.
		return mEtag;
	}
	/**
	 * Etag情報
	 * @param etag データのバージョン
	 */
	public void setEtag(String etag){
		this.mEtag = etag;
	}
}
