/*
 * Names the body field of a stream registration response, a single "message" entry that carries a
 * key and a description in public fields.
 */
package com.ixverel.code.feature.storage;

public enum ResStorageStreamRegisterBody {
	// ----------------------------------
	Message("message","メッセージ"),
	// ----------------------------------
	;
	public String key;
	public String description;

	private ResStorageStreamRegisterBody(String key,String description) {
		this.key = key;
		this.description = description;
	}

}
