/*
 * Reads and writes owner records in two stores: the local `keeper` table, through CommonDBAccessor
 * on the application's shared connection, and the remote "keeper" OData entity in hospital cells,
 * through KikiApplication.KikiDao. Three converters link the stores: resultSetToBean turns rows
 * into beans, and joinToJson and jsonToBean turn beans into JSON and back. For sync, getPcsData
 * fetches changed entities and update() turns each one into a bean, then inserts it or overwrites
 * the local row. Remote writes stamp updatedBy, appKind, appVersion and contractNo from the
 * logged-in user and the running app, and can start an asynchronous refresh of the cell's
 * last-modified etag. Deletion is logical, with deleteFlag set to 1, and many reads filter on
 * deleteFlag = 0.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DepositNotPaymentConditionBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.KeeperSearchBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.pcs.KikiPcsLock;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class KeeperModel implements KikiDataAccessModel {

    public String getKeyName() {
        return "last_syncdate_keeper";
    }

    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate)
            throws Exception {
        // Delegates to the DAO's diff query on the "keeper" entity of the given contract's cell,
        // turning the epoch-millisecond lastSyncDate into a Date. top and skip page the result:
        // top=100 with skip=200 asks for the third page of 100 entries.
        return KikiApplication.KikiDao
                .getODataListDiff(targetHospitalContractNo, "keeper", new Date(lastSyncDate), top, skip);
    }

    /**
     *
     * @param id
     * @return Keeper情報を返却
     * @throws Exception
     */
    public KeeperBean getKeeperInfo(String id) throws Exception {
        LogUtil.getInstance().AppLog.exam("飼主情報を取得：開始", "");
        // Finds a non-deleted row (deleteFlag 0) by id alone, with no contract filter. Only the
        // first row is mapped, so if several contracts hold the same id, the row returned depends
        // on database order. Returns null when nothing matches. The ResultSet is closed in finally
        // even when mapping fails, and errors are logged and then rethrown unchanged.
        KeeperBean keeperBean = null;
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        mParams.add(0);
        ResultSet res = null;
        try {
            LogUtil.getInstance().AppLog.exam("SQL実行（select keeper）：開始", "");
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT * FROM keeper WHERE id = ? AND deleteFlag = ? ", mParams);
            LogUtil.getInstance().AppLog.exam("SQL実行（select keeper）：終了", "");
            if (res.next()) {
                keeperBean = resultSetToBean(res);
            }
            LogUtil.getInstance().AppLog.exam("飼主情報を取得：終了", "");
            return keeperBean;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (null != res) res.close();
        }
    }


    /**
     * @param id 飼主ID
     * @param isDeleteFlag db参照時に削除されていない飼い主を取得する場合true
     * @param targetContractNo 参照する飼い主が存在する契約番号
     * @return
     * @throws Exception
     */
    public KeeperBean getKeeperInfoByTargetContractNo(String id, boolean isDeleteFlag,String targetContractNo) throws Exception {
        // The SQL and its parameters grow in step, so each placeholder lines up with its value.
        // Example: isDeleteFlag=true and targetContractNo "C1" give "WHERE id = ? AND deleteFlag =
        // ? AND targetContractNo = ? ORDER BY updatedAt DESC" with params [id, 0, "C1"]. A null or
        // empty targetContractNo drops that filter, and false drops the deleteFlag filter.
        KeeperBean keeperBean = null;
        StringBuilder sql = new StringBuilder("SELECT * FROM keeper WHERE id = ? ");
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        if (isDeleteFlag) {
            sql.append(" AND deleteFlag = ? ");
            mParams.add(0);
        }
        if (!CommonUtil.strIsEmpty(targetContractNo)) {
            sql.append(" AND targetContractNo = ? ");
            mParams.add(targetContractNo);
        }
        sql.append(" ORDER BY updatedAt DESC ");
        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    sql.toString(), mParams);
            // Only the newest row by updatedAt is examined. If its familyName is empty, the method
            // returns null even when an older row for the same id has a name.
            if (res.next()) {
                //飼主名が未設定の状態で保存されている飼い主情報は取得対象外とする
                if(!CommonUtil.strIsEmpty(res.getString("familyName"))) {
                    keeperBean = resultSetToBean(res);
                }
            }
            return keeperBean;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (null != res) res.close();
        }
    }

    public String registKeeperInfo(KeeperBean keeperBean) throws Exception {
        // Inserts the bean as a new local row under its own id, which is also the return value.
        // The values must follow the column list exactly: id, then the 48 values from createParams
        // (registDate through deleteFlag), then createdBy, updatedBy, createdAt, updatedAt,
        // appKind, appVersion, contractNo and targetContractNo, 57 in all. createParams also feeds
        // the full update, so a change there must be matched in both SQL strings.
        String uuid = keeperBean.getId();
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(uuid);
        createParams(mParams, keeperBean);
        mParams.add(keeperBean.getCreatedBy());
        mParams.add(keeperBean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(keeperBean.getCreatedAt()));
        mParams.add(CommonUtil.sqlTimestampConvert(keeperBean.getUpdatedAt()));
        mParams.add(keeperBean.getAppKind());
        mParams.add(keeperBean.getAppVersion());
        mParams.add(keeperBean.getContractNo());
        mParams.add(keeperBean.getTargetContractNo());
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                    "INSERT INTO keeper (id,registDate,familyName,familyNameKana,firstName,firstNameKana,postalRegionCodeFirst,postalTownCodeFirst,addressFirst,addressDetailFirst,billNameFirst,phoneNoFirst,mobilePhoneNoFirst,faxNoFirst,mailAddressFirst,emContactInfoFirst,emPhoneNoFirst,postalRegionCodeSecond,postalTownCodeSecond,addressSecond,addressDetailSecond,billNameSecond,phoneNoSecond,mobilePhoneNoSecond,faxNoSecond,mailAddressSecond,emContactInfoSecond,emPhoneNoSecond,dmPost,dmMail,job,discount,introducerName,introducerId,visitReason,type1,type2,type3,keeperMemo,liveAnimalDog,liveAnimalCat,liveAnimalRabbit,liveAnimalBird,liveAnimalFerret,liveAnimalOther,preRegist,customerUniformNumber,crossSearchString,deleteFlag,createdBy,updatedBy,createdAt,updatedAt, appKind, appVersion, contractNo, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    mParams);
            return uuid;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistKeeperInfo"), e.getMessage(), e);
            throw e;
        }
    }

    public void updateKeeperInfo(KeeperBean keeperBean) throws Exception {
        // Overwrites every data column of the row that matches both id and targetContractNo, so
        // the same id under another contract is untouched. Value order is the 48 createParams
        // values, then updatedBy, updatedAt, appKind, appVersion and contractNo for the SET list,
        // then id and targetContractNo for WHERE. createdBy and createdAt are not in the SET list,
        // so they keep their inserted values.
        ArrayList<Object> mParams = new ArrayList<Object>();
        createParams(mParams, keeperBean);
        mParams.add(keeperBean.getUpdatedBy());
        mParams.add(CommonUtil.sqlTimestampConvert(keeperBean.getUpdatedAt()));
        mParams.add(keeperBean.getAppKind());
        mParams.add(keeperBean.getAppVersion());
        mParams.add(keeperBean.getContractNo());
        mParams.add(keeperBean.getId());
        mParams.add(keeperBean.getTargetContractNo());
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                    "UPDATE keeper SET registDate=?, familyName=?, familyNameKana=?, firstName=?, firstNameKana=?, postalRegionCodeFirst=?, postalTownCodeFirst=?, addressFirst=?, addressDetailFirst=?, billNameFirst=?, phoneNoFirst=?, mobilePhoneNoFirst=?, faxNoFirst=?, mailAddressFirst=?, emContactInfoFirst=?, emPhoneNoFirst=?, postalRegionCodeSecond=?, postalTownCodeSecond=?, addressSecond=?, addressDetailSecond=?, billNameSecond=?, phoneNoSecond=?, mobilePhoneNoSecond=?, faxNoSecond=?, mailAddressSecond=?, emContactInfoSecond=?, emPhoneNoSecond=?, dmPost=?, dmMail=?, job=?, discount=?, introducerName=?, introducerId=?, visitReason=?, type1=?, type2=?, type3=?, keeperMemo=?, liveAnimalDog=?, liveAnimalCat=?, liveAnimalRabbit=?, liveAnimalBird=?, liveAnimalFerret=?, liveAnimalOther=?, preRegist=?, customerUniformNumber=?,crossSearchString=?,deleteFlag=?, updatedBy=?, updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?",
                    mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKeeperInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Partial local update: each map key becomes a column name in the SET list, and each value is
     * bound to its placeholder. The caller's map is changed, because the five system columns are
     * put into it; a key that already has one of those names keeps its position but takes the new
     * value. A null or empty map returns at once, before the database is touched. WHERE filters on
     * id only, so every row with that id is updated whatever its targetContractNo.
     */
    public void updateKeeperInfo(String id, LinkedHashMap<String, Object> params) throws Exception {
        // 入力パラメータ検証
        if (params == null || params.isEmpty()) return;

        // 更新時用のシステム管理項目をパラメータに追加
        params.put("updatedBy", KikiApplication.LoginUser.getUserId());
        params.put("updatedAt", new Timestamp(new Date().getTime()));
        params.put("appKind", CommonDefineConst.AppKind);
        params.put("appVersion", KikiApplication.getVersion());
        params.put("contractNo", KikiApplication.LoginUser.getHospitalId());

        // 更新対象項目情報のSQLを生成
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<Object> mParams = new ArrayList<Object>();
        // A LinkedHashMap iterates in insertion order, which keeps the "column=?" fragments
        // aligned with mParams. Example: {familyName:"X"} becomes " familyName=?, updatedBy=?,
        // updatedAt=?, appKind=?, appVersion=?, contractNo=?" with six values, and id is then
        // added for WHERE.
        Iterator<String> it = params.keySet().iterator();
        if (it.hasNext()) {
            //最初の項目のみ項目名の前に半角スペースを足す
            String key = it.next();
            stringBuilder.append(" " + key + "=?");
            mParams.add(params.get(key));
        }

        while (it.hasNext()) {
            String key = it.next();
            stringBuilder.append(", " + key + "=?");
            mParams.add(params.get(key));
        }
        // id goes last because its placeholder follows every SET placeholder in the formatted
        // query.
        mParams.add(id);
        String query = String.format("UPDATE keeper SET %s WHERE id=? ", stringBuilder.toString());

        // 情報更新
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), query, mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKeeperInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Appends the 48 data values shared by the INSERT and the full UPDATE, from registDate (turned
     * into an SQL date) through deleteFlag. Both statements list these columns in this same order,
     * so a column must be added or moved here and in both SQL strings together.
     */
    private void createParams(ArrayList<Object> params, KeeperBean keeperBean) {
        params.add(CommonUtil.sqlDateConvert(keeperBean.getRegistDate()));
        params.add(keeperBean.getFamilyName());
        params.add(keeperBean.getFamilyNameKana());
        params.add(keeperBean.getFirstName());
        params.add(keeperBean.getFirstNameKana());
        params.add(keeperBean.getPostalRegionCodeFirst());
        params.add(keeperBean.getPostalTownCodeFirst());
        params.add(keeperBean.getAddressFirst());
        params.add(keeperBean.getAddressDetailFirst());
        params.add(keeperBean.getBillNameFirst());
        params.add(keeperBean.getPhoneNoFirst());
        params.add(keeperBean.getMobilePhoneNoFirst());
        params.add(keeperBean.getFaxNoFirst());
        params.add(keeperBean.getMailAddressFirst());
        params.add(keeperBean.getEmContactInfoFirst());
        params.add(keeperBean.getEmPhoneNoFirst());
        params.add(keeperBean.getPostalRegionCodeSecond());
        params.add(keeperBean.getPostalTownCodeSecond());
        params.add(keeperBean.getAddressSecond());
        params.add(keeperBean.getAddressDetailSecond());
        params.add(keeperBean.getBillNameSecond());
        params.add(keeperBean.getPhoneNoSecond());
        params.add(keeperBean.getMobilePhoneNoSecond());
        params.add(keeperBean.getFaxNoSecond());
        params.add(keeperBean.getMailAddressSecond());
        params.add(keeperBean.getEmContactInfoSecond());
        params.add(keeperBean.getEmPhoneNoSecond());
        params.add(keeperBean.getDmPost());
        params.add(keeperBean.getDmMail());
        params.add(keeperBean.getJob());
        params.add(keeperBean.getDiscount());
        params.add(keeperBean.getIntroducerName());
        params.add(keeperBean.getIntroducerId());
        params.add(keeperBean.getVisitReason());
        params.add(keeperBean.getType1());
        params.add(keeperBean.getType2());
        params.add(keeperBean.getType3());
        params.add(keeperBean.getKeeperMemo());
        params.add(keeperBean.getLiveAnimalDog());
        params.add(keeperBean.getLiveAnimalCat());
        params.add(keeperBean.getLiveAnimalRabbit());
        params.add(keeperBean.getLiveAnimalBird());
        params.add(keeperBean.getLiveAnimalFerret());
        params.add(keeperBean.getLiveAnimalOther());
        params.add(keeperBean.getPreRegist());
        params.add(keeperBean.getCustomerUniformNumber());
        params.add(keeperBean.getCrossSearchString());
        params.add(keeperBean.getDeleteFlag());
    }

    public void deleteKeeperInfo(String targetContractNo, String id) throws Exception {
        // Logical delete: sets deleteFlag to 1 and stamps the current user, the time, the app kind
        // and version, and the login hospital id as contractNo, on the row that matches both id
        // and targetContractNo. The row stays in the table, so isExistKeeperInfo still finds it,
        // while queries filtering on deleteFlag = 0 no longer do. targetContractNo comes first in
        // the signature but last among the bound values, matching the WHERE placeholders.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(KikiApplication.LoginUser.getUserId());
        mParams.add(new Timestamp(new Date().getTime()));
        mParams.add(CommonDefineConst.AppKind);
        mParams.add(KikiApplication.getVersion());
        mParams.add(KikiApplication.LoginUser.getHospitalId());
        mParams.add(id);
        mParams.add(targetContractNo);
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
                    "UPDATE keeper SET deleteFlag=1, updatedBy=?, updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE id=? AND targetContractNo=?",
                    mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKeeperInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 基本情報JSONの生体数に指定した増減数を加算して取得する。<br>
     * 生体数がマイナス値の場合は、戻り値である数値も強制的に0にする。
     * @param keeperJson 飼主基本情報のpcs情報
     * @param species 飼育動物
     * @param count 増減数
     *
     * @throws Exception
     *
     * @return 生体数
     */
    public int getLiveAnimalCount(JSONObject keeperJson, int species, int count) throws Exception{
        // species に対応する項目がない場合のデフォルト
        String targetColumn = CommonDefineConst.KEEPER_INFO_REFER_SPECIES_AS_TABLE.get(species);
        // Turns species into a keeper column name through KEEPER_INFO_REFER_SPECIES_AS_TABLE. A
        // species with no entry uses the column stored under the fixed fallback key, the same rule
        // updateLiveAnimal applies.
        if (null == targetColumn) {
            // その他
            targetColumn = CommonDefineConst.KEEPER_INFO_REFER_SPECIES_AS_TABLE.get(10999999);
        }
        // The JSON value must be a Long, which is what json-simple's parser produces for whole
        // numbers, or the cast fails. Example: stored 2 with count -3 gives -1, which the check
        // below turns into 0; stored 2 with count 1 gives 3. Nothing is written back, and only the
        // adjusted count is returned.
        int resultCount = ((Long) keeperJson.get(targetColumn)).intValue() + count;
        if (0 > resultCount) {
            // 生体数が0未満になる場合0で上書き
            resultCount = 0;
        }
        return resultCount;
    }
    /**
     * <b>処理概要 :  </b>指定した飼主IDの飼主情報の生体数を1増減するメソッド。<br>
     *
     * @param id 対象の飼主ID
     * @param species 生体数を増減する飼育動物の種別
     * @param increment インクリメントの場合true
     * ( インクリメントではなくデクリメントの場合 false )
     *
     * @throws Exception
     */
    public void updateLiveAnimal(String id, int species, boolean increment) throws Exception {
        // species に対応する項目がない場合のデフォルト
        String targetColumn = CommonDefineConst.KEEPER_INFO_REFER_SPECIES_AS_TABLE.get(species);
        // Same species-to-column lookup and fallback as getLiveAnimalCount, so both methods always
        // act on the same column for a given species.
        if (null == targetColumn) {
            // その他
            targetColumn = CommonDefineConst.KEEPER_INFO_REFER_SPECIES_AS_TABLE.get(10999999);
        }
        // 動的Query文作成
        // 最小値 : 0
        String strQuery = null;
        // The column name goes into the SQL text through String.format because JDBC cannot bind a
        // column name; only id is bound. Increment has no upper bound. Decrement uses CASE so the
        // database clamps at zero: a stored 0 or negative value becomes 0, and a stored 3 becomes
        // 2. Every local row with this id is changed, whatever its contract, and nothing is sent
        // to PCS.
        if (increment) {
            // インクリメント
            strQuery = String.format("UPDATE KEEPER SET %s = %s + 1 WHERE id = ?",
                    targetColumn, targetColumn);
        } else {
            // デクリメント(0未満にはならない。)
            strQuery = String.format("UPDATE KEEPER SET %s = CASE WHEN  %s <= 0 THEN 0 ELSE %s - 1 END WHERE id = ?",
                    targetColumn, targetColumn, targetColumn);
        }
        // SQLパラメータ作成
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);

        // Execute
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), strQuery, mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateKeeperInfo"), e.getMessage(), e);
            throw e;
        }
    }

    @Override
    public JSONObject joinToJson(MetaBean metaBean) {
        // Builds the JSON body for the PCS POST and merge calls. The cast requires metaBean to be
        // a KeeperBean.
        KeeperBean keeperBean = (KeeperBean) metaBean;
        JSONObject keeperJsonObj = new JSONObject();

        //新規登録でなく更新の場合__idを設定しなければ処理されない(__idがなければ新規登録と判断される)
        if (keeperBean.getId() != null && !keeperBean.getId().equals("")) {
            keeperJsonObj.put("__id", keeperBean.getId());
        }

        // 飼い主情報の項目を作成
        keeperJsonObj.put("registDate", CommonUtil.convertDateToFormattedString(
                keeperBean.getRegistDate(), KikiApplication.Message.getMessage("Common_Date_Pcs_Format")));
        keeperJsonObj.put("familyName", keeperBean.getFamilyName());
        keeperJsonObj.put("familyNameKana", keeperBean.getFamilyNameKana());
        keeperJsonObj.put("firstName", keeperBean.getFirstName());
        keeperJsonObj.put("firstNameKana", keeperBean.getFirstNameKana());
        keeperJsonObj.put("postalRegionCodeFirst", keeperBean.getPostalRegionCodeFirst());
        keeperJsonObj.put("postalTownCodeFirst", keeperBean.getPostalTownCodeFirst());
        keeperJsonObj.put("addressFirst", keeperBean.getAddressFirst());
        keeperJsonObj.put("addressDetailFirst", keeperBean.getAddressDetailFirst());
        keeperJsonObj.put("billNameFirst", keeperBean.getBillNameFirst());
        keeperJsonObj.put("phoneNoFirst", keeperBean.getPhoneNoFirst());
        keeperJsonObj.put("mobilePhoneNoFirst", keeperBean.getMobilePhoneNoFirst());
        keeperJsonObj.put("faxNoFirst", keeperBean.getFaxNoFirst());
        keeperJsonObj.put("mailAddressFirst", keeperBean.getMailAddressFirst());
        keeperJsonObj.put("emContactInfoFirst", keeperBean.getEmContactInfoFirst());
        keeperJsonObj.put("emPhoneNoFirst", keeperBean.getEmPhoneNoFirst());
        keeperJsonObj.put("postalRegionCodeSecond", keeperBean.getPostalRegionCodeSecond());
        keeperJsonObj.put("postalTownCodeSecond", keeperBean.getPostalTownCodeSecond());
        keeperJsonObj.put("addressSecond", keeperBean.getAddressSecond());
        keeperJsonObj.put("addressDetailSecond", keeperBean.getAddressDetailSecond());
        keeperJsonObj.put("billNameSecond", keeperBean.getBillNameSecond());
        keeperJsonObj.put("phoneNoSecond", keeperBean.getPhoneNoSecond());
        keeperJsonObj.put("mobilePhoneNoSecond", keeperBean.getMobilePhoneNoSecond());
        keeperJsonObj.put("faxNoSecond", keeperBean.getFaxNoSecond());
        keeperJsonObj.put("mailAddressSecond", keeperBean.getMailAddressSecond());
        keeperJsonObj.put("emContactInfoSecond", keeperBean.getEmContactInfoSecond());
        keeperJsonObj.put("emPhoneNoSecond", keeperBean.getEmPhoneNoSecond());
        keeperJsonObj.put("dmPost", keeperBean.getDmPost());
        keeperJsonObj.put("dmMail", keeperBean.getDmMail());
        keeperJsonObj.put("job", keeperBean.getJob());
        keeperJsonObj.put("discount", keeperBean.getDiscount());
        keeperJsonObj.put("introducerName", keeperBean.getIntroducerName());
        keeperJsonObj.put("introducerId", keeperBean.getIntroducerId());
        keeperJsonObj.put("visitReason", keeperBean.getVisitReason());
        keeperJsonObj.put("type1", keeperBean.getType1());
        keeperJsonObj.put("type2", keeperBean.getType2());
        keeperJsonObj.put("type3", keeperBean.getType3());
        keeperJsonObj.put("keeperMemo", keeperBean.getKeeperMemo());
        keeperJsonObj.put("liveAnimalDog", keeperBean.getLiveAnimalDog());
        keeperJsonObj.put("liveAnimalCat", keeperBean.getLiveAnimalCat());
        keeperJsonObj.put("liveAnimalRabbit", keeperBean.getLiveAnimalRabbit());
        keeperJsonObj.put("liveAnimalBird", keeperBean.getLiveAnimalBird());
        keeperJsonObj.put("liveAnimalFerret", keeperBean.getLiveAnimalFerret());
        keeperJsonObj.put("liveAnimalOther", keeperBean.getLiveAnimalOther());
        keeperJsonObj.put("preRegist", keeperBean.getPreRegist());
        keeperJsonObj.put("customerUniformNumber", keeperBean.getCustomerUniformNumber());
        keeperJsonObj.put("deleteFlag", keeperBean.getDeleteFlag());
        keeperJsonObj.put("createdBy", keeperBean.getCreatedBy());
        keeperJsonObj.put("updatedBy", keeperBean.getUpdatedBy());
        keeperJsonObj.put("createdAt", CommonUtil.convertDateToFormattedString(
                keeperBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        keeperJsonObj.put("updatedAt", CommonUtil.convertDateToFormattedString(
                keeperBean.getUpdatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
        // appKind, appVersion and contractNo come from the running application and the logged-in
        // hospital, not from the bean, so JSON built here always carries the current client's
        // values. targetContractNo and crossSearchString are never put in the JSON: the DAO call
        // chooses the target cell instead, and a bean rebuilt by jsonToBean gets a null
        // targetContractNo and no crossSearchString.
        keeperJsonObj.put("appKind", CommonDefineConst.AppKind);
        keeperJsonObj.put("appVersion", KikiApplication.getVersion());
        keeperJsonObj.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        return keeperJsonObj;
    }


    /**
     * 飼主基本情報 pcs登録
     * @param keeperBean
     * @return
     * @throws ApiException
     */
    public JSONObject registKeeperInfoToPcs(KeeperBean keeperBean) throws ApiException {
        // Registers the keeper as not deleted (deleteFlag 0) with the etag refresh on. The log
        // line reads the new entity's __id from the response, and the cast requires it to be a
        // String.
        JSONObject result = registKeeperInfoToPcs(keeperBean, 0, true);

        LogUtil.getInstance().AppLog.info(String.format(KikiApplication.Message.getMessage(
                "Log_Info_KeeperPrimaryHospital_Regist"), (String) result.get("__id"),keeperBean.getTargetContractNo()));

        return result;
    }

    /**
     * 飼主基本情報 pcs登録
     *
     * @param keeperBean
     * @return
     * @throws ApiException
     */
    public JSONObject registKeeperInfoToPcs(KeeperBean keeperBean,int deleteFlag,boolean lastUpdateFlag) throws ApiException {
        JSONObject result;
        // Stamps the caller's bean in place before posting: deleteFlag from the argument, creator
        // and updater set to the login user, createdAt and the update metadata set to one shared
        // timestamp, and the app and contract values. The bean keeps these values afterwards. The
        // POST goes to the cell of the bean's targetContractNo. The asynchronous etag refresh runs
        // only when lastUpdateFlag is true.
        LogUtil.getInstance().AppLog.exam("飼主情報を新規登録：開始", "");


        // 飼い主情報の項目を作成
        keeperBean.setDeleteFlag(deleteFlag);
        keeperBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        keeperBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        Timestamp currentTime = new Timestamp(new Date().getTime());
        keeperBean.setCreatedAt(currentTime);
        keeperBean.setUpdatedMetaData(currentTime);
        keeperBean.setAppKind(CommonDefineConst.AppKind);
        keeperBean.setAppVersion(KikiApplication.getVersion());
        keeperBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
        LogUtil.getInstance().AppLog.exam("PIOアクセス（POST odata/keeper）：開始", "");
        result = KikiApplication.KikiDao.postODataToHospitalCell(keeperBean.getTargetContractNo(), "keeper", joinToJson(keeperBean));
        LogUtil.getInstance().AppLog.exam("PIOアクセス（POST odata/keeper）：終了", "");

        if(lastUpdateFlag){
            LogUtil.getInstance().AppLog.exam("指定された病院セルのエンティティの最終更新Etagを更新：呼び出し","");
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(keeperBean.getTargetContractNo());
        }

        LogUtil.getInstance().AppLog.exam("飼主情報を新規登録：終了", "");
        return result;
    }

    /**
     * 飼主基本情報 PCSデータ更新
     *
     * @param keeperBean
     * @return
     * @throws ApiException
     */
    public String updateKeeperInfoToPcs(KeeperBean keeperBean, String revision) throws ApiException {
        // Merges with the etag refresh turned on.
        return updateKeeperInfoToPcs(keeperBean, revision, true);
    }

    /**
     * 飼主基本情報 PCSデータ更新 ※失敗した場合は2回までリトライする
     *
     * @param keeperBean
     * @return
     * @throws ApiException
     */
    public String updateKeeperInfoToPcs(KeeperBean keeperBean, String revision, boolean lastUpdateFlag) throws ApiException {
        // Stamps the update fields on the caller's bean in place, leaving createdBy and createdAt
        // as they are. It then merges the bean into the cell of targetContractNo, with revision as
        // the expected version, and returns the revision that the merge reports.
        LogUtil.getInstance().AppLog.exam("飼主情報を更新：開始", "");
        String result;
        // 飼い主情報の項目を作成
        keeperBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        Timestamp currentTime = new Timestamp(new Date().getTime());
        keeperBean.setUpdatedMetaData(currentTime);
        keeperBean.setAppKind(CommonDefineConst.AppKind);
        keeperBean.setAppVersion(KikiApplication.getVersion());
        keeperBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
        // result starts equal to revision. Once a merge succeeds it holds the returned revision,
        // so on a retry the merge is skipped and only the etag refresh is tried again. Attempts
        // run back to back with no delay: the first and second failures raise retryCount to 1 and
        // then 2, and a third failure is rethrown, for at most three attempts.
        result = revision;
        int retryCount = 0;
        do {
            try {
                if (result.equals(revision)) {
                    LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/keeper）：開始", "");
                    result = KikiApplication.KikiDao.mergeODataToHospitalCell(keeperBean.getTargetContractNo(), "keeper", keeperBean.getId(), joinToJson(keeperBean), revision);
                    LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/keeper）：終了", "");
                }

                //病院セルのエンティティの最終更新Etagを更新
                if (lastUpdateFlag) {
                    LogUtil.getInstance().AppLog.exam("指定された病院セルのエンティティの最終更新Etagを更新：呼び出し", "");
                    KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(keeperBean.getTargetContractNo());
                }
                // Reached only after the merge, when it was needed, and the optional etag refresh
                // have both finished without an exception.
                break;
            } catch (Exception e) {
                // Any exception from the try starts a retry. Rethrowing e from a catch of
                // Exception compiles because the try can throw only unchecked exceptions and
                // ApiException, which this method declares.
                if (retryCount >= 2) {
                    throw e;
                }
                retryCount++;
            }
        }
        while (true);

        LogUtil.getInstance().AppLog.exam("飼主情報を更新：終了", "");
        return result;
    }

    public KeeperBean moveKeeperInfoToPcs(String preContractNo, KeeperBean keeperBeanOrg, String revision) throws Exception {
        //コピー作成
        JSONObject json = joinToJson(keeperBeanOrg);
        KeeperBean preKeeperBean = jsonToBean(json);

        String targetId = keeperBeanOrg.getId();
        String targetContractNo = keeperBeanOrg.getTargetContractNo();
        JSONObject targetJson = null;

        //移動先存在確認
        try {
            // A 404 from the GET means the target has no entity yet and leaves targetJson null.
            // Any other API error stops the move before anything is written.
            targetJson = KikiApplication.KikiDao.getODataToHospitalCell(targetContractNo, "keeper", targetId);
        } catch (ApiException e) {
            //移動先存在しない場合は無視
            if (!e.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_404))) {
                throw e;
            }
        }
        //移動先のpcs処理
        if (targetJson == null) {
            // A new target entity keeps keeperBeanOrg's own deleteFlag.
            registKeeperInfoToPcs(keeperBeanOrg, keeperBeanOrg.getDeleteFlag(),true);
        } else {
            // The target's __metadata value becomes the merge revision, and the cast requires it
            // to be a String.
            String etag = (String) targetJson.get("__metadata");
            updateKeeperInfoToPcs(keeperBeanOrg, etag);
        }
        LogUtil.getInstance().AppLog.info(String.format(KikiApplication.Message.getMessage(
                "Log_Info_KeeperPrimaryHospital_Move"), keeperBeanOrg.getId(),keeperBeanOrg.getTargetContractNo()));

        try {
            //移動元のpcs処理
            preKeeperBean.setTargetContractNo(preContractNo);
            preKeeperBean.setDeleteFlag(1);
            updateKeeperInfoToPcs(preKeeperBean, revision, true);

            LogUtil.getInstance().AppLog.info(String.format(KikiApplication.Message.getMessage(
                    "Log_Info_KeeperPrimaryHospital_Delete"), preKeeperBean.getId(),preKeeperBean.getTargetContractNo()));

            return preKeeperBean;
        } catch (Exception e) {
            KikiException ke =  new KikiException(e);
            throw ke;
        }
    }

    public String clearLock(String id, String revision) throws ApiException {
        // Each call makes a new KikiPcsLock and clears the lock user data on the "keeper" entity
        // for this id and revision, returning the string that KikiPcsLock gives back. setLock
        // below is the counterpart that sets it.
        KikiPcsLock kikiPcsLock = new KikiPcsLock();
        return kikiPcsLock.clearEntityLockUserData("keeper", id, revision);
    }

    public JSONObject getPcs(String id) throws ApiException {
        // Reads one keeper entity by id without a contract number. The overload below reads from
        // the cell of a given contract.
        return KikiApplication.KikiDao.getODataToHospitalCell("keeper", id);
    }

    public JSONObject getPcs(String targetHospitalContractNo, String id) throws ApiException {
        return KikiApplication.KikiDao.getODataToHospitalCell(targetHospitalContractNo, "keeper", id);
    }

    public String setLock(String id, String revision) throws ApiException {
        KikiPcsLock kikiPcsLock = new KikiPcsLock();
        return kikiPcsLock.setEntityLockUserData("keeper", id, revision);
    }

    /**
     * 飼主基本情報のpcs更新
     * @param targetContractNo
     * @param id
     * @param rivision
     * @param params
     * @return 更新した場合作成したEtagを、更新項目がない場合nullを返す
     * @throws ApiException
     */
    public String updatePcsKeeperInfo(String targetContractNo, String id, String rivision,LinkedHashMap<String, Object> params) throws ApiException {
        // Partial PCS update with the etag refresh on. A null or empty map returns null without
        // any remote call.
        return updatePcsKeeperInfo(targetContractNo, id, rivision, params, true);
    }

    /**
     * 飼主基本情報のpcs更新
     * @param targetContractNo
     * @param id
     * @param rivision
     * @param params
     * @param lastUpdateFlag
     * @return 更新した場合作成したEtagを、更新項目がない場合nullを返す
     * @throws ApiException
     */
    public String updatePcsKeeperInfo(String targetContractNo, String id, String rivision,LinkedHashMap<String, Object> params, boolean lastUpdateFlag) throws ApiException {
        // 入力パラメータ検証
        if (params == null || params.isEmpty()) return null;

        // The caller's map is copied into a new JSONObject before the system fields are put, so
        // any caller value for updatedBy, updatedAt, appKind, appVersion or contractNo is
        // replaced. updatedAt is sent as a string in the PCS timestamp format, while the local map
        // update binds a Timestamp. The etag returned by patchOData, called with rivision as the
        // expected version, is the result.
        String etag = new String();
        try {
            JSONObject mergeJson = new JSONObject();
            mergeJson.putAll(params);
            mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
            mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Timestamp(new Date().getTime()), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
            mergeJson.put("appKind", CommonDefineConst.AppKind);
            mergeJson.put("appVersion", KikiApplication.getVersion());
            mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());

            etag = KikiApplication.KikiDao.patchOData(targetContractNo, "keeper", id, mergeJson, rivision);

            if(lastUpdateFlag){
                //病院セルの最終更新Etagを更新
                KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(targetContractNo);
            }
            return etag;
        } catch (ApiException e) {
            throw e;
        }
    }

    public KeeperBean jsonToBean(JSONObject json) {
        // JSONデータ→飼主Beanデータ変換
        KeeperBean keeperBean = new KeeperBean();

        // Both SimpleDateFormat objects are built on each call from message-defined patterns.
        // String fields are cast directly, so a value that is not a string fails. Numeric fields
        // go through Number, so any numeric type works, but a missing numeric key fails at
        // intValue(). The exceptions are preRegist, customerUniformNumber, appKind, appVersion and
        // contractNo, which are checked for null first.
        SimpleDateFormat dateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
        SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
        keeperBean.setId((String) json.get("__id"));
        keeperBean.setRegistDate(CommonUtil.convertStringToDate((String) json.get("registDate"), dateFormat));
        keeperBean.setFamilyName((String) json.get("familyName"));
        keeperBean.setFirstName((String) json.get("firstName"));
        keeperBean.setFamilyNameKana((String) json.get("familyNameKana"));
        keeperBean.setFirstNameKana((String) json.get("firstNameKana"));
        keeperBean.setPostalRegionCodeFirst((String) json.get("postalRegionCodeFirst"));
        keeperBean.setPostalTownCodeFirst((String) json.get("postalTownCodeFirst"));
        keeperBean.setAddressFirst((String) json.get("addressFirst"));
        keeperBean.setAddressDetailFirst((String) json.get("addressDetailFirst"));
        keeperBean.setBillNameFirst((String) json.get("billNameFirst"));
        keeperBean.setPhoneNoFirst((String) json.get("phoneNoFirst"));
        keeperBean.setMobilePhoneNoFirst((String) json.get("mobilePhoneNoFirst"));
        keeperBean.setFaxNoFirst((String) json.get("faxNoFirst"));
        keeperBean.setMailAddressFirst((String) json.get("mailAddressFirst"));
        keeperBean.setEmContactInfoFirst((String) json.get("emContactInfoFirst"));
        keeperBean.setEmPhoneNoFirst((String) json.get("emPhoneNoFirst"));
        keeperBean.setPostalRegionCodeSecond((String) json.get("postalRegionCodeSecond"));
        keeperBean.setPostalTownCodeSecond((String) json.get("postalTownCodeSecond"));
        keeperBean.setAddressSecond((String) json.get("addressSecond"));
        keeperBean.setAddressDetailSecond((String) json.get("addressDetailSecond"));
        keeperBean.setBillNameSecond((String) json.get("billNameSecond"));
        keeperBean.setPhoneNoSecond((String) json.get("phoneNoSecond"));
        keeperBean.setMobilePhoneNoSecond((String) json.get("mobilePhoneNoSecond"));
        keeperBean.setFaxNoSecond((String) json.get("faxNoSecond"));
        keeperBean.setMailAddressSecond((String) json.get("mailAddressSecond"));
        keeperBean.setEmContactInfoSecond((String) json.get("emContactInfoSecond"));
        keeperBean.setEmPhoneNoSecond((String) json.get("emPhoneNoSecond"));
        keeperBean.setDmPost(((Number) json.get("dmPost")).intValue());
        keeperBean.setDmMail(((Number) json.get("dmMail")).intValue());
        keeperBean.setJob(((Number) json.get("job")).intValue());
        keeperBean.setDiscount(((Number) json.get("discount")).intValue());
        keeperBean.setIntroducerName((String) json.get("introducerName"));
        keeperBean.setIntroducerId((String) json.get("introducerId"));
        keeperBean.setVisitReason(((Number) json.get("visitReason")).intValue());
        keeperBean.setType1(((Number) json.get("type1")).intValue());
        keeperBean.setType2(((Number) json.get("type2")).intValue());
        keeperBean.setType3(((Number) json.get("type3")).intValue());
        keeperBean.setKeeperMemo((String) json.get("keeperMemo"));
        keeperBean.setLiveAnimalDog(((Number) json.get("liveAnimalDog")).intValue());
        keeperBean.setLiveAnimalCat(((Number) json.get("liveAnimalCat")).intValue());
        keeperBean.setLiveAnimalRabbit(((Number) json.get("liveAnimalRabbit")).intValue());
        keeperBean.setLiveAnimalBird(((Number) json.get("liveAnimalBird")).intValue());
        keeperBean.setLiveAnimalFerret(((Number) json.get("liveAnimalFerret")).intValue());
        keeperBean.setLiveAnimalOther(((Number) json.get("liveAnimalOther")).intValue());

        if ( null != json.get("preRegist")) {
            keeperBean.setPreRegist(((Number) json.get("preRegist")).intValue());
        }

        if (null != json.get("customerUniformNumber")) {
            keeperBean.setCustomerUniformNumber((String) json.get("customerUniformNumber"));
        }
        keeperBean.setDeleteFlag(((Number) json.get("deleteFlag")).intValue());

        keeperBean.setCreatedBy((String) json.get("createdBy"));
        keeperBean.setUpdatedBy((String) json.get("updatedBy"));
        keeperBean.setCreatedAt(CommonUtil.convertStringToDate((String) json.get("createdAt"), timestampFormat));
        keeperBean.setUpdatedMetaData(CommonUtil.convertStringToDate((String) json.get("updatedAt"), timestampFormat));
        // An appKind of 0, or an empty appVersion or contractNo, counts as absent: the setter is
        // not called.
        if(json.get("appKind") != null && ((Number) json.get("appKind")).intValue() != 0) {
            keeperBean.setAppKind(((Number) json.get("appKind")).intValue());
        }
        if(json.get("appVersion") != null && !json.get("appVersion").toString().equals("")) {
            keeperBean.setAppVersion((String) json.get("appVersion"));
        }
        if(json.get("contractNo") != null && !json.get("contractNo").toString().equals("")) {
            keeperBean.setContractNo((String) json.get("contractNo"));
        }
        // targetContractNo is read without a check, so JSON that lacks it, such as the output of
        // joinToJson, yields null.
        keeperBean.setTargetContractNo((String)json.get("targetContractNo"));
        return keeperBean;
    }

    @Override
    public void update(JSONObject json) throws Exception {
        // Applies one PCS keeper entry to the local table. The EPARK check must run before the
        // local write, because isEparkAppointmentCsvTarget compares the incoming values with the
        // stored row, and after the write they would match. The cooperation check comes first in
        // the &&, so the local read happens only when cooperation is on. Existence is judged by id
        // and contract, whatever the deleteFlag, so an entry for a locally deleted row overwrites
        // it rather than inserting a duplicate.
        KeeperBean keeperBean = jsonToBean(json);
        // EpArkとの連携時にCSV作成対象情報かどうかをチェック
        if (CommonUtil.isEparkCooperateHeadLine()&&isEparkAppointmentCsvTarget(keeperBean)) {
            EparkUtil.addCsvTargetKeeperIdList(keeperBean.getId());
        }

        // 受信したID, 飼主領域情報がlocalDbにすでに登録してあるかチェック
        if (isExistKeeperInfo(keeperBean.getTargetContractNo(), keeperBean.getId())) {
            // localDBに存在した場合は変更有無に関わらずローカルDB(keeper)を更新
            updateKeeperInfo(keeperBean);
        } else {
            // localDBに存在しない場合ローカルDB(keeper)に飼主情報を登録
            registKeeperInfo(keeperBean);
        }
    }

    /**
     * 飼主情報がDBに存在するか
     *
     * @param targetHospitalContractNo 飼主情報が存在する病院の契約番号
     * @param id 飼主ID
     * @return 既に登録済みの場合true、未登録の場合false
     * @throws Exception
     */
    public boolean isExistKeeperInfo(String targetHospitalContractNo, String id) throws Exception {
        // Counts rows for the id and contract pair with no deleteFlag filter, so logically deleted
        // rows count as existing. count(*) without GROUP BY always returns one row; if none were
        // read, count would stay 0 and the result false.
        int count = 0;
        boolean exist = false;

        // O-Rマッパーへの依頼用パラメータ生成
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        mParams.add(targetHospitalContractNo);

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT count(*) as count FROM keeper WHERE id = ? AND targetContractNo = ?", mParams);

            if (res.next()) {
                count = res.getInt("count");
            }
            if (count > 0) exist = true;
            return exist;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (null != res) res.close();
        }
    }

    public boolean isDuplicateKeeperName(List<KeeperBean> allKeeperList, String firstName, String familyName) {

        // Removes half-width and full-width spaces from both sides before comparing, so family
        // name "山 田" matches a stored "山田". Family and first names must both match. Both arguments
        // and every keeper's names must be non-null, because replaceAll is called on them. Keepers
        // are compared whatever their deleteFlag, if the caller's list holds deleted ones.
        Long countOfDuplicate = allKeeperList.stream().filter(keeperBean -> {
            String dbFamilyName = keeperBean.getFamilyName().replaceAll("( |　)", "");
            String dbFirstName = keeperBean.getFirstName().replaceAll("( |　)", "");
            return StringUtils.equals(firstName.replaceAll("( |　)", ""),dbFirstName) &&StringUtils.equals(familyName.replaceAll("( |　)", ""),dbFamilyName);
        }).count();
        return countOfDuplicate>0L;
    }

    public boolean isDuplicateMailAddress(List<KeeperBean> allKeeperList, String keeperEmailAddress1) {
        // StringUtils.equals treats two nulls as equal, so a null argument matches any keeper
        // whose first mail address is null. The comparison is exact and case-sensitive.
        return allKeeperList.stream().filter(keeperBean -> StringUtils.equals(keeperEmailAddress1,keeperBean.getMailAddressFirst())).count()> 0L ;
    }

    public boolean isExistCustomerUniformNumber(String number) throws Exception {
        // Looks across all contracts but counts only non-deleted rows, so a deleted keeper holding
        // the same number does not make this true.
        int count = 0;
        boolean exist = false;

        // O-Rマッパーへの依頼用パラメータ生成
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(number);
        mParams.add(0);

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT count(*) as count FROM keeper WHERE customerUniformNumber = ? AND deleteFlag = ? ", mParams);

            if (res.next()) {
                count = res.getInt("count");
            }
            if (count > 0) exist = true;
            return exist;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (null != res) res.close();
        }
    }

    /**
     * pcsの飼主基本情報を削除する
     *
     * @param targetContractNo 関連する動物情報を持つ病院セルの契約番号
     * @param id
     * @param rivision
     * @return
     * @throws Exception
     */
    public String deletePcsKeeperInfo(String targetContractNo, String id, String rivision) throws Exception {
        // 非表示フラグ 1 を立て、ロックデータを削除して更新
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("lockUser", null);
        map.put("lockTime", null);
        map.put("deleteFlag", 1);

        return updatePcsKeeperInfo(targetContractNo, id, rivision, map);
    }

    /**
     * 日報・日次元帳印刷用の情報を取得
     * @return
     * @throws Exception
     */
    public HashMap<String, KeeperBean> getKeeperInfoForDailyAccount() throws Exception {
        // Reads the keepers of animals listed in SESSION.searchResult rows with entityType 1, so
        // that table must already hold the current search result on the application's connection.
        // Only id and the two names are filled. The map is keyed by keeper id, so a keeper with
        // several matched animals appears once. Deleted keepers are left out, but the animal's
        // deleteFlag is not checked.
        HashMap<String, KeeperBean> keeperMap = new HashMap<String, KeeperBean>();
        KeeperBean keeperBean = null;
        ArrayList<Object> params = new ArrayList<Object>();
        StringBuffer sql = new StringBuffer();

        sql.append("SELECT k.id, k.familyName, k.firstName ");
        sql.append("FROM SESSION.searchResult as sr ");
        sql.append("INNER JOIN animal as a ");
        sql.append("ON sr.id = a.id AND sr.entityType = 1 ");
        sql.append("INNER JOIN keeper as k on a.keeperid = k.id ");
        sql.append("WHERE k.deleteFlag = ? ");
        params.add(0);

        ResultSet res = null;
        try {

            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql.toString(), params);
            while (res.next()) {
                keeperBean = new KeeperBean();
                keeperBean.setId(res.getString("id"));
                keeperBean.setFamilyName(res.getString("familyName"));
                keeperBean.setFirstName(res.getString("firstName"));
                keeperMap.put(keeperBean.getId(), keeperBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return keeperMap;
    }

    /**
     * 入金漏れ飼主検索<br>
     * <p>
     * <h4>条件</h4>
     * 預入額の合計 - 支払金額の合計 > 0 : 預り(isDeposit)<br>
     * 預入額の合計 - 支払金額の合計 < 0 : 未回収(isNotPayment)
     * </p>
     *
     * @return 入金漏れ飼主情報
     * @throws Exception
     */
    public List<KeeperSearchBean> searchKeeper(DepositNotPaymentConditionBean conditionBean) throws Exception {
        // The subquery sums depositTotalCache.depositTotal over each keeper's non-deleted animals,
        // and keepers whose sum is exactly zero are dropped in SQL. The two bound 0 values are the
        // animal and keeper deleteFlag filters, in that order.
        List<KeeperSearchBean> resList = new ArrayList<KeeperSearchBean>();

        // Query文生成
        String strQuery = "SELECT "
                + "k.id "
                + ",k.FAMILYNAME  "
                + ",k.FIRSTNAME "
                + ",k.FAMILYNAMEKANA "
                + ",k.FIRSTNAMEKANA "
                + ",k.type1 "
                + ",k.type2 "
                + ",k.type3 "
                + ",k.postalregioncodefirst "
                + ",k.postaltowncodefirst "
                + ",k.addressfirst "
                + ",k.addressdetailfirst "
                + ",k.billnamefirst "
                + ",k.phonenofirst "
                + ",k.keepermemo "
                + ",k.targetContractNo "
                + ",amount.notdeposittotal "
                + "FROM keeper k "
                + "INNER JOIN ( "
                + "SELECT a.keeperId ,SUM(d.depositTotal) AS notdeposittotal"
                + " FROM animal a "
                + "INNER JOIN depositTotalCache d ON a.id = d.id "
                + "WHERE a.deleteFlag = ? "
                + "GROUP BY a.keeperId "
                + ") AS amount  ON k.id = amount.keeperid "
                + "WHERE amount.notdeposittotal <> 0 "
                + "AND k.deleteFlag = ? ";
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(0);
        params.add(0);
        try {
            ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
                    strQuery, params, "Log_FailGetKeeperSearchInfo");
            // The inner finally closes the result set even when mapping a row throws. The outer
            // catch then logs the failure and rethrows it.
            try {
                 while (res.next()) {
                        // 合計額の正負と検索条件(未回収 / 預り)が一致するもののみ対象とする
                        BigDecimal amount = res.getBigDecimal("notdeposittotal");
                        // Java keeps a row by the sign of its total: a negative total when
                        // isNotPayment is set, a positive one when isDeposit is set. && binds
                        // tighter than ||, so each flag pairs with its own sign test. Example:
                        // totals of -5000 and 3000 with only isNotPayment give just the -5000
                        // keeper; with both flags both are kept; with neither flag the list is
                        // empty.
                        if(conditionBean.isNotPayment() && amount.compareTo(BigDecimal.ZERO)<0 || conditionBean.isDeposit() && amount.compareTo(BigDecimal.ZERO)>0 ){
                        // 入金漏れデータ
                        KeeperSearchBean resItem = new KeeperSearchBean();
                        resItem.setId(res.getString("id"));
                        resItem.setFamilyName(res.getString("familyname"));
                        resItem.setFamilyNameKana(res.getString("familynamekana"));
                        resItem.setFirstName(res.getString("firstname"));
                        resItem.setFirstNameKana(res.getString("firstnamekana"));
                        resItem.setType1(res.getInt("type1"));
                        resItem.setType2(res.getInt("type2"));
                        resItem.setType3(res.getInt("type3"));
                        resItem.setPostalRegionCodeFirst(res.getString("postalregioncodefirst"));
                        resItem.setPostalTownCodeFirst(res.getString("postaltowncodefirst"));
                        resItem.setPhoneNoFirst(res.getString("phonenofirst"));
                        resItem.setMemo(res.getString("keepermemo"));
                        resItem.setAddressFirst(res.getString("addressfirst"));
                        resItem.setAddressDetailFirst(res.getString("addressdetailfirst"));
                        resItem.setBillNameFirst(res.getString("billnamefirst"));
                        resItem.setNotDepositTotal(amount);
                        resItem.setTargetContractNo(res.getString("targetContractNo"));

                        resList.add(resItem);
                    }
                }
            }finally {
               if (res!=null){
                   res.close();
             }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperSearchInfo"), e.getMessage(), e);
            throw e;
        }
        return resList;
    }


    /**
     *  飼主が有効かチェック
     * @param keeperId
     * @return
     * @throws Exception
     */
    public boolean isKeeperEnable(String keeperId) throws Exception {

        // Query文生成
        String strQuery = "SELECT * FROM keeper WHERE id = ? AND deleteFlag = ? ";
        // True only when some row with this id has deleteFlag 0, in any contract. No column is
        // read; the method only checks whether a first row exists.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(keeperId);
        params.add(0);

        try {
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, params);
            try {
               return res.next();
            }finally {
                if( res != null) res.close();
            }
    }catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage(), e);
            throw e;
        }
    }

    public void registDummyKeeperInfoToPcs(KeeperBean keeperBeanOrg) throws Exception {
        // Uses the logged-in hospital's id as the target contract.
        registDummyKeeperInfoToPcs(keeperBeanOrg, KikiApplication.LoginUser.getHospitalId());
    }

    /**
     * 指定された患者の飼い主が新契約に存在しない場合に、論理削除した飼い主情報を作成する
     *
     * @param keeperBeanOrg データ移行対象の飼い主
     * @param targetContractNo データ移行の移行先契約番号
     * @throws Exception
     */
    public void registDummyKeeperInfoToPcs(KeeperBean keeperBeanOrg, String targetContractNo) throws Exception {
        // Makes sure a logically deleted copy of the keeper exists in the target contract's cell.
        // If the GET returns 404, the copy is registered with deleteFlag 1. If the entity exists
        // and is deleted, the copy is merged over it without the etag refresh. If it exists and is
        // active, nothing is written, so a live keeper is never overwritten. Other API errors are
        // rethrown.
        LogUtil.getInstance().AppLog.exam("対象病院にダミー飼主(論理削除状態)を作成：開始", "");
        JSONObject targetJson = null;
        JSONObject json;
        KeeperBean bufKeeperBean;

        // 飼い主情報の存在チェック
        try {
            LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/keeper）：開始", "");
            targetJson = KikiApplication.KikiDao.getODataToHospitalCell(targetContractNo, "keeper", keeperBeanOrg.getId());
            LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/keeper）：終了", "");
        } catch (ApiException e) {
            // 404以外の場合は例外をスロー
            if (!e.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_404))) {
                throw e;
            }
        }
        // The JSON round trip yields a separate bean, so setting targetContractNo, deleteFlag and
        // the master ids below leaves keeperBeanOrg unchanged.
        json = joinToJson(keeperBeanOrg);
        bufKeeperBean = jsonToBean(json);

        //移動先病院情報の設定
        bufKeeperBean.setTargetContractNo(targetContractNo);

        //論理削除状態に設定
        bufKeeperBean.setDeleteFlag(1);

        //移動先のpcs処理
        if (targetJson == null) {
            // Master ids are swapped only just before a write, and in both writing branches.
            clearOldMasterKeeperBean(bufKeeperBean);
            LogUtil.getInstance().AppLog.exam("飼主情報を新規登録：呼び出し", "");
            registKeeperInfoToPcs(bufKeeperBean, 1,true);
        } else {
            // The cast to long unboxes the JSON value, so deleteFlag must be present and a Long.
            // The etag is taken from __metadata, as in moveKeeperInfoToPcs.
            if (((long) targetJson.get("deleteFlag")) == 1) {
                String etag = (String) targetJson.get("__metadata");
                clearOldMasterKeeperBean(bufKeeperBean);
                LogUtil.getInstance().AppLog.exam("飼主情報を更新：呼び出し", "");
                updateKeeperInfoToPcs(bufKeeperBean, etag,false);
            }
        }
        LogUtil.getInstance().AppLog.exam("対象病院にダミー飼主(論理削除状態)を作成：終了", "");
    }

    /**
     * マスタ参照項目をダミーデータ用のマスタ項目IDに変換
     *
     * @param bean
     */
    private void clearOldMasterKeeperBean(KeeperBean bean) {
        // Passes each of the six master-referencing ids (job, discount, visitReason, type1, type2,
        // type3) through MasterModel.getMasterItemIdOnlyDummyData and writes the result back into
        // the same bean, changing it in place.
        bean.setJob(MasterModel.getMasterItemIdOnlyDummyData(bean.getJob()));
        bean.setDiscount(MasterModel.getMasterItemIdOnlyDummyData(bean.getDiscount()));
        bean.setVisitReason(MasterModel.getMasterItemIdOnlyDummyData(bean.getVisitReason()));
        bean.setType1(MasterModel.getMasterItemIdOnlyDummyData(bean.getType1()));
        bean.setType2(MasterModel.getMasterItemIdOnlyDummyData(bean.getType2()));
        bean.setType3(MasterModel.getMasterItemIdOnlyDummyData(bean.getType3()));
    }

    /**
     * 有効な飼い主情報をすべて取得
     *
     * @return
     * @throws java.sql.SQLException
     */
    public List<KeeperBean> getKeeperListAll() throws SQLException {

        // Returns non-deleted keepers from all contracts, sorted by kana names, then names, then
        // createdAt ascending, so keepers with equal names come out oldest first. No values are
        // bound, and an empty table gives an empty list. Only SQLException is caught and logged
        // here.
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT * FROM keeper ");
        sql.append("WHERE deleteFlag = 0 ");
        sql.append("ORDER BY familyNameKana, firstNameKana, familyName, firstName, createdAt");

        ArrayList<Object> params = new ArrayList<Object>();

        List<KeeperBean> beans = new ArrayList<KeeperBean>();

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql.toString(), params);
            while (res.next()) {
                beans.add(resultSetToBean(res));
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }

        return beans;
    }

    private KeeperBean resultSetToBean(ResultSet res) throws SQLException {
        // Maps the current row by column name, so the query must select every column read here;
        // the callers use SELECT *. By JDBC rules, getInt returns 0 for SQL NULL, so null counts
        // and flags become 0, while getString, getDate and getTimestamp return null.
        // crossSearchString is not read.
        KeeperBean keeperBean = new KeeperBean();
        keeperBean.setId(res.getString("id"));
        keeperBean.setRegistDate(res.getDate("registDate"));
        keeperBean.setFamilyName(res.getString("familyName"));
        keeperBean.setFamilyNameKana(res.getString("familyNameKana"));
        keeperBean.setFirstName(res.getString("firstName"));
        keeperBean.setFirstNameKana(res.getString("firstNameKana"));
        keeperBean.setPostalRegionCodeFirst(res.getString("postalRegionCodeFirst"));
        keeperBean.setPostalTownCodeFirst(res.getString("postalTownCodeFirst"));
        keeperBean.setAddressFirst(res.getString("addressFirst"));
        keeperBean.setAddressDetailFirst(res.getString("addressDetailFirst"));
        keeperBean.setBillNameFirst(res.getString("billNameFirst"));
        keeperBean.setPhoneNoFirst(res.getString("phoneNoFirst"));
        keeperBean.setMobilePhoneNoFirst(res.getString("mobilePhoneNoFirst"));
        keeperBean.setFaxNoFirst(res.getString("faxNoFirst"));
        keeperBean.setMailAddressFirst(res.getString("mailAddressFirst"));
        keeperBean.setEmContactInfoFirst(res.getString("emContactInfoFirst"));
        keeperBean.setEmPhoneNoFirst(res.getString("emPhoneNoFirst"));
        keeperBean.setPostalRegionCodeSecond(res.getString("postalRegionCodeSecond"));
        keeperBean.setPostalTownCodeSecond(res.getString("postalTownCodeSecond"));
        keeperBean.setAddressSecond(res.getString("addressSecond"));
        keeperBean.setAddressDetailSecond(res.getString("addressDetailSecond"));
        keeperBean.setBillNameSecond(res.getString("billNameSecond"));
        keeperBean.setPhoneNoSecond(res.getString("phoneNoSecond"));
        keeperBean.setMobilePhoneNoSecond(res.getString("mobilePhoneNoSecond"));
        keeperBean.setFaxNoSecond(res.getString("faxNoSecond"));
        keeperBean.setMailAddressSecond(res.getString("mailAddressSecond"));
        keeperBean.setEmContactInfoSecond(res.getString("emContactInfoSecond"));
        keeperBean.setEmPhoneNoSecond(res.getString("emPhoneNoSecond"));
        keeperBean.setDmPost(res.getInt("dmPost"));
        keeperBean.setDmMail(res.getInt("dmMail"));
        keeperBean.setJob(res.getInt("job"));
        keeperBean.setDiscount(res.getInt("discount"));
        keeperBean.setIntroducerName(res.getString("introducerName"));
        keeperBean.setIntroducerId(res.getString("introducerId"));
        keeperBean.setVisitReason(res.getInt("visitReason"));
        keeperBean.setType1(res.getInt("type1"));
        keeperBean.setType2(res.getInt("type2"));
        keeperBean.setType3(res.getInt("type3"));
        keeperBean.setKeeperMemo(res.getString("keeperMemo"));
        keeperBean.setLiveAnimalDog(res.getInt("liveAnimalDog"));
        keeperBean.setLiveAnimalCat(res.getInt("liveAnimalCat"));
        keeperBean.setLiveAnimalRabbit(res.getInt("liveAnimalRabbit"));
        keeperBean.setLiveAnimalBird(res.getInt("liveAnimalBird"));
        keeperBean.setLiveAnimalFerret(res.getInt("liveAnimalFerret"));
        keeperBean.setLiveAnimalOther(res.getInt("liveAnimalOther"));
        keeperBean.setPreRegist(res.getInt("preRegist"));
        keeperBean.setCustomerUniformNumber(res.getString("customerUniformNumber"));
        keeperBean.setDeleteFlag(res.getInt("deleteFlag"));

        keeperBean.setCreatedBy(res.getString("createdBy"));
        keeperBean.setUpdatedBy(res.getString("updatedBy"));
        keeperBean.setCreatedAt(res.getTimestamp("createdAt"));
        keeperBean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
        keeperBean.setAppKind(res.getInt("appKind"));
        keeperBean.setAppVersion(res.getString("appVersion"));
        keeperBean.setContractNo(res.getString("contractNo"));
        keeperBean.setTargetContractNo(res.getString("targetContractNo"));
        return keeperBean;
    }

    /**
     * 顧客統一番号が一致する飼い主情報を取得
     *
     * @return 顧客統一番号を条件にローカルDBから取得した飼い主情報のリスト
     * @throws java.sql.SQLException
     */
    public List<KeeperBean> getKeeperListByCustomerUniformNumber(String customerUniformNumber) throws SQLException {
        // Returns non-deleted keepers from any contract that share the number, in database order.
        // If nothing matches, the list is empty.
        String sql = "SELECT * FROM keeper WHERE deleteFlag = 0 AND customerUniformNumber = ?";

        ArrayList<Object> params = new ArrayList<Object>();
        params.add(customerUniformNumber);

        List<KeeperBean> beans = new ArrayList<KeeperBean>();

        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                beans.add(resultSetToBean(res));
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }

        return beans;
    }

    /**
     *  病院連携時に飼主CSV出力対象のデータが更新されたかを判定する<br>
     * 判定に必要な更新前の情報はDBより取得する<br>
     * @param keeperBean 更新後の飼主情報
     * @return DBに未登録の場合、または以下のCSV出力対象の項目に変更がある場合true
     *  <ul><li>氏名</li>
     *      <li>氏名カナ</li>
     *      <li>郵便番号</li>
     *      <li>住所</li>
     *      <li>建物名</li>
     *      <li>請求先名</li>
     *      <li>携帯電話番号</li>
     *      <li>対象契約番号</li>
     *  </ul>
     * @throws Exception
     */
    private boolean isEparkAppointmentCsvTarget(KeeperBean keeperBean) throws Exception {
        // Reads the stored row through getKeeperInfo, which skips deleted rows and ignores the
        // contract, so a keeper stored only as deleted counts as new and returns true. Otherwise
        // eleven fields are compared null-safely with StringUtils.equals, and any difference
        // returns true. A stored row from another contract therefore differs at least in
        // targetContractNo. The other phone numbers, the second address and the master ids are not
        // compared.
        KeeperBean bean = getKeeperInfo(keeperBean.getId());
        if (bean == null) return true;
        return !StringUtils.equals(bean.getFamilyName(), keeperBean.getFamilyName()) ||
                !StringUtils.equals(bean.getFirstName(), keeperBean.getFirstName()) ||
                !StringUtils.equals(bean.getFamilyNameKana(), keeperBean.getFamilyNameKana()) ||
                !StringUtils.equals(bean.getFirstNameKana(), keeperBean.getFirstNameKana()) ||
                !StringUtils.equals(bean.getPostalRegionCodeFirst(), keeperBean.getPostalRegionCodeFirst()) ||
                !StringUtils.equals(bean.getPostalTownCodeFirst(), keeperBean.getPostalTownCodeFirst()) ||
                !StringUtils.equals(bean.getAddressFirst(), keeperBean.getAddressFirst()) ||
                !StringUtils.equals(bean.getAddressDetailFirst(), keeperBean.getAddressDetailFirst()) ||
                !StringUtils.equals(bean.getBillNameFirst(), keeperBean.getBillNameFirst()) ||
                !StringUtils.equals(bean.getMobilePhoneNoFirst(), keeperBean.getMobilePhoneNoFirst()) ||
                !StringUtils.equals(bean.getTargetContractNo(), keeperBean.getTargetContractNo());
    }

    public String getTargetContractNoById(String id,boolean isDeleteFlag) throws Exception {
        // Returns the contract number of the first row found for the id, optionally only among
        // non-deleted rows, or null when there is none. With no ORDER BY, if the id exists under
        // several contracts, the one returned depends on the database. callExecSql receives the
        // log message key, the catch only rethrows, and finally closes the result set.
        ArrayList<Object> mParams = new ArrayList<Object>();
        mParams.add(id);
        String sql = "";
        //deleteFlagのチェック値を引数によって指定
        if(isDeleteFlag) {
            sql = "SELECT targetContractNo FROM keeper WHERE id = ? AND deleteFlag = ?";
            mParams.add(0);
        } else {
            sql = "SELECT targetContractNo FROM keeper WHERE id = ?";
        }

        ResultSet res = null;

        try {
            res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, mParams, "Log_FailGetKeeperInfo");
            if (res.next()) {
                return res.getString("targetContractNo");
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }

        return null;
    }

}
