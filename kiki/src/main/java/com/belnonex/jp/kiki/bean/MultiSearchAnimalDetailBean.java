/*
 * Carries the criteria for a multi-animal search on clinical and visit details: weight,
 * temperature, heart rate and breath rate ranges, BCS, an other value, last, next and first visit
 * date ranges, a live flag, species, a stop reason, and karte stop and demise date ranges. Every
 * range is a pair of Strings, dates included, so values stay as the setter received them and
 * nothing compares a Start with its End. The fields have no initialisers, so unset Strings are
 * null and unset ints are 0. The accessors read and overwrite the fields directly, without checks.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 動物基本情報複数動物検索用のBeanクラスです。
 */
@PcsBind(syncType = SyncType.NONE)
public class MultiSearchAnimalDetailBean extends MetaBaseBean {

    //体重
    @PcsBind
    private String  mWeightStart;
    /**
     * The End bound of the weight range. Start and End are set independently, so either one can be
     * null while the other is filled.
     */
    @PcsBind
    private String  mWeightEnd;

    //体温
    @PcsBind
    private String  mTempratureStart;
    /**
     * The End bound of the temperature range. Because it is kept as text, a decimal value keeps
     * whatever notation the setter received.
     */
    @PcsBind
    private String  mTempratureEnd;

    //心拍数
    @PcsBind
    private String  mHeartRateStart;
    /**
     * The upper heart-rate bound. Like the other vital-sign bounds, it is never converted to a
     * number here.
     */
    @PcsBind
    private String  mHeartRateEnd;

    //呼吸数
    @PcsBind
    private String  mBreathRateStart;
    /**
     * The upper breath-rate bound. It may be set without a lower bound, and the lower bound may be
     * set without it.
     */
    @PcsBind
    private String  mBreathRateEnd;

    //BCS
    @PcsBind
    private int     mBcs;

    //その他
    @PcsBind
    private String  mSomatometryOther;

    //前回来院日
    @PcsBind
    private String  mLastVisitDateStart;
    /**
     * The visit date bounds are Strings here, whereas MultiSearchAnimalBean holds its date bounds
     * as Date. Moving a criterion between the two classes therefore needs a conversion outside
     * these beans.
     */
    @PcsBind
    private String  mLastVisitDateEnd;

    //次回来院日
    @PcsBind
    private String  mNextVisitDateStart;
    @PcsBind
    private String  mNextVisitDateEnd;

    //初診日
    @PcsBind
    private String  mFirstVisitedDateStart;
    /**
     * The first-visit End bound is independent of the last-visit and next-visit pairs, and no
     * ordering across these dates is checked.
     */
    @PcsBind
    private String  mFirstVisitedDateEnd;

    //生死
    @PcsBind
    private int     mLiveAnimal;

    //種
    @PcsBind
    private String  mSpecies;

    //カルテSTOP理由
    @PcsBind
    private int     mStopReason;

    //カルテSTOP日
    @PcsBind
    private String  mKarteStopDateStart;
    /**
     * The karte stop End bound is stored separately from mStopReason, so a date range can be set
     * without a reason, or a reason without a date.
     */
    @PcsBind
    private String  mKarteStopDateEnd;

    //死亡日
    @PcsBind
    private String  mDemiseDateStart;
    @PcsBind
    private String  mDemiseDateEnd;

    //---------------------------------

    //作成者
    @PcsBind(mapping=false)
    private String  mCreatedBy;

    //更新者
    @PcsBind(mapping=false)
    private String  mUpdatedBy;

    //作成日付
    @PcsBind(mapping=false)
    private Date    mCreatedAt;

    //更新日付
    @PcsBind(mapping=false)
    private Date    mUpdatedAt;




    public String getWeightStart() {
        return mWeightStart;
    }
    public void setWeightStart(String mWeightStart) {
        this.mWeightStart = mWeightStart;
    }


    public String getWeightEnd() {
        return mWeightEnd;
    }
    public void setWeightEnd(String mWeightEnd) {
        this.mWeightEnd = mWeightEnd;
    }


    public String getTempratureStart() {
        return mTempratureStart;
    }
    public void setTempratureStart(String mTempratureStart) {
        this.mTempratureStart = mTempratureStart;
    }


    public String getTempratureEnd() {
        return mTempratureEnd;
    }
    public void setTempratureEnd(String mTempratureEnd) {
        this.mTempratureEnd = mTempratureEnd;
    }


    public String getHeartRateStart() {
        return mHeartRateStart;
    }
    public void setHeartRateStart(String mHeartRateStart) {
        this.mHeartRateStart = mHeartRateStart;
    }


    public String getHeartRateEnd() {
        return mHeartRateEnd;
    }
    public void setHeartRateEnd(String mHeartRateEnd) {
        this.mHeartRateEnd = mHeartRateEnd;
    }


    public String getBreathRateStart() {
        return mBreathRateStart;
    }
    public void setBreathRateStart(String mBreathRateStart) {
        this.mBreathRateStart = mBreathRateStart;
    }


    public String getBreathRateEnd() {
        return mBreathRateEnd;
    }
    public void setBreathRateEnd(String mBreathRateEnd) {
        this.mBreathRateEnd = mBreathRateEnd;
    }


    /**
     * BCS is an int that defaults to 0, so an unset criterion and a value of 0 read the same.
     */
    public int getBcs() {
        return mBcs;
    }
    public void setBcs(int mBcs) {
        this.mBcs = mBcs;
    }


    public String getSomatometryOther() {
        return mSomatometryOther;
    }
    public void setSomatometryOther(String mSomatometryOther) {
        this.mSomatometryOther = mSomatometryOther;
    }


    public String getLastVisitDateStart() {
        return mLastVisitDateStart;
    }
    public void setLastVisitDateStart(String mLastVisitDateStart) {
        this.mLastVisitDateStart = mLastVisitDateStart;
    }


    public String getLastVisitDateEnd() {
        return mLastVisitDateEnd;
    }
    public void setLastVisitDateEnd(String mLastVisitDateEnd) {
        this.mLastVisitDateEnd = mLastVisitDateEnd;
    }


    public String getNextVisitDateStart() {
        return mNextVisitDateStart;
    }
    public void setNextVisitDateStart(String mNextVisitDateStart) {
        this.mNextVisitDateStart = mNextVisitDateStart;
    }


    public String getNextVisitDateEnd() {
        return mNextVisitDateEnd;
    }
    public void setNextVisitDateEnd(String mNextVisitDateEnd) {
        this.mNextVisitDateEnd = mNextVisitDateEnd;
    }


    public String getFirstVisitedDateStart() {
        return mFirstVisitedDateStart;
    }
    public void setFirstVisitedDateStart(String mFirstVisitedDateStart) {
        this.mFirstVisitedDateStart = mFirstVisitedDateStart;
    }


    public String getFirstVisitedDateEnd() {
        return mFirstVisitedDateEnd;
    }
    public void setFirstVisitedDateEnd(String mFirstVisitedDateEnd) {
        this.mFirstVisitedDateEnd = mFirstVisitedDateEnd;
    }


    public int getLiveAnimal() {
        return mLiveAnimal;
    }
    public void setLiveAnimal(int mLiveAnimal) {
        this.mLiveAnimal = mLiveAnimal;
    }


    /**
     * Species appears as a String in both search beans. Here it is a separate field on a separate
     * object, and nothing in this class keeps the two in step.
     */
    public String getSpecies() {
        return mSpecies;
    }
    public void setSpecies(String mSpecies) {
        this.mSpecies = mSpecies;
    }


    public int getStopReason() {
        return mStopReason;
    }
    public void setStopReason(int mStopReason) {
        this.mStopReason = mStopReason;
    }


    public String getKarteStopDateStart() {
        return mKarteStopDateStart;
    }
    public void setKarteStopDateStart(String mKarteStopDateStart) {
        this.mKarteStopDateStart = mKarteStopDateStart;
    }


    public String getKarteStopDateEnd() {
        return mKarteStopDateEnd;
    }
    public void setKarteStopDateEnd(String mKarteStopDateEnd) {
        this.mKarteStopDateEnd = mKarteStopDateEnd;
    }


    public String getDemiseDateStart() {
        return mDemiseDateStart;
    }
    public void setDemiseDateStart(String mDemiseDateStart) {
        this.mDemiseDateStart = mDemiseDateStart;
    }


    public String getDemiseDateEnd() {
        return mDemiseDateEnd;
    }
    /**
     * Stores the demise End bound as given. Together with its Start it is the last of the String
     * range pairs, none of which is validated here.
     */
    public void setDemiseDateEnd(String mDemiseDateEnd) {
        this.mDemiseDateEnd = mDemiseDateEnd;
    }



}
