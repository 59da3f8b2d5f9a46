package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.ExtExaminationResultHistoryListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部検査結果閲覧の帳票項目を管理するBeanクラスです
 */
public class ExtExaminationReportListBean {

	//======================================
	// フィールド
	//======================================
	/** 医療機関 */
	private Hospital mReportHospitalBean;
	/** 飼主帳票リストBean */
	private Keeper mReportKeeperBean;
	/** 動物帳票リストBean */
	private Animal mReportAnimalBean;
	/** 会社名 */
	private String mCompanyName;
	/** 印刷日付 */
	private String mPrintDate;
	/** 検査日リスト */
	private List<String> mReportDateList;
	/** 外部検査詳細リスト */
	private ArrayList<ExtExaminationResultHistoryListBean> mExtExaminationDetailList;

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

	//======================================
	// コンストラクタ
	//======================================
	/**
	 * コンストラクタ
	 */
	public ExtExaminationReportListBean() {
		super();

		// All members start non-null, so the getters can be read before any setter; only the
		// setters can store null.
		this.mReportHospitalBean = new Hospital();
		this.mReportKeeperBean = new Keeper();
		this.mReportAnimalBean = new Animal();
		this.mCompanyName = "";
		this.mPrintDate = "";
		this.mReportDateList = new ArrayList<String>();
		this.mExtExaminationDetailList = new ArrayList<ExtExaminationResultHistoryListBean>();
	}
	/**
     * 医療機関帳票リストBeanを返します
     * @return 医療機関帳票リストBean
     */
	public Hospital getReportHospitalBean() {
        return mReportHospitalBean;
    }

    /**
     * 医療機関帳票リストBeanをセットします
     * @param hospitalBean 医療機関帳票リストBean
     */
    public void setReportHospitalBean(Hospital hospitalBean) {
        this.mReportHospitalBean = hospitalBean;
    }

	/**
     * 飼主帳票リストBeanを返します
     * @return 飼主帳票リストBean
     */
    public Keeper getReportKeeperBean() {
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
	 * 会社名を取得します。
	 * @return 会社名
	 */
	public String getCompanyName() {
		return mCompanyName;
	}

	/**
	 * 会社名をセットします。
	 * @param companyName 会社名
	 */
	public void setCompanyName(String companyName) {
		this.mCompanyName = companyName;
	}

	/**
	 * 印刷日付を取得します。
	 * @return 印刷日付
	 */
	public String getPrintDate() {
		return mPrintDate;
	}

	/**
	 * 印刷日付をセットします。
	 * @param printDate 印刷日付
	 */
	public void setPrintDate(String printDate) {
		this.mPrintDate = printDate;
	}

	/**
	 * 検査日リストをセットします。
	 * @param reportDateList 検査日リスト
	 */
	public void setReportDateList(List<String> reportDateList) {
		// A null list makes every getReportDateN call throw, because getReportDate reads its size.
		this.mReportDateList = reportDateList;
	}

	/**
	 * 検査日を取得します。
	 * @param idx 検査日インデックス（1始まり）
	 * @return  検査日リスト（idx番目）、存在しない場合は空文字
	 */
	private String getReportDate(int idx) {

		// idx is 1-based. With two dates, columns 1 and 2 return them and 3 to 5 return an empty
		// string. Indexes below 1 are never passed.
		if (mReportDateList.size() < idx) {
			return "";
		}

		return mReportDateList.get(idx - 1);
	}

	/**
	 * 検査日リスト（1番目）を取得します。
	 * @return 検査日
	 */
	public String getReportDate1() {
		// Only five columns exist here, against ten in ExaminationListBean, so later dates in the
		// list are not shown.
		return getReportDate(COLUMN_NO_1);
	}

	/**
	 * 検査日リスト（2番目）を取得します。
	 * @return 検査日
	 */
	public String getReportDate2() {
		return getReportDate(COLUMN_NO_2);
	}
	/**
	 * 検査日リスト（3番目）を取得します。
	 * @return 検査日
	 */
	public String getReportDate3() {
		return getReportDate(COLUMN_NO_3);
	}
	/**
	 * 検査日リスト（4番目）を取得します。
	 * @return 検査日
	 */
	public String getReportDate4() {
		return getReportDate(COLUMN_NO_4);
	}
	/**
	 * 検査日リスト（5番目）を取得します。
	 * @return 検査日
	 */
	public String getReportDate5() {
		return getReportDate(COLUMN_NO_5);
	}

	/**
	 * 外部検査詳細リストを取得します。
	 * @return 外部検査詳細リスト
	 */
	public ArrayList<ExtExaminationResultHistoryListBean> getExtExaminationDetailList() {
		// Returns the live list, so callers that add to it change the report data.
		return mExtExaminationDetailList;
	}


	/**
	 *
	 * 外部検査詳細リストをセットします。
	 * @param extExaminationDetailList 外部検査詳細リスト
	 */
	public void setExtExaminationDetailList(ArrayList<ExtExaminationResultHistoryListBean> extExaminationDetailList) {
		this.mExtExaminationDetailList = extExaminationDetailList;
	}
}
