/*
 * Holds compile-time constants for the referrer code; each is inlined at its use, so changing one
 * means recompiling the code that reads it.
 */
package app.referrer;

public final class ReferrerConfig {
  public static final boolean DEBUG = false;
  public static final String REFERRER_PACKAGE = "com.android.installreferrer";
  public static final String BUILD_TYPE = "release";
  public static final String DEFAULT_REFERRER = "";
  public static final int UNKNOWN_CODE = -1;
  public static final String DEFAULT_TOKEN = "";
}
