/*
 * Asks the business API to apply a status action to one chart's reception, then stores what the
 * server returns. Each call sends the common block and the etag given at construction, and the
 * action name becomes the last segment of the path. The reply's reception, animal and appointment
 * sections are each written locally if present. Then the shared connection is committed, or rolled
 * back if anything fails. The returned bean holds the reception data from the reply.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReceptStatusUpdateApiAction;

import java.sql.SQLException;
import java.util.Date;

import org.json.simple.JSONObject;

public class ReceptStatusUpdateApiHandler {
	private AuthInfo mAuthInfo = null;
	private String mKarteId = null;
	/**
	 * Sent unchanged with every request made by this handler.
	 */
	private String mETag = null;
	private ReceptStatusUpdateApiAction mReceptStatusUpdateApiAction;

	public ReceptStatusUpdateApiHandler(String karteId, String eTag, ReceptStatusUpdateApiAction receptStatusUpdateApiAction) {
		// 認証情報を取得
		this.mAuthInfo = KikiApplication.getAuthInfo();
		this.mKarteId = karteId;
		this.mETag = eTag;
		this.mReceptStatusUpdateApiAction = receptStatusUpdateApiAction;
	}


	public ReceptInfoBean callApiAndSave() throws Exception {

		JSONObject requestJson = new JSONObject();
		// ビジネスプロセス共通
		JSONObject common = CommonUtil.getBusinessProcessCommon();
		// The key here is "Common", with a capital C.
		requestJson.put("Common", common);
		// eTag
		requestJson.put("etag", mETag);
		JSONObject result = KikiApplication.KikiDao.callBussinessApi(this.mAuthInfo, "bp/receptstatusupdate/" + mKarteId + "/" + mReceptStatusUpdateApiAction.getActionName(), requestJson);
		return updateLocalDb(result);
	}

	public ReceptInfoBean callApiAndSaveWhenCompleted(Date leaveDate) throws Exception {

		JSONObject requestJson = new JSONObject();
		// ビジネスプロセス共通
		JSONObject common = CommonUtil.getBusinessProcessCommon();
		requestJson.put("Common", common);
		// eTag
		requestJson.put("etag", mETag);
		// 退院日時
		if (leaveDate != null) {
			requestJson.put("leaveDate", CommonUtil.convertDateToFormattedString(leaveDate, KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		}
		JSONObject result = KikiApplication.KikiDao.callBussinessApi(this.mAuthInfo, "bp/receptstatusupdate/" + mKarteId + "/" + mReceptStatusUpdateApiAction.getActionName(), requestJson);
		return updateLocalDb(result);
	}

	/**
	 * Unlike the chart save handler, this always commits on success.
	 */
	private ReceptInfoBean updateLocalDb(JSONObject json) throws Exception {
		ReceptInfoBean receptInfoResultBean = new ReceptInfoBean();
		try {
			// 受付・来院情報更新
			JSONObject receptInfoJson = (JSONObject) json.get("receptInfo");
			// If the reply has no reception section, the returned bean stays as newly constructed.
			if(receptInfoJson != null) {
				ReceptInfoModel receptInfoModel = new ReceptInfoModel();
				receptInfoModel.setJsonToReceptInfoBean(receptInfoJson, receptInfoResultBean);
				receptInfoModel.updateReceptInfo(receptInfoResultBean);
			}

			// 動物情報更新
			JSONObject animalJson = (JSONObject) json.get("animal");
			if(animalJson != null) {
				AnimalModel animalModel = new AnimalModel();
				animalModel.update(animalJson);
			}

			// お出迎え予約情報情報更新
			JSONObject anicomGoAppointmentJson = (JSONObject) json.get("anicomGoAppointment");
			if(anicomGoAppointmentJson != null) {
				AnicomGoAppointmentModel anicomGoAppointmentModel = new AnicomGoAppointmentModel();
				anicomGoAppointmentModel.updateToDBFromJSON(anicomGoAppointmentJson);
			}

			// コミット呼び出し
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		}catch (Exception e) {
			// A failed rollback is only logged, so the caller still gets the original exception;
			// that exception itself is not logged here.
			try {
				// 保存時のエラーはローカルDB側をロールバック
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			throw e;
		}

		return receptInfoResultBean;
	}

}
