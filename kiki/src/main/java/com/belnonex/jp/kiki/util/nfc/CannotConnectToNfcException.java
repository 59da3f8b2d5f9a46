/*
 * Signals that card reading cannot start because the system is not Windows, the reader library
 * returns no handle, or the reader fails to initialise.
 */
package com.belnonex.jp.kiki.util.nfc;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.KikiException;

/**
 * NFCリーダに接続できない場合の例外
 */
public class CannotConnectToNfcException extends KikiException {
	private static final long serialVersionUID = 1L;

	static enum ErrorMessage {
		OS_ISNOT_WINDOWS,
		CANNOT_OPEN_DLL,
		CANNOT_CONNECT_TO_NFC;
		String getMessage() {
			return KikiApplication.Message.getMessage(name());
		}
	}

	public CannotConnectToNfcException(ErrorMessage msg) {
		super(msg.getMessage());
	}
}
