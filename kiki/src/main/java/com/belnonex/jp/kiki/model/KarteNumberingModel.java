/*
 * Works out, stores and deletes chart number pairs (a first number plus a second number) for one
 * hospital contract, kept as records of the "kartenumbering" OData entity through
 * KikiApplication.KikiDao. getMaxKarteNo reads storage and returns a bean holding the next pair,
 * and the id and ETag when an existing record was found. That bean is then saved with
 * registKarteNumbering or updateKarteNumbering, and both turn it into JSON with joinToJson. A
 * separate record with a fixed id acts as a lock: getLockRecordEtag returns its ETag, creating the
 * record if needed, and updateLockRecordEtag patches it with that ETag.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.KarteNumberingBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 *
 * カルテ番号採番モデルクラス
 *
 */
public class KarteNumberingModel implements KikiDataAccessModel {

    /**
     * Property names that updateLockRecordEtag writes by hand; they must match the keys joinToJson
     * derives from the bean's updatedBy and updatedAt fields.
     */
    private static final String PCS_KEY_UPDATEDBY = "updatedBy";
    private static final String PCS_KEY_UPDATEDAT = "updatedAt";
    /** カルテ番号管理マスタロック用レコードID */
    private static final String LOCK_RECORD_ID = "9999999999999999";

    /**
     * 最大カルテ番号を取得します。
     *
     * @param targetHospitalContractNo 対象病院契約番号
     * @param karteNoFirst 第1カルテ番号
     * @return カルテ番号管理マスタBean
     */
    public KarteNumberingBean getMaxKarteNo(String targetHospitalContractNo, String karteNoFirst) {
        // On any failure the catch logs and rethrows unchecked, so callers never get a bean
        // without numbers read from storage.
        KarteNumberingBean karteNumberingBean = new KarteNumberingBean();
        // The contract is kept on the bean so a later register or update call goes to the same
        // contract; joinToJson never sends this value.
        karteNumberingBean.setTargetContractNo(targetHospitalContractNo);

        try {
            // The pattern comes from message resources and parses the createdAt and updatedAt
            // strings returned by storage.
            SimpleDateFormat timestampFormat = new SimpleDateFormat(
                                KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
            JSONArray karteNumberingList = null;
            // With descending order, top=1 returns the record with the largest first number.
            String order = "karteNoFirstNumber desc"; // 降順

            // A null or empty first number skips this filtered lookup, so the list stays null and
            // the else branch assigns a new first number.
            if (karteNoFirst != null && !karteNoFirst.isEmpty()) {
                // 第1カルテ番号が指定された場合

                // フィルタ／クエリ文字列構築
                String filterQuery = "karteNoFirstNumber eq " + karteNoFirst;

                // 前回の採番状況を取得(合わせてETagも取得)
                // オプション(top=1,skip=0)
                karteNumberingList = KikiApplication.KikiDao.getODataList(targetHospitalContractNo, "kartenumbering", filterQuery, 1, 0, order);
            }

            // Example: a stored record with first 12 and second 7 gives a bean with 12 and 8, plus
            // that record's id and ETag, so the caller can update the same record.
            if (karteNumberingList != null && karteNumberingList.size() > 0) {
                // 前回採番データある場合

                // 先頭の項目取得
                JSONObject item = (JSONObject)karteNumberingList.get(0);

                // 取得したjsonデータを設定
                karteNumberingBean.setId(item.get("__id").toString());
                karteNumberingBean.setKarteNoFirstNumber(Integer.valueOf(item.get("karteNoFirstNumber").toString()));
                // Only the second number is incremented here; the first number is reused as
                // stored.
                karteNumberingBean.setKarteNoSecondNumber(Integer.valueOf(item.get("karteNoSecondNumber").toString()) + 1); // インクリメント
                karteNumberingBean.setCreatedBy(item.get("createdBy").toString());
                karteNumberingBean.setUpdatedBy(item.get("updatedBy").toString());
                // 登録日時設定
                karteNumberingBean.setCreatedAt(CommonUtil.convertStringToDate(item.get("createdAt").toString(),timestampFormat));
                // 更新日時設定
                karteNumberingBean.setUpdatedMetaData(CommonUtil.convertStringToDate(item.get("updatedAt").toString(), timestampFormat));
                // ETag設定
                karteNumberingBean.setEtag(item.get("__metadata").toString());
            } else {
                // 前回採番データがない場合

                // 第1カルテ番号を取得(降順取得したうちの先頭を取得)
                // オプション(top=1,skip=0)
                karteNumberingList = KikiApplication.KikiDao.getODataList(targetHospitalContractNo, "kartenumbering", null, 1, 0, order);

                // Example: if the largest stored first number is 12, the bean gets 13 and second
                // number 1; with no records at all it gets 1 and 1. No id or ETag is set in this
                // branch, so the bean suits a new registration.
                if (karteNumberingList.size() > 0) {
                    // 取得したjsonデータを設定
                    JSONObject item = (JSONObject)karteNumberingList.get(0);
                    karteNumberingBean.setKarteNoFirstNumber(Integer.valueOf(item.get("karteNoFirstNumber").toString()) + 1); // インクリメント
                } else {
                    // 第1カルテ番号 デフォルト
                    karteNumberingBean.setKarteNoFirstNumber(1);
                }

                // 第2カルテ番号 デフォルト
                karteNumberingBean.setKarteNoSecondNumber(1);
            }
        } catch (Exception e) {
            // Every failure, including parse and cast errors, is logged and then wrapped in an
            // unchecked IllegalStateException with the original as cause.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMaxKarteNo"), e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e); //呼び出し側に戻す
        }

        return karteNumberingBean;
    }

    /**
     * カルテ番号管理情報をPCSに副本登録します。
     *
     * @param karteNumberingBean  カルテ番号管理情報 Bean
     * @return 登録結果
     * @throws ApiException 登録に失敗した場合
     */
    public JSONObject registKarteNumbering(KarteNumberingBean karteNumberingBean) throws ApiException {
        JSONObject json = null;

        // 登録に必要な情報設定
        karteNumberingBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        // Creator and updater are both the logged-in user, and both timestamps below share one
        // instant, so a new record starts with equal created and updated values.
        karteNumberingBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 登録日時設定
        Timestamp currentTime = new Timestamp(new Date().getTime());
        karteNumberingBean.setCreatedAt(currentTime);
        // 更新日時設定
        karteNumberingBean.setUpdatedMetaData(currentTime);
        // アプリ種別設定
        karteNumberingBean.setAppKind(CommonDefineConst.AppKind);
        // アプリバージョン設定
        karteNumberingBean.setAppVersion(KikiApplication.getVersion());
        // 契約番号設定
        karteNumberingBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
        // カルテ番号管理情報を登録形式に変換
        JSONObject karteNumberingJson = joinToJson(karteNumberingBean);

        // The JSON returned by the post is passed back unchanged; an ApiException is logged and
        // rethrown as is.
        try {
            // カルテ番号管理情報登録
            json = KikiApplication.KikiDao.postOData(karteNumberingBean.getTargetContractNo(), "kartenumbering", karteNumberingJson);
        } catch (ApiException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKarteNumberingInfo"), e.getMessage(), e);
            throw e; //呼び出し側に戻す
        }

        return json;
    }

    /**
     * カルテ番号管理情報をPCSで更新します。
     *
     * @param karteNumberingBean カルテ番号管理情報Bean
     * @return ETag
     * @throws ApiException 更新に失敗した場合
     */
    public String updateKarteNumbering(KarteNumberingBean karteNumberingBean) throws ApiException {
        // Unlike registration, only the updater fields are refreshed; createdBy and createdAt keep
        // whatever the bean holds, such as the values read by getMaxKarteNo.
        String etag = null;

        // 更新に必要な情報設定
        karteNumberingBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 更新日時設定
        Timestamp currentTime = new Timestamp(new Date().getTime());
        karteNumberingBean.setUpdatedMetaData(currentTime);
        // アプリ種別設定
        karteNumberingBean.setAppKind(CommonDefineConst.AppKind);
        // アプリバージョン設定
        karteNumberingBean.setAppVersion(KikiApplication.getVersion());
        // 契約番号設定
        karteNumberingBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
        // カルテ番号管理情報を更新形式に変換
        JSONObject json = joinToJson(karteNumberingBean);

        // The id and ETag must come from an earlier read such as getMaxKarteNo. A 412 means the
        // ETag no longer matches the stored record, as when another client updated it first. It is
        // logged only as a warning but is still rethrown, so the caller decides what to do.
        try {
            // カルテ番号管理情報更新
            etag = KikiApplication.KikiDao.patchOData(karteNumberingBean.getTargetContractNo(), "kartenumbering", karteNumberingBean.getId(), json, karteNumberingBean.getEtag());
        } catch (ApiException e) {
            // 412(Precondition Failed)は警告扱い
            if (e.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_412))) {
                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_WarnPcsRequestUpdateKarteNumberingInfo"), e.getMessage());
            } else {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateKarteNumberingInfo"), e.getMessage(), e);
            }
            throw e; //呼び出し側に戻す
        }

        return etag;
    }

    /**
     * Returns null; no key name is defined for this entity.
     */
    @Override
    public String getKeyName() {
        // nullを返す
        return null;
    }

    @Override
    public JSONObject joinToJson(MetaBean bean) {
        // Builds the JSON body by reflection over the bean's fields instead of a fixed list of
        // properties.
        JSONObject medicalJsonObj = new JSONObject();

        Class<? extends MetaBean> clazz = bean.getClass();
        // Only fields declared on the bean's own class and its direct superclass are read; fields
        // of deeper ancestors are not included.
        ArrayList<Field> fields = new ArrayList<Field>(Arrays.asList(clazz.getDeclaredFields()));
        fields.addAll(Arrays.asList(clazz.getSuperclass().getDeclaredFields()));
        for (Field field : fields) {
            String fieldName = field.getName();
            // Only fields whose names start with "m" are mapped. Example: mKarteNoFirstNumber
            // leads to the getter getKarteNoFirstNumber and the key karteNoFirstNumber.
            if (fieldName.startsWith("m")) {
                fieldName = fieldName.substring(1);
                try {
                    // A field with no public no-argument getter of this name throws a reflection
                    // exception, which the empty catch below absorbs, so that field is left out of
                    // the JSON.
                    Method method = clazz.getMethod("get" + fieldName);
                    Object value = method.invoke(bean);

                    // The id goes out as "__id" and only when it is non-empty, so a bean without
                    // an id sends no id key.
                    if (fieldName.equals("Id")) {
                        String id = (String)value;
                        if (id != null && ! id.equals("")) {
                            medicalJsonObj.put("__id", id);
                        }
                        continue;

                    } else if (fieldName.equals("DeleteFlag") ||
                            fieldName.equals("TargetContractNo") ||
                            fieldName.equals("Etag")) {
                        // These values are used only on the client side (routing, ETag, delete
                        // flag) and are never put in the body.
                        continue;

                    } else if (fieldName.equals("CreatedAt") ||
                            fieldName.equals("UpdatedAt")) {
                        // 日付はフォーマットする
                        value = CommonUtil.convertDateToFormattedString(
                                (Date)value, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
                    }

                    // field名の先頭を小文字で置き換える
                    String keyName = fieldName.substring(0,1).toLowerCase() + fieldName.substring(1);

                    // valueがBigDecimal型の場合はString型に変換する
                    if (value instanceof BigDecimal) {
                        value = ((BigDecimal) value).toString();
                    }
                    // valueがDate型の場合は日付フォーマットに変換する
                    else if (value instanceof Date) {
                        // CreatedAt and UpdatedAt were already turned into timestamp strings
                        // above, so only other Date values reach this date-only format.
                        value = CommonUtil.convertDateToFormattedString(
                                (Date) value, KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
                    }
                    // A null value is stored under its key as well, since only the Id branch
                    // checks for null.
                    medicalJsonObj.put(keyName, value);

                } catch (ReflectiveOperationException e) {
                }
            }
        }
        // Fields are visited in reflection order, so the key order of the result is not fixed.
        return medicalJsonObj;
    }

    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
        // Always returns null; this model does not supply data for synchronisation.
        return null;
    }

    /**
     * Does nothing; incoming sync data is ignored for this entity.
     */
    @Override
    public void update(JSONObject jsonObj) throws Exception {
    }

    /**
     * カルテ番号管理マスタ更新ロック用のETagを取得します。
     *
     * @param targetHospitalContractNo 対象病院契約番号
     * @return ロック用ETag
     * @throws Exception 取得または登録に失敗した場合
     */
    public String getLockRecordEtag(String targetHospitalContractNo) throws Exception {
        // This bean is used only when the lock record is missing and has to be created.
        KarteNumberingBean karteNumberingBean = new KarteNumberingBean();

        try {
            // ロック用レコード検索
            String filterQuery = "__id eq '" + LOCK_RECORD_ID + "'";
            String order = null;
            // The filter matches the fixed lock id, so the result has at most one record and needs
            // no order.
            JSONArray karteNumberingList = KikiApplication.KikiDao.getODataList(targetHospitalContractNo, "kartenumbering", filterQuery, 1, 0, order);
            // 該当データがなければ登録してETag返却、あればそのETag返却
            if (karteNumberingList.size() == 0) {
                // The lock record is created with the fixed id, and the ETag comes from the post
                // response rather than from a second read.
                karteNumberingBean.setId(LOCK_RECORD_ID);
                // 登録に必要な情報設定
                karteNumberingBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
                karteNumberingBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
                // 登録日時設定
                Timestamp currentTime = new Timestamp(new Date().getTime());
                karteNumberingBean.setCreatedAt(currentTime);
                // 更新日時設定
                karteNumberingBean.setUpdatedMetaData(currentTime);
                // アプリ種別設定
                karteNumberingBean.setAppKind(CommonDefineConst.AppKind);
                // アプリバージョン設定
                karteNumberingBean.setAppVersion(KikiApplication.getVersion());
                // 契約番号設定
                karteNumberingBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
                // カルテ番号管理情報を登録形式に変換
                JSONObject karteNumberingJson = joinToJson(karteNumberingBean);
                JSONObject json = KikiApplication.KikiDao.postOData(targetHospitalContractNo, "kartenumbering", karteNumberingJson);
                return json.get("__metadata").toString();
            } else {
                // An existing lock record is returned as is, without being modified.
                return ((JSONObject)karteNumberingList.get(0)).get("__metadata").toString();
            }
        } catch (ApiException e) {
            // Only ApiException is logged here; other exceptions, such as a missing "__metadata"
            // key, propagate without a log entry.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistKarteNumberingInfo"), e.getMessage(), e);
            throw e; //呼び出し側に戻す
        }
    }

    /**
     * カルテ番号管理マスタ更新ロック用ETagを更新します。
     *
     * @param targetHospitalContractNo 対象病院契約番号
     * @param etag Etag
     */
    public void updateLockRecordEtag(String targetHospitalContractNo, String etag) throws Exception {
        // The merge body is built by hand and sends only audit and app fields, so the lock
        // record's other properties are not part of the patch.
        JSONObject mergeJson = new JSONObject();

        // 更新日時設定
        Timestamp currentTime = new Timestamp(new Date().getTime());

        mergeJson.put(PCS_KEY_UPDATEDBY, KikiApplication.LoginUser.getUserId());
        mergeJson.put(PCS_KEY_UPDATEDAT, CommonUtil.convertDateToFormattedString(currentTime, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        // アプリ種別設定
        mergeJson.put("appKind", CommonDefineConst.AppKind);
        // アプリバージョン設定
        mergeJson.put("appVersion", KikiApplication.getVersion());
        // 契約番号設定
        mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());

        try {
            // The patch uses the ETag from getLockRecordEtag; if another client has patched the
            // lock record since then, the ETag no longer matches and the 412 branch below applies.
            KikiApplication.KikiDao.patchOData(targetHospitalContractNo, "kartenumbering", LOCK_RECORD_ID, mergeJson, etag);
        } catch (ApiException e) {
            // 412(Precondition Failed)は警告扱い
            if (e.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_412))) {
                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_WarnPcsRequestUpdateKarteNumberingInfo"), e.getMessage());
            } else {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateKarteNumberingInfo"), e.getMessage(), e);
            }
            throw e; //呼び出し側に戻す
        }
    }

    /**
     * カルテ番号管理情報を物理削除する
     *
     * @param targetHospitalContractNo 医療機関契約番号
     * @param id 物理削除対象ID
     * @param eTag eタグ
     * @throws ApiException 削除に失敗した場合
     */
    public void physicalDeleteNumberingToPcs(String targetHospitalContractNo, String id ,String eTag) throws ApiException {
        // Deletes the record permanently by id and ETag; a failure is logged under the update
        // failure message and rethrown.
        try {
            // 登録済みの情報を物理削除
            KikiApplication.KikiDao.deleteODataToHospitalCell(
                    targetHospitalContractNo, "kartenumbering", id, eTag);
        } catch (ApiException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestUpdateKarteNumberingInfo"), e.getMessage(), e);
            throw e;
        }
    }



}
