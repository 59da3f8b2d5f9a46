/*
 * Drives the karte viewer from end to end. writeKarte stores one memo karte before all tests, and
 * openViewer reopens the viewer and returns only once the WebView's HTML carries that memo. The
 * tests then read the rendered page, drive its JavaScript, and run the screen's report and print
 * tasks through runTask on a thread of their own. Last, they check the DOCX, PDF and database rows
 * those steps write. State moves between the steps through the logged-in user's shift display bean
 * and KikiApplication.PrimaryStageMap, which the KarteScreens and ReceptionScreens helpers read
 * and set.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.KarteHistoryItemBean;
import com.belnonex.jp.kiki.bean.KarteHistoryTableViewData;
import com.belnonex.jp.kiki.bean.report.KarteViewReport.KarteViewReportByKarte;
import com.belnonex.jp.kiki.util.KartePrint;
import com.belnonex.jp.kiki.util.KarteReport;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A karte written through the memo screen shows in the karte viewer (as do a
 * measurement and a lab result), goes into its PDF and Word outputs and has an edit history.
 */
class KarteViewerControllerTest {

	/**
	 * The nanoTime suffix makes the memo unique to this run, so the SQL lookups by memo text find
	 * this run's karte. MEMO.split(" ")[1] is that numeric suffix, which the output checks look
	 * for.
	 */
	private static final String MEMO = "右前肢の跛行 " + System.nanoTime();

	@BeforeAll
	static void writeKarte() throws Exception {
		// Written once for the whole class: every test finds its karte by this text instead of
		// writing its own.
		KarteScreens.memo(MEMO);
		// An empty list means the write raised no dialog message.
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	/**
	 * Selects the animal, shows the KarteViewer stage and opens the view with display id 146. It
	 * then blocks until the page HTML contains MEMO, so callers never assert against a page that
	 * is still loading.
	 */
	private static KarteViewerController openViewer() throws Exception {
		KarteScreens.animal();
		ReceptionScreens.show("KarteViewer");
		KarteViewerController c = ReceptionScreens.open("KarteViewer", "KarteViewer", 146, null);
		KarteScreens.waitForHtml(ReceptionScreens.field(c, "mKarteView"), MEMO);
		return c;
	}

	@Test
	void viewerShowsTheMemoKarte() throws Exception {
		KarteViewerController c = openViewer();

		String html = KarteScreens.html(ReceptionScreens.<WebView> field(c, "mKarteView"));
		assertTrue(html.contains(MEMO), html);
		// every template reference was filled, the screen-only separators were cut out
		assertFalse(html.contains("$"), html);
		assertFalse(html.contains("@@EHR_"), html);
		// the page loaded its scripts from the build (jQuery and lightbox from their WebJars)
		assertEquals("function", ReceptionScreens.onFx(() -> String.valueOf(ReceptionScreens.<WebView> field(c, "mKarteView")
				.getEngine().executeScript("typeof jQuery"))), html.substring(0, Math.min(html.length(), 600)));
		// The record-date table must hold at least one row for the karte just written.
		TableView<?> dates = ReceptionScreens.field(c, "mMedicalRecordsTableView");
		assertFalse(dates.getItems().isEmpty());
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void measurementAndLabResultShowInTheViewer() throws Exception {
		String comment = "寄生虫卵なし " + System.nanoTime();
		// Uses the helpers of the measurement and lab-result tests to store weight 4.85, value
		// 38.7 and a feces examination whose comment is unique to this run.
		SomatometryEditControllerTest.openEdit("4.85", "38.7");
		InspectionResultRegistControllerTest.openFecesExamination("10", comment);
		assertEquals(List.of(), KarteScreens.dialogMessages());

		KarteViewerController c = openViewer();
		// openViewer only waits for MEMO, so this second wait for the lab comment keeps the number
		// checks from racing the page.
		String html = KarteScreens.waitForHtml(ReceptionScreens.<WebView> field(c, "mKarteView"), comment);
		assertTrue(html.contains("4.85") && html.contains("38.7"), html);
	}

	@Test
	void karteTickedOnThePageIsSharedWithTheOwner() throws Exception {
		KarteViewerController c = openViewer();
		// get(0) throws if no medicalMemo row carries MEMO, which would mean writeKarte's karte is
		// missing.
		String karteId = ReceptionScreens.column("SELECT karteId FROM medicalMemo WHERE memo = ?", MEMO).get(0);
		WebView page = ReceptionScreens.field(c, "mKarteView");

		// the page's checkbox tells the screen through javaConnector
		KarteScreens.act(() -> page.getEngine().executeScript("(function () { var boxes = document.getElementsByClassName('coop_flag');"
				+ " for (var i = 0; i < boxes.length; i++) { if (boxes[i].value === '" + karteId + "') { boxes[i].click(); } } })()"));
		// The button is checked after the page's click, just before it is fired.
		Button share = ReceptionScreens.field(c, "mShareButton");
		assertFalse(share.isDisabled());
		KarteScreens.fire("KarteViewer", "mShareButton");
		// Polls up to 60 times at 500 ms (about 30 s) until karteShareFlag reads "1", because the
		// share finishes after fire returns. The assertion below reports a flag that never
		// changes.
		for (int i = 0; i < 60 && !"1".equals(ReceptionScreens.column("SELECT karteShareFlag FROM karte WHERE id = ?", karteId).get(0)); i++) {
			Thread.sleep(500);
		}

		assertEquals(List.of("1"), ReceptionScreens.column("SELECT karteShareFlag FROM karte WHERE id = ?", karteId));
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void wordReportHoldsTheAnimalAndTheMemo() throws Exception {
		KarteViewerController c = openViewer();
		// all dates ticked for output (印刷 all)
		KarteScreens.fire("KarteViewer", "mPrintAllCheck");
		File docx = File.createTempFile("karte", ".docx");

		// CreateReportTask is an inner class, so it is built from this controller instance, on the
		// FX thread.
		KarteViewerController.CreateReportTask task = ReceptionScreens.onFx(() -> c.new CreateReportTask());
		// The task writes the DOCX to this path instead of asking through a save dialog.
		task.setFilePath(docx.getPath());
		runTask(task);

		String xml;
		// A DOCX is a ZIP archive, and its body text lives in the word/document.xml entry.
		try (ZipFile zip = new ZipFile(docx)) {
			xml = IOUtils.toString(zip.getInputStream(zip.getEntry("word/document.xml")), "UTF-8");
		}
		assertTrue(xml.contains("診療報告書"), "header template");
		assertTrue(xml.contains("ポチ"), "animal name in the body template");
		// The body template's animal-name placeholder must have been replaced, not left in.
		assertFalse(xml.contains("#A_NAME#"));
		assertTrue(xml.contains(MEMO.split(" ")[1]), "the memo");
		assertTrue(xml.contains("以上"), "footer template");
	}

	@Test
	void wordReportTakesANameWithAnAmpersand() throws Exception {
		// Calls KarteReport directly with its own header, body and footer template paths and a
		// placeholder-to-value map, without any screen.
		KarteReport report = new KarteReport();
		File docx = File.createTempFile("karte", ".docx");

		report.createReport("<div><p>経過良好</p></div>", docx.getPath(), report.getHeaderPath().toString(), report.getBodyPath().toString(),
				report.getFooterPath().toString(), Map.of("#A_NAME#", "モモ&ハナ ちゃん", "#K_NAME#", "山田 <太郎> 様"));

		String xml;
		try (ZipFile zip = new ZipFile(docx)) {
			xml = IOUtils.toString(zip.getInputStream(zip.getEntry("word/document.xml")), "UTF-8");
		}
		// Reserved XML characters in the values must come out as entities: "モモ&ハナ" is stored as
		// "モモ&amp;ハナ", and "<太郎>" as "&lt;太郎&gt;".
		assertTrue(xml.contains("モモ&amp;ハナ ちゃん"), "animal name in the body template");
		assertTrue(xml.contains("山田 &lt;太郎&gt; 様"), "keeper name in the body template");
	}

	@Test
	void everyKarteOfThePdfGetsItsIcon() throws Exception {
		KarteScreens.animal();
		String karteId = ReceptionScreens.column("SELECT karteId FROM medicalMemo WHERE memo = ?", MEMO).get(0);
		// KarteScreens.animal() has put the selected animal into the shift display bean, and its
		// id is read back here.
		String animalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getId();

		// the same karte on two dates of the list: two rows with the same karte-type icon
		List<KarteViewReportByKarte> rows = new KartePrint()
				.createPDF(List.of(List.of(karteId), List.of(karteId)), null, animalId, false).getKarteViewReportByKarte();

		// createPDF takes one list of karte ids per date, so two one-element lists give two rows.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).getKarteType().readAllBytes().length > 0);
		// Each row's icon stream must yield bytes of its own; this check catches a second row left
		// with an empty icon.
		assertTrue(rows.get(1).getKarteType().readAllBytes().length > 0, "the second row's icon");
	}

	@Test
	void pdfOfTheCheckedDatesIsWritten() throws Exception {
		KarteViewerController c = openViewer();
		KarteScreens.fire("KarteViewer", "mPrintAllCheck");
		File pdf = File.createTempFile("karte", ".pdf");
		// Deleted first, so the file that exists afterwards can only have been written by the
		// print task.
		Files.delete(pdf.toPath());

		runTask(ReceptionScreens.onFx(() -> c.new CreatePrintTask(pdf.getPath())));

		String text = KarteScreens.pdfText(pdf);
		// The extracted text must carry the memo's numeric suffix, the animal name and the string
		// A-77-1 from the test data.
		assertTrue(text.contains(MEMO.split(" ")[1]) && text.contains("ポチ") && text.contains("A-77-1"), text);
	}

	@Test
	void editHistoryListsTheKarteAndShowsItsVersion() throws Exception {
		KarteScreens.animal();
		String karteId = ReceptionScreens.column("SELECT karteId FROM medicalMemo WHERE memo = ?", MEMO).get(0);
		// The history list reads the karte, animal and keeper from the shift bean's ...ForHistory
		// fields, so all three are set before the screen is shown.
		KikiApplication.LoginUser.getShiftDisplayBean().setKarteIdForHistory(karteId);
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBeanForHistory(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean());
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBeanForHistory(KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean());
		ReceptionScreens.show("KarteHistoryList");
		KarteHistoryListController list = ReceptionScreens.open("KarteHistoryList", "KarteHistoryList", 0, null);
		TableView<KarteHistoryTableViewData> rows = ReceptionScreens.field(list, "mKarteHistoryTableList");
		// Rows load after open returns: the loop polls up to 30 s until the table has rows.
		for (int i = 0; i < 60 && rows.getItems().isEmpty(); i++) {
			Thread.sleep(500);
		}
		assertFalse(rows.getItems().isEmpty());
		assertEquals(List.of(), KarteScreens.dialogMessages());

		// the row's reference button: the chosen edit opens in the history viewer
		KarteHistoryItemBean item = rows.getItems().get(0).karteHistoryListBeanProperty().get();
		// referEvent is private, so it is reached by reflection. Any exception is wrapped in
		// IllegalStateException because the lambda passed to act cannot throw checked ones.
		Method refer = KarteHistoryListController.class.getDeclaredMethod("referEvent", KarteHistoryItemBean.class);
		refer.setAccessible(true);
		KarteScreens.act(() -> {
			try {
				refer.invoke(list, item);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		Stage viewer = null;
		// If several stage names start with KarteHistoryViewer, the last one in the map's
		// iteration wins. If none does, viewer stays null and the lookup below fails.
		for (String name : KikiApplication.PrimaryStageMap.keySet()) {
			if (name.startsWith("KarteHistoryViewer")) {
				viewer = KikiApplication.PrimaryStageMap.get(name);
			}
		}
		// Copied into an effectively final local so that the lambda can capture it.
		Stage shown = viewer;
		WebView page = ReceptionScreens.onFx(() -> (WebView) shown.getScene().lookup("#mKarteView"));
		KarteScreens.waitForHtml(page, MEMO);
		assertEquals(List.of(), KarteScreens.dialogMessages());

		// its PDF button (the path chosen in the save dialog handed to the print task)
		KarteHistoryViewerController historyViewer = KarteScreens.pageController(page);
		File pdf = File.createTempFile("history", ".pdf");
		// The task is built on the FX thread from the history viewer's controller and is handed
		// the temp path, just as the save dialog's choice would be.
		runTask(ReceptionScreens.onFx(() -> historyViewer.new CreatePrintTask(pdf.getPath())));
		assertTrue(KarteScreens.pdfText(pdf).contains(MEMO.split(" ")[1]), KarteScreens.pdfText(pdf));
	}

	@Test
	void historyButtonOfAnEditedKarteListsItsEdits() throws Exception {
		// a memo written, then changed through its edit button on the memo tab: an edit of its karte
		String memo = "再診予定 " + System.nanoTime();
		// A second memo with its own unique text, so that editing it leaves MEMO untouched for the
		// other tests.
		KarteScreens.memo(memo);
		KarteScreens.openTab("mMemoTab");
		KarteScreens.act(() -> {
			// For each mEditButton on the main stage, walks up to the nearest AnchorPane (the
			// memo's row). It fires only the button whose row has a label exactly equal to the new
			// memo.
			for (Node edit : KikiApplication.getStage("mainStage").getScene().getRoot().lookupAll("#mEditButton")) {
				Node row = edit;
				while (row != null && !(row instanceof AnchorPane)) {
					row = row.getParent();
				}
				if (row != null && row.lookupAll(".label").stream().anyMatch(l -> memo.equals(((Labeled) l).getText()))) {
					((ButtonBase) edit).fire();
				}
			}
		});
		KarteScreens.act(() -> {
			// Appends " 追記" in the popup's text area and saves it, which records the edit.
			ReceptionScreens.<TextArea> node("PopupStage", "mMemo").setText(memo + " 追記");
			ReceptionScreens.<Button> node("PopupStage", "mSaveButton").fire();
		});
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// The karte is looked up by the edited text, which also shows that the save replaced the
		// memo.
		String karteId = ReceptionScreens.column("SELECT karteId FROM medicalMemo WHERE memo = ?", memo + " 追記").get(0);
		WebView page = ReceptionScreens.field(openViewer(), "mKarteView");
		KarteScreens.waitForHtml(page, memo + " 追記");

		// the karte counts its edit, and its 履歴 button (enabled from one edit on) opens the list
		String button = "document.querySelector(\"input[data_karteid='" + karteId + "']\")";
		assertEquals("historyButton", ReceptionScreens.onFx(() -> String.valueOf(page.getEngine().executeScript(button + ".className"))));
		assertTrue(KarteScreens.html(page).contains("編集回数：1回"));
		KarteScreens.act(() -> page.getEngine().executeScript(button + ".click()"));
		Stage list = null;
		for (String name : KikiApplication.PrimaryStageMap.keySet()) {
			// The pattern needs digits after the name, so it matches only a list stage opened from
			// the page and not one named just "KarteHistoryList".
			if (name.matches("KarteHistoryList\\d+")) {
				list = KikiApplication.PrimaryStageMap.get(name);
			}
		}
		Stage shown = list;
		TableView<?> rows = ReceptionScreens.onFx(() -> (TableView<?>) shown.getScene().lookup("#mKarteHistoryTableList"));
		// Polls up to 30 s until both history rows are listed.
		for (int i = 0; i < 60 && rows.getItems().size() < 2; i++) {
			Thread.sleep(500);
		}
		assertEquals(2, rows.getItems().size(), "the karte's creation and its edit");
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	/** Runs the screen's task the way its button does (a thread of its own) and waits for it. */
	static <T> void runTask(Task<T> task) throws Exception {
		// A FutureTask with a no-op body works as a one-shot latch: run() completes it, and get()
		// waits for that.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		ReceptionScreens.onFx(() -> {
			// The listener is added on the FX thread before the thread starts, so no final state
			// is missed. Each of SUCCEEDED, FAILED and CANCELLED releases the latch.
			task.stateProperty().addListener((o, old, state) -> {
				if (state == Worker.State.SUCCEEDED || state == Worker.State.FAILED || state == Worker.State.CANCELLED) {
					done.run();
				}
			});
			new Thread(task).start();
			return null;
		});
		// Gives up with a TimeoutException after 120 s.
		done.get(120, TimeUnit.SECONDS);
		ReceptionScreens.settle();
		// The task's exception is read on the FX thread. A non-null one is rethrown as an
		// AssertionError, so a task that fails also fails the test.
		Throwable failure = ReceptionScreens.onFx(() -> task.getException());
		if (failure != null) {
			throw new AssertionError(failure);
		}
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}
}
