package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.LinkMasterBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterManagementBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.MasterBatchModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;
import org.json.simple.JSONArray;

/**
 * Controller for master maintenance. It sends medical service item CSV rows to PCS in OData
 * batches, validates amounts and medicine ids, and builds relation links between items and food
 * divisions.
 */
public class MasterMaintenanceController extends KikiBaseController {

	/** マスタ管理情報 */
	private ArrayList<MasterManagementBean> mMasterManagementList;

	/** 処方編集API結果コード */
	private String mResCode = "";

	/** 処方編集Etagリスト */
	private Map<String, String> mEtagMap = new HashMap<String, String>();

	/** 表示順番号*/
	private int mDisplayOrderNum = 1;

	/** 保証金の最大値 */
	private static final BigDecimal MAX_DEPOSIT = new BigDecimal("99999999.99").setScale(2);

	/** 保証金の最小値 */
	private static final BigDecimal MIN_DEPOSIT = new BigDecimal("-99999999.99").setScale(2);

	/** 保証金（税込）の最大値 */
	private static final BigDecimal MAX_DEPOSIT_TAX_INCLUDED = new BigDecimal("99999999").setScale(0);

	/** 保証金（税込）の最小値 */
	private static final BigDecimal MIN_DEPOSIT_TAX_INCLUDED = new BigDecimal("-99999999").setScale(0);

	/**
	 * 処方編集UPDATE処理
	 * @param updateList 処方編集リスト(診療項目+小分類登録状態)
	 * @throws Exception Exception
	 */
	private void updateMedicalServiceItemCsv(ArrayList<MedicalServiceItemBean> updateList) throws Exception {
		// Items go out in chunks of at most 1000, and end is clamped to the list size. For
		// example, 2500 items are sent as 0-999, 1000-1999 and 2000-2499. An empty list sends
		// nothing.
		int start = 0;
		int end = 1000;
		MasterBatchModel batchModel = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");
		MasterModel masterModel = new MasterModel(KikiApplication.getAuthInfo(), "h");
        // PCSから既存EtagListを読み込み
        Map<String, String> etagMap = masterModel.getEtag("medicalServiceItem");

        //UPDATE対象がある間はループ
		while (start < updateList.size()) {
			// トークンチェック、リフレッシュ
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			// 追加・更新する処方編集の「処方編集ID」を取得して、POST・PUTを繰り返し実行
            end = (updateList.size() < end) ? updateList.size() : end;
            for (int i = start; i < end; i++) {
				batchModel.updatePcsData(updateList.get(i).getId(), makeBatchParam(updateList.get(i)), etagMap.get(updateList.get(i).getId()));
			}
			try {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
				// Indexes advance only after checkResponse passes. The management timestamp and
				// the PCS-to-DB sync run after every chunk, so chunks already sent stay applied if
				// a later one fails.
				start += 1000;
				end += 1000;
				updateMasterManagementTable("medicalServiceItem");

				Thread.sleep(100L);
				syncMasterPCStoDB(true);
			} catch (ApiException de) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalServiceItem"), de.getMessage(), de);
				// The API error code is kept in mResCode and the exception is rethrown, which ends
				// the loop, so later chunks are not sent.
				mResCode = de.getCode();
				throw de;
			}
		}

	}

	/**
	 * 処方編集追加処理
	 * @param registList 処方編集リスト(診療項目+小分類登録状態)
	 * @throws Exception Exception
	 */
	private void registMedicalServiceItemCsv(ArrayList<MedicalServiceItemBean> registList) throws Exception {
		// New ids continue from the highest user-added item id. lastId carries across chunks, so
		// ids stay consecutive over the whole list.
		int lastId = MasterModel.getUserAddLastItemId("medicalServiceItem");

		int start = 0;
		int end = 1000;
		MasterBatchModel batchModel = new MasterBatchModel(KikiApplication.getAuthInfo(), "h");

		//追加対象がある間はループ
		while (start < registList.size()) {
			// トークンチェック、リフレッシュ
			KikiApplication.KikiDao.authRefresh();
			batchModel.refreshODataBatch();
			// 追加・更新する処方編集の「処方編集ID」を取得して、POST・PUTを繰り返し実行
			end = (registList.size() < end) ? registList.size() : end;
			for (int i = start; i < end; i++) {
				MedicalServiceItemBean bean = registList.get(i);
				// Each new item takes the next number. With lastId 120 the first gets itemId 121
				// and key "medicalServiceItem121". The parse and toString round trip yields the
				// same int.
				int genItemIdNum = Integer.parseInt(Integer.toString(++lastId));
				String genItemId = Integer.toString(genItemIdNum);
				// itemId, category and parentCategory must be set on the bean before
				// makeBatchParam, because the parameters are read from it.
				bean.setItemId(genItemIdNum);
				bean.setCategory("medicalServiceItem");
				bean.setParentCategory("medicalServiceCategory");
				batchModel.registPcsData("medicalServiceItem" + genItemId, makeBatchParam(bean));
			}
			try {
				JSONArray response = KikiApplication.KikiDao.sendODataBatch(batchModel.getRequest());
				KikiApplication.KikiDao.checkResponse(response);
				start += 1000;
				end += 1000;
				updateMasterManagementTable("medicalServiceItem");

				Thread.sleep(100L);
				syncMasterPCStoDB(true);
			} catch (ApiException de) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicalServiceItem"), de.getMessage(), de);
				mResCode = de.getCode();
			    throw de;
			}
		}

	}

	/**
	 * 一括処理用パラメータ作成
	 * @param bean 処方編集Bean
	 * @return 一括処理用パラメータ
	 */
	private LinkedHashMap<String, Object> makeBatchParam(MedicalServiceItemBean bean) {

		// LinkedHashMap keeps the keys in this insertion order. Every key is put, whatever its
		// value.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("label", bean.getLabel());
		params.put("deleteFlag", bean.getDeleteFlag());
		params.put("parentItemId", bean.getParentItemId());
		params.put("displayOrder", bean.getDisplayOrder());
		params.put("category", bean.getCategory());
		params.put("itemId", bean.getItemId());
		params.put("labelCustomerDisplay", bean.getLabelCustomerDisplay());
		params.put("parentCategory", bean.getParentCategory());
		params.put("memo", bean.getMemo());
		params.put("hospitalUse", bean.getHospitalUse());
		params.put("appUse", bean.getAppUse());
		params.put("createdBy", bean.getCreatedBy());
		params.put("labelElectronicMedicalRecords", bean.getLabelElectronicMedicalRecords());
		params.put("labelHiragana", bean.getLabelHiragana());
		params.put("primaryIngredient", bean.getPrimaryIngredient());
		params.put("primaryIngredientHiragana", bean.getPrimaryIngredientHiragana());
		params.put("medicineRoute", bean.getMedicineRoute());
		params.put("medicalNumber", bean.getMedicalNumber());
		params.put("medicalAmount", bean.getMedicalAmount());
		params.put("medicalServiceDivision", bean.getMedicalServiceDivision());
		params.put("medicineUnit", bean.getMedicineUnit());
		params.put("medicineCompany", bean.getMedicineCompany());
		params.put("medicineId", bean.getMedicineId());
		params.put("anicomInsured", bean.getAnicomInsured());
		params.put("ipetInsured", bean.getIpetInsured());
		params.put("taxable", bean.getTaxable());
		params.put("discount", bean.getDiscount());
		params.put("preventionDivision", bean.getPreventionDivision());
		params.put("medicalExaminationDivision", bean.getMedicalExaminationDivision());
		params.put("medicalTreatmentDivision", bean.getMedicalTreatmentDivision());
		params.put("medicineDivision", bean.getMedicineDivision());
        return params;
    }

	/**
	 * 独自ODATAリソース更新処理
	 * @param category PARENT_CATEGORIES定数
	 * @throws Exception 例外
	 */
	private void updateMasterManagementTable(String category) throws Exception {
		MasterModel model = new MasterModel(KikiApplication.getAuthInfo(), "h");

		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

		params.put("updatedAt", CommonUtil.convertDateToFormattedString(new Date(),
				KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));

		params.put("updatedBy", KikiApplication.LoginUser.getId());

		// If two entries share a parent category, the later one wins.
		HashMap<String, MasterManagementBean> mmMap = new HashMap<String, MasterManagementBean>();
		for (MasterManagementBean bean : mMasterManagementList) {
			mmMap.put(bean.getParentCategory(), bean);
		}
		// mMasterManagementList must hold an entry whose parent category equals category, or
		// mmMap.get returns null and the update throws NullPointerException. The etag is fetched
		// fresh on each call.
		Map<String, String> masterManagementEtagMap = model.getEtag("masterManagement");

		// PUT実行
		model.updatePcsType(mmMap.get(category).getId(), masterManagementEtagMap.get(mmMap.get(category).getId()), params);

	}

	/**
	 * CSV取込完了ダイアログ
	 */
	private void showCompleteDialog(int updateCount, int registCount) {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};

		String msg = "";

		// Either count may be zero, and with both zero the message is empty. A newline is added
		// only when both parts appear.
		if (updateCount > 0) {
			msg =  String.format(KikiApplication.Message.getMessage("MasterMaintenance_Message_Update_Complete"), updateCount);
		}
		if (registCount > 0) {
			if (!msg.isEmpty()) {
				msg += "\n";
			}
			msg += String.format(KikiApplication.Message.getMessage("MasterMaintenance_Message_Regist_Complete"), registCount);
		}

		confirmDialog("mainStage", dialogStage, msg , closeEvent, true);
	}

	/**
	 * オンライン処方リストCSV取込完了ダイアログ
	 */
	private void showCompleteMedicineDialog(int updateCount, int registCount) {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};
		String msg = "";
		// The message follows the same rule as showCompleteDialog: a part appears only for a count
		// above zero, joined by a newline.
		if (updateCount > 0) {
			msg =  String.format(KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_Update_Complete"), updateCount);
		}
		if (registCount > 0) {
			if (!msg.isEmpty()) {
				msg += "\n";
			}
			msg += String.format(KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_Regist_Complete"), registCount);
		}

		confirmDialog("mainStage", dialogStage, msg , closeEvent, true);
	}

	/**
	 * CSVバリデーション無しダイアログ
	 */
	private void showNotUpdateDialog() {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_NotUpdate"), closeEvent, true);
	}


	/**
	 * オンライン処方リストCSV出力処方なしダイアログ
	 */
	private void showMedicineNotUpdateDialog() {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_Medicine_NotUpdate"), closeEvent, true);
	}

	/**
	 * CSVダウンロード完了ダイアログ
	 */
	private void showDownloadDialog() {
		// ダイアログ表示
		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> closeEvent  = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_DownloadComplete"), closeEvent, true);
	}

	/**
	 * CSV行が空行か否かを判定
	 * @param csvLineStr 1行分のCSVデータ
	 * @return true:空行 false:データあり
	 */
	private boolean isEmptyLine(String[] csvLineStr) {
		// A zero-length row counts as empty. Cells holding only spaces count as data, because only
		// zero-length strings are skipped.
		boolean result = true;
		for (String str : csvLineStr) {
			if (!str.isEmpty()) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * CSVアップロード用保証金チェック
	 * @param line エラーを参照する元のcsvの行
	 * @param value 処方編集保証金
	 * @return エラーメッセージ
	 */
	public static String validateCsvMedicalAmount(int line, String value) {
		// line is the CSV line number placed in the message. An empty string means the amount
		// passed.
		MedicalAmountValidateErr err = validateMedicalAmount(value);
		String msg = "";
		switch (err) {
		case REQUIRE:	// 必須
			msg = String.format(KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_LABEL_CSVUPLOAD"), line)
					+ KikiApplication.Message.getMessage("MedicalServiceItem_Error_Require");
			break;
		case FORMAT:	// フォーマットエラー
			msg = String.format(KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_LABEL_CSVUPLOAD"), line)
					+ KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_FORMAT");
			break;
		case SCALE:		// スケールエラー
			msg = String.format(KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_LABEL_CSVUPLOAD"), line)
					+ KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_SCALE");
			break;
		case RANGE:		// 範囲エラー
			msg = String.format(KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_LABEL_CSVUPLOAD"), line)
					+ KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_RANGE");
			break;
		default:		// 正常
			break;
		}
		return msg;
	}

	/**
	 * 処方編集一覧編集時の処方編集保証金チェック
	 * @param value 処方編集保証金
	 * @return エラーメッセージ
	 */
	public static String validateMedicalServiceItemEditMedicalAmount(String value) {
		MedicalAmountValidateErr err = validateMedicalAmount(value);
		String msg = "";
		switch (err) {
		case REQUIRE:	// 必須
			msg = KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Excluded") + KikiApplication.Message.getMessage("MedicalServiceItem_Error_Require");
			break;
		case FORMAT:	// フォーマットエラー
			msg = KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Excluded") + KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_FORMAT");
			break;
		case SCALE:		// スケールエラー
			msg = KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Excluded") + KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_SCALE");
			break;
		case RANGE:		// 範囲エラー
			msg = KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Excluded") + KikiApplication.Message.getMessage("MEDICALSERVICEITEM_ERROR_RANGE");
			break;
		default:		// 正常
			break;
		}
		return msg;
	}

	/**
	 * Checks run in order and stop at the first failure: empty, pattern, more than two decimals,
	 * then range.
	 */
	private static MedicalAmountValidateErr validateMedicalAmount(String value) {
		if(CommonUtil.strIsEmpty(value)) {
			return MedicalAmountValidateErr.REQUIRE;
		}

		if (!getValidator().validate(value, "Master_Maintenance_Medical_Amount")) {
			return MedicalAmountValidateErr.FORMAT;
		}

		BigDecimal decimal = new BigDecimal(value);
        // Scale counts the written decimals: "1.50" has scale 2 and passes, while "1.505" has
        // scale 3 and fails.
        if (decimal.scale() > 2) {
        	return MedicalAmountValidateErr.SCALE;
        }

        // Both bounds are inclusive: 99999999.99 passes and 100000000 returns RANGE. compareTo
        // ignores scale, so "5" equals 5.00.
        if (decimal.compareTo(MAX_DEPOSIT) <= 0 && decimal.compareTo(MIN_DEPOSIT) >= 0) {
        	return MedicalAmountValidateErr.NORMAL;
        }

        return MedicalAmountValidateErr.RANGE;
	}

	/**
	 * 処方編集一覧編集時の処方編集保証金（税込）チェック
	 * @param value 処方編集保証金
	 * @return エラーメッセージ
	 */
	public static String validateMedicalAmountTaxIncluded(String value) {
		if(CommonUtil.strIsEmpty(value)) {
			return KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Included") + KikiApplication.Message.getMessage("MedicalServiceItem_Error_Require");
		}

		// Any value containing the dot text from the messages is rejected, so the tax-included
		// amount must be a whole number.
		if (!getValidator().validate(value, "Master_Maintenance_Medical_Amount") || value.contains(KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Dot"))) {
			return KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Included") + KikiApplication.Message.getMessage("MedicalServiceItem_Error_Format_Tax_Included");
		}

		BigDecimal decimal = new BigDecimal(value);

        // The integer bounds of plus or minus 99999999 are inclusive. An empty return means the
        // value is valid.
        if (decimal.compareTo(MAX_DEPOSIT_TAX_INCLUDED) <= 0 && decimal.compareTo(MIN_DEPOSIT_TAX_INCLUDED) >= 0) {
        	return "";
        }

        return KikiApplication.Message.getMessage("MedicalServiceItemEdit_Medical_Amount_Tax_Included") + KikiApplication.Message.getMessage("MedicalServiceItem_Error_Tax_Included");
	}

	public static String validateMedicineId(String value) throws Exception {
		// An empty id is allowed and returns "". Otherwise the id is looked up through
		// MedicineModel for the current contract.
		if (!CommonUtil.strIsEmpty(value)) {
			MedicineBean bean = new MedicineBean();
			bean.setTargetContractNo(KikiApplication.getAuthInfo().getContractNo());
			bean.setId(value);
			MedicineModel medicineModel = new MedicineModel();
			if (!medicineModel.isExistMedicineInfo(bean, true)) {
				return KikiApplication.Message.getMessage("MedicalServiceItemEdit_MedicineServiceMedicineIdNotExist");
			}
		}
		return "";
	}

	/**
	 * 医薬品マスタPCSのID存在チェック
	 * @param value 商品マスタPCSのID項目の値
	 * @param dispOrder 行数
	 * @param medicineSet 商品マスタPCSのID Set
	 */
	public void validateCsvMedicineId(String value, int dispOrder, Set<String> medicineSet) {

		// An empty value is skipped. The format check passes when validate returns 0, and only
		// then is existence checked.
		if (!CommonUtil.strIsEmpty(value)) {
			String label = KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_MedicineId");
			ParamaterValidator validator = new ParamaterValidator();
			// ID形式チェック
			if (validator.validate(value, false, "Master_Maintenance_Medicine_Csv_Id_Format") == 0) {
				// ID存在チェック
				value = value.replaceFirst("id", "");
				// Only the first "id" is removed before the lookup, so medicineSet must hold bare
				// ids: "id123" is looked up as "123". Errors go to addErrValidateMsg rather than
				// the return value.
				if (!medicineSet.contains(value)) {
					// 商品マスタPCSに存在しない場合エラー
					addErrValidateMsg("MasterMaintenance_Csv_Error_Exists", dispOrder, label);
				}
			} else {
				// 商品マスタPCSのIDフォーマットで無い場合エラー
				addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Format_Id", dispOrder);
			}
		}
	}

    /**
     * リンクマスタBean作成
     * @param target 対象処方編集
     * @param linkList リンクマスタ一覧(食事分類)
     * @return Beanデータ
     */
    private LinkMasterBean createLinkMasterBean(
				MasterItemBean target,
				final List<LinkMasterBean> linkList) throws Exception {
    	// 対象が処方編集マスタでない場合
    	if (!"medicalServiceItem".equals(target.getCategory())) {
    		// Null means nothing to save for this item. The cast below relies on this category
    		// check.
    		return null;
    	}

    	final MedicalServiceItemBean msiBean = (MedicalServiceItemBean) target;
    	// リンクリスト中にすでに存在するかどうかをチェックするオプション
    	Optional<LinkMasterBean> opt = Iterables.tryFind(linkList, new Predicate<LinkMasterBean>() {

			@Override
			public boolean apply(LinkMasterBean bean) {
				// A link matches on child category plus the item id.
				return bean.getChildCategory().equals(msiBean.getCategory())
						&& bean.getChildPrimaryKey().equals(msiBean.getId());
			}
    	});

    	// 削除フラグが１の場合
    	if (msiBean.getDeleteFlag() == 1) {
    		// リンクマスタが存在していれば論理削除の設定をして取得
    		if (opt.isPresent()) {
        		// Deleting an item logically deletes its link, setting both keys to "-1" and
        		// hospitalUse to 0. With no link there is nothing to save.
        		LinkMasterBean masterBean = opt.get();
        		masterBean.setDeleteFlag(1);
        		masterBean.setParentPrimaryKey(String.valueOf(-1));
        		masterBean.setChildPrimaryKey(String.valueOf(-1));
        		masterBean.setHospitalUse(0);
        		return masterBean;
    		} else {
    			return null;
    		}
    	}

    	// A foodDivision of -1 means no selection. Otherwise the parent key is "foodDivision" plus
    	// the number, so 3 gives "foodDivision3".
    	String foodDivisionId = "foodDivision" + String.valueOf(msiBean.getFoodDivision());

    	// リンクマスタが存在している、更新
    	if (opt.isPresent()) {
    		LinkMasterBean masterBean = opt.get();
    		// 食事分類が「選択しない」の場合、リンク削除
    		if (msiBean.getFoodDivision() == -1) {
    			masterBean.setDeleteFlag(1);
        		masterBean.setParentPrimaryKey(String.valueOf(-1));
        		masterBean.setChildPrimaryKey(String.valueOf(-1));
        		masterBean.setHospitalUse(0);
    			return masterBean;
    		} else if (!masterBean.getParentPrimaryKey().equals(foodDivisionId) ) {
    			// An existing link is moved only when its parent key differs. If it is already
    			// linked to the same division, null is returned.
    			masterBean.setParentPrimaryKey(foodDivisionId);
        		return masterBean;
    		}
    		// 同じ食事分類にリンク済みの場合は、処理を行わない。

    	} else {
    		// リンクマスタが存在していない、登録
    		if (msiBean.getFoodDivision() != -1 ) {
        		// リンクマスタBean作成
        		LinkMasterBean masterBean = new LinkMasterBean();

        		masterBean.setCategory("relationLink");
        		masterBean.setChildCategory("medicalServiceItem");
        		masterBean.setChildPrimaryKey(msiBean.getId());
        		masterBean.setParentCategory("foodDivision");

        		masterBean.setParentPrimaryKey(foodDivisionId);

        		// 表示順
        		LinkMasterBean lmb = linkList.get(linkList.size() - 1);
    			// New links are ordered after the last entry in linkList. With last order 40 and
    			// mDisplayOrderNum 1 the first gets 41 and the next 42. linkList must not be empty
    			// here. The counter is held on the controller, so it keeps rising across calls.
    			int serialId = lmb.getDisplayOrder() + mDisplayOrderNum;
        		masterBean.setDisplayOrder(serialId);

        		// 論理削除
        		masterBean.setDeleteFlag(0);

        		// 病院用のみ
        		masterBean.setHospitalUse(1);
                mDisplayOrderNum++;
        		return masterBean;
    		}
    	}
    	return null;
    }

	/**
	 * リンクマスタの更新・登録を一括処理に追加
	 * @param batchModel 一括処理モデル
	 * @param bean リンクマスタBean
	 * @param itemId 現在の最大itemId
	 * @return 登録後の最大itemId
	 */
	private int save(MasterBatchModel batchModel, LinkMasterBean bean, int itemId) {

		HashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("__id", bean.getId());
		params.put("category", bean.getCategory());
		params.put("displayOrder", bean.getDisplayOrder());
		params.put("parentItemId", bean.getParentItemId());
		params.put("parentCategory", bean.getParentCategory());
		params.put("parentPrimaryKey", bean.getParentPrimaryKey());
		params.put("childCategory", bean.getChildCategory());
		params.put("childPrimaryKey", bean.getChildPrimaryKey());
		params.put("memo", bean.getMemo());
		params.put("hospitalUse", bean.getHospitalUse());
		params.put("deleteFlag", bean.getDeleteFlag());

		int newItemId = itemId;
		// A non-empty id means an existing record. It is updated with its own itemId and the etag
		// from mEtagMap, and the max is returned unchanged. bean.getId() must not be null.
		if (!bean.getId().isEmpty()) {
			params.put("itemId", bean.getItemId());

			String etag = mEtagMap.get(bean.getId());
			batchModel.updatePcsData(bean.getId(), params, etag);
		} else {
			// An empty id creates a record with the next itemId. With itemId 57 it gets 58 and key
			// "relationLink58", and 58 is returned so that passing the result to the next call
			// keeps numbers unique.
			newItemId++;
			params.put("itemId", newItemId);

			String id = "relationLink" + newItemId;
			batchModel.registPcsData(id, params);
		}
		return newItemId;
	}

	/**
	 * 保証金チェック結果
	 */
	private enum MedicalAmountValidateErr {
		/**
		 * NORMAL is the only passing result. Each other value maps to its own message in the two
		 * switch methods.
		 */
		NORMAL,			// 正常
		REQUIRE,		// 必須エラー
		FORMAT,			// フォーマットエラー
		SCALE,			// スケールエラー
		RANGE			// 範囲エラー
	}

}
