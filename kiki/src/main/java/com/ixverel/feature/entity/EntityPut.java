/*
 * Checks a put-entity request against the put head and body enums and builds its URL from the
 * entity name and id. It differs from the patch endpoint only in the enums and the endpoint code
 * it uses.
 */
package com.ixverel.feature.entity;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.entity.ReqEntityPutBody;
import com.ixverel.code.feature.entity.ReqEntityPutHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class EntityPut extends AbstractEndPoint {
    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }
    protected void validateHead(RequestBean requestBean) {
        for (ReqEntityPutHead head :
                ReqEntityPutHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    protected void validateBody(RequestBean requestBean) {
        for (ReqEntityPutBody body :
                ReqEntityPutBody.values()) {
            super.validatePartOfBody(requestBean, body);
        }
    }

    /**
     * This is the code handed to the base class, and each endpoint class here returns its own
     * constant.
     */
    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.EntityPut;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        // The entity name fills {0} and the id fills {1}.
        return MessageFormat.format(url,requestBean.getRequestURL().getEntityName(),requestBean.getRequestURL().getId());
    }
}
