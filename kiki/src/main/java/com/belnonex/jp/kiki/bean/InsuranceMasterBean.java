/*
 * Extends MasterItemBean with an insurance company id and a burden ratio, plus, for visits,
 * hospitalization and operations, an amount limit per event paired with a yearly count limit. All
 * fields are plain values with getters and setters and no range checks.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 *<pre>
 *===============================================================================
 * 保険マスタBean
 *===============================================================================
 *</pre>
 */
public class InsuranceMasterBean extends MasterItemBean {
	//保険会社ID
	private int 		mInsuranceCompany = -1;
	//保険負担率
	private BigDecimal 	mInsuranceRatio = BigDecimal.valueOf(0);
	//来院あたりの限度額(円)
	private BigDecimal 	mLimitVisitsAmount = BigDecimal.valueOf(0);
	//年間の限度来院回数(回)
	private int 		mLimitVisitsTimes = 0;
	//入院あたりの限度額（円）
	private BigDecimal 	mLimitHospitalizationAmount = BigDecimal.valueOf(0);
	//年間の限度入院回数(回)
	private int 		mLimitHospitalizationTimes = 0;
	//手術あたりの限度額（円）
	private BigDecimal 	mLimitOperationAmount = BigDecimal.valueOf(0);
	//年間の限度手術回数(回)
	private int 		mLimitOperationTimes = 0;

	//Getter,Setter
	public int getInsuranceCompany() { return mInsuranceCompany; }
	/**
	 * The company id starts at -1 rather than 0 until it is set, and the setter accepts any int.
	 */
	public void setInsuranceCompany(int insuranceCompany) { mInsuranceCompany = insuranceCompany; }

	public BigDecimal getInsuranceRatio() { return mInsuranceRatio; }
	/**
	 * BigDecimal is immutable, so storing the caller's reference is enough. Null is accepted and
	 * replaces the zero default.
	 */
	public void setInsuranceRatio(BigDecimal insuranceRatio) { mInsuranceRatio = insuranceRatio; }

	public BigDecimal getLimitVisitsAmount() { return mLimitVisitsAmount; }
	public void setLimitVisitsAmount(BigDecimal limitVisitsAmount) { mLimitVisitsAmount = limitVisitsAmount; }

	/**
	 * The counts are plain ints starting at 0, like the other two count fields, while the amount
	 * fields start at BigDecimal zero with scale 0.
	 */
	public int getLimitVisitsTimes() { return mLimitVisitsTimes; }
	public void setLimitVisitsTimes(int limitVisitsTimes) { mLimitVisitsTimes = limitVisitsTimes; }

	public BigDecimal getLimitHospitalizationAmount() { return mLimitHospitalizationAmount; }
	public void setLimitHospitalizationAmount(BigDecimal limitHospitalizationAmount) { mLimitHospitalizationAmount = limitHospitalizationAmount; }

	public int getLimitHospitalizationTimes() { return mLimitHospitalizationTimes; }
	public void setLimitHospitalizationTimes(int limitHospitalizationTimes) { mLimitHospitalizationTimes = limitHospitalizationTimes; }

	public BigDecimal getLimitOperationAmount() { return mLimitOperationAmount; }
	public void setLimitOperationAmount(BigDecimal limitOperationAmount) { mLimitOperationAmount = limitOperationAmount; }

	public int getLimitOperationTimes() { return mLimitOperationTimes; }
	public void setLimitOperationTimes(int limitOperationTimes) { mLimitOperationTimes = limitOperationTimes; }
}
