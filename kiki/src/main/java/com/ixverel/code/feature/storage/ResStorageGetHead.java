/*
 * Lists the storage get response headers: a single Etag entry tied to ResHead.Etag, with its key
 * and description read directly from public fields.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.http.ResHead;

public enum ResStorageGetHead  {
	// ----------------------------------
	Etag(ResHead.Etag,"Etag"),
	// ----------------------------------
	;
	public ResHead key;
	public String description;

	private ResStorageGetHead(ResHead key,String description) {
		this.key = key;
		this.description = description;
	}

}
