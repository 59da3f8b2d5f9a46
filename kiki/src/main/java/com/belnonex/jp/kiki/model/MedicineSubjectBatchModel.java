/*
 * Queues create and update requests for medicine subject records into one JSON array for a batch
 * call. It also gives the base model the table, SQL and log keys for the local medicineSubject
 * table. The prefix chosen at construction selects the app or the hospital box and entity set,
 * while the local table is the same for both. Entries are added with registPcsData or
 * updatePcsData, read with getRequest, and dropped by refreshODataBatch, which starts a fresh
 * array for the next batch.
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
 * 薬項目一括登録モデル
 */
public class MedicineSubjectBatchModel extends AbstractKikiModel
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
    public MedicineSubjectBatchModel(final AuthInfo authInfo , final String prefix)
    {
        super(authInfo);
        mPrefix = prefix;
        // Holds one JSON object per queued request, with method, id, entity and json keys, plus
        // eTag on update entries.
        this.request = new JSONArray();
    }

    /**
     * Only "s" and "h" give a box, any other prefix yields null, and a null prefix throws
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
     * Uses the same prefix rule as getBoxName, with the entity set names for subjects.
     */
    @Override
    public String getEntitySetName(){
        if(mPrefix.equals(PREFIX_APP))
            return "medicinesubject";
        if(mPrefix.equals(PREFIX_HOSPITAL))
            return "hospitalmedicinesubject";
        else
            return null;
    }

    @Override
    public String getTableName(){
        // Both prefixes read and write this single table.
        return "medicineSubject";
    }


    @Override
    public String getUpdateSql()
    {
        // The 12 placeholders bind by position: 10 SET columns in the listed order, then
        // targetContractNo and id for the WHERE clause.
        return "UPDATE medicineSubject SET " +
                "displayOrder=?, " +
                "subjectName=?, " +
                "hospitalUse=?, " +
                "corporateManagementCode=?, " +
                "deleteFlag=?, " +
                "updatedBy=?, " +
                "updatedAt=?, " +
                "appKind=?, " +
                "contractNo=?, " +
                "appVersion=?" +
                " WHERE targetContractNo = ? AND id = ?";
    }


    @Override
    public String getRegistSql()
    {
        // The 14 placeholders bind in the listed column order, beginning with targetContractNo and
        // id.
        return "INSERT INTO medicineSubject (" +
                "targetContractNo, " +
                "id, " +
                "displayOrder, " +
                "subjectName, " +
                "hospitalUse, " +
                "corporateManagementCode, " +
                "deleteFlag, " +
                "createdBy, " +
                "updatedBy, " +
                "createdAt, " +
                "updatedAt, " +
                "appKind, " +
                "contractNo, " +
                "appVersion" +
                " )" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public String getUpdateLogFail()
    {
        return "Log_FailUpdateMedicineSubjectInfo";
    }

    @Override
    public String getRegistLogFail()
    {
        return "Log_FailRegistMedicineSubjectInfo";
    }

    @Override
    public String getSelectLogFail()
    {
        return "Log_FailIsExistMedicineSubjectInfo";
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
        // A new array is assigned, so an array fetched earlier through getRequest still holds the
        // old entries.
        this.request = new JSONArray();
    }

    /**
     * Hands out the live array, so caller changes affect the batch being built.
     */
    public JSONArray getRequest(){
        return this.request;
    }

    /**
     * Appends all elements in order, with no check for duplicates.
     */
    public void addRequest(JSONArray jsonArray){
        this.request.addAll(jsonArray);
    }

    /**
     * Caller params are merged first, and the fixed keys put after them overwrite same-named ones.
     * createdAt and updatedAt come from two separate new Date() calls, formatted with
     * Common_Timestamp_Pcs_Format.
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
        // The payload is kept as a serialized string under "json".
        jsonObject.put("json", mergeJson.toJSONString());

        this.request.add(jsonObject);
        LogUtil.getInstance().PcsLog.setRequest("batchToCreate: " + mergeJson.toJSONString());
    }

    /**
     * Builds a PUT entry that leaves createdBy and createdAt out of the payload and carries the
     * caller's etag under "eTag" on the outer entry.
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

        jsonObject.put("eTag", etag);

        jsonObject.put("json", mergeJson.toJSONString());

        this.request.add(jsonObject);
        LogUtil.getInstance().PcsLog.setRequest("batchToMerge: " + mergeJson.toJSONString());

    }

}
