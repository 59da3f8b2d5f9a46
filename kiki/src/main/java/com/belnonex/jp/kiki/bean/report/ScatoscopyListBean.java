/*
 * Result set for one stool-examination report: it bundles the clinic, owner and animal beans, a
 * print date, the examination dates for up to ten columns, and the detail rows. The hospital,
 * keeper and animal fields start as new empty objects, so reads made before the setters run still
 * get non-null beans. Dates are stored as one list and exposed through ten fixed getters, one per
 * column, each reading the list by 1-based position. Detail rows can be set as a whole list or
 * appended one at a time.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.ScatoscopyHistoryListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 検診結果シート:便検査情報抽出結果セットクラス
 *
 */
public class ScatoscopyListBean{

    /** 病院情報取得Bean（クライアント用） */
    private Hospital mReportHospital = new Hospital();

    /** 飼い主情報取得Bean（クライアント用） */
    private Keeper mReportKeeperBean = new Keeper();

    /** 動物情報取得Bean（クライアント用） */
    private Animal mReportAnimalBean = new Animal();

    /** 印刷日 */
    private String mPrintDate = "";

    /** 便検査の検査項目ごとの実施日情報 */
    private List<String> mExaminationDateList = new ArrayList<String>();

    /** 便検査の検査項目ごとの便検査情報明細 */
    private ArrayList<ScatoscopyHistoryListBean> mScatoscopyHistoryDetailList = new ArrayList<ScatoscopyHistoryListBean>();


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
        // The field holds a Keeper but the declared return type is KeeperBean. Overridden getters
        // still run the Keeper versions through dynamic dispatch, while Keeper-only getters such
        // as getJobStr need a cast to Keeper.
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

    /** 便検査の検査項目ごとの実施日情報リストを設定する。 */
    public void setExaminationDateList(List<String> list) {
        // The list is kept by reference and read by position, so its order must match the column
        // order, and later changes by the caller show up in the column getters.
        this.mExaminationDateList = list;
    }


    /** 便検査の検査項目ごとの実施日情報を取得する。 */
    private String getExaminationDate(int index) {

        //リストの数が足りない場合は空文字を返す
        if(mExaminationDateList.size() < index) {
            // Guards against a short list: with three dates, columns 1 to 3 return entries 0 to 2,
            // and column 4 onward returns an empty string instead of throwing.
            return "";
        }

        // Columns are numbered from 1 while the list is indexed from 0, hence the minus one.
        return (mExaminationDateList.get(index -1));
    }

    /** 便検査の検査項目ごとの実施日情報を取得する。(1列目) */
    public String getExaminationDate1() {
        // Only columns 1 to 10 have getters, so dates past the tenth entry of the list are never
        // read.
        return getExaminationDate(COLUMN_NO_1);
    }
    /** 便検査の検査項目ごとの実施日情報を取得する。(2列目) */
    public String getExaminationDate2() {
        return getExaminationDate(COLUMN_NO_2);
    }
    /** 便検査の検査項目ごとの実施日情報を取得する。(3列目) */
    public String getExaminationDate3() {
        return getExaminationDate(COLUMN_NO_3);
    }
    /** 便検査の検査項目ごとの実施日情報を取得する。(4列目) */
    public String getExaminationDate4() {
        return getExaminationDate(COLUMN_NO_4);
    }
    /** 便検査の検査項目ごとの実施日情報を取得する。(5列目) */
    public String getExaminationDate5() {
        return getExaminationDate(COLUMN_NO_5);
    }
    /** 便検査の検査項目ごとの実施日情報を取得する。(6列目) */
    public String getExaminationDate6() {
        return getExaminationDate(COLUMN_NO_6);
    }
    /** 便検査の検査項目ごとの実施日情報を取得する。(7列目) */
    public String getExaminationDate7() {
        return getExaminationDate(COLUMN_NO_7);
    }
    /** 便検査の検査項目ごとの実施日情報を取得する。(8列目) */
    public String getExaminationDate8() {
        return getExaminationDate(COLUMN_NO_8);
    }
    /** 便検査の検査項目ごとの実施日情報を取得する。(9列目) */
    public String getExaminationDate9() {
        return getExaminationDate(COLUMN_NO_9);
    }
    /** 便検査の検査項目ごとの実施日情報を取得する。(10列目) */
    public String getExaminationDate10() {
        return getExaminationDate(COLUMN_NO_10);
    }


    /** 便検査の検査項目ごとの便検査情報明細を取得する。 */
    public ArrayList<ScatoscopyHistoryListBean> getScatoscopyHistoryDetailList() {
        return this.mScatoscopyHistoryDetailList;
    }

    /** 便検査の検査項目ごとの便検査情報明細を設定する。 */
    public void setScatoscopyHistoryDetailList(ArrayList<ScatoscopyHistoryListBean> mScatoscopyHistoryDetailList) {
        this.mScatoscopyHistoryDetailList = mScatoscopyHistoryDetailList;
    }

    /** 便検査の検査項目ごとの便検査情報明細を追加する。 */
    public void addScatoscopyHistoryListBean(ScatoscopyHistoryListBean mScatoscopyHistoryListBean) {
        // Appends to whatever list is current, including one passed to
        // setScatoscopyHistoryDetailList, so that caller's list object changes too.
        this.mScatoscopyHistoryDetailList.add(mScatoscopyHistoryListBean);
    }
}
