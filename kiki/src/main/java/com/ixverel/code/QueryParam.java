/*
 * Query-string separators: "?" opens the parameter list and "&" joins each further parameter.
 */
package com.ixverel.code;

public enum QueryParam {
	Param("?", "QueryParameter"), Conjunction("&", "接続子");

	private QueryParam(String val, String description) {
		this.val = val;
		this.description = description;
	}

	public String val;
	public String description;
}
