/*
 * Holds one day's chart data: a list of chart entries, a registration date and four display flags,
 * each read and set through plain accessors. The date can also be read as text, formatted with a
 * pattern and locale taken from the application's message resources.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.KikiApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * カルテの情報を保持するBean。
 *
 */
public class DailyKarteBean {
    /** カルテ一覧 */
    private ArrayList<MedicalRecordsKarteListBean> mKarteBeanList = new ArrayList<>();
    /** カルテ登録日(予定変更日) */
    private Date mStartedAt = null;
    /** BＯＬ記入の有無：true=有り、false=無し */
    private boolean mHospFlag = false;
    /** 処置記入の有無：true=有り、false=無し */
    private boolean mOpeFlag = false;
    /** 処方記入の有無：true=有り、false=無し */
    private boolean mOutFlag = false;
    /** 印刷済カルテ表示フラグ */
    private boolean mPrintFlag = false;

    /**
     * カルテIDリストの取得処理
     *
     * @return カルテIDリスト
     */
    public ArrayList<MedicalRecordsKarteListBean> getKarteIdList(){
        // Returns the live list, not a copy, so callers that add or remove entries change this
        // bean; the setter can replace it, even with null.
        return mKarteBeanList;
    }

    /**
     * カルテIDリストの設定処理
     *
     * @param karteIdList カルテIDリスト
     */
    public void setKarteIdList(ArrayList<MedicalRecordsKarteListBean> karteIdList){
        mKarteBeanList = karteIdList;
    }
    /**
     * カルテ登録日の取得処理
     *
     * @return カルテ登録日(予定変更日)
     */
    public Date getStartedAt(){
        return mStartedAt;
    }

    /**
     * カルテ登録日の取得(文字列)
     *
     * @return カルテ登録日(予定変更日)
     */
 public String getStartedAtString(){
   // A new formatter is built on every call from the message key's pattern and the message locale,
   // so no formatter instance is shared between calls.
   SimpleDateFormat  foramt = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale());
   // The stored date goes to format without a null check, so a start date should be set before
   // calling this.
   return foramt.format(getStartedAt());
    }

   /**
     * カルテ登録日の設定処理
     *
     * @param startedAt カルテ登録日(予定変更日)
     */
    public void setStartedAt(Date startedAt){
        mStartedAt = startedAt;
    }

    /**
     * BＯＬ記入の有無の取得
     *
     * @return  BＯＬ記入の有無：true=有り、false=無し
     */
    public boolean getHospFlag(){
        // The four flags all default to false and are independent; setting one never changes
        // another.
        return mHospFlag;
    }

    /**
     * BＯＬ記入の有無の設定
     *
     * @param hospFlag  BＯＬ記入の有無：true=有り、false=無し
     */
    public void setHospFlag(boolean hospFlag){
        mHospFlag = hospFlag;
    }

    /**
     * 処置記入の有無の取得
     *
     * @return 処置記入の有無：true=有り、false=無し
     */
    public boolean getOpeFlag(){
        return mOpeFlag;
    }

    /**
     * 処置記入の有無の設定
     *
     * @param opeFlag  処置記入の有無：true=有り、false=無し
     */
    public void setOpeFlag(boolean opeFlag){
        mOpeFlag = opeFlag;
    }

    /**
     * 処方記入の有無の取得
     *
     * @return 処方記入の有無：true=有り、false=無し
     */
    public boolean getOutFlag(){
        return mOutFlag;
    }

    /**
     * 処方記入の有無の設定
     *
     * @param outFlag 処方記入の有無：true=有り、false=無し
     */
    public void setOutFlag(boolean outFlag){
        mOutFlag = outFlag;
    }

    /**
     * 印刷済カルテ表示フラグの取得
     *
     * @return true=表示する、false=表示しない
     */
    public boolean getPrintFlag(){
        return mPrintFlag;
    }

    /**
     * 印刷済カルテ表示フラグの設定
     *
     * @param printFlag   true=表示する、false=表示しない
     */
    public void setPrintFlag(boolean printFlag){
        mPrintFlag = printFlag;
    }
}
