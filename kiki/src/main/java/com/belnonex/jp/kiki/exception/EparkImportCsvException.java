package com.belnonex.jp.kiki.exception;

/**
 * ImportCSV exception.
 */
public class EparkImportCsvException extends Exception {
	/**
	 * Constructor.
	 * @param message error message.
	 */
    public EparkImportCsvException(String message) {
        // This extends Exception directly, not ApiException, so it carries no error code.
        super(message);
    }
}
