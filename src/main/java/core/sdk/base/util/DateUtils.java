package core.sdk.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new SimpleDateFormat("yyMMdd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
