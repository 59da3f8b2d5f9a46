package com.belnonex.jp.kiki.bean;

/**
 * マスタ管理　マスタ管理項目
 */
public class MasterManagementBean extends MasterItemBean {
	/**
	 * Extends MasterItemBean. Its constructor runs first, so the superclass defaults also apply
	 * here.
	 */
	private String mLabelKana   ;	//ラベル(ひらがな)
	private int mNormalMaster  ;			//通常マスタ
	private int mEditable ;			//編集可能
	
	/**
	 * Normal master and editable start at -1, the same as the inherited ids.
	 */
	public MasterManagementBean() {
		mLabelKana   = "";	//ラベル(ひらがな)
		mNormalMaster  = -1;		//通常マスタ
		mEditable = -1;		//編集可能
	}

	/**
	 * @return mLabelKana を返す
	 */
	public String getLabelKana() {
		return mLabelKana;
	}


	/**
	 * @param labelKana を格納
	 */
	public void setLabelKana(String labelKana) {
		this.mLabelKana = labelKana;
	}


	/**
	 * @return mNormalMaster を返す
	 */
	public int getNormalMaster() {
		return mNormalMaster;
	}


	/**
	 * @param normalMaster を格納
	 */
	public void setNormalMaster(int normalMaster) {
		this.mNormalMaster = normalMaster;
	}


	/**
	 * @return mEditable を返す
	 */
	public int getEditable() {
		return mEditable;
	}


	/**
	 * @param mEditable を格納
	 */
	public void setEditable(int mEditable) {
		this.mEditable = mEditable;
	}
}
