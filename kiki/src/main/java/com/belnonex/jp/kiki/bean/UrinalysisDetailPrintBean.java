/*
 * Carries one printed urinalysis line: item label, result and comment text, plus a last-row flag.
 * The constructor sets all three strings to empty and the flag to false, so getters return
 * non-null text until a setter stores null.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 尿検査 詳細印刷用Bean class
 */
public class UrinalysisDetailPrintBean {
	private String mItemLabel;		//検査項目
	private String mResult;			//結果
	private String mText;			//コメント
    private boolean mLastFlag;		//最終フラグ

    /**
	 * コンストラクタ
	 */
	public UrinalysisDetailPrintBean() {
		this.mItemLabel = "";
		this.mResult = "";
		this.mText = "";
		this.mLastFlag = false;
	}

	public String getItemLabel() {
		return mItemLabel;
	}
	public void setItemLabel(String value) {
		mItemLabel = value;
	}

	public String getResult() {
		return mResult;
	}
	public void setResult(String value) {
		mResult = value;
	}

	public String getText() {
		return mText;
	}
	public void setText(String value) {
		mText = value;
	}

	public boolean isLastFlag() {
		return mLastFlag;
	}
	public void setLastFlag(boolean value) {
		mLastFlag = value;
	}
}
