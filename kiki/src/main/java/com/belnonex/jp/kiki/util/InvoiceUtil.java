/*
 * Two checks for whether a record counts as an invoice: a medical record counts when its invoice
 * registration number is not empty, and an estimate counts when its invoice flag equals 1.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.MedicalBean;

public class InvoiceUtil {

    //IDで発行事業者判定
    public static boolean isInvoiceForMedical(MedicalBean medicalBean){

        return !CommonUtil.strIsEmpty(medicalBean.getInvoiceRegistrationNo());
    }

    public static boolean isInvoiceForEstimate(EstimateBean estimateBean) {
        return estimateBean.getInvoiceFlag() == 1;
    }
}
