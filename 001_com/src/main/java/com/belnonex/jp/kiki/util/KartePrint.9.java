package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds PDF report beans for karte sections: preventive records, event memos and interviews.
 * mIsKarteHistory decides whether event memos come from the in-memory history response or from
 * ActionModel.
 */
public class KartePrint {
    private boolean mIsIncludingDeletedKarte = false;
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
    private boolean mIsKarteHistory = false;

    /*
     * 予防のPDF出力
     */
    private KarteViewReportByCategoryA getPreventivePDF(PreventiveBean preventiveBean) throws Exception{
        // Builds one category-A entry for a preventive record. The title is a type label, a
        // full-width blank and the item name. The text is the joined content lines. Photos come
        // from the record's path.
        KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
        String actionType = preventiveBean.getActionType();

        //タイトル
        StringBuilder title = new StringBuilder();
        // These are independent ifs, not else-if, so an unknown actionType gets no prefix. Its
        // title is then only the blank plus the item name. Example for "020": "【" + amount unit +
        // "】" + filaria label, then the blank, then the item name.
        if(actionType.equals("020")){
            title.append(
            "【" + KikiApplication.Message.getMessage("Common_AmountUnit") + "】"
            + KikiApplication.Message.getMessage("EHR_label_filaria"));            }
        if(actionType.equals("021")){
            title.append(KikiApplication.Message.getMessage("EHR_label_filaria"));}
        if(actionType.equals("030")){
            title.append(
            "【" + KikiApplication.Message.getMessage("Common_AmountUnit") + "】"
            + KikiApplication.Message.getMessage("EHR_label_freatic"));}
        if(actionType.equals("010")){
            title.append("【" + KikiApplication.Message.getMessage("Common_AmountUnit") + "】"
            + KikiApplication.Message.getMessage("EHR_label_vaccine"));}
        if(actionType.equals("040")){
            // For rabies, the amount-unit prefix is added only when appKind is 20. Other kinds get
            // the bare label.
            if (preventiveBean.getAppKind() == 20){
                title.append(
                "【" + KikiApplication.Message.getMessage("Common_AmountUnit") + "】"
                + KikiApplication.Message.getMessage("EHR_label_rabies"));
            }else{
                title.append(KikiApplication.Message.getMessage("EHR_label_rabies"));
            }
        }
        title.append(KikiApplication.Message.getMessage("Common_BlankEm"));
        if(preventiveBean.getActionType().equals("021")){
            //フィラリア検査検査名はマスタ参照せずKartePrint.javaにて日本語固定にて出力。
            title.append(KikiApplication.Message.getMessage("EHR_label_filaria_examination"));
        }else {
            // Types other than "021" take the item name from the history label or index1 for the
            // bean's contract.
            title.append(CommonKartePrint.getItemNameByHistoryForMedicalServiceItem("",
                preventiveBean.getIndex1Integer(), preventiveBean.getIndexKarteLabel1(), preventiveBean.getTargetContractNo()));
        }
        bean.setTitle(title.toString());

        //内容
        bean.setText(CommonUtil.join(getPreventiveMessage(actionType, preventiveBean), "　　"));

        //画像
        bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(preventiveBean.getPath(),preventiveBean.getAnimalId(),
                                                                        preventiveBean.getTargetContractNo()));
        return bean;
    }

    /**
     * Builds the content lines for one preventive record in display order, chosen by actionType
     * ("020", "021", "030", "010", "040"). The returned list holds only non-empty lines.
     */
    private ArrayList<String> getPreventiveMessage(String actionType, PreventiveBean preventiveBean) throws Exception{
        ArrayList<String> messages = new ArrayList<String>();
        if(actionType.equals("020")){
            //実施日
            messages.add(getPrescriptionDateTime(preventiveBean));
            //本数
            messages.add(getCount(preventiveBean));
            //投与経路
            if(!CommonUtil.strIsEmpty(preventiveBean.getRoute())){
                 messages.add(
                 CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicine_route") ) +
                 MasterModel.getDisplayLabel("filariaMedicineRoute", preventiveBean.getTargetContractNo(), CommonKartePrint.strParseInt(preventiveBean.getRoute())));
            }
            //内容量単位
            messages.add(getVolume(preventiveBean));
            //投薬方法
            ArrayList<String> prescribeHowList = new ArrayList<String>();
            if(!CommonUtil.strIsEmpty(preventiveBean.getPrescribeHow())){
                // prescribeHow is a comma-separated list of codes. Each code is looked up in the
                // "doseMethod" master, and the labels are joined with the full-width blank. For
                // example, "1,3" gives two labels on one line.
                for(String value : preventiveBean.getPrescribeHow().split(",") ) {
                    prescribeHowList.add(MasterModel.getDisplayLabel("doseMethod", preventiveBean.getTargetContractNo(),  CommonKartePrint.strParseInt(value)));
                }
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_prescribe_how")) + CommonUtil.join(prescribeHowList, KikiApplication.Message.getMessage("Common_BlankEm")));
            }
            //投薬量
            messages.add(getPrescriptionVolume(preventiveBean));
            //効果
            messages.add(getEfficacy(preventiveBean));
            //次回予定日
            messages.add(getNextDate(preventiveBean));
            //内容
            messages.add(getText(preventiveBean));
        }else if(actionType.equals("021")){
            //実施日
            String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getExaminationDate(), preventiveBean.getExaminationTime());
            // The "021" examination uses the examination date and time under its own label, not
            // getPrescriptionDateTime.
            if(!planDateTime.isEmpty()){
                messages.add(
                    CommonKartePrint.addLabelNameColon(
                        KikiApplication.Message.getMessage("EHR_label_filaria_examinationdate")) + planDateTime);
            }

            //検査結果
            StringBuilder sb = new StringBuilder();
            if (!CommonUtil.strIsEmpty(preventiveBean.getInspectionResult())) {
                messages.add(
                    CommonKartePrint.addLabelNameColon(
                        KikiApplication.Message.getMessage("EHR_label_filaria_inspectionresult")) +
                        MasterModel.getDisplayLabel("medicalExamResultFilaria", preventiveBean.getTargetContractNo(), CommonKartePrint.strParseInt(preventiveBean.getInspectionResult())) );
            }
             //内容
            messages.add(getText(preventiveBean));

        }else if(actionType.equals("030")){
            //実施日
            messages.add(getPrescriptionDateTime(preventiveBean));
            //本数
            messages.add(getCount(preventiveBean));
            //投与経路
            if(!CommonUtil.strIsEmpty(preventiveBean.getRoute())){
                 messages.add(
                 CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_medicine_route") ) +
                 MasterModel.getDisplayLabel("fleaMiteMedicineRoute", preventiveBean.getTargetContractNo(), CommonKartePrint.strParseInt(preventiveBean.getRoute())));
            }
            //内容量
            messages.add(getVolume(preventiveBean));
            //投薬量
            messages.add(getPrescriptionVolume(preventiveBean));
            //効果
            messages.add(getEfficacy(preventiveBean));
            //次回予定日
            messages.add(getNextDate(preventiveBean));
            //内容
            messages.add(getText(preventiveBean));

        }else if(actionType.equals("010")){
            //実施日
            String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getPrescriptionDate(), preventiveBean.getPrescriptionTime());
            // Vaccines use the prescription date under a vaccine-specific label, so
            // getPrescriptionDateTime's generic label is not reused.
            if(!planDateTime.isEmpty()){
            messages.add(
                    CommonKartePrint.addLabelNameColon(
                        KikiApplication.Message.getMessage("EHR_label_vaccine_prescriptiondate")) +  planDateTime);
            }
            //本数
            messages.add(getCount(preventiveBean));

            //原液LOT番号
            if (!CommonUtil.strIsEmpty(preventiveBean.getVaccineLotno())) {
                messages.add(
                        CommonKartePrint.addLabelNameColon(
                            KikiApplication.Message.getMessage("EHR_label_vaccine_lotno") ) +  preventiveBean.getVaccineLotno());
            }

            //メーカーNo
            if (!CommonUtil.strIsEmpty(preventiveBean.getVaccineNo())) {
                messages.add(
                        CommonKartePrint.addLabelNameColon(
                            KikiApplication.Message.getMessage("EHR_label_vaccine_no") ) +  preventiveBean.getVaccineNo());
            }

            //異常
            if (!CommonUtil.strIsEmpty(preventiveBean.getAbnormality())) {
                messages.add(
                        CommonKartePrint.addLabelNameColon(
                            KikiApplication.Message.getMessage("EHR_label_vaccine_abnormality") ) +  PreventiveModel.getEfficacyValue(preventiveBean.getAbnormality()));
            }

            //次回予定日
            messages.add(getNextDate(preventiveBean));

            //内容
            messages.add(getText(preventiveBean));

        }else if(actionType.equals("040")){
            //区分
            if (!CommonUtil.strIsEmpty(preventiveBean.getClassification())) {
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_rabies_section"))
                    + PreventiveModel.getClassificationValue(preventiveBean.getClassificationInteger()));
            }

            //実施日
            String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getPrescriptionDate(), null);
            if(!planDateTime.isEmpty()){
            messages.add(
                    CommonKartePrint.addLabelNameColon(
                        KikiApplication.Message.getMessage("EHR_label_rabies_prescriptiondate")) +  planDateTime);
            }
            //本数
            messages.add(getCount(preventiveBean));

            //部位
            if(!CommonUtil.strIsEmpty(preventiveBean.getArea())) {
                // The area name comes from history first, falling back to the "rvInjectsArea" item
                // for the contract.
                String areaLabel
                = CommonKartePrint.getItemNameByHistory("", preventiveBean.getAreaInteger(), preventiveBean.getAreaLabel(), preventiveBean.getTargetContractNo(), "rvInjectsArea");
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_rabies_region"))+areaLabel);
            }

            //実施者
            if(!CommonUtil.strIsEmpty(preventiveBean.getActionedBy())) {
                String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(preventiveBean.getTargetContractNo(), preventiveBean.getActionedBy(), preventiveBean.getActionedByName());
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_actionedBy"))+staffName);
            }

            //内容
            StringBuilder sb = new StringBuilder();
            if (!CommonUtil.strIsEmpty(preventiveBean.getText())) {
                // Rabies text uses its own label, so getText is not called here.
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_rabies_text")) + preventiveBean.getText());
            }

            //証明書発行番号
            if (!CommonUtil.strIsEmpty(preventiveBean.getInjectionNo())) {
                messages.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_rabies_certification")) + preventiveBean.getInjectionNo());
            }
        }
        // Every helper returns an empty string or null when its field is absent, so lines are kept
        // only if strIsEmpty says they have content. Without this pass the join in
        // getPreventivePDF would emit empty entries with stray separators. An action type matching
        // no branch yields an empty list.
        ArrayList<String> arr = new ArrayList<String>();
        for(String message : messages) {
            if(!CommonUtil.strIsEmpty(message)) {
                arr.add(message);
            }
        }
        return arr;
    }

    //内容：実施日
    private String getPrescriptionDateTime(PreventiveBean preventiveBean){
        // Returns "" when there is no date, which the caller's filter drops.
        StringBuilder sb = new StringBuilder();
        String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getPrescriptionDate(), preventiveBean.getPrescriptionTime());
        if(!planDateTime.isEmpty()){
            sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_prescriptiondate")));
            sb.append(planDateTime);
        }
        return sb.toString();
    }

    //内容：本数
    private String getCount(PreventiveBean preventiveBean){
        StringBuilder sb = new StringBuilder();
        // Returns "" when num1 is empty, so no bare count label is printed.
        if (!CommonUtil.strIsEmpty(preventiveBean.getNum1())) {
            sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_count")));
            sb.append(preventiveBean.getNum1());
        }
        return sb.toString();
    }

    //内容：内容量
    private String getVolume(PreventiveBean preventiveBean) throws Exception{
        StringBuilder sb = new StringBuilder();
        // A line is produced when either the volume or the unit code is present, not only when
        // both are.
        if (!CommonUtil.strIsEmpty(preventiveBean.getVolume1()) || !CommonUtil.strIsEmpty(preventiveBean.getVolumeDenomination1())) {
            sb.append(preventiveBean.getVolume1());
            sb.append(MasterModel.getDisplayLabel("medicineUnit", preventiveBean.getTargetContractNo(),
                preventiveBean.getVolumeDenomination1Integer()));
        }
        // The label is inserted at the front only after a value or unit was appended, so an empty
        // result stays "" and is filtered out later.
        if ( sb.length() > 0 ) {
            sb.insert(0 ,CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_volumedenomination")));
        }
        return sb.toString();
    }

    //内容：投薬量
    private String getPrescriptionVolume(PreventiveBean preventiveBean){
        StringBuilder sb = new StringBuilder();
        // The unit comes from a fixed message, not a master lookup. The line is built only when
        // prescriptionVolume1 is present.
        if (!CommonUtil.strIsEmpty(preventiveBean.getPrescriptionVolume1())) {
            sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_prescriptionvolume")));
            sb.append(preventiveBean.getPrescriptionVolume1());
            sb.append(KikiApplication.Message.getMessage("EHR_label_preventive_prescriptionvolumeunit"));
        }
        return sb.toString();
    }

    //内容：効果
    private String getEfficacy(PreventiveBean preventiveBean){
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.strIsEmpty(preventiveBean.getEfficacy1())) {
            sb.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_efficacy")));
            // The efficacy code is shown through PreventiveModel's mapping, not raw.
            sb.append(PreventiveModel.getEfficacyValue(preventiveBean.getEfficacy1()));
        }
        return sb.toString();
    }

    //内容：次回予定日
    private String getNextDate(PreventiveBean preventiveBean){
        String planDateTime = CommonKartePrint.getDateTime( preventiveBean.getNextDate(), null);
        if(!planDateTime.isEmpty()){
            return CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_nextdate")) + planDateTime;
        }
        // Returns null rather than "" when there is no next date, and relies on the strIsEmpty
        // filter in getPreventiveMessage to drop it. A new caller must handle null.
        return null;
    }

    //内容：内容
    private String getText(PreventiveBean preventiveBean) {
        if (!CommonUtil.strIsEmpty(preventiveBean.getText())) {
            return CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_preventive_text")) + preventiveBean.getText();
        }
        // Returns null when there is no text, the same as getNextDate, so the caller's filter is
        // required.
        return null;
    }

    /*
     * イベントメモのPDF出力
     */
    private KarteViewReportByMedicalSubjects createEventPDF( String karteId, Map<String, Object> retrieveType) throws Exception{

        // 出力できるか判定
        if( !isCreatePDF("eventMemo", retrieveType)) {
            return null;
        }

        //対象データ取得
        ArrayList<String> eventmemoTypeList = new ArrayList<>();
        eventmemoTypeList.add("210");
        List<ActionBean> eventmemoList = null;
        // In history mode, actions are filtered in memory from mKarteHistoryBean by karteId and
        // the "210" type and sorted with getActionListComparator. mKarteHistoryBean must be set
        // whenever mIsKarteHistory is true. Otherwise ActionModel is queried, passing the
        // deleted-karte flag.
        if ( mIsKarteHistory ){
            eventmemoList = mKarteHistoryBean.getActionBeanList().stream()
                                                                 .filter( bean -> bean.getKarteId().equals( karteId ))
                                                                 .filter( bean -> eventmemoTypeList.contains(bean.getActionType()))
                                                                 .sorted( getActionListComparator() )
                                                                 .collect( Collectors.toList() );
        } else {
            ActionModel actionModel = new ActionModel( KikiApplication.getAuthInfo() );
            eventmemoList = actionModel.getActionListByKarteId(karteId, eventmemoTypeList, mIsIncludingDeletedKarte);
        }

        //PDF作成
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();

        // With no event memos, a non-null report is still returned, with no category name or kind
        // and an empty list. createInterviewPDF instead returns null for an empty list, so callers
        // must handle both shapes.
        if( eventmemoList.size() > 0 ){

            karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_eventmemo"));
            // Category kind "A" goes with the KarteViewReportByCategoryA beans added below. Keep
            // the two in step.
            karteViewReportByMedicalSubjects.setCategoryKbn("A");

            for (ActionBean actionBean : eventmemoList) {
                KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();

                //内容
                ArrayList<String> message = new ArrayList<String>();

                //予定日
                String planDateTime = CommonKartePrint.getDateTime( actionBean.getPlanDate(), actionBean.getPlanTime());
                if(!planDateTime.isEmpty()){
                    message.add(
                            CommonKartePrint.addLabelNameColon(
                              KikiApplication.Message.getMessage("EHR_label_common_plan_date") )  + planDateTime);
                }
                //確認日
                String resultDateTime = CommonKartePrint.getDateTime( actionBean.getResultDate(), actionBean.getResultTime());
                if(!resultDateTime.isEmpty()){
                    message.add(
                        CommonKartePrint.addLabelNameColon(
                            KikiApplication.Message.getMessage("EHR_label_common_confirmation_date")) + resultDateTime);
                }

                //実施・確認情報（同一行）
                ArrayList<String> performance = new ArrayList<String>();

                //実施者
                if(!CommonUtil.strIsEmpty(actionBean.getActionedBy())) {
                    String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(actionBean.getTargetContractNo(), actionBean.getActionedBy(), actionBean.getActionedByName());
                    // The staff name can resolve to empty even when an actionedBy id is present.
                    // In that case no labelled entry with a blank name is added.
                    if(!CommonUtil.strIsEmpty(staffName)) {
                        performance.add(CommonKartePrint.addLabelNameColon(
                                KikiApplication.Message.getMessage("EHR_label_eventMemo_actionedby"))
                                + staffName);
                    }
                }
                //確認者
                if(!CommonUtil.strIsEmpty(actionBean.getCheckedByName())) {
                    performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_eventMemo_checkedby")) + actionBean.getCheckedByName());
                }
                //実施状況
                if(!CommonUtil.strIsEmpty(actionBean.getEventStatus())) {
                    // Only statuses "02" and "03" print a label. Any other non-empty status adds
                    // nothing to the line.
                    if(actionBean.getEventStatus().equals("02")) {
                        performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
                    }else if(actionBean.getEventStatus().equals("03")) {
                        performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
                    }
                }
                //異常
                if(!CommonUtil.strIsEmpty(actionBean.getAnomaly()) && actionBean.getAnomaly().equals("1")) {
                    performance.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
                }
                // The actionedBy, checkedBy, status and anomaly entries share one line, separated
                // by the full-width blank message. The line is added only if at least one entry
                // exists.
                if( performance.size() > 0 ) {
                    message.add(CommonUtil.join( performance , KikiApplication.Message.getMessage("Common_BlankEm")) );
                }

                //メモ
                if(!CommonUtil.strIsEmpty(actionBean.getText())) {
                    message.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_memo")) + actionBean.getText());
                }

                // Each message becomes its own line, joined with the changeline message.
                // Preventive and interview text uses two full-width spaces instead.
                bean.setText(CommonUtil.join(message, KikiApplication.Message.getMessage("EHR_label_changeline")));
                //画像
                bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(actionBean.getPath(),actionBean.getAnimalId(),
                                                                                actionBean.getTargetContractNo()));
                karteViewReportByCategory.add(bean);
            }
        }
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);

        return karteViewReportByMedicalSubjects;
    }

    /*
    * 問診項目のPDF出力
    */
    private KarteViewReportByMedicalSubjects createInterviewPDF( List<ActionBean> interviewList, Map<String, Object> retrieveType) throws Exception{

        // 出力できるか判定
        if( !isCreatePDF("interview", retrieveType)) {
            // Returns null when isCreatePDF rejects "interview" for this retrieveType.
            return null;
        }

        // Both a null list and an empty list give null, so no empty interview section is built.
        if (interviewList == null || interviewList.size() <= 0) {
            return null;
        }
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        ArrayList<Object> karteViewReportByCategory = new ArrayList<Object>();

        //カテゴリ情報
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_interview"));
        // Kind "A" matches the KarteViewReportByCategoryA entries built in the loop.
        karteViewReportByMedicalSubjects.setCategoryKbn("A");

        //問診項目のカテゴリ情報
        for (ActionBean actionBean : interviewList) {
            KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();

            //タイトル：種別（問診項目）
            bean.setTitle(actionBean.getSelectValue());

            /* 内容 */
            ArrayList<String> list = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            //内容
            if (!CommonUtil.strIsEmpty(actionBean.getText())) {
                list.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_interview_text")) + actionBean.getText());
            }

            // With no text, the join produces an entry that has a title but an empty body.
            bean.setText(CommonUtil.join(list, "　　"));
            karteViewReportByCategory.add(bean);
        }

        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);

        return karteViewReportByMedicalSubjects;
    }
}
