/*
 * Holds the application-wide constant tables: the app-kind value stamped on saved data, plus
 * lookups from karte kinds, type items, species and karte statuses to icons, message keys, button
 * positions and button enable flags. It also lists the master categories, says which of them sync
 * through dedicated model classes, and gives examination-name and insurance-coverage lookups. Each
 * table is filled once in a static initializer through a local map and then published as a
 * Collections.unmodifiableMap view, so callers can read the tables but any put throws
 * UnsupportedOperationException. AppKind is the only field that is not final and can be reassigned
 * at run time.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.model.AbstractMasterSpecialModel;
import com.belnonex.jp.kiki.model.AnesthesiaMasterModel;
import com.belnonex.jp.kiki.model.CashPaymentModel;
import com.belnonex.jp.kiki.model.ChiefComplaintMasterModel;
import com.belnonex.jp.kiki.model.DifferentialDiagnosisMasterModel;
import com.belnonex.jp.kiki.model.DiscountMasterModel;
import com.belnonex.jp.kiki.model.EatingFoodResultMasterModel;
import com.belnonex.jp.kiki.model.InsuranceCompanyMasterModel;
import com.belnonex.jp.kiki.model.InsuranceMasterModel;
import com.belnonex.jp.kiki.model.LinkMasterModel;
import com.belnonex.jp.kiki.model.MasterManagementModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;
import com.belnonex.jp.kiki.model.RecommendedTreatmentMasterModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.TaxMasterModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * アプリケーション共通の定数定義
 *
 */
public final class CommonDefineConst {

	/** アプリ種別：通常（オンライン） */
	public static final int APP_KIND_ONLINE = 10;

	/** アプリ種別：オフライン */
	public static final int APP_KIND_OFFLINE = 11;

	/**
	 * アプリ種別
	 * 登録・更新するデータのappKindに設定する値。ログイン時に通常は10、オフラインでは11に切り替わる。
	 */
	public static int AppKind = APP_KIND_ONLINE;

	/**
	 * カルテ種別アイコン
	 * key：カルテ種別（0:外来、10:入院、20:手術、30:トップカルテ）、value：view/image配下のアイコンファイル名。
	 * 空文字の種別はアイコンを表示しない。
	 */
	public static final Map<String, String> ASSORT_KARTE_ICON;
	static {
		// LinkedHashMap keeps insertion order, so iterating the icons yields kinds 0, 10, 20, 30
		// in that order.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("0", "btn_filter_out_active.png");
		map.put("10", "btn_filter_hosp_active.png");
		map.put("20", "btn_filter_ope_active.png");
		// The "30" entry exists so that a lookup returns an empty string rather than null, which
		// lets callers treat "no icon" without a null check.
		map.put("30", "");
		ASSORT_KARTE_ICON = Collections.unmodifiableMap(map);
	}

	/**
	 * カルテ種別アイコンのツールチップ
	 * key：カルテ種別、value：ツールチップ文言のメッセージキー。
	 */
	public static final Map<String, String> ASSORT_KARTE_TOOL_TIP;
	static {
		// There is no "30" key here, so get("30") returns null for the top karte.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("0", "KarteType_ToolTip_Outpatient");
		map.put("10", "KarteType_ToolTip_Hospitalization");
		map.put("20", "KarteType_ToolTip_Operation");
		ASSORT_KARTE_TOOL_TIP = Collections.unmodifiableMap(map);
	}

	/**
	 * 属性（タイプ）アイコン
	 * key：属性マスタの項目IDから先頭2桁を除いた値（例：12990001 → "990001"）、
	 * value：アイコンファイル名。"animal_"または"keeper_"を前に付けてview/image配下から読み込む。
	 */
	public static final Map<String, String> TYPE_ICON;
	static {
		// The loop builds ten entries with two-digit zero padding, for example i=7 gives "990007"
		// → "type07.png" and i=10 gives "990010" → "type10.png".
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 1; i <= 10; i++) {
			map.put(String.format("9900%02d", i), String.format("type%02d.png", i));
		}
		TYPE_ICON = Collections.unmodifiableMap(map);
	}

	/**
	 * 動物種と飼主の生体数項目の対応
	 * key：動物種の項目ID、value：keeperの生体数カラム名（PCSの項目名と同じ）。
	 * 10999999（その他）は対応する項目がない動物種にも使う。
	 */
	public static final Map<Integer, String> KEEPER_INFO_REFER_SPECIES_AS_TABLE;
	static {
		// Keys are Integer, so lookups must pass an int or Integer item ID; a String such as
		// "10990001" finds nothing.
		Map<Integer, String> map = new LinkedHashMap<Integer, String>();
		map.put(10990001, "liveAnimalDog");
		map.put(10990002, "liveAnimalCat");
		map.put(10990003, "liveAnimalBird");
		map.put(10990004, "liveAnimalFerret");
		map.put(10990005, "liveAnimalRabbit");
		map.put(10999999, "liveAnimalOther");
		KEEPER_INFO_REFER_SPECIES_AS_TABLE = Collections.unmodifiableMap(map);
	}

	/**
	 * 受付一覧の処理ボタン名（メッセージキー）
	 * 添字がボタン位置：0 受付、1 診察、2 検査、3 調剤、4 トリミング、5 会計、6 終了、7 取消、8 入院。
	 */
	public static final String[] KARTE_STATUS_OPERATION_BUTTON = {
		"ReceptList_Button_Recept",
		"ReceptList_Button_Examine",
		"ReceptList_Button_Inspection",
		"ReceptList_Button_Dispensing",
		"ReceptList_Button_Trimming",
		"ReceptList_Button_Payment",
		"ReceptList_Button_Complete",
		"ReceptList_Button_Cancel",
		"ReceptList_Button_Stay",
	};

	/**
	 * カルテ状況ごとの既定ボタン位置
	 * key：カルテ状況（0 予約、1 受付、2・3 診察中、4 会計待ち、5 会計中、6 会計済、7 完了、8 記録中、
	 * 9 EPARK予約、10 anicom GO予約、21 検査中、22 調剤中、23 トリミング中）、value：KARTE_STATUS_OPERATION_BUTTONの添字。
	 */
	public static final Map<Integer, Integer> KARTE_STATUS_DEFAULT_BUTTON;
	static {
		// HashMap gives no iteration order, so this table is only meant for get by status. Values
		// are indices into KARTE_STATUS_OPERATION_BUTTON, for example status 2 → 5 →
		// "ReceptList_Button_Payment" and status 3 → 7 → "ReceptList_Button_Cancel". A status that
		// is not listed, such as 11, returns null, and unboxing that null into an int throws
		// NullPointerException.
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(0, 0);
		map.put(1, 1);
		map.put(2, 5);
		map.put(3, 7);
		map.put(4, 5);
		map.put(5, 7);
		map.put(6, 6);
		map.put(7, 7);
		map.put(8, 5);
		map.put(9, 0);
		map.put(10, 0);
		map.put(21, 5);
		map.put(22, 5);
		map.put(23, 5);
		KARTE_STATUS_DEFAULT_BUTTON = Collections.unmodifiableMap(map);
	}

	/**
	 * カルテ状況ごとの処理ボタン操作可否
	 * key：カルテ状況、value：ボタン位置ごとの操作可否（KARTE_STATUS_OPERATION_BUTTONと同じ並び）。
	 */
	public static final Map<Integer, Boolean[]> KARTE_STATUS_OPERATION_TABLE;
	static {
		// T and F only shorten the rows. Each row has nine flags, one per entry of
		// KARTE_STATUS_OPERATION_BUTTON in the same order.
		final Boolean T = Boolean.TRUE;
		final Boolean F = Boolean.FALSE;
		// 予約：受付の他、確認のうえ診察・会計・終了ができる
		final Boolean[] reserved = { T, T, T, T, T, T, T, T, F };
		// 受付後・診察中：受付以外の操作ができる
		final Boolean[] working = { F, T, T, T, T, T, T, T, T };
		// 会計中・完了：取消のみ
		final Boolean[] cancelOnly = { F, F, F, F, F, F, F, T, F };

		// Several statuses share the same array instance, so those statuses always report
		// identical flags. For every status here, the button chosen by KARTE_STATUS_DEFAULT_BUTTON
		// is enabled (for example status 6 → index 6 is T in working, and status 5 → index 7 is T
		// in cancelOnly). Keep both tables in step when adding or changing a status.
		Map<Integer, Boolean[]> map = new HashMap<Integer, Boolean[]>();
		map.put(0, reserved);
		map.put(1, working);
		map.put(2, working);
		map.put(3, cancelOnly);
		map.put(4, working);
		map.put(5, cancelOnly);
		map.put(6, working);
		map.put(7, cancelOnly);
		map.put(8, working);
		map.put(9, reserved);
		map.put(10, reserved);
		map.put(21, working);
		map.put(22, working);
		map.put(23, working);
		KARTE_STATUS_OPERATION_TABLE = Collections.unmodifiableMap(map);
	}

	/**
	 * マスタ連携の対象となるカテゴリ
	 */
	public static final String[] MASTER_CATEGORIES = {
		// masterテーブルで管理するカテゴリ
		"acquisition",
		"anesthesiaCategory",
		"anestheticRoute",
		"appointmentContent",
		"bcs",
		"chance",
		"chiefComplaintClass",
		"coatColor",
		"consultationHour",
		"depositClass",
		"diagnosisClass",
		"diagnosisName",
		"diagnosisNameMedium",
		"dietary",
		"foodDivision",
		"hospitalDepartment",
		"job",
		"livingEnvironment",
		"medicalExamResult",
		"medicalExamResultFilaria",
		"medicalExamResultFip",
		"medicalExaminationDivision",
		"medicalServiceCategory",
		"medicalServiceDivision",
		"medicalTreatmentDivision",
		"medicineDivision",
		"medicineRoute",
		"medicineUnit",
		"occupation",
		"paymentMethod",
		"permission",
		"personality",
		"physicalFindings",
		"physicalFindingsClass",
		"preventionDivision",
		"rabiesRegistrationDivision",
		"receiptTitle",
		"returnMethod",
		"rvInjectsArea",
		"rvSubmissionArea",
		"scatoscopyBacterialFlora",
		"scatoscopyColorTone",
		"scatoscopyGramStain",
		"scatoscopyHemorrhage",
		"scatoscopyOdor",
		"scatoscopyParasiticHelminths",
		"scatoscopyPolypide",
		"scatoscopyProtozoa",
		"scatoscopyShapeFirmness",
		"scatoscopyTotalFecalMatter",
		"scatoscopyWormEgg",
		"size",
		"species",
		"suspension",
		"urinalysisColorTone",
		"urinalysisCommon",
		"urinalysisOccultBlood",
		"urinalysisOdor",
		"urinalysisUrineVolume",
		"urineCollectionMethod",
		"variety",
		// 専用テーブルで管理するカテゴリ（MASTER_SPECIAL_CATEGORIES_MAP）
		"anesthesia",
		"cashPayment",
		"chiefComplaint",
		"differentialDiagnosis",
		"discount",
		"eatingFoodResult",
		"insurance",
		"insuranceCompany",
		"masterManagement",
		"medicalServiceItem",
		"ownerProperty",
		"patientProperty",
		"recommendedTreatment",
		"relationLink",
		"sex",
		"tax",
	};

	/**
	 * 専用テーブルに同期するマスタカテゴリ
	 * key：カテゴリ、value：そのカテゴリを登録・更新するModel（AuthInfoを引数とするコンストラクタを持つ）。
	 */
	public static final Map<String, Class<? extends AbstractMasterSpecialModel>> MASTER_SPECIAL_CATEGORIES_MAP;
	static {
		// The sixteen keys match the sixteen dedicated-table names at the end of
		// MASTER_CATEGORIES. Values are Class objects, not instances, so the caller must construct
		// each model itself.
		Map<String, Class<? extends AbstractMasterSpecialModel>> map =
				new HashMap<String, Class<? extends AbstractMasterSpecialModel>>();
		map.put("anesthesia", AnesthesiaMasterModel.class);
		map.put("cashPayment", CashPaymentModel.class);
		map.put("chiefComplaint", ChiefComplaintMasterModel.class);
		map.put("differentialDiagnosis", DifferentialDiagnosisMasterModel.class);
		map.put("discount", DiscountMasterModel.class);
		map.put("eatingFoodResult", EatingFoodResultMasterModel.class);
		map.put("insurance", InsuranceMasterModel.class);
		map.put("insuranceCompany", InsuranceCompanyMasterModel.class);
		map.put("masterManagement", MasterManagementModel.class);
		map.put("medicalServiceItem", MedicalServiceItemModel.class);
		map.put("ownerProperty", OwnerPropertyModel.class);
		map.put("patientProperty", PatientPropertyModel.class);
		map.put("recommendedTreatment", RecommendedTreatmentMasterModel.class);
		// The category key "relationLink" maps to LinkMasterModel, so the key and the class name
		// differ.
		map.put("relationLink", LinkMasterModel.class);
		map.put("sex", SexModel.class);
		map.put("tax", TaxMasterModel.class);
		MASTER_SPECIAL_CATEGORIES_MAP = Collections.unmodifiableMap(map);
	}

	/**
	 * 名称をメッセージから取得する定義済み検査
	 * key：検査参照ID、value：検査名のメッセージキー。ここにない検査は検査マスタの名称を使う。
	 */
	public static final Map<String, String> EHR_EXAMINATION_REFERENCE_LIST;
	static {
		// Keys are eight-digit IDs held as String, unlike the Integer keys of
		// KEEPER_INFO_REFER_SPECIES_AS_TABLE, so callers must look up with the string form, for
		// example "12990001".
		Map<String, String> map = new HashMap<String, String>();
		map.put("12990001", "EHR_label_examination_reference_Fiv");
		map.put("12990002", "EHR_label_examination_reference_Felv");
		map.put("12990003", "EHR_label_examination_reference_Fip");
		map.put("11990002", "EHR_label_examination_reference_Feces");
		map.put("11990003", "EHR_label_examination_reference_Urine");
		map.put("11999999", "EHR_label_examination_reference_Other");
		EHR_EXAMINATION_REFERENCE_LIST = Collections.unmodifiableMap(map);
	}

	/**
	 * アニコム承認番号取得結果（改行を除いたメッセージ）ごとの保険精算項目の可否
	 * value：{通院, 入院, 手術}。ここにない結果はすべて可とする。
	 */
	public static final Map<String, Boolean[]> ANICOM_INSURANCE_COVERAGE_TABLE;
	static {
		// The key must equal the response message exactly once line breaks are removed; any
		// difference in wording misses the entry, and the coverage then falls back to all allowed.
		// Each value holds three flags in the order outpatient, hospitalization, surgery.
		Map<String, Boolean[]> map = new HashMap<String, Boolean[]>();
		// 本日分の承認番号を取得済み：通院は本日分で精算済みのため不可、入院・手術は可
		map.put("本日は既に貴院にて承認番号を取得しています。詳細は以下よりご確認ください。",
				new Boolean[] { Boolean.FALSE, Boolean.TRUE, Boolean.TRUE });
		// The Boolean arrays inside stay reachable through get, so readers should treat them as
		// read-only.
		ANICOM_INSURANCE_COVERAGE_TABLE = Collections.unmodifiableMap(map);
	}

	/**
	 * インスタンス化しない
	 */
	private CommonDefineConst() {
	}
}
