/*
 * Sends one HTTP call per request bean through OkHttp and turns the reply into a response bean.
 * execute fixes the order: subclass validation, storing the subclass's endpoint code on the bean,
 * turning the map body into JSON, then send. The endpoint code drives the rest: its method picks
 * the request builder, its media type picks how the body is built, its path is appended to the
 * base URL, and its body types for normal and error statuses pick how the reply is read. Protected
 * hooks such as createAttachedUrl, createBatchContents and batch return a pass-through or null
 * here and can be overridden.
 */
package com.ixverel.feature;

import com.ixverel.bean.RequestBean;
import com.ixverel.bean.ResponseBean;
import com.ixverel.code.Encoding;
import com.ixverel.code.EndpointCode;
import com.ixverel.code.feature.IfReqBody;
import com.ixverel.code.feature.IfReqHead;
import com.ixverel.code.http.MediaTypeVal;
import com.ixverel.code.http.ReqHead;
import com.ixverel.code.http.ReqMethod;
import com.ixverel.code.http.ResBodyType;
import com.ixverel.code.http.ResStatus;
import com.ixverel.code.yaml.ClientLibraryCode;
import com.ixverel.component.ClientLibraryYmlReader;
import com.ixverel.exception.ClientLibraryException;
import com.ixverel.util.JsonUtils;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractEndPoint {
	
	/**
	 * The endpoint code is stored on the bean only after validate returns, and the JSON step must
	 * come before send because createJsonContents reads the JSON string, not the map.
	 */
	public ResponseBean execute(final RequestBean requestBean) {
        
        // チェック処理
        validate(requestBean);
        
        // エンドポイントを設定
        requestBean.setEndpointCode(getEndpointCode());
        
        // ボディー部のMapをJson文字列に変換
        mapToJson(requestBean);
        
        // 送信処理
        return send(requestBean);
        
    }
    
    /**
     * Subclasses throw ClientLibraryException here to stop the call before any request is built.
     */
    protected abstract void validate(RequestBean requestBean);
    /**
     * Supplies the method, path, media type and response body types that the rest of the class
     * reads from the bean.
     */
    protected abstract EndpointCode getEndpointCode();
    
    protected void mapToJson(final RequestBean requestBean) {
    	// A JSON string already set by the caller wins, and the map body is then ignored.
    	if (StringUtils.isEmpty(requestBean.getJsonBody())) {
            
    		String json = JsonUtils.mapToJson(requestBean.getMapBody());
            requestBean.setJsonBody(json);
        }
    }
    
    /**
     * A new OkHttpClient is built on every call, so timeouts and cookie settings never carry over
     * between requests.
     */
    protected ResponseBean send(final RequestBean requestBean) {
        
        ResponseBean responseBean = new ResponseBean();
        
        Response response = null;
        // Stays false unless the whole call and setResult succeed with an InputStream body type,
        // so the finally block closes the body in every other case.
        boolean bodyHandedOver = false;
        try {
            
            // リクエスト生成
            Request request = createRequest(requestBean);
            
            // 接続情報を設定
            OkHttpClient client = new OkHttpClient();
            
            // タイムアウトを設定
            if (requestBean.getRequestTimeout() != null) {
                // Each timeout is applied in seconds only when set, so a null field leaves the
                // OkHttp default for that timeout.
                if (requestBean.getRequestTimeout().getConnectionTimeout() != null) {
                    client.setConnectTimeout(requestBean.getRequestTimeout().getConnectionTimeout(), TimeUnit.SECONDS);
                }
                if (requestBean.getRequestTimeout().getReadTimeout() != null) {
                    client.setReadTimeout(requestBean.getRequestTimeout().getReadTimeout(), TimeUnit.SECONDS);
                }
                if (requestBean.getRequestTimeout().getWriteTimeout() != null) {
                    client.setWriteTimeout(requestBean.getRequestTimeout().getWriteTimeout(), TimeUnit.SECONDS);
                }
            }
            //Cookie生成
            CookieManager cookieManager = new CookieManager();
            // With ACCEPT_NONE, cookies sent back by the server are not stored or replayed.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_NONE);
            client.setCookieHandler(cookieManager);
            
            // 実行
            response = client.newCall(request).execute();
            
            // レスポンス設定
            responseBean.setResponse(response);
            // Code and headers are stored before setResult reads the body, so they are still on
            // the bean if reading the body throws.
            responseBean.setResponseCode(response.code());
            responseBean.setResponseHeader(response.headers());
            
            // 返却値設定
            setResult(responseBean, requestBean, response);
            // An InputStream body is handed to the caller, who reads and closes it.
            bodyHandedOver = ResBodyType.InputStream.equals(new ResStatus.StatusGroup().getNormal().contains(response.code())
                    ? requestBean.getEndpointCode().normalBodyType : requestBean.getEndpointCode().processErrorBodyType);
        } catch (ClientLibraryException e) {
            // Already-wrapped library errors pass through as they are instead of being wrapped a
            // second time.
            throw e;
        } catch (ConnectException e) {
            // A refused connection does not throw: the bean comes back with the exception message
            // as its result and status 404.
            responseBean.setResponseResult(e.getMessage());
            responseBean.setResponseCode(ResStatus.Code404.code);
        } catch (Exception e) {
            // Any other failure, such as a MalformedURLException from createURL or an IOException
            // from execute, is wrapped with its cause kept.
            throw new ClientLibraryException(e.getMessage(), e);
        } finally {
            // Errors from close are swallowed so they cannot hide the exception or the result
            // already produced.
            if (!bodyHandedOver) {
                try{ response.body().close(); } catch (Exception e) {}
            }
        }
        
        return responseBean;
    }
    
    
    protected Request createRequest(final RequestBean requestBean) throws MalformedURLException {

        // 送信データ生成
        RequestBody requestBody = createRequestBody(requestBean);
        
        // URL生成
        URL url = createURL(requestBean);
        
        // ヘッダー
        Headers.Builder headers = new Headers.Builder();
        // Headers.Builder.add keeps duplicates, and each enum key contributes its key string as
        // the header name.
        for (Map.Entry<ReqHead, String> entry : requestBean.getReqHeadMap().entrySet()) {
        	headers.add(entry.getKey().key, entry.getValue());
        }
        
        // GET is built without the request body; POST, PUT, PATCH and DELETE all send the body
        // made by createRequestBody, which is still built for GET.
        if (ReqMethod.Get.equals(requestBean.getEndpointCode().reqMethod)) {
            return new Request.Builder().headers(headers.build()).url(url).get().build();
        } else if (ReqMethod.Post.equals(requestBean.getEndpointCode().reqMethod)) {
            return new Request.Builder().headers(headers.build()).url(url).post(requestBody).build();
        } else if (ReqMethod.Put.equals(requestBean.getEndpointCode().reqMethod)) {
            return new Request.Builder().headers(headers.build()).url(url).put(requestBody).build();
        } else if (ReqMethod.Patch.equals(requestBean.getEndpointCode().reqMethod)) {
            return new Request.Builder().headers(headers.build()).url(url).patch(requestBody).build();
        } else if (ReqMethod.Delete.equals(requestBean.getEndpointCode().reqMethod)) {
            return new Request.Builder().headers(headers.build()).url(url).delete(requestBody).build();
        } else {
            // Any other method fails with its val filled into the {0} slot of the message.
            throw new ClientLibraryException("許容されないMethodが定義されています。Method名：【{0}】", requestBean.getEndpointCode().reqMethod.val);
        }
        
    }
    
    /**
     * Only the four listed media types get special bodies; every other media type, JSON or not,
     * sends the JSON string as text.
     */
    protected RequestBody createRequestBody(final RequestBean requestBean) {
        
        if (MediaTypeVal.BinaryType.equals(requestBean.getEndpointCode().mediaTypeVal)) {
        	return RequestBody.create(MediaType.parse(requestBean.getEndpointCode().mediaTypeVal.val), createBinaryContents(requestBean));
        } else if (MediaTypeVal.BatchType.equals(requestBean.getEndpointCode().mediaTypeVal)) {
        	// The same random UUID fills the {0} slot of the media type pattern and is passed to
        	// createBatchContents, so header and body share one identifier per request.
        	String uuid = UUID.randomUUID().toString();
        	return RequestBody.create(MediaType.parse(MessageFormat.format(requestBean.getEndpointCode().mediaTypeVal.val, uuid)), createBatchContents(requestBean, uuid));
        } else if (MediaTypeVal.Stream.equals(requestBean.getEndpointCode().mediaTypeVal)) {
        	return RequestBody.create(MediaType.parse(requestBean.getEndpointCode().mediaTypeVal.val), createStreamContents(requestBean));
        } else if (MediaTypeVal.Byte.equals(requestBean.getEndpointCode().mediaTypeVal)) {
        	return RequestBody.create(MediaType.parse(requestBean.getEndpointCode().mediaTypeVal.val), createByteContents(requestBean));
        } else {
        	return RequestBody.create(MediaType.parse(requestBean.getEndpointCode().mediaTypeVal.val), createJsonContents(requestBean));
        }
        
    }
    
    /**
     * Returns the string that mapToJson set during execute, or the one the caller supplied.
     */
    protected String createJsonContents(final RequestBean requestBean) {
    	return requestBean.getJsonBody();
    }
    
    /**
     * OkHttp reads the file when the request is written, so the path must point to a readable file
     * at send time.
     */
    protected File createBinaryContents(final RequestBean requestBean) {
    	return new File(requestBean.getFilePath());
    }
    
    protected String createBatchContents(final RequestBean requestBean, final String commonUUID) {
        return null;
    }
    
    /**
     * The bean's stream must be a ByteArrayInputStream; any other type fails the cast and is
     * wrapped as ClientLibraryException, and the stream is closed afterwards by
     * try-with-resources.
     */
    protected byte[] createStreamContents(final RequestBean requestBean) {
        
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try (ByteArrayInputStream inputStream = (ByteArrayInputStream)requestBean.getInputStream()) {
            int len;
            byte[] buffer = new byte[1024];
            // read returns -1 only at the end, so a 0-byte read just repeats the loop; for example
            // 2500 bytes arrive as chunks of 1024, 1024 and 452.
            while ((len = inputStream.read(buffer)) >= 0) {
                bout.write(buffer, 0, len);
            }
        } catch (Exception e) {
            throw new ClientLibraryException(e.getMessage(), e);
        }
        
        return bout.toByteArray();
    }
    
    protected byte[] createByteContents(final RequestBean requestBean) {
        return requestBean.getByteArray();
    }
    
    /**
     * StringBuffer is used only to join the base URL and path; no other thread sees it.
     */
    protected URL createURL(final RequestBean requestBean) throws MalformedURLException {
        
        StringBuffer sb = new StringBuffer();
        // An empty base URL on the bean falls back to the BaseUrl value of the shared YAML reader.
        if (StringUtils.isEmpty(requestBean.getRequestURL().getBaseUrl())) {
            ClientLibraryYmlReader ymlReader = ClientLibraryYmlReader.getInstance();
            sb.append(ymlReader.getVal(ClientLibraryCode.BaseUrl));
        } else {
            sb.append(requestBean.getRequestURL().getBaseUrl());
        }
        sb.append(requestBean.getEndpointCode().path);
        
        return new URL(createAttachedUrl(requestBean, sb.toString()));
    }
    
    /**
     * Hook for adding to the joined URL, such as a query string; returning the input unchanged
     * sends the base URL plus path as is.
     */
    protected String createAttachedUrl(final RequestBean requestBean, final String url) {
        return url;
    }
    
    /**
     * Only the normal group uses normalBodyType; process errors and any other code are both read
     * with processErrorBodyType.
     */
    protected void setResult(final ResponseBean responseBean, final RequestBean requestBean, final Response response) {
        
        // ステータスコードのグループ毎に分岐
        ResStatus.StatusGroup statusGroup = new ResStatus.StatusGroup();
        if (statusGroup.getNormal().contains(response.code())) {
            setResultBranch(responseBean, response, requestBean.getEndpointCode().normalBodyType);
        } else if(statusGroup.getProcessError().contains(response.code())) {
            setResultBranch(responseBean, response, requestBean.getEndpointCode().processErrorBodyType); 
        } else {
            setResultBranch(responseBean, response, requestBean.getEndpointCode().processErrorBodyType);
        }
        
    }
    
    /**
     * Each branch fills a different field: text types set the response result, InputStream and
     * ByteArray set their own fields, and None sets the result to null.
     */
    protected void setResultBranch(final ResponseBean responseBean, final Response response, final ResBodyType resBodyType) {
        
        // ボディーの種別毎に分岐
        if (ResBodyType.GZip.equals(resBodyType)) {
            responseBean.setResponseResult(gzip(response));
        } else if (ResBodyType.JSon.equals(resBodyType)) {
            responseBean.setResponseResult(json(response));
        } else if (ResBodyType.None.equals(resBodyType)) {
            responseBean.setResponseResult(null);
        } else if (ResBodyType.String.equals(resBodyType)) {
            responseBean.setResponseResult(string(response));
        } else if (ResBodyType.InputStream.equals(resBodyType)) {
        	responseBean.setResponseInputStream(inputStream(response));
        } else if (ResBodyType.ByteArray.equals(resBodyType)) {
        	responseBean.setResponseByteArray(byteArray(response));
        } else if (ResBodyType.Batch.equals(resBodyType)) {
            responseBean.setResponseResult(batch(response));
        } else {
            // Reached only for a body type none of the branches above covers.
            throw new ClientLibraryException("処理対象外");
        }
    }
    
    /**
     * Decompresses the body and decodes it as UTF-8, adding "\n" after every line, so a non-empty
     * result always ends with a newline.
     */
    protected String gzip(final Response response) {

        BufferedReader bufReader = null;
        InputStreamReader inReader = null;
        GZIPInputStream zip = null;
        try {
            String encoding = Encoding.UTF8.val;
            // The inner exception's cause is not kept when it is wrapped, only its message.
            zip = new GZIPInputStream(response.body().byteStream());
            inReader = new InputStreamReader(zip, encoding);
            bufReader = new BufferedReader(inReader);
            String line = null;
            StringBuffer result = new StringBuffer();
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
            return result.toString();
        } catch (Exception e) {
            throw new ClientLibraryException(e.getMessage());
        } finally {
            try {bufReader.close();}catch (Exception e) {}
            try {inReader.close();}catch (Exception e) {}
            try {zip.close();}catch (Exception e) {}
        }
    }
    
    /**
     * Reads the body as UTF-8 text line by line and adds "\n" after each line; the JSON is
     * returned as text, not parsed.
     */
    protected String json(final Response response) {
        
        InputStream is = null;
        BufferedReader bufReader = null;
        InputStreamReader inReader = null;
        try {
            String encoding = Encoding.UTF8.val;
            is = response.body().byteStream();
            inReader = new InputStreamReader(is, encoding);
            bufReader = new BufferedReader(inReader);
            String line = null;
            StringBuffer result = new StringBuffer();
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
            return result.toString();
        } catch (Exception e) {
            throw new ClientLibraryException(e.getMessage());
        } finally {
            try{bufReader.close();}catch (Exception e) {}
            try{inReader.close();}catch (Exception e) {}
            try{is.close();}catch (Exception e) {}
        }
    }
    
    /**
     * Joins the lines with no separator, so a body "a\nb" becomes "ab", and the platform default
     * charset is used for decoding.
     */
    protected String string(final Response response) {
        String result = null;
        
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = response.body().byteStream();
            reader = new BufferedReader(new InputStreamReader(in));
            // On an empty body this first readLine returns null, the loop is skipped and the
            // method returns null rather than "".
            String line = reader.readLine();
            result = line;
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
            // The body is closed here on success; the finally block closes the reader and stream
            // on every path and ignores errors.
            response.body().close();
        } catch (Exception e) {
            throw new ClientLibraryException(e.getMessage());
        } finally {
            try{reader.close();} catch (Exception e1) {}
            try{in.close();} catch (Exception e2) {}
        }
        
        return result;
    }
    
    /**
     * The stream is returned unread and left open; send skips closing it for InputStream body
     * types.
     */
    protected InputStream inputStream(final Response response) {
    	try {
    		return response.body().byteStream();
    	} catch (IOException e) {
    		throw new ClientLibraryException(e.getMessage(), e);
    	}
    }
    
    /**
     * bytes reads the whole body into memory at once.
     */
    protected byte[] byteArray(final Response response) {
    	try {
    		return response.body().bytes();
    	} catch (IOException e) {
    		throw new ClientLibraryException(e.getMessage(), e);
    	}
    }
    
    
    /**
     * Returns null, so a Batch body type leaves the response result null unless a subclass
     * supplies a parser.
     */
    protected String batch(final Response response) {
        
        // サブクラスでオーバーライドして実装する
        
        return null;
    }
    
    /**
     * Checks apply only when the head is required: a missing key and a present but null or empty
     * value fail with different messages.
     */
    protected void validatePartOfHead(final RequestBean requestBean, final IfReqHead head) {
        if (head.getRequire()) {
            if (!requestBean.getReqHeadMap().containsKey(head.getKey())) {
                throw new ClientLibraryException(MessageFormat.format("【{0}】が設定されていません。", head.getKey().key));
            } else if(StringUtils.isEmpty(requestBean.getReqHeadMap().get(head.getKey()))) {
                throw new ClientLibraryException(MessageFormat.format("【{0}】は必須入力です。", head.getKey().key));
            }
        }
    }
    
    /**
     * Same two-step check as for headers, against the map body; the value is cast to String before
     * the empty check.
     */
    protected void validatePartOfBody(final RequestBean requestBean, final IfReqBody body) {
        if (body.getRequire()) {
            if (!requestBean.getMapBody().containsKey(body.getKey())) {
                throw new ClientLibraryException(MessageFormat.format("【{0}】が設定されていません。", body.getKey()));
            } else if(StringUtils.isEmpty((String) requestBean.getMapBody().get(body.getKey()))) {
                throw new ClientLibraryException(MessageFormat.format("【{0}】は必須入力です。", body.getKey()));
            }
        }
    }
    
}
