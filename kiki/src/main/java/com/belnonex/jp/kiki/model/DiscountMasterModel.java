/*
 * Reads and writes rows of the discount table as DiscountMasterBean objects and as ComboBoxBean
 * entries for JavaFX combo boxes. The overridden methods give the superclass the table name,
 * INSERT and UPDATE statements, positional parameter lists in matching order, and log message
 * keys. Query methods build SQL text, run it through CommonDBAccessor.exec on KikiApplication's
 * connection, and copy columns into beans. Lookups by item id accept rows owned by the given
 * contract number or shared rows with unitedFlag = 1. The combo helpers fill a box with active
 * hospital-use rows, can append the login hospital's deleted rows with a prefix, and select an
 * entry by item id, fetching and appending it when it is not already listed.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.DiscountMasterBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

import org.json.simple.JSONObject;

public class DiscountMasterModel extends AbstractMasterSpecialModel{

    /**
     * コンストラクタ
     *
     * @param pAuthInfo ポリシー情報
     */
    public DiscountMasterModel(AuthInfo pAuthInfo) {
        super(pAuthInfo,"h");
    }

    /**
     * コンストラクタ
     *
     */
    public DiscountMasterModel() {
        // Passes the same "h" code as the other constructor, so the two differ only in using a
        // fresh AuthInfo.
        super(new AuthInfo(),"h");
    }

    @Override
    public JSONObject joinToJson(MetaBean bean) throws Exception {
        // Converts the bean itself with CommonUtil.beanToJson; no fields from other tables are
        // added.
        return CommonUtil.beanToJson(bean);
    }

    @Override
    public String getTableName() {
        return "discount";
    }

    @Override
    public String getUpdateSql() {
        // Eleven SET placeholders come first, then targetContractNo and id in the WHERE clause;
        // getUpdateParams must add its values in exactly this order.
        return "UPDATE discount SET category=?,itemId=?,label=?,displayOrder=?,memo=?,parentCategory=?,parentItemId=?,discount=?,hospitalUse=?,unitedFlag=?,deleteFlag=? WHERE targetContractNo=? AND id=?";
    }

    @Override
    public String getRegistSql() {
        // Thirteen placeholders with the key columns targetContractNo and id first;
        // getRegistParams must follow this column order.
        return "INSERT INTO discount (targetContractNo,id,category,itemId,label,displayOrder,memo,parentCategory,parentItemId,discount,hospitalUse,unitedFlag,deleteFlag) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public String getUpdateLogFail() {
        // Returns a message key of the same Log_ form that this class passes to
        // KikiApplication.Message, not the message text.
        return "Log_FailUpdateDiscount";
    }

    @Override
    public String getRegistLogFail() {
        return "Log_FailRegistDiscount";
    }

    @Override
    public String getSelectLogFail() {
        return "Log_FailIsExistDiscount";
    }

    @Override
    public MetaBean jsonToBean(JSONObject json) throws Exception {
        DiscountMasterBean bean = new DiscountMasterBean();
        // CommonUtil.setJsonToBean fills a new DiscountMasterBean, so the bean the parameter
        // builders later cast back from MetaBean is of the right type.
        CommonUtil.setJsonToBean(json, bean);
        return bean;
    }

    @Override
    public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
        ArrayList<Object> params = new ArrayList<>();
        // The cast throws ClassCastException for any other MetaBean. Values go in getUpdateSql
        // order: the eleven SET columns, then targetContractNo and id.
        DiscountMasterBean discountMasterBean = (DiscountMasterBean) bean;

        params.add(discountMasterBean.getCategory());
        params.add(discountMasterBean.getItemId());
        params.add(discountMasterBean.getLabel());
        params.add(discountMasterBean.getDisplayOrder());
        params.add(discountMasterBean.getMemo());
        params.add(discountMasterBean.getParentCategory());
        params.add(discountMasterBean.getParentItemId());
        params.add(discountMasterBean.getDiscount());
        params.add(discountMasterBean.getHospitalUse());
        params.add(discountMasterBean.getUnitedFlag());
        params.add(discountMasterBean.getDeleteFlag());
        params.add(discountMasterBean.getTargetContractNo());
        params.add(discountMasterBean.getId());
        return params;
    }

    @Override
    public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
        ArrayList<Object> params = new ArrayList<>();
        // Same cast as in getUpdateParams; the order here follows the INSERT column list in
        // getRegistSql, with the key columns first.
        DiscountMasterBean discountMasterBean = (DiscountMasterBean) bean;

        params.add(discountMasterBean.getTargetContractNo());
        params.add(discountMasterBean.getId());
        params.add(discountMasterBean.getCategory());
        params.add(discountMasterBean.getItemId());
        params.add(discountMasterBean.getLabel());
        params.add(discountMasterBean.getDisplayOrder());
        params.add(discountMasterBean.getMemo());
        params.add(discountMasterBean.getParentCategory());
        params.add(discountMasterBean.getParentItemId());
        params.add(discountMasterBean.getDiscount());
        params.add(discountMasterBean.getHospitalUse());
        params.add(discountMasterBean.getUnitedFlag());
        params.add(discountMasterBean.getDeleteFlag());
        return params;
    }

    /**
     * 割引マスタの一覧を取得する。
     *
     * 自グループで実施している割引に限り出力する
     *
     * @return 割引マスタの一覧
     * @throws Exception 取得失敗
     */
    public ArrayList<MasterItemBean> getItemList() throws Exception {
        // Applies both filters, so only rows with deleteFlag = 0 and hospitalUse = 1 are returned.
        return getItemList(true);
    }

    /**
     * 割引マスタの一覧を取得する。
     *
     * @param deleteFlagUse 有効データのみ取得する場合は<b>true</b>を指定する。
     * @return 割引マスタの一覧
     * @throws Exception 取得失敗
     */
    public ArrayList<MasterItemBean> getItemList(boolean deleteFlagUse) throws Exception{
        // One flag drives both filters. getItemList(false) returns every row, including deleted
        // rows and rows with hospitalUse other than 1.
        return getItemList(deleteFlagUse, deleteFlagUse);
    }

    /**
     * 割引マスタの一覧を取得する。
     *
     * @param deleteFlagUse 有効データのみ取得する場合は<b>true</b>を指定する。
     * @param hospitalUse 自グループで使用するデータのみ場合は<b>true</b>を指定する。
     * @return 割引マスタの一覧
     * @throws Exception 取得失敗
     */
    public ArrayList<MasterItemBean> getItemList(boolean deleteFlagUse, boolean hospitalUse) throws Exception{

        ArrayList<MasterItemBean> labelList = new ArrayList<>();
        ArrayList<Object> params = new ArrayList<>();

        try {
            // The trailing space here and the leading space of " WHERE " keep the clauses apart in
            // the SQL text.
            String sql = "SELECT * FROM discount ";

            if (deleteFlagUse) {
                sql += " WHERE ";
                // substring(4) drops the leading "AND ", leaving "deleteFlag = 0" as the first
                // condition after WHERE.
                sql += ("AND deleteFlag = 0").substring(4);
            }

            if (hospitalUse) {
                // indexOf is never 0 because the text starts with SELECT, so a positive index
                // means a WHERE was already added. With both flags true the query becomes "SELECT
                // * FROM discount  WHERE deleteFlag = 0 AND hospitalUse = 1 ORDER BY
                // displayOrder". With only hospitalUse true it becomes "... WHERE hospitalUse = 1
                // ORDER BY displayOrder".
                if (sql.indexOf(" WHERE ") > 0) {
                    sql += (" AND hospitalUse = 1");
                } else {
                    sql += " WHERE ";
                    sql += ("AND hospitalUse = 1").substring(4);
                }
            }
            sql += " ORDER BY displayOrder";

            // The parameter list stays empty because the filters are literal values, not
            // placeholders.
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);

            while (res.next()) {
                // Each row becomes a new bean, so the list keeps the displayOrder order of the
                // result set.
                DiscountMasterBean discountMasterBean = new DiscountMasterBean();
                discountMasterBean.setId(res.getString("id"));
                discountMasterBean.setCategory(res.getString("category"));;
                discountMasterBean.setItemId(res.getInt("itemId"));
                discountMasterBean.setLabel(res.getString("label"));
                discountMasterBean.setDisplayOrder(res.getInt("displayOrder"));
                discountMasterBean.setParentCategory(res.getString("parentCategory"));
                discountMasterBean.setParentItemId(res.getInt("parentItemId"));
                discountMasterBean.setMemo(res.getString("memo"));
                discountMasterBean.setDiscount(res.getInt("discount"));
                discountMasterBean.setHospitalUse(res.getInt("hospitalUse"));
                discountMasterBean.setDeleteFlag(res.getInt("deleteFlag"));
                discountMasterBean.setTargetContractNo(res.getString("targetContractNo"));

                labelList.add(discountMasterBean);
            }

            res.close();
            return labelList;

        } catch (SQLException e) {
            // SQLExceptions and other exceptions are logged under different message keys. Both are
            // rethrown unchanged, so the caller still receives the original exception.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * 指定された項目IDの割引項目名を取得する。
     *
     * 他グループに登録されている共通割引が抽出される場合がある。
     *
     * @param itemId 項目ID
     * @return 割引マスタ
     * @throws Exception DBアクセス失敗
     */
    public DiscountMasterBean getLabel(int itemId, String targetContractNo) throws Exception {
        // Delegates with isHospitalUse true and isDeleteFlag false, so rows with a deleteFlag set
        // can also match.
        return getLabel(itemId, true, false, targetContractNo);
    }
    
    /**
     * 指定された項目IDの割引項目名を取得する。
     *
     * @param itemId 項目ID
     * @param isHospitalUse ログイン施設で利用する場合<b>true</b>、自グループで利用するものは<b>false</b>を指定する。
     * @param isDeleteFlag 有効データのみ取得する場合<b>true</b>、無効データも取得する場合<b>false</b>を指定する。
     * @return 割引マスタ
     * @throws Exception DBアクセス失敗
     */
    public DiscountMasterBean getLabel(int itemId, boolean isHospitalUse, boolean isDeleteFlag, String targetContractNo) throws Exception {

        ArrayList<Object> params = new ArrayList<>();
        // Values are added in placeholder order: itemId first, then targetContractNo.
        params.add(itemId);
        params.add(targetContractNo);

        try {
            // Matches rows with unitedFlag = 0 that belong to the given contract, or any row with
            // unitedFlag = 1 whatever its contract. The trailing space lets the optional
            // deleteFlag condition be appended directly.
            String sql = "SELECT * FROM discount WHERE itemId = ? AND ((unitedFlag = 0 AND targetContractNo = ? ) OR unitedFlag = 1 ) ";
            if (isDeleteFlag) {
                sql += ("AND deleteFlag = 0");
            }

            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            // The bean is created before reading, so when no row matches the caller receives an
            // unpopulated bean, not null.
            DiscountMasterBean discountMasterBean = new DiscountMasterBean();

            // Only the first matching row is copied. Without ORDER BY, which row comes first when
            // several match is up to the database.
            if (res.next()) {
                discountMasterBean.setCategory(res.getString("category"));
                discountMasterBean.setItemId(res.getInt("itemId"));
                discountMasterBean.setLabel(res.getString("label"));
                discountMasterBean.setDisplayOrder(res.getInt("displayOrder"));
                discountMasterBean.setParentCategory(res.getString("parentCategory"));
                discountMasterBean.setParentItemId(res.getInt("parentItemId"));
                discountMasterBean.setMemo(res.getString("memo"));
                discountMasterBean.setDiscount(res.getInt("discount"));
                discountMasterBean.setHospitalUse(res.getInt("hospitalUse"));
                discountMasterBean.setDeleteFlag(res.getInt("deleteFlag"));

            }
            res.close();
            return discountMasterBean;

        } catch (SQLException e) {
            //ＤＢアクセス失敗
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 割引マスタを取得する。
     *
     * @param itemId
     * @return 割引マスタ
     * @throws Exception 取得失敗
     */
    public static DiscountMasterBean getMasterBean(int itemId, String targetContractNo) throws Exception {

        try {
            DiscountMasterBean discountMasterBean = new DiscountMasterBean();

            // Uses the same contract-or-shared filter as getLabel but never filters on deleteFlag,
            // and it also copies id.
            String queryStr = "SELECT * FROM discount WHERE itemId = ? AND ((unitedFlag = 0 AND targetContractNo = ? ) OR unitedFlag = 1 ) ";
            ArrayList<Object> value = new ArrayList<>();
            value.add(itemId);
            value.add(targetContractNo);
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);

            if (res.next()) {
                discountMasterBean.setId(res.getString("id"));
                discountMasterBean.setCategory(res.getString("category"));;
                discountMasterBean.setItemId(res.getInt("itemId"));
                discountMasterBean.setLabel(res.getString("label"));
                discountMasterBean.setDisplayOrder(res.getInt("displayOrder"));
                discountMasterBean.setMemo(res.getString("memo"));
                discountMasterBean.setParentCategory(res.getString("parentCategory"));
                discountMasterBean.setParentItemId(res.getInt("parentItemId"));
                discountMasterBean.setDiscount(res.getInt("discount"));
                discountMasterBean.setHospitalUse(res.getInt("hospitalUse"));
                discountMasterBean.setDeleteFlag(res.getInt("deleteFlag"));

            }

            res.close();
            return discountMasterBean;
        } catch (Exception e) {
            // All exceptions go through one formatted message that names the table, and are then
            // rethrown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", "discount"), e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * コンボボックスに初期値をセットする。
     *
     * @param comboBox セット対象のコンボボックス
     * @throws Exception セット失敗
     */
    public static void initComboBox(ComboBox<ComboBoxBean> comboBox) throws Exception {
        //コンボボックス値を取得
        ArrayList<ComboBoxBean> discountList = DiscountMasterModel.getComboItemList(true, true);
        
        //コンボボックスに値を設定する
        ObservableList<ComboBoxBean> comboDiscountList = comboBox.getItems();
        // Clearing first makes a repeat call replace the entries instead of adding them again. The
        // first entry is then selected.
        comboDiscountList.clear();
        for (int i = 0; i < discountList.size(); i++) {
            ComboBoxBean masterItemBean = discountList.get(i);
            comboDiscountList.add(masterItemBean);
        }
        //一番最初の項目を選択状態にする
        comboBox.getSelectionModel().select(0);
    }
    
    /**
     * 旧割引マスタのコンボボックス項目を追加する。
     *
     * @param comboBox セット対象のコンボボックス
     * @throws Exception セット失敗
     */
    public static void addComboBoxToOldMaster(ComboBox<ComboBoxBean> comboBox) throws Exception {
        //コンボボックス値を取得
        ArrayList<ComboBoxBean> discountList = DiscountMasterModel.getComboItemListToOldMaster();
        
        //コンボボックスに値を追加
        ObservableList<ComboBoxBean> comboDiscountList = comboBox.getItems();
        // Appends to whatever the box already holds without clearing, so calling this twice adds
        // the old entries twice.
        comboDiscountList.addAll(discountList);
    }
    
    
    /**
     * 割引マスタのコンボボックス用一覧情報を取得する。
     *
     * @param deleteFlagUse 有効データのみ取得する場合は<b>true</b>を指定する。
     * @param hospitalUse 自グループで使用するデータのみ場合は<b>true</b>を指定する。
     * @return 割引マスタの一覧
     * @throws Exception 取得失敗
     */
    private static ArrayList<ComboBoxBean> getComboItemList(boolean deleteFlagUse, boolean hospitalUse) throws Exception{

        // Builds the WHERE clause with the same steps as getItemList(boolean, boolean) but returns
        // lighter ComboBoxBean entries.
        ArrayList<ComboBoxBean> labelList = new ArrayList<>();
        ArrayList<Object> params = new ArrayList<>();

        try {
            String sql = "SELECT * FROM discount ";

            if (deleteFlagUse) {
                sql += " WHERE ";
                sql += ("AND deleteFlag = 0").substring(4);
            }

            if (hospitalUse) {
                if (sql.indexOf(" WHERE ") > 0) {
                    sql += (" AND hospitalUse = 1");
                } else {
                    sql += " WHERE ";
                    sql += ("AND hospitalUse = 1").substring(4);
                }
            }
            sql += " ORDER BY displayOrder";

            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);

            while (res.next()) {
                // Constructor arguments are parentItemId, itemId and label, in that order.
                ComboBoxBean comboBoxBean = new ComboBoxBean(
                    res.getInt("parentItemId"),
                    res.getInt("itemId"),
                    res.getString("label"));
                labelList.add(comboBoxBean);
            }

            res.close();
            return labelList;

        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * 旧割引マスタのコンボボックス用一覧情報を取得する。
     *
     * @return 旧割引マスタの一覧
     * @throws Exception 取得失敗
     */
    public static ArrayList<ComboBoxBean> getComboItemListToOldMaster() throws Exception {

        ArrayList<ComboBoxBean> labelList = new ArrayList<>();
        ArrayList<Object> params = new ArrayList<>();

        try {
            String sql = "SELECT * FROM discount ";

            sql += " WHERE ";
            // The text starts with " AND ", so substring(4) leaves " deleteFlag = 1 AND
            // hospitalUse = 1". The result is "... WHERE  deleteFlag = 1 AND hospitalUse = 1 AND
            // targetContractNo = ? ORDER BY displayOrder", which selects deleted hospital-use
            // rows.
            sql += (" AND deleteFlag = 1 AND hospitalUse = 1").substring(4);
            sql += " AND targetContractNo = ?";
            sql += " ORDER BY displayOrder";

            // The only placeholder is bound to the login user's hospital id, so
            // KikiApplication.LoginUser must already be set, or this line throws
            // NullPointerException.
            params.add(KikiApplication.LoginUser.getHospitalId());
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);

            while (res.next()) {
                ComboBoxBean comboBoxBean = new ComboBoxBean(
                    res.getInt("parentItemId"),
                    res.getInt("itemId"),
                    KikiApplication.Message.getMessage("Common_LabelPrefix_Old_Master") + res.getString("label"));
                labelList.add(comboBoxBean);
            }
            res.close();
            return labelList;

        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * コンボボックスの選択項目を設定する。
     *
     * @param comboBox セット対象のコンボボックス
     * @param itemId セット項目ID
     * @throws Exception セット失敗
     */
    public static void setComboBox(ComboBox<ComboBoxBean> comboBox, int itemId, String targetContractNo) throws Exception {

        //項目IDが対象の項目を取得し、選択状態にする
        boolean selectFlag = false;
        ObservableList<ComboBoxBean> comboDiscountList = comboBox.getItems();
        // Linear scan by item id; the first match is selected and the loop stops there.
        for (int i = 0; i < comboDiscountList.size(); i++) {
            ComboBoxBean livingenvironmentBean = comboDiscountList.get(i);
            if (livingenvironmentBean.getItemId() == itemId) {

                //対象のインデックスを選択状態にする
                comboBox.getSelectionModel().select(i);
                selectFlag = true;
                break;
            }
        }

        // Runs only when no listed entry matched and CommonUtil.isItemIdNotSelected rejects the
        // id. The item is then read from the table, appended to the end of the list and selected.
        // If no row exists, the selection is left as it was.
        if (!selectFlag && !CommonUtil.isItemIdNotSelected(itemId)) {
            //対象のインデックス選択されていない場合、項目を追加
            ComboBoxBean addBean = DiscountMasterModel.getComboItem(itemId, targetContractNo);
            if (addBean != null) {
                comboDiscountList.add(addBean);
                comboBox.getSelectionModel().select(comboDiscountList.size() - 1);
            }
        }
    }
    
    /**
     * 指定された項目IDの割引項目情報を取得する。
     *
     * 他グループに登録されている共通割引が抽出される場合がある。
     *
     * @param itemId 項目ID
     * @return 割引項目
     * @throws Exception DBアクセス失敗
     */
    private static ComboBoxBean getComboItem(int itemId, String targetContractNo) throws Exception {

        try {
            // Stays null when no row matches; setComboBox checks for this before adding.
            ComboBoxBean comboBoxBean = null;

            //リストではなく、1レコードを取得
            //主キーの項目IDでの検索のため、返却する項目は項目IDと項目名のみ
            String queryStr = "SELECT * FROM discount WHERE itemId = ? AND ((unitedFlag = 0 AND targetContractNo = ? ) OR unitedFlag = 1 ) ";
            ArrayList<Object> value = new ArrayList<>();
            value.add(itemId);
            value.add(targetContractNo);
            ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);

            if (res.next()) {
                // Uses the two-argument constructor, so no parentItemId is set on this entry,
                // unlike the list-based entries.
                comboBoxBean = new ComboBoxBean(
                    res.getInt("itemId"),
                    res.getString("label"));
            }

            res.close();
            return comboBoxBean;
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", "discount"), e.getMessage(), e);
            throw e;
        }
    }
}
