/*
 * Reads and writes inspection reference headers and their detail rows. Reads come from the local
 * inspectionReference and inspectionReferenceDetail tables; writes go to the remote OData entity
 * set through KikiApplication.KikiDao. updateToDBFromJSON lets the base class store the header,
 * then inserts or updates each embedded detail through InspectionReferenceDetailModel. registToPcs
 * and updateToPcs stamp audit fields and nest the details under "inspectionReference_detail".
 * After a successful send they call asyncUpdateEntityLastModifyEtagToHospitalCell. Headers that
 * share a referenceGroupId form one group, and the group's display name comes from its most
 * recently created row.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.InspectionReferenceBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 検査値管理情報基本モデルクラス
 *
 */
public class InspectionReferenceModel extends AbstractBaseModel<InspectionReferenceBean> {

	/** テーブルインデックス*/
    private static final String[] INDEXES = {
        "CREATE INDEX inspectionReference_index_referenceGroupId ON inspectionReference (referenceGroupId)",
        };

    /**
     * コンストラクタ
     */
    public InspectionReferenceModel(AuthInfo authInfo) {
        // A model built with non-null auth info makes updateToDBFromJSON fill a missing detail
        // targetContractNo from mCellHospitalId instead of from the login user's hospital ID.
        super(authInfo, new InspectionReferenceBean[0]);
    }

    /**
     * コンストラクタ
     */
    public InspectionReferenceModel() {
        // getInspectionReferenceListKarteView builds a model with this constructor for its
        // per-group name lookup.
        super(null, new InspectionReferenceBean[0]);
    }

    /**
     * JSONObjectを読み込み、DBを更新する。<br>
     * @param json 読み込み対象JSONObject
     * @throws SQLException DB更新エラー時に送出する
     */
    @Override
    public void updateToDBFromJSON(JSONObject json) throws SQLException {

    	// The base class handles the header before any detail is touched, so an exception from it
    	// leaves every detail unwritten.
    	super.updateToDBFromJSON(json);

    	// A missing key or a null value stores the header alone. Any other value is cast to
    	// JSONArray, so another type fails with ClassCastException.
    	JSONArray jsonArrayObject = (JSONArray)json.get("inspectionReference_detail");
    	if (jsonArrayObject == null) {
    		return ;
    	}
		// One detail model is reused for every entry. It takes the application-wide auth info, not
		// this model's.
		InspectionReferenceDetailModel model = new InspectionReferenceDetailModel(KikiApplication.getAuthInfo());
		for (int i = 0; i < jsonArrayObject.size(); i++) {
			JSONObject jsonObj = (JSONObject)jsonArrayObject.get(i);
			InspectionReferenceDetailBean bean = new InspectionReferenceDetailBean();
			bean.setFromJSON(jsonObj);
			// This reverses the mapping in registToPcs and updateToPcs, which move each detail's
			// __id into its inspectionReferenceId key. For example, {"inspectionReferenceId":"d1"}
			// under a header whose __id is "h1" yields a bean with id "d1" and
			// inspectionReferenceId "h1".
			bean.setId(bean.getInspectionReferenceId());
			bean.setInspectionReferenceId((String)json.get("__id"));
			// The contract number is filled only when the entry lacks the key or holds null. An
			// explicit value is kept as sent.
			if(jsonObj.get("targetContractNo") == null) {
		    	if (getAuthInfo() == null) {
		    		bean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		    	} else {
		    		bean.setTargetContractNo(mCellHospitalId);
		    	}
		    }
			// Existence is checked by the pair (targetContractNo, id), so the same id under
			// another contract number is inserted as a new row.
			if (model.isExistInfo(bean.getTargetContractNo(), bean.getId())) {
				model.updateToDB(bean, false);
			} else {
				model.registToDB(bean, false);
			}
		}
    }

    /**
     * 検査値管理情報ＩＤより、検査値管理情報データを取得する。
     * @param inspectionReferenceId 検査値管理情報ＩＤ
     * @return 指定されたIDの検査値管理情報
     * @throws SQLException SQLエラー発生時に送出する
     */
    public InspectionReferenceBean getInspectionReferenceByInspectionReferenceId(String inspectionReferenceId) throws SQLException {

    	// By default, rows with a non-zero deleteFlag are excluded.
    	return getInspectionReferenceByInspectionReferenceId(inspectionReferenceId, true);
    }

    /**
     * 検査値管理情報ＩＤより、検査値管理情報データを取得する。
     * @param inspectionReferenceId 検査値管理情報ＩＤ
     * @param deleteFlag 削除フラグ(true:削除済みを除外)
     * @return 指定されたIDの検査値管理情報
     * @throws SQLException SQLエラー発生時に送出する
     */
    public InspectionReferenceBean getInspectionReferenceByInspectionReferenceId(String inspectionReferenceId, boolean deleteFlag) throws SQLException {

    	// With no match, the caller gets this empty bean instead of null. If several rows match,
    	// each replaces the previous bean and the last one read wins.
    	InspectionReferenceBean bean = new InspectionReferenceBean();
        ArrayList<Object> params = new ArrayList<Object>();
        String sql = "SELECT * FROM inspectionReference WHERE id = ?";
        params.add(inspectionReferenceId);
        // With deleteFlag false, deleted rows can be returned too.
        if (deleteFlag) {
	        sql += " AND deleteFlag = 0";
        }
        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                bean = new InspectionReferenceBean();
                bean.setFromResultSet(res);
            }
        } catch (SQLException e) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReference"),e.getMessage(),e);
            throw e;
        } finally {
            // The ResultSet is closed on both success and failure. On failure the SQLException is
            // logged first and then rethrown.
            if (res != null) {
                res.close();
            }
        }
        return bean;
    }

    /**
     * 検査値管理情報ＩＤより、検査値管理情報明細データを取得する。
     * @param inspectionReferenceId 検査値管理情報ＩＤ
     * @return 指定されたIDの検査値管理情報明細
     * @throws SQLException SQLエラー発生時に送出する
     */
    public ArrayList<InspectionReferenceDetailBean> getInspectionReferenceDetailListByInspectionReferenceId(String inspectionReferenceId) throws SQLException {

    	ArrayList<InspectionReferenceDetailBean> inspectionReferenceDetailBean = new ArrayList<InspectionReferenceDetailBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(inspectionReferenceId);
        // The second parameter binds deleteFlag to 0, so only undeleted details come back, ordered
        // by displayOrder ascending.
        params.add(0);
        ResultSet res = null;
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                    "SELECT * FROM inspectionReferenceDetail WHERE inspectionReferenceId = ? AND deleteFlag = ? ORDER BY displayOrder ASC", params);
            while (res.next()) {
                InspectionReferenceDetailBean bean = new InspectionReferenceDetailBean();
                bean.setFromResultSet(res);
                inspectionReferenceDetailBean.add(bean);
            }
        } catch (SQLException e) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReferenceList"),e.getMessage(),e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }

        return inspectionReferenceDetailBean;
    }

    /**
     * 検査値管理情報リスト(全件)を取得する。
     * @param includeDeleteFlag 削除フラグ含有有無
     * @return 取得結果
     * @throws SQLException SQL例外が発生した場合、例外をスローする。
     */
    public ArrayList<InspectionReferenceBean> getInspectionReferenceList(boolean includeDeleteFlag) throws SQLException {

        // A null contract number drops the targetContractNo condition and covers every contract.
        return getInspectionReferenceList(null, includeDeleteFlag);
    }

    /**
     * 検査値管理情報リストを取得する。
     * @param targetContractNo 対象の契約番号
     * @param includeDeleteFlag 削除フラグ含有有無
     * @return 取得結果
     * @throws SQLException SQL例外が発生した場合、例外をスローする。
     */
    public ArrayList<InspectionReferenceBean> getInspectionReferenceList(String targetContractNo, boolean includeDeleteFlag) throws SQLException {

        ArrayList<InspectionReferenceBean> list = new ArrayList<InspectionReferenceBean>();
        ArrayList<Object> params = new ArrayList<Object>();
        ResultSet res = null;
        String sql;
        // Four query shapes come from the two arguments. includeDeleteFlag true adds deleteFlag =
        // 0 and returns only undeleted rows; false returns every row. Parameters are added in the
        // same order as their placeholders appear.
        if (targetContractNo == null) {
        	if (includeDeleteFlag) {
        		params.add(0);
        		sql = "SELECT * FROM inspectionReference WHERE deleteFlag = ? ORDER BY inspectionReferenceName ASC";
        	} else {
        		sql = "SELECT * FROM inspectionReference ORDER BY inspectionReferenceName ASC";
        	}
        } else {
        	params.add(targetContractNo);
        	if (includeDeleteFlag) {
        		params.add(0);
        		sql = "SELECT * FROM inspectionReference WHERE targetContractNo = ? AND deleteFlag = ? ORDER BY inspectionReferenceName ASC";
        	} else {
        		sql = "SELECT * FROM inspectionReference WHERE targetContractNo = ? ORDER BY inspectionReferenceName ASC";
        	}
        }
        try {
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            while (res.next()) {
                InspectionReferenceBean bean = new InspectionReferenceBean();
                bean.setFromResultSet(res);
                list.add(bean);
            }
        } catch (SQLException sqle) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReferenceList"),sqle.getMessage(),sqle);
            throw sqle;
        } catch (Exception e) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),e.getMessage(),e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return list;
    }

    /**
     * 最新のレコードのみを取得する。<br>
     * 各検査値管理情報の最新の履歴の「検査値管理情報名」項目を採用し、グループ単位で検査値管理情報とする。<br>
     * （つまり、古い検査値管理情報名は表示対象外とする）
     *
     * @return 最新の検査値管理情報リスト
     * @throws SQLException SQL例外が発生した場合、例外をスローする。
     */
    public ArrayList<InspectionReferenceBean> getInspectionReferenceListKarteView() throws SQLException {

        // The group-name lookup runs on a separate model without auth info, because the query only
        // reads the local table.
        final InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel();
        final Map<String, String[]> latestReferenceGroupMap;

        try {
        	// Catching and rethrowing here leaves the exception as it is. Any failure in the
        	// lookup ends the method before the list query runs.
        	latestReferenceGroupMap = inspectionReferenceModel.getLatestInspectionReferenceNameByGroup();
        } catch (Exception e) {
            throw e;
        }

        ArrayList<InspectionReferenceBean> list = new ArrayList<InspectionReferenceBean>();

        // One row comes back per distinct (referenceGroupId, targetContractNo) pair. A group used
        // under two contract numbers therefore appears twice, both times with the same latest
        // name.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT distinct referenceGroupId, targetContractNo FROM inspectionReference", new ArrayList<Object>())) {

			while (res.next()) {
				InspectionReferenceBean bean = new InspectionReferenceBean();
				bean.setFromResultSet(res);
				// Index 0 of the map value holds the name from the group's most recently created
				// row. Older names in the group are never shown.
				String latestName = latestReferenceGroupMap.get(res.getString("referenceGroupId"))[0];
				// A null name becomes an empty string, so the comparator below always receives a
				// string.
				if (latestName == null) {
					latestName = "";
				}
			    bean.setInspectionReferenceName(latestName);
			    list.add(bean);
			}

			// Sorting happens after all rows are read, so the order follows the latest names and
			// not the table order.
			Collections.sort(list, (bean1,bean2) -> CommonUtil.sortString(bean1.getInspectionReferenceName(), bean2.getInspectionReferenceName()));

		} catch (SQLException sqle) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReferenceList"),sqle.getMessage(),sqle);
            throw sqle;
        } catch (Exception e) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),e.getMessage(),e);
            throw e;
        }

        return list;
	}

    /**
     * 検査値管理履歴IDリストを取得する。
     * @param referenceGroupId 参照グループID
     * @return 取得結果
     * @throws Exception DB操作で例外が発生した場合、例外をスローする。
     */
    public ArrayList<String> getInspectionReferenceIdListByGroupId(String referenceGroupId) throws Exception {

        ArrayList<Object> params = new ArrayList<Object>();
        ResultSet res = null;
        params.add(referenceGroupId);

        try {
            // No deleteFlag filter and no ordering are applied, so deleted history rows are
            // included in database order.
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT id FROM inspectionReference WHERE referenceGroupId = ?", params);
            ArrayList<String> list = new ArrayList<String>();
            while (res.next()) {
                list.add(res.getString("id"));
            }
            return list;
        } catch (SQLException sqle) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReferenceList"),sqle.getMessage(),sqle);
            throw sqle;
        } catch (Exception e) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),e.getMessage(),e);
            throw e;
        } finally {
            if (res != null) {
                res.close();
            }
        }
    }

    /**
     * 送信データのＪＳＯＮオブジェクトを作成してPCS側に登録を行う。<br>
     * 廃止
     * @param targetBean 送信対象Beanクラス
     * @return 登録結果
     */
	@Override
	@Deprecated
    public org.json.simple.JSONObject registToPcs(InspectionReferenceBean targetBean) throws ApiException {
		// This always throws. Callers must use the overload that also takes the detail list.
		throw new UnsupportedOperationException();
	}

    /**
     * 送信データのＪＳＯＮオブジェクトを作成してPCS側に登録を行う。<br>
     * @param targetBean 送信対象Beanクラス
     * @param detailBeanList 送信対象Beanクラス_明細
     * @return 登録結果
     */
	public JSONObject registToPcs(InspectionReferenceBean targetBean, List<InspectionReferenceDetailBean> detailBeanList) throws ApiException {

        // One timestamp is shared by the header and every detail, so all their createdAt and
        // updatedAt values are equal.
        Timestamp currentTime = new Timestamp(new Date().getTime());

        //削除フラグ
        targetBean.setDeleteFlag(0);
        // 作成者
        targetBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
        // 更新者
        targetBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 作成日時
        targetBean.setCreatedAt(currentTime);
        // 更新日時
        targetBean.setUpdatedAt(currentTime);
        // アプリ種別
        targetBean.setAppKind(CommonDefineConst.AppKind);
        // アプリバージョン
        targetBean.setAppVersion(KikiApplication.getVersion());
        // 契約番号
        targetBean.setContractNo(KikiApplication.LoginUser.getHospitalId());


        JSONObject json = targetBean.toJSON();

        // A null or empty id is removed so the request carries no __id key at all. A non-empty id
        // is sent as is.
        if (json.containsKey("__id")) {
        	String id = (String)json.get("__id");
			if(id == null || id.isEmpty()) {
				json.remove("__id");
			}
		}

        // 明細のJSONリストを作成する
		JSONArray inspectionReferenceDetailJsonList = new JSONArray();
        for (final InspectionReferenceDetailBean bean : detailBeanList) {

			// A detail with an empty id gets a random UUID, written back into the bean so the
			// caller holds the id that was sent.
			String uuid = bean.getId();
			if(uuid.length() == 0) {
				uuid = UUID.randomUUID().toString();
				bean.setId(uuid);
			}
            //削除フラグ
            bean.setDeleteFlag(0);
            // 作成者
            bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
            // 更新者
            bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
            // 作成日時
            bean.setCreatedAt(currentTime);
            // 更新日時
            bean.setUpdatedAt(currentTime);

            final JSONObject inspectionReferenceDetailJson = bean.toJSON();
            // In the outgoing detail JSON, __id is renamed to inspectionReferenceId and
            // targetContractNo is dropped. For example, a detail bean with id "d1" is sent with
            // inspectionReferenceId "d1" and no __id key.
            final Object id = inspectionReferenceDetailJson.remove("__id");
            inspectionReferenceDetailJson.remove("targetContractNo");
            inspectionReferenceDetailJson.put("inspectionReferenceId", id);
            inspectionReferenceDetailJsonList.add(inspectionReferenceDetailJson);
        }

        // 明細データを設定する
        json.put("inspectionReference_detail", inspectionReferenceDetailJsonList);

        try {
        	// The ETag refresh runs only after the post succeeds. An ApiException is logged and
        	// rethrown, and the refresh is skipped.
        	JSONObject result = KikiApplication.KikiDao.postOData(getAuthInfo(), getEntitySetName(), json);
        	KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
        	return result;
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"),e.getMessage(),e);
			throw e;
		}

	}

    /**
     * PCS側のエントリに対して、指定された項目への上書き更新を行う。<br>
     * 廃止
     * @param targetBean 送信対象Beanクラス
     * @param revision 更新エンティティタグ
     * @return 更新エンティティタグ
     */
	@Override
	@Deprecated
    public String updateToPcs(InspectionReferenceBean targetBean,String revision) throws ApiException {
		throw new UnsupportedOperationException();
	}

    /**
     * PCS側のエントリに対して、指定された項目への上書き更新を行う。<br>
     * @param targetBean 送信対象Beanクラス
     * @param detailBeanList 送信対象Beanクラス_明細
     * @param revision 更新エンティティタグ
     * @return 更新エンティティタグ
     */
	public String updateToPcs(InspectionReferenceBean targetBean, List<InspectionReferenceDetailBean> detailBeanList, String revision) throws ApiException {

        // Unlike registToPcs, this leaves createdBy and createdAt unchanged on the header and on
        // every detail. It also does not reset the details' deleteFlag.
        Timestamp currentTime = new Timestamp(new Date().getTime());

        //削除フラグ
        targetBean.setDeleteFlag(0);
        // 更新者
        targetBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 更新日時
        targetBean.setUpdatedAt(currentTime);
        // アプリ種別
        targetBean.setAppKind(CommonDefineConst.AppKind);
        // アプリバージョン
        targetBean.setAppVersion(KikiApplication.getVersion());
        // 契約番号
        targetBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

        // The header's id is also passed to putOData separately, so removing an empty __id below
        // does not change which entry is addressed.
        JSONObject json = targetBean.toJSON();

        if (json.containsKey("__id")) {
        	String id = (String)json.get("__id");
			if(id == null || id.isEmpty()) {
				json.remove("__id");
			}
		}

        // 明細のJSONリストを作成する
		JSONArray inspectionReferenceDetailJsonList = new JSONArray();
        for (final InspectionReferenceDetailBean bean : detailBeanList) {

			String uuid = bean.getId();
			if(uuid.length() == 0) {
				uuid = UUID.randomUUID().toString();
				bean.setId(uuid);
			}
            // 更新者
            bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
            // 更新日時
            bean.setUpdatedAt(currentTime);

            final JSONObject inspectionReferenceDetailJson = bean.toJSON();
            final Object id = inspectionReferenceDetailJson.remove("__id");
            inspectionReferenceDetailJson.remove("targetContractNo");
            inspectionReferenceDetailJson.put("inspectionReferenceId", id);
            inspectionReferenceDetailJsonList.add(inspectionReferenceDetailJson);
        }

        // 明細データを設定する
        json.put("inspectionReference_detail", inspectionReferenceDetailJsonList);

        try {
        	// The header is addressed by targetBean.getId() together with the caller's revision.
        	// The returned string is passed straight back to the caller.
        	String result = KikiApplication.KikiDao.putOData(getAuthInfo(), getEntitySetName(), targetBean.getId(), json, revision);
        	KikiApplication.KikiDao.asyncUpdateEntityLastModifyEtagToHospitalCell();
        	return result;
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDao"),e.getMessage(),e);
			throw e;
		}
	}

    /**
     * PCS内のデータにinspectionNameが存在しているか確認する
     * @param inspectionName 検査値管理情報名
     * @return 存在する場合true
     * @throws ApiException PCSアクセスエラー時に送出する
     */
    public boolean checkInspectionReferenceExists(String inspectionName) throws ApiException{

        // OData文字列リテラル内のシングルクォートはエスケープする
        final String escapedName = inspectionName == null ? null : inspectionName.replace("'", "''");
        final String filterQuery = "inspectionReferenceName eq '" + escapedName
                + "' and deleteFlag eq " + 0;
        // The query uses the application-wide auth info, not this model's, and counts only entries
        // with deleteFlag 0.
        final JSONArray list = KikiApplication.KikiDao.getODataList(KikiApplication.getAuthInfo(), getEntitySetName(), filterQuery, 0, 0, null);

        // Any matching entry counts, so one or more duplicates both give true.
        return list.size() != 0;
	}

    /**
	 * referenceIdListで渡したIdのうち，ローカルDBに存在し更新日時が降順になっているもののリストを返す
	 * @param referenceIdList 対象の検査値管理情報IDリスト
	 * @return 更新日時の降順に並んだIDリスト
     * @throws SQLException SQL例外が発生した場合、例外をスローする。
	 */
	public ArrayList<String> getIdListByDescendingUpdateAt(List<String> referenceIdList) throws SQLException {

		final ArrayList<Object> params = new ArrayList<>();
		// Placeholder count and parameter order both follow referenceIdList. Ids that are missing
		// from the local table simply drop out of the result.
		params.addAll(referenceIdList);

		// bindImplode is given the id count so that the IN list has one placeholder per parameter.
		final String sql = String.format(
				"SELECT id FROM inspectionReference WHERE id IN (%s) ORDER BY updatedAt desc",
				CommonDBAccessor.bindImplode(referenceIdList.size()));

		try (final ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql,params)) {
			final ArrayList<String> list = new ArrayList<>();
			while (res.next()) {
				list.add(res.getString("id"));
			}
			return list;
        } catch (SQLException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReferenceList"),e.getMessage(),e);
			throw e;
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),e.getMessage(),e);
			throw e;
		}
	}

    /**
     * 参照グループごとに最新の検査値管理情報名とIDを取得する。
     * @return キー:参照グループID、値:{検査値管理情報名, ID}
     * @throws SQLException SQL例外が発生した場合、例外をスローする。
     */
    public Map<String, String[]> getLatestInspectionReferenceNameByGroup() throws SQLException {
    	
    	// The join keeps each row whose createdAt equals its group's maximum. If two rows tie, put
    	// overwrites, and the one read last supplies the name and id. The value array is {name,
    	// id}; for example, group g1 with rows created at t1 < t2 maps to the t2 row's name and
    	// id.
    	Map<String, String[]> latestReferenceGroupMap = new HashMap<String, String[]>();
        try (final ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
        		"SELECT inspection.id, inspection.referenceGroupId, inspection.inspectionReferenceName FROM inspectionReference inspection " + 
        		"INNER JOIN (SELECT referenceGroupId, MAX(createdAt) createdAt" + 
        		" FROM inspectionReference GROUP BY referenceGroupId) max_inspection "+ 
        		"ON inspection.referenceGroupId = max_inspection.referenceGroupId AND inspection.createdAt = max_inspection.createdAt",
        		new ArrayList<Object>())) {
			while (res.next()) {
				final String[] latestReference = {
						res.getString("inspectionReferenceName"),
						res.getString("id")
						};
				latestReferenceGroupMap.put(res.getString("referenceGroupId"), latestReference);
			}
		} catch (SQLException sqle) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetInspectionReferenceList"),sqle.getMessage(),sqle);
            throw sqle;
        } catch (Exception e) {
        	LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),e.getMessage(),e);
            throw e;
        }
        
        return latestReferenceGroupMap;
    }

    @Override
    public String[] getCreateTableIndexes() {
        // The single index covers the referenceGroupId lookups in
        // getInspectionReferenceIdListByGroupId and in the grouping subquery.
        return INDEXES;
    }

}
