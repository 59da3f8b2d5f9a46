/*
 * Defines the body of a storage registration request as one required file-path field, keyed by the
 * literal "{0}" and read through the IfReqBody getters.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.feature.IfReqBody;

public enum ReqStorageRegisterBody implements IfReqBody {
	// ----------------------------------
	FilePath("{0}",true,"登録Fileパス"),
	// ----------------------------------
	;
	public String key;
	public Boolean require;
	public String description;

	/**
	 * Only the constants call this, because an enum constructor cannot be invoked from anywhere
	 * else.
	 */
	private ReqStorageRegisterBody(String key,Boolean require,String description) {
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
