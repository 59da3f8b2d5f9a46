/*
 * Holds the detail data for one result-history view: a target start date plus two separate result
 * lists, one of ExtExaminationDetailBean and one of FujiFilmExaminationDetailBean. Both lists
 * start as empty ArrayLists and the date starts as null, so a fresh instance can be iterated
 * without null checks until a setter replaces a list.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;
import java.util.Date;

/**
 * 結果共有一覧画面の詳細情報を保持するBeanです。
 *
 */
public class ExtExaminationResultHistoryDetailBean extends MetaBean {

	/** 表示開始日 */
	private Date mTargetDate	= null;

	/** 外部受託検査結果詳細情報 */
	ArrayList<ExtExaminationDetailBean> mExtExaminationDetailList = new ArrayList<>();
	/** FujiFilm検査結果詳細情報 */
	ArrayList<FujiFilmExaminationDetailBean> mFujiFilmExaminationDetailList = new ArrayList<>();


    /**
     * インスタンスを初期化します。
     */
	public ExtExaminationResultHistoryDetailBean(){
		// Only runs the MetaBean constructor; the field initializers supply the empty lists and
		// the null date.
		super();
    }


    /**
     * 対象期間開始日を取得します。
     * @return 対象期間開始日
     */
    public Date getTargetDate() {
		// Null until setTargetDate is called.
		return mTargetDate;
	}


    /**
     * 対象期間開始日を設定します。
     * @param targetDate 対象期間開始日
     */
	public void setTargetDate(Date targetDate) {
		this.mTargetDate = targetDate;
	}


    /**
     * 外部受託検査結果詳細を取得します。
     * @return 外部受託検査結果詳細
     */
	public ArrayList<ExtExaminationDetailBean> getExtExaminationDetailList() {
		// Returns the held list itself, so additions or removals by the caller change this bean's
		// contents.
		return mExtExaminationDetailList;
	}


    /**
     * 外部受託検査結果詳細を設定します。
     * @param extExaminationDetailList 外部受託検査結果詳細
     */
	public void setExtExaminationDetailList(ArrayList<ExtExaminationDetailBean> extExaminationDetailList) {
		// Stores the given reference as is; passing null makes later getter calls return null.
		this.mExtExaminationDetailList = extExaminationDetailList;
	}


    /**
     * FujiFilm検査結果詳細を取得します。
     * @return FujiFilm検査結果詳細
     */
	public ArrayList<FujiFilmExaminationDetailBean> getFujiFilmExaminationDetailList() {
		// Returns the held list itself, not a copy.
		return mFujiFilmExaminationDetailList;
	}


    /**
     * FujiFilm検査結果詳細を設定します。
     * @param fujiFilmExaminationDetailList FujiFilm検査結果詳細
     */
	public void setFujiFilmExaminationDetailList(ArrayList<FujiFilmExaminationDetailBean> fujiFilmExaminationDetailList) {
		// Stores the reference as is, replacing the initial empty list.
		this.mFujiFilmExaminationDetailList = fujiFilmExaminationDetailList;
	}

}
