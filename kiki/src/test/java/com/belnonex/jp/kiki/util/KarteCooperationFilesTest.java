/*
 * Tests the files written for the lab analyzers and the X-ray console from the animal id that
 * KarteScreensAccess.animal() returns. Each test points the cooperation folders at new temporary
 * directories through ConfigurationAccess.setConfig, calls the CooperateWith… writers and reads
 * the files back for expected texts. Fixed values such as 01-77-1 and ポチ therefore hold only for
 * the data behind that animal.
 */
package com.belnonex.jp.kiki.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.controller.KarteScreensAccess;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.fcrcooperate.CooperateWithFcr;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.util.idexxcooperate.IdexxDefineConst;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** The files the lab analyzers (IDEXX) and the X-ray console (FCR) read. */
class KarteCooperationFilesTest {

	@Test
	void idexxRequestFileNamesTheAnimal() throws Exception {
		String animalId = KarteScreensAccess.animal();
		// The new empty folder means a file found here afterwards can only come from this call.
		Path folder = Files.createTempDirectory("idexx");
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("idexx_cooperate_folder", folder.toString());
		config.put("idexx_cooperate_client", "1");
		ConfigurationAccess.setConfig(config);
		// the link is on: the hospital's exam fetch option and this client's setting
		assertTrue(CooperateWithIdexx.isCreateReceptData());

		CooperateWithIdexx.createReceptDataForIdexx(animalId, IdexxDefineConst.FileType.IN);

		File in = folder.resolve(animalId + "_in.xml").toFile();
		// On failure the message gives how many files the writer left, which tells a wrongly named
		// file apart from no file at all.
		assertTrue(in.isFile(), folder.toFile().list().length + " files");
		String xml = Files.readString(in.toPath(), StandardCharsets.UTF_8);
		// the karte number identifies keeper and animal, after the hospital's number in its group; the kana names are sent
		assertTrue(xml.contains("patient_id=\"01-77-1\""), xml);
		// A field filled from a missing value would appear as the text null between tags, and this
		// check fails on it.
		assertFalse(xml.contains(">null<"), xml);
	}

	@Test
	void fcrReceptionAndViewFilesNameTheAnimal() throws Exception {
		String animalId = KarteScreensAccess.animal();
		Path recept = Files.createTempDirectory("fcr-recept");
		Path view = Files.createTempDirectory("fcr-view");
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("fcr_recept_cooperate_folder", recept.toString());
		config.put("fcr_view_cooperate_folder", view.toString());
		config.put("fcr_cooperate_client", "1");
		ConfigurationAccess.setConfig(config);
		// the link is on: the hospital's FCR option and this client's setting
		assertTrue(CooperateWithFcr.isCreateReceptData());
		CooperateWithFcr.createReceptDataForFcr(animalId);
		CooperateWithFcr.createViewDataForFcr(animalId);

		// The reception file is named per animal and read as UTF-8, while the view file below has
		// the fixed name Ekarte.xml and is read as Shift_JIS.
		String receptXml = Files.readString(recept.resolve(animalId + "_recept.xml"), StandardCharsets.UTF_8);
		assertTrue(receptXml.contains("<Patient.ID>01-77-1</Patient.ID>"), receptXml);
		assertTrue(receptXml.contains("ポチ"), receptXml);
		String viewXml = Files.readString(view.resolve("Ekarte.xml"), Charset.forName("Shift_JIS"));
		// Only 77-1 is required, and the full number 01-77-1 also contains it.
		assertTrue(viewXml.contains("77-1"), viewXml);
	}

	@Test
	void fcrBirthDateTypedWithoutLeadingZerosHasEightDigits() throws Exception {
		String animalId = KarteScreensAccess.animal();
		// the animal screen keeps month and day as typed, e.g. 3 and 7
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "UPDATE animal SET birthYear = ?, birthMonth = ?, birthDay = ? WHERE id = ?",
				new ArrayList<Object>(Arrays.asList("2015", "3", "7", animalId)));
		Path recept = Files.createTempDirectory("fcr-recept");
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("fcr_recept_cooperate_folder", recept.toString());
		config.put("fcr_cooperate_client", "1");
		ConfigurationAccess.setConfig(config);
		CooperateWithFcr.createReceptDataForFcr(animalId);

		String receptXml = Files.readString(recept.resolve(animalId + "_recept.xml"), StandardCharsets.UTF_8);
		// 2015, 3 and 7 must come out as 20150307, with month and day padded to two digits for
		// eight digits in all.
		assertTrue(receptXml.contains("<Patient.BirthDate>20150307</Patient.BirthDate>"), receptXml);
	}
}
