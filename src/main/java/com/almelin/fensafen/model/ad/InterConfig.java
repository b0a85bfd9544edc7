package com.almelin.fensafen.model.ad;

/**
 * Reply envelope for one interstitial or rewarded ad place. The ad itself sits at data.ads.
 */
public class InterConfig {
    /**
     * Status code of the reply; nothing here checks it before data is read.
     */
    private int code;
    /**
     * Null when the response has no data field, so callers must check before calling getAds.
     */
    private InterParent data;

    public int getCode() {
        return code;
    }

    public InterParent getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(InterParent data) {
        this.data = data;
    }
}
