/*
 * Defines the endpoint that runs the inherited part check for every ReqApiHead and then every
 * ReqApiBody constant, and builds its target URL by filling the URL template with the API name
 * from the request URL.
 */
package com.ixverel.feature.api;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.api.ReqApiBody;
import com.ixverel.code.feature.api.ReqApiHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class Api extends AbstractEndPoint {

	@Override
	protected void validate(RequestBean requestBean) {
		this.validateHead(requestBean);
		this.validateBody(requestBean);
	}

	protected void validateHead(RequestBean requestBean) {
		for (ReqApiHead header : ReqApiHead.values()) {
			super.validatePartOfHead(requestBean, header);
		}
	}

	protected void validateBody(RequestBean requestBean) {
		for (ReqApiBody body : ReqApiBody.values()) {
			super.validatePartOfBody(requestBean, body);
		}
	}

	@Override
	protected EndpointCode getEndpointCode() {
		return EndpointCode.Api;
	}

	/**
	 * MessageFormat puts the API name where the template holds {0}, so "/v1/{0}/list" with name
	 * "users" gives "/v1/users/list"; single quotes in the template are MessageFormat escapes and
	 * are not copied as written.
	 */
	@Override
	protected String createAttachedUrl(RequestBean requestBean, String url) {
		return MessageFormat.format(url, requestBean.getRequestURL().getApiName());
	}
}
