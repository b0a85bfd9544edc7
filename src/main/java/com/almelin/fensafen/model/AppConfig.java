package com.almelin.fensafen.model;

import com.almelin.fensafen.model.ad.InterConfig;

/**
 * Reply envelope for the app-open ad settings: the same shape as an interstitial place's.
 */
public class AppConfig extends InterConfig {
}
