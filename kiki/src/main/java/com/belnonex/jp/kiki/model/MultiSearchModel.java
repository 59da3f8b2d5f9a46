/*
 * Runs a multi-criteria animal chart search inside the database by narrowing three session
 * temporary tables: searchTemp holds the candidates still in play, searchWork stages each query's
 * output, and searchResult collects the answer across criteria sets. For each MultiSearchBean,
 * search seeds searchTemp according to the bean's join code and then runs twenty IMultiSearch
 * inner classes in turn. Each of them builds a parameterised SELECT joined to searchTemp and
 * replaces searchTemp with its hits, so every criterion that applies intersects the candidate set.
 * setSearchResult then appends, replaces or subtracts searchTemp in searchResult. Each step works
 * on the connection from KikiApplication.getConnection() and commits explicitly. Drug and vaccine
 * names are matched in Java against master label history cached in the model.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.MultiSearchAnimalBean;
import com.belnonex.jp.kiki.bean.MultiSearchAnimalDetailBean;
import com.belnonex.jp.kiki.bean.MultiSearchAnimalEnviromentBean;
import com.belnonex.jp.kiki.bean.MultiSearchBean;
import com.belnonex.jp.kiki.bean.MultiSearchKeeperBean;
import com.belnonex.jp.kiki.bean.MultiSearchMemoBean;
import com.belnonex.jp.kiki.bean.MultiSearchPreventive1Bean;
import com.belnonex.jp.kiki.bean.MultiSearchPreventive2Bean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * マルチサーチのModel
 *
 */
public class MultiSearchModel {
    /** 1回のクエリで検索する動物IDの最大件数 */
    private static final int SEARCH_ANIMAL_ID_MAX_CNT = 1000;

    /** 処置内容のマスタ変更履歴（施設コード別） */
    private Map<String, List<MasterLabelHistoryBean>> mMedicalServiceItemLabelHistory = new HashMap<>();

   /**
    * マルチクエリでカルテを取得
    *
    * @param multiSearchBeanArray カルテ検索条件
    * @param karteStatus カルテ状態
    * @throws Exception
    */
    public void search(MultiSearchBean[] multiSearchBeanArray, boolean[] karteStatus) throws Exception {
        // The same list object is reused for every criteria set; it is cleared and refilled with
        // new searcher instances each time. Every searcher reads searchTemp and then replaces it
        // with its own hits, so within one criteria set the conditions of all searchers that
        // actually run combine as an intersection.
        List<IMultiSearch> multiSearchList = new ArrayList<>();

        // searchResult is emptied once per call, and declared first if the table does not exist
        // yet, so nothing carries over from an earlier search. Within this call, join codes 1, 2
        // and 3 work on whatever the earlier criteria sets in the same array left in searchResult.
        truncateSearchResult();

        //検索条件の数だけ検索
        for (MultiSearchBean multiSearchBean : multiSearchBeanArray) {
            // A null entry in the array is skipped completely: searchTemp is not reseeded and
            // searchResult is left as the previous criteria set left it.
            if (multiSearchBean != null) {
                // The searchers keep no state of their own; they read only the bean passed to
                // search and the outer model's temporary tables and cache, so building new
                // instances per criteria set is cheap.
                multiSearchList.clear();
                multiSearchList.add(new MultiSearchKeeper());

                // 動物タブ
                multiSearchList.add(new MultiSearchAnimal());
                multiSearchList.add(new MultiSearchAnimalDetail());
                multiSearchList.add(new MultiSearchAnimalDetailAppointment());
                multiSearchList.add(new MultiSearchAnimalDetailSomatometry());
                multiSearchList.add(new MultiSearchAnimalDetailKeeper());
                multiSearchList.add(new MultiSearchAnimalEnviroment());

                // 予防タブ
                multiSearchList.add(new MultiSearchPreventive1Vacctine());
                multiSearchList.add(new MultiSearchPreventive1Rv());
                multiSearchList.add(new MultiSearchPreventiveCatFiv());

                multiSearchList.add(new MultiSearchPreventive1CatFelv());
                multiSearchList.add(new MultiSearchPreventive1CatFip());

                multiSearchList.add(new MultiSearchPreventive2FilariaExamination());
                multiSearchList.add(new MultiSearchPreventive2Filaria());
                multiSearchList.add(new MultiSearchPreventive2FilariaDM());
                multiSearchList.add(new MultiSearchPreventive2Filaria2());

                multiSearchList.add(new MultiSearchPreventive2Fleatick());
                multiSearchList.add(new MultiSearchPreventive2Fleatick2());

                // メモ・画像タブ
                multiSearchList.add(new MultiSearchMedicalPhoto());
                multiSearchList.add(new MultiSearchMedicalMemo());

                // searchTemp must be reseeded before any searcher runs; otherwise the first
                // searcher would intersect with the rows the previous criteria set left behind.
                // With join code 3 this step also fills searchResult with every selectable animal,
                // so matches can later be subtracted from it.
                initSearchTemp(multiSearchBean.getSearchJoin(), karteStatus);
                // searchFlag becomes true once any searcher returns 0 or more, meaning its query
                // actually ran, even if it matched nothing and emptied searchTemp. A searcher
                // returns -1 when its section of the bean is null or none of its fields is set.
                boolean searchFlag = false;

                for (IMultiSearch multi : multiSearchList) {
                    if (multi.search(multiSearchBean) >= 0) {
                        searchFlag = true;
                    }
                }

                // If no searcher ran, the scope filter that each searcher adds was never applied.
                // With scope 0, searchTemp is therefore narrowed here to the login hospital's
                // non-deleted animals. With any other scope, searchTemp keeps exactly what
                // initSearchTemp seeded.
                if (!searchFlag && multiSearchBean.getSearchScope() == 0) {
                    ArrayList<Object> params = new ArrayList<Object>();
                    params.add(KikiApplication.LoginUser.getHospitalId());
                    // The query has the same two-column (id, 1) shape as every searcher query,
                    // because setSearchTemp inserts the SELECT's rows into searchWork's (id,
                    // entityType) columns.
                    String sql = "SELECT a.id, 1 FROM animal a "
                        + "INNER JOIN SESSION.searchTemp st ON a.id = st.id "
                        + " WHERE a.targetContractNo = ? AND a.deleteFlag = 0";
                    setSearchTemp(sql, params);
                }
                // The same join code that chose how searchTemp was seeded now decides how its rows
                // are merged into searchResult; see setSearchResult for the four cases.
                setSearchResult(multiSearchBean.getSearchJoin());
            }
        }
    }

    /**
     * 検索テンポラリの初期化
     * @param condition 結合条件
     * @param karteStatus カルテ状態
     * @throws Exception
     */
    private int initSearchTemp(int condition, boolean[] karteStatus) throws Exception {
        // The returned value is the update count of the seeding insert for codes 0 to 3, or 0 for
        // any other code. For other codes neither table is touched, but the commit below still
        // runs.
        try {
            int result = 0;
            String sql = null;
            // Join codes seed searchTemp as follows: 0 and 2 start from every selectable animal, 1
            // starts from the previous searchResult, and 3 additionally refills searchResult with
            // every selectable animal before falling through to the same seeding as 0 and 2.
            switch(condition) {
                case 3:
                    // 検索結果テーブルに全動物を格納し、続けてテンポラリテーブルを初期化する
                    insertResultAnimal(karteStatus);
                // Example: join code 3 with both chart states checked leaves searchResult and
                // searchTemp each holding every non-deleted animal before the searchers start.
                case 0:
                case 2:
                    truncateSearchTemp();
                    result = insertTempAnimal(karteStatus);
                    break;
                case 1:
                    // テンポラリテーブルのクリア
                    truncateSearchTemp();
                    // 前回検索結果を格納
                    sql = "INSERT INTO SESSION.searchTemp ( SELECT id, entityType FROM SESSION.searchResult )";
                    // For code 1 the entityType values are copied from searchResult as they are.
                    // Every insert in this class writes 1 there, so the copied rows keep 1.
                    result = CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, null);
                    break;
                default:
                    break;
            }
            // The seeded rows survive this commit because all three temporary tables are declared
            // ON COMMIT PRESERVE ROWS; the searchers that follow commit after every step as well.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            return result;

        } catch (SQLException e) {
            // Only SQLException is caught, logged and rethrown here. Any other exception from the
            // helpers propagates without this log entry.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBSelect"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 動物検索結果の設定
     * @param condition 結合条件
     * @throws Exception
     */
    private void setSearchResult(int condition) throws Exception {
        try {
            String sql = null;
            // Effect of each join code on searchResult: 0 appends the matches; 1 clears
            // searchResult and stores the matches, which were drawn from the previous result, so
            // the result is narrowed; 2 and 3 delete the matches. Example: set A with code 0
            // matches {x, y}; set B with code 1 then matches only {y} out of that result, so
            // searchResult ends as {y}.
            switch(condition) {
                case 1:
                    // 検索結果テーブルのクリア後、続けて格納する
                    truncateSearchResult();
                case 0:
                    // テンポラリテーブルの結果を格納
                    sql = "INSERT INTO SESSION.searchResult ( SELECT id, entityType FROM SESSION.searchTemp )";
                    break;
                case 2:
                case 3:
                    // テンポラリテーブルの動物を検索結果から除外
                    sql = "DELETE FROM SESSION.searchResult WHERE id IN ( SELECT id FROM SESSION.searchTemp )";
                    break;
                default:
                    break;

            }
            // The statement and its commit run on the connection from
            // KikiApplication.getConnection(); the update count is not needed, because the caller
            // does not read a value back from this step.
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, null);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBAccess"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 結果テーブルに全動物を格納
     * @param karteStatus カルテ状態
     * @return 格納件数
     * @throws Exception
     */
    private int insertResultAnimal(boolean[] karteStatus) throws Exception {
        // Every non-deleted animal is selected with entityType fixed at 1, whatever its hospital.
        // Hospital narrowing happens later, either in each searcher's scope filter or in the
        // fallback query in search.
        StringBuilder sql = new StringBuilder("INSERT INTO SESSION.searchResult ( SELECT id, 1 FROM animal WHERE deleteflag = 0");
        ArrayList<Object> params = new ArrayList<Object>();
        // karteStatus must have at least two elements. With both true, no stopFlag filter is
        // added. Otherwise stopFlag is bound to 0 when element 0 is true and to 1 when it is not.
        // So element 0 alone selects stopFlag 0, element 1 alone selects stopFlag 1, and both
        // false behaves like element 1 alone.
        if (karteStatus[0] && karteStatus[1]) {
            // 全てにチェックが入っていたらそのまま
            sql.append(")");
        } else {
            // 片方にしかチェックが入っていなかったら条件を追加
            sql.append(" AND stopFlag = ? )");
            params.add(karteStatus[0] ? 0 : 1);
        }
        // Returns the number of animals copied into searchResult. The commit makes them visible to
        // the later DELETE in setSearchResult through the preserved temporary table.
        int result = CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql.toString(), params);
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        return result;
    }

    /**
     * テンポラリテーブルに全動物を格納
     * @param karteStatus カルテ状態
     * @return 格納件数
     * @throws Exception
     */
    private int insertTempAnimal(boolean[] karteStatus) throws Exception {
        // Applies the same selection as insertResultAnimal but writes to searchTemp. Join code 3
        // relies on the two methods selecting the same population, so that removing the matches
        // from searchResult leaves exactly the animals that failed the criteria.
        StringBuilder sql = new StringBuilder("INSERT INTO SESSION.searchTemp ( SELECT id, 1 FROM animal WHERE deleteflag = 0");
        ArrayList<Object> params = new ArrayList<Object>();
        // Example: karteStatus {true, false} appends " AND stopFlag = ? )" and binds 0, so only
        // animals with stopFlag 0 become candidates.
        if (karteStatus[0] && karteStatus[1]) {
            // 全てにチェックが入っていたらそのまま
            sql.append(")");
        } else {
            // 片方にしかチェックが入っていなかったら条件を追加
            sql.append(" AND stopFlag = ? )");
            params.add(karteStatus[0] ? 0 : 1);
        }
        int result = CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql.toString(), params);
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        return result;
    }

    /**
     * Keeperテーブルの検索条件設定
     * キーパー条件の {@link com.belnonex.jp.kiki.bean.MultiSearchKeeperBean} 検索を実施する
     *
     */
    class MultiSearchKeeper implements IMultiSearch {

        /**
         * 検索条件にキーパーテーブルが設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索
         *  1. 飼い主家族名 : 部分一致検索
         *  2. 飼い主名前 : 部分一致検索
         *  3. 郵便番号 : 完全一致検索(前半と後半で検索)
         *  4. 郵便番号 : 完全一致検索(前半のみで検索)
         *  5. 住所 : 部分一致検索
         *  6. 電話番号 : 部分一致検索 (ハイフン排除済み)
         *  7. メールアドレス : 部分一致検索
         *  8. DMハガキ : 完全一致検索
         *  9. DMメール : 完全一致検索
         * 10. ご職業 : 完全一致検索
         * 11. ご来店理由 : 完全一致検索
         * 12. お客様分類 : 完全一致検索
         * 13. キーパー種別 : 完全一致検索
         * 14. 紹介者 : 部分一致検索
         * 15. メモ : 部分一致検索
         * 16. 代表医療 : 完全一致検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            // A null keeper section returns -1 straight away, so searchTemp is untouched and this
            // searcher does not count as having run.
            MultiSearchKeeperBean multiSearchKeeperBean = multiSearchBean.getMultiSearchKeeperBean();
            if (multiSearchKeeperBean == null) {
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            // Every keeper condition below is appended with AND to this base. A row needs a
            // non-deleted animal, a non-deleted owner and an id already present in searchTemp.
            StringBuilder sql = new StringBuilder("SELECT a.id, 1 FROM animal AS a ");
            sql.append("INNER JOIN SESSION.searchTemp st ON a.id = st.id ");
            sql.append("INNER JOIN keeper AS k ON a.keeperId = k.id ");
            sql.append("WHERE a.deleteFlag = 0 AND k.deleteFlag = 0 ");

            // Parameters are positional, so values must be added in the same order their
            // placeholders are appended. The scope filter is appended first, so the hospital id it
            // binds is always the first parameter.
            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // 飼い主家族名（部分一致）
            if (!multiSearchKeeperBean.getKeeperFamilyName().isEmpty()) {
                // The family-name input is tested against both the name column and its kana
                // column, so the same pattern, wrapped by setPartialLikeChar, is bound twice.
                sql.append("AND ( k.familyName like ? OR k.familyNameKana like ? ) ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getKeeperFamilyName()));
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getKeeperFamilyName()));
                needSearch = true;
            }

            // 飼い主名前（部分一致）
            if (!multiSearchKeeperBean.getKeeperFirstName().isEmpty()) {
                sql.append("AND ( k.firstName like ? OR k.firstNameKana like ? ) ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getKeeperFirstName()));
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getKeeperFirstName()));
                needSearch = true;
            }

            // 郵便番号（完全一致）前半と後半で、1つ目と2つ目の住所を検索
            if (!multiSearchKeeperBean.getPostalCodeSecond().isEmpty()) {
                // SQL gives AND a higher precedence than OR, so inside the outer parentheses this
                // reads (region1 = ? AND town1 = ?) OR (region2 = ? AND town2 = ?). The four
                // bindings follow that order. When the second part is filled, the first part is
                // bound as given, even if it is empty.
                sql.append("AND ( k.postalRegionCodeFirst = ? AND k.postalTownCodeFirst = ? ");
                params.add(multiSearchKeeperBean.getPostalCodeFirst());
                params.add(multiSearchKeeperBean.getPostalCodeSecond());
                sql.append("OR k.postalRegionCodeSecond = ? AND k.postalTownCodeSecond = ? ) ");
                params.add(multiSearchKeeperBean.getPostalCodeFirst());
                params.add(multiSearchKeeperBean.getPostalCodeSecond());
                needSearch = true;

            // 郵便番号（完全一致）前半のみで、1つ目と2つ目の住所を検索
            } else if (!multiSearchKeeperBean.getPostalCodeFirst().isEmpty()) {
                // This branch is reached only when the second postal part is empty. The first part
                // alone is then compared with the region code of both stored addresses.
                sql.append("AND ( k.postalRegionCodeFirst = ? OR k.postalRegionCodeSecond = ? ) ");
                params.add(multiSearchKeeperBean.getPostalCodeFirst());
                params.add(multiSearchKeeperBean.getPostalCodeFirst());
                needSearch = true;
            }

            // 住所（部分一致）
            if (!multiSearchKeeperBean.getAddress().isEmpty()) {
                // Each stored address is matched as the concatenation of address, detail and bill
                // name. Input that spans the end of one column and the start of the next can
                // therefore still match either address.
                sql.append("AND ( k.addressFirst || k.addressDetailFirst || k.billNameFirst like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getAddress()));
                sql.append("OR k.addressSecond || k.addressDetailSecond || k.billNameSecond like ? ) ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getAddress()));
                needSearch = true;
            }

            // 電話番号 (部分一致)
            if (!multiSearchKeeperBean.getPhoneNumber().isEmpty()) {
                // Hyphens are removed from the input because the stored numbers are also stripped
                // of '-' before comparison, so "03-1234" and "031234" search alike. An input of
                // only hyphens, such as "--", becomes empty and adds no condition.
                String phoneNo = multiSearchKeeperBean.getPhoneNumber().replaceAll("-", "");
                // ハイフン排除後の文字列が空文字でないこと
                if (!phoneNo.isEmpty()) {
                    addPhoneNumberWhere(phoneNo, sql, params);
                    needSearch = true;
                }
            }

            // メールアドレス (部分一致)
            // 1つ目と2つ目のメールアドレスのどちらかが一致すれば取得
            if (!multiSearchKeeperBean.getEmailAddress().isEmpty()) {
                sql.append("AND ( k.mailAddressFirst like ? OR k.mailAddressSecond like ? ) ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getEmailAddress()));
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getEmailAddress()));
                needSearch = true;
            }

            // The values 0 and 1 are bound directly as the dmPost value; any other value, used for
            // "not specified", adds no condition. DM mail below follows the same rule.
            switch (multiSearchKeeperBean.getDmNeedPostCard()) {
                // DMハガキが無しと有りのとき
                case 0:
                case 1:
                    sql.append("AND k.dmPost = ? ");
                    params.add(multiSearchKeeperBean.getDmNeedPostCard());
                    needSearch = true;
                    break;
                // 指定なしの場合は何もしない
                default:
                    break;
            }

            switch (multiSearchKeeperBean.getDmNeedEmail()) {
                // DMメールが無しと有りのとき
                case 0:
                case 1:
                    sql.append("AND k.dmMail = ? ");
                    params.add(multiSearchKeeperBean.getDmNeedEmail());
                    needSearch = true;
                    break;
                // 指定なしの場合は何もしない
                default:
                    break;
            }

            // ご職業
            if (multiSearchKeeperBean.getJob() != 9999) {
                createIsTargetQuery(multiSearchKeeperBean.getJob(), "k.job", "k.targetContractNo", sql, params);
                needSearch = true;
            }

            // ご来店理由
            if (multiSearchKeeperBean.getVisitReason() != 9999) {
                createIsTargetQuery(multiSearchKeeperBean.getVisitReason(), "k.visitReason", "k.targetContractNo", sql, params);
                needSearch = true;
            }

            // お客様分類
            if (multiSearchKeeperBean.getDiscountClassification() != 9999) {
                createIsTargetQuery(multiSearchKeeperBean.getDiscountClassification(), "k.discount", "k.targetContractNo", sql, params);
                needSearch = true;
            }

            // キーパー種別
            if (!multiSearchKeeperBean.getKeeperType().isEmpty()) {
                // Keeper type is a comma-separated id list. createIsTargetTypeQuery matches it
                // against the three columns type1 to type3 of the owner.
                createIsTargetTypeQuery(multiSearchKeeperBean.getKeeperType(), "k.type", "k.targetContractNo", sql, params);
                needSearch = true;
            }

            // 紹介者（部分一致）
            if (!multiSearchKeeperBean.getIntoroducer().isEmpty()) {
                // 空白をハイフン排除同様に排除したときに空文字にならないこと
                String introducer = multiSearchKeeperBean.getIntoroducer().replaceAll(" ", "").replaceAll("　", "");
                // The blank test ignores half-width and full-width spaces, but the pattern that is
                // bound is built from the original input, spaces included.
                if (!introducer.isEmpty()) {
                    sql.append("AND k.introducerName like ? ");
                    params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getIntoroducer()));
                    needSearch = true;
                }
            }

            // メモ（部分一致）
            if (!multiSearchKeeperBean.getKeeperMemo().isEmpty()) {
                sql.append("AND k.keeperMemo like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchKeeperBean.getKeeperMemo()));
                needSearch = true;
            }

            // 代表医療
            if (!multiSearchKeeperBean.getPrimaryHospital().isEmpty()) {
                // The owner's hospital code is compared with the selected hospital independently
                // of the scope filter; with scope 0 both conditions must hold at once.
                sql.append("AND k.targetContractNo = ? ");
                params.add(multiSearchKeeperBean.getPrimaryHospital());
                needSearch = true;
            }
            // needSearch stays false when only the scope filter was appended. The searcher then
            // returns -1 and searchTemp keeps its rows unchanged.
            if (needSearch) {
                // The returned value is the number of rows now in searchTemp. A result of 0 still
                // counts as a search in the caller and leaves searchTemp empty, so the later
                // searchers match nothing.
                return setSearchTemp(sql.toString().toString(), params);
            }
            return -1;
        }

        /**
         * Builds one parenthesised OR group over ten columns: first and second phone, mobile, fax,
         * emergency contact info and emergency phone. Each column is passed through the database
         * function replaceAll with '-' and '', and the same wrapped pattern is bound ten times, in
         * placeholder order.
         */
        private void addPhoneNumberWhere(String phoneNo, StringBuilder sql, ArrayList<Object> params) {
            sql.append(" AND ( replaceAll(k.phoneNoFirst,'-','') like ? ");
            sql.append("OR replaceAll(k.phoneNoSecond,'-','') like ? ");
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
            sql.append("OR replaceAll(k.mobilePhoneNoFirst,'-','') like ? ");
            sql.append("OR replaceAll(k.mobilePhoneNoSecond,'-','') like ? ");
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
            sql.append("OR replaceAll(k.faxNoFirst,'-','') like ? ");
            sql.append("OR replaceAll(k.faxNoSecond,'-','') like ? ");
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
            sql.append("OR replaceAll(k.emContactInfoFirst,'-','') like ? ");
            sql.append("OR replaceAll(k.emContactInfoSecond,'-','') like ? ");
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
            sql.append("OR replaceAll(k.emPhoneNoFirst,'-','') like ? ");
            // The closing parenthesis ends the OR group, so a match in any one of the ten columns
            // satisfies the single AND term added for the phone field.
            sql.append("OR replaceAll(k.emPhoneNoSecond,'-','') like ? ) ");
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
            params.add(CommonDBAccessor.setPartialLikeChar(phoneNo));
        }
    }

    /**
     * Animalテーブルに対して検索条件を設定する。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchAnimalBean} 検索を行う
     *
     */
    class MultiSearchAnimal implements IMultiSearch {

        /**
         * 検索条件に動物テーブルの項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. カルテNo.接頭辞 : 完全一致検索
         *  2. カルテの最初の番号 : 範囲検索(searchKarteNoFirstカラムの数値で検索)
         *  3. カルテの最初の番号 : 範囲検索(searchKarteNoFirstカラムの数値で検索)
         *  4. 動物名前 : 部分一致検索
         *  5. 種類 : 完全一致検索(複数選択)
         *  6. 品種 : 完全一致検索(複数選択)
         *  7. 毛色 : 完全一致検索(複数選択)
         *  8. 主治医ID : 完全一致検索
         *  9. 性別 : 完全一致検索
         * 10. 避妊去勢日 : 範囲検索
         * 11. 避妊去勢日 : 範囲検索
         * 12. 年齢指定起点 : 範囲検索(生年月日)
         * 13. 年齢指定終点 : 範囲検索(生年月日)
         * 14. 生年月日 : 範囲検索
         * 15. 生年月日 : 範囲検索
         * 16. 誕生月（開始）: 範囲検索
         * 17. 誕生月（終了）: 範囲検索
         * 18. 推定生年月日を除く : 完全一致検索
         * 19. 大きさ : 完全一致検索
         * 20. 性格 : 完全一致検索
         * 21. 獲得ルート : 完全一致検索
         * 22. 種別 : 完全一致検索
         * 23. マイクロチップID : 部分一致検索
         * 24. マイクロチップ装着日 : 範囲検索
         * 25. マイクロチップ装着日 : 範囲検索
         * 26. 代表医療 : 完全一致検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            // A null animal section returns -1, leaving searchTemp as it is and not counting as a
            // search.
            MultiSearchAnimalBean multiSearchAnimalBean = multiSearchBean.getMultiSearchAnimalBean();
            if(multiSearchAnimalBean == null){
                return -1;
            }

            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            // Conditions are appended with AND to this base; only non-deleted animals already in
            // searchTemp can match.
            StringBuilder sql = new StringBuilder("SELECT a.id, 1 FROM animal AS a ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON a.id = st.id WHERE a.deleteFlag = 0 ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // カルテNo.接頭辞 (完全一致)
            if (!multiSearchAnimalBean.getAnimalKarteNoPrefix().isEmpty()) {
                // The prefix is compared with a.targetContractNo, the same column the scope filter
                // uses. With scope 0, a prefix that differs from the login hospital therefore
                // matches nothing.
                sql.append(" AND a.targetContractNo = ? ");
                params.add(multiSearchAnimalBean.getAnimalKarteNoPrefix());
                needSearch = true;
            }

            // カルテの最初の番号 (範囲検索)
            if (!multiSearchAnimalBean.getAnimalKarteNoFirstBegin().isEmpty()) {
                // Range bounds are converted with Integer.valueOf so they compare numerically
                // against searchKarteNoFirst. A non-numeric value throws NumberFormatException and
                // aborts the whole search. Example: begin "10" and end "20" keep charts 10 to 20,
                // both ends included.
                sql.append(" AND ? <= searchKarteNoFirst ");
                params.add(Integer.valueOf(multiSearchAnimalBean.getAnimalKarteNoFirstBegin()));
                needSearch = true;
            }
            if (!multiSearchAnimalBean.getAnimalKarteNoFirstEnd().isEmpty()) {
                sql.append(" AND searchKarteNoFirst <= ? ");
                params.add(Integer.valueOf(multiSearchAnimalBean.getAnimalKarteNoFirstEnd()));
                needSearch = true;
            }

            // 動物名前
            if (!multiSearchAnimalBean.getAnimalName().isEmpty()) {
                // The animal name is matched against both the name and kana columns, each with its
                // own copy of the partial-match pattern.
                sql.append("AND ( a.name like ? OR a.kana like ? ) ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchAnimalBean.getAnimalName()));
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchAnimalBean.getAnimalName()));
                needSearch = true;
            }

            // 種類
            if (!multiSearchAnimalBean.getSpecies().isEmpty()) {
                // Species, variety and fur colour each take a comma-separated id list.
                // createIsTargetInQuery splits the list into shared ids and hospital-specific ids
                // and ORs the two groups.
                createIsTargetInQuery(multiSearchAnimalBean.getSpecies(), "a.species", sql, params);
                needSearch = true;
            }

            // 品種
            if (!multiSearchAnimalBean.getKind().isEmpty()) {
                createIsTargetInQuery(multiSearchAnimalBean.getKind(), "a.variety", sql, params);
                needSearch = true;
            }

            // 毛色
            if (!multiSearchAnimalBean.getHairColor().isEmpty()) {
                createIsTargetInQuery(multiSearchAnimalBean.getHairColor(), "a.furColor", sql, params);
                needSearch = true;
            }

            // 主治医
            if (!multiSearchAnimalBean.getCurrentDoctor().equals("9999")) {
                // The doctor field is a string, so the unset marker is compared as the text
                // "9999". A chosen doctor is always paired with the login hospital, whatever the
                // scope.
                sql.append("AND (a.primaryDoctorId = ? AND a.targetContractNo = ?) ");
                params.add(multiSearchAnimalBean.getCurrentDoctor());
                params.add(KikiApplication.LoginUser.getHospitalId());
                needSearch = true;
            }

            // 性別
            if (multiSearchAnimalBean.getSex() != 9999) {
                // The sex id follows the usual single-select rule: 9999 adds nothing, and any
                // other id may also require a.targetContractNo to equal the login hospital.
                createIsTargetQuery(multiSearchAnimalBean.getSex(), "a.sex", "a.targetContractNo", sql, params);
                needSearch = true;
            }

            // 避妊去勢日
            if (multiSearchAnimalBean.getBirthControlStart() != null) {
                // The start and end of the procedure date are independent, so setting only one
                // gives an open-ended range; the helpers below compare inclusively.
                setWhereBirthControlStart(multiSearchAnimalBean, params, sql);
                needSearch = true;
            }
            if (multiSearchAnimalBean.getBirthControlEnd() != null) {
                setWhereBirthControlEnd(multiSearchAnimalBean, params, sql);
                needSearch = true;
            }

            // 年齢指定起点
            if (!multiSearchAnimalBean.getAnimalAgeStart().isEmpty()) {
                // The start age sets an upper bound on the birth date (the animal is at least that
                // old), and the end age sets a lower bound (the animal is at most that old). Both
                // helpers derive the bound from today's date.
                setAnimalAgeStartQuerry(multiSearchAnimalBean, sql, params);
                needSearch = true;
            }
            // 年齢指定終点
            if(!multiSearchAnimalBean.getAnimalAgeEnd().isEmpty()){
                setAnimalAgeEndQuerry(multiSearchAnimalBean, sql, params);
                needSearch = true;
            }

            // 生年月日
            if (multiSearchAnimalBean.getBirthDateStart() != null) {
                // The birth date range is compared against the date that createYmd builds from the
                // separate year, month and day columns.
                setWhereBirthStart(multiSearchAnimalBean, params, sql);
                needSearch = true;
            }
            if (multiSearchAnimalBean.getBirthDateEnd() != null) {
                setWhereBirthEnd(multiSearchAnimalBean, params, sql);
                needSearch = true;
            }

            // 誕生月
            if(setBirthMonthQuery(multiSearchAnimalBean, params, sql)){
                needSearch = true;
            }

            // 大きさ
            if (multiSearchAnimalBean.getSize() != 9999) {
                // Size, character and acquisition route follow the single-select pattern: 9999 is
                // skipped, and any other id goes through createIsTargetQuery against the animal's
                // hospital column.
                createIsTargetQuery(multiSearchAnimalBean.getSize(), "a.size", "a.targetContractNo", sql, params);
                needSearch = true;
            }

            // 性格
            if (multiSearchAnimalBean.getCharacter() != 9999) {
                createIsTargetQuery(multiSearchAnimalBean.getCharacter(), "a.animalCharacter", "a.targetContractNo", sql, params);
                needSearch = true;
            }

            // 獲得ルート
            if (multiSearchAnimalBean.getObtainRute() != 9999) {
                createIsTargetQuery(multiSearchAnimalBean.getObtainRute(), "a.obtainRute", "a.targetContractNo", sql, params);
                needSearch = true;
            }

            // 種別
            if (!multiSearchAnimalBean.getAnimalType().isEmpty()) {
                createIsTargetTypeQuery(multiSearchAnimalBean.getAnimalType(), "a.type", "a.targetContractNo", sql, params);
                needSearch = true;
            }

            // マイクロチップID（部分一致）
            if (!multiSearchAnimalBean.getMicrochipId().isEmpty()) {
                // The microchip id uses a partial LIKE match, so any fragment of the stored id
                // matches.
                sql.append("AND a.microchipId like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchAnimalBean.getMicrochipId()));
                needSearch = true;
            }

            // マイクロチップ装着日（範囲）
            if (multiSearchAnimalBean.getMicrochipDateStart() != null) {
                // The bound is cast to DATE in SQL, and both ends of the microchip date range are
                // inclusive.
                sql.append("AND CAST(? AS DATE) <= a.microchipDate ");
                params.add(multiSearchAnimalBean.getMicrochipDateStart());
                needSearch = true;
            }
            if (multiSearchAnimalBean.getMicrochipDateEnd() != null) {
                sql.append("AND a.microchipDate <= CAST(? AS DATE) ");
                params.add(multiSearchAnimalBean.getMicrochipDateEnd());
                needSearch = true;
            }

            // 代表医療
            if (!multiSearchAnimalBean.getPrimaryHospital().isEmpty()) {
                // The selected primary hospital is compared with a.targetContractNo, so combined
                // with scope 0 it only matches when it equals the login hospital.
                sql.append("AND a.targetContractNo = ? ");
                params.add(multiSearchAnimalBean.getPrimaryHospital());
                needSearch = true;
            }

            // The SQL is run only if at least one animal field was set; otherwise -1 tells the
            // caller this searcher did nothing.
            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            }
            return -1;
        }

        /**
         * 避妊去勢日（開始）の条件を設定する
         *
         * @param multiSearchAnimalBean 検索条件
         * @param params ArrayList<Object>
         * @param sql StringBuilder
         */
        private void setWhereBirthControlStart(MultiSearchAnimalBean multiSearchAnimalBean, ArrayList<Object> params, StringBuilder sql) {
            // The stored year, month and day are combined by the database function createYmd and
            // wrapped in DATE, so the bound compares as a date. The start bound is inclusive.
            sql.append("AND DATE(createYmd(a.birthControlYear, a.birthControlMonth, a.birthControlDay)) >= ? ");
            params.add(multiSearchAnimalBean.getBirthControlStart());
        }

        /**
         * 避妊去勢日（終了）の条件を設定する
         *
         * @param multiSearchAnimalBean 検索条件
         * @param params ArrayList<Object>
         * @param sql StringBuilder
         */
        private void setWhereBirthControlEnd(MultiSearchAnimalBean multiSearchAnimalBean, ArrayList<Object> params, StringBuilder sql) {
            // The end bound is inclusive; together with the start helper it forms a closed range
            // on the same derived date.
            sql.append("AND DATE(createYmd(a.birthControlYear, a.birthControlMonth, a.birthControlDay)) <= ? ");
            params.add(multiSearchAnimalBean.getBirthControlEnd());
        }

        /**
         * 生年月日（開始）の条件を設定する
         *
         * @param multiSearchAnimalBean 検索条件
         * @param params ArrayList<Object>
         * @param sql StringBuilder
         */
        private void setWhereBirthStart(MultiSearchAnimalBean multiSearchAnimalBean, ArrayList<Object> params, StringBuilder sql) {
            // Birth date uses the same createYmd construction as the procedure date, applied to
            // the birthYear, birthMonth and birthDay columns; the start bound is inclusive.
            sql.append("AND DATE(createYmd(a.birthYear, a.birthMonth, a.birthDay)) >= ? ");
            params.add(multiSearchAnimalBean.getBirthDateStart());
        }

        /**
         * 生年月日（終了）の条件を設定する
         *
         * @param multiSearchAnimalBean 検索条件
         * @param params ArrayList<Object>
         * @param sql StringBuilder
         */
        private void setWhereBirthEnd(MultiSearchAnimalBean multiSearchAnimalBean, ArrayList<Object> params, StringBuilder sql) {
            // Inclusive end bound on the derived birth date. The age helpers further down append
            // conditions to the same expression.
            sql.append("AND DATE(createYmd(a.birthYear, a.birthMonth, a.birthDay)) <= ? ");
            params.add(multiSearchAnimalBean.getBirthDateEnd());
        }

        /**
         * 誕生月の条件を設定する
         * @param animalBean 検索条件
         * @param params ArrayList<Object>
         * @param sql StringBuilder
         * @return 検索実行有無
         */
        private boolean setBirthMonthQuery(MultiSearchAnimalBean animalBean, ArrayList<Object> params, StringBuilder sql) {
            // Returns true when at least one of the three conditions below was appended; 9999
            // marks an unset month bound.
            boolean needSearch = false;
            // 誕生月（開始）
            if (animalBean.getBirthMonthStart() != 9999) {
                // The month is zero-padded to two characters before binding because it is compared
                // with birthMonth as text. Example: month 3 becomes "03", which sorts before "10";
                // "3" would sort after it.
                sql.append("AND a.birthMonth >= ? ");
                params.add(CommonUtil.getZeroPaddingStr(2, String.valueOf(animalBean.getBirthMonthStart())));
                needSearch = true;
            }
            // 誕生月（終了）
            if (animalBean.getBirthMonthEnd() != 9999) {
                sql.append("AND a.birthMonth <= ? ");
                params.add(CommonUtil.getZeroPaddingStr(2, String.valueOf(animalBean.getBirthMonthEnd())));
                needSearch = true;
            }

            // 推定生年月日を除く場合
            if (animalBean.getNotEstimateBirthDate() == 1) {
                // Binding 0 to estimateBirthDate keeps only animals whose birth date is not marked
                // as estimated. A value of 1 in the bean switches this on; any other value adds
                // nothing.
                sql.append("AND a.estimateBirthDate = ? ");
                params.add(0);
                needSearch = true;
            }
            return needSearch;
        }
    }

    /**
     * 動物テーブルの年齢条件起点 クエリ作成
     *
     * @param multiSearchAnimalBean 検索条件
     * @param params ArrayList<Object>
     * @param sql StringBuilder
     */
    private void setAnimalAgeStartQuerry(MultiSearchAnimalBean multiSearchAnimalBean, StringBuilder sql, ArrayList<Object> params){
        //年齢指定起点  最大値条件であるので現在日から年数を減算する
        int year = Integer.parseInt(multiSearchAnimalBean.getAnimalAgeStart());
        // Example: a start age of 3 gives today's date three years back at 00:00. Animals born on
        // or before that day are at least three years old and stay. A non-numeric age throws
        // NumberFormatException.
        Calendar cal = Calendar.getInstance();
        // 時間以下の日付はいったんクリアしたいので、いったんcurrentDateで定義しなおす
        cal.setTime(new Date());
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - year);
        // Hours, minutes, seconds and milliseconds are cleared so the bound is the start of a
        // whole day, not the current time of day.
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date startDate = cal.getTime();
        sql.append("AND DATE(createYmd(a.birthYear, a.birthMonth, a.birthDay)) <= ? ");
        params.add(startDate);
}

    /**
     * 動物テーブルの年齢条件終点 クエリ作成
     *
     * @param multiSearchAnimalBean 検索条件
     * @param params ArrayList<Object>
     * @param sql StringBuilder
     */
    private void setAnimalAgeEndQuerry(MultiSearchAnimalBean multiSearchAnimalBean, StringBuilder sql, ArrayList<Object> params){
        //年齢指定終点  最小値条件であるので -1 する
        int year = Integer.parseInt(multiSearchAnimalBean.getAnimalAgeEnd());
        // Example: an end age of 5 goes back six years and then forward one day. Animals born on
        // or after that day have not yet reached their sixth birthday, so they are at most five.
        Calendar cal = Calendar.getInstance();
        // 年数⇒日付に
        cal.setTime(new Date());
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - year - 1);
        // Adding one to DAY_OF_MONTH relies on Calendar's default lenient mode to roll over. For
        // example, the last day of a month becomes the first day of the next month.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1 );
        // 時間以下の日付はいったんクリアしたいので、いったんcurrentDateで定義しなおす
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        Date endDate = cal.getTime();
        sql.append("AND DATE(createYmd(a.birthYear, a.birthMonth, a.birthDay)) >= ? ");
        params.add(endDate);
    }

    /**
     * 動物詳細テーブルに対して検索条件を設定する。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchAnimalDetailBean} 検索を行う
     *
     */
    class MultiSearchAnimalDetail implements IMultiSearch {

        /**
         * 検索条件に動物詳細テーブルの項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 最終来店日 : 範囲検索
         *  2. 最終来店日 : 範囲検索
         *  3. 初来店日 : 範囲検索
         *  4. 初来店日 : 範囲検索
         *  5. 動物情報停止理由 : 完全一致検索
         *  6. カルテ停止日 : 範囲検索
         *  7. カルテ停止日 : 範囲検索
         *  8. 死亡日 : 範囲検索
         *  9. 死亡日 : 範囲検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            // A null detail section returns -1. Three more searchers read the same section
            // independently, each covering a different table.
            MultiSearchAnimalDetailBean multiSearchAnimalDetailBean = multiSearchBean.getMultiSearchAnimalDetailBean();
            if (multiSearchAnimalDetailBean == null) {
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("SELECT a.id, 1 FROM animal AS a ");
            sql.append("INNER JOIN SESSION.searchTemp st ON a.id = st.id WHERE a.deleteFlag = 0 ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // 最終来店日 (範囲検索) 動物テーブルを使用する
            if (!multiSearchAnimalDetailBean.getLastVisitDateStart().isEmpty()) {
                // The detail dates arrive as strings, with the empty string meaning unset. They
                // are cast to DATE in SQL, and both ends of each range are inclusive.
                sql.append("AND CAST(? AS DATE) <= a.latestVisitedDate ");
                params.add(multiSearchAnimalDetailBean.getLastVisitDateStart());
                needSearch = true;
            }
            if (!multiSearchAnimalDetailBean.getLastVisitDateEnd().isEmpty()) {
                sql.append("AND a.latestVisitedDate <= CAST(? AS DATE) ");
                params.add(multiSearchAnimalDetailBean.getLastVisitDateEnd());
                needSearch = true;
            }

            // 初来店日 (範囲検索) 動物テーブルを使用する
            if (!multiSearchAnimalDetailBean.getFirstVisitedDateStart().isEmpty()) {
                sql.append("AND CAST(? AS DATE) <= a.firstVisitedDate ");
                params.add(multiSearchAnimalDetailBean.getFirstVisitedDateStart());
                needSearch = true;
            }
            if (!multiSearchAnimalDetailBean.getFirstVisitedDateEnd().isEmpty()) {
                sql.append("AND a.firstVisitedDate <= CAST(? AS DATE) ");
                params.add(multiSearchAnimalDetailBean.getFirstVisitedDateEnd());
                needSearch = true;
            }

            // 動物情報停止理由
            if (multiSearchAnimalDetailBean.getStopReason() != 9999) {
                // The stop reason is a single-select master id checked against a.stopReason, with
                // the hospital condition added for non-united masters.
                createIsTargetQuery(multiSearchAnimalDetailBean.getStopReason(), "a.stopReason", "a.targetContractNo", sql, params);
                needSearch = true;
            }

            // カルテ停止日
            if (!multiSearchAnimalDetailBean.getKarteStopDateStart().isEmpty()) {
                sql.append("AND CAST(? AS DATE) <= a.stopDate ");
                params.add(multiSearchAnimalDetailBean.getKarteStopDateStart());
                needSearch = true;
            }
            if (!multiSearchAnimalDetailBean.getKarteStopDateEnd().isEmpty()) {
                sql.append("AND a.stopDate <= CAST(? AS DATE) ");
                params.add(multiSearchAnimalDetailBean.getKarteStopDateEnd());
                needSearch = true;
            }

            // 死亡日
            if (!multiSearchAnimalDetailBean.getDemiseDateStart().isEmpty()) {
                // The death date range uses the same cast-and-compare pattern as the visit dates,
                // on a.demiseDate.
                sql.append("AND CAST(? AS DATE) <= a.demiseDate ");
                params.add(multiSearchAnimalDetailBean.getDemiseDateStart());
                needSearch = true;
            }
            if (!multiSearchAnimalDetailBean.getDemiseDateEnd().isEmpty()) {
                sql.append("AND a.demiseDate <= CAST(? AS DATE) ");
                params.add(multiSearchAnimalDetailBean.getDemiseDateEnd());
                needSearch = true;
            }


            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            }
            return -1;
        }
    }

    /**
     * 次回来院日条件のクエリを発行する
     * {@link com.belnonex.jp.kiki.bean.MultiSearchAnimalDetailBean} 検索を行う
     *
     */
    class MultiSearchAnimalDetailAppointment implements IMultiSearch {

        /**
         * 検索条件に動物詳細テーブルの項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         * ※ 次回来店日に関係するテーブルは以下の通り。
         *  1. [予定来院]appointment
         *  2. [アニコムご利用予定]anicomGoAppointment
         *
         * 以下の項目を検索する
         *  1. 次回来店日 : 範囲検索
         *  2. 次回来店日 : 範囲検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            MultiSearchAnimalDetailBean multiSearchAnimalDetailBean = multiSearchBean.getMultiSearchAnimalDetailBean();
            if (multiSearchAnimalDetailBean == null) {
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder();

            // The UNION brings both appointment sources under one column name by renaming
            // reserveDate to appointmentDate, so one range condition covers both. UNION drops rows
            // that are identical in animalId and date.
            sql.append("SELECT a.animalId, 1 FROM ");
            sql.append("(SELECT animalId, appointmentDate FROM appointment WHERE deleteFlag = 0 ");
            sql.append(" UNION ");
            sql.append(" SELECT animalId, reserveDate AS appointmentDate FROM anicomGoAppointment WHERE deleteFlag = 0) AS a ");
            // An animal with several distinct appointment dates in range yields one row per date,
            // and each of those rows is copied into searchTemp.
            sql.append("INNER JOIN SESSION.searchTemp st ON a.animalId = st.id ");
            sql.append("INNER JOIN animal AS an ON a.animalId = an.id ");
            sql.append("WHERE an.deleteFlag = 0 ");

            // The scope filter uses the alias an here, because a already names the union of the
            // two appointment sources.
            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND an.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // 次回来院日の条件
            if (!multiSearchAnimalDetailBean.getNextVisitDateStart().isEmpty()) {
                // Both bounds compare the casted input with the unified appointmentDate
                // inclusively; either bound alone is enough to run the query.
                sql.append("AND CAST(? AS DATE) <= a.appointmentDate ");
                params.add(multiSearchAnimalDetailBean.getNextVisitDateStart());
                needSearch = true;
            }
            if (!multiSearchAnimalDetailBean.getNextVisitDateEnd().isEmpty()) {
                sql.append("AND a.appointmentDate <= CAST(? AS DATE) ");
                params.add(multiSearchAnimalDetailBean.getNextVisitDateEnd());
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            }
            return -1;
        }
    }

    /**
     * 体測項目テーブルに対して検索条件を設定する。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchAnimalDetailBean} 検索を行う
     *
     */
    class MultiSearchAnimalDetailSomatometry implements IMultiSearch {

        /** 最小値を設定するSQL */
        static final String SQL_CAST_MIN = "CAST((CASE WHEN %s = '' THEN '-1' ELSE %s END) as DECIMAL(10,2)) ";
        /** 最大値を設定するSQL */
        static final String SQL_CAST_MAX = "CAST((CASE WHEN %s = '' THEN '9999' ELSE %s END) as DECIMAL(10,2)) ";
        /**
         * 検索条件に体測項目テーブルの項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 体重 : 範囲検索
         *  2. 体重 : 範囲検索
         *  3. 体温 : 範囲検索
         *  4. 体温 : 範囲検索
         *  5. 心拍数 : 範囲検索
         *  6. 心拍数 : 範囲検索
         *  7. 呼吸数 : 範囲検索
         *  8. 呼吸数 : 範囲検索
         *  9. BCS : 完全一致検索
         * 10. その他 : 部分一致検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            MultiSearchAnimalDetailBean multiSearchAnimalDetailBean = multiSearchBean.getMultiSearchAnimalDetailBean();
            if (multiSearchAnimalDetailBean == null) {
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            // Each somatometry row is one measurement. Every range condition tests the same row s,
            // so an animal passes only if a single record satisfies all the set bounds together,
            // not one bound per record.
            StringBuilder sql = new StringBuilder("SELECT s.animalId, 1 FROM somatometry AS s ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON s.animalId = st.id ");
            sql.append("INNER JOIN animal AS a ON s.animalId = a.id ");
            sql.append(" WHERE s.deleteFlag = 0 AND a.deleteFlag = 0 ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // 体重、体温、心拍数、呼吸数の範囲指定について、数値に変換して比較を行う
            if(!multiSearchAnimalDetailBean.getWeightStart().isEmpty()){
                // 体重前方
                sql.append(makeSqlMin("s.somatometryWeight"));
                // The bound is bound as the input string and compared with the column cast to
                // DECIMAL(10,2), with an empty column replaced by the sentinel in SQL_CAST_MIN.
                params.add(multiSearchAnimalDetailBean.getWeightStart());
                needSearch = true;
            }
            if(!multiSearchAnimalDetailBean.getWeightEnd().isEmpty()){
                // 体重後方
                sql.append(makeSqlMax("s.somatometryWeight"));
                params.add(multiSearchAnimalDetailBean.getWeightEnd());
                needSearch = true;
            }
            if(!multiSearchAnimalDetailBean.getTempratureStart().isEmpty()){
                // 体温前方
                sql.append(makeSqlMin("s.bodyTemperature"));
                params.add(multiSearchAnimalDetailBean.getTempratureStart());
                needSearch = true;
            }
            if(!multiSearchAnimalDetailBean.getTempratureEnd().isEmpty()){
                // 体温後方
                sql.append(makeSqlMax("s.bodyTemperature"));
                params.add(multiSearchAnimalDetailBean.getTempratureEnd());
                needSearch = true;
            }

            if(!multiSearchAnimalDetailBean.getHeartRateStart().isEmpty()){
                // 心拍前方
                sql.append(makeSqlMin("s.heartRate"));
                params.add(multiSearchAnimalDetailBean.getHeartRateStart());
                needSearch = true;
            }
            if(!multiSearchAnimalDetailBean.getHeartRateEnd().isEmpty()){
                // 心拍後方
                sql.append(makeSqlMax("s.heartRate"));
                params.add(multiSearchAnimalDetailBean.getHeartRateEnd());
                needSearch = true;
            }

            if(!multiSearchAnimalDetailBean.getBreathRateStart().isEmpty()){
                // 呼吸前方
                sql.append(makeSqlMin("s.breathingRate"));
                params.add(multiSearchAnimalDetailBean.getBreathRateStart());
                needSearch = true;
            }
            if(!multiSearchAnimalDetailBean.getBreathRateEnd().isEmpty()){
                // 呼吸後方
                sql.append(makeSqlMax("s.breathingRate"));
                params.add(multiSearchAnimalDetailBean.getBreathRateEnd());
                needSearch = true;
            }

            // BCS
            if (multiSearchAnimalDetailBean.getBcs() != 9999) {
                // The BCS id is checked against s.somatometryBcs, and the hospital condition uses
                // the somatometry row's own targetContractNo, not the animal's.
                createIsTargetQuery(multiSearchAnimalDetailBean.getBcs(), "s.somatometryBcs", "s.targetContractNo", sql, params);
                needSearch = true;
            }

            // その他
            if (!multiSearchAnimalDetailBean.getSomatometryOther().isEmpty()) {
                // The free-text other field is matched partially against s.other.
                sql.append("AND s.other like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchAnimalDetailBean.getSomatometryOther()));
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            }
            return -1;
        }

        /**
         * 最小値SQLの作成
         * @param columnName カラム名
         * @return 最小値SQL
         */
        private String makeSqlMin(String columnName) {
            // Example: makeSqlMin("s.heartRate") yields "AND ? <= CAST((CASE WHEN s.heartRate = ''
            // THEN '-1' ELSE s.heartRate END) as DECIMAL(10,2)) ". An empty reading counts as -1
            // and so fails any lower bound above -1.
            return "AND ? <= " + String.format(String.format(SQL_CAST_MIN, columnName, columnName));
        }

        /**
         * 最大値SQLの作成
         * @param columnName カラム名
         * @return 最大値SQL
         */
        private String makeSqlMax(String columnName) {
            // Here an empty reading counts as 9999. It therefore fails any upper bound below 9999,
            // so blank measurements are left out of both sides of a range.
            return "AND " + String.format(String.format(SQL_CAST_MAX, columnName, columnName)) + " <= ? ";
        }
    }

    /**
     * キーパーのカウントについて検索条件を指定する。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchAnimalDetailBean} 検索を行う
     *
     */
    class MultiSearchAnimalDetailKeeper implements IMultiSearch {

        /**
         * 検索条件でキーパーの動物数について条件が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 複数ペットの飼い主:1匹だけを持つ人を除くに設定された場合
         *  2. 複数ペットの飼い主:1匹だけを持つ人のみに設定された場合
         *  3. 種類:指定した種類の他の動物も飼っている飼い主に限定する場合
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            MultiSearchAnimalDetailBean multiSearchAnimalDetailBean = multiSearchBean.getMultiSearchAnimalDetailBean();
            if (multiSearchAnimalDetailBean == null) {
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("SELECT a.id, 1 FROM animal AS a ");
            sql.append(" INNER JOIN SESSION.searchTemp st ON a.id = st.id ");
            sql.append(" INNER JOIN keeper AS k ON a.keeperId = k.id ");
            sql.append(" WHERE a.deleteFlag = 0 AND k.deleteFlag = 0 ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // 複数ペットの飼い主
            switch (multiSearchAnimalDetailBean.getLiveAnimal()) {
                // 1匹だけを持つ人を除く
                case 0:
                    // Adds up the owner's six per-species count columns. Case 0 keeps owners with
                    // more than one animal, case 1 keeps owners with at most one, and any other
                    // value adds nothing.
                    sql.append("AND 1 < ( k.liveAnimalDog + k.liveAnimalCat + k.liveAnimalRabbit + k.liveAnimalBird + k.liveAnimalFerret + k.liveAnimalOther) ");
                    needSearch = true;
                    break;
                // 1匹だけを持つ人のみ
                case 1:
                    sql.append("AND ( k.liveAnimalDog + k.liveAnimalCat + k.liveAnimalRabbit + k.liveAnimalBird + k.liveAnimalFerret + k.liveAnimalOther) <= 1");
                    needSearch = true;
                    break;
                default:
                    break;
            }

            // 種類を限定する場合
            if (!multiSearchAnimalDetailBean.getSpecies().isEmpty()) {
                // The species list is comma-separated. Each value is parsed as an int to choose a
                // branch, and its text is also appended into the SQL literally. A non-numeric
                // value throws NumberFormatException.
                String[] speciesStr = multiSearchAnimalDetailBean.getSpecies().split(",");
                sql.append("AND ( ");
                for (int i = 0; i < speciesStr.length; i++) {
                    // Each listed code keeps the animal if its owner has more than one of that
                    // species, or exactly one and this animal is of a different species; in other
                    // words, the owner has another animal of the chosen species. Example: code
                    // 10990002, liveAnimalCat 1, and this animal's species 10990002 means the only
                    // cat is this animal, so it is dropped.
                    switch (Integer.parseInt(speciesStr[i])) {
                        case 10990001:
                            sql.append("( 1 < k.liveAnimalDog OR (1 =  k.liveAnimalDog AND a.species <> " + speciesStr[i] + ")) ");
                            break;
                        case 10990002:
                            sql.append("( 1 < k.liveAnimalCat OR (1 =  k.liveAnimalCat AND a.species <> " + speciesStr[i] + ")) ");
                            break;
                        case 10990003:
                            sql.append("( 1 < k.liveAnimalBird OR (1 =  k.liveAnimalBird AND a.species <> " + speciesStr[i] + ")) ");
                            break;
                        case 10990004:
                            sql.append("( 1 < k.liveAnimalFerret OR (1 =  k.liveAnimalFerret AND a.species <> " + speciesStr[i] + ")) ");
                            break;
                        case 10990005:
                            sql.append("( 1 < k.liveAnimalRabbit OR (1 =  k.liveAnimalRabbit AND a.species <> " + speciesStr[i] + ")) ");
                            break;
                        case 10999999:
                            sql.append("( 1 < k.liveAnimalOther OR (1 =  k.liveAnimalOther AND a.species <> " + speciesStr[i] + ")) ");
                            break;
                        default:
                            break;
                    }
                    // 最後以外はOR
                    if (i+1 != speciesStr.length) {
                        sql.append("OR ");
                    }
                }
                sql.append(")");
                needSearch = true;
            }
            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }
    }

    /**
     * 動物テーブルの環境項目に対して検索条件を設定する。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchAnimalEnviromentBean} 検索を行う
     *
     */
    class MultiSearchAnimalEnviroment implements IMultiSearch{

        /**
         * 検索条件に環境項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 生活環境 : 完全一致検索
         *  2. 日常の食餌 : 完全一致検索
         *  3. 投薬異常 : 完全一致検索
         *  4. 投薬異常傷病名 : 部分一致検索
         *  5. 既往症 : 完全一致検索
         *  6. 既往症傷病名 : 部分一致検索
         *  7. 加入状況：なし : 完全一致検索
         *  8. 加入状況：アニコム : 完全一致検索
         *  9. 加入状況：アイペット : 完全一致検索
         * 10. 加入状況：ソニー : 完全一致検索
         * 11. 保険加入プラン : 完全一致検索
         * 12. 保険証書番号 : 部分一致検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean)throws Exception{
            // A null environment section returns -1, leaving searchTemp unchanged.
            MultiSearchAnimalEnviromentBean multiSearchAnimalEnviromentBean = multiSearchBean.getMultiSearchAnimalEnviromentBean();
            if(multiSearchAnimalEnviromentBean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<>();
            StringBuilder sql = new StringBuilder("SELECT a.id, 1 FROM animal AS a ");
            sql.append("INNER JOIN SESSION.searchTemp st ON a.id = st.id WHERE a.deleteFlag = 0 ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // 生活環境
            if (multiSearchAnimalEnviromentBean.getEnvironmentComboBox() != 9999) {
                // The living environment and daily food ids follow the single-select master
                // pattern, with 9999 meaning unset.
                createIsTargetQuery(multiSearchAnimalEnviromentBean.getEnvironmentComboBox(), "a.lifeEnvironment", "a.targetContractNo", sql, params);
                needSearch = true;
            }

            // 日常の食餌
            if (multiSearchAnimalEnviromentBean.getDailyFoodComboBox() != 9999) {
                createIsTargetQuery(multiSearchAnimalEnviromentBean.getDailyFoodComboBox(), "a.dailyMeal", "a.targetContractNo", sql, params);
                needSearch = true;
            }

            // 投薬異常
            switch (multiSearchAnimalEnviromentBean.getDrugAbnormal()) {
                // 有りと無しのとき
                case 0:
                // The values 0 and 1 are bound directly as a.drugAbnormal; other values add
                // nothing. The medical history field below behaves the same way on
                // a.medicalHistory.
                case 1:
                    sql.append("AND a.drugAbnormal = ? ");
                    params.add(multiSearchAnimalEnviromentBean.getDrugAbnormal());
                    needSearch = true;
                    break;
                // 指定なしの場合は何もしない
                default:
                    break;
            }

             // 投薬異常傷病名
            if (!multiSearchAnimalEnviromentBean.getDrugAbnormalDisorder().isEmpty()) {
                // The disorder names are matched partially and independently of the yes/no flags,
                // so a name can be searched even when the flag is unset.
                sql.append("AND a.drugAbnormalDetail like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchAnimalEnviromentBean.getDrugAbnormalDisorder()));
                needSearch = true;
            }

            // 既往症
            switch (multiSearchAnimalEnviromentBean.getHealthHistory()) {
                // 有りと無しのとき
                case 0:
                case 1:
                    sql.append("AND a.medicalHistory = ? ");
                    params.add(multiSearchAnimalEnviromentBean.getHealthHistory());
                    needSearch = true;
                    break;
                // 指定なしの場合は何もしない
                default:
                    break;
            }

            // 既往症傷病名
            if (!multiSearchAnimalEnviromentBean.getHealthHistoryDisorder().isEmpty()) {
                sql.append("AND a.medicalHistoryDetail like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchAnimalEnviromentBean.getHealthHistoryDisorder()));
                needSearch = true;
            }

            // 加入状況
            int conditionCount = 0;
            // 全て選択されていない場合は個別に評価していく、全て選択されている場合は検索条件に追加しない
            if(multiSearchAnimalEnviromentBean.getInsuranceStatusNone() != 1
                    || multiSearchAnimalEnviromentBean.getInsuranceStatusAnicom() != 1
                    || multiSearchAnimalEnviromentBean.getInsuranceStatusIpet() != 1
                    || multiSearchAnimalEnviromentBean.getInsuranceStatusSony() != 1){
                // Each of the four insurance flags, when set to 1, adds one status value: 0, 1, 2
                // or 3, in the order they are checked here. Example: only the first and fourth
                // flags set gives status IN with two placeholders bound to 0 and 3. All four set,
                // or none set, adds no condition.
                if(multiSearchAnimalEnviromentBean.getInsuranceStatusNone() == 1){
                    params.add(Integer.valueOf(0));
                    conditionCount++;
                }
                if(multiSearchAnimalEnviromentBean.getInsuranceStatusAnicom() == 1){
                    params.add(Integer.valueOf(1));
                    conditionCount++;
                }
                if(multiSearchAnimalEnviromentBean.getInsuranceStatusIpet() == 1){
                    params.add(Integer.valueOf(2));
                    conditionCount++;
                }
                if(multiSearchAnimalEnviromentBean.getInsuranceStatusSony() == 1){
                    params.add(Integer.valueOf(3));
                    conditionCount++;
                }
                if(conditionCount > 0){
                    // bindImplode builds the placeholder list from conditionCount. The values were
                    // already added to params in the same order, just before this append.
                    sql.append(String.format("AND a.status IN (%s) ", CommonDBAccessor.bindImplode(conditionCount)));
                    needSearch = true;
                }
            }

            // 保険加入プラン
            if (multiSearchAnimalEnviromentBean.getInsurancePlanComboBox() != 9999) {
                // The insurance plan id is matched against a.commodityName using the single-select
                // master rule.
                createIsTargetQuery(multiSearchAnimalEnviromentBean.getInsurancePlanComboBox(), "a.commodityName", "a.targetContractNo", sql, params);
                needSearch = true;
            }

            // 保険証書番号（部分一致）
            if (!multiSearchAnimalEnviromentBean.getInsuranceSecuritiesNumber().isEmpty()) {
                // The policy number uses a partial LIKE match on a.policyNumber.
                sql.append("AND a.policyNumber like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchAnimalEnviromentBean.getInsuranceSecuritiesNumber()));
                needSearch = true;
            }
            if(needSearch){
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }

    }

    /**
     * 予防タブのワクチンについて、クエリを生成する。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchPreventive1Bean} 検索を行う
     *
     */
    class MultiSearchPreventive1Vacctine implements IMultiSearch{

        /**
         * 検索条件にワクチンについての項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. ワクチン接種日（開始） : 範囲検索
         *  2. ワクチン接種日(終了)  : 範囲検索
         *  3. 次回来院日（開始） : 範囲検索
         *  4. 次回来院日(終了)  : 範囲検索
         *  5. ワクチン名称 : メソッド設定
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception{
            // A null preventive section returns -1. The RV searcher and the three examination
            // searchers below read the same section independently.
            MultiSearchPreventive1Bean multiSearchPreventive1Bean = multiSearchBean.getMultiSearchPreventive1Bean();
            if(multiSearchPreventive1Bean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder();

            // 条件で実行するSQLを変える(ワクチン名を文字列一致させるためにAnimalIDに加えてIndex1,IndexCustomerLabel1,施設コードを取得)
            if (multiSearchPreventive1Bean.getVaccineName().isEmpty()) {
                // Without a vaccine name, the query has the usual (id, 1) shape for setSearchTemp.
                // With a name, it returns the index and label columns instead, because the name is
                // matched in Java and only the surviving ids reach setSearchTempForMultiRecord.
                sql.append("SELECT p.animalId, 1 FROM preventive AS p ");
            } else {
                sql.append("SELECT p.animalId, p.index1, p.indexCustomerLabel1, p.targetContractNo FROM preventive AS p ");
            }
            sql.append("INNER JOIN SESSION.searchTemp AS st ON p.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON p.animalId = a.id ");
            // Only preventive rows with actionType '010' are considered by this searcher.
            sql.append("WHERE p.deleteFlag = 0 AND a.deleteFlag = 0 AND p.actionType = '010' ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // ワクチン接種日(開始)つき範囲検索
            if (multiSearchPreventive1Bean.getVacctineDateStart() != null) {
                // The start bound is inclusive and compares the given value directly with
                // prescriptionDate.
                sql.append("AND ? <= p.prescriptionDate ");
                params.add(multiSearchPreventive1Bean.getVacctineDateStart());
                needSearch = true;
            }
            // ワクチン接種日(終了)つき範囲検索
            if (multiSearchPreventive1Bean.getVacctineDateEnd() != null) {
                // The end bound is one day after the given date and uses <, so any time on the end
                // day itself is included. Example: end day D keeps rows before the start of the
                // next day.
                sql.append("AND p.prescriptionDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive1Bean.getVacctineDateEnd(), 1).getTime()));
                needSearch = true;
            }
            // 次回来院日 (開始)
            if (multiSearchPreventive1Bean.getVacctineNextVisitDateStart() != null) {
                sql.append("AND ? <= p.nextDate ");
                params.add(multiSearchPreventive1Bean.getVacctineNextVisitDateStart());
                needSearch = true;
            }
            // 次回来院日 (終了)
            if (multiSearchPreventive1Bean.getVacctineNextVisitDateEnd() != null) {
                sql.append("AND p.nextDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive1Bean.getVacctineNextVisitDateEnd(), 1).getTime()));
                needSearch = true;
            }

            // ワクチン名の条件がある場合はフラグを立ててクエリを生成
            if (!multiSearchPreventive1Bean.getVaccineName().isEmpty()) {
                // A vaccine name alone is enough to run the search, even with no date bounds set.
                needSearch = true;
            }

            // 生成したクエリを実行する
            if(needSearch){
                if (multiSearchPreventive1Bean.getVaccineName().isEmpty()) {
                    return setSearchTemp(sql.toString(), params);
                } else {
                    // The name-filtered ids replace searchTemp through batched inserts. An animal
                    // with several matching records appears once per record.
                    ArrayList<String> animalIdList = getPreventive1Vacctine(multiSearchPreventive1Bean, sql.toString(), params);
                    return setSearchTempForMultiRecord(animalIdList);
                }
            }
            return -1;
        }

        /**
         * 予防タブのワクチン名についてマスタの内容をもとに文字列一致の動物リストを生成する。
         * @param preventive1Bean 条件
         * @param sql SQL
         * @param params ArrayList<Object>
         * @throws Exception
         * @return animalIdArrayList
         */
        public ArrayList<String> getPreventive1Vacctine(MultiSearchPreventive1Bean preventive1Bean, String sql, ArrayList<Object> params) throws Exception {
            // 処置内容のマスタ変更履歴
            getAndSetMedicalServiceItemLabelHistory();

            // SQLを実行してワクチン情報を取得
            try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
                // Rows are filtered one at a time in Java; the result set is closed by the
                // try-with-resources block whether filtering finishes or throws.
                ArrayList<String> animalIdList = new ArrayList<String>();
                while (res.next()) {
                    // 動物ID
                    String animalId = res.getString("animalId");
                    // ワクチン名:index1(予防タブ処置項目1(新))の数値が処置項目マスタIDになる。
                    String index1 = res.getString("index1");
                    // indexCustomerLabel1(予防タブ処置項目(新))
                    String indexCustomerLabel1 = res.getString("indexCustomerLabel1");
                    // 施設コード
                    String targetContractNo = res.getString("targetContractNo");

                    // Rows without index1 are skipped, even if a label is stored, because the
                    // label lookup below needs the item id.
                    if (CommonUtil.strIsEmpty(index1)) {
                        continue;
                    }
                    // ラベル未設定の場合はマスタ変更履歴からラベルを取得する
                    int index1Int = Integer.parseInt(index1);
                    // When the row has no stored label, the label comes from the history list of
                    // the row's facility: the first entry in list order whose itemId equals
                    // index1. A missing list or entry skips the row. index1 must be numeric, or
                    // parseInt throws.
                    if (CommonUtil.strIsEmpty(indexCustomerLabel1)) {
                        List<MasterLabelHistoryBean> allMasterLabelHistoryList = mMedicalServiceItemLabelHistory.get(targetContractNo);
                        if (allMasterLabelHistoryList == null) {
                            continue;
                        }
                        MasterLabelHistoryBean masterLabelHistoryBean = allMasterLabelHistoryList.stream().filter(bean -> bean.getItemId() == index1Int).findFirst().orElse(null);
                        if (masterLabelHistoryBean == null) {
                            continue;
                        }
                        indexCustomerLabel1 = masterLabelHistoryBean.getLabelCustomerDisplay();
                    }
                    // ワクチン名が一致する項目ならば
                    if (preventive1Bean.getExactVaccineNameMatch() == 1) {
                        // Exact mode compares with StringUtils.equals, which tolerates nulls. Any
                        // other value of the exact flag hands the comparison to
                        // CommonUtil.isAmbiguousSearch.
                        if (!StringUtils.equals(indexCustomerLabel1, preventive1Bean.getVaccineName())) {
                            continue;
                        }
                    } else {
                        if (!CommonUtil.isAmbiguousSearch(preventive1Bean.getVaccineName(), indexCustomerLabel1)) {
                            continue;
                        }
                    }
                    animalIdList.add(animalId);
                }
                return animalIdList;
            } catch (Exception e) {
                // Any exception, including one from parsing index1, is logged with the preventive
                // failure message and rethrown, which aborts the whole search.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
                throw e;
            }
        }

    }

    /**
     * 予防タブのRVについて、クエリを生成する。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchPreventive1Bean} 検索を行う
     *
     */
    class MultiSearchPreventive1Rv implements IMultiSearch {

        /**
         * 検索条件にRVについての項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 区分 : 完全一致検索
         *  2. 地域 : 完全一致検索
         *  3. 注射日（開始） : 範囲検索
         *  4. 注射日(終了) : 範囲検索
         *  5. 登録日（開始） : 範囲検索
         *  6. 登録日(終了) : 範囲検索
         *  7. 完注 : 部分一致検索
         *  8. 登録番号1 : 部分一致検索
         *  9. 登録番号2 : 部分一致検索
         * 10. その他 : 部分一致検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            // A null preventive section returns -1 for the RV searcher as well.
            MultiSearchPreventive1Bean multiSearchPreventive1Bean = multiSearchBean.getMultiSearchPreventive1Bean();
            if (multiSearchPreventive1Bean == null) {
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("SELECT p.animalId, 1 FROM preventive AS p ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON p.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON p.animalId = a.id ");
            // Only preventive rows with actionType '040' are considered by this searcher.
            sql.append("WHERE p.deleteFlag = 0 AND a.deleteFlag = 0 AND p.actionType = '040' ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // 区分
            if (multiSearchPreventive1Bean.getRvSection() != 9999) {
                // Classification and area are single-select master ids checked against the
                // preventive row's own hospital column.
                createIsTargetQuery(multiSearchPreventive1Bean.getRvSection(), "p.classification", "p.targetContractNo", sql, params);
                needSearch = true;
            }

            // 地域
            if (multiSearchPreventive1Bean.getRvRegion() != 9999) {
                createIsTargetQuery(multiSearchPreventive1Bean.getRvRegion(), "p.area", "p.targetContractNo", sql, params);
                needSearch = true;
            }

            // 注射日（開始）
            if (multiSearchPreventive1Bean.getRabiesDateStart() != null) {
                // The injection start bound is inclusive. The end bound below adds one day and
                // uses <, so the whole end day is included.
                sql.append("AND p.prescriptionDate >= ? ");
                params.add(multiSearchPreventive1Bean.getRabiesDateStart());
                needSearch = true;
            }

            // 注射日（終了）p.prescriptionDate < 翌日日付
            if (multiSearchPreventive1Bean.getRabiesDateEnd() != null) {
                sql.append("AND p.prescriptionDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive1Bean.getRabiesDateEnd(), 1).getTime()));
                needSearch = true;
            }

            // 登録日（開始）
            if (multiSearchPreventive1Bean.getRvRegistDateStart() != null) {
                // Registration dates follow the same pattern: an inclusive start, and an end bound
                // of one day later compared with <.
                sql.append("AND ? <= p.registDate ");
                params.add(multiSearchPreventive1Bean.getRvRegistDateStart());
                needSearch = true;
            }

            // 登録日（終了）
            if (multiSearchPreventive1Bean.getRvRegistDateEnd() != null) {
                sql.append("AND p.registDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive1Bean.getRvRegistDateEnd(), 1).getTime()));
                needSearch = true;
            }

            // 完注
            if (!multiSearchPreventive1Bean.getRvFinishingInjection().isEmpty()) {
                // The completion, both registration numbers and other text each use a partial LIKE
                // match on their own column.
                sql.append("AND p.injectionNo like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchPreventive1Bean.getRvFinishingInjection()));
                needSearch = true;
            }

            // 登録番号1
            if (!multiSearchPreventive1Bean.getRvNumberFirst().isEmpty()) {
                sql.append("AND p.registNo1 like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchPreventive1Bean.getRvNumberFirst()));
                needSearch = true;
            }

            // 登録番号2
            if (!multiSearchPreventive1Bean.getRvNumberSecond().isEmpty()) {
                sql.append("AND p.registNo2 like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchPreventive1Bean.getRvNumberSecond()));
                needSearch = true;
            }

            // その他
            if (!multiSearchPreventive1Bean.getRvOther().isEmpty()) {
                sql.append("AND p.text like ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchPreventive1Bean.getRvOther()));
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }
    }

    /**
     * 予防タブの猫免疫不全ウイルス検査に対して検索をかける。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchPreventive1Bean} 検索を行う
     *
     */
    class MultiSearchPreventiveCatFiv implements IMultiSearch{

        /**
         * 検索条件に猫免疫不全ウイルス検査についての項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 検査日（開始） : 範囲検索
         *  2. 検査日（終了） : 範囲検索
         *  3. 検査結果 : 完全一致検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            MultiSearchPreventive1Bean multiSearchPreventive1Bean = multiSearchBean.getMultiSearchPreventive1Bean();
            if(multiSearchPreventive1Bean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            // This searcher reads the examination table instead of preventive; an animal qualifies
            // through any of its examination rows that meets all set conditions.
            StringBuilder sql = new StringBuilder("SELECT e.animalId, 1 FROM examination AS e ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON e.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON e.animalId = a.id ");
            // Keeps examination rows whose examinationIndex or referenceId equals the fixed code.
            // The quoted literal is split across two appends but forms a single string in the SQL.
            sql.append("WHERE e.deleteFlag = 0 AND a.deleteFlag = 0 AND (e.examinationIndex = '");
            sql.append("12990001' ");
            sql.append("OR e.referenceId = '");
            sql.append("12990001') ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // The inspection date start is inclusive; the end bound below adds one day and
            // compares with <.
            if (multiSearchPreventive1Bean.getFivInspectionDateStart() != null) {
                sql.append("AND ?  <= e.examinationDate ");
                params.add(multiSearchPreventive1Bean.getFivInspectionDateStart());
                needSearch = true;
            }

            if (multiSearchPreventive1Bean.getFivInspectionDateEnd() != null) {
                sql.append("AND e.examinationDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive1Bean.getFivInspectionDateEnd(), 1).getTime()));
                needSearch = true;
            }

            // The result id is checked against e.resultIndex, with the hospital condition taken
            // from the examination row.
            if (multiSearchPreventive1Bean.getFivInspectionResult() != 9999) {
                createIsTargetQuery(multiSearchPreventive1Bean.getFivInspectionResult(), "e.resultIndex", "e.targetContractNo", sql, params);
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            }
            return -1;
        }

    }

    /**
     * 予防タブの猫白血病ウイルス検査に対して検索をかける。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchPreventive1Bean} 検索を行う
     *
     */
    class MultiSearchPreventive1CatFelv implements IMultiSearch {

        /**
         * 検索条件に猫白血病ウイルス検査についての項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 検査日（開始） : 範囲検索
         *  2. 検査日（終了） : 範囲検索
         *  3. 検査結果 : 完全一致検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            MultiSearchPreventive1Bean multiSearchPreventive1Bean = multiSearchBean.getMultiSearchPreventive1Bean();
            if (multiSearchPreventive1Bean == null) {
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            // This searcher follows the same structure as the previous examination searcher but
            // with its own fixed code for examinationIndex and referenceId.
            StringBuilder sql = new StringBuilder("SELECT e.animalId, 1 FROM examination AS e ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON e.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON e.animalId = a.id ");
            sql.append("WHERE e.deleteFlag = 0 AND a.deleteFlag = 0 AND (e.examinationIndex = '");
            sql.append("12990002' ");
            sql.append("OR e.referenceId = '");
            sql.append("12990002') ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // Date and result conditions mirror the previous searcher, read from the FeLV fields
            // of the bean.
            if (multiSearchPreventive1Bean.getFelvInspectionDateStart() != null) {
                sql.append("AND ? <= e.examinationDate ");
                params.add(multiSearchPreventive1Bean.getFelvInspectionDateStart());
                needSearch = true;
            }

            if (multiSearchPreventive1Bean.getFelvInspectionDateEnd() != null) {
                sql.append("AND e.examinationDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive1Bean.getFelvInspectionDateEnd(), 1).getTime()));
                needSearch = true;
            }

            if (multiSearchPreventive1Bean.getFelvInspectionResult() != 9999) {
                createIsTargetQuery(multiSearchPreventive1Bean.getFelvInspectionResult(), "e.resultIndex", "e.targetContractNo", sql, params);
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }

    }

    /**
     * 予防タブの猫伝染性腹膜炎検査に対して検索をかける。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchPreventive1Bean} 検索を行う
     *
     */
    class MultiSearchPreventive1CatFip implements IMultiSearch {

        /**
         * 検索条件に猫伝染性腹膜炎検査についての項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 検査日（開始） : 範囲検索
         *  2. 検査日（終了） : 範囲検索
         *  3. 検査結果 : 完全一致検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception {
            MultiSearchPreventive1Bean multisearchpreventive1bean = multiSearchBean.getMultiSearchPreventive1Bean();
            if (multisearchpreventive1bean == null) {
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            // This searcher also uses the examination table, with a third fixed code and the FIP
            // fields of the bean.
            StringBuilder sql = new StringBuilder("SELECT e.animalId, 1 FROM examination AS e ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON e.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON e.animalId = a.id ");
            sql.append("WHERE e.deleteFlag = 0 AND a.deleteFlag = 0 AND (e.examinationIndex = '");
            sql.append("12990003' ");
            sql.append("OR e.referenceId = '");
            sql.append("12990003') ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // 検査日
            if (multisearchpreventive1bean.getFipInspectionDateStart() != null) {
                sql.append("AND ? <= e.examinationDate ");
                params.add(multisearchpreventive1bean.getFipInspectionDateStart());
                needSearch = true;
            }
            // The end bound is one day after the given date with <, so records made at any time on
            // the end day match.
            if (multisearchpreventive1bean.getFipInspectionDateEnd() != null) {
                sql.append("AND e.examinationDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multisearchpreventive1bean.getFipInspectionDateEnd(), 1).getTime()));
                needSearch = true;
            }

            if (multisearchpreventive1bean.getFipInspectionResult() != 9999) {
                createIsTargetQuery(multisearchpreventive1bean.getFipInspectionResult(), "e.resultIndex", "e.targetContractNo", sql, params);
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            }
            return -1;

        }

    }

    /**
     * 予防タブのフィラリア検査に対して検索をかける。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchPreventive2Bean} 検索を行う
     *
     */
    class MultiSearchPreventive2FilariaExamination implements IMultiSearch{

        /**
         * 検索条件にフィラリア検査についての項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 検査日（開始） : 範囲検索
         *  2. 検査日（終了） : 範囲検索
         *  3. フィラリア検査結果 : 完全一致検索
         *
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception{
            MultiSearchPreventive2Bean multiSearchPreventive2Bean = multiSearchBean.getMultiSearchPreventive2Bean();
            if(multiSearchPreventive2Bean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("SELECT p.animalId, 1 FROM preventive AS p ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON p.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON p.animalId = a.id ");
            // Both actionType values '021' and '020' count as filaria examination records here,
            // and the date range is applied to p.examinationDate.
            sql.append("WHERE p.deleteFlag = 0 AND a.deleteFlag = 0 AND p.actionType IN('021', '020') ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            //検査日（開始）
            if (multiSearchPreventive2Bean.getFilariaInspectionDateStart() != null) {
                sql.append("AND ? <= p.examinationDate ");
                params.add(multiSearchPreventive2Bean.getFilariaInspectionDateStart());
                needSearch = true;
            }

            //検査日（終了）
            if (multiSearchPreventive2Bean.getFilariaInspectionDateEnd() != null) {
                sql.append("AND p.examinationDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive2Bean.getFilariaInspectionDateEnd(), 1).getTime()));
                needSearch = true;
            }

            //フィラリア検査結果
            if (multiSearchPreventive2Bean.getFilariaResult() != 9999) {
                // The inspection result id is checked against p.inspectionResult using the
                // single-select master rule.
                createIsTargetQuery(multiSearchPreventive2Bean.getFilariaResult(), "p.inspectionResult", "p.targetContractNo", sql, params);
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }
    }

    /**
     * 予防タブのフィラリア(最新投薬情報)で検索をかける。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchPreventive2Bean} 検索を行う
     *
     */
    class MultiSearchPreventive2Filaria implements IMultiSearch{

        /**
         * 検索条件にフィラリア(最新投薬情報)についての項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1.予防効果(最新投薬情報) : 完全一致検索
         *  2.最終処方日（開始） : 範囲検索
         *  3.最終処方日（終了） : 範囲検索
         *  4.処方量単位 : 完全一致検索
         *  5.投与量（開始） : 範囲検索
         *  6.投与量（終了） : 範囲検索
         *  7.次回来院日（開始） : 範囲検索
         *  8.次回来院日（終了） : 範囲検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception{
            MultiSearchPreventive2Bean multiSearchPreventive2Bean = multiSearchBean.getMultiSearchPreventive2Bean();
            if(multiSearchPreventive2Bean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("SELECT p.animalId, 1 FROM preventive AS p ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON p.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON p.animalId = a.id ");
            // Only actionType '020' rows are considered by this searcher.
            sql.append("WHERE p.deleteFlag = 0 AND a.deleteFlag = 0 AND p.actionType = '020' ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            //予防効果(最新投薬情報)
            switch(multiSearchPreventive2Bean.getFilariaEffect()){
                // 有効のとき
                case 0:
                    // The effect code is mapped to the stored value: code 0 binds "1", code 1
                    // binds "0", and code 9 requires an empty efficacy1. Any other code adds
                    // nothing.
                    sql.append("AND p.efficacy1 = ? ");
                    params.add("1");
                    needSearch = true;
                    break;
                // 無効のとき
                case 1:
                    sql.append("AND p.efficacy1 = ? ");
                    params.add("0");
                    needSearch = true;
                    break;
                // 評価なしのとき
                case 9:
                    sql.append("AND p.efficacy1 = '' ");
                    needSearch = true;
                    break;
                // 指定なしの場合は何もしない
                default:
                    break;
            }

            //最終処方日（開始）
            if (multiSearchPreventive2Bean.getFilariaLastPrescriptionDateStart() != null) {
                // The prescription start bound is inclusive; the end bound below adds one day and
                // uses <.
                sql.append("AND ? <= p.prescriptionDate ");
                params.add(multiSearchPreventive2Bean.getFilariaLastPrescriptionDateStart());
                needSearch = true;
            }

            //最終処方日（終了）
            if (multiSearchPreventive2Bean.getFilariaLastPrescriptionDateEnd() != null) {
                sql.append("AND p.prescriptionDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive2Bean.getFilariaLastPrescriptionDateEnd(), 1).getTime()));
                needSearch = true;
            }

            //処方量単位
            if (multiSearchPreventive2Bean.getFilariaMedicineUnit() != 9999) {
                // The dose unit id is checked against p.volumeDenomination1 using the
                // single-select master rule.
                createIsTargetQuery(multiSearchPreventive2Bean.getFilariaMedicineUnit(), "p.volumeDenomination1", "p.targetContractNo", sql, params);
                needSearch = true;
            }

            //投与量（開始）
            if(!multiSearchPreventive2Bean.getFilariaMedicineVolumeStart().isEmpty()){
                // The CASE yields NULL for an empty volume1, and a comparison with NULL is never
                // true, so rows without a dose never meet a dose bound. The input is converted
                // with new BigDecimal, which throws NumberFormatException on non-numeric text.
                sql.append("AND ? <= CASE WHEN p.volume1 <> '' THEN CAST(p.volume1 AS DECIMAL(10,2)) END ");
                params.add(new BigDecimal(multiSearchPreventive2Bean.getFilariaMedicineVolumeStart()));
                needSearch = true;
            }

            //投与量（終了）
            if(!multiSearchPreventive2Bean.getFilariaMedicineVolumeEnd().isEmpty()){
                sql.append("AND CASE WHEN p.volume1 <> '' THEN CAST(p.volume1 AS DECIMAL(10,2)) END <= ? ");
                params.add(new BigDecimal(multiSearchPreventive2Bean.getFilariaMedicineVolumeEnd()));
                needSearch = true;
            }

            //次回来院日（開始）
            if(multiSearchPreventive2Bean.getFilariaNextVisitDateStart() != null) {
                // The next visit range is an inclusive start plus a next-day exclusive end, as for
                // the prescription date.
                sql.append("AND ? <= p.nextDate ");
                params.add(multiSearchPreventive2Bean.getFilariaNextVisitDateStart());
                needSearch = true;
            }

            //次回来院日（終了）
            if (multiSearchPreventive2Bean.getFilariaNextVisitDateEnd() != null) {
                sql.append("AND p.nextDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive2Bean.getFilariaNextVisitDateEnd(), 1).getTime()));
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }
    }

    /**
     * 予防タブのフィラリア(DM限定)で検索をかける。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchPreventive2Bean} 検索を行う
     *
     */
    class MultiSearchPreventive2FilariaDM implements IMultiSearch{

        /**
         * 検索条件にフィラリア(DM限定)についての項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1.フィラリア(DMのみ) : 完全一致検索
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception{
            MultiSearchPreventive2Bean multiSearchPreventive2Bean = multiSearchBean.getMultiSearchPreventive2Bean();
            if(multiSearchPreventive2Bean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            // This searcher reads preventInfo instead of preventive, which has no actionType
            // filter.
            StringBuilder sql = new StringBuilder("SELECT p.animalId, 1 FROM preventInfo AS p ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON p.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON p.animalId = a.id " );
            sql.append(" WHERE p.deleteFlag = 0 AND a.deleteFlag = 0 ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            // フィラリアDM不要
            switch (multiSearchPreventive2Bean.getFilariaDM()) {
                // 必要なしと必要のとき
                case 0:
                case 1:
                    // The values 0 and 1 are bound directly as filariaDmUnnecessary; other values
                    // add nothing.
                    sql.append("AND p.filariaDmUnnecessary = ? ");
                    params.add(multiSearchPreventive2Bean.getFilariaDM());
                    needSearch = true;
                    break;
                // 指定なしの場合は何もしない
                default:
                    break;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }
    }

    /**
     * 予防タブのフィラリア(投薬スケジュール)で検索をかける
     *
     */
    class MultiSearchPreventive2Filaria2 implements IMultiSearch{

        /**
         * 検索条件にフィラリアの項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1.投薬スケジュール : メソッド設定
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception{
            MultiSearchPreventive2Bean multiSearchPreventive2Bean = multiSearchBean.getMultiSearchPreventive2Bean();
            if(multiSearchPreventive2Bean == null){
                return -1;
            }

            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder();

            // フィラリア薬物名を文字列一致させるためにAnimalIDに加えてIndex1,IndexCustomerLabel1,施設コードを取得
            sql.append("SELECT p.animalId, p.index1, p.indexCustomerLabel1, p.targetContractNo FROM preventive AS p ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON p.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON p.animalId = a.id ");
            sql.append("WHERE p.deleteFlag = 0 AND a.deleteFlag = 0 AND p.actionType = '020' ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            //投薬スケジュール
            if(!multiSearchPreventive2Bean.getFilariaMedicineName().isEmpty()){
                // An empty medicine name means this searcher does nothing and returns -1.
                needSearch = true;
            }

            // 生成したクエリを実行する
            if(needSearch){
                // Matching ids are written back through the batched insert, one row per matching
                // preventive record.
                ArrayList<String> animalIdList = getPreventive2Filaria(multiSearchPreventive2Bean, sql.toString(), params);
                return setSearchTempForMultiRecord(animalIdList);
            }
            return -1;
        }

        /**
         * 予防タブの薬物名についてマスタの内容をもとに文字列一致の動物リストを生成する。
         * @param preventive2Bean 条件
         * @param sql SQL
         * @param params ArrayList<Object>
         * @throws Exception
         * @return animalIdArrayList
         */
        public ArrayList<String> getPreventive2Filaria(MultiSearchPreventive2Bean preventive2Bean, String sql, ArrayList<Object> params) throws Exception {
            // 処置内容のマスタ変更履歴
            getAndSetMedicalServiceItemLabelHistory();

            // SQLを実行
            try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
                // The filtering follows the same rules as the vaccine matcher, applied to the
                // filaria medicine name and its own exact-match flag.
                ArrayList<String> animalIdList = new ArrayList<String>();
                while (res.next()) {
                    // 動物ID
                    String animalId = res.getString("animalId");
                    // 薬物名その1:index1(予防タブ処置項目1(新))の数値が処置項目マスタIDになる。
                    String index1 = res.getString("index1");
                    // indexCustomerLabel1(予防タブ処置項目(新))
                    String indexCustomerLabel1 = res.getString("indexCustomerLabel1");
                    // 施設コード
                    String targetContractNo = res.getString("targetContractNo");

                    // Rows without index1 are skipped, even if a stored label exists.
                    if (CommonUtil.strIsEmpty(index1)) {
                        continue;
                    }
                    // ラベル未設定の場合はマスタ変更履歴からラベルを取得する
                    int index1Int = Integer.parseInt(index1);
                    // A missing label is resolved from the history list of the row's facility,
                    // using the first entry whose itemId equals index1; if there is no list or no
                    // entry, the row is skipped.
                    if (CommonUtil.strIsEmpty(indexCustomerLabel1)) {
                        List<MasterLabelHistoryBean> allMasterLabelHistoryList = mMedicalServiceItemLabelHistory.get(targetContractNo);
                        if (allMasterLabelHistoryList == null) {
                            continue;
                        }
                        MasterLabelHistoryBean masterLabelHistoryBean = allMasterLabelHistoryList.stream().filter(bean -> bean.getItemId() == index1Int).findFirst().orElse(null);
                        if (masterLabelHistoryBean == null) {
                            continue;
                        }
                        indexCustomerLabel1 = masterLabelHistoryBean.getLabelCustomerDisplay();
                    }
                    // 薬物名が一致する項目ならば
                    if (preventive2Bean.getExactFilariaMedicineNameMatch() == 1) {
                        // Exact mode requires equality through StringUtils.equals; otherwise
                        // CommonUtil.isAmbiguousSearch decides.
                        if (!StringUtils.equals(indexCustomerLabel1, preventive2Bean.getFilariaMedicineName())) {
                            continue;
                        }
                    } else {
                        if (!CommonUtil.isAmbiguousSearch(preventive2Bean.getFilariaMedicineName(), indexCustomerLabel1)) {
                            continue;
                        }
                    }
                    animalIdList.add(animalId);
                }
                return animalIdList;
            } catch (Exception e) {
                // Any failure is logged and rethrown, so the caller's search aborts without
                // changing searchTemp.
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
                throw e;
            }
        }
    }

    /**
     * 予防タブのノミ・ダニ予防について
     * {@link com.belnonex.jp.kiki.bean.MultiSearchPreventive2Bean} 検索を行う
     *
     */
    class MultiSearchPreventive2Fleatick implements IMultiSearch{

        /**
         * 検索条件にノミ・ダニ予防についての項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 最終処方日（開始） : 範囲検索
         *  2. 最終処方日（終了） : 範囲検索
         *  3. 予防効果 : 完全一致検索
         *
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception{
            MultiSearchPreventive2Bean multiSearchPreventive2Bean = multiSearchBean.getMultiSearchPreventive2Bean();
            if(multiSearchPreventive2Bean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("SELECT p.animalId, 1 FROM preventive AS p ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON p.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON p.animalId = a.id ");
            // Only actionType '030' rows are considered, the same action type used by the medicine
            // matcher below.
            sql.append("WHERE p.deleteFlag = 0 AND a.deleteFlag = 0 AND p.actionType = '030' ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            //最終処方日（開始）
            if (multiSearchPreventive2Bean.getFleaPrescriptionDateStart() != null) {
                // The start bound is inclusive; the end bound below adds one day and uses <.
                sql.append("AND ? <= p.prescriptionDate ");
                params.add(multiSearchPreventive2Bean.getFleaPrescriptionDateStart());
                needSearch = true;
            }

            //最終処方日（終了）
            if (multiSearchPreventive2Bean.getFleaPrescriptionDateEnd() != null) {
                sql.append("AND p.prescriptionDate < ? ");
                params.add(new Timestamp(CommonUtil.addDays(multiSearchPreventive2Bean.getFleaPrescriptionDateEnd(), 1).getTime()));
                needSearch = true;
            }

            //予防効果
            switch(multiSearchPreventive2Bean.getFleaEffect()){
                // 有効のとき
                case 0:
                    // A match in either efficacy column is enough: code 0 binds "1" to both, code
                    // 1 binds "0" to both, and code 9 accepts an empty value in either.
                    sql.append("AND ( p.efficacy1 = ? OR p.efficacy2 = ? ) ");
                    params.add("1");
                    params.add("1");
                    needSearch = true;
                    break;
                // 無効のとき
                case 1:
                    sql.append("AND ( p.efficacy1 = ? OR p.efficacy2 = ? ) ");
                    params.add("0");
                    params.add("0");
                    needSearch = true;
                    break;
                // 評価なしのとき
                case 9:
                    sql.append("AND ( p.efficacy1 = '' OR p.efficacy2 = '' ) ");
                    needSearch = true;
                    break;
                // 指定なしの場合は何もしない
                default:
                    break;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }
    }

    /**
     * 予防タブのノミ・ダニ(投薬状況)を検索する
     *
     */
    class MultiSearchPreventive2Fleatick2 implements IMultiSearch{

        /**
         * 検索条件にノミ・ダニ(投薬状況)の項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1.投薬スケジュール : メソッド設定
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception{
            MultiSearchPreventive2Bean multiSearchPreventive2Bean = multiSearchBean.getMultiSearchPreventive2Bean();
            if(multiSearchPreventive2Bean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("");

            // ノミダニ薬物名を文字列一致させるためにAnimalIDに加えてIndex1,Index2と各ラベル,施設コードを取得
            sql.append("SELECT p.animalId, p.index1, p.indexCustomerLabel1, p.index2, p.indexCustomerLabel2, p.targetContractNo FROM preventive AS p ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON p.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON p.animalId = a.id ");
            sql.append("WHERE p.deleteFlag = 0 AND a.deleteFlag = 0 AND p.actionType = '030' ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            //投薬スケジュール
            if(!multiSearchPreventive2Bean.getFleaMedicine().isEmpty()){
                // An empty medicine name means this searcher does nothing and returns -1.
                needSearch = true;
            }

            // 生成したクエリを実行する
            if(needSearch){
                // Matching ids are written back through the batched insert, one row per matching
                // record.
                ArrayList<String> animalIdList = getPreventive2Flea(multiSearchPreventive2Bean, sql.toString(), params);
                return setSearchTempForMultiRecord(animalIdList);
            }
            return -1;
        }

        /**
         * 予防タブのノミ・ダニについてマスタの内容をもとに文字列一致の動物リストを生成する。
         * @param preventive2Bean 条件
         * @param sql SQL
         * @param params ArrayList<Object>
         * @throws Exception
         * @return animalIdArrayList
         */
        public ArrayList<String> getPreventive2Flea(MultiSearchPreventive2Bean preventive2Bean, String sql, ArrayList<Object> params) throws Exception {
            // 処置内容のマスタ変更履歴
            getAndSetMedicalServiceItemLabelHistory();

            // SQLを実行
            try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params))  {
                // Rows are matched in Java against both medicine slots; the result set is closed
                // when the block exits.
                ArrayList<String> animalIdList = new ArrayList<String>();
                while (res.next()) {
                    // 動物ID
                    String animalId = res.getString("animalId");
                    // ノミ・ダニ薬物名1
                    String index1 = res.getString("index1");
                    // indexCustomerLabel1(予防タブ処置項目(新))
                    String indexCustomerLabel1 = res.getString("indexCustomerLabel1");
                    // ノミ・ダニ薬物名2
                    String index2 = res.getString("index2");
                    // indexCustomerLabel2(予防タブ処置項目(新))
                    String indexCustomerLabel2 = res.getString("indexCustomerLabel2");
                    // 施設コード
                    String targetContractNo = res.getString("targetContractNo");

                    // 投薬スケジュール名1：index1(予防タブ処置項目1(新))の数値が処置項目マスタIDになる。
                    boolean targetFlg = false;
                    // Unlike the vaccine and filaria matchers, an empty index does not skip the
                    // row; it only skips the history lookup. A stored label is used as it is, and
                    // a missing one is resolved from the facility's history when possible.
                    if (!CommonUtil.strIsEmpty(index1) && CommonUtil.strIsEmpty(indexCustomerLabel1)) {
                        List<MasterLabelHistoryBean> allMasterLabelHistoryList = mMedicalServiceItemLabelHistory.get(targetContractNo);
                        if (allMasterLabelHistoryList != null) {
                            int index1Int = Integer.parseInt(index1);
                            MasterLabelHistoryBean masterLabelHistoryBean = allMasterLabelHistoryList.stream().filter(bean -> bean.getItemId() == index1Int).findFirst().orElse(null);
                            if (masterLabelHistoryBean != null) {
                                indexCustomerLabel1 = masterLabelHistoryBean.getLabelCustomerDisplay();
                            }
                        }
                    }
                    if (!CommonUtil.strIsEmpty(index2) && CommonUtil.strIsEmpty(indexCustomerLabel2)) {
                        List<MasterLabelHistoryBean> allMasterLabelHistoryList = mMedicalServiceItemLabelHistory.get(targetContractNo);
                        if (allMasterLabelHistoryList != null) {
                            int index2Int = Integer.parseInt(index2);
                            MasterLabelHistoryBean masterLabelHistoryBean = allMasterLabelHistoryList.stream().filter(bean -> bean.getItemId() == index2Int).findFirst().orElse(null);
                            if (masterLabelHistoryBean != null) {
                                indexCustomerLabel2 = masterLabelHistoryBean.getLabelCustomerDisplay();
                            }
                        }
                    }

                    // Example: label1 is empty with no history entry, and label2 equals the input
                    // in exact mode, so the animal is added through label2. Slot 2 is checked only
                    // when slot 1 did not already match.
                    if (preventive2Bean.getExactFleaMedicineMatch() == 1) {
                        // 薬物名が完全一致する項目ならば
                        if (!CommonUtil.strIsEmpty(indexCustomerLabel1)) {
                            if (StringUtils.equals(indexCustomerLabel1, preventive2Bean.getFleaMedicine())) {
                                targetFlg = true;
                            }
                        }
                        if (!targetFlg && !CommonUtil.strIsEmpty(indexCustomerLabel2)) {
                            if (StringUtils.equals(indexCustomerLabel2, preventive2Bean.getFleaMedicine())) {
                                targetFlg = true;
                            }
                        }
                    } else {
                        // 薬物名が部分一致する項目ならば
                        if (!CommonUtil.strIsEmpty(indexCustomerLabel1)) {
                            // Partial mode applies CommonUtil.isAmbiguousSearch to each non-empty
                            // label in turn, with the same short-circuit on slot 1.
                            if (CommonUtil.isAmbiguousSearch(preventive2Bean.getFleaMedicine(), indexCustomerLabel1)) {
                                targetFlg = true;
                            }
                        }
                        if (!targetFlg && !CommonUtil.strIsEmpty(indexCustomerLabel2)) {
                            if (CommonUtil.isAmbiguousSearch(preventive2Bean.getFleaMedicine(), indexCustomerLabel2)) {
                                targetFlg = true;
                            }
                        }
                    }
                    if (targetFlg) {
                        animalIdList.add(animalId);
                    }
                }
                return animalIdList;
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPreventive"), e.getMessage(), e);
                throw e;
            }
        }
    }

    /**
     * 画像タブにおいて検索条件を設定する。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchMemoBean} 検索を行う
     *
     */
    class MultiSearchMedicalPhoto implements IMultiSearch {

        /**
         *
         * 検索条件に画像(総合所見)の項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 撮影日 : 範囲検索
         *  2. 撮影日 : 範囲検索
         *  3. 画像コメント : 部分一致検索
         *
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception{
            // A null memo section returns -1. The memo searcher below reads the same section
            // independently.
            MultiSearchMemoBean multiSearchMemoBean = multiSearchBean.getMultiSearchMemoBean();
            if(multiSearchMemoBean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            // Photo records join to animals like the other record tables; an animal matches
            // through any single photo that meets all set conditions.
            StringBuilder sql = new StringBuilder("SELECT mp.animalId, 1 FROM medicalPhoto AS mp ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON mp.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON mp.animalId = a.id ");
            sql.append("WHERE mp.deleteFlag = 0 AND a.deleteFlag = 0 ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            //撮影日（開始）
            if (multiSearchMemoBean.getImageDateStart() != null) {
                // Both shooting date bounds are bound directly and compared inclusively with >=
                // and <=, without the next-day adjustment the preventive searchers use.
                sql.append("AND mp.shootingDate >= ? ");
                params.add(multiSearchMemoBean.getImageDateStart());
                needSearch = true;
            }

            //撮影日(終了)
            if (multiSearchMemoBean.getImageDateEnd() != null) {
                sql.append("AND mp.shootingDate <= ? ");
                params.add(multiSearchMemoBean.getImageDateEnd());
                needSearch = true;
            }

            //画像コメント
            if(!multiSearchMemoBean.getImageComment().isEmpty()){
                // The general comment uses a partial LIKE match.
                sql.append("AND mp.generalComment LIKE ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchMemoBean.getImageComment()));
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }
    }

    /**
     * メモタブにおいて検索条件を設定する。
     * {@link com.belnonex.jp.kiki.bean.MultiSearchMemoBean} 検索を行う
     *
     */
    class MultiSearchMedicalMemo implements IMultiSearch {

        /**
         * 検索条件にメモ(所見)の項目が設定されている場合は検索を行う。
         * 検索条件に値が設定されているカラムのみ以下のとおりに検索を実施する。
         *  1. 所見大分類コードと所見コード : 完全一致検索
         *  2. 所見大分類コードと所見コード : 完全一致検索
         *  3. 所見大分類コードのみ : 完全一致検索
         *  4. 所見大分類コードのみ : 完全一致検索
         *  5. メモ日（開始） : 範囲検索
         *  6. メモ日（終了） : 範囲検索
         *  7. メモ内容 : 部分一致検索
         *
         *
         * @see com.belnonex.jp.kiki.model.MultiSearchModel.IMultiSearch#search(com.belnonex.jp.kiki.bean.MultiSearchBean)
         */
        @Override
        public int search(MultiSearchBean multiSearchBean) throws Exception{
            MultiSearchMemoBean multiSearchMemoBean = multiSearchBean.getMultiSearchMemoBean();
            if(multiSearchMemoBean == null){
                return -1;
            }
            boolean needSearch = false;
            ArrayList<Object> params = new ArrayList<Object>();
            // Memo records join to animals the same way; all conditions apply to a single memo
            // row.
            StringBuilder sql = new StringBuilder("SELECT mm.animalId, 1 FROM medicalMemo AS mm ");
            sql.append("INNER JOIN SESSION.searchTemp AS st ON mm.animalId = st.id " );
            sql.append("INNER JOIN animal AS a ON mm.animalId = a.id ");
            sql.append("WHERE mm.deleteFlag = 0 AND a.deleteFlag = 0 ");

            if (multiSearchBean.getSearchScope() == 0) {
                sql.append(" AND a.targetContractNo = ? ");
                params.add(KikiApplication.LoginUser.getHospitalId());
            }

            //所見大分類コード
            //所見コード
            if(multiSearchMemoBean.getMemoDiagnosisClass() != 9999 && multiSearchMemoBean.getMemoDiagnosisName() != 9999){
                // 統合マスタでない場合は施設コードも条件に加える
                if(MasterModel.getUnitedFlag(Long.valueOf(multiSearchMemoBean.getMemoDiagnosisClass())).longValue() != 1L){
                    // With both class and name set, the pair must match together in slot 1 or in
                    // slot 2. The united flag is looked up from the class id only, and a
                    // non-united class also requires the memo's hospital to be the login hospital.
                    sql.append("AND (((mm.diagnosisClassId1 = ? AND mm.diagnosisNameId1 = ?) ");
                    sql.append("OR (mm.diagnosisClassId2 = ? AND mm.diagnosisNameId2 = ?)) ");
                    sql.append("AND mm.targetContractNo = ?) ");
                    params.add(multiSearchMemoBean.getMemoDiagnosisClass());
                    params.add(multiSearchMemoBean.getMemoDiagnosisName());
                    params.add(multiSearchMemoBean.getMemoDiagnosisClass());
                    params.add(multiSearchMemoBean.getMemoDiagnosisName());
                    params.add(KikiApplication.LoginUser.getHospitalId());
                } else {
                    sql.append("AND ((mm.diagnosisClassId1 = ? AND mm.diagnosisNameId1 = ?) ");
                    sql.append("OR (mm.diagnosisClassId2 = ? AND mm.diagnosisNameId2 = ?)) ");
                    params.add(multiSearchMemoBean.getMemoDiagnosisClass());
                    params.add(multiSearchMemoBean.getMemoDiagnosisName());
                    params.add(multiSearchMemoBean.getMemoDiagnosisClass());
                    params.add(multiSearchMemoBean.getMemoDiagnosisName());
                }
                needSearch = true;

            //所見大分類コードのみ
            }else if(multiSearchMemoBean.getMemoDiagnosisClass() != 9999){
                // 統合マスタでない場合は施設コードも条件に加える
                if(MasterModel.getUnitedFlag(Long.valueOf(multiSearchMemoBean.getMemoDiagnosisClass())).longValue() != 1L){
                    // The class alone matches either slot. A name set without a class adds no
                    // diagnosis condition at all, because this branch tests only the class.
                    sql.append("AND ((mm.diagnosisClassId1 = ? OR mm.diagnosisClassId2 = ?) ");
                    sql.append("AND mm.targetContractNo = ?) ");
                    params.add(multiSearchMemoBean.getMemoDiagnosisClass());
                    params.add(multiSearchMemoBean.getMemoDiagnosisClass());
                    params.add(KikiApplication.LoginUser.getHospitalId());
                } else {
                    sql.append("AND (mm.diagnosisClassId1 = ? OR mm.diagnosisClassId2 = ?) ");
                    params.add(multiSearchMemoBean.getMemoDiagnosisClass());
                    params.add(multiSearchMemoBean.getMemoDiagnosisClass());
                }

                needSearch = true;
            }


            //メモ日（開始）
            if(multiSearchMemoBean.getMemoDateStart() != null){
                // Both memo date bounds are bound directly and are inclusive.
                sql.append("AND mm.memoDate >= ? ");
                params.add(multiSearchMemoBean.getMemoDateStart());
                needSearch = true;
            }

            //メモ日（終了）
            if(multiSearchMemoBean.getMemoDateEnd() != null) {
                sql.append("AND mm.memoDate <= ? ");
                params.add(multiSearchMemoBean.getMemoDateEnd());
                needSearch = true;
            }

            //メモ内容
            if(!multiSearchMemoBean.getMemoText().isEmpty()){
                // The memo text uses a partial LIKE match on mm.memo.
                sql.append("AND mm.memo LIKE ? ");
                params.add(CommonDBAccessor.setPartialLikeChar(multiSearchMemoBean.getMemoText()));
                needSearch = true;
            }

            if (needSearch) {
                return setSearchTemp(sql.toString(), params);
            } else {
                return -1;
            }
        }
    }

    /**
     * 検索条件ごとの検索インターフェース
     *
     */
    interface IMultiSearch {

        /**
         * 検索条件が設定されている場合に検索を行い、結果をテンポラリテーブルに格納する
         * @param multiSearchBean 検索条件
         * @return 格納件数、検索しない場合は-1
         * @throws Exception
         */
        public int search(MultiSearchBean multiSearchBean) throws Exception;
    }

    /**
     * テンポラリテーブルにデータを格納する
     * @param sql
     * @param params
     * @throws Exception
     */
    private int setSearchTemp(String sql, ArrayList<Object> params) throws Exception {
        int resultNum = -1;
        try {
            // The searcher's SELECT becomes the source of an INSERT into searchWork, so it must
            // return exactly two columns that fit (id, entityType). Staging is needed because the
            // SELECT itself joins searchTemp, so searchTemp can only be cleared after the query
            // has run.
            String andSql = String.format("INSERT INTO SESSION.searchWork ( %s )", sql);
            truncateSearchWork();
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), andSql, params);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // searchTemp is cleared only after the staged rows are committed, then refilled from
            // searchWork. The candidate set is replaced by this searcher's hits, not added to.
            truncateSearchTemp();
            // The update count returned here goes back to search, which treats any value of 0 or
            // more as "this searcher ran".
            resultNum = CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "INSERT INTO SESSION.searchTemp ( SELECT id, entityType FROM SESSION.searchWork )", null);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            return resultNum;
        } catch (SQLException e) {
            // Only SQLException is caught; it is logged and rethrown, and the step committed
            // before the failure stays committed.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTruncateSearchTemp"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * テンポラリテーブルにデータを格納する
     * @param animalIdList
     * @throws Exception
     */
    private int setSearchTempForMultiRecord(ArrayList<String> animalIdList) throws Exception {
        int resultNum = -1;
        try {
            // searchWork is cleared once before all batches, so ids from every batch accumulate in
            // it before searchTemp is replaced.
            truncateSearchWork();
            int begin = 0;
            // SQLが長くなりすぎないよう1,000件ごとに実施
            while (begin < animalIdList.size()) {
                ArrayList<String> list = new ArrayList<String>(animalIdList.subList(begin, Math.min(begin + SEARCH_ANIMAL_ID_MAX_CNT, animalIdList.size())));
                StringBuffer sqlValue = new StringBuffer();
                ArrayList<Object> valueParams = new ArrayList<Object>();
                for (String animalId: list) {
                    if (sqlValue.length() != 0) {
                        sqlValue.append(',');
                    }
                    // Each row is written as (?,1), so entityType is 1, just as in the
                    // SELECT-based path, and the id is the only bound value.
                    sqlValue.append("(?,1)");
                    valueParams.add(animalId);
                }
                String sql = String.format("INSERT INTO SESSION.searchWork VALUES %s", sqlValue);
                CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql, valueParams);
                begin += SEARCH_ANIMAL_ID_MAX_CNT;
            }
            // All batches are committed together, after the loop.
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

            // As in setSearchTemp, searchTemp is cleared only after the work table is complete,
            // and the returned count is the number of rows copied.
            truncateSearchTemp();
            resultNum = CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "INSERT INTO SESSION.searchTemp ( SELECT id, entityType FROM SESSION.searchWork )", null);
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            return resultNum;
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTruncateSearchTemp"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Loads the medicalServiceItem label history and groups it by facility code into the cache on
     * first use. Later calls on the same model reuse it without reloading. If the load returns no
     * rows, the map stays empty and the next call queries again.
     */
    private void getAndSetMedicalServiceItemLabelHistory() throws Exception {
        // 処置内容のマスタ変更履歴
        if (mMedicalServiceItemLabelHistory.size() == 0) {
            MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();
            ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryModel.getMasterLabelHistoryByCategory("medicalServiceItem");
            mMedicalServiceItemLabelHistory = masterLabelHistoryList.stream().collect(Collectors.groupingBy(MetaBaseBean::getTargetContractNo));
        }
    }

    /**
     * 検索結果表のクリア
     */
    public void truncateSearchResult() throws Exception {
        // The delete is not committed here; the next commit made during the search includes it.
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "DELETE FROM SESSION.searchResult", null);
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTruncateSearchTemp"), e.getMessage(), e);
            // SQL state 42X05 is treated as a missing table: the table is declared, the
            // declaration is committed, and the method returns normally, since a new table is
            // already empty. Any other state is rethrown. The failure is logged before the state
            // is checked, so a first use also writes an error entry.
            if(e.getSQLState().equals("42X05")){
                // テーブルが存在しないのでテーブル作成
                try{
                    // id holds up to 36 characters and entityType defaults to 0. ON COMMIT
                    // PRESERVE ROWS keeps rows across the many commits of one search, and NOT
                    // LOGGED skips logging for these session-only rows.
                    String sqlstr = "DECLARE GLOBAL TEMPORARY TABLE searchResult (id VARCHAR(36), entityType INTEGER NOT NULL DEFAULT 0 ) ON COMMIT PRESERVE ROWS NOT LOGGED ";
                    CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sqlstr, null);
                    KikiApplication.getConnection().commit();
                    LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Success_CreateTempTable"));
                }catch(Exception ex){
                    // If the declaration fails, the connection is rolled back and the declaration
                    // error is rethrown; if the rollback fails too, that rollback error is thrown
                    // instead.
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_CreateTempTable"), "", ex);
                    try {
                        KikiApplication.getConnection().rollback();
                    } catch (SQLException e1) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e1);
                        throw e1;
                    }
                    throw ex;
                }
            }else{
                throw e;
            }
        }
    }

    /**
     * テンポラリテーブルのクリア
     */
    public void truncateSearchTemp() throws Exception {
        // This applies the same recovery to searchTemp. initSearchTemp and both setSearchTemp
        // variants call it before inserting, so the table is declared on its first use.
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "DELETE FROM SESSION.searchTemp", null);
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTruncateSearchTemp"), e.getMessage(), e);
            if(e.getSQLState().equals("42X05")){
                // テーブルが存在しないのでテーブル作成
                try{
                    String sqlstr = "DECLARE GLOBAL TEMPORARY TABLE searchTemp (id VARCHAR(36), entityType INTEGER NOT NULL DEFAULT 0 ) ON COMMIT PRESERVE ROWS NOT LOGGED ";
                    CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sqlstr, null);
                    KikiApplication.getConnection().commit();
                    LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Success_CreateTempTable"));
                }catch(Exception ex){
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_CreateTempTable"), "", ex);
                    try {
                        KikiApplication.getConnection().rollback();
                    } catch (SQLException e1) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e1);
                        throw e1;
                    }
                    throw ex;
                }
            }else{
                throw e;
            }
        }
    }

    /**
     * ワークテーブルのクリア
     */
    public void truncateSearchWork() throws Exception {
        // This applies the same recovery to searchWork, which is cleared at the start of each
        // setSearchTemp call.
        try {
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "DELETE FROM SESSION.searchWork", null);
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailTruncateSearchTemp"), e.getMessage(), e);
            if (e.getSQLState().equals("42X05")) {
                // テーブルが存在しないのでテーブル作成
                try {
                    String sqlstr = "DECLARE GLOBAL TEMPORARY TABLE searchWork (id VARCHAR(36), entityType INTEGER NOT NULL DEFAULT 0 ) ON COMMIT PRESERVE ROWS NOT LOGGED ";
                    CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sqlstr, null);
                    KikiApplication.getConnection().commit();
                    LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Success_CreateTempTable"));
                } catch (Exception ex) {
                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_CreateTempTable"), "", ex);
                    try {
                        KikiApplication.getConnection().rollback();
                    } catch (SQLException e1) {
                        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e1);
                        throw e1;
                    }
                    throw ex;
                }
            } else {
                throw e;
            }
        }
    }



    /**
     * マスタ項目の一致条件を作成する。<br/>
     * 統合マスタでない項目は施設コードも条件に加える。
     *
     * @param itemId アイテムID
     * @param key カラム名
     * @param targetKey 施設コードカラム
     * @param sql 検索条件
     * @param params クエリパラメータ
     */
    protected void createIsTargetQuery(int itemId, String key, String targetKey, StringBuilder sql, ArrayList<Object> params) {
        // 統合マスタでない場合は施設コードも条件に加える
        if(MasterModel.getUnitedFlag(Long.valueOf(itemId)).longValue() != 1L){
            // Example: a non-united item 7 for key "k.job" appends "AND (k.job = ? AND
            // k.targetContractNo = ?) " and binds 7 and the login hospital id. A united item
            // appends "AND k.job = ? " and binds 7 only.
            sql.append("AND (" + key + " = ? AND "+ targetKey + " = ?) ");
            params.add(itemId);
            params.add(KikiApplication.LoginUser.getHospitalId());
        } else {
            sql.append("AND "+ key + " = ? ");
            params.add(itemId);
        }
    }

    /**
     * マスタ項目の複数選択による一致条件を作成する。<br/>
     * 統合マスタでない項目は施設コードも条件に加える。
     *
     * @param items アイテムIDをカンマ区切りで持たせる
     * @param key カラム名
     * @param sql 条件
     * @param params 値
     */
    protected void createIsTargetInQuery(String items, String key, StringBuilder sql, ArrayList<Object> params) {
        // Example: items "5,7" where 5 is united and 7 is not give "AND (( a.species IN (5))  OR
        // (( a.species IN (7)) AND a.targetContractNo = ?) ) " with one hospital binding. The ids
        // are inserted as text after Long.parseLong has parsed them, so a non-numeric id throws.
        String[] checkId = items.split(",");
        StringBuilder newMaster = new StringBuilder();
        StringBuilder oldMaster = new StringBuilder();
        for (String itemId : checkId) {
            // 統合マスタかどうかで振り分ける
            if(MasterModel.getUnitedFlag(Long.parseLong(itemId)).longValue() != 1L){
                if(oldMaster.length() > 0){
                    oldMaster.append(", ");
                }
                oldMaster.append(itemId);
            } else {
                if(newMaster.length() > 0){
                    newMaster.append(", ");
                }
                newMaster.append(itemId);
            }
        }
        // The whole clause is wrapped in one pair of parentheses, so a match in either group
        // satisfies a single AND term.
        sql.append("AND (");
        if(newMaster.length() > 0){
            sql.append("( " + key +" IN (");
            sql.append(newMaster);
            sql.append(")) ");
        }
        // 病院指定マスタがある場合
        if(oldMaster.length() > 0){
            if(newMaster.length() > 0){
                sql.append(" OR ");
            }
            sql.append(" (( " + key +" IN (");
            sql.append(oldMaster);
            // The hospital column is always a.targetContractNo, whatever key is passed, so the
            // calling query must alias the animal table as a.
            sql.append(")) AND a.targetContractNo = ?) ");
            params.add(KikiApplication.LoginUser.getHospitalId());
        }
        sql.append(") ");
    }

    /**
     * マスタ項目の複数選択による一致条件を作成する。<br/>
     * 種別のみ3つのカラムから複数選択で評価する。
     *
     * @param items アイテムIDをカンマ区切りで持たせる
     * @param key カラム名
     * @param keyTargetContractNo 施設コードカラム
     * @param sql 条件
     * @param params 値
     */
    protected void createIsTargetTypeQuery(String items, String key, String keyTargetContractNo, StringBuilder sql, ArrayList<Object> params) {
        // This splits the id list the same way as createIsTargetInQuery, but tests three numbered
        // columns and takes the hospital column from the caller.
        String[] checkId = items.split(",");
        StringBuilder newMaster = new StringBuilder();
        StringBuilder oldMaster = new StringBuilder();
        for (String itemId : checkId) {
            // 統合マスタかどうかで振り分ける
            if(MasterModel.getUnitedFlag(Long.parseLong(itemId)).longValue() != 1L){
                if(oldMaster.length() > 0){
                    oldMaster.append(", ");
                }
                oldMaster.append(itemId);
            } else {
                if(newMaster.length() > 0){
                    newMaster.append(", ");
                }
                newMaster.append(itemId);
            }
        }
        sql.append("AND (");
        if(newMaster.length() > 0){
            // Example: key "a.type" and one united id 3 give " ( a.type1 IN (3) OR a.type2 IN (3)
            // OR a.type3 IN (3)) " inside the outer parentheses, so a match in any of the three
            // slots counts.
            sql.append(" ( "+ key + "1" + " IN (" + newMaster);
            sql.append(") OR " + key + "2" + " IN (" + newMaster);
            sql.append(") OR " + key + "3" + " IN (" + newMaster + ")) ");
        }
        if(oldMaster.length() > 0){
            if(newMaster.length() > 0){
                sql.append(" OR ");
            }
            sql.append(" (( "+ key + "1" + " IN (" + oldMaster);
            sql.append(") OR " + key + "2" + " IN (" + oldMaster);
            sql.append(") OR " + key + "3" + " IN (" + oldMaster + ")) ");
            // For hospital-specific ids, a match in any slot also requires the given hospital
            // column to equal the login hospital; one parameter is bound for the whole group.
            sql.append(" AND " + keyTargetContractNo + " = ?) ");
            params.add(KikiApplication.LoginUser.getHospitalId());
        }
        sql.append(") ");
    }
}
