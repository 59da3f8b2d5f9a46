/*
 * Checks a list-entities request against the list enums, header parts before body parts. It builds
 * the URL from the entity name plus the request's query parameters.
 */
package com.ixverel.feature.entity;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.QueryParam;
import com.ixverel.code.feature.entity.ReqEntityGetListBody;
import com.ixverel.code.feature.entity.ReqEntityGetListHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class EntityGetList extends AbstractEndPoint {
    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }
    protected void validateHead(RequestBean requestBean) {
        for (ReqEntityGetListHead head :
                ReqEntityGetListHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    protected void validateBody(RequestBean requestBean) {
        for (ReqEntityGetListBody body :
                ReqEntityGetListBody.values()) {
            super.validatePartOfBody(requestBean, body);
        }
    }

    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.EntityGetList;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        // The URL is the pattern, then a separator, then each parameter followed by a conjunction.
        // With parameters a and b the result is url + Param + a + Conjunction + b + Conjunction,
        // and with none it is url + Param. getQueryParams must not return null, because the loop
        // reads it directly.
        StringBuilder queryParams=new StringBuilder();
        queryParams.append(MessageFormat.format(url,
                requestBean.getRequestURL().getEntityName()));
        queryParams.append(QueryParam.Param.val);
        for (String parm :
                requestBean.getQueryParams()) {
            queryParams.append(parm);
            queryParams.append(QueryParam.Conjunction.val);
        }
        return queryParams.toString();
    }
}
