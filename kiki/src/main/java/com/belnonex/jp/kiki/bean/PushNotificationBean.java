package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * Plain holder for one push notification record. Unlike PrintSettingBean, it carries no
 * DataBaseBind or PcsBind annotations.
 */
public class PushNotificationBean extends MetaBean {

  /** 件名 */
  private String mTitle;
  /** 本文 */
  private String mMessage;
  /** 機能区分 */
  private int mUnit;
  /** 送信日時 */
  private Date mSendDate;
  /** 送信件数 */
  private int mSendCount;
  /** サーバ管理用送信メッセージID(アプリ内お知らせに保存) */
  private String mInformationId;
  /** 画像ファイル名 */
  private String mImageFileName;
  /** アプリ内お知らせ削除フラグ */
  private int mInformationDeleteFlag;

  /**
   * コンストラクタ
   */
  public PushNotificationBean() {
    // Strings start empty and the count and flag start at 0, so a new bean can be shown before any
    // setter runs. The setters accept null, and that guarantee no longer holds once one is given
    // null.
    mTitle           = "";
    mMessage         = "";
    mUnit            = 0;
    // The send date stays null until set, so code that formats or compares it must handle a bean
    // that never had a date set.
    mSendDate        = null;
    mSendCount       = 0;
    mInformationId   = "";
    mImageFileName   = "";
    mInformationDeleteFlag   = 0;
  }

  /**
   * mTitleを取得します。
   * @return mTitle
   */
  public String getTitle() {
    return mTitle;
  }
  /**
   * mTitleを設定します。
   * @param title mTitle
   */
  public void setTitle(String title) {
    mTitle = title;
  }
  /**
   * mMessageを取得します。
   * @return mMessage
   */
  public String getMessage() {
    return mMessage;
  }
  /**
   * mMessageを設定します。
   * @param message mMessage
   */
  public void setMessage(String message) {
    mMessage = message;
  }
  /**
   * mUnitを取得します。
   * @return mUnit
   */
  public int getUnit() {
    return mUnit;
  }
  /**
   * mUnitを設定します。
   * @param unit mUnit
   */
  public void setUnit(int unit) {
    mUnit = unit;
  }
  /**
   * mSendDateを取得します。
   * @return mSendDate
   */
  public Date getSendDate() {
    return mSendDate;
  }
  /**
   * mSendDateを設定します。
   * @param sendDate mSendDate
   */
  public void setSendDate(Date sendDate) {
    // This keeps the caller's Date instance itself, so later changes to that object show through
    // getSendDate.
    mSendDate = sendDate;
  }
  /**
   * mSendCountを取得します。
   * @return mSendCount
   */
  public int getSendCount() {
    return mSendCount;
  }
  /**
   * mSendCountを設定します。
   * @param sendCount mSendCount
   */
  public void setSendCount(int sendCount) {
    mSendCount = sendCount;
  }

  /**
   * mInformationIdを取得します。
   * @return mInformationId
   */
  public String getInformationId() {
    return mInformationId;
  }

  /**
   * mInformationIdを設定します。
   * @param informationId mInformationId
   */
  public void setInformationId(String informationId) {
    mInformationId = informationId;
  }

  /**
   * mImageFileNameを取得します。
   * @return mImageFileName
   */
  public String getImageFileName() {
    return mImageFileName;
  }

  /**
   * mImageFileNameを設定します。
   * @param imageFileName mImageFileName
   */
  public void setImageFileName(String imageFileName) {
    mImageFileName = imageFileName;
  }

  /**
   * @return informationDeleteFlag
   */
  public int getInformationDeleteFlag() {
    return mInformationDeleteFlag;
  }

  /**
   * @param informationDeleteFlag セットする informationDeleteFlag
   */
  public void setInformationDeleteFlag(int informationDeleteFlag) {
    this.mInformationDeleteFlag = informationDeleteFlag;
  }

}
