/*
 * Collects the vital-sign actions (action type "200") of one karte and renders them as an HTML
 * table into a Velocity context. The constructor fills mVital either by filtering a karte-history
 * response or by querying ActionModel, and every other method reads that list.
 * setVitalListInContext builds one shared column set from each action's item labels, maps each
 * action's item ids to those columns, then sorts mVital in place and writes one row per action.
 * Columns are keyed by the (itemId, label) pair, so actions reporting the same item under the same
 * label share a column.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class VelocityVital extends AbstractVelocityBase  {


    /**
     * The vital actions to render. It is set in the constructor, and setVitalListInContext later
     * reorders it in place, so later reads of its order (getRepBean, getPath) depend on whether
     * that call has run.
     */
    ArrayList<ActionBean> mVital = new ArrayList<ActionBean>();

    public VelocityVital(String karteNo,boolean isIncludingDeletedKarte,boolean isKarteHistory,
            KarteHistoryApiResponseBodyBean karteHistoryBean) throws Exception
    {

        ArrayList<String> vitalTypeList = new ArrayList<String>();

        // Only type "200" is kept; as a list it serves both the stream filter and the model query.
        vitalTypeList.add("200");

        if ( isKarteHistory == true ) {
            // History path: keeps this karte's actions of a listed type, newest createdAt first
            // (see getActionListComparator). isIncludingDeletedKarte is not applied here.
            mVital = (ArrayList<ActionBean> )karteHistoryBean.getActionBeanList().stream()
                    .filter(v -> v.getKarteId().equals(karteNo))
                    .filter(v -> vitalTypeList.contains(v.getActionType()))
                    .sorted(getActionListComparator())
                    .collect(Collectors.toList());
        } else {
            ActionModel actionModel = new ActionModel();
            // Database path: ActionModel receives the karte number, the type list and the
            // deleted-karte flag, and the result is copied into a new ArrayList.
            mVital = new ArrayList<ActionBean>(actionModel.getActionListVitalByKarteId(karteNo, vitalTypeList, isIncludingDeletedKarte));
        }
    }

    /**
     * True when neither path produced any vital action.
     */
    public boolean isEmpty() {
        if (mVital.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Works in two passes. The first pass assigns columns: the stored vital label JSON, or master
     * label history when the label is empty, gives each action an itemId→column map. The second
     * pass writes the header as "titleRow" and a list of row strings as "bodyRow". Example: action
     * A labels [{1,"BT"}] and action B labels [{1,"BT"},{2,"HR"}] give the headers BT and HR, with
     * A's map 1→0 and B's map 1→0, 2→1.
     */
    public void setVitalListInContext(VelocityContext vitalContext) throws Exception {
        ArrayList<String[]> headerList = new ArrayList<>();
        // Keyed by action id; each value is that action's itemId→column-index map.
        Map<String, Map> columnPositionMap = new HashMap<>();

        JSONParser jsonParser = new JSONParser();
        for (ActionBean actionBean : mVital) {
            Map<Integer, Integer> posMap = new HashMap<>();
            String vitalLabel = actionBean.getVitalLabel();
            // With no stored label, the columns come from the master label history for category
            // "vitalItem" and the action's target contract, in the order that list returns them.
            if (CommonUtil.strIsEmpty(vitalLabel)) {
                MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
                ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryModel.getMasterLabelHistoryByCategoryAndTargetContractNo("vitalItem", actionBean.getTargetContractNo());
                for (MasterLabelHistoryBean masterLabelHistoryBean : masterLabelHistoryList) {
                    String[] items = {String.valueOf(masterLabelHistoryBean.getItemId()), masterLabelHistoryBean.getLabel()};
                    posMap.put(Integer.valueOf(items[0]), getColumnIndex(headerList, items));
                }
            } else {
                // The stored label must be a JSON array of objects carrying "itemId" and "label";
                // itemId must parse as an integer.
                JSONArray vitalJson = (JSONArray) jsonParser.parse(vitalLabel);
                for (Object vital : vitalJson) {
                    JSONObject vitalItemJson = (JSONObject)vital;
                    String[] items = {vitalItemJson.get("itemId").toString(), vitalItemJson.get("label").toString()};
                    posMap.put(Integer.valueOf(items[0]), getColumnIndex(headerList, items));
                }
            }
            // Actions with the same id share one entry, and the last map written wins.
            columnPositionMap.put(actionBean.getId(), posMap);
        }

        StringBuilder headerSb = new StringBuilder();
        // The leading blank header sits over the time column. The trailing karte-text header and
        // empty header match the two extra cells that each body row ends with.
        headerSb.append("<tr><th>&nbsp;</th>");
        for (String[] header : headerList) {
            headerSb.append("<th>" + CommonUtil.getEscapeHTML(header[1]) + "</th>");
        }
        headerSb.append("<th>" + KikiApplication.Message.getMessage("EHR_label_karte_text") + "</th><th></th></tr>");
        vitalContext.put("titleRow", headerSb.toString());

        ArrayList<String> bodyRow = new ArrayList<String>();

        // Columns were assigned before this sort, so the header order follows first appearance in
        // the constructor's order, while the rows follow sortVitalList's oldest-first order.
        sortVitalList(mVital);

        for (ActionBean actionBean : mVital) {
            StringBuilder detaSb = new StringBuilder();
            detaSb.append("<tr>");
            // Uses a fresh SimpleDateFormat per row, built from the message-defined pattern and
            // locale, applied to resultTime.
            detaSb.append("<td>"
                    + new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"), KikiApplication.Message.getLocale()).format(actionBean.getResultTime())
                    + "</td>");
            Map<Integer, Integer> posMap = columnPositionMap.get(actionBean.getId());
            // Columns this action has no value for stay null and are rendered as &nbsp;.
            String[] values = new String[headerList.size()];
            // resultDetail is a JSON object whose values hold "itemId" and "value"; the keys are
            // ignored. Items whose itemId is absent from this action's posMap are dropped.
            JSONObject jsons = (JSONObject)jsonParser.parse(actionBean.getResultDetail());
            jsons.forEach((key,vitalItemObject) -> {
                JSONObject itemJson = (JSONObject)vitalItemObject;
                if (posMap.containsKey(Integer.parseInt(itemJson.get("itemId").toString()))) {
                    int columnPos = posMap.get(Integer.parseInt(itemJson.get("itemId").toString()));
                    values[columnPos] = itemJson.get("value").toString();
                }
            });
            // Example: with headers [BT, HR] and only BT set to "37.5", values is ["37.5", null],
            // which renders as 37.5 and &nbsp;. Non-empty values are HTML-escaped.
            for(String value : values) {
                String displayValue = "&nbsp;";
                if (!CommonUtil.strIsEmpty(value)) {
                    displayValue = CommonUtil.getEscapeHTML(value);
                }
                detaSb.append("<td>" + displayValue + "</td>");
            }
            // The text is reduced by getHighlightElement, escaped, then passed through
            // unEscapeHighlight. The empty last cell pairs with the empty last header.
            detaSb.append("<td>" + unEscapeHighlight(CommonUtil.getEscapeHTML(getHighlightElement(actionBean.getText())))  + "</td>"
                    + "<td></td></tr>");

            bodyRow.add(detaSb.toString());
        }
        vitalContext.put("bodyRow", bodyRow);
    }

    /**
     * Sorts the list in place, ascending by resultDate, then resultTime, then createdAt, and
     * finally by id via CommonUtil.sortString, so ties on all three dates still get a fixed order.
     */
    public static void sortVitalList(ArrayList<ActionBean> vitalList) {
        Comparator<ActionBean> vitalComp = new Comparator<ActionBean>() {
            public int compare(ActionBean o1, ActionBean o2) {
                int firstSort = compareDate(o1.getResultDate(), o2.getResultDate());
                if (firstSort != 0) {
                    return firstSort;
                }
                int secondSort = compareDate(o1.getResultTime(), o2.getResultTime());
                if (secondSort != 0) {
                    return secondSort;
                }
                int thirdSort = compareDate(o1.getCreatedAt(), o2.getCreatedAt());
                if (thirdSort != 0) {
                    return thirdSort;
                }
                return CommonUtil.sortString(o1.getId(), o2.getId());
            }

            // null dates sort before non-null dates
            private int compareDate(Date o1, Date o2) {
                if (o1 != null && o2 != null) {
                    return o1.compareTo(o2);
                } else if (o1 == null && o2 != null) {
                    return -1;
                } else if (o1 != null && o2 == null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };
        Collections.sort(vitalList, vitalComp);

    }

    /**
     * Finds the header whose itemId and label both match items, or appends items and returns the
     * new last index. Example: with headers [[1,"BT"]], the pair [1,"Temp"] is appended at index
     * 1, because a differing label makes a new column.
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
            columnIndex = headerList.size() -1;
        }
        return columnIndex;
    }

    /**
     * Concatenates every action's path list in mVital's current order; duplicates are kept.
     */
    public ArrayList<String> getPath() {
        ArrayList<String> pathList = new ArrayList<String>();
        for (ActionBean bean : mVital ) {
            pathList.addAll(bean.getPath());
        }
        return pathList;

    }

    /**
     * The first action in mVital, or null when the list is empty.
     */
    public ActionBean getRepBean() {
        if (mVital.size() > 0) {
            return mVital.get(0);
        }
        return null;
    }

    @Override
    public String getHtml() throws Exception {
        return null;
    }

    private Comparator<ActionBean> getActionListComparator() {

        // The arguments are swapped (o2 before o1), so the order is newest createdAt first.
        return (o1, o2) -> CommonUtil.sortDate(o2.getCreatedAt(), o1.getCreatedAt());

    }

}
