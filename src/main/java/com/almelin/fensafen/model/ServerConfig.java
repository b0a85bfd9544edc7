package com.almelin.fensafen.model;

import com.almelin.fensafen.model.server.ConfigData;

/**
 * Reply envelope of the node list request: the countries with their nodes and the config file
 * names sit at data.
 */
public class ServerConfig {
    /**
     * Status code as the server sends it; this class gives it no meaning.
     */
    private int code;
    /**
     * Null when the reply has no data field.
     */
    private ConfigData data;

    public int getCode() {
        return code;
    }

    public ConfigData getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }
}
