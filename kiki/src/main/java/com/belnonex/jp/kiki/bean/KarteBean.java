/*
 * Holds one karte record for an animal as plain mutable fields, each tagged with @DataBaseBind and
 * @PcsBind metadata, and extends MetaBaseBean, whose creator, updater and timestamp accessors it
 * overrides. Most methods are one-line getters and setters that neither validate nor copy. Three
 * kinds of method derive a value instead of returning a field: getPath splits the stored
 * comma-separated string into a list, the two past-time getters pass a start and end date/time set
 * to CommonUtil.getPastTime, and isIncredibleActionedBy combines the karte type with getAppVersion
 * to flag records whose attending-doctor fields are treated as uncertain.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * カルテデータBean
 */
@DataBaseBind(name = "karte", isUpgrade = true)
@PcsBind(name = "karte", syncType = SyncType.TABLET, syncKey = "last_syncdate_karte", karteHiddenFlagSyncKey = "last_syncdate_karte_karteHiddenFlag", otherSync = true)
public class KarteBean extends MetaBaseBean {

    /**
     * 編集カウント
     */
    @DataBaseBind(dbVersion = "30")
    @PcsBind
    private int mEditCount;
    /**
     * 動物ID(tbm)
     */
    @DataBaseBind(digit = "1024", notNull = true)
    @PcsBind
    private String mAnimalId;
    /**
     * 診療ID(tbm)
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mReceptInfoId;
    /**
     * 親カルテID
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mParentId;
    /**
     * カルテ種別区分(※文字列)
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mKarteType;
    /**
     * 診療記録
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mText;
    /**
     * 主担当医
     */
    @DataBaseBind(digit = "1024")
    @PcsBind
    private String mActionedBy;
    /**
     * 主担当医(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mActionedByName;
    /**
     * 副担当医
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mSubActionedBy;
    /**
     * 副担当医(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mSubActionedByName;
    /**
     * 主執刀医
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mVt;
    /**
     * 主執刀医(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mVtName;
    /**
     * 副執刀医
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mSubVt;
    /**
     * 副執刀医(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mSubVtName;
    /**
     * 主麻酔担当医
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mAnesthesiaBy;
    /**
     * 主麻酔担当医(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mAnesthesiaByName;
    /**
     * 副麻酔担当医
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mSubAnesthesiaBy;
    /**
     * 副麻酔担当医(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mSubAnesthesiaByName;
    /**
     * 担当医ラベル1
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mOtherLabel1;
    /**
     * 担当医1
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mOtherBy1;
    /**
     * 担当医1(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mOtherBy1Name;
    /**
     * 補助担当医1
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mSubOtherBy1;
    /**
     * 補助担当医1(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mSubOtherBy1Name;
    /**
     * 担当医ラベル2
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mOtherLabel2;
    /**
     * 担当医2
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mOtherBy2;
    /**
     * 担当医2(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mOtherBy2Name;
    /**
     * 補助担当医2
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mSubOtherBy2;
    /**
     * 補助担当医2(氏名用)
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mSubOtherBy2Name;
    /**
     * 診療計画開始日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mPlanStartedAt;
    /**
     * 診療計画開始時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mPlanStartedTime;
    /**
     * 診療計画終了日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mPlanEndedAt;
    /**
     * 診療計画終了時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mPlanEndedTime;
    /**
     * 診療開始日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mStartedAt;
    /**
     * 診療開始時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mStartedTime;
    /**
     * 診療終了日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP)
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mEndedAt;
    /**
     * 診療終了時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mEndedTime;
    /**
     * 手術開始日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mOpeStartedAt;
    /**
     * 手術開始時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mOpeStartedTime;
    /**
     * 手術終了日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mOpeEndedAt;
    /**
     * 手術終了時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mOpeEndedTime;
    /**
     * 麻酔投与開始日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mAnesthesiaStartedAt;
    /**
     * 麻酔投与開始時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mAnesthesiaStartedTime;
    /**
     * 麻酔投与終了日
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mAnesthesiaEndedAt;
    /**
     * 麻酔投与終了時間
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
    @PcsBind(dataType = DataType.TIMESTAMP)
    private Date mAnesthesiaEndedTime;
    /**
     * 動物状態
     */
    @DataBaseBind(digit = "1024", dbVersion = "8")
    @PcsBind
    private String mAnimalStatus;
    /**
     * 作成者
     */
    @DataBaseBind(digit = "1024", override = true)
    @PcsBind(override = true)
    private String mCreatedBy;
    /**
     * 更新者
     */
    @DataBaseBind(digit = "1024", override = true)
    @PcsBind(override = true)
    private String mUpdatedBy;
    /**
     * 作成日時
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mCreatedAt;
    /**
     * 更新日時
     */
    @DataBaseBind(dataType = DataType.TIMESTAMP, override = true)
    @PcsBind(dataType = DataType.TIMESTAMP, override = true)
    private Date mUpdatedAt;
    /**
     * 動物ファイルパス,(カンマ区切り)
     */
    @DataBaseBind(digit = "1024", dbVersion = "9")
    @PcsBind
    private String mPath;
    /**
     * AniLife動物ID
     */
    @DataBaseBind(digit = "36")
    @PcsBind
    private String mAniLifeAnimalId = null;
    /**
     * カルテ共有のフラグ
     */
    @DataBaseBind
    @PcsBind
    private int mKarteShareFlag;
    /**
     * カルテ非表示フラグ
     */
    @DataBaseBind(dbVersion = "32")
    @PcsBind
    private int mKarteHiddenFlag;
    /**
     * 編集者名
     */
    @DataBaseBind(digit = "50", dbVersion = "30")
    @PcsBind
    private String mUpdatedByName;

    /**
     * The edit count is a plain int with no increment helper, so callers must read, add and write
     * it back themselves; a fresh bean starts at 0.
     */
    public int getEditCount() {
        return mEditCount;
    }

    public void setEditCount(final int editCount) {
        this.mEditCount = editCount;
    }

    public String getAnimalId() {
        return mAnimalId;
    }

    public void setAnimalId(final String animalId) {
        this.mAnimalId = animalId;
    }

    public String getReceptInfoId() {
        return mReceptInfoId;
    }

    public void setReceptInfoId(final String receptInfoId) {
        this.mReceptInfoId = receptInfoId;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(final String parentId) {
        this.mParentId = parentId;
    }

    /**
     * The karte type is kept as a String, and isIncredibleActionedBy compares it with equals
     * against "10", "20" and "30". A value such as "010" or " 10" therefore does not match.
     */
    public String getKarteType() {
        return mKarteType;
    }

    public void setKarteType(final String karteType) {
        this.mKarteType = karteType;
    }

    public String getText() {
        return mText;
    }

    public void setText(final String text) {
        this.mText = text;
    }

    /**
     * Each staff role has an ID field and a separate name field. ID fields are declared with digit
     * 1024 and name fields with digit 50 and dbVersion 30. The setters do not keep the two in
     * step, so a caller that changes an ID must also set the matching name.
     */
    public String getActionedBy() {
        return mActionedBy;
    }

    public void setActionedBy(final String actionedBy) {
        this.mActionedBy = actionedBy;
    }

    public String getActionedByName() {
        return mActionedByName;
    }

    public void setActionedByName(final String actionedByName) {
        this.mActionedByName = actionedByName;
    }

    public String getSubActionedBy() {
        return mSubActionedBy;
    }

    public void setSubActionedBy(final String subActionedBy) {
        this.mSubActionedBy = subActionedBy;
    }

    public String getSubActionedByName() {
        return mSubActionedByName;
    }

    public void setSubActionedByName(final String subActionedByName) {
        this.mSubActionedByName = subActionedByName;
    }

    /**
     * Accessors for mVt, with mVtName as its name counterpart, following the same ID and name
     * pattern as the other staff roles.
     */
    public String getVt() {
        return mVt;
    }

    public void setVt(final String vt) {
        this.mVt = vt;
    }

    public String getVtName() {
        return mVtName;
    }

    public void setVtName(final String vtName) {
        this.mVtName = vtName;
    }

    public String getSubVt() {
        return mSubVt;
    }

    public void setSubVt(final String subVt) {
        this.mSubVt = subVt;
    }

    public String getSubVtName() {
        return mSubVtName;
    }

    public void setSubVtName(final String subVtName) {
        this.mSubVtName = subVtName;
    }

    public String getAnesthesiaBy() {
        return mAnesthesiaBy;
    }

    public void setAnesthesiaBy(final String anesthesiaBy) {
        this.mAnesthesiaBy = anesthesiaBy;
    }

    public String getAnesthesiaByName() {
        return mAnesthesiaByName;
    }

    public void setAnesthesiaByName(final String anesthesiaByName) {
        this.mAnesthesiaByName = anesthesiaByName;
    }

    public String getSubAnesthesiaBy() {
        return mSubAnesthesiaBy;
    }

    public void setSubAnesthesiaBy(final String subAnesthesiaBy) {
        this.mSubAnesthesiaBy = subAnesthesiaBy;
    }

    public String getSubAnesthesiaByName() {
        return mSubAnesthesiaByName;
    }

    public void setSubAnesthesiaByName(final String subAnesthesiaByName) {
        this.mSubAnesthesiaByName = subAnesthesiaByName;
    }

    /**
     * Two free-form role slots follow, numbered 1 and 2. Each slot has a label, a main person
     * (OtherBy) and a sub person (SubOtherBy), and every person also has a name field.
     */
    public String getOtherLabel1() {
        return mOtherLabel1;
    }

    public void setOtherLabel1(final String otherLabel1) {
        this.mOtherLabel1 = otherLabel1;
    }

    public String getOtherBy1() {
        return mOtherBy1;
    }

    public void setOtherBy1(final String otherBy1) {
        this.mOtherBy1 = otherBy1;
    }

    public String getOtherBy1Name() {
        return mOtherBy1Name;
    }

    public void setOtherBy1Name(final String otherBy1Name) {
        this.mOtherBy1Name = otherBy1Name;
    }

    public String getSubOtherBy1() {
        return mSubOtherBy1;
    }

    public void setSubOtherBy1(final String subOtherBy1) {
        this.mSubOtherBy1 = subOtherBy1;
    }

    public String getSubOtherBy1Name() {
        return mSubOtherBy1Name;
    }

    public void setSubOtherBy1Name(final String subOtherBy1Name) {
        this.mSubOtherBy1Name = subOtherBy1Name;
    }

    public String getOtherLabel2() {
        return mOtherLabel2;
    }

    public void setOtherLabel2(final String otherLabel2) {
        this.mOtherLabel2 = otherLabel2;
    }

    public String getOtherBy2() {
        return mOtherBy2;
    }

    public void setOtherBy2(final String otherBy2) {
        this.mOtherBy2 = otherBy2;
    }

    public String getOtherBy2Name() {
        return mOtherBy2Name;
    }

    public void setOtherBy2Name(final String otherBy2Name) {
        this.mOtherBy2Name = otherBy2Name;
    }

    public String getSubOtherBy2() {
        return mSubOtherBy2;
    }

    /**
     * This setter writes mSubOtherBy2 even though its name has no trailing 2. It pairs with
     * getSubOtherBy2.
     */
    public void setSubOtherBy(final String subOtherBy2) {
        this.mSubOtherBy2 = subOtherBy2;
    }

    public String getSubOtherBy2Name() {
        return mSubOtherBy2Name;
    }

    public void setSubOtherBy2Name(final String subOtherBy2Name) {
        this.mSubOtherBy2Name = subOtherBy2Name;
    }

    /**
     * Each moment is stored as two Date fields: an "At" field for the day and a "Time" field for
     * the clock time. The setters accept any combination, including null or an end earlier than
     * the start.
     */
    public Date getPlanStartedAt() {
        return mPlanStartedAt;
    }

    public void setPlanStartedAt(Date planStartedAt) {
        mPlanStartedAt = planStartedAt;
    }

    public Date getPlanStartedTime() {
        return mPlanStartedTime;
    }

    public void setPlanStartedTime(Date planStartedTime) {
        mPlanStartedTime = planStartedTime;
    }

    public Date getPlanEndedAt() {
        return mPlanEndedAt;
    }

    public void setPlanEndedAt(Date planEndedAt) {
        mPlanEndedAt = planEndedAt;
    }

    public Date getPlanEndedTime() {
        return mPlanEndedTime;
    }

    public void setPlanEndedTime(Date planEndedTime) {
        mPlanEndedTime = planEndedTime;
    }

    /**
     * The started and ended "At" and "Time" pairs for the visit follow the same date and time
     * split as the plan fields above.
     */
    public Date getStartedAt() {
        return mStartedAt;
    }

    public void setStartedAt(Date startedAt) {
        mStartedAt = startedAt;
    }

    public Date getStartedTime() {
        return mStartedTime;
    }

    public void setStartedTime(Date startedTime) {
        mStartedTime = startedTime;
    }

    public Date getEndedAt() {
        return mEndedAt;
    }

    public void setEndedAt(Date endedAt) {
        mEndedAt = endedAt;
    }

    public Date getEndedTime() {
        return mEndedTime;
    }

    public void setEndedTime(Date endedTime) {
        mEndedTime = endedTime;
    }

    public Date getOpeStartedAt() {
        return mOpeStartedAt;
    }

    public void setOpeStartedAt(Date opeStartedAt) {
        this.mOpeStartedAt = opeStartedAt;
    }

    public Date getOpeStartedTime() {
        return mOpeStartedTime;
    }

    public void setOpeStartedTime(Date opeStartedTime) {
        this.mOpeStartedTime = opeStartedTime;
    }

    public Date getOpeEndedAt() {
        return mOpeEndedAt;
    }

    public void setOpeEndedAt(final Date opeEndedAt) {
        this.mOpeEndedAt = opeEndedAt;
    }

    public Date getOpeEndedTime() {
        return mOpeEndedTime;
    }

    public void setOpeEndedTime(final Date opeEndedTime) {
        this.mOpeEndedTime = opeEndedTime;
    }

    /**
     * This value has no backing field and is recomputed on every call. The operation start date,
     * start time, end date and end time are passed to CommonUtil.getPastTime in that order, so any
     * null or partial values go to it unchanged.
     */
    public String getOpePastTime() {
        return CommonUtil.getPastTime(getOpeStartedAt(), getOpeStartedTime(), getOpeEndedAt(), getOpeEndedTime());
    }

    public Date getAnesthesiaStartedAt() {
        return mAnesthesiaStartedAt;
    }

    public void setAnesthesiaStartedAt(Date anesthesiaStartedAt) {
        this.mAnesthesiaStartedAt = anesthesiaStartedAt;
    }

    public Date getAnesthesiaStartedTime() {
        return mAnesthesiaStartedTime;
    }

    public void setAnesthesiaStartedTime(Date anesthesiaStartedTime) {
        this.mAnesthesiaStartedTime = anesthesiaStartedTime;
    }

    public Date getAnesthesiaEndedAt() {
        return mAnesthesiaEndedAt;
    }

    public void setAnesthesiaEndedAt(final Date anesthesiaEndedAt) {
        this.mAnesthesiaEndedAt = anesthesiaEndedAt;
    }

    public Date getAnesthesiaEndedTime() {
        return mAnesthesiaEndedTime;
    }

    public void setAnesthesiaEndedTime(final Date anesthesiaEndedTime) {
        this.mAnesthesiaEndedTime = anesthesiaEndedTime;
    }

    /**
     * Computes the value the same way as getOpePastTime, using the four anesthesia date and time
     * fields in start-date, start-time, end-date, end-time order.
     */
    public String getAnesthesiaPastTime() {
        return CommonUtil.getPastTime(getAnesthesiaStartedAt(), getAnesthesiaStartedTime(), getAnesthesiaEndedAt(), getAnesthesiaEndedTime());
    }

    public String getAnimalStatus() {
        return mAnimalStatus;
    }

    public void setAnimalStatus(final String animalStatus) {
        this.mAnimalStatus = animalStatus;
    }

    /**
     * The four overrides below read and write this class's own mCreatedBy, mUpdatedBy, mCreatedAt
     * and mUpdatedAt fields. Those fields are marked override = true in both annotations.
     */
    @Override
    public String getCreatedBy() {
        return mCreatedBy;
    }

    @Override
    public void setCreatedBy(final String createdBy) {
        this.mCreatedBy = createdBy;
    }

    @Override
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    @Override
    public void setUpdatedBy(final String updatedBy) {
        this.mUpdatedBy = updatedBy;
    }

    @Override
    public Date getCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public void setCreatedAt(final Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    @Override
    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void setUpdatedAt(final Date updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

    /**
     * Builds a new list on every call, so changes to the returned list never reach mPath. Null or
     * empty input gives an empty list. Empty segments are dropped, so ",a.jpg,,b.jpg," yields
     * [a.jpg, b.jpg].
     */
    public ArrayList<String> getPath() {
        ArrayList<String> pathList = new ArrayList<>();
        if (mPath == null) {
            return pathList;
        }
        // The split argument is a regex, but a comma has no special meaning in it. Surrounding
        // spaces are kept, so "a, b" yields "a" and " b".
        for (String path : mPath.split(",")) {
            if (path.length() > 0) {
                pathList.add(path);
            }
        }
        return pathList;
    }

    /**
     * Stores the raw comma-separated string as given. There is no list-taking setter, so a caller
     * that edits the list from getPath must join it with commas before calling this.
     */
    public void setPath(final String path) {
        this.mPath = path;
    }

    public String getAniLifeAnimalId() {
        return mAniLifeAnimalId;
    }

    public void setAniLifeAnimalId(final String aniLifeAnimalId) {
        this.mAniLifeAnimalId = aniLifeAnimalId;
    }

    public int getKarteShareFlag() {
        return mKarteShareFlag;
    }

    public void setKarteShareFlag(final int karteShareFlag) {
        this.mKarteShareFlag = karteShareFlag;
    }

    public int getKarteHiddenFlag() {
        return mKarteHiddenFlag;
    }

    public void setKarteHiddenFlag(final int karteHiddenFlag) {
        this.mKarteHiddenFlag = karteHiddenFlag;
    }

    public String getUpdatedByName() {
        return mUpdatedByName;
    }

    public void setUpdatedByName(final String updatedByName) {
        this.mUpdatedByName = updatedByName;
    }

    /**
     * カルテ種別とアプリバージョンから担当医情報が不確かなカルテかを判定
     *
     * @return バージョン文字列が不正、またはバージョン比較の条件を満たさない場合：true
     */
    public boolean isIncredibleActionedBy() {

        // カルテ種別が10,20,30の場合は対象外
        if (getKarteType().equals("10") || getKarteType().equals("20") || getKarteType().equals("30")) {
            // Karte types "10", "20" and "30" return false without reading the app version. All
            // other types, including unknown ones, go on to the version checks.
            return false;
        }

        // アプリバージョンを取得
        String appVersion = getAppVersion();

        //　正規表現で判定
        Pattern p = Pattern.compile("^([0-9]+\\.)*[0-9]+$");
        // The pattern needs one or more digit groups joined by single dots, such as "3", "3.2" or
        // "3.10.1". It is compiled anew on each call.
        Matcher m = p.matcher(appVersion);
        // Because the pattern is anchored with ^ and $, find succeeds only when the whole string
        // matches. For example "3.2.0-rc", "v3.2" and "" all fail and return true here, before any
        // version comparison is tried.
        if (!m.find()) {
            return true;
        }

        // バージョンを比較
        if (!CommonUtil.compareAppVersionForRenewal(appVersion, "3.2.0")) {
            // Only a well-formed version reaches this point. A false result from
            // CommonUtil.compareAppVersionForRenewal against the fixed "3.2.0" makes the method
            // return true. A true result falls through to the final false.
            return true;
        }

        // 判定OKなのでfalse
        return false;
    }
}
