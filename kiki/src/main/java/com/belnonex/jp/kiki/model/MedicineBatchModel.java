/*
 * Collects create and update requests for medicine records into one JSON array for a batch call.
 * It also supplies the table, SQL and log keys that the base model uses for the local medicine
 * table. The prefix given at construction chooses between an app and a hospital box and entity
 * set, while the table stays the same. Callers add entries with registPcsData or updatePcsData,
 * read the array with getRequest, and start a new batch with refreshODataBatch. The array is a
 * plain unsynchronized list held by the instance.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 薬一括登録モデル
 */
public class MedicineBatchModel extends AbstractKikiModel
{
    /**
     * 病院登録区分
     */
    public static final String PREFIX_HOSPITAL = "h";

    /**
     * アプリ登録区分
     */
    public static final String PREFIX_APP = "s";

    /**
     * request
     */
    private JSONArray request;

    /**
     * プレフィックス区分
     */
    private String mPrefix;

    /**
     * コンストラクタ
     *
     * @param authInfo
     */
    public MedicineBatchModel(final AuthInfo authInfo , final String prefix)
    {
        super(authInfo);
        mPrefix = prefix;
        // Each entry waiting to be sent is a JSON object with method, id, entity and json keys,
        // and update entries also carry eTag.
        this.request = new JSONArray();
    }

    /**
     * Only "s" and "h" map to a box, any other prefix returns null, and a null prefix throws
     * NullPointerException at equals.
     */
    @Override
    public String getBoxName(){
        if(mPrefix.equals(PREFIX_APP))
            return "__";
        if(mPrefix.equals(PREFIX_HOSPITAL))
            return "anicom_receptor";
        else
            return null;
    }

    /**
     * Follows the same prefix rule as getBoxName: "s" gives the app entity set, "h" the hospital
     * one, and anything else null.
     */
    @Override
    public String getEntitySetName(){
        if(mPrefix.equals(PREFIX_APP))
            return "medicine";
        if(mPrefix.equals(PREFIX_HOSPITAL))
            return "hospitalmedicine";
        else
            return null;
    }

    /**
     * Both prefixes share this one local table.
     */
    @Override
    public String getTableName(){
        return "medicine";
    }


    /**
     * JDBC binds the 26 placeholders by position: the 24 SET columns in the listed order, then
     * targetContractNo and id for the WHERE clause.
     */
    @Override
    public String getUpdateSql()
    {
        return "UPDATE medicine SET " +
                "displayOrder=?, " +
                "manufacturerName=?, " +
                "name=?, " +
                "ingredient=?, " +
                "efficacy=?, " +
                "medicineManagementCode=?, " +
                "photoName=?, " +
                "dosingTimeMorning=?, " +
                "dosingTimeNoon=?, " +
                "dosingTimeNight=?, " +
                "dosingTimeBeforeSleep=?, " +
                "usage=?, " +
                "usageUnit=?, " +
                "importantPoint=?, " +
                "note=?, " +
                "hospitalUse=?, " +
                "corporateManagementCode=?, " +
                "pcsUpdated=?, " +
                "deleteFlag=?, " +
                "updatedBy=?, " +
                "updatedAt=?, " +
                "appKind=?, " +
                "contractNo=?, " +
                "appVersion=?" +
                " WHERE targetContractNo = ? AND id= ?";
    }


    /**
     * The 28 placeholders are bound by position in the listed column order, starting with
     * targetContractNo and id.
     */
    @Override
    public String getRegistSql()
    {
        return "INSERT INTO medicine (" +
                "targetContractNo, " +
                "id, " +
                "displayOrder, " +
                "manufacturerName, " +
                "name, " +
                "ingredient, " +
                "efficacy, " +
                "medicineManagementCode, " +
                "photoName, " +
                "dosingTimeMorning, " +
                "dosingTimeNoon, " +
                "dosingTimeNight, " +
                "dosingTimeBeforeSleep, " +
                "usage, " +
                "usageUnit, " +
                "importantPoint, " +
                "note, " +
                "hospitalUse, " +
                "corporateManagementCode, " +
                "pcsUpdated, " +
                "deleteFlag, " +
                "createdBy, " +
                "updatedBy, " +
                "createdAt, " +
                "updatedAt, " +
                "appKind, " +
                "contractNo, " +
                "appVersion" +
                " )" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public String getUpdateLogFail()
    {
        return "Log_FailUpdateMedicineInfo";
    }

    @Override
    public String getRegistLogFail()
    {
        return "Log_FailRegistMedicineInfo";
    }

    @Override
    public String getSelectLogFail()
    {
        return "Log_FailIsExistMedicineInfo";
    }

    @Override
    public String getKeyName() {
        return "last_syncdate_medicine";
    }

    @Override
    public MetaBean jsonToBean(JSONObject json) throws Exception {
        return null;
    }

    @Override
    public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
        return null;
    }

    @Override
    public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
        return null;
    }

    @Override
    public JSONObject joinToJson(MetaBean metaBean) throws Exception {
        return null;
    }

    /**
     * ODataBatchefreshDataメソッド
     */
    public void refreshODataBatch(){
        // Replaces the array instead of clearing it, so an array taken earlier from getRequest
        // keeps its old entries.
        this.request = new JSONArray();
    }

    /**
     * Returns the live array, not a copy, so entries a caller adds or removes stay in this batch.
     */
    public JSONArray getRequest(){
        return this.request;
    }

    /**
     * Appends every element of the given array in order, with no check for entries already queued.
     */
    public void addRequest(JSONArray jsonArray){
        this.request.addAll(jsonArray);
    }

    /**
     * Builds a POST entry. Caller params are copied first, so the fixed keys written after them
     * (__id, the audit fields, appKind, contractNo, appVersion) overwrite any same-named keys.
     * createdAt and updatedAt each come from their own new Date(), formatted with the
     * Common_Timestamp_Pcs_Format message pattern.
     */
    public void registPcsData(String id , Map<String ,Object> params){

        JSONObject jsonObject = new JSONObject();
        JSONObject mergeJson = new JSONObject();
        if(params != null)
            mergeJson.putAll(params);
        mergeJson.put("__id", id);
        mergeJson.put("createdBy", KikiApplication.LoginUser.getUserId());
        mergeJson.put("createdAt",
                CommonUtil.convertDateToFormattedString(new Date(),
                        KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
        mergeJson.put("updatedAt",
                CommonUtil.convertDateToFormattedString(new Date(),
                        KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        mergeJson.put("appKind", CommonDefineConst.AppKind);
        mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        mergeJson.put("appVersion", KikiApplication.getVersion());

        jsonObject.put("method", "POST");
        jsonObject.put("id", id);
        jsonObject.put("entity", getEntitySetName());
        // The payload is stored as a serialized JSON string under "json", not as a nested object.
        jsonObject.put("json", mergeJson.toJSONString());

        this.request.add(jsonObject);
        LogUtil.getInstance().PcsLog.setRequest("batchToCreate: " + mergeJson.toJSONString());
    }

    /**
     * Builds a PUT entry like registPcsData but without createdBy and createdAt, so an update
     * leaves the creation fields out of its payload.
     */
    public void updatePcsData(String id , HashMap<String ,Object> params , String etag){
        JSONObject jsonObject = new JSONObject();
        JSONObject mergeJson = new JSONObject();
        if(params != null)
            mergeJson.putAll(params);
        mergeJson.put("__id", id);
        mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
        mergeJson.put("updatedAt",
                CommonUtil.convertDateToFormattedString(new Date(),
                        KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));

        mergeJson.put("appKind", CommonDefineConst.AppKind);
        mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        mergeJson.put("appVersion", KikiApplication.getVersion());

        jsonObject.put("method", "PUT");
        jsonObject.put("id", id);
        jsonObject.put("entity", getEntitySetName());

        // The caller's etag sits on the outer entry beside method and id, not inside the
        // serialized payload.
        jsonObject.put("eTag", etag);

        jsonObject.put("json", mergeJson.toJSONString());

        this.request.add(jsonObject);
        LogUtil.getInstance().PcsLog.setRequest("batchToMerge: " + mergeJson.toJSONString());

    }

}
