/*
 * Headers a business-API request carries (user agent, accepted compression algorithm and
 * authorization), all three marked required and exposed through the IfReqHead getters.
 */
package com.ixverel.code.feature.api;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

public enum ReqApiHead implements IfReqHead {
	Agent(ReqHead.Agent, true, "ユーザAgent"),
	AcceptEncoding(ReqHead.AcceptEncoding, true, "圧縮アルゴリズム"),
	Authorization(ReqHead.Authorization, true, "認証");

	public ReqHead key;
	public Boolean require;
	public String description;

	private ReqApiHead(ReqHead key, Boolean require, String description) {
		this.key = key;
		this.require = require;
		this.description = description;
	}

	/**
	 * Returns the ReqHead constant itself, not a header name string.
	 */
	@Override
	public ReqHead getKey() {
		return key;
	}

	@Override
	public Boolean getRequire() {
		return require;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
