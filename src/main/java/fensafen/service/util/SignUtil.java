package fensafen.service.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Places the current day within a 7-day sign-in week.
 */
public class SignUtil {

    /**
     * Returns the 1-based day (1-7) of the week that began on recordKey's day, appKey being
     * today; -1 when today lies outside that week or either key is not a "yyyyMMdd" date.
     */
    public static int getSignIndex(String appKey, String recordKey) {
        try {
            // Both days are read as UTC midnights, so their distance is whole days.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Non-lenient parsing rejects a day 30 in February instead of rolling it into March.
            format.setLenient(false);
            // One day apart gives 86400000 ms, which is 1 day and index 2; six days apart gives
            // index 7.
            long days = TimeUnit.MILLISECONDS.toDays(format.parse(appKey).getTime() - format.parse(recordKey).getTime());
            // A record key later than today gives a negative distance.
            if (days < 0 || days > 6) {
                return -1;
            }
            return (int) days + 1;
        } catch (ParseException e) {
            return -1;
        }
    }
}
