/*
 * Keeps estimate report beans in two lists, 控え and 複写, each filled through its own add method and
 * read through its getter; both start empty and no method replaces them.
 */
package com.belnonex.jp.kiki.bean;

import java.util.ArrayList;

/**
 * 見積報告書用のループBeanです。
 *
 *
 */
public class EstimateReportFrameBean extends MetaBean {
	
	/** 見積報告書(控え) */
	private ArrayList<EstimateReportBean> mEstimateReportOrg = new ArrayList<EstimateReportBean>();
	
	/** 見積報告書(複写) */
	private ArrayList<EstimateReportBean> mEstimateReportDup = new ArrayList<EstimateReportBean>();
	
	/**
	 * 見積報告書(控え)
	 * @return 見積報告書(控え)
	 */
	public ArrayList<EstimateReportBean> getEstimateReportOrg() {
		return mEstimateReportOrg;
	}

	/**
	 * 見積報告書(控え)
	 * @param bean 見積報告書(控え)
	 */
	public void addEstimateReportOrg(EstimateReportBean bean) {
		// Appends in call order; ArrayList also accepts null and the same bean twice.
		mEstimateReportOrg.add(bean);
	}
	
	/**
	 * 見積報告書(複写)
	 * @return 見積報告書(複写)
	 */
	public ArrayList<EstimateReportBean> getEstimateReportDup() {
		return mEstimateReportDup;
	}

	/**
	 * 見積報告書(複写)
	 * @param bean 見積報告書(複写)
	 */
	public void addEstimateReportDup(EstimateReportBean bean) {
		mEstimateReportDup.add(bean);
	}
}
