/*
 * Names the one body field of a byte registration response, "message", with its description; the
 * enum implements no interface and has no getters.
 */
package com.ixverel.code.feature.storage;

public enum ResStorageByteRegisterBody  {
	// ----------------------------------
	Message("message","メッセージ"),
	// ----------------------------------
	;
	public String key;
	public String description;

	private ResStorageByteRegisterBody(String key,String description) {
		this.key = key;
		this.description = description;
	}

}
