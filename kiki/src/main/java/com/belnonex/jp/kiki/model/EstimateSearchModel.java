/*
 * Searches estimates joined with their animal and keeper, returning either a row count or a list
 * of beans. Both public methods pass a base SELECT and an empty parameter list to
 * createEstimateSearchQuery, which appends condition fragments from
 * CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS and adds their values to the same list in the same
 * order, so placeholders and values stay aligned. Only rows whose estimate, animal and keeper all
 * have deleteFlag 0 are matched. Queries run on KikiApplication's connection, the result set is
 * closed in finally, and failures are logged and rethrown.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.EstimateSearchBean;
import com.belnonex.jp.kiki.bean.EstimateSearchConditionBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CommonDefineSQL;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Modelクラス：見積[検索]
 */
public class EstimateSearchModel
{
	/**
	 * 見積検索件数取得
	 * @param searchCond 検索条件Bean
	 * @return 件数
	 * @throws Exception
	 */
	public int getEstimateSearchResultCount(EstimateSearchConditionBean searchCond) throws Exception
	{
		// Stays 0 if the sum query returns no row.
		int ret = 0;

		// Filled by createEstimateSearchQuery as a side effect and then bound to the outer query
		// unchanged.
		ArrayList<Object> params = new ArrayList<Object>();

		StringBuilder strQueryEstimate;
		String strQuery;

		//計数用のSQL作成。引数にwhere句以降を作成するSQLを作成して渡す。
		strQueryEstimate = new StringBuilder(createEstimateSearchQuery(searchCond,

			" SELECT "
			+ "        count(*) cnt "
			+ "    FROM "
			+ "        ESTIMATE e1 INNER JOIN animal a1 "
			+ "            ON e1.animalid = a1.id INNER JOIN keeper k1 "
			+ "            ON a1.keeperid = k1.id "
			+ "    WHERE e1.deleteFlag = ? "
			+ "      AND a1.deleteFlag = ? "
			+ "      AND k1.deleteFlag = ? ",

			params));

		//件数を合計
		strQuery =
			 " SELECT SUM(cnt) as rowcount from ( " +
			         strQueryEstimate.toString() +
				 " ) as allrec ";

		ResultSet res = null;
		try
		{
			//クエリ実行
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),strQuery.toString(),params);

			// SUM over the inner count(*) gives one row; getInt turns an SQL NULL into 0.
			if (res.next())
			{
				ret = res.getInt("rowcount");
			}

		}
		catch (Exception e)
		{
		    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectEstimateDetailList"), e.getMessage(), e);
			throw e;
		}
		finally
		{
			// Runs on success and failure alike, so the result set never outlives the call.
			CommonDBAccessor.closeResultSet(res);
		}

		return ret;
	}

	/**
	 * 対象検索結果をリストに詰めて返す。
	 * @param searchCond 検索条件Bean
	 * @return 対象リスト
	 * @throws Exception
	 */
	public ArrayList<EstimateSearchBean> getEstimateSearchResult(EstimateSearchConditionBean searchCond) throws Exception
	{
		//返り値オブジェクト
		ArrayList<EstimateSearchBean> resList = new ArrayList<EstimateSearchBean>();
		EstimateSearchBean resItem;

		ArrayList<Object> params = new ArrayList<Object>();

		StringBuilder strQuery;

		//where句以下を付加したSQLを作成
		strQuery = new StringBuilder(createEstimateSearchQuery(searchCond,

			 " SELECT "
			+ "        e1.id AS id "
			+ "        ,e1.animalId AS animalId "
			+ "       ,e1.estimateNo AS estimateNo "
			+ "        ,e1.estimateName AS estimateName "
			+ "        ,e1.estimateDate AS estimateDate "
			+ "        ,e1.estimateAmount AS estimateAmount "
			+ "        ,a1.KarteNoFirst AS karteNoFirst "
			+ "        ,a1.karteNoSecond AS karteNoSecond "
			+ "        ,k1.familyName AS familyName "
			+ "        ,k1.firstName AS firstName "
			+ "        ,k1.familyNameKana AS familyNameKana "
			+ "        ,k1.firstNameKana AS firstNameKana "
			+ "        ,a1.name AS animalName "
			+ "        ,a1.kana AS animalNameKana "
			+ "        ,a1.targetContractNo "
			+ "        ,e1.reduction "
			+ "    FROM "
			+ "        ESTIMATE e1 INNER JOIN animal a1 "
			+ "            ON e1.animalid = a1.id INNER JOIN keeper k1 "
			+ "            ON a1.keeperid = k1.id "
			+ "    WHERE e1.deleteFlag = ? "
			+ "      AND a1.deleteFlag = ? "
			+ "      AND k1.deleteFlag = ? ",

			params));

		ResultSet res = null;
		try
		{
			//クエリ実行
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),strQuery.toString(),params);

			// Each row becomes one bean, added in the order the database returns them.
			while (res.next())
			{
				//レコードをBeanに詰める。
				resItem = setResultToBean(res);

				//リストに追加
				resList.add(resItem);

			}
		}
		catch (Exception e)
		{
		    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSelectEstimateDetailList"), e.getMessage(), e);
			throw e;
		}
		finally
		{
			CommonDBAccessor.closeResultSet(res);
		}

		return resList;
	}
	/**
	 * where句以下のSQLを作成して返す。
	 * @param searchCond 見積検索条件Bean
	 * @param baseQuery Where句以降を作成する前の基本となるクエリ
	 * @param params PreparedStatementにセットするパラメータリスト
	 * @return where句作成済みのSQL文字列
	 */
	private String createEstimateSearchQuery(EstimateSearchConditionBean searchCond,String baseQuery,ArrayList<Object> params )
	{
		String ret = "";

		ret = baseQuery;
		// These three zeros bind the three deleteFlag placeholders of the base query, so they must
		// be added before any condition value.
		params.add(0); //見積
		params.add(0); //動物
		params.add(0); //飼い主

		// An empty string skips the condition; the getter must not return null because length() is
		// called on it directly.
		if(searchCond.getKarteNoFirst().length() > 0)
		{
			ret += CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS.get("karteNoFirst");

			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getKarteNoFirst()));
		}
		if(searchCond.getKarteNoSecond().length() > 0)
		{
			ret += CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS.get("karteNoSecond");

			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getKarteNoSecond()));
		}

		//入力されている場合に where句追加
		if(searchCond.getFamilyName().length() > 0)
		{
			ret += CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS.get("familyName");

			//パラメータのセット
			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getFamilyName()));
			// The same value is added twice, so the familyName fragment must carry two
			// placeholders; changing one side alone shifts every later parameter.
			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getFamilyName()));
		}
		if(searchCond.getFirstName().length() > 0)
		{
			ret += CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS.get("firstName");

			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getFirstName()));
			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getFirstName()));
		}
		if(searchCond.getAnimalName().length() > 0)
		{
			ret += CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS.get("animalName");

			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getAnimalName()));
			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getAnimalName()));
		}
		if(searchCond.getEstimateNo().length() > 0)
		{
			ret += CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS.get("estimateNo");

			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getEstimateNo()));
		}
		// Dates are bound as they are, without the partial-match wrapping; a null date skips the
		// condition.
		if(searchCond.getEstimateDateFrom() != null)
		{
			ret += CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS.get("estimateDateFrom");

			params.add(searchCond.getEstimateDateFrom());
		}
		if(searchCond.getEstimateDateTo() != null)
		{
			ret += CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS.get("estimateDateTo");

			params.add(searchCond.getEstimateDateTo());
		}

		if(searchCond.getEstimateName().length() > 0)
		{
			ret += CommonDefineSQL.ESTIMATE_SEARCH_CONDITIONS.get("estimateName");

			params.add(CommonDBAccessor.setPartialLikeChar(searchCond.getEstimateName()));
		}
		// For example, with only karteNoFirst "12" set, params becomes 0, 0, 0 and the wrapped
		// "12", and one fragment is appended.
		return ret;
	}

	/**
	 * 1レコードを見積検索Bean.EstimateSearchBeanにセットして返す。
	 * @param res 検索結果を1件オブジェクト
	 * @return EstimateSearchBean移し替え後オブジェクト
	 */
	private EstimateSearchBean setResultToBean(ResultSet res) throws Exception
	{

		// Reads columns by the aliases of the list query's SELECT, so it cannot be used with the
		// count query.
		EstimateSearchBean resItem = new EstimateSearchBean();

		//Beanにセット
		resItem.setId(res.getString("id"));
		resItem.setAnimalId(res.getString("animalId"));
		resItem.setEstimateNo(res.getString("estimateNo"));
		// getDate keeps only the date part of the column.
		resItem.setEstimateDate(res.getDate("estimateDate"));
		resItem.setKarteNoFirst(res.getString("karteNoFirst"));
		resItem.setKarteNoSecond(res.getString("karteNoSecond"));
		resItem.setKeeperFamilyName(res.getString("familyName"));
		resItem.setKeeperFamilyNameKana(res.getString("familyNameKana"));
		resItem.setKeeperFirstName(res.getString("firstName"));
		resItem.setKeeperFirstNameKana(res.getString("firstNameKana"));
		resItem.setAnimalName(res.getString("animalName"));
		resItem.setAnimalNameKana(res.getString("animalNameKana"));
		resItem.setEstimateName(res.getString("estimateName"));
		resItem.setEstimateAmount(res.getBigDecimal("estimateAmount"));
		resItem.setTargetContractNo(res.getString("targetContractNo"));
		resItem.setReduction(res.getBigDecimal("reduction"));

		return resItem;
	}
}
