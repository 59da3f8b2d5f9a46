package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.util.ArrayList;

/**
 * 薬剤リスト帳票出力で使用するBeanクラス。
 *
 */
public class MedicineExplanationReportBean {

	/** 医院情報Beanクラス */
	private Hospital mReportHospitalBean = new Hospital();

	/** 飼い主情報Beanクラス */
	private Keeper mReportKeeperBean = new Keeper();

	/** 動物情報Beanクラス */
	private Animal mReportAnimalBean = new Animal();

	/** ページ数 */
	private String mPageNo = "";

	/** 総ページ数 */
	private String mTotalPageNo = "";

	/** 発行日 */
	private String mPublishDate = "";

	/** 動物情報印字可否 */
	private String mAnimalInfoFlag = "";

	/** カルテNo(カルテNo or Id) */
	private String mKarteNo = "";

	/** 飼い主名 */
	private String mKeeperName = "";

	/** 薬剤リスト帳票出力行情報リスト */
	private ArrayList<MedicineExplanationReportDetailBean> mMedicineExplanationDetailList = new ArrayList<MedicineExplanationReportDetailBean>();

	/**
	 * 医院情報Beanクラスを取得します。
	 *
	 * @return mReportHospitalBean 医院情報Beanクラス
	 */
	public Hospital getReportHospitalBean() {
		// Starts as a new Hospital created with this bean, so it is non-null until a setter passes
		// null.
		return mReportHospitalBean;
	}

	/**
	 * 医院情報Beanクラスを設定します。
	 *
	 * @param hospitalBean 医院情報Beanクラス
	 */
	public void setReportHospitalBean(final Hospital hospitalBean) {
		// Replaces the reference; the previous Hospital object is dropped, not updated in place.
		this.mReportHospitalBean = hospitalBean;
	}

	/**
	 * 飼い主情報Beanクラスを取得します。
	 *
	 * @return mReportKeeperBean 飼い主情報Beanクラス
	 */
	public Keeper getReportKeeperBean() {
		return mReportKeeperBean;
	}

	/**
	 * 飼い主情報Beanクラスを設定します。
	 *
	 * @param keeperBean 飼い主クラス
	 */
	public void setReportKeeperBean(final Keeper keeperBean) {
		this.mReportKeeperBean = keeperBean;
	}

	/**
	 * 動物情報Beanクラスを取得します。
	 *
	 * @return mReportAnimalBean 動物情報Beanクラス
	 */
	public Animal getReportAnimalBean() {
		return mReportAnimalBean;
	}

	/**
	 * 動物情報Beanクラスを設定します。
	 *
	 * @param animalBean 動物情報Beanクラス
	 */
	public void setReportAnimalBean(final Animal animalBean) {
		this.mReportAnimalBean = animalBean;
	}

	/**
	 * ページ数を取得します。
	 *
	 * @return mPageNo ページ数
	 */
	public String getPageNo() {
		// Page numbers are kept as strings, so no numeric check or comparison with the total page
		// count is done here.
		return mPageNo;
	}

	/**
	 * ページ数を設定します。
	 *
	 * @param value ページ数
	 */
	public void setPageNo(final String value) {
		this.mPageNo = value;
	}

	/**
	 * 総ページ数を取得します。
	 *
	 * @return mTotalPageNo 総ページ数
	 */
	public String getTotalPageNo() {
		return mTotalPageNo;
	}

	/**
	 * 総ページ数を設定します。
	 *
	 * @param value 総ページ数
	 */
	public void setTotalPageNo(final String value) {
		this.mTotalPageNo = value;
	}

	/**
	 * 発行日を取得します。
	 *
	 * @return mPublishDate 発行日
	 */
	public String getPublishDate() {
		return mPublishDate;
	}

	/**
	 * 発行日を設定します。
	 *
	 * @param value 発行日
	 */
	public void setPublishDate(final String value) {
		this.mPublishDate = value;
	}

	/**
	 * 動物情報印字可否を取得します。
	 *
	 * @return mAnimalInfoFlag 動物情報印字可否
	 */
	public String getAnimalInfoFlag() {
		// The flag is a string that starts empty; this bean does not read it to decide what is
		// printed.
		return mAnimalInfoFlag;
	}

	/**
	 * 動物情報印字可否を設定します。
	 *
	 * @param value 動物情報印字可否
	 */
	public void setAnimalInfoFlag(final String value) {
		this.mAnimalInfoFlag = value;
	}

	/**
	 * カルテNo(カルテNo or Id)を取得します。
	 *
	 * @return mKarteNo カルテNo(カルテNo or Id)
	 */
	public String getKarteNo() {
		return mKarteNo;
	}

	/**
	 * カルテNo(カルテNo or Id)を設定します。
	 *
	 * @param value カルテNo(カルテNo or Id)
	 */
	public void setKarteNo(final String value) {
		this.mKarteNo = value;
	}

	/**
	 * 飼い主名を取得します。
	 *
	 * @return mKeeperName 飼い主名
	 */
	public String getKeeperName() {
		return mKeeperName;
	}

	/**
	 * 飼い主名を設定します。
	 *
	 * @param value 飼い主名
	 */
	public void setKeeperName(final String value) {
		this.mKeeperName = value;
	}

	/**
	 * 薬剤リスト帳票出力行情報リストを取得します。
	 *
	 * @return mMedicineExplanationDetailList 薬剤リスト帳票出力行情報リスト
	 */
	public ArrayList<MedicineExplanationReportDetailBean> getMedicineExplanationDetailList() {
		// Returns the list itself, not a copy; rows added through the result become part of this
		// report.
		return mMedicineExplanationDetailList;
	}

	/**
	 * 薬剤リスト帳票出力行情報リストを設定します。
	 *
	 * @param value 薬剤リスト帳票出力行情報リスト
	 */
	public void setMedicineExplanationDetailList(final ArrayList<MedicineExplanationReportDetailBean> value) {
		// Stores the given list by reference, so later changes by the caller show up here, and a
		// null makes the getter return null.
		this.mMedicineExplanationDetailList = value;
	}
}
