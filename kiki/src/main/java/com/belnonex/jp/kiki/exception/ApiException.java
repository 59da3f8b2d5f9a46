package com.belnonex.jp.kiki.exception;

public class ApiException extends Exception {
	/**
	* Serial Version UID.
	*/
	private static final long serialVersionUID = 1L;
	/**
	 * This stays 0 unless the int constructor is used, so getCode() then returns "0".
	 */
	private int code = 0;

	public ApiException(String message, Throwable cause){
		super(message, cause);
	}

	public ApiException(String message){
		super(message);
	}

	public ApiException(String message, int error){
		super(message);
		this.code = error;
	}

    /**
     * Generate instance of ApiException.
     * @param message Error message.
     * @param error Error code.
     * @return ApiException
     */
	public static ApiException create(String message, int error) {
		// The code is prepended to the message; code 404 and "not found" give "404,not found".
		return new ApiException(String.format("%s,%s",error, message), error);
	}

	/**
	 * Getter.
	 * @return ApiException.Code
	 */
    public final String getCode() {
		return Integer.toString(code);
	}

}
