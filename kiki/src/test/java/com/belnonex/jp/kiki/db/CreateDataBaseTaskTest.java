/*
 * Checks how the database start task handles a local database in three cases: a first build, a
 * database that is already at version 37, and one whose version is higher. Restart runs the task's
 * call() directly on the database folder TestEnv opened, so a second start can be run within one
 * test. Any rows a test adds are committed before the restart, so the task can see them. The test
 * with the higher version removes its extra dbManagement row in a finally block.
 */
package com.belnonex.jp.kiki.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.model.DbManagementModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The first start builds the local database at version 37; a later start leaves it as it is. */
class CreateDataBaseTaskTest {

	@Test
	void firstStartCreatesTheSchema() throws Exception {
		TestEnv.start();

		assertEquals(37, DbManagementModel.getDbVersion());
		// Counts the user tables listed in the system catalog; more than 60 means the full schema
		// was built.
		ResultSet rs = KikiApplication.getConnection().createStatement()
				.executeQuery("SELECT COUNT(*) FROM SYS.SYSTABLES WHERE TABLETYPE = 'T'");
		rs.next();
		assertEquals(true, rs.getInt(1) > 60);
	}

	@Test
	void startOnAnExistingVersion37DatabaseKeepsItAsItIs() throws Exception {
		TestEnv.start();
		String id = UUID.randomUUID().toString();
		try (PreparedStatement ps = KikiApplication.getConnection().prepareStatement(
				"INSERT INTO keeper (id, familyName, deleteFlag, targetContractNo) VALUES (?, ?, 0, ?)")) {
			ps.setString(1, id);
			ps.setString(2, "既存");
			ps.setString(3, TestEnv.CONTRACT_NO);
			ps.executeUpdate();
		}
		// Commits the inserted keeper row so the restarted task can see it.
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

		// A second start returns 0 and must leave the inserted keeper row unchanged.
		assertEquals(0, new Restart().runCall());

		assertEquals(37, DbManagementModel.getDbVersion());
		try (PreparedStatement ps = KikiApplication.getConnection().prepareStatement(
				"SELECT familyName FROM keeper WHERE id = ?")) {
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();
			assertEquals(true, rs.next());
			assertEquals("既存", rs.getString(1));
		}
	}

	@Test
	void startOnADatabaseOfALaterVersionEnds() throws Exception {
		TestEnv.start();
		// Records version 38, with createdAt set 60000 ms ahead of the current time.
		String row = "INSERT INTO dbManagement (dbVersion, appVersion, createdAt) VALUES (38, ?, ?)";
		try (PreparedStatement ps = KikiApplication.getConnection().prepareStatement(row)) {
			ps.setString(1, "5.7.0.0");
			ps.setTimestamp(2, new Timestamp(System.currentTimeMillis() + 60000));
			ps.executeUpdate();
		}
		CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		try {
			// Runs the start on a separate thread and fails it after 60 seconds, so if the task
			// hangs on the higher version the test fails instead of blocking.
			assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(60), () -> new Restart().runCall()));
			assertEquals(38, DbManagementModel.getDbVersion());
		} finally {
			// Deletes the version 38 row even if an assertion failed, so later tests see version
			// 37 again.
			KikiApplication.getConnection().createStatement().executeUpdate("DELETE FROM dbManagement WHERE dbVersion = 38");
			CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
		}
	}

	/** The program's start on the same database folder, without the loading screen. */
	private static final class Restart extends CreateDataBaseTask {
		Restart() {
			super(null, null);
		}

		/**
		 * Makes the task's call() available to the tests in this class.
		 */
		int runCall() throws Exception {
			return call();
		}
	}
}
