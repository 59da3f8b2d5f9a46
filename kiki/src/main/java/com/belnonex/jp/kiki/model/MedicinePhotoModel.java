/*
 * Keeps the photo bytes of medicine records in the local medicine table in step with remote data.
 * update copies a record's JSON into a MedicineBean with photoFile left out, then picks the bytes.
 * A record with no photo name or a nonzero delete flag gets an empty array. Otherwise the supplied
 * image is used, or a download from the WebDAV path built by getPhotoPath. The bytes are written
 * by a one-column UPDATE. Listing remote records is handed to MedicineModel, and joinToJson maps a
 * bean back to JSON.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 薬写真モデル
 */
public class MedicinePhotoModel implements KikiDataAccessModel {

    @Override
    public String getKeyName() {
        return "last_syncdate_medicinePhoto";
    }

    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
        // Delegates to a fresh MedicineModel, so paging by top and skip and the lastSyncDate
        // filter follow its rules.
        MedicineModel model = new MedicineModel();
        return model.getPcsDataFromMasterMergeManagement(targetHospitalContractNo, top, skip, lastSyncDate);
    }

    /**
     * 写真を更新する。
     * @param medicineBean
     * @throws Exception
     */
    public void updateMedicinePhotoInfo(MedicineBean medicineBean) throws Exception
    {
        //1. 薬写真更新パラメータを設定
        ArrayList<Object> params = new ArrayList<>();
        // Only photoFile is written; the parameters bind photoFile, then targetContractNo, then
        // id, in the same order as the placeholders in the SQL.
        params.add(medicineBean.getPhotoFile());
        params.add(medicineBean.getTargetContractNo());
        params.add(medicineBean.getId());//medicineId

        //2. 薬写真更新SQLを実行
        try
        {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection() ,
                    "UPDATE medicine SET photoFile=? WHERE targetContractNo = ? AND id=?",
                    params);
        }
        catch (Exception e)
        {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicineEfficacyInfo"), e.getMessage(), e);
            throw e;
        }
    }


    @Override
    public JSONObject joinToJson(MetaBean metaBean)
    {
        MedicineBean medicineBean = (MedicineBean)metaBean;
        JSONObject medicineJsonObj = new JSONObject();
        //id があれば追加
        if(!CommonUtil.strIsEmpty(medicineBean.getId())){
            // __id is added only when the bean has a non-empty id.
            medicineJsonObj.put("__id", medicineBean.getId());
        }
        medicineJsonObj.put("displayOrder", medicineBean.getDisplayOrder());
        medicineJsonObj.put("manufacturerName", medicineBean.getManufacturerName());
        medicineJsonObj.put("name", medicineBean.getName());
        medicineJsonObj.put("ingredient", medicineBean.getIngredient());
        medicineJsonObj.put("efficacy", medicineBean.getEfficacy());
        medicineJsonObj.put("medicineManagementCode", medicineBean.getMedicineManagementCode());
        medicineJsonObj.put("photoName", medicineBean.getPhotoName());
        medicineJsonObj.put("photoFile",medicineBean.getPhotoFile());
        medicineJsonObj.put("corporateManagementCode", medicineBean.getCorporateManagementCode());
        medicineJsonObj.put("deleteFlag", medicineBean.getDeleteFlag());
        return medicineJsonObj;
    }

    /**
     * Uses the application-wide auth info rather than any per-contract one; update reads element 0
     * of the returned array as the image bytes.
     */
    public Object[] getPcsImage(String path) throws ApiException {
        AuthInfo authInfo = KikiApplication.getAuthInfo();
        return KikiApplication.KikiDao.getWebDAVStream(authInfo, path);
    }

    @Override
    public void update(JSONObject json) throws Exception {
        // With no image supplied, a photo that is needed is always downloaded.
        update(json, null);
    }

    public void update(JSONObject json, Object[] imageObject) throws Exception
    {
        //1. DBに登録するBeanを作成
        MedicineBean medicineBean = new MedicineBean();
        // photoFile is passed as an exclusion so its bytes come only from the branch below, never
        // from the JSON.
        ArrayList<String> exclusionList = new ArrayList<>();
        exclusionList.add("photoFile");
        CommonUtil.setJsonToBean(json ,medicineBean ,exclusionList);

        //2. 写真名称が空、もしくは削除フラグが立っている場合はPhotoFileを削除してしまう
        if(CommonUtil.strIsEmpty(medicineBean.getPhotoName()) || medicineBean.getDeleteFlag() != 0)
        {
            // For example, photoName "" or deleteFlag 1 stores an empty byte array, clearing the
            // saved photo without any download.
            medicineBean.setPhotoFile(new byte[0]);
        }
        else
        {
            if(imageObject == null)
            {
                String path = getPhotoPath(medicineBean);
                int count = 0;
                // An ApiException with code "404" logs a warning and stops, leaving photoFile
                // unset. Any other ApiException is rethrown at once, and other exceptions are
                // retried. Failures 1, 2 and 3 each log and wait 3 seconds, and the fourth exceeds
                // the count and throws. That gives at most four attempts and nine seconds of
                // waiting.
                while (true)
                {
                    try
                    {
                        //バイナリ取得
                        Object[] object = getPcsImage(path);
                        medicineBean.setPhotoFile((byte[]) object[0]);
                        break;
                    }
                    catch (Exception e)
                    {
                        if(e instanceof ApiException)
                        {
                            ApiException de = (ApiException) e;
                            if(de.getCode().equals("404"))
                            {
                                //写真が存在しない場合は エラーとせずに処理を進める
                                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"), "path:" + path);
                                break;

                            }
                            else
                                throw de;
                        }
                        else
                        {
                            count++;
                            if(count > 3)
                                throw e;
                            LogUtil.getInstance().AppLog.error(String.format(KikiApplication.Message.getMessage("Log_FailSyncRetry"), count), "", e);
                            Thread.sleep(3000L);
                            continue;
                        }
                    }
                }
            }
            else
            {
                // A supplied image is used as is; its element 0 must be a byte array, or the cast
                // throws ClassCastException.
                medicineBean.setPhotoFile((byte[]) imageObject[0]);
            }
        }

        //3. ＤＢ保存
        updateMedicinePhotoInfo(medicineBean);
    }

    /**
     * 薬の写真パス取得
     * @param medicineBean
     * @return
     */
    public static String getPhotoPath(MedicineBean medicineBean)
    {
        // The corporate management code must parse as an int, or NumberFormatException is thrown;
        // codes CommonUtil marks as app data use the app path, and all others use the hospital
        // path.
        if(CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(medicineBean.getCorporateManagementCode())))
        {
            return getAppMedicinePhotoPath(medicineBean);
        }
        else
        {
            return getHospitalMedicinePhotoPath(medicineBean.getPhotoName());
        }
    }

    /**
     * アプリ薬写真パス取得
     * @param medicineBean
     * @return パス
     */
    private static String getAppMedicinePhotoPath(MedicineBean medicineBean)
    {
        StringBuilder photoPath = new StringBuilder();
        photoPath.append("system");
        photoPath.append(KikiApplication.Message.getMessage("Common_DateSepalator"));
        photoPath.append("medicine");
        photoPath.append(KikiApplication.Message.getMessage("Common_DateSepalator"));
        photoPath.append(medicineBean.getCorporateManagementCode());
        photoPath.append(KikiApplication.Message.getMessage("Common_DateSepalator"));
        // With separator S from Common_DateSepalator, the app path reads system S medicine S
        // corporate code S the first two characters of the MD5 of the medicine management code S
        // photo name.
        photoPath.append(CommonUtil.stringToMD5(medicineBean.getMedicineManagementCode()).substring(0, 2));
        photoPath.append(KikiApplication.Message.getMessage("Common_DateSepalator"));
        photoPath.append(medicineBean.getPhotoName());
        return photoPath.toString();
    }

    /**
     * 病院薬写真パス取得
     * @param photoName
     * @return パス
     */
    public static String getHospitalMedicinePhotoPath(String photoName)
    {
        StringBuilder photoPath = new StringBuilder();
        // The hospital path has only anicom_receptor S medicine S photo name, with no corporate
        // code or hash level.
        photoPath.append("anicom_receptor");
        photoPath.append(KikiApplication.Message.getMessage("Common_DateSepalator"));
        photoPath.append("medicine");
        photoPath.append(KikiApplication.Message.getMessage("Common_DateSepalator"));
        photoPath.append(photoName);
        return photoPath.toString();
    }
}
