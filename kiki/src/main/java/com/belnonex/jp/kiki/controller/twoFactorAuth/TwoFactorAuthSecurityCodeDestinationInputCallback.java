package com.belnonex.jp.kiki.controller.twoFactorAuth;

/**
* 2要素認証のセキュリティコード送信先入力ダイアログ用コールバック
*/
public interface TwoFactorAuthSecurityCodeDestinationInputCallback {

	/**
	 * 二要素認証のセキュリティコード送信先入力ダイアログ用コールバックメソッド
	 * @param destination 送信先
	 */
	public void callbackMethod(String destination);
}
