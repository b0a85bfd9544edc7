/*
 * Pairs the global settings with the interstitial ad config in one bean. toString prints both
 * parts through their own toString methods.
 */
package com.almelin.fensafen.model;

import com.almelin.fensafen.model.ad.InterPageAd;

public class GlobalData {
    private GlobalSetting global;
    private InterPageAd ads;

    public InterPageAd getAds() {
        return ads;
    }

    public GlobalSetting getGlobal() {
        return global;
    }

    public void setAds(InterPageAd ads) {
        this.ads = ads;
    }

    public void setGlobal(GlobalSetting global) {
        this.global = global;
    }

    @Override
    public String toString() {
        return "GlobalData{" +
                "global=" + global +
                ", ads=" + ads +
                '}';
    }
}
