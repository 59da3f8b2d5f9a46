/*
 * Placeholder row that sets up highlighting with an empty string and always renders as an empty
 * string.
 */
package com.belnonex.jp.kiki.velocity;

/**
 * ハイライト
 */
public class VelocityHighlight extends AbstractVelocityBase {

	/**
	 * コンストラクタ
	 */
	public VelocityHighlight() {
		setupHighlight("");
	}

	/**
	 * HTMLデータを取得
	 *
	 * @return HTMLデータ
	 */
	@Override
	public String getHtml() {

		return "";
	}
}
