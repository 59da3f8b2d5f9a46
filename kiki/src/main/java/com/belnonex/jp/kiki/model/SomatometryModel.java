/*
 * Reads rows of the somatometry table, measurement records keyed by animalId and karteId with
 * columns such as somatometryWeight, somatometryBcs and somatometryDate, and returns them as beans
 * or simple values. Every query passes deleteFlag as a parameter, 0 meaning not deleted, and the
 * karte-based queries can also include rows with deleteFlag 1 and karteHiddenFlag 1. Full rows are
 * mapped through SomatometryBean.setFromResultSet, and both constructors set the parent's
 * mDataLinkFlag to true. The INDEXES array is supplied to the parent through
 * getCreateTableIndexes.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.SomatometryBean;
import com.belnonex.jp.kiki.bean.SomatometryListItemBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 体重（身体測定）のデータ操作を行うクラス。
 * インスタンスを生成時、mDataLinkFlagがTRUEに設定される。
 */
public class SomatometryModel extends AbstractBaseModel<SomatometryBean>{

	/** インデックス定義SQL */
	private static final String[] INDEXES = {"CREATE INDEX somatometry_index_f1 ON somatometry (animalId)"
												, "CREATE INDEX somatometry_index_f2 ON somatometry (karteId)"
												, "CREATE INDEX somatometry_index_karte_search_other ON somatometry (deleteFlag, other, karteId)"
												, "CREATE INDEX somatometry_index_karte_search_text ON somatometry (deleteFlag, text, karteId)"
											};

	/**
	 * コンストラクタ。
	 * @param authInfo ログインユーザ情報
	 */
	public SomatometryModel(AuthInfo authInfo) {
		super(authInfo, new SomatometryBean[0]);
		mDataLinkFlag = true;
	}
	
	/** 引数のないコンストラクタ */
	public SomatometryModel() {
		// Passes null as the AuthInfo, unlike the other constructor.
		super(null, new SomatometryBean[0]);
		mDataLinkFlag = true;
	}

	/**
	 * 体重情報一覧表示のための指定された動物IDの体重情報を取得する。
	 * bcsMasterはなくてもデータ取得結果に影響しないため、LEFT JOINを行うようにしている。
	 *
	 * @param animalId          動物ID
	 * @param prefixMap         診療医療機関接頭辞MAP
	 * @return  体重情報一覧
	 */
	public List<SomatometryListItemBean> getSomatometryByAnimalId(String animalId, Map<String, String> prefixMap) throws SQLException {
		List<SomatometryListItemBean> result = new ArrayList<>();
		ArrayList<Object> params = new ArrayList<>();
		params.add(animalId);
		// 未削除のみを取得する
		params.add(0);
		// The LEFT JOIN keeps measurements with no matching bcs master row, leaving bcsDisplay
		// null; a master row matches when it is united or has the same contract. somatometryBcs is
		// compared as text with itemid cast to CHAR(12). At most the 200 newest rows by
		// somatometryDate are returned.
		try (
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT sm.*, ms.label bcsDisplay "
					+ "FROM somatometry sm LEFT JOIN master ms "
					+ "ON ms.category = 'bcs' "
					+ "AND sm.somatometryBcs = CAST(ms.itemid as CHAR(12)) "
					+ "AND ((ms.unitedFlag = 0 AND ms.targetContractNo = sm.targetContractNo) OR ms.unitedFlag = 1) "
                    +"WHERE sm.animalId = ? AND sm.deleteFlag = ? ORDER BY sm.somatometryDate DESC FETCH FIRST 200 ROWS ONLY",
                    params)) {

			while (res.next()) {
				SomatometryListItemBean bean = new SomatometryListItemBean();
				// bcsDisplay is a join alias, not a somatometry column, so it is set separately
				// after the common row mapping.
				bean.setFromResultSet(res);
				bean.setBcsDisplay(res.getString("bcsDisplay"));

				String karteNoPrefix = "";
				// A null map or a contract number missing from it gives an empty prefix, never
				// null.
				if (prefixMap != null && prefixMap.containsKey(bean.getTargetContractNo())) {
					karteNoPrefix = prefixMap.get(bean.getTargetContractNo());
				}
				bean.setEnforcementHospital(karteNoPrefix);
				result.add(bean);
			}

			return result;

		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 体重情報のあるカルテIDを取得する
	 * 
	 * @param id 動物ID
	 * @param isIncludingDeletedKarte 削除カルテを含むか否かのフラグ
	 * @return　カルテIDのセット
	 * @throws Exception 
	 */
	public Set<String> getSomatometryKarteIdList(String id, boolean isIncludingDeletedKarte) throws Exception {
		//引数設定
		ArrayList<Object> params = new ArrayList<>();
		params.add(id);

		//Sql文作成
		String sql = "";
		// With the flag true a row qualifies if not deleted, or if deleted and hidden with its
		// karte; the values 0, 1 and 1 fill the three added placeholders in order.
		if (isIncludingDeletedKarte) {
			sql = String.format("SELECT karteId FROM somatometry WHERE animalId = ? %s "
					, " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
			params.add(0);
			params.add(1);
			params.add(1);
		} else {
			sql = String.format("SELECT karteId FROM somatometry WHERE animalId = ? %s "
					, " AND deleteFlag = ? ");
			params.add(0);
		}
		
		Set<String> set = new HashSet<>();
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
			String karteId = null;
			while (res.next()) {
				karteId = res.getString("karteId");
				// Null and empty karteIds are skipped, and repeated ids collapse in the set so
				// each karte appears once.
				if (karteId != null && karteId.length() > 0) {
					set.add(karteId);
				}
			}
			return set;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetSomatometry"), e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * 動物IDに対する身体測定の存在チェック
	 * 
	 * @param animalId 動物ID
	 * @return　身体測定のある/ないフラグ
	 * @throws Exception 
	 */
	public boolean checkSomatometryExists(String animalId) throws Exception {
		ArrayList<Object> params = new ArrayList<>();
		//Sql文作成
		String strQuery = "SELECT count(*) FROM somatometry WHERE animalId = ? AND deleteFlag = ?";
		params.add(animalId);
		params.add(0);
		
        int somatometryNum =0;
		try (ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), strQuery, params, "Log_FailGetSomatometry")) {
			if (res.next()) {
                //件数のカウントを取得
                somatometryNum = res.getInt(1);
			}
        } catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetSomatometry"), e.getMessage(), e);
			throw e;
		}
		// count(*) returns one row; any non-zero count means at least one undeleted record exists.
		return somatometryNum != 0;
	}

    /**
     * 指定された動物IDの最新の体重を取得する。
     *
     * @param animalId          動物ID
     * @return  体重
     */
	public String getSomatometryWeightByAnimalId(String animalId) throws SQLException {
	    ArrayList<Object> params = new ArrayList<>();
	    params.add(animalId);
	    // 未削除のみを取得する
	    params.add(0);
	    // Stays empty when the animal has no undeleted rows; a SQL NULL weight in the newest row
	    // returns null instead.
	    String weight = "";
	    try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
			        "SELECT somatometryWeight FROM somatometry WHERE animalId = ? AND deleteFlag = ? ORDER BY somatometryDate DESC FETCH FIRST " + "1" + " ROWS ONLY", params)) {

	        if(res.next()) {
	            weight = res.getString("somatometryWeight");
            }
			return weight;

		} catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * データの取得SQLを実行し、その結果をListにセットして返却する。
	 *
	 * @param sql 実行するクエリ
	 * @param params SQLに設定するパラメータ
	 * @return SQLの実行結果
	 */
	public List<SomatometryBean> execQuery(String sql, ArrayList<Object> params) throws Exception {
		// LinkedList keeps the rows in the order the query returned them.
		List<SomatometryBean> resultList = new LinkedList<>();
		try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
			//カラムと項目名の紐づけを行う
			while (res.next()) {
				SomatometryBean somatometryBean = new SomatometryBean();
				somatometryBean.setFromResultSet(res);
		    	resultList.add(somatometryBean);
			}

		} catch (Exception e) {
			// Every failure here is logged with the Log_FailGetHospitalData key and rethrown.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
			throw e;
		}
		return resultList;
	}

    /**
     * 指定されたカルテIDに関わる体重情報履歴の一覧を取得する。
     *
     * @param karteId                 カルテID
     * @param isIncludingDeletedKarte 削除カルテを含むか否かのフラグ
     * @return 体重情報リスト
     * @throws Exception
     */
    public List<SomatometryBean> getSomatometryListByKarteId(String karteId, boolean isIncludingDeletedKarte) throws Exception {
        //引数設定
        ArrayList<Object> params = new ArrayList<>();
        params.add(karteId);

        //Sql文作成
        String sql = "";
        // Rows sort by displayOrder cast to INTEGER, with an empty or null displayOrder counted as
        // 0, then by createdAt; for example values '10', '' and '2' come out as '', '2', '10'
        // rather than in text order.
        if (isIncludingDeletedKarte) {
            sql = String.format("SELECT * FROM somatometry WHERE karteId = ? %s ORDER BY CASE WHEN LENGTH (displayOrder) > 0 THEN CAST (displayOrder as INTEGER) ELSE 0 END ASC, createdAt ASC"
                    , " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
            params.add(0);
            params.add(1);
            params.add(1);
        } else {
            sql = String.format("SELECT * FROM somatometry WHERE karteId = ? %s ORDER BY CASE WHEN LENGTH (displayOrder) > 0 THEN CAST (displayOrder as INTEGER) ELSE 0 END ASC, createdAt ASC"
                    , " AND deleteFlag = ? ");
            params.add(0);
        }


        // The deleteFlag variants differ only in the WHERE fragment and its parameters; both share
        // the same ORDER BY.
        return execQuery(sql, params);
    }


    /**
	 * テーブル定義インデックス分のSQL文を取得する
	 * @return SQL文の配列
	 */
    @Override
    public String[] getCreateTableIndexes() {
    	// Returns the static array itself, not a copy; it holds four index definitions.
    	return INDEXES;
    }

}
