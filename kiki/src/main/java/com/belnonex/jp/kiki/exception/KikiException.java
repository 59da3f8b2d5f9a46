/*
 * A checked exception whose three constructors pass straight to Exception, adding no state.
 */
package com.belnonex.jp.kiki.exception;

/**
 * @see java.lang.Exception
 */
public class KikiException extends Exception {

    public KikiException(String str) {
        super(str);
    }

    public KikiException(Throwable cause) {
        super(cause);
    }

    public KikiException(String message, Throwable cause) {
        super(message, cause);
    }

}
