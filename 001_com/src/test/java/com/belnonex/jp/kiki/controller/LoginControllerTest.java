package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.StaffModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** Sign-in against the stand-in cloud server and the login sync. */
class LoginControllerTest {

	@Test
	void loginSyncFillsTheLocalMastersAndKeepsTheOfflinePassword() throws Exception {
		TestEnv.login();

		ResultSet rs = KikiApplication.getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM sex");
		rs.next();
		assertTrue(rs.getInt(1) > 0);
		StaffModel staffModel = new StaffModel(KikiApplication.getAuthInfo());
		assertEquals(CommonUtil.stringToMD5(TestEnv.PASSWORD), staffModel.getOfflinePaswordByUserId(TestEnv.USER_ID));
	}

	@Test
	void wrongPasswordIsRefusedWith401() throws Exception {
		TestEnv.start();
		AuthInfo authInfo = KikiApplication.getAuthInfo();
		String savedPassword = authInfo.getLoginPassword();
		authInfo.setLoginId(TestEnv.USER_ID);
		authInfo.setLoginPassword("wrong");
		KikiApplication.LoginUser.setHospitalId(TestEnv.CONTRACT_NO);
		try {
			ApiException e = assertThrows(ApiException.class, () -> KikiApplication.KikiDao.authHospitalCell());
			assertEquals("401", e.getCode());
		} finally {
			authInfo.setLoginPassword(savedPassword);
		}
	}
}
