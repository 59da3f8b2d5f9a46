/*
 * Renders an interview action as one list row through the shared rowTemplate1 template. getHtml
 * takes the title from the action's select value and the message from getMessage. getMessage
 * escapes the finding text, keeps the highlight markup and turns the changeline label into HTML
 * breaks. Group title and image list are always blank.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;

import org.apache.velocity.VelocityContext;

/**
 * 面談
 */
public class VelocityInterview extends AbstractVelocityBase {

	/** Actionデータ */
	private ActionBean mBean = null;

	/**
	 * コンストラクタ
	 *
	 * @param bean 作業情報
	 */
	public VelocityInterview(ActionBean bean) {

		mBean = bean;
	}

	/**
	 * HTMLデータを取得
	 *
	 * @return HTMLデータ
	 */
	@Override
	public String getHtml() throws Exception {

		// VelocityContextにデータをセット
		VelocityContext context = new VelocityContext();
		context.put("title", getHighlightTitleForInterview(mBean.getSelectValue()));
		context.put("message", getMessage());
		context.put("group_title", "");		// 一覧はグループがないので常にブランク
		context.put("imageList", "");		// 一覧は画像がないので常にブランク

		return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplate1.html", context);
	}

	/**
	 * 一覧でのメッセージを取得する
	 *
	 * @return メッセージ文字列
	 */
	private String getMessage() throws Exception {

		// The list holds one entry, but empties are still dropped before joining with two
		// ideographic spaces, so an empty finding gives an empty message.
		ArrayList<String> messages = new ArrayList<String>();

		messages.add(getText());

		ArrayList<String> arr = new ArrayList<String>();
		for (String message : messages) {
			if (!CommonUtil.strIsEmpty(message)) {
				arr.add(message);
			}
		}

		String strHtml = CommonUtil.join(arr, "\u3000\u3000");

		//エスケープ処理する（改行コードはエスケープしない）
		strHtml = CommonUtil.getEscapeHTML(strHtml);
		// Escaping runs on the whole text first, and unEscapeHighlight then restores the highlight
		// markup that getHighlightElement added. The break tags are inserted last so that escaping
		// never touches them.
		strHtml = unEscapeHighlight(strHtml);

		//改行コードを<br>タグに置き換える
		strHtml = strHtml.replaceAll(
				KikiApplication.Message.getMessage("EHR_label_changeline"),
				KikiApplication.Message.getMessage("EHR_html_break"));

		return strHtml;
	}

	/**
	 * 所見
	 *
	 * @return 文章
	 */
	private String getText() {

		StringBuilder sb = new StringBuilder();

		if (!CommonUtil.strIsEmpty(mBean.getText())) {
			sb.append(getHighlightElement(mBean.getText()));
		}

		// The label and delimiter are added only when there is text; inserting both at index 0,
		// delimiter first, leaves the label in front.
		if (sb.length() > 0) {
			sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
			sb.insert(0, KikiApplication.Message.getMessage("EHR_label_interview_text"));
		}

		return sb.toString();
	}
}
