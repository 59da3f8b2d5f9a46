/*
 * An appointment row that is both a table row and a sync record, because every field carries both
 * DataBaseBind and PcsBind. DataBaseBind gives each column its length through digit and marks the
 * course ID and the int flags NOT NULL. The start and end times use the TIMESTAMP data type, while
 * the reservation date keeps AUTO. The keeper's and animal's details are copied into the row as
 * plain strings, with the birth date split into year, month and day columns of 4, 2 and 2
 * characters. No field has an initializer, so the strings and dates start null and the ints start
 * at 0.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * Table anicomGoAppointment is marked for upgrade at DB version 28. Sync uses category
 * anicomgoappointment, with its own last-sync key, and sets syncType MANUAL, which is also the
 * default. otherSync is true, the option the annotation describes as syncing only between itself
 * and the counterpart.
 */
@DataBaseBind(name = "anicomGoAppointment", isUpgrade = true, dbVersion = "28")
@PcsBind(name = "anicomgoappointment", syncType = SyncType.MANUAL, syncKey = "last_syncdate_anicomGoAppointment", otherSync = true)
public class AnicomGoAppointmentBean extends MetaBaseBean {

	/** コースID */
	@PcsBind
	@DataBaseBind(digit = "36", notNull = true)
	private String mCourseId;
	
	/** 予約日 */
	@PcsBind
	@DataBaseBind
	private Date mReserveDate;
	
	/** 特殊フラグ */
	@PcsBind
	@DataBaseBind(notNull = true)
	private int mSpecialFlag;
	
	/** 枠開始日時 */
	@PcsBind(dataType = DataType.TIMESTAMP)
	@DataBaseBind(dataType = DataType.TIMESTAMP)
	private Date mStartTime;
	
	/** 枠終了日時 */
	@PcsBind(dataType = DataType.TIMESTAMP)
	@DataBaseBind(dataType = DataType.TIMESTAMP)
	private Date mEndTime;
	
	/** メッセージ */
	@PcsBind
	@DataBaseBind(digit = "1024")
	private String mMessage;
	
	/** キーパーID */
	@PcsBind
	@DataBaseBind(digit = "36")
	private String mKeeperId;
	
	/** ファミリー名 */
	@PcsBind
	@DataBaseBind(digit = "20")
	private String mFamilyName;
	
	/** ファミリー名カナ */
	@PcsBind
	@DataBaseBind(digit = "20")
	private String mFamilyNameKana;
	
	/** ファーストネーム */
	@PcsBind
	@DataBaseBind(digit = "20")
	private String mFirstName;
	
	/** ファーストネームカナ */
	@PcsBind
	@DataBaseBind(digit = "20")
	private String mFirstNameKana;
	
	/** メールアドレス */
	@PcsBind
	@DataBaseBind(digit = "256")
	private String mMailAddress;
	
	/** メール送信区分 */
	@PcsBind
	@DataBaseBind(notNull = true)
	private int mMailSendKbn;
	
	/** 電話番号 */
	@PcsBind
	@DataBaseBind(digit = "16")
	private String mPhoneNo;
	
	/** 郵便番号 */
	@PcsBind
	@DataBaseBind(digit = "8")
	private String mPostCode;
	
	/** 住所1 */
	@PcsBind
	@DataBaseBind(digit = "50")
	private String mAddress1;
	
	/** 住所2 */
	@PcsBind
	@DataBaseBind(digit = "50")
	private String mAddress2;
	
	/** 住所3 */
	@PcsBind
	@DataBaseBind(digit = "50")
	private String mAddress3;
	
	/** ANIMALS のID */
	@PcsBind
	@DataBaseBind(digit = "36")
	private String mAnimalId;
	
	/** ANIMALS の動物種 */
	@PcsBind
	@DataBaseBind(digit = "50")
	private String mSpecies;
	
	/** ANIMALS の品種 */
	@PcsBind
	@DataBaseBind(digit = "50")
	private String mVariety;
	
	/** ANIMALS の動物名 */
	@PcsBind
	@DataBaseBind(digit = "20")
	private String mName;
	
	/** ANIMALS の動物名カナ */
	@PcsBind
	@DataBaseBind(digit = "20")
	private String mKana;
	
	/** ANIMALS の動物性別 */
	@PcsBind
	@DataBaseBind(digit = "50")
	private String mSex;
	
	/** ANIMALS の誕生年 */
	@PcsBind
	@DataBaseBind(digit = "4")
	private String mBirthYear;
	
	/** ANIMALS の誕生月 */
	@PcsBind
	@DataBaseBind(digit = "2")
	private String mBirthMonth;
	
	/** ANIMALS の誕生日 */
	@PcsBind
	@DataBaseBind(digit = "2")
	private String mBirthDay;
	
	/** 受付情報ID */
	@PcsBind
	@DataBaseBind(digit = "36")
	private String mReceptInfoId;
	
	/** 受付フラグ */
	@PcsBind
	@DataBaseBind(notNull = true)
	private int mReceptionFlag;
	
	/** 新規登録フラグ */
	@PcsBind
	@DataBaseBind(notNull = true)
	private int mNewRegistFlag;

	
	
	/************************************************
	 * getter/setter
	 ************************************************/
	/** コースID */
	public String getCourseId() {
		return mCourseId;
	}

	public void setCourseId(String courseId) {
		// The course ID column is NOT NULL with 36 characters, but this setter stores any value as
		// given, so the table rules apply only where the annotations are read.
		this.mCourseId = courseId;
	}

	/** 予約日 */
	public Date getReserveDate() {
		// Uses the default AUTO data type, unlike the start and end times.
		return mReserveDate;
	}

	public void setReserveDate(Date reserveDate) {
		this.mReserveDate = reserveDate;
	}

	/** 特殊フラグ */
	public int getSpecialFlag() {
		return mSpecialFlag;
	}

	public void setSpecialFlag(int specialFlag) {
		this.mSpecialFlag = specialFlag;
	}

	/** 枠開始日時 */
	public Date getStartTime() {
		// Returns the stored Date object itself, so changing it changes this bean.
		return mStartTime;
	}

	public void setStartTime(Date startTime) {
		// Bound as TIMESTAMP in both the table and the sync annotations.
		this.mStartTime = startTime;
	}

	/** 枠終了日時 */
	public Date getEndTime() {
		return mEndTime;
	}

	public void setEndTime(Date endTime) {
		// This bean does not check that the end time follows the start time.
		this.mEndTime = endTime;
	}

	/** メッセージ */
	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		// The message column allows up to 1024 characters, the longest column in this bean.
		this.mMessage = message;
	}

	/** キーパーID */
	public String getKeeperId() {
		return mKeeperId;
	}

	public void setKeeperId(String keeperId) {
		// A 36-character ID column that, unlike the course ID, is not NOT NULL.
		this.mKeeperId = keeperId;
	}

	/** ファミリー名 */
	public String getFamilyName() {
		return mFamilyName;
	}

	public void setFamilyName(String familyName) {
		this.mFamilyName = familyName;
	}

	/** ファミリー名カナ */
	public String getFamilyNameKana() {
		return mFamilyNameKana;
	}

	public void setFamilyNameKana(String familyNameKana) {
		this.mFamilyNameKana = familyNameKana;
	}

	/** ファーストネーム */
	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	/** ファーストネームカナ */
	public String getFirstNameKana() {
		return mFirstNameKana;
	}

	public void setFirstNameKana(String firstNameKana) {
		this.mFirstNameKana = firstNameKana;
	}

	/** メールアドレス */
	public String getMailAddress() {
		return mMailAddress;
	}

	public void setMailAddress(String mailAddress) {
		// Mail address column of 256 characters.
		this.mMailAddress = mailAddress;
	}

	/** メール送信区分 */
	public int getMailSendKbn() {
		return mMailSendKbn;
	}

	public void setMailSendKbn(int mailSendKbn) {
		// An int flag declared NOT NULL, which starts at 0 on a new bean.
		this.mMailSendKbn = mailSendKbn;
	}

	/** 電話番号 */
	public String getPhoneNo() {
		return mPhoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		// The phone number is text, up to 16 characters, so leading zeros are kept.
		this.mPhoneNo = phoneNo;
	}

	/** 郵便番号 */
	public String getPostCode() {
		return mPostCode;
	}

	public void setPostCode(String postCode) {
		// Postal code column of 8 characters.
		this.mPostCode = postCode;
	}

	/** 住所1 */
	public String getAddress1() {
		return mAddress1;
	}

	public void setAddress1(String address1) {
		// The address is split over three columns of 50 characters each.
		this.mAddress1 = address1;
	}

	/** 住所2 */
	public String getAddress2() {
		return mAddress2;
	}

	public void setAddress2(String address2) {
		this.mAddress2 = address2;
	}

	/** 住所3 */
	public String getAddress3() {
		return mAddress3;
	}

	public void setAddress3(String address3) {
		this.mAddress3 = address3;
	}

	/** ANIMALSのID */
	public String getAnimalId() {
		return mAnimalId;
	}

	public void setAnimalId(String animalId) {
		// A 36-character animal ID held alongside copies of the animal's details.
		this.mAnimalId = animalId;
	}

	/** ANIMALSの動物種 */
	public String getSpecies() {
		return mSpecies;
	}

	public void setSpecies(String species) {
		this.mSpecies = species;
	}

	/** ANIMALSの品種 */
	public String getVariety() {
		return mVariety;
	}

	public void setVariety(String variety) {
		this.mVariety = variety;
	}

	/** ANIMALSの動物名 */
	public String getName() {
		// Returns the animal's name, not a course name as in AnicomGoCourseInfoBean.
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	/** ANIMALSの動物名カナ */
	public String getKana() {
		return mKana;
	}

	public void setKana(String kana) {
		this.mKana = kana;
	}

	/** ANIMALSの動物性別 */
	public String getSex() {
		return mSex;
	}

	public void setSex(String sex) {
		// Sex is stored as free text of up to 50 characters, not as a code.
		this.mSex = sex;
	}

	/** ANIMALSの誕生年 */
	public String getBirthYear() {
		return mBirthYear;
	}

	public void setBirthYear(String birthYear) {
		// The year is held as a string for a 4-character column.
		this.mBirthYear = birthYear;
	}

	/** ANIMALSの誕生月 */
	public String getBirthMonth() {
		return mBirthMonth;
	}

	public void setBirthMonth(String birthMonth) {
		// The month fits a 2-character column.
		this.mBirthMonth = birthMonth;
	}

	/** ANIMALSの誕生日 */
	public String getBirthDay() {
		return mBirthDay;
	}

	public void setBirthDay(String birthDay) {
		// The day fits a 2-character column, like the month.
		this.mBirthDay = birthDay;
	}

	public String getReceptInfoId() {
		return mReceptInfoId;
	}

	public void setReceptInfoId(String receptInfoId) {
		// A 36-character reception information ID, null until set.
		this.mReceptInfoId = receptInfoId;
	}

	public int getReceptionFlag() {
		return mReceptionFlag;
	}

	public void setReceptionFlag(int receptionFlag) {
		// NOT NULL int flag, 0 on a new bean.
		this.mReceptionFlag = receptionFlag;
	}

	public int getNewRegistFlag() {
		return mNewRegistFlag;
	}

	public void setNewRegistFlag(int newRegistFlag) {
		// NOT NULL int flag, stored without range checks.
		this.mNewRegistFlag = newRegistFlag;
	}

}
