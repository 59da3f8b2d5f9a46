/*
 * Drives the booking import and the headline export through two temporary folders that the static
 * setup puts into the configuration, and checks the results through the appointment and keeper
 * models. Booking lines are built by booking. The import tests write them under a header from the
 * Message bundle, and the sync tests send beans through joinToJson and update as server records.
 * Each test uses its own booking number, file name or keeper id, so the shared folders and
 * database do not tie the tests to an order.
 */
package com.belnonex.jp.kiki.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;
import com.belnonex.jp.kiki.bean.EparkAppointmentBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.model.EparkAppointmentModel;
import com.belnonex.jp.kiki.model.KeeperModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * EPARK bookings through folders. A booking file in the cooperation folder becomes an
 * EPARK appointment on the cloud server and in the database and the file is removed; a file of
 * the wrong shape is moved to the error folder; the headline export writes EPARK_OutputAll.csv.
 */
class EparkUtilTest {

	private static Path sIn;
	private static Path sOut;

	@BeforeAll
	static void start() throws Exception {
		TestEnv.login();
		sIn = Files.createTempDirectory("epark-in");
		sOut = Files.createTempDirectory("epark-out");
		// The client flag is set to 1, and both folder keys point at the temporary directories.
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("epark_cooperate_client", "1");
		config.put("epark_cooperation_folder", sIn.toString());
		config.put("epark_headline_folder", sOut.toString());
		ConfigurationAccess.setConfig(config);
	}

	/** One booking line of the 40 columns EPARK sends (no linked animal yet). */
	private static String booking(String eparkNo) {
		String[] d = new String[40];
		// Blank columns stay present, so the joined line always has 40 fields separated by 39
		// commas.
		Arrays.fill(d, "");
		d[0] = eparkNo;
		d[3] = "山田";
		d[4] = "太郎";
		d[5] = "ヤマダ";
		d[6] = "タロウ";
		d[8] = "09000000000";
		d[15] = "ポチ";
		d[16] = "ポチ";
		d[25] = "1";
		d[26] = "1";
		d[27] = "2026/12/17 10:00:00";
		d[28] = "2026/12/20";
		d[29] = "2026/12/20 10:00";
		d[30] = "2026/12/20 10:30";
		d[37] = "ワクチン";
		d[38] = "0";
		d[39] = "0";
		// Values are joined without quoting, so none of them may contain a comma.
		return String.join(",", d);
	}

	@Test
	void bookingFileBecomesAnEparkAppointment() throws Exception {
		Path file = sIn.resolve("yoyaku_20261217100000.csv");
		Files.write(file, List.of(KikiApplication.Message.getMessage("Epark_Csv_Input_Header"), booking("900001")), StandardCharsets.UTF_8);

		EparkUtil.importCsv();

		assertFalse(Files.exists(file), "the imported file is removed");
		EparkAppointmentBean stored = new EparkAppointmentModel().getEparkAppointmentKeyEparkId("900001", false);
		assertEquals("ポチ", stored.getName());
		assertEquals("山田", stored.getFamilyName());
		assertEquals("ワクチン", stored.getAppointmentContentText());
	}

	@Test
	void syncedBookingIsStoredForTheHospitalWithItsAcceptanceTime() throws Exception {
		EparkAppointmentModel model = new EparkAppointmentModel();
		// The -1 limit keeps empty trailing fields, so the array has the same 40 columns the line
		// was built from.
		EparkAppointmentBean booking = model.csvToBean(booking("900003").split(",", -1));
		booking.setId("epark-sync-900003");

		model.update(model.joinToJson(booking));

		EparkAppointmentBean stored = model.getEparkAppointmentKeyEparkId("900003", false);
		assertEquals("epark-sync-900003", stored.getId());
		// Compared in milliseconds, so the acceptance time must survive the round trip through
		// JSON and the database exactly.
		assertEquals(booking.getReservationAcceptedDate().getTime(), stored.getReservationAcceptedDate().getTime());
	}

	@Test
	void syncedKeeperWhoseStoredMobileIsUnsetIsUpdated() throws Exception {
		// the local keeper has no mobile number or address (NULL columns)
		CommonDBAccessor.execUpdate(KikiApplication.getConnection(), "INSERT INTO keeper (id, familyName, firstName, familyNameKana,"
				+ " firstNameKana, deleteFlag, targetContractNo) VALUES (?, '山田', '太郎', 'ヤマダ', 'タロウ', 0, ?)",
				new ArrayList<Object>(List.of("epark-kp-null", TestEnv.CONTRACT_NO)));
		KeeperModel model = new KeeperModel();
		KeeperBean synced = new KeeperBean();
		synced.setId("epark-kp-null");
		synced.setFamilyName("山田");
		synced.setFirstName("太郎");
		synced.setFamilyNameKana("ヤマダ");
		synced.setFirstNameKana("タロウ");
		synced.setMobilePhoneNoFirst("09011112222");
		JSONObject json = model.joinToJson(synced);
		// The row above was inserted for this contract number, and the JSON carries the same one.
		json.put("targetContractNo", TestEnv.CONTRACT_NO);

		model.update(json);

		assertEquals("09011112222", model.getKeeperInfo("epark-kp-null").getMobilePhoneNoFirst());
	}

	@Test
	void fileOfTheWrongShapeGoesToTheErrorFolder() throws Exception {
		Path file = sIn.resolve("yoyaku_20261217110000.csv");
		// One line with four columns and no header line.
		Files.write(file, List.of("900002,too,few,columns"), StandardCharsets.UTF_8);

		EparkUtil.importCsv();

		assertFalse(Files.exists(file));
		// the program's error folder (on Windows under C:, on a Mac under the home folder)
		File error = new File((CommonUtil.isMac() ? System.getProperty("user.home") : "C:") + "/anirecef/epark/error", file.getFileName().toString());
		assertTrue(error.exists(), error.toString());
		// Removed so a later run does not find this run's file already in the error folder.
		error.delete();
	}

	@Test
	void headlineExportWritesTheAllFile() throws Exception {
		new EparkUtil().createCsv(new ArrayList<>(), new ArrayList<>());
		List<String> lines = Files.readAllLines(sOut.resolve("EPARK_OutputAll.csv"), StandardCharsets.UTF_8);
		// A byte order mark, if the file starts with one, and surrounding whitespace are dropped
		// before the header is compared.
		assertEquals(KikiApplication.Message.getMessage("Epark_Csv_Output_Header").trim(), lines.get(0).replace("\uFEFF", "").trim());
		assertTrue(lines.stream().skip(1).allMatch(String::isBlank), "no animals, no rows");
	}
}
