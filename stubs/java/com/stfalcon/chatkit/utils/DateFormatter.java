// Stand-in for chatkit's DateFormatter (com.stfalcon.chatkit), written from its callers in kickoff.
package com.stfalcon.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the chat list: day checks and the date-header text.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public enum Template {
        STRING_DAY_MONTH_YEAR("d MMMM yyyy");

        private final String template;

        Template(String template) {
            this.template = template;
        }

        public String get() {
            return template;
        }
    }

    /**
     * Turns a date header's date into its text; Chatter implements it.
     */
    public interface Formatter {
        String format(Date date);
    }

    public static String format(Date date, Template template) {
        return new SimpleDateFormat(template.get(), Locale.getDefault()).format(date);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, yesterday.getTime());
    }
}
