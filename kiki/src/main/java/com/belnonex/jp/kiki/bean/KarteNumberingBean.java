package com.belnonex.jp.kiki.bean;

/**
 * BeankarteNumberingレコード
 *
 */
public class KarteNumberingBean extends MetaBean{

	/** カルテID */
	private String mId = "";

	/** キーパーID */
	private String mKeeperId = "";

	/** カルテ番号（Prefix） */
	private int mKarteNoFirstNumber = 0;

	/** カルテ番号（発番番号） */
	private int mKarteNoSecondNumber = 0;

	/**
	 * Overrides the MetaBean accessor and reads this class's own field, which defaults to an empty
	 * string rather than null.
	 */
	@Override
	public String getId() {
		return mId;
	}

	@Override
	public void setId(String id) {
		mId = id;
	}

	/**
	 * キーパーID
	 * @return mKeeperId キーパーID
	 */
	public String getKeeperId() {
		return mKeeperId;
	}

	/**
	 * キーパーID
	 * @param keeperId セットする値
	 */
	public void setKeeperId(String keeperId) {
		mKeeperId = keeperId;
	}

	/**
	 * カルテ番号（Prefix）
	 * @return mKarteNoFirstNumber カルテ番号（Prefix）
	 */
	public int getKarteNoFirstNumber() {
		// Prefix and issued number are separate ints, both 0 until set.
		return mKarteNoFirstNumber;
	}

	/**
	 * カルテ番号（Prefix）
	 * @param karteNoFirstNumber セットする値
	 */
	public void setKarteNoFirstNumber(int karteNoFirstNumber) {
		mKarteNoFirstNumber = karteNoFirstNumber;
	}

	/**
	 * カルテ番号（発番番号）
	 * @return mKarteNoSecondNumber カルテ番号（発番番号）
	 */
	public int getKarteNoSecondNumber() {
		return mKarteNoSecondNumber;
	}

	/**
	 * カルテ番号（発番番号）
	 * @param karteNoSecondNumber セットする値
	 */
	public void setKarteNoSecondNumber(int karteNoSecondNumber) {
		mKarteNoSecondNumber = karteNoSecondNumber;
	}

}
