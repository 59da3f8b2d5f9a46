package com.belnonex.jp.kiki.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.model.DbManagementModel;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** The first start builds the local database at version 37. */
class CreateDataBaseTaskTest {

	@Test
	void firstStartCreatesTheSchema() throws Exception {
		TestEnv.start();

		assertEquals(37, DbManagementModel.getDbVersion());
		ResultSet rs = KikiApplication.getConnection().createStatement()
				.executeQuery("SELECT COUNT(*) FROM SYS.SYSTABLES WHERE TABLETYPE = 'T'");
		rs.next();
		assertEquals(true, rs.getInt(1) > 60);
	}
}
