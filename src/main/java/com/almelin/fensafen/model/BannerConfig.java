/*
 * Response wrapper for a banner ad: a numeric code, a message and a nested TempAd that holds the
 * BannerAd. It uses bean-style getters and setters so a JSON mapper can fill each level.
 */
package com.almelin.fensafen.model;

import com.almelin.fensafen.model.ad.BannerAd;

public class BannerConfig {
    private int code;
    private TempAd data;
    private String msg;

    public int getCode() {
        return code;
    }

    public TempAd getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(TempAd data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Nesting level under data that holds the ads object.
     */
    public static class TempAd {
        private BannerAd ads;

        public BannerAd getAds() {
            return ads;
        }

        public void setAds(BannerAd ads) {
            this.ads = ads;
        }
    }
}
