/*
 * Loads and saves rows of the medicalServiceItem master table for the kiki application, copying
 * each result row field by field into a MedicalServiceItemBean. The query variants differ in which
 * rows they keep: by division and parent, by keyword or subject joined with the parent master, by
 * id, item id or medical number, and with or without the delete, app and hospital use flags. Many
 * of them first ask MasterModel.getUnitedFlag whether an item is shared (value 1); only when it is
 * not do they add a targetContractNo filter. The base class receives the table name, insert and
 * update SQL, and parameter lists whose order must match that SQL. Other methods fill JavaFX combo
 * boxes and hand out display-order numbers per parent from an in-memory map.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonCalculation;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

import org.json.simple.JSONObject;

/**
 * Implements the AbstractMasterSpecialModel hooks for medicalServiceItem: the table name, insert
 * and update statements with their parameter lists, JSON conversion and failure-log message keys.
 * The only per-instance state is mDisplayOrderMap, so the static getItemList,
 * getItemListIgnoreDeleteFlag and getMasterItem variants can be called without an instance.
 */
public class MedicalServiceItemModel extends AbstractMasterSpecialModel {

	/** 親項目ごとの表示順管理マップ */
	private Map<Integer, Integer> mDisplayOrderMap = new HashMap<Integer, Integer>();

	/**
	 * 診療項目大分類。いずれかを選択する。
	 */
	public enum Division {
		/** 診察 */
		EXAMINATION("MedicalServiceItemDivision_Examination"),
		/** 処置 */
		TREATMENT("MedicalServiceItemDivision_Treatment"),
		/** 投薬 */
		MEDICINE("MedicalServiceItemDivision_Medicine")
		;
		/**
		 * Message key passed to KikiApplication.Message.getMessage; it is not the display text
		 * itself.
		 */
		private final String mLabelKey;
		Division(String key){
			mLabelKey = key;
		}
		/**
		 * Resolves the key on every call instead of caching the text, so a changed message source
		 * is reflected at once.
		 */
		public String getLabel(){
			return KikiApplication.Message.getMessage(mLabelKey);
		}
		@Override
		public String toString() {
			return getLabel();
		}
	}

	/**
	 * コンストラクタ。
	 *
	 * @param authInfo {@link AuthInfo} 認証情報
	 */
	public MedicalServiceItemModel(AuthInfo authInfo){
		// Both constructors pass the same "h" code to the base class; they differ only in where
		// the AuthInfo comes from.
		super(authInfo, "h");
	}

	/**
	 * デフォルトコンストラクタ。
	 */
	public MedicalServiceItemModel(){
		// Builds a new AuthInfo instead of taking one from the caller, for callers that have none.
		super(new AuthInfo(), "h");
	}

	/**
	 * @param div {@link Division}
	 * @return {@link List}<{@link MasterItemBean}>
	 * @throws Exception 例外
	 */
	public List<MasterItemBean> getSmallClassifications(Division div) throws Exception {
		// Picks the master category whose items are the small classifications under the chosen
		// division. A null div throws NullPointerException at this switch, and the default branch
		// returns null, which can only happen if a constant is added to Division without a case
		// here.
		switch(div){
		case EXAMINATION:
			// The null, null, -1, false, false arguments are the same in all three branches; only
			// the category name changes.
			return MasterModel.getItemList("medicalExaminationDivision", null, null, -1, false, false);
		case TREATMENT:
			return MasterModel.getItemList("medicalTreatmentDivision", null, null, -1, false, false);
		case MEDICINE:
			return MasterModel.getItemList("medicineDivision", null, null, -1, false, false);
		default:
			return null;
		}
	}

	/**
	 * @param div {@link Division}
	 * @param targetContractNo String 顧客番号
	 * @param parentItemId int 小分類のItemID
	 * @return {@link List}<{@link MedicalServiceItemBean}>
	 * @throws Exception 例外
	 */
	public List<MedicalServiceItemBean> getItems(Division div, String targetContractNo, int parentItemId) throws Exception {
		// The list is returned empty, not null, both when there is no valid parent and when no
		// rows match.
		List<MedicalServiceItemBean> list = new ArrayList<MedicalServiceItemBean>();
		// A parentItemId of zero or below returns at once without touching the database or
		// MasterModel.
		if(parentItemId <= 0)return list;
		// All three division columns are always bound. The column for the chosen division must
		// equal parentItemId and the other two must be -1, so an item filed under one division
		// never appears under another.
		String sql = "SELECT * FROM medicalServiceItem WHERE medicalExaminationDivision=? AND medicalTreatmentDivision=? AND medicineDivision=? ";
		ArrayList<Object> params = new ArrayList<Object>();
		// Example: TREATMENT with parentItemId 12 gives params [-1, 12, -1], which matches rows
		// with medicalExaminationDivision = -1, medicalTreatmentDivision = 12 and medicineDivision
		// = -1.
		switch(div){
		case EXAMINATION:
			params.add(parentItemId);
			params.add(-1);
			params.add(-1);
			break;
		case TREATMENT:
			params.add(-1);
			params.add(parentItemId);
			params.add(-1);
			break;
		case MEDICINE:
			params.add(-1);
			params.add(-1);
			params.add(parentItemId);
			break;
		default:
			// Unreachable for the current three constants; if reached, it binds -1 to all three
			// columns.
			params.add(-1);
			params.add(-1);
			params.add(-1);
		}
		//共通マスターフラグの確認
		if(MasterModel.getUnitedFlag(new Long(parentItemId)).longValue() != 1L){
			sql += " AND targetContractNo = ?";
			params.add(targetContractNo);
		}
		// Rows come back in displayOrder order. This method does not filter on deleteFlag, appUse
		// or hospitalUse, so deleted and disabled items are included.
		sql += "ORDER BY displayOrder";

		// The try-with-resources closes the ResultSet even when mapping a row throws.
		try(ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)){
			while (res.next()) {
				MedicalServiceItemBean bean = new MedicalServiceItemBean();
				bean.setId(res.getString("id"));
				bean.setCategory(res.getString("category"));
				// medicineId and unitedFlag are not read in this method, so those bean fields keep
				// their default values in the returned beans.
				bean.setItemId(res.getInt("itemId"));
				bean.setLabel(res.getString("label"));
				bean.setDisplayOrder(res.getInt("displayOrder"));
				bean.setMemo(res.getString("memo"));
				bean.setParentCategory(res.getString("parentCategory"));
				bean.setParentItemId(res.getInt("parentItemId"));
				bean.setAppUse(res.getInt("appUse"));
				bean.setMedicalNumber(res.getString("medicalNumber"));
				bean.setAnicomInsured(res.getInt("anicomInsured"));
				bean.setIpetInsured(res.getInt("ipetInsured"));
				bean.setMedicalAmount(res.getBigDecimal("medicalAmount"));
				bean.setTaxable(res.getInt("taxable"));
				bean.setDiscount(res.getInt("discount"));
				// The table column medicalDivision feeds the bean's medicalServiceDivision
				// property; the names differ between table and bean.
				bean.setMedicalServiceDivision(res.getInt("medicalDivision"));
				// JDBC column labels are matched case-insensitively, so the capitalised
				// PreventionDivision still reads the preventionDivision column.
				bean.setPreventionDivision(res.getInt("PreventionDivision"));
				bean.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
				bean.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
				bean.setLabelHiragana(res.getString("labelHiragana"));
				bean.setPrimaryIngredient(res.getString("primaryIngredient"));
				bean.setPrimaryIngredientHiragana(res.getString("primaryIngredientHiragana"));
				bean.setMedicineUnit(res.getInt("medicineUnit"));
				bean.setMedicineRoute(res.getInt("medicineRoute"));
				bean.setMedicineCompany(res.getInt("medicineCompany"));
				bean.setMedicalExaminationDivision(res.getInt("medicalExaminationDivision"));
				bean.setMedicalTreatmentDivision(res.getInt("medicalTreatmentDivision"));
				bean.setMedicineDivision(res.getInt("medicineDivision"));
				bean.setHospitalUse(res.getInt("hospitalUse"));
				bean.setDeleteFlag(res.getInt("deleteFlag"));
				bean.setTargetContractNo(res.getString("targetContractNo"));
				list.add(bean);
			}
		}catch (SQLException e) {
			// SQL failures are logged with the display-item key and any other failure with the
			// generic DB key; both are rethrown unchanged to the caller.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		return list;
	}

	/**
	 * 検索キーワードに該当する診療項目マスタを取得
	 * @param keyword String 検索キーワード
	 * @return 該当する診療項目のリスト
	 * @throws Exception 例外
	 */
	public ArrayList<MedicalServiceItemBean> searchByKeyword(String keyword) throws Exception {
		// Loads every active item whose parent master is also active, then keeps only the rows
		// whose medicalNumber or labelCustomerDisplay passes CommonUtil.isAmbiguousSearch for the
		// keyword. The matching is done in Java, not SQL, so the cost grows with the size of the
		// whole active table, not with the number of hits.
		LogUtil.getInstance().AppLog.exam("検索キーワードに該当する診療項目マスタを取得：開始","");
		ArrayList<MedicalServiceItemBean> medicalServiceItemList = new ArrayList<MedicalServiceItemBean>();

		/** 削除されていないレコード */
		ArrayList<Object> params = new ArrayList<Object>();
		// The six values are bound in SQL order: deleteFlag 0, appUse 1 and hospitalUse 1 for the
		// item (mi), then the same three for the parent master (ms).
		params.add(0);
		/** 有効であるレコード */
		params.add(1);
		/** 病院で有効であるレコード */
		params.add(1);
		/** 削除されていないレコード */
		params.add(0);
		/** 有効であるレコード */
		params.add(1);
		/** 病院で有効であるレコード */
		params.add(1);

		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（select medicalServiceItem）：開始","");
			// The flag conditions sit in the INNER JOIN's ON clause, which for an inner join
			// filters the same as a WHERE clause would. The join links an item to its parent by
			// category and itemId; a non-shared parent (unitedFlag 0) must have the same
			// targetContractNo, while a shared one (unitedFlag 1) matches any contract.
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT mi.* FROM medicalServiceItem AS mi INNER JOIN master AS ms ON mi.parentCategory = ms.category AND mi.parentItemId = ms.itemId AND ((ms.unitedFlag = 0 AND ms.targetContractNo = mi.targetContractNo) OR ms.unitedFlag = 1) "
				+ "AND mi.deleteFlag = ? AND mi.appUse = ? AND mi.hospitalUse = ? "
				+ "AND ms.deleteFlag = ? AND ms.appUse = ? AND ms.hospitalUse = ? "
				+ "order by mi.displayOrder", params);
			LogUtil.getInstance().AppLog.exam("SQL実行（select medicalServiceItem）：終了","");

			while (res.next()) {

				// Both fields are read once into locals because they are used for the match test
				// and, on a hit, again for the bean.
				String medicalNumber = res.getString("medicalNumber");
				String labelCustomerDisplay = res.getString("labelCustomerDisplay");

				// A row is kept if either field matches, so a keyword can hit the medical number
				// or the customer-facing label.
				if(CommonUtil.isAmbiguousSearch(keyword, medicalNumber) || CommonUtil.isAmbiguousSearch(keyword, labelCustomerDisplay)){
					MedicalServiceItemBean medicalServiceItem = new MedicalServiceItemBean();
					medicalServiceItem.setId(res.getString("id"));
					medicalServiceItem.setCategory(res.getString("category"));
					medicalServiceItem.setItemId(res.getInt("itemId"));
					medicalServiceItem.setLabel(res.getString("label"));
					medicalServiceItem.setDisplayOrder(res.getInt("displayOrder"));
					medicalServiceItem.setMemo(res.getString("memo"));
					medicalServiceItem.setParentCategory(res.getString("parentCategory"));
					medicalServiceItem.setParentItemId(res.getInt("parentItemId"));
					medicalServiceItem.setAppUse(res.getInt("appUse"));
					medicalServiceItem.setMedicalNumber(medicalNumber);
					medicalServiceItem.setAnicomInsured(res.getInt("anicomInsured"));
					medicalServiceItem.setIpetInsured(res.getInt("ipetInsured"));
					medicalServiceItem.setMedicalAmount(res.getBigDecimal("medicalAmount"));
					medicalServiceItem.setTaxable(res.getInt("taxable"));
					medicalServiceItem.setDiscount(res.getInt("discount"));
					medicalServiceItem.setMedicalServiceDivision(res.getInt("medicalDivision"));
					medicalServiceItem.setPreventionDivision(res.getInt("PreventionDivision"));
					medicalServiceItem.setLabelCustomerDisplay(labelCustomerDisplay);
					medicalServiceItem.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
					medicalServiceItem.setLabelHiragana(res.getString("labelHiragana"));
					medicalServiceItem.setPrimaryIngredient(res.getString("primaryIngredient"));
					medicalServiceItem.setPrimaryIngredientHiragana(res.getString("primaryIngredientHiragana"));
					medicalServiceItem.setMedicineUnit(res.getInt("medicineUnit"));
					medicalServiceItem.setMedicineRoute(res.getInt("medicineRoute"));
					medicalServiceItem.setMedicineCompany(res.getInt("medicineCompany"));
					medicalServiceItem.setMedicineId(res.getString("medicineId"));
					medicalServiceItem.setMedicalExaminationDivision(res.getInt("medicalExaminationDivision"));
					medicalServiceItem.setMedicalTreatmentDivision(res.getInt("medicalTreatmentDivision"));
					medicalServiceItem.setMedicineDivision(res.getInt("medicineDivision"));
					medicalServiceItem.setHospitalUse(res.getInt("hospitalUse"));
					medicalServiceItem.setDeleteFlag(res.getInt("deleteFlag"));
					medicalServiceItem.setTargetContractNo(res.getString("targetContractNo"));
					medicalServiceItemList.add(medicalServiceItem);
				}
			}
			// The ResultSet is closed only on this success path.
			res.close();
			LogUtil.getInstance().AppLog.exam("検索キーワードに該当する診療項目マスタを取得：終了","");

			return medicalServiceItemList;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 診療科目に該当する診療項目マスタを取得
	 * @param subject String 診療科目
	 * @return 該当する診療項目のリスト
	 * @throws Exception 例外
	 */
	public ArrayList<MedicalServiceItemBean> searchBySubject(String subject) throws Exception {
		// Returns active items whose active parent master has a label equal to subject. The parent
		// is found with the same join and shared-flag rule as searchByKeyword, but the match is an
		// exact SQL comparison, not a fuzzy match.
		LogUtil.getInstance().AppLog.exam("診療科目に該当する診療項目マスタを取得：開始","");
		ArrayList<MedicalServiceItemBean> medicalServiceItemList = new ArrayList<MedicalServiceItemBean>();

		// The subject is bound first because ms.label = ? is the first placeholder; the six flag
		// values follow in the same item-then-master order as searchByKeyword.
		ArrayList<Object> params = new ArrayList<Object>();
		/** 科目 */
		params.add(subject);
		/** 削除されていないレコード */
		params.add(0);
		/** 有効であるレコード */
		params.add(1);
		/** 病院で有効であるレコード */
		params.add(1);
		/** 削除されていないレコード */
		params.add(0);
		/** 有効であるレコード */
		params.add(1);
		/** 病院で有効であるレコード */
		params.add(1);

		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（select medicalServiceItem master）：開始","");
			// An empty result gives an empty list, not null.
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT mi.* FROM medicalServiceItem AS mi INNER JOIN master AS ms ON mi.parentCategory = ms.category AND mi.parentItemId = ms.itemId AND ((ms.unitedFlag = 0 AND ms.targetContractNo = mi.targetContractNo) OR ms.unitedFlag = 1) WHERE "
				+ "ms.label = ? "
				+ "AND mi.deleteFlag = ? AND mi.appUse = ? AND mi.hospitalUse = ? "
				+ "AND ms.deleteFlag = ? AND ms.appUse = ? AND ms.hospitalUse = ? "
				+ "order by mi.displayOrder", params);
			LogUtil.getInstance().AppLog.exam("SQL実行（select medicalServiceItem master）：終了","");

			while (res.next()) {
				MedicalServiceItemBean medicalServiceItem = new MedicalServiceItemBean();
				medicalServiceItem.setId(res.getString("id"));
				medicalServiceItem.setCategory(res.getString("category"));
				medicalServiceItem.setItemId(res.getInt("itemId"));
				medicalServiceItem.setLabel(res.getString("label"));
				medicalServiceItem.setDisplayOrder(res.getInt("displayOrder"));
				medicalServiceItem.setMemo(res.getString("memo"));
				medicalServiceItem.setParentCategory(res.getString("parentCategory"));
				medicalServiceItem.setParentItemId(res.getInt("parentItemId"));
				medicalServiceItem.setAppUse(res.getInt("appUse"));
				medicalServiceItem.setMedicalNumber(res.getString("medicalNumber"));
				medicalServiceItem.setAnicomInsured(res.getInt("anicomInsured"));
				medicalServiceItem.setIpetInsured(res.getInt("ipetInsured"));
				medicalServiceItem.setMedicalAmount(res.getBigDecimal("medicalAmount"));
				medicalServiceItem.setTaxable(res.getInt("taxable"));
				medicalServiceItem.setDiscount(res.getInt("discount"));
				medicalServiceItem.setMedicalServiceDivision(res.getInt("medicalDivision"));
				medicalServiceItem.setPreventionDivision(res.getInt("PreventionDivision"));
				medicalServiceItem.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
				medicalServiceItem.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
				medicalServiceItem.setLabelHiragana(res.getString("labelHiragana"));
				medicalServiceItem.setPrimaryIngredient(res.getString("primaryIngredient"));
				medicalServiceItem.setPrimaryIngredientHiragana(res.getString("primaryIngredientHiragana"));
				medicalServiceItem.setMedicineUnit(res.getInt("medicineUnit"));
				medicalServiceItem.setMedicineRoute(res.getInt("medicineRoute"));
				medicalServiceItem.setMedicineCompany(res.getInt("medicineCompany"));
				medicalServiceItem.setMedicineId(res.getString("medicineId"));
				medicalServiceItem.setMedicalExaminationDivision(res.getInt("medicalExaminationDivision"));
				medicalServiceItem.setMedicalTreatmentDivision(res.getInt("medicalTreatmentDivision"));
				medicalServiceItem.setMedicineDivision(res.getInt("medicineDivision"));
				medicalServiceItem.setHospitalUse(res.getInt("hospitalUse"));
				medicalServiceItem.setDeleteFlag(res.getInt("deleteFlag"));
				medicalServiceItem.setTargetContractNo(res.getString("targetContractNo"));
				medicalServiceItemList.add(medicalServiceItem);
			}
			LogUtil.getInstance().AppLog.exam("診療科目に該当する診療項目マスタを取得：終了","");

			return medicalServiceItemList;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * @param id String
	 * @return {@link MedicalServiceItemBean}
	 * @throws Exception 例外
	 */
	public MedicalServiceItemBean getById(String id) throws Exception {
		// The bean is created before the query, so a missing or inactive id gives back an empty
		// bean rather than null. If more than one row matched, the last row's values would be the
		// ones left in the bean.
		MedicalServiceItemBean medicalServiceItem = new MedicalServiceItemBean();
		ArrayList<Object> params = new ArrayList<Object>();
		// Placeholder order: id, then deleteFlag 0, appUse 1 and hospitalUse 1, so only live rows
		// that are usable in the application and at the hospital are found.
		params.add(id);
		params.add(0);
		params.add(1);
		params.add(1);

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT * FROM medicalServiceItem mi WHERE mi.id = ? AND mi.deleteFlag = ? AND mi.appUse = ? AND mi.hospitalUse = ? ", params);
			while (res.next()) {
				// medicineId and unitedFlag are not copied here, unlike getByItemId.
				medicalServiceItem.setId(res.getString("id"));
				medicalServiceItem.setCategory(res.getString("category"));
				medicalServiceItem.setItemId(res.getInt("itemId"));
				medicalServiceItem.setLabel(res.getString("label"));
				medicalServiceItem.setDisplayOrder(res.getInt("displayOrder"));
				medicalServiceItem.setMemo(res.getString("memo"));
				medicalServiceItem.setParentCategory(res.getString("parentCategory"));
				medicalServiceItem.setParentItemId(res.getInt("parentItemId"));
				medicalServiceItem.setAppUse(res.getInt("appUse"));
				medicalServiceItem.setMedicalNumber(res.getString("medicalNumber"));
				medicalServiceItem.setAnicomInsured(res.getInt("anicomInsured"));
				medicalServiceItem.setIpetInsured(res.getInt("ipetInsured"));
				medicalServiceItem.setMedicalAmount(res.getBigDecimal("medicalAmount"));
				medicalServiceItem.setTaxable(res.getInt("taxable"));
				medicalServiceItem.setDiscount(res.getInt("discount"));
				medicalServiceItem.setMedicalServiceDivision(res.getInt("medicalDivision"));
				medicalServiceItem.setPreventionDivision(res.getInt("PreventionDivision"));
				medicalServiceItem.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
				medicalServiceItem.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
				medicalServiceItem.setLabelHiragana(res.getString("labelHiragana"));
				medicalServiceItem.setPrimaryIngredient(res.getString("primaryIngredient"));
				medicalServiceItem.setPrimaryIngredientHiragana(res.getString("primaryIngredientHiragana"));
				medicalServiceItem.setMedicineUnit(res.getInt("medicineUnit"));
				medicalServiceItem.setMedicineRoute(res.getInt("medicineRoute"));
				medicalServiceItem.setMedicineCompany(res.getInt("medicineCompany"));
				medicalServiceItem.setMedicalExaminationDivision(res.getInt("medicalExaminationDivision"));
				medicalServiceItem.setMedicalTreatmentDivision(res.getInt("medicalTreatmentDivision"));
				medicalServiceItem.setMedicineDivision(res.getInt("medicineDivision"));
				medicalServiceItem.setHospitalUse(res.getInt("hospitalUse"));
				medicalServiceItem.setDeleteFlag(res.getInt("deleteFlag"));
				medicalServiceItem.setTargetContractNo(res.getString("targetContractNo"));
			}
			return medicalServiceItem;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * @param targetContractNo String 顧客番号
	 * @param itemId int
	 * @return {@link MedicalServiceItemBean}
	 * @throws Exception 例外
	 */
	public MedicalServiceItemBean getByItemId(String targetContractNo, int itemId) throws Exception {
		// Passes false, so deleted or disabled rows are also found; getPrice relies on this
		// overload.
		return getByItemId(targetContractNo, itemId, false);
	}

	/**
	 * @param targetContractNo String 顧客番号
	 * @param itemId int
	 * @param isDeleteFlag boolean trueの場合、使用中のもののみ取得します。
	 * @return {@link MedicalServiceItemBean}
	 * @throws Exception 例外
	 */
	public MedicalServiceItemBean getByItemId(String targetContractNo, int itemId, boolean isDeleteFlag) throws Exception {
		// The sentinel "not selected" item id is looked up for the medicalServiceItem category.
		// When itemId equals it, a synthetic bean is returned without querying the database.
		Integer notSelectedItemId = MasterModel.getNotSelectedItemId("medicalServiceItem");
		// The Integer is unboxed for the comparison, and the null check before it prevents a
		// NullPointerException when no sentinel exists.
		if(notSelectedItemId != null && notSelectedItemId == itemId){
			MedicalServiceItemBean bean = new MedicalServiceItemBean();
			bean.setCategory("medicalServiceItem");
			bean.setItemId(notSelectedItemId);
			bean.setLabel("未選択");
			bean.setDisplayOrder(0);
			bean.setParentCategory("");
			bean.setParentItemId(-1);
			bean.setMemo("");
			bean.setMedicalNumber("");
			bean.setAnicomInsured(0);
			bean.setIpetInsured(0);
			bean.setMedicalAmount(new BigDecimal(0));
			bean.setTaxable(0);
			bean.setDiscount(0);
			bean.setMedicalServiceDivision(0);
			bean.setPreventionDivision(0);
			bean.setLabelCustomerDisplay("未選択");
			bean.setLabelElectronicMedicalRecords("");
			bean.setLabelHiragana("");
			bean.setPrimaryIngredient("");
			bean.setPrimaryIngredientHiragana("");
			bean.setMedicineUnit(0);
			bean.setMedicineRoute(0);
			bean.setMedicineCompany(0);
			bean.setMedicineId("");
			bean.setMedicalExaminationDivision(-1);
			bean.setMedicalTreatmentDivision(-1);
			bean.setMedicineDivision(-1);
			// The synthetic bean takes its contract number from the logged-in user's hospital id,
			// not from the targetContractNo argument.
			bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
			return bean;
		}

		MedicalServiceItemBean medicalServiceItem = new MedicalServiceItemBean();
		// An item id of zero or below gives an empty bean after the sentinel check and before any
		// database call.
		if(itemId <= 0)return medicalServiceItem;

		ArrayList<Object> params = new ArrayList<Object>();
		params.add(itemId);

		String sql = "SELECT * FROM medicalServiceItem WHERE itemId = ?";

		// When isDeleteFlag is true, the whole statement is replaced, adding deleteFlag 0, appUse
		// 1 and hospitalUse 1. The three values are appended right after itemId so they line up
		// with the placeholders in order.
		if(isDeleteFlag){
			sql = "SELECT * FROM medicalServiceItem WHERE itemId = ? AND deleteFlag = ? AND appUse = ? AND hospitalUse = ? ";
			params.add(0);
			params.add(1);
			params.add(1);
		}

		// Unlike getItems, the shared flag is read for the item's own id. The contract placeholder
		// is appended last, matching the parameter added last.
		if(MasterModel.getUnitedFlag(new Long(itemId)).longValue() != 1L){
			sql += " AND targetContractNo = ?";
			params.add(targetContractNo);
		}

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
			// The loop overwrites the same bean, so if several rows matched (for example a shared
			// item present under more than one contract) the last row wins.
			while (res.next()) {
				medicalServiceItem.setId(res.getString("id"));
				medicalServiceItem.setCategory(res.getString("category"));
				medicalServiceItem.setItemId(res.getInt("itemId"));
				medicalServiceItem.setLabel(res.getString("label"));
				medicalServiceItem.setDisplayOrder(res.getInt("displayOrder"));
				medicalServiceItem.setMemo(res.getString("memo"));
				medicalServiceItem.setParentCategory(res.getString("parentCategory"));
				medicalServiceItem.setParentItemId(res.getInt("parentItemId"));
				medicalServiceItem.setAppUse(res.getInt("appUse"));
				medicalServiceItem.setMedicalNumber(res.getString("medicalNumber"));
				medicalServiceItem.setAnicomInsured(res.getInt("anicomInsured"));
				medicalServiceItem.setIpetInsured(res.getInt("ipetInsured"));
				medicalServiceItem.setMedicalAmount(res.getBigDecimal("medicalAmount"));
				medicalServiceItem.setTaxable(res.getInt("taxable"));
				medicalServiceItem.setDiscount(res.getInt("discount"));
				medicalServiceItem.setMedicalServiceDivision(res.getInt("medicalDivision"));
				medicalServiceItem.setPreventionDivision(res.getInt("PreventionDivision"));
				medicalServiceItem.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
				medicalServiceItem.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
				medicalServiceItem.setLabelHiragana(res.getString("labelHiragana"));
				medicalServiceItem.setPrimaryIngredient(res.getString("primaryIngredient"));
				medicalServiceItem.setPrimaryIngredientHiragana(res.getString("primaryIngredientHiragana"));
				medicalServiceItem.setMedicineUnit(res.getInt("medicineUnit"));
				medicalServiceItem.setMedicineRoute(res.getInt("medicineRoute"));
				medicalServiceItem.setMedicineCompany(res.getInt("medicineCompany"));
				medicalServiceItem.setMedicineId(res.getString("medicineId"));
				medicalServiceItem.setMedicalExaminationDivision(res.getInt("medicalExaminationDivision"));
				medicalServiceItem.setMedicalTreatmentDivision(res.getInt("medicalTreatmentDivision"));
				medicalServiceItem.setMedicineDivision(res.getInt("medicineDivision"));
				medicalServiceItem.setHospitalUse(res.getInt("hospitalUse"));
				medicalServiceItem.setDeleteFlag(res.getInt("deleteFlag"));
				medicalServiceItem.setTargetContractNo(res.getString("targetContractNo"));
			}
			res.close();
			return medicalServiceItem;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 診療カテゴリーと一致し、適用している診療項目マスタを取得
	 * @param parentItemId int
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemList(int parentItemId) throws Exception {
		// The shortest overload. Example: getItemList(5) ends as category "medicalServiceItem",
		// parentCategory "medicalServiceCategory", targetContractNo null, parentItemId 5,
		// addNotSelected true, deleteFlgUse true, hospitalUse true, secondSort false.
		return getItemList("medicalServiceItem", "medicalServiceCategory", parentItemId);
	}

	/**
	 * 診療カテゴリーと一致し、適用している診療項目マスタを取得
	 * @param category String 診療項目マスターカテゴリ名を指定します。診療項目では "medicalServiceItem" を指定してください。
	 * @param parentCategory String 診療カテゴリーマスターカテゴリ名を指定します。診療項目では "medicalServiceCategory" を指定してください。
	 * @param parentItemId int 診療カテゴリーマスターItemIDを指定します。
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemList(String category, String parentCategory, int parentItemId) throws Exception {
		// Adds addNotSelected true.
		return getItemList(category, parentCategory, parentItemId, true);
	}

	/**
	 * 診療カテゴリーと一致し、適用している診療項目マスタを取得
	 * @param category String 診療項目マスターカテゴリ名を指定します。診療項目では "medicalServiceItem" を指定してください。
	 * @param parentCategory String 診療カテゴリーマスターカテゴリ名を指定します。診療項目では "medicalServiceCategory" を指定してください。
	 * @param parentItemId int 診療カテゴリーマスターItemIDを指定します。
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemList(String category, String parentCategory, int parentItemId, boolean addNotSelected) throws Exception {
		// Passes a null targetContractNo, so the later contract filter is never applied, and turns
		// on the delete/app-use filter.
		return getItemList(category, parentCategory, null, parentItemId, addNotSelected, true);
	}

	/**
	 * 診療カテゴリーと一致し、適用している診療項目マスタを取得
	 * @param category String 診療項目マスターカテゴリ名を指定します。診療項目では "medicalServiceItem" を指定してください。
	 * @param parentCategory String 診療カテゴリーマスターカテゴリ名を指定します。診療項目では "medicalServiceCategory" を指定してください。
	 * @param targetContractNo String 顧客番号を指定します。nullの場合は無視されます。
	 * @param parentItemId int 診療カテゴリーマスターItemIDを指定します。
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemList(String category, String parentCategory, String targetContractNo, int parentItemId, boolean addNotSelected, boolean deleteFlgUse) throws Exception {
		// The same deleteFlgUse value is also passed as hospitalUse, so turning off the delete
		// filter here also turns off the hospital-use filter.
		return getItemList(category, parentCategory, targetContractNo, parentItemId, addNotSelected, deleteFlgUse, deleteFlgUse);
	}

	/**
	 * 診療カテゴリーと一致し、適用している診療項目マスタを取得
	 * @param category String 診療項目マスターカテゴリ名を指定します。診療項目では "medicalServiceItem" を指定してください。
	 * @param parentCategory String 診療カテゴリーマスターカテゴリ名を指定します。診療項目では "medicalServiceCategory" を指定してください。
	 * @param targetContractNo String 顧客番号を指定します。nullの場合は無視されます。
	 * @param parentItemId int 診療カテゴリーマスターItemIDを指定します。
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemList(String category, String parentCategory, String targetContractNo, int parentItemId, boolean addNotSelected, boolean deleteFlgUse, boolean hospitalUse) throws Exception {
		// Adds secondSort false, so the order is by displayOrder only.
		return getItemList(category, parentCategory, targetContractNo, parentItemId, addNotSelected, deleteFlgUse, hospitalUse, false);
	}


	/**
	 * 診療カテゴリーと一致し、適用している診療項目マスタを取得
	 * @param category String 診療項目マスターカテゴリ名を指定します。診療項目では "medicalServiceItem" を指定してください。
	 * @param parentCategory String 診療カテゴリーマスターカテゴリ名を指定します。診療項目では "medicalServiceCategory" を指定してください。
	 * @param targetContractNo String 顧客番号を指定します。nullの場合は無視されます。
	 * @param parentItemId int 診療カテゴリーマスターItemIDを指定します。
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemList(String category, String parentCategory, String targetContractNo, int parentItemId, boolean addNotSelected, boolean deleteFlgUse, boolean hospitalUse, boolean secondSort) throws Exception {
		// The full variant that the other overloads end in. It optionally puts the synthetic "未選択"
		// bean first, then appends the database rows in displayOrder order (and by itemId when
		// secondSort is set).
		ArrayList<MedicalServiceItemBean> labelList = new ArrayList<MedicalServiceItemBean>();

		// The sentinel bean is added only when requested and only when MasterModel reports a
		// not-selected id. Because it is added first, it is always element 0 when present.
		if(addNotSelected){
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("medicalServiceItem");

			if(notSelectedItemId != null){
				MedicalServiceItemBean bean = new MedicalServiceItemBean();
				bean.setCategory("medicalServiceItem");
				bean.setItemId(notSelectedItemId);
				bean.setLabel("未選択");
				bean.setDisplayOrder(0);
				bean.setParentCategory("");
				bean.setParentItemId(-1);
				bean.setMemo("");
				bean.setMedicalNumber("");
				bean.setAnicomInsured(0);
				bean.setIpetInsured(0);
				bean.setMedicalAmount(new BigDecimal(0));
				bean.setTaxable(0);
				bean.setDiscount(0);
				bean.setMedicalServiceDivision(0);
				bean.setPreventionDivision(0);
				bean.setLabelCustomerDisplay("未選択");
				bean.setLabelElectronicMedicalRecords("");
				bean.setLabelHiragana("");
				bean.setPrimaryIngredient("");
				bean.setPrimaryIngredientHiragana("");
				bean.setMedicineUnit(0);
				bean.setMedicineRoute(0);
				bean.setMedicineCompany(0);
				bean.setMedicineId("");
				bean.setMedicalExaminationDivision(-1);
				bean.setMedicalTreatmentDivision(-1);
				bean.setMedicineDivision(-1);
				bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
				labelList.add(bean);
			}
		}

		// Category is always bound first; the other conditions are appended in the same order as
		// their parameters are added, so the placeholders and values stay aligned.
		String sql = "SELECT * FROM medicalServiceItem WHERE category = ?";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(category);

		// The parent filter needs both a non-null parentCategory and a parentItemId of zero or
		// more. Otherwise every item in the category is returned, whatever its parent.
		if(parentCategory != null && parentItemId >= 0){
			sql += " AND parentCategory = ? AND parentItemId = ?";
			params.add(parentCategory);
			params.add(parentItemId);

			// The contract filter is applied only inside the parent filter, only for a non-null
			// targetContractNo, and only when the parent is not shared. Example: parent 7 with
			// unitedFlag 0 and contract "A" adds AND targetContractNo = ? bound to "A".
			if(targetContractNo != null){
				//共通マスターフラグの確認
				if(MasterModel.getUnitedFlag(new Long(parentItemId)).longValue() != 1L){
					sql += " AND targetContractNo = ?";
					params.add(targetContractNo);
				}
			}
		}
		if(deleteFlgUse){
			// Literal values rather than placeholders, so these flags add no parameters.
			sql += " AND deleteFlag = 0 AND appUse = 1";
		}
		if(hospitalUse){
			sql += " AND hospitalUse = 1";
		}
		sql += " ORDER BY displayOrder";
		// itemId breaks ties between rows with the same displayOrder, so their order is
		// deterministic.
		if(secondSort){
			sql += " , itemId";
		}

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
			while (res.next()) {
				MedicalServiceItemBean medicalServiceItem = new MedicalServiceItemBean();
				medicalServiceItem.setId(res.getString("id"));
				medicalServiceItem.setCategory(res.getString("category"));
				medicalServiceItem.setItemId(res.getInt("itemId"));
				medicalServiceItem.setLabel(res.getString("label"));
				medicalServiceItem.setDisplayOrder(res.getInt("displayOrder"));
				medicalServiceItem.setMemo(res.getString("memo"));
				medicalServiceItem.setParentCategory(res.getString("parentCategory"));
				medicalServiceItem.setParentItemId(res.getInt("parentItemId"));
				medicalServiceItem.setAppUse(res.getInt("appUse"));
				medicalServiceItem.setMedicalNumber(res.getString("medicalNumber"));
				medicalServiceItem.setAnicomInsured(res.getInt("anicomInsured"));
				medicalServiceItem.setIpetInsured(res.getInt("ipetInsured"));
				medicalServiceItem.setMedicalAmount(res.getBigDecimal("medicalAmount"));
				medicalServiceItem.setTaxable(res.getInt("taxable"));
				medicalServiceItem.setDiscount(res.getInt("discount"));
				medicalServiceItem.setMedicalServiceDivision(res.getInt("medicalDivision"));
				medicalServiceItem.setPreventionDivision(res.getInt("PreventionDivision"));
				medicalServiceItem.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
				medicalServiceItem.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
				medicalServiceItem.setLabelHiragana(res.getString("labelHiragana"));
				medicalServiceItem.setPrimaryIngredient(res.getString("primaryIngredient"));
				medicalServiceItem.setPrimaryIngredientHiragana(res.getString("primaryIngredientHiragana"));
				medicalServiceItem.setMedicineUnit(res.getInt("medicineUnit"));
				medicalServiceItem.setMedicineRoute(res.getInt("medicineRoute"));
				medicalServiceItem.setMedicineCompany(res.getInt("medicineCompany"));
				medicalServiceItem.setMedicineId(res.getString("medicineId"));
				medicalServiceItem.setMedicalExaminationDivision(res.getInt("medicalExaminationDivision"));
				medicalServiceItem.setMedicalTreatmentDivision(res.getInt("medicalTreatmentDivision"));
				medicalServiceItem.setMedicineDivision(res.getInt("medicineDivision"));
				medicalServiceItem.setHospitalUse(res.getInt("hospitalUse"));
				medicalServiceItem.setDeleteFlag(res.getInt("deleteFlag"));
				medicalServiceItem.setTargetContractNo(res.getString("targetContractNo"));
				// This is one of the few mappers that copies unitedFlag into the bean.
				medicalServiceItem.setUnitedFlag(res.getInt("unitedFlag"));
				labelList.add(medicalServiceItem);
			}
			res.close();
		}catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		return labelList;
	}

	/**
	 * 食事区分付きの診療項目マスタ一覧を取得
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemList() throws Exception {
		// Returns every live, app-usable item together with the item id of a linked food-division
		// master, or -1 when there is none. Unlike the other getItemList overloads, the sentinel
		// row here is added without being asked for, and the list is not narrowed by parent,
		// contract or hospitalUse.
		ArrayList<MedicalServiceItemBean> labelList = new ArrayList<MedicalServiceItemBean>();

		Integer notSelectedItemId = MasterModel.getNotSelectedItemId("medicalServiceItem");

		if(notSelectedItemId != null){
			MedicalServiceItemBean bean = new MedicalServiceItemBean();
			bean.setCategory("medicalServiceItem");
			bean.setItemId(notSelectedItemId);
			bean.setLabel("未選択");
			bean.setDisplayOrder(0);
			bean.setParentCategory("");
			bean.setParentItemId(-1);
			bean.setMemo("");
			bean.setMedicalNumber("");
			bean.setAnicomInsured(0);
			bean.setIpetInsured(0);
			bean.setMedicalAmount(new BigDecimal(0));
			bean.setTaxable(0);
			bean.setDiscount(0);
			bean.setMedicalServiceDivision(0);
			bean.setPreventionDivision(0);
			bean.setLabelCustomerDisplay("未選択");
			bean.setLabelElectronicMedicalRecords("");
			bean.setLabelHiragana("");
			bean.setPrimaryIngredient("");
			bean.setPrimaryIngredientHiragana("");
			bean.setMedicineUnit(0);
			bean.setMedicineRoute(0);
			bean.setMedicineCompany(0);
			bean.setMedicineId("");
			bean.setMedicalExaminationDivision(-1);
			bean.setMedicalTreatmentDivision(-1);
			bean.setMedicineDivision(-1);
			// foodDivision -1 on the sentinel matches the marker used below for items with no food
			// division.
			bean.setFoodDivision(-1);
			bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
			labelList.add(bean);
		}

		// Both joins are LEFT OUTER, so items with no relation link, or whose link does not point
		// to a foodDivision master, still appear with a null foodDivision. An item with several
		// relation links yields one row per link.
		String sql = "SELECT me.*, ma.ITEMID AS foodDivision FROM medicalServiceItem me " +
				"LEFT OUTER JOIN RELATIONLINK re ON me.ID = re.CHILDPRIMARYKEY " +
				"LEFT OUTER JOIN MASTER ma ON re.PARENTPRIMARYKEY = ma.ID AND ma.category = ? " +
				"WHERE me.category = ?  AND me.deleteFlag = 0 AND me.appUse = 1  " +
				"ORDER BY me.displayOrder ";

		ArrayList<Object> params = new ArrayList<Object>();
		// The first placeholder is ma.category in the join condition and the second is me.category
		// in WHERE, so the order of these two values matters.
		params.add("foodDivision");
		params.add("medicalServiceItem");

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
			while (res.next()) {
				MedicalServiceItemBean medicalServiceItem = new MedicalServiceItemBean();
				medicalServiceItem.setId(res.getString("id"));
				medicalServiceItem.setCategory(res.getString("category"));
				medicalServiceItem.setItemId(res.getInt("itemId"));
				medicalServiceItem.setLabel(res.getString("label"));
				medicalServiceItem.setDisplayOrder(res.getInt("displayOrder"));
				medicalServiceItem.setMemo(res.getString("memo"));
				medicalServiceItem.setParentCategory(res.getString("parentCategory"));
				medicalServiceItem.setParentItemId(res.getInt("parentItemId"));
				medicalServiceItem.setAppUse(res.getInt("appUse"));
				medicalServiceItem.setMedicalNumber(res.getString("medicalNumber"));
				medicalServiceItem.setAnicomInsured(res.getInt("anicomInsured"));
				medicalServiceItem.setIpetInsured(res.getInt("ipetInsured"));
				medicalServiceItem.setMedicalAmount(res.getBigDecimal("medicalAmount"));
				medicalServiceItem.setTaxable(res.getInt("taxable"));
				medicalServiceItem.setDiscount(res.getInt("discount"));
				medicalServiceItem.setMedicalServiceDivision(res.getInt("medicalDivision"));
				medicalServiceItem.setPreventionDivision(res.getInt("PreventionDivision"));
				medicalServiceItem.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
				medicalServiceItem.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
				medicalServiceItem.setLabelHiragana(res.getString("labelHiragana"));
				medicalServiceItem.setPrimaryIngredient(res.getString("primaryIngredient"));
				medicalServiceItem.setPrimaryIngredientHiragana(res.getString("primaryIngredientHiragana"));
				medicalServiceItem.setMedicineUnit(res.getInt("medicineUnit"));
				medicalServiceItem.setMedicineRoute(res.getInt("medicineRoute"));
				medicalServiceItem.setMedicineCompany(res.getInt("medicineCompany"));
				medicalServiceItem.setMedicineId(res.getString("medicineId"));
				medicalServiceItem.setMedicalExaminationDivision(res.getInt("medicalExaminationDivision"));
				medicalServiceItem.setMedicalTreatmentDivision(res.getInt("medicalTreatmentDivision"));
				medicalServiceItem.setMedicineDivision(res.getInt("medicineDivision"));
				medicalServiceItem.setHospitalUse(res.getInt("hospitalUse"));
				medicalServiceItem.setDeleteFlag(res.getInt("deleteFlag"));
				medicalServiceItem.setTargetContractNo(res.getString("targetContractNo"));
				medicalServiceItem.setUnitedFlag(res.getInt("unitedFlag"));
			// The value is tested through getString because getInt returns 0 for SQL NULL, which
			// would not be distinguishable from a real id of 0; -1 is used to mean no link.
			if(res.getString("fooddivision") != null){
				medicalServiceItem.setFoodDivision(res.getInt("fooddivision"));
			} else
				medicalServiceItem.setFoodDivision(-1);
				labelList.add(medicalServiceItem);
			}
			res.close();
		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		return labelList;
	}

	/**
	 * 存在及び使用・不使用に関わらず全て取得
	 * @param targetContractNo String 顧客番号を指定します。
	 * @param parentItemId int 診療カテゴリーマスターItemIDを指定します。
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemListIgnoreDeleteFlag(String targetContractNo, int parentItemId) throws Exception {
		// Fills in the default category and parent category names.
		return getItemListIgnoreDeleteFlag("medicalServiceItem", "medicalServiceCategory", targetContractNo, parentItemId);
	}

	/**
	 * 存在及び使用・不使用に関わらず全て取得
	 * @param category String 診療項目マスターカテゴリ名を指定します。診療項目では "medicalServiceItem" を指定してください。
	 * @param parentCategory String 診療カテゴリーマスターカテゴリ名を指定します。診療項目では "medicalServiceCategory" を指定してください。
	 * @param targetContractNo String 顧客番号を指定します。
	 * @param parentItemId int 診療カテゴリーマスターItemIDを指定します。
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemListIgnoreDeleteFlag(String category, String parentCategory, String targetContractNo, int parentItemId) throws Exception {
		// Adds addNotSelected true, so the sentinel bean is placed first when one exists.
		return getItemListIgnoreDeleteFlag(category, parentCategory, targetContractNo, parentItemId, true);
	}

	/**
	 * 存在及び使用・不使用に関わらず全て取得
	 * @param category String 診療項目マスターカテゴリ名を指定します。診療項目では "medicalServiceItem" を指定してください。
	 * @param parentCategory String 診療カテゴリーマスターカテゴリ名を指定します。診療項目では "medicalServiceCategory" を指定してください。
	 * @param targetContractNo String 顧客番号を指定します。
	 * @param parentItemId int 診療カテゴリーマスターItemIDを指定します。
	 * @return List&lt;{@link MedicalServiceItemBean} &gt;
	 * @throws Exception 例外
	 */
	public static ArrayList<MedicalServiceItemBean> getItemListIgnoreDeleteFlag(String category, String parentCategory, String targetContractNo, int parentItemId, boolean addNotSelected) throws Exception {
		// Goes through the six-argument getItemList with deleteFlgUse false, which also sets
		// hospitalUse to false. The result therefore skips both the deleteFlag/appUse and
		// hospitalUse filters.
		return getItemList(category, parentCategory, targetContractNo, parentItemId, addNotSelected, false);
	}

	/**
	 * 診療No.よりデータを1件取得
	 * @param medicalNumber String 医療行為番号
	 * @return {@link MedicalServiceItemBean}
	 * @throws Exception 例外
	 */
	public MedicalServiceItemBean getByMedicalNumber(String medicalNumber) throws Exception {
		// Like getById but keyed on medicalNumber; it returns an empty bean when nothing live
		// matches, and the last row's values when several match.
		LogUtil.getInstance().AppLog.exam("診療No.より診療項目マスタを取得：開始","");
		MedicalServiceItemBean medicalServiceItem = new MedicalServiceItemBean();
		ArrayList<Object> params = new ArrayList<Object>();
		// Placeholder order: medicalNumber, then deleteFlag 0, appUse 1 and hospitalUse 1.
		params.add(medicalNumber);
		params.add(0);
		params.add(1);
		params.add(1);

		try {
			LogUtil.getInstance().AppLog.exam("SQL実行（select medicalServiceItem）：開始","");
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT * FROM medicalServiceItem mi WHERE mi.medicalNumber = ? AND mi.deleteFlag = ? AND mi.appUse = ? AND mi.hospitalUse = ? ", params);
			LogUtil.getInstance().AppLog.exam("SQL実行（select medicalServiceItem）：終了","");
			while (res.next()) {
					medicalServiceItem.setId(res.getString("id"));
					medicalServiceItem.setCategory(res.getString("category"));
					medicalServiceItem.setItemId(res.getInt("itemId"));
					medicalServiceItem.setLabel(res.getString("label"));
					medicalServiceItem.setDisplayOrder(res.getInt("displayOrder"));
					medicalServiceItem.setMemo(res.getString("memo"));
					medicalServiceItem.setParentCategory(res.getString("parentCategory"));
					medicalServiceItem.setParentItemId(res.getInt("parentItemId"));
					medicalServiceItem.setAppUse(res.getInt("appUse"));
					medicalServiceItem.setMedicalNumber(res.getString("medicalNumber"));
					medicalServiceItem.setAnicomInsured(res.getInt("anicomInsured"));
					medicalServiceItem.setIpetInsured(res.getInt("ipetInsured"));
					medicalServiceItem.setMedicalAmount(res.getBigDecimal("medicalAmount"));
					medicalServiceItem.setTaxable(res.getInt("taxable"));
					medicalServiceItem.setDiscount(res.getInt("discount"));
					medicalServiceItem.setMedicalServiceDivision(res.getInt("medicalDivision"));
					medicalServiceItem.setPreventionDivision(res.getInt("PreventionDivision"));
					medicalServiceItem.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
					medicalServiceItem.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
					medicalServiceItem.setLabelHiragana(res.getString("labelHiragana"));
					medicalServiceItem.setPrimaryIngredient(res.getString("primaryIngredient"));
					medicalServiceItem.setPrimaryIngredientHiragana(res.getString("primaryIngredientHiragana"));
					medicalServiceItem.setMedicineUnit(res.getInt("medicineUnit"));
					medicalServiceItem.setMedicineRoute(res.getInt("medicineRoute"));
					medicalServiceItem.setMedicineCompany(res.getInt("medicineCompany"));
					medicalServiceItem.setMedicineId(res.getString("medicineId"));
					medicalServiceItem.setMedicalExaminationDivision(res.getInt("medicalExaminationDivision"));
					medicalServiceItem.setMedicalTreatmentDivision(res.getInt("medicalTreatmentDivision"));
					medicalServiceItem.setMedicineDivision(res.getInt("medicineDivision"));
					medicalServiceItem.setHospitalUse(res.getInt("hospitalUse"));
					medicalServiceItem.setDeleteFlag(res.getInt("deleteFlag"));
					medicalServiceItem.setTargetContractNo(res.getString("targetContractNo"));

			}
			LogUtil.getInstance().AppLog.exam("診療No.より診療項目マスタを取得：終了","");
			return medicalServiceItem;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Serialization is left entirely to CommonUtil.beanToJson; nothing specific to this model is
	 * added.
	 */
	@Override
	public JSONObject joinToJson(MetaBean metaBean) throws Exception {
		return CommonUtil.beanToJson(metaBean);
	}

	/**
	 * Table name used by the base class and by the log message in getItemIdFromDb.
	 */
	@Override
	public String getTableName() {
		return "medicalServiceItem";
	}

	/**
	 * Has 31 SET placeholders followed by 2 WHERE placeholders, 33 in all, bound in this exact
	 * order by getUpdateParams. Rows are matched by targetContractNo and id, so neither of those
	 * can be changed through this statement. Adding a column means editing both places in the same
	 * position.
	 */
	@Override
	public String getUpdateSql() {
		return "UPDATE medicalServiceItem SET "
				+ "category=?,"
				+ "itemId=?,"
				+ "label=?,"
				+ "displayOrder=?,"
				+ "memo=?,"
				+ "parentCategory=?,"
				+ "parentItemId=?,"
				+ "appUse=?,"
				+ "medicalNumber=?,"
				+ "anicomInsured=?,"
				+ "ipetInsured=?,"
				+ "medicalAmount=?,"
				+ "taxable=?,"
				+ "discount=?,"
				+ "medicalDivision=?,"
				+ "preventionDivision=?,"
				+ "labelCustomerDisplay=?,"
				+ "labelElectronicMedicalRecords=?,"
				+ "labelHiragana=?,"
				+ "primaryIngredient=?,"
				+ "primaryIngredientHiragana=?,"
				+ "medicineUnit=?,"
				+ "medicineRoute=?,"
				+ "medicineCompany=?,"
				+ "medicalExaminationDivision=?,"
				+ "medicalTreatmentDivision=?,"
				+ "medicineDivision=?,"
				+ "hospitalUse=?,"
				+ "unitedFlag=?,"
				+ "medicineId=?,"
				+ "deleteFlag=? "
				+ "WHERE "
				+ "targetContractNo=? "
				+ "AND id=?";
	}

	/**
	 * Lists 33 columns with 33 placeholders (14 + 16 + 3), filled in the same order by
	 * getRegistParams. Here targetContractNo and id come first, unlike the update, where they come
	 * last.
	 */
	@Override
	public String getRegistSql() {
		return "INSERT INTO medicalServiceItem ("
				+ "targetContractNo,"
				+ "id,"
				+ "category,"
				+ "itemId,"
				+ "label,"
				+ "displayOrder,"
				+ "memo,"
				+ "parentCategory,"
				+ "parentItemId,"
				+ "appUse,"
				+ "medicalNumber,"
				+ "anicomInsured,"
				+ "ipetInsured,"
				+ "medicalAmount,"
				+ "taxable,"
				+ "discount,"
				+ "medicalDivision,"
				+ "preventionDivision,"
				+ "labelCustomerDisplay,"
				+ "labelElectronicMedicalRecords,"
				+ "labelHiragana,"
				+ "primaryIngredient,"
				+ "primaryIngredientHiragana,"
				+ "medicineUnit,"
				+ "medicineRoute,"
				+ "medicineCompany,"
				+ "medicalExaminationDivision,"
				+ "medicalTreatmentDivision,"
				+ "medicineDivision,"
				+ "hospitalUse,"
				+ "unitedFlag,"
				+ "medicineId,"
				+ "deleteFlag"
				+ ") VALUES ("
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?)";
	}

	/**
	 * Each of these returns a message key, not text; the base class is expected to resolve it when
	 * logging.
	 */
	@Override
	public String getUpdateLogFail() {
		return "Log_FailUpdateMedicalServiceItem";
	}

	@Override
	public String getRegistLogFail() {
		return "Log_FailRegistMedicalServiceItem";
	}

	@Override
	public String getSelectLogFail() {
		return "Log_FailIsExistMedicalServiceItem";
	}

	/**
	 * Bean properties are filled from the JSON by CommonUtil.setJsonToBean, so the JSON keys must
	 * match the MedicalServiceItemBean property names.
	 */
	@Override
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		MedicalServiceItemBean bean = new MedicalServiceItemBean();
		CommonUtil.setJsonToBean(json, bean);
		return bean;
	}

	/**
	 * The cast assumes the bean came from jsonToBean or is otherwise a MedicalServiceItemBean; any
	 * other MetaBean throws ClassCastException.
	 */
	@Override
	public ArrayList<Object> getUpdateParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		MedicalServiceItemBean medicalServiceItemBean = (MedicalServiceItemBean) bean;
		// The 31 SET values follow the column order of getUpdateSql exactly, from category through
		// deleteFlag.
		params.add(medicalServiceItemBean.getCategory());
		params.add(medicalServiceItemBean.getItemId());
		params.add(medicalServiceItemBean.getLabel());
		params.add(medicalServiceItemBean.getDisplayOrder());
		params.add(medicalServiceItemBean.getMemo());
		params.add(medicalServiceItemBean.getParentCategory());
		params.add(medicalServiceItemBean.getParentItemId());
		params.add(medicalServiceItemBean.getAppUse());
		params.add(medicalServiceItemBean.getMedicalNumber());
		params.add(medicalServiceItemBean.getAnicomInsured());
		params.add(medicalServiceItemBean.getIpetInsured());
		params.add(medicalServiceItemBean.getMedicalAmount());
		params.add(medicalServiceItemBean.getTaxable());
		params.add(medicalServiceItemBean.getDiscount());
		params.add(medicalServiceItemBean.getMedicalServiceDivision());
		params.add(medicalServiceItemBean.getPreventionDivision());
		params.add(medicalServiceItemBean.getLabelCustomerDisplay());
		params.add(medicalServiceItemBean.getLabelElectronicMedicalRecords());
		params.add(medicalServiceItemBean.getLabelHiragana());
		params.add(medicalServiceItemBean.getPrimaryIngredient());
		params.add(medicalServiceItemBean.getPrimaryIngredientHiragana());
		params.add(medicalServiceItemBean.getMedicineUnit());
		params.add(medicalServiceItemBean.getMedicineRoute());
		params.add(medicalServiceItemBean.getMedicineCompany());
		params.add(medicalServiceItemBean.getMedicalExaminationDivision());
		params.add(medicalServiceItemBean.getMedicalTreatmentDivision());
		params.add(medicalServiceItemBean.getMedicineDivision());
		params.add(medicalServiceItemBean.getHospitalUse());
		params.add(medicalServiceItemBean.getUnitedFlag());
		params.add(medicalServiceItemBean.getMedicineId());

		params.add(medicalServiceItemBean.getDeleteFlag());

		/** where句 */
		params.add(medicalServiceItemBean.getTargetContractNo());
		params.add(medicalServiceItemBean.getId());

		return params;
	}

	@Override
	public ArrayList<Object> getRegistParams(MetaBean bean) throws Exception {
		ArrayList<Object> params = new ArrayList<Object>();
		MedicalServiceItemBean medicalServiceItemBean = (MedicalServiceItemBean) bean;

		// targetContractNo and id lead here because getRegistSql lists them first; the remaining
		// 31 values follow the same order as the update's SET list.
		params.add(medicalServiceItemBean.getTargetContractNo());
		params.add(medicalServiceItemBean.getId());
		params.add(medicalServiceItemBean.getCategory());
		params.add(medicalServiceItemBean.getItemId());
		params.add(medicalServiceItemBean.getLabel());
		params.add(medicalServiceItemBean.getDisplayOrder());
		params.add(medicalServiceItemBean.getMemo());
		params.add(medicalServiceItemBean.getParentCategory());
		params.add(medicalServiceItemBean.getParentItemId());
		params.add(medicalServiceItemBean.getAppUse());
		params.add(medicalServiceItemBean.getMedicalNumber());
		params.add(medicalServiceItemBean.getAnicomInsured());
		params.add(medicalServiceItemBean.getIpetInsured());
		params.add(medicalServiceItemBean.getMedicalAmount());
		params.add(medicalServiceItemBean.getTaxable());
		params.add(medicalServiceItemBean.getDiscount());
		params.add(medicalServiceItemBean.getMedicalServiceDivision());
		params.add(medicalServiceItemBean.getPreventionDivision());
		params.add(medicalServiceItemBean.getLabelCustomerDisplay());
		params.add(medicalServiceItemBean.getLabelElectronicMedicalRecords());
		params.add(medicalServiceItemBean.getLabelHiragana());
		params.add(medicalServiceItemBean.getPrimaryIngredient());
		params.add(medicalServiceItemBean.getPrimaryIngredientHiragana());
		params.add(medicalServiceItemBean.getMedicineUnit());
		params.add(medicalServiceItemBean.getMedicineRoute());
		params.add(medicalServiceItemBean.getMedicineCompany());
		params.add(medicalServiceItemBean.getMedicalExaminationDivision());
		params.add(medicalServiceItemBean.getMedicalTreatmentDivision());
		params.add(medicalServiceItemBean.getMedicineDivision());
		params.add(medicalServiceItemBean.getHospitalUse());
		params.add(medicalServiceItemBean.getUnitedFlag());
		params.add(medicalServiceItemBean.getMedicineId());

		params.add(medicalServiceItemBean.getDeleteFlag());
		return params;
	}

	/**
	 * @param targetContractNo String 顧客番号
	 * @param itemId int
	 * @return {@link MedicalServiceItemBean}
	 * @throws Exception 例外
	 */
	public static MedicalServiceItemBean getMasterItem(String targetContractNo, int itemId) throws Exception {
		// Static lookup by item id with no delete, app or hospital use filter. It returns an empty
		// bean when itemId is zero or below or when nothing matches. Unlike getByItemId, it has no
		// sentinel check.
		MedicalServiceItemBean medicalServiceItem = new MedicalServiceItemBean();
		if (itemId <= 0) {
			return medicalServiceItem;
		}
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "SELECT * FROM medicalServiceItem WHERE itemId = ?";
		params.add(itemId);

		//共通マスターフラグの確認
		if(MasterModel.getUnitedFlag(new Long(itemId)).longValue() != 1L){
			sql += " AND targetContractNo = ?";
			params.add(targetContractNo);
		}

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
			// Only the first row is read, so when several rows match, the database's row order
			// decides which one is returned.
			if (res.next()) {
				medicalServiceItem.setId(res.getString("id"));
				medicalServiceItem.setCategory(res.getString("category"));
				medicalServiceItem.setItemId(res.getInt("itemId"));
				medicalServiceItem.setLabel(res.getString("label"));
				medicalServiceItem.setDisplayOrder(res.getInt("displayOrder"));
				medicalServiceItem.setMemo(res.getString("memo"));
				medicalServiceItem.setParentCategory(res.getString("parentCategory"));
				medicalServiceItem.setParentItemId(res.getInt("parentItemId"));
				medicalServiceItem.setAppUse(res.getInt("appUse"));
				medicalServiceItem.setMedicalNumber(res.getString("medicalNumber"));
				medicalServiceItem.setAnicomInsured(res.getInt("anicomInsured"));
				medicalServiceItem.setIpetInsured(res.getInt("ipetInsured"));
				medicalServiceItem.setMedicalAmount(res.getBigDecimal("medicalAmount"));
				medicalServiceItem.setTaxable(res.getInt("taxable"));
				medicalServiceItem.setDiscount(res.getInt("discount"));
				medicalServiceItem.setMedicalServiceDivision(res.getInt("medicalDivision"));
				medicalServiceItem.setPreventionDivision(res.getInt("PreventionDivision"));
				medicalServiceItem.setLabelCustomerDisplay(res.getString("labelCustomerDisplay"));
				medicalServiceItem.setLabelElectronicMedicalRecords(res.getString("labelElectronicMedicalRecords"));
				medicalServiceItem.setLabelHiragana(res.getString("labelHiragana"));
				medicalServiceItem.setPrimaryIngredient(res.getString("primaryIngredient"));
				medicalServiceItem.setPrimaryIngredientHiragana(res.getString("primaryIngredientHiragana"));
				medicalServiceItem.setMedicineUnit(res.getInt("medicineUnit"));
				medicalServiceItem.setMedicineRoute(res.getInt("medicineRoute"));
				medicalServiceItem.setMedicineCompany(res.getInt("medicineCompany"));
				medicalServiceItem.setMedicineId(res.getString("medicineId"));
				medicalServiceItem.setMedicalExaminationDivision(res.getInt("medicalExaminationDivision"));
				medicalServiceItem.setMedicalTreatmentDivision(res.getInt("medicalTreatmentDivision"));
				medicalServiceItem.setMedicineDivision(res.getInt("medicineDivision"));
				medicalServiceItem.setHospitalUse(res.getInt("hospitalUse"));
				medicalServiceItem.setDeleteFlag(res.getInt("deleteFlag"));
				medicalServiceItem.setTargetContractNo(res.getString("targetContractNo"));
			}
			return medicalServiceItem;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 親マスターに紐づく未削除の診療項目が存在するか判定
	 * @param parentCategory String 親カテゴリ名
	 * @param parentItemId int 親ItemID
	 * @return 存在する場合true
	 * @throws Exception 例外
	 */
	public boolean isExistChildMaster(String parentCategory, int parentItemId ) throws Exception {
		// Counts child items of the given parent that have deleteFlag 0, whatever their appUse,
		// hospitalUse, category or contract.
		ArrayList<Object>  params= new ArrayList<Object>();
		params.add(parentCategory);
		params.add(parentItemId);

		try {
			// COUNT(*) always produces one row, so the result is decided by cnt > 0. The return
			// false at the end is reached only if no row comes back at all.
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT COUNT(*) AS cnt FROM medicalServiceItem mi WHERE mi.parentCategory = ? AND mi.parentItemId = ? AND mi.deleteFlag = 0 ", params);
			if (res.next()) {
				return res.getInt("cnt") > 0;
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
			throw e;
		}
		return false;
	}

	/**
	 * 親項目別の最大表示順を取得
	 * @param parentItemId int 親ItemID
	 * @return 初回はDBの最大表示順、以降は呼び出しごとに1ずつ加算した表示順
	 * @throws SQLException DB例外
	 */
	public int getMaxDisplayOrderByCategory(int parentItemId) throws SQLException {
		// The first call for a parent returns the current database maximum itself, not that value
		// plus one; every later call on the same instance adds 1. Example: a stored maximum of 30
		// gives 30, then 31, then 32. The cached counter never sees rows inserted by others after
		// the first call.
		Integer maxDisplayOrder = mDisplayOrderMap.get(parentItemId);

		if (maxDisplayOrder == null) {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(parentItemId);
			params.add(0);
			int resMaxDisplayOrder = 0;
			try {
				// Counts only rows with deleteFlag 0 and displayOrder below 999999, for any
				// category and contract under that parentItemId.
				ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT MAX(displayOrder) maxDisplayOrder FROM medicalServiceItem WHERE "
					+ "parentItemId = ? AND deleteFlag = ? AND DisplayOrder < 999999", params);

				if (res.next()) {
					// With no qualifying rows, MAX returns NULL and getInt turns it into 0, so the
					// first call returns 0.
					resMaxDisplayOrder = res.getInt("maxDisplayOrder");
				}
				mDisplayOrderMap.put(parentItemId, resMaxDisplayOrder);
				return mDisplayOrderMap.get(parentItemId);

			} catch (SQLException e) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalServiceItemSearch"), e.getMessage(), e);
				throw e;
			}
		} else {
			// The Integer is unboxed, incremented and stored back before being returned, so the
			// map always holds the value just handed out.
			mDisplayOrderMap.put(parentItemId, ++maxDisplayOrder);
			return mDisplayOrderMap.get(parentItemId);
		}
	}
	
	/**
	 * 診療項目マスターのコンボボックスの初期化<br>
	 * 使用しているもののみ表示します。
	 *
	 * @param comboBox {@link ComboBox}メインコンボボックス
	 * @throws Exception SQLException
	 */
	public void initComboBox(ComboBox<ComboBoxBean> comboBox) throws Exception {
		// A parent of -1 means no parent filter, so every live, hospital-usable item is listed.
		initComboBox(comboBox,-1);
	}

	/**
	 * 診療項目マスターのコンボボックスの初期化<br>
	 * 使用しているもののみ表示します。
	 *
	 * @param comboBox {@link ComboBox}メインコンボボックス
	 * @param parentId 検索範囲のID
	 * @throws Exception SQLException
	 */
	public void initComboBox(ComboBox<ComboBoxBean> comboBox, int parentId) throws Exception {
		// A null contract number skips the shared-flag check, and both true flags keep only rows
		// with deleteFlag 0, appUse 1 and hospitalUse 1.
		ArrayList<ComboBoxBean> livingenvironmentList = getComboItemList(null, parentId, true, true);
		ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
		// The combo's existing items are removed first, so calling this again replaces the list
		// instead of adding to it.
		comboLivingenvironmentList.clear();

		for (int i = 0; i < livingenvironmentList.size(); i++) {
			ComboBoxBean masterItemBean = livingenvironmentList.get(i);
			comboLivingenvironmentList.add(masterItemBean);
		}
		// The first entry is selected so that the combo shows a value right after it is filled.
		comboBox.getSelectionModel().select(0);
	}

	/**
	 * メインコンボボックスに旧マスターを追加
	 *
	 * @param comboBox {@link ComboBox}メインコンボボックス
	 * @param parentId 検索範囲のID
	 * @throws Exception SQLException
	 */
	public void addComboBoxToOldMaster(ComboBox<ComboBoxBean> comboBox, int parentId) throws Exception {
		// Appends deleted items to whatever the combo already holds, typically after initComboBox,
		// so current items come first and old ones follow. The selection is left unchanged.
		ArrayList<ComboBoxBean> livingenvironmentList = getComboItemListToOldMaster(parentId);

		ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();
		comboLivingenvironmentList.addAll(livingenvironmentList);
	}

	/**
	 * 表示カテゴリーと一致し、適用しているラベルのリストを取得
	 * @return List&lt;{@link ComboBoxBean} &gt;
	 * @throws Exception 例外
	 */
	public ArrayList<ComboBoxBean> getComboItemList() throws Exception {
		return getComboItemList(null, -1, true, true);
	}

	/**
	 * 表示カテゴリーと一致し、適用しているラベルのリストを取得
	 * @param targetContractNo String 顧客番号を指定します。nullの場合、parentItemIdの共通フラグと関係なく取得します。
	 * @param parentItemId int コンボボックスの親ItemIDを指定します。
	 * @param deleteFlag boolean trueの場合、使用中のもののみ取得します。
	 * @param hospitalUse boolean trueの場合、病院で有効なもののみ取得します。
	 * @return List&lt;{@link ComboBoxBean} &gt;
	 * @throws Exception 例外
	 */
	public ArrayList<ComboBoxBean> getComboItemList(String targetContractNo, int parentItemId, boolean deleteFlag, boolean hospitalUse) throws Exception {
		// Each optional condition is added as a fragment that starts with " AND"; the first " AND"
		// is removed afterwards and the rest is appended after WHERE. Example: parentItemId -1,
		// deleteFlag true, hospitalUse false builds "SELECT * FROM medicalServiceItem WHERE
		// deleteFlag = 0 AND appUse = 1 ORDER BY displayOrder". No category condition is added.
		ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();

		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "";

		// A negative parentItemId disables both the parent filter and the contract filter, which
		// is nested inside it.
		if(parentItemId >= 0){
			sql += " AND parentItemId = ?";
			params.add(parentItemId);

			// Per the parameter's own note, a null contract number returns rows of every contract
			// under the parent, whatever its shared flag.
			if(targetContractNo != null){
				//共通マスターフラグの確認
				if(MasterModel.getUnitedFlag(new Long(parentItemId)).longValue() != 1L){
					sql += " AND targetContractNo = ?";
					params.add(targetContractNo);
				}
			}
		}

		if(deleteFlag){
			sql += " AND deleteFlag = 0 AND appUse = 1";
		}
		if(hospitalUse){
			sql += " AND hospitalUse = 1";
		}
		sql += " ORDER BY displayOrder";

		// Removes only the leading " AND" of the first fragment, so the later fragments keep their
		// connectors.
		if (sql.startsWith(" AND")) {
			sql = sql.substring(" AND".length());
		}
		sql = "SELECT * FROM medicalServiceItem WHERE " + sql;

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
			while (res.next()) {
				// Each entry carries the parent id, the item id and the customer-facing label, not
				// the internal label.
				ComboBoxBean masterBean = new ComboBoxBean(
					res.getInt("parentItemId"),
					res.getInt("itemId"),
					res.getString("labelCustomerDisplay")
				);
				labelList.add(masterBean);
			}
			res.close();
		}catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		return labelList;
	}

	/**
	 * コンボボックス用旧マスター取得
	 * @return List&lt;{@link ComboBoxBean} &gt;
	 * @throws Exception 例外
	 */
	public ArrayList<ComboBoxBean> getComboItemListToOldMaster() throws Exception {
		return getComboItemListToOldMaster(-1);
	}

	/**
	 * コンボボックス用旧マスター取得
	 * @param parentItemId int 親ItemID
	 * @return List&lt;{@link ComboBoxBean} &gt;
	 * @throws Exception 例外
	 */
	public ArrayList<ComboBoxBean> getComboItemListToOldMaster(int parentItemId) throws Exception {
		// Lists the login hospital's deleted (deleteFlag 1), hospital-usable items as combo
		// entries, skipping shared items. The contract fragment is always added, so the leading "
		// AND" is always there to be removed.
		ArrayList<ComboBoxBean> labelList = new ArrayList<ComboBoxBean>();
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "";

		if(parentItemId >= 0){
			sql += " AND parentItemId = ?";
			params.add(parentItemId);
		}

		//自分のラベルのみ
		sql += " AND targetContractNo = ?";
		// Filters by the logged-in user's hospital id, not by a caller-supplied contract number.
		params.add(KikiApplication.LoginUser.getHospitalId());

		// deleteFlag = 1 selects deleted rows; this is what makes the entries "old" masters.
		// appUse is not checked.
		sql += " AND deleteFlag = 1 AND hospitalUse = 1";

		sql += " ORDER BY displayOrder";

		if (sql.startsWith(" AND")) {
			sql = sql.substring(" AND".length());
		}
		sql = "SELECT * FROM medicalServiceItem WHERE " + sql;

		try {
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
			while (res.next()) {
				//共通マスターは除外
				int itemId = res.getInt("itemId");
				// The shared-flag check runs once per row against MasterModel, so a long result
				// means as many extra lookups. Shared items are left out even if they carry this
				// contract number.
				if(MasterModel.getUnitedFlag(new Long(itemId)).longValue() == 1L){
					continue;
				}

				// The label starts with the message Common_LabelPrefix_Old_Master so old entries
				// can be told apart from current ones in the same combo.
				ComboBoxBean masterBean = new ComboBoxBean(
					res.getInt("parentItemId"),
					itemId,
					KikiApplication.Message.getMessage("Common_LabelPrefix_Old_Master") + res.getString("labelCustomerDisplay")
				);
				labelList.add(masterBean);
			}
			res.close();
		}catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e.getMessage(), e);
			throw e;
		}
		return labelList;
	}

	/**
	 * メインコンボボックスに未選択マスターを追加
	 *
	 * @param comboBox {@link ComboBox}メインコンボボックス
	 */
	public void addComboBoxToNotSelect(ComboBox<ComboBoxBean> comboBox) {
		// Inserts a "not selected" entry at the top, ahead of any existing items, and selects it.
		// Calling it twice adds a second such entry.
		ObservableList<ComboBoxBean> comboLivingenvironmentList = comboBox.getItems();

		// This two-argument ComboBoxBean constructor takes no parent id, unlike the three-argument
		// form used for database rows.
		ComboBoxBean notSelectBean = new ComboBoxBean(
				9999,
				KikiApplication.Message.getMessage("Common_LabelValue_Not_Select")
				);

		comboLivingenvironmentList.add(0, notSelectBean);
		comboBox.getSelectionModel().select(0);
	}

	/**
	 * アイテムIDを指定して金額を取得する
	 * @param targetContractNo String ログイン中のお客様番号
	 * @param itemId int アイテムID
	 * @param date Date 税計算の基準日
	 * @return ヒットした項目の金額(課税対象の場合は税込み)
	 */
	public BigDecimal getPrice(String targetContractNo, int itemId, Date date) throws Exception{
		// Uses the overload without the delete filter, so deleted or disabled items still return
		// their price. The sentinel item id gives an amount of 0.
		MedicalServiceItemBean bean = getByItemId(targetContractNo, itemId);
		BigDecimal price = bean.getMedicalAmount();
		// Only a taxable value of exactly 1 triggers tax calculation; any other value returns
		// medicalAmount unchanged.
		if(bean.getTaxable() == 1/** 1：計算する */){
			// The date is passed on to CommonCalculation.calculationAutoTax, which works out the
			// tax-inclusive amount for that date.
			price = CommonCalculation.calculationAutoTax(price, date);
		}
		return price;
	}

	/**
	 * 指定したアイテムIDのうち、DBに登録されているものを取り出して配列につめる
	 *
	 * @param itemIds String[]
	 *
	 * @return arlist ArrayList<Integer>
	 *
	 * @throws Exception Exception
	 */
	public ArrayList<Integer> getItemIdFromDb(String[] itemIds) throws Exception {

		// Returns only the ids from itemIds that exist in the table under the medicalServiceItem
		// category, in the order the database returns them. Ids with no row are simply left out,
		// and no delete or contract filter is applied.
		ArrayList<Integer> arlist = new ArrayList<Integer>();

		ArrayList<Object> params = new ArrayList<Object>();
		// The category is bound first to match category=?, then one value per id follows for the
		// IN list.
		params.add("medicalServiceItem");
		for(String str :  itemIds){
			// Integer.parseInt runs before the try block, so a non-numeric id throws
			// NumberFormatException without the database-failure log entry.
			params.add(Integer.parseInt(str));
		}

		try {
			// The IN list is built from itemIds.length, so its placeholders match the ids added
			// above one for one.
			String strSql = "SELECT itemId FROM medicalServiceItem WHERE category=? AND itemId IN (" + CommonDBAccessor.bindImplode(itemIds.length) + ")";
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strSql, params);
			while (res.next()) {
				arlist.add(res.getInt("itemId"));
			}

		} catch (Exception e) {
			// The log message is formatted with the table name from getTableName.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getTableName()), e.getMessage(), e);
			throw e;
		}
		return arlist;
	}
}
