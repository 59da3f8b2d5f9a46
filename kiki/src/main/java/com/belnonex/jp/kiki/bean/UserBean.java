package com.belnonex.jp.kiki.bean;

import java.util.List;

import javafx.scene.control.TableColumn;

public class UserBean {

	private String mId;
	private String mUserId;
	private String mUserName;
	private String mHospitalId;
	private int mRole;
	/**
	 * Created eagerly, so getShiftDisplayBean() never returns null.
	 */
	private ShiftDisplayBean mShiftDisplayBean = new ShiftDisplayBean();

	//****** ログイン関連項目ここまで	******/

	//****** 画面介する情報ここから *****//

		public ShiftDisplayBean getShiftDisplayBean(){
			return mShiftDisplayBean;
		}

	//受付状況検索情報の初期化
		public void clearShiftDisplayBean(){
			// Replaces the object instead of clearing it. Code still holding the old
			// ShiftDisplayBean keeps the old values.
			this.mShiftDisplayBean = new ShiftDisplayBean();
		}

	//TableView情報
	private TableColumn.SortType mSort;
	/**
	 * Not set by the constructor or by clearSearchCondition, so it is null until setSortColumnName
	 * is called, and it survives a reset.
	 */
	private String mSortColumnName;
	private boolean mReserved;
	private boolean mRecepted;
	private boolean mExaminating;
	private boolean mInspection;
	private boolean mDispensing;
	private boolean mTrimming;
	private boolean mExaminateAndAccount;
	private boolean mWaitPayment;
	private boolean mDetailMaking;
	private boolean mPaying;
	private boolean mPayed;

	//入院状態
	private boolean mStay;					//入院中
	private boolean mStayNone;				//入院中以外

	//施設拠点.担当獣医師
	private String mCurrentDoctorId;

	//施設拠点.受付日
	private String mReceptDate;

	//受付状況.カラム順番
	private List<String> mReceptColumnOrder;

	//****** 画面に関する情報ここまで *****//

	//カルテ印刷パス
	private String mKartePrintSavePath;

	public UserBean(){
		//****** ログイン関連項目初期値 *****//
		mId = "";
		mUserId = "";
		mUserName = "";
		mHospitalId = "";
		mRole = 0;
		//****** 画面に関する項目初期値 *****//
		mSort = null;
		// All status and stay filters start as true, so the reception list shows every state until
		// the user narrows it.
		mReserved = true;
		mRecepted = true;
		mExaminating = true;
		mInspection = true;
		mDispensing = true;
		mTrimming = true;
		mExaminateAndAccount = true;
		mWaitPayment = true;
		mDetailMaking = true;
		mPaying = true;
		mPayed = true;
		mStay = true;
		mStayNone = true;
		// The doctor filter starts as the string "0", not as "" or null. clearSearchCondition
		// resets it to the same value.
		mCurrentDoctorId = "0";
		mReceptDate = "";
		// A null column order means no saved order; callers must handle null rather than an empty
		// list.
		mReceptColumnOrder = null;

		// Built from the user.home system property with a forward slash, for example "/home/a"
		// gives "/home/a/Desktop".
		mKartePrintSavePath = System.getProperty("user.home")+"/Desktop";
	}



	/**
	 * Resets only the screen filters, to the same values the constructor uses. Login fields, the
	 * sort column name, the shift display bean and the karte print path are left unchanged.
	 */
	public void clearSearchCondition(){
		mSort = null;
		mReserved = true;
		mRecepted = true;
		mExaminating = true;
		mInspection = true;
		mDispensing = true;
		mTrimming = true;
		mExaminateAndAccount = true;
		mWaitPayment = true;
		mDetailMaking = true;
		mPaying = true;
		mPayed = true;
		mStay = true;
		mStayNone = true;
		mCurrentDoctorId = "0";
		mReceptDate = "";
		mReceptColumnOrder = null;
	}




	/**
	 * @return the mId
	 */
	public String getId() {
		return mId;
	}

	/**
	 * @param mId the mId to set
	 */
	public void setId(String mId) {
		this.mId = mId;
	}

	/**
	 * @return the mUserId
	 */
	public String getUserId() {
		return mUserId;
	}

	/**
	 * @param mUserId the mUserId to set
	 */
	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}


	/**
	 * @return the mHospitalId
	 */
	public String getHospitalId() {
		return mHospitalId;
	}

	/**
	 * @param mHospitalId the mHospitalId to set
	 */
	public void setHospitalId(String mHospitalId) {
		this.mHospitalId = mHospitalId;
	}

	/**
	 * @return the mRole
	 */
	public int getRole() {
		return mRole;
	}

	/**
	 * @param mRole the mRole to set
	 */
	public void setRole(int mRole) {
		this.mRole = mRole;
	}



	// ---- TableView情報ここから　----//


	/**
	 *
	 * ユーザ人名
	 * @return
	 */
	public String getUserName(){
		return mUserName;
	}

	/**
	 * ユーザ人名
	 * @param userName
	 */
	public void setUserName(String userName){
		this.mUserName = userName;
	}



	/**
	 * ソート条件
	 * @return mSort
	 */
	public TableColumn.SortType getSortCondition(){
		return mSort;
	}

	/**
	 * ソート条件
	 * @param sort
	 */
	public void setSortCondition(TableColumn.SortType sort){
		this.mSort = sort;
	}

	/**
	 * ソートカラム
	 * @return mSortColumnName
	 */
	public String getSortColumnName(){
		return mSortColumnName;
	}

	/**
	 * ソートカラム
	 * @param sortColumnName
	 */
	public void setSortColumnName(String sortColumnName){
		this.mSortColumnName = sortColumnName;
	}

	/**
	 * 予約済表示有無
	 * @return
	 */
	public boolean isReserved(){

		return mReserved;
	}

	/**
	 * 予約済表示有無
	 * @param reserved
	 */
	public void setReserved(boolean reserved){

		this.mReserved = reserved;
	}

	/**
	 * 受付済表示有無
	 * @return
	 */
	public boolean isRecepted(){
		return mRecepted;
	}

	/**
	 * 受付済表示有無
	 * @param recepted
	 */
	public void setRecepted(boolean recepted){
		this.mRecepted = recepted;
	}

	/**
	 * 診察中表示有無
	 * @return
	 */
	public boolean isExaminating(){
		return mExaminating;
	}

	/**
	 * 診察中表示有無
	 * @param examinating
	 */
	public void setExaminating(boolean examinating){
		this.mExaminating = examinating;
	}

	/**
	 * 処置中表示有無
	 * @return
	 */
	public boolean isInspection(){
		return mInspection;
	}

	/**
	 * 処置中表示有無
	 * @param inspection
	 */
	public void setInspection(boolean inspection){
		this.mInspection = inspection;
	}

	/**
	 * 投薬中表示有無
	 * @return
	 */
	public boolean isDispensing(){
		return mDispensing;
	}

	/**
	 * 投薬中表示有無
	 * @param dispensing
	 */
	public void setDispensing(boolean dispensing){
		this.mDispensing = dispensing;
	}

	/**
	 * 栄養中表示有無
	 * @return
	 */
	public boolean isTrimming(){
		return mTrimming;
	}

	/**
	 * 栄養中表示有無
	 * @param trimming
	 */
	public void setTrimming(boolean trimming){
		this.mTrimming = trimming;
	}

	/**
	 * 診察＋会計表示有無
	 * @return
	 */
	public boolean isExaminateAndAccount(){
		return mExaminateAndAccount;
	}

	/**
	 * 診察＋会計表示有無
	 * @param examinateAndAccount
	 */
	public void setExaminateAndAccount(boolean examinateAndAccount){
		this.mExaminateAndAccount = examinateAndAccount;
	}

	/**
	 * 精算待ち表示有無
	 * @return
	 */
	public boolean isWaitPayment(){
		return mWaitPayment;
	}

	/**
	 * 精算待ち表示有無
	 * @param waitPayment
	 */
	public void setWaitPayment(boolean waitPayment){
		this.mWaitPayment = waitPayment;
	}

	/**
	 * 明細作成中表示有無
	 * @return
	 */
	public boolean isDetailMaking(){
		return mDetailMaking;
	}

	/**
	 * 明細作成中表示有無
	 * @param detailMaking
	 */
	public void setDetailMaking(boolean detailMaking){
		this.mDetailMaking = detailMaking;
	}

	/**
	 * 収納精算中表示有無
	 * @return
	 */
	public boolean isPaying(){
		return mPaying;
	}

	/**
	 * 収納精算中表示有無
	 * @param paying
	 */
	public void setPaying(boolean paying){
		this.mPaying = paying;
	}

	/**
	 * 収納済表示有無
	 * @return
	 */
	public boolean isPayed(){
		return mPayed;
	}

	/**
	 * 収納済表示有無
	 * @param payed
	 */
	public void setPayed(boolean payed){
		this.mPayed = payed;
	}


	/**
	 * 入院中表示有無を取得します。
	 * @return 入院中表示有無
	 */

	public boolean isStay() {
		return mStay;
	}

	/**
	 * 入院中表示有無を設定します。
	 * @param value 入院中表示有無
	 */
	public void setStay(boolean value) {
		this.mStay = value;
	}

	/**
	 *
	* 通院設定有無判断
	 * @return 通院設定有無
	 */
	public boolean isStayNone(){
		return mStayNone;
	}

	/**
	 *
	* 通院設定有無判断設定
	 * @param StayNone 通院設定有無
	 */
	public void setStayNone(boolean StayNone){
		mStayNone=StayNone;
	}

	/**
	 *
	 * 施設拠点.担当獣医ID
	 * @return
	 */
	public String getCurrentDoctorId() {
		return mCurrentDoctorId;
	}

	/**
	 *
	 * 施設拠点.担当獣医ID
	 * @param currentDoctorId
	 */
	public void setCurrentDoctorId(String currentDoctorId) {
		this.mCurrentDoctorId = currentDoctorId;
	}

	/**
	 * 施設拠点.受付日
	 * @return
	 */
	public String getReceptDate() {
		return mReceptDate;
	}

	/**
	 * 施設拠点.受付日
	 * @param receiptDate
	 */
	public void setReceptDate(String receiptDate) {
		this.mReceptDate = receiptDate;
	}


	/**
	 * 受付状況.テーブルカラムの順番
	 * @return
	 */
	public List<String> getReceptColumnOrder() {
		// Returns the stored list itself, so changes the caller makes to it also change this
		// bean's column order.
		return mReceptColumnOrder;
	}

	/**
	 * 受付状況.テーブルカラムの順番
	 * @param columnOrder
	 */
	public void setReceptColumnOrder(List<String> columnOrder) {
		this.mReceptColumnOrder = columnOrder;
	}
	// ---- TableView情報ここまで　----//

	// カルテ印刷パス
	public String getKartePrintSavePath() {
		return mKartePrintSavePath;
	}

	public void setKartePrintSavePath(String kartePrintSavePath) {
		this.mKartePrintSavePath = kartePrintSavePath;
	}

}
