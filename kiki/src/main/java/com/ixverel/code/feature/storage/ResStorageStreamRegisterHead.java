/*
 * Lists the stream registration response headers: one Etag entry mapped to ResHead.Etag, with its
 * key and description kept in public fields and no getters.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.http.ResHead;

public enum ResStorageStreamRegisterHead  {
	// ----------------------------------
	Etag(ResHead.Etag,"Etag"),
	// ----------------------------------
	;
	public ResHead key;
	public String description;

	private ResStorageStreamRegisterHead(ResHead key,String description) {
		this.key = key;
		this.description = description;
	}

}
