/*
 * Reads medical and medicine templates whose deleteFlag is 0 and returns them as lists of
 * TemplateSearchBean, either combined or per kind. Each public method builds a query with
 * positional parameters, runs it through CommonDBAccessor on the application's connection, and
 * turns each row into a bean via setResultToBean. On any failure a method logs a message keyed to
 * that method, rethrows the exception and returns nothing. The result set is closed in a finally
 * block, whether or not the query succeeds.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.TemplateSearchBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * テンプレート検索モデルクラス
 */
public class TemplateSearchModel
{
    /**
     * テンプレートを取得します。
     * @return テンプレートデータリスト
     */
    public ArrayList<TemplateSearchBean> getTemplateList() throws Exception
    {
        ArrayList<TemplateSearchBean> list = new ArrayList<TemplateSearchBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        TemplateSearchBean resItem;
        // Both SELECTs must list the same columns in the same order for UNION ALL. Section '1'
        // marks medical rows and '2' marks medicine rows. Medicine rows get literal zeros for
        // subtotal and tax. UNION ALL keeps every row from both tables, with no duplicate removal.
        String strQuery = "SELECT id, templateId, templateName, subtotal, tax, '1' AS section FROM medicalTemplate WHERE deleteFlag = ? "
                + " UNION ALL "
                + "SELECT id, templateId, templateName, 0 AS subtotal, 0 AS tax, '2' AS section FROM medicineTemplate WHERE deleteFlag = ? ";
        // There is one parameter for each placeholder, bound in order, so only rows with
        // deleteFlag equal to 0 are returned from either table.
        params.add(0);
        params.add(0);

        ResultSet res = null;
        try
        {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, params);

            while (res.next()) {
                resItem = new TemplateSearchBean();
                resItem = setResultToBean(res);
                list.add(resItem);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTemplate"), e.getMessage(), e);
            // Rethrowing after logging means the caller gets the exception, never a partly filled
            // list.
            throw e;
        } finally {
            // Runs on success and on failure; res is still null here if exec itself threw.
            CommonDBAccessor.closeResultSet(res);
        }
        return list;
    }

    /**
     * 診療テンプレートを取得します。
     * @return テンプレートデータリスト
     */
    public ArrayList<TemplateSearchBean> getMedicalTemplateList() throws Exception
    {
        ArrayList<TemplateSearchBean> list = new ArrayList<TemplateSearchBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        TemplateSearchBean resItem;
        // This is the first half of the getTemplateList query alone, so its rows match the section
        // '1' rows there.
        String strQuery = "SELECT id, templateId, templateName, subtotal, tax, '1' AS section FROM medicalTemplate WHERE deleteFlag = ? ";
        params.add(0);

        ResultSet res = null;
        try
        {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, params);

            while (res.next()) {
                resItem = new TemplateSearchBean();
                resItem = setResultToBean(res);
                list.add(resItem);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalTemplate"), e.getMessage(), e);
            throw e;
        } finally {
            CommonDBAccessor.closeResultSet(res);
        }
        return list;
    }

    /**
     * お薬テンプレートを取得します。
     * @return テンプレートデータリスト
     */
    public ArrayList<TemplateSearchBean> getMedicineTemplateList() throws Exception
    {
        ArrayList<TemplateSearchBean> list = new ArrayList<TemplateSearchBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        TemplateSearchBean resItem;
        // This matches the second half of the getTemplateList query: zero subtotal and tax, and
        // section '2'.
        String strQuery = "SELECT id, templateId, templateName, 0 AS subtotal, 0 AS tax, '2' AS section FROM medicineTemplate WHERE deleteFlag = ? ";
        params.add(0);

        ResultSet res = null;
        try
        {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, params);

            while (res.next()) {
                resItem = new TemplateSearchBean();
                resItem = setResultToBean(res);
                list.add(resItem);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicineTemplate"), e.getMessage(), e);
            throw e;
        } finally {
            CommonDBAccessor.closeResultSet(res);
        }
        return list;
    }

    /**
     * クエリの実行結果の現在行を戻り値Beanに設定します。
     * @param res クエリの実行結果
     * @return テンプレートデータ
     */
    private TemplateSearchBean setResultToBean(ResultSet res) throws Exception {
        // Columns are read by name, so every query passed in must alias its columns to these
        // names.
        TemplateSearchBean resItem = new TemplateSearchBean();
        resItem.setId(res.getString("id"));
        resItem.setTemplateId(res.getString("templateId"));
        resItem.setSection(res.getString("section"));
        resItem.setTemplateName(res.getString("templateName"));
        // A SQL NULL subtotal or tax skips the setter, so the bean keeps whatever default
        // TemplateSearchBean gives that field.
        if(res.getBigDecimal("subtotal") != null){
            resItem.setSubtotal(res.getBigDecimal("subtotal"));
        }
        if(res.getBigDecimal("tax") != null){
            resItem.setTax(res.getBigDecimal("tax"));
        }
        return resItem;
    }
}
