package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.report.Action;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryE;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Builds print data for one karte, one medical subject per method. Each method reads its rows from
 * mKarteHistoryBean when mIsKarteHistory is true, and otherwise from the models, where
 * mIsIncludingDeletedKarte decides whether deleted kartes are included.
 */
public class KartePrint {

	/** 削除済みカルテも表示するか true:表示 false:非表示 */
	private boolean mIsIncludingDeletedKarte = false;

	/** カルテ履歴データ */
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;

	/** カルテ履歴から出力するか */
	private boolean mIsKarteHistory = false;

	/**
	 * 麻酔の帳票データを作成する
	 * @param karteId カルテID
	 * @param retrieveType 検索フラグ
	 * @param targetContractNo 契約番号
	 * @param animalId 個体識別番号
	 * @return 帳票データ
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createAnesthesiaPDF(String karteId,
																Map<String, Object> retrieveType,
																String animalId,
																String targetContractNo) throws Exception {

		// カルテ帳票，麻酔の選択されてなければ，取得しない
		if (!isCreatePDF("anesthesia", retrieveType)) {
			// Callers must handle null, which means this subject is not printed.
			return null;
		}

		// アクションタイプ 250:麻酔・投薬
		ArrayList<String> anesthesiaTypeList = new ArrayList<String>();
		anesthesiaTypeList.add("250");

		// 麻酔情報のアクションリストを作成
		List<ActionBean> anesthesiaList = null;
		// The history path filters the in-memory list and sorts it with the comparator. The
		// database path relies on the query's own ordering, so both orders must stay in step for
		// the category grouping below.
		if (mIsKarteHistory) {

			// 履歴テーブルから抽出する
			anesthesiaList = mKarteHistoryBean
								.getActionBeanList().stream()
								.filter(x -> x.getKarteId().equals(karteId))
								.filter(x -> anesthesiaTypeList.contains(x.getActionType()))
								.sorted(getAnesthesiaActionListComparator())
								.collect(Collectors.toList());

		} else {

			ActionModel actionModel = new ActionModel();
			anesthesiaList = new ArrayList<ActionBean>(
								actionModel.getActionListByKarteIdOrderbyAnesthesia(
									karteId,
									anesthesiaTypeList,
									mIsIncludingDeletedKarte));

		}

		// 該当データがなければ帳票出力しない
		if (anesthesiaList.isEmpty()) {
			// Returning null here also guards the get(0) used for the memo further down.
			return null;
		}

		// 帳票Beanに詰める
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		karteViewReportByMedicalSubjects.setCategoryKbn("E");
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_anesthesia"));
		KarteViewReportByCategoryE karteViewReportByCategoryE = new KarteViewReportByCategoryE();

		// 麻酔カテゴリマスタ情報
		HashMap<String, String> masterAnesthesiaCategoryMap = new HashMap<String, String>();
		List<MasterItemBean> masterAnesthesiaCategoryList = MasterModel.getItemListIgnoreDeleteFlag("anesthesiaCategory");
		for (MasterItemBean bean : masterAnesthesiaCategoryList) {
			masterAnesthesiaCategoryMap.put(String.valueOf(bean.getItemId()), bean.getLabel());
		}

		// 麻酔投与経路マスタ情報
		HashMap<String, String> masterAnestheticRouteMap = new HashMap<String, String>();
		List<MasterItemBean> masterAnestheticRouteList = MasterModel.getItemListIgnoreDeleteFlag("anestheticRoute");
		for (MasterItemBean bean : masterAnestheticRouteList) {
			masterAnestheticRouteMap.put(String.valueOf(bean.getItemId()), bean.getLabel());
		}

		List<String> pathList = new ArrayList<>();
		List<Action> createActionList = new ArrayList<>();
		String beforeCategory = new String();

		for (ActionBean bean : anesthesiaList) {
			Action action = new Action();

			// 分類
			if (bean.getSelectCategory() == null || bean.getSelectCategory().isEmpty()) {
				// This writes the fallback id 11999999 back into the source bean, so a history
				// bean keeps the changed value after printing. It also means the lookup below
				// never uses a null or empty key.
				bean.setSelectCategory(String.valueOf(11999999));
			}
			String category = masterAnesthesiaCategoryMap.get(bean.getSelectCategory());
			// A category header row is added at the start and at every change of category between
			// consecutive beans. The list must therefore arrive ordered by category. For
			// categories A, A, B, A the output is header A, two rows, header B, one row, header A,
			// one row.
			if (createActionList.size() < 1) {
				// リストが1つ目の場合
				Action categoryAction = new Action();
				categoryAction.setCategory(category);
				createActionList.add(categoryAction);
				beforeCategory = category;
				// リストが1つ目の場合だけグループ -> リスト作成
				pathList.addAll(bean.getPathForGroup());
			} else if (!beforeCategory.equals(category)) {
				// 1つ前のデータと異なる場合
				Action categoryAction = new Action();
				categoryAction.setCategory(category);
				createActionList.add(categoryAction);
				beforeCategory = category;
			}

			// 項目
			String medicine = "";
			// The printed name uses the first available of: select value, select label, then the
			// label history for the item index and contract.
			if(!CommonUtil.strIsEmpty(bean.getSelectValue())){
				medicine = bean.getSelectValue();
			}else if (!CommonUtil.strIsEmpty(bean.getSelectLabel())) {
                medicine = bean.getSelectLabel();
            } else {
                // 値もラベルもなければラベル履歴から取得する
                MasterLabelHistoryBean masterLabelHistoryBean = new MasterLabelHistoryModel()
                    .getMasterLabelHistoryByItemId(
                        "anesthesia",
                        bean.getSelectIndexInteger(),
                        bean.getTargetContractNo());
                medicine = masterLabelHistoryBean.getLabelElectronicMedicalRecords();
            }
			action.setSelectValue(medicine);


			// 投与経路
			if (bean.getRoute() != null && !bean.getRoute().isEmpty()) {
				action.setRoute(masterAnestheticRouteMap.get(bean.getRoute()));
			}

			// 予想投与量
			if (bean.getPlanVolume() != null && !bean.getPlanVolume().isEmpty()) {
				action.setPlanVolume(bean.getPlanVolume());
			}

			// 実投与量
			if (bean.getVolume() != null && !bean.getVolume().isEmpty()) {
				action.setVolume(bean.getVolume());
			}

			// 処置者
			if (!bean.getActionedBy().isEmpty()) {
				// The staff name is resolved through the label history for targetContractNo. If
				// that comes back empty, actionedBy stays unset rather than blank.
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(
										targetContractNo, bean.getActionedBy(), bean.getActionedByName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					action.setActionedBy(staffName);
				}
			}

			// ダブルチェック実施者
			if (!bean.getCheckedByName().isEmpty()) {
				action.setCheckedBy(bean.getCheckedByName());
			}

			// 実施結果発生日時
			String resultDatetime = new String();
			if (bean.getResultDate() != null) {
				resultDatetime = new SimpleDateFormat(
										KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
										KikiApplication.Message.getLocale())
										.format(bean.getResultDate());
			}
			// Date and time are formatted separately. With only a time, the result starts with the
			// separator. With neither, an empty string is set.
			if (bean.getResultTime() != null) {
				resultDatetime += KikiApplication.Message.getMessage("Common_BlankSepalator")
								+ new SimpleDateFormat(
										KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
										KikiApplication.Message.getLocale())
										.format(bean.getResultTime());
			}
			action.setResultDay(resultDatetime);

			createActionList.add(action);
		}

		karteViewReportByCategoryE.setAction(createActionList);

		// 項目写真
		karteViewReportByCategoryE.setKarteViewReportByImage(
				CommonKartePrint.createPhotoInfo(pathList, animalId, targetContractNo));

		// グループの1つのみ取得しているメモ
		if (anesthesiaList != null && !anesthesiaList.get(0).getTextForGroup().isEmpty()) {
			karteViewReportByCategoryE.setMemo(anesthesiaList.get(0).getTextForGroup());
		}

		// Holds the single category-E object built above.
		List<Object> karteViewReportByCategoryDList = new ArrayList<Object>();
		karteViewReportByCategoryDList.add(karteViewReportByCategoryE);

		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);

		return karteViewReportByMedicalSubjects;
	}

	/**
	 * 身体検査の帳票データを作成する
	 * @param karteId カルテID
	 * @param retrieveType 検索フラグ
	 * @return 帳票データ
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createPhysicalFindingsPDF(String karteId,
																		Map<String, Object> retrieveType) throws Exception {

		// カルテ帳票，身体検査の選択されてなければ，取得しない
		if (!isCreatePDF("physicalFindings", retrieveType)) {
			return null;
		}

		// アクションタイプ 020:身体検査情報
		ArrayList<String> physicalFindingsTypeList = new ArrayList<String>();
		physicalFindingsTypeList.add("020");

		// 身体検査のアクションリスト
		List<ActionBean> physicalFindingsList = null;
		if (mIsKarteHistory) {

			// 履歴テーブルから抽出する
			physicalFindingsList = mKarteHistoryBean
								.getActionBeanList().stream()
								.filter(x -> x.getKarteId().equals(karteId))
								.filter(x -> physicalFindingsTypeList.contains(x.getActionType()))
								.sorted(getActionListComparator())
								.collect(Collectors.toList());

		} else {

			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			physicalFindingsList = actionModel.getActionListByKarteId(karteId, physicalFindingsTypeList, mIsIncludingDeletedKarte);

		}

		// 帳票Beanに詰める
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		// Unlike anesthesia, no data returns an empty report bean instead of null, with no
		// category name or kind set.
		if (physicalFindingsList.size() > 0) {
			ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_physicalfindings"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			for (ActionBean actionBean : physicalFindingsList){
				KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();

				// タイトル（選択した所見）
				String title = CommonKartePrint.getItemNameByHistory(actionBean.getSelectValue(),
																		actionBean.getSelectIndexInteger(),
																		actionBean.getSelectLabel(),
																		actionBean.getTargetContractNo(),
																		"physicalFindings");
				bean.setTitle(title);

				// 右の所見（経過）
				StringBuilder progress = new StringBuilder();
				// Integer.MIN_VALUE stands for "no index". Progress is looked up only when an
				// index or a value was selected.
				if(actionBean.getSelectIndexInteger() != Integer.MIN_VALUE || !CommonUtil.strIsEmpty(actionBean.getSelectValue())){
					progress.append(MasterModel.getDisplayLabel("progress", actionBean.getTargetContractNo(), actionBean.getProgressInteger()));
					// Each insert goes at position 0, so the three inserts run in reverse. The
					// result is blank, right-side label, blank, then the progress label.
					if(progress.length() > 0){
						progress.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
						progress.insert(0, KikiApplication.Message.getMessage("EHR_label_physicalfindings_right"));
						progress.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
					}
				}
				bean.setProgress(progress.toString());

				ArrayList<String> list = new ArrayList<String>();

				// 初発年月日時間/約値/about
				ArrayList<String> firstSymptom = new ArrayList<String>();

				// 初発年月日時間
				if (actionBean.getFirstSymptomDate() != null) {
					firstSymptom.add(CommonKartePrint.getDateTime(actionBean.getFirstSymptomDate(), null));
				}

				// 約値から
				if(!CommonUtil.strIsEmpty(actionBean.getFirstSymptomValue()) || !CommonUtil.strIsEmpty(actionBean.getFirstSymptomValueUnit())){
				    // This line is the value, then the unit label from emergenceTime, then the
				    // "from" suffix. An empty value still prints the unit and suffix.
				    firstSymptom.add(actionBean.getFirstSymptomValue()
				              + MasterModel.getDisplayLabel("emergenceTime", actionBean.getTargetContractNo(), actionBean.getFirstSymptomValueUnitInteger())
				              + KikiApplication.Message.getMessage("EHR_label_physicalfindings_from"));
				}

				// about
				if(!CommonUtil.strIsEmpty(actionBean.getFirstSymptomAbout())){
                    firstSymptom.add(
                        MasterModel.getDisplayLabel("emergenceTimeFuzzy", actionBean.getTargetContractNo(), actionBean.getFirstSymptomAboutInteger()));
				}

				// 左1行目：初発年月日時間/約値/about 発生の結果
				if(firstSymptom.size() > 0){
					list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_physicalfindings_firstsymptomvalue"))
								+ CommonUtil.join(firstSymptom,KikiApplication.Message.getMessage("Common_BlankEm")));
				}

				// 左2行目：回数・間隔/数値/about
				ArrayList<String> frequency = new ArrayList<String>();

				// 回数・間隔
				StringBuilder sb = new StringBuilder();
				if(!CommonUtil.strIsEmpty(actionBean.getFrequencyValue()) || !CommonUtil.strIsEmpty(actionBean.getFrequencyUnit())){
					sb.append(actionBean.getFrequencyValue());
					sb.append(MasterModel.getDisplayLabel("incidenceRate", actionBean.getTargetContractNo(), actionBean.getFrequencyUnitInteger()));
				}

				// 回数
				if(!CommonUtil.strIsEmpty(actionBean.getFrequencyTimes())){
					// The time separator is added only when an interval part already precedes it.
					// For example, value plus unit gives "interval, separator, times, count
					// label", while times alone gives "times, count label".
					if(sb.length() > 0){
						sb.append(KikiApplication.Message.getMessage("EHR_label_physicalfindings_time"));
					}
					sb.append(actionBean.getFrequencyTimes());
					sb.append(KikiApplication.Message.getMessage("EHR_label_physicalfindings_count"));
				}

				// 回数・間隔
				if(sb.length() > 0){
					frequency.add(sb.toString());
				}

				// about
				if(!CommonUtil.strIsEmpty(actionBean.getFrequencyIntervalValue())){
                frequency.add(MasterModel.getDisplayLabel("incidenceRateFuzzy", actionBean.getTargetContractNo(), actionBean.getFrequencyIntervalValueInteger()));
				}

				// 左2行目：回数・問隔/数値/aboutをセット
				if(frequency.size() > 0){
					list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_physicalfindings_frequency"))
								+ CommonUtil.join(frequency,KikiApplication.Message.getMessage("Common_BlankEm")));
				}

				// 左3行目：詳細・所見
				if(!CommonUtil.strIsEmpty(actionBean.getText())){
					list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_physicalfindings_text"))
								+ actionBean.getText());
				}

				// The left-side lines are joined with two ideographic spaces (U+3000).
				bean.setText(CommonUtil.join(list, "\u3000\u3000"));
				bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo()));

				karteViewReportByCategory.add(bean);
			}
			karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		}
		return karteViewReportByMedicalSubjects;

	}

	/**
	 * 検査情報の帳票データを作成する。
	 * アクションに紐づく検査情報と、アクションに紐づかない検査情報の両方を取得
	 * @param karteId カルテID
	 * @param examinationActList アクションID検索で取得する情報
	 * @param retrieveType 検査情報チェックオン、オフ一覧
	 * @return 帳票データ
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createExaminationPDF(String karteId,
																ArrayList<ActionBean> examinationActList,
																Map<String, Object> retrieveType) throws Exception {

		// カルテ帳票，検査情報の選択されてなければ，取得しない
		if (!isCreatePDF("examination", retrieveType)) {
			return null;
		}

		List<ExaminationBean> examinationList = null;
        if (mIsKarteHistory) {

            // 履歴テーブルから抽出する
            examinationList = mKarteHistoryBean
                                .getExaminationBeanList().stream()
                                .filter(x -> x.getKarteId().equals(karteId))
                                .sorted(getExaminationListComparator())
                                .collect(Collectors.toList());

        } else {

		    // 通常
		    ExaminationModel examinationModel =
              new ExaminationModel(KikiApplication.getAuthInfo());
		    examinationList = examinationModel.getExaminationListByKarteId(karteId, mIsIncludingDeletedKarte);

        }

		// 帳票Beanに詰める
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();

		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		ArrayList<Object> ipadList = null;
		ArrayList<Object> pcList = null;

		// 持ち帰った物を出力する
		if (examinationList.size() > 0 || (examinationActList != null && examinationActList.size() > 0)) {

			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_examination"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");

			// 検査情報データ出力する項目のIDリスト
			List<String> formatIdList = (List<String>) retrieveType.get("examination");

			// iPad持ち帰りデータ取得
			ipadList = getExaminationIpad(examinationActList, formatIdList, retrieveType);
			if (ipadList != null && ipadList.size() > 0) {
				karteViewReportByCategory.addAll(ipadList);
			}

			// 手打ちした物を出力する
			pcList = getExaminationPc(examinationList, formatIdList, retrieveType);
			if (pcList != null && pcList.size() > 0) {
				karteViewReportByCategory.addAll(pcList);
			}

			// 全て出力できなければ帳票出力しない
			if (karteViewReportByCategory.size() <= 0) {
				return null;
			}

			karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		}

		return karteViewReportByMedicalSubjects;
	}

	/**
	 * iPadデータ取得
	 * @param actionList アクションデータ
	 * @param formatIdList 出力項目ID一覧
	 * @param retrieveType 検査情報のチェックの有無状態
	 * @return 帳票データ
	 * @throws Exception
	 */
	private ArrayList<Object> getExaminationIpad(List<ActionBean> actionList, List<String> formatIdList, Map<String, Object> retrieveType) throws Exception {
		if (actionList != null && actionList.size() > 0) {
			ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
			KartePrintExamination kpe;

			// One report entry is produced per group, in the LinkedHashMap's insertion order.
			LinkedHashMap<String, ArrayList<ActionBean>> examActionMap = getGroupMap(actionList);

			// グループ毎にアクション情報をまとめる
			for (List<ActionBean> beans : examActionMap.values()) {

				// A fresh KartePrintExamination is created per group, so no state carries between
				// groups.
				kpe = new KartePrintExamination(mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
				// プラン検査と検査をアクションデータとまとめる
				HashMap<String ,ArrayList<ExaminationBean>> examination = kpe.kartePrintExaminationIPad(beans);
				TreeMap<String, ArrayList<ActionBean>> plans = storeActionBeanList(beans);
				// 出力項目に該当するデータがなければ出力しない
				if (!isExaminationAll(retrieveType) && formatIdList != null) {
					if (!kpe.isExistReferenceIds(formatIdList, plans, examination)) {
						continue;
					}
				}

				karteViewReportByCategory.add(kpe.getExaminationIpadPDF(formatIdList, plans, examination));
			}

			return karteViewReportByCategory;
		}
		// Null for a null or empty list; the caller checks for null before adding.
		return null;
	}

	/**
	 * PCデータ取得
	 * @param examinationList 検査データ
	 * @param formatIdList 出力項目ID一覧
	 * @return 帳票データ
	 * @throws Exception
	 */
	private ArrayList<Object> getExaminationPc(List<ExaminationBean> examinationList, List<String> formatIdList, Map<String, Object> retrieveType) throws Exception {
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		// アクションIDが空のものだけ取得する
		for (ExaminationBean examinationBean : examinationList) {
			// Examinations with an action id are left to the action-based path, so each one is
			// printed by only one path.
			if (CommonUtil.strIsEmpty(examinationBean.getActionId())) {
				// 検査項目が選択されていない場合 または 検査項目が選択されて、その項目が選択されている場合
				if (isExaminationAll(retrieveType) == false && formatIdList != null && formatIdList.contains(examinationBean.getReferenceId()) == false) {
					continue;
				} else {
					ActionBean dummyBox = new ActionBean();
					// ダミーデータの場合でも、IDは必要のため、設定する
					dummyBox.setId("dummy");
					// The placeholder action uses fixed type "120" and index 12990004 for every
					// hand-entered examination.
					dummyBox.setActionType("120");
					dummyBox.setSelectIndex("12990004");

					KartePrintExamination kpe = new KartePrintExamination(mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
					karteViewReportByCategory.add(kpe.getExaminationPcPDF(dummyBox, examinationBean, formatIdList));
				}
			}
		}

		return karteViewReportByCategory;
	}
}
