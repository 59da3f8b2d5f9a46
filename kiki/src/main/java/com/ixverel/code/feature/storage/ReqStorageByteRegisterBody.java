/*
 * Lists the body fields of a byte-array storage registration request as enum constants, each
 * carrying a key, a required flag and a description returned through the IfReqBody getters.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.feature.IfReqBody;

public enum ReqStorageByteRegisterBody implements IfReqBody {
	// ----------------------------------
	// Byte
	// ----------------------------------
	Byte("{0}",true,"Byte配列"),
	// ----------------------------------
	;
	/**
	 * The single constant's key is the literal "{0}", not a field name.
	 */
	public String key;
	public Boolean require;
	public String description;

	private ReqStorageByteRegisterBody(String key,Boolean require,String description) {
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
