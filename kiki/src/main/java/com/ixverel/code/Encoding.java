/*
 * Single-constant enum pairing the UTF-8 charset name with its display description.
 */
package com.ixverel.code;

public enum Encoding {
	UTF8("UTF-8", "UTF-8");

	private Encoding(String val, String description) {
		this.val = val;
		this.description = description;
	}

	public String val;
	public String description;
}
