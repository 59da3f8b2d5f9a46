/*
 * Lists the byte registration response headers: one Etag entry mapping ResHead.Etag to a
 * description, read through the public fields because no getters exist.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.http.ResHead;

public enum ResStorageByteRegisterHead  {
	// ----------------------------------
	Etag(ResHead.Etag,"Etag"),
	// ----------------------------------
	;
	public ResHead key;
	public String description;

	private ResStorageByteRegisterHead(ResHead key,String description) {
		this.key = key;
		this.description = description;
	}

}
