/*
 * Declares the body fields of a storage get request, of which there are none: the enum holds no
 * constants, so values() returns an empty array.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.feature.IfReqBody;

public enum ReqStorageGetBody implements IfReqBody {
	// ----------------------------------
	;
	public String key;
	public Boolean require;
	public String description;

	/**
	 * This runs for no instance until a constant is declared.
	 */
	private ReqStorageGetBody(String key,Boolean require,String description) {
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
