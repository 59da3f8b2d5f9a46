package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryA;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryD;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryDDataList;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByCategoryDDetail;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByMedicalSubjects;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.velocity.VelocityVital;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class KartePrint {

    private boolean mIsIncludingDeletedKarte = false;
    private KarteHistoryApiResponseBodyBean mKarteHistoryBean = null;
    private boolean mIsKarteHistory = false;

    /**
     * 指定したKarteIDのバイタルをPDF化する。
     *
     * @param karteId
     *            karteId
     * @param retrieveType
     *            PDF化対象（オプション）
     * @throws Exception
     *             Exception
     */
    private KarteViewReportByMedicalSubjects createVitalPDF(String karteId, Map<String, Object> retrieveType,
            String animalId, String targetContractNo) throws Exception {
        // If the vital section is not requested, null is returned and the section is left out.
        if (!isCreatePDF("vital", retrieveType)) {
            return null;
        }
        ArrayList<String> vitalTypeList = new ArrayList<>();
        vitalTypeList.add("200");
        ArrayList<ActionBean> vitalList = null;
        // In history mode the vitals come from the loaded history bean list, filtered by karte id
        // and sorted in memory. Otherwise they are read through ActionModel, which also respects
        // the deleted-karte setting.
        if (mIsKarteHistory) {
            vitalList = new ArrayList<>(mKarteHistoryBean.getActionBeanList().stream()
                    .filter(bean -> bean.getKarteId().equals(karteId))
                    .filter(bean -> vitalTypeList.contains(bean.getActionType()))
                    .sorted(getVitalActionListComparator())
                    .collect(Collectors.toList()));
        } else {
            ActionModel actionModel = new ActionModel();
            vitalList = new ArrayList<>(
                    actionModel.getActionListVitalByKarteId(karteId, vitalTypeList, mIsIncludingDeletedKarte));
        }
        // A karte with no vital records gives null instead of an empty section.
        if (vitalList.isEmpty()) {
            return null;
        }
        // 縦ヘッダを作る項目リスト
        ArrayList<String[]> headerList = new ArrayList<>();
        // 横の明細をどの位置に出力するか決めるためのマップ
        Map<String, Map> columnPositionMap = new HashMap<>();
        JSONParser jsonParser = new JSONParser();
        for (ActionBean actionBean : vitalList) {
            Map<Integer, Integer> posMap = new HashMap<>();
            String vitalLabel = actionBean.getVitalLabel();
            // Without a stored vitalLabel, the record takes its items from the "vitalItem" label
            // history of its contract instead.
            if (CommonUtil.strIsEmpty(vitalLabel)) {
                // ラベルが保存されていない場合はマスタラベル履歴から項目を取得
                MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
                ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryModel
                        .getMasterLabelHistoryByCategoryAndTargetContractNo("vitalItem", actionBean.getTargetContractNo());
                for (MasterLabelHistoryBean masterLabelHistoryBean : masterLabelHistoryList) {
                    String[] items = { String.valueOf(masterLabelHistoryBean.getItemId()),
                            masterLabelHistoryBean.getLabel() };
                    posMap.put(Integer.valueOf(items[0]), getColumnIndex(headerList, items));
                }
            } else {
                JSONArray vitalJson = (JSONArray) jsonParser.parse(vitalLabel);
                for (Object vital : vitalJson) {
                    JSONObject vitalItemJson = (JSONObject) vital;
                    String[] items = { vitalItemJson.get("itemId").toString(), vitalItemJson.get("label").toString() };
                    posMap.put(Integer.valueOf(items[0]), getColumnIndex(headerList, items));
                }
            }
            // Positions are kept per action id, so each record is laid out by its own saved
            // labels. Records with different label sets still share one header list.
            columnPositionMap.put(actionBean.getId(), posMap);
        }
        // 最終的に設定するタイトルリスト
        List<String> titleList = new ArrayList<>();
        // Titles follow the order in which header items were first seen across all records.
        for (String[] header : headerList) {
            titleList.add(header[1]);
        }
        // 10項目ごとにタイトルリストを分割
        List<List<String>> splitTitleList = new ArrayList<>();
        // Titles are cut into chunks of 10 columns. For example, 23 titles give chunks of 10, 10
        // and 3, and each chunk becomes its own table.
        for (int i = 0; i < titleList.size(); i += 10) {
            List<String> list = new ArrayList<>(titleList.subList(i, Math.min(i + 10, titleList.size())));
            splitTitleList.add(list);
        }
        List<KarteViewReportByCategoryDDataList> karteViewReportByCategoryDDataList = new ArrayList<>();
        for (List<String> title : splitTitleList) {
            KarteViewReportByCategoryDDataList categoryDList = new KarteViewReportByCategoryDDataList();
            categoryDList.setTitle(title);
            karteViewReportByCategoryDDataList.add(categoryDList);
        }
        // Column positions are already fixed in columnPositionMap, so sorting the rows here does
        // not move any column.
        VelocityVital.sortVitalList(vitalList);
        ArrayList<String> imagePath = new ArrayList<>();
        // 1件ごとに項目値を列位置へ配置する
        for (ActionBean actionBean : vitalList) {
            KarteViewReportByCategoryDDetail karteViewReportByCategoryDDetail = new KarteViewReportByCategoryDDetail();
            String resultTime = new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"),
                    KikiApplication.Message.getLocale()).format(actionBean.getResultTime());
            Map<Integer, Integer> posMap = columnPositionMap.get(actionBean.getId());
            // 一行分のデータ
            String[] values = new String[headerList.size()];
            // resultDetail is a JSON object whose values each carry an itemId and a value. The
            // keys themselves are ignored.
            JSONObject jsons = (JSONObject) jsonParser.parse(actionBean.getResultDetail());
            jsons.forEach((key, value) -> {
                JSONObject itemJson = (JSONObject) value;
                // Values whose itemId is not among this record's labels are dropped without a
                // message.
                if (posMap.containsKey(Integer.parseInt(itemJson.get("itemId").toString()))) {
                    int columnPos = posMap.get(Integer.parseInt(itemJson.get("itemId").toString())).intValue();
                    values[columnPos] = itemJson.get("value").toString();
                }
            });
            List<String> dataList = new ArrayList<>();
            for (String value : values) {
                // Columns this record has no value for print as empty strings, so every row has
                // full width.
                if (value == null) {
                    value = "";
                }
                dataList.add(value);
            }
            // 10項目ごと
            List<List<String>> splitDataList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i += 10) {
                List<String> list = new ArrayList<>(dataList.subList(i, Math.min(i + 10, dataList.size())));
                splitDataList.add(list);
            }
            // 表示分だけ追加する
            for (int i = 0; i < karteViewReportByCategoryDDataList.size(); i++) {
                KarteViewReportByCategoryDDetail detail = new KarteViewReportByCategoryDDetail();
                // splitDataList has the same number of chunks as the title list, because every row
                // has exactly headerList.size() values. Keep both splits at the same chunk size of
                // 10, or this get goes out of step.
                detail.setResultDetail(splitDataList.get(i));
                detail.setResultTime(resultTime);
                detail.setMemo(actionBean.getText());
                karteViewReportByCategoryDDataList.get(i).getKarteViewReportByDetail().add(detail);
            }
            imagePath.addAll(actionBean.getPath());
        }

        // Only the last chunk table and its rows show the memo, so a memo prints once per record
        // instead of once per chunk.
        KarteViewReportByCategoryDDataList categoryDList = karteViewReportByCategoryDDataList
                .get(karteViewReportByCategoryDDataList.size() - 1);
        categoryDList.setMemoDisplayFlag(true);
        categoryDList.getKarteViewReportByDetail();
        categoryDList
                .getKarteViewReportByDetail()
                .forEach(bean -> bean.setMemoDisplayFlag(true));

        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        // Vitals are reported as category "D".
        karteViewReportByMedicalSubjects.setCategoryKbn("D");
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_vital"));
        List<Object> karteViewReportByCategoryDList = new ArrayList<>();
        KarteViewReportByCategoryD karteViewReportByCategoryD = new KarteViewReportByCategoryD();
        karteViewReportByCategoryD.setKarteViewReportByCategoryDDataList(karteViewReportByCategoryDDataList);
        karteViewReportByCategoryD
                .setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(imagePath, animalId, targetContractNo));
        karteViewReportByCategoryDList.add(karteViewReportByCategoryD);
        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategoryDList);
        return karteViewReportByMedicalSubjects;
    }

    /**
     * バイタルの項目をカラムのどの位置に出力するかを設定する。
     *
     * @param headerList
     *            ヘッダ項目リスト
     * @param items
     *            位置を出力したい項目
     * @return 出力位置
     */
    private int getColumnIndex(ArrayList<String[]> headerList, String[] items) {
        int columnIndex = 0;
        boolean isExist = false;
        for (int i = 0; i < headerList.size(); i++) {
            String[] header = headerList.get(i);
            if (StringUtils.equals(header[0], items[0]) && StringUtils.equals(header[1], items[1])) {
                columnIndex = i;
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            headerList.add(items);
            columnIndex = headerList.size() - 1;
        }
        return columnIndex;
    }

    /**
     * 治療/投薬PDF
     *
     * @param karteId
     *            karteId
     * @param treatmentList
     *            treatmentList
     * @param retrieveType
     *            retrieveType
     * @return KarteViewReportByMedicalSubjects
     * @throws Exception
     *             Exception
     */
    private KarteViewReportByMedicalSubjects createTreatmentMedicinePDF(String karteId,
             ArrayList<ActionBean> treatmentList, Map<String, Object> retrieveType)
            throws Exception {
        // If the treatment section is not requested, null is returned.
        if (!isCreatePDF("treatment", retrieveType)) {
            return null;
        }
        // A null or empty list also gives null, so no empty section is printed.
        if (treatmentList == null || treatmentList.size() <= 0) {
            return null;
        }
        KarteViewReportByMedicalSubjects karteViewReportByMedicalSubjects = new KarteViewReportByMedicalSubjects();
        ArrayList<Object> karteViewReportByCategory = new ArrayList<>();
        karteViewReportByMedicalSubjects.setCategoryName(KikiApplication.Message.getMessage("EHR_label_treatment"));
        // Treatment and medicine are reported as category "A".
        karteViewReportByMedicalSubjects.setCategoryKbn("A");

        // Each group produces one category-A entry, in the order of the group map.
        LinkedHashMap<String, ArrayList<ActionBean>> groupMap = getGroupMap(treatmentList);
        for (ArrayList<ActionBean> beans : groupMap.values()) {
            ArrayList<ActionBean> measureBeanList = new ArrayList<>();
            ActionBean actionBean = new ActionBean();

            TreeMap<String, ArrayList<ActionBean>> plans = null;
            // dataTypeが03の場合
            if (beans.get(0).getDataType().equals("03")) {
                    // The first bean of the group stands for the group and provides its groupId,
                    // animal and contract.
                    actionBean = beans.get(0);
                    //点滴のGroupIdでフィルター
                    ArrayList<String> actionTypeList = new ArrayList<>(Arrays.asList(new String[]{"070", "050"}));
                    List<ActionBean> actionBeanList = null;
                    // In history mode the group is rebuilt from the history list and sorted with
                    // the item comparator.
                    if (mIsKarteHistory) {
                        String groupId = actionBean.getGroupId();
                        actionBeanList = mKarteHistoryBean.getActionBeanList().stream()
                                .filter(bean -> bean.getGroupId().equals(groupId))
                                .filter(bean -> bean.getDataType().equals("03"))
                                .filter(bean -> actionTypeList.contains(bean.getActionType()))
                                .sorted(getItemActionListComparator())
                                .collect(Collectors.toList());
                    } else {
                        ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
                        actionBeanList = actionModel.getActionListByGroupId(
                                actionBean.getGroupId(), actionTypeList, mIsIncludingDeletedKarte);
                    }
                    // In both branches, plans must be built before the title, image and message
                    // below are derived from it.
                    plans = storeActionBeanList(actionBeanList);
                    measureBeanList.addAll(getMeasure(actionBean.getGroupId(), beans.get(0).getDataType()));
            } else {
                plans = storeActionBeanList(beans);
                // If plans has no representative bean, actionBean stays the freshly constructed
                // one created above.
                if (!CommonKartePrint.getRepBean(plans).isEmpty()) {
                    actionBean = (ActionBean) CommonKartePrint.getRepBean(plans).get(0);
                }
                if (!CommonUtil.strIsEmpty(actionBean.getGroupId())) {
                    measureBeanList.addAll(getMeasure(actionBean.getGroupId(), beans.get(0).getDataType()));
                }
            }
            KarteViewReportByCategoryA bean = new KarteViewReportByCategoryA();
            bean.setTitle(CommonKartePrint.getTitle(plans));
            bean.setImage(getImageDripList(karteId, plans));
            bean.setText(getTreatmentMedicineMessage(measureBeanList, plans));

            ArrayList<String> path = getPath(plans);
            // Photos from measurement data are appended after the plan photos.
            for (ActionBean bean2 : measureBeanList) {
                path.addAll(bean2.getPath());
            }
            bean.setKarteViewReportByImage(CommonKartePrint.createPhotoInfo(path, actionBean.getAnimalId(),
                    actionBean.getTargetContractNo()));
            karteViewReportByCategory.add(bean);
        }

        karteViewReportByMedicalSubjects.setKarteViewReportByCategory(karteViewReportByCategory);
        return karteViewReportByMedicalSubjects;
    }

    /**
     * 治療/投薬メッセージ文言を取得する。
     * @param measureBeanList 計測データ
     * @param plans 計画データ
     *
     * @return 画面に表示するものを渡す。
     * @throws Exception Exception
     */
    private String getTreatmentMedicineMessage(ArrayList<ActionBean> measureBeanList, TreeMap<String, ArrayList<ActionBean>> plans) throws Exception {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        // plans is a TreeMap, so plans are printed in ascending key order. The first bean of each
        // plan supplies the shared date, performer, status and route.
        for (String key : plans.keySet()) {
            ArrayList<ActionBean> actionBeanList = plans.get(key);
            ActionBean pRepBean = actionBeanList.get(0);

            StringBuilder message = new StringBuilder();

            // 日時を設定

            String planDateTime = CommonKartePrint.getDateTime(pRepBean.getPlanDate(), pRepBean.getPlanTime());
            if (!planDateTime.isEmpty()) {
                message.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_plan_date")));
                message.append(planDateTime);
                message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }

            ArrayList<String> performance = new ArrayList<>();
            String resultDateTime = CommonKartePrint.getDateTime(pRepBean.getResultDate(), pRepBean.getResultTime());
            if (!resultDateTime.isEmpty()) {
                performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_result_date")) + resultDateTime);
            }
            //実施者
            if (!CommonUtil.strIsEmpty(pRepBean.getActionedBy())) {
                String staffName = CommonKartePrint.getStaffNameFromHistoryLabel(pRepBean.getTargetContractNo(),
                        pRepBean.getActionedBy(), pRepBean.getActionedByName());
                performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_actionedBy")) + staffName);
            }
            //確認者
            if (!CommonUtil.strIsEmpty(pRepBean.getCheckedByName())) {
                performance.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_checkedBy")) + pRepBean.getCheckedByName());
            }
            //ステータス（中止・完了）
            if (!CommonUtil.strIsEmpty(pRepBean.getEventStatus())) {
                // Only "02" (stop) and "03" (complete) print a status. Any other value adds
                // nothing.
                if (pRepBean.getEventStatus().equals("02")) {
                    performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_stop"));
                } else if (pRepBean.getEventStatus().equals("03")) {
                    performance.add(KikiApplication.Message.getMessage("EHR_label_eventStatus_complete"));
                }
            }
            //異常あり
            if (!CommonUtil.strIsEmpty(pRepBean.getAnomaly())) {
                // Only the value "1" marks an anomaly.
                if (pRepBean.getAnomaly().equals("1")) {
                    performance.add(KikiApplication.Message.getMessage("EHR_label_anomaly"));
                }
            }
            if (performance.size() > 0) {
                // The performance fields are joined with two full-width spaces on one line,
                // followed by a line break.
                message.append(CommonUtil.join(performance, "　　"));
                message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }

            ArrayList<String> other = new ArrayList<>();
            // 経路
            if (!CommonUtil.strIsEmpty(pRepBean.getRoute())) {
                other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_treatment_route"))
                        + MasterModel.getDisplayLabel("medicineRoute", pRepBean.getTargetContractNo(),
                                CommonKartePrint.strParseInt(pRepBean.getRoute())));
            }

            // 速度
            if (!CommonUtil.strIsEmpty(pRepBean.getSpeed())) {
                other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_treatment_speed"))
                        + pRepBean.getSpeed() + KikiApplication.Message.getMessage("EHR_label_treatment_speed_denomination"));
            }

            // テキスト
            if (!CommonUtil.strIsEmpty(pRepBean.getText())) {
                other.add(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_meal_text")) + pRepBean.getText());
            }

            if (other.size() > 0) {
                message.append(CommonUtil.join(other, "　　"));
                message.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
            }

            StringBuilder item = new StringBuilder();

            for (ActionBean bean : actionBeanList) {

                // Each bean after the first starts on a new line.
                if (item.length() > 0) {
                    item.append(KikiApplication.Message.getMessage("EHR_label_changeline"));
                }

                // 薬名/処置/医療サービスを設定
                if (actionBeanList.size() >= 2) {
                    item.append(CommonKartePrint.getItemNameByHistoryForMedicalServiceItem(
                             bean.getSelectValue(), bean.getSelectIndexInteger(), bean.getSelectKarteLabel(), bean.getTargetContractNo()));
                    item.append("　　");
                }
                // 回数
                if (!CommonUtil.strIsEmpty(bean.getNum())) {
                    item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_common_count")));
                    item.append(bean.getNum());
                    item.append("　　");
                }

                // 量/単位区分
                if (!CommonUtil.strIsEmpty(bean.getVolume()) || !CommonUtil.strIsEmpty(bean.getDenomination())) {
                    item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_treatment_volume")));
                    item.append(bean.getVolume());
                    item.append(MasterModel.getDisplayLabel("medicalTreatmentMedicineUnit", bean.getTargetContractNo(),
                            CommonKartePrint.strParseInt(bean.getDenomination())));
                    item.append("　　");
                }

                // 薬液量/単位区分
                if (!CommonUtil.strIsEmpty(bean.getMedicineVolume()) || !CommonUtil.strIsEmpty(bean.getMedicineVolumeDenomination())) {
                    item.append(CommonKartePrint.addLabelNameColon(KikiApplication.Message.getMessage("EHR_label_treatment_medicine_volume")));
                    item.append(bean.getMedicineVolume());
                    item.append(MasterModel.getDisplayLabel("medicalMedicineVolumeUnit", bean.getTargetContractNo(),
                            CommonKartePrint.strParseInt(bean.getMedicineVolumeDenomination())));
                }
            }
            message.append(item.toString());
            list.add(message.toString());
        }
        // Plans are separated by a line break, the plan separator and another line break.
        // Measurement text is appended after the last plan with no separator.
        sb.append(CommonUtil.join(list, KikiApplication.Message.getMessage("EHR_label_changeline")
                + KikiApplication.Message.getMessage("EHR_plan_separator") + KikiApplication.Message.getMessage("EHR_label_changeline")));

        // 計測データの設定
        sb.append(getMeasureMessage(measureBeanList));
        return sb.toString();
    }

    /**
     * 治療/投薬の点滴画像を設定する。
     *
     * @param karteId
     *            Karte Id
     * @param plans
     *            actionBeans
     * @return 点滴画像
     */
    private InputStream getImageDripList(String karteId, TreeMap<String, ArrayList<ActionBean>> plans) {
        ActionBean bean = null;
        if (!CommonKartePrint.getRepBean(plans).isEmpty()) {
            bean = (ActionBean) CommonKartePrint.getRepBean(plans).get(0);
        }
        // No drip icon is shown when plans yields no representative bean.
        if (bean == null) {
            return null;
        }
        // A deleted representative bean gets no drip icon.
        if (bean.getDeleteFlag() != 0) {
            return null;
        }
        Map<String, InputStream> imageList = getImageList();
        InputStream path = null;

        // The drip-source icon is chosen first and may be overwritten just below, so the link icon
        // wins whenever both apply. For example, a bean on this karte with a linkActionId and
        // dataType "03" in history mode ends up with icon_drip_link.png.
        if (karteId.equals(bean.getKarteId()) && bean.getLinkActionId() != null
                && !bean.getLinkActionId().isEmpty()) {
            path = imageList.get("icon_drip_source.png");
        }

        // A representative bean from another karte always gets the link icon. On this karte it
        // gets the link icon only in history mode with dataType "03".
        if (karteId.equals(bean.getKarteId())) {
            if (mIsKarteHistory && bean.getDataType().equals("03")) {
                path = imageList.get("icon_drip_link.png");
            }
        } else {
            path = imageList.get("icon_drip_link.png");
        }
        return path;
    }


}
