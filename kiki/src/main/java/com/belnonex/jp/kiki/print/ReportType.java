/*
 * Maps each report type to its Jasper template file names, one per paper size and per duplicate or
 * blank mode, plus a pair of row limits for the A-size and B-size paper families. A constant
 * supplies its values in one of two ways: by overriding getters in its own class body, or through
 * the eight-argument constructor. Any value it does not supply stays null in the shared fields,
 * and the base getter then throws UnsupportedOperationException through checkField.
 * getJasperFileName and getPrintRowMax turn a numeric paper size code into one of these getter
 * calls. They convert that exception into a KikiException with a formatted message.
 */
package com.belnonex.jp.kiki.print;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.KikiException;

/**
 * 帳票の種類
 */
public enum ReportType {
    /**
     * Constants with a class body override only the getters they support. Any getter they do not
     * override falls back to the base version, which reads a field that is still null and so
     * throws. This constant overrides all eight getters, so every paper size and mode resolves.
     */
    BILLMEDICALDETAIL{
        public String getA4DuplicateFileName(){return  "BillMedicalDetailReportFrameA4.jasper";}
        public String getA4BlankFileName(){return       "BillMedicalDetailReportFrameA4Blank.jasper";}
        public String getB5DuplicateFileName(){return   "BillMedicalDetailReportFrameB5.jasper";}
        public String getB5BlankFileName(){return       "BillMedicalDetailReportFrameB5Blank.jasper";}
        public String getA5FileName(){return            "BillMedicalDetailReportFrameA5.jasper";}
        public String getB6FileName(){return            "BillMedicalDetailReportFrameB6.jasper";}
        // The array initializer builds a new two-element array on each call, so a caller that
        // changes the result does not affect later calls.
        public int[] getASizePrintRowMax(){final int[] max = { 10, 22 }; return max;}
        public int[] getBSizePrintRowMax(){final int[] max = { 9, 22 }; return max;}
    },
    BILLMEDICALDETAIL_FOR_INVOICE{
        public String getA4DuplicateFileName(){return  "BillMedicalDetailForInvoiceReportFrameA4.jasper";}
        public String getA4BlankFileName(){return       "BillMedicalDetailForInvoiceReportFrameA4Blank.jasper";}
        public String getB5DuplicateFileName(){return   "BillMedicalDetailForInvoiceReportFrameB5.jasper";}
        public String getB5BlankFileName(){return       "BillMedicalDetailForInvoiceReportFrameB5Blank.jasper";}
        public String getA5FileName(){return            "BillMedicalDetailForInvoiceReportFrameA5.jasper";}
        public String getB6FileName(){return            "BillMedicalDetailForInvoiceReportFrameB6.jasper";}
        public int[] getASizePrintRowMax(){final int[] max = { 10, 22 }; return max;}
        public int[] getBSizePrintRowMax(){final int[] max = { 9, 22 }; return max;}
    },
    ESTIMATE{
        public String getA4DuplicateFileName(){return  "EstimateReportFrameA4.jasper";}
        public String getA4BlankFileName(){return       "EstimateReportFrameA4Blank.jasper";}
        public String getB5DuplicateFileName(){return   "EstimateReportFrameB5.jasper";}
        public String getB5BlankFileName(){return       "EstimateReportFrameB5Blank.jasper";}
        public String getA5FileName(){return            "EstimateReportFrameA5.jasper";}
        public String getB6FileName(){return            "EstimateReportFrameB6.jasper";}
        public int[] getASizePrintRowMax(){final int[] max = { 9, 19 }; return max;}
        public int[] getBSizePrintRowMax(){final int[] max = { 8, 18 }; return max;}
    },
    ESTIMATE_FOR_INVOICE{
        public String getA4DuplicateFileName(){return  "EstimateForInvoiceReportFrameA4.jasper";}
        public String getA4BlankFileName(){return       "EstimateForInvoiceReportFrameA4Blank.jasper";}
        public String getB5DuplicateFileName(){return   "EstimateForInvoiceReportFrameB5.jasper";}
        public String getB5BlankFileName(){return       "EstimateForInvoiceReportFrameB5Blank.jasper";}
        public String getA5FileName(){return            "EstimateForInvoiceReportFrameA5.jasper";}
        public String getB6FileName(){return            "EstimateForInvoiceReportFrameB6.jasper";}
        public int[] getASizePrintRowMax(){final int[] max = { 9, 19 }; return max;}
        public int[] getBSizePrintRowMax(){final int[] max = { 8, 18 }; return max;}
    },
    /**
     * File names are given for all four sizes, but no row limits. getPrintRowMax therefore ends in
     * a KikiException for this constant, whatever paper size is passed.
     */
    VACCINATIONCERTIFICATE{
        public String getA4DuplicateFileName(){return   "VaccinationCertificateFrameA4.jasper";}
        public String getA4BlankFileName(){return       "VaccinationCertificateFrameA4Blank.jasper";}
        public String getB5DuplicateFileName(){return   "VaccinationCertificateFrameB5.jasper";}
        public String getB5BlankFileName(){return       "VaccinationCertificateFrameB5Blank.jasper";}
        public String getA5FileName(){return            "VaccinationCertificateFrameA5.jasper";}
        public String getB6FileName(){return            "VaccinationCertificateFrameB6.jasper";}
    },
    VACCINATIONCERTIFICATE_ONE{
        public String getA4DuplicateFileName(){return   "VaccinationCertificateOneFrameA4.jasper";}
        public String getA4BlankFileName(){return       "VaccinationCertificateOneFrameA4Blank.jasper";}
        public String getB5DuplicateFileName(){return   "VaccinationCertificateOneFrameB5.jasper";}
        public String getB5BlankFileName(){return       "VaccinationCertificateOneFrameB5Blank.jasper";}
        public String getA5FileName(){return            "VaccinationCertificateOneFrameA5.jasper";}
        public String getB6FileName(){return            "VaccinationCertificateOneFrameB6.jasper";}
    },
    /**
     * There are no A4 or A5 templates. Paper size 0 always fails, and paper size 2 also fails
     * because its duplicate branch asks for the missing A4 duplicate file. Sizes 1 and 3 resolve
     * in both modes.
     */
    RECEIPT{
        public String getB5DuplicateFileName(){return   "ReceiptFrameB5.jasper";}
        public String getB5BlankFileName(){return       "ReceiptFrameB5Blank.jasper";}
        public String getB6FileName(){return            "ReceiptFrameB6.jasper";}
    },
    RABIESINOCULATED{
        public String getA4DuplicateFileName(){return   "RabiesInoculatedFrameA4.jasper";}
        public String getA4BlankFileName(){return       "RabiesInoculatedFrameA4Blank.jasper";}
        public String getB5DuplicateFileName(){return   "RabiesInoculatedFrameB5.jasper";}
        public String getB5BlankFileName(){return       "RabiesInoculatedFrameB5Blank.jasper";}
        public String getA5FileName(){return            "RabiesInoculatedFrameA5.jasper";}
        public String getB6FileName(){return            "RabiesInoculatedFrameB6.jasper";}
    },
    /**
     * Only the A4 blank template exists. getJasperFileName succeeds only for paper size 0 with
     * duplicate not equal to 0 and offline false; every other combination becomes a KikiException.
     */
    EXTEXAMINATION{
        public String getA4BlankFileName(){return       "ExtExamination.jasper";}
    },
    PATIENTREGISTRATIONCARDSINGLE{
        public String getB5BlankFileName(){return       "PatientRegistrationCardSingle.jasper";}
    },
    PATIENTREGISTRATIONCARDSINGLEQRCODE{
        public String getB5BlankFileName(){return       "PatientRegistrationCardSingleQrCode.jasper";}
    },
    PATIENTREGISTRATIONCARDMULTI{
        public String getB5BlankFileName(){return       "PatientRegistrationCardMulti.jasper";}
    },
    MEDICINEEXPLANATION{
        public String getB5BlankFileName(){return       "MedicineExplanationReportFrameB5.jasper";}
        public String getB6FileName(){return            "MedicineExplanationReportFrameB6.jasper";}
    },
    /**
     * Uses the constructor instead of a class body. The only non-null argument is the B5 blank
     * file, so only paper size 1 in blank mode resolves.
     */
    EXAMINATIONLIST((String)null, "Examination.jasper", (String)null, (String)null, (String)null, (String)null, (int[])null, (int[])null),
    SCATOSCOPYHISTORYLIST((String)null, "ScatoscopyHistory.jasper", (String)null, (String)null, (String)null, (String)null, (int[])null, (int[])null),
    URINALYSISHISTORYLIST((String)null, "UrinalysisHistory.jasper", (String)null, (String)null, (String)null, (String)null, (int[])null, (int[])null),
    FUJIFILMEXAMINATION{
        public String getA4BlankFileName(){return       "FujiFilmExamination.jasper";}
    },
    /////////////////////
    //
    //  初期値
    //
    /////////////////////
    ;
    /**
     * Used by every constant declared with a class body. It leaves all eight fields null, so those
     * constants rely entirely on their overrides.
     */
    ReportType(){}

    /**
     * Arguments are stored as given, and null marks a template or row limit that the constant does
     * not have.
     */
    ReportType(String a4Duplicate, String a4Blank, String b5Duplicate, String b5Blank, String a5, String b6, int[] aSizeRowMax, int[] bSizeRowMax) {
        mA4Duplicate = a4Duplicate;
        mA4Blank = a4Blank;
        mB5Duplicate = b5Duplicate;
        mB5Blank = b5Blank;
        mA5 = a5;
        mB6 = b6;
        mAsizeRowMax = aSizeRowMax;
        mBsizeRowMax = bSizeRowMax;
    }

    /**
     * These fields are written only by the eight-argument constructor. Constants declared with a
     * body never set them.
     */
    private String mA4Duplicate = null;
    private String mA4Blank = null;
    private String mB5Duplicate = null;
    private String mB5Blank = null;
    private String mA5 = null;
    private String mB6 = null;
    private int[] mAsizeRowMax = null;
    private int[] mBsizeRowMax = null;

    /**
     * Central null check for the base getters. The UnsupportedOperationException it throws is
     * caught by getJasperFileName and getPrintRowMax, which turn it into a KikiException naming
     * the constant.
     */
    private static <T> T checkField(T field) {
        if(field == null) { throw new UnsupportedOperationException(); }
        return field;
    }

    public String getA4DuplicateFileName(){return checkField(mA4Duplicate);}
    public String getA4BlankFileName(){return checkField(mA4Blank);}
    public String getB5DuplicateFileName(){return checkField(mB5Duplicate);}
    public String getB5BlankFileName(){return checkField(mB5Blank);}
    public String getA5FileName(){return checkField(mA5);}
    public String getB6FileName(){return checkField(mB6);}
    public int[] getASizePrintRowMax(){return checkField(mAsizeRowMax);}
    public int[] getBSizePrintRowMax(){return checkField(mBsizeRowMax);}

    /**
     * 印刷する帳票の用紙とJasperファイル名を取得する
     * @param paperSize 用紙サイズ
     * @param duplicate 複写印刷フラグ
     * @param offline オフライン印刷フラグ
     **/
    public String getJasperFileName(int paperSize, int duplicate, boolean offline) throws KikiException {
        try {
            // A duplicate value of 0 selects duplicate printing, and any other value selects the
            // blank template. Offline printing always forces the duplicate template, whatever
            // value duplicate has.
            boolean printDuplicate = (duplicate == 0)? true:false;
            if (offline) printDuplicate = true;

            // Paper codes follow the getters: 0 is A4, 1 is B5, 2 is A5 and 3 is B6. In duplicate
            // mode, A5 and B6 use the A4 and B5 duplicate files. For example, ESTIMATE with
            // paperSize 2, duplicate 0 gives EstimateReportFrameA4.jasper, and with duplicate 1 it
            // gives EstimateReportFrameA5.jasper.
            if(paperSize == 0){
                if (printDuplicate) return getA4DuplicateFileName();
                else return getA4BlankFileName();

            } else if(paperSize == 1) {
                if (printDuplicate) return getB5DuplicateFileName();
                else return getB5BlankFileName();

            } else if(paperSize == 2) {
                if (printDuplicate) return getA4DuplicateFileName();
                else return getA5FileName();

            } else if(paperSize == 3) {
                if (printDuplicate) return getB5DuplicateFileName();
                else return getB6FileName();

            } else {
                // Any code outside 0 to 3 ends here. The message is formatted with the constant
                // name, paperSize, duplicate and offline, in that order.
                throw new KikiException(String.format(KikiApplication.Message.getMessage("Error_Report_File_PaperSize_Unknown"),
                        name(), paperSize, duplicate, offline));
            }
        } catch(UnsupportedOperationException e) {
            // Reached when the chosen getter had no value for this constant. The message arguments
            // are the same as in the unknown-paper-size case, so both errors identify the full
            // request.
            throw new KikiException(String.format(KikiApplication.Message.getMessage("Error_Report_File_Unknown"),
                    name(), paperSize, duplicate, offline));
        }
    }

    /**
     * 印刷配置行全体数を取得する
     * @param paperSize 用紙サイズ
     **/
    public int[] getPrintRowMax(int paperSize) throws KikiException {
        try {
            switch (paperSize) {
                // Codes 0 (A4) and 2 (A5) share the A-size limits, and codes 1 (B5) and 3 (B6)
                // share the B-size limits. For example, ESTIMATE with paperSize 2 returns {9, 19},
                // and with paperSize 3 it returns {8, 18}.
                case 0: case 2: return getASizePrintRowMax();
                case 1: case 3: return getBSizePrintRowMax();
                // Codes outside 0 to 3 are reported with only the constant name and paperSize,
                // because row limits do not depend on duplicate or offline.
                default: throw new KikiException(String.format(KikiApplication.Message.getMessage("Error_Report_RowMax_PaperSize_Unknown"),
                        name(), paperSize));
            }
        } catch(UnsupportedOperationException e) {
            // Reached for constants that have file names but no row limits, such as RECEIPT or the
            // vaccination certificates.
            throw new KikiException(String.format(KikiApplication.Message.getMessage("Error_Report_RowMax_Unknown"),
                    name(), paperSize));
        }
    }
}
