package fensafen.service.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app key names the current day as "yyyyMMdd" in the device's time zone. The daily counters
 * are stored under it, and a sign record holds the key of the day its week began.
 */
public class AppKeyUtil {

    public static String getDefaultKey() {
        // Locale.ROOT keeps the digits ASCII in any device language. A new format is made each
        // call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    /**
     * Reads the clock again, so a key loaded after midnight names the new day.
     */
    public static String loadKey() {
        return getDefaultKey();
    }
}
