package com.almelin.fensafen.model.ad;

import java.util.List;

/**
 * Reply envelope of the all-places ad config. Each entry of data is left as parsed JSON, since
 * the entries differ in shape (global settings, banners, interstitials) and are sorted by the
 * caller.
 */
public class AllAdConfig {
    /**
     * Status code of the reply, kept as the server sends it; nothing here checks it.
     */
    private int code;
    /**
     * Null when the reply has no data field.
     */
    private List<Object> data;

    public int getCode() {
        return code;
    }

    public List<Object> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
