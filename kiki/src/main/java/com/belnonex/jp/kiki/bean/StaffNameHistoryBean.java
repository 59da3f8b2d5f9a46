package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * スタッフ履歴名テーブル(staffNameHistory)の1レコード分を保持するBean。
 * スタッフの名前を、その時点の名前として記録したもの。
 * Synced from the server like masterLabelHistory: manual sync keyed by
 * last_syncdate_staffNameHistory, and also for the other hospitals of a group, since names are
 * looked up per target contract number.
 */
@DataBaseBind(name = "staffNameHistory")
@PcsBind(name = "staffnamehistory", syncType = SyncType.MANUAL, syncKey = "last_syncdate_staffNameHistory", otherSync = true)
public class StaffNameHistoryBean extends MetaBaseBean {

	/** システム固有のユーザーID */
	@DataBaseBind(digit = "64")
	@PcsBind
	private String mUserId;
	/** スタッフ名 */
	@DataBaseBind(digit = "128")
	@PcsBind
	private String mName;

	/**
	 * ユーザーID
	 * @return ユーザーID
	 */
	public String getUserId() {
		return mUserId;
	}

	/**
	 * ユーザーID
	 * @param paramUserId ユーザーID
	 */
	public void setUserId(String paramUserId) {
		mUserId = paramUserId;
	}

	/**
	 * スタッフ名
	 * @return スタッフ名
	 */
	public String getName() {
		return mName;
	}

	/**
	 * スタッフ名
	 * @param paramName スタッフ名
	 */
	public void setName(String paramName) {
		mName = paramName;
	}
}
