/*
 * Converts and formats times kept either as epoch seconds or as 14-digit yyyyMMddHHmmss stamps,
 * which move around as strings or as longs. The Long variants turn the number into its decimal
 * string, run the string conversion and parse the result back, so they need an output pattern that
 * yields only digits. Timezone shifts parse with a SimpleDateFormat set to one zone and format
 * with another set to a different zone; on a parse failure the input comes back unchanged. Display
 * methods pick a 12- or 24-hour pattern from the device setting through is24HourFormat.
 */
package app.prefs;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	// Adds the given number of hours to a timestamp in seconds
	public static long addHours(long utcStamp, long hours) {
		// An hour is 3600 seconds, so addHours(1000, 2) gives 1000 + 7200 = 8200.
		return utcStamp + hours * 60 * 60;
	}

	// return current timestamp in number of seconds since epoch
	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * Reads dateString as wall-clock time in the device's default zone and writes the same instant
	 * in UTC with the same pattern; in a zone two hours ahead of UTC, a stamp ending 120000 comes
	 * out ending 100000.
	 */
	public static String convertLocalToUtc(String format, String dateString) {
		if (format == null) {
			// A null format falls back to the 14-digit stamp pattern used across this class.
			format = "yyyyMMddHHmmss";
		}
		SimpleDateFormat localFormat = new SimpleDateFormat(format, Locale.ENGLISH);
		localFormat.setTimeZone(TimeZone.getDefault());

		SimpleDateFormat utcFormat = new SimpleDateFormat(format, Locale.ENGLISH);
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			// parse throws ParseException when the start of the string does not match the pattern,
			// and the input is then returned unconverted below.
			return utcFormat.format(localFormat.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;

	}

	/**
	 * The stamp is read as local time and shifted to UTC; parsing the result back needs an
	 * all-digit format, or Long.parseLong throws NumberFormatException.
	 */
	public static Long convertLocalToUtcLong(String format, Long utcStamp) {
		return Long.parseLong(convertLocalToUtc(format, Long.toString(utcStamp)));
	}

	/**
	 * Works in the direction opposite to convertLocalToUtc: the string is read as UTC with
	 * fromFormat and written in the default zone with toFormat, so it can also reshape the stamp,
	 * as formatDateDisplayAlt does.
	 */
	public static String convertTimezone(String fromFormat, String toFormat, String dateString) {
		if (fromFormat == null) {
			fromFormat = "yyyyMMddHHmmss";
		}
		if (toFormat == null) {
			toFormat = "yyyyMMddHHmmss";
		}

		SimpleDateFormat fromFormatProvider = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
		fromFormatProvider.setTimeZone(TimeZone.getTimeZone("UTC"));

		SimpleDateFormat toFormatProvider = new SimpleDateFormat(toFormat, Locale.ENGLISH);
		toFormatProvider.setTimeZone(TimeZone.getDefault());

		try {
			return toFormatProvider.format(fromFormatProvider.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateString;
	}

	public static Long convertTimezoneLong(String fromFormat, String toFormat, Long stamp) {
		return Long.parseLong(convertTimezone(fromFormat, toFormat, Long.toString(stamp)));
	}

	/**
	 * The formatter's zone is never set, so the digits give the current wall-clock time in the
	 * device's default zone.
	 */
	public long currentTimestampLong() {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA);
		Date date = new Date();

		return Long.parseLong(dateFormat.format(date));
	}

	public String currentTimestamp() {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA);
		Date date = new Date();

		return dateFormat.format(date);
	}

	// Formats a "yyyyMMddHHmmss" stamp as "MMM dd, yyyy hh:mm:ss a", or with
	// 24h hours when that is the user's setting, for display.
	public String formatDateDisplay(Context context, String dateString, long dateLong) {
		// A null dateString means the caller supplied the stamp as dateLong instead.
		if (dateString == null) {
			dateString = Long.toString(dateLong);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
		String pattern = "MMM dd, yyyy hh:mm:ss a";
		if (is24HourFormat(context))
			pattern = "MMM dd, yyyy HH:mm:ss";

		// Both formatters use the default zone, so no zone shift happens here and the stamp is
		// shown as stored.
		SimpleDateFormat toFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);

		try {
			return toFormat.format(dateFormat.parse(dateString));
		} catch (ParseException e) {
			return dateString;
		}
	}

	// Default pattern is "MMM dd, yyyy hh:mm:ss a" and change it to user setting
	// (12h/24h) then convert it from UTC to the local timezone then display it.
	public String formatDateDisplayAlt(Context context, String dateString, long dateLong) {
		if (dateString == null) {
			dateString = Long.toString(dateLong);
		}
		String pattern = "yyyyMMddHHmmss";
		String toPattern = "MMM dd, yyyy hh:mm:ss a";
		if (is24HourFormat(context))
			toPattern = "MMM dd, yyyy HH:mm:ss";

		// Unlike formatDateDisplay, this goes through convertTimezone, so the stored stamp is
		// treated as UTC and shown in local time.
		return convertTimezone(pattern, toPattern, dateString);
	}

	public long currentUtcTimestampLong() {
		// Builds the local wall-clock stamp first, then shifts it to UTC through the string path.
		return convertLocalToUtcLong(null, currentTimestampLong());
	}

	/**
	 * Only single-character strings get a leading zero, so 5 gives 05 while 12 and -5 stay as they
	 * are.
	 */
	public String padTwoDigits(int digit) {
		String str = Integer.toString(digit);

		if (str.length() == 1) {
			return "0" + str;
		}
		return str;
	}

	public String formatTime(Context context, long dateLong) {
		// Zero, and any value not exactly 14 digits long, return marker strings instead of a time.
		if (dateLong == 0)
			return "Nil E0";
		String dateStr = Long.toString(dateLong);
		if (dateStr.length() != 14)
			return "Nil E14";

		String ampm = "";
		// Characters 8-9, 10-11 and 12-13 of the stamp are hours, minutes and seconds; the date
		// part is ignored.
		int hh = Integer.parseInt(dateStr.substring(8, 10));
		int min = Integer.parseInt(dateStr.substring(10, 12));
		int ss = Integer.parseInt(dateStr.substring(12, 14));

		if (!is24HourFormat(context)) {
			hh = Integer.parseInt(dateStr.substring(8, 10));
			// Hours 12-23 are pm; 0 becomes 12 and 13-23 drop by 12, so 00 shows as 12 am, 12 as
			// 12 pm and 15 as 3 pm.
			ampm = (hh > 11) ? " pm" : " am";
			hh = (hh > 12) ? hh - 12 : hh == 0 ? 12 : hh;
		}
		return hh + ":" + padTwoDigits(min) + ":" + padTwoDigits(ss) + ampm;
	}

	/**
	 * Splits a count of seconds with repeated % and /; 90061 gives 1 s, 1 m, 1 h and 1 day and
	 * prints 01day, 01h, 1m, 01s. With shortised set and more than one day, only the day count is
	 * returned.
	 */
	public String formatDuration(long duration, boolean shortised) {

		StringBuilder sb = new StringBuilder();
		long seconds = duration % 60;
		duration /= 60; // in minutes
		long minutes = duration % 60;

		duration /= 60; // in hours
		long hours = duration % 24;

		duration /= 24; // in days
		if (duration > 0) {
			if (duration < 10)
				sb.append("0");
			if (shortised && duration > 1) {
				sb.append(duration);
				sb.append(" days");
				return sb.toString();
			}
			sb.append(duration);
			sb.append("day, ");
		}

		// Hours appear only when nonzero, while minutes and seconds are always printed.
		if (hours > 0) {
			if (hours < 10)
				sb.append("0");
			sb.append(hours);
			sb.append("h, ");
		}

		sb.append(minutes);
		sb.append("m, ");

		if (seconds < 10)
			sb.append("0");
		sb.append(seconds);
		sb.append("s");

		return sb.toString();
	}

	public boolean is24HourFormat(Context context) {
		// 24 format
		return android.text.format.DateFormat.is24HourFormat(context);
	}

	/**
	 * Same steps as convertTimezoneLong: stamp to string, convertTimezone, then Long.parseLong.
	 */
	public Long convertTimezoneValueLong(String fromFormat, String toFormat, Long stamp) {
		return Long.parseLong(convertTimezone(fromFormat, toFormat, Long.toString(stamp)));
	}
}
