package com.belnonex.jp.kiki;

import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.db.CreateDataBaseTask;
import com.belnonex.jp.kiki.model.AppCellModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import javafx.application.Platform;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import stubs.pcs.PcsStandInServer;

/**
 * The program's start for tests, once per test JVM: the JavaFX toolkit, KikiApplication.init()
 * (logging, config, messages), the stand-in cloud server on a free port (config pcs_url points at
 * it) and a new local database built by CreateDataBaseTask. Tests run in target/test-run, which
 * the build fills with the program's folder (properties/). The program's version, which a run
 * reads from its jar's manifest, is the build's (system property kiki.appVersion, the same value).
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
		Field version = KikiApplication.class.getDeclaredField("mVersion");
		version.setAccessible(true);
		version.set(null, System.getProperty("kiki.appVersion"));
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

	/** Signs in to the stand-in's hospital as its director (below). */
	public static synchronized void login() throws Exception {
		login(CONTRACT_NO, USER_ID, PASSWORD);
	}

	/**
	 * Signs in to the given hospital the way LoginController does: the app-version check and what
	 * it takes from the hospital record (options, group, hospital id) before its contract-status
	 * check, then the steps that follow that check (which stays in force, so the stand-in's
	 * hospitals have no service contract): login sync, the staff's local password and the user.
	 */
	public static synchronized void login(String contractNo, String userId, String password) throws Exception {
		start();
		if (KikiApplication.isLoginFlag()) {
			return;
		}
		KikiApplication.KikiDao.setHostpitalCell("pethr-anicom_receptor-hospital-" + CommonUtil.stringToMD5(contractNo));
		KikiApplication.LoginUser.setHospitalId(contractNo);
		KikiApplication.KikiDao.setUserAgent();
		AuthInfo authInfo = KikiApplication.getAuthInfo();
		authInfo.setLoginId(userId);
		authInfo.setLoginPassword(password);
		KikiApplication.KikiDao.authHospitalCell();
		CommonUtil.checkDataStructureVersion();
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("contractNo", contractNo);
		ConfigurationAccess.setConfig(config);

		if (ConfigurationAccess.getConfig("dummy_version") == null) {
			JSONObject versions = (JSONObject) new AppCellModel().getCommonAppVersion().get("anirecef_receptor");
			String version = KikiApplication.getVersion();
			if (!CommonUtil.compareAppVersion(version, (String) versions.get("min_version"))) {
				throw new IllegalStateException("the program's version " + version + " is below the server's " + versions);
			}
			KikiApplication.LoginUser.getShiftDisplayBean()
					.setAppCurrentVersionCheckResult(CommonUtil.compareAppVersion(version, (String) versions.get("current_version")));
		}
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		hospitalModel.updateHospitalData();
		HospitalBean hospital = hospitalModel.getHospitalData();
		KikiApplication.setGroupNo(hospital.getGroupNo());
		if (KikiApplication.getGroupInvalidFlag().equals("1")) {
			KikiApplication.setGroupNo(0);
		}
		KikiApplication.setCustomerUniformNumber(hospital.getCustomerUniformNumberSetting());
		KikiApplication.setMailNotify(hospital.getMailNotifySetting());
		KikiApplication.setCentralizedCustomerGroupNo(hospital.getCentralizedCustomerGroupNo());
		KikiApplication.setExamFetchOption(hospital.getExamFetchOption());
		KikiApplication.setExtExamOption(hospital.getExtExamOption());
		KikiApplication.setReportOutputOption(ConfigurationAccess.getConfig("report_output_option"));
		KikiApplication.setAllKarteDownloadOption(ConfigurationAccess.getConfig("all_karte_download_option"));
		KikiApplication.setWaonIdSetting(hospital.getWaonIdSetting());
		KikiApplication.setFcrExamOption(hospital.getFcrExamOption());
		KikiApplication.setAnicomGoOption(hospital.getAnicomGoOption());
		KikiApplication.LoginUser.setHospitalId(hospital.getLicenseId());
		KikiApplication.KikiDao.setUserAgent();

		new SyncModel().doLoginSync(KikiApplication.LoginUser.getHospitalId());
		StaffBean staff = StaffModel.getStaffInfoByUserId(userId, 0);
		KikiApplication.LoginUser.setUserName(staff.getName());
		KikiApplication.LoginUser.setUserId(staff.getUserId());
		KikiApplication.LoginUser.setId(staff.getId());
		KikiApplication.LoginUser.setRole(staff.getRole());
		staff.setPassword(password);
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

	/**
	 * Ends the JavaFX toolkit with Platform.exit() once a JVM's test classes are done, before the JVM
	 * exits, so JavaFX's own shutdown hook finds it disposed. Registered for every test class through
	 * META-INF/services and junit-platform.properties.
	 */
	public static final class ToolkitExit implements BeforeAllCallback {
		@Override
		public void beforeAll(ExtensionContext context) {
			context.getRoot().getStore(ExtensionContext.Namespace.GLOBAL).getOrComputeIfAbsent(ToolkitExit.class,
					key -> (ExtensionContext.Store.CloseableResource) Platform::exit);
		}
	}
}
