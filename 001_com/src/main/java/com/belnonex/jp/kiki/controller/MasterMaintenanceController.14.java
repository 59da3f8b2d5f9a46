package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.belnonex.jp.kiki.util.ValidatorDefineConst;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import org.apache.commons.lang.StringUtils;

/**
 * Controller for the medical service item master in its 15-column CSV form. It builds download
 * rows, validates uploaded rows, and turns them into beans for insert or update.
 */
public class MasterMaintenanceController extends KikiBaseController {
	/**
	 * ダウンロードデータ生成
	 * @return 明細項目マスタのCSV行リスト
	 * @throws Exception
	 */
	private ArrayList<String[]> createDownloadData() throws Exception{
		ArrayList<MasterItemBean> medicalServiceCategoryList = MasterModel.getItemList("medicalServiceCategory", null, null, -1, false, true);
		HashMap<Integer, MasterItemBean> medicalServiceCategoryMap = new HashMap<Integer, MasterItemBean> ();
		for(MasterItemBean bean:medicalServiceCategoryList) {
			medicalServiceCategoryMap.put(bean.getItemId(), bean);
		}
		ArrayList<MedicalServiceItemBean> medicalServiceItemList = MedicalServiceItemModel.getItemList("medicalServiceItem", null, null, -1, false, false, false, true);

		ArrayList<MedicalServiceItemBean> medicalServiceItemListSorted = new ArrayList<MedicalServiceItemBean>();
		// Groups items by category in category-list order, keeping item-list order within each
		// category. An item whose parent id matches no category is left out of the download.
		for(MasterItemBean parentBean:medicalServiceCategoryList) {
			for(MedicalServiceItemBean childBean:medicalServiceItemList) {
				if(childBean.getParentItemId()==parentBean.getItemId()) {
					medicalServiceItemListSorted.add(childBean);
				}
			}
		}

		ArrayList<MasterItemBean> medicalServiceDivisionList = MasterModel.getItemList("medicalServiceDivision", null, null, -1, false, false);
		HashMap<Integer, MasterItemBean> medicalServiceDivisionMap = new HashMap<Integer, MasterItemBean> ();
		for(MasterItemBean bean:medicalServiceDivisionList) {
			medicalServiceDivisionMap.put(bean.getItemId(), bean);
		}

		ArrayList<MasterItemBean> preventionDivisionList = MasterModel.getItemList("preventionDivision", null, null, -1, false, false);
		HashMap<Integer, MasterItemBean> preventionDivisionMap = new HashMap<Integer, MasterItemBean> ();
		for(MasterItemBean bean:preventionDivisionList) {
			preventionDivisionMap.put(bean.getItemId(), bean);
		}

		ArrayList<String[]> csvList = new ArrayList<String[]>();

		for (MedicalServiceItemBean bean : medicalServiceItemListSorted){
			// The upload side runs the same check, so an existing row is accepted back only if it
			// would still be exported.
			if (!isCsvDownLoadItem(bean.getItemId())) {
				continue;
			}

			// For example, 13000001 is written as "id13000001". The upload side removes "id"
			// before parsing the number.
			String csvId = "id" + String.valueOf(bean.getItemId());
			String csvDisplayOrder = String.valueOf(bean.getDisplayOrder());
			String csvParentName = "";
			// An unknown parent gives a blank category column. On upload a blank category becomes
			// parent 12999999.
			if(medicalServiceCategoryMap.get(bean.getParentItemId())!=null){
				csvParentName = medicalServiceCategoryMap.get(bean.getParentItemId()).getLabel();
			}
			String csvName = bean.getLabelCustomerDisplay();
			String csvKarteName = bean.getLabelElectronicMedicalRecords();
			String csvMedicalNo = bean.getMedicalNumber();
			String csvTaxable = "";
			// Each flag column holds the message text when the flag is 1, or is empty otherwise.
			// setCsvDataToBean sets the flag only on an exact match with the same message text.
			if (bean.getTaxable() == 1) {
				csvTaxable = KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_TaxableTrue");
			}
			// toPlainString avoids exponent notation: 1E+3 is written as "1000", which new
			// BigDecimal parses back on upload.
			String csvMedicalAmount = bean.getMedicalAmount().toPlainString();
			String csvAnicomInsured = "";
			if (bean.getAnicomInsured() == 1) {
				csvAnicomInsured = KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Anicom_Insured_True");
			}
			String csvIpetInsured = "";
			if (bean.getIpetInsured() == 1) {
				csvIpetInsured = KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Ipet_Insured_True");
			}
			String csvDiscount = "";
			if (bean.getDiscount() == 1) {
				csvDiscount = KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Discount_True");
			}
			String csvMedicalSeviceDivision = "";
			if(medicalServiceDivisionMap.get(bean.getMedicalServiceDivision())!=null){
				csvMedicalSeviceDivision = medicalServiceDivisionMap.get(bean.getMedicalServiceDivision()).getLabel();
			}
			String csvPreventionDivision = "";
			if(preventionDivisionMap.get(bean.getPreventionDivision())!=null){
				csvPreventionDivision = preventionDivisionMap.get(bean.getPreventionDivision()).getLabel();
			}
			String csvMedicineId = "";
			if(!CommonUtil.strIsEmpty(bean.getMedicineId())) {
				csvMedicineId = "id" + bean.getMedicineId();
			}
			String csvDeleteflag = "";
			if (bean.getDeleteFlag() == 1) {
				csvDeleteflag = KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Deleteflag_True");
			}

			// Column order 0 to 14 must match the indexes read in validateMedicalServiceItemUpload
			// and setCsvDataToBean, and the count must stay 15.
			String[] values = {csvId, csvDisplayOrder, csvParentName, csvName, csvKarteName, csvMedicalNo, csvTaxable, csvMedicalAmount, csvAnicomInsured, csvIpetInsured, csvDiscount, csvMedicalSeviceDivision, csvPreventionDivision, csvMedicineId, csvDeleteflag};
			csvList.add(values);
		}

		return csvList;
	}

	/**
	 * CSVダウンロード対象判定
	 * @param itemId
	 * @return [true]対象, [false]対象外
	 */
	private boolean isCsvDownLoadItem(int itemId) {
		// Ids whose decimal text starts with "13" skip the reserved-id check, so 13000001 is never
		// excluded as reserved.
		if (!String.valueOf(itemId).substring(0, 2).equals("13")) {
			// 予約済みの項目IDは対象外
			if (CommonUtil.isItemIdReserved(itemId)) {
				return false;
			}
		}

		// For a centralized customer group, an item whose united flag is 0 is excluded.
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// データ連携区分により対象外とするか判定
			if (MasterModel.getUnitedFlag(new Long(itemId)) == 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 明細項目マスタリストを使用して入力チェックを実施します。
	 *
	 * @param csvLineList CSVリスト形式の明細項目マスタリスト
	 * @param msiMap map<String, MedicalServiceItemBean>
	 * @param mnHs HashSet<String>
	 * @param medicalServiceDivisionMap map<String, Integer>
	 * @param preventionDivisionMap map<String, Integer>
	 * @param medicalServiceCategoryMap map<String, MasterItemBean>
	 * @param isExsistHeader
	 * @param medicineSet
	 * @return エラーメッセージを含むストリングリスト
	 */
	protected ArrayList<String> validateMedicalServiceItemUpload(ArrayList<String[]> csvLineList,
				HashMap<String, MedicalServiceItemBean> msiMap,
				HashSet<String> mnHs,
				HashMap<String, Integer> medicalServiceDivisionMap,
				HashMap<String, Integer> preventionDivisionMap,
				HashMap<String, MasterItemBean> medicalServiceCategoryMap,
				boolean isExsistHeader,
				Set<String> medicineSet) {

		// Resets the error list so messages from an earlier call are not returned again.
		setErrorMsg(new ArrayList<String>());

		HashSet<String> hs = new HashSet<String>();

		HashMap<Integer, String[]> dupMap = new HashMap<Integer, String[]>();

		for (int i = 0; i < csvLineList.size(); i++) {
			String csvLineStr[] = csvLineList.get(i);
			// lineCount is the 1-based line in the file. With a header, i = 0 is reported as line
			// 2.
			int lineCount = (i + 1);
			if(isExsistHeader) {
				lineCount++;
			}

			if(isEmptyLine(csvLineStr)) {
				continue;
			}

			// ファイルの正しいフォーマットのチェック
			if (csvLineStr.length != 15) {
				this.addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("MasterMaintenance_Csv_Error_CsvFormat"), lineCount));
			}else {

				// 項目ID
				String itemId =csvLineStr[0];
				String itemIdStr = "";
				// A blank id means a new item, so only a non-blank id is checked. itemIdStr stays
				// "" when the id is blank or fails the number check.
				if(!itemId.isEmpty() && this.validateNumberCsv(
						itemId,true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Id"),
						"Master_Maintenance_ItemId_Number_Csv_Format")) {
					itemIdStr =itemId.replaceAll("id", "");
					if(msiMap.get(itemIdStr) == null) {
						this.addErrValidateMsg("MasterMaintenance_Csv_Error_Exists_Id",lineCount);
					} else if (!isCsvDownLoadItem(Integer.parseInt(itemIdStr))) {
						this.addErrValidateMsg("MasterMaintenance_Csv_Error_Update_Id",lineCount);
					}
				}

				// 表示順
				if(validateNumberCsv(
						csvLineStr[1],true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_DisplayOrder"),
						"Master_Maintenance_Display_Order_Csv_Format")) {
					int dispOrder = Integer.parseInt(csvLineStr[1]);
					// The range is 1 to 1000000 inclusive. The 7 digits reported in
					// validateNumberCsv allow this upper bound.
					if (dispOrder > 1000000 || dispOrder < 1) {
						this.addErrValidateMsg("MasterMaintenance_Csv_Error_DisplayOrder",lineCount,
								KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_DisplayOrder"));
					}
				}

				// 親項目
				String categoryInput = csvLineStr[2];
				if (!categoryInput.isEmpty() && !medicalServiceCategoryMap.containsKey(categoryInput)) {
					this.addErrValidateMsg("MasterMaintenance_Csv_Error_MedicalServiceCategory",lineCount,
							KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_ParentName"));
				} else if (!categoryInput.isEmpty() && "".equals(csvLineStr[14]) && medicalServiceCategoryMap.get(categoryInput).getDeleteFlag() == 1) {
					// 削除以外で削除カテゴリ選択は不可
					this.addErrValidateMsg("MasterMaintenance_Csv_Error_MedicalServiceCategory",lineCount,
							KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_ParentName"));
				}

				// 表示名
				validateText(csvLineStr[3],true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Name"));

				// カルテ表記
				validateText(csvLineStr[4],true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_KarteName"));

				// 診療報酬番号
				String medicalNumberStr = csvLineStr[5];
				if(validateNumberCsv(
						medicalNumberStr,true,lineCount,
						KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicalNumber"),
						"Master_Maintenance_Medical_Number_Csv_Format")) {
					BigDecimal number = new BigDecimal(medicalNumberStr);
					// Compared as BigDecimal because up to 10 digits are allowed, and 9999999999
					// does not fit in an int.
					if (number.compareTo(ValidatorDefineConst.MAX_MASTER_MAINTENANCE_MEDICALNUMBER) > 0) {
						this.addErrValidateMsg("MasterMaintenance_Csv_Error_Greater_Value",lineCount,
								KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicalNumber"),
								ValidatorDefineConst.MAX_MASTER_MAINTENANCE_MEDICALNUMBER);
					}
				}

				// 消費税
				validateTaxableTarget(csvLineStr[6],lineCount);

				// 料金入力チェック
				String medicalAmountErrMsg = validateCsvMedicalAmount(lineCount, csvLineStr[7]);
				 // Both null and "" mean no amount error.
				 if(StringUtils.isEmpty(medicalAmountErrMsg)==false) {
					 this.addErrValidateMsg2(medicalAmountErrMsg);
				 }

				// アニコム対象
				validateAnicomInsuredTarget(csvLineStr[8],lineCount);

				// Ipet対象
				validateIpetInsuredTarget(csvLineStr[9],lineCount);

				//割引対象
				validateDiscountTarget(csvLineStr[10],lineCount);

				//医療区分
				String medicalServiceDivision = csvLineStr[11];
				// A division column must be blank or a label in the map. A blank medical division
				// is saved as 11990001.
				if (!medicalServiceDivision.isEmpty() && medicalServiceDivisionMap.get(medicalServiceDivision)==null) {
					this.addErrValidateMsg("MasterMaintenance_Csv_Error_Exists",lineCount,
							KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Medical_Service_Division"));
				}

				//予防区分
				String preventionDivision =csvLineStr[12];
				if (!preventionDivision.isEmpty() && preventionDivisionMap.get(preventionDivision)==null) {
					this.addErrValidateMsg("MasterMaintenance_Csv_Error_Exists",lineCount,
							KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Prevention_Division"));
				}

				// 薬品のチェック
				this.validateCsvMedicineId(csvLineStr[13], lineCount, medicineSet);

				//削除フラグチェック
				validateCompareText(
						csvLineStr[14],
						KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Deleteflag_True"),
						lineCount,
						"MasterMaintenance_Csv_Error_Delete",
						null);

				// Blank or invalid ids never count as duplicates. The first line with an id is
				// kept, and each later line with that id is recorded under its line number.
				if(!"".equals(itemIdStr) && hs.contains(itemIdStr)) {
					dupMap.put(lineCount, csvLineStr);
				}else {
					hs.add(itemIdStr);
				}
			}
		}

		//Duplicate Validate
		if (dupMap.size() > 0) {
			// One generic duplicate message is added per repeated line, without the line number.
			for(int i = 0; i < dupMap.size();i++) {
				this.addErrValidateMsg("MasterMaintenance_Message_duplicate");
			}
		}

		return getErrorMsg();
	}

	/**
	 * 数値項目のバリエーションチェックを行う。
	 *
	 * @param text
	 * @param isRequired
	 * @param dispOrder 行番号
	 * @param mastermaintenanceLabelName エラー発生時に表示する項目名
	 * @param rule
	 * @return
	 */
	private boolean validateNumberCsv(String text, boolean isRequired, int dispOrder,
			String mastermaintenanceLabelName, String rule) {
		// Code 1 is reported as required, 3 as too long and 4 as bad format. Any other code counts
		// as valid.
		ParamaterValidator validator = ParamaterValidator.getInstance();
		int errcode = validator.validate(text, isRequired, rule);
		switch(errcode) {
		case 1:
			addErrValidateMsg("MasterMaintenance_Csv_Error_Required",dispOrder,mastermaintenanceLabelName);
			return false;
		case 3:
			// The maximum shown is 7 digits for display order and 10 for the other rules.
			int max	=	0;
			if(rule.equals("Master_Maintenance_Display_Order_Csv_Format")) {
				max = 7;
			}else {
				max = 10;
			}
			addErrValidateMsg("MasterMaintenance_Csv_Error_SizeOver",dispOrder,mastermaintenanceLabelName,max);
			return false;
		case 4:
			if(rule.equals("Master_Maintenance_ItemId_Number_Csv_Format")) {
				addErrValidateMsg("MasterMaintenance_Csv_Error_NumberFormat_ItemId",dispOrder,mastermaintenanceLabelName);
			}else {
				addErrValidateMsg("MasterMaintenance_Csv_Error_NumberFormat",dispOrder,mastermaintenanceLabelName);
			}
			return false;
		default:
			return true;
		}
	}

	/**
	 * 変更された明細項目マスタBeanの配列を取得する。
	 *
	 * @param medicalServiceItemBeanList 明細項目マスタBeanの配列
	 * @param msiMap 変更前の明細項目マスタ
	 * @return 明細項目マスタBeanの配列
	 */
	private ArrayList<MedicalServiceItemBean> getUpdateMedicalServiceItemList(
			ArrayList<MedicalServiceItemBean> medicalServiceItemBeanList,HashMap<String, MedicalServiceItemBean> msiMap){

		ArrayList<MedicalServiceItemBean> returnList = new ArrayList<MedicalServiceItemBean>();

		for(MedicalServiceItemBean afterBean : medicalServiceItemBeanList){

			int itemId = afterBean.getItemId();

			// Rows with id -1 are the ones getRegistMedicalServiceItemList collects as new items.
			if(afterBean.getItemId()==-1){
				continue;
			}

			// msiMap is keyed by the decimal id string. Ids not found in it are skipped without an
			// error.
			MedicalServiceItemBean beforeBean = msiMap.get(Integer.toString(itemId));
			if(beforeBean==null){
				continue;
			}

			// Changes are copied into the bean held in msiMap, so the map reflects the uploaded
			// values. Only beans with at least one changed field are returned.
			boolean isChanged = false;

			if (beforeBean.getDisplayOrder() != afterBean.getDisplayOrder()){
				beforeBean.setDisplayOrder(afterBean.getDisplayOrder());
				isChanged = true;
			}
			if (beforeBean.getParentItemId() != afterBean.getParentItemId()){
				beforeBean.setParentItemId(afterBean.getParentItemId());
				isChanged = true;
			}
			if (!beforeBean.getLabelCustomerDisplay().equals(afterBean.getLabelCustomerDisplay())){
				beforeBean.setLabelCustomerDisplay(afterBean.getLabelCustomerDisplay());
				isChanged = true;
			}
			if (!beforeBean.getLabelElectronicMedicalRecords().equals(afterBean.getLabelElectronicMedicalRecords())){
				beforeBean.setLabelElectronicMedicalRecords(afterBean.getLabelElectronicMedicalRecords());
				isChanged = true;
			}
			if (!beforeBean.getMedicalNumber().equals(afterBean.getMedicalNumber())){
				beforeBean.setMedicalNumber(afterBean.getMedicalNumber());
				isChanged = true;
			}
			if (beforeBean.getTaxable() != afterBean.getTaxable()){
				beforeBean.setTaxable(afterBean.getTaxable());
				isChanged = true;
			}
			// BigDecimal.equals also compares scale, so 100 and 100.0 count as a change.
			if (!beforeBean.getMedicalAmount().equals(afterBean.getMedicalAmount())){
				beforeBean.setMedicalAmount(afterBean.getMedicalAmount());
				isChanged = true;
			}
			if (beforeBean.getAnicomInsured() != afterBean.getAnicomInsured()){
				beforeBean.setAnicomInsured(afterBean.getAnicomInsured());
				isChanged = true;
			}
			if (beforeBean.getIpetInsured() != afterBean.getIpetInsured()){
				beforeBean.setIpetInsured(afterBean.getIpetInsured());
				isChanged = true;
			}
			if (beforeBean.getDiscount() != afterBean.getDiscount()){
				beforeBean.setDiscount(afterBean.getDiscount());
				isChanged = true;
			}
			if (beforeBean.getMedicalServiceDivision() != afterBean.getMedicalServiceDivision()){
				beforeBean.setMedicalServiceDivision(afterBean.getMedicalServiceDivision());
				isChanged = true;
			}
			if (beforeBean.getPreventionDivision() != afterBean.getPreventionDivision()){
				beforeBean.setPreventionDivision(afterBean.getPreventionDivision());
				isChanged = true;
			}
			if (!beforeBean.getMedicineId().equals(afterBean.getMedicineId())){
				beforeBean.setMedicineId(afterBean.getMedicineId());
				isChanged = true;
			}
			if (beforeBean.getDeleteFlag() != afterBean.getDeleteFlag()){
				beforeBean.setDeleteFlag(afterBean.getDeleteFlag());
				isChanged = true;
			}

			if (!isChanged){
				continue;
			}

			returnList.add(beforeBean);
		}
		return returnList;
	}

	/**
	 * 登録したい明細項目マスタBeanの配列を取得する。
	 *
	 * @param  beanList 明細項目マスタBeanの配列
	 * @return 明細項目マスタBeanの配列
	 * @throws Exception
	 */
	private ArrayList<MedicalServiceItemBean> getRegistMedicalServiceItemList(ArrayList<MedicalServiceItemBean> beanList) throws Exception{
			ArrayList<MedicalServiceItemBean> returnList = new ArrayList<MedicalServiceItemBean>();
			for(MedicalServiceItemBean bean : beanList){
				// -1 marks a row whose id column was blank.
				if(bean.getItemId()== -1){
					returnList.add(bean);
				}
			}
			return returnList;
	}

	/**
	 * Csvデータをマスタデータへセットする。
	 *
	 * @param csvLineList
	 * @param medicalServiceDivisionMap
	 * @param preventionDivisionMap
	 * @param medicalServiceCategoryMap
	 * @return
	 * @throws Exception
	 */
	private ArrayList<MedicalServiceItemBean> setCsvDataToBean(
			ArrayList<String[]> csvLineList,
			HashMap<String, Integer> medicalServiceDivisionMap,
			HashMap<String, Integer> preventionDivisionMap,
			HashMap<String, MasterItemBean> medicalServiceCategoryMap) throws Exception{

		ArrayList<MedicalServiceItemBean> returnList = new ArrayList<MedicalServiceItemBean>();

		for(int i=0; i < csvLineList.size(); i++){
			String[] csvLine = csvLineList.get(i);

			// 空行はスキップ
			if(isEmptyLine(csvLine)) {
				continue;
			}
			MedicalServiceItemBean bean = new MedicalServiceItemBean();

			// A blank id leaves the bean's default item id. Every "id" occurrence is removed, so
			// "id123" becomes 123.
			String itemId = csvLine[0].replaceAll("id", "");
			if (!itemId.isEmpty()) {
				bean.setItemId(Integer.parseInt(itemId));
			}

			String categoryInput = csvLine[2];
			if (categoryInput.isEmpty()) {
				// A blank category becomes the fixed parent 12999999. An unknown label leaves the
				// parent unset, but validation rejects unknown labels first.
				bean.setParentItemId(12999999);
			} else {
				MasterItemBean medicalServiceCategoryBean =medicalServiceCategoryMap.get(categoryInput);
				if(medicalServiceCategoryBean !=null) {
					bean.setParentItemId(medicalServiceCategoryBean.getItemId());
				}
			}

			// This method has no error handling of its own. parseInt and new BigDecimal rely on
			// the rows having passed validateMedicalServiceItemUpload.
			bean.setDisplayOrder(Integer.parseInt((csvLine[1])));
			bean.setLabelCustomerDisplay(csvLine[3]);
			bean.setLabelElectronicMedicalRecords(csvLine[4]);
			bean.setMedicalNumber(csvLine[5]);
			if(csvLine[6].equals(KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_TaxableTrue"))) {
				bean.setTaxable(1);
			}
			bean.setMedicalAmount(new BigDecimal(csvLine[7]));
			if(csvLine[8].equals(KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Anicom_Insured_True"))) {
				bean.setAnicomInsured(1);
			}
			if(csvLine[9].equals(KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Ipet_Insured_True"))) {
				bean.setIpetInsured(1);
			}
			if(csvLine[10].equals(KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Discount_True"))) {
				bean.setDiscount(1);
			}
			if(!csvLine[11].isEmpty()) {
				// Unboxes the map value. This relies on validation having rejected labels missing
				// from the map.
				bean.setMedicalServiceDivision(medicalServiceDivisionMap.get(csvLine[11]));
			} else {
				bean.setMedicalServiceDivision(11990001);
			}
			if(!csvLine[12].isEmpty()) {
				bean.setPreventionDivision(preventionDivisionMap.get(csvLine[12]));
			}
			// Only the first "id" is removed, so "id55" becomes "55". A blank column stays blank.
			String medicineId = csvLine[13].replaceFirst("id", "");
			bean.setMedicineId(medicineId);
			if(csvLine[14].equals(KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Deleteflag_True"))) {
				bean.setDeleteFlag(1);
			}
			returnList.add(bean);
		}
		return returnList;
	}
}
