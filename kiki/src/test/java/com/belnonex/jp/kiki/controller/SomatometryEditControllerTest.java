/*
 * Exercises the somatometry and medical photo tab of the karte screen through the KarteScreens
 * helpers. openEdit fills the measurement form on the SomatometryEdit stage and saves it. The
 * tests then read the somatometry, karte, medicalPhoto and medicalPhotoDetail tables directly. The
 * photo test follows one set of pictures in order: upload, save, the stored picture read back, the
 * karte viewer's HTML and PDF, reopening from the list, the list and slot prints, and the
 * left/right comparison and its print. Each step relies on the state the previous one left.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.model.MedicalPhotoDetailModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

/** Body measurements and medical photos written from the somatometry/photo tab. */
class SomatometryEditControllerTest {

	/**
	 * Opens the tab, presses register and sets weight and temperature as given, with heart rate
	 * fixed at 120, before pressing save. Any exception inside the action is rethrown as
	 * IllegalStateException.
	 */
	static void openEdit(String weight, String temperature) throws Exception {
		KarteScreens.openTab("mSomatometryMedicalPhotoTab");
		KarteScreens.fire("mainStage", "mSomatometryRegistButton");
		KarteScreens.act(() -> {
			try {
				((TextField) ReceptionScreens.node("SomatometryEdit", "mWeight")).setText(weight);
				((TextField) ReceptionScreens.node("SomatometryEdit", "mBodyTemperature")).setText(temperature);
				((TextField) ReceptionScreens.node("SomatometryEdit", "mHeartRate")).setText("120");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		KarteScreens.fire("SomatometryEdit", "mSaveButton");
	}

	@Test
	void measurementIsSavedInAKarteOfTheAnimal() throws Exception {
		openEdit("4.75", "38.6");

		// No dialog message means the save was accepted.
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// The weight is matched as the text "4.75"; exactly one row must match, and its karteId
		// must name an existing karte row.
		List<String> karte = ReceptionScreens.column("SELECT karteId FROM somatometry WHERE animalId = ? AND somatometryWeight = ?",
				KarteScreens.sAnimalId, "4.75");
		assertEquals(1, karte.size());
		assertEquals(1, ReceptionScreens.column("SELECT id FROM karte WHERE id = ?", karte.get(0)).size());
	}

	@Test
	void measurementThatIsNotANumberIsRefused() throws Exception {
		// A non-numeric weight should be refused with a dialog naming the weight.
		openEdit("よんキロ", "38.6");

		String shown = String.join("\n", KarteScreens.dialogMessages());
		assertTrue(shown.contains("体重は数値で入力してください。"), shown);
		// Closes the edit stage that stays after the refused save.
		KarteScreens.act(() -> com.belnonex.jp.kiki.KikiApplication.getStage("SomatometryEdit").close());
	}

	/** The photo slot n (1–6) of the photo screen on the main stage. */
	private static Parent detail(int n) {
		// Looked up by fx:id mDetail1 to mDetail6 on the main stage's scene, from any thread; null
		// when that slot is not shown.
		return ReceptionScreens.node("mainStage", "mDetail" + n);
	}

	/** A picture file of one colour, as a camera would leave it in a folder. */
	private static File picture(File folder, String name, Color colour) throws Exception {
		// 160 by 120 pixels; the width is what is read back later from the stored picture.
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 160, 120);
		// The graphics context is released before the image is written.
		g.dispose();
		File file = new File(folder, name);
		// Written in PNG format whatever the file name says.
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	void fileThatIsNotAPictureIsRefused() throws Exception {
		// Only the .txt extension should matter; the content is plain text.
		File notes = new File(Files.createTempDirectory("photos").toFile(), "notes.txt");
		Files.writeString(notes.toPath(), "所見");
		KarteScreens.openTab("mSomatometryMedicalPhotoTab");
		KarteScreens.fire("mainStage", "mMedicalPhotoRegistButton");

		KarteScreens.choose((ButtonBase) detail(1).lookup("#mPasteImageButton"), notes);

		// Exactly one dialog is expected, and slot 1 must stay without an image.
		assertEquals(List.of(ReceptionScreens.message("MedicalPhotoRegist_ExtensionTypeError")), KarteScreens.dialogMessages());
		assertNull(ReceptionScreens.onFx(() -> ((ImageView) detail(1).lookup("#mImage")).getImage()));
	}

	@Test
	void photosAreUploadedSavedPrintedAndCompared() throws Exception {
		// nanoTime makes the memo unique to this run, so the queries below only match rows written
		// here.
		String memo = "患部 " + System.nanoTime();
		File folder = Files.createTempDirectory("photos").toFile();
		KarteScreens.openTab("mSomatometryMedicalPhotoTab");
		KarteScreens.fire("mainStage", "mMedicalPhotoRegistButton");

		// two pictures chosen in the file dialog of slots 1 and 2, with their findings
		KarteScreens.choose((ButtonBase) detail(1).lookup("#mPasteImageButton"), picture(folder, "before.png", Color.RED));
		KarteScreens.choose((ButtonBase) detail(2).lookup("#mPasteImageButton"), picture(folder, "after.png", Color.BLUE));
		// Each slot's finding is the memo followed by a different suffix, which later tells the
		// two slots apart.
		KarteScreens.act(() -> {
			((TextArea) detail(1).lookup("#mComment")).setText(memo + " 初診時");
			((TextArea) detail(2).lookup("#mComment")).setText(memo + " 治療後");
		});
		KarteScreens.fire("mainStage", "mSaveButton");
		// Saving is confirmed by polling the database; a failing query counts as not yet saved.
		ReceptionScreens.waitFor("the photo saved", () -> {
			try {
				return ReceptionScreens.column("SELECT id FROM medicalPhotoDetail WHERE photoMemo = ?", memo + " 治療後").size() == 1;
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(List.of(), KarteScreens.dialogMessages());

		// the photo belongs to a karte of the animal, its picture is in the hospital's WebDAV
		List<Map<String, Object>> photo = ReceptionScreens.rows("SELECT p.id, p.karteId, d.id AS detailId FROM medicalPhoto p, medicalPhotoDetail d"
				+ " WHERE d.medicalPhotoId = p.id AND d.photoMemo = ? AND p.animalId = ?", memo + " 初診時", KarteScreens.sAnimalId);
		// Exactly one photo row must match the first slot's memo for this animal.
		assertEquals(1, photo.size());
		// rows lowercases column labels, so the aliases karteId and detailId are read as "karteid"
		// and "detailid".
		assertEquals(1, ReceptionScreens.column("SELECT id FROM karte WHERE id = ?", photo.get(0).get("karteid")).size());
		// The picture is fetched back by its photo path and contract number; a width of 160 shows
		// it is the uploaded image.
		byte[] stored = new MedicalPhotoDetailModel(KikiApplication.getAuthInfo()).getImageFromPcs(
				CommonUtil.getPhotoPath(KarteScreens.sAnimalId, (String) photo.get(0).get("detailid")), ReceptionScreens.CONTRACT_NO);
		assertEquals(160, ImageIO.read(new ByteArrayInputStream(stored)).getWidth());

		// the karte viewer shows the photo's findings
		ReceptionScreens.show("KarteViewer");
		// The viewer opens on its own stage, registered and shown by the line above, with screen
		// id 146.
		KarteViewerController viewer = ReceptionScreens.open("KarteViewer", "KarteViewer", 146, null);
		KarteScreens.waitForHtml(ReceptionScreens.field(viewer, "mKarteView"), memo + " 治療後");
		// its PDF prints the photo section: the pictures' findings
		KarteScreens.fire("KarteViewer", "mPrintAllCheck");
		// The PDF goes into the same temporary folder as the pictures.
		File pdf = new File(folder, "karte.pdf");
		// The print task is created on the FX thread and then run by
		// KarteViewerControllerTest.runTask.
		KarteViewerControllerTest.runTask(ReceptionScreens.onFx(() -> viewer.new CreatePrintTask(pdf.getPath())));
		String karte = KarteScreens.pdfText(pdf);
		assertTrue(karte.contains(memo + " 初診時") && karte.contains(memo + " 治療後"), karte);

		// the photo tab lists it; its edit button opens it again
		KarteScreens.openTab("mSomatometryMedicalPhotoTab");
		ReceptionScreens.waitFor("the photo listed", () -> {
			Node list = ReceptionScreens.node("mainStage", "mMedicalPhotoList");
			// Applying CSS lets the list build its skin, so the buttons inside its cells exist for
			// the style-class lookup.
			list.applyCss();
			return list.lookup(".detail-karte-button") != null;
		});
		KarteScreens.act(() -> {
			Node edit = ReceptionScreens.node("mainStage", "mMedicalPhotoList").lookup(".detail-karte-button");
			// A synthesized single primary-button click with the primary button down and no
			// modifier keys.
			edit.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, true, false, false, null));
		});
		// Waits until slot 2's saved picture has loaded back into the photo screen.
		ReceptionScreens.waitFor("the saved pictures shown", () -> ((ImageView) detail(2).lookup("#mImage")).getImage() != null);

		// the list print and one slot's print
		Set<String> before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.fire("mainStage", "mPrintButton");
		String list = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// memo.split(" ")[1] is the nanoTime digits of this run's memo.
		assertTrue(list.contains(memo.split(" ")[1]) && list.contains("ポチ"), list);
		before = BillMedicalDetailControllerTest.printedPdfs();
		KarteScreens.act(() -> ((ButtonBase) detail(2).lookup("#mPrintImageButton")).fire());
		String one = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		// A single slot's print must carry only that slot's finding.
		assertTrue(one.contains("治療後") && !one.contains("初診時"), one);

		// slot 1 on the left, slot 2 on the right: the comparison and its print
		KarteScreens.act(() -> ((ButtonBase) detail(1).lookup("#mCompareTargetButton")).fire());
		// pressInDialog fires the first visible, enabled button with that text in an open window
		// outside the named stages; true means one was found.
		assertTrue(ReceptionScreens.pressInDialog(ReceptionScreens.message("MedicalPhotoRegist_LeftSide")));
		KarteScreens.act(() -> ((ButtonBase) detail(2).lookup("#mCompareTargetButton")).fire());
		assertTrue(ReceptionScreens.pressInDialog(ReceptionScreens.message("MedicalPhotoRegist_RightSide")));
		KarteScreens.fire("mainStage", "mCompareButton");
		before = BillMedicalDetailControllerTest.printedPdfs();
		// The comparison opens on the MedicalPhotoCompare stage, whose print must contain both
		// findings.
		KarteScreens.fire("MedicalPhotoCompare", "mPrintButton");
		String compared = BillMedicalDetailControllerTest.newPrintedPdfText(before);
		assertTrue(compared.contains("初診時") && compared.contains("治療後"), compared);
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}
}
