/*
 * Computes business-day boundaries from a configured hospital start time given in hours and
 * minutes. A business day runs from the start time on one date to the same time on the next date.
 * So getToday reports the previous date while the clock is between midnight and the start time.
 * getHospitalStartDate and getHospitalEndDate keep the target's date and overwrite its time of day
 * with the start time, and the end date first moves one day forward. With no usable setting the
 * start time is 00:00, so business days match calendar days.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class HospitalBusinessHour
{
	private HospitalBusinessHour()
	{
	}

	/**
	 * Returns null when HospitalStartTime is empty or does not parse with the no-seconds time
	 * format. The parse error is swallowed, so a bad value behaves like a missing one.
	 */
	private static Date getHospitalStartTimeFromConfig()
	{
		String strHospitalStartTime = ConfigurationAccess.getConfig("HospitalStartTime");

		Date hospitalStartTime = null;
		if(!CommonUtil.strIsEmpty(strHospitalStartTime)) //config設定なし時考慮
		{
			SimpleDateFormat sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"));
			try
			{
				hospitalStartTime = sdf.parse(strHospitalStartTime);
			} catch(ParseException e)
			{
			}
		}

		return hospitalStartTime;
	}

	public static Date getToday()
	{
		//基準日時設定
		Calendar midNight = Calendar.getInstance();
		// Captured before the time fields are cleared, so the comparison below uses the actual
		// current time.
		Date pcDate = midNight.getTime(); //現在日時これは適正
		midNight.set(Calendar.HOUR_OF_DAY, 0); //00:00:00.000
		midNight.set(Calendar.MINUTE, 0);
		midNight.set(Calendar.SECOND, 0);
		midNight.set(Calendar.MILLISECOND, 0);
		Date resultDate = midNight.getTime();

		long longMidnight = midNight.getTimeInMillis(); //基準日の0時(現在日時適正)

		long longPcDate = pcDate.getTime(); //PC日時(現在日時適正)
		//業務日=(基準日-1)の病院開始時間からbaseの病院開始時間まで
		long longHospitalStartDate = getHospitalStartDate(midNight.getTime()).getTime();

		// Example with a 02:00 start: at 01:00, midnight ≤ 01:00 < 02:00 holds, so one day is
		// subtracted and the previous day's midnight is returned. At 03:00 today's midnight is
		// returned. With a 00:00 start the range is empty, and today is always returned.
		if((longMidnight <= longPcDate) && (longPcDate < longHospitalStartDate)) //01:00<02:00の場合
		{
			midNight.add(Calendar.DATE, -1);
			resultDate = midNight.getTime();
		}

		return resultDate;
	}

	private static Date getHospitalStartTime()
	{
		//時刻設定
		Calendar cal1 = Calendar.getInstance();
		// After clear, getTime yields the epoch date at 00:00:00.000 local time. Only hour and
		// minute are copied in, so seconds and milliseconds stay 0.
		cal1.clear(); //0:0:0.000
		Date hospitalStartTimeFromConfig = getHospitalStartTimeFromConfig(); //時間取得
		if(hospitalStartTimeFromConfig != null)
		{
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(hospitalStartTimeFromConfig);
			cal1.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
			cal1.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
		}
		return cal1.getTime(); //HH:mm:00.000(秒は0)しかセットしてない
	}

	public static Date getHospitalStartDate(String targetDateStr) throws ParseException
	{
		return getHospitalStartDate(convertStringToDate(targetDateStr));
	}

	public static Date getHospitalStartDate(Date targetDate)
	{
		Calendar targetCal = Calendar.getInstance();
		targetCal.setTime(targetDate); //クローン作って時刻セット
		Calendar hospitalStartTimeCal = Calendar.getInstance();
		// Only time-of-day fields come from the start time and the date of targetDate is kept:
		// with a 02:00 start, any time on day D becomes D at 02:00:00.000.
		hospitalStartTimeCal.setTime(getHospitalStartTime());
		targetCal.set(Calendar.HOUR_OF_DAY, hospitalStartTimeCal.get(Calendar.HOUR_OF_DAY)); //時
		targetCal.set(Calendar.MINUTE, hospitalStartTimeCal.get(Calendar.MINUTE)); //分
		targetCal.set(Calendar.SECOND, hospitalStartTimeCal.get(Calendar.SECOND)); //秒
		targetCal.set(Calendar.MILLISECOND, hospitalStartTimeCal.get(Calendar.MILLISECOND)); //ミリ秒
		return targetCal.getTime();
	}

	public static Date getHospitalEndDate(String targetDateStr) throws ParseException
	{
		return getHospitalEndDate(convertStringToDate(targetDateStr));
	}

	public static Date getHospitalEndDate(Date targetDate)
	{
		Calendar targetCal = Calendar.getInstance();
		targetCal.setTime(targetDate); //クローン作って時刻セット
		Calendar hospitalStartTimeCal = Calendar.getInstance();
		hospitalStartTimeCal.setTime(getHospitalStartTime());
		// Moves forward first, so with a 02:00 start the end for day D is D+1 at 02:00, which
		// equals the next business day's start. Adding to DAY_OF_MONTH rolls over month and year
		// ends.
		targetCal.add(Calendar.DAY_OF_MONTH, 1);
		targetCal.set(Calendar.HOUR_OF_DAY, hospitalStartTimeCal.get(Calendar.HOUR_OF_DAY)); //時
		targetCal.set(Calendar.MINUTE, hospitalStartTimeCal.get(Calendar.MINUTE)); //分
		targetCal.set(Calendar.SECOND, hospitalStartTimeCal.get(Calendar.SECOND)); //秒
		targetCal.set(Calendar.MILLISECOND, hospitalStartTimeCal.get(Calendar.MILLISECOND)); //ミリ秒
		return targetCal.getTime();
	}

	private static Date convertStringToDate(String str) throws ParseException
	{
		// Used by the String overloads; text that does not match Common_Date_Pcs_Format throws
		// ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Pcs_Format"));
		return sdf.parse(str);
	}
}
