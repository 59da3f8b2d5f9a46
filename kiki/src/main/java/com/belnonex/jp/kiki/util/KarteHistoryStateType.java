package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;

/**
 * カルテ履歴の区分(新規作成・更新・削除)を扱う列挙子です。
 * The history list sorts its state column by ordinal(), so the declaration order is the sort
 * order.
 */
public enum KarteHistoryStateType {

    /** 新規作成 */
    CREATED("KarteHistoryList_Label_StateCreated"),

    /** 更新 */
    UPDATED("KarteHistoryList_Label_StateUpdated"),

    /** 削除 */
    DELETED("KarteHistoryList_Label_StateDeleted");

    /** 表示名のメッセージキー */
    private final String mMessageKey;

    /**
     * 区分を定義します。
     * @param messageKey 表示名のメッセージキー
     */
    private KarteHistoryStateType(final String messageKey) {
        mMessageKey = messageKey;
    }

    /**
     * 表示名を取得します。
     * The name comes from the Message bundle of the current locale each time it is called.
     * @return 表示名
     */
    public String getValue() {
        return KikiApplication.Message.getMessage(mMessageKey);
    }
}
