/*
 * Pairs a list of per-country server groups with a list of certificate strings.
 */
package com.almelin.fensafen.model.server;

import java.util.ArrayList;

public class ConfigData {
    private ArrayList<CountryData> serverList;

    private ArrayList<String> certificateList;

    /**
     * Getters return the stored lists themselves, not copies, so changes a caller makes show up
     * here; both lists are null until set.
     */
    public ArrayList<String> getCertificateList() {
        return certificateList;
    }

    public ArrayList<CountryData> getServerList() {
        return serverList;
    }

    public void setCertificateList(ArrayList<String> certificateList) {
        this.certificateList = certificateList;
    }

    public void setServerList(ArrayList<CountryData> serverList) {
        this.serverList = serverList;
    }

    @Override
    public String toString() {
        return "ConfigData{" +
                "serverList=" + serverList +
                ", certificateList=" + certificateList +
                '}';
    }
}
