/*
 * Renders one medical memo record as an HTML row. getHtml fills a Velocity context whose only
 * non-empty value is the message, then merges it into a shared row template through the base class
 * createHTML. getMessage builds that message from four labelled parts (date, first diagnosis,
 * second diagnosis, memo body). A part with nothing to show comes back as an empty string and is
 * dropped before the parts are joined. getMemoDate writes the formatted date back into the bean
 * through setMemoDateString, so rendering changes the bean's memo date string.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.VelocityContext;

public class VelocityMedicalMemo extends AbstractVelocityBase {
	/** 主治医所見情報 */
	private MedicalMemoBean	mBean	= null;
	/**
	 * 日付
	 */
	public static final String	EHR_LABEL_MEDICALMEMO_MEMODATE		= "EHR_label_medicalMemo_memoDate";
	/**
	 * 病名1
	 */
	public static final String	EHR_LABEL_MEDICALMEMO_DIAGNOSISNAME1	= "EHR_label_medicalMemo_diagnosisName1";

	/**
	 * 病名2
	 */
	public static final String	EHR_LABEL_MEDICALMEMO_DIAGNOSISNAME2	= "EHR_label_medicalMemo_diagnosisName2";
	/**
	 * 本文
	 */
	public static final String	EHR_LABEL_MEDICALMEMO_MEMO		= "EHR_label_medicalMemo_memo";

	/**
	 * コンストラクタ
	 * @param bean 主治医所見情報
	 */
	public VelocityMedicalMemo(MedicalMemoBean bean) {
		// The bean is stored as given; getHtml and every helper read it, so it must be set before
		// rendering.
		mBean = bean;
	}

	@Override
	public String getHtml() throws Exception {
		VelocityContext context = new VelocityContext();
		context.put("message", getMessage()); //本文
		// Group title, title and image list are empty strings, so the shared row template shows
		// only the message for this record type.
		context.put("group_title", "");
		context.put("title", "");
		context.put("imageList", "");

		return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplate1.html", context);
	}

	/**
	 * メッセージを取得する
	 * @return
	 * @throws Exception
	 */
	private String getMessage() throws Exception {
		// Parts are added in display order: date, diagnosis 1, diagnosis 2, body.
		ArrayList<String> messages = new ArrayList<String>();

		// 日付
		messages.add(this.getMemoDate());

		// 病名1
		messages.add(this.getDiagnosisName1());

		// 病名2
		messages.add(this.getDiagnosisName2());

		// 本文
		messages.add(this.getMemo());

		// Empty parts are filtered out so separators appear only between present parts; for
		// example, with no second diagnosis the three remaining parts are joined with two
		// separators.
		ArrayList<String> arr = new ArrayList<String>();
		for (String message : messages) {
			if (!CommonUtil.strIsEmpty(message)) {
				arr.add(message);
			}
		}
		// replaceAll runs after the join, so line breaks in the separator and in the parts' text
		// are all converted; the EHR_label_changeline message is used as a regular expression.
		String message = CommonUtil.join(arr, KikiApplication.Message.getMessage("EHR_item_separator_changeline"));

		//改行はHTML改行タグ
		return message.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"),
				KikiApplication.Message.getMessage("EHR_html_break"));
	}

	/**
	 * 日付を取得する
	 * @return
	 */
	private String getMemoDate() throws Exception {

		// 主治医所見書登録日付
		mBean.setMemoDateString(new SimpleDateFormat(KikiApplication.Message
				.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale())
				.format(mBean.getMemoDate()));

		// A non-zero time class shows the visit time as a label from the consultationHour master
		// for the record's contract. Zero instead formats the medical time as a clock time without
		// seconds.
		if (mBean.getMedicalTimeClass() != 0) {
			//受診時区分マスタより受診時区分ラベルを取得する
			MasterItemBean masterItemBean = MasterModel.getLabel("consultationHour",
					mBean.getTargetContractNo(), mBean.getMedicalTimeClass());

			// Result reads as the formatted date, a blank separator, then the master label.
			mBean.setMemoDateString(mBean.getMemoDateString() + KikiApplication.Message.getMessage("Common_BlankSepalator")
					+ masterItemBean.getLabel());
		} else {
			//主治医所見受診時間
			String medicalMemoTime = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(mBean
					.getMedicalMemoMedicalTime());

			mBean.setMemoDateString(mBean.getMemoDateString() + KikiApplication.Message.getMessage("Common_BlankSepalator") + medicalMemoTime);
		}

		//「日付」＋「：」＋日付文字列
		StringBuilder sb = new StringBuilder();

		if (!CommonUtil.strIsEmpty(mBean.getMemoDateString())) {
			// Output is the date label, the delimiter, then the stored date string.
			sb.append(KikiApplication.Message.getMessage(EHR_LABEL_MEDICALMEMO_MEMODATE));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.append(mBean.getMemoDateString());
		}
		return sb.toString();
	}

	/**
	 * 病名を取得する
	 * @return
	 */
	private String getDiagnosisName1() throws Exception {
		StringBuilder sb = new StringBuilder();
		// Only an interim flag of exactly 1 adds the interim marker. The marker alone still yields
		// a labelled line even when the diagnosis name is empty.
		if (mBean.getInterim1() == 1) {
			// 《暫定》
			sb.append(KikiApplication.Message.getMessage("EHR_label_medicalMemo_interim"));
			sb.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
		}
		if (!CommonUtil.strIsEmpty(mBean.getDiagnosisName1())) {
			// getHighlightElement runs on the raw name, getEscapeHTML on its result, and
			// unEscapeHighlight last; the memo body and link text use the same order.
			sb.append(unEscapeHighlight(CommonUtil.getEscapeHTML(getHighlightElement(mBean.getDiagnosisName1()))));
		}

		// Label and delimiter are inserted at the front only when something was appended, so an
		// empty part stays empty and getMessage drops it.
		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.insert(0, KikiApplication.Message.getMessage(EHR_LABEL_MEDICALMEMO_DIAGNOSISNAME1));
		}
		return sb.toString();
	}

	/**
	 * 病名を取得する
	 * @return
	 */
	private String getDiagnosisName2() throws Exception {
		StringBuilder sb = new StringBuilder();
		// Same steps as getDiagnosisName1, using the second interim flag, name and label.
		if (mBean.getInterim2() == 1) {
			// 《暫定》
			sb.append(KikiApplication.Message.getMessage("EHR_label_medicalMemo_interim"));
			sb.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
		}
		if (!CommonUtil.strIsEmpty(mBean.getDiagnosisName2())) {
			sb.append(unEscapeHighlight(CommonUtil.getEscapeHTML(getHighlightElement(mBean.getDiagnosisName2()))));
		}

		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.insert(0, KikiApplication.Message.getMessage(EHR_LABEL_MEDICALMEMO_DIAGNOSISNAME2));
		}
		return sb.toString();
	}

	/**
	 * 主治医所見書本文を取得する
	 * @return
	 * @throws Exception
	 *
	 */
	private String getMemo() throws Exception {
		StringBuilder sb = new StringBuilder();

		if (!CommonUtil.strIsEmpty(mBean.getMemo())) {
			// The body is escaped before the link search, so the pattern matches the escaped form
			// of the link tags.
			String memo = CommonUtil.getEscapeHTML(mBean.getMemo());
			// Group 2 is the URL, which must start with one of the four schemes. The lazy match
			// stops at the first closing tag, so two links on one line match separately.
			String regex = "(&lt;link&gt;)((http://|https://|smb://|file://).*?)(&lt;/link&gt;)";

			// 正規表現の式を取得する
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(memo);
			Boolean isMatch = false;
			// The matcher scans the original escaped string, not the updated memo. Each match
			// replaces every occurrence of that exact text.
			while (m.find()) {

				// リンクをアンカータグに置き換え、ハイライトを適用する
				memo = memo.replace(m.group(), "<a href='javascript:void();' _href='" + m.group(2) + "'>"
						+ unEscapeHighlight(CommonUtil.getEscapeHTML(getHighlightElement(m.group(2)))) + "</a>");
				isMatch = true;

			}
			// With no link found, the escaped text is unescaped and sent through the highlight,
			// escape and unescape-highlight steps, so highlighting applies to the raw text. With
			// links found, the rest of the body keeps its plain escape.
			if (BooleanUtils.isNotTrue(isMatch)) {
				// リンクがない場合は本文全体にハイライトを適用する
				memo = unEscapeHighlight(CommonUtil.getEscapeHTML(getHighlightElement(StringEscapeUtils.unescapeHtml(memo))));
			}
			// Output is the body label, the delimiter, then the processed memo.
			sb.append(KikiApplication.Message.getMessage(EHR_LABEL_MEDICALMEMO_MEMO));
			sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.append(memo);
		}
		return sb.toString();
	}
}
