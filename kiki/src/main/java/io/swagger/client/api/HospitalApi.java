package io.swagger.client.api;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;
import io.swagger.client.model.Body;
import io.swagger.client.model.Body1;
import io.swagger.client.model.Body3;
import io.swagger.client.model.InlineResponse200;

import java.io.File;
import java.net.URLConnection;

/**
 * Hospital operations of the push-notification API (notifications a hospital publishes to its
 * clients' app): register, update, add images, set per-animal values, notify and delete.
 */
public class HospitalApi {
  private ApiClient apiClient;

  public HospitalApi() {
    this(new ApiClient());
  }

  public HospitalApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public ApiClient getApiClient() {
    return apiClient;
  }

  public void setApiClient(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  private static void requireParam(Object param, String name, String operation) throws ApiException {
    if (param == null) {
      throw new ApiException("Missing the required parameter '" + name + "' when calling " + operation + "(Async)", null);
    }
  }

  /**
   * お知らせ登録 (POST /hospital/information)
   * @param body 登録内容 (required)
   * @return ApiResponse&lt;InlineResponse200&gt; 200: 登録したお知らせのID
   * @throws ApiException 通信失敗、または2xx以外の応答
   */
  public ApiResponse<InlineResponse200> hospitalInformationPostWithHttpInfo(Body body) throws ApiException {
    requireParam(body, "body", "hospitalInformationPost");
    Call call = apiClient.buildCall("/hospital/information", "POST", apiClient.serialize(body));
    return apiClient.execute(call, InlineResponse200.class);
  }

  /**
   * お知らせ更新 (PATCH /hospital/information/{id})
   * @param body 更新内容 (required)
   * @param id お知らせID (required)
   * @return ApiResponse&lt;Void&gt; 204
   * @throws ApiException 通信失敗、または2xx以外の応答
   */
  public ApiResponse<Void> hospitalInformationIdPatchWithHttpInfo(Body1 body, String id) throws ApiException {
    requireParam(body, "body", "hospitalInformationIdPatch");
    requireParam(id, "id", "hospitalInformationIdPatch");
    Call call = apiClient.buildCall("/hospital/information/" + apiClient.escapeString(id), "PATCH",
        apiClient.serialize(body));
    return apiClient.execute(call);
  }

  /**
   * イメージ追加・置換 (POST /hospital/information/{id}/image, multipart/form-data)
   * @param id お知らせID (required)
   * @param fileName お知らせ内容から参照されるファイル名 (required)
   * @param file イメージファイル (required)
   * @return ApiResponse&lt;Void&gt; 204
   * @throws ApiException 通信失敗、または2xx以外の応答
   */
  public ApiResponse<Void> hospitalInformationIdImagePostWithHttpInfo(String id, String fileName, File file) throws ApiException {
    requireParam(id, "id", "hospitalInformationIdImagePost");
    requireParam(fileName, "fileName", "hospitalInformationIdImagePost");
    requireParam(file, "file", "hospitalInformationIdImagePost");
    String contentType = URLConnection.guessContentTypeFromName(file.getName());
    MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
    RequestBody multipart = new MultipartBuilder()
        .type(MultipartBuilder.FORM)
        .addFormDataPart("fileName", fileName)
        .addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file))
        .build();
    Call call = apiClient.buildCall("/hospital/information/" + apiClient.escapeString(id) + "/image", "POST", multipart);
    return apiClient.execute(call);
  }

  /**
   * 動物ごとのテキスト置換値設定 (PUT /hospital/information/{id}/individual/{aniLifeAnimalId})
   * @param body 置換パラメータ (required)
   * @param id お知らせID (required)
   * @param aniLifeAnimalId AniLife動物ID (required)
   * @return ApiResponse&lt;Void&gt; 204（404: 動物が存在しない）
   * @throws ApiException 通信失敗、または2xx以外の応答
   */
  public ApiResponse<Void> hospitalInformationIdIndividualAnimalIdPutWithHttpInfo(Body3 body, String id, String aniLifeAnimalId) throws ApiException {
    requireParam(body, "body", "hospitalInformationIdIndividualAnimalIdPut");
    requireParam(id, "id", "hospitalInformationIdIndividualAnimalIdPut");
    requireParam(aniLifeAnimalId, "aniLifeAnimalId", "hospitalInformationIdIndividualAnimalIdPut");
    Call call = apiClient.buildCall("/hospital/information/" + apiClient.escapeString(id) + "/individual/"
        + apiClient.escapeString(aniLifeAnimalId), "PUT", apiClient.serialize(body));
    return apiClient.execute(call);
  }

  /**
   * プッシュ通知実行 (POST /hospital/information/{id}/notify)
   * @param id お知らせID (required)
   * @return ApiResponse&lt;Void&gt; 202
   * @throws ApiException 通信失敗、または2xx以外の応答
   */
  public ApiResponse<Void> hospitalInformationIdNotifyPostWithHttpInfo(String id) throws ApiException {
    requireParam(id, "id", "hospitalInformationIdNotifyPost");
    Call call = apiClient.buildCall("/hospital/information/" + apiClient.escapeString(id) + "/notify", "POST", null);
    return apiClient.execute(call);
  }

  /**
   * お知らせ削除 (DELETE /hospital/information/{id})
   * @param id お知らせID (required)
   * @return ApiResponse&lt;Void&gt; 204
   * @throws ApiException 通信失敗、または2xx以外の応答
   */
  public ApiResponse<Void> hospitalInformationIdDeleteWithHttpInfo(String id) throws ApiException {
    requireParam(id, "id", "hospitalInformationIdDelete");
    Call call = apiClient.buildCall("/hospital/information/" + apiClient.escapeString(id), "DELETE", null);
    return apiClient.execute(call);
  }

}
