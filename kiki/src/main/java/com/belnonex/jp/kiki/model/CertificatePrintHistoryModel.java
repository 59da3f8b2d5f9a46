/*
 * Handles certificate print history: it lists an animal's records from the local
 * certificatePrintHistory table and stores certificate PDFs on the hospital cell over WebDAV. It
 * also registers records to PCS, then writes the PCS response to the database and commits, and
 * downloads stored files with retries. registAndPdfUpload drives the write path: it reads the
 * file, uploads it, then registers, stopping at the first step that yields an error message. The
 * write methods report failure as a message string, with "" meaning success, while the list and
 * download methods rethrow.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryBean;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryItemBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

public class CertificatePrintHistoryModel extends AbstractBaseModel<CertificatePrintHistoryBean>{

	/**
	 * A single index on (animalId, deleteFlag), the two columns the history query filters on.
	 */
	private static final String INDEXES[] = {"CREATE INDEX "+"certificatePrintHistory"+"_index_search_animalId ON "+"certificatePrintHistory"+" (animalId, deleteFlag)"};

	/**
	 * コンストラクタ
	 */
	public CertificatePrintHistoryModel(AuthInfo authInfo) {
		super(authInfo, new CertificatePrintHistoryBean[0]);
	}

	/**
	 * コンストラクタ
	 */
	public CertificatePrintHistoryModel() {
		super(null, new CertificatePrintHistoryBean[0]);
	}

	/**
	 * 該当する動物IDの証明書印刷履歴を取得する
	 * @param animalId 動物ID
	 * @param prefixMap 契約番号ごとのカルテ番号プレフィックス
	 */
	public ArrayList<CertificatePrintHistoryItemBean> getCertificatePrintHistoryList(String animalId,
			Map<String,String> prefixMap) throws Exception {
		ArrayList<CertificatePrintHistoryItemBean> certificatePrintHistoryItemList =
				new ArrayList<CertificatePrintHistoryItemBean>();

		ArrayList<Object> params = new ArrayList<Object>();
		params.add(animalId);
		// deleteFlag is bound to 0, so deleted records are left out.
		params.add(0);

		try(
			ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"SELECT * FROM "+"certificatePrintHistory"
							+ " WHERE animalId = ?"
							+ " AND deleteFlag = ?"
					        + " ORDER BY "
							+ " printDate DESC"
							+ ", createdAt DESC",
					params);
		) {
			// Rows arrive newest printDate first, and ties are ordered by newest createdAt.
			while (res.next()) {
				CertificatePrintHistoryItemBean certificatePrintHistoryItemBean = new CertificatePrintHistoryItemBean();
				certificatePrintHistoryItemBean.setId(res.getString("id"));
				certificatePrintHistoryItemBean.setAnimalId(res.getString("animalId"));
				certificatePrintHistoryItemBean.setDocumentName(res.getString("documentName"));
				certificatePrintHistoryItemBean.setDocumentTitle(res.getString("documentTitle"));
				certificatePrintHistoryItemBean.setIssueDate(res.getDate("issueDate"));
				certificatePrintHistoryItemBean.setPrintDate(res.getDate("printDate"));
				certificatePrintHistoryItemBean.setCreatedAt(res.getTimestamp("createdAt"));
				certificatePrintHistoryItemBean.setTargetContractNo(res.getString("targetContractNo"));
				certificatePrintHistoryItemBean.setAppVersion(res.getString("appVersion"));
				// 契約番号に対応するカルテ番号プレフィックスを実施病院として設定
				String karteNoPrefix = "";
				// For example, a record with contract "A01" and prefixMap {"A01": "X"} gets
				// enforcement hospital "X". A null map or an absent contract leaves "". A key
				// mapped to null sets null.
				if (prefixMap != null
						&& prefixMap.containsKey(certificatePrintHistoryItemBean.getTargetContractNo())) {
					karteNoPrefix = prefixMap.get(certificatePrintHistoryItemBean.getTargetContractNo());
				}
				certificatePrintHistoryItemBean.setEnforcementHospital(karteNoPrefix);
				certificatePrintHistoryItemList.add(certificatePrintHistoryItemBean);
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCertificatePrintHistory"), e.getMessage()
					, e);
			throw e;
		}
		return certificatePrintHistoryItemList;
	}

	/**
	 * @param certificatePrintHistoryBean 証明書印刷履歴Bean
	 * @param pdfFile PDFファイル
	 * @return エラーメッセージ
	 */
	public String registAndPdfUpload(CertificatePrintHistoryBean certificatePrintHistoryBean, File pdfFile) {
		// PDFファイルをbyte配列としてメモリにロードする
		byte[] pdfByte = null;
		try {
			// The whole file is loaded into memory. On IOException the registration error message
			// is returned and nothing is uploaded or registered.
			pdfByte = Files.readAllBytes(pdfFile.toPath());
		} catch (IOException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUploadPdfFile"), e.getMessage(), e);
			return KikiApplication.Message.getMessage("Error_Fail_Regist_CertificatePrintHistory");
		}

		// PDFファイルをアップロード
		String uploadErrMessage = this.uploadPdfFile(certificatePrintHistoryBean, pdfByte);
		// The upload happens before registration, so a failed upload means no history record is
		// created. If registration fails afterward, this method does not remove the uploaded file.
		if (!CommonUtil.strIsEmpty(uploadErrMessage)) {
			return uploadErrMessage;
		}

		// PCSとDBに登録
		String errMessage = this.registToPcsAndDB(certificatePrintHistoryBean);

		return errMessage;
	}

	/**
	 * PCSとDBへの証明書印刷履歴情報登録
	 * @param certificatePrintHistoryBean 証明書印刷履歴Bean
	 * @return エラーメッセージ
	 */
	public String registToPcsAndDB(CertificatePrintHistoryBean certificatePrintHistoryBean) {
		try {
			// PCSに証明書印刷履歴情報を登録
			JSONObject resultData = this.registToPcs(certificatePrintHistoryBean);
			// The JSON that registToPcs returns, not the input bean, is what goes to
			// updateToDBFromJSON. The commit that follows runs only if both steps succeed.
			this.updateToDBFromJSON(resultData);
			// コミット処理
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		} catch (ApiException de) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPcsRequestRegistCertificatePrintHistory"), de.getMessage(),
					de);
			// Code "0" yields the communication error message, and any other code yields the
			// general registration error. This branch does not roll back.
			if (de.getCode().equals("0")) {
				return KikiApplication.Message.getMessage("Error_FailRegist_PcsCommunication");
			} else {
				return KikiApplication.Message.getMessage("Error_Fail_Regist_CertificatePrintHistory");
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistCertificatePrintHistory"), e.getMessage(), e);
			try {
				// A rollback failure is only logged, and the general registration error message is
				// still returned.
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), e1.getMessage(), e1);
			}
			return KikiApplication.Message.getMessage("Error_Fail_Regist_CertificatePrintHistory");
		}

		return "";
	}

	/**
	 * PCSからファイルを取得
	 *
	 * @param path WebDAVのパス
	 * @param targetHospitalContractNo ターゲット病院契約番号
	 * @return 取得したファイルのbyte配列
	 * @throws Exception 例外
	 */
	public byte[] getImageFromPcs(String path, String targetHospitalContractNo) throws Exception {
		// Stays an empty array when the file is not found (404).
		byte[] fileBytes = new byte[0];
		int count = 0;
		long wait_ms = 3000;
		// ApiException以外のエラーはトークンがある場合に限り3回まで再試行する
		while(true) {
			try {
				// The file bytes are the first element of the returned array.
				Object[] objs = KikiApplication.KikiDao.getWebDAVStreamToHospitalCell(targetHospitalContractNo, path);
				fileBytes = (byte[])objs[0];
				break;
			} catch (Exception e) {
				if (e instanceof ApiException) {
					ApiException de = (ApiException)e;
					// A 404 is logged as a warning and exits the loop with empty bytes. Any other
					// ApiException code is rethrown at once, without a retry.
					if (de.getCode().equals("404")) {
						LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailGetPhotoInfo"), "path:" + path);
						break;
					}
					throw de;
				} else if (++count <= 3 && !StringUtils.isEmpty(KikiApplication.getAuthInfo().getHospitalCellToken())) {
					LogUtil.getInstance().AppLog.error(String.format(KikiApplication.Message.getMessage("Log_FailSyncRetry"), count), "", e);
					try {
						Thread.sleep(wait_ms);
						continue;
					} catch (InterruptedException e1) {
						// Restores the interrupt flag, then rethrows the original error rather
						// than the InterruptedException.
						Thread.currentThread().interrupt();
						throw e;
					}
				} else {
					throw e;
				}
			}
		}
		return fileBytes;
	}

	/**
	 * PDFファイルアップロード
	 * @param certificatePrintHistoryBean 証明書印刷履歴Bean
	 * @param pdfFile byte[]
	 * @return エラーメッセージ
	 */
	public String uploadPdfFile(CertificatePrintHistoryBean certificatePrintHistoryBean, byte[] pdfFile){
		try {
			// The path is built from the animal id and the record id, so both must be set on the
			// bean before uploading.
			KikiApplication.KikiDao.putWebDAVStreamToHospitalCell(
					certificatePrintHistoryBean.getTargetContractNo(),
					CommonUtil.getCertificatePdfPath(
							certificatePrintHistoryBean.getAnimalId(),
							certificatePrintHistoryBean.getId()),
					new ByteArrayInputStream(pdfFile));
			return "";
		} catch (ApiException e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUploadPdfFile"), e.getMessage(), e);
			return KikiApplication.Message.getMessage("Error_Fail_Regist_CertificatePrintHistory");
		}
	}

	/**
	 * 証明書印刷履歴テーブルのインデックス作成クエリを返す
	 */
	@Override
	public String[] getCreateTableIndexes() {
		// Returns the shared static array itself.
		return INDEXES;
	}
}
