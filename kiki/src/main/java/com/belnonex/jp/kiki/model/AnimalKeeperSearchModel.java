/*
 * Builds the SQL text and its ordered bind values for the animal search screen, and fills that
 * screen's combo boxes from master data. createAnimalSearchQuery appends one fragment from
 * CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS per criterion the user filled in, then passes
 * the text to createAnimalSearchQuery2 for status and visit-date conditions. Both push bind values
 * onto the shared Params list in step with each appended fragment. The setInit methods clear and
 * reload one combo each, collecting failures in the caller's StringBuilder. getVarietyId and
 * getFurColorId map typed labels back to IDs through species-keyed lists.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

/**
 * 飼主検索画面Modelクラス
 *
 */
public class AnimalKeeperSearchModel {

    /** SQLの条件とするパラメータリスト */
    public ArrayList<Object> Params = new ArrayList<Object>();

    /**
     * 特定の検索項目に対するSQLのWHERE句条件文字列を生成し、retに追加します。
     * @param masterValue マスター値
     * @param strConditionindex SQLのWHERE句条件のプロパティファイル取得用のKey
     * @param ret WHERE句を追加するStringBuilder
     */
    private void createIsTargetQuery(int masterValue, String strConditionindex, StringBuilder ret){

        // The united flag of the selected master item decides which fragment is used. A value of 1
        // means the plain fragment; anything else selects the variant that is also limited by the
        // logged-in user's hospital ID.
        Long unitedFlag = MasterModel.getUnitedFlag(Long.valueOf(masterValue));

        // Example: strConditionindex "species" with a flag of 0 appends the fragment stored under
        // "speciesTargetContractNo" and adds two values, the master value and then the hospital
        // ID. With a flag of 1 it appends the "species" fragment and adds only the master value.
        if(unitedFlag.longValue() != 1L) { //不可分=1以外
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get(strConditionindex + "TargetContractNo"));
            // The two values are added in this order, master value before hospital ID, right after
            // their fragment is appended, so the list stays aligned with the text built so far.
            Params.add(masterValue);
            Params.add(KikiApplication.LoginUser.getHospitalId());
        }else {	//不可分=1の場合
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get(strConditionindex));
            Params.add(masterValue);
        }
    }

    /**
     * 画面から指定された検索条件によって、SQLを生成します。
     *
     * @param bean フィルタ
     * @param baseQuery 全件抽出用のSQL文
     * @return 抽出用に生成したSQLです。
     */
    public String createAnimalSearchQuery(AnimalSearchConditionBean bean, String baseQuery) {

        // ret starts as the full-extraction query, and each matched criterion below appends a
        // condition to it. Params is only appended to here and is never cleared, so values build
        // on whatever the list held before the call; setParams can replace the list.
        StringBuilder ret = new StringBuilder(baseQuery);

        // 在籍区分
        if (bean.getStopFlag() == 0){
            // A stop flag of 0 adds only this condition with the value 0, and the stop reason and
            // stop-date range are ignored. Any other flag skips this and instead applies whichever
            // of the stop reason and date bounds are set.
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("stopFlag"));
            Params.add(bean.getStopFlag());

        } else{
            // 休廃止
            if(bean.getStopReason() != 9999){
                // 廃止区分 NULLの場合は条件無しで抽出
                createIsTargetQuery(bean.getStopReason(), "stopReason", ret);
            }
            // 休廃止日 START
            if(bean.getAnimalStopDateStart() != null) {
                // Each date bound is independent: a null start or end simply leaves that side of
                // the range open, so one bound alone still filters.
                ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("stopDateStart"));
                Params.add(bean.getAnimalStopDateStart());
            }
            // 休廃止日 END
            if(bean.getAnimalStopDateEnd() != null) {
                ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("stopDateEnd"));
                Params.add(bean.getAnimalStopDateEnd());
            }
        }

        // カルテ番号1
        if (0 < bean.getKarteNoFirst().length()) {
            // The karte numbers and the first name are read with length() without a null check, so
            // the bean must supply non-null strings for these three fields. An empty string adds
            // no condition.
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("karteNoFirst"));
            // The value is wrapped by setPartialLikeChar before binding, so this field is matched
            // as a partial string rather than an exact one.
            Params.add(CommonDBAccessor.setPartialLikeChar(bean.getKarteNoFirst()));
        }

        // カルテ番号2
        if (0 < bean.getKarteNoSecond().length()) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("karteNoSecond"));
            Params.add(CommonDBAccessor.setPartialLikeChar(bean.getKarteNoSecond()));
        }

        // 名前
        if (0 < bean.getFirstName().length()) {
            // The name fragment receives the same wrapped value twice, so two consecutive
            // parameters are added for this single condition.
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("name"));
            Params.add(CommonDBAccessor.setPartialLikeChar(bean.getFirstName()));
            Params.add(CommonDBAccessor.setPartialLikeChar(bean.getFirstName()));
        }

        // 種
        if(bean.getSpecies() != 9999){
            // 種族 NULLの場合は条件無しで抽出
            createIsTargetQuery(bean.getSpecies(), "species", ret);
        }

        // 品種
        if(bean.getVariety() != 9999){
            // 品種のNULLは条件無しで抽出
            createIsTargetQuery(bean.getVariety(), "variety", ret);
        }

        // 毛色
        if(bean.getFurColor() != 9999){
            // 毛色のNULLは条件無しで抽出
            createIsTargetQuery(bean.getFurColor(), "furColor", ret);
        }

        // 性別
        if(bean.getSex() != 9999){
            // 性別のNULLの場合は条件無しで抽出
            createIsTargetQuery(bean.getSex(), "sex", ret);
        }

        // タイプ
        if(bean.getType() != 9999){
            // タイプのNULLの場合は条件無しで抽出
            Long unitedFlag = MasterModel.getUnitedFlag(Long.valueOf(bean.getType()));

            // Type uses the same united-flag split as createIsTargetQuery but is written out here
            // because its fragments take the type value three times in a row. The non-united
            // branch then adds the hospital ID as a fourth value; the united branch adds only the
            // three type values.
            if(unitedFlag.longValue() != 1L) { //不可分=1以外
                // This key is the type name with "TargetContractNo" appended, matching the naming
                // used by createIsTargetQuery for the other master-based criteria.
                ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("typeTargetContractNo"));
                Params.add(bean.getType());
                Params.add(bean.getType());
                Params.add(bean.getType());
                Params.add(KikiApplication.LoginUser.getHospitalId());
            }else {
                //不可分=1の場合
                ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("type"));
                Params.add(bean.getType());
                Params.add(bean.getType());
                Params.add(bean.getType());
            }
        }

        // 主治医
        if(!bean.getPrimaryDoctorId().equals(String.valueOf(9999))){
            // 主治医のNULLの場合は条件無しで抽出
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("primaryDoctorIdTargetContractNo"));
            // The primary doctor ID is a string, so the 9999 sentinel is compared as the text
            // "9999". Any other value always uses the contract-scoped fragment and adds the doctor
            // ID followed by the hospital ID.
            Params.add(bean.getPrimaryDoctorId());
            Params.add(KikiApplication.LoginUser.getHospitalId());

        }

        // 生年月日 START
        if (bean.getAnimalBirthDateStart() != null) {
            // Birth date, birth control and microchip date ranges follow the same rule as the stop
            // dates: each non-null bound adds one fragment and one value.
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("birthDateStart"));
            Params.add(bean.getAnimalBirthDateStart());
        }
        // 生年月日 END
        if (bean.getAnimalBirthDateEnd() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("birthDateEnd"));
            Params.add(bean.getAnimalBirthDateEnd());
        }

        // 避妊 START
        if (bean.getAnimalBirthControlStart() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("birthControlStart"));
            Params.add(bean.getAnimalBirthControlStart());
        }
        // 避妊 END
        if (bean.getAnimalBirthControlEnd() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("birthControlEnd"));
            Params.add(bean.getAnimalBirthControlEnd());
        }

        // サイズ
        if (bean.getAnimalSize() != 9999) {
            //サイズのNULLは条件無しで抽出
            createIsTargetQuery(bean.getAnimalSize(), "size", ret);
        }

        // 性格
        if (bean.getAnimalCharacter() != 9999) {
            // 性格のNULLは条件無しで抽出
            createIsTargetQuery(bean.getAnimalCharacter(), "animalCharacter", ret);
        }

        // 入手経路
        if (bean.getAnimalObtainRute() != 9999) {
            // 入手経路のNULLは条件無しで抽出
            createIsTargetQuery(bean.getAnimalObtainRute(), "obtainRute", ret);
        }

        // マイクロチップID
        if (bean.getAnimalMicrochipId() != null && !bean.getAnimalMicrochipId().isEmpty()) {
            // Microchip ID, animal memo and policy number are checked for null before emptiness,
            // so a null value is treated the same as an empty one and adds nothing.
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("microchipId"));
            Params.add(CommonDBAccessor.setPartialLikeChar(bean.getAnimalMicrochipId()));
        }

        // マイクロチップ日 START
        if (bean.getAnimalMicrochipDateStart() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("microchipDateStart"));
            Params.add(bean.getAnimalMicrochipDateStart());
        }
        // マイクロチップ日 END
        if (bean.getAnimalMicrochipDateEnd() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("microchipDateEnd"));
            Params.add(bean.getAnimalMicrochipDateEnd());
        }

        // 住環境
        if (bean.getAnimalLifeEnvironment() != 9999) {
            // 住環境のNULLは条件無しで抽出
            createIsTargetQuery(bean.getAnimalLifeEnvironment(), "lifeEnvironment", ret);
        }

        // 食事
        if (bean.getAnimalDailyMeal() != 9999) {
            // 食事のNULLは条件無しで抽出
            createIsTargetQuery(bean.getAnimalDailyMeal(), "dailyMeal", ret);
        }

        // 特記（動物）
        if (bean.getAnimalMemo() != null && !bean.getAnimalMemo().isEmpty()) {
            // Like the other free-text criteria, the memo is bound in partial-match form through
            // setPartialLikeChar.
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("animalMemo"));
            Params.add(CommonDBAccessor.setPartialLikeChar(bean.getAnimalMemo()));
        }

        // 薬物アレルギー
        if(bean.getAnimalDrugAbnormal() != -1){
            // Drug abnormality and medical history use -1, not 9999, as the value that skips the
            // condition; any other value, including 0, is bound as given.
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("drugAbnormal"));
            Params.add(bean.getAnimalDrugAbnormal());
        }

        // 過去の重要な病歴
        if(bean.getAnimalMedicalHistory() != -1){
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("medicalHistory"));
            Params.add(bean.getAnimalMedicalHistory());
        }

        // 集中管理利用時のみ
        String groupNo=KikiApplication.getCentralizedCustomerGroupNo();
        // The contract-number scope only applies when the application reports a non-empty
        // centralized customer group number; without one, searchScope and targetContractNo are
        // ignored.
        if(groupNo != null && !groupNo.isEmpty()){
            // 契約番号検索範囲
            if(bean.getSearchScope() == 0){
                // 0=自院のみ
                ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("targetContractNo"));
               // Scope 0 limits results to the logged-in user's own hospital ID. Any other scope
               // binds the typed contract number under the same fragment, and leaves the search
               // unscoped when that field is empty.
               Params.add(KikiApplication.LoginUser.getHospitalId());

            }else{
                // 指定された契約番号
                if(0 < bean.getTargetContractNo().length()){
                    ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("targetContractNo"));
                    Params.add(bean.getTargetContractNo());
                }
            }
        }
        // The text built so far is passed on as the base for the second stage, which keeps
        // appending to the same Params list, so the final value order is this method's values
        // followed by the second stage's.
        return this.createAnimalSearchQuery2(bean, ret.toString());
    }

    /**
     * 画面から指定された検索条件によって、SQLを生成します(2)。
     *
     * @param bean フィルタ
     * @param baseQuery 生成途中のSQL文
     * @return 抽出用に生成したSQLです。
     */
    private String createAnimalSearchQuery2(AnimalSearchConditionBean bean, String baseQuery) {

        // Unlike the first stage, this one always appends the status fragment, so every generated
        // query carries exactly four status values whatever else is filled in.
        StringBuilder ret = new StringBuilder(baseQuery);
        // Each status checkbox maps to a fixed code when ON (0, 1, 2, 3) and to Integer.MAX_VALUE
        // when OFF. Example: only status 1 and 3 ON gives the four values 0, MAX_VALUE, 2,
        // MAX_VALUE, always in this order.
        ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("status"));
        // ステータス1が ONの場合は、0 。OFFの場合は、 Integer.MAX_VALUE。
        Params.add(bean.getAnimalStatus1()==1 ? 0 : Integer.MAX_VALUE);
        // ステータス2が ONの場合は、1 。OFFの場合は、 Integer.MAX_VALUE。
        Params.add(bean.getAnimalStatus2()==1 ? 1 : Integer.MAX_VALUE);
        // ステータス3が ONの場合は、2 。OFFの場合は、 Integer.MAX_VALUE。
        Params.add(bean.getAnimalStatus3()==1 ? 2 : Integer.MAX_VALUE);
        // ステータス4が ONの場合は、3 。OFFの場合は、 Integer.MAX_VALUE。
        Params.add(bean.getAnimalStatus4()==1 ? 3 : Integer.MAX_VALUE);

        // 保険証番号
        if (bean.getAnimalPolicyNumber() != null && !bean.getAnimalPolicyNumber().isEmpty()) {
            // The policy number is matched in partial-match form, and a null or empty value skips
            // it.
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("policyNumber"));
            Params.add(CommonDBAccessor.setPartialLikeChar(bean.getAnimalPolicyNumber()));
        }

        // 初診日 START
        if (bean.getAnimalFirstVisitedDateStart() != null) {
            // The first-visit, latest-visit, next-visit and demise date ranges each add one
            // fragment and one value per non-null bound, so any side can be left open
            // independently.
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("firstVisitedDateStart"));
            Params.add(bean.getAnimalFirstVisitedDateStart());
        }
        // 初診日 END
        if (bean.getAnimalFirstVisitedDateEnd() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("firstVisitedDateEnd"));
            Params.add(bean.getAnimalFirstVisitedDateEnd());
        }

        // 最終来院日 START
        if (bean.getAnimalLatestVisitedDateStart() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("latestVisitedDateStart"));
            Params.add(bean.getAnimalLatestVisitedDateStart());
        }
        // 最終来院日 END
        if (bean.getAnimalLatestVisitedDateEnd() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("latestVisitedDateEnd"));
            Params.add(bean.getAnimalLatestVisitedDateEnd());
        }

        // 次回来院日 START
        if (bean.getAnimalNextVisitedDateStart() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("nextVisitedDateStart"));
            Params.add(bean.getAnimalNextVisitedDateStart());
        }
        // 次回来院日 END
        if (bean.getAnimalNextVisitedDateEnd() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("nextVisitedDateEnd"));
            Params.add(bean.getAnimalNextVisitedDateEnd());
        }

        // 死亡日 START
        if (bean.getAnimalDemiseDateStart() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("demiseDateStart"));
            Params.add(bean.getAnimalDemiseDateStart());
        }
        // 死亡日 END
        if (bean.getAnimalDemiseDateEnd() != null) {
            ret.append(CommonDefineSQL.SELECT_ANIMAL_SEARCH_CONDITIONS.get("demiseDateEnd"));
            Params.add(bean.getAnimalDemiseDateEnd());
        }

        // The returned text and the values now in Params belong together: the caller must bind the
        // list in order against this exact string.
        return ret.toString();
    }

    /**
     * @return params
     */
    public ArrayList<Object> getParams() {
        // This returns the field itself rather than a copy, so changes made through the returned
        // list affect later query building.
        return this.Params;
    }

    /**
     * @param params セットする params
     */
    public void setParams(ArrayList<Object> params) {
        // Replacing the list is the only way shown to start from an empty parameter set, since the
        // query builders only append to it.
        this.Params = params;
    }

    /**
     * 動物種コンボボックスの値と、動物種ごとの品種・毛色リストを設定する
     * @param combo コンボボックス
     * @param suggestMap 品種・毛色リスト格納用のマップ
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitSpeciesComboBox(ComboBox<ComboBoxBean> combo, HashMap<String, ArrayList<ComboBoxBean>> suggestMap, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 動物種
        try {
            // The species combo is loaded first and gets its not-select entry; the loop below then
            // builds suggestion lists from every item the combo holds at that point, including
            // those added here.
            MasterModel.initComboBox(combo, "species",null ,-1,false);
            MasterModel.addComboBoxToNotSelect(combo);

            // Old-master species items are added only in a centralized customer group, so in that
            // case the loop below also builds lists for those extra species IDs.
            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された動物種項目をコンボボックスに追加する。
                MasterModel.addComboBoxToOldMaster(combo, "species");
            }
        }  catch (Exception e) {
            // Any failure while loading species is recorded as one message line and the method
            // carries on to the loop, which then iterates over whatever items were added before
            // the failure.
            alert.append(KikiApplication.Message.getMessage("Error_FailGetSpeciesListMaster"));
            alert.append('\n');
        }

        // 品種毛色リスト取得
        ObservableList<ComboBoxBean> comboItemList = combo.getItems();
        // For each species item, two lists are stored in suggestMap under keys built from the item
        // ID, such as "variety3" and "coatColor3" for item 3; getVarietyId and getFurColorId
        // rebuild the same keys to look them up.
        for (int i = 0; i < comboItemList.size(); i++) {
            String strKey;
            ComboBoxBean comboBoxBean = comboItemList.get(i);

            // 項目ID 100 は品種リストを設定しない
            if (comboBoxBean.getItemId() !=100) {
                // 品種変数情報にセット
                strKey = "variety" + comboBoxBean.getItemId();
                // Each species gets its own try block, so one failing lookup only adds a message
                // line and the remaining species still get their lists.
                try {
                    // 品種
                    ArrayList<ComboBoxBean> varietyList = MasterModel.getComboItemList("variety","species",null,comboBoxBean.getItemId(),true,true,true);
                    // 旧マスタ値設定
                    varietyList.addAll(MasterModel.getComboItemListToOldMaster("variety","species",comboBoxBean.getItemId()));
                    // The stored list holds the current master items first and then the old-master
                    // items, and an existing entry with the same key is overwritten by put.
                    suggestMap.put(strKey, varietyList);
                } catch (Exception e) {
                    alert.append(KikiApplication.Message.getMessage("Error_FailGetStopReasonListMaster"));
                    alert.append('\n');
                }
            }

            // 項目ID 100 は毛色リストを設定しない
            if (comboBoxBean.getItemId() !=100) {
                // 毛色
                strKey = "coatColor" + comboBoxBean.getItemId();
                try {
                    // Coat colors are loaded the same way as varieties: current master items
                    // first, then old-master items appended to the same list.
                    ArrayList<ComboBoxBean> furColorList = MasterModel.getComboItemList("coatColor","species",null,comboBoxBean.getItemId(),true,true,true);
                    furColorList.addAll(MasterModel.getComboItemListToOldMaster("coatColor","species",comboBoxBean.getItemId()));
                    suggestMap.put(strKey, furColorList);
                } catch (Exception e) {
                    // A coat-color failure is caught separately from the variety failure, so a
                    // species can end up with a variety list but no coat-color list, or the
                    // reverse.
                    alert.append(KikiApplication.Message.getMessage("Error_FailGetStopReasonListMaster"));
                    alert.append('\n');
                }
            }

        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitSexComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 性別
        try {
            // Each setInit method follows the same order: clear the items, load from master,
            // remove the master's own not-selected item, add the screen's not-select entry, then
            // add old-master items when centralized.
            MasterModel.initComboBox(combo, "sex");
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("sex");
            // Removal runs before the not-select entry is added, so it can only remove an item
            // loaded from the master, never the entry added on the next line.
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);

            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された動物性別項目をコンボボックスに追加する。
                MasterModel.addComboBoxToOldMaster(combo, "sex");
            }
        } catch (Exception e) {
            // Errors are not rethrown: the caller gets a message line in alert, and the combo
            // keeps whatever items were added before the failure, since it was cleared first.
            alert.append(KikiApplication.Message.getMessage("Error_FailGetSexListMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitOwnerComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 飼主タイプ
        try {
            // Owner and patient types are loaded through their own property models, but the
            // not-selected item ID to remove still comes from MasterModel for the matching master
            // name.
            OwnerPropertyModel.initComboBox(combo);
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("ownerProperty");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);

            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された飼い主タイプ項目をコンボボックスに追加する。
                OwnerPropertyModel.addComboBoxToOldMaster(combo);
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitPatientComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 動物タイプ
        try {
            PatientPropertyModel.initComboBox(combo);
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("patientProperty");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);
            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された動物タイプ項目をコンボボックスに追加する。
                PatientPropertyModel.addComboBoxToOldMaster(combo);
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetTypeListMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitDoctorComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 主治医
        try {
            // The boolean passed here is specific to the staff model; afterwards the item with ID
            // 0 is removed by ID instead of asking the master for its not-selected ID.
            StaffModel.initComboBoxToDoctorOnly(combo, true);
            // 項目ID 0 を削除
            CommonUtil.removeComboBoxItem(combo, 0);
            // The doctor combo gets no old-master items even in a centralized group, unlike most
            // of the other combos in this class.
            MasterModel.addComboBoxToNotSelect(combo);
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetPhysicianList"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitKarteStopReasonComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 休廃止区分のマスタ値の取得
        try {
            // The stop-reason combo feeds the stop reason criterion, which only takes effect when
            // the stop flag is not 0 in createAnimalSearchQuery.
            MasterModel.initComboBox(combo, "suspension");
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("suspension");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);

            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された在籍区分項目をコンボボックスに追加する。
                MasterModel.addComboBoxToOldMaster(combo, "suspension");
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetStopReasonListMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitKeeperJobComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 職業
        try {
            // Job and visit-reason combos follow the shared pattern, each with its own master name
            // and its own error message key.
            MasterModel.initComboBox(combo, "job");
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("job");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);

            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された職業項目をコンボボックスに追加する。
                MasterModel.addComboBoxToOldMaster(combo, "job");
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetJobListMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitKeeperVisitReasonComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 理由のマスタ値の取得
        try {
            // The master name used here, "chance", is passed unchanged to every MasterModel call
            // in this method so that loading and removal refer to the same master.
            MasterModel.initComboBox(combo, "chance");
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("chance");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);

            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された契機項目をコンボボックスに追加する。
                MasterModel.addComboBoxToOldMaster(combo, "chance");
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetReasonListMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitAnimalSizeComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // サイズ
        try {
            // The size combo follows the shared pattern but never adds old-master items, even in a
            // centralized customer group.
            MasterModel.initComboBox(combo, "size");
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("size");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);

        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetAnimalSizeListMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitAnimalCharacterComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 性格
        try {
            // Personality, acquisition route, living environment and dietary combos all add
            // old-master items in a centralized group, after their not-select entry.
            MasterModel.initComboBox(combo, "personality");
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("personality");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);

            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された性格項目をコンボボックスに追加する。
                MasterModel.addComboBoxToOldMaster(combo, "personality");
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetAnimalCharacterListMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitAnimalObtainRouteComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 入手経路
        try {
            // The master names passed here differ from the criterion keys used in
            // createAnimalSearchQuery, for example "acquisition" for the combo against
            // "obtainRute" for the condition.
            MasterModel.initComboBox(combo, "acquisition");
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("acquisition");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);

            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された入手経路項目をコンボボックスに追加する。
                MasterModel.addComboBoxToOldMaster(combo, "acquisition");
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetObtainRouteListMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitAnimalLivingEnviromentComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 住環境
        try {
            // Living environment follows the shared pattern; its loaded item IDs become the value
            // tested against 9999 when the search query is built.
            MasterModel.initComboBox(combo, "livingEnvironment");
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("livingEnvironment");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);


            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された住環境項目をコンボボックスに追加する。
                MasterModel.addComboBoxToOldMaster(combo, "livingEnvironment");
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetLivingEnvironmentMaster"));
            alert.append('\n');
        }
    }

    /**
     * コンボボックスの値を設定する
     * @param combo コンボボックス
     * @param alert エラーメッセージ格納用のStringBuilder
     */
    public void setInitAnimalDailyMealComboBox(ComboBox<ComboBoxBean> combo, StringBuilder alert) {
        // 初期化
        combo.getItems().clear();

        // 食事
        try {
            // The dietary combo uses the master name "dietary" throughout, while the search
            // condition for the same field is stored under "dailyMeal".
            MasterModel.initComboBox(combo, "dietary");
            // 未選択項目を削除
            Integer notSelectedItemId = MasterModel.getNotSelectedItemId("dietary");
            CommonUtil.removeComboBoxItem(combo, notSelectedItemId);
            MasterModel.addComboBoxToNotSelect(combo);

            if(CommonUtil.isCentralizedCustomerGroup()) {
                // 旧マスタに設定された食事項目をコンボボックスに追加する。
                MasterModel.addComboBoxToOldMaster(combo, "dietary");
            }
        } catch (Exception e) {
            alert.append(KikiApplication.Message.getMessage("Error_FailGetDietaryMaster"));
            alert.append('\n');
        }
    }

    /**
     * テキストフィールドの入力値より品種IDを取得
     * @param species 動物種ID
     * @param value　表示値
     * @param suggestMap 品種・毛色リストのマップ
     * @return 品種ID（未入力は0、該当なしは-1）
     */
    public int getVarietyId(String species, String value, HashMap<String, ArrayList<MasterItemBean>> suggestMap) {

        // A null or empty label returns 0 before the map is touched, so a blank field is told
        // apart from a label that is simply not found.
        if(value == null || value.isEmpty()) {
            return 0;
        }

        // 品種マップのキー作成
        String strKey = "variety" + species;

        // 品種変数情報からArrayListを取り出す
        ArrayList<MasterItemBean> varietyList = suggestMap.get(strKey);

        // 表示値からIDを取得(なければ-1を返す)
        for(MasterItemBean bean : varietyList) {
            // The label must match exactly, and the first matching entry wins, so duplicate labels
            // always resolve to the earliest item in the list. suggestMap must already hold a list
            // under the built key.
            if(bean.getLabel().equals(value)) {
                return bean.getItemId();
            }
        }

        // Returning -1 lets the caller tell an unknown typed label apart from a blank field, which
        // returns 0.
        return -1;
    }

    /**
     * テキストフィールドの入力値より毛色IDを取得
     * @param species 動物種ID
     * @param value　表示値
     * @param suggestMap 品種・毛色リストのマップ
     * @return 毛色ID（未入力は0、該当なしは-1）
     */
    public int getFurColorId(String species, String value, HashMap<String, ArrayList<MasterItemBean>> suggestMap) {

        // Same rules as getVarietyId: a blank value returns 0 without reading the map, and the key
        // uses the "coatColor" prefix built in setInitSpeciesComboBox.
        if(value == null || value.isEmpty()) {
           return 0;
        }

        // 毛色マップのキー作成
        String strKey = "coatColor" + species;

        // 毛色変数情報からArrayListを取り出す
        ArrayList<MasterItemBean> furColorList = suggestMap.get(strKey);

        // 表示値からIDを取得(なければ-1を返す)
        for(MasterItemBean bean : furColorList) {
            // Example: species "3" and value "Black" search the list under "coatColor3" and return
            // the item ID of the first entry whose label equals "Black".
            if(bean.getLabel().equals(value)) {
                return bean.getItemId();
            }
        }
        // No exact label match in that species' coat-color list gives -1, the same not-found value
        // as getVarietyId.
        return -1;
    }
}
