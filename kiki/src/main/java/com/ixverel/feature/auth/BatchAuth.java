/*
 * Defines the batch-auth endpoint, which validates by running the inherited part check for each
 * ReqBatchAuthHead constant and then for each ReqBatchAuthBody constant, and reports
 * EndpointCode.BatchAuth.
 */
package com.ixverel.feature.auth;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.auth.ReqBatchAuthBody;
import com.ixverel.code.feature.auth.ReqBatchAuthHead;
import com.ixverel.feature.AbstractEndPoint;

public class BatchAuth extends AbstractEndPoint {

	@Override
	protected void validate(RequestBean requestBean) {
		this.validateHead(requestBean);
		this.validateBody(requestBean);
	}

	protected void validateHead(RequestBean requestBean) {
		// Checks follow the enum's declaration order; a new constant is checked without touching
		// this class.
		for (ReqBatchAuthHead header : ReqBatchAuthHead.values()) {
			super.validatePartOfHead(requestBean, header);
		}
	}

	protected void validateBody(RequestBean requestBean) {
		for (ReqBatchAuthBody body : ReqBatchAuthBody.values()) {
			super.validatePartOfBody(requestBean, body);
		}
	}

	@Override
	protected EndpointCode getEndpointCode() {
		return EndpointCode.BatchAuth;
	}
}
