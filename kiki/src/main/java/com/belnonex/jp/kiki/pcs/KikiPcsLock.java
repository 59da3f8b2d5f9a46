/*
 * Sets and clears a per-record lock on the cloud side, and decides on the client whether an
 * existing lock blocks this user or has expired. Setting and clearing both go through one private
 * helper that patches the lockUser and lockTime fields of a record and returns the new etag. The
 * lock owner is the login user ID joined by a colon to the machine's MAC address, built the same
 * way when locking and when checking, so the two strings can be compared. getServerDate returns
 * the server clock as epoch milliseconds, the unit isOverExpireTime takes for currentTime.
 */
package com.belnonex.jp.kiki.pcs;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.KikiUrl;
import com.belnonex.jp.kiki.util.LogUtil;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.simple.JSONObject;

/**
 *
 * クラウドシステムへLock情報の登録を行う
 *
 *
 */
public class KikiPcsLock {

	/** ロックユーザー項目名*/
	public static final String KEY_NAME_LOCK_USER = "lockUser";

	/** ロック時刻項目名*/
	public static final String KEY_NAME_LOCK_TIME = "lockTime";

	/**
	 *
	 * Lock情報の登録を行う
	 * @param entityName 対象テーブル名
	 * @param id レコードID
	 * @param rivision リビジョン
	 * @param lockUser ロックユーザーID
	 * @param lockTime ロック時間
	 * @return etag
	 * @throws ApiException
	 */
	private String margeEntityLockUserData(String entityName, String id, String rivision, String lockUser, String lockTime) throws ApiException {

		String etag = new String();

		// パッチリクエスト
		try {
			//送信データ生成
			JSONObject mergeJson = new JSONObject();
			// Both keys are put even when the values are null, as they are when clearing, so the
			// patch carries both fields every time.
			mergeJson.put(KEY_NAME_LOCK_USER, lockUser);
			mergeJson.put(KEY_NAME_LOCK_TIME, lockTime);

			// The revision is passed through unchanged with the patch, and the etag from
			// patchOData is what this method and both public callers return.
			etag = KikiApplication.KikiDao.patchOData(KikiApplication.getAuthInfo(), entityName, id, mergeJson, rivision);
		} catch (ApiException e) {
			throw e;
		}

		return etag;

	}


	/**
	 *
	 * Lock情報の登録を行う
	 * @param entityName 対象テーブル名
	 * @param id レコードID
	 * @param rivision リビジョン
	 * @return etag
	 * @throws ApiException
	 */
	public String setEntityLockUserData(String entityName, String id, String rivision) throws ApiException {

		String etag = new String();
		String userid = new String();

		// The lock time is sent as the literal text SYSUTCDATETIME() rather than a timestamp taken
		// from the client clock.
		try {
			//ログインユーザーID取得とmac取得をセットにしたものをロックユーザーとする
			userid = KikiApplication.LoginUser.getUserId() + ":" + CommonUtil.getMacAddress();

			//ロック時刻はサーバー側の現在時刻とする
			etag = margeEntityLockUserData(entityName, id, rivision,userid,"SYSUTCDATETIME()");

		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSetEntityLockUserData"), e.getMessage(), e);
			throw e;
		}

		return etag;

	}


	/**
	 *
	 * Lock情報クリアを行う
	 * @param entityName 対象テーブル名
	 * @param id レコードID
	 * @param rivision リビジョン
	 * @return etag
	 * @throws ApiException
	 */
	public String clearEntityLockUserData(String entityName, String id, String rivision) throws ApiException {

		String etag = new String();

		// Null for both values goes through the same patch path as setting a lock, and the new
		// etag is returned.
		try {
			//ロックユーザーとロック時刻を空にする
			etag = margeEntityLockUserData(entityName, id, rivision, null, null);

		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailClearEntityLockUserData"), e.getMessage(), e);
			throw e;
		}

		return etag;
	}


	/**
	 *
	 * ロックチェック
	 * @param lockUser ロックユーザー
	 * @return true エントリはロックされている false エントリはロックされていない
	 */
	public boolean isEntityLocked(String lockUser) {

		//ロックされていない場合はダウンロード可能
		if ((lockUser != null) && (!lockUser.equals(""))) {

			//ログインユーザーID取得とmac取得をセットにしたものをロックユーザーとする
			String userid = KikiApplication.LoginUser.getUserId() + ":" + CommonUtil.getMacAddress();

			//ログインユーザーとロックユーザーが同じの場合は更新可能
			if (lockUser.equals(userid)) {
				// A null or empty lockUser reaches the final return false, and so does a lock
				// string equal to this user's own "userId:MAC". Any other non-empty string, such
				// as one with a different user ID or MAC, returns true.
				return false;
			}

			//ロックユーザーが自ログインユーザーと異なる場合は更新不可
			return true;
		}

		//上記以外は更新可能
		return false;

	}


	/**
	 *
	 * 現在時刻とロック解除時刻の比較を行う
	 * @param lockTime ロック解除タイマー時刻
	 * @param currentTime 比較対象最新時刻
	 * @return true 解除時刻以降ダウンロード可能 false 解除時刻まで経過していないダウンロード不可
	 */
	public boolean isOverExpireTime(String lockTime, long currentTime) {

		final long oneMinutes = 60 * 1000;
		// A null lockTime counts as already expired.
		if (lockTime == null) {
			return true;
		}

		// 括弧で囲まれた数値部分を取り出してlong型に変換
		long lockTimeLong = new Long(lockTime.split("[\\(\\)]")[1]);

		// Configファイルより有効期限（分）を取得
		String expireTime = ConfigurationAccess.getConfig("expire_date");
		// When expire_date is missing or not numeric, the expiry stays 0, so the lock expires as
		// soon as currentTime passes the parsed lock time.
		long cnfExpireTime = 0;
		if (expireTime != null && NumberUtils.isNumber(expireTime)) {
			cnfExpireTime = Long.valueOf(expireTime);
		}

		// ミリ秒に変換
		cnfExpireTime = cnfExpireTime * oneMinutes;

		// Example: lockTime "(600000)" splits on the parentheses to "600000"; expire_date "5"
		// gives 300000 ms, so currentTime 900001 returns true, while 900000 returns false because
		// the comparison is strict.
		if ((lockTimeLong + cnfExpireTime) < currentTime) {
			return true;
		}
		return false;
	}


	/**
	 * サーバーの日時を取得する
	 * @return サーバーの日時long値。GMT.
	 * @throws Exception
	 */
	public long getServerDate() throws Exception {

		HttpURLConnection http;
		int retryCount = 0;
		LogUtil.getInstance().PcsLog.setRequest("");
		LogUtil.getInstance().PcsLog.setMethod("OPTIONS");

		while(true) {
    		try {
    			LogUtil.getInstance().PcsLog.setStartTime();
    			KikiUrl kikiUrl = new KikiUrl(ConfigurationAccess.getConfig("pcs_url"));
    			http = kikiUrl.getHttpURLConnection();
    			http.setRequestMethod("OPTIONS");
    			http.connect();
    			// A response without a Date header gives null here, and the toString call below
    			// then throws a NullPointerException, the only case that is retried.
    			String dateHeader = http.getHeaderField("Date");
    			http.disconnect();
    			String dateStr = dateHeader.toString();
    			// Locale.US keeps English day and month names parsable under any default locale,
    			// and the zone text is parsed, so the result is absolute epoch milliseconds.
    			DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);

    			Date ret = df.parse(dateStr);
    			LogUtil.getInstance().PcsLog.info();
    			return ret.getTime();

            }catch(NullPointerException npe){
                // This allows up to 10 retries 100 ms apart, so at most 11 attempts, before the
                // NullPointerException is logged and rethrown.
                if(retryCount < 10) {
                    //warnログ出力
                    LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailGetServerTime") + "(リトライ)", npe.getMessage());

                    Thread.sleep(100);
                    retryCount++;
                    continue;
                }else {
                    //errorログ出力
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetServerTime") + "(リトライ失敗)", npe.getMessage(), npe);

                    throw npe;
                }
            } catch (Exception e) {
				// Any other failure, including a ParseException, is logged and rethrown at once
				// with no retry.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetServerTime"), e.getMessage(), e);
				throw e;
			}
		}

	}
}
