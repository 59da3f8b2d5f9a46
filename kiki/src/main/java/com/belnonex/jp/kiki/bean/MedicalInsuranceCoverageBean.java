package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * 医療保険の請求対象に関する情報を格納するBeanクラスです。
 */
@DataBaseBind(name="medicalInsuranceCoverage", isUpgrade = true, dbVersion="26")
@PcsBind(name = "medicalinsurancecoverage", syncType = SyncType.MANUAL, syncKey = "last_syncdate_medicalInsuranceCoverage")
public class MedicalInsuranceCoverageBean extends MetaBaseBean {
	/**
	 * カルテID
	 */
	@DataBaseBind(digit="36")
	@PcsBind
	private String mMedicalId;

	/**
	 * 診療計算対象フラグ
	 */
	@DataBaseBind
	@PcsBind
	private int mVisitSettlementFlag;

	/**
	 * 入院計算対象フラグ
	 */
	@DataBaseBind
	@PcsBind
	private int mStaySettlementFlag;

	/**
	 * 手術計算対象フラグ
	 */
	@DataBaseBind
	@PcsBind
	private int mOperationSettlementFlag;

	/**
	 * カルテIDの取得です。
	 * @return カルテID を戻す。
	 */
	public String getMedicalId() {
		return mMedicalId;
	}

	/**
	 * カルテIDの設定です。
	 * @param medicalId セットする カルテID。
	 */
	public void setMedicalId(String medicalId) {
		// The column is declared with digit 36, the length of a UUID string; this setter does not
		// check the length.
		mMedicalId = medicalId;
	}

	/**
	 * 診療計算対象フラグの取得です。
	 * @return 診療計算フラグ を戻す。
	 */
	public int getVisitSettlementFlag() {
		// The three flags are plain ints stored as given. No range is enforced here, so any int
		// value is stored and synced.
		return mVisitSettlementFlag;
	}

	/**
	 * 診療計算対象フラグの設定です。
	 * @param visitSettlementFlag セットする 診療計算フラグ。
	 */
	public void setVisitSettlementFlag(int visitSettlementFlag) {
		mVisitSettlementFlag = visitSettlementFlag;
	}

	/**
	 * 入院計算対象フラグの取得です。
	 * @return 入院計算対象フラグ を戻す。
	 */
	public int getStaySettlementFlag() {
		return mStaySettlementFlag;
	}

	/**
	 * 入院計算対象フラグの設定です。
	 * @param staySettlementFlag セットする 入院計算対象フラグ。
	 */
	public void setStaySettlementFlag(int staySettlementFlag) {
		mStaySettlementFlag = staySettlementFlag;
	}

	/**
	 * 手術計算対象フラグの取得です。
	 * @return 手術計算対象フラグ を戻す。
	 */
	public int getOperationSettlementFlag() {
		return mOperationSettlementFlag;
	}

	/**
	 * 手術計算対象フラグの設定です。
	 * @param operationSettlementFlag セットする 手術計算対象フラグ。
	 */
	public void setOperationSettlementFlag(int operationSettlementFlag) {
		mOperationSettlementFlag = operationSettlementFlag;
	}
}
