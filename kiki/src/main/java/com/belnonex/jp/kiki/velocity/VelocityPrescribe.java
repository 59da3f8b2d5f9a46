/*
 * Builds the display text and HTML row for prescription actions, with one text block for each plan
 * key in the inherited mPlans map. getMessage calls getMessagePlan for each key. That method takes
 * plan, result and prescription-level fields from the first ActionBean of the plan, then adds one
 * item line for every bean in the list. Each getMessageX helper returns an empty string when its
 * field is empty, so callers drop empty parts or check the length before joining. getHtml places
 * that message, a group icon and images into a Velocity template.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.VelocityContext;

/**
 * 処方のアクション情報をVelocity用に変換.
 *
 */
public class VelocityPrescribe extends AbstractVelocityPlansBase {

  /** コンストラクタ. */
  public VelocityPrescribe(List<ActionBean> actionBeanList) throws Exception {
    super(actionBeanList);
  }

  /** {@inheritDoc} */
  @Override
  public String getMessage() throws Exception {

    // Holds one text block per plan, in the order the keys come out of mPlans.keySet().
    ArrayList<String> list = new ArrayList<String>();

    for (String key : mPlans.keySet()) {
      list.add(getMessagePlan(key));
    }

    // Plans are separated by the EHR_plan_separator message with a changeline marker on each side,
    // so the separator sits on a line of its own once markers become HTML breaks. A single plan
    // gets no separator.
    String message = CommonUtil.join(list,
        KikiApplication.Message.getMessage("EHR_label_changeline")
          + KikiApplication.Message.getMessage("EHR_plan_separator")
          + KikiApplication.Message.getMessage("EHR_label_changeline"));
    // Escaping runs on the whole joined text before the changeline markers are swapped for
    // EHR_html_break, so the break markup inserted below is never passed through getEscapeHTML.
    message = CommonUtil.getEscapeHTML(message);
    // unEscapeHighlight sees already escaped text, including whatever getHighlightElement produced
    // for the notes in getMessageText.
    message = unEscapeHighlight(message);
    // 改行コードの反映
    message = message.replaceAll(
            KikiApplication.Message.getMessage("EHR_label_changeline"),
            KikiApplication.Message.getMessage("EHR_html_break"));
    // By this point the changeline markers from the helpers and from the separators have all been
    // replaced. replaceAll treats the marker message as a regular expression and the break message
    // as a replacement string.
    return message;
  }

  /**
   * 「アクション予定」単位のメッセージを作成する.
   *
   * @param keyId idを取得する。
   * @return message メッセージ
   */
  private String getMessagePlan(String keyId) throws Exception {

    // A key taken from keySet is expected to map to a non-empty list, because get(0) on the next
    // line would throw for an empty one.
    ArrayList<ActionBean> actionBeanList = mPlans.get(keyId);
    // Only the first bean supplies the plan, result and prescription-level fields. The other beans
    // of the same plan show up only through getMessageItem below.
    ActionBean actionBean = actionBeanList.get(0);
    StringBuilder sb = new StringBuilder();
    // Collects the prescription-level sections, each already labelled, which are later placed on
    // one line.
    ArrayList<String> list = new ArrayList<String>();

    // アクション予定情報
    sb.append(getMessagePlanInfo(actionBean));

    // アクション実績情報
    sb.append(getMessageResultInfo(actionBean));

    // 投与経路
    list.add(getMessageRoute(actionBean));

    // 処方頻度
    list.add(getMessagePrescribeFrequency(actionBean));

    // 処方方法
    list.add(getMessagePrescribeHow(actionBean));

    // 処方期間
    list.add(getMessagePrescribeTerm(actionBean));

    // 薬剤納入
    list.add(getMessageMedicineDeliver(actionBean));

    // 調剤の方法
    list.add(getMessageDispensingMethod(actionBean));

    // 実施内容
    list.add(getMessageText(actionBean));

    // Empty sections are dropped so the joiner leaves no doubled gaps. For example, if only route
    // and term are present, the line reads route, two full-width spaces, term.
    ArrayList<String> arr = new ArrayList<String>();
    for (String message: list) {
      if (!CommonUtil.strIsEmpty(message)) {
        arr.add(message);
      }
    }

    sb.append(CommonUtil.join(arr, "　　"));

    // The plan and result blocks already end with their own marker. So a plan with only a plan
    // date ends with two markers, which leaves a blank line before the items.
    if (sb.length() > 0) {
      // 条件分岐改行追加
      sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
    }

    // With one bean the item name is not shown. From two beans on, every item line, the first one
    // included, starts with its name.
    boolean itemNameDisplay = false;

    if (actionBeanList.size() >= 2) { // リストに2行以上ある場合には薬剤・処置一覧の表示を行う。
      itemNameDisplay = true;
    }

    // Each bean in the plan adds its own item line, and the order follows the list.
    for (ActionBean bean : actionBeanList) {
      sb.append(getMessageItem(bean, itemNameDisplay));
    }

    return sb.toString();
  }

  /**
   * 指定アクションからアクション予定日時を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 予定日時
   * @throws Exception 例外
   */
  private String getMessagePlanInfo(ActionBean bean) throws Exception {

    // An empty string from getDateTime suppresses the whole block, label included.
    String planDateTime = getDateTime(bean.getPlanDate(), bean.getPlanTime());
    if (planDateTime.isEmpty()) {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    sb.append(KikiApplication.Message.getMessage("EHR_label_common_plan_date"));
    sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
    sb.append(planDateTime);
    // Ends with its own marker so the result block starts on a new line.
    sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

    return  sb.toString();
  }

  /**
   * 指定アクションからアクション実績情報を抜き出す。  (整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return アクション実績情報
   * @throws Exception 例外
   */
  private String getMessageResultInfo(ActionBean bean) throws Exception {

    // Result items are added only when their field is present, always in this order: result date,
    // actioned by, checked by, status, anomaly.
    ArrayList<String> ar = new ArrayList<String>();

    String resultDateTime = getDateTime(bean.getResultDate(), bean.getResultTime());
    if (!resultDateTime.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      sb.append(KikiApplication.Message.getMessage("EHR_label_common_result_date"));
      sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.append(resultDateTime);
      ar.add(sb.toString());
    }

    if (!CommonUtil.strIsEmpty(bean.getActionedBy())) {
      // 実施者名の取得
      String staffName;
      // A name already stored on the bean is preferred. Only when it is empty is the name looked
      // up through a new StaffNameHistoryModel, using the actionedBy value and the contract
      // number.
      staffName = bean.getActionedByName();
      if (CommonUtil.strIsEmpty(staffName)) {
        StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
        StaffNameHistoryBean staffNameHistoryBean =
            staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(
                bean.getActionedBy(), bean.getTargetContractNo());
        staffName = staffNameHistoryBean.getName();
      }

      ar.add(
          KikiApplication.Message.getMessage("EHR_label_common_actionedBy")
              + KikiApplication.Message.getMessage("Common_DelimiterEm")
              + staffName);
    }

    // 監査者
    if (!CommonUtil.strIsEmpty(bean.getCheckedByName())) {
      // Checked-by uses only the stored name. Unlike actioned-by, there is no history lookup here.
      ar.add(
          KikiApplication.Message.getMessage("EHR_label_common_checkedBy")
              + KikiApplication.Message.getMessage("Common_DelimiterEm")
              + bean.getCheckedByName());
    }

    // 状態
    if (!CommonUtil.strIsEmpty(bean.getEventStatus())) {
      // Status "02" and "03" each add their own label, and any other non-empty status adds
      // nothing.
      if (bean.getEventStatus().equals("02")) {
        ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
      } else if (bean.getEventStatus().equals("03")) {
        ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
      }
    }
    // 異常の有無
    if (!CommonUtil.strIsEmpty(bean.getAnomaly()) && bean.getAnomaly().equals("1")) {
      // Only the exact value "1" adds the anomaly label. Any other value is ignored.
      ar.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
    }

    //全てのアクション実績情報を区切り文字で連結して表示
    String changeLine = "";
    // The trailing marker is added only when something was collected, so an action with no result
    // data adds an empty string instead of a blank line.
    if (ar.size() > 0) {
      changeLine = KikiApplication.Message.getMessage("EHR_label_changeline");
    }
    // All collected result items share one line, joined by the Common_BlankEm message.
    return CommonUtil.join(ar, KikiApplication.Message.getMessage("Common_BlankEm"))
        + changeLine;

  }

  /**
   * 指定アクションから投与経路を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 投与経路
   * @throws Exception 例外
   */
  private String getMessageRoute(ActionBean bean) throws Exception {

    StringBuilder sb = new StringBuilder();
    if (!CommonUtil.strIsEmpty(bean.getRoute())) {
      sb.append(KikiApplication.Message.getMessage("EHR_label_prescribe_route"));
      sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
      // The route is a single code. strParseInt turns it into the index for the
      // prescriptionPharmacyMedicineRoute master, scoped by the action's contract number.
      sb.append(MasterModel.getDisplayLabel(
              "prescriptionPharmacyMedicineRoute",
          bean.getTargetContractNo(), strParseInt(bean.getRoute())));
    }
    return sb.toString();
  }

  /**
   * 指定アクションから処方頻度を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 処方頻度
   * @throws Exception 例外
   */
  private String getMessagePrescribeFrequency(ActionBean bean) throws Exception {

    StringBuilder sb = new StringBuilder();
    if (!CommonUtil.strIsEmpty(bean.getPrescribeFrequency())) {
      // The field holds comma-separated codes, and each is mapped on its own. For example, "1,3"
      // gives two master labels joined by Common_BlankEm.
      String[] prescribeFrequencyArray = bean.getPrescribeFrequency().split(",");
      ArrayList<String> prescribeFrequencyList = new ArrayList<String>();
      for (String value : prescribeFrequencyArray) {
        prescribeFrequencyList.add(MasterModel.getDisplayLabel(
            "prescribingFrequency",
            bean.getTargetContractNo(), strParseInt(value)));
      }
      sb.append(CommonUtil.join(prescribeFrequencyList,
          KikiApplication.Message.getMessage("Common_BlankEm")));
    }
    // Free text follows the coded labels directly, wrapped by the
    // EHR_label_common_freetext_brackets format. It is enough on its own for the section to
    // appear.
    if (!CommonUtil.strIsEmpty(bean.getPrescribeFrequencyText())) {
      sb.append(String.format(
          KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"),
          bean.getPrescribeFrequencyText()));
    }
    // The label and delimiter are added only once content exists. Both inserts go to index 0, so
    // they run in reverse and the result reads label, delimiter, content.
    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_prescribe_frequency"));
    }
    return sb.toString();
  }

  /**
   * 指定アクションから処方方法を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 処方方法
   * @throws Exception 例外
   */
  private String getMessagePrescribeHow(ActionBean bean) throws Exception {

    StringBuilder sb = new StringBuilder();
    if (!CommonUtil.strIsEmpty(bean.getPrescribeHow())) {
      // Same pattern as the frequency section: comma-separated codes mapped through the doseMethod
      // master, then optional bracketed free text, then the label is prefixed.
      String[] prescribeHowArray = bean.getPrescribeHow().split(",");
      ArrayList<String> prescribeHowList = new ArrayList<String>();
      for (String value : prescribeHowArray) {
        prescribeHowList.add(MasterModel.getDisplayLabel(
            "doseMethod",
            bean.getTargetContractNo(), strParseInt(value)));
      }
      sb.append(CommonUtil.join(prescribeHowList,
          KikiApplication.Message.getMessage("Common_BlankEm")));
    }
    if (!CommonUtil.strIsEmpty(bean.getPrescribeHowText())) {
      sb.append(String.format(
          KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"),
          bean.getPrescribeHowText()));
    }
    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_prescribe_how"));
    }
    return sb.toString();
  }

  /**
   * 指定アクションから処方期間を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 処方期間
   * @throws Exception 例外
   */
  private String getMessagePrescribeTerm(ActionBean bean) throws Exception {

    StringBuilder sb = new StringBuilder();
    // NOTE: 分母を指定せずに分子のみの出力パターンもある
    if (!CommonUtil.strIsEmpty(bean.getPrescribeTerm())
        || !CommonUtil.strIsEmpty(bean.getPrescribeTermDenomination())) {
      // Either the number or the unit code is enough to show the term. The part that is not set is
      // still used: the number is appended as the bean returns it, and the unit code still goes
      // through strParseInt.
      sb.append(KikiApplication.Message.getMessage("EHR_label_prescribe_term"));
      sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.append(bean.getPrescribeTerm());
      sb.append(MasterModel.getDisplayLabel(
          "prescriptionPeriod",
          bean.getTargetContractNo(), strParseInt(bean.getPrescribeTermDenomination())));
    }
    return sb.toString();
  }

  /**
   * 指定アクションから薬剤納入を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 薬剤納入
   * @throws Exception 例外
   */
  private String getMessageMedicineDeliver(ActionBean bean) throws Exception {
    StringBuilder sb = new StringBuilder();
    // The label is written first here, not inserted afterwards, because the coded list is the only
    // content and the section is shown exactly when that field is non-empty.
    if (!CommonUtil.strIsEmpty(bean.getMedicineDeliver())) {
      sb.append(KikiApplication.Message.getMessage("EHR_label_prescribe_medicinedeliver"));
      sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
      String[] medicineDeliverArray = bean.getMedicineDeliver().split(",");
      ArrayList<String> medicineDeliverList = new ArrayList<String>();
      for (String value : medicineDeliverArray) {
        medicineDeliverList.add(MasterModel.getDisplayLabel(
            "medicineDeliver",
            bean.getTargetContractNo(), strParseInt(value)));
      }
      sb.append(CommonUtil.join(medicineDeliverList,
          KikiApplication.Message.getMessage("Common_BlankEm")));
    }
    return sb.toString();
  }

  // 「調剤の方法」系

  /**
   * 引数アクションから調剤の方法を抜き出す（整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 調剤の方法
   * @throws Exception 例外
   */
  private String getMessageDispensingMethod(ActionBean bean) throws Exception {

    // Four sub-sections, each labelled by its own helper, are collected in a fixed order. Empty
    // ones are dropped before joining.
    ArrayList<String> list = new ArrayList<String>();
    list.add(getMessageDispensingAmount(bean));
    list.add(getMessageDispensingShape(bean));
    list.add(getMessageDispensingAdditive(bean));
    list.add(getMessageDispensingSyringeExistence(bean));

    ArrayList<String> arr = new ArrayList<String>();
    for (String message: list) {
      if (!CommonUtil.strIsEmpty(message)) {
        arr.add(message);
      }
    }

    StringBuilder sb = new StringBuilder();
    sb.append(CommonUtil.join(arr, "　　"));
    // The outer label is prefixed only when at least one sub-section exists. The section then
    // reads outer label, delimiter, and the labelled sub-sections joined by two full-width spaces.
    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingmethod"));
    }

    return sb.toString();

  }

  /**
   * 指定アクションから調剤数量を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 調剤数量
   * @throws Exception 例外
   */
  private String getMessageDispensingAmount(ActionBean bean) throws Exception {

    StringBuilder sb = new StringBuilder();
    if (!CommonUtil.strIsEmpty(bean.getDispensingAmount())) {
      // The amount text is followed directly by the unit label from the dispensingAmount master.
      // Only the amount decides whether the section appears, and the unit code is parsed even when
      // it is empty.
      sb.append(bean.getDispensingAmount());
      sb.append(MasterModel.getDisplayLabel(
          "dispensingAmount",
          bean.getTargetContractNo(), strParseInt(bean.getDispensingAmountUnit())));
    }
    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingAmount"));
    }
    return sb.toString();
  }

  /**
   * 指定アクションから剤形を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 剤形
   * @throws Exception 例外
   */
  private String getMessageDispensingShape(ActionBean bean) throws Exception {

    StringBuilder sb = new StringBuilder();
    if (!CommonUtil.strIsEmpty(bean.getDispensingShape())) {
      sb.append(KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingShape"));
      sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
      // Uses the same medicineShape master as the medicine-shape part in getMessageItem.
      String[] dispensingShapeArray = bean.getDispensingShape().split(",");
      ArrayList<String> dispensingShapeList = new ArrayList<String>();
      for (String value : dispensingShapeArray) {
        dispensingShapeList.add(MasterModel.getDisplayLabel(
            "medicineShape",
            bean.getTargetContractNo(), strParseInt(value)));
      }
      sb.append(CommonUtil.join(dispensingShapeList,
          KikiApplication.Message.getMessage("Common_BlankEm")));
    }
    return sb.toString();
  }

  /**
   * 指定アクションから調剤助剤を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 調剤助剤
   * @throws Exception 例外
   */
  private String getMessageDispensingAdditive(ActionBean bean) throws Exception {

    StringBuilder sb = new StringBuilder();
    if (!CommonUtil.strIsEmpty(bean.getDispensingAdditive())) {
      // Three optional parts build this section: coded additives, bracketed free text, and a
      // bracketed volume with its unit. Any one of them is enough for the label to be prefixed.
      String[] dispensingAdditiveArray = bean.getDispensingAdditive().split(",");
      ArrayList<String> dispensingAdditiveList = new ArrayList<String>();
      for (String value : dispensingAdditiveArray) {
        dispensingAdditiveList.add(MasterModel.getDisplayLabel(
            "dispensingAdditive",
            bean.getTargetContractNo(), strParseInt(value)));
      }
      sb.append(CommonUtil.join(dispensingAdditiveList,
          KikiApplication.Message.getMessage("Common_BlankEm")));
    }
    if (!CommonUtil.strIsEmpty(bean.getDispensingAdditiveText())) {
      sb.append(String.format(
          KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"),
          bean.getDispensingAdditiveText()));
    }
    if (!CommonUtil.strIsEmpty(bean.getDispensingAdditiveVolume())) {
      // The volume and its unit label are combined first so the bracket format wraps them as one
      // string. For example, volume "5" followed by its unit label gives one bracketed value.
      StringBuilder dispensingAdditiveVolume = new StringBuilder();
      dispensingAdditiveVolume.append(bean.getDispensingAdditiveVolume());
      dispensingAdditiveVolume.append(MasterModel.getDisplayLabel(
          "dispensingAdditiveUnit",
          bean.getTargetContractNo(),
          strParseInt(bean.getDispensingAdditiveVolumeUnit())));
      sb.append(String.format(
          KikiApplication.Message.getMessage("EHR_label_common_freetext_brackets"),
          dispensingAdditiveVolume.toString()));
    }
    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingadditive"));
    }
    return sb.toString();
  }

  /**
   * 指定アクションから注射器の有無を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 注射器の有無
   * @throws Exception 例外
   */
  private String getMessageDispensingSyringeExistence(ActionBean bean) throws Exception {

    StringBuilder sb = new StringBuilder();
    if (!CommonUtil.strIsEmpty(bean.getDispensingSyringeExistence())) {
      // A single code mapped through the dispensingSyringeExistence master. There is no free text
      // for this sub-section.
      sb.append(MasterModel.getDisplayLabel(
          "dispensingSyringeExistence",
          bean.getTargetContractNo(), strParseInt(bean.getDispensingSyringeExistence())));
    }
    if (sb.length() > 0) {
      sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
      sb.insert(0, KikiApplication.Message.getMessage("EHR_label_prescribe_dispensingSyringeExistence"));
    }
    return sb.toString();
  }

  /**
   * 指定アクションから投薬に際しての注意事項を抜き出す(整形後のテキストとして返す)
   *
   * @param bean 治療アクションパラメータ
   * @return 投薬に際しての注意事項
   * @throws Exception 例外
   */
  private String getMessageText(ActionBean bean) throws Exception {

    StringBuilder sb = new StringBuilder();
    if (!CommonUtil.strIsEmpty(bean.getText())) {
      sb.append(KikiApplication.Message.getMessage("EHR_label_prescribe_text"));
      sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
      // The notes go through getHighlightElement. getMessage later escapes the whole message and
      // then applies unEscapeHighlight to it.
      sb.append(getHighlightElement(bean.getText()));
    }
    return sb.toString();
  }

  /**
   * 指定アクションに含まれる薬品や処置の一覧を抜き出す（整形後のテキストとして返す) 履歴情報から表示。
   *
   * @param bean 治療アクションパラメータ
   * @param itemNameDisplay 薬品・処置名を表示する場合true/表示しない場合false
   * @return 薬品や処置の一覧
   * @throws Exception 例外
   */
  private String getMessageItem(ActionBean bean, boolean itemNameDisplay) throws Exception {
    // Collects this bean's item parts in a fixed order: name (only when itemNameDisplay is true),
    // price, count, dose, medicine volume, medicine shape, volume.
    ArrayList<String> list = new ArrayList<String>();

    // 2行以上ある場合に表示
    if (itemNameDisplay) {
      list.add(
          getItemNameByHistoryForMedicalServiceItem(
              bean.getSelectValue(),
              bean.getSelectIndexInteger(),
              bean.getSelectKarteLabel(),
              bean.getTargetContractNo()));
    }

    // 総点
    String price = createPriceStr(bean.getPrice());
    // The price text from createPriceStr is used only when it is non-empty.
    if (!CommonUtil.strIsEmpty(price)) {
      list.add(price);
    }

    // 回数
    if (!CommonUtil.strIsEmpty(bean.getNum())) {
      list.add(
          KikiApplication.Message.getMessage("EHR_label_common_count")
              + KikiApplication.Message.getMessage("Common_DelimiterEm")
              + bean.getNum());
    }

    // 1回量
    // NOTE: 分母を指定せずに分子のみの出力パターンもある
    if (!CommonUtil.strIsEmpty(bean.getVolume()) || !CommonUtil.strIsEmpty(bean.getDenomination())) {
      // As with the term, either the dose or its unit code is enough. The unit label comes from
      // the prescriptionPharmacyMedicineUnit master.
      list.add(
          KikiApplication.Message.getMessage("EHR_label_prescribe_volume")
              + KikiApplication.Message.getMessage("Common_DelimiterEm")
              + bean.getVolume()
              + MasterModel.getDisplayLabel(
                  "prescriptionPharmacyMedicineUnit",
                  bean.getTargetContractNo(), strParseInt(bean.getDenomination())));
    }

    // 薬剤容量
    // NOTE: 分母を指定せずに分子のみの出力パターンもあり
    if (!CommonUtil.strIsEmpty(bean.getMedicineVolume())
        || !CommonUtil.strIsEmpty(bean.getMedicineVolumeDenomination())) {
      // The same rule of either side being enough, with the unit taken from the
      // medicalMedicineVolumeUnit master.
      list.add(
          KikiApplication.Message.getMessage("EHR_label_prescribe_medicineVolume")
              + KikiApplication.Message.getMessage("Common_DelimiterEm")
              + bean.getMedicineVolume()
              + MasterModel.getDisplayLabel(
                  "medicalMedicineVolumeUnit",
                  bean.getTargetContractNo(), strParseInt(bean.getMedicineVolumeDenomination())));
    }

    // 薬剤形状
    if (!CommonUtil.strIsEmpty(bean.getMedicineShape())) {
      // A single shape code mapped through the medicineShape master. The label is added only when
      // the code is present.
      list.add(
          KikiApplication.Message.getMessage("EHR_label_prescribe_medicineshape")
              + KikiApplication.Message.getMessage("Common_DelimiterEm")
              + MasterModel.getDisplayLabel(
                  "medicineShape",
                  bean.getTargetContractNo(), strParseInt(bean.getMedicineShape())));
    }

    // 容量
    // NOTE: 分母を指定せずに分子のみの出力パターンもある
    if (!CommonUtil.strIsEmpty(bean.getPrescriptionVolume())
        || !CommonUtil.strIsEmpty(bean.getPrescriptionVolumeDenomination())) {
      // Either side is enough, and it reuses the prescriptionPharmacyMedicineUnit master that the
      // dose part uses.
      list.add(
          KikiApplication.Message.getMessage("EHR_label_prescribe_prescriptionVolume")
              + KikiApplication.Message.getMessage("Common_DelimiterEm")
              + bean.getPrescriptionVolume()
              + MasterModel.getDisplayLabel(
                  "prescriptionPharmacyMedicineUnit",
                  bean.getTargetContractNo(), strParseInt(bean.getPrescriptionVolumeDenomination())));
    }
    // A bean with no parts gives an empty string and gets no trailing marker, so it adds no blank
    // line to the plan block.
    String strHtml = CommonUtil.join(list, "　　");

    if (strHtml.length() > 0) {
      // 条件分岐改行追加
      strHtml = strHtml + KikiApplication.Message.getMessage("EHR_label_changeline");
    }
    return strHtml;
  }

  /** {@inheritDoc} */
  @Override
  public String getHtml() throws Exception {
    // Builds the whole message again through getMessage on each call. For prescriptions,
    // measure_message is always set to an empty string.
    VelocityContext rowTemplateTreatmentContext = new VelocityContext();
    rowTemplateTreatmentContext.put("imageGroupList", getImageGroupList());
    rowTemplateTreatmentContext.put("title", super.getHighlightTitle());
    rowTemplateTreatmentContext.put("message", getMessage());
    rowTemplateTreatmentContext.put("measure_message", "");
    // The representative bean may be null. imageList is then set to an empty string, so the
    // template always receives that key.
    ActionBean bean = getRepBean();
    if (bean != null) {
      rowTemplateTreatmentContext.put("imageList", getImageList(bean, getPath()));
    } else {
      rowTemplateTreatmentContext.put("imageList", "");
    }
    return createHTML(
        "/com/belnonex/jp/kiki/view/html/rowTemplateTreatment.html", rowTemplateTreatmentContext);
  }

  /**
   * グループ画像を作成する.
   *
   * @return グループ画像リスト
   */
  public String getImageGroupList() {

    // Without a representative bean there is no group to show, so no icon tag is produced.
    ActionBean bean = getRepBean();
    if (bean == null) {
      return "";
    }

    // グループを取得
    if (bean.getGroup() != null && !bean.getGroup().isEmpty()) {
      // リソースパスの取得
      URL path =
          getClass().getResource(
              "/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_0" + bean.getGroup() + "_small.png");

      // The group value is placed directly into the resource name, so group "3" resolves
      // ".../icon_03_small.png". The URL from getResource is written into src as text, and a
      // missing resource turns into the text null.
      StringBuilder sb = new StringBuilder();
      // タグ作成
      sb.append("<img src=\"" + path + "\" style=\"display:block\" class=\"group\"/>");
      return sb.toString();
    } else {
      return "";
    }
  }
}
