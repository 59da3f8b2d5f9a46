/*
 * Builds the HTML row for one body-measurement record held in a SomatometryBean. getHtml puts a
 * single message string and an image list into a Velocity context and renders a row template. The
 * message has two parts. The first part is header fragments such as the dates, staff, status and
 * anomaly flag. The second is a result block with the measured items. Each piece is built by a
 * private getter that returns an empty string when its field is blank, and every caller filters
 * out the empty ones. Coded fields are turned into display text through MasterModel labels for the
 * record's target contract number.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.StaffNameHistoryBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;

import org.apache.velocity.VelocityContext;

/**
 * 身体測定画面コンポーネント。
 */
public class VelocitySomatometry extends AbstractVelocityBase{

    /**
     * Bean supplied to the constructor and read by every getter; it must be non-null, since
     * getHtml calls mBean.getPath() directly.
     */
    private SomatometryBean mBean = null;

    /**
     * コンストラクタ。
     * @param bean 身体測定Bean
     */
    public VelocitySomatometry(SomatometryBean bean){
        mBean = bean;
    }

    /**
     * HTMLを取得する
     */
    @Override
    public String getHtml() throws Exception{
        // The template receives only two keys, "message" and "imageList", so any new value shown
        // in the row must be put into this context.
        VelocityContext context = new VelocityContext();
        context.put("message",getMessage());
        context.put("imageList",getImageList(mBean, mBean.getPath()));

        // Renders the fixed row template on the classpath with the context above and returns the
        // resulting HTML string.
        return createHTML("/com/belnonex/jp/kiki/view/html/rowTemplate2.html",context);
    }

    /**
     * 身体測定データのタイトルHTMLを取得する。
     * @return HTML
     */
    private String getMessage() throws Exception{
        // Header fragments are collected in display order: planned date, measured date, performer,
        // recorder, status, anomaly, then the result block last.
        ArrayList<String> messages = new ArrayList<String>();
        messages.add(getPlanSomatometryDate());
        messages.add(getSomatometryDate());
        messages.add(getActionedBy());
        messages.add(getCheckedBy());
        messages.add(getEventStatus());
        messages.add(getAnomaly());
        messages.add(getResult());

        // Keeps only non-empty fragments, so a missing field leaves no gap and no doubled
        // separator in the joined text.
        ArrayList<String> arr = new ArrayList<String>();
        for(String message: messages){
            if(!CommonUtil.strIsEmpty(message)){
                arr.add(message);
            }
        }
        // Fragments are joined with two full-width spaces. For example, planned date P and result
        // block R become P, the two spaces, then R; R itself begins with the item separator.
        String message = CommonUtil.join(arr, "　　");
        // The joined text goes through CommonUtil.getEscapeHTML first, and that output is then
        // passed to unEscapeHighlight; swapping these two calls changes what reaches the page.
        String escapeHtml = unEscapeHighlight(CommonUtil.getEscapeHTML(message));
        // The line-break replacement runs after escaping, so the break markup is not itself
        // escaped. String.replaceAll treats the first message as a regular expression and the
        // second as a replacement string.
        return escapeHtml.replaceAll(KikiApplication.Message.getMessage("EHR_label_changeline"),KikiApplication.Message.getMessage("EHR_html_break"));
    }

    /**
     * 予定計測日を取得する。
     * @return 予定計測日の表記
     */
    private String getPlanSomatometryDate()throws Exception{
        // Produces "label + delimiter + date/time" or an empty string when getDateTime yields
        // nothing.
        StringBuilder sb = new StringBuilder();

        // 予定計測日
        String planDateTime = getDateTime(mBean.getPlanSomatometryDate(),mBean.getPlanSomatometryTime());
        if(! planDateTime.isEmpty()){
            sb.append(planDateTime);
        }

        // ラベル付加
        if(sb.length() > 0){
            // The delimiter is inserted at position 0 first and the label second, so the label
            // ends up in front. For a value V the result is label, delimiter, V; reversing the two
            // inserts would put the delimiter first.
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_common_plan_date"));
        }

        return sb.toString();
    }

    /**
     * 計測日を取得する。
     * @return 計測日の表記
     */
    private String getSomatometryDate()throws Exception{
        // Same pattern as the planned date, but it uses the actual measurement date and time and
        // its own label.
        StringBuilder sb = new StringBuilder();

        // 計測日
        String planDateTime = getDateTime(mBean.getSomatometryDate(),mBean.getSomatometryTime());
        if(! planDateTime.isEmpty()){
            sb.append(planDateTime);
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_date"));
        }

        return sb.toString();
    }

    /**
     * 実施者を取得する。
     * @return 実施者の表記
     */
    private String getActionedBy()throws Exception{
        // With no performer ID there is nothing to look up, so the fragment is dropped.
        if (CommonUtil.strIsEmpty(mBean.getActionedBy())){
            return "";
        }

        // 表示名を取得
        String staffName = mBean.getActionedByName();

        // Beanに設定されていない場合
        if (CommonUtil.strIsEmpty(staffName)){
            // Runs only when the bean carries an ID but no display name. It resolves the name from
            // staff name history using the ID and the record's target contract number.
            StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel();
            StaffNameHistoryBean staffNameHistoryBean = staffNameHistoryModel.getStaffNameHistoryByIdOrUserId(mBean.getActionedBy(),mBean.getTargetContractNo());
            staffName = staffNameHistoryBean.getName();
        }

        // The result is "performer label + delimiter + name", where the name comes from the bean
        // or from the history lookup.
        StringBuilder sb = new StringBuilder();
        sb.append(KikiApplication.Message.getMessage("EHR_label_common_actionedBy"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
        sb.append(staffName);

        return sb.toString();
    }

    /**
     * 記録者を取得する。
     * @return 記録者の表記
     */
    private String getCheckedBy()throws Exception{
        // Unlike the performer, the recorder has no fallback lookup; an empty name drops the
        // fragment even if an ID exists.
        if (CommonUtil.strIsEmpty(mBean.getCheckedByName())){
            return "";
        }

        // 表示名を取得
        String staffName = mBean.getCheckedByName();

        StringBuilder sb = new StringBuilder();
        sb.append(KikiApplication.Message.getMessage("EHR_label_common_checkedBy"));
        sb.append(KikiApplication.Message.getMessage("Common_DelimiterEm"));
        sb.append(staffName);

        return sb.toString();
    }

    /**
     * 予定の状態を取得する。
     * @return 予定の状態
     */
    private String getEventStatus()throws Exception{
        // Only codes "02" and "03" produce text. Any other non-empty code returns an empty string,
        // which getMessage then filters out.
        if(CommonUtil.strIsEmpty(mBean.getEventStatus())){
            return "";
        }

        String eventStr = "";
        if(mBean.getEventStatus().equals("02")){
            eventStr = KikiApplication.Message.getMessage("EHR_label_eventStatus_stop");
        }else if(mBean.getEventStatus().equals("03")){
            eventStr = KikiApplication.Message.getMessage("EHR_label_eventStatus_complete");
        }

        return eventStr;
    }

    /**
     * 異常有を取得する。
     * @return 異常有の表記
     */
    private String getAnomaly()throws Exception{
        // Only the value "1" produces the anomaly label. Any other value, such as "0", yields an
        // empty string and nothing is shown.
        if(CommonUtil.strIsEmpty(mBean.getAnomaly())){
            return "";
        }

        String anomalyStr = "";
        if(mBean.getAnomaly().equals("1")){
            anomalyStr = KikiApplication.Message.getMessage("EHR_label_anomaly");
        }

        return anomalyStr;
    }

    /**
     * 結果を取得する。
     * @return 結果
     */
    private String getResult()throws Exception{
        // Result items are gathered in a fixed display order; each getter returns empty when its
        // field is blank.
        ArrayList<String> messages = new ArrayList<String>();
        messages.add(getSomatometryWeight());
        messages.add(getBodyTemperature());
        messages.add(getSomatometryBcs());
        messages.add(getBreathingRate());
        messages.add(getWayOfRespiration());
        messages.add(getVisibleMucousMembrane());
        messages.add(getCrt());
        messages.add(getHeartRate());
        messages.add(getHeartSound());
        messages.add(getLungSound());
        messages.add(getDehydration());
        messages.add(getPfa());
        messages.add(getYmphNode());
        messages.add(getAbdomenPalpation());
        messages.add(getOther());
        messages.add(getText());

        // Drops blank items before joining, so the separator appears only between real values.
        ArrayList<String> arr = new ArrayList<String>();
        for(String message: messages){
            if(!CommonUtil.strIsEmpty(message)){
                arr.add(message);
            }
        }
        // The separator is put in front of every item, including the first. For items A and B the
        // result is sep+A+sep+B. With no items the result is empty, so getMessage drops this
        // fragment.
        return arr.isEmpty() ? "" : KikiApplication.Message.getMessage("EHR_item_separator_changeline") + CommonUtil.join(arr, KikiApplication.Message.getMessage("EHR_item_separator_changeline"));
    }

    /**
     * 体重を取得する。
     * @return 体重の表記
     */
    private String getSomatometryWeight()throws Exception{
        // A numeric item is shown as raw value plus unit. For example, bean value "5.2" becomes
        // weight label, delimiter, "5.2", then the weight unit.
        StringBuilder sb = new StringBuilder();

        // 体重
        if(! CommonUtil.strIsEmpty(mBean.getSomatometryWeight())){
            // The value is appended as stored in the bean, without parsing or formatting.
            sb.append(mBean.getSomatometryWeight());
            sb.append(KikiApplication.Message.getMessage("EHR_label_somatometry_weightunit"));
        }

        // ラベル付加
        if(sb.length() > 0){
            // The label and delimiter are only prefixed when a value was appended, so an absent
            // weight returns "".
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_weight"));
        }

        return sb.toString();
    }

    /**
     * 体温を取得する。
     * @return 体温の表記
     */
    private String getBodyTemperature()throws Exception{
        // Same value-plus-unit pattern as weight, using the body temperature unit and label.
        StringBuilder sb = new StringBuilder();

        // 体温
        if(! CommonUtil.strIsEmpty(mBean.getBodyTemperature())){
            sb.append(mBean.getBodyTemperature());
            sb.append(KikiApplication.Message.getMessage("EHR_label_somatometry_bodytemperatureunit"));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_bodytemperature"));
        }

        return sb.toString();
    }

    /**
     * BCSを取得する。
     * @return BCSの表記
     */
    private String getSomatometryBcs()throws Exception{
        // A single-coded item: the stored code is converted with strParseInt and looked up in the
        // "bcs" master category for this contract.
        StringBuilder sb = new StringBuilder();

        // BCS
        if(! CommonUtil.strIsEmpty(mBean.getSomatometryBcs())){
            // Only one code is expected here; a comma-separated list would go through
            // getMasterLabels instead.
            sb.append(MasterModel.getDisplayLabel("bcs",mBean.getTargetContractNo(),strParseInt(mBean.getSomatometryBcs())));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_bcs"));
        }

        return sb.toString();
    }

    /**
     * 呼吸数を取得する。
     * @return 呼吸数の表記
     */
    private String getBreathingRate()throws Exception{
        // Value-plus-unit pattern for breathing rate.
        StringBuilder sb = new StringBuilder();

        // 呼吸数
        if(! CommonUtil.strIsEmpty(mBean.getBreathingRate())){
            sb.append(mBean.getBreathingRate());
            sb.append(KikiApplication.Message.getMessage("EHR_label_somatometry_breathingrateunit"));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_breathingrate"));
        }

        return sb.toString();
    }

    /**
     * 呼吸様式を取得する。
     * @return 呼吸様式の表記
     */
    private String getWayOfRespiration()throws Exception{
        // A multi-code item: the field may hold several comma-separated codes, each resolved in
        // the "respiratoryPattern" master category.
        StringBuilder sb = new StringBuilder();

        // 呼吸様式
        if(! CommonUtil.strIsEmpty(mBean.getWayOfRespiration())){
            sb.append(getMasterLabels("respiratoryPattern",mBean.getTargetContractNo(),mBean.getWayOfRespiration()));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_wayofrespiration"));
        }

        return sb.toString();
    }

    /**
     * 可視粘膜を取得する。
     * @return 可視粘膜の表記
     */
    private String getVisibleMucousMembrane()throws Exception{
        // Multi-code item resolved against the "visibleMucousMembrane" master category.
        StringBuilder sb = new StringBuilder();

        // 可視粘膜
        if(! CommonUtil.strIsEmpty(mBean.getVisibleMucousMembrane())){
            sb.append(getMasterLabels("visibleMucousMembrane",mBean.getTargetContractNo(),mBean.getVisibleMucousMembrane()));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_visiblemucousmembrane"));
        }

        return sb.toString();
    }

    /**
     * 毛細血管充満時間を取得する。
     * @return 毛細血管充満時間の表記
     */
    private String getCrt()throws Exception{
        // Single-coded item looked up in the "CRT" master category after integer conversion.
        StringBuilder sb = new StringBuilder();

        // 毛細血管充満時間
        if(! CommonUtil.strIsEmpty(mBean.getCrt())){
            sb.append(MasterModel.getDisplayLabel("CRT",mBean.getTargetContractNo(),strParseInt(mBean.getCrt())));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_crt"));
        }

        return sb.toString();
    }

    /**
     * 心拍数を取得する。
     * @return 心拍数の表記
     */
    private String getHeartRate()throws Exception{
        // Value-plus-unit pattern for heart rate.
        StringBuilder sb = new StringBuilder();

        // 心拍数
        if(! CommonUtil.strIsEmpty(mBean.getHeartRate())){
            sb.append(mBean.getHeartRate());
            sb.append(KikiApplication.Message.getMessage("EHR_label_somatometry_heartrateunit"));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_heartrate"));
        }

        return sb.toString();
    }

    /**
     * 心音を取得する。
     * @return 心音の表記
     */
    private String getHeartSound()throws Exception{
        // Multi-code item resolved against the "cardiacSound" master category.
        StringBuilder sb = new StringBuilder();

        // 心音
        if(! CommonUtil.strIsEmpty(mBean.getHeartSound())){
            sb.append(getMasterLabels("cardiacSound",mBean.getTargetContractNo(),mBean.getHeartSound()));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_heartsound"));
        }

        return sb.toString();
    }

    /**
     * 肺音を取得する。
     * @return 肺音の表記
     */
    private String getLungSound()throws Exception{
        // Multi-code item resolved against the "pulmonarySound" master category.
        StringBuilder sb = new StringBuilder();

        // 肺音
        if(! CommonUtil.strIsEmpty(mBean.getLungSound())){
            sb.append(getMasterLabels("pulmonarySound",mBean.getTargetContractNo(),mBean.getLungSound()));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_lungSound"));
        }

        return sb.toString();
    }

    /**
     * 脱水を取得する。
     * @return 脱水の表記
     */
    private String getDehydration()throws Exception{
        // Single-coded item looked up in the "dehydration" master category.
        StringBuilder sb = new StringBuilder();

        // 脱水
        if(! CommonUtil.strIsEmpty(mBean.getDehydration())){
            sb.append(MasterModel.getDisplayLabel("dehydration",mBean.getTargetContractNo(),strParseInt(mBean.getDehydration())));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_dehydration"));
        }

        return sb.toString();
    }

    /**
     * PFAを取得する。
     * @return PFAの表記
     */
    private String getPfa()throws Exception{
        // Single-coded item looked up in the "crotchPressure" master category.
        StringBuilder sb = new StringBuilder();

        // PFA
        if(! CommonUtil.strIsEmpty(mBean.getPfa())){
            sb.append(MasterModel.getDisplayLabel("crotchPressure",mBean.getTargetContractNo(),strParseInt(mBean.getPfa())));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_pfa"));
        }

        return sb.toString();
    }

    /**
     * 体表リンパ節を取得する。
     * @return 体表リンパ節の表記
     */
    private String getYmphNode()throws Exception{
        // Multi-code item resolved against the "bodySurfaceLymphNode" master category.
        StringBuilder sb = new StringBuilder();

        // 体表リンパ節
        if(! CommonUtil.strIsEmpty(mBean.getYmphNode())){
            sb.append(getMasterLabels("bodySurfaceLymphNode",mBean.getTargetContractNo(),mBean.getYmphNode()));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_ymphnode"));
        }

        return sb.toString();
    }

    /**
     * 腹部触診を取得する。
     * @return 腹部触診の表記
     */
    private String getAbdomenPalpation()throws Exception{
        // Single-coded item looked up in the "palpationOfAbdomen" master category.
        StringBuilder sb = new StringBuilder();

        // 腹部触診
        if(! CommonUtil.strIsEmpty(mBean.getAbdomenPalpation())){
            sb.append(MasterModel.getDisplayLabel("palpationOfAbdomen",mBean.getTargetContractNo(),strParseInt(mBean.getAbdomenPalpation())));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_abdomenpalpation"));
        }

        return sb.toString();
    }

    /**
     * その他を取得する。
     * @return その他の表記
     */
    private String getOther(){
        // Free-text item. The text is passed through getHighlightElement here, before getMessage
        // applies the escape and unEscapeHighlight steps to the whole message.
        StringBuilder sb = new StringBuilder();

        // その他
        if(! CommonUtil.strIsEmpty(mBean.getOther())){
            sb.append(getHighlightElement(mBean.getOther()));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_other"));
        }

        return sb.toString();
    }

    /**
     * コメントを取得する。
     * @return コメントの表記
     */
    private String getText(){
        // Free-text comment handled like the other-text item, with its own memo label.
        StringBuilder sb = new StringBuilder();

        // コメント
        if(! CommonUtil.strIsEmpty(mBean.getText())){
            sb.append(getHighlightElement(mBean.getText()));
        }

        // ラベル付加
        if(sb.length() > 0){
            sb.insert(0,KikiApplication.Message.getMessage("Common_DelimiterEm"));
            sb.insert(0,KikiApplication.Message.getMessage("EHR_label_somatometry_memo"));
        }

        return sb.toString();
    }

    /**
     * ラベルリストを取得する。
     * @param category マスタカテゴリ
     * @param targetContractNo 対象者管理番号
     * @param itemIdStr 表示要素ID
     * @return ラベル
     */
    private String getMasterLabels(String category,String targetContractNo,String itemIdStr) throws Exception{
        // Callers check that itemIdStr is non-empty before calling, so the split below always sees
        // at least one code.
        StringBuilder sb = new StringBuilder();

        // Splits on commas, and String.split drops trailing empty entries. For example, "1,3"
        // gives ["1","3"] and "1,3," gives the same two codes.
        String[] itemIds = itemIdStr.split(",");
        for (String master : itemIds){
            // Each label is followed by the blank separator message. For "1,3" the builder holds
            // label1, separator, label3, separator before the trailing one is trimmed.
            sb.append(MasterModel.getDisplayLabel(category,targetContractNo,strParseInt(master)));
            sb.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
        }

        // Deletes exactly one character, which removes the trailing separator only when that
        // separator message is one character long.
        if(sb.length() > 0){
            sb.deleteCharAt(sb.length()-1);
        }

        return sb.toString();
    }
}
