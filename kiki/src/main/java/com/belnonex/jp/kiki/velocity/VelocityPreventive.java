/*
 * Renders one preventive-care record held in a PreventiveBean as one HTML row. getHtml fills a
 * Velocity context with a group title, a title, a message body and an image list, then passes it
 * to the inherited createHTML with a fixed template. The bean's action type code chooses both the
 * group title and which list of field fragments makes up the body. Each fragment helper reads one
 * value from the bean, formats it, and adds a label and delimiter only when the value is
 * non-empty. getMessage then drops the blank fragments before joining, escaping and converting
 * line breaks.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;

import org.apache.velocity.VelocityContext;

/**
 * The only state is the bean passed to the constructor, so an instance always renders that one
 * record; every call to getHtml rebuilds all values from it.
 */
public class VelocityPreventive extends AbstractVelocityBase {

    /**
     * The record to render. It is assigned once in the constructor and read by every helper, and
     * none of them checks it for null.
     */
    private PreventiveBean mBean = null;

    public VelocityPreventive(PreventiveBean bean) {
        mBean = bean;
    }

    @Override
    public String getHtml() throws Exception {

        // A new context is built on each call, so the strings put into it reflect the bean's state
        // at that moment.
        VelocityContext context = new VelocityContext();
        //グループタイトル
        context.put("group_title", getGroupTitle());
        //タイトル
        context.put("title", getTitle());
        //本文
        context.put("message", getMessage());

        // Images come from the inherited getImageList, which is given both the bean and the bean's
        // path.
        context.put("imageList", getImageList(mBean, mBean.getPath()));

        // The template is loaded from this classpath-style path, and its placeholders must match
        // the four keys put into the context above.
        return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplate1.html",
                context);
    }

 // ========================================================================
    // 処理系
    // ========================================================================

    /**
     * グループ化タイトルを取得
     * @return
     */
    private String getGroupTitle() {

        // Stays empty for any action type that none of the checks below match, which leaves the
        // group title blank.
        String groupTitle = "";
        // Must be non-null, because equals is called on it directly in each check.
        String actionType = mBean.getActionType();

        // The checks are separate ifs rather than else-if, which gives the same result because one
        // code can equal only one literal. Codes 020, 030 and 010 wrap their label with
        // createTakingStr.
        if(actionType.equals("020")) {
            groupTitle = createTakingStr(KikiApplication.Message
                    .getMessage("EHR_label_filaria"));
        }
        // 021 reuses the EHR_label_filaria key that 020 uses, but shows it bare, without
        // createTakingStr.
        if(actionType.equals("021")) {
            groupTitle = KikiApplication.Message
                    .getMessage("EHR_label_filaria");
        }
        if(actionType.equals("030")) {
            groupTitle = createTakingStr(KikiApplication.Message
                    .getMessage("EHR_label_freatic"));
        }
        if(actionType.equals("010")) {
            groupTitle = createTakingStr(KikiApplication.Message
                    .getMessage("EHR_label_vaccine"));
        }
        if(actionType.equals("040")) {
            // For 040 the wrapping depends on the app kind: only kind 20 gets createTakingStr, and
            // any other kind shows the bare rabies label.
            if(mBean.getAppKind() == 20) {
                groupTitle = createTakingStr(KikiApplication.Message
                        .getMessage("EHR_label_rabies"));
            } else {
                groupTitle = KikiApplication.Message
                        .getMessage("EHR_label_rabies");
            }
        }

        return groupTitle;
    }

    /**
     * タイトルを取得
     * @return
     * @throws Exception
     */
    private String getTitle() throws Exception {
        // Every title starts with the Common_BlankEm message, followed by a highlighted part.
        StringBuilder title = new StringBuilder();
        title.append(KikiApplication.Message
                .getMessage("Common_BlankEm"));
        // Code 021 ignores the bean's index fields and uses the fixed label from
        // getFilariaExaminationTitle, highlighted. Every other code, including unrecognised ones,
        // resolves the title through the inherited history lookup, using the first index, karte
        // label and contract number and an empty first argument.
        if (mBean.getActionType().equals("021")) {
            title.append(getHighlightElement(getFilariaExaminationTitle()));
            return title.toString();
        } else {
            title.append(getHighlightTitleByHistoryForMedicalServiceItem("",
                    mBean.getIndex1Integer(), mBean.getIndexKarteLabel1(),
                    mBean.getTargetContractNo()));
            return title.toString();
        }
    }

    /**
     * 状態タイトル(フィラリア検査)の取得
     * @return 状態タイトル
     */
    public static String getFilariaExaminationTitle() {
        // Public and static, so the same label can be reused without an instance; it reads only
        // the message key and no bean state.
        return KikiApplication.Message.getMessage("EHR_label_filaria_examination");
    }

    /**
     * 本文の取得
     * @return 本文
     * @throws Exception
     */
    private String getMessage() throws Exception {
        // Starts empty so that an unrecognised action type gives an empty body instead of failing
        // in the loop below.
        ArrayList<String> messages =
                new ArrayList<String>();
        String actionType = mBean.getActionType();
        if (actionType.equals("020")) {
            messages = getFilaria();
        }
        if (actionType.equals("021")) {
            messages = getFilariaExamination();
        }
        if (actionType.equals("030")) {
            messages = getFleatick();
        }
        if (actionType.equals("010")) {
            messages = getVaccine();
        }
        if (actionType.equals("040")) {
            messages = getRabies();
        }
        // Fragment helpers return an empty string when their value is absent. Filtering those out
        // here keeps the join from producing runs of separators.
        ArrayList<String> arr = new ArrayList<String>();
        for (String message : messages) {
            if (!CommonUtil.strIsEmpty(message)) {
                arr.add(message);
            }
        }
        // Fragments are joined with two full-width spaces. For example, fragments A, empty, B
        // become A, then two spaces, then B.
        String message = CommonUtil.join(arr, "　　");
        // Escaping runs after the join, so labels and user text are escaped together.
        // unEscapeHighlight is applied to the already escaped text, so it has to stay after
        // getEscapeHTML.
        String escapeHtml = unEscapeHighlight(CommonUtil.getEscapeHTML(message));
        // 改行文字を<br>タグに変換
        String check = escapeHtml.replaceAll(
                KikiApplication.Message.getMessage("EHR_label_changeline"),
                KikiApplication.Message.getMessage("EHR_html_break"));
        // The break replacement runs after escaping, so the EHR_html_break markup it inserts is
        // not escaped itself. replaceAll treats the EHR_label_changeline message as a regular
        // expression.
        return check;
    }

    /**
     * フィラリア情報
     * @return
     * @throws Exception
     */
    private ArrayList<String> getFilaria() throws Exception {

        // The insertion order is the display order: date, price, count, route, volume, dose
        // method, prescribed volume, efficacy, next date and text. Empty entries are removed later
        // by getMessage.
        ArrayList<String> messages = new ArrayList<String>();

        messages.add(getPrescriptionDateTime());
        messages.add(getPrice());
        messages.add(getCount());
        messages.add(getFilariaRoute());
        messages.add(getVolume());
        messages.add(getPrescribeHow());
        messages.add(getPrescriptionVolume());
        messages.add(getEfficacy());
        messages.add(getNextDate());
        messages.add(getText());

        return messages;
    }

    /**
     * フィラリア検査
     * @return
     * @throws Exception
     */
    private ArrayList<String> getFilariaExamination() throws Exception {

        // Examination records show only the examination date and time, the inspection result and
        // the free text.
        ArrayList<String> messages = new ArrayList<String>();

        messages.add(getExaminationDateTime());
        messages.add(getInspectionResult());
        messages.add(getText());

        return messages;
    }

    /**
     * ノミダニ
     * @return
     * @throws Exception
     */
    private ArrayList<String> getFleatick() throws Exception {

        // Same sequence as getFilaria, but without the dose method, and with the route resolved
        // from the fleaMiteMedicineRoute master item.
        ArrayList<String> messages = new ArrayList<String>();

        messages.add(getPrescriptionDateTime());
        messages.add(getPrice());
        messages.add(getCount());
        messages.add(getFleatickRoute());
        messages.add(getVolume());
        messages.add(getPrescriptionVolume());
        messages.add(getEfficacy());
        messages.add(getNextDate());
        messages.add(getText());

        return messages;
    }

    /**
     * ワクチン
     * @return
     * @throws Exception
     */
    private ArrayList<String> getVaccine() throws Exception {

        // Starts with the prescription date and time under a vaccine label, then lists lot number,
        // serial number and abnormality in place of the route and volume fields.
        ArrayList<String> messages = new ArrayList<String>();

        messages.add(getInoculationDateTime());
        messages.add(getPrice());
        messages.add(getCount());
        messages.add(getVaccineLotno());
        messages.add(getVaccineNo());
        messages.add(getAbnormality());
        messages.add(getNextDate());
        messages.add(getText());

        return messages;
    }

    /**
     * 予防接種証明書（狂犬病）
     * @return
     * @throws Exception
     */
    private ArrayList<String> getRabies() throws Exception {

        // Unlike the other lists, this one starts with the classification, shows the date without
        // a time, and uses rabies-specific text and certificate-number fragments.
        ArrayList<String> messages = new ArrayList<String>();

        messages.add(getClassification());
        messages.add(getInoculationDate());
        messages.add(getPrice());
        messages.add(getCount());
        messages.add(getArea());
        messages.add(getActionedBy());
        messages.add(getRabiesText());
        messages.add(getInjectionNo());

        return messages;
    }
    /**
     * 予防日時の取得
     * @return
     * @throws Exception
     */
    private String getPrescriptionDateTime() throws Exception {
        // Pattern shared by the fragment helpers: build the value, and only if it is non-empty
        // insert the delimiter and then the label at position 0. This gives label, delimiter,
        // value; for example, value V becomes D V and then L D V. An empty value returns an empty
        // string, which getMessage drops.
        StringBuilder sb = new StringBuilder();
        // getDateTime has to return a non-null string, because isEmpty is called on its result;
        // here the time is passed so it can be included.
        String planDateTime = getDateTime(mBean.getPrescriptionDate(), mBean.getPrescriptionTime());
        if (!planDateTime.isEmpty()) {
            sb.append(planDateTime);
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_preventive_prescriptiondate"));
        }

        return sb.toString();
        }

    /**
     * 価格の設定
     * @return
     * @throws Exception
     */
    private String getPrice() throws Exception {
            // All formatting, including the empty case, is left to the inherited createPriceStr.
            // Only the first price slot is used.
            return createPriceStr(mBean.getPrice1());
        }

    /**
     * 個数の設定
     * @return
     * @throws Exception
     */
    private String getCount() throws Exception {
            StringBuilder sb = new StringBuilder();
            // The count is shown as stored, with no unit appended.
            if (!CommonUtil.strIsEmpty(mBean.getNum1())) {
                sb.append(mBean.getNum1());
        }

            if (sb.length() > 0) {
                sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
                sb.insert(0, KikiApplication.Message
                        .getMessage("EHR_label_common_count"));
        }
            return sb.toString();
        }
    /**
     * 投与経路の設定(ノミダニ)
     * @return
     * @throws Exception
     */
    private String getFleatickRoute() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getRoute())) {
            // The route is stored as a code string. strParseInt converts it to the id looked up in
            // the fleaMiteMedicineRoute master for the record's contract.
            sb.append(MasterModel.getDisplayLabel("fleaMiteMedicineRoute",
                    mBean.getTargetContractNo(),
                    strParseInt(mBean.getRoute())));
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_medicine_route"));
        }
        return sb.toString();
    }
    /**
     * 投与経路の設定(フィラリア)
     * @return
     * @throws Exception
     */
    private String getFilariaRoute() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getRoute())) {
            // Reads the same route field as getFleatickRoute but resolves it against the
            // filariaMedicineRoute master. The same code can therefore show a different label
            // depending on the action type.
            sb.append(MasterModel.getDisplayLabel("filariaMedicineRoute",
                    mBean.getTargetContractNo(),
                    strParseInt(mBean.getRoute())));
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_medicine_route"));
        }
        return sb.toString();
    }
    /**
     * 容量の設定
     * @return
     * @throws Exception
     */
    private String getVolume() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Amount and unit are checked independently. With amount 2 and a unit, the text is 2
        // followed by the unit label; with only a unit, the unit label still follows the prefix.
        if (!CommonUtil.strIsEmpty(mBean.getVolume1())) {
            sb.append(mBean.getVolume1());
        }
        if (!CommonUtil.strIsEmpty(mBean.getVolumeDenomination1())) {
            sb.append(MasterModel.getDisplayLabel("medicineUnit",
                    mBean.getTargetContractNo(),
                    mBean.getVolumeDenomination1Integer()));
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_preventive_volumedenomination"));
        }
        return sb.toString();
    }
    /**
     * 処方方法の設定
     * @return
     * @throws Exception
     */
    private String getPrescribeHow() throws Exception {

        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getPrescribeHow())) {
            // The field holds comma-separated codes. Each code is resolved through the doseMethod
            // master, and the labels are joined with Common_BlankEm in stored order, so "1,3"
            // gives two labels, the first for 1 and then the one for 3.
            String[] prescribeHowArray = mBean.getPrescribeHow().split(",");
            ArrayList<String> prescribeHowList = new ArrayList<String>();
            for (String value : prescribeHowArray) {
                prescribeHowList.add(MasterModel.getDisplayLabel("doseMethod",
                        mBean.getTargetContractNo(),
                        strParseInt(value)));
            }
            sb.append(CommonUtil.join(prescribeHowList,
                    KikiApplication.Message.getMessage("Common_BlankEm")));
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_prescribe_how"));
        }
        return sb.toString();
    }
    /**
     * 処方容量の設定
     * @return
     * @throws Exception
     */
    private String getPrescriptionVolume() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getPrescriptionVolume1())) {
            sb.append(mBean.getPrescriptionVolume1());
            // The unit comes from a fixed message rather than a master lookup, and it is appended
            // only when a volume value exists.
            sb.append(KikiApplication.Message
                    .getMessage("EHR_label_preventive_prescriptionvolumeunit"));
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_preventive_prescriptionvolume"));
        }
        return sb.toString();
    }
    /**
     * 効能の設定
     * @return
     * @throws Exception
     */
    private String getEfficacy() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getEfficacy1())) {
            // The stored efficacy string is converted by PreventiveModel.getEfficacyValue before
            // display, not shown raw.
            sb.append(PreventiveModel.getEfficacyValue(mBean.getEfficacy1()));
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message.getMessage("EHR_label_preventive_efficacy"));
        }
        return sb.toString();
    }
    /**
     * 次回予定日の設定
     * @return
     * @throws Exception
     */
    private String getNextDate() throws Exception {
        StringBuilder sb = new StringBuilder();
        // The next date is shown without a time, which is why the time argument is null.
        String planDateTime = getDateTime(mBean.getNextDate(), null);
        if (!planDateTime.isEmpty()) {
            sb.append(planDateTime);
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_preventive_nextdate"));
        }
        return sb.toString();
        }
    /**
     * テキストの設定
     * @return
     */
    private String getText() {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getText())) {
            // Free text goes through getHighlightElement here, and getMessage later escapes it
            // together with the rest of the body.
            sb.append(getHighlightElement(mBean.getText()));
        }
        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_preventive_text"));
        }
        return sb.toString();
        }

    /**
     * 検査日時の設定
     * @return
     * @throws Exception
     */
    private String getExaminationDateTime() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Uses the examination date and time fields rather than the prescription fields used by
        // the other date helpers.
        String planDateTime = getDateTime(mBean.getExaminationDate(), mBean.getExaminationTime());
        if (!planDateTime.isEmpty()) {
            sb.append(planDateTime);
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_filaria_examinationdate"));
        }

        return sb.toString();
        }
    /**
     * 検査結果の設定
     * @return
     * @throws Exception
     */
    private String getInspectionResult() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getInspectionResult())) {
            sb.append(MasterModel.getDisplayLabel("medicalExamResultFilaria",
                    mBean.getTargetContractNo(),
                    strParseInt(mBean.getInspectionResult())));
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_filaria_inspectionresult"));
        }
        return sb.toString();
    }

    /**
     * 予防接種日時の設定
     * @return
     * @throws Exception
     */
    private String getInoculationDateTime() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Reads the same date and time fields as getPrescriptionDateTime; only the label key is
        // different.
        String planDateTime = getDateTime(mBean.getPrescriptionDate(), mBean.getPrescriptionTime());
        if (!planDateTime.isEmpty()) {
            sb.append(planDateTime);
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_vaccine_prescriptiondate"));
        }

        return sb.toString();
    }

    /**
     * ロットNoの設定
     * @return
     * @throws Exception
     */
    private String getVaccineLotno() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getVaccineLotno())) {
            // The lot number is shown as stored, with no master lookup.
            sb.append(mBean.getVaccineLotno());
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_vaccine_lotno"));
        }

        return sb.toString();
    }

    /**
     * シリアルNoの設定
     * @return
     * @throws Exception
     */
    private String getVaccineNo() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getVaccineNo())) {
            // The serial number is shown as stored, under its own label.
            sb.append(mBean.getVaccineNo());
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_vaccine_no"));
        }

        return sb.toString();
    }

    /**
     * 異常症状の設定
     * @return
     * @throws Exception
     */
    private String getAbnormality() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getAbnormality())) {
            // The abnormality value is converted with the same getEfficacyValue call that
            // getEfficacy uses.
            sb.append(PreventiveModel.getEfficacyValue(mBean.getAbnormality()));
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message.getMessage("EHR_label_vaccine_abnormality"));
        }

        return sb.toString();
    }

    /**
     * 種別の設定
     * @return
     * @throws Exception
     */
    private String getClassification() throws Exception {

        // Emptiness is tested on the string form of the classification, but the value shown is
        // converted from its integer form through getClassificationValue.
        if(CommonUtil.strIsEmpty(mBean.getClassification())) {
            return "";
        } else {
            // Builds label, delimiter and value in forward order instead of using the
            // insert-at-zero pattern; the result has the same shape.
            StringBuilder sb = new StringBuilder();
            sb.append(KikiApplication.Message
                    .getMessage("EHR_label_rabies_section"));
            sb.append(KikiApplication.Message
                    .getMessage("Common_DelimiterEm"));
            sb.append(PreventiveModel.getClassificationValue(
                    mBean.getClassificationInteger()));

            return sb.toString();
            }

    }

    /**
     * 実施日の設定
     * @return
     * @throws Exception
     */
    private String getInoculationDate() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Date only, under the rabies label, taken from the same prescription date field that the
        // other date helpers use.
        String planDateTime = getDateTime(mBean.getPrescriptionDate(),null);
        if (!planDateTime.isEmpty()) {
            sb.append(planDateTime);
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message
                    .getMessage("EHR_label_rabies_prescriptiondate"));
        }

        return sb.toString();
        }

    /**
     * 屋内外の設定
     * @return
     * @throws Exception
     */
    private String getArea() throws Exception {

        if(CommonUtil.strIsEmpty(mBean.getArea())) {
            return "";
        } else {
            // A label already stored on the bean takes priority. Only when it is empty is the
            // rvInjectsArea history looked up by area code and contract, and the returned bean is
            // read without a null check.
            String areaLabel = mBean.getAreaLabel();
            if (CommonUtil.strIsEmpty(areaLabel)) {
                MasterLabelHistoryModel masterLabelHistoryModel = new
                        MasterLabelHistoryModel();
                MasterLabelHistoryBean masterLabelHistoryBean =
                        masterLabelHistoryModel.getMasterLabelHistoryByItemId(
                                "rvInjectsArea",
                                mBean.getAreaInteger(),
                                mBean.getTargetContractNo());

                areaLabel = masterLabelHistoryBean.getLabel();
            }

            StringBuilder sb = new StringBuilder();
            sb.append(KikiApplication.Message
                    .getMessage("EHR_label_rabies_region"));
            sb.append(KikiApplication.Message
                    .getMessage("Common_DelimiterEm"));
            sb.append(areaLabel);

            return sb.toString();
        }
    }

    /**
     * 接種者の設定
     * @return
     * @throws Exception
     */
    private String getActionedBy() throws Exception {

        if(CommonUtil.strIsEmpty(mBean.getActionedBy())) {
            return "";
        } else {
            // The stored staff name is likewise preferred. Otherwise the staff name history is
            // searched by the actioned-by value, as an id or user id, within the record's
            // contract.
            String staffName = mBean.getActionedByName();
            if (CommonUtil.strIsEmpty(staffName)) {
                StaffNameHistoryModel staffNameHistoryModel =
                new StaffNameHistoryModel();
                StaffNameHistoryBean staffNameHistoryBean
                    = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(
                            mBean.getActionedBy(),
                            mBean.getTargetContractNo());
                staffName = staffNameHistoryBean.getName();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(KikiApplication.Message
                    .getMessage("EHR_label_common_actionedBy"));
            sb.append(KikiApplication.Message
                    .getMessage("Common_DelimiterEm"));
            sb.append(staffName);

            return sb.toString();
        }
    }

    /**
     * 備考の設定
     * @return
     */
    private String getRabiesText() {
        // Identical to getText except for the label key, so rabies records show the free text
        // under their own label.
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(mBean.getText())) {
            sb.append(getHighlightElement(mBean.getText()));
        }
        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message.getMessage("EHR_label_rabies_text"));
        }
        return sb.toString();
    }

    /**
     * 証明書番号の設定
     * @return
     */
    private String getInjectionNo() {
        StringBuilder sb = new StringBuilder();
        // The certificate number is shown as stored and is the last fragment in the rabies list.
        if (!CommonUtil.strIsEmpty(mBean.getInjectionNo())) {
            sb.append(mBean.getInjectionNo());
        }

        if (sb.length() > 0) {
            sb.insert(0, KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0, KikiApplication.Message.getMessage("EHR_label_rabies_certification"));
        }

        return sb.toString();
    }




}
