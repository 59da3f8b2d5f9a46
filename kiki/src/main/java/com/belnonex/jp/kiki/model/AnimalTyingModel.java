/*
 * Backs the animal-linking screen: it fills the species combo box and runs two searches, one
 * returning animals and one returning keepers. Both searches start from a fixed SELECT, then pass
 * the screen's input bean to setSearchSql, which appends a SQL fragment and its bind values for
 * each filled-in field. The query text and the params list are built side by side, so their order
 * must stay in step. Each result row is copied into a new bean and returned as a list, and any
 * failure is logged and rethrown.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.KeeperSearchBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;

import javafx.scene.control.ComboBox;

/******************************************************************************
    動物紐づけ画面のModelクラスです
******************************************************************************/
public class AnimalTyingModel {

    /**
     * 種コンボボックスの初期表示を行う
     * @param combo 種コンボボックス
     * @throws Exception
     */
    public void setInitSpeciesComboBox(ComboBox<ComboBoxBean> combo)
            throws Exception {

        // Items are cleared first so that calling this again does not stack a second copy of the
        // entries.
        combo.getItems().clear();

        // 種コンボ設定
        MasterModel.initComboBox(combo, "species", null, -1, false);
        // "未選択"を追加
        MasterModel.addComboBoxToNotSelect(combo);

        // The order of entries is master items, then the "not selected" entry, then old-master
        // items, which are added only for a centralized customer group.
        if (CommonUtil.isCentralizedCustomerGroup()) {
            MasterModel.addComboBoxToOldMaster(combo, "species");
        }

    }

    /**
     * 勝手紐づけ時の動物検索押下時、検索結果を取得
     * @param bean 画面の入力条件
     * @return 検索結果
     * @throws Exception
     */
    public ArrayList<AnimalSearchBean> getAnimalSearchResult(AnimalSearchBean bean) throws Exception {
        // An empty list is returned when nothing matches.
        ArrayList<AnimalSearchBean> resList = new ArrayList<>();

        // SQLクエリ文字列
        StringBuilder strQuery = new StringBuilder("SELECT a.id AS animalId, k.familyName, k.firstName, k.familyNameKana || ' ' || k.firstNameKana || k.familyName || ' ' || k.firstName AS keeperNameJoin, a.targetContractNo, a.karteNoFirst, a.karteNoSecond, a.name, a.kana || a.name as animalNameJoin FROM animal AS a INNER JOIN keeper AS k ON a.keeperId = k.id WHERE a.deleteFlag = 0 AND k.deleteFlag = 0 AND a.stopFlag = 0 AND a.preRegist = 0 ");

        // SQLパラメータ
        ArrayList<Object> params = new ArrayList<>();

        // SQLに条件設定
        setSearchSql(bean, strQuery, params);

        // Try-with-resources closes the ResultSet even when mapping a row fails; the message key
        // is handed to the accessor and is logged again in the catch below.
        try (ResultSet res = CommonDBAccessor
                .callExecSql(KikiApplication.getConnection(),
                        strQuery.toString(), params, "Log_FailGetAnimalSearchInfo")) {
            while (res.next()) {
                AnimalSearchBean animalSearchBean = new AnimalSearchBean();
                animalSearchBean.setAnimalId(res.getString("animalId"));
                animalSearchBean.setFamilyName(res.getString("familyName"));
                animalSearchBean.setFirstName(res.getString("firstName"));
                // keeperNameJoin is kana family name, space, kana first name, then kanji family
                // name, space, kanji first name, all in one string.
                animalSearchBean.setKeeperNameJoin(res.getString("keeperNameJoin"));
                animalSearchBean.setTargetContractNo(res.getString("targetContractNo"));
                animalSearchBean.setKarteNoFirst(res.getString("karteNoFirst"));
                animalSearchBean.setKarteNoSecond(res.getString("karteNoSecond"));
                animalSearchBean.setAnimalName(res.getString("name"));
                animalSearchBean.setAnimalNameJoin(res.getString("animalNameJoin"));
                resList.add(animalSearchBean);
            }
        } catch (Exception e) {
            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalSearchInfo"), e.getMessage(), e);
            // Rethrown after logging, so the caller still sees the original exception.
            throw e;
        }

        return resList;

    }

    /**
     * 通常の動物紐づけ時のキーパー検索押下時、検索結果を取得
     * @param bean 画面の入力条件
     * @return 検索結果
     * @throws Exception
     */
    public ArrayList<KeeperSearchBean> getKeeperSearchResult(AnimalSearchBean bean) throws Exception {
        // Keepers are returned in the order the database yields them; the query has no ORDER BY.
        ArrayList<KeeperSearchBean> resList = new ArrayList<>();

        // SQLクエリ文字列
        StringBuilder strQuery = new StringBuilder("SELECT DISTINCT k.id AS keeperId, k.familyName, k.firstName, k.familyNameKana, k.firstNameKana, k.postalRegionCodeFirst, k.postalTownCodeFirst, k.addressFirst, k.addressDetailFirst, k.billNameFirst, k.phoneNoFirst FROM keeper as k ");

        // SQLパラメータ
        ArrayList<Object> params = new ArrayList<>();

        // 顧客の動物に絞込を行わない場合
        if (bean.getTargetContractNo().isEmpty() &&
                bean.getKarteNoFirst().isEmpty() && bean.getKarteNoSecond().isEmpty() &&
                bean.getAnimalName().isEmpty() && bean.getSpecies() == 9999) {
            // With no animal filter a LEFT JOIN keeps keepers that have no animals, and DISTINCT
            // keeps a keeper with several animals to one row. Name and phone filters alone do not
            // force the INNER JOIN.
            strQuery.append(" LEFT JOIN animal AS a ON k.id = a.keeperId WHERE k.deleteFlag = 0 ");
        // 顧客の動物に絞込を行う場合
        } else {
            // Any animal field filled in, or a species other than 9999, switches to an INNER JOIN
            // that keeps only keepers with at least one live animal (not deleted, not stopped, not
            // pre-registered).
            strQuery.append(" INNER JOIN animal AS a ON k.id = a.keeperId WHERE k.deleteFlag = 0 AND a.deleteFlag = 0 AND a.stopFlag = 0 AND a.preRegist = 0 ");
        }

        // SQLに条件設定
        setSearchSql(bean, strQuery, params);

        try (ResultSet res = CommonDBAccessor
                .callExecSql(KikiApplication.getConnection(),
                        strQuery.toString(), params, "Log_FailGetKeeperSearchInfo")) {
            // A new bean is made for each row, so entries in the list never share state.
            KeeperSearchBean keeperSearchBean = null;
            while (res.next()) {
                keeperSearchBean = new KeeperSearchBean();
                keeperSearchBean.setId(res.getString("keeperId"));
                keeperSearchBean.setFamilyName(res.getString("familyName"));
                keeperSearchBean.setFirstName(res.getString("firstName"));
                keeperSearchBean.setFamilyNameKana(res.getString("familyNameKana"));
                keeperSearchBean.setFirstNameKana(res.getString("firstNameKana"));
                keeperSearchBean.setPostalRegionCodeFirst(res.getString("postalRegionCodeFirst"));
                keeperSearchBean.setPostalTownCodeFirst(res.getString("postalTownCodeFirst"));
                keeperSearchBean.setAddressFirst(res.getString("addressFirst"));
                keeperSearchBean.setAddressDetailFirst(res.getString("addressDetailFirst"));
                keeperSearchBean.setBillNameFirst(res.getString("billNameFirst"));
                keeperSearchBean.setPhoneNoFirst(res.getString("phoneNoFirst"));
                resList.add(keeperSearchBean);
            }
        } catch (Exception e) {
            // ログ出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKeeperSearchInfo"), e.getMessage(), e);
            throw e;
        }

        // An empty list means no keeper matched.
        return resList;
    }

    /**
     * 画面の入力条件に応じて検索条件をSQLに追加し、パラメータを設定する
     * @param bean 画面の入力条件
     * @param strQuery SQLクエリ文字列
     * @param params SQLパラメータ
     */
    private void setSearchSql(AnimalSearchBean bean, StringBuilder strQuery, ArrayList<Object> params) {

        // 顧客の姓絞り込みがされている場合
        if (!bean.getFamilyName().isEmpty()) {
            // 顧客姓の絞り込み条件用に取得したverをSQL文に結合
            strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_SEARCH_CONDITIONS.get("familyName"));
            // SQLのパラメータ配列に顧客姓を設定
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFamilyName()));
            // The same value is added twice; the params list must line up in order with the
            // placeholders of the appended fragment, so changing that fragment means changing this
            // count.
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFamilyName()));
        }
        // 顧客の名絞り込みがされている場合
        if (!bean.getFirstName().isEmpty()) {
            // 顧客名の絞り込み条件用に取得したverをSQL文に結合
            strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_SEARCH_CONDITIONS.get("firstName"));
            // SQLのパラメータ配列に顧客名を設定
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFirstName()));
            // Added twice for the same reason as the family name: the count and order must match
            // the fragment's placeholders.
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFirstName()));
        }
        // 顧客の電話番号絞込みがされている場合
        if (!bean.getPhoneNumber().isEmpty()) {
            // 顧客電話番号の絞り込み条件用に取得したverをSQL文に結合
            strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_SEARCH_CONDITIONS.get("phoneNoFirst"));
            // ハイフン削除
            String phoneNumber = CommonDBAccessor.setPartialLikeChar(bean.getPhoneNumber().replaceAll("-", ""));

            // SQLのパラメータ配列に電話番号を設定
            params.add(phoneNumber);
            // Ten copies of the same value are added in total; this count has to match the phone
            // fragment's placeholders. Hyphens are stripped first, so "090-1234" is bound as a
            // partial match on "0901234".
            params.add(phoneNumber);
            params.add(phoneNumber);
            params.add(phoneNumber);
            params.add(phoneNumber);
            params.add(phoneNumber);
            params.add(phoneNumber);
            params.add(phoneNumber);
            params.add(phoneNumber);
            params.add(phoneNumber);
        }
        // 管理番号絞り込みがされている場合
        if (!bean.getTargetContractNo().isEmpty()) {
            // 管理番号の絞り込み条件用に取得したverをSQL文に結合
            strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_SEARCH_CONDITIONS.get("targetContractNo"));
            // SQLのパラメータ配列に管理番号を設定
            params.add(bean.getTargetContractNo());
        }
        // カルテ番号1絞り込みがされている場合
        if (!bean.getKarteNoFirst().isEmpty()) {
            // カルテ番号1の絞り込み条件用に取得したverをSQL文に結合
            strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_SEARCH_CONDITIONS.get("karteNoFirst"));
            // SQLのパラメータ配列にカルテ番号1を設定
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getKarteNoFirst()));
        }
        // カルテ番号2絞り込みがされている場合
        if (!bean.getKarteNoSecond().isEmpty()) {
            // カルテ番号2の絞り込み条件用に取得したverをSQL文に結合
            strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_SEARCH_CONDITIONS.get("karteNoSecond"));
            // SQLのパラメータ配列にカルテ番号2を設定
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getKarteNoSecond()));
        }
        // ペット名絞り込みがされている場合
        if (!bean.getAnimalName().isEmpty()) {
            // ペット名の絞り込み条件用に取得したverをSQL文に結合
            strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_SEARCH_CONDITIONS.get("name"));
            // SQLのパラメータ配列にペット名を設定
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getAnimalName()));
            // Added twice; a second copy is needed for each placeholder the name fragment holds.
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getAnimalName()));
        }
        // 種絞り込みがされている場合
        if (bean.getSpecies() != 9999) {
            // 種の絞り込み条件用に取得したverをSQL文に結合
            strQuery.append(CommonDefineSQL.SELECT_ANIMAL_TYING_SEARCH_CONDITIONS.get("species"));
            // SQLのパラメータ配列に種を設定
            params.add(Integer.valueOf(bean.getSpecies()));
        }
    }
}
