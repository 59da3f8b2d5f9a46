package com.belnonex.jp.kiki.bean;

/**
 * IDオブジェクトBeanクラス
 *
 */
public class IdObjectBean
{
    /** ID */
    private String mUuId;

    /** 値 */
    private Object mValue;

    /**
     * IDを取得する
     *
     * @return ID
     */
    public String getUuId()
    {
        // The ID read here is written by setItemId. Both fields start as null, unlike the
        // empty-string defaults in the other beans.
        return mUuId;
    }

    /**
     * IDを設定する
     *
     * @param uuId ID
     */
    public void setItemId(String uuId)
    {
        mUuId = uuId;
    }

    /**
     * 値を取得する
     *
     * @return 値
     */
    public Object getValue()
    {
        return mValue;
    }

    /**
     * 値を設定する
     *
     * @param value 値
     */
    public void setValue(Object value)
    {
        // Holds any object reference as given, so callers cast on read.
        mValue = value;
    }
}
