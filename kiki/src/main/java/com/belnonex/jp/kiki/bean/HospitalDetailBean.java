package com.belnonex.jp.kiki.bean;

/**
 * 病院詳細Beanクラス
 *
 */
public class HospitalDetailBean
extends MetaBean
{
    /** ID:UUID */
    private String mId = "";

    /** 病院ID */
    private String mHospitalId = "";

    /** kind */
    private int mKind = 0;

    /** kindValue */
    private String mKindValue = "";

    /** textValue */
    private String mTextValue = "";

    /** extendKindValue */
    private String mExtendKindValue = "";

    /** extendTextValue */
    private String mExtendTextValue = "";

    /**
     * ID:UUIDを取得
     *
     * @return ID
     */
    public String getId()
    {
        // Every String field starts as "" and kind starts as 0, so an unfilled bean reads as empty
        // values. Null appears only after a setter has stored it.
        return mId;
    }

    /**
     * ID:UUIDを設定
     *
     * @param value ID
     */
    public void setId(String value)
    {
        mId = value;
    }

    /**
     * 病院IDを取得
     *
     * @return hospitalId 病院ID
     */
    public String getHospitalId()
    {
        return mHospitalId;
    }

    /**
     * 病院IDを設定
     *
     * @param value 病院ID
     */
    public void setHospitalId(String value)
    {
        // Links this row to a hospital by ID. The value is stored as given, with no check that it
        // matches any HospitalBean.getId.
        mHospitalId = value;
    }

    /**
     * kindを取得
     *
     * @return kind kind
     */
    public int getKind()
    {
        return mKind;
    }

    /**
     * kindを設定
     *
     * @param value kind
     */
    public void setKind(int value)
    {
        // Any int is accepted. This class defines no set of kind codes and does not tie kind to
        // kindValue or textValue.
        mKind = value;
    }

    /**
     * kindValueを取得
     *
     * @return kindValue kindValue
     */
    public String getKindValue()
    {
        return mKindValue;
    }

    /**
     * kindValueを設定
     *
     * @param value kindValue
     */
    public void setKindValue(String value)
    {
        mKindValue = value;
    }

    /**
     * textValueを設定
     *
     * @param value textValue
     */
    public void setTextValue(String value)
    {
        mTextValue = value;
    }

    /**
     * textValueを取得
     *
     * @return textValue textValue
     */
    public String getTextValue()
    {
        return mTextValue;
    }

    /**
     * extendKindValueを取得
     *
     * @return extendKindValue extendKindValue
     */
    public String getExtendKindValue()
    {
        return mExtendKindValue;
    }

    /**
     * extendKindValueを設定
     *
     * @param value extendKindValue
     */
    public void setExtendKindValue(String value)
    {
        // The extend values are independent of kindValue and textValue. Setting one leaves the
        // others unchanged.
        mExtendKindValue = value;
    }

    /**
     * extendTextValueを取得
     *
     * @return extendTextValue extendTextValue
     */
    public String getExtendTextValue()
    {
        return mExtendTextValue;
    }

    /**
     * extendTextValueを設定
     *
     * @param value extendTextValue
     */
    public void setExtendTextValue(String value)
    {
        mExtendTextValue = value;
    }
}
