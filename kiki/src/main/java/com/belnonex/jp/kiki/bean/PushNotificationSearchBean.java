package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * PushNotification
 */
public class PushNotificationSearchBean {

  /** 動物ID */
  private String mAnimalId = "";
  /** 飼い主ID */
  private String mKeeperId = "";
  /** 飼い主氏名（姓） */
  private String mKeeperFamilyName;
  /** 飼い主氏名（名） */
  private String mKeeperFirstName = "";
  /** カルテ番号（接頭辞） */
  private String mKarteNoPrefix;
  /** カルテ番号1 */
  private String mKarteNoFirst;
  /** カルテ番号2 */
  private String mKarteNoSecond;
  /** 動物名（名） */
  private String mAnimalFirstName;
  /** 区分ID */
  private int mSpecies;
  /** 動物種別表示名 */
  private String mSpeciesDisplay;
  /** 予定日 */
  private Date mNextDate;
  /** 送信状態 */
  private String mSendStatus;
  /** 送付成功フラグ */
  private int mSuccessFlag;
  /** 削除フラグ */
  private int mDeleteFlag;
  /** ターゲット契約No. */
  private String mTargetContractNo;
  /** 飼い主氏名 */
  private String mKeeperNameJoin;
  /** 動物名 */
  private String mAnimalNameJoin;
  /** ユーザー向け動物ID */
  private String mAniLifeAnimalId;
  /** 送信先履歴用ID */
  private String mPushNotificationDestinationId;

  /**
   * コンストラクタ
   */
  public PushNotificationSearchBean() {
    // With the field initialisers, this leaves every String field empty rather than null.
    // mDeleteFlag is not set here, so it starts at Java's default of 0 like the other int fields.
    // Setters accept null and then break this.
    mKeeperFamilyName = "";
    mKarteNoPrefix = "";
    mKarteNoFirst = "";
    mKarteNoSecond = "";
    // This goes through the setter rather than the field, so any logic added to setAnimalFirstName
    // also runs during construction.
    setAnimalFirstName("");
    mSpeciesDisplay = "";
    // The planned date stays null until set, so sorting or formatting code must handle a missing
    // date.
    mNextDate = null;
    mSendStatus = "";
    mSuccessFlag = 0;
    mTargetContractNo = "";
    mKeeperNameJoin = "";
    mAnimalNameJoin = "";
    mSpecies = 0;
    mAniLifeAnimalId = "";
    mPushNotificationDestinationId = "";
  }

  /**
   * @return animalId
   */
  public String getAnimalId() {
    return mAnimalId;
  }
  /**
   * @param animalId セットする animalId
   */
  public void setAnimalId(String animalId) {
    this.mAnimalId = animalId;
  }
  /**
   * @return keeperId
   */
  public String getKeeperId() {
    return mKeeperId;
  }
  /**
   * @param keeperId セットする keeperId
   */
  public void setKeeperId(String keeperId) {
    this.mKeeperId = keeperId;
  }
  /**
   * @return keeperFamilyName
   */
  public String getKeeperFamilyName() {
    return mKeeperFamilyName;
  }
  /**
   * @param keeperFamilyName セットする keeperFamilyName
   */
  public void setKeeperFamilyName(String keeperFamilyName) {
    this.mKeeperFamilyName = keeperFamilyName;
  }
  /**
   * @return keeperFirstName
   */
  public String getKeeperFirstName() {
    return mKeeperFirstName;
  }
  /**
   * @param keeperFirstName セットする keeperFirstName
   */
  public void setKeeperFirstName(String keeperFirstName) {
    this.mKeeperFirstName = keeperFirstName;
  }
  /**
   * @return karteNoPrefix
   */
  public String getKarteNoPrefix() {
    return mKarteNoPrefix;
  }
  /**
   * @param karteNoPrefix セットする karteNoPrefix
   */
  public void setKarteNoPrefix(String karteNoPrefix) {
    this.mKarteNoPrefix = karteNoPrefix;
  }
  /**
   * @return karteNoFirst
   */
  public String getKarteNoFirst() {
    return mKarteNoFirst;
  }
  /**
   * @param karteNoFirst セットする karteNoFirst
   */
  public void setKarteNoFirst(String karteNoFirst) {
    this.mKarteNoFirst = karteNoFirst;
  }
  /**
   * @return karteNoSecond
   */
  public String getKarteNoSecond() {
    return mKarteNoSecond;
  }
  /**
   * @param karteNoSecond セットする karteNoSecond
   */
  public void setKarteNoSecond(String karteNoSecond) {
    this.mKarteNoSecond = karteNoSecond;
  }
  /**
   * @return animalFirstName
   */
  public String getAnimalFirstName() {
    return mAnimalFirstName;
  }
  /**
   * @param name セットする animalFirstName
   */
  public void setAnimalFirstName(String name) {
    this.mAnimalFirstName = name;
  }
  /**
   * @return species
   */
  public int getSpecies() {
    return mSpecies;
  }
  /**
   * @param species セットする species
   */
  public void setSpecies(int species) {
    this.mSpecies = species;
  }
  /**
   * @return speciesDisplay
   */
  public String getSpeciesDisplay() {
    return mSpeciesDisplay;
  }
  /**
   * @param speciesDisplay セットする speciesDisplay
   */
  public void setSpeciesDisplay(String speciesDisplay) {
    this.mSpeciesDisplay = speciesDisplay;
  }
  /**
   * @return nextDate
   */
  public Date getNextDate() {
    return mNextDate;
  }
  /**
   * @param nextDate セットする nextDate
   */
  public void setNextDate(Date nextDate) {
    this.mNextDate = nextDate;
  }
  /**
   * @return keeperNameJoin
   */
  public String getKeeperNameJoin() {
    // This is not derived from mKeeperFamilyName and mKeeperFirstName. It returns whatever was
    // last set, so the parts and the joined name can differ.
    return mKeeperNameJoin;
  }
  /**
   * @param keeperNameJoin セットする keeperNameJoin
   */
  public void setKeeperNameJoin(String keeperNameJoin) {
    this.mKeeperNameJoin = keeperNameJoin;
  }
  /**
   * @return animalNameJoin
   */
  public String getAnimalNameJoin() {
    // This is not derived from mAnimalFirstName. It holds only what was last set through
    // setAnimalNameJoin.
    return mAnimalNameJoin;
  }
  /**
   * @param animalNameJoin セットする animalNameJoin
   */
  public void setAnimalNameJoin(String animalNameJoin) {
    this.mAnimalNameJoin = animalNameJoin;
  }
  /**
   * @return sendStatus
   */
  public String getSendStatus() {
    // The String send status and the int mSuccessFlag are kept separately, and setting one never
    // updates the other.
    return mSendStatus;
  }
  /**
   * @param sendStatus セットする sendStatus
   */
  public void setSendStatus(String sendStatus) {
    this.mSendStatus = sendStatus;
  }
  /**
   * @return successFlag
   */
  public int getSuccessFlag() {
    return mSuccessFlag;
  }
  /**
   * @param successFlag セットする successFlag
   */
  public void setSuccessFlag(int successFlag) {
    this.mSuccessFlag = successFlag;
  }
  /**
   * @return deleteFlag
   */
  public int getDeleteFlag() {
    return mDeleteFlag;
  }
  /**
   * @param deleteFlag セットする deleteFlag
   */
  public void setDeleteFlag(int deleteFlag) {
    this.mDeleteFlag = deleteFlag;
  }
  /**
   * @return targetContractNo
   */
  public String getTargetContractNo() {
    return mTargetContractNo;
  }
  /**
   * @param targetContractNo セットする targetContractNo
   */
  public void setTargetContractNo(String targetContractNo) {
    this.mTargetContractNo = targetContractNo;
  }
  /**
   * @return aniLifeAnimalId
   */
  public String getAniLifeAnimalId() {
    return mAniLifeAnimalId;
  }
  /**
   * @param aniLifeAnimalId セットする aniLifeAnimalId
   */
  public void setAniLifeAnimalId(String aniLifeAnimalId) {
    this.mAniLifeAnimalId = aniLifeAnimalId;
  }

  /**
   * This starts empty and holds the destination history row id exactly as the caller set it.
   */
  public String getPushNotificationDestinationId() {
    return mPushNotificationDestinationId;
  }

  public void setPushNotificationDestinationId(String pushNotificationDestinationId) {
    this.mPushNotificationDestinationId = pushNotificationDestinationId;
  }
}
