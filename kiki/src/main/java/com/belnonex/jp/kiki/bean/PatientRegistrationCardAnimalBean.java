package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.io.InputStream;

/**
 * 患者登録カード動物情報 Bean
 *
 */
public class PatientRegistrationCardAnimalBean extends MetaBaseBean {

    /**
     * 動物の写真データ
     */
    private InputStream mAnimalPhoto;

    /**
     * 休診日
     */
    private String mClosingDay = "";

    /**
     * ロゴ情報
     */
    private InputStream mLogoFile;

    /**
     * 飼い主情報 (ReportKeeperBean)
     */
    private ReportKeeperBean mReportKeeperBean;

    /**
     * 病院情報 (ReportHospitalBean)
     */
    private ReportHospitalBean mReportHospitalBean;

    /**
     * 動物情報 (ReportAnimalBean)
     */
    private ReportAnimalBean mReportAnimalBean;
    
    /**
     * Keeperテーブル
     */
    private Keeper mKeeperBean;

    /**
     * Animalテーブル
     */
    private Animal mAnimalBean;

    /**
     * Hospitalテーブル
     */
    private Hospital mHospitalBean;
    
    /**
     * QRコード印刷
     */
    private int mPrintQrCode;

    /**
     * 動物の写真データ 取得
     *
     * @return 動物の写真データ
     */
    public InputStream getAnimalPhoto() {
        // Only the stream reference is held. This bean never reads, resets or closes the stream,
        // so closing it stays with the caller that supplied it.
        return mAnimalPhoto;
    }

    /**
     * 動物の写真データ 設定
     *
     * @param animalPhoto
     *            動物の写真データ
     */
    public void setAnimalPhoto(InputStream animalPhoto) {
        mAnimalPhoto = animalPhoto;
    }

    /**
     * 休診日情報 取得
     *
     * @return 休診日
     */
    public String getClosingDay() {
        // Starts as an empty string, but the setter accepts null, so callers cannot assume the
        // value is non-null.
        return mClosingDay;
    }

    /**
     * 休診日情報 設定
     *
     * @param closingDay
     *            休診日
     */
    public void setClosingDay(String closingDay) {
        mClosingDay = closingDay;
    }

    /**
     * ロゴ情報 取得
     *
     * @return ロゴ情報
     */
    public InputStream getLogoFile() {
        // Like the photo stream, the logo is held by reference and is never read or closed here.
        return mLogoFile;
    }

    /**
     * @param logoFile
     *            ロゴ情報
     */
    public void setLogoFile(InputStream logoFile) {
        mLogoFile = logoFile;
    }

    /**
     * @return the reportKeeperBean
     */
    public ReportKeeperBean getReportKeeperBean() {
        // The Report beans and the Keeper, Animal and Hospital fields are set independently.
        // Nothing here keeps the two sets describing the same record.
        return mReportKeeperBean;
    }

    /**
     * @param reportKeeperBean
     *            the reportKeeperBean to set
     */
    public void setReportKeeperBean(ReportKeeperBean reportKeeperBean) {
        mReportKeeperBean = reportKeeperBean;
    }

    /**
     * @return the reportHospitalBean
     */
    public ReportHospitalBean getReportHospitalBean() {
        return mReportHospitalBean;
    }

    /**
     * @param reportHospitalBean
     *            the reportHospitalBean to set
     */
    public void setReportHospitalBean(ReportHospitalBean reportHospitalBean) {
        mReportHospitalBean = reportHospitalBean;
    }

    /**
     * @return the reportAnimalBean
     */
    public ReportAnimalBean getReportAnimalBean() {
        return mReportAnimalBean;
    }

    /**
     * @param reportAnimalBean
     *            the reportAnimalBean to set
     */
    public void setReportAnimalBean(ReportAnimalBean reportAnimalBean) {
        mReportAnimalBean = reportAnimalBean;
    }
    
	/**
	 * 飼い主情報Beanを返却します
	 * 
	 * @return 飼い主情報Bean
	 */
	public Keeper getKeeperBean() {
		return mKeeperBean;
	}

	/**
	 * 飼い主情報Beanを設定します
	 * 
	 * @param value 飼い主情報Bean
	 */
	public void setKeeperBean(Keeper value) {
		this.mKeeperBean = value;
	}

	/**
	 * @return 動物情報
	 */
	public Animal getAnimalBean() {
		return mAnimalBean;
	}

	/**
	 * @param value
	 *            動物情報
	 */
	public void setAnimalBean(Animal value) {
		this.mAnimalBean = value;
	}

	/**
	 * @return 病院情報
	 */
	public Hospital getHospitalBean() {
		return mHospitalBean;
	}

	/**
	 * @param value
	 *            病院情報
	 */
	public void setHospitalBean(Hospital value) {
		this.mHospitalBean = value;
	}

	/**
     * QRコード印刷  設定
     *
     * @param printQrCode
     *            QRコード印刷
     */
    public void setPrintQrCode(int printQrCode) {
        mPrintQrCode = printQrCode;
    }
	
	/**
     * QRコード印刷  取得
     *
     * @return QRコード印刷
     */
    public int getPrintQrCode() {
        // 0 until set. The value is stored as given, with no range check.
        return mPrintQrCode;
    }
}
