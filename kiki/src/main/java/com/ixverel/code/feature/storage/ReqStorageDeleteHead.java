/*
 * Lists the headers a storage delete request carries, each constant mapping a ReqHead to a
 * required flag and a description read through the IfReqHead getters.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

/**
 * ストレージ削除 - 要求Head
*/
public enum ReqStorageDeleteHead implements IfReqHead {
	// ----------------------------------
	Agent(ReqHead.Agent,true,"ユーザAgent"),
	AcceptEncoding(ReqHead.AcceptEncoding,true,"圧縮アルゴリズム"),
	Authorization(ReqHead.Authorization,true, "認証"),
	/**
	 * Only If-Match is optional, while Agent, Accept-Encoding and Authorization are required, and
	 * the constant order sets the order that values() returns.
	 */
	IfMatch(ReqHead.IfMatch,false, "排他制御"),
	// ----------------------------------
	;
	public ReqHead key;
	public Boolean require;
	public String description;

	private ReqStorageDeleteHead(ReqHead key,Boolean require,String description) {
		this.key = key;
		this.require = require;
		this.description = description;
	}

	@Override
	public ReqHead getKey() {return this.key;}
	@Override
	public Boolean getRequire() {return this.require;}
	@Override
	public String getDescription() {return this.description;}
}
