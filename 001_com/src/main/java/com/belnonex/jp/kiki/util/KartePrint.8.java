package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Builds the report beans for the prescription and preventive sections of a karte PDF, reading
 * either live data or an already fetched karte history.
 */
public class KartePrint {
	/** 削除カルテも含む時はTRUE */
	private boolean mIsIncludingDeletedKarte = false;
	/**
	 * Read only while mIsKarteHistory is true; otherwise preventive data is loaded through
	 * PreventiveModel.
	 */
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
	private boolean mIsKarteHistory = false;

	/**
	 * 処方PDF生成
	 * @param prescribeList カルテ処方List
	 * @param retrieveType カルテ種別所持データ
	 * @return 処方PDFBean
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createPrescribePDF(List<ActionBean> prescribeList, Map<String, Object> retrieveType) throws Exception {
		// カルテ選択画面で選択状態のカルテタイプのみ出力対象
		if (!isCreatePDF("prescribe", retrieveType)) {
			// Null means the prescription section is left out of the PDF, the same as when the
			// list is null or empty.
			return null;
		}
		if (prescribeList != null && prescribeList.size() > 0) {
			// 処方PDF[Bean] 大分類:A
			KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
			// 中分類[List]
			ArrayList<Object> karteViewReportByCategory = new ArrayList<>();
			// 大分類 (処方)
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_prescribe"));
			// 大分類区分
			karteViewReportByMedicalSubjects.setCategoryKbn("A");

			// 同一ID
			LinkedHashMap<String, ArrayList<ActionBean>> groupMap = getGroupMap(prescribeList);
			// One report category is produced per group in the order getGroupMap returns them, so
			// output order follows that map's insertion order.
			for (ArrayList<ActionBean> beans : groupMap.values()) {
				// planDateTimeをKeyとした処方List
				TreeMap<String, ArrayList<ActionBean>> plans = storeActionBeanList(beans);
				// 代表
				ActionBean actionBean = null;
				// The representative bean stays null when getRepBean returns an empty list; it
				// supplies the animal and contract used for the photo lookup below.
				if (!CommonKartePrint.getRepBean(plans).isEmpty()) {
					actionBean = CommonKartePrint.getRepBean(plans).get(0);
				}
				// 中分類[Bean]
				KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
				// 中分類(処方) - イメージグループ
				bean.setImage(getImageGroupList(plans));
				// 中分類(処方) - タイトル
				bean.setTitle(CommonKartePrint.getTitle(plans));
				// 中分類(処方) - メッセージ
				bean.setText(getPrescribeMessage(plans));
				// 中分類(処方)画像
				bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(getPath(plans), actionBean.getAnimalId(),
						actionBean.getTargetContractNo()));
				// Categories are added in group order and set on the section once, after the loop.
				karteViewReportByCategory.add(bean);
			}
			karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
			return karteViewReportByMedicalSubjects;
		}
		return null;
	}

	/**
	 * 処方用のイメージグループを返す
	 * @param plans グループとPlanDateTimeをキーとした処方Lists
	 * @return イメージデータ
	 */
	private InputStream getImageGroupList(TreeMap<String, ArrayList<ActionBean>> plans) {
		ActionBean bean = null;
		if (!CommonKartePrint.getRepBean(plans).isEmpty()) {
			bean = CommonKartePrint.getRepBean(plans).get(0);
		}
		if (bean == null || bean.getGroup() == null || bean.getGroup().isEmpty()) {
			// Without a group there is no icon, so the category is printed without an image.
			return null;
		}
		// The group is zero-padded by one digit in the file name: group "3" gives
		// "icon_03_small.png", group "12" gives "icon_012_small.png".
		return getImageList().get(String.format("icon_0%s_small.png", bean.getGroup()));
	}

	/**
	 * 処方PDFメッセージ作成
	 * @param plans グループとPlanDateTimeをキーとした処方Lists
	 * @return 処方PDFメッセージ
	 * @throws Exception
	 */
	private String getPrescribeMessage(TreeMap<String, ArrayList<ActionBean>> plans) throws Exception {
		ArrayList<String> list = new ArrayList<>();
		// TreeMap keys come out in ascending order, so plans print in sorted key order.
		for (String key : plans.keySet()) {
			ArrayList<ActionBean> actionBeanList = plans.get(key);
			// The first bean of a plan supplies the shared fields (dates, staff, status, other
			// items); every bean of the plan contributes a drug line below.
			ActionBean actionBean = actionBeanList.get(0);
			StringBuilder sb = new StringBuilder();
			// planDate
			String planDateTime = CommonKartePrint.getDateTime(actionBean.getPlanDate(), actionBean.getPlanTime());
			// The plan date line and its line break are written only when a date could be formed.
			if (!planDateTime.isEmpty()) {
				sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_plan_date")));
				sb.append(planDateTime);
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			ArrayList<String> performance = new ArrayList<>();
			// resultDate
			String resultDateTime = CommonKartePrint.getDateTime(actionBean.getResultDate(), actionBean.getResultTime());
			if (!resultDateTime.isEmpty()) {
				performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_result_date")) + resultDateTime);
			}
			// actionedBy
			if (!CommonUtil.strIsEmpty(actionBean.getActionedBy())) {
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(actionBean.getTargetContractNo(),
						actionBean.getActionedBy(), actionBean.getActionedByName());
				performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_actionedBy")) + staffName);
			}
			// checkedByName
			if (!CommonUtil.strIsEmpty(actionBean.getCheckedByName())) {
				performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_checkedBy")) + actionBean.getCheckedByName());
			}
			// eventStatus
			if (!CommonUtil.strIsEmpty(actionBean.getEventStatus())) {
				// Only "02" (stopped) and "03" (completed) print a label; any other status adds
				// nothing.
				if (actionBean.getEventStatus().equals("02")) {
					performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
				} else if (actionBean.getEventStatus().equals("03")) {
					performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
				}
			}
			// anomaly : 異常を含む
			if (!CommonUtil.strIsEmpty(actionBean.getAnomaly()) && actionBean.getAnomaly().equals("1")) {
				performance.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
			}
			// Performance items share one line separated by Common_BlankEm, and that line is
			// skipped entirely when none apply.
			if (performance.size() > 0) {
				sb.append(CommonUtil.join(performance, KikiApplication.Message.getMessage("Common_BlankEm")));
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			// 処方のその他の項目
			sb.append(getPrescribeMessageOther(actionBean));
			StringBuilder item = new StringBuilder();
			for (ActionBean bean : actionBeanList) {
				// A line break goes before every drug line except the first.
				if (item.length() > 0) {
					item.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
				}
				// selectValue(药品)
				if (actionBeanList.size() >= 2) {
					item.append(CommonKartePrint.getItemNameByHistoryForMedicalServiceItem(
							bean.getSelectValue(), bean.getSelectIndexInteger(), bean.getSelectKarteLabel(), bean.getTargetContractNo()));
					item.append("　　");
				}
				// num
				if (!CommonUtil.strIsEmpty(bean.getNum())) {
					item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_count")));
					item.append(bean.getNum());
					item.append("　　");
				}
				// volume(处方量)
				if (!CommonUtil.strIsEmpty(bean.getVolume()) || !CommonUtil.strIsEmpty(bean.getDenomination())) {
					item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_volume")));
					item.append(bean.getVolume());
					item.append(MasterModel.getDisplayLabel("prescriptionPharmacyMedicineUnit", bean.getTargetContractNo(),
							CommonKartePrint.strParseInt(bean.getDenomination())));
					item.append("　　");
				}
				// medicineVolume（处方量）
				if (!CommonUtil.strIsEmpty(bean.getMedicineVolume()) || !CommonUtil.strIsEmpty(bean.getMedicineVolumeDenomination())) {
					item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_medicineVolume")));
					item.append(bean.getMedicineVolume());
					item.append(MasterModel.getDisplayLabel("medicalMedicineVolumeUnit", bean.getTargetContractNo(),
							CommonKartePrint.strParseInt(bean.getMedicineVolumeDenomination())));
					item.append("　　");
				}
				// medicineShape(剤型)
				if (!CommonUtil.strIsEmpty(bean.getMedicineShape())) {
					item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_medicineshape")));
					item.append(MasterModel.getDisplayLabel("medicineShape", bean.getTargetContractNo(),
							CommonKartePrint.strParseInt(bean.getMedicineShape())));
					item.append("　　");
				}
				// PrescriptionVolume(处方总量)
				if (!CommonUtil.strIsEmpty(bean.getPrescriptionVolume()) || !CommonUtil.strIsEmpty(bean.getPrescriptionVolumeDenomination())) {
					item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_prescriptionVolume")));
					item.append(bean.getPrescriptionVolume());
					item.append(MasterModel.getDisplayLabel("prescriptionPharmacyMedicineUnit", bean.getTargetContractNo(),
							CommonKartePrint.strParseInt(bean.getPrescriptionVolumeDenomination())));
				}
			}
			// The plan's header text and its drug lines form one block of the returned message.
			list.add(sb.append(item.toString()).toString());
		}
		// Plan blocks are separated by a line break, the plan separator, then another line break.
		return CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_label_changeline") + KikiApplication.Message.getMessage("EHR_plan_separator")
				+ KikiApplication.Message.getMessage("EHR_label_changeline"));
	}

	/**
	 * 処方PDFその他の項目
	 * @param actionBean 処方
	 * @return 処方その他メッセージ
	 * @throws Exception
	 */
	private String getPrescribeMessageOther(ActionBean actionBean) throws Exception {
		// Items are collected in display order: route, frequency, method, term, delivery,
		// dispensing, memo.
		ArrayList<String> other = new ArrayList<>();
		// route（投与経路）
		if (!CommonUtil.strIsEmpty(actionBean.getRoute())) {
			other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_route"))
					+ MasterModel.getDisplayLabel("prescriptionPharmacyMedicineRoute", actionBean.getTargetContractNo(),
							CommonKartePrint.strParseInt(actionBean.getRoute())));
		}
		// prescribeFrequency（投与頻度）, prescribeFrequencyText
		StringBuilder prescribeFrequency = new StringBuilder();
		if (!CommonUtil.strIsEmpty(actionBean.getPrescribeFrequency())) {
			ArrayList<String> prescribeFrequencyList = new ArrayList<>();
			// Frequency is a comma-separated list of codes, each turned into its master label;
			// "1,3" yields two labels joined by Common_BlankEm.
			for (String value : actionBean.getPrescribeFrequency().split(",")) {
				prescribeFrequencyList.add(MasterModel.getDisplayLabel("prescribingFrequency", actionBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			prescribeFrequency.append(CommonUtil.join(prescribeFrequencyList, KikiApplication.Message.getMessage("Common_BlankEm")));
		}
		if (!CommonUtil.strIsEmpty(actionBean.getPrescribeFrequencyText())) {
			// Free text goes in brackets after any code labels, and can also stand alone.
			prescribeFrequency.append(String.format(KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"), actionBean.getPrescribeFrequencyText()));
		}
		if (prescribeFrequency.length() > 0) {
			// The label is prefixed only after checking that codes or free text produced
			// something, so an empty field adds no bare label.
			prescribeFrequency.insert(0, CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_frequency")));
			other.add(prescribeFrequency.toString());
		}
		// prescribeHow（投与方法）, prescribeHowText
		StringBuilder prescribeHow = new StringBuilder();
		if (!CommonUtil.strIsEmpty(actionBean.getPrescribeHow())) {
			ArrayList<String> prescribeHowList = new ArrayList<>();
			for (String value : actionBean.getPrescribeHow().split(",")) {
				prescribeHowList.add(MasterModel.getDisplayLabel("doseMethod", actionBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			prescribeHow.append(CommonUtil.join(prescribeHowList, KikiApplication.Message.getMessage("Common_BlankEm")));
		}
		if (!CommonUtil.strIsEmpty(actionBean.getPrescribeHowText())) {
			prescribeHow.append(String.format(KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"), actionBean.getPrescribeHowText()));
		}
		if (prescribeHow.length() > 0) {
			prescribeHow.insert(0, CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_how")));
			other.add(prescribeHow.toString());
		}
		// prescribeTerm（投与期間）, prescribeTermDenomination
		if (!CommonUtil.strIsEmpty(actionBean.getPrescribeTerm()) || !CommonUtil.strIsEmpty(actionBean.getPrescribeTermDenomination())) {
			other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_term")) + actionBean.getPrescribeTerm()
					+ MasterModel.getDisplayLabel("prescriptionPeriod", actionBean.getTargetContractNo(), CommonKartePrint.strParseInt(actionBean.getPrescribeTermDenomination())));
		}
		// medicineDeliver（渡し方）
		if (!CommonUtil.strIsEmpty(actionBean.getMedicineDeliver())) {
			ArrayList<String> medicineDeliverList = new ArrayList<>();
			for (String value : actionBean.getMedicineDeliver().split(",")) {
				medicineDeliverList.add(MasterModel.getDisplayLabel("medicineDeliver", actionBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_medicinedeliver"))
					+ CommonUtil.join(medicineDeliverList, KikiApplication.Message.getMessage("Common_BlankEm")));
		}
		// 調剤方法
		if (!CommonUtil.strIsEmpty(getPrescribeMessageDispensingMethod(actionBean))) {
			other.add(getPrescribeMessageDispensingMethod(actionBean));
		}
		// text(メモ)
		if (!CommonUtil.strIsEmpty(actionBean.getText())) {
			other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_text"))
					+ actionBean.getText());
		}
		StringBuilder sb = new StringBuilder();
		if (other.size() > 0) {
			// Items are joined with two full-width spaces and end with a line break; with no items
			// the result is an empty string.
			sb.append(CommonUtil.join(other, "　　") + KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
		return sb.toString();
	}

	/**
	 * 処方PDFメッセージの調剤項目を作成
	 * @param bean 処方Bean
	 * @return 調剤項目メッセージ
	 * @throws Exception
	 */
	private String getPrescribeMessageDispensingMethod(ActionBean bean) throws Exception {
		ArrayList<String> dispensingMethod = new ArrayList<>();
		// 調剤量
		if (!CommonUtil.strIsEmpty(bean.getDispensingAmount())) {
			dispensingMethod.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingAmount"))
					+ bean.getDispensingAmount()
					+ MasterModel.getDisplayLabel("dispensingAmount", bean.getTargetContractNo(),
							CommonKartePrint.strParseInt(bean.getDispensingAmountUnit())));
		}
		// 調剤された医薬品等の形状
		if (!CommonUtil.strIsEmpty(bean.getDispensingShape())) {
			ArrayList<String> dispensingShapeList = new ArrayList<>();
			for (String value : bean.getDispensingShape().split(",")) {
				dispensingShapeList.add(MasterModel.getDisplayLabel("medicineShape", bean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			dispensingMethod.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingShape"))
					+ CommonUtil.join(dispensingShapeList, KikiApplication.Message.getMessage("Common_BlankEm")));
		}

		// 希釈液
		StringBuilder additive = new StringBuilder();
		// The diluent text is assembled as code labels, then bracketed free text, then bracketed
		// volume with unit, all under a single label.
		if (!CommonUtil.strIsEmpty(bean.getDispensingAdditive())) {
			ArrayList<String> dispensingAdditiveList = new ArrayList<>();
			for (String value : bean.getDispensingAdditive().split(",")) {
				dispensingAdditiveList.add(MasterModel.getDisplayLabel("dispensingAdditive", bean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			additive.append(CommonUtil.join(dispensingAdditiveList, KikiApplication.Message.getMessage("Common_BlankEm")));
		}
		if (!CommonUtil.strIsEmpty(bean.getDispensingAdditiveText())) {
			additive.append(String.format(KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"), bean.getDispensingAdditiveText()));
		}
		if (!CommonUtil.strIsEmpty(bean.getDispensingAdditiveVolume())) {
			StringBuilder dispensingAdditiveVolume = new StringBuilder();
			dispensingAdditiveVolume.append(bean.getDispensingAdditiveVolume());
			dispensingAdditiveVolume.append(MasterModel.getDisplayLabel("dispensingAdditiveUnit", bean.getTargetContractNo(),
					CommonKartePrint.strParseInt(bean.getDispensingAdditiveVolumeUnit())));
			additive.append(String.format(KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"), dispensingAdditiveVolume.toString()));
		}
		if (additive.length() > 0) {
			additive.insert(0, CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingadditive")));
			dispensingMethod.add(additive.toString());
		}

		// dispensingSyringeExistence
		if (!CommonUtil.strIsEmpty(bean.getDispensingSyringeExistence())) {
			dispensingMethod.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingSyringeExistence"))
					+ MasterModel.getDisplayLabel("dispensingSyringeExistence", bean.getTargetContractNo(),
							CommonKartePrint.strParseInt(bean.getDispensingSyringeExistence())));
		}
		StringBuilder sb = new StringBuilder();
		// The dispensing label is written only when at least one dispensing item exists, otherwise
		// an empty string is returned.
		if (dispensingMethod.size() > 0) {
			sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingmethod")));
			sb.append(CommonUtil.join(dispensingMethod, "　　"));
		}
		return sb.toString();
	}

	/**
	 * 予防PDF生成
	 * @param karteId カルテID
	 * @param retrieveType カルテ種別所持データ
	 * @return 予防PDFBean
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createPreventivePDF(String karteId, Map<String, Object> retrieveType) throws Exception {
		// カルテ選択画面で選択状態のカルテタイプのみ出力対象
		if (!isCreatePDF("preventive", retrieveType)) {
			// Null means the preventive section is left out of the PDF.
			return null;
		}
		StringBuilder sb = new StringBuilder();
		List<PreventiveBean> preventiveList = null;
		// From history the list is filtered to this karte and sorted here; otherwise the model
		// call loads it and decides by mIsIncludingDeletedKarte whether deleted kartes are
		// included.
		if ( mIsKarteHistory ) {
			preventiveList = mKarteHistoryBean.getPreventiveBeanList().stream().filter(bean -> bean.getKarteId().equals(karteId))
					.sorted(getPreventiveListComparator()).collect(Collectors.toList());
		} else {
			PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
			preventiveList = preventiveModel.getPreventiveListByKarteId(karteId, mIsIncludingDeletedKarte);
		}
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		// With no preventive records an empty section bean is returned, not null, and it has no
		// category name set.
		if (preventiveList.size() > 0) {
			// 中分類[List]
			ArrayList<Object> karteViewReportByCategory = new ArrayList<>();
			// 大分類 (予防)
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_preventive"));
			// 大分類区分
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			// When a selection map is given, only records whose action type is listed under
			// "preventive" are printed.
			if (retrieveType != null && !retrieveType.isEmpty()) {
				ArrayList<String> actionType = (ArrayList<String>) retrieveType.get("preventive");
				for (PreventiveBean preventiveBean : preventiveList) {
					if (actionType != null && actionType.contains(preventiveBean.getActionType())) {
						karteViewReportByCategory.add(getPreventivePDF(preventiveBean));
					}
				}
				// If the selection removes every record, the section is dropped by returning null.
				if (karteViewReportByCategory.size() == 0) {
					return null;
				}
			} else {
				// Without a selection map every preventive record is printed.
				for (PreventiveBean preventiveBean : preventiveList) {
					karteViewReportByCategory.add(getPreventivePDF(preventiveBean));
				}
			}
			karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		}
		return karteViewReportByMedicalSubjects;
	}

}
