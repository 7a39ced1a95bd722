package com.bridafen.ekyc_sajag.dateutil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import structure.StructDate;

/**
 * Most numeric dates here count seconds from local midnight, 1 Jan 1980, as built by new Date(80,
 * 0, 1) in the default time zone.
 */
public class DateUtil {

	private static String className = "DateUtil";

	/**
	 * This method used to format date like returned string date.
	 * 
	 * @param date
	 *            Date formatted date.
	 * @param formatter
	 *            String format.
	 * @return Date string as per formatter.
	 */
	@SuppressWarnings("deprecation")
	public static String dateFormatter(Date date, String formatter) {
		String formattedDate = "";
		try {
			// A date equal to the 1980 base means "no date" and gives "". Any exception, such as a
			// null date or a bad pattern, also gives "".
			Date oldDate = new Date(80, 0, 1);
			if (date.getTime() != oldDate.getTime()) {
				SimpleDateFormat sdf = new SimpleDateFormat(formatter);
				formattedDate = sdf.format(date);
			}
		} catch (Exception e) {
		}
		return formattedDate;
	}

	/**
	 * This method used to format date like returned string date.
	 * 
	 * @param iSecs
	 *            Date in form of seconds.
	 * @param formatter
	 *            String formatter.
	 * @return Date string as per formatter.
	 */
	@SuppressWarnings("deprecation")
	public static String dateFormatter(int iSecs, String formatter) {
		String s = "";
		try {
			Date oldDate = new Date(80, 0, 1);
			// Multiplying by 1000L widens to long before the multiply. For example, iSecs 86400
			// gives 2 Jan 1980.
			long mSeconds = oldDate.getTime() + iSecs * 1000L;
			Date date = new Date(mSeconds);
			SimpleDateFormat sdf = new SimpleDateFormat(formatter);
			s = sdf.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * This method used to return formatted date from DateTime referenced from
	 * Jan 1, 1970
	 * 
	 * @param time
	 *            DateTime referenced from Jan 1, 1970, in seconds or milliseconds
	 * @param format
	 *            string formatter
	 * @return Formatted date by string formatter.
	 */
	@SuppressWarnings("deprecation")
	public static String getDateTime1970(long time, String format) {
		String s;
		try {
			// More than 10 digits is read as milliseconds and divided by 1000; otherwise the value
			// is read as seconds.
			long l = String.valueOf(time).trim().length() > 10 ? time / 1000
					: time;
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			s = sdf.format(new Date(l * 1000L));
		} catch (Exception e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	/**
	 * This method converts string date to number formatted date.
	 * 
	 * @param strDate
	 *            String formatted date
	 * @param formatter
	 *            formatter of string date
	 * @return number value of date
	 */
	@SuppressWarnings("deprecation")
	public static int strDateToNumber(String strDate, String formatter) {
		int i = 0;
		try {
			DateFormat sdf = new SimpleDateFormat(formatter);
			Date date = sdf.parse(strDate);
			long seconds = date.getTime() / 1000;
			Date prevDate = new Date(80, 0, 1);
			// An int holds about 68 years of seconds past 1980 before the cast wraps. A parse
			// failure returns 0.
			i = (int) (seconds - prevDate.getTime() / 1000);
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		return i;
	}

	/**
	 * This method converts hh, mm, ss of today and returns no of seconds from Jan 1, 1980.
	 * 
	 * @param h
	 *            Hour
	 * @param m
	 *            Minute
	 * @param s
	 *            Second
	 * @return number value of date
	 */
	@SuppressWarnings("deprecation")
	public static long getFixTimeInNumber(int h, int m, int s) {
		long l = 0;
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, h);
			cal.set(Calendar.MINUTE, m);
			cal.set(Calendar.SECOND, s);
			// Milliseconds are cleared so the result is a whole number of seconds. getFixTime
			// keeps them.
			cal.set(Calendar.MILLISECOND, 0);

			long seconds = cal.getTimeInMillis() / 1000;

			Date prevDate = new Date(80, 0, 1);
			l = seconds - (prevDate.getTime() / 1000);
		} catch (Exception e) {
		}
		return l;
	}

	/**
	 * This method returns today's date with the time set to hh, mm, ss.
	 * 
	 * @param h
	 *            Hour
	 * @param m
	 *            Minute
	 * @param s
	 *            Second
	 * @return date with the given time, or null on failure
	 */
	@SuppressWarnings("deprecation")
	public static Date getFixTime(int h, int m, int s) {
		Date date;
		try {
			date = new Date();
			date.setHours(h);
			date.setMinutes(m);
			date.setSeconds(s);
		} catch (Exception e) {
			date = null;
		}
		return date;
	}

	/**
	 * Compares time of day in UTC, since getTime counts from UTC midnight. Returns the millisecond
	 * difference, negative when d1 is earlier; it always fits an int.
	 */
	public static int compareTimes(Date d1, Date d2) {
		int t1;
		int t2;
		t1 = (int) (d1.getTime() % (24 * 60 * 60 * 1000L));
		t2 = (int) (d2.getTime() % (24 * 60 * 60 * 1000L));
		return (t1 - t2);
	}

	/**
	 * This method counts the no of days followed from 1900.
	 * 
	 * @param strDate Date in dd/mm/yyyy format, split by seperator
	 * @return total number of days followed from 1900
	 */
	public static int getDaysSince1900(String strDate, String seperator) {
		// split takes a regex, so separators like "." or "|" must be escaped. Parts are read as
		// day, month, year.
		String strArr[] = strDate.split(seperator);

		int day = Integer.parseInt(strArr[0]);
		int month = Integer.parseInt(strArr[1]);
		int year = Integer.parseInt(strArr[2]);

		Calendar now = Calendar.getInstance();
		Calendar tmp = Calendar.getInstance();
		tmp.set(0, 0, 1);

		int days = 0;
		// Years before 1900 skip the loop and add nothing.
		for (int i = 1900; i < year; i++) {
			tmp.set(Calendar.YEAR, i);
			int daysForThatYear = tmp.getActualMaximum(Calendar.DAY_OF_YEAR);
			days += daysForThatYear;
			System.out.printf("year:%4d days in the year:%3d, total days:%6d\n", 
					i, daysForThatYear, days);
		}

		now.set(Calendar.YEAR, year);
		now.set(Calendar.MONTH, month - 1);
		now.set(Calendar.DAY_OF_MONTH, day);
		int daysThisYear = now.get(Calendar.DAY_OF_YEAR);
		System.out.printf("year:%4d days in the year:%3d, total days:%6d\n",
				now.get(Calendar.YEAR), daysThisYear, days);

		// Subtracting 1 makes 1 Jan 1900 give 0 and 2 Jan 1900 give 1.
		return (days + daysThisYear - 1);
	}
	
	
	/**
	 * Takes seconds since 1970. Returns whole days since the tenth anniversary of that time,
	 * negative before it. -1 is returned on error and also as a real value.
	 */
	public static int compareDatesChgPwd(long lastPassChangeDate)
	{
		int i=-1;
		try
		{
			Calendar calendar = Calendar.getInstance();
			long currDate = calendar.getTimeInMillis();
			calendar.setTimeInMillis(lastPassChangeDate * 1000);
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 10);
			i = (int) ((currDate-calendar.getTimeInMillis())/(86400*1000));
		}catch(Exception e){}
		
		return i;
	}
	
	/**
	 * lastPassChangeDate must be on the same scale as getDateInNumber. The result is whole days,
	 * truncated, or -1 on error.
	 */
	public static int compareDates(long lastPassChangeDate)
	{
		int i=-1;
		try
		{
			StructDate currDate = new StructDate("CurrDate", new Date());
			int cDate = (int)currDate.getDateInNumber();
			i = (int) ((cDate-lastPassChangeDate)/(86400));
		}catch(Exception e){}
		
		return i;
	}
	
	/**
	 * This method counts the time difference between now and 8am of today in seconds.
	 * 
	 * @return int value
	 */
	@SuppressWarnings("deprecation")
	public static int getTimeDiffInSeconds() {
		int s = 0;
		try {
			Calendar date = new GregorianCalendar();
			date.set(Calendar.HOUR_OF_DAY, 8);
			date.set(Calendar.MINUTE, 0);
			date.set(Calendar.SECOND, 0);
			date.set(Calendar.MILLISECOND, 0);
			long startTime = date.getTimeInMillis() / 1000;
			long currTime = System.currentTimeMillis() / 1000;
			// Times before 08:00 give negative values.
			s = (int) (currTime - startTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/** 
	 * This method used to convert current time in long from Jan 1, 1980.
	 * @return long current time in nuber
	 */
	@SuppressWarnings("deprecation")
	public static long getcurrentLongTimeFrom1980() {
		long l;
		try {
			StructDate currDate = new StructDate("CurrDate", new Date());
			l = currDate.getDateInNumber();
		} catch (Exception pe) {
			pe.printStackTrace();
			l = 0;
		}
		return l;
	}

	/**
	 * Converts date to no referenced from Jan 1, 1980.
	 * @param strDate date in ddMMMyy format
	 * @return seconds since Jan 1, 1980, or 0 if the date cannot be parsed
	 */
	@SuppressWarnings("deprecation")
	public static long DToN(String strDate) {
		long l;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyy");
			// The string is parsed as GMT but the 1980 base is local. In UTC+5:30 every result is
			// 19800 seconds larger. A two-digit yy resolves to within 80 years before and 20 years
			// after now.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = sdf.parse(strDate);
			long seconds = date.getTime() / 1000;
			Date prevDate = new Date(80, 0, 1);
			l = seconds - (prevDate.getTime() / 1000);
		} catch (ParseException pe) {
			pe.printStackTrace();
			l = 0;
		}
		return l;
	}

	/**
	 * Compares by ddMMMyy text, so only the day counts, not the time.
	 */
	public static boolean isCurrDate(int date)
	{
		boolean flag = false;
		StructDate currDate = new StructDate("CurrDate", new Date());
		String strCurrDate = DateUtil.dateFormatter(currDate.getValue(),DFConstraint.DDMMMYY);
		
		StructDate prevDate = new StructDate("", date);
		String strPrevDate = DateUtil.dateFormatter(prevDate.getValue(), DFConstraint.DDMMMYY);
		if(strCurrDate.equalsIgnoreCase(strPrevDate))
		{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * dwmy is a Calendar field constant such as Calendar.DATE. Returns seconds since 1980,
	 * truncated to int, or 0 on error.
	 */
	@SuppressWarnings("deprecation")
	public static int addDaysInDate(int dwmy,int noOfCount)
	{
		long l=0;
		try
		{
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(dwmy, noOfCount);
			
			long seconds = c.getTime().getTime() / 1000;
			Date prevDate = new Date(80, 0, 1);
		    l =seconds - (prevDate.getTime() / 1000);
		}catch(Exception e){}
		return (int)l;
	}
	/**
	 * Same-day check by ddMMMyy text. Any exception returns false.
	 */
	@SuppressWarnings("deprecation")
	public static boolean compareDateWithCurrDate(StructDate date)
	{
	    boolean flag = false;
	    try
	    {
	    	String strDate= DateUtil.dateFormatter(date.getValue(),DFConstraint.DDMMMYY);
			StructDate currDate = new StructDate("",  new Date());
			String strCurrDate = DateUtil.dateFormatter(currDate.getValue(),DFConstraint.DDMMMYY);
			
			if(strDate.equalsIgnoreCase(strCurrDate))
			{
				flag = true;
			}
	    }catch(Exception e){}
		return flag;
	}
	

}
