/*
 * Holds the values printed on a rabies vaccination postponement application, grouped by applicant,
 * dog, examining hospital and diagnosis. Every field is a String, dates included, so callers
 * format values before setting them; nothing here parses, checks or trims input. Fields start as
 * empty strings, except the injection number, which starts as ten full-width spaces, so each
 * getter returns non-null text unless a setter was given null.
 */
package com.belnonex.jp.kiki.bean;

/**
 * 狂犬病ワクチンの延期申請書印刷用Bean
 *
 */
public class PreventRabiesPostponementPrintBean {

	/**
	 * フィールド定数 注射番号の初期値（全角空白10個分）
	 */
	private static final String BLANK_INJECTION_NUMBER = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	
	/**
	 * 注射番号
	 */
	private String mInjectionNumber = BLANK_INJECTION_NUMBER;
	
	/**
	 * 申請者::住所
	 */
	private String mKeeperAddress = "";
	
	/**
	 * 申請者::電話
	 */
	private String mKeeperPhoneNumber = "";
	
	/**
	 * 申請者::ふりがな
	 */
	private String mKeeperNameKana = "";
	
	/**
	 * 申請者::氏名
	 */
	private String mKeeperName = "";
	
	/**
	 * 犬情報::品種
	 */
	private String mAnimalVariety = "";
	
	/**
	 * 犬情報::毛色
	 */
	private String mAnimalCoatColor = "";
	
	/**
	 * 犬情報::名前
	 */
	private String mAnimalName = "";
	
	/**
	 * 犬情報::生年月日
	 */
	private String mAnimalBirth = "";
	
	/**
	 * 犬情報::性別
	 */
	private String mAnimalSex = "";
	
	/**
	 * 番外情報::体格
	 */
	private String mAnimalBuild = "";
	
	/**
	 * 犬情報::マイクロチップSN
	 */
	private String mAnimalMicrochipId = "";
	
	/**
	 * 犬情報::犬登録番号
	 */
	private String mAnimalRegistNumber = "";
	
	/**
	 * 犬情報::犬登録日
	 */
	private String mAnimalRegistDate = "";
	
	/**
	 * 対象動物の診察した病院、獣医師等::医療機関名称又は病院名称
	 */
	private String mHospitalName = "";
	
	/**
	 * 対象動物の診察した病院、獣医師等::住所::郵便番号
	 */
	private String mHospitalPostalNumber = "";
	
	/**
	 * 対象動物の診察した病院、獣医師等::住所::住所（前半）
	 */
	private String mHospitalAddressFirst = "";
	
	/**
	 * 対象動物の診察した病院、獣医師等::住所::住所（後半）
	 */
	private String mHospitalAddressSecond = "";
	
	/**
	 * 対象動物の診察した病院、獣医師等::電話
	 */
	private String mHospitalPhoneNumber = "";
	
	/**
	 * 対象動物の診察した病院、獣医師等::獣医師氏名
	 */
	private String mDoctorName = "";
	
	/**
	 * 診断名
	 */
	private String mReasonDiseaseName = "";
	
	/**
	 * 診断日
	 */
	private String mCertificationDate = "";
	
	/**
	 * 延期期間:: 延期期間
	 */
	private String mPostponementDate = "";
	
	/**
	 * 保健所
	 */
	private String mSubmissionArea = "";

	/**
	 * 注射番号
	 */
	public String getInjectionNumber() {
		// Until setInjectionNumber is called this yields the ten-character full-width blank rather
		// than an empty string.
		return mInjectionNumber;
	}

	/**
	 * 注射番号
	 */
	public void setInjectionNumber(String injectionNumber) {
		// Stores the value as given; passing an empty string or null replaces the full-width blank
		// default, and nothing restores it later.
		mInjectionNumber = injectionNumber;
	}
	
	/**
	 * 申請者::住所
	 */
	public String getKeeperAddress() {
		// The applicant address is one string, unlike the hospital address, which is split into a
		// postal number and two parts.
		return mKeeperAddress;
	}

	/**
	 * 申請者::住所
	 */
	public void setKeeperAddress(String keeperAddress) {
		mKeeperAddress = keeperAddress;
	}
	

	/**
	 * 申請者::電話
	 */
	public String getKeeperPhoneNumber() {
		return mKeeperPhoneNumber;
	}

	/**
	 * 申請者::電話
	 */
	public void setKeeperPhoneNumber(String keeperPhoneNumber) {
		// No format is enforced, so whatever text the caller passes, hyphens or not, is stored
		// unchanged.
		mKeeperPhoneNumber = keeperPhoneNumber;
	}
	
	/**
	 * 申請者::ふりがな
	 */
	public String getKeeperNameKana() {
		return mKeeperNameKana;
	}

	/**
	 * 申請者::ふりがな
	 */
	public void setKeeperNameKana(String keeperNameKana) {
		// The kana reading and the name are separate fields; setting one never updates the other.
		mKeeperNameKana = keeperNameKana;
	}
	
	/**
	 * 申請者::氏名
	 */
	public String getKeeperName() {
		return mKeeperName;
	}

	/**
	 * 申請者::氏名
	 */
	public void setKeeperName(String keeperName) {
		mKeeperName = keeperName;
	}
	
	/**
	 * 品種
	 */
	public String getAnimalVariety() {
		return mAnimalVariety;
	}

	/**
	 * 品種
	 */
	public void setAnimalVariety(String animalVariety) {
		mAnimalVariety = animalVariety;
	}
	
	/**
	 * 犬情報::毛色
	 */
	public String getAnimalCoatColor() {
		return mAnimalCoatColor;
	}

	/**
	 * 犬情報::毛色
	 */
	public void setAnimalCoatColor(String animalCoatColor) {
		mAnimalCoatColor = animalCoatColor;
	}
	
	/**
	 * 犬情報::名前
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * 犬情報::名前
	 */
	public void setAnimalName(String animalName) {
		mAnimalName = animalName;
	}
	

	/**
	 * 犬情報::生年月日
	 */
	public String getAnimalBirth() {
		// The birth date is text rather than a Date, so the caller chooses its format before
		// setting it.
		return mAnimalBirth;
	}

	/**
	 * 犬情報::生年月日
	 */
	public void setAnimalBirth(String animalBirth) {
		mAnimalBirth = animalBirth;
	}
	
	/**
	 * 犬情報::性別
	 */
	public String getAnimalSex() {
		return mAnimalSex;
	}

	/**
	 * 犬情報::性別
	 */
	public void setAnimalSex(String animalSex) {
		// Sex is free text here, not a code, so the caller supplies the wording to print.
		mAnimalSex = animalSex;
	}
	
	/**
	 * 番外情報::体格
	 */
	public String getAnimalBuild() {
		return mAnimalBuild;
	}

	/**
	 * 番外情報::体格
	 */
	public void setAnimalBuild(String animalBuild) {
		mAnimalBuild = animalBuild;
	}
	
	/**
	 * 犬情報::マイクロチップSN
	 */
	public String getAnimalMicrochipId() {
		return mAnimalMicrochipId;
	}

	/**
	 * 犬情報::マイクロチップSN
	 */
	public void setAnimalMicrochipId(String animalMicrochipId) {
		// The microchip id is kept as a String, so leading zeros in the caller's value are
		// preserved.
		mAnimalMicrochipId = animalMicrochipId;
	}
	
	/**
	 * 犬情報::犬登録番号
	 */
	public String getAnimalRegistNumber() {
		return mAnimalRegistNumber;
	}

	/**
	 * 犬情報::犬登録番号
	 */
	public void setAnimalRegistNumber(String animalRegistNumber) {
		// The registration number and the registration date below are independent strings; no link
		// between them is checked.
		mAnimalRegistNumber = animalRegistNumber;
	}
	
	/**
	 * 犬情報::犬登録日
	 */
	public String getAnimalRegistDate() {
		return mAnimalRegistDate;
	}

	/**
	 * 犬情報::犬登録日
	 */
	public void setAnimalRegistDate(String animalRegistDate) {
		mAnimalRegistDate = animalRegistDate;
	}
	
	/**
	 * 対象動物の診察した病院、獣医師等::医療機関名称又は病院名称
	 */
	public String getHospitalName() {
		return mHospitalName;
	}

	/**
	 * 対象動物の診察した病院、獣医師等::医療機関名称又は病院名称
	 */
	public void setHospitalName(String hospitalName) {
		mHospitalName = hospitalName;
	}
	
	/**
	 * 対象動物の診察した病院、獣医師等::住所::郵便番号
	 */
	public String getHospitalPostalNumber() {
		// Returns the postal number alone; it stays apart from the two address halves.
		return mHospitalPostalNumber;
	}

	/**
	 * 対象動物の診察した病院、獣医師等::住所::郵便番号
	 */
	public void setHospitalPostalNumber(String hospitalPostalNumber) {
		// The caller splits the hospital address itself: this field takes the postal number, and
		// the two setters below take the first and second halves.
		mHospitalPostalNumber = hospitalPostalNumber;
	}
	
	/**
	 * 対象動物の診察した病院、獣医師等::住所::住所（前半）
	 */
	public String getHospitalAddressFirst() {
		return mHospitalAddressFirst;
	}

	/**
	 * 対象動物の診察した病院、獣医師等::住所::住所（前半）
	 */
	public void setHospitalAddressFirst(String hospitalAddressFirst) {
		mHospitalAddressFirst = hospitalAddressFirst;
	}
	
	/**
	 * 対象動物の診察した病院、獣医師等::住所::住所（後半）
	 */
	public String getHospitalAddressSecond() {
		return mHospitalAddressSecond;
	}

	/**
	 * 対象動物の診察した病院、獣医師等::住所::住所（後半）
	 */
	public void setHospitalAddressSecond(String hospitalAddressSecond) {
		// Stores the second half as given; leaving it unset keeps an empty string, so a one-part
		// address needs only setHospitalAddressFirst.
		mHospitalAddressSecond = hospitalAddressSecond;
	}
	
	/**
	 * 対象動物の診察した病院、獣医師等::電話
	 */
	public String getHospitalPhoneNumber() {
		return mHospitalPhoneNumber;
	}

	/**
	 * 対象動物の診察した病院、獣医師等::電話
	 */
	public void setHospitalPhoneNumber(String hospitalPhoneNumber) {
		mHospitalPhoneNumber = hospitalPhoneNumber;
	}
	
	/**
	 * 対象動物の診察した病院、獣医師等::獣医師氏名
	 */
	public String getDoctorName() {
		return mDoctorName;
	}

	/**
	 * 対象動物の診察した病院、獣医師等::獣医師氏名
	 */
	public void setDoctorName(String doctorName) {
		// The veterinarian name is stored independently of the hospital name; neither setter fills
		// the other.
		mDoctorName = doctorName;
	}
	
	/**
	 * 診断名
	 */
	public String getReasonDiseaseName() {
		return mReasonDiseaseName;
	}

	/**
	 * 診断名
	 */
	public void setReasonDiseaseName(String reasonDiseaseName) {
		mReasonDiseaseName = reasonDiseaseName;
	}
	
	/**
	 * 診断日
	 */
	public String getCertificationDate() {
		return mCertificationDate;
	}

	/**
	 * 診断日
	 */
	public void setCertificationDate(String certificationDate) {
		// The diagnosis date, like every date here, is stored as preformatted text.
		mCertificationDate = certificationDate;
	}
	
	/**
	 * 延期期間:: 延期期間
	 */
	public String getPostponementDate() {
		return mPostponementDate;
	}

	/**
	 * 延期期間:: 延期期間
	 */
	public void setPostponementDate(String postponementDate) {
		// The postponement period is a single free-text string, so any start and end range must
		// already be joined by the caller.
		mPostponementDate = postponementDate;
	}
	
	/**
	 * 保健所
	 */
	public String getSubmissionArea() {
		return mSubmissionArea;
	}
	
	/**
	 * 保健所
	 */
	public void setSubmissionArea(String submissionArea) {
		// Stores the health-centre value as given; like every other setter here it performs no
		// validation.
		mSubmissionArea = submissionArea;
	}
}
