/*
 * Carries one row of a medical receipt list: reception and insurance data, up to two diagnoses,
 * not-covered category values, insurance and tax amounts, receipt-side totals, a list of detail
 * lines, and validation flags with messages. The no-argument constructor sets the defaults, and
 * the copy constructor takes most values from another bean. setReceiptMedicalListItemDetails turns
 * MedicalDetailBean rows into ReceiptMedicalListItemDetailBean rows. Apart from
 * getSubTotalWithTax, setRecAmount and that converting setter, the accessors store or return
 * values unchanged.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiptMedicalListItemBean extends MetaBean {

	// INSURANCE面
	private String mId;
	private int mInsuranceStatus;
	private int mChargedFlag;
	private Date mReceptDate;

	private String mReceptId;			//受付ID
	private String mReceiptNo;
	private String mPolicyNumberAnicom;
	private String mApprovalNumberAnicom;
	private String mContractName;
	private String mAnimalName;
	/**
	 * Two-part chart number on the insurance side; the receipt side keeps a single mKarteNo, which
	 * the constructor leaves null while these two start empty.
	 */
	private String mKarteNoFirst;
	private String mKarteNoSecond;
	private Date mVisitDateAnicom;
	
	/**
	 * The int visit, operation and stay fields sit beside the Date fields for the same events; the
	 * constructor sets the ints to 0 and the dates to null.
	 */
	private int mVisitIpet;
	private Date mOperationDateAnicom;
	private int mOperationIpet;
	private Date mStayDateAnicom;
	private int mStayIpet;
	//入院日数IPET用追加項目
	private Date mStartDateIpet;
	/**
	 * The stay count starts at 0 in the constructor; the start and end dates beside it are not
	 * assigned there, so they stay null until set.
	 */
	private int mStayCountIpet;
	private Date mDischargeDateAnicom;
	private Date mEndDateIpet;	
	/**
	 * Both diagnosis slots have the same shape: an int class id, class text, a name and an int
	 * interim value. The copy constructor copies the text, name and interim value but not the
	 * class ids.
	 */
	private int mDiagnosisClassId1;
	private String mDiagnosisClass1;

	private String mDiagnosisName1;
	private int mInterim1;
	private int mDiagnosisClassId2;
	private String mDiagnosisClass2;
	private String mDiagnosisName2;
	private int mInterim2;
	
	/**
	 * Unlike the other event dates, the disease date is a String, and it starts as null rather
	 * than empty.
	 */
	private String mDiseaseDateAnicom;
	/**
	 * Each not-covered category is a separate int that starts at 0; only the "other" category has
	 * a free-text detail, which starts empty.
	 */
	private int mNotCoveredPrevention;
	private int mNotCoveredBirthControl;
	private int mNotCoveredDailyCare;
	private int mNotCoveredBirth;
	private int mNotCoveredHernia;
	private int mNotCoveredBeauty;
	private int mNotCoveredNonDrag;
	private int mNotCoveredOther;
	private String mNotCoveredOtherDetail;
	/**
	 * The insurance amounts start as BigDecimal zero, so getSubTotalWithTax works on a fresh bean;
	 * passing null to setSubtotal or setTax makes that method throw NullPointerException.
	 */
	private BigDecimal mRatio;
	private BigDecimal mInsuranceTargetPrice;
	private BigDecimal mInsuranceAmount;
	private BigDecimal mSubtotal;
	private BigDecimal mSubtotalRound;
	private BigDecimal mTax;
	private int mTaxIncluded;
	/**
	 * Not assigned by either constructor, so it is null until setDispOrderDate runs.
	 */
	private Date mDispOrderDate;
	
	//RREPT面項目
	private int mReceiptType;
	/**
	 * Receipt-side values start as null rather than zero, so callers must null-check them before
	 * arithmetic.
	 */
	private BigDecimal mProgCd;
	private Date mHealDate;
	private String mKarteNo;
	/**
	 * Written only through setRecAmount's sign conversion or copied from another bean, so it holds
	 * null, zero or a positive value.
	 */
	private BigDecimal mRecAmount;
	private BigDecimal mDiscountAmount;
	private BigDecimal mSummaryBill;
	
	/**
	 * Null until one of the two list setters runs; the getter then returns the stored list itself.
	 */
	private List<ReceiptMedicalListItemDetailBean> mReceiptMedicalListItemDetails;
	
	/**
	 * mExclude, mErrorFlg and mReceiptErrorFlg start false and mErrorList starts null; neither
	 * constructor assigns any of them.
	 */
	private boolean mExclude;
	private boolean mErrorFlg;
	private boolean mReceiptErrorFlg;
	private List<String> mErrorList;
	private int mShowCount;


	/**
	 * Strings start empty except the reception id and the disease date, which start null. Fields
	 * not assigned here (the reception date, display order date, stay start and end dates, exclude
	 * flag and error fields) keep Java defaults.
	 */
	public ReceiptMedicalListItemBean() {
		mId = "";
		mInsuranceStatus = 0;
		mChargedFlag = 0;
		mReceptId = null;
		mReceiptNo = "";
		mPolicyNumberAnicom = "";
		mApprovalNumberAnicom = "";
		mContractName = "";
		mAnimalName = "";
		mKarteNoFirst = "";
		mKarteNoSecond = "";
		mVisitDateAnicom = null;
		mVisitIpet = 0;
		mOperationDateAnicom = null;
		mOperationIpet = 0;
		mStayDateAnicom = null;
		mStayIpet = 0;
		//入院日数IPET用追加項目
		mStayCountIpet = 0;
		mDischargeDateAnicom = null;
		mDiagnosisClassId1 = 0;
		mDiagnosisClass1 = "";

		mDiagnosisName1 = "";
		mInterim1 = 0;
		mDiagnosisClassId2 = 0;
		mDiagnosisClass2 = "";
		mDiagnosisName2 = "";
		mInterim2 = 0;

		mDiseaseDateAnicom = null;
		mNotCoveredPrevention = 0;
		mNotCoveredBirthControl = 0;
		mNotCoveredDailyCare = 0;
		mNotCoveredBirth = 0;
		mNotCoveredHernia = 0;
		mNotCoveredBeauty = 0;
		mNotCoveredNonDrag = 0;
		mNotCoveredOther = 0;
		mNotCoveredOtherDetail = "";
		// BigDecimal.valueOf(0) has scale 0, so comparisons against amounts with another scale,
		// such as 0.00, need compareTo; equals would report them as different.
		mRatio = BigDecimal.valueOf(0);
		mInsuranceTargetPrice = BigDecimal.valueOf(0);
		mInsuranceAmount = BigDecimal.valueOf(0);
		mSubtotal = BigDecimal.valueOf(0);
		mSubtotalRound = BigDecimal.valueOf(0);
		mTax = BigDecimal.valueOf(0);
		mTaxIncluded = 0;
		
		mReceiptType = 0;
		mShowCount = 0;
		
		// The receipt-side group is left null here, unlike the insurance amounts above.
		mProgCd = null;
		mHealDate = null;
		mKarteNo = null;
		mRecAmount = null;
		mDiscountAmount = null;
		mSummaryBill = null;
		
		mReceiptMedicalListItemDetails = null;
	}

	/**
	 * Copies references: String and BigDecimal are immutable, but the Date objects are shared with
	 * newBean, so mutating one changes the other. Fields not read below, such as the reception
	 * date, class ids, int stay fields and error fields, keep Java defaults instead of the
	 * source's values. newBean must not be null.
	 */
	public ReceiptMedicalListItemBean(ReceiptMedicalListItemBean newBean) {		
		mId = newBean.getId();
		mInsuranceStatus = newBean.getInsuranceStatus();
		mChargedFlag = newBean.getChargedFlag();
		mReceptId = newBean.getReceptId();
		mReceiptNo = newBean.getReceiptNo();
		mPolicyNumberAnicom = newBean.getPolicyNumberAnicom();
		mApprovalNumberAnicom = newBean.getApprovalNumberAnicom();
		mContractName = newBean.getContractName();
		mAnimalName = newBean.getAnimalName();
		mKarteNoFirst = newBean.getKarteNoFirst();
		mKarteNoSecond = newBean.getKarteNoSecond();
		mVisitDateAnicom = newBean.getVisitDateAnicom();
		mOperationDateAnicom = newBean.getOperationDateAnicom();
		mStayDateAnicom = newBean.getStayDateAnicom();
		mDischargeDateAnicom = newBean.getDischargeDateAnicom();
		mDiagnosisClass1 = newBean.getDiagnosisClass1();

		mDiagnosisName1 = newBean.getDiagnosisName1();
		mInterim1 = newBean.getInterim1();
		mDiagnosisClass2 = newBean.getDiagnosisClass2();
		mDiagnosisName2 = newBean.getDiagnosisName2();
		mInterim2 = newBean.getInterim2();
		mDiseaseDateAnicom = newBean.getDiseaseDateAnicom();
		mNotCoveredPrevention = newBean.getNotCoveredPrevention();
		mNotCoveredBirthControl = newBean.getNotCoveredBirthControl();
		mNotCoveredDailyCare = newBean.getNotCoveredDailyCare();
		mNotCoveredBirth = newBean.getNotCoveredBirth();
		mNotCoveredHernia = newBean.getNotCoveredHernia();
		mNotCoveredBeauty = newBean.getNotCoveredBeauty();
		mNotCoveredNonDrag = newBean.getNotCoveredNonDrag();
		mNotCoveredOther = newBean.getNotCoveredOther();
		mNotCoveredOtherDetail = newBean.getNotCoveredOtherDetail();
		mRatio = newBean.getRatio();
		mInsuranceTargetPrice = newBean.getInsuranceTargetPrice();
		mInsuranceAmount = newBean.getInsuranceAmount();
		mSubtotal = newBean.getSubtotal();
		mSubtotalRound = newBean.getSubtotalRound();
		mTax = newBean.getTax();
		mTaxIncluded = newBean.getTaxIncluded();

		mReceiptType = newBean.getReceiptType();
		mShowCount = newBean.getShowCount();
		
		mProgCd = newBean.getProgCd();
		mHealDate = newBean.getHealDate();
		mKarteNo = newBean.getKarteNo();
		// Assigned directly, which skips setRecAmount's conversion; the source value has already
		// been through that conversion or is null.
		mRecAmount = newBean.getRecAmount();
		mDiscountAmount = newBean.getDiscountAmount();
		mSummaryBill = newBean.getSummaryBill();
		
		// The same list instance ends up in both beans, so adding or removing details through
		// either one shows in the other.
		mReceiptMedicalListItemDetails = newBean.getReceiptMedicalListItemDetails();
	}

	/**
	 * Overrides the superclass id accessor; the constructor starts the id as an empty string.
	 */
	@Override
	public String getId() {
		return mId;
	}
	@Override
	public void setId(String id) {
		mId = id;
	}
	public int getInsuranceStatus() {
		return mInsuranceStatus;
	}
	public void setInsuranceStatus(int insuranceStatus) {
		mInsuranceStatus = insuranceStatus;
	}
	public int getChargedFlag() {
		return mChargedFlag;
	}
	public void setChargedFlag(int chargedFlag) {
		mChargedFlag = chargedFlag;
	}
	public String getReceptId() {
		return mReceptId;
	}
	public void setReceptId(String receptId) {
		mReceptId = receptId;
	}
	public String getReceiptNo() {
		return mReceiptNo;
	}
	public void setReceiptNo(String receiptNo) {
		mReceiptNo = receiptNo;
	}
	public String getPolicyNumberAnicom() {
		return mPolicyNumberAnicom;
	}
	public void setPolicyNumberAnicom(String policyNumberAnicom) {
		mPolicyNumberAnicom = policyNumberAnicom;
	}
	public String getApprovalNumberAnicom() {
		return mApprovalNumberAnicom;
	}
	public void setApprovalNumberAnicom(String approvalNumber) {
		mApprovalNumberAnicom = approvalNumber;
	}
	public String getContractName() {
		return mContractName;
	}
	public void setContractName(String contractName) {
		mContractName = contractName;
	}
	public String getAnimalName() {
		return mAnimalName;
	}
	public void setAnimalName(String animalName) {
		mAnimalName = animalName;
	}
	public String getKarteNoFirst() {
		return mKarteNoFirst;
	}
	public void setKarteNoFirst(String karteNoFirst) {
		mKarteNoFirst = karteNoFirst;
	}
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}
	public void setKarteNoSecond(String karteNoSecond) {
		mKarteNoSecond = karteNoSecond;
	}
	public Date getVisitDateAnicom() {
		return mVisitDateAnicom;
	}
	public void setVisitDateAnicom(Date visitDate) {
		mVisitDateAnicom = visitDate;
	}
	public Date getOperationDateAnicom() {
		return mOperationDateAnicom;
	}
	public void setOperationDateAnicom(Date operationDate) {
		mOperationDateAnicom = operationDate;
	}
	public Date getStayDateAnicom() {
		return mStayDateAnicom;
	}
	public void setStayDateAnicom(Date stayDate) {
		mStayDateAnicom = stayDate;
	}
	public Date getDischargeDateAnicom() {
		return mDischargeDateAnicom;
	}
	public void setDischargeDateAnicom(Date dischargeDate) {
		mDischargeDateAnicom = dischargeDate;
	}
	public int getDiagnosisClassId1() {
		return mDiagnosisClassId1;
	}
	public void  setDiagnosisClassId1(int diagnosisClassId1) {
		mDiagnosisClassId1 = diagnosisClassId1;
	}
	public String getDiagnosisClass1() {
		return mDiagnosisClass1;
	}
	
	public void setDiagnosisClass1(String diagnosisClass1) {
		mDiagnosisClass1 = diagnosisClass1;
	}
	public String getDiagnosisName1() {
		return mDiagnosisName1;
	}
	public void setDiagnosisName1(String diagnosisName1) {
		mDiagnosisName1 = diagnosisName1;
	}
	public int getInterim1() {
		return mInterim1;
	}
	public void setInterim1(int interim1) {
		mInterim1 = interim1;
	}
	public int getDiagnosisClassId2() {
		return mDiagnosisClassId2;
	}
	public void  setDiagnosisClassId2(int diagnosisClassId2) {
		mDiagnosisClassId2 = diagnosisClassId2;
	}
	public String getDiagnosisClass2() {
		return mDiagnosisClass2;
	}
	
	public void setDiagnosisClass2(String diagnosisClass2) {
		mDiagnosisClass2 = diagnosisClass2;
	}
	public String getDiagnosisName2() {
		return mDiagnosisName2;
	}
	public void setDiagnosisName2(String diagnosisName2) {
		mDiagnosisName2 = diagnosisName2;
	}
	public int getInterim2() {
		return mInterim2;
	}
	public void setInterim2(int interim2) {
		mInterim2 = interim2;
	}
	public String getDiseaseDateAnicom() {
		return mDiseaseDateAnicom;
	}
	public void setDiseaseDateAnicom(String diseaseDate) {
		mDiseaseDateAnicom = diseaseDate;
	}
	public int getNotCoveredPrevention() {
		return mNotCoveredPrevention;
	}
	public void setNotCoveredPrevention(int notCoveredPrevention) {
		mNotCoveredPrevention = notCoveredPrevention;
	}
	public int getNotCoveredBirthControl() {
		return mNotCoveredBirthControl;
	}
	public void setNotCoveredBirthControl(int notCoveredBirthControl) {
		mNotCoveredBirthControl = notCoveredBirthControl;
	}
	public int getNotCoveredDailyCare() {
		return mNotCoveredDailyCare;
	}
	public void setNotCoveredDailyCare(int notCoveredDailyCare) {
		mNotCoveredDailyCare = notCoveredDailyCare;
	}
	public int getNotCoveredBirth() {
		return mNotCoveredBirth;
	}
	public void setNotCoveredBirth(int notCoveredBirth) {
		mNotCoveredBirth = notCoveredBirth;
	}
	public int getNotCoveredHernia() {
		return mNotCoveredHernia;
	}
	public void setNotCoveredHernia(int notCoveredHernia) {
		mNotCoveredHernia = notCoveredHernia;
	}
	public int getNotCoveredBeauty() {
		return mNotCoveredBeauty;
	}
	public void setNotCoveredBeauty(int notCoveredBeauty) {
		mNotCoveredBeauty = notCoveredBeauty;
	}
	public int getNotCoveredNonDrag() {
		return mNotCoveredNonDrag;
	}
	public void setNotCoveredNonDrag(int notCoveredNonDrag) {
		mNotCoveredNonDrag = notCoveredNonDrag;
	}
	public int getNotCoveredOther() {
		return mNotCoveredOther;
	}
	public void setNotCoveredOther(int notCoveredOther) {
		mNotCoveredOther = notCoveredOther;
	}
	public String getNotCoveredOtherDetail() {
		return mNotCoveredOtherDetail;
	}
	public void setNotCoveredOtherDetail(String notCoveredOtherDetail) {
		mNotCoveredOtherDetail = notCoveredOtherDetail;
	}
	public BigDecimal getRatio() {
		return mRatio;
	}
	public void setRatio(BigDecimal ratio) {
		mRatio = ratio;
	}
	public BigDecimal getInsuranceTargetPrice() {
		return mInsuranceTargetPrice;
	}
	public void setInsuranceTargetPrice(BigDecimal insuranceTargetPrice) {
		mInsuranceTargetPrice = insuranceTargetPrice;
	}
	public BigDecimal getInsuranceAmount() {
		return mInsuranceAmount;
	}
	public void setInsuranceAmount(BigDecimal insuranceAmount) {
		mInsuranceAmount = insuranceAmount;
	}
	public BigDecimal getSubtotal() {
		return mSubtotal;
	}
	public void setSubtotal(BigDecimal subtotal) {
		mSubtotal = subtotal;
	}
	public BigDecimal getSubtotalRound() {
		return mSubtotalRound;
	}
	public void setSubtotalRound(BigDecimal subtotalRound) {
		mSubtotalRound = subtotalRound;
	}
	/**
	 * Adds the tax to the unrounded subtotal, not to mSubtotalRound. For example, a subtotal of
	 * 1000 and a tax of 80 give 1080. Neither field changes, and a null in either throws
	 * NullPointerException.
	 */
	public BigDecimal getSubTotalWithTax() {
		return mSubtotal.add(mTax);
	}

	public BigDecimal getTax() {
		return mTax;
	}
	public void setTax(BigDecimal tax) {
		mTax = tax;
	}
	
	public int getTaxIncluded() {
		return mTaxIncluded;
	}
	public void setTaxIncluded(int taxIncluded) {
		mTaxIncluded = taxIncluded;
	}
	public Date getDispOrderDate() {
		return mDispOrderDate;
	}
	public void setDispOrderDate(Date dispOrderDate) {
		mDispOrderDate = dispOrderDate;
	}
	public int getReceiptType() {
		return mReceiptType;
	}
	public void setReceiptType(int receiptType) {
		mReceiptType = receiptType;
	}
	
	public boolean isExclude() {
		return mExclude;
	}
	public void setExclude(boolean exclude) {
		mExclude = exclude;
	}
	
	public int getVisitIpet() {
		return mVisitIpet;
	}
	public void setVisitIpet(int visitIpet) {
		mVisitIpet = visitIpet;
	}
	
	public int getOperationIpet() {
		return mOperationIpet;
	}
	public void setOperationIpet(int operationIpet) {
		mOperationIpet = operationIpet;
	}
	
	public int getStayIpet() {
		return mStayIpet;
	}
	public void setStayIpet(int stayIpet) {
		mStayIpet = stayIpet;
	}
	//入院日数IPET用追加項目
	public int getStayCountIpet() {
		return mStayCountIpet;
	}
	public void setStayCountIpet(int stayCountIpet) {
		mStayCountIpet = stayCountIpet;
	}
	public Date getStartDateIpet() {
		return mStartDateIpet;
	}
	public void setStartDateIpet(Date startDateIpet) {
		mStartDateIpet = startDateIpet;
	}
	public Date getEndDateIpet() {
		return mEndDateIpet;
	}
	public void setEndDateIpet(Date endDateIpet) {
		mEndDateIpet = endDateIpet;
	}
	public boolean isErrorFlg() {
		return mErrorFlg;
	}
	public void setErrorFlg(boolean errorFlg) {
		mErrorFlg = errorFlg;
	}
	public boolean isReceiptErrorFlg() {
		return mReceiptErrorFlg;
	}
	public void setReceiptErrorFlg(boolean receiptErrorFlg) {
		mReceiptErrorFlg = receiptErrorFlg;
	}
	/**
	 * Returns the stored list itself, which is null until setErrorList is called.
	 */
	public List<String> getErrorList() {
		return mErrorList;
	}
	public void setErrorList(List<String> errorList) {
		mErrorList = errorList;
	}
	
	/**
	 * 受付日を取得する。
	 *
	 * @return 受付日
	 */
	public Date getReceptDate() {
		return mReceptDate;
	}

	/**
	 * 受付日を設定する。
	 *
	 * @param value 設定値
	 */
	public void setReceptDate(Date value) {
		mReceptDate = value;
	}
	
	/**
	 * 表示順を取得する。
	 *
	 * @return 表示順
	 */
	public int getShowCount() {
		return mShowCount;
	}

	/**
	 * 表示順を設定する。
	 *
	 * @param value 設定値
	 */
	public void setShowCount(int value) {
		mShowCount = value;
	}

	/**
	programCodeを取得します。
	@return programCode
	*/		
	public BigDecimal getProgCd() {
		return mProgCd;
	}
	
	/**
	programCodeを設定します。
	@param progCd
	*/		
	public void setProgCd(BigDecimal progCd) {
		mProgCd = progCd;
	}
	
	public Date getHealDate() {
		return mHealDate;
	}
	
	public void setHealDate(Date healDate) {
		mHealDate = healDate;
	}
	
	public String getKarteNo() {
		return mKarteNo;
	}
	
	public void setKarteNo(String karteNo) {
		mKarteNo = karteNo;
	}
	
	public BigDecimal getRecAmount() {
		return mRecAmount;
	}
	
	/**
	 * Stores the opposite sign, clamped at zero: a negative input becomes its positive magnitude,
	 * and zero or a positive input becomes zero. For example, -1500 stores 1500 and 200 stores 0;
	 * null stays null.
	 */
	public void setRecAmount(BigDecimal value) {
		if(value == null) {
			mRecAmount = null;
		} else {
			// compareTo ignores scale, so 0.00 also takes this branch and stores 0.
			if(value.compareTo(new BigDecimal(0)) >= 0) {
				mRecAmount = new BigDecimal(0);
			} else {
				mRecAmount = value.negate();
			}
		}
	}

	public BigDecimal getDiscountAmount() {
		return mDiscountAmount;
	}
	
	public void setDiscountAmount(BigDecimal value) {
		mDiscountAmount = value;
	}

	/**
	前回請求を取得します。
	@return
	*/	
	public BigDecimal getSummaryBill() {
		return mSummaryBill;
	}
	/**
	前回請求を設定します。
	@param summaryBill
	*/	
	public void setSummaryBill(BigDecimal summaryBill) {
		mSummaryBill = summaryBill;
	}
	
	public List<ReceiptMedicalListItemDetailBean> getReceiptMedicalListItemDetails() {
		return mReceiptMedicalListItemDetails;
	}
	
	/**
	 * Stores the given list as is, without copying, unlike setReceiptMedicalListItemDetails, which
	 * builds new detail beans.
	 */
	public void setReceiptMedicalDetailListItemList(List<ReceiptMedicalListItemDetailBean> receiptMedicalListItemDetails) {
		mReceiptMedicalListItemDetails = receiptMedicalListItemDetails;
	}
	
	/**
	 * Replaces any earlier detail list with a new one, in the iteration order of beans; an empty
	 * input gives an empty list and a null input throws NullPointerException in the loop.
	 */
	public void setReceiptMedicalListItemDetails(ArrayList<MedicalDetailBean> beans) {
		mReceiptMedicalListItemDetails = new ArrayList<ReceiptMedicalListItemDetailBean>();
		
		for(MedicalDetailBean bean : beans) {
			// Each source row maps to exactly one new detail bean, which starts with constructor
			// defaults that are then overwritten field by field.
			ReceiptMedicalListItemDetailBean itemBean = new ReceiptMedicalListItemDetailBean();
			
			itemBean.setItemNo(bean.getItemNo());
			itemBean.setMedicalClass(bean.getMedicalClass());
			itemBean.setItem(bean.getItem());
			itemBean.setPrice(bean.getPrice());
			itemBean.setCount(bean.getCount());
			itemBean.setReflectTotalDiscount(bean.getReflectTotalDiscount());
			itemBean.setTarget(bean.getTarget());
			// The source discount goes through the detail bean's setDiscount, which keeps only a
			// 0/1 flag, not the amount.
			itemBean.setDiscount(bean.getDiscount());
			itemBean.setTaxable(bean.getTaxable());
			
			mReceiptMedicalListItemDetails.add(itemBean);
		}
	}
}
