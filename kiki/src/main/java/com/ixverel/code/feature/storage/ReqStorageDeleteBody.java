/*
 * Defines the one body field of a storage delete request, the file path, which is flagged
 * required, keyed by the literal "{0}" and read through the IfReqBody getters.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.feature.IfReqBody;

/**
 * ストレージ削除 - 要求Body
*/
public enum ReqStorageDeleteBody implements IfReqBody {
	// ----------------------------------
	FilePath("{0}",true,"登録Fileパス"),
	// ----------------------------------
	;
	public String key;
	/**
	 * The field is a boxed Boolean, but each constant passes a literal, so it is not null.
	 */
	public Boolean require;
	public String description;

	private ReqStorageDeleteBody(String key,Boolean require,String description) {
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
