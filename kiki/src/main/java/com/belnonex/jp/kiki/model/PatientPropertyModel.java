/*
 * Reads the patient property master from the local patientProperty table and turns its rows into
 * PatientPropertyBean lists or ComboBoxBean entries for JavaFX combo boxes. It also sends changes
 * to PCS as patches on the "master" entity and then refreshes the hospital cell's master etag.
 * Table name, SQL strings and bind-value lists are supplied to AbstractPropertyModel. For update
 * and insert, the order of values in each bind list must match the placeholders of the matching
 * SQL string. The contract-filtered queries depend on KikiApplication.LoginUser being set, and
 * every query uses the shared KikiApplication connection.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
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
 * 患者属性マスタモデルクラス
 */
public class PatientPropertyModel extends AbstractPropertyModel {

	/** 未選択のITEM_ID */
	static public final int ITEM_ID_NO_SELECT = 120;
	
	/** その他のITEM_ID */
	static public final int ITEM_ID_OTHER = 12999999;

	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 */
	public PatientPropertyModel(AuthInfo authInfo) {
		// Both constructors pass the same second argument to the superclass, so instances differ
		// only in their AuthInfo.
		super(authInfo, "h");		
	}
	/**
	 * コンストラクタ
	 */
	public PatientPropertyModel() {
		// Passes a new empty AuthInfo instead of null, so the superclass receives an object even
		// when no login info is given.
		super(new AuthInfo(), "h");
	}
	
	/**
	 * 患者属性マスタリストを取得する
	 * @param includeDelData true:削除済みのデータも含む false:削除済みのデータは含まない
	 * @return 患者属性マスタBeanのリスト
	 * @throws Exception 例外
	 */
	public ArrayList<PatientPropertyBean> getTypeList(boolean includeDelData) throws Exception {

		// Builds the list in display order: an optional synthetic "未選択" entry first, then the
		// table rows. Neither query filters by contract number.
		try {
			ArrayList<PatientPropertyBean> patientPropertyList = new ArrayList<PatientPropertyBean>();
			//選択なしのデータを用意
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("patientProperty");
			// When no not-selected id is configured for patientProperty, the list holds only DB
			// rows. Otherwise index 0 is the synthetic row with display order 0 and parent item id
			// -1.
			if (notSelectedItemId != null) {
				PatientPropertyBean patientPropertyBean = new PatientPropertyBean();
				patientPropertyBean.setCategory("patientProperty");
				patientPropertyBean.setItemId(notSelectedItemId);
				patientPropertyBean.setLabel("未選択");
				patientPropertyBean.setDisplayOrder(0);
				patientPropertyBean.setParentCategory("");
				patientPropertyBean.setParentItemId(-1);
				patientPropertyBean.setMemo("");
				patientPropertyBean.setUrl("");
				patientPropertyList.add(patientPropertyBean);
			}
			
			String queryStr = null;
			// Both variants keep only rows with hospitalUse = 1. With includeDelData true, rows
			// where deleteFlag = 1 are returned as well.
			if (includeDelData) {
				queryStr = "SELECT * FROM patientProperty WHERE hospitalUse = 1 ORDER BY displayOrder";
			} else {
				queryStr = "SELECT * FROM patientProperty WHERE deleteFlag = 0 AND hospitalUse = 1 ORDER BY displayOrder";
			}
			// The bind list is empty because neither query has a placeholder.
			ArrayList<Object> value = new ArrayList<Object>();
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);
			// Each column is copied one to one. Per JDBC, getInt returns 0 for an SQL NULL, so a
			// missing parentItemId or flag becomes 0.
			while (res.next()) {
				PatientPropertyBean patientPropertyBean = new PatientPropertyBean();
				patientPropertyBean.setId(res.getString("id"));
				patientPropertyBean.setCategory(res.getString("category"));
				patientPropertyBean.setItemId(res.getInt("itemId"));
				patientPropertyBean.setLabel(res.getString("label"));
				patientPropertyBean.setDisplayOrder(res.getInt("displayOrder"));
				patientPropertyBean.setMemo(res.getString("memo"));
				patientPropertyBean.setParentCategory(res.getString("parentCategory"));
				patientPropertyBean.setParentItemId(res.getInt("parentItemId"));
				patientPropertyBean.setUrl(res.getString("url"));
				patientPropertyBean.setHospitalUse(res.getInt("hospitalUse"));
				patientPropertyBean.setDeleteFlag(res.getInt("deleteFlag"));
				patientPropertyBean.setTargetContractNo(res.getString("targetContractNo"));
				patientPropertyBean.setUnitedFlag(res.getInt("unitedFlag"));

				patientPropertyList.add(patientPropertyBean);
			}
			res.close();
			return patientPropertyList;

		} catch (Exception e) {
			// Logs the failure with the exception message, then rethrows the same exception so the
			// caller still sees it.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * すべての属性を取得する。
	 * 一括施設群の場合は統合フラグが1のもののみ。
	 * @return 患者属性マスタBeanのリスト
	 * @throws Exception
	 */
	public ArrayList<PatientPropertyBean> getTypeListAll() throws Exception {

		// Filters only by the logged-in user's hospital id used as targetContractNo. Deleted rows
		// and rows with hospitalUse 0 are included, and no "未選択" entry is added.
		try {
			ArrayList<PatientPropertyBean> patientPropertyList = new ArrayList<PatientPropertyBean>();
			String queryStr = null;
			queryStr = "SELECT * FROM patientProperty WHERE targetContractNo = ? ORDER BY displayOrder";
			ArrayList<Object> value = new ArrayList<Object>();
			// 契約番号
			value.add(KikiApplication.LoginUser.getHospitalId());

			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);
			while (res.next()) {

				// 一括施設群の場合は統合フラグが0のものは除く
				if (CommonUtil.isCentralizedCustomerGroup()) {
					// In a centralized customer group, any row whose unitedFlag is 0 is skipped.
					// For example, rows with flags 0, 1 and 1 yield two beans. Outside that mode,
					// all three rows are kept.
					int unitedFlag = res.getInt("unitedFlag");
					if (unitedFlag == 0) {
						continue;
					}
				}

				PatientPropertyBean patientPropertyBean = new PatientPropertyBean();
				patientPropertyBean.setId(res.getString("id"));
				patientPropertyBean.setCategory(res.getString("category"));
				patientPropertyBean.setItemId(res.getInt("itemId"));
				patientPropertyBean.setLabel(res.getString("label"));
				patientPropertyBean.setDisplayOrder(res.getInt("displayOrder"));
				patientPropertyBean.setMemo(res.getString("memo"));
				patientPropertyBean.setParentCategory(res.getString("parentCategory"));
				patientPropertyBean.setParentItemId(res.getInt("parentItemId"));
				patientPropertyBean.setUrl(res.getString("url"));
				patientPropertyBean.setHospitalUse(res.getInt("hospitalUse"));
				patientPropertyBean.setDeleteFlag(res.getInt("deleteFlag"));
				patientPropertyBean.setTargetContractNo(res.getString("targetContractNo"));
				patientPropertyBean.setUnitedFlag(res.getInt("unitedFlag"));

				patientPropertyList.add(patientPropertyBean);
			}
			res.close();
			return patientPropertyList;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 削除済みの属性を取得する。
	 * @return 削除済みの患者属性マスタBeanのリスト
	 * @throws Exception 例外
	 */
	public ArrayList<PatientPropertyBean> getTypeListByOld() throws Exception {

		// Returns only deleted rows with hospitalUse = 1 for the current contract. Unlike the
		// other lists, targetContractNo and unitedFlag are not set on these beans.
		try {
			ArrayList<PatientPropertyBean> patientPropertyList = new ArrayList<PatientPropertyBean>();
			String queryStr = "SELECT * FROM patientProperty WHERE deleteFlag = 1 AND hospitalUse = 1 AND targetContractNo = ? ORDER BY displayOrder";
			ArrayList<Object> value = new ArrayList<Object>();
			value.add(KikiApplication.LoginUser.getHospitalId());
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);
			while (res.next()) {
				PatientPropertyBean patientPropertyBean = new PatientPropertyBean();
				patientPropertyBean.setId(res.getString("id"));
				patientPropertyBean.setCategory(res.getString("category"));
				patientPropertyBean.setItemId(res.getInt("itemId"));
				patientPropertyBean.setLabel(KikiApplication.Message.getMessage("Common_LabelPrefix_Old_Master") + res.getString("label"));	//頭に削除済の接頭辞をつける
				patientPropertyBean.setDisplayOrder(res.getInt("displayOrder"));
				patientPropertyBean.setMemo(res.getString("memo"));
				patientPropertyBean.setParentCategory(res.getString("parentCategory"));
				patientPropertyBean.setParentItemId(res.getInt("parentItemId"));
				patientPropertyBean.setUrl(res.getString("url"));
				patientPropertyBean.setHospitalUse(res.getInt("hospitalUse"));
				patientPropertyBean.setDeleteFlag(res.getInt("deleteFlag"));

				patientPropertyList.add(patientPropertyBean);
			}
			res.close();
			return patientPropertyList;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * PCSから患者属性マスタを取得する。
	 * @return 患者属性マスタのJSONリスト
	 * @throws ApiException PCS APIエラー
	 */
	public JSONArray getTypeListAllPcs() throws ApiException {

		int downloadCount = 100;	//一括取得できる件数(固定値)	
		// OData filter that limits the "master" entity to rows of category patientProperty.
		String filterQuery = "category eq 'patientProperty'";
		String order = null;

		// Asks for up to downloadCount entries starting at offset 0 with a null order, and returns
		// the JSON array exactly as KikiDao gives it.
		return KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(),
				"master", filterQuery, downloadCount, 0, order);
	}

	/**
	 * PCSの属性情報更新
	 *
	 * @param id
	 * @param rivision
	 * @param params 更新内容
	 * @return Etagの文字列 PCSから更新後に返却されるetag
	 * @throws ApiException PCS APIエラー
	 */
	public String updatePcsType(String id, String rivision, LinkedHashMap<String, Object> params)
			throws ApiException {

		// Returned only on success; when the patch throws, the exception leaves the method before
		// this value is used.
		String etag = new String();
		try {

			//マージデータを作成する
			JSONObject mergeJson = new JSONObject();

			// A null params map yields a merge body holding only updatedBy. Because updatedBy is
			// put after putAll, it overrides any updatedBy key in params.
			if (params != null) {
				mergeJson.putAll(params);
			}

			//更新者の設定
			mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
			//PCSのパッチ処理を行う
			etag = KikiApplication.KikiDao.patchOData(KikiApplication.getAuthInfo(),"master", id,
					mergeJson, rivision);
			// マスタの最終更新Etagも更新する
			KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();
		} catch (ApiException e) {
			// Rethrown unchanged. The patch and the etag refresh share one try, so a failed patch
			// also skips the hospital-cell etag refresh.
			throw e;
		}
		return etag;

	}

	/**
	 * PCSの属性情報の更新者と更新日時を更新する。
	 *
	 * @param id ID
	 * @param rivision Version
	 * @return Etagの文字列 PCSから更新後に返却されるetag
	 * @throws ApiException PCS APIエラー
	 */
	public String updatePcsPatientLastUpdatedUser(String id, String rivision) throws ApiException {

		String etag = new String();
		// Sends only updatedBy and updatedAt; no other field of the record is touched by this
		// patch.
		try {
			//マージデータを作成する
			JSONObject mergeJson = new JSONObject();

			//更新者の設定
			mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
			//更新日時の設定(セルに登録するときのフォーマットに変換)
			mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(),
					KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));

			// The patch runs first and the etag refresh second. If either throws ApiException, it
			// propagates and any etag already received is not returned.
			etag = KikiApplication.KikiDao.patchOData(KikiApplication.getAuthInfo(),"master", id,
					mergeJson, rivision);
			// マスタの最終更新Etagも更新する
			KikiApplication.KikiDao.updateMasterLastModifyEtagToHospitalCell();

		} catch (ApiException e) {
			throw e;
		}
		return etag;

	}

	/**
	 * 患者属性マスタの更新処理を行う。
	 * @param bean 更新内容
	 * @throws Exception 例外
	 */
	public void updatePatientProperty(PatientPropertyBean bean) throws Exception {

		// 更新者ユーザIDの設定
		bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		// パラメータの設定
		ArrayList<Object> mParams = getUpdateParams(bean);

		// The caller's bean has already been changed in place by setUpdatedBy. Bind values are
		// built outside the try, so an error there propagates without this method's log entry.
		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(), getUpdateSql() , mParams);
		} catch (Exception e) {
			// The log message key comes from getUpdateLogFail, so all update failures share one
			// key.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(getUpdateLogFail()), e.getMessage(), e);
			throw e;
		}
	}

	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		// Converts the bean itself to JSON; no other data is joined in.
		return CommonUtil.beanToJson(metaBean);
	}
	
	@Override
	public String getTableName() {
		// Matches the table named in every SQL string of this class.
		return "patientProperty";
	}

	@Override
	public String getUpdateSql() {
		// Eleven SET columns come first, then targetContractNo and id in the WHERE clause, for 13
		// placeholders in all. getUpdateParams adds its values in this order.
		return "UPDATE patientProperty SET category=?,itemId=?,label=?,displayOrder=?,memo=?,parentCategory=?,parentItemId=?,url=?,hospitalUse=?,unitedFlag=?,deleteFlag=? WHERE targetContractNo=? AND id=?";
	}

	@Override
	public String getRegistSql() {
		// 13 columns, starting with targetContractNo and id; getRegistParams binds them in the
		// same order.
		return "INSERT INTO patientProperty (targetContractNo,id,category,itemId,label,displayOrder,memo,parentCategory,parentItemId,url,hospitalUse,unitedFlag,deleteFlag) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	public String getUpdateLogFail() {
		// A message key resolved through KikiApplication.Message when logging, not literal log
		// text.
		return "Log_FailUpdatePatientProperty";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistPatientProperty";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistPatientProperty";
	}

	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		PatientPropertyBean bean = new PatientPropertyBean();
		// Fields are filled from the JSON by CommonUtil.setJsonToBean. The result is returned as
		// MetaBean for use by the generic superclass code.
		CommonUtil.setJsonToBean(json, bean);
		return bean;
	}

	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		// bindの値を設定
		ArrayList<Object> params = new ArrayList<Object>();
		// A MetaBean of any other type fails this cast with ClassCastException.
		PatientPropertyBean patientPropertyBean = (PatientPropertyBean)bean;
		params.add(patientPropertyBean.getCategory()); //category
		params.add(patientPropertyBean.getItemId()); //itemId
		params.add(patientPropertyBean.getLabel()); //label
		params.add(patientPropertyBean.getDisplayOrder()); //displayOrder
		params.add(patientPropertyBean.getMemo()); //memo
		params.add(patientPropertyBean.getParentCategory()); //parentCategory
		params.add(patientPropertyBean.getParentItemId()); //parentItemId
		params.add(patientPropertyBean.getUrl()); //url
		params.add(patientPropertyBean.getHospitalUse()); //hospitalUse
		params.add(patientPropertyBean.getUnitedFlag()); //unitedFlag
		params.add(patientPropertyBean.getDeleteFlag()); //deleteFlag
		// The last two values feed the WHERE clause, so targetContractNo and id must come after
		// deleteFlag.
		params.add(patientPropertyBean.getTargetContractNo()); //targetContractNo
		params.add(patientPropertyBean.getId()); //id
		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		// bindの値を設定
		ArrayList<Object> params = new ArrayList<Object>();
		PatientPropertyBean patientPropertyBean = (PatientPropertyBean)bean;
		// targetContractNo and id come first here, matching the INSERT column list rather than the
		// UPDATE order.
		params.add(patientPropertyBean.getTargetContractNo()); //targetContractNo
		params.add(patientPropertyBean.getId()); //id
		params.add(patientPropertyBean.getCategory()); //category
		params.add(patientPropertyBean.getItemId()); //itemId
		params.add(patientPropertyBean.getLabel()); //label
		params.add(patientPropertyBean.getDisplayOrder()); //displayOrder
		params.add(patientPropertyBean.getMemo()); //memo
		params.add(patientPropertyBean.getParentCategory()); //parentCategory
		params.add(patientPropertyBean.getParentItemId()); //parentItemId
		params.add(patientPropertyBean.getUrl()); //url
		params.add(patientPropertyBean.getHospitalUse()); //hospitalUse
		params.add(patientPropertyBean.getUnitedFlag()); //unitedFlag
		params.add(patientPropertyBean.getDeleteFlag()); //deleteFlag
		return params;
	}

	/**
	 * コンボボックスに設定する。
	 * @param comboBox コンボボックス
	 * @throws Exception 例外
	 */
	static public void initComboBox(ComboBox<ComboBoxBean> comboBox) throws Exception {
				
		// Replaces all current items and then selects index 0. That is the "未選択" entry when a
		// not-selected id exists, otherwise the first row by display order.
		ArrayList<ComboBoxBean>  itemList  = getComboItemList();
		ObservableList<ComboBoxBean> currentItemList = comboBox.getItems();
		currentItemList.clear();
		for (int i = 0; i < itemList.size(); i++) {
			ComboBoxBean itemBean = itemList.get(i);
			currentItemList.add(itemBean);
		}
		comboBox.getSelectionModel().select(0);
	}
	
	/**
	 * コンボボックス表示用リストを取得する。（ラベルID、ラベル）
	 * @return コンボボックス表示用リスト
	 * @throws Exception 例外
	 */
	private static ArrayList<ComboBoxBean> getComboItemList() throws Exception {
		// Uses the same non-deleted, hospitalUse = 1 query as getTypeList(false), without a
		// contract filter. Each item holds parentItemId, itemId and label.
		ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();
		try {
			//選択なしのデータを用意
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("patientProperty");
			if (notSelectedItemId != null) {
				// The synthetic entry gets parent id -1, which no DB row is given here.
				ComboBoxBean comboBoxBean = new ComboBoxBean(-1, notSelectedItemId, "未選択");
				labelList.add(comboBoxBean);
			}
		
			String queryStr = "SELECT * FROM patientProperty WHERE deleteFlag = 0 AND hospitalUse = 1 ORDER BY displayOrder";

			ArrayList<Object> value = new ArrayList<Object>();
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);
			while (res.next()) {
				ComboBoxBean comboBoxBean = new ComboBoxBean(res.getInt("parentItemId"), res.getInt("itemId"), res.getString("label"));
				labelList.add(comboBoxBean);
			}
			res.close();

			return labelList;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}
	/**
	 * コンボボックス選択項目を指定する。
	 * @param comboBox コンボボックス
	 * @param itemId アイテムID
	 * @param targetContractNo 契約番号
	 * @throws Exception 例外
	 */
	static public void setComboBox(ComboBox<ComboBoxBean> comboBox, int itemId, String targetContractNo) throws Exception {
		
		// Selects the first item whose itemId matches. For example, with items [5, 7] and itemId
		// 9, nothing matches. If master row 9 exists, it is appended at index 2 and selected.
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
		//一覧にない項目はマスタから取得して追加し、選択する。
		if (selectFlag == false && CommonUtil.isItemIdNotSelected( itemId ) == false ) {

			ComboBoxBean addBean = getComboItem(itemId, targetContractNo);

			//マスタに存在しない場合は何もしない
			if (addBean != null) {
				// When the item is not in the master, the list and the selection are left
				// unchanged.
				comboList.add(addBean);
				comboBox.getSelectionModel().select( comboList.size() -1 );
			}
		}
	}
	/**
	 * 指定したアイテムIDのコンボボックス項目を取得する。
	 * @param itemId アイテムID
	 * @param targetContractNo 契約番号
	 * @return コンボボックス項目（存在しない場合はnull）
	 * @throws Exception 例外
	 */
	static public ComboBoxBean getComboItem(int itemId, String targetContractNo) throws Exception {
		try {
			ComboBoxBean comboBoxBean = null;
			
			// Matches the itemId either for this contract (unitedFlag 0) or for any contract
			// (unitedFlag 1). deleteFlag and hospitalUse are not checked, so deleted items can
			// still be shown, and without the old-master prefix.
			String queryStr = "SELECT * FROM patientProperty WHERE itemId = ? AND ((unitedFlag = 0 AND targetContractNo = ?) OR unitedFlag = 1) ORDER BY displayOrder";
			ArrayList<Object> value = new ArrayList<Object>();
			value.add(itemId);
			value.add(targetContractNo);

			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);
			// When several rows match, only the first by displayOrder is used.
			if (res.next()) {
				comboBoxBean = new ComboBoxBean(res.getInt("parentItemId"), res.getInt("itemId"), res.getString("label")); 
			}
			res.close();
			return comboBoxBean;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTypeList"), e.getMessage(), e);
			throw e;
		}
	}
	/**
	 * 削除済みのアイテムをコンボボックスに追加する。
	 * @param comboBox コンボボックス
	 * @throws Exception 例外
	 */
	static public void addComboBoxToOldMaster(ComboBox<ComboBoxBean> comboBox) throws Exception {
		
		ArrayList<ComboBoxBean> livingenvironmentList = getComboItemListToOldMaster();
		ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
		// Appends after the existing items without clearing them or checking for items already
		// present.
		comboLivingenvironmentList.addAll(livingenvironmentList);
	}
	/**
	 * 削除済みアイテムのコンボボックス表示用リストを取得する。
	 * @return 削除済の接頭辞付きのコンボボックス表示用リスト
	 * @throws Exception 例外
	 */
	static public ArrayList<ComboBoxBean> getComboItemListToOldMaster() throws Exception {
		// Delegates with null and -1 as the parent arguments.
		return getComboItemListToOldMaster(null, -1);
	}

	/**
	 * 削除済みアイテムのコンボボックス表示用リストを取得する。
	 * @param parentCategory　親カテゴリ
	 * @param parentItemId 親アイテムID
	 * @return 削除済の接頭辞付きのコンボボックス表示用リスト
	 * @throws Exception 例外
	 */
	static public ArrayList<ComboBoxBean> getComboItemListToOldMaster(String parentCategory, int parentItemId) throws Exception {
		ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();

		try {
			// Deleted rows with hospitalUse = 1 for the logged-in contract. Each label gets the
			// old-master message prefix so it stands out from live items.
			String queryStr = "SELECT * FROM patientProperty WHERE deleteFlag = 1 AND hospitalUse = 1 AND targetContractNo = ? ORDER BY displayOrder";
			ArrayList<Object> value = new ArrayList<Object>();
			value.add(KikiApplication.LoginUser.getHospitalId());
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, value);
			while (res.next()) {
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
