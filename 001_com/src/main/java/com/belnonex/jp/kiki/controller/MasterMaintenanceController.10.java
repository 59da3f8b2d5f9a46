package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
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
import com.belnonex.jp.kiki.model.MedicinePhotoModel;
import com.belnonex.jp.kiki.model.MedicineSubjectBatchModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.model.RecommendedTreatmentMasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ImageUtil;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javafx.fxml.FXML;
import javafx.scene.control.TableView;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MasterMaintenanceController extends KikiBaseController {

	@FXML
	protected TableView<MasterEditTableViewData> mMasterTable;

	private MasterManagementBean mCurrentMasterManagement;
	private Map<String, String> mEtagMap = new HashMap<String, String>();

	private int mLastId;
	private String mParentCategory;
	private ArrayList<String> mUpdatedMasterList = new ArrayList<String>();

	/**
	 * Saves the table in windows of getBatchCount() rows, one OData batch per window, and returns
	 * the medicine management codes of the modified rows in table order. With a batch count of 100
	 * and 250 rows, the windows are 0-100, 100-200 and 200-250.
	 */
	private List<String> saveUpdate(MedicineBatchModel batchModel, MedicineModel medicineModel) throws Exception {
		// update
		int start = 0;
		int end = KikiApplication.KikiDao.getBatchCount();
		new LinkedList<>();

		List<String> updatedItemIdList = new ArrayList<String>();
		while (start < mMasterTable.getItems().size()) {
			boolean requestFlag = false;
			// Auth and the batch are refreshed for every window because each window is sent as its
			// own request.
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();

			// Clamps only the last, partial window to the row count.
			end = (mMasterTable.getItems().size() < end) ? mMasterTable.getItems().size() : end;

			for (int i = start; i < end; i++) {
				MasterEditTableViewData item = mMasterTable.getItems().get(i);
				int hospitalUseStatus = checkHospitalUse(item);

				if (item.isModify()) {
					requestFlag = true;
					MedicineMasterItemBean masterItemBean = (MedicineMasterItemBean) item.masterItemListProperty()
							.get().getMasterItemBean();
					updatedItemIdList.add(masterItemBean.getMedicineManagementCode());
					// The row is only queued here. The photo writes below go straight to WebDAV,
					// so they land before this window's batch is sent, even if that batch later
					// fails.
					save(masterItemBean, hospitalUseStatus, batchModel, medicineModel);

					// 薬マスタの場合、写真が登録されていたら写真アップロード
					if ((masterItemBean.getPhotoName() != null) && (!masterItemBean.getPhotoName().isEmpty())) {

						// Uploads only when a temp file exists for the name. An unchanged photo
						// name with no temp file causes no upload.
						Path tempImage = Paths.get(CommonUtil.getMedicineTempPath(), masterItemBean.getPhotoName());
						if (tempImage.toFile().exists()) {
							ImageUtil imgUtil = new ImageUtil(tempImage);
							KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(masterItemBean.getTargetContractNo(),
									MedicinePhotoModel.getHospitalMedicinePhotoPath(masterItemBean.getPhotoName()), new ByteArrayInputStream(imgUtil.getByteImage()));
						}

						// 変更前ファイルが存在するかつ変更後ファイル名と異なる場合は変更前ファイル削除
						if ((masterItemBean.getPhotoNameOrigin() != null)
								&& (!masterItemBean.getPhotoNameOrigin().isEmpty())
								&& (!masterItemBean.getPhotoNameOrigin().equals(masterItemBean.getPhotoName()))) {
							// A renamed photo's old path is overwritten with zero bytes.
							KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(masterItemBean.getTargetContractNo(),
										MedicinePhotoModel.getHospitalMedicinePhotoPath(masterItemBean.getPhotoNameOrigin()),
										new ByteArrayInputStream(new byte[] {}));
						}
						// 未設定の場合で、変更前の名称が空じゃないなら削除する。
					} else if (((masterItemBean.getPhotoName() == null) || (masterItemBean.getPhotoName().isEmpty()))
							&& ((masterItemBean.getPhotoNameOrigin() != null)
									&& (!masterItemBean.getPhotoNameOrigin().isEmpty()))) {
						// Clearing the photo name overwrites the previous photo path with zero
						// bytes.
						KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(masterItemBean.getTargetContractNo(),
								MedicinePhotoModel.getHospitalMedicinePhotoPath(masterItemBean.getPhotoNameOrigin()),
								new ByteArrayInputStream(new byte[] {}));
					}
				}
			}
			// A window with no modified row sends nothing, so no empty batch is posted.
			if (requestFlag) {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
			}
			// Both bounds move by the batch count. Because end was clamped only on the last
			// window, start then passes the row count and the loop stops.
			start += KikiApplication.KikiDao.getBatchCount();
			end += KikiApplication.KikiDao.getBatchCount();
		}
		return updatedItemIdList;
	}

	/**
	 * Queues one master item. A flagged item that is not found in storage is registered under a
	 * newly assigned id. Any other item is updated with the etag cached for its stored id. A
	 * missing etag falls back to registering under editBean's id.
	 */
	private void save(MasterItemBean editBean, int hospitalUseStatus, MasterBatchModel batchModel, MedicalServiceItemModel medicalServiceItemModel) throws Exception {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		String etag = null;
		// All non-null bean fields go in first. The puts below overwrite those keys, and
		// LinkedHashMap keeps each key at its first insertion position.
		params.putAll(CommonUtil.beanToJsonNotNull(editBean));

		MasterItemBean registedBean = getMasterBean(editBean.getCategory(), editBean.getTargetContractNo(), editBean.getItemId());
		if (editBean.getRegistFlag() && registedBean == null) {
			/**
			 * 同じIDが登録されるのを防ぐため
			 */
			String newItemId = null;
			// A centralized customer group keeps the item id it was given. Otherwise each new row
			// takes the next mLastId, so two new rows in one save get distinct ids: mLastId 41
			// gives 42, then 43.
			if (CommonUtil.isCentralizedCustomerGroup()) {
				newItemId = String.valueOf(editBean.getItemId());
			} else {
				newItemId = Integer.toString(++mLastId);
			}
			editBean.setItemId(Integer.parseInt(newItemId));
			// The record id is the category followed by the item id, for example "discount" and 42
			// give "discount42".
			editBean.setId(editBean.getCategory() + newItemId);
			editBean.setParentCategory(mParentCategory);

			params.put("category", editBean.getCategory());
			params.put("itemId", editBean.getItemId());
			params.put("parentCategory", editBean.getParentCategory());
			params.put("label", editBean.getLabel());
			params.put("deleteFlag", editBean.getDeleteFlag());
			params.put("parentItemId", editBean.getParentItemId());
			params.put("displayOrder", editBean.getDisplayOrder());
			params.put("hospitalUse", editBean.getHospitalUse());

			createParams(params, editBean, medicalServiceItemModel);
		} else {
			/**
			 * PUT処理
			 */
			etag = mEtagMap.get(registedBean.getId());

			params.put("category", editBean.getCategory());
			params.put("itemId", editBean.getItemId());

			createParams(params, editBean, medicalServiceItemModel);
		}
		if (etag == null) {
			batchModel.registPcsData(editBean.getId(), params);
		} else {
			batchModel.updatePcsData(registedBean.getId(), params, etag);
		}

		// Status 1 marks both parents and children as used. Status 2 marks children only.
		if (hospitalUseStatus == 1) {
			updateParentHospitalUse(editBean, batchModel);
			updateChildrenHospitalUse(editBean, batchModel);
		} else if (hospitalUseStatus == 2) {
			updateChildrenHospitalUse(editBean, batchModel);
		}
	}

	/**
	 * 薬剤の科目の保存処理
	 * 
	 * @param editBean
	 * @param hospitalUseStatus
	 * @param batchModel
	 * @throws Exception
	 */
	private void save(MasterItemBean editBean, int hospitalUseStatus, MedicineSubjectBatchModel batchModel) throws Exception {
		// Unlike the other overload, params hold only the keys listed here, not the whole bean.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		String etag = null;
		MasterItemBean registedBean = getMasterBean(editBean.getCategory(), editBean.getTargetContractNo(), editBean.getItemId());
		if (editBean.getRegistFlag() && registedBean == null) {
			/**
			 * 同じIDが登録されるのを防ぐため
			 */
			String newItemId = null;
			if (CommonUtil.isCentralizedCustomerGroup()) {
				newItemId = String.valueOf(editBean.getItemId());
			} else {
				newItemId = Integer.toString(++mLastId);
			}
			editBean.setItemId(Integer.parseInt(newItemId));

			params.put("displayOrder", editBean.getDisplayOrder());
			params.put("subjectName", editBean.getLabel());
			params.put("hospitalUse", editBean.getHospitalUse());
			params.put("corporateManagementCode", String.valueOf(editBean.getItemId()));
			params.put("deleteFlag", editBean.getDeleteFlag());
		} else {
			/**
			 * PUT処理
			 */
			etag = mEtagMap.get("medicineSubject" + String.valueOf(editBean.getItemId()));

			if (CommonUtil.isCorporateManagementCodeAppData(editBean.getItemId())) {
				/**
				 * アプリデータの領域は、createdAt、createdBy、subjectName、deleteFlagを更新不可
				 */
				params.put("createdAt", null);
				params.put("createdBy", null);
				params.put("subjectName", null);
				params.put("deleteFlag", null);
			} else {
				// createdAt and createdBy are copied from the stored record into the update.
				params.put("createdAt", CommonUtil.convertDateToFormattedString(registedBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				params.put("createdBy", registedBean.getCreatedBy());
				params.put("subjectName", editBean.getLabel());
				params.put("deleteFlag", editBean.getDeleteFlag());
			}

			params.put("corporateManagementCode", String.valueOf(editBean.getItemId()));
			params.put("displayOrder", editBean.getDisplayOrder());
			params.put("hospitalUse", editBean.getHospitalUse());
		}
		if (etag == null) {
			// A new subject is registered under its item id alone.
			batchModel.registPcsData(Integer.toString(editBean.getItemId()), params);
		} else {
			batchModel.updatePcsData(registedBean.getId(), params, etag);
		}
		// Subjects propagate only to their children, for both statuses.
		if (hospitalUseStatus == 1 || hospitalUseStatus == 2) {
			updateChildrenHospitalUse(editBean, batchModel);
		}
	}

	/**
	 * 薬剤の保存処理
	 * 
	 * @param editBean
	 * @param hospitalUseStatus
	 * @param batchModel
	 * @param medicineModel
	 */
	private void save(MedicineMasterItemBean editBean, int hospitalUseStatus, MedicineBatchModel batchModel, MedicineModel medicineModel) throws Exception {
		// Medicines are looked up by id, and their etags are keyed by medicineManagementCode
		// rather than the item id.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

		String etag = null;

		MedicineMasterItemBean registedBean = getMasterBean(editBean.getTargetContractNo(), editBean.getId());

		if (editBean.getRegistFlag() && registedBean == null) {
			// 領域が異なる場合
			if (mCurrentMasterManagement.getParentItemId() != Integer.parseInt(editBean.getCorporateManagementCode())) {
				params.put("displayOrder", medicineModel.getMaxDisplayOrderByCorporateManagementCode(editBean.getTargetContractNo(), editBean.getCorporateManagementCode()) + 1);
			} else {
				// 領域が同じ場合はそのまま
				params.put("displayOrder", editBean.getDisplayOrder());
			}
			params.put("manufacturerName", editBean.getManufacturerName());
			params.put("name", editBean.getLabel());												// 一般名
			params.put("ingredient", editBean.getIngredient());										// 成分
			params.put("efficacy", editBean.getEfficacy());											// 効能
			params.put("medicineManagementCode", editBean.getMedicineManagementCode());
			params.put("photoName", editBean.getPhotoName());
			params.put("dosingTimeMorning", editBean.getDosingTimeMorning());
			params.put("dosingTimeNoon", editBean.getDosingTimeNoon());
			params.put("dosingTimeNight", editBean.getDosingTimeNight());
			params.put("dosingTimeBeforeSleep", editBean.getDosingTimeBeforeSleep());
			params.put("usage", editBean.getUsage());
			params.put("usageUnit", editBean.getUsageUnit());
			params.put("importantPoint", editBean.getImportantPoint());
			params.put("note", editBean.getNote());
			params.put("hospitalUse", editBean.getHospitalUse());
			params.put("corporateManagementCode", editBean.getCorporateManagementCode());
			params.put("deleteFlag", editBean.getDeleteFlag());
		} else {
			// Medicine etags are cached under "medicineEfficacy" plus the medicine management
			// code.
			etag = mEtagMap.get("medicineEfficacy" + editBean.getMedicineManagementCode());

			/**
			 * アプリデータの領域は、createdAt、createdBy、displayOrder、
			 * manufacturerName、name、ingredient、efficacy、photoName、dosingTimeXXX、usage、usageUnit、importantPoint、note、deleteFlagを更新不可
			 */
			if (CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(editBean.getCorporateManagementCode()))) {
				params.put("createdAt", null);
				params.put("createdBy", null);
				params.put("displayOrder", null);
				params.put("manufacturerName", null);
				params.put("name", null);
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
				params.put("deleteFlag", null);
			} else {
				// createdAt is sent only when the stored record has one.
				if (registedBean.getCreatedAt() != null) {
					params.put("createdAt", CommonUtil.convertDateToFormattedString(registedBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
				}
				params.put("createdBy", registedBean.getCreatedBy());

				// 領域が異なる場合
				if (!editBean.getCorporateManagementCode().equals(registedBean.getCorporateManagementCode())) {
					params.put("displayOrder", medicineModel.getMaxDisplayOrderByCorporateManagementCode(editBean.getTargetContractNo(), editBean.getCorporateManagementCode()) + 1);
				} else {
					// 領域が同じ場合はそのまま
					params.put("displayOrder", editBean.getDisplayOrder());
				}

				params.put("manufacturerName", editBean.getManufacturerName());
				params.put("name", editBean.getLabel());												// 一般名
				params.put("ingredient", editBean.getIngredient());										// 成分
				params.put("efficacy", editBean.getEfficacy());											// 効能
				params.put("photoName", editBean.getPhotoName());
				params.put("dosingTimeMorning", editBean.getDosingTimeMorning());
				params.put("dosingTimeNoon", editBean.getDosingTimeNoon());
				params.put("dosingTimeNight", editBean.getDosingTimeNight());
				params.put("dosingTimeBeforeSleep", editBean.getDosingTimeBeforeSleep());
				params.put("usage", editBean.getUsage());
				params.put("usageUnit", editBean.getUsageUnit());
				params.put("importantPoint", editBean.getImportantPoint());
				params.put("note", editBean.getNote());
				params.put("deleteFlag", editBean.getDeleteFlag());
			}
			params.put("medicineManagementCode", editBean.getMedicineManagementCode());
			params.put("corporateManagementCode", editBean.getCorporateManagementCode());
			params.put("hospitalUse", editBean.getHospitalUse());
		}
		if (etag == null) {
			// 領域が異なる場合
			if (mCurrentMasterManagement.getParentItemId() != Integer.parseInt(editBean.getCorporateManagementCode())) {
				batchModel.registPcsData(editBean.getCorporateManagementCode() + editBean.getMedicineManagementCode(), params);
			} else {
				batchModel.registPcsData(editBean.getId(), params);
			}

		} else {
			batchModel.updatePcsData(registedBean.getId(), params, etag);
		}
		// Medicines propagate only upward, and only on status 1.
		if (hospitalUseStatus == 1) {
			updateParentHospitalUse(editBean, batchModel);
		}
	}
	/**
	 * Dispatches the lookup by category. A null bean and a bean with an empty id both return null,
	 * which callers treat as not yet stored.
	 */
	private MasterItemBean getMasterBean(String category, String targetContractNo, int itemId) throws Exception {
		MasterItemBean masterItemBean = null;
		switch (category) {
			case "cashPayment":
				masterItemBean = CashPaymentModel.getMasterBean(itemId);
				break;
			case "differentialDiagnosis":
				masterItemBean = DifferentialDiagnosisMasterModel.getMasterBean(itemId);
				break;
			case "medicalServiceItem":
				masterItemBean = MedicalServiceItemModel.getMasterItem(targetContractNo, itemId);
				break;
			case "recommendedTreatment":
				masterItemBean = RecommendedTreatmentMasterModel.getMasterBean(itemId);
				break;
			case "discount":
				masterItemBean = DiscountMasterModel.getMasterBean(itemId, KikiApplication.LoginUser.getHospitalId());
				break;
			case "medicineSubject":
				masterItemBean = MedicineSubjectModel.getLabel(targetContractNo, itemId, false);
				break;

			default:
				masterItemBean = MasterModel.getMasterBean(category, targetContractNo, itemId);
				break;
		}
		if (masterItemBean == null || masterItemBean.getId().isEmpty()) {
			return null;
		} else {
			return masterItemBean;
		}
	}

	private MedicineMasterItemBean getMasterBean(String targetContractId, String id) throws Exception {
		MedicineMasterItemBean medicineMasterItemBean = MedicineModel.getItemBean(targetContractId, id, false);
		if (medicineMasterItemBean == null || medicineMasterItemBean.getId().isEmpty()) {
			return null;
		} else {
			return medicineMasterItemBean;
		}
	}	

	/**
	 * 親要素の病院利用フラグをtrueへ
	 * 
	 * @param editBean
	 * @param batchModel
	 * @throws Exception
	 */
	private void updateParentHospitalUse(MasterItemBean editBean, MasterBatchModel batchModel) throws Exception {

		// Sets hospitalUse to 1 on every ancestor, walking up until parentItemId is -1. The
		// recursion runs before this level is queued, so the root is queued first.
		String parentCategory = editBean.getParentCategory();
		int parentItemId = editBean.getParentItemId();
		String targetContractNo = editBean.getTargetContractNo();

		if (parentItemId == -1) {
			return;
		}

		MasterItemBean parentMasterBean;

		if (parentCategory.equals("medicalServiceItem")) {
			// The amount is passed through parseAmountNumber and rebuilt as a BigDecimal before
			// the bean is serialised into params.
			parentMasterBean = MedicalServiceItemModel.getMasterItem(targetContractNo, parentItemId);
			((MedicalServiceItemBean) parentMasterBean).setMedicalAmount(new BigDecimal(CommonUtil.parseAmountNumber(((MedicalServiceItemBean) parentMasterBean).getMedicalAmount().toString())));

		} else {
			parentMasterBean = MasterModel.getLabel(parentCategory, targetContractNo, parentItemId);
		}

		// This recursion runs before the duplicate check below, so ancestors are walked even when
		// this parent is already queued.
		if (parentMasterBean.getParentItemId() != -1) {
			updateParentHospitalUse(parentMasterBean, batchModel);
		}

		parentMasterBean.setHospitalUse(1);

		/**
		 * 病院利用フラグ変更前のmasterDNマスタを取得
		 */
		MasterMergeManagementModel mMModel = new MasterMergeManagementModel(KikiApplication.getAuthInfo());
		// The etag comes from the stored JSON of the merge management record.
		MasterMergeManagementBean mMMBean = mMModel.getDBData(parentMasterBean.getTargetContractNo(), parentMasterBean.getId());

		JSONParser parser = new JSONParser();
		JSONObject jsonBase = (JSONObject) parser.parse(mMMBean.getJson());

		/**
		 * 既に更新リストにいる場合、更新を行わない。
		 */
		if (mUpdatedMasterList.contains(parentMasterBean.getId())) {
			return;
		}
		/**
		 * etagの取得
		 */
		String parentEtag = null;
		// __metadata may be a plain string or an object. Casting an object to String throws
		// ClassCastException, and the catch then reads its "etag" field. An absent __metadata
		// leaves the etag null, so the parent is registered rather than updated.
		try {
			/**
			 * __metadataが文字列の場合はそのままetagとして扱う
			 */
			parentEtag = (String) jsonBase.get("__metadata");
		} catch (Exception e) {
			JSONObject jsonMeta = (JSONObject) jsonBase.get("__metadata");
			parentEtag = (String) jsonMeta.get("etag");
		}

		/**
		 * ログイン中の病院のデータの場合のみ更新する
		 */
		if (parentMasterBean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			params.putAll(CommonUtil.beanToJsonNotNull(parentMasterBean));
			params.put("category", parentMasterBean.getCategory());
			params.put("itemId", parentMasterBean.getItemId());
			params.put("parentCategory", parentMasterBean.getParentCategory());
			params.put("parentItemId", parentMasterBean.getParentItemId());
			// updatedAt and updatedBy are stamped with the current time and the login user.
			params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
			params.put("updatedBy", KikiApplication.LoginUser.getId());
			params.put("hospitalUse", 1);

			if (parentEtag == null) {
				batchModel.registPcsData(parentMasterBean.getId(), params);
			} else {
				batchModel.updatePcsData(parentMasterBean.getId(), params, parentEtag);
			}
			// Only parents queued for the login hospital are recorded. Parents of other hospitals
			// are looked up and checked again on every call.
			mUpdatedMasterList.add(parentMasterBean.getId());
		}
	}
}
