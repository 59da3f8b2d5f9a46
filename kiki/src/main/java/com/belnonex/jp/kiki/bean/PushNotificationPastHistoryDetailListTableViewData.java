/*
 * Wraps one PushNotificationSearchBean in a JavaFX ObjectProperty for table binding. Each wrapper
 * gets a random UUID string at construction, so every row carries a distinct modify key even when
 * two rows hold equal beans.
 */
package com.belnonex.jp.kiki.bean;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class PushNotificationPastHistoryDetailListTableViewData {

  private ObjectProperty<PushNotificationSearchBean> mPushNotificationDestinationSearchList;
  private String mModifyUuid;

  public PushNotificationPastHistoryDetailListTableViewData(PushNotificationSearchBean bean) {
    mPushNotificationDestinationSearchList = new SimpleObjectProperty<>();
    mPushNotificationDestinationSearchList
       = new SimpleObjectProperty<PushNotificationSearchBean>(bean);
    mModifyUuid = UUID.randomUUID().toString();
  }

  public ObjectProperty<PushNotificationSearchBean> pushNotificationSearchBeanProperty() {
    return mPushNotificationDestinationSearchList;
  }

  public String getModifyUuid() {
    return mModifyUuid;
  }

}
