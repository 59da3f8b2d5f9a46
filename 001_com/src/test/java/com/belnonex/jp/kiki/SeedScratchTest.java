package com.belnonex.jp.kiki;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.AbstractPropertyModel;
import com.belnonex.jp.kiki.model.InsuranceCompanyMasterModel;
import com.belnonex.jp.kiki.model.MasterManagementModel;
import com.belnonex.jp.kiki.model.StaffModel;

public class SeedScratchTest {
	@Test
	void counts() throws Exception {
		TestEnv.login();
		String[] tables = {"master", "staff", "discount", "insuranceCompanyMaster", "insuranceMaster", "masterManagement",
				"ownerProperty", "patientProperty", "sex", "tax", "cashPayment", "medicalServiceItem"};
		for (String t : tables) {
			try {
				ResultSet rs = CommonDBAccessor.exec(KikiApplication.getConnection(), "SELECT COUNT(*) FROM " + t, new ArrayList<Object>());
				rs.next();
				System.out.println("SEEDCOUNT " + t + " = " + rs.getInt(1));
			} catch (Exception e) {
				System.out.println("SEEDCOUNT " + t + " ERR " + e);
			}
		}
		ArrayList<String[]> docs = StaffModel.getDoctor();
		System.out.println("SEEDCOUNT doctors = " + docs.size());
		assertEquals(1, docs.size());
		System.out.println("SEEDCOUNT staffAll = " + StaffModel.getStaffAll().size());
		InsuranceCompanyMasterModel ic = new InsuranceCompanyMasterModel(KikiApplication.getAuthInfo());
		for (int id = 11990001; id <= 11990003; id++) {
			System.out.println("SEEDCOUNT ins " + id + " = " + ic.getFromItemId(id).getAbbreviation());
		}
		MasterManagementModel mm = new MasterManagementModel();
		assertNotNull(mm.getFromDb("masterManagement", "ownerProperty"));
		assertNotNull(mm.getFromDb("masterManagement", "patientProperty"));
	}
}
