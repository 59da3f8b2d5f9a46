package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.velocity.VelocityHighlight;
import com.belnonex.jp.kiki.velocity.VelocityMedicalMemo;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * Builds HTML fragments for medical records by filling Velocity templates. Highlighting goes
 * through the shared static mVelocityHighlight. When mIsKarteHistory is true, photo details come
 * from mKarteHistoryBean instead of MedicalPhotoDetailModel.
 */
public class VelocityUtil {
	/** ハイライト処理 */
	protected static VelocityHighlight mVelocityHighlight = null;
	/** ハイライト対象文字列 */
	private String mHighlightText = "";
	/** カルテ履歴情報 */
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
	/** カルテ履歴の場合 true */
	private boolean mIsKarteHistory = false;

	/**
	 * メッセージを作成する。
	 * @param metaBean 診療記録情報
	 * @param karteMappingList カルテマッピングリスト
	 * @return メッセージ
	 * @throws Exception 例外
	 */
	private String createMessageParams(MetaBaseBean metaBean, ArrayList<String[]> karteMappingList) throws Exception {
		// Every branch assigns the same object, and the getters are looked up on its runtime class
		// anyway. Only the ActionBean branch has an effect, because it reads actionType, which
		// later selects special labels and highlighting.
		MetaBaseBean bean;
		StringBuilder param = new StringBuilder();
		boolean brFlag = false;
		String actionType = "";
		// metaBeanを型に応じてキャスト
		if (metaBean instanceof SomatometryBean) {
			bean = (SomatometryBean) metaBean;
		} else if (metaBean instanceof PreventiveBean) {
			bean = (PreventiveBean) metaBean;
		} else if (metaBean instanceof ActionBean) {
			bean = (ActionBean) metaBean;
			actionType = ((ActionBean) bean).getActionType();
		} else if (metaBean instanceof ExaminationBean) {
			bean = (ExaminationBean) metaBean;
		} else if (metaBean instanceof KarteBean) {
			bean = (KarteBean) metaBean;
		} else if (metaBean instanceof MedicalMemoBean) {
			bean = (MedicalMemoBean) metaBean;
		} else {
			bean = metaBean;
		}
		// Starts at 1, so the first row of karteMappingList is never rendered. Each row is read
		// as: [0] property name, [1] label message key or null, [2] "staff", a master kind or
		// null, [3] unit message key or null, [4] secondary property or empty.
		for (int i = 1; i < karteMappingList.size(); i++) {
			String[] karteMappingStrings = karteMappingList.get(i);

			// メイン
			Class clazz = bean.getClass();
			String column = karteMappingStrings[0];
			// Turns the property name into a getter name, e.g. "eventStatus" becomes
			// "getEventStatus".
			String methodName = "get" + column.substring(0, 1).toUpperCase() + column.substring(1);
			Object value = null;
			try {
				Method getMethod = clazz.getMethod(methodName);
				value = getMethod.invoke(bean);
			} catch (Exception e) {
				// A row whose getter is missing or throws is skipped silently, and nothing is
				// appended for it.
				continue;
			}

			// 従属項目
			String secondColumn = karteMappingStrings[4];
			Object secondValue = null;
			if (!CommonUtil.strIsEmpty(secondColumn)) {
				String secondMethodName = "get" + secondColumn.substring(0, 1).toUpperCase() + secondColumn.substring(1);
				try {
					Method getSecondMethod = clazz.getMethod(secondMethodName);
					secondValue = getSecondMethod.invoke(bean);
				} catch (Exception e) {
					// If the secondary getter fails, the whole row is skipped, even though the
					// main value was already read.
					continue;
				}
			}

			// 特殊文言の設定
			// アクション種別140以外で経過状態の場合
			if (!actionType.equals("140") && column.equals("eventStatus")) {
				if (((String) value).equals("01")) {
					// 開始
					param.append(
							KikiApplication.Message.getMessage("Common_BlankEm")
							+ KikiApplication.Message.getMessage("EHR_label_eventStatus_start"));
				} else if (((String) value).equals("02")) {
					// 中止
					param.append(
							KikiApplication.Message.getMessage("Common_BlankEm")
							+ KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
				} else if (((String) value).equals("03")) {
					// 終了
					param.append(
							KikiApplication.Message.getMessage("Common_BlankEm")
							+ KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
				}
			} else if (column.equals("anomaly")) {
				// 異常ありの場合
				if (((String) value).equals("1")) {
					param.append(
							KikiApplication.Message.getMessage("Common_BlankEm")
							+ KikiApplication.Message.getMessage("EHR_label_anomaly"));
				}
			} else if (actionType.equals("140") && column.equals("resultTime") && value == null) {
				// 実施時間が未設定の場合
				param.append(KikiApplication.Message.getMessage("EHR_label_progress_time_zero"));
			} else if (column.equals("selectIndex") && value.equals("")) {
				// 選択値が直接入力の場合
				Method getMethod = clazz.getMethod("getSelectValue");
				value = getMethod.invoke(bean);
				if (value != null) {
					// 改行なし追記
					if (isHighlightTarget(actionType, column)) {
						param.append(mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement((String) value))));
					} else {
						param.append(CommonUtil.getEscapeHTML((String) value));
					}
					// Once anything is printed, every later labelled item starts with a line
					// break, so items after the first are separated.
					brFlag = true;
				}
			} else if (value != null && !value.equals("")) {
				// 通常の変換
				if (isHighlightTarget(actionType, column)) {
					param.append(createSmallHighlightParam(value, secondValue, bean.getTargetContractNo(), karteMappingStrings, brFlag));
				} else if (StringUtils.equals(methodName, "getText") && StringUtils.equals(karteMappingStrings[1], "EHR_label_karte_text")) {
					// カルテ本文はハイライトする
					param.append(createSmallHighlightParam(value, secondValue, bean.getTargetContractNo(), karteMappingStrings, brFlag));
				} else {
					param.append(createSmallParam(value, secondValue, bean.getTargetContractNo(), karteMappingStrings, brFlag));
				}
				brFlag = true;
			}
		}

		return param.toString();
	}
	/**
	 * 診療メモを作成する。
	 * @param medicalMemoList 診療メモリスト
	 * @return 診療メモ
	 * @throws Exception 例外
	 */
	private String createMedicalMemoParams(List<MedicalMemoBean> medicalMemoList) throws Exception {
		VelocityContext categoryContext = new VelocityContext();
		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_medicalMemo"));
		StringBuilder dataList = new StringBuilder();
		for(MedicalMemoBean medicalMemoBean : medicalMemoList) {
			VelocityMedicalMemo vm = new VelocityMedicalMemo(medicalMemoBean);
			// Every memo gets the same highlight text, so matches are marked in all of them.
			vm.setupHighlight(mHighlightText);
			dataList.append(vm.getHtml());
			dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
		categoryContext.put("data", dataList);
		return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
	}
	/**
	 * 診療写真を作成する。
	 * @param medicalPhotoList 診療写真リスト
	 * @return 診療写真
	 * @throws Exception 例外
	 */
	private String createMedicalPhotoParams(List<MedicalPhotoBean> medicalPhotoList) throws Exception {
		VelocityContext categoryContext = new VelocityContext();
		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_medicalPhoto"));
		// データ
		StringBuilder dataList = new StringBuilder();
		for (MedicalPhotoBean medicalPhotoBean : medicalPhotoList) {
			dataList.append(createMedicalPhotoMediumParams(medicalPhotoBean));
			dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
		categoryContext.put("data", dataList);
		// カテゴリテンプレートにセットして返却
		return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
	}
	/**
	 * 診療写真（中）を作成する。
	 * @param medicalPhotoBean 診療写真Bean
	 * @return 診療写真(中)
	 * @throws Exception 例外
	 */
	private String createMedicalPhotoMediumParams(MedicalPhotoBean medicalPhotoBean) throws Exception {
		// 写真行テンプレートのコンテキスト
		VelocityContext rowTemplateMedicalPhotoContext = new VelocityContext();
		// 写真の撮影日
		if (medicalPhotoBean.getShootingDate() != null) {
			String shootingDate = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint"), KikiApplication.Message.getLocale()).format(medicalPhotoBean.getShootingDate());
			rowTemplateMedicalPhotoContext.put("photoDate",
					KikiApplication.Message.getMessage("EHR_label_medicalPhoto_shootingDate")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ CommonUtil.getEscapeHTML(shootingDate));
		} else {
			rowTemplateMedicalPhotoContext.put("photoDate", "");
		}
		// 写真詳細情報を取得
		List<MedicalPhotoDetailBean> medicalPhotoDetailList = null;
		// In history mode, details are taken from the response bean, filtered to this photo's id
		// and sorted. Otherwise they are loaded through the model.
		if (mIsKarteHistory) {
			medicalPhotoDetailList = mKarteHistoryBean.getMedicalPhotoDetailBeanList().stream()
					.filter(bean -> bean.getMedicalPhotoId().equals(medicalPhotoBean.getId()))
					.sorted(getMedicalPhotoDetailListComparator())
					.collect(Collectors.toList());
		} else {
			MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
			medicalPhotoDetailList = medicalPhotoDetailModel.getMedicalPhotoDetailByMedicalPhotoId(medicalPhotoBean.getId());
		}
		// Always reads exactly six entries, so the detail list must hold at least six. Template
		// keys use getPhotoNo() as their suffix, not i, so the order of the list does not decide
		// which slot is filled.
		for (int i = 0; i < 6; i++) {
			MedicalPhotoDetailBean detailBean = medicalPhotoDetailList.get(i);
			// 写真メモ
			String photoMemo = mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement(detailBean.getPhotoMemo())));
			rowTemplateMedicalPhotoContext.put("photoMemo" + detailBean.getPhotoNo(), photoMemo.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break")));
			// 画像データを取得
			byte[] photoFile = null;
			if (mIsKarteHistory) {
				String photoHistoryPath = "";
				// For a PDF, the stored image is the thumbnail, so its version id is used to fetch
				// the bytes.
				if (detailBean.getPdfFlag() == 1) {
					photoHistoryPath = CommonUtil.getPhotoHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getThumbnailVersionId());
				} else {
					photoHistoryPath = CommonUtil.getPhotoHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getVersionId());
				}
				MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
				photoFile = medicalPhotoDetailModel.getImageFromPcs(photoHistoryPath, medicalPhotoBean.getTargetContractNo());
			} else {
				photoFile = detailBean.getFile();
			}
			// An empty byte array counts as no photo and shows the no-photo image. A null array is
			// not handled here.
			if (photoFile.length > 0) {
				// In offline mode the offline placeholder replaces the real image, and no link is
				// set.
				if (KikiApplication.isOfflineMode()) {
					// オフライン時はデフォルト画像を表示
					String offlinePhotoPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/offline_photo.png").toString();
					rowTemplateMedicalPhotoContext.put("medicalphoto_path", ""); // リンクの設定なし
					rowTemplateMedicalPhotoContext.put("medicalphoto_image" + detailBean.getPhotoNo(), offlinePhotoPath); // 画像参照パスを表示する
				} else {
					// 写真あり（PDFの場合はここを通る）
					if (detailBean.getPdfFlag() == 1) {
						// data_type joins "pdf", the contract number and the PDF path with spaces,
						// e.g. "pdf C1 /a/b.pdf". Any space inside these values would shift the
						// fields.
						rowTemplateMedicalPhotoContext.put("medicalphoto_path" + detailBean.getPhotoNo(), "class=\"pdf_img\"");
						// PDF表示用の画像パスを作成
						String pdfPath = "";
						String thumbnailPath = "";
						if (mIsKarteHistory) {
							// PDFパス取得(カルテ履歴差異のVersionIdを指定)
							pdfPath = CommonUtil.getPdfHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getVersionId());
							// PDFサムネイル画像パス取得(カルテ履歴差異のVersionIdを指定)
							thumbnailPath = createPhotoHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getThumbnailVersionId(), medicalPhotoBean.getTargetContractNo()).toString();
						} else {
							// PDFパス取得
							pdfPath = CommonUtil.getPdfPath(medicalPhotoBean.getAnimalId(), detailBean.getId());
							// PDFサムネイル画像パス取得
							thumbnailPath = createPhotoPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), medicalPhotoBean.getTargetContractNo(), false, false).toString();
						}
						ArrayList<String> classAttributes = new ArrayList<String>();
						classAttributes.add("pdf");
						classAttributes.add(medicalPhotoBean.getTargetContractNo());
						classAttributes.add(pdfPath);
						rowTemplateMedicalPhotoContext.put("data_type" + detailBean.getPhotoNo(), CommonUtil.join(classAttributes, " "));
						rowTemplateMedicalPhotoContext.put("medicalphoto_image" + detailBean.getPhotoNo(),  thumbnailPath);
					} else {
						// 写真の場合
						String photoPath = "";
						if (mIsKarteHistory) {
							photoPath = createPhotoHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getVersionId(), medicalPhotoBean.getTargetContractNo()).toString();
						} else {
							// 写真のパス取得
							photoPath = createPhotoPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), medicalPhotoBean.getTargetContractNo(), false, false).toString();
						}
						// Only plain photos get a lightbox link, and PDFs use the pdf_img class
						// instead.
						rowTemplateMedicalPhotoContext.put("medicalphoto_path" + detailBean.getPhotoNo(), "href=\"" + photoPath + "\" type=\"image/png\" rel=\"lightbox\"");
						rowTemplateMedicalPhotoContext.put("data_type" + detailBean.getPhotoNo(), "photo");
						rowTemplateMedicalPhotoContext.put("medicalphoto_image" + detailBean.getPhotoNo(), photoPath);
					}
				}
			} else {
				// 写真なし
				String noPhotoPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/nophoto-mini.png").toString();
				rowTemplateMedicalPhotoContext.put("medicalphoto_path" + detailBean.getPhotoNo(), ""); // リンクの設定なし
				rowTemplateMedicalPhotoContext.put("medicalphoto_image" + detailBean.getPhotoNo(), noPhotoPath);
			}
		}
		// 総評を設定
		if (!(medicalPhotoBean.getGeneralComment() == null || medicalPhotoBean.getGeneralComment().equals(""))) {
			rowTemplateMedicalPhotoContext.put("generalComment",
					KikiApplication.Message.getMessage("EHR_label_medicalPhoto_generalComment")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement(medicalPhotoBean.getGeneralComment()))).replaceAll(
							KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break")));
		} else {
			rowTemplateMedicalPhotoContext.put("generalComment", "");
		}
		// 写真行テンプレートにコンテキストをセットして返す
		return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateMedicalPhoto.html", rowTemplateMedicalPhotoContext);
	}
	/**
	 * 費用を作成する。
	 * @param total 費用合計
	 * @return 費用
	 * @throws Exception 例外
	 */
	private String createExpensesParams(BigDecimal total) throws Exception {
		VelocityContext categoryContext = new VelocityContext();
		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_expenses"));
		categoryContext.put("annotation", KikiApplication.Message.getMessage("EHR_label_expenses_annotation"));
		StringBuilder sb = new StringBuilder();
		// 費用の明細コンテキスト作成
		VelocityContext rowTemplateContext = new VelocityContext();
		// 費用
		DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
		sb.append(KikiApplication.Message.getMessage("Common_AmountUnit"));
		sb.append(formatter.format(total));
		String expensesParam = sb.toString();
		// Only a positive total is shown in the default color. Zero and negative totals are red,
		// e.g. 0 is red and 1500 is not.
		if (total.compareTo(BigDecimal.ZERO) > 0) {
			// 正の値
			rowTemplateContext.put("color", "");
		} else {
			// 0以下
			rowTemplateContext.put("color", "red");
		}
		rowTemplateContext.put("message", expensesParam);
		// 行のテンプレートにセットして文字列を取得
		String data = createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateExpenses.html", rowTemplateContext);
		categoryContext.put("data", data);
		// カテゴリに文字列データをセットして返却
		return createHTML("/com/belnonex/jp/kiki/view/html/categoryAnnotatedTemplate.html", categoryContext);
	}
	/**
	 * smallテンプレート（ハイライトなし）にセットする文字列を作成する
	 * @param value メイン
	 * @param secondValue 従属項目
	 * @param targetContractNo 契約番号
	 * @param karteMappingStrings カルテ情報
	 * @param brFlag 改行フラグ
	 * @return テンプレートにセットする文字列
	 * @throws Exception 例外
	 */
	private String createSmallParam(Object value, Object secondValue, String targetContractNo, String[] karteMappingStrings, boolean brFlag) throws Exception {
		// Builds "label + delimiter + value + unit" for one mapping row. The label is preceded by
		// a break when brFlag is set.
		StringBuilder sb = new StringBuilder();
		// 項目名と区切り文字
		if (karteMappingStrings[1] != null) {
			if (brFlag) {
				sb.append(KikiApplication.Message.getMessage("EHR_html_break"));
			}
			sb.append(KikiApplication.Message.getMessage(karteMappingStrings[1]) + KikiApplication.Message.getMessage("Common_DelimiterEm"));
		}
		// For staff columns, secondValue holds the name. If it is empty, value is used as the id
		// or user id to look the name up in the name history.
		if (karteMappingStrings[2] != null && karteMappingStrings[2].equals("staff")) {
			// スタッフ名表記
			String staffName = "";
			if (secondValue != null) {
				staffName = secondValue.toString();
			}
			if (CommonUtil.strIsEmpty(staffName)) {
				// スタッフ名が無い場合は履歴から取得
				StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
				StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId((String)value, targetContractNo);
				staffName = staffNameHistoryBean.getName();
			}
			sb.append(CommonUtil.getEscapeHTML(staffName));
		} else if (karteMappingStrings[2] != null) {
			// マスタ値の変換
			String[] values = ((String)value).split(",");
			for(String master : values) {
				sb.append(CommonUtil.getEscapeHTML(MasterModel.getDisplayLabel(karteMappingStrings[2], targetContractNo, Integer.parseInt(master))));
				sb.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
			}
			// Removes the trailing separator left by the loop. This assumes the separator is a
			// single character.
			sb.deleteCharAt(sb.length() - 1);
		} else if (value instanceof Date) {
			// Properties whose names end in "Time" are formatted as a time without seconds, and
			// all other dates as dates.
			if (karteMappingStrings[0].endsWith("Time")) {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
						KikiApplication.Message.getLocale()).format(value));
			} else {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
						KikiApplication.Message.getLocale()).format(value));
			}
		} else {
			String escapedValue = CommonUtil.getEscapeHTML((String) value);
			// Escaping comes first, and then newlines become HTML breaks, so the inserted break
			// tags themselves are not escaped. replaceAll reads the newline message as a regular
			// expression.
			sb.append(escapedValue.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break")));
		}
		// データの後ろに付加する単位文字列
		if (karteMappingStrings[3] != null) {
			sb.append(KikiApplication.Message.getMessage(karteMappingStrings[3]));
		}
		return sb.toString();
	}
	/**
	 * smallテンプレート（ハイライトあり）にセットする文字列を作成する
	 * @param value メイン
	 * @param secondValue 従属項目
	 * @param targetContractNo 契約番号
	 * @param karteMappingStrings カルテ情報
	 * @param brFlag 改行フラグ
	 * @return テンプレートにセットする文字列
	 * @throws Exception 例外
	 */
	private String createSmallHighlightParam(Object value, Object secondValue, String targetContractNo, String[] karteMappingStrings, boolean brFlag) throws Exception {
		// Same as createSmallParam, except that master labels and free text are highlighted. Staff
		// names and dates are never highlighted.
		StringBuilder sb = new StringBuilder();
		// 項目名と区切り文字
		if (karteMappingStrings[1] != null) {
			if (brFlag) {
				sb.append(KikiApplication.Message.getMessage("EHR_html_break"));
			}
			sb.append(KikiApplication.Message.getMessage(karteMappingStrings[1]) + KikiApplication.Message.getMessage("Common_DelimiterEm"));
		}
		if (karteMappingStrings[2] != null && karteMappingStrings[2].equals("staff")) {
			// スタッフ名表記
			String staffName = "";
			if (secondValue != null) {
				staffName = secondValue.toString();
			}
			if (CommonUtil.strIsEmpty(staffName)) {
				// スタッフ名が無い場合は履歴から取得
				StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
				StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId((String)value, targetContractNo);
				staffName = staffNameHistoryBean.getName();
			}
			sb.append(CommonUtil.getEscapeHTML(staffName));
		} else if (karteMappingStrings[2] != null) {
			// マスタ値の変換
			String[] values = ((String)value).split(",");
			for(String master : values) {
				sb.append(mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement(MasterModel.getDisplayLabel(karteMappingStrings[2], targetContractNo, Integer.parseInt(master))))));
				sb.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
			}
			sb.deleteCharAt(sb.length() - 1);
		} else if (value instanceof Date) {
			if (karteMappingStrings[0].endsWith("Time")) {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
						KikiApplication.Message.getLocale()).format(value));
			} else {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
						KikiApplication.Message.getLocale()).format(value));
			}
		} else {
			// Order matters here. Marking matches first, then escaping, then unescaping only the
			// highlight markup, leaves the highlight tags live while the user text stays escaped.
			String escapedValue = mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement((String) value)));
			sb.append(escapedValue.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break")));
		}
		// データの後ろに付加する単位文字列
		if (karteMappingStrings[3] != null) {
			sb.append(KikiApplication.Message.getMessage(karteMappingStrings[3]));
		}
		return sb.toString();
	}
}
