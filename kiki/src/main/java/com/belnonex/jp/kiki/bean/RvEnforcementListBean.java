package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;

import java.util.Date;

/**
 * 狂犬病注射実施一覧のBeanクラスです。
 
 */
public class RvEnforcementListBean extends MetaBaseBean {
	/** 出力フラグ */
	private Boolean mPrintFlag = true;
	/** 明細No */
	private String mDetailNo = "";
	/** 登録番号１ */
	@DataBaseBind
	private String mRegistNo1 = "";
	/** 登録番号２ */
	@DataBaseBind
	private String mRegistNo2 = "";
	/** 飼養者郵便番号（地域）　 */
	@DataBaseBind
	private String mPostalRegionCodeFirst = "";
	/** 飼養者郵便番号（市町村）　 */
	@DataBaseBind
	private String mPostalTownCodeFirst = "";
	/** 飼養者住所　 */
	@DataBaseBind
	private String mKeeperAddress = "";
	/** 飼養者電話番号　 */
	@DataBaseBind
	private String mKeeperPhoneNumber = "";
	/** 飼養者携帯番号　 */
	@DataBaseBind
	private String mKeeperMobilePhoneNumber = "";
	/** 飼養者名前（カナ）　 */
	@DataBaseBind
	private String mKeeperNameKana = "";
	/** 飼養者名前 　*/
	@DataBaseBind
	private String mKeeperName = "";
	/** 動物ID　 */
	@DataBaseBind
	private String mAnimalId = "";
	/** カルテ番号1　 */
	@DataBaseBind
	private String mKarteNoFirst = "";
	/** カルテ番号2　 */
	@DataBaseBind
	private String mKarteNoSecond = "";
	/** 動物種類　 */
	@DataBaseBind
	private int mAnimalSpecies = 0;
	/** 動物品種　 */
	@DataBaseBind
	private int mAnimalVariety = 0;
	/** 動物名　 */
	@DataBaseBind
	private String mAnimalName = "";
	/** 被毛色　 */
	@DataBaseBind
	private int mAnimalCoatColor = 0;
	/** 生年　 */
	@DataBaseBind
	private String mAnimalBirthYear = "";
	/** 生月　 */
	@DataBaseBind
	private String mAnimalBirthMonth = "";
	/** 生日　 */
	@DataBaseBind
	private String mAnimalBirthDay = "";
	/** 性別　 */
	@DataBaseBind
	private int mAnimalSex;
	
	/** マイクロチップ　 */
	@DataBaseBind
	private String mAnimalMicrochipId;
	/** 注射番号　 */
	@DataBaseBind
	private String mInjectionNo;
	/** 注射実施日　 */
	@DataBaseBind(dataType = DataType.TIMESTAMP)
	private Date mVaccinationDate;
	/** 実施者　 */
	@DataBaseBind
	private String mExecutor;
	/** 実施者名　 */
	@DataBaseBind
	private String mExecutorName;
	/** 業務実施者名　 */
	private String mPerformerName;
	/** 分類　 */
	private String mClassification;
	/** 範囲　 */
	private int mArea;
	/** 範囲ラベル　 */
	@DataBaseBind
	private String mAreaLabel;
	/** 地域ラベル　 */
	private String mRegionLabel;

	/**
	 * コンストラクタです。
	 * 各フィールドを初期化します。
	 */
	public RvEnforcementListBean() {
		// This body runs after MetaBaseBean's constructor and after the field initializers, so its
		// assignments replace any initializer value. The fields from mAnimalSex onward have no
		// initializer. Here each String one gets "" so its getter returns "" rather than null on a
		// new bean. mVaccinationDate is the exception and stays null until it is set.
		super();
		mAnimalBirthYear = "";
		mAnimalSex = 0;
		mAnimalMicrochipId = "";
		mInjectionNo = "";
		mVaccinationDate = null;
		mExecutor = "";
		mExecutorName = "";
		mPerformerName = "";
		mClassification = "";
		mArea = 0;
		mAreaLabel = "";
		mRegionLabel = "";
	}

	/**
	 * 出力フラグを取得します。
	 * @return PrintFlag
	 */
	public boolean getPrintFlag() {
		// mPrintFlag is a Boolean that is unboxed here. It starts as true, and the setter only
		// takes a primitive boolean, so the setters shown cannot make it null and this unboxing
		// cannot fail through them.
		return mPrintFlag;
	}

	/**
	 * 出力フラグを設定します。
	 * @param printFlag
	 * @return なし
	 */
	public void setPrintFlag(boolean printFlag) {
		this.mPrintFlag = printFlag;
	}

	/**
	 * 明細Noを取得します。
	 * @return Detailナンバー
	 */
	public String getDetailNo() {
		// mDetailNo carries no @DataBaseBind, unlike the registration and keeper fields that
		// follow it.
		return this.mDetailNo;
	}

	/**
	 * 明細Noを設定します。
	 * @param detailNo
	 * @return なし
	 */
	public void setDetailNo(String detailNo) {
		this.mDetailNo = detailNo;
	}

	/**
	 * 登録番号を取得します。
	 * @return 登録番号
	 */
	public String getRegistNo() {
		// The two parts are joined with no separator: "12" and "345" give "12345". Java string
		// concatenation turns a null part into the text "null", so "12" and null give "12null".
		// There is no setter for the combined number; the parts are set through setRegistNo1 and
		// setRegistNo2.
		return mRegistNo1 + mRegistNo2;
	}

	/**
	 * 登録番号1を設定します。
	 * @param registNo1
	 * @return なし
	 */
	public void setRegistNo1(String registNo1) {
		this.mRegistNo1 = registNo1;
	}

	/**
	 * 登録番号1を取得します。
	 * @return RegistNo1
	 */
	public String getRegistNo1() {
		return mRegistNo1;
	}

	/**
	 * 登録番号2を設定します。
	 * @param registNo2
	 * @return なし
	 */
	public void setRegistNo2(String registNo2) {
		this.mRegistNo2 = registNo2;
	}

	/**
	 * 登録番号2を取得します。
	 * @return RegistNo2
	 */
	public String getRegistNo2() {
		return mRegistNo2;
	}

	/**
	 * 飼養者郵便番号（地域）を取得します。
	 * @return PostalRegionCodeFirst
	 */
	public String getPostalRegionCodeFirst() {
		// Getters in this class return fields exactly as stored, with no convertEmptyString pass
		// like the one in ReportKeeperBean. A null passed to a setter here comes back as null.
		return mPostalRegionCodeFirst;
	}

	/**
	 * 飼養者郵便番号（地域）を設定します。
	 * @param postalRegionCodeFirst
	 * @return なし
	 */
	public void setPostalRegionCodeFirst(String postalRegionCodeFirst) {
		this.mPostalRegionCodeFirst = postalRegionCodeFirst;
	}

	/**
	 * 飼養者郵便番号（市町村）を取得します。
	 * @return PostalTownCodeFirst
	 */
	public String getPostalTownCodeFirst() {
		return mPostalTownCodeFirst;
	}

	/**
	 * 飼養者郵便番号（市町村）を設定します。
	 * @param postalTownCodeFirst
	 * @return なし
	 */
	public void setPostalTownCodeFirst(String postalTownCodeFirst) {
		this.mPostalTownCodeFirst = postalTownCodeFirst;
	}

	/**
	 * 飼養者住所を取得します。
	 * @return KeeperAddress
	 */
	public String getKeeperAddress() {
		return mKeeperAddress;
	}

	/**
	 * 飼養者住所を設定します。
	 * @param keeperAddress
	 * @return なし
	 */
	public void setKeeperAddress(String keeperAddress) {
		this.mKeeperAddress = keeperAddress;
	}

	/**
	 * 飼養者電話番号を取得します。
	 * @return PhoneNumber
	 */
	public String getKeeperPhoneNumber() {
		return mKeeperPhoneNumber;
	}

	/**
	 * 飼養者電話番号を設定します。
	 * @param keeperPhoneNumber
	 * @return なし
	 */
	public void setKeeperPhoneNumber(String keeperPhoneNumber) {
		this.mKeeperPhoneNumber = keeperPhoneNumber;
	}

	/**
	 * 飼養者携帯電話番号を取得します。
	 * @return MobilePhoneNumber
	 */
	public String getKeeperMobilePhoneNumber() {
		return mKeeperMobilePhoneNumber;
	}

	/**
	 * 飼養者携帯電話番号を設定します。
	 * @param keeperPhoneNumber
	 * @return なし
	 */
	public void setKeeperMobilePhoneNumber(String keeperPhoneNumber) {
		this.mKeeperMobilePhoneNumber = keeperPhoneNumber;
	}

	/**
	 * 飼養者姓名カナを取得します。
	 * @return NameKana
	 */
	public String getKeeperNameKana() {
		return mKeeperNameKana;
	}

	/**
	 * 飼養者姓名カナを設定します。
	 * @param keeperNameKana
	 * @return なし
	 */
	public void setKeeperNameKana(String keeperNameKana) {
		this.mKeeperNameKana = keeperNameKana;
	}

	/**
	 * 飼養者氏名を取得します。
	 * @return KeeperName
	 */
	public String getKeeperName() {
		return mKeeperName;
	}

	/**
	 * 飼養者氏名を設定します。
	 * @param keeperName
	 * @return なし
	 */
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}

	/**
	 * 動物IDを取得します。
	 * @return AnimalId
	 */
	public String getAnimalId() {
		return mAnimalId;
	}

	/**
	 * 動物IDを設定します。
	 * @param animalId
	 * @return なし
	 */
	public void setAnimalId(String animalId) {
		this.mAnimalId = animalId;
	}

	/**
	 * カルテ番号1を取得します。
	 * @return KarteNoFirst
	 */
	public String getKarteNoFirst() {
		return mKarteNoFirst;
	}

	/**
	 * カルテ番号1を設定します。
	 * @param karteNoFirst
	 * @return なし
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		this.mKarteNoFirst = karteNoFirst;
	}

	/**
	 * カルテ番号2を取得します。
	 * @return KarteNoSecond
	 */
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}

	/**
	 * カルテ番号2を設定します。
	 * @param karteNoSecond
	 * @return なし
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		this.mKarteNoSecond = karteNoSecond;
	}

	/**
	 * 動物種別を取得します。
	 * @return AnimalSpecies
	 */
	public int getAnimalSpecies() {
		// Species, variety and coat colour are ints that start at 0 and accept any value. This
		// class applies no range check.
		return mAnimalSpecies;
	}

	/**
	 * 動物種別を設定します。
	 * @param animalSpecies
	 * @return なし
	 */
	public void setAnimalSpecies(int animalSpecies) {
		this.mAnimalSpecies = animalSpecies;
	}

	/**
	 * 動物品種を取得します。
	 * @return AnimalVariety
	 */
	public int getAnimalVariety() {
		return mAnimalVariety;
	}

	/**
	 * 動物品種を設定します。
	 * @param animalVariety
	 * @return なし
	 */
	public void setAnimalVariety(int animalVariety) {
		this.mAnimalVariety = animalVariety;
	}

	/**
	 * 動物名を取得します。
	 * @return AnimalName
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * 動物名を設定します。
	 * @param animalName
	 * @return なし
	 */
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}

	/**
	 * 被毛色を取得します。
	 * @return AnimalCoatColor
	 */
	public int getAnimalCoatColor() {
		return mAnimalCoatColor;
	}

	/**
	 * 被毛色を設定します。
	 * @param animalCoatColor
	 * @return なし
	 */
	public void setAnimalCoatColor(int animalCoatColor) {
		this.mAnimalCoatColor = animalCoatColor;
	}

	/**
	 * 生年を取得します。
	 * @return AnimalBirthYear
	 */
	public String getAnimalBirthYear() {
		// Birth year, month and day are three separate Strings. Nothing here checks that together
		// they form a valid date.
		return mAnimalBirthYear;
	}

	/**
	 * 生年を設定します。
	 * @param animalBirthYear
	 * @return なし
	 */
	public void setAnimalBirthYear(String animalBirthYear) {
		this.mAnimalBirthYear = animalBirthYear;
	}

	/**
	 * 生月を取得します。
	 * @return AnimalBirthMonth
	 */
	public String getAnimalBirthMonth() {
		return mAnimalBirthMonth;
	}

	/**
	 * 生月を設定します。
	 * @param animalBirthMonth
	 * @return なし
	 */
	public void setAnimalBirthMonth(String animalBirthMonth) {
		this.mAnimalBirthMonth = animalBirthMonth;
	}

	/**
	 * 生日を取得します。
	 * @return AnimalBirthDay
	 */
	public String getAnimalBirthDay() {
		return mAnimalBirthDay;
	}

	/**
	 * 生日を設定します。
	 * @param animalBirthDay
	 * @return なし
	 */
	public void setAnimalBirthDay(String animalBirthDay) {
		this.mAnimalBirthDay = animalBirthDay;
	}

	/**
	 * 性別を取得します。
	 * @return AnimalSex
	 */
	public int getAnimalSex() {
		return mAnimalSex;
	}

	/**
	 * 性別を設定します。
	 * @param animalSex
	 * @return なし
	 */
	public void setAnimalSex(int animalSex) {
		this.mAnimalSex = animalSex;
	}

	/**
	 * マイクロチップ番号を取得します。
	 * @return マイクロチップ番号
	 */
	public String getAnimalMicrochipId() {
		return mAnimalMicrochipId;
	}

	/**
	 * マイクロチップ番号を設定します。
	 * @param animalMicrochipId
	 * @return なし
	 */
	public void setAnimalMicrochipId(String animalMicrochipId) {
		this.mAnimalMicrochipId = animalMicrochipId;
	}

	/**
	 * 注射番号を取得します。
	 * @return 注射番号
	 */
	public String getInjectionNo() {
		return mInjectionNo;
	}

	/**
	 * 注射番号を設定します。
	 * @param injectionNo
	 * @return なし
	 */
	public void setInjectionNo(String injectionNo) {
		this.mInjectionNo = injectionNo;
	}

	/**
	 * 注射実施日を取得します。
	 * @return 注射実施日
	 */
	public Date getVaccinationDate() {
		return mVaccinationDate;
	}

	/**
	 * 注射実施日を設定します。
	 * @param vaccinationDate
	 * @return なし
	 */
	public void setVaccinationDate(Date vaccinationDate) {
		// The Date reference itself is stored, so any later change the caller makes to that Date
		// object shows up in this bean.
		this.mVaccinationDate = vaccinationDate;
	}

	/**
	 * 実施者を取得します。
	 * @return 実施者
	 */
	public String getExecutor() {
		return mExecutor;
	}

	/**
	 * 実施者を設定します。
	 * @param executor
	 * @return なし
	 */
	public void setExecutor(String executor) {
		this.mExecutor = executor;
	}

	/**
	 * 実施者名を取得します。
	 * @return 実施者名
	 */
	public String getExecutorName() {
		return mExecutorName;
	}

	/**
	 * 実施者名を設定します。
	 * @param executorName
	 * @return なし
	 */
	public void setExecutorName(String executorName) {
		this.mExecutorName = executorName;
	}

	/**
	 * 業務実施者名を取得します。
	 * @return 業務実施者名
	 */
	public String getPerformerName() {
		// mPerformerName, mClassification, mArea and mRegionLabel carry no @DataBaseBind, while
		// the neighbouring mExecutorName and mAreaLabel do.
		return mPerformerName;
	}

	/**
	 * 業務実施者名を設定します。
	 * @param performerName
	 * @return なし
	 */
	public void setPerformerName(String performerName) {
		this.mPerformerName = performerName;
	}

	/**
	 * 分類を取得します。
	 * @return Classification
	 */
	public String getClassification() {
		return mClassification;
	}

	/**
	 * 分類を設定します。
	 * @param classification
	 * @return なし
	 */
	public void setClassification(String classification) {
		this.mClassification = classification;
	}

	/**
	 * 範囲を取得します。
	 * @return Area
	 */
	public int getArea() {
		// mArea is an int without @DataBaseBind, while mAreaLabel is bound. Nothing in this class
		// keeps the number and its label consistent.
		return mArea;
	}

	/**
	 * 範囲を設定します。
	 * @param area
	 * @return なし
	 */
	public void setArea(int area) {
		this.mArea = area;
	}

	/**
	 * 範囲の名称を取得します。
	 * @return 範囲の名前
	 */
	public String getAreaLabel() {
		return mAreaLabel;
	}

	/**
	 * 範囲の名前を設定します。
	 * @param areaLabel
	 * @return なし
	 */
	public void setAreaLabel(String areaLabel) {
		this.mAreaLabel = areaLabel;
	}

	/**
	 * 地域ラベルを取得します。
	 * @return 地域ラベル
	 */
	public String getRegionLabel() {
		return mRegionLabel;
	}

	/**
	 * 地域ラベルを設定します。
	 * @param regionLabel
	 * @return なし
	 */
	public void setRegionLabel(String regionLabel) {
		this.mRegionLabel = regionLabel;
	}

}
