/*
 * Model for external exam result detail rows; all behaviour is inherited from AbstractBaseModel,
 * built with an empty ExtExaminationDetailBean array and optional auth info.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;

/**
 * 外部検査結果詳細 Model
 */
public class ExtExaminationDetailModel extends AbstractBaseModel<ExtExaminationDetailBean>
{
	/**
	 * コンストラクタ
	 * @param authInfo
	 */
	public ExtExaminationDetailModel(AuthInfo authInfo) {
		super(authInfo, new ExtExaminationDetailBean[0]);
	}

	public ExtExaminationDetailModel() {
		super(null, new ExtExaminationDetailBean[0]);
	}
}
