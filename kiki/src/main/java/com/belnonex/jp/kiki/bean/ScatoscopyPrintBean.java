package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 糞便検査レポート印刷用のデータクラス。
 */
public class ScatoscopyPrintBean {

	/**
	 * 病院クラス。
	 */
	private Hospital mReportHospitalBean = new Hospital();

	/**
	 * 飼い主クラス。
	 */
	private Keeper mReportKeeperBean = new Keeper();

	/**
	 * 動物クラス。
	 */
	private Animal mReportAnimalBean = new Animal();

	/**
	 * 検査タイプ。
	 */
	private String mInspectionType = "";

	/**
	 * 動物写真。
	 */
	private InputStream mAnimalPhoto = null;

	/**
	 * 検査日。
	 */
	private String mInspectionDate = "";

	/**
	 * 飼い主名。
	 */
	private String mKeeperName = "";

	/**
	 * 動物名。
	 */
	private String mAnimalName = "";

	/**
	 * カルテ番号。
	 */
	private String mKarteNo = "";

	/**
	 * 種類。
	 */
	private String mAnimalSpecies = "";

	/**
	 * 犬種。
	 */
	private String mAnimalVariety = "";

	/**
	 * 年齢。
	 */
	private String mAnimalAge = "";

	/**
	 * 医者名称。
	 */
	private String mDoctorName = "";

	/**
	 * 糞便検査詳細レポート
	 */
	private ArrayList<ScatoscopyDetailPrintBean> mScatoscopyDetailList = null;

	/**
	 * コメント。
	 */
	private String mComment = "";

	/**
	 * 病院郵便番号
	 */
	private String mHospitalPostalNumber = "";

	/**
	 * 病院住所
	 */
	private String mHospitalAddressFirst = "";

	/**
	 * 病院アパート
	 */
	private String mHospitalAddressSecond = "";

	/**
	 * 病院電話番号
	 */
	private String mHospitalPhoneNumber = "";

	/**
	 * 病院名
	 */
	private String mHospitalName = "";

	/**
	 * ロゴ写真。
	 */
	private InputStream mLogoImage = null;


	/**
	 * 取得する（病院クラス）
	 * @return 病院クラス
	 */
	public Hospital getReportHospitalBean() {
		// The hospital, keeper and animal objects are created non-null with the bean. A setter can
		// still replace them with null.
		return mReportHospitalBean;
	}

	/**
	 * 設定する（病院クラス）
	 * @param hospitalBean 病院クラス
	 */
	public void setReportHospitalBean(Hospital hospitalBean) {
		// The flat hospital fields below are separate values. Setting this object does not update
		// them, and setting them does not update this object.
		this.mReportHospitalBean = hospitalBean;
	}

	/**
	 * 取得する（飼い主クラス）
	 * @return 飼い主クラス
	 */
	public Keeper getReportKeeperBean() {
		return mReportKeeperBean;
	}

	/**
	 * 設定する（飼い主クラス）
	 * @param keeperBean 飼い主クラス
	 */
	public void setReportKeeperBean(Keeper keeperBean) {
		this.mReportKeeperBean = keeperBean;
	}

	/**
	 * 取得する（動物クラス）
	 * @return 動物クラス
	 */
	public Animal getReportAnimalBean() {
		return mReportAnimalBean;
	}

	/**
	 * 設定する（動物クラス）
	 * @param animalBean 動物クラス
	 */
	public void setReportAnimalBean(Animal animalBean) {
		this.mReportAnimalBean = animalBean;
	}

	/**
	 * 検査タイプを取得します。
	 * @return 検査タイプ
	 */
	public String getInspectionType() {
		return mInspectionType;
	}

	/**
	 * 検査タイプを設定します。
	 * @param inspectionType 検査タイプ
	 */
	public void setInspectionType(String inspectionType) {
		mInspectionType = inspectionType;
	}

	/**
	 * 動物写真を取得します。
	 * @return 動物写真
	 */
	public InputStream getAnimalPhoto() {
		// Null by default. The bean only holds the stream and never reads or closes it, so whoever
		// consumes it owns closing it. A stream is generally read only once, so a second print
		// needs a new stream.
		return mAnimalPhoto;
	}

	/**
	 * 動物写真を設定します。
	 * @param animalPhoto 動物写真
	 */
	public void setAnimalPhoto(InputStream animalPhoto) {
		// Replacing the stream does not close the one held before.
		this.mAnimalPhoto = animalPhoto;
	}

	/**
	 * 検査日を取得します。
	 * @return 検査日
	 */
	public String getInspectionDate() {
		return mInspectionDate;
	}

	/**
	 * 検査日を設定します。
	 * @param inspectionDate 検査日
	 */
	public void setInspectionDate(String inspectionDate) {
		this.mInspectionDate = inspectionDate;
	}

	/**
	 * 飼い主名を取得します。
	 * @return 飼い主名
	 */
	public String getKeeperName() {
		return mKeeperName;
	}

	/**
	 * 飼い主名を設定します。
	 * @param keeperName 飼い主名
	 */
	public void setKeeperName(String keeperName) {
		this.mKeeperName = keeperName;
	}

	/**
	 * 動物名を取得します。
	 * @return 動物名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}

	/**
	 * 動物名を設定します。
	 * @param animalName 動物名
	 */
	public void setAnimalName(String animalName) {
		this.mAnimalName = animalName;
	}

	/**
	 * カルテ番号を取得します。
	 * @return カルテ番号
	 */
	public String getKarteNo() {
		return mKarteNo;
	}

	/**
	 * カルテ番号を設定します。
	 * @param karteNo カルテ番号
	 */
	public void setKarteNo(String karteNo) {
		this.mKarteNo = karteNo;
	}

	/**
	 * 種類を取得します。
	 * @return 種類
	 */
	public String getAnimalSpecies() {
		return mAnimalSpecies;
	}

	/**
	 * 種類を設定します。
	 * @param animalSpecies 種類
	 */
	public void setAnimalSpecies(String animalSpecies) {
		this.mAnimalSpecies = animalSpecies;
	}

	/**
	 * 犬種を取得します。
	 * @return 犬種
	 */
	public String getAnimalVariety() {
		return mAnimalVariety;
	}

	/**
	 * 犬種を設定します。
	 * @param animalVariety 犬種
	 */
	public void setAnimalVariety(String animalVariety) {
		this.mAnimalVariety = animalVariety;
	}

	/**
	 * 年齢を取得します。
	 * @return 年齢
	 */
	public String getAnimalAge() {
		// The age is held as display text. Nothing here computes it from a birth date.
		return mAnimalAge;
	}

	/**
	 * 年齢を設定します。
	 * @param animalAge 年齢
	 */
	public void setAnimalAge(String animalAge) {
		this.mAnimalAge = animalAge;
	}

	/**
	 * 医者名称を取得します。
	 * @return 医者名称
	 */
	public String getDoctorName() {
		return mDoctorName;
	}

	/**
	 * 医者名称を設定します。
	 * @param doctorName 医者名称
	 */
	public void setDoctorName(String doctorName) {
		this.mDoctorName = doctorName;
	}

	/**
	 * 糞便検査詳細レポートを取得します。
	 * @return 糞便検査詳細レポート
	 */
	public ArrayList<ScatoscopyDetailPrintBean> getScatoscopyDetailList() {
		// Unlike the string fields, this list defaults to null rather than empty. Callers must
		// check for null before iterating.
		return mScatoscopyDetailList;
	}

	/**
	 * 糞便検査詳細レポートを設定します。
	 * @param value 糞便検査詳細レポート
	 */
	public void setScatoscopyDetailList(ArrayList<ScatoscopyDetailPrintBean> value) {
		// Stores the given list reference without copying it.
		this.mScatoscopyDetailList = value;
	}

	/**
	 * コメントを取得します。
	 * @return コメント
	 */
	public String getComment() {
		return mComment;
	}

	/**
	 * コメントを設定します。
	 * @param comment コメント
	 */
	public void setComment(String comment) {
		this.mComment = comment;
	}

	/**
	 * 病院郵便番号を取得します。
	 * @return 病院郵便番号
	 */
	public String getHospitalPostalNumber() {
		return mHospitalPostalNumber;
	}

	/**
	 * 病院郵便番号を設定します。
	 * @param hospitalPostalNumber 病院郵便番号
	 */
	public void setHospitalPostalNumber(String hospitalPostalNumber) {
		this.mHospitalPostalNumber = hospitalPostalNumber;
	}

	/**
	 * 病院住所を取得します。
	 * @return 病院住所
	 */
	public String getHospitalAddressFirst() {
		// The address is split into two fields, so callers fill each part separately.
		return mHospitalAddressFirst;
	}

	/**
	 * 病院住所を設定します。
	 * @param hospitalAddressFirst 病院住所
	 */
	public void setHospitalAddressFirst(String hospitalAddressFirst) {
		this.mHospitalAddressFirst = hospitalAddressFirst;
	}

	/**
	 * 病院アパートを取得します。
	 * @return 病院アパート
	 */
	public String getHospitalAddressSecond() {
		return mHospitalAddressSecond;
	}

	/**
	 * 病院アパートを設定します。
	 * @param hospitalAddressSecond 病院アパート
	 */
	public void setHospitalAddressSecond(String hospitalAddressSecond) {
		this.mHospitalAddressSecond = hospitalAddressSecond;
	}

	/**
	 * 病院電話番号を取得します。
	 * @return 病院電話番号
	 */
	public String getHospitalPhoneNumber() {
		return mHospitalPhoneNumber;
	}

	/**
	 * 病院電話番号を設定します。
	 * @param hospitalPhoneNumber 病院電話番号
	 */
	public void setHospitalPhoneNumber(String hospitalPhoneNumber) {
		this.mHospitalPhoneNumber = hospitalPhoneNumber;
	}

	/**
	 * 病院名を取得します。
	 * @return 病院名
	 */
	public String getHospitalName() {
		return mHospitalName;
	}

	/**
	 * 病院名を設定します。
	 * @param hospitalName 病院名
	 */
	public void setHospitalName(String hospitalName) {
		this.mHospitalName = hospitalName;
	}

	/**
	 * ロゴ写真を取得します。
	 * @return ロゴ写真
	 */
	public InputStream getLogoImage() {
		// Null by default, the same as the animal photo. The same single-read and closing rules
		// apply.
		return mLogoImage;
	}

	/**
	 * ロゴ写真を設定します。
	 * @param image ロゴ写真
	 */
	public void setLogoImage(InputStream image) {
		this.mLogoImage = image;
	}
}
