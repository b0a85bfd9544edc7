package fensafen.service.util;

import java.util.Locale;

public class TimeFormat {

    /**
     * Pads to at least two digits: 5 gives "05", 12 gives "12".
     */
    public static String twoDigits(int value) {
        // Wider values stay whole: 123 gives "123" and -5 gives "-5".
        return String.format(Locale.ROOT, "%02d", value);
    }
}
