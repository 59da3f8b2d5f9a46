/*
 * Orders rows of the enforcement list for a JavaFX table in three stages: region label, then a key
 * chosen by setSortKey, then creation date. Each compare call first reads the sort direction from
 * the column given to setTableColumn. Until a column is set, a new unattached column is used, and
 * its direction is read instead. getSortType turns that direction into a factor of 1 or -1, which
 * flips the region and creation-date results.
 */
package com.belnonex.jp.kiki.controller.rvenforcementlist;

import com.belnonex.jp.kiki.bean.RvEnforcementListBean;
import com.belnonex.jp.kiki.bean.RvEnforcementListTableViewData;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

import javafx.scene.control.TableColumn;

/**
 * 実施一覧比較クラス.
 * <p>
 * <b>[機 能]</b>
 * <ul>
 * <li>
 * 実施一覧の行をソートキーに従って比較するクラス
 * </li>
 * </ul>
 *
 */
public class RvEnforcementComparator implements Comparator<RvEnforcementListBean>, Serializable {
	//=================================================================================================
	//定数定義
	//=================================================================================================
	private static final long serialVersionUID = 1L;

	//=================================================================================================
	//変数定義（共有）
	//=================================================================================================
	/** マスタマップ */
	private final MasterMap mMasterMap;

	/** ソートキー */
	private RvEnforcementListSortKeyEnum mSortKey = RvEnforcementListSortKeyEnum.VACCINATION_DATE;

	/** ソート種別 */
	private TableColumn.SortType mSortType = TableColumn.SortType.ASCENDING;

	/** テーブルカラム */
	private TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> mTableColumn = new TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean>();

	//=================================================================================================
	//コンストラクタ
	//=================================================================================================
	/**
	 * <b>[機 能]</b><br>
	 * コンストラクタ.<br>
	 *
	 * @param masterMap マスタマップ
	 */
	public RvEnforcementComparator(MasterMap masterMap) {
		//変数初期化
		mMasterMap = masterMap;
	}

	//=================================================================================================
	//オーバーライド
	//=================================================================================================
	/**
	 * <b>[機 能]</b><br>
	 * 比較.<br>
	 *
	 * @param o1 項目1
	 * @param o2 項目2
	 * @return result
	 */
	@Override
	public int compare(RvEnforcementListBean o1, RvEnforcementListBean o2) {

		// ソートされていれば、取得しなおす
		mSortType = mTableColumn.getSortType();

		// mSortType is read again above on every call, so a switch between ascending and
		// descending on the column is picked up at the next sort.
		LogUtil.getInstance().AppLog.debug("RvEnforcementComparator.compare.mSortType", mSortType.toString());
		LogUtil.getInstance().AppLog.debug("RvEnforcementComparator.compare.mSortType", mSortKey.toString());

		// 地域
		int result = sortFirst(o1, o2);
		// A nonzero region result decides the order outright; only rows in the same region reach
		// the selected key.
		if (result != 0) {
			return result;
		}

		// The second key depends on mSortKey; a tie there falls through to creation date, so rows
		// equal on both keys are still ordered by when they were created.
		result = sortSecond(o1, o2);
		if (result != 0) {
			// ソートキーの値が異なる場合はその結果
			return result;
		}

		// 同じ場合は、作成日
		result = sortThird(o1, o2);

		// Returns 0 only when region, the selected key and creation date all compare equal.
		return result;
	}

	/**
	 * <b>[機 能]</b><br>
	 * ソートキーセット<br>
	 *
	 * @param sortKey.
	 */
	public void setSortKey(RvEnforcementListSortKeyEnum sortKey) {
		// Read on every compare call, so a new key takes effect at the next sort.
		mSortKey = sortKey;
	}

	/**
	 * <b>[機 能]</b><br>
	 * TableColumnセット<br>
	 *
	 * @param tableColumn
	 */
	public void setTableColumn(TableColumn<RvEnforcementListTableViewData, RvEnforcementListBean> tableColumn) {
		// The sort type of this column is read at the start of each compare and decides the factor
		// applied to the region and creation-date keys.
		mTableColumn = tableColumn;
	}


	//=================================================================================================
	//内部処理・メソッド
	//=================================================================================================
	/**
	 * <b>[機 能]</b><br>
	 * ソート第一キー<br>
	 *
	 * @param o1.
	 * @param o2.
	 * @return result
	 */
	private int sortFirst(RvEnforcementListBean o1, RvEnforcementListBean o2) {

		// Scaled by getSortType(): if sortString gives 1 and the column is DESCENDING, the result
		// becomes -1, reversing region order.
		return CommonUtil.sortString(o1.getRegionLabel(),o2.getRegionLabel()) * getSortType();
	}
	/**
	 * <b>[機 能]</b><br>
	 * ソート第二キー<br>
	 *
	 * @param o1.
	 * @param o2.
	 * @return result
	 */
	private int sortSecond(RvEnforcementListBean o1, RvEnforcementListBean o2) {

		// Each branch returns its comparison directly, without multiplying by getSortType().
		switch(mSortKey) {
		// Collator.getInstance() compares the two padded registration strings using the collation
		// rules of the default locale.
		case REGISTRATION_NUMBER:
			//ゼロパディング後の登録番号による昇順、降順
			return Collator.getInstance().compare(getFormatedRegistNo(o1), getFormatedRegistNo(o2));
		case VACCINATION_DATE:
			//接種日による昇順、降順
			return CommonUtil.sortDate(o1.getVaccinationDate(),o2.getVaccinationDate());
		case FINISHING_INJECTION:
			return o1.getInjectionNo().compareTo(o2.getInjectionNo());
		case EXECUTOR:
			return o1.getPerformerName().compareTo(o2.getPerformerName());
		// Falls back to vaccination date, the same as the VACCINATION_DATE case and the initial
		// value of mSortKey.
		default :
			return CommonUtil.sortDate(o1.getVaccinationDate(),o2.getVaccinationDate());
		}
	}
	/**
	 * <b>[機 能]</b><br>
	 * ソート第三キー<br>
	 *
	 * @param o1.
	 * @param o2.
	 * @return result
	 */
	private int sortThird(RvEnforcementListBean o1, RvEnforcementListBean o2) {
		//作成日による昇順、降順
		return CommonUtil.sortDate(o1.getCreatedAt(),o2.getCreatedAt()) * getSortType();
	}

	/**
	 * <b>[機 能]</b><br>
	 * ソート係数の取得<br>
	 *
	 * @return ソート係数
	 */
	private int getSortType() {
		// Any sort type other than ASCENDING, including DESCENDING, yields -1.
		if (mSortType == TableColumn.SortType.ASCENDING) {
			return 1;
		}

		return -1;
	}

	private String getFormatedRegistNo(RvEnforcementListBean rvEnforcementListBean) {
		// Builds one string per row from both registration-number parts for the Collator
		// comparison in sortSecond. Each part is passed through CommonUtil.getZeroPaddingStr with
		// 1024, and the first part comes before the second.
		return CommonUtil.getZeroPaddingStr(1024, rvEnforcementListBean.getRegistNo1()) +
				CommonUtil.getZeroPaddingStr(1024, rvEnforcementListBean.getRegistNo2());
	}

}
