package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Holds one estimate found by a search. EstimateSearchListTableViewData wraps it for display. Text
 * fields default to "", while the date, amount and discount default to null. mTargetContractNo has
 * no initializer, so it also starts as null.
 */
public class EstimateSearchBean 
{

	/**
	 * 見積ID
	 */
	private String mId="";

	/**
	 * 患畜ID
	 */
	private String mAnimalId="";

	/**
	 * 見積No
	 */
	private String mEstimateNo="";

	/**
	 * 見積名
	 */
	private String mEstimateName="";

	/**
	 * 見積 発行日
	 */
	private Date mEstimateDate=null;

	/**
	 * カルテNo(施設コード)
	 */
	private String mKarteNoFirst="";

	/**
	 * カルテNo(患畜No)
	 */
	private String mKarteNoSecond="";

	/**
	 * 保護者 姓名
	 */
	private String mKeeperFamilyName="";

	/**
	 * 保護者 姓名カナ
	 */
	private String mKeeperFamilyNameKana="";

	/**
	 * 保護者 名前
	 */
	private String mKeeperFirstName="";

	/**
	 * 保護者 名前カナ
	 */
	private String mKeeperFirstNameKana="";

	/**
	 * 患畜 名前
	 */
	private String mAnimalName="";

	/**
	 * 患畜 名前カナ
	 */
	private String mAnimalNameKana="";

	/**
	 * 見積 金額
	 */
	private BigDecimal mEstimateAmount=null;

	/**
	 * 対象契約No
	 */
	private String mTargetContractNo;
	/**
	 * 割引
	 */
	private BigDecimal mReduction=null;

	/**
	 * 割引
	 * @return 割引
	 */
	public BigDecimal getReduction() {
		// Null until set. Callers must check for null before calling BigDecimal methods on the
		// result.
		return mReduction;
	}

	/**
	 * 割引
	 * @param reduction 割引
	 */
	public void setReduction(BigDecimal reduction) {
		mReduction = reduction;
	}

	/**
	 * 対象契約No
	 * @return 対象契約No
	 */
	public String getTargetContractNo() {
		return mTargetContractNo;
	}

	/**
	 * 対象契約No
	 * @param targetContractNo 対象契約No
	 */
	public void setTargetContractNo(String targetContractNo) {
		mTargetContractNo = targetContractNo;
	}

	/**
	 * 見積 金額
	 * @return 見積 金額	
	 */
	public BigDecimal getEstimateAmount() {
		// Null until set, like the discount. BigDecimal itself is immutable, so sharing the
		// returned value is harmless.
		return mEstimateAmount;
	}

	/**
	 * 見積 金額
	 * @param estimateAmount 見積 金額
	 */
	public void setEstimateAmount(BigDecimal estimateAmount) {
		mEstimateAmount = estimateAmount;
	}

	/**
	 * 見積ID
	 * @return 見積ID
	 */
	public String getId() {
		return mId;
	}

	/**
	 * 見積ID
	 * @param id 見積ID
	 */
	public void setId(String id) {
		mId = id;
	}

	/**
	 * 患畜ID
	 * @return 患畜ID
	 */
	public String getAnimalId() {
		return mAnimalId;
	}

	/**
	 * 患畜ID
	 * @param animalId 患畜ID
	 */
	public void setAnimalId(String animalId) {
		mAnimalId = animalId;
	}

	/**
	 * 見積No
	 * @return 見積No
	 */
	public String getEstimateNo() {
		return mEstimateNo;
	}

	/**
	 * 見積No
	 * @param estimateNo 見積No
	 */
	public void setEstimateNo(String estimateNo) {
		mEstimateNo = estimateNo;
	}

	/**
	 * 見積 名前
	 * @return 見積 名前
	 */
	public String getEstimateName() {
		return mEstimateName;
	}

	/**
	 * 見積 名前
	 * @param estimateName 見積 名前
	 */
	public void setEstimateName(String estimateName) {
		mEstimateName = estimateName;
	}

	/**
	 * 見積 発行日
	 * @return 見積 発行日
	 */
	public Date getEstimateDate() {
		// Returns the stored java.util.Date itself. Date is mutable, so changing the returned
		// object changes this bean.
		return mEstimateDate;
	}

	/**
	 * 見積 発行日
	 * @param estimateDate 見積 発行日
	 */
	public void setEstimateDate(Date estimateDate) {
		// The argument is stored as given, not copied.
		mEstimateDate = estimateDate;
	}

	/**
	 * カルテNo(施設コード)
	 * @return カルテNo(施設コード)
	 */
	public String getKarteNoFirst() {
		// The karte number is kept in two parts that are set separately. Nothing here joins them
		// or checks their format.
		return mKarteNoFirst;
	}

	/**
	 * カルテNo(施設コード)
	 * @param karteNoFirst カルテNo(施設コード)
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		mKarteNoFirst = karteNoFirst;
	}

	/**
	 * カルテNo(患畜No)
	 * @return カルテNo(患畜No)
	 */
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}

	/**
	 * カルテNo(患畜No)
	 * @param karteNoSecond カルテNo(患畜No)
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		mKarteNoSecond = karteNoSecond;
	}

	/**
	 * 保護者 姓名
	 * @return 保護者 姓名
	 */
	public String getKeeperFamilyName() {
		return mKeeperFamilyName;
	}

	/**
	 * 保護者 姓名
	 * @param keeperFamilyName 保護者 姓名
	 */
	public void setKeeperFamilyName(String keeperFamilyName) {
		mKeeperFamilyName = keeperFamilyName;
	}

	/**
	 * 保護者 名前
	 * @return 保護者 名前
	 */
	public String getKeeperFirstName() {
		return mKeeperFirstName;
	}

	/**
	 * 保護者 名前
	 * @param keeperFirstName 保護者 名前
	 */
	public void setKeeperFirstName(String keeperFirstName) {
		mKeeperFirstName = keeperFirstName;
	}

	/**
	 * 保護者 姓名カナ
	 * @return 保護者 姓名カナ
	 */
	public String getKeeperFamilyNameKana() {
		return mKeeperFamilyNameKana;
	}

	/**
	 * 保護者 姓名カナ
	 * @param keeperFamilyNameKana 保護者 姓名カナ
	 */
	public void setKeeperFamilyNameKana(String keeperFamilyNameKana) {
		mKeeperFamilyNameKana = keeperFamilyNameKana;
	}

	/**
	 * 保護者 名前カナ
	 * @return 保護者 名前カナ
	 */
	public String getKeeperFirstNameKana() {
		return mKeeperFirstNameKana;
	}

	/**
	 * 保護者 名前カナ
	 * @param keeperFirstNameKana 保護者 名前カナ
	 */
	public void setKeeperFirstNameKana(String keeperFirstNameKana) {
		mKeeperFirstNameKana = keeperFirstNameKana;
	}

	/**
	 * 患畜 名前
	 * @return 患畜 名前
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * 患畜 名前
	 * @param animalName 患畜 名前
	 */
	public void setAnimalName(String animalName) {
		mAnimalName = animalName;
	}

	/**
	 * 患畜 名前カナ
	 * @return 患畜 名前カナ
	 */
	public String getAnimalNameKana() {
		return mAnimalNameKana;
	}

	/**
	 * 患畜 名前カナ
	 * @param animalNameKana 患畜 名前カナ
	 */
	public void setAnimalNameKana(String animalNameKana) {
		mAnimalNameKana = animalNameKana;
	}

}
