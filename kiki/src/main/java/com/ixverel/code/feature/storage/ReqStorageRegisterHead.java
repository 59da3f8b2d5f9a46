/*
 * Lists the headers of a storage registration request, where each constant links a ReqHead to a
 * required flag and a description returned by the IfReqHead getters.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.ReqHead;

public enum ReqStorageRegisterHead implements IfReqHead {
	// ----------------------------------
	Agent(ReqHead.Agent,true,"ユーザAgent"),
	AcceptEncoding(ReqHead.AcceptEncoding,true,"圧縮アルゴリズム"),
	Authorization(ReqHead.Authorization,true, "認証"),
	/**
	 * If-Match, described as exclusive control, is the one optional header, and the rest are
	 * required.
	 */
	IfMatch(ReqHead.IfMatch,false, "排他制御"),
	// ----------------------------------
	;
	public ReqHead key;
	public Boolean require;
	public String description;

	private ReqStorageRegisterHead(ReqHead key,Boolean require,String description) {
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
