package com.belnonex.jp.kiki.bean;

import java.io.InputStream;
import java.util.List;

/**
 * 外部受託帳票のBeanです。
 */
public class ExtExaminationReportBean extends MetaBaseBean {

	/** 帳票項目/報告名 */
	private String mReportName;
	/** 帳票項目/担当獣医師 */
	private String mPrimaryDoctor;
	/** 帳票項目/カルテNO */
	private String mKarteNo;
	/** 帳票項目/飼い主名 */
	private String mKeeperName;
	/** 帳票項目/写真 */
	private InputStream mAnimalPhoto;
	/** 帳票項目/会社名（対象契約番号） */
	private String mAnimalTargetContractNo;
	/** 帳票項目/動物名 */
	private String mAnimalName;
	/** 帳票項目/種別 */
	private String mSpecies;
	/** 帳票項目/品種 */
	private String mVariety;
	/** 帳票項目/年齢 */
	private String mAge;
	/** 帳票項目/性別 */
	private String mSex;
	/** 帳票項目/採材日 */
	private String mSamplingDate;
	/** 帳票項目/受付日 */
	private String mReceptionDate;
	/** 帳票項目/報告日 */
	private String mReportDate;
	/** 帳票項目/所属 */
	private String mCompany;
	/** 帳票項目/受付番号 */
	private String mReceptionNo;
	/** 帳票項目/ステータス */
	private String mStatus;
    /** 検査結果一覧 */
	List<ExtExaminationDetailBean> mExtExaminationDetailList;
	/** 帳票項目/乳び */
	private String mChyle;
	/** 帳票項目/溶血 */
	private String mHemolysis;
	/** 病院ロゴ */
	private InputStream mHospitalLogo;
	/** 病院名 */
	private String mHospitalName;
	/** 郵便番号 */
	private String mHospitalPostalCode;
	/** 住所 */
	private String mHospitalAddress;
	/** 電話番号 */
	private String mHospitalPhoneNo;

    /**
     * 報告名を取得します。
     * @return 報告名
     */
	public String getReportName() {
		// Every field in this bean starts as null, including the detail list and both streams.
		// Each value must be set before it is read.
		return mReportName;
	}

    /**
     * 報告名を設定します。
     * @param reportName 報告名
     */
	public void setReportName(String reportName) {
		this.mReportName = reportName;
	}

    /**
     * 担当獣医師を取得します。
     * @return 担当獣医師
     */
	public String getPrimaryDoctor() {
		return mPrimaryDoctor;
	}

    /**
     * 担当獣医師を設定します。
     * @param primaryDoctor 担当獣医師
     */
	public void setPrimaryDoctor(String primaryDoctor) {
		this.mPrimaryDoctor = primaryDoctor;
	}

    /**
     * カルテNOを取得します。
     * @return カルテNO
     */
	public String getKarteNo() {
		return mKarteNo;
	}

    /**
     * カルテNOを設定します。
     * @param karteNo カルテNO
     */
	public void setKarteNo(String karteNo) {
		this.mKarteNo = karteNo;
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
     * 写真を取得します。
     * @return 写真
     */
	public InputStream getAnimalPhoto() {
		// Returns the same stream object that was set, not a new one. Once something has read from
		// it, a second reader gets only what remains.
		return mAnimalPhoto;
	}

    /**
     * 写真を設定します。
     * @param animalPhoto 写真
     */
	public void setAnimalPhoto(InputStream animalPhoto) {
		// Keeps the caller's stream as it is. This bean never opens, reads or closes it.
		this.mAnimalPhoto = animalPhoto;
	}

    /**
     * 会社名（対象契約番号）を取得します。
     * @return 会社名（対象契約番号）
     */
	public String getAnimalTargetContractNo() {
		return mAnimalTargetContractNo;
	}

    /**
     * 会社名（対象契約番号）を設定します。
     * @param animalTargetContractNo 会社名（対象契約番号）
     */
	public void setAnimalTargetContractNo(String animalTargetContractNo) {
		this.mAnimalTargetContractNo = animalTargetContractNo;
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
     * 種別を取得します。
     * @return 種別
     */
	public String getSpecies() {
		// Text here, unlike the int species code in ExtExaminationListBean. Any conversion from
		// code to text has to happen before this setter is called.
		return mSpecies;
	}

    /**
     * 種別を設定します。
     * @param species 種別
     */
	public void setSpecies(String species) {
		this.mSpecies = species;
	}

    /**
     * 品種を取得します。
     * @return 品種
     */
	public String getVariety() {
		return mVariety;
	}

    /**
     * 品種を設定します。
     * @param variety 品種
     */
	public void setVariety(String variety) {
		this.mVariety = variety;
	}

    /**
     * 年齢を取得します。
     * @return 年齢
     */
	public String getAge() {
		return mAge;
	}

    /**
     * 年齢を設定します。
     * @param age 年齢
     */
	public void setAge(String age) {
		this.mAge = age;
	}

    /**
     * 性別を取得します。
     * @return 性別
     */
	public String getSex() {
		return mSex;
	}

    /**
     * 性別を設定します。
     * @param sex 性別
     */
	public void setSex(String sex) {
		this.mSex = sex;
	}

    /**
     * 採材日を取得します。
     * @return 採材日
     */
	public String getSamplingDate() {
		// All dates in this bean are strings. No parsing or formatting happens here, and the text
		// is returned exactly as set.
		return mSamplingDate;
	}

    /**
     * 採材日を設定します。
     * @param samplingDate 採材日
     */
	public void setSamplingDate(String samplingDate) {
		this.mSamplingDate = samplingDate;
	}

    /**
     * 受付日を取得します。
     * @return 受付日
     */
	public String getReceptionDate() {
		return mReceptionDate;
	}

    /**
     * 受付日を設定します。
     * @param receptionDate 受付日
     */
	public void setReceptionDate(String receptionDate) {
		this.mReceptionDate = receptionDate;
	}

    /**
     * 報告日を取得します。
     * @return 報告日
     */
	public String getReportDate() {
		return mReportDate;
	}

    /**
     * 報告日を設定します。
     * @param reportDate 報告日
     */
	public void setReportDate(String reportDate) {
		this.mReportDate = reportDate;
	}

    /**
     * 所属を取得します。
     * @return 所属
     */
	public String getCompany() {
		return mCompany;
	}

    /**
     * 所属を設定します。
     * @param company 所属
     */
	public void setCompany(String company) {
		this.mCompany = company;
	}

    /**
     * 受付番号を取得します。
     * @return 受付番号
     */
	public String getReceptionNo() {
		return mReceptionNo;
	}

    /**
     * 受付番号を設定します。
     * @param receptionNo 受付番号
     */
	public void setReceptionNo(String receptionNo) {
		this.mReceptionNo = receptionNo;
	}

    /**
     * ステータスを取得します。
     * @return ステータス
     */
	public String getStatus() {
		return mStatus;
	}

    /**
     * ステータスを設定します。
     * @param status ステータス
     */
	public void setStatus(String status) {
		this.mStatus = status;
	}

    /**
     * 検査結果一覧を取得します。
     * @return 検査結果一覧
     */
	public List<ExtExaminationDetailBean> getExtExaminationDetailList() {
		// Returns the list object itself, so adding or removing entries through it changes this
		// bean. Null until the setter is called.
		return mExtExaminationDetailList;
	}

    /**
     * 検査結果一覧を設定します。
     * @param extExaminationDetailList 検査結果一覧
     */
	public void setExtExaminationDetailList(List<ExtExaminationDetailBean> extExaminationDetailList) {
		// Stores the caller's list reference without copying. Later changes the caller makes to
		// that list are visible here.
		this.mExtExaminationDetailList = extExaminationDetailList;
	}

    /**
     * 乳びを取得します。
     * @return 乳び
     */
	public String getChyle() {
		// Chyle and hemolysis are plain text. Nothing here limits them to particular values.
		return mChyle;
	}

    /**
     * 乳びを設定します。
     * @param chyle 乳び
     */
	public void setChyle(String chyle) {
		this.mChyle = chyle;
	}

    /**
     * 溶血を取得します。
     * @return 溶血
     */
	public String getHemolysis() {
		return mHemolysis;
	}

    /**
     * 溶血を設定します。
     * @param hemolysis 溶血
     */
	public void setHemolysis(String hemolysis) {
		this.mHemolysis = hemolysis;
	}

    /**
     * 病院ロゴを取得します。
     * @return 病院ロゴ
     */
	public InputStream getHospitalLogo() {
		// Follows the same rules as the animal photo: one shared stream object that can only be
		// read through once.
		return mHospitalLogo;
	}

    /**
     * 病院ロゴを設定します。
     * @param hospitalLogo 病院ロゴ
     */
	public void setHospitalLogo(InputStream hospitalLogo) {
		// Keeps the caller's stream without opening, reading or closing it.
		this.mHospitalLogo = hospitalLogo;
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
     * 郵便番号を取得します。
     * @return 郵便番号
     */
	public String getHospitalPostalCode() {
		return mHospitalPostalCode;
	}

    /**
     * 郵便番号を設定します。
     * @param hospitalPostalCode 郵便番号
     */
	public void setHospitalPostalCode(String hospitalPostalCode) {
		this.mHospitalPostalCode = hospitalPostalCode;
	}

    /**
     * 住所を取得します。
     * @return 住所
     */
	public String getHospitalAddress() {
		return mHospitalAddress;
	}

    /**
     * 住所を設定します。
     * @param hospitalAddress 住所
     */
	public void setHospitalAddress(String hospitalAddress) {
		this.mHospitalAddress = hospitalAddress;
	}

    /**
     * 電話番号を取得します。
     * @return 電話番号
     */
	public String getHospitalPhoneNo() {
		return mHospitalPhoneNo;
	}

    /**
     * 電話番号を設定します。
     * @param hospitalPhoneNo 電話番号
     */
	public void setHospitalPhoneNo(String hospitalPhoneNo) {
		this.mHospitalPhoneNo = hospitalPhoneNo;
	}

}
