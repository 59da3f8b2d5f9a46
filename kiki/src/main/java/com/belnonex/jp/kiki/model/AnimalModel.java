/*
 * Reads and writes patient (animal) records in two stores: the local `animal` table, through
 * CommonDBAccessor with positional parameters, and the remote PCS "animal" OData entity, through
 * KikiApplication.KikiDao. Inbound sync pages changed entities out of the PCS by `__updated` and
 * hands each page to SyncModel.updateLocalDb together with this model, and update() upserts a
 * single PCS JSON record into the local table. Outbound writes turn a bean into JSON with
 * joinToJson, post, merge or patch it into a hospital cell, and then start an asynchronous refresh
 * of that cell's last-modify ETag. Most write paths stamp the login user, the login hospital id
 * and the application version and kind, all read from KikiApplication statics. The local INSERT
 * and UPDATE share createParams, so its value order must stay in step with both SQL column lists.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AnimalInfoAnimalListBean;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 患者情報モデル
 */
public class AnimalModel implements KikiDataAccessModel {

    /** 受付可能 */
    public static final int RECEPT_POSSIBLE = 0;

    /** 受付不可（患者情報削除済） */
    public static final int RECEPT_INPOSSIBLE_ANIMALDELETE = 1;

    /** 受付不可（カルテ停止） */
    public static final int RECEPT_INPOSSIBLE_KARTESTOP = 2;

    /** 受付不可（受付済） */
    public static final int RECEPT_INPOSSIBLE_RECEPTED = 3;

    /**
     * Names the key under which SyncModel keeps this entity's last sync point. syncAnimal reads
     * its starting value through this key, so renaming it makes the next sync start from whatever
     * SyncModel returns for an unknown key.
     */
    @Override
    public String getKeyName() {
        return "last_syncdate_animal";
    }

    /**
     * Asks KikiDao for the "animal" entities of one contract that changed after the given instant.
     * The millisecond value is wrapped in a java.util.Date, and top and skip are passed through
     * unchanged for paging.
     */
    @Override
     public JSONArray getPcsData(String targetHospitalContractNo,  int top, int skip, long lastSyncDate) throws Exception {
        return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, "animal", new Date(lastSyncDate), top, skip);
    }

    /**
     * JsonObjectに変換する
     * @param metaBean 入力Bean
     * @return 変換したJsonObject
     */
    @Override
    @SuppressWarnings("unchecked")
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
        // The unchecked cast means any MetaBean that is not an AnimalBean fails with
        // ClassCastException before any JSON is built.
        AnimalBean animalBean = (AnimalBean)metaBean;

        // DBへの登録情報のJsonObjectへの変換
        JSONObject animalJsonObj = new JSONObject();
        // The `__id` key is written only when the id is non-null and non-empty, so a bean without
        // an id produces JSON with no `__id` entry at all rather than an empty one.
        if (animalBean.getId() != null && !animalBean.getId().equals("")) {
            animalJsonObj.put("__id", animalBean.getId());
        }
        animalJsonObj.put("keeperId", animalBean.getKeeperId());
        animalJsonObj.put("karteNoFirst", animalBean.getKarteNoFirst());
        animalJsonObj.put("karteNoSecond", animalBean.getKarteNoSecond());
        animalJsonObj.put("searchKarteNoFirst", animalBean.getSearchKarteNoFirst());
        // Each date field is formatted with the "Common_Date_Pcs_Format" pattern from the message
        // resources. jsonToBean parses with the same key, so the two sides stay compatible only
        // while both use these resource entries.
        animalJsonObj.put("firstVisitedDate", CommonUtil.convertDateToFormattedString(animalBean.getFirstVisitedDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        // Several JSON keys differ from the bean property names: "name" and "kana" come from the
        // first-name getters, "animalCharacter" comes from getCharacter and "obtainRute" comes
        // from getObtainRoute. jsonToBean reads the same keys back, so renaming a key means
        // changing both methods.
        animalJsonObj.put("name", animalBean.getFirstName());
        animalJsonObj.put("kana", animalBean.getFirstNameKana());
        animalJsonObj.put("species", animalBean.getSpecies());
        animalJsonObj.put("variety", animalBean.getVariety());
        animalJsonObj.put("furColor", animalBean.getFurColor());
        animalJsonObj.put("sex", animalBean.getSex());
        animalJsonObj.put("birthYear", animalBean.getBirthYear());
        animalJsonObj.put("birthMonth", animalBean.getBirthMonth());
        animalJsonObj.put("birthDay", animalBean.getBirthDay());
        animalJsonObj.put("estimateBirthDate", animalBean.getEstimateBirthDate());
        animalJsonObj.put("birthControlYear", animalBean.getBirthControlYear());
        animalJsonObj.put("birthControlMonth", animalBean.getBirthControlMonth());
        animalJsonObj.put("birthControlDay", animalBean.getBirthControlDay());
        animalJsonObj.put("estimateBirthControlDate", animalBean.getEstimateBirthControlDate());
        animalJsonObj.put("size", animalBean.getSize());
        animalJsonObj.put("animalCharacter", animalBean.getCharacter());
        animalJsonObj.put("obtainRute", animalBean.getObtainRoute());
        animalJsonObj.put("microchipId", animalBean.getMicrochipId());
        animalJsonObj.put("microchipDate", CommonUtil.convertDateToFormattedString(animalBean.getMicrochipDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("latestVisitedDate", CommonUtil.convertDateToFormattedString(animalBean.getLatestVisitedDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("nextVisitedDate", CommonUtil.convertDateToFormattedString(animalBean.getNextVisitedDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("lifeEnvironment", animalBean.getLifeEnvironment());
        animalJsonObj.put("dailyMeal", animalBean.getDailyMeal());
        animalJsonObj.put("drugAbnormal", animalBean.getDrugAbnormal());
        animalJsonObj.put("drugAbnormalDetail", animalBean.getDrugAbnormalDetail());
        animalJsonObj.put("medicalHistory", animalBean.getMedicalHistory());
        animalJsonObj.put("medicalHistoryDetail", animalBean.getMedicalHistoryDetail());
        animalJsonObj.put("type1", animalBean.getType1());
        animalJsonObj.put("type2", animalBean.getType2());
        animalJsonObj.put("type3", animalBean.getType3());
        animalJsonObj.put("primaryDoctorId", animalBean.getPrimaryDoctorId());
        animalJsonObj.put("stopFlag", animalBean.getStopFlag());
        animalJsonObj.put("stopDate", CommonUtil.convertDateToFormattedString(animalBean.getStopDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("stopReason", animalBean.getStopReason());
        animalJsonObj.put("demiseDate", CommonUtil.convertDateToFormattedString(animalBean.getDemiseDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("photoId", animalBean.getPhotoId());
        animalJsonObj.put("photographingDate", CommonUtil.convertDateToFormattedString(animalBean.getPhotoDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        // photoUpdateDate is the only photo field written with the timestamp pattern, which keeps
        // its time of day. The local side matches this: createParams binds it through
        // sqlTimestampConvert and resultSetToBean reads it with getTimestamp.
        animalJsonObj.put("photoUpdateDate", CommonUtil.convertDateToFormattedString(animalBean.getPhotoUpdateDate(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        // The insurance fields are sent under an "insurance_" prefix, while the bean getters and
        // the local columns (status, commodityName and so on) carry no prefix.
        animalJsonObj.put("insurance_status", animalBean.getStatus());
        animalJsonObj.put("insurance_commodityName", animalBean.getCommodityName());
        animalJsonObj.put("insurance_contractName", animalBean.getContractName());
        animalJsonObj.put("insurance_policyNumber", animalBean.getPolicyNumber());
        animalJsonObj.put("insurance_birthDate", CommonUtil.convertDateToFormattedString(animalBean.getBirthDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("insurance_startDate", CommonUtil.convertDateToFormattedString(animalBean.getStartDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("insurance_endDate", CommonUtil.convertDateToFormattedString(animalBean.getEndDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("vaccineDmPrintDate", CommonUtil.convertDateToFormattedString(animalBean.getVaccineDmPrintDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("filariaDmPrintDate", CommonUtil.convertDateToFormattedString(animalBean.getFilariaDmPrintDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("rabiesDmPrintDate", CommonUtil.convertDateToFormattedString(animalBean.getRabiesDmPrintDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("birthdayDmPrintDate", CommonUtil.convertDateToFormattedString(animalBean.getBirthdayDmPrintDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("condolenceDmPrintDate", CommonUtil.convertDateToFormattedString(animalBean.getCondolenceDmPrintDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("commonDmPrintDate", CommonUtil.convertDateToFormattedString(animalBean.getCommonDmPrintDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("vaccineEmailDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getVaccineEmailDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("filariaEmailDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getFilariaEmailDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("rabiesEmailDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getRabiesEmailDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("birthdayEmailDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getBirthdayEmailDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("condolenceEmailDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getCondolenceEmailDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("commonEmailDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getCommonEmailDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        // preRegist is written unconditionally. jsonToBean, by contrast, tolerates its absence and
        // keeps the bean default when the key is missing.
        animalJsonObj.put("preRegist", animalBean.getPreRegist());
        animalJsonObj.put("animalMemo", animalBean.getAnimalMemo());
        animalJsonObj.put("aniLifeAnimalId", animalBean.getAniLifeAnimalId());
        animalJsonObj.put("commonPushDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getCommonPushDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("filariaPushDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getFilariaPushDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("rabiesPushDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getRabiesPushDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        animalJsonObj.put("vaccinePushDeliveryDate", CommonUtil.convertDateToFormattedString(animalBean.getVaccinePushDeliveryDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        // crossSearchString and targetContractNo are not written into the JSON. A joinToJson then
        // jsonToBean round trip therefore loses both, and that is why
        // registOrUpdateAnimalInfoToPcs and registDummyAnimalInfoToPcs set targetContractNo again
        // after converting.
        animalJsonObj.put("deleteFlag", animalBean.getDeleteFlag());

        // The audit fields are taken from the bean as they are, so callers must set them first.
        // registAnimalInfoToPcs and updateAnimalInfoToPcs do this just before they call
        // joinToJson.
        animalJsonObj.put("createdBy", animalBean.getCreatedBy());
        animalJsonObj.put("updatedBy", animalBean.getUpdatedBy());
        animalJsonObj.put("createdAt", CommonUtil.convertDateToFormattedString(animalBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        animalJsonObj.put("updatedAt", CommonUtil.convertDateToFormattedString(animalBean.getUpdatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));

        // アプリ種類、バージョン、契約番号
        animalJsonObj.put("appKind", CommonDefineConst.AppKind);
        animalJsonObj.put("appVersion", KikiApplication.getVersion());
        animalJsonObj.put("contractNo", KikiApplication.LoginUser.getHospitalId());

        return animalJsonObj;

    }



	/**
     * 患者IDから患者情報を取得する
     * @param id 患者ID
     * @return 患者Bean
     */
    public AnimalBean getAnimalInfo(String id) throws Exception {

        // Passes true, so a row whose deleteFlag is not 0 is treated as absent and the method
        // returns null for it.
        return getAnimalInfo(id, true);
    }

    /**
     * 患者IDから患者情報を取得する
     * @param id 患者ID
     * @return 患者Bean
     */
    public AnimalBean getAnimalInfo(String id, boolean isDeleteFlag) throws Exception {
        LogUtil.getInstance().AppLog.exam("患者情報を取得：開始", "");
        AnimalBean animalBean = null;

        // The id is the first placeholder, and the optional deleteFlag condition is appended with
        // its value immediately afterwards, so the SQL text and the parameter list grow in the
        // same order.
        StringBuilder sql = new StringBuilder("SELECT * FROM animal WHERE id = ?");
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        if (isDeleteFlag) {
            sql.append(" AND deleteFlag = ? ");
            mParams.add(0);
        }

        ResultSet res = null;
        try {
            LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_animal）：開始",  "");
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql.toString(), mParams);
            LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_animal）：終了",  "");
            // Only the first row is turned into a bean, and null is returned when nothing matches.
            // The query has no ORDER BY, so when the same id exists under several contracts the
            // database decides which row comes first.
            if (res.next()) {
                animalBean = resultSetToBean(res);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        } finally {
            // The ResultSet is closed in the finally block, so it is released both after a normal
            // read and after the logged exception is rethrown.
            if (res != null) {
                res.close();
            }
            LogUtil.getInstance().AppLog.exam("患者情報を取得：終了", "");
        }

        return animalBean;
    }

    /**
     * 複数クラウド対応　契約番号指定
     * 患者IDから患者情報を取得する
     *
     * クラウド間で同じ患者IDが存在するケースに対応するため
     * 複数実行されることも想定されるが、updatedAtをキーに降順で1レコードパターンとする
     * @param id 患者ID
     * @param targetContractNo クラウドサーバーのキー
     * @return 患者Bean
     * @throws Exception
     */
    public AnimalBean getAnimalInfoByTargetContractNo(String id, boolean isDeleteFlag, String targetContractNo) throws Exception {

        // Unlike getAnimalInfo, this version narrows by contract and sorts the rows, so the first
        // row read is the most recently updated match.
        AnimalBean animalBean = null;

        StringBuilder sql = new StringBuilder("SELECT * FROM animal WHERE id = ?");
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        if (isDeleteFlag) {
            sql.append(" AND deleteFlag = ? ");
            mParams.add(0);
        }
        // The contract condition is added only when CommonUtil.strIsEmpty reports a value, so a
        // null or empty contract searches across every contract.
        if (!CommonUtil.strIsEmpty(targetContractNo)) {
            sql.append(" AND targetContractNo = ? ");
            mParams.add(targetContractNo);
        }
        // Sorting by updatedAt DESC makes the single res.next() below pick the newest row when the
        // same id appears more than once.
        sql.append(" ORDER BY updatedAt DESC ");

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql.toString(), mParams);
            if (res.next()) {
                animalBean = resultSetToBean(res);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }

        return animalBean;
    }

    /**
     * 患者情報を登録する
     * @param animalBean 入力Bean
     * @throws Exception
     */
    public void registAnimalInfo(AnimalBean animalBean) throws Exception {
        // IDはBeanに設定済みの値を使用する
        String uuid = animalBean.getId();

        // SQLインジェクション対策のためパラメータを設定する
        ArrayList<Object> mParams = new ArrayList<Object>();
        // The id comes first to match the first column of the INSERT. The 71 values from
        // createParams follow, then four audit values and four app and contract values, 80 in
        // total.
        mParams.add(uuid);

        createParams(mParams, animalBean);

        // 作成者、更新者
        mParams.add(animalBean.getCreatedBy());
        mParams.add(animalBean.getUpdatedBy());
        // createdAt is required and is checked before any database access, so a bean without it
        // never reaches the INSERT. The exception message carries the patient's first name so the
        // record can be identified.
        if (animalBean.getCreatedAt() == null) {
            throw new Exception("createdAtが設定されていません。 : " + animalBean.getFirstName());
        }
        mParams.add(CommonUtil.sqlTimestampConvert(animalBean.getCreatedAt()));
        mParams.add(CommonUtil.sqlTimestampConvert(animalBean.getUpdatedAt()));

        // アプリ種類、バージョン、契約番号
        mParams.add(animalBean.getAppKind());
        mParams.add(animalBean.getAppVersion());
        // contractNo and targetContractNo both come from the bean here, unlike joinToJson, which
        // uses the login hospital for contractNo.
        mParams.add(animalBean.getContractNo());
        mParams.add(animalBean.getTargetContractNo());

        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "INSERT INTO animal"
                    + " (id,keeperid,kartenofirst,kartenosecond,searchKarteNoFirst,firstvisiteddate,"
                    + "name,kana,species,variety,furcolor,"
                    + "sex,birthyear,birthmonth,birthday,estimatebirthdate,"
                    + "birthcontrolyear,birthcontrolmonth,birthcontrolday,estimatebirthcontroldate,"
                    + "size,animalcharacter,obtainrute,microchipid,microchipdate,"
                    + "latestvisiteddate,nextvisiteddate,lifeenvironment,dailymeal,drugabnormal,"
                    + "drugabnormaldetail,medicalhistory,medicalhistorydetail,"
                    + "type1,type2,type3,primarydoctorid,"
                    + "stopflag,stopdate,stopreason,demisedate,photoid,"
                    + "photographingdate,photoupdatedate,status, commodityName, contractName, "
                    + "policyNumber, birthDate, startDate, "
                    + "endDate, vaccineDmPrintDate, filariaDmPrintDate, "
                    + "rabiesDmPrintDate, birthdayDmPrintDate, condolenceDmPrintDate, "
                    + "commonDmPrintDate, vaccineEmailDeliveryDate, filariaEmailDeliveryDate, "
                    + "rabiesEmailDeliveryDate, birthdayEmailDeliveryDate, condolenceEmailDeliveryDate, "
                    + "commonEmailDeliveryDate, preRegist,crossSearchString,animalMemo,aniLifeAnimalId,"
                    + "commonPushDeliveryDate,filariaPushDeliveryDate,rabiesPushDeliveryDate,vaccinePushDeliveryDate,"
                    + "deleteflag,createdby,updatedby,createdat,updatedAt,appKind,appVersion,"
                    + "contractNo,targetContractNo)"
                        + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    mParams);
        } catch (Exception e) {
            // 一意制約違反等だった場合、既にデータが存在するパターンもあるので、存在チェックをし、なければエラーとする
            if (getAnimalInfo(animalBean.getId()) == null) {
                // Reached only when the INSERT failed and getAnimalInfo finds no row with
                // deleteFlag 0 for this id. If such a row exists, for example after a
                // duplicate-key failure, the exception is swallowed without logging and the
                // existing row is left as it was. The check ignores targetContractNo, and a row
                // that is only logically deleted does not count.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistAnimalInfo"), e.getMessage(), e);
                throw e;
            }
        }
    }

    /**
     * 患者情報を更新する
     * @param animalBean 入力Bean
     * @throws Exception
     */
    public void updateAnimalInfo(AnimalBean animalBean) throws Exception {
        // SQLインジェクション対策のためパラメータを設定する
        ArrayList<Object> mParams = new ArrayList<Object>();

        // createParams fills the first 71 placeholders from keeperid through deleteflag. The
        // values appended after it must follow the remaining SET columns and then the WHERE
        // clause, in exactly that order.
        createParams(mParams, animalBean);

        // 更新者
        mParams.add(animalBean.getUpdatedBy());
        // createdBy and createdAt are not part of the UPDATE, so an update never changes who
        // created the row or when.
        mParams.add(CommonUtil.sqlTimestampConvert(animalBean.getUpdatedAt()));

        // アプリ種類、バージョン、契約番号
        mParams.add(animalBean.getAppKind());
        mParams.add(animalBean.getAppVersion());
        mParams.add(animalBean.getContractNo());

        // 患者ID
        mParams.add(animalBean.getId());
        // The row is matched on both id and targetContractNo. This method does not look at the
        // affected-row count, so a bean whose pair matches no row returns without any signal.
        mParams.add(animalBean.getTargetContractNo());

        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                    "UPDATE animal SET keeperid=?,kartenofirst=?,kartenosecond=?,"
                            + "searchKarteNoFirst=?,firstvisiteddate=?,name=?,kana=?,species=?,variety=?,furcolor=?,"
                            + "sex=?,birthyear=?,birthmonth=?,birthday=?,estimatebirthdate=?,"
                            + "birthcontrolyear=?,birthcontrolmonth=?,birthcontrolday=?,estimatebirthcontroldate=?,"
                            + "size=?,animalcharacter=?,obtainrute=?,microchipid=?,microchipdate=?,"
                            + "latestvisiteddate=?,nextvisiteddate=?,lifeenvironment=?,dailymeal=?,drugabnormal=?,"
                            + "drugabnormaldetail=?,medicalhistory=?,medicalhistorydetail=?,"
                            + "type1=?,type2=?,type3=?,primarydoctorid=?,"
                            + "stopflag=?,stopdate=?,stopreason=?,demisedate=?,photoid=?,"
                            + "photographingdate=?,photoupdatedate=?,status=?, commodityName=?, contractName=?, "
                            + "policyNumber=?, birthDate=?, startDate=?, "
                            + "endDate=?, vaccineDmPrintDate=?, filariaDmPrintDate=?, "
                            + "rabiesDmPrintDate=?, birthdayDmPrintDate=?, condolenceDmPrintDate=?, "
                            + "commonDmPrintDate=?, vaccineEmailDeliveryDate=?, filariaEmailDeliveryDate=?, "
                            + "rabiesEmailDeliveryDate=?, birthdayEmailDeliveryDate=?, condolenceEmailDeliveryDate=?, "
                            + "commonEmailDeliveryDate=?, preRegist=?,crossSearchString=?,animalMemo=?,aniLifeAnimalId=?,"
                            + "commonPushDeliveryDate=?,filariaPushDeliveryDate=?,rabiesPushDeliveryDate=?,vaccinePushDeliveryDate=?,"
                            + "deleteflag=?,updatedby=?,updatedat=?, appKind=?, appVersion=?, contractNo=? "
                            + "WHERE id=? AND targetContractNo=?",
                    mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateAnimalInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * INSERT、UPDATE文に埋め込むパラメータを作成する。
     * @param params パラメータのArrayList
     * @param animalBean 入力Bean
     */
    private void createParams(ArrayList<Object> params, AnimalBean animalBean) {
        // SQLインジェクション対策のためパラメータを設定する
        params.add(animalBean.getKeeperId());
        // Every value is bound positionally. The order here must match the column lists of both
        // the INSERT in registAnimalInfo and the UPDATE in updateAnimalInfo, which run from
        // keeperid to deleteflag, so a new column has to be added in all three places at the same
        // position.
        params.add(animalBean.getKarteNoFirst());
        params.add(animalBean.getKarteNoSecond());
        // 一覧の表示順のカルテ番号順の為のInt値を作成
        params.add(animalBean.getSearchKarteNoFirst());
        // Date fields go through sqlDateConvert, which suits the date-only columns that
        // resultSetToBean reads back with getDate.
        params.add(CommonUtil.sqlDateConvert(animalBean.getFirstVisitedDate()));
        params.add(animalBean.getFirstName());
        params.add(animalBean.getFirstNameKana());
        params.add(animalBean.getSpecies());
        params.add(animalBean.getVariety());
        params.add(animalBean.getFurColor());
        params.add(animalBean.getSex());
        params.add(animalBean.getBirthYear());
        params.add(animalBean.getBirthMonth());
        params.add(animalBean.getBirthDay());
        params.add(animalBean.getEstimateBirthDate());
        params.add(animalBean.getBirthControlYear());
        params.add(animalBean.getBirthControlMonth());
        params.add(animalBean.getBirthControlDay());
        params.add(animalBean.getEstimateBirthControlDate());
        params.add(animalBean.getSize());
        params.add(animalBean.getCharacter());
        params.add(animalBean.getObtainRoute());
        params.add(animalBean.getMicrochipId());
        params.add(CommonUtil.sqlDateConvert(animalBean.getMicrochipDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getLatestVisitedDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getNextVisitedDate()));
        params.add(animalBean.getLifeEnvironment());
        params.add(animalBean.getDailyMeal());
        params.add(animalBean.getDrugAbnormal());
        params.add(animalBean.getDrugAbnormalDetail());
        params.add(animalBean.getMedicalHistory());
        params.add(animalBean.getMedicalHistoryDetail());
        params.add(animalBean.getType1());
        params.add(animalBean.getType2());
        params.add(animalBean.getType3());
        params.add(animalBean.getPrimaryDoctorId());
        params.add(animalBean.getStopFlag());
        params.add(CommonUtil.sqlDateConvert(animalBean.getStopDate()));
        params.add(animalBean.getStopReason());
        params.add(CommonUtil.sqlDateConvert(animalBean.getDemiseDate()));
        params.add(animalBean.getPhotoId());
        params.add(CommonUtil.sqlDateConvert(animalBean.getPhotoDate()));
        // photoUpdateDate is the one timestamp among the shared columns. Binding it as a date
        // would drop its time of day.
        params.add(CommonUtil.sqlTimestampConvert(animalBean.getPhotoUpdateDate()));
        params.add(animalBean.getStatus());
        params.add(animalBean.getCommodityName());
        params.add(animalBean.getContractName());
        params.add(animalBean.getPolicyNumber());
        params.add(CommonUtil.sqlDateConvert(animalBean.getBirthDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getStartDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getEndDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getVaccineDmPrintDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getFilariaDmPrintDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getRabiesDmPrintDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getBirthdayDmPrintDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getCondolenceDmPrintDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getCommonDmPrintDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getVaccineEmailDeliveryDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getFilariaEmailDeliveryDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getRabiesEmailDeliveryDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getBirthdayEmailDeliveryDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getCondolenceEmailDeliveryDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getCommonEmailDeliveryDate()));
        params.add(animalBean.getPreRegist());
        // crossSearchString is stored locally but is not part of joinToJson's output, so it never
        // reaches the PCS through this model.
        params.add(animalBean.getCrossSearchString());
        params.add(animalBean.getAnimalMemo());
        params.add(animalBean.getAniLifeAnimalId());
        params.add(CommonUtil.sqlDateConvert(animalBean.getCommonPushDeliveryDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getFilariaPushDeliveryDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getRabiesPushDeliveryDate()));
        params.add(CommonUtil.sqlDateConvert(animalBean.getVaccinePushDeliveryDate()));
        // deleteFlag is the last shared value. Both SQL statements continue after it with their
        // own audit columns.
        params.add(animalBean.getDeleteFlag());

    }

    /**
     * 受付を行った動物の受付日、更新者、更新日を更新する
     * @param receptInfoBean 受付情報Bean
     * @throws Exception
     */
    public void updateAnimalForRecept(ReceptInfoBean receptInfoBean) throws Exception {
        LogUtil.getInstance().AppLog.exam("受付を行った動物の情報を更新：開始", "");
         // SQLインジェクション対策のためパラメータを設定する
        ArrayList<Object> mParams = new ArrayList<Object>();
        // The reception date becomes latestvisiteddate. The updater is the login user rather than
        // a value from the reception bean, while updatedAt comes from the reception bean.
        mParams.add(CommonUtil.sqlDateConvert(receptInfoBean.getReceptionDate()));
        mParams.add(KikiApplication.LoginUser.getUserId());
        mParams.add(CommonUtil.sqlTimestampConvert(receptInfoBean.getUpdatedAt()));

        // アプリ種類、バージョン、契約番号
        mParams.add(CommonDefineConst.AppKind);
        mParams.add(KikiApplication.getVersion());
        mParams.add(KikiApplication.LoginUser.getHospitalId());

        // 患者ID
        mParams.add(receptInfoBean.getAnimalId());

        try {
            LogUtil.getInstance().AppLog.exam("SQL実行（update animal）：開始",  "");

            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                    "UPDATE animal SET latestvisiteddate=?,updatedby=?,updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=?",
                    mParams);

            LogUtil.getInstance().AppLog.exam("SQL実行（update animal）：終了", "");
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateAnimalInfoForRecept"), e.getMessage(), e);
            throw e;
        }
        LogUtil.getInstance().AppLog.exam("受付を行った動物の情報を更新：終了", "");
    }

    /**
     * 受付を行った動物の受付日、更新者、更新日を更新する
     * @param id 動物ID
     * @throws Exception
     */
    public void updateAnimalForRecept(String id) throws Exception {
        // Both the visit date and the update time come from the current clock. The visit date is
        // bound as java.sql.Date, which the driver stores without a time of day.
        Timestamp currentTime = new Timestamp((new java.util.Date()).getTime());

        // SQLインジェクション対策のためパラメータを設定する
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(new java.sql.Date((new java.util.Date()).getTime()));
        mParams.add(KikiApplication.LoginUser.getUserId());
        mParams.add(currentTime);

        // アプリ種類、バージョン、契約番号
        mParams.add(CommonDefineConst.AppKind);
        mParams.add(KikiApplication.getVersion());
        mParams.add(KikiApplication.LoginUser.getHospitalId());

        // 患者ID
        mParams.add(id);

        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                    "UPDATE animal SET latestvisiteddate=?,updatedby=?,updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=?",
                    mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateAnimalInfoForRecept"), e.getMessage(), e);
            throw e;
        }
    }


    /**
     * 患者年齢取得
     * 患者の生年月日から死亡日（未設定の場合は現在日）までの経過月数を求め、年齢文字列を取得する
     * 生年月の月が未入力の場合は年数のみの文字列とする
     * @param bean 患者情報のBean
     * @return 取得した年齢文字列
     */
    public static String getAnimaAgeString(AnimalBean bean) {

        // The method returns null when no birth part is set, or when the computed month difference
        // is negative.
        String retStr = null;

        // 生年月日が設定されている場合のみ取得
        Date startDate = null;
        Date endDate = null;

        String strYear = bean.getBirthYear();
        String strMonth = bean.getBirthMonth();
        String strDay = bean.getBirthDay();

        // Any one non-empty part is enough to enter this block. The year is still parsed below, so
        // a blank or non-numeric year together with a month or day makes Integer.valueOf throw
        // NumberFormatException.
        if (((strYear != null) && (strYear.length() != 0))
                || (((strMonth != null) && (strMonth.length() != 0)))
                || (((strDay != null) && (strDay.length() != 0)))) {

            boolean yearOnly = false;
            // 月が未入力の場合、1月にする
            if (strMonth == null || strMonth.length() == 0) {
                strMonth = "1";
                yearOnly = true;
            }
            // 日が未入力の場合、1日にする
            if (strDay == null || strDay.length() == 0) {
                strDay = "1";
            }

            // 日付オブジェクトに変換
            Calendar startCal = Calendar.getInstance();
            // Calendar months are zero-based, hence the minus one. Calendar.getInstance starts
            // from the current moment, so the time of day is carried into startDate as well.
            startCal.set(Integer.valueOf(strYear), Integer.valueOf(strMonth) - 1, Integer.valueOf(strDay));
            startDate = startCal.getTime();

            // A recorded demise date freezes the age at death. Otherwise the age is measured up to
            // now.
            if(bean.getDemiseDate() != null) {
            	endDate = bean.getDemiseDate();
            } else {
            	endDate = new Date();
            }

            // 終了日と生年月日の差分の月数を取得する
            int age = CommonUtil.differenceMonth(startDate, endDate);

            // For a month difference of 27, the full format receives 27 / 12 = 2 and 27 % 12 = 3.
            // When the month was unknown, the year-only format receives only 2.
            if (age >= 0) {
                if (yearOnly) {
                    retStr = String.format(
                            KikiApplication.Message.getMessage("AnimalRegist_AnimalAgeFormat_Year"),
                            (age / 12));
                } else {
                retStr = String.format(
                        KikiApplication.Message.getMessage("AnimalRegist_AnimalAgeFormat"),
                        (age / 12), (age % 12));
            }
            }

        }
        return retStr;
    }

    /**
     * PCSの患者情報を論理削除状態に更新、仮登録情報の写真IDと写真更新日を削除する
     *
     * @param targetContractNo 対象患者の存在する医療機関の契約番号
     * @param id PCS患者ID
     * @param rivision PCS上のリビジョン値
     * @return メタデータに含まれるETag
     * @throws Exception
     */
    public String deletePcsAnimalInfo(String targetContractNo, String id, String rivision) throws Exception {
        LinkedHashMap<String, Object> animalParams = new LinkedHashMap<String, Object>();
        // The photo id is cleared with an empty string while the two photo dates are sent as
        // explicit nulls, so the merge clears all three fields on the PCS side.
        animalParams.put("photoId", "");
        animalParams.put("photoUpdateDate", null);
        animalParams.put("photographingDate", null);
        return deletePcsAnimalInfo(targetContractNo, id, rivision, animalParams);
    }

    /**
     * PCSの患者情報を論理削除状態に更新、引数の内容で更新情報の指定をしてnull値等の設定も可能とする
     *
     * @param targetContractNo 対象患者の存在する医療機関の契約番号
     * @param id PCS患者ID
     * @param rivision PCS上のリビジョン値
     * @param params 他の更新内容のパラメータ
     * @return メタデータに含まれるETag
     * @throws Exception
     */
    public String deletePcsAnimalInfo(String targetContractNo, String id, String rivision, LinkedHashMap<String, Object> params) throws Exception {
        // The caller's map is copied, so adding the lock and delete keys never changes it, and a
        // null params map is accepted.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        if (params != null) {
            map.putAll(params);
        }
        // These puts come after putAll, so lockUser, lockTime and deleteFlag always override any
        // values the caller supplied under the same keys.
        map.put("lockUser", null);
        map.put("lockTime", null);
        map.put("deleteFlag", 1);
        return updatePcsAnimalInfo(targetContractNo, id, rivision, map);
    }

    /**
     * PCSの患者情報を更新する
     *
     * @param targetContractNo 対象患者の存在する医療機関の契約番号
     * @param id PCS患者ID
     * @param rivision PCS上のリビジョン値
     * @param params 更新内容のパラメータ
     * @return メタデータに含まれるETag
     * @throws ApiException
     */
    public String updatePcsAnimalInfo(String targetContractNo, String id, String rivision, LinkedHashMap<String, Object> params) throws ApiException {
        LogUtil.getInstance().AppLog.exam("PCS上の患者情報を更新：開始", "");
        String etag = new String();
        try {
            // json-simple's JSONObject is a Map, so the caller's entries, including explicit null
            // values, become the patch body as they are.
            JSONObject mergeJson = new JSONObject();
            if (params != null) {
                mergeJson.putAll(params);
            }

            // 更新者、更新日時の補完
            mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
            mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Timestamp((new java.util.Date()).getTime()), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));

            // アプリ種類、バージョン、契約番号
            mergeJson.put("appKind", CommonDefineConst.AppKind);
            mergeJson.put("appVersion", KikiApplication.getVersion());
            mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());

            LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/animal）：開始", "");
            // The patch carries the caller's revision, and the returned string is handed back as
            // the method's result.
            etag = KikiApplication.KikiDao.patchOData(
                        targetContractNo
                        ,"animal", id, mergeJson, rivision);

            LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/animal）：終了", "");


            LogUtil.getInstance().AppLog.exam("最終更新Etagの更新：開始", "");
            // The last-modify ETag refresh starts only after the patch succeeds. An ApiException
            // from the patch leaves this method before the refresh and before the end log.
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(targetContractNo);
            LogUtil.getInstance().AppLog.exam("最終更新Etagの更新：終了", "");
        } catch (ApiException e) {
            throw e;
        }
        LogUtil.getInstance().AppLog.exam("PCS上の患者情報を更新：終了", "");
        return etag;
    }

    /**
     * 患者情報を更新する
     *
     * @param id 患者ID
     * @param params 更新内容のパラメータ
     * @throws Exception
     */
    public void updateAnimalInfo(String id, LinkedHashMap<String, Object> params) throws Exception {
        // The login hospital id is used as the target contract, so this overload only reaches rows
        // of the hospital that is logged in.
        updateAnimalInfo(KikiApplication.LoginUser.getHospitalId(), id, params);
    }

    /**
     * 患者情報を更新する
     *
     * @param targetContractNo 対象患者の存在する医療機関の契約番号
     * @param id 患者ID
     * @param params 更新内容のパラメータ（列名と値）
     * @throws Exception
     */
    public void updateAnimalInfo(String targetContractNo, String id, LinkedHashMap<String, Object> params) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<Object> mParams = new ArrayList<Object>();

        // These puts change the caller's map. deleteAnimalInfo passes its own copy, but direct
        // callers will find the stamp keys added to their map afterwards.
        params.put("updatedBy", KikiApplication.LoginUser.getUserId());
        params.put("updatedAt", new Timestamp((new java.util.Date()).getTime()));

        // アプリ種類、バージョン、契約番号
        params.put("appKind", CommonDefineConst.AppKind);
        params.put("appVersion", KikiApplication.getVersion());
        params.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        // The map's keys become column names in the SET clause, in insertion order, and each value
        // is bound to the matching placeholder. Re-putting an existing key in a LinkedHashMap
        // keeps its original position, so a caller's own updatedBy stays where the caller put it.
        Iterator<String> it = params.keySet().iterator();
        // Five keys were just added, so this branch always runs. It writes the first assignment
        // without a leading comma. For {deleteFlag=1} the SET text becomes " deleteFlag=?,
        // updatedBy=?, updatedAt=?, appKind=?, appVersion=?, contractNo=?".
        if (it.hasNext()) {
            String key = it.next();
            stringBuilder.append(" " + key + "=?");
            mParams.add(params.get(key));
        }
        while (it.hasNext()) {
            String key = it.next();
            stringBuilder.append(", " + key + "=?");
            mParams.add(params.get(key));
        }

        // 契約番号、患者ID
        mParams.add(targetContractNo);
        mParams.add(id);

        String query = String.format("UPDATE animal SET %s WHERE targetContractNo=? AND id=? ", stringBuilder.toString());
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), query, mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateAnimalInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 患者を削除する
     * @param id 患者ID
     * @throws Exception
     */
    public void deleteAnimalInfo(String id) throws Exception {
    	// Deletes within the login hospital's contract by filling in the login hospital id.
    	deleteAnimalInfo(KikiApplication.LoginUser.getHospitalId(), id);
    }

    /**
     * 患者を削除する
     * @param targetContractNo 対象患者の存在する医療機関の契約番号
     * @param id 患者ID
     * @throws Exception
     */
    public void deleteAnimalInfo(String targetContractNo, String id) throws Exception {
    	LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
    	// 初期削除内容の指定
        map.put("photoId", "");
        map.put("photoUpdateDate", null);
        map.put("photographingDate", null);
        deleteAnimalInfo(targetContractNo, id, map);
    }

    /**
     * 患者を削除する
     * @param id 患者ID
     * @param params 併せて更新する列名と値
     * @throws Exception
     */
    public void deleteAnimalInfo(String id, LinkedHashMap<String, Object> params) throws Exception {
        // Applies the caller's extra columns within the login hospital's contract.
        deleteAnimalInfo(KikiApplication.LoginUser.getHospitalId(), id, params);
    }


    /**
     * 患者を削除する
     * @param targetContractNo 対象患者の存在する医療機関の契約番号
     * @param id 患者ID
     * @param params 併せて更新する列名と値
     * @throws Exception
     */
    public void deleteAnimalInfo(String targetContractNo, String id, LinkedHashMap<String, Object> params) throws Exception {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // params must not be null here, because HashMap.putAll throws NullPointerException for a
        // null map. Copying first keeps the caller's map unchanged even though updateAnimalInfo
        // adds its stamp keys to the map it receives.
        map.putAll(params);
        // The delete is logical. deleteFlag is set to 1 after the caller's entries and overrides
        // any value they supplied.
        map.put("deleteFlag", 1);
        updateAnimalInfo(targetContractNo, id, map);
    }

    /**
     * 飼い主IDから患者の種類ごとに件数を取得する
     * @param keeperId 飼い主ID
     * @return 取得件数
     */
    public HashMap<Integer, Integer> getAnimalCount(String keeperId) throws Exception {
        ArrayList<Object> mParams = new ArrayList<Object>();
        // The keeper id and the deleteFlag value 0 are bound in that order, so only live animals
        // are counted.
        mParams.add(keeperId);
        mParams.add(0);

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT species, count(*) count FROM animal WHERE keeperid = ? AND deleteFlag = ? GROUP BY species", mParams);
            HashMap<Integer, Integer> animalCountMap = new HashMap<Integer, Integer>();
            while (res.next()) {
                // getInt returns 0 for SQL NULL, so rows with a null species are skipped here
                // instead of being counted under key 0. For two cats and one dog stored as species
                // 1 and 2, the map would be {1=2, 2=1}.
                if (res.getString("species") != null) {
                    animalCountMap.put(res.getInt("species"), res.getInt("count"));
                }
            }

            return animalCountMap;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * 飼い主IDに紐づく患者IDリストを取得する
     * @param keeperId 飼い主ID
     * @return ArrayList<String>
     * @throws Exception
     */
    public ArrayList<String> getAnimalByKeeperId(String keeperId) throws Exception {
        ArrayList<String> idList = new ArrayList<String>();
        ArrayList<Object> params = new ArrayList<Object>();
        String strQuery = "SELECT id FROM animal WHERE keeperId = ? AND deleteFlag = ?";

        params.add(keeperId);
        params.add(Integer.valueOf(0));

        // callExecSql runs outside the try block, so a failure inside it propagates without
        // passing through the logging catch below.
        ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params, "Log_FailGetAnimalInfo");
        try {
            while (res.next()) {
                idList.add(res.getString("id"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return idList;
    }

    /**
     * 患者情報をPCS側へ登録する
     * @param animalBean 入力Bean
     * @return PCSより返却されたJsonObject
     * @throws Exception
     */
    public JSONObject registAnimalInfoToPcs(AnimalBean animalBean) throws Exception {
        // Ordinary registration creates the PCS record as live, with deleteFlag 0.
        return registAnimalInfoToPcs(animalBean, 0);
    }

    /**
     * 患者情報をPCS側へ登録する
     * @param animalBean 入力Bean
     * @param deleteFlag 登録時の削除フラグ
     * @return PCSより返却されたJsonObject
     * @throws Exception
     */
    public JSONObject registAnimalInfoToPcs(AnimalBean animalBean, int deleteFlag) throws Exception {
        LogUtil.getInstance().AppLog.exam("患者情報を新規登録：開始", "");

        // The bean passed in is changed in place. The caller sees the delete flag, the audit
        // stamps and the app fields set here.
        animalBean.setDeleteFlag(deleteFlag);

        // 作成者、更新者
        animalBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        animalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 作成、更新日時
        Timestamp currentTime = new Timestamp(new Date().getTime());
        animalBean.setCreatedAt(currentTime);
        // The same instant is used for both creation and update. setUpdatedMetaData is the setter
        // that resultSetToBean and jsonToBean also use to load updatedAt.
        animalBean.setUpdatedMetaData(currentTime);

        // アプリ種類、バージョン、契約番号
        animalBean.setAppKind(CommonDefineConst.AppKind);
        animalBean.setAppVersion(KikiApplication.getVersion());
        animalBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

        LogUtil.getInstance().AppLog.exam("PIOアクセス（POST odata/animal）：開始", "");
        // The bean's targetContractNo chooses the hospital cell, and the JSON built by joinToJson
        // is posted there. The PCS response object is returned as it is.
        JSONObject result = KikiApplication.KikiDao.postODataToHospitalCell(
        		animalBean.getTargetContractNo(), "animal", joinToJson(animalBean));
        LogUtil.getInstance().AppLog.exam("PIOアクセス（POST odata/animal）：終了", "");

        LogUtil.getInstance().AppLog.exam("最終更新Etagの更新：呼び出し", "");
        // The ETag refresh is only started here and is not awaited before the method returns.
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(animalBean.getTargetContractNo());

        LogUtil.getInstance().AppLog.exam("患者情報を新規登録：終了", "");
        return result;
    }

    /**
     * 患者情報をPCS側へ更新する
     * PCS側のメタデータのrevisionを指定して更新する
     * @param animalBean 入力Bean
     * @param revision PCS側のメタデータのrevision
     * @return PCSより返却された結果
     * @throws Exception
     */
    public String updateAnimalInfoToPcs(AnimalBean animalBean, String revision) throws Exception {
        // The one-argument form always refreshes the last-modify ETag afterwards.
        return updateAnimalInfoToPcs(animalBean, revision, true);
    }

    /**
     * 患者情報をPCS側へ更新する
     * PCS側のメタデータのrevisionを指定して更新する
     * @param animalBean 入力Bean
     * @param revision PCS側のメタデータのrevision
     * @param lastUpdateFlag 病院セルのエンティティの最終更新Etagを更新するかどうかのフラグ
     * @return PCSより返却された結果
     * @throws Exception
     */
    public String updateAnimalInfoToPcs(AnimalBean animalBean, String revision, boolean lastUpdateFlag) throws Exception {
        LogUtil.getInstance().AppLog.exam("患者情報を更新：開始", "");

        // 更新者
        animalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 更新日時
        Timestamp currentTime = new Timestamp(new Date().getTime());
        animalBean.setUpdatedMetaData(currentTime);
        // アプリ種類、バージョン、契約番号
        animalBean.setAppKind(CommonDefineConst.AppKind);
        animalBean.setAppVersion(KikiApplication.getVersion());
        animalBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

        LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/animal）：開始", "");
        // The revision is passed along with the merge, and the string returned by KikiDao becomes
        // the result. registOrUpdateAnimalInfoToPcs uses this result as the entity's new ETag.
        String result = KikiApplication.KikiDao.mergeODataToHospitalCell(
        		animalBean.getTargetContractNo(), "animal", animalBean.getId(), joinToJson(animalBean), revision);
        LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/animal）：終了", "");

        // The dummy-registration and pre-registration paths pass false and so skip the ETag
        // refresh.
        if (lastUpdateFlag) {
            LogUtil.getInstance().AppLog.exam("指定された病院セルのエンティティの最終更新Etagを更新：呼び出し", "");
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(animalBean.getTargetContractNo());
        }

        LogUtil.getInstance().AppLog.exam("患者情報を更新：終了", "");
        return result;
    }

    /**
     * 患者情報のGETODataをPCSに対して実施し、PCS側のJSONオブジェクトを返却する
     * @param id 患者情報ID
     * @return JsonObject
     * @throws ApiException
     */
    public JSONObject getPcs(String id) throws ApiException {
        // This overload names no contract and relies on KikiDao's own choice of hospital cell. The
        // other overload names the cell explicitly.
        return KikiApplication.KikiDao.getODataToHospitalCell("animal", id);
    }

    /**
     * 患者情報のGETODataをPCSに対して実施し、PCS側のJSONオブジェクトを返却する<br>
     * 複数クラウド対応 クライアントの存在する医療機関クラウド指定して取得
     * @param id 患者情報ID
     * @param targetContractNo クラウドサーバーのキー
     * @return JsonObject
     * @throws ApiException
     */
    public JSONObject getPcs(String id, String targetContractNo) throws ApiException {
        return KikiApplication.KikiDao.getODataToHospitalCell(targetContractNo, "animal", id);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public void update(JSONObject json) throws Exception {

        // The incoming JSON is converted first. Every decision below works on the resulting bean,
        // including its targetContractNo.
        AnimalBean animalBean = jsonToBean(json);

        //Eパーク予約自動取消対象
        if(CommonUtil.isEparkCooperateHeadLine() && isEparkAppointmentCsvTarget(animalBean)) {
            EparkUtil.addCsvTargetAnimalIdList(animalBean.getId());
        }

        // Existence is decided by id and contract regardless of deleteFlag, so a logically deleted
        // local row is updated rather than inserted again.
        if (isExistAnimalInfo(animalBean.getTargetContractNo(), animalBean.getId())) {
            updateAnimalInfo(animalBean);
        } else {
            registAnimalInfo(animalBean);
        }
    }

    /**
     * PCSより取得した患者情報のJsonObjectをBeanへ変換する
     * @param json
     * @return
     */
    @SuppressWarnings("unchecked")
    public AnimalBean jsonToBean(JSONObject json) {

        AnimalBean animalBean = new AnimalBean();

        // Fresh formatter instances are created on every call, so no SimpleDateFormat state is
        // shared between calls or threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
        SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));

        animalBean.setId((String)json.get("__id"));
        animalBean.setKeeperId((String)json.get("keeperId"));
        animalBean.setKarteNoFirst((String)json.get("karteNoFirst"));
        animalBean.setKarteNoSecond((String)json.get("karteNoSecond"));

        // A missing searchKarteNoFirst falls back to 0 instead of failing, unlike most numeric
        // fields below.
        int searchKarteNoFirst = 0;
        if (null != json.get("searchKarteNoFirst")) {
            searchKarteNoFirst = ((Number)json.get("searchKarteNoFirst")).intValue();
        }
        animalBean.setSearchKarteNoFirst(searchKarteNoFirst);

        animalBean.setFirstVisitedDate(CommonUtil.convertStringToDate((String) json.get("firstVisitedDate"), dateFormat));
        animalBean.setFirstName((String)json.get("name"));
        animalBean.setFirstNameKana((String)json.get("kana"));
        // Numeric fields are read through Number because json-simple parses integers as Long.
        // These keys must be present, because a missing one makes the cast result null and
        // intValue throws NullPointerException.
        animalBean.setSpecies(((Number)json.get("species")).intValue());
        animalBean.setVariety(((Number)json.get("variety")).intValue());
        animalBean.setFurColor(((Number)json.get("furColor")).intValue());
        animalBean.setSex(((Number)json.get("sex")).intValue());
        animalBean.setBirthYear((String)json.get("birthYear"));
        animalBean.setBirthMonth((String)json.get("birthMonth"));
        animalBean.setBirthDay((String)json.get("birthDay"));
        animalBean.setEstimateBirthDate(((Number)json.get("estimateBirthDate")).intValue());
        animalBean.setBirthControlYear((String)json.get("birthControlYear"));
        animalBean.setBirthControlMonth((String)json.get("birthControlMonth"));
        animalBean.setBirthControlDay((String)json.get("birthControlDay"));
        animalBean.setEstimateBirthControlDate(((Number)json.get("estimateBirthControlDate")).intValue());
        animalBean.setSize(((Number)json.get("size")).intValue());
        animalBean.setCharacter(((Number)json.get("animalCharacter")).intValue());
        animalBean.setObtainRoute(((Number)json.get("obtainRute")).intValue());
        animalBean.setMicrochipId((String)json.get("microchipId"));
        animalBean.setMicrochipDate(CommonUtil.convertStringToDate((String) json.get("microchipDate"), dateFormat));
        animalBean.setLatestVisitedDate(CommonUtil.convertStringToDate((String) json.get("latestVisitedDate"), dateFormat));
        animalBean.setNextVisitedDate(CommonUtil.convertStringToDate((String) json.get("nextVisitedDate"), dateFormat));
        animalBean.setLifeEnvironment(((Number)json.get("lifeEnvironment")).intValue());
        animalBean.setDailyMeal(((Number)json.get("dailyMeal")).intValue());
        animalBean.setDrugAbnormal(((Number)json.get("drugAbnormal")).intValue());
        animalBean.setDrugAbnormalDetail((String)json.get("drugAbnormalDetail"));
        animalBean.setMedicalHistory(((Number)json.get("medicalHistory")).intValue());
        animalBean.setMedicalHistoryDetail((String)json.get("medicalHistoryDetail"));
        animalBean.setType1(((Number)json.get("type1")).intValue());
        animalBean.setType2(((Number)json.get("type2")).intValue());
        animalBean.setType3(((Number)json.get("type3")).intValue());
        animalBean.setPrimaryDoctorId((String)json.get("primaryDoctorId"));
        animalBean.setStopFlag(((Number)json.get("stopFlag")).intValue());
        animalBean.setStopDate(CommonUtil.convertStringToDate((String) json.get("stopDate"), dateFormat));
        animalBean.setStopReason(((Number)json.get("stopReason")).intValue());
        animalBean.setDemiseDate(CommonUtil.convertStringToDate((String) json.get("demiseDate"), dateFormat));
        animalBean.setPhotoId((String)json.get("photoId"));
        animalBean.setPhotoDate(CommonUtil.convertStringToDate((String) json.get("photographingDate"), dateFormat));
        animalBean.setPhotoUpdateDate(CommonUtil.convertStringToDate((String) json.get("photoUpdateDate"), timestampFormat));
        animalBean.setStatus(((Number)json.get("insurance_status")).intValue());
        animalBean.setCommodityName(((Number)json.get("insurance_commodityName")).intValue());
        animalBean.setContractName((String)json.get("insurance_contractName"));
        animalBean.setPolicyNumber((String)json.get("insurance_policyNumber"));
        animalBean.setBirthDate(CommonUtil.convertStringToDate((String) json.get("insurance_birthDate"), dateFormat));
        animalBean.setStartDate(CommonUtil.convertStringToDate((String) json.get("insurance_startDate"), dateFormat));
        animalBean.setEndDate(CommonUtil.convertStringToDate((String) json.get("insurance_endDate"), dateFormat));
        animalBean.setVaccineDmPrintDate(CommonUtil.convertStringToDate((String) json.get("vaccineDmPrintDate"), dateFormat));
        animalBean.setFilariaDmPrintDate(CommonUtil.convertStringToDate((String) json.get("filariaDmPrintDate"), dateFormat));
        animalBean.setRabiesDmPrintDate(CommonUtil.convertStringToDate((String) json.get("rabiesDmPrintDate"), dateFormat));
        animalBean.setBirthdayDmPrintDate(CommonUtil.convertStringToDate((String) json.get("birthdayDmPrintDate"), dateFormat));
        animalBean.setCondolenceDmPrintDate(CommonUtil.convertStringToDate((String) json.get("condolenceDmPrintDate"), dateFormat));
        animalBean.setCommonDmPrintDate(CommonUtil.convertStringToDate((String) json.get("commonDmPrintDate"), dateFormat));
        animalBean.setVaccineEmailDeliveryDate(CommonUtil.convertStringToDate((String) json.get("vaccineEmailDeliveryDate"), dateFormat));
        animalBean.setFilariaEmailDeliveryDate(CommonUtil.convertStringToDate((String) json.get("filariaEmailDeliveryDate"), dateFormat));
        animalBean.setRabiesEmailDeliveryDate(CommonUtil.convertStringToDate((String) json.get("rabiesEmailDeliveryDate"), dateFormat));
        animalBean.setBirthdayEmailDeliveryDate(CommonUtil.convertStringToDate((String) json.get("birthdayEmailDeliveryDate"), dateFormat));
        animalBean.setCondolenceEmailDeliveryDate(CommonUtil.convertStringToDate((String) json.get("condolenceEmailDeliveryDate"), dateFormat));
        animalBean.setCommonEmailDeliveryDate(CommonUtil.convertStringToDate((String) json.get("commonEmailDeliveryDate"), dateFormat));
        // preRegist is optional. When it is absent the bean keeps its default value.
        if (null != json.get("preRegist")) {
            animalBean.setPreRegist(((Number)json.get("preRegist")).intValue());
        }
        animalBean.setAnimalMemo((String)json.get("animalMemo"));

        animalBean.setAniLifeAnimalId((String)json.get("aniLifeAnimalId"));
        animalBean.setCommonPushDeliveryDate(CommonUtil.convertStringToDate((String) json.get("commonPushDeliveryDate"), dateFormat));
        animalBean.setFilariaPushDeliveryDate(CommonUtil.convertStringToDate((String) json.get("filariaPushDeliveryDate"), dateFormat));
        animalBean.setRabiesPushDeliveryDate(CommonUtil.convertStringToDate((String) json.get("rabiesPushDeliveryDate"), dateFormat));
        animalBean.setVaccinePushDeliveryDate(CommonUtil.convertStringToDate((String) json.get("vaccinePushDeliveryDate"), dateFormat));

        animalBean.setDeleteFlag(((Number)json.get("deleteFlag")).intValue());

        animalBean.setCreatedBy((String)json.get("createdBy"));
        animalBean.setUpdatedBy((String)json.get("updatedBy"));
        // The audit timestamps use CommonUtil.ConvertStringToDate without an explicit format,
        // unlike the other date fields, which use the two resource-defined patterns.
        animalBean.setCreatedAt(CommonUtil.ConvertStringToDate((String) json.get("createdAt")));
        animalBean.setUpdatedMetaData(CommonUtil.ConvertStringToDate((String) json.get("updatedAt")));

        // アプリ種類、バージョン、契約番号
        if (json.get("appKind") != null && (((Number) json.get("appKind")).intValue() != 0)) {
            animalBean.setAppKind(((Number) json.get("appKind")).intValue());
        }
        if (json.get("appVersion") != null && !json.get("appVersion").toString().equals("")) {
            animalBean.setAppVersion((String) json.get("appVersion"));
        }
        if (json.get("contractNo") != null && !json.get("contractNo").toString().equals("")) {
            animalBean.setContractNo((String) json.get("contractNo"));
        }

        // 複数クラウド対応 契約番号
        animalBean.setTargetContractNo((String) json.get("targetContractNo"));

        return animalBean;
    }

    /**
     * 複数クラウド対応　契約番号指定
     * 患者情報がすでに登録されているかチェック
     * @param targetHospitalContractNo
     * @param id
     * @return
     * @throws Exception
     */
    public boolean isExistAnimalInfo(String targetHospitalContractNo,  String id) throws Exception {
        int count = 0;
        boolean exist = false;

        // SQLインジェクション対策のためパラメータを設定する
        ArrayList<Object> mParams = new ArrayList<Object>();
        // The id is bound before the contract to match the WHERE clause order.
        mParams.add(id);
        // 複数クラウド対応 契約番号
        mParams.add(targetHospitalContractNo);

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT count(*) as count FROM animal "
                    + "WHERE id = ? AND targetContractNo = ?", mParams);
            if (res.next()) {
                count = res.getInt("count");
            }

            // deleteFlag is not part of the query, so logically deleted rows count as existing.
            if (count > 0) {
                exist = true;
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return exist;
    }

    /**
     * 患者IDから医療機関の契約番号を取得する
     * @param id
     * @param isDeleteFlag
     * @return 医療機関契約番号,該当患者情報なしの場合はnull
     * @throws Exception
     */
    public String getTargetContractNoById(String id, boolean isDeleteFlag) throws Exception {
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        String sql = "";

        // The caller chooses whether logically deleted rows may answer. The contract of the first
        // matching row is returned, or null when there is none.
        if (isDeleteFlag) {
            sql = "SELECT targetContractNo FROM animal WHERE id = ? AND deleteFlag = ?";
            mParams.add(0);
        } else {
            sql = "SELECT targetContractNo FROM animal WHERE id = ?";
        }

        // Try-with-resources closes the ResultSet, including when the early return inside the loop
        // is taken.
        try(ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mParams);) {
            if (res.next()) {
                return res.getString("targetContractNo");
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        }
        return null;
    }

    /**
     * カルテ番号(前半)が一致する患者の重複チェック
     * @param targetContractNo
     * @param karteNoFirst
     * @param animalId
     * @return
     */
    public boolean checkKarteNoFirstAnimalExists(String targetContractNo, String karteNoFirst, String animalId) throws ApiException {
        // The filter accepts any zero-padded spelling of the number. For "7" it becomes
        // "(karteNoFirst eq '7' or karteNoFirst eq '07' or …) and deleteFlag eq 0", with up to
        // eight spellings.
        String filterQuery = new StringBuilder()
                                    .append(createConditionsKarteNoFirst(karteNoFirst))
                                    .append(" and deleteFlag eq ").append(0).toString();

        JSONArray animalList = KikiApplication.KikiDao.getODataList(targetContractNo
                                                                    ,"animal"
                                                                    ,filterQuery
                                                                    ,0
                                                                    ,0
                                                                    ,null);
        // Without an animalId, any match means the number is taken. With an animalId, the method
        // returns true at the first match whose __id differs, so the record's own entry never
        // counts against it.
        for(Object animal : animalList){
            JSONObject item = (JSONObject) animal;
                //既存患者
            if(animalId != null && !animalId.equals("")){
                //自分自身以外に存在すれば重複
                    if(!item.get("__id").equals(animalId)){
                        return true;
                    }
            }else{
                //新規登録重複判定
                return true;
            }
        }
        return false;
    }

    /**
     * カルテ番号の同患者重複チェック
     * 指定されたカルテ番号と同じカルテ番号が登録されていないかチェックする
     * @param karteNoFirst 200
     * @param karteNoSecond 500
     * @return 存在する場合trueを返却する
     * @throws ApiException
     */
    public boolean checkKarteNoExists(String targetContractNo, String karteNoFirst, String karteNoSecond) throws ApiException {
        // A null animalId selects the new-registration rule, under which any live, non-stopped
        // match is a duplicate.
        return checkKarteNoExists(targetContractNo, karteNoFirst, karteNoSecond, null);
    }

    /**
     * カルテ番号の同患者重複チェック
     * @param karteNoFirst 200
     * @param karteNoSecond 500
     * @param animalId 患者ID
     * @return 存在する場合trueを返却する
     * @throws ApiException
     */
    public boolean checkKarteNoExists(String targetContractNo, String karteNoFirst, String karteNoSecond, String animalId) throws ApiException {

        // This check adds stopFlag eq 0, so records with a stopped chart do not block reuse of the
        // number. The first-part-only check above does not add this condition.
        String filterQuery = new StringBuilder()
                .append(createConditionsKarteNo(karteNoFirst, karteNoSecond))
                .append(" and stopFlag eq ").append(0)
                .append(" and deleteFlag eq ").append(0).toString();

        JSONArray animlList = KikiApplication.KikiDao.getODataList(
                                                                targetContractNo
                                                                , "animal"
                                                                , filterQuery
                                                                , 0
                                                                , 0
                                                                , null);
        // The loop uses the same rule as checkKarteNoFirstAnimalExists: without an animalId the
        // first hit decides, otherwise only a hit with a different __id counts.
        for(Object animl : animlList){
            JSONObject item = (JSONObject) animl;

            //既存患者
            if(animalId != null && !animalId.equals("")){
                //自分自身以外に存在すれば重複
                    if(!item.get("__id").equals(animalId)){
                        return true;
                    }
            }else{
                //新規登録重複判定
                return true;
            }

        }
        return false;

    }

    /**
     * カルテ番号(例：K200-500)の検索条件を作成する
     * @param karteNoFirst 200
     * @param karteNoSecond 500
     * @return
     */
    private String createConditionsKarteNo(String karteNoFirst, String karteNoSecond){

        // Numeric parts expand to up to 8 spellings for the first part and 4 for the second, and
        // every pair is combined. For "1" and "2" this gives 8 × 4 = 32 terms such as
        // (karteNoFirst eq '01' and karteNoSecond eq '002'), joined with or inside one pair of
        // brackets.
        StringBuffer conditions = new StringBuffer();
        String[] first = createPattern(karteNoFirst, 8);
        String[] second = createPattern(karteNoSecond, 4);

        conditions.append("(");
        for (int i=0; i< first.length; i++) {
            // The " or " before each new outer group and the " or " inside the inner loop for k >
            // 0 together put exactly one separator between consecutive terms.
            if (i != 0) {
                conditions.append(" or ");
            }
            for(int k=0; k < second.length; k++){
                if(k != 0){
                    conditions.append(" or ");
                }
                conditions.append("(karteNoFirst eq '");
                conditions.append(escapeODataString(first[i]));
                conditions.append("' and karteNoSecond eq '");
                conditions.append(escapeODataString(second[k]));
                conditions.append("')");
            }
        }

        conditions.append(")");
        return conditions.toString();
    }

    /**
     * karteNoFirstの検索条件を作成する
     * @param karteNoFirst
     * @return
     */
    private String createConditionsKarteNoFirst(String karteNoFirst){

        // Builds the same disjunction for the first part alone, one equality term per padded
        // spelling.
        StringBuffer conditions = new StringBuffer();
        String[] first = createPattern(karteNoFirst, 8);

        conditions.append("(");
        for (int i=0; i< first.length; i++) {
            if (i != 0) {
                conditions.append(" or ");
            }

            conditions.append("karteNoFirst eq '");
            conditions.append(escapeODataString(first[i]));
            conditions.append("'");

        }
        conditions.append(")");
        return conditions.toString();
    }

    /**
     * ODataの文字列リテラル内のシングルクォートをエスケープする
     * @param value 対象文字列
     * @return エスケープ後の文字列
     */
    private static String escapeODataString(String value) {
        // OData string literals escape a single quote by doubling it, so "O'Neil" becomes
        // 'O''Neil' inside the filter and cannot end the literal early.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * カルテ番号が数値の場合、0パディングを考慮して重複チェックを実施するため必要な分の文字列を作成する
     * 例)
     * 入力値：1
     * 返却値：1,01,001,0001,00001,000001,0000001,00000001
     * 入力値：test
     * 返却値：test
     * @param karteNo カルテ番号
     * @param max 最大何文字までのパターンを作成するか
     * @return 作成した文字列リスト
     */
    private String[] createPattern(String karteNo, int max) {
        // Only strings made entirely of ASCII digits take the numeric path. Something like "A12"
        // or " 12" is matched exactly as typed.
        Pattern pattern = Pattern.compile("^[0-9]+$");
        String[] strPattern = null;
        if (pattern.matcher(karteNo).matches()) {
            // 数値だった場合
            String no = Integer.valueOf(karteNo).toString();
            strPattern = new String[max];
            for (int i = 0; i < max; i++) {
                strPattern[i] = CommonUtil.getZeroPaddingStr(i + 1, no);
            }
        } else {
            // 数値以外だった場合
            strPattern = new String[1];
            strPattern[0] = karteNo;
        }
        return strPattern;
    }

    /**
     * 受付不可判定
     * @param animalBean 選択した患者情報Bean
     * @return RECEPT_INPOSSIBLE_ANIMALDELETE:患者情報不正
     *         RECEPT_INPOSSIBLE_KARTESTOP:カルテ停止中
     *         RECEPT_INPOSSIBLE_RECEPTED:本日受付済み
     *         RECEPT_POSSIBLE:受付可能
     * @throws Exception
     */
    public int checkReceptInpossible(AnimalBean animalBean) throws Exception {
        LogUtil.getInstance().AppLog.exam("受付判定を実施：開始", "");

        AnimalModel animalModel = new AnimalModel();

        // 選択した患者が削除されていないかを判定
        LogUtil.getInstance().AppLog.exam("患者情報を取得：呼び出し",   "");

        // The checks run in a fixed order and the first failing one decides the result: a null
        // bean, then a stopped chart, then an open reception. The early returns skip the end log.
        if (animalBean == null) {
            return RECEPT_INPOSSIBLE_ANIMALDELETE;
        }

        // 選択した患者がカルテ停止中でないかを判定
        if (animalBean.getStopFlag() == 1) {
            return RECEPT_INPOSSIBLE_KARTESTOP;
        }

        ReceptInfoModel receptInfoModel = new ReceptInfoModel();

        // 選択した患者が会計前の本日受付済でないかを判定
        LogUtil.getInstance().AppLog.exam("会計前の最新受付情報の件数を取得：呼び出し",   "");
        // This count comes from the PCS side through ReceptInfoModel, so this step needs the
        // remote service to be reachable.
        int count = receptInfoModel.getLatestReceptInfoCountOnPcs(animalBean.getId());
        if (count > 0) {
            return RECEPT_INPOSSIBLE_RECEPTED;
        }


        LogUtil.getInstance().AppLog.exam("受付判定を実施：終了", "");

        return RECEPT_POSSIBLE;
    }

    /**
     * 日計表データ作成時に使用する、集計期間内に診療・預かりの記録がある動物情報を取得する
     *
     * @param startDate 日計表の集計開始日
     * @param endDate 日計表の集計終了日
     * @param iAccrualDate 計上基準
     * @return 動物IDをキーとした動物情報のHashMap
     * @throws Exception
     */
    public HashMap<String, AnimalBean> getAnimalInfoForDailyAccount(String startDate, String endDate, int iAccrualDate) throws Exception {
        MultiSearchModel multiSearchModel = new MultiSearchModel();
        // The session search table is cleared first, so the two inserts below start from an empty
        // set.
        multiSearchModel.truncateSearchResult();
        // 日計表の集計範囲内の患者のIDを取得
        HashMap<String, AnimalBean> animalMap = new HashMap<String, AnimalBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        // The %-names are template slots filled by replaceFirst, each occurring once. The
        // "--DERBY-PROPERTIES index=" comment is a Derby optimizer hint naming the index, and the
        // "\n" ends that SQL comment so the join after it is still parsed.
        String sql =
                "INSERT INTO SESSION.searchResult "
                + "(     SELECT         a.id, 1     FROM         %tblName as m --DERBY-PROPERTIES index=%indexName \n"
                + " INNER JOIN animal AS a "
                + "         ON m.animalid = a.id     WHERE         CAST( ? AS DATE) <= m.%calNameStart "
                + "         AND m.%calNameEnd <= CAST( ? AS DATE ) )";
        sql = sql.replaceFirst("%tblName", "medical").replaceFirst("%indexName", "MEDICAL_INDEX_S1");
        // 日計表計上区分によってSQLのカラム名を変更
        if (iAccrualDate == 0) {
            sql = sql.replaceFirst("%calNameStart", "medicalDate");
            sql = sql.replaceFirst("%calNameEnd", "medicalDate");
        } else {
            sql = sql.replaceFirst("%calNameStart", "depositDate");
            sql = sql.replaceFirst("%calNameEnd", "depositDate");
        }
        // Both bounds are bound as strings and cast to DATE in SQL, and the range is inclusive at
        // both ends.
        params.add(startDate);
        params.add(endDate);
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, params);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        }

        // 預かりのSQLを実行
        ArrayList<Object> params2 = new ArrayList<Object>();
        String sql2 =
                "INSERT INTO SESSION.searchResult "
                + "(     SELECT         a.id, 1     FROM         %tblName as m --DERBY-PROPERTIES index=%indexName \n"
                + " INNER JOIN animal AS a "
                + "         ON m.animalid = a.id     WHERE         CAST( ? AS DATE) <= m.%calNameStart "
                + "         AND m.%calNameEnd <= CAST( ? AS DATE ) )";
        // The second insert always uses depositReceipt and its depositDate, whatever the accrual
        // basis. Both inserts tag their rows with entityType 1, which the final query relies on.
        sql2 = sql2.replaceFirst("%tblName", "depositReceipt").replaceFirst("%indexName", "DEPOSITRECEIPT_INDEX_S1");
        sql2 = sql2.replaceFirst("%calNameStart", "depositDate");
        sql2 = sql2.replaceFirst("%calNameEnd", "depositDate");
        params2.add(startDate);
        params2.add(endDate);
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql2, params2);
            // The commit comes only after both inserts, so the session table holds either both
            // sets of ids or, if the second insert fails, the exception is rethrown before the
            // commit.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        }
        // 患者情報の取得
        ResultSet res = null;
        try {
            // An animal can be inserted several times, once per medical or deposit row, so
            // DISTINCT and the id-keyed map each collapse duplicates. Logically deleted animals
            // are excluded at this stage.
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT "
                    + "    DISTINCT         a.id         ,a.keeperId         ,a.karteNoFirst         ,a.karteNoSecond         ,a.name         ,a.status         ,a.targetContractNo "
                    + "    FROM SESSION.searchResult AS sr "
                    + "    INNER JOIN animal AS a ON sr.id = a.id AND sr.entityType = 1 "
                    + "    WHERE a.deleteFlag = 0 ", null);
            AnimalBean animalBean = null;
            while (res.next()) {
                // Only the selected subset of columns is filled, which is why resultSetToBean,
                // which expects every column, is not used here.
                animalBean = new AnimalBean();
                animalBean.setId(res.getString("id"));
                animalBean.setKeeperId(res.getString("keeperId"));
                animalBean.setKarteNoFirst(res.getString("karteNoFirst"));
                animalBean.setKarteNoSecond(res.getString("karteNoSecond"));
                animalBean.setFirstName(res.getString("name"));
                animalBean.setStatus(res.getInt("status"));
                animalBean.setTargetContractNo(res.getString("targetContractNo"));
                animalMap.put(animalBean.getId(), animalBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return animalMap;
    }

    /**
     * 指定日の初診数を取得する
     *
     * @param date 初診数をカウントさせる日付
     * @return 初診数
     * @throws Exception
     */
    public int getFirstVisitAnimalCount(Date date) throws Exception {
        String sql = "SELECT count(*) as count FROM animal "
                + "WHERE firstVisitedDate = ? AND deleteFlag = ? ";
        // SQLインジェクション対策のためパラメータを設定する
        ArrayList<Object> params = new ArrayList<Object>();
        // Equality on the date column counts animals whose first visit falls on exactly that day,
        // excluding deleted ones.
        params.add(CommonUtil.sqlDateConvert(date));
        params.add(0);
        ResultSet res = null;
        int ret = 0;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            // count(*) yields exactly one row, so the loop reads a single value, and ret stays 0
            // only if no row comes back.
            while (res.next()) {
                ret = res.getInt("count");
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return ret;
    }

    /**
     * 飼い主IDから患者一覧を取得する
     *
     * @param keeperId 飼い主ID
     * @return 患者一覧
     * @throws Exception
     */
    public ArrayList<AnimalInfoAnimalListBean> getAnimalList(String keeperId) throws Exception {
        ArrayList<AnimalInfoAnimalListBean> animalList = new ArrayList<AnimalInfoAnimalListBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(keeperId);
        params.add(0);
        ResultSet res = null;
        try {
            // The list is ordered by the text of karteNoFirst followed by karteNoSecond. With
            // first "10" and second "1" the key is "101", which sorts before "21" built from "2"
            // and "1", because the comparison is character by character.
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT id, karteNoFirst, karteNoSecond, name, species, demiseDate, stopFlag, karteNoFirst || karteNoSecond AS karteNoJoin, targetContractNo FROM animal "
                            + "WHERE keeperid = ? AND deleteFlag = ? ORDER BY karteNoJoin ASC ", params);
            while (res.next()) {
                AnimalInfoAnimalListBean animalListBean = new AnimalInfoAnimalListBean();
                animalListBean.setId(res.getString("id"));
                animalListBean.setKarteNoFirst(res.getString("karteNoFirst"));
                animalListBean.setKarteNoSecond(res.getString("karteNoSecond"));
                animalListBean.setName(res.getString("name"));
                animalListBean.setSpecies(res.getInt("species"));
                animalListBean.setDemiseDate(res.getDate("demiseDate"));
                animalListBean.setStopFlag(res.getInt("stopFlag"));
                animalListBean.setTargetContractNo(res.getString("targetContractNo")); // 複数クラウド対応
                animalList.add(animalListBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalList"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return animalList;
    }

    /**
     * 飼い主IDから患者一覧を取得する
     * 複数クラウド対応　契約番号指定
     * @param keeperId 飼い主ID
     * @return 患者一覧
     * @throws Exception
     */
    public ArrayList<AnimalInfoAnimalListBean> getAnimalList(String keeperId, String targetContractNo) throws Exception {
        ArrayList<AnimalInfoAnimalListBean> animalList = new ArrayList<AnimalInfoAnimalListBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(keeperId);
        params.add(targetContractNo);
        params.add(0);
        ResultSet res = null;
        try {
            // This variant narrows to one contract and does not select stopFlag, so the list beans
            // keep their default stop flag.
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT id, karteNoFirst, karteNoSecond, name, species, demiseDate, karteNoFirst || karteNoSecond AS karteNoJoin, targetContractNo FROM animal "
                            + "WHERE keeperid = ? AND targetContractNo = ? AND deleteFlag = ? ORDER BY karteNoJoin ASC ", params);
            while (res.next()) {
                AnimalInfoAnimalListBean animalListBean = new AnimalInfoAnimalListBean();
                animalListBean.setId(res.getString("id"));
                animalListBean.setKarteNoFirst(res.getString("karteNoFirst"));
                animalListBean.setKarteNoSecond(res.getString("karteNoSecond"));
                animalListBean.setName(res.getString("name"));
                animalListBean.setSpecies(res.getInt("species"));
                animalListBean.setDemiseDate(res.getDate("demiseDate"));
                animalListBean.setTargetContractNo(res.getString("targetContractNo")); // 複数クラウド対応
                animalList.add(animalListBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalList"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return animalList;
    }

    /**
     * 飼い主に紐づく患者情報のリストを取得する
     * @param keeperId 飼い主ID
     * @return 取得患者リスト
     * @throws Exception
     */
    public ArrayList<AnimalBean> getAnimalListByKeeperId(String keeperId) throws Exception {
        // The default call keeps dead and stopped animals and applies no ORDER BY.
        return getAnimalListByKeeperId(keeperId, false, false);
    }

    /**
     * 飼い主に紐づく患者情報のリストを取得する
     * @param keeperId 飼い主ID
     * @param isExclude 死亡、カルテ停止中を除くフラグ
     * @param isOrderByKarteNo ソート順をカルテ番号順にするフラグ
     * @return 取得患者リスト
     * @throws Exception
     */
    public ArrayList<AnimalBean> getAnimalListByKeeperId(String keeperId, boolean isExclude, boolean isOrderByKarteNo) throws Exception {
        // karteNoJoin is selected alongside animal.* so that the optional ORDER BY can use it.
        // resultSetToBean only reads the animal columns.
        String sql = "SELECT karteNoFirst || karteNoSecond AS karteNoJoin, animal.* FROM animal WHERE keeperid = ? AND deleteFlag = ? ";
        ArrayList<AnimalBean> animalList = new ArrayList<AnimalBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(keeperId);
        params.add(0);
        //死亡、カルテ停止中を除くフラグ
        if (isExclude) {
            params.add(0);
            sql = sql.concat("AND stopFlag = ? AND demiseDate IS NULL ");
        }
        //ソート順をカルテ番号順にするフラグ
        if (isOrderByKarteNo) {
            sql = sql.concat("ORDER BY karteNoJoin ASC");
        }
        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                AnimalBean animalBean = resultSetToBean(res);
                animalList.add(animalBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalList"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return animalList;
    }

    /**
     * 飼い主に紐づく患者情報が存在するか確認する
     * @return       true:患者情報存在  false:患者情報なし
     * @throws Exception
     */
    public boolean checkAnimalExists(String keeperId) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        String strQuery = "SELECT count(*) FROM animal WHERE keeperId = ? AND deleteFlag = ?";

        //ArrayListにパラメータの値を設定
        params.add(keeperId);
        params.add(Integer.valueOf(0));
        int animalNum = 0;
        try (
                ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params,"Log_FailGetAnimalInfo");
                ){
            if (res.next()) {
                // The unnamed count(*) column is read by position 1. Any non-zero count means at
                // least one live animal.
                animalNum = res.getInt(1);
            }
        } catch (Exception e){
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        }
        return (animalNum != 0);
    }

    /**
     * PCSの飼い主IDから患者情報を取得する
     * @param keeperId 飼い主ID
     * @return 該当患者JsonArray
     * @throws ApiException
     */
    public JSONArray getAnimalListByPCS(String keeperId) throws ApiException {
        // For keeper id ab'c the filter becomes "keeperId eq 'ab''c' and deleteFlag eq 0". The
        // call passes KikiApplication.getAuthInfo() where other lookups pass a contract number.
        String filterQuery = new StringBuilder()
                            .append("keeperId eq '").append(escapeODataString(keeperId)).append("'")
                            .append(" and deleteFlag eq ").append(0).toString();
        return KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), "animal", filterQuery, 0, 0, null);
    }

    /**
     * バッチによるPCSデータの更新
     * @param batch
     * @param entityName エンティティ名
     * @param id __id
     * @param params
     * @param etag
     * @return
     * @throws Exception
     */
    public JSONArray updatePcsDataByBatch(JSONArray batch, String entityName, String id, HashMap<String, Object> params, String etag)
            throws Exception {
        // Delegates directly to KikiDao. The batch, the entity name, the id, the values and the
        // ETag are forwarded unchanged.
        return KikiApplication.KikiDao.updatePcsDataByBatch(batch, entityName, id, params, etag);
    }

    /**
     * バッチによるPCSデータの部分更新
     * @param batch
     * @param entityName エンティティ名
     * @param id __id
     * @param params
     * @param etag
     * @return
     * @throws Exception
     */
    public JSONArray patchPcsDataByBatch(JSONArray batch, String entityName, String id, HashMap<String, Object> params, String etag)
            throws Exception {
        // The partial-update counterpart of updatePcsDataByBatch, also a direct delegation to
        // KikiDao.
        return KikiApplication.KikiDao.patchPcsDataByBatch(batch, entityName, id, params, etag);
    }

    /**
     * バッチの送信
     * @param batch 送信するバッチ
     */
    public JSONArray sendODataBatch(JSONArray batch) throws ApiException {
        // Sends the collected batch and returns KikiDao's response array for checkResponseBatch to
        // inspect.
        return KikiApplication.KikiDao.sendODataBatch(batch);
    }

    /**
     * バッチレスポンスに関するエラー処理
     * @param response バッチのレスポンス
     * @throws Exception
     */
    public void checkResponseBatch(JSONArray response) throws Exception {
        // If checkResponse throws, the ETag refresh below is skipped, so the refresh only follows
        // a batch that passed the check. The refresh uses KikiDao's no-argument overload, not a
        // specific contract.
        KikiApplication.KikiDao.checkResponse(response);
        // 最終更新Etagを更新
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
    }

    /**
     * 患者情報をPCSに論理削除状態で登録もしくは更新する
     * @param animalBeanOrg 仮登録情報
     * @return Entityのetag
     * @throws Exception
     */
    public String registOrUpdateAnimalInfoToPcs(AnimalBean animalBeanOrg) throws Exception {

        // Bean→Json→Bean変換（存在しないパラメータをAnimalBeanに登録させないため）
        JSONObject json = joinToJson(animalBeanOrg);
        // The round trip keeps only the fields that joinToJson writes and parses dates back
        // through the date pattern, so time of day is lost on date fields. targetContractNo does
        // not survive the trip and is restored next.
        AnimalBean bufAnimalBean = jsonToBean(json);
        // 複数クラウド対応　対象患者クラウドの契約番号指定
        bufAnimalBean.setTargetContractNo(animalBeanOrg.getTargetContractNo());
        // The record is always written in the logically deleted state, whether it is created or
        // merged.
        bufAnimalBean.setDeleteFlag(1);
        String targetId = animalBeanOrg.getId();
        // 複数クラウド対応
        String targetContractNo = animalBeanOrg.getTargetContractNo();

        // 動物IDがPICに存在するかチェック
        JSONObject targetJson = null;
        try {
            targetJson = KikiApplication.KikiDao.getODataToHospitalCell(targetContractNo, "animal", targetId);
        } catch (ApiException e) {
            // Only a 404 means "not on the PCS yet" and leaves targetJson null. Any other API
            // error is rethrown.
            if (!e.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_404))) {
                throw e;
            }
        }

        String etag = "";
        if (targetJson == null) {
            // PICに存在しない場合は、仮登録の情報のみで、aniLifeAnimalIdとプッシュ配信日は削除しておく
            bufAnimalBean.setAniLifeAnimalId(null);
            bufAnimalBean.setCommonPushDeliveryDate(null);
            bufAnimalBean.setFilariaPushDeliveryDate(null);
            bufAnimalBean.setRabiesPushDeliveryDate(null);
            bufAnimalBean.setVaccinePushDeliveryDate(null);
            targetJson = registAnimalInfoToPcs(bufAnimalBean, 1);
            // The ETag is taken from the "__metadata" value of the JSON the POST returned.
            etag = (String)targetJson.get("__metadata");
        } else {
            // PICに存在する場合は、仮登録の情報＋PIC上のaniLifeAnimalIdとプッシュ配信日で更新
            bufAnimalBean.setAniLifeAnimalId((String) targetJson.get("aniLifeAnimalId"));

            SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
            Date targetCommonPushDeliveryDate = CommonUtil.convertStringToDate((String) targetJson.get("commonPushDeliveryDate"), dateFormat);
            bufAnimalBean.setCommonPushDeliveryDate(targetCommonPushDeliveryDate);
            Date targetFilariaPushDeliveryDate = CommonUtil.convertStringToDate((String) targetJson.get("filariaPushDeliveryDate"), dateFormat);
            bufAnimalBean.setFilariaPushDeliveryDate(targetFilariaPushDeliveryDate);
            Date targetRabiesPushDeliveryDate = CommonUtil.convertStringToDate((String) targetJson.get("rabiesPushDeliveryDate"), dateFormat);
            bufAnimalBean.setRabiesPushDeliveryDate(targetRabiesPushDeliveryDate);
            Date targetVaccinePushDeliveryDate = CommonUtil.convertStringToDate((String) targetJson.get("vaccinePushDeliveryDate"), dateFormat);
            bufAnimalBean.setVaccinePushDeliveryDate(targetVaccinePushDeliveryDate);

            etag = (String)targetJson.get("__metadata");
            // The current __metadata value is used as the revision, and the merge's result
            // replaces it as the returned ETag. The false flag skips the last-modify refresh.
            etag = updateAnimalInfoToPcs(bufAnimalBean, etag, false);
        }

        // 登録したaniLifeAnimalIdを元のAnimalBeanに反映
        animalBeanOrg.setAniLifeAnimalId(bufAnimalBean.getAniLifeAnimalId());
        return etag;
    }

    /**
     * ダミーの患者を作成する
     * @param animalBeanOrg 対象患者情報
     * @throws Exception
     */
    public void registDummyAnimalInfoToPcs(AnimalBean animalBeanOrg) throws Exception {
        // The dummy is created in the login hospital's cell.
        registDummyAnimalInfoToPcs(animalBeanOrg, KikiApplication.LoginUser.getHospitalId());
    }

    /**
     * ダミーの患者を作成する
     * @param animalBeanOrg 対象患者情報
     * @param targetContractNo 対象患者の存在する医療機関の契約番号
     * @throws Exception
     */
    public void registDummyAnimalInfoToPcs(AnimalBean animalBeanOrg, String targetContractNo) throws Exception {
        LogUtil.getInstance().AppLog.exam("自病院にダミー患者(論理削除状態)を作成：開始", "");
        JSONObject targetJson = null;

        try {
            LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/animal）：開始", "");
            // The lookup runs before the bean is converted, so its result decides between
            // creating, merging or doing nothing.
            targetJson = KikiApplication.KikiDao.getODataToHospitalCell(targetContractNo, "animal", animalBeanOrg.getId());
            LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/animal）：終了", "");
        } catch (ApiException e) {
            if (!e.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_404))) {
                throw e;
            }
        }
        // Bean→Json→Bean変換（存在しないパラメータをAnimalBeanに登録させないため）
        JSONObject json = joinToJson(animalBeanOrg);

        AnimalBean bufAnimalBean = jsonToBean(json);
        // The target comes from the argument, not from the original bean, so the dummy can be
        // placed in a cell other than the record's own.
        bufAnimalBean.setTargetContractNo(targetContractNo);
        // 論理削除状態に更新
        bufAnimalBean.setDeleteFlag(1);
        // A PCS record that exists and is live, with deleteFlag other than 1, falls through both
        // branches and is left untouched.
        if (targetJson == null) {

            // 患者情報(PCS側)を新規登録
            bufAnimalBean.setAniLifeAnimalId(null);
            bufAnimalBean.setCommonPushDeliveryDate(null);
            bufAnimalBean.setFilariaPushDeliveryDate(null);
            bufAnimalBean.setRabiesPushDeliveryDate(null);
            bufAnimalBean.setVaccinePushDeliveryDate(null);

            // 過去の参照マスタ設定値をダミー値に更新
            clearOldMasterAnimalBean(bufAnimalBean);

            LogUtil.getInstance().AppLog.exam("患者情報を新規登録：呼び出し", "");
            registAnimalInfoToPcs(bufAnimalBean, 1);
        } else if (((Long) targetJson.get("deleteFlag")).longValue() == 1L) {
                // PICに論理削除状態で存在する場合は、PIC上のaniLifeAnimalIdとプッシュ配信日を引き継いで更新
                bufAnimalBean.setAniLifeAnimalId((String) targetJson.get("aniLifeAnimalId"));

                SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
                Date targetCommonPushDeliveryDate = CommonUtil.convertStringToDate((String) targetJson.get("commonPushDeliveryDate"), dateFormat);
                bufAnimalBean.setCommonPushDeliveryDate(targetCommonPushDeliveryDate);
                Date targetFilariaPushDeliveryDate = CommonUtil.convertStringToDate((String) targetJson.get("filariaPushDeliveryDate"), dateFormat);
                bufAnimalBean.setFilariaPushDeliveryDate(targetFilariaPushDeliveryDate);
                Date targetRabiesPushDeliveryDate = CommonUtil.convertStringToDate((String) targetJson.get("rabiesPushDeliveryDate"), dateFormat);
                bufAnimalBean.setRabiesPushDeliveryDate(targetRabiesPushDeliveryDate);
                Date targetVaccinePushDeliveryDate = CommonUtil.convertStringToDate((String) targetJson.get("vaccinePushDeliveryDate"), dateFormat);
                bufAnimalBean.setVaccinePushDeliveryDate(targetVaccinePushDeliveryDate);

                String etag = (String)targetJson.get("__metadata");

                // 過去の参照マスタ設定値をダミー値に更新
                clearOldMasterAnimalBean(bufAnimalBean);
                LogUtil.getInstance().AppLog.exam("患者情報を更新：呼び出し", "");
                // The merge uses the stored __metadata as its revision and skips the last-modify
                // ETag refresh. Its result is not used.
                updateAnimalInfoToPcs(bufAnimalBean, etag, false);
            }
        LogUtil.getInstance().AppLog.exam("自病院にダミー患者(論理削除状態)を作成：終了", "");
    }

    /**
     * 過去に設定されたマスタアイテムIDだけの存在するダミーデータをクリアする
     * @param bean 対象患者情報
     */
    private void clearOldMasterAnimalBean(AnimalBean bean) {
        // Each of the 14 master-item integer fields is replaced by whatever
        // MasterModel.getMasterItemIdOnlyDummyData returns for it. drugAbnormal, medicalHistory
        // and the insurance status are left as they are.
        bean.setSpecies(MasterModel.getMasterItemIdOnlyDummyData(bean.getSpecies()));
        bean.setVariety(MasterModel.getMasterItemIdOnlyDummyData(bean.getVariety()));
        bean.setFurColor(MasterModel.getMasterItemIdOnlyDummyData(bean.getFurColor()));
        bean.setSex(MasterModel.getMasterItemIdOnlyDummyData(bean.getSex()));
        bean.setSize(MasterModel.getMasterItemIdOnlyDummyData(bean.getSize()));
        bean.setCharacter(MasterModel.getMasterItemIdOnlyDummyData(bean.getCharacter()));
        bean.setObtainRoute(MasterModel.getMasterItemIdOnlyDummyData(bean.getObtainRoute()));
        bean.setLifeEnvironment(MasterModel.getMasterItemIdOnlyDummyData(bean.getLifeEnvironment()));
        bean.setDailyMeal(MasterModel.getMasterItemIdOnlyDummyData(bean.getDailyMeal()));
        bean.setType1(MasterModel.getMasterItemIdOnlyDummyData(bean.getType1()));
        bean.setType2(MasterModel.getMasterItemIdOnlyDummyData(bean.getType2()));
        bean.setType3(MasterModel.getMasterItemIdOnlyDummyData(bean.getType3()));
        bean.setStopReason(MasterModel.getMasterItemIdOnlyDummyData(bean.getStopReason()));
        bean.setCommodityName(MasterModel.getMasterItemIdOnlyDummyData(bean.getCommodityName()));
    }

    /**
     * 登録されている全ての患者情報を取得する
     * @return 全患者リスト
     * @throws SQLException
     */
    public List<AnimalBean> getAnimalListAll() throws SQLException {

        // The query has no parameters. The order is chart number first, then kana, name and
        // creation time, so records with equal chart numbers keep a stable order.
        String sql = "SELECT * FROM animal WHERE deleteFlag = 0 ORDER BY karteNoFirst, karteNoSecond, kana, name, createdAt";
        // SQLインジェクション対策のためパラメータを設定する
        ArrayList<Object> params = new ArrayList<Object>();

        List<AnimalBean> beans  = new ArrayList<AnimalBean>();

        // Try-with-resources closes the ResultSet. Only SQLException is caught and logged before
        // being rethrown.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);) {
            while (res.next()) {
                beans.add(resultSetToBean(res));
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        }
        return beans;
    }

    /**
     * ResultSetをBeanに変換する
     * @param res
     * @return
     * @throws SQLException
     */
    private AnimalBean resultSetToBean(ResultSet res) throws SQLException {
        AnimalBean animalBean = new AnimalBean();
        // Every column name read here must be present in the SELECT, so callers pass rows from
        // SELECT * or animal.*. getInt returns 0 for SQL NULL, so missing numeric values become 0,
        // while dates and strings become null.
        animalBean.setId(res.getString("id"));
        animalBean.setKeeperId(res.getString("keeperId"));
        animalBean.setKarteNoFirst(res.getString("karteNoFirst"));
        animalBean.setKarteNoSecond(res.getString("karteNoSecond"));
        animalBean.setSearchKarteNoFirst(res.getInt("searchKarteNoFirst"));
        animalBean.setFirstVisitedDate(res.getDate("firstVisitedDate"));
        animalBean.setFirstName(res.getString("name"));
        animalBean.setFirstNameKana(res.getString("kana"));
        animalBean.setSpecies(res.getInt("species"));
        animalBean.setVariety(res.getInt("variety"));
        animalBean.setFurColor(res.getInt("furColor"));
        animalBean.setSex(res.getInt("sex"));
        animalBean.setBirthYear(res.getString("birthYear"));
        animalBean.setBirthMonth(res.getString("birthMonth"));
        animalBean.setBirthDay(res.getString("birthDay"));
        animalBean.setEstimateBirthDate(res.getInt("estimateBirthDate"));
        animalBean.setBirthControlYear(res.getString("birthControlYear"));
        animalBean.setBirthControlMonth(res.getString("birthControlMonth"));
        animalBean.setBirthControlDay(res.getString("birthControlDay"));
        animalBean.setEstimateBirthControlDate(res.getInt("estimateBirthControlDate"));
        animalBean.setSize(res.getInt("size"));
        animalBean.setCharacter(res.getInt("animalCharacter"));
        animalBean.setObtainRoute(res.getInt("obtainRute"));
        animalBean.setMicrochipId(res.getString("microchipId"));
        animalBean.setMicrochipDate(res.getDate("microchipDate"));
        animalBean.setLatestVisitedDate(res.getDate("latestVisitedDate"));
        animalBean.setNextVisitedDate(res.getDate("nextVisitedDate"));
        animalBean.setLifeEnvironment(res.getInt("lifeEnvironment"));
        animalBean.setDailyMeal(res.getInt("dailyMeal"));
        animalBean.setDrugAbnormal(res.getInt("drugAbnormal"));
        animalBean.setDrugAbnormalDetail(res.getString("drugAbnormalDetail"));
        animalBean.setMedicalHistory(res.getInt("medicalHistory"));
        animalBean.setMedicalHistoryDetail(res.getString("medicalHistoryDetail"));
        animalBean.setType1(res.getInt("type1"));
        animalBean.setType2(res.getInt("type2"));
        animalBean.setType3(res.getInt("type3"));
        animalBean.setPrimaryDoctorId(res.getString("primaryDoctorId"));
        animalBean.setStopFlag(res.getInt("stopFlag"));
        animalBean.setStopDate(res.getDate("stopDate"));
        animalBean.setStopReason(res.getInt("stopReason"));
        animalBean.setDemiseDate(res.getDate("demiseDate"));
        animalBean.setPhotoId(res.getString("photoId"));
        animalBean.setPhotoDate(res.getDate("photographingDate"));
        // photoUpdateDate and the two audit timestamps are read with getTimestamp to keep their
        // time of day. All other dates come back date-only.
        animalBean.setPhotoUpdateDate(res.getTimestamp("photoUpdateDate"));
        animalBean.setStatus(res.getInt("status"));
        animalBean.setCommodityName(res.getInt("commodityName"));
        animalBean.setContractName(res.getString("contractName"));
        animalBean.setPolicyNumber(res.getString("policyNumber"));
        animalBean.setBirthDate(res.getDate("birthDate"));
        animalBean.setStartDate(res.getDate("startDate"));
        animalBean.setEndDate(res.getDate("endDate"));
        animalBean.setVaccineDmPrintDate(res.getDate("vaccineDmPrintDate"));
        animalBean.setFilariaDmPrintDate(res.getDate("filariaDmPrintDate"));
        animalBean.setRabiesDmPrintDate(res.getDate("rabiesDmPrintDate"));
        animalBean.setBirthdayDmPrintDate(res.getDate("birthdayDmPrintDate"));
        animalBean.setCondolenceDmPrintDate(res.getDate("condolenceDmPrintDate"));
        animalBean.setCommonDmPrintDate(res.getDate("commonDmPrintDate"));
        animalBean.setVaccineEmailDeliveryDate(res.getDate("vaccineEmailDeliveryDate"));
        animalBean.setFilariaEmailDeliveryDate(res.getDate("filariaEmailDeliveryDate"));
        animalBean.setRabiesEmailDeliveryDate(res.getDate("rabiesEmailDeliveryDate"));
        animalBean.setBirthdayEmailDeliveryDate(res.getDate("birthdayEmailDeliveryDate"));
        animalBean.setCondolenceEmailDeliveryDate(res.getDate("condolenceEmailDeliveryDate"));
        animalBean.setCommonEmailDeliveryDate(res.getDate("commonEmailDeliveryDate"));
        animalBean.setPreRegist(res.getInt("preRegist"));
        animalBean.setAnimalMemo(res.getString("animalMemo"));
        animalBean.setAniLifeAnimalId(res.getString("aniLifeAnimalId"));
        animalBean.setCommonPushDeliveryDate(res.getDate("commonPushDeliveryDate"));
        animalBean.setFilariaPushDeliveryDate(res.getDate("filariaPushDeliveryDate"));
        animalBean.setRabiesPushDeliveryDate(res.getDate("rabiesPushDeliveryDate"));
        animalBean.setVaccinePushDeliveryDate(res.getDate("vaccinePushDeliveryDate"));

        animalBean.setDeleteFlag(res.getInt("deleteFlag"));

        animalBean.setCreatedBy(res.getString("createdBy"));
        animalBean.setUpdatedBy(res.getString("updatedBy"));
        animalBean.setCreatedAt(res.getTimestamp("createdAt"));
        animalBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));

        // アプリ種類、バージョン、契約番号
        animalBean.setAppKind(res.getInt("appKind"));
        animalBean.setAppVersion(res.getString("appVersion"));
        animalBean.setContractNo(res.getString("contractNo"));

        // 複数クラウド対応 targetContractNo
        animalBean.setTargetContractNo(res.getString("targetContractNo"));
        return animalBean;
    }

    /**
     * Eパーク予約自動取消の対象レコードかどうかをチェック
     *
     * @param animalBean 対象の動物情報
     */
    private boolean isEparkAppointmentCsvTarget(AnimalBean animalBean) throws Exception {
        //対象のレコードがローカルDBに無ければtrue
        AnimalBean bean = getAnimalInfo(animalBean.getId());

        // A record not present locally, or present only as logically deleted, is treated as a
        // change, because getAnimalInfo returns null for both.
        if(bean == null) {
            return true;
        }

        //誕生日の比較
        String pcsBirthDay = new StringBuilder(
                    animalBean.getBirthYear() ).append(
                            animalBean.getBirthMonth()).append(
                                    animalBean.getBirthDay() ).toString();

        String dbBirthDay = new StringBuilder(
                bean.getBirthYear() ).append(
                        bean.getBirthMonth()).append(
                                bean.getBirthDay() ).toString();

        // Two complete birthdays must be equal. A birthday that is complete on one side only
        // counts as a change, and two incomplete birthdays are not compared at all.
        if(pcsBirthDay.length() == 8 && dbBirthDay.length() == 8) {
            if(!pcsBirthDay.equals(dbBirthDay)) {
                return true;
            }

        } else if (pcsBirthDay.length() != 8 && dbBirthDay.length() == 8) {
            return true;
        } else if (pcsBirthDay.length() == 8 && dbBirthDay.length() != 8) {
            return true;
        }

        // Any difference in keeper, chart numbers, names, species, variety, sex, contract or
        // delete flag marks the record as a target. Fur colour, the dates and the other fields are
        // not compared.
        if(!bean.getKeeperId().equals(animalBean.getKeeperId()) ||
            !bean.getKarteNoFirst().equals(animalBean.getKarteNoFirst()) ||
            !bean.getKarteNoSecond().equals(animalBean.getKarteNoSecond()) ||
            !bean.getFirstName().equals(animalBean.getFirstName()) ||
            !bean.getFirstNameKana().equals(animalBean.getFirstNameKana()) ||
            bean.getSpecies() != animalBean.getSpecies() ||
            bean.getVariety() != animalBean.getVariety() ||
            bean.getSex() != animalBean.getSex() ||
            !bean.getTargetContractNo().equals(animalBean.getTargetContractNo()) ||
            bean.getDeleteFlag()  != animalBean.getDeleteFlag() ) {
            return true;
        }

        return false;
    }

    /**
     * 動物抽出条件から患者IDリストを取得する
     * @param searchBean 動物抽出条件
     * @return 患者IDリスト
     * @throws Exception
     */
    public ArrayList<String> getAnimalIdByAnimalSearch(AnimalSearchConditionBean searchBean) throws Exception {
        ArrayList<String> idList = new ArrayList<String>();
        ArrayList<Object> params = new ArrayList<Object>();

        // createSqlAnimalSearch appends to params while it builds the SQL, so the list already
        // holds every bound value in placeholder order when the query runs.
        String strQuery = createSqlAnimalSearch(params, searchBean);

        try(ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params
                                                        ,"Log_FailGetAnimalInfo");) {
            while (res.next()) {
                idList.add(res.getString("id"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalInfo"), e.getMessage(), e);
            throw e;
        }
        return idList;
    }

    /**
     * 患者抽出用の患者IDリスト取得SQLを作成する
     * @param params クエリパラメータ配列
     * @param searchBean 動物抽出条件
     * @return SQL
     */
    private String createSqlAnimalSearch(ArrayList<Object> params, AnimalSearchConditionBean searchBean) {
        StringBuilder strBaseQuery = new StringBuilder("SELECT a.id FROM animal a ");

        // The join is added only when a next-visit range is requested. Its two deleteFlag
        // placeholders come before the a.deleteFlag placeholder, so the params must be added in
        // that same order.
        if(searchBean.getAnimalNextVisitedDateStart() != null || searchBean.getAnimalNextVisitedDateEnd() != null) {
            // The next visit is the earliest date on or after today across both appointment
            // tables. The inner MIN finds it per table and the outer MIN per animal, and animals
            // with no upcoming appointment drop out of the inner join.
            strBaseQuery.append("INNER JOIN ( "
                                + "SELECT animalId, MIN(nextVisitDate) AS nextVisitDate FROM ("
                                      + "SELECT animalId, MIN(appointmentDate) AS nextVisitDate "
                                               + "FROM appointment "
                                               + "WHERE appointmentDate >= CURRENT_DATE AND deleteFlag = ? "
                                               + "GROUP BY animalId "
                                      + " UNION "
                                      + " SELECT animalId, MIN(reserveDate) AS nextVisitDate "
                                               + "FROM anicomGoAppointment "
                                               + "WHERE reserveDate >= CURRENT_DATE AND deleteFlag = ? "
                                               + "GROUP BY animalId"
                                + ") AS minAp "
                                + "GROUP BY animalId "
                                + ") AS ap2 "
                                + "ON a.id = ap2.animalId ");

            params.add(Integer.valueOf(0));
            params.add(Integer.valueOf(0));
        }

        strBaseQuery.append("WHERE a.deleteFlag = ? ");
        params.add(Integer.valueOf(0));

        // The model receives the same list instance, so conditions it adds bind their values after
        // the ones already added here.
        AnimalKeeperSearchModel model = new AnimalKeeperSearchModel();
        model.setParams(params);
        return model.createAnimalSearchQuery(searchBean, strBaseQuery.toString());
    }

    /**
     * IDからPCSの自院セルと他クラウドより動物情報を取得する
     * @param animalId
     * @return AnimalBean
     * @throws Exception
     */
    public AnimalBean getPcsToTargetContractNo(String animalId) throws Exception {
        // 先に現在ログインしている自院を対象とし、その次に登録のある他院セルに絞って問い合わせ
        String targetContractNo = KikiApplication.LoginUser.getHospitalId();
        // The login hospital's cell is searched first. Only when it has no live record with this
        // id are the other registered cells tried.
        JSONArray animalInfo = getPcsByDeleteFlag(animalId, targetContractNo);
        if (animalInfo.size() != 0) {
            // 情報が存在する (=登録がある) 病院セル契約番号が見つかればBeanへ変換して処理終了
            return jsonToBean((JSONObject) animalInfo.get(0));
        }


        // 自院のPCSに存在しない場合は、他クラウドセルから探す
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        List<CentralizedCustomerBean> otherHospitalList = centralizedCustomerModel.getCentralizedCustomerInfoList();
        // The other cells are tried in the order getCentralizedCustomerInfoList returns them, one
        // remote call each, and the first cell with a live record wins.
        for (int i = 0; i < otherHospitalList.size(); i++) {
            // 他クラウドセルの存在する病院のデータから動物情報を取得
            JSONArray animalInfoOther = getPcsByDeleteFlag(animalId, otherHospitalList.get(i).getContractNo());
            if (animalInfoOther.size() != 0) {
                // 情報が存在する病院セル契約番号が見つかればBeanへ変換して処理終了
                return jsonToBean((JSONObject) animalInfoOther.get(0));
            }
        }

        // クラウドセル全てを検索したが、動物情報が取得できなかった場合
        return null;
    }

    /**
     * IDから患者情報を取得する(論理削除のものは取得しない)
     *
     * @param animalId
     * @param targetContractNo 患者の存在する医療機関の契約番号
     * @return JSONArray
     * @throws ApiException
     */
    private JSONArray getPcsByDeleteFlag(String animalId, String targetContractNo) throws ApiException {
        // 論理削除されていない患者情報を取得
        JSONArray animalList = KikiApplication.KikiDao.getODataList(
                                    targetContractNo,
                                    "animal",
                                    "__id eq '" + escapeODataString(animalId) + "' and deleteFlag eq " + 0,
                                    0,
                                    0,
                                    null);
        return animalList;
    }

    /**
     * 患者情報の同期を行う
     *
     * @param contractNo 契約者No
     * @throws Exception
     */
    public void syncAnimal(String contractNo) throws Exception {
        SyncModel syncModel = new SyncModel();
        // The stored last-update value is kept as a string and parsed as long milliseconds for
        // each request.
        String lastUpdateDate = syncModel.getLastUpdateDate(contractNo, getKeyName());
        try {
            JSONArray animalJsonArray;
            do {
                // PCSの実データを取得
                animalJsonArray = getSyncAnimalPcs(contractNo, SyncModel.getDownloadCount(), 0, Long.parseLong(lastUpdateDate));
                if (animalJsonArray.size() <= 0) {
                    break;
                }

                // ローカルDBの情報を更新 最終更新日を返却
                lastUpdateDate = syncModel.updateLocalDb(contractNo, this, animalJsonArray, lastUpdateDate);
                // Each page is committed before the next request, so the local rows from earlier
                // pages are committed even if a later page fails.
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            } while (animalJsonArray.size() >= SyncModel.getDownloadCount());

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * PCSから患者情報を取得する(同期向け)
     *
     * @param contractNo 対象の契約番号
     * @param top
     * @param skip
     * @param lastSyncDate 最終取得日
     * @return
     * @throws ApiException
     */
    private JSONArray getSyncAnimalPcs(String contractNo, int top, int skip, long lastSyncDate) throws ApiException {
        // The bound is inclusive (ge), so records whose __updated equals lastSyncDate are fetched
        // again and upserted a second time. The last argument orders the results by __updated.
        String syncFilterQuery = "__updated ge '" + lastSyncDate + "'";
        return KikiApplication.KikiDao.getODataList(
                    contractNo,
                    "animal",
                    syncFilterQuery,
                    top,
                    skip,
                    "__updated");
    }
}
