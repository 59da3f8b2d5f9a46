/*
 * Renders one treatment group as an HTML row through a Velocity template. Each constructor hands
 * the group's plan actions to the base class, then collects the group's temporary-measure actions
 * into mMeasureBeanList. In history mode these come from the karte history bean; otherwise they
 * come from ActionModel. getHtml fills a VelocityContext with icons, title, plan message, measure
 * message and image list. Both message builders join text with the changeline label, HTML-escape
 * it, restore highlight markup and only then turn changelines into HTML breaks.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.velocity.VelocityContext;

/**
 * Relies on members inherited from AbstractVelocityPlansBase: mPlans (plan id to its action
 * beans), getRepBean, getDateTime, strParseInt, getHighlightElement, unEscapeHighlight,
 * getImageList and createHTML.
 */
public class VelocityTreatment extends AbstractVelocityPlansBase {

	/**
	 * Filled only in the constructors, then read by getMeasureMessage and getPath, so measure
	 * lines and their images stay in step.
	 */
	protected ArrayList<ActionBean> mMeasureBeanList = new ArrayList<ActionBean>();

	/**
	 * Karte the row is rendered for; compared with bean karte ids to pick drip icons and to find
	 * this karte's own treatment entry in getHtml.
	 */
	private String mKarteId;
	private ArrayList<ActionBean> mTreatmentList;
	private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
	/**
	 * Switches getMeasure between filtering mKarteHistoryBean in memory and querying ActionModel.
	 */
	private boolean mIsKarteHistory = false;

	public VelocityTreatment(
			String groupId,
			String dataType,
			String karteId,
			ArrayList<ActionBean> treatmentList,
			boolean isIncludingDeletedKarte,
			boolean isKarteHistory,
			KarteHistoryApiResponseBodyBean karteHistoryBean
			) throws Exception {
		// The two string codes are the action types handed to the base class for this row; they
		// are passed through without interpretation here.
		super(groupId, new ArrayList<String>(Arrays.asList(new String[]{"070", "050"})), isIncludingDeletedKarte, isKarteHistory, karteHistoryBean);
		this.mKarteId = karteId;
		this.mTreatmentList = treatmentList;
		// These two fields must be set before getMeasure runs below, because getMeasure reads them
		// to choose its data source.
		this.mIsKarteHistory = isKarteHistory;
		this.mKarteHistoryBean = karteHistoryBean;

		// 臨時測定情報取得
		mMeasureBeanList.addAll(
				getMeasure(groupId, dataType, isIncludingDeletedKarte)
		);
	}

	public VelocityTreatment(
			ArrayList<ActionBean> actionBeanList,
			String dataType,
			String karteId,
			ArrayList<ActionBean> treatmentList,
			boolean isIncludingDeletedKarte,
			boolean isKarteHistory,
			KarteHistoryApiResponseBodyBean karteHistoryBean
	) throws Exception {
		// This form gets its actions already loaded, so the group id for the measure lookup is
		// taken from the representative bean instead.
		super(actionBeanList);
		this.mKarteId = karteId;
		this.mTreatmentList = treatmentList;
		this.mIsKarteHistory = isKarteHistory;
		this.mKarteHistoryBean = karteHistoryBean;

		// 臨時測定情報取得
		ActionBean bean = getRepBean();
		// An empty group id skips the measure lookup, leaving mMeasureBeanList empty and
		// getMeasureMessage returning "".
		if (!CommonUtil.strIsEmpty(bean.getGroupId())) {
			mMeasureBeanList.addAll(
					getMeasure(bean.getGroupId(), dataType, isIncludingDeletedKarte)
			);
		}
	}
	
	/**
	 * Returns the group's actions of type code "140". In history mode it keeps beans matching
	 * group id, data type and that code, sorted by getGroupActionListComparator. The database
	 * branch passes no data type and applies no sort here.
	 */
	private List<ActionBean> getMeasure(String groupId, String dataType, boolean isIncludingDeletedKarte) throws Exception {
		ArrayList<String> measureTypeList = new ArrayList<String>(Arrays.asList(new String[]{"140"}));
		List<ActionBean> progressList = null;
		if (this.mIsKarteHistory) {
			progressList = mKarteHistoryBean.getActionBeanList()
					.stream()
					.filter(bean -> bean.getGroupId().equals(groupId))
					.filter(bean -> bean.getDataType().equals(dataType))
					.filter(bean -> measureTypeList.contains(bean.getActionType()))
					.sorted(getGroupActionListComparator())
					.collect(Collectors.toList());
			
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			progressList = actionModel.getProgressListByGroupId(groupId, measureTypeList, isIncludingDeletedKarte);
		}
		return progressList;
	}

	/**
	 * 点滴リスト図形取得<br>
	 *
	 *
	 * @return 印字文字列
	 */
	private String getImageDripList() {
		// path stays null unless one of the cases below sets it, and a null path yields an empty
		// string.
		URL path = null;
		ActionBean bean = getRepBean();
		if (bean == null) {
			return "";
		}
		// Same karte with a non-empty link action id selects the source icon.
		if (this.mKarteId.equals(bean.getKarteId()) && bean.getLinkActionId() != null && !bean.getLinkActionId().isEmpty()) {
			// 紐づいている場合は点滴の起点
			path = this.getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_drip_source.png");
		}
		// In history mode a data type of "03" swaps the icon for the link icon, even when a source
		// icon was chosen above. A bean from another karte always gets the link icon.
		if (this.mKarteId.equals(bean.getKarteId())) {
			if (this.mIsKarteHistory && bean.getDataType().equals("03")) {
				path = this.getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_drip_link.png");
			}
		} else {
			// 点滴の起点が別カルテの場合は点滴の経過
			path = this.getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_drip_link.png");
		}

		if (path == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<img src=\"" + path + "\" style=\"display:block\" class=\"group\"/>");
		return sb.toString();
	}


	/**
	 * Builds the resource name from the representative bean's group value, for example group "3"
	 * gives icon_03_small.png; no rep bean or an empty group gives "".
	 */
	public String getImageGroupList() {
		ActionBean bean = getRepBean();
		if (bean == null) {
			return "";
		}
		if (bean.getGroup() == null || bean.getGroup().isEmpty()) {
			return "";
		}
		URL path = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_0" + bean.getGroup() + "_small.png");
		StringBuilder sb = new StringBuilder();
		sb.append("<img src=\"" + path + "\" style=\"display:block\" class=\"group\"/>");
		return sb.toString();
	}

	@Override
	public String getMessage() throws Exception {
		ArrayList<String> list = new ArrayList<String>();

		// The group header goes first, then one block per plan in mPlans key order.
		list.add(getGroupHeader());

		for (String key : mPlans.keySet()) {
			list.add(getMessagePlan(key));
		}
		// Blocks are joined by a line break, the plan separator and another line break, all
		// written as the changeline label so they survive escaping.
		String message = CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_label_changeline") + KikiApplication.Message.getMessage("EHR_plan_separator") + KikiApplication.Message.getMessage("EHR_label_changeline"));

		// Escaping comes first so the text cannot inject markup. unEscapeHighlight then restores
		// the highlight elements added by getHighlightElement. Breaks are inserted last, because
		// escaping them would print their tags.
		message = CommonUtil.getEscapeHTML(message);
		message = unEscapeHighlight(message);
		// replaceAll treats the changeline label as a regular expression pattern.
		message = message.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break"));
		return message;
	}

	private String getGroupHeader() throws Exception {
		ActionBean bean = getRepBean();
		// No representative bean or no group text gives an empty header.
		if (bean == null || CommonUtil.strIsEmpty(bean.getTextForGroup())) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		sb.append(KikiApplication.Message.getMessage("EHR_label_meal_text") + KikiApplication.Message.getMessage("Common_DelimiterEm") + bean.getTextForGroup());

		return sb.toString();
	}

	/**
	 * Writes one line per measure bean, with fields separated by two full-width spaces. The whole
	 * section is prefixed with the progress separator only if any text was written.
	 */
	public String getMeasureMessage() throws Exception {
		StringBuilder sb = new StringBuilder();
		// 臨時測定
		for (ActionBean bean : this.mMeasureBeanList) {
			// 改行
			if (sb.length() > 0) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			// 測定日時
			if (bean.getResultDate() != null && bean.getResultTime() != null) {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("EHR_temporary_measure_result_date_format"), KikiApplication.Message.getLocale()).format(bean.getResultDate()));
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(bean.getResultTime()));
				sb.append("　　");
			}
			// 流量
			if (!CommonUtil.strIsEmpty(bean.getResultFlowRate())) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_temporary_measure_flow_rate"));
				sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
				sb.append(bean.getResultFlowRate());
				sb.append(KikiApplication.Message.getMessage("EHR_label_temporary_measure_flow_rate_unit"));
				sb.append("　　");
			}
			// 複数流量
			if (!CommonUtil.strIsEmpty(bean.getResultMultiFlowRate())) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_temporary_measure_multi_flow_rate"));
				sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
				sb.append(bean.getResultMultiFlowRate());
				sb.append(KikiApplication.Message.getMessage("EHR_label_temporary_measure_multi_flow_rate_unit"));
				sb.append("　　");
			}
			// 臨時測定ステータス
			if (!CommonUtil.strIsEmpty(bean.getEventStatus())) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_temporary_measure_event_status"));
				sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
				// The status code is parsed to an int and shown as its master display label for
				// the bean's contract.
				sb.append(MasterModel.getDisplayLabel("temporaryMeasureStatus", bean.getTargetContractNo(), strParseInt(bean.getEventStatus())));
				sb.append("　　");
			}
			// 臨時測定ステータス（その他）
			if (!CommonUtil.strIsEmpty(bean.getEventStatusMemo())) {
				sb.append(bean.getEventStatusMemo());
				sb.append("　　");
			}
			// メモ
			if (!CommonUtil.strIsEmpty(bean.getText())) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_common_memo") + KikiApplication.Message.getMessage("Common_DelimiterEm") + getHighlightElement(bean.getText()));
			}
		}

		String measureMessage = "";
		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("EHR_progress_separator") + KikiApplication.Message.getMessage("EHR_label_changeline"));
			// Same escape, unescape-highlight and break order as getMessage.
			measureMessage = unEscapeHighlight(CommonUtil.getEscapeHTML(sb.toString()));
			measureMessage = measureMessage.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break"));
		}

		return measureMessage;
	}

	@Override
	public ArrayList<String> getPath() {
		// Appends each measure bean's paths to the base list so getHtml's image list includes
		// measure attachments.
		ArrayList<String> pathList = super.getPath();
		for (ActionBean progressBean : mMeasureBeanList) {
			pathList.addAll(progressBean.getPath());
		}
		return pathList;
	}

	private String getMessagePlan(String planId) throws Exception {
		// Assumes every plan list is non-empty. The first bean supplies the plan, result and memo
		// lines for the whole plan.
		ArrayList<ActionBean> actionBeanList = mPlans.get(planId);
		ActionBean pRepBean = actionBeanList.get(0);

		StringBuilder sb = new StringBuilder();

		sb.append(getMessagePlanInfo(pRepBean));
		sb.append(getMessageResultInfo(pRepBean));
		sb.append(getMessageMemoInfo(pRepBean));

		// Item names are shown only for multi-item plans, for example one bean prints only price,
		// count and volumes, while three beans prefix each of the three lines with its item name.
		boolean itemNameDisplay = actionBeanList.size() >= 2;

		boolean changelineFlag = false;
		for (ActionBean bean : actionBeanList) {
			// 改行
			if (changelineFlag) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			sb.append(getMessageItem(bean, itemNameDisplay));
			changelineFlag = true;
		}
		return sb.toString();
	}

	private String getMessagePlanInfo(ActionBean bean) throws Exception {
		// 予定日時
		String planDateTime = this.getDateTime(bean.getPlanDate(), bean.getPlanTime());
		// An empty date-time from getDateTime omits the whole plan line, label included.
		if (planDateTime.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(KikiApplication.Message.getMessage("EHR_label_common_plan_date"));
		sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
		sb.append(planDateTime);
		sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		return sb.toString();
	}
	
	/**
	 * Collects result facts and joins them with two full-width spaces. A trailing changeline is
	 * added only when at least one fact exists.
	 */
	private String getMessageResultInfo(ActionBean bean) throws Exception {
		ArrayList<String> ar = new ArrayList<String>();
		// 実施日時
		String resultDateTime = this.getDateTime(bean.getResultDate(), bean.getResultTime());
		if (!resultDateTime.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append(KikiApplication.Message.getMessage("EHR_label_common_result_date"));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.append(resultDateTime);
			ar.add(sb.toString());
		}
		if (!CommonUtil.strIsEmpty(bean.getActionedBy())) {
			String staffName = bean.getActionedByName();
			// When the bean carries no actor name, the name is looked up in staff name history by
			// actor id and contract number.
			if (CommonUtil.strIsEmpty(staffName)) {
				StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
				StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(bean.getActionedBy(), bean.getTargetContractNo());
				staffName = staffNameHistoryBean.getName();
			}
			ar.add(KikiApplication.Message.getMessage("EHR_label_common_actionedBy") + KikiApplication.Message.getMessage("Common_DelimiterEm") + staffName);
		}
		
		if (!CommonUtil.strIsEmpty(bean.getCheckedByName())) {
			ar.add(KikiApplication.Message.getMessage("EHR_label_common_checkedBy") + KikiApplication.Message.getMessage("Common_DelimiterEm") + bean.getCheckedByName());
		}

		if (!CommonUtil.strIsEmpty(bean.getEventStatus())) {
			// Only status codes "02" and "03" add a label; any other status adds nothing.
			if (bean.getEventStatus().equals("02")) {
				ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
			} else if (bean.getEventStatus().equals("03")) {
				ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
			}
		}

		// 異常有無
		if (!CommonUtil.strIsEmpty(bean.getAnomaly()) && bean.getAnomaly().equals("1")) {
			ar.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
		}

		String changeLine = "";
		if (ar.size() > 0) {
			// 改行
			changeLine = KikiApplication.Message.getMessage("EHR_label_changeline");
		}
		return CommonUtil.join(ar, "　　") + changeLine;
	}

	private String getMessageItem(ActionBean bean, boolean itemNameDisplay) throws Exception {
		StringBuilder sb = new StringBuilder();

		// The item name comes from the select value, index, karte label and contract number,
		// resolved through name history.
		if (itemNameDisplay) {
			sb.append(getItemNameByHistoryForMedicalServiceItem(bean.getSelectValue(), bean.getSelectIndexInteger(), bean.getSelectKarteLabel(), bean.getTargetContractNo()));
			sb.append("　　");
		}

		// 価格
		String price = createPriceStr(bean.getPrice());
		if (!CommonUtil.strIsEmpty(price)) {
			sb.append(price);
			sb.append("　　");
		}

		// 個数
		if (!CommonUtil.strIsEmpty(bean.getNum())) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_common_count"));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.append(bean.getNum());
			sb.append("　　");
		}

		// 分量
		if (!CommonUtil.strIsEmpty(bean.getVolume()) || !CommonUtil.strIsEmpty(bean.getDenomination())) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_treatment_volume"));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.append(bean.getVolume());
			sb.append(MasterModel.getDisplayLabel("medicalTreatmentMedicineUnit", bean.getTargetContractNo(), strParseInt(bean.getDenomination())));
			sb.append("　　");
		}

		// 薬液量
		if (!CommonUtil.strIsEmpty(bean.getMedicineVolume()) || !CommonUtil.strIsEmpty(bean.getMedicineVolumeDenomination())) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_treatment_medicine_volume"));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.append(bean.getMedicineVolume());
			sb.append(MasterModel.getDisplayLabel("medicalMedicineVolumeUnit", bean.getTargetContractNo(), strParseInt(bean.getMedicineVolumeDenomination())));
		}
		return sb.toString();
	}

	/**
	 * Builds the route, speed and memo line from the representative bean. A trailing changeline is
	 * added only when something was written, so empty memo info adds no blank line.
	 */
	private String getMessageMemoInfo(ActionBean bean) throws Exception {
		StringBuilder sb = new StringBuilder();
		// 投与経路
		if (!CommonUtil.strIsEmpty(bean.getRoute())) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_treatment_route"));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			// The route code is parsed to an int and shown through the medicineRoute master.
			sb.append(MasterModel.getDisplayLabel("medicineRoute", bean.getTargetContractNo(), strParseInt(bean.getRoute())));
			sb.append("　　");
		}

		// 速度
		if (!CommonUtil.strIsEmpty(bean.getSpeed())) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_treatment_speed"));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.append(bean.getSpeed());
			sb.append(KikiApplication.Message.getMessage("EHR_label_treatment_speed_denomination"));
			sb.append("　　");
		}

		if (!CommonUtil.strIsEmpty(bean.getText())) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_meal_text") + KikiApplication.Message.getMessage("Common_DelimiterEm") + getHighlightElement(bean.getText()));
		}

		if (sb.length() > 0) {
			// 改行
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}

		return sb.toString();
	}

	@Override
	public String getHtml() throws Exception{
		VelocityContext context = new VelocityContext();
		String icons = getImageGroupList();
		// Finds this karte's own entry in the treatment list; drip icons are added only when it
		// exists and its delete flag is 0.
		ActionBean ownAction = this.mTreatmentList.stream()
				.filter(action -> this.mKarteId.equals(action.getKarteId()))
				.findFirst()
				.orElse(null);
		if (ownAction != null && ownAction.getDeleteFlag() == 0) {
			icons += getImageDripList();
		}

		// The context keys must match the placeholders in rowTemplateTreatment.html.
		context.put("imageGroupList", icons);
		context.put("title", super.getHighlightTitle());
		context.put("message", getMessage());
		context.put("measure_message", getMeasureMessage());

		ActionBean bean = getRepBean();
		if (bean != null) {
			// getPath here includes measure paths, so measure images render with the plan images.
			context.put("imageList", getImageList(bean, getPath()));
		} else {
			context.put("imageList", "");
		}
		return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateTreatment.html", context);
	}

	/**
	 * ACTIONBEANリスト比較用Comparatorを取得します<br>
	 * @return 比較用Comparator
	 */
	private Comparator<ActionBean> getGroupActionListComparator() {
		// Orders by result date through CommonUtil.sortDate, then result time, then creation time,
		// then id. Each key is used only when all earlier keys tie.
		Comparator<ActionBean> actionComp = new Comparator<ActionBean>(){
			@Override
			public int compare(ActionBean o1, ActionBean o2) {
				int firstSort = CommonUtil.sortDate(o1.getResultDate(), o2.getResultDate());
				if (firstSort != 0) {
					return firstSort;
				}
				int secoundSort = compareDate(o1.getResultTime(), o2.getResultTime());
				if (secoundSort != 0) {
					return secoundSort;
				}
				int thirdSort = CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
				if (thirdSort != 0) {
					return thirdSort;
				}
				return CommonUtil.sortString(o1.getId(), o2.getId());
			}

			// Null-aware time comparison: a null time sorts before a non-null one, and two nulls
			// compare equal so the creation-time key decides.
			private int compareDate(Date o1, Date o2) {
				if(o1 != null && o2 != null) {
					return o1.compareTo(o2);
				}
				if(o1 == null && o2 != null) {
					return -1;
				}
				if(o1 != null && o2 == null) {
					return 1;
				}
				return 0;
			}
		};
		return actionComp;
	}
}
