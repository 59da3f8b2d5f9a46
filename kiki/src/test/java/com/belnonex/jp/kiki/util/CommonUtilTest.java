package com.belnonex.jp.kiki.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.TestEnv;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules of CommonUtil the program rests on: dates in the Message bundle's formats, karte numbers,
 * amounts typed in the screens, app-version comparison and the item-id ranges of the masters.
 */
class CommonUtilTest {

	@BeforeAll
	static void start() throws Exception {
		TestEnv.start();
	}

	private static Date date(int y, int m, int d) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(y, m - 1, d);
		return cal.getTime();
	}

	private static String msg(String key) {
		return KikiApplication.Message.getMessage(key);
	}

	@Test
	void datesFormatAndParseWithTheBundleFormats() {
		Date day = date(2023, 12, 17);
		assertEquals("2023/12/17", CommonUtil.convertDateToString(day));
		assertEquals("", CommonUtil.convertDateToString(null));
		assertEquals("2023/12/17 00:00:00", CommonUtil.convertDateToString(day, msg("Common_Timestamp_Ss_Format")));

		String format = msg("Common_Date_Format");
		assertEquals(day, CommonUtil.ConvertStringToDate(format, "2023/12/17"));
		// non-existent dates and trailing text are refused, blanks give null
		assertNull(CommonUtil.ConvertStringToDate(format, "2023/02/30", false));
		assertNull(CommonUtil.ConvertStringToDate(format, "2023/12/17 10:20", false));
		assertNull(CommonUtil.ConvertStringToDate(format, ""));

		// the cloud server's timestamps: with and without millis, keeping the offset; date only
		assertEquals(Date.from(OffsetDateTime.parse("2023-12-17T10:20:30.123+09:00").toInstant()),
				CommonUtil.ConvertStringToDate("2023-12-17T10:20:30.123+09:00"));
		assertEquals(Date.from(OffsetDateTime.parse("2023-12-17T10:20:30Z").toInstant()),
				CommonUtil.ConvertStringToDate("2023-12-17T10:20:30Z"));
		assertEquals(day, CommonUtil.ConvertStringToDate("2023-12-17"));
		assertNull(CommonUtil.ConvertStringToDate("17.12.2023"));

		// the input range of date fields
		assertNotNull(CommonUtil.convertStringToDateWithinRange("0001/01/01"));
		assertNotNull(CommonUtil.convertStringToDateWithinRange("9999/12/30"));
		assertNull(CommonUtil.convertStringToDateWithinRange("9999/12/31"));
	}

	@Test
	void monthStartEndAndAddDays() {
		// "last month" buttons: the month before the typed date (or year-month), leap February
		assertEquals(date(2024, 2, 1), CommonUtil.getMonthStart("2024/03/31", true));
		assertEquals(date(2024, 2, 29), CommonUtil.getMonthEnd("2024/03/31", true));
		assertEquals(date(2023, 12, 1), CommonUtil.getMonthStart("2024/01", true));
		assertEquals(date(2024, 1, 31), CommonUtil.getMonthEnd("2024/01", false));
		// a year only (what the aggregate screen passes when empty) means today
		assertEquals(CommonUtil.getLastMonthStart(), CommonUtil.getMonthStart("2024", true));
		assertEquals(CommonUtil.getThisMonthEnd(), CommonUtil.getMonthEnd("", false));

		assertEquals(date(2024, 1, 1), CommonUtil.addDays(date(2023, 12, 31), 1));
		assertEquals(date(2024, 2, 29), CommonUtil.addDays(date(2024, 3, 1), -1));
		assertNull(CommonUtil.addDays(null, 1));
	}

	@Test
	void ageIsEmptyForABirthDateAfterTheEndDate() {
		// the age shown on the animal screens, up to the demise date
		assertEquals(String.format(msg("AnimalRegist_AnimalAgeFormat"), 1, 2), CommonUtil.getAnimaAgeString("2022", "1", "20", date(2023, 3, 25)));
		// born later in the same month, or in the next month but less than a month later
		assertEquals("", CommonUtil.getAnimaAgeString("2024", "3", "20", date(2024, 3, 10)));
		assertEquals("", CommonUtil.getAnimaAgeString("2024", "4", "20", date(2024, 3, 25)));
	}

	@Test
	void karteNumberTakesTheHospitalPrefixOnlyInACentralizedGroup() {
		Map<String, String> prefixes = Map.of("1000002", "B");
		try {
			KikiApplication.setCentralizedCustomerGroupNo(null);
			assertEquals("231217-1020", CommonUtil.getKarteNo("231217", "1020", "1000002", prefixes));
			assertEquals("231217-1020", CommonUtil.getKarteNo("231217-1020", "1000002"));

			KikiApplication.setCentralizedCustomerGroupNo("G01");
			assertEquals("B-231217-1020", CommonUtil.getKarteNo("231217", "1020", "1000002", prefixes));
			assertEquals("B-231217-1020", CommonUtil.getKarteNo("231217-1020", "1000002", prefixes));
			// a hospital without a prefix, and no hospital
			assertEquals("231217-1020", CommonUtil.getKarteNo("231217", "1020", "1000003", prefixes));
			assertEquals("231217-1020", CommonUtil.getKarteNo("231217", "1020", null, prefixes));
		} finally {
			KikiApplication.setCentralizedCustomerGroupNo(null);
		}
	}

	@Test
	void amountsAreReadAndWrittenWithSeparators() {
		assertEquals(1234, CommonUtil.parseAmountNumber("1,234"));
		assertEquals(1234, CommonUtil.parseAmountNumber("１，２３４"));
		assertEquals(0, CommonUtil.parseAmountNumber("  "));
		assertEquals(-500, CommonUtil.parseAmountNumber("-500"));
		// the screens check the format themselves (the payee amount after its format check failed)
		assertEquals(0, CommonUtil.parseAmountNumber("5x0"));
		// price and discount checks compare against ±99,999,999, beyond int where needed
		assertEquals(-99999999L, CommonUtil.parseAmountLongNumber("-99,999,999"));
		assertEquals(12345678901L, CommonUtil.parseAmountLongNumber("12,345,678,901"));

		assertEquals("1,234,567", CommonUtil.setPriceNumberFormat(new BigDecimal("1234567")));
		assertEquals("0", CommonUtil.setPriceNumberFormat(BigDecimal.ZERO));
		assertEquals("", CommonUtil.setPriceNumberFormat(null));
	}

	@Test
	void appVersionsCompareByNumberPerPart() {
		// login and sync: own version against the server's minimum
		assertTrue(CommonUtil.compareAppVersion("5.10.0", "5.9.0"));
		assertTrue(CommonUtil.compareAppVersion("5.9", "5.9.0"));
		assertFalse(CommonUtil.compareAppVersion("5.8.9", "5.9.0"));
		assertTrue(CommonUtil.compareAppVersion("5.0.0", ""));
		assertFalse(CommonUtil.compareAppVersion("", "5.0.0"));

		// records written by an app from the renewal on
		assertTrue(CommonUtil.compareAppVersionForRenewal("3.10.0", "3.2.0"));
		assertTrue(CommonUtil.compareAppVersionForRenewal("3.1.0", "3.1.0"));
		assertFalse(CommonUtil.compareAppVersionForRenewal("3.0.9", "3.1.0"));
		assertFalse(CommonUtil.compareAppVersionForRenewal(null, "3.1.0"));

		assertTrue(CommonUtil.isAppVersionGreaterThanOrEqual("5.10.0", "5.6.0"));
		assertTrue(CommonUtil.isAppVersionGreaterThanOrEqual("5.6", "5.6.0"));
		assertFalse(CommonUtil.isAppVersionGreaterThanOrEqual("5.5.9", "5.6.0"));
		assertFalse(CommonUtil.isAppVersionGreaterThanOrEqual("abc", "5.6.0"));
		assertFalse(CommonUtil.isAppVersionGreaterThanOrEqual("", "5.6.0"));
	}

	@Test
	void itemIdRanges() {
		// "not selected" choices of the combo boxes
		assertTrue(CommonUtil.isItemIdNotSelected(0));
		assertTrue(CommonUtil.isItemIdNotSelected(999));
		assertFalse(CommonUtil.isItemIdNotSelected(1000));
		assertFalse(CommonUtil.isItemIdNotSelected(-1));

		// reserved: number part 990000 and up
		assertTrue(CommonUtil.isItemIdReserved(11990001));
		assertFalse(CommonUtil.isItemIdReserved(11989999));
		assertFalse(CommonUtil.isItemIdReserved(990000));

		// hospital additions, group master, group additions
		assertTrue(CommonUtil.isItemIdHospitalData(12500000));
		assertTrue(CommonUtil.isItemIdHospitalData(12989999));
		assertFalse(CommonUtil.isItemIdHospitalData(12990000));
		assertTrue(CommonUtil.isItemIdGroupHospitalData(13000000));
		assertFalse(CommonUtil.isItemIdGroupHospitalData(14000000));
		assertTrue(CommonUtil.isItemIdAdding(12500000));
		assertTrue(CommonUtil.isItemIdAdding(13500000));
		assertFalse(CommonUtil.isItemIdAdding(13000000));

		// initial data (read-only in the master editor): the app's own ids only
		assertTrue(CommonUtil.isItemIdInitial(11000001));
		assertFalse(CommonUtil.isItemIdInitial(12500000));
		assertFalse(CommonUtil.isItemIdInitial(13000000));
		assertFalse(CommonUtil.isItemIdInitial(120));
	}
}
