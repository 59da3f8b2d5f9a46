package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 動物検索一覧検索条件を表すBeanです。
 *
 */
public class AnimalSearchConditionBean {

	/**
	 * 検索範囲
	 */
	private int mSearchScope = 0;

	/**
	 * カルテ番号1
	 */
	private String mKarteNoFirst = "";

	/**
	 * カルテ番号2
	 */
	private String mKarteNoSecond = "";

	/**
	 * 名前
	 */
	private String mFirstName = "";

	/**
	 * 種
	 */
	private int mSpecies = 9999;

	/**
	 * 品種
	 */
	private int mVariety = 9999;

	/**
	 * 毛色
	 */
	private int mFurColor = 9999;

	/**
	 * 性別
	 */
	private int mSex = 9999;

	/**
	 * 種別
	 */
	private int mType = 9999;

	/**
	 * 主治医
	 */
	private String mPrimaryDoctorId = String.valueOf(9999);

	/**
	 * 停止フラグ
	 */
	private int mStopFlag = 0;

	/**
	 * 停止理由
	 */
	private int mStopReason = 9999;

	/**
	 * 詳細検索かどうか
	 */
	private boolean mDetailSearch;

	/**
	 * 生年月日：開始
	 */
	private Date mAnimalBirthDateStart = null;

	/**
	 * 生年月日：終了
	 */
	private Date mAnimalBirthDateEnd = null;

	/**
	 * 去勢避妊日：開始
	 */
	private Date mAnimalBirthControlStart = null;

	/**
	 * 去勢避妊日：終了
	 */
	private Date mAnimalBirthControlEnd = null;

	/**
	 * サイズ
	 */
	private int mAnimalSize = 9999;

	/**
	 * 性格
	 */
	private int mAnimalCharacter = 9999;

	/**
	 * 入手経路
	 */
	private int mAnimalObtainRute = 9999;

	/**
	 * マイクロチップ
	 */
	private String mAnimalMicrochipId = "";

	/**
	 * マイクロチップ装着日：開始
	 */
	private Date mAnimalMicrochipDateStart = null;

	/**
	 * マイクロチップ装着日：終了
	 */
	private Date mAnimalMicrochipDateEnd = null;

	/**
	 * 生活環境
	 */
	private int mAnimalLifeEnvironment = 9999;

	/**
	 * 食事
	 */
	private int mAnimalDailyMeal = 9999;

	/**
	 * メモ
	 */
	private String mAnimalMemo = "";

	/**
	 * アレルギー
	 */
	private int mAnimalDrugAbnormal = -1;

	/**
	 * 既往歴
	 */
	private int mAnimalMedicalHistory = -1;

	/**
	 * 手術
	 */
	private int mAnimalStatus1 = 1;

	/**
	 * 手術
	 */
	private int mAnimalStatus2 = 1;

	/**
	 * 手術
	 */
	private int mAnimalStatus3 = 1;

	/**
	 * 手術
	 */
	private int mAnimalStatus4 = 1;

	/**
	 * 保険証番号
	 */
	private String mAnimalPolicyNumber = "";

	/**
	 * 初診日：開始
	 */
	private Date mAnimalFirstVisitedDateStart = null;

	/**
	 * 初診日：終了
	 */
	private Date mAnimalFirstVisitedDateEnd = null;

	/**
	 * 最終来院日：開始
	 */
	private Date mAnimalLatestVisitedDateStart = null;

	/**
	 * 最終来院日：終了
	 */
	private Date mAnimalLatestVisitedDateEnd = null;

	/**
	 * 次回来院日：開始
	 */
	private Date mAnimalNextVisitedDateStart = null;

	/**
	 * 次回来院日：終了
	 */
	private Date mAnimalNextVisitedDateEnd = null;

	/**
	 * 死亡日：開始
	 */
	private Date mAnimalDemiseDateStart = null;

	/**
	 * 死亡日：終了
	 */
	private Date mAnimalDemiseDateEnd = null;

	/**
	 * 停止日：開始
	 */
	private Date mAnimalStopDateStart = null;

	/**
	 * 停止日：終了
	 */
	private Date mAnimalStopDateEnd = null;

	/**
	 * 契約番号
	 */
	private String mTargetContractNo = "";

	/**
	 * カルテ番号用契約番号
	 */
	private String mKarteNoPrefixContractNo = "";

	/**
	 * 破棄選択時変更確認用契約番号
	 */
	private String mOrgTargetContractNo = "";

	/**
	 * 破棄選択時変更確認用カルテ番号契約番号
	 */
	private String mOrgKarteNoPrefixContractNo = "";


	/**
	 * @return searchScope
	 */
	public int getSearchScope() {
		// Defaults to 0 until set. The setter does no range check, so any int passed in is kept
		// and returned as is.
		return mSearchScope;
	}

	/**
	 * @param searchScope セットする searchScope
	 */
	public void setSearchScope(int searchScope) {
		this.mSearchScope = searchScope;
	}

	/**
	 * @return karteNoFirst
	 */
	public String getKarteNoFirst() {
		// Defaults to the empty string, not null. The setter stores whatever it is given, so after
		// setKarteNoFirst(null) this returns null.
		return mKarteNoFirst;
	}

	/**
	 * @param karteNoFirst セットする karteNoFirst
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		this.mKarteNoFirst = karteNoFirst;
	}

	/**
	 * @return karteNoSecond
	 */
	public String getKarteNoSecond() {
		// Kept apart from the first karte number. Nothing here combines or compares the two
		// values.
		return mKarteNoSecond;
	}

	/**
	 * @param karteNoSecond セットする karteNoSecond
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		this.mKarteNoSecond = karteNoSecond;
	}

	/**
	 * @return firstName
	 */
	public String getFirstName() {
		// Defaults to the empty string. A null passed to the setter is stored and returned
		// unchanged.
		return mFirstName;
	}

	/**
	 * @param firstName セットする firstName
	 */
	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	/**
	 * @return species
	 */
	public int getSpecies() {
		// Defaults to 9999 until set. Variety, fur color, sex, type, stop reason and the other int
		// fields that start at 9999 follow the same pattern.
		return mSpecies;
	}

	/**
	 * @param species セットする species
	 */
	public void setSpecies(int species) {
		this.mSpecies = species;
	}

	/**
	 * @return variety
	 */
	public int getVariety() {
		return mVariety;
	}

	/**
	 * @param variety セットする variety
	 */
	public void setVariety(int variety) {
		this.mVariety = variety;
	}

	/**
	 * @return furColor
	 */
	public int getFurColor() {
		return mFurColor;
	}

	/**
	 * @param furColor セットする furColor
	 */
	public void setFurColor(int furColor) {
		this.mFurColor = furColor;
	}

	/**
	 * @return sex
	 */
	public int getSex() {
		return mSex;
	}

	/**
	 * @param sex セットする sex
	 */
	public void setSex(int sex) {
		this.mSex = sex;
	}

	/**
	 * @return type
	 */
	public int getType() {
		return mType;
	}

	/**
	 * @param type セットする type
	 */
	public void setType(int type) {
		this.mType = type;
	}

	/**
	 * @return primaryDoctorId
	 */
	public String getPrimaryDoctorId() {
		// This is the String "9999", not the int 9999. Callers must compare it as text, for
		// example "9999".equals(getPrimaryDoctorId()), and not with the int defaults of the other
		// fields.
		return mPrimaryDoctorId;
	}

	/**
	 * @param primaryDoctorId セットする primaryDoctorId
	 */
	public void setPrimaryDoctorId(String primaryDoctorId) {
		this.mPrimaryDoctorId = primaryDoctorId;
	}

	/**
	 * @return stopFlag
	 */
	public int getStopFlag() {
		// Defaults to 0, while the matching stop reason defaults to 9999. The two are set
		// separately and never checked against each other.
		return this.mStopFlag;
	}

	/**
	 * @param stopFlag セットする stopFlag
	 */
	public void setStopFlag(int stopFlag) {
		this.mStopFlag = stopFlag;
	}

	/**
	 * @return stopReason
	 */
	public int getStopReason() {
		return mStopReason;
	}

	/**
	 * @param stopReason セットする stopReason
	 */
	public void setStopReason(int stopReason) {
		this.mStopReason = stopReason;
	}

	/**
	 * @return detailSearch
	 */
	public boolean isDetailSearch() {
		// False unless set, since the field has no initializer and a Java boolean starts as false.
		return mDetailSearch;
	}

	/**
	 * @param detailSearch セットする detailSearch
	 */
	public void setDetailSearch(boolean detailSearch) {
		this.mDetailSearch = detailSearch;
	}

	/**
	 * @return animalBirthDateStart
	 */
	public Date getAnimalBirthDateStart() {
		// Every date bound here starts as null. Start and end are stored independently, and either
		// may be null while the other is set.
		return mAnimalBirthDateStart;
	}

	/**
	 * @param animalBirthDateStart セットする animalBirthDateStart
	 */
	public void setAnimalBirthDateStart(Date animalBirthDateStart) {
		// The Date is stored by reference. If the caller later changes the same Date object, this
		// condition changes with it. The getters return that same object.
		this.mAnimalBirthDateStart = animalBirthDateStart;
	}

	/**
	 * @return animalBirthDateEnd
	 */
	public Date getAnimalBirthDateEnd() {
		return mAnimalBirthDateEnd;
	}

	/**
	 * @param animalBirthDateEnd セットする animalBirthDateEnd
	 */
	public void setAnimalBirthDateEnd(Date animalBirthDateEnd) {
		// Nothing here requires the end to be on or after the start. Setting the end before the
		// start is kept as given.
		this.mAnimalBirthDateEnd = animalBirthDateEnd;
	}

	/**
	 * @return animalBirthControlStart
	 */
	public Date getAnimalBirthControlStart() {
		return mAnimalBirthControlStart;
	}

	/**
	 * @param animalBirthControlStart セットする animalBirthControlStart
	 */
	public void setAnimalBirthControlStart(Date animalBirthControlStart) {
		this.mAnimalBirthControlStart = animalBirthControlStart;
	}

	/**
	 * @return animalBirthControlEnd
	 */
	public Date getAnimalBirthControlEnd() {
		return mAnimalBirthControlEnd;
	}

	/**
	 * @param animalBirthControlEnd セットする animalBirthControlEnd
	 */
	public void setAnimalBirthControlEnd(Date animalBirthControlEnd) {
		this.mAnimalBirthControlEnd = animalBirthControlEnd;
	}

	/**
	 * @return animalSize
	 */
	public int getAnimalSize() {
		return mAnimalSize;
	}

	/**
	 * @param animalSize セットする animalSize
	 */
	public void setAnimalSize(int animalSize) {
		this.mAnimalSize = animalSize;
	}

	/**
	 * @return animalCharacter
	 */
	public int getAnimalCharacter() {
		return mAnimalCharacter;
	}

	/**
	 * @param animalCharacter セットする animalCharacter
	 */
	public void setAnimalCharacter(int animalCharacter) {
		this.mAnimalCharacter = animalCharacter;
	}

	/**
	 * @return animalObtainRute
	 */
	public int getAnimalObtainRute() {
		return mAnimalObtainRute;
	}

	/**
	 * @param animalObtainRute セットする animalObtainRute
	 */
	public void setAnimalObtainRute(int animalObtainRute) {
		this.mAnimalObtainRute = animalObtainRute;
	}

	/**
	 * @return animalMicrochipId
	 */
	public String getAnimalMicrochipId() {
		// Defaults to the empty string, like the other free-text conditions. It is held as text,
		// so leading zeros in the value are kept.
		return mAnimalMicrochipId;
	}

	/**
	 * @param animalMicrochipId セットする animalMicrochipId
	 */
	public void setAnimalMicrochipId(String animalMicrochipId) {
		this.mAnimalMicrochipId = animalMicrochipId;
	}

	/**
	 * @return animalMicrochipDateStart
	 */
	public Date getAnimalMicrochipDateStart() {
		return mAnimalMicrochipDateStart;
	}

	/**
	 * @param animalMicrochipDateStart セットする animalMicrochipDateStart
	 */
	public void setAnimalMicrochipDateStart(Date animalMicrochipDateStart) {
		this.mAnimalMicrochipDateStart = animalMicrochipDateStart;
	}

	/**
	 * @return animalMicrochipDateEnd
	 */
	public Date getAnimalMicrochipDateEnd() {
		return mAnimalMicrochipDateEnd;
	}

	/**
	 * @param animalMicrochipDateEnd セットする animalMicrochipDateEnd
	 */
	public void setAnimalMicrochipDateEnd(Date animalMicrochipDateEnd) {
		this.mAnimalMicrochipDateEnd = animalMicrochipDateEnd;
	}

	/**
	 * @return animalLifeEnvironment
	 */
	public int getAnimalLifeEnvironment() {
		return mAnimalLifeEnvironment;
	}

	/**
	 * @param animalLifeEnvironment セットする animalLifeEnvironment
	 */
	public void setAnimalLifeEnvironment(int animalLifeEnvironment) {
		this.mAnimalLifeEnvironment = animalLifeEnvironment;
	}

	/**
	 * @return animalDailyMeal
	 */
	public int getAnimalDailyMeal() {
		return mAnimalDailyMeal;
	}

	/**
	 * @param animalDailyMeal セットする animalDailyMeal
	 */
	public void setAnimalDailyMeal(int animalDailyMeal) {
		this.mAnimalDailyMeal = animalDailyMeal;
	}

	/**
	 * @return animalMemo
	 */
	public String getAnimalMemo() {
		return mAnimalMemo;
	}

	/**
	 * @param animalMemo セットする animalMemo
	 */
	public void setAnimalMemo(String animalMemo) {
		this.mAnimalMemo = animalMemo;
	}

	/**
	 * @return animalDrugAbnormal
	 */
	public int getAnimalDrugAbnormal() {
		// Defaults to -1, unlike the 9999 used by most other int conditions. Code that tests for
		// "not set" has to check this field and the medical history field for -1.
		return mAnimalDrugAbnormal;
	}

	/**
	 * @param animalDrugAbnormal セットする animalDrugAbnormal
	 */
	public void setAnimalDrugAbnormal(int animalDrugAbnormal) {
		this.mAnimalDrugAbnormal = animalDrugAbnormal;
	}

	/**
	 * @return animalMedicalHistory
	 */
	public int getAnimalMedicalHistory() {
		return mAnimalMedicalHistory;
	}

	/**
	 * @param animalMedicalHistory セットする animalMedicalHistory
	 */
	public void setAnimalMedicalHistory(int animalMedicalHistory) {
		this.mAnimalMedicalHistory = animalMedicalHistory;
	}

	/**
	 * @return animalStatus1
	 */
	public int getAnimalStatus1() {
		// The four status fields all default to 1 and are set one by one. Changing one leaves the
		// other three as they were.
		return mAnimalStatus1;
	}

	/**
	 * @param animalStatus1 セットする animalStatus1
	 */
	public void setAnimalStatus1(int animalStatus1) {
		this.mAnimalStatus1 = animalStatus1;
	}

	/**
	 * @return animalStatus2
	 */
	public int getAnimalStatus2() {
		return mAnimalStatus2;
	}

	/**
	 * @param animalStatus2 セットする animalStatus2
	 */
	public void setAnimalStatus2(int animalStatus2) {
		this.mAnimalStatus2 = animalStatus2;
	}

	/**
	 * @return animalStatus3
	 */
	public int getAnimalStatus3() {
		return mAnimalStatus3;
	}

	/**
	 * @param animalStatus3 セットする animalStatus3
	 */
	public void setAnimalStatus3(int animalStatus3) {
		this.mAnimalStatus3 = animalStatus3;
	}

	/**
	 * @return animalStatus4
	 */
	public int getAnimalStatus4() {
		return mAnimalStatus4;
	}

	/**
	 * @param animalStatus4 セットする animalStatus4
	 */
	public void setAnimalStatus4(int animalStatus4) {
		this.mAnimalStatus4 = animalStatus4;
	}

	/**
	 * @return animalPolicyNumber
	 */
	public String getAnimalPolicyNumber() {
		// Defaults to the empty string. It is stored as text, so values with leading zeros or
		// letters are kept.
		return mAnimalPolicyNumber;
	}

	/**
	 * @param animalPolicyNumber セットする animalPolicyNumber
	 */
	public void setAnimalPolicyNumber(String animalPolicyNumber) {
		this.mAnimalPolicyNumber = animalPolicyNumber;
	}

	/**
	 * @return animalFirstVisitedDateStart
	 */
	public Date getAnimalFirstVisitedDateStart() {
		return mAnimalFirstVisitedDateStart;
	}

	/**
	 * @param animalFirstVisitedDateStart セットする animalFirstVisitedDateStart
	 */
	public void setAnimalFirstVisitedDateStart(Date animalFirstVisitedDateStart) {
		this.mAnimalFirstVisitedDateStart = animalFirstVisitedDateStart;
	}

	/**
	 * @return animalFirstVisitedDateEnd
	 */
	public Date getAnimalFirstVisitedDateEnd() {
		return mAnimalFirstVisitedDateEnd;
	}

	/**
	 * @param animalFirstVisitedDateEnd セットする animalFirstVisitedDateEnd
	 */
	public void setAnimalFirstVisitedDateEnd(Date animalFirstVisitedDateEnd) {
		this.mAnimalFirstVisitedDateEnd = animalFirstVisitedDateEnd;
	}

	/**
	 * @return animalLatestVisitedDateStart
	 */
	public Date getAnimalLatestVisitedDateStart() {
		return mAnimalLatestVisitedDateStart;
	}

	/**
	 * @param animalLatestVisitedDateStart セットする animalLatestVisitedDateStart
	 */
	public void setAnimalLatestVisitedDateStart(Date animalLatestVisitedDateStart) {
		this.mAnimalLatestVisitedDateStart = animalLatestVisitedDateStart;
	}

	/**
	 * @return animalLatestVisitedDateEnd
	 */
	public Date getAnimalLatestVisitedDateEnd() {
		return mAnimalLatestVisitedDateEnd;
	}

	/**
	 * @param animalLatestVisitedDateEnd セットする animalLatestVisitedDateEnd
	 */
	public void setAnimalLatestVisitedDateEnd(Date animalLatestVisitedDateEnd) {
		this.mAnimalLatestVisitedDateEnd = animalLatestVisitedDateEnd;
	}

	/**
	 * @return animalNextVisitedDateStart
	 */
	public Date getAnimalNextVisitedDateStart() {
		return mAnimalNextVisitedDateStart;
	}

	/**
	 * @param animalNextVisitedDateStart セットする animalNextVisitedDateStart
	 */
	public void setAnimalNextVisitedDateStart(Date animalNextVisitedDateStart) {
		this.mAnimalNextVisitedDateStart = animalNextVisitedDateStart;
	}

	/**
	 * @return animalNextVisitedDateEnd
	 */
	public Date getAnimalNextVisitedDateEnd() {
		return mAnimalNextVisitedDateEnd;
	}

	/**
	 * @param animalNextVisitedDateEnd セットする animalNextVisitedDateEnd
	 */
	public void setAnimalNextVisitedDateEnd(Date animalNextVisitedDateEnd) {
		this.mAnimalNextVisitedDateEnd = animalNextVisitedDateEnd;
	}

	/**
	 * @return animalDemiseDateStart
	 */
	public Date getAnimalDemiseDateStart() {
		return mAnimalDemiseDateStart;
	}

	/**
	 * @param animalDemiseDateStart セットする animalDemiseDateStart
	 */
	public void setAnimalDemiseDateStart(Date animalDemiseDateStart) {
		this.mAnimalDemiseDateStart = animalDemiseDateStart;
	}

	/**
	 * @return animalDemiseDateEnd
	 */
	public Date getAnimalDemiseDateEnd() {
		return mAnimalDemiseDateEnd;
	}

	/**
	 * @param animalDemiseDateEnd セットする animalDemiseDateEnd
	 */
	public void setAnimalDemiseDateEnd(Date animalDemiseDateEnd) {
		this.mAnimalDemiseDateEnd = animalDemiseDateEnd;
	}

	/**
	 * @return animalStopDateStart
	 */
	public Date getAnimalStopDateStart() {
		return mAnimalStopDateStart;
	}

	/**
	 * @param animalStopDateStart セットする animalStopDateStart
	 */
	public void setAnimalStopDateStart(Date animalStopDateStart) {
		this.mAnimalStopDateStart = animalStopDateStart;
	}

	/**
	 * @return animalStopDateEnd
	 */
	public Date getAnimalStopDateEnd() {
		return mAnimalStopDateEnd;
	}

	/**
	 * @param animalStopDateEnd セットする animalStopDateEnd
	 */
	public void setAnimalStopDateEnd(Date animalStopDateEnd) {
		this.mAnimalStopDateEnd = animalStopDateEnd;
	}

	/**
	 * @return targetContractNo
	 */
	public String getTargetContractNo() {
		return mTargetContractNo;
	}

	/**
	 * @param targetContractNo セットする targetContractNo
	 */
	public void setTargetContractNo(String targetContractNo) {
		// Setting the target contract number does not update the stored original, and setting the
		// original does not update this. Each pair stays separate, so the current and original
		// values can be compared.
		this.mTargetContractNo = targetContractNo;
	}

	/**
	 * @return karteNoPrefixContractNo
	 */
	public String getKarteNoPrefixContractNo() {
		return mKarteNoPrefixContractNo;
	}

	/**
	 * @param karteNoPrefixContractNo セットする karteNoPrefixContractNo
	 */
	public void setKarteNoPrefixContractNo(String karteNoPrefixContractNo) {
		this.mKarteNoPrefixContractNo = karteNoPrefixContractNo;
	}

	/**
	 * @return orgTargetContractNo
	 */
	public String getOrgTargetContractNo() {
		return mOrgTargetContractNo;
	}

	/**
	 * @param orgTargetContractNo セットする orgTargetContractNo
	 */
	public void setOrgTargetContractNo(String orgTargetContractNo) {
		// The original copy. It starts empty like the current value, so both compare equal until
		// one is set.
		this.mOrgTargetContractNo = orgTargetContractNo;
	}

	/**
	 * @return orgKarteNoPrefixContractNo
	 */
	public String getOrgKarteNoPrefixContractNo() {
		return mOrgKarteNoPrefixContractNo;
	}

	/**
	 * @param orgKarteNoPrefixContractNo セットする orgKarteNoPrefixContractNo
	 */
	public void setOrgKarteNoPrefixContractNo(String orgKarteNoPrefixContractNo) {
		// The same separation applies to the karte prefix pair. Only the setter of each field
		// changes that field.
		this.mOrgKarteNoPrefixContractNo = orgKarteNoPrefixContractNo;
	}
}
