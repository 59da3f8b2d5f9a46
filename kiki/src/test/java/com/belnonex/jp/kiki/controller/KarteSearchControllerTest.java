/*
 * Covers the karte search screen and its download of all kartes. A memo with a unique word is
 * written through the memo tab, then searched for by that word, and the result stage's web view is
 * polled until the word appears. For the download, the option and the folder are written to the
 * config and the option is copied into the application before the search screen opens. One run
 * writes PDFs into the shipped default folder. The other points at a folder that cannot be created
 * and expects only the failure message.
 */
package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.view.KarteSearchView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

/** The karte search finds a karte by the words of its memo; all kartes downloaded as PDFs. */
class KarteSearchControllerTest {

	/**
	 * Makes the shared animal current before showing the search screen; both fields are set in one
	 * FX-thread step before the search button is pressed.
	 */
	private static void search(String contents, String createdFrom) throws Exception {
		KarteScreens.animal();
		ReceptionScreens.show("mainStage");
		KarteScreens.act(() -> new KarteSearchView().showSearch());
		KarteScreens.act(() -> {
			try {
				((TextField) ReceptionScreens.node("mainStage", "mKarteContents")).setText(contents);
				((TextField) ReceptionScreens.node("mainStage", "mKarteCreateDateStart")).setText(createdFrom);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		KarteScreens.fire("mainStage", "mSearchButton");
	}

	@Test
	void searchByMemoWordsShowsTheKarte() throws Exception {
		String word = "嘔吐" + System.nanoTime();
		KarteScreens.memo("朝から" + word + "が続く");
		assertEquals(List.of(), KarteScreens.dialogMessages());

		search(word, "");

		Stage result = null;
		// Every stage whose name starts with KarteSearchResult is visited and the last one seen is
		// kept, so the map's iteration order decides between several.
		for (String name : KikiApplication.PrimaryStageMap.keySet()) {
			if (name.startsWith("KarteSearchResult")) {
				result = KikiApplication.PrimaryStageMap.get(name);
			}
		}
		assertNotNull(result);
		// Copied into a final local because the lambda below cannot capture the reassigned
		// variable.
		Stage shown = result;
		// waitForHtml reads the page every 500 ms for up to 60 s and fails with the last page it
		// read.
		String html = KarteScreens.waitForHtml(ReceptionScreens.onFx(() -> (WebView) shown.getScene().lookup("#mKarteView")), word);
		assertFalse(html.isEmpty());
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void allKartesOfTheHospitalAreDownloadedAsPdfs() throws Exception {
		String word = "下痢" + System.nanoTime();
		KarteScreens.memo("昨夜から" + word);
		assertEquals(List.of(), KarteScreens.dialogMessages());
		// the shipped default folder, in a new working folder that has none of its path yet
		String shipped = (String) ((JSONObject) new JSONParser().parse(
				Files.readString(Path.of("properties", "config_default.json")))).get("karte_download_folder");
		File folder = new File(shipped);
		// getName(0) is the first element of the shipped path, so the whole tree under it is
		// removed and the download must create every folder itself; for a path a/b/c, folder a is
		// deleted.
		FileUtils.deleteDirectory(new File(folder.toPath().getName(0).toString()));
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("all_karte_download_option", "1");
		config.put("karte_download_folder", shipped);
		ConfigurationAccess.setConfig(config);
		// the option is taken from the config at sign-in
		KikiApplication.setAllKarteDownloadOption(ConfigurationAccess.getConfig("all_karte_download_option"));
		ReceptionScreens.show("mainStage");
		KarteScreens.act(() -> new KarteSearchView().showSearch());

		KarteScreens.fire("mainStage", "mAllKarteDownloadButton");
		// The confirmation dialog must offer OK and be accepted before the download starts.
		assertTrue(ReceptionScreens.pressInDialog("OK"));
		// A one-element array lets the polling lambda hand the found file back out.
		File[] pdf = new File[1];
		// Done only when a PDF carrying the keeper's family name and the animal's name exists and
		// no sync is running any more.
		ReceptionScreens.waitFor("the animal's karte PDF", () -> {
			File[] files = folder.listFiles((dir, name) -> name.contains("_診療_ポチ_") && name.endsWith(".pdf"));
			pdf[0] = files == null || files.length == 0 ? null : files[0];
			return pdf[0] != null && !KikiApplication.isSyncRunning();
		});

		assertTrue(KarteScreens.pdfText(pdf[0]).contains(word), KarteScreens.pdfText(pdf[0]));
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void downloadFolderThatCannotBeMadeIsReported() throws Exception {
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("all_karte_download_option", "1");
		// The folder lies under a regular temp file, so it cannot be created.
		config.put("karte_download_folder", Files.createTempFile("kartes", ".txt").toString() + "/download");
		ConfigurationAccess.setConfig(config);
		KikiApplication.setAllKarteDownloadOption(ConfigurationAccess.getConfig("all_karte_download_option"));
		KarteScreens.animal();
		ReceptionScreens.show("mainStage");
		KarteScreens.act(() -> new KarteSearchView().showSearch());

		KarteScreens.fire("mainStage", "mAllKarteDownloadButton");
		assertTrue(ReceptionScreens.pressInDialog("OK"));
		// Waits until the failure message is on screen; the assertion below then requires it to be
		// the only message.
		ReceptionScreens.waitFor("the failure reported", () -> ReceptionScreens.dialogTextsNow().contains(ReceptionScreens.message("Error_FailKarteDownload")));

		assertEquals(List.of(ReceptionScreens.message("Error_FailKarteDownload")), KarteScreens.dialogMessages());
	}

	@Test
	void wrongDateIsRefused() throws Exception {
		// Month 13 and day 45 do not exist, so exactly one message must be shown.
		search("", "2024/13/45");

		List<String> shown = KarteScreens.dialogMessages();
		assertEquals(1, shown.size(), shown.toString());
	}
}
