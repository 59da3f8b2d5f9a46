package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 検査取込(テーブル)のBeanです。
 */
@DataBaseBind(name = "examFetch", isUpgrade = true, dbVersion = "9")
@PcsBind(syncType = SyncType.NONE)
public class ExamFetchBean extends MetaBaseBean {

	/** 検査日 */
	@DataBaseBind
	private Date mExamDate;

	/** 検査時刻 */
	@DataBaseBind(dataType = DataType.TIMESTAMP)
	private Date mExamTime;

	/** 検査オーダーID */
	@DataBaseBind(digit = "36")
	private String mOrderId;

	/** 検査機器 */
	@DataBaseBind(digit = "128")
	private String mEquipmentName;
	
	/** 患畜ID */
	@DataBaseBind(digit = "36")
	private String mAnimalId;

	/**
	 * 検査日<BR>
	 * @return 検査日
	 */
	public Date getExamDate() {
		// Date and time are separate fields. Only mExamTime is bound with DataType.TIMESTAMP;
		// mExamDate uses the default type.
		return mExamDate;
	}

	/**
	 * 検査日<BR>
	 * @param examDate 検査日
	 */
	public void setExamDate(Date examDate) {
		mExamDate = examDate;
	}

	/**
	 * 検査時刻<BR>
	 * @return 検査時刻
	 */
	public Date getExamTime() {
		return mExamTime;
	}

	/**
	 * 検査時刻<BR>
	 * @param examTime 検査時刻
	 */
	public void setExamTime(Date examTime) {
		mExamTime = examTime;
	}

	/**
	 * 検査オーダーID<BR>
	 * @return 検査オーダーID
	 */
	public String getOrderId() {
		// The binding declares digit "36" for the order ID and the animal ID, the length of a UUID
		// in its standard text form. The setters themselves do not check length.
		return mOrderId;
	}

	/**
	 * 検査オーダーID<BR>
	 * @param orderId 検査オーダーID
	 */
	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	/**
	 * 検査機器<BR>
	 * @return 検査機器
	 */
	public String getEquipmentName() {
		return mEquipmentName;
	}

	/**
	 * 検査機器<BR>
	 * @param equipmentName 検査機器
	 */
	public void setEquipmentName(String equipmentName) {
		mEquipmentName = equipmentName;
	}

	/**
	 * 患畜ID<BR>
	 * @return 患畜ID
	 */
	public String getAnimalId() {
		return mAnimalId;
	}

	/**
	 * 患畜ID<BR>
	 * @param animalId 患畜ID
	 */
	public void setAnimalId(String animalId) {
		// No field has an initializer, so an ID that was never set is null, not "".
		mAnimalId = animalId;
	}

}
