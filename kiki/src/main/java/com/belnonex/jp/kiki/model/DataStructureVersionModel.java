/*
 * Handles the data structure version in two places: a "datastructureversion" record read and
 * written through KikiApplication.KikiDao OData calls, and a version number in a
 * DataStructureVersion.json file bundled on the classpath. getPcsDataStructureVersion registers
 * the local version when the remote read returns 404 and then reads it again; the login-check
 * variant returns an empty string on 404 instead. mAppVersion is instance state set as a side
 * effect of reading or registering, so getAppVersion returns null until one of those calls has run
 * on the same instance.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.simple.JSONObject;

/**
 * データ構造バージョンモデルクラス
 *
 */
public final class DataStructureVersionModel {

	private String mAppVersion;
	/**
	 * Loaded through the class loader, so this is a classpath resource path, not a file system
	 * path.
	 */
	private static String mDataStructureVersionFile = "com/belnonex/jp/kiki/versions/DataStructureVersion.json";
	public static final String LOG_FAIL_READ_CONFIG_FILE = "Failed to read the dataStructureVersion file.[DataStructureVersion.json]";

	/** テスト用データ構造バージョン。DataStructureVersion.jsonのversionをこちらで上書き */
	private static final String TEST_DB_VERSION = "test_db_version";

	/**
	 * PCSからデータ構造バージョンとETAGを取得
	 * @return [0]:データ構造バージョン情報, [1]:ETAG
	 * @throws Exception
	 */
	public Object[] getPcsDataAndEtag() throws Exception {
		// The record is looked up by the logged-in user's hospital id.
		JSONObject jsonObject = KikiApplication.KikiDao.getOData(KikiApplication.getAuthInfo(), "datastructureversion", KikiApplication.LoginUser.getHospitalId());
		Object[] webdav = new Object[2];
		webdav[0] = jsonObject;
		// The second element is always an empty string; no ETag is read from the response.
		webdav[1] = "";
		return webdav;
	}

	/**
	 * PCSからデータ構造バージョンを取得する。
	 * @return データ構造バージョン
	 * @throws Exception 例外
	 */
	public String getPcsDataStructureVersion() throws Exception {
		String result = "";
		try {
			JSONObject obj = (JSONObject)getPcsDataAndEtag()[0];
			mAppVersion = (String) obj.get("appVersion");
			result = (String) obj.get("version");
		} catch (Exception e) {
			if (e instanceof ApiException) {
				// The API error code is compared as text, so it must equal "404" exactly.
				if (((ApiException)e).getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))) {
					// On 404, the local version is registered first and then read again, and the
					// newly stored value is returned.
					registDataToPcs();
					result = getPcsDataStructureVersion();
					return result;
				}
			}
			// Any other failure, including non-API exceptions, is logged and rethrown.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDataStructureVersion"), "", e);
			throw e;
		}
		return result;
	}

	/**
	 * PCSからデータ構造バージョンを取得する。
	 * @return データ構造バージョン
	 * @throws Exception 例外
	 */
	public String getPcsDataStructureVersionForLoginCheck() throws Exception {
		String result = "";
		try {
			JSONObject obj = (JSONObject) getPcsDataAndEtag()[0];
			mAppVersion = (String) obj.get("appVersion");
			result = (String) obj.get("version");
		} catch (Exception e) {
			if (e instanceof ApiException) {
				// Only a non-404 API error is logged and rethrown; on 404 nothing is registered,
				// result stays "", and mAppVersion keeps its earlier value.
				if (!((ApiException) e).getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDataStructureVersion"),
							"", e);
					throw e;
				}
				// 404エラーのときは何もしない
			} else {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDataStructureVersion"),
						"", e);
				throw e;
			}
		}
		return result;
	}

	/**
	 * PCSにDataStructureVersionを登録する
	 * @return 登録結果
	 * @throws ApiException
	 */
	public String registDataToPcs() throws ApiException {
		// Uses the running app's version, or a message text when the version is null.
		mAppVersion = KikiApplication.getVersion();
		if (mAppVersion == null) {
			mAppVersion = KikiApplication.Message.getMessage("EnvironmentSetting_NoVersion");
		}
		JSONObject json = new JSONObject();
		// The version is stored as text, for example 12 becomes "12".
		json.put("version", String.valueOf(KikiApplication.getDataStructureVersion()));
		json.put("appKind", CommonDefineConst.AppKind);
		json.put("appVersion", mAppVersion);
		String result = "";
		try {
			// The record is written under the contract number, while getPcsDataAndEtag reads it
			// under the hospital id.
			result = KikiApplication.KikiDao.putOData(KikiApplication.getAuthInfo(),
					"datastructureversion",
					KikiApplication.getAuthInfo().getContractNo(), json, "*");
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistDataStructureVersion"), "", e);
			throw e;
		}
		return result;
	}

	/**
	 * ディスクに保存されたデータ構造バージョンを返す
	 * @return データ構造バージョン
	 */
	@SuppressWarnings("unchecked")
	public int getDataStructureVersion() {
		// Stays 0 when the resource cannot be read or parsed; that error is logged, not thrown.
		int retVer = 0;
		Gson gson = new Gson();
		// 単体テスト用
		String testDbVersionStr = ConfigurationAccess.getConfig(TEST_DB_VERSION);
		if (testDbVersionStr != null) {
			// This parse is outside the try block, so a non-numeric config value propagates a
			// NumberFormatException.
			retVer = Integer.parseInt(testDbVersionStr);
			return retVer;
		}

		try {
			InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(mDataStructureVersionFile);
			JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(inputStream)));
			// The TypeToken expects a flat JSON object with string values; for example,
			// {"version":"12"} yields 12.
			Type type = new TypeToken<HashMap<String,String>>(){}.getType();
			HashMap<String,String> configMap = (HashMap<String,String>)gson.fromJson(reader, type);
			retVer = Integer.valueOf(configMap.get("version"));
			reader.close();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(LOG_FAIL_READ_CONFIG_FILE, "info", e);
		}

		return retVer;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

}
