/*
 * Enum implementing IfReqBody for business-API request body fields; each getter returns the key,
 * require flag or description that the private constructor stored.
 */
package com.ixverel.code.feature.api;

import com.ixverel.code.feature.IfReqBody;

public enum ReqApiBody implements IfReqBody{
	;
	
	@Override
	public String getKey() {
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

	private ReqApiBody(String key, Boolean require, String description) {
		this.key = key;
		this.require = require;
		this.description = description;
	}

	public String key;
	public Boolean require;
	public String description;
}
