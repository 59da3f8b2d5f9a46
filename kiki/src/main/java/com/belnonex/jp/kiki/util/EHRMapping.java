/*
 * Holds a fixed lookup table, built once when the class loads, that maps a group key such as
 * "action030" or "opeActionedBy" to an ordered list of rows. Every row is a five-element String
 * array. The EHR_NUM_ constants give the index of each slot: property name, message key, master
 * name, fixed message key and second property name. Unused slots are null. The class cannot be
 * instantiated and exposes only these constants and the map.
 */
package com.belnonex.jp.kiki.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * EHR画面セット対応クラス 
 */
public final class EHRMapping {

    /**
     * The constructor is private, so the class serves only as a holder of static members.
     */
    private EHRMapping(){
    }

    /**
     * Slot 0 holds the property name a row refers to, such as "planDate" or "text". Most lists
     * begin with a row whose slot 0 is null.
     */
    public static final int EHR_NUM_PROPERTY = 0;
    /**
     * Slot 1 holds a message key such as "EHR_label_memo". Time rows such as planTime leave it
     * null.
     */
    public static final int EHR_NUM_MESSAGE_KEY = 1; // EHRラベル
    /**
     * Slot 2 is set on rows that also name a master such as "staff" or "urineStatus".
     */
    public static final int EHR_NUM_MASTER = 2;
    /**
     * In the rows below, slot 3 is set only on start-time rows, and always to
     * "EHR_label_hospitalization_dateFromTo".
     */
    public static final int EHR_NUM_FIXED_MESSAGE_KEY = 3;
    /**
     * In every row below that sets slot 4, the value is the slot 0 name with "Name" appended, for
     * example actionedBy and actionedByName, and slot 2 is "staff".
     */
    public static final int EHR_NUM_PROPERTY_SECOND = 4;

    /** 画面項目字対応情報     */
    public static final HashMap<String, ArrayList<String[]>> EHR_MAPPING = new HashMap<String, ArrayList<String[]>>() {{
        // 診断名
        ArrayList<String[]> diagnoseList = new ArrayList<String[]>();
        // The map is filled inside an instance initializer of an anonymous HashMap subclass. Every
        // reader gets the same list and array objects, so a change made through the public field
        // is seen everywhere. In this first row, slot 2 holds diagnosisName.
        diagnoseList.add(new String[]{"selectIndex", "EHR_label_diagnose", "diagnosisName", null, null});// ラベルは診断名選択データから
        diagnoseList.add(new String[]{"firstSymptomDate", "EHR_label_diagnose_symptomdate", null, null, null});
        diagnoseList.add(new String[]{"recoveryDate", "EHR_label_diagnose_recoverydate", null, null, null});
        diagnoseList.add(new String[]{"policy", "EHR_label_policy_text", null, null, null});
        diagnoseList.add(new String[]{"text", "EHR_label_diagnose_text", null, null, null});
        // Each put ties the finished list to its key, and a later put with the same key would
        // replace the earlier list. All twelve keys here are distinct.
        put("action030", diagnoseList);

        // 入院目的
        ArrayList<String[]> hospitalizationList = new ArrayList<String[]>();
        // This list has the same shape as the diagnosis list: a selectIndex row with a master name
        // in slot 2, followed by a text row.
        hospitalizationList.add(new String[]{"selectIndex", "EHR_label_hospitalizationpurpose", "purpose", null, null});
        hospitalizationList.add(new String[]{"text", "EHR_label_hospitalizationPurpose_text", null, null, null});
        put("action160", hospitalizationList);

        // 注意事項
        ArrayList<String[]> attentionList = new ArrayList<String[]>();
        // The first row has no property, only a message key, and the memo text row follows it.
        attentionList.add(new String[]{null, "EHR_label_attention", null, null, null});
        attentionList.add(new String[]{"text", "EHR_label_memo", null, null, null});
        put("action170", attentionList);

        // 排泄
        ArrayList<String[]> excretaList = new ArrayList<String[]>();
        // Rows follow a fixed order: a row with only a key, plan date and time, result date and
        // time, the two people rows, status, anomaly, the result fields, and then the memo.
        // ArrayList keeps this insertion order.
        excretaList.add(new String[]{null, "EHR_label_excreta", null, null, null});
        excretaList.add(new String[]{"planDate", "EHR_label_excreta_planDate", null, null, null});
        // Time rows have no message key of their own, and each one follows the date row that has
        // one.
        excretaList.add(new String[]{"planTime", null, null, null, null});
        excretaList.add(new String[]{"resultDate", "EHR_label_excreta_resultDate", null, null, null});
        excretaList.add(new String[]{"resultTime", null, null, null, null});
        excretaList.add(new String[]{"actionedBy", "EHR_label_excreta_actionedby", "staff", null, "actionedByName"});
        excretaList.add(new String[]{"checkedByName", "EHR_label_excreta_checkedby", null, null, null});
        // The eventStatus and anomaly rows hold only a property name.
        excretaList.add(new String[]{"eventStatus", null, null, null, null});
        excretaList.add(new String[]{"anomaly", null, null, null, null});
        // Each result row pairs its property with a label key and a master name in slot 2.
        excretaList.add(new String[]{"resultUrine", "EHR_label_excreta_resultUrine", "urineStatus", null, null});// マスタ使う項目の場合、ヘルプ文字列キーは不要
        excretaList.add(new String[]{"resultUrineColor", "EHR_label_excreta_resultUrineColor", "urineColor", null, null});
        excretaList.add(new String[]{"resultUrineOdor", "EHR_label_excreta_resultUrineOdor", "urineOdor", null, null});
        excretaList.add(new String[]{"resultFeces", "EHR_label_excreta_resultFeces", "fecesStatus", null, null});
        excretaList.add(new String[]{"resultFecesVolume", "EHR_label_excreta_resultFecesVolume", "fecesVolume", null, null});
        excretaList.add(new String[]{"resultFecesShape", "EHR_label_excreta_resultFecesShape", "fecesShape", null, null});
        excretaList.add(new String[]{"resultFecesOdor", "EHR_label_excreta_resultFecesOdor", "fecesOdor", null, null});
        excretaList.add(new String[]{"resultVomit", "EHR_label_excreta_resultVomit", "vomitStatus", null, null});
        excretaList.add(new String[]{"text", "EHR_label_excreta_memo", null, null, null});
        put("action180", excretaList);

        // イベントメモ(メモ・注射・指示・ドレーン・処置・点滴・指示)
        ArrayList<String[]> eventmemoList = new ArrayList<String[]>();
        // This list shares the action180 layout up to the anomaly row, with its own label keys,
        // and then ends with a text row instead of the result fields.
        eventmemoList.add(new String[]{null, "EHR_label_eventmemo", null, null, null});
        eventmemoList.add(new String[]{"planDate", "EHR_label_eventMemo_planDate", null, null, null});
        eventmemoList.add(new String[]{"planTime", null, null, null, null});
        eventmemoList.add(new String[]{"resultDate", "EHR_label_eventMemo_resultDate", null, null, null});
        eventmemoList.add(new String[]{"resultTime", null, null, null, null});
        eventmemoList.add(new String[]{"actionedBy", "EHR_label_eventMemo_actionedby", "staff", null, "actionedByName"});
        eventmemoList.add(new String[]{"checkedByName", "EHR_label_eventMemo_checkedby", null, null, null});
        eventmemoList.add(new String[]{"eventStatus", null, null, null, null});
        eventmemoList.add(new String[]{"anomaly", null, null, null, null});
        eventmemoList.add(new String[]{"text", "EHR_label_eventMemo_text", null, null, null});
        put("action210", eventmemoList);

        // 手術方法
        ArrayList<String[]> operationMethodList = new ArrayList<String[]>();
        // Unlike the selection rows of action030 and action160, this one has no message key.
        operationMethodList.add(new String[]{"selectIndex", null, "operativeMethod", null, null});
        operationMethodList.add(new String[]{"text", "EHR_label_memo", null, null, null});
        put("action220", operationMethodList);

        // 手術担当者
        ArrayList<String[]> opeActionedByList = new ArrayList<String[]>();
        // This first row names "staff" in slot 2 but has no property and no slot 4 name, unlike
        // the rows after it.
        opeActionedByList.add(new String[]{null, "EHR_label_ope_actioned_by", "staff", null, null});
        opeActionedByList.add(new String[]{"actionedBy", "EHR_label_ope_actionedByTitle", "staff", null, "actionedByName"});
        opeActionedByList.add(new String[]{"subActionedBy", "EHR_label_ope_sub_actionedByTitle", "staff", null, "subActionedByName"});
        opeActionedByList.add(new String[]{"vt", "EHR_label_ope_vt_by_title", "staff", null, "vtName"});
        opeActionedByList.add(new String[]{"subVt", "EHR_label_ope_sub_vt_by_title", "staff", null, "subVtName"});
        opeActionedByList.add(new String[]{"anesthesiaBy", "EHR_label_ope_anesthesia_title", "staff", null, "anesthesiaByName"});
        opeActionedByList.add(new String[]{"subAnesthesiaBy", "EHR_label_ope_sub_anesthesia_title", "staff", null, "subAnesthesiaByName"});
        put("opeActionedBy", opeActionedByList);

        // 経過観察
        ArrayList<String[]> observationList = new ArrayList<String[]>();
        // This all-null row takes the first position, where most other lists put a row with a null
        // property.
        observationList.add(new String[]{null, null, null, null, null});
        // 横並びするデータの場合、２つ目がラベル
        observationList.add(new String[]{"text", "EHR_label_memo", null, null, null});
        put("action260", observationList);

        // アクションチェックボックスなしのグループ合わせ
        // 薬剤・輸血・器具・処置
        ArrayList<String[]> groupUnderList = new ArrayList<String[]>();
        // This list begins with the same all-null row as action260. The rest follows the plan,
        // result, person, status and anomaly rows of action180 with medicine label keys and no
        // checkedByName row.
        groupUnderList.add(new String[]{null, null, null, null, null});
        groupUnderList.add(new String[]{"planDate", "EHR_label_medicine_planDate", null, null, null});
        groupUnderList.add(new String[]{"planTime", null, null, null, null});
        groupUnderList.add(new String[]{"resultDate", "EHR_label_medicine_date", null, null, null});
        groupUnderList.add(new String[]{"resultTime", null, null, null, null});
        groupUnderList.add(new String[]{"actionedBy", "EHR_label_medicine_actionedby", "staff", null, "actionedByName"});
        groupUnderList.add(new String[]{"eventStatus", null, null, null, null});
        groupUnderList.add(new String[]{"anomaly", null, null, null, null});
        put("groupUnder", groupUnderList);

        // 入院期間(計画)
        // 入院期間は１行分の横並び
        ArrayList<String[]> hospitalizationPlanList = new ArrayList<String[]>();
        // The first two rows share the message key EHR_label_hospitalization_term, and only the
        // second names a property.
        hospitalizationPlanList.add(new String[]{null, "EHR_label_hospitalization_term", null, null, null});
        hospitalizationPlanList.add(new String[]{"planStartedAt", "EHR_label_hospitalization_term", null, null, null});
        // The dateFromTo key sits in slot 3 here, not in slot 1.
        hospitalizationPlanList.add(new String[]{"planStartedTime", null, null, "EHR_label_hospitalization_dateFromTo", null});
        hospitalizationPlanList.add(new String[]{"planEndedAt", null, null, null, null});
        hospitalizationPlanList.add(new String[]{"planEndedTime", null, null, null, null});
        put("hospitalizationPlan", hospitalizationPlanList);

        // ステータス・先生(手術)
        ArrayList<String[]> statusDoctorList = new ArrayList<String[]>();
        // The animalStatus row has patientStatus in slot 2. The four person rows match the first
        // four property rows of opeActionedBy, including their slot 4 names.
        statusDoctorList.add(new String[]{null, "EHR_label_statusDoctor", null, null, null});
        statusDoctorList.add(new String[]{"animalStatus", "EHR_label_statusDoctor_status", "patientStatus", null, null});
        statusDoctorList.add(new String[]{"actionedBy", "EHR_label_statusDoctor_actionedBy", "staff", null, "actionedByName"});
        statusDoctorList.add(new String[]{"subActionedBy", "EHR_label_statusDoctor_subActionedBy", "staff", null, "subActionedByName"});
        statusDoctorList.add(new String[]{"vt", "EHR_label_statusDoctor_mainVT", "staff", null, "vtName"});
        statusDoctorList.add(new String[]{"subVt", "EHR_label_statusDoctor_subVT", "staff", null, "subVtName"});
        put("statusDoctor", statusDoctorList);

        // オペ時間帯情報
        ArrayList<String[]> opeAnesTimeList = new ArrayList<String[]>();
        // There are two start/end blocks, anesthesia and then operation. Each has date and time
        // pairs followed by a PastTime row, and each start-time row carries the dateFromTo key in
        // slot 3.
        opeAnesTimeList.add(new String[]{null, "EHR_label_ope_anes_time", null, null, null});
        opeAnesTimeList.add(new String[]{"anesthesiaStartedAt", "EHR_label_anes_time", null, null, null});
        opeAnesTimeList.add(new String[]{"anesthesiaStartedTime", null, null, "EHR_label_hospitalization_dateFromTo", null});
        opeAnesTimeList.add(new String[]{"anesthesiaEndedAt", null, null, null, null});
        opeAnesTimeList.add(new String[]{"anesthesiaEndedTime", null, null, null, null});
        opeAnesTimeList.add(new String[]{"anesthesiaPastTime", null, null, null, null});
        opeAnesTimeList.add(new String[]{"opeStartedAt", "EHR_label_ope_time", null, null, null});
        opeAnesTimeList.add(new String[]{"opeStartedTime", null, null, "EHR_label_hospitalization_dateFromTo", null});
        opeAnesTimeList.add(new String[]{"opeEndedAt", null, null, null, null});
        opeAnesTimeList.add(new String[]{"opeEndedTime", null, null, null, null});
        opeAnesTimeList.add(new String[]{"opePastTime", null, null, null, null});
        put("opeAnesTime", opeAnesTimeList);
    }};
}
