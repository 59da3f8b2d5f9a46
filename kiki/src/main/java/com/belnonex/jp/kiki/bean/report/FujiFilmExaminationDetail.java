package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;

/**
 * 富士フイルムの帳票項目を管理するBeanクラスです
 */
public class FujiFilmExaminationDetail extends FujiFilmExaminationDetailBean {

	/**
	 * 基準値
	 */
	String mReferenceValue;

	/**
	 * 下限とりうる値
	 */
	String mPointLocationLower;

	/**
	 * 基準値範囲
	 */
	String mPointLocation;

	/**
	 * 上限とりうる値
	 */
	String mPointLocationUpper;

	/**
	 * コンストラクタ
	 */
	public FujiFilmExaminationDetail() {
		super();

		// All four values start null, and the getters return them unchanged.
		this.mReferenceValue = null;
		this.mPointLocationLower = null;
		this.mPointLocation = null;
		this.mPointLocationUpper = null;
	}

	/**
	 * 基準値を取得します。
	 * @return 基準値
	 */
	public String getReferenceValue() {
		return mReferenceValue;
	}

	/**
	 * 基準値をセットします。
	 * @param referenceValue 基準値
	 */
	public void setReferenceValue(String referenceValue) {
        this.mReferenceValue = referenceValue;
    }

	/**
	 * 下限とりうる値を取得します。
	 * @return 下限とりうる値
	 */
	public String getPointLocationLower() {
		return mPointLocationLower;
	}

	/**
	 * 下限とりうる値をセットします。
	 * @param pointLocationLower 下限とりうる値
	 */
	public void setPointLocationLower(String pointLocationLower) {
        this.mPointLocationLower = pointLocationLower;
    }

	/**
	 * 基準値範囲を取得します。
	 * @return 基準値範囲
	 */
	@Override
	public String getPointLocation() {
		// Overridden to read this class's own mPointLocation, so a value held by the parent class
		// is not seen here. Set it through this class's setter.
		return mPointLocation;
	}

	/**
	 * 基準値範囲をセットします。
	 * @param pointLocation 基準値範囲
	 */
	@Override
	public void setPointLocation(String pointLocation) {
        this.mPointLocation = pointLocation;
    }

	/**
	 * 上限とりうる値を取得します。
	 * @return 上限とりうる値
	 */
	public String getPointLocationUpper() {
		return mPointLocationUpper;
	}

	/**
	 * 上限とりうる値をセットします。
	 * @param pointLocationUpper 上限とりうる値
	 */
	public void setPointLocationUpper(String pointLocationUpper) {
        this.mPointLocationUpper = pointLocationUpper;
    }
}
