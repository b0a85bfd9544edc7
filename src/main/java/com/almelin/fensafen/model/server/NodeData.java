/*
 * Describes one server node through its ip and port, city and country, serverSpeed, procType,
 * certificate and cversion, each held in a private field with a plain getter and setter.
 * CountryData collects these in its node list, and toString prints all eight fields.
 */
package com.almelin.fensafen.model.server;

/**
 * 具体节点Bean类
 */
public class NodeData {


    private String ip;

    /**
     * The port is kept as a string, so code that needs a number has to parse it.
     */
    private String port;

    private String city;

    /**
     * country is stored on each node as well as on the enclosing CountryData, and nothing here
     * keeps the two equal.
     */
    private String country;

    private int serverSpeed;

    /**
     * Held as an int, unlike the String procType on CountryData.
     */
    private int procType;

    private String certificate;

    private int cversion;


    public String getCertificate() {
        return certificate;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getCversion() {
        return cversion;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public int getProcType() {
        return procType;
    }

    public int getServerSpeed() {
        return serverSpeed;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCversion(int cversion) {
        this.cversion = cversion;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setProcType(int procType) {
        this.procType = procType;
    }

    public void setServerSpeed(int serverSpeed) {
        this.serverSpeed = serverSpeed;
    }

    @Override
    public String toString() {
        return "NodeData{" +
                "ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", serverSpeed=" + serverSpeed +
                ", procType=" + procType +
                ", certificate='" + certificate + '\'' +
                ", cversion=" + cversion +
                '}';
    }
}
