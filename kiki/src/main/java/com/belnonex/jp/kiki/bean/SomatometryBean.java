/*
 * Holds one row of the somatometry table, which records a physical examination of an animal. The
 * animal ID and karte ID are marked notNull; the row also carries an optional prescription ID and
 * progress ID, planned and actual dates and times, vital signs, and examination findings. The
 * class-level DataBaseBind and PcsBind annotations both name somatometry, and each field carries
 * per-column attributes such as notNull, digit, dbVersion and dataType. Nearly every member is a
 * plain accessor; getPath is the exception, turning the comma-separated mPath into a list of
 * non-empty entries. Reference fields have no initializer, so they are null until set, and
 * mKarteHiddenFlag starts at 0.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.ArrayList;
import java.util.Date;

/**
 * somatometryテーブルの1行分を保持するためのBeanクラス
 */
@DataBaseBind(
		name = "somatometry",
		isUpgrade = true
		)
@PcsBind(
		name = "somatometry",
		syncType = SyncType.TABLET,
		syncKey = "last_syncdate_somatometry",
		karteHiddenFlagSyncKey = "last_syncdate_somatometry_karteHiddenFlag",
		otherSync = true
		)
public class SomatometryBean extends MetaBaseBean {

	/** 動物ID */
	@DataBaseBind(notNull = true, digit = "1024")
	@PcsBind
	private String mAnimalId;

	/** 処方箋情報ID */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mReceptInfoId;

	/** カルテID */
	@DataBaseBind(notNull = true, digit = "1024")
	@PcsBind
	private String mKarteId;

	/** プログレスID */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mProgressId;

	/** 実施予定日 */
	@DataBaseBind(dbVersion = "8", dataType = DataType.TIMESTAMP)
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mPlanSomatometryDate;

	/** 実施予定時間 */
	@DataBaseBind(dbVersion = "8", dataType = DataType.TIMESTAMP)
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mPlanSomatometryTime;

	/** 身体検査日 */
	@DataBaseBind(dataType = DataType.TIMESTAMP)
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mSomatometryDate;

	/** 身体検査時間 */
	@DataBaseBind(dbVersion = "8", dataType = DataType.TIMESTAMP)
	@PcsBind(dataType = DataType.TIMESTAMP)
	private Date mSomatometryTime;

	/**  イベント状態 */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mEventStatus;

	/** 異常 */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mAnomaly;

	/** 作業者のユーザーID */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mActionedBy;

	/** 作業者のユーザー名 */
	@DataBaseBind(dbVersion = "30", digit = "50")
	@PcsBind
	private String mActionedByName;

	/** 確認者のユーザーID */
	@DataBaseBind(dbVersion = "36", digit = "1024")
	@PcsBind
	private String mCheckedBy;

	/** 確認者のユーザー名 */
	@DataBaseBind(dbVersion = "36", digit = "50")
	@PcsBind
	private String mCheckedByName;

	/** 表示順 */
	@DataBaseBind(digit = "1024" , dbVersion = "8")
	@PcsBind
	private String mDisplayOrder;

	/** コメント */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mComment;

	/** 身体検査時体重 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mSomatometryWeight;

	/** 身体検査時BCS */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mSomatometryBcs;

	/** 体温 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mBodyTemperature;

	/** 心拍数 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mHeartRate;

	/** 呼吸数 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mBreathingRate;

	/** その他 */
	@DataBaseBind(digit = "1024")
	@PcsBind
	private String mOther;

	/** 栄養状態 */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mNutritionalStatus;

	/** 脱水 */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mDehydration;

	/** 可見粘膜(MM) */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mVisibleMucousMembrane;

	/** CRT */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mCrt;

	/** PFA */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mPfa;

	/** 心音 */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mHeartSound;

	/** 心音（Levine） */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mHeartSoundLevine;

	/** 呼吸の種類 */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mWayOfRespiration;

	/** リンパ節 */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mYmphNode;

	/** 肺音 */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mLungSound;

	/** 腹部触診 */
	@DataBaseBind(dbVersion = "8", digit = "1024")
	@PcsBind
	private String mAbdomenPalpation;

	/** 所見コメント */
	@DataBaseBind(dbVersion = "8",digit = "1024")
	@PcsBind
	private String mText;

    /** パス（カンマ区切り） */
	@DataBaseBind(dbVersion = "8" , digit = "1024")
	@PcsBind
	private String mPath;

	/** カルテへの表示フラグ（0：表示/1：非表示） */
	@DataBaseBind(dbVersion = "32")
	@PcsBind
	private int mKarteHiddenFlag;

	/**作成者のIDカラム */
	@DataBaseBind(override = true, digit = "1024")
	@PcsBind(override = true)
	private String mCreatedBy;

	/**更新者のIDカラム */
	@DataBaseBind(override = true, digit = "1024")
	@PcsBind(override = true)
	private String mUpdatedBy;

	/**作成日を格納するカラム */
	@DataBaseBind(override = true, dataType = DataType.TIMESTAMP)
	@PcsBind(override = true, dataType = DataType.TIMESTAMP)
	private Date mCreatedAt;

	/**更新日を格納するカラム */
	@DataBaseBind(override = true, dataType = DataType.TIMESTAMP)
	@PcsBind(override = true, dataType = DataType.TIMESTAMP)
	private Date mUpdatedAt;

	/**
	 * @return mAnimalId
	 */
	public String getAnimalId() {
	    // The field is marked notNull in DataBaseBind yet has no initializer, so this returns null
	    // until setAnimalId has been called.
	    return this.mAnimalId;
	}

	/**
	 * @param animalId セットする animalId
	 */
	public void setAnimalId(String animalId) {
	    // Stored exactly as given; no null check or length check against digit 1024 happens here.
	    this.mAnimalId = animalId;
	}

	/**
	 * @return mReceptInfoId
	 */
	public String getReceptInfoId() {
	    // Unlike the animal and karte IDs, this field is not marked notNull, so a null result
	    // agrees with its annotation.
	    return this.mReceptInfoId;
	}

	/**
	 * @param receptInfoId セットする receptInfoId
	 */
	public void setReceptInfoId(String receptInfoId) {
	    this.mReceptInfoId = receptInfoId;
	}

	/**
	 * @return mKarteId
	 */
	public String getKarteId() {
	    // Marked notNull like the animal ID, but this still returns null until setKarteId has been
	    // called.
	    return this.mKarteId;
	}

	/**
	 * @param karteId セットする karteId
	 */
	public void setKarteId(String karteId) {
	    this.mKarteId = karteId;
	}

	/**
	 * @return mProgressId
	 */
	public String getProgressId() {
	    // Not marked notNull, so null here agrees with the annotation.
	    return this.mProgressId;
	}

	/**
	 * @param progressId セットする progressId
	 */
	public void setProgressId(String progressId) {
	    this.mProgressId = progressId;
	}

	/**
	 * Returns the stored Date reference itself, so mutating the result changes this bean's planned
	 * date.
	 */
	public Date getPlanSomatometryDate() {
		return mPlanSomatometryDate;
	}

	/**
	 * Keeps the caller's Date object, so later changes the caller makes to it also show up here;
	 * the column is typed TIMESTAMP with dbVersion 8.
	 */
	public void setPlanSomatometryDate(Date planSomatometryDate) {
		mPlanSomatometryDate = planSomatometryDate;
	}

	/**
	 * The planned time is held in its own Date field, separate from the planned date, and is also
	 * typed TIMESTAMP.
	 */
	public Date getPlanSomatometryTime() {
		return mPlanSomatometryTime;
	}

	public void setPlanSomatometryTime(Date planSomatometryTime) {
		mPlanSomatometryTime = planSomatometryTime;
	}

	/**
	 * @return mSomatometryDate
	 */
	public Date getSomatometryDate() {
	    // The actual examination date carries no dbVersion, whereas the planned date, the planned
	    // time and the examination time all carry dbVersion 8.
	    return this.mSomatometryDate;
	}

	/**
	 * @param somatometryDate セットする somatometryDate
	 */
	public void setSomatometryDate(Date somatometryDate) {
	    this.mSomatometryDate = somatometryDate;
	}

	/**
	 * @return mSomatometryTime
	 */
	public Date getSomatometryTime() {
	    // Returns the same Date instance that was stored, not a copy.
	    return this.mSomatometryTime;
	}

	/**
	 * @param somatometryTime セットする somatometryTime
	 */
	public void setSomatometryTime(Date somatometryTime) {
	    this.mSomatometryTime = somatometryTime;
	}

	public String getEventStatus() {
		return mEventStatus;
	}

	public void setEventStatus(String eventStatus) {
		mEventStatus = eventStatus;
	}

	public String getAnomaly() {
		return mAnomaly;
	}

	public void setAnomaly(String anomaly) {
		mAnomaly = anomaly;
	}

	public String getActionedBy() {
		return mActionedBy;
	}

	public void setActionedBy(String actionedBy) {
		mActionedBy = actionedBy;
	}

	/**
	 * This name column is limited to digit 50 with dbVersion 30, while the user ID beside it
	 * allows 1024 with dbVersion 8.
	 */
	public String getActionedByName() {
		return mActionedByName;
	}

	public void setActionedByName(String actionedByName) {
		mActionedByName = actionedByName;
	}

	/**
	 * The checker ID and checker name both carry dbVersion 36; the name, like the actioned-by
	 * name, is limited to digit 50.
	 */
	public String getCheckedBy() {
	    return mCheckedBy;
	}

	public void setCheckedBy(String value) {
	    mCheckedBy = value;
	}

	public String getCheckedByName() {
	    return mCheckedByName;
	}

	public void setCheckedByName(String value) {
	    mCheckedByName = value;
	}

	/**
	 * The display order is held as a String, so comparing raw values orders "10" before "9"; a
	 * numeric order needs the value parsed first.
	 */
	public String getDisplayOrder() {
		return mDisplayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		mDisplayOrder = displayOrder;
	}

	/**
	 * @return mComment
	 */
	public String getComment() {
	    return this.mComment;
	}

	/**
	 * @param comment セットする comment
	 */
	public void setComment(String comment) {
	    this.mComment = comment;
	}

	/**
	 * @return mSomatometryWeight
	 */
	public String getSomatometryWeight() {
	    // The weight is kept as free text, with no unit or numeric check, and is null until set.
	    return this.mSomatometryWeight;
	}

	/**
	 * @param somatometryWeight セットする SomatometryWeight
	 */
	public void setSomatometryWeight(String somatometryWeight) {
	    this.mSomatometryWeight = somatometryWeight;
	}

	/**
	 * @return mSomatometryBcs
	 */
	public String getSomatometryBcs() {
	    // BCS is stored as a plain string; SomatometryListItemBean adds a separate field for its
	    // display form.
	    return this.mSomatometryBcs;
	}

	/**
	 * @param somatometryBcs セットする SomatometryBcs
	 */
	public void setSomatometryBcs(String somatometryBcs) {
	    this.mSomatometryBcs = somatometryBcs;
	}

	/** 体温 */
	public String getBodyTemperature() {
		// Like the other vital signs, the temperature is a String with digit 1024, and no numeric
		// parsing happens here.
		return mBodyTemperature;
	}

	public void setBodyTemperature(String bodyTemperature) {
		mBodyTemperature = bodyTemperature;
	}

	/**
	 * @return mHeartRate
	 */
	public String getHeartRate() {
	    return this.mHeartRate;
	}

	/**
	 * @param heartRate セットする heartRate
	 */
	public void setHeartRate(String heartRate) {
	    this.mHeartRate = heartRate;
	}

	/**
	 * @return mBreathingRate
	 */
	public String getBreathingRate() {
	    return this.mBreathingRate;
	}

	/**
	 * @param breathingRate セットする breathingRate
	 */
	public void setBreathingRate(String breathingRate) {
	    this.mBreathingRate = breathingRate;
	}

	/**
	 * @return mOther
	 */
	public String getOther() {
	    return this.mOther;
	}

	/**
	 * @param other セットする other
	 */
	public void setOther(String other) {
	    this.mOther = other;
	}

	public String getNutritionalStatus() {
		return mNutritionalStatus;
	}

	public void setNutritionalStatus(String nutritionalStatus) {
		mNutritionalStatus = nutritionalStatus;
	}

	public String getDehydration() {
		return mDehydration;
	}

	public void setDehydration(String dehydration) {
		mDehydration = dehydration;
	}

	public String getVisibleMucousMembrane() {
		return mVisibleMucousMembrane;
	}

	public void setVisibleMucousMembrane(String visibleMucousMembrane) {
		mVisibleMucousMembrane = visibleMucousMembrane;
	}

	public String getCrt() {
		return mCrt;
	}

	public void setCrt(String crt) {
		mCrt = crt;
	}

	public String getPfa() {
		return mPfa;
	}

	public void setPfa(String pfa) {
		mPfa = pfa;
	}

	public String getHeartSound() {
		return mHeartSound;
	}

	public void setHeartSound(String heartSound) {
		mHeartSound = heartSound;
	}

	/**
	 * Held separately from the heart sound field, although both carry dbVersion 8.
	 */
	public String getHeartSoundLevine() {
		return mHeartSoundLevine;
	}

	public void setHeartSoundLevine(String heartSoundLevine) {
		mHeartSoundLevine = heartSoundLevine;
	}

	public String getWayOfRespiration() {
		return mWayOfRespiration;
	}

	public void setWayOfRespiration(String wayOfRespiration) {
		mWayOfRespiration = wayOfRespiration;
	}

	public String getYmphNode() {
		return mYmphNode;
	}

	public void setYmphNode(String ymphNode) {
		mYmphNode = ymphNode;
	}

	public String getLungSound() {
		return mLungSound;
	}

	public void setLungSound(String lungSound) {
		mLungSound = lungSound;
	}

	public String getAbdomenPalpation() {
		return mAbdomenPalpation;
	}

	public void setAbdomenPalpation(String abdomenPalpation) {
		mAbdomenPalpation = abdomenPalpation;
	}

	/**
	 * Findings comment; the field carries dbVersion 8 and digit 1024.
	 */
	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

    /**
     * パス
     *
     * @return カンマで区切った空でないパスの一覧
     */
    public ArrayList<String> getPath() {

        // String.split treats its argument as a regular expression, and a comma has no special
        // meaning there, so this splits on a literal comma.
        final String splitter = ",";

        // mPath has no initializer, so setPath must have been given a non-null string before this
        // runs; otherwise split is called on null.
        final String[] splitStrings = this.mPath.split(splitter);
        final ArrayList<String> pathArrayList = new ArrayList<String>();

        for (final String pathString : splitStrings) {
            // Skips the empty pieces that leading or doubled commas produce: ",a,,b," splits into
            // "", "a", "", "b" (split already drops trailing empties), and the result is [a, b].
            if (pathString.length() > 0) {
                pathArrayList.add(pathString);
            }
        }

        // A new list is built on each call, so changing it does not change mPath; an empty mPath
        // yields [""] from split and therefore an empty list.
        return pathArrayList;
    }

    /**
     * パス
     *
     * @param path
     *            カンマ区切りのパス
     */
    public void setPath(String path) {
        // Stored raw as one comma-separated string; getPath re-splits it on every read, which is
        // why the setter takes a String but the getter returns a list.
        this.mPath = path;
    }

	/** カルテへの表示フラグ */
	public int getKarteHiddenFlag() {
		// 0 means shown and 1 means hidden; as an int with no initializer the flag starts at 0,
		// shown. The class-level PcsBind names its own karteHiddenFlagSyncKey for this flag.
		return mKarteHiddenFlag;
	}

	/** カルテへの表示フラグ */
	public void setKarteHiddenFlag(int karteHiddenFlag) {
		mKarteHiddenFlag = karteHiddenFlag;
	}

	/**
	 * @return mCreatedBy
	 */
	@Override
	public String getCreatedBy() {
	    // Overrides the MetaBaseBean accessor with this class's own field, which is annotated
	    // override = true in both binds.
	    return this.mCreatedBy;
	}

	/**
	 * @param createdBy セットする createdBy
	 */
	@Override
	public void setCreatedBy(String createdBy) {
	    this.mCreatedBy = createdBy;
	}

	/**
	 * @return mUpdatedBy
	 */
	@Override
	public String getUpdatedBy() {
	    return this.mUpdatedBy;
	}

	/**
	 * @param updatedBy セットする updatedBy
	 */
	@Override
	public void setUpdatedBy(String updatedBy) {
	    this.mUpdatedBy = updatedBy;
	}

	/**
	 * @return mCreatedAt
	 */
	@Override
	public Date getCreatedAt() {
	    // Returns the stored Date reference, not a copy.
	    return this.mCreatedAt;
	}

	/**
	 * @param createdAt セットする createdAt
	 */
	@Override
	public void setCreatedAt(Date createdAt) {
	    this.mCreatedAt = createdAt;
	}

	/**
	 * @return mUpdatedAt
	 */
	@Override
	public Date getUpdatedAt() {
	    return this.mUpdatedAt;
	}

	/**
	 * @param updatedAt セットする updatedAt
	 */
	@Override
	public void setUpdatedAt(Date updatedAt) {
	    // Keeps the caller's Date object as is, so the caller's later changes to it also change
	    // this value.
	    this.mUpdatedAt = updatedAt;
	}



}
