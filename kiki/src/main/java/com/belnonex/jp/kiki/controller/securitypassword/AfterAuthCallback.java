package com.belnonex.jp.kiki.controller.securitypassword;

/**
 * 認証後に行う処理のためのインターフェース
 *
 */
public interface AfterAuthCallback {
	/**
	 * コールバックメソッド
	 */
	public void callbackMethod();
}
