/*
 * Reads and writes rows of the sex table and turns them into SexBean records or ComboBoxBean
 * entries for selection lists. The list builders put a built-in 未選択 entry first whenever
 * MasterModel.getNotSelectedItemId returns an id for the sex category, then append table rows in
 * displayOrder and skip itemId 100. Single-row lookups match targetContractNo only when
 * MasterModel.getUnitedFlag for the item is not 1. The update and insert SQL strings and their
 * parameter lists are supplied as overrides of AbstractMasterSpecialModel, so the placeholder
 * order in getUpdateSql and getRegistSql must match getUpdateParams and getRegistParams.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.SexBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * システムマスタ（性別）のデータ操作
 */
public class SexModel extends AbstractMasterSpecialModel {

    /**
     * Both constructors pass the same "h" argument to the parent; only the AuthInfo source
     * differs.
     */
    public SexModel(AuthInfo authInfo) {
        super(authInfo,"h");
    }

    /**
     * Builds a new empty AuthInfo instead of taking one from the caller.
     */
    public SexModel() {
        super(new AuthInfo(),"h");
    }

    /**
     * システムマスタの一覧を表示項目順にセットする。削除済み・アプリ未使用の項目は除外する。
     */
    public ArrayList<MasterItemBean> getItemList() throws Exception {
        // Delegates with true, so only rows with deleteFlag 0 and appUse 1 follow the optional 未選択
        // entry.
        return getItemList(true);
    }
    /**
     * システムマスタの一覧を表示項目順にセットする。（フラグの指定あり）
     * 
     * @param deleteFlag 削除フラグ（TRUE:削除済み・アプリ未使用の項目を除外する、FALSE:全件取得する）
     */
    public ArrayList<MasterItemBean> getItemList(boolean deleteFlag) throws Exception {
        ArrayList<MasterItemBean> labelList = new ArrayList<MasterItemBean>();

        //未選択をはじめに追加
        Integer notSelectedItemId = MasterModel.getNotSelectedItemId("sex");
        // When MasterModel returns null for the sex category no 未選択 entry is added, and the list
        // starts with the first table row.
        if(notSelectedItemId != null) {
            // The built-in entry uses displayOrder 0 and parentItemId -1; abbreviation, sign and
            // the flag fields are not set here.
            SexBean bean = new SexBean();
            bean.setCategory("sex");
            bean.setItemId(notSelectedItemId);
            bean.setLabel("未選択");
            bean.setDisplayOrder(0);
            bean.setParentCategory("");
            bean.setParentItemId(-1);
            bean.setMemo("");
            labelList.add(bean);
        }

        //その他の項目追加
        ArrayList<Object> params = new ArrayList<Object>();
        try {
            // The query has no placeholders, so the params list passed below stays empty.
            String sql = "SELECT * from sex";

            //deleteFlagを条件に追加
            if(deleteFlag) {
                // With deleteFlag true only active rows pass; with false every row is read,
                // deleted and unused ones included.
                sql += " WHERE deleteFlag = 0 AND appUse = 1 AND appUse = 1";
            }
            // ORDER BY is appended after the optional WHERE so the clauses stay in valid order in
            // both cases.
            sql += " ORDER BY displayOrder";
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while(res.next()) {
                //itemId=100の項目は除外
                if(100 == res.getInt("itemId")) {
                    continue;
                }
                // This mapping does not read the id column, while getSexByItemId does.
                SexBean sexBean = new SexBean();
                sexBean.setCategory(res.getString("category"));
                sexBean.setItemId(res.getInt("itemId"));
                sexBean.setLabel(res.getString("label"));
                sexBean.setDisplayOrder(res.getInt("displayOrder"));
                sexBean.setParentCategory(res.getString("parentCategory"));
                sexBean.setParentItemId(res.getInt("parentItemId"));
                sexBean.setMemo(res.getString("memo"));
                sexBean.setAbbreviation(res.getString("abbreviation"));
                sexBean.setSign(res.getString("sign"));
                sexBean.setAppUse(res.getInt("appUse"));
                sexBean.setUnitedFlag(res.getInt("unitedFlag"));
                sexBean.setDeleteFlag(res.getInt("deleteFlag"));
                sexBean.setTargetContractNo(res.getString("targetContractNo"));
                labelList.add(sexBean);
            }
            res.close();


        } catch (SQLException e) {
            // SQL errors are logged with the Log_FailGetDispItem key and any other error with
            // Log_FailOperateDB; both are rethrown unchanged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch(Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }

        return labelList;
    }

    /**
     * システムマスタ（性別）の情報を取得する。共通項目でない場合は契約番号も条件に加える。
     *
     * @param targetContractNo       //契約番号
     * @param itemId                  表示項目
     * @param isDeleteFlag            削除フラグの有無によって処理が異なる（trueの場合、SELECT文に「AND deleteFlag = 0 AND appUse = 1」をつける）
     */
    public SexBean getSexByItemId(String targetContractNo, int itemId, boolean isDeleteFlag) throws Exception {
        try {
            // Returned with no fields set when itemId is 0 or less or when no row matches.
            SexBean sexBean = new SexBean();

            //未選択の場合は、テーブルにデータがないので、別処理
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("sex");
            // The not-selected item has no table row, so it is answered here before any query;
            // because this runs before the itemId <= 0 test, a not-selected id of zero or below
            // still yields 未選択 instead of an empty bean.
            if(notSelectedItemId != null && notSelectedItemId == itemId) {
                SexBean bean = new SexBean();
                bean.setCategory("sex");
                bean.setItemId(notSelectedItemId);
                bean.setLabel("未選択");
                bean.setDisplayOrder(0);
                bean.setParentCategory("");
                bean.setParentItemId(-1);
                bean.setMemo("");
                bean.setAbbreviation("");
                bean.setSign("");
                return bean;
            }

            // 表示項目が0以下の場合は空のBeanを返す
            if(itemId <= 0) {
                return sexBean;
            }

            ArrayList<Object> value = new ArrayList<Object>();
            String sql = "SELECT * from sex WHERE itemId = ?";
            sql = "SELECT * from sex WHERE itemId = ?";
            // itemId always fills the first placeholder; later conditions append their values
            // after it in the same order.
            value.add(itemId);

            //共通項目の場合は利用者医療機関コードは条件にカウントさせない
            if(MasterModel.getUnitedFlag(new Long(itemId)) != 1) {
                // A united item (flag 1) is looked up by itemId alone; for any other flag value
                // the contract number becomes the second placeholder and parameter.
                sql += " AND targetContractNo = ?";
                value.add(targetContractNo);
            }

            // With isDeleteFlag false a deleted or unused row can still be returned.
            if(isDeleteFlag == true) {
                sql += " AND deleteFlag = 0 AND appUse = 1";
            }
            // Only the first row is read; further matches are ignored, and with no ORDER BY the
            // database decides which row comes first.
            try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, value)) {
            if(res.next()) {
                // Unlike getItemList, this mapping sets id but not unitedFlag.
                sexBean.setId(res.getString("id"));
                sexBean.setCategory(res.getString("category"));
                sexBean.setItemId(res.getInt("itemId"));
                sexBean.setLabel(res.getString("label"));
                sexBean.setDisplayOrder(res.getInt("displayOrder"));
                sexBean.setMemo(res.getString("memo"));
                sexBean.setParentCategory(res.getString("parentCategory"));
                sexBean.setParentItemId(res.getInt("parentItemId"));
                sexBean.setAbbreviation(res.getString("abbreviation"));
                sexBean.setSign(res.getString("sign"));
                sexBean.setAppUse(res.getInt("appUse"));
                sexBean.setDeleteFlag(res.getInt("deleteFlag"));
                sexBean.setTargetContractNo(res.getString("targetContractNo"));
            }
            }
            return sexBean;

        } catch (Exception e) {
            // Any failure, including one from the MasterModel calls above, is logged with the
            // table name from getTableName and rethrown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getTableName()), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * MetaBeanをJSONObjectへ変換する
     * @param metaBean        変換対象Bean
     * @return 変換後のJSONObject
     * @throws Exception
     */
    @Override
    public JSONObject joinToJson(MetaBean metaBean) throws Exception {
        // The conversion is generic and does not depend on the bean being a SexBean.
        return CommonUtil.beanToJson(metaBean);
    }

    /**
     * システムマスタのテーブル名を取得
     * @return String システムマスタのテーブル名
     */
    @Override
    public String getTableName() {
        // Also used to name the table in the select-failure log of getSexByItemId.
        return "sex";
    }

    /**
     * 医療機関のシステムマスタ更新SQLを定義
     * @return Sql
     */
    @Override
    public String getUpdateSql() {
        //Sqlの生成
        StringBuilder builder = new StringBuilder();
        // Twelve SET columns and two WHERE keys give fourteen placeholders, which getUpdateParams
        // fills in exactly this order.
        builder.append("UPDATE sex SET ");

        //updateカラムを連結
        builder.append("category=?,");
        builder.append("itemId=?,");
        builder.append("label=?,");
        builder.append("displayOrder=?,");
        builder.append("memo=?,");
        builder.append("parentCategory=?,");
        builder.append("parentItemId=?,");
        builder.append("abbreviation=?,");
        builder.append("sign=?,");
        builder.append("appUse=?,");
        builder.append("unitedFlag=?,");
        // The last SET column has no trailing comma because the WHERE clause follows directly.
        builder.append("deleteFlag=?");

        //連結キー
        builder.append(" WHERE targetContractNo=? AND ");
        // Rows are matched by targetContractNo and id, so itemId is an ordinary column here and
        // can itself be changed by an update.
        builder.append("id=?");
        return builder.toString();
    }

    /**
     * 医療機関のシステムマスタ登録SQLを定義
     * @return Sql
     */
    @Override
    public String getRegistSql() {
        //Sqlの生成
        StringBuilder builder = new StringBuilder();
        // Fourteen columns and fourteen placeholders; getRegistParams must supply values in this
        // column order, starting with targetContractNo and id.
        builder.append("INSERT INTO ");
        builder.append("sex ");
        builder.append("(");

        //insertカラムを連結
        builder.append("targetContractNo,");
        builder.append("id,");
        builder.append("category,");
        builder.append("itemId,");
        builder.append("label,");
        builder.append("displayOrder,");
        builder.append("memo,");
        builder.append("parentCategory,");
        builder.append("parentItemId,");
        builder.append("abbreviation,");
        builder.append("sign,");
        builder.append("appUse,");
        builder.append("unitedFlag,");
        builder.append("deleteFlag");

        builder.append(") ");
        builder.append("VALUES ");
        builder.append("(");

        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        builder.append("?, ");
        // The final placeholder has no comma because the closing parenthesis follows.
        builder.append("?");

        builder.append(")");
        return builder.toString();
    }

    /**
     * 更新に失敗したときのメッセージ
     * @return String 更新に失敗したときのメッセージのキー
     */
    @Override
    public String getUpdateLogFail() {
        // These three overrides return message key names rather than message text.
        return "Log_FailUpdateSex";
    }

    /**
     * 登録に失敗したときのメッセージ
     * @return String 登録に失敗したときのメッセージのキー
     */
    @Override
    public String getRegistLogFail() {
        return "Log_FailRegistSex";
    }

    /**
     * 存在チェック失敗時(SELECT失敗時)のメッセージ
     * @return String 存在チェック失敗時(SELECT失敗時)のメッセージのキー
     */
    @Override
    public String getSelectLogFail() {
        return "Log_FailIsExistSex";
    }

    /**
     * JSONObjectをMetaBeanに変換する
     * @param json JSONObject
     * @return MetaBean 変換後Bean
     */
    @Override
    public MetaBean jsonToBean(JSONObject json) throws Exception {
        // Always produces a SexBean, which getUpdateParams and getRegistParams later cast back
        // from MetaBean.
        SexBean bean = new SexBean();
        CommonUtil.setJsonToBean(json, bean);
        return bean;
    }

    /**
     * 更新クエリに格納するパラメタの情報を生成する
     * @param bean
     * @throws Exception
     */
    @Override
    public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        // The cast throws ClassCastException for any MetaBean that is not a SexBean.
        SexBean sexBean = (SexBean)bean;

        params.add(sexBean.getCategory());
        params.add(sexBean.getItemId());
        params.add(sexBean.getLabel());
        params.add(sexBean.getDisplayOrder());
        params.add(sexBean.getMemo());
        params.add(sexBean.getParentCategory());
        params.add(sexBean.getParentItemId());
        params.add(sexBean.getAbbreviation());
        params.add(sexBean.getSign());
        params.add(sexBean.getAppUse());
        params.add(sexBean.getUnitedFlag());
        params.add(sexBean.getDeleteFlag());

        //WHERE句
        params.add(sexBean.getTargetContractNo());
        // targetContractNo then id fill the two WHERE placeholders of getUpdateSql; swapping them
        // would match a different row or none.
        params.add(sexBean.getId());
        return params;
    }

    /**
     * 登録クエリに格納するパラメタの情報を生成する
     * @param bean
     * @throws Exception
     */
    @Override
    public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        SexBean sexBean = (SexBean)bean;

        // Mirrors the column list of getRegistSql, with the two key columns first.
        params.add(sexBean.getTargetContractNo());
        params.add(sexBean.getId());
        params.add(sexBean.getCategory());
        params.add(sexBean.getItemId());
        params.add(sexBean.getLabel());
        params.add(sexBean.getDisplayOrder());
        params.add(sexBean.getMemo());
        params.add(sexBean.getParentCategory());
        params.add(sexBean.getParentItemId());
        params.add(sexBean.getAbbreviation());
        params.add(sexBean.getSign());
        params.add(sexBean.getAppUse());
        params.add(sexBean.getUnitedFlag());
        params.add(sexBean.getDeleteFlag());
        return params;
    }

    /**
     * システムマスタの一覧を表示項目順にセットする。削除済み・アプリ未使用の項目は除外する。
     */
    public ArrayList<ComboBoxBean> getComboItemList() throws Exception {
        // Delegates with true, so only active rows follow the optional 未選択 entry.
        return getComboItemList(true);
    }
    /**
     * システムマスタの一覧を表示項目順にセットする。（フラグの指定あり）
     *
     * @param deleteFlag 削除フラグ（TRUE:削除済み・アプリ未使用の項目を除外する、FALSE:全件取得する）
     */
    public ArrayList<ComboBoxBean> getComboItemList(boolean deleteFlag) throws Exception {
        ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();

        //未選択をはじめに追加
        Integer notSelectedItemId = MasterModel.getNotSelectedItemId("sex");
        if(notSelectedItemId != null) {
            // The first constructor argument is -1, the same value getItemList stores as
            // parentItemId for its 未選択 entry.
            ComboBoxBean bean = new ComboBoxBean(-1, notSelectedItemId, "未選択");
            labelList.add(bean);
        }

        ArrayList<Object> params = new ArrayList<Object>();
        try {
            String sql = "SELECT * from sex";

            //deleteFlagを条件に追加
            if(deleteFlag) {
                // Same filter as getItemList: active rows only when deleteFlag is true, every row
                // otherwise.
                sql += " WHERE deleteFlag = 0 AND appUse = 1 AND appUse = 1";
            }
            sql += " ORDER BY displayOrder";
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while(res.next()) {
                //itemId=100の項目は除外
                if(100 == res.getInt("itemId")) {
                    // As in getItemList, itemId 100 is always left out.
                    continue;
                }
                // Only parentItemId, itemId and label are kept, in the same argument order as the
                // 未選択 entry.
                ComboBoxBean sexBean = new ComboBoxBean(res.getInt("parentItemId"), res.getInt("itemId"), res.getString("label"));
                labelList.add(sexBean);
            }

            res.close();

        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch(Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }

        return labelList;
    }

    /**
     * マスタのコードからComboBoxBeanを生成・取得する
     * @param itemId マスタのコード
     * @return ComboBoxBean
     * @throws Exception
     */
    public ComboBoxBean getComboItem(int itemId, String targetContractNo) throws Exception{
        // Stays null when no row matches, so a miss gives null rather than an empty bean.
        ComboBoxBean comboBoxBean = null;

        ArrayList<Object> params = new ArrayList<Object>();
        params.add(itemId);
        try {
            String sql = "SELECT * from sex WHERE itemId = ?";

            //共通項目の場合は利用者医療機関コードは条件にカウントさせない
            if(MasterModel.getUnitedFlag(new Long(itemId)) != 1) {
                // Same united-flag rule as getSexByItemId; no deleteFlag or appUse condition is
                // added, so deleted or unused rows are returned too.
                sql += " AND targetContractNo = ?";
                params.add(targetContractNo);
            }

            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            if(res.next()) {
                comboBoxBean = new ComboBoxBean(res.getInt("parentItemId"), res.getInt("itemId"), res.getString("label"));
            }
            res.close();

        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch(Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }

        return comboBoxBean;
    }

    /**
     * 旧マスタに登録されているデータを全て取得する。
     */
    public ArrayList<ComboBoxBean> getComboItemListToOldMaster() throws Exception {
        ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();

        ArrayList<Object> params = new ArrayList<Object>();
        // Read once before the query and compared with every row below.
        Integer notSelectedItemId = MasterModel.getNotSelectedItemId("sex");
        //削除済み(deleteFlag=1)のデータのみ取得
        String sql = "SELECT * from sex WHERE targetContractNo = ? AND deleteFlag = 1";
        // The contract number comes from the logged-in user's hospital id, not from a method
        // argument.
        params.add(KikiApplication.LoginUser.getHospitalId());
        sql += " ORDER BY displayOrder";
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            while(res.next()) {
                int itemId = res.getInt("itemId");

                //未選択は除外
                if(notSelectedItemId != null && notSelectedItemId == itemId) {
                    continue;
                }

                //共通フラグが有効なものは除外
                if(MasterModel.getUnitedFlag(new Long(itemId)) == 1) {
                    // getUnitedFlag is called once per row, and united items are dropped even
                    // though their row matched this contract.
                    continue;
                }

                //ラベルは旧のマスターと分かるようにlabel内部に付加をつけておく
                ComboBoxBean masterBean = new ComboBoxBean(res.getInt("parentItemId"), itemId, KikiApplication.Message.getMessage("Common_LabelPrefix_Old_Master") + res.getString("label"));
                labelList.add(masterBean);
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch(Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
        return labelList;
    }
}
