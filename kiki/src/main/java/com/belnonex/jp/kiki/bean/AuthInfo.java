/*
 * Holds one login's credentials and session data: the login ID and password, three cell/refresh
 * token pairs, an expiry value with the time the tokens were obtained, two cookie values, an
 * access hash and a contract number. Every field starts as an empty string or zero and has a plain
 * getter and setter with no validation, so callers fill and read it field by field.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 認証情報クラス
 */
public class AuthInfo {

    // ID（ログインID）
	private String mLoginId = "";
	
	// PASS (ログインパスワード)
    private String mLoginPassword = "";

    // アニコムレセプター(WEB)用(cellToken)
    private String mAnicomReceptorCellToken = "";
    
  	// アニコムレセプター(WEB)用(refreshToken)
    private String mAnicomReceptorRefreshToken = "";

    // かかりつけ(WEB)用(cellToken)
    private String mPhrCellToken = "";

    // かかりつけ(WEB)用(refreshToken)
    private String mPhrRefreshToken = "";

    // かかりつけ(UIF)用(cellToken)
    private String mHospitalCellToken = "";

    // かかりつけ(UIF)用(refreshToken)
    private String mHospitalRefreshToken = "";

    // 有効期限
    private long mExpiresIn = 0;
    
    // トークン取得日時
    private long mAuthDate = 0;

    // CookieのDCクッキー(Peer)
    private String mDcCookiePeer = "";

    // CookieのDCクッキー
    private String mDcCookie = "";

    // AccessHash情報
    private String mAccessHash = "";

    // 契約番号
    private String mContractNo = "";

    public String getLoginId() {
		return mLoginId;
	}

	/**
	 * Stores the value as given; a null replaces the empty-string default, so later reads can
	 * return null.
	 */
	public void setLoginId(String loginId) {
		mLoginId = loginId;
	}

	public String getLoginPassword() {
		return mLoginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		mLoginPassword = loginPassword;
	}

	/**
	 * Returns the empty-string default until the matching setter is called.
	 */
	public String getAnicomReceptorCellToken() {
		return mAnicomReceptorCellToken;
	}

	public void setAnicomReceptorCellToken(String anicomReceptorCellToken) {
		mAnicomReceptorCellToken = anicomReceptorCellToken;
	}

	public String getAnicomReceptorRefreshToken() {
		return mAnicomReceptorRefreshToken;
	}

	/**
	 * Setting one token leaves the other pairs and the expiry fields untouched, so a refresh must
	 * update each related field itself.
	 */
	public void setAnicomReceptorRefreshToken(String anicomReceptorRefreshToken) {
		mAnicomReceptorRefreshToken = anicomReceptorRefreshToken;
	}

	public String getPhrCellToken() {
		return mPhrCellToken;
	}

	public void setPhrCellToken(String phrCellToken) {
		mPhrCellToken = phrCellToken;
	}

	public String getPhrRefreshToken() {
		return mPhrRefreshToken;
	}

	public void setPhrRefreshToken(String phrRefreshToken) {
		mPhrRefreshToken = phrRefreshToken;
	}

	public String getHospitalCellToken() {
		return mHospitalCellToken;
	}

	public void setHospitalCellToken(String hospitalCellToken) {
		mHospitalCellToken = hospitalCellToken;
	}

	public String getHospitalRefreshToken() {
		return mHospitalRefreshToken;
	}

	public void setHospitalRefreshToken(String hospitalRefreshToken) {
		mHospitalRefreshToken = hospitalRefreshToken;
	}

	/**
	 * Returned as stored; nothing in this class compares it with the token acquisition time, so
	 * any expiry check belongs to the caller.
	 */
	public long getExpiresIn() {
		return mExpiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		mExpiresIn = expiresIn;
	}

	public long getAuthDate() {
		return mAuthDate;
	}

	/**
	 * Zero until set; its unit is whatever the caller stores.
	 */
	public void setAuthDate(long authDate) {
		mAuthDate = authDate;
	}

	public String getDcCookiePeer() {
		return mDcCookiePeer;
	}

	public void setDcCookiePeer(String dcCookiePeer) {
		mDcCookiePeer = dcCookiePeer;
	}

	public String getDcCookie() {
		return mDcCookie;
	}

	public void setDcCookie(String dcCookie) {
		mDcCookie = dcCookie;
	}

	public String getAccessHash() {
		return mAccessHash;
	}

	public void setAccessHash(String accessHash) {
		mAccessHash = accessHash;
	}

	public String getContractNo() {
		return mContractNo;
	}

	public void setContractNo(String contractNo) {
		mContractNo = contractNo;
	}

}
