/*
 * Ties the inspection reference detail table to the generic base model, passing the auth info and
 * an empty InspectionReferenceDetailBean array, and returns one CREATE INDEX statement on
 * inspectionReferenceId from getCreateTableIndexes.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;

/**
 *
 * 検査参照詳細テーブルのモデルクラス<br>
 */
public class InspectionReferenceDetailModel extends AbstractBaseModel<InspectionReferenceDetailBean> {

	/** インデックスのSQL */
	private static final String[] INDEXES = {
			"CREATE INDEX " + "inspectionReferenceDetail_index_inspectionReferenceId" + " ON " + "inspectionReferenceDetail" + " (inspectionReferenceId)",
	};


	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 */
	public InspectionReferenceDetailModel(AuthInfo authInfo) {
		super(authInfo, new InspectionReferenceDetailBean[]{});
	}


	@Override
	public String[] getCreateTableIndexes() {
		return INDEXES;
	}

}
