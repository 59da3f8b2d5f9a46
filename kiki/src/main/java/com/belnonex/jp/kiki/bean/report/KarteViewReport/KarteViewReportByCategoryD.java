/*
 * Holds a category-D section as two independent lists: data-list blocks and image groups. Both
 * start empty and are exposed directly through the getters, so they can be filled in place or
 * replaced by the setters.
 */
package com.belnonex.jp.kiki.bean.report.KarteViewReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Javaレポート ：カルテ出力レポート（カテゴリＤ）　クラス<br>
 */
public class KarteViewReportByCategoryD {

  /**
   * Each element carries its own titles, detail rows and memo display flag.
   */
  List<KarteViewReportByCategoryDDataList> mKarteViewReportByCategoryDDataList =
      new ArrayList<>();
  /**
   * Uses the same image-group type as the category-A and category-E classes.
   */
  List<KarteViewReportByImage> mKarteViewReportByImage = new ArrayList<>();

  /** データリストのゲッター **/
  public List<KarteViewReportByCategoryDDataList> getKarteViewReportByCategoryDDataList() {
    return mKarteViewReportByCategoryDDataList;
  }

  /** データリストのセッター **/
  public void setKarteViewReportByCategoryDDataList(
      List<KarteViewReportByCategoryDDataList> karteViewReportByCategoryDDataList) {
    mKarteViewReportByCategoryDDataList = karteViewReportByCategoryDDataList;
  }

  /** 画像（形態）のゲッター **/
  public List<KarteViewReportByImage> getKarteViewReportByImage() {
    return mKarteViewReportByImage;
  }

  /** 画像（形態）のセッター **/
  public void setKarteViewReportByImage(List<KarteViewReportByImage> karteViewReportByImage) {
    mKarteViewReportByImage = karteViewReportByImage;
  }


}
