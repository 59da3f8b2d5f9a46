/*
 * Model for FujiFilm exam result detail rows built on AbstractBaseModel; besides the two
 * constructors it only supplies an index on fujiFilmExamId through getCreateTableIndexes.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;

/**
 * FujiFilm検査結果詳細 Model
 */
public class FujiFilmExaminationDetailModel extends AbstractBaseModel<FujiFilmExaminationDetailBean>
{
	/**
	 * Holds the CREATE INDEX statements for this table, currently one on fujiFilmExamId.
	 */
	private final static String[] INDEXES
		= { "CREATE INDEX fujiFilmExaminationDetail_index_fujiFilmExamId ON fujiFilmExaminationDetail (fujiFilmExamId)"};

	/**
	 * コンストラクタ
	 * @param authInfo
	 */
	public FujiFilmExaminationDetailModel(AuthInfo authInfo) {
		super(authInfo, new FujiFilmExaminationDetailBean[0]);
	}

	public FujiFilmExaminationDetailModel() {
		super(null, new FujiFilmExaminationDetailBean[0]);
	}

	/**
	 * このModelが持つテーブルのインデックス
	 */
	@Override
	public String[] getCreateTableIndexes() {
		return INDEXES;
	}
}
