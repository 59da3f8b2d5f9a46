package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * 検査取込明細(テーブル)のBeanです。
 */
@DataBaseBind(name = "examFetchDetail", isUpgrade = true, dbVersion = "9")
@PcsBind(syncType = SyncType.NONE)
public class ExamFetchDetailBean extends MetaBaseBean {

	/** 親ID */
	@DataBaseBind(digit = "36", notNull = true)
	private String mExamFetchId;

	/** 項目コード */
	@DataBaseBind(digit = "100")
	private String mItemCode;

	/** 値 */
	@DataBaseBind(digit = "20")
	private String mExamValue;

	/** 単位名 */
	@DataBaseBind(digit = "20")
	private String mUnitLabel;

	/** 表示順 */
	@DataBaseBind
	private int mDisplayOrder;

	/**
	 * 親ID<BR>
	 * @return 親ID
	 */
	public String getExamFetchId() {
		// Points to the parent examFetch row. The binding declares it notNull, yet the setter
		// accepts null, so it must be set before the row is stored.
		return mExamFetchId;
	}

	/**
	 * 親ID<BR>
	 * @param examFetchId 親ID
	 */
	public void setExamFetchId(String examFetchId) {
		mExamFetchId = examFetchId;
	}

	/**
	 * 項目コード<BR>
	 * @return 項目コード
	 */
	public String getItemCode() {
		return mItemCode;
	}

	/**
	 * 項目コード<BR>
	 * @param itemCode 項目コード
	 */
	public void setItemCode(String itemCode) {
		mItemCode = itemCode;
	}

	/**
	 * 値<BR>
	 * @return 値
	 */
	public String getExamValue() {
		// The result is kept as text with a declared digit of 20, not parsed, so non-numeric
		// results are held the same way.
		return mExamValue;
	}

	/**
	 * 値<BR>
	 * @param examValue 値
	 */
	public void setExamValue(String examValue) {
		mExamValue = examValue;
	}

	/**
	 * 単位名<BR>
	 * @return 単位名
	 */
	public String getUnitLabel() {
		return mUnitLabel;
	}

	/**
	 * 単位名<BR>
	 * @param unitLabel 単位名
	 */
	public void setUnitLabel(String unitLabel) {
		mUnitLabel = unitLabel;
	}

	/**
	 * 表示順<BR>
	 * @return 表示順
	 */
	public int getDisplayOrder() {
		// An int, so it reads 0 when never set, and every row left unset shares that order.
		return mDisplayOrder;
	}

	/**
	 * 表示順<BR>
	 * @param displayOrder 表示順
	 */
	public void setDisplayOrder(int displayOrder) {
		mDisplayOrder = displayOrder;
	}

}
