/*
 * An unchecked Error that carries only a message, with no cause.
 */
package com.belnonex.jp.kiki.error;

public class DataVersionError extends Error {
    public DataVersionError(String message) {
        super(message);
    }
}
