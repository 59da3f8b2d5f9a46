/*
 * Describes one HTTP request as a mutable Lombok @Data bean: endpoint, URL parts, headers keyed by
 * ReqHead, alternative body forms (JSON text, map, file path, stream, bytes) and timeouts.
 */
package com.ixverel.bean;

import com.ixverel.code.EndpointCode;
import com.ixverel.code.http.ReqHead;
import lombok.Data;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

@Data
public class RequestBean {

    private EndpointCode endpointCode;
    /**
     * Built eagerly, so getRequestURL() starts non-null; the other fields start null.
     */
    private RequestURL requestURL = new RequestURL();
    private Map<ReqHead, String> reqHeadMap;
    private String jsonBody;
    private Map<String, Object> mapBody;
    private List<String> queryParams;
    private String filePath;
    private InputStream inputStream;
    private byte[] byteArray;
    private RequestTimeout requestTimeout;

    @Data
    public static class RequestURL {

        private String baseUrl;
        private String entityName;
        private String id;
        private String fileName;
        private String apiName;

    }

    @Data
    public static class RequestTimeout {

        /**
         * Boxed, so an unset timeout stays null.
         */
        private Long connectionTimeout;
        private Long ReadTimeout;
        private Long WriteTimeout;

    }

}
