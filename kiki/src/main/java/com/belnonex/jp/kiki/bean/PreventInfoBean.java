package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 予防情報のBean
 *
 */
public class PreventInfoBean  extends MetaBean {

	/**
	 * 動物ID
	 */
	private String mAnimalId = "";
	
	/**
	 * 混合ワクチンDM不要
	 */
	private int mVaccineDmUnnecessary = 0;
	
	/**
	 * フィラリアDM不要
	 */
	private int mFilariaDmUnnecessary = 0;
	
	/**
	 * フィラリア年間投与
	 */
	private int mFilariaAllYearAdministered = 0;
	

	/**
	 * ノミダニDM不要
	 */
	private int mFleaMiteDmUnnecessary = 0;

	/**
	 * 狂犬病DM不要
	 */
	private int mRabiesDmUnnecessary = 0;

	/**
	 * 登録年月日
	 */
	private Date mRegistDate = null;
	
	/**
	 * 登録番号 登録番号（前半）
	 */
	private String mRegistNoFirst = "";
	
	/**
	 * 登録番号 登録番号（後半）
	 */
	private String mRegistNoSecond = "";
	

	/**
	 * 動物ID　取得
	 * 
	 * @return 動物ID
	 */
	public String getAnimalId() {
		// Starts as an empty string rather than null, but the setter accepts null.
		return mAnimalId;
	}

	/**
	 * 動物ID　設定
	 * 
	 * @param animalId
	 *            動物ID
	 */
	public void setAnimalId(String animalId) {
		mAnimalId = animalId;
	}
	/**
	 * 混合ワクチンDM不要　取得
	 * 
	 * @return 混合ワクチンDM不要
	 */
	public int getVaccineDmUnnecessary() {
		// Like the other DM and administration flags, this starts at 0 and is stored as given. No
		// value is rejected.
		return mVaccineDmUnnecessary;
	}

	/**
	 * 混合ワクチンDM不要　設定
	 * 
	 * @param vaccineDmUnnecessary
	 *            混合ワクチンDM不要
	 */
	public void setVaccineDmUnnecessary(int vaccineDmUnnecessary) {
		mVaccineDmUnnecessary = vaccineDmUnnecessary;
	}
	
	/**
	 * フィラリアDM不要　取得
	 * 
	 * @return フィラリアDM不要
	 */
	public int getFilariaDmUnnecessary() {
		return mFilariaDmUnnecessary;
	}

	/**
	 * フィラリアDM不要　設定
	 * 
	 * @param filariaDmUnnecessary
	 *            フィラリアDM不要
	 */
	public void setFilariaDmUnnecessary(int filariaDmUnnecessary) {
		mFilariaDmUnnecessary = filariaDmUnnecessary;
	}
	
	/**
	 * フィラリア年間投与　取得
	 * 
	 * @return フィラリア年間投与
	 */
	public int getFilariaAllYearAdministered() {
		return mFilariaAllYearAdministered;
	}

	/**
	 * フィラリア年間投与　設定
	 * 
	 * @param filariaAllYearAdministered
	 *            フィラリア年間投与
	 */
	public void setFilariaAllYearAdministered(int filariaAllYearAdministered) {
		mFilariaAllYearAdministered = filariaAllYearAdministered;
	}
	
	/**
	 * ノミダニDM不要　取得
	 * 
	 * @return ノミダニDM不要
	 */
	public int getFleaMiteDmUnnecessary() {
		return mFleaMiteDmUnnecessary;
	}

	/**
	 * ノミダニDM不要　設定
	 * 
	 * @param fleaMiteDmUnnecessary
	 *            ノミダニDM不要
	 */
	public void setFleaMiteDmUnnecessary(int fleaMiteDmUnnecessary) {
		mFleaMiteDmUnnecessary = fleaMiteDmUnnecessary;
	}

	/**
	 * 狂犬病DM不要　取得<br>
	 * 
	 * @return 狂犬病DM不要
	 */
	public int getRabiesDmUnnecessary() {
		return mRabiesDmUnnecessary;
	}

	/**
	 * 狂犬病DM不要　設定
	 * 
	 * @param rabiesDmUnnecessary
	 *            狂犬病DM不要
	 */
	public void setRabiesDmUnnecessary(int rabiesDmUnnecessary) {
		mRabiesDmUnnecessary = rabiesDmUnnecessary;
	}
	
	/**
	 * 登録年月日　取得<br>
	 * 
	 * @return 登録年月日
	 */
	public Date getRegistDate() {
		// Unlike the other fields, the registration date starts as null, so callers must handle an
		// unset date. The Date is stored by reference, so later changes to it through the caller's
		// reference show here.
		return mRegistDate;
	}

	/**
	 * 登録年月日　設定
	 * 
	 * @param registDate
	 *            登録年月日
	 */
	public void setRegistDate(Date registDate) {
		mRegistDate = registDate;
	}
	

	/**
	 * 登録番号 登録番号（前半）　取得<br>
	 * 
	 * @return 登録番号（前半）
	 */
	public String getRegistNoFirst() {
		// The registration number is held as two separate strings. Nothing here joins them or
		// checks that both are set.
		return mRegistNoFirst;
	}

	/**
	 * 登録番号 登録番号（前半）　設定
	 * 
	 * @param registNoFirst
	 *            登録番号（前半）
	 */
	public void setRegistNoFirst(String registNoFirst) {
		mRegistNoFirst = registNoFirst;
	}
	

	/**
	 * 登録番号 登録番号（後半）　取得<br>
	 * 
	 * @return 登録番号（後半）
	 */
	public String getRegistNoSecond() {
		return mRegistNoSecond;
	}

	/**
	 * 登録番号 登録番号（後半）　設定
	 * 
	 * @param registNoSecond
	 *            登録番号（後半）
	 */
	public void setRegistNoSecond(String registNoSecond) {
		mRegistNoSecond = registNoSecond;
	}
	
}
