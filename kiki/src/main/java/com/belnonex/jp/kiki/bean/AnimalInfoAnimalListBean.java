package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 動物情報一覧表示テーブル用Bean
 */
public class AnimalInfoAnimalListBean {
	/** 個体ID */
	private String mId = "";
	/** カルテ番号上 */
	private String mKarteNoFirst = "";
	/** カルテ番号下 */
	private String mKarteNoSecond = "";
	/** 名前 */
	private String mName = "";
	/** 種別 */
	private int mSpecies = 0;
	/** 死亡日 */
	private Date mDemiseDate = null;
	/** 停止フラグ */
	private int mStopFlag = 0;
	/** 対象証券番号 */
	private String mTargetContractNo = "";


	/**
	 * 個体ID取得
	 * @return 個体ID
	 */
	public String getId() {
		return mId;
	}


	/**
	 * 個体ID設定
	 * @param id 個体ID
	 */
	public void setId(String id) {
		mId = id;
	}


	/**
	 * カルテ番号上取得
	 * @return カルテ番号上
	 */
	public String getKarteNoFirst() {
		return mKarteNoFirst;
	}


	/**
	 * カルテ番号上設定
	 * @param karteNoFirst カルテ番号上
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		mKarteNoFirst = karteNoFirst;
	}


	/**
	 * カルテ番号下取得
	 * @return カルテ番号下
	 */
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}


	/**
	 * カルテ番号下設定
	 * @param karteNoSecond カルテ番号下
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		mKarteNoSecond = karteNoSecond;
	}


	/**
	 * 名前取得
	 * @return 名前
	 */
	public String getName() {
		// A single name field, whereas AnimalBean keeps the first name and its kana apart.
		return mName;
	}


	/**
	 * 名前設定
	 * @param name 名前
	 */
	public void setName(String name) {
		mName = name;
	}


	/**
	 * 種別取得
	 * @return 種別
	 */
	public int getSpecies() {
		return mSpecies;
	}


	/**
	 * 種別設定
	 * @param species 種別
	 */
	public void setSpecies(int species) {
		mSpecies = species;
	}


	/**
	 * 死亡日取得
	 * @return 死亡日
	 */
	public Date getDemiseDate() {
		// Null by default, so a row with no demise date returns null rather than a placeholder.
		return mDemiseDate;
	}


	/**
	 * 死亡日設定
	 * @param demiseDate 死亡日
	 */
	public void setDemiseDate(Date demiseDate) {
		mDemiseDate = demiseDate;
	}

	/**
	 * 停止フラグ取得
	 * @return 停止フラグ
	 */
	public int getStopFlag() {
		return mStopFlag;
	}

	/**
	 * 停止フラグ設定
	 * @param stopFlag 停止フラグ
	 */
	public void setStopFlag(int stopFlag) {
		mStopFlag = stopFlag;
	}

	/**
	 * 対象証券番号取得
	 * @return 対象証券番号
	 */
	public String getTargetContractNo() {
		// Defaults to an empty string, not null, until set.
		return mTargetContractNo;
	}

	/**
	 * 対象証券番号設定
	 * @param targetContractNo 対象証券番号
	 */
	public void setTargetContractNo(String targetContractNo) {
		mTargetContractNo = targetContractNo;
	}
}
