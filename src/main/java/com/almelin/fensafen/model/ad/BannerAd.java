/*
 * Holds one banner ad's settings as nine private fields, each exposed through a plain getter and
 * setter. Setters store values as given, and unset fields stay null or 0. BannerParent holds a
 * single instance, and toString renders every field as one line of text.
 */
package com.almelin.fensafen.model.ad;

/**
 * 广告Bean类
 */
public class BannerAd {

    /**
     * No setter checks ranges or nulls, so limits on the ints such as weight or high, and non-null
     * ids, are left to the code that fills this object.
     */
    private String adName;
    private int adType;
    private int adPlace;
    private int blockNum;
    private int blockMill;
    private int weight;
    private int high;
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

    public int getBlockMill() {
        return blockMill;
    }

    public int getBlockNum() {
        return blockNum;
    }

    public int getHigh() {
        return high;
    }

    public String getPlatForm() {
        return platForm;
    }

    public int getWeight() {
        return weight;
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

    public void setBlockMill(int blockMill) {
        this.blockMill = blockMill;
    }

    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order; the three String fields are quoted, and a
        // null one shows as 'null' inside the quotes.
        return "BannerAd{" +
                "adName='" + adName + '\'' +
                ", adType=" + adType +
                ", adPlace=" + adPlace +
                ", blockNum=" + blockNum +
                ", blockMill=" + blockMill +
                ", weight=" + weight +
                ", high=" + high +
                ", adId='" + adId + '\'' +
                ", platForm='" + platForm + '\'' +
                '}';
    }
}
