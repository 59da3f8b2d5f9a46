/*
 * Holds one template search result row: string identifiers, a section, a template name, and
 * subtotal and tax amounts as BigDecimal. The constructor starts every String at empty and both
 * amounts at zero, so a fresh bean never returns null. Setters store whatever is passed, null
 * included, without checks.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * テンプレート検索処理用Bean
 */
public class TemplateSearchBean {

	private String mId;
	private String mTemplateId;
	private String mSection;
	private String mTemplateName;
	private BigDecimal mSubtotal;
	private BigDecimal mTax;

	public TemplateSearchBean(){
		mId = "";
		mTemplateId = "";
		mSection = "";
		mTemplateName = "";
		// Zero amounts let callers add or compare subtotal and tax before any setter runs.
		mSubtotal = new BigDecimal(0);
		mTax = new BigDecimal(0);
	}

	public String getId() {
		return mId;
	}
	public void setId(String value) {
		mId = value;
	}

	public String getTemplateId() {
		return mTemplateId;
	}
	public void setTemplateId(String value) {
		mTemplateId = value;
	}

	public String getSection() {
		return mSection;
	}
	public void setSection(String value) {
		mSection = value;
	}

	public String getTemplateName() {
		return mTemplateName;
	}
	public void setTemplateName(String value) {
		mTemplateName = value;
	}

	public BigDecimal getSubtotal() {
		return mSubtotal;
	}
	public void setSubtotal(BigDecimal value) {
		mSubtotal = value;
	}

	public BigDecimal getTax() {
		return mTax;
	}
	public void setTax(BigDecimal value) {
		mTax = value;
	}
}
