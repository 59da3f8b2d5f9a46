/*
 * Holds two ordered lists of rabies inoculation records, Org and Dup, each filled one entry at a
 * time and read back whole.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

public class RabiesInoculatedFrameBean extends MetaBean {

	private ArrayList<RabiesInoculatedBean> mRabiesInoculatedOrg = new ArrayList<RabiesInoculatedBean>();
	private ArrayList<RabiesInoculatedBean> mRabiesInoculatedDup = new ArrayList<RabiesInoculatedBean>();
	
	public RabiesInoculatedFrameBean() {
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up here.
	 */
	public ArrayList<RabiesInoculatedBean> getRabiesInoculatedOrg() {
		return mRabiesInoculatedOrg;
	}
	public void addRabiesInoculatedOrg(RabiesInoculatedBean value) {
		mRabiesInoculatedOrg.add(value);
	}
	
	public ArrayList<RabiesInoculatedBean> getRabiesInoculatedDup() {
		return mRabiesInoculatedDup;
	}
	public void addRabiesInoculatedDup(RabiesInoculatedBean value) {
		mRabiesInoculatedDup.add(value);
	}
	
}
