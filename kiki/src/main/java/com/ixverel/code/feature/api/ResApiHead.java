/*
 * Response headers of business-API calls; its single constant maps Etag to ResHead.Etag.
 */
package com.ixverel.code.feature.api;

import com.ixverel.code.http.ResHead;

public enum ResApiHead {
	Etag(ResHead.Etag, "Etag");

	private ResApiHead(ResHead key, String description) {
		this.key = key;
		this.description = description;
	}

	public ResHead key;
	public String description;
}
