/*
 * Lists the headers of a stream storage registration request, each constant tying a ReqHead to a
 * required flag and a description exposed by the IfReqHead getters.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

public enum ReqStorageStreamRegisterHead implements IfReqHead {
	// ----------------------------------
	Agent(ReqHead.Agent,true,"ユーザAgent"),
	AcceptEncoding(ReqHead.AcceptEncoding,true,"圧縮アルゴリズム"),
	Authorization(ReqHead.Authorization,true, "認証"),
	/**
	 * These are the same four entries as the byte registration headers, and only If-Match is
	 * optional.
	 */
	IfMatch(ReqHead.IfMatch,false, "排他制御"),
	// ----------------------------------
	;
	public ReqHead key;
	public Boolean require;
	public String description;

	private ReqStorageStreamRegisterHead(ReqHead key,Boolean require,String description) {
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
