/*
 * Maintains depositTotalCache, which holds one deposit total per animal id.
 * updateDepositTotalCache deletes and rebuilds the rows for a set of animal ids in batches, adding
 * deposit receipt sums to medical deposits minus charges. getDepositTotalByCurrentAnimal reads the
 * cached total back.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * 一時預かりキャッシュDBクラス
 *
 */
public class DepositTotalCacheModel {

	/**
	 * The limit counts characters of the built IN list, not ids; for example, a 36-character id
	 * adds 39 characters, so a batch is sent after the 257th id, when the length reaches 10023.
	 */
	private static final int IN_VALUE_LENGTH = 10000;	// SQLのIN句に入れられる最大の長さ
	/**
	 * 動物IDをもとに仮預り合計情報の合計(仮預り金総額)を取得
	 * @param animalId 動物ID
	 * @return 仮預り合計情報の合計(仮預り金総額)
	 */
	public BigDecimal getDepositTotalByCurrentAnimal(String animalId) throws Exception {
		// Starting at zero means an animal without a cache row yields 0.
		BigDecimal depositTotal = new BigDecimal(0);
		ArrayList<Object> params = new ArrayList<Object>();
		ResultSet res = null;

		params.add(animalId);
		res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(),
								  "SELECT depositTotal FROM depositTotalCache WHERE id = ? ",
								  params,
								  "Log_FailGetDepositTotalCacheInfo");

		try {
			while (res.next()) {
				// Null totals are skipped, and if several rows share the id, their totals are
				// summed.
				if (res.getBigDecimal("depositTotal") != null) {
					depositTotal = depositTotal.add(res.getBigDecimal("depositTotal"));
				}
			}
			return depositTotal;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDepositTotalCacheInfo"),
													e.getMessage(), e);
			throw e;
		} finally {
			if (res != null) {
				// The statement is taken before the result set is closed, so that it can be closed
				// as well.
				Statement stmt = res.getStatement();
				res.close();
				if (stmt != null) {
					stmt.close();
				}
			}
		}
	}

	/**
	 * 一時預かりキャッシュを更新
	 * @param animalSet
	 * @throws Exception
	 */
	public void updateDepositTotalCache(Set<String> animalSet) throws Exception {
		StringBuilder inValue = new StringBuilder();
		// The iterator advances once per index, so the loop runs exactly size times, and an empty
		// set sends no SQL.
		Iterator<String> animalList = animalSet.iterator();

		for (int i = 0; i < animalSet.size(); i++) {
			String animalId = animalList.next();
			// SQL文字列リテラル内の単一引用符をエスケープ
			inValue.append("'").append(animalId == null ? null : animalId.replace("'", "''")).append("',");
			// A batch is sent when the list reaches the length limit or when the last id has been
			// added.
			if (inValue.length() >= IN_VALUE_LENGTH || i == animalSet.size() - 1) {
				if (inValue.length() > 0) {
					inValue.deleteCharAt(inValue.length() - 1);
				}
				// 一時仮預かりキャッシュクリア
				CommonDBAccessor.execUpdate(KikiApplication.getConnection(), String.format("DELETE FROM depositTotalCache WHERE id IN (%s)",inValue), null);
				// 一時仮預かり金総額キャッシュを作成
				ArrayList<Object> params = new ArrayList<Object>();
				// The hospital id is bound twice, once for the targetContractNo placeholder in
				// each subquery; %1$s inserts the same IN list three times.
				params.add(KikiApplication.LoginUser.getHospitalId());
				params.add(KikiApplication.LoginUser.getHospitalId());
				// CASE turns a NULL sum into 0 for an animal with no receipts or medical rows; for
				// example, receipts of 1000 plus medical cash of 500 with a charge of 300 give
				// 1200. Only medical rows with printedFlag 1 or editStatus 1 count, and ids that
				// are deleted or missing in ANIMAL get no cache row.
				CommonDBAccessor.execUpdate(KikiApplication.getConnection(), String.format("INSERT INTO depositTotalCache (SELECT a.Id AS Id ,CASE WHEN SUM(DCASH + DCARD + DTRANSFER + DOTHER) IS NULL THEN 0 ELSE SUM(DCASH + DCARD + DTRANSFER + DOTHER) END + CASE WHEN SUM(MCASH + MCARD + MTRANSFER + MOTHER - MCHARGE) IS NULL THEN 0 ELSE SUM(MCASH + MCARD + MTRANSFER + MOTHER - MCHARGE) END AS total FROM ANIMAL a LEFT OUTER JOIN ( SELECT animalid ,SUM(DEPOSITCASH) DCASH ,SUM(DEPOSITCARD) DCARD ,SUM(DEPOSITTRANSFER) DTRANSFER ,SUM(DEPOSITOTHER) DOTHER FROM DEPOSITRECEIPT WHERE animalid IN (%1$s) AND targetContractNo = ? AND deleteflag = 0 AND chargeExclusionFlag = 0 GROUP BY animalid ) AS d ON a.id = d.animalid LEFT OUTER JOIN ( SELECT animalid ,SUM(DEPOSITCASH) MCASH ,SUM(DEPOSITCARD) MCARD ,SUM(DEPOSITTRANSFER) MTRANSFER ,SUM(DEPOSITOTHER) MOTHER ,SUM(CHARGE) MCHARGE FROM MEDICAL WHERE animalid IN (%1$s) AND targetContractNo = ? AND deleteflag = 0 AND ( printedFlag = 1 OR editStatus = 1 ) GROUP BY animalid ) AS m ON a.id = m.animalid WHERE a.id IN (%1$s) AND a.deleteflag = 0 GROUP BY a.Id)",inValue), params);
				// Clears the list so that the next batch starts empty.
				inValue.setLength(0);
			}
		}
	}

}
