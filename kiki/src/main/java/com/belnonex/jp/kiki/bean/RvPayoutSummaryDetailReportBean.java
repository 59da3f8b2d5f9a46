package com.belnonex.jp.kiki.bean;

/**
 * RV支払い集計明細帳票のデータクラス。
 */
public class RvPayoutSummaryDetailReportBean {	
	/** 支払い日 */
	private String mPaymentDate = "";
	
	/** 診療時間 */
	private String mMedicalHour = "";
	
	/** 受領番号 */
	private String mReceiptNo = "";
	
	/** カルテ番号 */
	private String mKarteNo = "";
	
	/** 飼い主名 */
	private String mKeeperName = "";
	
	/** 犬名 */
	private String mAnimalName = "";
	
	/** 登録番号 */
	private String mRegistNo = "";
	
	/** 当該注射のNo */
	private String mFinishingInjectionNo = "";
	
	/** 担当医 */	
	private String mCurrentDoctor = "";
	
	/** 登録日  */
	private String mRegistDate = "";
	
	/** RV1 */
	private String mRv1 = "";
	
	/** RV2 */
	private String mRv2 = "";
	
	/**
	 * 支払い日を取得します。
	 * @return 支払い日
	 */
	public String getPaymentDate() {
		// Every field here is String with a "" default, so dates, times and amounts must already
		// be formatted for the report.
		return mPaymentDate;
	}
	/**
	 * 支払い日を設定します。
	 * @param value 支払い日
	 */
	public void setPaymentDate(String value) {
		this.mPaymentDate = value;
	}

	/**
	 * 診療時間を取得します。
	 * @return 診療時間
	 */
	public String getMedicalHour() {
		// The time is held as text here, unlike the int medical time in RvPaymentListBean, so the
		// caller converts it.
		return mMedicalHour;
	}
	/**
	 * 診療時間を設定します。
	 * @param value 診療時間
	 */
	public void setMedicalHour(String value) {
		this.mMedicalHour = value;
	}

	/**
	 * 受領番号を取得します。
	 * @return 受領番号
	 */
	public String getReceiptNo() {
		return mReceiptNo;
	}
	/**
	 * 受領番号を設定します。
	 * @param value 受領番号
	 */
	public void setReceiptNo(String value) {
		this.mReceiptNo = value;
	}

	/**
	 * カルテ番号を取得します。
	 * @return カルテ番号
	 */
	public String getkarteNo() {
		// The lowercase "k" still gives the property name karteNo under JavaBeans introspection,
		// so anything that reads this property by name stays in step with these accessors.
		return mKarteNo;
	}
	/**
	 * カルテ番号を設定します。
	 * @param value カルテ番号
	 */
	public void setkarteNo(String value) {
		// Setter for the same karteNo property, with the same lowercase naming.
		this.mKarteNo = value;
	}

	/**
	 * 飼い主名を取得します。
	 * @return 飼い主名
	 */
	public String getKeeperName() {
		return mKeeperName;
	}
	/**
	 * 飼い主名を設定します。
	 * @param value  飼い主名
	 */
	public void setKeeperName(String value) {
		this.mKeeperName = value;
	}

	/**
	 * 犬名を取得します。
	 * @return 犬名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}
	/**
	 * 犬名を設定します。
	 * @param value 犬名
	 */
	public void setAnimalName(String value) {
		this.mAnimalName = value;
	}

	/**
	 * 登録番号を取得します。
	 * @return 登録番号
	 */
	public String getRegistNo() {
		return mRegistNo;
	}
	/**
	 * 登録番号を設定します。
	 * @param value 登録番号
	 */
	public void setRegistNo(String value) {
		this.mRegistNo = value;
	}

	/**
	 * 当該注射のNoを取得します。
	 * @return 当該注射のNo
	 */
	public String getFinishingInjectionNo() {
		// Holds the injection number for this row as text.
		return mFinishingInjectionNo;
	}
	/**
	 * 当該注射のNoを設定します。
	 * @param value 当該注射のNo
	 */
	public void setFinishingInjectionNo(String value) {
		this.mFinishingInjectionNo = value;
	}

	/**
	 * 担当医を取得します。
	 * @return 担当医
	 */
	public String getCurrentDoctor() {
		return mCurrentDoctor;
	}
	/**
	 * 担当医を設定します。
	 * @param value 担当医
	 */
	public void setCurrentDoctor(String value) {
		this.mCurrentDoctor = value;
	}

	/**
	 * 登録日を取得します。
	 * @return 登録日
	 */
	public String getRegistDate() {
		return mRegistDate;
	}
	/**
	 * 登録日を設定します。
	 * @param value 登録日
	 */
	public void setRegistDate(String value) {
		this.mRegistDate = value;
	}

	/**
	 * RV1を取得します。
	 * @return RV1
	 */
	public String getRv1() {
		// The RV amounts are text, so any rounding or currency formatting happens before they are
		// set.
		return mRv1;
	}
	/**
	 * RV1を設定します。
	 * @param value RV1
	 */
	public void setRv1(String value) {
		// Nothing here sums these values into the parent report's totals.
		this.mRv1 = value;
	}

	/**
	 * RV2を取得します。
	 * @return RV2
	 */
	public String getRv2() {
		return mRv2;
	}
	/**
	 * RV2を設定します。
	 * @param value RV2
	 */
	public void setRv2(String value) {
		this.mRv2 = value;
	}
}
