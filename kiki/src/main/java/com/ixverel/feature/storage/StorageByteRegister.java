/*
 * Checks a byte-register storage request and builds its URL from the file name. All header parts
 * are checked, and all body parts except Byte.
 */
package com.ixverel.feature.storage;

import com.ixverel.bean.RequestBean;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.storage.ReqStorageByteRegisterBody;
import com.ixverel.code.feature.storage.ReqStorageByteRegisterHead;
import com.ixverel.feature.AbstractEndPoint;

import java.text.MessageFormat;

public class StorageByteRegister extends AbstractEndPoint {
    @Override
    protected void validate(RequestBean requestBean) {
        validateHead(requestBean);
        validateBody(requestBean);
    }
    protected void validateHead(RequestBean requestBean) {
        // Every header constant is checked in declaration order.
        for (ReqStorageByteRegisterHead head :
                ReqStorageByteRegisterHead.values()) {
            super.validatePartOfHead(requestBean, head);
        }
    }

    /**
     * Only one constant is skipped, matched by identity, so every other ReqStorageByteRegisterBody
     * constant still reaches the base check, including any added later.
     */
    protected void validateBody(RequestBean requestBean) {
        for (ReqStorageByteRegisterBody body :
                ReqStorageByteRegisterBody.values()) {
            // the Byte part is not validated here
            if(!ReqStorageByteRegisterBody.Byte.equals(body)){
                super.validatePartOfBody(requestBean, body);
            }
        }

    }

    @Override
    protected EndpointCode getEndpointCode() {
        return EndpointCode.StorageByteRegister;
    }

    @Override
    protected String createAttachedUrl(RequestBean requestBean, String url) {
        // The file name fills {0}, and no entity name or id is used.
        return MessageFormat.format(url,requestBean.getRequestURL().getFileName());
    }
}
