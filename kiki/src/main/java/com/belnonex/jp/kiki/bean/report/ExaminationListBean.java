/*
 * Gathers what one printed examination-results report needs: hospital, keeper, animal and
 * reference-value beans, a print date, up to ten examination dates shown as columns, and a list of
 * detail rows. The constructor fills every field with an empty object or an empty string, so a
 * report can be filled in before all setters are called. The ten getExaminationDateN methods each
 * pass a fixed column number to the 1-based private lookup getExaminationDate. That lookup returns
 * an empty string for columns beyond the list, so a report with fewer dates leaves its trailing
 * columns blank. Detail rows can be replaced as a whole or added one at a time.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.KeeperBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 検査結果閲覧の帳票項目を管理するBeanクラスです
 */
public class ExaminationListBean {

	//======================================
	// フィールド
	//======================================
	/** 医療機関 */
	private Hospital mReportHospital;
	/** 飼主帳票リストBean */
	private Keeper mReportKeeperBean;
	/** 動物帳票リストBean */
	private Animal mReportAnimalBean;
	/** 検査基準値帳票リストBean */
	private InspectionReference mInspectionReferenceBean;
	/** 印刷日 */
	private String mPrintDate;
	/** 検査日リスト */
	private List<String> mExaminationDateList;
	/** 検査詳細リスト */
	private ArrayList<ExaminationHistoryListBean> mExaminationDetailList;

	/** 列No.１ */
	public static final int COLUMN_NO_1 = 1;
	/** 列No.２ */
	public static final int COLUMN_NO_2 = 2;
	/** 列No.３ */
	public static final int COLUMN_NO_3 = 3;
	/** 列No.４ */
	public static final int COLUMN_NO_4 = 4;
	/** 列No.５ */
	public static final int COLUMN_NO_5 = 5;
	/** 列No.６ */
	public static final int COLUMN_NO_6 = 6;
	/** 列No.７ */
	public static final int COLUMN_NO_7 = 7;
	/** 列No.８ */
	public static final int COLUMN_NO_8 = 8;
	/** 列No.９ */
	public static final int COLUMN_NO_9 = 9;
	/** 列No.１０ */
	public static final int COLUMN_NO_10 = 10;


	//======================================
	// コンストラクタ
	//======================================
	/**
	 * コンストラクタ
	 */
	public ExaminationListBean() {
		super();

		// Each bean is created here so the getters return objects before any setter runs.
		this.mReportHospital = new Hospital();
		this.mReportKeeperBean = new Keeper();
		this.mReportAnimalBean = new Animal();
		this.mInspectionReferenceBean = new InspectionReference();
		this.mPrintDate = "";
		// Both lists start empty: getExaminationDate needs a non-null date list, and
		// addExaminationHistoryListBean adds to the detail list.
		this.mExaminationDateList = new ArrayList<String>();
		this.mExaminationDetailList = new ArrayList<ExaminationHistoryListBean>();
	}

	/**
     * 医療機関帳票リストBeanを返します
     * @return 医療機関帳票リストBean
     */
	public Hospital getReportHospitalBean() {
        return mReportHospital;
    }

    /**
     * 医療機関帳票リストBeanをセットします
     * @param hospitalBean 医療機関帳票リストBean
     */
    public void setReportHospitalBean(Hospital hospitalBean) {
        this.mReportHospital = hospitalBean;
    }

	/**
     * 飼主帳票リストBeanを返します
     * @return 飼主帳票リストBean
     */
    public KeeperBean getReportKeeperBean() {
        // Returned as KeeperBean while the field and setter use Keeper, so callers see only
        // KeeperBean members unless they cast.
        return mReportKeeperBean;
    }

    /**
     * 飼主帳票リストBeanをセットします
     * @param keeperBean 飼主帳票リストBean
     */
    public void setReportKeeperBean(Keeper keeperBean) {
        this.mReportKeeperBean = keeperBean;
    }

    /**
     * 動物帳票リストBeanを返します
     * @return 動物帳票リストBean
     */
    public Animal getReportAnimalBean() {
        return mReportAnimalBean;
    }

    /**
     * 動物帳票リストBeanをセットします
     * @param animalBean 動物帳票リストBean
     */
    public void setReportAnimalBean(Animal animalBean) {
        this.mReportAnimalBean = animalBean;
    }

    /**
     * 検査基準値帳票リストBeanを返します
     * @return 検査基準値帳票リストBean
     */
    public InspectionReference getReportInspectionReferenceBean() {
        return mInspectionReferenceBean;
    }

    /**
     * 検査基準値帳票リストBeanをセットします
     * @param inspectionReferenceBean 検査基準値帳票リストBean
     */
    public void setReportInspectionReferenceBean(InspectionReference inspectionReferenceBean) {
        this.mInspectionReferenceBean = inspectionReferenceBean;
    }

	/**
	 * 印刷日をセットします。
	 * @param printDate 印刷日
	 */
	public void setPrintDate(String printDate) {
		this.mPrintDate = printDate;
	}

	/**
	 * 印刷日を取得します。
	 * @return 印刷日
	 */
	public String getPrintDate() {
		return mPrintDate;
	}

	/**
	 * 検査日リストをセットします。
	 * @param examinationDateList 検査日リスト
	 */
	public void setExaminationDateList(List<String> examinationDateList) {
		// The list is kept by reference, not copied. Passing null makes every getExaminationDateN
		// call throw NullPointerException.
		this.mExaminationDateList = examinationDateList;
	}

	/**
	 * 検査日を取得します。
	 * @param idx 検査日インデックス（1始まり）
	 * @return 検査日リスト（idx番目）、存在しない場合は空文字
	 */
	private String getExaminationDate(int idx) {

		// Columns past the end of the list print blank. With three dates, idx 4 gives size 3 < 4
		// and returns an empty string.
		if (mExaminationDateList.size() < idx) {
			return "";
		}

		// Converts the 1-based column to a 0-based index, so idx 1 reads element 0. The public
		// getters only pass 1 through 10.
		return mExaminationDateList.get(idx - 1);
	}

	/**
	 * 検査日リスト（1番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate1() {
		// Getters 1 to 10 differ only in the constant they pass. Dates after the tenth are stored
		// but never returned by these getters.
		return getExaminationDate(COLUMN_NO_1);
	}

	/**
	 * 検査日リスト（2番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate2() {
		return getExaminationDate(COLUMN_NO_2);
	}

	/**
	 * 検査日リスト（3番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate3() {
		return getExaminationDate(COLUMN_NO_3);
	}

	/**
	 * 検査日リスト（4番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate4() {
		return getExaminationDate(COLUMN_NO_4);
	}

	/**
	 * 検査日リスト（5番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate5() {
		return getExaminationDate(COLUMN_NO_5);
	}

	/**
	 * 検査日リスト（6番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate6() {
		return getExaminationDate(COLUMN_NO_6);
	}

	/**
	 * 検査日リスト（7番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate7() {
		return getExaminationDate(COLUMN_NO_7);
	}

	/**
	 * 検査日リスト（8番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate8() {
		return getExaminationDate(COLUMN_NO_8);
	}

	/**
	 * 検査日リスト（9番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate9() {
		return getExaminationDate(COLUMN_NO_9);
	}

	/**
	 * 検査日リスト（10番目）を取得します。
	 * @return 検査日リスト
	 */
	public String getExaminationDate10() {
		return getExaminationDate(COLUMN_NO_10);
	}

	/**
	 * 検査詳細リストを取得します。
	 * @return 検査詳細リスト
	 */

	public ArrayList<ExaminationHistoryListBean> getExaminationDetailList() {
		return mExaminationDetailList;
	}


	/**
	 *
	 * 検査詳細リストをセットします。
	 * @param examinationDetailList 検査詳細リスト
	 */
	public void setExaminationDetailList(ArrayList<ExaminationHistoryListBean> examinationDetailList) {
		// Replaces the list by reference, so later addExaminationHistoryListBean calls add to the
		// list passed here.
		this.mExaminationDetailList = examinationDetailList;
	}

	/**
	 * 検査詳細リストに追加します。
	 * @param examinationHistoryListBean 検査詳細
	 */
	public void addExaminationHistoryListBean(ExaminationHistoryListBean examinationHistoryListBean) {
		// Adds to the end of the current list, in call order. This needs a non-null list, which
		// holds unless setExaminationDetailList was given null.
		this.mExaminationDetailList.add(examinationHistoryListBean);
	}
}
