package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.report.Animal;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReport;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByImage;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByKarte;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.SexModel;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Prints electronic chart reports; the methods below fix sex names, strip unprintable characters
 * and supply sort orders for the report lists.
 */
public class KartePrint {

	/**
	 * 動物の性別IDを性別マスタの名称に置き換えます。<br>
	 * （該当する性別がない場合は null になります）
	 * @param animal 動物
	 * @throws Exception
	 */
	private void setSexName(Animal animal) throws Exception {
		Object sexId = animal.getSex();
		// The sex is cleared first so an id with no matching master item leaves null, as
		// documented.
		animal.setSex(null);
		SexModel sexModel = new SexModel(KikiApplication.getAuthInfo());
		ArrayList<MasterItemBean> sexList = sexModel.getItemList(false);
		ArrayList<MasterItemBean> sexFilterList = (ArrayList) sexList.stream()
				.filter(bean -> Objects.equals(bean.getItemId(), sexId)).collect(Collectors.toList());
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
		// Any reflection failure is logged and printing continues, so strings visited before the
		// failure stay converted and later ones do not.
		try {

			// 電子カルテ表示画面帳票の入れ子型定義
			for (KarteViewReportByKarte krvKarte : karteViewReport.getKarteViewReportByKarte()) {
				if (krvKarte == null) {
					continue;
				}
				for (KarteViewReportByMedicalSubjects krvSubject : krvKarte.getKarteViewReportByKarteDetail()) {
					if (krvSubject == null) {
						continue;
					}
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

		// Depths 0 to 5 are processed, so six nested levels below a category item are reached.
		final int MAX_DEPTH = 5;
		if (depth > MAX_DEPTH) {
			// 階層が MAX_DEPTH を超えるものは本処理の対象外
			return;
		}
		if (karteViewReportObj == null) {
			return;
		}

		// プロパティ単位でループ
		ArrayList<Field> fieldList = new ArrayList<Field>();
		// Fields from the class and up to five superclasses are collected, private ones included.
		prepareFieldList(fieldList, karteViewReportObj.getClass(), 0);
		for (Field field : fieldList) {

			// プロパティの null チェック
			field.setAccessible(true);
			Object fieldValue = field.get(karteViewReportObj);
			if (fieldValue == null) {
				continue;
			}

			// Only fields declared exactly as String or List take these branches; a field declared
			// as ArrayList falls to the Object branch.
			if (field.getType().equals(String.class)) {

				// 文字列の場合
				String str = (String) fieldValue;
				if (CommonUtil.strIsEmpty(str)) {
					continue;
				}
				// 文字列に高度指定領域文字が含まれているかチェック
				if (!CommonUtil.isIncludeModifiedUtf8(str)) {
					continue;
				}
				// 文字列に高度指定領域文字が含まれていれば、削除して次へ
				String convertStr = excludeNotPrintStr(str);
				field.set(karteViewReportObj, convertStr);

			} else if (field.getType().equals(List.class)) {

				// List の場合
				List objectList = (List) fieldValue;
				// The index must follow the loop position so set replaces the right element; every
				// continue path increments it first.
				int index = 0;
				for (Object objectListValue : objectList) {
					if (objectListValue == null) {
						index++;
						continue;
					}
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
							// set replaces an element without adding or removing one, so the
							// enclosing for-each keeps running.
							objectList.set(index, convertStr);
						}

					} else {

						// チェック不要な要素の場合は処理を行わない
						if (isNoCheckFieldForExcludeNotPrintStr(objectListValue)) {
							break;
						}

						// List の各要素が Object の場合
						// データ構造の深さが MAX_DEPTH 以下のものを対象とする
						excludeNotPrintStrForkarteViewReport(objectListValue, depth + 1);
					}
					index++;
				}

			} else {

				// チェック不要なプロパティの場合は処理を行わない
				if (isNoCheckFieldForExcludeNotPrintStr(fieldValue)) {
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
		String str = "";
		String ver = System.getProperty("java.specification.version");

		// Java 8 reports "1.8"; later releases report "9", "11" and so on, and only they support
		// the \b{g} grapheme boundary used below.
		if (ver.equals("1.8")) {
			// Java 8 の場合はサロゲート文字だけを削除する
			str = text.replaceAll("\\p{Cs}", "");
			return str;
		}

		// Java 9 以降は書記素クラスタ単位で分割して削除する
		String[] codelists = text.split("\\b{g}");
		for (int i = 0; i < codelists.length; i++) {
			codelists[i] = codelists[i].replaceAll("\\p{Cs}|\\b{g}", "");
		}
		str = String.join("", codelists);
		return str;
	}

	/**
	 * プロパティリスト（Fieldリスト）を取得します。
	 * @param fieldList Fieldリスト
	 * @param paramClass 取得対象クラス
	 * @param depth 再帰階層
	 */
	private void prepareFieldList(ArrayList<Field> fieldList, Class paramClass, int depth) {

		final int MAX_DEPTH = 5;
		if (depth > MAX_DEPTH) {
			// データ構造が MAX_DEPTH を超えるものは本処理の対象外
			return;
		}
		if (fieldList == null || paramClass == null
				|| paramClass == java.lang.Class.class || paramClass == Object.class) {
			return;
		}
		fieldList.addAll(Arrays.asList(paramClass.getDeclaredFields()));
		Class superClass = paramClass.getSuperclass();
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
	 * Orders by numeric display order, an empty value counting as 0, then by creation date; a
	 * non-numeric order throws NumberFormatException.
	 */
	private Comparator<ActionBean> getActionListComparator() {
		Comparator<ActionBean> actionComp = (o1, o2) -> {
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
		return actionComp;
	}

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
	 * Orders by creation date only.
	 */
	private Comparator<ExaminationBean> getExaminationListComparator() {
		Comparator<ExaminationBean> examinationComp = (o1, o2) -> {
			return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
		};
		return examinationComp;
	}

	/**
	 * Same as the action comparator but keyed on the item's display order.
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
	 * Orders by result date, result time, creation date, then id, so equal timestamps still sort
	 * consistently.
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
			// A null time sorts before any time; two nulls are equal.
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

	private Comparator<MedicalPhotoBean> getMedicalPhotoListComparator() {
		Comparator<MedicalPhotoBean> medicalPhotoBeanComp = (o1, o2)-> {
			// The arguments are swapped relative to the other comparators, reversing sortDate's
			// order so photos run by shooting date the other way.
			return CommonUtil.sortDate(o2.getShootingDate(), o1.getShootingDate());
		};
		return medicalPhotoBeanComp;
	}

	private Comparator<MedicalPhotoDetailBean> getMedicalPhotoDetailListComparator() {
		// Orders details by photo number.
		Comparator<MedicalPhotoDetailBean> MedicalPhotoDetailBeanComp = Comparator.comparingInt(MedicalPhotoDetailBean::getPhotoNo);
		return MedicalPhotoDetailBeanComp;
	}

	private Comparator<ActionBean> getAnesthesiaActionListComparator() {
		Comparator<ActionBean> actionComp = (o1, o2) -> {
			// An empty category is given 11999999, so it sorts with that value rather than with 0.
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

	private Comparator<ActionBean> getVitalActionListComparator() {
		Comparator<ActionBean> actionComp = (o1, o2) -> {
			// Arguments swapped, reversing the creation-date order used elsewhere.
			return CommonUtil.sortDate(o2.getCreatedAt(), o1.getCreatedAt());
		};
		return actionComp;
	}

}
