/*
 * Reads chart memo rows from the medicalmemo table over the shared application connection, each
 * query restricted to deleteFlag 0. One method lists an animal's memos newest first, capped at
 * 200, mapping columns one by one. Others collect the distinct chart IDs, test for existence with
 * a count, or fetch by chart ID through execQuery, which maps rows with setFromResultSet. Every
 * method logs a failure and rethrows it, and none of them writes to the database.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * カルテメモのModelクラスです。
 */
public class MedicalMemoModel extends AbstractBaseModel<MedicalMemoBean> {

    /**
     * コンストラクタ。
     * @param authInfo リクエストトークン
     */
    public MedicalMemoModel(AuthInfo authInfo) {
        super(authInfo, new MedicalMemoBean[0]);
    }

    /**
     * コンストラクタ。
     */
    public MedicalMemoModel() {
        super(null, new MedicalMemoBean[0]);
    }

    /**
     * @param animalId　動物ID
     * @return カルテメモリスト
     */
    public ArrayList<MedicalMemoBean> getMedicalMemoList(String animalId) throws Exception {
        ArrayList<MedicalMemoBean> medicalMemoList = new ArrayList<MedicalMemoBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(animalId);
        // 削除フラグを追加
        params.add(0);

        // res is declared outside the try so the finally block can close it; it stays null if exec
        // throws, hence the null check before closing.
        ResultSet res = null;
        try {
            // 先頭200件のみ取得する
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT * FROM medicalmemo WHERE animalId = ? AND deleteFlag = ? ORDER BY  memoDate DESC, createdAt DESC " + "FETCH FIRST 200 ROWS ONLY", params);

            // Rows come sorted by memoDate, then createdAt, newest first, and FETCH FIRST 200
            // drops anything older than the 200 newest. getInt returns 0 for SQL NULL, so a
            // missing diagnosis ID or interim value reads as 0.
            while (res.next()) {
                MedicalMemoBean medicalMemoBean = new MedicalMemoBean();
                medicalMemoBean.setId(res.getString("id"));
                medicalMemoBean.setAnimalId(res.getString("animalId"));
                medicalMemoBean.setMemoDate(res.getDate("memoDate"));
                medicalMemoBean.setMedicalTimeClass(res.getInt("medicalTimeClass"));
                medicalMemoBean.setMedicalMemoMedicalTime(res.getTimestamp("medicalMemoMedicalTime"));
                medicalMemoBean.setDiagnosisClassId1(res.getInt("diagnosisClassId1"));
                medicalMemoBean.setDiagnosisClass1(res.getString("diagnosisClass1"));
                medicalMemoBean.setDiagnosisNameId1(res.getInt("diagnosisNameId1"));
                medicalMemoBean.setDiagnosisName1(res.getString("diagnosisName1"));
                medicalMemoBean.setInterim1(res.getInt("interim1"));
                medicalMemoBean.setDiagnosisClassId2(res.getInt("diagnosisClassId2"));
                medicalMemoBean.setDiagnosisClass2(res.getString("diagnosisClass2"));
                medicalMemoBean.setDiagnosisNameId2(res.getInt("diagnosisNameId2"));
                medicalMemoBean.setDiagnosisName2(res.getString("diagnosisName2"));
                medicalMemoBean.setInterim2(res.getInt("interim2"));
                medicalMemoBean.setMemo(res.getString("memo"));
                medicalMemoBean.setTargetContractNo(res.getString("targetContractNo"));
                medicalMemoList.add(medicalMemoBean);
            }
        } catch (Exception e) {
            // エラーが発生したら、エラーログを出力してthrow
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalMemoList"), e.getMessage(), e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return medicalMemoList;
    }

    /**
     * 動物IDに紐づくカルテメモのカルテIDセットを取得
     * @param animalId 動物ID
     * @return カルテIDセット
     */
    public Set<String> getMedicalMemoKarteIdList(String animalId) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(animalId);
        params.add(0);

        // A HashSet keeps one entry when several memos share a karteId and does not keep query
        // order.
        Set<String> set = new HashSet<String>();

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT karteId FROM medicalmemo WHERE animalId = ? AND deleteFlag = ? ", params)) {

            String karteId = null;
            while (res.next()) {
                karteId = res.getString("karteId");
                // Null and empty karteIds are skipped, so memos without a chart link add nothing;
                // with none linked, the set is empty.
                if (karteId != null && karteId.length() > 0) {
                    set.add(karteId);
                }
            }
        } catch (Exception e) {
            // エラーが発生したら、エラーログを出力してthrow
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalMemo"), e.getMessage(), e);
            throw e;
        }
        return set;
    }

    /**
     * カルテメモ存在チェック
     * @param animalId 動物ID
     * @return true カルテメモあり, false カルテメモなし
     */
    public boolean checkMedicalMemoExists(String animalId) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();

        String strQuery = "SELECT count(*) FROM medicalMemo WHERE animalId = ? AND deleteFlag = ?";
        params.add(animalId);
        params.add(0);

        int medicalMemoNum = 0;
        // count(*) always yields one row, so the next() check only guards the read.
        try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params, "Log_FailGetMedicalMemo")) {

            if (res.next()) {
                medicalMemoNum = res.getInt(1);
            }
        } catch (Exception e) {
            // エラーが発生したら、エラーログを出力してthrow
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalMemo"), e.getMessage(), e);
            throw e;
        }
        // Any count above zero gives true, for example 3 memos give true and 0 gives false.
        return (medicalMemoNum == 0) ? false : true;
    }

    /**
     * カルテIDからカルテメモを取得
     * @param karteId カルテID
     * @return カルテメモリスト
     */
    public List<MedicalMemoBean> getMedicalMemoListByKarteId(String karteId) throws Exception {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(karteId);
        params.add(0);
        // Mapping is left to execQuery. Without an ORDER BY, the list order is whatever the
        // database returns.
        return execQuery("SELECT * FROM medicalMemo WHERE karteId = ? AND deleteFlag = ? ", params);
    }

    /**
     * 指定したSQLでカルテメモ情報を取得
     * @param sql 実行するSQL文
     * @param params SQLのパラメータ
     * @return カルテメモリスト
     */
    public ArrayList<MedicalMemoBean> execQuery(String sql, ArrayList<Object> params) throws Exception {
        // The given SQL must select the columns that MedicalMemoBean.setFromResultSet reads; the
        // callers here use SELECT *. No matching rows give an empty list, not null.
        ArrayList<MedicalMemoBean> medicalMemoList = new ArrayList<MedicalMemoBean>();

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {

            while (res.next()) {
                MedicalMemoBean medicalMemoBean = new MedicalMemoBean();
                medicalMemoBean.setFromResultSet(res);
                medicalMemoList.add(medicalMemoBean);
            }
        } catch (Exception e) {
            // エラーが発生したら、エラーログを出力してthrow
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalMemo"), e.getMessage(), e);
            throw e;
        }
        return medicalMemoList;
    }

}
