package com.belnonex.jp.kiki.bean;

/**
 * discount_masterテーブルをバインドするBean
 */
public class DiscountMasterBean extends MasterItemBean {
    /** 割引率 */
    private int     mDiscount   = 0;

    /**
     * 割引率を取得する.
     * @return 割引率
     */
    public int getDiscount() {
        return mDiscount;
    }

    /**
     * 割引率を設定する.
     * @param discount 割引率
     */
    public void setDiscount(final int discount) {
        // No range check; any int, negative included, is stored as given. Starts at 0.
        this.mDiscount = discount;
    }
}
