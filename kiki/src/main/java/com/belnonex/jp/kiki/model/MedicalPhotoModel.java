/*
 * Keeps medical photo records and their per-photo detail rows in step between the local database
 * and the hospital cell. Incoming JSON is written locally by the updateToDBFromJSON methods, which
 * store the header through the base class and each detail through MedicalPhotoDetailModel, taking
 * image bytes either from the cell or from a caller's Base64 map. Outgoing saves go through
 * registToPcs and updateToPcs: they send the header with its details nested under
 * medicalPhoto_detail by OData, then write each image, and its PDF where flagged, by WebDAV, then
 * start the etag updates. The remaining methods query the local medicalPhoto table by animal id or
 * karte id.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoListItemBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.ArrayUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MedicalPhotoModel extends AbstractBaseModel<MedicalPhotoBean> {

    /**
     * Passes this caller's AuthInfo to the base class, which getPcsData, registToPcs and
     * updateToPcs later read back through getAuthInfo().
     */
    public MedicalPhotoModel(AuthInfo authInfo) {
        super(authInfo, new MedicalPhotoBean[0]);
    }

    /**
     * Leaves the AuthInfo null; the detail models made in both updateToDBFromJSON methods use
     * KikiApplication.getAuthInfo() instead, but getAuthInfo() on this model is what the PCS
     * methods pass on.
     */
    public MedicalPhotoModel() {
        super(null, new MedicalPhotoBean[0]);
    }

    @Override
    public void updateToDBFromJSON(JSONObject json) throws SQLException {
        // The records bp/savekarte answers carry no targetContractNo (the sync adds it); the
        // details then take the hospital the base class files the photo under.
        if (json.get("targetContractNo") == null) {
            json.put("targetContractNo", mCellHospitalId != null ? mCellHospitalId : KikiApplication.LoginUser.getHospitalId());
        }
        // The header is stored only after targetContractNo is settled, so every detail below is
        // filed under the same contract number as its parent.
        super.updateToDBFromJSON(json);
        JSONArray jsonArrayObject = (JSONArray) json.get("medicalPhoto_detail");
        if (jsonArrayObject == null) {
            return;
        }

        JSONObject jsonObj = null;
        MedicalPhotoDetailBean bean = null;
        //insert the medical photo details from cell
        MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
        MedicalPhotoDetailBean oldBean = null;
        for (int i = 0; i < jsonArrayObject.size(); i++) {
            jsonObj = (JSONObject) jsonArrayObject.get(i);
            bean = new MedicalPhotoDetailBean();
            bean.setFromJSON(jsonObj);
            // In detail JSON the detail's own id travels in the medicalPhotoId field, because
            // registToPcs and updateToPcs move __id there, so it is moved back into id and
            // medicalPhotoId is reset to the parent record's __id.
            bean.setId(bean.getMedicalPhotoId());
            bean.setMedicalPhotoId((String) json.get("__id"));
            bean.setTargetContractNo((String) json.get("targetContractNo"));

            oldBean = medicalPhotoDetailModel.getDBData(bean.getId(), bean.getTargetContractNo());
            // A detail is rewritten only when it is new locally or its updatedAt differs in either
            // direction; stored 10:00 and incoming 10:00 skips the image download, while incoming
            // 09:00 still rewrites it.
            if (oldBean == null || bean.getUpdatedAt().compareTo(oldBean.getUpdatedAt()) != 0) {
                try {
                    // Download failures are rethrown as SQLException, so the loop stops at that
                    // detail while the header and earlier details stay written.
                    bean.setFile(medicalPhotoDetailModel.getImageFromPcs(CommonUtil.getPhotoPath((String) json.get("animalId"), bean.getId()),
                            (String) json.get("targetContractNo")));
                } catch (Exception e) {
                    throw new SQLException(e);
                }

                // isExistInfo, not the getDBData result above, decides between update and insert.
                if (medicalPhotoDetailModel.isExistInfo(bean.getTargetContractNo(), bean.getId())) {
                    medicalPhotoDetailModel.updateToDB(bean, false);
                } else {
                    medicalPhotoDetailModel.registToDB(bean, false);
                }
            }
        }
    }

    public void updateToDBFromJSON(JSONObject json, Map<String, String> imageMap) throws SQLException {
        // With no map, images come from the cell through the other overload, which also fills a
        // missing targetContractNo; this path does not fill it.
        if (imageMap == null) {
            updateToDBFromJSON(json);
            return;
        }

        super.updateToDBFromJSON(json);
        JSONArray jsonArrayObject = (JSONArray) json.get("medicalPhoto_detail");
        if (jsonArrayObject == null) {
            return;
        }

        JSONObject jsonObj = null;
        MedicalPhotoDetailBean bean = null;
        //insert the medical photo details from cell, taking images from the given map
        MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
        MedicalPhotoDetailBean oldBean = null;
        // Each detail goes through the same id swap and updatedAt check as the other overload;
        // only the source of the image bytes differs.
        for (int i = 0; i < jsonArrayObject.size(); i++) {
            jsonObj = (JSONObject) jsonArrayObject.get(i);
            bean = new MedicalPhotoDetailBean();
            bean.setFromJSON(jsonObj);
            bean.setId(bean.getMedicalPhotoId());
            bean.setMedicalPhotoId((String) json.get("__id"));
            bean.setTargetContractNo((String) json.get("targetContractNo"));

            oldBean = medicalPhotoDetailModel.getDBData(bean.getId(), bean.getTargetContractNo());

            if (oldBean == null || bean.getUpdatedAt().compareTo(oldBean.getUpdatedAt()) != 0) {
                try {
                    // Map keys carry a leading slash, so a photo path p is looked up under "/" +
                    // p.
                    String path = "/" + CommonUtil.getPhotoPath((String) json.get("animalId"), bean.getId());

                    // A missing key and an empty string both store an empty byte array rather than
                    // skipping the detail; any other value must be valid Base64, and a decode
                    // error surfaces as SQLException.
                    if (imageMap.containsKey(path)) {
                        String base64data = imageMap.get(path);
                        if (base64data.equals("")) {
                            bean.setFile(new byte[0]);
                        } else {
                            bean.setFile(Base64.getDecoder().decode(base64data));
                        }
                    } else {
                        bean.setFile(new byte[0]);
                    }
                } catch (Exception e) {
                    throw new SQLException(e);
                }


                if (medicalPhotoDetailModel.isExistInfo(bean.getTargetContractNo(), bean.getId())) {
                    medicalPhotoDetailModel.updateToDB(bean, false);
                } else {
                    medicalPhotoDetailModel.registToDB(bean, false);
                }
            }
        }
    }

    @Override
    @Deprecated
    public JSONObject registToPcs(MedicalPhotoBean targetBean) throws ApiException {
        // Creating a record needs its details, so callers must use the overload that takes the
        // detail list.
        throw new UnsupportedOperationException();
    }

    public JSONObject registToPcs(MedicalPhotoBean targetBean, List<MedicalPhotoDetailBean> detailBeanList) throws ApiException {

        // One timestamp is shared by the header and every detail, so all created and updated
        // fields written by one save are equal.
        Timestamp currentTime = new Timestamp(new Date().getTime());

        targetBean.setDeleteFlag(0);
        targetBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        targetBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        targetBean.setCreatedAt(currentTime);
        targetBean.setUpdatedAt(currentTime);
        targetBean.setAppKind(CommonDefineConst.AppKind);
        targetBean.setAppVersion(KikiApplication.getVersion());

        // contractNo is always set to the logged-in hospital, while the files below go under
        // targetContractNo, which this method leaves as the caller set it.
        targetBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
        JSONObject json = targetBean.toJSON();
        // A null or empty __id is removed so the server assigns the id; that id is read back from
        // the response below.
        if (json.containsKey("__id")) {
            String id = (String) json.get("__id");
            if (id == null || id.isEmpty()) {
                json.remove("__id");
            }
        }

        JSONArray medicalPhotoDetailJsonList = new JSONArray();
        for (MedicalPhotoDetailBean bean : detailBeanList) {
            String uuid = bean.getId();
            // Details without an id get a random UUID here, because the id also keys the photo
            // path built by CommonUtil.getPhotoPath for the uploads.
            if (uuid.length() == 0) {
                uuid = UUID.randomUUID().toString();
                bean.setId(uuid);
            }
            bean.setDeleteFlag(0);
            bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
            bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
            bean.setCreatedAt(currentTime);
            bean.setUpdatedAt(currentTime);
            JSONObject medicalPhotoDetailJson = bean.toJSON();
            // The detail's __id is sent as medicalPhotoId and targetContractNo is dropped;
            // updateToDBFromJSON reverses this mapping when the record comes back.
            Object id = medicalPhotoDetailJson.remove("__id");
            medicalPhotoDetailJson.remove("targetContractNo");
            medicalPhotoDetailJson.put("medicalPhotoId", id);
            medicalPhotoDetailJson.put("pdfFlag", bean.getPdfFlag());
            medicalPhotoDetailJsonList.add(medicalPhotoDetailJson);
        }
        json.put("medicalPhoto_detail", medicalPhotoDetailJsonList);

        try {
            // The record is posted before any file is written so its returned __id can be copied
            // to the header and details; an ApiException from a later upload still propagates
            // after the post has gone through.
            JSONObject result = KikiApplication.KikiDao.postOData(getAuthInfo(), getEntitySetName(), json);


            String medicalPhotoId = (String) result.get("__id");
            targetBean.setId(medicalPhotoId);
            for (MedicalPhotoDetailBean bean : detailBeanList) {
                bean.setMedicalPhotoId(medicalPhotoId);
            }


            for (MedicalPhotoDetailBean bean : detailBeanList) {
                KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(targetBean.getTargetContractNo(), CommonUtil.getPhotoPath(targetBean.getAnimalId(),
                        bean.getId()), new ByteArrayInputStream(bean.getFile()));

                // A PDF is written beside the image, under the same path plus .pdf, only when
                // pdfFlag is 1 and the PDF bytes are neither null nor empty.
                if (bean.getPdfFlag() == 1 && !ArrayUtils.isEmpty(bean.getPdfFile())) {
                    KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(targetBean.getTargetContractNo(),
                            CommonUtil.getPhotoPath(targetBean.getAnimalId(), bean.getId()) + ".pdf", new ByteArrayInputStream(bean.getPdfFile()));
                }
            }

            // Both etag refreshes for the target hospital are called only after every upload has
            // returned without an exception.
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(targetBean.getTargetContractNo());
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(targetBean.getTargetContractNo());
            return result;

        } catch (ApiException e) {
            // Only ApiException is logged here; runtime exceptions from the bean or JSON steps
            // pass through unlogged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Writes each detail's image, plus its PDF when pdfFlag is 1, and stores the second entry of
     * each put's returned list as version ids: with a PDF the image's goes to thumbnailVersionId
     * and the PDF's to versionId, without one thumbnailVersionId is empty and versionId is the
     * image's.
     */
    public void uploadImageFile(MedicalPhotoBean targetBean, MedicalPhotoDetailBean[] detailBeans) throws ApiException {

        ArrayList<String> response;
        for (MedicalPhotoDetailBean detailBean : detailBeans) {
            response = KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(targetBean.getTargetContractNo(),
                    CommonUtil.getPhotoPath(targetBean.getAnimalId(), detailBean.getId()), new ByteArrayInputStream(detailBean.getFile()));
            if (detailBean.getPdfFlag() == 1) {
                ArrayList<String> pdfResponse;
                pdfResponse = KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(targetBean.getTargetContractNo(),
                        CommonUtil.getPhotoPath(targetBean.getAnimalId(), detailBean.getId()) + ".pdf", new ByteArrayInputStream(detailBean.getPdfFile()));
                detailBean.setThumbnailVersionId(response.get(1));
                detailBean.setVersionId(pdfResponse.get(1));
            } else {
                detailBean.setThumbnailVersionId("");
                detailBean.setVersionId(response.get(1));
            }

        }
    }

    public void uploadImageFileWithEtag(MedicalPhotoBean targetBean, MedicalPhotoDetailBean[] detailBeans, MedicalPhotoDetailBean[] originDetailBeans) throws ApiException {

        ArrayList<String> response;
        for (MedicalPhotoDetailBean detailBean : detailBeans) {
            response = KikiApplication.KikiDao.putWebDAVStreamWithEtagToHospitalCell(targetBean.getTargetContractNo(),
                    CommonUtil.getPhotoPath(targetBean.getAnimalId(), detailBean.getId()), new ByteArrayInputStream(detailBean.getFile()), "*");
            int pdfFlag = detailBean.getPdfFlag();
            // originDetailBeans must be ordered by photoNo starting at 1: a detail with photoNo 3
            // is compared with originDetailBeans[2], and a photoNo outside the array throws
            // ArrayIndexOutOfBoundsException.
            int oriPdfFlag = originDetailBeans[detailBean.getPhotoNo() - 1].getPdfFlag();
            //PDFファイルの削除/更新の処理
            if (oriPdfFlag == 1 || pdfFlag == 1){
                ArrayList<String> pdfResponse;
                pdfResponse = KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(targetBean.getTargetContractNo(),
                        CommonUtil.getPhotoPath(targetBean.getAnimalId(), detailBean.getId()) + ".pdf", new ByteArrayInputStream(detailBean.getPdfFile()));
                if (pdfFlag == 1){
                    detailBean.setThumbnailVersionId(response.get(1));
                    detailBean.setVersionId(pdfResponse.get(1));
                }
            }
            // With flag 0, versionId comes from the image put and thumbnailVersionId is cleared; a
            // flag value other than 0 or 1 leaves both ids untouched.
            if (pdfFlag == 0) {

                detailBean.setThumbnailVersionId("");
                detailBean.setVersionId(response.get(1));
            }
        }
    }

    /**
     * 写真詳細から削除した写真ファイルを論理削除します
     * @param targetBean
     * @param detailBeanList
     * @throws ApiException
     */
    public void uploadDeletionImageFileWithEtag(MedicalPhotoBean targetBean, List<MetaBaseBean> detailBeanList) throws ApiException {
        // Deletion overwrites the stored files with zero bytes through the etag put with *, the
        // PDF first when flagged, then the image.
        for (MetaBaseBean bean : detailBeanList) {
            // Every list element must be a MedicalPhotoDetailBean, or this cast throws
            // ClassCastException before any later file is touched.
            MedicalPhotoDetailBean detailBean = (MedicalPhotoDetailBean) bean;
            if (detailBean.getPdfFlag() == 1) {
                KikiApplication.KikiDao.putWebDAVStreamWithEtagToHospitalCell(targetBean.getTargetContractNo(),
                        CommonUtil.getPhotoPath(targetBean.getAnimalId(), detailBean.getId() + ".pdf"), new ByteArrayInputStream(new byte[0]), "*");
            }
            KikiApplication.KikiDao.putWebDAVStreamWithEtagToHospitalCell(targetBean.getTargetContractNo(),
                    CommonUtil.getPhotoPath(targetBean.getAnimalId(), detailBean.getId()), new ByteArrayInputStream(new byte[0]), "*");

        }

    }

    @Override
    @Deprecated
    public String updateToPcs(MedicalPhotoBean targetBean, String revision) throws ApiException {
        // Updating needs the detail list, so callers must use the overload that takes it.
        throw new UnsupportedOperationException();
    }

    public String updateToPcs(MedicalPhotoBean targetBean, List<MedicalPhotoDetailBean> detailBeanList, String revision, boolean linkFlag) throws ApiException {

        Timestamp currentTime = new Timestamp(new Date().getTime());

        targetBean.setDeleteFlag(0);

        // Unlike registToPcs, the created fields are left as loaded, so an updated record keeps
        // its creator and creation time.
        targetBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        targetBean.setUpdatedAt(currentTime);
        // appKind is only filled in when it is zero or negative, so a record saved by another app
        // kind keeps its value.
        if (targetBean.getAppKind() <= 0) {
            targetBean.setAppKind(CommonDefineConst.AppKind);
        }
        targetBean.setAppVersion(KikiApplication.getVersion());
        targetBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
        JSONObject json = targetBean.toJSON();
        if (json.containsKey("__id")) {
            String id = (String) json.get("__id");
            if (id == null || id.isEmpty()) {
                json.remove("__id");
            }
        }

        JSONArray medicalPhotoDetailJsonList = new JSONArray();
        for (MedicalPhotoDetailBean bean : detailBeanList) {
            String uuid = bean.getId();
            if (uuid.length() == 0) {
                uuid = UUID.randomUUID().toString();
                bean.setId(uuid);
            }

            bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
            bean.setUpdatedAt(currentTime);
            JSONObject medicalPhotoDetailJson = bean.toJSON();
            Object id = medicalPhotoDetailJson.remove("__id");
            medicalPhotoDetailJson.remove("targetContractNo");
            medicalPhotoDetailJson.put("medicalPhotoId", id);
            medicalPhotoDetailJson.put("pdfFlag", bean.getPdfFlag());
            medicalPhotoDetailJsonList.add(medicalPhotoDetailJson);
        }
        json.put("medicalPhoto_detail", medicalPhotoDetailJsonList);

        try {
            // revision is sent as the etag of the OData put; files are written only after putOData
            // returns, so an exception from it leaves the stored images untouched.
            String result =
                KikiApplication.KikiDao.putOData(getAuthInfo(), getEntitySetName(), targetBean.getId(), json, revision); //revision is etag
            for (MedicalPhotoDetailBean bean : detailBeanList) {
                // Images are always overwritten with etag *, whatever revision was given for the
                // record.
                KikiApplication.KikiDao.putWebDAVStreamWithEtagToHospitalCell(targetBean.getTargetContractNo(),
                        CommonUtil.getPhotoPath(targetBean.getAnimalId(), bean.getId()), new ByteArrayInputStream(bean.getFile()), "*");
                // The PDF is rewritten when flagged and non-empty; reaching the else branch means
                // the PDF bytes are null or empty, and it still writes them when the image bytes
                // are empty too.
                if (bean.getPdfFlag() == 1 && !ArrayUtils.isEmpty(bean.getPdfFile())) {
                    KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(targetBean.getTargetContractNo(),
                            CommonUtil.getPhotoPath(targetBean.getAnimalId(), bean.getId()) + ".pdf", new ByteArrayInputStream(bean.getPdfFile()));
                } else if (bean.getPdfFlag() == 1 && ArrayUtils.isEmpty(bean.getFile())) {
                    KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(targetBean.getTargetContractNo(),
                            CommonUtil.getPhotoPath(targetBean.getAnimalId(), bean.getId()) + ".pdf", new ByteArrayInputStream(bean.getPdfFile()));
                }
            }

            KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(targetBean.getTargetContractNo());
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(targetBean.getTargetContractNo());
            return result;

        } catch (ApiException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Builds the list view for one animal: at most 200 live photos, newest shooting date first,
     * each with the image bytes of its first detail.
     */
    public List<MedicalPhotoListItemBean> getMedicalPhotoListByAnimalId(String animalId, Map<String, String> prefixMap) throws SQLException {
        List<MedicalPhotoListItemBean> result = new ArrayList<>();
        ArrayList<Object> params = new ArrayList<>();

        // Parameters follow placeholder order: photoNo 1 and detail deleteFlag 0 in the join, then
        // animalId and header deleteFlag 0 in WHERE.
        params.add(1);

        params.add(0);
        params.add(animalId);
        params.add(0);
        try {
            // The detail conditions sit in the ON clause, so a photo with no live photoNo 1 detail
            // is still listed, with a null file.
            String queryStr =
                "SELECT mp.id, mp.shootingDate, mp.targetContractNo, md.file FROM medicalPhoto mp LEFT JOIN medicalPhotoDetail md ON " +
                "mp.id = md.medicalPhotoId AND md.photoNo = ? AND md.deleteFlag = ? WHERE mp.animalId = ? AND mp.deleteFlag = ? " +
                "ORDER BY mp.shootingDate DESC " + "FETCH FIRST 200 ROWS ONLY";
            try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, params)) {

                MedicalPhotoListItemBean bean = null;
                while (res.next()) {
                    bean = new MedicalPhotoListItemBean();
                    bean.setId(res.getString("id"));
                    bean.setShootingDate(res.getDate("shootingDate"));
                    bean.setFile(res.getBytes("file"));
                    bean.setTargetContractNo(res.getString("targetContractNo"));

                    // prefixMap maps a targetContractNo to a prefix; a null map or a missing key
                    // gives an empty enforcement hospital.
                    String karteNoPrefix = "";
                    if (prefixMap != null && prefixMap.containsKey(bean.getTargetContractNo())) {
                        karteNoPrefix = prefixMap.get(bean.getTargetContractNo());
                    }
                    bean.setEnforcementHospital(karteNoPrefix);
                    result.add(bean);
                }

                return result;
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Returns only id and targetContractNo of each live photo of the animal, newest first; other
     * bean fields stay at their defaults.
     */
    public List<MedicalPhotoBean> getMedicalPhotoIdtByAnimalId(String animalId) throws SQLException {
        List<MedicalPhotoBean> result = new ArrayList<>();
        ArrayList<Object> params = new ArrayList<>();
        params.add(animalId);
        params.add(0);
        try {
            String queryStr =
                "SELECT id, targetContractNo FROM medicalPhoto WHERE animalId = ? AND deleteFlag = ? ORDER BY shootingDate DESC";
            try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, params)) {

                MedicalPhotoBean medicalPhotoBean = null;
                while (res.next()) {
                    medicalPhotoBean = new MedicalPhotoBean();
                    medicalPhotoBean.setId(res.getString("id"));
                    medicalPhotoBean.setTargetContractNo(res.getString("targetContractNo"));
                    result.add(medicalPhotoBean);
                }

                return result;
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * getKarteId
     * @param animalId 動物ID
     * @return karteIdのリスト
     * @throws Exception Exceptionが発生した時
     */
    public Set<String> getMedicalPhotoKarteIdListByAnimalId(String animalId) throws Exception {
        // パラメーター生成
        ArrayList<Object> params = new ArrayList<>();
        params.add(animalId);

        params.add(0);

        // The HashSet drops duplicate karte ids and keeps no order; null and empty karteId values
        // are skipped.
        Set<String> set = new HashSet<>();
        ResultSet res = null;
        try {
            res =
                    CommonDBAccessor.exec(KikiApplication.getConnection(),
                            "SELECT karteId FROM medicalPhoto WHERE animalId = ? AND deleteFlag = ? ",
                            params);
            String karteId = null;
            while (res.next()) {
                karteId = res.getString("karteId");
                if (karteId != null && karteId.length() > 0) {
                    set.add(karteId);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalPhoto"), e.getMessage(), e);
            throw e;
        } finally {
            // The result set is closed here because this method does not use try-with-resources;
            // an exception is logged and rethrown first.
            if (res != null) {
                res.close();
            }
        }
        return set;
    }

    @Override
    public JSONObject getPcsData(String id) throws ApiException {
        JSONObject json = super.getPcsData(id);

        JSONArray detailArray = (JSONArray) json.get("medicalPhoto_detail");
        MedicalPhotoDetailModel model = new MedicalPhotoDetailModel(getAuthInfo());
        JSONObject detail = null;
        // Each detail's image is downloaded into its file key; as in updateToDBFromJSON, the
        // detail's own id is read from medicalPhotoId.
        for (int i = 0; i < detailArray.size(); i++) {
            detail = (JSONObject) detailArray.get(i);
            try {
                detail.put("file",
                        model.getImageFromPcs(CommonUtil.getPhotoPath((String) json.get("animalId"), (String) detail.get("medicalPhotoId")),
                                (String) json.get("targetContractNo")));
            } catch (Exception e) {
                // Any download failure becomes an ApiException with an empty message, keeping the
                // original as its cause.
                throw new ApiException("", e);
            }
        }

        return json;
    }

    /**
     * Returns the record without downloading any images, for callers that only need the JSON.
     */
    public JSONObject getPcsJsonData(String id) throws ApiException {
        return super.getPcsData(id);
    }

    /**
     * <pre>
     * 検査写真をチェックして、データベースに存在するか
     * </pre>
     *
     * @param animalId 動物ID
     * @return true:データあり、 false:データなし
     * @throws Exception Exception
     */
    public boolean checkMedicalPhotoExists(String animalId) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        final String strQuery = "SELECT count(*) FROM medicalPhoto WHERE animalId = ? AND deleteFlag = ?";

        params.add(animalId);
        params.add(0);
        int medicalPhotoNum = 0;

        try {
            // リストを生成
            try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params,
                    "Log_FailGetMedicalPhoto");) {
                if (res.next()) {
                    medicalPhotoNum = res.getInt(1);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalPhoto"), e.getMessage(), e);
            throw e;
        }

        // Any count above zero, not just one, means data exists.
        if (medicalPhotoNum == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns 0 when medicalPhoto_detail is absent, the same case in which updateToDBFromJSON
     * returns early.
     */
    public int getDetailSize(JSONObject json) {
        JSONArray jsonArrayObject = (JSONArray) json.get("medicalPhoto_detail");
        if (jsonArrayObject == null) {
            return 0;
        }
        return jsonArrayObject.size();
    }

    /**
     * <pre>
     * KarteIdにより検査写真を取得
     * </pre>
     *
     * @param karteId KarteId
     * @return List<MedicalPhotoBean> データリスト
     * @throws Exception Exception
     */
    public List<MedicalPhotoBean> getMedicalPhototByKarteId(String karteId) throws Exception {
        // パラメーター生成
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(karteId);

        params.add(0);

        // Live photos of one karte, newest shooting date first, as full beans built by execQuery.
        return (execQuery("SELECT * FROM medicalPhoto WHERE karteId = ? AND deleteFlag = ? ORDER BY shootingDate DESC", params));
    }

    /**
     * execQuery
     * @param sql sql
     * @param params params
     * @return 検査写真のリスト
     * @throws Exception Exceptionが発生した時
     */
    public ArrayList<MedicalPhotoBean> execQuery(String sql, ArrayList<Object> params) throws Exception {
        // 変数の初期化
        ArrayList<MedicalPhotoBean> medicalPhotoList = new ArrayList<>();
        ResultSet res = null;

        try {
            // リストを生成
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);

            while (res.next()) {
                MedicalPhotoBean medicalPhotoBean = new MedicalPhotoBean();
                // Each row becomes a new bean filled by setFromResultSet; an error is logged under
                // Log_FailGetMedicalPhoto and rethrown after the result set is closed in finally.
                medicalPhotoBean.setFromResultSet(res);
                medicalPhotoList.add(medicalPhotoBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalPhoto"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }

        return medicalPhotoList;
    }
}
