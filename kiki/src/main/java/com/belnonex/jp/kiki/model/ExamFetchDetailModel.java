/*
 * Model for examFetchDetail rows; all behaviour is inherited from AbstractBaseModel, built with an
 * empty ExamFetchDetailBean array and optional auth info.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ExamFetchDetailBean;

/**
 * 外部検査結果詳細取込 Model
 */
public class ExamFetchDetailModel extends AbstractBaseModel<ExamFetchDetailBean>
{
	/**
	 * コンストラクタ
	 * @param authInfo
	 */
	public ExamFetchDetailModel(AuthInfo authInfo) {
		super(authInfo, new ExamFetchDetailBean[0]);
	}

	public ExamFetchDetailModel() {
		super(null, new ExamFetchDetailBean[0]);
	}
}
