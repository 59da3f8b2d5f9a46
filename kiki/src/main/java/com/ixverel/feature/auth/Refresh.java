/*
 * Validates a refresh request: each ReqRefreshHead item is checked first, then the JSON body is
 * parsed into a map that is stored on the request bean before each ReqRefreshBody item is checked.
 */
package com.ixverel.feature.auth;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.auth.ReqRefreshBody;
import com.ixverel.code.feature.auth.ReqRefreshHead;
import com.ixverel.feature.AbstractEndPoint;
import com.ixverel.util.JsonUtils;

import java.util.Map;

public class Refresh extends AbstractEndPoint {

	@Override
	protected void validate(RequestBean requestBean) {
		this.validateHead(requestBean);
		this.validateBody(requestBean);
	}

	protected void validateHead(RequestBean requestBean) {
		for (ReqRefreshHead header : ReqRefreshHead.values()) {
			super.validatePartOfHead(requestBean, header);
		}
	}

	protected void validateBody(RequestBean requestBean) {
		// The map must be on the bean before the loop, so keep this step ahead of the body checks.
		Map<String, Object> mapBody = JsonUtils.jsonToMap(requestBean.getJsonBody());
		requestBean.setMapBody(mapBody);

		for (ReqRefreshBody body : ReqRefreshBody.values()) {
			super.validatePartOfBody(requestBean, body);
		}
	}

	@Override
	protected EndpointCode getEndpointCode() {
		return EndpointCode.Refresh;
	}
}
