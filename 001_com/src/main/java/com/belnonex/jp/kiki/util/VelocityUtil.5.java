package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.velocity.VelocityPrescribe;
import com.belnonex.jp.kiki.velocity.VelocityPreventive;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.velocity.VelocityContext;

/**
 * 
 * Velocityを使用してHTMLを生成する機能を提供する共通クラス.
 *
 */
public class VelocityUtil {

    /** 取得種別 */
    private Map<String, Object> mRetrieveType;

    /** 削除されたカルテを含む取得か */
    private boolean mIsIncludingDeletedKarte = false;

    /** ハイライトさせる文字列 */
    private String mHighlightText = "";

    /** カルテ履歴Bean */
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;

    /** カルテ表示が、カルテ変更履歴か */
    private boolean mIsKarteHistory = false;

    /**
     * 処方HTML情報を作成します.
     * @param prescribeList 処方情報BeanList
     * @return 処方情報HTML
     * @throws Exception
     */
    private String createPrescribeParams(List<ActionBean> prescribeList)
        throws Exception {

        VelocityContext categoryContext = new VelocityContext();
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_prescribe"));

        // 処方をグループに分ける
        LinkedHashMap <String, ArrayList<ActionBean>> groupMap = getGroupMap(prescribeList);

        StringBuilder sb = new StringBuilder();
        for (ArrayList<ActionBean> beans : groupMap.values()) {
            VelocityPrescribe vp = new VelocityPrescribe(beans);
            vp.setupHighlight(mHighlightText);
            sb.append(vp.getHtml());
            sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        // テンプレートに挿入する
        categoryContext.put("data", sb.toString());
        return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
    }

    /**
     * 予防、駆虫HTML情報を作成します.
     * @param preventiveList 予防、駆虫情報BeanList
     * @return 予防、駆虫情報HTML
     * @throws Exception
     */
    private String createPreventiveParams(List<PreventiveBean> preventiveList)
        throws Exception {

        VelocityContext categoryContext = new VelocityContext();
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_preventive"));

        StringBuilder dataList = new StringBuilder();

        // A non-empty mRetrieveType switches on filtering: only beans whose action type is listed
        // under its "preventive" key are rendered. If that key is absent, actionType is null,
        // every bean is skipped and the method returns "".
        if (mRetrieveType != null && !mRetrieveType.isEmpty()) {
            // The value under "preventive" is cast unchecked; anything that is not an ArrayList
            // throws ClassCastException here.
            @SuppressWarnings("unchecked")
            ArrayList<String> actionType = (ArrayList<String>)mRetrieveType.get("preventive");
            for (PreventiveBean preventiveBean : preventiveList) {

                // 予防、駆虫情報を表示するかチェック
                if (actionType == null || !actionType.contains(preventiveBean.getActionType())) {
                    continue;
                }

                VelocityPreventive vp = new VelocityPreventive(preventiveBean);
                vp.setupHighlight(mHighlightText);
                dataList.append(vp.getHtml());
                dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }

            // 一つも出力情報がない場合、空文字を返す
            if (dataList.length() == 0) {
                // With filtering on and no match, "" is returned instead of a category block with
                // empty data, so no empty heading is shown. The unfiltered branch below has no
                // such check, and an empty list still yields the category template.
                return "";
            }
        } else {
            for (PreventiveBean preventiveBean : preventiveList) {
                VelocityPreventive vp = new VelocityPreventive(preventiveBean);
                vp.setupHighlight(mHighlightText);
                dataList.append(vp.getHtml());
                dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }

        // テンプレートに挿入する
        categoryContext.put("data", dataList);
        return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
    }

    /**
     * 手術の詳細HTML作成
     * @param karteId カルテID
     * @param targetContractNo 施設番号
     * @param detailList 作成したHTMLの追加先
     */
    private void createOperationHTML(String karteId, String targetContractNo, StringBuilder detailList)
            throws Exception {

        KarteBean karteBean = null;
        if (mIsKarteHistory) {
            // In history mode the karte comes from mKarteHistoryBean, which must be set whenever
            // mIsKarteHistory is true. A karte matches on both id and contract number. With no
            // match an empty KarteBean is used, and its empty id makes the check below add
            // nothing. Every karte in the list needs a non-null id and contract number, since
            // equals is called on them.
            karteBean = mKarteHistoryBean.getKarteBeanList()
                    .stream().filter(karte -> karte.getId().equals(karteId))
                    .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                    .findFirst().orElse(new KarteBean());
        } else {
            KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
            karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
        }

        // 取得種別の指定がない場合のみ追加する
        if (mRetrieveType == null || mRetrieveType.isEmpty()) {
            if (karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
                // 手術時間・麻酔時間情報を追加
                if (karteBean.getOpeStartedAt() != null
                    || karteBean.getOpeEndedAt() != null
                    || karteBean.getAnesthesiaStartedAt() != null
                    || karteBean.getAnesthesiaEndedAt() != null) {
                    // The time block is built only when at least one of the four date fields is
                    // set; time-of-day fields alone do not trigger it.
                    detailList.append(createOpeAnesTime(karteBean));
                    detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
                }

                // 手術担当者情報を追加
                detailList.append(createOpeActionedBy(karteBean));
                // This changeline is appended even when createOpeActionedBy returns "".
                detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }
    }

    /**
     * 術式HTML作成
     * @param karteId カルテID
     * @param targetContractNo 施設番号
     * @param detailList 作成したHTMLの追加先
     * @throws Exception 
     */
    private void createOperationMethodHTML(String karteId, String targetContractNo, StringBuilder detailList)
            throws Exception {

        // The section is built only when isCreateHTML accepts "operationMethod".
        if (isCreateHTML("operationMethod")) {

            KarteBean karteBean = null;
            if (mIsKarteHistory) {
                karteBean = mKarteHistoryBean.getKarteBeanList()
                        .stream().filter(karte -> karte.getId().equals(karteId))
                        .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                        .findFirst().orElse(new KarteBean());
            } else {
                KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
                karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
            }

            // カルテ情報が存在しない場合は何も追加しない
            if (karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
                ArrayList<String> actionTypeList = new ArrayList<>();
                // Only actions of type "220" are fetched for this section.
                actionTypeList.add("220");
                List<ActionBean> operationMethodList = null;
                if (mIsKarteHistory) {
                    // History actions are matched on karte id alone and sorted with
                    // getActionListComparator. In the database branch the order is whatever
                    // getActionListByKarteId returns, and deleted records follow
                    // mIsIncludingDeletedKarte.
                    operationMethodList = mKarteHistoryBean.getActionBeanList()
                            .stream().filter(bean -> bean.getKarteId().equals(karteId))
                            .filter(bean -> actionTypeList.contains(bean.getActionType()))
                            .sorted(getActionListComparator()).collect(Collectors.toList());
                } else {
                    ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
                    operationMethodList = actionModel.getActionListByKarteId(karteBean.getId(),
                            actionTypeList, mIsIncludingDeletedKarte);
                }
                if (operationMethodList.size() > 0) {
                    detailList.append(createCommonParams(
                            operationMethodList,
                            KikiApplication.Message.getMessage("EHR_label_operation_method"),
                            true));
                    detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
                }
            }
        }
    }

    /**
     * 所見HTML作成
     * @param karteId カルテID
     * @param targetContractNo 施設番号
     * @param detailList 作成したHTMLの追加先
     * @throws Exception 
     */
    private void createObservationHTMLAfter(String karteId, String targetContractNo, StringBuilder detailList)
            throws Exception {

        if (isCreateHTML("observation")) {

            KarteBean karteBean = null;
            if (mIsKarteHistory) {
                karteBean = mKarteHistoryBean.getKarteBeanList()
                        .stream().filter(karte -> karte.getId().equals(karteId))
                        .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                        .findFirst().orElse(new KarteBean());
            } else {
                KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
                karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
            }

            // カルテ情報が存在しない場合は何も追加しない
            if (karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
                ArrayList<String> actionTypeList = new ArrayList<>();
                // Only actions of type "260" are fetched here; lookup and ordering follow the same
                // rules as the operation method section.
                actionTypeList.add("260");
                List<ActionBean> observationList = null;
                if (mIsKarteHistory) {
                    observationList = mKarteHistoryBean.getActionBeanList()
                            .stream().filter(bean -> bean.getKarteId().equals(karteId))
                            .filter(bean -> actionTypeList.contains(bean.getActionType()))
                            .sorted(getActionListComparator()).collect(Collectors.toList());
                } else {
                    ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
                    observationList = actionModel.getActionListByKarteId(karteBean.getId(),
                            actionTypeList, mIsIncludingDeletedKarte);
                }
                if (observationList.size() > 0) {
                    detailList.append(createCommonParams(
                            observationList,
                            KikiApplication.Message.getMessage("EHR_label_observation"),
                            false));
                    detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
                }
            }
        }
    }

    /**
     * 手術・麻酔時間を作成する
     * @param bean カルテ情報
     * @return 作成したHTMLを返す。
     * @throws Exception
     */
    private String createOpeAnesTime(KarteBean  bean)
        throws Exception {
        VelocityContext categoryContext = new VelocityContext();
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_ope_anes_time"));

        // 麻酔時間
        VelocityContext rowTemplateProgressContext = new VelocityContext();

        // 麻酔開始・麻酔終了
        StringBuilder anssb = new StringBuilder();
        StringBuilder startAnssb = new StringBuilder();
        if (bean.getAnesthesiaStartedAt() != null) {
            // A new SimpleDateFormat is made per value, since that class is not thread-safe. Date
            // and time are joined with no separator, and each part is skipped when its field is
            // null.
            startAnssb.append(new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                            KikiApplication.Message.getLocale())
                    .format(bean.getAnesthesiaStartedAt()));
        }

        if (bean.getAnesthesiaStartedTime() != null) {
            startAnssb.append(new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
                            KikiApplication.Message.getLocale())
                    .format(bean.getAnesthesiaStartedTime()));
        }

        StringBuilder endAnssb = new StringBuilder();
        if (bean.getAnesthesiaEndedAt() != null) {
            endAnssb.append(new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                            KikiApplication.Message.getLocale())
                    .format(bean.getAnesthesiaEndedAt()));
        }

        if (bean.getAnesthesiaEndedTime() != null) {
            endAnssb.append(new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
                            KikiApplication.Message.getLocale())
                    .format(bean.getAnesthesiaEndedTime()));
        }
        // The anesthesia line exists only if start or end has text. It reads label, delimiter,
        // start, from-to mark, end, then the elapsed time from getAnesthesiaPastTime. With only a
        // start set it becomes label, delimiter, start, from-to mark, elapsed time.
        if (startAnssb.length() > 0 || endAnssb.length() > 0) {
            anssb.append(KikiApplication.Message.getMessage("EHR_label_anes_time"));
            anssb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
            anssb.append(startAnssb.toString());
            anssb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
            anssb.append(endAnssb.toString());
            anssb.append(bean.getAnesthesiaPastTime());
        }

        // 手術開始、手術終了
        StringBuilder opesb = new StringBuilder();
        StringBuilder startOpesb = new StringBuilder();
        if (bean.getOpeStartedAt() != null) {
            startOpesb.append(new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                            KikiApplication.Message.getLocale())
                    .format(bean.getOpeStartedAt()));
        }

        if (bean.getOpeStartedTime() != null) {
            startOpesb.append(new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
                            KikiApplication.Message.getLocale())
                    .format(bean.getOpeStartedTime()));
        }

        StringBuilder endOpesb = new StringBuilder();
        if (bean.getOpeEndedAt() != null) {
            endOpesb.append(new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
                            KikiApplication.Message.getLocale())
                    .format(bean.getOpeEndedAt()));
        }

        if (bean.getOpeEndedTime() != null) {
            endOpesb.append(new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
                            KikiApplication.Message.getLocale())
                    .format(bean.getOpeEndedTime()));
        }
        // Same layout as the anesthesia line, built from the operation fields.
        if (startOpesb.length() > 0 || endOpesb.length() > 0) {
            opesb.append(KikiApplication.Message.getMessage("EHR_label_ope_time"));
            opesb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
            opesb.append(startOpesb.toString());
            opesb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
            opesb.append(endOpesb.toString());
            opesb.append(bean.getOpePastTime());

            // 手術・麻酔時間の両方が存在する場合は、改行挿入
            if (anssb.length() > 0) {
                // The break goes in front of the operation line only when an anesthesia line comes
                // before it, so a single line never starts with an empty row. With both present
                // the result is the anesthesia line, a break, then the operation line.
                opesb.insert(0, KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }

        // 手術・麻酔時間をHTML変更後、改行させる
        String planParam = CommonUtil.getEscapeHTML(anssb.append(opesb).toString());
        planParam = planParam.replaceAll(
            KikiApplication.Message.getMessage("EHR_label_changeline"),
            KikiApplication.Message.getMessage("EHR_html_break"));
        rowTemplateProgressContext.put("title", "");
        rowTemplateProgressContext.put("progress_title", "");
        rowTemplateProgressContext.put("message", planParam);
        rowTemplateProgressContext.put("imageList", "");
        String data = createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html",
                                 rowTemplateProgressContext);
        categoryContext.put("data", data);

        return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
    }

    /**
     * 手術者情報HTML作成
     * @param bean カルテ情報
     * @return 作成したHTMLを返す。
     * @throws Exception
     */
    private String createOpeActionedBy(KarteBean bean)
        throws Exception {

        VelocityContext categoryContext = new VelocityContext();

        ArrayList<String[]> karteMappingList = EHRMapping.EHR_MAPPING.get("opeActionedBy");

        // 実施者情報生成
        VelocityContext rowTemplateProgressContext = new VelocityContext();
        String planParam = createMessageParams(bean, karteMappingList);
        String actionedBy = setOtherActionedBy(bean, planParam);

        // 実施者情報が存在する場合
        if (actionedBy != null && !actionedBy.isEmpty()) {
            categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_ope_actioned_by"));

            rowTemplateProgressContext.put("title", "");
            rowTemplateProgressContext.put("progress_title", "");
            rowTemplateProgressContext.put("message", actionedBy);
            rowTemplateProgressContext.put("imageList", "");
            String data = createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html",
                                     rowTemplateProgressContext);
            categoryContext.put("data", data);

            return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
        } else {
            return "";
        }
    }

    /**
     * その他情報を含んだ実施者情報を設定する
     * @param bean カルテ情報
     * @param actionedByHtml 作業者情報
     * @return 作成したHTMLを返す。
     * @throws Exception
     */
    private String setOtherActionedBy(KarteBean bean, String actionedByHtml)
        throws Exception {
        // actionedByHtml is HTML from createMessageParams and is kept as is; only labels and names
        // added below are escaped.
        StringBuilder sb = new StringBuilder(actionedByHtml);
        // その他担当者1
        String otherByLabel1 = "";
        if (!CommonUtil.strIsEmpty(bean.getOtherBy1())) {
            String otherBy1Name = bean.getOtherBy1Name();
            // The stored display name wins. Only when it is empty is the name looked up by staff
            // id or user id within the karte's contract number.
            if (CommonUtil.strIsEmpty(otherBy1Name)) {
                StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
                StaffNameHistoryBean staffNameHistoryBean
                    = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(
                            bean.getOtherBy1(), bean.getTargetContractNo());
                otherBy1Name = staffNameHistoryBean.getName();
            }
            otherByLabel1 = otherBy1Name;
        }

        // サブその他担当者1があれば設定
        if (!CommonUtil.strIsEmpty(bean.getSubOtherBy1())) {
            String subOtherBy1Name = bean.getSubOtherBy1Name();
            if (CommonUtil.strIsEmpty(subOtherBy1Name)) {
                StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
                StaffNameHistoryBean staffNameHistoryBean
                    = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(
                            bean.getSubOtherBy1(), bean.getTargetContractNo());
                subOtherBy1Name = staffNameHistoryBean.getName();
            }
            // その他担当者が存在しない場合は、サブその他担当者のみを設定する。
            if (!CommonUtil.strIsEmpty(subOtherBy1Name)) {
                // Main and sub staff share one entry. Main "A" and sub "B" give "A",
                // Common_BlankEm, "B"; with main empty the entry is just "B". An empty sub name
                // leaves the main name unchanged.
                if (CommonUtil.strIsEmpty(otherByLabel1)) {
                    otherByLabel1 = subOtherBy1Name;
                } else {
                    otherByLabel1 = otherByLabel1
                            + KikiApplication.Message.getMessage("Common_BlankEm")
                            + subOtherBy1Name;
                }
            }
        }

        // その他担当者2
        String otherByLabel2 = "";
        if (!CommonUtil.strIsEmpty(bean.getOtherBy2())) {
            String otherBy2Name = bean.getOtherBy2Name();
            if (CommonUtil.strIsEmpty(otherBy2Name)) {
                StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
                StaffNameHistoryBean staffNameHistoryBean
                    = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(
                            bean.getOtherBy2(), bean.getTargetContractNo());
                otherBy2Name = staffNameHistoryBean.getName();
            }
            otherByLabel2 = otherBy2Name;
        }

        if (!CommonUtil.strIsEmpty(bean.getSubOtherBy2())) {
            String subOtherBy2Name = bean.getSubOtherBy2Name();
            if (CommonUtil.strIsEmpty(subOtherBy2Name)) {
                StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
                StaffNameHistoryBean staffNameHistoryBean
                    = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(
                            bean.getSubOtherBy2(), bean.getTargetContractNo());
                subOtherBy2Name = staffNameHistoryBean.getName();
            }

            // その他担当者が存在しない場合は、サブその他担当者のみを設定する。
            if (!CommonUtil.strIsEmpty(subOtherBy2Name)) {
                if (CommonUtil.strIsEmpty(otherByLabel2)) {
                    otherByLabel2 = subOtherBy2Name;
                } else {
                    otherByLabel2 = otherByLabel2
                            + KikiApplication.Message.getMessage("Common_BlankEm")
                            + subOtherBy2Name;
                }
            }
        }
        // その他項目1を設定する
        if (!CommonUtil.strIsEmpty(otherByLabel1)) {
            // A break separates entries only after existing content, so the output never starts
            // with a break. With otherLabel1 "X" and names "A" and "B" the entry is "X",
            // delimiter, "A", blank, "B". A null label renders as an empty label before the
            // delimiter.
            if (sb.length() > 0) {
                sb.append(KikiApplication.Message.getMessage("EHR_html_break"));
            }

            sb.append(CommonUtil.getEscapeHTML(
                            bean.getOtherLabel1() == null ? "" : bean.getOtherLabel1())
                    + KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.append(CommonUtil.getEscapeHTML(otherByLabel1));
        }

        // その他項目2を設定する
        if (!CommonUtil.strIsEmpty(otherByLabel2)) {
            if (sb.length() > 0) {
                sb.append(KikiApplication.Message.getMessage("EHR_html_break"));
            }

            sb.append(CommonUtil.getEscapeHTML(
                            bean.getOtherLabel2() == null ? "" : bean.getOtherLabel2())
                    + KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.append(CommonUtil.getEscapeHTML(otherByLabel2));
        }

        return sb.toString();
    }

    /**
     * カルテのメモを作成する
     * @param bean カルテ情報
     * @return 作成したHTMLを返す。
     * @throws Exception
     */
    private String createMemo(KarteBean bean)
        throws Exception {

        VelocityContext categoryContext = new VelocityContext();
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_karte_text"));

        ArrayList<String[]> list = new ArrayList<>();
        // The rows use the same String[] type as the EHRMapping entries used in
        // createOpeActionedBy. The first row is all nulls; the second names the text field and its
        // label key, the only field rendered.
        list.add(new String[]{null, null, null, null});
        list.add(new String[]{"text", "EHR_label_karte_text", null, null, null});

        // メモ情報生成
        VelocityContext rowTemplateProgressContext = new VelocityContext();
        String planParam = createMessageParams(bean, list);

        rowTemplateProgressContext.put("title", "");
        rowTemplateProgressContext.put("progress_title", "");
        rowTemplateProgressContext.put("message", planParam);

        // 画像情報設定
        rowTemplateProgressContext = createPhotoInfo(
                rowTemplateProgressContext, bean.getId(), bean.getPath(), bean.getAnimalId(),
                bean.getTargetContractNo());
        String data = createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html", rowTemplateProgressContext);
        categoryContext.put("data", data);

        return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
    }

}
