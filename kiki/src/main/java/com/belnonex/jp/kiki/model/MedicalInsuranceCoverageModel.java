/*
 * Keeps the local medicalInsuranceCoverage table in step with coverage records fetched as an OData
 * list, and reads one live row back. updatePCStoDB gets the records for one medicalId through
 * getPcsByMedicalId and stamps each with the contract number. It then writes each one through the
 * inherited updateToDBFromJSON and commits in batches on the shared application connection,
 * rolling back on failure. getMedicalInsuranceCoverageByMedicalId queries the same table by
 * contract number, medicalId and deleteFlag 0, the same columns the declared index covers.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 保険カバレッジ情報に関するModelクラスです。
 */
public class MedicalInsuranceCoverageModel extends AbstractBaseModel<MedicalInsuranceCoverageBean> {

    /**
     * Index statements handed out by getCreateTableIndexes. The column order targetContractNo,
     * medicalId, deleteFlag matches the WHERE clause used in
     * getMedicalInsuranceCoverageByMedicalId.
     */
    private static final String[] INDEXES = {
            "CREATE INDEX medicalInsuranceCoverage_index_search_medicalId ON medicalInsuranceCoverage (targetContractNo, medicalId, deleteFlag)"
    };

    /**
     * コンストラクタ
     * 
     * @param authInfo 認証情報
     */
    public MedicalInsuranceCoverageModel(AuthInfo authInfo) {
        super(authInfo, new MedicalInsuranceCoverageBean[0]);
    }

    /**
     * コンストラクタ
     */
    public MedicalInsuranceCoverageModel() {
        super(null, new MedicalInsuranceCoverageBean[0]);
    }

    /**
     * PCSから指定した診察IDの保険カバレッジ情報を取得し、DBに反映する
     * 
     * @param medicalId 診察ID
     * @param targetContractNo 対象契約番号
     */
    public void updatePCStoDB(String medicalId, String targetContractNo) throws Exception {
        JSONArray jsons = null;
        try {
            // An ApiException from the fetch is logged and rethrown unchanged, so nothing is
            // written and the caller sees the original failure.
            jsons = getPcsByMedicalId(medicalId, targetContractNo);
        } catch (ApiException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsMedicalInsuranceCoverage"), e.getMessage(), e);
            throw e;
        }
        // An empty result returns before the commit unit is read or any commit is issued.
        if (jsons.size() == 0) {
            return;
        }
        int commitUnit = 0;
        try {
            // Any exception while reading or parsing sync_commit_unit, and any zero or negative
            // value, leaves the batch size at 2000.
            commitUnit = Integer.parseInt(ConfigurationAccess.getConfig("sync_commit_unit"));
            if (commitUnit <= 0) {
                commitUnit = 2000;
            }
        } catch (Exception e) {
            // 異常の場合デフォルト2000
            commitUnit = 2000;
        }
        try {
            int i = 0;
            for (Object object : jsons) {
                JSONObject json = (JSONObject) object;
                i++;
                // put replaces any targetContractNo already in the payload, so every stored row
                // carries the contract number the records were fetched for.
                json.put("targetContractNo", targetContractNo);
                updateToDBFromJSON(json);

                // 一定件を実行するごとにコミットを行う
                if (i % commitUnit == 0 || i == jsons.size()) {
                    CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicalInsuranceCoverage"), e.getMessage(), e);
            try {
                // Rollback only undoes rows written since the last batch commit, so earlier
                // batches stay stored. A rollback failure is logged, and the original exception is
                // still thrown.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            throw e;
        }
    }

    /**
     * 指定した診療IDを持つ、保険カバレッジ情報を取得してくる
     * 
     * @param medicalId 診察ID
     * @param targetContractNo 対象契約番号
     * @return childPCSの保険カバレッジ情報
     */
    private JSONArray getPcsByMedicalId(String medicalId, String targetContractNo) throws ApiException {
        // medicalIdの紐づく保険カバレッジ情報を取得（シングルクォートはエスケープ）
        String filter = "medicalId eq '" + String.valueOf(medicalId).replace("'", "''") + "'";
        // The filter built above doubles single quotes, so an id a'b becomes 'a''b' inside the
        // OData expression. String.valueOf turns a null id into the text null rather than failing.
        return KikiApplication.KikiDao.getODataList(targetContractNo, "medicalinsurancecoverage", filter, 0, 0, null);
    }

    /**
     * 入力された診察IDで保険カバレッジ情報を取得
     * 
     * @param medicalId 診察ID
     * @param targetContractNo 対象契約番号
     * @return 保険カバレッジ情報
     */
    public MedicalInsuranceCoverageBean getMedicalInsuranceCoverageByMedicalId(String medicalId, String targetContractNo) throws Exception {
        MedicalInsuranceCoverageBean bean = null;
        // Parameters bind in the order of the placeholders: contract number, medicalId, then 0 for
        // deleteFlag so that only rows not flagged as deleted match.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(targetContractNo);
        params.add(medicalId);
        params.add(0);
        try (ResultSet res = CommonDBAccessor.callExecSql(// スキーマの特定
                KikiApplication.getConnection(), // 実行するSQL文
                "SELECT id,medicalId ,visitSettlementFlag ,staySettlementFlag ,operationSettlementFlag ,targetContractNo " +
                        "FROM medicalInsuranceCoverage " +
                        "WHERE targetContractNo = ? " +
                        "AND medicalId = ? " +
                        "AND deleteFlag = ?", // プリペアドステートメントのパラメータに代入する値
                params, // ログ用メッセージ
                "Log_FailGetMedicalInsuranceCoverage")) {

            // Only the first row is mapped. With no match the method returns null, and the query
            // has no ORDER BY to pick among several matches.
            if (res.next()) {
                bean = new MedicalInsuranceCoverageBean();

                bean.setId(res.getString("id"));
                bean.setMedicalId(res.getString("medicalId"));
                bean.setVisitSettlementFlag(res.getInt("visitSettlementFlag"));
                bean.setStaySettlementFlag(res.getInt("staySettlementFlag"));
                bean.setOperationSettlementFlag(res.getInt("operationSettlementFlag"));
                bean.setTargetContractNo(res.getString("targetContractNo"));
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetMedicalInsuranceCoverage"), e.getMessage(), e);
            throw e;
        }
        return bean;
    }

    @Override
    public String[] getCreateTableIndexes() {
        // Returns the shared static array itself.
        return INDEXES;
    }
}
