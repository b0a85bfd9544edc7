/*
 * Wraps a single InterPageAd; toString nests that ad's own text, or prints ads=null when none is
 * set.
 */
package com.almelin.fensafen.model.ad;

/**
 * 插屏广告数据类
 */
public class InterParent {

    private InterPageAd ads;

    @Override
    public String toString() {
        return "InterParent{" +
                "ads=" + ads +
                '}';
    }

    public InterPageAd getAds() {
        return ads;
    }

    public void setAds(InterPageAd ads) {
        this.ads = ads;
    }

}
