package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * Beanキーパーレコード
 *
 */
public class KeeperBean extends MetaBean{

	/** キーパーID */
	private String mId = "";

	/** 登録日時 */
	private Date mRegistDate = null;

	/** 名字 */
	private String mFamilyName = "";

	/** 名前 */
	private String mFirstName = "";

	/** 名字カナ */
	private String mFamilyNameKana = "";

	/** 名前カナ */
	private String mFirstNameKana = "";

	/** 顧客統一番号 */
	private String mCustomerUniformNumber = "";

	/** 住所１（郵便地域コード） */
	private String mPostalRegionCodeFirst = "";

	/** 住所１（郵便対象コード） */
	private String mPostalTownCodeFirst = "";

	/** 住所１（町域住所） */
	private String mAddressFirst = "";

	/** 住所１（編集住所） */
	private String mAddressDetailFirst = "";

	/** 住所１（請求先名） */
	private String mBillNameFirst = "";

	/** 住所１（電話番号） */
	private String mPhoneNoFirst = "";

	/** 住所１（携帯電話番号） */
	private String mMobilePhoneNoFirst = "";

	/** 住所１（FAX番号） */
	private String mFaxNoFirst = "";

	/** 住所１（メールアドレス） */
	private String mMailAddressFirst = "";

	/** 住所１（緊急連絡先） */
	private String mEmContactInfoFirst = "";

	/** 住所１（緊急連絡先電話番号） */
	private String mEmPhoneNoFirst = "";

	/** 住所２（郵便地域コード） */
	private String mPostalRegionCodeSecond = "";

	/** 住所２（郵便対象コード） */
	private String mPostalTownCodeSecond = "";

	/** 住所２（町域住所） */
	private String mAddressSecond = "";

	/** 住所２（編集住所） */
	private String mAddressDetailSecond = "";

	/** 住所２（請求先名） */
	private String mBillNameSecond = "";

	/** 住所２（電話番号） */
	private String mPhoneNoSecond = "";

	/** 住所２（携帯電話番号） */
	private String mMobilePhoneNoSecond = "";

	/** 住所２（FAX番号） */
	private String mFaxNoSecond = "";

	/** 住所２（メールアドレス） */
	private String mMailAddressSecond = "";

	/** 住所２（緊急連絡先） */
	private String mEmContactInfoSecond = "";

	/** 住所２（緊急連絡先電話番号） */
	private String mEmPhoneNoSecond = "";

	/** DM郵送希望 */
	private int mDmPost = 0;

	/** DMメール-ル希望 */
	private int mDmMail = 0;

	/** 職業 */
	private int mJob = 0;

	/** 割引 */
	private int mDiscount = 0;

	/** 紹介者名 */
	private String mIntroducerName = "";

	/** 紹介者（参照） */
	private String mIntroducerId = "";

	/** 通院の理由 */
	private int mVisitReason = 0;

	/** キーパータイプ（購入・ペットホテル） */
	private int mType1 = 0;

	/** キーパータイプ（ビジター・公認・リピーター・ペットシッター） */
	private int mType2 = 0;

	/** キーパータイプ（獣医・職員・スタッフ・利用者） */
	private int mType3 = 0;

	/** キーパーメモ */
	private String mKeeperMemo = "";

	/** 飼育してる動物（犬） */
	private int mLiveAnimalDog = 0;

	/** 飼育してる動物（猫） */
	private int mLiveAnimalCat = 0;

	/** 飼育してる動物（うさぎ） */
	private int mLiveAnimalRabbit = 0;

	/** 飼育してる動物（鳥） */
	private int mLiveAnimalBird = 0;

	/** 飼育してる動物（フェレット） */
	private int mLiveAnimalFerret = 0;

	/** 飼育してる動物（その他） */
	private int mLiveAnimalOther = 0;

	/** 仮登録 */
	private int mPreRegist = 0;


	@Override
	public String getId() {
		// Overrides the MetaBean accessor; the id defaults to an empty string, not null.
		return mId;
	}

	@Override
	public void setId(String id) {
		mId = id;
	}

	/**
	 * 登録日時
	 * @return mRegistDate 登録日時
	 */
	public Date getRegistDate() {
		// Registration date starts null and stays null until set.
		return mRegistDate;
	}

	/**
	 * 登録日時
	 * @param registDate セットする値
	 */
	public void setRegistDate(Date registDate) {
		mRegistDate = registDate;
	}

	/**
	 * 名字
	 * @return mFamilyName 名字
	 */
	public String getFamilyName() {
		// Family name comes first in the cross-search string, followed by the first name and both
		// kana forms.
		return mFamilyName;
	}

	/**
	 * 名字
	 * @param familyName セットする値
	 */
	public void setFamilyName(String familyName) {
		// Setters store their argument as given, with no trimming or null check; a null replaces
		// the empty-string default.
		mFamilyName = familyName;
	}

	/**
	 * 名前
	 * @return mFirstName 名前
	 */
	public String getFirstName() {
		return mFirstName;
	}

	/**
	 * 名前
	 * @param firstName セットする値
	 */
	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	/**
	 * 名字カナ
	 * @return mFamilyNameKana 名字カナ
	 */
	public String getFamilyNameKana() {
		return mFamilyNameKana;
	}

	/**
	 * 名字カナ
	 * @param familyNameKana セットする値
	 */
	public void setFamilyNameKana(String familyNameKana) {
		mFamilyNameKana = familyNameKana;
	}

	/**
	 * getFirstNameKana 名前カナ
	 * @return mFirstNameKana 名前カナ
	 */
	public String getFirstNameKana() {
		return mFirstNameKana;
	}

	/**
	 * 名前カナ
	 * @param firstNameKana セットする値
	 */
	public void setFirstNameKana(String firstNameKana) {
		mFirstNameKana = firstNameKana;
	}

	/**
	 * 顧客統一番号
	 * @return mCustomerUniformNumber 顧客統一番号
	 */
	public String getCustomerUniformNumber() {
		// The customer number is the last part of the cross-search string.
		return mCustomerUniformNumber;
	}

	/**
	 * 顧客統一番号
	 * @param customerUniformNumber セットする値
	 */
	public void setCustomerUniformNumber(String customerUniformNumber) {
		mCustomerUniformNumber = customerUniformNumber;
	}

	/**
	 * 住所１（郵便地域コード）
	 * @return mPostalRegionCodeFirst 住所１（郵便地域コード）
	 */
	public String getPostalRegionCodeFirst() {
		return mPostalRegionCodeFirst;
	}

	/**
	 * 住所１（郵便地域コード）
	 * @param postalRegionCodeFirst セットする値
	 */
	public void setPostalRegionCodeFirst(String postalRegionCodeFirst) {
		// Postal codes are held as strings, so leading zeros are kept.
		mPostalRegionCodeFirst = postalRegionCodeFirst;
	}

	/**
	 * 住所１（郵便対象コード）
	 * @return mPostalTownCodeFirst 住所１（郵便対象コード）
	 */
	public String getPostalTownCodeFirst() {
		return mPostalTownCodeFirst;
	}

	/**
	 * 住所１（郵便対象コード）
	 * @param postalTownCodeFirst セットする値
	 */
	public void setPostalTownCodeFirst(String postalTownCodeFirst) {
		mPostalTownCodeFirst = postalTownCodeFirst;
	}

	/**
	 * 住所１（町域住所）
	 * @return mAddressFirst 住所１（町域住所）
	 */
	public String getAddressFirst() {
		// Town address and edited address are separate strings, and neither is part of the
		// cross-search string.
		return mAddressFirst;
	}

	/**
	 * 住所１（町域住所）
	 * @param addressFirst セットする値
	 */
	public void setAddressFirst(String addressFirst) {
		mAddressFirst = addressFirst;
	}

	/**
	 * 住所１（編集住所）
	 * @return mAddressDetailFirst 住所１（編集住所）
	 */
	public String getAddressDetailFirst() {
		return mAddressDetailFirst;
	}

	/**
	 * 住所１（編集住所）
	 * @param addressDetailFirst セットする値
	 */
	public void setAddressDetailFirst(String addressDetailFirst) {
		mAddressDetailFirst = addressDetailFirst;
	}

	/**
	 * 住所１（請求先名）
	 * @return mBillNameFirst 住所１（請求先名）
	 */
	public String getBillNameFirst() {
		// Bill name is kept per address and is not appended to the cross-search string.
		return mBillNameFirst;
	}

	/**
	 * 住所１（請求先名）
	 * @param billNameFirst セットする値
	 */
	public void setBillNameFirst(String billNameFirst) {
		mBillNameFirst = billNameFirst;
	}

	/**
	 * 住所１（電話番号）
	 * @return mPhoneNoFirst 電話番号
	 */
	public String getPhoneNoFirst() {
		return mPhoneNoFirst;
	}

	/**
	 * 住所１（電話番号）
	 * @param phoneNoFirst セットする値
	 */
	public void setPhoneNoFirst(String phoneNoFirst) {
		mPhoneNoFirst = phoneNoFirst;
	}

	/**
	 * 住所１（携帯電話番号）
	 * @return mMobilePhoneNoFirst 携帯電話番号
	 */
	public String getMobilePhoneNoFirst() {
		// Mobile numbers are stored but never added to the cross-search string.
		return mMobilePhoneNoFirst;
	}

	/**
	 * 住所１（携帯電話番号）
	 * @param mobilePhoneNoFirst セットする値
	 */
	public void setMobilePhoneNoFirst(String mobilePhoneNoFirst) {
		mMobilePhoneNoFirst = mobilePhoneNoFirst;
	}

	/**
	 * 住所１（FAX番号）
	 * @return mFaxNoFirst FAX番号
	 */
	public String getFaxNoFirst() {
		// Fax numbers of both addresses are appended to the cross-search string.
		return mFaxNoFirst;
	}

	/**
	 * 住所１（FAX番号）
	 * @param faxNoFirst セットする値
	 */
	public void setFaxNoFirst(String faxNoFirst) {
		mFaxNoFirst = faxNoFirst;
	}

	/**
	 * 住所１（メールアドレス）
	 * @return mMailAddressFirst メールアドレス
	 */
	public String getMailAddressFirst() {
		return mMailAddressFirst;
	}

	/**
	 * 住所１（メールアドレス）
	 * @param mailAddressFirst セットする値
	 */
	public void setMailAddressFirst(String mailAddressFirst) {
		// Mail addresses are appended to the cross-search string as given, with no case folding.
		mMailAddressFirst = mailAddressFirst;
	}

	/**
	 * 住所１（緊急連絡先）
	 * @return mEmContactInfoFirst 緊急連絡先
	 */
	public String getEmContactInfoFirst() {
		return mEmContactInfoFirst;
	}

	/**
	 * 住所１（緊急連絡先）
	 * @param emContactInfoFirst セットする値
	 */
	public void setEmContactInfoFirst(String emContactInfoFirst) {
		mEmContactInfoFirst = emContactInfoFirst;
	}

	/**
	 * 住所１（緊急連絡先電話番号）
	 * @return mEmPhoneNoFirst 緊急連絡先電話番号
	 */
	public String getEmPhoneNoFirst() {
		return mEmPhoneNoFirst;
	}

	/**
	 * 住所１（緊急連絡先電話番号）
	 * @param emPhoneNoFirst セットする値
	 */
	public void setEmPhoneNoFirst(String emPhoneNoFirst) {
		mEmPhoneNoFirst = emPhoneNoFirst;
	}

	/**
	 * 住所２（郵便地域コード）
	 * @return mPostalRegionCodeSecond 住所２（郵便地域コード）
	 */
	public String getPostalRegionCodeSecond() {
		// Address 2 mirrors address 1 field for field; each pair is independent and none is copied
		// from the other here.
		return mPostalRegionCodeSecond;
	}

	/**
	 * 住所２（郵便地域コード）
	 * @param postalRegionCodeSecond セットする値
	 */
	public void setPostalRegionCodeSecond(String postalRegionCodeSecond) {
		mPostalRegionCodeSecond = postalRegionCodeSecond;
	}

	/**
	 * 住所２（郵便対象コード）
	 * @return mPostalTownCodeSecond 住所２（郵便対象コード）
	 */
	public String getPostalTownCodeSecond() {
		return mPostalTownCodeSecond;
	}

	/**
	 * 住所２（郵便対象コード）
	 * @param postalTownCodeSecond セットする値
	 */
	public void setPostalTownCodeSecond(String postalTownCodeSecond) {
		mPostalTownCodeSecond = postalTownCodeSecond;
	}


	/**
	 * 住所２（町域住所）
	 * @return mAddressSecond 住所２（町域住所）
	 */
	public String getAddressSecond() {
		return mAddressSecond;
	}

	/**
	 * 住所２（町域住所）
	 * @param addressSecond セットする値
	 */
	public void setAddressSecond(String addressSecond) {
		mAddressSecond = addressSecond;
	}

	/**
	 * 住所２（編集住所）
	 * @return mAddressDetailSecond 住所２（編集住所）
	 */
	public String getAddressDetailSecond() {
		return mAddressDetailSecond;
	}

	/**
	 * 住所２（編集住所）
	 * @param addressDetailSecond セットする値
	 */
	public void setAddressDetailSecond(String addressDetailSecond) {
		mAddressDetailSecond = addressDetailSecond;
	}

	/**
	 * 住所２（請求先名）
	 * @return mBillNameSecond 住所２（請求先名）
	 */
	public String getBillNameSecond() {
		return mBillNameSecond;
	}

	/**
	 * 住所２（請求先名）
	 * @param billNameSecond セットする値
	 */
	public void setBillNameSecond(String billNameSecond) {
		mBillNameSecond = billNameSecond;
	}

	/**
	 * 住所２（電話番号）
	 * @return mPhoneNoSecond 電話番号
	 */
	public String getPhoneNoSecond() {
		return mPhoneNoSecond;
	}

	/**
	 * 住所２（電話番号）
	 * @param phoneNoSecond セットする値
	 */
	public void setPhoneNoSecond(String phoneNoSecond) {
		mPhoneNoSecond = phoneNoSecond;
	}

	/**
	 * 住所２（携帯電話番号）
	 * @return mMobilePhoneNoSecond 携帯電話番号
	 */
	public String getMobilePhoneNoSecond() {
		return mMobilePhoneNoSecond;
	}

	/**
	 * 住所２（携帯電話番号）
	 * @param mobilePhoneNoSecond セットする値
	 */
	public void setMobilePhoneNoSecond(String mobilePhoneNoSecond) {
		mMobilePhoneNoSecond = mobilePhoneNoSecond;
	}

	/**
	 * 住所２（FAX番号）
	 * @return mFaxNoSecond FAX番号
	 */
	public String getFaxNoSecond() {
		return mFaxNoSecond;
	}

	/**
	 * 住所２（FAX番号）
	 * @param faxNoSecond セットする値
	 */
	public void setFaxNoSecond(String faxNoSecond) {
		mFaxNoSecond = faxNoSecond;
	}

	/**
	 * 住所２（メールアドレス）
	 * @return mMailAddressSecond メールアドレス
	 */
	public String getMailAddressSecond() {
		return mMailAddressSecond;
	}

	/**
	 * 住所２（メールアドレス）
	 * @param mailAddressSecond セットする値
	 */
	public void setMailAddressSecond(String mailAddressSecond) {
		mMailAddressSecond = mailAddressSecond;
	}

	/**
	 * 住所２（緊急連絡先）
	 * @return mEmContactInfoSecond 緊急連絡先
	 */
	public String getEmContactInfoSecond() {
		return mEmContactInfoSecond;
	}

	/**
	 * 住所２（緊急連絡先）
	 * @param emContactInfoSecond セットする値
	 */
	public void setEmContactInfoSecond(String emContactInfoSecond) {
		mEmContactInfoSecond = emContactInfoSecond;
	}

	/**
	 * 住所２（緊急連絡先電話番号）
	 * @return mEmPhoneNoSecond 緊急連絡先電話番号
	 */
	public String getEmPhoneNoSecond() {
		return mEmPhoneNoSecond;
	}

	/**
	 * 住所２（緊急連絡先電話番号）
	 * @param emPhoneNoSecond セットする値
	 */
	public void setEmPhoneNoSecond(String emPhoneNoSecond) {
		mEmPhoneNoSecond = emPhoneNoSecond;
	}


	/**
	 * DM郵送希望
	 * @return mDmPost DM郵送希望
	 */
	public int getDmPost() {
		// DM wishes are ints defaulting to 0; no range check limits them to any set of values.
		return mDmPost;
	}

	/**
	 * DM郵送希望
	 * @param dmPost セットする値
	 */
	public void setDmPost(int dmPost) {
		mDmPost = dmPost;
	}

	/**
	 * DMメール-ル希望
	 * @return mDmMail DMメール-ル希望
	 */
	public int getDmMail() {
		return mDmMail;
	}

	/**
	 * DMメール-ル希望
	 * @param dmMail セットする値
	 */
	public void setDmMail(int dmMail) {
		mDmMail = dmMail;
	}

	/**
	 * 職業
	 * @return mJob 職業
	 */
	public int getJob() {
		// Job is an int code, 0 by default; what each value means is not set in this class.
		return mJob;
	}

	/**
	 * 職業
	 * @param job セットする値
	 */
	public void setJob(int job) {
		mJob = job;
	}

	/**
	 * 割引
	 * @return mDiscount 割引
	 */
	public int getDiscount() {
		return mDiscount;
	}

	/**
	 * 割引
	 * @param discount セットする値
	 */
	public void setDiscount(int discount) {
		// Discount is a plain int with no range check; negative values are kept.
		mDiscount = discount;
	}

	/**
	 * 紹介者名
	 * @return mIntroducerName 紹介者名
	 */
	public String getIntroducerName() {
		return mIntroducerName;
	}

	/**
	 * 紹介者名
	 * @param introducerName セットする値
	 */
	public void setIntroducerName(String introducerName) {
		this.mIntroducerName = introducerName;
	}

	/**
	 * 紹介者（参照）
	 * @return mIntroducerId 紹介者（参照）
	 */
	public String getIntroducerId() {
		// Introducer id and name are separate fields; setting one leaves the other unchanged.
		return mIntroducerId;
	}

	/**
	 * 紹介者（参照）
	 * @param introducerId セットする値
	 */
	public void setIntroducerId(String introducerId) {
		this.mIntroducerId = introducerId;
	}

	/**
	 * 通院の理由
	 * @return mVisitReason 通院の理由
	 */
	public int getVisitReason() {
		// Visit reason is an int code, 0 by default, with no range check.
		return mVisitReason;
	}

	/**
	 * 通院の理由
	 * @param visitReason セットする値
	 */
	public void setVisitReason(int visitReason) {
		mVisitReason = visitReason;
	}

	/**
	 * キーパータイプ（購入・ペットホテル）
	 * @return mType1 キーパータイプ（購入・ペットホテル）
	 */
	public int getType1() {
		// The three keeper types are separate ints, each 0 by default, so one keeper can carry a
		// value in all three.
		return mType1;
	}

	/**
	 * キーパータイプ（購入・ペットホテル）
	 * @param type1 セットする値
	 */
	public void setType1(int type1) {
		mType1 = type1;
	}

	/**
	 * キーパータイプ（ビジター・公認・リピーター・ペットシッター）
	 * @return mType2 キーパータイプ（ビジター・公認・リピーター・ペットシッター）
	 */
	public int getType2() {
		return mType2;
	}

	/**
	 * キーパータイプ（ビジター・公認・リピーター・ペットシッター）
	 * @param type2 セットする値
	 */
	public void setType2(int type2) {
		mType2 = type2;
	}

	/**
	 * キーパータイプ（獣医・職員・スタッフ・利用者）
	 * @return mType3 キーパータイプ（獣医・職員・スタッフ・利用者）
	 */
	public int getType3() {
		return mType3;
	}

	/**
	 * キーパータイプ（獣医・職員・スタッフ・利用者）
	 * @param type3 セットする値
	 */
	public void setType3(int type3) {
		mType3 = type3;
	}

	/**
	 * キーパーメモ
	 * @return mKeeperMemo キーパーメモ
	 */
	public String getKeeperMemo() {
		// The memo is not part of the cross-search string.
		return mKeeperMemo;
	}

	/**
	 * キーパーメモ
	 * @param keeperMemo セットする値
	 */
	public void setKeeperMemo(String keeperMemo) {
		mKeeperMemo = keeperMemo;
	}

	/**
	 * 飼育してる動物（犬）
	 * @return mLiveAnimalDog 飼育してる動物（犬）
	 */
	public int getLiveAnimalDog() {
		// Each animal kind has its own int, 0 by default; several can be non-zero at once.
		return mLiveAnimalDog;
	}

	/**
	 * 飼育してる動物（犬）
	 * @param liveAnimalDog セットする値
	 */
	public void setLiveAnimalDog(int liveAnimalDog) {
		mLiveAnimalDog = liveAnimalDog;
	}

	/**
	 * 飼育してる動物（猫）
	 * @return mLiveAnimalCat 飼育してる動物（猫）
	 */
	public int getLiveAnimalCat() {
		return mLiveAnimalCat;
	}

	/**
	 * 飼育してる動物（猫）
	 * @param liveAnimalCat セットする値
	 */
	public void setLiveAnimalCat(int liveAnimalCat) {
		mLiveAnimalCat = liveAnimalCat;
	}

	/**
	 * 飼育してる動物（うさぎ）
	 * @return mLiveAnimalRabbit 飼育してる動物（うさぎ）
	 */
	public int getLiveAnimalRabbit() {
		return mLiveAnimalRabbit;
	}

	/**
	 * 飼育してる動物（うさぎ）
	 * @param liveAnimalRabbit セットする値
	 */
	public void setLiveAnimalRabbit(int liveAnimalRabbit) {
		mLiveAnimalRabbit = liveAnimalRabbit;
	}

	/**
	 * 飼育してる動物（鳥）
	 * @return mLiveAnimalBird 飼育してる動物（鳥）
	 */
	public int getLiveAnimalBird() {
		return mLiveAnimalBird;
	}

	/**
	 * 飼育してる動物（鳥）
	 * @param liveAnimalBird セットする値
	 */
	public void setLiveAnimalBird(int liveAnimalBird) {
		mLiveAnimalBird = liveAnimalBird;
	}

	/**
	 * 飼育してる動物（フェレット）
	 * @return mLiveAnimalFerret 飼育してる動物（フェレット）
	 */
	public int getLiveAnimalFerret() {
		return mLiveAnimalFerret;
	}

	/**
	 * 飼育してる動物（フェレット）
	 * @param liveAnimalFerret セットする値
	 */
	public void setLiveAnimalFerret(int liveAnimalFerret) {
		mLiveAnimalFerret = liveAnimalFerret;
	}

	/**
	 * 飼育してる動物（その他）
	 * @return mLiveAnimalOther 飼育してる動物（その他）
	 */
	public int getLiveAnimalOther() {
		return mLiveAnimalOther;
	}

	/**
	 * 飼育してる動物（その他）
	 * @param liveAnimalOther セットする値
	 */
	public void setLiveAnimalOther(int liveAnimalOther) {
		mLiveAnimalOther = liveAnimalOther;
	}

	/**
	 * 仮登録
	 * @return mPreRegist 仮登録
	 */
	public int getPreRegist() {
		// Pre-registration is an int flag, 0 by default.
		return mPreRegist;
	}

	/**
	 * 仮登録
	 * @param preRegist セットする値
	 */
	public void setPreRegist(int preRegist) {
		mPreRegist = preRegist;
	}

	/**
	 * 横断検索用の文字列を取得する
	 * @return 横断検索用の文字列
	 */
	public String getCrossSearchString(){

		// Builds one string from the keeper's name, kana, contact and customer-number fields for
		// cross search; address lines, postal codes, bill names and mobile numbers are left out.
		StringBuilder sb = new StringBuilder();

		// Fields are appended with no separator, so a search term can match across a boundary:
		// family name "Ab" and first name "Cd" give "AbCd", which contains "bC".
		sb.append(mFamilyName);
		sb.append(mFirstName);
		sb.append(mFamilyNameKana);
		sb.append(mFirstNameKana);
		// Address 1 contact fields follow the names in the order phone, fax, mail, emergency
		// contact, emergency phone.
		sb.append(mPhoneNoFirst);
		sb.append(mFaxNoFirst);
		sb.append(mMailAddressFirst);
		sb.append(mEmContactInfoFirst);
		sb.append(mEmPhoneNoFirst);
		// Address 2 repeats that order.
		sb.append(mPhoneNoSecond);
		sb.append(mFaxNoSecond);
		sb.append(mMailAddressSecond);
		sb.append(mEmContactInfoSecond);
		sb.append(mEmPhoneNoSecond);
		// A field set to null is appended as the four letters "null", which a search for that text
		// would then match.
		sb.append(mCustomerUniformNumber);

		// With every field at its empty default the result is an empty string.
		return sb.toString();
	}

}
