package io.swagger.client;

import java.util.List;
import java.util.Map;

/**
 * Failure of an API call: either the request could not be made (code 0, cause set) or the
 * server answered with a status outside 2xx (code = that status, body and headers kept).
 */
public class ApiException extends Exception {
  private static final long serialVersionUID = 1L;

  private int code = 0;
  private Map<String, List<String>> responseHeaders = null;
  private String responseBody = null;

  public ApiException(Throwable throwable) {
    super(throwable);
  }

  public ApiException(String message, Throwable throwable) {
    super(message, throwable);
  }

  public ApiException(int code, String message, Map<String, List<String>> responseHeaders, String responseBody) {
    super(message);
    this.code = code;
    this.responseHeaders = responseHeaders;
    this.responseBody = responseBody;
  }

   /**
   * HTTPステータスコード（通信できなかった場合は0）
   * @return code
  **/
  public int getCode() {
    return code;
  }

  public Map<String, List<String>> getResponseHeaders() {
    return responseHeaders;
  }

  public String getResponseBody() {
    return responseBody;
  }

}
