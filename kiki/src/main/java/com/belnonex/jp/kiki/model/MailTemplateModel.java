/*
 * Reads mail templates from the local database and checks through OData whether a template name
 * already exists. getMailTemplateList and getMailTemplateByMailTemplateId run parameterized SQL on
 * the application connection. They match only rows whose deleteFlag is 0, and they log and then
 * rethrow any failure. The two isExistMailTemplate overloads build an OData filter on templateName
 * and deleteFlag, quote the name with escapeODataString, and report whether any entry came back.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MailTemplateBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.simple.JSONArray;

/**
 * メールテンプレート用のModel
 */
public class MailTemplateModel extends AbstractBaseModel<MailTemplateBean>{

	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 */
	public MailTemplateModel(AuthInfo authInfo) {
		super(authInfo, new MailTemplateBean[0]);
	}

	/**
	 * メールテンプレート一覧の取得
	 * @return
	 * @throws SQLException
	 */
	public ArrayList<MailTemplateBean> getMailTemplateList() throws SQLException {
		ArrayList<MailTemplateBean> dbList = new ArrayList<MailTemplateBean>();
		ArrayList<Object> param = new ArrayList<Object>();
		// Only id and templateName are read, so the returned beans carry just those two fields,
		// and rows come back sorted by name.
		String sql = "SELECT id, templateName FROM mailTemplate WHERE deleteFlag = ? ORDER BY templateName ASC";
		param.add(0);
		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, param);
			while (res.next()) {
				MailTemplateBean b = new MailTemplateBean();
				b.setId(res.getString("id"));
				b.setTemplateName(res.getString("templateName"));
				dbList.add(b);
			}
			res.close();
		}catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMailTemplateList"),e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),e.getMessage(), e);
			throw e;
		}
		return dbList;
	}

	/**
	 * IDを元に、メールテンプレートを取得する。
	 * @param mailTemplateId メールテンプレートID
	 * @return MailTemplateBean
	 * @throws SQLException 例外
	 */
	public MailTemplateBean getMailTemplateByMailTemplateId(String mailTemplateId) throws SQLException{

		// A fresh bean is returned when no row matches, so callers get an empty bean rather than
		// null for an unknown or deleted id.
		MailTemplateBean b = new MailTemplateBean();
		ArrayList<Object> param = new ArrayList<Object>();
		param.add(mailTemplateId);
		param.add(0);

		String query = "SELECT * FROM mailTemplate WHERE id = ? AND deleteFlag = ?";
		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), query, param);
			if(res.next()){
				b = new MailTemplateBean();
				b.setFromResultSet(res);
			}
			res.close();
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMailTemplate"),e.getMessage(), e);
			throw e;
		}
		return b;
	}

	/**
	 * 引数で指定したテンプレート名でメールテンプレートが登録済みか確認する。
	 * @param mailTemplateName メールテンプレート名
	 * @return true:登録済み/false:未登録
	 * @throws ApiException 例外
	 */
	public boolean isExistMailTemplate(String mailTemplateName) throws ApiException{

		// Each single quote in the name is doubled so the literal stays closed; for example, it's
		// becomes 'it''s' inside the filter.
		String filterQuery =  "templateName eq '" + escapeODataString(mailTemplateName) + "' and deleteFlag eq " + 0;
		JSONArray list = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), getEntitySetName(), filterQuery, 0, 0, null);
		return list.size() != 0;
	}

	/**
	 * 引数で指定したテンプレート名でメールテンプレートが登録済みか確認する。
	 * @param targetContractNo 施設IDと同一のコントラクトNO
	 * @param mailTemplateName メールテンプレート名
	 * @return true:登録済み/false:未登録
	 * @throws ApiException 例外
	 */
	public boolean isExistMailTemplate(String targetContractNo, String mailTemplateName) throws ApiException{

		String filterQuery =  "templateName eq '" + escapeODataString(mailTemplateName) + "' and deleteFlag eq " + 0;
		// Unlike the one-argument overload, this queries the given contract number with the fixed
		// entity set name mailtemplate, not the logged-in auth info and getEntitySetName().
		JSONArray list = KikiApplication.KikiDao.getODataList(targetContractNo, "mailtemplate", filterQuery, 0, 0, null);
		return list.size() != 0;
	}

	/**
	 * ODataの文字列リテラル用に単一引用符を二重化する。
	 * @param value 値
	 * @return 変換後の値
	 */
	private static String escapeODataString(String value) {
		// A null name stays null rather than becoming an empty string.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}
}
