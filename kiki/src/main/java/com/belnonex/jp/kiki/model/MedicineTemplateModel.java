/*
 * Sends a medicine template to PCS together with its detail lines as one OData entity, and writes
 * such entities back into the local database. Before sending, the template and each detail receive
 * audit fields and the login user's identifiers, and any detail without an id gets a random UUID.
 * In each detail's JSON, the detail's own id is carried under templateId instead of __id. Reading
 * back reverses that swap and gives each detail its parent's __id as templateId. The detail array
 * travels under the key medicineTemplate_detail, and the single-bean register and update overrides
 * throw UnsupportedOperationException.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MedicineTemplateBean;
import com.belnonex.jp.kiki.bean.MedicineTemplateDetailBean;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MedicineTemplateModel extends AbstractBaseModel<MedicineTemplateBean> {

    /**
     * テーブル作成時に追加するインデックスの作成用SQL
     */
    private static final String[] INDEXES = {
        "CREATE INDEX medicineTemplate_index_deleteFlag ON medicineTemplate (deleteFlag)"
    };


    /**
     * コンストラクタ
     * @param authInfo 認証情報
     */
    public MedicineTemplateModel(AuthInfo authInfo) {
        super(authInfo, new MedicineTemplateBean[]{});
    }

    /**
     * テンプレート情報の番号最新番号を取得する
     */
    public String getLatestTemplateNo() throws Exception {
        // Takes the value NumberingModel reports for the template counter, stores it through
        // updateNumbering, and returns that same value.
        NumberingModel model = new NumberingModel("template");
        String counter = model.getMaxNumber();
        model.updateNumbering(counter);
        return counter;
    }

    /**
     * 薬剤テンプレートをPCSに登録する。
     * @param targetBean 薬剤テンプレート情報
     * @return responseの情報
     */
    @Deprecated
    @Override
    public JSONObject registToPcs(MedicineTemplateBean targetBean) throws ApiException {
        // nop (使用しない)
        throw new UnsupportedOperationException();
    }

    /**
     * 薬剤テンプレート情報（テンプレート＋詳細）をPCSに登録する。
     * @param medicineTemplateBean 薬剤テンプレート情報
     * @param medicineDetailList   薬剤テンプレート詳細情報
     * @return responseの情報
     */
    public JSONObject registMedicineTemplateInfoToPcs(MedicineTemplateBean medicineTemplateBean, List<MedicineTemplateDetailBean> medicineDetailList) throws ApiException {
        // テンプレート共通設定
        medicineTemplateBean.setDeleteFlag(0);
        // A new registration gets the same user as creator and updater.
        medicineTemplateBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        medicineTemplateBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // One timestamp is shared by the template and all its details, so their created and
        // updated times match exactly.
        Timestamp currentTime = new Timestamp(new Date().getTime());
        medicineTemplateBean.setCreatedAt(currentTime);
        medicineTemplateBean.setUpdatedAt(currentTime);
        medicineTemplateBean.setAppKind(CommonDefineConst.AppKind);
        medicineTemplateBean.setAppVersion(KikiApplication.getVersion());
        medicineTemplateBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

        // MedicineTemplateBean(JSON) 作成
        JSONObject json = medicineTemplateBean.toJSON();
        // A null or empty __id is dropped so the request carries no id key for the template.
        if (json.containsKey("__id")) {
            String id = (String)json.get("__id");
            if (id == null || id.isEmpty()) {
                // UUIDは空の場合は追加しない
                json.remove("__id");
            }
        }

        // MedicineTemplateDetailBean(JSON) の配列を作成
        JSONArray medicineDetailJsonList = new JSONArray();
        // The caller's beans are changed in place, so after return they hold the generated ids and
        // audit fields.
        for (MedicineTemplateDetailBean bean : medicineDetailList) {
            // ID未設定の場合はUUIDを設定
            String uuid = bean.getId();
            // An empty id is replaced by a random UUID, which is also written into the bean.
            if (uuid.length() == 0) {
                uuid = UUID.randomUUID().toString();
                bean.setId(uuid);
            }
            // テンプレート詳細共通設定
            bean.setDeleteFlag(0);
            bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
            bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
            bean.setCreatedAt(currentTime);
            bean.setUpdatedAt(currentTime);

            // JSONに変換
            JSONObject medicineDetailJson = bean.toJSON();
            // 詳細のIDをtemplateIdとして設定する
            Object id = medicineDetailJson.remove("__id");
            // The detail's id moves from __id into templateId, replacing the templateId that
            // toJSON produced; if __id was absent, templateId becomes null. updateToDBFromJSON
            // undoes this when reading back.
            medicineDetailJson.put("templateId", id);

            medicineDetailJsonList.add(medicineDetailJson);
        }
        // JSONにpcs登録用のmedicineTemplate_detail配列を追加
        json.put("medicineTemplate_detail", medicineDetailJsonList);

        // Pcsへ登録
        try {
            // The ETag refresh is only started after the POST succeeds; a failed POST skips it.
            JSONObject result = KikiApplication.KikiDao.postOData(getAuthInfo(), getEntitySetName(), json);
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
            return result;
        } catch ( ApiException e ) {
            // Only ApiException is logged here; any other exception propagates without this log
            // entry.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 薬剤テンプレートをPCSに更新する。
     * @param targetBean 薬剤テンプレート情報
     * @param revision PCS更新用のRevision
     * @return responseの情報
     */
    @Deprecated
    @Override
    public String updateToPcs(MedicineTemplateBean targetBean, String revision) throws ApiException {
        // nop (使用しない)
        throw new UnsupportedOperationException();
    }

    /**
     * 薬剤テンプレート情報（テンプレート＋詳細）をPCSに更新する。
     * @param medicineTemplateBean 薬剤テンプレート情報
     * @param medicineTemplateDetailList   薬剤テンプレート詳細情報
     * @param revision PCS更新用のRevision
     * @return responseの情報
     */
    public String updateMedicineTemplateInfoToPcs(MedicineTemplateBean medicineTemplateBean, List<MedicineTemplateDetailBean> medicineTemplateDetailList, String revision) throws ApiException {
        // 共通設定
        medicineTemplateBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // Only the update fields are set on the template, so its creation fields stay as the
        // caller supplied them.
        Timestamp currentTime = new Timestamp(new Date().getTime());
        medicineTemplateBean.setUpdatedAt(currentTime);

        // MedicineTemplateBean(JSON) 作成
        JSONObject medicineTemplateJson = medicineTemplateBean.toJSON();

        // MedicineTemplateDetailBean(JSON) の配列を作成
        JSONArray medicineDetailJsonList = new JSONArray();
        for (MedicineTemplateDetailBean bean : medicineTemplateDetailList) {
            // ID未設定の場合はUUIDを設定
            String uuid = bean.getId();
            // Only new details get creation fields. deleteFlag is not reset in this method, so
            // each detail keeps the flag the caller set.
            if (uuid.length() == 0) {
                uuid = UUID.randomUUID().toString();
                bean.setId(uuid);
                bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
                bean.setCreatedAt(currentTime);
            }
            bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
            bean.setUpdatedAt(currentTime);
            // App kind, contract number and version are set on each detail here, whereas
            // registration sets them only on the template.
            bean.setAppKind(CommonDefineConst.AppKind);
            bean.setContractNo(KikiApplication.LoginUser.getHospitalId());
            bean.setAppVersion(KikiApplication.getVersion());

            // JSONに変換
            JSONObject medicineDetailJson = bean.toJSON();
            // 詳細のIDをtemplateIdとして設定する
            Object id = medicineDetailJson.remove("__id");
            medicineDetailJson.put("templateId", id);
            medicineDetailJsonList.add(medicineDetailJson);
        }
        // 薬剤テンプレート情報にJSON作成した薬剤詳細リストを追加
        medicineTemplateJson.put("medicineTemplate_detail", medicineDetailJsonList);

        try {
            // Unlike registration, the template's __id is not stripped; the bean's id selects the
            // entity, and revision is passed with the request.
            String result = KikiApplication.KikiDao.putOData(getAuthInfo(), getEntitySetName(), medicineTemplateBean.getId(), medicineTemplateJson, revision);
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
            return result;
        } catch ( ApiException e ) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 薬剤テンプレートと、JSONに含まれる詳細情報をMedicineTemplateDetailBeanに変換し、
     * ローカルDBに保存する。
     * @param json 薬剤テンプレートのJSON情報
     */
    @Override
    public void updateToDBFromJSON(JSONObject json) throws SQLException {
        // 薬剤テンプレートをローカルDBに保存する
        super.updateToDBFromJSON(json);

        // テンプレート詳細を確認とローカルDBに保存する
        JSONArray jsonArrayObject = (JSONArray)json.get("medicineTemplate_detail");
        // Without a detail array, only the template row itself is saved.
        if (jsonArrayObject == null) {
            return;
        }
        // The detail model uses the application-wide auth info rather than this model's.
        MedicineTemplateDetailModel detailModel = new MedicineTemplateDetailModel(KikiApplication.getAuthInfo());
        for (int i = 0; i < jsonArrayObject.size(); i++ ) {
            JSONObject jsonObj = (JSONObject)jsonArrayObject.get(i);

            MedicineTemplateDetailBean bean = new MedicineTemplateDetailBean();
            bean.setFromJSON(jsonObj);
            // MedicineTemplateDetailBeanのIDがPCS側でtemplateIdになるように設定されているのを戻す
            bean.setId(bean.getTemplateId());
            bean.setTemplateId((String)json.get("__id"));

            // ローカルDBにまだ存在していなければinsert
            if (!detailModel.isExistDetailInfo(bean.getTargetContractNo(), bean.getId())) {
                detailModel.registMedicineDetailInfo(bean);
            // 存在していたらupdate
            } else {
                detailModel.updateMedicineDetailInfo(bean);
            }
        }

    }

    @Override
    public String[] getCreateTableIndexes(){
        // Like the detail model, this returns its static index array without copying.
        return INDEXES;
    }
}
