package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReport;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByKarte;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.print.PrintUtil;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * Builds the karte print report for one animal. With the default constructor kartes and actions
 * are read from the database; with the history constructor they are read only from the given
 * history bean.
 */
public class KartePrint {
	// 削除カルテ持ち出しフラグ
	private boolean mIsIncludingDeletedKarte = false;
	// カルテ履歴JSON
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
	// カルテ履歴フラグ
	private boolean mIsKarteHistory = false;
	// カルテ履歴一覧の表示番号(カルテ履歴時のみ使用)
	private int mKarteHistoryListNo = 0;
	// カルテ履歴が最新か (カルテ履歴時のみ使用)
	private boolean mIsLatestKarteHistory = false;
	/**
	 * コンストラクタ.<br>
	 */
	public KartePrint() {
	}
	/**
	 * コンストラクタ(カルテ履歴用).<br>
	 * @param karteHistoryBean カルテ履歴
	 * @param karteHistoryListNo カルテ履歴一覧の表示番号
	 * @param isLatestKarteHistory 最新のカルテ履歴か
	 */
	public KartePrint(KarteHistoryApiResponseBodyBean karteHistoryBean, int karteHistoryListNo, boolean isLatestKarteHistory) {
		// Only this constructor sets the history flag, so mKarteHistoryBean is read only when that
		// flag is true and is never touched by the default constructor.
		this.mKarteHistoryBean = karteHistoryBean;
		this.mIsKarteHistory = true;
		this.mKarteHistoryListNo = karteHistoryListNo;
		this.mIsLatestKarteHistory = isLatestKarteHistory;
	}
	/**
	 * PDF作成.<br>
	 * @param karteList 日ごとのカルテIDのリスト
	 * @param retrieveType 出力する項目の指定
	 * @param animalId 動物ID
	 * @param isIncludingDeletedKarte 削除カルテを含むか
	 * @return PDFテンプレート
	 * @throws Exception
	 */
	public KarteViewReport createPDF(List<List<String>> karteList, Map<String, Object> retrieveType, String animalId, boolean isIncludingDeletedKarte) throws Exception {
		// bean生成
		KarteViewReport karteViewReport = new KarteViewReport();
		// The print date is the default Date.toString() text, not one of the message formats used
		// for the karte dates below.
		karteViewReport.setPrintDate(new Date().toString());
		// 動物情報設定
		Animal animal = PrintUtil.createReportAnimalBean(animalId, MasterMap.createForAnimal());
		// 性別
		setSexName(animal);
		karteViewReport.setAnimalBean(animal);
		// オーナー(飼い主)情報設定
		karteViewReport.setKeeperBean(PrintUtil.createReportKeeperBean(animal.getKeeperId(),
				MasterMap.createForKeeper()));
		// 病院情報設定
		karteViewReport.setHospitalBean(PrintUtil.createReportHospitalBean());
		// カルテ設定
		karteViewReport.setKarteViewReportByKarte(createKarte(karteList, retrieveType, animalId, isIncludingDeletedKarte));
		// カルテ履歴時
		if(this.mIsKarteHistory && !this.mIsLatestKarteHistory) {
			// カルテ履歴一覧表示番号設定
			karteViewReport.setHistoryFlag(1);
			// Only a non-latest history gets flag 1 and a list number; the latest history prints
			// with flag 0, the same as a normal karte. The lookup below uses
			// karteList.get(0).get(0), so karteList and its first day must not be empty. An
			// unmatched ID falls back to a new KarteBean instead of throwing.
			karteViewReport.setKarteHistoryListNo(this.mKarteHistoryListNo);
			// 先頭のカルテIDと一致するカルテの更新日時を設定
			KarteBean karteBean = this.mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(karteList.get(0).get(0)))
					.findFirst().orElse(new KarteBean());
			// カルテ更新日時を曜日付きの日時形式で表示
			String karteUpdatedAt = CommonUtil.convertDateToFormattedString(karteBean.getUpdatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_DayOfTheWeek_Format"));
			karteViewReport.setKarteUpdatedAt(karteUpdatedAt);
		} else {
			karteViewReport.setHistoryFlag(0);
		}
		// 印字できない文字列を除外
		excludeNotPrintStr(karteViewReport);
		// Printable-character filtering runs last so it sees every field set above.
		return karteViewReport;
	}

	/**
	 * カルテごとのレポートを作成する
	 * @param karteList
	 * @param retrieveType
	 * @param animalId
	 * @param isIncludingDeletedKarte
	 * @return
	 * @throws Exception
	 */
	private List<KarteViewReportByKarte> createKarte(List<List<String>> karteList, Map<String, Object> retrieveType, String animalId, boolean isIncludingDeletedKarte) throws Exception {
		// Stored on the instance because getActionMapInKarte reads it later. It must be set before
		// the loop.
		this.mIsIncludingDeletedKarte = isIncludingDeletedKarte;
		List<KarteViewReportByKarte> karteViewReportByKarteList = new ArrayList<KarteViewReportByKarte>();
		new AnimalModel();
		KarteModel karteModel = null;
		karteModel = new KarteModel(KikiApplication.getAuthInfo());
		// Opened once per call, so every karte row that shows the same icon gets the same
		// InputStream object from this map.
		Map<String, InputStream> imageList = getImageList();
		for (List<String> dayKarteId : karteList) {
			for (String karteId : dayKarteId) {
				KarteViewReportByKarte karteViewReportByKarte = new KarteViewReportByKarte();
				List<KarteViewReportByMedicalSubjects> karteViewReportByMedicalSubjectsList = new ArrayList<KarteViewReportByMedicalSubjects>();
				KarteBean karteBean = null;
				// In history mode an ID missing from the bean yields an empty KarteBean, not an
				// error. In database mode deleted kartes are read too, and their delete flag is
				// copied into the report.
				if(this.mIsKarteHistory) {
					karteBean = this.mKarteHistoryBean.getKarteBeanList().stream().filter(karte -> karte.getId().equals(karteId)).findFirst().orElse(new KarteBean());
				} else {
					karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId);
				}

				// 削除フラグ
				karteViewReportByKarte.setDeleteFlag(karteBean.getDeleteFlag());
				// アプリ種別(PC or モバイルのアイコン)
				switch(karteBean.getAppKind()) {
					// Codes 10 and 11 both map to the PC icon and 20 maps to the mobile icon. Any
					// other code prints no icon.
					case 10:
					case 11:
						karteViewReportByKarte.setAppKind(imageList.get("icon_PC.png"));
						break;
					case 20:
						karteViewReportByKarte.setAppKind(imageList.get("icon_mobile.png")); // モバイル
						break;
					default:
						karteViewReportByKarte.setAppKind(null);
						break;
				}

				// カルテ種別アイコン
				if (CommonUtil.strIsEmpty(karteBean.getKarteType())) {
					// An empty karte type uses the icon for key "0". A key not present in
					// imageList gives a null image.
					karteViewReportByKarte.setKarteType(imageList.get(CommonDefineConst.ASSORT_KARTE_ICON.get("0")));
				} else {
					karteViewReportByKarte.setKarteType(imageList.get(CommonDefineConst.ASSORT_KARTE_ICON.get(karteBean.getKarteType())));
				}

				// The start date is always printed. The start time is appended after a separator
				// only when it is set.
				String data = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale())
						.format(karteBean.getStartedAt());
				if (karteBean.getStartedTime() != null) {
					data += KikiApplication.Message.getMessage("Common_BlankSepalator");
					data += new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale())
							.format(karteBean.getStartedTime());
				}
				karteViewReportByKarte.setKarteCreateDate(data);

				// カルテ種別ごとに項目を作成する(種別なしはその他として扱う)
				switch (karteBean.getKarteType() == null ? "" : karteBean.getKarteType()) {
					case "20":
						// 手術の時
						karteViewReportByMedicalSubjectsList.addAll(
								createOperationPDF(karteBean.getId(), retrieveType, animalId, karteBean.getTargetContractNo()));
						break;

					case "10":
						// 入院の時
						karteViewReportByMedicalSubjectsList.addAll(
								createHospitalizationPDF(karteBean.getId(), retrieveType, animalId, karteBean.getTargetContractNo()));
						break;

					default:
						// それ以外の時
						karteViewReportByMedicalSubjectsList.addAll(
								createOutPDF(karteBean.getId(), retrieveType, animalId, karteBean.getTargetContractNo()));
						break;

				}

				// 項目にデータがあるカルテだけを追加する
				if (karteViewReportByMedicalSubjectsList.stream().filter(sub -> sub != null && !(sub.getCategoryName() == null)).collect(Collectors.toList()).size() > 0) {
					karteViewReportByKarte.setKarteViewReportByKarteDetail(karteViewReportByMedicalSubjectsList);
					karteViewReportByKarteList.add(karteViewReportByKarte);
				}
			}
		}
		return karteViewReportByKarteList;
	}

	/**
	 * 画像一覧を取得する
	 * @return 画像一覧
	 */
	private Map<String, InputStream> getImageList(){
		Map<String, InputStream> imageList = new HashMap<String, InputStream>();
		imageList.put("btn_filter_hosp_active.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/btn_filter_hosp_active_report.png"));		// 入院
		imageList.put("btn_filter_ope_active.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/btn_filter_ope_active_report.png"));			// 手術
		imageList.put("btn_filter_out_active.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/btn_filter_out_active_report.png"));			// 診療

		imageList.put("icon_beginning_of_line.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/icon_beginning_of_line.png"));
		imageList.put("icon_drip_link.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/icon_drip_link.png"));				// 連結
		imageList.put("icon_drip_source.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/icon_drip_source.png"));
		imageList.put("icon_mobile.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/icon_mobile.png"));
		imageList.put("icon_PC.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/icon_PC.png"));

		// カルテ種別アイコン
		imageList.put("icon_01_small.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_01_small.png"));
		imageList.put("icon_02_small.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_02_small.png"));
		imageList.put("icon_03_small.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_03_small.png"));
		imageList.put("icon_04_small.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_04_small.png"));
		imageList.put("icon_05_small.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_05_small.png"));
		imageList.put("icon_06_small.png", getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_06_small.png"));
		return imageList;
	}


	/**
	 * 手術のカルテ
	 * @param karteId
	 * @param retrieveType
	 * @param animalId
	 * @param contractNo
	 * @throws Exception
	 */
	private List<KarteViewReportByMedicalSubjects> createOperationPDF(String karteId, Map<String, Object> retrieveType, String animalId, String contractNo) throws Exception {
		// The order of the add calls is the order the sections appear in the printed karte. A
		// missing action type passes null, not an empty list, to the section builder.
		List<KarteViewReportByMedicalSubjects> karteViewReportByMedicalSubjectsList = new ArrayList<KarteViewReportByMedicalSubjects>();
		// アクションのリストをアクションタイプ別に
		HashMap<String, ArrayList<ActionBean>> actionMap = getActionMapInKarte(karteId);

		// 麻酔時間
		karteViewReportByMedicalSubjectsList.add(createOpeAnesTimePDF(karteId, contractNo, retrieveType));
		// 執刀者
		karteViewReportByMedicalSubjectsList.add(createOpeActionedByPDF(karteId, contractNo, retrieveType));
		// 術式
		karteViewReportByMedicalSubjectsList.add(createOperationMethodPDF(karteId, contractNo, retrieveType));
		// 麻酔法
		karteViewReportByMedicalSubjectsList.add(createAnesthesiaPDF(karteId, retrieveType, animalId, contractNo));
		// 所見
		karteViewReportByMedicalSubjectsList.add(createPhysicalFindingsPDF(karteId, retrieveType));
		// 検査結果
		karteViewReportByMedicalSubjectsList.add(createExaminationPDF(karteId, actionMap.get("120"), retrieveType));
		// バイタル
		karteViewReportByMedicalSubjectsList.add(createVitalPDF(karteId, retrieveType, animalId, contractNo));
		// 処置
		karteViewReportByMedicalSubjectsList.add(createTreatmentMedicinePDF(karteId, actionMap.get("070"), retrieveType));
		// 排泄
		karteViewReportByMedicalSubjectsList.add(createExcretaPDF(karteId, contractNo, retrieveType));
		// メモ
		karteViewReportByMedicalSubjectsList.add(createMemoPDF(karteId, retrieveType, contractNo));
		// 経過
		karteViewReportByMedicalSubjectsList.add(createObservationPDF(karteId, retrieveType, animalId, contractNo));

		return karteViewReportByMedicalSubjectsList;
	}

	/**
	 * 入院のカルテ
	 * @param karteId
	 * @param retrieveType
	 * @param animalId
	 * @param contractNo
	 * @throws Exception
	 */
	private List<KarteViewReportByMedicalSubjects> createHospitalizationPDF(String karteId, Map<String, Object> retrieveType, String animalId, String contractNo) throws Exception {
		List<KarteViewReportByMedicalSubjects> karteViewReportByMedicalSubjectsList = new ArrayList<KarteViewReportByMedicalSubjects>();
		// アクションのリストをアクションタイプ別に
		HashMap<String, ArrayList<ActionBean>> actionMap = getActionMapInKarte(karteId);

		// 入院期間
		karteViewReportByMedicalSubjectsList.add(createHospitalizationTermPDF(karteId, contractNo, retrieveType));
		// 入院目的
		karteViewReportByMedicalSubjectsList.add(createHospitalizationPurposePDF(karteId, contractNo, retrieveType));
		// 注意事項
		karteViewReportByMedicalSubjectsList.add(createAttentionPDF(karteId, animalId, contractNo, retrieveType));
		// 現身状態・医師直診
		karteViewReportByMedicalSubjectsList.add(createStatusDoctorPDF(karteId, contractNo, retrieveType));
		// 排泄
		karteViewReportByMedicalSubjectsList.add(createExcretaPDF(karteId, contractNo, retrieveType));
		// 食事
		karteViewReportByMedicalSubjectsList.add(createMealPDF(actionMap.get("190"), retrieveType));
		// 身体計測
		karteViewReportByMedicalSubjectsList.add(createSomatometryPDF(karteId, retrieveType));
		// 所見
		karteViewReportByMedicalSubjectsList.add(createPhysicalFindingsPDF(karteId, retrieveType));
		// 検査結果
		karteViewReportByMedicalSubjectsList.add(createExaminationPDF(karteId, actionMap.get("120"), retrieveType));
		// 診断
		karteViewReportByMedicalSubjectsList.add(createDiagnosePDF(karteId, retrieveType, animalId, contractNo));
		// 処置
		karteViewReportByMedicalSubjectsList.add(createTreatmentMedicinePDF(karteId, actionMap.get("070"), retrieveType));
		// 処方
		karteViewReportByMedicalSubjectsList.add(createPrescribePDF(actionMap.get("040"), retrieveType));
		// バイタル
		karteViewReportByMedicalSubjectsList.add(createVitalPDF(karteId, retrieveType, animalId, contractNo));
		// 予防
		karteViewReportByMedicalSubjectsList.add(createPreventivePDF(karteId, retrieveType));
		// イベント
		karteViewReportByMedicalSubjectsList.add(createEventPDF(karteId, retrieveType));

		return karteViewReportByMedicalSubjectsList;
	}




	/**
	 * 手術・入院以外のカルテ
	 *
	 * @param karteId
	 * @param retrieveType
	 * @param animalId
	 * @param contractNo
	 * @throws Exception
	 */
	private List<KarteViewReportByMedicalSubjects> createOutPDF(String karteId, Map<String, Object> retrieveType, String animalId, String contractNo) throws Exception {

		List<KarteViewReportByMedicalSubjects> karteViewReportByMedicalSubjectsList = new ArrayList<KarteViewReportByMedicalSubjects>();
		// アクションのリストをアクションタイプ別に
		HashMap<String, ArrayList<ActionBean>> actionMap = getActionMapInKarte(karteId);

		// 担当医
		karteViewReportByMedicalSubjectsList.add(createDoctorPDF(karteId, contractNo, retrieveType));
		// 問診
		karteViewReportByMedicalSubjectsList.add(createInterviewPDF(actionMap.get("400"), retrieveType));
		// 主訴
		karteViewReportByMedicalSubjectsList.add(createComplaintPDF(actionMap.get("010"), retrieveType));
		// 身体計測
		karteViewReportByMedicalSubjectsList.add(createSomatometryPDF(karteId, retrieveType));
		// 所見
		karteViewReportByMedicalSubjectsList.add(createPhysicalFindingsPDF(karteId, retrieveType));
		// 検査結果
		karteViewReportByMedicalSubjectsList.add(createExaminationPDF(karteId, actionMap.get("120"), retrieveType));
		// 外部検査結果
		ArrayList<ActionBean> extExaminationList = new ArrayList<ActionBean>();
		// Types 300 and 301 are merged into one external examination section. When neither exists,
		// an empty list is passed, not null.
		if (!CollectionUtils.isEmpty(actionMap.get("300"))) {
			extExaminationList.addAll(actionMap.get("300"));
		}
		if (!CollectionUtils.isEmpty(actionMap.get("301"))) {
			extExaminationList.addAll(actionMap.get("301"));
		}
		// 作成日時でソート
		Collections.sort(extExaminationList, (bean1, bean2) -> CommonUtil.sortDate(bean1.getCreatedAt(), bean2.getCreatedAt()));
		// Sorting after the merge makes the 300 and 301 results interleave by creation time
		// instead of printing in two blocks.
		karteViewReportByMedicalSubjectsList.add(createExtExaminationPDF(extExaminationList, retrieveType));
		// 診断
		karteViewReportByMedicalSubjectsList.add(createDiagnosePDF(karteId, retrieveType, animalId, contractNo));
		// 処置
		karteViewReportByMedicalSubjectsList.add(createTreatmentMedicinePDF(karteId, actionMap.get("070"), retrieveType));
		// 処方
		karteViewReportByMedicalSubjectsList.add(createPrescribePDF(actionMap.get("040"), retrieveType));
		// 予防
		karteViewReportByMedicalSubjectsList.add(createPreventivePDF(karteId, retrieveType));
		// メモ
		karteViewReportByMedicalSubjectsList.add(createMemoPDF(karteId, retrieveType, contractNo));
		// 診療メモ
		karteViewReportByMedicalSubjectsList.add(createMedicalMemoPDF(karteId, retrieveType));
		// 診療写真
		karteViewReportByMedicalSubjectsList.add(createMedicalPhotoPDF(karteId, retrieveType));

		return karteViewReportByMedicalSubjectsList;
	}

	/**
	 * カルテのアクションをアクションタイプごとに分類する<br>
	 * @param karteId カルテid
	 * @return アクションを格納したHashMap
	 * @throws Exception
	 */
	private HashMap<String, ArrayList<ActionBean>> getActionMapInKarte(String karteId) throws Exception {
		// Groups the karte's actions by action type. Within each type, the list keeps the order
		// the actions were read in. History mode sorts with getActionListComparator; database mode
		// keeps the order returned by the model.
		HashMap<String, ArrayList<ActionBean>> ret = new HashMap<String, ArrayList<ActionBean>>();
		List<ActionBean> actions = null;
		if(this.mIsKarteHistory) {
			// カルテ履歴時はmKarteHistoryBeanから選択
			actions = this.mKarteHistoryBean.getActionBeanList().stream()
											.filter(bean -> bean.getKarteId().equals(karteId))
											.sorted(getActionListComparator())
											.collect(Collectors.toList());
		} else {
			//  紐づくアクションリスト取得
			ActionModel am = new ActionModel(KikiApplication.getAuthInfo());
			// Depends on mIsIncludingDeletedKarte having been set by createKarte.
			actions = am.getActionListByKarteId(karteId, this.mIsIncludingDeletedKarte);
		}

		for (ActionBean bean : actions) {
			// アクションタイプ
			String actiontype = bean.getActionType();
			// アクションタイプが無いものは除外
			if (CommonUtil.strIsEmpty(actiontype)) {
				// Actions without a type are never printed in any section.
				continue;
			}
			// アクションタイプ「050」は「070」として扱う
			if (actiontype.equals("050")) {
				// Type 050 is stored under 070, so the treatment section receives both types in
				// one list.
				actiontype = "070";
			}
			// map設定
			if (!ret.containsKey(actiontype)) {
				ret.put(actiontype, new ArrayList<ActionBean>());
			}
			ret.get(actiontype).add(bean);
		}
		return ret;
	}
	/**
	 * 指定された項目のPDFを作成するかを返す
	 * @param key 項目のキー
	 * @param retrieveType
	 * @return true:対象の項目のPDFを作成する false:作成しない
	 */
	private boolean isCreatePDF(String key, Map<String, Object> retrieveType) {
		// 指定が無い場合、またはキーが指定されている場合に作成する
		if (retrieveType == null || retrieveType.isEmpty() || retrieveType.containsKey(key)) {
			// A null or empty retrieveType prints every section. Otherwise only keys present in
			// the map are printed, and their values are ignored.
			return true;
		}
		return false;
	}
	/**
	 * 検査結果の全件出力が指定されているか<br>
	 * 指定がnull or emptyの場合はfalse
	 * @param retrieveType
	 * @return true:全件出力が指定されている false:指定されていない
	 */
	private boolean isExaminationAll(Map<String, Object> retrieveType) {
		if (retrieveType != null && !retrieveType.isEmpty()) {
			// The value under "examination" must be an ArrayList of strings, otherwise this cast
			// throws. An empty retrieveType returns false here, while isCreatePDF returns true for
			// the same map.
			ArrayList<String> list = (ArrayList<String>) retrieveType.get("examination");
			// 検査結果の取得指定が無ければnull
			if (list == null) {
				return false;
			}
			return list.contains("EXAMINATION_ALL");
		}
		return false;
	}

	/*
	 * アクションの一覧を表示順でソートし、プランIDごとにまとめる
	 */
	public TreeMap<String, ArrayList<ActionBean>> storeActionBeanList(List<ActionBean> actionBeanList) {
		//ソートするコンパレータ
		Collections.sort(actionBeanList, new Comparator<ActionBean>() {
		// Sorts the caller's list in place. Collections.sort is stable, so actions with the same
		// display order keep their previous relative order.
		@Override
		public int compare(ActionBean argL, ActionBean argR) {
		    return Integer.compare(
		    		CommonKartePrint.strParseInt(argL.getItemDisplayOrder()), CommonKartePrint.strParseInt(argR.getItemDisplayOrder()));
		    }
		});

		// plan単位でbeanを格納したmap キーはplan_id
		TreeMap<String, ArrayList<ActionBean>> plans = new TreeMap<String, ArrayList<ActionBean>>();
		// Plans are keyed and iterated in planId string order, not display order. For example "10"
		// comes before "9". Inside each plan, actions stay in display order. planId must not be
		// null, because a TreeMap with natural ordering throws on a null key.
		for (ActionBean bean : actionBeanList) {
			if(!plans.containsKey(bean.getPlanId())) {
				plans.put(bean.getPlanId(), new ArrayList<ActionBean>());
			}
			plans.get(bean.getPlanId()).add(bean);
		}

		return plans;
	}
	/*
	 * 代表アクションのグループのパスと、各プランの先頭アクションのパスを取得する
	 */
	private ArrayList<String> getPath(TreeMap<String, ArrayList<ActionBean>> plans) {
		// The representative action's group path comes first, then the first action's path of each
		// plan in planId order. Every plan list built by storeActionBeanList has at least one
		// action, so get(0) does not fail for such maps.
		ArrayList<String> pathList = new ArrayList<String>();
		ActionBean bean = null;
		if(!CommonKartePrint.getRepBean(plans).isEmpty()) {
			bean = CommonKartePrint.getRepBean(plans).get(0);
		}
		if(bean != null) {
			pathList.addAll(bean.getPathForGroup());
		}

		for(String key : plans.keySet()) {
			pathList.addAll(plans.get(key).get(0).getPath());
		}
		return pathList;
	}

}
