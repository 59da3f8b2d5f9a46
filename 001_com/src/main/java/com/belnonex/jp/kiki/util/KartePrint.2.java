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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * mIsKarteHistory switches every lookup from the database to mKarteHistoryBean, which must then be
 * set. mIsIncludingDeletedKarte only affects the database action lookup.
 */
public class KartePrint {
	private boolean mIsIncludingDeletedKarte = false;
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
	private boolean mIsKarteHistory = false;

	/**
	* リンクしているカルテのグループID毎にマップリストを作成する
	*
	* @param actionList
	* @return 対象リスト
	*/
	private LinkedHashMap<String, ArrayList<ActionBean>> getGroupMap(List<ActionBean> actionList) {
		// LinkedHashMap keeps groups in the order each group is first seen in actionList.
		LinkedHashMap<String, ArrayList<ActionBean>> linkMap = new LinkedHashMap<String, ArrayList<ActionBean>>();
		for (ActionBean bean : actionList) {
			String groupId = bean.getGroupId();
			if (CommonUtil.strIsEmpty(groupId)) {
				// グループがない場合は自己IDでグループ化
				linkMap.put(bean.getId(), new ArrayList<ActionBean>(Arrays.asList(bean)));
			} else {
				// The list for a group is created on the first bean of that group, and later beans
				// with the same group id are appended in input order.
				if (!linkMap.containsKey(groupId)) {
					linkMap.put(groupId, new ArrayList<ActionBean>());
				}
				linkMap.get(groupId).add(bean);
			}
		}
		return linkMap;
	}

		/**
	 * 「麻酔時間・手術時間」のPDFオブジェクトを作成
	 * 
	 * @param karteId
	 * @param targetContractNo
	 * @param retrieveType
	 * @return PDFオブジェクト
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createOpeAnesTimePDF(String karteId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		// 値個別設定用のリクエストの場合は処理しない
		if (retrieveType != null && !retrieveType.isEmpty()) {
			// Any non-empty retrieveType means a request for individual values, which this section
			// never serves.
			return null;
		}
		// カルテIDに紐づく情報から対象情報を取得する
		KarteBean karteBean = null;
		if(mIsKarteHistory){
			// In history mode the karte comes from mKarteHistoryBean, matched on both id and
			// contract number. If nothing matches, a new KarteBean is used instead of null, so
			// only the time-field checks below decide whether anything is printed.
			karteBean = (KarteBean) mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst().orElse(new KarteBean());
		}else{
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			// Deleted kartes are included so that their printouts can still be produced.
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		// 手術時間・麻酔時間がすべてnull＝未設定の場合は項目出力しない
		if (karteBean != null
				&& (karteBean.getOpeStartedAt() != null
					|| karteBean.getOpeEndedAt() != null
					|| karteBean.getAnesthesiaStartedAt() != null
					|| karteBean.getAnesthesiaEndedAt() != null)) {
			// PDF内容作成
			KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
			// Category kind "A" matches the KarteViewReportByCategoryA entries added to this
			// section.
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_ope_anes_time"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			StringBuilder anssb = new StringBuilder();
			// A new SimpleDateFormat is built for each value, with its pattern and locale taken
			// from the message resources.
			if (karteBean.getAnesthesiaStartedAt() != null) {
				// 麻酔の開始日時
				anssb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale()).format(karteBean.getAnesthesiaStartedAt()));
				if (karteBean.getAnesthesiaStartedTime() != null) {
					// 時間が設定されて場合
					anssb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(karteBean.getAnesthesiaStartedTime()));
				}
				anssb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
			}
			// If only the end is set, the from-to mark is written first, so the line reads as an
			// open range ending at that date.
			if (karteBean.getAnesthesiaEndedAt() != null) {
				// 麻酔の終了日時
				if (anssb.length() < 1) {
					// 開始日時が未設定場合
					anssb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
				}
				anssb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale()).format(karteBean.getAnesthesiaEndedAt()));
				if (karteBean.getAnesthesiaEndedTime() != null) {
					// 時間が設定されて場合
					anssb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(karteBean.getAnesthesiaEndedTime()));
				}
			}
			if (anssb.length() > 0) {
				// 麻酔日時情報の編集
				// 項目名の編集
				anssb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
				anssb.insert(0, KikiApplication.Message.getMessage("EHR_label_anes_time"));
				// 時間の設定
				anssb.append(karteBean.getAnesthesiaPastTime());
			}
			StringBuilder opesb = new StringBuilder();
			if (karteBean.getOpeStartedAt() != null) {
				// 手術の開始日時
				opesb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale()).format(karteBean.getOpeStartedAt()));
				if (karteBean.getOpeStartedTime() != null) {
					// 時間が設定されて場合
					opesb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(karteBean.getOpeStartedTime()));
				}
				opesb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
			}
			if (karteBean.getOpeEndedAt() != null) {
				// 手術の終了日時
				if (opesb.length() < 1) {
					// 開始日時が未設定場合
					opesb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
				}
				opesb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale()).format(karteBean.getOpeEndedAt()));
				if (karteBean.getOpeEndedTime() != null) {
					// 時間が設定されて場合
					opesb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(karteBean.getOpeEndedTime()));
				}
			}
			if (opesb.length() > 0) {
				// 手術日時情報の編集
				// 項目名の編集
				opesb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
				opesb.insert(0, KikiApplication.Message.getMessage("EHR_label_ope_time"));
				// 時間の設定
				opesb.append(karteBean.getOpePastTime());
				// The line break is added only when both anesthesia and operation text exist, so a
				// single block never ends with an empty line.
				if (anssb.length() > 0) {
					// 麻酔日時情報もある場合は改行を挟む
					anssb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
				}
			}
			// テキスト文字列の設定
			bean.setText(anssb.append(opesb).toString());
			karteViewReportByCategory.add(bean);
		}

		// With no times set, the category list stays empty and no category name is set, but the
		// object is still returned.
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		return karteViewReportByMedicalSubjects;
	}

	
	
	/**
	 * 「実施者」のPDFオブジェクトを作成
	 * 
	 * @param karteId
	 * @param targetContractNo
	 * @param retrieveType
	 * @return PDFオブジェクト
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createOpeActionedByPDF(String karteId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		// 値個別設定用のリクエストの場合は処理しない
		if (retrieveType != null && !retrieveType.isEmpty()) {
			// Any non-empty retrieveType means a request for individual values, which this section
			// never serves.
			return null;
		}
		// 指定したカルテIDからカルテ情報を取得する（削除されたカルテ情報も対象とする）
		KarteBean karteBean = null;
		if(mIsKarteHistory){
			karteBean = (KarteBean) mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst().orElse(new KarteBean());
		}else{
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		// An empty id also covers the blank KarteBean used when history mode finds no match.
		if (karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
			// PDF内容作成
			KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_ope_actioned_by"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			// 各種項目が設定されている場合そのスタッフ名称を表示する
			ArrayList<String> message = new ArrayList<String>();
			// A staff id that is set but resolves to an empty name adds no line, so a role can
			// silently drop out.
			if (!karteBean.getActionedBy().isEmpty()) {
				// 術者名の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getActionedBy(), karteBean.getActionedByName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_ope_actionedByTitle")) + staffName);
				}
			}
			if (!karteBean.getSubActionedBy().isEmpty()) {
				// 副術者名の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getSubActionedBy(), karteBean.getSubActionedByName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_ope_sub_actionedByTitle")) + staffName);
				}
			}
			if (!karteBean.getVt().isEmpty()) {
				// VT名の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getVt(), karteBean.getVtName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_ope_vt_by_title")) + staffName);
				}
			}
			if (!karteBean.getSubVt().isEmpty()) {
				// 副VT名の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getSubVt(), karteBean.getSubVtName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_ope_sub_vt_by_title")) + staffName);
				}
			}
			if (!karteBean.getAnesthesiaBy().isEmpty()) {
				// 麻酔名の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getAnesthesiaBy(), karteBean.getAnesthesiaByName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_ope_anesthesia_title")) + staffName);
				}
			}
			if (!karteBean.getSubAnesthesiaBy().isEmpty()) {
				// 副麻酔名の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getSubAnesthesiaBy(), karteBean.getSubAnesthesiaByName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_ope_sub_anesthesia_title")) + staffName);
				}
			}
			// その他 1 のラベルと 実施者 を編集する
			StringBuilder otherByLabel1 = new StringBuilder();
			if (!karteBean.getOtherBy1().isEmpty()) {
				// その他 1 の名前の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getOtherBy1(), karteBean.getOtherBy1Name());
				if (!CommonUtil.strIsEmpty(staffName)) {
					otherByLabel1.append(staffName);
				}
			}
			if (!karteBean.getSubOtherBy1().isEmpty()) {
				// その他 1-1 の名前の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getSubOtherBy1(), karteBean.getSubOtherBy1Name());
				if (!CommonUtil.strIsEmpty(staffName)) {
					// The blank separator goes in only when a first name is already present, so a
					// lone sub name has no leading blank.
					if (otherByLabel1.length() > 0) {
						// スタッフ名称が既にある場合は区切り文字で区切って表示する
						otherByLabel1.append(KikiApplication.Message.getMessage("Common_BlankEm"));
					}
					otherByLabel1.append(staffName);
				}
			}
			if (otherByLabel1.length() > 0) {
				// その他1のラベル編集
				otherByLabel1.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
				if (!CommonUtil.strIsEmpty(karteBean.getOtherLabel1())) {
					otherByLabel1.insert(0, karteBean.getOtherLabel1());
				} else {
					// その他のラベルが設定されていない場合は空文字を設定
					otherByLabel1.insert(0, "");
				}
				message.add(otherByLabel1.toString());
			}
			// その他 2 のラベルと 実施者 を編集する
			StringBuilder otherByLabel2 = new StringBuilder();
			if (!karteBean.getOtherBy2().isEmpty()) {
				// その他 2 の名前の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getOtherBy2(), karteBean.getOtherBy2Name());
				if (!CommonUtil.strIsEmpty(staffName)) {
					otherByLabel2.append(staffName);
				}
			}
			if (!karteBean.getSubOtherBy2().isEmpty()) {
				// その他 2-1 の名前の表示編集
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getSubOtherBy2(), karteBean.getSubOtherBy2Name());
				if (!CommonUtil.strIsEmpty(staffName)) {
					if (otherByLabel2.length() > 0) {
						// スタッフ名称が既にある場合は区切り文字で区切って表示する
						otherByLabel2.append(KikiApplication.Message.getMessage("Common_BlankEm"));
					}
					otherByLabel2.append(staffName);
				}
			}
			if (otherByLabel2.length() > 0) {
				// その他2のラベル編集
				otherByLabel2.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
				if (!CommonUtil.strIsEmpty(karteBean.getOtherLabel2())) {
					otherByLabel2.insert(0, karteBean.getOtherLabel2());
				} else {
					// その他のラベルが設定されていない場合は空文字を設定
					otherByLabel2.insert(0, "");
				}
				message.add(otherByLabel2.toString());
			}
			if (message.size() < 1) {
				// When no staff name survives, this returns null rather than an object with an
				// empty category list, so callers must handle both shapes.
				return null;
			}
			// Each role becomes one line, joined with the change-line message and kept in the
			// order the roles were added.
			bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));
			karteViewReportByCategory.add(bean);
		}
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		return karteViewReportByMedicalSubjects;
	}		
	
	/**
	 * 手術方法のPDFオブジェクトを作成
	 * 
	 * @param karteId
	 * @param targetContractNo
	 * @param retrieveType
	 * @return PDFオブジェクト
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createOperationMethodPDF(String karteId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		// Unlike the two sections above, whether to build this section depends on isCreatePDF with
		// the "operationMethod" key.
		if (!isCreatePDF("operationMethod", retrieveType)) {
			return null;
		}
		// 指定したカルテIDからカルテ情報を取得する（削除されたカルテ情報も対象とする）
		KarteBean karteBean = null;
		if(mIsKarteHistory){
			karteBean = (KarteBean) mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst().orElse(new KarteBean());
		}else{
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		if (karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
			// カルテIDからアクション情報リストを取得する
			ArrayList<String> actionTypeList = new ArrayList<String>();
			// Only actions of this single type are fetched as operation-method records.
			actionTypeList.add("220");
			List<ActionBean> operationMethodList = null;
			if(mIsKarteHistory){
				// The history path filters by karte id and action type only, and sorts with
				// getActionListComparator. The database path below is the one that applies
				// mIsIncludingDeletedKarte.
				operationMethodList = mKarteHistoryBean.getActionBeanList().stream()
						.filter(bean -> bean.getKarteId().equals(karteId))
						.filter(bean -> actionTypeList.contains(bean.getActionType()))
						.sorted(getActionListComparator())
						.collect(Collectors.toList());
			}else{
				ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
				operationMethodList = actionModel.getActionListByKarteId(karteBean.getId(), actionTypeList, mIsIncludingDeletedKarte);
			}
			
			// An empty action list leaves the category name unset and the category list empty.
			if (operationMethodList.size() > 0) {
				// PDF内容作成
				karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_operation_method"));
				karteViewReportByMedicalSubjects.setCategoryKbn("A");
				for (ActionBean actionBean : operationMethodList) {
					// 1手術方法記録毎にPDFカテゴリを追加
					KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
					// Integer.MIN_VALUE marks a custom entry, whose free-text select value becomes
					// the title instead of a master label.
					if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE) {
						String selectLabel = "";
						// 選択ラベルが未設定の場合はラベルを履歴から取得する
						if(CommonUtil.strIsEmpty(actionBean.getSelectLabel())){
							MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
							MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId("operativeMethod", actionBean.getSelectIndexInteger(), actionBean.getTargetContractNo());
							selectLabel = masterLabelHistoryBean.getLabel();
						}else{
							selectLabel = actionBean.getSelectLabel();
						}
						bean.setTitle(selectLabel);
					} else { 
						// カスタムの場合は入力されている内容を設定する。
						bean.setTitle(actionBean.getSelectValue());
					}
					if (!CommonUtil.strIsEmpty(actionBean.getText())) {
						bean.setText(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_memo")) + actionBean.getText());
					}
					// Photo info is attached to every entry, whether or not it has a memo.
					bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo()));
					karteViewReportByCategory.add(bean);
				}
			}
		}
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		return karteViewReportByMedicalSubjects;
	}
	
		
}
