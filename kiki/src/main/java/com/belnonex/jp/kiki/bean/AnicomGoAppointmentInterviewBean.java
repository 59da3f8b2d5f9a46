/*
 * Interview rows for an appointment: each holds a 36-character NOT NULL appointment ID, a title
 * and text of up to 1024 characters, and a NOT NULL display order. Table
 * anicomGoAppointmentInterview is upgraded at DB version 33 and synced manually as
 * anicomgoappointmentinterview. Its PcsBind leaves otherSync at false, unlike the appointment and
 * course beans.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

@DataBaseBind(name = "anicomGoAppointmentInterview", isUpgrade = true, dbVersion = "33")
@PcsBind(name = "anicomgoappointmentinterview", syncType = SyncType.MANUAL, syncKey = "last_syncdate_anicomGoAppointmentInterview")
public class AnicomGoAppointmentInterviewBean extends MetaBaseBean {

	// AnicomGo予約ID
	@PcsBind
	@DataBaseBind(digit = "36", notNull = true)
	private String mAnicomGoAppointmentId;
	
	// タイトル
	@PcsBind
	@DataBaseBind(digit = "1024")
	private String mTitle;
	
	// 内容
	@PcsBind
	@DataBaseBind(digit = "1024")
	private String mText;
	
	// 表示順
	@PcsBind
	@DataBaseBind(notNull = true)
	private int mDisplayOrder;

	/************************************************
	 * getter/setter
	 ************************************************/
	// AnicomGo予約ID
	public String getAnicomGoAppointmentId() {
		// The appointment ID that groups these rows, null until set.
		return mAnicomGoAppointmentId;
	}

	public void setAnicomGoAppointmentId(String anicomGoAppointmentId) {
		this.mAnicomGoAppointmentId = anicomGoAppointmentId;
	}
	
	// タイトル
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	// 内容
	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}
	
	// 表示順
	public int getDisplayOrder() {
		// Display order is an int that starts at 0, so rows that never set it share the same
		// value.
		return mDisplayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.mDisplayOrder = displayOrder;
	}
	
}
