package com.belnonex.jp.kiki;

import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CreateDataBaseTask;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import javafx.application.Platform;

import org.apache.commons.io.FileUtils;

import stubs.pcs.PcsStandInServer;

/**
 * The program's start for tests, once per test JVM: the JavaFX toolkit, KikiApplication.init()
 * (logging, config, messages), the stand-in cloud server on a free port (config pcs_url points at
 * it) and a new local database built by CreateDataBaseTask. Tests run in target/test-run, which
 * the build fills with the program's folder (properties/).
 */
public final class TestEnv {

	private static PcsStandInServer sServer;

	private TestEnv() {
	}

	/** Starts it all once; later calls return at once. */
	public static synchronized void start() throws Exception {
		if (sServer != null) {
			return;
		}
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
			// the toolkit runs already
		}
		Path run = Path.of(CommonUtil.getExecPath());
		FileUtils.deleteDirectory(run.resolve("db").toFile());
		Files.deleteIfExists(run.resolve("properties/config.json"));
		Path serverData = run.resolve("server-data");
		FileUtils.deleteDirectory(serverData.toFile());
		sServer = PcsStandInServer.launch(0, serverData, null);

		// init() reads the config only into an empty map, as at a real start
		ConfigurationAccess.clearConfig();
		new KikiApplication().init();
		if (KikiApplication.Message == null) {
			throw new IllegalStateException("KikiApplication.init() stopped early; see log/app/app.log");
		}
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("pcs_url", "http://127.0.0.1:" + sServer.getPort());
		ConfigurationAccess.setConfig(config);
		KikiApplication.KikiDao = new KikiDao();

		int result = new DataBaseCreator().runCall();
		if (result != 0) {
			throw new IllegalStateException("CreateDataBaseTask returned " + result);
		}
	}

	/** The stand-in's hospital (contract number) and its director account. */
	public static final String CONTRACT_NO = "1000001";
	public static final String USER_ID = "director";
	public static final String PASSWORD = "director1";

	/**
	 * Signs in as the director the way LoginController does, then takes up the steps that follow
	 * its contract-status check (which stays in force, so the stand-in's hospital has no service
	 * contract): hospital data, login sync, the staff's local password and the logged-in user.
	 */
	public static synchronized void login() throws Exception {
		start();
		if (KikiApplication.isLoginFlag()) {
			return;
		}
		KikiApplication.LoginUser.setHospitalId(CONTRACT_NO);
		AuthInfo authInfo = KikiApplication.getAuthInfo();
		authInfo.setLoginId(USER_ID);
		authInfo.setLoginPassword(PASSWORD);
		KikiApplication.KikiDao.authHospitalCell();
		CommonUtil.checkDataStructureVersion();
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("contractNo", CONTRACT_NO);
		ConfigurationAccess.setConfig(config);

		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		hospitalModel.updateHospitalData();
		HospitalBean hospital = hospitalModel.getHospitalData();
		KikiApplication.setGroupNo(hospital.getGroupNo());
		KikiApplication.LoginUser.setHospitalId(hospital.getLicenseId());

		new SyncModel().doLoginSync(KikiApplication.LoginUser.getHospitalId());
		StaffBean staff = StaffModel.getStaffInfoByUserId(USER_ID, 0);
		KikiApplication.LoginUser.setUserName(staff.getName());
		KikiApplication.LoginUser.setUserId(staff.getUserId());
		KikiApplication.LoginUser.setId(staff.getId());
		KikiApplication.LoginUser.setRole(staff.getRole());
		staff.setPassword(PASSWORD);
		new StaffModel(KikiApplication.getAuthInfo()).changePassword(staff);
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		KikiApplication.setLoginFlag(true);
	}

	/** The stand-in server's data folder. */
	public static File serverDataFolder() {
		return new File(CommonUtil.getExecPath(), "server-data");
	}

	/** Runs CreateDataBaseTask's work the way the start does, without the loading screen. */
	private static final class DataBaseCreator extends CreateDataBaseTask {
		DataBaseCreator() {
			super(null, null);
		}

		int runCall() throws Exception {
			return call();
		}
	}
}
