/*
 * Holds one vaccination certificate entry as plain mutable fields: a printed flag, an index kept
 * as text, a vaccine name, inoculation and next inoculation dates, parent and child lot numbers, a
 * target value and a chart-number prefix. A new instance starts unprinted, with every text field
 * empty and both dates null. Callers fill the fields through the setters. getIndex1Integer is the
 * only method that does more than read or write a field: it turns the text index into a number.
 */
package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * @file VaccinationCertificateBean.java
 */

/**
 * 予防接種証明書の入力データ
 */
public class VaccinationCertificateBean {
    /** 印刷済みフラグ: false: 未印刷, true: 印刷済み */
    private boolean mPrintFlag;
    /** インデックス */
    private String mIndex1;
    /** ワクチン名 */
    private String mVaccineName;
    /** 注射日 */
    private Date mInoculationDate;
    /** 次回注射日 */
    private Date mNextInoculationDate;
    /** 親番 */
    private String mParentsLotNo;
    /** 子番 */
    private String mChildLotNo;
    /** 対象飼育動物の名前 */
    private String mTargetContractNo;
    /** カルテ番号先頭1文字 */
    private String mKarteNoPrefix;

    /** コンストラクタ */
    public VaccinationCertificateBean () {
        // The printed flag is set through its setter rather than directly, so a new entry starts
        // as not yet printed.
        this.setPrintFlag(false);
        this.mIndex1 = "";
        this.mVaccineName = "";
        // Both dates start as null rather than a placeholder date, so readers must check for null
        // before formatting them.
        this.mInoculationDate = null;
        this.mNextInoculationDate = null;
        this.mParentsLotNo = "";
        this.mChildLotNo = "";
        this.mTargetContractNo = "";
        this.mKarteNoPrefix = "";
    }

    /**
     * 印刷済みフラグを返す
     * @return 印刷済みフラグ: false: 未印刷, true: 印刷済み
     */
    public boolean getPrintFlag() {
        return mPrintFlag;
    }

    /**
     * 印刷済みフラグを設定する
     */
    public void setPrintFlag(boolean printFlag) {
        this.mPrintFlag = printFlag;
    }

    /**
     * インデックスを返す
     * @return インデックス
     */
    public String getIndex1() {
        return mIndex1;
    }

    /**
     * インデックスを整数型にして返す。
     * @return インデックス数値
     */
    public int getIndex1Integer() {
        try {
            // Parses the text index as a base-10 int, so "12" gives 12 and "-3" gives -3.
            return Integer.parseInt(mIndex1);
        } catch (NumberFormatException nfe) {
           // Empty, null, spaced or non-numeric text such as "", " 12" or "A1" makes parseInt
           // throw, and the method then returns Integer.MIN_VALUE. Callers that sort or compare by
           // this number will place such entries before every valid index.
           return Integer.MIN_VALUE;
        }
    }


    /**
     * インデックスを設定する
     */
    public void setIndex1(String index1) {
        this.mIndex1 = index1;
    }

    /**
     * ワクチン名を返す
     * @return ワクチン名
     */
    public String getVaccineName() {
        return mVaccineName;
    }

    /**
     * ワクチン名を設定する
     */
    public void setVaccineName(String vaccineName) {
        this.mVaccineName = vaccineName;
    }

    /**
     * 注射日を返す
     * @return 注射日
     */
    public Date getInoculationDate() {
        return mInoculationDate;
    }

    /**
     * 注射日を設定する
     */
    public void setInoculationDate(Date inoculationDate) {
        // Keeps the caller's Date object itself, so any later change to that Date shows through
        // this bean.
        this.mInoculationDate = inoculationDate;
    }

    /**
     * 次回注射日を返す
     * @return 次回注射日
     */
    public Date getNextInoculationDate() {
        return mNextInoculationDate;
    }

    /**
     * 次回注射日を設定する
     */
    public void setNextInoculationDate(Date nextInoculationDate) {
        // Same as the inoculation date: the caller's Date reference is stored, not a copy.
        this.mNextInoculationDate = nextInoculationDate;
    }

    /**
     * 親番を返す
     * @return 親番
     */
    public String getParentsLotNo() {
        return mParentsLotNo;
    }

    /**
     * 親番を設定する
     */
    public void setParentsLotNo(String parentsLotNo) {
        this.mParentsLotNo = parentsLotNo;
    }

    /**
     * 子番を返す
     * @return 子番
     */
    public String getChildLotNo() {
        return mChildLotNo;
    }

    /**
     * 子番を設定する
     */
    public void setChildLotNo(String childLotNo) {
        this.mChildLotNo = childLotNo;
    }

    /**
     * 対象飼育動物の名前を返す
     * @return 対象飼育動物の名前
     */
    public String getTargetContractNo() {
        return mTargetContractNo;
    }

    /**
     * 対象飼育動物の名前を設定する
     */
    public void setTargetContractNo(String targetContractNo) {
        this.mTargetContractNo = targetContractNo;
    }

    /**
     * カルテ番号先頭1文字を返す
     */
    public String getKarteNoPrefix() {
		return mKarteNoPrefix;
	}

    /**
     * カルテ番号先頭1文字を設定する
     */
	public void setKarteNoPrefix(String karteNoPrefix) {
		// The value is stored unchanged, so nothing here limits it to one character.
		this.mKarteNoPrefix = karteNoPrefix;
	}

}
