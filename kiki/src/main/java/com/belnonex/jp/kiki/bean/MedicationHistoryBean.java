/*
 * Holds one history record: an animal ID, an action type, year, month and status, plus creator,
 * updater and created/updated timestamps. The class and its fields carry DataBaseBind and PcsBind
 * settings, including a TABLET sync type, otherSync, isUpgrade and dbVersion "13". The four audit
 * pairs override the parent's accessors and read and write this class's own fields instead of
 * calling super. Accessors store and return values directly with no validation.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.Date;

/**
 * 投薬履歴
 */
@DataBaseBind(name = "medicationHistory", isUpgrade = true, dbVersion = "13")
@PcsBind(name = "medicationhistory", syncType = SyncType.TABLET, syncKey = "last_syncdate_medicationHistory", otherSync = true)
public class MedicationHistoryBean extends MetaBaseBean {

    /** 動物ID */
    @DataBaseBind(digit = "36", notNull = true)
    @PcsBind
    private String mAnimalId;

    /** 行動種別 */
    @DataBaseBind(digit = "24", notNull = true)
    @PcsBind
    private String mActionType;

    /** 年度 */
    @DataBaseBind(notNull = true)
    @PcsBind
    private int mYear;

    /** 月  */
    @DataBaseBind(notNull = true)
    @PcsBind
    private int mMonth;

    /** ステータス */
    @DataBaseBind(digit = "24", notNull = true)
    @PcsBind
    private String mStatus;

    /** 作成者 */
    @DataBaseBind(digit = "64", override = true)
    @PcsBind(override = true)
    private String mCreatedBy;

    /** 更新者 */
    @DataBaseBind(digit = "64", override = true)
    @PcsBind(override = true)
    private String mUpdatedBy;

    /** 作成日時 */
    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mCreatedAt;

    /** 更新日時  */
    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mUpdatedAt;

    /**
     * @return AnimalId
     */
    public String getAnimalId() {
        // Returns null until set, even though the field is marked notNull, because nothing here
        // enforces that.
        return mAnimalId;
    }

    /**
     * @param pAnimalId AnimalId
     */
    public void setAnimalId(String pAnimalId) {
        mAnimalId = pAnimalId;
    }

    /**
     * @return ActionType
     */
    public String getActionType() {
        return mActionType;
    }

    /**
     * @param pActionType ActionType
     */
    public void setActionType(String pActionType) {
        mActionType = pActionType;
    }

    /**
     * @return Year
     */
    public int getYear() {
        // Returns 0 if never set.
        return mYear;
    }

    /**
     * @param pYear Year
     */
    public void setYear(int pYear) {
        mYear = pYear;
    }

    /**
     * @return Month
     */
    public int getMonth() {
        return mMonth;
    }

    /**
     * @param pMonth Month
     */
    public void setMonth(int pMonth) {
        // Stores the month with no range check.
        mMonth = pMonth;
    }

    /**
     * @return Status
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * @param pStatus Status
     */
    public void setStatus(String pStatus) {
        mStatus = pStatus;
    }

    /**
     * @return CreatedBy
     */
    @Override
    public String getCreatedBy() {
        // Reads this class's own field, not the parent's, so the value comes only from this
        // class's setter.
        return mCreatedBy;
    }

    /**
     * @param pCreatedBy CreatedBy
     */
    @Override
    public void setCreatedBy(String pCreatedBy) {
        // Writes only the local field, and any parent field of the same purpose stays unchanged.
        mCreatedBy = pCreatedBy;
    }

    /**
     * @return UpdatedBy
     */
    @Override
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * @param pUpdatedBy UpdatedBy
     */
    @Override
    public void setUpdatedBy(String pUpdatedBy) {
        mUpdatedBy = pUpdatedBy;
    }

    /**
     * @return CreatedAt
     */
    @Override
    public Date getCreatedAt() {
        // Returns the stored Date object itself, so changing it changes this bean's value.
        return mCreatedAt;
    }

    /**
     * @param pCreatedAt CreatedAt
     */
    @Override
    public void setCreatedAt(Date pCreatedAt) {
        // Keeps the caller's Date reference, so later changes the caller makes to that Date show
        // through here.
        mCreatedAt = pCreatedAt;
    }

    /**
     * @return UpdatedAt
     */
    @Override
    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    /**
     * @param pUpdatedAt UpdatedAt
     */
    @Override
    public void setUpdatedAt(Date pUpdatedAt) {
        // Like setCreatedAt, this stores the reference without copying it.
        mUpdatedAt = pUpdatedAt;
    }
}
