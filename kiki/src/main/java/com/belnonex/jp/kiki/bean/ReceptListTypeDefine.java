package com.belnonex.jp.kiki.bean;

/**
 * 受付リストにおいて使用するオーナ種別、動物種別の時のクラス.
 *
 */
public class ReceptListTypeDefine {

    /** 種別区分１ */
    private int mType1 = 0;
    /** 種別区分２ */
    private int mType2 = 0;
    /** 種別区分３ */
    private int mType3 = 0;
    /** 契約No */
    private String mTargetContractNo = null;

    /**
     * コンストラクタ.
     */
    public ReceptListTypeDefine(int type1, int type2, int type3, String targetContractNo) {
        mType1 = type1;
        mType2 = type2;
        mType3 = type3;
        // The contract number is stored as given and may be null.
        mTargetContractNo = targetContractNo;
    }

    /**
     * 種別区分１の取得.
     *
     * @return 種別区分１
     */
    public int getType1() {
        return mType1;
    }

    /**
     * 種別区分２の取得.
     *
     * @return 種別区分２
     */
    public int getType2() {
        return mType2;
    }

    /**
     * 種別区分３の取得.
     *
     * @return 種別区分３
     */
    public int getType3() {
        return mType3;
    }

    /**
     * 種別区分１の設定.
     *
     * @param type 種別区分１
     */
    public void setType1(int type) {
        // Changes only this object. The ints were copied from the bean, so the bean keeps its own
        // values.
        this.mType1 = type;
    }

    /**
     * 種別区分２の設定.
     *
     * @param type 種別区分２
     */
    public void setType2(int type) {
        this.mType2 = type;
    }

    /**
     * 種別区分３の設定.
     *
     * @param type 種別区分３
     */
    public void setType3(int type) {
        this.mType3 = type;
    }

    /**
     * 契約Noの取得.
     *
     * @return 契約No
     */
    public String getTargetContractNo() {
        return mTargetContractNo;
    }

    /**
     * 契約Noの設定.
     *
     * @param targetContractNo 契約No
     */
    public void setTargetContractNo(String targetContractNo) {
        this.mTargetContractNo = targetContractNo;
    }

}
