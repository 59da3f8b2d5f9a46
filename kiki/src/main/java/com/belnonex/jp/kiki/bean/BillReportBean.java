package com.belnonex.jp.kiki.bean;

/**
 * Data for the bill sheet. Every field is a String, including the amount, and there is no
 * arithmetic here.
 */
public class BillReportBean {

	// 作成日
	private String mCreatedDate;

	// お客様名
	private String mKeeperName;

	// 請求額
	private String mBillingAmount;

	// 病院名
	private String mHospitalName;

	// 病院情報　郵便番号
	private String mHospitalPostalCode;

	// 病院情報　住所1
	private String mHospitalAddressFirst;

	// 病院情報　住所2
	private String mHospitalAddressSecond;

	// 病院情報　電話番号
	private String mHospitalPhone;

	// 備考（文言)
	private String mNote;

	// 銀行名
	private String mBankName;

	// 支店名
	private String mBranchName;

	// 種別
	private String mAccountType;

	// 口座番号
	private String mAccountNumber;

	// 口座名義
	private String mAccountHolder;

	/**
	 * コンストラクタ 文字型フィールドは初期値に""を設定する。
	 */
	public BillReportBean() {
		// The report side can read every field without a null check, as long as no setter has been
		// given null. The setters do not guard against null and store whatever they are passed.
		this.mCreatedDate = "";
		this.mKeeperName = "";
		this.mBillingAmount = "";
		this.mHospitalName = "";
		this.mHospitalPostalCode = "";
		this.mHospitalAddressFirst = "";
		this.mHospitalAddressSecond = "";
		this.mHospitalPhone = "";
		this.mNote = "";
		this.mBankName = "";
		this.mBranchName = "";
		this.mAccountType = "";
		this.mAccountNumber = "";
		this.mAccountHolder = "";
	}


	/**
	 * 作成日取得
	 * @return 作成日
	 */
	public String getCreatedDate() {
		return this.mCreatedDate;
	}

	/**
	 * 作成日設定
	 * @param createdDate 作成日
	 */
	public void setCreatedDate(String createdDate) {
		this.mCreatedDate = createdDate;
	}

	/**
	 * お客様名取得
	 * @return お客様名
	 */
	public String getKeeperName() {
		return this.mKeeperName;
	}

	/**
	 * お客様名設定
	 * @param keeperName お客様名
	 */
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}

	/**
	 * 請求額取得
	 * @return 請求額
	 */
	public String getBillingAmount() {
		return this.mBillingAmount;
	}

	/**
	 * 請求額設定
	 * @param billingAmount 請求額
	 */
	public void setBillingAmount(String billingAmount) {
		// The amount is stored as given text. Its format is whatever the caller supplies.
		this.mBillingAmount = billingAmount;
	}

	/**
	 * 病院名取得
	 * @return 病院名
	 */
	public String getHospitalName() {
		return this.mHospitalName;
	}

	/**
	 * 病院名設定
	 * @param hospitalName 病院名
	 */
	public void setHospitalName(String hospitalName) {
		this.mHospitalName = hospitalName;
	}

	/**
	 * 病院情報　郵便番号取得
	 * @return 病院情報　郵便番号
	 */
	public String getHospitalPostalCode() {
		return this.mHospitalPostalCode;
	}

	/**
	 * 病院情報　郵便番号設定
	 * @param hospitalPostalCode 病院情報　郵便番号
	 */
	public void setHospitalPostalCode(String hospitalPostalCode) {
		this.mHospitalPostalCode = hospitalPostalCode;
	}

	/**
	 * 病院情報　住所1取得
	 * @return 病院情報　住所1
	 */
	public String getHospitalAddressFirst() {
		return this.mHospitalAddressFirst;
	}

	/**
	 * 病院情報　住所1設定
	 * @param hospitalAddressFirst 病院情報　住所1
	 */
	public void setHospitalAddressFirst(String hospitalAddressFirst) {
		this.mHospitalAddressFirst = hospitalAddressFirst;
	}

	/**
	 * 病院情報　住所2取得
	 * @return 病院情報　住所2
	 */
	public String getHospitalAddressSecond() {
		return this.mHospitalAddressSecond;
	}

	/**
	 * 病院情報　住所2設定
	 * @param hospitalAddressSecond 病院情報　住所2
	 */
	public void setHospitalAddressSecond(String hospitalAddressSecond) {
		this.mHospitalAddressSecond = hospitalAddressSecond;
	}

	/**
	 * 病院情報　電話番号取得
	 * @return 病院情報　電話番号
	 */
	public String getHospitalPhone() {
		return this.mHospitalPhone;
	}

	/**
	 * 病院情報　電話番号設定
	 * @param hospitalPhone 病院情報　電話番号
	 */
	public void setHospitalPhone(String hospitalPhone) {
		this.mHospitalPhone = hospitalPhone;
	}

	/**
	 * 備考（文言)取得
	 * @return 備考（文言)
	 */
	public String getNote() {
		return this.mNote;
	}

	/**
	 * 備考（文言)設定
	 * @param note 備考（文言)
	 */
	public void setNote(String note) {
		this.mNote = note;
	}

	/**
	 * 銀行名取得
	 * @return 銀行名
	 */
	public String getBankName() {
		return this.mBankName;
	}

	/**
	 * 銀行名設定
	 * @param bankName 銀行名
	 */
	public void setBankName(String bankName) {
		this.mBankName = bankName;
	}

	/**
	 * 支店名取得
	 * @return 支店名
	 */
	public String getBranchName() {
		return this.mBranchName;
	}

	/**
	 * 支店名設定
	 * @param branchName 支店名
	 */
	public void setBranchName(String branchName) {
		this.mBranchName = branchName;
	}

	/**
	 * 種別取得
	 * @return 種別
	 */
	public String getAccountType() {
		return this.mAccountType;
	}

	/**
	 * 種別設定
	 * @param accountType 種別
	 */
	public void setAccountType(String accountType) {
		// Stored as free text; no fixed set of values is checked here.
		this.mAccountType = accountType;
	}

	/**
	 * 口座番号取得
	 * @return 口座番号
	 */
	public String getAccountNumber() {
		return this.mAccountNumber;
	}

	/**
	 * 口座番号設定
	 * @param accountNumber 口座番号
	 */
	public void setAccountNumber(String accountNumber) {
		// Kept as a String, so leading zeros in an account number are preserved.
		this.mAccountNumber = accountNumber;
	}

	/**
	 * 口座名義取得
	 * @return 口座名義
	 */
	public String getAccountHolder() {
		return this.mAccountHolder;
	}

	/**
	 * 口座名義設定
	 * @param accountHolder 口座名義
	 */
	public void setAccountHolder(String accountHolder) {
		this.mAccountHolder = accountHolder;
	}
}
