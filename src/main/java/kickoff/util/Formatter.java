/*
 * Static helpers that turn counts, durations and timestamps into display strings and clean up
 * typed digits. format reduces a count to a B, M or K unit, with formatOrder choosing zero, one or
 * two decimals, and falls back to plain digits. The time helpers pad with doubleDigit, and
 * getMatchTime combines getMatchDate rounding with labels from Settings.localization. getMatchTime
 * fills a MatchTime from a timestamp compared with Globals.time.
 */
package kickoff.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

public class Formatter {
	
	/**
	 * Returns k divided by number as text with the suffix, or null when the value is below 1 so
	 * the caller can try a smaller unit. Values that round to 100 or more get no decimals, from 10
	 * one decimal, and from 1 two decimals. With cutLast false, trailing zeros are trimmed.
	 * Example: k=1,500,000 and number=1,000,000 give 1.50 with cutLast true and 1.5 with it false.
	 */
	private static String formatOrder(long k,int number, String suffix, boolean cutLast) {
		double numberValue = (double) k/number;
		long rounded = Math.round(numberValue);
		if(rounded >= 100) return rounded+suffix;
		
		String oneDecimal = String.format("%.1f", numberValue);
		// Drops the trailing zero and the separator before it, so 12.0 becomes 12.
		if(!cutLast && oneDecimal.charAt(oneDecimal.length()-1)=='0') oneDecimal = oneDecimal.substring(0, oneDecimal.length()-2);
		
		// Parses with the default-locale NumberFormat because String.format also uses the default
		// locale, so a comma separator still reads back correctly.
		NumberFormat nf = NumberFormat.getInstance();
		
		double pointOneValue = 0;
				
		try {
			pointOneValue = nf.parse(oneDecimal).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(pointOneValue>=10) return oneDecimal+suffix;
		
		String twoDecimals = String.format("%.2f", numberValue);
		
		// When both decimals are zero the separator goes too (1.00 becomes 1); when only the last
		// is zero, one char is dropped (1.50 becomes 1.5).
		if(!cutLast && twoDecimals.charAt(twoDecimals.length()-1)=='0') 
		if(twoDecimals.charAt(twoDecimals.length()-2)=='0')
		twoDecimals = twoDecimals.substring(0, twoDecimals.length()-3);
		else twoDecimals = twoDecimals.substring(0, twoDecimals.length()-1);
		
		double pointTwoValue = 0;
		
		try {
			pointTwoValue = nf.parse(twoDecimals).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(pointTwoValue>=1) return twoDecimals+suffix;
		
		return null;

	}
	
	public static String formatPos(String[] pos) {
		StringBuilder s = new StringBuilder();
		String d = "";
		for (String part : pos) {
			s.append(d);
			s.append(part);
			d = ",";
		}
		return s.toString();
	}
	
	public static String format(long k) {
		return Formatter.format(k, " ");
	}
		
	public static String format(long k, String space) {
		return Formatter.format(k, space, true);
	}
	
	/**
	 * Example: -2500 becomes k=2500 with no space. The B and M tries return null and K gives 2.50K
	 * with the default cutLast, so the result is -2.50K.
	 */
	public static String format(long k, String space, boolean cutLast) {
		boolean negative = k < 0;
	
		if (negative) {
			k = -k;
			space = "";
		}

		String r = Formatter.formatOrder(k, 1000000000, space + "B", cutLast);
		if (r != null) return (negative ? "-" : "") + r;

		r = Formatter.formatOrder(k, 1000000, space + "M", cutLast);
		if (r != null) return (negative ? "-" : "") + r;

		r = Formatter.formatOrder(k, 1000, space + "K", cutLast);
		if (r != null) return (negative ? "-" : "") + r;

		// Below 1,000 the digits are returned unchanged.
		return (negative ? "-" : "") + String.valueOf(k);
	} 
	
	public static String formatSeconds(int seconds) {
		return formatSeconds(seconds,false);
	}
	
	/**
	 * Without displayDays, hours are not capped at 24, so 90061 gives 25:01:01. With displayDays
	 * and at least one day, only days and hours are shown, each followed by its localized label.
	 */
	public static String formatSeconds(int seconds,boolean displayDays) {
		StringBuilder str = new StringBuilder();
		
		
		int days = seconds / 86400;
		
		if(displayDays) {
			if(days > 0) 
				str.append(days).append(Settings.localization.get("day")).append(' ');
			seconds = seconds % 86400;
		}
		
		int hours = seconds / 3600;
		// Zero hours are left out entirely, so 125 seconds give 02:05.
		if(hours > 0) str.append(hours);
		
		if(days > 0 && displayDays) {
			str.append(Settings.localization.get("hour"));
		} else {
			if(hours > 0) str.append(':');
			seconds = seconds % 3600;
			int minutes = seconds / 60;
			str.append(doubleDigit(minutes)).append(':');
			seconds = seconds % 60;
			str.append(doubleDigit(seconds));
		}
		
		
		return str.toString();
	}
	
	/**
	 * With zero fraction digits the value is rounded to a whole number in default-locale grouping,
	 * so the separator char does not appear.
	 */
	public static String numberFormat(double number) {
		return Formatter.numberFormat(number, 0, ' ');
	}
	
	public static String numberFormat(double number, int maxFractionDigit) {
		return Formatter.numberFormat(number, maxFractionDigit, '\0');
	}
	
	public static String numberFormat(double number, int maxFractionDigit, char fractionDigitCharacter) {
		
		// The cast requires the default locale's NumberFormat to be a DecimalFormat.
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
		
		// The value '\0' keeps the locale's decimal separator. Any other char replaces it, on
		// symbols built for the default locale.
		if(fractionDigitCharacter != '\0') {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator(fractionDigitCharacter);
			format.setDecimalFormatSymbols(symbols);
		}


		format.setMaximumFractionDigits(maxFractionDigit);
		
		
		return format.format(number);
	}
	
	public static String doubleDigit(int number) {
		
		String str = "";
		
		// Negatives become 00, and numbers of three or more digits are kept whole.
		if(number < 0) str = "00";
		else if(number < 10) str = "0"+number;
		else str = String.valueOf(number);
		
		return str;
	}
	
	/**
	 * Keeps at most 10 digits of the text and groups them by three from the right, so 12a34567
	 * gives 1,234,567. Text with no digits gives an empty string.
	 */
	public static String validatePrice(String text) {
		String all = fromDigits(text);
		if (all.length() == 0) return "";

		String str = "";
		for (int i = all.length() - 1; i != -1; --i) {
			str = all.charAt(i) + str;
			int rev_i = all.length() - i;
			// rev_i counts the digits taken so far. The length check stops a leading comma when
			// the digit count is a multiple of three.
			if(rev_i < all.length() && rev_i % 3 == 0) str = "," + str;
		}

		return str;

	}
	
	public static String fromDigits(String str) {
		String res = "";
		for(int i=0;i!=str.length();++i) {
			char ch = str.charAt(i);
			// Character.isDigit also accepts non-ASCII Unicode digits, and collecting stops once
			// 10 digits are held.
			if(Character.isDigit(ch)) res += ch;
			if(res.length() >= 10) break;
		}
		return res;
	}
	
	/**
	 * Reads the string as unsigned hexadecimal, ignoring case, so 1f gives 16+15=31. Other chars
	 * add nothing but still take a digit place, so 1-F gives 256+15=271.
	 */
	public static long fromHex(String str) {
		str = str.toUpperCase();
		int power = str.length() - 1;
		long val = 0;
		
		for(int i=0;i!=str.length();++i) {
			int ch = str.charAt(i);

			if(ch > 47 && ch < 58) {
				// Math.pow yields a double, and the compound assignment narrows the sum back to
				// long.
				val += (ch-48) * Math.pow(16, power);
			} else if(ch > 64 && ch < 71) {
				val += (ch - 55) * Math.pow(16, power);
			}

			--power;			
		}
		
		return val;
	}
	
	/**
	 * Returns now plus diff seconds, with epoch seconds rounded to the nearest multiple of 300. A
	 * remainder of 150 or more rounds up, so 1449 becomes 1500 and 1349 becomes 1200.
	 */
	public static Calendar getMatchDate(int diff) {
		
		Calendar now = Calendar.getInstance();
		Calendar result = Calendar.getInstance();
		
		int time = (int)(now.getTimeInMillis() / 1000L + diff);
		
		int remainder = time % 300;
		
		if(remainder != 0) {
			if(remainder >= 150)
				time += (300 - remainder);
			else if(remainder < 150)
				time -= remainder;
		}
		
		result.setTimeInMillis(time * 1000L);
		return result;
	}
	
	/**
	 * diff is gmtTimestamp minus the Globals.time seconds value. It is stored in the result and
	 * passed as the argument of the day labels.
	 */
	public static MatchTime getMatchTime(int gmtTimestamp,String status) {
		MatchTime t = new MatchTime();
		t.diff = gmtTimestamp - Globals.time.getSeconds();
		String time;
		
		Calendar now = Calendar.getInstance();
		Calendar target = getMatchDate(t.diff);

		
		// Within the next hour the time shows as a countdown, and diff/60 is integer division, so
		// 119 s gives 1 minute. Otherwise it shows HH:mm of the rounded start.
		if(t.diff < (3600) && t.diff >= 0) {
			if(t.diff < 60)
				time = Settings.localization.get("seconds",t.diff);
		    else
		    	time = Settings.localization.get("minutes",Math.round(t.diff / 60));
		} else { 	
			time = Formatter.doubleDigit(target.get(Calendar.HOUR_OF_DAY)) + ":" + Formatter.doubleDigit(target.get(Calendar.MINUTE));
		}
		
		String day;	
		
		// Status p uses the live label and reports diff as 0 whatever the timestamp.
		if("p".equals(status)) {
			day = Settings.localization.get("live");
			t.diff = 0;
		} else {
			// Day labels compare calendar dates of the rounded start with now, in the default time
			// zone.
			if(target.get(Calendar.YEAR) == now.get(Calendar.YEAR) && target.get(Calendar.MONTH) == now.get(Calendar.MONTH) && target.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
				if("e".equals(status))
					day = Settings.localization.get("match.played",t.diff);
				else
					day = Settings.localization.get("match.today",t.diff);
			} else {
				Calendar tomorrow = Calendar.getInstance();
				// Tomorrow is taken as now plus 24 hours.
				tomorrow.setTimeInMillis((86400000L)+now.getTimeInMillis());
				
				if(target.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) && target.get(Calendar.MONTH) == tomorrow.get(Calendar.MONTH) && target.get(Calendar.DAY_OF_MONTH) == tomorrow.get(Calendar.DAY_OF_MONTH)) {
					day = Settings.localization.get("match.tomorrow",t.diff);
				} else {
					// Calendar.MONTH is zero-based, hence the +1. The result reads dd/MM, so 5
					// March gives 05/03.
					day = Formatter.doubleDigit(target.get(Calendar.DAY_OF_MONTH)) + "/" + Formatter.doubleDigit(target.get(Calendar.MONTH)+1);
				}
			}
		}
		
		t.time = time;
		t.day = day;
	
		return t;
	}

    /**
     * Treats ltst as a duration in seconds. It reads GMT fields at that instant and adds 24 hours
     * for each day past 1 January, so 90061 gives 25:01:01, 75 gives 01:15 and 5 gives 05.
     */
    public static String getTimeStr(int ltst) {
		Calendar cal = Calendar.getInstance();
		// GMT makes an ltst of zero land on 00:00:00 of day 1 with no zone offset.
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		cal.setTimeInMillis(ltst * 1000L);
		int day_hour = cal.get(Calendar.DAY_OF_YEAR) > 1 ? (cal.get(Calendar.DAY_OF_YEAR) - 1) * 24 : 0;

		if (cal.get(Calendar.HOUR_OF_DAY) + day_hour > 0) {
			return doubleDigit(cal.get(Calendar.HOUR_OF_DAY) + day_hour) + ":" +
					doubleDigit(cal.get(Calendar.MINUTE)) + ":" +
					doubleDigit(cal.get(Calendar.SECOND));
		} else {
			if (cal.get(Calendar.MINUTE) > 0) {
				return doubleDigit(cal.get(Calendar.MINUTE)) + ":" +
						doubleDigit(cal.get(Calendar.SECOND));
			} else {
				return "" + doubleDigit(cal.get(Calendar.SECOND));
			}
		}
	}
}
