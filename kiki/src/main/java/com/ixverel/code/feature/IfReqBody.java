/*
 * Contract for request-body field descriptors: key name, whether required, and a description.
 */
package com.ixverel.code.feature;

public interface IfReqBody {
	public String getKey();

	public Boolean getRequire();

	public String getDescription();
}
