/*
 * Names the single body field of a storage delete response, keyed "message", with a description
 * read from the public fields.
 */
package com.ixverel.code.feature.storage;

/**
 * ストレージ削除 - 応答Body
*/
public enum ResStorageDeleteBody  {
	// ----------------------------------
	Message("message","メッセージ"),
	// ----------------------------------
	;
	public String key;
	public String description;

	private ResStorageDeleteBody(String key,String description) {
		this.key = key;
		this.description = description;
	}

}
