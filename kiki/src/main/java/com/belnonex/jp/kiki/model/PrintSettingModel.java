/*
 * Loads the single print-setting record stored under the fixed key RECODE_ID through the generic
 * AbstractBaseModel lookup. When no record exists, a default-constructed bean is returned instead,
 * so callers receive an object rather than null.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.PrintSettingBean;

import java.sql.SQLException;

/**
 * 印刷設定モデルクラス
 */
public class PrintSettingModel extends AbstractBaseModel<PrintSettingBean> {
	
	/** レコードID */
	public static final String RECODE_ID = "PRINT_SETTING";
	
	/**
	 * コンストラクタ
	 * @param authInfo 認証情報
	 */
	public PrintSettingModel(AuthInfo authInfo) {
		super(authInfo, new PrintSettingBean[] {});
	}
	
	/**
	 * コンストラクタ
	 */
	public PrintSettingModel() {
		// Passes null as auth info to the superclass.
		super(null, new PrintSettingBean[] {});
	}
	
	/**
	 * 印刷設定を取得します。存在しない場合は新しいbeanを返します。
	 * @return 印刷設定のBean
	 * @throws SQLException sql error
	 */
	public PrintSettingBean getPrintSetting() throws SQLException {
		PrintSettingBean printSettingBean = getDBData(RECODE_ID);
		// The fallback bean is only returned; nothing here writes it back.
		if (printSettingBean == null) {
			return new PrintSettingBean();
		} else {
			return printSettingBean;
		}
	}
}
