package com.belnonex.jp.kiki.bean;

import java.util.HashMap;

/**
 * Holds its values as Strings plus a file map. Unlike the other push notification beans, it does
 * not extend MetaBean.
 */
public class PushNotificationConfirmBean {

  /* 件名 */
  private String mTitle;
  /* 本文 */
  private String mMessage;
  /* お知らせ設定 */
  private String mInformation;
  /* 配信範囲、件数 */
  private String mInformationSend;
  /* 添付ファイル */
  private String mImageFileName;
  /* 添付ファイル管理マップ */
  private HashMap<String, String> mImageFileMap;
  /**
   * コンストラクタ
   */
  public PushNotificationConfirmBean() {
    // 初期化
    mTitle              = "";
    mMessage            = "";
    mInformation        = "";
    mInformationSend    = "";
    mImageFileName      = "";
    // The map is created here so getImageFileMap never returns null unless setImageFileMap is
    // given null.
    mImageFileMap       = new HashMap<>();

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
   * @return information
   */
  public String getInformation() {
    return mInformation;
  }

  /**
   * @param information セットする information
   */
  public void setInformation(String information) {
    this.mInformation = information;
  }

  /**
   * @return informationSend
   */
  public String getInformationSend() {
    return mInformationSend;
  }

  /**
   * @param informationSend セットする informationSend
   */
  public void setInformationSend(String informationSend) {
    this.mInformationSend = informationSend;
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

  /**
   * @return imageFileMap
   */
  public HashMap<String, String> getImageFileMap() {
    // This returns the live map, not a copy. Entries a caller puts or removes change this bean.
    return mImageFileMap;
  }

  /**
   * @param imageFileMap セットする imageFileMap
   */
  public void setImageFileMap(HashMap<String, String> imageFileMap) {
    // This keeps the given map instance itself, and the map created in the constructor is dropped.
    this.mImageFileMap = imageFileMap;
  }

}
