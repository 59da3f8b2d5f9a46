/*
 * Checks a storage delete request and builds its URL from the file name. All header parts are
 * checked in declaration order, and all body parts except FilePath.
 */
package com.ixverel.feature.storage;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.storage.ReqStorageDeleteBody;
import com.ixverel.code.feature.storage.ReqStorageDeleteHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class StorageDelete extends AbstractEndPoint {
    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }
    protected void validateHead(RequestBean requestBean) {
        for (ReqStorageDeleteHead head :
                ReqStorageDeleteHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    /**
     * For an enum, equals compares identity, so only the FilePath constant is left out. Every
     * other ReqStorageDeleteBody constant still reaches the base check, including any added later.
     */
    protected void validateBody(RequestBean requestBean) {
        for (ReqStorageDeleteBody body :
                ReqStorageDeleteBody.values()) {
            // the FilePath part is not validated here
            if(!ReqStorageDeleteBody.FilePath.equals(body)){
                super.validatePartOfBody(requestBean, body);
            }
        }

    }

    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.StorageDelete;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        // The file name from the request URL fills {0}, so a pattern like /f/{0} with a.txt gives
        // /f/a.txt.
        return MessageFormat.format(url,requestBean.getRequestURL().getFileName());
    }
}
