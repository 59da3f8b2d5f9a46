package io.swagger.client;

import java.util.List;
import java.util.Map;

/**
 * API response returned by the *WithHttpInfo methods: the status code, the response headers and
 * the decoded body (null for operations that return no content).
 *
 * @param <T> The type of data that is deserialized from the response body
 */
public class ApiResponse<T> {
  private final int statusCode;
  private final Map<String, List<String>> headers;
  private final T data;

  public ApiResponse(int statusCode, Map<String, List<String>> headers) {
    this(statusCode, headers, null);
  }

  public ApiResponse(int statusCode, Map<String, List<String>> headers, T data) {
    this.statusCode = statusCode;
    this.headers = headers;
    this.data = data;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public Map<String, List<String>> getHeaders() {
    return headers;
  }

  public T getData() {
    return data;
  }

}
