package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * 編集可能（合算）明細管理のInterface
 *
 */
public interface DetailItemMergeable {

	/**
	 * IDを返す
	 *
	 * @return ID
	 */
	public String getId();

	/**
	 * マスタ管理IDを返す
	 *
	 * @return マスタ管理ID
	 */
	public String getMedicalItemId();

	/**
	 * 項目コードを返す
	 *
	 * @return 項目コード
	 */
	public String getItemNo();

	/**
	 * 項目名を返す
	 *
	 * @return 項目名
	 */
	public String getItem();

	/**
	 * 請求対象フラグを返す
	 *
	 * @return 請求対象フラグ
	 */
	public int getTarget();

	/**
	 * 課税フラグを返す
	 *
	 * @return 課税フラグ
	 */
	public int getTaxable();

	/**
	 * 単価※税込みを返す
	 *
	 * @return 単価※税込み
	 */
	public BigDecimal getPrice();

	/**
	 * 数量を返す
	 *
	 * @return 数量
	 */
	public BigDecimal getCount();

	/**
	 * 数量をセットする
	 *
	 * @param count 数量
	 */
	public void setCount(BigDecimal count);

	/**
	 * 割引率を返す
	 *
	 * @return 割引率
	 */
	public BigDecimal getDiscount();
}
