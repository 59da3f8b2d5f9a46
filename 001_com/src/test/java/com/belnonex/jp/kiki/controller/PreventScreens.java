package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.util.CommonUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleButton;
import javafx.stage.Window;

import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * The prevention and certificate screens as the program opens them, for this package's tests:
 * the animal of KarteScreens made the one on screen, and typing, choosing and pressing on a
 * stage's screen.
 */
final class PreventScreens {

	private PreventScreens() {
	}

	/** Signs in, makes the test animal the one on screen and shows the main and popup stages. */
	static String animal() throws Exception {
		KarteScreens.animal();
		KarteScreens.stage("mainStage");
		KarteScreens.stage("SettingStage");
		KikiBaseController.setValidator(com.belnonex.jp.kiki.util.ParamaterValidator.getInstance());
		// the stand-in seed has no prevention drugs; one of each kind (filaria, flea, vaccine)
		drug(12990003, 12990301, "フィラリア錠");
		drug(12990004, 12990401, "ノミダニ滴下剤");
		drug(12990002, 12990201, "混合ワクチン");
		// nor an account setting (prices are taken without tax), and the performer lists need a doctor
		ReceptionScreens.sql("DELETE FROM accountSetting WHERE id = ?", "prv-account");
		ReceptionScreens.sql("INSERT INTO accountSetting (id, accountSettingTax, discount, yen, deleteFlag, targetContractNo) VALUES (?, ?, ?, ?, ?, ?)",
				"prv-account", 0, 0, 0, 0, ReceptionScreens.CONTRACT_NO);
		ReceptionScreens.sql("DELETE FROM staff WHERE id = ?", "rcpt-prv-doctor");
		ReceptionScreens.doctor("rcpt-prv-doctor", "予防", "太郎");
		return KarteScreens.sAnimalId;
	}

	/** A drug of the medical service master under the prevention category (parent item id). */
	static void drug(int parentItemId, int itemId, String label) throws Exception {
		ReceptionScreens.sql("DELETE FROM medicalServiceItem WHERE id = ?", "prv-drug-" + itemId);
		ReceptionScreens.sql("INSERT INTO medicalServiceItem (id, category, parentCategory, parentItemId, itemId, label, labelCustomerDisplay,"
				+ " labelElectronicMedicalRecords, labelHiragana, displayOrder, medicalAmount, taxable, discount, medicineUnit, appUse, hospitalUse,"
				+ " unitedFlag, deleteFlag, targetContractNo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"prv-drug-" + itemId, "medicalServiceItem", "medicalServiceCategory", parentItemId, itemId, label, label,
				label, "", 1, new java.math.BigDecimal("1000"), 1, 0, 0, 1, 1, 1, 0, ReceptionScreens.CONTRACT_NO);
	}

	/** Types the text into the input with this fx:id. */
	static void type(String stageName, String id, String text) throws Exception {
		KarteScreens.act(() -> {
			try {
				TextInputControl input = KarteScreens.node(stageName, id);
				input.setText(text);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Selects the radio button or check box with this fx:id. */
	static void select(String stageName, String id) throws Exception {
		KarteScreens.act(() -> {
			try {
				Object toggle = KarteScreens.node(stageName, id);
				if (toggle instanceof CheckBox) {
					((CheckBox) toggle).setSelected(true);
				} else {
					((ToggleButton) toggle).setSelected(true);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Selects the item at this index of the combo box with this fx:id. */
	static void choose(String stageName, String id, int index) throws Exception {
		KarteScreens.act(() -> {
			try {
				ComboBox<?> box = KarteScreens.node(stageName, id);
				box.getSelectionModel().select(index);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Fires the button with this fx:id and lets the screens finish. */
	static void press(String stageName, String id) throws Exception {
		KarteScreens.act(() -> {
			try {
				ButtonBase button = KarteScreens.node(stageName, id);
				button.fire();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Answers OK to the open dialog whose message contains the text. */
	static void confirm(String text) throws Exception {
		KarteScreens.act(() -> {
			for (Window window : new ArrayList<Window>(Window.getWindows())) {
				if (window.isShowing() && window.getScene() != null) {
					Node ok = window.getScene().lookup("#OkButton");
					if (ok instanceof ButtonBase) {
						for (Node label : window.getScene().getRoot().lookupAll(".label")) {
							if (((Labeled) label).getText() != null && ((Labeled) label).getText().contains(text)) {
								((ButtonBase) ok).fire();
								return;
							}
						}
					}
				}
			}
			throw new IllegalStateException("no dialog saying " + text);
		});
	}

	/** The PDFs in the program's temp folder, where CommonPrint writes each print before printing it. */
	static int pdfs() {
		File[] files = new File(CommonUtil.getTempPath()).listFiles((dir, name) -> name.endsWith(".pdf"));
		return files == null ? 0 : files.length;
	}

	/** The action types of the animal's prevention rows (preventive joined to its karte). */
	static List<String> preventive(String animalId) throws Exception {
		return KarteScreens.column("SELECT p.actionType FROM preventive p JOIN karte k ON p.karteId = k.id"
				+ " WHERE k.animalId = ? AND p.deleteFlag = 0 ORDER BY p.createdAt", animalId);
	}

	/**
	 * Writes a one-line report under each name (e.g. "BirthCertificate.jasper") into custom/ of the
	 * program's folder, where the program takes a hospital's customised layouts from first, so
	 * that a print job runs whatever layouts the program ships.
	 */
	static void customReports(String... names) throws Exception {
		Path custom = Path.of(CommonUtil.getExecPath(), "custom");
		Files.createDirectories(custom);
		Path jrxml = custom.resolve("prevent-test.jrxml");
		Files.writeString(jrxml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"certificate\""
				+ " pageWidth=\"595\" pageHeight=\"842\" columnWidth=\"555\" leftMargin=\"20\" rightMargin=\"20\" topMargin=\"20\" bottomMargin=\"20\">"
				+ "<detail><band height=\"20\"><staticText><reportElement x=\"0\" y=\"0\" width=\"555\" height=\"20\"/>"
				+ "<text><![CDATA[certificate]]></text></staticText></band></detail></jasperReport>", StandardCharsets.UTF_8);
		for (String name : names) {
			JasperCompileManager.compileReportToFile(jrxml.toString(), custom.resolve(name).toString());
		}
		Files.delete(jrxml);
	}

	/** Removes the reports customReports wrote. */
	static void removeCustomReports(String... names) throws Exception {
		for (String name : names) {
			Files.deleteIfExists(Path.of(CommonUtil.getExecPath(), "custom", name));
		}
	}
}
