package com.belnonex.jp.kiki.bean;

/**
 * One rabies inoculation record held as flat strings. Every String field starts as "", so getters
 * return "" rather than null unless a setter is given null. Only setExecutionDate replaces null.
 */
public class RabiesInoculatedBean {
	// 注射注射番号
	private String mInjectionNumber = "";
	// 飼い主住所
	private String mKeeperAddress = "";
	// 飼い主電話番号
	private String mKeeperPhoneNumber = "";
	// 飼い主名カナ
	private String mKeeperNameKana = "";
	// 飼い主名
	private String mKeeperName = "";
	// 動物種
	private String mAnimalVariety = "";
	// 毛色
	private String mAnimalCoatColor = "";
	// 動物名
	private String mAnimalName = "";
	// 誕生年月
	private String mAnimalBirth = "";
	// 性別
	private String mAnimalSex = "";
	// 体格
	private String mAnimalBuild = "";
	// マイクロチップ番号
	private String mAnimalMicrochipId = "";
	// 登録番号
	private String mAnimalRegistNumber = "";
	// 登録日
	private String mAnimalRegistDate = "";
	// 特徴
	private String mAnimalFeature = "";
	// 犬ワクチン接種日
	private String mExecutionDate = BLANK_EXECUTION_DATE;
	/**
	 * Seven ideographic spaces (U+3000). Being a static final constant, it is set before any
	 * instance field initializer runs, so mExecutionDate can use it even though it is declared
	 * above.
	 */
	private static final String BLANK_EXECUTION_DATE = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	
	// 診療施設名
	private String mHospitalName = "";
	// 診療施設郵便番号
	private String mHospitalPostalNumber = "";
	// 診療施設住所１
	private String mHospitalAddressFirst = "";
	// 診療施設住所２
	private String mHospitalAddressSecond = "";
	// 診療施設電話番号
	private String mHospitalPhoneNumber = "";
	// 医療者ID
	private String mDoctorId = "";
	// 獣医者名
	private String mDoctorName = "";
	// 提出先物件ID
	private int mSubmissionAreaId = -1;
	// 提出先物件
	private String mSubmissionArea = "";
	
	/**
	 * @return 注射注射番号
	 */
	public String getInjectionNumber() {
		return mInjectionNumber;
	}
	/**
	 * @param injectionNumber
	 *            注射注射番号
	 */
	public void setInjectionNumber(String injectionNumber) {
		mInjectionNumber = injectionNumber;
	}
	
	/**
	 * @return 飼い主住所
	 */
	public String getKeeperAddress() {
		return mKeeperAddress;
	}
	/**
	 * @param keeperAddress
	 *            飼い主住所
	 */
	public void setKeeperAddress(String keeperAddress) {
		mKeeperAddress = keeperAddress;
	}
	
	/**
	 * @return 飼い主電話番号
	 */
	public String getKeeperPhoneNumber() {
		return mKeeperPhoneNumber;
	}
	/**
	 * @param keeperPhoneNumber
	 *            飼い主電話番号
	 */
	public void setKeeperPhoneNumber(String keeperPhoneNumber) {
		mKeeperPhoneNumber = keeperPhoneNumber;
	}
	
	/**
	 * @return 飼い主名カナ
	 */
	public String getKeeperNameKana() {
		return mKeeperNameKana;
	}
	/**
	 * @param keeperNameKana
	 *            飼い主名カナ
	 */
	public void setKeeperNameKana(String keeperNameKana) {
		mKeeperNameKana = keeperNameKana;
	}
	
	/**
	 * @return 飼い主名
	 */
	public String getKeeperName() {
		return mKeeperName;
	}
	/**
	 * @param keeperName
	 *            飼い主名
	 */
	public void setKeeperName(String keeperName) {
		mKeeperName = keeperName;
	}
	/**
	 * @return 動物種
	 */
	public String getAnimalVariety() {
		return mAnimalVariety;
	}
	/**
	 * @param animalVariety
	 *            動物種
	 */
	public void setAnimalVariety(String animalVariety) {
		mAnimalVariety = animalVariety;
	}
	
	/**
	 * @return 毛色
	 */
	public String getAnimalCoatColor() {
		return mAnimalCoatColor;
	}
	/**
	 * @param animalCoatColor
	 *            毛色
	 */
	public void setAnimalCoatColor(String animalCoatColor) {
		mAnimalCoatColor = animalCoatColor;
	}
	
	/**
	 * @return 動物名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}
	/**
	 * @param animalName
	 *            動物名
	 */
	public void setAnimalName(String animalName) {
		mAnimalName = animalName;
	}
	
	/**
	 * @return 誕生年月
	 */
	public String getAnimalBirth() {
		return mAnimalBirth;
	}
	/**
	 * @param animalBirth
	 *            誕生年月
	 */
	public void setAnimalBirth(String animalBirth) {
		mAnimalBirth = animalBirth;
	}
	
	/**
	 * @return 性別
	 */
	public String getAnimalSex() {
		return mAnimalSex;
	}
	/**
	 * @param animalSex
	 *            性別
	 */
	public void setAnimalSex(String animalSex) {
		mAnimalSex = animalSex;
	}
	
	/**
	 * @return 体格
	 */
	public String getAnimalBuild() {
		return mAnimalBuild;
	}
	/**
	 * @param animalBuild
	 *            体格
	 */
	public void setAnimalBuild(String animalBuild) {
		mAnimalBuild = animalBuild;
	}
	
	/**
	 * @return マイクロチップ番号
	 */
	public String getAnimalMicrochipId() {
		return mAnimalMicrochipId;
	}
	/**
	 * @param animalMicrochipId
	 *            マイクロチップ番号
	 */
	public void setAnimalMicrochipId(String animalMicrochipId) {
		mAnimalMicrochipId = animalMicrochipId;
	}
	
	/**
	 * @return 登録番号
	 */
	public String getAnimalRegistNumber() {
		return mAnimalRegistNumber;
	}
	/**
	 * @param animalRegistNumber
	 *            登録番号
	 */
	public void setAnimalRegistNumber(String animalRegistNumber) {
		mAnimalRegistNumber = animalRegistNumber;
	}
	
	/**
	 * @return 登録日
	 */
	public String getAnimalRegistDate() {
		return mAnimalRegistDate;
	}
	/**
	 * @param animalRegistDate
	 *            登録日
	 */
	public void setAnimalRegistDate(String animalRegistDate) {
		mAnimalRegistDate = animalRegistDate;
	}
	
	/**
	 * @return 特徴
	 */
	public String getAnimalFeature() {
		return mAnimalFeature;
	}
	/**
	 * @param animalFeature
	 *            特徴
	 */
	public void setAnimalFeature(String animalFeature) {
		mAnimalFeature = animalFeature;
	}
	
	/**
	 * @return 注射実施日
	 */
	public String getExecutionDate() {
		// Returns the seven ideographic spaces, not "", when no date has been set, so callers
		// testing for an empty string will not see an empty date.
		return mExecutionDate;
	}
	/**
	 * @param executionDate
	 * 注射実施日
	 */
	public void setExecutionDate(String executionDate) {
		// Null, or a string that trim() leaves empty, falls back to the blank placeholder, so the
		// stored date is never null or "". trim() only strips characters up to U+0020, so a value
		// made of ideographic spaces is stored as given.
		if( (executionDate == null) || (executionDate.trim().length() == 0) ) {
			mExecutionDate = BLANK_EXECUTION_DATE;
		}
		else {
			// Stored without trimming or a format check, so any surrounding spaces stay in the
			// value.
			mExecutionDate = executionDate;
		}
	}

	/**
	 * @return 診療施設名
	 */
	public String getHospitalName() {
		return mHospitalName;
	}
	/**
	 * @param hospitalName
	 *            診療施設名
	 */
	public void setHospitalName(String hospitalName) {
		mHospitalName = hospitalName;
	}
	
	/**
	 * @return 診療施設郵便番号
	 */
	public String getHospitalPostalNumber() {
		return mHospitalPostalNumber;
	}
	/**
	 * @param hospitalPostalNumber
	 *            診療施設郵便番号
	 */
	public void setHospitalPostalNumber(String hospitalPostalNumber) {
		mHospitalPostalNumber = hospitalPostalNumber;
	}
	
	/**
	 * @return 診療施設住所１
	 */
	public String getHospitalAddressFirst() {
		return mHospitalAddressFirst;
	}
	/**
	 * @param hospitalAddressFirst
	 *            診療施設住所１
	 */
	public void setHospitalAddressFirst(String hospitalAddressFirst) {
		mHospitalAddressFirst = hospitalAddressFirst;
	}
	
	/**
	 * @return 診療施設住所２
	 */
	public String getHospitalAddressSecond() {
		return mHospitalAddressSecond;
	}
	/**
	 * @param hospitalAddressSecond
	 *            診療施設住所２
	 */
	public void setHospitalAddressSecond(String hospitalAddressSecond) {
		mHospitalAddressSecond = hospitalAddressSecond;
	}
	
	/**
	 * @return 診療施設電話番号
	 */
	public String getHospitalPhoneNumber() {
		return mHospitalPhoneNumber;
	}
	/**
	 * @param hospitalPhoneNumber
	 *            診療施設電話番号
	 */
	public void setHospitalPhoneNumber(String hospitalPhoneNumber) {
		mHospitalPhoneNumber = hospitalPhoneNumber;
	}
	
	/**
	 * @return 医療者ID
	 */
	public String getDoctorId() {
		return mDoctorId;
	}
	/**
	 * 医療者ID
	 */
	public void setDoctorId(String doctorId) {
		mDoctorId = doctorId;
	}
	
	/**
	 * @return 獣医者名
	 */
	public String getDoctorName() {
		return mDoctorName;
	}
	/**
	 * @param doctorName
	 *            獣医者名
	 */
	public void setDoctorName(String doctorName) {
		mDoctorName = doctorName;
	}
	
	/**
	 * @return 提出先物件ID
	 */
	public int getSubmissionAreaId() {
		// Returns -1 until setSubmissionAreaId is called. As an int it has no null state, and a
		// caller cannot tell an explicit -1 from an id never set.
		return mSubmissionAreaId;
	}
	/**
	 * @param submissionAreaId
	 *            提出先物件ID
	 */
	public void setSubmissionAreaId(int submissionAreaId) {
		// Any int is accepted, negatives included, with no check against the -1 default.
		mSubmissionAreaId = submissionAreaId;
	}

	/**
	 * @return 提出先物件
	 */
	public String getSubmissionArea() {
		return mSubmissionArea;
	}
	/**
	 * @param submissionArea
	 *            提出先物件
	 */
	public void setSubmissionArea(String submissionArea) {
		mSubmissionArea = submissionArea;
	}
}
