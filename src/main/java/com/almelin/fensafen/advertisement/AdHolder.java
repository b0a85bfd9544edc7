package com.almelin.fensafen.advertisement;

import com.almelin.fensafen.model.ad.BannerAd;
import com.almelin.fensafen.model.ad.InterPageAd;

/**
 * Holds the banner and interstitial ad settings for each placement. Every field starts as null
 * until its setter is called.
 */
public class AdHolder {

    private BannerAd bannerMain;
    private BannerAd bannerBottom;
    private BannerAd bannerTop;
    private BannerAd bannerList;

    private InterPageAd interstitialMain;
    private InterPageAd interstitialResume;
    private InterPageAd interstitialConnectField;
    private InterPageAd interstitialBack;
    private InterPageAd interstitialExit;

    /**
     * Returns the interstitialMain field.
     */
    public InterPageAd getInterstitialResume() {
        return interstitialMain;
    }

    public InterPageAd getInterstitialExit() {
        return interstitialExit;
    }

    public BannerAd getBannerList() {
        return bannerList;
    }

    public BannerAd getBannerMain() {
        return bannerMain;
    }

    public BannerAd getBannerTop() {
        return bannerTop;
    }

    /**
     * Returns the interstitialResume field. This is the field set by setInterstitialResume.
     */
    public InterPageAd getInterstitialConnect() {
        return interstitialResume;
    }

    public BannerAd getBannerBottom() {
        return bannerBottom;
    }

    public void setBannerMain(BannerAd bannerMain) {
        this.bannerMain = bannerMain;
    }

    public void setBannerBottom(BannerAd bannerBottom) {
        this.bannerBottom = bannerBottom;
    }

    /**
     * The value stored here is read back through getInterstitialConnect.
     */
    public void setInterstitialResume(InterPageAd interstitialResume) {
        this.interstitialResume = interstitialResume;
    }

    public void setBannerTop(BannerAd bannerTop) {
        this.bannerTop = bannerTop;
    }

    public void setInterstitialConnectField(InterPageAd interstitialConnectField) {
        this.interstitialConnectField = interstitialConnectField;
    }

    public InterPageAd getInterstitialConnectField() {
        return interstitialConnectField;
    }

    public InterPageAd getInterstitialBack() {
        return interstitialBack;
    }

    /**
     * The value stored here is read back through getInterstitialResume.
     */
    public void setInterstitialMain(InterPageAd interstitialMain) {
        this.interstitialMain = interstitialMain;
    }

    public void setInterstitialExit(InterPageAd interstitialExit) {
        this.interstitialExit = interstitialExit;
    }

    public void setBannerList(BannerAd bannerList) {
        this.bannerList = bannerList;
    }

    public void setInterstitialBack(InterPageAd interstitialBack) {
        this.interstitialBack = interstitialBack;
    }
}
