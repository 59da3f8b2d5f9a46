package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterMergeManagementBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Drug category master diverted from EPARK-medical institutions data acquisition abstract Model
 */
public abstract class AbstractMedicineModel implements KikiDataAccessModel {

    /**
     * These prefixes are also the cell-type values stored as source markers in the merged JSON.
     */
    public static final String PREFIX_APP = "s";
    public static final String PREFIX_HOSPITAL = "h";
    private String mPrefix = "";

    public AbstractMedicineModel() {
        super();
    }

    public AbstractMedicineModel(String prefix) {
        super();
        this.mPrefix = prefix;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        this.mPrefix = prefix;
    }

    /**
    * Returns the category name.
    * @return CategoryName.
    */
    abstract public String getCategoryName();

    /**
    * Get the column name for summary ID.
    * @return summary ID column name.
    */
    abstract public String getItemNameToMergeID();

    /**
    * Acquisition point Key prefix generation.
    * @param key Key.
    * @return Generated key name.
    */
    public static String MergeGetPointKeyPrefix(String key){
        // The key is wrapped in the marker on both sides; "name" becomes "___name___". That entry
        // records which cell supplied the field.
        return MASTER_MERGE_MANAGEMENT_PREFIX + key + MASTER_MERGE_MANAGEMENT_PREFIX;
    }

    /**
     * Summary process of info (app, hospital cell specific).
     * @param lastDate Last updated date.
     * @param targetContractNo Corresponding parent chain number.
     * @throws Exception exception.
     */
    public void MergeStart(long lastDate, String targetContractNo) throws Exception {
        // Each Merge commits on its own. If the hospital pass fails, the app pass stays committed.
        Merge(PREFIX_APP, lastDate, targetContractNo);
        Merge(PREFIX_HOSPITAL, lastDate, targetContractNo);
    }

    /**
     * Summary process of info (cell location specific).
     * @param cellType Cell type.
     * @param oldLastDate Last updated date.
     * @param targetContractNo Corresponding parent chain number.
     * @throws Exception exception.
     */
    public void Merge(String cellType, long oldLastDate, String targetContractNo) throws Exception {
        // This changes the instance's prefix, which keeps the last cell type after the method
        // returns.
        mPrefix = cellType;

        //Transaction begins
        String lastDate = Long.toString(oldLastDate);
        try {
            MasterMergeManagementModel masterMergeTemporaryModel = new MasterMergeManagementModel();
            while (true) {
                // Skip is always 0; paging moves forward by advancing lastDate instead.
                JSONArray jsonArray = getPcsData(targetContractNo,
                        SyncModel.getDownloadCount(), 0, Long.parseLong(lastDate));
                // An empty page ends the loop.
                if (jsonArray.size() <= 0) {
                    break;  //End the job
                }

                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    // Rows without __id are skipped entirely.
                    String id = (String) json.get("__id");
                    //id does not have an abnormal value(NULL) empty
                    if (id != null) {
                        // Acquisition of data already registered with update data ID
                        String margeId = new StringBuilder(getCategoryName()).
                                append((String) json.get(getItemNameToMergeID())).toString();
                        // The merge id is the category name plus the merge-column value; category
                        // "A" and value "12" give "A12". A missing column appends "null".
                        MasterMergeManagementBean bean = masterMergeTemporaryModel.getDBData(targetContractNo, margeId);
                        if(bean == null){
                            //If it does not exist already, it will be accumulated as a registration process
                            JSONObject jsonRegist = new JSONObject();
                            for (Iterator<Map.Entry<String, Object>> it = json.entrySet().iterator(); it.hasNext();) {
                                Map.Entry<String, Object> entry = it.next();
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                // On first registration, null fields are dropped and get no source
                                // marker.
                                if(value != null){
                                    jsonRegist.put(key, value);
                                    jsonRegist.put(MergeGetPointKeyPrefix(key), cellType);
                                }
                            }
                            // The record's updated column takes the normalized __updated of the
                            // incoming row.
                            String updatedRegist = SyncModel.getPcsDate((String)json.get("__updated"));
                            masterMergeTemporaryModel.registToDB(
                                    new MasterMergeManagementBean(targetContractNo, margeId, jsonRegist.toJSONString(), updatedRegist));
                        }else{
                            //Acquisition of existing data
                            JSONParser parser = new JSONParser();
                            JSONObject jsonBase = (JSONObject) parser.parse(bean.getJson());
                            String updatedRegist = null;
                            for (Iterator<Map.Entry<String, Object>> it = json.entrySet().iterator(); it.hasNext();) {
                                Map.Entry<String, Object> entry = it.next();
                                String key = entry.getKey();
                                Object value = entry.getValue();

                                //Determination whether to overwrite data
                                String baseCellType = (String)jsonBase.get(MergeGetPointKeyPrefix(key));
                                //The acquisition point differs from the stored one
                                if(baseCellType != null && cellType.equals(baseCellType) == false){
                                    //App data does not overwrite values acquired from another cell
                                    if(PREFIX_APP.equals(cellType)){
                                        continue;
                                    }
                                }

                                //Determining update date time of database and the value to be updated
                                if("__updated".equals(key)){
                                    //Get updated datetime of the data in the database
                                    String baseUpdated = (String)jsonBase.get("__updated");
                                    baseUpdated = SyncModel.getPcsDate(baseUpdated);
                                    //Get updated datetime of the data to be updated
                                    String updated = SyncModel.getPcsDate((String)value);

                                    //In the case of a legacy update, it is calculated only where it is updated
                                    if(baseUpdated.compareTo(updated) > 0){
                                        continue;
                                    }
                                    //register
                                    updatedRegist = updated;
                                }else{
                                    // This reads jsonBase, which already holds the incoming
                                    // __updated if that key came earlier in this loop.
                                    updatedRegist = SyncModel.getPcsDate((String)jsonBase.get("__updated"));
                                }

                                //Putting the merged value here
                                if(value != null  || jsonBase.get(key) == null){
                                    jsonBase.put(key, value);
                                }
                                jsonBase.put(MergeGetPointKeyPrefix(key), cellType);
                            }

                            // This stays null only if every key was skipped, and then nothing is
                            // written.
                            if(updatedRegist != null){
                                masterMergeTemporaryModel.updateToDB(new MasterMergeManagementBean(targetContractNo, margeId, jsonBase.toJSONString(), updatedRegist));
                            }
                        }
                    }
                }

                // A short page is the last page.
                if (jsonArray.size() < SyncModel.getDownloadCount()) {
                    break;
                }
                // The page is full here, so this index is its last row, and its __updated becomes
                // the next lower bound.
                lastDate = SyncModel.getPcsDate((String)((JSONObject) jsonArray.get(SyncModel.getDownloadCount() - 1)).get("__updated"));
            }
            // One commit covers all pages for this cell type.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            //If data operation fails, an exception is thrown after all changes are rollbacked.
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"), e.getMessage(), e);
            try {
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException e1) {
                // Exception of DB
                LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
            }
            // The original exception is rethrown after rollback, so the caller sees the failure.
            throw e;
        }
    }

    /**
     * Acquire master data from MasterMergeManagement.
     * @param targetHospitalContractNo The contract number to get.
     * @param top The Number of record sets returned.
     * @param skip The Data location of the beginning of the returned acquisition.
     * @param lastSyncDate The date time that is used for the start determination.
     * @return The json list of master data.
     * @throws Exception exception.
     */
    public JSONArray getPcsDataFromMasterMergeManagement(
            String targetHospitalContractNo,
            int top, int skip, long lastSyncDate) throws Exception {

        try {
            ArrayList<Object> mParams = new ArrayList<Object>();
            mParams.add(targetHospitalContractNo);
            // This matches the merge ids built in Merge, which begin with the category name.
            mParams.add(getCategoryName() + "%");
            // The start time is bound as text and compared against the updated column.
            mParams.add(String.valueOf(lastSyncDate));
            // skip binds to "RO > ?" and top to FETCH FIRST; skip 100 and top 50 return rows 101
            // to 150.
            mParams.add(skip);
            mParams.add(top);

            JSONArray jsonArray = new JSONArray();

            ResultSet res = CommonDBAccessor
                    .exec(KikiApplication.getConnection(),
                    "select R.json from "
                    + "(  select ROW_NUMBER() OVER () AS RO, T.* "
                    + "  from "
                    + "(    SELECT * "
                    + "    FROM "
                    + "      MasterMergeManagement "
                    + "    WHERE "
                    + "      targetContractNo = ? "
                    + "      AND id LIKE ? "
                    + "      AND updated >= ? "
                    + "    ORDER BY "
                    + "      targetContractNo, updated, id "
                    + "  ) as T "
                    + ") R where "
                    + "  R.RO > ? "
                    + "FETCH FIRST ? ROWS ONLY", mParams);

            JSONParser parser = new JSONParser();
            while (res.next()) {
                jsonArray.add((JSONObject)parser.parse(res.getString("json")));
            }
            // The ResultSet is closed only when every row parses without error.
            res.close();
            return jsonArray;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog
                .error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog
                    .error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Database key and Cell Type prefix name.
     */
    private static final String MASTER_MERGE_MANAGEMENT_PREFIX = "___";

}
