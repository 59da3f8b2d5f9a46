/*
 * Keeps the application's settings in a static in-memory map loaded from a JSON file, merges in a
 * default JSON file, and writes the file back on save; both paths are prefixed by
 * CommonUtil.getExecPath(). initConfig loads only while the cache is empty, so getConfig returns
 * null until a load has put at least one entry in it. After loading, values from the default file
 * are applied: listed keys always take the default, and keys missing from the user file are added.
 * setConfig merges new entries over the cache, rewrites the whole file, and updates the cache only
 * after the write succeeds.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * コンフィグの設定アクセス
 */
public class ConfigurationAccess {

    /** コンフィグMAP */
    private static HashMap<String, String> mConfigMap = new HashMap<String, String>();
    /** デフォルト値のMAP */
    private static HashMap<String, String> mDeafultConfigMap = new HashMap<String, String>();
    /** コンフィグファイル */
    private static String mConfigFile = "./properties/config.json";
    /** デフォルト値のコンフィグファイル名 */
    private static String mDefaultConfigFile = "./properties/config_default.json";

    /** コンフィグファイル読み込み失敗ログ */
    private static final String LOG_FAIL_READ_CONFIG_FILE = "Failed to read the configuration file.";
    /**  デフォルト値のコンフィグファイル読み込み失敗ログ */
    private static final String LOG_FAIL_READ_DEFAULT_CONFIG_FILE = "Failed to read the default configuration file.";

    /** コンフィグファイルのキーでアップグレード時に無条件に上書きする値 */
    private static final String[] CONFIG_UPGRADE_OVERWRITE_KEY = { "dc_version", "manual_url", "system_info",
    										"sync_commit_unit"	, "master_collection_app" , "exam_fetch_data_retention_period",
    										"pcs_url" , "q_and_a_url" , "terms_update_date" , "easy_order_url" ,
    										"easy_order_hyper_link_url" , "secret_mall_url"  , "anicom_jobs_url",
    										"sync_interval", "master_collection_hoapital", "master_collection_phr",
    										"master_collection_app", "receipt_online_url", "receipt_online_claim_url",
    										"approval_number_history_url", "approval_number_url", "terms_url" ,
    										"vmo_regist_keeper_url" , "vmo_regist_animal_url" , "vmo_keeper_change_url",
    										"fujifilm_exam_url"
    										};

    /**
     * コンストラクタ
     */
    protected ConfigurationAccess() {

        // 処理なし
    }

    /**
     * config設定ファイル情報を取得する
     *
     * @return 処理成否：true(成功), false(失敗)
     */
    public static boolean initConfig() {
        // A non-empty cache means settings are already loaded, so the method returns false without
        // rereading. clearConfig empties the cache, so a later call reads the files again.
        if (checkConfigMap()) {
            return false;
        }

        File file = new File(CommonUtil.getExecPath() + mConfigFile);
        // A missing user file is not an error; the map then stays empty and is filled only from
        // the default file.
        if (file.exists()) {
            if (!readJSON(mConfigFile, mConfigMap, LOG_FAIL_READ_CONFIG_FILE)) {
                return false;
            }
        }

        // アップグレード対応処理
        if (!upgradeConfig()) {
            return false;
        }

        return true;
    }

    /**
     * config設定ファイル情報を削除する
     *
     * @return 処理成否：true(成功), false(失敗)
     */
    public static boolean deleteConfig() {

        try {

            // confファイルを削除
            CommonUtil.deleteFile(CommonUtil.getExecPath() + mConfigFile);

            return true;

        } catch (IOException e) {

            return false;
        }
    }

    /**
     * コンフィグファイルのアップグレード対応
     *
     * @return 処理成否：true(正常), false(異常)
     */
    private static boolean upgradeConfig() {
    	File defFile = new File(CommonUtil.getExecPath() + mDefaultConfigFile);
    	// Without a default file nothing is merged, and a missing user file then leaves the cache
    	// empty.
    	if (!defFile.exists()) {
            return true;
        }

        // コンフィグファイルがデフォルト値のファイルより新しい場合はアップグレードしない
    	File configFile = new File(CommonUtil.getExecPath() + mConfigFile);
        // File.lastModified returns 0 for a missing file, so a missing user file always counts as
        // older and the defaults are applied. The merge changes only memory and does not touch the
        // user file, so it runs again on every load until setConfig rewrites the file.
        if(configFile.lastModified() > defFile.lastModified()) {
        	return true;
    	}

        // Default entries are added to mDeafultConfigMap without clearing it first.
        if (!readJSON(mDefaultConfigFile, mDeafultConfigMap, LOG_FAIL_READ_DEFAULT_CONFIG_FILE)) {
            return false;
        }

        // 各パラメータをループし、デフォルトの値でコンフィグファイルの値を上書きする
        for (Map.Entry<String, String> e : mDeafultConfigMap.entrySet()) {
        	//コンフィグファイルのキーが上書き対象の場合無条件にアップグレード
        	if(Arrays.asList(CONFIG_UPGRADE_OVERWRITE_KEY).contains(e.getKey())) {
        		// Keys in CONFIG_UPGRADE_OVERWRITE_KEY, such as pcs_url, always take the default
        		// value. Example: a default pcs_url A and a user pcs_url B give A, while a default
        		// foo Y and a user foo Z keep Z.
        		mConfigMap.put(e.getKey(), e.getValue());

        	//コンフィグファイルのキーが上書き対象でなく、デフォルトのファイルに新キーが追加された場合はこちらもデフォルト値で追加する
        	} else if (!mConfigMap.containsKey(e.getKey())){
        		// Other keys get the default only when the user file lacks them, so new settings
        		// appear without losing user edits.
        		mConfigMap.put(e.getKey(), e.getValue());
        	}
       }

        return true;
    }

    /**
     * 設定ファイル情報を返す
     *
     * @param key 返す対象のキー
     * @return 設定ファイル情報
     */
    public static String getConfig(String key) {

        // 初期化チェック
        if (checkConfigMap()) {
            return mConfigMap.get(key);
        }
        // With an empty cache every key reads as null; getConfig does not call initConfig itself.
        return null;
    }

    /**
     * 設定ファイル情報を保存する
     * @param config 設定ファイル情報Map
     *
     * @return 処理成否：true(成功), false(失敗)
     */
    public static boolean setConfig(HashMap<String, String> config) {

        // A null map or any empty key leaves both the file and the cache untouched and returns
        // false.
        boolean resultFlg = false;
        HashMap<String, String> configMap = new HashMap<String, String>();

        // 初期化チェック
        initConfig();

        // 引数null、空文字でないかチェック
        if(checkParam(config)) {
            // The new entries are laid over a copy of the cache, so a key present in both takes
            // the new value, and the whole merged map is written rather than just the changes.
            configMap.putAll(mConfigMap);

            // 設定ファイルの情報をMapにセット
            for (String key : config.keySet()) {
                configMap.put(key, config.get(key).toString());
            }

            HashMap<String, Object> cfgMap = new HashMap<String, Object>();
            cfgMap.putAll(configMap);
            // confファイルを上書き
            if (writeJSON(mConfigFile, cfgMap)) {
                // The cache is updated only after the write succeeds, so a failed write leaves
                // getConfig returning the old values.
                mConfigMap.putAll(configMap);
                resultFlg = true;
            }
        }

        return resultFlg;
    }

    /**
     * 設定ファイルCacheクリア
     */
    public static void clearConfig() {
        // Only the user cache is replaced; the default map keeps its entries.
        mConfigMap = new HashMap<String, String>();
    }

    /**
     * set :Configパラメータチェック
     *
     * @param param チェックするParam
     * @return true OK
     */
    private static boolean checkParam(HashMap<String, String> param) {

        boolean chkFlg = true;

        if (param != null) {
            for (String key : param.keySet()) {
                if (key.length() == 0 || key.equals("")) {
                    return chkFlg = false;
                }
            }
        } else {
            return chkFlg = false;
        }

        return chkFlg;
    }

    /**
     * Config MAPの初期化チェック
     */
    private static boolean checkConfigMap() {
        // Returns true when the cache holds at least one entry; a null cache is first replaced by
        // an empty map.
        if (mConfigMap == null) {
            mConfigMap = new HashMap<String, String>();
        }
        if (mConfigMap.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * JSONファイルの読み込み
     *
     * @param configFilePath 設定ファイルのパス
     * @param configMap 設定ファイルの情報を格納するmap
     * @param errormsg エラーメッセージの文字列
     * @return 処理成否：true(成功), false(失敗)
     */
    @SuppressWarnings("unchecked")
    private static boolean readJSON(String configFilePath, HashMap<String, String> configMap, String errormsg) {

        boolean readFlg = false;
        Gson gson = new Gson();
        JsonReader jr = null;
        try {

            jr = new JsonReader(new BufferedReader(new InputStreamReader(new FileInputStream(CommonUtil.getExecPath() +  configFilePath), "UTF-8")));
            Type t = new TypeToken<HashMap<String, JsonElement>>() {
            }.getType();
            HashMap<String, JsonElement> map = gson.fromJson(jr, t);
            for (Map.Entry<String, JsonElement> e : map.entrySet()) {

                //取得したJSONファイルを設定ファイル情報としてMapに格納
                if (!e.getKey().equals("selectUrls")) {

                    // Every key except selectUrls is stored as a string via getAsString, so a
                    // value that cannot be read as a single string makes the whole read fail.
                    configMap.put(e.getKey(), e.getValue().getAsString());
                }
            }
            jr.close();

            readFlg = true;

        } catch (Exception e) {

            // Any failure is logged and reported as false, but entries put into the map before the
            // failure stay there.
            LogUtil.getInstance().AppLog.error((errormsg), "info", e);
        } finally {
            if (jr != null) {
                try {
                    jr.close();
                } catch (IOException e) {
                    // 処理なし
                }
            }
        }

        return readFlg;
    }

    /**
     * JSONファイルの書き込み
     *
     * @param configFilePath 設定ファイルのパス
     * @param configMap 設定ファイルの情報を格納するmap
     * @return 処理成否：true(成功), false(失敗)
     */
    private static boolean writeJSON(String configFilePath, HashMap<String, Object> configMap) {

        boolean writeFlg = false;
        Gson gson = new Gson();

        JsonWriter jw = null;
        try {

            // FileOutputStream replaces the file's previous contents, and the map is written as
            // one JSON object in UTF-8.
            jw = new JsonWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(CommonUtil.getExecPath() + configFilePath), "UTF-8")));
            Type t = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            gson.toJson(configMap, t, jw);
            jw.flush();
            jw.close();

            writeFlg = true;

        } catch (Exception e) {

            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailWriteConfigFile"), "info", e);
        } finally {
            if (jw != null) {
                try {
                    jw.close();
                } catch (IOException e) {
                    // 処理なし
                }
            }
        }

        return writeFlg;
    }

}
