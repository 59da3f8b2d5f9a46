/*
 * Runs the application's startup database work on a background JavaFX task, then on the UI thread
 * turns the task's integer result into either the main menu and login screens or an error dialog.
 * call() opens the shared connection and builds the schema on a first run, or upgrades it step by
 * step to version 37 behind a folder backup. It then declares three session search tables, runs
 * the inconsistent-data correction and checks the stored hospital against the login user's
 * hospital id. mConnection is set in create() and replaced each time the database is reopened, so
 * create() must run before the search-table methods. Progress counts live in shared fields that
 * incProgress() reports to the startup window.
 */
package com.belnonex.jp.kiki.db;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.DbManagementBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.controller.BillMedicalDetailController;
import com.belnonex.jp.kiki.controller.HeaderController;
import com.belnonex.jp.kiki.controller.KikiBaseController;
import com.belnonex.jp.kiki.controller.MedicalDetailReceiptController;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AbstractBaseModel;
import com.belnonex.jp.kiki.model.DbManagementModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.LoginView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Result codes are returned from call() and read back with getValue() in succeeded(); 0 means
 * startup finished and the login screen should be shown.
 */
public class CreateDataBaseTask extends Task<Integer> {

	private static final int INIT_FAIL_DB_ACCESS = 4;

	private static final int INIT_FAIL_CREATE_DATABASE = 5;

	private static final int INIT_FAIL_CHECK_CONTRACT_NO = 9;

	private static final int INIT_FAIL_GET_HOSPITAL_INFO = 10;

	/**
	 * Returned when opening the connection fails with a chained exception whose SQLSTATE is
	 * SQLSTATE_ALREADY_BOOTED.
	 */
	private static final int INIT_FAIL_DB_ALREADY_BOOTED = 11;

	private static final int INIT_FAIL_CHECK_DATABASE = 7;

	private static final String ERROR_FAIL_START_APPLICATION = "Starting the application has failed. Please reboot.";

	/**
	 * Marker file written into the backup folder only after the copy has finished, so its presence
	 * means the backup is complete.
	 */
	private static final String TEMP_CREATED_FILENAME = "tempCreated.txt";

	private static final String SQLSTATE_ALREADY_BOOTED = "XSDB6";

	/**
	 * Window showing load progress; when null, progress is only logged and succeeded() does
	 * nothing but log.
	 */
	private Stage mStartupStage;

	/**
	 * Main window handed to showLogin() once startup succeeds.
	 */
	private Stage mStage;

	/**
	 * Working connection, first taken from KikiApplication in create() and replaced whenever the
	 * database is closed and reopened, with the new one also stored back into KikiApplication.
	 */
	private Connection mConnection;

	/**
	 * Denominator for incProgress(); recomputed by createNew() and createUpdate() for the work
	 * each one is about to do.
	 */
	private int mProgressMax;

	private int mProgressNow;

	/**
	 * Model classes found once by getModelList() and reused, so the creation, upgrade counting and
	 * migration passes all see the same list.
	 */
	private List<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>> mModelList;


	public CreateDataBaseTask(Stage stage, Stage startupStage) {
		mStartupStage = startupStage;
		mStage = stage;
	}


	@Override
	protected Integer call() throws Exception {

		try {
			// Auto-commit is turned off right after connecting, so each later step commits or
			// rolls back explicitly.
			updateTitle(KikiApplication.Message.getMessage("Loading_Label_Message"));
			KikiApplication.setConnection(CommonDBAccessor.connectionStart());
			KikiApplication.getConnection().setAutoCommit(false);

		} catch(SQLException se) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBAccess"), "", se);
			// The already-booted condition is read from the chained exception rather than the top
			// one; a top-level error with no chained exception is reported as a plain access
			// failure.
			SQLException nextException = se.getNextException();
			if(nextException != null) {
				if(nextException.getSQLState().equals(SQLSTATE_ALREADY_BOOTED)) {
					return INIT_FAIL_DB_ALREADY_BOOTED;
				} else {
					return INIT_FAIL_DB_ACCESS;
				}
			} else {
				return INIT_FAIL_DB_ACCESS;
			}
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailDBAccess"), "", e);
			return INIT_FAIL_DB_ACCESS;
		}

		// Read before create() so the correction step receives the version the database had before
		// any upgrade applied in this run.
		int dbVersion = DbManagementModel.getDbVersion();

		if(!create()) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCreateDataBase"), "",
					new KikiException(""));
			return INIT_FAIL_CREATE_DATABASE;
		}

		// Each search table is declared in turn and the first failure stops startup with the same
		// create-database code.
		if(!recreateSearchTemp()) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCreateDataBase"), "",
					new KikiException(""));
			return INIT_FAIL_CREATE_DATABASE;
		}
		if(!recreateSearchResult()) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCreateDataBase"), "",
					new KikiException(""));
			return INIT_FAIL_CREATE_DATABASE;
		}
		if(!recreateSearchWork()) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailCreateDataBase"), "",
					new KikiException(""));
			return INIT_FAIL_CREATE_DATABASE;
		}

		InconsistentDataCheck idc = new InconsistentDataCheck();
		idc.correct(dbVersion, this);

		CommonUtil.tempDelete();

		try {
			// A false result means the stored hospital does not match the login user; an exception
			// while reading hospital data gets its own code instead.
			if(!checkContractNo()) {
				LogUtil.getInstance().AppLog.error(ERROR_FAIL_START_APPLICATION, "",
						new KikiException(""));
				return INIT_FAIL_CHECK_CONTRACT_NO;
			}
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(ERROR_FAIL_START_APPLICATION, "", e);
			return INIT_FAIL_GET_HOSPITAL_INFO;
		}

		LogUtil.getInstance().AppLog.debug("START", "");

		return 0;
	}


	/**
	 * Declares the session temporary table and commits, then looks for an ordinary table
	 * (TABLETYPE 'T') of the same name in the catalog and drops it if found. Only the declare step
	 * decides the return value; a failure in the lookup or drop is logged and rolled back but the
	 * method still returns true.
	 */
	private boolean recreateSearchTemp() {
		boolean createFlg = true;
		try {
			String sqlstr =
					"DECLARE GLOBAL TEMPORARY TABLE searchTemp (id VARCHAR(36), entityType INTEGER NOT NULL DEFAULT 0 ) "
							+ "ON COMMIT PRESERVE ROWS NOT LOGGED ";
			CommonDBAccessor.execUpdate(mConnection, sqlstr, null);
			mConnection.commit();
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e);
			createFlg = false;
			try {
				mConnection.rollback();
			} catch(SQLException e1) {
				e1.printStackTrace();
			}
		}
		try {
			ResultSet result = CommonDBAccessor.exec(mConnection,
					"SELECT COUNT(*) CNT FROM SYS.SYSTABLES WHERE TABLETYPE='T' AND TABLENAME='SEARCHTEMP'",
					null);
			result.next();
			boolean exists = result.getInt(1) > 0;
			result.getStatement().close();
			if(exists) {
				String sqlstrDrop = "DROP TABLE searchTemp ";
				CommonDBAccessor.execUpdate(mConnection, sqlstrDrop, null);
			}
			mConnection.commit();
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e);
			try {
				mConnection.rollback();
			} catch(SQLException e1) {
				e1.printStackTrace();
			}
		}
		return createFlg;
	}


	/**
	 * Same two steps as recreateSearchTemp() for searchResult: declare the session table, then
	 * drop any ordinary table of that name; only the declare step affects the result.
	 */
	private boolean recreateSearchResult() {
		boolean createFlg = true;
		try {
			String sqlstr =
					"DECLARE GLOBAL TEMPORARY TABLE searchResult (id VARCHAR(36), entityType INTEGER NOT NULL DEFAULT 0 ) "
							+ "ON COMMIT PRESERVE ROWS NOT LOGGED ";
			CommonDBAccessor.execUpdate(mConnection, sqlstr, null);
			mConnection.commit();
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e);
			createFlg = false;
			try {
				mConnection.rollback();
			} catch(SQLException e1) {
				e1.printStackTrace();
			}
		}
		try {
			ResultSet result = CommonDBAccessor.exec(mConnection,
					"SELECT COUNT(*) CNT FROM SYS.SYSTABLES WHERE TABLETYPE='T' AND TABLENAME='SEARCHRESULT'",
					null);
			result.next();
			boolean exists = result.getInt(1) > 0;
			result.getStatement().close();
			if(exists) {
				String sqlstrDrop = "DROP TABLE searchResult ";
				CommonDBAccessor.execUpdate(mConnection, sqlstrDrop, null);
			}
			mConnection.commit();
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e);
			try {
				mConnection.rollback();
			} catch(SQLException e1) {
				e1.printStackTrace();
			}
		}
		return createFlg;
	}


	/**
	 * Same two steps as recreateSearchTemp() for searchWork; a failed lookup or drop is logged and
	 * rolled back without changing the returned flag.
	 */
	private boolean recreateSearchWork() {
		boolean createFlg = true;
		try {
			String sqlstr =
					"DECLARE GLOBAL TEMPORARY TABLE searchWork (id VARCHAR(36), entityType INTEGER NOT NULL DEFAULT 0 ) "
							+ "ON COMMIT PRESERVE ROWS NOT LOGGED ";
			CommonDBAccessor.execUpdate(mConnection, sqlstr, null);
			mConnection.commit();
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e);
			createFlg = false;
			try {
				mConnection.rollback();
			} catch(SQLException e1) {
				e1.printStackTrace();
			}
		}
		try {
			ResultSet result = CommonDBAccessor.exec(mConnection,
					"SELECT COUNT(*) CNT FROM SYS.SYSTABLES WHERE TABLETYPE='T' AND TABLENAME='SEARCHWORK'",
					null);
			result.next();
			boolean exists = result.getInt(1) > 0;
			result.getStatement().close();
			if(exists) {
				String sqlstrDrop = "DROP TABLE searchWork ";
				CommonDBAccessor.execUpdate(mConnection, sqlstrDrop, null);
			}
			mConnection.commit();
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e);
			try {
				mConnection.rollback();
			} catch(SQLException e1) {
				e1.printStackTrace();
			}
		}
		return createFlg;
	}


	@Override
	protected void succeeded() {

		if(mStartupStage != null) {
			mStartupStage.close();

			// getValue() is unboxed here; when call() throws, failed() runs instead of this
			// method, so a result is always present.
			switch (getValue()) {
				case INIT_FAIL_DB_ACCESS:
				case INIT_FAIL_CREATE_DATABASE:
				// These three codes offer to rebuild the database: the dialog action deletes the
				// database folder and configuration, rebuilds the schema and search tables, and
				// only then shows login.
				case INIT_FAIL_GET_HOSPITAL_INFO:
					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> closeDialog = event -> {
						try {
							// The chain short-circuits, so a false result from any step skips the
							// later ones and goes to the rollback and error dialog below.
							if(!reCreateDataBase(CommonUtil.getExecPathForDB()
									+ ConfigurationAccess.getConfig("access_dbPath"))
									|| !recreateSearchTemp() || !recreateSearchResult()
									|| !recreateSearchWork()) {
								throw new KikiException("");
							}
						} catch (Exception e) {
							LogUtil.getInstance().AppLog.error(
									KikiApplication.Message.getMessage("Log_FailOperateDB"), "",
									e);
							try {
								mConnection.rollback();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							dialogStage.close();
							DialogManager.alertDialog("",
									KikiApplication.Message.getMessage("Error_FailStartApplication"));
							return;
						}
						dialogStage.close();
						showLogin(mStage);
					};
					// The message is formatted with the hospital id as it stands before the
					// rebuild, since reCreateDataBase() clears it only when the button is pressed.
					DialogManager.AlertDialog("",
							dialogStage,
							String.format(
									KikiApplication.Message.getMessage("Error_FailStartDataBase"),
									KikiApplication.LoginUser.getHospitalId()),
							closeDialog, null, null, "", 0,
							750.0);
					return;
				case INIT_FAIL_CHECK_DATABASE:
					DialogManager.alertDialog("",
							KikiApplication.Message.getMessage("Error_FailCheckApplication"));
					return;
				case INIT_FAIL_CHECK_CONTRACT_NO:
					DialogManager.alertDialog("",
							KikiApplication.Message.getMessage("Error_FailCheckContractNo"));
					return;
				case INIT_FAIL_DB_ALREADY_BOOTED:
					DialogManager.alertDialog("",
							KikiApplication.Message.getMessage("Error_FailStartAppDuplicate"));
					return;
				default:
					showLogin(mStage);
					break;
			}

		}

		LogUtil.getInstance().AppLog.debug("END", "");
	}


	/**
	 * Runs when call() throws instead of returning a code; the exception is logged and no dialog
	 * or login screen is shown.
	 */
	@Override
	protected void failed() {
		if(mStartupStage != null) {
			mStartupStage.close();
		}
		Exception e = (Exception) getException();
		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailStartApplication"),
				e.getMessage(), e);
	}


	/**
	 * The ANIMAL table acts as the marker of an initialised schema: with no such table the full
	 * schema is created, otherwise the stored version decides whether an upgrade runs. A false
	 * result from createUpdate() returns straight away without a commit or rollback here; any
	 * exception is logged and rolled back and yields false.
	 */
	public boolean create() {
		boolean createFlg = true;

		try {
			mConnection = KikiApplication.getConnection();

			ResultSet result = CommonDBAccessor.exec(mConnection,
					"SELECT COUNT(*) CNT FROM SYS.SYSTABLES WHERE TABLETYPE='T' AND TABLENAME='ANIMAL'",
					null);
			result.next();
			boolean isNew = result.getInt(1) == 0;
			result.getStatement().close();
			if(isNew) {
				createNew();
			} else {
				if(!createUpdate()) {
					return false;
				}
			}

			mConnection.commit();
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e);
			createFlg = false;
			try {
				mConnection.rollback();
			} catch(SQLException e1) {
				e1.printStackTrace();
			}
		}
		return createFlg;
	}


	private void createNew() throws Exception {

		// Builds every table, index and function for schema version 37 and records that version
		// with the application version in dbManagement.
		updateTitle(KikiApplication.Message.getMessage("Loading_Label_CreateDB_Message"));

		int version = 37;

		// dbManagement is created before anything else so the version record can be written at the
		// end.
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(),
				"CREATE TABLE dbManagement (dbVersion INTEGER PRIMARY KEY, appVersion VARCHAR(128) NOT NULL, createdAt TIMESTAMP NOT NULL )",
				null);

		List<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>> modelList = getModelList();
		mProgressNow = 0;
		// One step per model, table, index and function plus one for the version record; for
		// example 10 models, 50 tables, 20 indexes and 3 functions give 84.
		mProgressMax = modelList.size() + CommonDefineSQL.CREATE_TABLES.length
				+ CommonDefineSQL.CREATE_INDEXES.length + CommonDefineSQL.CREATE_FUNCTIONS.length
				+ 1;

		for(int i = 0; i < CommonDefineSQL.CREATE_TABLES.length; i++) {
			String sqlstr = CommonDefineSQL.CREATE_TABLES[i];
			CommonDBAccessor.execUpdate(mConnection, sqlstr, null);
			incProgress();
		}

		for(Class<? extends AbstractBaseModel<? extends MetaBaseBean>> modelClass : modelList) {
			// Each model is built through its AuthInfo constructor with null passed in, and
			// creates its own table after the fixed tables exist.
			AbstractBaseModel<? extends MetaBaseBean> model = modelClass.getConstructor(
					AuthInfo.class).newInstance(
							new Object[] { null });
			model.createTable();
			incProgress();
		}

		// Indexes and functions run only after all tables, fixed and model-owned, have been
		// created.
		for(int i = 0; i < CommonDefineSQL.CREATE_INDEXES.length; i++) {
			CommonDBAccessor.execUpdate(mConnection, CommonDefineSQL.CREATE_INDEXES[i], null);
			incProgress();
		}
		for(int i = 0; i < CommonDefineSQL.CREATE_FUNCTIONS.length; i++) {
			CommonDBAccessor.execUpdate(mConnection, CommonDefineSQL.CREATE_FUNCTIONS[i], null);
			incProgress();
		}

		DbManagementBean bean = new DbManagementBean();
		bean.setDbVersion(version);
		String appVersion = KikiApplication.getVersion();
		if(appVersion == null) {
			appVersion = KikiApplication.Message.getMessage("EnvironmentSetting_NoVersion");
		}
		bean.setAppVersion(appVersion);
		bean.setCreatedAt(new Date());
		DbManagementModel.regist(bean);

		incProgress();
	}


	/**
	 * Compares the stored version with 37: -1 wipes and rebuilds the database, an equal version
	 * does nothing, and any other version runs the backup and upgrade path.
	 */
	private boolean createUpdate() throws Exception {

		int version = 37;
		String karteDbFolder =
				CommonUtil.getExecPathForDB() + ConfigurationAccess.getConfig("access_dbPath");

		int dbVersion = DbManagementModel.getDbVersion();

		if(dbVersion == -1) {
			return reCreateDataBase(karteDbFolder);
		} else if(dbVersion == version) {
			return true;
		} else {
			updateTitle(KikiApplication.Message.getMessage("Loading_Label_UpdateDB_Message"));
			// The connection is closed before the folder is copied, so the files are copied while
			// not open.
			CommonDBAccessor.connectionEnd(mConnection);

			// Starts at 1 for the reconnect step, adds each patch statement for versions from
			// dbVersion up to 36, then one per upgrading model; for example from version 35 with 3
			// statements for 35, 2 for 36 and one upgrading model, the total is 7.
			mProgressMax = 1;

			int tmpDbVersion = dbVersion;
			while(tmpDbVersion < 37) {
				String[] upgradePatch =
						CommonDefineSQL.DB_VERSION_PATCH.get(String.valueOf(tmpDbVersion));
				if(upgradePatch != null) {
					mProgressMax += upgradePatch.length;
				}
				tmpDbVersion++;
			}

			List<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>> modelList = getModelList();
			for(Class<? extends AbstractBaseModel<? extends MetaBaseBean>> modelClass : modelList) {
				AbstractBaseModel<? extends MetaBaseBean> model = modelClass.getConstructor(
						AuthInfo.class).newInstance(
								new Object[] { null });
				if(model.isUpgrade()) {
					mProgressMax++;
				}
			}

			String karteDbTmpFolder = karteDbFolder + ".tmp";
			String tempCreatedFile =
					karteDbTmpFolder + "/" + TEMP_CREATED_FILENAME;
			boolean copyTo;

			// A backup holding the marker file is complete, so it is restored instead of recopied
			if(CommonUtil.existsFile(karteDbTmpFolder)) {
				if(CommonUtil.existsFile(tempCreatedFile)) {
					copyTo = false;
				} else {
					copyTo = true;
				}
			} else {
				copyTo = true;
			}

			// The backup folder is removed only after upgradeDB() returns, so if the upgrade
			// throws, the marked backup stays and the next start restores it before trying again.
			if(copyTo) {
				if(CommonUtil.existsFile(karteDbTmpFolder)) {
					CommonUtil.deleteFile(karteDbTmpFolder);
				}
				CommonUtil.copyFolder(karteDbFolder, karteDbTmpFolder);

				Path path = Paths.get(tempCreatedFile);

				Files.createFile(path);
			} else {
				if(CommonUtil.existsFile(karteDbFolder)) {
					CommonUtil.deleteFile(karteDbFolder);
				}
				CommonUtil.copyFolder(karteDbTmpFolder, karteDbFolder);

				Path path = Paths.get(karteDbFolder + "/" + TEMP_CREATED_FILENAME);

				// The restored folder also contains the marker file copied from the backup, so it
				// is removed from the live folder.
				Files.deleteIfExists(path);
			}

			mConnection = CommonDBAccessor.connectionStart();
			KikiApplication.setConnection(mConnection);
			mConnection.setAutoCommit(false);
			// Read again from the reopened database, which may be a restored copy.
			dbVersion = DbManagementModel.getDbVersion();

			incProgress();

			upgradeDB(dbVersion);

			CommonUtil.deleteFile(karteDbTmpFolder);
		}
		return true;
	}


	/**
	 * Closes the connection, deletes the database folder and configuration, clears the login
	 * user's hospital id, resets the user agent and configuration, then reconnects and runs
	 * create() to build the schema again. The new connection is stored both here and in
	 * KikiApplication.
	 */
	private boolean reCreateDataBase(String karteDbFolder) throws Exception {
		CommonDBAccessor.connectionEnd(mConnection);
		CommonUtil.deleteFile(karteDbFolder);
		ConfigurationAccess.deleteConfig();
		KikiApplication.LoginUser.setHospitalId(null);
		KikiApplication.KikiDao.setUserAgent();
		ConfigurationAccess.clearConfig();
		ConfigurationAccess.initConfig();
		mConnection = CommonDBAccessor.connectionStart();

		KikiApplication.setConnection(mConnection);
		mConnection.setAutoCommit(false);
		return create();
	}


	/**
	 * Advances the shared counter and, when a startup window exists, reports the fraction and a
	 * truncated percentage; for example 3 of 7 gives 42.857, shown as 42%. The log entry is
	 * written every time.
	 */
	private void incProgress() {
		mProgressNow++;
		if(mStartupStage != null) {
			updateProgress(mProgressNow, mProgressMax);
			updateMessage((int) ((double) mProgressNow / (double) mProgressMax
					* 100.0) + "%");
		}
		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Loading_Log_Progress_Update"),
				mProgressNow + "/" + mProgressMax);
	}


	/**
	 * Runs every model migration that reports isUpgrade(), committing after each, and then applies
	 * version patches one version at a time. After each version it writes a dbManagement record
	 * for the next version, commits, and reads the version back, so the loop follows the stored
	 * value. Starting from 35, the patches for 35 run, 36 is recorded, the patches for 36 run, 37
	 * is recorded and the loop ends.
	 */
	public void upgradeDB(int localVersion) throws Exception {

		int dbVersion = localVersion;

		String appVersion = KikiApplication.getVersion();
		if(appVersion == null) {
			appVersion = KikiApplication.Message.getMessage("EnvironmentSetting_NoVersion");
		}

		List<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>> modelList = getModelList();
		for(Class<? extends AbstractBaseModel<? extends MetaBaseBean>> modelClass : modelList) {
			AbstractBaseModel<? extends MetaBaseBean> model = modelClass.getConstructor(
					AuthInfo.class).newInstance(
							new Object[] { null });
			if(model.isUpgrade()) {
				model.migrateTable(dbVersion);
				CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
				incProgress();
			}
		}

		while(dbVersion < 37) {
			String[] upgradePatch = CommonDefineSQL.DB_VERSION_PATCH.get(String.valueOf(dbVersion));
			if(upgradePatch != null) {
				Connection connection = KikiApplication.getConnection();
				String contractNo = ConfigurationAccess.getConfig("contractNo");
				for(String patch : upgradePatch) {
					// replaceAll treats CONTRACTNO as a regular expression and the contract number
					// as a replacement pattern, so characters such as $ or \ in the number are
					// interpreted rather than copied.
					String sql = patch.replaceAll("CONTRACTNO", contractNo);
					CommonDBAccessor.execUpdate(connection, sql, null);
					incProgress();
				}
			}
			dbVersion++;

			DbManagementBean bean = new DbManagementBean();
			bean.setDbVersion(dbVersion);
			bean.setAppVersion(appVersion);
			bean.setCreatedAt(new Timestamp(new Date().getTime()));
			DbManagementModel.regist(bean);
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

			dbVersion = DbManagementModel.getDbVersion();
		}
	}


	/**
	 * Runs the table consistency check for every table in every schema, where a result of 1 means
	 * the table is consistent; any other value makes the method return false, but all rows are
	 * still read. The query uses the application connection while the commit or rollback goes to
	 * con.
	 */
	public boolean checkDatabase(Connection con) {
		boolean checkFlg = true;
		try {

			ResultSet res = null;
			res = CommonDBAccessor.exec(KikiApplication.getConnection(),
					"select schemaname , tablename, syscs_util.syscs_check_table(schemaname, tablename) as result from sys.sysschemas s inner join sys.systables t on s.schemaid = t.schemaid",
					null);

			while(res.next()) {
				int checkResult = res.getInt("RESULT");
				if(checkResult != 1)
					checkFlg = false;
			}
			res.getStatement().close();
			con.commit();
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e);
			checkFlg = false;
			try {
				con.rollback();
			} catch(SQLException e1) {
				e1.printStackTrace();
			}
		}
		return checkFlg;
	}


	/**
	 * Runs the DROP_TABLES statements in order only when exactly one ANIMAL table exists, then
	 * commits; any failure is logged and rolled back and the method returns false.
	 */
	public boolean drop(Connection con) {

		boolean dropFlg = true;
		try {
			ResultSet result = CommonDBAccessor.exec(con,
					"SELECT COUNT(*) CNT FROM SYS.SYSTABLES WHERE TABLETYPE='T' AND TABLENAME='ANIMAL'",
					null);
			result.next();
			if(result.getInt(1) == 1) {
				for(int i = 0; i < CommonDefineSQL.DROP_TABLES.length; i++) {
					String sqlstr = CommonDefineSQL.DROP_TABLES[i];
					CommonDBAccessor.execUpdate(con, sqlstr, null);
				}
			}
			con.commit();
		} catch(Exception e) {
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), "", e);
			dropFlg = false;
			try {
				con.rollback();
			} catch(SQLException e1) {
				e1.printStackTrace();
			}
		}
		return dropFlg;
	}


	/**
	 * Passes when there is neither a real hospital id nor stored hospital data; null or the dummy
	 * id with no hospital row gives true. Otherwise both must exist and the id must equal the
	 * stored license id: "A1" with license "A1" passes, while a null id with a stored hospital
	 * fails.
	 */
	private boolean checkContractNo() throws Exception {

		HospitalModel hospitalModel = new HospitalModel();
		HospitalBean hospitalBean = hospitalModel.getHospitalData();

		if((KikiApplication.LoginUser.getHospitalId() != null
				&& !KikiApplication.LoginUser.getHospitalId().equals(
						"dummyHospitalContractNo")) || hospitalBean != null) {
			if((KikiApplication.LoginUser.getHospitalId() != null && hospitalBean != null)
					&& KikiApplication.LoginUser.getHospitalId().equals(hospitalBean.getLicenseId())) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}


	/**
	 * Installs the close handler on the main window, adds its icon, registers it as "mainStage"
	 * and shows the main menu and then the login screen.
	 */
	private void showLogin(Stage stage) {
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent e) {
				LogUtil.getInstance().AuditLog.info("[START]",
						LogUtil.getActionName("", "Close"));
				final int dispId = KikiApplication.LoginUser.getShiftDisplayBean()
						.getCurrentDispId();
				// With unsaved changes the close event is consumed so the window stays open, and
				// closing happens only from the confirm dialog's action.
				if(KikiBaseController.isModifiedView(dispId)) {
					if(stage.isIconified()) {
						stage.setIconified(false);
					}

					Stage dialogStage = new Stage();
					EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
						@Override
						public void handle(javafx.event.ActionEvent event) {

							// 123/124: medical detail receipt screens, 135/136: bill medical detail screens
							if(dispId == 123
									|| dispId == 124
									|| dispId == 135
									|| dispId == 136) {
								// The karte status is written back only on the receipt and bill
								// detail screens, and only when that screen's controller reports a
								// change.
								if(isChangedKarteStatus()) {
									HeaderController.updateKarteStatus();
								}
							}

							// Every registered primary window is closed, then the close flag is
							// set.
							Iterator<Map.Entry<String, Stage>> ite = KikiApplication.PrimaryStageMap
									.entrySet().iterator();
							while(ite.hasNext()) {
								Map.Entry<String, Stage> currentStage = ite.next();
								currentStage.getValue().close();
							}

							KikiApplication.setCloseFlag(true);
						}


						private boolean isChangedKarteStatus() {
							if(dispId == 123
									|| dispId == 124) {
								return MedicalDetailReceiptController.isChangedKarteStatus();
							} else if(dispId == 135
									|| dispId == 136) {
								return BillMedicalDetailController.isChangedKarteStatus();
							}
							return false;
						}

					};
					DialogManager.confirmDialog("mainStage", dialogStage,
							getInputDiscardMessage(), action,
							null);
					e.consume();
				}
				else {

					Iterator<Map.Entry<String, Stage>> ite = KikiApplication.PrimaryStageMap
							.entrySet().iterator();
					while(ite.hasNext()) {
						Map.Entry<String, Stage> currentStage = ite.next();
						currentStage.getValue().close();
					}

					KikiApplication.setCloseFlag(true);
				}

				LogUtil.getInstance().AuditLog.info("[END]",
						LogUtil.getActionName("", "Close"));
			}
		});

		stage.getIcons().add(
				new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));

		KikiApplication.putPrimaryStageMap("mainStage", stage);

		MainMenuView menu = new MainMenuView();
		menu.showMainMenu();

		LoginView loginView = new LoginView();
		loginView.showLogin();

	}


	/**
	 * Finds the model classes once and caches them for the rest of this task.
	 */
	private List<Class<? extends AbstractBaseModel<? extends MetaBaseBean>>> getModelList()
			throws Exception {
		if(mModelList == null) {
			mModelList = CommonUtil.findModelClasses();
		}
		return mModelList;
	}


	private String getInputDiscardMessage() {
		// 426/435: medicine efficacy screens
		if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 426
				|| KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 435) {
			return KikiApplication.Message.getMessage("MedicineEfficacyRegist_InputDiscard");
		} else {
			return KikiApplication.Message.getMessage("Common_InputDiscard");
		}
	}


	/**
	 * Widens Task's protected progress methods to public so code holding this task, such as the
	 * InconsistentDataCheck given it in call(), can call them.
	 */
	@Override
	public void updateMessage(String message) {
		super.updateMessage(message);
	}


	@Override
	public void updateProgress(long workDone, long max) {
		super.updateProgress(workDone, max);
	}


	@Override
	public void updateTitle(String title) {
		super.updateTitle(title);
	}
}
