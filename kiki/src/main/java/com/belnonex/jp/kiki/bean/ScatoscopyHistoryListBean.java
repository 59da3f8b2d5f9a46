package com.belnonex.jp.kiki.bean;

/**
 * 糞便検査画面の、糞便検査結果一覧クラス。
 */
public class ScatoscopyHistoryListBean{


	/**
	 * 検査項目。
	 */
	private String mScatoscopyItem = "";

	/**
	 * 検査値1。
	 */
	private String mScatoscopyResultColumn1 = "";

	/**
	 * 検査値2。
	 */
	private String mScatoscopyResultColumn2 = "";

	/**
	 * 検査値3。
	 */
	private String mScatoscopyResultColumn3 = "";

	/**
	 * 検査値4。
	 */
	private String mScatoscopyResultColumn4 = "";

	/**
	 * 検査値5。
	 */
	private String mScatoscopyResultColumn5 = "";

	/**
	 * 検査値6。
	 */
	private String mScatoscopyResultColumn6 = "";

	/**
	 * 検査値7。
	 */
	private String mScatoscopyResultColumn7 = "";

	/**
	 * 検査値8。
	 */
	private String mScatoscopyResultColumn8 = "";

	/**
	 * 検査値9。
	 */
	private String mScatoscopyResultColumn9 = "";

	/**
	 * 検査値10。
	 */
	private String mScatoscopyResultColumn10 = "";

	/**
	 * アイテムID。
	 */
	private String mItemId = "";
	/**
	 * 番号。
	 */
	private int mNumber = 0;
	/**
	 * コンストラクタ。
	 */
	public ScatoscopyHistoryListBean(){
	}

	/**
	 * 検査項目を取得します。
	 * @return 検査項目
	 */
	public String getScatoscopyItem() {
		// Every string field starts as "", so unset columns read as empty text, not null.
		return mScatoscopyItem;
	}

	/**
	 * 検査項目を設定します。
	 * @param scatoscopyItem 検査項目
	 */
	public void setScatoscopyItem(String scatoscopyItem) {
		this.mScatoscopyItem = scatoscopyItem;
	}

	/**
	 * 列１の結果を取得します。
	 * @return 列１の結果。
	 */
	public String getScatoscopyResultColumn1() {
		// The ten result columns are separate fields, not a list. Code that picks a column by
		// index has to map the index to the matching getter itself.
		return mScatoscopyResultColumn1;
	}

	/**
	 * 列１の結果を設定します。
	 * @param scatoscopyResultColumn1 項目の結果。
	 */
	public void setScatoscopyResultColumn1(String scatoscopyResultColumn1) {
		// Stores the value as given, with no check on content or length.
		this.mScatoscopyResultColumn1 = scatoscopyResultColumn1;
	}

	/**
	 * 列２の結果を取得します。
	 * @return 列２の結果。
	 */
	public String getScatoscopyResultColumn2() {
		return mScatoscopyResultColumn2;
	}

	/**
	 * 列２の結果を設定します。
	 * @param scatoscopyResultColumn2 項目の結果。
	 */
	public void setScatoscopyResultColumn2(String scatoscopyResultColumn2) {
		this.mScatoscopyResultColumn2 = scatoscopyResultColumn2;
	}

	/**
	 * 列３の結果を取得します。
	 * @return 列３の結果。
	 */
	public String getScatoscopyResultColumn3() {
		return mScatoscopyResultColumn3;
	}

	/**
	 * 列３の結果を設定します。
	 * @param scatoscopyResultColumn3 項目の結果。
	 */
	public void setScatoscopyResultColumn3(String scatoscopyResultColumn3) {
		this.mScatoscopyResultColumn3 = scatoscopyResultColumn3;
	}

	/**
	 * 列４の結果を取得します。
	 * @return 列４の結果。
	 */
	public String getScatoscopyResultColumn4() {
		return mScatoscopyResultColumn4;
	}

	/**
	 * 列４の結果を設定します。
	 * @param scatoscopyResultColumn4 項目の結果。
	 */
	public void setScatoscopyResultColumn4(String scatoscopyResultColumn4) {
		this.mScatoscopyResultColumn4 = scatoscopyResultColumn4;
	}

	/**
	 * 列５の結果を取得します。
	 * @return 列５の結果。
	 */
	public String getScatoscopyResultColumn5() {
		return mScatoscopyResultColumn5;
	}

	/**
	 * 列５の結果を設定します。
	 * @param scatoscopyResultColumn5 項目の結果。
	 */
	public void setScatoscopyResultColumn5(String scatoscopyResultColumn5) {
		this.mScatoscopyResultColumn5 = scatoscopyResultColumn5;
	}

	/**
	 * 列６の結果を取得します。
	 * @return 列６の結果。
	 */
	public String getScatoscopyResultColumn6() {
		return mScatoscopyResultColumn6;
	}

	/**
	 * 列６の結果を設定します。
	 * @param scatoscopyResultColumn6 項目の結果。
	 */
	public void setScatoscopyResultColumn6(String scatoscopyResultColumn6) {
		this.mScatoscopyResultColumn6 = scatoscopyResultColumn6;
	}

	/**
	 * 列７の結果を取得します。
	 * @return 列７の結果。
	 */
	public String getScatoscopyResultColumn7() {
		return mScatoscopyResultColumn7;
	}

	/**
	 * 列７の結果を設定します。
	 * @param scatoscopyResultColumn7 項目の結果。
	 */
	public void setScatoscopyResultColumn7(String scatoscopyResultColumn7) {
		this.mScatoscopyResultColumn7 = scatoscopyResultColumn7;
	}

	/**
	 * 列８の結果を取得します。
	 * @return 列８の結果。
	 */
	public String getScatoscopyResultColumn8() {
		return mScatoscopyResultColumn8;
	}

	/**
	 * 列８の結果を設定します。
	 * @param scatoscopyResultColumn8 項目の結果。
	 */
	public void setScatoscopyResultColumn8(String scatoscopyResultColumn8) {
		this.mScatoscopyResultColumn8 = scatoscopyResultColumn8;
	}

	/**
	 * 列９の結果を取得します。
	 * @return 列９の結果。
	 */
	public String getScatoscopyResultColumn9() {
		return mScatoscopyResultColumn9;
	}

	/**
	 * 列９の結果を設定します。
	 * @param scatoscopyResultColumn9 項目の結果。
	 */
	public void setScatoscopyResultColumn9(String scatoscopyResultColumn9) {
		this.mScatoscopyResultColumn9 = scatoscopyResultColumn9;
	}

	/**
	 * 列１０の結果を取得します。
	 * @return 列１０の結果。
	 */
	public String getScatoscopyResultColumn10() {
		// Column 10 is the last slot. This row has no place for an eleventh result.
		return mScatoscopyResultColumn10;
	}
	/**
	 * 列１０の結果を設定します。
	 * @param scatoscopyResultColumn10 項目の結果。
	 */
	public void setScatoscopyResultColumn10(String scatoscopyResultColumn10) {
		// Setter for the tenth and final column.
		this.mScatoscopyResultColumn10 = scatoscopyResultColumn10;
	}

	/**
	 * アイテムIDを取得します。
	 * @return アイテムID
	 */
	public String getItemId() {
		// Defaults to "" when no item ID has been set.
		return mItemId;
	}

	/**
	 * アイテムIDを設定します。
	 * @param itemId アイテムID
	 */
	public void setItemId(String itemId) {
		this.mItemId = itemId;
	}

	/**
	 * 番号を取得します。
	 * @return 番号
	 */
	public int getNumber() {
		// Defaults to 0 when no number has been set. Nothing checks for duplicates between rows.
		return mNumber;
	}

	/**
	 * 番号を設定します。
	 * @param number 番号
	 */
	public void setNumber(int number) {
		this.mNumber = number;
	}
}
