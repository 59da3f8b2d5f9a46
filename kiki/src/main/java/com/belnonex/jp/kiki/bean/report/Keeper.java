/*
 * Report-facing view of a pet owner: it inherits the stored owner record from KeeperBean and
 * overrides the text getters so each inherited value passes through CommonUtil.convertEmptyString.
 * Contact details come in two parallel sets, First and Second, each with its own postal code,
 * address, phones, mail and emergency contact. Job, discount type, visit reason and the three
 * visitor types are not read from the base bean. A caller stores their converted labels through
 * the setters before the report reads them. Registration date and the per-species animal counts
 * are turned into strings on each read.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.util.CommonUtil;

/**
 * 飼い主情報取得クラス
 *
 */
public class Keeper extends KeeperBean {

    /**
     * Converted display labels set from outside through the matching setters; each starts as an
     * empty string and is only replaced when its setter runs.
     */
    private String mJobStr = "";
    private String mDiscountStr = "";
    private String mVisitReasonStr = "";
    private String mType1Str = "";
    private String mType2Str = "";
    private String mType3Str = "";

    /** 契約No */
    public String getTargetContractNo() {
        return CommonUtil.convertEmptyString(super.getTargetContractNo());
    }

    /** 登録日時(文字列） */
    public String getRegistDateStr() {
        // The registration date is formatted on every call with the pattern stored under the
        // message key Common_Date_Format, and the formatted text then goes through the wrapper.
        // Changing that message entry changes the date layout wherever this getter is used.
        return CommonUtil.convertEmptyString(
                CommonUtil.convertDateToFormattedString(super.getRegistDate(),
                KikiApplication.Message.getMessage("Common_Date_Format")));
    }

    /** 本人氏名（姓） */
    public String getFamilyName() {
        return CommonUtil.convertEmptyString(super.getFamilyName());
    }

    /** 本人氏名（名） */
    public String getFirstName() {
        return CommonUtil.convertEmptyString(super.getFirstName());
    }

    /** 本人氏名フリガナ（姓） */
    public String getFamilyNameKana() {
        return CommonUtil.convertEmptyString(super.getFamilyNameKana());
    }

    /** 本人氏名フリガナ（名） */
    public String getFirstNameKana() {
        return CommonUtil.convertEmptyString(super.getFirstNameKana());
    }

    /** 他社統合キー */
    public String getCustomerUniformNumber() {
        return CommonUtil.convertEmptyString(super.getCustomerUniformNumber());
    }

    /** 郵便番号（地域別番号）＜First＞ */
    public String getPostalRegionCodeFirst() {
        // The First contact set begins here; the Second set below mirrors it field for field,
        // reading the base-bean getters whose names end in Second.
        return CommonUtil.convertEmptyString(super.getPostalRegionCodeFirst());
    }

    /** 郵便番号（町域別番号）＜First＞ */
    public String getPostalTownCodeFirst() {
        return CommonUtil.convertEmptyString(super.getPostalTownCodeFirst());
    }

    /** 都道府県／市区町村／ビル／マンション名＜First＞ */
    public String getAddressFirst() {
        return CommonUtil.convertEmptyString(super.getAddressFirst());
    }

    /** 丁目／番地／号／部屋番号＜First＞ */
    public String getAddressDetailFirst() {
        return CommonUtil.convertEmptyString(super.getAddressDetailFirst());
    }

    /** フリガナ＜First＞ */
    public String getBillNameFirst() {
        return CommonUtil.convertEmptyString(super.getBillNameFirst());
    }

    /** 電話番号＜First＞ */
    public String getPhoneNoFirst() {
        return CommonUtil.convertEmptyString(super.getPhoneNoFirst());
    }

    /** 携帯番号＜First＞ */
    public String getMobilePhoneNoFirst() {
        return CommonUtil.convertEmptyString(super.getMobilePhoneNoFirst());
    }

    /** ＦＡＸ番号＜First＞ */
    public String getFaxNoFirst() {
        return CommonUtil.convertEmptyString(super.getFaxNoFirst());
    }

    /** メールアドレス＜First＞ */
    public String getMailAddressFirst() {
        return CommonUtil.convertEmptyString(super.getMailAddressFirst());
    }

    /** 緊急時の連絡先＜First＞ */
    public String getEmContactInfoFirst() {
        return CommonUtil.convertEmptyString(super.getEmContactInfoFirst());
    }

    /** 緊急時の連絡先電話番号＜First＞ */
    public String getEmPhoneNoFirst() {
        return CommonUtil.convertEmptyString(super.getEmPhoneNoFirst());
    }

    /** 郵便番号（地域別番号）＜Second＞ */
    public String getPostalRegionCodeSecond() {
        // Second contact set: the same fields and the same wrapping as the First set.
        return CommonUtil.convertEmptyString(super.getPostalRegionCodeSecond());
    }

    /** 郵便番号（町域別番号）＜Second＞ */
    public String getPostalTownCodeSecond() {
        return CommonUtil.convertEmptyString(super.getPostalTownCodeSecond());
    }

    /** 都道府県／市区町村／ビル／マンション名＜Second＞ */
    public String getAddressSecond() {
        return CommonUtil.convertEmptyString(super.getAddressSecond());
    }

    /** 丁目／番地／号／部屋番号＜Second＞ */
    public String getAddressDetailSecond() {
        return CommonUtil.convertEmptyString(super.getAddressDetailSecond());
    }

    /** フリガナ＜Second＞ */
    public String getBillNameSecond() {
        return CommonUtil.convertEmptyString(super.getBillNameSecond());
    }

    /** 電話番号＜Second＞ */
    public String getPhoneNoSecond() {
        return CommonUtil.convertEmptyString(super.getPhoneNoSecond());
    }

    /** 携帯番号＜Second＞ */
    public String getMobilePhoneNoSecond() {
        return CommonUtil.convertEmptyString(super.getMobilePhoneNoSecond());
    }

    /** ＦＡＸ番号＜Second＞ */
    public String getFaxNoSecond() {
        return CommonUtil.convertEmptyString(super.getFaxNoSecond());
    }

    /** メールアドレス＜Second＞ */
    public String getMailAddressSecond() {
        return CommonUtil.convertEmptyString(super.getMailAddressSecond());
    }

    /** 緊急時の連絡先＜Second＞ */
    public String getEmContactInfoSecond() {
        return CommonUtil.convertEmptyString(super.getEmContactInfoSecond());
    }

    /** 緊急時の連絡先電話番号＜Second＞ */
    public String getEmPhoneNoSecond() {
        return CommonUtil.convertEmptyString(super.getEmPhoneNoSecond());
    }

    /** 職業（変換済）*/
    public String getJobStr() {
        // Job and discount labels come from this class's own fields, not from KeeperBean, so they
        // keep their initial empty value until setJobStr and setDiscountStr are called.
        return CommonUtil.convertEmptyString(mJobStr);
    }

    /** 割引種別（変換済）*/
    public String getDiscountStr() {
        return CommonUtil.convertEmptyString(mDiscountStr);
    }

    /**
     * Stores the value exactly as given; any normalization happens only when the getter reads it
     * back.
     */
    public void setJobStr(String job) {
        this.mJobStr = job;
    }

    public void setDiscountStr(String discount) {
        this.mDiscountStr = discount;
    }

    /** 紹介者名 */
    public String getIntroducerName() {
        return CommonUtil.convertEmptyString(super.getIntroducerName());
    }

    /** 来院理由（変換済）*/
    public String getVisitReasonStr() {
        // Like job and discount, the visit reason label comes from the field filled by
        // setVisitReasonStr.
        return CommonUtil.convertEmptyString(mVisitReasonStr);
    }

    public void setVisitReasonStr(String visitReason) {
        this.mVisitReasonStr = visitReason;
    }

    /** 来院者種別1（変換済）*/
    public String getType1Str() {
        return CommonUtil.convertEmptyString(mType1Str);
    }

    /**
     * Type1 to Type3 are independent labels with separate setters; setting one leaves the other
     * two unchanged.
     */
    public void setType1Str(String type1) {
        this.mType1Str = type1;
    }

    /** 来院者種別2（変換済）*/
    public String getType2Str() {
        return CommonUtil.convertEmptyString(mType2Str);
    }

    public void setType2Str(String type2) {
        this.mType2Str = type2;
    }

    /** 来院者種別3（変換済）*/
    public String getType3Str() {
        return CommonUtil.convertEmptyString(mType3Str);
    }

    public void setType3Str(String type3) {
        this.mType3Str = type3;
    }

    /** メモ */
    public String getKeeperMemo() {
        return CommonUtil.convertEmptyString(super.getKeeperMemo());
    }

    /** 飼養動物状況-犬 */
    public String getLiveAnimalDogStr() {
        // Each animal count is turned into text with String.valueOf before wrapping, so a count of
        // 2 dogs reaches the report as "2". All six species getters follow this pattern.
        return CommonUtil.convertEmptyString(String.valueOf(super.getLiveAnimalDog()));
    }

    /** 飼養動物状況-猫 */
    public String getLiveAnimalCatStr() {
        return CommonUtil.convertEmptyString(String.valueOf(super.getLiveAnimalCat()));
    }

    /** 飼養動物状況-ウサギ */
    public String getLiveAnimalRabbitStr() {
        return CommonUtil.convertEmptyString(String.valueOf(super.getLiveAnimalRabbit()));
    }

    /** 飼養動物状況-鳥 */
    public String getLiveAnimalBirdStr() {
        return CommonUtil.convertEmptyString(String.valueOf(super.getLiveAnimalBird()));
    }

    /** 飼養動物状況-フェレット */
    public String getLiveAnimalFerretStr() {
        return CommonUtil.convertEmptyString(String.valueOf(super.getLiveAnimalFerret()));
    }

    /** 飼養動物状況-その他 */
    public String getLiveAnimalOtherStr() {
        return CommonUtil.convertEmptyString(String.valueOf(super.getLiveAnimalOther()));
    }

}
