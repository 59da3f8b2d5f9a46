package com.belnonex.jp.kiki.exception;

/**
 * Exception class for verification.
 */
public class KikiVerifyException extends Exception {
	/**
	 * Constructor.
	 * @param message error message.
	 */
    public KikiVerifyException(String message) {
        super(message);
    }

    /**
     * Constructor with exception.
     * @param th Exception.
     */
    public KikiVerifyException(Throwable th) {
        // With no message given, getMessage() returns the cause's toString(), or null when the
        // cause is null.
        super(th);
    }

    public KikiVerifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
