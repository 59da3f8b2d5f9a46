/*
 * Holds the vaccination and test criteria of the detailed search form as plain fields with getters
 * and setters, and runs no logic of its own. Most dates come as Start/End pairs that each bound
 * one range. Result and type choices are int codes, and free text is kept as String.
 * MultiSearchBean creates one instance eagerly and exposes it through its own accessor pair. The
 * class-level PcsBind sets syncType NONE, while each field carries its own plain PcsBind. No field
 * is initialised, so Date and String fields stay null and int fields stay 0 until a setter runs.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 詳細検索用の予防接種1Beanクラス<br>
 * 
 */
@PcsBind(syncType=SyncType.NONE)
public class MultiSearchPreventive1Bean extends MetaBaseBean {

    /** その他　FeLV検査日（終値） */
    @PcsBind
    private Date mFelvInspectionDateEnd;
    
    /** その他　FeLV検査日（始値） */
    @PcsBind
    private Date mFelvInspectionDateStart;
    
    /** その他　FeLV検査結果 */
    @PcsBind
    private int mFelvInspectionResult;
    
    /** その他　FIP検査日（終値） */
    @PcsBind
    private Date mFipInspectionDateEnd;
    
    /** その他　FIP検査日（始値） */
    @PcsBind
    private Date mFipInspectionDateStart;
    
    /** その他　FIP検査結果 */
    @PcsBind
    private int mFipInspectionResult;
    
    /** その他　FIV検査日（終値） */
    @PcsBind
    private Date mFivInspectionDateEnd;
    
    /** その他　FIV検査日（始値） */
    @PcsBind
    private Date mFivInspectionDateStart;
    
    /** その他　FIV検査結果 */
    @PcsBind
    private int mFivInspectionResult;
    
	/** 狂犬病　接種日（終値） */
    @PcsBind
    private Date mRabiesDateEnd;
    
    /** 狂犬病　接種日（始値） */
    @PcsBind
    private Date mRabiesDateStart;
    
    /** 狂犬病　動物登録注射 */
    @PcsBind
    private String mRvFinishingInjection;
    
    /** 狂犬病　登録番号* */
    @PcsBind
    private String mRvNumberFirst;
    
    /** 狂犬病　登録番号* */
    @PcsBind
    private String mRvNumberSecond;
    
    /** 狂犬病　登録番号その他 */
    @PcsBind
    private String mRvOther;
    
    /** 狂犬病　登録地域 */
    @PcsBind
    private int mRvRegion;
    
    /** 狂犬病　登録日（終値） */
    @PcsBind
    private Date mRvRegistDateEnd;
    
    /** 狂犬病　登録日（始値） */
    @PcsBind
    private Date mRvRegistDateStart;
    
    /** 狂犬病　登録番号種別 */
    @PcsBind
    private int mRvSection;
    
    /** ワクチン名 */
    @PcsBind
    private String mVaccineName;
    
    /** ワクチン名　完全一致 */
    @PcsBind
    private int mExactVaccineNameMatch;
    
    /** 混合ワクチン等　接種日（終値） */
    @PcsBind
    private Date mVacctineDateEnd;
    
    /** 混合ワクチン等　接種日（始値） */
    @PcsBind
    private Date mVacctineDateStart;
    
    /** 混合ワクチン等　次回接種日（終値） */
    @PcsBind
    private Date mVacctineNextVisitDateEnd;
    
    /** 混合ワクチン等　次回接種日（始値） */
    @PcsBind
    private Date mVacctineNextVisitDateStart;
    
	/**
	 * Upper end of the FeLV test-date range, read together with getFelvInspectionDateStart; null
	 * until set.
	 */
	public Date getFelvInspectionDateEnd()
	{
		return mFelvInspectionDateEnd;
	}
	/**
	 * Stores the caller's Date reference itself rather than a copy, so a later change to that Date
	 * object also changes the criterion held here; every Date setter in this class behaves the
	 * same way.
	 */
	public void setFelvInspectionDateEnd(Date felvInspectionDateEnd)
	{
		mFelvInspectionDateEnd = felvInspectionDateEnd;
	}
	public Date getFelvInspectionDateStart()
	{
		return mFelvInspectionDateStart;
	}
	/**
	 * Stores the start value as given, without comparing it against the end date, so any ordering
	 * between the two is left to the code that fills the bean.
	 */
	public void setFelvInspectionDateStart(Date felvInspectionDateStart)
	{
		mFelvInspectionDateStart = felvInspectionDateStart;
	}
	/**
	 * FeLV result as an int code; it reads 0 when never set, which cannot be told apart from an
	 * explicit 0.
	 */
	public int getFelvInspectionResult()
	{
		return mFelvInspectionResult;
	}
	public void setFelvInspectionResult(int felvInspectionResult)
	{
		mFelvInspectionResult = felvInspectionResult;
	}
	/**
	 * Upper end of the FIP test-date range, following the same Start/End pairing as the FeLV
	 * fields.
	 */
	public Date getFipInspectionDateEnd()
	{
		return mFipInspectionDateEnd;
	}
	public void setFipInspectionDateEnd(Date fipInspectionDateEnd)
	{
		mFipInspectionDateEnd = fipInspectionDateEnd;
	}
	public Date getFipInspectionDateStart()
	{
		return mFipInspectionDateStart;
	}
	public void setFipInspectionDateStart(Date fipInspectionDateStart)
	{
		mFipInspectionDateStart = fipInspectionDateStart;
	}
	public int getFipInspectionResult()
	{
		return mFipInspectionResult;
	}
	public void setFipInspectionResult(int fipInspectionResult)
	{
		mFipInspectionResult = fipInspectionResult;
	}
	/**
	 * Upper end of the FIV test-date range, paired with getFivInspectionDateStart.
	 */
	public Date getFivInspectionDateEnd()
	{
		return mFivInspectionDateEnd;
	}
	public void setFivInspectionDateEnd(Date fivInspectionDateEnd)
	{
		mFivInspectionDateEnd = fivInspectionDateEnd;
	}
	public Date getFivInspectionDateStart()
	{
		return mFivInspectionDateStart;
	}
	public void setFivInspectionDateStart(Date fivInspectionDateStart)
	{
		mFivInspectionDateStart = fivInspectionDateStart;
	}
	public int getFivInspectionResult()
	{
		return mFivInspectionResult;
	}
	public void setFivInspectionResult(int fivInspectionResult)
	{
		mFivInspectionResult = fivInspectionResult;
	}
	/**
	 * Upper end of the rabies vaccination date range, paired with getRabiesDateStart.
	 */
	public Date getRabiesDateEnd()
	{
		return mRabiesDateEnd;
	}
	public void setRabiesDateEnd(Date rabiesDateEnd)
	{
		mRabiesDateEnd = rabiesDateEnd;
	}
	public Date getRabiesDateStart()
	{
		return mRabiesDateStart;
	}
	public void setRabiesDateStart(Date rabiesDateStart)
	{
		mRabiesDateStart = rabiesDateStart;
	}
	public String getRvFinishingInjection()
	{
		return mRvFinishingInjection;
	}
	public void setRvFinishingInjection(String rvFinishingInjection)
	{
		mRvFinishingInjection = rvFinishingInjection;
	}
	/**
	 * The rabies registration number is split across two Strings, this one and getRvNumberSecond,
	 * while getRvOther holds a separate free-text value.
	 */
	public String getRvNumberFirst()
	{
		return mRvNumberFirst;
	}
	public void setRvNumberFirst(String rvNumberFirst)
	{
		mRvNumberFirst = rvNumberFirst;
	}
	public String getRvNumberSecond()
	{
		return mRvNumberSecond;
	}
	public void setRvNumberSecond(String rvNumberSecond)
	{
		mRvNumberSecond = rvNumberSecond;
	}
	public String getRvOther()
	{
		return mRvOther;
	}
	public void setRvOther(String rvOther)
	{
		mRvOther = rvOther;
	}
	public int getRvRegion()
	{
		return mRvRegion;
	}
	public void setRvRegion(int rvRegion)
	{
		mRvRegion = rvRegion;
	}
	/**
	 * Upper end of the registration date range, distinct from the vaccination date range held in
	 * the Rabies fields.
	 */
	public Date getRvRegistDateEnd()
	{
		return mRvRegistDateEnd;
	}
	public void setRvRegistDateEnd(Date rvRegistDateEnd)
	{
		mRvRegistDateEnd = rvRegistDateEnd;
	}
	public Date getRvRegistDateStart()
	{
		return mRvRegistDateStart;
	}
	public void setRvRegistDateStart(Date rvRegistDateStart)
	{
		mRvRegistDateStart = rvRegistDateStart;
	}
	/**
	 * Registration number type as an int code, kept apart from the number strings themselves.
	 */
	public int getRvSection()
	{
		return mRvSection;
	}
	public void setRvSection(int rvSection)
	{
		mRvSection = rvSection;
	}
	/**
	 * Vaccine name text; getExactVaccineNameMatch is the int flag stored beside it.
	 */
	public String getVaccineName()
	{
		return mVaccineName;
	}
	public void setVaccineName(String vaccineName)
	{
		mVaccineName = vaccineName;
	}
	/**
	 * Int flag paired with the vaccine name; it stays 0 until its setter is called.
	 */
	public int getExactVaccineNameMatch() {
		return mExactVaccineNameMatch;
	}
	public void setExactVaccineNameMatch(int exactVaccineNameMatch) {
		mExactVaccineNameMatch = exactVaccineNameMatch;
	}
	/**
	 * Upper end of the combined-vaccine date range, paired with getVacctineDateStart.
	 */
	public Date getVacctineDateEnd()
	{
		return mVacctineDateEnd;
	}
	public void setVacctineDateEnd(Date vacctineDateEnd)
	{
		mVacctineDateEnd = vacctineDateEnd;
	}
	public Date getVacctineDateStart()
	{
		return mVacctineDateStart;
	}
	public void setVacctineDateStart(Date vacctineDateStart)
	{
		mVacctineDateStart = vacctineDateStart;
	}
	/**
	 * Upper end of the next-vaccination date range, separate from the vaccination date range
	 * above.
	 */
	public Date getVacctineNextVisitDateEnd()
	{
		return mVacctineNextVisitDateEnd;
	}
	public void setVacctineNextVisitDateEnd(Date vacctineNextVisitDateEnd)
	{
		mVacctineNextVisitDateEnd = vacctineNextVisitDateEnd;
	}
	public Date getVacctineNextVisitDateStart()
	{
		return mVacctineNextVisitDateStart;
	}
	public void setVacctineNextVisitDateStart(Date vacctineNextVisitDateStart)
	{
		mVacctineNextVisitDateStart = vacctineNextVisitDateStart;
	}
}
