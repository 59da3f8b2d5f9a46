package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationReportBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationReportBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.report.ExtExaminationDetail;
import com.belnonex.jp.kiki.bean.report.ExtExaminationReport;
import com.belnonex.jp.kiki.bean.report.FujiFilmExaminationDetail;
import com.belnonex.jp.kiki.bean.report.FujiFilmExaminationReport;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryB;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryB1;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryB2;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.velocity.VelocityExtExamination;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the per-section report beans for printing a karte; each create method returns null when
 * its section is not to be printed.
 */
public class KartePrint {

	/**
	 * Only passed to the database lookups of examination reports; ignored on the karte history
	 * path.
	 */
	private boolean mIsIncludingDeletedKarte = false;

	// カルテ共有API連携API BEAN
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
	/**
	 * When true, karte and examination data come from mKarteHistoryBean instead of the database,
	 * so that bean must be set first.
	 */
	private boolean mIsKarteHistory = false;

	/**
	 * 主訴 複数可能
	 * @param complaintList
	 * @param retrieveType
	 * @return
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createComplaintPDF(List<ActionBean> complaintList,
			Map<String, Object> retrieveType) throws Exception {
		// Null means this section is left out of the print for the given retrieveType.
		if (!isCreatePDF("complaint", retrieveType)) { return null; }

		// An empty or null list yields null, the same as a section that was not requested, so
		// callers see no section header.
		if (complaintList == null || complaintList.size() <= 0) { return null; }

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_complaint"));
		// Kind "A" marks a text-style section; examination sections use "B".
		karteViewReportByMedicalSubjects.setCategoryKbn("A");
		for (ActionBean actionBean : complaintList) {
			KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();

			// 主訴名（履歴を考慮）
			String title = CommonKartePrint.getItemNameByHistory(actionBean.getSelectValue(),
					actionBean.getSelectIndexInteger(), actionBean.getSelectLabel(), actionBean.getTargetContractNo(),
					"chiefComplaint");
			bean.setTitle(title);

			// 経過
			StringBuilder progress = new StringBuilder();
			// Progress is shown only when a complaint was actually chosen: either the select index
			// differs from the Integer.MIN_VALUE "unset" value or the select value is non-empty.
			if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE
					|| !CommonUtil.strIsEmpty(actionBean.getSelectValue())) {
				progress.append(MasterModel.getDisplayLabel("progress",
						actionBean.getTargetContractNo(), actionBean.getProgressInteger()));
				// The three inserts at index 0 land in reverse order, so the result reads BlankEm,
				// complaint_right label, BlankEm, then the progress label. Reordering these lines
				// changes the printed prefix.
				if (progress.length() > 0) {
					progress.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
					progress.insert(0, KikiApplication.Message.getMessage("EHR_label_complaint_right"));
					progress.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
				}
			}
			bean.setProgress(progress.toString());

			ArrayList<String> list = new ArrayList<String>();

			// 初発症状
			ArrayList<String> firstSymptom = new ArrayList<String>();
			if (actionBean.getFirstSymptomDate() != null) {
				firstSymptom.add(CommonKartePrint.getDateTime(actionBean.getFirstSymptomDate(), null));
			}
			if (!CommonUtil.strIsEmpty(actionBean.getFirstSymptomValue())
					|| !CommonUtil.strIsEmpty(actionBean.getFirstSymptomValueUnit())) {
				firstSymptom.add(actionBean.getFirstSymptomValue()
						+ MasterModel.getDisplayLabel("emergenceTime", actionBean.getTargetContractNo(),
								actionBean.getFirstSymptomValueUnitInteger()) + KikiApplication.Message
						.getMessage("EHR_label_complaint_from"));
			}
			if (!CommonUtil.strIsEmpty(actionBean.getFirstSymptomAbout())) {
				firstSymptom.add(MasterModel.getDisplayLabel("emergenceTimeFuzzy",
						actionBean.getTargetContractNo(), actionBean.getFirstSymptomAboutInteger()));
			}
			// Parts are joined with a full-width blank after the label and colon, such as date,
			// elapsed time and fuzzy time.
			if (firstSymptom.size() > 0) {
				list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message
						.getMessage("EHR_label_complaint_firstsymptom"))
						+ CommonUtil.join(firstSymptom, KikiApplication.Message.getMessage("Common_BlankEm")));
			}

			// 頻度
			ArrayList<String> frequency = new ArrayList<String>();

			StringBuilder sb = new StringBuilder();
			if (!CommonUtil.strIsEmpty(actionBean.getFrequencyValue())
					|| !CommonUtil.strIsEmpty(actionBean.getFrequencyUnit())) {
				sb.append(actionBean.getFrequencyValue());
				sb.append(MasterModel.getDisplayLabel("incidenceRate",
						actionBean.getTargetContractNo(), actionBean.getFrequencyUnitInteger()));
			}
			if (!CommonUtil.strIsEmpty(actionBean.getFrequencyTimes())) {
				// The time label joins the rate and the count only when a rate was written; for
				// example, value "3" with a unit and times "2" gives "3" + unit + time label + "2"
				// + count label, while times alone give "2" + count label.
				if (sb.length() > 0) {
					sb.append(KikiApplication.Message.getMessage("EHR_label_complaint_time"));
				}
				sb.append(actionBean.getFrequencyTimes());
				sb.append(KikiApplication.Message.getMessage("EHR_label_complaint_count"));
			}
			if (sb.length() > 0) {
				frequency.add(sb.toString());
			}
			// The fuzzy interval becomes a separate part, joined to the exact frequency with a
			// full-width blank.
			if (!CommonUtil.strIsEmpty(actionBean.getFrequencyIntervalValue())) {
				frequency.add(MasterModel.getDisplayLabel("incidenceRateFuzzy", actionBean.getTargetContractNo(),
						actionBean.getFrequencyIntervalValueInteger()));
			}
			if (frequency.size() > 0) {
				list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message
						.getMessage("EHR_label_complaint_frequency"))
						+ CommonUtil.join(frequency, KikiApplication.Message.getMessage("Common_BlankEm")));
			}

			StringBuilder photos = new StringBuilder();

			if (!CommonUtil.strIsEmpty(actionBean.getText())) {
				list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_complaint_text")) + actionBean.getText());
			}

			// Sub-items are separated by two ideographic spaces (U+3000) on one line.
			bean.setText(CommonUtil.join(list, "\u3000\u3000"));

			// 画像エリア
			bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(),
					actionBean.getAnimalId(), actionBean.getTargetContractNo()));

			// One category A entry per action, kept in input order.
			karteViewReportByCategory.add(bean);
		}

		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		return karteViewReportByMedicalSubjects;
	}


	/**
	 * 診察者
	 * @param karteId
	 * @param targetContractNo
	 * @param retrieveType
	 * @return
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createDoctorPDF(String karteId, String targetContractNo,
			Map<String, Object> retrieveType) throws Exception {

		// 出力種別が指定されている場合は出力しない
		if (retrieveType != null && !retrieveType.isEmpty()) {
			// The doctor section is printed only for a full print; any non-empty retrieveType
			// suppresses it.
			return null;
		}

		// カルテBeanの取得
		KarteBean karteBean = null;
		// On the history path the first karte matching both id and contract number is used; with
		// no match an empty KarteBean stands in.
		if (mIsKarteHistory) {
			// カルテ共有API経由の場合
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(karteId))
					.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
					.findFirst().orElse(new KarteBean());
		} else {
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			// Deleted kartes are loaded as well.
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();

		// 診察者の表記
		if (!karteBean.getActionedBy().isEmpty()) {
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message
					.getMessage("EHR_label_doctor_actionedBy"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");

			KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
			ArrayList<String> message = new ArrayList<String>();
			// カルテ履歴を考慮して、名前を取得
			String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(karteBean.getTargetContractNo(),
					karteBean.getActionedBy(), karteBean.getActionedByName());
			if (!CommonUtil.strIsEmpty(staffName)) {
				message.add(staffName);
			}
			// The list holds at most one name, so the line-break separator never appears; an empty
			// name gives empty text.
			bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));
			karteViewReportByCategory.add(bean);
		}

		// When actionedBy is empty this returns a section with no name and no entries rather than
		// null.
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		return karteViewReportByMedicalSubjects;
	}


	/**
	 * 外部検査情報 - 受託検査
	 * @param extExaminationList
	 * @param retrieveType
	 * @return
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createExtExaminationPDF(ArrayList<ActionBean> extExaminationList,
			Map<String, Object> retrieveType) throws Exception {
		// Printed when either this section alone or all examinations were requested.
		if (!isCreatePDF("extExamination", retrieveType) && !isExaminationAll(retrieveType)) { return null; }

		if (extExaminationList == null || extExaminationList.size() <= 0) { return null; }

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		karteViewReportByMedicalSubjects.setCategoryKbn("B");
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_extExamination"));
		List<Object> karteViewReportByCategoryBList = new ArrayList<Object>();

		for (ActionBean actionBean : extExaminationList) {
			// Only action types "300" and "301" produce output; any other type in the list is
			// skipped.
			if (actionBean.getActionType().equals("300")) { // カルテアクションタイプ　外部検査結果(受託検査)
				ExtExaminationReportBean extExaminationReportBean = null;// DB情報
				ExtExaminationModel extExaminationModel = new ExtExaminationModel(KikiApplication.getAuthInfo());
				// The history lookup uses the bean passed in; the database lookup honours
				// mIsIncludingDeletedKarte.
				if (mIsKarteHistory) {
					// カルテ共有API経由の場合
					extExaminationReportBean = extExaminationModel.getExtExaminationReportBeanByActionHistoryId(
							actionBean.getId(), mKarteHistoryBean);
				} else {
					// 通常（DB経由）の場合
					extExaminationReportBean = extExaminationModel.getExtExaminationReportBeanByActionId(
							actionBean.getId(), mIsIncludingDeletedKarte);
				}

				// 固定情報
				ExtExaminationReport extExaminationReport = new ExtExaminationReport();
				// 明細情報
				List<ExtExaminationDetail> extExaminationDetailList = new ArrayList<ExtExaminationDetail>();

				extExaminationReport.setInspectionName(actionBean.getSelectValue());
				// With no report data the action adds nothing, so the inspection name set above is
				// not printed.
				if (extExaminationReportBean != null) {
					// 外部検査情報の場合、会社名を取得
					extExaminationReport.setCompany(extExaminationReportBean.getCompany());
					// 詳細
					for (ExtExaminationDetailBean bean : extExaminationReportBean.getExtExaminationDetailList()) {

						ExtExaminationDetail extExaminationDetail = new ExtExaminationDetail();

						// 項目
						extExaminationDetail.setItemLabel(toChangeLineAggregation(bean.getItemLabel()));

						// 異常区分
						extExaminationDetail.setOutlierSection(bean.getOutlierSection());

						// 結果値 + 種別値Label
						String kindCodeLabel = ExtExaminationModel.KindCodeLabel.fromKindCode(bean.getKindCode())
								.getKindCodeLabel();
						// The kind code label is appended before the emptiness check, so a blank
						// result with a label still counts as non-empty.
						String result = bean.getResult().concat(kindCodeLabel);
						// 参照範囲値が存在しない場合、結果値は"（）"で囲う
						if (!CommonUtil.strIsEmpty(result)
								&& CommonUtil.strIsEmpty(bean.getDisplayReferenceValue())) {
							// "Common_Parentheses" is used as a format pattern taking the result
							// as its single argument.
							extExaminationDetail.setResult(String.format(
									KikiApplication.Message.getMessage("Common_Parentheses"),
									toChangeLineAggregation(result)));
						} else {
							extExaminationDetail.setResult(toChangeLineAggregation(result));
						}

						// 単位
						extExaminationDetail.setUnitLabel(toChangeLineAggregation(bean.getUnitLabel()));

						// 表示用参照範囲値
						extExaminationDetail.setDisplayReferenceValue(
								toChangeLineAggregation(bean.getDisplayReferenceValue()));

						// コメント
						StringBuilder sb = new StringBuilder();
						sb.append(toChangeLineAggregation(bean.getComment1()));
						// Both comments are checked after newline collapsing, so one made only of
						// newlines adds no separator line.
						if (!CommonUtil.strIsEmpty(toChangeLineAggregation(bean.getComment1()))
								&& !CommonUtil.strIsEmpty(toChangeLineAggregation(bean.getComment2()))) {
							// コメント1とコメント2は共存の場合、間に一行
							sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
						}
						sb.append(toChangeLineAggregation(bean.getComment2()));
						extExaminationDetail.setComment(sb.toString());
						extExaminationDetailList.add(extExaminationDetail);
					}

					// 検査情報枠
					// ステータス区分
					extExaminationReport.setStatus(extExaminationReportBean.getStatus());
					// 検体採取日
					extExaminationReport.setSamplingDate(extExaminationReportBean.getSamplingDate());
					// 検体受取日
					extExaminationReport.setReceptionDate(extExaminationReportBean.getReceptionDate());
					// 報告日
					extExaminationReport.setReportDate(extExaminationReportBean.getReportDate());
					// 年齢
					extExaminationReport.setAge(extExaminationReportBean.getAge());
					// 乳糜
					extExaminationReport.setChyle(extExaminationReportBean.getChyle());
					// 溶血
					extExaminationReport.setHemolysis(extExaminationReportBean.getHemolysis());
					// 削除フラグ
					extExaminationReport.setDeleteFlag(extExaminationReportBean.getDeleteFlag());
					
					// カテゴリB1
					KarteViewReportByCategoryB1 karteViewReportByCategoryB1 = new KarteViewReportByCategoryB1();
					karteViewReportByCategoryB1.setExtExaminationReport(extExaminationReport);
					karteViewReportByCategoryB1.setKarteViewReportByDetail(extExaminationDetailList);
					List<KarteViewReportByCategoryB1> karteViewReportByCategoryB1List = new ArrayList<KarteViewReportByCategoryB1>();
					karteViewReportByCategoryB1List.add(karteViewReportByCategoryB1);

					// カテゴリB
					KarteViewReportByCategoryB karteViewReportByCategoryB = new KarteViewReportByCategoryB();
					// Exam kind "1" marks a category B entry that carries B1 (contract
					// examination) data; each action gets its own B entry holding a one-element
					// list.
					karteViewReportByCategoryB.setExamKbn("1");
					karteViewReportByCategoryB.setKarteViewReportByCategoryB1(karteViewReportByCategoryB1List);
					karteViewReportByCategoryBList.add(karteViewReportByCategoryB);
				}
			} else if (actionBean.getActionType().equals("301")) {
				// FUJIFILM外部検査結果
				FujiFilmExaminationReportBean fujiFilmExaminationReportBean = null;// DB情報
				FujiFilmExaminationModel fujiFilmExaminationModel = new FujiFilmExaminationModel(KikiApplication
						.getAuthInfo());
				if (mIsKarteHistory) {
					// カルテ共有API経由の場合
					fujiFilmExaminationReportBean = fujiFilmExaminationModel
							.getFujiFilmExaminationReportBeanByActionHistoryId(actionBean.getId(), mKarteHistoryBean);
				} else {
					// 通常（DB経由）の場合
					fujiFilmExaminationReportBean = fujiFilmExaminationModel
							.getFujiFilmExaminationReportBeanByActionId(actionBean.getId(), mIsIncludingDeletedKarte);
				}

				// 固定情報
				FujiFilmExaminationReport fujiFilmExaminationReport = new FujiFilmExaminationReport();
				// 明細情報
				List<FujiFilmExaminationDetail> fujiFilmExaminationDetailList = new ArrayList<FujiFilmExaminationDetail>();

				fujiFilmExaminationReport.setInspectionName(actionBean.getSelectValue());
				if (fujiFilmExaminationReportBean != null) {
					// 外部検査情報の場合、会社名を取得
					fujiFilmExaminationReport.setCompany(fujiFilmExaminationReportBean.getCompany());
					// 詳細
					for (FujiFilmExaminationDetailBean bean : fujiFilmExaminationReportBean
							.getFujiFilmExaminationDetailList()) {

						FujiFilmExaminationDetail fujiFilmExaminationDetail = new FujiFilmExaminationDetail();

						// 項目名
						fujiFilmExaminationDetail.setItemLabel(toChangeLineFujiFilmExamination(bean.getItemLabel()));

						// 結果値・判定ラベル
						String result = bean.getResult();
						// 結果値
						result = toChangeLineFujiFilmExamination(result);
						// The judgement label is appended after newline conversion, so it is not
						// converted itself.
						if (!CommonUtil.strIsEmpty(bean.getAdditionalLabel())) {
							// 判定ラベル
							result = result + bean.getAdditionalLabel();
						}
						fujiFilmExaminationDetail.setResult(result);

						// 単位
						fujiFilmExaminationDetail.setUnitLabel(toChangeLineFujiFilmExamination(bean.getUnitLabel()));

						// 参照範囲の文字列
						fujiFilmExaminationDetail.setReferenceValue(toChangeLineFujiFilmExamination(getFujiFilmExaminationReference(bean)));

						// ポイントの位置
						// 下位
						fujiFilmExaminationDetail
								.setPointLocationLower(VelocityExtExamination
										.getFujiFilmExaminationPointLocationLower(bean.getPointLocation()));
						// 中位
						fujiFilmExaminationDetail
								.setPointLocation(getFujiFilmExaminationPointLocation(bean.getPointLocation()));
						// 上位
						fujiFilmExaminationDetail
								.setPointLocationUpper(VelocityExtExamination
										.getFujiFilmExaminationPointLocationUpper(bean.getPointLocation()));

						fujiFilmExaminationDetailList.add(fujiFilmExaminationDetail);
					}

					// 検査情報枠
					// 検体採取日
					fujiFilmExaminationReport.setSamplingDate(fujiFilmExaminationReportBean.getSamplingDate());
					// 検査受取日
					fujiFilmExaminationReport.setReceptionDate(fujiFilmExaminationReportBean.getReceptionDate());
					// 報告日
					fujiFilmExaminationReport.setReportDate(fujiFilmExaminationReportBean.getReportDate());
					// 試料No
					fujiFilmExaminationReport.setSampleNo(fujiFilmExaminationReportBean.getSampleNo());
					// 年齢
					fujiFilmExaminationReport.setAge(fujiFilmExaminationReportBean.getAge());
					// 材料
					fujiFilmExaminationReport.setMaterial(getFujiFilmExaminationMaterial(fujiFilmExaminationReportBean));
					// 乳び
					fujiFilmExaminationReport.setChyle(VelocityExtExamination
							.getFujiFilmExaminationChyleHemolysis(fujiFilmExaminationReportBean.getChyle()));
					// 溶血
					fujiFilmExaminationReport.setHemolysis(VelocityExtExamination
							.getFujiFilmExaminationChyleHemolysis(fujiFilmExaminationReportBean.getHemolysis()));
					// コメント
					fujiFilmExaminationReport.setComment(toChangeLineFujiFilmExamination((fujiFilmExaminationReportBean
							.getComment())));

					// 削除フラグ
					fujiFilmExaminationReport.setDeleteFlag(fujiFilmExaminationReportBean.getDeleteFlag());

					// カテゴリB2
					KarteViewReportByCategoryB2 karteViewReportByCategoryB2 = new KarteViewReportByCategoryB2();
					karteViewReportByCategoryB2.setFujiFilmExaminationReport(fujiFilmExaminationReport);
					karteViewReportByCategoryB2.setKarteViewReportByDetail(fujiFilmExaminationDetailList);
					List<KarteViewReportByCategoryB2> karteViewReportByCategoryB2List = new ArrayList<KarteViewReportByCategoryB2>();
					karteViewReportByCategoryB2List.add(karteViewReportByCategoryB2);

					// カテゴリB
					KarteViewReportByCategoryB karteViewReportByCategoryB = new KarteViewReportByCategoryB();
					// Exam kind "2" marks a category B entry carrying B2 data, parallel to "1"
					// above.
					karteViewReportByCategoryB.setExamKbn("2");
					karteViewReportByCategoryB.setKarteViewReportByCategoryB2(karteViewReportByCategoryB2List);
					karteViewReportByCategoryBList.add(karteViewReportByCategoryB);
				}
			}
		}

		// This can be an empty list when no action had type "300" or "301" with report data; the
		// section is still returned, unlike an empty input list.
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryBList);
		return karteViewReportByMedicalSubjects;
	}


	/**
	 * 外部検査 文字列の改行をまとめる
	 * */
	private String toChangeLineAggregation(String str) {
		// 先頭と末尾の改行を消す
		String newStr = str.replaceFirst("^[\n]+", "");
		// With the line above, only leading and trailing runs of "\n" are removed; "\r" is left as
		// is. A null argument throws NullPointerException, so every field passed here must be
		// non-null.
		newStr = newStr.replaceFirst("[\n]+$", "");
		// 一つ以上の改行を、スペースに変換
		newStr = newStr.replaceAll("\n+", " ");
		// Example: "\n\nA\n\nB\n" becomes "A B", each inner run of newlines turning into one
		// space.
		return newStr;
	}

}
