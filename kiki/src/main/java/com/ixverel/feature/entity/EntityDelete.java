/*
 * Checks a delete-entity request and builds its URL for the shared endpoint base class. validate
 * runs every header check and then every body check from the delete enums, and createAttachedUrl
 * fills the pattern with the entity name and id.
 */
package com.ixverel.feature.entity;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.entity.ReqEntityDeleteBody;
import com.ixverel.code.feature.entity.ReqEntityDeleteHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class EntityDelete extends AbstractEndPoint {

    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }

    protected void validateHead(RequestBean requestBean) {
        for (ReqEntityDeleteHead head :
                ReqEntityDeleteHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    protected void validateBody(RequestBean requestBean) {
        for (ReqEntityDeleteBody body :
                ReqEntityDeleteBody.values()) {
            super.validatePartOfBody(requestBean, body);
        }
    }

    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.EntityDelete;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        // The entity name fills {0} and the id fills {1}, so a pattern like /{0}/{1} with user and
        // a1 gives /user/a1.
        return MessageFormat.format(url,requestBean.getRequestURL().getEntityName(),requestBean.getRequestURL().getId());
    }
}
