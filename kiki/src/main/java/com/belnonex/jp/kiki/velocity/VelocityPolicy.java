/*
 * Renders an action record's free text as a progress row. Title and progress title are empty, the
 * message is the escaped text with line breaks turned into HTML breaks, and the record's image
 * list is included.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import org.apache.velocity.VelocityContext;

public class VelocityPolicy extends AbstractVelocityBase {
	/** Actionデータ情報  */
	private ActionBean mBean = null;

	/**
	 * コンストラクタ
	 * @param bean Actionデータ情報
	 */
	public VelocityPolicy(ActionBean bean) {
		mBean = bean;
	}

	@Override
	public String getHtml() throws Exception {
		VelocityContext rowTemplateProgressContext = new VelocityContext();
		rowTemplateProgressContext.put("title", ""); // タイトル内容
		rowTemplateProgressContext.put("progress_title", ""); //症状の経過タイトル
		rowTemplateProgressContext.put("message", getMessage()); // メッセージ内容
		rowTemplateProgressContext.put("imageList", getImageList(mBean, mBean.getPath())); //画像リスト

		return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html", rowTemplateProgressContext);
	}

	/**
	 * メッセージを取得する
	 * @return
	 */
	private String getMessage() throws Exception {
		// Missing or empty text leaves an empty message, which still passes through escaping and
		// replacement, so the row shows no text. Unlike the other rows, no highlight markup is
		// applied.
		String message = "";
		if (!CommonUtil.strIsEmpty(mBean.getText())) {
			message = mBean.getText();
		}
		message = CommonUtil.getEscapeHTML(message);
		return message.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), //改行
				KikiApplication.Message.getMessage("EHR_html_break"));
	}
}
