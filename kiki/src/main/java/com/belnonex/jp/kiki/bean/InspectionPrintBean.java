/*
 * Holds everything one printed inspection result needs: report-side Hospital, Keeper and Animal
 * objects, display strings for the inspection, animal, owner and hospital header, a list of
 * per-item detail beans, ten integer disease values, a comment and two image streams. It only
 * stores values and does no formatting, validation or I/O, so the code that fills it decides what
 * each string holds, and the printing side reads the values back through the getters. No call
 * order is required: after construction every field is usable except the detail list and the two
 * streams, which stay null until set.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 検査結果の印刷用データを格納する
 */
public class InspectionPrintBean {
    /**
     * 病院本体
     */
    private Hospital mReportHospitalBean;

    /**
     * 飼い主本体
     */
    private Keeper mReportKeeperBean;
    /**
     * 動物本体
     */
    private Animal mReportAnimalBean;
    /**
     * 検査種別
     */
    private String mInspectionType;
    /**
     * 動物画像
     */
    private InputStream mAnimalPhoto;
    /**
     * 検査日
     */
    private String mInspectionDate;
    /**
     * 飼い主名
     */
    private String mKeeperName;
    /**
     * 動物名
     */
    private String mAnimalName;
    /**
     * カルテNo.
     */
    private String mKarteNo;
    /**
     * 動物種
     */
    private String mAnimalSpecies;
    /**
     * 品種
     */
    private String mAnimalVariety;
    /**
     * 年齢
     */
    private String mAnimalAge;
    /**
     * 医師名
     */
    private String mDoctorName;
    /**
     * 検査詳細情報
     */
    private ArrayList<InspectionDetailPrintBean> mInspectionDetailList;
    /**
     * 総合評価
     */
    private String mAssessment;
    /**
     * 呼吸器疾患
     */
    private int mDiseaseBreathing;
    /**
     * 心疾患
     */
    private int mDiseaseHeart;
    /**
     * 肝疾患
     */
    private int mDiseaseLiver;
    /**
     * 尿路疾患
     */
    private int mDiseaseUrinary;
    /**
     * 感染性疾患
     */
    private int mDiseaseInfectivity;
    /**
     * 血液性疾患
     */
    private int mDiseaseBlood;
    /**
     * 筋疾患
     */
    private int mDiseaseMuscle;
    /**
     * 代謝性疾患
     */
    private int mDiseaseMetabolism;
    /**
     * 神経性疾患
     */
    private int mDiseaseNerve;
    /**
     * 皮膚疾患
     */
    private int mDiseaseSkin;
    /**
     * コメント
     */
    private String mComment;
    /**
     * 病院郵便番号
     */
    private String mHospitalPostalNumber;
    /**
     * 住所1行目
     */
    private String mHospitalAddressFirst;
    /**
     * 住所2行目
     */
    private String mHospitalAddressSecond;
    /**
     * TEL
     */
    private String mHospitalPhoneNumber;
    /**
     * 病院名
     */
    private String mHospitalName;
    /**
     * ロゴ画像
     */
    private InputStream mLogoImage;

    /**
     * コンストラクタ
     */
    public InspectionPrintBean() {
        // The three report objects start as new empty instances rather than null, so their getters
        // return a usable object on a fresh bean; each setter later replaces the instance outright
        // instead of copying into it.
        mReportHospitalBean = new Hospital();
        mReportKeeperBean = new Keeper();
        mReportAnimalBean = new Animal();

        // Text fields default to empty strings so a reader that runs before anything is set gets
        // "" instead of null; the setters accept null, so this only holds until a caller passes
        // one.
        mInspectionType = "";
        // No photo by default; readers must test getAnimalPhoto for null before reading from it.
        mAnimalPhoto = null;
        mInspectionDate = "";
        mKeeperName = "";
        mAnimalName = "";
        mKarteNo = "";
        mAnimalSpecies = "";
        mAnimalVariety = "";
        mAnimalAge = "";
        mDoctorName = "";
        // Unlike the strings, the detail list starts null rather than empty, so code that loops
        // over getInspectionDetailList on an unfilled bean must guard against null.
        mInspectionDetailList = null;
        mAssessment = "";
        // All ten disease values start at 0; their setters take any int without a range check, so
        // what each number means is fixed by the caller that fills the bean.
        mDiseaseBreathing = 0;
        mDiseaseHeart = 0;
        mDiseaseLiver = 0;
        mDiseaseUrinary = 0;
        mDiseaseInfectivity = 0;
        mDiseaseBlood = 0;
        mDiseaseMuscle = 0;
        mDiseaseMetabolism = 0;
        mDiseaseNerve = 0;
        mDiseaseSkin = 0;
        mComment = "";
        mHospitalPostalNumber = "";
        mHospitalAddressFirst = "";
        mHospitalAddressSecond = "";
        mHospitalPhoneNumber = "";
        mHospitalName = "";
        // The logo, like the photo, stays null until setLogoImage is called.
        mLogoImage = null;
    }

    //========================================================================
    // setter / getter
    //========================================================================
    public Hospital getReportHospitalBean() {
        // Returns the held instance itself, so edits made through the returned Hospital appear in
        // this bean.
        return mReportHospitalBean;
    }

    public void setReportHospitalBean(Hospital mReportHospitalBean) {
        // Stores the reference as passed; passing null replaces the non-null default the
        // constructor made.
        this.mReportHospitalBean = mReportHospitalBean;
    }

    public Keeper getReportKeeperBean() {
        return mReportKeeperBean;
    }

    public void setReportKeeperBean(Keeper mReportKeeperBean) {
        this.mReportKeeperBean = mReportKeeperBean;
    }

    public Animal getReportAnimalBean() {
        return mReportAnimalBean;
    }

    public void setReportAnimalBean(Animal mReportAnimalBean) {
        this.mReportAnimalBean = mReportAnimalBean;
    }

    public String getInspectionType() {
        return mInspectionType;
    }

    public void setInspectionType(String mInspectionType) {
        this.mInspectionType = mInspectionType;
    }

    public InputStream getAnimalPhoto() {
        return mAnimalPhoto;
    }

    public void setAnimalPhoto(InputStream mAnimalPhoto) {
        // Keeps the stream object as given and never reads, resets or closes it, so the code that
        // opened it must close it, and bytes one consumer reads are gone for the next.
        this.mAnimalPhoto = mAnimalPhoto;
    }

    public String getInspectionDate() {
        return mInspectionDate;
    }

    public void setInspectionDate(String mInspectionDate) {
        // The date is kept as a preformatted string; nothing here parses it or checks its form.
        this.mInspectionDate = mInspectionDate;
    }

    public String getKeeperName() {
        return mKeeperName;
    }

    public void setKeeperName(String mKeeperName) {
        this.mKeeperName = mKeeperName;
    }

    public String getAnimalName() {
        return mAnimalName;
    }

    public void setAnimalName(String mAnimalName) {
        this.mAnimalName = mAnimalName;
    }

    public String getKarteNo() {
        return mKarteNo;
    }

    public void setKarteNo(String mKarteNo) {
        this.mKarteNo = mKarteNo;
    }

    public String getAnimalSpecies() {
        return mAnimalSpecies;
    }

    public void setAnimalSpecies(String mAnimalSpecies) {
        this.mAnimalSpecies = mAnimalSpecies;
    }

    public String getAnimalVariety() {
        return mAnimalVariety;
    }

    public void setAnimalVariety(String mAnimalVariety) {
        this.mAnimalVariety = mAnimalVariety;
    }

    public String getAnimalAge() {
        return mAnimalAge;
    }

    public void setAnimalAge(String mAnimalAge) {
        this.mAnimalAge = mAnimalAge;
    }

    public String getDoctorName() {
        return mDoctorName;
    }

    public void setDoctorName(String mDoctorName) {
        this.mDoctorName = mDoctorName;
    }

    public ArrayList<InspectionDetailPrintBean> getInspectionDetailList() {
        // Returns the list itself, not a copy, so adding or removing entries changes what this
        // bean holds.
        return mInspectionDetailList;
    }

    public void setInspectionDetailList(ArrayList<InspectionDetailPrintBean> mInspectionDetailList) {
        // Stores the caller's list by reference; later changes the caller makes to that list show
        // through here.
        this.mInspectionDetailList = mInspectionDetailList;
    }

    public String getAssessment() {
        return mAssessment;
    }

    public void setAssessment(String mAssessment) {
        this.mAssessment = mAssessment;
    }

    public int getDiseaseBreathing() {
        return mDiseaseBreathing;
    }

    public void setDiseaseBreathing(int mDiseaseBreathing) {
        // Any int is stored, and the same holds for the other nine disease setters.
        this.mDiseaseBreathing = mDiseaseBreathing;
    }

    public int getDiseaseHeart() {
        return mDiseaseHeart;
    }

    public void setDiseaseHeart(int mDiseaseHeart) {
        this.mDiseaseHeart = mDiseaseHeart;
    }

    public int getDiseaseLiver() {
        return mDiseaseLiver;
    }

    public void setDiseaseLiver(int mDiseaseLiver) {
        this.mDiseaseLiver = mDiseaseLiver;
    }

    public int getDiseaseUrinary() {
        return mDiseaseUrinary;
    }

    public void setDiseaseUrinary(int mDiseaseUrinary) {
        this.mDiseaseUrinary = mDiseaseUrinary;
    }

    public int getDiseaseInfectivity() {
        return mDiseaseInfectivity;
    }

    public void setDiseaseInfectivity(int mDiseaseInfectivity) {
        this.mDiseaseInfectivity = mDiseaseInfectivity;
    }

    public int getDiseaseBlood() {
        return mDiseaseBlood;
    }

    public void setDiseaseBlood(int mDiseaseBlood) {
        this.mDiseaseBlood = mDiseaseBlood;
    }

    public int getDiseaseMuscle() {
        return mDiseaseMuscle;
    }

    public void setDiseaseMuscle(int mDiseaseMuscle) {
        this.mDiseaseMuscle = mDiseaseMuscle;
    }

    public int getDiseaseMetabolism() {
        return mDiseaseMetabolism;
    }

    public void setDiseaseMetabolism(int mDiseaseMetabolism) {
        this.mDiseaseMetabolism = mDiseaseMetabolism;
    }

    public int getDiseaseNerve() {
        return mDiseaseNerve;
    }

    public void setDiseaseNerve(int mDiseaseNerve) {
        this.mDiseaseNerve = mDiseaseNerve;
    }

    public int getDiseaseSkin() {
        return mDiseaseSkin;
    }

    public void setDiseaseSkin(int mDiseaseSkin) {
        this.mDiseaseSkin = mDiseaseSkin;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String mComment) {
        this.mComment = mComment;
    }

    public String getHospitalPostalNumber() {
        return mHospitalPostalNumber;
    }

    public void setHospitalPostalNumber(String mHospitalPostalNumber) {
        // Postal code, address lines and phone number are separate strings, each held as given;
        // none is split or formatted here.
        this.mHospitalPostalNumber = mHospitalPostalNumber;
    }

    public String getHospitalAddressFirst() {
        return mHospitalAddressFirst;
    }

    public void setHospitalAddressFirst(String mHospitalAddressFirst) {
        this.mHospitalAddressFirst = mHospitalAddressFirst;
    }

    public String getHospitalAddressSecond() {
        return mHospitalAddressSecond;
    }

    public void setHospitalAddressSecond(String mHospitalAddressSecond) {
        this.mHospitalAddressSecond = mHospitalAddressSecond;
    }

    public String getHospitalPhoneNumber() {
        return mHospitalPhoneNumber;
    }

    public void setHospitalPhoneNumber(String mHospitalPhoneNumber) {
        this.mHospitalPhoneNumber = mHospitalPhoneNumber;
    }

    public String getHospitalName() {
        return mHospitalName;
    }

    public void setHospitalName(String mHospitalName) {
        this.mHospitalName = mHospitalName;
    }

    public InputStream getLogoImage() {
        return mLogoImage;
    }

    public void setLogoImage(InputStream mLogoImage) {
        // Same handling as the animal photo: the stream is stored as is and left for its owner to
        // close.
        this.mLogoImage = mLogoImage;
    }

}
