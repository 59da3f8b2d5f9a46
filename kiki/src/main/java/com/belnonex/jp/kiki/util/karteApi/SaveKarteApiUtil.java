/*
 * Builds the JSON entries of a batch request for the karte save API. Each entry carries id,
 * method, eTag and a request field that holds the chosen bean fields as a JSON string. The
 * register, update and delete builders share one pattern: convert the bean with toJSON, copy only
 * the keys named in an item array, stamp deleteFlag through a private putMetaDate helper,
 * optionally merge extra JSON, then serialize. createRequestDetailJson turns a list of child beans
 * into a JSONArray of item maps, moving each bean's __id under a key the caller names. The public
 * arrays supply the key lists that callers pass in.
 */
package com.belnonex.jp.kiki.util.karteApi;

import com.belnonex.jp.kiki.bean.MetaBaseBean;

import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * カルテ情報登録更新API 連携ユーティリティクラス
 * カルテ情報登録更新APIのリクエストJSONBodyを作成する
 */
public abstract class SaveKarteApiUtil {
    /** カルテの登録APIリクエストで使用する項目名 */
    public static final String[] REGIST_KARTE_REQUEST_ITEMS = {
                                                                        "animalId"
                                                                        ,"karteType"
                                                                        ,"startedAt"
                                                                        ,"endedAt"
                                                                        ,"aniLifeAnimalId"
                                                                        ,"karteShareFlag"
                                                            };

    /** カルテの更新APIリクエストで使用する項目名 */
    public static final String[] UPDATE_FUJIFILMEXAMINATION_REQUEST_ITEMS = {
                                                                        "karteId"
                                                                        ,"actionId"
                                                                        ,"animalId"
                                                                        ,"importDate"
                                                                        ,"generatedDate"
                                                                        ,"generatedTime"
                                                                        ,"sampleNo"
                                                                        ,"facilityName"
                                                                        ,"contractingCompanyName"
                                                                        ,"karteNo"
                                                                        ,"keeperName"
                                                                        ,"animalName"
                                                                        ,"sex"
                                                                        ,"age"
                                                                        ,"receptionDate"
                                                                        ,"samplingDate"
                                                                        ,"reportDate"
                                                                        ,"species"
                                                                        ,"variety"
                                                                        ,"material1"
                                                                        ,"material2"
                                                                        ,"material3"
                                                                        ,"chyle"
                                                                        ,"hemolysis"
                                                                        ,"comment"
                                                                        ,"number"
                                                                        ,"formatClass"
                                                                        ,"company"
                                                                        ,"karteHiddenFlag"
                                                                        ,"deleteFlag"
                                                                        ,"createdBy"
                                                                        ,"updatedBy"
                                                                        ,"createdAt"
                                                                        ,"updatedAt"
                                                            };
    /** カルテの更新APIリクエストで使用する配下のテーブル(FUJIFILM_EXAMINATION_DETAIL)の項目名 */
    public static final String[] UPDATE_FUJIFILMEXAMINATIONDETAIL_REQUEST_ITEMS = {
                                                                        "fujiFilmExamId"
                                                                        ,"examinationType"
                                                                        ,"electronicCode"
                                                                        ,"itemCode"
                                                                        ,"itemLabel"
                                                                        ,"itemAbbreviation"
                                                                        ,"result"
                                                                        ,"unitLabel"
                                                                        ,"lowerValue"
                                                                        ,"upperValue"
                                                                        ,"pointLocation"
                                                                        ,"sortKey"
                                                                        ,"displayOrder"
                                                                        ,"additionalLabel"
                                                                        ,"deleteFlag"
                                                                        ,"createdBy"
                                                                        ,"updatedBy"
                                                                        ,"createdAt"
                                                                        ,"updatedAt"
                                                            };

    /**
     * カルテ情報登録APIの連携Json作成
     * @param metaBaseBean カルテ情報登録APIに連携するJsonの情報を持つBean
     * @param registRequestItems カルテ情報登録APIのリクエストに必要な項目配列
     */
    public static JSONObject createRequestJsonForRegist(MetaBaseBean metaBaseBean, String[] registRequestItems) {
        // Delegates with a null detailJson, so the request holds only the listed items plus
        // deleteFlag 0.
        return createRequestJsonForRegist(metaBaseBean, registRequestItems, null);
    }

    /**
     * カルテ情報登録APIの連携Json作成
     * @param metaBaseBean カルテ情報登録APIに連携するJsonの情報を持つBean
     * @param registRequestItems カルテ情報登録APIのリクエストに必要な項目配列
     * @param detailJson リクエストに追加するJson（配列や連想配列の追加時に利用）
     */
    public static JSONObject createRequestJsonForRegist(MetaBaseBean metaBaseBean, String[] registRequestItems, JSONObject detailJson) {
        // リクエスト形式: "id", "method", "eTag", "request"(項目を文字列化したJSON)
        JSONObject requestBodyJson = new JSONObject();
        // The entry id comes from the bean itself, not from the item list; a registration entry
        // pairs it with method POST and an empty eTag.
        requestBodyJson.put("id", metaBaseBean.getId());        // id

        requestBodyJson.put("method","POST");                        // method

        requestBodyJson.put("eTag", "");                       // eTag 登録時は空

        // toJSON is called once and reused for every lookup. json-simple's JSONObject is a
        // HashMap, so a listed name missing from the bean JSON is still written, with a null value
        // that serializes as null.
        JSONObject jsonFromBean = metaBaseBean.toJSON();
        JSONObject requestJson = new JSONObject();
        // Only names in registRequestItems are copied and every other bean property is left out;
        // with REGIST_KARTE_REQUEST_ITEMS the map gets animalId, karteType, startedAt, endedAt,
        // aniLifeAnimalId and karteShareFlag.
        Arrays.stream(registRequestItems).forEach(itemName -> requestJson.put(itemName, jsonFromBean.get(itemName)));

        // 共通項目追加
        putMetaDateToRegistJson(requestJson);

        // リクエストに追加
        if( detailJson != null ){
            // putAll runs after deleteFlag is set, so when names collide a key in detailJson
            // replaces both a copied item and deleteFlag.
            requestJson.putAll(detailJson);
        }
        // バッチ個別リクエストの項目にセット
        requestBodyJson.put("request", requestJson.toJSONString());

        // The request value is already a string, so the returned object embeds the item map as
        // escaped JSON text rather than as a nested object.
        return requestBodyJson;
    }

    /**
     * 詳細テーブルのリクエスト Json 作成
     * @param detailList リクエストJsonに詳細テーブルの情報を追加するBeanのリスト
     * @param detailIdName __idの値を設定する項目名(XXXId)
     * @param requestDetailItems 詳細テーブルの項目名配列
     */
    public static JSONArray createRequestDetailJson(List<MetaBaseBean> detailList, String detailIdName, String[] requestDetailItems) {
        // An empty list gives an empty array; otherwise each bean becomes one element, in list
        // order.
        JSONArray detailJsonList = new JSONArray();

        // 詳細テーブルのデータ分だけループ
        for (MetaBaseBean bean : detailList) {
            // DTOをJsonに変換
            JSONObject detailJsonFromBean = bean.toJSON();
            // __idを削除
            Object id = detailJsonFromBean.remove("__id");
            // __idの値をXXXIdにする
            detailJsonFromBean.put(detailIdName, id);

            // 各項目を設定
            JSONObject requestDetailJson = new JSONObject();
            // The lookup reads the map after __id has been moved, so the id reaches the request
            // only if detailIdName is also listed in requestDetailItems. For example, with
            // detailIdName fujiFilmExamId and UPDATE_FUJIFILMEXAMINATIONDETAIL_REQUEST_ITEMS, a
            // bean whose __id is X yields fujiFilmExamId X. A bean with no __id gives null there.
            Arrays.stream(requestDetailItems).forEach(itemName -> requestDetailJson.put(itemName, detailJsonFromBean.get(itemName)));

            // 共通項目追加
            putMetaDateToRegistJson(requestDetailJson);

            // 詳細Jsonリストに詳細Jsonを追加
            detailJsonList.add(requestDetailJson);
        }

        // Every element is stamped with deleteFlag 0 after the copy, so a deleteFlag from the bean
        // never survives. Elements stay as maps and are not turned into strings here, so the array
        // can be placed under a key in a detailJson and is serialized along with it.
        return detailJsonList;
    }

    /**
     * カルテ情報更新Json作成
     * @param metaBaseBean カルテ情報更新APIに連携するJsonの情報を持つBean
     * @param updateRequestItems カルテ情報更新に必要な項目
     */
    public static JSONObject createRequestJsonForUpdate(MetaBaseBean metaBaseBean, String[] updateRequestItems) {
        // Same as the four-argument form with no extra JSON and deleteOnFlag false, which gives a
        // PATCH with deleteFlag 0.
        return createRequestJsonForUpdate(metaBaseBean, updateRequestItems, null, false);
    }

    /**
     * カルテ情報のPATCH・PUT APIリクエストJson作成（オーバーロード）
     * @param metaBaseBean 更新対象データ用Beanオブジェクト
     * @param updateRequestItems リクエストに必要な項目配列
     * @param detailJson 詳細テーブルの情報リクエスト用Json
     */
    public static JSONObject createRequestJsonForUpdate(MetaBaseBean metaBaseBean, String[] updateRequestItems, JSONObject detailJson) {
        // Keeps deleteOnFlag false, so a non-null detailJson makes this a PUT with deleteFlag 0.
        return createRequestJsonForUpdate(metaBaseBean, updateRequestItems, detailJson, false);
    }

    /**
     *カルテ情報のPATCH・PUT APIリクエストJson作成
     * @param metaBaseBean 更新対象データ用Beanオブジェクト
     * @param updateRequestItems 更新APIのリクエストに必要な項目配列
     * @param detailJson リクエストに追加するJson（配列や連想配列の追加時に利用）
     * @param deleteOnFlag デリートフラグのON・OFF
     */
    public static JSONObject createRequestJsonForUpdate(MetaBaseBean metaBaseBean, String[] updateRequestItems, JSONObject detailJson, boolean deleteOnFlag) {
        JSONObject requestBodyJson = new JSONObject();
        requestBodyJson.put("id", metaBaseBean.getId());        // id

        // method HTTPのメソッド種類指定
        if (detailJson == null) {
            // The method depends only on whether detailJson is null, not on its contents; an empty
            // detailJson still yields PUT.
            requestBodyJson.put("method", "PATCH");    // 追加Jsonがない時は、”PATCH”
        } else {
            requestBodyJson.put("method", "PUT");   // 追加Jsonがある時は、”PUT”
        }

        // Unlike registration, the eTag sent is whatever value the bean currently holds.
        requestBodyJson.put("eTag", metaBaseBean.getETag());    // eTag Beanの保持する値を設定

        JSONObject jsonFromBean = metaBaseBean.toJSON();    // DTOをJsonに変換
        JSONObject requestJson = new JSONObject();
        // UPDATE_FUJIFILMEXAMINATION_REQUEST_ITEMS lists deleteFlag, but the helper call below
        // overwrites the copied value. The flag sent therefore depends on deleteOnFlag, unless
        // detailJson also carries a deleteFlag key.
        Arrays.stream(updateRequestItems).forEach(itemName -> requestJson.put(itemName, jsonFromBean.get(itemName)));   //引数で渡されたリクエストに必要な項目を設定

        // 共通項目追加
        if (deleteOnFlag == true) {  // 削除の場合 deleteFlag = 1
            // With deleteOnFlag true the listed items are still sent, together with deleteFlag 1.
            putMetaDateToDeleteJson(requestJson);
        } else {
            putMetaDateToUpdateJson(requestJson);
        }

        // 追加Jsonをリクエストに追加
        if (detailJson != null) {
            // Merged after deleteFlag is stamped, so detailJson keys win over both the bean items
            // and the flag.
            requestJson.putAll(detailJson);
        }
        // バッチ個別リクエストの項目にセット bodyのrequestキーをセット
        requestBodyJson.put("request", requestJson.toJSONString());

        return requestBodyJson;
    }

    /**
     * カルテ情報の削除用PATCH APIリクエストJson作成
     * @param metaBaseBean 削除対象データ用Beanオブジェクト
     * @param deleteRequestItems リクエストに必要な項目配列
     */
    public static JSONObject createRequestJsonForDeletePatch(MetaBaseBean metaBaseBean, String[] deleteRequestItems) {
        // Produces the same body as createRequestJsonForUpdate with a null detailJson and
        // deleteOnFlag true: PATCH, the bean's eTag, the listed items and deleteFlag 1.
        JSONObject requestBodyJson = new JSONObject();
        requestBodyJson.put("id", metaBaseBean.getId());        // id
        requestBodyJson.put("method", "PATCH");   // method 削除は”PATCH”で固定
        requestBodyJson.put("eTag", metaBaseBean.getETag());    // eTag Beanの保持する値を設定

        JSONObject jsonFromBean = metaBaseBean.toJSON();    // DTOをJsonに変換
        JSONObject requestJson = new JSONObject();
        // No extra JSON is merged here, so the deleteFlag 1 set below is the final value.
        Arrays.stream(deleteRequestItems).forEach(itemName -> requestJson.put(itemName, jsonFromBean.get(itemName)));   //引数で渡されたリクエストに必要な項目を設定

        // deleteFlag = 1にする
        putMetaDateToDeleteJson(requestJson);

        // バッチ個別リクエストの項目にセット bodyのrequestキーをセット
        requestBodyJson.put("request", requestJson.toJSONString());

        return requestBodyJson;
    }

    /**
     * 共通の登録項目を設定
     * @param json JSONオブジェクト
     */
    private static void putMetaDateToRegistJson(JSONObject json) {
        // 削除フラグ
        json.put("deleteFlag", 0);       // 登録時 ”deleteFlag” = 0
    }

    /**
     * 共通の更新項目を設定
     * @param json JSONオブジェクト
     */
    private static void putMetaDateToUpdateJson(JSONObject json) {
        // 削除フラグ
        json.put("deleteFlag", 0);       // 更新時 "論理削除フラグ" = 0
    }

    /**
     * 共通の削除項目を設定
     * @param json JSONオブジェクト
     */
    private static void putMetaDateToDeleteJson(JSONObject json) {
        // 削除フラグ
        json.put("deleteFlag", 1);       // 削除時 "論理削除フラグ" = 1
    }

}
