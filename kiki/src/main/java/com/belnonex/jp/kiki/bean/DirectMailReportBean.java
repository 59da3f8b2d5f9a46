/*
 * Carries the data for one direct-mail report run: a list of per-animal detail beans, a list of
 * keepers, and three string search values. All of these are plain references that are set and read
 * through accessors.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Keeper;

import java.util.List;

/**
 * 獣医ダイレクトメールDto
 */
public class DirectMailReportBean {
    /**
     * 動物情報
     */
    private List<DirectMailReportAnimalDetailBean> mAnimalDetail;
    /**
     * 飼い主情報
     */
    private List<Keeper> mKeeperDetail;

    /**
     * Select date, search mode and count are kept as strings with no parsing or checking here, and
     * each stays null until its setter runs.
     */
    private String mSelectDate;
    private String mSearchMode;
    private String mCount;

    /**
     * 動物情報を取得.
     * @return 動物情報
     */
    public List<DirectMailReportAnimalDetailBean> getAnimalDetail() {
        // Returns the stored list itself, so a caller's changes to it show in this bean; the
        // result is null if the list was never set.
        return mAnimalDetail;
    }

    /**
     * 動物情報を設定.
     * @param animalDetail 動物情報
     */
    public void setAnimalDetail(List<DirectMailReportAnimalDetailBean> animalDetail) {
        this.mAnimalDetail = animalDetail;
    }

    /**
     * 飼い主情報を取得.
     * @return 飼い主情報
     */
    public List<Keeper> getKeeperDetail() {
        return mKeeperDetail;
    }

    /**
     * 飼い主情報を設定.
     * @param keeperDetail 飼い主情報
     */
    public void setKeeperDetail(List<Keeper> keeperDetail) {
        this.mKeeperDetail = keeperDetail;
    }

    /**
     * 選択日付を取得.
     * @return 選択日付
     */
    public String getSelectDate() {
        return mSelectDate;
    }

    /**
     * 選択日付を設定.
     * @param selectDate 選択日付
     */
    public void setSelectDate(String selectDate) {
        this.mSelectDate = selectDate;
    }

    public String getSearchMode() {
        return mSearchMode;
    }

    public void setSearchMode(String searchMode) {
        mSearchMode = searchMode;
    }

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        mCount = count;
    }

}
