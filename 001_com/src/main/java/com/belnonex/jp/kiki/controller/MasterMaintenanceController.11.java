package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.CashPaymentBean;
import com.belnonex.jp.kiki.bean.DifferentialDiagnosisBean;
import com.belnonex.jp.kiki.bean.DiscountMasterBean;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MasterMergeManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicineMasterItemBean;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.DifferentialDiagnosisMasterModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.MasterBatchModel;
import com.belnonex.jp.kiki.model.MasterMergeManagementModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.MedicineBatchModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicineSubjectBatchModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.model.RecommendedTreatmentMasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Screen controller for master maintenance. mUpdatedMasterList holds the ids already written, so
 * no record is sent twice while hospital-use flags spread to parents and children.
 */
public class MasterMaintenanceController extends KikiBaseController {

	/** マスター管理リスト */
	private ArrayList<MasterManagementBean> mMasterManagementList;
	/** マスター一覧選択時のマスター管理 */
	private MasterManagementBean mCurrentMasterManagement;
	/** マスターアイテムリスト */
	private ArrayList<? extends MasterItemBean> mMasterItemList;
	/** マスターの病院利用フラグを更新済リスト */
	private ArrayList<String> mUpdatedMasterList = new ArrayList<>();

	/**
	 * 親マスターの病院利用フラグを同期
	 * @param editBean: 編集済みのマスター
	 * @param batchModel: リクエストを追加するバッチ
	 */
	private void updateParentHospitalUse(MedicineMasterItemBean editBean, MedicineBatchModel batchModel) throws Exception {
		MedicineSubjectBatchModel medicineSubjectBatchModel = new MedicineSubjectBatchModel(KikiApplication.getAuthInfo(), "h");
		MedicineSubjectModel masterModel = new MedicineSubjectModel("h");

		String targetContractNo = editBean.getTargetContractNo(); //所属契約番号

		String codeString = editBean.getCorporateManagementCode();

		// Without a corporate management code there is no parent to sync, and nothing is added to
		// the batch.
		if((codeString == null) || codeString.isEmpty()) {
			return;
		}

		// Throws NumberFormatException if the code is not an integer.
		int code = Integer.parseInt(codeString);

		MasterItemBean subjectBean = MedicineSubjectModel.getLabel(targetContractNo, code, false);

		MasterMergeManagementModel mMModel = new MasterMergeManagementModel(KikiApplication.getAuthInfo());
		MasterMergeManagementBean mMMBean = mMModel.getDBData(subjectBean.getTargetContractNo(), "medicineSubject" + subjectBean.getItemId());
		JSONParser parser = new JSONParser();
		JSONObject jsonBase = (JSONObject)parser.parse(mMMBean.getJson());

		// Each parent is written at most once per save, even when several edited children share
		// it. The merge-management lookup and JSON parse above still run before this check.
		if (mUpdatedMasterList.contains(subjectBean.getId())) {
			return;
		}
		// 親マスターのPCS登録データからEtag取得
		String parentEtag = null;
		// __metadata may be a plain string or an object. When it is an object the String cast
		// throws ClassCastException and the etag is read from its "etag" key instead. A missing
		// key yields null, which means the parent is registered rather than updated.
		try {
			parentEtag = (String)jsonBase.get("__metadata");
		} catch(Exception e) {
			JSONObject jsonMeta =(JSONObject) jsonBase.get("__metadata");
			parentEtag = (String)jsonMeta.get("etag");
		}

		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		// アプリ側で管理する項目は追加させない
		if (CommonUtil.isCorporateManagementCodeAppData(subjectBean.getItemId())) {
			params.put("createdAt", null);
			params.put("createdBy", null);
			params.put("subjectName", null);
			params.put("deleteFlag", null);
		} else {
			params.put("createdAt", CommonUtil.convertDateToFormattedString(subjectBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
			params.put("createdBy", subjectBean.getCreatedBy());
			params.put("subjectName", subjectBean.getLabel());
			params.put("deleteFlag", subjectBean.getDeleteFlag());
		}
		params.put("corporateManagementCode", String.valueOf(subjectBean.getItemId()));
		params.put("displayOrder", subjectBean.getDisplayOrder());
		// The parent is always set to hospitalUse 1, whatever value the child carries.
		params.put("hospitalUse", 1);
		params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		params.put("updatedBy", KikiApplication.LoginUser.getId());

		// 親マスターのPCS登録データが未登録の場合
		if (parentEtag == null) {
			medicineSubjectBatchModel.registPcsData(subjectBean.getId(), params);
		}
		// PCS登録済みの場合
		else {
			// 親をPCS登録データで更新
			medicineSubjectBatchModel.updatePcsData(subjectBean.getId(), params, parentEtag);
		}

		// 処理済みの親マスターを記録
		mUpdatedMasterList.add(subjectBean.getId());

		// The requests are only appended to the caller's batch here; sending the batch is left to
		// the caller.
		batchModel.addRequest(medicineSubjectBatchModel.getRequest());
	}

	/**
	 * 子マスターの病院利用フラグを同期
	 */
	private void updateChildrenHospitalUse(MasterItemBean editBean, MasterBatchModel batchModel) throws Exception {
		MasterModel model = new MasterModel(KikiApplication.getAuthInfo(), "h");

		ArrayList<MasterItemBean> masterArrayList = new ArrayList<>();
		Map<String, String> etagMap = new HashMap<String, String>();

		for (MasterManagementBean managementBean : mMasterManagementList) {
			ArrayList<MasterItemBean> masterArrayListTemp;
			if (managementBean.getParentCategory().equals("medicalServiceItem")) {

				// 病院系マスタの場合
				ArrayList<MedicalServiceItemBean> medicalArrayListTemp = MedicalServiceItemModel.getItemList(managementBean.getParentCategory(), editBean.getCategory(),
																						editBean.getTargetContractNo(), editBean.getItemId(), false, false);
				masterArrayListTemp = new ArrayList<>();

				// 医療項目マスタの処理
				for (MedicalServiceItemBean medicalBean: medicalArrayListTemp) {
					// The amount is passed through parseAmountNumber and back to BigDecimal before
					// the bean is turned into request parameters.
					medicalBean.setMedicalAmount(new BigDecimal(CommonUtil.parseAmountNumber(medicalBean.getMedicalAmount().toString())));
					masterArrayListTemp.add(medicalBean);
				}
			} else {
				masterArrayListTemp = MasterModel.getItemListIgnoreDeleteFlag(managementBean.getParentCategory(), editBean.getCategory(),
																					editBean.getTargetContractNo(), editBean.getItemId(), false);
			}
			if (masterArrayListTemp.size() > 0) {
				masterArrayList.addAll(masterArrayListTemp);
				// Etags are fetched only for categories that returned children; the map is keyed
				// by record id.
				etagMap.putAll(model.getEtag(managementBean.getParentCategory()));
			}
		}

		for(MasterItemBean bean: masterArrayList) {
			// Rows belonging to other contracts are read but never changed.
			if(bean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
				bean.setHospitalUse(editBean.getHospitalUse());
				// The recursion runs before the duplicate check below, so descendants of an
				// already written row are still visited.
				updateChildrenHospitalUse(bean, batchModel);
				String etag = etagMap.get(bean.getId());

				LinkedHashMap<String, Object> params = new LinkedHashMap<>();
				// Bean fields go in first and the explicit keys below overwrite them.
				// LinkedHashMap keeps each key's first position when its value is replaced.
				params.putAll(CommonUtil.beanToJsonNotNull(bean));
				params.put("category", bean.getCategory());
				params.put("itemId", bean.getItemId());
				params.put("parentCategory", bean.getParentCategory());
				params.put("parentItemId", bean.getParentItemId());
				params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				params.put("updatedBy", KikiApplication.LoginUser.getId());
				params.put("hospitalUse", editBean.getHospitalUse());
				// Skipped if this save already wrote the record, so a row reached through two
				// paths gets one request.
				if (mUpdatedMasterList.contains(bean.getId())) {
					continue;
				}
				if (etag == null) {
					batchModel.registPcsData(bean.getId(), params);
				} else {
					batchModel.updatePcsData(bean.getId(), params, etag);
				}
				mUpdatedMasterList.add(bean.getId());
			}
		}
	}

	/**
	 * 薬品マスターの病院利用フラグを同期
	 */
	private void updateChildrenHospitalUse(MasterItemBean editBean, MedicineSubjectBatchModel batchModel) throws Exception {
		// Children here are medicine items listed under the subject's itemId for the current auth
		// contract.
		MedicineBatchModel medicineBatchModel = new MedicineBatchModel(KikiApplication.getAuthInfo(), "h");
		MedicineModel model = new MedicineModel("h");

		ArrayList<MedicineMasterItemBean> masterArrayList = new ArrayList<>();
		Map<String, String> etagMap = new HashMap<String, String>();

		masterArrayList = MedicineModel.getItemBeanList(KikiApplication.getAuthInfo().getContractNo(), String.valueOf(editBean.getItemId()), false);

		if (masterArrayList.size() > 0) {
			etagMap.putAll(model.getEtag(String.valueOf(editBean.getItemId())));
		}

		for(MedicineMasterItemBean bean: masterArrayList) {
			// Etags for medicine rows are keyed by "medicineEfficacy" plus the medicine management
			// code, not by record id.
			String etag = etagMap.get("medicineEfficacy" + bean.getMedicineManagementCode());

			LinkedHashMap<String, Object> params = new LinkedHashMap<>();
			// アプリ側で管理する項目は追加させない
			if (CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(bean.getCorporateManagementCode()))) {
				params.put("displayOrder", null);
				params.put("name", null);
				params.put("manufacturerName", null);
				params.put("ingredient", null);
				params.put("efficacy", null);
				params.put("photoName", null);
				params.put("dosingTimeMorning", null);
				params.put("dosingTimeNoon", null);
				params.put("dosingTimeNight", null);
				params.put("dosingTimeBeforeSleep", null);
				params.put("usage", null);
				params.put("usageUnit", null);
				params.put("importantPoint", null);
				params.put("note", null);
				params.put("createdAt", null);
				params.put("createdBy", null);
				params.put("deleteFlag", null);
			} else {
				params.put("displayOrder", bean.getDisplayOrder());
				params.put("name", bean.getLabel());
				params.put("manufacturerName", bean.getManufacturerName());
				params.put("ingredient", bean.getIngredient());
				params.put("efficacy", bean.getEfficacy());
				params.put("photoName", bean.getPhotoName());
				params.put("dosingTimeMorning", bean.getDosingTimeMorning());
				params.put("dosingTimeNoon", bean.getDosingTimeNoon());
				params.put("dosingTimeNight", bean.getDosingTimeNight());
				params.put("dosingTimeBeforeSleep", bean.getDosingTimeBeforeSleep());
				params.put("usage", bean.getUsage());
				params.put("usageUnit", bean.getUsageUnit());
				params.put("importantPoint", bean.getImportantPoint());
				params.put("note", bean.getNote());
				params.put("createdAt", CommonUtil.convertDateToFormattedString(bean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				params.put("createdBy", bean.getCreatedBy());
				params.put("deleteFlag", bean.getDeleteFlag());
			}
			params.put("medicineManagementCode", bean.getMedicineManagementCode());
			params.put("corporateManagementCode", bean.getCorporateManagementCode());
			params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
			params.put("updatedBy", KikiApplication.LoginUser.getId());
			params.put("hospitalUse", editBean.getHospitalUse());

			if (mUpdatedMasterList.contains(bean.getId())) {
				continue;
			}
			if (etag == null) {
				// New rows get the two codes concatenated as their id, e.g. "12" and "345" give
				// "12345". Updates use the bean's own id.
				medicineBatchModel.registPcsData(bean.getCorporateManagementCode() + bean.getMedicineManagementCode(), params);
			} else {
				medicineBatchModel.updatePcsData(bean.getId(), params, etag);
			}
			mUpdatedMasterList.add(bean.getId());
		}
		// Only a non-empty set of medicine requests is appended to the caller's batch.
		if (medicineBatchModel.getRequest().size() > 0) {
			batchModel.addRequest(medicineBatchModel.getRequest());
		}
	}

	/** 病院利用フラグの変更判定
	*   0:変更無し
	*   1:加算
	*   2:減算
	*/
    @SuppressWarnings("unchecked")
	private int checkHospitalUse(MasterEditTableViewData item) throws Exception {
    	// Returns 0 for a new row (empty id) and for an id missing from the loaded list. Otherwise
    	// it compares the loaded value with the edited one: 1 when hospitalUse went up, 2 when it
    	// went down.
    	String masterId = ((MasterEditBean)item.masterItemListProperty().get()).getMasterItemBean().getId();

    	if (masterId.isEmpty()) {
    		return 0;
    	}

    	for (MasterItemBean bean: mMasterItemList) {
    		if (bean.getId().equals(masterId)) {
    			if (bean.getHospitalUse() < ((MasterEditBean)item.masterItemListProperty().get()).getMasterItemBean().getHospitalUse()) {
    				return 1;
    			} else if (bean.getHospitalUse() > ((MasterEditBean)item.masterItemListProperty().get()).getMasterItemBean().getHospitalUse()) {
    				return 2;
    			} else {
    				return 0;
    			}
    		}
    	}

    	return 0;
    }

    /**
	 * リクエストの引数に渡すためのパラメータ生成
	 * @param params: 変更された項目を追加するパラメータ
	 * @param editBean: 編集済みのマスター
	 * @param medicalServiceItemModel: 表示順の取得に使うモデル
	 */
	private void createParams(LinkedHashMap<String, Object> params, MasterItemBean editBean, MedicalServiceItemModel medicalServiceItemModel) throws Exception {
		// Categories not named in the switch keep this base record for the shared comparisons
		// after it.
		MasterItemBean baseBean = MasterModel.getLabel(mCurrentMasterManagement.getParentCategory(),
									editBean.getTargetContractNo(), editBean.getItemId());
		MedicalServiceItemBean masterBean;
		MedicalServiceItemBean compBean;

		// Only fields that differ from the stored record are added. When no stored record exists
		// (baseBean null) every field is added.
		switch (editBean.getCategory()) {
		// 現金支払マスタ
		case "cashPayment":
			baseBean = CashPaymentModel.getMasterBean(editBean.getItemId());

			if (baseBean == null || !((CashPaymentBean)baseBean).getMedicalServiceItemNo().equals(((CashPaymentBean)editBean).getMedicalServiceItemNo())) {
				params.put("medicalServiceItemNo", ((CashPaymentBean)editBean).getMedicalServiceItemNo());
			}
			if (baseBean == null || !((CashPaymentBean)baseBean).getPretext().equals(((CashPaymentBean)editBean).getPretext())) {
				params.put("pretext", ((CashPaymentBean)editBean).getPretext());
			}
			if (baseBean == null || !((CashPaymentBean)baseBean).getCashPaymentAmount().equals(((CashPaymentBean)editBean).getCashPaymentAmount())) {
				params.put("cashPaymentAmount", ((CashPaymentBean)editBean).getCashPaymentAmount());
			}
			if (baseBean == null || !(((CashPaymentBean)baseBean).getCashPayment() == ((CashPaymentBean)editBean).getCashPayment())) {
				params.put("cashPayment", ((CashPaymentBean)editBean).getCashPayment());
			}
			break;
		// 鑑別診断マスタ
		case "differentialDiagnosis":
			baseBean = DifferentialDiagnosisMasterModel.getMasterBean(editBean.getItemId());
			differentialDiagnosisAddParams(params, editBean, baseBean);
			break;
		// 病院系マスタ
		case "medicalServiceItem":
			baseBean = MedicalServiceItemModel.getMasterItem(editBean.getTargetContractNo(), editBean.getItemId());
			masterBean = (MedicalServiceItemBean)baseBean;
			compBean = (MedicalServiceItemBean)editBean;
			if (baseBean == null || !masterBean.getLabelCustomerDisplay().equals(compBean.getLabelCustomerDisplay())) {
				params.put("labelCustomerDisplay", compBean.getLabelCustomerDisplay());
			}
			if (baseBean == null || !masterBean.getLabelElectronicMedicalRecords().equals(compBean.getLabelElectronicMedicalRecords())) {
				params.put("labelElectronicMedicalRecords", compBean.getLabelElectronicMedicalRecords());
			}
			if (baseBean == null || !masterBean.getLabelHiragana().equals(compBean.getLabelHiragana())) {
				params.put("labelHiragana", compBean.getLabelHiragana());
			}
			if (baseBean == null || !masterBean.getPrimaryIngredient().equals(compBean.getPrimaryIngredient())) {
				params.put("primaryIngredient", compBean.getPrimaryIngredient());
			}
			if (baseBean == null || !masterBean.getPrimaryIngredientHiragana().equals(compBean.getPrimaryIngredientHiragana())) {
				params.put("primaryIngredientHiragana", compBean.getPrimaryIngredientHiragana());
			}
			if (baseBean == null || !(masterBean.getMedicineRoute() == compBean.getMedicineRoute())) {
				params.put("medicineRoute", compBean.getMedicineRoute());
			}
			if (baseBean == null || !masterBean.getMedicalNumber().equals(compBean.getMedicalNumber())) {
				params.put("medicalNumber", compBean.getMedicalNumber());
			}
			if (baseBean == null || !masterBean.getMedicalAmount().equals(compBean.getMedicalAmount())) {
				params.put("medicalAmount", compBean.getMedicalAmount());
			}
			if (baseBean == null || !(masterBean.getMedicalServiceDivision() == compBean.getMedicalServiceDivision())) {
				params.put("medicalServiceDivision", compBean.getMedicalServiceDivision());
			}
			if (baseBean == null || !(masterBean.getMedicineUnit() == compBean.getMedicineUnit())) {
				params.put("medicineUnit", compBean.getMedicineUnit());
			}
			if (baseBean == null || !(masterBean.getMedicineId() == compBean.getMedicineId())) {
				params.put("medicineId", compBean.getMedicineId());
			}
			if (baseBean == null || !(masterBean.getAnicomInsured() == compBean.getAnicomInsured())) {
				params.put("anicomInsured", compBean.getAnicomInsured());
			}
			if (baseBean == null || !(masterBean.getIpetInsured() == compBean.getIpetInsured())) {
				params.put("ipetInsured", compBean.getIpetInsured());
			}
			if (baseBean == null || !(masterBean.getTaxable() == compBean.getTaxable())) {
				params.put("taxable", compBean.getTaxable());
			}
			if (baseBean == null || !(masterBean.getDiscount() == compBean.getDiscount())) {
				params.put("discount", compBean.getDiscount());
			}
			if (baseBean == null || !(masterBean.getPreventionDivision() == compBean.getPreventionDivision())) {
				params.put("preventionDivision", compBean.getPreventionDivision());
			}
			if (baseBean == null || !(masterBean.getMedicalExaminationDivision() == compBean.getMedicalExaminationDivision())) {
				params.put("medicalExaminationDivision", compBean.getMedicalExaminationDivision());
			}
			if (baseBean == null || !(masterBean.getMedicalTreatmentDivision() == compBean.getMedicalTreatmentDivision())) {
				params.put("medicalTreatmentDivision", compBean.getMedicalTreatmentDivision());
			}
			if (baseBean == null || !(masterBean.getMedicineDivision() == compBean.getMedicineDivision())) {
				params.put("medicineDivision", compBean.getMedicineDivision());
			}
			// These keys must not be sent for medical service items, so they are dropped even if
			// the caller put them in.
			params.remove("preParentItemId");
			params.remove("foodDivision");
			break;
		case "recommendedTreatment":
			// 推奨施術マスタ
			baseBean = RecommendedTreatmentMasterModel.getMasterBean(editBean.getItemId());
			recommendedTreatmentAddParams(params, editBean, baseBean);
			break;
		case "discount":
			// 割引マスタ
			baseBean = DiscountMasterModel.getMasterBean(editBean.getItemId(), KikiApplication.LoginUser.getHospitalId());
			if (baseBean == null || !(((DiscountMasterBean)baseBean).getDiscount() == ((DiscountMasterBean)editBean).getDiscount())) {
				params.put("discount", ((DiscountMasterBean)editBean).getDiscount());
			}
			break;
		}
		// Common fields are compared after the category-specific ones, against whichever base
		// record the switch chose.
		if (baseBean == null || !baseBean.getLabel().equals(editBean.getLabel())) {
			params.put("label", editBean.getLabel());
		}
		if (baseBean == null || !(baseBean.getDeleteFlag() == editBean.getDeleteFlag())) {
			params.put("deleteFlag", editBean.getDeleteFlag());
		}
		if (baseBean == null || !(baseBean.getParentItemId() == editBean.getParentItemId())) {
			params.put("parentItemId", editBean.getParentItemId());
		}
		// For medical service items whose parent changed, the row goes to the end of the new
		// parent: displayOrder is that parent's current maximum plus one, so a maximum of 7 gives
		// 8. A new row (empty id) compares against preParentItemId and a stored row against its
		// saved parentItemId; && binds tighter than ||, so each pair is tested on its own.
		if (editBean.getCategory().equals("medicalServiceItem") && ((baseBean.getId().isEmpty() && ((MedicalServiceItemBean)editBean).getPreParentItemId() != editBean.getParentItemId()
				|| !baseBean.getId().isEmpty() && baseBean.getParentItemId() != editBean.getParentItemId()))) {
			params.put("displayOrder", medicalServiceItemModel.getMaxDisplayOrderByCategory(editBean.getParentItemId()) + 1);		// 表示順
		} else {
			if (baseBean == null || !(baseBean.getDisplayOrder() == editBean.getDisplayOrder())) {
				params.put("displayOrder", editBean.getDisplayOrder());
			}
		}
	}

	/**
	 * Adds only the differential diagnosis fields that differ from the stored record, or all of
	 * them when none is stored.
	 */
	private void differentialDiagnosisAddParams(LinkedHashMap<String, Object> params, MasterItemBean editBean, MasterItemBean baseBean) {

		if (baseBean == null || !((DifferentialDiagnosisBean)baseBean).getChiefComplaint().equals(((DifferentialDiagnosisBean)editBean).getChiefComplaint())) {
			params.put("chiefComplaint", ((DifferentialDiagnosisBean)editBean).getChiefComplaint());
		}
		if (baseBean == null || !((DifferentialDiagnosisBean)baseBean).getPhysicalFindingsClass().equals(((DifferentialDiagnosisBean)editBean).getPhysicalFindingsClass())) {
			params.put("physicalFindingsClass", ((DifferentialDiagnosisBean)editBean).getPhysicalFindingsClass());
		}
		if (baseBean == null || !(((DifferentialDiagnosisBean)baseBean).getDiagnosisNameMedium() == ((DifferentialDiagnosisBean)editBean).getDiagnosisNameMedium())) {
			params.put("diagnosisNameMedium", ((DifferentialDiagnosisBean)editBean).getDiagnosisNameMedium());
		}
	}

}
