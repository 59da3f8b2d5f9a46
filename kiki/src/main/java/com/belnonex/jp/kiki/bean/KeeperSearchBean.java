/*
 * Holds one owner row for the keeper search screen: name parts and their readings, three type
 * codes, the first postal code, address, phone, mail, memo, an unpaid total, a target contract
 * number and two report objects. Besides plain accessors, several getters build display text from
 * the fields: a joined name, a hyphenated postal code, a combined address, two sort keys, two
 * flags for the sign of the unpaid total and a grouped number string. The constructor starts every
 * string empty, the ints at 0, the total at zero and both report objects as new instances, so the
 * derived getters work on a fresh bean.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * 飼い主検索画面 飼い主データBean
 */
public class KeeperSearchBean {
	private String mId;
	private String mFamilyName;
	private String mFamilyNameKana;
	private String mFirstName;
	private String mFirstNameKana;
	/**
	 * Three separate integer type codes; each starts at 0 and is stored without a range check.
	 */
	private int mType1;
	private int mType2;
	private int mType3;
	private String mPostalRegionCodeFirst;	// 郵便番号(上)
	private String mPostalTownCodeFirst;
	private String mAddressFirst;	// 住所01(上)
	private String mAddressDetailFirst;
	private String mBillNameFirst;
	private String mPhoneNoFirst;
	private String mMailAddressFirst;	// メールアドレス(上)
	private String mMemo;
	/**
	 * Only the sign of this total is read by the two flag getters; a null stored through the
	 * setter makes both flags return 0.
	 */
	private BigDecimal mNotDepositTotal;
	private String mTargetContractNo;
	/**
	 * Both report objects are created in the constructor, so they are non-null unless a caller
	 * passes null to their setters.
	 */
	private Hospital mReportHospitalBean;
	private Keeper mReportKeeperBean;
	
	public KeeperSearchBean() {
		mId 						= "";	// ID
		mFamilyName					= "";	// 飼い主姓
		mFamilyNameKana				= "";	// 飼い主姓カナ
		mFirstName					= "";	// 飼い主名
		mFirstNameKana				= "";	// 飼い主名カナ
		mType1						= 0;	// 飼い主種別1
		mType2						= 0;	// 飼い主種別2
		mType3						= 0;	// 飼い主種別3
		mPostalRegionCodeFirst		= "";	// 郵便番号
		mPostalTownCodeFirst		= "";
		mAddressFirst				= "";	// 住所01
		mAddressDetailFirst			= "";
		mBillNameFirst				= "";
		mPhoneNoFirst				= "";	// 電話番号
		mMailAddressFirst			= "";	// メールadr
		mMemo						= "";	// メモ
		// Starts at zero, so on a fresh bean both flags return 0 and the display text is "0".
		mNotDepositTotal			= new BigDecimal(0);	// 未入金(合計)
		mTargetContractNo			= "";		
		mReportHospitalBean 		= new Hospital();	
		mReportKeeperBean	 		= new Keeper();
	}

	/**
	 * @return mId
	 */
	public String getId() {
	    return mId;
	}

	/**
	 * @param paramId を格納
	 */
	public void setId(String paramId) {
	    this.mId = paramId;
	}

	/**
	 * @return 飼い主名
	 * 飼い主名
	 */
	public String getKeeperName() {
		// The separator comes from the message resource key Common_NameSeparator, so the joined
		// name follows whatever text that key holds; family "山田" and first "太郎" become "山田", the
		// separator, then "太郎".
		return mFamilyName + KikiApplication.Message.getMessage("Common_NameSeparator") + mFirstName;
	}
	
	/**
	 * 飼い主姓を格納
	 */
	public void setFamilyName(String paramFamilyName) {
	    this.mFamilyName = paramFamilyName;
	}
	
	/**
	 * 飼い主名を格納
	 */
	public void setFirstName(String paramFirstName) {
	    this.mFirstName = paramFirstName;
	}

	/**
	 * @param paramFamilyNameKana を格納
	 */
	public void setFamilyNameKana(String paramFamilyNameKana) {
	    this.mFamilyNameKana = paramFamilyNameKana;
	}
	
	/**
	 * @param paramFirstNameKana を格納
	 */
	public void setFirstNameKana(String paramFirstNameKana) {
	    this.mFirstNameKana = paramFirstNameKana;
	}
	
	/**
	 * @return mType1
	 */
	public int getType1() {
	    return mType1;
	}

	/**
	 * @param paramType1 を格納
	 */
	public void setType1(int paramType1) {
	    this.mType1 = paramType1;
	}

	/**
	 * @return mType2
	 */
	public int getType2() {
	    return mType2;
	}

	/**
	 * @param paramType2 を格納
	 */
	public void setType2(int paramType2) {
	    this.mType2 = paramType2;
	}

	/**
	 * @return mType3
	 */
	public int getType3() {
	    return mType3;
	}

	/**
	 * @param paramType3 を格納
	 */
	public void setType3(int paramType3) {
	    this.mType3 = paramType3;
	}
	
	/**
	 * @return mPostalRegionCodeFirst
	 */
	public String getPostalRegionCodeFirst() {
	    return mPostalRegionCodeFirst;
	}

	/**
	 * @param paramPostalRegionCodeFirst を格納
	 */
	public void setPostalRegionCodeFirst(String paramPostalRegionCodeFirst) {
	    this.mPostalRegionCodeFirst = paramPostalRegionCodeFirst;
	}

	/**
	 * @return mPostalTownCodeFirst
	 */
	public String getPostalTownCodeFirst() {
	    return mPostalTownCodeFirst;
	}

	/**
	 * @param paramPostalTownCodeFirst を格納
	 */
	public void setPostalTownCodeFirst(String paramPostalTownCodeFirst) {
	    this.mPostalTownCodeFirst = paramPostalTownCodeFirst;
	}

	/**
	 * @return 郵便番号(地域コード-町域コード)、地域コードが空なら空文字
	 */
	public String getPostalCodeFirst() {
	    String lPostalCode = "";
	    // Region "123" and town "4567" give "123-4567"; an empty region gives "" even when a town
	    // code is set. The region code must not be null, since isEmpty is called on it.
	    if(!mPostalRegionCodeFirst.isEmpty()) lPostalCode = mPostalRegionCodeFirst + "-" + mPostalTownCodeFirst;
	    return lPostalCode;
	}

	/**
	 * @return mAddressFirst
	 */
	public String getAddressFirst() {
	    return mAddressFirst;
	}

	/**
	 * @param paramAddressFirst を格納
	 */
	public void setAddressFirst(String paramAddressFirst) {
	    this.mAddressFirst = paramAddressFirst;
	}

	/**
	 * @return mAddressDetailFirst
	 */
	public String getAddressDetailFirst() {
	    return mAddressDetailFirst;
	}

	/**
	 * @param paramAddressDetailFirst を格納
	 */
	public void setAddressDetailFirst(String paramAddressDetailFirst) {
	    this.mAddressDetailFirst = paramAddressDetailFirst;
	}

	/**
	 * @return mBillNameFirst
	 */
	public String getBillNameFirst() {
	    return mBillNameFirst;
	}

	/**
	 * @param paramBillNameFirst を格納
	 */
	public void setBillNameFirst(String paramBillNameFirst) {
	    this.mBillNameFirst = paramBillNameFirst;
	}

	/**
	 * @return 住所＋住所詳細＋地名・建物
	 */
	public String getFullAddressFirst() {
	    // The trim drops the space when the bill name is empty: address "東京都", detail "1-2" and
	    // bill name "" give "東京都1-2 ", trimmed to "東京都1-2"; all three empty give "".
	    return (mAddressFirst + mAddressDetailFirst + " " + mBillNameFirst).trim();
	}

	/**
	 * @return mPhoneNoFirst
	 */
	public String getPhoneNoFirst() {
	    return mPhoneNoFirst;
	}

	/**
	 * @param paramPhoneNoFirst を格納
	 */
	public void setPhoneNoFirst(String paramPhoneNoFirst) {
	    this.mPhoneNoFirst = paramPhoneNoFirst;
	}

	/**
	 * @return mMailAddressFirst
	 */
	public String getMailAddressFirst() {
	    return mMailAddressFirst;
	}

	/**
	 * @param paramMailAddressFirst を格納
	 */
	public void setMailAddressFirst(String paramMailAddressFirst) {
	    this.mMailAddressFirst = paramMailAddressFirst;
	}

	/**
	 * @return mMemo
	 */
	public String getMemo() {
	    return mMemo;
	}

	/**
	 * @param paramMemo を格納
	 */
	public void setMemo(String paramMemo) {
	    this.mMemo = paramMemo;
	}

	/**
	 * 未入金(合計)を返す
	 */
	public BigDecimal getNotDepositTotal() {
	    return mNotDepositTotal;
	}

	
	/**
	 * 未入金(合計)を格納
	 */
	public void setNotDepositTotal(BigDecimal paramNotDepositTotal) {
	    this.mNotDepositTotal = paramNotDepositTotal;
	}

	
	/**
	 * @return mTargetContractNo
	 */
	public String getTargetContractNo() {
	    return mTargetContractNo;
	}

	/**
	 * @param paramTargetContractNo を格納
	 */
	public void setTargetContractNo(String paramTargetContractNo) {
	    this.mTargetContractNo = paramTargetContractNo;
	}

	/**
	 * 並び替え用に飼い主の読みと氏名を連結して返す
	 */
	public String getKeeperNameJoin() {
		// Readings come first and the kanji names after, with no space between the two parts:
		// "ヤマダ", "タロウ", "山田", "太郎" give "ヤマダ タロウ山田 太郎", and an empty family reading gives "タロウ山田
		// 太郎". The family reading must not be null, since isEmpty is called on it.
		String lKeeperNameSort = mFamilyName + " " +	mFirstName;
		// 飼い主の読みを整理
		// 飼い主姓カナが無い場合➔　飼い主名カナ → 飼い主姓　飼い主名
		// 飼い主姓カナがある場合➔　飼い主姓カナ 　飼い主名カナ → 飼い主姓　飼い主名
		if(mFamilyNameKana.isEmpty()) {
			lKeeperNameSort = mFirstNameKana + lKeeperNameSort;
		} else {
			lKeeperNameSort = mFamilyNameKana + " " + mFirstNameKana + lKeeperNameSort;
		}
		return lKeeperNameSort;
	}
	
	/**
	 * 未入金(合計)が正の値
	 */
	public int getDepositFlag() {
		
		// The null check comes first, so compareTo is never called on a null total.
		if(mNotDepositTotal==null) {
			return 0;
		}
		
	    // compareTo ignores scale, so 0.00 counts as zero: 1500 gives 1, while 0 and -200 give 0.
	    if (mNotDepositTotal.compareTo(BigDecimal.ZERO) > 0) {
	    	return 1;
	    }
	    
		return 0;
	}
	
	/**
	 * 未入金(合計)が負の値
	 */
	public int getNotPaymentFlag() {
		
		if(mNotDepositTotal==null) {
			return 0;
		}
		
	    // Mirrors the deposit flag: -200 gives 1, while 0 and 1500 give 0, so at most one of the
	    // two flags is 1.
	    if (mNotDepositTotal.compareTo(BigDecimal.ZERO) < 0) {
	    	return 1;
	    }
	    
		return 0;
	}
	
	/**
	 * 未入金合計は桁区切り表示
	 */
	public String getNotDepositTotalText() {
		// Uses the default locale's number format; under a Japanese locale 1234567 becomes
		// "1,234,567", and fractions are rounded to the format's default of three digits.
		return NumberFormat.getNumberInstance().format(mNotDepositTotal);
	}

	/**
	 * mReportHospitalBeanを返す
	 */
	public Hospital getReportHospitalBean() {
		return mReportHospitalBean;
	}

	/**
	 * mReportHospitalBeanをセットする
	 */
	public void setReportHospitalBean(Hospital paramReportHospitalBean ) {
		this.mReportHospitalBean = paramReportHospitalBean;
	}

	/**
	 * mReportKeeperBeanを返す
	 */
	public Keeper getReportKeeperBean() {
		return mReportKeeperBean;
	}

	/**
	 * mReportKeeperBeanをセットする
	 */
	public void setReportKeeperBean(Keeper paramReportKeeperBean ) {
		this.mReportKeeperBean = paramReportKeeperBean;
	}

	/**
	 * 動物紐付け用に飼い主の読みと氏名を連結して返す
	 */
	public String getKeeperNameJoinForAnimalTying() {
		
		
		// Unlike getKeeperNameJoin, this always includes the family reading and its space: empty
		// readings with "山田" and "太郎" give " 山田 太郎".
		String lKeeperNameSort = mFamilyNameKana + " " +	mFirstNameKana +
				mFamilyName + " " + mFirstName;

		return lKeeperNameSort;
		
	}
	


}
