/*
 * Defines the body of a stream-based storage registration request: one required entry described as
 * a file stream, keyed by the literal "{0}" and read through IfReqBody.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.feature.IfReqBody;

public enum ReqStorageStreamRegisterBody implements IfReqBody {
	// ----------------------------------
	Stream("{0}",true,"FileStream"),
	// ----------------------------------
	;
	/**
	 * This uses the same "{0}" key as the byte and file-path bodies.
	 */
	public String key;
	public Boolean require;
	public String description;

	private ReqStorageStreamRegisterBody(String key,Boolean require,String description) {
		this.key = key;
		this.require = require;
		this.description = description;
	}

	@Override
	public String getKey() {return this.key;}
	@Override
	public Boolean getRequire() {return this.require;}
	@Override
	public String getDescription() {return this.description;}
}
