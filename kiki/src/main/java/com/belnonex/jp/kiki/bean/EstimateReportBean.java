package com.belnonex.jp.kiki.bean;

import java.io.InputStream;
import java.util.ArrayList;

/**
 *
 * 見積報告書のBeanです。
 * 
 *
 */
public class EstimateReportBean {
	
	/** 見積No */
	private String mEstimateNo = "";
	
	/** 患畜の写真 */
	private InputStream mAnimalPhoto = null;
	
	/** 保護者名 */
	private String mKeeperName = "";
	
	/** 患畜名 */
	private String mAnimalName = "";
	
	/** カルテNO */
	private String mKarteNo = "";
	
	/** 見積発行日 */
	private String mEstimateDate = "";
	
	/** レセプト事務名 */
	private String mCoverage = "";
	
	/** 概要 */
	private String mSummaryObligationFees = "";
	
	/** 預かり保証金 */
	private String mRvDeposit = "";
	
	/** 見積金額 */
	private String mEstimateAmount = "";
	
	/** うち割引額 */
	private String mDiscountAmountTotal = "";
	
	/** うち消費税 */
	private String mTax = "";
	
	/** うち消費税（税込み） */
	private String mTaxIncluded = "";
	
	/** 割引 */
	private String mDiscountAmount = "";
	
	/** ロゴ */
	private InputStream mLogoImage = null;
	
	/** 病院名 */
	private String mHospitalName = "";
	
	/** 病院郵便番号 */
	private String mHospitalPostalCode = "";
	
	/** 病院都道府県 */
	private String mHospitalAddressFirst = "";
	
	/** 病院その他住所 */
	private String mHospitalAddlessSecond = "";
	
	/** 病院請求先氏名 */
	private String mHospitalBillName = "";
	
	/** 病院電話番号 */
	private String mHospitalPhoneNo = "";
	
	/** 休診日 */
	private String mHoliday = "";
	
	/** 担当医 */
	private String mCurrentDoctor = "";
	
	/** 発行者 */
	private String mPublisher = "";
	
	/** メッセージ */
	private String mMessage = "";
	
	/** 保険者 */
	private boolean mInsuranceGuideFlag = false;
	
	/** 非課税 */
	private boolean mTaxableGuideFlag = false;
	
	/** 預かり保証金 */
	private boolean mRvPaymentGuideFlag = false;
	
	/** 見積詳細リスト */
	private ArrayList<EstimateReportDetailBean> mEstimateDetailList = new ArrayList<EstimateReportDetailBean>();
	
	/**
	 * 見積No
	 * @return 見積No
	 */
	public String getEstimateNo() {
		// Every String field starts as the empty string and every flag as false, so a field never
		// set reads back as "" rather than null. The setters store whatever they are given, null
		// included.
		return mEstimateNo;
	}

	/**
	 * 見積No
	 * @param estimateNo 見積No
	 */
	public void setEstimateNo(String estimateNo) {
		// No setter in this bean checks, trims or copies its argument. Passing null replaces the
		// empty-string default with null.
		mEstimateNo = estimateNo;
	}

	/**
	 * 保護者名
	 * @return 保護者名
	 */
	public String getKeeperName() {
		return mKeeperName;
	}

	/**
	 * 保護者名
	 * @param keeperName 保護者名
	 */
	public void setKeeperName(String keeperName) {
		mKeeperName = keeperName;
	}

	/**
	 * 患畜名
	 * @return 患畜名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * 患畜名
	 * @param animalName 患畜名
	 */
	public void setAnimalName(String animalName) {
		mAnimalName = animalName;
	}

	/**
	 * カルテNO
	 * @return カルテNO
	 */
	public String getKarteNo() {
		return mKarteNo;
	}

	/**
	 * カルテNO
	 * @param karteNo カルテNO
	 */
	public void setKarteNo(String karteNo) {
		mKarteNo = karteNo;
	}

	/**
	 * 見積発行日
	 * @return 見積発行日
	 */
	public String getEstimateDate() {
		return mEstimateDate;
	}

	/**
	 * 見積発行日
	 * @param estimateDate 見積発行日
	 */
	public void setEstimateDate(String estimateDate) {
		mEstimateDate = estimateDate;
	}

	/**
	 * レセプト事務名
	 * @return レセプト事務名
	 */
	public String getCoverage() {
		return mCoverage;
	}

	/**
	 * レセプト事務名
	 * @param coverage レセプト事務名
	 */
	public void setCoverage(String coverage) {
		mCoverage = coverage;
	}

	/**
	 * 概要
	 * @return 概要
	 */
	public String getSummaryObligationFees() {
		return mSummaryObligationFees;
	}

	/**
	 * 概要
	 * @param summaryObligationFees 概要
	 */
	public void setSummaryObligationFees(String summaryObligationFees) {
		mSummaryObligationFees = summaryObligationFees;
	}

	/**
	 * 預かり保証金
	 * @return 預かり保証金
	 */
	public String getRvDeposit() {
		// The deposit amount and mRvPaymentGuideFlag are independent. Setting the amount does not
		// set the flag, and setting the flag does not set the amount.
		return mRvDeposit;
	}

	/**
	 * 預かり保証金
	 * @param rvDeposit 預かり保証金
	 */
	public void setRvDeposit(String rvDeposit) {
		mRvDeposit = rvDeposit;
	}

	/**
	 * 見積金額
	 * @return 見積金額
	 */
	public String getEstimateAmount() {
		// Amounts, discounts and tax are held as text. This bean does no arithmetic on them, so
		// any formatting or rounding must already be in the string when it is set.
		return mEstimateAmount;
	}

	/**
	 * 見積金額
	 * @param estimateAmount 見積金額
	 */
	public void setEstimateAmount(String estimateAmount) {
		mEstimateAmount = estimateAmount;
	}

	/**
	 * うち割引額
	 * @return うち割引額
	 */
	public String getDiscountAmountTotal() {
		return mDiscountAmountTotal;
	}

	/**
	 * うち割引額
	 * @param discountAmountTotal うち割引額
	 */
	public void setDiscountAmountTotal(String discountAmountTotal) {
		mDiscountAmountTotal = discountAmountTotal;
	}

	/**
	 * うち消費税
	 * @return うち消費税
	 */
	public String getTax() {
		// getTax and getTaxIncluded read two separate fields, mTax and mTaxIncluded. Setting one
		// leaves the other unchanged.
		return mTax;
	}

	/**
	 * うち消費税
	 * @param tax うち消費税
	 */
	public void setTax(String tax) {
		mTax = tax;
	}

	/**
	 * うち消費税
	 * @return うち消費税
	 */
	public String getTaxIncluded() {
		return mTaxIncluded;
	}

	/**
	 * うち消費税
	 * @param taxIncluded うち消費税
	 */
	public void setTaxIncluded(String taxIncluded) {
		mTaxIncluded = taxIncluded;
	}

	/**
	 * 割引
	 * @return 割引
	 */
	public String getDiscountAmount() {
		return mDiscountAmount;
	}

	/**
	 * 割引
	 * @param discountAmount 割引
	 */
	public void setDiscountAmount(String discountAmount) {
		mDiscountAmount = discountAmount;
	}

	/**
	 * ロゴ
	 * @return ロゴ
	 */
	public InputStream getLogoImage() {
		// The logo and the animal photo are held as InputStream references. This bean neither
		// opens nor closes them. A stream is normally consumed by one read, so a second reader
		// needs a reset or a new stream.
		return mLogoImage;
	}

	/**
	 * ロゴ
	 * @param logoImage ロゴ
	 */
	public void setLogoImage(InputStream logoImage) {
		mLogoImage = logoImage;
	}

	/**
	 * 病院名
	 * @return 病院名
	 */
	public String getHospitalName() {
		return mHospitalName;
	}

	/**
	 * 病院名
	 * @param hospitalName 病院名
	 */
	public void setHospitalName(String hospitalName) {
		mHospitalName = hospitalName;
	}

	/**
	 * 病院郵便番号
	 * @return 病院郵便番号
	 */
	public String getHospitalPostalCode() {
		return mHospitalPostalCode;
	}

	/**
	 * 病院郵便番号
	 * @param hospitalPostalCode 病院郵便番号
	 */
	public void setHospitalPostalCode(String hospitalPostalCode) {
		mHospitalPostalCode = hospitalPostalCode;
	}

	/**
	 * 病院都道府県
	 * @return 病院都道府県
	 */
	public String getHospitalAddressFirst() {
		return mHospitalAddressFirst;
	}

	/**
	 * 病院都道府県
	 * @param hospitalAddressFirst 病院都道府県
	 */
	public void setHospitalAddressFirst(String hospitalAddressFirst) {
		mHospitalAddressFirst = hospitalAddressFirst;
	}

	/**
	 * 病院その他住所
	 * @return 病院その他住所
	 */
	public String getHospitalAddressSecond() {
		// Backed by the field mHospitalAddlessSecond.
		return mHospitalAddlessSecond;
	}

	/**
	 * 病院その他住所
	 * @param hospitalAddressSecond 病院その他住所
	 */
	public void setHospitalAddressSecond(String hospitalAddressSecond) {
		mHospitalAddlessSecond = hospitalAddressSecond;
	}

	/**
	 * 病院請求先氏名
	 * @param hospitalBillName 病院請求先氏名
	 */
	public void setHospitalBillName(String hospitalBillName) {
		mHospitalBillName = hospitalBillName;
	}
	
	/**
	 * 病院請求先氏名
	 */
	public String getHospitalBillName() {
		return mHospitalBillName;
	}
	
	/**
	 * 病院電話番号
	 * @return 病院電話番号
	 */
	public String getHospitalPhoneNo() {
		return mHospitalPhoneNo;
	}

	/**
	 * 病院電話番号
	 * @param hospitalPhoneNo 病院電話番号
	 */
	public void setHospitalPhoneNo(String hospitalPhoneNo) {
		mHospitalPhoneNo = hospitalPhoneNo;
	}

	/**
	 * 休診日
	 * @return 休診日
	 */
	public String getHoliday() {
		return mHoliday;
	}

	/**
	 * 休診日
	 * @param holiday 休診日
	 */
	public void setHoliday(String holiday) {
		mHoliday = holiday;
	}

	/**
	 * 担当医
	 * @return 担当医
	 */
	public String getCurrentDoctor() {
		return mCurrentDoctor;
	}

	/**
	 * 担当医
	 * @param currentDoctor 担当医
	 */
	public void setCurrentDoctor(String currentDoctor) {
		mCurrentDoctor = currentDoctor;
	}

	/**
	 * 発行者
	 * @return 発行者
	 */
	public String getPublisher() {
		return mPublisher;
	}

	/**
	 * 発行者
	 * @param publisher 発行者
	 */
	public void setPublisher(String publisher) {
		mPublisher = publisher;
	}

	/**
	 * メッセージ
	 * @return メッセージ
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * メッセージ
	 * @param message メッセージ
	 */
	public void setMessage(String message) {
		mMessage = message;
	}

	/**
	 * 保険者表記フラグ
	 * @return 保険者表記フラグ
	 */
	public boolean getInsuranceGuideFlag() {
		// All three display flags default to false and are set separately from the related
		// amounts.
		return mInsuranceGuideFlag;
	}

	/**
	 * 保険者表記フラグ
	 * @param insuranceGuideFlag 保険者表記フラグ
	 */
	public void setInsuranceGuideFlag(boolean insuranceGuideFlag) {
		mInsuranceGuideFlag = insuranceGuideFlag;
	}

	/**
	 * 非課税表記フラグ
	 * @return 非課税表記フラグ
	 */
	public boolean getTaxableGuideFlag() {
		return mTaxableGuideFlag;
	}

	/**
	 * 非課税表記フラグ
	 * @param taxableGuideFlag 非課税表記フラグ
	 */
	public void setTaxableGuideFlag(boolean taxableGuideFlag) {
		mTaxableGuideFlag = taxableGuideFlag;
	}

	/**
	 * 預かり保証金表記フラグ
	 * @return 預かり保証金表記フラグ
	 */
	public boolean getRvPaymentGuideFlag() {
		return mRvPaymentGuideFlag;
	}

	/**
	 * 預かり保証金表記フラグ
	 * @param rvPaymentGuideFlag 預かり保証金表記フラグ
	 */
	public void setRvPaymentGuideFlag(boolean rvPaymentGuideFlag) {
		mRvPaymentGuideFlag = rvPaymentGuideFlag;
	}

	/**
	 * 見積詳細
	 * @return 見積詳細
	 */
	public ArrayList<EstimateReportDetailBean> getEstimateDetailList() {
		// Returns the live list, not a copy, so adding to or removing from it changes this bean's
		// details.
		return mEstimateDetailList;
	}

	/**
	 * 見積詳細
	 * @param estimateDetailList
	 */
	public void setEstimateDetailList(ArrayList<EstimateReportDetailBean> estimateDetailList) {
		// Keeps the caller's list object itself. A null argument makes getEstimateDetailList
		// return null instead of the initial empty list.
		mEstimateDetailList = estimateDetailList;
	}

	/**
	 * 患畜の写真
	 * @return 患畜の写真
	 */
	public InputStream getAnimalPhoto() {
		// The same stream rules apply as for the logo. The stream is returned as stored, with no
		// position reset.
		return mAnimalPhoto;
	}

	/**
	 * 患畜の写真
	 * @param animalPhoto 患畜の写真
	 */
	public void setAnimalPhoto(InputStream animalPhoto) {
		mAnimalPhoto = animalPhoto;
	}
}
