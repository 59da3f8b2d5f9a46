/*
 * Holds one send-management record with an integer kind, a management ID and a send date, each
 * readable and writable through plain accessors.
 */
package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * VmoSendManagementBean
 */

public class VmoSendManagementBean extends MetaBean {
    
    /**
     * A new record starts with kind 0, an empty ID and a null send date, so a null date can mean
     * no send has been recorded yet.
     */
    private int mKbn = 0;
    private String mManagementId = "";
    private Date mSendDate = null;
    
    public VmoSendManagementBean() {
        
    }
    
    public int getKbn() {
        return this.mKbn;
    }
    
    public void setKbn(int value) {
        this.mKbn = value;
    }
    
    public String getManagementId() {
        return this.mManagementId;
    }
    
    public void setManagementId(String value) {
        this.mManagementId = value;
    }
    
    public Date getSendDate() {
        return this.mSendDate;
    }
    
    public void setSendDate(Date value) {
        // Stores the caller's Date reference, so later changes to that object show through this
        // record.
        this.mSendDate = value;
    }
    
}
