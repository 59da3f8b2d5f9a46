/*
 * Builds the printable text, title and photo-path list for examination records attached to karte
 * actions. kartePrintExaminationIPad groups actions into a map from action id to examination list.
 * It loads those examinations from the karte history bean or from ExaminationModel. getMessage,
 * getExaminationTitle, isExistReferenceIds and getExaminationIpadPDF then consume a TreeMap of
 * plans plus that map, while getExaminationPcPDF builds both structures itself around one action
 * and one examination. Text is assembled bottom-up: item lines become examination blocks, which
 * become plan blocks joined by a plan separator, and the constructor's history flag decides
 * whether loading and getExamActionedBy read the history bean or the database.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * カルテ印刷 画像検査情報
 */
public class KartePrintExamination {

	/** 削除データを含むかどうか */
	private boolean mIsIncludingDeletedKarte = false;
	/** カルテ履歴情報Bean */
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
	/** カルテ履歴印刷かどうか */
	private boolean mIsKarteHistory = false;

	/**
	 * コンストラクタ
	 */
	public KartePrintExamination() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param isIncludingDeletedKarte
	 *            削除データを含むかどうか
	 * @param isKarteHistory
	 * 			  isKarteHistory
	 * @param karteHistoryBean
	 *            カルテ履歴情報Bean
	 */
	public KartePrintExamination(boolean isIncludingDeletedKarte, boolean isKarteHistory,
			KarteHistoryApiResponseBodyBean karteHistoryBean) {
		// mIsKarteHistory and mKarteHistoryBean belong to this instance only; instances made with
		// the no-argument constructor keep normal printing mode.
		this.mIsIncludingDeletedKarte = isIncludingDeletedKarte;
		// In history mode the bean given here must not be null, because kartePrintExaminationIPad
		// and getExamActionedBy read its examination and karte lists directly.
		this.mIsKarteHistory = isKarteHistory;
		this.mKarteHistoryBean = karteHistoryBean;
	}

	/**
	 * 画像検査情報取得
	 *
	 * @param actionBeanList アクションリスト
	 * @return 画像検査情報
	 * @throws Exception
	 *             Exception
	 */
	public HashMap<String, ArrayList<ExaminationBean>> kartePrintExaminationIPad(
			List<ActionBean> actionBeanList) throws Exception {

		// アクションをdisplayOrderでソートする
		Collections.sort(actionBeanList, new Comparator<ActionBean>() {
			// Orders actions by their display order as parsed by CommonKartePrint.strParseInt, so
			// each per-plan list built below keeps that order; Collections.sort reorders the
			// caller's list in place.
			public int compare(ActionBean argL, ActionBean argR) {
				return Integer.compare(CommonKartePrint.strParseInt(argL.getItemDisplayOrder()),
						CommonKartePrint.strParseInt(argR.getItemDisplayOrder()));
			}
		});

		// The TreeMap keeps plan ids in natural string order, and that order decides which plan's
		// first action supplies the karte id below.
		TreeMap<String, ArrayList<ActionBean>> plans = new TreeMap<>();
		for (ActionBean bean : actionBeanList) {
			// 対象の健康処置で画像検査情報を持っているカルテを選択
			if (!plans.containsKey(bean.getPlanId())) {
				plans.put(bean.getPlanId(), new ArrayList<>());
			}
			plans.get(bean.getPlanId()).add(bean);
		}
		String repPlan = null;
		HashMap<String, ArrayList<ExaminationBean>> examination = new HashMap<>();
		for (String key : plans.keySet()) {
			for (ActionBean bean : plans.get(key)) {
				// Every action id gets an empty list up front, so later calls such as
				// examination.get(action id) in getMessagePlan never see a missing key, and
				// actions without examinations simply print nothing.
				examination.put(bean.getId(), new ArrayList<>());
			}
			// Only the first action of the first plan in key order sets repPlan; for plans "P1"
			// and "P2", the karte id of P1's lowest-order action is used, and examinations are
			// fetched for that one karte only.
			if (repPlan == null) {
				repPlan = plans.get(key).get(0).getKarteId();
			}
		}

		// Filled by exactly one of the two branches below, depending on the mode chosen at
		// construction.
		List<ExaminationBean> examinationBeanList = null;
		if(mIsKarteHistory) {
			// カルテ履歴印刷
			// 指定のカルテIDの画像検査情報を取得する
			String finalRepPlan = repPlan;
			// History printing keeps only the stored examinations of the chosen karte and sorts
			// them by creation time; finalRepPlan exists because the lambda needs an effectively
			// final variable.
			examinationBeanList = mKarteHistoryBean.getExaminationBeanList().stream()
					.filter((bean) -> bean.getKarteId().equals(finalRepPlan))
					.sorted(getExaminationListComparator())
					.collect(Collectors.toList());
		}else {
			// 通常のカルテ印刷
			ExaminationModel model = new ExaminationModel();
			// カルテIDでデータを取得
			examinationBeanList = model.getExaminationListByKarteId(repPlan, mIsIncludingDeletedKarte);
		}

		// Examinations are appended in the order the list delivers them, which is creation order
		// in history mode.
		for (ExaminationBean examinationBean : examinationBeanList) {
			// Examinations whose action id is not one of the given actions are dropped, so the
			// result's keys are exactly the input action ids.
			if (examination.containsKey(examinationBean.getActionId())) {
				examination.get(examinationBean.getActionId()).add(examinationBean);
			}
		}

		// The map has one entry per input action, possibly with an empty list.
		return examination;
	}

	/**
	 * Message取得
	 *
	 * @param formatIdList
	 *            formatIdList
	 * @param plans
	 *            plans
	 * @param examination
	 *            examination
	 * @return message
	 * @throws Exception
	 *             Exception
	 */
	public String getMessage(List<String> formatIdList, TreeMap<String, ArrayList<ActionBean>> plans,
			HashMap<String, ArrayList<ExaminationBean>> examination) throws Exception {
		// Collects one message per plan, in the TreeMap's key order.
		ArrayList<String> list = new ArrayList<>();
		for (String key : plans.keySet()) {
			String planMessage = getMessagePlan(formatIdList, plans.get(key), examination);
			// Plans that produce no text are skipped, so no separator is printed around them.
			if (planMessage.length() > 0) {
				list.add(planMessage);
			}
		}
		// The separator is a line break, the plan separator label, and another line break; two
		// plans A and B give A, break, separator, break, B, while a single plan gets no separator.
		return CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_label_changeline")
				+ KikiApplication.Message.getMessage("EHR_plan_separator")
				+ KikiApplication.Message.getMessage("EHR_label_changeline"));
	}

	/**
	 * Message取得
	 *
	 * @param formatIdList
	 *            formatIdList
	 * @param actionBeanList
	 *            actionBeanList
	 * @param examination
	 *            examination
	 * @return message
	 * @throws Exception
	 *             Exception
	 */
	private String getMessagePlan(List<String> formatIdList, ArrayList<ActionBean> actionBeanList,
			HashMap<String, ArrayList<ExaminationBean>> examination) throws Exception {
		ArrayList<String> exam = new ArrayList<>();
		for (ActionBean bean : actionBeanList) {
			// Relies on every action id being a key of the examination map, as
			// kartePrintExaminationIPad and getExaminationPcPDF ensure.
			for (ExaminationBean examinationBean : examination.get(bean.getId())) {
				// A null or empty filter, or one holding "EXAMINATION_ALL", lets every examination
				// through; otherwise only examinations whose reference id is listed are printed.
				if (formatIdList == null || formatIdList.isEmpty()
						|| formatIdList.contains(examinationBean.getReferenceId())
						|| formatIdList.contains("EXAMINATION_ALL")) {
					exam.add(getMessageExamination(examinationBean));
				}
			}
		}

		StringBuilder plan = new StringBuilder();
		// The header from the plan's first action is printed when at least one examination passed,
		// or when the filter is null or contains "EXAMINATION_ALL"; with an empty non-null filter
		// and no examinations the result is "" and getMessage drops the plan.
		if (exam.size() > 0 || formatIdList == null || formatIdList.contains("EXAMINATION_ALL")) {
			plan.append(createMessagePlan(actionBeanList.get(0)));
		}
		// Examination blocks follow the header, one per line; a non-empty header already ends with
		// its own line break.
		plan.append(CommonUtil.join(exam, KikiApplication.Message.getMessage("EHR_label_changeline")));

		return plan.toString();
	}

	/**
	 * Message取得
	 *
	 * @param examinationBean
	 *            examinationBean
	 * @return message
	 * @throws Exception
	 *             Exception
	 */
	private String getMessageExamination(ExaminationBean examinationBean) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Block order is the detail section (heading, date, performer, item values), then the
		// type-specific format section, then the common findings.
		sb.append(createInspectionReferenceDetail(examinationBean));

		sb.append(createInspectionReferenceFormat(examinationBean));

		// Feline examinations skip the common findings; their comment is printed together with the
		// result by getMessageExaminationResult, so it appears once either way.
		if (!CommonUtil.isFeline(examinationBean.getReferenceId())) {
			// The break is added only between existing text and the findings, so no leading empty
			// line appears.
			if (sb.length() > 0) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			sb.append(createMessageCommon(examinationBean));
		}

		return sb.toString();
	}

	/**
	 * 検査項目表示
	 *
	 * @param bean
	 *            ExaminationBean
	 * @return 画像検査情報検査項目部分
	 * @throws Exception
	 *             Exception
	 */
	private String createInspectionReferenceDetail(ExaminationBean bean) throws Exception {

		// A new model is made per call with the current auth info, so each examination triggers
		// its own reference lookups.
		InspectionReferenceModel model = new InspectionReferenceModel(KikiApplication.getAuthInfo());

		// 検査項目リストの取得
		ArrayList<InspectionReferenceDetailBean> inspectionReferenceDetailList = model
				.getInspectionReferenceDetailListByInspectionReferenceId(bean.getReferenceId());

		// 定義済みの検査はメッセージから、それ以外は検査マスタから名称を取得
		String examinationReferenceName;
		// Reference ids present in EHR_EXAMINATION_REFERENCE_LIST take their name from the mapped
		// message key; any other id takes the name from the inspection reference master record.
		if(CommonDefineConst.EHR_EXAMINATION_REFERENCE_LIST.get(bean.getReferenceId()) != null) {
			examinationReferenceName = KikiApplication.Message.getMessage(CommonDefineConst.EHR_EXAMINATION_REFERENCE_LIST.get(bean.getReferenceId()));
		}else {
			InspectionReferenceBean inspectionReferenceBean = model
					.getInspectionReferenceByInspectionReferenceId(bean.getReferenceId(), false);
			examinationReferenceName = inspectionReferenceBean.getInspectionReferenceName();
		}

		// The bullet, name and line break are written even when the reference has no detail items,
		// so every examination gets a heading.
		StringBuilder sb = new StringBuilder();
		sb.append(KikiApplication.Message.getMessage("EHR_label_common_bigdot"));
		sb.append(examinationReferenceName);
		sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

		// Date, performer and item lines come from this method only when the reference defines
		// detail items; otherwise only the heading is returned.
		if (inspectionReferenceDetailList.size() > 0) {

			ArrayList<String> list = new ArrayList<>();

			// 検査日
			String examDateStr = getMessageExaminationDate(bean);
			// An empty date string adds no line.
			if (!CommonUtil.strIsEmpty(examDateStr)) {
				list.add(examDateStr);
			}
			// 実施者
			String actionedBy = getExamActionedBy(bean);
			// An empty performer id or "0" means no performer and adds no line; otherwise the name
			// is resolved from the contract number, the id and the stored actionedByName.
			if (!CommonUtil.strIsEmpty(actionedBy) && !actionedBy.equals(String.valueOf(0))) {
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(bean.getTargetContractNo(), actionedBy, bean.getActionedByName());
				list.add(CommonKartePrint.addLabelNameColon(
						KikiApplication.Message.getMessage("EHR_label_examination_actionedBy")) + staffName);
			}

			for (InspectionReferenceDetailBean inspectionReferenceDetailBean : inspectionReferenceDetailList) {
				// 検査項目つくる
				if (inspectionReferenceDetailBean.getItemLabel().isEmpty()) {
					continue;
				}
				// Fields are read by name: the item id gives the result field, and the same id
				// with every 'r' replaced by 's' or 'c' gives the symbol and check fields, e.g.
				// "r1" reads "r1", "s1" and "c1"; any other 'r' in the id is replaced too.
				String value = (String) bean.getFieldValue(inspectionReferenceDetailBean.getItemId());
				String symbol = (String) bean.getFieldValue(inspectionReferenceDetailBean.getItemId().replace('r', 's'));
				String check = (String) bean.getFieldValue(inspectionReferenceDetailBean.getItemId().replace('r', 'c'));

				// チェックなし、空欄onlyつくらないようにするチェックボックスがついてる項目チェック
				if ((CommonUtil.strIsEmpty(check) || check.equals("0"))
						&& CommonUtil.strIsEmpty(value)
						&& CommonUtil.strIsEmpty(symbol)) {
					continue;
				}

				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append(
						CommonKartePrint.addLabelNameColon(inspectionReferenceDetailBean.getItemLabel()));
				// 結果が存在すれば結果(単位)を追加
				if (!CommonUtil.strIsEmpty(value)) {
					strBuilder.append(value);
					strBuilder.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
					strBuilder.append(inspectionReferenceDetailBean.getUnitLabel());
				}
				// 結果の記号が存在すれば結果の記号を追加
				if (!CommonUtil.strIsEmpty(symbol)) {
					strBuilder.append("[");
					strBuilder.append(symbol);
					strBuilder.append("]");
				}
				list.add(strBuilder.toString());
			}
			// Appended straight after the heading's line break, one entry per line.
			sb.append(CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_label_changeline")));
		}
		return sb.toString();
	}

	/**
	 * 検査種別ごとの書式の検査項目表示
	 *
	 * @param bean
	 *            ExaminationBean
	 * @return 画像検査情報検査項目部分
	 * @throws Exception
	 *             Exception
	 */
	private String createInspectionReferenceFormat(ExaminationBean bean) throws Exception {

		// When strParseInt turns the reference id into Integer.MIN_VALUE, the method returns ""
		// before either switch, so the feces and urine formats also need a numeric id.
		int referenceIdInt = CommonKartePrint.strParseInt(bean.getReferenceId());
		if (referenceIdInt == Integer.MIN_VALUE) {
			return "";
		}

		// リスト作成
		ArrayList<String> list = new ArrayList<>();

		// The numeric switch handles the feline ids: 12990001 falls through to 12990002, so both
		// use the "medicalExamResult" master key, while 12990003 uses "medicalExamResultFip".
		switch (referenceIdInt) {
		case 12990001:
			// 猫フィラリア抗原・抗体検液・免疫ろ紙
		case 12990002:
			// 猫フィラリア抗原・抗体検査
			list = createFeline(bean, "medicalExamResult");
			break;
		case 12990003:
			// ＦⅠＰ遺伝子診断（PCR法）
			list = createFeline(bean, "medicalExamResultFip");
			break;
		default:
			break;
		}

		// The string switch runs second and replaces the list for "11990002" or "11990003"; ids
		// matching neither switch leave the list empty and the method returns "".
		switch (bean.getReferenceId()) {
		case "11990002":
			// 糞便検査
			list = createFeces(bean);
			break;
		case "11990003":
			// 尿検査
			list = createUrineAnalysis(bean);
			break;
		default:
			break;
		}

		// 空きのぞいて、それぞれの情報をtextに入れ込む
		ArrayList<String> arr = new ArrayList<>();
		// The builders return "" for absent data, and those entries are filtered out here so the
		// joined text has no blank lines.
		for (String message : list) {
			if (!CommonUtil.strIsEmpty(message)) {
				arr.add(message);
			}
		}
		return CommonUtil.join(arr,
				KikiApplication.Message.getMessage("EHR_label_changeline"));
	}

	/**
	 * 猫 どっちも共通
	 *
	 * @param bean
	 *            ExaminationBean
	 * @param masterKey
	 *            結果表示をするための判断キー
	 * @return 実施日+結果
	 * @throws Exception
	 *             Exception
	 */
	private ArrayList<String> createFeline(ExaminationBean bean, String masterKey) throws Exception {

		// Either entry may be ""; createInspectionReferenceFormat removes empty entries.
		ArrayList<String> list = new ArrayList<>();

		// 実施日
		list.add(getMessageExaminationDate(bean));
		// 結果
		list.add(getMessageExaminationResult(bean, masterKey));

		return list;
	}

	/**
	 * 糞便検査
	 *
	 * @param bean
	 *            ExaminationBean
	 * @return 糞便検査メッセージ
	 * @throws Exception
	 *             Exception
	 */
	private ArrayList<String> createFeces(ExaminationBean bean) throws Exception {

		// Entries are added in print order; items with no data become "" and are removed by the
		// caller.
		ArrayList<String> list = new ArrayList<>();
		// 実施日
		list.add(getMessageExaminationDate(bean));
		// 実施者
		String actionedBy = getExamActionedBy(bean);
		// Uses the same performer rule as the detail section: an empty id or "0" adds no line.
		if (!CommonUtil.strIsEmpty(actionedBy) && !actionedBy.equals(String.valueOf(0))) {
			String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(bean.getTargetContractNo(), actionedBy, bean.getActionedByName());
			list.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_examination_actionedBy")) + staffName);
		}

		// 直接・糞便総量
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyTotalFecalMatter", "scatoscopyTotalFecalMatter",
				bean.getTargetContractNo(),
				bean.getScatoscopyTotalFecalMatter(), bean.getScatoscopyTotalFecalMatterText()));
		// 直接・形状堅度
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyShapeFirmness", "scatoscopyShapeFirmness",
				bean.getTargetContractNo(),
				bean.getScatoscopyShapeFirmness(), bean.getScatoscopyShapeFirmnessText()));
		// 直接・色調
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyColorTone", "scatoscopyColorTone",
				bean.getTargetContractNo(),
				bean.getScatoscopyColorTone(), bean.getScatoscopyColorToneText()));
		// 直接・出血
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyHemorrhage", "scatoscopyHemorrhage",
				bean.getTargetContractNo(),
				bean.getScatoscopyHemorrhage(), bean.getScatoscopyHemorrhageText()));
		// 直接・臭い
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyOdor", "scatoscopyOdor",
				bean.getTargetContractNo(),
				bean.getScatoscopyOdor(), bean.getScatoscopyOdorText()));
		// 直接・粘液
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyPolypide", "scatoscopyPolypide",
				bean.getTargetContractNo(),
				bean.getScatoscopyPolypide(), bean.getScatoscopyPolypideText()));
		// 直接・線虫卵
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyDirectWormEgg", "scatoscopyWormEgg",
				bean.getTargetContractNo(),
				bean.getScatoscopyDirectWormEgg(), bean.getScatoscopyDirectWormEggText()));
		// 直接・寄生虫卵
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyDirectParasiticHelminths",
				"scatoscopyParasiticHelminths", bean.getTargetContractNo(),
				bean.getScatoscopyDirectParasiticHelminths(), bean.getScatoscopyDirectParasiticHelminthsText()));
		// 直接・原虫
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyDirectProtozoa", "scatoscopyProtozoa",
				bean.getTargetContractNo(),
				bean.getScatoscopyDirectProtozoa(), bean.getScatoscopyDirectProtozoaText()));
		// 直接・細菌フローラ
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyDirectBacterialFlora", "scatoscopyBacterialFlora",
				bean.getTargetContractNo(),
				bean.getScatoscopyDirectBacterialFlora(), bean.getScatoscopyDirectBacterialFloraText()));
		// 直接・グラム染色標本
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyDirectGramStain", "scatoscopyGramStain",
				bean.getTargetContractNo(),
				bean.getScatoscopyDirectGramStain(), bean.getScatoscopyDirectGramStainText()));
		// 浮遊・線虫卵
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyFlotationWormEgg", "scatoscopyWormEgg",
				bean.getTargetContractNo(),
				bean.getScatoscopyFlotationWormEgg(), bean.getScatoscopyFlotationWormEggText()));
		// 浮遊・寄生虫卵
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyFlotationParasiticHelminths",
				"scatoscopyParasiticHelminths", bean.getTargetContractNo(),
				bean.getScatoscopyFlotationParasiticHelminths(),
				bean.getScatoscopyFlotationParasiticHelminthsText()));
		// 浮遊・原虫
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyFlotationProtozoa", "scatoscopyProtozoa",
				bean.getTargetContractNo(),
				bean.getScatoscopyFlotationProtozoa(), bean.getScatoscopyFlotationProtozoaText()));
		// 浮遊・細菌フローラ
		list.add(getMessageFacesUrineAnalysis("EHR_label_scatoscopyFlotationBacterialFlora",
				"scatoscopyBacterialFlora", bean.getTargetContractNo(),
				bean.getScatoscopyFlotationBacterialFlora(),
				bean.getScatoscopyFlotationBacterialFloraText()));

		return list;
	}

	/**
	 * 尿検査
	 *
	 * @param bean
	 *            ExaminationBean
	 * @return 尿検査メッセージ
	 * @throws Exception
	 *             Exception
	 */
	private ArrayList<String> createUrineAnalysis(ExaminationBean bean) throws Exception {

		// Entries keep print order; pH and specific gravity use their own builders because their
		// values are printed as stored, not looked up in a master.
		ArrayList<String> list = new ArrayList<>();
		// 実施日
		list.add(getMessageExaminationDate(bean));
		// 実施者
		String actionedBy = getExamActionedBy(bean);
		// Uses the same performer rule as the other builders: an empty id or "0" adds no line.
		if (!CommonUtil.strIsEmpty(actionedBy) && !actionedBy.equals(String.valueOf(0))) {
			String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(bean.getTargetContractNo(), actionedBy, bean.getActionedByName());
			list.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_examination_actionedBy")) + staffName);
		}

		// 尿集尿方法
		list.add(getMessageFacesUrineAnalysis("EHR_label_urineCollectionMethod", "urineCollectionMethod",
				bean.getTargetContractNo(),
				bean.getUrineCollectionMethod(), ""));
		// 尿量
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisUrineVolume", "urinalysisUrineVolume",
				bean.getTargetContractNo(),
				bean.getUrinalysisUrineVolume(), bean.getUrinalysisUrineVolumeText()));
		// 色調
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisColorTone", "urinalysisColorTone",
				bean.getTargetContractNo(),
				bean.getUrinalysisColorTone(), bean.getUrinalysisColorToneText()));
		// 臭い
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisOdor", "urinalysisOdor", bean.getTargetContractNo(),
				bean.getUrinalysisOdor(), bean.getUrinalysisOdorText()));
		// ブドウ糖
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisGlucose", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getUrinalysisGlucose(), bean.getUrinalysisGlucoseText()));
		// タンパク(アルブミン)
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisAlbumin", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getUrinalysisAlbumin(), bean.getUrinalysisAlbuminText()));
		// ウロビリノーゲン
		list.add(getMessageFacesUrineAnalysis("EHR_label_urobilinogenuria", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getUrobilinogenuria(), bean.getUrobilinogenuriaText()));
		// pH
		list.add(getMessageUrinalysisPh(bean));
		// 潜血
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisOccultBlood", "urinalysisOccultBlood",
				bean.getTargetContractNo(),
				bean.getUrinalysisOccultBlood(), bean.getUrinalysisOccultBloodText()));
		// ケトン
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisKetone", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getUrinalysisKetone(), bean.getUrinalysisKetoneText()));
		// 亜硝酸
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisNitrite", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getUrinalysisNitrite(), bean.getUrinalysisNitriteText()));
		// 比重
		list.add(getMessageUrinalysisSpecificGravity(bean));
		// RBC
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisRbc", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getUrinalysisRbc(), bean.getUrinalysisRbcText()));
		// WBC
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisWbc", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getUrinalysisWbc(), bean.getUrinalysisWbcText()));
		// 扁平上皮
		list.add(getMessageFacesUrineAnalysis("EHR_label_epitheliocyte", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getEpitheliocyte(), bean.getEpitheliocyteText()));
		// 移行上皮
		list.add(getMessageFacesUrineAnalysis("EHR_label_transitionalCell", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getTransitionalCell(), bean.getTransitionalCellText()));
		// 類円上皮
		list.add(getMessageFacesUrineAnalysis("EHR_label_squamousCell", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getSquamousCell(), bean.getSquamousCellText()));
		// 腫瘍細胞
		list.add(getMessageFacesUrineAnalysis("EHR_label_tumorCell", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getTumorCell(), bean.getTumorCellText()));
		// 精子
		list.add(getMessageFacesUrineAnalysis("EHR_label_spermous", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getSpermous(), bean.getSpermousText()));
		// リン酸アンモニウムマグネシウム
		list.add(getMessageFacesUrineAnalysis("EHR_label_magnesiumAmmoniumPhosphate", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getMagnesiumAmmoniumPhosphate(), bean.getMagnesiumAmmoniumPhosphateText()));
		// 尿酸アンモニウム
		list.add(getMessageFacesUrineAnalysis("EHR_label_ammoniumUrate", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getAmmoniumUrate(), bean.getAmmoniumUrateText()));
		// シュウ酸カルシウム
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisCalciumOxalate", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getUrinalysisCalciumOxalate(), bean.getUrinalysisCalciumOxalateText()));
		// リン酸カルシウム
		list.add(getMessageFacesUrineAnalysis("EHR_label_calciumPhosphate", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getCalciumPhosphate(), bean.getCalciumPhosphateText()));
		// 炭酸カルシウム
		list.add(getMessageFacesUrineAnalysis("EHR_label_calciumCarbonate", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getCalciumCarbonate(), bean.getCalciumCarbonateText()));
		// ビリルビン
		list.add(getMessageFacesUrineAnalysis("EHR_label_urinalysisBilirubin", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getUrinalysisBilirubin(), bean.getUrinalysisBilirubinText()));
		// シスチン
		list.add(getMessageFacesUrineAnalysis("EHR_label_cystine", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getCystine(), bean.getCystineText()));
		// 無晶系塩
		list.add(getMessageFacesUrineAnalysis("EHR_label_amorphousSalt", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getAmorphousSalt(), bean.getAmorphousSaltText()));
		// 硝子円柱
		list.add(getMessageFacesUrineAnalysis("EHR_label_hyalineCast", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getHyalineCast(), bean.getHyalineCastText()));
		// 顆粒円柱
		list.add(getMessageFacesUrineAnalysis("EHR_label_granularCast", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getGranularCast(), bean.getGranularCastText()));
		// 粗顆粒円柱
		list.add(getMessageFacesUrineAnalysis("EHR_label_coarseGranularCast", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getCoarseGranularCast(), bean.getCoarseGranularCastText()));
		// 細顆粒円柱
		list.add(getMessageFacesUrineAnalysis("EHR_label_fineGranularCast", "urinalysisCommon",
				bean.getTargetContractNo(),
				bean.getFineGranularCast(), bean.getFineGranularCastText()));
		// 脂肪円柱
		list.add(getMessageFacesUrineAnalysis("EHR_label_fattyCast", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getFattyCast(), bean.getFattyCastText()));
		// 蝋様円柱
		list.add(getMessageFacesUrineAnalysis("EHR_label_waxyCast", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getWaxyCast(), bean.getWaxyCastText()));
		// RBC円柱
		list.add(getMessageFacesUrineAnalysis("EHR_label_rbcCast", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getRbcCast(), bean.getRbcCastText()));
		// WBC円柱
		list.add(getMessageFacesUrineAnalysis("EHR_label_wbcCast", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getWbcCast(), bean.getWbcCastText()));
		// 上皮円柱
		list.add(getMessageFacesUrineAnalysis("EHR_label_epithelialCast", "urinalysisCommon", bean.getTargetContractNo(),
				bean.getEpithelialCast(), bean.getEpithelialCastText()));

		return list;
	}

	/**
	 * 検査日を取得
	 *
	 * @param bean
	 *            ExaminationBean
	 * @return 検査日
	 */
	private String getMessageExaminationDate(ExaminationBean bean) {

		// getDateTime combines date and time; an empty result means no label is written and "" is
		// returned.
		String examinationDateTime = CommonKartePrint.getDateTime(bean.getExaminationDate(), bean.getExaminationTime());
		StringBuilder sb = new StringBuilder();
		if (!examinationDateTime.isEmpty()) {
			sb.append(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_examination_date")));
			sb.append(examinationDateTime);
		}
		return sb.toString();
	}

	/**
	 * 検査結果と検査コメントを取得
	 *
	 * @param bean
	 *            ExaminationBean
	 * @param masterKey
	 *            結果表示をするための判断キー
	 * @return 検査結果
	 * @throws Exception
	 *             Exception
	 */
	private String getMessageExaminationResult(ExaminationBean bean, String masterKey) throws Exception {

		StringBuilder sb = new StringBuilder();
		// 検査結果が存在する場合は、結果と検査コメントメッセージを作成
		if (!CommonUtil.strIsEmpty(bean.getResultIndex())) {
			// 結果
			sb.append(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_result_index")));
			// The stored result index is parsed to an int and looked up under masterKey and the
			// contract number to get the display label.
			sb.append(MasterModel.getDisplayLabel(masterKey, bean.getTargetContractNo(),
					CommonKartePrint.strParseInt(bean.getResultIndex())));

			// 検査メモ
			if (!CommonUtil.strIsEmpty(bean.getComment())) {
				// The comment goes on its own line, and only when a result exists; a comment
				// without a result index is not printed by this method.
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
				sb.append(CommonKartePrint.addLabelNameColon(
						KikiApplication.Message.getMessage("EHR_label_common_comment")));
				sb.append(bean.getComment());
			}
		}
		return sb.toString();
	}

	/**
	 * 尿検査でpHだけ分岐
	 *
	 * @param bean
	 *            ExaminationBean
	 * @return pH
	 */
	private String getMessageUrinalysisPh(ExaminationBean bean) {

		// A line is produced when either the value or the free text is present; value "6.5" with
		// text "weak" gives the label, "6.5", then "[weak]".
		StringBuilder sb = new StringBuilder();
		// 結果が存在する場合、pHのメッセージを作成
		if (!CommonUtil.strIsEmpty(bean.getUrinalysisPh()) || !CommonUtil.strIsEmpty(bean.getUrinalysisPhText())) {
			// pH
			sb.append(
					CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_urinalysisPh")));
			sb.append(bean.getUrinalysisPh());
			if (!CommonUtil.strIsEmpty(bean.getUrinalysisPhText())) {
				sb.append("[");
				sb.append(bean.getUrinalysisPhText());
				sb.append("]");
			}
		}
		return sb.toString();
	}

	/**
	 * 尿検査で比重だけ分岐
	 *
	 * @param bean
	 *            ExaminationBean
	 * @return 比重
	 */
	private String getMessageUrinalysisSpecificGravity(ExaminationBean bean) {

		// Works like the pH builder; value "1.030" without text gives the label followed by
		// "1.030" and no brackets.
		StringBuilder sb = new StringBuilder();
		// 結果が存在する場合、比重のメッセージを作成
		if (!CommonUtil.strIsEmpty(bean.getUrinalysisSpecificGravity())
				|| !CommonUtil.strIsEmpty(bean.getUrinalysisSpecificGravityText())) {
			// 比重
			sb.append(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_urinalysisSpecificGravity")));
			sb.append(bean.getUrinalysisSpecificGravity());
			if (!CommonUtil.strIsEmpty(bean.getUrinalysisSpecificGravityText())) {
				sb.append("[");
				sb.append(bean.getUrinalysisSpecificGravityText());
				sb.append("]");
			}
		}
		return sb.toString();
	}

	/**
	 * 糞便検査と尿検査で結果が多いので、プルダウンの結果はここでMaster参照
	 *
	 * @param itemName
	 *            項目名
	 * @param masterCategory
	 *            マスター大項目
	 * @param targetContractNo
	 *             契約番号
	 * @param masterId
	 *            マスター小項目
	 * @param freeText
	 *            freeText
	 * @return 項目名と結果
	 * @throws Exception
	 *             Exception
	 */
	private String getMessageFacesUrineAnalysis(String itemName, String masterCategory, String targetContractNo,
			String masterId, String freeText) throws Exception {

		// An entry is built only when an id or free text is present; otherwise "" is returned and
		// later filtered out.
		StringBuilder sb = new StringBuilder();
		// IDかフリーテキストが入っている場合のみ
		if (!CommonUtil.strIsEmpty(masterId) || !CommonUtil.strIsEmpty(freeText)) {
			// 項目名
			sb.append(
					CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage(itemName)));
			// masterId may hold several comma-separated ids; each non-empty part is mapped through
			// the master under the category and contract number, and every part, empty or not, is
			// followed by "、".
			for (String value : masterId.split(",")) {
				if (!CommonUtil.strIsEmpty(value)) {

					sb.append(MasterModel.getDisplayLabel(masterCategory, targetContractNo,
							CommonKartePrint.strParseInt(value)));
				}
				// 値の間を、で区切る
				sb.append("、");
			}
			// 最後の、は切る
			if (sb.length() > 0) {
				// Because split always yields at least one part, the builder always ends with "、"
				// at this point, and exactly that one is removed; "1,3" becomes the label, then
				// label(1), "、", label(3).
				sb.deleteCharAt(sb.length() - 1);
			}

			// freeTextがあれば[]を付けて使う
			if (!CommonUtil.strIsEmpty(freeText)) {
				// Free text follows any master labels in brackets, e.g. "[soft]".
				sb.append("[");
				sb.append(freeText);
				sb.append("]");
			}
		}
		return sb.toString();
	}

	/**
	 * 処置項目作成
	 *
	 * @param bean
	 *            ActionBean
	 * @return 予定の文字列
	 * @throws Exception
	 *             Exception
	 */
	private String createMessagePlan(ActionBean bean) throws Exception {

		// Header parts are collected first and then joined on a single line.
		ArrayList<String> ar = new ArrayList<>();

		// The plan date is added only when getDateTime yields non-empty text.
		String planDateTime = CommonKartePrint.getDateTime(bean.getPlanDate(), bean.getPlanTime());
		if (!planDateTime.isEmpty()) {
			ar.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_common_plan_date")) + planDateTime);
		}
		String resultDateTime = CommonKartePrint.getDateTime(bean.getResultDate(), bean.getResultTime());
		if (!resultDateTime.isEmpty()) {
			ar.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_common_result_date")) + resultDateTime);
		}
		// The performer name is resolved from the contract number, the id and the stored
		// actionedByName.
		if (!CommonUtil.strIsEmpty(bean.getActionedBy())) {
			String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(bean.getTargetContractNo(), bean.getActionedBy(), bean.getActionedByName());
			ar.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_common_actionedBy")) + staffName);
		}
		if (!CommonUtil.strIsEmpty(bean.getCheckedByName())) {
			ar.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_common_checkedBy")) + bean.getCheckedByName());
		}
		// Only status "02" and "03" add a label; any other non-empty code adds nothing.
		if (!CommonUtil.strIsEmpty(bean.getEventStatus())) {
			if (bean.getEventStatus().equals("02")) {
				ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
			} else if (bean.getEventStatus().equals("03")) {
				ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
			}
		}
		if (!CommonUtil.strIsEmpty(bean.getAnomaly())) {
			// The anomaly label is added only for the value "1".
			if (bean.getAnomaly().equals("1")) {
				ar.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
			}
		}
		if (!CommonUtil.strIsEmpty(bean.getNum())) {
			ar.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_common_count")) + bean.getNum());
		}
		if (!CommonUtil.strIsEmpty(bean.getText())) {
			ar.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_examination_memo")) + bean.getText());
		}

		StringBuilder sb = new StringBuilder();
		// With no parts the header is "" and getMessagePlan adds nothing; otherwise the parts are
		// joined by two full-width spaces and end with a line break, so the examination blocks
		// start on the next line.
		if (ar.size() > 0) {
			sb.append(CommonUtil.join(ar, "　　"));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}

		return sb.toString();
	}

	/**
	 * 検査所見メッセージ作成。
	 *
	 * @param bean
	 *            ExaminationBean
	 * @return 検査所見
	 */
	private String createMessageCommon(ExaminationBean bean) {

		// リスト作成
		ArrayList<String> list = new ArrayList<>();
		// 所見
		if (!CommonUtil.strIsEmpty(bean.getAssessment())) {
			// Each present finding becomes one labelled line, in the order assessment, disease,
			// comment.
			list.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_examination_assessment"))
					+ bean.getAssessment());
		}
		// 疾患
		if (!CommonUtil.strIsEmpty(bean.getDiseaseText())) {
			list.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_examination_disease"))
					+ bean.getDiseaseText());
		}
		// 検査メモ
		if (!CommonUtil.strIsEmpty(bean.getComment())) {
			list.add(CommonKartePrint.addLabelNameColon(
					KikiApplication.Message.getMessage("EHR_label_examination_comment"))
					+ bean.getComment());
		}
		StringBuilder sb = new StringBuilder();
		// No findings yields ""; otherwise the lines are joined and a trailing break is added so
		// the next block starts on a new line.
		if (list.size() > 0) {
			sb.append(CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_label_changeline")));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}

		return sb.toString();
	}

	/**
	 * 選択された診療項目含んでいるか
	 *
	 * @param referenceIds
	 *            referenceIds
	 * @param plans
	 *            plans
	 * @param examination
	 *            examination
	 * @return 選択された診療項目含んでいるか
	 */
	public boolean isExistReferenceIds(List<String> referenceIds, TreeMap<String, ArrayList<ActionBean>> plans,
			HashMap<String, ArrayList<ExaminationBean>> examination) {
		// Checks every examination of every action in every plan and returns true on the first
		// reference id found in referenceIds, which must not be null.
		for (String key : plans.keySet()) {
			for (ActionBean bean : plans.get(key)) {
				// foreachで回しているのはこっちのexaminationはpdfの時1つ
				for (ExaminationBean examinationBean : examination.get(bean.getId())) {
					if (referenceIds.contains(examinationBean.getReferenceId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 画像検査情報印刷時タイトル取得
	 *
	 * @param plans
	 *            plans
	 * @param examination
	 *            examination
	 * @return タイトル
	 * @throws Exception
	 *             Exception
	 */
	public String getExaminationTitle(TreeMap<String, ArrayList<ActionBean>> plans,
			HashMap<String, ArrayList<ExaminationBean>> examination) throws Exception {
		// Item names are collected as the fallback title; an early return below discards them.
		ArrayList<String> title = new ArrayList<>();
		// Only the actions returned by getRepBean take part in the title.
		for (ActionBean bean : CommonKartePrint.getRepBean(plans)) {
			// 処置項目をリストに格納.
			title.add(CommonKartePrint.getItemNameByHistoryForMedicalServiceItem(bean.getSelectValue(), bean.getSelectIndexInteger(), bean.getSelectKarteLabel(), bean.getTargetContractNo()));
			// Only actions with an empty select value and a select index integer other than
			// Integer.MIN_VALUE can switch to the common title.
			if (CommonUtil.strIsEmpty(bean.getSelectValue()) && bean.getSelectIndexInteger() != Integer.MIN_VALUE) {
				// 検査種別が12990004または猫の検査の場合
				// その中に猫の検査結果があればタイトル表示
				if(bean.getSelectIndex().equals("12990004") ||
					CommonUtil.isFeline(bean.getSelectIndex())) {
					for (ExaminationBean examBean : examination.get(bean.getId())) {
						if(CommonUtil.isFeline(examBean.getReferenceId())) {
							return CommonKartePrint.getTitle(plans);
						}
					}
				}else {
					// それ以外はタイトル表示
					return CommonKartePrint.getTitle(plans);
				}
			}
		}
		// When no action triggered the common title, the item names are joined with the
		// Common_BlankEm message.
		return CommonUtil.join(title, KikiApplication.Message.getMessage("Common_BlankEm"));
	}

	/**
	 * 実施者を取得する。
	 *
	 * @param bean
	 *            ExaminationBean
	 * @return 実施者
	 */
	public String getExamActionedBy(ExaminationBean bean) {
		// The examination's own performer always takes priority over the karte lookup below.
		if(!CommonUtil.strIsEmpty(bean.getActionedBy())) {
			return bean.getActionedBy();
		}

		// 3.1.0より前に登録した検査の場合
		// カルテの記録者から取得するようにする。
		if(CommonUtil.compareAppVersionForRenewal(bean.getAppVersion(), "3.1.0")){
			return "";
		}

		KarteBean karteBean;
		// History mode searches the stored kartes by id and contract number; no match yields an
		// empty KarteBean, which the id check below turns into "".
		if(mIsKarteHistory){
			// カルテ履歴情報の場合は、カルテ履歴情報Beanより取得
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(bean.getKarteId()))
					.filter(karte -> karte.getTargetContractNo().equals(bean.getTargetContractNo()))
					.findFirst().orElse(new KarteBean());
		}else{
			// カルテIDからカルテ情報を取得
			KarteModel karteModel = new KarteModel();
			try {
				// The lookup ignores the delete flag, so a performer can still be shown for
				// records under a deleted karte; any failure is logged and gives "".
				karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(bean.getKarteId(), bean.getTargetContractNo());
	        } catch (Exception e) {
	            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"), e.getMessage(), e);
	            return "";
	        }
		}
		// A missing karte or one with an empty id yields no performer.
		if(karteBean == null || CommonUtil.strIsEmpty(karteBean.getId())) {
			return "";
		}

		// カルテ種類が 10、20、30 の場合は表示しない。
		if((karteBean.getKarteType().equals("10") ||
				karteBean.getKarteType().equals("20") ||
				karteBean.getKarteType().equals("30"))){
			return "";
		}

		// Callers still treat a returned "0" the same as an empty value.
		return karteBean.getActionedBy();
	}

	/**
	 * get画像検査情報のiPad用
	 *
	 * @param formatIdList
	 *            formatIdList
	 * @param plans
	 *            plans
	 * @param examination
	 *            examination
	 * @return 画像検査情報
	 * @throws Exception
	 *             Exception
	 */
	public KarteViewReportByCategoryA getExaminationIpadPDF(List<String> formatIdList, TreeMap<String, ArrayList<ActionBean>> plans,
			HashMap<String, ArrayList<ExaminationBean>> examination) throws Exception {

		KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
		// The title ignores formatIdList; only the text and the photo paths are filtered by it.
		bean.setTitle(getExaminationTitle(plans, examination));
		bean.setText(getMessage(formatIdList, plans, examination));
		// Photo info is attached only when getRepBean returns a list; its first action supplies
		// the animal id and contract number.
		if (CommonKartePrint.getRepBean(plans) != null) {
			ActionBean actionImageBean = CommonKartePrint.getRepBean(plans).get(0);
			bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(
					getExaminationPath(plans, formatIdList, examination), actionImageBean.getAnimalId(),
					actionImageBean.getTargetContractNo()));
		}
		return bean;
	}

	/**
	 * get画像検査情報のPC用
	 *
	 * @param actionBean
	 *            actionBean
	 * @param examinationBean
	 *            examinationBean
	 * @param formatIdList
	 *            formatIdList
	 * @return 画像検査情報
	 * @throws Exception
	 *             Exception
	 */
	public KarteViewReportByCategoryA getExaminationPcPDF(ActionBean actionBean, ExaminationBean examinationBean, List<String> formatIdList)
			throws Exception {

		// The single action is wrapped under the key "plan", and the single examination under the
		// action id, so the shared methods receive the same map shapes as in iPad printing.
		TreeMap<String, ArrayList<ActionBean>> plans = new TreeMap<>();
		plans.put("plan", new ArrayList<>());
		plans.get("plan").add(actionBean);

		HashMap<String, ArrayList<ExaminationBean>> examination = new HashMap<>();
		examination.put(actionBean.getId(), new ArrayList<>());
		examination.get(actionBean.getId()).add(examinationBean);

		KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
		bean.setTitle(getExaminationTitle(plans, examination));
		bean.setText(getMessage(formatIdList, plans, examination));
		// The photo owner comes from the first action returned by getRepBean, as in the iPad
		// version.
		ActionBean actionImageBean = CommonKartePrint.getRepBean(plans).get(0);
		bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(
				getExaminationPath(plans, formatIdList, examination), actionImageBean.getAnimalId(),
				actionImageBean.getTargetContractNo()));
		return bean;
	}

	/**
	 * パス取得
	 *
	 * @param plans
	 *            plans
	 * @param formatIdList
	 *            formatIdList
	 * @param examination
	 *            examination
	 * @return パス
	 */
	private ArrayList<String> getExaminationPath(TreeMap<String, ArrayList<ActionBean>> plans, List<String> formatIdList,
			HashMap<String, ArrayList<ExaminationBean>> examination) {
		ArrayList<String> pathList = new ArrayList<>();
		for (String key : plans.keySet()) {
			// Only the first action of each plan contributes its own photo paths and its
			// examinations' paths; later actions in the same plan add nothing here.
			ActionBean bean = plans.get(key).get(0);
			pathList.addAll(bean.getPath());
			for (ExaminationBean examinationBean : examination.get(bean.getId())) {
				// The filter matches getMessagePlan except that an empty non-null list adds no
				// examination paths, while the text treats an empty list as allowing all.
				if (formatIdList == null || formatIdList.contains(examinationBean.getReferenceId()) || formatIdList.contains("EXAMINATION_ALL")) {
					pathList.addAll(examinationBean.getPath());
				}
			}
		}
		return pathList;
	}

	/**
	 * 画像検査情報ソート用コンパレータ取得
	 * @return 画像検査情報ソート用コンパレータ
	 */
	private Comparator<ExaminationBean> getExaminationListComparator() {
		// Orders examinations by createdAt through CommonUtil.sortDate; it is used only when
		// loading from the history bean.
		Comparator<ExaminationBean> examinationComp = (o1, o2) -> CommonUtil.sortDate(o1.getCreatedAt(),
				o2.getCreatedAt());
		return examinationComp;
	}

}
