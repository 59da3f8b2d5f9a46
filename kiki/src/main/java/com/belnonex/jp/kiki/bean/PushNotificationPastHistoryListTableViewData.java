/*
 * Wraps one PushNotificationBean in a JavaFX ObjectProperty so a table row can bind to it. Each
 * wrapper is stamped with a random UUID string at construction as its modify key.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class PushNotificationPastHistoryListTableViewData {

  private ObjectProperty<PushNotificationBean> mPushNotificationList;
  private String mModifyUuid;

  public PushNotificationPastHistoryListTableViewData(PushNotificationBean bean) {
    mPushNotificationList
      = new SimpleObjectProperty<>();
    mPushNotificationList = new SimpleObjectProperty<PushNotificationBean>(bean);
    mModifyUuid = UUID.randomUUID().toString();
  }

  public ObjectProperty<PushNotificationBean> pushNotificationBeanProperty() {
    return mPushNotificationList;
  }

  public String getModifyUuid() {
    return mModifyUuid;
  }

}
