package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * Builds the HTML fragments of one karte entry. In history mode every section reads from
 * mKarteHistoryBean; otherwise it reads from the models. Each non-empty section is followed by the
 * EHR_label_changeline message.
 */
public class VelocityUtil {
    // 検索モード(通常/過去履歴)
    private boolean mIsKarteHistory;
    // 使用禁止項目キー
    private Map<String, Object> mRetrieveType;
    // カルテ履歴情報
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean;
    // 退院・削除カルテを含むかどうかセッション情報
    private boolean mIsIncludingDeletedKarte = false;

    /**
       経費 のHTML文字列生成

       @param karteId カルテID
       @param actionMap アクションコンテキスト
       @param startedAt 基準日

       @return HTML文字列
     */
    private String createExpensesHTML(String karteId, HashMap<String, ArrayList<ActionBean>> actionMap, Date startedAt)
                                      throws Exception {

        if (!isCreateHTML("")) {
            return "";
        }

        // Without a start date, the calculation uses the current time as its reference date.
        Date targetDate = new Date();

        if (startedAt != null) {
            targetDate = startedAt;
        }

        CommonCalculation calcClass = new CommonCalculation();


        BigDecimal total = new BigDecimal("0");

        ArrayList<ActionBean> mealList = actionMap.get("190");
        if (mealList != null && mealList.size() > 0) {
            for (ActionBean meal : mealList) {

                // Lines missing either price or num add nothing. Both are parsed as BigDecimal, so
                // a non-numeric string throws NumberFormatException out of this method. Example:
                // price "120.5" and num "3" give 361.5 before the contract calculation is applied.
                if (StringUtils.isNotEmpty(meal.getPrice()) && StringUtils.isNotEmpty(meal.getNum())) {
                    total = total.add(calcClass.calculationKarteReference(
                            new BigDecimal(meal.getPrice()).multiply(new BigDecimal(meal.getNum())), targetDate, meal.getTargetContractNo(), meal.getSelectIndex()));
                }
            }
        }

        ArrayList<ActionBean> examinationActList = actionMap.get("120");
        if (examinationActList != null && examinationActList.size() > 0) {
            for (ActionBean examination : examinationActList) {

                if (StringUtils.isNotEmpty(examination.getPrice()) && StringUtils.isNotEmpty(examination.getNum())) {
                    total = total.add(calcClass.calculationKarteReference(
                            new BigDecimal(examination.getPrice()).multiply(new BigDecimal(examination.getNum())), targetDate, examination.getTargetContractNo(), examination.getSelectIndex()));
                }
            }
        }

        ArrayList<ActionBean> treatmentList = actionMap.get("070");
        if (treatmentList != null && treatmentList.size() > 0) {
            for (ActionBean treatment : treatmentList) {
                // A data type "03" line is costed from the first action of its group. If the group
                // is empty or null, the line itself is used. Reassigning the loop variable only
                // affects this iteration.
                if (treatment.getDataType().equals("03")) {
                    List<ActionBean> groupTreatment = getActionMapInGroup(treatment.getGroupId());
                    if (groupTreatment != null && groupTreatment.size() > 0) {
                        // グループの場合は先頭の実績で集計する
                        treatment = groupTreatment.get(0);
                    }
                }

                if (StringUtils.isNotEmpty(treatment.getPrice()) && StringUtils.isNotEmpty(treatment.getNum())) {
                    total = total.add(calcClass.calculationKarteReference(
                            new BigDecimal(treatment.getPrice()).multiply(new BigDecimal(treatment.getNum())), targetDate, treatment.getTargetContractNo(), treatment.getSelectIndex()));
                }
            }
        }

        ArrayList<ActionBean> prescribeList = actionMap.get("040");
        if (prescribeList != null && prescribeList.size() > 0) {
            for (ActionBean prescribe : prescribeList) {

                if (StringUtils.isNotEmpty(prescribe.getPrice()) && StringUtils.isNotEmpty(prescribe.getNum())) {
                    total = total.add(calcClass.calculationKarteReference(
                            new BigDecimal(prescribe.getPrice()).multiply(new BigDecimal(prescribe.getNum())), targetDate, prescribe.getTargetContractNo(), prescribe.getSelectIndex()));
                }
            }
        }

        List<PreventiveBean> preventiveList = null;

        // In history mode, records come from the in-memory history bean filtered by karte ID and
        // sorted here. Otherwise they are queried through the model for each call, with the
        // deleted/discharged karte setting applied.
        if (mIsKarteHistory) {
            preventiveList = mKarteHistoryBean.getPreventiveBeanList().stream()
                    .filter(bean -> bean.getKarteId().equals(karteId))
                    .sorted(getPreventiveListComparator())
                    .collect(Collectors.toList());
        } else {
            PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
            preventiveList = preventiveModel.getPreventiveListByKarteId(karteId, mIsIncludingDeletedKarte);
        }

        if (preventiveList != null && preventiveList.size() > 0) {
            for (PreventiveBean preventive : preventiveList) {

                // Each preventive record carries two independent price/num pairs. Each pair is
                // passed its own index (index1, index2) but shares the record's contract number.
                if (StringUtils.isNotEmpty(preventive.getPrice1()) && StringUtils.isNotEmpty(preventive.getNum1())) {
                    total = total.add(calcClass.calculationKarteReference(
                            new BigDecimal(preventive.getPrice1()).multiply(new BigDecimal(preventive.getNum1())), targetDate, preventive.getTargetContractNo(), preventive.getIndex1()));
                }

                if (StringUtils.isNotEmpty(preventive.getPrice2()) && StringUtils.isNotEmpty(preventive.getNum2())) {
                    total = total.add(calcClass.calculationKarteReference(
                            new BigDecimal(preventive.getPrice2()).multiply(new BigDecimal(preventive.getNum2())), targetDate, preventive.getTargetContractNo(), preventive.getIndex2()));
                }
            }
        }

        // compareTo treats 0 and 0.00 alike, which equals would not. A zero total, from no priced
        // lines or from lines that cancel out, produces no expenses section at all.
        if (total.compareTo(BigDecimal.ZERO) == 0) {
            return "";
        }

        // 合計金額の小数点を切り捨てる
        total = total.setScale(0, BigDecimal.ROUND_DOWN);

        // 指定したテンプレートHTMLに情報を埋め込む
        StringBuilder sb = new StringBuilder();
        // The total passed here is already truncated toward zero, so 1234.99 becomes 1234 and -5.7
        // becomes -5.
        sb.append(createExpensesParams(total));
        sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

        return sb.toString();
    }

    /**
       出来事・論点 のHTML文字列生成

       @param karteId カルテID
       @param detailList 出力HTML
     */
    private void createEventHTML(String karteId, StringBuilder detailList) throws Exception {
        if (!isCreateHTML("eventMemo")) {
            return;
        }
        List<ActionBean> eventmemoList = null;
        ArrayList<String> eventmemoTypeList = new ArrayList<String>();
        // Only action type "210" is collected for this section.
        eventmemoTypeList.add("210");

        if (mIsKarteHistory) {
            eventmemoList = mKarteHistoryBean.getActionBeanList().stream()
                    .filter(bean -> bean.getKarteId().equals(karteId))
                    .filter(bean -> eventmemoTypeList.contains(bean.getActionType()))
                    .sorted(getActionListComparator())
                    .collect(Collectors.toList());
        } else {
            ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
            eventmemoList = actionModel.getActionListByKarteId(karteId, eventmemoTypeList, mIsIncludingDeletedKarte);
        }

        // Nothing is appended to detailList when no actions match.
        if (eventmemoList.size() > 0) {
            // 指定したテンプレートHTMLに情報を埋め込む
            detailList.append(createCommonParams(eventmemoList, KikiApplication.Message.getMessage("EHR_label_eventmemo"), false));
            detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }
    }

    /**
       医療メモ確認 のHTML文字列生成

       @param karteId カルテID
       @param detailList 出力HTML
     */
    private void createMedicalMemoHTML(String karteId, StringBuilder detailList) throws Exception {


        if (!isCreateHTML("medicalMemo")) {
            return;
        }

        List<MedicalMemoBean> medicalMemoList = null;

        if (mIsKarteHistory) {
            // The history branch does not sort medical memos, so they keep the order of the
            // history list.
            medicalMemoList = mKarteHistoryBean.getMedicalMemoBeanList().stream()
                    .filter(bean -> bean.getKarteId().equals(karteId))
                    .collect(Collectors.toList());
        } else {
            MedicalMemoModel medicalMemoModel = new MedicalMemoModel(KikiApplication.getAuthInfo());
            medicalMemoList = medicalMemoModel.getMedicalMemoListByKarteId(karteId);
        }

        if (medicalMemoList.size() > 0) {
            // 指定したテンプレートHTMLに情報を埋め込む
            detailList.append(createMedicalMemoParams(medicalMemoList));
            detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

        }

    }

    /**
       カルテ先頭のメモ のHTML文字列生成

       @param karteId カルテID
       @param targetContractNo 契約番号

       @return HTML文字列
     */
    private String createTopMedicalMemoHTML(String karteId,String targetContractNo) throws Exception {
        KarteBean bean = null;

        if (mIsKarteHistory) {
            // Unlike the other lookups, a miss here yields null rather than an empty KarteBean, so
            // no top memo HTML is produced. This section is not gated by isCreateHTML or
            // mRetrieveType.
            bean = mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst()
                    .orElse(null);
        } else {
            KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
            bean = karteModel.getDBData(karteId,targetContractNo);
        }

        if (bean == null) {
            return "";
        }

        StringBuilder memosb = new StringBuilder();
        // The text is HTML-escaped before the line breaks become break markup and before links are
        // built, so only the markup added here stays live. The link markers are therefore matched
        // in their escaped form.
        String memo = StringEscapeUtils.escapeHtml(bean.getText());
        memosb.append(memo.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"),
                KikiApplication.Message.getMessage("EHR_html_break")));
        memo = memosb.toString();
        // urlをHTML リンクに変換処理
        Pattern p = Pattern.compile("(&lt;link&gt;)(" + "(http://|https://|smb://|file://).*?)(&lt;/link&gt;)");
        Matcher m = p.matcher(memo);
        while (m.find()) {
            // 属性値を閉じられないようにシングルクォートを実体参照にする
            String url = m.group(2).replace("'", "&#39;");
            // String.replace swaps every occurrence of the matched text, so repeated identical
            // links are all converted on the first hit. The matcher keeps scanning the original
            // string, which this does not change. The target goes into _href while href stays
            // inert.
            memo = memo.replace(m.group(), "<a href='javascript:void();' _href='" + url + "'>" + url
                    + "</a>");
        }

        VelocityContext rowTemplateProgressContext = new VelocityContext();
        rowTemplateProgressContext.put("message", memo);
        // createPhotoInfo returns the context that is used from here on. The imageList check below
        // relies on it having put that key.
        rowTemplateProgressContext = createPhotoInfo(rowTemplateProgressContext, bean.getId(), bean.getPath(),
                bean.getAnimalId(),bean.getTargetContractNo());

        String data = new String();

        //カルテ情報一括表示用グループの場合のみ医療機関名を表示
        if (CommonUtil.isCentralizedCustomerGroup()) {
            rowTemplateProgressContext.put("subheader", "subheader");
            CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
            String hospName = centralizedCustomerModel.getNameByContractNo(targetContractNo, true);
            rowTemplateProgressContext.put("category", KikiApplication.Message.getMessage("EHR_label_hosp_name"));
            rowTemplateProgressContext.put("hospName" , hospName);
            // className is set only when there is memo text or a non-empty image list.
            if (!memo.isEmpty() || !(rowTemplateProgressContext.get("imageList").toString()).isEmpty()) {
                rowTemplateProgressContext.put("className", "topKarte");
            }
            data = createHTML("/com/belnonex/jp/kiki/view/html/TopKarteTemplate.html", rowTemplateProgressContext);
        }else {
            // The same template is filled with empty category and hospital name values, so those
            // placeholders render blank.
            rowTemplateProgressContext.put("category", "");
            rowTemplateProgressContext.put("hospName"  , "");
            data = createHTML("/com/belnonex/jp/kiki/view/html/TopKarteTemplate.html", rowTemplateProgressContext);
        }
        // The line break is appended even when the template output is empty.
        data += KikiApplication.Message.getMessage("EHR_label_changeline");

        return data;
    }

    /**
       カルテ履歴画像 のHTML文字列生成

       @param karteId カルテID
       @param detailList 出力HTML
     */
    private void createMedicalPhotoHTML(String karteId, StringBuilder detailList) throws Exception {
        if (!isCreateHTML("medicalPhoto")) {
            return;
        }

        // カルテ履歴画像
        List<MedicalPhotoBean> medicalPhotoList = null;

        if (mIsKarteHistory) {
            medicalPhotoList = mKarteHistoryBean.getMedicalPhotoBeanList().stream()
                    .filter(bean -> bean.getKarteId().equals(karteId))
                    .sorted(getMedicalPhotoListComparator())
                    .collect(Collectors.toList());
        } else {
            MedicalPhotoModel medicalPhotoModel = new MedicalPhotoModel(KikiApplication.getAuthInfo());
            medicalPhotoList = medicalPhotoModel.getMedicalPhototByKarteId(karteId);
        }
        if (medicalPhotoList.size() > 0) {
            // 指定したテンプレートHTMLに情報を埋め込む
            detailList.append(createMedicalPhotoParams(medicalPhotoList));
            detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

    }

    /**
       メモ のHTML文字列生成

       @param karteId カルテID
       @param targetContractNo 契約番号
       @param detailList 出力HTML
     */
    private void createMemoHTML(String karteId, String targetContractNo, StringBuilder detailList) throws Exception {
        if (!isCreateHTML("memo")) {
            return;
        }

        KarteBean karteBean = null;

        if (mIsKarteHistory) {
            // A karte missing from history becomes an empty KarteBean rather than null.
            karteBean = mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst()
                    .orElse(new KarteBean());
        } else {
            KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
            karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
        }

        if (karteBean != null) {
            // カルテ内容が空の場合除外する
            if (!(karteBean.getText().length() > 0 || karteBean.getPath().size() > 0)) {
                    return;
            } else {
                // 指定したテンプレートHTMLに情報を埋め込む
                detailList.append(createMemo(karteBean));
                detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }
    }

    /**
       排泄 のHTML文字列生成

       @param karteId カルテID
       @param detailList 出力HTML
     */
    private void createExcreta(String karteId, StringBuilder detailList) throws Exception {
        if (!isCreateHTML("excreta")) {
            return;
        }

        // 排泄の表示
        List<ActionBean> excretaList = null;
        ArrayList<String> actionTypeList = new ArrayList<String>();
        // Only action type "180" is collected for this section.
        actionTypeList.add("180");

        if (mIsKarteHistory) {
            excretaList = mKarteHistoryBean.getActionBeanList().stream()
                    .filter(bean -> bean.getKarteId().equals(karteId))
                    .filter(bean -> actionTypeList.contains(bean.getActionType()))
                    .sorted(getActionListComparator())
                    .collect(Collectors.toList());
        } else {
            ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
            excretaList = actionModel.getActionListByKarteId(karteId, actionTypeList, mIsIncludingDeletedKarte);
        }

        if (excretaList.size() > 0) {
            // 指定したテンプレートHTMLに情報を埋め込む
            detailList.append(createCommonParams(excretaList, KikiApplication.Message.getMessage("EHR_label_excreta"), false));
            detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }
    }

    /**
       食事 のHTML文字列生成

       @param mealList 食事の実績一覧

       @return HTML文字列
     */
    private String createMeal(List<ActionBean> mealList) throws Exception {
        if (!isCreateHTML("meal")) {
            return "";
        }

        // A null or empty meal list yields an empty string, not an empty section.
        if (mealList != null && mealList.size() > 0) {
            // 指定したテンプレートHTMLに情報を埋め込む
            StringBuilder sb = new StringBuilder();
            sb.append(createMealParams(mealList));
            sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            return sb.toString();
        }

        return "";
    }

    /**
       担当医 のHTML文字列生成

       @param karteId カルテID
       @param targetContractNo 契約番号

       @return HTML文字列
     */
    private String createOutHtml(String karteId, String targetContractNo) throws Exception {
        // Any non-empty mRetrieveType suppresses this section entirely, independent of
        // isCreateHTML.
        if (mRetrieveType != null && !mRetrieveType.isEmpty()) {
            return ""; // 取得種別が指定されている場合は出力しない
        }

        StringBuilder sb = new StringBuilder();

        KarteBean karteBean = null;

        if (mIsKarteHistory) {
            karteBean = mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst()
                    .orElse(new KarteBean());
        } else {
            KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
            karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
        }

        // The doctor is shown only when actionedBy is non-empty and not flagged by
        // isIncredibleActionedBy.
        if (!(CommonUtil.strIsEmpty(karteBean.getActionedBy())
                || karteBean.isIncredibleActionedBy())) {
            sb.append(createDoctorParams(karteBean));
            sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        return sb.toString();
    }

    /**
       入院状態 のHTML文字列生成

       @param karteId カルテID
       @param targetContractNo 契約番号
       @param detailList 出力HTML
     */
    private void createHospitalizationHTML(String karteId, String targetContractNo, StringBuilder detailList) throws Exception {
        if (mRetrieveType != null && !mRetrieveType.isEmpty()) {
            return; // 取得種別が指定されている場合は出力しない
        }

        KarteBean karteBean = null;

        // The model is built in both modes but only read from in the non-history branches.
        KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());

        if (mIsKarteHistory) {
            karteBean = mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst()
                    .orElse(new KarteBean());
        } else {
            karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
        }

        // 入院状態のHTMLを編集する
        ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());

        // Only karte type "10" produces hospitalization output; other types append nothing.
        if (karteBean.getKarteType().equals("10")) {
            // The parent karte is looked up by parentId under the same contract number as the
            // child.
            String parentKarteId = karteBean.getParentId();
            KarteBean parentKarteBean = null;

            if (mIsKarteHistory) {
                parentKarteBean = mKarteHistoryBean.getKarteBeanList().stream()
                        .filter(karte -> karte.getId().equals(parentKarteId))
                        .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                        .findFirst()
                        .orElse(new KarteBean());
            } else {
                parentKarteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(parentKarteId, targetContractNo);
            }

            // When the parent is not found, whether as null or as an empty bean with no ID, the
            // plan, purpose and attention blocks are skipped. The status block below still runs.
            if (parentKarteBean != null && !CommonUtil.strIsEmpty(parentKarteBean.getId())) {
                // The plan period is shown if either the start or end date is set.
                if (parentKarteBean.getPlanStartedAt() != null || parentKarteBean.getPlanEndedAt() != null) {
                    // 入院期間を表示用に編集する
                    // 指定したテンプレートHTMLに情報を埋め込む
                    detailList.append(createPlanParams(parentKarteBean));
                    detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
                }

                // 入院カルテIDに紐づく実績の一覧を取得する
                List<ActionBean> hospitalizationPurposeList = null;
                ArrayList<String> actionTypeList = new ArrayList<String>();
                actionTypeList.add("160");

                if (mIsKarteHistory) {
                    hospitalizationPurposeList = mKarteHistoryBean.getActionBeanList().stream()
                            .filter(bean -> bean.getKarteId().equals(parentKarteId))
                            .filter(bean -> actionTypeList.contains(bean.getActionType()))
                            .sorted(getActionListComparator())
                            .collect(Collectors.toList());
                } else {
                    hospitalizationPurposeList = actionModel.getActionListByKarteId(parentKarteId, actionTypeList, mIsIncludingDeletedKarte);
                }

                if (hospitalizationPurposeList.size() > 0) {
                    // 指定したテンプレートHTMLに情報を埋め込む
                    detailList.append(createCommonParams(hospitalizationPurposeList, KikiApplication.Message.getMessage("EHR_label_hospitalizationPurposePolicy"), true));
                    detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
                }

                // 入院カルテIDに紐づく実績の一覧を取得する
                List<ActionBean> attentionTypeList = null;
                ArrayList<String> actionTypeList2 = new ArrayList<String>();
                actionTypeList2.add("170");

                if (mIsKarteHistory) {
                    attentionTypeList = mKarteHistoryBean.getActionBeanList().stream()
                            .filter(bean -> bean.getKarteId().equals(parentKarteId))
                            .filter(bean -> actionTypeList2.contains(bean.getActionType()))
                            .sorted(getActionListComparator())
                            .collect(Collectors.toList());
                } else {
                    attentionTypeList = actionModel.getActionListByKarteId(parentKarteId, actionTypeList2, mIsIncludingDeletedKarte);
                }

                if (attentionTypeList.size() > 0) {
                    // 指定したテンプレートHTMLに情報を埋め込む
                    detailList.append(createCommonParams(attentionTypeList, KikiApplication.Message.getMessage("EHR_label_attention"), false));
                    detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
                }
            }

            // いずれかが入力されていれば動物の状態・主治医・副主治医・主担当獣医師・副担当獣医師を表示する
            if (!(karteBean.getAnimalStatus().isEmpty()
                    && karteBean.getActionedBy().isEmpty()
                    && karteBean.getSubActionedBy().isEmpty()
                    && karteBean.getVt().isEmpty()
                    && karteBean.getSubVt().isEmpty())) {
                detailList.append(createStatusDoctorParams(karteBean));
                detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }
    }

}
