package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.velocity.VelocityComplaint;
import com.belnonex.jp.kiki.velocity.VelocityExamination;
import com.belnonex.jp.kiki.velocity.VelocityHighlight;
import com.belnonex.jp.kiki.velocity.VelocityInterview;
import com.belnonex.jp.kiki.velocity.VelocityMeal;
import com.belnonex.jp.kiki.velocity.VelocityPhysicalFindings;
import com.belnonex.jp.kiki.velocity.VelocityPolicy;
import com.belnonex.jp.kiki.velocity.VelocitySomatometry;
import com.belnonex.jp.kiki.velocity.VelocityTreatment;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.velocity.VelocityContext;

/**
 * This class builds karte category HTML by merging Velocity templates. Each category wraps its
 * rows in categoryTemplate.html under the "category" and "data" keys. The highlight text, retrieve
 * type and history fields are read by every builder, so they must be set before any builder runs.
 */
public class VelocityUtil {

    /**
     * This is static, so all instances share it. createCommonMediumParams and
     * createDiagnoseMediumParams call it without a null check, so it must be assigned before
     * either of them runs.
     */
    protected static VelocityHighlight mVelocityHighlight = null;

    // 取得種別
    private Map<String, Object> mRetrieveType;

    // 削除済みカルテを含むかどうか
    private boolean mIsIncludingDeletedKarte = false;

    // ハイライト文字列
    private String mHighlightText = "";

    // 履歴（カルテ履歴ボディ情報）
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;

    // カルテ履歴かどうか
    private boolean mIsKarteHistory = false;

    /**
     * 【算出項目】入院期間(出)のHTML文字列作成
     *
     * @param bean カルテ
     * @return 入院期間(出)のHTML文字列
     *
     * @throws Exception
     */
    private String createPlanParams(KarteBean bean) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_hospitalization_term"));

        // 行
        VelocityContext rowTemplateProgressContext
                = new VelocityContext();

        StringBuilder sb = new StringBuilder();

        // 入院開始日（開始時刻)
        StringBuilder startSb =new StringBuilder();
        // Date and time parts are independent and optional. With only a start date, the text reads
        // label, delimiter, start date, from-to marker, and nothing after it. The formatters use
        // message-resource patterns and the message locale.
        if (bean.getPlanStartedAt() != null) {
            startSb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale()).format(bean.getPlanStartedAt()));
        }
        if (bean.getPlanStartedTime() != null) {
            startSb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(bean.getPlanStartedTime()));
        }
        // 入院終了日(終了時刻)
        StringBuilder endSb =new StringBuilder();
        if (bean.getPlanEndedAt() != null) {
            endSb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"), KikiApplication.Message.getLocale()).format(bean.getPlanEndedAt()));
        }
        if (bean.getPlanEndedTime() != null) {
            endSb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(bean.getPlanEndedTime()));
        }

        // When all four values are null the message stays empty. The category and row templates
        // are still rendered, so the heading appears with a blank row.
        if (startSb.length() > 0 || endSb.length() > 0) {
            sb.append(KikiApplication.Message.getMessage("EHR_label_hospitalization_term"));
            sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.append(startSb.toString());
            sb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
            sb.append(endSb.toString());
        }

        // 指定項目を取得
        String planParam = CommonUtil.getEscapeHTML(sb.toString());

        // The joined text, including the resource labels, was escaped as one string. The other
        // keys are set to empty strings so every template reference has a value, since Velocity
        // otherwise prints an unset reference literally.
        rowTemplateProgressContext.put("title", "");
        rowTemplateProgressContext.put("progress_title", "");
        rowTemplateProgressContext.put("message", planParam);
        rowTemplateProgressContext.put("imageList", "");

        // 進捗経過
        String data = this.createHTML(
                "/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html",
                rowTemplateProgressContext);

        categoryContext.put("data", data);

        // The row must be rendered before it is nested into the category template as "data".
        return createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】担当医(出)のHTML文字列作成
     *
     * @param bean カルテ
     * @return 担当医(出)のHTML文字列
     *
     * @throws Exception
     */
    private String createStatusDoctorParams(KarteBean bean) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        String categoryLabel = KikiApplication.Message.getMessage("EHR_label_statusDoctor");

        categoryContext.put("category", categoryLabel);

        // マッピング情報を取得
        ArrayList<String[]> list = EHRMapping.EHR_MAPPING.get("statusDoctor");

        // 行
        VelocityContext rowTemplateProgressContext
                = new VelocityContext();

        // 指定項目を取得
        String planParam = createMessageParams(bean, list);

        // The message is put exactly as createMessageParams returns it, with no escaping at this
        // point.
        rowTemplateProgressContext.put("title", "");
        rowTemplateProgressContext.put("progress_title", "");
        rowTemplateProgressContext.put("message", planParam);
        rowTemplateProgressContext.put("imageList", "");

        // 進捗経過
        String data = this.createHTML(
                "/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html",
                rowTemplateProgressContext);

        categoryContext.put("data", data);

        return createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 担当医(アクティビティ情報)のHTML文字列作成
     *
     * @param bean カルテ
     * @return 担当医(アクティビティ情報)のHTML文字列
     *
     * @throws Exception
     */
    private String createDoctorParams(KarteBean bean) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        String categoryLabel = KikiApplication.Message.getMessage("EHR_label_out_actionedBy");

        categoryContext.put("category", categoryLabel);

        // 行
        VelocityContext rowTemplateProgressContext
                = new VelocityContext();

        // アクティビティを作成したユーザの氏名を取得
        String staffName = bean.getActionedByName();
        // 氏名が空の場合は氏名履歴から取得
        if (CommonUtil.strIsEmpty(staffName)) {
            // The staff name history is looked up by actionedBy and contract number only when the
            // bean carries no name.
            StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();

            StaffNameHistoryBean staffNameHistoryBean =
                    staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(bean.getActionedBy(), bean.getTargetContractNo());

            staffName = staffNameHistoryBean.getName();
        }
        // Escaping happens after the fallback, so the bean's name and the history name are both
        // escaped.
        staffName = CommonUtil.getEscapeHTML(staffName);

        rowTemplateProgressContext.put("title", "");
        rowTemplateProgressContext.put("progress_title", "");
        rowTemplateProgressContext.put("message", staffName);
        rowTemplateProgressContext.put("imageList", "");

        // 進捗経過
        String data = this.createHTML(
                "/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html",
                rowTemplateProgressContext);

        categoryContext.put("data", data);

        return createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】食事のHTML文字列作成
     *
     * @param mealBeans 食事
     * @return 食事のHTML文字列
     *
     * @throws Exception
     */
    private String createMealParams(List<ActionBean> mealBeans) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_meal"));

        // Groups are iterated in the LinkedHashMap's insertion order, so each group's rendered
        // block follows the order in which groups were added.
        LinkedHashMap<String, ArrayList<ActionBean>> mealMap = getGroupMap(mealBeans);

        StringBuilder sb = new StringBuilder();
        for (ArrayList<ActionBean> mb : mealMap.values()) {
            VelocityMeal vm = new VelocityMeal(mb);
            vm.setupHighlight(mHighlightText);
            sb.append(vm.getHtml());
            // The line-break resource follows every group, including the last one.
            sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        // 行
        categoryContext.put("data", sb.toString());
        return createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】問診のHTML文字列作成
     *
     * @param interviewList 問診
     * @return 問診のHTML
     *
     * @throws Exception
     */
    private String createInterviewParams(List<ActionBean> interviewList) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_interview"));

        // データに対して繰り返す
        StringBuilder dataList = new StringBuilder();
        // Each interview action is rendered on its own, with the current highlight text applied
        // before getHtml.
        for (ActionBean actionBean : interviewList) {
            VelocityInterview vc = new VelocityInterview(actionBean);
            vc.setupHighlight(mHighlightText);
            dataList.append(vc.getHtml());
            dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        // The StringBuilder itself goes into the context. Velocity renders it through toString at
        // merge time, so it must not be modified after this put.
        categoryContext.put("data", dataList);
        return this.createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】主訴のHTML文字列作成
     *
     * @param complaintList 主訴
     * @return 主訴のHTML
     *
     * @throws Exception
     */
    private String createComplaintParams(List<ActionBean> complaintList) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_complaint"));

        // データに対して繰り返す
        StringBuilder dataList = new StringBuilder();
        for (ActionBean actionBean : complaintList) {
            VelocityComplaint vc = new VelocityComplaint(actionBean);
            vc.setupHighlight(mHighlightText);
            dataList.append(vc.getHtml());
            dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        categoryContext.put("data", dataList);
        return this.createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】身体所見のHTML文字列作成
     *
     * @param physicalFindingsList 身体所見
     * @return 身体所見のHTML
     *
     * @throws Exception
     */
    private String createPhysicalFindingsParams(List<ActionBean> physicalFindingsList) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_physicalfindings"));

        // データに対して繰り返す
        StringBuilder dataList = new StringBuilder();
        for (ActionBean actionBean : physicalFindingsList) {
            VelocityPhysicalFindings vp = new VelocityPhysicalFindings(actionBean);
            vp.setupHighlight(mHighlightText);
            dataList.append(vp.getHtml());
            dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        categoryContext.put("data", dataList);
        return this.createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】共通（一般大項目）のHTML文字列作成
     *
     * @param actionList アクション一覧
     * @param category 【算出項目】大項目
     * @param isMasterLabelHistory マスタラベル履歴取得可否
     * @return 【算出項目】共通（一般大項目）のHTML文字列
     *
     * @throws Exception
     */
    private String createCommonParams(List<ActionBean> actionList, String category, boolean isMasterLabelHistory) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        categoryContext.put("category", category);

        StringBuilder dataList = new StringBuilder();

        // createCommonMediumParams returns "" for action types without a mapping, yet the
        // line-break resource is still appended for those actions.
        for (ActionBean actionBean : actionList) {
            dataList.append(createCommonMediumParams(actionBean, isMasterLabelHistory));
            dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        categoryContext.put("data", dataList);
        return this.createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】共通（一般中項目）のHTML文字列作成
     *
     * @param actionBean アクションデータ
     * @param isMasterLabelHistory マスタラベル履歴取得可否
     * @return 【算出項目】共通（一般中項目）のHTML文字列
     *
     * @throws Exception
     */
    private String createCommonMediumParams(ActionBean actionBean, boolean isMasterLabelHistory) throws Exception {
        // The mapping key is "action" plus the action type; for example, type "120" looks up
        // "action120". Only the first mapping entry decides the label, and its third element
        // (sub[2]) is the item id used for master label lookups.
        ArrayList<String[]> list = EHRMapping.EHR_MAPPING.get("action" + actionBean.getActionType());

        VelocityContext rowTemplateProgressContext
                = new VelocityContext();

        if (list != null && list.size() > 0) {
            // ラベル表記用(最初の要素を使用)
            String[] sub = list.get(0);
            // A select index of Integer.MIN_VALUE is treated as having no index. In that case, or
            // when the mapping has no item id, the title comes from the free select value instead
            // of a master label.
            if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE && sub[2] != null) {
                String selectLabel = "";
                // マスタラベル履歴を使用する
                if (isMasterLabelHistory) {
                    // With history, a label stored on the action wins. The master label history is
                    // queried by item id, index and contract only when that label is empty.
                    // Without history, the current display label comes from MasterModel.
                    if (CommonUtil.strIsEmpty(actionBean.getSelectLabel())) {
                        MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
                        MasterLabelHistoryBean masterLabelHistoryBean =
                                masterLabelHistoryModel.getMasterLabelHistoryByItemId(sub[2], actionBean.getSelectIndexInteger(), actionBean.getTargetContractNo());
                        selectLabel = masterLabelHistoryBean.getLabel();

                    } else {
                        selectLabel = actionBean.getSelectLabel();
                    }
                // マスタラベル履歴を使用しない
                } else {
                    selectLabel = MasterModel.getDisplayLabel(sub[2], actionBean.getTargetContractNo(), actionBean.getSelectIndexInteger());
                }

                // ハイライトHTML生成
                rowTemplateProgressContext.put("title", mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement(selectLabel))));

            } else {
                // ハイライトHTML生成
                rowTemplateProgressContext.put("title", mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement(actionBean.getSelectValue()))));
            }

            rowTemplateProgressContext.put("progress_title", "");

            String actionParam = createMessageParams(actionBean, list);
            rowTemplateProgressContext.put("message", actionParam);
            // createPhotoInfo returns the context that gets rendered, so the reassignment is
            // needed. Whatever it returns is what the template sees.
            rowTemplateProgressContext =
                    createPhotoInfo(rowTemplateProgressContext, actionBean.getKarteId(), actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo());

            // Row HTML is returned only for mapped action types. Otherwise the method falls
            // through to an empty string.
            return createHTML(
                    "/com/belnonex/jp/kiki/view/html/rowTemplateProgress.html",
                    rowTemplateProgressContext);

        }

        return "";
    }

    /**
     * 【算出項目】身体計測のHTML文字列作成
     *
     * @param somatometryList 身体計測
     * @return 身体計測のHTML文字列
     *
     * @throws Exception
     */
    private String createSomatometryParams(List<SomatometryBean> somatometryList) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_somatometry"));

        // データに対して繰り返す

        StringBuilder dataList = new StringBuilder();
        for (SomatometryBean somatometryBean : somatometryList) {
            VelocitySomatometry vs = new VelocitySomatometry(somatometryBean);
            vs.setupHighlight(mHighlightText);
            dataList.append(vs.getHtml());
            dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        categoryContext.put("data", dataList);
        return this.createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】検査のHTML文字列作成
     *
     * @param actionList 検査アクション
     * @param examinationList 検査一覧
     * @return 検査のHTML文字列
     *
     * @throws Exception
     */
    private String createExaminationParams(List<ActionBean> actionList, List<ExaminationBean>examinationList) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_examination"));

        List<String> formatIdList = null;
        // The "examination" entry is cast to List<String> without a check. It stays null when the
        // retrieve type is unset, empty or lacks that key, which means no format filtering.
        if (mRetrieveType != null && !mRetrieveType.isEmpty()) {
            formatIdList = (List<String>) mRetrieveType.get("examination");
        }

        // 行
        StringBuilder sb = new StringBuilder();

        // iPad版の結果
        sb.append(createExaminationIpad(actionList, formatIdList));

        // PC版の結果
        sb.append(createExaminationPc(examinationList, formatIdList));

        // iPad results always come before PC results in the category data.
        categoryContext.put("data", sb.toString());
        return createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】検査のHTML文字列（iPad版作成）
     *
     * @param actionList 検査アクション
     * @param formatIdList 表示対象のフォーマットIDリスト
     * @return 検査のHTML文字列
     *
     * @throws Exception
     */
    private String createExaminationIpad(List<ActionBean> actionList, List<String> formatIdList) throws Exception {

        StringBuilder sb = new StringBuilder();

        // A null or empty action list contributes an empty string, so only PC results appear.
        if (actionList != null && actionList.size() > 0) {

            LinkedHashMap<String, ArrayList<ActionBean>> examActionMap = getGroupMap(actionList);

            for (List<ActionBean> beans : examActionMap.values()) {
                // The deleted-karte and history settings come from this instance's fields. Set
                // them before building, because every group reads them.
                VelocityExamination ve = new VelocityExamination(beans, formatIdList, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
                // ALL以外の場合、指定のフォーマットIDの結果しか表示しない
                if (!isExaminationAll() && formatIdList != null && !ve.isExistReferenceIds(formatIdList)) {
                    // A group is skipped only when the mode is not ALL, a filter list exists, and
                    // the group references none of its format ids. A null filter list shows every
                    // group.
                    continue;
                }
                ve.setupHighlight(mHighlightText);
                sb.append(ve.getHtml());
                sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
            return sb.toString();
        }

        return "";
    }

    /**
     * 【算出項目】検査のHTML文字列（PC版作成）
     *
     * @param examinationList 検査一覧
     * @param formatIdList 表示対象のフォーマットIDリスト
     * @return 検査のHTML文字列
     *
     * @throws Exception
     */
    private String createExaminationPc(List<ExaminationBean>examinationList, List<String>formatIdList) throws Exception {

        StringBuilder sb = new StringBuilder();

        // Only examinations without an action id are rendered here, but the line-break resource is
        // appended for every examination. examinationList must not be null, unlike actionList on
        // the iPad side.
        for (ExaminationBean examinationBean : examinationList) {
            if (CommonUtil.strIsEmpty(examinationBean.getActionId())) {
                // A placeholder ActionBean with a fixed id, action type and select index stands in
                // for the missing action, because this VelocityExamination constructor takes an
                // action together with the examination.
                ActionBean dummyBox = new ActionBean();
                dummyBox.setId("dummy");
                dummyBox.setActionType("120");
                dummyBox.setSelectIndex("12990004");

                VelocityExamination ve = new VelocityExamination(dummyBox, examinationBean, formatIdList);

                ve.setupHighlight(mHighlightText);
                sb.append(ve.getHtml());
            }
            sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

        }
        return sb.toString();
    }

    /**
     * 【算出項目】診断のHTML文字列作成
     *
     * @param diagnoseList 診断一覧
     *
     * @return 診断のHTML文字列
     *
     * @throws Exception
     */
    private String createDiagnoseParams(List<ActionBean> diagnoseList) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_diagnose_definite"));

         StringBuilder dataList = new StringBuilder();
         for (ActionBean actionBean : diagnoseList) {
             dataList.append(createDiagnoseMediumParams(actionBean));
             dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
         }

        categoryContext.put("data", dataList);
        return this.createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】診断(中項目)のHTML文字列作成
     *
     * @param actionBean アクションデータ
     * @return 診断(中項目)のHTML文字列
     *
     * @throws Exception
     */
    private String createDiagnoseMediumParams(ActionBean actionBean) throws Exception {
        ArrayList<String[]> list = EHRMapping.EHR_MAPPING.get("action" + actionBean.getActionType());

        VelocityContext rowTemplateProgressContext
                = new VelocityContext();

        if (list != null && list.size() > 0) {

            // 確定区分からグループを選別する
             if (actionBean.getDefinite().equals("0")) {
                 // グループタイトル作成
                 rowTemplateProgressContext.put("group_title", KikiApplication.Message.getMessage("EHR_label_diagnose_temporary"));
             } else {
                 // グループタイトル作成
                 rowTemplateProgressContext.put("group_title", KikiApplication.Message.getMessage("EHR_label_diagnose_decision"));
             }


            // ラベル表記用(最初の要素を使用)
            String[] sub = list.get(0);
            String karteLabel = "";
            // Unlike createCommonMediumParams, diagnoses always take the stored label first and
            // fall back to the master label history. The current MasterModel label is never used
            // here.
            if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE && sub[2] != null) {
                if (CommonUtil.strIsEmpty(actionBean.getSelectLabel())) {
                    MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
                    MasterLabelHistoryBean masterLabelHistoryBean =
                            masterLabelHistoryModel.getMasterLabelHistoryByItemId(sub[2], actionBean.getSelectIndexInteger(), actionBean.getTargetContractNo());
                    karteLabel = masterLabelHistoryBean.getLabel();

                } else {
                    karteLabel = actionBean.getSelectLabel();
                }
            } else {
                karteLabel = actionBean.getSelectValue();
            }

            //ハイライトHTML生成
            String highlightElement = mVelocityHighlight.getHighlightElement(karteLabel);
            // Order matters here. Highlight markers are inserted into the raw label first, then
            // the whole string is escaped, and only then does unEscapeHighlight run on the escaped
            // result. Swapping the first two steps would change what ends up escaped.
            String escapeHTML = CommonUtil.getEscapeHTML(highlightElement);
            String unEscapeHighlight = mVelocityHighlight.unEscapeHighlight(escapeHTML);
            rowTemplateProgressContext.put("title", unEscapeHighlight);

            String actionParam = createMessageParams(actionBean, list);
            rowTemplateProgressContext.put("message", actionParam);
            rowTemplateProgressContext =
                    createPhotoInfo(rowTemplateProgressContext, actionBean.getKarteId(), actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo());

            // Diagnose rows use rowTemplate1.html with a group_title. Unlike the progress row, no
            // progress_title is put.
            return createHTML(
                    "/com/belnonex/jp/kiki/view/html/rowTemplate1.html",
                    rowTemplateProgressContext);

        }

        return "";
    }

    /**
     * 【算出項目】方針のHTML文字列作成
     *
     * @param policyList 方針一覧
     *
     * @return 方針のHTML文字列
     *
     * @throws Exception
     */
    private String createPolicyParams(List<ActionBean> policyList) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_policy"));

        StringBuilder dataList = new StringBuilder();

        // Unlike the other action categories, no highlight text is set on VelocityPolicy here.
        for (ActionBean actionBean : policyList) {
            VelocityPolicy vp = new VelocityPolicy(actionBean);
            dataList.append(vp.getHtml());
            dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        categoryContext.put("data", dataList);
        return this.createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

    /**
     * 【算出項目】内服・注射など(療法)のHTML文字列作成
     *
     * @param karteId カルテID
     * @param treatmentList 内服・注射など一覧
     *
     * @return 内服・注射など(療法)のHTML文字列
     *
     * @throws Exception
     */
    private String createTreatmentMedicineParams(String karteId, ArrayList<ActionBean> treatmentList) throws Exception {
        VelocityContext categoryContext
                = new VelocityContext();

        // カテゴリ
        categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_treatment"));

        LinkedHashMap<String, ArrayList<ActionBean>> groupMap = getGroupMap(treatmentList);

        StringBuilder sb = new StringBuilder();
        for (ArrayList<ActionBean> beans : groupMap.values()) {
            // The first bean of each group decides the data type for the whole group. For "03" the
            // renderer is built from the group id rather than the grouped beans. Either way the
            // full treatmentList is passed along with each group.
            ActionBean bean = beans.get(0);
            VelocityTreatment vt = null;
            // データ種別"03"はグループIDから生成する
            if (bean.getDataType().equals("03")) {
                vt = new VelocityTreatment(bean.getGroupId(), bean.getDataType(), karteId, treatmentList, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
            } else {
                vt = new VelocityTreatment(beans, bean.getDataType(), karteId, treatmentList, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
            }
            vt.setupHighlight(mHighlightText);
            sb.append(vt.getHtml());
            sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
        }
        categoryContext.put("data", sb.toString());
        return this.createHTML(
                "/com/belnonex/jp/kiki/view/html/categoryTemplate.html",
                categoryContext);
    }

}
