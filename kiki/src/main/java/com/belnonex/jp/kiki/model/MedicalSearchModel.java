/*
 * Builds and runs the SQL behind the medical and billing list screens and their downloads. The
 * list search joins medical records, and optionally deposit receipts, to their animal and keeper
 * rows, merges the two with UNION ALL, and maps each row to a MedicalSearchBean with a
 * deposit-kind label from the master table. Other methods do the following: sum an animal's or
 * keeper's deposit balance, fill the session search-result table with matching animal ids, group
 * medical detail rows into a per-category report, and copy one medical record or deposit receipt
 * into a MedicalDetailListBean. The query builders append SQL text and push bind values onto one
 * shared params list, so fragments must be built in the same order as their placeholders appear in
 * the final statement.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AccountSettingBean;
import com.belnonex.jp.kiki.bean.DepositReceiptBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailListBean;
import com.belnonex.jp.kiki.bean.MedicalDetailSubjectAggregateListBean;
import com.belnonex.jp.kiki.bean.MedicalDetailSubjectAggregateListDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailSubjectAggregateListDetailListBean;
import com.belnonex.jp.kiki.bean.MedicalSearchBean;
import com.belnonex.jp.kiki.bean.MedicalSearchConditionBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 診療一覧Model
 */
public class MedicalSearchModel {

    /**
     * 診療一覧取得タイプ
     */
    public enum MedicalListType {
        /**
         * Selects the column list that getMedicalListSqlBaseString returns: this value gives the
         * full display columns; ALL_LIST, via the switch default, gives only distinct animal ids
         * plus a constant column, for the insert into the session table.
         */
        VIEW_LIST,
        ALL_LIST,
    }

    /**
     * Values compared with bean.getDepositStatus(): 0 adds no deposit condition, 1 appends the
     * depositStatusYes fragment, 2 appends depositStatusNo, and any other value also adds nothing,
     * because neither inner branch matches.
     */
    public static final int DEPOSIT_STATUS_ALL = 0;
    public static final int DEPOSIT_STATUS_YES = 1;
    public static final int DEPOSIT_STATUS_NOTING = 2;

    /**
     * Read only by getFormattedAmount; nothing in this class assigns it, so it must be set before
     * that method formats a nonzero amount.
     */
    protected DecimalFormat mDecimalFormat;

    /**
     * コンストラクタ
     */
    public MedicalSearchModel() {
    }


    /**
     * 診療一覧結果取得
     * @param bean 診療一覧検索条件
     * @retrun 診療一覧検索結果
     * @exception Exception
     */
    public ArrayList<MedicalSearchBean> getMedicalSearchResult(MedicalSearchConditionBean bean) throws Exception {
        // Rows are appended in the order the ORDER BY returns them: newest sortDate first, then
        // the highest sortReceptNo.
        ArrayList<MedicalSearchBean> resList = new ArrayList<MedicalSearchBean>();
        ResultSet res = null;

        // ＳＱＬ作成
        ArrayList<Object> params = new ArrayList<Object>();
        // Loaded before the query so each row's label is a map lookup rather than another database
        // call.
        HashMap<String, String> masterMap = getDepositKindLabel();
        // Built first so that the medical branch's bind values sit at the front of params, ahead
        // of any the deposit branch adds. An empty baseQuery puts m1.deleteFlag straight after
        // WHERE.
        String strQueryMedical = this.createMedicalSearchQuery(bean, "", params, MedicalListType.VIEW_LIST);
        String strQuery = "";
        // When the condition bean reports a medical-only condition, deposit receipts are left out
        // and only medical rows are returned; otherwise receipts are merged in with UNION ALL.
        if (bean.hasMedicalCondition()) {
            strQuery = strQueryMedical + " ORDER BY sortDate DESC ,sortReceptNo DESC ";
        } else {
            // The SELECT list must match the VIEW_LIST columns in count and order, because UNION
            // ALL pairs columns by position. Fields a receipt lacks are filled with constants: -1
            // for diagnosis and coverage, empty text, 0 amounts and 0 statuses. The text ends
            // inside an open subquery after WHERE; createDepositReceiptSearchQuery continues it
            // with d2.deleteFlag and closes it as d2.
            String strQueryDeposit = this.createDepositReceiptSearchQuery(bean,
                      " SELECT "
                    + "        1 AS medicaldepositflag "
                    + "        ,d2.ID AS id "
                    + "        ,d2.animalId AS animalId "
                    + "        ,d2.receiptno AS receiptno "
                    + "        ,CURRENT_DATE AS medicaldate "
                    + "        ,d2.depositdate AS depositdate "
                    + "        ,a2.karteNoFirst AS karteNoFirst "
                    + "        ,a2.karteNoSecond AS karteNoSecond "
                    + "        ,k2.familyName AS familyName "
                    + "        ,k2.firstname AS firstname "
                    + "        ,k2.familynamekana AS familynamekana "
                    + "        ,k2.firstnamekana AS firstnamekana "
                    + "        ,a2.name AS animalName "
                    + "        ,a2.kana AS animalNameKana "
                    + "        ,-1 AS diagnosisNameId "
                    + "        ,'' AS diagnosisNameLabel "
                    + "        ,0 as subtotal "
                    + "        ,0 as tax "
                    + "        ,d2.depositcash + d2.depositcard + d2.depositTransfer + d2.depositOther as deposit "
                    + "        ,-1 AS coverage "
                    + "        ,d2.depositKind "
                    + "        ,0 AS receiptType "
                    + "        ,0 AS editStatus "
                    + "        ,0 AS printedFlag "
                    + "        ,d2.targetContractNo "
                    + "        ,a2.targetContractNo as animalTargetContractNo "
                    + "        ,d2.depositdate AS sortDate "
                    + "        ,createSortReceptNo(d2.receiptNo) AS sortReceptNo "
                    + "        ,d2.chargeExclusionFlag "
                    + "    FROM (SELECT d2.* FROM depositReceipt d2 --DERBY-PROPERTIES index=DEPOSITRECEIPT_INDEX_S1 \n WHERE ",
                    params);
            // UNION ALL keeps every row from both branches. The ORDER BY added next applies to the
            // whole union and works because both branches expose the aliases sortDate and
            // sortReceptNo.
            strQuery = strQueryMedical + " UNION ALL " + strQueryDeposit;
            strQuery = strQuery + " ORDER BY sortDate DESC ,sortReceptNo DESC ";
        }

        try {
            // params now holds the medical values followed by the deposit values, in the same
            // order as the placeholders in strQuery.
            res = CommonDBAccessor.execQueryDirect(KikiApplication.getConnection(), strQuery, params);

            while (res.next()) {
                // A null prefixMap makes setResultToBean skip the enforcement-hospital lookup.
                MedicalSearchBean resItem = this.setResultToBean(res, null);
                // Key is contract number + "depositClass" + kind, which matches
                // getDepositKindLabel's keys only when the master category is exactly that text.
                // With no matching entry the label is null.
                resItem.setDepositKindLabel(masterMap.get(resItem.getTargetContractNo()
                                                        + "depositClass" + resItem.getDepositKind()));
                resList.add(resItem);
            }

            return resList;

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalSearchInfo"), e.getMessage(), e);
            // The exception is logged, then rethrown unchanged, so callers still see the original
            // failure; the finally block closes the result set either way.
            throw e;
        } finally {
            // Only the ResultSet is closed here; the connection comes from KikiApplication and
            // stays open.
            if (res != null) {res.close();}
        }
    }

    /**
     * 預かり金区分マスタ名称取得
     * @return 预かり金区分マスタ
     * @exception Exception
     */
    private HashMap<String, String> getDepositKindLabel() throws Exception {
        // Maps contract number + category + item id to a display label for deposit kinds.
        HashMap<String, String> masterMap = new HashMap<String, String>();
        try {
            // Deleted master items are included, so rows that still carry a retired deposit kind
            // keep their label.
            ArrayList<MasterItemBean> depositKindList =
                    MasterModel.getItemListIgnoreDeleteFlag("depositClass");
            for (MasterItemBean masterItemBean : depositKindList) {
                String label = masterItemBean.getLabel();
                // An item id that CommonUtil treats as "not selected" is stored with an empty
                // label, so such rows show a blank instead of the master text.
                if (CommonUtil.isItemIdNotSelected(masterItemBean.getItemId())) {
                    label = "";
                }
                // The parts are joined with no separator. For example, contract "C01", category
                // "depositClass" and item 7 give the key "C01depositClass7", which is the key
                // format callers build for lookups.
                masterMap.put(masterItemBean.getTargetContractNo()
                             + masterItemBean.getCategory()
                             + masterItemBean.getItemId(), label);
            }
            return masterMap;
        } catch (Exception e) {
            // Only rethrows; any failure in the master read reaches the caller as is.
            throw e;
        }
    }


    /**
     * 診療一覧結果取得
     * @param animalId 検索するアニマルID
     * @retrun 診療一覧検索結果
     * @exception Exception
     */
    public ArrayList<MedicalSearchBean> getMedicalSearchResultByAnimalId(String animalId,
                                                                         Map<String, String> prefixMap,
                                                                         boolean isAll) throws Exception {
        ArrayList<MedicalSearchBean> resList = new ArrayList<MedicalSearchBean>();
        ResultSet res = null;

        // ＳＱＬ作成
        ArrayList<Object> params = new ArrayList<Object>();
        // A fresh condition bean, so every filter the builders read from it takes the bean's
        // defaults; receipt type and unconfirmed records are controlled by the isAll argument and
        // the true passed below instead.
        MedicalSearchConditionBean bean = new MedicalSearchConditionBean();
        String strQuery = "";

        // The same deposit-kind label map as the general search, applied to each row below.
        HashMap<String, String> masterMap = getDepositKindLabel();

        // 診療
        params.add(animalId);
        // The animal id added just before binds the "m1.animalid = ?" that baseQuery places ahead
        // of m1.deleteFlag. isAll is passed as receiptTypeIsAll, and true for isIncludeNotConfirm
        // means the excludeNotConfirm fragment is never added here.
        strQuery += this.createMedicalSearchQuery(bean, " m1.animalid = ? and ", params, MedicalListType.VIEW_LIST, isAll, true);
        // The deposit branch is always included here, whatever conditions the bean holds.
        strQuery += " UNION ALL ";
        // 預かり金
        params.add(animalId);
        // The second animal id binds the "d2.animalid = ?" at the end of this prefix, which
        // createDepositReceiptSearchQuery follows with d2.deleteFlag. When isAll is false the
        // chargeExclusion filter is also applied to receipts.
        strQuery += this.createDepositReceiptSearchQuery(bean,
                     " SELECT "
                    + "        1 AS medicaldepositflag "
                    + "        ,d2.ID AS id "
                    + "        ,d2.animalId AS animalId "
                    + "        ,d2.receiptno AS receiptno "
                    + "        ,CURRENT_DATE AS medicaldate "
                    + "        ,d2.depositdate AS depositdate "
                    + "        ,a2.karteNoFirst AS karteNoFirst "
                    + "        ,a2.karteNoSecond AS karteNoSecond "
                    + "        ,k2.familyName AS familyName "
                    + "        ,k2.firstname AS firstname "
                    + "        ,k2.familynamekana AS familynamekana "
                    + "        ,k2.firstnamekana AS firstnamekana "
                    + "        ,a2.name AS animalName "
                    + "        ,a2.kana AS animalNameKana "
                    + "        ,-1 AS diagnosisNameId "
                    + "        ,'' AS diagnosisNameLabel "
                    + "        ,0 as subtotal "
                    + "        ,0 as tax "
                    + "        ,d2.depositcash + d2.depositcard + d2.depositTransfer + d2.depositOther as deposit "
                    + "        ,-1 AS coverage "
                    + "        ,d2.depositKind "
                    + "        ,0 AS receiptType "
                    + "        ,0 AS editStatus "
                    + "        ,0 AS printedFlag "
                    + "        ,d2.targetContractNo "
                    + "        ,a2.targetContractNo as animalTargetContractNo "
                    + "        ,d2.depositdate AS sortDate "
                    + "        ,createSortReceptNo(d2.receiptNo) AS sortReceptNo "
                    + "        ,d2.chargeExclusionFlag "
                    + "    FROM (SELECT d2.* FROM depositReceipt d2 --DERBY-PROPERTIES index=DEPOSITRECEIPT_INDEX_S1 \n WHERE  d2.animalid = ? and "
                    , params
                    , isAll);
        // Same ordering as the general search: newest date first, then receipt-number sort key
        // descending.
        strQuery += " ORDER BY sortDate DESC ,sortReceptNo DESC ";

        // The row cap is applied after ordering, so when more than 10000 rows match, the newest
        // ones are kept and older ones are dropped.
        strQuery += " FETCH FIRST 10000 ROWS ONLY";

        // クエリにインデックス指定句含まれていたら削除
        strQuery = strQuery.replaceAll("--DERBY-PROPERTIES index=MEDICAL_INDEX_S1", "");

        try {
            // callExecSql receives a log key, while the catch below logs again under a different
            // key before rethrowing.
            res = CommonDBAccessor.callExecSql(
                        KikiApplication.getConnection(),
                        strQuery,
                        params,
                        "Log_FailSelectMedicalDetailList");

            while (res.next()) {
                // Unlike the general search, a prefixMap is passed, so rows whose contract number
                // is in the map get an enforcement hospital.
                MedicalSearchBean resItem = this.setResultToBean(res, prefixMap);
                resItem.setDepositKindLabel(masterMap.get(resItem.getTargetContractNo()
                                                      + "depositClass"
                                                      + resItem.getDepositKind()));
                resList.add(resItem);
            }

            return resList;

        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetAnimalSearchInfo"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {res.close();}
        }
    }

    /**
     * アニマル任意に紐づく預かり金情報取得
     * @param animalId 検索するアニマルID
     * @retrun 合計
     * @exception Exception
     */
    public BigDecimal getAnimalUnitDeposit(String animalId) throws Exception {

        // Returns the sum over two row sets. Each confirmed medical row (editStatus 1 or
        // printedFlag 1) adds -(charge - cash - card - transfer - other), and each receipt with
        // chargeExclusionFlag 0 adds its four payment columns. Example: a charge of 5000 with 3000
        // paid gives -2000; a 10000 receipt gives +10000; the result is 8000. The first five
        // params bind the medical branch and the last six the receipt branch.
        BigDecimal summary = new BigDecimal(0);

        // Prepare statement
        ArrayList<Object> params = new ArrayList<Object>();
        ResultSet res = null;

        // Appliy parameter
        params.add(0);                                                  // animal削除区分
        // The keeper row must also be undeleted, so records of animals whose keeper is deleted are
        // not counted.
        params.add(0);                                                  // keeper削除区分
        params.add(KikiApplication.LoginUser.getHospitalId());          // 契約番号
        params.add(0);                                                  // medical削除区分
        params.add(animalId);                                           // アニマルID

        // deposit
        params.add(0);                                                  // animal削除区分
        params.add(0);                                                  // keeper削除区分
        params.add(KikiApplication.LoginUser.getHospitalId());          // 契約番号
        params.add(0);                                                  // depositReceipt削除区分
        params.add(animalId);                                           // アニマルID
        params.add(0);                                                  // 預かり金金額小計含む

        // ＳＱＬ作成
        // アニマルに紐づく取引に対する預かり金を取得する
        String strQuery = "SELECT "
            + "SUM(s3.deposit) as SUMMARY "
            + "FROM ("
            + " SELECT "
            + " 0 - (m1.charge - (m1.depositCash + m1.depositCard + m1.depositTransfer + m1.depositOther)) AS deposit "
            + " FROM "
            + " MEDICAL m1 "
            + " INNER JOIN animal a1 "
            + " ON m1.animalid = a1.id AND a1.deleteFlag = ? "
            + " INNER JOIN keeper k1 "
            + " ON a1.keeperid = k1.id AND k1.deleteFlag = ? "
            + " WHERE "
            + " m1.targetContractNo = ? AND m1.deleteFlag = ? "
            + " AND m1.animalid = ? "
            + " AND (m1.editStatus = 1 OR m1.printedFlag = 1)"
            + " UNION ALL "
            + " SELECT "
            + " d2.depositcash + d2.depositcard + d2.depositTransfer + d2.depositOther AS deposit "
            + " FROM "
            + " DEPOSITRECEIPT d2 "
            + " INNER JOIN animal a2 "
            + " ON d2.animalid = a2.id AND a2.deleteFlag = ? "
            + " INNER JOIN keeper k2 "
            + " ON a2.keeperid = k2.id AND k2.deleteFlag = ? "
            + " WHERE "
            + " d2.targetContractNo = ? AND d2.deleteflag = ? "
            + " AND d2.animalid = ? "
            + " AND d2.chargeExclusionFlag = ? "
            + " ) AS s3 ";

        // Only the hospital of the logged-in user is counted, through the contract-number
        // parameters in both branches.
        try {

            // SQL Execution
            res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params, "Log_FailGetMedicalDepositSummaryByAnimalId");

            if (res.next()) {
                // SUM over no rows returns SQL NULL, which getBigDecimal returns as null; it is
                // replaced with zero so callers always get a number.
                summary = res.getBigDecimal("SUMMARY");
                if (summary == null ){
                    summary = new BigDecimal(0);
                }
            }

        } catch (Exception e) {
            // Logged under this method's own message key, then rethrown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalDepositSummaryByAnimalId"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {res.close();}
        }

        return summary;
    }

    /**
     * オーナー任意に紐づく預かり金情報取得
     * @param keeperId 　検索するKeeperId
     * @retrun 合計
     * @exception Exception
     */
    public BigDecimal getKeeperlUnitDeposit(String keeperId) throws Exception {

        // Same calculation as getAnimalUnitDeposit, but it covers every animal of the keeper: both
        // branches filter on the animal's keeperid instead of the animal id, with the same
        // parameter layout of five medical values then six receipt values.
        BigDecimal summary = new BigDecimal(0);

        // Prepare statement
        ArrayList<Object> params = new ArrayList<Object>();
        ResultSet res = null;

        // Appliy parameter
        params.add(0);                                                  // animal削除区分
        // In both branches the keeper id is the fifth value of its group, which matches the
        // placeholder order even though the keeperid condition comes after the status condition in
        // the SQL text.
        params.add(0);                                                  // keeper削除区分
        params.add(KikiApplication.LoginUser.getHospitalId());          // 契約番号
        params.add(0);                                                  // medical削除区分
        params.add(keeperId);                                           // KeeperId

        // deposit
        params.add(0);                                                  // animal削除区分
        params.add(0);                                                  // keeper削除区分
        params.add(KikiApplication.LoginUser.getHospitalId());          // 契約番号
        params.add(0);                                                  // depositReceipt削除区分
        params.add(keeperId);                                           // KeeperId
        params.add(0);                                                  // 預かり金金額小計含む

        // ＳＱＬ作成
        // オーナーに紐づく取引に対する預かり金を取得する
        String strQuery = "SELECT "
            + "SUM(s3.deposit) as SUMMARY "
            + "FROM ("
            + " SELECT "
            + " 0 - (m1.charge - (m1.depositCash + m1.depositCard + m1.depositTransfer + m1.depositOther)) AS deposit "
            + " FROM "
            + " MEDICAL m1 "
            + " INNER JOIN animal a1 "
            + " ON m1.animalid = a1.id AND a1.deleteFlag = ? "
            + " INNER JOIN keeper k1 "
            + " ON a1.keeperid = k1.id AND k1.deleteFlag = ? "
            + " WHERE "
            + " m1.targetContractNo = ? AND m1.deleteFlag = ? "
            + " AND (m1.editStatus = 1 OR m1.printedFlag = 1)"
            + " AND a1.keeperid = ? "
            + " UNION ALL "
            + " SELECT "
            + " d2.depositcash + d2.depositcard + d2.depositTransfer + d2.depositOther AS deposit "
            + " FROM "
            + " DEPOSITRECEIPT d2 "
            + " INNER JOIN animal a2 "
            + " ON d2.animalid = a2.id AND a2.deleteFlag = ? "
            + " INNER JOIN keeper k2 "
            + " ON a2.keeperid = k2.id AND k2.deleteFlag = ? "
            + " WHERE "
            + " d2.targetContractNo = ? AND d2.deleteflag = ? "
            + " AND a2.keeperid = ? "
            + " AND d2.chargeExclusionFlag = ? "
            + " ) AS s3 ";

        try {

            // SQL Execution
            res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params, "Log_FailGetMedicalDepositSummaryByKeeperId");

            // No row or a NULL sum both give zero.
            if (res.next()) {
                summary = res.getBigDecimal("SUMMARY");
                if (summary == null ){
                    summary = new BigDecimal(0);
                }
            }

        } catch (Exception e) {
            // Log, then rethrow; the finally block closes the result set before the exception
            // leaves the method.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalDepositSummaryByKeeperId"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {res.close();}
        }

        return summary;
    }

    
    /**
     * Insert search result into search result table(TempTable: session.searchresult)
     * 
     * @param medicalSearchConditionBean
     * @throws Exception
     */
    public void insertResultAnimal(MedicalSearchConditionBean medicalSearchConditionBean) throws Exception {
        
        // Clear temp table data
        MultiSearchModel multiSearchModel = new MultiSearchModel();
        // The session table is emptied first, so after the insert it holds only the animals from
        // this search.
        multiSearchModel.truncateSearchResult();

        // Create sql
        ArrayList<Object> params = new ArrayList<Object>();
        // ALL_LIST yields "SELECT DISTINCT animalId as id, 1 ...", so each matching animal is
        // inserted once, as two columns. The filter values go into params exactly as they do for
        // the list search.
        String sql = String.format("INSERT INTO SESSION.searchResult (%s)",
                this.createMedicalSearchQuery(medicalSearchConditionBean, "", params, MedicalListType.ALL_LIST));
        
        // The insert is committed on the shared connection right after it runs.
        CommonDBAccessor.execUpdate(KikiApplication.getConnection(), sql.toString(), params);
        
        // Commit
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
    }
    

    /**
     * 診療検索クエリ作成
     *
     * @param bean 　診療一覧検索条件
     * @return 実行SQL
     */
    private String createMedicalSearchQuery(MedicalSearchConditionBean bean,
                                            String baseQuery,
                                            ArrayList<Object> params,
                                            MedicalListType medicalListType) {
        // Default overload: receiptTypeIsAll comes from isIncludeOriginAndRedFlag and the
        // unconfirmed-record switch comes from isIncludeNotConfirm.
        return this.createMedicalSearchQuery(bean, baseQuery, params, medicalListType, bean.isIncludeOriginAndRedFlag(),
                                             bean.isIncludeNotConfirm());
    }

    /**
     * 診療検索クエリ作成
     *
     * @param bean bean 　診療一覧検索条件
     * @param receiptTypeIsAll 全伝票種別を対象とするか
     * @param isIncludeNotConfirm 未確定の取引を含むか
     * @return 実行SQL
     */
    private String createMedicalSearchQuery(MedicalSearchConditionBean bean,
                                            String baseQuery,
                                            ArrayList<Object> params,
                                            MedicalListType medicalListType,
                                            boolean receiptTypeIsAll,
                                            boolean isIncludeNotConfirm) {
        // Builds nested SQL. Without a category filter: base SELECT ... FROM (SELECT DISTINCT m1.*
        // FROM medical m1 WHERE ... ) m1 JOIN animal, keeper WHERE .... With one, an extra inner
        // "( SELECT * FROM medical m1 WHERE ... ) AS m1" is joined to medicalDetail and
        // medicalServiceItem, and the outer DISTINCT folds a record matching several detail rows
        // back into one row. Each filter appends its fragment and its bind values in the same
        // branch, so order in params follows order in the text.
        Date time;
        String ret = getMedicalListSqlBaseString(medicalListType);

        // 診療種類（分類・項目）の指定がなければインデックスを指定、指定があればサブクエリとする
        if (bean.getMedicalServiceCategoryId() == -1 && bean.getMedicalServiceItemId() == -1) {
            // Without a category or item filter, a single-table scan with an index hint is used.
            ret += "FROM medical m1 ";
            // The hint is an SQL line comment, so it must end with "\n"; otherwise the WHERE
            // clause after it would be commented out.
            ret += " --DERBY-PROPERTIES index=MEDICAL_INDEX_S1 \n";
        } else {
            ret += "FROM ( SELECT * FROM medical m1 ";
        }
        ret += " WHERE ";
        // baseQuery goes straight after WHERE, so it must be empty or end with "and", and its bind
        // values must already be in params.
        ret += baseQuery;

        // The value is pushed before the fragment is appended; all later conditions follow this
        // one, because every fragment after it starts with AND.
        params.add(0);                                                  // MedicalTeble.deleteFlag
        ret += " m1.deleteFlag = ? ";
        
        // 原紙検索のチェック
        if (!receiptTypeIsAll) {
            // A literal list with no bind value, applied only when not every receipt type is
            // wanted.
            ret += " AND receiptType IN (0, 3)";
        }
        
        // 仮保存・削除済取引を含むか否か
        if (!isIncludeNotConfirm) {
            // Adds no parameters, so this fragment must contain no placeholders.
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("excludeNotConfirm");
        }

        // 対象契約診療
        // 自施設
        if (bean.getTargetMyHospitalMedical()) {
            // One bind value: the logged-in user's hospital id.
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("targetMyHospital");
            params.add(KikiApplication.LoginUser.getHospitalId());
        }

        // 診察日(開始)
        if (bean.getMedicalDateFrom() != null) {
            // The date is written into the SQL as the text of a java.sql.Date (yyyy-mm-dd) rather
            // than bound, so params does not change for any of the four date limits.
            time = CommonUtil.sqlDateConvert(bean.getMedicalDateFrom());
            ret += "AND m1.medicalDate >= '" + time + "'";                          // MedicalTeble.medicalDate
        }

        // 診察日(終了)
        if (bean.getMedicalDateTo() != null) {
            time = CommonUtil.sqlDateConvert(bean.getMedicalDateTo());
            // Both limits are inclusive; either may be given alone.
            ret += "AND m1.medicalDate <= '" + time + "'";                          // MedicalTeble.medicalDate
        }

        // 入金日(開始)
        if (bean.getDepositDateFrom() != null) {
            time = CommonUtil.sqlDateConvert(bean.getDepositDateFrom());
            // Deposit-date limits apply to the medical record's own depositDate column.
            ret += "AND m1.depositDate >= '" + time + "'";                          // MedicalTeble.depositDate
        }

        // 入金日(終了)
        if (bean.getDepositDateTo() != null) {
            time = CommonUtil.sqlDateConvert(bean.getDepositDateTo());
            ret += "AND m1.depositDate <= '" + time + "'";                          // MedicalTeble.depositDate
        }

        // 入金ステータス
        if (bean.getDepositStatus() != DEPOSIT_STATUS_ALL) {
            if (bean.getDepositStatus() == DEPOSIT_STATUS_YES) {
                // Yes and no are exclusive values, so at most one of these two fragments is
                // appended.
                ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("depositStatusYes");
            }
            if (bean.getDepositStatus() == DEPOSIT_STATUS_NOTING) {
                ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("depositStatusNo");
            }
        }

        // 領収書番号
        if (bean.getReceiptNo().length() > 0) {
            // An empty receipt number means no filter. The getter must not return null, since
            // length() is called on it; the same holds for the karte number and name getters
            // below.
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("receiptNo");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getReceiptNo()));   //MedicalTeble.receiptNo
        }

        // 疾患区分
        if (bean.getDiagnosisClassId() != 9999) {
            // 9999 means no diagnosis-class filter. The id is bound twice, so the fragment must
            // contain exactly two placeholders.
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("diagnosisClass");
            params.add((Object)bean.getDiagnosisClassId());
            params.add((Object)bean.getDiagnosisClassId());
        }

        // 疾患名
        if (!(bean.getDiagnosisNameId().isEmpty())) {
            // The fragment is a format string whose two %s slots each receive a placeholder list
            // sized to the id count. The ids are then bound twice in the same order, once per
            // list. Example: ids [5, 8] add 5, 8, 5, 8.
            ret += String.format(CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("diagnosisName"),
                                 CommonDBAccessor.bindImplode(bean.getDiagnosisNameId().size()),
                                 CommonDBAccessor.bindImplode(bean.getDiagnosisNameId().size()));
            for (int diagnosisNameId : bean.getDiagnosisNameId()) {
                params.add((Object)diagnosisNameId);
            }
            for (int diagnosisNameId : bean.getDiagnosisNameId()) {
                params.add((Object)diagnosisNameId);
            }
        }

        // 診療種類（分類・項目）で絞り込む場合は診療明細・診療項目と結合する
        if ( ! ( bean.getMedicalServiceCategoryId() == -1 && bean.getMedicalServiceItemId() == -1)) {
            // Closes the inner medical subquery opened at the start. In msi, contract-specific
            // items must match the detail's contract, while items with unitedFlag 1 match for any
            // contract.
            ret += " ) AS m1 ";
            String tmpSql = " INNER JOIN medicalDetail md "
                          + " ON m1.id = md.medicalid "
                          + " AND md.deleteFlag = 0 "
                          + " INNER JOIN medicalServiceItem msi "
                          + " ON cast(md.medicalItemId AS INT) = msi.itemId "
                          + " WHERE msi.parentCategory = 'medicalServiceCategory' "
                          + " AND ((msi.unitedFlag = 0 AND msi.targetContractNo = md.targetContractNo) OR msi.unitedFlag = 1) ";

            // -1 means no category or item filter; when both are set, both fragments and both
            // values are added, category first.
            if (bean.getMedicalServiceCategoryId() != -1) {
                tmpSql += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS_SUB.get("medicalServiceCategory");
                params.add((Object)bean.getMedicalServiceCategoryId());
            }
            if (bean.getMedicalServiceItemId() != -1) {
                tmpSql += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS_SUB.get("medicalServiceItem");
                params.add((Object)bean.getMedicalServiceItemId());
            }

            // After this WHERE, the outer SELECT DISTINCT m1.* keeps one copy of each medical row
            // however many detail rows matched.
            ret += tmpSql;
        }

        // Closes the "(SELECT DISTINCT m1.* " subquery opened by getMedicalListSqlBaseString, so
        // animal and keeper are joined once per distinct medical row.
        ret += " ) m1 ";
        ret += "        INNER JOIN animal a1 ON m1.animalid = a1.id";                   // MEDICAL.animalid = animal.id
        ret += "        INNER JOIN keeper k1 ON a1.keeperid = k1.id";                   // Animal.keeperid = Keeper.id
        ret += "     WHERE ";
        // Animal and keeper conditions sit outside the subquery, so their two zeros must come
        // after every value pushed for the medical-level conditions.
        ret += "           a1.deleteFlag = ? ";        // Animal.deleteFlag
        ret += "      AND k1.deleteFlag = ? ";         // Keeper.detetaFlag
        params.add(0);        // 非削除
        params.add(0);        // 非削除

        //選択契約口座
        if ( ( bean.getKarteNoPrefixContractNo() != null ) && ( bean.getKarteNoPrefixContractNo().length() > 0 )) {
            // A null or empty contract number skips this filter.
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("targetContractNo");
            params.add(bean.getKarteNoPrefixContractNo());
        }

        // Karte No First
        if (bean.getKarteNoFirst().length() > 0) {
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("karteNoFirst");
            // Partial-match value prepared by setPartialLikeChar before binding.
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getKarteNoFirst()));
        }

        // Karte No Second
        if (bean.getKarteNoSecond().length() > 0) {
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("karteNoSecond");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getKarteNoSecond()));   //Animal.karteNoSecond
        }

        // 飼い主姓・フリガナ
        if (bean.getFamilyName().length() > 0) {
            // One input matches either the name or its kana, so the same value is bound twice; the
            // two name fields below work the same way.
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("familyName");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFamilyName() ));     //Keeper.familyName
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFamilyName() ));     //Keeper.familyNameKana
        }

        // 飼い主名・フリガナ
        if (bean.getFirstName().length() > 0) {
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("firstName");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFirstName() ));      //Keeper.firstName
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFirstName() ));      //Keeper.firstNameKana
        }

        // ペット名・フリガナ
        if (bean.getAnimalName().length() > 0) {
            ret += CommonDefineSQL.MEDICAL_SEARCH_CONDITIONS.get("animalName");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getAnimalName() ));     //Animal.animalNmae
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getAnimalName() ));     //Animal.animalNmaekana
        }

        // params has been extended as a side effect and now holds one value for each placeholder
        // in the returned text.
        return ret;
    }


    /**
     * 診療一覧リスト基本SQL取得
     * @param type 　MedicalListType
     * @return 診療一覧リスト基本SQL
     */
    private String getMedicalListSqlBaseString(MedicalListType type) {
        // In VIEW_LIST, deposit is the negative of the unpaid balance: a charge of 5000 with 3000
        // paid gives -2000. sortDate falls back to depositDate when medicalDate is null. The
        // deposit-receipt SELECTs in the callers must keep this column order. Both variants end
        // with an open "FROM (SELECT DISTINCT m1.* ", which the query builder completes.
        switch (type) {
        case VIEW_LIST:
            return " SELECT "
                    + "        0 AS medicalDepositFlag "
                    + "        ,m1.id AS id "
                    + "        ,m1.animalId AS animalId"
                    + "        ,m1.receiptNo AS receiptNo "
                    + "        ,m1.medicalDate AS medicalDate "
                    + "        ,m1.depositDate AS depositDate "
                    + "        ,a1.KarteNoFirst AS karteNoFirst "
                    + "        ,a1.karteNoSecond AS karteNoSecond "
                    + "        ,k1.familyName AS familyName "
                    + "        ,k1.firstName AS firstName "
                    + "        ,k1.familyNameKana AS familyNameKana "
                    + "        ,k1.firstNameKana AS firstNameKana "
                    + "        ,a1.name AS animalName "
                    + "        ,a1.kana AS animalNameKana "
                    + "        ,m1.diagnosisNameId1 AS diagnosisNameId "
                    + "        ,m1.diagnosisName1 AS diagnosisNameLabel "
                    + "        ,m1.subtotal AS subtotal "
                    + "        ,m1.tax AS tax "
                    + "        ,0 - (m1.charge - (m1.depositCash + m1.depositCard + m1.depositTransfer + m1.depositOther)) AS deposit "
                    + "        ,m1.coverage "
                    + "        ,m1.depositKind "
                    + "        ,m1.receiptType "
                    + "        ,m1.editStatus "
                    + "        ,m1.printedFlag "
                    + "        ,m1.targetContractNo "
                    + "        ,a1.targetContractNo as animalTargetContractNo "
                    + "        ,CASE "
                    + "            WHEN m1.medicalDate IS null THEN m1.depositDate "
                    + "            ELSE m1.medicalDate "
                    + "         END AS sortDate "
                    + "        ,createSortReceptNo(m1.receiptNo) AS sortReceptNo "
                    + "        ,m1.chargeExclusionFlag "
                    + "        FROM (SELECT DISTINCT m1.* ";
            // Reached for ALL_LIST, the only other enum value; the constant 1 fills the second
            // column of the session table.
            default:
                return " SELECT DISTINCT animalId as id , 1 FROM (SELECT DISTINCT m1.* ";
        }
    }

    /**
     * 会計検索クエリ作成
     * @param bean    会計一覧検索条件
     * @param baseQuery
     * @param params
     * @return 実行SQL
     */
    private String createDepositReceiptSearchQuery(MedicalSearchConditionBean bean, String baseQuery, ArrayList<Object> params) {
        // Default overload that takes receiptTypeIsAll from isIncludeOriginAndRedFlag.
        return this.createDepositReceiptSearchQuery(bean, baseQuery, params, bean.isIncludeOriginAndRedFlag());
    }

    /**
     * 会計検索クエリ作成
     * @param bean   会計一覧検索条件
     * @return 実行SQL
     */
    private String createDepositReceiptSearchQuery(MedicalSearchConditionBean bean, String baseQuery, ArrayList<Object> params, boolean receiptTypeIsAll) {
        String ret = "";
        Date time;
        // baseQuery must stop inside an open "(SELECT d2.* FROM depositReceipt d2 ... WHERE"
        // subquery, followed by nothing or by a condition ending in "and", because deleteFlag is
        // appended directly.
        ret = baseQuery;
        params.add(0);                                                  // DepositReceipt.deleteFlag
        // Receipts are filtered only on deposit date, status, receipt number, charge exclusion and
        // the animal, keeper and contract fields; medical date, diagnosis and service filters do
        // not apply to them.
        ret += " d2.deleteFlag = ? ";

        // 対象契約診療
        // 自施設
        if (bean.getTargetMyHospitalMedical()) {
            // One bind value, the logged-in user's hospital id, as in the medical branch.
            ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("targetMyHospital");
            params.add(KikiApplication.LoginUser.getHospitalId());
        }
        // 入金日(開始)
        if (bean.getDepositDateFrom() != null) {
            time = CommonUtil.sqlDateConvert(bean.getDepositDateFrom());
            // Inlined as date text like the medical branch, so params is unchanged.
            ret += "AND d2.depositDate >= '" + time + "'";                          // DepositReceipt.depositDate
        }

        // 入金日(終了)
        if (bean.getDepositDateTo() != null) {
            time = CommonUtil.sqlDateConvert(bean.getDepositDateTo());
            ret += "AND d2.depositDate <= '" + time + "'";                          // DepositReceipt.depositDate
        }

        // 入金ステータス
        if (bean.getDepositStatus() != DEPOSIT_STATUS_ALL) {
            if (bean.getDepositStatus() == DEPOSIT_STATUS_YES) {
                // Same 0/1/2 rule as the medical branch, using the receipt versions of the
                // fragments.
                ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("depositStatusYes");
            }
            if (bean.getDepositStatus() == DEPOSIT_STATUS_NOTING) {
                ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("depositStatusNo");
            }
        }

        // 領収書番号
        if (bean.getReceiptNo().length() > 0) {
            ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("receiptNo");
            // Bound as a partial-match value, like the medical receipt-number filter.
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getReceiptNo()));   //DepositReceipt.receiptNo
        }
        // 全伝票種別を対象としない場合
        if (!receiptTypeIsAll) {
            // When not every receipt type is wanted, receipts are limited to chargeExclusion value
            // 0 through one bind value.
            ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("chargeExclusion");
            params.add(0);
        }

        // Closes the receipt subquery as d2 and joins animal and keeper; their two deleteFlag
        // zeros follow every value pushed for the subquery.
        ret += " ) d2 "                             // サブクエリの指定句
            + "        INNER JOIN animal a2 ON d2.animalid = a2.id"                      // Depositreceipt.animalid = Animal.id
            + "        INNER JOIN keeper k2 ON a2.keeperid = k2.id"                      // Animal.keeperid = Keeper.id
            + "     WHERE "
            + "          a2.deleteFlag = ? "                        // Animal.deleteFlag
            + "      AND k2.deleteFlag = ? ";                       // Keeper.detetaFlag
        params.add(0);                                                  // Animal.deleteFlag
        params.add(0);                                                  // Keeper.deleteFlag

        //選択契約口座
        if ( ( bean.getKarteNoPrefixContractNo() != null ) && ( bean.getKarteNoPrefixContractNo().length() > 0 ) ) {
            // The remaining filters mirror the medical branch, using the a2 and k2 aliases through
            // the receipt fragment map.
            ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("targetContractNo");
            params.add(bean.getKarteNoPrefixContractNo());
        }

        // Karte No First
        if (bean.getKarteNoFirst().length() > 0) {
            ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("karteNoFirst");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getKarteNoFirst()));
        }

        // Karte No Second
        if (bean.getKarteNoSecond().length() > 0) {
            ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("karteNoSecond");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getKarteNoSecond()));   //Animal.karteNoSecond
        }

        // 飼い主姓・フリガナ
        if (bean.getFamilyName().length() > 0) {
            // Two values, for the name and its kana, as in the medical branch.
            ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("familyName");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFamilyName() ));     //Keeper.familyName
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFamilyName() ));     //Keeper.familyNameKana
        }

        // 飼い主名・フリガナ
        if (bean.getFirstName().length() > 0) {
            ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("firstName");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFirstName() ));      //Keeper.firstName
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getFirstName() ));      //Keeper.firstNameKana
        }

        // ペット名・フリガナ
        if (bean.getAnimalName().length() > 0) {
            ret += CommonDefineSQL.DEPOSITRECEIPT_SEARCH_CONDITIONS.get("animalName");
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getAnimalName() ));     //Animal.animalNmae
            params.add(CommonDBAccessor.setPartialLikeChar(bean.getAnimalName() ));     //Animal.animalNmaekana
        }

        // Like the medical builder, returns SQL whose placeholders match the values just appended
        // to params.
        return ret;
    }

    /**
     * 診療一覧結果取得
     * @param res   診療一覧検索結果
     * @return 診療一覧表示用Bean
     * @exception Exception
     */
    private MedicalSearchBean setResultToBean(ResultSet res, Map<String, String> prefixMap) throws Exception {
        // Reads every column by alias, so it works for both union branches, which share the
        // aliases.
        MedicalSearchBean resItem = new MedicalSearchBean();

        resItem.setMedicalDepositFlag(res.getInt ("medicalDepositFlag"));
        resItem.setId(res.getString("id"));
        resItem.setAnimalId(res.getString("animalId"));
        resItem.setReceiptNo(res.getString("receiptNo"));
        resItem.setMedicalDate(res.getDate("medicalDate"));
        resItem.setDepositDate(res.getDate("depositDate"));
        resItem.setKarteNoFirst(res.getString("karteNoFirst"));
        resItem.setKarteNoSecond(res.getString("karteNoSecond"));
        resItem.setKeeperFamilyName(res.getString("familyName"));
        resItem.setKeeperFamilyNameKana(res.getString("familyNameKana"));
        resItem.setKeeperFirstName(res.getString("firstName"));
        resItem.setKeeperFirstNameKana(res.getString("firstNameKana"));
        resItem.setAnimalName(res.getString("animalName"));
        resItem.setAnimalNameKana(res.getString("animalNameKana"));
        resItem.setDiagnosisNameId(res.getInt("diagnosisNameId"));
        resItem.setDiagnosisNameLabel(res.getString("diagnosisNameLabel"));
        // Summary total is subtotal plus tax; receipt rows select 0 for both, so they get zero.
        resItem.setSummaryTotal(res.getBigDecimal("subtotal").add(res.getBigDecimal("tax")));
        resItem.setDeposit(res.getBigDecimal("deposit"));
        resItem.setCoverage(res.getInt("coverage"));
        resItem.setDepositKind(res.getInt("depositKind"));
        resItem.setReceiptType(res.getInt("receiptType"));
        resItem.setEditStatus(res.getInt("editStatus"));
        resItem.setPrintedFlag(res.getInt("printedFlag"));
        resItem.setTargetContractNo(res.getString("targetContractNo"));
        resItem.setAnimalTargetContractNo(res.getString("animalTargetContractNo"));
        resItem.setChargeExclusionFlag(res.getInt("chargeExclusionFlag"));
        // Receipt rows select editStatus 0, but are marked as edited (1) here once all columns
        // have been read.
        if (resItem.getMedicalDepositFlag() == 1) {
            resItem.setEditStatus(1);
        }

        // prefixMap is keyed by contract number; a missing key or a null map leaves enforcement
        // hospital unset.
        if (prefixMap != null) {
	        String prefix = prefixMap.get(res.getString("targetContractNo"));
	        if (prefix != null) {
	            resItem.setEnforcementHospital(prefix);
	        }
        }

        return resItem;
    }

    /**
     * 診療項目集計SQL取得
     * @param startDate 集計開始日
     * @param endDate 集計終了日
     * @return DBResultSet 診療項目集計結果
     * @throws Exception
     */
    private ResultSet selectMedicalDetailSubjectAggregate(java.util.Date startDate, java.util.Date endDate, String itemIdCategory, String itemId) throws Exception {

        // Returns the open ResultSet for the caller to read. Values follow placeholder order:
        // 12999999 for the CASE, start and end date, medical deleteFlag, contract number, detail
        // deleteFlag, then itemId and category when given. Rows come ordered by the reported parentItemId
        // then displayorder. The caller's group break relies on the rows of one category being
        // adjacent.
        ResultSet res = null;

        // ＳＱＬ作成
        StringBuilder selectSql = new StringBuilder();
        // When no master row matches (ma.id IS NULL), the first bind value is reported as
        // parentItemId, so all such items fall into one group; otherwise the item's own
        // parentItemId is used.
        selectSql.append("SELECT"
                       + " CASE"
                       + " WHEN ma.id IS NULL"
                       + " THEN ?"
                       + " ELSE msi.parentItemId"
                       + " END AS parentItemId, md.medicalItemId as medicalItemId, md.itemNo as itemNo, md.item as item, sum(md.reflectTotalDiscount) as total, sum(md.count) as count ");

        // The values from here to the second deleteFlag are always added in placeholder order; the
        // optional values come after them.
        ArrayList<Object> params = new ArrayList<Object>();
        // その他問題用カテゴリ取得
        params.add(12999999);
        // 診察日or入金日の範囲
        params.add(startDate);
        params.add(endDate);
        // 診療の削除フラグ
        params.add(0);
        // 契約番号
        params.add(KikiApplication.LoginUser.getHospitalId());
        // 削除フラグ
        params.add(0);

        // from句作成
        AccountSettingModel accountSettingModel = new AccountSettingModel(KikiApplication.getAuthInfo());
        // Account settings are read again on every call.
        AccountSettingBean accountSettingBean = accountSettingModel.getAccountSetting();
        // accrualDate 0 filters medical records by medicalDate; any other value filters them by
        // depositDate. Both use the same two date placeholders, so params does not change.
        if (accountSettingBean.getAccrualDate() == 0) {
            selectSql.append("FROM (SELECT id FROM medical medical --DERBY-PROPERTIES index=MEDICAL_INDEX_S1 \n "
                           + "WHERE medicalDate BETWEEN ? AND ?" + " AND (editStatus = 1 OR printedFlag = 1)" + " AND receiptType IN (0,3)" + " AND deleteFlag = ? "
                           + ") AS m "
                           + "LEFT JOIN medicalDetail AS md ON m.id = md.medicalId "
                           + "INNER JOIN medicalServiceItem AS msi ON cast(md.medicalItemId AS INT) = msi.itemId "
                           + "LEFT JOIN master AS ma ON msi.parentCategory = ma.category AND msi.parentItemId = ma.itemId ");
        } else {
            selectSql.append("FROM (SELECT id FROM medical medical --DERBY-PROPERTIES index=MEDICAL_INDEX_S1 \n "
                           + "WHERE depositDate BETWEEN ? AND ?" + " AND (editStatus = 1 OR printedFlag = 1)" + " AND receiptType IN (0,3)" + " AND deleteFlag = ? "
                           + ") AS m "
                           + "LEFT JOIN medicalDetail AS md ON m.id = md.medicalId "
                           + "INNER JOIN medicalServiceItem AS msi ON cast(md.medicalItemId AS INT) = msi.itemId "
                           + "LEFT JOIN master AS ma ON msi.parentCategory = ma.category AND msi.parentItemId = ma.itemId ");
        }

        // where句作成
        selectSql.append("WHERE md.targetContractNo = ?" + " AND md.deleteFlag = ?" + " AND md.deleteFlag = 0 ");

        // 抽出条件
        if (itemId != null) {
        	// Bound as a string even though msi.itemId is compared as a number.
        	selectSql.append("and msi.itemId = ? ");
        	params.add(itemId);
        }

        // 抽出条件
        if (itemIdCategory != null) {
            // Throws NumberFormatException for a non-numeric category. Matching the CASE constant
            // also brings in items with no master row, which the CASE reports under that same
            // value.
            if (Integer.parseInt(itemIdCategory) == 12999999) {
                selectSql.append("and (msi.parentItemId = ? OR ma.id IS NULL) ");
            } else {
            	selectSql.append("and msi.parentItemId = ? ");
            }
        	// One value serves either form of the category condition, since each holds one
        	// placeholder.
        	params.add(itemIdCategory);
        }

        // UNITEDの時
        selectSql.append("AND ((msi.unitedFlag = 0 AND msi.targetContractNo = md.targetContractNo) "
                       + "OR msi.unitedFlag = 1) ");

        // group by句作成
        selectSql.append("group by msi.parentItemId, ma.id, md.medicalItemId, md.itemNo, md.item, msi.displayorder ");

        // order by句作成
        selectSql.append("order by 1 asc, msi.displayorder asc");

        // 集計結果取得
        res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                                        selectSql.toString(),
                                        params);
        // The caller owns the open ResultSet and must close it.
        return res;

    }
    /**
     * 診療項目集計取得
     * @param startDate 集計開始日
     * @param endDate 集計終了日
     * @param mMedicalServiceCategoryBeanMap カテゴリコード
     * @return 診療項目集計Bean
     * @throws Exception
     */
    public MedicalDetailSubjectAggregateListBean getMedicalDetailSubjectAggregate(
                     java.util.Date startDate, java.util.Date endDate, HashMap<String, MasterItemBean> mMedicalServiceCategoryBeanMap, String itemIdCategory, String itemId)
                     throws Exception {


        // Dates are formatted for display, then rows are grouped in a single pass with a control
        // break on parentItemId: a new id closes the open group and starts another, and the last
        // group is closed after the loop. Groups are finally sorted by displayOrder.
        MedicalDetailSubjectAggregateListBean base = new MedicalDetailSubjectAggregateListBean();

        // 数値フォーマッタ
        DecimalFormat decimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
        // Counts and amounts use separate formats from the message resources; amounts also get the
        // currency-unit prefix.
        DecimalFormat countFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_UnitFormat"));

        // ＳＱＬ作成
        ResultSet res = null;
        try {


            // SelectSQL実行
            res = this.selectMedicalDetailSubjectAggregate(startDate, endDate, itemIdCategory, itemId);

            // 帳票に表示する日付を生成
            SimpleDateFormat sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"),
                                        KikiApplication.Message.getLocale());
            // Holds the creation time shown on the report.
            Calendar cal = Calendar.getInstance();    // 現在の日時を取得

            // Both range ends are formatted with the same pattern and locale.
            base.setStartDate(sdf.format(startDate));
            base.setEndDate(sdf.format(endDate));
            base.setCreateDate(sdf.format(cal.getTime()));


            // 現在参照しているカテゴリコード
            String currentParentItemId = "";
            // 診療種類単位処理用
            MedicalDetailSubjectAggregateListDetailBean medicalDetailSubjectAggregateListDetailBean
             = new MedicalDetailSubjectAggregateListDetailBean();
            // 診療種類の診療一覧リスト
            List<MedicalDetailSubjectAggregateListDetailBean> medicalDetailSubjectAggregateListDetailBeanList
              = new ArrayList<MedicalDetailSubjectAggregateListDetailBean>();
            // 診療項目単位処理用
            List<MedicalDetailSubjectAggregateListDetailListBean> medicalDetailSubjectAggregateListDetailListBeanList
             = new ArrayList<MedicalDetailSubjectAggregateListDetailListBean>();
            // 集計結果
            BigDecimal totalCountAll = new BigDecimal("0");
            BigDecimal totalAmountAll = new BigDecimal("0");
            BigDecimal totalCountCategory = new BigDecimal("0");
            BigDecimal totalAmountCategory = new BigDecimal("0");

            // 結果の取り出し
            while ( res.next() ) {

                // 合計計算
                totalCountAll = totalCountAll.add(res.getBigDecimal("count"));
                // Grand totals add every row, whatever its group.
                totalAmountAll = totalAmountAll.add(res.getBigDecimal("total"));

                // 診療一覧リスト作成
                MedicalDetailSubjectAggregateListDetailListBean medicalDetailSubjectAggregateListDetailListBean
                 = new MedicalDetailSubjectAggregateListDetailListBean();

                // Each row becomes one item line before its group is known, then goes into either
                // a new list or the open one.
                medicalDetailSubjectAggregateListDetailListBean.setCount(countFormat.format(res.getBigDecimal("count")));
                medicalDetailSubjectAggregateListDetailListBean.setAmount(
                                KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                                + decimalFormat.format(res.getBigDecimal("total")));
                medicalDetailSubjectAggregateListDetailListBean.setMedicalItemId(res.getString("itemNo"));
                medicalDetailSubjectAggregateListDetailListBean.setMedicalName(res.getString("item"));

                // 現在参照しているカテゴリコードと取得したカテゴリコードが異なれば別ブレークとする
                if (!currentParentItemId.equals(res.getString("parentItemId"))) {
                    // The first row has no group before it to close, because currentParentItemId
                    // starts as the empty string.
                    if (!currentParentItemId.equals("")) {
                        // 集計
                        medicalDetailSubjectAggregateListDetailBean.setSubTotalCount(countFormat.format(totalCountCategory));
                        medicalDetailSubjectAggregateListDetailBean.setSubTotalAmount(
                                KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                               + decimalFormat.format(totalAmountCategory));
                        // 診療種類の診療一覧リストを設定。
                        medicalDetailSubjectAggregateListDetailBean.setSubjectAggregateDetailList(
                                            medicalDetailSubjectAggregateListDetailListBeanList);
                        // 診療種類用Beanリストにに追加
                        medicalDetailSubjectAggregateListDetailBeanList.add(medicalDetailSubjectAggregateListDetailBean);
                    }

                    // 合計再計算開始
                    totalCountCategory = res.getBigDecimal("count");
                    // The new group's totals start from this row's own values; a copy is made from
                    // the value's text.
                    totalAmountCategory = new BigDecimal(res.getBigDecimal("total").toString());

                    // 診療一覧リスト初期化
                    medicalDetailSubjectAggregateListDetailListBeanList
                    = new ArrayList<MedicalDetailSubjectAggregateListDetailListBean>();

                    // 診療一覧リストにBeanを追加
                    medicalDetailSubjectAggregateListDetailListBeanList.add(medicalDetailSubjectAggregateListDetailListBean);

                    // 診療種類Bean初期化
                    medicalDetailSubjectAggregateListDetailBean = new MedicalDetailSubjectAggregateListDetailBean();

                    // カテゴリ名取得
                    MasterItemBean masterItemBean = this.getMasterItemBean(mMedicalServiceCategoryBeanMap, res);

                    // カテゴリ名をセット
                    medicalDetailSubjectAggregateListDetailBean.setSubjectName(masterItemBean.getLabel());

                    // 表示順をセット
                    medicalDetailSubjectAggregateListDetailBean.setDisplayOrder(masterItemBean.getDisplayOrder());

                } else {
                    // 参照カテゴリコードが同じであれば、合計に足しこんでいく
                    totalCountCategory = totalCountCategory.add(res.getBigDecimal("count"));
                    // Same group: add to the running subtotals and to the open item list.
                    totalAmountCategory = totalAmountCategory.add(res.getBigDecimal("total"));

                    // 診療一覧リストにBeanを追加
                    medicalDetailSubjectAggregateListDetailListBeanList.add(medicalDetailSubjectAggregateListDetailListBean);

                }
                // 現在参照しているカテゴリコードの値を更新
                currentParentItemId = res.getString("parentItemId");

            }

            // 最後の集計
            medicalDetailSubjectAggregateListDetailBean.setSubTotalCount(countFormat.format(totalCountCategory));
            // Always runs, even with no rows; then one empty group with zero subtotals is still
            // added.
            medicalDetailSubjectAggregateListDetailBean.setSubTotalAmount(
                            KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                            + decimalFormat.format(totalAmountCategory));
            medicalDetailSubjectAggregateListDetailBean.setSubjectAggregateDetailList(
                                medicalDetailSubjectAggregateListDetailListBeanList);
            // The final group is added here because no later row triggers its break.
            medicalDetailSubjectAggregateListDetailBeanList.add(medicalDetailSubjectAggregateListDetailBean);

            // 総合計の取得
            base.setTotalAmount(
                    KikiApplication.Message.getMessage("Common_ReportAmountUnit")
                  + decimalFormat.format(totalAmountAll));
            // Grand totals cover every row read, formatted like the subtotals.
            base.setTotalCount(countFormat.format(totalCountAll));

            // 表示順Sort
            Collections.sort(
                     medicalDetailSubjectAggregateListDetailBeanList,
                     new Comparator<Object>() {
                         // A null element is ordered as display order -1, ahead of any group with
                         // a nonnegative order.
                         public int compare(Object argL, Object argR) {

                             int dispL = -1;
                             if (argL != null) {
                                 MedicalDetailSubjectAggregateListDetailBean bean = (MedicalDetailSubjectAggregateListDetailBean) argL;
                                 if (bean != null) {
                                     dispL = bean.getDisplayOrder();
                                 }
                             }

                             int dispR = -1;
                             if (argR != null) {
                                 MedicalDetailSubjectAggregateListDetailBean bean = (MedicalDetailSubjectAggregateListDetailBean) argR;
                                 if (bean != null) {
                                     dispR = bean.getDisplayOrder();
                                 }
                             }

                             // Collections.sort is stable, so groups with equal display order keep
                             // their SQL order.
                             return Integer.compare(dispL, dispR);
                         }
                     });

            // 診療種類用の診療一覧リストをセット
            base.setMedicalDetailList(medicalDetailSubjectAggregateListDetailBeanList);

        } catch (SQLException e) {
            // Only SQLException is logged here; other exceptions pass through without a log,
            // though the finally block still closes the result set.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailOperateDB"), e.getMessage(), e);
            throw e;
        } finally {
            // Closes the ResultSet handed over by selectMedicalDetailSubjectAggregate.
            if (res != null) {res.close();}
        }


        // The beans hold formatted strings, not raw numbers.
        return base;

    }
    /**
     * Looks up the category label master for a result row's parentItemId.
     */
    private MasterItemBean getMasterItemBean(HashMap<String, MasterItemBean> mMedicalServiceCategoryBeanMap, ResultSet res) throws SQLException{

       // Tries the hospital-specific key first: "medicalServiceCategory" + hospital id +
       // parentItemId.
       MasterItemBean masterItemBean = mMedicalServiceCategoryBeanMap.get(
                       "medicalServiceCategory"
                     + KikiApplication.LoginUser.getHospitalId()
                     + String.valueOf(res.getInt("parentItemId")) );

       if (masterItemBean != null) {
           return masterItemBean;
       }

       // 施設固有のカテゴリがなければ共通のカテゴリを使う
       masterItemBean = mMedicalServiceCategoryBeanMap.get(
                        "medicalServiceCategory"
                      +String.valueOf(res.getInt("parentItemId")) );

       // Falls back to the key without the hospital id; returns null when neither key exists.
       return masterItemBean;
    }
    /**
    * 診療取得
    * @param medicalId 　DB検索主キー
    * @param targetContractNo　DB検索主キー
    * @param consultationHour 　診療時間帯
    * @return 診療明細表示用Bean
    * @exception Exception
   */
   public MedicalDetailListBean getMedicalDetailDownloadList(String medicalId, String targetContractNo, HashMap<String, String> consultationHour) throws Exception {

       // Prepare statement
       ArrayList<Object> params = new ArrayList<Object>();
       // The first three values bind the detail subquery (id, deleteFlag 0, contract), and the
       // last two bind the outer WHERE on the same record.
       params.add(medicalId);
       params.add(0);
       params.add(targetContractNo);
       params.add(medicalId);
       params.add(targetContractNo);

       // メディカルデータ格納用
       MedicalDetailListBean medicalBeanList = new MedicalDetailListBean();
       // SQL execution
       ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
               "SELECT m.* , md.* FROM medical m  LEFT OUTER JOIN (  SELECT medicalId , SUM(  CASE medicalclassid  WHEN 11990001 THEN reflectTotalDiscount  ELSE 0  END ) AS generalTreatment , SUM(  CASE medicalclassid  WHEN 11990002 THEN reflectTotalDiscount  ELSE 0  END ) AS rabies , SUM(  CASE medicalclassid  WHEN 11990003 THEN reflectTotalDiscount  ELSE 0  END ) AS goods  FROM medicalDetail  WHERE medicalId = ?  AND deleteFlag = ?  AND targetcontractno = ?  GROUP BY medicalid ) AS md  ON m.id = md.medicalId WHERE m.id = ?  AND m.targetcontractno = ?",
               params, "Log_FailGetMedicalInfo");

       try {
           // Only the first row is used. With no match, an empty bean is returned and no field is
           // set.
           if (res.next()) {

               // The full record is copied into a MedicalBean first, and the download fields are
               // then derived from it.
               MedicalBean bean = new MedicalBean();

               // Set information to bean.
               bean.setId(res.getString("id"));                                     // ID
               bean.setAnimalId(res.getString("animalId"));                         // Animal固有番号
               bean.setReceptInfoId(res.getString("receptInfoId"));                 // 受付情報ID
               bean.setReceiptNo(res.getString("receiptNo"));                       // 領収書番号
               bean.setMedicalDate(res.getDate("medicalDate"));                     // 診療日
               bean.setMedicalTime(res.getInt("medicalTime"));                      // 診療時間帯コード
               bean.setDiagnosisClassId1(res.getInt("diagnosisClassId1"));          // 診断名分類コード1
               bean.setDiagnosisClass1(res.getString("diagnosisClass1"));           // 診断名分類1
               bean.setDiagnosisNameId1(res.getInt("diagnosisNameId1"));            // 診断名コード1
               bean.setDiagnosisName1(res.getString("diagnosisName1"));             // 診断名1
               bean.setInterim1(res.getInt("interim1"));                            // 中間フラグ1
               bean.setDiagnosisClassId2(res.getInt("diagnosisClassId2"));          // 診断名分類コード2
               bean.setDiagnosisClass2(res.getString("diagnosisClass2"));           // 診断名分類2
               bean.setDiagnosisNameId2(res.getInt("diagnosisNameId2"));            // 診断名コード2
               bean.setDiagnosisName2(res.getString("diagnosisName2"));             // 診断名2
               bean.setInterim2(res.getInt("interim2"));                            // 中間フラグ2
               bean.setKeeperDiscount(res.getBigDecimal("keeperDiscount"));         // 飼い主割引(定額)
               bean.setReduction(res.getBigDecimal("reduction"));                   // 減額金額
               bean.setContract(res.getString("contract"));                         // 契約内容番号
               bean.setContractName(res.getString("contractName"));                 // 契約内容名
               bean.setRatio(res.getBigDecimal("ratio"));                           // 自己負担率
               bean.setVisitLimitCredit(res.getBigDecimal("visitLimitCredit"));     // 通院
               bean.setStayLimitCredit(res.getBigDecimal("stayLimitCredit"));       // 入院
               bean.setOperationLimitCredit(res.getBigDecimal("operationLimitCredit"));     // 手術
               bean.setCoverage(res.getInt("coverage"));                            // 有効区分
               bean.setNotCoveredPrevention(res.getInt("notCoveredPrevention"));   // 補償対象外：予防
               bean.setNotCoveredBirthControl(res.getInt("notCoveredBirthControl"));               // 補償対象外：生殖制御
               bean.setNotCoveredDailyCare(res.getInt("notCoveredDailyCare"));     // 補償対象外：歯科・日常的ケア
               bean.setNotCoveredBirth(res.getInt("notCoveredBirth"));             // 補償対象外：出産
               bean.setNotCoveredHernia(res.getInt("notCoveredHernia"));           // 補償対象外：外貌・ヘルニア
               bean.setNotCoveredBeauty(res.getInt("notCoveredBeauty"));           // 補償対象外：美容系
               bean.setNotCoveredNonDrag(res.getInt("notCoveredNonDrag"));         // 補償対象外：薬以外
               bean.setNotCoveredOther(res.getInt("notCoveredOther"));             // 補償対象外：その他
               bean.setNotCoveredOtherDetail(res.getString("notCoveredOtherDetail"));// 補償対象外：その他詳細
               bean.setStartDate(res.getDate("startDate"));                         // 契約開始日
               bean.setEndDate(res.getDate("endDate"));                             // 契約満了日
               bean.setVisit(res.getInt("visit"));                                  // 通院請求回数
               bean.setOperation(res.getInt("operation"));                          // 手術請求回数
               bean.setStay(res.getInt("stay"));                                    // 入院中
               bean.setStayCount(res.getInt("stayCount"));                          // 入院請求回数
               bean.setPolicyNumberAnicom(res.getString("policyNumberAnicom"));     // アニコム証券番号
               bean.setApprovalNumberAnicom(res.getString("approvalNumberAnicom")); // アニコム整理番号
               bean.setDiseaseDateAnicom(res.getString("diseaseDateAnicom"));       // アニコム罹患時期
               bean.setVisitDateAnicom(res.getDate("visitDateAnicom"));             // アニコム医療費請求日（通院）
               bean.setOperationDateAnicom(res.getDate("operationDateAnicom"));     // アニコム医療費請求日（手術）
               bean.setStayDateAnicom(res.getDate("stayDateAnicom"));               // アニコム入院日
               bean.setDischargeDateAnicom(res.getDate("dischargeDateAnicom"));     // アニコム退院日
               bean.setInsuranceStatus(res.getInt("insuranceStatus"));              // 会計時ステータス
               bean.setDiscountAmount(res.getBigDecimal("discountAmount"));         // 割引金小計（獣医療・物販合計）
               bean.setSubtotal(res.getBigDecimal("subtotal"));                     // 診療精算項目小計（小計）
               bean.setSubtotalRound(res.getBigDecimal("subtotalRound"));           // 診療精算項目小計（小計）切上
               bean.setTax(res.getBigDecimal("tax"));                               // 消費税
               bean.setInsuranceTargetPrice(res.getBigDecimal("insuranceTargetPrice"));         // 保険対象金額
               bean.setInsuranceAmount(res.getBigDecimal("insuranceAmount"));       // 保険支払い金額
               bean.setCharge(res.getBigDecimal("charge"));                         // 診療精算項目小計（セット・精算）
               bean.setChargeRound(res.getBigDecimal("chargeRound"));               // 診療精算項目小計（セット・精算）切捨
               bean.setDepositOffset(res.getInt("depositOffset"));                  // 原票を相殺
               bean.setRv1Id(res.getString("rv1Id"));                               // RVコード1
               bean.setRv1MedicalItemId(res.getString("rv1MedicalItemId"));         // RV診療項目ID1
               bean.setRv1(res.getString("rv1"));                                   // RV名1
               bean.setRv1Price(res.getBigDecimal("rv1Price"));                     // RV単価1
               bean.setRv1Payment(res.getInt("rv1Payment"));                        // RV支払1
               bean.setRv1Enable(res.getInt("rv1Enable"));                          // RV有効1
               bean.setRv2Id(res.getString("rv2Id"));                               // RVコード2
               bean.setRv2MedicalItemId(res.getString("rv2MedicalItemId"));         // RV診療項目ID2
               bean.setRv2(res.getString("rv2"));                                   // RV名2
               bean.setRv2Price(res.getBigDecimal("rv2Price"));                     // RV単価2
               bean.setRv2Payment(res.getInt("rv2Payment"));                        // RV支払2
               bean.setRv2Enable(res.getInt("rv2Enable"));                          // RV有効2
               bean.setTaxIncluded(res.getInt("taxIncluded"));                      // 税込区分
               bean.setDepositDate(res.getDate("depositDate"));                     // 入金日
               bean.setDepositCash(res.getBigDecimal("depositCash"));               // 預かり金金額(現金)
               bean.setDepositCard(res.getBigDecimal("depositCard"));               // 預かり金金額(クレカ）
               bean.setDepositTransfer(res.getBigDecimal("depositTransfer"));       // 預かり金金額(振込）
               bean.setDepositOther(res.getBigDecimal("depositOther"));             // 預かり金金額(その他）
               bean.setDepositNow(res.getBigDecimal("depositNow"));                 // 預かり金金額(今回計)
               bean.setDepositKind(res.getInt("depositKind"));                      // 預かり金区分
               bean.setDepositAnimalUnit(res.getBigDecimal("depositAnimalUnit"));   // 動物単位の預かり金合計
               bean.setDepositReturnWay(res.getInt("depositReturnWay"));            // 返金方法
               bean.setPaymentMethodNameOther(res.getString("paymentMethodNameOther"));     // その他支払い方法名
               bean.setMemo(res.getString("memo"));                                 // メモ
               bean.setChargedFlag(res.getInt("chargedFlag"));                      // 課金区分
               bean.setSendLastDate(res.getDate("sendLastDate"));                   // 最終送信日時
               bean.setReceptId(res.getString("receptId"));                         // receptId
               bean.setCurrentDoctorId(res.getString("currentDoctorId"));           // currentDoctorId
               bean.setIssuerId(res.getString("issuerId"));                         // issuerId
               bean.setDepositGift(res.getBigDecimal("depositGift"));               // 預かり金金額（各種商品券）
               bean.setDepositLoan(res.getBigDecimal("depositLoan"));               // 預かり金金額(掛け）
               bean.setDepositElectronicMoney(res.getBigDecimal("depositElectronicMoney"));             // 預かり金金額(電子マネー）
               bean.setDepositPetInsuranceOther(res.getBigDecimal("depositPetInsuranceOther"));             // 預かり金金額(ペットその他）
               bean.setDepositAnicomBaby(res.getBigDecimal("depositAnicomBaby"));                 // 預かり金金額（アニコムBaby券）
               bean.setDepositGiftAdjustment(res.getBigDecimal("depositGiftAdjustment"));         // 預かり金金額（ペットギフト調整）
               bean.setOriginalReceiptNo(res.getString("originalReceiptNo"));                      // 原票番号
               bean.setChargeExclusionFlag(res.getInt("chargeExclusionFlag"));                      // 会計除外フラグ
               bean.setReceiptType(res.getInt("receiptType"));                      // 伝票種別
               bean.setEditStatus(res.getInt("editStatus"));                      // 編集ステータス
               bean.setRoundDiscountFlag(res.getInt("roundDiscountFlag"));                      // 会計で加工済みか判断するフラグ
               bean.setPrintedFlag(res.getInt("printedFlag"));                      // 会計発行済みか判断するフラグ
               bean.setExemptionFlag(res.getInt("exemptionFlag"));                      // 消費税非課税
               bean.setInvoiceRegistrationNo(res.getString("invoiceRegistrationNo"));   // 適格請求書事業者番号
               bean.setDeleteFlag(res.getInt("deleteFlag"));                        // 削除区分
               bean.setCreatedBy(res.getString("createdBy"));                       // 作成者
               bean.setUpdatedBy(res.getString("updatedBy"));                       // 最終更新者
               bean.setCreatedAt(res.getTimestamp("createdAt"));                    // 作成日
               bean.setUpdatedMetaData(res.getTimestamp("updatedAt"));              // 最終更新日
               bean.setAppKind(res.getInt("appKind"));                              // アプリ区分
               bean.setAppVersion(res.getString("appVersion"));                     // アプリバージョン
               bean.setContractNo(res.getString("contractNo"));                     // 契約番号
               bean.setTargetContractNo(res.getString("targetContractNo"));         // 取引契約番号

               // 日付
               medicalBeanList.setAccrualDate(bean.getMedicalDate());
               // 診療時間帯
               medicalBeanList.setTreatmentTime(this.getConsultationHourName(consultationHour, bean));
               // 領収書NO
               medicalBeanList.setReceiptNo(bean.getReceiptNo());
               // お支払い日
               medicalBeanList.setPaymentDay(bean.getDepositDate());
               // 診療項目
               medicalBeanList.setDiagnosisName(bean.getDiagnosisName1());
               // 一般診療
               medicalBeanList.setGeneralTreatment(res.getBigDecimal("generalTreatment"));
               // 狂犬病注射
               medicalBeanList.setRabies(res.getBigDecimal("rabies"));
               // 商品販売
               medicalBeanList.setGoods(res.getBigDecimal("goods"));

               // アニコム型・ＰＥＴ２０２０型
               // AnicomInsuranceとIpetはどちらかが設定される
               if(bean.getInsuranceStatus() == 1
                  || bean.getInsuranceStatus() == 3) {
                  // Insurance status 1 or 3 sets one insurance field and 2 sets the other; any
                  // other status leaves both unset.
                  medicalBeanList.setAnicomInsurance(bean.getInsuranceAmount());
               } else if(bean.getInsuranceStatus() == 2){
                  medicalBeanList.setIpet(bean.getInsuranceAmount());
               }

               // 預かり金
               switch (bean.getDepositKind()) {
               // The deposit kind decides which of four fields receives depositNow; any other kind
               // sets none of them.
               case 11990001:   // 未入金
                   medicalBeanList.setNotDeposit(bean.getDepositNow());
                   break;
               case 11990002:     // 入金
                   medicalBeanList.setDeposit(bean.getDepositNow());
                   break;
               case 11990003:   // 未入金（赤伝）
                   medicalBeanList.setNotDepositReversal(bean.getDepositNow());
                   break;
               case 11990004: // 赤伝
                   medicalBeanList.setDepositReversal(bean.getDepositNow());
                   break;
               default:
                   break;
               }

               // お支払合計：一般診療・狂犬病注射・商品販売・消費税 - 減額金額 - 端数切捨額
               BigDecimal paymentTotal = new BigDecimal(0);

               // 一般診療
               paymentTotal = calcAdd(paymentTotal, medicalBeanList.getGeneralTreatment());

               // 商品販売
               paymentTotal = calcAdd(paymentTotal, medicalBeanList.getGoods());

               // 狂犬病注射
               paymentTotal = calcAdd(paymentTotal, medicalBeanList.getRabies());

               // 減額金額
               paymentTotal = calcSubtract(paymentTotal, bean.getReduction());

               // 消費税外税ならば、消費税を計算に含める
               if(bean.getTaxIncluded() == 0){
                   // Tax is added only when taxIncluded is 0; otherwise it is treated as already
                   // inside the line amounts.
                   paymentTotal = calcAdd(paymentTotal, bean.getTax());
               }

               // 端数調整額
               if(bean.getRoundDiscountFlag() == 1){ // 会計にて加工済みか判断するフラグ
                   // Rounding is subtracted only for records flagged as adjusted at checkout.
                   paymentTotal = calcSubtract(paymentTotal, bean.getChargeRound());
               }

               // Example: general 10000 + goods 2000 + rabies null (skipped) - reduction 500 +
               // external tax 920 - rounding 20 = 12400. Starting from zero keeps the running
               // total non-null.
               medicalBeanList.setPaymentTotal(paymentTotal);
               
               // 消費税
               medicalBeanList.setTax(bean.getTax());

               // 入金額計：現金＋クレジット＋振込＋その他
               BigDecimal depositTotal = bean.getDepositCash().add(bean.getDepositCard());
               // Only cash, card, transfer and other are added here; gift, loan, electronic money
               // and the other deposit columns are not part of this total.
               depositTotal = depositTotal.add(bean.getDepositTransfer());
               depositTotal = depositTotal.add(bean.getDepositOther());
               medicalBeanList.setPaymentInPrice(depositTotal);
               
               // 過不足金
               medicalBeanList.setOverAndShort(bean.getDepositNow());

               // 端数切捨額
               medicalBeanList.setRoundingDown(bean.getChargeRound());

               // 預かり金金額(現金)
               medicalBeanList.setCash(bean.getDepositCash());

               // 預かり金金額(クレカ）
               medicalBeanList.setCard(bean.getDepositCard());

               // 預かり金金額(振込）
               medicalBeanList.setTransfer(bean.getDepositTransfer());

               // その他支払区分名
               medicalBeanList.setPaymentMethodNameOther(bean.getPaymentMethodNameOther());

               // その他支払
               medicalBeanList.setOtherPayment(bean.getDepositOther());

               // その他値引
               medicalBeanList.setOtherDiscount(bean.getReduction());

               // RV贈呈品
               if(bean.getRv1Payment() == 1
                       && bean.getRv1Enable() == 1) {
                   // A gift amount is filled in only when both its payment flag and its enable
                   // flag are 1.
                   medicalBeanList.setRvPaymentFirst(bean.getRv1Price());
               }

               if(bean.getRv2Payment() == 1
                       && bean.getRv2Enable() == 1) {
                   medicalBeanList.setRvPaymentSecond(bean.getRv2Price());
               }

               // RV贈呈品計
               BigDecimal rvTotal = new BigDecimal(0);

               // Unset gift amounts are skipped, so the total is zero when neither applies.
               if(medicalBeanList.getRvPaymentFirst() != null){
                   rvTotal = rvTotal.add(medicalBeanList.getRvPaymentFirst());
               }

               if(medicalBeanList.getRvPaymentSecond() != null){
                   rvTotal = rvTotal.add(medicalBeanList.getRvPaymentSecond());
               }

               // The rounding, over/short and RV fields above are copied separately from
               // paymentTotal.
               medicalBeanList.setRvPaymentTotal(rvTotal);

               // 担当医
               medicalBeanList.setCurrentDoctorId(bean.getCurrentDoctorId());
               
               // インボイス登録番号
               medicalBeanList.setInvoiceRegistrationNo(bean.getInvoiceRegistrationNo());
           }

       } catch (Exception e) {
           // Logs and rethrows; the finally block still closes the result set.
           LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInfo"), e.getMessage(), e);
           throw e;
       } finally {
           // The ResultSet is closed only here, in the finally of this try.
           res.close();
       }

       return medicalBeanList;
   }

   /**
    * 診療時間帯名称取得
    * @param consultationHour
    * @param bean
    * @return
    */
   private String getConsultationHourName(HashMap<String, String> consultationHour, MedicalBean bean) {

       // The contract-specific name is tried first, under contract number + time code; otherwise
       // the shared name under the time code alone. Null if neither exists.
       String name = consultationHour.get(bean.getTargetContractNo() + String.valueOf(bean.getMedicalTime()));
       if (name == null) {
           // 共通用の名称取得
           name = consultationHour.get(String.valueOf(bean.getMedicalTime()));
       }
       return name;
   }

   /**
    * 会計取得
    * @param id 預かり金BeanのID
    * @return 診療明細表示用Bean
    * @exception Exception
    */
   public MedicalDetailListBean getDepositDownloadList(String id) throws Exception {

       // 預かり金Beanの読み出し
       DepositReceiptBean bean = new DepositReceiptBean();
       // Fills only receipt number, payment day and the deposit amounts; other download fields
       // stay unset.
       ArrayList<Object> params = new ArrayList<Object>();
       ResultSet res = null;

       // メディカルデータ格納用
       MedicalDetailListBean medicalBeanList = new MedicalDetailListBean();

       // An empty id skips the query and returns an empty bean.
       if (id.length() > 0) {
           // Appliy parameter
           params.add(id);
           // SQL execution
           res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), "SELECT * FROM depositReceipt WHERE id = ? ", params, "Log_FailGetDepositReceiptInfo");

           try {
               // Only the first row is read; with no row the bean stays empty.
               if (res.next()) {
                   bean.setId(res.getString("id"));                             // 固有ID
                   bean.setAnimalId(res.getString("animalId"));                 // AnimalID
                   bean.setReceiptNo(res.getString("receiptNo"));               // 領収書番号
                   bean.setDepositDate(res.getDate("depositDate"));             // 日付
                   bean.setDepositCash(res.getBigDecimal("depositCash"));       // 現金
                   bean.setDepositCard(res.getBigDecimal("depositCard"));       // クレジット
                   bean.setDepositKind(res.getInt("depositKind"));              // 取引区分
                   bean.setReceiptTitle(res.getInt("receiptTitle"));            // 領収書タイトル
                   bean.setReceiptProviso(res.getString("receiptProviso"));     // 但し書き
                   bean.setReceiptIssuer(res.getString("receiptIssuer"));       // 発行元
                   bean.setDepositGift(res.getBigDecimal("depositGift"));               // 預かり金（各種商品券）
                   bean.setDepositLoan(res.getBigDecimal("depositLoan"));               // 預かり金(掛け）
                   bean.setDepositElectronicMoney(res.getBigDecimal("depositElectronicMoney"));     // 預かり金(電子マネー）
                   bean.setDepositPetInsuranceOther(res.getBigDecimal("depositPetInsuranceOther"));     // 預かり金(ペットその他）
                   bean.setDepositAnicomBaby(res.getBigDecimal("depositAnicomBaby"));   // 預かり金（アニコムBaby券）
                   bean.setDepositGiftAdjustment(res.getBigDecimal("depositGiftAdjustment"));   // 預かり金（ペットギフト調整）
                   bean.setOriginalReceiptNo(res.getString("originalReceiptNo"));       // 原票番号
                   bean.setChargeExclusionFlag(res.getInt("chargeExclusionFlag"));      // 会計除外フラグ
                   bean.setDepositTransfer(res.getBigDecimal("depositTransfer"));       // 預かり金(振込）
                   bean.setDepositOther(res.getBigDecimal("depositOther"));             // 預かり金(その他）
                   bean.setPaymentMethodNameOther(res.getString("paymentMethodNameOther"));    // その他支払い方法名
                   bean.setDeleteFlag(res.getInt("deleteFlag"));                // 削除フラグ
                   bean.setCreatedBy(res.getString("createdBy"));               // 作成者（データ作成した会員ＩＤ）
                   bean.setUpdatedBy(res.getString("updatedBy"));               // 最終更新者（最後に更新した会員ＩＤ）
                   bean.setCreatedAt(res.getTimestamp("createdAt"));            // 作成日時
                   bean.setUpdatedMetaData(res.getTimestamp("updatedAt"));      // 最終更新日時
                   bean.setAppKind(res.getInt("appKind"));                      // アプリ区分
                   bean.setAppVersion(res.getString("appVersion"));             // アプリバージョン
                   bean.setContractNo(res.getString("contractNo"));             // 契約番号
                   bean.setTargetContractNo(res.getString("targetContractNo")); // 取引先契約番号


                   // 領収書番号
                   medicalBeanList.setReceiptNo(bean.getReceiptNo());

                   // お支払い日
                   medicalBeanList.setPaymentDay(bean.getDepositDate());


                   // 入金額計：現金＋クレジット＋振込＋その他
                   BigDecimal depositTotal = bean.getDepositCash().add(bean.getDepositCard());
                   // Same four-column total as the medical download: cash + card + transfer +
                   // other.
                   depositTotal = depositTotal.add(bean.getDepositTransfer());
                   depositTotal = depositTotal.add(bean.getDepositOther());

                   // 預かり金
                   switch (bean.getDepositKind()) {
                   // Same four-way choice as the medical download, but driven by the receipt
                   // total. The same total is also stored as the amount paid in and as the
                   // over/short amount, since a receipt has no charge to set it against.
                   case 11990001:   // 未入金
                       medicalBeanList.setNotDeposit(depositTotal);
                       break;
                   case 11990002:     // 入金
                       medicalBeanList.setDeposit(depositTotal);
                       break;
                   case 11990003:   // 未入金（赤伝）
                       medicalBeanList.setNotDepositReversal(depositTotal);
                       break;
                   case 11990004: // 赤伝
                       medicalBeanList.setDepositReversal(depositTotal);
                       break;
                   default:
                       break;
                   }

                   // 入金額計：現金＋クレジット＋振込＋その他
                   medicalBeanList.setPaymentInPrice(depositTotal);
                   // 過不足金
                   medicalBeanList.setOverAndShort(depositTotal);


                   // 預かり金金額(現金)
                   medicalBeanList.setCash(bean.getDepositCash());

                   // 預かり金金額(クレカ）
                   medicalBeanList.setCard(bean.getDepositCard());

                   // 預かり金金額(振込）
                   medicalBeanList.setTransfer(bean.getDepositTransfer());

                   // その他支払区分名
                   medicalBeanList.setPaymentMethodNameOther(bean.getPaymentMethodNameOther());

                   // その他支払
                   medicalBeanList.setOtherPayment(bean.getDepositOther());
               }

           } catch (Exception e) {
               LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositReceiptInfo"), e.getMessage(), e);
               throw e;
           } finally {
               // Closed here only when a query ran; an empty id never opens a result set.
               res.close();
           }

       }

       return medicalBeanList;
   }

   /**
    * 金額文字列を生成する。
    * [引数]
    * amount : 金額
    * [戻り値]
    * 生成した金額文字列
    */
   protected String getFormattedAmount(BigDecimal amount) {
       // Null or zero gives an empty string; other amounts get the unit prefix plus
       // mDecimalFormat.
       if ((amount != null) && amount.compareTo(BigDecimal.ZERO) != 0) {

           return KikiApplication.Message.getMessage("Common_ReportAmountUnit") + mDecimalFormat.format(amount);

       } else {

           return "";
       }
   }

   /**
    * BigDecimalにて、null考慮に基づく加算を行う
    * @param d1
    * @param d2
    * @return
    */
   private BigDecimal calcAdd(BigDecimal d1, BigDecimal d2){
       // Treats null as "no value" rather than zero: both null gives null and one null gives the
       // other operand. For example, (null, 300) gives 300.
       if(d1 == null && d2 == null){
           return null;
       } else if(d1 != null && d2 != null){
           return d1.add(d2);
       } else if(d1 == null){
           return d2;
       } else {
           return d1;
       }
   }

   /**
    * BigDecimalにて、null考慮に基づく減算を行う
    * @param d1
    * @param d2
    * @return
    */
   private BigDecimal calcSubtract(BigDecimal d1, BigDecimal d2){

       // Null is treated as absent. A missing minuend negates the subtrahend: (null, 300) gives
       // -300. A missing subtrahend returns the minuend unchanged, and both null gives null.
       if(d1 == null && d2 == null){
           return null;
       } else if(d1 != null && d2 != null){
           return d1.subtract(d2);
       } else if(d1 == null){
           return BigDecimal.ZERO.subtract(d2);
       } else {
           return d1;
       }

   }
}
