/*
 * Prepares the inputs of a patient-record search screen. Each setInit method fills a JavaFX combo
 * box from master data held by MasterModel, OwnerPropertyModel, PatientPropertyModel or
 * StaffModel. On failure it appends a message line to the caller's StringBuilder instead of
 * throwing. createIsTargetQuery appends SQL fragments taken from CommonDefineSQL and records their
 * bind values, in order, in Params. setInitSpeciesComboBox fills a suggestion map keyed
 * "variety"+ID and "coatColor"+ID. getVarietyId and getFurColorId resolve typed text against a map
 * that uses the same key scheme, so that map must be filled before the lookups run.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

/**
 * カルテ検索モデル。
 */
public class KarteSearchModel {
	/**
	 * Positional bind values for the conditions built by createIsTargetQuery, in the same order as
	 * the placeholders in the appended SQL. Nothing in this class clears the list, so values pile
	 * up across calls unless the caller replaces it with setParams.
	 */
	public ArrayList<Object> Params = new ArrayList<Object>();

	/**
	 * 指定した項目に対して, 対象コードに現病院を含む・含まないでWHERE句が変わるために対象コードの検索条件を作成する.
	 *
	 * @param itemId 検索項目ID
	 * @param key 項目名
	 * @param ret 条件の追加先
	 */
	private void createIsTargetQuery(int itemId, String key, StringBuilder ret) {
		// 指定した項目が共通項目でない場合, 対象コードに現病院を含むかで検索方法を変える
		if (MasterModel.getUnitedFlag((long) itemId) != 1) {
			// 現病院を含むかのチェックを行う処理で検索を行う
			ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get(key + "TargetContractNo"));
			// Two values are bound here, item ID first and then the login user's hospital ID,
			// matching the "TargetContractNo" fragment. For example, itemId 5 with a united flag
			// of 0 appends key+"TargetContractNo" and adds [5, hospitalId] to Params.
			Params.add(itemId);
			Params.add(KikiApplication.LoginUser.getHospitalId());
		} else {
			// 現病院のチェックを行わず検索する
			ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get(key));
			// For a common item (united flag 1), the plain fragment for key is used and only the
			// item ID is bound.
			Params.add(itemId);
		}
	}
	/**
	 * 検索条件を取得する。
	 * @return 検索条件
	 */
	public ArrayList<Object> getParams() {
		// Returns the live list rather than a copy, so changes made by the caller affect the
		// parameters of later conditions.
		return Params;
	}

	/**
	 * 検索条件を設定する。
	 * @param params 検索条件
	 */
	public void setParams(ArrayList<Object> params) {
		// Replaces the reference itself, so later createIsTargetQuery calls append into the list
		// the caller passed in.
		this.Params = params;
	}

	/**
	 * 動物種類のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param suggestMap テキスト補完リスト(変種入力時のサジェスト用)
	 * @param alert 動物種類が未登録の場合はアラートを表示
	 */
	public void setInitSpeciesComboBox(ComboBox<ComboBoxBean> combo, HashMap<String, ArrayList<ComboBoxBean>> suggestMap, StringBuilder alert) {
		// Clearing first means a repeated call rebuilds the list instead of adding a second copy
		// of every item.
		combo.getItems().clear();
		try {
			// Master items are loaded first and the shared not-select entry is added after them.
			// For a centralized customer group, old-master items are then appended.
			MasterModel.initComboBox(combo, "species", null, -1, false);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				MasterModel.addComboBoxToOldMaster(combo, "species");
			}
		} catch (Exception e){
			// Any exception in the steps above skips the remaining ones. The message is recorded
			// and the combo keeps whatever was added before the failure, so the variety loop below
			// still runs over those items.
			alert.append(KikiApplication.Message.getMessage("Error_FailGetSpeciesListMaster"));
			alert.append('\n');
		}
		// Iterates every item now in the combo, including the not-select entry and any old-master
		// items, so each one can get suggestion lists.
		ObservableList<ComboBoxBean> comboItemList = combo.getItems();
		for (ComboBoxBean comboBoxBean : comboItemList) {
			// Items whose ID is 100 get no variety list.
			if (comboBoxBean.getItemId()!=100) {
				// 種類を種類に紐づく変種リストを追加する
				String varietyKey = "variety" + comboBoxBean.getItemId();
				try {
					// Current variety items for this species come first, followed by old-master
					// varieties. A failure here affects only this species' key and is recorded in
					// alert.
					ArrayList<ComboBoxBean> varietyList = MasterModel.getComboItemList("variety", "species", null, comboBoxBean.getItemId(),true,true,true);
					varietyList.addAll(MasterModel.getComboItemListToOldMaster("variety", "species", comboBoxBean.getItemId()));
					suggestMap.put(varietyKey, varietyList);
				} catch (Exception e){
					alert.append(KikiApplication.Message.getMessage("Error_FailGetStopReasonListMaster"));
					alert.append('\n');
				}
			}
			// The coat-color step is a separate block with its own try, so a failed variety lookup
			// for a species does not prevent its coat-color list from being built.
			if (comboBoxBean.getItemId()!=100) {
				// 種類を種類に紐づく被毛色リストを追加する
				String furColorKey = "coatColor" + comboBoxBean.getItemId();
				try {
					// The list is built the same way as the variety list, stored under
					// "coatColor"+ID, and read later by getFurColorId.
					ArrayList<ComboBoxBean> furColorList = MasterModel.getComboItemList("coatColor", "species", null, comboBoxBean.getItemId(),true,true,true);
					furColorList.addAll(MasterModel.getComboItemListToOldMaster("coatColor", "species", comboBoxBean.getItemId()));
					suggestMap.put(furColorKey, furColorList);
				} catch (Exception e){
					alert.append(KikiApplication.Message.getMessage("Error_FailGetStopReasonListMaster"));
					alert.append('\n');
				}
			}
		}
	}

	/**
	 * 性別のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 性別が未登録の場合はアラートを表示
	 */
	public void setInitSexComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			// The master's own not-selected item is looked up and removed before the shared
			// not-select entry is added, so the master's own entry does not appear in the list.
			MasterModel.initComboBox(combo, "sex");
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("sex");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				MasterModel.addComboBoxToOldMaster(combo, "sex");
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetSexListMaster"));
			alert.append('\n');
		}
	}

	/**
	 * 飼い主属性のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 飼い主属性が未登録の場合はアラートを表示
	 */
	public void setInitOwnerComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			// Items come from OwnerPropertyModel, but the not-selected ID to remove is still read
			// from MasterModel under "ownerProperty".
			OwnerPropertyModel.initComboBox(combo);
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("ownerProperty");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				OwnerPropertyModel.addComboBoxToOldMaster(combo);
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"));
			alert.append('\n');
		}
	}

	/**
	 * 診療社属性のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 診療社属性が未登録の場合はアラートを表示
	 */
	public void setInitPatientComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			// This follows the owner-property pattern, taking items from PatientPropertyModel and
			// the not-selected ID from MasterModel under "patientProperty".
			PatientPropertyModel.initComboBox(combo);
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("patientProperty");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				PatientPropertyModel.addComboBoxToOldMaster(combo);
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"));
			alert.append('\n');
		}
	}

	/**
	 * 診察医のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 診察医が未登録の場合はアラートを表示
	 */
	public void setInitDoctorComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			// The doctor list removes the item with ID 0 instead of asking MasterModel for a
			// not-selected ID. This list has no old-master step.
			StaffModel.initComboBoxToDoctorOnly(combo, true);
			CommonUtil.removeComboBoxItem(combo, 0);
			MasterModel.addComboBoxToNotSelect(combo);
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetPhysicianList"));
			alert.append('\n');
		}
	}

	/**
	 * カルテ休止理由のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert カルテ休止理由が未登録の場合はアラートを表示
	 */
	public void setInitKarteStopReasonComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			// Suspension reasons follow the common pattern: load, remove the master's not-selected
			// item, add the shared not-select entry, then append old-master items for centralized
			// groups.
			MasterModel.initComboBox(combo, "suspension");
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("suspension");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				MasterModel.addComboBoxToOldMaster(combo, "suspension");
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetStopReasonListMaster"));
			alert.append('\n');
		}
	}

	/**
	* 飼い主職業のコンボボックスを設定する。
	* @param combo コンボボックス
	 * @param alert 飼い主職業が未登録の場合はアラートを表示
	*/
	public void setInitKeeperJobComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			MasterModel.initComboBox(combo, "job");
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("job");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				MasterModel.addComboBoxToOldMaster(combo, "job");
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetJobListMaster"));
			alert.append('\n');
		}
	}

	/**
	 * 飼い主来院契機のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 飼い主来院契機が未登録の場合はアラートを表示
	 */
	public void setInitKeeperVisitReasonComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert){
		combo.getItems().clear();
		try {
			MasterModel.initComboBox(combo, "chance");
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("chance");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				MasterModel.addComboBoxToOldMaster(combo, "chance");
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetReasonListMaster"));
			alert.append('\n');
		}

	}

	/**
	 * 体格のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 体格が未登録の場合はアラートを表示
	 */
	public void setInitAnimalSizeComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			// Unlike the other master combos, size adds no old-master items, even for a
			// centralized customer group.
			MasterModel.initComboBox(combo, "size");
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("size");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetAnimalSizeListMaster"));
			alert.append('\n');
		}
	}

	/**
	 * 性格のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 性格が未登録の場合はアラートを表示
	 */
	public void setInitAnimalCharacterComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			MasterModel.initComboBox(combo, "personality");
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("personality");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				MasterModel.addComboBoxToOldMaster(combo, "personality");
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetAnimalCharacterListMaster"));
			alert.append('\n');
		}
	}

	/**
	 * 入手経路のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 入手経路が未登録の場合はアラートを表示
	 */
	public void setInitAnimalObtainRouteComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			MasterModel.initComboBox(combo, "acquisition");
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("acquisition");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				MasterModel.addComboBoxToOldMaster(combo, "acquisition");
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetObtainRouteListMaster"));
			alert.append('\n');
		}
	}

	/**
	 * 生息場所のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 生息場所が未登録の場合はアラートを表示
	 */
	public void setInitAnimalLivingEnviromentComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			MasterModel.initComboBox(combo, "livingEnvironment");
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("livingEnvironment");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				MasterModel.addComboBoxToOldMaster(combo, "livingEnvironment");
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetLivingEnvironmentMaster"));
			alert.append('\n');
		}
	}

	/**
	 * 食事(1日)のコンボボックスを設定する。
	 * @param combo コンボボックス
	 * @param alert 食事(1日)が未登録の場合はアラートを表示
	 */
	public void setInitAnimalDailyMealComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
		combo.getItems().clear();
		try {
			MasterModel.initComboBox(combo, "dietary");
			// [指定なし] は表示しない
			Integer notSelectedItemId = MasterModel.getNotSelectedItemId("dietary");
			CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
			MasterModel.addComboBoxToNotSelect(combo);
			//複数施設の場合はマスタもここで作る
			if(CommonUtil.isCentralizedCustomerGroup()) {
				MasterModel.addComboBoxToOldMaster(combo, "dietary");
			}
		} catch (Exception e){
			alert.append(KikiApplication.Message.getMessage("Error_FailGetDietaryMaster"));
			alert.append('\n');
		}
	}

	/**
	 * 品種が引数に与えられる文字列が含まれているかをチェックする.
	 * @param species	動物種類ID
	 * @param value		品種文字列
	 * @param suggestMap テキスト補完リスト
	 * @return	文字列が品種のリストの中にある場合はその変種のID, ない場合は-1, 入力がない場合は0を返す.
	 */
	public int getVarietyId(String species, String value, HashMap<String, ArrayList<MasterItemBean>> suggestMap) {
		// -1 is the default and means "input given but not found". It is overwritten only by a
		// match or by the empty-input branch.
		int resultID = -1;	//品種のID

		if(value != null && !value.isEmpty()) {
			// species is used as text in the key, so it must look the way setInitSpeciesComboBox
			// wrote it. For example, species "3" reads the list under "variety3".
			String varietyKey = "variety" + species;
			ArrayList<MasterItemBean> varietyList = suggestMap.get(varietyKey);	//品種リスト
			// The map must hold a list for this key, because the list is iterated without a null
			// check.
			for(MasterItemBean bean : varietyList) {
				//品種リストの中に引数の文字列と一致する場合は，その品種IDを, なければ-1を返す.
				if(bean.getLabel().equals(value)) {
					// Matching is an exact, case-sensitive equals on the label, and the first
					// match wins, so duplicate labels resolve to the earliest entry.
					resultID = bean.getItemId();
					break;
				}
			}
		}
		else {
			// Null or empty input returns 0, which lets callers tell "nothing entered" apart from
			// "entered but unknown" (-1).
			resultID = 0;
		}
		return resultID;
	}

	/**
	 * 被毛色が引数に与えられる文字列が含まれているかをチェックする.
	 * @param species	動物種類ID
	 * @param value		被毛色文字列
	 * @param suggestMap テキスト補完リスト
	 * @return	文字列が被毛色のリストの中にある場合はその被毛色のID, ない場合は-1, 入力がない場合は0を返す.
	 */
	public int getFurColorId(String species, String value, HashMap<String, ArrayList<MasterItemBean>> suggestMap) {
		int resultID = -1;	//被毛色のID

		if(value != null && !value.isEmpty()) {
			// The lookup is the same as in getVarietyId but reads "coatColor"+species. For
			// example, species "3" with value "Black" searches the list under "coatColor3".
			String furColorKey = "coatColor" + species;
			ArrayList<MasterItemBean> furColorList = suggestMap.get(furColorKey);	//被毛色リスト
			// As with varieties, an entry must exist under this key before the list is iterated.
			for(MasterItemBean bean : furColorList) {
				//被毛色リストの中に引数の文字列と一致する場合は，その被毛色IDを, なければ-1を返す.
				if(bean.getLabel().equals(value)) {
					// The first exact label match supplies the ID; otherwise -1 stays.
					resultID = bean.getItemId();
					break;
				}
			}
		}
		else {
			// Null or empty input returns 0, kept separate from the not-found value -1.
			resultID = 0;
		}
		return resultID;
	}
}
