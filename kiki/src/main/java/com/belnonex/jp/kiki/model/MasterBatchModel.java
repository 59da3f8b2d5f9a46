/*
 * Collects OData batch requests for the master entity set and supplies the names and SQL used for
 * master data. The prefix given at construction picks the box, collection and OData collection
 * names, and the getters return null for an unrecognised prefix. registPcsData and updatePcsData
 * each append one POST or PUT entry to a shared JSONArray. That array grows across calls until
 * refreshODataBatch replaces it, and getRequest hands back the live array.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * マスターOData更新バッチ用のModelクラス
 *
 */
public final class MasterBatchModel extends AbstractKikiModel {
	/**
	 * These prefix values are compared with equals in the name getters, so mPrefix must be
	 * non-null or those getters throw NullPointerException.
	 */
	public static final String PREFIX_PETHR = "p";
	public static final String PREFIX_APP = "s";
	public static final String PREFIX_HOSPITAL = "h";

	// プレフィックス
	private String mPrefix;

	/** oDataバッチ用データリスト */
	private JSONArray request;

	/**
	 * コンストラクタ
	 * @param auth 認証情報
	 * @param prefix 呼出し元に対応する各種名前取得用プレフィックス
	 */
	public MasterBatchModel(AuthInfo auth, String prefix) {
		super(auth);
		this.mPrefix = prefix;
		this.request = new JSONArray();
	}

	/**
	 * 呼出し元に対応するBox名を返す
	 * @return Box名
	 */
	@Override
	public String getBoxName() {
		// The first two prefixes share one box name, and only the third prefix gets a separate
		// one; any other value falls through to null.
		if(mPrefix.equals(PREFIX_PETHR) || mPrefix.equals(PREFIX_APP)) {
			return "__";
		} if(mPrefix.equals(PREFIX_HOSPITAL)) {
			return "anicom_receptor";
		}
		return null;
	}

	@Override
	public String getEntitySetName() {
		return "master";
	}

	@Override
	public String getTableName() {
		return "master";
	}

	/**
	 * 呼び出し元に対応するコレクション名を返す
	 * @return コレクション名
	 */
	@Override
	public String getCollectionName() {
		if(mPrefix.equals(PREFIX_PETHR) || mPrefix.equals(PREFIX_APP)) {
			return "public";
		}
		return null;
	}

	/**
	 * 呼び出し元に対応するODataコレクション名を返す
	 * @return OData用コレクション名
	 */
	@Override
	public String getODataCollectionName() {
		if (mPrefix.equals(PREFIX_PETHR) || mPrefix.equals(PREFIX_APP)) {
			return "odata";
		}else if(mPrefix.equals(PREFIX_HOSPITAL)) {
			return "master";
		}
		return null;
	}

	@Override
	public String getUpdateSql() {
		// The last two placeholders are the WHERE keys, so parameter lists must put
		// targetContractNo and id after the eleven column values.
		return "UPDATE master SET category = ? ,itemId = ? ,label = ? ,displayOrder = ? ,memo = ? ," +
				"parentCategory = ?,parentItemId = ?,appUse = ?,hospitalUse = ?,unitedFlag = ?,deleteFlag = ? " +
				"WHERE targetContractNo = ? AND id = ?";
	}

	@Override
	public String getRegistSql() {
		// There are thirteen placeholders in the listed column order, with targetContractNo and id
		// first.
		return "INSERT INTO master (targetContractNo,id,category,itemId,label,displayOrder,memo,parentCategory,parentItemId,appUse,hospitalUse,unitedFlag,deleteFlag ) " +
				"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	public String getUpdateLogFail() {
		return "Log_FailUpdateMasterInfo";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistMasterInfo";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistMaster";
	}

	@Override
	public String getKeyName() {
		return "last_syncdate_pethrMaster";
	}

	@Override
	public JSONObject joinToJson(MetaBean bean)
			throws Exception {
		return null;
	}

	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		return null;
	}

	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		return null;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		return null;
	}

	/**
	 * pcsの登録用Batchパラメータを作成
	 * @param id マスターID
	 * @param dataMap JSON用のカラムと値のMap
	 */
	@SuppressWarnings("unchecked")
	public void registPcsData(String id, Map<String, Object> dataMap) {
		// 戻り値用
		JSONObject retJson = new JSONObject();
		// データ用
		JSONObject dataJson = new JSONObject();
		if(dataMap != null) {
			// These two keys are removed from the caller's own map, so the caller no longer sees
			// them after this call, and they never reach the JSON.
			dataMap.remove("preParentItemId");
			dataMap.remove("foodDivision");
			dataJson.putAll(dataMap);
		}
		// The fixed fields are put after putAll, so they override any same-named key that came
		// from dataMap.
		dataJson.put("__id", id);
		dataJson.put("createdBy", KikiApplication.LoginUser.getUserId());
		dataJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
		dataJson.put("appKind", CommonDefineConst.AppKind);
		dataJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		dataJson.put("appVersion", KikiApplication.getVersion());
		// マスターIDでpost
		retJson.put("method", "POST");
		retJson.put("id", id);
		retJson.put("entity", "master");
		// The data is stored as a serialized JSON string, not a nested object, inside the batch
		// entry.
		retJson.put("json", dataJson.toJSONString());
		// バッチリクエストに追加
		request.add(retJson);
		LogUtil.getInstance().PcsLog.setRequest("batchToCreate: " + dataJson.toJSONString());
	}

	/**
	 * pcsの更新用Batchパラメータを作成
	 * @param id マスターID
	 * @param dataMap JSON用のカラムと値のMap
	 * @param eTag eTag
	 */
	@SuppressWarnings("unchecked")
	public void updatePcsData(String id, HashMap<String, Object> dataMap, String eTag) {
		// 戻り値用
		JSONObject retJson = new JSONObject();
		// データ用
		JSONObject dataJson = new JSONObject();
		if(dataMap != null) {
			dataMap.remove("preParentItemId");
			dataMap.remove("foodDivision");
			dataJson.putAll(dataMap);
		}
		dataJson.put("__id", id);
		// Unlike registPcsData, this does not set createdBy, so an update carries that field only
		// if dataMap supplies it.
		dataJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
		dataJson.put("appKind", CommonDefineConst.AppKind);
		dataJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());
		dataJson.put("appVersion", KikiApplication.getVersion());

		// マスターIDでput
		retJson.put("method", "PUT");
		retJson.put("id", id);
		retJson.put("entity", "master");
		// Only PUT entries carry the eTag, and a null eTag is still stored under that key.
		retJson.put("eTag", eTag);
		retJson.put("json", dataJson.toJSONString());
		// バッチリクエストに追加
		request.add(retJson);
		LogUtil.getInstance().PcsLog.setRequest("batchToMerge: " + dataJson.toJSONString());
	}

	/**
	 * 一括作成、更新用のバッチリクエストを初期化
	 */
	public void refreshODataBatch() {
		// Replaces the array rather than clearing it, so a JSONArray obtained earlier from
		// getRequest keeps its entries.
		this.request = new JSONArray();
	}

	/**
	 * バッチリクエストを取得
	 * @return リクエスト
	 */
	public JSONArray getRequest() {
		return request;
	}
}
