/*
 * Adds a BigDecimal percentage to the fields it inherits; the percentage starts at zero rather
 * than null, and the setter stores whatever it is given, null included.
 */
package com.belnonex.jp.kiki.bean;

import java.math.BigDecimal;

/**
 * フードマスタの情報。
 * 
 */
public class EatingFoodResultMasterBean extends MasterItemBean {

    /**
     * 比率
     */
    private BigDecimal mPercent = new BigDecimal("0");

    /**
     * @return 比率
     */
    public BigDecimal getPercent() {
        return mPercent;
    }

    /**
     * @param percent 比率
     */
    public void setPercent(BigDecimal percent) {
        this.mPercent = percent;
    }
}
