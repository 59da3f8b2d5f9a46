/*
 * Reads and writes the single accounting basic-settings record, both in the local accountSetting
 * table and in the remote cell store reached through KikiApplication.KikiDao. getAccountSetting
 * and updateAccountSetting use JDBC through CommonDBAccessor. The Pcs methods send and receive
 * JSONObject data for the "accountsetting" entity set. The overridden methods supply table and
 * entity names, SQL text, parameter lists, failure message keys and bean/JSON conversion. Each
 * parameter list must follow the placeholder order of its matching SQL string.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 会計基本設定のデータアクセスを定義するクラス。
 *
 */
public class AccountSettingModel extends AbstractKikiModel {
    /**
     * コンストラクタ。
     */
    public AccountSettingModel() {
        super(null);
    }

    /**
     * コンストラクタ。
     * @param authInfo 認証情報
     */
    public AccountSettingModel(AuthInfo authInfo) {
        super(authInfo);
    }

    /**
     * DBから会計基本設定を取得します。
     * @throws Exception エラー発生
     * @return 会計基本設定情報
     */
    public AccountSettingBean getAccountSetting() throws Exception {

        LogUtil.getInstance().AppLog.exam("DBから会計基本設定を取得：開始", "");
        AccountSettingBean bean = new AccountSettingBean();
        ArrayList<Object> params = new ArrayList<Object>();
        ResultSet res = null;

        // The single placeholder binds deleteFlag to 0, so only rows whose deleteFlag is 0 are
        // read.
        params.add(0);

        try {
            LogUtil.getInstance().AppLog.exam("SQL実行（select accountSetting）：開始", "");
            res = CommonDBAccessor.exec(
                KikiApplication.getConnection(),
                "SELECT * FROM accountSetting where deleteFlag = ?",
                params);
            LogUtil.getInstance().AppLog.exam("SQL実行（select accountSetting）：終了", "");

            // With no matching row the method returns null rather than an empty bean, so callers
            // must check for null. Only the first row is read, and any further matching rows are
            // ignored.
            if (!res.next()) {
                return null;
            }

            bean.setId(res.getString("id"));
            bean.setInitialBalance(res.getBigDecimal("initialBalance"));
            bean.setAccountSettingTax(res.getInt("accountSettingTax"));
            bean.setYen(res.getInt("yen"));
            bean.setDiscount(res.getInt("discount"));
            bean.setAccrualDate(res.getInt("accrualDate"));
            bean.setInvoiceFlag(res.getInt("invoiceFlag"));
            bean.setInvoiceRegistrationNo(res.getString("invoiceRegistrationNo"));
            bean.setDeleteFlag(res.getInt("deleteFlag"));
            bean.setCreatedBy(res.getString("createdBy"));
            bean.setUpdatedBy(res.getString("updatedBy"));
            bean.setCreatedAt(res.getTimestamp("createdAt"));
            bean.setUpdatedMetaData(res.getTimestamp("updatedAt"));
            bean.setAppKind(res.getInt("appKind"));
            bean.setAppVersion(res.getString("appVersion"));
            bean.setContractNo(res.getString("contractNo"));
            bean.setTargetContractNo(res.getString("targetContractNo"));

            LogUtil.getInstance().AppLog.exam("DBから会計基本設定を取得：終了", "");

        } catch (Exception e) {
            // The message key is turned into text before logging. The exception is then rethrown
            // unchanged, so the caller receives the original error.
            String errorMsg = KikiApplication.Message.getMessage("Log_FailGetAccountSetting");
            LogUtil.getInstance().AppLog.error(errorMsg, e.getMessage(), e);
            throw e;
        } finally {
            // res stays null if exec threw before assigning it. This finally block also runs on
            // the early null return, so the result set is closed on every path. The connection
            // itself is not closed here.
            if (res != null) {
                try {
                    res.close();
                } catch (Exception closeEx) {
                    // Closing failed; the result or the original exception is kept.
                }
            }
        }

        return bean;
    }

    /**
     * 会計基本設定を更新する。
     * @param bean 会計基本設定情報
     * @throws Exception エラー発生
     */
    public void updateAccountSetting(AccountSettingBean bean) throws Exception {

        // The parameters are built outside the try block, so a failure while building them
        // propagates without the log entry below.
        ArrayList<Object> mParams = getUpdateParams(bean);

        try {
            // The UPDATE matches rows by targetContractNo and id, so the bean must carry both
            // values.
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), getUpdateSql(), mParams);

        } catch (Exception e) {
            String errorMsg = KikiApplication.Message.getMessage(getUpdateLogFail());
            LogUtil.getInstance().AppLog.error(errorMsg, e.getMessage(), e);
            throw e;
        }
    }

    /**
     * ＰＣＳクラウドセルデータベースから会計基本設定情報を取得する。
     * @throws Exception エラー発生
     * @return ＰＣＳクラウドセルデータベースから取得した会計基本設定情報
     */
    public JSONObject getAccountSettingPcs() throws Exception {
        // Only the first element of the returned array is used. An empty array gives null,
        // matching the null-on-missing rule of getAccountSetting.
        JSONArray jsonList = KikiApplication.KikiDao.getODataListToHospitalCell("accountsetting", null, 1, -1, null);

        if (jsonList.size() == 0) {
            return null;
        }

        return (JSONObject) jsonList.get(0);
    }

    /**
     * 会計基本設定情報を更新する。
     * @param accountSettingBean 会計基本設定情報
     * @param revision リビジョン番号
     * @throws Exception エラー発生
     * @return 更新されたrevision
     */
    public String updateAccountSettingToPcs(AccountSettingBean accountSettingBean, String revision)
        throws Exception {

        // The bean's id is used as the entity key and its JSON form comes from joinToJson. The
        // revision is passed through, and the DAO's return value is handed back unchanged.
        String result =
            KikiApplication.KikiDao.mergeODataToHospitalCell(
                "accountsetting", accountSettingBean.getId(), joinToJson(accountSettingBean), revision);

        // 該当データエンティティ（会計基本設定）の更新日付を最新化する。
        KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();

        return result;
    }

    /**
     * キー名を取得する。
     * @return String キー名
     */
    @Override
    public String getKeyName() {
        // Constant key name for this model's last synchronisation date.
        return "last_syncdate_accountSetting";
    }

    /**
     * ボックス名を取得する。
     * @return String ボックス名
     */
    @Override
    public String getBoxName() {
        // Constant box name returned for this model.
        return "anicom_receptor";
    }

    /**
     * エンティティのセット名を取得する。
     * @return エンティティのセット名
     */
    @Override
    public String getEntitySetName() {
        // Same entity set name as the literal passed to the DAO calls in this class.
        return "accountsetting";
    }

    /**
     * PCSからデータを取得する
     * @param targetHospitalContractNo 対象病院契約番号
     * @param top 最大取得件数
     * @param skip スキップ件数
     * @param lastSyncAccountSettingDate 最後に同期した会計基本設定日時
     * @return 会計基本設定情報
     */
    @Override
    public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip
        , long lastSyncAccountSettingDate) throws Exception {
        // The sync date is a millisecond count wrapped in java.util.Date, so 0 becomes the epoch.
        // top and skip are passed through unchanged.
        JSONArray jsonList =
            KikiApplication.KikiDao.getODataListDiff(
            targetHospitalContractNo, "accountsetting", new Date(lastSyncAccountSettingDate), top, skip);
        return jsonList;
    }

    /**
     * BeanからJSONへ変換する
     * @param metaBean メタBean
     * @return JSONに変換したBean
     */
    @Override
    public JSONObject joinToJson(MetaBean metaBean) throws Exception {
        // Conversion is left entirely to CommonUtil.beanToJson, so which fields appear depends on
        // that utility.
        return CommonUtil.beanToJson(metaBean);
    }

    /**
     * JsonからBeanへ変換する
     * @param json JSON
     * @return 変換したBean
     */
    @Override
    public MetaBean jsonToBean(JSONObject json) throws Exception {
        // A fresh AccountSettingBean is filled by CommonUtil.setJsonToBean, and the result is
        // typed as MetaBean for the overridden signature.
        AccountSettingBean bean = new AccountSettingBean();
        CommonUtil.setJsonToBean(json, bean);
        return bean;
    }

    /**
     * テーブル名を返却する。
     * @return String テーブル名
     */
    @Override
    public String getTableName() {
        // Same table name as in the SQL strings below.
        return "accountSetting";
    }

    /**
     * DB更新用SQLを返却する。
     * @return String DB更新用SQL
     */
    @Override
    public String getUpdateSql() {
        // There are 17 placeholders: 15 SET columns followed by targetContractNo and id in the
        // WHERE clause. getUpdateParams must add values in exactly this order.
        return "UPDATE accountSetting"
            + " SET initialBalance=?,accountSettingTax=?,yen=?,discount=?,accrualDate=?,"
            + "invoiceFlag=?,invoiceRegistrationNo=?,deleteFlag=?,createdBy=?,updatedBy=?,createdAt=?,"
            + "updatedat=?, appKind=?, appVersion=?, contractNo=? "
            + "WHERE targetContractNo=? AND id=? ";
    }

    /**
     * DB登録用SQLを返却する。
     * @return String DB登録用SQL
     */
    @Override
    public String getRegistSql() {
        // There are 17 columns and 17 placeholders. The key columns targetContractNo and id come
        // first, and getRegistParams must match this order.
        return "INSERT INTO accountSetting ( "
            + "targetContractNo,id,initialBalance,accountSettingTax,yen,"
            + "discount,accrualDate,invoiceFlag,invoiceRegistrationNo,deleteFlag,"
            + "createdBy,updatedBy,createdAt,updatedAt, appKind, "
            + "appVersion, contractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * 会計基本設定更新失敗時のログメッセージを返却する。
     * @return 会計基本設定更新失敗時のログメッセージ
     */
    @Override
    public String getUpdateLogFail() {
        // Message key, resolved through KikiApplication.Message.getMessage as in
        // updateAccountSetting.
        return "Log_FailUpdateAccountSetting";
    }

    /**
     * 会計基本設定登録失敗時のログメッセージを返却する。
     * @return 会計基本設定登録失敗時のログメッセージ
     */
    @Override
    public String getRegistLogFail() {
        // Message key for a failed insert, resolved the same way.
        return "Log_FailRegistAccountSetting";
    }

    /**
     * 会計基本設定取得失敗時のログメッセージを返却する。
     * @return 会計基本設定取得失敗時のログメッセージ
     */
    @Override
    public String getSelectLogFail() {
        // Message key for a failed read.
        return "Log_FailIsExistAccountSetting";
    }

    /**
     * DB更新用SQLのパラメータを設定する。
     * @param bean 更新予定の情報
     * @return DB更新用SQL パラメータ
     * @throws Exception パラメータの設定に失敗
     */
    @Override
    public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
        // The cast throws ClassCastException if any other MetaBean type is passed.
        AccountSettingBean accountSettingBean = (AccountSettingBean) bean;

        ArrayList<Object> params = new ArrayList<Object>();
        // The first 15 values follow the SET clause from initialBalance to contractNo.
        params.add(accountSettingBean.getInitialBalance());
        params.add(accountSettingBean.getAccountSettingTax());
        params.add(accountSettingBean.getYen());
        params.add(accountSettingBean.getDiscount());
        params.add(accountSettingBean.getAccrualDate());
        params.add(accountSettingBean.getInvoiceFlag());
        params.add(accountSettingBean.getInvoiceRegistrationNo());
        params.add(accountSettingBean.getDeleteFlag());
        params.add(accountSettingBean.getCreatedBy());
        params.add(accountSettingBean.getUpdatedBy());
        params.add(accountSettingBean.getCreatedAt());
        params.add(accountSettingBean.getUpdatedAt());
        params.add(accountSettingBean.getAppKind());
        params.add(accountSettingBean.getAppVersion());
        params.add(accountSettingBean.getContractNo());
        // The last two values fill the WHERE clause, so targetContractNo must come before id.
        // Swapping them would match the wrong row or no row.
        params.add(accountSettingBean.getTargetContractNo());
        params.add(accountSettingBean.getId());

        return params;
    }

    /**
     * DB登録用SQLのパラメータを設定する。
     * @param bean 登録予定の情報
     * @return DB登録用SQL パラメータ
     * @throws Exception パラメータの設定に失敗
     */
    @Override
    public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
        // The same cast rule applies as in getUpdateParams.
        AccountSettingBean accountSettingBean = (AccountSettingBean) bean;

        ArrayList<Object> params = new ArrayList<Object>();
        // Values follow the INSERT column list: targetContractNo and id first, then the 15 data
        // columns from initialBalance to contractNo.
        params.add(accountSettingBean.getTargetContractNo());
        params.add(accountSettingBean.getId());
        params.add(accountSettingBean.getInitialBalance());
        params.add(accountSettingBean.getAccountSettingTax());
        params.add(accountSettingBean.getYen());
        params.add(accountSettingBean.getDiscount());
        params.add(accountSettingBean.getAccrualDate());
        params.add(accountSettingBean.getInvoiceFlag());
        params.add(accountSettingBean.getInvoiceRegistrationNo());
        params.add(accountSettingBean.getDeleteFlag());
        params.add(accountSettingBean.getCreatedBy());
        params.add(accountSettingBean.getUpdatedBy());
        params.add(accountSettingBean.getCreatedAt());
        params.add(accountSettingBean.getUpdatedAt());
        params.add(accountSettingBean.getAppKind());
        params.add(accountSettingBean.getAppVersion());
        params.add(accountSettingBean.getContractNo());

        return params;
    }
}
