/*
 * Holds report data for pending and unpaid amounts: a list of keeper search rows, a hospital bean,
 * and two summary flags taken from the rows. Setting the list scans it once and sets each flag to
 * 1 if any row has that flag at 1. Flags are never reset, so a second call keeps any flag raised
 * by an earlier list.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.KeeperSearchBean;

import java.util.Iterator;
import java.util.List;

/**
 * 保留・未入金の帳票項目を管理するBeanクラスです。
 *
 */
public class DepositNotPayment {

	/**
	 * 預り金フラグ
	 */
	private int mDepositFlag;

	/**
	 * 保留フラグ
	 */
	private int mNotPaymentFlag;

	/**
	 * 飼主検索画面で取得した保留・未入金情報
	 */
	private List<KeeperSearchBean> mDepositNotPaymentDetails;

	/**
	 * 医療機関情報
	 */
	private Hospital mReportHospitalBean;

	/**
	 * コンストラクタ
	 */
	public DepositNotPayment() {

		// Both flags start at 0, and only setDepositNotPaymentDetails can raise them.
		this.mDepositFlag = 0;
		this.mNotPaymentFlag = 0;
		this.mDepositNotPaymentDetails = null;
		// The hospital bean is created here so getReportHospitalBean returns an object until a
		// caller sets another one.
		this.mReportHospitalBean = new Hospital();
	}

	/**
	 * 「預り金」の有無を取得します
	 * @return 預り金フラグ
	 */
	public int getDepositFlag() {
		return mDepositFlag;
	}

	/**
	 * 「保留」の有無を取得します
	 * @return 保留フラグ
	 */
	public int getNotPaymentFlag() {
		return mNotPaymentFlag;
	}

	/**
	 * 保留・未入金情報をセットします
	 * @param depositNotPaymentDetails 保留・未入金情報
	 */
	public void setDepositNotPaymentDetails(
			List<KeeperSearchBean> depositNotPaymentDetails) {

		this.mDepositNotPaymentDetails = depositNotPaymentDetails;

		// A null list is stored as given and leaves both flags unchanged.
		if (depositNotPaymentDetails == null) {
			return;
		}

		Iterator<KeeperSearchBean> iterator = depositNotPaymentDetails.iterator();
		while(iterator.hasNext()) {
			KeeperSearchBean keeperSearchBean =iterator.next();

			// Only the exact value 1 raises a flag. For example, rows with deposit flags 0, 2 and
			// 1 end with mDepositFlag at 1, while rows with 0 and 2 alone leave it at 0.
			if (keeperSearchBean.getDepositFlag() == 1) {
				this.mDepositFlag = 1;
			}
			if (keeperSearchBean.getNotPaymentFlag() == 1) {
				this.mNotPaymentFlag = 1;
			}
		}
	}

	/**
	 * 保留・未入金情報を取得します
	 * @return 保留・未入金情報
	 */
	public List<KeeperSearchBean> getDepositNotPaymentDetails() {
		return mDepositNotPaymentDetails;
	}

	/**
	 * 医療機関帳票リストBeanを返します
	 * @return 医療機関帳票リストBean
	 */
	public Hospital getReportHospitalBean() {
		return mReportHospitalBean;
	}

	/**
	 * 医療機関帳票リストBeanをセットします
	 * @param reportHospitalBean 医療機関帳票リストBean
	 */
	public void setReportHospitalBean(Hospital reportHospitalBean) {
		this.mReportHospitalBean = reportHospitalBean;
	}
}
