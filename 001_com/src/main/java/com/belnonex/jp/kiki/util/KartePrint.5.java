package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class KartePrint {

	// ==============================================================================
	// VARIABLE FIELD
	// ==============================================================================
	//出力時にイベントの削除状態を出力可能なもののみ含めるか
	private boolean mIsIncludingDeletedKarte = false;
	
	//履歴の出力の場合のカルテ・アクションのリストを保持する
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
	
	//履歴の出力の場合
	private boolean mIsKarteHistory = false;

	// ==============================================================================
	// UTILITY METHOD
	// ==============================================================================
	//固有情報(測定)		
	private List<ActionBean> getMeasure(String groupId, String dataType) throws Exception {
		// The action type codes selected as measurements. The list is passed to both the in-memory
		// filter and the database query.
		ArrayList<String> measureTypeList = new ArrayList<>( Arrays.asList("140") );
		List<ActionBean> progressList = null;
		
		// History output filters the preloaded action list in memory by group, data type and
		// measure type. The database path queries by group id and measure types only.
		if (mIsKarteHistory) {
			progressList =  mKarteHistoryBean.getActionBeanList().stream()
					.filter(item -> item.getGroupId().equals(groupId))
					.filter(item -> item.getDataType().equals(dataType))
					.filter(item -> measureTypeList.contains(item.getActionType()))
					.sorted(getGroupActionListComparator())
					.collect(Collectors.toList());
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			progressList = actionModel.getProgressListByGroupId(groupId, measureTypeList, mIsIncludingDeletedKarte);
		}
		return progressList;
	}

	/**
	 * Builds one text block from all measurement entries. Entries are separated by a line break,
	 * and each printed field is followed by two full-width spaces.
	 */
	private String getMeasureMessage(ArrayList<ActionBean> measureBeanList) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (ActionBean bean : measureBeanList) {
			if (sb.length() > 0) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			// The result timestamp prints only when both date and time are present. Neither is
			// printed if one of them is missing.
			if (bean.getResultDate() != null && bean.getResultTime() != null) {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("EHR_temporary_measure_result_date_format"), KikiApplication.Message.getLocale()).format(bean.getResultDate()));
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(bean.getResultTime()));
				sb.append("　　");
			}
			if (!CommonUtil.strIsEmpty(bean.getResultFlowRate())) {
				sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_temporary_measure_flow_rate")));
				sb.append(bean.getResultFlowRate());
				sb.append(KikiApplication.Message.getMessage("EHR_label_temporary_measure_flow_rate_unit"));
				sb.append("　　");
			}
			if (!CommonUtil.strIsEmpty(bean.getResultMultiFlowRate())) {
				sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_temporary_measure_multi_flow_rate")));
				sb.append(bean.getResultMultiFlowRate());
				sb.append(KikiApplication.Message.getMessage("EHR_label_temporary_measure_multi_flow_rate_unit"));
				sb.append("　　");
			}
			if (!CommonUtil.strIsEmpty(bean.getEventStatus())) {
				sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_temporary_measure_event_status")));
				// The status code is shown through its master display label, looked up for the
				// entry's own contract.
				sb.append(MasterModel.getDisplayLabel("temporaryMeasureStatus", bean.getTargetContractNo(), CommonKartePrint.strParseInt(bean.getEventStatus())));
				sb.append("　　");
			}
			if (!CommonUtil.strIsEmpty(bean.getEventStatusMemo())) {
				sb.append(bean.getEventStatusMemo());
				sb.append("　　");
			}
			if (!CommonUtil.strIsEmpty(bean.getText())) {
				sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_memo")) + bean.getText());
			}
		}
		// The separator header is prepended only when at least one field was written, so an empty
		// list, or entries with no fields, give an empty string.
		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("EHR_label_changeline") + KikiApplication.Message.getMessage("EHR_progress_separator") + KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
		return sb.toString();
	}
	
	/**
	 * Returns null when excreta is not among the requested kinds. Entries are ordered by
	 * getActionListComparator in history mode; otherwise they come in the order the model returns.
	 */
	private KarteViewReportByMedicalSubjects createExcretaPDF(String karteId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		if (!isCreatePDF("excreta", retrieveType)) {
			return null;
		}
		ArrayList<String> actionTypeList = new ArrayList<String>();
		actionTypeList.add("180");
		
		List<ActionBean> excretaList =  null;
		if (mIsKarteHistory) {
			excretaList =  mKarteHistoryBean.getActionBeanList().stream()
					.filter(item -> item.getKarteId().equals(karteId))
					.filter(item -> actionTypeList.contains(item.getActionType()))
					.sorted(getActionListComparator())
					.collect(Collectors.toList());
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			excretaList = actionModel.getActionListByKarteId(karteId, actionTypeList, mIsIncludingDeletedKarte);
		}
		
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		
		// With no excreta actions the result is not null: the section is returned with an empty
		// category list and no name or kind set, unlike the memo and observation builders, which
		// return null.
		if (excretaList.size() > 0) {
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_excreta"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			
			for (ActionBean actionBean : excretaList) {
				
				KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
				
				ArrayList<String> message = new ArrayList<String>();
				
				String planDateTime = CommonKartePrint.getDateTime(actionBean.getPlanDate(), actionBean.getPlanTime());
				if (!planDateTime.isEmpty()) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_plan_date")) + planDateTime);
				}
				
				String resultDateTime = CommonKartePrint.getDateTime(actionBean.getResultDate(), actionBean.getResultTime());
				if (!resultDateTime.isEmpty()) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_confirmation_date")) + resultDateTime);
				}
				
				ArrayList<String> performance = new ArrayList<String>();
				if (!CommonUtil.strIsEmpty(actionBean.getActionedBy())) {
					// The staff name is resolved only when an actioned-by id exists. If the
					// resolved name comes back empty, the entry is dropped.
					String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, actionBean.getActionedBy(), actionBean.getActionedByName());
					if (!CommonUtil.strIsEmpty(staffName)) {
						performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_eventMemo_actionedby")) + staffName);
					}
				}
				if (!CommonUtil.strIsEmpty(actionBean.getCheckedByName())) {
					performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_eventMemo_checkedby")) + actionBean.getCheckedByName());
				}
				// イベント状態(02:中止,03:完了)
				if (!CommonUtil.strIsEmpty(actionBean.getEventStatus())) {
					// Only "02" and "03" print a status label. Any other non-empty status adds
					// nothing.
					if (actionBean.getEventStatus().equals("02")) {
						performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
					} else if (actionBean.getEventStatus().equals("03")) {
						performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
					}
				}
				// The anomaly label is printed only for the exact value "1".
				if (!CommonUtil.strIsEmpty(actionBean.getAnomaly()) && actionBean.getAnomaly().equals("1")) {
					performance.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
				}
				// Actioned-by, checked-by, status and anomaly go on a single line, joined with a
				// full-width space. The line is left out when none of them is present.
				if (performance.size() > 0) {
					message.add(CommonUtil.join(performance, KikiApplication.Message.getMessage("Common_BlankEm")));		// 全角スペース区切り
				}
				
				if (!CommonUtil.strIsEmpty(actionBean.getResultUrine())) {
					// Each code is parsed with Integer.parseInt before the master lookup, so a
					// non-numeric stored value throws NumberFormatException out of the whole
					// build. An empty value skips the line.
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_excreta_resultUrine")) + MasterModel.getMasterLabel("urineStatus", targetContractNo, Integer.parseInt(actionBean.getResultUrine())));
				}
				if (!CommonUtil.strIsEmpty(actionBean.getResultUrineColor())) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_excreta_resultUrineColor")) + MasterModel.getMasterLabel("urineColor", targetContractNo, Integer.parseInt(actionBean.getResultUrineColor())));
				}
				if (!CommonUtil.strIsEmpty(actionBean.getResultUrineOdor())) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_excreta_resultUrineOdor")) + MasterModel.getMasterLabel("urineOdor", targetContractNo, Integer.parseInt(actionBean.getResultUrineOdor())));
				}
				if (!CommonUtil.strIsEmpty(actionBean.getResultFeces())) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_excreta_resultFeces")) + MasterModel.getMasterLabel("fecesStatus", targetContractNo, Integer.parseInt(actionBean.getResultFeces())));
				}
				if (!CommonUtil.strIsEmpty(actionBean.getResultFecesVolume())) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_excreta_resultFecesVolume")) + MasterModel.getMasterLabel("fecesVolume", targetContractNo, Integer.parseInt(actionBean.getResultFecesVolume())));
				}
				if (!CommonUtil.strIsEmpty(actionBean.getResultFecesShape())) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_excreta_resultFecesShape")) + MasterModel.getMasterLabel("fecesShape", targetContractNo, Integer.parseInt(actionBean.getResultFecesShape())));
				}
				if (!CommonUtil.strIsEmpty(actionBean.getResultFecesOdor())) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_excreta_resultFecesOdor")) + MasterModel.getMasterLabel("fecesOdor", targetContractNo, Integer.parseInt(actionBean.getResultFecesOdor())));
				}
				if (!CommonUtil.strIsEmpty(actionBean.getResultVomit())) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_excreta_resultVomit")) + MasterModel.getMasterLabel("vomitStatus", targetContractNo, Integer.parseInt(actionBean.getResultVomit())));
				}
				if (!CommonUtil.strIsEmpty(actionBean.getText())) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_memo")) + actionBean.getText());
				}
				bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));

				// 画像
				bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo()));
				karteViewReportByCategory.add(bean);
			}
			
		}
		// カテゴリA
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		return karteViewReportByMedicalSubjects;
	}

	/**
	 * Returns null when memo output is not requested, when no karte is found in the database, or
	 * when the karte has neither text nor photos.
	 */
	private KarteViewReportByMedicalSubjects createMemoPDF(String karteId, Map<String, Object> retrieveType, String targetContractNo) throws Exception {
		if (!isCreatePDF("memo", retrieveType)) {
			return null;
		}
		KarteBean karteBean = null;
		
		if (mIsKarteHistory) {
			// In history mode a missing karte becomes an empty KarteBean rather than null. The
			// null check below guards only the database path.
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(karteId))
					.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
					.findFirst()
					.orElse(new KarteBean());
		} else {
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}
		
		if (karteBean != null) {
			// A section is built only when the karte has memo text or at least one photo path.
			// Otherwise the method returns null, so the caller can tell there is nothing to print.
			if (karteBean.getText().length() >= 1 || karteBean.getPath().size() >= 1) {
				// テキスト類
				KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();

				karteViewReportByMedicalSubjects.setCategoryKbn("A");
				karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_karte_text"));
				
				KarteViewReportByCategoryA karteViewReportByCategoryA = new KarteViewReportByCategoryA();
				
				// The text is set only when non-empty, so a karte that has photos but no text gets
				// an image-only entry.
				if (!CommonUtil.strIsEmpty(karteBean.getText())) {
					karteViewReportByCategoryA.setText( CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_memo")) + karteBean.getText() );
				}
				
				karteViewReportByCategoryA.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(karteBean.getPath(), karteBean.getAnimalId(), karteBean.getTargetContractNo()));
				
				List<Object> karteViewReportByCategoryDList = new ArrayList<Object>();
				karteViewReportByCategoryDList.add(karteViewReportByCategoryA);
				karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);
				
				return karteViewReportByMedicalSubjects;
			}
		}

		return null;
	}

	// 観察
	private KarteViewReportByMedicalSubjects createObservationPDF(String karteId, Map<String, Object> retrieveType, String animalId, String targetContractNo) throws Exception {
		if (!isCreatePDF("observation", retrieveType)) {
			return null;
		}
		KarteBean karteBean = null;
		
		if (mIsKarteHistory) {
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
			.filter(karte -> karte.getId().equals(karteId))
			.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
			.findFirst()
			.orElse(new KarteBean());
		} else {
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}
		
		ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
		
		List<ActionBean> observationList = new ArrayList<>();
		
		// When no karte is found or its id is empty, observationList stays empty and the method
		// still returns a titled section with no entries. Only a found karte with no observations
		// yields null.
		if(karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
			ArrayList<String> actionTypeList = new ArrayList<String>();
			actionTypeList.add("260");
			if (mIsKarteHistory) {
				// karteBean is assigned in two branches, so it is not effectively final and the
				// lambda below cannot capture it; its id is copied into a local first.
				String id = karteBean.getId();
				observationList = mKarteHistoryBean.getActionBeanList().stream()
						.filter(item -> item.getKarteId().equals(id))
						.filter(item -> actionTypeList.contains(item.getActionType()))
						.sorted(getActionListComparator())
						.collect(Collectors.toList());
			} else {
				observationList = actionModel.getActionListByKarteId(karteBean.getId(), actionTypeList, mIsIncludingDeletedKarte);
			}
			if (observationList.size() < 1) {
				return null;
			}
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		
		karteViewReportByMedicalSubjects.setCategoryKbn("A");
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_observation"));
		
		List<Object> karteViewReportByCategoryDList = new ArrayList<Object>();
		
		for (ActionBean actionBean : observationList) {
			KarteViewReportByCategoryA karteViewReportByCategoryA = new KarteViewReportByCategoryA();
			
			if (!CommonUtil.strIsEmpty(actionBean.getText())) {
				karteViewReportByCategoryA.setText(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_memo")) + actionBean.getText());
			}
			
			// The photos are tied to the animalId and targetContractNo passed in, not to the
			// values on each action.
			karteViewReportByCategoryA.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), animalId, targetContractNo));

			karteViewReportByCategoryDList.add(karteViewReportByCategoryA);
		}

		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);

		return karteViewReportByMedicalSubjects;
	}
}
