/*
 * A record of a dated medical memo for one animal, mapped to storage and sync through annotations
 * on the class and its fields. It holds two parallel diagnosis slots, numbered 1 and 2, each with
 * a category id and name, a diagnosis id and name, and an int interim flag. It also holds the memo
 * text, a visit time code and time, and the chart id. Only mPrint and mMemoDateString lack binding
 * annotations, so they live in memory only.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * Sync is manual and tracked under its own last-sync key, with otherSync set to true.
 */
@DataBaseBind(name="medicalMemo")
@PcsBind(name = "medicalmemo", syncType = SyncType.MANUAL, syncKey = "last_syncdate_medicalMemo", otherSync = true)
public class MedicalMemoBean extends MetaBaseBean {
	/**
	 * アニマルID
	 */
	@DataBaseBind(digit="36")
	@PcsBind
	private String mAnimalId;

	/**
	 * メモ日
	 */
	@DataBaseBind
	@PcsBind
	private Date mMemoDate;

	/**
	 * 診療時間コード
	 */
	@DataBaseBind
	@PcsBind
	private int mMedicalTimeClass;

	/**
	 * 診療時間
	 */
	@DataBaseBind(dataType = DataType.TIMESTAMP)
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mMedicalMemoMedicalTime;

	/**
	 * 診療病名カテゴリー目ID_1
	 */
	@DataBaseBind
	@PcsBind
	private int mDiagnosisClassId1;

	/**
	 * 診療病名カテゴリー目_1
	 */
	@DataBaseBind(digit="40")
	@PcsBind
	private String mDiagnosisClass1;

	/**
	 * 診療病名ID_1
	 */
	@DataBaseBind
	@PcsBind
	private int mDiagnosisNameId1;

	/**
	 * 診療病名_1
	 */
	@DataBaseBind(digit="40")
	@PcsBind
	private String mDiagnosisName1;

	/**
	 * 診療中間フラグ_1
	 */
	@DataBaseBind
	@PcsBind
	private int mInterim1;

	/**
	 * 診療病名カテゴリー目ID_2
	 */
	@DataBaseBind
	@PcsBind
	private int mDiagnosisClassId2;

	/**
	 * 診療病名カテゴリー目_2
	 */
	@DataBaseBind(digit="40")
	@PcsBind
	private String mDiagnosisClass2;

	/**
	 * 診療病名ID_2
	 */
	@DataBaseBind
	@PcsBind
	private int mDiagnosisNameId2;
	
	/**
	 * 診療病名_2
	 */
	@DataBaseBind(digit="40")
	@PcsBind
	private String mDiagnosisName2;

	/**
	 * 診療中間フラグ_2
	 */
	@DataBaseBind
	@PcsBind
	private int mInterim2;

	/**
	 * 診療メモ
	 */
	@DataBaseBind(digit="1000")
	@PcsBind
	private String mMemo;

	/**
	 * カルテID
	 */
	@DataBaseBind(digit="36")
	@PcsBind
	private String mKarteId;

	/**
	 * 印刷フラグ
	 */
	private boolean mPrint;

	/**
	 * 表示用に変換したメモ日
	 */
	private String mMemoDateString;

	public String getAnimalId() {
		return mAnimalId;
	}

	public void setAnimalId(String animalId) {
		this.mAnimalId = animalId;
	}

	public Date getMemoDate() {
		return mMemoDate;
	}

	public void setMemoDate(Date memoDate) {
		this.mMemoDate = memoDate;
	}

	public int getMedicalTimeClass() {
		return mMedicalTimeClass;
	}

	public void setMedicalTimeClass(int medicalTimeClass) {
		this.mMedicalTimeClass = medicalTimeClass;
	}

	/**
	 * The visit time is declared TIMESTAMP in both annotations, while the memo date uses the
	 * default date mapping.
	 */
	public Date getMedicalMemoMedicalTime() {
		return mMedicalMemoMedicalTime;
	}

	public void setMedicalMemoMedicalTime(Date medicalMemoMedicalTime) {
		this.mMedicalMemoMedicalTime = medicalMemoMedicalTime;
	}

	/**
	 * Slot 1 category name and diagnosis name are declared with digit 40, and the matching ids are
	 * plain ints, which default to 0 when unset.
	 */
	public int getDiagnosisClassId1() {
		return mDiagnosisClassId1;
	}

	public void setDiagnosisClassId1(int diagnosisClassId1) {
		this.mDiagnosisClassId1 = diagnosisClassId1;
	}

	public String getDiagnosisClass1() {
		return mDiagnosisClass1;
	}

	public void setDiagnosisClass1(String diagnosisClass1) {
		this.mDiagnosisClass1 = diagnosisClass1;
	}

	public int getDiagnosisNameId1() {
		return mDiagnosisNameId1;
	}

	public void setDiagnosisNameId1(int diagnosisNameId1) {
		this.mDiagnosisNameId1 = diagnosisNameId1;
	}

	public String getDiagnosisName1() {
		return mDiagnosisName1;
	}

	public void setDiagnosisName1(String diagnosisName1) {
		this.mDiagnosisName1 = diagnosisName1;
	}
	/**
	 * The interim flag is an int, not a boolean, so any value the caller stores is kept as it is.
	 */
	public int getInterim1() {
		return mInterim1;
	}

	public void setInterim1(int interim1) {
		this.mInterim1 = interim1;
	}

	/**
	 * Slot 2 mirrors slot 1 field for field, so a change to one slot's columns must be repeated
	 * for the other.
	 */
	public int getDiagnosisClassId2() {
		return mDiagnosisClassId2;
	}

	public void setDiagnosisClassId2(int diagnosisClassId2) {
		this.mDiagnosisClassId2 = diagnosisClassId2;
	}

	public String getDiagnosisClass2() {
		return mDiagnosisClass2;
	}

	public void setDiagnosisClass2(String diagnosisClass2) {
		this.mDiagnosisClass2 = diagnosisClass2;
	}

	public int getDiagnosisNameId2() {
		return mDiagnosisNameId2;
	}

	public void setDiagnosisNameId2(int diagnosisNameId2) {
		this.mDiagnosisNameId2 = diagnosisNameId2;
	}

	public String getDiagnosisName2() {
		return mDiagnosisName2;
	}

	public void setDiagnosisName2(String diagnosisName2) {
		this.mDiagnosisName2 = diagnosisName2;
	}
	public int getInterim2() {
		return mInterim2;
	}

	public void setInterim2(int interim2) {
		this.mInterim2 = interim2;
	}

	/**
	 * The memo text is declared with digit 1000, the largest limit on this bean.
	 */
	public String getMemo() {
		return mMemo;
	}

	public void setMemo(String memo) {
		this.mMemo = memo;
	}

	/**
	 * The print flag has no binding annotation, so it is never stored or synced, and each new
	 * instance starts at false.
	 */
	public boolean isPrint() {
		return mPrint;
	}

	public void setPrint(boolean mPrint) {
		this.mPrint = mPrint;
	}

	/**
	 * The display string is set separately and is not updated when setMemoDate changes the date,
	 * so callers must keep the two in step.
	 */
	public String getMemoDateString() {
		return mMemoDateString;
	}

	public void setMemoDateString(String memoDateString) {
		this.mMemoDateString = memoDateString;
	}

	/**
	 * カルテID取得
	 * @return カルテID
	 */
	public String getKarteId() {
		// The chart id is declared with digit 36, the same as the animal id.
		return mKarteId;
	}

	/**
	 * カルテID設定
	 * @param karteId カルテID
	 */
	public void setKarteId(String karteId) {
		this.mKarteId = karteId;
	}

}
