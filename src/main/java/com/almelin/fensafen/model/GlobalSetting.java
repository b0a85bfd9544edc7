/*
 * Bean holding four integer settings: loadingTime, network, openStayTime and uploadTime. A field
 * that is never set keeps Java's default of 0. No units or ranges are enforced here; each value is
 * stored and returned as given.
 */
package com.almelin.fensafen.model;

public class GlobalSetting {

    private int loadingTime;
    private int network;
    private int openStayTime;
    private int uploadTime;

    public int getLoadingTime() {
        return loadingTime;
    }

    public int getNetwork() {
        return network;
    }

    public int getOpenStayTime() {
        return openStayTime;
    }

    public int getUploadTime() {
        return uploadTime;
    }

    public void setLoadingTime(int loadingTime) {
        this.loadingTime = loadingTime;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setOpenStayTime(int openStayTime) {
        this.openStayTime = openStayTime;
    }

    public void setUploadTime(int uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Prints loadingTime, network and openStayTime.
     */
    @Override
    public String toString() {
        return "GlobalSetting{" +
                "loadingTime=" + loadingTime +
                ", network=" + network +
                ", openStayTime=" + openStayTime +
                '}';
    }
}
