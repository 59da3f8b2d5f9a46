/*
 * Groups the twelve result lists of one karte history response: kartes, actions, examinations, two
 * sets of examination records each paired with a detail list, medical memos, photos with their
 * details, preventives and somatometry. Each list starts as an empty ArrayList. Getters hand out
 * the held list itself and setters replace the reference, so callers can fill lists in place, and
 * a list is null only if a setter is given null.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * KarteHistory Api用のデータ取得用Bean
 */
public class KarteHistoryApiResponseBodyBean {

    // 戻り値パラメータ

    /**
     * カルテリスト表示情報
     */
    private ArrayList<KarteBean> mKarteBeanList = new ArrayList<>();
    /**
     * 処置リスト表示情報
     */
    private ArrayList<ActionBean> mActionBeanList = new ArrayList<>();
    /**
     * 検査情報
     */
    private ArrayList<ExaminationBean> mExaminationBeanList = new ArrayList<>();
    /**
     * 外部リンク検査情報
     */
    private ArrayList<ExtExaminationBean> mExtExaminationBeanList = new ArrayList<>();
    /**
     * 外部リンク検査の詳細データ
     */
    private ArrayList<ExtExaminationDetailBean> mExtExaminationDetailBeanList = new ArrayList<>();
    /**
     * FujiFilm検査情報
     */
    private ArrayList<FujiFilmExaminationBean> mFujiFilmExaminationBeanList = new ArrayList<>();
    /**
     * FujiFilm検査の詳細データ
     */
    private ArrayList<FujiFilmExaminationDetailBean> mFujiFilmExaminationDetailBeanList = new ArrayList<>();
    /**
     * 診察メモリスト表示情報
     */
    private ArrayList<MedicalMemoBean> mMedicalMemoBeanList = new ArrayList<>();
    /**
     * 写真付診察情報
     */
    private ArrayList<MedicalPhotoBean> mMedicalPhotoBeanList = new ArrayList<>();
    /**
     * 写真付診察の詳細情報
     */
    private ArrayList<MedicalPhotoDetailBean> mMedicalPhotoDetailBeanList = new ArrayList<>();
    /**
     * 予防リスト表示情報
     */
    private ArrayList<PreventiveBean> mPreventiveBeanList = new ArrayList<>();
    /**
     * 体格リスト表示情報
     */
    private ArrayList<SomatometryBean> mSomatometryBeanList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so adding to the result changes this bean.
     */
    public ArrayList<KarteBean> getKarteBeanList() {
        return mKarteBeanList;
    }

    /**
     * Replaces the held reference with the argument without copying it. Later changes the caller
     * makes to its own list show up here, and passing null makes the getter return null.
     */
    public void setKarteBeanList(final ArrayList<KarteBean> karteBeanList) {
        this.mKarteBeanList = karteBeanList;
    }

    public ArrayList<ActionBean> getActionBeanList() {
        return mActionBeanList;
    }

    public void setActionBeanList(final ArrayList<ActionBean> actionBeanList) {
        this.mActionBeanList = actionBeanList;
    }

    public ArrayList<ExaminationBean> getExaminationBeanList() {
        return mExaminationBeanList;
    }

    public void setExaminationBeanList(final ArrayList<ExaminationBean> examinationBeanList) {
        this.mExaminationBeanList = examinationBeanList;
    }

    /**
     * Each examination list below is paired with a separate detail list. The bean does not link or
     * check the entries across a pair, so callers must keep the two lists consistent themselves.
     */
    public ArrayList<ExtExaminationBean> getExtExaminationBeanList() {
        return mExtExaminationBeanList;
    }

    public void setExtExaminationBeanList(final ArrayList<ExtExaminationBean> extExaminationBeanList) {
        this.mExtExaminationBeanList = extExaminationBeanList;
    }

    public ArrayList<ExtExaminationDetailBean> getExtExaminationDetailBeanList() {
        return mExtExaminationDetailBeanList;
    }

    public void setExtExaminationDetailBeanList(final ArrayList<ExtExaminationDetailBean> extExaminationDetailBeanList) {
        this.mExtExaminationDetailBeanList = extExaminationDetailBeanList;
    }

    public ArrayList<FujiFilmExaminationBean> getFujiFilmExaminationBeanList() {
        return mFujiFilmExaminationBeanList;
    }

    public void setFujiFilmExaminationBeanList(final ArrayList<FujiFilmExaminationBean> fujiFilmExaminationBeanList) {
        this.mFujiFilmExaminationBeanList = fujiFilmExaminationBeanList;
    }

    public ArrayList<FujiFilmExaminationDetailBean> getFujiFilmExaminationDetailBeanList() {
        return mFujiFilmExaminationDetailBeanList;
    }

    public void setFujiFilmExaminationDetailBeanList(final ArrayList<FujiFilmExaminationDetailBean> fujiFilmExaminationDetailBeanList) {
        this.mFujiFilmExaminationDetailBeanList = fujiFilmExaminationDetailBeanList;
    }

    public ArrayList<MedicalMemoBean> getMedicalMemoBeanList() {
        return mMedicalMemoBeanList;
    }

    public void setMedicalMemoBeanList(final ArrayList<MedicalMemoBean> medicalMemoBeanList) {
        this.mMedicalMemoBeanList = medicalMemoBeanList;
    }

    /**
     * The photo list and the photo detail list are also held separately, with no link between them
     * kept by this bean.
     */
    public ArrayList<MedicalPhotoBean> getMedicalPhotoBeanList() {
        return mMedicalPhotoBeanList;
    }

    public void setMedicalPhotoBeanList(final ArrayList<MedicalPhotoBean> medicalPhotoBeanList) {
        this.mMedicalPhotoBeanList = medicalPhotoBeanList;
    }

    public ArrayList<MedicalPhotoDetailBean> getMedicalPhotoDetailBeanList() {
        return mMedicalPhotoDetailBeanList;
    }

    public void setMedicalPhotoDetailBeanList(final ArrayList<MedicalPhotoDetailBean> medicalPhotoDetailBeanList) {
        this.mMedicalPhotoDetailBeanList = medicalPhotoDetailBeanList;
    }

    public ArrayList<PreventiveBean> getPreventiveBeanList() {
        return mPreventiveBeanList;
    }

    public void setPreventiveBeanList(final ArrayList<PreventiveBean> preventiveBeanList) {
        this.mPreventiveBeanList = preventiveBeanList;
    }

    /**
     * Like every other list here, the somatometry list is non-null on a fresh bean.
     */
    public ArrayList<SomatometryBean> getSomatometryBeanList() {
        return mSomatometryBeanList;
    }

    public void setSomatometryBeanList(final ArrayList<SomatometryBean> somatometryBeanList) {
        this.mSomatometryBeanList = somatometryBeanList;
    }
}
