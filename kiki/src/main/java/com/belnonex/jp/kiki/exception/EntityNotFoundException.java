package com.belnonex.jp.kiki.exception;

/**
 * Thrown when an entity is not found.
 */
public class EntityNotFoundException extends ApiException {
    /**
     * Only message and cause are passed, so getCode() always returns "0".
     */
    public EntityNotFoundException(String message, Throwable th) {
        super(message, th);
    }
}
