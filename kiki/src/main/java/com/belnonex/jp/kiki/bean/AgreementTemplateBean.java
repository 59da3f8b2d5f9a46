/*
 * A named agreement template with its body text, an ID and a contract number, all strings that
 * start empty and carry no table or sync annotations.
 */
package com.belnonex.jp.kiki.bean;

public class AgreementTemplateBean {
	// テンプレート名
	private String mTemplateName = "";
	// 本文
	private String mDocument = "";
	// ID
	private String mId = "";
	// 契約番号
	private String mContractNo = "";

	public String getTemplateName() {
		return mTemplateName;
	}

	public void setTemplateName(String templateName) {
		this.mTemplateName = templateName;
	}

	public String getDocument() {
		return mDocument;
	}

	public void setDocument(String document) {
		this.mDocument = document;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		// The ID is stored as text, not generated here.
		this.mId = id;
	}

	public String getContractNo() {
		return mContractNo;
	}

	public void setContractNo(String contractNo) {
		this.mContractNo = contractNo;
	}	
}
