package com.belnonex.jp.kiki.exception;

/**
 * Exception for a fatal error that cannot proceed as a process.
 */
public class KikiFatalException extends Exception {
    /**
     * Despite the name, this is a checked Exception, not an Error, so catch (Exception) blocks
     * catch it.
     */
    public KikiFatalException(String message) {
        super(message);
    }

    public KikiFatalException(Throwable cause) {
        super(cause);
    }

    public KikiFatalException(String message, Throwable cause) {
        super(message, cause);
    }
}
