/*
 * Course rows in table anicomGoCourseInfo, upgraded at DB version 28 like the appointment table
 * and synced manually with otherSync true. Each row holds a name of up to 100 characters, a
 * display order and a manual delete flag, both NOT NULL ints.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

@DataBaseBind(name = "anicomGoCourseInfo", isUpgrade = true, dbVersion = "28")
@PcsBind(name = "anicomgocourseinfo", syncType = SyncType.MANUAL, syncKey = "last_syncdate_anicomGoCourseInfo", otherSync = true)
public class AnicomGoCourseInfoBean extends MetaBaseBean {

	/** コース名 */
	@PcsBind
	@DataBaseBind(digit = "100")
	private String mName;
	
	/** 表示順 */
	@PcsBind
	@DataBaseBind(notNull = true)
	private int mDisplayOrder;
	
	/** 手動削除フラグ */
	@PcsBind
	@DataBaseBind(notNull = true)
	private int mManualDeleteFlag;

	/************************************************
	 * getter/setter
	 ************************************************/
	/** コース名 */
	public String getName() {
		// Course name, up to 100 characters, null until set.
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	/** 表示順 */
	public int getDisplayOrder() {
		return mDisplayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.mDisplayOrder = displayOrder;
	}

	/** 手動削除フラグ */
	public int getManualDeleteFlag() {
		// An int flag that starts at 0 and is kept apart from any deletion flag a parent class may
		// hold.
		return mManualDeleteFlag;
	}

	public void setManualDeleteFlag(int manualDeleteFlag) {
		this.mManualDeleteFlag = manualDeleteFlag;
	}
}
