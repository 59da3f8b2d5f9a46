/*
 * A checked exception built from a message, a cause, or both, adding no state beyond Exception.
 */
package com.belnonex.jp.kiki.exception;

public class IdexxException extends Exception {
	/**
	 * Constructor.
	 * @param str exception string.
	 */
    public IdexxException(String str) {
        super(str);
    }

    public IdexxException(Throwable cause) {
        super(cause);
    }

    public IdexxException(String message, Throwable cause) {
        super(message, cause);
    }
}
