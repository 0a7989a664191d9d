package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Formats times (milliseconds) as dates. */
public final class DateFormatUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    private DateFormatUtil() {
    }

    /** The time in the pattern ("yyyy-MM-dd HH:mm" when pattern is null). */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern != null ? pattern : DEFAULT_PATTERN, Locale.getDefault())
                .format(new Date(timeMillis));
    }

    /** The start (00:00 of 1 January) of the current year. */
    public static long getYearStartMillis(Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
