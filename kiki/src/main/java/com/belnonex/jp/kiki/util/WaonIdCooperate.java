/*
 * Reads a WAON ID from the card reader and checks an ID string against the format pattern
 * configured for the hospital; both entry points are static, and the private constructor prevents
 * instances.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.util.nfc.CannotConnectToNfcException;
import com.belnonex.jp.kiki.util.nfc.CardReader;
import com.belnonex.jp.kiki.util.nfc.NfcReadException;

import org.apache.commons.lang.StringUtils;

/**
 * WAONIDを連携するためのヘルパークラスです。
 *
 */
public final class WaonIdCooperate {
	private static final AppLog APP_LOG = LogUtil.getInstance().AppLog;

	/**
	 * 読み込み間隔(ミリ秒).
	 */
	public static final long READ_CARD_INTERVAL_TIME = 500;

	/**
	 * 読み込み失敗時のプロパティキー。
	 */
	public static final String FAIL_READ_WAONCARD = "WaonIdCooperate_Fail_ReadWaonCard";

	/**
	 * NFC接続失敗時のプロパティキー。
	 */
	public static final String FAIL_CANNOT_CONNECT_TO_NFC = "WaonIdCooperate_Fail_CannotConnectToNfc";

	/**
	 * インスタンス生成を抑止します。
	 */
	private WaonIdCooperate() { }

	/**
	 * WAONIDを読み込みます.
	 * @return 読み取った文字列
	 * @throws NfcReadException 読み込みに失敗した場合
	 * @throws CannotConnectToNfcException カードリーダーに接続できなかった場合
	 * @throws InterruptedException 割り込みがあった場合
	 */
	public static String read()
			throws NfcReadException, CannotConnectToNfcException, InterruptedException {
		// Reading is delegated to the WAON card reader, and its exceptions pass straight to the
		// caller.
		return CardReader.WAON.read();
	}

	/**
	 * WaonIDの形式がOKか判定します。
	 *
	 * @param id
	 *            WAON ID
	 * @return WaonID形式正しい：true NG：false
	 */
	public static boolean check(String id) {
		// IDの存在チェック
		if (id == null) {
			return false;
		}

		// 初期化
		HospitalModel model = new HospitalModel(KikiApplication.getAuthInfo());

		try {
			// 医療機関ビーン
			HospitalBean hospitalBean = model.getHospitalData();
			final String valid = hospitalBean.getValidWaonId();

			// 有効なWAON ID形式が未設定の場合はNG
			if (StringUtils.isEmpty(valid)) {
				return false;
			}

			APP_LOG.debug("hospitalBean.getValidWaonId:", valid);

			// String.matches requires the whole ID to match the pattern, not just a part of it.
			return id.matches(valid);

		} catch (Exception e) {
			// Any exception, whether from the hospital lookup, a null bean or an invalid pattern,
			// is logged as a warning and counts as an invalid ID.
			APP_LOG.warn(KikiApplication.Message.getMessage("Log_FailGetHospitalInfo")
					,e.getMessage());
			return false;
		}
	}
}
