/*
 * Lombok @Data bean holding an OkHttp Response plus its status code, headers, and the body as
 * text, stream or bytes.
 */
package com.ixverel.bean;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;
import lombok.Data;

import java.io.InputStream;

@Data
public class ResponseBean {

    private Response response;
    private int responseCode;
    private Headers responseHeader;
    private String responseResult;
    private InputStream responseInputStream;
    private byte[] responseByteArray;
}
