/*
 * Wraps a list of image streams as one image group for the report; the list starts empty and is
 * returned and replaced by reference.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（画像）　クラス
 */
public class KarteViewReportByImage {

  /** 画像（形態）のクラス **/
  List<InputStream> mImage = new ArrayList<>();

  /** 画像（形態）のゲッター **/
  public List<InputStream> getImage() {
    return mImage;
  }

  /** 画像（形態）のセッター **/
  public void setImage(List<InputStream> image) {
    mImage = image;
  }

}
