/*
 * Line-break sequences: CRLF maps to "\r\n" and LF to "\n", each with a readable name.
 */
package com.ixverel.code;

public enum LineFeedCode {
	CRLF("\r\n", "CRLF"), LF("\n", "LF");

	private LineFeedCode(String val, String description) {
		this.val = val;
		this.description = description;
	}

	public String val;
	public String description;
}
