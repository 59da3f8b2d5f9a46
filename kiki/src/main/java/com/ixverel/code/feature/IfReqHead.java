/*
 * Same contract for request-header descriptors, except that the key is a ReqHead value.
 */
package com.ixverel.code.feature;

import com.ixverel.code.http.ReqHead;

public interface IfReqHead {
	public ReqHead getKey();

	public Boolean getRequire();

	public String getDescription();
}
