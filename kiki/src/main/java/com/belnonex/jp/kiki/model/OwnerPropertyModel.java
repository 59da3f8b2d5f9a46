/*
 * Reads and writes the owner-property master, both in the local ownerProperty table through
 * CommonDBAccessor and in the remote cell "master" collection through KikiApplication.KikiDao.
 * Local reads turn rows into OwnerPropertyBean lists or ComboBoxBean lists for JavaFX combo boxes;
 * most lists for selection start with a not-selected entry obtained from MasterModel. The
 * overridden superclass hooks supply the table name, the update and insert SQL, the matching
 * parameter lists and the log message keys. Remote updates patch one master entry by id and
 * revision, then refresh the hospital cell's master etag. Filtering by contract uses the logged-in
 * user's hospital id from KikiApplication.LoginUser.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * オーナー属性(ownerProperty)マスタModelクラス
 */
@SuppressWarnings("unchecked")
public class OwnerPropertyModel extends AbstractPropertyModel {

	/** 未選択判定時のitemId */
	public static final int ITEM_ID_NO_SELECT = 120;

	/** その他項目判定時のitemId */
	public static final int ITEM_ID_OTHER = 12999999;

	/**
	 * コンストラクタ。
	 *
	 * @param authInfo 認証情報
	 */
	public OwnerPropertyModel(AuthInfo authInfo) {
		// Passes the given auth info and the fixed "h" value to AbstractPropertyModel.
		super(authInfo, "h");
	}
	/**
	 * コンストラクタ。
	 */
	public OwnerPropertyModel() {
		// Builds with a fresh AuthInfo, for callers that have no auth info of their own.
		super(new AuthInfo(), "h");
	}


	/**
	 * Returns hospital-use rows from every contract, since no targetContractNo condition is
	 * applied; includeDelData true adds rows with deleteFlag 1 and false leaves them out. When
	 * MasterModel knows a not-selected item id, a synthetic bean is put at index 0 ahead of the
	 * rows sorted by displayOrder.
	 */
	public ArrayList<OwnerPropertyBean> getTypeList(boolean includeDelData) throws Exception {
		try {
			ArrayList<OwnerPropertyBean> ownerPropertyList = new ArrayList<OwnerPropertyBean>();
			// マスタ定義取得なので表示/非表示問わず先頭に付加.
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("ownerProperty");
			// A null id means no not-selected entry is added, so the list starts directly with the
			// first database row.
			if(notSelectedItemId != null) {
				OwnerPropertyBean ownerPropertyBean = new OwnerPropertyBean();
				ownerPropertyBean.setCategory("ownerProperty");
				ownerPropertyBean.setItemId(notSelectedItemId);
				ownerPropertyBean.setLabel("未選択");
				ownerPropertyBean.setDisplayOrder(0);
				ownerPropertyBean.setParentCategory("");
				// -1 as parentItemId marks the synthetic entry as having no parent, matching the
				// -1 used for the combo box version.
				ownerPropertyBean.setParentItemId(-1);
				ownerPropertyBean.setMemo("");
				ownerPropertyBean.setUrl("");
				ownerPropertyList.add(ownerPropertyBean);
			}
			String queryStr = null;
			if(includeDelData) {
				queryStr = "SELECT * FROM ownerProperty WHERE hospitalUse = 1 ORDER BY displayOrder";
			} else {
				queryStr = "SELECT * FROM ownerProperty WHERE deleteFlag = 0 AND hospitalUse = 1 ORDER BY displayOrder";
			}

			// The queries take no bind values, but exec still receives the list, empty here.
			ArrayList<Object> value = new ArrayList<Object>();
			
			// try-with-resources closes the ResultSet even if a getter throws part way through the
			// loop.
			try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value)) {
				while (res.next()) {
					OwnerPropertyBean ownewPropertyBean = new OwnerPropertyBean();
					ownewPropertyBean.setId(res.getString("id"));
					ownewPropertyBean.setCategory(res.getString("category"));
					ownewPropertyBean.setItemId(res.getInt("itemId"));
					ownewPropertyBean.setLabel(res.getString("label"));
					ownewPropertyBean.setDisplayOrder(res.getInt("displayOrder"));
					ownewPropertyBean.setMemo(res.getString("memo"));
					ownewPropertyBean.setParentCategory(res.getString("parentCategory"));
					ownewPropertyBean.setParentItemId(res.getInt("parentItemId"));
					ownewPropertyBean.setUrl(res.getString("url"));
					ownewPropertyBean.setHospitalUse(res.getInt("hospitalUse"));
					ownewPropertyBean.setDeleteFlag(res.getInt("deleteFlag"));
					ownewPropertyBean.setTargetContractNo(res.getString("targetContractNo"));
					ownewPropertyBean.setUnitedFlag(res.getInt("unitedFlag"));
					ownerPropertyList.add(ownewPropertyBean);
				}
			}
			return ownerPropertyList;

		} catch (Exception e) {
			// The failure is logged with the Log_FailGetTypeList key and then rethrown unchanged,
			// so the caller still gets the original exception.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * オーナー属性マスタの全項目取得処理を行う
	 * 
	 * @return 自施設のマスターを返却する(表示/非表示区別なし)
	 * @throws Exception
	 */
	public ArrayList<OwnerPropertyBean> getTypeListAll() throws Exception {
		try {
			// Unlike getTypeList, no not-selected entry is added, and both deleted rows and rows
			// that are not for hospital use are kept.
			ArrayList<OwnerPropertyBean> ownerPropertyList = new ArrayList<OwnerPropertyBean>();

			// 自施設のマスターをtargetContractNoで絞り込む
			String queryStr = "SELECT * FROM ownerProperty WHERE targetContractNo = ? ORDER BY displayOrder";

			ArrayList<Object> value = new ArrayList<Object>();
			// The hospital id fills the single targetContractNo placeholder.
			value.add(KikiApplication.LoginUser.getHospitalId());
			
			try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value)) {
				while (res.next()) {
					// (集中)相互利用可能ではない集中環境の場合は読み飛ばす
					if(CommonUtil.isCentralizedCustomerGroup()) {
						int unitedFlag = res.getInt("unitedFlag");
						if(unitedFlag == 0)
							continue;
					}

					OwnerPropertyBean ownewPropertyBean = new OwnerPropertyBean();
					ownewPropertyBean.setId(res.getString("id"));
					ownewPropertyBean.setCategory(res.getString("category"));
					ownewPropertyBean.setItemId(res.getInt("itemId"));
					ownewPropertyBean.setLabel(res.getString("label"));
					ownewPropertyBean.setDisplayOrder(res.getInt("displayOrder"));
					ownewPropertyBean.setMemo(res.getString("memo"));
					ownewPropertyBean.setParentCategory(res.getString("parentCategory"));
					ownewPropertyBean.setParentItemId(res.getInt("parentItemId"));
					ownewPropertyBean.setUrl(res.getString("url"));
					ownewPropertyBean.setHospitalUse(res.getInt("hospitalUse"));
					ownewPropertyBean.setDeleteFlag(res.getInt("deleteFlag"));
					ownewPropertyBean.setTargetContractNo(res.getString("targetContractNo"));
					ownewPropertyBean.setUnitedFlag(res.getInt("unitedFlag"));
					ownerPropertyList.add(ownewPropertyBean);
				}
			}
			return ownerPropertyList;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * マスターのオーナー属性の廃止済一覧取得処理。
	 *
	 * @return オーナー属性情報配列
	 * @throws Exception 例外
	 */
	public ArrayList<OwnerPropertyBean> getTypeListByOld() throws Exception {
		try {
			ArrayList<OwnerPropertyBean> ownerPropertyList = new ArrayList<OwnerPropertyBean>();

			// Only abolished rows (deleteFlag 1) of the logged-in hospital that are for hospital
			// use, in displayOrder.
			String queryStr = "SELECT * FROM ownerProperty WHERE deleteFlag = 1 AND hospitalUse = 1 AND targetContractNo = ? ORDER BY displayOrder";

			ArrayList<Object> value = new ArrayList<Object>();
			value.add(KikiApplication.LoginUser.getHospitalId());
			
			try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value)) {
				while (res.next()) {
					OwnerPropertyBean ownewPropertyBean = new OwnerPropertyBean();
					ownewPropertyBean.setId(res.getString("id"));
					ownewPropertyBean.setCategory(res.getString("category"));
					ownewPropertyBean.setItemId(res.getInt("itemId"));
					// The label gets the Common_LabelPrefix_Old_Master message in front, so
					// abolished entries can be told apart when shown next to active ones.
					ownewPropertyBean.setLabel(KikiApplication.Message.getMessage("Common_LabelPrefix_Old_Master") + res.getString("label"));
					ownewPropertyBean.setDisplayOrder(res.getInt("displayOrder"));
					ownewPropertyBean.setMemo(res.getString("memo"));
					ownewPropertyBean.setParentCategory(res.getString("parentCategory"));
					ownewPropertyBean.setParentItemId(res.getInt("parentItemId"));
					ownewPropertyBean.setUrl(res.getString("url"));
					ownewPropertyBean.setHospitalUse(res.getInt("hospitalUse"));
					ownewPropertyBean.setDeleteFlag(res.getInt("deleteFlag"));
					// targetContractNo and unitedFlag are not copied onto these beans, unlike the
					// other list methods.
					ownerPropertyList.add(ownewPropertyBean);
				}
			}
			return ownerPropertyList;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * セル内のオーナー属性マスター一覧取得処理.
	 * 条件：categoryがownerProperty.
	 *
	 * @param なし
	 * @return オーナー属性マスター一覧
	 * @throws ApiException APIエラー
	 */
	public JSONArray getTypeListAllPcs() throws ApiException {
		// 最大取得数
		int downloadCount = 100;

		// クエリパラメータ $filter=条件式
		String filterQuery = "category eq 'ownerProperty'";

		// A null order is passed through, so no explicit sort is requested from the OData call.
		String order = null;

		// Reads from the remote "master" collection with the filter above and a limit of 100
		// entries, so more than 100 owner-property entries are not all returned by one call.
		return KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), "master", filterQuery, downloadCount, 0, order);
	}

	/**
	 * セル内のオーナー属性マスタを更新する。
	 *
	 * @param id id
	 * @param rivision リビジョン番号
	 * @param params パラメータ
	 * @return String Etag
	 * @throws ApiException APIエラー
	 */
	public String updatePcsType(String id, String rivision, LinkedHashMap<String, Object> params) throws ApiException {

		// Replaced by the value patchOData returns; it is only returned if the patch succeeds.
		String etag = new String();

		try {
			// パラメータからJSON形式のデータを生成.
			JSONObject mergeJson = new JSONObject();
			// A null params map still yields a patch, which then carries only updatedBy.
			if (params != null) {
				mergeJson.putAll(params);
			}
			
			// 自セルのID(userId)をセット
			mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
			
			// セル内 オーナー属性マスタの更新を行う.
			etag = KikiApplication.KikiDao.patchOData(KikiApplication.getAuthInfo(), "master", id, mergeJson, rivision);
			
			// セル内 オーナー属性マスタ更新後、マスタロック更新を行う.
			KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();

			return etag;

		} catch (ApiException e) {
			// ApiException is rethrown as is, without logging here.
			throw e;
		}
	}

	/**
	 * セル内のオーナー属性マスタの最終更新ユーザーを更新する。
	 *
	 * @param id id
	 * @param rivision リビジョン番号
	 * @return String Etag
	 * @throws ApiException APIエラー
	 */
	public String updatePcsOwnerLastUpdatedUser(String id, String rivision) throws ApiException {

		String etag = new String();

		try {
			// パラメータからJSON形式のデータを生成.
			JSONObject mergeJson = new JSONObject();
			// 自セルのID(userId)と更新時間をセット
			mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
			// The timestamp is formatted with the pattern stored under
			// Common_Timestamp_Pcs_Format, so the format can be changed in the messages without
			// touching this code.
			mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
			
			// オーナー属性マスタの更新を行う.
			etag = KikiApplication.KikiDao.patchOData(KikiApplication.getAuthInfo(), "master", id, mergeJson, rivision);

			// オーナー属性マスタ更新後、マスタロック更新を行う.
			KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();

			// The master etag refresh above has already finished when the new etag is returned.
			return etag;

		} catch (ApiException e) {
			throw e;
		}
	}

	/**
	 * オーナー属性情報更新処理。
	 *
	 * @param bean オーナー属性Bean
	 * @throws Exception 例外
	 */
	public void updateOwnerProperty(OwnerPropertyBean bean) throws Exception {
		// 更新者のIDを変更する
		bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());

		// The caller's bean is changed by the setUpdatedBy call above before the parameters are
		// built from it; getUpdateParams runs outside the try, so a failure there is not logged by
		// this method.
		ArrayList<Object> mParams = this.getUpdateParams(bean);
		try {
			// Parameter order must follow getUpdateSql: eleven SET values, then targetContractNo
			// and id for the WHERE clause.
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), getUpdateSql(), mParams);
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(getUpdateLogFail()), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * JavaBeanをJsonに変換する。
	 *
	 * @param metaBean MetaBean
	 * @return JavaBeanに格納された値
	 * @throws Exception 例外
	 */
	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		// Conversion is delegated entirely to CommonUtil.beanToJson.
		return CommonUtil.beanToJson(metaBean);
	}

	/**
	 * ローカル用テーブル名取得.
	 *
	 * @return String
	 */
	@Override
	public String getTableName() {
		return "ownerProperty";
	}

	/**
	 * 更新用SQL取得.
	 *
	 * @return String
	 */
	@Override
	public String getUpdateSql() {
		// Eleven SET placeholders plus two WHERE placeholders, so 13 bind values in total; the row
		// is found by targetContractNo and id together, so the same id under another contract is
		// not changed.
		return "UPDATE " + "ownerProperty" + " SET " +
				 "category=?,itemId=?,label=?,displayOrder=?,memo=?,parentCategory=?,parentItemId=?,url=?,hospitalUse=?,unitedFlag=?,deleteFlag=?" +
				 " WHERE targetContractNo=? AND id=?";

	}

	/**
	 * 登録用SQL取得.
	 *
	 * @return String
	 */
	@Override
	public String getRegistSql() {
		// Thirteen columns and thirteen placeholders; getRegistParams must supply values in
		// exactly this column order.
		return "INSERT INTO " + "ownerProperty" +
			   " (targetContractNo,id,category,itemId,label,displayOrder,memo,parentCategory,parentItemId,url,hospitalUse,unitedFlag,deleteFlag)" +
			   " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * 更新時、エラー時のログプロパティ取得.
	 *
	 * @return String
	 */
	@Override
	public String getUpdateLogFail() {
		return "Log_FailUpdateOwnerProperty";
	}

	/**
	 * 登録時、エラー時のログプロパティ取得.
	 *
	 * @return String
	 */
	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistOwnerProperty";
	}

	/**
	 * ローカル登録時、エラー時のログプロパティ取得.
	 *
	 * @return String
	 */
	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistOwnerProperty";
	}

	/**
	 * JsonからBeanに変換する。(オーナー属性マスター処理).
	 *
	 * @param json JSONデータ
	 * @return JavaBeanに格納された値
	 * @throws Exception 例外
	 */
	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		// A new OwnerPropertyBean is filled by CommonUtil.setJsonToBean and returned as its
		// MetaBean type.
		OwnerPropertyBean bean = new OwnerPropertyBean();
		CommonUtil.setJsonToBean(json, bean);
		return bean;
	}

	/**
	 * 更新用のパラメータを取得する
	 *
	 * @param bean MetaBean
	 * @return 更新用のパラメータ
	 * @throws Exception 例外
	 */
	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		// The cast throws ClassCastException if a MetaBean of another type is passed in.
		OwnerPropertyBean ownerPropertyBean = (OwnerPropertyBean) bean;

		params.add(ownerPropertyBean.getCategory());
		params.add(ownerPropertyBean.getItemId());
		params.add(ownerPropertyBean.getLabel());
		params.add(ownerPropertyBean.getDisplayOrder());
		params.add(ownerPropertyBean.getMemo());
		params.add(ownerPropertyBean.getParentCategory());
		params.add(ownerPropertyBean.getParentItemId());
		params.add(ownerPropertyBean.getUrl());
		params.add(ownerPropertyBean.getHospitalUse());
		params.add(ownerPropertyBean.getUnitedFlag());
		params.add(ownerPropertyBean.getDeleteFlag());
		// The last two values feed the WHERE clause, so targetContractNo must come before id, as
		// in the SQL.
		params.add(ownerPropertyBean.getTargetContractNo());
		params.add(ownerPropertyBean.getId());

		return params;
	}

	/**
	 * 登録用のパラメータを取得する
	 *
	 * @param bean MetaBean
	 * @return 登録用のパラメータ
	 * @throws Exception 例外
	 */
	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		OwnerPropertyBean ownerPropertyBean = (OwnerPropertyBean) bean;

		// The first two values here are the key columns, the reverse of the update list where they
		// come last.
		params.add(ownerPropertyBean.getTargetContractNo());
		params.add(ownerPropertyBean.getId());
		params.add(ownerPropertyBean.getCategory());
		params.add(ownerPropertyBean.getItemId());
		params.add(ownerPropertyBean.getLabel());
		params.add(ownerPropertyBean.getDisplayOrder());
		params.add(ownerPropertyBean.getMemo());
		params.add(ownerPropertyBean.getParentCategory());
		params.add(ownerPropertyBean.getParentItemId());
		params.add(ownerPropertyBean.getUrl());
		params.add(ownerPropertyBean.getHospitalUse());
		params.add(ownerPropertyBean.getUnitedFlag());
		params.add(ownerPropertyBean.getDeleteFlag());

		return params;
	}

	/**
	 * コンボボックスの初期化を行う
	 *
	 * @param comboBox オーナー属性を表示するコンボボックス
	 * @return なし
	 * @throws Exception 例外
	 */
	public static void initComboBox(ComboBox<ComboBoxBean> comboBox) throws Exception {
		ArrayList<ComboBoxBean> itemList = getComboItemList();
		ObservableList<ComboBoxBean> currentItemList = comboBox.getItems();
		// Existing items are removed first, so calling this again replaces the list instead of
		// adding to it.
		currentItemList.clear();

		for (int i = 0; i < itemList.size(); i++) {
			ComboBoxBean itemBean = itemList.get(i);
			currentItemList.add(itemBean);
		}
		// Index 0 is the not-selected entry when MasterModel supplies one; otherwise it is the
		// first active row.
		comboBox.getSelectionModel().select(0);
	}

	/**
	 * オーナー属性情報のコンボボックス表示用リスト作成処理。未選択項目を先頭に、表示順で並べる。
	 *
	 * @return オーナー属性コンボボックス情報配列
	 * @throws Exception 例外
	 */
	private static ArrayList<ComboBoxBean> getComboItemList() throws Exception {
		ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();

		try {
			// マスタ定義取得なので表示/非表示問わず先頭に付加.
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("ownerProperty");
			if(notSelectedItemId != null) {
				// -1 stands in for the parent item id of the not-selected entry, as in
				// getTypeList.
				ComboBoxBean comboBoxBean = new ComboBoxBean(-1, notSelectedItemId, "未選択");
				labelList.add(comboBoxBean);
			}
			// Same filter as getTypeList(false): active hospital-use rows of all contracts, in
			// displayOrder.
			String queryStr = "SELECT * FROM ownerProperty WHERE deleteFlag = 0 AND hospitalUse = 1 ORDER BY displayOrder";

			ArrayList<Object> value = new ArrayList<Object>();
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);
			while (res.next()) {
				ComboBoxBean comboBoxBean = new ComboBoxBean(res.getInt("parentItemId"), res.getInt("itemId"), res.getString("label"));
				labelList.add(comboBoxBean);
			}
			// The ResultSet is closed explicitly here rather than by try-with-resources.
			res.close();
			return labelList;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * オーナー属性情報のコンボボックスへの設定処理
	 * 
	 * コンボボックスに一致するitemIdがあればその項目を選択する。
	 * 一致する項目がなく未選択でもない場合、DBから取得した項目を追加して選択する。
	 * 
	 * @param comboBox コンボボックス
	 * @param itemId id
	 * @param targetContractNo 対象契約番号
	 * @throws Exception 例外
	 */
	public static void setComboBox(ComboBox<ComboBoxBean> comboBox, int itemId, String targetContractNo) throws Exception {
		// The first item whose itemId matches is chosen and the search stops there, so duplicates
		// later in the list are never selected.
		boolean selectFlag = false;
		ObservableList<ComboBoxBean> comboList = comboBox.getItems();
		for (int i = 0; i < comboList.size(); i++) {
			ComboBoxBean comboBoxBean = comboList.get(i);
			if (comboBoxBean.getItemId() == itemId) {
				comboBox.getSelectionModel().select(i);
				selectFlag = true;
				break;
			}
		}
		
		// Example: items hold not-selected, 5 and 7, and itemId is 9, say an abolished entry; no
		// match, 9 is not a not-selected id, getComboItem finds it, it is appended at index 3 and
		// select(3) runs.
		if(!selectFlag) {
			// A not-selected itemId that is not in the list leaves the current selection
			// unchanged.
			if(CommonUtil.isItemIdNotSelected(itemId)) {
				// 未選択の場合は無視.
			}else{
				ComboBoxBean addBean = getComboItem(itemId, targetContractNo);
				// When no row matches, nothing is added and the current selection stays.
				if (addBean != null) {
					comboList.add(addBean);
					comboBox.getSelectionModel().select(comboList.size()-1);
				}				
			}
		}
	}

	/**
	 * itemIdに一致するオーナー属性のコンボボックス情報を取得する。
	 *
	 * @param itemId id
	 * @param targetContractNo 対象契約番号
	 * @return オーナー属性コンボボックス情報
	 * @throws Exception 例外
	 */
	public static ComboBoxBean getComboItem(int itemId, String targetContractNo) throws Exception {
		try {
			ComboBoxBean comboBoxBean = null;
			// 対象契約番号のマスター、または相互利用可能なマスターから取得する
			String queryStr = "SELECT * FROM ownerProperty WHERE itemId = ? AND ((unitedFlag = 0 AND targetContractNo = ?) OR unitedFlag = 1) ORDER BY displayOrder";

			ArrayList<Object> value = new ArrayList<Object>();
			value.add(Integer.valueOf(itemId));
			value.add(targetContractNo);
			
			try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value)) {
				// Only the first row by displayOrder is used; if several rows share the itemId,
				// the rest are ignored, and with no rows null is returned.
				if (res.next()) {
					comboBoxBean = new ComboBoxBean(res.getInt("parentItemId"), res.getInt("itemId"), res.getString("label"));
				}
			}
			return comboBoxBean;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * コンボボックスに廃止分のマスターを追加する処理
	 *
	 * @param comboBox コンボボックス
	 * @return なし
	 * @throws Exception 例外
	 */
	public static void addComboBoxToOldMaster(ComboBox<ComboBoxBean> comboBox) throws Exception {
		ArrayList<ComboBoxBean> livingenvironmentList = getComboItemListToOldMaster();
		ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
		// The abolished entries are appended after the current items without clearing them, so
		// calling this twice adds them twice.
		comboLivingenvironmentList.addAll(livingenvironmentList);
	}

	/**
	 * コンボボックス表示用の廃止分マスターリストを作成して取得する。全ての廃止分項目を取得する。<br>
	 *
	 * @return 廃止分のコンボボックス情報配列
	 * @throws Exception 例外
	 */
	public static ArrayList<ComboBoxBean> getComboItemListToOldMaster() throws Exception {
		// Delegates with null and -1 as the parent arguments.
		return getComboItemListToOldMaster(null, -1);
	}

	/**
	 * コンボボックス表示用の廃止分マスターリストを作成して取得する。親カテゴリ・親itemIdは絞り込みに使用しない<br>
	 *
	 * @param parentCategory 親カテゴリ
	 * @param parentItemId 親itemId
	 * @return 廃止分のコンボボックス情報配列
	 * @throws Exception 例外
	 */
	public static ArrayList<ComboBoxBean> getComboItemListToOldMaster(String parentCategory, int parentItemId) throws Exception {

		ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();

		try {

			// Same filter as getTypeListByOld: abolished hospital-use rows of the logged-in
			// hospital only.
			String queryStr = "SELECT * FROM ownerProperty WHERE deleteFlag = 1 AND hospitalUse = 1 AND targetContractNo = ? ORDER BY displayOrder";

			ArrayList<Object> value = new ArrayList<Object>();
			value.add(KikiApplication.LoginUser.getHospitalId());
			ResultSet res = CommonDBAccessor.exec	(KikiApplication.getConnection(), queryStr, value);
			while (res.next()) {
				// The label gets the same old-master prefix as getTypeListByOld, so both views
				// show abolished entries alike.
				ComboBoxBean comboBoxBean = new ComboBoxBean(res.getInt("parentItemId"), res.getInt("itemId"), KikiApplication.Message.getMessage("Common_LabelPrefix_Old_Master") + res.getString("label"));
				labelList.add(comboBoxBean);
			}
			res.close();
			return labelList;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}
}
