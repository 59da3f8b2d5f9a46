/*
 * Renders karte (medical record) screens as HTML by merging Apache Velocity templates, reading
 * either live data through the model classes or a preloaded KarteHistoryApiResponseBodyBean in
 * history mode. Public entry points store per-call options, including the retrieval filter
 * mRetrieveType, and choose a layout for each karte type. The layout concatenates section
 * fragments from private builders. Each builder checks isCreateHTML, fetches its rows, renders
 * them through the Velocity* helper classes or row templates, and wraps them in
 * categoryTemplate.html. The Velocity engine, outer context and highlighter are static and are
 * replaced by every constructor, so the outer context is shared between instances.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExtExaminationBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.KarteSearchConditionBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.bean.MedicalRecordsKarteListBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.velocity.VelocityAnesthesia;
import com.belnonex.jp.kiki.velocity.VelocityComplaint;
import com.belnonex.jp.kiki.velocity.VelocityExamination;
import com.belnonex.jp.kiki.velocity.VelocityExtExamination;
import com.belnonex.jp.kiki.velocity.VelocityHighlight;
import com.belnonex.jp.kiki.velocity.VelocityInterview;
import com.belnonex.jp.kiki.velocity.VelocityMeal;
import com.belnonex.jp.kiki.velocity.VelocityMedicalMemo;
import com.belnonex.jp.kiki.velocity.VelocityPhysicalFindings;
import com.belnonex.jp.kiki.velocity.VelocityPolicy;
import com.belnonex.jp.kiki.velocity.VelocityPrescribe;
import com.belnonex.jp.kiki.velocity.VelocityPreventive;
import com.belnonex.jp.kiki.velocity.VelocitySomatometry;
import com.belnonex.jp.kiki.velocity.VelocityTreatment;
import com.belnonex.jp.kiki.velocity.VelocityVital;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Instance state lives for one render. The flags set by the public entry points steer every
 * private builder. mRetrieveType is cleared at the end of the karte list and search entry points,
 * so the next call on the same instance starts unfiltered, while the other flags stay as the last
 * call left them.
 */
public class VelocityUtil {

    /**
     * Outer page context, held in a static field. Every constructor replaces it, and
     * getVelocityContext hands this same object to each entry point, so values such as path or
     * karte put by one render remain in it until the next render overwrites them.
     */
    protected static VelocityContext mContext;
    /**
     * Shared highlighter used by every inline highlight chain in this class. Each constructor
     * recreates it and calls setupHighlight(null), and createKarteSearchResultHTML re-arms it with
     * the search text. Because the field is static, a search on one instance also changes
     * highlighting for other instances.
     */
    protected static VelocityHighlight mVelocityHighlight = null;
    /**
     * Retrieval filter. Null or empty means every section is rendered. Otherwise only sections
     * whose key is present are rendered (see isCreateHTML), and two keys carry lists:
     * "examination" holds format ids, possibly EXAMINATION_ALL, and "preventive" holds action
     * types. While it is non-empty, the policy, attending doctor, hospitalization, operation
     * timing and expense blocks are suppressed.
     */
    private Map<String, Object> mRetrieveType;
	/**
	 * カルテ共有フラグ
	 * <pre>true：共有する false：共有しない</pre>
	 */
	private boolean mIsKarteShare = false;
	/**
	 * 削除済みカルテ含むフラグ
	 * <pre>true：含む false：含まない</pre>
	 */
	private boolean mIsIncludingDeletedKarte = false;
	/**
	 * 帳票用フラグ
	 * <pre>true：カルテ帳票 false：カルテ帳票以外</pre>
	 */
	private boolean mIsReportHTML = false;
	/**
	 * カルテ一覧用フラグ
	 * <pre>true：カルテ一覧 false：カルテ一覧以外</pre>
	 */
	private boolean mIsMedicalRecordsList = false;
    // 検索を実施した時、ハイライトしなければならない文字
    private String mHighlightText = "";
    /**
     * Snapshot used in history mode. When mIsKarteHistory is true, each lookup filters these lists
     * by karte, group or photo id instead of querying a model, and sorts the result with the
     * comparators defined at the end of the class. History-mode code dereferences it directly, so
     * it must be non-null there.
     */
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
    /** カルテ表示が、カルテ変更履歴か */
    private boolean mIsKarteHistory = false;
    /**
     * Map from contract number to karte number prefix. It is static, loaded by
     * createKarteSearchResultHTML, and handed to CommonUtil.getKarteNo when search result headers
     * are built. It stays null until a search has run on some instance.
     */
    private static Map<String, String> mKarteNoPrefixMap = null;

    /**
     * Number of photo slots drawn for each medical photo record. createMedicalPhotoMediumParams
     * reads exactly this many detail rows by index, and the template keys are suffixed with each
     * row's photo number.
     */
    public static final int MEDICAL_PHOTO_MAX_COUNT = 6;
    /**
     * Dashed horizontal rule markup. createExtExamination writes the same markup between
     * consecutive external examination entries.
     */
    public static final String EHR_ACTION_SEPARATER = "<hr style=\"border:0;border-top:1px dashed #d3d3d3; width:95%; visibility: true;\"/>";

    static {
        // The static fields stay null until the first constructor runs, so getVelocityContext
        // returns null if no instance has been built yet.
        mContext = null;
        mVelocityHighlight = null;
        mKarteNoPrefixMap = null;
    }

    /**
     * Live mode: sections are read through the model classes with the logged-in auth info.
     * Velocity is configured and initialised on every construction, and the shared context and
     * highlighter are replaced, which drops anything an earlier instance had placed in them.
     */
    public VelocityUtil() {
        mIsKarteShare = false;
        mIsIncludingDeletedKarte = false;
        mIsReportHTML = false;
        mIsMedicalRecordsList = false;
        mHighlightText = "";
        mKarteHistoryBean = null;
        mIsKarteHistory = false;
        // Templates resolve as classpath resources in UTF-8. That is why createHTML receives
        // absolute resource paths such as /com/belnonex/jp/kiki/view/html/karte.html rather than
        // file paths.
        Velocity.setProperty("resource.loader", "class");
        Velocity.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        Velocity.setProperty("input.encoding", "UTF-8");
        Velocity.init();
        mContext = new VelocityContext();
        mVelocityHighlight = new VelocityHighlight();
        mHighlightText = "";
        // The shared highlighter starts with null text. Among the shown entry points, only
        // createKarteSearchResultHTML later passes real search text to it.
        mVelocityHighlight.setupHighlight(null);
    }

    /**
     * History mode: every section builder reads from karteHistoryBean instead of querying models,
     * header history buttons are hidden, and the share checkbox is never shown. The bean must be
     * non-null because history lookups call its getters without a check.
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

    /**
     * Returns the static outer context itself, not a copy. The entry points fill it with asset
     * URLs and the karte body before merging karte.html.
     */
    public VelocityContext getVelocityContext() {
        return mContext;
    }

    /**
     * List-screen variant. It marks the instance as rendering the karte list, which hides history
     * buttons in headers, and renders with no filter and with sharing, deleted kartes and report
     * layout all off. Nothing resets the flag, so later calls on this instance also hide the
     * buttons.
     */
    public String createHTML(ArrayList<MedicalRecordsKarteListBean> list) throws Exception {
        mIsMedicalRecordsList = true;
        return createHTML(list, null, false, false, false);
    }

    /**
     * Renders a sequence of kartes into karte.html. The options are stored on the instance before
     * any section is built because every private builder reads them. retrieveType is cleared once
     * the body is built, while the share, deleted and report flags stay set for later calls.
     */
    public String createHTML(ArrayList<MedicalRecordsKarteListBean> list, Map<String, Object> retrieveType , boolean isKarteShare, boolean isIncludingDeletedKarte, boolean isReportHTML) throws Exception {
        this.mRetrieveType = retrieveType ;
        this.mIsKarteShare = isKarteShare;
        this.mIsIncludingDeletedKarte = isIncludingDeletedKarte;
        this.mIsReportHTML = isReportHTML;

        // The static outer context receives the page-wide values. Each karte's detail, by
        // contrast, is rendered in its own fresh context.
        VelocityContext karteContext = this.getVelocityContext();
        // Asset URLs are classpath resources handed to the page template, so the rendered page can
        // reference the stylesheet, jQuery and lightbox files by URL.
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

        // The share header is emitted once, before all kartes, and only in share mode. Otherwise
        // createKarteHeader returns an empty string.
        karte.append(this.createKarteHeader());

        for(MedicalRecordsKarteListBean bean : list) {
            // The karte type selects the layout: "10" hospitalization, "20" operation, "30" the
            // top memo card, and anything else, including null-free unknown codes, the outpatient
            // layout. For example, a bean of type "20" goes to createDetailParamsOpe. getKarteType
            // must be non-null for the switch.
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
            // An empty result adds nothing, not even the line break. A filtered layout returns an
            // empty result when nothing matched.
            if (html != null && !html.isEmpty()) {
                karte.append(html + KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }

        // The whole body is placed as one string under key karte, replacing whatever an earlier
        // render left there.
        karteContext.put("karte", karte.toString());
        // Cleared so that a later call on this instance is not filtered by this call's retrieval
        // map. An exception thrown before this point leaves the map in place.
        this.mRetrieveType = null;
        return this.createHTML("/com/belnonex/jp/kiki/view/html/karte.html", karteContext);
    }

    /**
     * Builds the page-level share header from karteHeader.html in a private context, passing the
     * escaped separator message as deleteTag. Returns an empty string when sharing is off.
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
     * Outpatient layout. The action map is loaded once and its type buckets feed the list-based
     * builders, while other builders query by karte id themselves. Sections are appended in a
     * fixed order: attending doctor, interview, complaint, somatometry, physical findings,
     * examinations, external examinations, diagnoses, policy, treatment, prescription, preventive,
     * memo, medical memo, photos and expenses.
     */
    private String createDetailParamsOut(String karteId, String targetContractNo, Date startedAt, Date startedTime, boolean shareCheckboxFlag) throws Exception {
        HashMap<String, ArrayList<ActionBean>> actionMap = this.getActionMapInKarte(karteId);

        VelocityContext detailContext = new VelocityContext();
        // startedAt must be non-null because it is formatted unconditionally. A null startedTime
        // yields an empty time part, so the title becomes the date followed by the separator only.
        String date = (new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale())).format(startedAt);
        String time = "";
        if (startedTime != null) {
            time = (new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale())).format(startedTime);
        }
        // Fills detailContext with all header parameters before any section is built. The sections
        // only append to detailList, so the header does not depend on them.
        this.createKarteHeaderHTML(karteId, detailContext, date, time, targetContractNo, shareCheckboxFlag);

        StringBuilder detailList = new StringBuilder();
        detailList.append(this.createOutHtml(karteId, targetContractNo));                                // 外来
        detailList.append(this.createInterviewHTML(actionMap.get("400")));                               // 問診
        detailList.append(this.createComplaintHTML(actionMap.get("010")));                               // 主訴その他
        detailList.append(this.createSomatometryHTML(karteId));                                          // 身体測定
        detailList.append(this.createPhysicalFindingsHTML(karteId));                                     // 身体所見
        detailList.append(this.createExaminationHTML(karteId, actionMap.get("120")));                    // 検査
        // External examinations merge the 300 and 301 buckets into one list ordered by creation
        // time through CommonUtil.sortDate, so the two kinds interleave chronologically instead of
        // appearing type by type.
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
        // Some builders return a string while others, like this one, append straight into
        // detailList. The ordering here is the order they appear on screen.
        this.createDiagnoseHTML(karteId, detailList);                                                    // 診断病名
        detailList.append(this.createPolicyHTML(actionMap.get("130")));
        detailList.append(this.createTreatmentMedicineHTML(karteId, actionMap.get("070")));             // 処置行為
        detailList.append(this.createPrescribeHTML(actionMap.get("040")));                               // 処方
        detailList.append(this.createPreventiveHTML(karteId));                                           // 予防接種
        this.createMemoHTML(karteId, targetContractNo, detailList);                                      // メモ
        this.createMedicalMemoHTML(karteId, detailList);                                                 // 医師メモ
        this.createMedicalPhotoHTML(karteId, detailList);                                                // 写真
        // The expense block is bracketed by the escaped separator message on both sides.
        // createExpensesHTML returns an empty string under a retrieval filter or when the total is
        // zero, leaving just the two separators.
        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")) + this.createExpensesHTML(karteId, actionMap, startedAt) + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));
        // With a filter active, the karte is dropped from the output entirely when the accumulated
        // buffer, separator text included, has length zero.
        if (this.mRetrieveType != null && !this.mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }
        detailContext.put("detail", detailList);
        return this.createHTML("/com/belnonex/jp/kiki/view/html/detail.html", detailContext);
    }

    /**
     * Hospitalization layout: stay header, excreta, meals, somatometry, physical findings,
     * examinations, diagnoses, treatment, prescription, vitals, preventive, events and expenses.
     * Unlike the outpatient layout it has no interview, complaint, external examination, policy,
     * memo or photo section.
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
        // Meals use the type 190 bucket, which is the same bucket createExpensesHTML prices.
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
     * Operation layout: operation timing and staff, operation method, anesthesia, physical
     * findings, examinations, vitals, treatment, excreta, memo, post-operative observation and
     * expenses. The action map feeds only the examination and treatment sections and the expense
     * total.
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
     * Type 30 layout. It shows a fixed title plus the karte's own memo text and photos. It sets no
     * header parameters, builds no action sections and makes no filter check.
     */
    private String createDetailParamsTop(String karteId, String targetContractNo) throws Exception {
        VelocityContext detailContext = new VelocityContext();
        detailContext.put("title", KikiApplication.Message.getMessage("EHR_label_karte_top"));
        detailContext.put("detail", this.createTopMedicalMemoHTML(karteId, targetContractNo));
        return this.createHTML("/com/belnonex/jp/kiki/view/html/detailTop.html", detailContext);
    }

    /**
     * Buckets a karte's actions by action type. Entries without a type are skipped, and type 050
     * is filed under 070 so the treatment builders and the expense total see both. Example:
     * actions typed 040, 050, 070 and "" give {"040": [first], "070": [second, third]}. Buckets
     * keep source order: model order in live mode, display order then creation time in history
     * mode.
     */
    private HashMap<String, ArrayList<ActionBean>> getActionMapInKarte(String karteId) throws Exception {
        HashMap<String, ArrayList<ActionBean>> ret = new HashMap<String, ArrayList<ActionBean>>();
        List<ActionBean> actions = null;
        if (this.mIsKarteHistory) {
            actions = this.mKarteHistoryBean.getActionBeanList().stream().filter((bean) -> {
                return bean.getKarteId().equals(karteId);
            }).sorted(this.getActionListComparator()).collect(Collectors.toList());
        } else {
            // Live mode passes mIsIncludingDeletedKarte, so deleted actions appear only when the
            // caller asked for them.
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
     * Loads the actions of one group, restricted to data type 03 and action types 070 and 050. In
     * history mode they are ordered by item display order, then creation time. The expense total
     * uses this to price a grouped treatment by its first member.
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
     * Groups actions by group id in first-seen order, which LinkedHashMap preserves. An action
     * without a group id becomes a single-element group keyed by its own id. Example: A(g1), B(no
     * group, id b), C(g1) gives {g1: [A, C], b: [B]}, so renderers draw A and C together before B.
     */
    private LinkedHashMap<String, ArrayList<ActionBean>> getGroupMap(List<ActionBean> actionList) {
        LinkedHashMap<String, ArrayList<ActionBean>> linkMap = new LinkedHashMap<String, ArrayList<ActionBean>>();
        for (ActionBean bean : actionList) {
            String groupId = bean.getGroupId();
            // an action without a group gets an entry of its own, keyed by its id
            if (CommonUtil.strIsEmpty(groupId)) {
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


	/**
	 * カルテヘッダ部：Velocityテンプレートへ受け渡すパラメータを設定する
	 * @param karteId karteId
	 * @param detailContext パラメータを設定するVelocityContext
	 */
	private void createKarteHeaderHTML(String karteId, VelocityContext detailContext, String date, String time,
		String targetContractNo, boolean shareCheckboxFlag) throws Exception{
		KarteBean karteBean = null;
		// カルテ履歴に対応するカルテが存在しない場合は空のKarteBeanを使う
		if (mIsKarteHistory) {
			karteBean = mKarteHistoryBean.getKarteBeanList().stream()
				.filter(karte -> karte.getId().equals(karteId))
				.filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
				.findFirst().orElse(new KarteBean());
		} else {
			// The live lookup ignores the delete flag. Deleted kartes, listed when
			// mIsIncludingDeletedKarte is set, therefore still get a header, styled through the
			// karteDeleted class below.
			KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
			karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(karteId, targetContractNo);
		}
		// 削除状態によりカルテのスタイルを切り替える
		if(karteBean.getDeleteFlag() == 0){
			detailContext.put("karte", "karte");
		}else{
			detailContext.put("karte", "karteDeleted");
		}

		//端末アイコン
		String deviceIconPath = "";
		// Kartes created by datamigrator get the neutral device icon whatever their app kind.
		// Other kartes map app kind 10 and 11 to the PC icon, 20 to the mobile icon and any other
		// value to the neutral one. getCreatedBy must be non-null here.
		if (karteBean.getCreatedBy().equals("datamigrator")) {
			deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_device-none.png").toString();
		}else{
			switch (karteBean.getAppKind()) {
				case 10://PC
				case 11://PC
	                deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_PC.png").toString();
					break;
				case 20:
	                deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_mobile.png").toString();
					break;
				default:
	                deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_device-none.png").toString();
					break;
			}
		}
		detailContext.put("deviceIcon", deviceIconPath);

		// カルテ種別アイコンのパス
		String iconName = "";
		// A null or empty karte type uses the icon registered under key "0". The icon name is
		// resolved as a classpath image under /com/belnonex/jp/kiki/view/image/.
		if(karteBean.getKarteType() != null && !karteBean.getKarteType().isEmpty()){
			iconName = CommonDefineConst.ASSORT_KARTE_ICON.get(karteBean.getKarteType());
		}else{
			iconName = CommonDefineConst.ASSORT_KARTE_ICON.get("0");
		}
		String kartetypeIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/" + iconName).toString();
		detailContext.put("kartetypeIcon", kartetypeIconPath);

		// 共有ステータス
		if(mIsKarteShare){
			// In share mode every header shows a share icon: share flag 1 gives the on icon and
			// any other value the off icon. The karte id is exposed so the page can tie the
			// checkbox to this karte.
			String shareIcon = "";
			// 共有アイコンのパス
			if(karteBean.getKarteShareFlag() == 1){
				shareIcon = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_share_on.png").toString();
			}else{
				shareIcon = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_share_off.png").toString();
			}
			detailContext.put("shareIcon", shareIcon);
			detailContext.put("shareDispIcon", "");
			detailContext.put("karteId", karteId);
			// 自施設のカルテのみチェックボックスを表示する
			if (!mIsKarteHistory && karteBean.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
				// 非表示フラグ・初期値
				detailContext.put("shareDispCheck", "");
				// カルテ共有チェックボックスの初期値
				if(shareCheckboxFlag){
					// This attribute text goes into the checkbox markup, so the box starts ticked
					// exactly when the list bean carried shareCheckboxFlag.
					detailContext.put("shareCheckInitial", "checked=\"checked\"");
				}
				else{
					detailContext.put("shareCheckInitial", "");
				}
			} else {
				// 他院カルテの場合は非表示
				detailContext.put("shareDispCheck", "display: none");
				detailContext.put("shareCheckInitial", "");
			}
		}else{
			detailContext.put("shareIcon", "");
			detailContext.put("shareCheckInitial", "");
			detailContext.put("shareDispIcon", "display: none");
			detailContext.put("shareDispCheck", "display: none");
		}

		// カルテ表題：診療日時＋時刻
		detailContext.put("title", date + KikiApplication.Message.getMessage("Common_BlankSepalator") + time);

		// カルテの削除状態をチェックする。
		if(karteBean.getDeleteFlag() == 0){
			// 帳票レイアウトに表示する削除文字を空文字にする
			detailContext.put("reportDeletedString", "");
		}
		// カルテ削除済の場合、帳票ヘッダに削除済表示をする。
		else{
			// 帳票レイアウトに表示する削除文字を設定する
			detailContext.put("reportDeletedString", KikiApplication.Message.getMessage("EHR_html_report_deleted_string"));
		}
		// 改訂回数
		String editCount = KikiApplication.Message.getMessage("EHR_label_karte_editCount") + karteBean.getEditCount()
			+ KikiApplication.Message.getMessage("EHR_label_karte_editCountUnit")
			+ KikiApplication.Message.getMessage("Common_BlankEm");
		// Example: edit count 3 gives the edit-count label, 3, the unit label and the
		// Common_BlankEm text, with every piece except the number taken from the message bundle.
		detailContext.put("editCount", editCount);
		// 医療機関（改訂元）
		if (CommonUtil.isCentralizedCustomerGroup()) {
			// In a centralized customer group the editing facility appears as an escaped prefix
			// looked up by the karte's contract number. A contract missing from the map shows the
			// label with an empty prefix, and a single facility shows nothing. The prefix map is
			// fetched again for each header here, unlike the search header, which reuses the
			// static map.
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			Map<String, String> prefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
			String karteNoPrefix = "";
			if (prefixMap != null && prefixMap.containsKey(karteBean.getContractNo())) {
				karteNoPrefix = prefixMap.get(karteBean.getContractNo());
			}
			// 多施設で医療機関（改訂元）表示
			String updatedHospital =  KikiApplication.Message.getMessage("EHR_label_karte_updatedHospitalTitle")
				+ CommonUtil.getEscapeHTML(karteNoPrefix)
				+ KikiApplication.Message.getMessage("Common_BlankEm");
			detailContext.put("updatedHospital", updatedHospital);
		} else {
			// 単一施設のため表示しない。（set空文字）
			detailContext.put("updatedHospital", "");
		}
		// スタッフ（改訂者）
		String staffName = createStaffName(karteBean);
		detailContext.put("updatedBy", staffName);
		// 更新日時
		String updatedAt = "";
		// The updated time is shown only when present, formatted with the day-of-week timestamp
		// pattern in the bundle's locale and prefixed by its title label.
		if(karteBean.getUpdatedAt() != null){
			updatedAt = KikiApplication.Message.getMessage("EHR_label_karte_updatedAtTitle")
					+ new SimpleDateFormat(
						KikiApplication.Message.getMessage("Common_Timestamp_DayOfTheWeek_Format")
						, KikiApplication.Message.getLocale()).format(karteBean.getUpdatedAt());
		}
		detailContext.put("updatedAt", updatedAt);

		// 履歴ボタンボタン表示制御：カルテ履歴画面はボタンは非表示
		if (mIsKarteHistory) {
			detailContext.put("historyButtonDisp", "display: none");
		}
		// 履歴ボタンボタン表示制御：カルテ一覧画面はボタンは非表示
		else if (mIsMedicalRecordsList) {
			detailContext.put("historyButtonDisp", "display: none");
		}
		// カルテ本体部分の履歴ボタン有効・無効制御
		else {
			detailContext.put("historyButtonDisp", "");
			// 改訂回数が1以上の時に活性とする。
			// オフライン時には履歴ボタンを押下不可とする
			if (karteBean.getEditCount() > 0 && !KikiApplication.isOfflineMode()) {
				detailContext.put("historyButtonClass", "historyButton");
				detailContext.put("historyDisabled", "");
				detailContext.put("historyKarteId", karteId);
			}
			// 改訂0回またはオフライン時は非活性
			else {
				detailContext.put("historyButtonClass", "historyButtonDisabled");
				detailContext.put("historyDisabled", "disabled");
			}
		}
		// 削除済項目のHTMLタグ付き線表示可否文字列
		detailContext.put("deleteTag",CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));
		// 帳票出力時の削除済項目のHTMLタグ付き線表示可否文字列
		detailContext.put("reportOutputTag",CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message_report_output")));
	}

	/**
	 * スタッフ（改訂者）の表示文字列を作成する
	 * @param karteBean カルテ
	 * @return 改訂者の表示文字列
	 */
	private String createStaffName(KarteBean karteBean) throws Exception {
		// スタッフ（改訂者）
		if (karteBean.getUpdatedBy() == null) {
			// A null updatedBy yields an empty string, so the template shows no editor label at
			// all.
			return "";
		}
		// The name stored with the karte takes precedence. Only when it is empty is staff name
		// history consulted, by id or user id within the karte's target contract, and that lookup
		// must return a non-null bean.
		String staffName = karteBean.getUpdatedByName();
		if (CommonUtil.strIsEmpty(staffName)) {
			StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
			StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(karteBean.getUpdatedBy(), karteBean.getTargetContractNo());
			staffName = staffNameHistoryBean.getName();
		}
		// Only the name is HTML-escaped. The surrounding title and blank come from the message
		// bundle as they are.
		return KikiApplication.Message.getMessage("EHR_label_karte_updatedByTitle")
				+ CommonUtil.getEscapeHTML(staffName)
				+ KikiApplication.Message.getMessage("Common_BlankEm");
	}

	/**
	 * 問診内容のHTMLを作成する。
	 * @param interviewList DBから取得した問診のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createInterviewHTML(ArrayList<ActionBean> interviewList) throws Exception {
		StringBuilder detailList = new StringBuilder();

		// Skipped when a retrieval filter lacks the "interview" key. A null or empty type 400
		// bucket yields an empty string, so the layout adds nothing for this section.
		if(!isCreateHTML("interview"))
		{
			return "";
		}

		if (interviewList != null && interviewList.size() > 0) {

			detailList.append(createInterviewParams(interviewList));
			detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return detailList.toString();
		}

		return "";
	}

	/**
	 * 主訴内容のHTMLを作成する。
	 * @param complaintList DBから取得した主訴のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createComplaintHTML(ArrayList<ActionBean> complaintList) throws Exception {
		StringBuilder detailList = new StringBuilder();

		// Same pattern as the interview section, keyed by "complaint" and fed by the 010 bucket.
		// Each complaint action is drawn by VelocityComplaint inside createComplaintParams.
		if(!isCreateHTML("complaint"))
		{
			return "";
		}

		if (complaintList != null && complaintList.size() > 0) {

			detailList.append(createComplaintParams(complaintList));
			detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return detailList.toString();
		}

		return "";
	}

	/**
	 * 身体計測内容のHTMLを作成する。
	 * @param karteId カルテID
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createSomatometryHTML(String karteId) throws Exception {

		// Rendered when the filter has the "somatometry" key, or when its examination list
		// contains EXAMINATION_ALL, so a search for all examinations also shows body measurements.
		if(!isCreateHTML("somatometry") && !isExaminationAll())
		{
			return "";
		}

		List<SomatometryBean> somatometryBeanList = null;
		if (mIsKarteHistory) {
			somatometryBeanList = mKarteHistoryBean.getSomatometryBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.sorted(getSomatometryListComparator())
				.collect(Collectors.toList());
		} else {
			SomatometryModel somatometryModel = new SomatometryModel(KikiApplication.getAuthInfo());
			somatometryBeanList = somatometryModel.getSomatometryListByKarteId(karteId, mIsIncludingDeletedKarte);
		}

		StringBuilder sb = new StringBuilder();
		// The fetched list must be non-null. An empty list adds nothing, including no line break.
		if (somatometryBeanList.size() > 0) {
			sb.append(createSomatometryParams(somatometryBeanList));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}

		return sb.toString();

	}


	/** 身体所見のHTML作成 */
	private String createPhysicalFindingsHTML(String karteId) throws Exception {

		// Physical findings are action type 020, fetched by karte id rather than taken from the
		// action map bucket. That is why they carry their own deleted-karte and history handling.
		if (!isCreateHTML("physicalFindings")) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		ArrayList<String> physicalFindingsTypeList = new ArrayList<String>();
		physicalFindingsTypeList.add("020");

		List<ActionBean> physicalFindingsList = null;
		if (mIsKarteHistory) {
			physicalFindingsList = mKarteHistoryBean.getActionBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.filter(bean -> physicalFindingsTypeList.contains(bean.getActionType()))
				.sorted(getActionListComparator())
				.collect(Collectors.toList());
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			physicalFindingsList = actionModel.getActionListByKarteId(karteId, physicalFindingsTypeList, mIsIncludingDeletedKarte);
		}

		if (physicalFindingsList.size() > 0 ) {
			sb.append(createPhysicalFindingsParams(physicalFindingsList));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}

		return sb.toString();
	}

	/**
	 * 検体検査内容のHTMLを作成する。
	 * @param karteId カルテID
	 * @param examinationActList 検体検査のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createExaminationHTML(String karteId, ArrayList<ActionBean> examinationActList) throws Exception {

		// Combines two sources: the type 120 action bucket and examination rows fetched by karte
		// id. The section appears if either is non-empty, and the rows are copied into a new
		// ArrayList before rendering.
		if(!isCreateHTML("examination"))
		{
			return "";
		}

		List<ExaminationBean> examinationBeanList = null;
		if (mIsKarteHistory) {
			examinationBeanList = mKarteHistoryBean.getExaminationBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.sorted(getExaminationListComparator())
				.collect(Collectors.toList());
		} else {
			ExaminationModel examinationModel = new ExaminationModel(KikiApplication.getAuthInfo());
			examinationBeanList = examinationModel.getExaminationListByKarteId(karteId, mIsIncludingDeletedKarte);
		}
		StringBuilder sb = new StringBuilder();

		if (examinationBeanList.size() > 0 || (examinationActList != null && examinationActList.size() > 0)) {

			sb.append(createExaminationParams(examinationActList,
				new ArrayList<ExaminationBean>(examinationBeanList)));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
		return sb.toString();
	}
	/**
	 * 外部検査内容のHTMLを作成する。
	 * @param extExaminationList 外部検査のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createExtExamination(ArrayList<ActionBean> extExaminationList) throws Exception {
		// Also rendered under EXAMINATION_ALL. Each entry is drawn by VelocityExtExamination with
		// the instance's deleted, history and report flags. Entries after the first are preceded
		// by a dashed rule, so three entries come out as entry, rule, entry, rule, entry.
		if (!isCreateHTML("extExamination") && !isExaminationAll()) {
			return "";
		}
		if (extExaminationList != null && extExaminationList.size() > 0) {
			VelocityContext categoryContext = new VelocityContext();

			categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_extExamination"));
			StringBuilder sb = new StringBuilder();
			ActionBean actionBean = null;
			for (int i = 0; i < extExaminationList.size(); i++) {
				actionBean = extExaminationList.get(i);
				if (i > 0) {
					// 2件目以降は頭に区切り線をつける
					sb.append("<hr style=\"border:0;border-top:1px dashed #d3d3d3; width:95%; visibility: true;\"/>");
				}
				// The helper receives the history bean and flags so it can load its own result
				// rows the same way this class does.
				VelocityExtExamination ve = new VelocityExtExamination(
					actionBean, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean, mIsReportHTML);
				sb.append(ve.getHtml());
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
			categoryContext.put("data", sb.toString());
			return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
		}
		return "";
	}

	/**
	 * 確定病名内容を作成するHTMLに追加する。
	 * @param detailList 詳細画面に表示するTextAreaの内容が設定されるStringBuilder
	 * @param karteId カルテID
	 * @throws Exception
	 */
	private void createDiagnoseHTML(String karteId, StringBuilder detailList) throws Exception {

		// Appends straight into the caller's buffer instead of returning a string. Diagnoses are
		// action type 030, fetched by karte id, with a line break after the category block.
		if(!isCreateHTML("diagnose"))
		{
			return;
		}

		ArrayList<String> diagnoseTypeList = new ArrayList<String>();
		diagnoseTypeList.add("030");

		List<ActionBean> diagnoseList = null;
		if (mIsKarteHistory) {
			diagnoseList = mKarteHistoryBean.getActionBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.filter(bean -> diagnoseTypeList.contains(bean.getActionType()))
				.sorted(getActionListComparator())
				.collect(Collectors.toList());
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			diagnoseList = actionModel.getActionListByKarteId(karteId,diagnoseTypeList,mIsIncludingDeletedKarte);
		}

		if(diagnoseList.size() > 0 ){
			detailList.append(createDiagnoseParams(diagnoseList));
			detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
	}


	/**
	 * 治療対策内容のHTMLを作成する。
	 * @param policyList DBから取得した治療対策のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createPolicyHTML(ArrayList<ActionBean> policyList) throws Exception {
		StringBuilder detailList = new StringBuilder();

		// 取得条件が指定されている場合は治療対策を出力しない
		if((mRetrieveType != null && !mRetrieveType.isEmpty())){

			return "";
		}

		// Policy has no isCreateHTML key. It is omitted whenever any filter is active, and
		// otherwise shown when the type 130 bucket is non-empty.
		if (policyList != null && policyList.size() > 0) {

			detailList.append(createPolicyParams(policyList));
			detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return detailList.toString();
		}

		return "";
	}

	/**
	 * 治療内容のHTMLを作成する。
	 * @param karteId カルテID
	 * @param treatmentList DBから取得した治療のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createTreatmentMedicineHTML(String karteId, ArrayList<ActionBean> treatmentList) throws Exception {

		// Treatments arrive as the 070 bucket, which also holds the type 050 actions merged by
		// getActionMapInKarte. The karte id is passed on so grouped entries can be rebuilt from
		// their group.
		if(!isCreateHTML("treatment"))
		{
			return "";
		}

		if (treatmentList != null && treatmentList.size() > 0) {

			StringBuilder sb = new StringBuilder();

			sb.append(createTreatmentMedicineParams(karteId, treatmentList));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return sb.toString();
		}

		return "";
	}

	/**
	 * 処方内容のHTMLを作成する。
	 * @param prescribeList DBから取得した処方のListオブジェクト
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createPrescribeHTML(ArrayList<ActionBean> prescribeList) throws Exception {

		// Prescriptions are the type 040 bucket, split into groups by group id inside
		// createPrescribeParams.
		if(!isCreateHTML("prescribe"))
		{
			return "";
		}

		if (prescribeList != null && prescribeList.size() > 0) {

			StringBuilder sb = new StringBuilder();

			sb.append(createPrescribeParams(prescribeList));
			sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

			return sb.toString();
		}

		return "";
	}

	/**
	 * バイタル登録内容を作成するHTMLに追加する。
	 * @param detailList 詳細画面に表示するTextAreaの内容が設定されるStringBuilder
	 * @param karteId カルテID
	 * @throws Exception
	 */
	private void createVitalHTML(String karteId, StringBuilder detailList) throws Exception {

		// VelocityVital loads its own rows for the karte. When it has none, the method returns
		// before any template is rendered, so no empty category frame appears.
		if(!isCreateHTML("vital"))
		{
			return;
		}

		VelocityVital vv = new VelocityVital(karteId, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
		if (vv.isEmpty()) {
			// 対応するレコードが無ければHTMLは出力しない
			return;
		}
		// 検索文字列のハイライトを設定する
		vv.setupHighlight(mHighlightText);

		VelocityContext categoryContext = new VelocityContext();

		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_vital"));

		VelocityContext vitalContext = new VelocityContext();
		vv.setVitalListInContext(vitalContext);
		// Photos come from the representative action that VelocityVital chooses, together with the
		// path list it exposes, and are merged into the vital row context as imageList.
		ActionBean bean = vv.getRepBean();
		vitalContext = createPhotoInfo(vitalContext, bean.getKarteId(), vv.getPath(), bean.getAnimalId(), bean.getTargetContractNo());
		categoryContext.put("data", createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateVital.html", vitalContext));

		detailList.append(createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext));
	}

	/**
	 * 麻酔登録内容を作成するHTMLに追加する。
	 * @param detailList 詳細画面に表示するTextAreaの内容が設定されるStringBuilder
	 * @param karteId カルテID
	 * @throws Exception
	 */
	private void createAnesthesiaHTML(String karteId, StringBuilder detailList) throws Exception {

		if(!isCreateHTML("anesthesia"))
		{
			return;
		}

		// The anesthesia table comes from VelocityAnesthesia already split into title row, body
		// row and memo. Photos use its representative action, and nothing is written when it
		// reports empty.
		VelocityAnesthesia va = new VelocityAnesthesia(karteId, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
		// 検索文字列のハイライトを設定する
		va.setupHighlight(mHighlightText);
		if (va.isEmpty()) {
			return;
		}

		VelocityContext categoryContext = new VelocityContext();

		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_anesthesia"));

		VelocityContext anesthesiaContext = new VelocityContext();
		anesthesiaContext.put("titleRow", va.getTitleRow());
		anesthesiaContext.put("bodyRow", va.getBodyRow());
		ActionBean bean = va.getRepBean();
		anesthesiaContext.put("memo", va.getMemo());
		anesthesiaContext = createPhotoInfo(anesthesiaContext, bean.getKarteId(), va.getPath(), bean.getAnimalId(), bean.getTargetContractNo());
		categoryContext.put("data", createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateAnesthesia.html", anesthesiaContext));

		detailList.append(createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext));
	}
	/**
	 *  予防内容のHTMLを作成する。
	 * @param karteId karteId
	 * @return 作成したHTML
	 * @throws Exception
	 */
	private String createPreventiveHTML(String karteId) throws Exception
	{
		// Preventive rows are fetched by karte id. createPreventiveParams can still return an
		// empty string when a filter excludes every row, and then no line break is added either.
		if(!isCreateHTML("preventive"))
		{
			return "";
		}

		StringBuilder sb = new StringBuilder();
		List<PreventiveBean> preventiveBeanList = null;
		if (mIsKarteHistory) {
			preventiveBeanList = mKarteHistoryBean.getPreventiveBeanList().stream()
				.filter(bean -> bean.getKarteId().equals(karteId))
				.sorted(getPreventiveListComparator())
				.collect(Collectors.toList());
		} else {
			PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
			preventiveBeanList = preventiveModel.getPreventiveListByKarteId(karteId, mIsIncludingDeletedKarte);
		}
		// ないものはスキップ
		if (preventiveBeanList.size() > 0) {
			// A null or empty rendered string is skipped so that a fully filtered list leaves no
			// trace.
			String preventiveHtml = createPreventiveParams(preventiveBeanList);
			if (preventiveHtml != null && !preventiveHtml.isEmpty()) {
				sb.append(preventiveHtml);
				sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
			}
		}

		return sb.toString();
	}

    /**
       経費 のHTML文字列生成

       @param karteId カルテID
       @param actionMap アクションコンテキスト
       @param startedAt 基準日

       @return HTML文字列
     */
    private String createExpensesHTML(String karteId, HashMap<String, ArrayList<ActionBean>> actionMap, Date startedAt)
                                      throws Exception {

        // isCreateHTML is asked about an empty key, so expenses are computed only when no filter
        // is active, unless the filter map itself contains an empty-string key.
        if (!isCreateHTML("")) {
            return "";
        }

        // The pricing date defaults to the current time when the karte has no start date. It is
        // passed to every calculationKarteReference call below.
        Date targetDate = new Date();

        if (startedAt != null) {
            targetDate = startedAt;
        }

        CommonCalculation calcClass = new CommonCalculation();


        // Each priced entry adds calculationKarteReference(price × num, date, contract, select
        // index) to a BigDecimal total starting at zero. Example: a meal with price "1200" and num
        // "2" passes 2400 to the calculation. Entries missing either string are skipped, and a
        // non-numeric string makes the BigDecimal constructor throw.
        BigDecimal total = new BigDecimal("0");

        ArrayList<ActionBean> mealList = actionMap.get("190");
        if (mealList != null && mealList.size() > 0) {
            for (ActionBean meal : mealList) {

                // Meals, examinations, treatments and prescriptions follow the same rule, each
                // using its own select index as the last argument.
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
                // A data type 03 treatment is priced using the first action of its group, as
                // returned by getActionMapInGroup. If two bucket entries share a group, each adds
                // that same first action's amount. getDataType must be non-null.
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

        // Preventive rows are fetched again here rather than reused from createPreventiveHTML.
        // Each row can contribute two priced items, slot 1 and slot 2, each with its own price,
        // count and index.
        List<PreventiveBean> preventiveList = null;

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

        // A total of exactly zero hides the block. Negative totals are still rendered, shown in
        // red by createExpensesParams.
        if (total.compareTo(BigDecimal.ZERO) == 0) {
            return "";
        }

        // 合計金額の小数点を切り捨てる
        total = total.setScale(0, BigDecimal.ROUND_DOWN);

        // 指定したテンプレートHTMLに情報を埋め込む
        StringBuilder sb = new StringBuilder();
        // The total arrives truncated toward zero by ROUND_DOWN, so 2400.9 has become 2400 and
        // -15.7 has become -15 before formatting.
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
        // Events are action type 210, rendered through the generic mapping-driven rows without
        // master label history.
        if (!isCreateHTML("eventMemo")) {
            return;
        }
        List<ActionBean> eventmemoList = null;
        ArrayList<String> eventmemoTypeList = new ArrayList<String>();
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


        // Medical memos are fetched without the deleted-karte flag in live mode. In history mode
        // they keep their snapshot order, because no comparator is applied.
        if (!isCreateHTML("medicalMemo")) {
            return;
        }

        List<MedicalMemoBean> medicalMemoList = null;

        if (mIsKarteHistory) {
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
        // Unlike the other lookups, a missing karte here returns an empty string rather than using
        // an empty bean. Live mode uses getDBData, not the read that ignores the delete flag.
        KarteBean bean = null;

        if (mIsKarteHistory) {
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
        // The memo is escaped first and its line breaks are then turned into break markup, so the
        // break tags survive while the user text is escaped. getText must be non-null.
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
            // Each match becomes an anchor with a void href and the URL in a _href attribute. The
            // matcher keeps scanning the original string while memo is rebuilt, and replace swaps
            // every identical occurrence at once.
            memo = memo.replace(m.group(), "<a href='javascript:void();' _href='" + url + "'>" + url
                    + "</a>");
        }

        VelocityContext rowTemplateProgressContext = new VelocityContext();
        rowTemplateProgressContext.put("message", memo);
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
            // The topKarte class is set only when there is memo text or at least one image tag.
            // imageList is the StringBuilder that createPhotoInfo placed, so toString shows
            // whether any image was written.
            if (!memo.isEmpty() || !(rowTemplateProgressContext.get("imageList").toString()).isEmpty()) {
                rowTemplateProgressContext.put("className", "topKarte");
            }
            data = createHTML("/com/belnonex/jp/kiki/view/html/TopKarteTemplate.html", rowTemplateProgressContext);
        }else {
            // Outside a centralized group the category and facility name are blank and no
            // className is set, but the same template is merged.
            rowTemplateProgressContext.put("category", "");
            rowTemplateProgressContext.put("hospName"  , "");
            data = createHTML("/com/belnonex/jp/kiki/view/html/TopKarteTemplate.html", rowTemplateProgressContext);
        }
        data += KikiApplication.Message.getMessage("EHR_label_changeline");

        return data;
    }

    /**
       カルテ履歴画像 のHTML文字列生成

       @param karteId カルテID
       @param detailList 出力HTML
     */
    private void createMedicalPhotoHTML(String karteId, StringBuilder detailList) throws Exception {
        // Medical photo records are read by karte id. In history mode they are sorted newest
        // shooting date first.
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
        // A karte with neither text nor photo paths is skipped, and getText and getPath must be
        // non-null for that test. In history mode a missing karte becomes an empty KarteBean and
        // reaches the same test.
        if (!isCreateHTML("memo")) {
            return;
        }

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
        // Excreta are action type 180, rendered with the generic mapping rows without master label
        // history.
        if (!isCreateHTML("excreta")) {
            return;
        }

        // 排泄の表示
        List<ActionBean> excretaList = null;
        ArrayList<String> actionTypeList = new ArrayList<String>();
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
        // Meals arrive as the 190 bucket. A null or empty bucket yields an empty string.
        if (!isCreateHTML("meal")) {
            return "";
        }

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
        // The attending doctor line is shown only while no filter is active, and only when
        // actionedBy is non-empty and isIncredibleActionedBy is false.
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
        // Only a karte of type 10 produces output, and getKarteType must be non-null. The plan
        // period, purposes and attentions are read from the parent karte named by getParentId,
        // while status and doctors come from this karte.
        if (mRetrieveType != null && !mRetrieveType.isEmpty()) {
            return; // 取得種別が指定されている場合は出力しない
        }

        KarteBean karteBean = null;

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

        // A history-mode miss gives an empty KarteBean here, so the type check decides whether
        // anything at all is built.
        if (karteBean.getKarteType().equals("10")) {
            String parentKarteId = karteBean.getParentId();
            KarteBean parentKarteBean = null;

            if (mIsKarteHistory) {
                parentKarteBean = mKarteHistoryBean.getKarteBeanList().stream()
                        .filter(karte -> karte.getId().equals(parentKarteId))
                        .filter(karte -> karte.getTargetContractNo().equals(targetContractNo))
                        .findFirst()
                        .orElse(new KarteBean());
            } else {
                // The parent is read regardless of its delete flag. A parent without an id is
                // treated as absent and skips the period, purpose and attention blocks.
                parentKarteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(parentKarteId, targetContractNo);
            }

            if (parentKarteBean != null && !CommonUtil.strIsEmpty(parentKarteBean.getId())) {
                // The period row appears when either the planned start or the planned end exists.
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

                // Purposes (type 160) are rendered with master label history, while attentions
                // (type 170) are rendered without it.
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
                // The status and doctor block appears when at least one of animal status,
                // actionedBy, subActionedBy, vt and subVt is non-empty. All five getters must
                // return non-null values for the test.
                detailList.append(createStatusDoctorParams(karteBean));
                detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }
    }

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
        // Each side is a date and then a time with nothing between them, either one optional. The
        // row is label, delimiter, start, range marker and end, and it is escaped as a whole. A
        // start with no end still shows the range marker.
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

        if (startSb.length() > 0 || endSb.length() > 0) {
            sb.append(KikiApplication.Message.getMessage("EHR_label_hospitalization_term"));
            sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.append(startSb.toString());
            sb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
            sb.append(endSb.toString());
        }

        // 指定項目を取得
        String planParam = CommonUtil.getEscapeHTML(sb.toString());

        // The plan, doctor and status rows leave title, progress title and images blank and reuse
        // the progress row template inside a category frame.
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

        // The lines come from the "statusDoctor" mapping through createMessageParams, so each
        // non-empty mapped property adds one labeled line.
        categoryContext.put("category", categoryLabel);

        // マッピング情報を取得
        ArrayList<String[]> list = EHRMapping.EHR_MAPPING.get("statusDoctor");

        // 行
        VelocityContext rowTemplateProgressContext
                = new VelocityContext();

        // 指定項目を取得
        String planParam = createMessageParams(bean, list);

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
            // The name fallback mirrors createStaffName but keys on actionedBy. The history lookup
            // must return a non-null bean, and the resulting name is escaped before it enters the
            // template.
            StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();

            StaffNameHistoryBean staffNameHistoryBean =
                    staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(bean.getActionedBy(), bean.getTargetContractNo());

            staffName = staffNameHistoryBean.getName();
        }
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

        // Meals are grouped by group id in first-seen order. Each group is drawn by one
        // VelocityMeal with the current highlight text.
        LinkedHashMap<String, ArrayList<ActionBean>> mealMap = getGroupMap(mealBeans);

        StringBuilder sb = new StringBuilder();
        for (ArrayList<ActionBean> mb : mealMap.values()) {
            VelocityMeal vm = new VelocityMeal(mb);
            vm.setupHighlight(mHighlightText);
            sb.append(vm.getHtml());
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
        // Each interview action is drawn by its own VelocityInterview after the search highlight
        // is applied. Line breaks separate the actions inside a single category frame.
        for (ActionBean actionBean : interviewList) {
            VelocityInterview vc = new VelocityInterview(actionBean);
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

        // Each action becomes one progress row through createCommonMediumParams. An action whose
        // type has no mapping produces an empty row but still gets a line break.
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
        // Mapping rows are looked up by "action" plus the action type, for example "action180".
        // Row 0 supplies the title: its third element is a master item id used to turn the select
        // index into a label. Rows from index 1 on are rendered by createMessageParams.
        ArrayList<String[]> list = EHRMapping.EHR_MAPPING.get("action" + actionBean.getActionType());

        VelocityContext rowTemplateProgressContext
                = new VelocityContext();

        if (list != null && list.size() > 0) {
            // ラベル表記用(最初の要素を使用)
            String[] sub = list.get(0);
            // Integer.MIN_VALUE marks an unset select index. In that case, or when row 0 has no
            // master item, the free-text select value becomes the title instead of a label.
            if (actionBean.getSelectIndexInteger() != Integer.MIN_VALUE && sub[2] != null) {
                String selectLabel = "";
                // マスタラベル履歴を使用する
                if (isMasterLabelHistory) {
                    // With master label history requested, the label stored on the action wins,
                    // and the history lookup by item id, index and contract is used only when it
                    // is empty. Without the option, the label comes from
                    // MasterModel.getDisplayLabel.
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
            rowTemplateProgressContext =
                    createPhotoInfo(rowTemplateProgressContext, actionBean.getKarteId(), actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo());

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
        // Each measurement row is drawn by VelocitySomatometry with the current highlight text,
        // followed by a line break.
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
        // Under a filter, the examination list of format ids is passed down. Without a filter it
        // stays null and both renderers show everything. Action-based results are written before
        // row-based results.
        if (mRetrieveType != null && !mRetrieveType.isEmpty()) {
            formatIdList = (List<String>) mRetrieveType.get("examination");
        }

        // 行
        StringBuilder sb = new StringBuilder();

        // iPad版の結果
        sb.append(createExaminationIpad(actionList, formatIdList));

        // PC版の結果
        sb.append(createExaminationPc(examinationList, formatIdList));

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

        if (actionList != null && actionList.size() > 0) {

            LinkedHashMap<String, ArrayList<ActionBean>> examActionMap = getGroupMap(actionList);

            for (List<ActionBean> beans : examActionMap.values()) {
                // Each group becomes one VelocityExamination. A group is dropped when a format id
                // list is given, EXAMINATION_ALL is absent and the group references none of the
                // ids. For example, ids ["A"] against a group referencing only "B" skip that
                // group.
                VelocityExamination ve = new VelocityExamination(beans, formatIdList, mIsIncludingDeletedKarte, mIsKarteHistory, mKarteHistoryBean);
                // ALL以外の場合、指定のフォーマットIDの結果しか表示しない
                if (!isExaminationAll() && formatIdList != null && !ve.isExistReferenceIds(formatIdList)) {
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

        for (ExaminationBean examinationBean : examinationList) {
            // Only rows without an action id are drawn here, each wrapped in a placeholder
            // ActionBean with id "dummy", type 120 and a fixed select index. A line break is
            // appended for every row, drawn or not.
            if (CommonUtil.strIsEmpty(examinationBean.getActionId())) {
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
         // Each diagnosis is drawn as one rowTemplate1 row with its group title, so temporary and
         // decided diagnoses are labeled row by row.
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

        // Definite "0" puts the row under the temporary-diagnosis group title, and any other value
        // under the decided title. getDefinite must be non-null.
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
            // Diagnosis labels prefer the label stored on the action and otherwise use master
            // label history. There is no current-master path as in createCommonMediumParams.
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
            // The label goes through getHighlightElement, then getEscapeHTML, then
            // unEscapeHighlight. Every highlighted value in this class uses the same three-step
            // chain.
            String escapeHTML = CommonUtil.getEscapeHTML(highlightElement);
            String unEscapeHighlight = mVelocityHighlight.unEscapeHighlight(escapeHTML);
            rowTemplateProgressContext.put("title", unEscapeHighlight);

            String actionParam = createMessageParams(actionBean, list);
            rowTemplateProgressContext.put("message", actionParam);
            rowTemplateProgressContext =
                    createPhotoInfo(rowTemplateProgressContext, actionBean.getKarteId(), actionBean.getPath(), actionBean.getAnimalId(), actionBean.getTargetContractNo());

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

        // Policies are drawn by VelocityPolicy without applying the search highlight, unlike the
        // other helper-drawn sections.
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

        // Groups come out in first-seen order. A treatment without a group id becomes its own
        // group keyed by its id.
        LinkedHashMap<String, ArrayList<ActionBean>> groupMap = getGroupMap(treatmentList);

        StringBuilder sb = new StringBuilder();
        // The first bean's data type decides which VelocityTreatment constructor is used. Both
        // forms also receive the whole treatment list, the karte id and the instance's deleted and
        // history state.
        for (ArrayList<ActionBean> beans : groupMap.values()) {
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
        // Each prescription group is drawn by one VelocityPrescribe with the current highlight
        // text, followed by a line break.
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

        // Under a filter, only rows whose action type is in the "preventive" list are drawn, and a
        // missing list excludes every row. Example: list ["A"] with rows typed A and B draws only
        // the first. When nothing is drawn the method returns an empty string, so the caller adds
        // no section.
        if (mRetrieveType != null && !mRetrieveType.isEmpty()) {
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
                return "";
            }
        } else {
            // Without a filter, every row is drawn in fetched order.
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
            // The timing and staff blocks are shown only without a filter and only when the karte
            // was found. The timing block needs at least one of the four operation or anesthesia
            // timestamps. The staff block's line break is appended even when createOpeActionedBy
            // returns an empty string.
            if (karteBean != null && !CommonUtil.strIsEmpty(karteBean.getId())) {
                // 手術時間・麻酔時間情報を追加
                if (karteBean.getOpeStartedAt() != null
                    || karteBean.getOpeEndedAt() != null
                    || karteBean.getAnesthesiaStartedAt() != null
                    || karteBean.getAnesthesiaEndedAt() != null) {
                    // The timing block combines the anesthesia and operation periods into one
                    // escaped message.
                    detailList.append(createOpeAnesTime(karteBean));
                    detailList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
                }

                // 手術担当者情報を追加
                detailList.append(createOpeActionedBy(karteBean));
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

        // Operation methods are action type 220, rendered with master label history. In live mode
        // they are fetched by the found karte's id.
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
                actionTypeList.add("220");
                List<ActionBean> operationMethodList = null;
                if (mIsKarteHistory) {
                    operationMethodList = mKarteHistoryBean.getActionBeanList()
                            .stream().filter(bean -> bean.getKarteId().equals(karteId))
                            .filter(bean -> actionTypeList.contains(bean.getActionType()))
                            .sorted(getActionListComparator()).collect(Collectors.toList());
                } else {
                    ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
                    // The karte is first checked for a non-empty id so that a history-mode
                    // placeholder bean produces nothing.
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

        // Post-operative observations are action type 260 and follow the same flow as operation
        // methods, without master label history.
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
        // Each side is a date followed by a time, either optional. Example: a start date and time
        // with only an end time give label, delimiter, start date and time, range marker and end
        // time, followed by getAnesthesiaPastTime as returned.
        StringBuilder startAnssb = new StringBuilder();
        if (bean.getAnesthesiaStartedAt() != null) {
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
        // The anesthesia line is added only when its start or end part exists. The operation line
        // follows the same rule with getOpePastTime.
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
        if (startOpesb.length() > 0 || endOpesb.length() > 0) {
            opesb.append(KikiApplication.Message.getMessage("EHR_label_ope_time"));
            opesb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
            opesb.append(startOpesb.toString());
            opesb.append(KikiApplication.Message.getMessage("Common_DateFromTo"));
            opesb.append(endOpesb.toString());
            opesb.append(bean.getOpePastTime());

            // 手術・麻酔時間の両方が存在する場合は、改行挿入
            if (anssb.length() > 0) {
                // When both lines exist, the operation line is prefixed with a line break, which
                // becomes break markup after escaping.
                opesb.insert(0, KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }

        // 手術・麻酔時間をHTML変更後、改行させる
        String planParam = CommonUtil.getEscapeHTML(anssb.append(opesb).toString());
        // Break replacement runs after escaping, so the break markup it inserts is not itself
        // escaped.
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

        // The mapping supplies the main operation staff fields. The free-labeled "other" slots are
        // handled separately by setOtherActionedBy.
        ArrayList<String[]> karteMappingList = EHRMapping.EHR_MAPPING.get("opeActionedBy");

        // 実施者情報生成
        VelocityContext rowTemplateProgressContext = new VelocityContext();
        // If both the mapped lines and the extra slots are empty, the whole block, category
        // included, is omitted.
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
        // Builds on the mapped staff HTML. For each of slots 1 and 2, the main and sub names
        // (stored, or looked up in staff name history) are joined by the Common_BlankEm text: main
        // A and sub B give A, blank, B, and a sub name alone gives B.
        StringBuilder sb = new StringBuilder(actionedByHtml);
        // その他担当者1
        String otherByLabel1 = "";
        if (!CommonUtil.strIsEmpty(bean.getOtherBy1())) {
            String otherBy1Name = bean.getOtherBy1Name();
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
            if (sb.length() > 0) {
                sb.append(KikiApplication.Message.getMessage("EHR_html_break"));
            }

            // A non-empty slot is appended as escaped label, delimiter and escaped names, preceded
            // by break markup when text already exists. A null free label becomes empty, so the
            // line then starts with the delimiter.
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

        // An ad hoc mapping. Row 0 is a placeholder because createMessageParams starts at index 1,
        // and row 1 maps the text property under the memo label with no master, unit or secondary
        // column.
        ArrayList<String[]> list = new ArrayList<>();
        list.add(new String[]{null, null, null, null});
        list.add(new String[]{"text", "EHR_label_karte_text", null, null, null});

        // メモ情報生成
        VelocityContext rowTemplateProgressContext = new VelocityContext();
        // createMessageParams highlights exactly this getText and EHR_label_karte_text
        // combination, so memo text is highlighted even though it is not an action.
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

	/**
	 * メッセージを作成する。
	 * @param metaBean 診療記録情報
	 * @param karteMappingList カルテマッピングリスト
	 * @return メッセージ
	 * @throws Exception 例外
	 */
	private String createMessageParams(MetaBaseBean metaBean, ArrayList<String[]> karteMappingList) throws Exception {
		// Renders mapping rows from index 1 on. Each row is {property, label key, master item id
		// or "staff", unit key, secondary property}. The property becomes a getter name, so
		// "resultTime" becomes getResultTime, which is invoked reflectively on the bean's runtime
		// class. A row whose getter is missing or throws is skipped.
		MetaBaseBean bean;
		StringBuilder param = new StringBuilder();
		boolean brFlag = false;
		// The casts only keep the same object. actionType is captured for ActionBean alone and
		// stays empty for other beans, which turns off the action-type checks below and makes
		// isHighlightTarget false.
		String actionType = "";
		// metaBeanを型に応じてキャスト
		if (metaBean instanceof SomatometryBean) {
			bean = (SomatometryBean) metaBean;
		} else if (metaBean instanceof PreventiveBean) {
			bean = (PreventiveBean) metaBean;
		} else if (metaBean instanceof ActionBean) {
			bean = (ActionBean) metaBean;
			actionType = ((ActionBean) bean).getActionType();
		} else if (metaBean instanceof ExaminationBean) {
			bean = (ExaminationBean) metaBean;
		} else if (metaBean instanceof KarteBean) {
			bean = (KarteBean) metaBean;
		} else if (metaBean instanceof MedicalMemoBean) {
			bean = (MedicalMemoBean) metaBean;
		} else {
			bean = metaBean;
		}
		// brFlag turns true after the first ordinary or direct value is written, so every later
		// labeled value is prefixed with break markup.
		for (int i = 1; i < karteMappingList.size(); i++) {
			String[] karteMappingStrings = karteMappingList.get(i);

			// メイン
			Class clazz = bean.getClass();
			String column = karteMappingStrings[0];
			String methodName = "get" + column.substring(0, 1).toUpperCase() + column.substring(1);
			Object value = null;
			try {
				// getMethod finds public getters only, including inherited ones, so mapping names
				// must match public accessors of the bean's class.
				Method getMethod = clazz.getMethod(methodName);
				value = getMethod.invoke(bean);
			} catch (Exception e) {
				continue;
			}

			// 従属項目
			String secondColumn = karteMappingStrings[4];
			Object secondValue = null;
			// A secondary column, such as the stored staff name, is read the same way, and failing
			// to read it skips the whole row.
			if (!CommonUtil.strIsEmpty(secondColumn)) {
				String secondMethodName = "get" + secondColumn.substring(0, 1).toUpperCase() + secondColumn.substring(1);
				try {
					Method getSecondMethod = clazz.getMethod(secondMethodName);
					secondValue = getSecondMethod.invoke(bean);
				} catch (Exception e) {
					continue;
				}
			}

			// 特殊文言の設定
			// アクション種別140以外で経過状態の場合
			if (!actionType.equals("140") && column.equals("eventStatus")) {
				// Outside action type 140, the eventStatus column is shown as a word: "01" start,
				// "02" stop, "03" complete, and anything else adds nothing. The value must be a
				// non-null String, and these appends do not set brFlag.
				if (((String) value).equals("01")) {
					// 開始
					param.append(
							KikiApplication.Message.getMessage("Common_BlankEm")
							+ KikiApplication.Message.getMessage("EHR_label_eventStatus_start"));
				} else if (((String) value).equals("02")) {
					// 中止
					param.append(
							KikiApplication.Message.getMessage("Common_BlankEm")
							+ KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
				} else if (((String) value).equals("03")) {
					// 終了
					param.append(
							KikiApplication.Message.getMessage("Common_BlankEm")
							+ KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
				}
			} else if (column.equals("anomaly")) {
				// 異常ありの場合
				if (((String) value).equals("1")) {
					// An anomaly value of "1" adds the anomaly label, and other values add
					// nothing.
					param.append(
							KikiApplication.Message.getMessage("Common_BlankEm")
							+ KikiApplication.Message.getMessage("EHR_label_anomaly"));
				}
			} else if (actionType.equals("140") && column.equals("resultTime") && value == null) {
				// 実施時間が未設定の場合
				param.append(KikiApplication.Message.getMessage("EHR_label_progress_time_zero"));
			} else if (column.equals("selectIndex") && value.equals("")) {
				// 選択値が直接入力の場合
				Method getMethod = clazz.getMethod("getSelectValue");
				// An empty selectIndex means a directly entered value, so getSelectValue is read
				// instead. It is written without a label, highlighted only for highlight targets.
				value = getMethod.invoke(bean);
				if (value != null) {
					// 改行なし追記
					if (isHighlightTarget(actionType, column)) {
						param.append(mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement((String) value))));
					} else {
						param.append(CommonUtil.getEscapeHTML((String) value));
					}
					brFlag = true;
				}
			} else if (value != null && !value.equals("")) {
				// 通常の変換
				if (isHighlightTarget(actionType, column)) {
					// Ordinary values skip null and empty. Highlight targets and karte memo text
					// use the highlighting formatter, and everything else uses the plain one. The
					// value must otherwise be a String or a Date.
					param.append(createSmallHighlightParam(value, secondValue, bean.getTargetContractNo(), karteMappingStrings, brFlag));
				} else if (StringUtils.equals(methodName, "getText") && StringUtils.equals(karteMappingStrings[1], "EHR_label_karte_text")) {
					// カルテ本文はハイライトする
					param.append(createSmallHighlightParam(value, secondValue, bean.getTargetContractNo(), karteMappingStrings, brFlag));
				} else {
					param.append(createSmallParam(value, secondValue, bean.getTargetContractNo(), karteMappingStrings, brFlag));
				}
				brFlag = true;
			}
		}

		return param.toString();
	}
	/**
	 * 診療メモを作成する。
	 * @param medicalMemoList 診療メモリスト
	 * @return 診療メモ
	 * @throws Exception 例外
	 */
	private String createMedicalMemoParams(List<MedicalMemoBean> medicalMemoList) throws Exception {
		VelocityContext categoryContext = new VelocityContext();
		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_medicalMemo"));
		StringBuilder dataList = new StringBuilder();
		// Each memo is drawn by VelocityMedicalMemo with the current highlight text inside a
		// single category frame.
		for(MedicalMemoBean medicalMemoBean : medicalMemoList) {
			VelocityMedicalMemo vm = new VelocityMedicalMemo(medicalMemoBean);
			vm.setupHighlight(mHighlightText);
			dataList.append(vm.getHtml());
			dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
		categoryContext.put("data", dataList);
		return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
	}
	/**
	 * 診療写真を作成する。
	 * @param medicalPhotoList 診療写真リスト
	 * @return 診療写真
	 * @throws Exception 例外
	 */
	private String createMedicalPhotoParams(List<MedicalPhotoBean> medicalPhotoList) throws Exception {
		VelocityContext categoryContext = new VelocityContext();
		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_medicalPhoto"));
		// データ
		StringBuilder dataList = new StringBuilder();
		for (MedicalPhotoBean medicalPhotoBean : medicalPhotoList) {
			dataList.append(createMedicalPhotoMediumParams(medicalPhotoBean));
			dataList.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
		}
		categoryContext.put("data", dataList);
		// カテゴリテンプレートにセットして返却
		return createHTML("/com/belnonex/jp/kiki/view/html/categoryTemplate.html", categoryContext);
	}
	/**
	 * 診療写真（中）を作成する。
	 * @param medicalPhotoBean 診療写真Bean
	 * @return 診療写真(中)
	 * @throws Exception 例外
	 */
	private String createMedicalPhotoMediumParams(MedicalPhotoBean medicalPhotoBean) throws Exception {
		// 写真行テンプレートのコンテキスト
		VelocityContext rowTemplateMedicalPhotoContext = new VelocityContext();
		// 写真の撮影日
		if (medicalPhotoBean.getShootingDate() != null) {
			// The shooting date appears as label, delimiter and escaped date in the day-of-week
			// print format. A null date leaves photoDate empty.
			String shootingDate = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint"), KikiApplication.Message.getLocale()).format(medicalPhotoBean.getShootingDate());
			rowTemplateMedicalPhotoContext.put("photoDate",
					KikiApplication.Message.getMessage("EHR_label_medicalPhoto_shootingDate")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ CommonUtil.getEscapeHTML(shootingDate));
		} else {
			rowTemplateMedicalPhotoContext.put("photoDate", "");
		}
		// 写真詳細情報を取得
		List<MedicalPhotoDetailBean> medicalPhotoDetailList = null;
		if (mIsKarteHistory) {
			// In history mode, details are matched by medical photo id and ordered by photo
			// number.
			medicalPhotoDetailList = mKarteHistoryBean.getMedicalPhotoDetailBeanList().stream()
					.filter(bean -> bean.getMedicalPhotoId().equals(medicalPhotoBean.getId()))
					.sorted(getMedicalPhotoDetailListComparator())
					.collect(Collectors.toList());
		} else {
			MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
			medicalPhotoDetailList = medicalPhotoDetailModel.getMedicalPhotoDetailByMedicalPhotoId(medicalPhotoBean.getId());
		}
		// Exactly MEDICAL_PHOTO_MAX_COUNT rows are read by index, so the detail list must hold at
		// least six. Template keys carry the photo number: photo number 3 fills photoMemo3,
		// medicalphoto_path3, medicalphoto_image3 and, for real content, data_type3.
		for (int i = 0; i < MEDICAL_PHOTO_MAX_COUNT; i++) {
			MedicalPhotoDetailBean detailBean = medicalPhotoDetailList.get(i);
			// 写真メモ
			String photoMemo = mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement(detailBean.getPhotoMemo())));
			// The photo memo goes through the highlight chain and then has its line breaks turned
			// into break markup.
			rowTemplateMedicalPhotoContext.put("photoMemo" + detailBean.getPhotoNo(), photoMemo.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break")));
			// 画像データを取得
			byte[] photoFile = null;
			if (mIsKarteHistory) {
				String photoHistoryPath = "";
				// History mode fetches the stored version to test for content: the thumbnail
				// version for a PDF, the image version otherwise. Live mode uses the bytes already
				// on the detail.
				if (detailBean.getPdfFlag() == 1) {
					photoHistoryPath = CommonUtil.getPhotoHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getThumbnailVersionId());
				} else {
					photoHistoryPath = CommonUtil.getPhotoHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getVersionId());
				}
				// The history download goes through getImageFromPcs with the photo's target
				// contract, which makes one request per slot.
				MedicalPhotoDetailModel medicalPhotoDetailModel = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo());
				photoFile = medicalPhotoDetailModel.getImageFromPcs(photoHistoryPath, medicalPhotoBean.getTargetContractNo());
			} else {
				photoFile = detailBean.getFile();
			}
			// The byte array must be non-null. An empty array shows the no-photo image without a
			// link.
			if (photoFile.length > 0) {
				// When offline, any existing photo is replaced by the offline image with no link,
				// so no remote URL is built.
				if (KikiApplication.isOfflineMode()) {
					// オフライン時はデフォルト画像を表示
					String offlinePhotoPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/offline_photo.png").toString();
					rowTemplateMedicalPhotoContext.put("medicalphoto_path" + detailBean.getPhotoNo(), ""); // リンクの設定なし
					rowTemplateMedicalPhotoContext.put("medicalphoto_image" + detailBean.getPhotoNo(), offlinePhotoPath); // 画像参照パスを表示する
				} else {
					// 写真あり（PDFの場合はここを通る）
					if (detailBean.getPdfFlag() == 1) {
						// PDF slots get the pdf_img class and the thumbnail as image. History mode
						// uses versioned paths for both the PDF and its thumbnail.
						rowTemplateMedicalPhotoContext.put("medicalphoto_path" + detailBean.getPhotoNo(), "class=\"pdf_img\"");
						// PDF表示用の画像パスを作成
						String pdfPath = "";
						String thumbnailPath = "";
						if (mIsKarteHistory) {
							// PDFパス取得(カルテ履歴差異のVersionIdを指定)
							pdfPath = CommonUtil.getPdfHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getVersionId());
							// PDFサムネイル画像パス取得(カルテ履歴差異のVersionIdを指定)
							thumbnailPath = createPhotoHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getThumbnailVersionId(), medicalPhotoBean.getTargetContractNo()).toString();
						} else {
							// PDFパス取得
							pdfPath = CommonUtil.getPdfPath(medicalPhotoBean.getAnimalId(), detailBean.getId());
							// PDFサムネイル画像パス取得
							thumbnailPath = createPhotoPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), medicalPhotoBean.getTargetContractNo(), false, false).toString();
						}
						ArrayList<String> classAttributes = new ArrayList<String>();
						classAttributes.add("pdf");
						classAttributes.add(medicalPhotoBean.getTargetContractNo());
						classAttributes.add(pdfPath);
						// data_type is "pdf", the contract number and the PDF path joined by
						// spaces. For example, contract C and path P give "pdf C P".
						rowTemplateMedicalPhotoContext.put("data_type" + detailBean.getPhotoNo(), CommonUtil.join(classAttributes, " "));
						rowTemplateMedicalPhotoContext.put("medicalphoto_image" + detailBean.getPhotoNo(),  thumbnailPath);
					} else {
						// 写真の場合
						String photoPath = "";
						if (mIsKarteHistory) {
							photoPath = createPhotoHistoryPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), detailBean.getVersionId(), medicalPhotoBean.getTargetContractNo()).toString();
						} else {
							// 写真のパス取得
							photoPath = createPhotoPath(medicalPhotoBean.getAnimalId(), detailBean.getId(), medicalPhotoBean.getTargetContractNo(), false, false).toString();
						}
						// Photos link to their own URL for the lightbox, declared as image/png,
						// and use the same URL as the displayed image.
						rowTemplateMedicalPhotoContext.put("medicalphoto_path" + detailBean.getPhotoNo(), "href=\"" + photoPath + "\" type=\"image/png\" rel=\"lightbox\"");
						rowTemplateMedicalPhotoContext.put("data_type" + detailBean.getPhotoNo(), "photo");
						rowTemplateMedicalPhotoContext.put("medicalphoto_image" + detailBean.getPhotoNo(), photoPath);
					}
				}
			} else {
				// 写真なし
				String noPhotoPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/nophoto-mini.png").toString();
				// No link is set, and the bundled no-photo image fills the slot.
				rowTemplateMedicalPhotoContext.put("medicalphoto_path" + detailBean.getPhotoNo(), ""); // リンクの設定なし
				rowTemplateMedicalPhotoContext.put("medicalphoto_image" + detailBean.getPhotoNo(), noPhotoPath);
			}
		}
		// 総評を設定
		if (!(medicalPhotoBean.getGeneralComment() == null || medicalPhotoBean.getGeneralComment().equals(""))) {
			// The general comment gets label and delimiter, the highlight chain and break
			// conversion. A null or empty comment leaves it blank.
			rowTemplateMedicalPhotoContext.put("generalComment",
					KikiApplication.Message.getMessage("EHR_label_medicalPhoto_generalComment")
					+ KikiApplication.Message.getMessage("Common_DelimiterEm")
					+ mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement(medicalPhotoBean.getGeneralComment()))).replaceAll(
							KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break")));
		} else {
			rowTemplateMedicalPhotoContext.put("generalComment", "");
		}
		// 写真行テンプレートにコンテキストをセットして返す
		return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateMedicalPhoto.html", rowTemplateMedicalPhotoContext);
	}
	/**
	 * 費用を作成する。
	 * @param total 費用合計
	 * @return 費用
	 * @throws Exception 例外
	 */
	private String createExpensesParams(BigDecimal total) throws Exception {
		VelocityContext categoryContext = new VelocityContext();
		categoryContext.put("category", KikiApplication.Message.getMessage("EHR_label_expenses"));
		categoryContext.put("annotation", KikiApplication.Message.getMessage("EHR_label_expenses_annotation"));
		StringBuilder sb = new StringBuilder();
		// 費用の明細コンテキスト作成
		VelocityContext rowTemplateContext = new VelocityContext();
		// 費用
		DecimalFormat formatter = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
		// The amount is the currency text followed by the total formatted with the bundle's
		// decimal pattern.
		sb.append(KikiApplication.Message.getMessage("Common_AmountUnit"));
		sb.append(formatter.format(total));
		String expensesParam = sb.toString();
		// Positive totals get no color, and zero or negative totals get red. In the shown flow,
		// createExpensesHTML does not call this with zero.
		if (total.compareTo(BigDecimal.ZERO) > 0) {
			// 正の値
			rowTemplateContext.put("color", "");
		} else {
			// 0以下
			rowTemplateContext.put("color", "red");
		}
		rowTemplateContext.put("message", expensesParam);
		// 行のテンプレートにセットして文字列を取得
		String data = createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateExpenses.html", rowTemplateContext);
		categoryContext.put("data", data);
		// カテゴリに文字列データをセットして返却
		return createHTML("/com/belnonex/jp/kiki/view/html/categoryAnnotatedTemplate.html", categoryContext);
	}
	/**
	 * smallテンプレート（ハイライトなし）にセットする文字列を作成する
	 * @param value メイン
	 * @param secondValue 従属項目
	 * @param targetContractNo 契約番号
	 * @param karteMappingStrings カルテ情報
	 * @param brFlag 改行フラグ
	 * @return テンプレートにセットする文字列
	 * @throws Exception 例外
	 */
	private String createSmallParam(Object value, Object secondValue, String targetContractNo, String[] karteMappingStrings, boolean brFlag) throws Exception {
		// Produces one labeled value. The label comes from the key in slot 1, the value is
		// converted according to slot 2 or the value type, and the unit key in slot 3 is appended.
		StringBuilder sb = new StringBuilder();
		// 項目名と区切り文字
		if (karteMappingStrings[1] != null) {
			// A labeled value written after an earlier one is preceded by break markup. The label
			// is followed by the delimiter text. A row without a label key is written without
			// break or label.
			if (brFlag) {
				sb.append(KikiApplication.Message.getMessage("EHR_html_break"));
			}
			sb.append(KikiApplication.Message.getMessage(karteMappingStrings[1]) + KikiApplication.Message.getMessage("Common_DelimiterEm"));
		}
		// "staff" marks a staff id. The secondary value holds the stored name, and staff name
		// history is consulted only when it is empty.
		if (karteMappingStrings[2] != null && karteMappingStrings[2].equals("staff")) {
			// スタッフ名表記
			String staffName = "";
			if (secondValue != null) {
				staffName = secondValue.toString();
			}
			if (CommonUtil.strIsEmpty(staffName)) {
				// スタッフ名が無い場合は履歴から取得
				StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
				// The staff id must be a String, and the history lookup must return a non-null
				// bean.
				StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId((String)value, targetContractNo);
				staffName = staffNameHistoryBean.getName();
			}
			sb.append(CommonUtil.getEscapeHTML(staffName));
		} else if (karteMappingStrings[2] != null) {
			// マスタ値の変換
			String[] values = ((String)value).split(",");
			// Other master ids turn comma-separated indexes into labels, so "3,5" gives label(3),
			// separator, label(5), separator. Each index must parse as an int. deleteCharAt then
			// deletes the final character of what the loop appended.
			for(String master : values) {
				sb.append(CommonUtil.getEscapeHTML(MasterModel.getDisplayLabel(karteMappingStrings[2], targetContractNo, Integer.parseInt(master))));
				sb.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
			}
			sb.deleteCharAt(sb.length() - 1);
		} else if (value instanceof Date) {
			// Dates in columns whose names end in Time print as hours and minutes, and dates in
			// other columns print as dates. Dates are never highlighted.
			if (karteMappingStrings[0].endsWith("Time")) {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
						KikiApplication.Message.getLocale()).format(value));
			} else {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
						KikiApplication.Message.getLocale()).format(value));
			}
		} else {
			// Values reaching this branch are cast to String, escaped, and have their line breaks
			// turned into break markup.
			String escapedValue = CommonUtil.getEscapeHTML((String) value);
			sb.append(escapedValue.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break")));
		}
		// データの後ろに付加する単位文字列
		if (karteMappingStrings[3] != null) {
			// The unit key, when given, is resolved through the message bundle and appended after
			// the value.
			sb.append(KikiApplication.Message.getMessage(karteMappingStrings[3]));
		}
		return sb.toString();
	}
	/**
	 * smallテンプレート（ハイライトあり）にセットする文字列を作成する
	 * @param value メイン
	 * @param secondValue 従属項目
	 * @param targetContractNo 契約番号
	 * @param karteMappingStrings カルテ情報
	 * @param brFlag 改行フラグ
	 * @return テンプレートにセットする文字列
	 * @throws Exception 例外
	 */
	private String createSmallHighlightParam(Object value, Object secondValue, String targetContractNo, String[] karteMappingStrings, boolean brFlag) throws Exception {
		// Same layout as createSmallParam, except that master labels and plain text pass through
		// the highlight chain. Staff names and dates are not highlighted.
		StringBuilder sb = new StringBuilder();
		// 項目名と区切り文字
		if (karteMappingStrings[1] != null) {
			if (brFlag) {
				sb.append(KikiApplication.Message.getMessage("EHR_html_break"));
			}
			sb.append(KikiApplication.Message.getMessage(karteMappingStrings[1]) + KikiApplication.Message.getMessage("Common_DelimiterEm"));
		}
		if (karteMappingStrings[2] != null && karteMappingStrings[2].equals("staff")) {
			// スタッフ名表記
			String staffName = "";
			if (secondValue != null) {
				staffName = secondValue.toString();
			}
			if (CommonUtil.strIsEmpty(staffName)) {
				// スタッフ名が無い場合は履歴から取得
				StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
				StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId((String)value, targetContractNo);
				staffName = staffNameHistoryBean.getName();
			}
			sb.append(CommonUtil.getEscapeHTML(staffName));
		} else if (karteMappingStrings[2] != null) {
			// マスタ値の変換
			String[] values = ((String)value).split(",");
			for(String master : values) {
				// Each label is highlighted and escaped on its own, so a match cannot span two
				// labels.
				sb.append(mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement(MasterModel.getDisplayLabel(karteMappingStrings[2], targetContractNo, Integer.parseInt(master))))));
				sb.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
			}
			sb.deleteCharAt(sb.length() - 1);
		} else if (value instanceof Date) {
			if (karteMappingStrings[0].endsWith("Time")) {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
						KikiApplication.Message.getLocale()).format(value));
			} else {
				sb.append(new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero"),
						KikiApplication.Message.getLocale()).format(value));
			}
		} else {
			// Plain text is highlighted before escaping and before break conversion, the same
			// order used for the memo and comments.
			String escapedValue = mVelocityHighlight.unEscapeHighlight(CommonUtil.getEscapeHTML(mVelocityHighlight.getHighlightElement((String) value)));
			sb.append(escapedValue.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"), KikiApplication.Message.getMessage("EHR_html_break")));
		}
		// データの後ろに付加する単位文字列
		if (karteMappingStrings[3] != null) {
			sb.append(KikiApplication.Message.getMessage(karteMappingStrings[3]));
		}
		return sb.toString();
	}

    /**
     * 画面表示用のHTMLを一時ファイルに書き出し、そのURLを返す。
     * WebViewはloadContentで渡したページからはローカル(file:/jar:)の画像・CSS・JavaScriptを読み込まないため、
     * カルテ画面はこのURLをWebEngine.loadで表示する。
     * @param html 表示するHTML(nullは空のページ)
     * @return 一時ファイルのURL
     */
    public static String toPageUrl(String html) {
        try {
            // Each call creates a new temporary file that is removed only when the JVM exits, so a
            // session keeps one file per page shown.
            File page = File.createTempFile("karte", ".html");
            page.deleteOnExit();
            // Written as UTF-8 bytes. A null html writes an empty page.
            Files.write(page.toPath(), (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
            return page.toURI().toString();
        } catch (IOException e) {
            // I/O failure is rethrown unchecked, which keeps the method signature free of checked
            // exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * HTMLに値を設定する。
     *
     * @param templatePath HTMLテンプレートパス
     * @param context HTMLテンプレートに渡すデータ
     *
     * @return HTMLの文字列
     */
    private String createHTML(String templatePath,
            VelocityContext context) {
        // The template is looked up through the classpath loader set up in the constructors and
        // merged into an in-memory writer. The context passed in is read, not copied.
        Template template = Velocity
                .getTemplate(templatePath, "UTF-8");
        StringWriter sw = new StringWriter();
        template.merge(context, sw);
        sw.flush();

        return sw.toString();
    }

    /**
     * 写真HTML作成
     *
     * @param context HTMLテンプレートに渡すデータ
     * @param karteId カルテID
     * @param pathList 写真パスのリスト
     * @param animalId 動物ID
     * @param targetContractNo 対象契約No
     * @return 写真HTMLを設定したcontext
     * @throws Exception 例外
     */
    private VelocityContext createPhotoInfo(VelocityContext context,
            String karteId, ArrayList<String> pathList, String animalId,
            String targetContractNo) throws Exception {
        // Writes one img per non-empty path. Online, each image links the large, vsa-rewritten URL
        // for the lightbox and shows the non-large vsa URL. Offline, only the offline placeholder
        // is written. The StringBuilder itself goes into imageList, empty when there are no paths.
        // pathList and its elements must be non-null.
        int size = pathList.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (pathList.get(i).length() != 0) {
                if (KikiApplication.isOfflineMode()) {
                    String photoPath = this.getClass()
                            .getResource("/com/belnonex/jp/kiki/view/image/offline_photo.png")
                            .toString();
                    sb.append("<img src=\"" + photoPath + "\" class=\"photo\" />");
                } else {
                    sb.append("<a href=\""
                            + createPhotoPath(animalId, pathList.get(i), targetContractNo, true, true)
                            + "\" type=\"image/png\" rel=\"lightbox\"><img src=\""
                            + createPhotoPath(animalId, pathList.get(i), targetContractNo, true, false)
                            + "\" class=\"photo\" /></a>");
                }
            }
        }
        context.put("imageList", sb);
        return context;

    }
    /**
     * 写真パスの作成
     * @param animalId 動物ID
     * @param photoId 写真ID
     * @param targetContractNo 対象契約No
     * @param vsaFlag VSAフラグ
     * @param largeFlg 大きい画像の場合true
     * @return URL
     * @throws Exception 例外
     */
    private Object createPhotoPath(String animalId, String photoId, String targetContractNo, boolean vsaFlag, boolean largeFlg)
            throws Exception {
        //写真がないときはアイコンを表示
        if(photoId == null || photoId.isEmpty()) {
            // A missing photo id returns the icon resource as a URL object, while other cases
            // return a String. Callers apply toString or string concatenation, so both work.
            return this.getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_00_small.png");
        }
        // Auth info of the target contract supplies the access hash when the photo belongs to
        // another contract than the login.
        AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo);
        String path = CommonUtil.getPhotoPath(animalId, photoId);
        // vsaFlag rewrites one segment of the photo path to vsa before the URL is built.
        if (vsaFlag){
            path = path.replaceAll("anicom_receptor", "vsa");
        }
        // The URL is the configured pcs_url, then /api/v1/storage/, then the path. largeFlg
        // appends _large, and a cross-contract request appends ?access_hash= and the hash last.
        String imagePath = ConfigurationAccess.getConfig("pcs_url") + "/api/v1/storage/" + path;
        // 契約IDが異なる場合、access_hashを追加
        String accessHash = "";
        // The comparison is against the logged-in contract number, so photos of the user's own
        // contract never carry a hash.
        if(!(KikiApplication.getAuthInfo().getContractNo().equals(targetContractNo))) {
            accessHash = "?access_hash=" + authInfo.getAccessHash();
        }
        if(largeFlg) {
            imagePath = imagePath +"_large";
        }
        return imagePath + accessHash;
    }
    /**
     * 写真履歴パスの作成
     * @param animalId 動物ID
     * @param photoId 写真ID
     * @param versionId 写真履歴ID
     * @param targetContractNo 対象契約No
     * @return URL
     * @throws Exception 例外
     */
    private Object createPhotoHistoryPath(String animalId, String photoId,String versionId, String targetContractNo)
            throws Exception {
      //写真がないときはアイコンを表示
      if(photoId == null || photoId.isEmpty()) {
          return this.getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/editKarte/icon_00_small.png");
      }
      // Built the same way from the versioned history path, without large or vsa variants. The
      // access hash is appended with & instead of ?.
      AuthInfo authInfo = KikiApplication.KikiDao.getTargetAuthInfo(targetContractNo);
      String path = CommonUtil.getPhotoHistoryPath(animalId, photoId,versionId);
      String imagePath = ConfigurationAccess.getConfig("pcs_url") + "/api/v1/storage/" + path;
      // 契約IDが異なる場合、access_hashを追加
      String accessHash = "";
      if(!(KikiApplication.getAuthInfo().getContractNo().equals(targetContractNo))) {
          accessHash = "&access_hash=" + authInfo.getAccessHash();
      }
      return imagePath + accessHash;
    }
    /**
     * 渡される項目のデータを出力するか判断
     *
     * @param key 渡される項目
     * @return boolean
     */
    private boolean isCreateHTML(String key) {
        // 項目指定なしは必ずtrue
        if (mRetrieveType == null || mRetrieveType.isEmpty() || mRetrieveType.containsKey(key)) {
            return true;
        }
        // A filter without the key excludes the section. For example, {"diagnose": …} keeps
        // diagnoses and drops vitals, while an empty or null filter keeps everything.
        return false;
    }
    /**
     * examinationの項目指定に"EXAMINATION_ALL"が含まれるか判断
     *
     * @return boolean true:"EXAMINATION_ALL"が含まれる場合
     */
    private boolean isExaminationAll() {
        // 項目指定なしはfalse
        if (mRetrieveType == null || mRetrieveType.isEmpty()) {
            return false;
        }
        // The "examination" value is cast to ArrayList, and a missing list gives false.
        // EXAMINATION_ALL also enables somatometry and external examinations and turns off
        // format-id skipping.
        ArrayList<String> list = (ArrayList<String>) mRetrieveType.get("examination");
        return list == null ? false : list.contains("EXAMINATION_ALL");
    }

    /**
     * 拡張検査の詳細HTML作成
     * 
     * @param examId:  拡張検査ID
     * @return String 拡張検査の詳細HTMLの文字列
     * @throws Exception 例外
     */
    public String createExtExaminationDetailHTML(String examId)
            throws Exception {

        // 拡張検査読み込み
        ExtExaminationModel examinationModel = new ExtExaminationModel();
        // Standalone page for one external examination. The exam row yields its action id, the
        // action is read with the default models, and createExtExamination renders it inside
        // extexaminationdetail.html and karte.html. Both reads must return non-null beans.
        ExtExaminationBean extExaminationBean = examinationModel.getDBData(examId);

        // action読み込み
        ArrayList<ActionBean> actionList = new ArrayList<ActionBean>();
        ActionModel actionModel = new ActionModel();
        ActionBean actionBean = actionModel.getDBData(extExaminationBean.getActionId());
        actionList.add(actionBean);

        // baseHTML
        VelocityContext karteContext = getVelocityContext();

        URL path = this.getClass().getResource("/com/belnonex/jp/kiki/view/css/ehr.css");
        URL jqueryPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-1.11.2.min.js");
        URL lightboxJsPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/lightbox.js");
        URL lightboxCssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/css/lightbox.css");
        karteContext.put("path", path);
        karteContext.put("jqueryPath", jqueryPath);
        karteContext.put("lightboxJsPath", lightboxJsPath);
        karteContext.put("lightboxCssPath", lightboxCssPath);

        // Detail部分を作成
        VelocityContext detailContext = new VelocityContext();
        detailContext.put("detail", createExtExamination(actionList));

        String detailHtml = createHTML(
                "/com/belnonex/jp/kiki/view/html/extexaminationdetail.html", detailContext);

        karteContext.put("karte", detailHtml);

        return createHTML("/com/belnonex/jp/kiki/view/html/karte.html", karteContext);
    }

    /**
     * 富士フイルム検査の詳細HTML作成
     * 
     * @param examId: 富士フイルム検査ID
     * @return String 富士フイルム検査の詳細HTMLの文字列
     * @throws Exception 例外
     */
    public String createFujiFilmExaminationDetailHTML(String examId)
            throws Exception {

        // 富士フイルム検査読み込み
        FujiFilmExaminationModel fujiFilmExaminationModel = new FujiFilmExaminationModel();
        // Same flow as createExtExaminationDetailHTML, with the examination row and its action id
        // read through this examination's own model class.
        FujiFilmExaminationBean fujiFilmExaminationBean = fujiFilmExaminationModel.getDBData(examId);

        // action読み込み
        ArrayList<ActionBean> actionList = new ArrayList<ActionBean>();
        ActionModel actionModel = new ActionModel();
        ActionBean actionBean = actionModel.getDBData(fujiFilmExaminationBean.getActionId());
        actionList.add(actionBean);

        // baseHTML
        VelocityContext karteContext = getVelocityContext();

        URL path = this.getClass().getResource("/com/belnonex/jp/kiki/view/css/ehr.css");
        URL jqueryPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-1.11.2.min.js");
        URL lightboxJsPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/lightbox.js");
        URL lightboxCssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/css/lightbox.css");
        karteContext.put("path", path);
        karteContext.put("jqueryPath", jqueryPath);
        karteContext.put("lightboxJsPath", lightboxJsPath);
        karteContext.put("lightboxCssPath", lightboxCssPath);

        // Detail部分を作成
        // 拡張検査の検査結果表示用HTMLを流用。
        VelocityContext detailContext = new VelocityContext();
        detailContext.put("detail", createExtExamination(actionList));

        String detailHtml = createHTML(
                "/com/belnonex/jp/kiki/view/html/extexaminationdetail.html", detailContext);

        karteContext.put("karte", detailHtml);

        return createHTML("/com/belnonex/jp/kiki/view/html/karte.html", karteContext);
    }

    /**
     * プッシュ通知情報詳細HTML作成
     * @return String プッシュ通知情報詳細HTMLの文字列
     * @throws Exception　例外
     */
    public String createPushNotificationContentsHTML()
            throws Exception {

        VelocityContext context = new VelocityContext();

        // Editor page: the stylesheet, editor and jQuery URLs come from the classpath, the editor
        // is sized 355 by 482, and the toolbar labels come from the bundle. It is rendered in a
        // fresh context, not the static one.
        URL cssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/css/pushNotificationContents.css");
        URL clEditorCssPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/css/jquery.cleditor.css");
        URL jqueryPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-3.5.1.min.js");
        URL clEditorPath = this.getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery.cleditor.js");

        context.put("cssPath", cssPath);
        context.put("clEditorCssPath", clEditorCssPath);
        context.put("jqueryPath", jqueryPath);
        context.put("clEditorPath", clEditorPath);
        context.put("clEditorWidth", String.valueOf(355));
        context.put("clEditorHeight", String.valueOf(482));
        //CLエディタ用ボタンラベル設定
        context.put("clEditorButton_Bold",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Bold"));
        context.put("clEditorButton_Underline",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Underline"));
        context.put("clEditorButton_Strikethrough",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Strikethrough"));
        context.put("clEditorButton_Subscript",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Subscript"));
        context.put("clEditorButton_Superscript",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Superscript"));
        context.put("clEditorButton_Size",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Size"));
        context.put("clEditorButton_Style",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Style"));
        context.put("clEditorButton_Color",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Color"));
        context.put("clEditorButton_Highlight",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Highlight"));
        context.put("clEditorButton_Removeformat",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Removeformat"));
        context.put("clEditorButton_Bullets",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Bullets"));
        context.put("clEditorButton_Numbering",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Numbering"));
        context.put("clEditorButton_Outdent",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Outdent"));
        context.put("clEditorButton_Indent",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Indent"));
        context.put("clEditorButton_Alignleft",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Alignleft"));
        context.put("clEditorButton_Center",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Center"));
        context.put("clEditorButton_Alignright",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Alignright"));
        context.put("clEditorButton_Undo",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Undo"));
        context.put("clEditorButton_Redo",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Redo"));
        context.put("clEditorButton_Rule",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Rule"));
        context.put("clEditorButton_Image",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Image"));
        context.put("clEditorButton_Link",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Link"));
        context.put("clEditorButton_Unlink",KikiApplication.Message.getMessage("PushNotification_Html_CLEditor_Button_Unlink"));

        return createHTML("/com/belnonex/jp/kiki/view/html/pushNotificationContents.html", context);
    }
    /**
     * プッシュ通知内容表示HTML作成
     * @param contentsText 通知本文
     * @return String プッシュ通知内容表示HTML
     * @throws Exception　例外
     */
    public String createPushNotificationContentsViewHTML(
            String contentsText
            )
            throws Exception {

        VelocityContext context = new VelocityContext();

        // The notification text goes into the template exactly as given. No escaping is done in
        // this method.
        context.put("contents", contentsText);

        return createHTML("/com/belnonex/jp/kiki/view/html/pushNotificationContentsView.html", context);
    }
    /**
     * モバイル用プッシュ通知内容表示HTML作成
     * @param contentsText 通知本文
     * @return プッシュ通知内容
     * @throws Exception 例外
     */
    public String createPushNotificationContentsForMobileHTML(
            String contentsText
            )
            throws Exception {

        VelocityContext context = new VelocityContext();
        // Same as the desktop view, rendered with the mobile template.
        context.put("contents", contentsText);
        return createHTML("/com/belnonex/jp/kiki/view/html/pushNotificationContentsForMobile.html", context);
    }
    /**
     * カルテ検索結果HTML作成
     * @param list カルテ検索結果一覧
     * @param retrieveType 検索項目
     * @param karteSearchConditionBean カルテ検索条件
     * @return String カルテ検索結果一覧HTML
     * @throws Exception　例外
     */
    public String createKarteSearchResultHTML(
            ArrayList<MedicalRecordsKarteListBean> list,
            Map<String, Object> retrieveType,
            KarteSearchConditionBean karteSearchConditionBean)
            throws Exception {

        // Search entry point. The filter, search text and karte number prefixes are installed
        // first because every builder and the header read them, and deleted kartes are excluded.
        // Only mRetrieveType is reset afterwards, so the highlight text remains for later calls.
        mRetrieveType = retrieveType;
        mIsIncludingDeletedKarte = false;
        // The search contents become both the instance highlight text and the shared highlighter's
        // text. The condition bean must be non-null.
        mHighlightText = karteSearchConditionBean.getKarteContents();
        mVelocityHighlight.setupHighlight(mHighlightText);
        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        // Stored in the static map that createKarteSearchResultHeaderHTML passes to
        // CommonUtil.getKarteNo.
        mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

        // baseHTML
        VelocityContext karteContext = getVelocityContext();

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

        for (MedicalRecordsKarteListBean bean : list) {
            // カルテ種別ごとに作成(10:入院、20:手術、その他:外来)
            switch (bean.getKarteType()) {
                // There is no type 30 case here, so such kartes use the outpatient search layout.
                case "10":
                    html = createKarteSearchResultDetailParamsHosp(bean.getKarteId(),bean.getTargetContractNo(), bean.getStartedAt(), bean.getStartedTime());
                    break;
                case "20":
                    html = createKarteSearchResultDetailParamsOpe(bean.getKarteId(),bean.getTargetContractNo(), bean.getStartedAt(), bean.getStartedTime());
                    break;
                default:
                    html = createKarteSearchResultDetailParamsOut(bean.getKarteId(),bean.getTargetContractNo(), bean.getStartedAt(), bean.getStartedTime());
                    break;
            }
            if (html != null && !html.isEmpty()) {
                karte.append(html
                        + KikiApplication.Message.getMessage("EHR_label_changeline"));
            }
        }
        // The body replaces key karte in the shared context, then karteSearchResult.html is
        // merged.
        karteContext.put("karte", karte.toString());

        // 再度同じモデルを使ってカルテ情報を作成した時の為、初期化しておく。
        mRetrieveType = null;

        return createHTML("/com/belnonex/jp/kiki/view/html/karteSearchResult.html", karteContext);
    }
    
    /**
     * カルテ検索(画面)。検索結果、選択したカルテ詳細作成(Outタイプ)
     * @param karteId カルテID
     * @param targetContractNo 対象契約No
     * @param startedAt 診療日
     * @param startedTime 診察開始時刻 無ければnull
     * @throws Exception　例外
     */
    private String createKarteSearchResultDetailParamsOut(String karteId, String targetContractNo, Date startedAt, Date startedTime)
            throws Exception {

        // Same sections and order as createDetailParamsOut, but it uses the search header and
        // karteSearchResultDetail.html and has no share checkbox parameters.
        HashMap<String, ArrayList<ActionBean>> actionMap = getActionMapInKarte(karteId);

        // Detail部分を作成
        VelocityContext detailContext = new VelocityContext();
        String date = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja")
                , KikiApplication.Message.getLocale()).format(startedAt);
        String time = "";
        if (startedTime != null) {
            time = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond")
                    , KikiApplication.Message.getLocale()).format(startedTime);
        }
        createKarteSearchResultHeaderHTML(karteId, detailContext, date, time, targetContractNo);

        StringBuilder detailList = new StringBuilder();
        // HTMLを作成
        detailList.append(createOutHtml(karteId, targetContractNo));                          //Out
        detailList.append(createInterviewHTML(actionMap.get("400")));    // 問診
        detailList.append(createComplaintHTML(actionMap.get("010")));    //主訴
        detailList.append(createSomatometryHTML(karteId));                                    //身体測定
        detailList.append(createPhysicalFindingsHTML(karteId));                               //身体検査
        detailList.append(createExaminationHTML(karteId, actionMap.get("120")));   //院内検査

        ArrayList<ActionBean> extExaminationList = new ArrayList<ActionBean>();
        if (CollectionUtils.isNotEmpty(actionMap.get("300"))) {
            extExaminationList.addAll(actionMap.get("300"));
        }
        if (CollectionUtils.isNotEmpty(actionMap.get("301"))) {
            extExaminationList.addAll(actionMap.get("301"));
        }
        // As in the karte view, types 300 and 301 are merged and ordered by creation time.
        Collections.sort(extExaminationList, (bean1, bean2) -> CommonUtil.sortDate(bean1.getCreatedAt(), bean2.getCreatedAt()));
        detailList.append(createExtExamination(extExaminationList)); //院外検査
        createDiagnoseHTML(karteId, detailList);                                   //診断
        detailList.append(createPolicyHTML(actionMap.get("130")));                           //方針
        detailList.append(createTreatmentMedicineHTML(karteId, actionMap.get("070")));  //処置
        detailList.append(createPrescribeHTML(actionMap.get("040")));                     //処方
        detailList.append(createPreventiveHTML(karteId));                                     //予防・その他
        createMemoHTML(karteId, targetContractNo, detailList);                                            //メモ
        createMedicalMemoHTML(karteId, detailList);
        createMedicalPhotoHTML(karteId, detailList);
        // The expense block is skipped under a search filter, leaving only the two separators.
        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message"))
                + createExpensesHTML(karteId, actionMap, startedAt)
                + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));

        // 項目指定が存在し、リストに要素が一つもない時、カルテ自体が存在しないのでスキップ.
        if (mRetrieveType != null && !mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }

        detailContext.put("detail", detailList);

        // Detail部分を作成
        return createHTML("/com/belnonex/jp/kiki/view/html/karteSearchResultDetail.html", detailContext);
    }

    /**
     * カルテ検索(画面)。検索結果、選択したカルテ詳細作成(Hospタイプ)
     * @param karteId カルテID
     * @param targetContractNo 対象契約No
     * @param startedAt 診療日
     * @param startedTime 診察開始時刻 無ければnull
     * @throws Exception　例外
     */
    private String createKarteSearchResultDetailParamsHosp(String karteId, String targetContractNo, Date startedAt, Date startedTime)
            throws Exception {

        // Search counterpart of createDetailParamsHosp, with identical section order and the
        // search header.
        HashMap<String, ArrayList<ActionBean>> actionMap = getActionMapInKarte(karteId);

        // Detail部分を作成
        VelocityContext detailContext = new VelocityContext();
        String date = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja")
                , KikiApplication.Message.getLocale()).format(startedAt);
        String time = "";
        if (startedTime != null) {
            time = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond")
                    , KikiApplication.Message.getLocale()).format(startedTime);
        }
        createKarteSearchResultHeaderHTML(karteId, detailContext, date, time, targetContractNo);

        StringBuilder detailList = new StringBuilder();

        // アクション作成
        createHospitalizationHTML(karteId, targetContractNo, detailList);          //入院
        createExcreta(karteId, detailList);                                        //排泄
        detailList.append(createMeal(actionMap.get("190")));       //給餌
        detailList.append(createSomatometryHTML(karteId));                         //身体測定
        detailList.append(createPhysicalFindingsHTML(karteId));                    //身体検査
        detailList.append(createExaminationHTML(karteId, actionMap.get("120")));  //院内検査
        createDiagnoseHTML(karteId, detailList);                                        //診断
        detailList.append(createTreatmentMedicineHTML(karteId, actionMap.get("070")));  //処置
        detailList.append(createPrescribeHTML(actionMap.get("040")));                   //処方
        createVitalHTML(karteId, detailList);                                      //バイタル
        detailList.append(createPreventiveHTML(karteId));                                     //予防・その他
        createEventHTML(karteId, detailList);                                                 //イベント
        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message"))
                + createExpensesHTML(karteId, actionMap, startedAt)
                + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));
        // 項目指定が存在し、リストに要素が一つもない時、カルテ自体が存在しないのでスキップ.
        if (mRetrieveType != null && !mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }
        detailContext.put("detail", detailList);

        // Detail部分を作成
        return createHTML("/com/belnonex/jp/kiki/view/html/karteSearchResultDetail.html", detailContext);
    }

    /**
     * 診療録検索結果の詳細HTML作成（種別：手術）
     * @param karteId String
     * @return String
     */
    private String createKarteSearchResultDetailParamsOpe(String karteId, String targetContractNo, Date startedAt, Date startedTime) throws Exception {
        // Search counterpart of createDetailParamsOpe, with identical section order and the search
        // header.
        HashMap<String, ArrayList<ActionBean>> actionMap = getActionMapInKarte(karteId);
        VelocityContext detailContext = new VelocityContext();
        String date = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_Format_ja"), KikiApplication.Message.getLocale()).format(startedAt);
        String time = "";
        if (startedTime != null) {
            time = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(startedTime);
        }
        // ヘッダー作成
        createKarteSearchResultHeaderHTML(karteId, detailContext, date, time, targetContractNo);

        // 詳細
        StringBuilder detailList = new StringBuilder();

        // 症状1項目目(周術期手術歴)
        createOperationHTML(karteId, targetContractNo, detailList);
        // 症状2項目目(術式手技)
        createOperationMethodHTML(karteId, targetContractNo, detailList);
        // 症状3項目目（麻酔）
        createAnesthesiaHTML(karteId, detailList);
        // 症状4項目目（理学検査）
        detailList.append(createPhysicalFindingsHTML(karteId));
        // 症状5項目目（処置・検査）
        detailList.append(createExaminationHTML(karteId, actionMap.get("120")));
        // 症状6項目目(バイタル)
        createVitalHTML(karteId, detailList);
        // 症状7項目目(投薬)
        detailList.append(createTreatmentMedicineHTML(karteId, actionMap.get("070")));
        // 症状8項目目（排泄）
        createExcreta(karteId, detailList);
        // 症状9項目目（メモ）
        createMemoHTML(karteId, targetContractNo, detailList);
        // 症状10項目目(術後経過観察)
        createObservationHTMLAfter(karteId, targetContractNo, detailList);

        detailList.append(CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")) + createExpensesHTML(karteId, actionMap, startedAt) + CommonUtil.getEscapeHTML(KikiApplication.Message.getMessage("EHR_html_separator_message")));

        // 検索種別が指定されていて詳細が空の場合は空文字を返す
        if (mRetrieveType != null && !mRetrieveType.isEmpty() && detailList.length() <= 0) {
            return "";
        }
        detailContext.put("detail", detailList);

        // 詳細部分表示用のHTMLを返す
        return createHTML("/com/belnonex/jp/kiki/view/html/karteSearchResultDetail.html", detailContext);
    }

    /**
     * 診療録検索結果のヘッダー部分を作成する
     * @param karteId
     * @param detailContext
     * @param date
     * @param time
     * @param targetContractNo
     * @throws Exception
     */
    private void createKarteSearchResultHeaderHTML(String karteId, VelocityContext detailContext, String date, String time, String targetContractNo) throws Exception {

        // Reads live data only, even in history mode: the karte through getDBData, then its animal
        // and the animal's keeper. The karte and the animal must exist, while a missing keeper
        // only leaves the family name empty.
        KarteModel karteModel = new KarteModel(KikiApplication.getAuthInfo());
        KarteBean karteBean = karteModel.getDBData(karteId, targetContractNo);

        //キーパーの姓を取得
        String familyName = "";
        AnimalModel animalModel = new AnimalModel();
        // The animal is looked up by the karte's animal id, and its keeper id drives the keeper
        // lookup.
        AnimalBean animalBean = animalModel.getAnimalInfo(karteBean.getAnimalId());
        KeeperModel keeperModel = new KeeperModel();
        KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());

        if (keeperBean != null) {
            familyName = keeperBean.getFamilyName();
        }

        //動物の写真のパスを取得
        String animalPhotoPath = "";
        // 写真IDがない場合はプレースホルダー
        if (CommonUtil.strIsEmpty(animalBean.getPhotoId())) {
            // Animal photo: no photo id gives the no-photo image, offline mode gives the offline
            // image, and otherwise the photo URL is built for the animal's contract.
            animalPhotoPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/nophoto-mini.png").toString();
        } else {
            // オフラインの場合はプレースホルダー
            if (KikiApplication.isOfflineMode()) {
                animalPhotoPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/offline_photo.png").toString();
            }
            else {
                // URLのパスを作成
                animalPhotoPath = createPhotoPath(karteBean.getAnimalId(), animalBean.getPhotoId(), animalBean.getTargetContractNo(), false, false).toString();
            }
        }

        detailContext.put("animalPhotoPath", animalPhotoPath);
        //カルテ番号
        String karteNo = CommonUtil.getKarteNo(animalBean.getKarteNoFirst(), animalBean.getKarteNoSecond(), animalBean.getTargetContractNo(), mKarteNoPrefixMap);
        // The karte number is built from both number parts, the animal's contract and the static
        // prefix map filled by the search entry point.
        detailContext.put("karteNo", karteNo);

        //動物の姓と名
        String animalName = CommonUtil.strJoinSpace(familyName, animalBean.getFirstName());
        // The name is the keeper family name and the animal first name joined by
        // CommonUtil.strJoinSpace.
        detailContext.put("animalName", animalName);

        //動物の性別
        String animalInfoSex = "";
        // The sex label is looked up only when isItemIdNotSelected is false. The variety label is
        // looked up with species as the parent item.
        if (!CommonUtil.isItemIdNotSelected(animalBean.getSex())) {
            animalInfoSex = MasterModel.getLabel("sex", animalBean.getTargetContractNo(), animalBean.getSex()).getLabel();

        }
        detailContext.put("animalInfoSex", animalInfoSex);

        //動物の種類、品種
        String animalInfoVariety = MasterModel.getLabel("variety", animalBean.getTargetContractNo(), animalBean.getVariety(), "species", animalBean.getSpecies()).getLabel();
        detailContext.put("animalInfoVariety", animalInfoVariety);

        //作成元端末
        String deviceIconPath = "";
        //データ移行カルテの場合
        if (karteBean.getCreatedBy().equals("datamigrator")) {
            // Device icon selection is the same as in createKarteHeaderHTML: datamigrator kartes
            // get the neutral icon, app kinds 10 and 11 the PC icon, 20 the mobile icon.
            deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_device-none.png").toString();
        //それ以外のカルテの場合
        } else {
           //作成元端末種別(AppKind)が 10 or 11 の場合
           // 10 : 通常アプリ(PC)
           // 11 : オフライン用アプリ
           switch(karteBean.getAppKind()){
           case 10:
           case 11:
               deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_PC.png").toString();
               break;
           //作成元端末種別(AppKind)が 20 の場合
           // 20 : モバイル
           case 20:
               deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_mobile.png").toString();
               break;
           default:
               deviceIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_device-none.png").toString();
               break;
           }
        }
        detailContext.put("deviceIcon", deviceIconPath);

        //カテゴリアイコン
        //カテゴリIDが未設定の場合、外来("0")のアイコンを設定する
        String iconName = "";
        // A null or empty karte type falls back to the icon registered under "0", just as in the
        // karte header.
        if (karteBean.getKarteType() == null || karteBean.getKarteType().isEmpty()) {
             iconName = CommonDefineConst.ASSORT_KARTE_ICON.get("0");
        } else {
            iconName = CommonDefineConst.ASSORT_KARTE_ICON.get(karteBean.getKarteType());
        }

        String kartetypeIconPath = getClass().getResource("/com/belnonex/jp/kiki/view/image/" + iconName).toString();
        detailContext.put("kartetypeIcon", kartetypeIconPath);

        //シェアアイコン
        String shareIcon = "";
        // aniLifeAnimalIdが設定されている場合のみシェアアイコン表示する
        AnimalModel anilifeAnimalModel = new AnimalModel();
        // The share icon appears only when the animal, looked up for the login hospital, exists
        // and has a non-empty getAniLifeAnimalId. Share flag 1 then selects the on icon.
        AnimalBean anilifeAnimalBean = anilifeAnimalModel.getAnimalInfoByTargetContractNo(karteBean.getAnimalId(), Boolean.FALSE, KikiApplication.LoginUser.getHospitalId());
        Boolean isDispShareKarte = Boolean.FALSE;
        if (Objects.nonNull(anilifeAnimalBean)) {
            isDispShareKarte = !CommonUtil.strIsEmpty(anilifeAnimalBean.getAniLifeAnimalId());
        }
        if (BooleanUtils.isTrue(isDispShareKarte)) {
            if ( karteBean.getKarteShareFlag() == 1) {
                // シェア済みの場合
                shareIcon = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_share_on.png").toString();
            } else {
                // まだシェアしていない場合
                shareIcon = getClass().getResource("/com/belnonex/jp/kiki/view/image/ehr/icon_share_off.png").toString();
            }
            detailContext.put("shareIcon", shareIcon);
            detailContext.put("shareDispIcon", "");
        } else {
            // シェアアイコンを表示しない
            detailContext.put("shareIcon", "");
            detailContext.put("shareDispIcon", "display: none");
        }

        // The title is the formatted date, the separator and the time, the same format as the
        // karte header.
        detailContext.put("title", date + KikiApplication.Message.getMessage("Common_BlankSepalator") + time);
        // 編集回数
        String editCount = KikiApplication.Message.getMessage("EHR_label_karte_editCount") + karteBean.getEditCount() + KikiApplication.Message.getMessage("EHR_label_karte_editCountUnit") + KikiApplication.Message.getMessage("Common_BlankEm");
        detailContext.put("editCount", editCount);
        // 作成者、編集者
        String staffName = createStaffName(karteBean);
        // The editor label uses the same stored-name and history fallback as the karte header.
        detailContext.put("updatedBy", staffName);

        // 編集日時
        String updatedAt = "";
        if(karteBean.getUpdatedAt() != null) {
            updatedAt = KikiApplication.Message.getMessage("EHR_label_karte_updatedAtTitle") + new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_DayOfTheWeek_Format"), KikiApplication.Message.getLocale()).format(karteBean.getUpdatedAt());
        }
        detailContext.put("updatedAt", updatedAt);
    }

    /**
     * ハイライト表示対象の項目かどうか
     * @param actionType <br>
     * @param column <br>
     * @return ハイライト表示対象項目:true <br>
     *        　　　それ以外：false <br>
     */
    private boolean isHighlightTarget(String actionType, String column) {
        // ハイライト表示対象の項目の定義
        if (StringUtils.equals(actionType, "030")
                    && StringUtils.equals(column, "text")) {
               // Only the text column is highlighted, and only for action types 030, 160, 170,
               // 180, 210, 220 and 260. Example: ("180", "text") is true, while ("180", "memo")
               // and ("040", "text") are false.
               return true;
           } else if (StringUtils.equals(actionType, "160")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else if (StringUtils.equals(actionType, "170")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else if (StringUtils.equals(actionType, "180")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else if (StringUtils.equals(actionType, "210")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else if (StringUtils.equals(actionType, "220")
                   && StringUtils.equals(column, "text")) {
               return true;
           } else return StringUtils.equals(actionType, "260")
                   && StringUtils.equals(column, "text");
    }

    /**
     * 診療録の情報(HTML)を作成する
     *
     * @param karteId String
     * @return String
     * @throws Exception
     */
    public String createKarteHistoryHTML(String karteId, boolean isKarteShare) throws Exception {

        // Requires the history constructor, since mKarteHistoryBean is read directly. The karte is
        // found by id alone. Type 10 and 20 use the hospitalization and operation layouts, an
        // empty or "0" type the outpatient layout, and any other type renders an empty body.
        // BooleanUtils.toBoolean turns share flag 0 into false and any other int into true.
        mIsKarteShare = isKarteShare;

        VelocityContext karteContext = getVelocityContext();

        //各パスを書き換える
        URL path = getClass().getResource("/com/belnonex/jp/kiki/view/css/ehr.css");
        URL jqueryPath = getClass().getResource("/com/belnonex/jp/kiki/view/html/jquery-1.11.2.min.js");
        URL lightboxJsPath = getClass().getResource("/com/belnonex/jp/kiki/view/html/lightbox.js");
        URL lightboxCssPath = getClass().getResource("/com/belnonex/jp/kiki/view/html/css/lightbox.css");

        //ヘッダ部分にパスをコンテキストに追加
        karteContext.put("path", path);
        //詳細部分にパスをコンテキストに追加(共通の開閉動作用)
        karteContext.put("jqueryPath", jqueryPath);
        // 拡大表示用のjsを使用できるようにする
        karteContext.put("lightboxJsPath", lightboxJsPath);
        karteContext.put("lightboxCssPath", lightboxCssPath);

        String html = "";

        // A missing karte yields an empty KarteBean, and its type decides which branch, if any,
        // runs.
        KarteBean karteBean = mKarteHistoryBean.getKarteBeanList().stream()
            .filter(bean-> bean.getId().equals(karteId)).findFirst().orElse(new KarteBean());
        if ("10".equals(karteBean.getKarteType())) {
                // 診療録検索結果(種別：入院)の情報を作成
                html = createDetailParamsHosp(karteBean.getId(), karteBean.getTargetContractNo(), karteBean.getStartedAt(), karteBean.getStartedTime(), BooleanUtils.toBoolean(karteBean.getKarteShareFlag()));
        } else if ("20".equals(karteBean.getKarteType())) {
            // 診療録検索結果(種別：手術)の情報を作成
            html = createDetailParamsOpe(karteBean.getId(), karteBean.getTargetContractNo(), karteBean.getStartedAt(), karteBean.getStartedTime(), BooleanUtils.toBoolean(karteBean.getKarteShareFlag()));
        } else if (CommonUtil.strIsEmpty(karteBean.getKarteType()) ||
                "0".equals(karteBean.getKarteType())) {
            // 診療録検索結果(種別：外来)の情報を作成
            html = createDetailParamsOut(karteBean.getId(), karteBean.getTargetContractNo(), karteBean.getStartedAt(), karteBean.getStartedTime(), BooleanUtils.toBoolean(karteBean.getKarteShareFlag()));
        }

        StringBuilder karte = new StringBuilder();

        if( (html != null && !html.isEmpty())) {
            karte.append(html + KikiApplication.Message.getMessage("EHR_label_changeline"));
        }

        karteContext.put("karte", karte.toString());

        return createHTML("/com/belnonex/jp/kiki/view/html/karte.html", karteContext);
    }

    /**
     * （情報シートの詳細データ作成用）ActionBeanの並び替え用
     */
    private Comparator<ActionBean> getActionListComparator() {
        // Display order strings are parsed as ints, with empty treated as 0, and creation time
        // through CommonUtil.sortDate breaks ties. Example: orders "2" and "" compare 2 with 0, so
        // the second entry sorts first. A non-numeric order throws NumberFormatException.
        Comparator<ActionBean> actionComp = (o1, o2) -> {
            Integer displayOrder1 = 0;
            if (!CommonUtil.strIsEmpty(o1.getDisplayOrder())) {
                displayOrder1 = Integer.valueOf(o1.getDisplayOrder());
            }
            Integer displayOrder2 = 0;
            if (!CommonUtil.strIsEmpty(o2.getDisplayOrder())) {
                displayOrder2 = Integer.valueOf(o2.getDisplayOrder());
            }
            int firstSort = displayOrder1.compareTo(displayOrder2);
            if (firstSort != 0) {
                return firstSort;
            }
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順

        };
        return actionComp;
    }

    /**
     * （情報シートの詳細データ作成用）SomatometryBeanの並び替え用
     */
    private Comparator<SomatometryBean> getSomatometryListComparator() {
        // Same ordering rule as the action comparator, applied to somatometry rows.
        Comparator<SomatometryBean> somatometryComp = (o1, o2) -> {
            Integer displayOrder1 = 0;
            if (!CommonUtil.strIsEmpty(o1.getDisplayOrder())) {
                displayOrder1 = Integer.valueOf(o1.getDisplayOrder());
            }
            Integer displayOrder2 = 0;
            if (!CommonUtil.strIsEmpty(o2.getDisplayOrder())) {
                displayOrder2 = Integer.valueOf(o2.getDisplayOrder());
            }
            int firstSort = displayOrder1.compareTo(displayOrder2);
            if (firstSort != 0) {
                return firstSort;
            }
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順

        };
        return somatometryComp;
    }

    /**
     * （情報シートの詳細データ作成用）ExaminationBeanの並び替え用
     */
    private Comparator<ExaminationBean> getExaminationListComparator() {
        // Examination rows have no display order here and are ordered only by creation time.
        Comparator<ExaminationBean> examinationComp = (o1, o2) -> {
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順
        };

        return examinationComp;
    }

    /**
     * （情報シートの詳細データ作成用）PreventiveBeanの並び替え用
     */
    private Comparator<PreventiveBean> getPreventiveListComparator() {
        // Same display order and creation time rule, applied to preventive rows in both the
        // section and the expense total.
        Comparator<PreventiveBean> preventiveComp = (o1, o2) -> {
            Integer displayOrder1 = 0;
            if (!CommonUtil.strIsEmpty(o1.getDisplayOrder())) {
                displayOrder1 = Integer.valueOf(o1.getDisplayOrder());
            }
            Integer displayOrder2 = 0;
            if (!CommonUtil.strIsEmpty(o2.getDisplayOrder())) {
                displayOrder2 = Integer.valueOf(o2.getDisplayOrder());
            }
            int firstSort = displayOrder1.compareTo(displayOrder2);
            if (firstSort != 0) {
                return firstSort;
            }
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順

        };
        return preventiveComp;
    }

    /**
     * （情報シートの詳細データ作成用）MedicalPhotoBeanの並び替え用
     */
    private Comparator<MedicalPhotoBean> getMedicalPhotoListComparator() {
        // The arguments are swapped relative to the other comparators, so the newest shooting date
        // comes first.
        Comparator<MedicalPhotoBean> medicalPhotoBeanComp = (o1, o2) -> {
            // 撮影日の降順
            return CommonUtil.sortDate(o2.getShootingDate(), o1.getShootingDate());
        };
        return medicalPhotoBeanComp;
    }

    /**
     * （情報シートの詳細データ作成用）MedicalPhotoDetailBeanの並び替え用（写真番号の昇順）
     */
    private Comparator<MedicalPhotoDetailBean> getMedicalPhotoDetailListComparator() {
        // Photo number ascending, so rows line up with the numbered template keys.
        return Comparator.comparingInt(MedicalPhotoDetailBean::getPhotoNo);
    }

    /**
     * （情報シートの詳細データ作成用）アイテムIDごとのActionBeanの並び替え用
     */
    private Comparator<ActionBean> getItemActionListComparator() {
        // Uses item display order rather than display order, with empty treated as 0, and creation
        // time breaks ties. getActionMapInGroup relies on it to pick the group's first member for
        // pricing.
        Comparator<ActionBean> actionComp = (o1, o2) -> {
            Integer itemDisplayOrder1 = 0;
            if (!CommonUtil.strIsEmpty(o1.getItemDisplayOrder())) {
                itemDisplayOrder1 = Integer.valueOf(o1.getItemDisplayOrder());
            }
            Integer itemDisplayOrder2 = 0;
            if (!CommonUtil.strIsEmpty(o2.getItemDisplayOrder())) {
                itemDisplayOrder2 = Integer.valueOf(o2.getItemDisplayOrder());
            }
            int firstSort = itemDisplayOrder1.compareTo(itemDisplayOrder2);
            if (firstSort != 0) {
                return firstSort;
            }
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt()); // 作成日時の昇順

        };

        return actionComp;
    }

}
