/*
 * Copies remote records into the local database and keeps per-entity progress markers so that each
 * run fetches only what changed since the last one. Entry points such as doSync, doLoginSync,
 * doOtherSync and the single-entity do*Sync methods decide which entities to fetch, often by
 * comparing server Etags with values held in KikiApplication, and hand each entity to a
 * downloadOData variant, sync or executeSyncApiAndSave. Those fetch in pages keyed by the last
 * __updated timestamp, which is stored per contract number and key through SyncInfoManagerModel.
 * All writes share the single connection from KikiApplication, so commits and rollbacks in one
 * step affect everything written since the previous commit. Static settings read once at class
 * load, the static master timer, the application's sync-running flag and the EparkUtil/VmoUtil
 * target lists are shared by every instance.
 */
package com.belnonex.jp.kiki.pcs;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.SyncType;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AppointmentBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.CentralizedCustomerBean;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.SyncInfoManagerBean;
import com.belnonex.jp.kiki.bean.VmoSendManagementBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.exception.EntityNotFoundException;
import com.belnonex.jp.kiki.model.AbstractBaseModel;
import com.belnonex.jp.kiki.model.AbstractMasterSpecialModel;
import com.belnonex.jp.kiki.model.AccountSettingModel;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.model.AnimalIdsNeedsDepositTotalCacheUpdateModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.AppCellModel;
import com.belnonex.jp.kiki.model.AppointmentModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.DepositReceiptModel;
import com.belnonex.jp.kiki.model.DepositTotalCacheModel;
import com.belnonex.jp.kiki.model.EparkAppointmentModel;
import com.belnonex.jp.kiki.model.EstimateModel;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.model.KarteModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.KikiDataAccessModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;
import com.belnonex.jp.kiki.model.MedicalTemplateModel;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicinePhotoModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.model.MedicineTemplateModel;
import com.belnonex.jp.kiki.model.PhotoModel;
import com.belnonex.jp.kiki.model.PreventInfoModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.model.StaffNameHistoryModel;
import com.belnonex.jp.kiki.model.SyncInfoManagerModel;
import com.belnonex.jp.kiki.model.VmoSendManagementModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.EparkUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.VmoUtil;
import com.belnonex.jp.kiki.util.fcrcooperate.CooperateWithFcr;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.view.LoginView;

import java.lang.reflect.Constructor;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 *
 * PCS同期処理を実装
 */
 public class SyncModel {
	/**
	 * Fallback for mCommitUnit when the sync_commit_unit setting is missing, not a number, or zero
	 * or less.
	 */
	public static final int DEFAULT_COMMIT_UNIT = 2000;
	/**
	 * Photo batches commit after this many photos, or after this many detail rows for
	 * MedicalPhotoModel, instead of after mCommitUnit records, so each transaction holds only a
	 * few images.
	 */
	public static final int DEFAULT_PHOTO_COMMIT_UNIT = 6;
	
	/**
	 * Fallback page size for mDownloadCount when sync_download_count is missing, unparsable or not
	 * positive.
	 */
	private static final int DEFAULT_DOWNLOAD_COUNT = 2000;

	/**
	 * Fallback first "top" value for the bp/sync request; executeSyncApiAndSave starts from it and
	 * doubles it up to mDownloadCount.
	 */
	private static final int DEFAULT_API_DOWNLOAD_COUNT = 200;
	
	private static final int DEFAULT_IMAGE_DOWNLOAD_COUNT = 20;

	private static final int DEFAULT_MEDICALPHOTO_PRELOAD_COUNT = 4;

	/**
	 * Matches a whole value such as "/Date(1500)/" and captures the digits, so group 1 is "1500";
	 * any other form, such as "Date(1500)", does not match.
	 */
	private static final String PCS_UPDATED_PATTERN = "^/Date\\((\\d{1,})\\)/$";

	/**
	 * Page size used by every paged download; a page holding at least this many rows is taken to
	 * mean more rows may follow, so the loops ask again.
	 */
	private static int mDownloadCount = 0;

	/**
	 * Initial record limit per bp/sync call, set once at class load.
	 */
	private static int mApiSyncDownloadCount = 0;

	/**
	 * Number of records between intermediate commits for non-photo models; only indexes above zero
	 * that are exact multiples trigger a commit.
	 */
	private static int mCommitUnit = 0;

	// マスタ最終更新日
	private static long mMasterLastUpdate = 0;

	/**
	 * Compiled once in the static block and used by getPcsDate; several other methods compile the
	 * same pattern again on each call.
	 */
	private static Pattern mDatePattern = null;

	/**
	 * 1000 ms × 60 × 60 = 3,600,000 ms; isExecSyncMaster needs more than this much time since
	 * mMasterLastUpdate before a default-mode master sync runs.
	 */
	private static final long MASTER_SYNC_INTERVAL = 1000 * 60 * 60; // 1時間

	/**
	 * Group number written into the centralized customer row by downloadODataOtherHospital; it
	 * stays empty unless setCentralizedCustomerGroupNo was called before doOtherSync.
	 */
	private String mCentralizedCustomerGroupNo = "";

	/**
	 * Holds the contract number only while doOtherSync runs; its finally block resets it to an
	 * empty string, so getSyncHospitalContractNo is non-empty only during that call.
	 */
	private String mSyncHospitalContractNo = "";

	/**
	 * When true, downloadODataMaster logs the server master Etag next to the stored one before
	 * comparing them.
	 */
	private boolean mIsVerificationLog = false;
	
	/**
	 * OData filter given to MedicalModel only in doOtherSync, so medical records of another
	 * hospital are fetched only when editStatus is 1 or printedFlag is 1.
	 */
	private static final String OTHER_MEDICAL_PCS_FILTER = "editStatus eq 1 or printedFlag eq 1";
	
	/**
	 * The four mode values handled by the switch in sync(); any other value skips every model
	 * there, and isExecSyncMaster runs master sync only for DEFAULT and MANUAL_UPDATE.
	 */
	public static final int SYNC_MODE_DEFAULT = 0;
	
	public static final int SYNC_MODE_MANUAL_UPDATE = 1;
	
	public static final int SYNC_MODE_LOGIN = 2;
	
	public static final int SYNC_MODE_OTHER = 3;

	/**
	 * Page size after configuration has been applied, so never below 1.
	 */
	public static int getDownloadCount() {
		return mDownloadCount;
	}

	/**
	 * Commit interval after configuration has been applied, so never below 1.
	 */
	public static int getCommitUnit() {
		return mCommitUnit;
	}

	static {

		// コンフィグ：PCSダウンロードレコード数
		try {
			// Each setting is parsed independently; a missing key, text that is not an integer, or
			// a value of zero or less falls back to its default, so "0" or "abc" here gives 2000.
			mDownloadCount = Integer.parseInt(ConfigurationAccess.getConfig("sync_download_count"));
			// 1以上の場合のみ有効
			if (mDownloadCount <= 0) {
				mDownloadCount = DEFAULT_DOWNLOAD_COUNT;
			}
		} catch (Exception ex) {
			mDownloadCount = DEFAULT_DOWNLOAD_COUNT;
		}

		// コンフィグ：同期APIの初回ダウンロードレコード数
		try {
			// Same rule as above: "-5" or an unparsable value gives 200.
			mApiSyncDownloadCount = Integer.parseInt(ConfigurationAccess.getConfig("sync_api_download_count"));
			// 1以上の場合のみ有効
			if (mApiSyncDownloadCount <= 0) {
				mApiSyncDownloadCount = DEFAULT_API_DOWNLOAD_COUNT;
			}
		} catch (Exception ex) {
			mApiSyncDownloadCount = DEFAULT_API_DOWNLOAD_COUNT;
		}

		// コンフィグ：DBコミット単位
		try {
			// Same rule again: an invalid or non-positive setting gives 2000.
			mCommitUnit = Integer.parseInt(ConfigurationAccess.getConfig("sync_commit_unit"));
			// 1以上の場合のみ有効
			if (mCommitUnit <= 0) {
				mCommitUnit = DEFAULT_COMMIT_UNIT;
			}
		} catch (Exception ex) {
			mCommitUnit = DEFAULT_COMMIT_UNIT;
		}

		// 日付変換の正規規則パターン
		mDatePattern = Pattern.compile(PCS_UPDATED_PATTERN);
	}

	/**
	 * Chooses whether downloadODataMaster writes its Etag verification log line.
	 */
	public SyncModel(boolean isVerificationLog) {
		this.mIsVerificationLog = isVerificationLog;
	}

	public SyncModel() {
	}

	/**
	 * PCSログイン処理を行う
	 */
	public void doAuth() throws ApiException {
		// ユーザー情報取得(権限チェック)
		try {
			// Refreshes the login's authorization; on ApiException the polling service is stopped,
			// the login screen is shown and the exception is rethrown so the caller also stops.
			KikiApplication.KikiDao.refreshAuth(null);
		} catch (ApiException ae) {
			// 例外の場合ログイン画面へ
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailAuthRefreshError"),
					ae.getMessage(), ae);

			// Polling is stopped first so no further scheduled sync starts while the user is sent
			// back to login; the service may be null if polling never started.
			if (KikiApplication.PollingService != null) {
				KikiApplication.PollingService.shutdownNow();
			}
			LoginView view = new LoginView();
			view.showLogin("mainStage");
			throw ae;
		}
	}

	/**
	 * ログイン時同期処理を行う
	 */
	public void doLoginSync(String targetHospitalContractNo) throws Exception {

		//小動物マスタ取得
		downloadODataMaster(targetHospitalContractNo);

		// Master data comes first, then label history, staff, staff names, hospital detail,
		// account settings and inspection references; each downloadOData call commits or rolls
		// back on its own, so a failure leaves the earlier entities committed.
		AuthInfo authInfo = KikiApplication.getAuthInfo();

		MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel(authInfo);
		downloadOData(targetHospitalContractNo, masterLabelHistoryModel);

		StaffModel staffModel = new StaffModel(authInfo);
		downloadOData(targetHospitalContractNo, staffModel);

		StaffNameHistoryModel staffNameHistoryModel = new StaffNameHistoryModel(authInfo);
		downloadOData(targetHospitalContractNo, staffNameHistoryModel);

		HospitalDetailModel hDetailModel = new HospitalDetailModel(authInfo);
		downloadOData(targetHospitalContractNo, hDetailModel);

		AccountSettingModel aSettingModel = new AccountSettingModel(authInfo);
		downloadOData(targetHospitalContractNo, aSettingModel);

		InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel(authInfo);
		downloadOData(targetHospitalContractNo, inspectionReferenceModel);
		
		// Settings are printed only after their entities were downloaded above; the instance check
		// covers the case where no application object exists.
		KikiApplication application = KikiApplication.getInstance();
		if (application != null) {
			application.printAccountSetting();
			application.printEnvironmentSetting();
			application.printPrintSetting();
		}

		// LOGIN mode: sync() downloads only models of type POLLING_LOGIN, and TABLET models of the
		// login hospital are skipped.
		sync(targetHospitalContractNo, SYNC_MODE_LOGIN, true, true);
	}

	/**
	 * ユーザー設定同期処理を行う
	 */
	public void doUserInfoSync(String targetHospitalContractNo) throws Exception {
		// Staffを同期・APIから取得
		StaffModel staffModel = new StaffModel(KikiApplication.getAuthInfo());
		// Only the staff entity is refreshed; it commits on success and rolls back and rethrows on
		// failure.
		downloadOData(targetHospitalContractNo, staffModel);
	}

	/**
	 * 診療内容テンプレート同期処理を行う
	 */
	public void doMedicalTemplateSync(String targetHospitalContractNo) throws Exception {
		// 診療内容テンプレートを同期・APIから取得
		MedicalTemplateModel medicalTemplateModel = new MedicalTemplateModel(KikiApplication.getAuthInfo());
		// Same pattern as doUserInfoSync, for the medical template entity.
		downloadOData(targetHospitalContractNo, medicalTemplateModel);
	}

	/**
	 * 処方内容テンプレート同期処理を行う
	 */
	public void doMedicineTemplateSync(String targetHospitalContractNo) throws Exception  {
		// 処方内容テンプレートを同期・APIから取得
		MedicineTemplateModel medicineTemplateModel = new MedicineTemplateModel(KikiApplication.getAuthInfo());
		// Same pattern as doUserInfoSync, for the medicine template entity.
		downloadOData(targetHospitalContractNo, medicineTemplateModel);
	}

	/**
	 * 診療情報同期処理を行う
	 */
	public void doMedicalSync(String targetHospitalContractNo) throws Exception  {
		// 診療情報を同期・APIから取得
		MedicalModel medicalModel = new MedicalModel();
		// MedicalModel is built without auth info, unlike the template models, and is fetched with
		// no filter because this overload passes a null filter.
		downloadOData(targetHospitalContractNo, medicalModel);
	}
	
	/**
	 * 同期処理を行う。
	 *
	 * @param mode 同期モード<br>
	 * SYNC_MODE_DEFAULT : マニュアル処理以外の同期<br>
	 * SYNC_MODE_MANUAL_UPDATE : マニュアル対象モデルのみ同期<br>
	 * SYNC_MODE_LOGIN : ログイン時の同期<br>
	 * SYNC_MODE_OTHER : 他院同期<br>
	 * @param sync 基本同期を行う
	 * @param syncDefault ポーリング処理の同期を行う
	 * @throws Exception
	 */
	private void sync(String targetHospitalContractNo,int mode, boolean sync, boolean syncDefault) throws Exception {
		// Every model class found is built through its AuthInfo constructor with the target
		// contract's auth info, so each class must declare that constructor or getConstructor
		// throws.
		List<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>> modelList = CommonUtil.findModelClasses();
		for (Class<? extends AbstractBaseModel<? extends MetaBaseBean>>modelClass : modelList) {
			AbstractBaseModel<? extends MetaBaseBean> model = modelClass.getConstructor(AuthInfo.class).newInstance(KikiApplication.KikiDao.getTargetAuthInfo(targetHospitalContractNo));
			// TABLET models of the login hospital bypass the mode switch: they are skipped at
			// login or when sync is false and are downloaded in every other case; TABLET models of
			// other contracts go through the switch.
			if (model.getSyncType() == SyncType.TABLET && targetHospitalContractNo.equals(KikiApplication.LoginUser.getHospitalId())) {
				if (mode == SYNC_MODE_LOGIN || sync == false) {
					continue;
				}
			} else {
				// DEFAULT runs every type except NONE, MANUAL when sync is false and POLLING when
				// syncDefault is false; MANUAL_UPDATE runs only MANUAL and only when sync is true;
				// LOGIN runs only POLLING_LOGIN; OTHER runs models whose isOtherSync is true.
				// Example: DEFAULT with sync=false and syncDefault=true downloads a POLLING model
				// but skips a MANUAL one.
				switch (mode) {
				case SYNC_MODE_DEFAULT:
					if (model.getSyncType() == SyncType.NONE ||
							(model.getSyncType() == SyncType.MANUAL && sync == false) ||
							(model.getSyncType() == SyncType.POLLING && syncDefault == false)) {
						continue;
					}
					break;
				case SYNC_MODE_MANUAL_UPDATE:
					if (model.getSyncType() != SyncType.MANUAL || sync == false) {
						continue;
					}
					break;
				case SYNC_MODE_LOGIN:
					if (model.getSyncType() != SyncType.POLLING_LOGIN) {
						continue;
					}
					break;
				case SYNC_MODE_OTHER:
					if (model.isOtherSync() == false) {
						continue;
					}
					break;
				default:
					continue;
				}
			}
			String oldLastUpdateDate;
			try {
				// The stored marker is read once; each retry below restarts from this value, not
				// from a marker advanced by the failed attempt.
				oldLastUpdateDate = getLastUpdateDate(targetHospitalContractNo, model.getSyncKeyName());
			} catch (Exception e) {
				throw e;
			}

			try {
				int count = 0;
				// Retry loop: a success breaks out; a failure is retried up to three times with a
				// 3 s pause while isSyncLoop holds and auth info exists, and the fourth failure is
				// rethrown. Rows committed inside updateBaseModelLocalDB before a failure stay
				// committed and are fetched again on retry.
				while (true) {
					try {
						JSONArray jsonArray;
						String lastUpdateDate = oldLastUpdateDate;
						do {
							// Each request uses offset 0 and moves forward by the timestamp
							// instead; with mDownloadCount 2000, a page of 2000 rows triggers
							// another request starting from the last row's __updated, while 1999
							// rows end the loop.
							jsonArray = model.getSyncPcsData(targetHospitalContractNo, mDownloadCount, 0, Long.parseLong(lastUpdateDate));
							if (jsonArray.size() > 0) {
								lastUpdateDate = updateBaseModelLocalDB(targetHospitalContractNo, model, jsonArray, lastUpdateDate);
							}
						} while (jsonArray.size() >= mDownloadCount);
						// The marker and the last page's rows are committed together, so a failure
						// before this commit rolls back to the previous marker.
						setLastUpdateDate(targetHospitalContractNo, model.getSyncKeyName(), lastUpdateDate);
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
						break;
					} catch (Exception e) {

						// Retrying is skipped when the application is closing, the user is logged
						// out or the minimum version check failed; the error is then rethrown at
						// once.
						if (isSyncLoop()) {
							LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
									e.getMessage(), e);

							// count is incremented before the comparison, so attempts 1 to 3 are
							// retried and the fourth failure falls through to the rethrow.
							if (++count <= 3
									&& KikiApplication.getAuthInfo() != null) {
								LogUtil.getInstance().AppLog.error(
										String.format(KikiApplication.Message.getMessage("Log_FailSyncRetry"), count), "",
										e);
								try {
									Thread.sleep(3000);
								} catch (InterruptedException ie) {
									LogUtil.getInstance().AppLog.info("InterruptedException");
								}
								continue;
							}

						}
						throw e;
					}
				}
			} catch (EntityNotFoundException e) {
				// エンティティが存在しない場合は次のモデルへ
			} catch (Exception e) {
				// EntityNotFoundException is caught above and simply moves on to the next model
				// without rollback; any other failure is logged and rolled back here.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
						e.getMessage(), e);
				try {
					CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
				} catch (SQLException e1) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
							e1.getMessage(), e1);
				}
				// A 404 ApiException ends sync() quietly, so the models after the failing one are
				// not processed in this run; every other exception reaches the caller.
				if (e instanceof ApiException && ((ApiException) e).getCode().equals("404")) {
					return;
				}
				throw e;
			}
		}
	}
	
	/**
	 * AbstractBaseModelの最新データをPCSから取得しローカルDBへ更新を行う。
	 * @throws Exception 
	 */
	private void downloadOData(String targetHospitalContractNo, AbstractBaseModel<?> model) throws Exception {
		// 更新日の復旧を行えるように前回の最終更新日を
		// 変数に保持する
		String oldLastUpdateDate;
		try {
			// The stored marker, or "0" when none exists, is the starting timestamp; it is stored
			// again only after every page was applied.
			oldLastUpdateDate = getLastUpdateDate(targetHospitalContractNo, model.getSyncKeyName());
		} catch (Exception e) {
			throw e;
		}

		try {
			JSONArray jsonArray;

			String lastUpdateDate = oldLastUpdateDate;
			// Same paging rule as sync(): keep requesting while a page is full, moving the start
			// to the last row's __updated.
			do {
				jsonArray = model.getSyncPcsData(targetHospitalContractNo, mDownloadCount, 0,
						Long.parseLong(lastUpdateDate));
				if (jsonArray.size() > 0) {
					int j = 0;
					// With the default page size equal to mCommitUnit (2000), i runs 0 to 1999 and
					// i % 2000 is zero only at i = 0, which is excluded, so no mid-page commit
					// happens; MedicalPhotoModel instead adds each record's detail count, e.g. 2,
					// 3, 2 commits after the third record (7 ≥ 6) and resets.
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json = (JSONObject) jsonArray.get(i);
						// Each record is stamped with the contract number it was fetched for
						// before it is written.
						json.put("targetContractNo", targetHospitalContractNo);

						model.updateToDBFromJSON(json);
						if (model instanceof MedicalPhotoModel) {
							j = j + ((MedicalPhotoModel) model).getDetailSize(json);
							if (j >= DEFAULT_PHOTO_COMMIT_UNIT) {
								CommonDBAccessor
										.connectionCommit(KikiApplication.getConnection());
								j = 0;
							}
						} else if (i > 0 && i % mCommitUnit == 0) {
							CommonDBAccessor
									.connectionCommit(KikiApplication.getConnection());
						}
					}
					// Only the last row of the page sets the next start; a value that does not
					// match the /Date(n)/ form leaves the marker unchanged, and a missing
					// __updated makes Pattern.matcher throw NullPointerException, which rolls
					// back.
					if (jsonArray.size() != 0) {
						// 最終更新日を保持
						JSONObject json = (JSONObject) jsonArray.get(jsonArray.size() - 1);
						String strUpdated = (String) json.get("__updated");
						String datework = getPcsDate(strUpdated);
						if (datework != null) {
							lastUpdateDate = datework;
						}
					}
				}
			} while (jsonArray.size() >= mDownloadCount);
			setLastUpdateDate(targetHospitalContractNo, model.getSyncKeyName(), lastUpdateDate);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (Exception e) {
			// Failure handling: log, roll back everything since the last commit, then swallow a
			// 404 ApiException and rethrow anything else.
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
					e.getMessage(), e);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			if (e instanceof ApiException && ((ApiException) e).getCode().equals("404")) {
				return;
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Returns the captured digits or null; for example "/Date(42)/" gives "42" and "42" gives
	 * null, while a null argument throws NullPointerException from Pattern.matcher.
	 */
	public static String getPcsDate(String pcsDate) {
		Matcher matcher = mDatePattern.matcher(pcsDate);
		if (matcher.matches()) {
			return matcher.group(1);
		}
		return null;
	}

	/**
	 * 初回同期かチェックする
	 * @return trueの時初回同期
	 * @throws Exception
	 */
	public boolean isFirstSync(String targetHospitalContractNo) throws Exception {
		// A contract counts as first-synced while it has no stored marker under ActionModel's sync
		// key; doSync uses this to choose between the per-entity path and the bp/sync API path.
		SyncInfoManagerModel infoModel = new SyncInfoManagerModel();
		SyncInfoManagerBean infoBean  = infoModel.getSyncInfoManager(targetHospitalContractNo, new ActionModel().getSyncKeyName());
		if (infoBean == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * PCS同期処理を実行する（ポーリング処理用）
	 */
	public void doSync(int mode, String targetHospitalContractNo) throws Exception  {
		// Runs one polling or manual cycle: guard, version check, masters, medicine photos, Etag
		// reads, entity download, external outputs, deposit cache, completion date, one final
		// commit, then Etag updates.
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Info_EntitySyncStart"));

		// The early return happens before the try, so the finally block does not run and neither
		// clears the running flag nor empties the target lists that belong to the sync already in
		// progress.
		if (KikiApplication.isSyncRunning()) {
			// 同期中のため処理しない
			return;
		}
		KikiApplication.setSyncRunning(true);

		String entityLastUpdateEtag = null;
		String entityLastUpdateDefaultEtag = null;
		Map<String, String> otherHospitalLastModifyEtagMap = new HashMap<String, String>();
		Map<String, String> otherHospitalLastModifyDefaultEtagMap = new HashMap<String, String>();

		try {
			//データ構造Verが合わない場合は何もしない
			if(!CommonUtil.checkDataStructureVersion()) {
				KikiApplication.LoginUser.getShiftDisplayBean().setDataStructureVersionCheckResult(false);
				return;
			}

			// OTHER mode is handled entirely by doOtherSync; none of the steps below run for it.
			if(mode == SYNC_MODE_OTHER) {
				//本院以外の同期処理を行う(他院の定期同期／手動同期)
				doOtherSync(targetHospitalContractNo);
				return;
			}
			//マスタ同期を行う
			syncMaster(mode, targetHospitalContractNo);
			// 薬品画像同期を行う
			syncMedicinePhoto(mode, targetHospitalContractNo);
			// syncDefault becomes true only when the login-side default Etag changed in DEFAULT
			// mode; it then makes the photo entity and POLLING models part of this cycle.
			boolean syncDefault = false;
			String otherHospital = "";
			int i = 0;
			//通知対象飼い主ID格納一覧のクリア
			EparkUtil.getCsvTargetKeeperIdList().clear();
			//通知対象動物ID格納一覧のクリア
			EparkUtil.getCsvTargetAnimalIdList().clear();
			//通知対象e-park受付ID格納一覧のクリア
			EparkUtil.getCsvTargetEparkAppointmentBeanList().clear();
			//送信対象キーIDのクリア
			VmoUtil.clearSendIdList();
			// Contracts of the other hospitals linked to this client; every Etag loop below
			// iterates this list.
			CentralizedCustomerModel centralizedModel = new CentralizedCustomerModel();
			List<CentralizedCustomerBean> otherHospitalList = centralizedModel.getCentralizedCustomerInfoList();
			// Default-cell Etags are read only in DEFAULT mode, so in MANUAL_UPDATE mode
			// entityLastUpdateDefaultEtag stays null and the default Etag map stays empty.
			if (mode == SYNC_MODE_DEFAULT) {
				//データ構造Verが合わない場合は何もしない
				if(!CommonUtil.checkDataStructureVersion()) {
					KikiApplication.LoginUser.getShiftDisplayBean().setDataStructureVersionCheckResult(false);
					return;
				}
				//対象契約のpcsのEtagを取得
				entityLastUpdateDefaultEtag = KikiApplication.KikiDao.getEntityLastModifyDefaultEtagToHospitalCell(targetHospitalContractNo);

				//保持しているEtagと違う場合、マスタメインテナンス以外の同期を実施する
				if (!entityLastUpdateDefaultEtag.equals(KikiApplication.getEntityLastModifyDefaultEtag(targetHospitalContractNo))) {
					// Staff, hospital, hospital detail and account settings are refreshed here,
					// each with its own commit.
					this.syncDefaultEntity(targetHospitalContractNo);
					syncDefault = true;
				}

				// Other hospitals' default Etags are only collected here; their photos are fetched
				// later by the chosen download path.
				for (i = 0; i < otherHospitalList.size(); i++) {
					otherHospital = otherHospitalList.get(i).getContractNo();
					otherHospitalLastModifyDefaultEtagMap.put(otherHospital, KikiApplication.KikiDao.getEntityLastModifyDefaultEtagToHospitalCell(otherHospital));
				}
			}
			// Entity Etags are read in every mode that reaches here; the stored copies change only
			// after the final commit, so a failed cycle keeps the old Etags and the next cycle
			// sees the same change again.
			entityLastUpdateEtag = KikiApplication.KikiDao.getEntityLastModifyEtagToHospitalCell(targetHospitalContractNo);
			for (i = 0; i < otherHospitalList.size(); i++) {
				otherHospital = otherHospitalList.get(i).getContractNo();
				otherHospitalLastModifyEtagMap.put(otherHospital, KikiApplication.KikiDao.getEntityLastModifyEtagToHospitalCell(otherHospital));
			}

			// No ActionModel marker yet means the per-entity path; after it, every karte
			// hidden-flag key is marked complete, while the API path runs the hidden-flag catch-up
			// scan instead.
			if (isFirstSync(targetHospitalContractNo)) {
				// 初回同期の場合は旧同期を行う
				this.registLocalDBFromPCS(mode, syncDefault, targetHospitalContractNo, entityLastUpdateEtag, entityLastUpdateDefaultEtag,
						otherHospitalList, otherHospitalLastModifyEtagMap, otherHospitalLastModifyDefaultEtagMap);
				
				this.syncCompletionKarteHiddenFlag(targetHospitalContractNo);
			} else {
				// 新しい同期方法で同期を行う
				this.registLocalDBFromPCSbyAPI(mode, syncDefault, targetHospitalContractNo, entityLastUpdateEtag,
						otherHospitalList, otherHospitalLastModifyEtagMap, otherHospitalLastModifyDefaultEtagMap);
				
				this.syncKarteHiddenFlag(targetHospitalContractNo);
			}
			//連携処理
			CooperateWithIdexx.outputXMLIdexx();
			// The two XML output steps run after all downloads and before the final commit; an
			// exception from either one rolls back the uncommitted work of this cycle.
			CooperateWithFcr.outputXMLFcr();
			// ePark連携
			if ("1".equals(ConfigurationAccess.getConfig("epark_cooperate_client"))) {
				// Runs only when the setting is exactly "1"; the target lists it reads were
				// cleared at the start of this cycle, so they hold only entries added during it.
				importAndOutputCSVEpark();
			}
			// VMO連携(飼い主・動物情報)
			if ("1".equals(ConfigurationAccess.getConfig("vmo_cooperation_client"))) {
				// Also requires the setting to be exactly "1"; failures inside are logged or
				// ignored and never stop the cycle.
				sendVmoKeeperAnimal();
			}
			// 預り金キャッシュ更新
			DepositTotalCacheModel depositTotalModel = new DepositTotalCacheModel();
			AnimalIdsNeedsDepositTotalCacheUpdateModel updCacheModel = new AnimalIdsNeedsDepositTotalCacheUpdateModel();
			// Every animal ID queued by addUpdateDepositCache during this cycle is passed to the
			// cache update, then the queue table is emptied; both changes are committed by the
			// commit below.
			depositTotalModel.updateDepositTotalCache(updCacheModel.selectAll());
			// 預り金キャッシュ更新が必要な動物IDをクリア
			updCacheModel.deleteAll();
			
			// The completion date is written before the commit, so it is kept only if the whole
			// cycle commits.
			syncLastupdate(targetHospitalContractNo);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

			//変わっていた場合は、グローバルEtagを更新
			if (entityLastUpdateEtag != null) {
				// Etags are stored in memory only after the commit succeeded; a null value leaves
				// the stored Etag unchanged.
				KikiApplication.setEntityLastModifyEtag(targetHospitalContractNo, entityLastUpdateEtag);
			}
			for (String othrHospital : otherHospitalLastModifyEtagMap.keySet()) {
				if (otherHospitalLastModifyEtagMap.get(othrHospital) != null) {
					KikiApplication.setEntityLastModifyEtag(othrHospital, otherHospitalLastModifyEtagMap.get(othrHospital));
				}
			}

			if (entityLastUpdateDefaultEtag != null) {
				KikiApplication.setEntityLastModifyDefaultEtag(targetHospitalContractNo, entityLastUpdateDefaultEtag);
			}
			// 0 is SYNC_MODE_DEFAULT, the only mode in which the default Etag map was filled.
			if(mode == 0) {
				//他院
				for (String otherHospitalDefault : otherHospitalLastModifyDefaultEtagMap.keySet()) {
					if (otherHospitalLastModifyDefaultEtagMap.get(otherHospitalDefault) != null) {
						KikiApplication.setEntityLastModifyDefaultEtag(otherHospitalDefault, otherHospitalLastModifyDefaultEtagMap.get(otherHospitalDefault));
					}
				}
			}
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Info_EntitySync"));

		} catch (Exception e) {
			// Any failure rolls back uncommitted work and is rethrown; the finally block then
			// resets the running flag and clears the shared target lists.
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			throw e;
		} finally {
			KikiApplication.setSyncRunning(false);
			//通知対象飼い主ID格納一覧のクリア
			EparkUtil.getCsvTargetKeeperIdList().clear();
			//通知対象動物ID格納一覧のクリア
			EparkUtil.getCsvTargetAnimalIdList().clear();
			//通知対象e-park受付ID格納一覧のクリア
			EparkUtil.getCsvTargetEparkAppointmentBeanList().clear();
			//送信対象キーIDのクリア
			VmoUtil.clearSendIdList();
		}
	}

	/**
	 *
	 * PCSから最新の会計明細、診療情報、見積もり情報、予防接種情報データ を取得しローカルDBへ更新を行う。
	 */
	private void downLoadOData(String targetHospitalContractNo) throws Exception{

		// Downloads four entities in order, each through downloadOData with its own commit; a
		// failure stops the later ones.
		DepositReceiptModel dmodel = new DepositReceiptModel(KikiApplication.getAuthInfo());
		downloadOData(targetHospitalContractNo, dmodel);

		MedicalModel mmodel = new MedicalModel();
		downloadOData(targetHospitalContractNo, mmodel);

		EstimateModel emodel = new EstimateModel();
		downloadOData(targetHospitalContractNo, emodel);

		PreventInfoModel pmodel = new PreventInfoModel(KikiApplication.getAuthInfo());
		downloadOData(targetHospitalContractNo, pmodel);
	}

	/**
	 * マスタメインテナンス以外の同期処理を行う
	 *	マスタメインテナンス以外はDefaultCellから同期
	 * @throws Exception
	 */
	private void syncDefaultEntity(String targetHospitalContractNo) throws Exception {
		// Staffを同期・APIから取得
		StaffModel staffModel = new StaffModel(KikiApplication.getAuthInfo());
		// Staff, hospital, hospital detail and account settings are refreshed in order; the
		// hospital step uses an Etag comparison instead of a timestamp marker.
		downloadOData(targetHospitalContractNo, staffModel);

		// 病院情報の同期・APIから取得
		HospitalModel hospitalMode = new HospitalModel(KikiApplication.getAuthInfo());
		downloadODataHospital(targetHospitalContractNo, hospitalMode);

		//病院詳細(権限)の同期・APIから取得
		HospitalDetailModel hDetailModel = new HospitalDetailModel(KikiApplication.getAuthInfo());
		downloadOData(targetHospitalContractNo, hDetailModel);

		//病院基本設定の同期・APIから取得
		AccountSettingModel aSettingModel = new AccountSettingModel(KikiApplication.getAuthInfo());
		downloadOData(targetHospitalContractNo, aSettingModel);
	}

	/**
	 * マスタのダウンロードを行うか判定する
	 * 前回のマスタ同期時間から一定時間以上経過しているか
	 * 手動同期モードのどちらかの場合True
	 * @param mode (0:通常,1:手動)
	 * @return
	 */
	private boolean isExecSyncMaster(int mode) {
		// MANUAL_UPDATE always returns true; DEFAULT returns true once more than an hour has
		// passed, e.g. mMasterLastUpdate = t gives true at t + 3,600,001 ms; LOGIN and OTHER
		// always return false. mMasterLastUpdate starts at 0, so the first default cycle
		// qualifies.
		return mode == SYNC_MODE_MANUAL_UPDATE || ((mode == SYNC_MODE_DEFAULT) && (new Date().getTime() - mMasterLastUpdate) > MASTER_SYNC_INTERVAL);
	}

	/**
	 * マスタ情報をダウンロードする
	 * @param mode (0:通常,1:手動)
	 * @throws Exception
	 */
	private void syncMaster(int mode, String targetHospitalContractNo) throws Exception {
		if (isExecSyncMaster(mode)) {
			//デベロッパーモードの場合、アプリバージョンチェックしない
			if (ConfigurationAccess.getConfig("dummy_version") == null) {
				// 共通用のアプリ内管理マスタ（AppCell）から、最新のアプリバージョンを取得
				AppCellModel appCellModel = new AppCellModel();
				// Version checks run only when the dummy_version setting is absent; both versions
				// come from the anirecef_receptor entry of the common application data.
				JSONObject verJson = appCellModel.getCommonAppVersion();
				JSONObject ownVerJson = (JSONObject) verJson.get("anirecef_receptor");
				String minVer = (String) ownVerJson.get("min_version");
				String aidVersion = (String) ownVerJson.get("current_version");
				String version = KikiApplication.getVersion();
				//アプリのバージョンがアプリセル内の最低バージョン以上か否か
				if (!CommonUtil.compareAppVersion(version, minVer)) {
					KikiApplication.LoginUser.getShiftDisplayBean().setAppMinVersionCheckResult(false);
					LogUtil.getInstance().AppLog.warn(KikiApplication.Message.getMessage("Log_FailAppVersionInfo"), "アプリ内バージョン：" + version + ", アプリセル内バージョン：" + minVer);
					//最低バージョン以上でない場合、マスタの同期処理を行わずそのまま返す
					return;
				}
				//アプリのバージョンがアプリセル内の最新バージョン以上か否か
				if (!CommonUtil.compareAppVersion(version, aidVersion)) {
					// Being below current_version only records the result; master sync still
					// continues.
					KikiApplication.LoginUser.getShiftDisplayBean().setAppCurrentVersionCheckResult(false);
				}
			}

			//データ構造Verが合わない場合は何もしない
			if(!CommonUtil.checkDataStructureVersion()) {
				// Checked again here, so a mismatch also stops master sync when a manual run
				// reaches this point.
				KikiApplication.LoginUser.getShiftDisplayBean().setDataStructureVersionCheckResult(false);
				return;
			}
			// Manual runs pass false, so they do not restart the one-hour timer used by default
			// polling.
			if (mode == SYNC_MODE_MANUAL_UPDATE) {
				this.downloadODataMaster(targetHospitalContractNo, false);
			} else {
				this.downloadODataMaster(targetHospitalContractNo);
			}

			KikiApplication application = KikiApplication.getInstance();
			if (application != null) {
				application.printAccountSetting();
				application.printEnvironmentSetting();
				application.printPrintSetting();
			}
		}
	}

	/**
	 * クライアントテーブルの更新を行う
	 * @param targetHospitalContractNo 対象契約番号
	 * @throws Exception
	 */
	private void downloadODataOtherHospital(String targetHospitalContractNo) throws Exception {
		// Compares the stored hospital Etag, saved under HospitalModel's key name, with the server
		// Etag and updates the centralized customer row only when they differ.
		HospitalModel hospitalModel = new HospitalModel();
		CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();

		String oldETag;
		String currentETag = null;
		try {
			oldETag = getLastUpdateDate(targetHospitalContractNo, hospitalModel.getKeyName());
		} catch (Exception e) {
			throw e;
		}

		try {
			//対象の最終更新日を取得
			Object[] items = hospitalModel.getPcsDataAndEtag(targetHospitalContractNo);
			// items[0] is the hospital record as a JSONObject and items[1] is its Etag string.
			currentETag = (String)items[1];

			if (!oldETag.equals(currentETag)) {
				JSONObject json = (JSONObject) items[0];
				String hospitalName = (String) json.get("name");
				String hospitalKana = (String) json.get("kana");
				// 外部カルテNOプレフィックス
				String karteNoPrefix = (String)json.get("karteNoPrefix");
				// A record without karteNoPrefix is stored with an empty prefix rather than null.
				if (karteNoPrefix == null) {
					karteNoPrefix = "";
				}
				centralizedCustomerModel.updateAdd(targetHospitalContractNo, mCentralizedCustomerGroupNo, hospitalName, hospitalKana, karteNoPrefix);
			}
			// Commits even when nothing changed; the new Etag is saved after this commit and is
			// committed later by the caller's commit in doOtherSync.
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
					e.getMessage() + "(" + targetHospitalContractNo + ")", e);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			throw e;
		}

		// PCSからのレコード取得に失敗した場合、最終更新を更新しない
		setLastUpdateDate(targetHospitalContractNo, hospitalModel.getKeyName(), currentETag);
	}

	/**
	 * 本院以外の同期処理を行う。
	 *
	 * @throws Exception
	 */
	public void doOtherSync(String targetHospitalContractNo) throws Exception {

		// Master, hospital row, then deposit receipts and filtered medical records only if the
		// entity Etag changed, then models with isOtherSync, hidden flags and completion date,
		// followed by one commit.
		String entityLastUpdateEtag = null;
		boolean sync = false;
		try {
			// Published so that callers of getSyncHospitalContractNo can see which contract is
			// being synced.
			mSyncHospitalContractNo = targetHospitalContractNo;
			downloadODataMaster(targetHospitalContractNo);
			downloadODataOtherHospital(targetHospitalContractNo);
			entityLastUpdateEtag = KikiApplication.KikiDao.getEntityLastModifyEtagToHospitalCell(targetHospitalContractNo);
			// Compared with the Etag store kept for doOtherSync, which is separate from the one
			// doSync compares and updates.
			if (!entityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtagDoOtherSync(targetHospitalContractNo))) {
				DepositReceiptModel dmodel = new DepositReceiptModel(KikiApplication.KikiDao.getTargetAuthInfo(targetHospitalContractNo));
				downloadOData(targetHospitalContractNo, dmodel);

				MedicalModel mmodel = new MedicalModel();
				// Only medical records that match OTHER_MEDICAL_PCS_FILTER are fetched for this
				// hospital.
				downloadOData(targetHospitalContractNo, mmodel, OTHER_MEDICAL_PCS_FILTER);
				sync = true;
			}
			// In OTHER mode the switch in sync() checks only isOtherSync, so sync matters here
			// only for TABLET models when the target equals the login hospital.
			sync(targetHospitalContractNo, SYNC_MODE_OTHER, sync, true);
			
			syncKarteHiddenFlag(targetHospitalContractNo);

			syncLastupdate(targetHospitalContractNo);
			
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			if (entityLastUpdateEtag != null) {
				// Stored only after the commit above, so a failed run re-checks the same Etag next
				// time.
				KikiApplication.setEntityLastModifyEtagDoOtherSync(targetHospitalContractNo, entityLastUpdateEtag);
			}
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Info_EntitySync"));
		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			throw e;
		} finally {
			// Cleared on both success and failure.
			mSyncHospitalContractNo = "";
		}
	}

	
	/**
	 * 同期完了日を更新する
	 * @throws Exception 
	 */
	private void syncLastupdate(String targetHospitalContractNo) throws Exception {
		// 同期が完了した時点で前回同期完了日も更新する
		try {
			// The timestamp format and locale come from the message bundle; the login hospital's
			// date goes to the application, every other contract's date goes to its centralized
			// customer row.
			SimpleDateFormat sdf = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format"),
					KikiApplication.Message.getLocale());
			//自院契約番号の場合（最終同期日更新）
			if (targetHospitalContractNo.equals(KikiApplication.LoginUser.getHospitalId())) {
				KikiApplication.setPollingSyncCompleteDate(sdf.format(new Date()));
			} else {
				CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
				//最終同期日の更新
				centralizedCustomerModel.updateLastSyncDate(targetHospitalContractNo, sdf.format(new Date()));
			}
		} catch (Exception e) {
			// Logged with the contract number and rethrown, which makes the caller roll back.
			LogUtil.getInstance().AppLog.error(
					KikiApplication.Message.formatMessage("Log_FailDBUpdate", "centralizedCustomer"),
					e.getMessage() + "(" + targetHospitalContractNo + ")", e);

			throw e;
		}
	}

	/**
	 * Returns "0" when no row exists; timestamp callers parse it with Long.parseLong, so a missing
	 * marker means fetch from the start, while Etag callers compare the string directly.
	 */
	public String getLastUpdateDate(String targetHospitalContractNo, String keyname) throws Exception {
		SyncInfoManagerModel infoModel = new SyncInfoManagerModel();
		SyncInfoManagerBean infoBean = infoModel.getSyncInfoManager(targetHospitalContractNo, keyname);
		if (infoBean == null) {
			return "0";
		} else {
			return infoBean.getLastUpdated();
		}
	}

	/**
	 * Inserts or updates the row for this contract number and key; it does not commit, so the
	 * value persists only with the caller's next commit.
	 */
	public void setLastUpdateDate(String otherHospitalCellName, String keyname, String lastupdate) throws Exception {
		SyncInfoManagerModel infoModel = new SyncInfoManagerModel();
		SyncInfoManagerBean infoBean = new SyncInfoManagerBean();
		infoBean.setKeyname(keyname);
		infoBean.setLastUpdated(lastupdate);
		infoBean.setTargetContractNo(otherHospitalCellName);
		if (infoModel.getSyncInfoManager(otherHospitalCellName, keyname) == null) {
			infoModel.insertSyncInfoManager(infoBean);
		} else {
			infoModel.updateSyncInfoManager(infoBean);
		}
	}

	/**
	 * Failures here are logged and rolled back, then passed on to the caller. The rollback also
	 * drops sync-info dates written since the last commit.
	 */
	private void downloadOData(List<String> targetContractNoList, KikiDataAccessModel model, String lastSyncDateKeyName) throws Exception {
		// Remembers the contract being processed so the failure log names it.
		String currentContractNo = "";
		try {
			for (String targetContractNo : targetContractNoList) {
				currentContractNo = targetContractNo;
				LogUtil.getInstance().AppLog.info(
						String.format(KikiApplication.Message.getMessage("Log_Info_Start_GroupSync_Hospital"), currentContractNo),
						model.getClass().getSimpleName());
					// Every contract in the list uses the no-commit download, so all of them share
					// the single commit below and one failure discards every contract's rows and
					// markers.
					downloadODataNoCommit(currentContractNo, model, null);
				SyncInfoManagerModel infoModel = new SyncInfoManagerModel();
				// The key passed by the caller is read only for the log line; a missing row or
				// non-numeric value falls through the inner catch to 0.
				SyncInfoManagerBean infoBean = infoModel.getSyncInfoManager(currentContractNo, lastSyncDateKeyName);
				long lastUpdated = 0;
				try {
					lastUpdated = Long.parseLong(infoBean.getLastUpdated());
				} catch (Exception e) {
					lastUpdated = 0;
				}
				// With lastUpdated 0 the log shows the formatted date for 0 ms since the epoch.
				Date lastUpdatedDate = new Date(lastUpdated);
				SimpleDateFormat sdf = new SimpleDateFormat(
						KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format"),
						KikiApplication.Message.getLocale());
				LogUtil.getInstance().AppLog.info(
						String.format(KikiApplication.Message.getMessage("Log_Info_End_GroupSync_Hospital"), currentContractNo, sdf.format(lastUpdatedDate)),
						model.getClass().getSimpleName());
			}

			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(
					String.format(KikiApplication.Message.getMessage("Log_Fail_GroupSync_Hospital"), currentContractNo),
					model.getClass().getSimpleName(), e);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			throw e;
		}
	}

	/**
	 * Shortcut with no filter; only MedicalModel uses a filter.
	 */
	private void downloadOData(String targetHospitalContractNo, KikiDataAccessModel model) throws Exception {
		downloadOData(targetHospitalContractNo, model, null);
	}

	/**
	 * PCSから最新のデータを取得しローカルDBへ更新を行う。
	 * @throws Exception
	 */
	private void downloadOData(String targetHospitalContractNo, KikiDataAccessModel model, String filterQuery) throws Exception {
		// Commits the download as one unit; on failure rolls back and rethrows without logging
		// here, since the no-commit method logs during its retries.
		try {
			downloadODataNoCommit(targetHospitalContractNo, model, filterQuery);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (Exception e) {
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			throw e;
		}
	}

	/**
	 * Fetches all pages and stores the new marker without committing; the caller owns the commit.
	 */
	private void downloadODataNoCommit(String targetHospitalContractNo, KikiDataAccessModel model, String filterQuery) throws Exception {
		// 更新日の復旧を行えるように前回の最終更新日を
		// 変数に保持する
		String oldLastUpdateDate;
		try {
			oldLastUpdateDate = getLastUpdateDate(targetHospitalContractNo, model.getKeyName());
		} catch (Exception e) {
			throw e;
		}

		int count = 0;

		while (true) {
			try {
				JSONArray jsonArray;
				String lastUpdateDate = oldLastUpdateDate;
				do {
					jsonArray = null;

					// Only MedicalModel receives filterQuery; every other model uses the
					// unfiltered getPcsData.
					if (model instanceof MedicalModel) {
						jsonArray = ((MedicalModel)model).getPcsData(targetHospitalContractNo, mDownloadCount, 0, Long.parseLong(lastUpdateDate), filterQuery);
					} else {
						jsonArray = model.getPcsData(targetHospitalContractNo, mDownloadCount, 0, Long.parseLong(lastUpdateDate));
					}
					if (jsonArray.size() > 0) {
						// ダウンロードしたデータをローカルへ反映
						lastUpdateDate = updateLocalDb(targetHospitalContractNo, model, jsonArray, lastUpdateDate);
					}
				} while (jsonArray.size() >= mDownloadCount);
				// Saved once after the last page; a retry restarts from oldLastUpdateDate.
				setLastUpdateDate(targetHospitalContractNo, model.getKeyName(), lastUpdateDate);
				return;
			} catch (Exception e) {
				// リトライ処理 3回失敗の場合は例外を送出
				if (isSyncLoop()) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
							e.getMessage(), e);

					if (++count <= 3
							&& KikiApplication.getAuthInfo() != null) {
						LogUtil.getInstance().AppLog.error(
								String.format(KikiApplication.Message.getMessage("Log_FailSyncRetry"), count), "", e);
						// InterruptedException from this sleep is not caught here, so an interrupt
						// ends the download and goes to the caller.
						Thread.sleep(3000);
						continue;
					}

				}
				throw e;
			}
		}
	}

	/**
	 * Retries are allowed only while the application is open, a user is logged in and the minimum
	 * version check has not failed.
	 */
	private boolean isSyncLoop() {
		if (KikiApplication.isCloseFlag() ||
				!KikiApplication.isLoginFlag() ||
				KikiApplication.LoginUser.getShiftDisplayBean().getAppMinVersionCheckResult()==false)
			return false;
		return true;
	}

	private static void setMasterLastUpdate(long time) {
		mMasterLastUpdate = time;
	}

	/**
	 * PCSから小動物の最新データを取得しローカルDBへ更新を行う。
	 */
	public void downloadODataMaster(String targetHospitalContractNo) throws Exception {
		// Default form: restarts the master timer before checking the Etag.
		downloadODataMaster(targetHospitalContractNo, true);
	}

	/**
	 * PCSから小動物の最新データを取得しローカルDBへ更新を行う。
	 * @param isLastupdateUpdate 最終更新日の更新を行うか
	 */
	public void downloadODataMaster(String targetHospitalContractNo, boolean isLastupdateUpdate) throws Exception {
		// The timer is restarted even when the Etag below turns out unchanged and nothing is
		// downloaded.
		if (isLastupdateUpdate) {
			setMasterLastUpdate(new Date().getTime());
		}
		// マスタメインテナンスのEtagを取得
		String masterLastModifyEtag = KikiApplication.KikiDao.getMasterLastModifyEtagToHospitalCell(targetHospitalContractNo);
		if (mIsVerificationLog) {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.formatMessage("Log_Info_VerificationSyncMasterLastUpdate", masterLastModifyEtag, KikiApplication.getMasterLastModifyEtag(targetHospitalContractNo)));
		}
		//保持しているEtagと違う場合、マスタ同期を実施する
		if (masterLastModifyEtag.equals(KikiApplication.getMasterLastModifyEtag(targetHospitalContractNo))) {
			// Equal Etags mean nothing to do; the server Etag must be non-null, since equals is
			// called on it.
			return;
		}
		MasterModel model = new MasterModel(KikiApplication.getAuthInfo(), "h");

		// 更新日の復旧を行えるように前回の最終更新日を
		// 変数に保持する
		String oldLastUpdateDate;
		try {
			oldLastUpdateDate = getLastUpdateDate(targetHospitalContractNo, model.getKeyName());
		} catch (Exception e) {
			throw e;
		}

		try {
			JSONArray jsonArray;
			// Called with the stored marker before paging starts.
			model.MergeStart(Long.parseLong(oldLastUpdateDate), targetHospitalContractNo);

			String lastUpdateDate = oldLastUpdateDate;
			do {
				jsonArray = model.getPcsData(targetHospitalContractNo, mDownloadCount, 0, Long.parseLong(lastUpdateDate));
				if (jsonArray.size() > 0) {
					// ダウンロードしたデータをローカルへ反映
					lastUpdateDate = updateLocalDb(targetHospitalContractNo, model, jsonArray, lastUpdateDate);
				}
			} while (jsonArray.size() >= mDownloadCount);

			// Marker and master rows are committed together.
			setLastUpdateDate(targetHospitalContractNo, model.getKeyName(), lastUpdateDate);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
					e.getMessage(), e);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			throw e;
		}

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Info_MasterSync"));
		//自院（薬品メインテナンス情報の同期）
		if (targetHospitalContractNo.equals(KikiApplication.LoginUser.getHospitalId())) {
			// Only for the login hospital; these two downloads commit separately after the master
			// commit, so if one fails the master rows stay committed but the Etag below is not
			// stored and the next call repeats the check.
			downloadODataMedicineSubject(targetHospitalContractNo);

			//薬品マスタ情報の同期
			downloadODataMedicine(targetHospitalContractNo);
		}

		// Stored last, only when every step above succeeded.
		KikiApplication.setMasterLastModifyEtag(targetHospitalContractNo, masterLastModifyEtag);
	}


	/**
	 * 病院情報の更新を行う
	 */
	private void downloadODataHospital(String targetHospitalContractNo, HospitalModel model) throws Exception {
		// The stored "last update" for the hospital key holds an Etag string, or "0" when nothing
		// was saved yet.
		String oldETag;
		String currentETag = null;
		try {
			oldETag = getLastUpdateDate(targetHospitalContractNo, model.getKeyName());
		} catch (Exception e) {
			throw e;
		}

		try {
			//対象の最終更新日を取得

			Object[] items = model.getPcsDataAndEtag();
			currentETag = (String)items[1];

			if (!oldETag.equals(currentETag)) {
				// The single hospital record is wrapped in an array so updateLocalDbHospital can
				// apply it.
				JSONArray jsonArray = new JSONArray();
				jsonArray.add((JSONObject)items[0]);

				// ダウンロードしたデータをローカルへ反映
				updateLocalDbHospital(targetHospitalContractNo, model, jsonArray);
			}

			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
					e.getMessage(), e);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			throw e;
		}
		// PCSからのレコード取得に失敗した場合、最終更新を更新しない
		setLastUpdateDate(targetHospitalContractNo, model.getKeyName(), currentETag);
	}


	/**
	 * ダウンロードしたデータをローカルDBへ反映する
	 */
	public String updateLocalDb(String targetHospitalContractNo, KikiDataAccessModel model, JSONArray jsonArrayObject, String lastUpdateDate) throws Exception {

		//特殊処理
		if (model instanceof MedicinePhotoModel) {
			// Medicine photos and photos use their own batching methods and never reach the loop
			// below.
			return updateLocalDbMedicinePhoto(targetHospitalContractNo, model, jsonArrayObject, lastUpdateDate);
		}

		if (model instanceof PhotoModel) {
			return updateLocalDbPhoto(targetHospitalContractNo, model, jsonArrayObject, lastUpdateDate);
		}

		String resultLastUpdateDate = lastUpdateDate;
		int j = 0;

		for (int i = 0; i < jsonArrayObject.size(); i++) {

			JSONObject json = (JSONObject) jsonArrayObject.get(i);

			// 最終更新日を保持
			if (i == jsonArrayObject.size() - 1) {
				// Only the last record of the page sets the returned marker; it is read before the
				// united-flag check, so a skipped last record still moves the marker.
				String strUpdated = (String)json.get("__updated");
				Pattern datePattern = Pattern.compile(PCS_UPDATED_PATTERN);
				Matcher matcher = datePattern.matcher(strUpdated);
				if (matcher.matches()) {
					resultLastUpdateDate = matcher.group(1);
				}
			}

			// 統合フラグが立っている小動物マスタは自院以外同期しない
			Long itemId = (Long) json.get("itemId");
			// Records with an itemId get their united flag from MasterModel; with flag 1 a record
			// of another contract is skipped entirely, including the commit check, otherwise the
			// flag is copied into the record.
			if (itemId != null) {
				Long unitedFlag = MasterModel.getUnitedFlag(itemId);
				if (unitedFlag == 1 && !targetHospitalContractNo.equals(KikiApplication.LoginUser.getHospitalId())) {
					continue;
				} else {
					json.put("unitedFlag", unitedFlag);
				}
			}

			// I/F仕様上NULLの可能性あり
			json.put("targetContractNo", targetHospitalContractNo);

			// 預り金キャッシュ更新を行うモデルの場合
			if (targetHospitalContractNo.equals(KikiApplication.LoginUser.getHospitalId())) {
				// 預り金キャッシュ更新が必要な動物のIDと対象テーブルを保持）
				addUpdateDepositCache(model, json);
			}

			//M_MASTERの更新時にはカテゴリーから特殊処理を実行
			if (!model.getClass().equals(MasterModel.class)) {
				// Every model except MasterModel itself writes the record directly.
				model.update(json);
			} else {
				String category = (String) json.get("category");
				// Master records whose category is in MASTER_SPECIAL_CATEGORIES_MAP are written by
				// that category's class, built per record through its AuthInfo constructor;
				// unknown categories fall back to the normal update.
				Class<? extends AbstractMasterSpecialModel> clazz = CommonDefineConst.MASTER_SPECIAL_CATEGORIES_MAP.get(category);
				if (clazz == null) {
					model.update(json);
				} else {
					Constructor<? extends AbstractMasterSpecialModel> constractor = clazz.getConstructor(AuthInfo.class);
					AbstractMasterSpecialModel specialModel = constractor.newInstance(KikiApplication.getAuthInfo());
					specialModel.update(json);
				}

			}

			// フォト同期は一括で取得しているので、一定件数毎にコミットするように制御
			if (model instanceof PhotoModel || model instanceof MedicalPhotoModel || model instanceof MedicinePhotoModel) {
				if (model instanceof MedicalPhotoModel) {
					// Medical photo records count by detail size, so a record with 4 details
					// followed by one with 2 triggers a commit (6 ≥ 6).
					j = j + ((MedicalPhotoModel) model).getDetailSize(json);
				} else {
					j++;
				}
				if (j>= DEFAULT_PHOTO_COMMIT_UNIT) {
					if (model instanceof MedicinePhotoModel) {
						// 最終更新日を保持
						String strUpdated = (String)json.get("__updated");
						Pattern datePattern = Pattern.compile(PCS_UPDATED_PATTERN);
						Matcher matcher = datePattern.matcher(strUpdated);
						if (matcher.matches()) {
							resultLastUpdateDate = matcher.group(1);
						}
						setLastUpdateDate(targetHospitalContractNo, model.getKeyName(), resultLastUpdateDate);
					}
					CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
					j = 0;
				}
			} else if (i > 0 && i % mCommitUnit == 0) {
				// Other models commit at i = mCommitUnit, 2 × mCommitUnit and so on; the rest is
				// left for the caller's commit.
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			}
		}
		// Either the last record's timestamp or, if it did not match the pattern, the value passed
		// in.
		return resultLastUpdateDate;
	}

	/**
	 * ダウンロードした薬品画像データのコミット処理を行う。<br>
	 **/
	public String updateLocalDbMedicinePhoto(String targetHospitalContractNo, KikiDataAccessModel model, JSONArray jsonArrayObject, String lastUpdateDate) throws Exception {

		// Applies each medicine photo record and after every sixth one stores that record's
		// timestamp as the marker and commits, so a later failure resumes after the last committed
		// batch; with 14 records commits follow records 6 and 12, and the last 2 wait for the
		// caller.
		MedicinePhotoModel medicinePhoto = (MedicinePhotoModel) model;

		String resultLastUpdateDate = lastUpdateDate;

		Map<String, Integer> managementId = new HashMap<>();
		String strUpdated;
		Pattern datePattern;
		Matcher matcher;
		int j = 0;

		for (int i = 0; i < jsonArrayObject.size(); i++) {
			JSONObject json = (JSONObject) jsonArrayObject.get(i);

			medicinePhoto.update(json);

			// 最終更新日を保持
			if (i == jsonArrayObject.size() - 1) {
				strUpdated = (String)json.get("__updated");
				datePattern = Pattern.compile(PCS_UPDATED_PATTERN);
				matcher = datePattern.matcher(strUpdated);
				if (matcher.matches()) {
					resultLastUpdateDate = matcher.group(1);
				}
			}

			// 一定件数毎に最終更新日を保存してコミットする
			if (++j>= DEFAULT_PHOTO_COMMIT_UNIT) {
				// 最終更新日を保持
				strUpdated = (String)json.get("__updated");
				// The marker comes from the record that closed the batch, not from the last record
				// of the page.
				datePattern = Pattern.compile(PCS_UPDATED_PATTERN);
				matcher = datePattern.matcher(strUpdated);
				if (matcher.matches()) {
					resultLastUpdateDate = matcher.group(1);
				}
				setLastUpdateDate(targetHospitalContractNo, model.getKeyName(), resultLastUpdateDate);
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				j = 0;
			}
		}
		return resultLastUpdateDate;
	}

	/**
	 * ダウンロードしたフォトデータのコミット処理を行う。<br>
	 **/
	public String updateLocalDbPhoto(String targetHospitalContractNo, KikiDataAccessModel model, JSONArray jsonArrayObject, String lastUpdateDate) throws Exception {

		// Photos also commit every six records, but no marker is saved between batches; the
		// returned value is stored only by the caller.
		PhotoModel photoModel = (PhotoModel) model;

		String resultLastUpdateDate = lastUpdateDate;

		Map<String, Integer> managementId = new HashMap<>();
		String strUpdated;
		Pattern datePattern;
		Matcher matcher;
		int j = 0;

		for (int i = 0; i < jsonArrayObject.size(); i++) {
			JSONObject json = (JSONObject) jsonArrayObject.get(i);

			photoModel.update(json);

			// 最終更新日を保持
			if (i == jsonArrayObject.size() - 1) {
				strUpdated = (String)json.get("__updated");
				datePattern = Pattern.compile(PCS_UPDATED_PATTERN);
				matcher = datePattern.matcher(strUpdated);
				if (matcher.matches()) {
					resultLastUpdateDate = matcher.group(1);
				}
			}

			// j counts records since the last commit and is reset after each commit.
			if (++j>= DEFAULT_PHOTO_COMMIT_UNIT) {
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				j = 0;
			}
		}
		return resultLastUpdateDate;
	}
	/**
	 * 預り金キャッシュ更新を行うモデルの場合
	 * @param model モデルクラス
	 * @param json 同期レコード
	 * @throws Exception
	 */
	private void addUpdateDepositCache(KikiDataAccessModel model, JSONObject json) throws Exception {
		// 預り金キャッシュ更新が必要な動物のIDと対象テーブルを保持）
		if ((model instanceof MedicalModel || model instanceof DepositReceiptModel)) {
			// Only medical and deposit receipt records queue their animal ID; an ID already in the
			// queue table is not inserted again, and updateLocalDb calls this only for the login
			// hospital.
			String animalId = (String)json.get("animalId");
			AnimalIdsNeedsDepositTotalCacheUpdateModel anidsModel = new AnimalIdsNeedsDepositTotalCacheUpdateModel();
			if (!anidsModel.isExistById(animalId)) {
				anidsModel.insert(animalId);
			}
		}
	}


	/**
	 * ダウンロードしたデータをローカルDBへ反映する
	 */
	public void updateLocalDbHospital(String targetHospitalContractNo, HospitalModel model, JSONArray jsonArrayObject) throws Exception {
		// Each record is applied without a commit; downloadODataHospital commits afterwards.
		for (int i = 0; i < jsonArrayObject.size(); i++) {
			JSONObject json = (JSONObject) jsonArrayObject.get(i);
			model.update(json);
		}
	}

	// 以下 Setter / Getter
	public String getCentralizedCustomerGroupNo() {
		return mCentralizedCustomerGroupNo;
	}
	public void setCentralizedCustomerGroupNo(String centralizedCustomerGroupNo) {
		this.mCentralizedCustomerGroupNo = centralizedCustomerGroupNo;
	}

	public String getSyncHospitalContractNo() {
		return mSyncHospitalContractNo;
	}
	
    /**
     * Per-entity state for one executeSyncApiAndSave call: exactly one of mAccessModel or
     * mBaseModel is set, chosen by the constructor and reported by isAccessModel or isBaseModel;
     * mLastUpdateDate advances after each applied page and mSynced marks the entity as finished.
     */
    private class SyncInfo {
		public void setSynced(boolean synced) {
			this.mSynced = synced;
		}

		public boolean isSynced() {
			return mSynced;
		}

		private KikiDataAccessModel mAccessModel = null;
		
		private AbstractBaseModel <? extends MetaBaseBean> mBaseModel = null;

		private String mLastUpdateDate;
		
		private String entitiyName;
		
		private boolean mSynced;

		private boolean isAccessModel = false;

		public boolean isBaseModel() {
			return isBaseModel;
		}

		private boolean isBaseModel = false;
		
		/**
		 * Entry for a KikiDataAccessModel, whose records go through updateLocalDb.
		 */
		public SyncInfo(String entitiyName, KikiDataAccessModel accessModel, String lastUpdateDate) {
			this.mAccessModel = accessModel;
			this.entitiyName = entitiyName;
			this.mLastUpdateDate = lastUpdateDate;
			this.mSynced = false;
			this.isAccessModel = true;
		}

		/**
		 * Entry for an AbstractBaseModel, whose records go through updateBaseModelLocalDB.
		 */
		public SyncInfo(String entitiyName, AbstractBaseModel <? extends MetaBaseBean> baseModel, String lastUpdateDate) {
			this.mBaseModel = baseModel;
			this.entitiyName = entitiyName;
			this.mLastUpdateDate = lastUpdateDate;
			this.mSynced = false;
			this.isBaseModel = true;
		}

		public boolean isAccessModel() {
			return isAccessModel;
		}
    }

	/**
	 * 新しい同期方法での同期処理を行う<br>
	 * 変更されたEtagのhospitalcellに対し、SyncInfoリストを生成してAPIを呼び
	 * 呼び出し結果をローカルDBに追加・更新する。<br>
	 * モデルのsyncTypeが定期同期の非対象のものは対象のEtagが変わっても同期しない。
	 * mode 同期時のモード<br>
	 * syncDefault 自院のデフォルトセルの同期を実施するか<br>
	 * entityLastUpdateEtag 自院のhospitalcellのEtag<br>
	 * otherHospitalList 他院リスト<br>
	 * otherHospitalLastModifyEtagMap 他院のEtagのMap<br>
	 * otherHospitalLastModifyDefaultEtagMap 他院のデフォルトセルのEtagのMap<br>
	 * @throws Exception
	 */
	private void registLocalDBFromPCSbyAPI(int mode, boolean syncDefault, String targetHospitalContractNo, String entityLastUpdateEtag,
			List<CentralizedCustomerBean> otherHospitalList, Map<String, String> otherHospitalLastModifyEtag, Map<String, String> otherHospitalLastModifyDefaultEtagMap) throws Exception {

		// Set when the login-side entity Etag changed; it then admits TABLET and MANUAL models in
		// makeBaseModelSyncList.
		boolean sync = false;

		// Insertion order fixes the order of entities in each request, and the keys must equal the
		// entity names the response returns.
		Map<String, SyncInfo> syncList = new LinkedHashMap<String, SyncInfo>();

		KikiDataAccessModel model = null;
		String otherHospital = null;
		
		// A changed Etag adds nine fixed entities, each starting from its own stored marker.
		if (!entityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(targetHospitalContractNo))) {
			sync = true;
			
			model = new VmoSendManagementModel();
			syncList.put("vmosendmanagement", new SyncInfo("vmosendmanagement", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));

			model = new KeeperModel();
			syncList.put("keeper", new SyncInfo("keeper", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));

			model = new ReceptInfoModel();
			syncList.put("receptinfo", new SyncInfo("receptinfo", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));
			
			model = new AnimalModel();
			syncList.put("animal", new SyncInfo("animal", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));
			
			model = new DepositReceiptModel(KikiApplication.getAuthInfo());
			syncList.put("depositreceipt", new SyncInfo("depositreceipt", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));

			model = new MedicalModel();
			syncList.put("medical", new SyncInfo("medical", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));

			model = new EstimateModel();
			syncList.put("estimate", new SyncInfo("estimate", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));

			model = new PreventInfoModel();
			syncList.put("preventinfo", new SyncInfo("preventinfo", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));

			//ePark受付同期
			model = new EparkAppointmentModel();
			syncList.put("eparkappointment", new SyncInfo("eparkappointment", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));
		}

		// Photos are added only when the default Etag changed, which can happen only in DEFAULT
		// mode.
		if (syncDefault) {
			model = new PhotoModel();
			syncList.put("photo", new SyncInfo("photo", model, getLastUpdateDate(targetHospitalContractNo, model.getKeyName())));
		}

		//AbstractBaseModelモデルを処理したSyncInfoリストを作成し追加する
		syncList = makeBaseModelSyncList(syncList, targetHospitalContractNo, mode, sync, syncDefault);

		// Every login-side entity is fetched through this one call, which keeps requesting until
		// all entries are finished.
		executeSyncApiAndSave(targetHospitalContractNo, syncList);

		int i;
		String otherEntityLastUpdateEtag = null;
		String otherEntityLastUpdateDefalutEtag = null;
		// For each other hospital: keeper, animal and prevent info when its entity Etag changed,
		// and photos when its default Etag is present and changed; in MANUAL_UPDATE mode the
		// default map is empty, so photos are skipped.
		for (i = 0; i < otherHospitalList.size(); i++) {
			Map<String, SyncInfo> otherSyncList = new LinkedHashMap<String, SyncInfo>();
			otherHospital = otherHospitalList.get(i).getContractNo();
			otherEntityLastUpdateEtag = otherHospitalLastModifyEtag.get(otherHospital);
			otherEntityLastUpdateDefalutEtag = otherHospitalLastModifyDefaultEtagMap.get(otherHospital);
			model = null;

			if (!otherEntityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(otherHospital))) {
				// etagの変更があった場合のみIFにアクセスする
				model = new KeeperModel();
				otherSyncList.put("keeper", new SyncInfo("keeper", model, getLastUpdateDate(otherHospital, model.getKeyName())));

				model = new AnimalModel();
				otherSyncList.put("animal", new SyncInfo("animal", model, getLastUpdateDate(otherHospital, model.getKeyName())));

				model = new PreventInfoModel();
				otherSyncList.put("preventinfo", new SyncInfo("preventinfo", model, getLastUpdateDate(otherHospital, model.getKeyName())));
			}

			if ((otherEntityLastUpdateDefalutEtag != null && !otherEntityLastUpdateDefalutEtag.equals(KikiApplication.getEntityLastModifyDefaultEtag(otherHospital)))) {
				model = new PhotoModel();
				otherSyncList.put("photo", new SyncInfo("photo", model, getLastUpdateDate(otherHospital, model.getKeyName())));
			}
			// No request is made for a hospital with no changes.
			if (!otherSyncList.isEmpty()) {
				// 他院の同期処理を行う。
				executeSyncApiAndSave(otherHospital, otherSyncList);
			}
		}
	}

    /**
     * AbstractBaseModelのセットを作成する<br>
     * @param syncList 同期リスト<br>
     * @param mode 同期mode<br>
     * @return syncList 同期リスト<br>
     * @throws Exception
     */
    private Map<String, SyncInfo> makeBaseModelSyncList(Map<String, SyncInfo> syncList, String targetHospitalContractNo, int mode, boolean sync, boolean syncDefault) throws Exception {

    	// 同期対象外のモードは何もせずに戻る。
    	if (mode != SYNC_MODE_DEFAULT && mode != SYNC_MODE_MANUAL_UPDATE) {
    		// LOGIN and OTHER modes add nothing; only DEFAULT and MANUAL_UPDATE build base-model
    		// entries.
    		return syncList;
    	}
        
    	List<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>> modelList = CommonUtil.findModelClasses();
    	for (Class<? extends AbstractBaseModel<? extends MetaBaseBean>>modelClass : modelList) {
    		// Each model is built with the target contract's auth info; TABLET and MANUAL models
    		// are added only when sync is true, POLLING only when syncDefault is true, and other
    		// types never.
    		AbstractBaseModel <? extends MetaBaseBean> model = modelClass.getConstructor(AuthInfo.class).newInstance(KikiApplication.KikiDao.getTargetAuthInfo(targetHospitalContractNo));

			if (model.getSyncType() == SyncType.TABLET) {
				if (sync) {
					syncList.put(model.getEntitySetName(), new SyncInfo(model.getEntitySetName(), model, getLastUpdateDate(targetHospitalContractNo, model.getSyncKeyName())));
				}
			} else if (model.getSyncType() == SyncType.MANUAL) {
				if (sync) {
					syncList.put(model.getEntitySetName(), new SyncInfo(model.getEntitySetName(), model, getLastUpdateDate(targetHospitalContractNo, model.getSyncKeyName())));
				}
			} else if (model.getSyncType() == SyncType.POLLING) {
				if (syncDefault) {
					syncList.put(model.getEntitySetName(), new SyncInfo(model.getEntitySetName(), model, getLastUpdateDate(targetHospitalContractNo, model.getSyncKeyName())));
				}
			}
    	}

    	return syncList;
    }

	/**
	 * APIを呼び出し同期を行う
	 * @param targetHospitalContractNo 対象の契約番号<br>
	 * @param syncList 同期リスト<br>
	 * @throws Exception
	 */
	private void executeSyncApiAndSave(String targetHospitalContractNo, Map<String, SyncInfo> syncList) throws Exception {
		// Outer loop retries failures; the inner loop sends rounds until every entry is finished.
		// topCount and each SyncInfo's marker and flag live outside the retry, so a retry
		// continues from the last applied page instead of starting over.
		AuthInfo auth = KikiApplication.KikiDao.getTargetAuthInfo(targetHospitalContractNo);

		int i;
		int count = 0;
		int topCount = mApiSyncDownloadCount;
		while (true) {
			try {
				while (true) {
					int syncCount = 0;
					JSONObject requestJson = new JSONObject();
					JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();
					JSONArray targetEntities = new JSONArray();
					SyncInfo inf;

					for (i = 0; i < syncList.size(); i++) {
						// Entries are read by position in insertion order; only unfinished ones go
						// into the request with their current marker.
						inf = (SyncInfo) syncList.values().toArray()[i];
						if (!inf.isSynced()) {
							JSONObject entityInfo = new JSONObject();
							entityInfo.put("entityname", inf.entitiyName);
							entityInfo.put("updated", Long.parseLong(inf.mLastUpdateDate));
							targetEntities.add(entityInfo);
							syncCount++;
						}
					}
					
					// The normal exit: every entry has been marked finished.
					if (syncCount == 0) {
						return;
					}

					requestJson.put("Common", requestCommon);
					requestJson.put("top", topCount);
					requestJson.put("targetentities", targetEntities);

					// Sends the common business-process block, the record limit and the entity
					// list in one call.
					JSONObject callResult = KikiApplication.KikiDao.callBussinessApi(auth, "bp/sync", requestJson);
					JSONArray resultArray = (JSONArray) callResult.get("responsentities");
					int syncDownloadCount = 0;
					for (i = 0; i < resultArray.size(); i++) {
						JSONObject resultentity = (JSONObject) resultArray.get(i);
						// Each response entity carries its rows under data.d.result.
						JSONArray records = (JSONArray) ((JSONObject)((JSONObject)resultentity.get("data")).get("d")).get("result");

						// A response entity name with no matching key gives a null entry, which
						// throws and goes to the retry handling.
						inf = syncList.get(resultentity.get("entityname"));
						LogUtil.getInstance().AppLog.info(
								String.format(KikiApplication.Message.getMessage("Log_Info_SyncEntityStart"), inf.entitiyName, records.size()));

						// An empty result finishes the entry; otherwise the rows are applied, the
						// new marker is stored and committed, and the entry finishes when fewer
						// rows than topCount came back.
						if (records.size() <= 0) {
							inf.setSynced(true);
						} else {
							String newDate = "";
							if (inf.isAccessModel()) {
								newDate = this.updateLocalDb(targetHospitalContractNo, inf.mAccessModel, records, inf.mLastUpdateDate);
								setLastUpdateDate(targetHospitalContractNo, inf.mAccessModel.getKeyName(), newDate);
							}
							if (inf.isBaseModel()) {
								newDate = this.updateBaseModelLocalDB(targetHospitalContractNo, inf.mBaseModel, records, inf.mLastUpdateDate);
								setLastUpdateDate(targetHospitalContractNo, inf.mBaseModel.getSyncKeyName(), newDate);
							}
							inf.mLastUpdateDate = newDate;
							if (records.size() < topCount) {
								inf.setSynced(true);
							}
							syncDownloadCount += records.size();

							CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
						}

					}
					// Rounds that return fewer rows in total than mDownloadCount double the limit,
					// capped at mDownloadCount: 200, 400, 800, 1600, then 2000.
					if (syncDownloadCount < mDownloadCount) {
						topCount = topCount * 2;
						if (topCount > mDownloadCount) {
							topCount = mDownloadCount;
						}
					}
				}
			} catch (Exception e) {
				// リトライ処理 3回失敗の場合は例外を送出
				if (isSyncLoop()) {
					// Same retry rule as elsewhere: up to three retries 3 s apart while isSyncLoop
					// holds and auth info exists, then rethrow.
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
							e.getMessage(), e);

					if (++count <= 3
							&& KikiApplication.getAuthInfo() != null) {
						LogUtil.getInstance().AppLog.error(
								String.format(KikiApplication.Message.getMessage("Log_FailSyncRetry"), count), "", e);
						try {
							Thread.sleep(3000);
						} catch (InterruptedException ie) {
							LogUtil.getInstance().AppLog.info("InterruptedException");
						}
						continue;
					}

				}
				throw e;
			}
		}
	}

	/**
	 * ダウンロードデータをdbに追加・更新する<br>
	 * Photo Medicinephotoを除くAbstractBaseModel<br>
	 * @param model 処理モデル<br>
	 * @param records 処理対象リスト<br>
	 * @param lastUpdateDate 最終同期日<br>
	 * @throws Exception
	 */
	public String updateBaseModelLocalDB(String targetHospitalContractNo, AbstractBaseModel <? extends MetaBaseBean> model, JSONArray records, String lastUpdateDate) throws Exception {
        // Writes each record with updateToDBFromJSON after stamping the contract number,
        // committing by photo detail count for MedicalPhotoModel or every mCommitUnit records
        // otherwise, and returns the last record's timestamp or the value passed in.
        JSONObject json;

        Map<String, Integer> managementId = new HashMap<>();
        String strUpdated;
        int i = 0;
		int j = 0;
        int medicalPhotoBufPosition = 0;

        // ダウンロードしたデータをローカルへ反映
        for (i = 0; i < records.size(); i++) {
            json = (JSONObject) records.get(i);
            // I/F仕様上NULLの可能性あり
            json.put("targetContractNo", targetHospitalContractNo);
            // ローカルDBへ更新
            model.updateToDBFromJSON(json);

            // フォト同期は一括で取得しているので、一定件数毎にコミットするように制御
            if (model instanceof MedicalPhotoModel) {
            	j = j + ((MedicalPhotoModel) model).getDetailSize(json);
                if (j >= DEFAULT_PHOTO_COMMIT_UNIT) {
        			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        			j = 0;
                }
            } else if (i > 0 && i % mCommitUnit == 0) {
                //コンフィグのコミット間隔に達した場合コミットを行う
                CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
            }
        }

		// Only the final record decides the new marker; a value without the /Date(n)/ form keeps
		// the old one.
		if (records.size() != 0) {
	        //最終更新日を保持
			json = (JSONObject)records.get(records.size() - 1);
			strUpdated = (String)json.get("__updated");
			String datework = getPcsDate(strUpdated);
			if (datework != null) {
				lastUpdateDate = datework;
			}
		}
		return lastUpdateDate;
	}

	/**
	 * PCSから最新のデータを取得しローカルDBへ更新を行う。
	 */
	private void registLocalDBFromPCS(int mode, boolean syncDefault, String targetHospitalContractNo, String entityLastUpdateEtag, String entityLastUpdateDefaultEtag,
			List<CentralizedCustomerBean> otherHospitalList, Map<String, String> otherHospitalLastModifyEtag, Map<String, String> otherHospitalLastModifyDefaultEtagMap) throws Exception {
		// Per-entity path for a first sync. The stored Etags are not changed until doSync
		// finishes, so every Etag check in this method gives the same answer for a contract during
		// one run.
		String otherHospital = "";
		String otherEntityLastUpdateEtag = null;
		String otherEntityLastUpdateDefalutEtag = null;
		int i = 0;

		//VMO送信管理データの同期
		if (!entityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(targetHospitalContractNo))) {
			VmoSendManagementModel model = new VmoSendManagementModel();
			this.downloadOData(targetHospitalContractNo, model);
		}

		// 飼い主同期
		if (!entityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(targetHospitalContractNo))) {
			KeeperModel model = new KeeperModel();
			this.downloadOData(targetHospitalContractNo, model);
		}
		// Other hospitals' keepers go through the list overload with key last_syncdate_keeper,
		// which is read only for its log message.
		for (i = 0; i < otherHospitalList.size(); i++) {
			otherHospital = otherHospitalList.get(i).getContractNo();
			otherEntityLastUpdateEtag = otherHospitalLastModifyEtag.get(otherHospital);
			if (!otherEntityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(otherHospital))) {
				KeeperModel model = new KeeperModel();
				List<String> targetHospitalListForKeeper = new ArrayList<String>();
				targetHospitalListForKeeper.add(otherHospital);
				// Other hospitals go through the list overload, which logs a failure before
				// passing it on.
				this.downloadOData(targetHospitalListForKeeper, model, "last_syncdate_keeper");
			}
		}

		// 受付同期
		if (!entityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(targetHospitalContractNo))) {
			ReceptInfoModel model = new ReceptInfoModel();
			this.downloadOData(targetHospitalContractNo, model);

			// 動物同期
			AnimalModel animalModel = new AnimalModel();
			this.downloadOData(targetHospitalContractNo, animalModel);
		}
		for (i = 0; i < otherHospitalList.size(); i++) {
			otherHospital = otherHospitalList.get(i).getContractNo();
			otherEntityLastUpdateEtag = otherHospitalLastModifyEtag.get(otherHospital);
			if (!otherEntityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(otherHospital))) {
				AnimalModel animalModel = new AnimalModel();
				List<String> targetHospitalListForAnimal = new ArrayList<String>();
				targetHospitalListForAnimal.add(otherHospital);
				// Same for animals, with key last_syncdate_animal.
				this.downloadOData(targetHospitalListForAnimal, animalModel, "last_syncdate_animal");
			}
		}


		boolean sync = false;
		if (!entityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(targetHospitalContractNo))) {
			// 会計明細、診療情報、見積もり情報、予防接種情報データの同期
			this.downLoadOData(targetHospitalContractNo);
			// Deposit receipts, medical records, estimates and prevent info were fetched, so
			// sync() below also runs MANUAL and TABLET models.
			sync = true;
		}
		for (i = 0; i < otherHospitalList.size(); i++) {
			otherHospital = otherHospitalList.get(i).getContractNo();
			otherEntityLastUpdateEtag = otherHospitalLastModifyEtag.get(otherHospital);
			if (!otherEntityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(otherHospital))) {
				// Each other hospital's prevent info uses that hospital's auth info.
				PreventInfoModel pmodel = new PreventInfoModel(KikiApplication.KikiDao.getTargetAuthInfo(otherHospital));
				this.downloadOData(otherHospital, pmodel);
			}
		}

		// 画像同期 手動同期の場合は同期しない
		if(mode == SYNC_MODE_DEFAULT) {
			// One PhotoModel instance serves the login hospital and every other hospital.
			PhotoModel photoModel = new PhotoModel();

			// In DEFAULT mode doSync always read this Etag before calling here.
			if (!entityLastUpdateDefaultEtag.equals(KikiApplication.getEntityLastModifyDefaultEtag(targetHospitalContractNo))) {
				this.downloadOData(targetHospitalContractNo, photoModel);
			}

			for (i = 0; i < otherHospitalList.size(); i++) {
				otherHospital = otherHospitalList.get(i).getContractNo();
				otherEntityLastUpdateDefalutEtag = otherHospitalLastModifyDefaultEtagMap.get(otherHospital);

				if (!otherEntityLastUpdateDefalutEtag.equals(KikiApplication.getEntityLastModifyDefaultEtag(otherHospital))) {
					this.downloadOData(otherHospital, photoModel);
				}
			}
		}

		// Base models follow the same mode and flag rules as in sync().
		sync(targetHospitalContractNo, mode, sync, syncDefault);

		//e-park受付取込
		if (!entityLastUpdateEtag.equals(KikiApplication.getEntityLastModifyEtag(targetHospitalContractNo))) {
			// Appointments are fetched last, after the base models.
			EparkAppointmentModel model = new EparkAppointmentModel();
			this.downloadOData(targetHospitalContractNo, model);
		}
	}

	/**
	 * ePark連携CSV取込
	 */
	private void importAndOutputCSVEpark() throws Exception {
		//ePark取込
		try {
			// Import failures are logged and the output step still runs.
			EparkUtil.importCsv();
		} catch (Exception ex) {
			LogUtil.getInstance().AppLog.error(
					String.format(KikiApplication.Message.getMessage("Log_FailImportEparkError")),
					ex.getMessage(), ex);
		}
		// Without an output folder setting only the import happens.
		if (CommonUtil.strIsEmpty(ConfigurationAccess.getConfig("epark_headline_folder"))) {
			return;
		}
		//ePark出力
		List<List<Object>> csvParamsList = new ArrayList<List<Object>>();
		KeeperModel keeperModel = new KeeperModel();
		AnimalModel animalModel = new AnimalModel();
		AppointmentModel appointmentModel = new AppointmentModel(KikiApplication.getAuthInfo());
		//通知対象受付ID格納一覧が対象のe-parkデータ検索
		for (EparkAppointmentBean eparkAppointmentBean : EparkUtil.getCsvTargetEparkAppointmentBeanList()) {
			try {
				AppointmentBean appointmentBean = appointmentModel.getAppointmentIdKeyEparkAppointmentId(
						String.valueOf(eparkAppointmentBean.getEparkAppointmentId()));
				AnimalBean animalBean = animalModel.getAnimalInfo(appointmentBean.getAnimalId());
				KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());

				List<Object> csvParams = new ArrayList<Object>();

				csvParams.add(keeperBean);
				csvParams.add(animalBean);
				csvParams.add(eparkAppointmentBean);
				csvParamsList.add(csvParams);
			} catch (Exception ex) {
				LogUtil.getInstance().AppLog.error(
						String.format(KikiApplication.Message.getMessage("Log_FailOutputEparkError")),
						ex.getMessage(), ex);
			}
		}

		// 通知対象飼い主一覧が対象のe-parkデータ検索
		for (String keeperId : EparkUtil.getCsvTargetKeeperIdList()) {
			try {
				KeeperBean keeperBean = keeperModel.getKeeperInfo(keeperId);
				if (keeperBean == null) {
					// A keeper not found by the normal lookup is looked up again with
					// getKeeperInfoByTargetContractNo.
					keeperBean = keeperModel.getKeeperInfoByTargetContractNo(keeperId, false, null);
				}
				for (String animalId : animalModel.getAnimalByKeeperId(keeperId)) {
					try {
						//既にcsvParamsListに存在する場合スキップ
						if (csvParamsList.stream().filter(s->((AnimalBean)s.get(1)).getId().equals(animalId)).collect(Collectors.toList()).size() > 0) {
							continue;
						}
						AnimalBean animalBean = animalModel.getAnimalInfo(animalId);
						if (animalBean == null) {
							animalBean = animalModel.getAnimalInfoByTargetContractNo(animalId, false, null);
						}

						List<Object> csvParams = new ArrayList<Object>();

						csvParams.add(keeperBean);
						csvParams.add(animalBean);
						csvParams.add(null);
						csvParamsList.add(csvParams);
					} catch (Exception ex) {
						LogUtil.getInstance().AppLog.error(
								String.format(KikiApplication.Message.getMessage("Log_FailOutputEparkError")),
								ex.getMessage(), ex);
					}
				}
			} catch (Exception ex) {
				LogUtil.getInstance().AppLog.error(
						String.format(KikiApplication.Message.getMessage("Log_FailOutputEparkError")),
						ex.getMessage(), ex);
			}
		}

		// 通知対象動物一覧が対象のe-parkデータ検索
		for (String animalId : EparkUtil.getCsvTargetAnimalIdList()) {
			try {
				//既にcsvParamsListに存在する場合スキップ
				if (csvParamsList.stream().filter(s->((AnimalBean)s.get(1)).getId().equals(animalId)).collect(Collectors.toList()).size() > 0) {
					continue;
				}
				AnimalBean animalBean = animalModel.getAnimalInfo(animalId);
				if (animalBean == null) {
					animalBean = animalModel.getAnimalInfoByTargetContractNo(animalId, false, null);
				}
				KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());
				if (keeperBean == null) {
					keeperBean = keeperModel.getKeeperInfoByTargetContractNo(animalBean.getKeeperId(), false, null);
				}

				List<Object> csvParams = new ArrayList<Object>();
				csvParams.add(keeperBean);
				csvParams.add(animalBean);
				csvParams.add(null);
				csvParamsList.add(csvParams);
			} catch (Exception ex) {
				LogUtil.getInstance().AppLog.error(
						String.format(KikiApplication.Message.getMessage("Log_FailOutputEparkError")),
						ex.getMessage(), ex);
			}
		}

		EparkUtil eparkUtil = new EparkUtil();
		//eParkCSV出力
		for (List<Object> csvParams : csvParamsList) {
			try {
				eparkUtil.createCsv((KeeperBean)csvParams.get(0), (AnimalBean)csvParams.get(1), (EparkAppointmentBean)csvParams.get(2));
			} catch (Exception ex) {
				LogUtil.getInstance().AppLog.error(
						String.format(KikiApplication.Message.getMessage("Log_FailOutputEparkFile"), ((AnimalBean)csvParams.get(1)).getId()),
						ex.getMessage(), ex);
			}
		}
	}

	/**
	 * 飼い主・動物情報をVMOに送信する
	 */
	private void sendVmoKeeperAnimal() {
		// List 0 holds keeper entries and list 1 animal entries; each entry is classified into
		// register, update or delete lists, then each list is sent and successful sends are
		// recorded.
		VmoSendManagementModel vmoSendManagementModel = new VmoSendManagementModel();
		ArrayList<VmoSendManagementBean> vmoSendKeeper = new ArrayList<VmoSendManagementBean>();
		ArrayList<VmoSendManagementBean> vmoSendAnimal = new ArrayList<VmoSendManagementBean>();
		try {
			vmoSendKeeper = vmoSendManagementModel.getVmoSendList(0);
			vmoSendAnimal = vmoSendManagementModel.getVmoSendList(1);
			// 飼い主
			for (VmoSendManagementBean vmoSendManagementBean : vmoSendKeeper) {
				// VMO送信管理の最終更新日から秒未満を切り捨て
				long updatedAt = 1000 * (vmoSendManagementBean.getUpdatedAt().getTime() / 1000);

				// VMO送信管理の送信日時から秒未満を切り捨て（未送信の場合は0）
				long sendDate = 0;
				// A missing send date means never sent, which registers the entry regardless of
				// its timestamps.
				if (vmoSendManagementBean.getSendDate() != null) {
					sendDate = 1000 * (vmoSendManagementBean.getSendDate().getTime() / 1000);
				}

				// 未送信
				if (vmoSendManagementBean.getSendDate() == null) {
					VmoUtil.addSendRegistKeeperIdList(vmoSendManagementBean.getManagementId());
					continue;
				}

				// 変更あり
				if (updatedAt > sendDate) {
					// 削除フラグ：未削除
					if (vmoSendManagementBean.getDeleteFlag() == 0) {
						VmoUtil.addSendUpdateKeeperIdList(vmoSendManagementBean.getManagementId());
					} else {
						VmoUtil.addSendDeleteKeeperIdList(vmoSendManagementBean.getManagementId());
					}
				}
			}
			// 動物
			for (VmoSendManagementBean vmoSendManagementBean : vmoSendAnimal) {
				// VMO送信管理の最終更新日から秒未満を切り捨て
				long updatedAt = 1000 * (vmoSendManagementBean.getUpdatedAt().getTime() / 1000);

				// VMO送信管理の送信日時から秒未満を切り捨て（未送信の場合は0）
				long sendDate = 0;
				if (vmoSendManagementBean.getSendDate() != null) {
					sendDate = 1000 * (vmoSendManagementBean.getSendDate().getTime() / 1000);
				}

				// 未送信
				if (vmoSendManagementBean.getSendDate() == null) {
					VmoUtil.addSendRegistAnimalIdList(vmoSendManagementBean.getManagementId());
					continue;
				}

				// 変更あり
				if (updatedAt > sendDate) {
					// 削除フラグ：未削除
					if (vmoSendManagementBean.getDeleteFlag() == 0) {
						VmoUtil.addSendUpdateAnimalIdList(vmoSendManagementBean.getManagementId());
					} else {
						VmoUtil.addSendDeleteAnimalIdList(vmoSendManagementBean.getManagementId());
					}
				}
			}
			KeeperModel keeperModel = new KeeperModel();
			AnimalModel animalModel = new AnimalModel();
			ArrayList<VmoSendManagementBean> vmoSendSuccessData = new ArrayList<VmoSendManagementBean>();
			// An empty result from a send counts as success; keepers are registered and updated
			// before animals, and animals are deleted before keepers.
			for (String keeperId : VmoUtil.getSendRegistKeeperIdList()) {
				if (VmoUtil.sendRegistKeeper(keeperModel.getKeeperInfo(keeperId), true).isEmpty()) {
					VmoSendManagementBean vmoSendManagementBean = new VmoSendManagementBean();
					vmoSendManagementBean.setKbn(0);
					vmoSendManagementBean.setManagementId(keeperId);
					vmoSendSuccessData.add(vmoSendManagementBean);
				}
			}
			for (String keeperId : VmoUtil.getSendUpdateKeeperIdList()) {
				if (VmoUtil.sendUpdateKeeper(keeperModel.getKeeperInfo(keeperId), "", true).isEmpty()) {
					VmoSendManagementBean vmoSendManagementBean = new VmoSendManagementBean();
					vmoSendManagementBean.setKbn(0);
					vmoSendManagementBean.setManagementId(keeperId);
					vmoSendSuccessData.add(vmoSendManagementBean);
				}
			}
			for (String animalId : VmoUtil.getSendRegistAnimalIdList()) {
				AnimalBean animalBean = animalModel.getAnimalInfo(animalId);
				if (VmoUtil.sendRegistAnimal(animalBean, null, true, true).isEmpty()) {
					VmoSendManagementBean vmoSendManagementBean = new VmoSendManagementBean();
					vmoSendManagementBean.setKbn(1);
					vmoSendManagementBean.setManagementId(animalId);
					vmoSendSuccessData.add(vmoSendManagementBean);
				}
			}
			for (String animalId : VmoUtil.getSendUpdateAnimalIdList()) {
				animalModel.getAnimalInfo(animalId);
				if (VmoUtil.sendUpdateAnimal(animalModel.getAnimalInfo(animalId), null, true).isEmpty()) {
					VmoSendManagementBean vmoSendManagementBean = new VmoSendManagementBean();
					vmoSendManagementBean.setKbn(1);
					vmoSendManagementBean.setManagementId(animalId);
					vmoSendSuccessData.add(vmoSendManagementBean);
				}
			}
			for (String animalId : VmoUtil.getSendDeleteAnimalIdList()) {
				// Deleted animals and keepers are looked up through
				// getAnimalInfoByTargetContractNo and getKeeperInfoByTargetContractNo instead of
				// the normal lookup.
				if (VmoUtil.sendDeleteAnimal(animalModel.getAnimalInfoByTargetContractNo(animalId, false, null), null, true).isEmpty()) {
					VmoSendManagementBean vmoSendManagementBean = new VmoSendManagementBean();
					vmoSendManagementBean.setKbn(1);
					vmoSendManagementBean.setManagementId(animalId);
					vmoSendSuccessData.add(vmoSendManagementBean);
				}
			}
			for (String keeperId : VmoUtil.getSendDeleteKeeperIdList()) {
				if (VmoUtil.sendDeleteKeeper(keeperModel.getKeeperInfoByTargetContractNo(keeperId, false, null), true).isEmpty()) {
					VmoSendManagementBean vmoSendManagementBean = new VmoSendManagementBean();
					vmoSendManagementBean.setKbn(0);
					vmoSendManagementBean.setManagementId(keeperId);
					vmoSendSuccessData.add(vmoSendManagementBean);
				}
			}
			// 送信成功データがあれば更新、vmo送信管理データダウンロード
			if (vmoSendSuccessData.size() > 0) {
				// 更新
				vmoSendManagementModel.sendODataBatch(vmoSendSuccessData);
				// ダウンロード
				this.downloadOData(KikiApplication.LoginUser.getHospitalId(), vmoSendManagementModel);
			}
		} catch (Exception e) {
			// Timeouts and other errors are logged, SQL and API errors are dropped silently, and
			// nothing is rethrown, so doSync continues either way.
			if(e instanceof SocketTimeoutException) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRequestTimeOut"),
						e.getMessage(), e);
			} else if (e instanceof SQLException) {
				// SQL異常発生時は無視する
			} else if (e instanceof ApiException) {
				// API異常発生時は無視する
			} else {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_Fail_Vmo_Message"),
						e.getMessage(), e);
			}
		}
	}

	/**
	 * 薬品画像同期処理
	 * @param targetHospitalContractNo
	 * @throws Exception
	 */
	private void syncMedicinePhoto(int mode, String targetHospitalContractNo) throws Exception {
		// Only in DEFAULT mode: medicine photos download when the medicine marker is newer than
		// the photo marker, e.g. "500" against "300"; equal markers skip the download.
		if(mode == SYNC_MODE_DEFAULT) {
			Long medicineDate = Long.parseLong(getLastUpdateDate(targetHospitalContractNo, new MedicineModel().getKeyName()));
			MedicinePhotoModel medicinePhotoModel = new MedicinePhotoModel();
			Long medicinePhotoDate = Long.parseLong(getLastUpdateDate(targetHospitalContractNo, medicinePhotoModel.getKeyName()));

			// 薬品情報の最終更新日が薬品画像の最終更新日より最新の場合は薬品画像の同期処理を行う
			if (medicineDate.compareTo(medicinePhotoDate) > 0) {
				this.downloadOData(targetHospitalContractNo, medicinePhotoModel);
			}
		}
	}

	/**
	 * 薬品メインテナンス情報同期
	 */
	private void downloadODataMedicineSubject(String targetHospitalContractNo) throws Exception{

		// Same flow as the master download, but pages come from
		// getPcsDataFromMasterMergeManagement and the result commits separately.
		MedicineSubjectModel model = new MedicineSubjectModel();

		// 更新日の復旧を行えるように前回の最終更新日を
		// 変数に保持する
		String oldLastUpdateDate;
		try {
			oldLastUpdateDate = getLastUpdateDate(targetHospitalContractNo, model.getKeyName());
		} catch (Exception e) {
			throw e;
		}

		try {
			JSONArray jsonArray;
			model.MergeStart(Long.parseLong(oldLastUpdateDate), targetHospitalContractNo);

			String lastUpdateDate = oldLastUpdateDate;
			do {
				jsonArray = model.getPcsDataFromMasterMergeManagement(targetHospitalContractNo, mDownloadCount, 0, Long.parseLong(lastUpdateDate));
				if (jsonArray.size() > 0) {
					// ダウンロードしたデータをローカルへ反映
					lastUpdateDate = updateLocalDb(targetHospitalContractNo, model, jsonArray, lastUpdateDate);
				}
			} while (jsonArray.size() >= mDownloadCount);

			setLastUpdateDate(targetHospitalContractNo, model.getKeyName(), lastUpdateDate);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
					e.getMessage(), e);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			throw e;
		}

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Info_MedicineSubjectSync"));
	}

	/**
	 * 薬品マスタ情報同期
	 */
	private void downloadODataMedicine(String targetHospitalContractNo) throws Exception{

		// Same flow as the medicine subject download, for medicine master data.
		MedicineModel model = new MedicineModel();

		// 更新日の復旧を行えるように前回の最終更新日を
		// 変数に保持する
		String oldLastUpdateDate;
		try {
			oldLastUpdateDate = getLastUpdateDate(targetHospitalContractNo, model.getKeyName());
		} catch (Exception e) {
			throw e;
		}

		try {
			JSONArray jsonArray;
			model.MergeStart(Long.parseLong(oldLastUpdateDate), targetHospitalContractNo);

			String lastUpdateDate = oldLastUpdateDate;
			do {
				jsonArray = model.getPcsDataFromMasterMergeManagement(targetHospitalContractNo, mDownloadCount, 0, Long.parseLong(lastUpdateDate));
				if (jsonArray.size() > 0) {
					// ダウンロードしたデータをローカルへ反映
					lastUpdateDate = updateLocalDb(targetHospitalContractNo, model, jsonArray, lastUpdateDate);
				}
			} while (jsonArray.size() >= mDownloadCount);

			setLastUpdateDate(targetHospitalContractNo, model.getKeyName(), lastUpdateDate);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		} catch (Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncDownLoad"),
					e.getMessage(), e);
			try {
				CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
			} catch (SQLException e1) {
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
						e1.getMessage(), e1);
			}
			throw e;
		}

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_Info_MedicineSync"));
	}

	/**
	 * カルテ非表示フラグ群同期処理<br>
	 * 時間が開いた時の後同期に必要な処理を行う
	 * @param targetHospitalContractNo
	 * @throws Exception
	 */
	private void syncKarteHiddenFlag(String targetHospitalContractNo) throws Exception {
		// The login hospital uses the login's auth info; other contracts use their own.
		AuthInfo auth = null;
		if (targetHospitalContractNo.equals(KikiApplication.LoginUser.getHospitalId())) {
			auth = KikiApplication.getAuthInfo();
		} else {
			auth = KikiApplication.KikiDao.getTargetAuthInfo(targetHospitalContractNo);
		}
		List<AbstractBaseModel> models = new ArrayList<>();
		
		models.add(new KarteModel(auth));
		models.add(new ActionModel(auth));
		models.add(new PreventiveModel(auth));
		models.add(new SomatometryModel(auth));
		models.add(new ExaminationModel(auth));
		models.add(new ExtExaminationModel(auth));

		// A model is skipped when its hidden-flag key already holds the completion marker, or when
		// its sync marker is 0 because nothing was downloaded yet; the latter stays unmarked and
		// is checked again next run.
		for (AbstractBaseModel model : models) {
			//完了後は処理しない
			if (!getLastUpdateDate(targetHospitalContractNo, model.getKarteHiddenFlagSyncKeyName()).equals("9999999999999")) {

				// 1件も取ってきていない場合も処理しない
				long lastUpdateDate = Long.parseLong(getLastUpdateDate(targetHospitalContractNo, model.getSyncKeyName()));
				if (lastUpdateDate == 0) {
					continue;
				}

				JSONArray jsonArray;
				JSONObject json;

				int count = 0;
				int i;
				//2021年7月1日0時0分(日本時間)からのjavascriptミリ秒単位
				final long REFLECT_START_DATE = 1625065200000L;

				while (true) {
					try {
						long karteHiddenStartDate = REFLECT_START_DATE;
						while (true) {

							// Each returned row switches the hidden flag on for its contract and
							// __id, with a commit every mCommitUnit rows.
							jsonArray = model.getSyncKarteHiddenFlagPcsData(targetHospitalContractNo, mDownloadCount, 0, karteHiddenStartDate, lastUpdateDate);
							if (jsonArray.size() <= 0) {
								break;
							}

							int j = 0;
							for (i = 0; i < jsonArray.size(); i++) {
								json = (JSONObject) jsonArray.get(i);
								// ローカルDBへ更新
								model.updateKarteHiddenFlagToOn((String)json.get("targetContractNo"), (String)json.get("__id"));
								// mCommitUnitの倍数のインデックスになったらコミットする。
								if (i > 0 && i % mCommitUnit == 0) {
				            		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				                }
							}
							// A short page ends the scan; a full page moves the start to the last
							// row's __updated and asks again.
							if (jsonArray.size() < mDownloadCount) {
									break;
						        }
							//取得上限数のレコードがあった場合、最後のレコードのタイムスタンプを基に取得を続行
							json = (JSONObject) jsonArray.get(jsonArray.size() - 1);
							//最終更新日を保持
							String strUpdated = (String)json.get("__updated");
							Pattern datePattern =Pattern.compile("^/Date\\((\\d{1,})\\)/$");
							Matcher matcher = datePattern.matcher(strUpdated);
							if(matcher.matches()){
								karteHiddenStartDate = Long.parseLong(matcher.group(1));
							}
					    }
						// The completion marker is stored and committed only after the whole scan
						// finished.
						setLastUpdateDate(targetHospitalContractNo, model.getKarteHiddenFlagSyncKeyName(), "9999999999999");
						CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

						break;
					} catch (Exception e) {
						// A retry starts the scan again from the fixed lower bound.
						if (isSyncLoop()) {
							LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncKarteHiddenFlagDownLoad"),
									e.getMessage(), e);

							if (++count <= 3
									&& KikiApplication.getAuthInfo() != null) {
								LogUtil.getInstance().AppLog.error(
										String.format(KikiApplication.Message.getMessage("Log_FailSyncKarteHiddenFlagRetry"), count), "", e);
								Thread.sleep(3000);
								continue;
							}

						}
						throw e;
					}
				}
			}
		}
	}

	/**
	 * カルテ非表示フラグ群同期終了時処理<br>
	 * 全モデルのカルテ非表示フラグ同期を完了済みにする
	 * @param targetHospitalContractNo
	 * @throws Exception
	 */
	private void syncCompletionKarteHiddenFlag(String targetHospitalContractNo) throws Exception {
		// Marks all six models' hidden-flag keys as complete using the login's auth info, with one
		// commit per model; a failure is logged only while isSyncLoop holds and is rethrown either
		// way.
		List<AbstractBaseModel> models = new ArrayList<>();

		models.add(new KarteModel(KikiApplication.getAuthInfo()));
		models.add(new ActionModel(KikiApplication.getAuthInfo()));
		models.add(new PreventiveModel(KikiApplication.getAuthInfo()));
		models.add(new SomatometryModel(KikiApplication.getAuthInfo()));
		models.add(new ExaminationModel(KikiApplication.getAuthInfo()));
		models.add(new ExtExaminationModel(KikiApplication.getAuthInfo()));

		for (AbstractBaseModel model : models) {
			try {
				setLastUpdateDate(targetHospitalContractNo, model.getKarteHiddenFlagSyncKeyName(), "9999999999999");
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
			} catch (Exception e) {
				if (isSyncLoop()) {
					LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSyncKarteHiddenFlagDownLoad"),
							e.getMessage(), e);
					throw e;
				} else {
					throw e;
				}
			}
		}
	}
}
