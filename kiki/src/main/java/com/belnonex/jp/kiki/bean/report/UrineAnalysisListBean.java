/*
 * Result set for one urine-examination report, built the same way as the stool-examination set:
 * clinic, owner and animal beans, a print date, up to ten column dates and the detail rows. The
 * three beans start as new empty objects, so reads before the setters run still return non-null
 * beans. The dates live in one list that ten fixed getters read by 1-based column number. Detail
 * rows are either replaced as a whole list or appended one by one.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.UrineAnalysisHistoryListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 検診結果シート:尿検査情報抽出結果セットクラス
 *
 */
public class UrineAnalysisListBean {

    /** 病院情報取得Bean（クライアント用） */
    private Hospital mReportHospital = new Hospital();

    /** 飼い主情報取得Bean（クライアント用） */
    private Keeper mReportKeeperBean = new Keeper();

    /** 動物情報取得Bean（クライアント用） */
    private Animal mReportAnimalBean = new Animal();

    /** 印刷日 */
    private String mPrintDate = "";

    /** 尿検査の検査項目ごとの実施日情報 */
    private List<String> mExaminationDateList = new ArrayList<String>();

    /** 尿検査の検査項目ごとの尿検査情報明細 */
    private ArrayList<UrineAnalysisHistoryListBean> mUrinalysisHistoryDetailList = new ArrayList<UrineAnalysisHistoryListBean>();


    /** 項目名・数値（1列目）*/
    public static final int COLUMN_NO_1 = 1;

    /** 項目名・数値（2列目）*/
    public static final int COLUMN_NO_2 = 2;

    /** 項目名・数値（3列目）*/
    public static final int COLUMN_NO_3 = 3;

    /** 項目名・数値（4列目）*/
    public static final int COLUMN_NO_4 = 4;

    /** 項目名・数値（5列目）*/
    public static final int COLUMN_NO_5 = 5;

    /** 項目名・数値（6列目）*/
    public static final int COLUMN_NO_6 = 6;

    /** 項目名・数値（7列目）*/
    public static final int COLUMN_NO_7 = 7;

    /** 項目名・数値（8列目）*/
    public static final int COLUMN_NO_8 = 8;

    /** 項目名・数値（9列目）*/
    public static final int COLUMN_NO_9 = 9;

    /** 項目名・数値（10列目）*/
    public static final int COLUMN_NO_10 = 10;


    /** 病院情報取得Bean（クライアント用） */
    public Hospital getReportHospitalBean() {
        return this.mReportHospital;
    }
    /** 病院情報取得Bean（クライアント用） */
    public void setReportHospitalBean(Hospital hospitalBean) {
        this.mReportHospital = hospitalBean;
    }
    /** 飼い主情報取得Bean（クライアント用） */
    public KeeperBean getReportKeeperBean() {
        // The return type is KeeperBean although a Keeper is stored. Overridden getters still
        // resolve to Keeper's versions, but Keeper-only getters such as getJobStr need a cast back
        // to Keeper.
        return this.mReportKeeperBean;
    }
    /** 飼い主情報取得Bean（クライアント用） */
    public void setReportKeeperBean(Keeper keeperBean) {
        this.mReportKeeperBean = keeperBean;
    }
    /** 動物情報取得Bean（クライアント用） */
    public Animal getReportAnimalBean() {
        return this.mReportAnimalBean;
    }
    /** 動物情報取得Bean（クライアント用） */
    public void setReportAnimalBean(Animal animalBean) {
        this.mReportAnimalBean = animalBean;
    }

    /** 印刷日 */
    public String getPrintDate() {
        return this.mPrintDate;
    }
    /** 印刷日 */
    public void setPrintDate(String printDate) {
        this.mPrintDate = printDate;
    }

    /** 尿検査の検査項目ごとの実施日情報リストを設定する。 */
    public void setExaminationDateList(List<String> list) {
        // Stored by reference and read by position: entry 0 feeds column 1, so the list order must
        // follow the column order, and later edits by the caller are visible here.
        this.mExaminationDateList = list;
    }


    /** 尿検査の検査項目ごとの実施日情報を取得する。 */
    private String getExaminationDate(int index) {

        //リストの数が足りない場合は空文字を返す
        if(mExaminationDateList.size() < index) {
            // A short list is not an error: with five dates, columns 6 to 10 come back as empty
            // strings while columns 1 to 5 read entries 0 to 4.
            return "";
        }

        // Shifts the 1-based column number to the 0-based list index.
        return (mExaminationDateList.get(index -1));
    }

    /** 尿検査の検査項目ごとの実施日情報を取得する。(1列目) */
    public String getExaminationDate1() {
        // Ten getters cover columns 1 to 10 only, so any date beyond the tenth list entry is never
        // shown.
        return getExaminationDate(COLUMN_NO_1);
    }
    /** 尿検査の検査項目ごとの実施日情報を取得する。(2列目) */
    public String getExaminationDate2() {
        return getExaminationDate(COLUMN_NO_2);
    }
    /** 尿検査の検査項目ごとの実施日情報を取得する。(3列目) */
    public String getExaminationDate3() {
        return getExaminationDate(COLUMN_NO_3);
    }
    /** 尿検査の検査項目ごとの実施日情報を取得する。(4列目) */
    public String getExaminationDate4() {
        return getExaminationDate(COLUMN_NO_4);
    }
    /** 尿検査の検査項目ごとの実施日情報を取得する。(5列目) */
    public String getExaminationDate5() {
        return getExaminationDate(COLUMN_NO_5);
    }
    /** 尿検査の検査項目ごとの実施日情報を取得する。(6列目) */
    public String getExaminationDate6() {
        return getExaminationDate(COLUMN_NO_6);
    }
    /** 尿検査の検査項目ごとの実施日情報を取得する。(7列目) */
    public String getExaminationDate7() {
        return getExaminationDate(COLUMN_NO_7);
    }
    /** 尿検査の検査項目ごとの実施日情報を取得する。(8列目) */
    public String getExaminationDate8() {
        return getExaminationDate(COLUMN_NO_8);
    }
    /** 尿検査の検査項目ごとの実施日情報を取得する。(9列目) */
    public String getExaminationDate9() {
        return getExaminationDate(COLUMN_NO_9);
    }
    /** 尿検査の検査項目ごとの実施日情報を取得する。(10列目) */
    public String getExaminationDate10() {
        return getExaminationDate(COLUMN_NO_10);
    }


    /** 尿検査の検査項目ごとの尿検査情報明細を取得する。 */
    public ArrayList<UrineAnalysisHistoryListBean> getUrinalysisHistoryDetailList() {
        return this.mUrinalysisHistoryDetailList;
    }

    /** 尿検査の検査項目ごとの尿検査情報明細を設定する。 */
    public void setUrinalysisHistoryDetailList(ArrayList<UrineAnalysisHistoryListBean> mUrinalysisHistoryDetailList) {
        this.mUrinalysisHistoryDetailList = mUrinalysisHistoryDetailList;
    }

    /** 尿検査の検査項目ごとの尿検査情報明細を追加する。 */
    public void addUrineAnalysisHistoryListBean(UrineAnalysisHistoryListBean mUrineAnalysisHistoryListBean) {
        // Adds to the list currently held, which may be one handed in through
        // setUrinalysisHistoryDetailList, so that caller's list grows as well.
        this.mUrinalysisHistoryDetailList.add(mUrineAnalysisHistoryListBean);
    }
}
