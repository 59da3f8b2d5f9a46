/*
 * Names the body field of a storage registration response, a single "message" entry whose key and
 * description are public fields.
 */
package com.ixverel.code.feature.storage;

public enum ResStorageRegisterBody {
	// ----------------------------------
	Message("message","メッセージ"),
	// ----------------------------------
	;
	public String key;
	public String description;

	private ResStorageRegisterBody(String key,String description) {
		this.key = key;
		this.description = description;
	}

}
