/*
 * Report-facing view of the clinic record: it inherits the stored fields from HospitalBean and
 * overrides each text getter so the inherited value passes through CommonUtil.convertEmptyString
 * before the report reads it. It also carries three values of its own that a caller sets before
 * the report reads them: the formatted closing-day list, its text form, and the raw logo bytes.
 * The logo is kept as bytes and handed out as a new stream on each read.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * クリニック情報取得クラス
 *
 */
public class Hospital extends HospitalBean {

    /** 休診日のフォーマット済日付リスト */
    private String mClosingDay = "";

    /** 休診日のフォーマット済日付リスト（テキスト） */
    private String mClosingDayText = "";

    /** クリニックロゴの実体 */
    private byte[] mLogoPhoto = null;

    /** 契約No */
    public String getContractNo() {
        // Every text getter in this class follows this pattern: it calls the HospitalBean getter
        // and returns the result filtered through CommonUtil.convertEmptyString rather than
        // returning it directly.
        return CommonUtil.convertEmptyString(super.getContractNo());
    }

    /** 動物病院名 */
    public String getName() {
        return CommonUtil.convertEmptyString(super.getName());
    }

    /** 動物病院名カナ */
    public String getKana() {
        return CommonUtil.convertEmptyString(super.getKana());
    }

    /** 院長 */
    public String getDirectorName() {
        return CommonUtil.convertEmptyString(super.getDirectorName());
    }

    /** 郵便番号（地域別番号）*/
    public String getPostalRegionCode() {
        return CommonUtil.convertEmptyString(super.getPostalRegionCode());
    }

    /** 郵便番号（町域別番号）*/
    public String getPostalTownCode() {
        return CommonUtil.convertEmptyString(super.getPostalTownCode());
    }

    /** 都道府県／市区町村／ビル／マンション名 */
    public String getAddress() {
        return CommonUtil.convertEmptyString(super.getAddress());
    }

    /** 丁目／番地／号／部屋番号 */
    public String getAddressDetail() {
        return CommonUtil.convertEmptyString(super.getAddressDetail());
    }

    /** フリガナ */
    public String getBillName() {
        return CommonUtil.convertEmptyString(super.getBillName());
    }

    /** 電話番号 */
    public String getPhoneNo() {
        return CommonUtil.convertEmptyString(super.getPhoneNo());
    }

    /** ＦＡＸ番号 */
    public String getFaxNo() {
        return CommonUtil.convertEmptyString(super.getFaxNo());
    }

    /** メールアドレス */
    public String getMailAddress() {
        return CommonUtil.convertEmptyString(super.getMailAddress());
    }

    /** 病院のＵＲＬ */
    public String getHospitalUrl() {
        return CommonUtil.convertEmptyString(super.getHospitalUrl());
    }

    /** 診察時間 */
    public String getConsultationHours() {
        return CommonUtil.convertEmptyString(super.getConsultationHours());
    }

    /** アニコム動物病院コード */
    public String getAnicomCode() {
        return CommonUtil.convertEmptyString(super.getAnicomCode());
    }

    /** アイペット動物病院コード */
    public String getIpetCode() {
        return CommonUtil.convertEmptyString(super.getIpetCode());
    }

    /** 休診日のフォーマット済日付リスト */
    public String getClosingDay() {
        // Closing days are held only in this class, not in HospitalBean; the field starts as an
        // empty string and the setter stores whatever it is given, so this getter is the one place
        // the value is normalized.
        return CommonUtil.convertEmptyString(this.mClosingDay);
    }

    /** 休診日のフォーマット済日付リスト */
    public void setClosingDay(String value) {
        this.mClosingDay = value;
    }

    /** 休診日のフォーマット済日付リスト（テキスト） */
    public String getClosingDayText() {
        return CommonUtil.convertEmptyString(this.mClosingDayText);
    }

    /** 休診日のフォーマット済日付リスト（テキスト） */
    public void setClosingDayText(String value) {
        this.mClosingDayText = value;
    }

    /** クリニックロゴの実体 */
    public void setLogoPhoto(byte[] logoPhoto) {
        // The array is kept by reference, not copied, so later changes the caller makes to it show
        // up in the streams this object returns.
        this.mLogoPhoto = logoPhoto;
    }

    /** クリニックロゴの実体 */
    public InputStream getLogoPhoto() {
        //データが登録されていない場合
        if (this.mLogoPhoto == null || this.mLogoPhoto.length == 0) {
            // A missing array and a zero-length array both count as no logo, so the report gets
            // null rather than an empty stream.
            return null;
        }

        // A fresh ByteArrayInputStream is built on every call, so each reader starts at byte 0 and
        // reading one stream does not use up the logo for the next caller.
        return new ByteArrayInputStream(this.mLogoPhoto);
    }
}
