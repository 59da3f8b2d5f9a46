/*
 * Maps one hospital record between three stores: the local hospital table, the hospital entity on
 * PCS read and written through KikiApplication.KikiDao as JSON, and a WebDAV file named "logo"
 * that holds the logo image. Reads from PCS go through getPcsDataAndEtag or updateHospitalData,
 * and jsonToBean turns PCS field names back into bean fields; joinToJson does the reverse before
 * updateHospitalDataToPcs writes. Local writes bind bean values by position, and getParams
 * supplies the 57 shared columns that both the UPDATE and INSERT builders extend. Local reads
 * accept only rows with deleteFlag 0 and raise an error when more than one such row exists.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.report.Hospital;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 病院テーブル操作モデル
 */
public final class HospitalModel extends AbstractKikiModel {

    /**
     * ローカルDBの固有ID：hospital
     */
    public static final String LOCAL_DB_UNIQUE_ID = "hospital";

    /**
     * 病院テーブル操作モデルインスタンス生成
     * @param authInfo AuthInfo
     */
    public HospitalModel(AuthInfo authInfo) {
        // Passes the caller's AuthInfo to the base model; the shown methods take their credentials
        // from KikiApplication.getAuthInfo() rather than from this argument.
        super(authInfo);
    }

    /**
     * 病院テーブル操作モデルインスタンス生成
     */
    public HospitalModel() {
        // Same as the other constructor with a null AuthInfo, for callers that only read or write
        // the local table.
        super(null);
    }

    /**
     * テーブル名を返す
     * @return 処理に使用するテーブル名
     */
    @Override
    public String getTableName() {
        // Names the local table; it matches the table used by every SQL string in this class.
        return "hospital";
    }

    /**
     * 呼び出し元のModelで実装
     * @return ローカルDB更新用SQL文
     */
    @Override
    public String getUpdateSql() {
        // 64 placeholders: 57 column values in the order getParams builds them, then updatedBy,
        // updatedat, appKind, appVersion and contractNo, then the two WHERE keys targetContractNo
        // and id. getUpdateParams appends in exactly this order, so a column added here must be
        // added at the same position there. commonSearchScope and createdBy/createdAt are not part
        // of this statement; commonSearchScope has its own UPDATE in
        // updateHospitalDataCommonSearchScope.
        return "UPDATE hospital"
            + " SET"
            + " licenseId=?,"
            + " name=?,"
            + " kana=?,"
            + " directorName=?,"
            + " postalRegionCode=?,"
            + " postalTownCode=?,"
            + " address=?,"
            + " addressDetail=?,"
            + " billName=?,"
            + " phoneNo=?,"
            + " faxNo=?,"
            + " mailAddress=?,"
            + " hospitalUrl=?,"
            + " consultationHours=?,"
            + " anicomCode=?,"
            + " ipetCode=?,"
            + " logoFile=?,"
            + " karteNoFirstDigit=?,"
            + " karteNoSecondDigit=?,"
            + " chiefPhysicianSetting=?,"
            + " currentDoctorSetting=?,"
            + " bankName=?,"
            + " bankAccountType=?,"
            + " bankBranchNo=?,"
            + " bankBranchName=?,"
            + " bankAccountNo=?,"
            + " bankAccountHolder=?,"
            + " memo=?,"
            + " ipadFederationFlag=?,"
            + " interviewSheetFlag=?,"
            + " trimingFlag=?,"
            + " alertSettingRecept=?,"
            + " alertSettingDrugAbnormality=?,"
            + " alertSettingAnamnesis=?,"
            + " alertSettingVaccine=?,"
            + " alertSettingFiraria=?,"
            + " alertSettingDeposit=?,"
            + " insuranceCoverageSettingRecept=?,"
            + " insuranceCoverageSettingExam=?,"
            + " searchDefaultCursor=?,"
            + " pethrServiceStatus=?,"
            + " pethrServiceStatusUpdated=?,"
            + " groupNo=?,"
            + " centralizedCustomerGroupNo=?,"
            + " karteNoPrefix=?,"
            + " customerUniformNumberSetting=?,"
            + " mailNotifySetting=?,"
            + " signageOption=?,"
            + " examFetchOption=?,"
            + " extExamOption=?,"
            + " waonIdSetting=?,"
            + " validWaonId=?,"
            + " termsAgreeDate=?,"
            + " fcrExamOption=?,"
            + " anicomGoOption=?,"
            + " anicomGoFacilityId=?,"
            + " deleteFlag=?,"
            + " updatedBy=?,"
            + " updatedat=?,"
            + " appKind=?,"
            + " appVersion=?,"
            + " contractNo=?"
            + " WHERE targetContractNo=?"
            + " AND id=?";
    }

    /**
     * 呼び出し元のModelで実装
     * @return ローカルDB登録用SQL文
     */
    @Override
    public String getRegistSql() {
        // 67 columns and 67 placeholders (11, four rows of 12, then 8). The order is
        // targetContractNo and id, then the 57 getParams columns, then commonSearchScope,
        // createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion and contractNo, which is
        // the order getRegistParams produces. Add any new column to this list, the VALUES count
        // and getRegistParams together.
        return "INSERT INTO hospital"
                + " (targetContractNo,"
                + "id,"
                + "licenseId,"
                + "name,"
                + "kana,"
                + "directorName,"
                + "postalRegionCode,"
                + "postalTownCode,"
                + "address,"
                + "addressDetail,"
                + "billName,"
                + "phoneNo,"
                + "faxNo,"
                + "mailAddress,"
                + "hospitalUrl,"
                + "consultationHours,"
                + "anicomCode,"
                + "ipetCode,"
                + "logoFile,"
                + "karteNoFirstDigit,"
                + "karteNoSecondDigit,"
                + "chiefPhysicianSetting,"
                + " currentDoctorSetting,"
                + " bankName,"
                + " bankAccountType,"
                + " bankBranchNo,"
                + " bankBranchName,"
                + " bankAccountNo,"
                + " bankAccountHolder,"
                + " memo,"
                + " ipadFederationFlag,"
                + " interviewSheetFlag,"
                + " trimingFlag,"
                + " alertSettingRecept,"
                + " alertSettingDrugAbnormality,"
                + " alertSettingAnamnesis,"
                + " alertSettingVaccine,"
                + " alertSettingFiraria,"
                + " alertSettingDeposit,"
                + " insuranceCoverageSettingRecept,"
                + " insuranceCoverageSettingExam,"
                + " searchDefaultCursor,"
                + " pethrServiceStatus"
                + ",pethrServiceStatusUpdated"
                + ",groupNo"
                + ",centralizedCustomerGroupNo"
                + ",karteNoPrefix"
                + ",customerUniformNumberSetting"
                + ",mailNotifySetting"
                + ",signageOption"
                + ",examFetchOption"
                + ",extExamOption"
                + ",waonIdSetting"
                + ",validWaonId"
                + ",termsAgreeDate"
                + ", fcrExamOption"
                + ",anicomGoOption"
                + ",anicomGoFacilityId"
                + ",deleteFlag"
                + ",commonSearchScope"
                + ",createdBy"
                + ",updatedBy"
                + ",createdAt"
                + ",updatedAt"
                + ", appKind"
                + ", appVersion"
                + ", contractNo"
                + " )"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * 呼び出し元のModelで実装
     * @return ローカルDB更新失敗時のログ用エラーメッセージID
     */
    @Override
    public String getUpdateLogFail() {
        // Message key that the update paths below look up through KikiApplication.Message before
        // logging a failed local UPDATE.
        return "Log_FailUpdateHospitalInfo";
    }
    /**
     * 呼び出し元のModelで実装
     * @return ローカルDB登録失敗時のログ用エラーメッセージID
     */
    @Override
    public String getRegistLogFail() {
        // Message key for a failed local INSERT; it is not looked up by any of the methods written
        // in this class.
        return "Log_FailRegistHospitalInfo";
    }
    /**
     * 呼び出し元のModelで実装
     * @return ローカルDB存在チェック失敗時のログ用エラーメッセージID
     */
    @Override
    public String getSelectLogFail() {
        // Message key for a failed existence check on the local hospital table.
        return "Log_FailIsExistHospital";
    }

    /**
     * 取得したいデータのJsonArrayを取得するメソッド
     * @param targetHospitalContractNo 契約番号
     * @param top 取得上限数
     * @param skip 取得開始位置
     * @param lastSyncDate 最終同期日
     * @return 常にnull
     * @throws Exception 実行時例外
     */
    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {

        // Ignores all four arguments and returns null; the PCS reads shown for this table go
        // through getPcsDataAndEtag and getOData instead of this paged method.
        return null;
    }

    /**
     * 取得したいデータのJsonArrayを取得するメソッド
     * @return 病院データと__metadataの配列
     * @throws Exception PCSとの通信に失敗した場合
     */
    public Object[] getPcsDataAndEtag() throws Exception {
        // Reads the single hospital entity of the logged-in user's hospital, keyed by
        // LoginUser.getHospitalId().
        JSONObject json = KikiApplication.KikiDao.getOData(KikiApplication.getAuthInfo(), "hospital", KikiApplication.LoginUser.getHospitalId());

        // Two-element result: index 0 is the whole entity JSON, index 1 its "__metadata" value,
        // which stays inside index 0 as well.
        Object[] object = new Object[2];
        object[0] = json;
        // The __metadata entry is returned as-is; it is null when the entity JSON has no such key.
        object[1] = json.get("__metadata");

        return object;
    }
    
    /**
     * 相手先PCSの取得したいデータのJsonArrayを取得するメソッド
     * @return 病院データと__metadataの配列
     * @throws Exception PCSとの通信に失敗した場合
     */
    public Object[] getPcsDataAndEtag(String targetHospitalContractNo) throws Exception {
        // The contract number is passed both as the first argument of getOData (in place of the
        // AuthInfo the other overload uses) and as the entity key, so the entity read is the one
        // whose key equals that contract number.
        JSONObject json = KikiApplication.KikiDao.getOData(targetHospitalContractNo, "hospital",  targetHospitalContractNo);

        Object[] object = new Object[2];
        object[0] = json;
        object[1] = json.get("__metadata");

        return object;
    }

    /**
     * 呼び出し元のModelで実装
     * @return PCS登録JSONデータ
     * @param metaBean HospitalBean
     */
    @Override
    public JSONObject joinToJson(MetaBean metaBean) throws Exception {
        // The cast fails with ClassCastException for any MetaBean that is not a HospitalBean.
        HospitalBean bean = (HospitalBean) metaBean;

        // Starts from a JSON copy of every bean property and then renames or drops the ones whose
        // PCS names differ from the bean names.
        JSONObject json = CommonUtil.beanToJson(metaBean);
        // __id, licenseId, logoFile and commonSearchScope are kept only locally and never sent;
        // the logo travels separately as a WebDAV file through registLogoFilePCS.
        json.remove("__id");
        json.remove("licenseId");
        json.remove("logoFile");

        // The local licenseId is sent under the PCS key contractNo, replacing any contractNo value
        // beanToJson may have written; jsonToBean performs the reverse mapping, so the two methods
        // must be changed together.
        json.put("contractNo", bean.getLicenseId());
        // Remove-then-put renames a key: for example phoneNo "03-0000-0000" leaves the JSON as tel
        // "03-0000-0000".
        json.remove("phoneNo");
        json.put("tel", bean.getPhoneNo());
        json.remove("pethrServiceStatus");
        json.put("pethr_serviceStatus", bean.getPethrServiceStatus());
        json.remove("pethrServiceStatusUpdated");
        json.put("pethr_serviceStatusUpdated", bean.getPethrServiceStatusUpdated());
        // Dropped here because the local value is written to the local table only, through
        // updateHospitalDataCommonSearchScope and getRegistParams.
        json.remove("commonSearchScope");

        return json;
    }

    /**
     * 呼び出し元のModelで実装
     * 取得したJSONをBeanに変換
     * @return Bean
     * @param json json
     */
    @Override
    public HospitalBean jsonToBean(JSONObject json) throws Exception {
        // Converts a PCS entity into a bean, undoing the key renames joinToJson applies.
        HospitalBean hospitalBean = new HospitalBean();
        // logoFile is skipped during the generic copy because the entity does not carry the image;
        // it is filled from WebDAV at the end.
        ArrayList<String> exclusionList = new ArrayList<String>();
        exclusionList.add("logoFile");

        // Copies every remaining matching JSON key onto the bean; the explicit setters below then
        // overwrite the fields whose PCS names differ.
        CommonUtil.setJsonToBean(json, hospitalBean, exclusionList);

        // Every bean built from PCS data gets id "hospital", so the local table's id column holds
        // the same value for each such row and targetContractNo distinguishes them.
        hospitalBean.setId(LOCAL_DB_UNIQUE_ID);

        // json-simple parses JSON integers as Long, hence the cast and intValue(); when the key is
        // missing the bean keeps its default appKind.
        Long appKind = (Long) json.get("appKind");
        if (appKind != null) {
            hospitalBean.setAppKind(appKind.intValue());
        }
        String appVersion = (String) json.get("appVersion");
        if (appVersion != null) {
            hospitalBean.setAppVersion(appVersion);
        }
        // PCS contractNo becomes licenseId, and tel and the underscored pethr keys become their
        // bean fields; a missing key sets the field to null, and a non-string value raises
        // ClassCastException.
        hospitalBean.setLicenseId((String) json.get("contractNo"));
        hospitalBean.setPhoneNo((String) json.get("tel"));
        hospitalBean.setPethrServiceStatus((String) json.get("pethr_serviceStatus"));
        // The logo is fetched next with getLogoFile("logo"), which yields an empty array rather
        // than an exception when the WebDAV read fails.
        hospitalBean.setPethrServiceStatusUpdated((String) json.get("pethr_serviceStatusUpdated"));
        // WebDAVから取得
        hospitalBean.setLogoFile(getLogoFile("logo"));

        return hospitalBean;
    }

    /**
     * 呼び出し元のModelで実装
     * @param bean bean
     * @return updateに使用するパラメータリスト(インプットされたbeanをもとに生成されたもの)
     */
    @Override
    public ArrayList<Object> getUpdateParams(MetaBean bean) {
        // Starts with the 57 shared column values, then appends the tail that getUpdateSql expects
        // after deleteFlag.
        ArrayList<Object> mParams = getParams(bean);
        // updatedBy, updatedat, appKind, appVersion and contractNo fill SET placeholders 58 to 62.
        mParams.add(bean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(bean.getUpdatedAt()));
        mParams.add(((HospitalBean) bean).getAppKind());
        mParams.add(((HospitalBean) bean).getAppVersion());
        mParams.add(((HospitalBean) bean).getContractNo());
        // targetContractNo and id are the last two values because they bind the WHERE clause,
        // placeholders 63 and 64.
        mParams.add(((HospitalBean) bean).getTargetContractNo());
        mParams.add(((HospitalBean) bean).getId());
        return mParams;
    }

    /**
     * 登録系ModelのためBeanのセット処理
     * @param bean bean
     * @return 追加対象のBeanのフィールド値
     */
    @Override
    public ArrayList<Object> getRegistParams(MetaBean bean) {
        // Same 57 values as the update, but getRegistSql lists targetContractNo and id first, so
        // they are inserted at index 0 and 1.
        ArrayList<Object> mParams = getParams(bean);
        // Inserting at 0 and then at 1 shifts the 57 values right by two; after both inserts the
        // list starts targetContractNo, id, licenseId.
        mParams.add(0, ((HospitalBean) bean).getTargetContractNo());
        mParams.add(1, ((HospitalBean) bean).getId());
        // commonSearchScope, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion and
        // contractNo bring the total to 67, matching the INSERT placeholders.
        mParams.add(((HospitalBean) bean).getCommonSearchScope());
        mParams.add(bean.getCreatedBy());
        mParams.add(bean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(bean.getCreatedAt()));
        mParams.add(CommonUtil.sqlTimestampConvert(bean.getUpdatedAt()));
        mParams.add(((HospitalBean) bean).getAppKind());
        mParams.add(((HospitalBean) bean).getAppVersion());
        mParams.add(((HospitalBean) bean).getContractNo());
        return mParams;
    }

    /**
     * 呼び出し元のModelで実装
     * @param bean bean
     * @return パラメータリスト
     */
    private ArrayList<Object> getParams(MetaBean bean) {
        // Holds the 57 column values common to the UPDATE and INSERT statements, ending at
        // deleteFlag; every entry's position is tied to both SQL strings.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(((HospitalBean) bean).getLicenseId());
        mParams.add(((HospitalBean) bean).getName());
        mParams.add(((HospitalBean) bean).getKana());
        mParams.add(((HospitalBean) bean).getDirectorName());
        mParams.add(((HospitalBean) bean).getPostalRegionCode());
        mParams.add(((HospitalBean) bean).getPostalTownCode());
        mParams.add(((HospitalBean) bean).getAddress());
        mParams.add(((HospitalBean) bean).getAddressDetail());
        mParams.add(((HospitalBean) bean).getBillName());
        mParams.add(((HospitalBean) bean).getPhoneNo());
        mParams.add(((HospitalBean) bean).getFaxNo());
        mParams.add(((HospitalBean) bean).getMailAddress());
        mParams.add(((HospitalBean) bean).getHospitalUrl());
        mParams.add(((HospitalBean) bean).getConsultationHours());
        mParams.add(((HospitalBean) bean).getAnicomCode());
        mParams.add(((HospitalBean) bean).getIpetCode());
        // The logo bytes are written to the local table along with the text fields; jsonToBean has
        // already filled them from WebDAV.
        mParams.add(((HospitalBean) bean).getLogoFile());
        mParams.add(((HospitalBean) bean).getKarteNoFirstDigit());
        mParams.add(((HospitalBean) bean).getKarteNoSecondDigit());
        mParams.add(((HospitalBean) bean).getChiefPhysicianSetting());
        mParams.add(((HospitalBean) bean).getCurrentDoctorSetting());
        mParams.add(((HospitalBean) bean).getBankName());
        mParams.add(((HospitalBean) bean).getBankAccountType());
        mParams.add(((HospitalBean) bean).getBankBranchNo());
        mParams.add(((HospitalBean) bean).getBankBranchName());
        mParams.add(((HospitalBean) bean).getBankAccountNo());
        mParams.add(((HospitalBean) bean).getBankAccountHolder());
        mParams.add(((HospitalBean) bean).getMemo());
        mParams.add(((HospitalBean) bean).getIpadFederationFlag());
        mParams.add(((HospitalBean) bean).getInterviewSheetFlag());
        mParams.add(((HospitalBean) bean).getTrimingFlag());
        mParams.add(((HospitalBean) bean).getAlertSettingRecept());
        mParams.add(((HospitalBean) bean).getAlertSettingDrugAbnormality());
        mParams.add(((HospitalBean) bean).getAlertSettingAnamnesis());
        mParams.add(((HospitalBean) bean).getAlertSettingVaccine());
        mParams.add(((HospitalBean) bean).getAlertSettingFiraria());
        mParams.add(((HospitalBean) bean).getAlertSettingDeposit());
        mParams.add(((HospitalBean) bean).getInsuranceCoverageSettingRecept());
        mParams.add(((HospitalBean) bean).getInsuranceCoverageSettingExam());
        mParams.add(((HospitalBean) bean).getSearchDefaultCursor());
        mParams.add(((HospitalBean) bean).getPethrServiceStatus());
        mParams.add(((HospitalBean) bean).getPethrServiceStatusUpdated());
        mParams.add(((HospitalBean) bean).getGroupNo());
        mParams.add(((HospitalBean) bean).getCentralizedCustomerGroupNo());
        mParams.add(((HospitalBean) bean).getKarteNoPrefix());
        mParams.add(((HospitalBean) bean).getCustomerUniformNumberSetting());
        mParams.add(((HospitalBean) bean).getMailNotifySetting());
        mParams.add(((HospitalBean) bean).getSignageOption());
        mParams.add(((HospitalBean) bean).getExamFetchOption());
        mParams.add(((HospitalBean) bean).getExtExamOption());
        mParams.add(((HospitalBean) bean).getWaonIdSetting());
        mParams.add(((HospitalBean) bean).getValidWaonId());
        mParams.add(((HospitalBean) bean).getTermsAgreeDate());
        mParams.add(((HospitalBean) bean).getFcrExamOption());
        mParams.add(((HospitalBean) bean).getAnicomGoOption());
        mParams.add(((HospitalBean) bean).getAnicomGoFacilityId());
        // deleteFlag is the last shared value; the callers append their own columns after it.
        mParams.add(((HospitalBean) bean).getDeleteFlag());
        return mParams;
    }

    /**
     * 病院テーブル最終同期日のキー名を取得
     * @return String 最終同期日のキー名
     */
    @Override
    public String getKeyName() {
        // Key under which the last synchronization time of this table is stored.
        return "last_syncdate_hospital";
    }

    /**
     * EntitySetNameを取得
     * @return String EntitySetName
     */
    @Override
    public String getEntitySetName() {

        // Returns null; the PCS calls in this class name the entity set "hospital" directly.
        return null;
    }

    /**
     * AppCell内で病院情報を取得し、ローカルDBを更新
     * @throws Exception 実行時例外
     */
    public void updateHospitalData() throws Exception {

        // Fetches the logged-in hospital's entity, writes it to the local table and commits, so
        // the commit only runs when the fetch and the inherited update both succeed.
        try {
            // PCSから情報取得
            JSONObject json = KikiApplication.KikiDao.getOData(KikiApplication.getAuthInfo(), "hospital", KikiApplication.LoginUser.getHospitalId());

            // 情報をローカルDBに格納
            update(json);

            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (ApiException ex) {
            // Only API failures are logged, together with the address built from the pcs_url
            // setting: for a setting "X" and hospital id "H" the text is
            // "X/api/v1/entity/hospital/H".
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailDao"),
                    String.format("%s%s/%s/%s/%s",
                            ConfigurationAccess.getConfig("pcs_url"),
                            "/api/v1",
                            "entity",
                            "hospital",
                            KikiApplication.LoginUser.getHospitalId()),
                    ex);
            // Rethrown after logging so callers still see the failure; the commit is skipped.
            throw ex;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /** 病院情報更新(ローカルDB)
     * @param hospitalBean HospitalBean
     * @throws Exception 実行時例外
     */
    public void updateHospitalData(HospitalBean hospitalBean) throws Exception {

        // Builds all 64 bind values from the bean, so targetContractNo and id must already be set
        // or no row matches.
        ArrayList<Object> mParams = getUpdateParams(hospitalBean);

        // DB更新処理
        try {
            // This overload issues no connectionCommit itself, unlike the no-argument
            // updateHospitalData.
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), getUpdateSql(), mParams);

        } catch (Exception ex) {
            // Logs under the Log_FailUpdateHospitalInfo message and rethrows the original
            // exception.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage(getUpdateLogFail()),
                    ex.getMessage(), ex);
            throw ex;
        }
    }

    /** 病院情報更新(ローカルDB)
     * @param hospitalBean HospitalBean
     * @throws Exception 実行時例外
     */
    public void updateHospitalDataCommonSearchScope(HospitalBean hospitalBean) throws Exception {

        // Eight values in placeholder order: commonSearchScope, updatedBy, updatedat, appKind,
        // appVersion, contractNo, then the WHERE keys targetContractNo and id.
        ArrayList<Object> mParams = new ArrayList<>();
        mParams.add(hospitalBean.getCommonSearchScope());
        mParams.add(hospitalBean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(hospitalBean.getUpdatedAt()));
        mParams.add(hospitalBean.getAppKind());
        mParams.add(hospitalBean.getAppVersion());
        mParams.add(hospitalBean.getContractNo());
        // targetContractNo and id select the row, so they must come last to bind the WHERE clause.
        mParams.add(hospitalBean.getTargetContractNo());
        mParams.add(hospitalBean.getId());

        // DB更新処理
        try {
            // Touches only commonSearchScope and the audit columns, leaving the 57 general columns
            // as they are; joinToJson drops commonSearchScope, so this value reaches the local
            // table only.
            String sql = "UPDATE hospital"
                    + " SET"
                    + " commonSearchScope=?,"
                    + " updatedBy=?,"
                    + " updatedat=?,"
                    + " appKind=?,"
                    + " appVersion=?,"
                    + " contractNo=?"
                    + " WHERE targetContractNo=?"
                    + " AND id=?";

            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, mParams);

        } catch (Exception ex) {
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage(getUpdateLogFail()),
                    ex.getMessage(), ex);
            throw ex;
        }
    }

    /**
     * 病院マスタ情報取得処理。<br>
     * 帳票用Beanにロゴ画像を設定する。
     * @return 病院マスタ情報Bean
     * @throws Exception 実行時例外
     */
    public Hospital getReportHospitalData() throws Exception {

        // Hospital is passed where a HospitalBean is expected, so createHospitalBean fills it in
        // place and its return value is not needed.
        Hospital hospBean = new Hospital();
        // When no active row exists, createHospitalBean returns null but the passed bean stays
        // empty, so this method still returns a Hospital whose fields are all unset.
        createHospitalBean(hospBean);

        // The logo is copied into the report field only when it holds at least one byte; a null or
        // empty logo leaves the report without a picture.
        if (hospBean.getLogoFile() != null && hospBean.getLogoFile().length > 0) {
            hospBean.setLogoPhoto(hospBean.getLogoFile());
        }

        // Never null, unlike getHospitalData, which returns null when the table has no active row.
        return hospBean;
    }
    /**
     * 病院マスタ情報取得処理。
     * 
     * @return 病院マスタ情報Bean
     * @throws Exception もしDB接続に失敗すれば例外をスローする。
     */
    public HospitalBean getHospitalData() throws Exception {
        
        // Returns null when no row with deleteFlag 0 exists; getCentralizedCustomerGroupNo relies
        // on that null.
        HospitalBean hospBean = new HospitalBean();
        return createHospitalBean(hospBean);
    }
    /**
     * 病院マスタ情報取得処理。<br>
     * 渡されたBeanにDBのデータを格納する。
     * 
     * @param hospBean 病院マスタ情報Bean
     * @return 病院マスタ情報Bean
     * @throws Exception もしDB接続に失敗すれば例外をスローする。
     */
    private HospitalBean createHospitalBean(HospitalBean hospBean) throws Exception {
        // exam-level log lines bracket the read and the SQL call.
        LogUtil.getInstance().AppLog.exam("病院基本情報をDBから取得：開始", "");

        ResultSet res = null;
        try {
            ArrayList<Object> mParams = new ArrayList<Object>();
            // The single bind value 0 selects rows whose deleteFlag is 0.
            mParams.add(0);

            LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_hospital）：開始", "");
            // Reads every active row; the code expects exactly one and checks for a second below.
            String sql = "SELECT * FROM hospital WHERE deleteFlag = ? ";
    
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),sql , mParams);
            LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_hospital）：終了", "");
            
            // Zero rows returns null before any setter runs; the finally block still closes the
            // result set.
            if (!res.next()) {
                return null;
            }
            hospBean.setId(res.getString("id"));
            hospBean.setLicenseId(res.getString("licenseId"));
            hospBean.setName(res.getString("name"));
            hospBean.setKana(res.getString("kana"));
            hospBean.setDirectorName(res.getString("directorName"));
            hospBean.setPostalRegionCode(res.getString("postalRegionCode"));
            hospBean.setPostalTownCode(res.getString("postalTownCode"));
            hospBean.setAddress(res.getString("address"));
            hospBean.setAddressDetail(res.getString("addressDetail"));
            hospBean.setBillName(res.getString("billName"));
            hospBean.setPhoneNo(res.getString("phoneNo"));
            hospBean.setFaxNo(res.getString("faxNo"));
            hospBean.setMailAddress(res.getString("mailAddress"));
            hospBean.setHospitalUrl(res.getString("hospitalUrl"));
            hospBean.setConsultationHours(res.getString("consultationHours"));
            hospBean.setAnicomCode(res.getString("anicomCode"));
            hospBean.setIpetCode(res.getString("ipetCode"));
            // getBytes returns null for an SQL NULL, which getReportHospitalData checks before
            // using the logo.
            hospBean.setLogoFile(res.getBytes("logoFile"));
            // Per JDBC, getInt returns 0 for an SQL NULL, so an unset numeric setting reads back
            // as 0, not null.
            hospBean.setKarteNoFirstDigit(res.getInt("karteNoFirstDigit"));
            hospBean.setKarteNoSecondDigit(res.getInt("karteNoSecondDigit"));
            hospBean.setChiefPhysicianSetting(res.getInt("chiefPhysicianSetting"));
            hospBean.setCurrentDoctorSetting(res.getInt("currentDoctorSetting"));
            hospBean.setBankName(res.getString("bankName"));
            hospBean.setBankAccountType(res.getString("bankAccountType"));
            hospBean.setBankBranchNo(res.getString("bankBranchNo"));
            hospBean.setBankBranchName(res.getString("bankBranchName"));
            hospBean.setBankAccountNo(res.getString("bankAccountNo"));
            hospBean.setBankAccountHolder(res.getString("bankAccountHolder"));
            hospBean.setMemo(res.getString("memo"));
            hospBean.setIpadFederationFlag(res.getInt("ipadFederationFlag"));
            hospBean.setInterviewSheetFlag(res.getInt("interviewSheetFlag"));
            hospBean.setTrimingFlag(res.getInt("trimingFlag"));
            hospBean.setAlertSettingRecept(res.getInt("alertSettingRecept"));
            hospBean.setAlertSettingDrugAbnormality(res.getInt("alertSettingDrugAbnormality"));
            hospBean.setAlertSettingAnamnesis(res.getInt("alertSettingAnamnesis"));
            hospBean.setAlertSettingVaccine(res.getInt("alertSettingVaccine"));
            hospBean.setAlertSettingFiraria(res.getInt("alertSettingFiraria"));
            hospBean.setAlertSettingDeposit(res.getInt("alertSettingDeposit"));
            hospBean.setInsuranceCoverageSettingRecept(res.getInt("insuranceCoverageSettingRecept"));
            hospBean.setInsuranceCoverageSettingExam(res.getInt("insuranceCoverageSettingExam"));
            hospBean.setSearchDefaultCursor(res.getInt("searchDefaultCursor"));
            hospBean.setPethrServiceStatus(res.getString("pethrServiceStatus"));
            hospBean.setPethrServiceStatusUpdated(res.getString("pethrServiceStatusUpdated"));
            hospBean.setGroupNo(res.getInt("groupNo"));
            hospBean.setCustomerUniformNumberSetting(res.getInt("customerUniformNumberSetting"));
            hospBean.setMailNotifySetting(res.getInt("mailNotifySetting"));
            hospBean.setSignageOption(res.getInt("signageOption"));
            hospBean.setExamFetchOption(res.getInt("examFetchOption"));
            hospBean.setExtExamOption(res.getInt("extExamOption"));
            hospBean.setWaonIdSetting(res.getInt("waonIdSetting"));
            hospBean.setValidWaonId(res.getString("validWaonId"));
            hospBean.setTermsAgreeDate(res.getDate("termsAgreeDate"));
            hospBean.setFcrExamOption(res.getInt("fcrExamOption"));
            hospBean.setAnicomGoOption(res.getInt("anicomGoOption"));
            hospBean.setAnicomGoFacilityId(res.getString("anicomGoFacilityId"));
            hospBean.setDeleteFlag(res.getInt("deleteFlag"));
            hospBean.setCreatedBy(res.getString("createdBy"));
            hospBean.setUpdatedBy(res.getString("updatedBy"));
            hospBean.setCreatedAt(res.getTimestamp("createdAt"));
            // The updatedAt column is stored through setUpdatedMetaData, the same setter
            // updateHospitalDataToPcs uses to stamp the update time.
            hospBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
            hospBean.setAppKind(res.getInt("appKind"));
            hospBean.setAppVersion(res.getString("appVersion"));
            hospBean.setContractNo(res.getString("contractNo"));
            hospBean.setTargetContractNo(res.getString("targetContractNo"));
            hospBean.setCentralizedCustomerGroupNo(res.getString("centralizedCustomerGroupNo"));
            // commonSearchScope is read here although getParams leaves it out; it is written only
            // by the INSERT and by updateHospitalDataCommonSearchScope.
            hospBean.setCommonSearchScope(res.getInt("commonSearchScope"));
            hospBean.setKarteNoPrefix(res.getString("karteNoPrefix"));

            // A second active row means the table no longer holds a single hospital, so the method
            // raises Error_FailHospitalInfo instead of choosing one.
            if (res.next()) {
                //DB整合性エラー
                throw new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalInfo"));
            }

        } catch (Exception ex) {
            // Any failure, including the duplicate-row KikiException, is logged under
            // Log_FailGetHospitalData and rethrown unchanged.
            LogUtil.getInstance().AppLog.error(
                KikiApplication.Message.getMessage("Log_FailGetHospitalData"), ex.getMessage(), ex);

            throw ex;
        } finally {
            // The result set is closed on every path, including the early null return and the
            // exceptions.
            if (res != null) {
                res.close();
            }
        }
        LogUtil.getInstance().AppLog.exam("病院基本情報をDBから取得：終了", "");
        return hospBean;
    }

    /**
     * 病院マスタ情報取得処理。<br>
     * カルテ番号接頭辞に一致する病院のデータをBeanに格納する。
     * 
     * @param karteNoPrefix カルテ番号接頭辞
     * @return 病院マスタ情報Bean
     * @throws Exception もしDB接続に失敗すれば例外をスローする。
     */
    public HospitalBean getHospitalDataByKarteNoPrefix(String karteNoPrefix) throws Exception {
        // Fills a bean from the single active row whose karteNoPrefix matches the pattern, or
        // returns null when none matches.
        HospitalBean hospBean = new HospitalBean();
        ArrayList<Object> mParams = new ArrayList<Object>();
        // The argument is bound as a LIKE pattern exactly as given, so % and _ act as wildcards; a
        // value without them matches like equality.
        mParams.add(karteNoPrefix);
        mParams.add(0);

        // Same active-row filter as createHospitalBean, narrowed by the prefix pattern.
        String sql = "SELECT * FROM hospital WHERE karteNoPrefix LIKE ? AND deleteFlag = ?";
        // try-with-resources closes the result set on return and on every exception.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mParams)) {
            // Zero matches returns null without logging.
            if (!res.next()) {
                return null;
            }
            hospBean.setId(res.getString("id"));
            hospBean.setLicenseId(res.getString("licenseId"));
            hospBean.setName(res.getString("name"));
            hospBean.setKana(res.getString("kana"));
            hospBean.setDirectorName(res.getString("directorName"));
            hospBean.setPostalRegionCode(res.getString("postalRegionCode"));
            hospBean.setPostalTownCode(res.getString("postalTownCode"));
            hospBean.setAddress(res.getString("address"));
            hospBean.setAddressDetail(res.getString("addressDetail"));
            hospBean.setBillName(res.getString("billName"));
            hospBean.setPhoneNo(res.getString("phoneNo"));
            hospBean.setFaxNo(res.getString("faxNo"));
            hospBean.setMailAddress(res.getString("mailAddress"));
            hospBean.setHospitalUrl(res.getString("hospitalUrl"));
            hospBean.setConsultationHours(res.getString("consultationHours"));
            hospBean.setAnicomCode(res.getString("anicomCode"));
            hospBean.setIpetCode(res.getString("ipetCode"));
            hospBean.setLogoFile(res.getBytes("logoFile"));
            hospBean.setKarteNoFirstDigit(res.getInt("karteNoFirstDigit"));
            hospBean.setKarteNoSecondDigit(res.getInt("karteNoSecondDigit"));
            hospBean.setChiefPhysicianSetting(res.getInt("chiefPhysicianSetting"));
            hospBean.setCurrentDoctorSetting(res.getInt("currentDoctorSetting"));
            hospBean.setBankName(res.getString("bankName"));
            hospBean.setBankAccountType(res.getString("bankAccountType"));
            hospBean.setBankBranchNo(res.getString("bankBranchNo"));
            hospBean.setBankBranchName(res.getString("bankBranchName"));
            hospBean.setBankAccountNo(res.getString("bankAccountNo"));
            hospBean.setBankAccountHolder(res.getString("bankAccountHolder"));
            hospBean.setMemo(res.getString("memo"));
            hospBean.setIpadFederationFlag(res.getInt("ipadFederationFlag"));
            hospBean.setInterviewSheetFlag(res.getInt("interviewSheetFlag"));
            hospBean.setTrimingFlag(res.getInt("trimingFlag"));
            hospBean.setAlertSettingRecept(res.getInt("alertSettingRecept"));
            hospBean.setAlertSettingDrugAbnormality(res.getInt("alertSettingDrugAbnormality"));
            hospBean.setAlertSettingAnamnesis(res.getInt("alertSettingAnamnesis"));
            hospBean.setAlertSettingVaccine(res.getInt("alertSettingVaccine"));
            hospBean.setAlertSettingFiraria(res.getInt("alertSettingFiraria"));
            hospBean.setAlertSettingDeposit(res.getInt("alertSettingDeposit"));
            hospBean.setInsuranceCoverageSettingRecept(res.getInt("insuranceCoverageSettingRecept"));
            hospBean.setInsuranceCoverageSettingExam(res.getInt("insuranceCoverageSettingExam"));
            hospBean.setSearchDefaultCursor(res.getInt("searchDefaultCursor"));
            hospBean.setPethrServiceStatus(res.getString("pethrServiceStatus"));
            hospBean.setPethrServiceStatusUpdated(res.getString("pethrServiceStatusUpdated"));
            hospBean.setGroupNo(res.getInt("groupNo"));
            hospBean.setCustomerUniformNumberSetting(res.getInt("customerUniformNumberSetting"));
            hospBean.setMailNotifySetting(res.getInt("mailNotifySetting"));
            hospBean.setSignageOption(res.getInt("signageOption"));
            hospBean.setExamFetchOption(res.getInt("examFetchOption"));
            hospBean.setExtExamOption(res.getInt("extExamOption"));
            hospBean.setWaonIdSetting(res.getInt("waonIdSetting"));
            hospBean.setValidWaonId(res.getString("validWaonId"));
            hospBean.setTermsAgreeDate(res.getDate("termsAgreeDate"));
            hospBean.setFcrExamOption(res.getInt("fcrExamOption"));
            hospBean.setAnicomGoOption(res.getInt("anicomGoOption"));
            hospBean.setAnicomGoFacilityId(res.getString("anicomGoFacilityId"));
            hospBean.setDeleteFlag(res.getInt("deleteFlag"));
            hospBean.setCreatedBy(res.getString("createdBy"));
            hospBean.setUpdatedBy(res.getString("updatedBy"));
            hospBean.setCreatedAt(res.getTimestamp("createdAt"));
            hospBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
            hospBean.setAppKind(res.getInt("appKind"));
            hospBean.setAppVersion(res.getString("appVersion"));
            hospBean.setContractNo(res.getString("contractNo"));
            hospBean.setTargetContractNo(res.getString("targetContractNo"));
            hospBean.setCentralizedCustomerGroupNo(res.getString("centralizedCustomerGroupNo"));
            hospBean.setCommonSearchScope(res.getInt("commonSearchScope"));
            hospBean.setKarteNoPrefix(res.getString("karteNoPrefix"));

            // More than one active row matching the pattern raises Error_FailHospitalInfo; this
            // KikiException is not caught by the SQLException handler below and propagates
            // unlogged.
            if (res.next()) {
                //DB整合性エラー
                throw new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalInfo"));
            }
        } catch (SQLException ex) {
            // Only SQLException is logged here, under the centralized customer message key, and
            // rethrown.
            LogUtil.getInstance().AppLog.error(
                KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"), ex.getMessage(), ex);
            throw ex;
        }

        return hospBean;
    }

    /**
     * PCSに病院情報を更新する処理
     * @param data HospitalBean
     * @param revision revision
     * @return Etag
     * @throws Exception 実行時例外
     */
    public String updateHospitalDataToPcs(HospitalBean data, String revision) throws Exception {
        // Marks the record active and stamps the current user and time before conversion, so the
        // sent JSON carries these values rather than the caller's.
        data.setDeleteFlag(0);
        data.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // The current time, wrapped in a Timestamp, becomes the updated time sent to PCS.
        data.setUpdatedMetaData(new Timestamp(new Date().getTime()));

        // Converts with the PCS key names, leaving out __id, licenseId, logoFile and
        // commonSearchScope.
        JSONObject json = joinToJson(data);

        // Reads the current entity so that keys joinToJson does not produce keep their present PCS
        // values in the request body.
        JSONObject pcsJson = (JSONObject) getPcsDataAndEtag()[0];
        // Runs before the write, so an exception it raises stops the method before putOData is
        // called.
        KikiApplication.KikiDao.checkDataStructureVersion();
        // Copies every local key over the fetched entity: a key in both takes the local value, and
        // a key only in the fetched entity stays as it was.
        for (Iterator<Map.Entry<String, Object>> it = json.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            pcsJson.put(key, value);
        }
        
        // Sends the merged entity with the caller's revision for the logged-in hospital and keeps
        // the Etag the call returns.
        String Etag = KikiApplication.KikiDao.putOData(KikiApplication.getAuthInfo(), "hospital", KikiApplication.LoginUser.getHospitalId(), pcsJson, revision);
        
        // After the write it starts the hospital cell's default Etag update, the same follow-up
        // the logo upload and delete use.
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();

        // Returned to the caller as the Etag for the next update.
        return Etag;
    }

    /**
     * WebDAVから病院情報のロゴ画像を取得
     * @param path ファイルパス
     * @return 取得したロゴ画像のbyte[]、取得に失敗した場合、size=0のbyte[]を返す
     */
    public byte[] getLogoFile(String path) {
        // Starts as an empty array so that a failed read still returns a non-null value.
        byte[] logoFile = new byte[0];
        try {
            // Reads the WebDAV file at the given path; jsonToBean passes "logo".
            Object[] obj = KikiApplication.KikiDao.getWebDAVStream(KikiApplication.getAuthInfo(), path);
            // Only element 0 of the returned array is used, as the image bytes.
            logoFile = (byte[]) obj[0];

        } catch (ApiException ex) {
            // 取得失敗時は空配列を返す
        }
        // Returns the bytes read, or the empty array when the read threw ApiException; other
        // exception types are not caught here.
        return logoFile;
    }

    /**
     * PCSにロゴファイルを登録する処理
     * @param stream InputStream
     * @return Etag
     * @throws ApiException API例外
     */
    public String registLogoFilePCS(InputStream stream) throws ApiException {
        // Uploads the stream to the WebDAV file "logo", the same path getLogoFile reads and
        // deleteLogoFilePCS removes.
        ArrayList<String> etag = KikiApplication.KikiDao.putWebDAVStream(KikiApplication.getAuthInfo(), "logo", stream);
        // Like the entity update, the upload is followed by the hospital cell's default Etag
        // update.
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();

        // Returns the first Etag of the list; an empty list throws IndexOutOfBoundsException.
        return etag.get(0);
    }

    /**
     * AppCellの病院情報のロゴ画像を削除する。
     * @throws ApiException ApiException
     */
    public void deleteLogoFilePCS() throws ApiException {
        // Deletes the WebDAV file "logo" and then runs the same Etag update as the upload; after
        // this, getLogoFile returns an empty array if the read fails with ApiException.
        KikiApplication.KikiDao.deleteWebDAVStream(KikiApplication.getAuthInfo(), "logo");
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();
    }

    /**
     * BoxNameを返す
     * @return String
     */
    @Override
    public String getBoxName() {
        // Returns null; the WebDAV calls in this class pass the path directly.
        return null;
    }

    /**
     * 一括集客群Noを取得する
     * @return 一括集客群No
     * @throws Exception 実行時例外 もしも、病院ゼロ件
     */
    public String getCentralizedCustomerGroupNo() throws Exception {
        // 病院データの取得
        HospitalBean hospitalBean = getHospitalData();
        
        // 病院データ数異常チェック
        if (hospitalBean == null) {
            // No active hospital row is treated as an error: it is logged under
            // Log_FailGetHospitalData and thrown as KikiException, so callers never receive null
            // for this case.
            KikiException ex = new KikiException(KikiApplication.Message.getMessage("Error_FailHospitalZeroInfo"));
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailGetHospitalData"),
                    ex.getMessage(), ex);
            throw ex;
        }

        // Returns the stored group number, which may itself be null if the column is NULL.
        return hospitalBean.getCentralizedCustomerGroupNo();
    }
}
