/*
 * Checks a register-entity request against the register head and body enums, head before body, and
 * builds its URL from the entity name alone.
 */
package com.ixverel.feature.entity;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.entity.ReqEntityRegisterBody;
import com.ixverel.code.feature.entity.ReqEntityRegisterHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class EntityRegister extends AbstractEndPoint {
    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }
    protected void validateHead(RequestBean requestBean) {
        for (ReqEntityRegisterHead head :
                ReqEntityRegisterHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    /**
     * Each body constant goes to the base check, and none is skipped.
     */
    protected void validateBody(RequestBean requestBean) {
        for (ReqEntityRegisterBody body :
                ReqEntityRegisterBody.values()) {
            super.validatePartOfBody(requestBean, body);
        }
    }
    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.EntityRegister;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        // Only the entity name is passed, so only {0} is filled and the id from the request URL is
        // not used. A pattern like /{0} with user gives /user.
        return MessageFormat.format(url, requestBean.getRequestURL().getEntityName());
    }
}
