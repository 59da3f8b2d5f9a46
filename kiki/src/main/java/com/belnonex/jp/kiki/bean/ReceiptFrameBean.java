/*
 * Holds two ordered receipt lists, Org and Dup, that start empty and grow one ReceiptBean at a
 * time through their add methods.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

public class ReceiptFrameBean extends MetaBean {

	private ArrayList<ReceiptBean> mReceiptOrg = new ArrayList<ReceiptBean>();
	private ArrayList<ReceiptBean> mReceiptDup = new ArrayList<ReceiptBean>();

	public ReceiptFrameBean() {
	}

	/**
	 * Hands back the live list itself, not a copy.
	 */
	public ArrayList<ReceiptBean> getReceiptOrg() {
		return mReceiptOrg;
	}

	public void addReceiptOrg(ReceiptBean value) {
		mReceiptOrg.add(value);
	}

	public ArrayList<ReceiptBean> getReceiptDup() {
		return mReceiptDup;
	}

	public void addReceiptDup(ReceiptBean value) {
		mReceiptDup.add(value);
	}
}
