/*
 * Lists the storage registration response headers, only an Etag entry mapped to ResHead.Etag, with
 * its key and description as public fields.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.http.ResHead;

public enum ResStorageRegisterHead {
	// ----------------------------------
	Etag(ResHead.Etag,"Etag"),
	// ----------------------------------
	;
	public ResHead key;
	public String description;

	private ResStorageRegisterHead(ResHead key,String description) {
		this.key = key;
		this.description = description;
	}

}
