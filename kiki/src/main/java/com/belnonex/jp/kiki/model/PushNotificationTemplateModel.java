/*
 * Loads the push notification templates that are not deleted and belong to the logged-in user's
 * hospital from the pushNotificationTemplate table, sorted by template name, and copies each row
 * into a bean. The query takes two positional parameters, and the ResultSet and its Statement are
 * closed in finally on every path. A failure is logged and rethrown, so a caller never receives a
 * partial list.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.PushNotificationTemplateBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class PushNotificationTemplateModel extends
		AbstractBaseModel<PushNotificationTemplateBean> {

	/**
	 * Passes an empty array to the base model along with the auth info.
	 */
	public PushNotificationTemplateModel(AuthInfo authInfo) {
		super(authInfo, new PushNotificationTemplateBean[0]);
	}

	/**
	 * Each call builds and returns a new list, which is empty when no row matches.
	 */
	public ArrayList<PushNotificationTemplateBean> getPushNotificationTemplateList() throws Exception {
		// 返却値の作成
		ArrayList<PushNotificationTemplateBean> resultList = new ArrayList<PushNotificationTemplateBean>();
		ResultSet res = null;
		try {

			// The order of the values must match the placeholders: deleteFlag first, then
			// targetContractNo.
			ArrayList<Object> mParams = new ArrayList<Object>();
			// 削除フラグ：未削除
			mParams.add(Integer.valueOf(0));
			// The user's hospital id is compared with targetContractNo, so
			// KikiApplication.LoginUser must be set before this is called.
			mParams.add(KikiApplication.LoginUser.getHospitalId());

			// テーブル「pushNotificationTemplate」より取得
			res = CommonDBAccessor
					.exec(KikiApplication.getConnection(),
							"SELECT * FROM pushNotificationTemplate WHERE deleteFlag = ? AND targetContractNo = ?"
									+ "ORDER BY templateName ", mParams);

			// 各値を取得
			while (res.next()) {
				// createdAt and updatedAt are read with getDate, so they arrive as java.sql.Date
				// values.
				PushNotificationTemplateBean pushNotificationTemplateBean = new PushNotificationTemplateBean();
				pushNotificationTemplateBean.setId(res.getString("id"));
				pushNotificationTemplateBean.setTemplateName(res.getString("templateName"));
				pushNotificationTemplateBean.setTitle(res.getString("title"));
				pushNotificationTemplateBean.setMessage(res.getString("message"));
				pushNotificationTemplateBean.setImageFileName(res.getString("imageFileName"));
				pushNotificationTemplateBean.setDeleteFlag(res.getInt("deleteFlag"));
				pushNotificationTemplateBean.setCreatedBy(res.getString("createdBy"));
				pushNotificationTemplateBean.setUpdatedBy(res.getString("updatedBy"));
				pushNotificationTemplateBean.setCreatedAt(res.getDate("createdAt"));
				pushNotificationTemplateBean.setUpdatedAt(res.getDate("updatedAt"));
				pushNotificationTemplateBean.setAppKind(res.getInt("appKind"));
				pushNotificationTemplateBean.setContractNo(res.getString("contractNo"));
				pushNotificationTemplateBean.setTargetContractNo(res.getString("targetContractNo"));
				pushNotificationTemplateBean.setAppVersion(res.getString("appVersion"));
				resultList.add(pushNotificationTemplateBean);
			}

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message
							.getMessage("Log_FailGetPushNotificationTemplateInfo"),
					e.getMessage(), e);
			// The finally block below still runs before the exception leaves the method.
			throw e;
		} finally {
			// res stays null if exec threw. The Statement is fetched before res is closed because
			// CommonDBAccessor does not return it separately, and it must be closed too.
			if (res != null) {
				Statement stmt = res.getStatement();
				res.close();
				if (stmt != null) {
					stmt.close();
				}
			}
		}
		return resultList;
	}

}
