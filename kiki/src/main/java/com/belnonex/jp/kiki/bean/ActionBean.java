/*
 * Holds one action record as a mutable bean extending MetaBaseBean, with a getter and setter per
 * field and no validation in any setter. Each field carries two binding annotations whose
 * attributes (digit, dataType, dbVersion, notNull, override) describe how it is bound, and the
 * class-level annotations name the action binding and its sync keys; nothing in this class reads
 * them. Most values, numeric ones included, are stored as strings, so several *Integer getters
 * parse them on demand and return Integer.MIN_VALUE when parsing fails. The two path getters turn
 * a stored comma-separated string into a fresh list.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

import java.util.ArrayList;
import java.util.Date;

/**
 * <h1>行動用データベースモデルクラス</h1>
 * 行動用のデータベースモデルを定義するクラス。
 */
@DataBaseBind(name = "action", isUpgrade = true)
@PcsBind(name = "action", syncType = SyncType.TABLET, syncKey = "last_syncdate_action", karteHiddenFlagSyncKey = "last_syncdate_action_karteHiddenFlag", otherSync = true)
public class ActionBean extends MetaBaseBean {
  /** 動物ID */
  @PcsBind
  @DataBaseBind(digit = "1024", notNull = true)
  private String mAnimalId;
  /** レセプトインフォメーションID */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mReceptInfoId;
  /** カルテID */
  @PcsBind
  @DataBaseBind(digit = "1024", notNull = true)
  private String mKarteId;
  /** 経過カルテID */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mProgressId;
  /** アクションタイプ */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mActionType;
  /** データタイプ */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mDataType;
  /** リンク */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mLink;
  /** リンクアクションID */
  @PcsBind
  @DataBaseBind(digit = "5120", dbVersion = "9")
  private String mLinkActionId;
  /** グループID */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mGroupId;
  /** プランID */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mPlanId;
  /** かご一覧カテゴリー */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mSelectCategory;
  /** かご一覧インデックス */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mSelectIndex;
  /** かご一覧ラベル */
  @PcsBind
  @DataBaseBind(digit = "128", dbVersion = "30")
  private String mSelectLabel;
  /** かご一覧客様ラベル */
  @PcsBind
  @DataBaseBind(digit = "128", dbVersion = "30")
  private String mSelectCustomerLabel;
  /** かご一覧カルテラベル */
  @PcsBind
  @DataBaseBind(digit = "128", dbVersion = "30")
  private String mSelectKarteLabel;
  /** かご一覧値 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mSelectValue;
  /** 診断区分 */
  @PcsBind
  @DataBaseBind(digit = "128", dbVersion = "30")
  private String mDiagnosisClass;
  /** 中分類名 */
  @PcsBind
  @DataBaseBind(digit = "128", dbVersion = "30")
  private String mDiagnosisNameMedium;
  /** テキスト */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mText;
  /** パス */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mPath;
  /** グループ用テキスト */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mTextForGroup;
  /** グループ用パス */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mPathForGroup;
  /** 表示順 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mDisplayOrder;
  /** 項目表示順 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mItemDisplayOrder;
  /** 予定日 */
  @PcsBind(dataType = DataType.TIMESTAMP)
  @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
  private Date mPlanDate;
  /** 予定時間 */
  @PcsBind(dataType = DataType.TIMESTAMP)
  @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
  private Date mPlanTime;
  /** 回復日 */
  @PcsBind(dataType = DataType.TIMESTAMP)
  @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
  private Date mRecoveryDate;
  /** ポリシー */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mPolicy;
  /** 結果日 */
  @PcsBind(dataType = DataType.TIMESTAMP)
  @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
  private Date mResultDate;
  /** 結果時間 */
  @PcsBind(dataType = DataType.TIMESTAMP)
  @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
  private Date mResultTime;
  /** 事象状態 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mEventStatus;
  /** 事象状態メモ */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mEventStatusMemo;
  /** 異常 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mAnomaly;
  /** 実施者 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mActionedBy;
  /** 実施者姓名 */
  @PcsBind
  @DataBaseBind(digit = "50", dbVersion = "30")
  private String mActionedByName;
  /** 確認者 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "36")
  private String mCheckedBy;
  /** 確認者姓名 */
  @PcsBind
  @DataBaseBind(digit = "50", dbVersion = "36")
  private String mCheckedByName;
  /** 商品 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mGoods;
  /** 商品リスト */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mGoodsList;
  /** 給水量 */
  @DataBaseBind(digit = "1024", dbVersion = "8")
  @PcsBind
  private String  mPlanDrinkingWater;
  /** 給水量文字列 */
  @DataBaseBind(digit = "1024", dbVersion = "8")
  @PcsBind
  private String  mPlanDrinkingWaterText;
  /** 給水結果 */
  @DataBaseBind(digit = "1024", dbVersion = "8")
  @PcsBind
  private String  mResultDrinkingWater;
  /** 結果詳細 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultDetail;
  /** バイタルラベルリスト */
  @PcsBind
  @DataBaseBind(dataType = DataType.CLOB, dbVersion = "30")
  private String mVitalLabel;
  /** 結果流速 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultFlowRate;
  /** 結果Multi流速 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultMultiFlowRate;
  /** 結果尿 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultUrine;
  /** 結果尿色 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultUrineColor;
  /** 結果尿匂い */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultUrineOdor;
  /** 結果便 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultFeces;
  /** 結果便量 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultFecesVolume;
  /** 結果便形状 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultFecesShape;
  /** 結果便匂い */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultFecesOdor;
  /** 結果嘔吐 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mResultVomit;
  /** 初発症状日 */
  @PcsBind(dataType = DataType.TIMESTAMP)
  @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
  private Date mFirstSymptomDate;
  /** 初発症状時間 */
  @PcsBind(dataType = DataType.PCS_BIND_STRING_TO_DATE)
  @DataBaseBind(dataType = DataType.TIMESTAMP, dbVersion = "8")
  private Date mFirstSymptomTime;
  /** 初発症状値 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mFirstSymptomValue;
  /** 初発症状単位 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mFirstSymptomValueUnit;
  /** 初発症状約 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mFirstSymptomAbout;
  /** 頻度値 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mFrequencyValue;
  /** 頻度単位 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mFrequencyUnit;
  /** 頻度回数 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mFrequencyTimes;
  /** 頻度間隔値 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mFrequencyIntervalValue;
  /** 部位 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mParts;
  /** 診断1 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mDiagnosis1;
  /** 診断2 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mDiagnosis2;
  /** 確定 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mDefinite;
  /** ラベル */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mLabel;
  /** 数 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mNum;
  /** 単価 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mPrice;
  /** 処方方法 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mPrescribeHow;
  /** 処方方法テキスト */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mPrescribeHowText;
  /** 処方間隔 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mPrescribeInterval;
  /** 処方間隔区分 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mPrescribeIntervalDenomination;
  /** 処方回数 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mPrescribeFrequency;
  /** 処方回数テキスト */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mPrescribeFrequencyText;
  /** 処方期間 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mPrescribeTerm;
  /** 処方期間区分 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mPrescribeTermDenomination;
  /** 調剤量 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mDispensingAmount;
  /** 調剤量単位 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mDispensingAmountUnit;
  /** 調剤混注 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mDispensingAdditive;
  /** 調剤混注テキスト */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mDispensingAdditiveText;
  /** 調剤混注量 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mDispensingAdditiveVolume;
  /** 調剤混注量単位 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mDispensingAdditiveVolumeUnit;
  /** 調剤シリンジ有無 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mDispensingSyringeExistence;
  /** 薬剤形状 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mMedicineShape;
  /** 調剤形状 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "9")
  private String mDispensingShape;
  /** 薬剤投与 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mMedicineDeliver;
  /** ルート */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mRoute;
  /** 速度 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mSpeed;
  /** 予定量 */
  @PcsBind()
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mPlanVolume;
  /** 量 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mVolume;
  /** 区分 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mDenomination;
  /** 薬剤量 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mMedicineVolume;
  /** 薬剤量区分 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mMedicineVolumeDenomination;
  /** 処方量 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mPrescriptionVolume;
  /** 処方量区分 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mPrescriptionVolumeDenomination;
  /** アクション回数 */
  @PcsBind
  @DataBaseBind(digit = "1024")
  private String mActionCount;
  /** 再診 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mRevisit;
  /** 進行状況 */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mProgress;
  /** グループ */
  @PcsBind
  @DataBaseBind(digit = "1024", dbVersion = "8")
  private String mGroup;
  /** カルテ非表示フラグ */
  @PcsBind
  @DataBaseBind(dbVersion = "32")
  private int mKarteHiddenFlag;
  /** 作成者 */
  @PcsBind(override = true)
  @DataBaseBind(digit = "1024", override = true)
  private String mCreatedBy;
  /** 更新者 */
  @PcsBind(override = true)
  @DataBaseBind(digit = "1024", override = true)
  private String mUpdatedBy;
  /** 作成日 */
  @PcsBind(override = true, dataType = DataType.TIMESTAMP)
  @DataBaseBind(override = true, dataType = DataType.TIMESTAMP)
  private Date mCreatedAt;
  /** 更新日 */
  @PcsBind(override = true, dataType = DataType.TIMESTAMP)
  @DataBaseBind(override = true, dataType = DataType.TIMESTAMP)
  private Date mUpdatedAt;

  /** ドメインID(共通) */

  public String getAnimalId() {
    // Returns the stored string as is, with no trimming or null check. This field and the karte id
    // are the only two whose database binding sets notNull = true, so a record is expected to
    // carry both.
    return mAnimalId;
  }

  /**
   * Accepts any string, including null; the notNull rule in the binding annotation is not checked
   * by this setter.
   */
  public void setAnimalId(String animalId) {
    mAnimalId = animalId;
  }

  /**
   * The recept info id has no notNull rule in its binding, so null is an ordinary value for it.
   */
  public String getReceptInfoId() {
    return mReceptInfoId;
  }

  public void setReceptInfoId(String receptInfoId) {
    mReceptInfoId = receptInfoId;
  }

  /**
   * Second of the two notNull identifiers, alongside the animal id; like every getter here it
   * returns the field unchanged.
   */
  public String getKarteId() {
    return mKarteId;
  }

  public void setKarteId(String karteId) {
    mKarteId = karteId;
  }

  /**
   * The progress id is bound without notNull and is a separate field from the progress value read
   * through getProgress and getProgressInteger.
   */
  public String getProgressId() {
    return mProgressId;
  }

  public void setProgressId(String progressId) {
    mProgressId = progressId;
  }

  /** アクションアイテム */

  public String getActionType() {
    // Action type and data type are free strings; this class enforces no set of allowed values for
    // either.
    return mActionType;
  }

  public void setActionType(String actionType) {
    mActionType = actionType;
  }

  public String getDataType() {
    return mDataType;
  }

  public void setDataType(String dataType) {
    mDataType = dataType;
  }

  public String getLink() {
    return mLink;
  }

  public void setLink(String link) {
    mLink = link;
  }

  /**
   * The link action id declares digit 5120, five times the 1024 given to most string fields
   * including the plain link, and dbVersion 9.
   */
  public String getLinkActionId() {
    return mLinkActionId;
  }

  public void setLinkActionId(String linkActionId) {
    mLinkActionId = linkActionId;
  }

  /**
   * Group id and plan id both declare dbVersion 8, unlike the identifiers above them, which
   * declare no version.
   */
  public String getGroupId() {
    return mGroupId;
  }

  public void setGroupId(String groupId) {
    mGroupId = groupId;
  }

  /** プランID */
  public String getPlanId() {
    return mPlanId;
  }

  public void setPlanId(String planId) {
    mPlanId = planId;
  }

  /** カゴアイテム */

  public String getSelectCategory() {
    return mSelectCategory;
  }

  /**
   * Parses the category with Integer.parseInt and falls back on NumberFormatException, which
   * covers null, empty, non-digit and out-of-range text: "3" gives 3, "+3" gives 3, " 3" with a
   * leading space and "3.0" give Integer.MIN_VALUE, and "2147483648" overflows int and also gives
   * Integer.MIN_VALUE.
   */
  public int getSelectCategoryInteger() {
    int result;
    try {
      result = Integer.parseInt(mSelectCategory);
    } catch(NumberFormatException e) {
      // MIN_VALUE is the failure marker; a stored "-2147483648" parses to the same number, so a
      // caller cannot tell that input from a failed parse.
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  /**
   * Storing a non-numeric category does not fail here; it only shows up as MIN_VALUE from
   * getSelectCategoryInteger.
   */
  public void setSelectCategory(String selectCategory) {
    mSelectCategory = selectCategory;
  }

  public String getSelectIndex() {
    return mSelectIndex;
  }

  /**
   * Same parse rule as getSelectCategoryInteger: "0" gives 0, "-1" gives -1, and null or "a1"
   * gives Integer.MIN_VALUE, so a caller using the result as an index has to check for that marker
   * first.
   */
  public int getSelectIndexInteger() {
    int result;
    try {
      result = Integer.parseInt(mSelectIndex);
    } catch(NumberFormatException e) {
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  public void setSelectIndex(String selectIndex) {
    mSelectIndex = selectIndex;
  }

  /**
   * The three select labels declare digit 128 and dbVersion 30, a smaller width than the 1024
   * given to the select index and value.
   */
  public String getSelectLabel() {
    return mSelectLabel;
  }

  public void setSelectLabel(String selectLabel) {
    mSelectLabel = selectLabel;
  }

  public String getSelectCustomerLabel() {
    return mSelectCustomerLabel;
  }

  public void setSelectCustomerLabel(String selectCustomerLabel) {
    mSelectCustomerLabel = selectCustomerLabel;
  }

  public String getSelectKarteLabel() {
    return mSelectKarteLabel;
  }

  public void setSelectKarteLabel(String selectKarteLabel) {
    mSelectKarteLabel = selectKarteLabel;
  }

  /**
   * The select value is a plain string with no integer accessor, unlike the category and index
   * beside it.
   */
  public String getSelectValue() {
    return mSelectValue;
  }

  public void setSelectValue(String selectValue) {
    mSelectValue = selectValue;
  }

  /**
   * Diagnosis class and medium name share the 128-digit, dbVersion 30 binding of the select
   * labels.
   */
  public String getDiagnosisClass() {
    return mDiagnosisClass;
  }

  public void setDiagnosisClass(String diagnosisClass) {
    mDiagnosisClass = diagnosisClass;
  }

  public String getDiagnosisNameMedium() {
    return mDiagnosisNameMedium;
  }

  public void setDiagnosisNameMedium(String diagnosisNameMedium) {
    mDiagnosisNameMedium = diagnosisNameMedium;
  }

  public String getText() {
    return mText;
  }

  public void setText(String text) {
    mText = text;
  }

  /**
   * Builds a new list on each call by splitting mPath on commas and dropping empty pieces; mPath
   * must be non-null, since split is called on it directly. Trace: "a,,b," splits to [a, "", b]
   * because String.split drops trailing empties, the empty middle is skipped, giving [a, b]; ",x"
   * gives [x]; an empty string gives an empty list. Changing the returned list leaves mPath as it
   * was.
   */
  public ArrayList<String> getPath() {
    ArrayList<String> pathList = new ArrayList<String>();
    for (String path : mPath.split(",")) {
      // Skips empty segments left by doubled or leading commas; a whitespace-only segment such as
      // " " has length one and is kept.
      if (path.length() > 0) {
        pathList.add(path);
      }
    }
    return pathList;
  }

  /**
   * Stores the raw comma-separated text, so getter and setter use different types; there is no
   * setter that takes a list.
   */
  public void setPath(String path) {
    mPath = path;
  }

  public String getTextForGroup() {
    return mTextForGroup;
  }

  public void setTextForGroup(String textForGroup) {
    mTextForGroup = textForGroup;
  }

  /**
   * Same split-and-filter as getPath applied to mPathForGroup: "g1,g2" gives [g1, g2] and ",,"
   * gives an empty list, while a null mPathForGroup makes split throw NullPointerException.
   */
  public ArrayList<String> getPathForGroup() {
    ArrayList<String> pathList = new ArrayList<String>();
    for (String path : mPathForGroup.split(",")) {
      if (path.length() > 0) {
        pathList.add(path);
      }
    }
    return pathList;
  }

  /**
   * Raw comma text for the group path, which is read back as a list only through getPathForGroup.
   */
  public void setPathForGroup(String pathForGroup) {
    mPathForGroup = pathForGroup;
  }

  /**
   * Display orders are strings, so ordering them as text puts "10" before "9"; neither order field
   * has an integer accessor.
   */
  public String getDisplayOrder() {
    return mDisplayOrder;
  }

  public void setDisplayOrder(String displayOrder) {
    mDisplayOrder = displayOrder;
  }

  public String getItemDisplayOrder() {
    return mItemDisplayOrder;
  }

  public void setItemDisplayOrder(String itemDisplayOrder) {
    mItemDisplayOrder = itemDisplayOrder;
  }

  /** ポリシーアイテム */

  public Date getPlanDate() {
    // Date and time of the plan are held in two separate Date fields, both bound as TIMESTAMP;
    // this class neither combines them nor keeps them consistent.
    return mPlanDate;
  }

  /**
   * Stores the caller's Date reference directly, so later changes made to that same Date object
   * are visible through this bean.
   */
  public void setPlanDate(Date planDate) {
    this.mPlanDate = planDate;
  }

  public Date getPlanTime() {
    return mPlanTime;
  }

  public void setPlanTime(Date planTime) {
    this.mPlanTime = planTime;
  }

  public Date getRecoveryDate() {
    return mRecoveryDate;
  }

  public void setRecoveryDate(Date recoveryDate) {
    this.mRecoveryDate = recoveryDate;
  }

  public String getPolicy() {
    return mPolicy;
  }

  public void setPolicy(String policy) {
    this.mPolicy = policy;
  }

  /** 実施アイテム */

  public Date getResultDate() {
    // Result date and time follow the same split as the plan date and time: two Date fields, each
    // bound as TIMESTAMP.
    return mResultDate;
  }

  public void setResultDate(Date resultDate) {
    mResultDate = resultDate;
  }

  public Date getResultTime() {
    return mResultTime;
  }

  public void setResultTime(Date resultTime) {
    mResultTime = resultTime;
  }

  public String getEventStatus() {
    return mEventStatus;
  }

  public void setEventStatus(String eventStatus) {
    mEventStatus = eventStatus;
  }

  public String getEventStatusMemo() {
    return mEventStatusMemo;
  }

  public void setEventStatusMemo(String eventStatusMemo) {
    mEventStatusMemo = eventStatusMemo;
  }

  public String getAnomaly() {
    return mAnomaly;
  }

  public void setAnomaly(String anomaly) {
    mAnomaly = anomaly;
  }

  /**
   * The actioned-by value declares digit 1024 while its name declares digit 50 and dbVersion 30;
   * both are set independently, and this class does not keep the name in step with the id.
   */
  public String getActionedBy() {
    return mActionedBy;
  }

  public void setActionedBy(String actionedBy) {
    mActionedBy = actionedBy;
  }

  public String getActionedByName() {
    return mActionedByName;
  }

  public void setActionedByName(String actionedByName) {
    mActionedByName = actionedByName;
  }

  /** 確認者アイテム */
  public String getCheckedBy() {
    // The checked-by pair declares dbVersion 36, the highest version on any field in this class,
    // with the name at digit 50 like the actioned-by name.
    return mCheckedBy;
  }

  public void setCheckedBy(String checkedBy) {
    mCheckedBy = checkedBy;
  }

  public String getCheckedByName() {
    return mCheckedByName;
  }

  public void setCheckedByName(String checkedByName) {
    mCheckedByName = checkedByName;
  }

  /** 商品アイテム */
  public String getGoods() {
    return mGoods;
  }

  public void setGoods(String goods) {
    mGoods = goods;
  }

  /**
   * The goods list is held as one string, not a collection; unlike the path fields it has no
   * splitting getter.
   */
  public String getGoodsList() {
    return mGoodsList;
  }

  public void setGoodsList(String goodsList) {
    mGoodsList = goodsList;
  }

  public String getPlanDrinkingWater() {
    return mPlanDrinkingWater;
  }

  /**
   * Parses the planned water amount with the same fallback rule: "250" gives 250, while "250ml",
   * "2.5" or a null field give Integer.MIN_VALUE; the text held in mPlanDrinkingWaterText is not
   * consulted.
   */
  public int getPlanDrinkingWaterInteger() {
    int result;
    try {
      result = Integer.parseInt(mPlanDrinkingWater);
    } catch(NumberFormatException e) {
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  public void setPlanDrinkingWater(String planDrinkingWater) {
    mPlanDrinkingWater = planDrinkingWater;
  }

  public String getPlanDrinkingWaterText() {
    return mPlanDrinkingWaterText;
  }

  public void setPlanDrinkingWaterText(String planDrinkingWaterText) {
    mPlanDrinkingWaterText = planDrinkingWaterText;
  }

  public String getResultDrinkingWater() {
    return mResultDrinkingWater;
  }

  /**
   * Result water amount parsed the same way; comparing it with getPlanDrinkingWaterInteger needs a
   * MIN_VALUE check on both sides, since 100 minus MIN_VALUE overflows int and wraps to a negative
   * number.
   */
  public int getResultDrinkingWaterInteger() {
    int result;
    try {
      result = Integer.parseInt(mResultDrinkingWater);
    } catch(NumberFormatException e) {
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  public void setResultDrinkingWater(String resultDrinkingWater) {
    mResultDrinkingWater = resultDrinkingWater;
  }

  /** 結果アイテム */

  public String getResultDetail() {
    return mResultDetail;
  }

  public void setResultDetail(String resultDetail) {
    this.mResultDetail = resultDetail;
  }

  /**
   * The vital label is the only field bound with DataType.CLOB instead of a digit width.
   */
  public String getVitalLabel() {
    return mVitalLabel;
  }

  public void setVitalLabel(String vitalLabel) {
    this.mVitalLabel = vitalLabel;
  }

  public String getResultFlowRate() {
    return mResultFlowRate;
  }

  public void setResultFlowRate(String resultFlowRate) {
    this.mResultFlowRate = resultFlowRate;
  }

  /**
   * Single and multi flow rates are kept as two separate raw strings, and neither is parsed here.
   */
  public String getResultMultiFlowRate() {
    return mResultMultiFlowRate;
  }

  public void setResultMultiFlowRate(String resultMultiFlowRate) {
    this.mResultMultiFlowRate = resultMultiFlowRate;
  }

  /**
   * The urine and feces results are raw strings with no integer accessor; each detail such as
   * color, odor, volume and shape is set on its own.
   */
  public String getResultUrine() {
    return mResultUrine;
  }

  public void setResultUrine(String resultUrine) {
    this.mResultUrine = resultUrine;
  }

  public String getResultUrineColor() {
    return mResultUrineColor;
  }

  public void setResultUrineColor(String resultUrineColor) {
    this.mResultUrineColor = resultUrineColor;
  }

  public String getResultUrineOdor() {
    return mResultUrineOdor;
  }

  public void setResultUrineOdor(String resultUrineOdor) {
    this.mResultUrineOdor = resultUrineOdor;
  }

  public String getResultFeces() {
    return mResultFeces;
  }

  public void setResultFeces(String resultFeces) {
    this.mResultFeces = resultFeces;
  }

  public String getResultFecesVolume() {
    return mResultFecesVolume;
  }

  public void setResultFecesVolume(String resultFecesVolume) {
    this.mResultFecesVolume = resultFecesVolume;
  }

  public String getResultFecesShape() {
    return mResultFecesShape;
  }

  public void setResultFecesShape(String resultFecesShape) {
    this.mResultFecesShape = resultFecesShape;
  }

  public String getResultFecesOdor() {
    return mResultFecesOdor;
  }

  public void setResultFecesOdor(String resultFecesOdor) {
    this.mResultFecesOdor = resultFecesOdor;
  }

  public String getResultVomit() {
    return mResultVomit;
  }

  public void setResultVomit(String resultVomit) {
    this.mResultVomit = resultVomit;
  }

  /** 症状アイテム */
  public Date getFirstSymptomDate() {
    // The first symptom date is bound as TIMESTAMP on both of its annotations.
    return mFirstSymptomDate;
  }

  public void setFirstSymptomDate(Date firstSymptomDate) {
    mFirstSymptomDate = firstSymptomDate;
  }

  /**
   * The first symptom time differs from every other Date field: its PcsBind uses
   * DataType.PCS_BIND_STRING_TO_DATE while its database binding stays TIMESTAMP, so the two
   * bindings declare different types for the same field.
   */
  public Date getFirstSymptomTime() {
    return mFirstSymptomTime;
  }

  public void setFirstSymptomTime(Date firstSymptomTime) {
    mFirstSymptomTime = firstSymptomTime;
  }

  /**
   * The first symptom value has no integer accessor, though its unit and approximate field do.
   */
  public String getFirstSymptomValue() {
    return mFirstSymptomValue;
  }

  public void setFirstSymptomValue(String firstSymptomValue) {
    mFirstSymptomValue = firstSymptomValue;
  }

  public String getFirstSymptomValueUnit() {
    return mFirstSymptomValueUnit;
  }

  /**
   * Parses the unit: "2" gives 2, and an unset unit gives Integer.MIN_VALUE because parseInt
   * rejects null with NumberFormatException.
   */
  public int getFirstSymptomValueUnitInteger() {
    int result;
    try {
      result = Integer.parseInt(mFirstSymptomValueUnit);
    } catch(NumberFormatException e) {
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  public void setFirstSymptomValueUnit(String firstSymptomValueUnit) {
    mFirstSymptomValueUnit = firstSymptomValueUnit;
  }

  public String getFirstSymptomAbout() {
    return mFirstSymptomAbout;
  }

  /**
   * Same fallback for the approximate field; text such as "~3" is not a number and yields
   * MIN_VALUE.
   */
  public int getFirstSymptomAboutInteger() {
    int result;
    try {
      result = Integer.parseInt(mFirstSymptomAbout);
    } catch(NumberFormatException e) {
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  public void setFirstSymptomAbout(String firstSymptomAbout) {
    mFirstSymptomAbout = firstSymptomAbout;
  }

  /**
   * The frequency value is returned raw; only the unit and the interval value get integer
   * accessors.
   */
  public String getFrequencyValue() {
    return mFrequencyValue;
  }

  public void setFrequencyValue(String frequencyValue) {
    mFrequencyValue = frequencyValue;
  }

  public String getFrequencyUnit() {
    return mFrequencyUnit;
  }

  /**
   * Frequency unit parsed with the MIN_VALUE fallback; "-0" parses to 0 and "07" to 7.
   */
  public int getFrequencyUnitInteger() {
    int result;
    try {
      result = Integer.parseInt(mFrequencyUnit);
    } catch(NumberFormatException e) {
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  public void setFrequencyUnit(String frequencyUnit) {
    mFrequencyUnit = frequencyUnit;
  }

  public String getFrequencyTimes() {
    return mFrequencyTimes;
  }

  public void setFrequencyTimes(String frequencyTimes) {
    mFrequencyTimes = frequencyTimes;
  }

  public String getFrequencyIntervalValue() {
    return mFrequencyIntervalValue;
  }

  /**
   * Interval value parsed the same way: "12" gives 12, "12h" gives MIN_VALUE.
   */
  public int getFrequencyIntervalValueInteger() {
    int result;
    try {
      result = Integer.parseInt(mFrequencyIntervalValue);
    } catch(NumberFormatException e) {
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  public void setFrequencyIntervalValue(String frequencyIntervalValue) {
    mFrequencyIntervalValue = frequencyIntervalValue;
  }

  /** 症状部位アイテム */
  public String getParts() {
    return mParts;
  }

  /**
   * Parses the whole parts field as one integer, so a value holding several entries such as "1,2"
   * is not a number and gives MIN_VALUE.
   */
  public int getPartsInteger() {
    int result;
    try {
      result = Integer.parseInt(mParts);
    } catch(NumberFormatException e) {
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  public void setParts(String parts) {
    this.mParts = parts;
  }

  /** 診断アイテム */

  public String getDiagnosis1() {
    return mDiagnosis1;
  }

  public void setDiagnosis1(String diagnosis1) {
    mDiagnosis1 = diagnosis1;
  }

  public String getDiagnosis2() {
    return mDiagnosis2;
  }

  public void setDiagnosis2(String diagnosis2) {
    mDiagnosis2 = diagnosis2;
  }

  /**
   * Definite is stored as a string, not a boolean; this class defines no values for it.
   */
  public String getDefinite() {
    return mDefinite;
  }

  public void setDefinite(String definite) {
    mDefinite = definite;
  }

  /** ラベルアイテム */

  public String getLabel() {
    return mLabel;
  }

  public void setLabel(String label) {
    mLabel = label;
  }

  /** 数アイテム */

  public String getNum() {
    // Count and unit price are strings, so any arithmetic on them has to parse them first; no
    // integer accessor exists for either.
    return mNum;
  }

  public void setNum(String num) {
    mNum = num;
  }

  /** 単価アイテム */

  public String getPrice() {
    return mPrice;
  }

  public void setPrice(String price) {
    mPrice = price;
  }

  /** 処方アイテム */
  public String getPrescribeHow() {
    // Prescription values come with a companion text field (how, frequency) or denomination field
    // (interval, term); each is set separately and this class does not keep the pairs in step.
    return mPrescribeHow;
  }

  public void setPrescribeHow(String prescribeHow) {
    this.mPrescribeHow = prescribeHow;
  }
  /**
   * The how-text and frequency-text fields declare dbVersion 9, while prescribeHow itself declares
   * no version.
   */
  public String getPrescribeHowText() {
    return mPrescribeHowText;
  }

  public void setPrescribeHowText(String prescribeHowText) {
    this.mPrescribeHowText = prescribeHowText;
  }

  public String getPrescribeInterval() {
    return mPrescribeInterval;
  }

  public void setPrescribeInterval(String prescribeInterval) {
    this.mPrescribeInterval = prescribeInterval;
  }

  public String getPrescribeIntervalDenomination() {
    return mPrescribeIntervalDenomination;
  }

  public void setPrescribeIntervalDenomination(String prescribeIntervalDenomination) {
    this.mPrescribeIntervalDenomination = prescribeIntervalDenomination;
  }

  public String getPrescribeFrequency() {
    return mPrescribeFrequency;
  }

  public void setPrescribeFrequency(String prescribeFrequency) {
    this.mPrescribeFrequency = prescribeFrequency;
  }

  public String getPrescribeFrequencyText() {
    return mPrescribeFrequencyText;
  }

  public void setPrescribeFrequencyText(String prescribeFrequencyText) {
    this.mPrescribeFrequencyText = prescribeFrequencyText;
  }

  public String getPrescribeTerm() {
    return mPrescribeTerm;
  }

  public void setPrescribeTerm(String prescribeTerm) {
    this.mPrescribeTerm = prescribeTerm;
  }

  public String getPrescribeTermDenomination() {
    return mPrescribeTermDenomination;
  }

  public void setPrescribeTermDenomination(String prescribeTermDenomination) {
    this.mPrescribeTermDenomination = prescribeTermDenomination;
  }

  /**
   * Every dispensing field declares dbVersion 9, and an amount and its unit sit in separate
   * strings: an amount of "5" with unit "ml" takes two set calls.
   */
  public String getDispensingAmount() {
    return mDispensingAmount;
  }

  public void setDispensingAmount(String dispensingAmount) {
    this.mDispensingAmount = dispensingAmount;
  }

  public String getDispensingAmountUnit() {
    return mDispensingAmountUnit;
  }

  public void setDispensingAmountUnit(String dispensingAmountUnit) {
    this.mDispensingAmountUnit = dispensingAmountUnit;
  }

  public String getDispensingAdditive() {
    return mDispensingAdditive;
  }

  public void setDispensingAdditive(String dispensingAdditive) {
    this.mDispensingAdditive = dispensingAdditive;
  }
  public String getDispensingAdditiveText() {
    return mDispensingAdditiveText;
  }

  public void setDispensingAdditiveText(String dispensingAdditiveText) {
    this.mDispensingAdditiveText = dispensingAdditiveText;
  }

  public String getDispensingAdditiveVolume() {
    return mDispensingAdditiveVolume;
  }

  public void setDispensingAdditiveVolume(String dispensingAdditiveVolume) {
    this.mDispensingAdditiveVolume = dispensingAdditiveVolume;
  }

  public String getDispensingAdditiveVolumeUnit() {
    return mDispensingAdditiveVolumeUnit;
  }

  public void setDispensingAdditiveVolumeUnit(String dispensingAdditiveVolumeUnit) {
    this.mDispensingAdditiveVolumeUnit = dispensingAdditiveVolumeUnit;
  }

  /**
   * Syringe existence is a string, not a boolean, and is not parsed here.
   */
  public String getDispensingSyringeExistence() {
    return mDispensingSyringeExistence;
  }

  public void setDispensingSyringeExistence(String dispensingSyringeExistence) {
    this.mDispensingSyringeExistence = dispensingSyringeExistence;
  }

  /**
   * Medicine shape declares dbVersion 8 and dispensing shape dbVersion 9; they are separate fields
   * set independently.
   */
  public String getMedicineShape() {
    return mMedicineShape;
  }

  public void setMedicineShape(String medicineShape) {
    this.mMedicineShape = medicineShape;
  }

  public String getDispensingShape() {
    return mDispensingShape;
  }

  public void setDispensingShape(String dispensingShape) {
    this.mDispensingShape = dispensingShape;
  }

  public String getMedicineDeliver() {
    return mMedicineDeliver;
  }

  public void setMedicineDeliver(String medicineDeliver) {
    this.mMedicineDeliver = medicineDeliver;
  }

  /** ルートアイテム */

  public String getRoute() {
    return mRoute;
  }

  public void setRoute(String route) {
    mRoute = route;
  }

  /** 速度アイテム */

  public String getSpeed() {
    return mSpeed;
  }

  public void setSpeed(String speed) {
    mSpeed = speed;
  }

  /** 量アイテム */

  public String getPlanVolume() {
    // Planned volume and actual volume are independent strings; nothing here derives one from the
    // other.
    return mPlanVolume;
  }

  public void setPlanVolume(String planVolume) {
    mPlanVolume = planVolume;
  }

  public String getVolume() {
    return mVolume;
  }

  public void setVolume(String volume) {
    mVolume = volume;
  }

  public String getDenomination() {
    return mDenomination;
  }

  public void setDenomination(String denomination) {
    mDenomination = denomination;
  }

  /**
   * Each volume keeps its denomination in a companion field, and the two are set separately.
   */
  public String getMedicineVolume() {
    return mMedicineVolume;
  }

  public void setMedicineVolume(String medicineVolume) {
    mMedicineVolume = medicineVolume;
  }

  public String getMedicineVolumeDenomination() {
    return mMedicineVolumeDenomination;
  }

  public void setMedicineVolumeDenomination(String medicineVolumeDenomination) {
    mMedicineVolumeDenomination = medicineVolumeDenomination;
  }

  public String getPrescriptionVolume() {
    return mPrescriptionVolume;
  }

  public void setPrescriptionVolume(String prescriptionVolume) {
    this.mPrescriptionVolume = prescriptionVolume;
  }

  public String getPrescriptionVolumeDenomination() {
    return mPrescriptionVolumeDenomination;
  }

  public void setPrescriptionVolumeDenomination(String prescriptionVolumeDenomination) {
    this.mPrescriptionVolumeDenomination = prescriptionVolumeDenomination;
  }

  /** 進行アイテム */

  public String getActionCount() {
    // The action count is returned raw, with no integer accessor.
    return mActionCount;
  }

  public void setActionCount(String actionCount) {
    mActionCount = actionCount;
  }

  public String getRevisit() {
    return mRevisit;
  }

  public void setRevisit(String revisit) {
    mRevisit = revisit;
  }

  public String getProgress() {
    return mProgress;
  }

  /**
   * Parses the progress status with the MIN_VALUE fallback: "1" gives 1, and an unset progress
   * gives MIN_VALUE.
   */
  public int getProgressInteger() {
    int result;
    try {
      result = Integer.parseInt(mProgress);
    } catch(NumberFormatException e) {
      result = Integer.MIN_VALUE;
    }
    return result;
  }

  public void setProgress(String progress) {
    mProgress = progress;
  }

  /** グループアイテム */

  public String getGroup() {
    return mGroup;
  }

  public void setGroup(String group) {
    mGroup = group;
  }

  /**
   * Held as an int, so an unset flag reads 0 rather than null. Its binding declares dbVersion 32,
   * and the class-level PcsBind names a separate karteHiddenFlagSyncKey beside the main sync key.
   */
  public int getKarteHiddenFlag() {
    return mKarteHiddenFlag;
  }

  /**
   * No range check is made, so any int, not only 0 or 1, is stored.
   */
  public void setKarteHiddenFlag(int karteHiddenFlag) {
    this.mKarteHiddenFlag = karteHiddenFlag;
  }

  /** メタアイテム */

  @Override
  public String getCreatedBy() {
    // Overrides the MetaBaseBean accessor, so a call through a MetaBaseBean reference reads this
    // class's mCreatedBy; both of that field's bindings set override = true.
    return mCreatedBy;
  }

  @Override
  public void setCreatedBy(String createdBy) {
    mCreatedBy = createdBy;
  }

  @Override
  public String getUpdatedBy() {
    return mUpdatedBy;
  }

  @Override
  public void setUpdatedBy(String updatedBy) {
    this.mUpdatedBy = updatedBy;
  }

  /**
   * Created and updated timestamps are bound as TIMESTAMP with override = true, like the creator
   * and updater fields.
   */
  @Override
  public Date getCreatedAt() {
    return mCreatedAt;
  }

  @Override
  public void setCreatedAt(Date createdAt) {
    mCreatedAt = createdAt;
  }

  @Override
  public Date getUpdatedAt() {
    return mUpdatedAt;
  }

  /**
   * Stores the reference as given; this bean sets no timestamp of its own, so the value is
   * whatever the caller supplies.
   */
  @Override
  public void setUpdatedAt(Date updatedAt) {
    this.mUpdatedAt = updatedAt;
  }
}
