/*
 * Handles image-detail rows of medicalPhotoDetail in the local database, while image bytes in
 * remote storage go through WebDAV calls. The inherited remote sync methods for single records are
 * overridden to throw UnsupportedOperationException. Detail rows are therefore written only
 * locally, one by one through the base class or as lists here. Deletion is logical: the list form
 * sets deleteFlag and empty file content, then updates. The remote calls are the four-argument
 * deleteToPcs, which overwrites the stored image with zero bytes, and getImageFromPcs, which reads
 * image bytes with retries.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MedicalPhotoDetailBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

/**
 * メディカル画像詳細のModelクラスです。
 */
public class MedicalPhotoDetailModel extends AbstractBaseModel<MedicalPhotoDetailBean> {

    /**
     * The first index serves lookups by medicalPhotoId in getMedicalPhotoDetailByMedicalPhotoId.
     * The second is on deleteFlag, then photoMemo.
     */
    private static final String[] INDEXES = {
            "CREATE INDEX medicalPhotoDetail_index_f1 ON medicalPhotoDetail (medicalPhotoId)",
            "CREATE INDEX medicalPhotoDetail_index_karte_search_photomemo ON medicalPhotoDetail (deleteFlag, photoMemo)"
    };

    /**
     * コンストラクタ。
     * @param authInfo 認証情報
     */
    public MedicalPhotoDetailModel(AuthInfo authInfo) {
        super(authInfo, new MedicalPhotoDetailBean[0]);
    }

    @Override
    public MedicalPhotoDetailBean getDBData(String id, String targetContractNo) throws SQLException {
        // The WHERE clause needs the id, the contract number and deleteFlag 0 together, so a
        // logically deleted row or another contract's row yields null.
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT * FROM ");
        selectSql.append(getSchemaTableName());
        selectSql.append(" WHERE ");
        selectSql.append("id = ? AND ");
        selectSql.append("targetContractNo = ? AND ");
        selectSql.append("deleteFlag = ?");

        ArrayList<Object> params = new ArrayList<Object>();
        params.add(id);
        params.add(targetContractNo);
        params.add(0);

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), selectSql.toString(), params)) {
            // No row means null. Otherwise only the first row is mapped, through setFromResultSet.
            if (res.next() == false) {
                return null;
            }

            MedicalPhotoDetailBean targetBean = new MedicalPhotoDetailBean();
            targetBean.setFromResultSet(res);
            return targetBean;
        } catch (SQLException se) {
            // Only SQLException is caught here, and the log message names the table from
            // getSchemaTableName.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), se.getMessage(), se);
            throw se;
        }
    }

    /**
     * This and the overrides below throw UnsupportedOperationException on every call, so code that
     * syncs models generically must not pass detail beans through them.
     */
    @Deprecated
    @Override
    public JSONObject registToPcs(MedicalPhotoDetailBean targetBean) throws ApiException {
        // 詳細データだけPCSしない
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public String updateToPcs(MedicalPhotoDetailBean targetBean, String revision) throws ApiException {
        // 詳細データだけPCSしない
        throw new UnsupportedOperationException();
    }

    /**
     * Even the local write from JSON throws, so this model cannot take records pulled as JSON.
     */
    @Deprecated
    @Override
    public void updateToDBFromJSON(JSONObject json) throws SQLException {
        // 詳細データだけPCSしない
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public String deleteToPcs(String id, String revision) throws ApiException {
        // 詳細データだけPCSしない
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public String deleteToPcs(String id, String revision, boolean lastUpdate) throws ApiException {
        // 詳細データだけPCSしない
        throw new UnsupportedOperationException();
    }

    /**
     * @param animalId 動物ID
     * @param id カルテ画像ID
     * @param revision Etag
     * @param lastUpdate 最終更新フラグ
     * @return Etag
     * @throws ApiException PCS通信エラー
     */
    public String deleteToPcs(String animalId, String id, String revision, boolean lastUpdate) throws ApiException {
        // The remote image is removed by putting an empty stream to the photo path with revision
        // as the ETag, which leaves a zero-byte file at that path.
        ArrayList<String> result = KikiApplication.KikiDao.putWebDAVStreamWithEtagToHospitalCell(CommonUtil.getPhotoPath(animalId, id),
                new ByteArrayInputStream(new byte[0]), revision);

        // The last-modified update is started asynchronously and not awaited, so the ETag returned
        // below does not wait for it.
        if (lastUpdate) {
            // pcsに最終更新が有効
            KikiApplication.KikiDao.asyncUpdateEntityLastModifyDefaultEtagToHospitalCell();
        }

        // The first element of the result list is returned as the new ETag.
        return result.get(0);
    }

    /**
     * @param medicalPhotoId カルテ画像ID
     * @return カルテ画像 格納ファイルリスト
     * @throws SQLException SQLエラー
     */
    public List<MedicalPhotoDetailBean> getMedicalPhotoDetailByMedicalPhotoId(String medicalPhotoId) throws SQLException {
        List<MedicalPhotoDetailBean> result = new ArrayList<>();

        ArrayList<Object> params = new ArrayList<Object>();
        params.add(medicalPhotoId);
        params.add(0);

        // Rows come back ordered by photoNo, and only rows with deleteFlag 0 are included.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
                "SELECT * FROM medicalPhotoDetail WHERE medicalPhotoId = ? AND deleteFlag = ?" +
                        "ORDER BY photoNo",
                params)) {
            while (res.next()) {
                MedicalPhotoDetailBean bean = new MedicalPhotoDetailBean();
                bean.setFromResultSet(res);
                result.add(bean);
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", getSchemaTableName()), e.getMessage(), e);
            throw e;
        }

        return result;
    }

    /**
     * 複数カルテ画像格納ファイルをDB登録する。
     * @param targetBeanList カルテ画像格納ファイルリスト
     * @throws SQLException SQLエラー
     */
    public void registToDB(List<MedicalPhotoDetailBean> targetBeanList) throws SQLException {
        // Beans go through the inherited single-bean registToDB one at a time in list order, and
        // an exception stops the loop at the failing bean.
        for (MedicalPhotoDetailBean bean : targetBeanList) {
            super.registToDB(bean);
        }
    }

    /**
     * 複数カルテ画像格納ファイルをDB更新する。
     * @param targetBeanList カルテ画像格納ファイルリスト
     * @throws SQLException SQLエラー
     */
    public void updateToDB(List<MedicalPhotoDetailBean> targetBeanList) throws SQLException {
        // The one-argument update passes metaFlag true, while the one-argument deleteToDB passes
        // false.
        updateToDB(targetBeanList, true);
    }

    /**
     * 複数カルテ画像格納ファイルをDB更新する。
     * @param targetBeanList カルテ画像格納ファイルリスト
     * @param metaFlag メタフラグ
     * @throws SQLException SQLエラー
     */
    public void updateToDB(List<MedicalPhotoDetailBean> targetBeanList, boolean metaFlag) throws SQLException {
        for (MedicalPhotoDetailBean bean : targetBeanList) {
            super.updateToDB(bean, metaFlag);
        }
    }

    /**
     * 複数カルテ画像格納ファイルを論理削除する。
     * @param targetBeanList カルテ画像格納ファイルリスト
     * @throws SQLException SQLエラー
     */
    public void deleteToDB(List<MedicalPhotoDetailBean> targetBeanList) throws SQLException {
        deleteToDB(targetBeanList, false);
    }

    /**
     * 複数カルテ画像格納ファイルを論理削除する。
     * @param targetBeanList カルテ画像格納ファイルリスト
     * @param metaFlag メタフラグ
     * @throws SQLException SQLエラー
     */
    public void deleteToDB(List<MedicalPhotoDetailBean> targetBeanList, boolean metaFlag) throws SQLException {

        // This changes the caller's beans in place, setting deleteFlag to 1 and the file to an
        // empty array, and they keep these values afterwards. Deletion is then an ordinary update,
        // not a row removal.
        for (MedicalPhotoDetailBean bean : targetBeanList) {
            // 論理削除フラグON
            bean.setDeleteFlag(1);
            // ゼロバイトを設定
            bean.setFile(new byte[0]);
        }
        updateToDB(targetBeanList, metaFlag);
    }

    /**
     * PCSからイメージを取得。3回失敗までリトライ機能
     * @param path イメージ相対パス
     * @param targetHospitalContractNo 対象病院契約番号
     * @return イメージバイト配列
     * @throws Exception 取得エラー
     */
    public byte[] getImageFromPcs(String path, String targetHospitalContractNo) throws Exception {
        // count holds failed non-API attempts. Attempt 1 failing makes count 1 and retries, and so
        // on, until attempt 4 fails with count 4 and throws. That is four calls at most, with up
        // to three 3-second pauses between them.
        int count = 0;
        // 3 回失敗したら終了
        byte[] wevdav = new byte[0];
        while (true) {
            try {
                Object[] objs = KikiApplication.KikiDao.getWebDAVStreamToHospitalCell(targetHospitalContractNo, path);
                // The image bytes are the first element of the returned array.
                wevdav = (byte[]) objs[0];
            } catch (Exception e) {
                // PCSエラー以外の場合リトライ
                if (!(e instanceof ApiException)) {
                    // PCSトークンを失効した場合、リトライ処理しない
                    if (++count <= 3 && !StringUtils.isEmpty(KikiApplication.getAuthInfo().getHospitalCellToken())) {
                        LogUtil.getInstance().AppLog.error(String.format(KikiApplication.Message.getMessage("Log_FailSyncRetry"), count), "", e);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e1) {
                            // On interruption the interrupt flag is restored and the original
                            // exception is thrown instead of retrying.
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                        continue;
                    }
                    throw e;
                }
                ApiException apiException = (ApiException) e;
                // 404以外のPCSエラーはそのままthrow、404の場合は空のデータを返す
                if (!apiException.getCode().equals("404")) {
                    throw apiException;
                }
                LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"), "path:" + path);
            }
            // The loop ends here after a successful read or a 404.
            break;
        }

        return wevdav;
    }

    @Override
    public String[] getCreateTableIndexes() {
        // Returns the shared static array itself.
        return INDEXES;
    }
}
