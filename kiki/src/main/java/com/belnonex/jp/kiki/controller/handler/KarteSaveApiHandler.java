/*
 * Sends a whole chart save to the business API in one request and mirrors the server's reply into
 * the local database. The request is built from the per-section JSON held by the request bean,
 * plus a common block, and posted to a path that ends with the animal id. Each section present in
 * the response is written through its own model, one element at a time. On success the shared
 * application connection is committed, unless the caller asks to commit later; on any failure it
 * is rolled back, logged with the chart and animal ids, and the exception is rethrown.
 */
package com.belnonex.jp.kiki.controller.handler;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.KarteSaveApiRequestBodyBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;
import com.belnonex.jp.kiki.model.MedicationHistoryModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.SQLException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class KarteSaveApiHandler {
	private AuthInfo mAuthInfo;
	private String mKarteId;
	private String mAnimalId;
	private KarteSaveApiRequestBodyBean mRequestBodyBean;

	/**
	 * Reads the application's current auth info once, at construction, so later changes to it do
	 * not affect this handler.
	 */
	public KarteSaveApiHandler(String karteId, String animalId, KarteSaveApiRequestBodyBean requestBodyBean) {
		// 認証情報を取得
		this.mAuthInfo = KikiApplication.getAuthInfo();
		this.mKarteId = karteId;
		this.mAnimalId = animalId;
		this.mRequestBodyBean = requestBodyBean;
	}
	/**
	 * Uses the caller's auth info instead of the application's, for callers that already hold one.
	 */
	public KarteSaveApiHandler(AuthInfo authInfo, String karteId, String animalId, KarteSaveApiRequestBodyBean requestBodyBean) {
		// 認証情報を取得
		this.mAuthInfo = authInfo;
		this.mKarteId = karteId;
		this.mAnimalId = animalId;
		this.mRequestBodyBean = requestBodyBean;
    }

	/**
	 * Same as passing true: local changes are committed as soon as every section has been written.
	 */
	public void callApiAndSave() throws Exception {
		callApiAndSave(true);
	}

	/**
	 * With false, nothing written here is committed, so a caller can add more writes on the same
	 * connection and commit them together; a failure is still rolled back here either way.
	 */
	public void callApiAndSave(boolean isConnectionCommit) throws Exception {
		try {
			// 共通
			JSONObject requestJson = new JSONObject();
			JSONObject common = CommonUtil.getBusinessProcessCommon();
			requestJson.put("common", common);

			// カルテ(Karte)
			requestJson.put("karte", mRequestBodyBean.getKarteJson());

			// 行動(Action)
			requestJson.put("action", mRequestBodyBean.getActionJson());

			// 予防歴(Preventive)
			requestJson.put("preventive", mRequestBodyBean.getPreventiveJson());

			// 医療検査(Examination)
			requestJson.put("examination", mRequestBodyBean.getExaminationJson());

			// 対外検査(Inspection)
			requestJson.put("extExamination", mRequestBodyBean.getExtExaminationJson());

			// 身体計測(Exam)
			requestJson.put("somatometry", mRequestBodyBean.getSomatometryJson());

			// 診療備考
			requestJson.put("medicalMemo", mRequestBodyBean.getMedicalMemoJson());

			// 診療写真
			requestJson.put("medicalPhoto", mRequestBodyBean.getMedicalPhotoJson());

			// 富士フイルムサポートサービス
			requestJson.put("fujiFilmExamination", mRequestBodyBean.getFujiFilmExaminationJson());
			// bp/savekarteへポスト
			JSONObject result;
			// Any ApiException is rethrown unchanged, so it still reaches the outer catch and
			// causes the rollback and the log entry.
			try {
				// The chart id is not part of the path; it is only used in the failure log
				// message.
				result = KikiApplication.KikiDao.callBussinessApi(this.mAuthInfo, "bp/savekarte/" + mAnimalId,
															 requestJson);
			} catch(ApiException apiEx) {
				throw apiEx;
			}
			// 結果受取
			// カルテ更新
			JSONArray resultKarte = (JSONArray) result.get("karte");
			if(resultKarte != null) {
				KarteModel karteModel = new KarteModel();
				for(Object karte : resultKarte) {
					karteModel.updateToDBFromJSON((JSONObject)karte);
				}
			}

			// 行動更新
			JSONArray resultAction = (JSONArray) result.get("action");
			if(resultAction != null) {
				ActionModel actionModel = new ActionModel();
				for(Object action : resultAction) {
					actionModel.updateToDBFromJSON((JSONObject)action);
				}
			}

			// 予防歴更新
			JSONArray resultPreventive = (JSONArray) result.get("preventive");
			if(resultPreventive != null) {
				PreventiveModel preventiveModel = new PreventiveModel();
				for(Object preventive : resultPreventive) {
					preventiveModel.updateToDBFromJSON((JSONObject)preventive);
				}
			}

			// 投薬履歴更新
			JSONArray resultMedicationHistory = (JSONArray) result.get("medicationHistory");
			if(resultMedicationHistory != null) {
				MedicationHistoryModel medicationHistoryModel = new MedicationHistoryModel();
				for(Object medicationHistory : resultMedicationHistory) {
					medicationHistoryModel.updateToDBFromJSON((JSONObject)medicationHistory);
				}
			}

			// 医療検査更新
			JSONArray resultExamination = (JSONArray) result.get("examination");
			if(resultExamination != null) {
				ExaminationModel examinationModel = new ExaminationModel();
				for(Object examination : resultExamination) {
					examinationModel.updateToDBFromJSON((JSONObject)examination);
				}
			}

			// 対外検査更新
			JSONArray resultExtExamination = (JSONArray) result.get("extExamination");
			if(resultExtExamination != null) {
				ExtExaminationModel extExaminationModel = new ExtExaminationModel();
				for(Object extexamination : resultExtExamination) {
					extExaminationModel.updateToDBFromJSON((JSONObject)extexamination);
				}
			}

			// 身体計測更新
			JSONArray resultSomatometry = (JSONArray) result.get("somatometry");
			if(resultSomatometry != null) {
				SomatometryModel somatometryModel = new SomatometryModel();
				for(Object somatometry : resultSomatometry) {
					somatometryModel.updateToDBFromJSON((JSONObject)somatometry);
				}
			}

			// 診療備考更新
			JSONArray resultMedicalMemo = (JSONArray) result.get("medicalMemo");
			if(resultMedicalMemo != null) {
				MedicalMemoModel medicalmemoModel = new MedicalMemoModel();
				for(Object medicalmemo : resultMedicalMemo) {
					medicalmemoModel.updateToDBFromJSON((JSONObject)medicalmemo);
				}
			}

			// 診療写真更新
			JSONArray resultMedicalPhoto = (JSONArray) result.get("medicalPhoto");
			if(resultMedicalPhoto != null) {
				MedicalPhotoModel medicalPhotoModel = new MedicalPhotoModel();
				for(Object medicalphoto : resultMedicalPhoto) {
					medicalPhotoModel.updateToDBFromJSON((JSONObject)medicalphoto);
				}
			}

			// 富士フイルムサポートサービス更新
			JSONArray resultFujiFilmExamination = (JSONArray) result.get("fujiFilmExamination");
			if(resultFujiFilmExamination != null) {
				FujiFilmExaminationModel fujiFilmExaminationModel = new FujiFilmExaminationModel();
				for(Object fujiFilmexamination : resultFujiFilmExamination) {
					fujiFilmExaminationModel.updateToDBFromJSON((JSONObject)fujiFilmexamination);
				}
			}
			// Commit comes after every section has been applied, so a partial save is never
			// committed from here.
			if (isConnectionCommit) {
				// コミット呼び出し
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			}
		} catch (Exception e) {
			// A failed rollback is only logged, so the original exception is still the one that
			// gets logged and rethrown.
			try {
				// 保存時のエラーはローカルDB側をロールバック
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException se) {
				LogUtil.getInstance().AppLog.error(
						KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
			}
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.formatMessage("Log_FailKarteSave", mKarteId, mAnimalId), e.getMessage(), e);
			// Rethrows the original exception so callers can react to the failed save.
			throw e;
		}
	}

}
