package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.view.KarteSearchView;

import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/** Job 37: the karte search finds a karte by the words of its memo. */
class KarteSearchControllerTest {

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
		for (String name : KikiApplication.PrimaryStageMap.keySet()) {
			if (name.startsWith("KarteSearchResult")) {
				result = KikiApplication.PrimaryStageMap.get(name);
			}
		}
		assertNotNull(result);
		Stage shown = result;
		String html = KarteScreens.waitForHtml(ReceptionScreens.onFx(() -> (WebView) shown.getScene().lookup("#mKarteView")), word);
		assertFalse(html.isEmpty());
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}

	@Test
	void wrongDateIsRefused() throws Exception {
		search("", "2024/13/45");

		List<String> shown = KarteScreens.dialogMessages();
		assertEquals(1, shown.size(), shown.toString());
	}
}
