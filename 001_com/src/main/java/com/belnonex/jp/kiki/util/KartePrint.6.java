package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Builds the per-section content of the karte PDF. Data comes either from the karte history API
 * response or from the database, chosen by mIsKarteHistory.
 */
public class KartePrint {

	/** 削除カルテを含むフラグ trueの場合は削除カルテを除外しない */
	private boolean mIsIncludingDeletedKarte = false;
	
	/** カルテ履歴API応答Body */
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
	
	/** カルテ履歴使用フラグ trueの場合、カルテ履歴APIを利用する*/
	private boolean mIsKarteHistory = false;

	/**
	 * 入院期間の出力内容を作成する
	 * @param karteId カルテID
	 * @param targetContractNo 契約番号
	 * @param retrieveType PDF出力対象判断用のMap
	 * @return 入院期間の出力内容
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createHospitalizationTermPDF(String karteId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		// Any non-empty retrieveType skips this section. Only a null or empty map lets it print,
		// which is the reverse of the isCreatePDF gate used for meals.
		if (retrieveType != null && !retrieveType.isEmpty()) return null;

		KarteBean karteBean = null;
		
		KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());		
		if(mIsKarteHistory) {
			// In history mode no match yields a blank KarteBean rather than null, so the id check
			// below rejects it. Every list entry needs a non-null id and contract number for the
			// equals calls.
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
				.filter(karte -> karte.getId().equals(karteId))
				.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
				.findFirst()
				.orElse(new KarteBean());
		}
		else {
			// A null result is handled by the check below.
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}
		if (karteBean == null || CommonUtil.strIsEmpty(karteBean.getId())) {
			return null;
		}
		
		KarteBean parentKarteBean = null;		
		if(mIsKarteHistory) {
			String parentId = karteBean.getParentId();
			parentKarteBean = mKarteHistoryBean.getKarteBeanList().stream()
				.filter(karte -> karte.getId().equals(parentId))
				.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
				.findFirst()
				.orElse(new KarteBean());
		}
		else {
			// The term is read from the parent karte. mIsIncludingDeletedKarte decides whether a
			// deleted parent still counts.
			parentKarteBean = karteModel.getKarteByIdIncludingDeletedKarte(karteBean.getParentId(), targetContractNo, mIsIncludingDeletedKarte);
		}
		// Unlike the other sections, the parent's id is not checked here. A blank history fallback
		// still returns null because both of its plan dates are null. One date is enough to print.
		if (parentKarteBean == null 
				|| (parentKarteBean.getPlanStartedAt() == null && parentKarteBean.getPlanEndedAt() == null)) {
			return null;
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		// Category "A" pairs with the KarteViewReportByCategoryA entries added below.
		karteViewReportByMedicalSubjects.setCategoryKbn("A");
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_hospitalization_term"));

		// The text is start, then the Common_DateFromTo separator, then end. The start and end
		// times come from the parent's plan fields.
		String planAt = CommonKartePrint.getDateTime(parentKarteBean.getPlanStartedAt(), parentKarteBean.getPlanStartedTime());
		planAt += KikiApplication.Message.getMessage("Common_DateFromTo");
		planAt += CommonKartePrint.getDateTime(parentKarteBean.getPlanEndedAt(), parentKarteBean.getPlanEndedTime());

		KarteViewReportByCategoryA karteViewReportByCategoryA = new KarteViewReportByCategoryA();
		karteViewReportByCategoryA.setText(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_hospitalization_term")) + planAt);

		List<Object> karteViewReportByCategoryDList = new ArrayList<>();
		karteViewReportByCategoryDList.add(karteViewReportByCategoryA);
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);

		return karteViewReportByMedicalSubjects;
	}

	/**
	 * 入院方針の出力内容を作成する
	 * @param karteId カルテID
	 * @param targetContractNo 契約番号
	 * @param retrieveType PDF出力対象判断用のMap
	 * @return 入院方針の出力内容
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createHospitalizationPurposePDF(String karteId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		if (retrieveType != null && !retrieveType.isEmpty()) return null;

		KarteBean karteBean = null;
		
		KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
		if(mIsKarteHistory) {
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(karteId))
					.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
					.findFirst()
					.orElse(new KarteBean());
		}
		else {
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}
		if (karteBean == null || CommonUtil.strIsEmpty(karteBean.getId())) {
			return null;
		}
		
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<>();

		KarteBean parentKarteBean = null;
		if(mIsKarteHistory) {
			String parentId = karteBean.getParentId();
			parentKarteBean = mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(parentId))
					.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
					.findFirst()
					.orElse(new KarteBean());
		}
		else {
			parentKarteBean = karteModel.getKarteByIdIncludingDeletedKarte(karteBean.getParentId(), targetContractNo, mIsIncludingDeletedKarte);				
		}
		// Here the parent must have a non-empty id, because its id keys the action lookup.
		if (parentKarteBean == null || CommonUtil.strIsEmpty(parentKarteBean.getId())) {
			return null;
		}

		ArrayList<String> actionTypeList = new ArrayList<>();
		// Only action type "160" belongs to this section.
		actionTypeList.add("160");
		List<ActionBean> hospitalizationPurposeList = null;
		if(mIsKarteHistory) {
			String id = parentKarteBean.getId();
			// History actions are sorted with getActionListComparator so the section order is
			// fixed. In database mode the order comes from getActionListByKarteId.
			hospitalizationPurposeList = mKarteHistoryBean.getActionBeanList().stream()
					.filter(bean -> bean.getKarteId().equals(id))
					.filter(bean -> actionTypeList.contains(bean.getActionType()))
					.sorted(getActionListComparator())
					.collect(Collectors.toList());			
		}
		else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			hospitalizationPurposeList = actionModel.getActionListByKarteId(parentKarteBean.getId(), actionTypeList, mIsIncludingDeletedKarte);
		}		
		// With no purpose actions this still returns a non-null result with an empty list and no
		// category name. createAttentionPDF returns null in the same case.
		if (hospitalizationPurposeList.size() > 0) {

			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_hospitalizationPurposePolicy"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			KarteViewReportByCategoryA bean = null;

			for (ActionBean actionBean : hospitalizationPurposeList) {
				bean = new KarteViewReportByCategoryA();

				// タイトル欄
				// NaNの場合は入院方針のチェックが無し
				if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE) {
					String selectLabel = actionBean.getSelectLabel();
					
					// An empty stored label is resolved from the "purpose" master label history
					// using the select index and the action's contract number.
					if (CommonUtil.strIsEmpty(selectLabel)) {
						// マスターラベル履歴から入院方針を取得
						MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
						MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId(
								"purpose", actionBean.getSelectIndexInteger(), actionBean.getTargetContractNo());
						selectLabel = masterLabelHistoryBean.getLabel();
					}
					
					bean.setTitle(selectLabel);
				}
				else {
					bean.setTitle(actionBean.getSelectValue());
				}

				// 本文欄
				if (!CommonUtil.strIsEmpty(actionBean.getText())) {
					// The memo line is added only when the action has text. It is prefixed with
					// the memo label and a colon.
					bean.setText(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_memo")) + actionBean.getText());
				}

				// Photos use the action bean's own animal id and contract number.
				bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo()));

				karteViewReportByCategory.add(bean);
			}
		}

		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);

		return karteViewReportByMedicalSubjects;

	}

	/**
	 * 注意事項の出力内容を作成する
	 * @param karteId カルテID
	 * @param animalId 動物ID
	 * @param targetContractNo 契約番号
	 * @param retrieveType PDF出力対象判断用のMap
	 * @return 注意事項の出力内容
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createAttentionPDF(String karteId, String animalId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		if (retrieveType != null && !retrieveType.isEmpty()) return null;

		KarteBean karteBean = null;
		
		KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
		if(mIsKarteHistory) {
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(karteId))
					.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
					.findFirst()
					.orElse(new KarteBean());
		}
		else {
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}
		
		if (karteBean == null || CommonUtil.strIsEmpty(karteBean.getId())) {
			return null;
		}

		KarteBean parentKarteBean = null;
		if(mIsKarteHistory) {
			String parentId = karteBean.getParentId();
			parentKarteBean = mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(parentId))
					.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
					.findFirst()
					.orElse(new KarteBean());
		}
		else {
			parentKarteBean = karteModel.getKarteByIdIncludingDeletedKarte(karteBean.getParentId(), targetContractNo, mIsIncludingDeletedKarte);				
		}
		if (parentKarteBean == null || CommonUtil.strIsEmpty(parentKarteBean.getId())) {
			return null;
		}

		ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
		ArrayList<String> actionTypeList = new ArrayList<>();
		// Only action type "170" belongs to this section.
		actionTypeList.add("170");

		List<ActionBean> attentionTypeList = null;
		
		if(mIsKarteHistory) {			
			String id = parentKarteBean.getId();
			attentionTypeList = mKarteHistoryBean.getActionBeanList().stream()
					.filter(bean -> bean.getKarteId().equals(id))
					.filter(bean -> actionTypeList.contains(bean.getActionType()))
					.sorted(getActionListComparator())
					.collect(Collectors.toList());
		}
		else {
			attentionTypeList = actionModel.getActionListByKarteId(parentKarteBean.getId(), actionTypeList, mIsIncludingDeletedKarte);
		}
		// No attention actions means the whole section is left out.
		if (attentionTypeList.size() < 1) {
			return null;
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		karteViewReportByMedicalSubjects.setCategoryKbn("A");
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_attention"));

		List<Object> karteViewReportByCategoryDList = new ArrayList<>();

		for (ActionBean actionBean : attentionTypeList) {
			KarteViewReportByCategoryA karteViewReportByCategoryA = new KarteViewReportByCategoryA();
			if (!CommonUtil.strIsEmpty(actionBean.getText())) {
				karteViewReportByCategoryA.setText(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_memo")) + actionBean.getText());
			}
			// Photos here use the method's animalId and targetContractNo, not the values on each
			// action bean.
			karteViewReportByCategoryA.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), animalId, targetContractNo));
			karteViewReportByCategoryDList.add(karteViewReportByCategoryA);
		}
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);

		return karteViewReportByMedicalSubjects;

	}

	/**
	 * 担当医のステータスの出力内容を作成する
	 * @param karteId カルテID
	 * @param targetContractNo 契約番号
	 * @param retrieveType PDF出力対象判断用のMap
	 * @return 担当医のステータスの出力内容
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createStatusDoctorPDF(String karteId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		if (retrieveType != null && !retrieveType.isEmpty()) return null;

		// This karte is not checked for null or an empty id. The section depends only on the five
		// fields tested below.
		KarteBean karteBean = null;
		if(mIsKarteHistory) {
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(karteId))
					.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
					.findFirst()
					.orElse(new KarteBean());
		}
		else {
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();

		// The section appears if any of status, main or sub doctor, or main or sub VT is
		// non-empty. Otherwise an empty list with no category name is returned.
		if (!karteBean.getAnimalStatus().isEmpty() || !karteBean.getActionedBy().isEmpty() || !karteBean.getSubActionedBy().isEmpty() || !karteBean.getVt().isEmpty() || !karteBean.getSubVt().isEmpty()) {
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_statusDoctor"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");

			KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
			ArrayList<String> message = new ArrayList<String>();
			if (!karteBean.getAnimalStatus().isEmpty()) {
				// animalStatus must be a numeric string, or parseInt throws NumberFormatException.
				message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_statusDoctor_status")) + 
							MasterModel.getMasterLabel("patientStatus", targetContractNo, Integer.parseInt(karteBean.getAnimalStatus())));
			}
			if (!karteBean.getActionedBy().isEmpty()) { //主担当医
				// ヒストリーラベルでスタッフ名の読み込み
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getActionedBy(), karteBean.getActionedByName());
				// A staff id whose history label resolves to an empty name adds no line. So the
				// text can be empty even when the outer check passed.
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_statusDoctor_actionedBy")) + staffName);
				}
			}
			if (!karteBean.getSubActionedBy().isEmpty()) { //副担当医
				// ヒストリーラベルでスタッフ名の読み込み
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getSubActionedBy(), karteBean.getSubActionedByName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_statusDoctor_subActionedBy")) + staffName);
				}
			}
			if (!karteBean.getVt().isEmpty()) {
				// ヒストリーラベルでスタッフ名の読み込み
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getVt(), karteBean.getVtName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_statusDoctor_mainVT")) + staffName);
				}
			}
			if (!karteBean.getSubVt().isEmpty()) {
				// ヒストリーラベルでスタッフ名の読み込み
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo,karteBean.getSubVt(), karteBean.getSubVtName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_statusDoctor_subVT")) + staffName);
				}
			}

			// Lines are joined with the changeline message, one entry per line.
			bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));
			karteViewReportByCategory.add(bean);
		}

		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);

		return karteViewReportByMedicalSubjects;

	}

	/**
	 * 食事の出力内容を作成する
	 * @param mealList 食事アクションビーン
	 * @param retrieveType PDF出力対象判断用のMap
	 * @return 食事の出力内容
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createMealPDF(List<ActionBean> mealList, Map<String, Object> retrieveType) throws Exception {
		// Meals are gated by isCreatePDF("meal"). A null or empty list also gives null.
		if (!isCreatePDF("meal", retrieveType) || mealList == null || mealList.size() <= 0) return null;

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<>();

		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_meal"));
		karteViewReportByMedicalSubjects.setCategoryKbn("A");

		// The LinkedHashMap keeps groups in insertion order, so the report follows the order
		// getGroupMap produced.
		LinkedHashMap<String, ArrayList<ActionBean>> mealMap = getGroupMap(mealList);
		TreeMap<String, ArrayList<ActionBean>> plans = null;
		KarteViewReportByCategoryA bean = null;
		for (ArrayList<ActionBean> beans : mealMap.values()) {
			// Each group is restructured into a TreeMap, so its entries are iterated in key order.
			plans = storeActionBeanList(beans);
			ActionBean actionBean = null;
			if (!CommonKartePrint.getRepBean(plans).isEmpty()) {
				// The first representative bean supplies the animal id and contract number for the
				// photo.
				actionBean = (ActionBean) CommonKartePrint.getRepBean(plans).get(0);
			}

			bean = new KarteViewReportByCategoryA();
			bean.setTitle(CommonKartePrint.getTitle(plans));
			bean.setText(getMealMessage(actionBean, plans));
			bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(getPath(plans), actionBean.getAnimalId(), actionBean.getTargetContractNo()));
			karteViewReportByCategory.add(bean);
		}

		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);

		return karteViewReportByMedicalSubjects;

	}
}
