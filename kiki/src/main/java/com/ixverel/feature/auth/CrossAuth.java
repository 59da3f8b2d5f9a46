/*
 * Validates a cross-auth request: headers are checked per ReqCrossAuthHead constant, then the JSON
 * body is parsed into a map and stored on the request bean, and only then is each ReqCrossAuthBody
 * item checked.
 */
package com.ixverel.feature.auth;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.auth.ReqCrossAuthBody;
import com.ixverel.code.feature.auth.ReqCrossAuthHead;
import com.ixverel.feature.AbstractEndPoint;
import com.ixverel.util.JsonUtils;

import java.util.Map;

public class CrossAuth extends AbstractEndPoint {

	@Override
	protected void validate(RequestBean requestBean) {
		this.validateHead(requestBean);
		this.validateBody(requestBean);
	}

	protected void validateHead(RequestBean requestBean) {
		for (ReqCrossAuthHead header : ReqCrossAuthHead.values()) {
			super.validatePartOfHead(requestBean, header);
		}
	}

	protected void validateBody(RequestBean requestBean) {
		// Parsing comes before the loop so the map is already set on the bean when any body check
		// runs.
		Map<String, Object> mapBody = JsonUtils.jsonToMap(requestBean.getJsonBody());
		requestBean.setMapBody(mapBody);

		for (ReqCrossAuthBody body : ReqCrossAuthBody.values()) {
			super.validatePartOfBody(requestBean, body);
		}
	}

	@Override
	protected EndpointCode getEndpointCode() {
		return EndpointCode.CrossAuth;
	}
}
