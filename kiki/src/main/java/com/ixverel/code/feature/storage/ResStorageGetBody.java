/*
 * Names the one body field of a storage get response, keyed "message", and exposes its key and
 * description as public fields.
 */
package com.ixverel.code.feature.storage;

public enum ResStorageGetBody  {
	// ----------------------------------
	Message("message","メッセージ"),
	// ----------------------------------
	;
	public String key;
	public String description;

	private ResStorageGetBody(String key,String description) {
		this.key = key;
		this.description = description;
	}

}
