package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.bean.report.Keeper;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 一括発行(患者登録カード)のBean
 *
 */
public class PatientRegistrationCardMultiDetailBean {

    /**
     * 患者登録カードBeanのList
     */
    private ArrayList<PatientRegistrationCardAnimalBean> mPatientRegistrationCardAnimalBeanList;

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
     * Keeperテーブル
     */
    private Keeper mKeeperBean;

    /**
     * Hospitalテーブル
     */
    private Hospital mHospitalBean;

    /**
     * 患者登録カードBeanのList 取得
     * @return 患者登録カードBeanのList
     */
    public ArrayList<PatientRegistrationCardAnimalBean> getPatientRegistrationCardAnimalBeanList() {
        // Null until set and kept by reference. Each animal bean in the list has its own keeper,
        // hospital, logo and closing-day fields, and nothing here keeps them in step with the ones
        // on this bean.
        return mPatientRegistrationCardAnimalBeanList;
    }

    /**
     * 患者登録カードBeanのList 設定
     * @param patientRegistrationCardAnimalBeanList 患者登録カードBeanのList
     */
    public void setPatientRegistrationCardAnimalBeanList(ArrayList<PatientRegistrationCardAnimalBean> patientRegistrationCardAnimalBeanList) {
        mPatientRegistrationCardAnimalBeanList = patientRegistrationCardAnimalBeanList;
    }

    /**
     * 休診日情報 取得
     *
     * @return 休診日
     */
    public String getClosingDay() {
        // Defaults to an empty string, but the setter accepts null.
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
        // Held by reference only; this bean never reads or closes the stream.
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
     * 飼い主情報Beanを返却します
     * 
     * @return 飼い主情報Bean
     */
    public Keeper getKeeperBean() {
        // The Keeper and Hospital beans are set separately from the Report beans, and nothing here
        // links the two.
        return mKeeperBean;
    }

    /**
     * 飼い主情報Beanを設定します
     * 
     * @param value 飼い主情報Bean
     */
    public void setKeeperBean(Keeper value) {
        mKeeperBean = value;
    }

    /**
     * @return the 病院Bean
     */
    public Hospital getHospitalBean() {
        return mHospitalBean;
    }

    /**
     * 病院情報Beanを設定します
     * 
     * @param value 病院情報Bean
     */
    public void setHospitalBean(Hospital value) {
        mHospitalBean = value;
    }
    
}
