/*
 * Opens each prevention and certificate view named in the table through ReceptionScreens.open,
 * with its display id, on mainStage for the test animal. It then walks the controller's class and
 * every superclass, collecting each @FXML field still null after loading. The test passes only if
 * that list is empty, so a node missing from the FXML or an initialize that throws shows up here.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Every prevention and certificate view opens with its controller for the animal on screen: each
 * {@code @FXML} field gets its node and initialize runs.
 */
class PreventViewsTest {

	/**
	 * Each pair is the view name and the display id passed to open.
	 */
	@ParameterizedTest
	@CsvSource({ "PreventHistoryList, 230", "PreventFilariaHistoryList, 226", "PreventFleaHistoryList, 141",
			"PreventInfoCatDiseaseRegist, 231", "PreventInfoFilariaRegist, 223", "PreventInfoFleaRegist, 232",
			"PreventInfoRabiesRegist, 221", "DogInformationEdit, 211", "PreventRabiesPreInjectionPrint, 242",
			"PreventRabiesPostponementPrint, 409", "VaccineInfoRegist, 321", "VaccineInfoEdit, 322",
			"SelectPrintPreventHistory, 215", "CertificatePrint, 241", "VariousCertificationPrint, 405",
			"VariousCertificationPrintHistory, 432", "MicrochipCertificatePrint, 431", "MedicalCertificatePrint, 406",
			"DeathCertificatePrint, 408", "BirthCertificatePrint, 438", "AgreementPrint, 407", "DmSetting, 209" })
	void opensWithEveryNode(String name, int dispId) throws Exception {
		PreventScreens.animal();
		Object controller = ReceptionScreens.open(name, "mainStage", dispId, null);
		// The messages are not checked; a view may show a dialog when it opens without failing
		// this test.
		KarteScreens.dialogMessages();
		List<String> missing = new ArrayList<String>();
		// getDeclaredFields returns only a class's own fields, so @FXML fields declared in base
		// controllers are reached by climbing to each superclass.
		for (Class<?> k = controller.getClass(); k != Object.class; k = k.getSuperclass()) {
			for (Field field : k.getDeclaredFields()) {
				if (field.isAnnotationPresent(FXML.class)) {
					// The fields are private, so reading them needs access turned on.
					field.setAccessible(true);
					if (field.get(controller) == null) {
						missing.add(field.getName());
					}
				}
			}
		}
		// The names are listed so a failure shows which fields stayed null.
		assertEquals(List.of(), missing);
	}
}
