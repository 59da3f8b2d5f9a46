package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.io.InputStream;

/**
 * マイクロチップ証明書レポート Bean
 *
 *
 */
public class MicrochipCertificateBean {

	/** 病院Bean */
	private Hospital mReportHospitalBean = new Hospital();
	/** 飼い主Bean */
	private Keeper mReportKeeperBean = new Keeper();
	/** 動物Bean */
	private Animal mReportAnimalBean = new Animal();

	/** 発行年 */
	private String mIssueYear = "";
	/** 発行月 */
	private String mIssueMonth = "";
	/** 発行日 */
	private String mIssueDay = "";
	/** マイクロチップID */
	private String mMicrochipId = "";
	/** 動物ネーム */
	private String mAnimalName = "";
	/** 犬フラグ */
	private int mSpeciesDogFlag= 0;
	/** 猫フラグ */
	private int mSpeciesCatFlag = 0;
	/** 品種 */
	private String mVariety = "";
	/** 毛色 */
	private String mFurColor = "";
	/** 誕生年 */
	private String mBirthYear = "";
	/** 誕生月 */
	private String mBirthMonth = "";
	/** 誕生日 */
	private String mBirthDay = "";
	/** 性別オスフラグ */
	private int mSexMaleFlag = 0;
	/** 性別メスフラグ */
	private int mSexFemaleFlag = 0;
	/** 特徴、他 */
	private String mCharacteristic = "";
	/** マイクロチップ刺入年 */
	private String mMicrochipYear = "";
	/** マイクロチップ刺入月 */
	private String mMicrochipMonth = "";
	/** マイクロチップ刺入日 */
	private String mMicrochipDay = "";
	/** 病院郵便番号 */
	private String mHospitalPostalNumber = "";
	/** 病院住所 */
	private String mHospitalAddress = "";
	/** 病院住所詳細 */
	private String mHospitalAddressDetail = "";
	/** 病院名 */
	private String mHospitalBillName = "";
	/** 病院電話番号 */
	private String mHospitalPhoneNumber = "";
	/** 医師名 */
	private String mDoctorName = "";
	/** 背景写真 */
	private InputStream mBackgroundImage = null;

	/**
	 * Get病院Bean
	 * @return 病院Bean
	 */
	public Hospital getReportHospitalBean() {
		// Returns the held Hospital itself, so changes made through it show in this bean. It
		// starts as a new empty Hospital and is never null unless a setter passes null.
		return mReportHospitalBean;
	}
	/**
	 * Set病院Bean
	 * @param reportHospitalBean 病院Bean
	 */
	public void setReportHospitalBean(Hospital reportHospitalBean) {
		// Stores the reference as given, with no null check. After a null here, the getter returns
		// null.
		this.mReportHospitalBean = reportHospitalBean;
	}

	/**
	 * Get飼い主Bean
	 * @return 飼い主Bean
	 */
	public Keeper getReportKeeperBean() {
		return mReportKeeperBean;
	}
	/**
	 * Set飼い主Bean
	 * @param reportKeeperBean 飼い主Bean
	 */
	public void setReportKeeperBean(Keeper reportKeeperBean) {
		// Same rule as the hospital setter: the given Keeper replaces the default instance, null
		// included.
		this.mReportKeeperBean = reportKeeperBean;
	}

	/**
	 * Get動物Bean
	 * @return 動物Bean
	 */
	public Animal getReportAnimalBean() {
		return mReportAnimalBean;
	}
	/**
	 * Set動物Bean
	 * @param reportAnimalBean 動物Bean
	 */
	public void setReportAnimalBean(Animal reportAnimalBean) {
		// Same rule for Animal: the given reference replaces the default instance, null included.
		this.mReportAnimalBean = reportAnimalBean;
	}

	/**
	 * Get発行年
	 * @return 発行年
	 */
	public String getIssueYear() {
		// Year, month and day are three separate strings that default to "" rather than null. A
		// bean that was never filled yields empty text, not a null.
		return mIssueYear;
	}
	/**
	 * Set発行年
	 * @param issueYear 発行年
	 */
	public void setIssueYear(String issueYear) {
		this.mIssueYear = issueYear;
	}

	/**
	 * Get発行月
	 * @return 発行月
	 */
	public String getIssueMonth() {
		return mIssueMonth;
	}
	/**
	 * Set発行月
	 * @param issueMonth 発行月
	 */
	public void setIssueMonth(String issueMonth) {
		this.mIssueMonth = issueMonth;
	}

	/**
	 * Get発行日
	 * @return 発行日
	 */
	public String getIssueDay() {
		return mIssueDay;
	}
	/**
	 * Set発行日
	 * @param issueDay 発行日
	 */
	public void setIssueDay(String issueDay) {
		this.mIssueDay = issueDay;
	}

	/**
	 * Getマイクロチップ番号
	 * @return マイクロチップ番号
	 */
	public String getMicrochipId() {
		return mMicrochipId;
	}
	/**
	 * Setマイクロチップ番号
	 * @param microchipId マイクロチップ番号
	 */
	public void setMicrochipId(String microchipId) {
		this.mMicrochipId = microchipId;
	}

	/**
	 * Get動物ネーム
	 * @return 動物ネーム
	 */
	public String getAnimalName() {
		return mAnimalName;
	}
	/**
	 * Set動物ネーム
	 * @param animalName 動物ネーム
	 */
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}

	/**
	 * Get犬フラグ
	 * @return 0：OFF、1：ON
	 */
	public int getSpeciesDogFlag() {
		// Dog and cat are two separate fields, so setting one does not reset the other. The value
		// is stored without any range check.
		return mSpeciesDogFlag;
	}
	/**
	 * Set犬フラグ
	 * @param speciesDogFlag 0：OFF、1：ON
	 */
	public void setSpeciesDogFlag(int speciesDogFlag) {
		this.mSpeciesDogFlag = speciesDogFlag;
	}

	/**
	 * Get猫フラグ
	 * @return 0：OFF、1：ON
	 */
	public int getSpeciesCatFlag() {
		return mSpeciesCatFlag;
	}
	/**
	 * Set猫フラグ
	 * @param speciesCatFlag 0：OFF、1：ON
	 */
	public void setSpeciesCatFlag(int speciesCatFlag) {
		this.mSpeciesCatFlag = speciesCatFlag;
	}

	/**
	 * Get品種
	 * @return 品種
	 */
	public String getVariety() {
		return mVariety;
	}
	/**
	 * Set品種
	 * @param variety 品種
	 */
	public void setVariety(String variety) {
		this.mVariety = variety;
	}

	/**
	 * Get毛色
	 * @return 毛色
	 */
	public String getFurColor() {
		return mFurColor;
	}
	/**
	 * Set毛色
	 * @param furColor 毛色
	 */
	public void setFurColor(String furColor) {
		this.mFurColor = furColor;
	}

	/**
	 * Get誕生年
	 * @return 誕生年
	 */
	public String getBirthYear() {
		return mBirthYear;
	}
	/**
	 * Set誕生年
	 * @param birthYear 誕生年
	 */
	public void setBirthYear(String birthYear) {
		this.mBirthYear = birthYear;
	}

	/**
	 * Get誕生月
	 * @return 誕生月
	 */
	public String getBirthMonth() {
		return mBirthMonth;
	}
	/**
	 * Set誕生月
	 * @param birthMonth 誕生月
	 */
	public void setBirthMonth(String birthMonth) {
		this.mBirthMonth = birthMonth;
	}

	/**
	 * Get誕生日
	 * @return 誕生日
	 */
	public String getBirthDay() {
		return mBirthDay;
	}
	/**
	 * Set誕生日
	 * @param birthDay 誕生日
	 */
	public void setBirthDay(String birthDay) {
		this.mBirthDay = birthDay;
	}

	/**
	 * Get男フラグ
	 * @return 0：OFF、1：ON
	 */
	public int getSexMaleFlag() {
		// Male and female flags follow the species flags: they are independent fields, stored as
		// given.
		return mSexMaleFlag;
	}
	/**
	 * Set男フラグ
	 * @param sexMaleFlag 0：OFF、1：ON
	 */
	public void setSexMaleFlag(int sexMaleFlag) {
		this.mSexMaleFlag = sexMaleFlag;
	}

	/**
	 * Get女フラグ
	 * @return 0：OFF、1：ON
	 */
	public int getSexFemaleFlag() {
		return mSexFemaleFlag;
	}
	/**
	 * Set女フラグ
	 * @param sexFemaleFlag 0：OFF、1：ON
	 */
	public void setSexFemaleFlag(int sexFemaleFlag) {
		this.mSexFemaleFlag = sexFemaleFlag;
	}

	/**
	 * Get特徴
	 * @return 特徴
	 */
	public String getCharacteristic() {
		return mCharacteristic;
	}
	/**
	 * Set特徴
	 * @param characteristic 特徴
	 */
	public void setCharacteristic(String characteristic) {
		this.mCharacteristic= characteristic;
	}

	/**
	 * Getマイクロチップ装着年
	 * @return マイクロチップ装着年
	 */
	public String getMicrochipYear() {
		// The microchip date parts are separate strings defaulting to "", like the issue and birth
		// dates.
		return mMicrochipYear;
	}
	/**
	 * Setマイクロチップ装着年
	 * @param microchipYear マイクロチップ装着年
	 */
	public void setMicrochipYear(String microchipYear) {
		this.mMicrochipYear = microchipYear;
	}

	/**
	 * Getマイクロチップ装着月
	 * @return マイクロチップ装着月
	 */
	public String getMicrochipMonth() {
		return mMicrochipMonth;
	}
	/**
	 * Setマイクロチップ装着月
	 * @param microchipMonth マイクロチップ装着月
	 */
	public void setMicrochipMonth(String microchipMonth) {
		this.mMicrochipMonth = microchipMonth;
	}

	/**
	 * Getマイクロチップ装着日
	 * @return マイクロチップ装着日
	 */
	public String getMicrochipDay() {
		return mMicrochipDay;
	}
	/**
	 * Setマイクロチップ装着日
	 * @param microchipDay マイクロチップ装着日
	 */
	public void setMicrochipDay(String microchipDay) {
		this.mMicrochipDay = microchipDay;
	}

	/**
	 * Get病院郵便番号
	 * @return 病院郵便番号
	 */
	public String getHospitalPostalNumber() {
		return mHospitalPostalNumber;
	}
	/**
	 * Set病院郵便番号
	 * @param hospitalPostalNumber 病院郵便番号
	 */
	public void setHospitalPostalNumber(String hospitalPostalNumber) {
		this.mHospitalPostalNumber = hospitalPostalNumber;
	}

	/**
	 * Get病院住所
	 * @return 病院住所
	 */
	public String getHospitalAddress() {
		return mHospitalAddress;
	}
	/**
	 * Set病院住所
	 * @param hospitalAddress 病院住所
	 */
	public void setHospitalAddress(String hospitalAddress) {
		this.mHospitalAddress = hospitalAddress;
	}

	/**
	 * Get病院住所詳細
	 * @return 病院住所詳細
	 */
	public String getHospitalAddressDetail() {
		return mHospitalAddressDetail;
	}
	/**
	 * Set病院住所詳細
	 * @param hospitalAddressDetail 病院住所詳細
	 */
	public void setHospitalAddressDetail(String hospitalAddressDetail) {
		this.mHospitalAddressDetail = hospitalAddressDetail;
	}

	/**
	 * Get病院名
	 * @return 病院名
	 */
	public String getHospitalBillName() {
		return mHospitalBillName;
	}
	/**
	 * Set病院名
	 * @param hospitalBillName 病院名
	 */
	public void setHospitalBillName(String hospitalBillName) {
		this.mHospitalBillName = hospitalBillName;
	}

	/**
	 * Get病院電話番号
	 * @return 病院電話番号
	 */
	public String getHospitalPhoneNumber() {
		return mHospitalPhoneNumber;
	}
	/**
	 * Set病院電話番号
	 * @param hospitalPhoneNumber 病院電話番号
	 */
	public void setHospitalPhoneNumber(String hospitalPhoneNumber) {
		this.mHospitalPhoneNumber = hospitalPhoneNumber;
	}

	/**
	 * Get医師名
	 * @return 医師名
	 */
	public String getDoctorName() {
		return mDoctorName;
	}
	/**
	 * Set医師名
	 * @param doctorName 医師名
	 */
	public void setDoctorName(String doctorName) {
		this.mDoctorName = doctorName;
	}

	/**
	 * Null until set. The bean only holds the stream and neither opens nor closes it, so closing
	 * stays with whoever supplied it.
	 */
	public InputStream getBackgroundImage() {
		return mBackgroundImage;
	}
	public void setBackgroundImage(InputStream backgroundImage) {
		this.mBackgroundImage = backgroundImage;
	}
}
