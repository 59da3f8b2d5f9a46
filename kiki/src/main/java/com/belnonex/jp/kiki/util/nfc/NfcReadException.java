/*
 * Signals a failed block read from a card; the message is looked up once, when the class is
 * initialised, and every instance uses it.
 */
package com.belnonex.jp.kiki.util.nfc;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.KikiException;

/**
 * カードの読み取りの例外
 *
 */
public class NfcReadException extends KikiException {

	private static final long serialVersionUID = 1L;

	private static final String ERROR_MESSAGE = KikiApplication.Message.getMessage("NFC_NO_DATA_FOUND");

	public NfcReadException() {
		super(ERROR_MESSAGE);
	}
}
