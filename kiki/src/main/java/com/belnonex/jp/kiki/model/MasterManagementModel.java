/*
 * Converts masterManagement rows between JSON objects, MasterManagementBean instances and ordered
 * bind-parameter lists, and runs three read queries of its own. Each parameter list built here
 * must line up one-for-one with the ? placeholders of the SQL string returned beside it, so the
 * two always change together. The two bean queries read through the shared application connection,
 * keep only rows whose appUse and hospitalUse are 1 and whose deleteFlag is 0, and copy each
 * column into a bean by name. getEtag instead joins masterMergeManagement to pull the __metadata
 * value out of a stored JSON document. Each query logs the failures it catches and rethrows them.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Model for the masterManagement table. The overrides supply its table name, its insert and update
 * SQL, the bind parameters and the log message keys.
 */
public class MasterManagementModel extends AbstractMasterSpecialModel {

    /**
     * Both constructors pass the same "h" second argument to the superclass; they differ only in
     * where the AuthInfo comes from.
     */
    public MasterManagementModel(AuthInfo authInfo) {
        super(authInfo, "h");
    }
    
    /**
     * Without an argument, a new AuthInfo is used in place of a caller-supplied one.
     */
    public MasterManagementModel() {
        super(new AuthInfo(), "h");
    }
    
    @Override
    public JSONObject joinToJson(MetaBean mMasterBean) throws Exception {
        // The bean's properties are turned into JSON by CommonUtil.beanToJson; nothing is added or
        // removed here.
        return CommonUtil.beanToJson(mMasterBean);
    }
    @Override
    public String getTableName() {
        // The same name also labels the table in the Log_FailDBSelect messages written by
        // getFromDb and getFromDbByEditable.
        return "masterManagement";
    }
    @Override
    public String getUpdateSql() {
        // Seventeen SET placeholders come first, then two WHERE placeholders for targetContractNo
        // and id, 19 in all. getUpdateParams must add its values in exactly this order, or values
        // land in the wrong columns or the wrong row is matched.
        final String UPDATE_SQL = "UPDATE masterManagement SET category=?,itemId=?,label=?,labelKana=?,displayOrder=?," +
                "normalMaster=?,editable=?,memo=?,parentCategory=?,parentItemId=?,appUse=?,hospitalUse=?," +
                "deleteFlag=?,createdBy=?,updatedBy=?,createdAt=?,updatedAt=? WHERE targetContractNo=? AND id=?";
        return UPDATE_SQL;
    }
    @Override
    public String getRegistSql() {
        // Nineteen columns and nineteen placeholders, starting with the key columns
        // targetContractNo and id; getRegistParams adds its values in this same order.
        final String REGIST_SQL = "INSERT INTO masterManagement " +
                "(targetContractNo,id,category,itemId,label,labelKana,displayOrder,normalMaster,editable,memo,parentCategory,parentItemId," +
                "appUse,hospitalUse,deleteFlag,createdBy,updatedBy,createdAt,updatedAt) VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        return REGIST_SQL;
    }
    @Override
    public String getUpdateLogFail() {
        // These three methods return message keys, not message text.
        return "Log_FailUpdateMasterManagement";
    }
    @Override
    public String getRegistLogFail() {
        return "Log_FailRegistMasterManagement";
    }
    @Override
    public String getSelectLogFail() {
        return "Log_FailIsExistMasterManagement";
    }
    @Override
    public MetaBean jsonToBean(JSONObject json) throws Exception {
        // A fresh bean is filled from the JSON by CommonUtil.setJsonToBean, so no state is shared
        // between calls.
        MasterManagementBean mBean = new MasterManagementBean();
        CommonUtil.setJsonToBean(json, mBean);
        return mBean;
    }
    @Override
    public ArrayList<Object> getUpdateParams(MetaBean mBean) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        // The cast throws ClassCastException if any other MetaBean subtype is passed in.
        MasterManagementBean mMasterBean = (MasterManagementBean)mBean; 
        // The seventeen SET values come first, in UPDATE_SQL's column order from category through
        // updatedAt.
        params.add(mMasterBean.getCategory());
        params.add(mMasterBean.getItemId());
        params.add(mMasterBean.getLabel());
        params.add(mMasterBean.getLabelKana());
        params.add(mMasterBean.getDisplayOrder());
        params.add(mMasterBean.getNormalMaster());
        params.add(mMasterBean.getEditable());
        params.add(mMasterBean.getMemo());
        params.add(mMasterBean.getParentCategory());
        params.add(mMasterBean.getParentItemId());
        params.add(mMasterBean.getAppUse());
        params.add(mMasterBean.getHospitalUse());
        params.add(mMasterBean.getDeleteFlag());
        params.add(mMasterBean.getCreatedBy());
        params.add(mMasterBean.getUpdatedBy());
        // A date is bound as a java.sql.Timestamp built from its epoch milliseconds, so the time
        // of day is kept. A null date is added as null so the placeholder count stays the same.
        if( mMasterBean.getCreatedAt() != null ){
            params.add(new java.sql.Timestamp(mMasterBean.getCreatedAt().getTime()));
        }else{
            params.add(mMasterBean.getCreatedAt());
        }
        if( mMasterBean.getUpdatedAt() != null ){
            params.add(new java.sql.Timestamp(mMasterBean.getUpdatedAt().getTime()));
        }else{
            params.add(mMasterBean.getUpdatedAt());
        }
        // The key values go last because they fill the WHERE clause. For a bean with contract
        // number "C1" and id "X", the list ends with "C1", "X" for targetContractNo=? AND id=?.
        params.add(mMasterBean.getTargetContractNo());
        params.add(mMasterBean.getId());
        
        return params;
    }
    @Override
    public ArrayList<Object> getRegistParams(MetaBean mBean) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        MasterManagementBean mMasterBean = (MasterManagementBean)mBean; 
        // Here the key columns come first, unlike in getUpdateParams, because REGIST_SQL lists
        // targetContractNo and id before the data columns.
        params.add(mMasterBean.getTargetContractNo());
        params.add(mMasterBean.getId());
        params.add(mMasterBean.getCategory());
        params.add(mMasterBean.getItemId());
        params.add(mMasterBean.getLabel());
        params.add(mMasterBean.getLabelKana());
        params.add(mMasterBean.getDisplayOrder());
        params.add(mMasterBean.getNormalMaster());
        params.add(mMasterBean.getEditable());
        params.add(mMasterBean.getMemo());
        params.add(mMasterBean.getParentCategory());
        params.add(mMasterBean.getParentItemId());
        params.add(mMasterBean.getAppUse());
        params.add(mMasterBean.getHospitalUse());
        params.add(mMasterBean.getDeleteFlag());
        params.add(mMasterBean.getCreatedBy());
        params.add(mMasterBean.getUpdatedBy());
        // Dates become Timestamps as in getUpdateParams. A null date stays null, so the list still
        // holds nineteen values.
        if( mMasterBean.getCreatedAt() != null ){
            params.add(new java.sql.Timestamp(mMasterBean.getCreatedAt().getTime()));
        }else{
            params.add(mMasterBean.getCreatedAt());
        }
        if( mMasterBean.getUpdatedAt() != null ){
            params.add(new java.sql.Timestamp(mMasterBean.getUpdatedAt().getTime()));
        }else{
            params.add(mMasterBean.getUpdatedAt());
        }
        return params;
    }
    
    /**
     * カテゴリの取得
     * @return 該当データ（存在しない場合はnull）
     * @throws Exception 
     */
    public MasterManagementBean getFromDb(String category, String parentCategory) throws Exception{
        // Only the first matching row is read, even if several rows match. appUse, hospitalUse and
        // deleteFlag are fixed by the three values added below, so callers can't reach other rows
        // through this method.
        final String SELECT_SQL = "SELECT * FROM MasterManagement WHERE category=? AND parentCategory=? AND appUse=? AND hospitalUse=? AND deleteFlag=?";
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(category);
        params.add(parentCategory);
        // appUse、hospitalUse、deleteFlag
        params.add(Integer.valueOf(1));
        params.add(Integer.valueOf(1));
        params.add(Integer.valueOf(0));
        MasterManagementBean mMasterBean = new MasterManagementBean();
        try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), SELECT_SQL, params)) {
            if(!rs.next()){
                //対象データが存在しなかったとき
                return null;
            }
            // Columns are read by name, so the column order of SELECT * does not matter. getInt
            // yields 0 for an SQL NULL in itemId, displayOrder, parentItemId or any flag column.
            mMasterBean.setId(rs.getString("id"));
            mMasterBean.setCategory(rs.getString("category"));
            mMasterBean.setItemId(rs.getInt("itemId"));
            mMasterBean.setLabel(rs.getString("label"));
            mMasterBean.setLabelKana(rs.getString("labelKana"));
            mMasterBean.setDisplayOrder(rs.getInt("displayOrder"));
            mMasterBean.setNormalMaster(rs.getInt("normalMaster"));
            mMasterBean.setEditable(rs.getInt("editable"));
            mMasterBean.setMemo(rs.getString("memo"));
            mMasterBean.setParentCategory(rs.getString("parentCategory"));
            mMasterBean.setParentItemId(rs.getInt("parentItemId"));
            mMasterBean.setAppUse(rs.getInt("appUse"));
            mMasterBean.setHospitalUse(rs.getInt("hospitalUse"));
            mMasterBean.setDeleteFlag(rs.getInt("deleteFlag"));
            mMasterBean.setCreatedBy(rs.getString("createdBy"));
            mMasterBean.setUpdatedBy(rs.getString("updatedBy"));
            mMasterBean.setCreatedAt(rs.getTimestamp("createdAt"));
            // The updatedAt column reaches the bean through setUpdatedMetaData.
            mMasterBean.setUpdatedMetaData(rs.getTimestamp("updatedAt"));
            
        } catch (Exception e) {
            // Any failure is logged with the table name and rethrown unchanged, so callers still
            // see the original exception.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getTableName()), e.getMessage(), e);
            throw e;
        }
        return mMasterBean;
    }

    /**
     * editable = 0以外でカテゴリの取得
     * @return 該当データの一覧（displayOrder順）
     * @throws Exception 
     */
    public ArrayList<MasterManagementBean> getFromDbByEditable() throws Exception{
        // editable > 0 leaves out both 0 and negative values. Rows come sorted by displayOrder
        // ascending, and with no match the empty list is returned rather than null.
        final String SELECT_SQL = "SELECT * FROM MasterManagement WHERE editable > 0 AND appUse=? AND hospitalUse=? AND deleteFlag=? ORDER BY displayOrder ASC";
        ArrayList<MasterManagementBean> resultList = new ArrayList<MasterManagementBean>(); 
        ArrayList<Object> params = new ArrayList<Object>();
        // appUse、hospitalUse、deleteFlag
        params.add(Integer.valueOf(1));
        params.add(Integer.valueOf(1));
        params.add(Integer.valueOf(0));
        
        try (ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), SELECT_SQL, params)) {
            while(rs.next()){
                // A new bean is made for every row because each one stays in the list.
                MasterManagementBean mMasterBean = new MasterManagementBean();
                mMasterBean.setId(rs.getString("id"));
                mMasterBean.setCategory(rs.getString("category"));
                mMasterBean.setItemId(rs.getInt("itemId"));
                mMasterBean.setLabel(rs.getString("label"));
                mMasterBean.setLabelKana(rs.getString("labelKana"));
                mMasterBean.setDisplayOrder(rs.getInt("displayOrder"));
                mMasterBean.setNormalMaster(rs.getInt("normalMaster"));
                mMasterBean.setEditable(rs.getInt("editable"));
                mMasterBean.setMemo(rs.getString("memo"));
                mMasterBean.setParentCategory(rs.getString("parentCategory"));
                mMasterBean.setParentItemId(rs.getInt("parentItemId"));
                mMasterBean.setAppUse(rs.getInt("appUse"));
                mMasterBean.setHospitalUse(rs.getInt("hospitalUse"));
                mMasterBean.setDeleteFlag(rs.getInt("deleteFlag"));
                mMasterBean.setCreatedBy(rs.getString("createdBy"));
                mMasterBean.setUpdatedBy(rs.getString("updatedBy"));
                mMasterBean.setCreatedAt(rs.getTimestamp("createdAt"));
                mMasterBean.setUpdatedMetaData(rs.getTimestamp("updatedAt"));
                resultList.add(mMasterBean);
            }
        } catch (Exception e) {
            // This logs and rethrows the same way as getFromDb. Any rows already added are lost
            // with the list, because the method exits by the exception.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getTableName()), e.getMessage(), e);
            throw e;
        }
        return resultList;
    }
    /**
     * 親カテゴリのetagを取得
     * masterMergeManagementから取得
     * @param category 親カテゴリ
     * @return __metadataの文字列（該当なしの場合はnull）
     */
    public String getEtag(String category) throws Exception{
        StringBuilder selectMetaDataSql = new StringBuilder();
        // Merge records are joined to master rows by id and filtered on the master row's
        // parentCategory. With no ORDER BY, only whichever row the database returns first is used.
        selectMetaDataSql.append("SELECT mmm.json FROM masterMergeManagement AS mmm, masterManagement as m ");
        selectMetaDataSql.append("WHERE mmm.id = m.id ");
        selectMetaDataSql.append("AND m.parentCategory = ? ");

        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(category);
        // This stays null when no row matches, which is the not-found result.
        String metaData = null;

        // try-with-resources closes the ResultSet once reading is done.
        try(ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), selectMetaDataSql.toString(), mParams)){
            if (res.next()) {
                JSONParser parser = new JSONParser();
                // The json column's text is parsed with json-simple. The cast expects the top
                // level to be a JSON object and throws ClassCastException for any other JSON
                // value.
                JSONObject json = (JSONObject) parser.parse(res.getString("json"));
                // The __metadata value is returned as its toString text, so a nested object comes
                // back as its JSON string form.
                metaData =  json.get("__metadata").toString();
            }
        } catch (SQLException | ParseException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        }
        return metaData;
    }
}
