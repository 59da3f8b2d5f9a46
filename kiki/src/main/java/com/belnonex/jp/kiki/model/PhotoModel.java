/*
 * Keeps animal photo records in step between a local photo table and the remote PCS store. Local
 * methods read, insert, update and delete rows keyed by targetContractNo and id, and the reads
 * return only rows whose deleteFlag is 0. On the remote side, photo metadata travels as OData
 * JSON, which joinToJson builds and jsonToBean parses, while the image bytes are stored separately
 * at a WebDAV path. Most remote writers can also start an asynchronous etag refresh on the target
 * hospital cell. syncPhoto pages changed records into SyncModel, and update(JSONObject) merges one
 * record into the local table. The connection, login user and DAO all come from static
 * KikiApplication state.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MetaBean;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.UUID;

import javafx.scene.image.Image;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Implements the KikiDataAccessModel contract (getKeyName, getPcsData, joinToJson, update), so
 * SyncModel can drive photo sync through the same interface as other entities. The class holds no
 * fields, so every method works only on its arguments and on KikiApplication's shared state.
 */
public class PhotoModel implements KikiDataAccessModel {

	/**
	 * 写真(バイナリ)取得
	 * @param targetContractNo 対象契約番号
	 * @param id 一意キー
	 * @return file 写真(バイナリ)
	 * @throws Exception
	 */
	public byte[] getPhotoFile(String targetContractNo, String id) throws Exception {
	  // Only the ResultSet is closed in the finally block below; the connection is the
	  // application-wide one and stays open.
	  ResultSet res = null;
		// The parameter order must match the three placeholders: targetContractNo, id, then
		// deleteFlag.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(targetContractNo);
		params.add(id);
		params.add(0);  // 未削除のみ
		byte[] out = null;
		
		try {
			// The query filters on deleteFlag 0, so a row that logicalDeletePhotoInfo has marked
			// is treated here exactly like a missing row.
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT * FROM photo WHERE targetContractNo = ? AND id = ? AND deleteFlag = ? ", params);
			// Only the first matching row is read. When there is no match, out stays null and null
			// is returned instead of an exception.
			if (res.next()) {
				out = res.getBytes("file");
			}
		} catch (Exception e) {
			// DBエラー
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"),
					e.getMessage(), e);
			// The failure is logged with the Log_FailGetPhotoInfo message and then rethrown, so
			// the caller still sees the original exception.
			throw e;
		} finally {
			if (res != null) {
				res.close();
			}
		}
		
		return out;
	}

	/**
	 * Loads the same row as getPhotoFile but decodes the file column straight into a JavaFX Image
	 * by streaming the BLOB. Returns null when no undeleted row matches.
	 */
	public Image getPhotoImage(String targetContractNo, String id) throws Exception {
	  Image img = null;
	  ResultSet res = null;
	  ArrayList<Object> params = new ArrayList<Object>();
	  params.add(targetContractNo);
	  params.add(id);
	  params.add(0);  // 未削除のみ

	  try {
	    res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT * FROM photo WHERE targetContractNo = ? AND id = ? AND deleteFlag = ? ", params);
	    if (res.next()) {
	      // The Image constructor reads the blob stream fully while the ResultSet is still open,
	      // which is why the decoding happens before the finally block closes it.
	      InputStream in = res.getBlob("file").getBinaryStream();
	      img = new Image(in);
	    }
	  } catch (Exception e) {
	    // DBエラー
	    LogUtil.getInstance().AppLog.error(
	        KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"),
	        e.getMessage(), e);
	    throw e;
	  } finally {
	    if (res != null) {
	      res.close();
	    }
	  }

	  return img;
	}
	/**
	 * 写真情報登録
	 * @param photoBean 写真情報
	 * @return key データ登録時に設定されたキー
	 * @throws Exception
	 */
	public String registPhotoInfo(PhotoBean photoBean) throws Exception {
		// The final list holds 12 values in the INSERT column order: targetContractNo and id here,
		// then the 10 values that setParamPhotoInfo appends.
		ArrayList<Object> params = new ArrayList<Object>();

		// IDの生成
		String uuid = photoBean.getId();
		// A bean that arrives from PCS JSON already carries its id and keeps it. Only an empty id
		// gets a new random UUID, which is written back into the bean so the caller can see it.
		if (uuid.length() == 0) {
			// IDの指定がない場合、ここで設定する。
			uuid = UUID.randomUUID().toString();
			photoBean.setId(uuid);
		} 
		// 未削除として登録
		photoBean.setDeleteFlag(0);
		
		// Both creator and updater are stamped with the logged-in user. Any values the bean
		// arrived with are discarded, including values taken from remote JSON.
		photoBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
		photoBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
		// setParamPhotoInfo takes its own timestamp a moment later, so the stored updatedAt can be
		// a few milliseconds after createdAt.
		Timestamp currentTime = new Timestamp((new Date()).getTime());
		photoBean.setCreatedAt(currentTime);
		photoBean.setUpdatedAt(currentTime);
		
		// 登録用パラメータ設定
		params.add(photoBean.getTargetContractNo());
		params.add(photoBean.getId());
		// setParamPhotoInfo appends to the same list and returns it, so the two values added above
		// must come first.
		params = setParamPhotoInfo(params, photoBean);

		try {
			CommonDBAccessor
					.execUpdate(
							KikiApplication.getConnection(),
							"INSERT INTO photo (targetContractNo, id, animalId, file,deleteFlag, createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion, contractNo ) values (?,?,?,?,?,?,?,?,?,?,?,?)",
							params);
		} catch (Exception e) {
			// DBエラー
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailRegistPhotoInfo"),
					e.getMessage(), e);
			throw e;
		}
		// Returns either the id the caller supplied or the UUID generated above.
		return uuid;
	}

	/**
	 * 動物写真情報変更
	 * @param photoBean 写真情報
	 * @throws Exception
	 */
	public void updatePhotoInfo(PhotoBean photoBean) throws Exception {
		// The list holds 10 values, the 8 SET placeholders followed by the 2 WHERE keys. Adding a
		// column means inserting its value at the matching position.
		ArrayList<Object> params = new ArrayList<Object>();
		// 変更項目の設定
		Timestamp currentTime = new Timestamp((new Date()).getTime());
		
		// 更新用のパラメータ設定
		params.add(photoBean.getAnimalId());
		// The file column is always overwritten. If update(JSONObject) could not fetch the image
		// (for example after a 404), this writes whatever the bean holds in place of the stored
		// bytes.
		params.add(photoBean.getFile());
		// Saving through this method always revives a row as undeleted, whatever deleteFlag the
		// bean holds.
		params.add(0);  // 未削除
		params.add(KikiApplication.LoginUser.getUserId());
		// Only updatedBy and updatedat are refreshed here. createdBy and createdAt keep their
		// stored values, and the bean itself is not modified.
		params.add(currentTime);
		params.add(photoBean.getAppKind());
		params.add(photoBean.getAppVersion());
		params.add(photoBean.getContractNo());
		params.add(photoBean.getTargetContractNo());
		params.add(photoBean.getId());

		try {
			CommonDBAccessor
					.execUpdate(
							KikiApplication.getConnection(),
							"UPDATE photo SET animalId=?, file=?,deleteFlag=?, updatedBy=?, updatedat=?, appKind=?, appVersion=?, contractNo=? WHERE targetContractNo=? AND id=?",
							params);
		} catch (Exception e) {
			// DBエラー
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailUpdatePhotoInfo"),
					e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * 写真情報削除
	 * @param id キー
	 * @throws Exception
	 */
	public void deletePhotoInfo(String id) throws Exception {
		// Physically deletes by id alone, so rows with this id under any targetContractNo are
		// removed.
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(id);

		try {
			CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
					"DELETE FROM photo WHERE id=?", params);
		} catch (Exception e) {
			// DBエラー
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailDeletePhotoInfo"),
					e.getMessage(), e);
			throw e;
		}
	}

  /**
   * 写真情報削除(対象契約番号指定)
   * @param targetContractNo 対象契約番号
   * @param id キー
   * @throws Exception
   */
  private void deletePhotoInfo(String targetContractNo, String id) throws Exception {
    // Used by update(JSONObject, Object[]) when a remote record arrives with a non-zero
    // deleteFlag. It removes the row instead of marking it, and only under the given contract
    // number.
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(targetContractNo);
    params.add(id);

    try {
      CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
          "DELETE FROM photo WHERE targetContractNo=? AND id=?", params);
    } catch (Exception e) {
      // DBエラー
      LogUtil.getInstance().AppLog.error(
          KikiApplication.Message.getMessage("Log_FailDeletePhotoInfo"),
          e.getMessage(), e);
      throw e;
    }
  }

  /**
   * 写真情報論理削除
   * @param id キー
   * @throws Exception
   */
  public void logicalDeletePhotoInfo(String id) throws Exception {
    // Uses the logged-in user's hospital id as the target contract number, so this overload can
    // only mark photos that belong to the user's own hospital.
    logicalDeletePhotoInfo(KikiApplication.LoginUser.getHospitalId(), id);
  }
	
	/**
	 * 写真情報論理削除
	 * @param targetContractNo 対象契約番号
	 * @param id キー
	 * @throws Exception
	 */
	public void logicalDeletePhotoInfo(String targetContractNo, String id) throws Exception {
		// The seven values follow the five SET placeholders and then the two WHERE keys.
		// deleteFlag=1 is written inline in the SQL, not bound.
		ArrayList<Object> params = new ArrayList<Object>();
		// 変更項目の設定
		Timestamp currentTime = new Timestamp((new Date()).getTime());
		// 更新用のパラメータ設定
    params.add(KikiApplication.LoginUser.getUserId());
    params.add(currentTime);
    params.add(CommonDefineConst.AppKind);
    params.add(KikiApplication.getVersion());
    // contractNo records the hospital of the user who made the change, which need not be the
    // targetContractNo that owns the row.
    params.add(KikiApplication.LoginUser.getHospitalId());
	  params.add(targetContractNo);
		params.add(id);

		try {
      CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
          "UPDATE photo SET deleteFlag=1, updatedBy=?, updatedat=?, appKind=?, appVersion=?, contractNo=?" +
          " WHERE targetContractNo=? AND id=?",
          params);
		} catch (Exception e) {
			// DBエラー
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailDeletePhotoInfo"),
					e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * 写真情報登録/変更時に使用するパラメータ設定処理
	 * @param params
	 *            パラメータ
	 * @param bean
	 *            写真情報
	 * @return
	 */
	private ArrayList<Object> setParamPhotoInfo(ArrayList<Object> params,
			PhotoBean bean) {

	  // Overwrites updatedBy and updatedAt on the bean itself, so the caller's bean shows the
	  // values that were written to the database.
	  bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
	  Timestamp currentTime = new Timestamp((new Date()).getTime());
	  bean.setUpdatedAt(currentTime);

		// The 10 values appended here must stay in the order animalId, file, deleteFlag,
		// createdBy, updatedBy, createdAt, updatedAt, appKind, appVersion, contractNo to match the
		// INSERT column list.
		params.add(bean.getAnimalId());
		params.add(bean.getFile());
		params.add(bean.getDeleteFlag());
		params.add(bean.getCreatedBy());
		params.add(bean.getUpdatedBy());
		params.add(bean.getCreatedAt());
		params.add(bean.getUpdatedAt());
		params.add(bean.getAppKind());
		params.add(bean.getAppVersion());
		params.add(bean.getContractNo());

		return params;
	}

	/**
	 * 写真情報取得
	 * @param targetContractNo 対象契約番号
	 * @param id 一意キー
	 * @return PhotoBean 写真情報
	 * @throws Exception
	 */
  public PhotoBean getPhotoInfo(String targetContractNo, String id) throws Exception {
    // Returns a new PhotoBean on which no setter was called when no undeleted row matches, never
    // null. Callers therefore have to test a field such as the id to tell "not found" apart.
    LogUtil.getInstance().AppLog.exam("\u5199\u771f\u60c5\u5831\u3092\u53d6\u5f97\uff1a\u958b\u59cb", "");
		// The ResultSet is closed in finally whether the read succeeds or fails.
		ResultSet res = null;
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(targetContractNo);
		params.add(id);
		params.add(0);  // 未削除のみ
		PhotoBean photoBean = new PhotoBean();
		try {
	    LogUtil.getInstance().AppLog.exam("SQL\u5b9f\u884c\uff08select photo\uff09\uff1a\u958b\u59cb", "");
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT * FROM photo WHERE targetContractNo = ? AND id = ? AND deleteFlag = ? ", params);
      LogUtil.getInstance().AppLog.exam("SQL\u5b9f\u884c\uff08select photo\uff09\uff1a\u7d42\u4e86", "");
			// Every column is copied. This includes the full file bytes, so the bean can be large.
			if (res.next()) {
				photoBean.setId(res.getString("id"));
				photoBean.setAnimalId(res.getString("animalId"));
				photoBean.setFile(res.getBytes("file"));
				photoBean.setDeleteFlag(res.getInt("deleteFlag"));
				photoBean.setCreatedBy(res.getString("createdBy"));
				photoBean.setUpdatedBy(res.getString("updatedBy"));
				photoBean.setCreatedAt(res.getTimestamp("createdAt"));
				photoBean.setUpdatedAt(res.getTimestamp("updatedAt"));
				photoBean.setAppKind(res.getInt("appKind"));
				photoBean.setAppVersion(res.getString("appVersion"));
				photoBean.setContractNo(res.getString("contractNo"));
				photoBean.setTargetContractNo(res.getString("targetContractNo"));
			}
		} catch (Exception e) {
			// DBエラー
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"),
					e.getMessage(), e);
			throw e;
		} finally {
			if (res != null) {
				res.close();
			}
		}

    // The closing log line is reached only on success, because an error rethrows before it.
    LogUtil.getInstance().AppLog.exam("\u5199\u771f\u60c5\u5831\u3092\u53d6\u5f97\uff1a\u7d42\u4e86", "");
		return photoBean;
	}

	/**
	 * 写真情報存在チェック
	 * @param targetContractNo 対象契約番号
	 * @param id キー
	 * @return ture 存在 false 未存在
	 * @throws Exception
	 */
  public boolean isExistPhotoInfo(String targetContractNo, String id) throws Exception {
		// Counts rows with no deleteFlag filter, so a logically deleted row still reports true.
		// update() relies on this to choose UPDATE over INSERT and avoid a duplicate key.
		int count = 0;
		boolean exist = false;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(targetContractNo);
		mParams.add(id);
		ResultSet res = null;

		try {
      res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT count(*) as count FROM photo WHERE targetContractNo=? AND id = ? ", mParams);
			if (res.next()) {
				count = res.getInt("count");
			}
			// count(*) always yields one row, so count stays 0 only if that row is missing or
			// holds 0.
			if (count > 0) {
				exist = true;
			}
			// The return happens inside the try block, so finally still closes the ResultSet
			// before the value reaches the caller.
			return exist;
		} catch (Exception e) {
			// DBエラー
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"),
					e.getMessage(), e);
			throw e;
		} finally {
			if (res != null) {
				res.close();
			}
		}
	}

	/**
	 * 写真情報存在チェック(更新日付が指定日付以降のもの)
	 * @param targetContractNo 対象契約番号
	 * @param id キー
   * @param updatedAt 更新日付
	 * @return ture 存在 false 未存在
	 * @throws Exception
	 */
	public boolean isExistPhotoInfo(String targetContractNo, String id, Date updatedAt) throws Exception {
		// Answers whether the local copy is at least as new as a given time, and ignores
		// deleteFlag.
		boolean exist = false;
		ArrayList<Object> mParams = new ArrayList<Object>();
		mParams.add(targetContractNo);
		mParams.add(id);
		ResultSet res = null;

		try {
			// Only the first row's updatedAt is compared. No row, or a null updatedAt, gives
			// false.
			res = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT updatedAt FROM photo WHERE targetContractNo=? AND id = ? ", mParams);
			Date selectedUpdateAt = null;
			if (res.next()) {
				selectedUpdateAt = res.getTimestamp("updatedAt");
			}
			// Returns true when the stored time is equal to or later than the argument. For
			// example, stored 10:00:05 against a remote 10:00:05 is true and stored 10:00:04 is
			// false. update(JSONObject, Object[]) treats true as "already current" and skips the
			// image download.
			if(selectedUpdateAt != null && (selectedUpdateAt.after(updatedAt) || selectedUpdateAt.equals(updatedAt))){
				exist = true;
			}
			return exist;
		} catch (Exception e) {
			// DBエラー
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"),
					e.getMessage(), e);
			throw e;
		} finally {
			if (res != null) {
				res.close();
			}
		}
	}

	@Override
	public String getKeyName() {
		return "last_syncdate_photo";
	}

	@Override
	public JSONArray getPcsData(String targetHospitalContractNo, int top, int skip, long lastSyncDate) throws Exception {
		// The epoch-millisecond sync time is wrapped in a Date before KikiDao asks for the photo
		// records changed since then, paged by top and skip.
		return KikiApplication.KikiDao.getODataListDiff(targetHospitalContractNo, "photo", new Date(lastSyncDate), top, skip);
	}

	/**
	 * Maps one PCS photo record into a PhotoBean. It sets neither file nor targetContractNo, so
	 * callers assign targetContractNo afterwards, as registOrUpdatePhotoInfoToPcs and
	 * registDummyPhotoInfoToPcs do.
	 */
	public MetaBean jsonToBean(JSONObject json) throws Exception {
		PhotoBean photoBean = new PhotoBean();
		// Both timestamps are parsed with the pattern stored under the Common_Timestamp_Pcs_Format
		// message key, the same key joinToJson uses to format them. This keeps a round trip
		// consistent.
		SimpleDateFormat timestampFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));

		// The remote key is __id, while the bean and the local table call it id.
		photoBean.setId((String) json.get("__id"));
    photoBean.setAnimalId((String) json.get("animalId"));
		photoBean.setAnimalId((String) json.get("animalId"));
		// deleteFlag is read as a Number and converted with intValue, so a JSON integer parsed as
		// Long arrives here as an int.
		photoBean.setDeleteFlag(((Number)json.get("deleteFlag")).intValue());
		photoBean.setCreatedBy((String) json.get("createdBy"));
		photoBean.setUpdatedBy((String) json.get("updatedBy"));

		photoBean.setCreatedAt(CommonUtil.convertStringToDate((String) json.get("createdAt"), timestampFormat));
		// The remote updatedAt goes through setUpdatedMetaData, not setUpdatedAt.
		photoBean.setUpdatedMetaData(CommonUtil.convertStringToDate((String) json.get("updatedAt"), timestampFormat));

		// appKind is copied only when it is present and non-zero, so a 0 from the server leaves
		// the bean's default in place.
		if (json.get("appKind") != null && ((Number) json.get("appKind")).intValue() != 0 ) {
			photoBean.setAppKind(((Number) json.get("appKind")).intValue());
		}
		// appVersion and contractNo are copied only when they are non-null and not the empty
		// string.
		if (json.get("appVersion") != null && ! json.get("appVersion").toString().equals("")) {
			photoBean.setAppVersion((String) json.get("appVersion"));
		}
		if (json.get("contractNo") != null && ! json.get("contractNo").toString().equals("")){
			photoBean.setContractNo((String) json.get("contractNo"));
		}

		return photoBean;
	}

	@Override
	public JSONObject joinToJson(MetaBean metaBean) {

		PhotoBean photoBean = (PhotoBean) metaBean;
		JSONObject photoJsonObj = new JSONObject();

		// 写真IDはPCS登録の場合指定ないことがあるのでチェック
		if (photoBean.getId() != null && !photoBean.getId().equals("")){
			// When the id is null or empty, __id is left out entirely instead of being sent blank.
			photoJsonObj.put("__id", photoBean.getId());
		}

		photoJsonObj.put("animalId", photoBean.getAnimalId());
		photoJsonObj.put("deleteFlag", photoBean.getDeleteFlag());
		photoJsonObj.put("createdBy", photoBean.getCreatedBy());
		photoJsonObj.put("updatedBy", photoBean.getUpdatedBy());

		// Dates are formatted with the same message-key pattern that jsonToBean parses with.
		photoJsonObj.put("createdAt", CommonUtil.convertDateToFormattedString(photoBean.getCreatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		photoJsonObj.put("updatedAt", CommonUtil.convertDateToFormattedString(photoBean.getUpdatedAt(), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
		// appKind, appVersion and contractNo always describe the running application and the
		// logged-in user, never the bean. So whatever jsonToBean read into those fields is
		// replaced on the way back out.
		photoJsonObj.put("appKind", CommonDefineConst.AppKind);
		photoJsonObj.put("appVersion", KikiApplication.getVersion());
		photoJsonObj.put("contractNo", KikiApplication.LoginUser.getHospitalId());
    // targetContractNo is included here. updatePhotoInfoToPcs removes it again before merging.
    photoJsonObj.put("targetContractNo", photoBean.getTargetContractNo());

		return photoJsonObj;

	}

  /**
   * 写真情報登録(PCS)
   * @param photoBean 写真情報
   * @return
   * @throws Exception
   */
  public JSONObject registPhotoInfoToPcs(PhotoBean photoBean) throws Exception{
    // The default path refreshes the hospital cell's etag and registers the photo as undeleted
    // (deleteFlag 0).
    return registPhotoInfoToPcs(photoBean, true);
  }

  /**
   * 写真情報登録(PCS)
   * @param photoBean 写真情報
   * @param lastUpdateFlag 最終更新日時更新フラグ
   * @return
   * @throws Exception
   */
  public JSONObject registPhotoInfoToPcs(PhotoBean photoBean, boolean lastUpdateFlag) throws Exception{
    return registPhotoInfoToPcs(photoBean, lastUpdateFlag, 0);
  }

  /**
   * 写真情報登録(PCS)
   * @param photoBean 写真情報
   * @param lastUpdateFlag 最終更新日時更新フラグ
   * @param deleteFlag 削除フラグ
   * @return
   * @throws Exception
   */
  public JSONObject registPhotoInfoToPcs(PhotoBean photoBean, boolean lastUpdateFlag, int deleteFlag) throws Exception{

    // Stamps the bean in place before posting, so after the call the caller's bean holds the audit
    // fields that were sent.
    LogUtil.getInstance().AppLog.exam("\u5199\u771f\u60c5\u5831\u3092PCS\u3078\u767b\u9332\uff1a\u958b\u59cb", "");
    // Photoの登録
    photoBean.setDeleteFlag(deleteFlag);
    // Creator and updater are both the logged-in user, and createdAt and the update metadata share
    // a single timestamp.
    photoBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
    photoBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
    Timestamp currentTime = new Timestamp((new Date()).getTime());
    photoBean.setCreatedAt(currentTime);
    photoBean.setUpdatedMetaData(currentTime);
    photoBean.setAppKind(CommonDefineConst.AppKind);
    photoBean.setAppVersion(KikiApplication.getVersion());
    photoBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

    // 写真情報を登録
    LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08POST odata/photo\uff09\uff1a\u958b\u59cb", "");
    // Posts to the photo entity set with the login's auth info, not to a hospital-cell-specific
    // call. The raw response is returned, and callers read its __metadata value as the new
    // record's etag.
    JSONObject result = KikiApplication.KikiDao.postOData(KikiApplication.getAuthInfo(), "photo", joinToJson(photoBean));
    LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08POST odata/photo\uff09\uff1a\u7d42\u4e86", "");

    // 最終更新日付再取得(Etag更新)
    if (lastUpdateFlag) {
      LogUtil.getInstance().AppLog.exam("\u6307\u5b9a\u3055\u308c\u305f\u75c5\u9662\u30bb\u30eb\u306e\u30a8\u30f3\u30c6\u30a3\u30c6\u30a3\u306e\u6700\u7d42\u66f4\u65b0Etag\uff08\u30dd\u30fc\u30ea\u30f3\u30b0\u540c\u671f\uff09\u3092\u66f4\u65b0\uff1a\u547c\u3073\u51fa\u3057", "");
      // This runs after the POST has returned, so the refresh is requested only once the record
      // write has succeeded.
      KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(photoBean.getTargetContractNo());
    }
    LogUtil.getInstance().AppLog.exam("\u5199\u771f\u60c5\u5831\u3092PCS\u3078\u767b\u9332\uff1a\u7d42\u4e86", "");
    return result;
  }
  /**
   * 動物写真情報更新(PCS)
   * @param photoBean 写真情報
   * @param revision 写真情報のEtag
   * @throws Exception
   */
  public String updatePhotoInfoToPcs(PhotoBean photoBean, String revision) throws Exception{
    // Refreshes the hospital cell's etag after the merge.
    return updatePhotoInfoToPcs(photoBean, revision, true);
  }
  /**
   * 動物写真情報更新(PCS)
   * @param photoBean 写真情報
   * @param revision 写真情報のEtag
   * @param lastUpdateFlag 最終更新日時更新フラグ
   * @throws Exception
   */
  public String updatePhotoInfoToPcs(PhotoBean photoBean, String revision, boolean lastUpdateFlag) throws Exception{
    LogUtil.getInstance().AppLog.exam("PCS\u4e0a\u306e\u5199\u771f\u60c5\u5831\u3092\u66f4\u65b0\uff1a\u958b\u59cb", "");
    // createdBy and createdAt are left as the bean holds them. Only the update-side fields are
    // restamped.
    photoBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
    Timestamp currentTime = new Timestamp((new Date()).getTime());
    photoBean.setUpdatedMetaData(currentTime);
    photoBean.setAppKind(CommonDefineConst.AppKind);
    photoBean.setAppVersion(KikiApplication.getVersion());
    photoBean.setContractNo(KikiApplication.LoginUser.getHospitalId());

    JSONObject json = joinToJson(photoBean);
    // targetContractNo selects the hospital cell for the merge and is not sent as a property of
    // the record.
    json.remove("targetContractNo");

    LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08PUT merge odata/photo\uff09\uff1a\u958b\u59cb", "");
    // revision is passed as the etag the merge must match, and the returned string is what
    // registOrUpdatePhotoInfoToPcs keeps as the record's new etag.
    String result = KikiApplication.KikiDao.mergeODataToHospitalCell(photoBean.getTargetContractNo(), "photo", photoBean.getId(), json, revision);
    LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08PUT merge odata/photo\uff09\uff1a\u7d42\u4e86", "");

    // 最終更新日付再取得(Etag更新)
    if (lastUpdateFlag) {
      LogUtil.getInstance().AppLog.exam("\u75c5\u9662\u57fa\u672c\u60c5\u5831\u3092\u53d6\u5f97\uff1a\u547c\u3073\u51fa\u3057", "");
      KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(photoBean.getTargetContractNo());
    }
    LogUtil.getInstance().AppLog.exam("PCS\u4e0a\u306e\u5199\u771f\u60c5\u5831\u3092\u66f4\u65b0\uff1a\u7d42\u4e86", "");
    return result;
  }

  /**
   * 写真画像登録(PCS)
   * @param targetHospitalContractNo 更新対照医療機関ID
   * @param path パス(photo/xxxxxxxxx.png)
   * @param is データ
   * @return 写真画像のEtag
   * @throws Exception
   */
  public String registPhotoToPcs(String targetHospitalContractNo, String path, InputStream is) throws Exception {
    // Refreshes the hospital cell's etag after the upload.
    return registPhotoToPcs(targetHospitalContractNo, path, is, true);
  }
  /**
   * 写真画像登録(PCS)
   * @param targetHospitalContractNo 更新対照医療機関ID
   * @param path パス(photo/xxxxxxxxx.png)
   * @param is データ
   * @param lastUpdateFlag 最終更新日時更新フラグ
   * @return 写真画像のEtag
   * @throws Exception
   */
  public String registPhotoToPcs(String targetHospitalContractNo, String path, InputStream is, boolean lastUpdateFlag) throws Exception {
    LogUtil.getInstance().AppLog.exam("\u5199\u771f\u3092PCS\u3078\u767b\u9332\uff1a\u958b\u59cb", "");
    LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08PUT WebDAV/\u5199\u771f\uff09\uff1a\u958b\u59cb", "");
    // The stream is handed to KikiDao without being closed here. The first element of the returned
    // list is used as the image's etag.
    ArrayList<String> result = KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(targetHospitalContractNo, path, is);
    LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08PUT WebDAV/\u5199\u771f\uff09\uff1a\u7d42\u4e86", "");
    if (lastUpdateFlag) {
      LogUtil.getInstance().AppLog.exam("\u6307\u5b9a\u3055\u308c\u305f\u75c5\u9662\u30bb\u30eb\u306e\u30a8\u30f3\u30c6\u30a3\u30c6\u30a3\u306e\u6700\u7d42\u66f4\u65b0Etag\uff08\u30dd\u30fc\u30ea\u30f3\u30b0\u540c\u671f\uff09\u3092\u66f4\u65b0\uff1a\u547c\u3073\u51fa\u3057", "");
      KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(targetHospitalContractNo);
    }
    LogUtil.getInstance().AppLog.exam("\u5199\u771f\u3092PCS\u3078\u767b\u9332\uff1a\u7d42\u4e86", "");
    return result.get(0);
  }
  /**
   * 写真画像更新(PCS)
   * @param targetHospitalContractNo 更新対照医療機関ID
   * @param path パス(photo/xxxxxxxxx.png)
   * @param is データ
   * @param revision 写真画像のEtag
   * @return 写真画像のEtag
   * @throws Exception
   */
  public String updatePhotoToPcs(String targetHospitalContractNo, String path, InputStream is, String revision) throws Exception {
    // Refreshes the hospital cell's etag after the upload.
    return updatePhotoToPcs(targetHospitalContractNo, path, is, revision, true);
  }

  /**
   * 写真画像更新(PCS)
   * @param targetHospitalContractNo 更新対照医療機関ID
   * @param path パス(photo/xxxxxxxxx.png)
   * @param is データ
   * @param revision 写真画像のEtag
   * @param lastUpdateFLag 最終更新日時更新フラグ
   * @return 写真画像のEtag
   * @throws Exception
   */
  public String updatePhotoToPcs(String targetHospitalContractNo, String path, InputStream is, String revision, boolean lastUpdateFLag) throws Exception {
    // revision is sent with the upload. registOrUpdatePhotoInfoToPcs passes "*" here to overwrite
    // whatever version is stored.
    ArrayList<String> result = KikiApplication.KikiDao.putWebDAVStreamWithEtagToHospitalCell(targetHospitalContractNo, path, is, revision);
    if (lastUpdateFLag) KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(targetHospitalContractNo);
    return result.get(0);
  }

  /**
   * 写真情報削除(PCS)
   * @param targetHospitalContractNo 更新対象医療機関ID
   * @param id 写真情報ID
   * @param rivision 写真情報のEtag
   * @param params 写真情報のjson
   * @return 写真情報のEtag
   * @throws Exception 例外
   */
  public String deletePhotoToPcs(String targetHospitalContractNo, String id, String rivision, LinkedHashMap<String, Object> params) throws Exception {
    // Refreshes the hospital cell's etag after the delete.
    return deletePhotoToPcs(targetHospitalContractNo, id, rivision, params, true);
  }
  /**
   * 写真情報削除(PCS)
   * @param targetHospitalContractNo 更新対象医療機関ID
   * @param id 写真情報ID
   * @param rivision 写真情報のEtag
   * @param params 写真情報のjson
   * @param lastUpdateFlag 最終更新日時更新フラグ
   * @return 写真情報のEtag
   * @throws Exception 例外
   */
  public String deletePhotoToPcs(String targetHospitalContractNo, String id, String rivision, LinkedHashMap<String, Object> params, boolean lastUpdateFlag) throws Exception {
    // Performs a logical delete on PCS: the record is patched with deleteFlag 1 and is not
    // removed.
    String etag = new String();
    try{
      JSONObject mergeJson = new JSONObject();
      // The caller's fields are copied first so that the puts below override any of the same keys.
      // For example, a deleteFlag 0 in params still ends up as 1.
      mergeJson.putAll(params);
      // lockUser and lockTime are sent as JSON null, which clears any lock held on the record.
      mergeJson.put("lockUser", null);
      mergeJson.put("lockTime", null);
      mergeJson.put("deleteFlag", 1);
      mergeJson.put("updatedBy", KikiApplication.LoginUser.getUserId());
      mergeJson.put("updatedAt", CommonUtil.convertDateToFormattedString(new Timestamp((new Date()).getTime()), KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format")));
      mergeJson.put("appKind", CommonDefineConst.AppKind);
      mergeJson.put("appVersion", KikiApplication.getVersion());
      mergeJson.put("contractNo", KikiApplication.LoginUser.getHospitalId());

      // The patch must match rivision. The etag that comes back is returned to the caller.
      etag = KikiApplication.KikiDao.patchOData(targetHospitalContractNo, "photo", id, mergeJson, rivision);
      if (lastUpdateFlag) KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell(targetHospitalContractNo);
      return etag;
    }catch(ApiException e){
      throw e;
    }
  }
  /**
  * 写真情報取得(PCS)
  * @param targetHospitalContractNo 更新対照医療機関ID
  * @param id 写真情報ID
  * @return 写真情報
  * @throws ApiException
  */
  public JSONObject getPcs(String targetHospitalContractNo, String id) throws ApiException {
    // Thin pass-through to KikiDao. A missing record surfaces as an ApiException, which callers
    // elsewhere in this class check for code 404.
    return KikiApplication.KikiDao.getODataToHospitalCell(targetHospitalContractNo, "photo", id);
  }

  /**
  * 写真画像取得(PCS)
  * @param targetHospitalContractNo 更新対照医療機関ID
  * @param path パス(photo/xxxxxxxxx.png)
  * @return 写真画像
  * @throws ApiException
  */
  public Object[] getPcsImage(String targetHospitalContractNo, String path) throws ApiException {
    // The array's first element is the image bytes: update(JSONObject, Object[]) casts element 0
    // to byte[].
    return KikiApplication.KikiDao.getWebDAVStreamToHospitalCell(targetHospitalContractNo, path);
  }

  /**
   * ローカルDBに写真情報と実体PCSから写真を取得して登録
   * @param json 写真情報(json)
   * @throws Exception
   */
  @Override
  public void update(JSONObject json) throws Exception {
    // Passing null makes the two-argument update fetch the image from PCS itself.
    update(json, null);
  }

  /**
   * ローカルDBに写真情報と実体PCSから写真を取得して登録
   * @param json 写真情報(json)
   * @param imageObject 写真画像(nullの場合はPCSから取得)
   * @throws Exception
   */
  public void update(JSONObject json, Object[] imageObject) throws Exception {

    // Merges one remote photo record into the local table and, when it is undeleted, loads its
    // image bytes first.
    PhotoBean photoBean = new PhotoBean();
    ArrayList<String> exclusionList = new ArrayList<String>();
    // Every other JSON property is copied onto the bean by CommonUtil.setJsonToBean. The binary is
    // left out because it comes from WebDAV or from imageObject.
    exclusionList.add("file"); // バイナリは除外
    CommonUtil.setJsonToBean(json, photoBean, exclusionList);

    // ファイル取得失敗しても、PCS本体にメタ情報しか無いケースのためcatchして処理継続
    if (photoBean.getDeleteFlag() == 0) {
      // 写真ファイルがPCSに存在する場合は取得してDBに保存
      //  画像が渡されていない場合はPCSから取得
      if(imageObject == null){
        // When the local row is already as new as the remote one, the whole method returns early,
        // skipping both the download and the database write.
        if(this.isExistPhotoInfo(photoBean.getTargetContractNo(), photoBean.getId(), photoBean.getUpdatedAt()))return;
        // count holds non-API failures. Attempts 1 to 3 each log and wait 3 seconds, and the 4th
        // failure is rethrown, so at most four downloads are tried.
        int count = 0;
        // The download path is built from animalId and id, and the hospital cell is read straight
        // from the JSON.
        String targetContractNo = (String) json.get("targetContractNo");
        String path = CommonUtil.getPhotoPath(photoBean.getAnimalId(), photoBean.getId());
        while(true){
          try{
            Object[] object = this.getPcsImage(targetContractNo, path);
            photoBean.setFile((byte[])object[0]);
            break;
          }catch(Exception e){
            if (e instanceof ApiException){
              ApiException de = (ApiException)e;
              // A 404 means the record exists without an image. The loop logs a warning and stops,
              // leaving the file unset, and the metadata is still saved below.
              if (de.getCode().equals("404")){
                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"), "path:" + path);
                break;
              } else {
                // Any other API error stops the whole update at once, without retrying.
                throw de;
              }
            }else{
              count++;
              if(count > 3){
                throw e;
              }else{
                LogUtil.getInstance().AppLog.error(String.format(KikiApplication.Message.getMessage("Log_FailSyncRetry"), count), "", e);
                // Sleeps on the calling thread, so one record can block for up to about 9 seconds
                // before it fails.
                Thread.sleep(3000);
              }
            }
          }
        }
      }else{
        // A caller that already holds the image passes it in, and element 0 is used as the bytes.
        photoBean.setFile((byte[])imageObject[0]);
      }
    }

    // The existence check ignores deleteFlag. The four outcomes are: present and active means
    // update; present and deleted means physical delete; absent and deleted means nothing; absent
    // and active means insert.
    if (this.isExistPhotoInfo(photoBean.getTargetContractNo(), photoBean.getId())) {
      // すでに登録されている場合更新
      if (photoBean.getDeleteFlag() == 0){
        this.updatePhotoInfo(photoBean);
      }else{
        this.deletePhotoInfo(photoBean.getTargetContractNo(), photoBean.getId());
      }
    }else{
      // 登録されていない場合保存
      if (photoBean.getDeleteFlag() == 0){
        this.registPhotoInfo(photoBean);
      }
    }
  }

  /**
   * 画像登録/更新用Util
   * @param photoBeanOrg 写真情報(Bean)
   * @throws Exception
   */
  public String registOrUpdatePhotoInfoToPcs(PhotoBean photoBeanOrg) throws Exception {

    // 比較のために必要な形式でbean生成
    JSONObject json = this.joinToJson(photoBeanOrg);
    // bufPhotoBean is built by round-tripping through joinToJson and jsonToBean and given the
    // target contract number. The remote calls below work from photoBeanOrg.
    PhotoBean bufPhotoBean = (PhotoBean)this.jsonToBean(json);
    bufPhotoBean.setTargetContractNo(photoBeanOrg.getTargetContractNo());

    // 写真情報を取得。存在しなければnull、存在すればJSONObjectが取得できる。
    String targetId = photoBeanOrg.getId();
    String targetContractNo = photoBeanOrg.getTargetContractNo();
    JSONObject targetJson = null;
    try{
      // A 404 leaves targetJson null, which sends the flow into registration. Any other API error
      // is rethrown.
      targetJson = KikiApplication.KikiDao.getODataToHospitalCell(targetContractNo, "photo", targetId);
    }catch(ApiException e){
      if(! e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))){
        throw e;
      }
    }
    // Returned unchanged if neither branch assigns it.
    String etag = "";

    // nullの場合は写真情報が無いので登録、nullでない場合は更新
    if(targetJson == null){
      // Registration stamps photoBeanOrg in place and triggers the etag refresh. The image upload
      // below passes false so the refresh is not requested a second time.
      targetJson = this.registPhotoInfoToPcs(photoBeanOrg);
      etag = (String)targetJson.get("__metadata");

      byte[] imageByteArray = photoBeanOrg.getFile();
      // photoBeanOrg must carry image bytes, because they are wrapped in a stream and uploaded to
      // the path built from animalId and id.
      this.registPhotoToPcs(photoBeanOrg.getTargetContractNo(), CommonUtil.getPhotoPath(photoBeanOrg.getAnimalId(), photoBeanOrg.getId()), new ByteArrayInputStream(imageByteArray), false);
    }else{
      // The remote record's current etag is read from __metadata so the merge below is made
      // against that version.
      etag = (String)targetJson.get("__metadata");

      // The merge's result replaces the etag, so the caller receives the value after the update.
      etag = this.updatePhotoInfoToPcs(photoBeanOrg, etag);
      byte[] imageByteArray = photoBeanOrg.getFile();
      // "*" is passed as the image etag so the upload overwrites the stored image without checking
      // its version.
      this.updatePhotoToPcs(photoBeanOrg.getTargetContractNo(), CommonUtil.getPhotoPath(photoBeanOrg.getAnimalId(), photoBeanOrg.getId()), new ByteArrayInputStream(imageByteArray), "*", false);
    }

    return etag;
  }

	/**
	 * レプリケーション完了処理用ダミー作成
	 * @param photoBean 写真情報
	 * @throws Exception
	 */
	public void registDummyPhotoInfoToPcs(PhotoBean photoBean) throws Exception {

	  // Writes a logically deleted copy of a photo into the logged-in user's own hospital cell. It
	  // runs only when no record exists there yet or the existing one is already deleted; a live
	  // record is never touched.
	  LogUtil.getInstance().AppLog.exam("\u81ea\u75c5\u9662\u306b\u30c0\u30df\u30fc\u5199\u771f\u60c5\u5831(\u8ad6\u7406\u524a\u9664\u72b6\u614b)\u3092\u4f5c\u6210\uff1a\u958b\u59cb", "");

		JSONObject targetJson = null;
		try{
		  LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08GET odata/photo\uff09\uff1a\u958b\u59cb", "");
		  // The lookup always targets the login user's hospital id, whatever targetContractNo the
		  // incoming bean carries.
		  targetJson = KikiApplication.KikiDao.getODataToHospitalCell(KikiApplication.LoginUser.getHospitalId(), "photo", photoBean.getId());
		  LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08GET odata/photo\uff09\uff1a\u7d42\u4e86", "");
		}catch(ApiException e){
			// Only 404 counts as "absent". Every other API error aborts the method.
			if(! e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))){
				throw e;
			}
		}

		JSONObject json = this.joinToJson(photoBean);
		PhotoBean bufPhotoBean = (PhotoBean)this.jsonToBean(json);
		bufPhotoBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
		// The dummy is marked deleted, and the registration call below passes deleteFlag 1 as
		// well.
		bufPhotoBean.setDeleteFlag(1);

    if(targetJson == null){
      LogUtil.getInstance().AppLog.exam("\u5199\u771f\u60c5\u5831\u3092PCS\u3078\u767b\u9332\uff1a\u547c\u3073\u51fa\u3057", "");
      // Both this call and the image upload below pass true, so the etag refresh is requested
      // twice on this path.
      this.registPhotoInfoToPcs(bufPhotoBean, true, 1);

  		LogUtil.getInstance().AppLog.exam("\u30d0\u30a4\u30ca\u30ea\u60c5\u5831\u3092\u66f4\u65b0\uff1a\u547c\u3073\u51fa\u3057", "");
  		// The image bytes come from the original photoBean, because bufPhotoBean was rebuilt from
  		// JSON and carries no file.
  		this.registPhotoToPcs(bufPhotoBean.getTargetContractNo(), CommonUtil.getPhotoPath(bufPhotoBean.getAnimalId(), bufPhotoBean.getId()),
                            new ByteArrayInputStream(photoBean.getFile()),
                            true);
    }else{
      // json-simple parses JSON integers as Long, hence the cast. When the existing record's flag
      // is anything other than 1, nothing is written.
      if(((Long)targetJson.get("deleteFlag")) == 1){
        // The existing record's __metadata is used as the etag the merge must match.
        String etag = (String)targetJson.get("__metadata");

        LogUtil.getInstance().AppLog.exam("PCS\u4e0a\u306e\u5199\u771f\u60c5\u5831\u3092\u66f4\u65b0\uff1a\u547c\u3073\u51fa\u3057", "");
        this.updatePhotoInfoToPcs(bufPhotoBean, etag, true);

        LogUtil.getInstance().AppLog.exam("\u30d0\u30a4\u30ca\u30ea\u60c5\u5831\u3092\u66f4\u65b0\uff1a\u547c\u3073\u51fa\u3057", "");
    		// Uploaded without an etag, so it overwrites any image stored at that path.
    		this.registPhotoToPcs(bufPhotoBean.getTargetContractNo(), CommonUtil.getPhotoPath(bufPhotoBean.getAnimalId(), bufPhotoBean.getId()),
    		                     new ByteArrayInputStream(photoBean.getFile()),
    		                     true);
      }
    }
		LogUtil.getInstance().AppLog.exam("\u81ea\u75c5\u9662\u306b\u30c0\u30df\u30fc\u5199\u771f\u60c5\u5831(\u8ad6\u7406\u524a\u9664\u72b6\u614b)\u3092\u4f5c\u6210\uff1a\u7d42\u4e86", "");
	}
	/**
   * レプリケーション完了処理用ダミー作成
   * @param photoBean 写真情報
   * @throws Exception
   */
  public void registDummyPhotoInfoToPcsWebDav(PhotoBean photoBean) throws Exception {

    // Same existence and deleteFlag checks as registDummyPhotoInfoToPcs, but only the image binary
    // is uploaded and no OData record is written.
    LogUtil.getInstance().AppLog.exam("\u81ea\u75c5\u9662\u306b\u30c0\u30df\u30fc\u5199\u771f\u60c5\u5831(\u8ad6\u7406\u524a\u9664\u72b6\u614b)\u3092\u4f5c\u6210\uff1a\u958b\u59cb", "");

    JSONObject targetJson = null;
    try{
      LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08GET odata/photo\uff09\uff1a\u958b\u59cb", "");
      // The lookup targets the login user's own hospital cell, and any error other than 404 is
      // rethrown.
      targetJson = KikiApplication.KikiDao.getODataToHospitalCell(KikiApplication.LoginUser.getHospitalId(), "photo", photoBean.getId());
      LogUtil.getInstance().AppLog.exam("PIO\u30a2\u30af\u30bb\u30b9\uff08GET odata/photo\uff09\uff1a\u7d42\u4e86", "");
    }catch(ApiException e){
      if(! e.getCode().equals(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))){
        throw e;
      }
    }

    JSONObject json = this.joinToJson(photoBean);
    // bufPhotoBean is used only to supply the target cell and the animalId and id for the upload
    // path.
    PhotoBean bufPhotoBean = (PhotoBean)this.jsonToBean(json);
    bufPhotoBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());

    if(targetJson == null){
      LogUtil.getInstance().AppLog.exam("\u30d0\u30a4\u30ca\u30ea\u60c5\u5831\u3092\u66f4\u65b0\uff1a\u547c\u3073\u51fa\u3057", "");
      // With no record in the own cell, only the image is uploaded. No metadata record is created
      // for it here.
      this.registPhotoToPcs(bufPhotoBean.getTargetContractNo(), CommonUtil.getPhotoPath(bufPhotoBean.getAnimalId(), bufPhotoBean.getId()),
                           new ByteArrayInputStream(photoBean.getFile()),
                           true);
    }else{
      // An existing record that is not deleted leaves the stored image as it is.
      if(((Long)targetJson.get("deleteFlag")) == 1){
        LogUtil.getInstance().AppLog.exam("\u30d0\u30a4\u30ca\u30ea\u60c5\u5831\u3092\u66f4\u65b0\uff1a\u547c\u3073\u51fa\u3057", "");
        this.registPhotoToPcs(bufPhotoBean.getTargetContractNo(), CommonUtil.getPhotoPath(bufPhotoBean.getAnimalId(), bufPhotoBean.getId()),
                             new ByteArrayInputStream(photoBean.getFile()),
                             true);
      }
    }
  }

  /**
   * レプリケーション同期処理用
   * @param photoBean 写真情報
   */
	public void update(PhotoBean photoBean) throws Exception {

		// Unlike update(JSONObject, Object[]), a deleted bean here keeps its row and is only
		// marked with logicalDeletePhotoInfo. No image is fetched, so the bean must already hold
		// its file.
		if(this.isExistPhotoInfo(photoBean.getTargetContractNo(), photoBean.getId())){
			if(photoBean.getDeleteFlag() == 0){
				this.updatePhotoInfo(photoBean);
			}else{
				this.logicalDeletePhotoInfo(photoBean.getTargetContractNo(), photoBean.getId());
			}
		}else{
			// An absent row with a deleteFlag other than 0 is ignored instead of being inserted as
			// deleted.
			if(photoBean.getDeleteFlag() == 0){
				this.registPhotoInfo(photoBean);
			}
		}
	}

  
  /**
   * 写真同期処理(オフライン)
   * @param contractNo 同期対象の契約番号
   * @throws Exception
   */
  public void syncPhoto(String contractNo) throws Exception {
  
    // Downloads photo changes for one contract in pages and commits after each page.
    int top = 0;
    int skip = 0;
    SyncModel syncModel = new SyncModel();
    // The stored value must parse as epoch milliseconds, because Long.parseLong below throws on
    // anything else.
    String lastUpdateDate = syncModel.getLastUpdateDate(contractNo, this.getKeyName());
    
    try{
     
      do{
        // WebAPIからメタ情報を取得
        top = SyncModel.getDownloadCount();
        // skip stays 0 on every pass. Progress depends on updateLocalDb returning a later
        // lastUpdateDate, which moves the next query's lower bound forward.
        skip = 0;
        // Asks for records whose __updated is at or after the last sync time.
        JSONArray photoJsonArray = this.getSyncPhotoPcs(contractNo, top, skip, Long.parseLong(lastUpdateDate));
        // 取得できなくなった時点で終了
        if (photoJsonArray.size() <= 0) break;
        // レプリケーション情報はデータ量が多いのでループではなくメソッド化
        lastUpdateDate = syncModel.updateLocalDb(contractNo, this, photoJsonArray, lastUpdateDate);
        // 取得単位ごとにコミット
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        // A short page ends the loop. With a download count of 100 and 250 changed records, the
        // pages are 100, 100 and 50, and the loop stops after the 50.
        if (photoJsonArray.size() < SyncModel.getDownloadCount()) break;
      }while(true);
    }catch(Exception e){
      // Each page is committed before the next is fetched, so an error on a later page leaves the
      // earlier pages saved.
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"), e.getMessage(), e);
      throw e;
    }
  }

  /**
   * PCSから写真取得(同期処理用)
  * @param contractNo 写真同期対象のPCS
  * @param top トップ設定（0は最大値）
  * @param skip スキップ設定
  * @param lastSyncDate 最終同期日付
  * @return PCSから情報を取得
  * @throws ApiException
  */
  private JSONArray getSyncPhotoPcs(String contractNo, int top, int skip, long lastSyncDate) throws ApiException {
    // 引数の日時を超えているデータを検索するクエリ作成
    String syncFilterQuery = "__updated ge '" + lastSyncDate + "'";
    // The filter uses ge, so it is inclusive: with lastSyncDate 1700000000000 it becomes __updated
    // ge '1700000000000', and records stamped exactly at that time are returned again. "__updated"
    // is passed as the last argument.
    return KikiApplication.KikiDao.getODataList(contractNo, "photo", syncFilterQuery, top, skip, "__updated");
  }
}
