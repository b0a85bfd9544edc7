/*
 * Shared constants: request codes, the HTTP success status, string keys and tags, four built-in
 * config names, the JSON media type for OkHttp request bodies, and time units in milliseconds.
 * ServiceManager uses NUM_SUCCESS and the four *_FILE_NAME values, which decide whether a node's
 * config comes from the app or from the network.
 */
package com.almelin.fensafen.app;

import okhttp3.MediaType;

public class Constant {
    public static final int ZERO = 0;
    /**
     * ZERO and REQUEST_PERMISSION are both 0; the other REQUEST_* codes count up from there to 3.
     */
    public static final int REQUEST_PERMISSION = 0;
    public static final int REQUEST_APPS = 1;
    public static final int REQUEST_SERVER = 2;
    public static final int REQUEST_UPDATE = 3;

    /**
     * ServiceManager checks the HTTP status against this value, while it checks the decrypted
     * reply's own code against a literal 200.
     */
    public static final int NUM_SUCCESS = 200;

    public static final String TCP_NODE = "TCP_NODE";
    public static final String UDP_NODE = "UDP_NODE";
    public static final String PROXY_ALL = "PROXY_ALL";
    public static final String PROXY_APPS = "PROXY_APPS";
    public static final String ALL_NODE = "ALL_NODE";


    public static final String PING_FINISH_NODE = "PING_FINISH_NODE";
    public static final String DEFAULT_NODE = "Fasted Node";
    public static final String DEFAULT_COUNTRY = "Fasted Server";

    public static final String SPF_NAME = "APPS_SPF";

    public static final String ALLOW_NOTIFY = "ALLOW_NOTIFY";

    public static final String SIGN_IN_REQ = "SIGN_IN_REQ";
    public static final String DATA_REQ = "DATA_REQ";
    public static final String CERTIFICATE_REQ = "CERTIFICATE_REQ";
    public static final String OPEN_AD_REQ = "OPEN_AD_REQ";
    public static final String INTER_AD_REQ = "INTER_AD_REQ";
    public static final String BANNER_AD_REQ = "BANNER_AD_REQ";
    public static final String EVENT_REQ = "EVENT_REQ";
    public static final String SIGN_DATA = "SIGN_DATA";

    /**
     * Each value has the form certificate + "_" + cversion; when a node's key equals one of them,
     * startService decrypts a built-in config and skips the download.
     */
    public static final String W_001_FILE_NAME = "whooshvpn.ovpn_1";
    public static final String R_002_FILE_NAME = "rubikvpn.ovpn_1";
    public static final String C_003_FILE_NAME = "chestnutvpn.ovpn_1";
    public static final String N_01_FILE_NAME = "v_001_20211124.ovpn_1";
    /**
     * Parsed once through OkHttp's Kotlin companion object; it describes a UTF-8 JSON request
     * body.
     */
    public static final MediaType MEDIA_TYPE=MediaType.Companion.parse("application/json;charset=utf-8");

    public static final long ONE_SECOND = 1000;
    /**
     * 60 * 1000 = 60000 ms.
     */
    public static final long ONE_MINUTE = 60 * ONE_SECOND;
    public static final String PING_START_TIME = "PING_START_TIME";
    public static final String USAGE_TIME = "USAGE_TIME";
    public static final String ALL_AD_REQ = "ALL_AD_REQ";

}
