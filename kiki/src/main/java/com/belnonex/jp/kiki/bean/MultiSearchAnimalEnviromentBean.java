package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 詳細検索用の動物環境Beanクラス<br>
 * 
 */
@PcsBind(syncType=SyncType.NONE)
public class MultiSearchAnimalEnviromentBean extends MetaBaseBean {

	/** 多頭飼い 飼育環境 プルダウン */
    @PcsBind
    private int mEnvironmentComboBox;
    
    /** フード プルダウン */
    @PcsBind
    private int mDailyFoodComboBox;
    
    /** 薬剤アレルギー・薬剤異常反応の有無チェック */
    @PcsBind
    private int mDrugAbnormal;
    
    /** 薬剤アレルギー・薬剤異常反応 病名 */
    @PcsBind
    private String mDrugAbnormalDisorder;
    
    /** 既往歴の有無チェック */
    @PcsBind
    private int mHealthHistory;
    
    /** 既往歴 病名 */
    @PcsBind
    private String mHealthHistoryDisorder;
    
    /** 保険の有無無しラジオボタン */
    @PcsBind
    private int mInsuranceStatusNone;
    
    /** 保険の有無アニコムラジオボタン */
    @PcsBind
    private int mInsuranceStatusAnicom;
    
    /** 保険の有無アイペットラジオボタン */
    @PcsBind
    private int mInsuranceStatusIpet;
    
    /** 保険の有無ソニーラジオボタン */
    @PcsBind
    private int mInsuranceStatusSony;
    
    /** 保険 加入プラン プルダウン */
    @PcsBind
    private int mInsurancePlanComboBox;
    
    /** SC利用 保険証券番号 */
    @PcsBind
    private String mInsuranceSecuritiesNumber;
    
    /** 作成者 */
    @PcsBind(mapping=false)
    private String mCreatedBy;
    
    /** 更新者 */
    @PcsBind(mapping=false)
    private String mUpdatedBy;
    
    /** 作成日時 */
    @PcsBind(mapping=false)
    private Date mCreatedAt;
    
    /** 更新日時 */
    @PcsBind(mapping=false)
    private Date mUpdatedAt;

	/**
	 * @return mEnvironmentComboBox
	 */
	public int getEnvironmentComboBox() {
		// An unset pulldown reads as 0, the int default, so this bean cannot tell "nothing chosen"
		// apart from a choice stored as 0.
		return mEnvironmentComboBox;
	}

	/**
	 * @param environmentComboBox セットする environmentComboBox
	 */
	public void setEnvironmentComboBox(int environmentComboBox) {
		// Any int is stored as given, with no range check against the pulldown's entries.
		mEnvironmentComboBox = environmentComboBox;
	}

	/**
	 * @return mDailyFoodComboBox
	 */
	public int getDailyFoodComboBox() {
		return mDailyFoodComboBox;
	}

	/**
	 * @param dailyFoodComboBox セットする dailyFoodComboBox
	 */
	public void setDailyFoodComboBox(int dailyFoodComboBox) {
		mDailyFoodComboBox = dailyFoodComboBox;
	}

	/**
	 * @return mDrugAbnormal
	 */
	public int getDrugAbnormal() {
		return mDrugAbnormal;
	}

	/**
	 * @param drugAbnormal セットする drugAbnormal
	 */
	public void setDrugAbnormal(int drugAbnormal) {
		// This flag and the disorder name are set independently, so a name can be present while
		// the flag is 0.
		mDrugAbnormal = drugAbnormal;
	}

	/**
	 * @return mDrugAbnormalDisorder
	 */
	public String getDrugAbnormalDisorder() {
		// Returns null until a value is set.
		return mDrugAbnormalDisorder;
	}

	/**
	 * @param drugAbnormalDisorder セットする drugAbnormalDisorder
	 */
	public void setDrugAbnormalDisorder(String drugAbnormalDisorder) {
		mDrugAbnormalDisorder = drugAbnormalDisorder;
	}

	/**
	 * @return mHealthHistory
	 */
	public int getHealthHistory() {
		return mHealthHistory;
	}

	/**
	 * @param healthHistory セットする healthHistory
	 */
	public void setHealthHistory(int healthHistory) {
		mHealthHistory = healthHistory;
	}

	/**
	 * @return mHealthHistoryDisorder
	 */
	public String getHealthHistoryDisorder() {
		return mHealthHistoryDisorder;
	}

	/**
	 * @param healthHistoryDisorder セットする healthHistoryDisorder
	 */
	public void setHealthHistoryDisorder(String healthHistoryDisorder) {
		mHealthHistoryDisorder = healthHistoryDisorder;
	}

	/**
	 * @return mInsuranceStatusNone
	 */
	public int getInsuranceStatusNone() {
		return mInsuranceStatusNone;
	}

	/**
	 * @param insuranceStatusNone セットする insuranceStatusNone
	 */
	public void setInsuranceStatusNone(int insuranceStatusNone) {
		// Each insurance radio option has its own int field. Nothing here keeps only one of the
		// four set, so several can be nonzero at once.
		mInsuranceStatusNone = insuranceStatusNone;
	}

	/**
	 * @return mInsuranceStatusAnicom
	 */
	public int getInsuranceStatusAnicom() {
		return mInsuranceStatusAnicom;
	}

	/**
	 * @param insuranceStatusAnicom セットする insuranceStatusAnicom
	 */
	public void setInsuranceStatusAnicom(int insuranceStatusAnicom) {
		mInsuranceStatusAnicom = insuranceStatusAnicom;
	}

	/**
	 * @return mInsuranceStatusIpet
	 */
	public int getInsuranceStatusIpet() {
		return mInsuranceStatusIpet;
	}

	/**
	 * @param insuranceStatusIpet セットする insuranceStatusIpet
	 */
	public void setInsuranceStatusIpet(int insuranceStatusIpet) {
		mInsuranceStatusIpet = insuranceStatusIpet;
	}

	/**
	 * @return mInsuranceStatusSony
	 */
	public int getInsuranceStatusSony() {
		return mInsuranceStatusSony;
	}

	/**
	 * @param insuranceStatusSony セットする insuranceStatusSony
	 */
	public void setInsuranceStatusSony(int insuranceStatusSony) {
		mInsuranceStatusSony = insuranceStatusSony;
	}

	/**
	 * @return mInsurancePlanComboBox
	 */
	public int getInsurancePlanComboBox() {
		return mInsurancePlanComboBox;
	}

	/**
	 * @param insurancePlanComboBox セットする insurancePlanComboBox
	 */
	public void setInsurancePlanComboBox(int insurancePlanComboBox) {
		// The plan choice is kept apart from the four status fields and is not cleared when they
		// change.
		mInsurancePlanComboBox = insurancePlanComboBox;
	}

	/**
	 * @return mInsuranceSecuritiesNumber
	 */
	public String getInsuranceSecuritiesNumber() {
		return mInsuranceSecuritiesNumber;
	}

	/**
	 * @param insuranceSecuritiesNumber セットする insuranceSecuritiesNumber
	 */
	public void setInsuranceSecuritiesNumber(String insuranceSecuritiesNumber) {
		// Held as a String, so leading zeros and separators are kept exactly as set.
		mInsuranceSecuritiesNumber = insuranceSecuritiesNumber;
	}
}
