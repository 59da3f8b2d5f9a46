/*
 * Holds the response headers of a storage delete, of which there are none: no constants are
 * declared, so values() is empty.
 */
package com.ixverel.code.feature.storage;

import com.ixverel.code.http.ResHead;

/**
 * ストレージ削除 - 応答Head
*/
public enum ResStorageDeleteHead  {
	// ----------------------------------
	;
	public ResHead key;
	public String description;

	private ResStorageDeleteHead(ResHead key,String description) {
		this.key = key;
		this.description = description;
	}

}
