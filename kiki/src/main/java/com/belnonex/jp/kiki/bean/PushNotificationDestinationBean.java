package com.belnonex.jp.kiki.bean;

import java.util.Date;

/**
 * Links one notification, by mPushNotificationId, to one keeper and one animal, with its planned
 * date and success flag.
 */
public class PushNotificationDestinationBean extends MetaBean {

  /** PushNotificationテーブルID */
  private String mPushNotificationId;
  /** 顧客ID */
  private String mKeeperId;
  /** 動物ID */
  private String mAnimalId;
  /** 送付予定日 */
  private Date mNextDate;
  /** 送付成功フラグ */
  private int mSuccessFlag;

  /**
   * コンストラクタ
   */
  public PushNotificationDestinationBean() {
    // The ids start empty rather than null, and the success flag starts at 0. An empty id means
    // that link has not been set yet.
    mPushNotificationId       = "";
    mKeeperId          = "";
    mAnimalId         = "";
    // The planned send date stays null until set, and callers must handle that.
    mNextDate              = null;
    mSuccessFlag        = 0;
  }

  /**
   * mPushNotificationIdを取得します。
   * @return mPushNotificationId
   */
  public String getPushNotificationId() {
    return mPushNotificationId;
  }
  /**
   * mPushNotificationIdを設定します。
   * @param pushNotificationId mPushNotificationId
   */
  public void setPushNotificationId(String pushNotificationId) {
    mPushNotificationId = pushNotificationId;
  }
  /**
   * mKeeperIdを取得します。
   * @return mKeeperId
   */
  public String getKeeperId() {
    return mKeeperId;
  }
  /**
   * mKeeperIdを設定します。
   * @param keeperId mKeeperId
   */
  public void setKeeperId(String keeperId) {
    mKeeperId = keeperId;
  }
  /**
   * mAnimalIdを取得します。
   * @return mAnimalId
   */
  public String getAnimalId() {
    return mAnimalId;
  }
  /**
   * mAnimalIdを設定します。
   * @param animalId mAnimalId
   */
  public void setAnimalId(String animalId) {
    mAnimalId = animalId;
  }
  /**
   * mNextDateを取得します。
   * @return mNextDate
   */
  public Date getNextDate() {
    return mNextDate;
  }
  /**
   * mNextDateを設定します。
   * @param nextDate mNextDate
   */
  public void setNextDate(Date nextDate) {
    mNextDate = nextDate;
  }
  /**
   * mSuccessFlagを取得します。
   * @return mSuccessFlag
   */
  public int getSuccessFlag() {
    return mSuccessFlag;
  }
  /**
   * mSuccessFlagを設定します。
   * @param successFlag mSuccessFlag
   */
  public void setSuccessFlag(int successFlag) {
    mSuccessFlag = successFlag;
  }

}
