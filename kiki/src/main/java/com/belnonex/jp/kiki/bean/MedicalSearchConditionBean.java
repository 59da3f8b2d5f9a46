package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 診療検索条件Beanクラス<br/>
 *
 */
public class MedicalSearchConditionBean {
	/** 自院医療・・真:対象とする 偽：対象外 */
	private boolean mTargetMyHospitalMedical = false;
	/** カルテ体系用契約No */
	private String mKarteNoPrefixContractNo = "";
	/** カルテ番号(一部) */
	private String mKarteNoFirst = "";
	/** カルテ番号(一部) */
	private String mKarteNoSecond = "";
	/** 飼主情報 姓 */
	private String mFamilyName = "";
	/** 飼主情報 名 */
	private String mFirstName = "";
	/** 動物名 */
	private String mAnimalName = "";
	/** 入金ステータス */
	private int mDepositStatus = 0;
	/** 診察券番号 */
	private String mReceiptNo = "";
	/** 診療日from */
	private Date mMedicalDateFrom = null;
	/** 診療日to */
	private Date mMedicalDateTo = null;
	/** 入金日from */
	private Date mDepositDateFrom = null;
	/** 入金日to */
	private Date mDepositDateTo = null;
	/** 診療明細カテゴリ */
	private int mMedicalServiceCategoryId = -1;
	/** 診療明細項目 */
	private int mMedicalServiceItemId = -1;
	/** 原本・赤チェック 真：含める 偽：含めない */
	private boolean mIncludeOriginAndRedFlag = false;
	/** 未確定保持 真：含める 偽：含めない */
	private boolean mIncludeNotConfirm = false;
	/** 病名カテゴリID */
	private int mDiagnosisClassId = 9999;
	/** 病名項目IDリスト（複数選択可） */
	private List<Integer> mDiagnosisNameId = new ArrayList<Integer>();
	
	/**
	 * 自院医療・・真:対象とする 偽：対象外を取得します。
	 * @return 自院医療・・真:対象とする 偽：対象外
	 */
	public boolean getTargetMyHospitalMedical() {
		return mTargetMyHospitalMedical;
	}
	/**
	 * 自院医療・・真:対象とする 偽：対象外をセットします。
	 * @param targetMyHospitalMedical 自院医療・・真:対象とする 偽：対象外
	 */
	public void setTargetMyHospitalMedical(boolean targetMyHospitalMedical) {
		mTargetMyHospitalMedical = targetMyHospitalMedical;
	}
	/**
	 * カルテ体系用契約Noを取得します。
	 * @return カルテ体系用契約No
	 */
	public String getKarteNoPrefixContractNo() {
		return mKarteNoPrefixContractNo;
	}
	/**
	 * カルテ体系用契約Noをセットします。
	 * @param karteNoPrefixContractNo カルテ体系用契約No
	 */
	public void setKarteNoPrefixContractNo(String karteNoPrefixContractNo) {
		this.mKarteNoPrefixContractNo = karteNoPrefixContractNo;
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
	public void setKarteNoFirst( String karteNoFirst ) {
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
	public void setKarteNoSecond( String karteNoSecond ) {
		mKarteNoSecond = karteNoSecond;
	}
	/**
	 * 飼主情報 姓を取得します。
	 * @return 飼主情報 姓
	 */
	public String getFamilyName() {
		return mFamilyName;
	}
	/**
	 * 飼主情報 姓をセットします。
	 * @param familyName 飼主情報 姓
	 */
	public void setFamilyName(String familyName) {
		this.mFamilyName = familyName;
	}
	/**
	 * 飼主情報 名を取得します。
	 * @return 飼主情報 名
	 */
	public String getFirstName() {
		return mFirstName;
	}
	/**
	 * 飼主情報 名をセットします。
	 * @param firstName 飼主情報 名
	 */
	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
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
		this.mAnimalName = animalName;
	}
	/**
	 * 入金ステータスを取得します。
	 * @return 入金ステータス
	 */
	public int getDepositStatus() {
		return mDepositStatus;
	}
	/**
	 * 入金ステータスをセットします。
	 * @param depositStatus 入金ステータス
	 */
	public void setDepositStatus(int depositStatus) {
		this.mDepositStatus = depositStatus;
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
		this.mReceiptNo = receiptNo;
	}
	/**
	 * 診療日Fromを取得します。
	 * @return 診療日From
	 */
	public Date getMedicalDateFrom() {
		return mMedicalDateFrom;
	}
	/**
	 * 診療日Fromをセットします。
	 * @param medicalDateFrom 診療日From
	 */
	public void setMedicalDateFrom(Date medicalDateFrom) {
		this.mMedicalDateFrom = medicalDateFrom;
	}
	/**
	 * 診療日Toを取得します。
	 * @return 診療日To
	 */
	public Date getMedicalDateTo() {
		return mMedicalDateTo;
	}
	/**
	 * 診療日Toをセットします。
	 * @param medicalDateTo 診療日To
	 */
	public void setMedicalDateTo(Date medicalDateTo) {
		this.mMedicalDateTo = medicalDateTo;
	}
	/**
	 * 入金日Fromを取得します。
	 * @return 入金日From
	 */
	public Date getDepositDateFrom() {
		return mDepositDateFrom;
	}
	/**
	 * 入金日Fromをセットします。
	 * @param depositDateFrom 入金日From
	 */
	public void setDepositDateFrom(Date depositDateFrom) {
		this.mDepositDateFrom = depositDateFrom;
	}
	/**
	 * 入金日Toを取得します。
	 * @return 入金日To
	 */
	public Date getDepositDateTo() {
		return mDepositDateTo;
	}
	/**
	 * 入金日Toをセットします。
	 * @param depositDateTo 入金日To
	 */
	public void setDepositDateTo(Date depositDateTo) {
		this.mDepositDateTo = depositDateTo;
	}
	/**
	 * 診療明細カテゴリを取得します。
	 * @return 診療明細カテゴリ
	 */
	public int getMedicalServiceCategoryId() {
		return mMedicalServiceCategoryId;
	}
	/**
	 * 診療明細カテゴリをセットします。
	 * @param 診療明細カテゴリ
	 */
	public void setMedicalServiceCategoryId(int medicalServiceCategoryId) {
		this.mMedicalServiceCategoryId = medicalServiceCategoryId;
	}
	/**
	 * 診療明細項目を取得します。
	 * @return 診療明細項目
	 */
	public int getMedicalServiceItemId() {
		return mMedicalServiceItemId;
	}
	/**
	 * 診療明細項目をセットします。
	 * @param 診療明細項目
	 */
	public void setMedicalServiceItemId(int medicalServiceItemId) {
		this.mMedicalServiceItemId = medicalServiceItemId;
	}
	/**
	 * 原本・赤チェック 真：含める 偽：含めないを取得します。
	 * @return 原本・赤チェック　真：含める 偽：含めない
	 */
	public boolean isIncludeOriginAndRedFlag() {
		return mIncludeOriginAndRedFlag;
	}
	/**
	 * 原本・赤チェック 真：含める 偽：含めないをセットします。
	 * @param originAndRedFlag 原本・赤チェック 真：含める 偽：含めない
	 */
	public void setIncludeOriginAndRedFlag(boolean originAndRedFlag) {
		this.mIncludeOriginAndRedFlag = originAndRedFlag;
	}
	/**
	 * 未確定保持 真：含める 偽：含めないを取得します。
	 * @return 未確定保持　真：含める 偽：含めない
	 */
	public boolean isIncludeNotConfirm() {
		return mIncludeNotConfirm;
	}
	/**
	 * 未確定保持 真：含める 偽：含めないをセットします。
	 * @param notConfirm 未確定保持 真：含める 偽：含めない
	 */
	public void setIncludeNotConfirm(boolean notConfirm) {
		this.mIncludeNotConfirm = notConfirm;
	}

	/**
	 * 病名カテゴリIDをセットします。
	 * @param itemId 病名カテゴリID
	 */
	public void setDiagnosisClassId(int itemId) {
		mDiagnosisClassId = itemId;
	}
	/**
	 * 病名カテゴリIDを取得します。
	 * @return 病名カテゴリID
	 */
	public int getDiagnosisClassId() {
		return mDiagnosisClassId;
	}
	/**
	 * 病名項目IDを追加します。
	 * @param itemId 病名項目ID
	 */
	public void addDiagnosisNameId(int itemId) {
		// Duplicates are kept, so adding the same ID twice leaves it in the list twice.
		mDiagnosisNameId.add(itemId);
	}
	/**
	 * 病名項目IDを取得します。
	 * @return 病名項目ID
	 */
	public List<Integer> getDiagnosisNameId() {
		// The live list is returned, not a copy, so callers that add to it change this condition.
		return mDiagnosisNameId;
	}
	/**
	 * 病名項目IDをクリアします。
	 */
	public void clearDiagnosisNameId() {
		// A new list is assigned instead of clearing the old one. A list obtained earlier from
		// getDiagnosisNameId keeps its old contents and is no longer linked to this bean.
		mDiagnosisNameId = new ArrayList<Integer>();
	}

	/**
	 * 診療関連の検索条件が入力されているかどうかを判断します。<br>
	 * @return 判断結果　真：診療関連の検索条件有 偽：診療関連の検索条件無
	 */
	public boolean hasMedicalCondition() {
		// Each check compares against the field's initial value: null dates, -1 for the service
		// category and item, 9999 for the diagnosis class and an empty name-ID list. Changing a
		// default without changing the matching check would make an empty form count as a
		// condition.
		if (getMedicalDateFrom() != null) {
			return true;
		}
		if (getMedicalDateTo() != null) {
			return true;
		}
		if (getMedicalServiceCategoryId() != -1) {
			return true;
		}
		if (getMedicalServiceItemId() != -1) {
			return true;
		}
		// 9999 is the initial diagnosis class value, so only a changed class counts as a
		// condition.
		if (getDiagnosisClassId() != 9999) {
			return true;
		}
		if (!getDiagnosisNameId().isEmpty()) {
			return true;
		}
		// Owner name, animal name, karte number, receipt number, deposit status, deposit dates and
		// the include flags are never checked. A search with only those set returns false.
		return false;
	}

}
