/*
 * Reads an identifier from a FeliCa card through a native library loaded with JNA, and also writes
 * success and failure log lines for card reads. read opens and initialises the reader, then polls
 * for any card and retries every 100 ms until one appears. Once a card is found, it polls again
 * with the constant's system code, reads two blocks and joins chosen bytes as hex. Every pass
 * through the loop frees the card handle and closes the reader in its finally block, so each retry
 * opens the reader again.
 */
package com.belnonex.jp.kiki.util.nfc;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.LogUtil;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;

import java.util.concurrent.TimeUnit;

/**
 * カードリーダ
 */
public enum CardReader {

	/**
	 * WAON
	 */
	WAON((short) 0xFE00);

	/**
	 * Passed as both the request code and the time slot when polling, and as the block address for
	 * block 0.
	 */
	private static final byte ZERO = 0;

	/**
	 * システムコード
	 */
	private final short mSystemCode;

	/**
	 * コンストラクタ
	 *
	 * @param systemCode システムコード
	 */
	private CardReader(short systemCode) {
		this.mSystemCode = systemCode;
	}

	/**
	 * FeliCaカードを読み取るまで待機し、カードの情報を返す。
	 * 指定のシステムコードのカードでない場合は空文字を返す。
	 *
	 * @return カードの情報
	 * @throws NfcReadException カードの読み取りの失敗
	 * @throws CannotConnectToNfcException NFCリーダに接続できなかった
	 * @throws InterruptedException 処理の待機中に割り込みされた
	 */
	public String read() throws NfcReadException, CannotConnectToNfcException, InterruptedException {
		// Checked before any native call, so FelicaLib is never loaded on other systems.
		if (!Platform.isWindows()) {
			// 現状Windowsにのみ対応
			throw new CannotConnectToNfcException(CannotConnectToNfcException.ErrorMessage.OS_ISNOT_WINDOWS);
		}

		Pointer pasoriHandle = Pointer.NULL;
		Pointer felicaHandle = Pointer.NULL;

		FelicaLib felicaLib = FelicaLib.INSTANCE;
		long interval = 100L;
		// The loop exits only by return or by an exception, including InterruptedException from
		// the sleep.
		while (true) {
			try {
				final int success = 0;

				pasoriHandle = Pointer.NULL;
				pasoriHandle = felicaLib.pasori_open(null);
				if (pasoriHandle == null) {
					// 接続できない場合、異常終了
					throw new CannotConnectToNfcException(CannotConnectToNfcException.ErrorMessage.CANNOT_OPEN_DLL);
				}

				int code = felicaLib.pasori_init(pasoriHandle);

				if (code != success) {
					throw new CannotConnectToNfcException(CannotConnectToNfcException.ErrorMessage.CANNOT_CONNECT_TO_NFC);
				}

				// Polling
				felicaLib.felica_free(felicaHandle);
				felicaHandle = felicaLib.felica_polling(pasoriHandle,
														(short) -1,
														ZERO,
														ZERO);
				// No card is present yet; after continue, the finally block still closes the
				// reader.
				if (felicaHandle == Pointer.NULL) {
					TimeUnit.MILLISECONDS.sleep(100L);
					continue;
				}

				// システムコードを指定して再度ポーリング
				felicaLib.felica_free(felicaHandle);
				felicaHandle = felicaLib.felica_polling(pasoriHandle,
														this.mSystemCode,
														ZERO,
														ZERO);
				// A card is present but does not answer to this system code, so an empty string is
				// returned instead of an error.
				if (felicaHandle == Pointer.NULL) {
					return "";
				}

				// ブロック0の12～15バイト目とブロック1の0～3バイト目を連結
				return this.getHexStrings(felicaHandle, ZERO, 12, 16)
							+ getHexStrings(felicaHandle, (byte) 1, 0, 4);
			} finally {
				// Runs on return, continue and throw alike, so native handles do not outlive one
				// pass of the loop.
				if (felicaHandle != Pointer.NULL) {
					felicaLib.felica_free(felicaHandle);
				}
				if (pasoriHandle != Pointer.NULL) {
					felicaLib.pasori_close(pasoriHandle);
				}
			}
		}
	}

	/**
	 * 正常にカードを読み取れた場合のログを出力する。
	 *
	 * @param id カードから読み取ったID
	 */
	public static void logSucceeded(String id) {
		// ID取得成功とIDをログに出す
		String info = String.format("WAONID=%s", id);
		String message = KikiApplication.Message.getMessage("LOG_SUCCEEDED_IN_READING_WAON_ID");
		LogUtil.getInstance().AppLog.info(message, info);
	}

	/**
	 * カードが読み取れなかった場合のログを出力する。
	 *
	 * @param detail 詳細
	 */
	public static void logFaild(String detail) {
		// IDが取得できなかった時のエラーメッセージ
		String message = KikiApplication.Message.getMessage("LOG_FAILD_TO_READ_WAON_ID");
		LogUtil.getInstance().AppLog.info(message, detail);
	}

	/**
	 * カードのブロックを読み取り、指定範囲のバイトを16進文字列で取得する。
	 *
	 * @param felicaHandle Felicaのハンドル
	 * @param addr ブロックアドレス
	 * @param beginIndex 取得するバイトの開始位置
	 * @param endIndex 取得するバイトの終了位置
	 * @return カードから読み取った文字列
	 * @throws NfcReadException Felicaを読み取れなかった
	 */
	private String getHexStrings(Pointer felicaHandle, byte addr, int beginIndex, int endIndex) throws NfcReadException {
		// One block is 16 bytes, so endIndex must be at most 16.
		byte[] data = new byte[16];
		// A non-zero result from the read call counts as failure.
		if (FelicaLib.INSTANCE.felica_read_without_encryption02(felicaHandle, 0x67cf, 0, addr, data) != 0) {
			throw new NfcReadException();
		}
		StringBuilder builder = new StringBuilder();
		for (int i = beginIndex; i < endIndex; ++i) {
			// For a Byte value, %x prints the unsigned value, so (byte) 0xAB gives "ab" rather
			// than a minus sign.
			builder.append(String.format("%02x", data[i]));
		}
		return builder.toString();
	}

	/**
	 * NFCリーダでカードを読み取るにあたりDLLを呼び出すためのライブラリ。
	 * WindowsのFelicaLibにのみ対応。
	 */
	interface FelicaLib extends Library {
		String DLL_PATH = "C:/anirecef/lib/felicalib";

		/**
		 * The library is loaded when the interface is first used.
		 */
		FelicaLib INSTANCE = Native.loadLibrary(FelicaLib.DLL_PATH, FelicaLib.class);

		Pointer pasori_open(String device);
		int pasori_init(Pointer pasori);
		void pasori_close(Pointer pasori);

		Pointer felica_polling(Pointer pasori, short systemCode, byte requestCode, byte timeSlot);
		void felica_free(Pointer felica);

		int felica_read_without_encryption02(Pointer felica, int serviceCode, int mode, byte addr, byte[] data);

	}

}
