/*
 * Checks a patch-entity request against the patch head and body enums, head first. It builds the
 * URL by putting the entity name and id into the pattern.
 */
package com.ixverel.feature.entity;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.entity.ReqEntityPatchBody;
import com.ixverel.code.feature.entity.ReqEntityPatchHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class EntityPatch extends AbstractEndPoint {
    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }
    protected void validateHead(RequestBean requestBean) {
        for (ReqEntityPatchHead head :
                ReqEntityPatchHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    /**
     * Every ReqEntityPatchBody constant is checked, and no part is skipped, unlike some storage
     * endpoints.
     */
    protected void validateBody(RequestBean requestBean) {
        for (ReqEntityPatchBody body :
                ReqEntityPatchBody.values()) {
            super.validatePartOfBody(requestBean, body);
        }
    }

    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.EntityPatch;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        // Argument order matters: the entity name fills {0} and the id fills {1}.
        return MessageFormat.format(url,requestBean.getRequestURL().getEntityName(),requestBean.getRequestURL().getId());
    }
}
