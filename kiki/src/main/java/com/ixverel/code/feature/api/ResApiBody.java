/*
 * Response body keys: the JSON payload under "d" and a message under "message".
 */
package com.ixverel.code.feature.api;

public enum ResApiBody {

	Json("d", "Json"),
	
	Message("message", "メッセージ");

	private ResApiBody(String key, String description) {
		this.key = key;
		this.description = description;
	}

	public String key;
	public String description;
}
