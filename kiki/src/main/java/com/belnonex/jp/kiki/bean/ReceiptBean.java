/*
 * Carries the printable values of one receipt as plain strings, with an optional logo image, an
 * int flag and three report-side Hospital, Keeper and Animal objects. Each field is set and read
 * on its own, and nothing is computed, converted or checked. Callers therefore own formats such as
 * how the amount or the date is written.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.awt.Image;

/**
 * String fields start as empty strings, so a receipt built without calling every setter still
 * reads as blank text rather than null; a setter given null does store null.
 */
public class ReceiptBean extends MetaBean {

	// 領収書番号
	private String mReceiptNumber = "";
	// タイトル
	private String mTitle = "";
	// 注射実施日
	private String mExecutionDate = "";
	// 飼い主名
	private String mKeeperName = "";
	// お支払い金額
	private String mPaymentAmount = "";
	// 但し書き
	private String mProviso = "";

	// 診療施設名
	private String mHospitalName = "";
	// 診療施設郵便番号
	private String mHospitalPostalCode = "";
	// 診療施設住所１
	private String mHospitalAddressFirst = "";
	// 診療施設住所２
	private String mHospitalAddressSecond = "";
	// 診療施設電話番号
	private String mHospitalPhoneNumber = "";

	// ロゴ画像
	private Image mLogoImage = null;

	/**
	 * Starts at 0 and is stored unchanged; this class gives no meaning to any other value.
	 */
	private int mChargeExclusionFlag = 0;

	/**
	 * Each report object starts as a fresh instance, so its getter returns null only if a setter
	 * was passed null. These objects are separate from the flat hospital and keeper fields above,
	 * and setting one side does not update the other.
	 */
	private Hospital mReportHospitalBean = new Hospital();
	private Keeper mReportKeeperBean = new Keeper();
	private Animal mReportAnimalBean = new Animal();

	public String getReceiptNumber() {
		return mReceiptNumber;
	}

	public void setReceiptNumber(String value) {
		mReceiptNumber = value;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String value) {
		mTitle = value;
	}

	public String getExecutionDate() {
		return mExecutionDate;
	}

	public void setExecutionDate(String value) {
		mExecutionDate = value;
	}

	public String getKeeperName() {
		return mKeeperName;
	}

	public void setKeeperName(String value) {
		mKeeperName = value;
	}

	public String getPaymentAmount() {
		return mPaymentAmount;
	}

	public void setPaymentAmount(String value) {
		mPaymentAmount = value;
	}

	public String getProviso() {
		return mProviso;
	}

	public void setProviso(String value) {
		mProviso = value;
	}

	public String getHospitalName() {
		return mHospitalName;
	}

	public void setHospitalName(String value) {
		mHospitalName = value;
	}

	public String getHospitalPostalCode() {
		return mHospitalPostalCode;
	}

	public void setHospitalPostalCode(String value) {
		mHospitalPostalCode = value;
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

	/**
	 * Null until a logo is set, so callers must handle the no-logo case.
	 */
	public Image getLogoImage() {
		return mLogoImage;
	}

	public void setLogoImage(Image image) {
		mLogoImage = image;
	}

	public int getChargeExclusionFlag() {
		return mChargeExclusionFlag;
	}

	public void setChargeExclusionFlag(int chargeExclusionFlag) {
		mChargeExclusionFlag = chargeExclusionFlag;
	}

	public Hospital getReportHospitalBean() {
		return mReportHospitalBean;
	}

	public void setReportHospitalBean(Hospital hospitalBean) {
		mReportHospitalBean = hospitalBean;
	}

	public Keeper getReportKeeperBean() {
		return mReportKeeperBean;
	}

	public void setReportKeeperBean(Keeper keeperBean) {
		mReportKeeperBean = keeperBean;
	}

	public Animal getReportAnimalBean() {
		return mReportAnimalBean;
	}

	public void setReportAnimalBean(Animal animalBean) {
		mReportAnimalBean = animalBean;
	}
}
