package com.belnonex.jp.kiki.bean;

import java.io.ByteArrayInputStream;

/**
 * 予防接種証明書のレポートになります。
 */
public class VaccinationCretificateReportBean extends CertificateBaseReportBean {

    /** ワクチン名1 */
    private String mVaccineName1;
    /** ワクチン左 1 */
    private String mVaccineElementLeft1;
    /** ワクチン右 1 */
    private String mVaccineElementRight1;
    /** 次回注射日 1 */
    private String mNextInoculationDate1;
    /** 注射日 1 */
    private String mInoculationDate1;
    /** 親番 1 */
    private String mParentsLotNo1;
    /** 子番 1 */
    private String mChildLotNo1;
    /** ワクチン名2 */
    private String mVaccineName2;
    /** ワクチン左 2 */
    private String mVaccineElementLeft2;
    /** ワクチン右 2 */
    private String mVaccineElementRight2;
    /** 次回注射日 2 */
    private String mNextInoculationDate2;
    /** 注射日 2 */
    private String mInoculationDate2;
    /** 親番 2 */
    private String mParentsLotNo2;
    /** 子番 2 */
    private String mChildLotNo2;
    /** ワクチン名3 */
    private String mVaccineName3;
    /** ワクチン左 3 */
    private String mVaccineElementLeft3;
    /** ワクチン右 3 */
    private String mVaccineElementRight3;
    /** 次回注射日 3 */
    private String mNextInoculationDate3;
    /** 注射日 3 */
    private String mInoculationDate3;
    /** 親番 3 */
    private String mParentsLotNo3;
    /** 子番 3 */
    private String mChildLotNo3;
    /** 次回来院年月日 */
    private String mNextVisitDate;

    /** ロゴ画像 */
    private ByteArrayInputStream mLogoImage;

    /**
     * コンストラクタ
     */
    public VaccinationCretificateReportBean() {
        // Every text slot starts as an empty string rather than null, so unused slots read as
        // empty. The logo is not set here and stays null until setLogoImage.
        super();
        this.mVaccineName1 = "";
        this.mVaccineElementLeft1 = "";
        this.mVaccineElementRight1 = "";
        // Dates are held as already formatted text, so any conversion from Date happens before the
        // setter is called.
        this.mNextInoculationDate1 = "";
        this.mInoculationDate1 = "";
        this.mParentsLotNo1 = "";
        this.mChildLotNo1 = "";
        this.mVaccineName2 = "";
        this.mVaccineElementLeft2 = "";
        this.mVaccineElementRight2 = "";
        // In slots 2 and 3 the injection date is set before the next date, the reverse of slot 1.
        // The order has no effect because each field is independent.
        this.mInoculationDate2 = "";
        this.mNextInoculationDate2 = "";
        this.mParentsLotNo2 = "";
        this.mChildLotNo2 = "";
        this.mVaccineName3 = "";
        this.mVaccineElementLeft3 = "";
        this.mVaccineElementRight3 = "";
        this.mInoculationDate3 = "";
        this.mNextInoculationDate3 = "";
        this.mParentsLotNo3 = "";
        this.mChildLotNo3 = "";
        // The next visit date is a single field for the whole report, not one per vaccine slot.
        this.mNextVisitDate = "";
    }

    /**
     * ワクチン名1取得
     *
     * @return String
     */
    public String getVaccineName1() {
        return this.mVaccineName1;
    }

    /**
     * ワクチン名1設定
     *
     * @param value ワクチン名
     */
    public void setVaccineName1(String value) {
        // Setters store the value as given, including null, which replaces the empty-string
        // default from the constructor.
        this.mVaccineName1 = value;
    }

    /**
     * ワクチン左1取得
     *
     * @return String
     */
    public String getVaccineElementLeft1() {
        return this.mVaccineElementLeft1;
    }

    /**
     * ワクチン左1設定
     *
     * @param value ワクチン左
     */
    public void setVaccineElementLeft1(String value) {
        // Left and right elements are separate strings per slot. Nothing here joins them or ties
        // them to the vaccine name.
        this.mVaccineElementLeft1 = value;
    }

    /**
     * ワクチン右1取得
     *
     * @return String
     */
    public String getVaccineElementRight1() {
        return this.mVaccineElementRight1;
    }

    /**
     * ワクチン右1設定
     *
     * @param value ワクチン右
     */
    public void setVaccineElementRight1(String value) {
        this.mVaccineElementRight1 = value;
    }

    /**
     * 次回注射日 1取得
     *
     * @return String
     */
    public String getNextInoculationDate1() {
        return this.mNextInoculationDate1;
    }

    /**
     * 次回注射日 1設定
     *
     * @param value 次回注射日
     */
    public void setNextInoculationDate1(String value) {
        this.mNextInoculationDate1 = value;
    }

    /**
     * 注射日 1取得
     *
     * @return String
     */
    public String getInoculationDate1() {
        return this.mInoculationDate1;
    }

    /**
     * 注射日 1設定
     *
     * @param value 注射日
     */
    public void setInoculationDate1(String value) {
        this.mInoculationDate1 = value;
    }

    /**
     * 親番 1取得
     *
     * @return String
     */
    public String getParentsLotNo1() {
        return this.mParentsLotNo1;
    }

    /**
     * 親番 1設定
     *
     * @param value 親番
     */
    public void setParentsLotNo1(String value) {
        this.mParentsLotNo1 = value;
    }

    /**
     * 子番 1取得
     *
     * @return String
     */
    public String getChildLotNo1() {
        return this.mChildLotNo1;
    }

    /**
     * 子番 1設定
     *
     * @param value 子番
     */
    public void setChildLotNo1(String value) {
        this.mChildLotNo1 = value;
    }

    /**
     * ワクチン名2取得
     *
     * @return String
     */
    public String getVaccineName2() {
        return this.mVaccineName2;
    }

    /**
     * ワクチン名2設定
     *
     * @param value ワクチン名2
     */
    public void setVaccineName2(String value) {
        // Slots 1, 2 and 3 are separate fields with no array or index, so code filling them must
        // pick the setter by slot number.
        this.mVaccineName2 = value;
    }

    /**
     * ワクチン左2取得
     *
     * @return String
     */
    public String getVaccineElementLeft2() {
        return this.mVaccineElementLeft2;
    }

    /**
     * ワクチン左2設定
     *
     * @param value ワクチン左2
     */
    public void setVaccineElementLeft2(String value) {
        this.mVaccineElementLeft2 = value;
    }

    /**
     * ワクチン右2取得
     *
     * @return String
     */
    public String getVaccineElementRight2() {
        return this.mVaccineElementRight2;
    }

    /**
     * ワクチン右2設定
     *
     * @param value ワクチン右2
     */
    public void setVaccineElementRight2(String value) {
        this.mVaccineElementRight2 = value;
    }

    /**
     * 次回注射日 2取得
     *
     * @return String
     */
    public String getNextInoculationDate2() {
        return this.mNextInoculationDate2;
    }

    /**
     * 次回注射日 2設定
     *
     * @param value 次回注射日の値
     */
    public void setNextInoculationDate2(String value) {
        this.mNextInoculationDate2 = value;
    }

    /**
     * 注射日 2取得
     *
     * @return String
     */
    public String getInoculationDate2() {
        return this.mInoculationDate2;
    }

    /**
     * 注射日 2設定
     *
     * @param value 注射日の値
     */
    public void setInoculationDate2(String value) {
        this.mInoculationDate2 = value;
    }

    /**
     * 親番 2取得
     *
     * @return String
     */
    public String getParentsLotNo2() {
        return this.mParentsLotNo2;
    }

    /**
     * 親番 2設定
     *
     * @param value 親番の値
     */
    public void setParentsLotNo2(String value) {
        this.mParentsLotNo2 = value;
    }

    /**
     * 子番 2取得
     *
     * @return String
     */
    public String getChildLotNo2() {
        return this.mChildLotNo2;
    }

    /**
     * 子番 2設定
     *
     * @param value 子番の値
     */
    public void setChildLotNo2(String value) {
        this.mChildLotNo2 = value;
    }

    /**
     * ワクチン名3取得
     *
     * @return String
     */
    public String getVaccineName3() {
        return this.mVaccineName3;
    }

    /**
     * ワクチン名3設定
     *
     * @param value ワクチン名
     */
    public void setVaccineName3(String value) {
        this.mVaccineName3 = value;
    }

    /**
     * ワクチン左3取得
     *
     * @return String
     */
    public String getVaccineElementLeft3() {
        return this.mVaccineElementLeft3;
    }

    /**
     * ワクチン左3設定
     *
     * @param value ワクチン左
     */
    public void setVaccineElementLeft3(String value) {
        this.mVaccineElementLeft3 = value;
    }

    /**
     * ワクチン右3取得
     *
     * @return String
     */
    public String getVaccineElementRight3() {
        return this.mVaccineElementRight3;
    }

    /**
     * ワクチン右3設定
     *
     * @param value ワクチン右
     */
    public void setVaccineElementRight3(String value) {
        this.mVaccineElementRight3 = value;
    }

    /**
     * 次回注射日 3取得
     *
     * @return String
     */
    public String getNextInoculationDate3() {
        return this.mNextInoculationDate3;
    }

    /**
     * 次回注射日3設定
     *
     * @param value 次回注射日
     */
    public void setNextInoculationDate3(String value) {
        this.mNextInoculationDate3 = value;
    }

    /**
     * 注射日 3取得
     *
     * @return String
     */
    public String getInoculationDate3() {
        return this.mInoculationDate3;
    }

    /**
     * 注射日 3設定
     *
     * @param value 注射日
     */
    public void setInoculationDate3(String value) {
        this.mInoculationDate3 = value;
    }

    /**
     * 親番 3取得
     *
     * @return String
     */
    public String getParentsLotNo3() {
        return this.mParentsLotNo3;
    }

    /**
     * 親番 3設定
     *
     * @param value 親番
     */
    public void setParentsLotNo3(String value) {
        // Parent and child lot numbers are kept as two strings. Nothing here validates them or
        // combines them.
        this.mParentsLotNo3 = value;
    }

    /**
     * 子番 3取得
     *
     * @return String
     */
    public String getChildLotNo3() {
        return this.mChildLotNo3;
    }

    /**
     * 子番 3設定
     *
     * @param value 子番の値
     */
    public void setChildLotNo3(String value) {
        this.mChildLotNo3 = value;
    }

    /**
     * 次回来院年月日取得
     *
     * @return String
     */
    public String getNextVisitDate() {
        return this.mNextVisitDate;
    }

    /**
     * 次回来院年月日設定
     *
     * @param value 次回来院年月日
     */
    public void setNextVisitDate(String value) {
        // Stored as given, with no check against the injection dates.
        this.mNextVisitDate = value;
    }

    /**
     * ロゴ画像取得
     *
     * @return ByteArrayInputStream
     */
    public ByteArrayInputStream getLogoImage() {
        // The same stream object is returned on each call. Reading it moves its position, so a
        // second reader gets only the remaining bytes unless reset is called first.
        return this.mLogoImage;
    }

    /**
     * ロゴ画像設定
     *
     * @param value イメージ
     */
    public void setLogoImage(ByteArrayInputStream value) {
        // Only the reference is kept, not a copy of the bytes. Null clears the logo.
        this.mLogoImage = value;
    }
}
