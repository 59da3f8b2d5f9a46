/*
 * Checks a stream-fetch storage request and builds its URL from the file name. Its checks and URL
 * building match StorageByteGet and StorageStringGet line for line; only the returned endpoint
 * code differs.
 */
package com.ixverel.feature.storage;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.storage.ReqStorageGetBody;
import com.ixverel.code.feature.storage.ReqStorageGetHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class StorageStreamGet extends AbstractEndPoint {
    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }

    protected void validateHead(RequestBean requestBean) {
        for (ReqStorageGetHead head :
                ReqStorageGetHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    protected void validateBody(RequestBean requestBean) {
        for (ReqStorageGetBody body :
                ReqStorageGetBody.values()) {
            super.validatePartOfBody(requestBean, body);
        }
    }

    /**
     * Within this class, this code is the only thing that tells this endpoint apart from the other
     * two storage get classes.
     */
    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.StorageStreamGet;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        // The file name fills {0}, so a pattern like /s/{0} with a.bin gives /s/a.bin.
        return MessageFormat.format(url,requestBean.getRequestURL().getFileName());
    }
}
