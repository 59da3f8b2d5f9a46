/*
 * Mail template record holding a name, subject and body. Class annotations bind it to the
 * mailTemplate table and the mailtemplate sync name, with manual sync keyed by
 * last_syncdate_mail_template. The field annotations give lengths of 128, 128 and 1024, and only
 * the name is marked not null. The fields have no initializers, so all three start null, unlike
 * the empty-string defaults in the screen beans.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

@DataBaseBind(name = "mailTemplate")
@PcsBind(name = "mailtemplate", syncType = SyncType.MANUAL, syncKey = "last_syncdate_mail_template")
public class MailTemplateBean extends MetaBaseBean {

	/** テンプレート名 */
	@DataBaseBind(digit = "128", notNull = true)
	@PcsBind
	private String mTemplateName;
	/** 件名 */
	@DataBaseBind(digit = "128")
	@PcsBind
	private String mSubject;
	/** 本文 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mBody;

	/**
	 * コンストラクタ
	 */
	public MailTemplateBean() {
		super();
	}

	/**
	 * @return テンプレート名
	 */
	public String getTemplateName() {
		return mTemplateName;
	}

	/**
	 * @param templateName テンプレート名
	 */
	public void setTemplateName(String templateName) {
		mTemplateName = templateName;
	}

	public String getSubject() {
		return mSubject;
	}

	/**
	 * @param subject 件名
	 */
	public void setSubject(String subject) {
		mSubject = subject;
	}

	/**
	 * @return 本文
	 */
	public String getBody() {
		return mBody;
	}

	/**
	 * @param body 本文
	 */
	public void setBody(String body) {
		mBody = body;
	}
	
}
