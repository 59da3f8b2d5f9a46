/*
 * Builds the security-password hash that the dialog compares with the stored value. The type and
 * the value are joined behind a fixed prefix and passed to CommonUtil.stringToMD5.
 */
package com.belnonex.jp.kiki.controller.securitypassword;

import com.belnonex.jp.kiki.util.CommonUtil;

/**
 * <b>[機 能]</b><br>
 * セキュリティーパスワードユーティリティークラス<br>
 *
 */
public final class SecurityPasswordUtil {

	//=================================================================================================
	//変数定義
	//=================================================================================================
	// パスワード接頭辞
	public static final String PASSWORD_PREFIX = "SecurityPassword";

	/**
	 * コンストラクター
	 */
	private SecurityPasswordUtil() {
		// nop
	}

	/**
	 *
	 * セキュリティーパスワードタイプと値からハッシュ値を取得します。
	 * @param securityPassWordType セキュリティーパスワードタイプ
	 * @param securityPassWordValue セキュリティーパスワードValue
	 * @return ハッシュ値.
	 */
	public static String getHashValue(int securityPassWordType, String securityPassWordValue) {
		// For type 3 and value "abc" the hashed text is "SecurityPassword:3:abc", so the same
		// value under another type gives different input to the hash.
		String hashValue = PASSWORD_PREFIX + ":" + String.valueOf(securityPassWordType) + ":" + securityPassWordValue;
		return CommonUtil.stringToMD5(hashValue);
	}

}
