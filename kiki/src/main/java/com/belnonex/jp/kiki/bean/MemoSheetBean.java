package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.awt.Image;
import java.util.ArrayList;

/**
 * Data holder for one memo sheet. The flat string fields and the Hospital, Keeper and Animal beans
 * are stored separately, and nothing here copies one into the other, so the two can disagree.
 */
public class MemoSheetBean {

	/** 病院Bean情報類. */
	private Hospital mReportHospitalBean = new Hospital();
	/** 飼主Bean情報類 */
	private Keeper mReportKeeperBean = new Keeper();
	/** 動物Bean情報類. */
	private Animal mReportAnimalBean = new Animal();

	/** カルテ番号 */
	private String mKarteNo="";

	/** 飼主名 */
	private String mKeeperName="";

	/** 飼い主住所 */
	private String mKeeperAddress="";

	/** 飼主電話番号 */
	private String mKeeperPhoneNumber="";

	/** 動物名 */
	private String mAnimalName="";

	/** 動物生年月日 */
	private String mAnimalBirth="";

	/** 動物年齢 */
	private String mAnimalAge="";

	/** 動物種別 */
	private String mAnimalSpecies="";

	/** 動物性別 */
	private String mAnimalSex="";

	/** 動物毛色 */
	private String mAnimalCoatColor="";

	/** 動物体重 */
	private String mAnimalWeight="";

	/** 動物品種 */
	private String mAnimalVariety="";

	/** 初診日 */
	private String mFirstMedicalDate="";

	/** メモ */
	private String mMemo = "";

	/** メモ詳細 */
	private ArrayList<MemoDetailBean> mMemoDetail = null;

	/** 医療機関名 */
	private String mHospitalName = "";

	/** LOGOイメージ */
	private Image mLogoImage = null;

	/**
	 * Report Hospital情報類を返す。
	 * @return
	 */
	public Hospital getReportHospitalBean() {
		// Returns the held instance, so edits made through it change this bean. It starts as a
		// fresh Hospital and is null only if the setter was given null. The Keeper and Animal
		// getters below behave the same way.
		return mReportHospitalBean;
	}

	/**
	 * Report Hospital情報類をセットする。
	 * @param reportHospitalBean
	 */
	public void setReportHospitalBean(Hospital reportHospitalBean) {
		// Replaces the held instance without a null check. Passing null makes the getter return
		// null afterwards.
		this.mReportHospitalBean = reportHospitalBean;
	}

	/**
	 * Report Keeper情報類を返す。
	 * @return
	 */
	public Keeper getReportKeeperBean() {
		return mReportKeeperBean;
	}

	/**
	 * Report Keeper情報類をセットする。
	 * @param reportKeeperBean
	 */
	public void setReportKeeperBean(Keeper reportKeeperBean) {
		this.mReportKeeperBean = reportKeeperBean;
	}

	/**
	 * Report Animal情報類を返す。
	 * @return
	 */
	public Animal getReportAnimalBean() {
		return mReportAnimalBean;
	}

	/**
	 * Report Animal情報類をセットする。
	 * @param reportAnimalBean
	 */
	public void setReportAnimalBean(Animal reportAnimalBean) {
		this.mReportAnimalBean = reportAnimalBean;
	}

	/**
	 * カルテ番号を取得
	 * @return the karteNo
	 */
	public String getKarteNo() {
		return mKarteNo;
	}

	/**
	 * カルテ番号をセット
	 * @param karteNo the karteNo to set
	 */
	public void setKarteNo(String karteNo) {
		// Like every string setter here, this accepts null unchecked. A getter that starts out
		// returning an empty string can therefore return null later.
		this.mKarteNo = karteNo;
	}

	/**
	 * 飼主名を取得
	 * @return the keeperName
	 */
	public String getKeeperName() {
		return mKeeperName;
	}

	/**
	 * 飼主名をセット
	 * @param keeperName the keeperName to set
	 */
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}

	/**
	 * 飼い主住所を取得
	 * @return
	 */
	public String getKeeperAddress() {
		return mKeeperAddress;
	}

	/**
	 * 飼い主住所をセット
	 * @param keeperAddress
	 */
	public void setKeeperAddress(String keeperAddress) {
		this.mKeeperAddress = keeperAddress;
	}

	/**
	 * 飼主電話番号を取得
	 * @return the keeperPhoneNumber
	 */
	public String getKeeperPhoneNumber() {
		return mKeeperPhoneNumber;
	}

	/**
	 * 飼主電話番号をセット
	 * @param keeperPhoneNumber the keeperPhoneNumber to set
	 */
	public void setKeeperPhoneNumber(String keeperPhoneNumber) {
		this.mKeeperPhoneNumber = keeperPhoneNumber;
	}

	/**
	 * 動物名を取得
	 * @return the animalName
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * 動物名をセット
	 * @param animalName the animalName to set
	 */
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}

	/**
	 * 動物生年月日を取得
	 * @return the animalBirth
	 */
	public String getAnimalBirth() {
		return mAnimalBirth;
	}

	/**
	 * 動物生年月日をセット
	 * @param animalBirth the animalBirth to set
	 */
	public void setAnimalBirth(String animalBirth) {
		this.mAnimalBirth = animalBirth;
	}

	/**
	 * 動物年齢を取得
	 * @return the animalAge
	 */
	public String getAnimalAge() {
		return mAnimalAge;
	}

	/**
	 * 動物年齢をセット
	 * @param animalAge the animalAge to set
	 */
	public void setAnimalAganimalAgee(String animalAge) {
		this.mAnimalAge = animalAge;
	}

	/**
	 * 動物種別を取得
	 * @return the animalSpecies
	 */
	public String getAnimalSpecies() {
		return mAnimalSpecies;
	}

	/**
	 * 動物種別をセット
	 * @param animalSpecies the animalSpecies to set
	 */
	public void setAnimalSpecies(String animalSpecies) {
		this.mAnimalSpecies = animalSpecies;
	}

	/**
	 * 動物性別を取得
	 * @return the animalSex
	 */
	public String getAnimalSex() {
		return mAnimalSex;
	}

	/**
	 * 動物性別をセット
	 * @param animalSex the animalSex to set
	 */
	public void setAnimalSex(String animalSex) {
		this.mAnimalSex = animalSex;
	}

	/**
	 * 動物毛色を取得
	 * @return the animalCoatColor
	 */
	public String getAnimalCoatColor() {
		return mAnimalCoatColor;
	}

	/**
	 * 動物毛色をセット
	 * @param animalCoatColor the animalCoatColor to set
	 */
	public void setAnimalCoatColor(String animalCoatColor) {
		this.mAnimalCoatColor = animalCoatColor;
	}

	/**
	 * 動物体重を取得
	 * @return the animalWeight
	 */
	public String getAnimalWeight() {
		return mAnimalWeight;
	}

	/**
	 * 動物体重をセット
	 * @param animalWeight the animalWeight to set
	 */
	public void setAnimalWeight(String animalWeight) {
		this.mAnimalWeight = animalWeight;
	}

	/**
	 * 動物品種を取得
	 * @return the animalVariety
	 */
	public String getAnimalVariety() {
		return mAnimalVariety;
	}

	/**
	 * 動物品種をセット
	 * @param animalVariety the animalVariety to set
	 */
	public void setAnimalVariety(String animalVariety) {
		this.mAnimalVariety = animalVariety;
	}

	/**
	 * 初診日を取得
	 * @return the firstMedicalDate
	 */
	public String getFirstMedicalDate() {
		return mFirstMedicalDate;
	}

	/**
	 * 初診日をセット
	 * @param firstMedicalDate the firstMedicalDate to set
	 */
	public void setFirstMedicalDate(String firstMedicalDate) {
		this.mFirstMedicalDate = firstMedicalDate;
	}

	/**
	 * メモを取得
	 * @return the memo
	 */
	public String getMemo() {
		return mMemo;
	}

	/**
	 * メモをセット
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.mMemo = memo;
	}

	/**
	 * メモ詳細を取得する
	 * @return
	 */
	public ArrayList<MemoDetailBean> getMemoDetail() {
		// Returns null until setMemoDetail is called, unlike the string fields, which start as
		// empty strings. Callers that iterate must check for null first.
		return mMemoDetail;
	}

	/**
	 * メモ詳細をセットする
	 * @param memoDetail
	 */
	public void setMemoDetail(ArrayList<MemoDetailBean> memoDetail) {
		// Stores the caller's list itself, not a copy. Later changes by either side show up in
		// both.
		mMemoDetail = memoDetail;
	}

	/**
	 * Hospital Name.
	 */
	public String getHospitalName() {
		return mHospitalName;
	}

	/**
	 * Hospital Name.
	 */
	public void setHospitalName(String hospitalName) {
		// Kept apart from the Hospital bean. Setting the name here does not change the Hospital
		// bean, and setting that bean does not change this name.
		mHospitalName = hospitalName;
	}

	/**
	 * 医療機関LOGOイメージを取得
	 * @return
	 */
	public Image getLogoImage() {
		// Returns null until setLogoImage is called. Code that draws the sheet must allow for a
		// missing logo.
		return mLogoImage;
	}

	/**
	 * 医療機関LOGOイメージをセットする。
	 * @param logoImage
	 */
	public void setLogoImage(Image logoImage) {
		mLogoImage = logoImage;
	}
}
