/*
 * Drives the main menu, its header and the order screen through MastersScreens helpers, after one
 * login in @BeforeAll. Each test opens a screen by FXML name, stage key and screen number and
 * calls a handler by name with press. It then checks the dialogs that follow and the side effects:
 * the server's storage index file, the hospital row's memo, the buttons' disabled state, and a log
 * line that the browser command writes. Configuration is changed with
 * ConfigurationAccess.setConfig before the handlers run. The role change is undone in a finally
 * block.
 */
package com.belnonex.jp.kiki.controller;

import static com.belnonex.jp.kiki.controller.MastersScreens.dialogShows;
import static com.belnonex.jp.kiki.controller.MastersScreens.open;
import static com.belnonex.jp.kiki.controller.MastersScreens.press;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.field;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.message;
import static com.belnonex.jp.kiki.controller.ReceptionScreens.pressInDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogCollector;

import javafx.scene.control.Button;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main menu and its header: a staff role finds the master and
 * account buttons disabled, the log upload sends a zip of the logs to
 * the cloud server, the maintenance SQL button runs the configured file against the database (and
 * rolls a failing file back with its message), and the order link opens its page in the browser, or says it has none.
 */
class MainMenuControllerTest {

	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
	}

	/**
	 * Tries the localized Yes button, then OK, then はい, and stops at the first one pressed; the
	 * result is true only if one of them was pressed.
	 */
	private static boolean confirm() throws Exception {
		return pressInDialog(message("Common_Yes")) || pressInDialog("OK") || pressInDialog("はい");
	}

	@Test
	void logUploadSendsTheZipToTheServer() throws Exception {
		MainMenuController c = open("MainMenu", "mainStage", 99, null);
		press(c, "onClickLogUploadButton");
		assertTrue(confirm(), () -> "asked first; dialogs: " + texts());
		assertTrue(dialogShows(message("MainMenu_LogUpload_Complete")), () -> "dialogs: " + texts());
		// the stand-in keeps its storage index in store.json (written after the request)
		Path store = TestEnv.serverDataFolder().toPath().resolve("store.json");
		String prefix = "\"vsa/log/";
		// The index file is written after the upload request, so it is polled up to 20 times at
		// 250 ms each (5 seconds) until an entry under the log prefix followed by 2 appears.
		for (int i = 0; i < 20 && !Files.readString(store, StandardCharsets.UTF_8).contains(prefix + "2"); i++) {
			Thread.sleep(250);
		}
		String index = Files.readString(store, StandardCharsets.UTF_8);
		// The entry must lie under the log prefix and carry the contract number followed by an
		// underscore in its path.
		assertTrue(index.contains(prefix) && index.contains("/" + TestEnv.CONTRACT_NO + "_"), "the zip is in the hospital's storage on the server");
		assertTrue(Files.isDirectory(LogCollector.getLogRootDir()));
	}

	@Test
	void sqlButtonRunsTheConfiguredFile() throws Exception {
		Path sql = Files.createTempFile("maintenance", ".sql");
		// The file holds one statement that changes the hospital row, so its effect can be read
		// back through memo().
		Files.write(sql, "UPDATE hospital SET memo = 'sql-run' WHERE id = 'hospital';\n".getBytes(StandardCharsets.UTF_8));
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("sql_debug", sql.toString());
		// The SQL button runs the file named under the sql_debug key.
		ConfigurationAccess.setConfig(config);

		// the header the main menu includes
		HeaderController header = open("Header", "mainStage", 99, null);
		press(header, "onClickSqlButton");
		assertTrue(dialogShows(message("SQL_COMPLETE")), () -> "dialogs: " + texts());
		assertEquals("sql-run", memo());

		// a file that fails part way is rolled back as a whole
		Files.write(sql, ("UPDATE hospital SET memo = 'half' WHERE id = 'hospital';\nUPDATE no_such_table SET x = 1;\n")
				.getBytes(StandardCharsets.UTF_8));
		// The completion dialog is closed first, so that dialogShows looks at the result of the
		// next run.
		ReceptionScreens.closeDialogs();
		press(header, "onClickSqlButton");
		assertTrue(dialogShows(message("SQL_ERROR")), () -> "dialogs: " + texts());
		assertEquals("sql-run", memo());
	}

	@Test
	void staffRoleCannotReachMastersOrAccounts() throws Exception {
		MainMenuController director = open("MainMenu", "mainStage", 99, null);
		// Baseline check: with the logged-in role the master button is enabled, so the disabled
		// states below come from the role change.
		assertTrue(!((Button) field(director, "mMasterRegistButton")).isDisabled());
		int role = KikiApplication.LoginUser.getRole();
		try {
			// The test expects role 11990003 to disable the three buttons; the menu is opened
			// again after the change so that it reads the new role.
			KikiApplication.LoginUser.setRole(11990003);
			MainMenuController staff = open("MainMenu", "mainStage", 99, null);
			for (String button : new String[] { "mMasterRegistButton", "mDailyAccountButton", "mDealAccountSettingButton" }) {
				assertTrue(((Button) field(staff, button)).isDisabled(), button);
			}
		} finally {
			// Restoring the role in finally keeps the original role for later tests in this class
			// even when an assertion fails.
			KikiApplication.LoginUser.setRole(role);
		}
	}

	@Test
	void orderLinkOpensItsPageOrSaysItHasNone() throws Exception {
		// the browser stand-in (stubs/bin/xdg-open) logs the page it is handed
		String url = ConfigurationAccess.getConfig("pcs_url") + "/pages/easy_order.html";
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("easy_order_url", url);
		ConfigurationAccess.setConfig(config);
		OrderAssociationController c = open("OrderAssociation", "mainStage", 243, null);
		press(c, "onClickEasyOrderButton");
		Path log = Path.of(CommonUtil.getExecPath(), "printed", "printed.log");
		// Waits up to 50 times at 100 ms each (5 seconds) for the log to exist and hold the browse
		// line for the URL.
		for (int i = 0; i < 50 && !(Files.exists(log) && Files.readString(log).contains("browse " + url)); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(log).contains("browse " + url));

		// With an empty URL the same button must show the failure message instead of opening a
		// page.
		config.put("easy_order_url", "");
		ConfigurationAccess.setConfig(config);
		press(c, "onClickEasyOrderButton");
		assertTrue(dialogShows(message("Error_FailGetEasyOrderUrl")), () -> "dialogs: " + texts());
	}

	/**
	 * Reads the hospital row's memo through the application's own connection, so the SQL button's
	 * changes and rollbacks show here.
	 */
	private static String memo() throws Exception {
		ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT memo FROM hospital WHERE id = ?",
				new ArrayList<Object>(Arrays.asList("hospital")));
		rs.next();
		return rs.getString(1);
	}

	/**
	 * Used only in assertion messages; an exception while collecting dialog texts becomes its
	 * text, so the real assertion failure still shows.
	 */
	private static String texts() {
		try {
			return String.valueOf(MastersScreens.dialogTexts());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
