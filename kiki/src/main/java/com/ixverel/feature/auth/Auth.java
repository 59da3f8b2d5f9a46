/*
 * Defines an endpoint that only validates: it runs the inherited part check once for each
 * ReqAuthHead constant, then once for each ReqAuthBody constant, and reports EndpointCode.Auth.
 */
package com.ixverel.feature.auth;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.auth.ReqAuthBody;
import com.ixverel.code.feature.auth.ReqAuthHead;
import com.ixverel.feature.AbstractEndPoint;

public class Auth extends AbstractEndPoint {

	@Override
	protected void validate(RequestBean requestBean) {
		this.validateHead(requestBean);
		this.validateBody(requestBean);
	}

	protected void validateHead(RequestBean requestBean) {
		// values() yields constants in declaration order, so adding a constant to the enum adds a
		// check here with no other change.
		for (ReqAuthHead header : ReqAuthHead.values()) {
			super.validatePartOfHead(requestBean, header);
		}
	}

	protected void validateBody(RequestBean requestBean) {
		for (ReqAuthBody body : ReqAuthBody.values()) {
			super.validatePartOfBody(requestBean, body);
		}
	}

	@Override
	protected EndpointCode getEndpointCode() {
		return EndpointCode.Auth;
	}
}
