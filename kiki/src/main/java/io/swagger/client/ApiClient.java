package io.swagger.client;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * HTTP client shared by the generated API classes (okhttp 2). Holds the base path, the API key
 * sent in the x-api-key header, and the timeouts; bodies are JSON written and read with Gson.
 */
public class ApiClient {

  /** JSON media type of every request body except the image upload */
  public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

  /** Header that carries the API key */
  public static final String API_KEY_HEADER = "x-api-key";

  private String basePath = "";
  private String apiKey = null;
  private final OkHttpClient httpClient = new OkHttpClient();
  private final Gson json = new Gson();

  public ApiClient() {
  }

  public String getBasePath() {
    return basePath;
  }

  /**
   * Set base path, e.g. https://host/v1. A trailing slash is dropped so that operation paths,
   * which start with a slash, can be appended.
   * @param basePath Base path of the API
   * @return this client
   */
  public ApiClient setBasePath(String basePath) {
    String path = basePath == null ? "" : basePath.trim();
    while (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    this.basePath = path;
    return this;
  }

  /**
   * Set the API key sent with every request.
   * @param apiKey API key
   */
  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  /**
   * Connect timeout in milliseconds (0 = none).
   */
  public ApiClient setConnectTimeout(int connectionTimeout) {
    httpClient.setConnectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
    return this;
  }

  /**
   * Read timeout in milliseconds (0 = none).
   */
  public ApiClient setReadTimeout(int readTimeout) {
    httpClient.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
    return this;
  }

  /**
   * Write timeout in milliseconds (0 = none).
   */
  public ApiClient setWriteTimeout(int writeTimeout) {
    httpClient.setWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS);
    return this;
  }

  public OkHttpClient getHttpClient() {
    return httpClient;
  }

  /**
   * Serialize an object to a JSON request body.
   */
  public RequestBody serialize(Object obj) {
    return RequestBody.create(JSON_MEDIA_TYPE, obj == null ? "" : json.toJson(obj));
  }

  /**
   * Build a call for the given operation path (already escaped), HTTP method and body.
   * @param path operation path starting with "/"
   * @param method GET, POST, PUT, PATCH or DELETE
   * @param body request body, or null for none
   * @return the call, not yet executed
   */
  public Call buildCall(String path, String method, RequestBody body) {
    Request.Builder builder = new Request.Builder().url(basePath + path);
    builder.header("Accept", "application/json");
    if (apiKey != null) {
      builder.header(API_KEY_HEADER, apiKey);
    }
    RequestBody reqBody = body;
    // okhttp requires a body for POST, PUT and PATCH; an empty one is sent when there is none.
    if (reqBody == null && ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method))) {
      reqBody = RequestBody.create(JSON_MEDIA_TYPE, "");
    }
    builder.method(method, reqBody);
    return httpClient.newCall(builder.build());
  }

  /**
   * Execute a call whose response has no body to decode.
   */
  public <T> ApiResponse<T> execute(Call call) throws ApiException {
    return execute(call, null);
  }

  /**
   * Execute a call and decode its response body into returnType (null: body is ignored).
   * A status outside 2xx throws an ApiException carrying that status.
   */
  public <T> ApiResponse<T> execute(Call call, Type returnType) throws ApiException {
    Response response;
    try {
      response = call.execute();
    } catch (IOException e) {
      throw new ApiException(e);
    }
    Map<String, List<String>> headers = response.headers().toMultimap();
    String bodyText = null;
    try {
      if (response.body() != null) {
        bodyText = response.body().string();
      }
    } catch (IOException e) {
      throw new ApiException(e);
    }
    if (!response.isSuccessful()) {
      throw new ApiException(response.code(), response.message(), headers, bodyText);
    }
    T data = null;
    if (returnType != null && bodyText != null && !bodyText.isEmpty()) {
      try {
        data = json.fromJson(bodyText, returnType);
      } catch (RuntimeException e) {
        throw new ApiException(response.code(), "Invalid response body: " + e.getMessage(), headers, bodyText);
      }
    }
    return new ApiResponse<T>(response.code(), headers, data);
  }

  /**
   * Escape a value for use as one path segment.
   */
  public String escapeString(String str) {
    try {
      return java.net.URLEncoder.encode(str, "utf8").replaceAll("\\+", "%20");
    } catch (java.io.UnsupportedEncodingException e) {
      return str;
    }
  }

}
