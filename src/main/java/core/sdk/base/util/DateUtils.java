package core.sdk.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as a passport's chip gives them (YYMMDD) and as the SDK sends them (yyyy-MM-dd).
 */
public class DateUtils {

    /**
     * @return the date with its century (the two-digit year read within 80 years before and 20
     * after today), or the text as it is when it is no YYMMDD date
     */
    public static String formatDate(final String date) {
        return formatDate(date, new SimpleDateFormat("yyMMdd", Locale.US));
    }

    /** @return a date of birth, as formatDate, its two-digit year read within the 100 years before today */
    public static String formatBirthDate(final String date) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -100);
        SimpleDateFormat yyMMdd = new SimpleDateFormat("yyMMdd", Locale.US);
        yyMMdd.set2DigitYearStart(start.getTime());
        return formatDate(date, yyMMdd);
    }

    private static String formatDate(final String date, final SimpleDateFormat yyMMdd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yyMMdd.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
