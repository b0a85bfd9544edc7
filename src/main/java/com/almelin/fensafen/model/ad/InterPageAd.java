/*
 * Holds one interstitial ad's settings as seven private fields with plain getters and setters that
 * store values unchanged, leaving unset fields null or 0. InterParent holds a single instance.
 */
package com.almelin.fensafen.model.ad;

import androidx.annotation.NonNull;

/**
 * 插屏广告Bean类
 */
public class InterPageAd {

    private String adName;
    private int adType;
    private int adPlace;
    /**
     * maxViewNum and retryTime are stored as given, and no setter rejects negative or zero values.
     */
    private int maxViewNum;
    private int retryTime;
    private String adId;
    private String platForm;

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public int getAdPlace() {
        return adPlace;
    }

    public int getAdType() {
        return adType;
    }

    public int getMaxViewNum() {
        return maxViewNum;
    }

    public String getPlatForm() {
        return platForm;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdPlace(int adPlace) {
        this.adPlace = adPlace;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setMaxViewNum(int maxViewNum) {
        this.maxViewNum = maxViewNum;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    /**
     * Lists only adName, adId, adType, adPlace and retryTime, in that order; maxViewNum and
     * platForm do not appear in the text.
     */
    @NonNull
    @Override
    public String toString() {
        return "OpenAD{" +
                "adName='" + adName + '\'' +
                ", adId='" + adId + '\'' +
                ", adType=" + adType +
                ", adPlace=" + adPlace +
                ", retryTime=" + retryTime +
                '}';
    }
}
