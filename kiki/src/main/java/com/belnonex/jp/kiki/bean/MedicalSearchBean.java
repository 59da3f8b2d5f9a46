package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 診療検索Beanクラス
 *
 */
public class MedicalSearchBean extends AbstractEnforcementHospitalBean {
	/* プロパティ */
	/** 診療ID */
	private String mId = "";
	/** 動物ID */
	private String mAnimalId = "";
	/** 診察券番号 */
	private String mReceiptNo = "";
	/** 診療日 */
	private Date mMedicalDate = null;
	/** 入金日 */
	private Date mDepositDate = null;
	/** カルテ番号(一部) */
	private String mKarteNoFirst = "";
	/** カルテ番号(一部) */
	private String mKarteNoSecond = "";
	/** 飼主 姓 */
	private String mKeeperFamilyName = "";
	/** 飼主 名 */
	private String mKeeperFirstName = "";
	/** 飼主 姓 ＊読み */
	private String mKeeperFamilyNameKana = "";
	/** 飼主 名 ＊読み */
	private String mKeeperFirstNameKana = "";
	/** 動物名 */
	private String mAnimalName = "";
	/** 動物名 ＊読み */
	private String mAnimalNameKana = "";
	/** 病名Id */
	private int mDiagnosisNameId = -1;
	/** 病名ラベル */
	private String mDiagnosisNameLabel = "";
	/** 合計(概要金額) */
	private BigDecimal mSummaryTotal = null;
	/** ＊入金(病名・入金一覧) */
	private BigDecimal mDeposit = null;
	/** ＊未入金(病名・入金一覧) */
	private int mMedicalDepositFlag = -1;
	/** ＊補償の有無(病名・入金一覧) */
	private int mCoverage = -1;
	/** 入金方法 */
	private int mDepositKind = -1;
	/** 入金方法 ラベル */
	private String mDepositKindLabel = "";
	/** 領収書種別 */
	private int mReceiptType = -1;
	/** 編集ステータス */
	private int mEditStatus = -1;
	/** 印刷済フラグ */
	private int mPrintedFlag = 0;
	/** 対象契約No */
	private String mAnimalTargetContractNo = "";
	/** 医療費対象外フラグ */
	private int mChargeExclusionFlag = 0;

	/* Getter/Setterメソッド */
	/**
	 * *未入金(病名・入金一覧)を取得します。
	 * @return *未入金(病名・入金一覧)
	 */
	public int getMedicalDepositFlag() {
		return mMedicalDepositFlag;
	}
	/**
	 * *未入金(病名・入金一覧)をセットします。
	 * @param medicalDepositFlag *未入金(病名・入金一覧)
	 */
	public void setMedicalDepositFlag(int medicalDepositFlag) {
		mMedicalDepositFlag = medicalDepositFlag;
	}
	/**
	 * 診療IDを取得します。
	 * @return 診療ID
	 */
	public String getId() {
		return mId;
	}
	/**
	 * 診療IDをセットします。
	 * @param id 診療ID
	 */
	public void setId(String id) {
		mId = id;
	}
	/**
	 * 動物IDを取得します。
	 * @return 動物ID
	 */
	public String getAnimalId() {
		return mAnimalId;
	}
	/**
	 * 動物IDをセットします。
	 * @param animalId 動物ID
	 */
	public void setAnimalId(String animalId) {
		mAnimalId = animalId;
	}
	/**
	 * 診察券番号を取得します。
	 * @return 診察券番号
	 */
	public String getReceiptNo() {
		return mReceiptNo;
	}
	/**
	 * 診察券番号をセットします。
	 * @param receiptNo 診察券番号
	 */
	public void setReceiptNo(String receiptNo) {
		mReceiptNo = receiptNo;
	}

	/**
	 * 診療日を取得します。
	 * @return 診療日
	 */
	public Date getMedicalDate() {
		return mMedicalDate;
	}
	/**
	 * 診療日をセットします。
	 * @param medicalDate 診療日
	 */
	public void setMedicalDate(Date medicalDate) {
		mMedicalDate = medicalDate;
	}
	/**
	 * 入金日を取得します。
	 * @return 入金日
	 */
	public Date getDepositDate() {
		return mDepositDate;
	}
	/**
	 * 入金日をセットします。
	 * @param depositDate 入金日
	 */
	public void setDepositDate(Date depositDate) {
		mDepositDate = depositDate;
	}
	/**
	 * カルテ番号(一部)を取得します。
	 * @return カルテ番号(一部)
	 */
	public String getKarteNoFirst() {
		return mKarteNoFirst;
	}
	/**
	 * カルテ番号(一部)をセットします。
	 * @param karteNoFirst カルテ番号(一部)
	 */
	public void setKarteNoFirst(String karteNoFirst) {
		mKarteNoFirst = karteNoFirst;
	}
	/**
	 * カルテ番号(一部)を取得します。
	 * @return カルテ番号(一部)
	 */
	public String getKarteNoSecond() {
		return mKarteNoSecond;
	}
	/**
	 * カルテ番号(一部)をセットします。
	 * @param karteNoSecond カルテ番号(一部)
	 */
	public void setKarteNoSecond(String karteNoSecond) {
		mKarteNoSecond = karteNoSecond;
	}
	/**
	 * 飼主 姓を取得します。
	 * @return 飼主 姓
	 */
	public String getKeeperFamilyName() {
		return mKeeperFamilyName;
	}
	/**
	 * 飼主 姓をセットします。
	 * @param keeperFamilyName 飼主 姓
	 */
	public void setKeeperFamilyName(String keeperFamilyName) {
		mKeeperFamilyName = keeperFamilyName;
	}

	/**
	 * 飼主 名を取得します。
	 * @return 飼主 名
	 */
	public String getKeeperFirstName() {
		return mKeeperFirstName;
	}
	/**
	 * 飼主 名をセットします。
	 * @param keeperFirstName 飼主 名
	 */
	public void setKeeperFirstName(String keeperFirstName) {
		mKeeperFirstName = keeperFirstName;
	}
	/**
	 * 飼主 姓 ＊読みを取得します。
	 * @return 飼主 姓 ＊読み
	 */
	public String getKeeperFamilyNameKana() {
		return mKeeperFamilyNameKana;
	}
	/**
	 * 飼主 姓 ＊読みをセットします。
	 * @param keeperFamilyNameKana 飼主 姓 ＊読み
	 */
	public void setKeeperFamilyNameKana(String keeperFamilyNameKana) {
		mKeeperFamilyNameKana = keeperFamilyNameKana;
	}
	/**
	 * 飼主 名 ＊読みを取得します。
	 * @return 飼主 名 ＊読み
	 */
	public String getKeeperFirstNameKana() {
		return mKeeperFirstNameKana;
	}
	/**
	 * 飼主 名 ＊読みをセットします。
	 * @param keeperFirstNameKana 飼主 名 ＊読み
	 */
	public void setKeeperFirstNameKana(String keeperFirstNameKana) {
		mKeeperFirstNameKana = keeperFirstNameKana;
	}
	/**
	 * 動物名を取得します。
	 * @return 動物名
	 */
	public String getAnimalName() {
		return mAnimalName;
	}
	/**
	 * 動物名をセットします。
	 * @param animalName 動物名
	 */
	public void setAnimalName(String animalName) {
		mAnimalName = animalName;
	}
	/**
	 * 動物名 ＊読みを取得します。
	 * @return 動物名 ＊読み
	 */
	public String getAnimalNameKana() {
		return mAnimalNameKana;
	}
	/**
	 * 動物名 ＊読みをセットします。
	 * @param animalNameKana 動物名 ＊読み
	 */
	public void setAnimalNameKana(String animalNameKana) {
		mAnimalNameKana = animalNameKana;
	}
	/**
	 * 病名IDを取得します。
	 * @return 病名ID
	 */
	public int getDiagnosisNameId() {
		return mDiagnosisNameId;
	}
	/**
	 * 病名IDをセットします。
	 * @param itemId 病名ID
	 */
	public void setDiagnosisNameId(int itemId) {
		mDiagnosisNameId = itemId;
	}
	/**
	 * 病名ラベルを取得します。
	 * @return 病名ラベル
	 */
	public String getDiagnosisNameLabel() {
		return mDiagnosisNameLabel;
	}
	/**
	 * 病名ラベルをセットします。
	 * @param diagnosisNameLabel 病名ラベル
	 */
	public void setDiagnosisNameLabel(String diagnosisNameLabel) {
		mDiagnosisNameLabel = diagnosisNameLabel;
	}

	/**
	 * 概要金額を取得します。
	 * @return 概要金額
	 */
	public BigDecimal getSummaryTotal() {
		return mSummaryTotal;
	}
	/**
	 * 概要金額をセットします。
	 * @param 概要金額
	 */
	public void  setSummaryTotal( BigDecimal value ){
		// May be null. The field starts as null, and no scale is applied here, unlike
		// MedicalServiceItemBean.setMedicalAmount.
		mSummaryTotal = value;
	}
	/**
	 * ＊入金を取得します。
	 * @return ＊入金
	 */
	public BigDecimal getDeposit() {
		return mDeposit;
	}
	/**
	 * ＊入金をセットします。
	 * @param * 入金
	 */
	public void  setDeposit( BigDecimal deposit ){
		// May be null. The field starts as null until a deposit is set.
		mDeposit = deposit;
	}
	/**
	 * ＊補償の有無を取得します。
	 * @return * 補償の有無
	 */
	public int getCoverage() {
		return mCoverage;
	}
	/**
	 * *補償の有無をセットします。
	 * @param * 補償の有無
	 */
	public void  setCoverage( int coverage ){
		mCoverage = coverage;
	}
	/**
	 * 入金方法を取得します。
	 * @return 入金方法
	 */
	public int getDepositKind() {
		return mDepositKind;
	}
	/**
	 * 入金方法をセットします。
	 * @param depositKind 入金方法
	 */
	public void setDepositKind(int depositKind) {
		mDepositKind = depositKind;
	}
	/**
	 * 入金方法 ラベルを取得します。
	 * @return 入金方法 ラベル
	 */
	public String getDepositKindLabel() {
		// The stored label is ignored whenever CommonUtil reports the deposit kind as not
		// selected. In that case the fixed text is returned even if a label was set. The kind
		// starts at -1.
		if (CommonUtil.isItemIdNotSelected(mDepositKind)) {
			return "未選択";
		}
		// The label is returned as stored, and may be null if null was set.
		return mDepositKindLabel;
	}
	/**
	 * 入金方法 ラベルをセットします。
	 * @param depositKindLabel 入金方法 ラベル
	 */
	public void setDepositKindLabel(String depositKindLabel) {
		mDepositKindLabel = depositKindLabel;
	}
	/**
	 * 領収書種別を取得します。
	 * @return 領収書種別
	 */
	public int getReceiptType() {
		return mReceiptType;
	}
	/**
	 * 領収書種別をセットします。
	 * @param receiptType 領収書種別
	 */
	public void setReceiptType(int receiptType) {
		mReceiptType = receiptType;
	}
	/**
	 * 編集ステータスを取得します。
	 * @return 編集ステータス
	 */
	public int getEditStatus() {
		return mEditStatus;
	}
	/**
	 * 編集ステータスをセットします。
	 * @param editStatus 編集ステータス
	 */
	public void setEditStatus(int editStatus) {
		mEditStatus = editStatus;
	}
	/**
	 * 印刷済フラグを取得します。
	 * @return 印刷済フラグ
	 */
	public int getPrintedFlag() {
		return mPrintedFlag;
	}
	/**
	 * 印刷済フラグをセットします。
	 * @param printedFlag 印刷済フラグ
	 */
	public void setPrintedFlag(int printedFlag) {
		mPrintedFlag = printedFlag;
	}
	/**
	 * 対象契約Noを取得します。
	 * @return 対象契約No
	 */
	public String getAnimalTargetContractNo() {
		return mAnimalTargetContractNo;
	}
	/**
	 * 対象契約Noをセットします。
	 * @param targetContractNo 対象契約No
	 */
	public void setAnimalTargetContractNo(String targetContractNo) {
		mAnimalTargetContractNo = targetContractNo;
	}

	/**
	 * 確定済みかどうかを判断します。
	 * @return 真：確定済み 偽：未確定
	 */
	public boolean isDefinite() {
		// An unpaid flag of 1 together with an exclusion flag of 1 always means not confirmed,
		// whatever the edit status, printed flag or receipt type. For example, deposit flag 1,
		// exclusion 1 and edit status 1 give false.
		if(mMedicalDepositFlag == 1){
			if(mChargeExclusionFlag == 1){
				return false;
			}
		}

		// 編集ステータスまたは印刷済フラグが1、かつ領収書種別が0または3
		if ( ( mEditStatus == 1 
				|| mPrintedFlag == 1)
				&& ( mReceiptType == 0
				|| mReceiptType == 3))
			return true;

		// Reached when neither status flag is 1 or the receipt type is not 0 or 3. With the
		// defaults (edit status -1, printed 0, receipt type -1) the result is false. Edit status
		// 0, printed 1 and receipt type 3 give true.
		return false;
	}

	/**
	 * 医療費対象外フラグを取得します。
	 * @return 医療費対象外フラグ
	 */
	public int getChargeExclusionFlag() {
		// Starts at 0. isDefinite only checks whether it equals 1.
		return mChargeExclusionFlag;
	}

	/**
	 * 医療費対象外フラグを設定します。
	 * 
	 * @param chargeExclusionFlag
	 */
	public void setChargeExclusionFlag(int chargeExclusionFlag) {
		mChargeExclusionFlag = chargeExclusionFlag;
	}
}
