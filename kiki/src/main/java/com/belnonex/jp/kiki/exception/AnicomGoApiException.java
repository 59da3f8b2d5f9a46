/*
 * An ApiException subtype built from a message and an integer error code.
 */
package com.belnonex.jp.kiki.exception;

/**
 * Exception of AnicomGo Cell.
 */
public class AnicomGoApiException extends ApiException {
    public AnicomGoApiException(String message, int error) {
        super(message, error);
    }
}
