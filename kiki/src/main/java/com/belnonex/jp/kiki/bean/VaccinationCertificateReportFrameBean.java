/*
 * Collects the report pages for a vaccination certificate in two lists, one for originals and one
 * for duplicates. Both lists start empty. The add methods append pages in the order they are
 * called. The getters hand out the live lists rather than copies.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * Class VaccinationCertificateReportFrameBean<br>
 * 予防接種証明書の帳票パーツ
 */

public class VaccinationCertificateReportFrameBean extends MetaBean {

    /** 予防接種証明書レポート原本 */
    private ArrayList<VaccinationCretificateReportBean> mVaccinationCertificateReportOrg = new ArrayList<VaccinationCretificateReportBean>();
    /** 予防接種証明書レポート写し */
    private ArrayList<VaccinationCretificateReportBean> mVaccinationCertificateReportDup = new ArrayList<VaccinationCretificateReportBean>();

    /**
     * 予防接種証明書レポート原本リストを返す
     * @return 予防接種証明書レポート
     */
    public ArrayList<VaccinationCretificateReportBean> getVaccinationCertificateReportOrg() {
        // Returns the list object itself, so a caller that adds to or clears it changes this
        // bean's contents.
        return mVaccinationCertificateReportOrg;
    }

    /**
     * 予防接種証明書レポート原本リストに要素を追加する
     * @param value 追加する要素
     */
    public void addVaccinationCertificateReportOrg(VaccinationCretificateReportBean value) {
        // Appends at the end of the list, keeping call order; null values and repeated entries are
        // accepted.
        this.mVaccinationCertificateReportOrg.add(value);
    }

    /**
     * 予防接種証明書レポート写しリストを返す
     * @return 予防接種証明書レポート
     */
    public ArrayList<VaccinationCretificateReportBean> getVaccinationCertificateReportDup() {
        // Returns the live duplicate list; edits made through it act on this bean.
        return mVaccinationCertificateReportDup;
    }

    /**
     * 予防接種証明書レポート写しリストに要素を追加する
     * @param value 追加する要素
     */
    public void addVaccinationCertificateReportDup(VaccinationCretificateReportBean value) {
        // Appends to the duplicate list only; the original list is unaffected.
        this.mVaccinationCertificateReportDup.add(value);
    }
}
