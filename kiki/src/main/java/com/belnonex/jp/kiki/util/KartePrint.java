/*
 * Builds the nested report beans behind a printed karte for one animal: a header with animal,
 * keeper and hospital data, then one block per karte holding a list of medical sections, each
 * section holding category rows. Records come from the database models, or, when the history
 * constructor was used, from the lists inside mKarteHistoryBean, so nearly every builder branches
 * on mIsKarteHistory. createPDF calls createKarte, which picks one of three fixed section lists by
 * karte type; each section builder returns a filled subject, an unnamed empty subject, or null,
 * and retrieveType decides which sections run. A final reflective pass strips surrogate-category
 * characters from the strings. createKarte stores the deleted-karte flag that every later query
 * reads, so it has to run before the section builders.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationReportBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationReportBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.report.Action;
import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.ExtExaminationDetail;
import com.belnonex.jp.kiki.bean.report.ExtExaminationReport;
import com.belnonex.jp.kiki.bean.report.FujiFilmExaminationDetail;
import com.belnonex.jp.kiki.bean.report.FujiFilmExaminationReport;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReport;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryB;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryB1;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryB2;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryD;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryDDataList;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryDDetail;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryE;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByImage;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByKarte;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.bean.report.MedicalPhoto;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.velocity.VelocityExtExamination;
import com.belnonex.jp.kiki.velocity.VelocityVital;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Holds per-run state: the three history fields are fixed by the constructor, while the
 * deleted-karte flag is overwritten by each createKarte call and then read by the query methods
 * that follow it.
 */
public class KartePrint {
	// ==============================================================================
	// VARIABLE FIELD
	// ==============================================================================
	//出力時にイベントの削除状態を出力可能なもののみ含めるか
	private boolean mIsIncludingDeletedKarte = false;
	/**
	 * Read only when mIsKarteHistory is true; it then replaces the model queries, so kartes or
	 * records missing from its lists end up as empty beans or empty sections rather than database
	 * lookups.
	 */
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
    /**
     * Set to true only by the history constructor; with the no-arg constructor mKarteHistoryBean
     * stays null, and every dereference of it in this class sits behind a check of this flag.
     */
    private boolean mIsKarteHistory = false; //PDF出力がカルテ履歴の場合true、PDF出力が通常(APIから取得したカルテ)の場合false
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
		// The bean is stored without a null check and every history branch dereferences it, so
		// callers of this constructor must pass a non-null bean.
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
		// Date.toString gives the JVM default text form in the default time zone, not one of the
		// message-resource date patterns used elsewhere in the report.
		karteViewReport.setPrintDate(new Date().toString());
		// 動物情報設定
		Animal animal = PrintUtil.createReportAnimalBean(animalId, MasterMap.createForAnimal());
		// 性別
		setSexName(animal);
		// setSexName has already replaced the animal's sex id with the master label on this same
		// object; the keeper lookup below takes its key from this bean.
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
			// Only a history print that is not the latest entry gets flag 1, the list number and
			// the update time; the latest history entry prints with flag 0 just like a normal
			// print.
			karteViewReport.setKarteHistoryListNo(this.mKarteHistoryListNo);
			// 先頭のカルテIDと一致するカルテの更新日時を設定
			KarteBean karteBean = this.mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(karteList.get(0).get(0)))
					.findFirst().orElse(new KarteBean());
			// カルテ更新日時を曜日付きの日時形式で表示
			String karteUpdatedAt = CommonUtil.convertDateToFormattedString(karteBean.getUpdatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_DayOfTheWeek_Format"));
			// The time comes from the history karte whose id equals the first id of the first day
			// in karteList, so karteList and its first day must be non-empty; when no karte
			// matches, the updatedAt of a new empty KarteBean is formatted instead.
			karteViewReport.setKarteUpdatedAt(karteUpdatedAt);
		} else {
			// Flag 0 covers normal prints and the latest history entry; no list number or update
			// time is set in that case.
			karteViewReport.setHistoryFlag(0);
		}
		// 印字できない文字列を除外
		excludeNotPrintStr(karteViewReport);
		// Stripping runs last so it sees every string assembled above; it logs and swallows its
		// own failures, so a partly cleaned report can still be returned.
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
		// Stored in a field because the section builders read it deep in the call chain; it has to
		// be set before the first section query in the loops below.
		this.mIsIncludingDeletedKarte = isIncludingDeletedKarte;
		// Receives only kartes that produced at least one named section; the others are dropped at
		// the end of their iteration.
		List<KarteViewReportByKarte> karteViewReportByKarteList = new ArrayList<KarteViewReportByKarte>();
		new AnimalModel();
		KarteModel karteModel = null;
		// One model instance serves the per-karte lookups of the non-history path.
		karteModel = new KarteModel(KikiApplication.getAuthInfo());
		// Icons are opened for each karte row, so every row gets its own InputStream.
		for (List<String> dayKarteId : karteList) {
			// Report order follows karteList exactly: days in list order, then the karte ids of
			// each day in order.
			for (String karteId : dayKarteId) {
				KarteViewReportByKarte karteViewReportByKarte = new KarteViewReportByKarte();
				List<KarteViewReportByMedicalSubjects> karteViewReportByMedicalSubjectsList = new ArrayList<KarteViewReportByMedicalSubjects>();
				KarteBean karteBean = null;
				if(this.mIsKarteHistory) {
					// The history lookup matches by id only, unlike the section builders, which
					// also match the contract number; a missing karte yields a new empty KarteBean
					// rather than null.
					karteBean = this.mKarteHistoryBean.getKarteBeanList().stream().filter(karte -> karte.getId().equals(karteId)).findFirst().orElse(new KarteBean());
				} else {
					// Deleted kartes are returned as well, and their delete flag is copied into
					// the report row just below, so they reach the report with the flag set.
					karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId);
				}

				// 削除フラグ
				karteViewReportByKarte.setDeleteFlag(karteBean.getDeleteFlag());
				// アプリ種別(PC or モバイルのアイコン)
				switch(karteBean.getAppKind()) {
					// App kinds 10 and 11 share the PC icon and 20 gets the mobile icon; any other
					// value leaves the icon null. Every getImage call opens a fresh stream, so no
					// stream is shared between rows.
					case 10:
					case 11:
						karteViewReportByKarte.setAppKind(getImage("icon_PC.png"));
						break;
					case 20:
						karteViewReportByKarte.setAppKind(getImage("icon_mobile.png")); // モバイル
						break;
					default:
						karteViewReportByKarte.setAppKind(null);
						break;
				}

				// カルテ種別アイコン
				if (CommonUtil.strIsEmpty(karteBean.getKarteType())) {
					// Kartes without a type use the icon mapped to key "0"; if ASSORT_KARTE_ICON
					// maps a type to a name absent from getImageList, getImage returns null and
					// the row has no type icon.
					karteViewReportByKarte.setKarteType(getImage(CommonDefineConst.ASSORT_KARTE_ICON.get("0")));
				} else {
					karteViewReportByKarte.setKarteType(getImage(CommonDefineConst.ASSORT_KARTE_ICON.get(karteBean.getKarteType())));
				}

				// Date and weekday come from one message-resource pattern in the message locale;
				// startedAt must be non-null because SimpleDateFormat.format rejects null.
				String data = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale())
						.format(karteBean.getStartedAt());
				// The time part is optional: without startedTime the header shows only the date,
				// otherwise the date, the blank separator and an hour-minute time.
				if (karteBean.getStartedTime() != null) {
					data += KikiApplication.Message.getMessage("Common_BlankSepalator");
					data += new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale())
							.format(karteBean.getStartedTime());
				}
				// The header string is set before the section check, so it is built even for
				// kartes that are later dropped.
				karteViewReportByKarte.setKarteCreateDate(data);

				// カルテ種別ごとに項目を作成する(種別なしはその他として扱う)
				switch (karteBean.getKarteType() == null ? "" : karteBean.getKarteType()) {
					// A null type is mapped to "" first because switching on a null String throws
					// NullPointerException; "20" builds the operation list and "10" the
					// hospitalization list.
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

					// Every other type, including "" from a missing type, builds the createOutPDF
					// section list.
					default:
						// それ以外の時
						karteViewReportByMedicalSubjectsList.addAll(
								createOutPDF(karteBean.getId(), retrieveType, animalId, karteBean.getTargetContractNo()));
						break;

				}

				// 項目にデータがあるカルテだけを追加する
				if (karteViewReportByMedicalSubjectsList.stream().filter(sub -> sub != null && !(sub.getCategoryName() == null)).collect(Collectors.toList()).size() > 0) {
					// Reached only when some section is non-null and has a category name. Builders
					// that find no data return null or a subject with no name, and neither counts;
					// for example a karte whose sections are all null except one unnamed empty
					// subject is skipped here.
					karteViewReportByKarte.setKarteViewReportByKarteDetail(karteViewReportByMedicalSubjectsList);
					karteViewReportByKarteList.add(karteViewReportByKarte);
				}
			}
		}
		// May be empty when no karte had printable data; createPDF stores it unchanged.
		return karteViewReportByKarteList;
	}

	/**
	 * 画像名とそのリソースのパスの一覧を取得する
	 * @return 画像一覧
	 */
	private Map<String, String> getImageList(){
		// A new map is built on every call; keys are the short names callers pass to getImage and
		// values are classpath resource paths, several of them "_report" variants of screen
		// images.
		Map<String, String> imageList = new HashMap<String, String>();
		imageList.put("btn_filter_hosp_active.png", "/com/belnonex/jp/kiki/view/image/btn_filter_hosp_active_report.png");		// 入院
		imageList.put("btn_filter_ope_active.png", "/com/belnonex/jp/kiki/view/image/btn_filter_ope_active_report.png");			// 手術
		imageList.put("btn_filter_out_active.png", "/com/belnonex/jp/kiki/view/image/btn_filter_out_active_report.png");			// 診療

		imageList.put("icon_beginning_of_line.png", "/com/belnonex/jp/kiki/view/image/ehr/icon_beginning_of_line.png");
		imageList.put("icon_drip_link.png", "/com/belnonex/jp/kiki/view/image/ehr/icon_drip_link.png");				// 連結
		imageList.put("icon_drip_source.png", "/com/belnonex/jp/kiki/view/image/ehr/icon_drip_source.png");
		imageList.put("icon_mobile.png", "/com/belnonex/jp/kiki/view/image/ehr/icon_mobile.png");
		imageList.put("icon_PC.png", "/com/belnonex/jp/kiki/view/image/ehr/icon_PC.png");

		// カルテ種別アイコン
		imageList.put("icon_01_small.png", "/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_01_small.png");
		// The icon_01 to icon_06 keys are also reached by getImageGroupList, which formats
		// "icon_0%s_small.png" from a group value; other group values find no entry and yield no
		// icon.
		imageList.put("icon_02_small.png", "/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_02_small.png");
		imageList.put("icon_03_small.png", "/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_03_small.png");
		imageList.put("icon_04_small.png", "/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_04_small.png");
		imageList.put("icon_05_small.png", "/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_05_small.png");
		imageList.put("icon_06_small.png", "/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_06_small.png");
		// Callers only read the returned map, so building it afresh per lookup changes no result.
		return imageList;
	}

	/**
	 * 指定した画像を開く
	 * @param key 画像名
	 * @return 画像(一覧に無い画像名のときはnull)
	 */
	private InputStream getImage(String key) {
		// Unknown names, and a null name, miss the HashMap and give a null path.
		String path = getImageList().get(key);
		// Class.getResourceAsStream returns null for a missing resource and otherwise a new stream
		// on each call; the stream is passed on unclosed to the report bean.
		return path == null ? null : getClass().getResourceAsStream(path);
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
		// Always returns eleven entries in print order, any of which may be null or unnamed;
		// createKarte filters them. Sections share actionMap buckets: "120" feeds examinations and
		// "070", with "050" folded in, feeds treatment.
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

		// Nulls stay in the list; createKarte ignores them when testing for data and
		// excludeNotPrintStr skips them.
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
		// Fifteen entries in print order. Term, purpose, attention and status return null whenever
		// retrieveType is non-empty, so they appear only in unfiltered prints, and term, purpose
		// and attention read from the parent karte.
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

		// Returned with its nulls, like the operation list.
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

		// Fourteen entries in print order; interview "400", complaint "010", examination "120",
		// treatment "070" and prescribe "040" take their actions from the shared actionMap, while
		// doctor, somatometry, findings, diagnosis, preventive, memo, medical memo and photo query
		// by karte id.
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
		// Types "300" and "301" are merged so both external report kinds print in one section,
		// ordered by creation time rather than grouped by type; CollectionUtils.isEmpty treats a
		// missing bucket as empty.
		if (!CollectionUtils.isEmpty(actionMap.get("300"))) {
			extExaminationList.addAll(actionMap.get("300"));
		}
		if (!CollectionUtils.isEmpty(actionMap.get("301"))) {
			extExaminationList.addAll(actionMap.get("301"));
		}
		// 作成日時でソート
		Collections.sort(extExaminationList, (bean1, bean2) -> CommonUtil.sortDate(bean1.getCreatedAt(), bean2.getCreatedAt()));
		// The merged list may be empty; createExtExaminationPDF then returns null.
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

		// Returned with its nulls, like the other karte types.
		return karteViewReportByMedicalSubjectsList;
	}

	/**
	 * カルテのアクションをアクションタイプごとに分類する<br>
	 * @param karteId カルテid
	 * @return アクションを格納したHashMap
	 * @throws Exception
	 */
	private HashMap<String, ArrayList<ActionBean>> getActionMapInKarte(String karteId) throws Exception {
		// Buckets keep the order in which actions arrive: display order then creation time on the
		// history path, the model's order on the DB path.
		HashMap<String, ArrayList<ActionBean>> ret = new HashMap<String, ArrayList<ActionBean>>();
		List<ActionBean> actions = null;
		// On the history path the stored list is filtered by karte id and used as stored, while
		// the DB query below also applies mIsIncludingDeletedKarte.
		if(this.mIsKarteHistory) {
			// カルテ履歴時はmKarteHistoryBeanから選択
			actions = this.mKarteHistoryBean.getActionBeanList().stream()
											.filter(bean -> bean.getKarteId().equals(karteId))
											.sorted(getActionListComparator())
											.collect(Collectors.toList());
		} else {
			//  紐づくアクションリスト取得
			ActionModel am = new ActionModel(KikiApplication.getAuthInfo());
			// Returns every action of the karte; the buckets are formed in the loop below.
			actions = am.getActionListByKarteId(karteId, this.mIsIncludingDeletedKarte);
		}

		// Worked example: actions typed "070", "050", "" and "120" give {"070": [first, second],
		// "120": [fourth]}; the empty type is dropped and "050" joins "070".
		for (ActionBean bean : actions) {
			// アクションタイプ
			String actiontype = bean.getActionType();
			// アクションタイプが無いものは除外
			if (CommonUtil.strIsEmpty(actiontype)) {
				// Actions without a type have no bucket and so appear in no section fed by this
				// map.
				continue;
			}
			// アクションタイプ「050」は「070」として扱う
			if (actiontype.equals("050")) {
				// Folding "050" into "070" lets createTreatmentMedicinePDF print both types as one
				// treatment list; the drip reload in that method also requests the same pair.
				actiontype = "070";
			}
			// map設定
			if (!ret.containsKey(actiontype)) {
				// Lists are created lazily, so a type without actions has no key and get() returns
				// null; the callers test for null before using a bucket.
				ret.put(actiontype, new ArrayList<ActionBean>());
			}
			ret.get(actiontype).add(bean);
		}
		// Built afresh per karte; each section builder of that karte reads its own bucket from
		// this one map.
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
			// A null or empty retrieveType means an unfiltered print where every section is built;
			// otherwise only the presence of the key matters and its value is not read here.
			return true;
		}
		// A section not named in a non-empty filter is skipped, and its builder returns null.
		return false;
	}
	/**
	 * 検査結果の全件出力が指定されているか<br>
	 * 指定がnull or emptyの場合はfalse
	 * @param retrieveType
	 * @return true:全件出力が指定されている false:指定されていない
	 */
	private boolean isExaminationAll(Map<String, Object> retrieveType) {
		// A missing filter means "not all" here, the opposite reading from isCreatePDF, where a
		// missing filter means "print everything".
		if (retrieveType != null && !retrieveType.isEmpty()) {
			// The value under "examination" must be an ArrayList of strings or null; any other
			// type raises ClassCastException at this cast.
			ArrayList<String> list = (ArrayList<String>) retrieveType.get("examination");
			// 検査結果の取得指定が無ければnull
			if (list == null) {
				// An examination list that was not sent means no "all" request, even when other
				// keys are present.
				return false;
			}
			// "EXAMINATION_ALL" in that list widens examination, somatometry and external
			// examination output to all records regardless of the other chosen ids.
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
		// Sorting happens in place on the caller's list, so groups passed in come back reordered;
		// Collections.sort is stable, so actions with equal item display order keep their input
		// order.
		@Override
		public int compare(ActionBean argL, ActionBean argR) {
		    // Both item display orders go through CommonKartePrint.strParseInt before comparison,
		    // so "10" sorts after "9" as numbers, not as text.
		    return Integer.compare(
		    		CommonKartePrint.strParseInt(argL.getItemDisplayOrder()), CommonKartePrint.strParseInt(argR.getItemDisplayOrder()));
		    }
		});

		// plan単位でbeanを格納したmap キーはplan_id
		TreeMap<String, ArrayList<ActionBean>> plans = new TreeMap<String, ArrayList<ActionBean>>();
		// Plans are keyed by plan id in a TreeMap, so plans come out in the string order of their
		// ids, while actions inside one plan keep the display order sorted above. Plan ids must be
		// non-null, since a naturally ordered TreeMap rejects null keys.
		for (ActionBean bean : actionBeanList) {
			// Worked example: actions with plan ids "p2", "p1", "p2" give {"p1": [second], "p2":
			// [first, third]}, each list in item display order.
			if(!plans.containsKey(bean.getPlanId())) {
				plans.put(bean.getPlanId(), new ArrayList<ActionBean>());
			}
			plans.get(bean.getPlanId()).add(bean);
		}

		// Every list in the map has at least one action, which lets callers read get(0) of a plan
		// without a size check.
		return plans;
	}
	/*
	 * 代表アクションのグループのパスと、各プランの先頭アクションのパスを取得する
	 */
	private ArrayList<String> getPath(TreeMap<String, ArrayList<ActionBean>> plans) {
		// Collects photo paths in print order: the group-level paths of the representative action
		// first, then the paths of the first action of each plan.
		ArrayList<String> pathList = new ArrayList<String>();
		ActionBean bean = null;
		// When getRepBean returns an empty list, no group-level paths are added and only plan
		// paths follow.
		if(!CommonKartePrint.getRepBean(plans).isEmpty()) {
			bean = CommonKartePrint.getRepBean(plans).get(0);
		}
		if(bean != null) {
			pathList.addAll(bean.getPathForGroup());
		}

		// Plans are visited in TreeMap key order, which fixes the photo order.
		for(String key : plans.keySet()) {
			// Only the first action of a plan contributes paths here; later actions in the same
			// plan add none.
			pathList.addAll(plans.get(key).get(0).getPath());
		}
		return pathList;
	}

	/**
	* リンクしているカルテのグループID毎にマップリストを作成する
	*
	* @param actionList
	* @return 対象リスト
	*/
	private LinkedHashMap<String, ArrayList<ActionBean>> getGroupMap(List<ActionBean> actionList) {
		// A LinkedHashMap keeps groups in the order their first action appears, which becomes the
		// print order of the rows built from it.
		LinkedHashMap<String, ArrayList<ActionBean>> linkMap = new LinkedHashMap<String, ArrayList<ActionBean>>();
		for (ActionBean bean : actionList) {
			String groupId = bean.getGroupId();
			// Actions without a group form one-element groups keyed by their own id. Worked
			// example: a (group g1), b (no group), c (group g1) give {g1: [a, c], id of b: [b]}.
			if (CommonUtil.strIsEmpty(groupId)) {
				// グループがない場合は自己IDでグループ化
				linkMap.put(bean.getId(), new ArrayList<ActionBean>(Arrays.asList(bean)));
			} else {
				// Actions sharing a group id are collected into one list even when they are not
				// adjacent in the input.
				if (!linkMap.containsKey(groupId)) {
					linkMap.put(groupId, new ArrayList<ActionBean>());
				}
				linkMap.get(groupId).add(bean);
			}
		}
		// Each value holds at least one action, so callers read get(0) without checking.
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
			// Any non-empty filter suppresses this section, so anesthesia and operation times
			// print only in unfiltered prints.
			return null;
		}
		// カルテIDに紐づく情報から対象情報を取得する
		KarteBean karteBean = null;
		// Both paths match id and contract number; the history path falls back to a new empty
		// KarteBean, whose unset times lead to an unnamed empty subject below.
		if(mIsKarteHistory){
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst().orElse(new KarteBean());
		}else{
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			// Deleted kartes are read too, consistent with createKarte.
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}

		// When no time is set, this subject goes back with no category name and no rows, and
		// createKarte does not count it as data.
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
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_ope_anes_time"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			// Each half reads "<label><delimiter><start date><start time><from-to mark><end
			// date><end time><elapsed>", with dates and times concatenated without a separator;
			// the label and delimiter are inserted at position 0 after the dates are in place.
			StringBuilder anssb = new StringBuilder();
			if (karteBean.getAnesthesiaStartedAt() != null) {
				// 麻酔の開始日時
				anssb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale()).format(karteBean.getAnesthesiaStartedAt()));
				if (karteBean.getAnesthesiaStartedTime() != null) {
					// 時間が設定されて場合
					anssb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(karteBean.getAnesthesiaStartedTime()));
				}
				// The from-to mark follows any start, so an open range still shows it; with a
				// start only the half becomes "<label><delimiter><start><mark><elapsed>".
				anssb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
			}
			// With an end but no start, the mark is written first so the half reads "<mark><end>"
			// before the label is prepended.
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
			// Label, delimiter and elapsed time are added only when some date was written, so an
			// unset anesthesia range contributes nothing, not even its label.
			if (anssb.length() > 0) {
				// 麻酔日時情報の編集
				// 項目名の編集
				anssb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
				// The two inserts at position 0 run in reverse order so the label ends up in front
				// of the delimiter.
				anssb.insert(0, KikiApplication.Message.getMessage("EHR_label_anes_time"));
				// 時間の設定
				anssb.append(karteBean.getAnesthesiaPastTime());
			}
			// The operation half is built the same way in its own builder and appended after the
			// anesthesia half.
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
				// The line break goes onto the end of the anesthesia half only when both halves
				// exist, so a single half never starts or ends with a break.
				if (anssb.length() > 0) {
					// 麻酔日時情報もある場合は改行を挟む
					anssb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
				}
			}
			// テキスト文字列の設定
			bean.setText(anssb.append(opesb).toString());
			// Exactly one row is produced; with only one range set its half alone becomes the
			// text.
			karteViewReportByCategory.add(bean);
		}

		// The row list is set even when empty, so the template receives an empty list rather than
		// null.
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
			// Like the time section, staff print only in unfiltered prints.
			return null;
		}
		// 指定したカルテIDからカルテ情報を取得する（削除されたカルテ情報も対象とする）
		KarteBean karteBean = null;
		// Lookup rules match createOpeAnesTimePDF: id and contract number, empty bean on a history
		// miss.
		if(mIsKarteHistory){
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst().orElse(new KarteBean());
		}else{
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		// The id check screens out the empty KarteBean returned by the history fallback.
		if (karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
			// PDF内容作成
			KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_ope_actioned_by"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			// 各種項目が設定されている場合そのスタッフ名称を表示する
			ArrayList<String> message = new ArrayList<String>();
			// The staff getters are called with isEmpty directly, so they must return non-null
			// strings; names resolve through getStaffNameFromHistoryLabel with this karte's
			// contract, and roles whose name resolves empty are left out.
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
			// The two "other" slots differ from the fixed roles above: their label comes from the
			// karte itself, and a main and a sub name share one line.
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
					// Worked example: main "A" and sub "B" give "A<BlankEm>B"; with only the sub
					// set the line holds just "B" without a leading separator.
					if (otherByLabel1.length() > 0) {
						// スタッフ名称が既にある場合は区切り文字で区切って表示する
						otherByLabel1.append(KikiApplication.Message.getMessage("Common_BlankEm"));
					}
					otherByLabel1.append(staffName);
				}
			}
			// Delimiter and label are prepended only when at least one name resolved, giving
			// "<label><delimiter><names>".
			if (otherByLabel1.length() > 0) {
				// その他1のラベル編集
				otherByLabel1.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
				// With no custom label an empty string is inserted, so the line begins with the
				// delimiter itself.
				if (!CommonUtil.strIsEmpty(karteBean.getOtherLabel1())) {
					otherByLabel1.insert(0, karteBean.getOtherLabel1());
				} else {
					// その他のラベルが設定されていない場合は空文字を設定
					otherByLabel1.insert(0, "");
				}
				// Slot 1 is added after the six fixed roles, keeping the print order fixed.
				message.add(otherByLabel1.toString());
			}
			// その他 2 のラベルと 実施者 を編集する
			StringBuilder otherByLabel2 = new StringBuilder();
			// Slot 2 follows the same rules as slot 1 and prints after it.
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
			// When no line was produced this method returns null, not the unnamed subject that
			// other empty cases return.
			if (message.size() < 1) {
				return null;
			}
			// Lines are joined with the line-break message, one role per line in the fixed order
			// above.
			bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));
			karteViewReportByCategory.add(bean);
		}
		// Reached with an empty row list when the karte id is empty.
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
		// In a filtered print this section runs only when "operationMethod" is a key.
		if (!isCreatePDF("operationMethod", retrieveType)) {
			return null;
		}
		// 指定したカルテIDからカルテ情報を取得する（削除されたカルテ情報も対象とする）
		KarteBean karteBean = null;
		if(mIsKarteHistory){
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst().orElse(new KarteBean());
		}else{
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		// Actions are loaded only for a karte that was found, using the same id and contract match
		// as the staff section.
		if (karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
			// カルテIDからアクション情報リストを取得する
			ArrayList<String> actionTypeList = new ArrayList<String>();
			// Type "220" is the only action type read for this section.
			actionTypeList.add("220");
			List<ActionBean> operationMethodList = null;
			// The history path filters by the karteId argument and the DB path by the loaded
			// bean's id; both refer to the same karte when it was found.
			if(mIsKarteHistory){
				operationMethodList = mKarteHistoryBean.getActionBeanList().stream()
						.filter(bean -> bean.getKarteId().equals(karteId))
						.filter(bean -> actionTypeList.contains(bean.getActionType()))
						.sorted(getActionListComparator())
						.collect(Collectors.toList());
			}else{
				ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
				operationMethodList = actionModel.getActionListByKarteId(karteBean.getId(), actionTypeList, mIsIncludingDeletedKarte);
			}
			
			// Without records the subject stays unnamed and empty.
			if (operationMethodList.size() > 0) {
				// PDF内容作成
				karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_operation_method"));
				karteViewReportByMedicalSubjects.setCategoryKbn("A");
				// Each record becomes its own row, in the order the list was sorted or returned.
				for (ActionBean actionBean : operationMethodList) {
					// 1手術方法記録毎にPDFカテゴリを追加
					KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
					// Integer.MIN_VALUE marks an action with no master item; its free-text
					// selectValue becomes the title instead.
					if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE) {
						String selectLabel = "";
						// 選択ラベルが未設定の場合はラベルを履歴から取得する
						if(CommonUtil.strIsEmpty(actionBean.getSelectLabel())){
							// A stored select label wins; only when it is empty is the label read
							// from the "operativeMethod" master label history for this item index
							// and the action's contract.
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
					// The memo line is added only for non-empty text; photos are attached either
					// way.
					if (!CommonUtil.strIsEmpty(actionBean.getText())) {
						bean.setText(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_memo")) + actionBean.getText());
					}
					// Photo info is built from the action's own path list, animal and contract.
					bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo()));
					karteViewReportByCategory.add(bean);
				}
			}
		}
		// Zero or more rows, one per record.
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		return karteViewReportByMedicalSubjects;
	}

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
			// In a filtered print this section runs only when "anesthesia" is a key.
			return null;
		}

		// アクションタイプ 250:麻酔・投薬
		ArrayList<String> anesthesiaTypeList = new ArrayList<String>();
		// Type "250" is the only action type read here.
		anesthesiaTypeList.add("250");

		// 麻酔情報のアクションリストを作成
		List<ActionBean> anesthesiaList = null;
		// The history path sorts with getAnesthesiaActionListComparator (category, creation time,
		// id); the DB path relies on the model's anesthesia ordering. The header rows below open a
		// new header whenever the category changes, so same-category actions need to be adjacent.
		if (mIsKarteHistory) {

			// 履歴テーブルから抽出する
			anesthesiaList = mKarteHistoryBean
								.getActionBeanList().stream()
								.filter(x -> x.getKarteId().equals(karteId))
								.filter(x -> anesthesiaTypeList.contains(x.getActionType()))
								.sorted(getAnesthesiaActionListComparator())
								.collect(Collectors.toList());

		} else {

			// The model result is copied into a new ArrayList.
			ActionModel actionModel = new ActionModel();
			anesthesiaList = new ArrayList<ActionBean>(
								actionModel.getActionListByKarteIdOrderbyAnesthesia(
									karteId,
									anesthesiaTypeList,
									mIsIncludingDeletedKarte));

		}

		// 該当データがなければ帳票出力しない
		if (anesthesiaList.isEmpty()) {
			// With no anesthesia actions this returns null, not an unnamed subject.
			return null;
		}

		// 帳票Beanに詰める
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		// Category kind "E" pairs with the single KarteViewReportByCategoryE row built below,
		// which holds the whole table.
		karteViewReportByMedicalSubjects.setCategoryKbn("E");
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_anesthesia"));
		KarteViewReportByCategoryE karteViewReportByCategoryE = new KarteViewReportByCategoryE();

		// 麻酔カテゴリマスタ情報
		HashMap<String, String> masterAnesthesiaCategoryMap = new HashMap<String, String>();
		// Master lists are read ignoring the delete flag, so labels of items deleted from the
		// master still resolve for old records.
		List<MasterItemBean> masterAnesthesiaCategoryList = MasterModel.getItemListIgnoreDeleteFlag("anesthesiaCategory");
		for (MasterItemBean bean : masterAnesthesiaCategoryList) {
			masterAnesthesiaCategoryMap.put(String.valueOf(bean.getItemId()), bean.getLabel());
		}

		// 麻酔投与経路マスタ情報
		HashMap<String, String> masterAnestheticRouteMap = new HashMap<String, String>();
		// Route labels are read the same way as the category labels, keyed by item id as a string.
		List<MasterItemBean> masterAnestheticRouteList = MasterModel.getItemListIgnoreDeleteFlag("anestheticRoute");
		for (MasterItemBean bean : masterAnestheticRouteList) {
			masterAnestheticRouteMap.put(String.valueOf(bean.getItemId()), bean.getLabel());
		}

		// pathList receives group photo paths once, from the first action only.
		List<String> pathList = new ArrayList<>();
		List<Action> createActionList = new ArrayList<>();
		// Holds the category label of the last header row; it starts as an empty string and is
		// replaced when the first action opens its header.
		String beforeCategory = new String();

		for (ActionBean bean : anesthesiaList) {
			Action action = new Action();

			// 分類
			if (bean.getSelectCategory() == null || bean.getSelectCategory().isEmpty()) {
				// An empty category is overwritten on the bean itself with 11999999, the same
				// fallback the history comparator uses for empty categories, so uncategorized
				// actions share one header.
				bean.setSelectCategory(String.valueOf(11999999));
			}
			// The label may be null when the id is missing from the category master map.
			String category = masterAnesthesiaCategoryMap.get(bean.getSelectCategory());
			// The first action always opens a header row; later actions open a new header only
			// when their label differs from the previous one.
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
				// Worked example: labels X, X, Y give the rows [header X, action 1, action 2,
				// header Y, action 3].
				categoryAction.setCategory(category);
				createActionList.add(categoryAction);
				beforeCategory = category;
			}

			// 項目
			String medicine = "";
			// Name priority: the typed selectValue, then the stored select label, then the
			// electronic-record label from the "anesthesia" label history for the item index and
			// contract.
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
				// A route id not found in the master map sets a null route.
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
				// Staff names resolve with this karte's contract number rather than the action's;
				// the getter must return a non-null string because isEmpty is called on it
				// directly.
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(
										targetContractNo, bean.getActionedBy(), bean.getActionedByName());
				if (!CommonUtil.strIsEmpty(staffName)) {
					action.setActionedBy(staffName);
				}
			}

			// ダブルチェック実施者
			if (!bean.getCheckedByName().isEmpty()) {
				// The double-check name is copied as stored, without a history lookup.
				action.setCheckedBy(bean.getCheckedByName());
			}

			// 実施結果発生日時
			String resultDatetime = new String();
			// Result date and time are formatted separately, giving the date alone, date plus
			// blank separator plus time, or, with only a time, the separator followed by the time.
			if (bean.getResultDate() != null) {
				resultDatetime = new SimpleDateFormat(
										KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
										KikiApplication.Message.getLocale())
										.format(bean.getResultDate());
			}
			if (bean.getResultTime() != null) {
				resultDatetime += KikiApplication.Message.getMessage("Common_BlankSepalator")
								+ new SimpleDateFormat(
										KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
										KikiApplication.Message.getLocale())
										.format(bean.getResultTime());
			}
			// An empty string is set when neither date nor time exists.
			action.setResultDay(resultDatetime);

			// Each action row follows its header, if one was opened for it.
			createActionList.add(action);
		}

		// The list interleaves header rows and action rows in the order built above.
		karteViewReportByCategoryE.setAction(createActionList);

		// 項目写真
		karteViewReportByCategoryE.setKarteViewReportByImage(
				CommonKartePrint.createPhotoInfo(pathList, animalId, targetContractNo));

		// グループの1つのみ取得しているメモ
		if (anesthesiaList != null && !anesthesiaList.get(0).getTextForGroup().isEmpty()) {
			// The group memo is taken from the first action's group text only.
			karteViewReportByCategoryE.setMemo(anesthesiaList.get(0).getTextForGroup());
		}

		// One E row wraps the whole anesthesia table.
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
			// In a filtered print this section runs only when "physicalFindings" is a key.
			return null;
		}

		// アクションタイプ 020:身体検査情報
		ArrayList<String> physicalFindingsTypeList = new ArrayList<String>();
		// Type "020" is the only action type read here.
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
			// The DB query applies mIsIncludingDeletedKarte; the history list is filtered by karte
			// id and type only.
			physicalFindingsList = actionModel.getActionListByKarteId(karteId, physicalFindingsTypeList, mIsIncludingDeletedKarte);

		}

		// 帳票Beanに詰める
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		// With no actions an unnamed empty subject is returned, which createKarte does not count.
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
				// getItemNameByHistory chooses among the typed value, the stored label and the
				// "physicalFindings" label history for the item and contract.
				bean.setTitle(title);

				// 右の所見（経過）
				StringBuilder progress = new StringBuilder();
				// The progress suffix is added only when a master item or free text was chosen, so
				// an entry without a finding name shows no progress.
				if(actionBean.getSelectIndexInteger() != Integer.MIN_VALUE || !CommonUtil.strIsEmpty(actionBean.getSelectValue())){
					progress.append(MasterModel.getDisplayLabel("progress", actionBean.getTargetContractNo(), actionBean.getProgressInteger()));
					if(progress.length() > 0){
						// The three inserts at position 0 run in reverse, giving "<BlankEm><right
						// label><BlankEm><progress>".
						progress.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
						progress.insert(0, KikiApplication.Message.getMessage("EHR_label_physicalfindings_right"));
						progress.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
					}
				}
				// An empty string is set when no progress label exists, never null.
				bean.setProgress(progress.toString());

				// Collects up to three text items: first symptom, frequency and detail text.
				ArrayList<String> list = new ArrayList<String>();

				// 初発年月日時間/約値/about
				ArrayList<String> firstSymptom = new ArrayList<String>();

				// 初発年月日時間
				if (actionBean.getFirstSymptomDate() != null) {
					// The first-symptom date prints without a time.
					firstSymptom.add(CommonKartePrint.getDateTime(actionBean.getFirstSymptomDate(), null));
				}

				// 約値から
				if(!CommonUtil.strIsEmpty(actionBean.getFirstSymptomValue()) || !CommonUtil.strIsEmpty(actionBean.getFirstSymptomValueUnit())){
				    // Value, unit label and the "from" suffix form one part; for example value "3"
				    // gives "3<unit label><from suffix>".
				    firstSymptom.add(actionBean.getFirstSymptomValue()
				              + MasterModel.getDisplayLabel("emergenceTime", actionBean.getTargetContractNo(), actionBean.getFirstSymptomValueUnitInteger())
				              + KikiApplication.Message.getMessage("EHR_label_physicalfindings_from"));
				}

				// about
				if(!CommonUtil.strIsEmpty(actionBean.getFirstSymptomAbout())){
                    // The fuzzy "about" label becomes a separate part, joined to the others with
                    // BlankEm.
                    firstSymptom.add(
                        MasterModel.getDisplayLabel("emergenceTimeFuzzy", actionBean.getTargetContractNo(), actionBean.getFirstSymptomAboutInteger()));
				}

				// 左1行目：初発年月日時間/約値/about 発生の結果
				if(firstSymptom.size() > 0){
					// Item 1 reads "<label with colon><date><BlankEm><value
					// part><BlankEm><about>", with absent parts omitted.
					list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_physicalfindings_firstsymptomvalue"))
								+ CommonUtil.join(firstSymptom,KikiApplication.Message.getMessage("Common_BlankEm")));
				}

				// 左2行目：回数・間隔/数値/about
				ArrayList<String> frequency = new ArrayList<String>();

				// 回数・間隔
				StringBuilder sb = new StringBuilder();
				// Frequency value and unit form the interval part.
				if(!CommonUtil.strIsEmpty(actionBean.getFrequencyValue()) || !CommonUtil.strIsEmpty(actionBean.getFrequencyUnit())){
					sb.append(actionBean.getFrequencyValue());
					sb.append(MasterModel.getDisplayLabel("incidenceRate", actionBean.getTargetContractNo(), actionBean.getFrequencyUnitInteger()));
				}

				// 回数
				if(!CommonUtil.strIsEmpty(actionBean.getFrequencyTimes())){
					// The time label separates interval and count only when both exist; for
					// example value "1", unit label U and times "3" give "1U<time label>3<count
					// label>".
					if(sb.length() > 0){
						sb.append(KikiApplication.Message.getMessage("EHR_label_physicalfindings_time"));
					}
					sb.append(actionBean.getFrequencyTimes());
					sb.append(KikiApplication.Message.getMessage("EHR_label_physicalfindings_count"));
				}

				// 回数・間隔
				if(sb.length() > 0){
					// Interval and count share one part.
					frequency.add(sb.toString());
				}

				// about
				if(!CommonUtil.strIsEmpty(actionBean.getFrequencyIntervalValue())){
                // The fuzzy frequency label becomes a separate part.
                frequency.add(MasterModel.getDisplayLabel("incidenceRateFuzzy", actionBean.getTargetContractNo(), actionBean.getFrequencyIntervalValueInteger()));
				}

				// 左2行目：回数・問隔/数値/aboutをセット
				if(frequency.size() > 0){
					// Item 2 is built like item 1, with the frequency label.
					list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_physicalfindings_frequency"))
								+ CommonUtil.join(frequency,KikiApplication.Message.getMessage("Common_BlankEm")));
				}

				// 左3行目：詳細・所見
				if(!CommonUtil.strIsEmpty(actionBean.getText())){
					// Item 3 holds the free detail text.
					list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_physicalfindings_text"))
								+ actionBean.getText());
				}

				// The items are joined with two ideographic spaces rather than line breaks.
				bean.setText(CommonUtil.join(list, "\u3000\u3000"));
				// Photos attach per finding, from the action's own path, animal and contract.
				bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo()));

				karteViewReportByCategory.add(bean);
			}
			karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		}
		// Named with rows when findings exist, otherwise unnamed and empty.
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
			// In a filtered print this section runs only when "examination" is a key.
			return null;
		}

		// Examinations stored against the karte, separate from examinationActList, which holds the
		// "120" actions from getActionMapInKarte.
		List<ExaminationBean> examinationList = null;
        // The history list is sorted by creation time only.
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
		    // The DB query applies mIsIncludingDeletedKarte.
		    examinationList = examinationModel.getExaminationListByKarteId(karteId, mIsIncludingDeletedKarte);

        }

		// 帳票Beanに詰める
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();

		// Collects the action-based rows first and the standalone rows second, which fixes their
		// print order.
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		ArrayList<Object> ipadList = null;
		ArrayList<Object> pcList = null;

		// 持ち帰った物を出力する
		if (examinationList.size() > 0 || (examinationActList != null && examinationActList.size() > 0)) {

			// The name is set before filtering; if both sources yield no row the method returns
			// null below rather than this subject.
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_examination"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");

			// 検査情報データ出力する項目のIDリスト
			List<String> formatIdList = retrieveType == null ? null : (List<String>) retrieveType.get("examination");

			// iPad持ち帰りデータ取得
			ipadList = getExaminationIpad(examinationActList, formatIdList, retrieveType);
			// getExaminationIpad returns null when there are no actions, so both null and empty
			// are tested.
			if (ipadList != null && ipadList.size() > 0) {
				karteViewReportByCategory.addAll(ipadList);
			}

			// 手打ちした物を出力する
			pcList = getExaminationPc(examinationList, formatIdList, retrieveType);
			// getExaminationPc returns a list, possibly empty.
			if (pcList != null && pcList.size() > 0) {
				karteViewReportByCategory.addAll(pcList);
			}

			// 全て出力できなければ帳票出力しない
			if (karteViewReportByCategory.size() <= 0) {
				// Rows can all be filtered out by the chosen "examination" ids even when data
				// exists; the section is then dropped.
				return null;
			}

			// Rows are attached only inside the data branch.
			karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		}

		// With no examinations and no actions at all, the unnamed empty subject is returned.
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
		// Returns null for no actions, distinct from the empty list returned when every group was
		// filtered out.
		if (actionList != null && actionList.size() > 0) {
			ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
			KartePrintExamination kpe;

			// Groups come from getGroupMap, so one row is built per linked group in first-seen
			// order.
			LinkedHashMap<String, ArrayList<ActionBean>> examActionMap = getGroupMap(actionList);

			// グループ毎にアクション情報をまとめる
			for (List<ActionBean> beans : examActionMap.values()) {

				// A new KartePrintExamination is created per group with this instance's
				// deleted-karte flag and history settings.
				kpe = new KartePrintExamination(mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
				// プラン検査と検査をアクションデータとまとめる
				HashMap<String ,ArrayList<ExaminationBean>> examination = kpe.kartePrintExaminationIPad(beans);
				// kartePrintExaminationIPad receives the group list before storeActionBeanList
				// sorts it in place by item display order.
				TreeMap<String, ArrayList<ActionBean>> plans = storeActionBeanList(beans);
				// 出力項目に該当するデータがなければ出力しない
				if (!isExaminationAll(retrieveType) && formatIdList != null) {
					// Filtering applies only when specific ids were chosen; with EXAMINATION_ALL
					// or no id list every group is printed.
					if (!kpe.isExistReferenceIds(formatIdList, plans, examination)) {
						// Groups with none of the chosen reference ids are skipped.
						continue;
					}
				}

				// One row per kept group.
				karteViewReportByCategory.add(kpe.getExaminationIpadPDF(formatIdList, plans, examination));
			}

			// May be empty when every group was filtered out.
			return karteViewReportByCategory;
		}
		// Null tells createExaminationPDF there were no actions.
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
		// Returns an empty list, not null, when nothing qualifies.
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		// アクションIDが空のものだけ取得する
		for (ExaminationBean examinationBean : examinationList) {
			// Examinations carrying an action id are skipped here.
			if (CommonUtil.strIsEmpty(examinationBean.getActionId())) {
				// 検査項目が選択されていない場合 または 検査項目が選択されて、その項目が選択されている場合
				if (isExaminationAll(retrieveType) == false && formatIdList != null && formatIdList.contains(examinationBean.getReferenceId()) == false) {
					// Skipped when specific ids were chosen, EXAMINATION_ALL is absent, and this
					// examination's reference id is not in the list.
					continue;
				} else {
					// A placeholder ActionBean stands in for the missing action, with id "dummy",
					// type "120" and a fixed select index, and is handed to getExaminationPcPDF
					// with the examination.
					ActionBean dummyBox = new ActionBean();
					// ダミーデータの場合でも、IDは必要のため、設定する
					dummyBox.setId("dummy");
					dummyBox.setActionType("120");
					dummyBox.setSelectIndex("12990004");

					// A new KartePrintExamination per examination, with the same settings as for
					// the action groups.
					KartePrintExamination kpe = new KartePrintExamination(mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
					// One row per printed examination.
					karteViewReportByCategory.add(kpe.getExaminationPcPDF(dummyBox, examinationBean, formatIdList));
				}
			}
		}

		// Rows keep the order of examinationList.
		return karteViewReportByCategory;
	}

    /**
     * 指定したKarteIDのバイタルをPDF化する。
     *
     * @param karteId
     *            karteId
     * @param retrieveType
     *            PDF化対象（オプション）
     * @throws Exception
     *             Exception
     */
    private KarteViewReportByMedicalSubjects createVitalPDF(String karteId, Map<String, Object> retrieveType,
            String animalId, String targetContractNo) throws Exception {
        // In a filtered print this section runs only when "vital" is a key.
        if (!isCreatePDF("vital", retrieveType)) {
            return null;
        }
        // Type "200" is the only action type read.
        ArrayList<String> vitalTypeList = new ArrayList<>();
        vitalTypeList.add("200");
        ArrayList<ActionBean> vitalList = null;
        // History rows are sorted newest first by creation time; the DB path uses the model's
        // vital query with the deleted-karte flag.
        if (mIsKarteHistory) {
            vitalList = new ArrayList<>(mKarteHistoryBean.getActionBeanList().stream()
                    .filter(bean -> bean.getKarteId().equals(karteId))
                    .filter(bean -> vitalTypeList.contains(bean.getActionType()))
                    .sorted(getVitalActionListComparator())
                    .collect(Collectors.toList()));
        } else {
            ActionModel actionModel = new ActionModel();
            vitalList = new ArrayList<>(
                    actionModel.getActionListVitalByKarteId(karteId, vitalTypeList, mIsIncludingDeletedKarte));
        }
        // With no vitals this returns null.
        if (vitalList.isEmpty()) {
            return null;
        }
        // 縦ヘッダを作る項目リスト
        ArrayList<String[]> headerList = new ArrayList<>();
        // 横の明細をどの位置に出力するか決めるためのマップ
        Map<String, Map> columnPositionMap = new HashMap<>();
        // One parser serves both the label arrays and the result objects below.
        JSONParser jsonParser = new JSONParser();
        // First pass: all columns are fixed before any row is built, so every row later has
        // exactly one slot per final column.
        for (ActionBean actionBean : vitalList) {
            // posMap maps an item id to its column for this action; an item id listed twice keeps
            // the last position.
            Map<Integer, Integer> posMap = new HashMap<>();
            String vitalLabel = actionBean.getVitalLabel();
            // Actions without stored labels fall back to the "vitalItem" master label history of
            // their contract.
            if (CommonUtil.strIsEmpty(vitalLabel)) {
                // ラベルが保存されていない場合はマスタラベル履歴から項目を取得
                MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
                ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryModel
                        .getMasterLabelHistoryByCategoryAndTargetContractNo("vitalItem", actionBean.getTargetContractNo());
                for (MasterLabelHistoryBean masterLabelHistoryBean : masterLabelHistoryList) {
                    String[] items = { String.valueOf(masterLabelHistoryBean.getItemId()),
                            masterLabelHistoryBean.getLabel() };
                    // Columns are keyed by the pair of item id and label, so the same id with a
                    // different label opens a new column.
                    posMap.put(Integer.valueOf(items[0]), getColumnIndex(headerList, items));
                }
            } else {
                // vitalLabel must parse as a JSON array of objects with "itemId" and "label"; a
                // missing key throws at toString.
                JSONArray vitalJson = (JSONArray) jsonParser.parse(vitalLabel);
                for (Object vital : vitalJson) {
                    JSONObject vitalItemJson = (JSONObject) vital;
                    // The id text must parse as an Integer for the map key.
                    String[] items = { vitalItemJson.get("itemId").toString(), vitalItemJson.get("label").toString() };
                    posMap.put(Integer.valueOf(items[0]), getColumnIndex(headerList, items));
                }
            }
            // Positions are stored by action id for the second pass.
            columnPositionMap.put(actionBean.getId(), posMap);
        }
        // 最終的に設定するタイトルリスト
        List<String> titleList = new ArrayList<>();
        // Titles follow headerList order, which is first-seen order across all actions.
        for (String[] header : headerList) {
            titleList.add(header[1]);
        }
        // 10項目ごとにタイトルリストを分割
        List<List<String>> splitTitleList = new ArrayList<>();
        // Worked example: 23 columns give title chunks of 10, 10 and 3, each chunk becoming its
        // own table.
        for (int i = 0; i < titleList.size(); i += 10) {
            List<String> list = new ArrayList<>(titleList.subList(i, Math.min(i + 10, titleList.size())));
            splitTitleList.add(list);
        }
        // One data list per chunk; rows are added to each in the second pass.
        List<KarteViewReportByCategoryDDataList> karteViewReportByCategoryDDataList = new ArrayList<>();
        for (List<String> title : splitTitleList) {
            KarteViewReportByCategoryDDataList categoryDList = new KarteViewReportByCategoryDDataList();
            categoryDList.setTitle(title);
            karteViewReportByCategoryDDataList.add(categoryDList);
        }
        // VelocityVital.sortVitalList reorders the actions before rows are built; the column order
        // fixed above is not affected.
        VelocityVital.sortVitalList(vitalList);
        ArrayList<String> imagePath = new ArrayList<>();
        // 1件ごとに項目値を列位置へ配置する
        for (ActionBean actionBean : vitalList) {
            KarteViewReportByCategoryDDetail karteViewReportByCategoryDDetail = new KarteViewReportByCategoryDDetail();
            // resultTime must be non-null, since SimpleDateFormat.format rejects null.
            String resultTime = new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
                    KikiApplication.Message.getLocale()).format(actionBean.getResultTime());
            // Each action finds its positions by id from the first pass.
            Map<Integer, Integer> posMap = columnPositionMap.get(actionBean.getId());
            // 一行分のデータ
            String[] values = new String[headerList.size()];
            // resultDetail must be a JSON object whose values are objects with "itemId" and
            // "value"; its keys are not read.
            JSONObject jsons = (JSONObject) jsonParser.parse(actionBean.getResultDetail());
            jsons.forEach((key, value) -> {
                JSONObject itemJson = (JSONObject) value;
                // Items with no column for this action are dropped.
                if (posMap.containsKey(Integer.parseInt(itemJson.get("itemId").toString()))) {
                    int columnPos = posMap.get(Integer.parseInt(itemJson.get("itemId").toString())).intValue();
                    values[columnPos] = itemJson.get("value").toString();
                }
            });
            List<String> dataList = new ArrayList<>();
            // Columns this action did not fill print as empty strings.
            for (String value : values) {
                if (value == null) {
                    value = "";
                }
                dataList.add(value);
            }
            // 10項目ごと
            List<List<String>> splitDataList = new ArrayList<>();
            // Rows are split at the same 10-column boundaries as the titles, so chunk i of a row
            // lines up with title chunk i.
            for (int i = 0; i < dataList.size(); i += 10) {
                List<String> list = new ArrayList<>(dataList.subList(i, Math.min(i + 10, dataList.size())));
                splitDataList.add(list);
            }
            // 表示分だけ追加する
            for (int i = 0; i < karteViewReportByCategoryDDataList.size(); i++) {
                // Worked example: with 23 columns every action adds one row to each of the three
                // tables, holding 10, 10 and 3 values, all with the same time and memo.
                KarteViewReportByCategoryDDetail detail = new KarteViewReportByCategoryDDetail();
                detail.setResultDetail(splitDataList.get(i));
                detail.setResultTime(resultTime);
                detail.setMemo(actionBean.getText());
                // Rows are added in the order produced by sortVitalList.
                karteViewReportByCategoryDDataList.get(i).getKarteViewReportByDetail().add(detail);
            }
            // Photos of all vitals are pooled into one image block for the section.
            imagePath.addAll(actionBean.getPath());
        }

        // The memo flags go to the last table only, so the memo shows once, after the final chunk
        // of columns.
        KarteViewReportByCategoryDDataList categoryDList = karteViewReportByCategoryDDataList
                .get(karteViewReportByCategoryDDataList.size() - 1);
        // The flag is set on the table and, below, on each of its rows.
        categoryDList.setMemoDisplayFlag(true);
        categoryDList.getKarteViewReportByDetail();
        categoryDList
                .getKarteViewReportByDetail()
                .forEach(bean -> bean.setMemoDisplayFlag(true));

        // Category kind "D" pairs with the table data built above.
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        karteViewReportByMedicalSubjects.setCategoryKbn("D");
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_vital"));
        List<Object> karteViewReportByCategoryDList = new ArrayList<>();
        KarteViewReportByCategoryD karteViewReportByCategoryD = new KarteViewReportByCategoryD();
        // All chunk tables and the pooled photos sit in one D row.
        karteViewReportByCategoryD.setKarteViewReportByCategoryDDataList(karteViewReportByCategoryDDataList);
        karteViewReportByCategoryD
                .setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(imagePath, animalId, targetContractNo));
        karteViewReportByCategoryDList.add(karteViewReportByCategoryD);
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);
        return karteViewReportByMedicalSubjects;
    }

    /**
     * バイタルの項目をカラムのどの位置に出力するかを設定する。
     *
     * @param headerList
     *            ヘッダ項目リスト
     * @param items
     *            位置を出力したい項目
     * @return 出力位置
     */
    private int getColumnIndex(ArrayList<String[]> headerList, String[] items) {
        // Linear search keeps column numbers stable: an existing pair returns its index and a new
        // pair is appended.
        int columnIndex = 0;
        boolean isExist = false;
        for (int i = 0; i < headerList.size(); i++) {
            String[] header = headerList.get(i);
            // StringUtils.equals treats two nulls as equal, so a missing id or label still matches
            // a header with the same gap.
            if (StringUtils.equals(header[0], items[0]) && StringUtils.equals(header[1], items[1])) {
                columnIndex = i;
                isExist = true;
                break;
            }
        }
        // Worked example: headers [("1","A"), ("2","B")] give 1 for ("2","B") and append ("2","C")
        // at index 2.
        if (!isExist) {
            headerList.add(items);
            columnIndex = headerList.size() - 1;
        }
        // The returned index is valid for the current headerList in both branches.
        return columnIndex;
    }

    /**
     * 治療/投薬PDF
     *
     * @param karteId
     *            karteId
     * @param treatmentList
     *            treatmentList
     * @param retrieveType
     *            retrieveType
     * @return KarteViewReportByMedicalSubjects
     * @throws Exception
     *             Exception
     */
    private KarteViewReportByMedicalSubjects createTreatmentMedicinePDF(String karteId,
             ArrayList<ActionBean> treatmentList, Map<String, Object> retrieveType)
            throws Exception {
        // In a filtered print this section runs only when "treatment" is a key.
        if (!isCreatePDF("treatment", retrieveType)) {
            return null;
        }
        // The list is actionMap "070", which already includes the folded "050" actions.
        if (treatmentList == null || treatmentList.size() <= 0) {
            return null;
        }
        // Named up front, since a non-empty list always yields at least one row.
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        ArrayList<Object> karteViewReportByCategory = new ArrayList<>();
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_treatment"));
        karteViewReportByMedicalSubjects.setCategoryKbn("A");

        // One row per linked group, in first-seen order.
        LinkedHashMap<String, ArrayList<ActionBean>> groupMap = getGroupMap(treatmentList);
        // Each group yields one row with its own plans and measurements.
        for (ArrayList<ActionBean> beans : groupMap.values()) {
            ArrayList<ActionBean> measureBeanList = new ArrayList<>();
            ActionBean actionBean = new ActionBean();

            TreeMap<String, ArrayList<ActionBean>> plans = null;
            // dataTypeが03の場合
            if (beans.get(0).getDataType().equals("03")) {
                    // For data type "03" the group's first action is the representative and the
                    // whole group is reloaded by group id; getDataType must be non-null here.
                    actionBean = beans.get(0);
                    //点滴のGroupIdでフィルター
                    ArrayList<String> actionTypeList = new ArrayList<>(Arrays.asList(new String[]{"070", "050"}));
                    // The reload is not limited to this karte, so the group's actions from other
                    // kartes join the row; types "070" and "050" are both requested.
                    List<ActionBean> actionBeanList = null;
                    // History rows must share the group id and data type "03"; they are sorted by
                    // item display order, then creation time.
                    if (mIsKarteHistory) {
                        String groupId = actionBean.getGroupId();
                        actionBeanList = mKarteHistoryBean.getActionBeanList().stream()
                                .filter(bean -> bean.getGroupId().equals(groupId))
                                .filter(bean -> bean.getDataType().equals("03"))
                                .filter(bean -> actionTypeList.contains(bean.getActionType()))
                                .sorted(getItemActionListComparator())
                                .collect(Collectors.toList());
                    } else {
                        // The DB query filters by group id and the two types and applies
                        // mIsIncludingDeletedKarte.
                        ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
                        actionBeanList = actionModel.getActionListByGroupId(
                                actionBean.getGroupId(), actionTypeList, mIsIncludingDeletedKarte);
                    }
                    // Plans are rebuilt from the reloaded list, not from this karte's own actions.
                    plans = storeActionBeanList(actionBeanList);
                    // Measurements of data-type-"03" groups are loaded unconditionally.
                    measureBeanList.addAll(getMeasure(actionBean.getGroupId(), beans.get(0).getDataType()));
            } else {
                // Other groups use only their actions from this karte.
                plans = storeActionBeanList(beans);
                if (!CommonKartePrint.getRepBean(plans).isEmpty()) {
                    actionBean = CommonKartePrint.getRepBean(plans).get(0);
                }
                // Measurements are loaded only when the representative has a group id.
                if (!CommonUtil.strIsEmpty(actionBean.getGroupId())) {
                    measureBeanList.addAll(getMeasure(actionBean.getGroupId(), beans.get(0).getDataType()));
                }
            }
            // One row per group: title and icon from the plans, text from plans plus measurements.
            KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
            bean.setTitle(CommonKartePrint.getTitle(plans));
            bean.setImage(getImageDripList(karteId, plans));
            bean.setText(getTreatmentMedicineMessage(measureBeanList, plans));

            // Photos: plan paths from getPath, then each measurement's paths.
            ArrayList<String> path = getPath(plans);
            for (ActionBean bean2 : measureBeanList) {
                path.addAll(bean2.getPath());
            }
            // Animal and contract come from the representative; when getRepBean finds none, the
            // new empty ActionBean created above supplies them.
            bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(path, actionBean.getAnimalId(),
                    actionBean.getTargetContractNo()));
            karteViewReportByCategory.add(bean);
        }

        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
        return karteViewReportByMedicalSubjects;
    }

    /**
     * 治療/投薬メッセージ文言を取得する。
     * @param measureBeanList 計測データ
     * @param plans 計画データ
     *
     * @return 画面に表示するものを渡す。
     * @throws Exception Exception
     */
    private String getTreatmentMedicineMessage(ArrayList<ActionBean> measureBeanList, TreeMap<String, ArrayList<ActionBean>> plans) throws Exception {
        // Output is one block per plan, blocks separated by line break, plan separator and line
        // break, followed by the measurement block.
        StringBuilder sb = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        // Plans come in plan-id order from the TreeMap.
        for (String key : plans.keySet()) {
            ArrayList<ActionBean> actionBeanList = plans.get(key);
            // Plan-level fields are taken from the plan's first action only.
            ActionBean pRepBean = actionBeanList.get(0);

            StringBuilder message = new StringBuilder();

            // 日時を設定

            String planDateTime = CommonKartePrint.getDateTime(pRepBean.getPlanDate(), pRepBean.getPlanTime());
            // Each header line ends with a line break, so the item lines start on a new line.
            if (!planDateTime.isEmpty()) {
                message.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_plan_date")));
                message.append(planDateTime);
                message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }

            // Result time, performer, checker, status and anomaly share one line, joined by two
            // ideographic spaces.
            ArrayList<String> performance = new ArrayList<>();
            String resultDateTime = CommonKartePrint.getDateTime(pRepBean.getResultDate(), pRepBean.getResultTime());
            if (!resultDateTime.isEmpty()) {
                performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_result_date")) + resultDateTime);
            }
            //実施者
            if (!CommonUtil.strIsEmpty(pRepBean.getActionedBy())) {
                String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(pRepBean.getTargetContractNo(),
                        pRepBean.getActionedBy(), pRepBean.getActionedByName());
                performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_actionedBy")) + staffName);
            }
            //確認者
            if (!CommonUtil.strIsEmpty(pRepBean.getCheckedByName())) {
                performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_checkedBy")) + pRepBean.getCheckedByName());
            }
            //ステータス（中止・完了）
            if (!CommonUtil.strIsEmpty(pRepBean.getEventStatus())) {
                // Only statuses "02" and "03" print a label; other values print nothing.
                if (pRepBean.getEventStatus().equals("02")) {
                    performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
                } else if (pRepBean.getEventStatus().equals("03")) {
                    performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
                }
            }
            //異常あり
            if (!CommonUtil.strIsEmpty(pRepBean.getAnomaly())) {
                // The anomaly label prints only for "1".
                if (pRepBean.getAnomaly().equals("1")) {
                    performance.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
                }
            }
            // Nothing is written when no performance item exists, not even the line break.
            if (performance.size() > 0) {
                message.append(CommonUtil.join(performance, "　　"));
                message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }

            // Route, speed and text share one line.
            ArrayList<String> other = new ArrayList<>();
            // 経路
            if (!CommonUtil.strIsEmpty(pRepBean.getRoute())) {
                other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_treatment_route"))
                        + MasterModel.getDisplayLabel("medicineRoute", pRepBean.getTargetContractNo(),
                                CommonKartePrint.strParseInt(pRepBean.getRoute())));
            }

            // 速度
            if (!CommonUtil.strIsEmpty(pRepBean.getSpeed())) {
                other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_treatment_speed"))
                        + pRepBean.getSpeed() + KikiApplication.Message.getMessage("EHR_label_treatment_speed_denomination"));
            }

            // テキスト
            if (!CommonUtil.strIsEmpty(pRepBean.getText())) {
                other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_text")) + pRepBean.getText());
            }

            if (other.size() > 0) {
                message.append(CommonUtil.join(other, "　　"));
                message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }

            // Items are separated by line breaks placed before every item except the first.
            StringBuilder item = new StringBuilder();

            // Each action of the plan contributes one item line.
            for (ActionBean bean : actionBeanList) {

                // Every item after the first starts on its own line.
                if (item.length() > 0) {
                    item.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
                }

                // 薬名/処置/医療サービスを設定
                if (actionBeanList.size() >= 2) {
                    // The item name prints only when the plan has two or more actions; a
                    // single-action plan prints no name on its item line.
                    item.append(CommonKartePrint.getItemNameByHistoryForMedicalServiceItem(
                             bean.getSelectValue(), bean.getSelectIndexInteger(), bean.getSelectKarteLabel(), bean.getTargetContractNo()));
                    item.append("　　");
                }
                // 回数
                if (!CommonUtil.strIsEmpty(bean.getNum())) {
                    item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_count")));
                    item.append(bean.getNum());
                    item.append("　　");
                }

                // 量/単位区分
                if (!CommonUtil.strIsEmpty(bean.getVolume()) || !CommonUtil.strIsEmpty(bean.getDenomination())) {
                    // Volume and unit print when either is set; units resolve through the
                    // "medicalTreatmentMedicineUnit" master.
                    item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_treatment_volume")));
                    item.append(bean.getVolume());
                    item.append(MasterModel.getDisplayLabel("medicalTreatmentMedicineUnit", bean.getTargetContractNo(),
                            CommonKartePrint.strParseInt(bean.getDenomination())));
                    item.append("　　");
                }

                // 薬液量/単位区分
                if (!CommonUtil.strIsEmpty(bean.getMedicineVolume()) || !CommonUtil.strIsEmpty(bean.getMedicineVolumeDenomination())) {
                    item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_treatment_medicine_volume")));
                    item.append(bean.getMedicineVolume());
                    item.append(MasterModel.getDisplayLabel("medicalMedicineVolumeUnit", bean.getTargetContractNo(),
                            CommonKartePrint.strParseInt(bean.getMedicineVolumeDenomination())));
                }
            }
            // Item lines follow the header lines within the same block.
            message.append(item.toString());
            list.add(message.toString());
        }
        // Worked example: two plans give "<block 1><break><plan separator><break><block 2>".
        sb.append(CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_label_changeline")
                + KikiApplication.Message.getMessage("EHR_plan_separator") + KikiApplication.Message.getMessage("EHR_label_changeline")));

        // 計測データの設定
        sb.append(getMeasureMessage(measureBeanList));
        // The measurement text carries its own leading separator when non-empty, and is ""
        // otherwise.
        return sb.toString();
    }

    /**
     * 治療/投薬の点滴画像を設定する。
     *
     * @param karteId
     *            Karte Id
     * @param plans
     *            actionBeans
     * @return 点滴画像
     */
    private InputStream getImageDripList(String karteId, TreeMap<String, ArrayList<ActionBean>> plans) {
        // Icon rules, traced: a representative in this karte with a link action id gives the
        // source icon; a representative from another karte gives the link icon; in history mode a
        // data-type-"03" representative of this karte gives the link icon, replacing the source
        // icon.
        ActionBean bean = null;
        if (!CommonKartePrint.getRepBean(plans).isEmpty()) {
            bean = CommonKartePrint.getRepBean(plans).get(0);
        }
        if (bean == null) {
            return null;
        }
        // Deleted representatives get no icon.
        if (bean.getDeleteFlag() != 0) {
            return null;
        }
        String path = null;

        // The source icon needs both a matching karte and a non-empty link action id.
        if (karteId.equals(bean.getKarteId()) && bean.getLinkActionId() != null
                && !bean.getLinkActionId().isEmpty()) {
            path = "icon_drip_source.png";
        }

        // This check runs after the source check, so its link icon overrides the source icon when
        // both apply.
        if (karteId.equals(bean.getKarteId())) {
            if (mIsKarteHistory && bean.getDataType().equals("03")) {
                path = "icon_drip_link.png";
            }
        } else {
            path = "icon_drip_link.png";
        }
        // With no rule matched path stays null and getImage(null) returns null.
        return getImage(path);
    }

	// ==============================================================================
	// UTILITY METHOD
	// ==============================================================================
	//固有情報(測定)		
	private List<ActionBean> getMeasure(String groupId, String dataType) throws Exception {
		// Type "140" actions of a group are read as measurements.
		ArrayList<String> measureTypeList = new ArrayList<>( Arrays.asList("140") );
		List<ActionBean> progressList = null;
		
		// The history path also matches the data type and sorts by result date, result time,
		// creation time and id; the DB path receives only group id and type.
		if (mIsKarteHistory) {
			progressList =  mKarteHistoryBean.getActionBeanList().stream()
					.filter(item -> item.getGroupId().equals(groupId))
					.filter(item -> item.getDataType().equals(dataType))
					.filter(item -> measureTypeList.contains(item.getActionType()))
					.sorted(getGroupActionListComparator())
					.collect(Collectors.toList());
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			// The DB query applies mIsIncludingDeletedKarte.
			progressList = actionModel.getProgressListByGroupId(groupId, measureTypeList, mIsIncludingDeletedKarte);
		}
		return progressList;
	}

	/**
	 * Formats measurement actions into one block, one line per measurement, prefixed by the
	 * progress separator when anything was written.
	 */
	private String getMeasureMessage(ArrayList<ActionBean> measureBeanList) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (ActionBean bean : measureBeanList) {
			// Line breaks go between measurements, not after the last one.
			if (sb.length() > 0) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			// Date and time print only as a pair; a measurement with just one of them shows
			// neither.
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
			// Status ids resolve through the "temporaryMeasureStatus" master label.
			if (!CommonUtil.strIsEmpty(bean.getEventStatus())) {
				sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_temporary_measure_event_status")));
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
		// Worked example: one measurement gives "<break><progress separator><break><fields>"; no
		// measurements give "".
		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("EHR_label_changeline") + KikiApplication.Message.getMessage("EHR_progress_separator") + KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
		return sb.toString();
	}
	
	/**
	 * Builds one row per excretion action of the karte, each row a multi-line text of schedule,
	 * performance and observed states, plus photos.
	 */
	private KarteViewReportByMedicalSubjects createExcretaPDF(String karteId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		if (!isCreatePDF("excreta", retrieveType)) {
			return null;
		}
		ArrayList<String> actionTypeList = new ArrayList<String>();
		// Type "180" is the only action type read.
		actionTypeList.add("180");
		
		List<ActionBean> excretaList =  null;
		// History rows are sorted by display order, then creation time.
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
		
		// With no actions an unnamed empty subject is returned.
		if (excretaList.size() > 0) {
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_excreta"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			
			for (ActionBean actionBean : excretaList) {
				
				KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
				
				ArrayList<String> message = new ArrayList<String>();
				
				// Plan and confirmation times get separate lines.
				String planDateTime = CommonKartePrint.getDateTime(actionBean.getPlanDate(), actionBean.getPlanTime());
				if (!planDateTime.isEmpty()) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_plan_date")) + planDateTime);
				}
				
				String resultDateTime = CommonKartePrint.getDateTime(actionBean.getResultDate(), actionBean.getResultTime());
				if (!resultDateTime.isEmpty()) {
					message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_confirmation_date")) + resultDateTime);
				}
				
				ArrayList<String> performance = new ArrayList<String>();
				// Names resolve with this karte's contract; names that resolve empty are dropped.
				if (!CommonUtil.strIsEmpty(actionBean.getActionedBy())) {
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
					// Only "02" and "03" add status labels.
					if (actionBean.getEventStatus().equals("02")) {
						performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
					} else if (actionBean.getEventStatus().equals("03")) {
						performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
					}
				}
				if (!CommonUtil.strIsEmpty(actionBean.getAnomaly()) && actionBean.getAnomaly().equals("1")) {
					performance.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
				}
				// Performance items share one line separated by BlankEm.
				if (performance.size() > 0) {
					message.add(CommonUtil.join(performance, KikiApplication.Message.getMessage("Common_BlankEm")));		// 全角スペース区切り
				}
				
				// State fields hold numeric master ids; Integer.parseInt throws
				// NumberFormatException on any other text. Each field resolves through its own
				// master category with this karte's contract.
				if (!CommonUtil.strIsEmpty(actionBean.getResultUrine())) {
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
				// Lines are joined with line breaks.
				bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));

				// 画像
				bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo()));
				karteViewReportByCategory.add(bean);
			}
			
		}
		// カテゴリA
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		// Named with rows, or unnamed and empty.
		return karteViewReportByMedicalSubjects;
	}

	/**
	 * Builds the karte-level memo section from the karte's own text and photos, not from actions.
	 */
	private KarteViewReportByMedicalSubjects createMemoPDF(String karteId, Map<String, Object> retrieveType, String targetContractNo) throws Exception {
		if (!isCreatePDF("memo", retrieveType)) {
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
		
		// A missing karte returns null.
		if (karteBean != null) {
			// getText must be non-null here; the section prints when there is text or at least one
			// photo path.
			if (karteBean.getText().length() >= 1 || karteBean.getPath().size() >= 1) {
				// テキスト類
				KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();

				karteViewReportByMedicalSubjects.setCategoryKbn("A");
				karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_karte_text"));
				
				KarteViewReportByCategoryA karteViewReportByCategoryA = new KarteViewReportByCategoryA();
				
				// Text is set only when non-empty, so a photo-only memo yields a row with just
				// images.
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

		// Returns null rather than an unnamed subject when nothing is found.
		return null;
	}

	// 観察
	private KarteViewReportByMedicalSubjects createObservationPDF(String karteId, Map<String, Object> retrieveType, String animalId, String targetContractNo) throws Exception {
		// In a filtered print this section runs only when "observation" is a key.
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
		
		// Actions are loaded only when the karte was found by id and contract.
		if(karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
			ArrayList<String> actionTypeList = new ArrayList<String>();
			actionTypeList.add("260");
			// Type "260" is the only action type read.
			if (mIsKarteHistory) {
				String id = karteBean.getId();
				observationList = mKarteHistoryBean.getActionBeanList().stream()
						.filter(item -> item.getKarteId().equals(id))
						.filter(item -> actionTypeList.contains(item.getActionType()))
						.sorted(getActionListComparator())
						.collect(Collectors.toList());
			} else {
				// The DB query applies mIsIncludingDeletedKarte.
				observationList = actionModel.getActionListByKarteId(karteBean.getId(), actionTypeList, mIsIncludingDeletedKarte);
			}
			// A found karte without observations returns null.
			if (observationList.size() < 1) {
				return null;
			}
		}

		// Also reached with an empty list when the karte id is empty; the subject is then named
		// but has no rows.
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		
		karteViewReportByMedicalSubjects.setCategoryKbn("A");
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_observation"));
		
		List<Object> karteViewReportByCategoryDList = new ArrayList<Object>();
		
		for (ActionBean actionBean : observationList) {
			KarteViewReportByCategoryA karteViewReportByCategoryA = new KarteViewReportByCategoryA();
			
			if (!CommonUtil.strIsEmpty(actionBean.getText())) {
				karteViewReportByCategoryA.setText(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_memo")) + actionBean.getText());
			}
			
			// Photos use the method's animal and contract arguments rather than the action's own.
			karteViewReportByCategoryA.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), animalId, targetContractNo));

			karteViewReportByCategoryDList.add(karteViewReportByCategoryA);
		}

		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);

		return karteViewReportByMedicalSubjects;
	}

	/**
	 * 入院期間の出力内容を作成する
	 * @param karteId カルテID
	 * @param targetContractNo 契約番号
	 * @param retrieveType PDF出力対象判断用のMap
	 * @return 入院期間の出力内容
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createHospitalizationTermPDF(String karteId, String targetContractNo, Map<String, Object> retrieveType) throws Exception {
		// Runs only in unfiltered prints.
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
		// A missing karte returns null.
		if (karteBean == null || CommonUtil.strIsEmpty(karteBean.getId())) {
			return null;
		}
		
		// The period is read from the parent karte, found by parentId with the same contract.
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
			// The parent query applies mIsIncludingDeletedKarte, while the child lookup above
			// ignores the delete flag.
			parentKarteBean = karteModel.getKarteByIdIncludingDeletedKarte(karteBean.getParentId(), targetContractNo, mIsIncludingDeletedKarte);
		}
		// Null when there is no parent or neither planned date is set on it.
		if (parentKarteBean == null 
				|| (parentKarteBean.getPlanStartedAt() == null && parentKarteBean.getPlanEndedAt() == null)) {
			return null;
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		karteViewReportByMedicalSubjects.setCategoryKbn("A");
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_hospitalization_term"));

		// The text is start date and time, the from-to mark, then end date and time; one side may
		// be whatever getDateTime returns for an unset date.
		String planAt = CommonKartePrint.getDateTime(parentKarteBean.getPlanStartedAt(), parentKarteBean.getPlanStartedTime());
		planAt += KikiApplication.Message.getMessage("Common_DateFromTo");
		// One row with label, colon and the range.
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
		// Runs only in unfiltered prints.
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

		// The purpose actions are stored on the parent karte.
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
		// No parent returns null.
		if (parentKarteBean == null || CommonUtil.strIsEmpty(parentKarteBean.getId())) {
			return null;
		}

		ArrayList<String> actionTypeList = new ArrayList<>();
		// Type "160" actions of the parent karte are read.
		actionTypeList.add("160");
		List<ActionBean> hospitalizationPurposeList = null;
		if(mIsKarteHistory) {
			String id = parentKarteBean.getId();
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
		// With no actions an unnamed empty subject is returned.
		if (hospitalizationPurposeList.size() > 0) {

			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_hospitalizationPurposePolicy"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			KarteViewReportByCategoryA bean = null;

			for (ActionBean actionBean : hospitalizationPurposeList) {
				bean = new KarteViewReportByCategoryA();

				// タイトル欄
				// NaNの場合は入院方針のチェックが無し
				if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE) {
					// Title priority: the stored label, then the "purpose" label history; an
					// Integer.MIN_VALUE index uses the free-text selectValue instead.
					String selectLabel = actionBean.getSelectLabel();
					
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
					// Free text is used as stored.
					bean.setTitle(actionBean.getSelectValue());
				}

				// 本文欄
				if (!CommonUtil.strIsEmpty(actionBean.getText())) {
					bean.setText(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_memo")) + actionBean.getText());
				}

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
		// Runs only in unfiltered prints.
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

		// Attention actions come from the parent karte, as for the purpose section.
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
		// Type "170" is the only action type read.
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
		// No actions returns null.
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
			// Photos use the method's animal and contract arguments.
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
		// Runs only in unfiltered prints.
		if (retrieveType != null && !retrieveType.isEmpty()) return null;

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

		// The section prints when the status or any of the four staff fields is set; all five
		// getters must return non-null strings.
		if (!karteBean.getAnimalStatus().isEmpty() || !karteBean.getActionedBy().isEmpty() || !karteBean.getSubActionedBy().isEmpty() || !karteBean.getVt().isEmpty() || !karteBean.getSubVt().isEmpty()) {
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_statusDoctor"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");

			KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
			ArrayList<String> message = new ArrayList<String>();
			// The status holds a numeric id resolved through the "patientStatus" master;
			// non-numeric text throws NumberFormatException.
			if (!karteBean.getAnimalStatus().isEmpty()) {
				message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_statusDoctor_status")) + 
							MasterModel.getMasterLabel("patientStatus", targetContractNo, Integer.parseInt(karteBean.getAnimalStatus())));
			}
			// Staff lines whose name resolves empty are dropped, so a row may end up with empty
			// text.
			if (!karteBean.getActionedBy().isEmpty()) { //主担当医
				// ヒストリーラベルでスタッフ名の読み込み
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(targetContractNo, karteBean.getActionedBy(), karteBean.getActionedByName());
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

			// Lines are joined with line breaks in fixed order: status, actionedBy, subActionedBy,
			// vt, subVt.
			bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));
			karteViewReportByCategory.add(bean);
		}

		// An empty row list when nothing is set.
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
		// Skipped when filtered out or when actionMap has no "190" actions.
		if (!isCreatePDF("meal", retrieveType) || mealList == null || mealList.size() <= 0) return null;

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<>();

		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_meal"));
		karteViewReportByMedicalSubjects.setCategoryKbn("A");

		// One row per linked group, in first-seen order.
		LinkedHashMap<String, ArrayList<ActionBean>> mealMap = getGroupMap(mealList);
		TreeMap<String, ArrayList<ActionBean>> plans = null;
		KarteViewReportByCategoryA bean = null;
		for (ArrayList<ActionBean> beans : mealMap.values()) {
			plans = storeActionBeanList(beans);
			ActionBean actionBean = null;
			// The representative supplies the group text and the photo owner.
			if (!CommonKartePrint.getRepBean(plans).isEmpty()) {
				actionBean = CommonKartePrint.getRepBean(plans).get(0);
			}

			bean = new KarteViewReportByCategoryA();
			// Title comes from the plans; text from getMealMessage.
			bean.setTitle(CommonKartePrint.getTitle(plans));
			bean.setText(getMealMessage(actionBean, plans));
			// The representative must exist here, since its animal and contract are read without a
			// check.
			bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(getPath(plans), actionBean.getAnimalId(), actionBean.getTargetContractNo()));
			karteViewReportByCategory.add(bean);
		}

		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);

		return karteViewReportByMedicalSubjects;

	}

    /**
     * 給餌情報可搬型を利用しメッセージ文字列を生成する
     *
     */
	private String getMealMessage(ActionBean actionBean, TreeMap<String, ArrayList<ActionBean>> plans) throws Exception {

		// Each entry is one block; the blocks are joined with plan separators at the end.
		ArrayList<String> list = new ArrayList<String>();

		//給餌計画
		if(actionBean != null && !CommonUtil.strIsEmpty(actionBean.getTextForGroup())){
			// The group text heads the output as its own block, under the text label.
			list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_text")) + actionBean.getTextForGroup());
		}

		//給餌関連予定
		for(String planId : plans.keySet()){

			ArrayList<String> mealList = new ArrayList<String>();
			// Plan fields come from the plan's first action.
			ArrayList<ActionBean> actionBeanList = plans.get(planId);
			ActionBean bean = actionBeanList.get(0);

			//予定日付
			String planDateTime = CommonKartePrint.getDateTime(bean.getPlanDate(), bean.getPlanTime());
			if(!planDateTime.isEmpty()){
				mealList.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_plan_date")) + planDateTime);
			}

			//実施情報
			ArrayList<String> performance = new ArrayList<String>();

			//実施日付
			String resultDateTime = CommonKartePrint.getDateTime(bean.getResultDate(), bean.getResultTime());
			// Performance items share one line separated by BlankEm.
			if(!resultDateTime.isEmpty()){
				performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_result_date")) + resultDateTime);
			}

			//実施者
			if(!CommonUtil.strIsEmpty(bean.getActionedBy())){
				String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(bean.getTargetContractNo(), bean.getActionedBy(), bean.getActionedByName());
				performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_actionedBy")) + staffName);
			}

			//確認者
			if(!CommonUtil.strIsEmpty(bean.getCheckedByName())){
				performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_checkedBy")) + bean.getCheckedByName());
			}

			//ステータス
			if(!CommonUtil.strIsEmpty(bean.getEventStatus())){
				if(bean.getEventStatus().equals("02")){
					performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
				}else if(bean.getEventStatus().equals("03")){
					performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
				}
			}

			//特記事項
			if(!CommonUtil.strIsEmpty(bean.getAnomaly()) && bean.getAnomaly().equals("1")){
				performance.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
			}

			if(performance.size() > 0){
				mealList.add(CommonUtil.join(performance, KikiApplication.Message.getMessage("Common_BlankEm")));
			}

			//医療項目
			for(ActionBean action : actionBeanList){

				// Each action gives at most one line, its parts joined by two ideographic spaces.
				ArrayList<String> item = new ArrayList<String>();

				//医療項目
				if(actionBeanList.size() >= 2){

					//カルテラベル名を優先して表示
					String itemName = CommonKartePrint.getItemNameByHistoryForMedicalServiceItem(action.getSelectValue(), action.getSelectIndexInteger(), action.getSelectKarteLabel(), action.getTargetContractNo());
					// Item names print only for plans with two or more actions.
					item.add(itemName);
				}

				//回数
				if(!CommonUtil.strIsEmpty(action.getNum())){
					item.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_count")) + action.getNum());
				}

				//量
				if(!CommonUtil.strIsEmpty(action.getPlanVolume()) || !CommonUtil.strIsEmpty(action.getVolume())){

					// Volume reads "<label><planned><unit><BlankEm><right
					// label><BlankEm><actual><unit>"; for example planned "50" and actual "40"
					// give the two amounts on either side of the right label.
					ArrayList<String> volume = new ArrayList<String>();

					volume.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_volume")) + action.getPlanVolume() + KikiApplication.Message.getMessage("EHR_label_meal_volume_unit"));
					volume.add(KikiApplication.Message.getMessage("EHR_label_meal_right"));
					volume.add(action.getVolume() + KikiApplication.Message.getMessage("EHR_label_meal_volume_unit"));

					item.add(CommonUtil.join(volume, KikiApplication.Message.getMessage("Common_BlankEm")));
				}

				if(item.size() > 0){
					mealList.add(CommonUtil.join(item, "　　"));
				}
			}

			//飲水
			if(!CommonUtil.strIsEmpty(bean.getPlanDrinkingWater())
			|| !CommonUtil.strIsEmpty(bean.getPlanDrinkingWaterText())
			|| !CommonUtil.strIsEmpty(bean.getResultDrinkingWater())){


				// Drinking water prints when the planned id, the planned text or the result is
				// set.
				ArrayList<String> drinking = new ArrayList<String>();

				// Planned and result ids go through the "drinkingWaterPlan" and
				// "drinkingWaterResult" masters; the optional text sits between the planned label
				// and the right label.
				drinking.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_drinking_water")) + MasterModel.getDisplayLabel("drinkingWaterPlan", bean.getTargetContractNo(), bean.getPlanDrinkingWaterInteger()));

				if(!CommonUtil.strIsEmpty(bean.getPlanDrinkingWaterText())){
					drinking.add(bean.getPlanDrinkingWaterText());
				}
				drinking.add(KikiApplication.Message.getMessage("EHR_label_meal_right"));
				drinking.add(MasterModel.getDisplayLabel("drinkingWaterResult", bean.getTargetContractNo(), bean.getResultDrinkingWaterInteger()));

				mealList.add(CommonUtil.join(drinking, KikiApplication.Message.getMessage("Common_BlankEm")));

			}

			//備考
			if(!CommonUtil.strIsEmpty(bean.getText())){
				mealList.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_text")) + bean.getText());
			}

			// Lines of one plan are joined with line breaks.
			list.add(CommonUtil.join(mealList, KikiApplication.Message.getMessage("EHR_label_changeline")));
		}

        // Worked example: group text plus two plans give three blocks separated by "<break><plan
        // separator><break>".
        return CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_label_changeline")+
                                             KikiApplication.Message.getMessage("EHR_plan_separator")+
                                             KikiApplication.Message.getMessage("EHR_label_changeline"));
	}

/**
     * 身体計測PDF作成
     *
     * @param karteId DB上のカルテID
     * @param retrieveType 各種出力項目のフラグ情報
     * @return 身体計測情報可搬型
     * @throws Exception
     */
	private KarteViewReportByMedicalSubjects createSomatometryPDF(String karteId, Map<String, Object> retrieveType) throws Exception{

        // Also built when EXAMINATION_ALL was chosen, even without the "somatometry" key; null
        // only when neither applies.
        if(isCreatePDF("somatometry", retrieveType) || isExaminationAll(retrieveType)){

			List<SomatometryBean> somatometryList = null;

			// History rows are sorted by display order, then creation time.
			if(mIsKarteHistory){ // 履歴表示時

				// 履歴情報をBeanから取得しなおす
				somatometryList = mKarteHistoryBean.getSomatometryBeanList().stream()
											   .filter(bean -> bean.getKarteId().equals(karteId))
			                                   .sorted(getSomatometryListComparator())
			                                   .collect(Collectors.toList());

			}else{ // 直近時

                // 削除済カルテを含むかを指定して取得します。
	            SomatometryModel somatometryModel = new SomatometryModel(KikiApplication.getAuthInfo());
	            // The DB query applies mIsIncludingDeletedKarte.
	            somatometryList = somatometryModel.getSomatometryListByKarteId(karteId, mIsIncludingDeletedKarte);

        	}

        	KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();

            // With no records an unnamed empty subject is returned.
            if(somatometryList.size() > 0){

                ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();

                karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_somatometry")); // 身体計測
                karteViewReportByMedicalSubjects.setCategoryKbn("A"); // 分類区分
                // One row per measurement record.
                for(SomatometryBean somatometryBean : somatometryList){
                    StringBuilder sb = new StringBuilder();
                    KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
                    ArrayList<String> list = new ArrayList<String>();

                    //予定
                    String planDateTime = CommonKartePrint.getDateTime(somatometryBean.getPlanSomatometryDate(), somatometryBean.getPlanSomatometryTime());
                    if(!planDateTime.isEmpty()){
                        list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_plan_date")) + planDateTime);
                    }

                    // 測定日時
                    String measurementDateTime = CommonKartePrint.getDateTime(somatometryBean.getSomatometryDate(), somatometryBean.getSomatometryTime());
                    if(!measurementDateTime.isEmpty()){
                        list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_date")) + measurementDateTime);
                    }

                    //測定者
                    if(!CommonUtil.strIsEmpty(somatometryBean.getActionedBy())){
                        String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(somatometryBean.getTargetContractNo(), somatometryBean.getActionedBy(), somatometryBean.getActionedByName());
                        list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_actionedBy")) + staffName);
                    }

                    //確認者
                    if(!CommonUtil.strIsEmpty(somatometryBean.getCheckedByName())){
                        // The checker's name resolves from getCheckedBy through the history label
                        // helper, while the guard tests the stored name.
                        String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(somatometryBean.getTargetContractNo(), somatometryBean.getCheckedBy(), somatometryBean.getCheckedByName());
                        list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_checkedBy")) + staffName);
                    }

                    //ステータス
                    if(!CommonUtil.strIsEmpty(somatometryBean.getEventStatus())){
                        if(somatometryBean.getEventStatus().equals("02")){ // 中止
                            list.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
                        }else if(somatometryBean.getEventStatus().equals("03")){ // 完了
                            list.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
                        }
                    }

                    //特記事項
                    if(   !CommonUtil.strIsEmpty(somatometryBean.getAnomaly())
                       && somatometryBean.getAnomaly().equals("1")){ // 特記事項が選択されている場合のみ特記事項と表示する
                        list.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
                    }

                    // Header items share one line, joined by two ideographic spaces.
                    if(list.size() > 0){
                        sb.append(CommonUtil.join(list, "　　"));
                    }

                    // The measured values follow, starting with the item separator.
                    sb.append(getSomatometryMessage(somatometryBean));

                    bean.setText(sb.toString());
                    bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(somatometryBean.getPath(), somatometryBean.getAnimalId(), somatometryBean.getTargetContractNo())); // 写真情報，アニマルID，契約番号

                    karteViewReportByCategory.add(bean);
                }
                karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
            }

	        return karteViewReportByMedicalSubjects;
	    }
	    // Returned when the filter excludes this section.
	    return null;
	}

	/**
	 * 身体計測のメッセージ文字列を生成
	 *
	 */
	private String getSomatometryMessage(SomatometryBean somatometryBean) throws Exception{

		// Builds "<sep><item><sep><item>..." from whichever measurement fields are set, in fixed
		// order.
		ArrayList<String> messages = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();

		//体重
		if(!CommonUtil.strIsEmpty(somatometryBean.getSomatometryWeight())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_weight")) + somatometryBean.getSomatometryWeight() + KikiApplication.Message.getMessage("EHR_label_somatometry_weightunit"));
		}

		//体温
		if(!CommonUtil.strIsEmpty(somatometryBean.getBodyTemperature())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_bodytemperature")) + somatometryBean.getBodyTemperature() + KikiApplication.Message.getMessage("EHR_label_somatometry_bodytemperatureunit"));
		}

		//BCS
		if(!CommonUtil.strIsEmpty(somatometryBean.getSomatometryBcs())){
			// BCS is dropped when its master label comes back empty.
			String bcs = MasterModel.getDisplayLabel("bcs", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getSomatometryBcs()));
			if(!CommonUtil.strIsEmpty(bcs)){
				messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_bcs")) + bcs);
			}
		}

		//呼吸数
		if(!CommonUtil.strIsEmpty(somatometryBean.getBreathingRate())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_breathingrate")) + somatometryBean.getBreathingRate() + KikiApplication.Message.getMessage("EHR_label_somatometry_breathingrateunit"));
		}

		//呼吸態勢
		if(!CommonUtil.strIsEmpty(somatometryBean.getWayOfRespiration())){
			ArrayList<String> wayOfRespirationList = new ArrayList<String>();
			// Multi-choice fields are comma-separated ids; each id resolves through its master and
			// the labels join with the blank separator, so "1,3" gives "<label 1><sep><label 3>".
			String[] wayOfRespirationArray = somatometryBean.getWayOfRespiration().split(",");
			for(String value : wayOfRespirationArray){
				wayOfRespirationList.add(MasterModel.getDisplayLabel("respiratoryPattern", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_wayofrespiration")) + CommonUtil.join(wayOfRespirationList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//可視粘膜
		if(!CommonUtil.strIsEmpty(somatometryBean.getVisibleMucousMembrane())){
			ArrayList<String> visibleMucousMembraneList = new ArrayList<String>();
			String[] visibleMucousMembraneArray = somatometryBean.getVisibleMucousMembrane().split(",");
			for(String value : visibleMucousMembraneArray){
				visibleMucousMembraneList.add(MasterModel.getDisplayLabel("visibleMucousMembrane", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_visiblemucousmembrane")) + CommonUtil.join(visibleMucousMembraneList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//CRT
		if(!CommonUtil.strIsEmpty(somatometryBean.getCrt())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_crt")) + MasterModel.getDisplayLabel("CRT", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getCrt())));
		}

		//心拍数
		if(!CommonUtil.strIsEmpty(somatometryBean.getHeartRate())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_heartrate")) + somatometryBean.getHeartRate() + KikiApplication.Message.getMessage("EHR_label_somatometry_heartrateunit"));
		}

		//心音
		if(!CommonUtil.strIsEmpty(somatometryBean.getHeartSound())){
			ArrayList<String> heartSoundList = new ArrayList<String>();
			String[] heartSoundArray = somatometryBean.getHeartSound().split(",");
			for(String value : heartSoundArray){
				heartSoundList.add(MasterModel.getDisplayLabel("cardiacSound", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_heartsound")) + CommonUtil.join(heartSoundList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//肺音
		if(!CommonUtil.strIsEmpty(somatometryBean.getLungSound())){
			ArrayList<String> lungSoundList = new ArrayList<String>();
			String[] lungSoundArray = somatometryBean.getLungSound().split(",");
			for(String value : lungSoundArray){
				lungSoundList.add(MasterModel.getDisplayLabel("pulmonarySound", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_lungSound")) + CommonUtil.join(lungSoundList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//脱水
		if(!CommonUtil.strIsEmpty(somatometryBean.getDehydration())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_dehydration")) + MasterModel.getDisplayLabel("dehydration", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getDehydration())));
		}

		//股動脈の触診（PFA）
		if(!CommonUtil.strIsEmpty(somatometryBean.getPfa())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_pfa")) + MasterModel.getDisplayLabel("crotchPressure", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getPfa())));
		}

		//所見のあるリンパ節
		if(!CommonUtil.strIsEmpty(somatometryBean.getYmphNode())){
			ArrayList<String> ymphNodeList = new ArrayList<String>();
			String[] ymphNodeArray = somatometryBean.getYmphNode().split(",");
			for(String value : ymphNodeArray){
				ymphNodeList.add(MasterModel.getDisplayLabel("bodySurfaceLymphNode", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_ymphnode")) + CommonUtil.join(ymphNodeList, KikiApplication.Message.getMessage("Common_BlankSepalator")));
		}

		//腹部の触診
		if(!CommonUtil.strIsEmpty(somatometryBean.getAbdomenPalpation())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_abdomenpalpation")) + MasterModel.getDisplayLabel("palpationOfAbdomen", somatometryBean.getTargetContractNo(), CommonKartePrint.strParseInt(somatometryBean.getAbdomenPalpation())));
		}

		//その他所見
		if(!CommonUtil.strIsEmpty(somatometryBean.getOther())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_other")) + somatometryBean.getOther());
		}

		//備考
		if(!CommonUtil.strIsEmpty(somatometryBean.getText())){
			messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_somatometry_memo")) + somatometryBean.getText());
		}

		if(messages.size() > 0){
			// The item separator precedes the first item as well as the others; with no items the
			// result is "".
			sb.append(KikiApplication.Message.getMessage("EHR_item_separator_changeline") + CommonUtil.join(messages, KikiApplication.Message.getMessage("EHR_item_separator_changeline")));
		}

		return sb.toString();
	}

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
			// In a filtered print this section runs only when "prescribe" is a key.
			return null;
		}
		// The list is actionMap "040"; null or empty returns null.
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
			// One row per linked group, in first-seen order.
			for (ArrayList<ActionBean> beans : groupMap.values()) {
				// planDateTimeをKeyとした処方List
				TreeMap<String, ArrayList<ActionBean>> plans = storeActionBeanList(beans);
				// 代表
				ActionBean actionBean = null;
				// The representative must exist for the photo call below, which reads its animal
				// and contract without a check.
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
				// Each row carries the group icon, the plan-based title and the message.
				karteViewReportByCategory.add(bean);
			}
			karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
			return karteViewReportByMedicalSubjects;
		}
		// Null when there are no prescriptions.
		return null;
	}

	/**
	 * 処方用のイメージグループを返す
	 * @param plans グループとPlanDateTimeをキーとした処方Lists
	 * @return イメージデータ
	 */
	private InputStream getImageGroupList(TreeMap<String, ArrayList<ActionBean>> plans) {
		// Picks the small group icon from the representative action's group value.
		ActionBean bean = null;
		if (!CommonKartePrint.getRepBean(plans).isEmpty()) {
			bean = CommonKartePrint.getRepBean(plans).get(0);
		}
		// No representative or an empty group gives no icon.
		if (bean == null || bean.getGroup() == null || bean.getGroup().isEmpty()) {
			return null;
		}
		// Worked example: group "3" gives "icon_03_small.png"; group "12" gives
		// "icon_012_small.png", which is not in getImageList, so null.
		return getImage(String.format("icon_0%s_small.png", bean.getGroup()));
	}

	/**
	 * 処方PDFメッセージ作成
	 * @param plans グループとPlanDateTimeをキーとした処方Lists
	 * @return 処方PDFメッセージ
	 * @throws Exception
	 */
	private String getPrescribeMessage(TreeMap<String, ArrayList<ActionBean>> plans) throws Exception {
		// One block per plan, joined by plan separators like the treatment text.
		ArrayList<String> list = new ArrayList<>();
		for (String key : plans.keySet()) {
			ArrayList<ActionBean> actionBeanList = plans.get(key);
			// Plan-level fields come from the first action of the plan.
			ActionBean actionBean = actionBeanList.get(0);
			StringBuilder sb = new StringBuilder();
			// planDate
			String planDateTime = CommonKartePrint.getDateTime(actionBean.getPlanDate(), actionBean.getPlanTime());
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
			// Performance items share one line separated by BlankEm and end with a line break.
			if (performance.size() > 0) {
				sb.append(CommonUtil.join(performance, KikiApplication.Message.getMessage("Common_BlankEm")));
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			// 処方のその他の項目
			sb.append(getPrescribeMessageOther(actionBean));
			// Items are separated by line breaks; parts within one item by two ideographic spaces.
			StringBuilder item = new StringBuilder();
			// Name only for multi-action plans; count, volume, medicine volume, shape and total
			// volume follow when set.
			for (ActionBean bean : actionBeanList) {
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
			// Header, other items and the item lines form one block.
			list.add(sb.append(item.toString()).toString());
		}
		// Blocks are separated by "<break><plan separator><break>".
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
		// Collects route, frequency, method, term, delivery, dispensing and memo into one line
		// ending in a line break, or "" when nothing is set.
		ArrayList<String> other = new ArrayList<>();
		// route（投与経路）
		if (!CommonUtil.strIsEmpty(actionBean.getRoute())) {
			other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_route"))
					+ MasterModel.getDisplayLabel("prescriptionPharmacyMedicineRoute", actionBean.getTargetContractNo(),
							CommonKartePrint.strParseInt(actionBean.getRoute())));
		}
		// prescribeFrequency（投与頻度）, prescribeFrequencyText
		StringBuilder prescribeFrequency = new StringBuilder();
		// Frequency ids are comma-separated; their labels join with BlankEm and the free text
		// follows in the bracket format.
		if (!CommonUtil.strIsEmpty(actionBean.getPrescribeFrequency())) {
			ArrayList<String> prescribeFrequencyList = new ArrayList<>();
			for (String value : actionBean.getPrescribeFrequency().split(",")) {
				prescribeFrequencyList.add(MasterModel.getDisplayLabel("prescribingFrequency", actionBean.getTargetContractNo(), CommonKartePrint.strParseInt(value)));
			}
			prescribeFrequency.append(CommonUtil.join(prescribeFrequencyList, KikiApplication.Message.getMessage("Common_BlankEm")));
		}
		if (!CommonUtil.strIsEmpty(actionBean.getPrescribeFrequencyText())) {
			// Worked example: ids "1,2" and text "t" give "<label><L1><BlankEm><L2>" followed by
			// the bracket format applied to "t".
			prescribeFrequency.append(String.format(KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"), actionBean.getPrescribeFrequencyText()));
		}
		// The label is prepended only when some frequency part exists.
		if (prescribeFrequency.length() > 0) {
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
			// The term prints when its value or unit is set, as "<label><term><unit label>".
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
			// An empty dispensing text adds no item.
			other.add(getPrescribeMessageDispensingMethod(actionBean));
		}
		// text(メモ)
		if (!CommonUtil.strIsEmpty(actionBean.getText())) {
			other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_text"))
					+ actionBean.getText());
		}
		StringBuilder sb = new StringBuilder();
		if (other.size() > 0) {
			// Items join with two ideographic spaces and a final line break, so the item lines
			// start below.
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
		// Returns "" when no dispensing field is set, which makes the caller skip it; otherwise
		// "<dispensing label><parts>" joined by two ideographic spaces.
		ArrayList<String> dispensingMethod = new ArrayList<>();
		// 調剤量
		if (!CommonUtil.strIsEmpty(bean.getDispensingAmount())) {
			// Amount and unit label print together; the unit id resolves through the
			// "dispensingAmount" master.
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
		// Additive part: labels from comma-separated ids, then free text and volume each in the
		// bracket format.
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
			// Worked example: volume "5" with unit label U gives the bracket format applied to
			// "5U".
			additive.append(String.format(KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"), dispensingAdditiveVolume.toString()));
		}
		// The label is prepended only when some additive part exists.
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
		if (dispensingMethod.size() > 0) {
			sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingmethod")));
			sb.append(CommonUtil.join(dispensingMethod, "　　"));
		}
		// Empty when no dispensing field is set.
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
			// In a filtered print this section runs only when "preventive" is a key.
			return null;
		}
		StringBuilder sb = new StringBuilder();
		List<PreventiveBean> preventiveList = null;
		// History rows are sorted by display order, then creation time.
		if ( mIsKarteHistory ) {
			preventiveList = mKarteHistoryBean.getPreventiveBeanList().stream().filter(bean -> bean.getKarteId().equals(karteId))
					.sorted(getPreventiveListComparator()).collect(Collectors.toList());
		} else {
			PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
			preventiveList = preventiveModel.getPreventiveListByKarteId(karteId, mIsIncludingDeletedKarte);
		}
		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		// With no records an unnamed empty subject is returned.
		if (preventiveList.size() > 0) {
			// 中分類[List]
			ArrayList<Object> karteViewReportByCategory = new ArrayList<>();
			// 大分類 (予防)
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_preventive"));
			// 大分類区分
			karteViewReportByMedicalSubjects.setCategoryKbn("A");
			// In a filtered print the value under "preventive" lists the action types to print and
			// must be an ArrayList of strings.
			if (retrieveType != null && !retrieveType.isEmpty()) {
				ArrayList<String> actionType = (ArrayList<String>) retrieveType.get("preventive");
				for (PreventiveBean preventiveBean : preventiveList) {
					// A null type list matches no record.
					if (actionType != null && actionType.contains(preventiveBean.getActionType())) {
						karteViewReportByCategory.add(getPreventivePDF(preventiveBean));
					}
				}
				// Null when the filter leaves no row, unlike the unnamed subject used for no data.
				if (karteViewReportByCategory.size() == 0) {
					return null;
				}
			} else {
				// Unfiltered prints include every record.
				for (PreventiveBean preventiveBean : preventiveList) {
					karteViewReportByCategory.add(getPreventivePDF(preventiveBean));
				}
			}
			karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
		}
		return karteViewReportByMedicalSubjects;
	}

    /*
     * 予防のPDF出力
     */
    private KarteViewReportByCategoryA getPreventivePDF(PreventiveBean preventiveBean) throws Exception{
        // Builds one row: a title from the action type and item name, text items joined by two
        // ideographic spaces, and photos.
        KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
        String actionType = preventiveBean.getActionType();

        //タイトル
        StringBuilder title = new StringBuilder();
        // Types "020", "030" and "010" get the amount-unit message in brackets before their label;
        // "021" gets only its label.
        if(actionType.equals("020")){
            title.append(
            "【" + KikiApplication.Message.getMessage("Common_AmountUnit") + "】"
            + KikiApplication.Message.getMessage("EHR_label_filaria"));            }
        if(actionType.equals("021")){
            title.append(KikiApplication.Message.getMessage("EHR_label_filaria"));}
        if(actionType.equals("030")){
            title.append(
            "【" + KikiApplication.Message.getMessage("Common_AmountUnit") + "】"
            + KikiApplication.Message.getMessage("EHR_label_freatic"));}
        if(actionType.equals("010")){
            title.append("【" + KikiApplication.Message.getMessage("Common_AmountUnit") + "】"
            + KikiApplication.Message.getMessage("EHR_label_vaccine"));}
        if(actionType.equals("040")){
            // For "040" the bracket prefix is added only for app kind 20, the value createKarte
            // maps to the mobile icon.
            if (preventiveBean.getAppKind() == 20){
                title.append(
                "【" + KikiApplication.Message.getMessage("Common_AmountUnit") + "】"
                + KikiApplication.Message.getMessage("EHR_label_rabies"));
            }else{
                title.append(KikiApplication.Message.getMessage("EHR_label_rabies"));
            }
        }
        // BlankEm separates the label from the item name.
        title.append(KikiApplication.Message.getMessage("Common_BlankEm"));
        // "021" prints a fixed examination label from messages instead of a master item name.
        if(preventiveBean.getActionType().equals("021")){
            //フィラリア検査検査名はマスタ参照せずKartePrint.javaにて日本語固定にて出力。
            title.append(KikiApplication.Message.getMessage("EHR_label_filaria_examination"));
        }else {
            // Other types resolve index 1 through the item-name helper with an empty typed value.
            title.append(CommonKartePrint.getItemNameByHistoryForMedicalServiceItem("",
                preventiveBean.getIndex1Integer(), preventiveBean.getIndexKarteLabel1(), preventiveBean.getTargetContractNo()));
        }
        // Types outside the five handled codes get a title of just the BlankEm and item name.
        bean.setTitle(title.toString());

        //内容
        bean.setText(CommonUtil.join(getPreventiveMessage(actionType, preventiveBean), "　　"));

        //画像
        bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(preventiveBean.getPath(),preventiveBean.getAnimalId(),
                                                                        preventiveBean.getTargetContractNo()));
        return bean;
    }

    /**
     * Lists the text items for one record by action type; types other than the five handled codes
     * produce no items.
     */
    private ArrayList<String> getPreventiveMessage(String actionType, PreventiveBean preventiveBean) throws Exception{
        ArrayList<String> messages = new ArrayList<String>();
        // Helpers return "" (and getNextDate and getText return null) when a value is absent; the
        // final loop removes those entries.
        if(actionType.equals("020")){
            //実施日
            messages.add(getPrescriptionDateTime(preventiveBean));
            //本数
            messages.add(getCount(preventiveBean));
            //投与経路
            if(!CommonUtil.strIsEmpty(preventiveBean.getRoute())){
                 messages.add(
                 CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicine_route") ) +
                 MasterModel.getDisplayLabel("filariaMedicineRoute", preventiveBean.getTargetContractNo(), CommonKartePrint.strParseInt(preventiveBean.getRoute())));
            }
            //内容量単位
            messages.add(getVolume(preventiveBean));
            //投薬方法
            ArrayList<String> prescribeHowList = new ArrayList<String>();
            if(!CommonUtil.strIsEmpty(preventiveBean.getPrescribeHow())){
                for(String value : preventiveBean.getPrescribeHow().split(",") ) {
                    prescribeHowList.add(MasterModel.getDisplayLabel("doseMethod", preventiveBean.getTargetContractNo(),  CommonKartePrint.strParseInt(value)));
                }
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_how")) + CommonUtil.join(prescribeHowList, KikiApplication.Message.getMessage("Common_BlankEm")));
            }
            //投薬量
            messages.add(getPrescriptionVolume(preventiveBean));
            //効果
            messages.add(getEfficacy(preventiveBean));
            //次回予定日
            messages.add(getNextDate(preventiveBean));
            //内容
            messages.add(getText(preventiveBean));
        }else if(actionType.equals("021")){
            //実施日
            String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getExaminationDate(), preventiveBean.getExaminationTime());
            if(!planDateTime.isEmpty()){
                messages.add(
                    CommonKartePrint.addLabelNameColon(
                        KikiApplication.Message.getMessage("EHR_label_filaria_examinationdate")) + planDateTime);
            }

            //検査結果
            StringBuilder sb = new StringBuilder();
            // The inspection result is a master id shown through "medicalExamResultFilaria".
            if (!CommonUtil.strIsEmpty(preventiveBean.getInspectionResult())) {
                messages.add(
                    CommonKartePrint.addLabelNameColon(
                        KikiApplication.Message.getMessage("EHR_label_filaria_inspectionresult")) +
                        MasterModel.getDisplayLabel("medicalExamResultFilaria", preventiveBean.getTargetContractNo(), CommonKartePrint.strParseInt(preventiveBean.getInspectionResult())) );
            }
             //内容
            messages.add(getText(preventiveBean));

        }else if(actionType.equals("030")){
            //実施日
            messages.add(getPrescriptionDateTime(preventiveBean));
            //本数
            messages.add(getCount(preventiveBean));
            //投与経路
            if(!CommonUtil.strIsEmpty(preventiveBean.getRoute())){
                 messages.add(
                 CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicine_route") ) +
                 MasterModel.getDisplayLabel("fleaMiteMedicineRoute", preventiveBean.getTargetContractNo(), CommonKartePrint.strParseInt(preventiveBean.getRoute())));
            }
            //内容量
            messages.add(getVolume(preventiveBean));
            //投薬量
            messages.add(getPrescriptionVolume(preventiveBean));
            //効果
            messages.add(getEfficacy(preventiveBean));
            //次回予定日
            messages.add(getNextDate(preventiveBean));
            //内容
            messages.add(getText(preventiveBean));

        }else if(actionType.equals("010")){
            //実施日
            String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getPrescriptionDate(), preventiveBean.getPrescriptionTime());
            // Type "010" formats its own date line with the vaccine label rather than calling
            // getPrescriptionDateTime.
            if(!planDateTime.isEmpty()){
            messages.add(
                    CommonKartePrint.addLabelNameColon(
                        KikiApplication.Message.getMessage("EHR_label_vaccine_prescriptiondate")) +  planDateTime);
            }
            //本数
            messages.add(getCount(preventiveBean));

            //原液LOT番号
            if (!CommonUtil.strIsEmpty(preventiveBean.getVaccineLotno())) {
                messages.add(
                        CommonKartePrint.addLabelNameColon(
                            KikiApplication.Message.getMessage("EHR_label_vaccine_lotno") ) +  preventiveBean.getVaccineLotno());
            }

            //メーカーNo
            if (!CommonUtil.strIsEmpty(preventiveBean.getVaccineNo())) {
                messages.add(
                        CommonKartePrint.addLabelNameColon(
                            KikiApplication.Message.getMessage("EHR_label_vaccine_no") ) +  preventiveBean.getVaccineNo());
            }

            //異常
            if (!CommonUtil.strIsEmpty(preventiveBean.getAbnormality())) {
                // Abnormality text is converted by PreventiveModel.getEfficacyValue, the same
                // converter used for efficacy.
                messages.add(
                        CommonKartePrint.addLabelNameColon(
                            KikiApplication.Message.getMessage("EHR_label_vaccine_abnormality") ) +  PreventiveModel.getEfficacyValue(preventiveBean.getAbnormality()));
            }

            //次回予定日
            messages.add(getNextDate(preventiveBean));

            //内容
            messages.add(getText(preventiveBean));

        }else if(actionType.equals("040")){
            //区分
            if (!CommonUtil.strIsEmpty(preventiveBean.getClassification())) {
                // The classification label comes from PreventiveModel.getClassificationValue for
                // the numeric value.
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_rabies_section"))
                    + PreventiveModel.getClassificationValue(preventiveBean.getClassificationInteger()));
            }

            //実施日
            String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getPrescriptionDate(), null);
            // Type "040" prints the prescription date without a time.
            if(!planDateTime.isEmpty()){
            messages.add(
                    CommonKartePrint.addLabelNameColon(
                        KikiApplication.Message.getMessage("EHR_label_rabies_prescriptiondate")) +  planDateTime);
            }
            //本数
            messages.add(getCount(preventiveBean));

            //部位
            if(!CommonUtil.strIsEmpty(preventiveBean.getArea())) {
                // The area label comes from the "rvInjectsArea" label history.
                String areaLabel
                = CommonKartePrint.getItemNameByHistory("", preventiveBean.getAreaInteger(), preventiveBean.getAreaLabel(), preventiveBean.getTargetContractNo(), "rvInjectsArea");
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_rabies_region"))+areaLabel);
            }

            //実施者
            if(!CommonUtil.strIsEmpty(preventiveBean.getActionedBy())) {
                String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(preventiveBean.getTargetContractNo(), preventiveBean.getActionedBy(), preventiveBean.getActionedByName());
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_actionedBy"))+staffName);
            }

            //内容
            StringBuilder sb = new StringBuilder();
            if (!CommonUtil.strIsEmpty(preventiveBean.getText())) {
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_rabies_text")) + preventiveBean.getText());
            }

            //証明書発行番号
            if (!CommonUtil.strIsEmpty(preventiveBean.getInjectionNo())) {
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_rabies_certification")) + preventiveBean.getInjectionNo());
            }
        }
        // Keeps only entries that CommonUtil.strIsEmpty does not flag, preserving their order.
        ArrayList<String> arr = new ArrayList<String>();
        for(String message : messages) {
            if(!CommonUtil.strIsEmpty(message)) {
                arr.add(message);
            }
        }
        return arr;
    }

    //内容：実施日
    private String getPrescriptionDateTime(PreventiveBean preventiveBean){
        // Label plus date and time, or "" when getDateTime gives an empty string.
        StringBuilder sb = new StringBuilder();
        String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getPrescriptionDate(), preventiveBean.getPrescriptionTime());
        if(!planDateTime.isEmpty()){
            sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_prescriptiondate")));
            sb.append(planDateTime);
        }
        return sb.toString();
    }

    //内容：本数
    private String getCount(PreventiveBean preventiveBean){
        // Count from num1, or "".
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(preventiveBean.getNum1())) {
            sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_count")));
            sb.append(preventiveBean.getNum1());
        }
        return sb.toString();
    }

    //内容：内容量
    private String getVolume(PreventiveBean preventiveBean) throws Exception{
        StringBuilder sb = new StringBuilder();
        // Volume prints when value or unit is set; the unit id resolves through "medicineUnit".
        if (!CommonUtil.strIsEmpty(preventiveBean.getVolume1()) || !CommonUtil.strIsEmpty(preventiveBean.getVolumeDenomination1())) {
            sb.append(preventiveBean.getVolume1());
            sb.append(MasterModel.getDisplayLabel("medicineUnit", preventiveBean.getTargetContractNo(),
                preventiveBean.getVolumeDenomination1Integer()));
        }
        // The label is prepended after the value, so it appears only when something was written.
        if ( sb.length() > 0 ) {
            sb.insert(0 ,CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_volumedenomination")));
        }
        return sb.toString();
    }

    //内容：投薬量
    private String getPrescriptionVolume(PreventiveBean preventiveBean){
        // Dose with the fixed unit message, or "".
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(preventiveBean.getPrescriptionVolume1())) {
            sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_prescriptionvolume")));
            sb.append(preventiveBean.getPrescriptionVolume1());
            sb.append(KikiApplication.Message.getMessage("EHR_label_preventive_prescriptionvolumeunit"));
        }
        return sb.toString();
    }

    //内容：効果
    private String getEfficacy(PreventiveBean preventiveBean){
        // The efficacy code is converted by PreventiveModel.getEfficacyValue.
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(preventiveBean.getEfficacy1())) {
            sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_efficacy")));
            sb.append(PreventiveModel.getEfficacyValue(preventiveBean.getEfficacy1()));
        }
        return sb.toString();
    }

    //内容：次回予定日
    private String getNextDate(PreventiveBean preventiveBean){
        // The next date prints without a time.
        String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getNextDate(), null);
        if(!planDateTime.isEmpty()){
            return CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_nextdate")) + planDateTime;
        }
        // Null rather than "" when absent; getPreventiveMessage removes it.
        return null;
    }

    //内容：内容
    private String getText(PreventiveBean preventiveBean) {
        if (!CommonUtil.strIsEmpty(preventiveBean.getText())) {
            return CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_text")) + preventiveBean.getText();
        }
        // Null when empty; the caller removes it.
        return null;
    }

    /*
     * イベントメモのPDF出力
     */
    private KarteViewReportByMedicalSubjects createEventPDF( String karteId, Map<String, Object> retrieveType) throws Exception{

        // 出力できるか判定
        if( !isCreatePDF("eventMemo", retrieveType)) {
            // In a filtered print this section runs only when "eventMemo" is a key.
            return null;
        }

        //対象データ取得
        ArrayList<String> eventmemoTypeList = new ArrayList<>();
        // Type "210" is the only action type read.
        eventmemoTypeList.add("210");
        List<ActionBean> eventmemoList = null;
        if ( mIsKarteHistory ){
            eventmemoList = mKarteHistoryBean.getActionBeanList().stream()
                                                                 .filter( bean -> bean.getKarteId().equals( karteId ))
                                                                 .filter( bean -> eventmemoTypeList.contains(bean.getActionType()))
                                                                 .sorted( getActionListComparator() )
                                                                 .collect( Collectors.toList() );
        } else {
            ActionModel actionModel = new ActionModel( KikiApplication.getAuthInfo() );
            eventmemoList = actionModel.getActionListByKarteId(karteId, eventmemoTypeList, mIsIncludingDeletedKarte);
        }

        //PDF作成
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();

        // With no memos an unnamed empty subject is returned.
        if( eventmemoList.size() > 0 ){

            karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_eventmemo"));
            karteViewReportByMedicalSubjects.setCategoryKbn("A");

            for (ActionBean actionBean : eventmemoList) {
                KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();

                //内容
                ArrayList<String> message = new ArrayList<String>();

                //予定日
                String planDateTime = CommonKartePrint.getDateTime( actionBean.getPlanDate(), actionBean.getPlanTime());
                if(!planDateTime.isEmpty()){
                    message.add(
                            CommonKartePrint.addLabelNameColon(
                              KikiApplication.Message.getMessage("EHR_label_common_plan_date") )  + planDateTime);
                }
                //確認日
                String resultDateTime = CommonKartePrint.getDateTime( actionBean.getResultDate(), actionBean.getResultTime());
                if(!resultDateTime.isEmpty()){
                    message.add(
                        CommonKartePrint.addLabelNameColon(
                            KikiApplication.Message.getMessage("EHR_label_common_confirmation_date")) + resultDateTime);
                }

                //実施・確認情報（同一行）
                ArrayList<String> performance = new ArrayList<String>();

                //実施者
                if(!CommonUtil.strIsEmpty(actionBean.getActionedBy())) {
                    String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(actionBean.getTargetContractNo(), actionBean.getActionedBy(), actionBean.getActionedByName());
                    if(!CommonUtil.strIsEmpty(staffName)) {
                        performance.add(CommonKartePrint.addLabelNameColon(
                                KikiApplication.Message.getMessage("EHR_label_eventMemo_actionedby"))
                                + staffName);
                    }
                }
                //確認者
                if(!CommonUtil.strIsEmpty(actionBean.getCheckedByName())) {
                    performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_eventMemo_checkedby")) + actionBean.getCheckedByName());
                }
                //実施状況
                if(!CommonUtil.strIsEmpty(actionBean.getEventStatus())) {
                    if(actionBean.getEventStatus().equals("02")) {
                        performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
                    }else if(actionBean.getEventStatus().equals("03")) {
                        performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
                    }
                }
                //異常
                if(!CommonUtil.strIsEmpty(actionBean.getAnomaly()) && actionBean.getAnomaly().equals("1")) {
                    performance.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
                }
                // Performance items share one line separated by BlankEm.
                if( performance.size() > 0 ) {
                    message.add(CommonUtil.join( performance , KikiApplication.Message.getMessage("Common_BlankEm")) );
                }

                //メモ
                if(!CommonUtil.strIsEmpty(actionBean.getText())) {
                    message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_memo")) + actionBean.getText());
                }

                // Lines are joined with line breaks.
                bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));
                //画像
                bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(),actionBean.getAnimalId(),
                                                                                actionBean.getTargetContractNo()));
                karteViewReportByCategory.add(bean);
            }
        }
        // Named with rows, or unnamed and empty.
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);

        return karteViewReportByMedicalSubjects;
    }

    /*
    * 問診項目のPDF出力
    */
    private KarteViewReportByMedicalSubjects createInterviewPDF( List<ActionBean> interviewList, Map<String, Object> retrieveType) throws Exception{

        // 出力できるか判定
        if( !isCreatePDF("interview", retrieveType)) {
            // In a filtered print this section runs only when "interview" is a key.
            return null;
        }

        // The list is actionMap "400"; null or empty returns null.
        if (interviewList == null || interviewList.size() <= 0) {
            return null;
        }
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();

        //カテゴリ情報
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_interview"));
        karteViewReportByMedicalSubjects.setCategoryKbn("A");

        //問診項目のカテゴリ情報
        for (ActionBean actionBean : interviewList) {
            // The title is the raw selectValue, without a label-history lookup.
            KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();

            //タイトル：種別（問診項目）
            bean.setTitle(actionBean.getSelectValue());

            /* 内容 */
            ArrayList<String> list = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            //内容
            if (!CommonUtil.strIsEmpty(actionBean.getText())) {
                list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_interview_text")) + actionBean.getText());
            }

            // Only the memo is printed, so the text is one item or empty.
            bean.setText(CommonUtil.join(list, "　　"));
            karteViewReportByCategory.add(bean);
        }

        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);

        return karteViewReportByMedicalSubjects;
    }

	/**
	 * 主訴 複数可能
	 * @param complaintList
	 * @param retrieveType
	 * @return
	 * @throws Exception
	 */
	private KarteViewReportByMedicalSubjects createComplaintPDF(List<ActionBean> complaintList,
			Map<String, Object> retrieveType) throws Exception {
		// In a filtered print this section runs only when "complaint" is a key.
		if (!isCreatePDF("complaint", retrieveType)) { return null; }

		// The list is actionMap "010"; null or empty returns null.
		if (complaintList == null || complaintList.size() <= 0) { return null; }

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_complaint"));
		karteViewReportByMedicalSubjects.setCategoryKbn("A");
		// One row per complaint, built like a physical finding but with the complaint message keys
		// and the "chiefComplaint" label history.
		for (ActionBean actionBean : complaintList) {
			KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();

			// 主訴名（履歴を考慮）
			String title = CommonKartePrint.getItemNameByHistory(actionBean.getSelectValue(),
					actionBean.getSelectIndexInteger(), actionBean.getSelectLabel(), actionBean.getTargetContractNo(),
					"chiefComplaint");
			bean.setTitle(title);

			// 経過
			StringBuilder progress = new StringBuilder();
			// The progress suffix is added only when a master item or free text was chosen.
			if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE
					|| !CommonUtil.strIsEmpty(actionBean.getSelectValue())) {
				progress.append(MasterModel.getDisplayLabel("progress",
						actionBean.getTargetContractNo(), actionBean.getProgressInteger()));
				// Inserted in reverse, giving "<BlankEm><right label><BlankEm><progress>".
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
			// Value, unit label and "from" suffix form one first-symptom part.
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
			// The time label separates interval and count only when both exist.
			if (!CommonUtil.strIsEmpty(actionBean.getFrequencyTimes())) {
				if (sb.length() > 0) {
					sb.append(KikiApplication.Message.getMessage("EHR_label_complaint_time"));
				}
				sb.append(actionBean.getFrequencyTimes());
				sb.append(KikiApplication.Message.getMessage("EHR_label_complaint_count"));
			}
			if (sb.length() > 0) {
				frequency.add(sb.toString());
			}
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

			// The items are joined with two ideographic spaces.
			bean.setText(CommonUtil.join(list, "\u3000\u3000"));

			// 画像エリア
			bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(),
					actionBean.getAnimalId(), actionBean.getTargetContractNo()));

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
			// Runs only in unfiltered prints.
			return null;
		}

		// カルテBeanの取得
		KarteBean karteBean = null;
		if (mIsKarteHistory) {
			// カルテ共有API経由の場合
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
					.filter(karte -> karte.getId().equals(karteId))
					.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
					.findFirst().orElse(new KarteBean());
		} else {
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();

		// 診察者の表記
		if (!karteBean.getActionedBy().isEmpty()) {
			// getActionedBy must be non-null; the section prints only when it is set.
			karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message
					.getMessage("EHR_label_doctor_actionedBy"));
			karteViewReportByMedicalSubjects.setCategoryKbn("A");

			KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
			ArrayList<String> message = new ArrayList<String>();
			// カルテ履歴を考慮して、名前を取得
			String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(karteBean.getTargetContractNo(),
					karteBean.getActionedBy(), karteBean.getActionedByName());
			// The name resolves with the karte's own contract number; an empty name leaves the row
			// text empty.
			if (!CommonUtil.strIsEmpty(staffName)) {
				message.add(staffName);
			}
			bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));
			karteViewReportByCategory.add(bean);
		}

		// An empty row list when no doctor is set.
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
		// Built when "extExamination" is a key, when EXAMINATION_ALL is chosen, or in an
		// unfiltered print.
		if (!isCreatePDF("extExamination", retrieveType) && !isExaminationAll(retrieveType)) { return null; }

		// Null when there are no "300" or "301" actions.
		if (extExaminationList == null || extExaminationList.size() <= 0) { return null; }

		KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
		// Kind "B" holds B rows, each wrapping one report: examKbn "1" for "300" and "2" for
		// "301".
		karteViewReportByMedicalSubjects.setCategoryKbn("B");
		karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_extExamination"));
		List<Object> karteViewReportByCategoryBList = new ArrayList<Object>();

		for (ActionBean actionBean : extExaminationList) {
			// Actions are read in the creation-time order set by createOutPDF.
			if (actionBean.getActionType().equals("300")) { // カルテアクションタイプ　外部検査結果(受託検査)
				ExtExaminationReportBean extExaminationReportBean = null;// DB情報
				ExtExaminationModel extExaminationModel = new ExtExaminationModel(KikiApplication.getAuthInfo());
				// The history path looks the report up through the history bean; the DB path uses
				// the action id and applies mIsIncludingDeletedKarte.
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

				// The inspection name is set before the null check, but the report is added only
				// when the bean exists.
				extExaminationReport.setInspectionName(actionBean.getSelectValue());
				// Without a report bean the action adds no row.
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
						// The kind-code label is appended to the result, so getResult must be
						// non-null.
						String result = bean.getResult().concat(kindCodeLabel);
						// 参照範囲値が存在しない場合、結果値は"（）"で囲う
						if (!CommonUtil.strIsEmpty(result)
								&& CommonUtil.strIsEmpty(bean.getDisplayReferenceValue())) {
							// Without a display reference value the result is wrapped by the
							// Common_Parentheses format; for example "5.0" becomes that format
							// applied to "5.0".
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
						// Comments are flattened first; the line break goes between them only when
						// both are non-empty after flattening.
						sb.append(toChangeLineAggregation(bean.getComment1()));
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
					// examKbn "1" marks the "300" report layout.
					karteViewReportByCategoryB.setExamKbn("1");
					karteViewReportByCategoryB.setKarteViewReportByCategoryB1(karteViewReportByCategoryB1List);
					karteViewReportByCategoryBList.add(karteViewReportByCategoryB);
				}
			} else if (actionBean.getActionType().equals("301")) {
				// FUJIFILM外部検査結果
				FujiFilmExaminationReportBean fujiFilmExaminationReportBean = null;// DB情報
				// "301" reports use their own model, detail fields and '&' line breaks.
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
						// The additional label is appended after the result's '&' marks were
						// converted.
						if (!CommonUtil.strIsEmpty(bean.getAdditionalLabel())) {
							// 判定ラベル
							result = result + bean.getAdditionalLabel();
						}
						// The result is not wrapped in parentheses here, unlike the "300" branch.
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

						// Each detail carries the lower and upper point parts from
						// VelocityExtExamination and the middle part from the point-location
						// helper below.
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
					// examKbn "2" marks the "301" report layout.
					karteViewReportByCategoryB.setExamKbn("2");
					karteViewReportByCategoryB.setKarteViewReportByCategoryB2(karteViewReportByCategoryB2List);
					karteViewReportByCategoryBList.add(karteViewReportByCategoryB);
				}
			}
		}

		// Rows keep the merged action order; actions without a report contribute nothing.
		karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryBList);
		return karteViewReportByMedicalSubjects;
	}


	/**
	 * 外部検査 文字列の改行をまとめる
	 * */
	private String toChangeLineAggregation(String str) {
		// 先頭と末尾の改行を消す
		String newStr = str.replaceFirst("^[\n]+", "");
		// Worked example: "\nA\n\nB\n" becomes "A B": leading and trailing newline runs are
		// removed, inner runs become one space. str must be non-null.
		newStr = newStr.replaceFirst("[\n]+$", "");
		// 一つ以上の改行を、スペースに変換
		newStr = newStr.replaceAll("\n+", " ");
		// Returns the flattened text used for every detail field of the "300" layout.
		return newStr;
	}

    // 改行を表す略称
    private String toChangeLineFujiFilmExamination(String str) {
        // Each '&' becomes the line-break message; for example "A&B" becomes "A<break>B". str must
        // be non-null.
        return str.replaceAll("&", KikiApplication.Message.getMessage("EHR_label_changeline"));
    }

    // カルテ出力用データを生成
    private String getFujiFilmExaminationReference(FujiFilmExaminationDetailBean bean) {
        // Reference range text "<lower><sep><hyphen><sep><upper>" when either bound exists, else
        // "".
        StringBuilder sbReference = new StringBuilder();
        // Both bounds are appended as returned even when only one of them is set.
        if (!CommonUtil.strIsEmpty(bean.getLowerValue()) || !CommonUtil.strIsEmpty(bean.getUpperValue())) {
            sbReference.append(bean.getLowerValue());
            sbReference.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
            sbReference.append(KikiApplication.Message.getMessage("Common_Hyphen"));
            sbReference.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
            sbReference.append(bean.getUpperValue());
        }
        return sbReference.toString();
    }

    /**
     * Joins the non-empty material fields 1 to 3 with BlankEm, or returns "".
     */
    private String getFujiFilmExaminationMaterial(FujiFilmExaminationReportBean bean) {
        StringBuilder sbMaterial = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        if (!CommonUtil.strIsEmpty(bean.getMaterial1())) {
            list.add(bean.getMaterial1());
        }
        if (!CommonUtil.strIsEmpty(bean.getMaterial2())) {
            list.add(bean.getMaterial2());
        }
        if (!CommonUtil.strIsEmpty(bean.getMaterial3())) {
            list.add(bean.getMaterial3());
        }
        if (list.size() > 0) {
            sbMaterial.append(CommonUtil.join(list, KikiApplication.Message.getMessage("Common_BlankEm")));
        }
        return sbMaterial.toString();
    }

    /**
     * Codes "2", "3" and "4" pick one of three fixed three-slot strings placing the mark left,
     * middle or right; any other code gives a fourth string with no mark. pointLocation must be
     * non-null.
     */
    private String getFujiFilmExaminationPointLocation(String pointLocation) {
        if (pointLocation.equals("2")) { // 左
            pointLocation = "\u25cb \uff0d \uff0d";
        } else if (pointLocation.equals("3")) { // 中
            pointLocation = "\uff0d \u25cb \uff0d";
        } else if (pointLocation.equals("4")) { // 右
            pointLocation = "\uff0d \uff0d \u25cb";
        } else { // 選択なし
            // "-" "-" "-"を設定
            pointLocation = "\uff0d \uff0d \uff0d";
        }
        return pointLocation;
    }

    // 診断PDF画面表示項目の設定
    private KarteViewReportByMedicalSubjects createDiagnosePDF(String karteId, Map<String, Object> retrieveType, String animalId, String targetContractNo) throws Exception {
        // In a filtered print this section runs only when "diagnose" is a key.
        if (!isCreatePDF("diagnose", retrieveType)) {
            return null;
        }
        ArrayList<String> diagnoseTypeList = new ArrayList<String>();
        // Type "030" is the only action type read.
        diagnoseTypeList.add("030");
        List<ActionBean> diagnoseList = null;
        //カルテ履歴表示の場合はカルテ履歴オブジェクトから内容を取得
        if (mIsKarteHistory) {
            diagnoseList = mKarteHistoryBean.getActionBeanList().stream()
                    .filter((bean) -> bean.getKarteId().equals(karteId))
                    .filter((bean) -> diagnoseTypeList.contains(bean.getActionType()))
                    .sorted(getActionListComparator())
                    .collect(Collectors.toList());
        } else {
            ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
            diagnoseList = actionModel.getActionListByKarteId(karteId, diagnoseTypeList, mIsIncludingDeletedKarte);
        }
        // No diagnoses returns null.
        if (diagnoseList.size() <= 0) {
            return null;
        }
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        karteViewReportByMedicalSubjects.setCategoryKbn("A");
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_diagnose_definite"));
        List<Object> karteViewReportByCategoryDList = new ArrayList<Object>();
        // カテゴリ内の項目設定
        for (ActionBean actionBean : diagnoseList) {
            KarteViewReportByCategoryA karteViewReportByCategoryA = new KarteViewReportByCategoryA();
            // 仮か確定の表示作成
            StringBuffer sb = new StringBuffer();
            // "0" prints the temporary prefix; any other value, including null, prints the
            // decision prefix.
            if ("0".equals(actionBean.getDefinite())) {
                sb.append(KikiApplication.Message.getMessage("EHR_label_diagnose_temporary"));
            } else {
                sb.append(KikiApplication.Message.getMessage("EHR_label_diagnose_decision"));
            }
            // カルテ作成環境のマッピングを使用して表示名を取得
            String diagnosisName = "";
            // Name priority: stored label, then the "diagnosisName" label history; an
            // Integer.MIN_VALUE index uses the free-text selectValue.
            if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE) {
                if (CommonUtil.strIsEmpty(actionBean.getSelectLabel())) {
                    // マッピングを使用してマスタの履歴版からindexに対応する選択肢を取得
                    MasterLabelHistoryBean masterLabelHistoryBean;
                    MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
                    masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId(
                            "diagnosisName", actionBean.getSelectIndexInteger(),
                            actionBean.getTargetContractNo());
                    diagnosisName = masterLabelHistoryBean.getLabel();
                } else {
                    // 表示ラベルをセットする
                    diagnosisName = actionBean.getSelectLabel();
                }
            } else {
                // マスタ設定を無視したラベルの場合は入力値がそのままかえる
                diagnosisName = actionBean.getSelectValue();
            }
            // The title is "<prefix><name>".
            sb.append(diagnosisName);
            karteViewReportByCategoryA.setTitle(sb.toString());
            ArrayList<String> text = new ArrayList<String>();
            if (actionBean.getFirstSymptomDate() != null) {
                text.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_diagnose_symptomdate"))
                        + new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                                KikiApplication.Message.getLocale()).format(actionBean.getFirstSymptomDate()));
            }
            if (actionBean.getRecoveryDate() != null) {
                text.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_diagnose_recoverydate"))
                        + new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                                KikiApplication.Message.getLocale()).format(actionBean.getRecoveryDate()));
            }
            if (!CommonUtil.strIsEmpty(actionBean.getPolicy())) {
                text.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_policy_text"))
                        + actionBean.getPolicy());
            }
            if (!CommonUtil.strIsEmpty(actionBean.getText())) {
                text.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_diagnose_text"))
                        + actionBean.getText());
            }
            // Symptom date, recovery date, policy and memo join with the item separator; the text
            // stays unset when none exists.
            if (text.size() > 0) {
                karteViewReportByCategoryA.setText(CommonUtil.join(text, KikiApplication.Message.getMessage("EHR_item_separator_changeline")));
            }
            // Photos use the method's animal and contract arguments.
            karteViewReportByCategoryA.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(), animalId, targetContractNo));
            karteViewReportByCategoryDList.add(karteViewReportByCategoryA);
        }
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);
        return karteViewReportByMedicalSubjects;
    }

    // カルテビュアPrint用の医療メモ情報を設定
    private KarteViewReportByMedicalSubjects createMedicalMemoPDF(String karteId, Map<String, Object> retrieveType) throws Exception{
        // In a filtered print this section runs only when "medicalMemo" is a key.
        if (!isCreatePDF("medicalMemo", retrieveType)) {
            return null;
        }
        List<MedicalMemoBean> medicalMemoList = null;
        // The history list is filtered by karte id but not sorted.
        if (mIsKarteHistory) {
            // カルテ履歴モデルから取得
            medicalMemoList = mKarteHistoryBean.getMedicalMemoBeanList().stream()
                    .filter((bean) -> bean.getKarteId().equals(karteId))
                    .collect(Collectors.toList());
        } else {
            MedicalMemoModel medicalMemoModel = new MedicalMemoModel(KikiApplication.getAuthInfo());
            // The DB query takes only the karte id; the deleted-karte flag is not passed.
            medicalMemoList = medicalMemoModel.getMedicalMemoListByKarteId(karteId);
        }
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();
        if (medicalMemoList.size() > 0) {
            karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_medicalMemo"));
            karteViewReportByMedicalSubjects.setCategoryKbn("A");
            for (MedicalMemoBean medicalMemoBean : medicalMemoList) {
                KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
                ArrayList<String> messages = new ArrayList<>();
                // 受診日 受診時間
                ArrayList<String> date = new ArrayList<>();
                // The memo date must be non-null for SimpleDateFormat.format.
                date.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicalMemo_memoDate"))
                        + new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                                KikiApplication.Message.getLocale()).format(medicalMemoBean.getMemoDate()));
                // A non-zero time class prints its "consultationHour" label; zero prints the
                // formatted memo time, which must then be non-null.
                if (medicalMemoBean.getMedicalTimeClass() != 0) {
                    String text = MasterModel.getMasterLabel("consultationHour", medicalMemoBean.getTargetContractNo(), medicalMemoBean.getMedicalTimeClass());
                    date.add(text);
                } else {
                    String text = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
                                        KikiApplication.Message.getLocale()).format(medicalMemoBean.getMedicalMemoMedicalTime());
                    date.add(text);
                }
                messages.add(CommonUtil.join(date, KikiApplication.Message.getMessage("Common_BlankSepalator")));
                // 診断名１
                StringBuilder diagnosisName1 = new StringBuilder();
                // Interim flag 1 prefixes the diagnosis with the interim label and a blank
                // separator.
                if (medicalMemoBean.getInterim1() == 1) {
                    diagnosisName1.append(KikiApplication.Message.getMessage("EHR_label_medicalMemo_interim"));
                    diagnosisName1.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
                }
                if (!CommonUtil.strIsEmpty(medicalMemoBean.getDiagnosisName1())) {
                    diagnosisName1.append(medicalMemoBean.getDiagnosisName1());
                }
                // The label is prepended only when an interim mark or a name exists.
                if (diagnosisName1.length() > 0) {
                    diagnosisName1.insert(0, CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicalMemo_diagnosisName1")));
                    messages.add(diagnosisName1.toString());
                }
                // 診断名２
                StringBuilder diagnosisName2 = new StringBuilder();
                if (medicalMemoBean.getInterim2() == 1) {
                    diagnosisName2.append(KikiApplication.Message.getMessage("EHR_label_medicalMemo_interim"));
                    diagnosisName2.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
                }
                if (!CommonUtil.strIsEmpty(medicalMemoBean.getDiagnosisName2())) {
                    diagnosisName2.append(medicalMemoBean.getDiagnosisName2());
                }
                if (diagnosisName2.length() > 0) {
                    diagnosisName2.insert(0, CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicalMemo_diagnosisName2")));
                    messages.add(diagnosisName2.toString());
                }
                // メモ
                StringBuilder memo = new StringBuilder();
                if (!CommonUtil.strIsEmpty(medicalMemoBean.getMemo())) {
                    messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicalMemo_memo")) + medicalMemoBean.getMemo());
                }
                // The date line comes first, then diagnoses and memo, joined by line breaks.
                bean.setText(CommonUtil.join(messages, KikiApplication.Message.getMessage("EHR_label_changeline")));
                karteViewReportByCategory.add(bean);
            }
        }
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
        return karteViewReportByMedicalSubjects;
    }

    private KarteViewReportByMedicalSubjects createMedicalPhotoPDF(String karteId, Map<String, Object> retrieveType) throws Exception {
        // In a filtered print this section runs only when "medicalPhoto" is a key.
        if (!isCreatePDF("medicalPhoto", retrieveType)) {
            return null;
        }
        List<MedicalPhotoBean> medicalPhotoList = null;
        // カルテ履歴の場合はカルテ履歴オブジェクトから取得する
        if (mIsKarteHistory) {
            // History records are sorted newest shooting date first.
            medicalPhotoList = mKarteHistoryBean.getMedicalPhotoBeanList().stream()
                    .filter((bean) -> bean.getKarteId().equals(karteId))
                    .sorted(getMedicalPhotoListComparator())
                    .collect(Collectors.toList());
        } else {
            MedicalPhotoModel medicalPhotoModel = new MedicalPhotoModel(KikiApplication.getAuthInfo());
            medicalPhotoList = medicalPhotoModel.getMedicalPhototByKarteId(karteId);
        }
        // Null or empty returns null.
        if (medicalPhotoList == null || medicalPhotoList.size() < 1) {
            return null;
        }
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        // Kind "C" rows are MedicalPhoto beans, one per photo record.
        karteViewReportByMedicalSubjects.setCategoryKbn("C");
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_medicalPhoto"));
        List<Object> medicalPhotoPDFList = new ArrayList<Object>();
        for (MedicalPhotoBean bean : medicalPhotoList) {
            MedicalPhoto medicalPhoto = new MedicalPhoto();
            // 撮影日
            if (bean.getShootingDate() != null) {
                // The shooting date prints with its weekday; it stays unset when absent.
                String shootingDate = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint"),
                        KikiApplication.Message.getLocale()).format(bean.getShootingDate());
                medicalPhoto.setMedicalShootingDate(shootingDate);
            }
            // 医療写真詳細情報を取得・並び替え
            List<MedicalPhotoDetailBean> medicalPhotoDetailList = null;
            if (mIsKarteHistory) {
                medicalPhotoDetailList = mKarteHistoryBean.getMedicalPhotoDetailBeanList().stream()
                        .filter((detail) -> detail.getMedicalPhotoId().equals(bean.getId()))
                        .sorted(getMedicalPhotoDetailListComparator())
                        .collect(Collectors.toList());
            } else {
                MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
                medicalPhotoDetailList = medicalPhotoDetailModel.getMedicalPhotoDetailByMedicalPhotoId(bean.getId());
            }
            // Details are sorted by photo number ascending on both paths, so the order the model
            // returns does not matter.
            Collections.sort(medicalPhotoDetailList,
                    (p1, p2) -> p1.getPhotoNo() - p2.getPhotoNo());
            List<String> memo = new ArrayList<String>();
            List<InputStream> photoImage = new ArrayList<InputStream>();
            List<Integer> imageWidth = new ArrayList<Integer>();
            List<Integer> imageHeight = new ArrayList<Integer>();
            // 医療写真詳細情報
            for (int i = 0; i < MedicalPhoto.MEDICAL_PHOTO_MAX_COUNT; i++) {
                // Exactly MEDICAL_PHOTO_MAX_COUNT details are read by index, so every photo record
                // needs at least that many details.
                MedicalPhotoDetailBean detailBean = medicalPhotoDetailList.get(i);
                memo.add(detailBean.getPhotoMemo());

                // History photos are fetched by path; live photos start from the bytes held in the
                // detail bean.
                byte[] photoFile = null;
                // カルテ情報が履歴からの場合Pcsから画像を取得する
                if (mIsKarteHistory) {
                    String photoHistoryPath = "";
                    // PDF flag 1 selects the thumbnail version id; any other flag selects the
                    // version id.
                    if (detailBean.getPdfFlag() == 1) {
                        // PDFフラグが1の場合サムネイルIDで取得
                        photoHistoryPath = CommonUtil.getPhotoHistoryPath(bean.getAnimalId(),
                                detailBean.getId(), detailBean.getThumbnailVersionId());
                    } else {
                        // PDFフラグが1以外の場合バージョンIDで取得
                        photoHistoryPath = CommonUtil.getPhotoHistoryPath(bean.getAnimalId(),
                                detailBean.getId(), detailBean.getVersionId());
                    }
                    // The image is fetched for the record's own contract.
                    MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
                    // 対象医療機関でPcsから画像を取得する
                    photoFile = medicalPhotoDetailModel.getImageFromPcs(photoHistoryPath, bean.getTargetContractNo());
                } else {
                    // カルテ情報より画像を取得する
                    photoFile = detailBean.getFile();
                }
                // 画像データを取得できた場合
                InputStream is = null;
                // Zero-length bytes get the no-photo placeholder; photoFile must be non-null.
                if (photoFile.length > 0) {
                    // Offline mode uses the offline placeholder even when bytes exist.
                    if (KikiApplication.isOfflineMode()) {
                        photoImage.add(getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/offline_photo.png"));
                        is = getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/offline_photo.png");
                    } else {
                        byte[] byteArray = null;
                        if (mIsKarteHistory) {
                            byteArray = photoFile;
                        } else {
                            // The live online path re-reads the bytes through getByteArrayPhoto
                            // rather than using detailBean.getFile; the history path reuses the
                            // fetched bytes.
                            byteArray = CommonKartePrint.getByteArrayPhoto(bean.getAnimalId(), detailBean.getId(), bean.getTargetContractNo(), false);
                        }
                        // Null bytes get the no-photo placeholder.
                        if (byteArray == null) {
                            photoImage.add(getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png"));
                            is = getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png");
                        } else {
                            // Two streams over the same bytes: one is stored for the report and
                            // the other is consumed by ImageIO.read for measuring, since reading a
                            // stream uses it up.
                            photoImage.add(new ByteArrayInputStream(byteArray));
                            is = new ByteArrayInputStream(byteArray);
                        }
                    }
                } else {
                    // The same placeholder logic applies when no bytes were found.
                    photoImage.add(getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png"));
                    is = getClass().getResourceAsStream("/com/belnonex/jp/kiki/view/image/nophoto-mini.png");
                }
                // Width and height are stored at the same index as the image, so the image, width
                // and height lists stay parallel.
                BufferedImage image = ImageIO.read(is);
                imageWidth.add(image.getWidth());
                imageHeight.add(image.getHeight());
            }
            // Memos are parallel to the images by index.
            medicalPhoto.setText(memo);
            medicalPhoto.setImage(photoImage);
            medicalPhoto.setImageWidth(imageWidth);
            medicalPhoto.setImageHeight(imageHeight);
            // The general comment is set only when non-empty.
            if (bean.getGeneralComment() != null && !bean.getGeneralComment().isEmpty()) {
                medicalPhoto.setGeneralComment(bean.getGeneralComment());
            }
            medicalPhotoPDFList.add(medicalPhoto);
        }
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(medicalPhotoPDFList);
        return karteViewReportByMedicalSubjects;
    }

	/**
	 * 動物の性別IDを性別マスタの名称に置き換えます。<br>
	 * （該当する性別がない場合は null になります）
	 * @param animal 動物
	 * @throws Exception
	 */
	private void setSexName(Animal animal) throws Exception {
		// Replaces the sex id on the animal with its master label, or with null when no item
		// matches.
		Object sexId = animal.getSex();
		// Cleared first, so a missing match leaves null rather than the raw id.
		animal.setSex(null);
		SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
		ArrayList<MasterItemBean> sexList = sexModel.getItemList(false);
		// Objects.equals needs the same boxed type on both sides; an Integer id never equals a
		// String id with the same digits.
		ArrayList<MasterItemBean> sexFilterList = (ArrayList) sexList.stream()
				.filter(bean -> Objects.equals(bean.getItemId(), sexId)).collect(Collectors.toList());
		// The first matching item wins.
		if (sexFilterList.size() > 0) {
			animal.setSex(sexFilterList.get(0).getLabel());
		}
	}

	/**
	 * 印刷データから印刷できない文字を除外します。<br>
	 * （高度指定領域の文字を削除します）
	 * @param karteViewReport 電子カルテ表示画面帳票
	 */
	private void excludeNotPrintStr(KarteViewReport karteViewReport) {
		// Exceptions, including those from a null list returned by a getter, are caught and
		// logged, and strings already cleaned stay cleaned.
		try {

			// 電子カルテ表示画面帳票の入れ子型定義
			for (KarteViewReportByKarte krvKarte : karteViewReport.getKarteViewReportByKarte()) {
				// Null karte entries are skipped.
				if (krvKarte == null) {
					continue;
				}
				for (KarteViewReportByMedicalSubjects krvSubject : krvKarte.getKarteViewReportByKarteDetail()) {
					if (krvSubject == null) {
						continue;
					}
					// Each category row is cleaned reflectively, starting at depth 0.
					for (Object krvCategory : krvSubject.getKarteViewReportByCategory()) {
						// 項目内の文字列を除外する
						excludeNotPrintStrForkarteViewReport(krvCategory, 0);
					}
				}
			}
		} catch (Exception ex) {
			// 印刷できない文字の除外に失敗した場合エラーログを出力し、継続します。
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailKartePrint_excludeNotPrintStr"), ex.getMessage(),ex);
		}
	}

	/**
	 * 印刷データから印刷できない文字を除外します。<br>
	 * （高度指定領域の文字を削除します）
	 * （Integer, Boolean, Date を除き、プロパティに文字列を持つことを前提とした実装）
	 * @param karteViewReportObj 電子カルテ表示画面帳票項目
	 * @param depth 再帰階層
	 * @throws Exception
	 */
	private void excludeNotPrintStrForkarteViewReport(Object karteViewReportObj, int depth) throws Exception {

		// Depth counts nested objects below a category row; deeper than five levels nothing is
		// touched.
		final int MAX_DEPTH = 5;
		if (depth > MAX_DEPTH) {
			// 階層が MAX_DEPTH を超えるものは本処理の対象外
			return;
		}
		// Null values end the walk for that branch.
		if (karteViewReportObj == null) {
			return;
		}

		// プロパティ単位でループ
		ArrayList<Field> fieldList = new ArrayList<Field>();
		// Fields of the class and up to five superclasses are collected.
		prepareFieldList(fieldList, karteViewReportObj.getClass(), 0);
		for (Field field : fieldList) {

			// プロパティの null チェック
			field.setAccessible(true);
			// setAccessible allows private fields to be read and written reflectively.
			Object fieldValue = field.get(karteViewReportObj);
			if (fieldValue == null) {
				continue;
			}

			// Only fields declared exactly as String are cleaned in this branch.
			if (field.getType().equals(String.class)) {

				// 文字列の場合
				String str = (String) fieldValue;
				if (CommonUtil.strIsEmpty(str)) {
					continue;
				}
				// 文字列に高度指定領域文字が含まれているかチェック
				if (!CommonUtil.isIncludeModifiedUtf8(str)) {
					// Strings without flagged characters are left as they are.
					continue;
				}
				// 文字列に高度指定領域文字が含まれていれば、削除して次へ
				String convertStr = excludeNotPrintStr(str);
				// The cleaned value is written back into the bean.
				field.set(karteViewReportObj, convertStr);

			} else if (field.getType().equals(List.class)) {

				// List の場合
				List objectList = (List) fieldValue;
				// Only fields declared as java.util.List reach this branch; index tracks the
				// position for List.set.
				int index = 0;
				// List.set does not change the list's structure, so replacing during the for-each
				// does not disturb the iterator; the list must support set.
				for (Object objectListValue : objectList) {
					if (objectListValue == null) {
						index++;
						continue;
					}
					// String elements are cleaned in place; other elements are recursed into.
					if (objectListValue instanceof String) {

						// List の各要素が文字列の場合
						String str = (String) objectListValue;
						if (CommonUtil.strIsEmpty(str)) {
							index++;
							continue;
						}
						// 文字列に高度指定領域文字が含まれていれば、削除する
						if (CommonUtil.isIncludeModifiedUtf8(str)) {
							String convertStr = excludeNotPrintStr(str);
							// The cleaned string replaces the element at the same index.
							objectList.set(index, convertStr);
						}

					} else {

						// チェック不要な要素の場合は処理を行わない
						if (isNoCheckFieldForExcludeNotPrintStr(objectListValue)) {
							// The first element that needs no check stops the scan of the
							// remaining elements of this list.
							break;
						}

						// List の各要素が Object の場合
						// データ構造の深さが MAX_DEPTH 以下のものを対象とする
						excludeNotPrintStrForkarteViewReport(objectListValue, depth + 1);
					}
					// The index advances for every element handled, keeping it aligned with the
					// iterator.
					index++;
				}

			} else {

				// チェック不要なプロパティの場合は処理を行わない
				if (isNoCheckFieldForExcludeNotPrintStr(fieldValue)) {
					// Values that need no check are skipped; anything else is walked one level
					// deeper.
					continue;
				}

				// 上記以外は Object として再帰的にループする
				// なので、Integer, Boolean, Date を除き、プロパティに文字列を持つことが前提
				// データ構造の深さが MAX_DEPTH 以下のものを対象とする
				excludeNotPrintStrForkarteViewReport(fieldValue, depth + 1);
			}
		}
	}

	/**
	 * 文字列から印刷できない文字を除いた文字列を返します。<br>
	 * コードポイントが0xFFFF以内のものだけ残し、それより大きいもの（サロゲート文字）は取り除きます。
	 * @param text 文字列
	 * @return str 印刷できる文字だけの文字列
	 */
	private String excludeNotPrintStr(String text) {
		// 高度指定領域のコードポイントの範囲は通常のUTF-16の範囲とは
		// ハイサロゲートとローサロゲートの組み合わせとなるように設定されています。
		// 以下ソースコードは高度指定領域で含まれるコードポイントを削除します。
		String ver = System.getProperty("java.specification.version");

		// On Java 8 one regex removes every code point in the Unicode surrogate category Cs.
		if (ver.equals("1.8")) {
			// Java 8 の場合はサロゲート文字だけを削除する
			return text.replaceAll("\\p{Cs}", "");
		}

		// Java 9 以降は書記素クラスタ単位で分割して削除する
		String[] codelists = text.split("\\b{g}");
		// Newer runtimes split the text at extended grapheme cluster boundaries (\b{g}, supported
		// by the regex engine from Java 9) and apply the removal to each cluster.
		for (int i = 0; i < codelists.length; i++) {
			codelists[i] = codelists[i].replaceAll("\\p{Cs}|\\b{g}", "");
		}
		// The clusters are rejoined with no separator.
		return String.join("", codelists);
	}

	/**
	 * プロパティリスト（Fieldリスト）を取得します。
	 * @param fieldList Fieldリスト
	 * @param paramClass 取得対象クラス
	 * @param depth 再帰階層
	 */
	private void prepareFieldList(ArrayList<Field> fieldList, Class paramClass, int depth) {

		// Stops after five superclass levels.
		final int MAX_DEPTH = 5;
		if (depth > MAX_DEPTH) {
			// データ構造が MAX_DEPTH を超えるものは本処理の対象外
			return;
		}
		// Null inputs and the Class and Object types end the walk.
		if (fieldList == null || paramClass == null
				|| paramClass == java.lang.Class.class || paramClass == Object.class) {
			return;
		}
		// getDeclaredFields includes private and static fields; subclass fields come first in the
		// list.
		fieldList.addAll(Arrays.asList(paramClass.getDeclaredFields()));
		Class superClass = paramClass.getSuperclass();
		// Superclasses are walked until Object.
		if (superClass != null && superClass != Object.class) {
			prepareFieldList(fieldList, superClass, depth + 1);
		}
		return;
	}

	/**
	 * 画像帳票、InputStream、文字列を含まない値はチェック不要と判定します。
	 * @param fieldValue プロパティの値
	 * @return 結果
	 */
	private boolean isNoCheckFieldForExcludeNotPrintStr(Object fieldValue) {
		// チェック不要なクラスのチェック
		if (fieldValue instanceof KarteViewReportByImage) {
			// Image beans and streams are skipped so binary data is not walked; Integer, Boolean
			// and Date carry no strings.
			return true;
		}
		if (fieldValue instanceof InputStream) {
			return true;
		}
		// 文字列を含まないクラスのチェック
		if (fieldValue instanceof Integer) {
			return true;
		}
		if (fieldValue instanceof Boolean) {
			return true;
		}
		if (fieldValue instanceof Date) {
			return true;
		}
		return false;
	}

	/**
	 * Orders actions by display order, then creation time.
	 */
	private Comparator<ActionBean> getActionListComparator() {
		Comparator<ActionBean> actionComp = (o1, o2) -> {
			// An empty display order counts as 0 and non-numeric text throws
			// NumberFormatException; for example "" against "2" compares 0 with 2, so the empty
			// one sorts first.
			Integer o1DisplayOrder = 0;
			if(!CommonUtil.strIsEmpty(o1.getDisplayOrder())) {
				o1DisplayOrder = Integer.valueOf(o1.getDisplayOrder());
			}
			Integer o2DisplayOrder = 0;
			if(!CommonUtil.strIsEmpty(o2.getDisplayOrder())) {
				o2DisplayOrder = Integer.valueOf(o2.getDisplayOrder());
			}
			// Numeric comparison, so "10" sorts after "9".
			int firstSort = o1DisplayOrder.compareTo(o2DisplayOrder);
			if (firstSort != 0) {
				return firstSort;
			}
			// Ties fall back to CommonUtil.sortDate on creation time.
			return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
		};
		return actionComp;
	}

	/**
	 * Same rules as getActionListComparator, for somatometry records.
	 */
	private Comparator<SomatometryBean> getSomatometryListComparator() {
		Comparator<SomatometryBean> somatometryComp = (o1, o2) -> {
			Integer o1DisplayOrder = 0;
			if(!CommonUtil.strIsEmpty(o1.getDisplayOrder())) {
				o1DisplayOrder = Integer.valueOf(o1.getDisplayOrder());
			}
			Integer o2DisplayOrder = 0;
			if(!CommonUtil.strIsEmpty(o2.getDisplayOrder())) {
				o2DisplayOrder = Integer.valueOf(o2.getDisplayOrder());
			}
			int firstSort = o1DisplayOrder.compareTo(o2DisplayOrder);
			if (firstSort != 0) {
				return firstSort;
			}
			return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
		};
		return somatometryComp;
	}

	/**
	 * Examinations are ordered by creation time only.
	 */
	private Comparator<ExaminationBean> getExaminationListComparator() {
		Comparator<ExaminationBean> examinationComp = (o1, o2) -> {
			return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
		};
		return examinationComp;
	}

	/**
	 * Uses item display order instead of display order, otherwise like getActionListComparator.
	 */
	private Comparator<ActionBean> getItemActionListComparator() {
		Comparator<ActionBean> actionComp = (o1, o2) -> {
			Integer o1DisplayOrder = 0;
			if(!CommonUtil.strIsEmpty(o1.getItemDisplayOrder())) {
				o1DisplayOrder = Integer.valueOf(o1.getItemDisplayOrder());
			}
			Integer o2DisplayOrder = 0;
			if(!CommonUtil.strIsEmpty(o2.getItemDisplayOrder())) {
				o2DisplayOrder = Integer.valueOf(o2.getItemDisplayOrder());
			}
			int firstSort = o1DisplayOrder.compareTo(o2DisplayOrder);
			if (firstSort != 0) {
				return firstSort;
			}
			return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
		};
		return actionComp;
	}

	/**
	 * Orders measurements by result date, result time, creation time, then id, so the order is
	 * fully determined even for equal times.
	 */
	private Comparator<ActionBean> getGroupActionListComparator() {
		Comparator<ActionBean> actionComp = new Comparator<ActionBean>() {
			@Override
			public int compare(ActionBean o1, ActionBean o2) {
				// [1.結果日]
				int firstSort = CommonUtil.sortDate(o1.getResultDate(), o2.getResultDate());
				if (firstSort != 0) {
					return firstSort;
				}
				// [2.結果時刻]
				int secoundSort = compareDate(o1.getResultTime(), o2.getResultTime());
				// Result times are compared with the local helper, which places nulls first.
				if (secoundSort != 0) {
					return secoundSort;
				}
				// [3.登録日時]
				int thirdSort = CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
				if (thirdSort != 0) {
					return thirdSort;
				}
				// [4.ID]
				return CommonUtil.sortString(o1.getId(), o2.getId());
			}
			// A null time sorts before a non-null one; two nulls tie.
			private int compareDate(Date o1, Date o2) {
				if (o1 != null && o2 != null) {
					return o1.compareTo(o2);
				}
				if (o1 == null && o2 != null) {
					return -1;
				}
				if (o1 != null && o2 == null) {
					return 1;
				}
				return 0;
			}
		};
		return actionComp;
	}

	/**
	 * Same rules as getActionListComparator, for preventive records.
	 */
	private Comparator<PreventiveBean> getPreventiveListComparator() {
		Comparator<PreventiveBean> preventiveComp = (o1, o2) -> {
			Integer o1DisplayOrder = 0;
			if(!CommonUtil.strIsEmpty(o1.getDisplayOrder())) {
				o1DisplayOrder = Integer.valueOf(o1.getDisplayOrder());
			}
			Integer o2DisplayOrder = 0;
			if(!CommonUtil.strIsEmpty(o2.getDisplayOrder())) {
				o2DisplayOrder = Integer.valueOf(o2.getDisplayOrder());
			}
			int firstSort = o1DisplayOrder.compareTo(o2DisplayOrder);
			if (firstSort != 0) {
				return firstSort;
			}
			return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
		};
		return preventiveComp;
	}

	/**
	 * Used for history medical photos.
	 */
	private Comparator<MedicalPhotoBean> getMedicalPhotoListComparator() {
		Comparator<MedicalPhotoBean> medicalPhotoBeanComp = (o1, o2)-> {
			// The arguments are swapped relative to the other comparators, which reverses
			// sortDate's order.
			return CommonUtil.sortDate(o2.getShootingDate(), o1.getShootingDate());
		};
		return medicalPhotoBeanComp;
	}

	/**
	 * Photo numbers ascending.
	 */
	private Comparator<MedicalPhotoDetailBean> getMedicalPhotoDetailListComparator() {
		return Comparator.comparingInt(MedicalPhotoDetailBean::getPhotoNo);
	}

	/**
	 * Orders anesthesia actions by category, creation time, then id.
	 */
	private Comparator<ActionBean> getAnesthesiaActionListComparator() {
		Comparator<ActionBean> actionComp = (o1, o2) -> {
			// An empty category becomes 11999999, the same fallback createAnesthesiaPDF writes
			// onto the bean, so both paths group uncategorized actions together.
			Integer o1SelectCategory = 11999999;
			if(!CommonUtil.strIsEmpty(o1.getSelectCategory())) {
				o1SelectCategory = Integer.valueOf(o1.getSelectCategory());
			}
			Integer o2SelectCategory = 11999999;
			if(!CommonUtil.strIsEmpty(o2.getSelectCategory())) {
				o2SelectCategory = Integer.valueOf(o2.getSelectCategory());
			}
			int firstSort = o1SelectCategory.compareTo(o2SelectCategory);
			if (firstSort != 0) {
				return firstSort;
			}
			int secoundSort = CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
			if (secoundSort != 0) {
				return secoundSort;
			}
			return CommonUtil.sortString(o1.getId(), o2.getId());
		};
		return actionComp;
	}

	/**
	 * Used for history vitals.
	 */
	private Comparator<ActionBean> getVitalActionListComparator() {
		Comparator<ActionBean> actionComp = (o1, o2) -> {
			// The arguments are swapped, reversing sortDate's order on creation time.
			return CommonUtil.sortDate(o2.getCreatedAt(), o1.getCreatedAt());
		};
		return actionComp;
	}

}
