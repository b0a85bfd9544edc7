/*
 * Makes every activity that extends it use the context that App.localeManager has localized.
 */
package com.almelin.fensafen.app;

import android.app.Activity;
import android.content.Context;

public class BaseActivity extends Activity {
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.localeManager.setLocale(newBase));
    }
}
