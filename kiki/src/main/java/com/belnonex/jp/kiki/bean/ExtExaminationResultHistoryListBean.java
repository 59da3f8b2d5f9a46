package com.belnonex.jp.kiki.bean;

/**
 * 結果共有一覧画面の一覧情報を保持するBeanです。
 *
 */
public class ExtExaminationResultHistoryListBean extends MetaBean {


	/** 選択チェック外部受託検査項目 */
    private boolean mPrintCheckExtExaminationItem = false;

    /** 外部受託検査種類 */
	private String mExtExaminationItem = "";

	/** 検査種別1 */
	private String mExaminationType1 = "";
	/** 外部受託検査結果１ */
    private String mExtExaminationResultColumn1 = "";
    /** 単位ラベル１ */
    private String mUnitLabel1 = "";
    /** 逸脱セクション１ */
    private String mOutlierSection1 = "";

	/** 検査種別2 */
	private String mExaminationType2 = "";
	/** 外部受託検査結果2 */
    private String mExtExaminationResultColumn2 = "";
    /** 単位ラベル2 */
    private String mUnitLabel2 = "";
    /** 逸脱セクション2 */
    private String mOutlierSection2 = "";

	/** 検査種別3 */
	private String mExaminationType3 = "";
	/** 外部受託検査結果3 */
    private String mExtExaminationResultColumn3 = "";
    /** 単位ラベル3 */
    private String mUnitLabel3 = "";
    /** 逸脱セクション3 */
    private String mOutlierSection3 = "";

	/** 検査種別4 */
	private String mExaminationType4 = "";
	/** 外部受託検査結果4 */
    private String mExtExaminationResultColumn4 = "";
    /** 単位ラベル4 */
    private String mUnitLabel4 = "";
    /** 逸脱セクション4 */
    private String mOutlierSection4 = "";

	/** 検査種別5 */
	private String mExaminationType5 = "";
	/** 外部受託検査結果5 */
    private String mExtExaminationResultColumn5 = "";
    /** 単位ラベル5 */
    private String mUnitLabel5 = "";
    /** 逸脱セクション5 */
    private String mOutlierSection5 = "";

    /** 結果一覧検査種別 */
    private String mExtExamClass = "";

	/**
	 * Every String field starts as an empty string, so a column that was never filled returns ""
	 * rather than null. Only passing null to a setter makes a getter return null.
	 */
	public ExtExaminationResultHistoryListBean() {
	}


	/**
	 * 選択チェック外部受託検査項目を取得します。
	 * @return 選択チェック外部受託検査項目
	 */
	public boolean getPrintCheckExtExaminationItem() {
		// False until set. ExtExaminationResultHistoryListTableViewData reads this value once,
		// when a row is built, to seed that row's checkbox bean.
		return mPrintCheckExtExaminationItem;
	}


	/**
	 * 選択チェック外部受託検査項目を設定します。
	 * @param printCheckExtExaminationItem 選択チェック外部受託検査項目
	 */
	public void setPrintCheckExtExaminationItem(boolean printCheckExtExaminationItem) {
		this.mPrintCheckExtExaminationItem = printCheckExtExaminationItem;
	}


	/**
	 * 外部受託検査種類を取得します。
	 * @return 外部受託検査種類
	 */
	public String getExtExaminationItem() {
		return mExtExaminationItem;
	}


	/**
	 * 外部受託検査種類を設定します。
	 * @param extExaminationItem 外部受託検査種類
	 */
	public void setExtExaminationItem(String extExaminationItem) {
		this.mExtExaminationItem = extExaminationItem;
	}


	/**
	 * 検査種別1を取得します。
	 * @return 検査種別1
	 */
	public String getExaminationType1() {
		// Columns 1 to 5 are parallel groups of four fields: type, result, unit label and outlier
		// section. Fields sharing a digit describe the same column, and nothing here keeps the
		// groups consistent with one another.
		return mExaminationType1;
	}


	/**
	 * 検査種別1を設定します。
	 * @param examinationType1 検査種別1
	 */
	public void setExaminationType1(String examinationType1) {
		this.mExaminationType1 = examinationType1;
	}


	/**
	 * 外部受託検査結果1を取得します。
	 * @return 外部受託検査結果1
	 */
	public String getExtExaminationResultColumn1() {
		// Results are stored as text, so numeric values keep whatever formatting the caller gave
		// them. Nothing here parses them.
		return mExtExaminationResultColumn1;
	}


	/**
	 * 外部受託検査結果1を設定します。
	 * @param extExaminationResultColumn1 外部受託検査結果1
	 */
	public void setExtExaminationResultColumn1(String extExaminationResultColumn1) {
		this.mExtExaminationResultColumn1 = extExaminationResultColumn1;
	}


	/**
	 * 単位ラベル１を取得します。
	 * @return 単位ラベル
	 */
	public String getUnitLabel1() {
		// Empty string when no unit was set for this column.
		return mUnitLabel1;
	}


	/**
	 * 単位ラベル１を設定します。
	 * @param unitLabel1 単位ラベル
	 */
	public void setUnitLabel1(String unitLabel1) {
		this.mUnitLabel1 = unitLabel1;
	}


	/**
	 * 逸脱セクション１を取得します。
	 * @return 逸脱セクション
	 */
	public String getOutlierSection1() {
		// Stored as text. Nothing here restricts which values are allowed or ties them to the
		// result value.
		return mOutlierSection1;
	}


	/**
	 * 逸脱セクション１を設定します。
	 * @param outlierSection1 逸脱セクション
	 */
	public void setOutlierSection1(String outlierSection1) {
		this.mOutlierSection1 = outlierSection1;
	}


	/**
	 * 検査種別2を取得します。
	 * @return 検査種別2
	 */
	public String getExaminationType2() {
		// Same layout as column 1. An unused column keeps all four of its fields as empty strings.
		return mExaminationType2;
	}


	/**
	 * 検査種別2を設定します。
	 * @param examinationType2 検査種別2
	 */
	public void setExaminationType2(String examinationType2) {
		this.mExaminationType2 = examinationType2;
	}


	/**
	 * 外部受託検査結果2を取得します。
	 * @return 外部受託検査結果2
	 */
	public String getExtExaminationResultColumn2() {
		return mExtExaminationResultColumn2;
	}


	/**
	 * 外部受託検査結果2を設定します。
	 * @param extExaminationResultColumn2 外部受託検査結果2
	 */
	public void setExtExaminationResultColumn2(String extExaminationResultColumn2) {
		this.mExtExaminationResultColumn2 = extExaminationResultColumn2;
	}


	/**
	 * 単位ラベル2を取得します。
	 * @return 単位ラベル
	 */
	public String getUnitLabel2() {
		return mUnitLabel2;
	}


	/**
	 * 単位ラベル2を設定します。
	 * @param unitLabel2 単位ラベル
	 */
	public void setUnitLabel2(String unitLabel2) {
		this.mUnitLabel2 = unitLabel2;
	}


	/**
	 * 逸脱セクション2を取得します。
	 * @return 逸脱セクション
	 */
	public String getOutlierSection2() {
		return mOutlierSection2;
	}


	/**
	 * 逸脱セクション2を設定します。
	 * @param outlierSection2 逸脱セクション
	 */
	public void setOutlierSection2(String outlierSection2) {
		this.mOutlierSection2 = outlierSection2;
	}


	/**
	 * 検査種別3を取得します。
	 * @return 検査種別3
	 */
	public String getExaminationType3() {
		// Same four-field layout as column 1, with the same empty-string defaults.
		return mExaminationType3;
	}


	/**
	 * 検査種別3を設定します。
	 * @param examinationType3 検査種別3
	 */
	public void setExaminationType3(String examinationType3) {
		this.mExaminationType3 = examinationType3;
	}


	/**
	 * 外部受託検査結果3を取得します。
	 * @return 外部受託検査結果3
	 */
	public String getExtExaminationResultColumn3() {
		return mExtExaminationResultColumn3;
	}


	/**
	 * 外部受託検査結果3を設定します。
	 * @param extExaminationResultColumn3 外部受託検査結果3
	 */
	public void setExtExaminationResultColumn3(String extExaminationResultColumn3) {
		this.mExtExaminationResultColumn3 = extExaminationResultColumn3;
	}


	/**
	 * 単位ラベル3を取得します。
	 * @return 単位ラベル
	 */
	public String getUnitLabel3() {
		return mUnitLabel3;
	}


	/**
	 * 単位ラベル3を設定します。
	 * @param unitLabel3 単位ラベル
	 */
	public void setUnitLabel3(String unitLabel3) {
		this.mUnitLabel3 = unitLabel3;
	}


	/**
	 * 逸脱セクション3を取得します。
	 * @return 逸脱セクション
	 */
	public String getOutlierSection3() {
		return mOutlierSection3;
	}


	/**
	 * 逸脱セクション3を設定します。
	 * @param outlierSection3 逸脱セクション
	 */
	public void setOutlierSection3(String outlierSection3) {
		this.mOutlierSection3 = outlierSection3;
	}


	/**
	 * 検査種別4を取得します。
	 * @return 検査種別4
	 */
	public String getExaminationType4() {
		// Same four-field layout as column 1, with the same empty-string defaults.
		return mExaminationType4;
	}


	/**
	 * 検査種別4を設定します。
	 * @param examinationType4 検査種別4
	 */
	public void setExaminationType4(String examinationType4) {
		this.mExaminationType4 = examinationType4;
	}


	/**
	 * 外部受託検査結果4を取得します。
	 * @return 外部受託検査結果4
	 */
	public String getExtExaminationResultColumn4() {
		return mExtExaminationResultColumn4;
	}


	/**
	 * 外部受託検査結果4を設定します。
	 * @param extExaminationResultColumn4 外部受託検査結果4
	 */
	public void setExtExaminationResultColumn4(String extExaminationResultColumn4) {
		this.mExtExaminationResultColumn4 = extExaminationResultColumn4;
	}


	/**
	 * 単位ラベル4を取得します。
	 * @return 単位ラベル
	 */
	public String getUnitLabel4() {
		return mUnitLabel4;
	}


	/**
	 * 単位ラベル4を設定します。
	 * @param unitLabel4 単位ラベル
	 */
	public void setUnitLabel4(String unitLabel4) {
		this.mUnitLabel4 = unitLabel4;
	}


	/**
	 * 逸脱セクション4を取得します。
	 * @return 逸脱セクション
	 */
	public String getOutlierSection4() {
		return mOutlierSection4;
	}


	/**
	 * 逸脱セクション4を設定します。
	 * @param outlierSection4 逸脱セクション
	 */
	public void setOutlierSection4(String outlierSection4) {
		this.mOutlierSection4 = outlierSection4;
	}


	/**
	 * 検査種別5を取得します。
	 * @return 検査種別5
	 */
	public String getExaminationType5() {
		// Column 5 is the last group; this bean has no field for a sixth column.
		return mExaminationType5;
	}


	/**
	 * 検査種別5を設定します。
	 * @param examinationType5 検査種別5
	 */
	public void setExaminationType5(String examinationType5) {
		this.mExaminationType5 = examinationType5;
	}


	/**
	 * 外部受託検査結果5を取得します。
	 * @return 外部受託検査結果5
	 */
	public String getExtExaminationResultColumn5() {
		return mExtExaminationResultColumn5;
	}


	/**
	 * 外部受託検査結果5を設定します。
	 * @param extExaminationResultColumn5 外部受託検査結果5
	 */
	public void setExtExaminationResultColumn5(String extExaminationResultColumn5) {
		this.mExtExaminationResultColumn5 = extExaminationResultColumn5;
	}


	/**
	 * 単位ラベル5を取得します。
	 * @return 単位ラベル
	 */
	public String getUnitLabel5() {
		return mUnitLabel5;
	}


	/**
	 * 単位ラベル5を設定します。
	 * @param unitLabel5 単位ラベル
	 */
	public void setUnitLabel5(String unitLabel5) {
		this.mUnitLabel5 = unitLabel5;
	}


	/**
	 * 逸脱セクション5を取得します。
	 * @return 逸脱セクション
	 */
	public String getOutlierSection5() {
		return mOutlierSection5;
	}


	/**
	 * 逸脱セクション5を設定します。
	 * @param outlierSection5 逸脱セクション
	 */
	public void setOutlierSection5(String outlierSection5) {
		this.mOutlierSection5 = outlierSection5;
	}


	/**
	 * 結果一覧表示時検査種別を取得します。
	 * @return 結果一覧表示時検査種別
	 */
	public String getExtExamClass() {
		// Separate from the five per-column types above. Setting it does not change them.
		return mExtExamClass;
	}


	/**
	 * 結果一覧表示時検査種別を設定します。
	 * @param extExamClass 結果一覧表示時検査種別
	 */
	public void setExtExamClass(String extExamClass) {
		this.mExtExamClass = extExamClass;
	}
}
