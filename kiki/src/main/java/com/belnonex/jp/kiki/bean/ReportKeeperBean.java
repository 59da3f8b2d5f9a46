package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

/**
 * 届出情報補完用飼養者情報Beanクラスです。
 *
 *
 */
public class ReportKeeperBean {
	/* 対象契約番号 */
	private String mTargetContractNo = "";
	/* 登録日 */
	private String mRegistDate = "";
	/* 姓 */
	private String mFamilyName = "";
	/* 名 */
	private String mFirstName = "";
	/* 姓 カナ */
	private String mFamilyNameKana = "";
	/* 名 カナ */
	private String mFirstNameKana = "";
	/* 統一企業番号 */
	private String mCustomerUniformNumber = "";

	/* 郵便番号地域 */
	private String mPostalRegionCodeFirst = "";
	/* 郵便番号市町村 */
	private String mPostalTownCodeFirst = "";
	/* 住所 */
	private String mAddressFirst = "";
	/* 住所詳細 */
	private String mAddressDetailFirst = "";
	/* 名称/請求書送付先 */
	private String mBillNameFirst = "";
	/* 電話番号 */
	private String mPhoneNoFirst = "";
	/* 携帯電話番号 */
	private String mMobilePhoneNoFirst = "";
	/* FAX */
	private String mFaxNoFirst = "";
	/* メールアドレス */
	private String mMailAddressFirst = "";
	/* 緊急連絡先（名前） */
	private String mEmContactInfoFirst = "";
	/* 緊急電話番号 */
	private String mEmPhoneNoFirst = "";

	/* 郵便番号地域 */
	private String mPostalRegionCodeSecond = "";
	/* 郵便番号市町村 */
	private String mPostalTownCodeSecond = "";
	/* 住所 */
	private String mAddressSecond = "";
	/* 住所詳細 */
	private String mAddressDetailSecond = "";
	/* 名称/請求書送付先 */
	private String mBillNameSecond = "";
	/* 電話番号 */
	private String mPhoneNoSecond = "";
	/* 携帯電話番号 */
	private String mMobilePhoneNoSecond = "";
	/* FAX */
	private String mFaxNoSecond = "";
	/* メールアドレス */
	private String mMailAddressSecond = "";
	/* 緊急連絡先（名前） */
	private String mEmContactInfoSecond = "";
	/* 緊急電話番号 */
	private String mEmPhoneNoSecond = "";

	/* 職業 */
	private String mJob = "";
	/* 割引 */
	private String mDiscount = "";
	/* 紹介者 */
	private String mIntroducerName = "";
	/* 来院経由 */
	private String mVisitReason = "";
	/* お客様のタイプ1 */
	private String mType1 = "";
	/* お客様のタイプ2 */
	private String mType2 = "";
	/* お客様のタイプ3 */
	private String mType3 = "";
	/* 備考 */
	private String mKeeperMemo = "";

	/* 飼養動物（犬）*/
	private String mLiveAnimalDog = "";
	/* 飼養動物（猫） */
	private String mLiveAnimalCat = "";
	/* 飼養動物（うさぎ） */
	private String mLiveAnimalRabbit = "";
	/* 飼養動物（鳥類） */
	private String mLiveAnimalBird = "";
	/* 飼養動物（フェレット） */
	private String mLiveAnimalFerret = "";
	/* 飼養動物（その他） */
	private String mLiveAnimalOther = "";

	/**
	 * 対象契約番号を取得します。
	 * @param なし
	 * @return TargetContractNo
	 */
	public String getTargetContractNo() {
		// Every getter in this class returns its field through CommonUtil.convertEmptyString, but
		// every setter stores its argument unchanged, including null. The conversion therefore
		// happens on each read. Code that reads an m-prefixed field directly sees the raw stored
		// value, which can differ from what the getter returns.
		return CommonUtil.convertEmptyString(mTargetContractNo);
	}

	/**
	 * 対象契約番号を設定します。
	 * @param targetContractNo
	 * @return なし
	 */
	public void setTargetContractNo(String targetContractNo) {
		// Stored exactly as given. A null passed here stays in the field and only goes through
		// convertEmptyString when it is read back.
		this.mTargetContractNo = targetContractNo;
	}

	/**
	 * 登録日を取得します。
	 * @param なし
	 * @return RegistDate
	 */
	public String getRegistDate() {
		// The registration date is held as a String, so this bean does no date parsing or format
		// check on it.
		return CommonUtil.convertEmptyString(mRegistDate);
	}

	/**
	 * 登録日を設定します。
	 * @param registDate
	 * @return なし
	 */
	public void setRegistDate(String registDate) {
		this.mRegistDate = registDate;
	}

	/**
	 * 姓を取得します。
	 * @param なし
	 * @return FamilyName
	 */
	public String getFamilyName() {
		// Family name, first name and their kana readings are four separate fields. Nothing in
		// this class joins them or checks them against each other.
		return CommonUtil.convertEmptyString(mFamilyName);
	}

	/**
	 * 姓を設定します。
	 * @param familyName
	 * @return なし
	 */
	public void setFamilyName(String familyName) {
		this.mFamilyName = familyName;
	}

	/**
	 * 名を取得します。
	 * @param なし
	 * @return FirstName
	 */
	public String getFirstName() {
		return CommonUtil.convertEmptyString(mFirstName);
	}

	/**
	 * 名を設定します。
	 * @param firstName
	 * @return なし
	 */
	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	/**
	 * 姓カナを取得します。
	 * @param なし
	 * @return FamilyNameKana
	 */
	public String getFamilyNameKana() {
		return CommonUtil.convertEmptyString(mFamilyNameKana);
	}

	/**
	 * 姓カナを設定します。
	 * @param familyNameKana
	 * @return なし
	 */
	public void setFamilyNameKana(String familyNameKana) {
		this.mFamilyNameKana = familyNameKana;
	}

	/**
	 * 名カナを取得します。
	 * @param なし
	 * @return FirstNameKana
	 */
	public String getFirstNameKana() {
		return CommonUtil.convertEmptyString(mFirstNameKana);
	}

	/**
	 * 名カナを設定します。
	 * @param firstNameKana
	 * @return なし
	 */
	public void setFirstNameKana(String firstNameKana) {
		this.mFirstNameKana = firstNameKana;
	}

	/**
	 * 統一企業番号を取得します。
	 * @param なし
	 * @return CustomerUniformNumber
	 */
	public String getCustomerUniformNumber() {
		// Held as a String, so the value is kept character for character, including any leading
		// zeros.
		return CommonUtil.convertEmptyString(mCustomerUniformNumber);
	}

	/**
	 * 統一企業番号を設定します。
	 * @param customerUniformNumber
	 * @return なし
	 */
	public void setCustomerUniformNumber(String customerUniformNumber) {
		this.mCustomerUniformNumber = customerUniformNumber;
	}

	/**
	* 郵便番号地域を取得します。
	* @param なし
	* @return PostalRegionCodeFirst
	*/
	public String getPostalRegionCodeFirst() {
		// The First group (postal region code through emergency phone) and the Second group have
		// the same eleven fields with the same getter/setter pattern. A field added to or removed
		// from one group needs the matching change in the other.
		return CommonUtil.convertEmptyString(mPostalRegionCodeFirst);
	}

	/**
	 * 郵便番号地域を設定します。
	 * @param postalRegionCodeFirst
	 * @return なし
	 */
	public void setPostalRegionCodeFirst(String postalRegionCodeFirst) {
		this.mPostalRegionCodeFirst = postalRegionCodeFirst;
	}

	/**
	 * 郵便番号市町村を取得します。
	 * @param なし
	 * @return PostalTownCodeFirst
	 */
	public String getPostalTownCodeFirst() {
		// The postal code is split into a region part and a town part. Each part is stored and
		// returned on its own and is never joined here.
		return CommonUtil.convertEmptyString(mPostalTownCodeFirst);
	}

	/**
	 * 郵便番号市町村を設定します。
	 * @param postalTownCodeFirst
	 * @return なし
	 */
	public void setPostalTownCodeFirst(String postalTownCodeFirst) {
		this.mPostalTownCodeFirst = postalTownCodeFirst;
	}

	/**
	 * 住所を取得します。
	 * @param なし
	 * @return AddressFirst
	 */
	public String getAddressFirst() {
		return CommonUtil.convertEmptyString(mAddressFirst);
	}

	/**
	 * 住所を設定します。
	 * @param addressFirst
	 * @return なし
	 */
	public void setAddressFirst(String addressFirst) {
		this.mAddressFirst = addressFirst;
	}

	/**
	 * 住所詳細を取得します。
	 * @param なし
	 * @return AddressDetailFirst
	 */
	public String getAddressDetailFirst() {
		return CommonUtil.convertEmptyString(mAddressDetailFirst);
	}

	/**
	 * 住所詳細を設定します。
	 * @param addressDetailFirst
	 * @return なし
	 */
	public void setAddressDetailFirst(String addressDetailFirst) {
		this.mAddressDetailFirst = addressDetailFirst;
	}

	/**
	 * 請求書送付先名称を取得します。
	 * @param なし
	 * @return BillNameFirst
	 */
	public String getBillNameFirst() {
		return CommonUtil.convertEmptyString(mBillNameFirst);
	}

	/**
	 * 請求書送付先名称を設定します。
	 * @param billNameFirst
	 * @return なし
	 */
	public void setBillNameFirst(String billNameFirst) {
		this.mBillNameFirst = billNameFirst;
	}

	/**
	* 電話番号を取得します。
	* @param なし
	* @return PhoneNoFirst
	*/
	public String getPhoneNoFirst() {
		// Phone, mobile, fax and emergency numbers are plain Strings with no format or length
		// check in this bean.
		return CommonUtil.convertEmptyString(mPhoneNoFirst);
	}

	/**
	 * 電話番号を設定します。
	 * @param phoneNoFirst
	 * @return なし
	 */
	public void setPhoneNoFirst(String phoneNoFirst) {
		this.mPhoneNoFirst = phoneNoFirst;
	}

	/**
	 * 携帯電話番号を取得します。
	 * @param なし
	 * @return MobilePhoneNoFirst
	 */
	public String getMobilePhoneNoFirst() {
		return CommonUtil.convertEmptyString(mMobilePhoneNoFirst);
	}

	/**
	 * 携帯電話番号を設定します。
	 * @param mobilePhoneNoFirst
	 * @return なし
	 */
	public void setMobilePhoneNoFirst(String mobilePhoneNoFirst) {
		this.mMobilePhoneNoFirst = mobilePhoneNoFirst;
	}

	/**
	 * FAX番号を取得します。
	 * @param なし
	 * @return FaxNoFirst
	 */
	public String getFaxNoFirst() {
		return CommonUtil.convertEmptyString(mFaxNoFirst);
	}

	/**
	 * FAX番号を設定します。
	 * @param faxNoFirst
	 * @return なし
	 */
	public void setFaxNoFirst(String faxNoFirst) {
		this.mFaxNoFirst = faxNoFirst;
	}

	/**
	 * メールアドレスを取得します。
	 * @param なし
	 * @return MailAddressFirst
	 */
	public String getMailAddressFirst() {
		return CommonUtil.convertEmptyString(mMailAddressFirst);
	}

	/**
	 * メールアドレスを設定します。
	 * @param mailAddressFirst
	 * @return なし
	 */
	public void setMailAddressFirst(String mailAddressFirst) {
		this.mMailAddressFirst = mailAddressFirst;
	}

	/**
	 * 緊急連絡先（名前）を取得します。
	 * @param なし
	 * @return EmContactInfoFirst
	 */
	public String getEmContactInfoFirst() {
		return CommonUtil.convertEmptyString(mEmContactInfoFirst);
	}

	/**
	 * 緊急連絡先（名前）を設定します。
	 * @param emContactInfoFirst
	 * @return なし
	 */
	public void setEmContactInfoFirst(String emContactInfoFirst) {
		this.mEmContactInfoFirst = emContactInfoFirst;
	}

	/**
	 * 緊急電話番号を取得します。
	 * @param なし
	 * @return EmPhoneNoFirst
	 */
	public String getEmPhoneNoFirst() {
		return CommonUtil.convertEmptyString(mEmPhoneNoFirst);
	}

	/**
	 * 緊急電話番号を設定します。
	 * @param emPhoneNoFirst
	 * @return なし
	 */
	public void setEmPhoneNoFirst(String emPhoneNoFirst) {
		this.mEmPhoneNoFirst = emPhoneNoFirst;
	}

	/**
	* 郵便番号地域を取得します。
	* @param なし
	* @return PostalRegionCodeSecond
	*/
	public String getPostalRegionCodeSecond() {
		// This starts the Second group. Its Javadoc text is identical to the First group's, so
		// only the method name tells the two apart.
		return CommonUtil.convertEmptyString(mPostalRegionCodeSecond);
	}

	/**
	 * 郵便番号地域を設定します。
	 * @param postalRegionCodeSecond
	 * @return なし
	 */
	public void setPostalRegionCodeSecond(String postalRegionCodeSecond) {
		this.mPostalRegionCodeSecond = postalRegionCodeSecond;
	}

	/**
	 * 郵便番号市町村を取得します。
	 * @param なし
	 * @return PostalTownCodeSecond
	 */
	public String getPostalTownCodeSecond() {
		return CommonUtil.convertEmptyString(mPostalTownCodeSecond);
	}

	/**
	 * 郵便番号市町村を設定します。
	 * @param postalTownCodeSecond
	 * @return なし
	 */
	public void setPostalTownCodeSecond(String postalTownCodeSecond) {
		this.mPostalTownCodeSecond = postalTownCodeSecond;
	}

	/**
	 * 住所を取得します。
	 * @param なし
	 * @return AddressSecond
	 */
	public String getAddressSecond() {
		return CommonUtil.convertEmptyString(mAddressSecond);
	}

	/**
	 * 住所を設定します。
	 * @param addressSecond
	 * @return なし
	 */
	public void setAddressSecond(String addressSecond) {
		this.mAddressSecond = addressSecond;
	}

	/**
	 * 住所詳細を取得します。
	 * @param なし
	 * @return AddressDetailSecond
	 */
	public String getAddressDetailSecond() {
		return CommonUtil.convertEmptyString(mAddressDetailSecond);
	}

	/**
	 * 住所詳細を設定します。
	 * @param addressDetailSecond
	 * @return なし
	 */
	public void setAddressDetailSecond(String addressDetailSecond) {
		this.mAddressDetailSecond = addressDetailSecond;
	}

	/**
	 * 請求書送付先名称を取得します。
	 * @param なし
	 * @return BillNameSecond
	 */
	public String getBillNameSecond() {
		return CommonUtil.convertEmptyString(mBillNameSecond);
	}

	/**
	 * 請求書送付先名称を設定します。
	 * @param billNameSecond
	 * @return なし
	 */
	public void setBillNameSecond(String billNameSecond) {
		this.mBillNameSecond = billNameSecond;
	}

	/**
	 * 電話番号を取得します。
	 * @param なし
	 * @return PhoneNoSecond
	 */
	public String getPhoneNoSecond() {
		return CommonUtil.convertEmptyString(mPhoneNoSecond);
	}

	/**
	 * 電話番号を設定します。
	 * @param phoneNoSecond
	 * @return なし
	 */
	public void setPhoneNoSecond(String phoneNoSecond) {
		this.mPhoneNoSecond = phoneNoSecond;
	}

	/**
	 * 携帯電話番号を取得します。
	 * @param なし
	 * @return MobilePhoneNoSecond
	 */
	public String getMobilePhoneNoSecond() {
		return CommonUtil.convertEmptyString(mMobilePhoneNoSecond);
	}

	/**
	 * 携帯電話番号を設定します。
	 * @param mobilePhoneNoSecond
	 * @return なし
	 */
	public void setMobilePhoneNoSecond(String mobilePhoneNoSecond) {
		this.mMobilePhoneNoSecond = mobilePhoneNoSecond;
	}

	/**
	 * FAX番号を取得します。
	 * @param なし
	 * @return FaxNoSecond
	 */
	public String getFaxNoSecond() {
		return CommonUtil.convertEmptyString(mFaxNoSecond);
	}

	/**
	 * FAX番号を設定します。
	 * @param faxNoSecond
	 * @return なし
	 */
	public void setFaxNoSecond(String faxNoSecond) {
		this.mFaxNoSecond = faxNoSecond;
	}

	/**
	* メールアドレスを取得します。
	* @param なし
	* @return MailAddressSecond
	*/
	public String getMailAddressSecond() {
		return CommonUtil.convertEmptyString(mMailAddressSecond);
	}

	/**
	 * メールアドレスを設定します。
	 * @param mailAddressSecond
	 * @return なし
	 */
	public void setMailAddressSecond(String mailAddressSecond) {
		this.mMailAddressSecond = mailAddressSecond;
	}

	/**
	 * 緊急連絡先（名前）を取得します。
	 * @param なし
	 * @return EmContactInfoSecond
	 */
	public String getEmContactInfoSecond() {
		return CommonUtil.convertEmptyString(mEmContactInfoSecond);
	}

	/**
	 * 緊急連絡先（名前）を設定します。
	 * @param emContactInfoSecond
	 * @return なし
	 */
	public void setEmContactInfoSecond(String emContactInfoSecond) {
		this.mEmContactInfoSecond = emContactInfoSecond;
	}

	/**
	 * 緊急電話番号を取得します。
	 * @param なし
	 * @return EmPhoneNoSecond
	 */
	public String getEmPhoneNoSecond() {
		return CommonUtil.convertEmptyString(mEmPhoneNoSecond);
	}

	/**
	 * 緊急電話番号を設定します。
	 * @param emPhoneNoSecond
	 * @return なし
	 */
	public void setEmPhoneNoSecond(String emPhoneNoSecond) {
		this.mEmPhoneNoSecond = emPhoneNoSecond;
	}

	/**
	 * 職業を取得します。
	 * @param なし
	 * @return job
	 */
	public String getJob() {
		// Job, discount, introducer and visit reason are free Strings. This bean applies no code
		// list or range to them.
		return CommonUtil.convertEmptyString(mJob);
	}

	/**
	 * 職業を設定します。
	 * @param job
	 * @return なし
	 */
	public void setJob(String job) {
		this.mJob = job;
	}

	/**
	 * 割引を取得します。
	 * @param なし
	 * @return discount
	 */
	public String getDiscount() {
		return CommonUtil.convertEmptyString(mDiscount);
	}

	/**
	 * 割引を設定します。
	 * @param discount
	 * @return なし
	 */
	public void setDiscount(String discount) {
		this.mDiscount = discount;
	}

	/**
	 * 紹介者を取得します。
	 * @param なし
	 * @return introducerName
	 */
	public String getIntroducerName() {
		return CommonUtil.convertEmptyString(mIntroducerName);
	}

	/**
	 * 紹介者を設定します。
	 * @param introducerName
	 * @return なし
	 */
	public void setIntroducerName(String introducerName) {
		this.mIntroducerName = introducerName;
	}

	/**
	 * 来院経由を取得します。
	 * @param なし
	 * @return visitReason
	 */
	public String getVisitReason() {
		return CommonUtil.convertEmptyString(mVisitReason);
	}

	/**
	 * 来院経由を設定します。
	 * @param visitReason
	 * @return なし
	 */
	public void setVisitReason(String visitReason) {
		this.mVisitReason = visitReason;
	}

	/**
	 * お客さまのタイプ1を取得します。
	 * @param なし
	 * @return type1
	 */
	public String getType1() {
		// The three customer-type slots are independent. Nothing here enforces an order between
		// them or stops the same value appearing in more than one.
		return CommonUtil.convertEmptyString(mType1);
	}

	/**
	 * お客さまのタイプ1を設定します。
	 * @param type1
	 * @return なし
	 */
	public void setType1(String type1) {
		this.mType1 = type1;
	}

	/**
	 * お客さまのタイプ2を取得します。
	 * @param なし
	 * @return type2
	 */
	public String getType2() {
		return CommonUtil.convertEmptyString(mType2);
	}

	/**
	 * お客さまのタイプ2を設定します。
	 * @param type2
	 * @return なし
	 */
	public void setType2(String type2) {
		this.mType2 = type2;
	}

	/**
	 * お客さまのタイプ3を取得します。
	 * @param なし
	 * @return type3
	 */
	public String getType3() {
		return CommonUtil.convertEmptyString(mType3);
	}

	/**
	 * お客さまのタイプ3を設定します。
	 * @param type3
	 * @return なし
	 */
	public void setType3(String type3) {
		this.mType3 = type3;
	}

	/**
	 * 備考を取得します。
	 * @param なし
	 * @return keeperMemo
	 */
	public String getKeeperMemo() {
		// The memo is stored with no length limit and is converted on read like the other fields.
		return CommonUtil.convertEmptyString(mKeeperMemo);
	}

	/**
	 * 備考を設定します。
	 * @param keeperMemo
	 * @return なし
	 */
	public void setKeeperMemo(String keeperMemo) {
		this.mKeeperMemo = keeperMemo;
	}

	/**
	 * 飼養動物(犬)を取得します。
	 * @param なし
	 * @return LiveAnimalDog
	 */
	public String getLiveAnimalDog() {
		// Each live-animal field is a String, not a boolean or a count. The six fields are not
		// checked against each other.
		return CommonUtil.convertEmptyString(mLiveAnimalDog);
	}

	/**
	 * 飼養動物(犬)を設定します。
	 * @param liveAnimalDog
	 * @return なし
	 */
	public void setLiveAnimalDog(String liveAnimalDog) {
		this.mLiveAnimalDog = liveAnimalDog;
	}

	/**
	 * 飼養動物(猫)を取得します。
	 * @param なし
	 * @return LiveAnimalCat
	 */
	public String getLiveAnimalCat() {
		return CommonUtil.convertEmptyString(mLiveAnimalCat);
	}

	/**
	 * 飼養動物(猫)を設定します。
	 * @param liveAnimalCat
	 * @return なし
	 */
	public void setLiveAnimalCat(String liveAnimalCat) {
		this.mLiveAnimalCat = liveAnimalCat;
	}

	/**
	 * 飼養動物(うさぎ)を取得します。
	 * @param なし
	 * @return LiveAnimalRabbit
	 */
	public String getLiveAnimalRabbit() {
		return CommonUtil.convertEmptyString(mLiveAnimalRabbit);
	}

	/**
	 * 飼養動物(うさぎ)を設定します。
	 * @param liveAnimalRabbit
	 * @return なし
	 */
	public void setLiveAnimalRabbit(String liveAnimalRabbit) {
		this.mLiveAnimalRabbit = liveAnimalRabbit;
	}

	/**
	 * 飼養動物(鳥類)を取得します。
	 * @param なし
	 * @return LiveAnimalBird
	 */
	public String getLiveAnimalBird() {
		return CommonUtil.convertEmptyString(mLiveAnimalBird);
	}

	/**
	 * 飼養動物(鳥類)を設定します。
	 * @param liveAnimalBird
	 * @return なし
	 */
	public void setLiveAnimalBird(String liveAnimalBird) {
		this.mLiveAnimalBird = liveAnimalBird;
	}

	/**
	 * 飼養動物(フェレット)を取得します。
	 * @param なし
	 * @return LiveAnimalFerret
	 */
	public String getLiveAnimalFerret() {
		return CommonUtil.convertEmptyString(mLiveAnimalFerret);
	}

	/**
	 * 飼養動物(フェレット)を設定します。
	 * @param liveAnimalFerret
	 * @return なし
	 */
	public void setLiveAnimalFerret(String liveAnimalFerret) {
		this.mLiveAnimalFerret = liveAnimalFerret;
	}

	/**
	 * 飼養動物(その他)を取得します。
	 * @param なし
	 * @return LiveAnimalOther
	 */
	public String getLiveAnimalOther() {
		return CommonUtil.convertEmptyString(mLiveAnimalOther);
	}

	/**
	 * 飼養動物(その他)を設定します。
	 * @param liveAnimalOther
	 * @return なし
	 */
	public void setLiveAnimalOther(String liveAnimalOther) {
		this.mLiveAnimalOther = liveAnimalOther;
	}
}
