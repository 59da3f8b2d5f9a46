/*
 * Checks a single-entity fetch request and builds its URL. validate runs every header check and
 * then every body check from the get-one enums, and createAttachedUrl puts the entity name and id
 * into the pattern.
 */
package com.ixverel.feature.entity;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.entity.ReqEntityGetOneBody;
import com.ixverel.code.feature.entity.ReqEntityGetOneHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class EntityGetOne extends AbstractEndPoint {

    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }

    /**
     * Each ReqEntityGetOneHead constant goes to the base check in declaration order, so a new
     * constant is checked with no change here.
     */
    protected void validateHead(RequestBean requestBean) {
        for (ReqEntityGetOneHead head :
                ReqEntityGetOneHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    protected void validateBody(RequestBean requestBean) {
        for (ReqEntityGetOneBody body :
                ReqEntityGetOneBody.values()) {
            super.validatePartOfBody(requestBean, body);
        }
    }

    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.EntityGetOne;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        return MessageFormat.format(url,requestBean.getRequestURL().getEntityName(),requestBean.getRequestURL().getId());
    }
}
