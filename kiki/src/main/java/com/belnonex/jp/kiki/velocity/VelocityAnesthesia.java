/*
 * Loads the anesthesia orders of one karte and renders them as pieces of an HTML table. The
 * constructor fills mAnesthesia once. It takes the orders either from the karte history response
 * bean, where it filters and sorts them with getActionListComparator, or from ActionModel. It then
 * gives a default category to beans that have none. getTitleRow, getBodyRow, getMemo and getPath
 * all read that list, and getBodyRow also loads master label maps and may query label and staff
 * name histories for each row.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.stream.Collectors;

/**
 * 麻酔オーダHTML生成velocityクラス
 *
 */
public class VelocityAnesthesia extends AbstractVelocityBase {

  /** 麻酔オーダリスト */
  ArrayList<ActionBean> mAnesthesia = new ArrayList<ActionBean>();

  /**
   * 麻酔オーダーを取得
   */
  public VelocityAnesthesia(String karteId, boolean isIncludingDeletedKarte, boolean isKarteHistory, KarteHistoryApiResponseBodyBean karteHistoryBean) throws Exception {
    // These action types count as anesthesia orders; the list is used both as the in-memory filter
    // and as the query argument.
    ArrayList<String> anesthesiaTypeList = new ArrayList<String>();
    anesthesiaTypeList.add("250");
    //麻酔オーダーリストを取得
    if(isKarteHistory) {
      // History mode reads the response bean instead of the database, so isIncludingDeletedKarte
      // has no effect here; only this karte's actions with a listed type are kept, ordered by
      // category, creation date and id.
      mAnesthesia = (ArrayList<ActionBean>)karteHistoryBean.getActionBeanList().stream()
        .filter(bean -> bean.getKarteId().equals(karteId))
        .filter(bean -> anesthesiaTypeList.contains(bean.getActionType()))
        .sorted(getActionListComparator())
        .collect(Collectors.toList());
    }else {
      ActionModel actionModel = new ActionModel();
      // Here ActionModel loads the rows with isIncludingDeletedKarte, and the order is whatever
      // that query returns.
      mAnesthesia = new ArrayList<ActionBean>(actionModel.getActionListByKarteIdOrderbyAnesthesia(karteId,anesthesiaTypeList,isIncludingDeletedKarte));
    }


    // A missing category becomes the string 11999999, the same fallback the comparator sorts by,
    // so the stored category matches the sort key and getBodyRow groups these beans like any
    // other.
    for(ActionBean bean:mAnesthesia) {
      if( bean.getSelectCategory() == null || bean.getSelectCategory().isEmpty()) {
        bean.setSelectCategory(String.valueOf(11999999));
      }
    }
  }

  /**
   * Orders beans by numeric category, then by CommonUtil.sortDate on the creation date, then by
   * CommonUtil.sortString on the id; each step is reached only on a tie. Example: categories "3"
   * and "" compare as 3 against 11999999, so the "3" bean comes first.
   */
  private Comparator<ActionBean> getActionListComparator() {
    Comparator<ActionBean> actionComp = (ActionBean o1, ActionBean o2) -> {
      Integer selectCategory1  = 11999999;
      if (!CommonUtil.strIsEmpty(o1.getSelectCategory())) {
        selectCategory1 = Integer.valueOf(o1.getSelectCategory());
      }
      Integer selectCategory2 = 11999999;
      if (!CommonUtil.strIsEmpty(o2.getSelectCategory())) {
        selectCategory2 = Integer.valueOf(o2.getSelectCategory());
      }
      int firstSort = selectCategory1.compareTo(selectCategory2);
      if (firstSort != 0) {
        return firstSort;
      }
      //作成日付を比較
      int secoundSort = CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
      if (secoundSort != 0) {
        return secoundSort;
      }
      //IDを比較
      return CommonUtil.sortString(o1.getId(), o2.getId());
    };
    return actionComp;
  }

  /**
   * 麻酔オーダーが存在しない場合はtrue、存在する場合はfalseを返す.
   *
   * @return 麻酔オーダリストの存在のboolean
   */
  public boolean isEmpty() {
    if (mAnesthesia.size() > 0) {
      return false;
    }
    return true;
  }

  /**
   * 麻酔オーダのタイトル行のHTMLを取得
   */
  public String getTitleRow() {
    StringBuilder sb = new StringBuilder();

    // Six header cells match the six cells of each body row; the staff header holds both labels
    // split by a line break, like the body cell.
    sb.append("<tr>" +
              "<th>" + KikiApplication.Message.getMessage("EHR_label_anesthesia_medicine") + "</th>" +
              "<th>" + KikiApplication.Message.getMessage("EHR_label_anesthesia_route") + "</th>" +
              "<th>" + KikiApplication.Message.getMessage("EHR_label_anesthesia_planvolume") + "</th>" +
              "<th>" + KikiApplication.Message.getMessage("EHR_label_anesthesia_volume") + "</th>" +
              "<th>" + KikiApplication.Message.getMessage("EHR_label_anesthesia_actionedby") + "<br/>" + KikiApplication.Message.getMessage("EHR_label_anesthesia_checkedby") + "</th>" +
              "<th>" + KikiApplication.Message.getMessage("EHR_label_anesthesia_resultDate") + "</th>" +
              "</tr>");

    return sb.toString();
  }
  /**
   * 麻酔オーダのボディ行のHTMLを取得
   */
  public ArrayList<String> getBodyRow() throws Exception {
    // Item id to label maps, built once per call; keys use String.valueOf of the item id so they
    // match the string category and route values on the beans.
    HashMap<String,String> masterAnesthesiaCategoryMap = new HashMap<String,String>();
    ArrayList<MasterItemBean> masterAnesthesiaCategoryList = MasterModel.getItemListIgnoreDeleteFlag("anesthesiaCategory");
    for (MasterItemBean bean:masterAnesthesiaCategoryList) {
      masterAnesthesiaCategoryMap.put(String.valueOf(bean.getItemId()), bean.getLabel());
      
    }
    HashMap<String,String> masterAnestheticRouteMap = new HashMap<String,String>();
    ArrayList<MasterItemBean> masterAnestheticRouteList = MasterModel.getItemListIgnoreDeleteFlag("anestheticRoute");
    for (MasterItemBean bean:masterAnestheticRouteList) {
      masterAnestheticRouteMap.put(String.valueOf(bean.getItemId()), bean.getLabel());
      
    }

    ArrayList<String> bodyRow = new ArrayList<String>();


    // Every bean has a non-empty category, so the first bean always gets a header. With categories
    // A, A, B the headers come before the first and third rows, so grouping depends on the list
    // being ordered by category.
    String category = "";
    for(ActionBean bean:mAnesthesia) {
      StringBuilder sb = new StringBuilder();

      // カテゴリが変わった場合、カテゴリ名を挿入
      if( !category.equals(bean.getSelectCategory()) ) {
        sb.append("<tr><td class='border-none'>");
        sb.append(KikiApplication.Message.getMessage("EHR_label_common_bigdot"));
        sb.append(masterAnesthesiaCategoryMap.get(bean.getSelectCategory()));
        sb.append("</td></tr>");
        category = bean.getSelectCategory();
      }

      sb.append("<tr>");

      //薬剤
      String medicine = "";
      // The medicine name falls back from select value to select label and finally to the
      // anesthesia label history for the select index and contract number.
      if(!CommonUtil.strIsEmpty(bean.getSelectValue())) {
        medicine = bean.getSelectValue();
      }else if(!CommonUtil.strIsEmpty(bean.getSelectLabel())) {
        medicine = bean.getSelectLabel();
      }else {
        MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
        MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryModel.getMasterLabelHistoryByItemId("anesthesia", bean.getSelectIndexInteger(), bean.getTargetContractNo());
        medicine = masterLabelHistoryBean.getLabelElectronicMedicalRecords();
      }
      // The blank and the highlight element are escaped together, and unEscapeHighlight then runs
      // on the escaped result.
      sb.append("<td>" + unEscapeHighlight(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("Common_BlankEm") + getHighlightElement(medicine)) + "</td>"));

      // 経路
      String anestheticRoute = "";
      // An empty route gives a blank &nbsp; cell so the table cell still renders.
      if (bean.getRoute() != null && !bean.getRoute().isEmpty()) {
        anestheticRoute = masterAnestheticRouteMap.get(bean.getRoute());
        if (anestheticRoute != null) {
          anestheticRoute = CommonUtil.getEscapeHTML(anestheticRoute);
        }
      } else {
        anestheticRoute = "&nbsp;";
      }
      sb.append("<td>" + anestheticRoute + "</td>");

      // 予定量
      String planVolume = "";
      if (bean.getPlanVolume() != null && !bean.getPlanVolume().isEmpty()) {
        planVolume = CommonUtil.getEscapeHTML(bean.getPlanVolume());
      } else {
        planVolume = "&nbsp;";
      }
      sb.append("<td>" + planVolume + "</td>");

      // 実投与量
      String volume = "";
      if (bean.getVolume() != null && !bean.getVolume().isEmpty()) {
        volume = CommonUtil.getEscapeHTML(bean.getVolume());
      } else {
        volume = "&nbsp;";
      }
      sb.append("<td>" + volume + "</td>");

      // 実施者/確認者
      String staff = "&nbsp;";
      // This cell stays &nbsp; unless an actioned-by id is set and a name is found; the checked-by
      // name below does not depend on that id.
      if (!CommonUtil.strIsEmpty(bean.getActionedBy())) {
        String actionedByName = "";
        //実施者名が無い場合は記録時のスタッフ名を取得する
        if (CommonUtil.strIsEmpty(bean.getActionedByName())) {
          StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
          StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(bean.getActionedBy(),bean.getTargetContractNo());
          actionedByName = staffNameHistoryBean.getName();
        } else {
          actionedByName = bean.getActionedByName();
        }
        if(!CommonUtil.strIsEmpty(actionedByName)) {
          staff = CommonUtil.getEscapeHTML(actionedByName);
        }
      }
      String checkStaff = "&nbsp;";
      if(!CommonUtil.strIsEmpty(bean.getCheckedByName())) {
        checkStaff = CommonUtil.getEscapeHTML(bean.getCheckedByName());
      }
      sb.append("<td>" + staff + "<br/>" + checkStaff + "</td>");

      // 実施日時
      String resultDatetime = "";
      // When both date and time are null the cell is empty rather than &nbsp;; with only a time,
      // the text starts with the separator.
      if (bean.getResultDate() != null) {
        resultDatetime = new SimpleDateFormat(
                              KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                              KikiApplication.Message.getLocale()).format(bean.getResultDate());
      }
      if( bean.getResultTime() != null ) {
        resultDatetime += KikiApplication.Message.getMessage("Common_BlankSepalator") +
                                new SimpleDateFormat(
                                  KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
                                  KikiApplication.Message.getLocale()).format(bean.getResultTime());
      }
      sb.append("<td>" + resultDatetime + "</td>");
      sb.append("</tr>");

      bodyRow.add(sb.toString());
    }
    return bodyRow;
  }

  /**
   * 麻酔オーダのメモを取得
   */
  public String getMemo() {
    // Only the first bean's group text becomes the memo; an empty list gives an empty string.
    ActionBean bean = getRepBean();
    if (bean != null && !bean.getTextForGroup().isEmpty()) {
      StringBuilder sb = new StringBuilder();
      sb.append(KikiApplication.Message.getMessage("EHR_label_anesthesia_textForGroup"));
      sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
      String escapedValue = unEscapeHighlight(CommonUtil.getEscapeHTML(getHighlightElement(bean.getTextForGroup())));
      // Escaping happens first, so the break markup inserted here stays unescaped; replaceAll
      // reads the changeline message as a regular expression.
      sb.append(escapedValue.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"),
                          KikiApplication.Message.getMessage("EHR_html_break")));
      return sb.toString();
    }

    return "";
  }

  /**
   * 代表ActionBeanのグループのパスを取得
   */
  public ArrayList<String> getPath() {
    // A new empty list is returned when there are no beans; otherwise the first bean's own path
    // list is returned.
    ActionBean bean = getRepBean();
    if (bean == null) {
      return new ArrayList<String>();
    }

    return bean.getPathForGroup();
  }

  /**
   * 代表ActionBeanを取得
   *
   * @return 代表ActionBean
   */
  public ActionBean getRepBean() {
    // The first bean in the list's current order, which after the history sort is one of the
    // lowest category; null when the list is empty.
    if (mAnesthesia.size() > 0) {
      return mAnesthesia.get(0);
    }
    return null;
  }

  @Override
  public String getHtml() throws Exception {
    return null;
  }
}
