/*
 * Holds the ad configurations the app can use, in four BannerAd slots and five InterPageAd slots,
 * each with a plain getter and setter. There is no logic and no default value, so any slot reads
 * null until its setter is called.
 */
package com.almelin.fensafen.advertisement;

import com.almelin.fensafen.model.ad.BannerAd;
import com.almelin.fensafen.model.ad.InterPageAd;

public class AdHolder {

    /**
     * Slots typed as BannerAd, including the one named nativeAd.
     */
    private BannerAd bannerAd;
    private BannerAd bannerBottom;
    private BannerAd nativeAd;
    private BannerAd bannerList;

    /**
     * Slots typed as InterPageAd; openAd and rewardAd share this type with the three numbered
     * inter slots.
     */
    private InterPageAd interThreeAd;
    private InterPageAd openAd;
    private InterPageAd interTwoAd;
    private InterPageAd rewardAd;
    private InterPageAd interOneAd;

    public InterPageAd getInterThreeAd() {
        return interThreeAd;
    }

    public InterPageAd getInterOneAd() {
        return interOneAd;
    }

    public BannerAd getBannerList() {
        return bannerList;
    }

    public BannerAd getBannerAd() {
        return bannerAd;
    }

    public BannerAd getNativeAd() {
        return nativeAd;
    }

    public InterPageAd getOpenAd() {
        return openAd;
    }

    public BannerAd getBannerBottom() {
        return bannerBottom;
    }

    public void setBannerAd(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setBannerBottom(BannerAd bannerBottom) {
        this.bannerBottom = bannerBottom;
    }

    public void setOpenAd(InterPageAd openAd) {
        this.openAd = openAd;
    }

    public void setNativeAd(BannerAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setInterTwoAd(InterPageAd interTwoAd) {
        this.interTwoAd = interTwoAd;
    }

    public InterPageAd getInterTwoAd() {
        return interTwoAd;
    }

    public InterPageAd getRewardAd() {
        return rewardAd;
    }

    public void setInterThreeAd(InterPageAd interThreeAd) {
        this.interThreeAd = interThreeAd;
    }

    public void setInterOneAd(InterPageAd interOneAd) {
        this.interOneAd = interOneAd;
    }

    public void setBannerList(BannerAd bannerList) {
        this.bannerList = bannerList;
    }

    public void setRewardAd(InterPageAd rewardAd) {
        this.rewardAd = rewardAd;
    }
}
