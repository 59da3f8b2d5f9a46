/*
 * Holds one push notification template: a name plus title, message and image file name strings.
 * The class-level DataBaseBind maps it to the "pushNotificationTemplate" table with dbVersion "20"
 * and isUpgrade set. PcsBind marks it for MANUAL sync under
 * "last_syncdate_pushNotificationTemplate" with otherSync set. The name is a not-null column with
 * digit "128", and the other three fields are CLOB columns. The accessors read and write the
 * fields directly with no checks.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.DataType;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * PushNotificationTemplateBean
 *
 */
@DataBaseBind(name = "pushNotificationTemplate", isUpgrade=true, dbVersion="20")
@PcsBind(name = "pushnotificationtemplate", syncType = SyncType.MANUAL, syncKey = "last_syncdate_pushNotificationTemplate", otherSync = true)
public class PushNotificationTemplateBean extends MetaBaseBean {

  /** テンプレート名 */
  @DataBaseBind(notNull = true,
          digit = "128")
  @PcsBind
  private String mTemplateName;
  /** 件名 */
  @DataBaseBind(dataType = DataType.CLOB)
  @PcsBind
  private String mTitle;
  /** 本文 */
  @DataBaseBind(dataType = DataType.CLOB)
  @PcsBind
  private String mMessage;
  /** 画像ファイル */
  @DataBaseBind(dataType = DataType.CLOB)
  @PcsBind
  private String mImageFileName;

  /**
   * コンストラクタ
   */
  public PushNotificationTemplateBean() {
    // All four fields start as empty strings rather than null, so a freshly built template returns
    // "" from every getter until a setter replaces the value.
    mTemplateName    = "";
    mTitle    = "";
    mMessage       = "";
    mImageFileName        = "";
  }

  /**
   * @return templateName
   */
  public String getTemplateName() {
    return mTemplateName;
  }
  /**
   * @param templateName セットする templateName
   */
  public void setTemplateName(String templateName) {
    this.mTemplateName = templateName;
  }
  /**
   * @return title
   */
  public String getTitle() {
    return mTitle;
  }
  /**
   * @param title セットする title
   */
  public void setTitle(String title) {
    this.mTitle = title;
  }
  /**
   * @return message
   */
  public String getMessage() {
    return mMessage;
  }
  /**
   * @param message セットする message
   */
  public void setMessage(String message) {
    this.mMessage = message;
  }
  /**
   * @return imageFileName
   */
  public String getImageFileName() {
    return mImageFileName;
  }
  /**
   * @param imageFileName セットする imageFileName
   */
  public void setImageFileName(String imageFileName) {
    this.mImageFileName = imageFileName;
  }

}
