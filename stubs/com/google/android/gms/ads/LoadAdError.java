/*
 * Stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not served by any registry
 * here): the error a failed load reports. The stand-in's loads never fail.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoadAdError extends AdError {
    public LoadAdError(int code, @NonNull String message, @NonNull String domain, @Nullable AdError cause) {
        super(code, message, domain, cause);
    }
}
