/*
 * Opens each listed master and setting view on its stage with its screen id, after one sign-in,
 * and checks that a controller comes back with every @FXML field set. assertInjected walks the
 * controller's class chain and recurses into injected nested controllers, so the parts a view
 * includes are checked as well.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.DifferentialDiagnosisBean;

import java.lang.reflect.Field;

import javafx.fxml.FXML;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Every master and setting view opens with its controller on a signed-in program: the
 * FXML loads, initialize runs and every @FXML field (of included parts too) is injected.
 */
class MastersViewsTest {

	@BeforeAll
	static void login() throws Exception {
		MastersScreens.login();
		// the bean master maintenance's Edit button hands to the differential-diagnosis editor
		KikiApplication.LoginUser.getShiftDisplayBean().setDifferentialDiagnosisBean(new DifferentialDiagnosisBean());
	}

	@ParameterizedTest
	@CsvSource({ "HospitalRegist, mainStage, 401", "UserManagement, mainStage, 302", "UserRegist, SettingStage, 311",
			"AccountSetting, SettingStage, 301", "PayOutSetting, ListSettingStage, 313", "DealAccountSetting, ListSettingStage, 318",
			"EnvironmentSetting, SettingStage, 314", "TwoFactorAuthSecurityCodeDestinationInputDialog, PopupStage, 0",
			"TwoFactorAuthSecurityCodeInputDialog, PopupStage, 0", "InspectionReferenceSetting, mainStage, 323",
			"PrintSetting, mainStage, 317", "MasterMaintenance, mainStage, 325", "MedicalServiceItemEdit, PopupStage, 338",
			"MedicineSearch, PopupStage, 427", "MedicineRefer, PopupStage, 428", "MedicineMasterItemEdit, PopupStage, 341",
			"MedicineEfficacyTemplate, mainStage, 433", "OrderAssociation, mainStage, 243",
			"MasterMaintenanceDiscriminationEdit, DiscriminationEdit, 334" })
	void viewOpensWithEveryFieldInjected(String name, String stage, int dispId) throws Exception {
		// No parent controller is passed; open first closes any dialogs left by an earlier case
		// and shows the stage.
		Object controller = MastersScreens.open(name, stage, dispId, null);
		assertNotNull(controller, name);
		assertInjected(controller, name);
	}

	static void assertInjected(Object controller, String name) throws Exception {
		// Superclasses are walked too, so @FXML fields declared in a shared base controller are
		// checked as well.
		for (Class<?> k = controller.getClass(); k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (f.isAnnotationPresent(FXML.class)) {
					f.setAccessible(true);
					Object value = f.get(controller);
					// The message names the path to the field, e.g. MasterMaintenance.mMasterTree,
					// so a failure shows both the view and the field.
					assertNotNull(value, name + "." + f.getName());
					// Recursion needs both a KikiBaseController value and a name ending in
					// Controller, so ordinary node fields are only checked for null.
					if (value instanceof KikiBaseController && f.getName().endsWith("Controller")) {
						assertInjected(value, name + "." + f.getName());
					}
				}
			}
		}
	}
}
