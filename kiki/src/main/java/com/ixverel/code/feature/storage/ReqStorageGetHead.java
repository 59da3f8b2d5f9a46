/*
 * Lists the headers of a storage get request, each constant pairing a ReqHead with a required flag
 * and a description served through the IfReqHead getters.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

public enum ReqStorageGetHead implements IfReqHead {
	// ----------------------------------
	Agent(ReqHead.Agent,true,"ユーザAgent"),
	AcceptEncoding(ReqHead.AcceptEncoding,true,"圧縮アルゴリズム"),
	/**
	 * Unlike the register and delete header sets, this set has no If-Match entry, and all three
	 * headers are required.
	 */
	Authorization(ReqHead.Authorization,true, "認証"),
	// ----------------------------------
	;
	public ReqHead key;
	public Boolean require;
	public String description;

	private ReqStorageGetHead(ReqHead key,Boolean require,String description) {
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
