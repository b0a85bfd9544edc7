/*
 * Wraps a single BannerAd under the field ads, which stays null until set.
 */
package com.almelin.fensafen.model.ad;

/**
 * 轮播广告Bean类
 */
public class BannerParent {

    private BannerAd ads;

    public BannerAd getAds() {
        return ads;
    }

    public void setAds(BannerAd ads) {
        this.ads = ads;
    }

}
