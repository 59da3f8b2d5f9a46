package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.velocity.VelocityAnesthesia;
import com.belnonex.jp.kiki.velocity.VelocityExtExamination;
import com.belnonex.jp.kiki.velocity.VelocityVital;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.velocity.VelocityContext;

// Builds the HTML sections of a medical record (karte): its header, and the interview, complaint,
// examination, diagnosis, treatment, prescription, vital, anesthesia and preventive blocks.
public class VelocityUtil {
	/**
	 * 取得条件（帳票IF用）
	 */
	private Map<String, Object> mRetrieveType;

	/**
	 * カルテ共有フラグ
	 * <pre>true：共有する false：共有しない</pre>
	 */
	private boolean mIsKarteShare = false;

	/**
	 * 削除済みカルテ含むフラグ
	 * <pre>true：含む false：含まない</pre>
	 */
	private boolean mIsIncludingDeletedKarte = false;

	/**
	 * 帳票用フラグ
	 * <pre>true：カルテ帳票 false：カルテ帳票以外</pre>
	 */
	private boolean mIsReportHTML = false;

	/**
	 * カルテ一覧用フラグ
	 * <pre>true：カルテ一覧 false：カルテ一覧以外</pre>
	 */
	private boolean mIsMedicalRecordsList = false;

	/**
	 * カルテ内検索文字列
	 */
	private String mHighlightText = "";

	/**
	 * カルテ履歴オブジェクト
	 */
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;

	/**
	 * カルテ履歴フラグ
	 */
	private boolean mIsKarteHistory = false;


	/**
	 * カルテヘッダ部：Velocityテンプレートへ受け渡すパラメータを設定する
	 * @param karteId karteId
	 * @param detailContext パラメータを設定するVelocityContext
	 */
	private void createKarteHeaderHTML(String karteId, VelocityContext detailContext, String date, String time,
		String targetContractNo, boolean shareCheckboxFlag) throws Exception{
		KarteBean karteBean = null;
		// カルテ履歴に対応するカルテが存在しない場合は空のKarteBeanを使う
		if (mIsKarteHistory) {
			// In history mode the karte comes from the loaded history, matched on both id and
			// contract number. When nothing matches, a fresh KarteBean stands in, so the header is
			// still built from its defaults.
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
				.filter(karte -> karte.getId().equals(karteId))
				.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
				.findFirst().orElse(new KarteBean());
		} else {
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			// Deleted kartes are loaded too, so the deleted style and the report's deleted label
			// below can apply.
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}
		// 削除状態によりカルテのスタイルを切り替える
		if(karteBean.getDeleteFlag() == 0){
			// The style name is "karte" only when the delete flag is exactly 0. Any other value
			// gives "karteDeleted".
			detailContext.put("karte", "karte");
		}else{
			detailContext.put("karte", "karteDeleted");
		}

		//端末アイコン
		String deviceIconPath = "";
		// Kartes created by "datamigrator" always get the no-device icon, whatever their app kind.
		if (karteBean.getCreatedBy().equals("datamigrator")) {
			deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_device-none.png").toString();
		}else{
			// App kinds 10 and 11 both map to the PC icon and 20 to the mobile icon. Every other
			// value falls to the no-device icon.
			switch (karteBean.getAppKind()) {
				case 10://PC
				case 11://PC
	                deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_PC.png").toString();
					break;
				case 20:
	                deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_mobile.png").toString();
					break;
				default:
	                deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_device-none.png").toString();
					break;
			}
		}
		detailContext.put("deviceIcon", deviceIconPath);

		// カルテ種別アイコンのパス
		String iconName = "";
		// A null or empty karte type falls back to the icon for key "0".
		if(karteBean.getKarteType() != null && !karteBean.getKarteType().isEmpty()){
			iconName = CommonDefineConst.ASSORT_KARTE_ICON.get(karteBean.getKarteType());
		}else{
			iconName = CommonDefineConst.ASSORT_KARTE_ICON.get("0");
		}
		// The icon name is a path relative to the view image folder.
		String kartetypeIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/" + iconName).toString();
		detailContext.put("kartetypeIcon", kartetypeIconPath);

		// 共有ステータス
		if(mIsKarteShare){
			String shareIcon = "";
			// 共有アイコンのパス
			if(karteBean.getKarteShareFlag() == 1){
				shareIcon = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_share_on.png").toString();
			}else{
				shareIcon = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_share_off.png").toString();
			}
			detailContext.put("shareIcon", shareIcon);
			// These values are inline CSS. An empty string shows the element and "display: none"
			// hides it.
			detailContext.put("shareDispIcon", "");
			detailContext.put("karteId", karteId);
			// 自施設のカルテのみチェックボックスを表示する
			if (!mIsKarteHistory && karteBean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
				// 非表示フラグ・初期値
				detailContext.put("shareDispCheck", "");
				// カルテ共有チェックボックスの初期値
				if(shareCheckboxFlag){
					// The initial checked state is used only for the facility's own kartes outside
					// history mode. Every other case is always unchecked.
					detailContext.put("shareCheckInitial", "checked=\"checked\"");
				}
				else{
					detailContext.put("shareCheckInitial", "");
				}
			} else {
				// 他院カルテの場合は非表示
				detailContext.put("shareDispCheck", "display: none");
				// History views and other facilities' kartes keep the share icon but hide the
				// checkbox.
				detailContext.put("shareCheckInitial", "");
			}
		}else{
			// All four share keys are set in both branches, so the template never meets an unset
			// reference.
			detailContext.put("shareIcon", "");
			detailContext.put("shareCheckInitial", "");
			detailContext.put("shareDispIcon", "display: none");
			detailContext.put("shareDispCheck", "display: none");
		}

		// カルテ表題：診療日時＋時刻
		detailContext.put("title", date + KikiApplication.Message.getMessage("Common_BlankSepalator") + time);

		// カルテの削除状態をチェックする。
		if(karteBean.getDeleteFlag() == 0){
			// 帳票レイアウトに表示する削除文字を空文字にする
			detailContext.put("reportDeletedString", "");
		}
		// カルテ削除済の場合、帳票ヘッダに削除済表示をする。
		else{
			// 帳票レイアウトに表示する削除文字を設定する
			detailContext.put("reportDeletedString", KikiApplication.Message.getMessage("EHR_html_report_deleted_string"));
		}
		// 改訂回数
		String editCount = KikiApplication.Message.getMessage("EHR_label_karte_editCount") + karteBean.getEditCount()
			+ KikiApplication.Message.getMessage("EHR_label_karte_editCountUnit")
			+ KikiApplication.Message.getMessage("Common_BlankEm");
		// The result is the label, then the count, then the unit, then an em blank. For example,
		// an edit count of 3 gives label + "3" + unit + blank.
		detailContext.put("editCount", editCount);
		// 医療機関（改訂元）
		if (CommonUtil.isCentralizedCustomerGroup()) {
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			Map<String, String> prefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
			String karteNoPrefix = "";
			// The prefix stays empty when the map is null or has no entry for this karte's
			// contract number.
			if (prefixMap != null && prefixMap.containsKey(karteBean.getContractNo())) {
				karteNoPrefix = prefixMap.get(karteBean.getContractNo());
			}
			// 多施設で医療機関（改訂元）表示
			String updatedHospital =  KikiApplication.Message.getMessage("EHR_label_karte_updatedHospitalTitle")
				+ CommonUtil.getEscapeHTML(karteNoPrefix)
				+ KikiApplication.Message.getMessage("Common_BlankEm");
			detailContext.put("updatedHospital", updatedHospital);
		} else {
			// 単一施設のため表示しない。（set空文字）
			detailContext.put("updatedHospital", "");
		}
		// スタッフ（改訂者）
		String staffName = createStaffName(karteBean);
		detailContext.put("updatedBy", staffName);
		// 更新日時
		String updatedAt = "";
		// With no update time the value is an empty string, so the header shows nothing there.
		if(karteBean.getUpdatedAt() != null){
			updatedAt = KikiApplication.Message.getMessage("EHR_label_karte_updatedAtTitle")
					+ new SimpleDateFormat(
						KikiApplication.Message.getMessage("Common_Timestamp_DayOfTheWeek_Format")
						, KikiApplication.Message.getLocale()).format(karteBean.getUpdatedAt());
		}
		detailContext.put("updatedAt", updatedAt);

		// 履歴ボタンボタン表示制御：カルテ履歴画面はボタンは非表示
		if (mIsKarteHistory) {
			// History and list screens hide the button entirely, so the enable state below is
			// never set for them.
			detailContext.put("historyButtonDisp", "display: none");
		}
		// 履歴ボタンボタン表示制御：カルテ一覧画面はボタンは非表示
		else if (mIsMedicalRecordsList) {
			detailContext.put("historyButtonDisp", "display: none");
		}
		// カルテ本体部分の履歴ボタン有効・無効制御
		else {
			detailContext.put("historyButtonDisp", "");
			// 改訂回数が1以上の時に活性とする。
			// オフライン時には履歴ボタンを押下不可とする
			if (karteBean.getEditCount() > 0 && !KikiApplication.isOfflineMode()) {
				detailContext.put("historyButtonClass", "historyButton");
				detailContext.put("historyDisabled", "");
				detailContext.put("historyKarteId", karteId);
			}
			// 改訂0回またはオフライン時は非活性
			else {
				detailContext.put("historyButtonClass", "historyButtonDisabled");
				detailContext.put("historyDisabled", "disabled");
			}
		}
		// 削除済項目のHTMLタグ付き線表示可否文字列
		detailContext.put("deleteTag",CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));
		// 帳票出力時の削除済項目のHTMLタグ付き線表示可否文字列
		detailContext.put("reportOutputTag",CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message_report_output")));
	}

	/**
	 * スタッフ（改訂者）の表示文字列を作成する
	 * @param karteBean カルテ
	 * @return 改訂者の表示文字列
	 */
	private String createStaffName(KarteBean karteBean) throws Exception {
		// スタッフ（改訂者）
		if (karteBean.getUpdatedBy() == null) {
			// With no updater id there is nothing to look up, and the header shows no staff part.
			return "";
		}
		String staffName = karteBean.getUpdatedByName();
		// When the karte carries no updater name, it is looked up by the updater id within the
		// karte's own contract number.
		if (CommonUtil.strIsEmpty(staffName)) {
			StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
			StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(karteBean.getUpdatedBy(), karteBean.getTargetContractNo());
			staffName = staffNameHistoryBean.getName();
		}
		// The name is HTML-escaped and wrapped in the title label and an em blank.
		return KikiApplication.Message.getMessage("EHR_label_karte_updatedByTitle")
				+ CommonUtil.getEscapeHTML(staffName)
				+ KikiApplication.Message.getMessage("Common_BlankEm");
	}

	/**
	 * 問診内容のHTMLを作成する。
	 * @param interviewList DBから取得した問診のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createInterviewHTML(ArrayList<ActionBean> interviewList) throws Exception {
		StringBuilder detailList = new StringBuilder();

		// The section filter is checked before the list. A hidden section returns "" even when
		// entries exist.
		if(!isCreateHTML("interview"))
		{
			return "";
		}

		if (interviewList != null && interviewList.size() > 0) {

			detailList.append(createInterviewParams(interviewList));
			detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return detailList.toString();
		}

		return "";
	}

	/**
	 * 主訴内容のHTMLを作成する。
	 * @param complaintList DBから取得した主訴のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createComplaintHTML(ArrayList<ActionBean> complaintList) throws Exception {
		StringBuilder detailList = new StringBuilder();

		if(!isCreateHTML("complaint"))
		{
			return "";
		}

		if (complaintList != null && complaintList.size() > 0) {

			detailList.append(createComplaintParams(complaintList));
			detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return detailList.toString();
		}

		return "";
	}

	/**
	 * 身体計測内容のHTMLを作成する。
	 * @param karteId カルテID
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createSomatometryHTML(String karteId) throws Exception {

		// Somatometry is also shown whenever all examinations are selected.
		if(!isCreateHTML("somatometry") && !isExaminationAll())
		{
			return "";
		}

		List<SomatometryBean> somatometryBeanList = null;
		if (mIsKarteHistory) {
			// In history mode the rows are filtered to this karte and sorted with the shared
			// comparator, so their order is defined.
			somatometryBeanList = mKarteHistoryBean.getSomatometryBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.sorted(getSomatometryListComparator())
				.collect(Collectors.toList());
		} else {
			SomatometryModel somatometryModel = new SomatometryModel(KikiApplication.getAuthInfo());
			somatometryBeanList = somatometryModel.getSomatometryListByKarteId(karteId, mIsIncludingDeletedKarte);
		}

		StringBuilder sb = new StringBuilder();
		// The list must be non-null here, because only its size is checked.
		if (somatometryBeanList.size() > 0) {
			sb.append(createSomatometryParams(somatometryBeanList));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}

		return sb.toString();

	}


	/** 身体所見のHTML作成 */
	private String createPhysicalFindingsHTML(String karteId) throws Exception {

		if (!isCreateHTML("physicalFindings")) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		ArrayList<String> physicalFindingsTypeList = new ArrayList<String>();
		// Both paths filter on the same type list, so history and live output hold the same kind
		// of actions.
		physicalFindingsTypeList.add("020");

		List<ActionBean> physicalFindingsList = null;
		if (mIsKarteHistory) {
			physicalFindingsList = mKarteHistoryBean.getActionBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.filter(bean -> physicalFindingsTypeList.contains(bean.getActionType()))
				.sorted(getActionListComparator())
				.collect(Collectors.toList());
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			physicalFindingsList = actionModel.getActionListByKarteId(karteId, physicalFindingsTypeList, mIsIncludingDeletedKarte);
		}

		if (physicalFindingsList.size() > 0 ) {
			sb.append(createPhysicalFindingsParams(physicalFindingsList));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}

		return sb.toString();
	}

	/**
	 * 検体検査内容のHTMLを作成する。
	 * @param karteId カルテID
	 * @param examinationActList 検体検査のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createExaminationHTML(String karteId, ArrayList<ActionBean> examinationActList) throws Exception {

		if(!isCreateHTML("examination"))
		{
			return "";
		}

		List<ExaminationBean> examinationBeanList = null;
		if (mIsKarteHistory) {
			examinationBeanList = mKarteHistoryBean.getExaminationBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.sorted(getExaminationListComparator())
				.collect(Collectors.toList());
		} else {
			ExaminationModel examinationModel = new ExaminationModel(KikiApplication.getAuthInfo());
			examinationBeanList = examinationModel.getExaminationListByKarteId(karteId, mIsIncludingDeletedKarte);
		}
		StringBuilder sb = new StringBuilder();

		// The section is rendered when either the examination rows or the passed action list has
		// entries. The action list may be null.
		if (examinationBeanList.size() > 0 || (examinationActList != null && examinationActList.size() > 0)) {

			// The callee gets a new ArrayList holding the same elements.
			sb.append(createExaminationParams(examinationActList,
				new ArrayList<ExaminationBean>(examinationBeanList)));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
		return sb.toString();
	}
	/**
	 * 外部検査内容のHTMLを作成する。
	 * @param extExaminationList 外部検査のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createExtExamination(ArrayList<ActionBean> extExaminationList) throws Exception {
		// External examinations are also shown whenever all examinations are selected.
		if (!isCreateHTML("extExamination") && !isExaminationAll()) {
			return "";
		}
		if (extExaminationList != null && extExaminationList.size() > 0) {
			VelocityContext categoryContext = new VelocityContext();

			categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_extExamination"));
			StringBuilder sb = new StringBuilder();
			ActionBean actionBean = null;
			for (int i = 0; i < extExaminationList.size(); i++) {
				actionBean = extExaminationList.get(i);
				// Entries are separated by a dashed rule placed before each entry after the first,
				// so no rule leads or trails.
				if (i > 0) {
					// 2件目以降は頭に区切り線をつける
					sb.append("<hr style=\"border:0;border-top:1px dashed #d3d3d3; width:95%; visibility: true;\"/>");
				}
				VelocityExtExamination ve = new VelocityExtExamination(
					actionBean, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean, mIsReportHTML);
				sb.append(ve.getHtml());
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			categoryContext.put("data", sb.toString());
			// The entries are wrapped in the shared category template under the external
			// examination heading.
			return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
		}
		return "";
	}

	/**
	 * 確定病名内容を作成するHTMLに追加する。
	 * @param detailList 詳細画面に表示するTextAreaの内容が設定されるStringBuilder
	 * @param karteId カルテID
	 * @throws Exception
	 */
	private void createDiagnoseHTML(String karteId, StringBuilder detailList) throws Exception {

		if(!isCreateHTML("diagnose"))
		{
			return;
		}

		ArrayList<String> diagnoseTypeList = new ArrayList<String>();
		diagnoseTypeList.add("030");

		List<ActionBean> diagnoseList = null;
		if (mIsKarteHistory) {
			diagnoseList = mKarteHistoryBean.getActionBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.filter(bean -> diagnoseTypeList.contains(bean.getActionType()))
				.sorted(getActionListComparator())
				.collect(Collectors.toList());
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			diagnoseList = actionModel.getActionListByKarteId(karteId,diagnoseTypeList,mIsIncludingDeletedKarte);
		}

		if(diagnoseList.size() > 0 ){
			detailList.append(createDiagnoseParams(diagnoseList));
			detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
	}


	/**
	 * 治療対策内容のHTMLを作成する。
	 * @param policyList DBから取得した治療対策のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createPolicyHTML(ArrayList<ActionBean> policyList) throws Exception {
		StringBuilder detailList = new StringBuilder();

		// 取得条件が指定されている場合は治療対策を出力しない
		if((mRetrieveType != null && !mRetrieveType.isEmpty())){

			return "";
		}

		if (policyList != null && policyList.size() > 0) {

			detailList.append(createPolicyParams(policyList));
			detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return detailList.toString();
		}

		return "";
	}

	/**
	 * 治療内容のHTMLを作成する。
	 * @param karteId カルテID
	 * @param treatmentList DBから取得した治療のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createTreatmentMedicineHTML(String karteId, ArrayList<ActionBean> treatmentList) throws Exception {

		if(!isCreateHTML("treatment"))
		{
			return "";
		}

		if (treatmentList != null && treatmentList.size() > 0) {

			StringBuilder sb = new StringBuilder();

			sb.append(createTreatmentMedicineParams(karteId, treatmentList));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return sb.toString();
		}

		return "";
	}

	/**
	 * 処方内容のHTMLを作成する。
	 * @param prescribeList DBから取得した処方のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createPrescribeHTML(ArrayList<ActionBean> prescribeList) throws Exception {

		if(!isCreateHTML("prescribe"))
		{
			return "";
		}

		if (prescribeList != null && prescribeList.size() > 0) {

			StringBuilder sb = new StringBuilder();

			sb.append(createPrescribeParams(prescribeList));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return sb.toString();
		}

		return "";
	}

	/**
	 * バイタル登録内容を作成するHTMLに追加する。
	 * @param detailList 詳細画面に表示するTextAreaの内容が設定されるStringBuilder
	 * @param karteId カルテID
	 * @throws Exception
	 */
	private void createVitalHTML(String karteId, StringBuilder detailList) throws Exception {

		if(!isCreateHTML("vital"))
		{
			return;
		}

		VelocityVital vv = new VelocityVital(karteId, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
		// An empty vital set produces no category block at all, not an empty heading.
		if (vv.isEmpty()) {
			// 対応するレコードが無ければHTMLは出力しない
			return;
		}
		// 検索文字列のハイライトを設定する
		vv.setupHighlight(mHighlightText);

		VelocityContext categoryContext = new VelocityContext();

		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_vital"));

		VelocityContext vitalContext = new VelocityContext();
		vv.setVitalListInContext(vitalContext);
		ActionBean bean = vv.getRepBean();
		// The photo info comes from the representative bean's karte, animal and contract, and the
		// returned context replaces the vital context.
		vitalContext = createPhotoInfo(vitalContext, bean.getKarteId(), vv.getPath(), bean.getAnimalId(), bean.getTargetContractNo());
		// The vital rows are rendered first and then nested into the category template as its
		// data.
		categoryContext.put("data", createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateVital.html", vitalContext));

		detailList.append(createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext));
	}

	/**
	 * 麻酔登録内容を作成するHTMLに追加する。
	 * @param detailList 詳細画面に表示するTextAreaの内容が設定されるStringBuilder
	 * @param karteId カルテID
	 * @throws Exception
	 */
	private void createAnesthesiaHTML(String karteId, StringBuilder detailList) throws Exception {

		if(!isCreateHTML("anesthesia"))
		{
			return;
		}

		// The highlight is set before the empty check here. An empty result still returns without
		// output.
		VelocityAnesthesia va = new VelocityAnesthesia(karteId, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
		// 検索文字列のハイライトを設定する
		va.setupHighlight(mHighlightText);
		if (va.isEmpty()) {
			return;
		}

		VelocityContext categoryContext = new VelocityContext();

		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_anesthesia"));

		VelocityContext anesthesiaContext = new VelocityContext();
		anesthesiaContext.put("titleRow", va.getTitleRow());
		anesthesiaContext.put("bodyRow", va.getBodyRow());
		ActionBean bean = va.getRepBean();
		anesthesiaContext.put("memo", va.getMemo());
		// The same photo handling as the vital section, using the anesthesia bean's ids.
		anesthesiaContext = createPhotoInfo(anesthesiaContext, bean.getKarteId(), va.getPath(), bean.getAnimalId(), bean.getTargetContractNo());
		categoryContext.put("data", createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateAnesthesia.html", anesthesiaContext));

		detailList.append(createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext));
	}
	/**
	 *  予防内容のHTMLを作成する。
	 * @param karteId karteId
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createPreventiveHTML(String karteId) throws Exception
	{
		if(!isCreateHTML("preventive"))
		{
			return "";
		}

		StringBuilder sb = new StringBuilder();
		List<PreventiveBean> preventiveBeanList = null;
		if (mIsKarteHistory) {
			preventiveBeanList = mKarteHistoryBean.getPreventiveBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.sorted(getPreventiveListComparator())
				.collect(Collectors.toList());
		} else {
			PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
			preventiveBeanList = preventiveModel.getPreventiveListByKarteId(karteId, mIsIncludingDeletedKarte);
		}
		// ないものはスキップ
		if (preventiveBeanList.size() > 0) {
			String preventiveHtml = createPreventiveParams(preventiveBeanList);
			// The preventive rows can render to null or empty even when beans exist. In that case
			// no line break is added and the section stays empty.
			if (preventiveHtml != null && !preventiveHtml.isEmpty()) {
				sb.append(preventiveHtml);
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
		}

		return sb.toString();
	}
}
