/*
 * Gathers medicine list report pages into two ordered lists, one per sheet. Both lists start empty
 * and are never replaced, since there are no setters. Callers fill them through the add methods
 * and read them back through the getters.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 薬剤リスト帳票の情報を格納するBeanクラス。
 *
 */
public class MedicineExplanationReportFrameBean  extends MetaBean{

	/** 薬剤リスト帳票データ(1枚目) */
	private ArrayList<MedicineExplanationReportBean> mMedicineExplanationReportOne = new ArrayList<MedicineExplanationReportBean>();

	/** 薬剤リスト帳票データ(2枚目) */
	private ArrayList<MedicineExplanationReportBean> mMedicineExplanationReportTwo = new ArrayList<MedicineExplanationReportBean>();

	/**
	 * 薬剤リスト帳票データ(1枚目)を取得します。
	 *
	 * @return mMedicineExplanationReportOne 薬剤リスト帳票データ(1枚目)
	 */
	public ArrayList<MedicineExplanationReportBean> getMedicineExplanationReportOne() {
		// Returns the live list, not a copy, so changes the caller makes show up in this bean.
		return mMedicineExplanationReportOne;
	}

	/**
	 * 薬剤リスト帳票データ(1枚目)に追加します。
	 *
	 * @param value 薬剤リスト帳票データ(1枚目)
	 */
	public void addMedicineExplanationReportOne(final MedicineExplanationReportBean value) {
		// Appends at the end, so call order is kept; duplicates and null are accepted, as
		// ArrayList allows.
		this.mMedicineExplanationReportOne.add(value);
	}

	/**
	 * 薬剤リスト帳票データ(2枚目)を取得します。
	 *
	 * @return mMedicineExplanationReportTwo 薬剤リスト帳票データ(2枚目)
	 */
	public ArrayList<MedicineExplanationReportBean> getMedicineExplanationReportTwo() {
		// Returns the live second-sheet list, never null.
		return mMedicineExplanationReportTwo;
	}

	/**
	 * 薬剤リスト帳票データ(2枚目)に追加します。
	 *
	 * @param value 薬剤リスト帳票データ(2枚目)
	 */
	public void addMedicineExplanationReportTwo(final MedicineExplanationReportBean value) {
		// Appends in call order, just as the first-sheet add does.
		this.mMedicineExplanationReportTwo.add(value);
	}
}
