/*
 * Renders one chief-complaint action bean as HTML through the rowTemplateProgress.html Velocity
 * template. getHtml fills the context with the highlighted title, the progress title, the message
 * body and the image list for the bean's path. The message is built from four helper sections.
 * Each section returns an empty string when its data is absent, or else its label and delimiter
 * followed by the content.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;

import org.apache.velocity.VelocityContext;

/** 主訴一覧（サマリ）のHTML生成クラス */
public class VelocityComplaint extends AbstractVelocityBase {

  /**
   * The single bean that every helper reads; set only by the constructor.
   */
  private ActionBean mBean = null;

  /** クラス初期化メソッド. */
  public VelocityComplaint(ActionBean bean) {
    mBean = bean;
  }

  /**
   * 主訴情報を1件分のテンプレートファイルを使ってHTMLを生成する.
   *
   * @return 主訴情報のHTML文字列
   */
  @Override
  public String getHtml() throws Exception {
    VelocityContext context = new VelocityContext();
    context.put("title", getHighlightTitleByHistory(mBean.getSelectValue(), 
        mBean.getSelectIndexInteger(), mBean.getSelectLabel(), 
        mBean.getTargetContractNo(), "chiefComplaint"));
    context.put("progress_title", getProgressTitle());
    context.put("message", getMessage());
    context.put("imageList", getImageList(mBean, mBean.getPath()));
    //velocityの初期化と作成
    return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html", context);
  }

  /** progressタイトル部を用意 */
  private String getProgressTitle() throws Exception {
    // > 進行状況（初診時、のように）
    StringBuilder sb = new StringBuilder();

    // The progress label is looked up only when the select index is not Integer.MIN_VALUE or a
    // select value exists.
    if (mBean.getSelectIndexInteger() != Integer.MIN_VALUE || !CommonUtil.strIsEmpty(mBean.getSelectValue())) {
      sb.append(unEscapeHighlight(CommonUtil.getEscapeHTML(getHighlightElement(MasterModel.getDisplayLabel("progress", 
          mBean.getTargetContractNo(), mBean.getProgressInteger())))));
      if (sb.length() > 0) {
        // Each insert(0) goes to the front, so the result reads em blank, the complaint_right
        // text, em blank, then the label; nothing is added when the label is empty.
        sb.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
        sb.insert(0, KikiApplication.Message.getMessage("EHR_label_complaint_right"));
        sb.insert(0, KikiApplication.Message.getMessage("Common_BlankEm"));
      }
    }

    return sb.toString();
  }

  /**
   * 主訴の本文部を用意する.
   *
   * @return 主訴の本文部
   */
  private String getMessage() throws Exception {
    // 主訴（項目、順番が異なるので、個別に用意する）

    ArrayList<String> messages = new ArrayList<String>();

    messages.add(getFirstSymptom()); // 最初に気づいた兆候
    messages.add(getFrequency()); // 頻度・期間
    messages.add(getParts()); // 部位
    messages.add(getText()); // 文章

    // Empty sections are dropped before joining with two full-width spaces, so absent sections
    // leave no stray separators; with only frequency and text present the result is those two
    // joined once.
    ArrayList<String> arr = new ArrayList<String>();
    for(String message : messages) {
      if (!CommonUtil.strIsEmpty(message)) {
        arr.add(message);
      }
    }
    String strHtml = CommonUtil.join(arr, "　　");
    // The whole joined text is escaped in one pass, then unEscapeHighlight is applied and the
    // changeline messages become HTML breaks.
    String escapeHtml = unEscapeHighlight(CommonUtil.getEscapeHTML(strHtml));
    return escapeHtml.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break"));
  }

  /** 最初に気づいた兆候 を取得 */
  private String getFirstSymptom() throws Exception {
    StringBuilder sb = new StringBuilder();

    if (mBean.getFirstSymptomDate() != null) {
      sb.append(getDateTime(mBean.getFirstSymptomDate(), null));
    }

    // The value and unit label are written when either one is set, then the "from" label; em
    // blanks go only between parts that are present.
    if (!CommonUtil.strIsEmpty(mBean.getFirstSymptomValue()) || !CommonUtil.strIsEmpty(mBean.getFirstSymptomValueUnit())) {
      if (sb.length() > 0) {
        sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
      }
      sb.append(mBean.getFirstSymptomValue());
      sb.append(MasterModel.getDisplayLabel("emergenceTime", 
          mBean.getTargetContractNo(), mBean.getFirstSymptomValueUnitInteger()));
      sb.append(KikiApplication.Message.getMessage("EHR_label_complaint_from"));
    }

    if (!CommonUtil.strIsEmpty(mBean.getFirstSymptomAbout())) {
      if (sb.length() > 0) {
        sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
      }
      sb.append(MasterModel.getDisplayLabel("emergenceTimeFuzzy", 
          mBean.getTargetContractNo(), mBean.getFirstSymptomAboutInteger()));
    }

    // The second insert(0) lands in front of the first, giving label, delimiter, then content; an
    // empty section stays empty.
    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_complaint_firstsymptom"));
    }

    return sb.toString();
  }

  /**
   * @return 頻度・期間　を取得
   */
  private String getFrequency() throws Exception {
    StringBuilder sb = new StringBuilder();

    if (!CommonUtil.strIsEmpty(mBean.getFrequencyValue()) || !CommonUtil.strIsEmpty(mBean.getFrequencyUnit())) {
      sb.append(mBean.getFrequencyValue());
      sb.append(MasterModel.getDisplayLabel("incidenceRate", 
          mBean.getTargetContractNo(), mBean.getFrequencyUnitInteger()));
    }

    // The times part is joined to a preceding value and unit by the complaint_time text, and it
    // always ends with the count label.
    if (!CommonUtil.strIsEmpty(mBean.getFrequencyTimes())) {
      if (sb.length() > 0) {
        sb.append(KikiApplication.Message.getMessage("EHR_label_complaint_time"));
      }
      sb.append(mBean.getFrequencyTimes());
      sb.append(KikiApplication.Message.getMessage("EHR_label_complaint_count"));
    }

    if (!CommonUtil.strIsEmpty(mBean.getFrequencyIntervalValue())) {
      if (sb.length() > 0) {
        sb.append(KikiApplication.Message.getMessage("Common_BlankEm"));
      }
      sb.append(MasterModel.getDisplayLabel("incidenceRateFuzzy", 
          mBean.getTargetContractNo(), mBean.getFrequencyIntervalValueInteger()));
    }

    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_complaint_frequency"));
    }

    return sb.toString();
  }

  /** 部位 */
  private String getParts() throws Exception {
    StringBuilder sb = new StringBuilder();

    if (!CommonUtil.strIsEmpty(mBean.getParts())) {
      sb.append(MasterModel.getDisplayLabel("part", 
          mBean.getTargetContractNo(), mBean.getPartsInteger()));
    }

    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_complaint_parts"));
    }

    return sb.toString();
  }

  /** テキスト */
  private String getText() {
    StringBuilder sb = new StringBuilder();

    if (!CommonUtil.strIsEmpty(mBean.getText())) {
      // Only the free text gets the highlight element here, so it goes through the shared escaping
      // in getMessage along with the other sections.
      sb.append(getHighlightElement(mBean.getText()));
    }

    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_complaint_text"));
    }

    return sb.toString();
  }
}
