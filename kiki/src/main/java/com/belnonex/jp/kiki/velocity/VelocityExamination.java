/*
 * Turns the examination records attached to a karte's plan actions into escaped, labeled HTML text
 * and renders it through the row template rowTemplateExamination.html. The first constructor loads
 * examinations for the representative action's karte, from a karte-history backup bean or from
 * ExaminationModel, and files them by action id in mExamination. The second constructor wraps a
 * single action and a single examination. getHtml calls getTitle, then getMessage, then getPath
 * for the image list. getMessage builds one block per plan from createMessagePlan and
 * getMessageExamination. getMessageExamination combines the detail rows, the format-specific rows
 * and the common rows. mFormatIdList filters which reference ids are rendered in getMessagePlan
 * and getPath.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.KarteBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.velocity.VelocityContext;

/**
 * Reads mPlans, getRepBean and getRepPlan from AbstractVelocityPlansBase. It adds a per-action
 * examination index, a reference-id filter and the karte-history state used by the lookups below.
 */
public class VelocityExamination extends AbstractVelocityPlansBase {
    /**
     * Maps an action id to the examinations recorded for that action. A constructor creates a key
     * for every action before any examination is filed. getMessagePlan, getPath and
     * isExistReferenceIds call mExamination.get(bean.getId()) without a null check, so they rely
     * on every action having been registered here.
     */
    HashMap<String, ArrayList<ExaminationBean>> mExamination = new HashMap<String, ArrayList<ExaminationBean>>();
    /**
     * Holds the reference ids selected for output. When it is null or empty, isCreateHTML accepts
     * every examination. The entry EXAMINATION_ALL also accepts everything and, through
     * isExaminationAll, forces the plan header. A null list forces the plan header in
     * getMessagePlan as well.
     */
    List<String> mFormatIdList = null;
    /**
     * Passed to ExaminationModel on the database path only. The history path filters the backup
     * list by karte id and ignores this flag.
     */
    private boolean mIsIncludingDeletedKarte = false;
    /**
     * Backup data that is read instead of the database models when mIsKarteHistory is true. The
     * constructor reads examinations from it and getExamActionedBy reads kartes from it.
     */
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
    /**
     * Chooses between the backup bean and the database models. The single-examination constructor
     * never sets it, so it stays false there.
     */
    private boolean mIsKarteHistory = false;

    /**
     * Reference ids whose display name comes from a message key rather than from
     * InspectionReferenceModel; createInspectionReferenceDetail checks this map first. Five of
     * these ids are also the ones createInspectionReferenceFormat switches on. 11999999 only
     * affects the name. The map is built with double-brace initialization, which creates an
     * anonymous HashMap subclass.
     */
    public static final HashMap<String, String> EXAMINATION_REFERENCE_LIST = new HashMap<String, String>() {
        {
            put("12990001", "EHR_label_examination_reference_Fiv");
            put("12990002", "EHR_label_examination_reference_Felv");
            put("12990003", "EHR_label_examination_reference_Fip");
            put("11990002", "EHR_label_examination_reference_Feces");
            put("11990003", "EHR_label_examination_reference_Urine");
            put("11999999", "EHR_label_examination_reference_Other");
        }
    };

    /**
     * コンストラクタ
     * 
     * @param actionBeanList
     *            ActionBeanのリスト
     * @param formatIdList
     *            フォーマットIDのリスト
     * @param isIncludingDeletedKarte
     *            削除カルテを含むかどうか
     * @param isKarteHistory
     *            カルテ記録用かどうか
     * @param karteHistoryBean
     *            カルテバックアップデータ
     * @throws Exception
     *             例外
     */
    public VelocityExamination(List<ActionBean> actionBeanList, List<String> formatIdList, boolean isIncludingDeletedKarte, boolean isKarteHistory,
            KarteHistoryApiResponseBodyBean karteHistoryBean)
            throws Exception {
        // Hands the actions to the base class. The loop below reads mPlans right after this call,
        // so the call has to come first.
        super(actionBeanList);

        mIsIncludingDeletedKarte = isIncludingDeletedKarte;
        mIsKarteHistory = isKarteHistory;
        mKarteHistoryBean = karteHistoryBean;

        // Registers an empty list for every action id in every plan. Examinations can then be
        // filed by action id, and an action with no examinations still has a non-null list for the
        // later lookups.
        for (String key : mPlans.keySet()) {
            ArrayList<ActionBean> beans = mPlans.get(key);
            for (ActionBean bean : beans) {
                mExamination.put(bean.getId(), new ArrayList<ExaminationBean>());
            }
        }
        // Examinations are loaded for the representative action's karte id only. Actions belonging
        // to any other karte end up with empty lists.
        ActionBean repBean = super.getRepBean();

        // 検査情報を取得
        List<ExaminationBean> examinationBeanList = null;

        // History path: keeps backup examinations whose karte id equals the representative karte
        // id and sorts them with getExaminationListComparator. Their order in the output is
        // therefore the createdAt order as CommonUtil.sortDate defines it.
        if (mIsKarteHistory) {
            examinationBeanList = mKarteHistoryBean.getExaminationBeanList().stream()
                    .filter(bean1 -> bean1.getKarteId().equals(
                            repBean.getKarteId()))
                    .sorted(getExaminationListComparator())
                    .collect(Collectors.toList());

        } else {
            // Database path: the order comes from getExaminationListByKarteId, and no sorting is
            // applied here. The deleted-karte flag decides whether examinations of deleted kartes
            // are included.
            ExaminationModel model = new ExaminationModel();
            examinationBeanList = model.getExaminationListByKarteId(repBean.getKarteId(), mIsIncludingDeletedKarte);
        }

        // Files each examination under its action id. An examination whose action id is not a
        // registered action is dropped without notice. For example, one recorded for action A7 is
        // ignored when the plans hold only A1 and A2.
        for (ExaminationBean examinationBean : examinationBeanList) {
            if (mExamination.containsKey(examinationBean.getActionId())) {
                mExamination.get(examinationBean.getActionId()).add(examinationBean);
            }
        }
        // Assigned last. Nothing in the constructor reads it, but getMessagePlan, getPath and
        // getTitle's callers all depend on it.
        mFormatIdList = formatIdList;
    }

    /**
     * コンストラクタ
     * 
     * @param actionBean
     *            ActionBean
     * @param examinationBean
     *            examinationBean
     * @param formatIdList
     *            フォーマットIDのリスト
     * @throws Exception
     *             例外
     */
    public VelocityExamination(ActionBean actionBean, ExaminationBean examinationBean, List<String> formatIdList) throws Exception {
        // Builds one plan under the key plan holding this single action, and calls the base
        // class's no-argument constructor implicitly. mIsKarteHistory stays false, so
        // getExamActionedBy queries KarteModel for this instance.
        mPlans.put("plan", new ArrayList<ActionBean>());
        mPlans.get("plan").add(actionBean);

        // The key is created before the add, keeping the rule that every action in mPlans has a
        // list in mExamination. Any later lookup for this action therefore finds exactly one
        // examination.
        mExamination.put(actionBean.getId(), new ArrayList<ExaminationBean>());
        mExamination.get(actionBean.getId()).add(examinationBean);
        mFormatIdList = formatIdList;
    }

    /**
     * 検査一覧を作成日時で並べるComparator
     *
     * @return Comparator
     */
    private Comparator<ExaminationBean> getExaminationListComparator() {
        // Delegates ordering entirely to CommonUtil.sortDate on the two createdAt values. The
        // direction and the handling of ties follow that method.
        Comparator<ExaminationBean> examinationComp = (o1, o2) -> {
            return CommonUtil.sortDate(o1.getCreatedAt(), o2.getCreatedAt());
        };

        return examinationComp;
    }

    /**
     * テキスト整形メソッド
     * 
     * @throws Exception
     *             例外
     */
    @Override
    public String getMessage() throws Exception {
        // Builds one block per plan. A plan whose getMessagePlan text is empty is skipped, which
        // happens when no header was produced and no examination passed the filter.
        ArrayList<String> list = new ArrayList<String>();
        String str = "";
        for (String key : mPlans.keySet()) {
            str = getMessagePlan(key);
            if (str.length() > 0) {
                list.add(str);
            }
        }
        // Plans are separated by a line break, the plan separator text and another line break. For
        // example, plans A and B give A, break, separator, break, B.
        String message = CommonUtil.join(list,
                KikiApplication.Message.getMessage("EHR_label_changeline") +
                        KikiApplication.Message.getMessage("EHR_plan_separator") +
                        KikiApplication.Message.getMessage("EHR_label_changeline"));

        // Escaping runs on the whole joined text, including memo, comment and free-text fields.
        // unEscapeHighlight is applied only afterwards, so the output of getHighlightElement
        // passes through both steps in this order. Swapping the two calls changes what
        // unEscapeHighlight receives.
        message = CommonUtil.getEscapeHTML(message);
        message = unEscapeHighlight(message);

        // Line-break markers become HTML breaks only after escaping, so the inserted break tags
        // are not escaped themselves. String.replaceAll treats the first argument as a regular
        // expression.
        message = message.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"),
                KikiApplication.Message.getMessage("EHR_html_break"));
        return message;
    }

    private String getMessagePlan(String planId) throws Exception {
        // Collects the text of each examination of each action in the plan that passes the filter,
        // in action order and then examination order.
        ArrayList<ActionBean> actionBeanList = mPlans.get(planId);
        StringBuilder plan = new StringBuilder();
        ArrayList<String> exam = new ArrayList<String>();
        for (ActionBean bean : actionBeanList) {
            for (ExaminationBean examinationBean : mExamination.get(bean.getId())) {
                // An examination is shown when its reference id is in the filter, when the filter
                // is null or empty, or when EXAMINATION_ALL is present.
                if (isCreateHTML(examinationBean.getReferenceId())
                        || isExaminationAll()) {
                    exam.add(getMessageExamination(examinationBean));
                }
            }
        }
        // The plan header is added when any examination matched, when EXAMINATION_ALL is set, or
        // when no filter list was given. It is built from the first action only. With a non-null
        // filter and no match, the header is dropped and the exam text is empty, so getMessage
        // skips the whole plan.
        if (exam.size() > 0 || isExaminationAll() || mFormatIdList == null) {
            plan.append(createMessagePlan(actionBeanList.get(0)));
        }
        // Examinations are separated by a single line break. When the header has any item, it
        // already ends with a line break from createMessagePlan.
        String examStr = CommonUtil.join(exam, KikiApplication.Message.getMessage("EHR_label_changeline"));
        plan.append(examStr);

        return plan.toString();
    }

    private String getMessageExamination(ExaminationBean examinationBean) throws Exception {
        // Concatenates three parts in order: the named detail rows, the format-specific rows, and,
        // for references that are not feline, the common assessment, disease and comment rows.
        StringBuilder sb = new StringBuilder();
        sb.append(createInspectionReferenceDetail(examinationBean));
        sb.append(createInspectionReferenceFormat(examinationBean));

        // When CommonUtil.isFeline reports true for the reference id, the common rows are left
        // out. The feline builders already print the comment through getMessageExaminationComment.
        if (!CommonUtil.isFeline(examinationBean.getReferenceId())) {
            // The separator is added only when something precedes it. An examination with nothing
            // but common rows therefore does not start with a separator.
            if (sb.length() > 0) {
                sb.append(KikiApplication.Message.getMessage("EHR_item_separator_changeline"));
            }
            sb.append(createMessageCommon(examinationBean));
        }

        return sb.toString();
    }

    /**
     * 検査内容テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 検査内容テキスト
     * @throws Exception
     *             例外
     */
    private String createInspectionReferenceDetail(ExaminationBean bean) throws Exception {
        // Produces a bullet line with the examination name. If the reference defines detail items,
        // it then adds the date, the performer and one row per filled detail item.
        StringBuilder sb = new StringBuilder();

        // The model is built from the current auth info and queried for the detail definitions.
        // When the id is not in EXAMINATION_REFERENCE_LIST, it is queried a second time for the
        // reference name.
        InspectionReferenceModel model = new InspectionReferenceModel(KikiApplication.getAuthInfo());
        ArrayList<InspectionReferenceDetailBean> inspectionReferenceDetailList = model
                .getInspectionReferenceDetailListByInspectionReferenceId(bean.getReferenceId());

        String examinationReferenceName = "";
        // A fixed id gets a localized name from the message table. Any other id uses the name
        // stored for that reference.
        if (EXAMINATION_REFERENCE_LIST.get(bean.getReferenceId()) != null) {
            examinationReferenceName = KikiApplication.Message.getMessage(EXAMINATION_REFERENCE_LIST.get(bean.getReferenceId()));
        } else {
            // 検査名を取得
            InspectionReferenceBean inspectionReferenceBean = model.getInspectionReferenceByInspectionReferenceId(bean.getReferenceId(), false);
            examinationReferenceName = inspectionReferenceBean.getInspectionReferenceName();
        }
        // The header line always ends with a line break, even when no rows follow it.
        sb.append(KikiApplication.Message.getMessage("EHR_label_common_bigdot") + examinationReferenceName);
        sb.append(KikiApplication.Message.getMessage("EHR_label_changeline"));

        // A reference with no detail definitions yields only the header. Date and performer then
        // appear only if createInspectionReferenceFormat has a builder that adds them for this id.
        if (inspectionReferenceDetailList.size() <= 0) {
            return sb.toString();
        }

        ArrayList<String> list = new ArrayList<String>();

        // 検査実施日
        String examDateStr = getMessageExaminationDate(bean);
        // The date row is skipped when getDateTime returns nothing. The performer row added next
        // may be empty too; it is removed by the filter at the end.
        if (!CommonUtil.strIsEmpty(examDateStr)) {
            list.add(examDateStr);
        }

        // 検査実施者
        list.add(getMessageActionedByName(bean));

        // 検査詳細
        for (int i = 0; i < inspectionReferenceDetailList.size(); i++) {

            // ラベルが空文字の項目はテキスト作成対象外にする
            if (inspectionReferenceDetailList.get(i).getItemLabel().isEmpty()) {
                // A detail item with an empty label is skipped entirely, even when the examination
                // holds a value for it.
                continue;
            }

            // The item id names the field that holds the value. The result of getFieldValue is
            // cast to String, so the field must hold a String.
            String value = (String) bean.getFieldValue(inspectionReferenceDetailList.get(i).getItemId());
            // The symbol field and the check field are found by replacing 'r' in the item id. Item
            // id r12 gives symbol field s12 and check field c12. String.replace(char, char)
            // replaces every occurrence, so an id containing two r characters changes in both
            // places.
            String symbol = (String) bean.getFieldValue(inspectionReferenceDetailList.get(i).getItemId().replace('r', 's'));
            String check = (String) bean.getFieldValue(inspectionReferenceDetailList.get(i).getItemId().replace('r', 'c'));
            // チェックが0以外、または値か記号があれば出力
            if (!CommonUtil.strIsEmpty(check) && !check.equals("0") || !CommonUtil.strIsEmpty(value)
                    || !CommonUtil.strIsEmpty(symbol)) {
                // A row is emitted when the check is present and not 0, or when a value exists, or
                // when a symbol exists; && binds before ||. A check on its own produces only the
                // label and the delimiter.
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append(inspectionReferenceDetailList.get(i).getItemLabel()
                        + KikiApplication.Message.getMessage("Common_DelimiterEm"));
                // The value and the unit go together. Value 5.2 with unit mg/dL gives label,
                // delimiter, 5.2, a blank separator, mg/dL, and symbol H then adds [H]. Without a
                // value the unit is not printed, so a symbol alone gives label, delimiter, [H].
                if (!CommonUtil.strIsEmpty(value)) {
                    strBuilder.append(value);
                    strBuilder.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
                    strBuilder.append(inspectionReferenceDetailList.get(i).getUnitLabel());
                }
                if (!CommonUtil.strIsEmpty(symbol)) {
                    strBuilder.append("[" + symbol + "]");
                }
                list.add(strBuilder.toString());
            }
        }
        // Removes empty rows, such as an empty performer row, before joining, so no empty entries
        // reach the join.
        ArrayList<String> arr = new ArrayList<String>();
        for (String message : list) {
            if (!CommonUtil.strIsEmpty(message)) {
                arr.add(message);
            }
        }
        // 空でない項目を区切り文字で連結
        sb.append(CommonUtil.join(arr, KikiApplication.Message.getMessage("EHR_item_separator_changeline")));

        // Returns the header followed by the rows joined by the item separator. No line break
        // follows the last row.
        return sb.toString();
    }

    /**
     * 検査フォーマットテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 検査フォーマットテキスト
     * @throws Exception
     *             例外
     */
    private String createInspectionReferenceFormat(ExaminationBean bean) throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        // A strParseInt result of Integer.MIN_VALUE makes the method return empty text. So a
        // reference id that does not parse gets no format rows at all, and neither switch runs.
        int referenceIdInt = strParseInt(bean.getReferenceId());
        if (referenceIdInt == Integer.MIN_VALUE) {
            return "";
        }

        // The numeric switch covers three ids. 12990001 and 12990002 share createFeline, and
        // 12990003 uses createFelineInfectiousPeritonitis.
        switch (referenceIdInt) {
        case 12990001:
        case 12990002:
            list = createFeline(bean);
            break;
        case 12990003:
            list = createFelineInfectiousPeritonitis(bean);
            break;
        default:
            break;
        }

        // The string switch covers the feces and urine builders. The two switches share no ids, so
        // at most one of them assigns list. Any other id leaves list empty, and the method returns
        // empty text.
        switch (bean.getReferenceId()) {
        case "11990002":
            list = createFeces(bean);
            break;
        case "11990003":
            list = createUrineAnalysis(bean);
            break;
        default:
            break;
        }

        // 空でない項目を区切り文字で連結
        ArrayList<String> arr = new ArrayList<String>();
        // Most row builders return an empty string when their field is blank. Dropping those here
        // keeps the join from producing consecutive separators.
        for (String message : list) {
            if (!CommonUtil.strIsEmpty(message)) {
                arr.add(message);
            }
        }

        // The rows are joined by the item separator, with no trailing break. getMessageExamination
        // supplies the separator that precedes the common rows.
        return CommonUtil.join(arr, KikiApplication.Message.getMessage("EHR_item_separator_changeline"));
    }

    /**
     * 猫免疫不全ウイルス・猫白血病ウイルス感染症
     * 
     * @param bean
     *            検査情報
     * @return 検査結果一覧
     * @throws Exception
     *             例外
     */
    private ArrayList<String> createFeline(ExaminationBean bean) throws Exception {
        // Builds the date, result and comment rows, with the result label taken from the
        // medicalExamResult master. No performer row is added here.
        ArrayList<String> list = new ArrayList<String>();

        list.add(getMessageExaminationDate(bean));
        list.add(getMessageExaminationResult(bean, "medicalExamResult"));
        list.add(getMessageExaminationComment(bean));

        return list;
    }

    /**
     * 猫伝染性腹膜炎
     * 
     * @param bean
     *            検査情報
     * @return 検査結果一覧
     * @throws Exception
     *             例外
     */
    private ArrayList<String> createFelineInfectiousPeritonitis(ExaminationBean bean) throws Exception {
        ArrayList<String> list = new ArrayList<String>();

        list.add(getMessageExaminationDate(bean));
        // Has the same shape as createFeline, but the result index is resolved against the
        // medicalExamResultFip master.
        list.add(getMessageExaminationResult(bean, "medicalExamResultFip"));
        list.add(getMessageExaminationComment(bean));

        return list;
    }

    /**
     * 糞便
     * 
     * @param bean
     *            検査情報
     * @return 検査結果一覧
     * @throws Exception
     *             例外
     */
    private ArrayList<String> createFeces(ExaminationBean bean) throws Exception {
        // Defines the fixed display order: date, performer, stool observations, the direct-method
        // rows and then the flotation-method rows. Any entry may be empty; the caller filters
        // empty entries out.
        ArrayList<String> list = new ArrayList<String>();

        list.add(getMessageExaminationDate(bean));
        list.add(getMessageActionedByName(bean));
        list.add(getMessageScatoscopyTotalFecalMatter(bean));
        list.add(getMessageScatoscopyShapeFirmness(bean));
        list.add(getMessageScatoscopyColorTone(bean));
        list.add(getMessageScatoscopyHemorrhage(bean));
        list.add(getMessageScatoscopyOdor(bean));
        list.add(getMessageScatoscopyPolypide(bean));
        list.add(getMessageScatoscopyDirectWormEgg(bean));
        list.add(getMessageScatoscopyDirectParasiticHelminths(bean));
        list.add(getMessageScatoscopyDirectProtozoa(bean));
        list.add(getMessageScatoscopyDirectBacterialFlora(bean));
        list.add(getMessageScatoscopyDirectGramStain(bean));
        list.add(getMessageScatoscopyFlotationWormEgg(bean));
        list.add(getMessageScatoscopyFlotationParasiticHelminths(bean));
        list.add(getMessageScatoscopyFlotationProtozoa(bean));
        list.add(getMessageScatoscopyFlotationBacterialFlora(bean));

        return list;
    }

    /**
     * 尿定性分析
     * 
     * @param bean
     *            検査情報
     * @return 検査結果一覧
     * @throws Exception
     *             例外
     */
    private ArrayList<String> createUrineAnalysis(ExaminationBean bean) throws Exception {
        // Defines the fixed display order of the urinalysis rows, so reordering these adds changes
        // the printed order. Empty entries are removed by createInspectionReferenceFormat.
        ArrayList<String> list = new ArrayList<String>();

        list.add(getMessageExaminationDate(bean));
        list.add(getMessageActionedByName(bean));
        list.add(getMessageUrineCollectionMethod(bean));
        list.add(getMessageUrinalysisUrineVolume(bean));
        list.add(getMessageUrinalysisColorTone(bean));
        list.add(getMessageUrinalysisOdor(bean));
        list.add(getMessageUrinalysisGlucose(bean));
        list.add(getMessageUrinalysisAlbumin(bean));
        list.add(getMessageUrobilinogenuria(bean));
        list.add(getMessageUrinalysisPh(bean));
        list.add(getMessageUrinalysisOccultBlood(bean));
        list.add(getMessageUrinalysisKetone(bean));
        list.add(getMessageUrinalysisNitrite(bean));
        list.add(getMessageUrinalysisSpecificGravity(bean));
        list.add(getMessageUrinalysisRbc(bean));
        list.add(getMessageUrinalysisWbc(bean));
        list.add(getMessageEpitheliocyte(bean));
        list.add(getMessageTransitionalCell(bean));
        list.add(getMessageSquamousCell(bean));
        list.add(getMessageTumorCell(bean));
        list.add(getMessageSpermous(bean));
        list.add(getMessageMagnesiumAmmoniumPhosphate(bean));
        list.add(getMessageAmmoniumUrate(bean));
        list.add(getMessageUrinalysisCalciumOxalate(bean));
        list.add(getMessageCalciumPhosphate(bean));
        list.add(getMessageCalciumCarbonate(bean));
        list.add(getMessageUrinalysisBilirubin(bean));
        list.add(getMessageCystine(bean));
        list.add(getMessageAmorphousSalt(bean));
        list.add(getMessageHyalineCast(bean));
        list.add(getMessageGranularCast(bean));
        list.add(getMessageCoarseGranularCast(bean));
        list.add(getMessageFineGranularCast(bean));
        list.add(getMessageFattyCast(bean));
        list.add(getMessageWaxyCast(bean));
        list.add(getMessageRbcCast(bean));
        list.add(getMessageWbcCast(bean));
        list.add(getMessageEpithelialCast(bean));

        return list;
    }

    /**
     * 検査日テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 検査日テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageExaminationDate(ExaminationBean bean) throws Exception {

        // getDateTime combines the examination date and time. An empty result means no date row at
        // all, rather than a label with an empty value.
        String examinationDateTime = getDateTime(bean.getExaminationDate(), bean.getExaminationTime());
        if (examinationDateTime.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(KikiApplication.Message.getMessage("EHR_label_examination_date"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
        sb.append(examinationDateTime);

        return sb.toString();

    }

    /**
     * 検査実施者テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 検査実施者テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageActionedByName(ExaminationBean bean) throws Exception {

        // The performer id comes from getExamActionedBy, which may fall back to the karte's
        // performer. An empty id or the value 0 means no performer row.
        String actionedBy = getExamActionedBy(bean);
        if (CommonUtil.strIsEmpty(actionedBy) || actionedBy.equals(String.valueOf(0))) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // A name stored on the examination is used first. Staff name history is queried, by the id
        // and the contract number, only when that name is empty.
        String staffName = bean.getActionedByName();

        if (CommonUtil.strIsEmpty(staffName)) {
            StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
            // For a reference that has both detail definitions and a feces or urine builder, this
            // method runs twice for the same examination. In that case the history query also runs
            // twice.
            StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(actionedBy, bean.getTargetContractNo());

            staffName = staffNameHistoryBean.getName();
        }

        // The row is label, delimiter and name, for example the performer label, the delimiter and
        // the resolved staff name.
        sb.append(KikiApplication.Message.getMessage("EHR_label_examination_actionedBy"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
        sb.append(staffName);

        return sb.toString();
    }

    /**
     * 検査結果リンク値テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @param masterKey
     *            マスターのキー
     * @return 検査結果リンク値テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageExaminationResult(ExaminationBean bean, String masterKey) throws Exception {
        StringBuilder sb = new StringBuilder();

        // Without a result index no row is produced, and the label is not printed either.
        if (CommonUtil.strIsEmpty(bean.getResultIndex())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_result_index"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
        // The stored index string is parsed to an int and resolved in the given master for the
        // examination's contract. For example, medicalExamResult with index 2 prints that master's
        // label for 2.
        sb.append(MasterModel.getDisplayLabel(masterKey, bean.getTargetContractNo(), strParseInt(bean.getResultIndex())));

        return sb.toString();
    }

    /**
     * 検査結果コメントテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 検査結果コメントテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageExaminationComment(ExaminationBean bean) throws Exception {
        StringBuilder sb = new StringBuilder();

        // An empty comment produces no row.
        if (CommonUtil.strIsEmpty(bean.getComment())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_common_comment"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        // The comment is wrapped by getHighlightElement. getMessage later escapes it and passes it
        // through unEscapeHighlight.
        sb.append(getHighlightElement(bean.getComment()));

        return sb.toString();
    }

    /**
     * 便量テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 便量テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyTotalFecalMatter(ExaminationBean bean) throws Exception {
        // The stool and urine row builders share this pattern. There is no row when both the coded
        // value and the free text are empty. Otherwise the row is the label, the delimiter, the
        // master label of the code, and the free text in square brackets. Code 2 with text loose
        // gives label, delimiter, master label for 2, [loose]; text alone gives label, delimiter,
        // [loose].
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyTotalFecalMatter()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyTotalFecalMatterText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyTotalFecalMatter"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyTotalFecalMatter())) {
            // The code is resolved in the scatoscopyTotalFecalMatter master after strParseInt
            // converts it.
            sb.append(MasterModel.getDisplayLabel("scatoscopyTotalFecalMatter", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyTotalFecalMatter())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyTotalFecalMatterText())) {
            sb.append("[" + bean.getScatoscopyTotalFecalMatterText() + "]");
        }

        return sb.toString();
    }

    /**
     * 形状・硬軟テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 形状・硬軟テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyShapeFirmness(ExaminationBean bean) throws Exception {
        // Shape and firmness row, resolved in the scatoscopyShapeFirmness master. The free text in
        // brackets is appended after the master label.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyShapeFirmness()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyShapeFirmnessText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyShapeFirmness"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyShapeFirmness())) {
            sb.append(MasterModel.getDisplayLabel("scatoscopyShapeFirmness", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyShapeFirmness())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyShapeFirmnessText())) {
            sb.append("[" + bean.getScatoscopyShapeFirmnessText() + "]");
        }

        return sb.toString();
    }

    /**
     * 色調テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 色調テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyColorTone(ExaminationBean bean) throws Exception {
        // Stool color row, using the scatoscopyColorTone master. It is separate from the urine
        // color master used by getMessageUrinalysisColorTone.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyColorTone()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyColorToneText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyColorTone"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyColorTone())) {
            sb.append(MasterModel.getDisplayLabel("scatoscopyColorTone", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyColorTone())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyColorToneText())) {
            sb.append("[" + bean.getScatoscopyColorToneText() + "]");
        }

        return sb.toString();
    }

    /**
     * 出血テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 出血テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyHemorrhage(ExaminationBean bean) throws Exception {
        // Hemorrhage row, using the scatoscopyHemorrhage master. The row is shown when either the
        // code or the free text is filled.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyHemorrhage()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyHemorrhageText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyHemorrhage"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyHemorrhage())) {
            sb.append(MasterModel.getDisplayLabel("scatoscopyHemorrhage", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyHemorrhage())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyHemorrhageText())) {
            sb.append("[" + bean.getScatoscopyHemorrhageText() + "]");
        }

        return sb.toString();
    }

    /**
     * 臭気テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 臭気テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyOdor(ExaminationBean bean) throws Exception {
        // Stool odor row, using the scatoscopyOdor master. The urine odor row uses its own
        // urinalysisOdor master.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyOdor()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyOdorText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyOdor"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyOdor())) {
            sb.append(MasterModel.getDisplayLabel("scatoscopyOdor", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyOdor())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyOdorText())) {
            sb.append("[" + bean.getScatoscopyOdorText() + "]");
        }

        return sb.toString();
    }

    /**
     * ポリ肢テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return ポリ肢テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyPolypide(ExaminationBean bean) throws Exception {
        // Row for the polypide field, using the scatoscopyPolypide master. Free text alone still
        // produces a labeled row.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyPolypide()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyPolypideText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyPolypide"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyPolypide())) {
            sb.append(MasterModel.getDisplayLabel("scatoscopyPolypide", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyPolypide())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyPolypideText())) {
            sb.append("[" + bean.getScatoscopyPolypideText() + "]");
        }

        return sb.toString();
    }

    /**
     * 直接法：虫卵テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 直接法：虫卵テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyDirectWormEgg(ExaminationBean bean) throws Exception {
        // Direct-method worm egg row.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyDirectWormEgg()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyDirectWormEggText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyDirectWormEgg"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectWormEgg())) {
            // The scatoscopyWormEgg master is also used by the flotation worm egg row, so the same
            // code prints the same label in both rows.
            sb.append(MasterModel.getDisplayLabel("scatoscopyWormEgg", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyDirectWormEgg())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectWormEggText())) {
            sb.append("[" + bean.getScatoscopyDirectWormEggText() + "]");
        }

        return sb.toString();
    }

    /**
     * 直接法：寄生虫テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 直接法：寄生虫テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyDirectParasiticHelminths(ExaminationBean bean) throws Exception {
        // Direct-method parasite row.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyDirectParasiticHelminths()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyDirectParasiticHelminthsText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyDirectParasiticHelminths"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectParasiticHelminths())) {
            // The scatoscopyParasiticHelminths master is also used by the flotation parasite row.
            sb.append(MasterModel.getDisplayLabel("scatoscopyParasiticHelminths", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyDirectParasiticHelminths())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectParasiticHelminthsText())) {
            sb.append("[" + bean.getScatoscopyDirectParasiticHelminthsText() + "]");
        }

        return sb.toString();
    }

    /**
     * 直接法：原虫テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 直接法：原虫テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyDirectProtozoa(ExaminationBean bean) throws Exception {
        // Direct-method protozoa row. It follows the shared pattern, except that its coded field
        // may contain several codes.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyDirectProtozoa()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyDirectProtozoaText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyDirectProtozoa"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectProtozoa())) {
            // The field may hold several codes separated by commas, so getMasterLabels resolves
            // each one instead of a single getDisplayLabel call.
            sb.append(getMasterLabels("scatoscopyProtozoa", bean.getTargetContractNo(), bean.getScatoscopyDirectProtozoa()));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectProtozoaText())) {
            sb.append("[" + bean.getScatoscopyDirectProtozoaText() + "]");
        }

        return sb.toString();
    }

    /**
     * 直接法：細菌フローラテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 直接法：細菌フローラテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyDirectBacterialFlora(ExaminationBean bean) throws Exception {
        // Direct-method bacterial flora row. Like protozoa, the coded field may hold a
        // comma-separated list.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyDirectBacterialFlora()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyDirectBacterialFloraText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyDirectBacterialFlora"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectBacterialFlora())) {
            // The list is resolved in the scatoscopyBacterialFlora master and joined with the
            // ideographic comma by getMasterLabels.
            sb.append(getMasterLabels("scatoscopyBacterialFlora", bean.getTargetContractNo(), bean.getScatoscopyDirectBacterialFlora()));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectBacterialFloraText())) {
            sb.append("[" + bean.getScatoscopyDirectBacterialFloraText() + "]");
        }

        return sb.toString();
    }

    /**
     * 直接法：グラム染色テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 直接法：グラム染色テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyDirectGramStain(ExaminationBean bean) throws Exception {
        // Direct-method Gram stain row. It holds a single code, resolved in the
        // scatoscopyGramStain master.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyDirectGramStain()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyDirectGramStainText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyDirectGramStain"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectGramStain())) {
            sb.append(MasterModel.getDisplayLabel("scatoscopyGramStain", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyDirectGramStain())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyDirectGramStainText())) {
            sb.append("[" + bean.getScatoscopyDirectGramStainText() + "]");
        }

        return sb.toString();
    }

    /**
     * 浮遊法：虫卵テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 浮遊法：虫卵テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyFlotationWormEgg(ExaminationBean bean) throws Exception {
        // Flotation-method worm egg row. It reads its own fields but resolves them in the same
        // master as the direct-method row.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyFlotationWormEgg()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyFlotationWormEggText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyFlotationWormEgg"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyFlotationWormEgg())) {
            sb.append(MasterModel.getDisplayLabel("scatoscopyWormEgg", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyFlotationWormEgg())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyFlotationWormEggText())) {
            sb.append("[" + bean.getScatoscopyFlotationWormEggText() + "]");
        }

        return sb.toString();
    }

    /**
     * 浮遊法：寄生虫テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 浮遊法：寄生虫テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyFlotationParasiticHelminths(ExaminationBean bean) throws Exception {
        // Flotation-method parasite row, using the shared scatoscopyParasiticHelminths master.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyFlotationParasiticHelminths()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyFlotationParasiticHelminthsText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyFlotationParasiticHelminths"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyFlotationParasiticHelminths())) {
            sb.append(MasterModel.getDisplayLabel("scatoscopyParasiticHelminths", bean.getTargetContractNo(),
                    strParseInt(bean.getScatoscopyFlotationParasiticHelminths())));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyFlotationParasiticHelminthsText())) {
            sb.append("[" + bean.getScatoscopyFlotationParasiticHelminthsText() + "]");
        }

        return sb.toString();
    }

    /**
     * 浮遊法：原虫テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 浮遊法：原虫テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyFlotationProtozoa(ExaminationBean bean) throws Exception {
        // Flotation-method protozoa row. Its comma-separated codes are resolved in the
        // scatoscopyProtozoa master, which is shared with the direct-method row.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyFlotationProtozoa()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyFlotationProtozoaText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyFlotationProtozoa"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyFlotationProtozoa())) {
            sb.append(getMasterLabels("scatoscopyProtozoa", bean.getTargetContractNo(), bean.getScatoscopyFlotationProtozoa()));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyFlotationProtozoaText())) {
            sb.append("[" + bean.getScatoscopyFlotationProtozoaText() + "]");
        }

        return sb.toString();
    }

    /**
     * 浮遊法：細菌フローラテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 浮遊法：細菌フローラテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageScatoscopyFlotationBacterialFlora(ExaminationBean bean) throws Exception {
        // Flotation-method bacterial flora row, resolved through getMasterLabels in the shared
        // scatoscopyBacterialFlora master.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getScatoscopyFlotationBacterialFlora()) &&
                CommonUtil.strIsEmpty(bean.getScatoscopyFlotationBacterialFloraText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_scatoscopyFlotationBacterialFlora"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyFlotationBacterialFlora())) {
            sb.append(getMasterLabels("scatoscopyBacterialFlora", bean.getTargetContractNo(), bean.getScatoscopyFlotationBacterialFlora()));
        }

        if (!CommonUtil.strIsEmpty(bean.getScatoscopyFlotationBacterialFloraText())) {
            sb.append("[" + bean.getScatoscopyFlotationBacterialFloraText() + "]");
        }

        return sb.toString();
    }

    /**
     * マスタ表示名を取得
     * 
     * @param category
     *            検査詳細の種類
     * @param targetContractNo
     *            テナントコード
     * @param itemIdStr
     *            カンマ区切りのitemId
     * @return マスタ表示名を読点区切りにして返却
     * @throws Exception
     *             例外
     */
    private String getMasterLabels(String category, String targetContractNo, String itemIdStr) throws Exception {
        // Resolves a comma-separated code list to master labels joined by the ideographic comma.
        // For example, 1,3 gives label 1、label 3. A separator is appended after every segment,
        // including empty ones, so 1,,3 gives label 1、、label 3.
        StringBuilder sb = new StringBuilder();
        // String.split drops trailing empty strings, so 1,3, is handled like 1,3. The input ,
        // splits into no segments at all, while an empty input gives one empty segment.
        String[] itemIds = itemIdStr.split(",");

        for (String master : itemIds) {
            if (!CommonUtil.strIsEmpty(master)) {
                sb.append(MasterModel.getDisplayLabel(category, targetContractNo, strParseInt(master)));
            }
            // The separator is appended unconditionally, so the last character is always a
            // separator when any segment exists.
            sb.append("、");
        }
        // Removes the separator left after the last segment. The guard matters when split produced
        // no segments, as with the input , which leaves the builder empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * 尿採取方法テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 尿採取方法テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrineCollectionMethod(ExaminationBean bean) throws Exception {
        // Urine collection method has no free-text field, so the row depends only on the coded
        // value, resolved in the urineCollectionMethod master.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrineCollectionMethod())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urineCollectionMethod"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        sb.append(MasterModel.getDisplayLabel("urineCollectionMethod", bean.getTargetContractNo(),
                strParseInt(bean.getUrineCollectionMethod())));

        return sb.toString();
    }

    /**
     * 尿量テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 尿量テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisUrineVolume(ExaminationBean bean) throws Exception {
        // Urine volume row, using the urinalysisUrineVolume master, with the free text in
        // brackets.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisUrineVolume()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisUrineVolumeText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisUrineVolume"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisUrineVolume())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisUrineVolume", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisUrineVolume())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisUrineVolumeText())) {
            sb.append("[" + bean.getUrinalysisUrineVolumeText() + "]");
        }

        return sb.toString();
    }

    /**
     * 色調テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 色調テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisColorTone(ExaminationBean bean) throws Exception {
        // Urine color row, using the urinalysisColorTone master.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisColorTone()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisColorToneText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisColorTone"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisColorTone())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisColorTone", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisColorTone())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisColorToneText())) {
            sb.append("[" + bean.getUrinalysisColorToneText() + "]");
        }

        return sb.toString();
    }

    /**
     * 臭気テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 臭気テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisOdor(ExaminationBean bean) throws Exception {
        // Urine odor row, using the urinalysisOdor master.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisOdor()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisOdorText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisOdor"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisOdor())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisOdor", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisOdor())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisOdorText())) {
            sb.append("[" + bean.getUrinalysisOdorText() + "]");
        }

        return sb.toString();
    }

    /**
     * 糖テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 糖テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisGlucose(ExaminationBean bean) throws Exception {
        // Glucose row. From here on, most qualitative items resolve their code in the shared
        // urinalysisCommon master.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisGlucose()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisGlucoseText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisGlucose"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisGlucose())) {
            // urinalysisCommon is shared by glucose, albumin, ketone, nitrite, blood cells,
            // crystals and casts, so the same code prints the same label in each of those rows.
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisGlucose())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisGlucoseText())) {
            sb.append("[" + bean.getUrinalysisGlucoseText() + "]");
        }

        return sb.toString();
    }

    /**
     * 蛋白テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 蛋白テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisAlbumin(ExaminationBean bean) throws Exception {
        // Albumin row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisAlbumin()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisAlbuminText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisAlbumin"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisAlbumin())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisAlbumin())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisAlbuminText())) {
            sb.append("[" + bean.getUrinalysisAlbuminText() + "]");
        }

        return sb.toString();
    }

    /**
     * ウロビリノゲンテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return ウロビリノゲンテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrobilinogenuria(ExaminationBean bean) throws Exception {
        // Urobilinogen row, resolved in urinalysisCommon like the other qualitative items.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrobilinogenuria()) &&
                CommonUtil.strIsEmpty(bean.getUrobilinogenuriaText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urobilinogenuria"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrobilinogenuria())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getUrobilinogenuria())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrobilinogenuriaText())) {
            sb.append("[" + bean.getUrobilinogenuriaText() + "]");
        }

        return sb.toString();
    }

    /**
     * ｐｈテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return ｐｈテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisPh(ExaminationBean bean) throws Exception {
        // pH row. Unlike the other rows, its value is printed as stored.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisPh()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisPhText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisPh"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        // No master lookup happens here, and the value is appended even when only the free text is
        // filled.
        sb.append(bean.getUrinalysisPh());

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisPhText())) {
            sb.append("[" + bean.getUrinalysisPhText() + "]");
        }

        return sb.toString();
    }

    /**
     * 潜血テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 潜血テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisOccultBlood(ExaminationBean bean) throws Exception {
        // Occult blood row, using its own urinalysisOccultBlood master rather than
        // urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisOccultBlood()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisOccultBloodText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisOccultBlood"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisOccultBlood())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisOccultBlood", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisOccultBlood())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisOccultBloodText())) {
            sb.append("[" + bean.getUrinalysisOccultBloodText() + "]");
        }

        return sb.toString();
    }

    /**
     * ケトンテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return ケトンテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisKetone(ExaminationBean bean) throws Exception {
        // Ketone row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisKetone()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisKetoneText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisKetone"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisKetone())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisKetone())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisKetoneText())) {
            sb.append("[" + bean.getUrinalysisKetoneText() + "]");
        }

        return sb.toString();
    }

    /**
     * 亜硝酸テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 亜硝酸テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisNitrite(ExaminationBean bean) throws Exception {
        // Nitrite row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisNitrite()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisNitriteText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisNitrite"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisNitrite())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisNitrite())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisNitriteText())) {
            sb.append("[" + bean.getUrinalysisNitriteText() + "]");
        }

        return sb.toString();
    }

    /**
     * 比重テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 比重テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisSpecificGravity(ExaminationBean bean) throws Exception {
        // Specific gravity row. Like pH, it prints the stored value directly.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisSpecificGravity()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisSpecificGravityText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisSpecificGravity"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        // The stored value is appended without a master lookup, even when only the free text is
        // set.
        sb.append(bean.getUrinalysisSpecificGravity());

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisSpecificGravityText())) {
            sb.append("[" + bean.getUrinalysisSpecificGravityText() + "]");
        }

        return sb.toString();
    }

    /**
     * 赤血球テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 赤血球テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisRbc(ExaminationBean bean) throws Exception {
        // Red blood cell row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisRbc()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisRbcText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisRbc"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisRbc())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisRbc())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisRbcText())) {
            sb.append("[" + bean.getUrinalysisRbcText() + "]");
        }

        return sb.toString();
    }

    /**
     * 白血球テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 白血球テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisWbc(ExaminationBean bean) throws Exception {
        // White blood cell row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisWbc()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisWbcText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisWbc"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisWbc())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisWbc())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisWbcText())) {
            sb.append("[" + bean.getUrinalysisWbcText() + "]");
        }

        return sb.toString();
    }

    /**
     * 上皮細胞テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 上皮細胞テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageEpitheliocyte(ExaminationBean bean) throws Exception {
        // Epithelial cell row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getEpitheliocyte()) &&
                CommonUtil.strIsEmpty(bean.getEpitheliocyteText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_epitheliocyte"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getEpitheliocyte())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getEpitheliocyte())));
        }

        if (!CommonUtil.strIsEmpty(bean.getEpitheliocyteText())) {
            sb.append("[" + bean.getEpitheliocyteText() + "]");
        }

        return sb.toString();
    }

    /**
     * 移行上皮細胞テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 移行上皮細胞テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageTransitionalCell(ExaminationBean bean) throws Exception {
        // Transitional cell row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getTransitionalCell()) &&
                CommonUtil.strIsEmpty(bean.getTransitionalCellText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_transitionalCell"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getTransitionalCell())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getTransitionalCell())));
        }

        if (!CommonUtil.strIsEmpty(bean.getTransitionalCellText())) {
            sb.append("[" + bean.getTransitionalCellText() + "]");
        }

        return sb.toString();
    }

    /**
     * 扁平上皮細胞テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 扁平上皮細胞テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageSquamousCell(ExaminationBean bean) throws Exception {
        // Squamous cell row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getSquamousCell()) &&
                CommonUtil.strIsEmpty(bean.getSquamousCellText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_squamousCell"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getSquamousCell())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getSquamousCell())));
        }

        if (!CommonUtil.strIsEmpty(bean.getSquamousCellText())) {
            sb.append("[" + bean.getSquamousCellText() + "]");
        }

        return sb.toString();
    }

    /**
     * 腫瘍細胞テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 腫瘍細胞テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageTumorCell(ExaminationBean bean) throws Exception {
        // Tumor cell row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getTumorCell()) &&
                CommonUtil.strIsEmpty(bean.getTumorCellText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_tumorCell"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getTumorCell())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getTumorCell())));
        }

        if (!CommonUtil.strIsEmpty(bean.getTumorCellText())) {
            sb.append("[" + bean.getTumorCellText() + "]");
        }

        return sb.toString();
    }

    /**
     * 精子テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 精子テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageSpermous(ExaminationBean bean) throws Exception {
        // Sperm row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getSpermous()) &&
                CommonUtil.strIsEmpty(bean.getSpermousText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_spermous"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getSpermous())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getSpermous())));
        }

        if (!CommonUtil.strIsEmpty(bean.getSpermousText())) {
            sb.append("[" + bean.getSpermousText() + "]");
        }

        return sb.toString();
    }

    /**
     * ストラバイトテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return ストラバイトテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageMagnesiumAmmoniumPhosphate(ExaminationBean bean) throws Exception {
        // Row for the magnesium ammonium phosphate field, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getMagnesiumAmmoniumPhosphate()) &&
                CommonUtil.strIsEmpty(bean.getMagnesiumAmmoniumPhosphateText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_magnesiumAmmoniumPhosphate"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getMagnesiumAmmoniumPhosphate())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getMagnesiumAmmoniumPhosphate())));
        }

        if (!CommonUtil.strIsEmpty(bean.getMagnesiumAmmoniumPhosphateText())) {
            sb.append("[" + bean.getMagnesiumAmmoniumPhosphateText() + "]");
        }

        return sb.toString();
    }

    /**
     * 尿酸アンモニウムテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 尿酸アンモニウムテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageAmmoniumUrate(ExaminationBean bean) throws Exception {
        // Ammonium urate row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getAmmoniumUrate()) &&
                CommonUtil.strIsEmpty(bean.getAmmoniumUrateText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_ammoniumUrate"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getAmmoniumUrate())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getAmmoniumUrate())));
        }

        if (!CommonUtil.strIsEmpty(bean.getAmmoniumUrateText())) {
            sb.append("[" + bean.getAmmoniumUrateText() + "]");
        }

        return sb.toString();
    }

    /**
     * シュウ酸カルシウムテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return シュウ酸カルシウムテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisCalciumOxalate(ExaminationBean bean) throws Exception {
        // Calcium oxalate row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisCalciumOxalate()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisCalciumOxalateText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisCalciumOxalate"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisCalciumOxalate())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisCalciumOxalate())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisCalciumOxalateText())) {
            sb.append("[" + bean.getUrinalysisCalciumOxalateText() + "]");
        }

        return sb.toString();
    }

    /**
     * リン酸カルシウムテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return リン酸カルシウムテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageCalciumPhosphate(ExaminationBean bean) throws Exception {
        // Calcium phosphate row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getCalciumPhosphate()) &&
                CommonUtil.strIsEmpty(bean.getCalciumPhosphateText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_calciumPhosphate"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getCalciumPhosphate())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getCalciumPhosphate())));
        }

        if (!CommonUtil.strIsEmpty(bean.getCalciumPhosphateText())) {
            sb.append("[" + bean.getCalciumPhosphateText() + "]");
        }

        return sb.toString();
    }

    /**
     * 炭酸カルシウムテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 炭酸カルシウムテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageCalciumCarbonate(ExaminationBean bean) throws Exception {
        // Calcium carbonate row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getCalciumCarbonate()) &&
                CommonUtil.strIsEmpty(bean.getCalciumCarbonateText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_calciumCarbonate"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getCalciumCarbonate())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getCalciumCarbonate())));
        }

        if (!CommonUtil.strIsEmpty(bean.getCalciumCarbonateText())) {
            sb.append("[" + bean.getCalciumCarbonateText() + "]");
        }

        return sb.toString();
    }

    /**
     * ビリルビンテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return ビリルビンテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageUrinalysisBilirubin(ExaminationBean bean) throws Exception {
        // Bilirubin row. It is built in the crystal section of createUrineAnalysis, after calcium
        // carbonate, and resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getUrinalysisBilirubin()) &&
                CommonUtil.strIsEmpty(bean.getUrinalysisBilirubinText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_urinalysisBilirubin"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisBilirubin())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getUrinalysisBilirubin())));
        }

        if (!CommonUtil.strIsEmpty(bean.getUrinalysisBilirubinText())) {
            sb.append("[" + bean.getUrinalysisBilirubinText() + "]");
        }

        return sb.toString();
    }

    /**
     * シスチンテキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return シスチンテキスト
     * @throws Exception
     *             例外
     */
    private String getMessageCystine(ExaminationBean bean) throws Exception {
        // Cystine row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getCystine()) &&
                CommonUtil.strIsEmpty(bean.getCystineText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_cystine"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getCystine())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getCystine())));
        }

        if (!CommonUtil.strIsEmpty(bean.getCystineText())) {
            sb.append("[" + bean.getCystineText() + "]");
        }

        return sb.toString();
    }

    /**
     * 無晶性塩テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 無晶性塩テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageAmorphousSalt(ExaminationBean bean) throws Exception {
        // Amorphous salt row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getAmorphousSalt()) &&
                CommonUtil.strIsEmpty(bean.getAmorphousSaltText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_amorphousSalt"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getAmorphousSalt())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getAmorphousSalt())));
        }

        if (!CommonUtil.strIsEmpty(bean.getAmorphousSaltText())) {
            sb.append("[" + bean.getAmorphousSaltText() + "]");
        }

        return sb.toString();
    }

    /**
     * 硝子円柱テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 硝子円柱テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageHyalineCast(ExaminationBean bean) throws Exception {
        // Hyaline cast row. This is the first of the cast rows, all of which resolve in
        // urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getHyalineCast()) &&
                CommonUtil.strIsEmpty(bean.getHyalineCastText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_hyalineCast"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getHyalineCast())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getHyalineCast())));
        }

        if (!CommonUtil.strIsEmpty(bean.getHyalineCastText())) {
            sb.append("[" + bean.getHyalineCastText() + "]");
        }

        return sb.toString();
    }

    /**
     * 顆粒円柱テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 顆粒円柱テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageGranularCast(ExaminationBean bean) throws Exception {
        // Granular cast row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getGranularCast()) &&
                CommonUtil.strIsEmpty(bean.getGranularCastText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_granularCast"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getGranularCast())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getGranularCast())));
        }

        if (!CommonUtil.strIsEmpty(bean.getGranularCastText())) {
            sb.append("[" + bean.getGranularCastText() + "]");
        }

        return sb.toString();
    }

    /**
     * 粗大顆粒円柱テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 粗大顆粒円柱テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageCoarseGranularCast(ExaminationBean bean) throws Exception {
        // Coarse granular cast row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getCoarseGranularCast()) &&
                CommonUtil.strIsEmpty(bean.getCoarseGranularCastText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_coarseGranularCast"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getCoarseGranularCast())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getCoarseGranularCast())));
        }

        if (!CommonUtil.strIsEmpty(bean.getCoarseGranularCastText())) {
            sb.append("[" + bean.getCoarseGranularCastText() + "]");
        }

        return sb.toString();
    }

    /**
     * 細顆粒円柱テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 細顆粒円柱テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageFineGranularCast(ExaminationBean bean) throws Exception {
        // Fine granular cast row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getFineGranularCast()) &&
                CommonUtil.strIsEmpty(bean.getFineGranularCastText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_fineGranularCast"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getFineGranularCast())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getFineGranularCast())));
        }

        if (!CommonUtil.strIsEmpty(bean.getFineGranularCastText())) {
            sb.append("[" + bean.getFineGranularCastText() + "]");
        }

        return sb.toString();
    }

    /**
     * 脂肪円柱テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 脂肪円柱テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageFattyCast(ExaminationBean bean) throws Exception {
        // Fatty cast row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getFattyCast()) &&
                CommonUtil.strIsEmpty(bean.getFattyCastText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_fattyCast"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getFattyCast())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getFattyCast())));
        }

        if (!CommonUtil.strIsEmpty(bean.getFattyCastText())) {
            sb.append("[" + bean.getFattyCastText() + "]");
        }

        return sb.toString();
    }

    /**
     * ろう様円柱テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return ろう様円柱テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageWaxyCast(ExaminationBean bean) throws Exception {
        // Waxy cast row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getWaxyCast()) &&
                CommonUtil.strIsEmpty(bean.getWaxyCastText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_waxyCast"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getWaxyCast())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getWaxyCast())));
        }

        if (!CommonUtil.strIsEmpty(bean.getWaxyCastText())) {
            sb.append("[" + bean.getWaxyCastText() + "]");
        }

        return sb.toString();
    }

    /**
     * 赤血球円柱テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 赤血球円柱テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageRbcCast(ExaminationBean bean) throws Exception {
        // Red blood cell cast row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getRbcCast()) &&
                CommonUtil.strIsEmpty(bean.getRbcCastText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_rbcCast"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getRbcCast())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getRbcCast())));
        }

        if (!CommonUtil.strIsEmpty(bean.getRbcCastText())) {
            sb.append("[" + bean.getRbcCastText() + "]");
        }

        return sb.toString();
    }

    /**
     * 白血球円柱テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 白血球円柱テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageWbcCast(ExaminationBean bean) throws Exception {
        // White blood cell cast row, resolved in urinalysisCommon.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getWbcCast()) &&
                CommonUtil.strIsEmpty(bean.getWbcCastText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_wbcCast"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getWbcCast())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getWbcCast())));
        }

        if (!CommonUtil.strIsEmpty(bean.getWbcCastText())) {
            sb.append("[" + bean.getWbcCastText() + "]");
        }

        return sb.toString();
    }

    /**
     * 上皮円柱テキスト作成メソッド
     * 
     * @param bean
     *            ExaminationBean
     * @return 上皮円柱テキスト
     * @throws Exception
     *             例外
     */
    private String getMessageEpithelialCast(ExaminationBean bean) throws Exception {
        // Epithelial cast row. It is the last row that createUrineAnalysis adds.
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.strIsEmpty(bean.getEpithelialCast()) &&
                CommonUtil.strIsEmpty(bean.getEpithelialCastText())) {
            return sb.toString();
        }

        sb.append(KikiApplication.Message.getMessage("EHR_label_epithelialCast"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));

        if (!CommonUtil.strIsEmpty(bean.getEpithelialCast())) {
            sb.append(MasterModel.getDisplayLabel("urinalysisCommon", bean.getTargetContractNo(),
                    strParseInt(bean.getEpithelialCast())));
        }

        if (!CommonUtil.strIsEmpty(bean.getEpithelialCastText())) {
            sb.append("[" + bean.getEpithelialCastText() + "]");
        }

        return sb.toString();
    }

    private String createMessagePlan(ActionBean bean) throws Exception {
        // Builds the plan header from one action. The items are joined by two full-width spaces,
        // and the header ends with a line break when any item exists.
        ArrayList<String> ar = new ArrayList<String>();
        // The planned date/time row and the result date/time row each appear only when getDateTime
        // returns text.
        String planDateTime = getDateTime(bean.getPlanDate(), bean.getPlanTime());
        if (!planDateTime.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(KikiApplication.Message.getMessage("EHR_label_common_plan_date"));
            sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.append(planDateTime);
            ar.add(sb.toString());
        }

        String resultDateTime = getDateTime(bean.getResultDate(), bean.getResultTime());
        if (!resultDateTime.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(KikiApplication.Message.getMessage("EHR_label_common_result_date"));
            sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.append(resultDateTime);
            ar.add(sb.toString());
        }
        // Performer: the stored name is used first; otherwise the staff name history is looked up
        // by actionedBy and the contract number. No 0 check is applied here, unlike
        // getMessageActionedByName.
        if (!CommonUtil.strIsEmpty(bean.getActionedBy())) {

            String staffName = bean.getActionedByName();

            if (CommonUtil.strIsEmpty(staffName)) {
                StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
                StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(bean.getActionedBy(),
                        bean.getTargetContractNo());

                staffName = staffNameHistoryBean.getName();
            }

            ar.add(KikiApplication.Message.getMessage("EHR_label_common_actionedBy")
                    + KikiApplication.Message.getMessage("Common_DelimiterEm")
                    + staffName);
        }

        // The checker name is printed as stored, with no history lookup.
        if (!CommonUtil.strIsEmpty(bean.getCheckedByName())) {
            ar.add(KikiApplication.Message.getMessage("EHR_label_common_checkedBy")
                    + KikiApplication.Message.getMessage("Common_DelimiterEm")
                    + bean.getCheckedByName());
        }

        // Status 02 prints the stop label and 03 prints the complete label. Any other status
        // prints nothing.
        if (!CommonUtil.strIsEmpty(bean.getEventStatus())) {
            if (bean.getEventStatus().equals("02")) {
                ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
            } else if (bean.getEventStatus().equals("03")) {
                ar.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
            }
        }
        // The anomaly label is added only for the exact value 1.
        if (!CommonUtil.strIsEmpty(bean.getAnomaly()) && bean.getAnomaly().equals("1")) {
            ar.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
        }

        // createPriceStr produces the whole price item. An empty result means no price item.
        String price = createPriceStr(bean.getPrice());
        if (!CommonUtil.strIsEmpty(price)) {
            ar.add(price);
        }

        // The count is printed as stored after its label.
        if (!CommonUtil.strIsEmpty(bean.getNum())) {
            ar.add(KikiApplication.Message.getMessage("EHR_label_common_count")
                    + KikiApplication.Message.getMessage("Common_DelimiterEm")
                    + bean.getNum());
        }

        // The memo is wrapped by getHighlightElement, like the examination comment row.
        if (!CommonUtil.strIsEmpty(bean.getText())) {
            ar.add(KikiApplication.Message.getMessage("EHR_label_examination_memo")
                    + KikiApplication.Message.getMessage("Common_DelimiterEm")
                    + getHighlightElement(bean.getText()));
        }

        String changeLine = "";
        if (ar.size() > 0) {
            changeLine = KikiApplication.Message.getMessage("EHR_label_changeline");
        }

        // With items A and B the result is A, two full-width spaces, B and a line break. With no
        // items it is empty, and getMessagePlan still appends it.
        return CommonUtil.join(ar, "　　") + changeLine;

    }

    /**
     * ExaminationBeanから共通項目のテキストを作成する。
     * 
     * @param bean
     *            examinationBean
     * @return 検査共通項目のテキスト
     *
     */
    private String createMessageCommon(ExaminationBean bean) {
        // Builds the assessment, disease text and comment rows. Each is printed only when filled
        // and is appended as stored.
        ArrayList<String> list = new ArrayList<String>();

        if (!CommonUtil.strIsEmpty(bean.getAssessment())) {
            list.add(KikiApplication.Message.getMessage("EHR_label_examination_assessment")
                    + KikiApplication.Message.getMessage("Common_DelimiterEm")
                    + bean.getAssessment());
        }

        if (!CommonUtil.strIsEmpty(bean.getDiseaseText())) {
            list.add(KikiApplication.Message.getMessage("EHR_label_examination_disease")
                    + KikiApplication.Message.getMessage("Common_DelimiterEm")
                    + bean.getDiseaseText());
        }

        // This comment row is not passed through getHighlightElement, unlike
        // getMessageExaminationComment.
        if (!CommonUtil.strIsEmpty(bean.getComment())) {
            list.add(KikiApplication.Message.getMessage("EHR_label_examination_comment")
                    + KikiApplication.Message.getMessage("Common_DelimiterEm")
                    + bean.getComment());
        }
        String changeLine = "";
        if (list.size() > 0) {
            changeLine = KikiApplication.Message.getMessage("EHR_label_changeline");
        }

        // Rows are joined by the item separator, plus a trailing line break when any row exists.
        // For example, assessment and comment give the assessment row, a separator, the comment
        // row and a break.
        return CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_item_separator_changeline")) + changeLine;

    }

    @Override
    public ArrayList<String> getPath() {
        // Collects image paths in plan order. For each plan, the first action's own paths come
        // first, then the paths of its examinations that pass the same filter as getMessagePlan.
        ArrayList<String> pathList = new ArrayList<String>();
        for (String key : mPlans.keySet()) {
            // Only the first action of each plan contributes, whereas getMessagePlan reads the
            // examinations of every action in the plan.
            ActionBean bean = mPlans.get(key).get(0);
            pathList.addAll(bean.getPath());
            ArrayList<ExaminationBean> beanList = mExamination.get(bean.getId());
            for (ExaminationBean examinationBean : beanList) {
                if (isCreateHTML(examinationBean.getReferenceId())
                        || isExaminationAll()) {
                    pathList.addAll(examinationBean.getPath());
                }
            }
        }

        return pathList;
    }

    public boolean isExistReferenceIds(List<String> referenceIds) {

        // A null or empty list means no match. Otherwise the method returns true on the first
        // examination, across all actions of all plans, whose reference id is in the list.
        // mFormatIdList is not applied here.
        if (referenceIds == null || referenceIds.isEmpty()) {
            return false;
        }
        for (String key : mPlans.keySet()) {
            ArrayList<ActionBean> actionBeanList = mPlans.get(key);
            for (ActionBean bean : actionBeanList) {
                for (ExaminationBean examinationBean : mExamination.get(bean.getId())) {
                    if (referenceIds.contains(examinationBean.getReferenceId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isCreateHTML(String key) {
        // With no filter (null or empty) every reference id is accepted; otherwise the id must
        // match an entry exactly.
        if (mFormatIdList == null || mFormatIdList.isEmpty() || mFormatIdList.contains(key)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isExaminationAll() {
        // True only when a filter exists and contains EXAMINATION_ALL. A null list gives false, so
        // getMessagePlan also checks mFormatIdList for null on its own.
        return mFormatIdList == null ? false : mFormatIdList.contains("EXAMINATION_ALL");
    }

    @Override
    public String getHtml() throws Exception {
        // Fills the row template with the title, the message and the image list. getTitle runs
        // before getMessage, and both may query models.
        VelocityContext rowTemplateExaminationContext = new VelocityContext();
        rowTemplateExaminationContext.put("title", getTitle());
        rowTemplateExaminationContext.put("message", getMessage());
        ActionBean bean = getRepBean();
        // Images come from the representative action together with the combined path list from
        // getPath. Without a representative action an empty string is put instead, so the template
        // still receives the key.
        if (bean != null) {
            rowTemplateExaminationContext.put("imageList", getImageList(bean, this.getPath()));
        } else {
            rowTemplateExaminationContext.put("imageList", "");
        }

        // The template is loaded from the classpath location passed here, with the three context
        // keys title, message and imageList.
        return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplateExamination.html", rowTemplateExaminationContext);
    }

    @Override
    public String getTitle() throws Exception {
        // Builds the title from the actions of the representative plan and adds each action's
        // highlighted title in order. An action can end the loop early through createTakingStr.
        ArrayList<String> title = new ArrayList<String>();
        ArrayList<ActionBean> repPlan = getRepPlan();
        for (ActionBean bean : repPlan) {
            // The title for each action is added before the checks below. An early return
            // therefore still includes the current action's title.
            title.add(getHighlightTitleByHistoryForMedicalServiceItem(bean.getSelectValue(), bean.getSelectIndexInteger(), bean.getSelectKarteLabel(),
                    bean.getTargetContractNo()));
            // Actions with a select value, or whose select index does not parse (MIN_VALUE), only
            // add their title and let the loop continue.
            if (!CommonUtil.strIsEmpty(bean.getSelectValue()) ||
                    bean.getSelectIndexInteger() == Integer.MIN_VALUE) {
                continue;
            }
            // For select index 12990004, or an index CommonUtil.isFeline accepts, the taking form
            // is used only when one of the action's examinations has a feline reference id.
            // Otherwise the loop moves on to the next action.
            if (bean.getSelectIndex().equals("12990004") || CommonUtil.isFeline(bean.getSelectIndex())) {
                ArrayList<ExaminationBean> examinationList = mExamination.get(bean.getId());
                for (ExaminationBean examBean : examinationList) {
                    if (CommonUtil.isFeline(examBean.getReferenceId())) {
                        // The early return joins only the titles collected so far. At the second
                        // action, for example, it joins two titles with two full-width spaces.
                        return createTakingStr(CommonUtil.join(title, "　　"));
                    }
                }
                continue;
            }
            // Any other action with an empty select value and a parseable index ends the loop with
            // the taking form.
            return createTakingStr(CommonUtil.join(title, "　　"));
        }
        // Reached only when no action triggered createTakingStr. The titles are then joined with
        // the Common_BlankEm message text instead of two full-width spaces.
        return CommonUtil.join(title, KikiApplication.Message.getMessage("Common_BlankEm"));
    }

    /**
     * 検査実施者を取得
     * 
     * @param bean
     *            ExaminationBean
     * @return 検査実施者
     */
    public String getExamActionedBy(ExaminationBean bean) {
        // The examination's own performer id is used first. Otherwise the app version that wrote
        // it decides between no performer and the karte's performer.
        if (!CommonUtil.strIsEmpty(bean.getActionedBy())) {
            return bean.getActionedBy();
        }

        String appVersion = bean.getAppVersion();
        // The pattern accepts dot-separated groups of digits only, such as 3.2.0 or 10. A version
        // like 3.2.0-rc does not match, so it skips the version check and goes on to the karte
        // lookup.
        Pattern p = Pattern.compile("^([0-9]+\\.)*[0-9]+$");
        Matcher m = p.matcher(appVersion);
        // When the version is numeric and CommonUtil.compareAppVersionForRenewal against 3.1.0
        // returns true, the examination gets no fallback performer.
        if (m.find() && CommonUtil.compareAppVersionForRenewal(appVersion, "3.1.0")) {
            return "";
        }

        KarteBean karteBean;
        // History path: takes the first backup karte that matches both the id and the contract
        // number. No match gives a new KarteBean, which then goes through the id check below.
        if (mIsKarteHistory) {
            karteBean = mKarteHistoryBean.getKarteBeanList().stream()
                    .filter(karte -> karte.getId().equals(bean.getKarteId()))
                    .filter(karte -> karte.getTargetContractNo().equals(bean.getTargetContractNo()))
                    .findFirst().orElse(new KarteBean());
        } else {
            // Database path: reads the karte regardless of its delete flag.
            KarteModel karteModel = new KarteModel();
            try {
                karteBean = karteModel.getDBDataByIdRegardlessDeleteFlag(bean.getKarteId(), bean.getTargetContractNo());
            } catch (Exception e) {
                // Any exception from the karte lookup gives empty text instead of propagating, so
                // rendering continues without a performer.
                return "";
            }
        }

        // A missing karte, or one without an id, yields no performer.
        if (karteBean == null || CommonUtil.strIsEmpty(karteBean.getId())) {
            return "";
        } else if (karteBean.getKarteType().equals("10") || karteBean.getKarteType().equals("20") || karteBean.getKarteType().equals("30")) {
            // Karte types 10, 20 and 30 never supply a fallback performer.
            return "";
        } else {
            // For all other karte types, the karte's performer is used for examinations that lack
            // their own.
            return karteBean.getActionedBy();
        }

    }

}
