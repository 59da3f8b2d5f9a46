/*
 * Renders a group of meal actions as one row of rowTemplate1. The base class supplies mPlans,
 * which maps each plan id to that plan's action list, and getRepBean, the representative action.
 * getMessage builds plain text from a group header and one block per plan and joins the blocks
 * with a separator line. It then escapes the text, restores the highlight markup and swaps the
 * changeline label for HTML breaks. Each plan block lists plan date, result details, item lines,
 * drinking water and free text. getHtml adds the title and, when a representative action exists,
 * its images.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.VelocityContext;

/**
 * 環境支援/食事
 */
public class VelocityMeal extends AbstractVelocityPlansBase {

	/**
	 * コンストラクタ
	 *
	 * @param actionBeanList 作業リスト
	 */
	public VelocityMeal(List<ActionBean> actionBeanList) throws Exception {
		super(actionBeanList);
	}

	/**
	 * テキストデータを取得する
	 *
	 * @return テキストデータ
	 */
	@Override
	protected String getMessage() throws Exception {

		ArrayList<String> list = new ArrayList<String>();

		// グループテキスト
		list.add(getGroupHeader());

		// Blocks follow the iteration order of the mPlans key set.
		for (String key : mPlans.keySet()) {
			list.add(getMessagePlan(key));
		}

		// The separator is the plan-separator label with a changeline label on each side, so after
		// conversion it sits on its own line.
		String message = CommonUtil.join(
			list,
			KikiApplication.Message.getMessage("EHR_label_changeline") +
			KikiApplication.Message.getMessage("EHR_plan_separator") +
			KikiApplication.Message.getMessage("EHR_label_changeline"));

		//エスケープ処理する（改行コードはエスケープしない）
		message = CommonUtil.getEscapeHTML(message);
		// Highlight markup is restored after full escaping, and the break tags are added only
		// afterwards, so they are never escaped.
		message = unEscapeHighlight(message);

		//改行コードを<br>タグに置き換える
		message = message.replaceAll(
			KikiApplication.Message.getMessage("EHR_label_changeline"),
			KikiApplication.Message.getMessage("EHR_html_break"));

		return message;
	}

	/**
	 * グループのメッセージを取得
	 *
	 * @return グループのメッセージ
	 */
	private String getGroupHeader() throws Exception {

		ActionBean bean = getRepBean();

		// No header when there is no representative action or when that action has no group text.
		if (bean == null || CommonUtil.strIsEmpty(bean.getTextForGroup())) {
			return "";
		}

		return KikiApplication.Message.getMessage("EHR_label_meal_text")
			+ KikiApplication.Message.getMessage("Common_DelimiterEm")
			+ getHighlightElement(bean.getTextForGroup());
	}

	/**
	 * 指定した計画IDのメッセージを取得
	 *
	 * @param planId 計画ID
	 * @return メッセージ文字列
	 */
	private String getMessagePlan(String planId) throws Exception {

		ArrayList<ActionBean> actionBeanList = mPlans.get(planId);
		// The first action of a plan supplies the shared plan, result, drinking-water and text
		// data, while every action in the list adds its own item line. The list must hold at least
		// one action.
		ActionBean actionBean = actionBeanList.get(0);
		StringBuilder sb = new StringBuilder();

		// 計画情報
		sb.append(getMessagePlanInfo(actionBean));

		// 結果情報
		sb.append(getMessageResultInfo(actionBean));

		//　項目表示があるか
		boolean itemNameDisplay = (actionBeanList.size() >= 2);

		// 食事名/金額/数量
		for(ActionBean bean : actionBeanList) {
			// Item names appear only when the plan has two or more actions; a plan with one action
			// shows just its price, count and volume.
			sb.append(getMessageItem(bean, itemNameDisplay));
		}

		// 飲水量
		sb.append(getMessageDrinking(actionBean));

		// テキスト
		if (!CommonUtil.strIsEmpty(actionBean.getText())) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_meal_text")
				+ KikiApplication.Message.getMessage("Common_DelimiterEm")
				+ getHighlightElement(actionBean.getText()));
		}

		return sb.toString();
	}

	/**
	 * 計画情報を取得
	 *
	 * @param bean Actionデータ
	 * @return 計画情報
	 */
	private String getMessagePlanInfo(ActionBean bean) throws Exception {

		String planDateTime = getDateTime(bean.getPlanDate(), bean.getPlanTime());

		// 計画日時がない場合は出力しない
		if (planDateTime.isEmpty()) {
			// An empty date-time drops the whole line, label included.
			return "";
		}

		// 例）計画日：01:00
		return KikiApplication.Message.getMessage("EHR_label_common_plan_date")
			+ KikiApplication.Message.getMessage("Common_DelimiterEm")
			+ planDateTime
			+ KikiApplication.Message.getMessage("EHR_label_changeline");
	}

	/**
	 * 結果情報を取得
	 *
	 * @param bean Actionデータ
	 * @return 結果情報
	 */
	private String getMessageResultInfo(ActionBean bean) throws Exception {

		// Collects up to five parts: result date, performer, checker, end status and anomaly. They
		// are joined by Common_BlankEm, and a single trailing changeline is added only when at
		// least one part exists.
		ArrayList<String> ar = new ArrayList<String>();

		// 例）結果日時：02:00
		String resultDateTime = getDateTime(bean.getResultDate(), bean.getResultTime());

		if (!resultDateTime.isEmpty()) {
			ar.add(KikiApplication.Message.getMessage("EHR_label_common_result_date")
				+ KikiApplication.Message.getMessage("Common_DelimiterEm")
				+ resultDateTime);
		}

		// 実施者
		if (!CommonUtil.strIsEmpty(bean.getActionedBy())) {
			String staffName = bean.getActionedByName();
			// 実施者名がない場合は職員名履歴から取得する
			if(CommonUtil.strIsEmpty(staffName)) {
				// When the action has no performer name, the name is taken from staff name history
				// by performer id and contract number, with a new model created for each call.
				StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
				StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(
						bean.getActionedBy(), bean.getTargetContractNo());
				staffName = staffNameHistoryBean.getName();
			}
			ar.add(KikiApplication.Message.getMessage("EHR_label_common_actionedBy")
				+ KikiApplication.Message.getMessage("Common_DelimiterEm")
				+ staffName);
		}

		// 確認者
		if (!CommonUtil.strIsEmpty(bean.getCheckedByName())) {
			ar.add(KikiApplication.Message.getMessage("EHR_label_common_checkedBy")
				+ KikiApplication.Message.getMessage("Common_DelimiterEm")
				+ bean.getCheckedByName());
		}

		// 終了ステータス
		if (!CommonUtil.strIsEmpty(bean.getEventStatus())) {
			// 中止
			if (bean.getEventStatus().equals("02")) {
				// Only status "02" and status "03" add a label; any other status code adds
				// nothing.
				ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
			} else if (bean.getEventStatus().equals("03")) {
				// 終了
				ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
			}
		}

		// 特記事項あり
		if (!CommonUtil.strIsEmpty(bean.getAnomaly()) && bean.getAnomaly().equals("1")) {
			// Only an anomaly value of exactly "1" adds the label.
			ar.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
		}

		String changeLine = "";
		if (ar.size() > 0) {
			changeLine = KikiApplication.Message.getMessage("EHR_label_changeline");
		}

		return CommonUtil.join(ar, KikiApplication.Message.getMessage("Common_BlankEm")) + changeLine;
	}

	/**
	 * 作業
	 *
	 * @param bean Actionデータ
	 * @param itemNameDisplay 項目表示 有：true 無：false
	 * @return 作業
	 */
	private String getMessageItem(ActionBean bean, boolean itemNameDisplay) throws Exception {

		// Each field that is present is followed by two ideographic spaces, and a changeline ends
		// the line only if something was written. An action with no shown name, price, count or
		// volume therefore adds nothing.
		StringBuilder sb = new StringBuilder();

		// 項目表示が有なら食事名表示
		if(itemNameDisplay) {
			// 食事名
			sb.append(getItemNameByHistoryForMedicalServiceItem(
				bean.getSelectValue(),
				bean.getSelectIndexInteger(),
				bean.getSelectKarteLabel(),
				bean.getTargetContractNo()));
			sb.append("\u3000\u3000");
		}

		// 金額
		String price = createPriceStr(bean.getPrice());
		if (!CommonUtil.strIsEmpty(price)) {
			sb.append(price);
			sb.append("\u3000\u3000");
		}

		// 数量
		if (!CommonUtil.strIsEmpty(bean.getNum())) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_common_count"));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.append(bean.getNum());
			sb.append("\u3000\u3000");
		}

		// 量
		if (!CommonUtil.strIsEmpty(bean.getPlanVolume()) || !CommonUtil.strIsEmpty(bean.getVolume())) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_meal_volume"));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			// Planned and actual volume are printed as a pair, each with its unit and separated by
			// the EHR_label_meal_right label, whenever either one is present.
			sb.append(bean.getPlanVolume());
			sb.append(KikiApplication.Message.getMessage("EHR_label_meal_volume_unit"));
			sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
			sb.append(KikiApplication.Message.getMessage("EHR_label_meal_right"));
			sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
			sb.append(bean.getVolume());
			sb.append(KikiApplication.Message.getMessage("EHR_label_meal_volume_unit"));
		}

		if (sb.length() > 0) {
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}

		return sb.toString();
	}

	/**
	 * 飲水量
	 *
	 * @param bean Actionデータ
	 * @return 飲水量
	 */
	private String getMessageDrinking(ActionBean bean) throws Exception {

		StringBuilder sb = new StringBuilder();

		// 「計画飲水量フラグ」「計画飲水量テキスト」「実績飲水量」のどれか一つでも値がある場合に表記する
		if (!CommonUtil.strIsEmpty(bean.getPlanDrinkingWater())
				|| !CommonUtil.strIsEmpty(bean.getPlanDrinkingWaterText())
				|| !CommonUtil.strIsEmpty(bean.getResultDrinkingWater())) {

			// Shown when the plan flag, the plan text or the result amount is present. The flag
			// and the result are turned into display labels from master data for the action's
			// contract number.
			sb.append(KikiApplication.Message.getMessage("EHR_label_meal_drinking_water"));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

			// 計画飲水量フラグ
			sb.append(MasterModel.getDisplayLabel("drinkingWaterPlan", bean.getTargetContractNo(), bean.getPlanDrinkingWaterInteger()));

			// 計画飲水量テキスト
			if (!CommonUtil.strIsEmpty(bean.getPlanDrinkingWaterText())) {
				sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
				sb.append(bean.getPlanDrinkingWaterText());
			}
			sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
			sb.append(KikiApplication.Message.getMessage("EHR_label_meal_right"));
			sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
			// 実績飲水量
			sb.append(MasterModel.getDisplayLabel("drinkingWaterResult", bean.getTargetContractNo(), bean.getResultDrinkingWaterInteger()));
		}
		// Unlike getMessageItem, this always ends with a changeline, even when no drinking-water
		// data was written.
		sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

		return sb.toString();
	}


	/**
	 * HTMLデータを取得
	 *
	 * @return HTMLデータ
	 */
	@Override
	public String getHtml() throws Exception {

		// group_title is always blank here, and the title comes from the base class.
		VelocityContext rowTemplate1Context = new VelocityContext();

		// グループ
		rowTemplate1Context.put("group_title", "");

		// ハイライトで表示するタイトル
		rowTemplate1Context.put("title", super.getHighlightTitle());

		// データ
		rowTemplate1Context.put("message", getMessage());

		ActionBean bean = getRepBean();
		// Without a representative action the image list is blank.
		if (bean != null) {
			// 画像
			rowTemplate1Context.put("imageList", getImageList(bean, getPath()));
		} else {
			rowTemplate1Context.put("imageList", "");
		}

		return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplate1.html", rowTemplate1Context);
	}
}
