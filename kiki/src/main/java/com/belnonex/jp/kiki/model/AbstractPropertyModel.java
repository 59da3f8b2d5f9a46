package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Acquisition of specific location data business logic.
 */
public abstract class AbstractPropertyModel extends AbstractMasterSpecialModel {
    /**
     * Master operation data management table.
     */
    public class MasterManagementResult {

        /**
         * Master data of management table.
         */
        private MasterManagementBean mBean = null;

        /**
         * Master data.
         */
        private JSONObject mJson = null;

        /**
         * Information retrieved from the management table.
         * @return Bean of management table.
         */
        public MasterManagementBean getBean() {
            // The bean comes from the management table. json is null when no master entity matched
            // its id.
            return mBean;
        }

        /**
         * Set the management table bean.
         * @param bean Information retrieved from the management table.
         */
        public void setBean(MasterManagementBean bean) {
            this.mBean = bean;
        }

        /**
         * Master information.
         * @return Master information.
         */
        public JSONObject getJson() {
            return mJson;
        }

        /**
         * Set the master information.
         * @param json Master information.
         */
        public void setJson(JSONObject json) {
            this.mJson = json;
        }
    }

    /**
     * Constructor.
     * @param authInfo Authentication.
     * @param prefix 接頭辞.
     */
    public AbstractPropertyModel(AuthInfo authInfo, String prefix) {
        super(authInfo, prefix);
    }

    /**
     * Get the master data and maintenance management data.
     * @param category Fetch category
     * @return Master operation data management table / master data.
     */
    public MasterManagementResult getMasterManagement(String category) throws Exception {
        // Getting the maintenance management data
        MasterManagementModel masterManagementModel = new MasterManagementModel();
        // A management row must exist for the category, since its id is used directly below.
        MasterManagementBean bean = masterManagementModel.getFromDb("masterManagement", category);

        // Master data acquisition
        int downloadCount = 1;
        // Only one entity is requested, and json stays null when none matches.
        JSONObject json = null;

        // The id goes into the quotes as is; id "abc" gives "__id eq 'abc'".
        String filterQuery = "__id" +
                " eq '" + bean.getId() + "'";
        String order = null;

        // This uses the application-wide auth info, not this model's getAuthInfo().
        JSONArray hospitalDetailList = KikiApplication.KikiDao.getODataList(
                KikiApplication.getAuthInfo(),
                "master",
                filterQuery,
                downloadCount,
                0,
                order);

        if (0 < hospitalDetailList.size())
        {
            json = (JSONObject)hospitalDetailList.get(0);
        }

        MasterManagementResult masterManagementResult = new MasterManagementResult();
        masterManagementResult.setBean(bean);
        masterManagementResult.setJson(json);

        return masterManagementResult;
    }

    /**
     * Register the data in the master of PCS.
     * @param id where the key from the maintenance management data.
     * @param masterData Registration data.
     */
    public void registPcsType(String id, LinkedHashMap<String, Object> masterData) throws ApiException
    {
        try
        {
            // masterData is copied in first, so the id and audit fields put afterwards replace any
            // same-named keys from it.
            JSONObject mergeJson = new JSONObject();

            // master data of registration
            if (masterData != null) {
                // add the master data
                mergeJson.putAll(masterData);
            }

            // add the Id to the master data
            mergeJson.put("__id", id);

            // One timestamp feeds both createdAt and updatedAt, so the two are always equal.
            Date currentTime = new Date();
            // CreatedBy
            mergeJson.put("createdBy", KikiApplication.LoginUser.getUserId());
            // UpdatedBy
            mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
            // CreatedAt
            mergeJson.put("createdAt",
                    CommonUtil.convertDateToFormattedString(currentTime,
                    KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
            // UpdatedAt
            mergeJson.put("updatedAt",
                    CommonUtil.convertDateToFormattedString(currentTime,
                    KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));

            // post to the master data PCS
            KikiApplication.KikiDao.postOData(
                    KikiApplication.getAuthInfo(),
                    "master",
                    mergeJson);

            // update the version of the master data PCS
            KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();

        } catch (ApiException apiException)
        {
            // Only ApiException is caught, and it is rethrown unchanged; the version update is
            // skipped when the post fails.
            throw apiException;
        }
    }

    /**
     * Register data in the last updated persons of PCS type.
     * @param id where the key from the maintenance management data.
     */
    public void registPcsLastUpdatedUser(String id) throws ApiException
    {
        try
        {
            // This posts the id and audit fields only, the same as registPcsType with null
            // masterData.
            Date currentTime = new Date();
            JSONObject mergeJson = new JSONObject();

            // add the Id to the master data
            mergeJson.put("__id", id);

            // CreatedBy
            mergeJson.put("createdBy", KikiApplication.LoginUser.getUserId());
            // UpdatedBy
            mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
            // CreatedAt
            mergeJson.put("createdAt",
                         CommonUtil.convertDateToFormattedString(currentTime,
                         KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
            // UpdatedAt
            mergeJson.put("updatedAt",
                         CommonUtil.convertDateToFormattedString(currentTime,
                         KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));

            // post to the master data PCS
            KikiApplication.KikiDao.postOData(
                    KikiApplication.getAuthInfo(),
                    "master",
                    mergeJson);

            // update the version of the master data PCS
            KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();

        } catch (ApiException apiException)
        {
            // The version update runs only when the post succeeds.
            throw apiException;
        }
    }
}
