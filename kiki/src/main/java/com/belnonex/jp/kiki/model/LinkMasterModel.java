/*
 * Supplies the relationLink table specifics that the master base class needs: the table name, the
 * INSERT and UPDATE statements, parameter lists in the same placeholder order as those statements,
 * log message keys, and conversions between JSON and LinkMasterBean. getList is a separate read
 * that returns the link rows for one child and parent category pair.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.LinkMasterBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class LinkMasterModel extends AbstractMasterSpecialModel{

  /**
   * リンクマスタのコンストラクタ
   * @param authInfo 認証情報
   */
  public LinkMasterModel(AuthInfo authInfo) {
    super(authInfo,"h");
  }

  /*
   * (非 Javadoc)
   * Beanの情報をJSONObjectに変換する。
   * 
   * @param bean 変換対象のBean
   */
  @Override
  public JSONObject joinToJson(MetaBean bean) throws Exception {

    // The bean's properties are turned into a JSON object by the shared CommonUtil helper, with no
    // table-specific handling.
    return CommonUtil.beanToJson(bean);

  }

  /*
   * (非 Javadoc)
   * @see com.belnonex.jp.kiki.model.AbstractMasterModel#getTableName()
   */
  @Override
  public String getTableName() {
    // The table name here must stay in step with the one written into the UPDATE and INSERT
    // statements below.
    return "relationLink";
  }

  /*
   * (非 Javadoc)
   * @see com.belnonex.jp.kiki.model.AbstractMasterModel#getUpdateSql()
   */
  @Override
  public String getUpdateSql() {
    //UPDATE用SQL
    return "UPDATE relationLink SET category=?,itemId=?,displayOrder=?,memo=?,parentCategory=?,parentPrimaryKey=?,childCategory=?,childPrimaryKey=?,hospitalUse=?,deleteFlag=? WHERE targetContractNo=? AND id=?";
  }

  /*
   * (非 Javadoc)
   * @see com.belnonex.jp.kiki.model.AbstractMasterModel#getRegistSql()
   */
  @Override
  public String getRegistSql() {
    //登録用sql
    StringBuilder sbSql = new StringBuilder();
    sbSql.append("INSERT INTO relationLink");
    sbSql.append(" (targetContractNo, id,category,itemId,displayOrder,memo,");
    sbSql.append("parentCategory,parentPrimaryKey,childCategory,childPrimaryKey,");
    sbSql.append("hospitalUse,deleteFlag)");
    sbSql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    return sbSql.toString();
  }

  /*
   * (非 Javadoc)
   * @see com.belnonex.jp.kiki.model.AbstractMasterModel#getUpdateLogFail()
   */
  @Override
  public String getUpdateLogFail() {
    // UPDATE時のログメッセージを取得
    return "Log_FailUpdateLink";
  }

  /*
   * (非 Javadoc)
   * @see com.belnonex.jp.kiki.model.AbstractMasterModel#getRegistLogFail()
   */
  @Override
  public String getRegistLogFail() {
    // 登録時のログメッセージを取得
    return "Log_FailRegistLink";
  }

  /*
   * (非 Javadoc)
   * @see com.belnonex.jp.kiki.model.AbstractMasterModel#getSelectLogFail()
   */
  @Override
  public String getSelectLogFail() {
    // 検索時のログメッセージを取得
    return "Log_FailIsExistLink";
  }

  /*
   * (非 Javadoc)
   * @see com.belnonex.jp.kiki.model.AbstractMasterModel#jsonToBean(org.json.simple.JSONObject)
   */
  @Override
  public MetaBean jsonToBean(JSONObject json) throws Exception {
    LinkMasterBean bean = new LinkMasterBean();
    // The JSON fields are copied into a new, empty LinkMasterBean, which is returned as a
    // MetaBean.
    CommonUtil.setJsonToBean(json, bean);
    return bean;
  }


  /*
   * (非 Javadoc)
   * @see com.belnonex.jp.kiki.model.AbstractMasterModel#getUpdateParams(com.belnonex.jp.kiki.bean.MetaBean)
   */
  @Override
  public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
    //パラメータ整理
    ArrayList<Object> params = new ArrayList<Object>();
    // Binds the ten SET columns in statement order, then targetContractNo and id for the WHERE
    // clause; reordering either side misbinds every column.
    LinkMasterBean linkMasterBean = (LinkMasterBean)bean;
    params.add(linkMasterBean.getCategory());
    params.add(linkMasterBean.getItemId());
    params.add(linkMasterBean.getDisplayOrder());
    params.add(linkMasterBean.getMemo());

    params.add(linkMasterBean.getParentCategory());
    params.add(linkMasterBean.getParentPrimaryKey());
    params.add(linkMasterBean.getChildCategory());
    params.add(linkMasterBean.getChildPrimaryKey());

    params.add(linkMasterBean.getHospitalUse());
    params.add(linkMasterBean.getDeleteFlag());

    params.add(linkMasterBean.getTargetContractNo());
    params.add(linkMasterBean.getId());

    return params;
  }

  /*
   * (非 Javadoc)
   * @see com.belnonex.jp.kiki.model.AbstractMasterModel#getRegistParams(com.belnonex.jp.kiki.bean.MetaBean)
   */
  @Override
  public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
    //パラメータ整理
    ArrayList<Object> params = new ArrayList<Object>();
    LinkMasterBean linkMasterBean = (LinkMasterBean)bean;

    //プライマリーキーセット
    params.add(linkMasterBean.getTargetContractNo());
    params.add(linkMasterBean.getId());

    params.add(linkMasterBean.getCategory());
    params.add(linkMasterBean.getItemId());
    params.add(linkMasterBean.getDisplayOrder());
    params.add(linkMasterBean.getMemo());

    params.add(linkMasterBean.getParentCategory());
    params.add(linkMasterBean.getParentPrimaryKey());
    params.add(linkMasterBean.getChildCategory());
    params.add(linkMasterBean.getChildPrimaryKey());

    params.add(linkMasterBean.getHospitalUse());
    params.add(linkMasterBean.getDeleteFlag());

    return params;
  }

  /**
   * 連動マスタ一覧取得
   * @param category 連動の子カテゴリ
   * @param parentCategory 連動の親カテゴリ
   * @return List<LinkMasterBean>
   *    LinkMasterBeanのリスト
   * @throws Exception
   *    SQL例外
   */
  public List<LinkMasterBean> getList(String category, String parentCategory)
      throws Exception {

    ArrayList<Object> params = new ArrayList<Object>();
    // 連動の子カテゴリ
    params.add(category);
    // 連動の親カテゴリ
    params.add(parentCategory);

    // 対象データを取得するSQLを生成
    StringBuilder sbSql = new StringBuilder();
    // The child category binds to the first placeholder and the parent category to the second.
    sbSql.append("SELECT * FROM relationlink WHERE childcategory = ? AND parentcategory = ? ");

    // Only the medicalServiceItem/foodDivision pair is sorted by displayOrder; for any other pair
    // the database's row order is left as is.
    if ("medicalServiceItem".equals(category)
        && "foodDivision".equals(parentCategory)) {
      // 診療行為とフードの連動の場合は表示順でソート
      sbSql.append(" ORDER BY displayOrder ASC");

    }

    // try-with-resources closes the ResultSet on both a normal return and an exception.
    try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sbSql.toString(), params)) {
      List<LinkMasterBean> list = new ArrayList<LinkMasterBean>();

      // 対象データを取得し、メンバー変数に設定
      while (res.next()) {

        LinkMasterBean bean = new LinkMasterBean();
        bean.setId(res.getString("id"));
        bean.setCategory(res.getString("category"));
        bean.setItemId(res.getInt("itemId"));
        bean.setDisplayOrder(res.getInt("displayOrder"));
        bean.setParentCategory(res.getString("parentCategory"));
        bean.setParentPrimaryKey(res.getString("parentPrimaryKey"));
        bean.setChildCategory(res.getString("childCategory"));
        bean.setChildPrimaryKey(res.getString("childPrimaryKey"));
        bean.setMemo(res.getString("memo"));
        bean.setHospitalUse(res.getInt("hospitalUse"));
        bean.setDeleteFlag(res.getInt("deleteFlag"));
        // unitedFlag is read into the bean here, although it is not among the columns that the
        // INSERT and UPDATE statements write.
        bean.setUnitedFlag(res.getInt("unitedFlag"));
        bean.setTargetContractNo(res.getString("targetContractNo"));

        list.add(bean);
      }
      return list;
    } catch (SQLException sqle) {
      // DB検索処理失敗

      LogUtil.getInstance().AppLog.error(
          KikiApplication.Message.getMessage("Log_FailGetDispItem"),
          sqle.getMessage(), sqle);

      // SQL failures are logged under their own message key and rethrown unchanged; any other
      // exception is logged under a general database message key and also rethrown.
      throw sqle;

    } catch (Exception e) {

      LogUtil.getInstance().AppLog.error(
          KikiApplication.Message.getMessage("Log_FailOperateDB"),
          e.getMessage(), e);

      throw e;
    }

  }


}
