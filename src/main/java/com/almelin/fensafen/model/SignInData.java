package com.almelin.fensafen.model;

/**
 * Reply envelope whose data is plain text: the sign record, a config file's text, or nothing for
 * the event replies that only carry a code.
 */
public class SignInData {
    /**
     * Status code of the reply; the event replies carry only this.
     */
    private int code;
    /**
     * Null or empty when the server has nothing for this request.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }
}
