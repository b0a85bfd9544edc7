package com.almelin.fensafen.model;

import com.almelin.fensafen.model.ad.InterParent;

/**
 * Reply envelope for the app-open ad settings. The ad itself sits at data.ads.
 */
public class AppConfig {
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
