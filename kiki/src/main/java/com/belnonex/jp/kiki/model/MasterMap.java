/*
 * Builds lookup tables from master-item IDs to display labels and wraps one in MasterMap for
 * reading. Each static factory fills a HashMap for one screen by pulling category item lists from
 * MasterModel (and a staff list from StaffModel). Entries are keyed as category plus item id, with
 * the contract number put in front when the item's unitedFlag is 0. getLabel tries the
 * contract-prefixed key first and falls back to the plain key. Instances only read the map after
 * construction.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.SexBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* このクラスではマスタ項目のID値からラベル名を取得します。
* ・引き数にIDを指定してラベルを取得する
*
*/
public class MasterMap implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * マスタ項目の値からラベル名を取得するMap
     * ・キーはマスタ項目の区分を表す文字列＋IDの文字列
     */
    private final Map<String, String> mMasterMap;
    
    /**
     * The given map is kept as is, not copied, so later changes the caller makes to it show up in
     * lookups.
     */
    public MasterMap(Map<String, String> masterMap) {
        mMasterMap = masterMap;
    }

    /**
     * ID値を指定してマスタデータからラベル文字列を取得する
     * ・契約番号付きのキーで見つからない場合は、区分＋IDのキーで取得する
     * @param targetContractNo 契約番号
     * @param category マスタカテゴリ
     * @param id 項目ID
     * @return ラベル文字列
     */
    public String getLabel(String targetContractNo, String category, int id){
        // The int is turned into its decimal string, so passing 3 looks up the same keys as
        // passing "3".
        return getLabel(targetContractNo, category, String.valueOf(id));
    }
    
    /**
     * ID値を指定してマスタデータからラベル文字列を取得する
     * ・契約番号付きのキーで見つからない場合は、区分＋IDのキーで取得する
     * @param targetContractNo 契約番号
     * @param category マスタカテゴリ
     * @param id 項目ID
     * @return ラベル文字列
     */
    public String getLabel(String targetContractNo, String category, String id){
        // Plain concatenation with no separator: contract "A01", category "sex", id "3" gives
        // "A01sex3", and the fallback key is "sex3"; a null contract number becomes the text
        // "null".
        String key = targetContractNo + category + id;
        String name = mMasterMap.get(key);
        if (name == null) {
            key = category + id;
            name = mMasterMap.get(key);
        }
        // Null when neither the contract-prefixed key nor the plain key is present.
        return name;
    }
    
    /**
     * スタッフのIDからスタッフ名を取得します
     * @param staffId スタッフID
     * @return スタッフ名
     */
    public String getStaffName(String staffId){
        // In createForRcEnforcementListController, staff entries are stored under the bare staff
        // id with no category prefix, and this method reads that key directly.
        return mMasterMap.get(staffId);
    }

    /**
     * 
     * RC施行リスト画面で使用する動物のマスタ情報を取得します。
     * 
     * @return
     * @throws Exception
     */
    public static MasterMap createForRcEnforcementListController() throws Exception {
        
        // Fill order matters: putAll and put overwrite any earlier entry with an identical key.
        Map<String, String> masterMap = new HashMap<>();
        
        // 注射部位は全量設定
        masterMap.putAll(getMasterMap("rvInjectsArea"));
        
        // 性別
        ArrayList<MasterItemBean> sexList = MasterModel.getItemListIgnoreDeleteFlag("sex");
        // Sex items are keyed here rather than through getKey because each one also gets a second
        // entry holding its sign, under the category, then "Sign", then the id.
        for (int i = 0; i < sexList.size(); i++) {
            // The cast requires every item returned for "sex" to be a SexBean; any other type
            // throws ClassCastException.
            SexBean sexData = (SexBean) sexList.get(i);
            // Only the listed item IDs get their label replaced by a localized male, female or
            // unknown message, and this changes the bean itself. Any other ID keeps its own label.
            if (sexData.getItemId() == 10990001 || sexData.getItemId() == 10990003) {
                sexData.setLabel(KikiApplication.Message.getMessage("Common_Sex_Male"));
            } else if (sexData.getItemId() == 10990002 || sexData.getItemId() == 10990004) {
                sexData.setLabel(KikiApplication.Message.getMessage("Common_Sex_Female"));
            } else if (sexData.getItemId() == 100 || sexData.getItemId() == 10990005 || sexData.getItemId() == 10999999) {
                sexData.setLabel(KikiApplication.Message.getMessage("Common_Sex_Unknown"));
            }
            // A unitedFlag of 0 produces contract-prefixed keys, which match getLabel's first
            // lookup. Any other value produces plain keys, which match its fallback.
            if(sexData.getUnitedFlag() == 0){
                masterMap.put(sexData.getTargetContractNo() + sexData.getCategory() + String.valueOf(sexData.getItemId()), sexData.getLabel());
                masterMap.put(sexData.getTargetContractNo() + sexData.getCategory() + "Sign" + String.valueOf(sexData.getItemId()), sexData.getSign());
            }else{
                masterMap.put(sexData.getCategory() + String.valueOf(sexData.getItemId()), sexData.getLabel());
                masterMap.put(sexData.getCategory() + "Sign" + String.valueOf(sexData.getItemId()), sexData.getSign());
            }
        }

        // その他…毛色、種類、品種
        masterMap.putAll(getMasterMap("coatColor"));
        masterMap.putAll(getMasterMap("species"));
        masterMap.putAll(getMasterMap("variety"));

        // 担当スタッフ
        ArrayList<String[]> staffList = StaffModel.getStaffAllIncDel();
        // Each array is read as id at index 0 and name at index 1.
        for(String[] staff: staffList){
            String key = staff[0];
            String name = staff[1];
            masterMap.put(key, name);
        }

        return new MasterMap(masterMap);
    }
    

    /**
     * 
     * 動物画面で使用する動物のマスタ情報をすべて取得します。
     * 
     * @return
     * @throws Exception
     */
    public static MasterMap createForAnimal() throws Exception {
        Map<String, String> masterMap = new HashMap<>();
        // These entries come from MasterModel.getMasterMap, not from this class's getMasterMap, so
        // their key format is whatever that method builds.
        masterMap.putAll(MasterModel.getMasterMap("suspension"));
        masterMap.putAll(MasterModel.getMasterMap("species"));
        masterMap.putAll(MasterModel.getMasterMap("variety"));
        masterMap.putAll(MasterModel.getMasterMap("coatColor"));
        masterMap.putAll(MasterModel.getMasterMapSexSign());
        masterMap.putAll(MasterModel.getMasterMap("size"));
        masterMap.putAll(MasterModel.getMasterMap("personality"));
        masterMap.putAll(MasterModel.getMasterMap("acquisition"));
        masterMap.putAll(MasterModel.getMasterMap("livingEnvironment"));
        masterMap.putAll(MasterModel.getMasterMap("dietary"));
        masterMap.putAll(MasterModel.getMasterMap("patientProperty"));
        masterMap.putAll(MasterModel.getMasterMap("staff"));
        masterMap.putAll(MasterModel.getMasterMap("insurance"));
        return new MasterMap(masterMap);
    }

    /**
     * 
     * 飼い主画面で使用する飼い主のマスタ情報をすべて取得します。
     * 
     * @return
     * @throws Exception
     */
    public static MasterMap createForKeeper() throws Exception {
        Map<String, String> masterMap = new HashMap<>();
        masterMap.putAll(MasterModel.getMasterMap("chance"));
        masterMap.putAll(MasterModel.getMasterMap("job"));
        masterMap.putAll(MasterModel.getMasterMap("ownerProperty"));
        masterMap.putAll(MasterModel.getMasterMap("discount"));
        return new MasterMap(masterMap);
    }

    /**
     * 区分からマスタを取得して、Mapとして返す
     * ・キーはマスタ項目の区分を表す文字列＋IDの文字列
     */
    private static Map<String, String> getMasterMap(String category) throws Exception {
        Map<String, String> map = new HashMap<>();
        List<MasterItemBean> beans = MasterModel.getItemListIgnoreDeleteFlag(category);
        // If two beans produce the same key, the later one's label replaces the earlier one.
        for(MasterItemBean bean: beans){
            String key = getKey(bean);
            String value = bean.getLabel();
            map.put(key, value);
        }
        return map;
    }

    /**
     * マスタ項目のMapキーを作成する
     * ・キーはマスタ項目の区分を表す文字列＋IDの文字列
     * ・unitedFlagが0の場合は先頭に契約番号を付ける
     */
    private static String getKey(MasterItemBean bean){
        // A category of "coatColor" with id 12 gives "coatColor12". With unitedFlag 0 and contract
        // "A01" it becomes "A01coatColor12". Any nonzero flag leaves it unprefixed.
        String key = bean.getCategory() + String.valueOf(bean.getItemId());
        if(bean.getUnitedFlag() == 0){
            key = bean.getTargetContractNo() + key;
        }
        return key;
    }


    @Override
    public String toString() {
        // The output includes every map entry, so it grows with the size of the loaded master
        // data.
        StringBuilder builder = new StringBuilder();
        builder.append("MasterMap [mMasterMap=");
        builder.append(mMasterMap);
        builder.append("]");
        return builder.toString();
    }

}
