package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.velocity.VelocityHighlight;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class VelocityUtil {

    /**
     * Static and shared by every instance: each constructor replaces it, so an older instance's
     * getVelocityContext returns the newest instance's context.
     */
    protected static VelocityContext mContext;
    protected static VelocityHighlight mVelocityHighlight;
    private Map<String, Object> mRetrieveType;
    private boolean mIsKarteShare;
    private boolean mIsIncludingDeletedKarte;
    private boolean mIsReportHTML;
    private boolean mIsMedicalRecordsList;
    private String mHighlightText;
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean;
    private boolean mIsKarteHistory;
    private static Map<String, String> mKarteNoPrefixMap;

    public static final int MEDICAL_PHOTO_MAX_COUNT = 6;
    public static final String EHR_ACTION_SEPARATER = "<hr style=\"border:0;border-top:1px dashed #d3d3d3; width:95%; visibility: true;\"/>";

    static {
        mContext = null;
        mVelocityHighlight = null;
        mKarteNoPrefixMap = null;
    }

    /**
     * Sets up the global Velocity engine to load templates from the classpath as UTF-8, then gives
     * all instances a fresh shared context and highlighter. Actions are read through ActionModel.
     */
    public VelocityUtil() {
        mIsKarteShare = false;
        mIsIncludingDeletedKarte = false;
        mIsReportHTML = false;
        mIsMedicalRecordsList = false;
        mHighlightText = "";
        mKarteHistoryBean = null;
        mIsKarteHistory = false;
        // These properties and Velocity.init() act on the process-wide Velocity singleton, so they
        // run again on every construction.
        Velocity.setProperty("resource.loader", "class");
        Velocity.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        Velocity.setProperty("input.encoding", "UTF-8");
        Velocity.init();
        mContext = new VelocityContext();
        mVelocityHighlight = new VelocityHighlight();
        mHighlightText = "";
        mVelocityHighlight.setupHighlight(null);
    }

    /**
     * History mode: actions are filtered from the given bean's action list rather than loaded
     * through ActionModel, so the including-deleted flag is not used for them.
     */
    public VelocityUtil(KarteHistoryApiResponseBodyBean karteHistoryBean) {
        mIsKarteShare = false;
        mIsIncludingDeletedKarte = false;
        mIsReportHTML = false;
        mIsMedicalRecordsList = false;
        mHighlightText = "";
        mKarteHistoryBean = null;
        mIsKarteHistory = false;
        mKarteHistoryBean = karteHistoryBean;
        mIsKarteHistory = true;
        Velocity.setProperty("resource.loader", "class");
        Velocity.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        Velocity.setProperty("input.encoding", "UTF-8");
        Velocity.init();
        mContext = new VelocityContext();
        mVelocityHighlight = new VelocityHighlight();
        mHighlightText = "";
        mVelocityHighlight.setupHighlight(null);
    }

    public VelocityContext getVelocityContext() {
        return mContext;
    }

    /**
     * Medical-records-list entry point. With no retrieve type, the empty-detail early return in
     * the detail builders never applies, so every karte is rendered.
     */
    public String createHTML(ArrayList<MedicalRecordsKarteListBean> list) throws Exception {
        mIsMedicalRecordsList = true;
        return createHTML(list, null, false, false, false);
    }

    /**
     * Renders the given kartes in list order into karte.html. The flags are stored in fields
     * because the detail builders read them instead of taking parameters. Only mRetrieveType is
     * cleared afterwards; the other flags stay set on this instance until the next call.
     */
    public String createHTML(ArrayList<MedicalRecordsKarteListBean> list, Map<String, Object> retrieveType , boolean isKarteShare, boolean isIncludingDeletedKarte, boolean isReportHTML) throws Exception {
        this.mRetrieveType = retrieveType ;
        this.mIsKarteShare = isKarteShare;
        this.mIsIncludingDeletedKarte = isIncludingDeletedKarte;
        this.mIsReportHTML = isReportHTML;

        // This is the shared static context, so the resource URLs and "karte" are visible to any
        // later render that uses it.
        VelocityContext karteContext = this.getVelocityContext();
        URL path = this.getClass().getResource("/com/belnonex/jp/kiki/view/css/ehr.css");
        URL jqueryPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-1.11.2.min.js");
        URL lightboxJsPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/lightbox.js");
        URL lightboxCssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/css/lightbox.css");
        karteContext.put("path", path);
        karteContext.put("jqueryPath", jqueryPath);
        karteContext.put("lightboxJsPath", lightboxJsPath);
        karteContext.put("lightboxCssPath", lightboxCssPath);

        StringBuilder karte = new StringBuilder();
        String html = "";

        karte.append(this.createKarteHeader());

        // Each karte is dispatched on its type: "10", "20" and "30" have their own builders, and
        // any other value falls through to the outpatient layout.
        for(MedicalRecordsKarteListBean bean : list) {
            switch (bean.getKarteType()) {
                case "10":
                    html = this.createDetailParamsHosp(bean.getKarteId(), bean.getTargetContractNo(), bean.getStartedAt(), bean.getStartedTime(), bean.isShareCheckboxFlag());
                    break;
                case "20":
                    html = this.createDetailParamsOpe(bean.getKarteId(), bean.getTargetContractNo(), bean.getStartedAt(), bean.getStartedTime(), bean.isShareCheckboxFlag());
                    break;
                case "30":
                    html = this.createDetailParamsTop(bean.getKarteId(), bean.getTargetContractNo());
                    break;
                default:
                    html = this.createDetailParamsOut(bean.getKarteId(), bean.getTargetContractNo(), bean.getStartedAt(), bean.getStartedTime(), bean.isShareCheckboxFlag());
            }
            // A karte that rendered to "" is left out completely, including its line break.
            if (html != null && !html.isEmpty()) {
                karte.append(html + KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }

        karteContext.put("karte", karte.toString());
        this.mRetrieveType = null;
        return this.createHTML("/com/belnonex/jp/kiki/view/html/karte.html", karteContext);
    }

    /**
     * The header block is emitted only in share mode. Otherwise the result is "".
     */
    private String createKarteHeader() throws Exception {
        String html = "";
        VelocityContext context = new VelocityContext();
        if (this.mIsKarteShare) {
            context.put("deleteTag", CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));
            html = html + this.createHTML("/com/belnonex/jp/kiki/view/html/karteHeader.html", context);
            html = html + KikiApplication.Message.getMessage("EHR_label_changeline");
        }

        return html;
    }

    /**
     * Outpatient karte. The sections below are appended in the order they appear on the page.
     * startedAt is formatted without a null check, while a null startedTime just leaves the time
     * empty.
     */
    private String createDetailParamsOut(String karteId, String targetContractNo, Date startedAt, Date startedTime, boolean shareCheckboxFlag) throws Exception {
        HashMap<String, ArrayList<ActionBean>> actionMap = this.getActionMapInKarte(karteId);

        VelocityContext detailContext = new VelocityContext();
        String date = (new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale())).format(startedAt);
        String time = "";
        if (startedTime != null) {
            time = (new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale())).format(startedTime);
        }
        this.createKarteHeaderHTML(karteId, detailContext, date, time, targetContractNo, shareCheckboxFlag);

        StringBuilder detailList = new StringBuilder();
        detailList.append(this.createOutHtml(karteId, targetContractNo));                                // 外来
        detailList.append(this.createInterviewHTML(actionMap.get("400")));                               // 問診
        detailList.append(this.createComplaintHTML(actionMap.get("010")));                               // 主訴その他
        detailList.append(this.createSomatometryHTML(karteId));                                          // 身体測定
        detailList.append(this.createPhysicalFindingsHTML(karteId));                                     // 身体所見
        detailList.append(this.createExaminationHTML(karteId, actionMap.get("120")));                    // 検査
        // Types "300" and "301" are merged into one section and ordered by creation date. A
        // missing key gives null from the map, which CollectionUtils.isEmpty treats as empty.
        ArrayList<ActionBean> extExaminationList = new ArrayList<ActionBean>();
        if (!CollectionUtils.isEmpty(actionMap.get("300"))) {
            extExaminationList.addAll(actionMap.get("300"));
        }
        if (!CollectionUtils.isEmpty(actionMap.get("301"))) {
            extExaminationList.addAll(actionMap.get("301"));
        }
        Collections.sort(extExaminationList, (bean1, bean2) ->
            CommonUtil.sortDate(bean1.getCreatedAt(), bean2.getCreatedAt())
        );
        detailList.append(this.createExtExamination(extExaminationList));
        // Builders called without append() write into detailList themselves.
        this.createDiagnoseHTML(karteId, detailList);                                                    // 診断病名
        detailList.append(this.createPolicyHTML(actionMap.get("130")));
        detailList.append(this.createTreatmentMedicineHTML(karteId, actionMap.get("070")));             // 処置行為
        detailList.append(this.createPrescribeHTML(actionMap.get("040")));                               // 処方
        detailList.append(this.createPreventiveHTML(karteId));                                           // 予防接種
        this.createMemoHTML(karteId, targetContractNo, detailList);                                      // メモ
        this.createMedicalMemoHTML(karteId, detailList);                                                 // 医師メモ
        this.createMedicalPhotoHTML(karteId, detailList);                                                // 写真
        // The expenses block is always appended between two escaped separator messages, even when
        // it is empty.
        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")) + this.createExpensesHTML(karteId, actionMap, startedAt) + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));
        // With a non-empty retrieve type, a karte whose detail came out empty yields "", which the
        // list loop then drops.
        if (this.mRetrieveType != null && !this.mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }
        // The StringBuilder itself goes into the context; the template renders it through
        // toString().
        detailContext.put("detail", detailList);
        return this.createHTML("/com/belnonex/jp/kiki/view/html/detail.html", detailContext);
    }

    /**
     * Inpatient karte. It has the same header and expenses handling as the outpatient one but a
     * different set and order of sections.
     */
    private String createDetailParamsHosp(String karteId, String targetContractNo, Date startedAt, Date startedTime, boolean shareCheckboxFlag) throws Exception {
        HashMap<String, ArrayList<ActionBean>> actionMap = this.getActionMapInKarte(karteId);

        VelocityContext detailContext = new VelocityContext();
        String date = (new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale())).format(startedAt);
        String time = "";
        if (startedTime != null) {
            time = (new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale())).format(startedTime);
        }
        this.createKarteHeaderHTML(karteId, detailContext, date, time, targetContractNo, shareCheckboxFlag);

        StringBuilder detailList = new StringBuilder();
        this.createHospitalizationHTML(karteId, targetContractNo, detailList);                           // 入院
        this.createExcreta(karteId, detailList);                                                         // 排泄
        detailList.append(createMeal(actionMap.get("190")));                                             // 食事
        detailList.append(this.createSomatometryHTML(karteId));                                          // 身体測定
        detailList.append(this.createPhysicalFindingsHTML(karteId));                                     // 身体所見
        detailList.append(this.createExaminationHTML(karteId, actionMap.get("120")));                    // 検査
        this.createDiagnoseHTML(karteId, detailList);                                                    // 診断病名
        detailList.append(this.createTreatmentMedicineHTML(karteId, actionMap.get("070")));             // 処置行為
        detailList.append(this.createPrescribeHTML(actionMap.get("040")));                               // 処方
        this.createVitalHTML(karteId, detailList);                                                       // バイタル
        detailList.append(this.createPreventiveHTML(karteId));                                           // 予防接種
        this.createEventHTML(karteId, detailList);                                                       // イベント
        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")) + this.createExpensesHTML(karteId, actionMap, startedAt) + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));
        if (this.mRetrieveType != null && !this.mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }
        detailContext.put("detail", detailList);
        return this.createHTML("/com/belnonex/jp/kiki/view/html/detail.html", detailContext);
    }

    /**
     * Operation karte. The sections follow the same pattern, ending with post-operative
     * observation before expenses.
     */
    private String createDetailParamsOpe(String karteId, String targetContractNo, Date startedAt, Date startedTime, boolean shareCheckboxFlag) throws Exception {
        HashMap<String, ArrayList<ActionBean>> actionMap = this.getActionMapInKarte(karteId);

        VelocityContext detailContext = new VelocityContext();
        String date = (new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale())).format(startedAt);
        String time = "";
        if (startedTime != null) {
            time = (new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale())).format(startedTime);
        }
        this.createKarteHeaderHTML(karteId, detailContext, date, time, targetContractNo, shareCheckboxFlag);

        StringBuilder detailList = new StringBuilder();
        this.createOperationHTML(karteId, targetContractNo, detailList);                                 // 手術
        this.createOperationMethodHTML(karteId, targetContractNo, detailList);                           // 手術方法
        this.createAnesthesiaHTML(karteId, detailList);                                                  // 麻酔

        detailList.append(this.createPhysicalFindingsHTML(karteId));                                     // 身体所見
        detailList.append(this.createExaminationHTML(karteId, actionMap.get("120")));                    // 検査
        this.createVitalHTML(karteId, detailList);                                                       // バイタル
        detailList.append(this.createTreatmentMedicineHTML(karteId, actionMap.get("070")));             // 処置行為
        this.createExcreta(karteId, detailList);                                                         // 排泄

        this.createMemoHTML(karteId, targetContractNo, detailList);                                      // メモ
        this.createObservationHTMLAfter(karteId, targetContractNo, detailList);                          // 術後観察

        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")) + this.createExpensesHTML(karteId, actionMap, startedAt) + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));
        if (this.mRetrieveType != null && !this.mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }
        detailContext.put("detail", detailList);
        return this.createHTML("/com/belnonex/jp/kiki/view/html/detail.html", detailContext);
    }

    /**
     * Top karte: only a title and the top medical memo. No actions are loaded, and it has no date
     * header or expenses.
     */
    private String createDetailParamsTop(String karteId, String targetContractNo) throws Exception {
        VelocityContext detailContext = new VelocityContext();
        detailContext.put("title", KikiApplication.Message.getMessage("EHR_label_karte_top"));
        detailContext.put("detail", this.createTopMedicalMemoHTML(karteId, targetContractNo));
        return this.createHTML("/com/belnonex/jp/kiki/view/html/detailTop.html", detailContext);
    }

    /**
     * Groups the karte's actions by action type. Each list keeps the source order: the history
     * comparator order, or whatever ActionModel returns. Actions with an empty type are dropped.
     * Callers get null for types that are absent.
     */
    private HashMap<String, ArrayList<ActionBean>> getActionMapInKarte(String karteId) throws Exception {
        HashMap<String, ArrayList<ActionBean>> ret = new HashMap<String, ArrayList<ActionBean>>();
        List<ActionBean> actions = null;
        if (this.mIsKarteHistory) {
            // A history action whose karteId is null would throw here, because equals is called on
            // it.
            actions = this.mKarteHistoryBean.getActionBeanList().stream().filter((bean) -> {
                return bean.getKarteId().equals(karteId);
            }).sorted(this.getActionListComparator()).collect(Collectors.toList());
        } else {
            ActionModel am = new ActionModel(KikiApplication.getAuthInfo());
            actions = am.getActionListByKarteId(karteId, this.mIsIncludingDeletedKarte);
        }

        for (ActionBean bean : actions) {
            String actiontype = bean.getActionType();
            if (CommonUtil.strIsEmpty(actiontype)) {
                continue;
            }

            // "050" is grouped together with "070"
            if (actiontype.equals("050")) {
                actiontype = "070";
            }

            if (!ret.containsKey(actiontype)) {
                ret.put(actiontype, new ArrayList<ActionBean>());
            }

            ret.get(actiontype).add(bean);
        }
        return ret;
    }

    /**
     * Returns the type "070"/"050" actions of one group. In history mode the actions are also
     * limited to data type "03" and sorted with the item comparator; otherwise ActionModel filters
     * them by the same type list.
     */
    private List<ActionBean> getActionMapInGroup(String groupId) throws Exception {
        HashMap<String, ArrayList<ActionBean>> ret = new HashMap<>();
        ArrayList<String> actionTypeList = new ArrayList<>(Arrays.asList("070", "050"));
        List<ActionBean> actionList = null;
        if (this.mIsKarteHistory) {
            actionList = this.mKarteHistoryBean.getActionBeanList().stream().filter((bean) -> {
                return bean.getGroupId().equals(groupId);
            }).filter((bean) -> {
                return bean.getDataType().equals("03");
            }).filter((bean) -> {
                return actionTypeList.contains(bean.getActionType());
            }).sorted(this.getItemActionListComparator()).collect(Collectors.toList());
        } else {
            ActionModel am = new ActionModel(KikiApplication.getAuthInfo());
            actionList = am.getActionListByGroupId(groupId, actionTypeList, this.mIsIncludingDeletedKarte);
        }

        return actionList;
    }

    /**
     * Groups actions by groupId. The LinkedHashMap keeps groups in the order their first action
     * appears in actionList.
     */
    private LinkedHashMap<String, ArrayList<ActionBean>> getGroupMap(List<ActionBean> actionList) {
        LinkedHashMap<String, ArrayList<ActionBean>> linkMap = new LinkedHashMap<String, ArrayList<ActionBean>>();
        for (ActionBean bean : actionList) {
            String groupId = bean.getGroupId();
            // an action without a group gets an entry of its own, keyed by its id
            if (CommonUtil.strIsEmpty(groupId)) {
                // put overwrites, so a second ungrouped action with the same id, or a group with
                // that id, replaces this entry.
                linkMap.put(bean.getId(), new ArrayList<ActionBean>(Arrays.asList(bean)));
                continue;
            }

            if (!linkMap.containsKey(groupId)) {
                linkMap.put(groupId, new ArrayList<ActionBean>());
            }

            linkMap.get(groupId).add(bean);
        }
        return linkMap;
    }

}
