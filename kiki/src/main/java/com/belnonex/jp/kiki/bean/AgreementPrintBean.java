/*
 * Text for printing an agreement: a heading, the hospital name, the body, the animal's name,
 * variety and birth date, and the keeper's name, address, phone and mobile. Every field is a
 * String that starts empty, and the birth date is held as text rather than a Date. It has no
 * parent class and no table or sync annotations.
 */
package com.belnonex.jp.kiki.bean;

public class AgreementPrintBean {
	// 見出し
	private String mTitle = "";
	// 医療機関名
	private String mHospitalName = "";
	// 本文
	private String mDocument = "";
	// 動物名
	private String mAnimalName = "";
	// 動物品種
	private String mAnimalVariety = "";
	// 生年月日
	private String mAnimalBirth = ""; 
	// 飼い主名
	private String mKeeperName = "";
	// 飼い主住所
	private String mKeeperAddress = "";
	// 飼い主電話
	private String mKeeperPhoneNumber = "";
	// 飼い主携帯
	private String mKeeperEmPhoneNumber = "";
	
	/**
	 * The getters return "" until a setter runs, but a setter given null stores null.
	 */
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getHospitalName() {
		return mHospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.mHospitalName = hospitalName;
	}
	public String getDocument() {
		return mDocument;
	}
	public void setDocument(String document) {
		this.mDocument = document;
	}
	public String getAnimalName() {
		return mAnimalName;
	}
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}
	public String getAnimalVariety() {
		return mAnimalVariety;
	}
	public void setAnimalVariety(String animalVariety) {
		this.mAnimalVariety = animalVariety;
	}
	/**
	 * The birth date is returned as whatever text was set, and this bean applies no date format.
	 */
	public String getAnimalBirth() {
		return mAnimalBirth;
	}
	public void setAnimalBirth(String animalBirth) {
		this.mAnimalBirth = animalBirth;
	}
	public String getKeeperName() {
		return mKeeperName;
	}
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}
	public String getKeeperAddress() {
		return mKeeperAddress;
	}
	public void setKeeperAddress(String keeperAddress) {
		this.mKeeperAddress = keeperAddress;
	}
	public String getKeeperPhoneNumber() {
		return mKeeperPhoneNumber;
	}
	public void setKeeperPhoneNumber(String keeperPhoneNumber) {
		this.mKeeperPhoneNumber = keeperPhoneNumber;
	}
	/**
	 * Mobile number, held separately from the phone number returned by getKeeperPhoneNumber.
	 */
	public String getKeeperEmPhoneNumber() {
		return mKeeperEmPhoneNumber;
	}
	/**
	 * Accepts any string, including an empty one, without checks.
	 */
	public void setKeeperEmPhoneNumber(String keeperEmPhoneNumber) {
		this.mKeeperEmPhoneNumber = keeperEmPhoneNumber;
	}
}
