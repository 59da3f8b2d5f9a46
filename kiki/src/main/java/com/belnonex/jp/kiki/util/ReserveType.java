package com.belnonex.jp.kiki.util;

/**
 * 予約確定の種類
 *
 */
public enum ReserveType {	
	/**
	 * ordinal() follows declaration order, so reordering constants changes those values.
	 */
	CURRENT_DOCTOR,		// 現担当医更新
	ANICOMGO_COURSE,	// AnicomGoコース更新
	EPARK				// EPARK予約
}
