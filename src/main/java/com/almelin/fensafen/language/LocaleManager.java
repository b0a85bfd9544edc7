package com.almelin.fensafen.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import com.almelin.fensafen.util.LocaleProvider;

import java.util.Locale;

/**
 * Gives every context the app's locale. The app stores no language choice of its own, so this is
 * the system's first locale.
 */
public class LocaleManager implements LocaleProvider {

    /**
     * The context is not kept; the locale is read afresh on every call.
     */
    public LocaleManager(Context context) {
    }

    /**
     * Returns a context whose resources use getLocale's locale, which also becomes the JVM
     * default.
     */
    public Context setLocale(Context context) {
        Locale locale = getLocale(context);
        // The JVM default follows too, so Locale.getDefault gives the same locale.
        Locale.setDefault(locale);
        // A copy, so the given context's own configuration stays unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    @Override
    public Locale getLocale(Context context) {
        // The system configuration, not this app's, so this stays the system locale even after
        // setLocale.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }
}
