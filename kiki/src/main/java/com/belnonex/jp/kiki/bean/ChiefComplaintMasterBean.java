/*
 * Master item with a detail input pattern, an int that keeps its default until set.
 */
package com.belnonex.jp.kiki.bean;

public class ChiefComplaintMasterBean extends MasterItemBean {

    /**
     * 0b111 is 7, the lowest three bits all set.
     */
    private static final int DEFAULT_DETAIL_INPUT_PATTERN = 0b111;

    private int mDetailInputPattern = DEFAULT_DETAIL_INPUT_PATTERN;

    public int getDetailInputPattern() {
        return this.mDetailInputPattern;
    }

    public void setDetailInputPattern(int pattern) {
        this.mDetailInputPattern = pattern;
    }
}
