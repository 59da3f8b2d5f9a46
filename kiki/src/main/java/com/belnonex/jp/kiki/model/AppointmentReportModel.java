/*
 * Prints the reports made after electronic sending: it chooses a Jasper template, fills it from
 * the bean list given to the constructor, writes the PDFs and sends them to the printer. Each step
 * in execPrint depends on the one before it, so their order must stay as written.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AppointmentReportBean;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.print.CommonPrint;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * 電子送信後の帳票データ出力を行うModelクラスです
 */
public class AppointmentReportModel {

    // 電子送信後帳票向けデータリスト
    private ArrayList<AppointmentReportBean> mAppointmenReport;

    /**
     * コンストラクタ
     */
    public AppointmentReportModel(){}

    /**
     * コンストラクタ
     * @param list 電子送信後帳票印刷データ
     */
    public AppointmentReportModel(ArrayList<AppointmentReportBean> list) {
        this.mAppointmenReport = list;
    }

    /**
     * 帳票の出力
     * @throws Exception
     */
    public void execPrint() throws Exception {

        // 各種設定
        CommonPrint print = new CommonPrint();
        String jasper = "";
        // The Anicom Go option switches to its own template; in every other case the standard one
        // is used.
        if (KikiApplication.isAnicomGoOption()) {
            jasper = "AppointmentReportForAnicomGo.jasper";
        } else {
            jasper = "AppointmentReport.jasper";
        }

        // If the template cannot be loaded, printing stops with a KikiException before any data is
        // prepared.
        if (!(print.setJasper(jasper))) {
            throw new KikiException(KikiApplication.Message.getMessage("Error_FailPrint"));
        }
        HashMap<String, Object> params = new HashMap<>();
        // Subreport templates are found through this directory path.
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        // On other operating systems the OS key is simply left out of the parameters.
        if (SystemUtils.IS_OS_WINDOWS) {
            // Windowsの場合のみOS判定情報をパラメータに設定
            params.put("OS", "win");
        }

        // Each bean in the list becomes one record for the report.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mAppointmenReport);
        print.setPrintData(params, ds);

        // PDFの作成
        ArrayList<String> pdfList = print.outputPDF();
        // PDF印刷
        print.printPDF(pdfList);
    }
}
