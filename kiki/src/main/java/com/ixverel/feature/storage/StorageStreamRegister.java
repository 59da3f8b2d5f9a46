/*
 * Checks a stream-register storage request and builds its URL from the file name. Every header
 * part is checked, then every body part except Stream.
 */
package com.ixverel.feature.storage;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.storage.ReqStorageStreamRegisterBody;
import com.ixverel.code.feature.storage.ReqStorageStreamRegisterHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class StorageStreamRegister extends AbstractEndPoint {
    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }
    protected void validateHead(RequestBean requestBean) {
        for (ReqStorageStreamRegisterHead head :
                ReqStorageStreamRegisterHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    /**
     * The Stream constant is matched by equals, which for an enum is identity. Any other constant,
     * including new ones, still goes to the base check.
     */
    protected void validateBody(RequestBean requestBean) {
        for (ReqStorageStreamRegisterBody body :
                ReqStorageStreamRegisterBody.values()) {
            // the Stream part is not validated here
            if(!ReqStorageStreamRegisterBody.Stream.equals(body)){
                super.validatePartOfBody(requestBean, body);
            }
        }
    }

    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.StorageStreamRegister;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        // Only {0} is filled, with the file name, so a pattern like /store/{0} with a.bin gives
        // /store/a.bin.
        return MessageFormat.format(url,requestBean.getRequestURL().getFileName());
    }
}
