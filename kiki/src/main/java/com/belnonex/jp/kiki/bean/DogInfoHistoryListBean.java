/*
 * Carries one dog registration history record as plain fields with getters and setters: an id, two
 * application number strings, an application date, a target contract number, a creation time and a
 * deletable flag. Every field starts null except the flag, which starts false, and the setters
 * store values as given with no checks or copies.
 */
package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * 犬の履歴情報。
 * 
 */
public class DogInfoHistoryListBean {

    /**
     * 患者ID
     */
    private String mId;

    /**
     * 申請番号1
     */
    private String mRegistNo1;

    /**
     * 申請番号2
     */
    private String mRegistNo2;

    /**
     * 申請日
     */
    private Date mRegistDate;

    /**
     * 削除可能か
     */
    private boolean mCanDelete;

    /**
     * 対象契約
     */
    private String mTargetContractNo;

    /**
     * 作成日時
     */
    private Date mCreatedAt;

    public String getTargetContractNo() {
        return mTargetContractNo;
    }

    public void setTargetContractNo(String targetContractNo) {
        this.mTargetContractNo = targetContractNo;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getRegistNo1() {
        return mRegistNo1;
    }

    public void setRegistNo1(String registNo1) {
        mRegistNo1 = registNo1;
    }

    public String getRegistNo2() {
        return mRegistNo2;
    }

    public void setRegistNo2(String registNo2) {
        mRegistNo2 = registNo2;
    }

    public Date getRegistDate() {
        return mRegistDate;
    }

    /**
     * Stores the caller's Date object, not a copy, so later changes to that object show through
     * getRegistDate.
     */
    public void setRegistDate(Date registDate) {
        mRegistDate = registDate;
    }

    /**
     * Uses the get prefix rather than is; returns false until setCanDelete(true) is called.
     */
    public boolean getCanDelete() {
        return mCanDelete;
    }

    public void setCanDelete(boolean canDelete) {
        mCanDelete = canDelete;
    }

    /**
     * @return 作成日時
     */
    public Date getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * @param createdAt 作成日時
     */
    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }
}
