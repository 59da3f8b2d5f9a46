/*
 * Keeps prevention records in step between the local preventInfo table and the "preventinfo" OData
 * entity set in a hospital cell, which is reached through KikiApplication.KikiDao. The local reads
 * return a PreventInfoBean built from the first row that is not logically deleted. The local and
 * remote writes first stamp audit fields on the bean: updater, timestamps, app kind, app version
 * and contract number, taken from KikiApplication.LoginUser and the application. The positional
 * parameter lists from getParams must follow the column order of getRegistSql and getUpdateSql.
 * The remote upsert first does a GET and treats an ApiException with code 404 as "absent". It then
 * posts a new entity, or merges into the existing one using the etag read from "__metadata". Each
 * write call needs KikiApplication.LoginUser to be set beforehand.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.PreventInfoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
* 予防情報をSQLiteおよびPCSに登録・更新・取得するモデルクラス
*   
*/
public class PreventInfoModel extends AbstractKikiModel {
	
	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 */
	public PreventInfoModel(AuthInfo authInfo) {
		super(authInfo);
	}

	/**
	 * コンストラクタ
	 */
	public PreventInfoModel(){
		// Builds the model with a null AuthInfo; the methods in this class take the user from
		// KikiApplication.LoginUser rather than from an AuthInfo.
		super(null);
	}
	
	/**
	 * 予防情報の取得
	 * @param id 予防情報ID
	 * @return 予防情報情報
	 * @throws Exception 例外
	 */
	public PreventInfoBean getPreventInfo(String id) throws Exception  {
		
	    // 戻り値
	    PreventInfoBean bean = null;
	    
		// The values are bound in placeholder order: the id first, then 0 for deleteFlag. An empty
		// id skips the query and the method returns null. A null id throws NullPointerException at
		// the length check.
		ArrayList<Object> params = new ArrayList<Object>();
		ResultSet res = null;
		
		// 予防情報IDが指定された場合
		if (id.length() > 0) {
			
			// 検索パラメータの設定
			params.add(id);
			// 削除フラグ
			params.add(0);


		// 実行
	     res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), //$NON-NLS-1$
				"SELECT * FROM preventInfo WHERE id = ? AND deleteFlag = ? ", //$NON-NLS-1$
				params, "Log_FailGetPreventInfo"); //$NON-NLS-1$
				
				// パラメータ設定
					try {
							// Only the first matching row is read. Because the query matches only
							// deleteFlag 0, a logically deleted record gives null, the same as a
							// missing one.
							if(res.next()){
							bean = new PreventInfoBean();
							bean.setId(res.getString("id")); //$NON-NLS-1$
							bean.setAnimalId(res.getString("animalId")); //$NON-NLS-1$
							bean.setVaccineDmUnnecessary(res.getInt("vaccineDmUnnecessary")); //$NON-NLS-1$
							bean.setFilariaDmUnnecessary(res.getInt("filariaDmUnnecessary")); //$NON-NLS-1$
							bean.setFilariaAllYearAdministered(res.getInt("filariaAllYearAdministered")); //$NON-NLS-1$
							bean.setFleaMiteDmUnnecessary(res.getInt("fleaMiteDmUnnecessary")); //$NON-NLS-1$
							bean.setRabiesDmUnnecessary(res.getInt("rabiesDmUnnecessary")); //$NON-NLS-1$
							bean.setRegistDate(res.getDate("registDate")); //$NON-NLS-1$
							bean.setRegistNoFirst(res.getString("registNoFirst")); //$NON-NLS-1$
							bean.setRegistNoSecond(res.getString("registNoSecond")); //$NON-NLS-1$
							bean.setDeleteFlag(res.getInt("deleteFlag")); //$NON-NLS-1$
							bean.setCreatedBy(res.getString("createdBy")); //$NON-NLS-1$
							bean.setUpdatedBy(res.getString("updatedBy")); //$NON-NLS-1$
							bean.setCreatedAt(res.getTimestamp("createdAt")); //$NON-NLS-1$
							// The updatedAt column is stored through setUpdatedMetaData, and
							// getParams reads it back through getUpdatedAt.
							bean.setUpdatedMetaData(res.getTimestamp("updatedAt")); //$NON-NLS-1$
							bean.setAppKind(res.getInt("appKind")); //$NON-NLS-1$
							bean.setAppVersion(res.getString("appVersion")); //$NON-NLS-1$
							bean.setContractNo(res.getString("contractNo")); //$NON-NLS-1$
							bean.setTargetContractNo(res.getString("targetContractNo")); //$NON-NLS-1$
						}
						res.close();
			}
					catch (Exception e) {
						// ログ出力
						LogUtil.getInstance()
								.AppLog
								.error(
										KikiApplication.Message
												.getMessage("Log_FailGetPreventInfo"), //$NON-NLS-1$
										e.getMessage(), e);
						// The result set is closed on the failure path as well, and the original
						// exception is rethrown after logging.
						res.close();
						throw e;
					}
		}
		// The result is null when the id was empty or no active row matched.
		return bean;
		}

	/**
	 * 指定された動物IDの予防情報を取得
	 * @param animalId 動物ID
	 * @throws Exception 例外
	 * @return その動物の予防情報
	 */
	public PreventInfoBean getPreventInfoByAnimalId(String animalId) throws Exception {
		LogUtil.getInstance().AppLog.exam("指定された動物IDの予防情報を取得：開始",""); //$NON-NLS-1$
		// Unlike getPreventInfo, this method returns an empty PreventInfoBean rather than null
		// when the animalId is empty or no active row exists, so callers check a field such as
		// getId instead of null.
		PreventInfoBean bean = new PreventInfoBean();
		ArrayList<Object> params = new ArrayList<>();
		ResultSet res = null;

		//指定された場合は動物IDをパラメータに設定
		if (animalId.length() > 0) {
			// The order animalId, then 0, matches the two placeholders animalId = ? AND deleteFlag
			// = ?.
			params.add(animalId);
			params.add(0);
			LogUtil.getInstance().AppLog.exam("SQL実行（select preventInfo）：開始",""); //$NON-NLS-1$
			// ORDER BY updatedAt DESC puts the most recently updated active row first. Only that
			// row is copied and any older rows for the same animal are ignored.
			res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), //$NON-NLS-1$
					"SELECT * FROM preventInfo WHERE animalId = ? AND deleteFlag = ? ORDER BY updatedAt DESC ", //$NON-NLS-1$
					params, "Log_FailGetPreventInfo"); //$NON-NLS-1$
			LogUtil.getInstance().AppLog.exam("SQL実行（select preventInfo）：終了",""); //$NON-NLS-1$

			// パラメータ設定
			try {
				if (res.next()) {
					bean.setId(res.getString("id")); //$NON-NLS-1$
					bean.setAnimalId(res.getString("animalId")); //$NON-NLS-1$
					bean.setVaccineDmUnnecessary(res.getInt("vaccineDmUnnecessary")); //$NON-NLS-1$
					bean.setFilariaDmUnnecessary(res.getInt("filariaDmUnnecessary")); //$NON-NLS-1$
					bean.setFilariaAllYearAdministered(res.getInt("filariaAllYearAdministered")); //$NON-NLS-1$
					bean.setFleaMiteDmUnnecessary(res.getInt("fleaMiteDmUnnecessary")); //$NON-NLS-1$
					bean.setRabiesDmUnnecessary(res.getInt("rabiesDmUnnecessary")); //$NON-NLS-1$
					bean.setRegistDate(res.getDate("registDate")); //$NON-NLS-1$
					bean.setRegistNoFirst(res.getString("registNoFirst")); //$NON-NLS-1$
					bean.setRegistNoSecond(res.getString("registNoSecond")); //$NON-NLS-1$
					bean.setDeleteFlag(res.getInt("deleteFlag")); //$NON-NLS-1$
					bean.setCreatedBy(res.getString("createdBy")); //$NON-NLS-1$
					bean.setUpdatedBy(res.getString("updatedBy")); //$NON-NLS-1$
					bean.setCreatedAt(res.getTimestamp("createdAt")); //$NON-NLS-1$
					bean.setUpdatedMetaData(res.getTimestamp("updatedAt")); //$NON-NLS-1$
					bean.setAppKind(res.getInt("appKind")); //$NON-NLS-1$
					bean.setAppVersion(res.getString("appVersion")); //$NON-NLS-1$
					bean.setContractNo(res.getString("contractNo")); //$NON-NLS-1$
					bean.setTargetContractNo(res.getString("targetContractNo")); //$NON-NLS-1$
				}
				res.close();
			} catch (Exception e) {
				// ログ出力
				LogUtil.getInstance()
						.AppLog
						.error(
								KikiApplication.Message
										.getMessage("Log_FailGetPreventInfo"), //$NON-NLS-1$
								e.getMessage(), e);
				// The result set is closed before the exception is rethrown, so a failed mapping
				// does not leave it open.
				res.close();
				throw e;
			}
		}
		LogUtil.getInstance().AppLog.exam("指定された動物IDの予防情報を取得：終了",""); //$NON-NLS-1$
		return bean;
	}


	/**
	 * 指定された動物IDの予防情報を取得
	 * @param targetContractNo 対象の契約番号
	 * @param animalId 動物ID
	 * @throws Exception 例外
	 * @return その動物の予防情報
	 */
	public PreventInfoBean getPreventInfoByAnimalId(String targetContractNo, String animalId) throws Exception {
		// Returns an empty bean, not null, when nothing matches. This narrows the same lookup to
		// rows whose targetContractNo equals the given value.
		PreventInfoBean bean = new PreventInfoBean();
		ArrayList<Object> params = new ArrayList<>();
		ResultSet res = null;

		//指定された場合は動物IDをパラメータに設定
		if (animalId.length() > 0) {
			params.add(animalId);
			params.add(0);
			// The parameters are appended in the order animalId, deleteFlag 0, then
			// targetContractNo, which matches the three placeholders in the WHERE clause.
			params.add(targetContractNo);

			res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), //$NON-NLS-1$
					"SELECT * FROM preventInfo WHERE animalId = ? AND deleteFlag = ? AND targetContractNo = ? ORDER BY updatedAt DESC ", //$NON-NLS-1$
					params, "Log_FailGetPreventInfo"); //$NON-NLS-1$

			// パラメータ設定
			try {
				// Takes the newest active row for this animal and contract, because of the
				// descending updatedAt order.
				if (res.next()) {
					bean.setId(res.getString("id")); //$NON-NLS-1$
					bean.setAnimalId(res.getString("animalId")); //$NON-NLS-1$
					bean.setVaccineDmUnnecessary(res.getInt("vaccineDmUnnecessary")); //$NON-NLS-1$
					bean.setFilariaDmUnnecessary(res.getInt("filariaDmUnnecessary")); //$NON-NLS-1$
					bean.setFilariaAllYearAdministered(res.getInt("filariaAllYearAdministered")); //$NON-NLS-1$
					bean.setFleaMiteDmUnnecessary(res.getInt("fleaMiteDmUnnecessary")); //$NON-NLS-1$
					bean.setRabiesDmUnnecessary(res.getInt("rabiesDmUnnecessary")); //$NON-NLS-1$
					bean.setRegistDate(res.getDate("registDate")); //$NON-NLS-1$
					bean.setRegistNoFirst(res.getString("registNoFirst")); //$NON-NLS-1$
					bean.setRegistNoSecond(res.getString("registNoSecond")); //$NON-NLS-1$
					bean.setDeleteFlag(res.getInt("deleteFlag")); //$NON-NLS-1$
					bean.setCreatedBy(res.getString("createdBy")); //$NON-NLS-1$
					bean.setUpdatedBy(res.getString("updatedBy")); //$NON-NLS-1$
					bean.setCreatedAt(res.getTimestamp("createdAt")); //$NON-NLS-1$
					bean.setUpdatedMetaData(res.getTimestamp("updatedAt")); //$NON-NLS-1$
					bean.setAppKind(res.getInt("appKind")); //$NON-NLS-1$
					bean.setAppVersion(res.getString("appVersion")); //$NON-NLS-1$
					bean.setContractNo(res.getString("contractNo")); //$NON-NLS-1$
					bean.setTargetContractNo(res.getString("targetContractNo")); //$NON-NLS-1$
				}
				res.close();
			} catch (Exception e) {
				// ログ出力
				LogUtil.getInstance()
						.AppLog
						.error(
								KikiApplication.Message
										.getMessage("Log_FailGetPreventInfo"), //$NON-NLS-1$
								e.getMessage(), e);
				res.close();
				throw e;
			}
		}
		return bean;
	}

	/**
	* ログインユーザの病院IDに関連付けた予防情報をSQLiteに登録する。
	* @param bean 登録する予防情報情報
	 * @throws Exception 例外
	*/
	public void registPreventInfo(PreventInfoBean bean) throws Exception {
		
		// id未設定時
		if (bean.getId().length() == 0) {
			
			// When the id is empty, a random UUID is written into the caller's bean, so the caller
			// can read the new id after the call. A null id throws NullPointerException at the
			// length check instead.
			bean.setId(UUID.randomUUID().toString());
			
		}
		// 削除フラグ
		bean.setDeleteFlag(0);
		// 登録者
		bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		// 更新者
		bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		// 登録日時
		Timestamp currentTime = new Timestamp(new Date().getTime());
		// One timestamp is used for both createdAt and updatedAt, so a newly inserted row has
		// equal creation and update times.
		bean.setCreatedAt(currentTime);
		// 更新日時
		bean.setUpdatedMetaData(currentTime);
		// アプリ種別
		bean.setAppKind(CommonDefineConst.AppKind);
		// バージョン
		bean.setAppVersion(KikiApplication.getVersion());
		// 契約番号
		bean.setContractNo(KikiApplication.LoginUser.getHospitalId());
		// 登録先の病院ID
		bean.setTargetContractNo(bean.getTargetContractNo());

		// getRegistParams puts the id first and targetContractNo last around the 17 shared values,
		// giving the 19 values for the INSERT columns.
		ArrayList<Object> mParams = getRegistParams(bean);

		
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					getRegistSql(), mParams);
		} catch (Exception e) {
			// ログ出力
			LogUtil.getInstance()
					.AppLog
					.error(
							KikiApplication.Message
									.getMessage(getRegistLogFail()),
							e.getMessage(), e);
			
			// 既に登録済みであれば例外としない
			PreventInfoBean preventInfoBean = getPreventInfo(bean.getId());
			// When the insert fails, the error is logged and the id is looked up. If an active row
			// with that id already exists, the failure is swallowed and the record is treated as
			// registered. If the row is missing or logically deleted (getPreventInfo only matches
			// deleteFlag 0), the original exception is rethrown.
			if (preventInfoBean == null) {
				throw e;
			}
		}
	}

	/**
	* ログインユーザの病院IDに関連付けた予防情報をSQLiteで更新する。
	* @param bean 更新する予防情報情報
	 * @throws Exception 例外
	*/
	public void updatePreventInfo(PreventInfoBean bean) throws Exception {
		// 削除フラグ
		bean.setDeleteFlag(0);
		// 更新者
		bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		// 更新日時
		Timestamp currentTime = new Timestamp(new Date().getTime());
		// createdBy and createdAt are not reset here, but the UPDATE still writes them. The bean
		// must therefore already carry the stored creation values, for example from
		// getPreventInfo. Setting deleteFlag to 0 above also revives a logically deleted row.
		bean.setUpdatedMetaData(currentTime);
		// アプリ種別
		bean.setAppKind(CommonDefineConst.AppKind);
		// バージョン
		bean.setAppVersion(KikiApplication.getVersion());
		// 契約番号
		bean.setContractNo(KikiApplication.LoginUser.getHospitalId());

		// getUpdateParams appends the id, then targetContractNo, for WHERE id=? AND
		// targetContractNo=?. targetContractNo is not in the SET list, so this update cannot move
		// a row to another contract.
		ArrayList<Object> mParams = getUpdateParams(bean);

		
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					getUpdateSql(), mParams);
		} catch (Exception e) {
			// ログ出力
			LogUtil.getInstance()
					.AppLog
					.error(
							KikiApplication.Message
									.getMessage(getUpdateLogFail()),
							e.getMessage(), e);
			throw e;
		}
	}

	/**
	* 予防情報をPCS登録する。
	* @param preventInfoBean 登録するPCS予防情報
	* @return 登録結果
	 * @throws Exception 例外
	*/
	public JSONObject registPreventInfoToPcs(PreventInfoBean preventInfoBean)
			throws Exception {
		// Defaults lastUpdateFlag to true.
		return registPreventInfoToPcs(preventInfoBean, true);
	}
	
	/**
	* 予防情報をPCS登録する。
	* @param preventInfoBean 登録するPCS予防情報
	* @param lastUpdateFlag このメソッド呼び出し後に最終更新Etagへの更新有無
	* @return 登録結果
	 * @throws Exception 例外
	*/
	public JSONObject registPreventInfoToPcs(PreventInfoBean preventInfoBean, boolean lastUpdateFlag)
			throws Exception {
		// Defaults the deleteFlag to 0, which registers an active entity.
		return registPreventInfoToPcs(preventInfoBean, lastUpdateFlag, 0);
	}
	
	/**
	* 予防情報をPCS登録する。
	* @param preventInfoBean 登録する予防情報
	* @param lastUpdateFlag このメソッド呼び出し後に最終更新Etagへの更新有無
	* @param deleteFlag 削除フラグ
	* @return 登録結果
	 * @throws Exception 例外
	*/
	public JSONObject registPreventInfoToPcs(
			PreventInfoBean preventInfoBean, boolean lastUpdateFlag, int deleteFlag)
			throws Exception {

		// Overwrites the audit fields on the caller's own bean, including createdBy and createdAt,
		// so the bean passed in changes as a side effect.
		LogUtil.getInstance().AppLog.exam("予防情報を新規登録：開始",""); //$NON-NLS-1$

		// 削除フラグ
		preventInfoBean.setDeleteFlag(deleteFlag);
		// 登録者
		preventInfoBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		// 更新者
		preventInfoBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		// 作成日
		Timestamp currentTime = new Timestamp(new Date().getTime());
		preventInfoBean.setCreatedAt(currentTime);
		// 更新日
		preventInfoBean.setUpdatedMetaData(currentTime);
		// アプリ種別
		preventInfoBean.setAppKind(CommonDefineConst.AppKind);
		// バージョン
		preventInfoBean.setAppVersion(KikiApplication.getVersion());
		// 契約番号
		preventInfoBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
		
		// PCSへ予防情報を登録する
		LogUtil.getInstance().AppLog.exam("PIOアクセス（POST odata/preventInfo）：開始",""); //$NON-NLS-1$

		// Posts the bean, converted by joinToJson, to the "preventinfo" entity set of the cell
		// named by the bean's targetContractNo. The returned JSON is passed back to the caller
		// unchanged.
		JSONObject result = KikiApplication.KikiDao.postODataToHospitalCell(
				preventInfoBean.getTargetContractNo(), "preventinfo", joinToJson(preventInfoBean)); //$NON-NLS-1$

		LogUtil.getInstance().AppLog.exam("PIOアクセス（POST odata/preventInfo）：終了",""); //$NON-NLS-1$
		
		// When lastUpdateFlag is false, the call to update the cell's last-modified etag is
		// skipped, and the caller is left to make it.
		if (lastUpdateFlag) {
			// エンティティの最終更新Etagを更新
			LogUtil.getInstance().AppLog.exam("指定された病院セルのエンティティの最終更新Etagを更新：呼び出し",""); //$NON-NLS-1$
			KikiApplication.KikiDao
					.asyncUpdateEntityLastModifyEtagToHospitalCell(preventInfoBean.getTargetContractNo());
		}
		
		LogUtil.getInstance().AppLog.exam("予防情報を新規登録：終了",""); //$NON-NLS-1$
		return result;
	}
	
	/**
	* 予防情報をPCS更新する。
	* @param preventInfoBean 編集後の予防情報
	* @param revision 対象データのEtag
	* @return 更新結果
	 * @throws Exception 例外
	*/
	public String updatePreventInfoToPcs(PreventInfoBean preventInfoBean, String revision)
			throws Exception {

		LogUtil.getInstance().AppLog.exam("予防情報を更新：開始",""); //$NON-NLS-1$

		// 更新者
		preventInfoBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		// 更新日
		Timestamp currentTime = new Timestamp(new Date().getTime());
		// deleteFlag, createdBy and createdAt are left as the bean holds them, so a merge keeps a
		// logically deleted state that is already in the bean.
		preventInfoBean.setUpdatedMetaData(currentTime);
		// アプリ種別
		preventInfoBean.setAppKind(CommonDefineConst.AppKind);
		// バージョン
		preventInfoBean.setAppVersion(KikiApplication.getVersion());
		// 契約番号
		preventInfoBean.setContractNo(KikiApplication.LoginUser.getHospitalId());
		
		// PCSの予防情報を更新する
		LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/preventInfo）：開始",""); //$NON-NLS-1$
		// Merges into the entity with the bean's id, passing revision as the etag. The returned
		// string is treated as the new etag by registOrUpdatePreventInfoToPcs.
		String result = KikiApplication.KikiDao.mergeODataToHospitalCell(
				preventInfoBean.getTargetContractNo(), "preventinfo", preventInfoBean.getId(), joinToJson(preventInfoBean), revision); //$NON-NLS-1$
		LogUtil.getInstance().AppLog.exam("PIOアクセス（PUT merge odata/preventInfo）：終了",""); //$NON-NLS-1$

		// エンティティの最終更新Etagを更新
		LogUtil.getInstance().AppLog.exam("指定された病院セルのエンティティの最終更新Etagを更新：呼び出し",""); //$NON-NLS-1$
		// Unlike the register path, the last-modified etag update is always requested after a
		// merge; there is no flag to skip it.
		KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell(preventInfoBean.getTargetContractNo());
		
		LogUtil.getInstance().AppLog.exam("予防情報を更新：終了",""); //$NON-NLS-1$
		
		return result;
	}
	
	/**
	 * 予防情報をPCS取得する
	 * @param id ID
	 * @return 取得結果
	 * @throws ApiException API呼び出しエラー
	 */
	public JSONObject getPcs(String id)
			throws com.belnonex.jp.kiki.exception.ApiException {
		// Uses the two-argument overload with no hospital cell argument, unlike the other remote
		// calls in this class, which name the target cell.
		JSONObject result = KikiApplication.KikiDao.getODataToHospitalCell(
				"preventinfo", id); //$NON-NLS-1$

		return result;

	}
		
	/**
	 * 予防情報をSQLiteで更新する。
	 * @param targetContractNo 対象の契約番号
	 * @param id 予防情報ID
	 * @param params 更新パラメータ
	 * @throws Exception 発生した例外
	 */
	public void updatePreventInfo(String targetContractNo, String id, LinkedHashMap<String, Object> params) throws Exception {
		
		// Builds the SET clause from the map's keys in iteration order, while mParams collects the
		// matching values in the same order.
		StringBuilder stringBuilder = new StringBuilder();
		ArrayList<Object> mParams = new ArrayList<Object>();
		
		// These puts change the caller's map. In a LinkedHashMap, a key the caller already
		// supplied keeps its first position and only its value is replaced, so the SET list and
		// mParams stay aligned.
		params.put("updatedBy", KikiApplication.LoginUser.getUserId()); //$NON-NLS-1$
		params.put("updatedAt", new Timestamp(new Date().getTime())); //$NON-NLS-1$
		params.put("appKind", CommonDefineConst.AppKind); //$NON-NLS-1$
		params.put("appVersion", KikiApplication.getVersion()); //$NON-NLS-1$
		params.put("contractNo", KikiApplication.LoginUser.getHospitalId()); //$NON-NLS-1$
		
        // The five audit keys above mean the map is never empty here, so the SET clause always has
        // at least one assignment.
        Iterator<String> it = params.keySet().iterator();
        if (it.hasNext()){
        	String key = it.next();
        	// Keys are concatenated into the SQL text as they are, and only the values are bound.
        	// Each key must therefore be a column name of preventInfo. For {deleteFlag=1} the
        	// clause becomes " deleteFlag=?, updatedBy=?, updatedAt=?, appKind=?, appVersion=?,
        	// contractNo=?".
        	stringBuilder.append(" " + key + "=?"); //$NON-NLS-1$
        	mParams.add(params.get(key));
        }
        
        // Each later key is prefixed with a comma, so the first assignment has no leading comma.
        while (it.hasNext()){
        	String key = it.next();
        	stringBuilder.append(", " + key + "=?"); //$NON-NLS-1$
        	mParams.add(params.get(key));
        }
        
        // The WHERE values go after all the SET values, in the order targetContractNo then id.
        // This order matches this query and is the reverse of getUpdateSql's WHERE clause.
        mParams.add(targetContractNo);
        mParams.add(id);

        String query = String.format(
        		"UPDATE preventInfo SET %s WHERE targetContractNo=? AND id=? ", //$NON-NLS-1$ 
        		stringBuilder.toString());
        
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), query, mParams);
		} catch (Exception e) {
			 LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
					 "Log_FailUpdatePreventiveInfo"), e.getMessage(), e); //$NON-NLS-1$
			throw e;
		}

	}
	
	/**
	 * 予防情報を論理削除する。
	 * @param targetContractNo 対象の契約番号
	 * @param id 予防情報ID
	 * @throws Exception 発生した例外
	 */
	public void deletePreventInfo(String targetContractNo, String id) throws Exception {
		// The logical delete only sets deleteFlag to 1, plus the audit columns added by
		// updatePreventInfo. The row stays in the table but the local getters, which match
		// deleteFlag 0, no longer return it.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("deleteFlag",1); //$NON-NLS-1$
		updatePreventInfo(targetContractNo, id, map);
	}
	
	/**
	 * PCSの予防情報から指定された動物IDの登録済みの予防情報を取得する
	 * @param animalId 動物ID
	 * @param targetContractNo 契約番号
	 * @return PCSの予防情報情報
	 * @throws ApiException API呼び出しエラー
	 */
	public JSONObject getPcsByAnimalId(String animalId, String targetContractNo)
			throws com.belnonex.jp.kiki.exception.ApiException {
		
		// Looks up the newest active remote record for an animal in the given contract's cell. It
		// returns null when there is none.
		LogUtil.getInstance().AppLog.exam("指定された患者IDの予防情報をPCSより取得：開始",""); //$NON-NLS-1$
		
		// filter（シングルクォートはエスケープする）
		String filterQuery = "animalId eq '" + String.valueOf(animalId).replace("'", "''") //$NON-NLS-1$
				+ "' and deleteFlag eq " + 0; //$NON-NLS-1$
		int select = 1;
		String order = "updatedAt desc"; //$NON-NLS-1$

		// PCSアクセス
		LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/preventInfo）：開始",""); //$NON-NLS-1$
		JSONArray preventInfoList = KikiApplication.KikiDao.getODataList(
				targetContractNo, "preventinfo", filterQuery, select, 0, order); //$NON-NLS-1$
		LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/preventInfo）：終了",""); //$NON-NLS-1$
		
		LogUtil.getInstance().AppLog.exam("指定された患者IDの予防情報をPCSより取得：終了",""); //$NON-NLS-1$
		
		// With the "updatedAt desc" order, element 0 is the most recently updated active entity.
		// An empty list gives null.
		if (preventInfoList.size() > 0) {
			return (JSONObject) preventInfoList.get(0);
		} else {
			return null;
		}
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getPcsData(java.lang.String, int, int, long)
	 */
	@Override
	public JSONArray getPcsData(String targetHospitalContractNo, int top,
			int skip, long lastSyncDate) throws Exception {
		
		// lastSyncDate is taken as epoch milliseconds and wrapped in a Date. top and skip page
		// through the changed entities of the target hospital's cell.
		return KikiApplication.KikiDao.getODataListDiff(
				targetHospitalContractNo, "preventinfo", new Date(lastSyncDate),  top, skip); //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#joinToJson(com.belnonex.jp.kiki.bean.MetaBean)
	 */
	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		
		// The cast throws ClassCastException for any MetaBean that is not a PreventInfoBean.
		return CommonUtil.beanToJson((PreventInfoBean)metaBean);		
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getTableName()
	 */
	@Override
	public String getTableName() {
		
		return "preventInfo"; //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getUpdateSql()
	 */
	@Override
	public String getUpdateSql() {

		// The 17 SET columns follow getParams exactly, and the WHERE clause takes the id, then
		// targetContractNo, as appended by getUpdateParams. Reordering either side without the
		// other binds values to the wrong columns.
		return "UPDATE preventInfo SET " +  //$NON-NLS-1$
				"animalId=?, " + //$NON-NLS-1$
				"vaccineDmUnnecessary=?, " + //$NON-NLS-1$
				"filariaDmUnnecessary=?, " + //$NON-NLS-1$
				"filariaAllYearAdministered=?, " + //$NON-NLS-1$
				"fleaMiteDmUnnecessary=?, " + //$NON-NLS-1$
				"rabiesDmUnnecessary=?, " + //$NON-NLS-1$
				"registDate=?, " + //$NON-NLS-1$
				"registNoFirst=?, " + //$NON-NLS-1$
				"registNoSecond=?, " + //$NON-NLS-1$
				"deleteFlag=?, " + //$NON-NLS-1$
				"createdBy=?, " + //$NON-NLS-1$
				"updatedBy=?, " + //$NON-NLS-1$
				"createdAt=?, " + //$NON-NLS-1$
				"updatedAt=?, " + //$NON-NLS-1$
				"appKind=?, " + //$NON-NLS-1$
				"appVersion=?, " + //$NON-NLS-1$
				"contractNo=? " + //$NON-NLS-1$
				"WHERE id=? AND targetContractNo=?"; //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getRegistSql()
	 */
	@Override
	public String getRegistSql() {
		// Lists 19 columns: id, then the 17 columns in getParams order, then targetContractNo.
		// This is the order getRegistParams produces.
		return "INSERT INTO preventInfo ( " + //$NON-NLS-1$
				"id, " + //$NON-NLS-1$
				"animalId, " + //$NON-NLS-1$
				"vaccineDmUnnecessary, " + //$NON-NLS-1$
				"filariaDmUnnecessary, " + //$NON-NLS-1$
				"filariaAllYearAdministered, " + //$NON-NLS-1$
				"fleaMiteDmUnnecessary, " + //$NON-NLS-1$
				"rabiesDmUnnecessary, " + //$NON-NLS-1$
				"registDate, " + //$NON-NLS-1$
				"registNoFirst, " + //$NON-NLS-1$
				"registNoSecond, " + //$NON-NLS-1$
				"deleteFlag, " + //$NON-NLS-1$
				"createdBy, " + //$NON-NLS-1$
				"updatedBy, " + //$NON-NLS-1$
				"createdAt, " + //$NON-NLS-1$
				"updatedAt, " + //$NON-NLS-1$
				"appKind, " + //$NON-NLS-1$
				"appVersion, " + //$NON-NLS-1$
				"contractNo, " + //$NON-NLS-1$
				"targetContractNo)" + //$NON-NLS-1$
				" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getUpdateLogFail()
	 */
	@Override
	public String getUpdateLogFail() {
		return "Log_FailUpdatePreventInfo"; //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getRegistLogFail()
	 */
	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistPreventInfo"; //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getSelectLogFail()
	 */
	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistPreventInfo"; //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getKeyName()
	 */
	@Override
	public String getKeyName() {
		// Names the key under which this entity's last sync date is kept.
		return "last_syncdate_preventInfo"; //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#jsonToBean(org.json.simple.JSONObject)
	 */
	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		// Builds a new bean from the JSON through CommonUtil.setJsonToBean.
		// registOrUpdatePreventInfoToPcs and registDummyPreventInfoToPcs use it together with
		// joinToJson to copy a bean.
		PreventInfoBean preventInfoBean = new PreventInfoBean();
		CommonUtil.setJsonToBean(json, preventInfoBean);
		return preventInfoBean;
	}
	
	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getUpdateParams(com.belnonex.jp.kiki.bean.MetaBean)
	 */
	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		// Appends id, then targetContractNo, after the 17 shared values, to fill getUpdateSql's
		// trailing WHERE id=? AND targetContractNo=?.
		PreventInfoBean preventInfoBean = (PreventInfoBean)bean;
		ArrayList<Object> params = getParams(preventInfoBean);
		
		// 予防情報のIDをセット
		params.add(preventInfoBean.getId());
		// 対象の契約ID
		params.add(preventInfoBean.getTargetContractNo());
		
		return params;
	}
	
	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getRegistParams(com.belnonex.jp.kiki.bean.MetaBean)
	 */
	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		PreventInfoBean preventInfoBean = (PreventInfoBean)bean;
		// The id is inserted at index 0, which shifts the 17 shared values right, and
		// targetContractNo is appended last. This matches the INSERT column list.
		ArrayList<Object> params = getParams(preventInfoBean);
		
		// 予防情報のIDをセット
		params.add(0, preventInfoBean.getId());
		// 契約IDをセット
		params.add(preventInfoBean.getTargetContractNo());
		
		return params;
	}
	
	/**
	 * パラメータを設定する
	 * @param bean 予防情報Bean
	 * @return パラメータ
	 */
	private ArrayList<Object> getParams(PreventInfoBean bean) {
		
		// The order of these additions is the column order both SQL strings depend on. registDate
		// goes through CommonUtil.sqlDateConvert before binding, while the other values are bound
		// as the bean returns them.
		ArrayList<Object> params = new ArrayList<Object>();
		
		// 動物ID
		params.add(bean.getAnimalId());
		// ワクチンDM要否
		params.add(bean.getVaccineDmUnnecessary());
		// フィラリアDM要否
		params.add(bean.getFilariaDmUnnecessary());
		// フィラリア通年投与
		params.add(bean.getFilariaAllYearAdministered());
		// ノミ・マダニDM要否 
		params.add(bean.getFleaMiteDmUnnecessary());
		// 狂犬病DM要否
		params.add(bean.getRabiesDmUnnecessary());
		// 登録日
		params.add(CommonUtil.sqlDateConvert(bean.getRegistDate()));
		// 登録番号1
		params.add(bean.getRegistNoFirst());
		// 登録番号2 
		params.add(bean.getRegistNoSecond());
		// 削除フラグ
		params.add(bean.getDeleteFlag());
		// 登録者
		params.add(bean.getCreatedBy());
		// 更新者
		params.add(bean.getUpdatedBy());
		// 登録日時
		params.add(bean.getCreatedAt());
		// 更新日時
		params.add(bean.getUpdatedAt());
		// アプリ種別
		params.add(bean.getAppKind());
		// アプリバージョン
		params.add(bean.getAppVersion());
		// 契約番号
		params.add(bean.getContractNo());
		
		return params;
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getBoxName()
	 */
	@Override
	public String getBoxName() {
		
		return "anicom_receptor"; //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.belnonex.jp.kiki.model.AbstractKikiModel#getEntitySetName()
	 */
	@Override
	public String getEntitySetName() {
		
		// The same entity set name is passed as a literal in every KikiDao call in this class.
		return "preventinfo"; //$NON-NLS-1$
	}
	
	/**
	 * 予防情報をPCSに登録する。既に存在する場合は更新する。
	 * @param preventInfoBeanOrg PCSに登録する予防情報
	 * @return Etag
	 * @throws Exception 例外
	 */	
	public String registOrUpdatePreventInfoToPcs(PreventInfoBean preventInfoBeanOrg) throws Exception {
		
		// The JSON round trip yields a separate bean, so the audit stamping done by the register
		// and update paths changes this copy rather than the caller's bean. targetContractNo is
		// then copied across explicitly.
		JSONObject json = joinToJson(preventInfoBeanOrg);
		PreventInfoBean prePreventInfoBean = (PreventInfoBean) jsonToBean(json);
		prePreventInfoBean.setTargetContractNo(preventInfoBeanOrg.getTargetContractNo());
		
		// 対象IDと契約番号
		String targetId = preventInfoBeanOrg.getId();
		String targetContractNo = preventInfoBeanOrg.getTargetContractNo();
		JSONObject targetJson = null;
		
		// PCSへGET 
		try{
			// Reads the entity by id from the target contract's cell. A 404 ApiException leaves
			// targetJson null, which selects the register path; any other code is rethrown.
			targetJson = 
					KikiApplication.KikiDao.getODataToHospitalCell(targetContractNo,
					"preventinfo", targetId); //$NON-NLS-1$
		}catch(ApiException e){
			// 404:レコードが存在しない場合
			if(!e.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_404))){
				throw e;
			}
		}
		
		String etag = ""; //$NON-NLS-1$
		// エンティティが存在しない場合は新規登録
		if (targetJson == null) {
			
			// Registers with lastUpdateFlag true and deleteFlag 0, then reads the etag from the
			// "__metadata" value of the post's result.
			targetJson = registPreventInfoToPcs(prePreventInfoBean);
			etag = (String) targetJson.get("__metadata"); //$NON-NLS-1$
			
		// エンティティが存在する場合は上書き
		} else {
			
			// The stored entity's "__metadata" value is passed as the revision for the merge, and
			// the merge's return value replaces it as the etag returned to the caller.
			etag = (String) targetJson.get("__metadata"); //$NON-NLS-1$
			etag = updatePreventInfoToPcs(prePreventInfoBean, etag);
			
		}
		
		return etag;
	}	
	
	/**
	* 自病院にダミーの予防情報(論理削除状態)をPCS登録する。
	* @param preventInfoBeanOrg 登録するPCS予防情報
	 * @throws Exception 例外
	*/
	public void registDummyPreventInfoToPcs(PreventInfoBean preventInfoBeanOrg)
			throws Exception {
		
		// Writes a logically deleted copy of the record into the logged-in user's own hospital
		// cell. It creates the copy when it is absent and refreshes it only when the stored copy
		// is already deleted.
		LogUtil.getInstance().AppLog.exam("自病院にダミーの予防情報(論理削除状態)を作成：開始",""); //$NON-NLS-1$

		JSONObject targetJson = null;
		
		// PCSへGET
		try{
			LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/preventInfo）：開始",""); //$NON-NLS-1$
			// Reads from the logged-in user's own hospital cell, not from the bean's
			// targetContractNo, using the original id. A 404 leaves targetJson null.
			targetJson = 
					KikiApplication.KikiDao.getODataToHospitalCell(KikiApplication.LoginUser.getHospitalId(),
					"preventinfo", preventInfoBeanOrg.getId()); //$NON-NLS-1$
			LogUtil.getInstance().AppLog.exam("PIOアクセス（GET odata/preventInfo）：終了",""); //$NON-NLS-1$
		}catch(ApiException e){
			// 404:レコードが存在しない場合
			if(!e.getCode().equals(String.valueOf(KikiDao.HTTP_CODE_404))){
				throw e;
			}
		}
			
		// 登録データを取得
		JSONObject json = joinToJson(preventInfoBeanOrg);
		// The copy is redirected to the user's hospital and marked deleted, so the caller's bean
		// is left unchanged.
		PreventInfoBean bufPreventInfoBean = (PreventInfoBean) jsonToBean(json);
		bufPreventInfoBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		bufPreventInfoBean.setDeleteFlag(1);

		// エンティティが存在しない場合は新規登録
		if (targetJson == null) {

			LogUtil.getInstance().AppLog.exam("予防情報を新規登録：呼び出し",""); //$NON-NLS-1$
			// The third argument, 1, is what keeps the entity deleted, because
			// registPreventInfoToPcs overwrites deleteFlag with that argument. Passing 0 would
			// undo the setDeleteFlag(1) above.
			registPreventInfoToPcs(bufPreventInfoBean, true, 1);

		} else {

			// 削除されている予防情報のみ更新
			if ((Long) targetJson.get("deleteFlag") == 1) { //$NON-NLS-1$

				// Reached only when the stored entity's deleteFlag is 1, so an active entity
				// already in the user's cell is never overwritten by the dummy. The cast assumes
				// the JSON number is a Long, and a missing deleteFlag would throw
				// NullPointerException on unboxing.
				String etag = (String) targetJson.get("__metadata"); //$NON-NLS-1$
				LogUtil.getInstance().AppLog.exam("予防情報を更新：呼び出し",""); //$NON-NLS-1$
				// updatePreventInfoToPcs leaves deleteFlag alone, so the merged entity stays
				// deleted. The returned etag is not used.
				updatePreventInfoToPcs(bufPreventInfoBean, etag);

			}
		}
		LogUtil.getInstance().AppLog.exam("自病院にダミーの予防情報(論理削除状態)を作成：終了",""); //$NON-NLS-1$
	}
	
	/**
	 * 指定IDの予防情報がローカルDB内に存在するかの真偽を返す
	 * 
	 * @param targetHospitalContractNo 対象の契約番号
	 * @param id　予防情報ID
	 * @throws Exception 発生した例外
	 *  @return 真偽値
	 */
	public boolean isExistPreventInfo(String targetHospitalContractNo, String id) throws Exception {

		// Counts rows by id and contract with no deleteFlag condition, so logically deleted rows
		// also count as existing. A count above zero gives true.
		int count = 0;
		boolean exist = false;
		
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(id);
		mParams.add(targetHospitalContractNo);
		
		ResultSet res = null;

		try {
			
			res = CommonDBAccessor.exec(
					KikiApplication.getConnection(),
					"SELECT count(*) as count FROM preventInfo WHERE id = ? AND targetContractNo = ?", //$NON-NLS-1$
					mParams);

			// count(*) always yields one row, and the check guards the read if none comes back.
			if (res.next()) {
				count = res.getInt("count"); //$NON-NLS-1$
			}
			if (count > 0) {
				exist = true;
			}
			return exist;

		} catch (Exception e) {

			// ログ出力
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message
							.getMessage("Log_FailGetPreventInfo"), //$NON-NLS-1$
							e.getMessage(), e);
			throw e;
		} finally {
			
			// ResultSet終了処理
			if (res != null) {
				// The finally block closes the result set on both the return and the exception
				// paths, and skips it when the query itself failed before assigning res.
				res.close();
			}
		}
	}
}
