/*
 * Holds the fields common to certificate printouts: keeper name, address and phone; animal details
 * and an optional photo stream; hospital name, postal number, two address lines and phone; doctor
 * name; and the chart number and mark shown on the report. Every String starts empty and the photo
 * starts null. All accessors only read or assign, and subclasses add their own fields or override
 * accessors, as the birth certificate bean does for phone and doctor name.
 */
package com.belnonex.jp.kiki.bean;

import java.io.InputStream;

/**
 * 印刷情報を保持するJavaBeansクラスです。
 */
public class CertificateBaseReportBean {

    // 登録上の飼い主氏名(画面項目も含む)
    private String mKeeperName = "";
    // 登録上の飼い主住所(画面項目も含む)
    private String mKeeperAddress = "";
    // 登録上の飼い主電話番号(画面項目も含む)
    private String mKeeperPhoneNumber = "";
    // 動物名(画面項目も含む)
    private String mAnimalName = "";
    // 種類(犬or猫)
    private String mSpecies = "";
    // 犬種/猫種(犬または猫の種類)
    private String mVariety = "";
    // カルテNo
    private String mKarteNo = "";
    // 生年月日
    private String mBirthDay = "";
    // 年齢
    private String mAge = "";
    // 性別
    private String mSex = "";
    // 毛色
    private String mFurColor = "";
    // 体重・体格
    private String mSize = "";
    // 動物写真(Blob)
    private InputStream mAnimalPhoto = null;
    // 動物病院名
    private String mHospitalName = "";
    // 動物病院郵便番号
    private String mHospitalPostalNumber = "";
    // 動物病院住所の1行目の文字列
    private String mHospitalAddressFirst = "";
    // 動物病院住所の2行目の文字列
    private String mHospitalAddressSecond = "";
    // 看板電話番号
    private String mHospitalPhoneNumber = "";
    // 獣医師名
    private String mDoctorName = "";
    // 帳票に表示するカルテNo
    private String mPrintKarteNo = "";
    // 帳票に表示するマーク
    private String mPrintMark = "";

    public String getKeeperName() {
        return mKeeperName;
    }

    public void setKeeperName(String keeperName) {
        mKeeperName = keeperName;
    }

    public String getKeeperAddress() {
        return mKeeperAddress;
    }

    public void setKeeperAddress(String keeperAddress) {
        mKeeperAddress = keeperAddress;
    }

    public String getKeeperPhoneNumber() {
        return mKeeperPhoneNumber;
    }

    public void setKeeperPhoneNumber(String keeperPhoneNumber) {
        mKeeperPhoneNumber = keeperPhoneNumber;
    }

    public String getAnimalName() {
        return mAnimalName;
    }

    public void setAnimalName(String animalName) {
        mAnimalName = animalName;
    }

    public String getSpecies() {
        return mSpecies;
    }

    public void setSpecies(String species) {
        mSpecies = species;
    }

    public String getVariety() {
        return mVariety;
    }

    public void setVariety(String variety) {
        mVariety = variety;
    }

    /**
     * The stored chart number and the printed chart number are separate fields; setting one does
     * not change the other.
     */
    public String getKarteNo() {
        return mKarteNo;
    }

    public void setKarteNo(String karteNo) {
        mKarteNo = karteNo;
    }

    /**
     * Birthday and age are both stored as given; age is not derived from the birthday here, so the
     * two can disagree.
     */
    public String getBirthDay() {
        return mBirthDay;
    }

    public void setBirthDay(String sBirthDay) {
        mBirthDay = sBirthDay;
    }

    public String getAge() {
        return mAge;
    }

    public void setAge(String age) {
        mAge = age;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public String getFurColor() {
        return mFurColor;
    }

    public void setFurColor(String furColor) {
        mFurColor = furColor;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    /**
     * Returns the stream itself, not a copy of its bytes, or null when no photo was set; whoever
     * reads it advances that same stream.
     */
    public InputStream getAnimalPhoto() {
        return mAnimalPhoto;
    }

    /**
     * Keeps the stream reference without reading or closing it; closing stays with the caller or
     * whatever consumes it.
     */
    public void setAnimalPhoto(InputStream inputStream) {
        mAnimalPhoto = inputStream;
    }

    public String getHospitalName() {
        return mHospitalName;
    }

    public void setHospitalName(String hospitalName) {
        mHospitalName = hospitalName;
    }

    public String getHospitalPostalNumber() {
        return mHospitalPostalNumber;
    }

    public void setHospitalPostalNumber(String hospitalPostalNumber) {
        mHospitalPostalNumber = hospitalPostalNumber;
    }

    /**
     * The hospital address arrives already split into two line strings; nothing here splits or
     * joins them.
     */
    public String getHospitalAddressFirst() {
        return mHospitalAddressFirst;
    }

    public void setHospitalAddressFirst(String hospitalAddressFirst) {
        mHospitalAddressFirst = hospitalAddressFirst;
    }

    public String getHospitalAddressSecond() {
        return mHospitalAddressSecond;
    }

    public void setHospitalAddressSecond(String hospitalAddressSecond) {
        mHospitalAddressSecond = hospitalAddressSecond;
    }

    /**
     * BirthCertificateBean overrides this getter, so for that subclass calls read its own field
     * instead of this one.
     */
    public String getHospitalPhoneNumber() {
        return mHospitalPhoneNumber;
    }

    public void setHospitalPhoneNumber(String hospitalPhoneNumber) {
        mHospitalPhoneNumber = hospitalPhoneNumber;
    }

    /**
     * Also overridden in BirthCertificateBean, with the same effect as the phone number.
     */
    public String getDoctorName() {
        return mDoctorName;
    }

    public void setDoctorName(String doctorName) {
        mDoctorName = doctorName;
    }

    /**
     * The chart number as it should appear on the report, kept apart from getKarteNo.
     */
    public String getPrintKarteNo() {
        return mPrintKarteNo;
    }

    public void setPrintKarteNo(String printKarteNo) {
        mPrintKarteNo = printKarteNo;
    }

    /**
     * Mark text for the report; any string, including an empty one, is accepted.
     */
    public String getPrintMark() {
        return mPrintMark;
    }

    public void setPrintMark(String printMark) {
        mPrintMark = printMark;
    }

}
