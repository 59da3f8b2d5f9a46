/*
 * Renders an action record of physical findings as a progress row. getHtml builds a highlighted
 * title from the selection fields, a progress title, a message and an image list, then merges them
 * into the progress row template. The message has four parts: first symptom, frequency, body part
 * and findings text. Each part is labelled only when non-empty, and the parts are joined with two
 * full-width spaces. The joined text is escaped once as a whole, highlight markup is restored, and
 * line breaks become HTML breaks. Most parts turn stored codes, parsed with strParseInt, into
 * display labels through MasterModel for the record's contract.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;

import org.apache.velocity.VelocityContext;

public class VelocityPhysicalFindings extends AbstractVelocityBase {
	/** Actionデータ情報  */
	private ActionBean mBean = null;

	/**
	 * コンストラクタ
	 * @param bean Actionデータ情報
	 */
	public VelocityPhysicalFindings(ActionBean bean) {
		mBean = bean;
	}

	@Override
	public String getHtml() throws Exception {
		VelocityContext context = new VelocityContext();
		// The base class builds the title from the selected value, index and label together with
		// the physicalFindings key.
		context.put("title", getHighlightTitleByHistory(
				mBean.getSelectValue(),
				mBean.getSelectIndexInteger(),
				mBean.getSelectLabel(),
				mBean.getTargetContractNo(),
				"physicalFindings"));
		context.put("progress_title", getProgressTitle()); // 症状の経過
		context.put("message", getMessage()); // メッセージ内容
		context.put("imageList", getImageList(mBean, mBean.getPath())); //画像リスト
		return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html", context);
	}

	/**
	 * 症状の経過のタイトルを取得する
	 * @return
	 */
	private String getProgressTitle() throws Exception {
		StringBuilder sb = new StringBuilder();

		/** 選択状態のインデックス値と表示条件を取得 */
		if (mBean.getSelectIndexInteger() != Integer.MIN_VALUE ||
			!CommonUtil.strIsEmpty(mBean.getSelectValue())) {
			sb.append(CommonUtil.getEscapeHTML(
					MasterModel.getDisplayLabel(
							"progress",
							mBean.getTargetContractNo(),
							strParseInt(mBean.getProgress()))));
			// Prefixes are inserted in reverse, so the title reads blank, right marker, blank,
			// then the progress label. An empty master label leaves the title empty.
			if (sb.length() > 0) {
				sb.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
				// 《　右》
				sb.insert(0, KikiApplication.Message.getMessage("EHR_label_physicalfindings_right"));
				sb.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
			}
		}
		return sb.toString();
	}

	/**
	 * メッセージを取得する
	 * @return
	 */
	private String getMessage() throws Exception {
		ArrayList<String> messages = new ArrayList<String>();
		messages.add(this.getFirstSymptom());
		messages.add(this.getFrequency());
		messages.add(this.getParts());
		messages.add(this.getText());
		ArrayList<String> arr = new ArrayList<String>();
		for (String message : messages) {
			if (!CommonUtil.strIsEmpty(message)) {
				arr.add(message);
			}
		}
		// Empty parts are dropped first, so the two full-width spaces appear only between present
		// parts.
		String strHtml = CommonUtil.join(arr, "\u3000\u3000");
		// Escaping runs once over the joined text here, so the parts themselves hold unescaped
		// text. getText only adds highlight markup, and unEscapeHighlight restores it after
		// escaping.
		String escapeHtml = unEscapeHighlight(CommonUtil.getEscapeHTML(strHtml));
		return escapeHtml.replaceAll(
				KikiApplication.Message.getMessage("EHR_label_changeline"),
				KikiApplication.Message.getMessage("EHR_html_break"));
	}

	/**
	 * 症状の発症を取得する
	 * @return
	 */
	private String getFirstSymptom() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (mBean.getFirstSymptomDate() != null) {
			// getDateTime formats the onset date, with null as its second argument.
			sb.append(getDateTime(mBean.getFirstSymptomDate(), null));
		}
		// The value or the unit alone is enough to add this piece. For example, value 3 with unit
		// code 2 gives 3, the emergenceTime label for 2, then the from label.
		if (!CommonUtil.strIsEmpty(mBean.getFirstSymptomValue()) ||
			!CommonUtil.strIsEmpty(mBean.getFirstSymptomValueUnit())) {
			// A full-width blank separates pieces only when something precedes them.
			if (sb.length() > 0) {
				sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
			}
			sb.append(mBean.getFirstSymptomValue());
			sb.append(MasterModel.getDisplayLabel(
					"emergenceTime",
					mBean.getTargetContractNo(),
					strParseInt(mBean.getFirstSymptomValueUnit())));
			sb.append(KikiApplication.Message.getMessage("EHR_label_physicalfindings_from"));
		}
		// The vague onset code is shown as its emergenceTimeFuzzy label.
		if (!CommonUtil.strIsEmpty(mBean.getFirstSymptomAbout())) {
			if (sb.length() > 0) {
				sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
			}
			sb.append(MasterModel.getDisplayLabel(
					"emergenceTimeFuzzy",
					mBean.getTargetContractNo(),
					strParseInt(mBean.getFirstSymptomAbout())));
		}
		// The label and delimiter go in front only if some onset piece was added.
		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.insert(0,
					KikiApplication.Message.getMessage("EHR_label_physicalfindings_firstsymptomvalue"));
		}
		return sb.toString();
	}

	/**
	 * 頻度を取得する
	 * @return
	 */
	private String getFrequency() throws Exception {
		StringBuilder sb = new StringBuilder();
		// The value is followed by the incidenceRate label for the unit code.
		if (!CommonUtil.strIsEmpty(mBean.getFrequencyValue()) ||
			!CommonUtil.strIsEmpty(mBean.getFrequencyUnit())) {
			sb.append(mBean.getFrequencyValue());
			sb.append(MasterModel.getDisplayLabel(
					"incidenceRate",
					mBean.getTargetContractNo(),
					strParseInt(mBean.getFrequencyUnit())));
		}
		// A count after a value is joined with the time label, not a blank. The result reads
		// value, unit label, time label, count, count label.
		if (!CommonUtil.strIsEmpty(mBean.getFrequencyTimes())) {
			if (sb.length() > 0) {
				sb.append(KikiApplication.Message.getMessage("EHR_label_physicalfindings_time"));
			}
			sb.append(mBean.getFrequencyTimes());
			sb.append(KikiApplication.Message.getMessage("EHR_label_physicalfindings_count"));
		}
		// The fuzzy interval code becomes its incidenceRateFuzzy label, after a blank when
		// something precedes it.
		if (!CommonUtil.strIsEmpty(mBean.getFrequencyIntervalValue())) {
			if (sb.length() > 0) {
				sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
			}
			sb.append(MasterModel.getDisplayLabel(
					"incidenceRateFuzzy",
					mBean.getTargetContractNo(),
					strParseInt(mBean.getFrequencyIntervalValue())));
		}
		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.insert(0,
					KikiApplication.Message.getMessage("EHR_label_physicalfindings_frequency"));
		}
		return sb.toString();
	}

	/**
	 * 部位を取得する
	 * @return
	 */
	private String getParts() throws Exception {
		StringBuilder sb = new StringBuilder();
		// The part code is shown as its label from the part master.
		if (!CommonUtil.strIsEmpty(mBean.getParts())) {
			sb.append(MasterModel.getDisplayLabel(
					"part",
					mBean.getTargetContractNo(),
					strParseInt(mBean.getParts())));
		}
		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.insert(0,
					KikiApplication.Message.getMessage("EHR_label_physicalfindings_parts"));
		}

		return sb.toString();
	}

	/**
	 * 所見を取得する
	 * @return
	 */
	private String getText() {
		StringBuilder sb = new StringBuilder();
		// Only highlight markup is added here; HTML escaping happens later in getMessage over the
		// joined message.
		if (!CommonUtil.strIsEmpty(mBean.getText())) {
			sb.append(getHighlightElement(mBean.getText()));
		}
		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.insert(0, KikiApplication.Message.getMessage("EHR_label_physicalfindings_text"));
		}
		return sb.toString();
	}

}
