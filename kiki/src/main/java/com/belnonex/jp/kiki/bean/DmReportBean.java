/*
 * Holds one addressee's direct-mail data: a postal code split into two strings, address and
 * address detail, two name lines, and lists of animal names and chart numbers. No field has a
 * default, so each reads null until it is set.
 */
package com.belnonex.jp.kiki.bean;

import java.util.List;

/**
 * ダイレクトメールのレポートBean
 */

public class DmReportBean {

    /**
     * 郵便番号（地方公共団体コード）
     */
    private String mPostalRegionCode;

    /**
     * 郵便番号（町域コード）
     */
    private String mPostalTownCode;

    /**
     * 住所
     */
    private String mAddress;

    /**
     * 住所詳細
     */
    private String mAddressDetail;

    /**
     * 宛名1
     */
    private String mBillName;

    /**
     * 宛名2
     */
    private String mKeeperName;

    /**
     * 動物名
     */
    private List<String> mAnimalName;

    /**
     * カルテNo
     */
    private List<String> mKarteNo;

    /**
     * 次回予約日
     */
    private String mNextDate;

    /**
     * 地方公共団体コード取得
     *
     * @return String
     */
    public String getPostalRegionCode() {
        // The postal code is kept as two separate strings, and nothing here joins them or checks
        // their lengths.
        return mPostalRegionCode;
    }
    /**
     * 地方公共団体コード
     * @param postalRegionCode
     */
    public void setPostalRegionCode(String postalRegionCode) {
        this.mPostalRegionCode = postalRegionCode;
    }
    /**
     * 町域コード取得
     * @return String
     */
    public String getPostalTownCode() {
        return mPostalTownCode;
    }

    public void setPostalTownCode(String postalTownCode) {
        this.mPostalTownCode = postalTownCode;
    }
    /**
     * 住所を取得
     *
     * @return String
     */
    public String getAddress() {
        return mAddress;
    }
    /**
     * 住所詳細を取得
     *
     * @return String
     */
    public String getAddressDetail() {
        return mAddressDetail;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setAddressDetail(String addressDetail) {
        this.mAddressDetail = addressDetail;
    }
    /**
     * 宛名を取得
     *
     * @return String
     */
    public String getBillName() {
        return mBillName;
    }
    /**
     * 氏名
     *
     * @return String
     */
    public String getKeeperName() {
        return mKeeperName;
    }

    /**
     * Bill name and keeper name are two separate name lines, and neither setter derives one from
     * the other.
     */
    public void setBillName(String billName) {
        this.mBillName = billName;
    }

    public void setKeeperName(String keeperName) {
        this.mKeeperName = keeperName;
    }

    /**
     * 動物名を取得
     *
     * @return List<String>
     */
    public List<String> getAnimalName() {
        return mAnimalName;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * bean.
     */
    public void setAnimalName(List<String> animalName) {
        this.mAnimalName = animalName;
    }
    /**
     * カルテNoを取得
     *
     * @return List<String>
     */
    public List<String> getKarteNo() {
        return mKarteNo;
    }

    /**
     * Nothing ties this list to the animal name list, so their sizes and order match only if
     * whoever fills them keeps them so.
     */
    public void setKarteNo(List<String> karteNo) {
        this.mKarteNo = karteNo;
    }

    /**
     * 次回予約日を取得
     *
     * @return String
     */
    public String getNextDate() {
        return mNextDate;
    }
    /**
     * The next reservation date is held as a String rather than a Date as in
     * DirectMailReportAnimalDetailBean, so any formatting must happen before it is set.
     */
    public void setNextDate(String nextDate) {
        this.mNextDate = nextDate;
    }
}
