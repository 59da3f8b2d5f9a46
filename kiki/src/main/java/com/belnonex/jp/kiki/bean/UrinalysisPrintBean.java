/*
 * Collects everything one urinalysis report print needs: hospital, keeper and animal objects, flat
 * text fields for the header and hospital details, two image streams and a list of
 * UrinalysisDetailPrintBean rows. Every field is read and written through a plain getter/setter
 * pair with no validation or copying, so callers share the very objects and list the bean holds.
 * The constructor gives each String an empty value and each report object a new instance. It
 * leaves both streams and the detail list null, so readers must check those before use.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 尿検査印刷Bean class
 */
public class UrinalysisPrintBean {

	/**
	 * Hospital, keeper and animal details exist both as these objects and as separate String
	 * fields below. The setters do not keep the two in step, so whoever fills the bean must set
	 * both if both are read.
	 */
	private Hospital mReportHospitalBean;			//報告書に用いる病院情報.
	private Keeper mReportKeeperBean;						//報告書に用いる飼主情報
	private Animal mReportAnimalBean;					//報告書に用いる動物情報
	private String mInspectionType;					//検査種別
	/**
	 * The bean stores the stream reference as given and never opens, reads or closes it, so the
	 * caller owns the stream and its closing.
	 */
	private InputStream mAnimalPhoto;				//動物写真
	private String mInspectionDate;					//検査日
	private String mKeeperName;						//飼主氏名
	private String mAnimalName;						//動物名
	private String mKarteNo;							//カルテ番号
	private String mAnimalSpecies;					//動物種
	private String mAnimalVariety;					//動物品種
	private String mAnimalAge;						//動物年齢
	private String mDoctorName;						//担当獣医
	/**
	 * Left null by the constructor, unlike the String fields, so readers need a null check before
	 * iterating.
	 */
	private ArrayList<UrinalysisDetailPrintBean> mUrinalysisDetailList; 		//尿検査詳細リスト
	private String mUrineCollectionMethod;				//尿採取方法
	private String mComment;						//コメント
	private String mHospitalPostalNumber;			//病院情報：郵便番号
	private String mHospitalAddressFirst;			//病院情報：住所1
	private String mHospitalAddressSecond;			//病院情報：住所2
	private String mHospitalPhoneNumber;			//病院情報：電話番号
	private String mHospitalName;					//病院名
	private InputStream mLogoImage;					//病院ロゴ

	/**
	 * コンストラクタ
	 */
	public UrinalysisPrintBean() {
		// New Hospital, Keeper and Animal objects are created here so their getters do not return
		// null on a fresh bean.
		this.mReportHospitalBean = new Hospital();
		this.mReportKeeperBean = new Keeper();
		this.mReportAnimalBean = new Animal();
		this.mInspectionType = "";
		// Null until setAnimalPhoto is called; no default image is supplied.
		this.mAnimalPhoto = null;
		this.mInspectionDate = "";
		this.mKeeperName = "";
		this.mAnimalName = "";
		this.mKarteNo = "";
		this.mAnimalSpecies = "";
		this.mAnimalVariety = "";
		this.mAnimalAge = "";
		this.mDoctorName = "";
		this.mUrinalysisDetailList = null;
		this.mUrineCollectionMethod = "";
		this.mComment = "";
		this.mHospitalPostalNumber = "";
		this.mHospitalAddressFirst = "";
		this.mHospitalAddressSecond = "";
		this.mHospitalPhoneNumber = "";
		this.mHospitalName = "";
		// Logo stays null until setLogoImage, with the same ownership as the photo stream.
		this.mLogoImage = null;
	}

	public Hospital getReportHospitalBean() {
		return mReportHospitalBean;
	}
	public void setReportHospitalBean(Hospital value) {
		mReportHospitalBean = value;
	}

	public Keeper getReportKeeperBean() {
		return mReportKeeperBean;
	}
	public void setReportKeeperBean(Keeper value) {
		mReportKeeperBean = value;
	}

	public Animal getReportAnimalBean() {
		return mReportAnimalBean;
	}
	public void setReportAnimalBean(Animal value) {
		mReportAnimalBean = value;
	}

	public String getInspectionType() {
		return mInspectionType;
	}
	public void setInspectionType(String value) {
		mInspectionType = value;
	}

	public InputStream getAnimalPhoto() {
		return mAnimalPhoto;
	}
	public void setAnimalPhoto(InputStream value) {
		mAnimalPhoto = value;
	}

	public String getInspectionDate() {
		return mInspectionDate;
	}
	public void setInspectionDate(String value) {
		mInspectionDate = value;
	}

	public String getKeeperName() {
		return mKeeperName;
	}
	public void setKeeperName(String value) {
		mKeeperName = value;
	}

	public String getAnimalName() {
		return mAnimalName;
	}
	public void setAnimalName(String value) {
		mAnimalName = value;
	}

	public String getKarteNo() {
		return mKarteNo;
	}
	public void setKarteNo(String value) {
		mKarteNo = value;
	}

	public String getAnimalSpecies() {
		return mAnimalSpecies;
	}
	public void setAnimalSpecies(String value) {
		mAnimalSpecies = value;
	}

	public String getAnimalVariety() {
		return mAnimalVariety;
	}
	public void setAnimalVariety(String value) {
		mAnimalVariety = value;
	}

	public String getAnimalAge() {
		return mAnimalAge;
	}
	public void setAnimalAge(String value) {
		mAnimalAge = value;
	}

	public String getDoctorName() {
		return mDoctorName;
	}
	public void setDoctorName(String value) {
		mDoctorName = value;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this bean.
	 */
	public ArrayList<UrinalysisDetailPrintBean> getUrinalysisDetailList() {
		return mUrinalysisDetailList;
	}
	public void setUrinalysisDetailList(ArrayList<UrinalysisDetailPrintBean> value) {
		// Stores the reference as passed, so later changes to the caller's list are seen here too.
		mUrinalysisDetailList = value;
	}

	public String getUrineCollectionMethod() {
		return mUrineCollectionMethod;
	}
	public void setUrineCollectionMethod(String value) {
		mUrineCollectionMethod = value;
	}

	public String getComment() {
		return mComment;
	}
	public void setComment(String value) {
		mComment = value;
	}

	public String getHospitalPostalNumber() {
		return mHospitalPostalNumber;
	}
	public void setHospitalPostalNumber(String value) {
		mHospitalPostalNumber = value;
	}

	public String getHospitalAddressFirst() {
		return mHospitalAddressFirst;
	}
	public void setHospitalAddressFirst(String value) {
		mHospitalAddressFirst = value;
	}

	public String getHospitalAddressSecond() {
		return mHospitalAddressSecond;
	}
	public void setHospitalAddressSecond(String value) {
		mHospitalAddressSecond = value;
	}

	public String getHospitalPhoneNumber() {
		return mHospitalPhoneNumber;
	}
	public void setHospitalPhoneNumber(String value) {
		mHospitalPhoneNumber = value;
	}

	public String getHospitalName() {
		return mHospitalName;
	}
	public void setHospitalName(String value) {
		mHospitalName = value;
	}

	public InputStream getLogoImage() {
		return mLogoImage;
	}
	public void setLogoImage(InputStream value) {
		mLogoImage = value;
	}
}
