/*
 * Declares one way to obtain a Locale for a given Context.
 */
package com.almelin.fensafen.util;

import android.content.Context;

import java.util.Locale;

public interface LocaleProvider {
  Locale getLocale(Context context);
}
