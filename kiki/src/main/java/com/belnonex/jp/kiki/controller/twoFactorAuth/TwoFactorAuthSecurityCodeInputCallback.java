package com.belnonex.jp.kiki.controller.twoFactorAuth;

/**
* 2要素認証のセキュリティコード入力ダイアログ用コールバック
*/
public interface TwoFactorAuthSecurityCodeInputCallback {

	/**
	 * 二要素認証のセキュリティコード入力ダイアログ用コールバックメソッド
	 */
	public void callbackMethod();
}
