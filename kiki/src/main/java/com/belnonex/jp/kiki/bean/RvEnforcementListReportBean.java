package com.belnonex.jp.kiki.bean;

/**
 * RV接種済みリスト帳票のデータクラス。
 */
public class RvEnforcementListReportBean {

	/**
	 * 詳細ナンバー。
	 */
	private String mDetailNo = "";

	/**
	 * 登録番号。
	 */
	private String mRegistNo = "";

	/**
	 * 飼い主住所。
	 */
	private String mKeeperAddress = "";
	/**
	 * 飼い主電話番号。
	 */
	private String mKeeperPhoneNumber = "";

	/**
	 * 飼い主ふりがな。
	 */
	private String mKeeperNameKana = "";

	/**
	 * 飼い主名。
	 */
	private String mKeeperName = "";

	/**
	 * 犬種。
	 */
	private String mAnimalSpecies = "";

	/**
	 * 犬種区分。
	 */
	private String mAnimalVariety = "";

	/**
	 * 犬名。
	 */
	private String mAnimalName = "";

	/**
	 * 毛色。
	 */
	private String mAnimalCoatColor = "";

	/**
	 * 生年月日。
	 */
	private String mAnimalBirth = "";

	/**
	 * 性別。
	 */
	private String mAnimalSex = "";

	/**
	 * マイクロチップ番号。
	 */
	private String mAnimalMicrochipId = "";

	/**
	 * 当該注射のNo。
	 */
	private String mInjectionNo = "";

	/**
	 * 接種日。
	 */
	private String mVaccinationDate = "";
	/**
	 * 接種実施先。
	 */
	private String mExecutor = "";
	/**
	 * 区分。
	 */
	private String mClassification = "";

	/**
	 * 詳細ナンバー。
	 * @return 詳細ナンバー
	 */
	public String getDetailNo() {
		// Every field starts as "" so a fresh bean returns empty text, not null. Setters store the
		// argument as given, so a null passed in comes back as null.
		return mDetailNo;
	}
	/**
	 * 詳細ナンバー。
	 * @param detailNo 詳細ナンバー
	 */
	public void setDetailNo(String detailNo) {
		// No trimming or validation is done here; the caller decides what text the report shows.
		this.mDetailNo = detailNo;
	}

	/**
	 * 登録番号。
	 * @return 登録番号
	 */
	public String getRegistNo() {
		return mRegistNo;
	}
	/**
	 * 登録番号。
	 * @param registNo 登録番号
	 */
	public void setRegistNo(String registNo) {
		this.mRegistNo = registNo;
	}

	/**
	 * 飼い主住所。
	 * @return 飼い主住所。
	 */
	public String getKeeperAddress() {
		return mKeeperAddress;
	}
	/**
	 * 飼い主住所。
	 * @param keeperAddress 飼い主住所。
	 */
	public void setKeeperAddress(String keeperAddress) {
		this.mKeeperAddress = keeperAddress;
	}

	/**
	 * 飼い主電話番号。
	 * @return 飼い主電話番号。
	 */
	public String getKeeperPhoneNumber() {
		return mKeeperPhoneNumber;
	}
	/**
	 * 飼い主電話番号。
	 * @param keeperPhoneNumber 飼い主電話番号。
	 */
	public void setKeeperPhoneNumber(String keeperPhoneNumber) {
		this.mKeeperPhoneNumber = keeperPhoneNumber;
	}

	/**
	 * 飼い主ふりがな。
	 * @return 飼い主ふりがな。
	 */
	public String getKeeperNameKana() {
		return mKeeperNameKana;
	}
	/**
	 * 飼い主ふりがな。
	 * @param keeperNameKana 飼い主ふりがな。
	 */
	public void setKeeperNameKana(String keeperNameKana) {
		this.mKeeperNameKana = keeperNameKana;
	}

	/**
	 * 飼い主名。
	 * @return 飼い主名。
	 */
	public String getKeeperName() {
		return mKeeperName;
	}
	/**
	 * 飼い主名。
	 * @param keeperName 飼い主名。
	 */
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}

	/**
	 * 犬種。
	 * @return 犬種
	 */
	public String getAnimalSpecies() {
		// Species and variety are two separate fields, so callers must fill each one rather than
		// reuse one value for both.
		return mAnimalSpecies;
	}
	/**
	 * 犬種。
	 * @param animalSpecies 犬種
	 */
	public void setAnimalSpecies(String animalSpecies) {
		this.mAnimalSpecies = animalSpecies;
	}

	/**
	 * 犬種区分。
	 * @return 犬種区分。
	 */
	public String getAnimalVariety() {
		return mAnimalVariety;
	}
	/**
	 * 犬種区分。
	 * @param animalVariety 犬種区分。
	 */
	public void setAnimalVariety(String animalVariety) {
		this.mAnimalVariety = animalVariety;
	}

	/**
	 * 犬名。
	 * @return 犬名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}
	/**
	 * 犬名。
	 * @param animalName 犬名
	 */
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}

	/**
	 * 毛色。
	 * @return 毛色
	 */
	public String getAnimalCoatColor() {
		return mAnimalCoatColor;
	}
	/**
	 * 毛色。
	 * @param animalCoatColor 毛色
	 */
	public void setAnimalCoatColor(String animalCoatColor) {
		this.mAnimalCoatColor = animalCoatColor;
	}

	/**
	 * 生年月日。
	 * @return 生年月日
	 */
	public String getAnimalBirth() {
		// The birth date is held as String. The bean does no parsing or formatting, so it must be
		// set already in the text form the report expects.
		return mAnimalBirth;
	}
	/**
	 * 生年月日。
	 * @param animalBirth 生年月日
	 */
	public void setAnimalBirth(String animalBirth) {
		this.mAnimalBirth = animalBirth;
	}

	/**
	 * 性別。
	 * @return 性別。
	 */
	public String getAnimalSex() {
		return mAnimalSex;
	}
	/**
	 * 性別。
	 * @param animalSex 性別。
	 */
	public void setAnimalSex(String animalSex) {
		this.mAnimalSex = animalSex;
	}

	/**
	 * マイクロチップ番号。
	 * @return マイクロチップ番号
	 */
	public String getAnimalMicrochipId() {
		// An animal without a microchip keeps the "" default unless a caller sets null.
		return mAnimalMicrochipId;
	}
	/**
	 * マイクロチップ番号。
	 * @param animalMicrochipId マイクロチップ番号
	 */
	public void setAnimalMicrochipId(String animalMicrochipId) {
		this.mAnimalMicrochipId = animalMicrochipId;
	}

	/**
	 * 当該注射のNo。
	 * @return 当該注射のNo。
	 */
	public String getInjectionNo() {
		// The injection number is text, so any ordering or arithmetic on it belongs to the caller.
		return mInjectionNo;
	}
	/**
	 * 当該注射のNo。
	 * @param injectionNo 当該注射のNo。
	 */
	public void setInjectionNo(String injectionNo) {
		this.mInjectionNo = injectionNo;
	}

	/**
	 * 接種日。
	 * @return 接種日。
	 */
	public String getVaccinationDate() {
		// The vaccination date is also plain text; nothing here checks that it is a real date.
		return mVaccinationDate;
	}
	/**
	 * 接種日。
	 * @param vaccinationDate 接種日。
	 */
	public void setVaccinationDate(String vaccinationDate) {
		this.mVaccinationDate = vaccinationDate;
	}

	/**
	 * 接種実施先。
	 * @return 接種実施先。
	 */
	public String getExecutor() {
		return mExecutor;
	}
	/**
	 * 接種実施先。
	 * @param executor 接種実施先。
	 */
	public void setExecutor(String executor) {
		this.mExecutor = executor;
	}

	/**
	 * 区分。
	 * @return 区分。
	 */
	public String getClassification() {
		// There is no check on which classification values are allowed.
		return mClassification;
	}
	/**
	 * 区分。
	 * @param classification 区分。
	 */
	public void setClassification(String classification) {
		this.mClassification = classification;
	}
}
