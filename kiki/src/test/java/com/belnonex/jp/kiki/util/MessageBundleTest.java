/*
 * Checks the Message bundle against the program's sources, and its date patterns against
 * themselves. The two key tests scan the tree named by the system property kiki.sourceDir: Java
 * files for literal keys passed to Message.getMessage or formatMessage, and FXML views for %key
 * attributes. They fail with every key the bundle lacks. The date test formats one fixed instant
 * with each DATE_KEYS pattern, parses the text and formats it again. All tests share one
 * Internarionalization loaded before them.
 */
package com.belnonex.jp.kiki.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Message bundle, loaded through Internarionalization as the program loads it: it holds every
 * key the code and the views name, and its date patterns read back the dates they write.
 */
class MessageBundleTest {

	/** A key passed as a whole string literal to Message.getMessage / formatMessage. */
	private static final Pattern CODE_KEY = Pattern.compile(
			"Message\\.(?:getMessage|formatMessage)\\(\\s*\"([^\"\\\\]+)\"\\s*[,)]");
	/** A %Key attribute value of an FXML view. */
	private static final Pattern FXML_KEY = Pattern.compile("=\"%([A-Za-z_][A-Za-z0-9_.]*)\"");

	/** The keys whose values the code formats and parses dates with. */
	private static final String[] DATE_KEYS = {
			"AnimalInfoRefer_DateFormat", "AnimalInfoRefer_DateFormat_Year", "AnimalInfoRefer_DateFormat_Year_Month",
			"AnimalRegist_DateFormat", "BillMedicalDetail_VaccineNextDateFormat", "Common_DateAndDayOfTheWeek_Format",
			"Common_DateAndDayOfTheWeek_FormatPrint", "Common_DateAndDayOfTheWeek_Format_ja", "Common_Date_Format",
			"Common_Date_FormatPrint", "Common_Date_FormatPrint_MonthDay", "Common_Date_FormatPrint_MonthDay_JP",
			"Common_Date_FormatPrint_Year", "Common_Date_FormatPrint_YearMonth", "Common_Date_FormatPrint_YearMonth_Zero",
			"Common_Date_FormatPrint_Zero", "Common_Date_Format_Month", "Common_Date_Format_Year", "Common_Date_Pcs_Format",
			"Common_KarteNo_First_Date_Format", "Common_KarteNo_Second_Date_Format", "Common_LogProcessTimeFormat",
			"Common_Month_Format", "Common_NoSeparateDate_Format", "Common_NoSeparateDate_MonthDayFormat",
			"Common_Time_Format", "Common_Time_Format_MilliSecond_NoColon", "Common_Time_Format_NoSecond",
			"Common_Timestamp_DayOfTheWeek_Format", "Common_Timestamp_Format", "Common_Timestamp_Pcs_Format",
			"Common_Timestamp_Ss_Format", "Common_Timestamp_Ss_Format_NoSlash",
			"Common_Timestamp_yyyyMMdd_DayOfTheWeek_Japanese_Char_Format", "Common_Year_Format", "Common_Year_Pcs_Format",
			"CreateDailyAccount_Date_Format_Daily", "CreateDailyAccount_Date_Format_Monthly",
			"CreateDailyAccount_Date_Format_Year", "DmCommentDateFormat", "DmDateFormat",
			"EHR_temporary_measure_result_date_format", "Epark_Output_FileName_Date_Format", "EstimateRegist_DateFormat",
			"KeeperInfoRefer_DateFormat", "KeeperRegist_DateFormat_RegistDate",
			"PushNotificationPastHistoryDetail_Nextday_Date_Format", "ReceiptIpetList_Format_ReceptDate",
			"ReceiptMedicalDetail_BillMonthFormat", "ReceiptMedicalDetail_DateFormat",
			"ReceptMedicalDetail_Format_ReceptDate" };

	private static Internarionalization sMessage;

	@BeforeAll
	static void load() throws Exception {
		// The locale is the JVM default, so which bundle is checked can depend on the machine that
		// runs the tests.
		sMessage = new Internarionalization(Locale.getDefault());
	}

	/**
	 * Walks the folder recursively and reads each file whose name ends with suffix as UTF-8. It
	 * returns group 1 of every match, duplicates included. A key built at run time or passed in a
	 * variable is never matched, so it is never checked.
	 */
	private static List<String> keysIn(String folder, String suffix, Pattern pattern) throws IOException {
		String sourceDir = System.getProperty("kiki.sourceDir");
		// Without the property, Path.of would fail on null; this gives a message naming where the
		// property is set instead.
		assertNotNull(sourceDir, "system property kiki.sourceDir (surefire configuration)");
		List<String> found = new ArrayList<String>();
		try (Stream<Path> files = Files.walk(Path.of(sourceDir, folder))) {
			// The cast makes the stream's iterator method an Iterable so the for-each can run over
			// it.
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(suffix))::iterator) {
				Matcher m = pattern.matcher(Files.readString(file, StandardCharsets.UTF_8));
				while (m.find()) {
					found.add(m.group(1));
				}
			}
		}
		return found;
	}

	private static void assertAllInBundle(List<String> keys, String where) {
		// More than 100 keys guards against a vacuous pass: a wrong sourceDir or a pattern that
		// stopped matching would find nothing and report nothing missing.
		assertTrue(keys.size() > 100, "too few keys found in " + where + ": " + keys.size());
		ResourceBundle bundle = sMessage.getResourceBundle();
		// The sorted set lists each missing key once, however often the sources name it.
		TreeSet<String> missing = new TreeSet<String>();
		for (String key : keys) {
			// ResourceBundle.containsKey also searches the parent bundles.
			if (!bundle.containsKey(key)) {
				missing.add(key);
			}
		}
		assertTrue(missing.isEmpty(), "keys of " + where + " missing from Message.properties: " + missing);
	}

	@Test
	void everyKeyTheCodeNamesIsInTheBundle() throws IOException {
		assertAllInBundle(keysIn("java", ".java", CODE_KEY), "the Java sources");
	}

	@Test
	void everyKeyTheViewsNameIsInTheBundle() throws IOException {
		assertAllInBundle(keysIn("resources", ".fxml", FXML_KEY), "the FXML views");
	}

	@Test
	void everyDatePatternReadsBackWhatItWrites() {
		Calendar cal = Calendar.getInstance();
		// clear() resets every field, milliseconds included, so the instant does not depend on
		// when the test runs.
		cal.clear();
		// a pattern that is invalid, or whose text does not read back whole (non-lenient), fails
		cal.set(2023, Calendar.DECEMBER, 17, 15, 42, 36);
		cal.set(Calendar.MILLISECOND, 123);
		Date date = cal.getTime();
		for (String key : DATE_KEYS) {
			String format = sMessage.getMessage(key);
			String text = CommonUtil.convertDateToFormattedString(date, format);
			Date back = CommonUtil.ConvertStringToDate(format, text, false);
			assertNotNull(back, key + "=" + format + " does not parse " + text);
			// The test compares texts, not dates, so a pattern that drops fields still passes; a
			// year-only pattern writes 2023, reads back 1 January 2023 and writes 2023 again.
			assertEquals(text, CommonUtil.convertDateToFormattedString(back, format), key + "=" + format);
		}
	}
}
