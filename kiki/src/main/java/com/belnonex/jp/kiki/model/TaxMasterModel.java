/*
 * Reads and maintains the taxMaster table, whose tax entries are valid between a start time and an
 * end time. getTax returns one active, non-deleted, app-usable entry covering a given date. The
 * remaining methods override AbstractMasterSpecialModel to supply the table name, the INSERT and
 * UPDATE statements, parameter lists ordered to match those placeholders, JSON conversion in both
 * directions, and the message keys for failure logs. Each parameter list must stay in step, column
 * by column, with its SQL string.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.TaxMasterBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

import org.json.simple.JSONObject;

/**
 * 消費税マスター操作クラス
 */
public class TaxMasterModel extends AbstractMasterSpecialModel{

    public TaxMasterModel(AuthInfo authInfo) {
        super(authInfo, "h");
    }

    /**
     * The no-argument form passes a new AuthInfo rather than null, with the same "h" second
     * argument.
     */
    public TaxMasterModel() {
        super(new AuthInfo(), "h");
    }

    /**
     * 有効な消費税の情報を取得
     * @param date 基準日
     * @return 消費税情報。情報が取得できなかった場合null
     * @throws Exception
     */
    public TaxMasterBean getTax(Date date) throws Exception {
        LogUtil.getInstance().AppLog.exam("消費税情報を取得：開始", "");

        TaxMasterBean taxBean = null;
        ArrayList<Object> mParams = new ArrayList<Object>();
        // The same converted date is bound twice, for startAt <= date and for endAt >= date. Both
        // bounds are inclusive, so an entry that starts or ends exactly on the date still counts
        // as valid.
        mParams.add(CommonUtil.sqlDateConvert(date));
        mParams.add(CommonUtil.sqlDateConvert(date));
        // deleteFlag
        mParams.add(0);
        // appUse
        mParams.add(1);

        try {
            LogUtil.getInstance().AppLog.exam("SQL実行（select taxMaster）：開始","");
            // The query has no ORDER BY, so if several active, non-deleted entries cover the date,
            // the database decides which one comes first.
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT * FROM taxMaster " +
                "WHERE startAt <= ? " +
                "AND endAt >= ? " +
                "AND deleteFlag = ? " +
                "AND appUse = ?"
                ,mParams);
            LogUtil.getInstance().AppLog.exam("SQL実行（select taxMaster）：終了","");

            // Only the first matching row is mapped. With no match, taxBean stays null, which
            // becomes the documented null result. unitedFlag and targetContractNo, which the write
            // statements use, are not filled here.
            if (res.next()) {
                taxBean = new TaxMasterBean();
                taxBean.setId(res.getString("id"));
                taxBean.setCategory(res.getString("category"));
                taxBean.setItemId(res.getInt("itemId"));
                taxBean.setLabel(res.getString("label"));
                taxBean.setDisplayOrder(res.getInt("displayOrder"));
                taxBean.setMemo(res.getString("memo"));
                taxBean.setParentCategory(res.getString("parentCategory"));
                taxBean.setParentItemId(res.getInt("parentItemId"));
                taxBean.setId(res.getString("id"));
                taxBean.setAppUse(res.getInt("appUse"));
                taxBean.setStartAt(res.getTimestamp("startAt"));
                taxBean.setEndAt(res.getTimestamp("endAt"));
                taxBean.setDeleteFlag(res.getInt("deleteFlag"));
            }

            LogUtil.getInstance().AppLog.exam("消費税情報を取得：終了","");
        } catch  (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTaxInfo"), e.getMessage(), e);
            throw e;
        }
        return taxBean;
    }

    /**
     * Bean内の情報をJSONに変換
     * @param metaBean
     * @return json
     * @throws Exception
     */
    @Override
    public JSONObject joinToJson(MetaBean metaBean) throws Exception {
        // This delegates to CommonUtil.beanToJson, so the JSON shape follows whatever that helper
        // produces from the bean.
        return CommonUtil.beanToJson(metaBean);
    }

    /**
     * テーブル名取得
     * @return テーブル名
     */
    @Override
    public String getTableName() {
        return "taxMaster";
    }

    /**
     * アップデートSQL取得
     * @return sql
     */
    @Override
    public String getUpdateSql() {
        // Twelve SET placeholders followed by targetContractNo and id in the WHERE clause make
        // fourteen values, which getUpdateParams supplies in that order.
        return "UPDATE taxMaster SET category=?,itemId=?,label=?,displayOrder=?,memo=?,parentCategory=?,parentItemId=?,appUse=?,startAt=?,endAt=?,unitedFlag=?, deleteFlag=? WHERE targetContractNo=? AND id=?";
    }

    /** 登録用SQL取得
     * @return 登録用Sql
     */
    @Override
    public String getRegistSql() {
        // There are fourteen columns, in the order getRegistParams adds them. Adding a column
        // means changing both this list and that method.
        return "INSERT INTO taxMaster (targetContractNo,id,category,itemId,label,displayOrder,memo,parentCategory,parentItemId,appUse,startAt,endAt,unitedFlag,deleteFlag) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * アップデート時のエラーメッセージID
     * @return エラーメッセージID
     */
    @Override
    public String getUpdateLogFail() {
        return "Log_FailUpdateTaxMaster";
    }

    /**
     * 登録時のエラーメッセージID
     * @return エラーメッセージID
     */
    @Override
    public String getRegistLogFail() {
        return "Log_FailRegistTaxMaster";
    }

    /**
     * IsExistでのエラー時のエラーメッセージID
     * @return エラーメッセージID
     */
    @Override
    public String getSelectLogFail() {
        return "Log_FailIsExistTaxMaster";
    }

    /**
     * JSON情報をBeanに変換
     * @param json
     * @return MasterBean
     * @throws Exception
     */
    @Override
    public MetaBean jsonToBean(JSONObject json) throws Exception {
        // A new TaxMasterBean is filled from the JSON, so the result is always a TaxMasterBean,
        // which the casts in the parameter methods rely on.
        TaxMasterBean taxBean = new TaxMasterBean();
        CommonUtil.setJsonToBean(json,taxBean);
        return taxBean;
    }

    /**
     * アップデート時のフィルター情報取得
     * @param bean
     * @return フィルター情報リスト
     * @throws Exception
     */
    @Override
    public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        // The cast throws ClassCastException for any other MetaBean subtype; a bean built by
        // jsonToBean always passes.
        TaxMasterBean taxBean = (TaxMasterBean) bean;
        params.add(taxBean.getCategory());
        params.add(taxBean.getItemId());
        params.add(taxBean.getLabel());
        params.add(taxBean.getDisplayOrder());
        params.add(taxBean.getMemo());
        params.add(taxBean.getParentCategory());
        params.add(taxBean.getParentItemId());
        params.add(taxBean.getAppUse());
        params.add(taxBean.getStartAt());
        params.add(taxBean.getEndAt());
        params.add(taxBean.getUnitedFlag());
        params.add(taxBean.getDeleteFlag());
        // The key columns come last because they fill the WHERE placeholders after the twelve SET
        // values.
        params.add(taxBean.getTargetContractNo());
        params.add(taxBean.getId());
        return params;
    }

    /**
     * 登録時のフィルター情報取得
     * @param bean
     * @return フィルター情報リスト
     * @throws Exception
     */
    @Override
    public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        TaxMasterBean taxBean = (TaxMasterBean) bean;
        // Here the key columns come first, matching the INSERT column list, whereas in the update
        // list they come last.
        params.add(taxBean.getTargetContractNo());
        params.add(taxBean.getId());
        params.add(taxBean.getCategory());
        params.add(taxBean.getItemId());
        params.add(taxBean.getLabel());
        params.add(taxBean.getDisplayOrder());
        params.add(taxBean.getMemo());
        params.add(taxBean.getParentCategory());
        params.add(taxBean.getParentItemId());
        params.add(taxBean.getAppUse());
        params.add(taxBean.getStartAt());
        params.add(taxBean.getEndAt());
        params.add(taxBean.getUnitedFlag());
        params.add(taxBean.getDeleteFlag());
        return params;
    }
}
