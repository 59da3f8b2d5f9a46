/*
 * Reads and writes the local centralizedCustomer table, which holds the other hospitals in this
 * hospital's centralized customer group, and fetches that group's records from a remote OData list
 * through KikiApplication.KikiDao. getCentralizedCustomerGroupHospitalList pages through
 * getPcsData to collect contract numbers, while updateAdd builds a bean with makeBean and then
 * picks update or regist by counting rows that have the same id. Lookups by contract number first
 * check whether the number is the logged-in hospital, and if so answer from HospitalModel instead
 * of the table. The static helpers fill JavaFX combo boxes with the own hospital first, and order
 * beans by kana and then name. The SQL calls share the connection from
 * KikiApplication.getConnection(), bind positional parameters, and most of them log a failure
 * before rethrowing it.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 動物病院情報モデルクラス
 *
 */
public class CentralizedCustomerModel {

    /** デフォルトのダウンロード件数 */
    private static final int DEFAULT_DOWNLOAD_COUNT = 2000;

	/** 日付正規表現 */
	private static final String PCS_UPDATED_PATTERN = "^/Date\\((\\d{1,})\\)/$";


	/**
	 * 動物病院情報を取得する(PCS)
	 *
	 * @return 動物病院情報
	 * @throws Exception Exception
	 */
	@SuppressWarnings("unchecked")
	public JSONArray getPcsData(String centralizedCustomerGroupNo,int top ,int skip, long lastSyncDate) throws Exception {
		JSONArray resultJsonArray;
        // The OData filter quotes the group number and the lower time bound and fixes deleteFlag
        // at 0. For example, group "G1" with lastSyncDate 0 gives "centralizedCustomerGroupNo eq
        // 'G1' and __updated ge '0' and deleteFlag eq 0". Because "ge" is inclusive, a record
        // whose __updated equals the bound is returned again on the next request.
        String filter = "centralizedCustomerGroupNo eq '" + centralizedCustomerGroupNo +"' and __updated ge '" + lastSyncDate + "'" + " and deleteFlag eq " + 0; // デフォルトが0
		// Results are ordered by contract number, and top/skip are applied over that ordering.
		String order = "contractNo";
		try {
			resultJsonArray = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), "centralizedcustomer", filter, top, skip, order);
		}catch (ApiException e) {
			// The log line rebuilds the request path from the same entity, filter, top, skip and
			// order, so the failing query can be reproduced; the ApiException is then rethrown
			// unchanged.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"), String.format("/api/v1/entity/%s?$filter=%s&$top=%d&$skip=%d&$order=%s", "centralizedcustomer", filter, top, skip, order), e);
			throw e;
		}catch (Exception e) {
			// Any other exception goes to the caller without being logged here.
			throw e;
		}
		return resultJsonArray;
	}

    /**
     * 動物病院情報BeanのFactoryメソッド
     * @param contractNo  契約番号
     * @param centralizedCustomerGroupNo  集中管理グループ番号
     * @param name  動物病院名
     * @param kana  動物病院名（フリガナ）
     * @param karteNoPrefix カルテ番号接頭辞
     * @return 動物病院情報Bean
     */
    public CentralizedCustomerBean makeBean(String contractNo ,String centralizedCustomerGroupNo ,String name ,String kana ,String karteNoPrefix) {

    	CentralizedCustomerBean centralizedCustomerBean = new CentralizedCustomerBean();

    	Date nowDate = new Date();

    	// The id is set to the contract number, so rows created through updateAdd hold the same
    	// value in id and contractNo; this is why isExistCentralizedCustomer is called with the
    	// contract number but matches the id column.
    	centralizedCustomerBean.setId(contractNo);
    	centralizedCustomerBean.setContractNo(contractNo);
    	centralizedCustomerBean.setCentralizedCustomerGroupNo(centralizedCustomerGroupNo);
    	centralizedCustomerBean.setName(name);
    	centralizedCustomerBean.setKana(kana);
    	centralizedCustomerBean.setKarteNoPrefix(karteNoPrefix);
    	// Beans built here always start as not deleted (0), which is the value the list queries
    	// filter on.
    	centralizedCustomerBean.setDeleteFlag(0);
    	// Both user columns take the logged-in user, but update() writes only updatedBy, so an
    	// existing row keeps its original createdBy.
    	centralizedCustomerBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
    	centralizedCustomerBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
    	centralizedCustomerBean.setCreatedAt(nowDate);
    	centralizedCustomerBean.setUpdatedMetaData(nowDate);

    	return centralizedCustomerBean;
    }

    /**
     *
     *  動物病院情報を1レコード登録/更新します。
     *
     * @param   contractNo  契約番号
     * @param   centralizedCustomerGroupNo  集中管理グループ番号
     * @param   name  動物病院名
     * @param   kana  動物病院名（フリガナ）
     * @param   karteNoPrefix カルテ番号接頭辞
     * @throws Exception
     */
    public void updateAdd(String contractNo ,String centralizedCustomerGroupNo ,String name ,String kana ,String karteNoPrefix) throws Exception {

    	// A single bean is built before the existence check and is used by whichever branch runs.
    	CentralizedCustomerBean centralizedCustomerBean = makeBean(contractNo, centralizedCustomerGroupNo, name, kana, karteNoPrefix);

        // Choosing between update and insert by id means repeated calls for the same contract
        // number keep one row and overwrite its fields, instead of adding rows.
        if (isExistCentralizedCustomer(contractNo)) {
            // ローカルに同一契約番号のレコードが存在するため更新
        	update(centralizedCustomerBean);
        } else {
            // ローカルに同一契約番号のレコードが存在しないため新規登録
        	regist(centralizedCustomerBean);
        }
    }

    /**
     * 動物病院が存在するかチェック<br>
     * @param id 動物病院ID
     * @return 存在するか
     * @throws Exception SQLException
     */
    private boolean isExistCentralizedCustomer(String id) throws Exception {
    	int count = 0;
    	boolean exist = false;
    	ArrayList<Object> mParams = new ArrayList<Object>();
    	mParams.add(id);
        ResultSet res = null;
		try {
			// count(*) without GROUP BY returns exactly one row, so a count above zero means at
			// least one row already has this id.
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT count(*) as count FROM centralizedCustomer WHERE id = ?", mParams);
            if (res.next()) {
            	count = res.getInt("count");
            }
            if (count > 0) {
            	// 存在する
            	exist = true;
            }
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"), e.getMessage() + "(" + id + ")", e);
			throw e;
		} finally {
			// The result set is closed in finally, so it is released on both the success and the
			// failure path.
			if(res != null) {
				res.close();
			}
		}
		return exist;
    }

    /**
     * 動物病院情報の登録を行う。
     *   @param centralizedCustomerBean 動物病院情報
     *   @return 処理結果
     *   @throws Exception Exception
     */
    public String regist(CentralizedCustomerBean centralizedCustomerBean) throws Exception{

    	// Values are bound by position and must stay in the same order as the INSERT column list,
    	// twelve values for twelve placeholders.
    	ArrayList<Object> mParams = new ArrayList<Object>();
    	mParams.add(centralizedCustomerBean.getId());
    	mParams.add(centralizedCustomerBean.getContractNo());
    	mParams.add(centralizedCustomerBean.getCentralizedCustomerGroupNo());
    	mParams.add(centralizedCustomerBean.getName());
    	mParams.add(centralizedCustomerBean.getKana());
    	mParams.add(centralizedCustomerBean.getKarteNoPrefix());
    	// makeBean does not set lastSyncDate, so for beans coming from updateAdd this column gets
    	// whatever the bean holds by default.
    	mParams.add(centralizedCustomerBean.getLastSyncDate());
    	mParams.add(centralizedCustomerBean.getDeleteFlag());
    	mParams.add(centralizedCustomerBean.getCreatedBy());
    	mParams.add(centralizedCustomerBean.getUpdatedBy());
    	// Date fields go through CommonUtil.sqlTimestampConvert before binding.
    	mParams.add(CommonUtil.sqlTimestampConvert(centralizedCustomerBean.getCreatedAt()));
    	mParams.add(CommonUtil.sqlTimestampConvert(centralizedCustomerBean.getUpdatedAt()));

        try {
        	CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "INSERT INTO centralizedCustomer (id,contractNo,centralizedCustomerGroupNo,name,kana,karteNoPrefix,lastSyncDate,deleteFlag,createdBy,updatedBy,createdAt,updatedAt) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", mParams);
        } catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistCentralizedCustomerInfo"), e.getMessage() + "(" +centralizedCustomerBean.getContractNo() + ")", e);
			throw e;
        }

        // The result is the id the caller supplied; no generated key is read back.
        return centralizedCustomerBean.getId();
    }

    /**
     * 動物病院情報の更新を行う。
     *   @param centralizedCustomerBean 動物病院情報
     *   @throws Exception Exception
     */
    public void update(CentralizedCustomerBean centralizedCustomerBean) throws Exception{

    	// Eight SET values come first and the id for the WHERE clause comes last, matching the
    	// placeholder order; createdBy, createdAt and lastSyncDate are not in the statement, so an
    	// update never changes them.
    	ArrayList<Object> mParams = new ArrayList<Object>();
    	mParams.add(centralizedCustomerBean.getContractNo());
    	mParams.add(centralizedCustomerBean.getCentralizedCustomerGroupNo());
    	mParams.add(centralizedCustomerBean.getName());
    	mParams.add(centralizedCustomerBean.getKana());
    	mParams.add(centralizedCustomerBean.getKarteNoPrefix());
    	mParams.add(centralizedCustomerBean.getDeleteFlag());
    	mParams.add(centralizedCustomerBean.getUpdatedBy());
    	mParams.add(CommonUtil.sqlTimestampConvert(centralizedCustomerBean.getUpdatedAt()));
    	mParams.add(centralizedCustomerBean.getId());

        try {
    		// The code does not check how many rows changed, so it does not report whether the id
    		// matched a row.
    		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "UPDATE centralizedCustomer SET contractNo=?, centralizedCustomerGroupNo=?, name=?, kana=?, karteNoPrefix=?, deleteFlag=?, updatedBy=?, updatedat=? WHERE id=?", mParams);
        } catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateCentralizedCustomerInfo"), e.getMessage() + "(" + centralizedCustomerBean.getContractNo() + ")", e);
			throw e;
        }

    }

    /**
     * 動物病院情報の最終同期日時を更新を行う。
     *   @param id 動物病院情報ID
     *   @param lastDate 最終同期日時
     *   @throws Exception Exception
     */
    public void updateLastSyncDate(String id, String lastDate) throws Exception{

    	// The user and time stamps come from the current login and clock, not from any bean, so
    	// only the sync marker and these audit columns change.
    	Date nowDate = new Date();
    	ArrayList<Object> mParams = new ArrayList<Object>();
    	// lastDate is stored exactly as the string passed in.
    	mParams.add(lastDate);
    	mParams.add(KikiApplication.LoginUser.getUserId());
    	mParams.add(CommonUtil.sqlTimestampConvert(nowDate));
    	mParams.add(id);

        try {
        	CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "UPDATE centralizedCustomer SET lastSyncDate=?,updatedBy=?, updatedat=? WHERE id=?", mParams);
        } catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateCentralizedCustomerInfo"), e.getMessage() + "(" + id + ")", e);
			throw e;
        }

    }

    /**
     * ResultSetからBeanを作成する。
     * 取得する項目は以下のみ。
     *   ID
     *   契約番号
     *   集中管理グループ番号
     *   動物病院名
     *   カルテ番号接頭辞
     *   @param res result set
     *   @return bean
     *   @throws SQLException DB操作エラーの場合
     */
    public static CentralizedCustomerBean createBean(ResultSet res) throws SQLException {
        // Only the five columns that the SELECTs in getHospitalList and getComboItem alias are
        // read; kana, lastSyncDate, deleteFlag and the audit fields stay unset on these beans.
        // JDBC column labels are case-insensitive, so "ID" matches the alias "id".
        CentralizedCustomerBean centralizedCustomerBean = new CentralizedCustomerBean();
        centralizedCustomerBean.setId(res.getString("ID"));
        centralizedCustomerBean.setContractNo(res.getString("contractNo"));
        centralizedCustomerBean.setCentralizedCustomerGroupNo(res.getString("centralizedCustomerGroupNo"));
        centralizedCustomerBean.setName(res.getString("name"));
        centralizedCustomerBean.setKarteNoPrefix(res.getString("karteNoPrefix"));
        return centralizedCustomerBean;
    }

    /**
     * 自病院と，同じ集中管理グループ番号に属する動物病院の一覧を取得する。
     * 自分自身の動物病院のデータについては，centralizedCustomerテーブルではなく，
     * hospitalテーブルから取得する。
     *   @param myHospitalFlag 自病院含むフラグ true:自病院含む false:自病院含まない
     *   @throws Exception Exception
     */
    public static List<CentralizedCustomerBean> getHospitalList(boolean myHospitalFlag) throws Exception {

        ArrayList<Object> mParams = new ArrayList<Object>();
        // This is the deleteFlag value for the centralizedCustomer WHERE clause; it is always the
        // first placeholder.
        mParams.add(0); //deleteFlag
        try {
            String sql = null;
            // With the flag set, the own hospital row from the hospital table is added by UNION,
            // using licenseId as both id and contractNo. Its "my" value of '1' puts it first under
            // ORDER BY my desc, and the remaining rows follow in contract-number order. UNION also
            // removes any fully duplicate rows.
            if (myHospitalFlag) {
                //自病院含む
                //hospitalテーブルの自身のデータと，ユニオン
                sql = "SELECT '0' AS my ,id AS id ,contractNo AS contractNo ,centralizedCustomerGroupNo AS centralizedCustomerGroupNo ,name AS name ,karteNoPrefix AS karteNoPrefix"
                        + " FROM centralizedCustomer"
                        + " WHERE deleteFlag = ?"
                        + " UNION"
                        + " SELECT '1' AS my ,licenseId AS id ,licenseId AS contractNo ,centralizedCustomerGroupNo AS centralizedCustomerGroupNo ,name AS name ,karteNoPrefix AS karteNoPrefix"
                        + " FROM hospital"
                        + " WHERE deleteFlag = ?"
                        + " ORDER BY my desc ,contractNo";
                // The second deleteFlag value fills the placeholder in the hospital half of the
                // union.
                mParams.add(0); //deleteFlag
            } else {
                //自病院含まない
                sql = "SELECT '0' AS my ,id AS id ,contractNo AS contractNo ,centralizedCustomerGroupNo AS centralizedCustomerGroupNo ,name AS name ,karteNoPrefix AS karteNoPrefix FROM centralizedCustomer WHERE deleteFlag = ? ORDER BY my desc ,contractNo";
            }

            // The "my" column exists only for ordering; createBean never reads it.
            try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mParams)) {
            List<CentralizedCustomerBean> centralizedCustomerBeanList = new ArrayList<CentralizedCustomerBean>();
            while (res.next()) {
                centralizedCustomerBeanList.add(createBean(res));
            }

            return centralizedCustomerBeanList;
            }

        } catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateCentralizedCustomerInfo"), e.getMessage(), e);
			throw e;
        }

    }

    /**
     * 動物病院を契約番号から動物病院名に変換
     * @param   contractNo  契約番号
     * @param   isDeleteFlag 論理削除を検索条件に含める場合はtrue＞論理削除されているレコード以外を取得
     * @return contractNoに該当する動物病院名
     * @throws  exception 契約番号の動物病院情報取得エラーの場合
     */
    public String getNameByContractNo(String contractNo ,boolean isDeleteFlag) throws Exception  {

        // When the contract number equals the logged-in hospital's id, the name comes from
        // HospitalModel, because the own hospital's data is taken from the hospital table rather
        // than centralizedCustomer.
        if(KikiApplication.LoginUser.getHospitalId().equals(contractNo)) {

        	//自分自身の場合

            HospitalModel hospitalModel = new HospitalModel();
            HospitalBean hospitalBean = hospitalModel.getHospitalData();
            return hospitalBean.getName();

        } else {

        	CentralizedCustomerBean centralizedCustomerBean = getCentralizedCustomerInfoByContractNo(contractNo, isDeleteFlag);
        	// An unknown contract number gives an empty string rather than null.
        	if(centralizedCustomerBean == null) {
        		return "";
        	} else {
        		return centralizedCustomerBean.getName();
        	}

        }

    }

    /**
     * 動物病院を契約番号からカルテ番号接頭辞に変換
     * @param   contractNo  契約番号
     * @param   isDeleteFlag 論理削除を検索条件に含める場合はtrue＞論理削除されているレコード以外を取得
     * @return contractNoに該当する動物病院のカルテ番号接頭辞
     * @throws  exception 契約番号の動物病院情報取得エラーの場合
     */
    public String getKarteNoPrefixByContractNo(String contractNo ,boolean isDeleteFlag) throws Exception  {

    	if(KikiApplication.LoginUser.getHospitalId().equals(contractNo)) {

    		//自分自身の場合

    		HospitalModel hospitalModel = new HospitalModel();
    		HospitalBean hospitalBean = hospitalModel.getHospitalData();
    		return hospitalBean.getKarteNoPrefix();

    	} else {

    		CentralizedCustomerBean centralizedCustomerBean = getCentralizedCustomerInfoByContractNo(contractNo, isDeleteFlag);

    		// A missing row and a row with no prefix both give an empty string, so the caller
    		// never receives null from this path.
    		if( centralizedCustomerBean == null || centralizedCustomerBean.getKarteNoPrefix() == null) {
    			return "";
    		} else {
    			return centralizedCustomerBean.getKarteNoPrefix();
    		}
    	}
    }

    /**
     * セル名(動物病院個別にリクエストをかけるときの宛先セル名)から動物病院(契約番号)を逆引きする。
     * 全動物病院の契約番号をループして，同じセル名かどうかを確認することで動物病院を逆引きする。
     * @param targetHospitalCellName 宛先セル名
     * @return 契約番号
     * @throws Exception Exception
     */
    public String getHospitalCellNameToContractNo(String targetHospitalCellName) throws Exception {

        // The candidates are the own hospital plus every centralizedCustomer row that is not
        // deleted, in own-first then contract-number order.
        List<CentralizedCustomerBean> centralizedCustomerBeanList = getHospitalList(true);

        //対象のセル名が見つかる契約番号を返す
        for (CentralizedCustomerBean centralizedCustomerBean : centralizedCustomerBeanList) {

            // A cell name is the fixed prefix followed by CommonUtil.stringToMD5 of the contract
            // number. A hash cannot be turned back into its input, so each candidate is hashed and
            // compared in turn, and the first match wins.
            String hospitalCellName = "pethr-anicom_receptor-hospital-" + CommonUtil.stringToMD5(centralizedCustomerBean.getContractNo());

            if(hospitalCellName.equals(targetHospitalCellName)){
                return centralizedCustomerBean.getContractNo();
            }
        }
        // null means that no candidate's cell name matched, which also covers an empty candidate
        // list.
        return null;
    }

    /**
     * 動物病院情報をローカルDBから契約番号をキーに取得<br>
     * @param contractNo 契約番号
     * @param isDeleteFlag 論理削除を検索条件に含める場合はtrue＞論理削除されているレコード以外を取得
     * @return 動物病院情報Bean
     * @throws Exception Exception
     */
    public CentralizedCustomerBean getCentralizedCustomerInfoByContractNo(String contractNo ,boolean isDeleteFlag) throws Exception {

    	// The method returns null when no row matches.
    	CentralizedCustomerBean centralizedCustomerBean = null;
    	ArrayList<Object> params = new ArrayList<Object>();
    	params.add(contractNo);

    	String sql = null;
    	// When true, only rows with deleteFlag 0 qualify; when false, deleted rows are returned as
    	// well.
    	if(isDeleteFlag) {
        	params.add(0);
    		sql = "SELECT * FROM centralizedCustomer WHERE contractNo = ? AND deleteFlag = ?";
    	} else {
    		sql = "SELECT * FROM centralizedCustomer WHERE contractNo = ?";
    	}

    	try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
    		// Only the first row is read, and there is no ORDER BY, so if several rows share a
    		// contract number the database decides which one is used.
    		if (res.next()) {
    			centralizedCustomerBean = new CentralizedCustomerBean();
    			centralizedCustomerBean.setId(res.getString("id"));
    			centralizedCustomerBean.setContractNo(res.getString("contractNo"));
    			centralizedCustomerBean.setCentralizedCustomerGroupNo(res.getString("centralizedCustomerGroupNo"));
    			centralizedCustomerBean.setName(res.getString("name"));
    			centralizedCustomerBean.setKarteNoPrefix(res.getString("karteNoPrefix"));
    			centralizedCustomerBean.setLastSyncDate(res.getString("lastSyncDate"));
    			centralizedCustomerBean.setDeleteFlag(res.getInt("deleteFlag"));
    			centralizedCustomerBean.setCreatedBy(res.getString("createdBy"));
    			centralizedCustomerBean.setUpdatedBy(res.getString("updatedBy"));
    			centralizedCustomerBean.setCreatedAt(res.getTimestamp("createdAt"));
    			centralizedCustomerBean.setUpdatedAt(res.getTimestamp("updatedAt"));
    		}
    	} catch (SQLException e) {
    		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"), e.getMessage(), e);
    		throw e;
    	}
    	return centralizedCustomerBean;
    }

    /**
     * 動物病院情報をローカルDBからカルテ番号接頭辞をキーに取得<br>
     * @param karteNoPrefix カルテ番号接頭辞
     * @param isDeleteFlag 論理削除を検索条件に含める場合はtrue＞論理削除されているレコード以外を取得
     * @return 動物病院情報Beanの一覧
     * @throws Exception Exception
     */
    public ArrayList<CentralizedCustomerBean> getCentralizedCustomerInfoByKarteNoPrefix(String karteNoPrefix ,boolean isDeleteFlag) throws Exception {
        ArrayList<CentralizedCustomerBean> result = new ArrayList<>();

        CentralizedCustomerBean centralizedCustomerBean = null;
    	ArrayList<Object> params = new ArrayList<Object>();
    	// The value is the raw LIKE pattern, so the caller supplies any wildcards: "AB%" matches
    	// every prefix that starts with AB, while "AB" alone matches only exactly AB.
    	params.add(karteNoPrefix);

    	String sql = null;
    	if(isDeleteFlag) {
        	params.add(0);//DeleteFlag条件追加
    		sql = "SELECT * FROM centralizedCustomer WHERE karteNoPrefix LIKE ? AND deleteFlag = ?";
    	} else {
    		sql = "SELECT * FROM centralizedCustomer WHERE karteNoPrefix LIKE ? ";
    	}

    	try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
    		while (res.next()) {
    			// A new bean is created for each row, so the list entries are distinct objects.
    			centralizedCustomerBean = new CentralizedCustomerBean();
    			centralizedCustomerBean.setId(res.getString("id"));
    			centralizedCustomerBean.setContractNo(res.getString("contractNo"));
    			centralizedCustomerBean.setCentralizedCustomerGroupNo(res.getString("centralizedCustomerGroupNo"));
    			centralizedCustomerBean.setName(res.getString("name"));
    			centralizedCustomerBean.setKarteNoPrefix(res.getString("karteNoPrefix"));
    			centralizedCustomerBean.setLastSyncDate(res.getString("lastSyncDate"));
    			centralizedCustomerBean.setDeleteFlag(res.getInt("deleteFlag"));
    			centralizedCustomerBean.setCreatedBy(res.getString("createdBy"));
    			centralizedCustomerBean.setUpdatedBy(res.getString("updatedBy"));
    			centralizedCustomerBean.setCreatedAt(res.getTimestamp("createdAt"));
    			centralizedCustomerBean.setUpdatedAt(res.getTimestamp("updatedAt"));
                result.add(centralizedCustomerBean);
    		}
    	} catch (SQLException e) {
    		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"), e.getMessage(), e);
    		throw e;
    	}
    	// An empty list, not null, is returned when nothing matches.
    	return result;
    }


    /**
     *  動物病院情報の一覧を取得<br>
     * @return 動物病院情報一覧
     * @throws SQLException SQL失敗時
     */
    public ArrayList<CentralizedCustomerBean> getCentralizedCustomerInfoList() throws SQLException {
    	ArrayList<CentralizedCustomerBean> result = new ArrayList<>();
    	ArrayList<Object> params = new ArrayList<>();
    	params.add(0);
        // count numbers the rows 1, 2, 3 and so on in contract-number order and is stored as
        // syncOrder; for example, contracts "A" and "B" get 1 and 2.
        int count = 0;

    	String sql = "SELECT * FROM centralizedCustomer WHERE deleteFlag = ? ORDER BY contractNo";

    	try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
            while (res.next()) {
                count++;
                CentralizedCustomerBean bean = new CentralizedCustomerBean();
                // centralizedCustomerGroupNo, deleteFlag and the audit columns are not read into
                // these beans.
                bean.setId(res.getString("ID"));
                bean.setContractNo(res.getString("contractNo"));
                bean.setName(res.getString("name"));
                bean.setKana(res.getString("kana"));
                bean.setKarteNoPrefix(res.getString("karteNoPrefix"));
                bean.setLastSyncDate(res.getString("lastSyncDate"));
                bean.setSyncOrder(count);
                result.add(bean);
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"), e.getMessage(), e);
            throw e;
        }
        return result;
    }

    /**
     * 同じ集中管理グループの他の病院と，自病院の契約番号の一覧を取得する。
     * <br>PCSへ問い合わせして同じ集中管理グループ番号をもつ契約番号の一覧を作成する。
     * @return 動物病院契約番号一覧
     * @throws Exception PCS接続異常DB接続異常
     */
    public List<String> getCentralizedCustomerGroupHospitalList(String centralizedCustomerGroupNo) throws Exception {
        // ダウンロード済みの最終日時が無い場合は0からとなる
        String lastUpdateDate = "0";
        // A null or empty group number returns an empty list without calling the remote service.
        if (centralizedCustomerGroupNo == null || centralizedCustomerGroupNo.isEmpty()) {
            // 動物病院の集中管理グループが存在しない場合
            return new ArrayList<String>();
        }
        // 取得した契約番号を格納するList
        // LinkedHashSetで重複を許容しないことで同じ契約番号が格納されないようにする
        LinkedHashSet<String> contractNoSet = new LinkedHashSet<String>();

        JSONArray jsonArray;
        // Each pass asks for up to DEFAULT_DOWNLOAD_COUNT records from skip 0 with __updated at or
        // after lastUpdateDate, then moves the bound to the last record's __updated value. The
        // loop repeats only after a full page: 2000 records followed by 350 means two requests,
        // and 2000 followed by 0 ends at the break.
        do {
            // PCSからDL
            jsonArray = getPcsData(centralizedCustomerGroupNo, DEFAULT_DOWNLOAD_COUNT, 0, Long.parseLong(lastUpdateDate));

            // Leaving on an empty page also keeps jsonArray.get(size - 1) below from being reached
            // with no elements.
            if (jsonArray.size() <= 0) {
                // DLデータがないため処理終了
                break;
            }

            // 契約番号のみ抜き出してlistに上乗せしていく
            for (Object object : jsonArray) {
                JSONObject centralizedCustomerJson = (JSONObject) object;
                // Records without a contract number are skipped. The LinkedHashSet keeps
                // first-seen order and drops the repeats that the inclusive "ge" bound brings back
                // on the next page.
                String contractNo = (String) centralizedCustomerJson.get("contractNo");
                if (contractNo != null) {
                    contractNoSet.add(contractNo);
                }
            }

            //次回DLの最終日時を取得
            JSONObject json = (JSONObject) jsonArray.get(jsonArray.size() - 1);
            // __updated is expected as text of the form "/Date(digits)/", which getPcsDate reduces
            // to the digits.
            String strUpdated = (String) json.get("__updated");

            //PCS用の日付フォーマットを変換
            String datework = getPcsDate(strUpdated);
            // When the value does not have that form, the previous lower bound is kept.
            if (datework != null) {
                lastUpdateDate = datework;
            }

        } while (jsonArray.size() >= DEFAULT_DOWNLOAD_COUNT);

        // 格納した契約番号をListに詰め替える
        List<String> resultList = new ArrayList<String>();
        // The set is copied in insertion order, so the result lists contract numbers in the order
        // they were first received.
        for (String value : contractNoSet) {
            resultList.add(value);
        }

        return resultList;
    }

    /**
     * 日付フォーマットを変換
     * @param pcsDate PCS用フォーマットの日付
     * @return 変換された日付
     */
    private static String getPcsDate(String pcsDate) {

        //日付の判定
        Pattern p = Pattern.compile(PCS_UPDATED_PATTERN);
        // The pattern must match the whole string, and group 1 holds the digits; for example,
        // "/Date(12345)/" gives "12345". The pattern is compiled again on every call.
        Matcher m = p.matcher(pcsDate);

        if(m.matches()) {
            return m.group(1);
        }
        // Non-matching input gives null: "/Date(-5)/" fails because only digits are allowed, and
        // "/Date()/" fails because at least one digit is required.
        return null;
    }

    /**
     * 契約番号とカルテ番号接頭辞のMapを取得<br>
     * @return 契約番号をキーとしたカルテ番号接頭辞のMap
     * @throws SQLException SQL失敗時
     */
    public Map<String, String> getKarteNoPrefixMap() throws SQLException {
        LogUtil.getInstance().AppLog.exam("動物病院IDのMapを取得：開始", "");

        Map<String, String> prefixMap = new HashMap<>();

        {
            HospitalModel hospitalModel = new HospitalModel();
            try {
                // When the hospital is not in a centralized group, the empty map is returned at
                // once and the table query below never runs.
                if (!CommonUtil.isCentralizedCustomerGroup()) {
                    // 集中管理グループの場合のみ処理
                    return prefixMap;
                }
                LogUtil.getInstance().AppLog.exam("病院基本情報を取得：呼び出し", "");
                // The own hospital's entry is added first. A failure while reading it is logged
                // and swallowed, so the table entries are still collected.
                HospitalBean hospitalBean = hospitalModel.getHospitalData();
                prefixMap.put(hospitalBean.getContractNo(), hospitalBean.getKarteNoPrefix());
            } catch (Exception e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetHospitalInfo"), e.getMessage(), e);
            }
        }

        {
            ArrayList<Object> params = new ArrayList<>();
            params.add(0);

            String sql = "SELECT * FROM centralizedCustomer WHERE deleteFlag = ? ORDER BY contractNo";

            LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_centralizedCustomer）：開始", "");
            try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params)) {
                LogUtil.getInstance().AppLog.exam("SQL実行（ローカルDB_centralizedCustomer）：終了", "");
                while (res.next()) {
                    // Later puts replace earlier ones, so a table row with the own hospital's
                    // contract number overrides its prefix. HashMap gives no iteration order.
                    prefixMap.put(res.getString("contractNo"), res.getString("karteNoPrefix"));
                }
            } catch (SQLException e) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"), e.getMessage(), e);
                // Unlike the hospital lookup above, a failure in this query is rethrown.
                throw e;
            }
        }
        LogUtil.getInstance().AppLog.exam("動物病院IDのMapを取得：終了", "");
        return prefixMap;
    }
    
    /**
     * null対策、リストに未選択の項目を先頭に追加
     * ※動物病院選択コンボ用
     * @param beanList 対象リスト
     * @return 未選択の項目を追加したリスト
     */
    public static List<CentralizedCustomerBean> addNotSelect(List<CentralizedCustomerBean> beanList) {
    	// The placeholder bean has id "9999" and the not-selected label as both name and prefix,
    	// and its contract number is left unset. It is inserted at index 0 of the caller's own
    	// list, which is changed and returned; a list that does not support add(index, element)
    	// throws UnsupportedOperationException.
    	CentralizedCustomerBean notSelectBean = new CentralizedCustomerBean();
    	notSelectBean.setId("9999");
    	notSelectBean.setName(KikiApplication.Message.getMessage("Common_LabelValue_Not_Select"));
    	notSelectBean.setKarteNoPrefix(KikiApplication.Message.getMessage("Common_LabelValue_Not_Select"));
    	beanList.add(0, notSelectBean);
    	return beanList;
    }


    /**
	  *  hospitalデータから自病院用のデータを取得
	  *
	  *  @return CentralizedCustomerBean 動物病院情報
	  * @throws Exception 
	  */
	public static CentralizedCustomerBean createMyHospitalBean() throws Exception {

		// Fields are mapped the same way as the hospital half of getHospitalList, with licenseId
		// as the contract number. lastSyncDate comes from the application's polling sync
		// completion date, and the bean is always marked not deleted.
		HospitalModel hospitalModel = new HospitalModel();
		HospitalBean hospitalBean = hospitalModel.getHospitalData();

		CentralizedCustomerBean bean = new CentralizedCustomerBean();
		bean.setId(hospitalBean.getId());
		bean.setContractNo(hospitalBean.getLicenseId());
		bean.setCentralizedCustomerGroupNo(hospitalBean.getCentralizedCustomerGroupNo());
		bean.setName(hospitalBean.getName());
		bean.setKana(hospitalBean.getKana());
		bean.setKarteNoPrefix(hospitalBean.getKarteNoPrefix());
		bean.setLastSyncDate(KikiApplication.getPollingSyncCompleteDate());
		bean.setDeleteFlag(0);
		bean.setCreatedBy(hospitalBean.getCreatedBy());
		bean.setUpdatedBy(hospitalBean.getUpdatedBy());
		bean.setCreatedAt(hospitalBean.getCreatedAt());
		bean.setUpdatedAt(hospitalBean.getUpdatedAt());

		return bean;

	}


	/**
	 * 【コンポレータ】
	 * 動物病院名（フリガナ）＞動物病院名をキーに比較する。
	 * 病院名（フリガナ）がNULLの場合や未入力の場合は昇順の最後にする
	 *
	 *   比較結果
	 *          -1: source < target
	 *           0: source == target
	 *           1: source > target
	 *
	 * @param source コンパレート対象－発生元
	 * @param target コンパレート対象－比較対象
	 * @return 比較結果
	 */
	public static int hospitalNameCompare(CentralizedCustomerBean source, CentralizedCustomerBean target) {

		// Beans from createBean have no kana, so two such beans end up compared by name only.
		String sourceKana = source.getKana();
		String targetKana = target.getKana();

		//カナがNULL，未設定のものは後ろに持っていくため， 初期セットする 「」(空文字)に置き換え
		if(sourceKana == null) {
			sourceKana = "";
		}

		if(targetKana == null) {
			targetKana = "";
		}

		// Equal kana, including both missing, falls back to comparing names, which must both be
		// non-null. For example, two beans with null kana become "" and "", and the result is the
		// name comparison.
		if(sourceKana.compareTo(targetKana) == 0) {
			//カナが一致
			return source.getName().compareTo(target.getName());
		} else {
			// Under compareTo an empty string sorts before any other string, so these branches
			// invert that and place hospitals without kana last. For example, source "" against
			// target "ア" returns 1. Only the sign of the result is meaningful, because the last
			// branch returns the raw compareTo value.
			if(sourceKana.isEmpty()) {
				//動物病院(source)のカナは未設定or NULL 動物病院(target)のカナはある
				return 1;//動物病院(source)が大きい
			} else if(targetKana.isEmpty()) {
				//動物病院(target)のカナは未設定or NULL 動物病院(source)のカナはある
				return -1;//動物病院(target)が大きい
			} else {
				//両方ともカナあり
				return sourceKana.compareTo(targetKana);
			}
		}

	}

	/**
	 * コンボボックスを生成する
	 * コンボ内のリストはdeleteFlagが0のものを 自院＞契約番号の昇順に表示
	 * ※同一集中グループのコンボ
	 *
	 * @param comboBox 対象コンボボックス
	 * @throws Exception 
	 */
	public static void initComboBox(ComboBox<CentralizedCustomerBean> comboBox) throws Exception {
		// The list holds non-deleted rows with the own hospital first, which is why index 0 is
		// selected after filling.
		List<CentralizedCustomerBean> itemList = getHospitalList(true);
		ObservableList<CentralizedCustomerBean> currentItemList = comboBox.getItems();
		// Existing items are cleared first, so calling this again rebuilds the list instead of
		// appending duplicates.
		currentItemList.clear();

		for (int i = 0; i < itemList.size(); i++) {
			CentralizedCustomerBean itemBean = itemList.get(i);
			currentItemList.add(itemBean);
		}
		// 初期選択(自院を選択状態とする)
		comboBox.getSelectionModel().select(0);
	}


	/**
	 * コンボボックスの初期化選択
	 *
	 *【注意事項】<br>
	 * deleteFlagが0のコンボ内のリストに対象の契約番号がない場合、<br>
	 * リスト追加してselectする<br>
	 *
	 * @param comboBox 対象コンボボックス
	 * @param targetContractNo 選択させる対象の契約番号
	 * @throws Exception 
	 */
	public static void setComboBox(ComboBox<CentralizedCustomerBean> comboBox ,String targetContractNo) throws Exception {

		boolean selectFlag = false;

		ObservableList<CentralizedCustomerBean> comboList = comboBox.getItems();

		// Items are compared by contract number, and the first equal item is selected.
		for(int i = 0 ;i < comboList.size() ;i++) {
			CentralizedCustomerBean comboBoxBean = comboList.get(i);
			if(comboBoxBean.getContractNo().equals(targetContractNo)) {
				comboBox.getSelectionModel().select(i);
				selectFlag = true;
				break;
			}
		}

		//検索画面でセット＞該当なし
		if(!selectFlag) {
			// If the target is not among the items, for example a logically deleted hospital left
			// out by initComboBox, it is looked up without a deleteFlag condition, appended, and
			// selected at the last index; if that lookup also finds nothing, the selection is left
			// unchanged.
			CentralizedCustomerBean addBean = getComboItem(targetContractNo);
			if(addBean != null) {
				comboList.add(addBean);
				comboBox.getSelectionModel().select(comboList.size() - 1);
			}
		}
	}

	/**
	 * 契約番号に該当するコンボ用の動物病院情報を取得する
	 *
	 * @param targetContractNo 対象の契約番号
	 * @return 動物病院情報Bean 該当なしの場合はnull
	 * @throws Exception Exception
	 */
	private static CentralizedCustomerBean getComboItem(String targetContractNo) throws Exception {

		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(targetContractNo);

		try {

			CentralizedCustomerBean centralizedCustomerBean = null;

			// The aliases match getHospitalList, so createBean can read the row. There is no
			// deleteFlag condition, and the own hospital is never found here because the hospital
			// table is not queried.
			String sql = "SELECT '0' AS my ,id AS id ,contractNo AS contractNo ,centralizedCustomerGroupNo AS centralizedCustomerGroupNo ,name AS name ,karteNoPrefix AS karteNoPrefix"
					+ " FROM centralizedCustomer"
					+ " WHERE contractNo = ?"
					+ " ORDER BY my desc ,contractNo";

			try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, mParams)) {
			// Only the first matching row becomes the bean; without a match, null is returned.
			if(res.next()) {
				centralizedCustomerBean = createBean(res);
			}
			}

			return centralizedCustomerBean;

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCentralizedCustomerInfo"), e.getMessage(), e);
			throw e;
		}

	}

}
