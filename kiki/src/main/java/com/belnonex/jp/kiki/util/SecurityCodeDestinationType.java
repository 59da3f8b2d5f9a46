package com.belnonex.jp.kiki.util;

/**
 * セキュリティコードの送信先種別を扱う列挙子です。
 */
public enum SecurityCodeDestinationType {

    /** Eメールアドレス. */
    EMAIL_ADDRESS(0),

    /** 電話番号.  */
    PHONE_NUMBER(1);

    /** 区分 */
    private final int mKbn;

    /**
     * 送信先区分を定義します。
     * @param type 送信先区分
     */
    private SecurityCodeDestinationType(final int type) {
        // The code is stored separately from ordinal(), so reordering the constants keeps 0 and 1
        // attached to the same types.
        mKbn = type;
    }

    /**
     * 区分
     * @return 区分
     */
    public int getKbn() {
        return mKbn;
    }
}
