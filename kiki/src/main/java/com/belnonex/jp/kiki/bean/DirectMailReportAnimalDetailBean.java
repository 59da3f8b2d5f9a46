package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.util.Date;

/**
 * 獣医ダイレクトメールDto
 */
public class DirectMailReportAnimalDetailBean {
    /**
     * 飼い主情報
     */
    private Keeper mKeeperBean;

    /**
     * 動物情報
     */
    private Animal mAnimalBean;
    /**
     * カルテNo
     */
    private String mKarteNo;
    /**
     * 次回予約日
     */
    private Date mNextDate;

    /**
     * 飼い主情報を取得.
     * @return 飼い主情報
     */
    public KeeperBean getKeeperBean() {
        return mKeeperBean;
    }

    /**
     * 飼い主情報を設定.
     * @param keeperBean 飼い主情報
     */
    public void setKeeperBean(Keeper keeperBean) {
        // Stores the caller's Keeper itself, so later changes made through that reference show up
        // here.
        this.mKeeperBean = keeperBean;
    }

    /**
     * 動物情報を取得.
     * @return 動物情報
     */
    public Animal getAnimalBean() {
        // Null until setAnimalBean is called; no field in this class has a start value.
        return mAnimalBean;
    }

    /**
     * 動物情報を設定.
     * @param animalBean 動物情報
     */
    public void setAnimalBean(Animal animalBean) {
        this.mAnimalBean = animalBean;
    }

    /**
     * カルテNoを取得.
     * @return カルテNo
     */
    public String getKarteNo() {
        return mKarteNo;
    }

    /**
     * カルテNoを設定.
     * @param karteNo カルテNo
     */
    public void setKarteNo(String karteNo) {
        this.mKarteNo = karteNo;
    }

    /**
     * 次回予約日を取得.
     * @return 次回予約日
     */
    public Date getNextDate() {
        // Returns the stored Date itself, not a copy, so changing it through the returned
        // reference changes this bean's date.
        return mNextDate;
    }

    /**
     * 次回予約日を設定.
     * @param nextDate 次回予約日
     */
    public void setNextDate(Date nextDate) {
        this.mNextDate = nextDate;
    }
}
