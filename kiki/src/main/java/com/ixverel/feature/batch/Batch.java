/*
 * Validates a batch request, builds its body from the request's JSON array, and turns the batch
 * response back into a JSON array. createBatchContents must run before batch on the same instance:
 * it swaps in the UUID list that the body builder fills, and batch uses that list to cut each part
 * out of the response in the order the parts were sent.
 */
package com.ixverel.feature.batch;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.batch.ReqBatchBody;
import com.ixverel.code.feature.batch.ReqBatchHead;
import com.ixverel.feature.AbstractEndPoint;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class Batch extends AbstractEndPoint {

	/** batchリクエスト内の各boundaryのUUIDを保持する */
	private List<String> boundaryUUIDList;

	public Batch() {
		this.boundaryUUIDList = new ArrayList<>();
	}

	@Override
	protected void validate(RequestBean requestBean) {
		this.validateHead(requestBean);
		this.validateBody(requestBean);
	}

	protected void validateHead(RequestBean requestBean) {
		for (ReqBatchHead header : ReqBatchHead.values()) {
			super.validatePartOfHead(requestBean, header);
		}
	}

	protected void validateBody(RequestBean requestBean) {
		for (ReqBatchBody body : ReqBatchBody.values()) {
			super.validatePartOfBody(requestBean, body);
		}
	}

	@Override
	protected EndpointCode getEndpointCode() {
		return EndpointCode.Batch;
	}

	/**
	 * Batchのコンテンツを生成する
	 * 
	 * @param requestBean
	 * @param commonUUID
	 * @return
	 */
	@Override
	protected String createBatchContents(RequestBean requestBean, String commonUUID) {
		ReqBatchBodyContents reqBatchBodyContents = new ReqBatchBodyContents();
		// The field now points at the builder's own list, which create fills with one UUID per
		// part, so the field holds them once the next line returns.
		this.boundaryUUIDList = reqBatchBodyContents.getBoundaryUUIDList();

		return reqBatchBodyContents.create(requestBean, commonUUID);
	}

	/**
	 * Okhttpから返却されたレスポンスをJsonに変換する
	 * 
	 * @param response
	 * @return
	 */
	@Override
	protected String batch(Response response) {
		String result = super.gzip(response);

		ResBatchBodyContents resBatchBodyContents = new ResBatchBodyContents();
		return resBatchBodyContents.create(result, this.boundaryUUIDList);
	}
}
