/*
 * Builds the OkHttp requests the app sends to its backend, and the shared client that runs them.
 * Each POST goes to the http_address string resource with the endpoint path substituted in, and
 * carries an AesUtil-encrypted body sent as Constant.MEDIA_TYPE. In the encrypted text every "_"
 * is replaced with "/" and every "-" with "+". Most bodies are "|"-joined app identifiers (package
 * name and app id, with app version and device info in front on most endpoints) followed by
 * endpoint fields; the certificate request encrypts the caller's payload as given. If encryption
 * throws, the body becomes the literal text "null" and the request is still built. buildIpRequest
 * is the one GET, and it targets the separate ip_address resource.
 */
package com.almelin.fensafen.api;

import android.content.Context;

import com.almelin.fensafen.R;
import com.almelin.fensafen.app.Constant;
import com.almelin.fensafen.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

import fensafen.service.util.AesUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import interceptor.RetryInterceptor;

public class ApiRequests {
    /**
     * The sign-in body is "package|appId" with no version or device fields.
     */
    public static Request buildSignRequest(Context context) { // signIn
        return new Request.Builder()
                .url(context.getString(R.string.http_address, "app/get/sign"))
                .post(RequestBody.create(encodeSignInPayload(context), Constant.MEDIA_TYPE))
                .build();
    }

    private static String encodeSignInPayload(Context context) {
        try {
            return AesUtil.encrypt(context.getPackageName() + "|" + NetworkUtils.getAppId(context))
                    .replaceAll("_", "/").replaceAll("-", "+");
        } catch (Exception e) {
            // On any encryption failure the four-character string "null" is sent as the body, so
            // callers always get a request.
            return "null";
        }
    }

    /**
     * The save body appends signData as a third "|" field after the package name and app id.
     */
    public static Request buildSaveSignRequest(Context context, String signData) {
        return new Request.Builder()
                .url(context.getString(R.string.http_address, "app/save/sign"))
                .post(RequestBody.create(encodeSavePayload(context, signData), Constant.MEDIA_TYPE))
                .build();
    }

    private static String encodeSavePayload(Context context, String signData) {
        try {
            return AesUtil.encrypt(context.getPackageName() + "|" + NetworkUtils.getAppId(context) + "|" + signData)
                    .replaceAll("_", "/").replaceAll("-", "+");
        } catch (Exception e) {
            return "null";
        }
    }

    /**
     * The node-list body is "version|device|package|appId".
     */
    public static Request buildNodeListRequest(Context context) { // vpnConfig
        return new Request.Builder()
                .url(context.getString(R.string.http_address, "app/node/list"))
                .post(RequestBody.create(encodeNodeListPayload(context), Constant.MEDIA_TYPE))
                .build();
    }

    public static String encodeNodeListPayload(Context c) {
        try {
            return AesUtil.encrypt(NetworkUtils.getAppVersion(c) + "|" +
                    NetworkUtils.getDeviceInfo() + "|" +
                    c.getPackageName() + "|" + NetworkUtils.getAppId(c))
                    .replaceAll("_", "/").replaceAll("-", "+");
        } catch (Exception e) {
            return "null";
        }
    }

    /**
     * The v2 config body is the node-list layout with the token added as a fifth field.
     */
    public static Request buildConfigV2Request(Context context, String token) {
        return new Request.Builder()
                .url(context.getString(R.string.http_address, "/app/configs/v2"))
                .post(RequestBody.create(encodeConfigV2Payload(context, token), Constant.MEDIA_TYPE))
                .build();
    }

    /**
     * The payload is encrypted as is, with no app identifiers added.
     */
    public static Request buildCertificateGetRequest(Context context, String payload) {
        return new Request.Builder()
                .url(context.getString(R.string.http_address, "certificate/get"))
                .post(RequestBody.create(encryptPayload(context, payload), Constant.MEDIA_TYPE))
                .build();
    }

    public static String encodeConfigV2Payload(Context c, String token) {
        try {
            return AesUtil.encrypt(NetworkUtils.getAppVersion(c) + "|" +
                    NetworkUtils.getDeviceInfo() + "|" +
                    c.getPackageName() + "|" + NetworkUtils.getAppId(c) + "|" + token)
                    .replaceAll("_", "/").replaceAll("-", "+");
        } catch (Exception e) {
            return "null";
        }
    }

    private static String encryptPayload(Context c, String payload) {
        try {
            return AesUtil.encrypt(payload).replaceAll("_", "/").replaceAll("-", "+");
        } catch (Exception e) {
            return "null";
        }
    }

    /**
     * key and type fill the positions that encodeEventPayload names error and desc, after the
     * numeric code.
     */
    public static Request buildEventRecordRequest(Context context, int code, String key, String type) {
        return new Request.Builder()
                .url(context.getString(R.string.http_address, "event_code/record"))
                .post(RequestBody.create(encodeEventPayload(context, code, key, type), Constant.MEDIA_TYPE))
                .build();
    }

    /**
     * The field order is version|device|package|appId|code|error|desc, with the int code written
     * in decimal.
     */
    public static String encodeEventPayload(Context c, int code, String error, String desc) {
        try {
            return AesUtil.encrypt(NetworkUtils.getAppVersion(c) + "|" +
                    NetworkUtils.getDeviceInfo() + "|" +
                    c.getPackageName() + "|" + NetworkUtils.getAppId(c) + "|" + code + "|" + error + "|" + desc)
                    .replaceAll("_", "/").replaceAll("-", "+");
        } catch (Exception e) {
            return "null";
        }
    }

    public static Request buildIpRequest(Context context, String code) {
        // A code of "0" requests the bare ip_address URL. Any other code is appended with no
        // separator, so a code "x" requests ip_address followed directly by "x".
        if ("0".equals(code)) {
            return new Request.Builder()
                    .url(context.getString(R.string.ip_address))
                    .get()
                    .build();
        } else {
            return new Request.Builder()
                    .url(context.getString(R.string.ip_address) + code)
                    .get()
                    .build();
        }

    }

    /**
     * The v1 config body ends with the int code, where v2 uses a token.
     */
    public static Request buildConfigRequest(Context context, int code) {
        return new Request.Builder()
                .url(context.getString(R.string.http_address, "app/configs"))
                .post(RequestBody.create(encodeConfigPayload(context, code), Constant.MEDIA_TYPE))
                .build();
    }

    public static String encodeConfigPayload(Context c, int code) {
        try {
            return AesUtil.encrypt(NetworkUtils.getAppVersion(c) + "|" +
                    NetworkUtils.getDeviceInfo() + "|" +
                    c.getPackageName() + "|" + NetworkUtils.getAppId(c) + "|" + code)
                    .replaceAll("_", "/").replaceAll("-", "+");
        } catch (Exception e) {
            return "null";
        }
    }
    /**
     * The client has a 5-second connect timeout and a RetryInterceptor built with 2. If building
     * throws, a default client without either setting is returned, so callers always receive a
     * client.
     */
    public static OkHttpClient createHttpClient() {
        try {
            return new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(5L, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor(2))
                    .build();
        } catch (Exception e) {
            return new OkHttpClient().newBuilder().build();
        }
    }

}
