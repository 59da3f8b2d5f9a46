package com.belnonex.jp.kiki.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.belnonex.jp.kiki.util.ConfigurationAccess;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/** Job 115: lab results an analyzer left as XML in the exam folder are taken in and listed. */
class ExamFetchControllerTest {

	private static String row(String date, String time, String order, String item, String value, String unit) {
		StringBuilder sb = new StringBuilder("<ROW>");
		for (String v : new String[] { date, time, order, "アナライザー", item, value, unit }) {
			sb.append("<COL><DATA>").append(v).append("</DATA></COL>");
		}
		return sb.append("</ROW>").toString();
	}

	@Test
	void analyzerFileIsTakenInAndListed() throws Exception {
		KarteScreens.animal();
		Path folder = Files.createTempDirectory("exam");
		Date now = new Date();
		String day = new SimpleDateFormat("yyyy/MM/dd").format(now);
		String time = new SimpleDateFormat("HH:mm:ss").format(now);
		String order = "ORD" + System.nanoTime();
		Files.writeString(folder.resolve("result1.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DOCUMENT><RESULTSET>"
				+ row(day, time, order, "GLU", "98", "mg/dL") + row(day, time, order, "BUN", "21.5", "mg/dL")
				+ "</RESULTSET></DOCUMENT>", StandardCharsets.UTF_8);
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("exam_fetch_folder", folder.toString());
		ConfigurationAccess.setConfig(config);

		ReceptionScreens.show("mainStage");
		ExamFetchController c = ReceptionScreens.open("ExamFetch", "mainStage", 413, null);
		KarteScreens.fire("mainStage", "mTakingButton");
		TableView<?> results = ReceptionScreens.field(c, "mExamResultListTable");
		for (int i = 0; i < 60 && results.getItems().isEmpty(); i++) {
			Thread.sleep(500);
			ReceptionScreens.settle();
		}

		assertFalse(results.getItems().isEmpty());
		assertEquals(List.of(order), ReceptionScreens.column("SELECT orderId FROM examFetch WHERE orderId = ?", order));
		assertEquals(List.of(), KarteScreens.dialogMessages());
	}
}
