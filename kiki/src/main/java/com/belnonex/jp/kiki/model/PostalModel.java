/*
 * Turns a postal code into address strings. KikiDao returns JSON entries, and each entry becomes
 * prefecture, city and town joined in DAO order. The town is blanked when it equals the configured
 * Common_Post_Bad_Town message. Failures are logged with the exception message and rethrown.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.LogUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 郵便番号関係モデルクラス
 */
public class PostalModel {
	/**
	 * 郵便番号から住所一覧を取得する。
	 * @param postalcode 郵便番号
	 * @return 住所一覧
	 * @throws Exception
	 */
	public ArrayList<String> getAddressList(String postalcode) throws Exception {
		try {
			ArrayList<String> addressList = new ArrayList<String>();
			JSONArray postalDataList = KikiApplication.KikiDao.getPostalDataList(postalcode);
			String badTown = KikiApplication.Message.getMessage("Common_Post_Bad_Town");
			for (Object obj : postalDataList) {
				JSONObject json = (JSONObject)obj;
				String town = (String)json.get("town");
				// Comparing from badTown avoids a NullPointerException when the entry has no town.
				if (badTown.equals(town)) {
					town = "";
				}
				addressList.add((String)json.get("prefecture") + (String)json.get("city") + town);					
			}
			return addressList;
			
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAddressByPostalCode"), e.getMessage(), e);
			throw e;
		}
		
	}
}
