/*
 * Resolves the tunnel config text for a NodeData and starts the VPN with it. startService looks up
 * the key certificate + "_" + cversion. One of four built-in names decrypts an embedded config,
 * and any other key is read from AppPrefs. When nothing is found, sendRequest downloads the config
 * asynchronously, stores it under that key and calls startService again, which then takes the
 * stored-value branch. Before the config is handed to MaximaServiceApi.startVpn, its protocol and
 * endpoint are rewritten from the node's data. Exceptions are only printed, so a failed start
 * gives the caller no result.
 */
package com.almelin.fensafen.app;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.api.ApiRequests;
import com.almelin.fensafen.model.SignInData;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.util.AppPrefs;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Objects;

import fensafen.service.core.MaximaServiceApi;
import fensafen.service.util.AesUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ServiceManager {
    /**
     * Downloads the certificate for a node, stores it under certificate_cversion, then tries to
     * start the service again.
     */
    private static void sendRequest(final Context context, NodeData nodeData) {
        // A new client is built for each download.
        OkHttpClient client = ApiRequests.createHttpClient();
        Call call = client.newCall(ApiRequests.buildCertificateGetRequest(context, nodeData.getCertificate()));
        // Asynchronous: the callbacks and the retried startService call run on an OkHttp worker
        // thread, not on the caller's thread.
        call.enqueue(new Callback() {
            // Network failures are dropped, so the VPN is not started and the caller is not told.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // Any non-200 response or missing body is ignored (and closed below), and no
                    // retry is made.
                    if (response.code() == Constant.NUM_SUCCESS && response.body() != null) {
                        ResponseBody body = response.body();
                        Objects.requireNonNull(body);
                        // Keeps the data field of the decrypted reply under the key startService
                        // reads, as ApiResponses.createSaveCallback does.
                        SignInData data = JSON.parseObject(AesUtil.decrypt(body.string().replaceAll("\"", "")), SignInData.class);
                        // An early return here still passes through finally, so the response is
                        // closed.
                        if (data.getCode() != 200 || data.getData() == null) {
                            return;
                        }
                        // For example, certificate "abc" with cversion 2 is stored under "abc_2",
                        // the same key startService builds.
                        AppPrefs.saveStringFlag(context, nodeData.getCertificate() + "_" + nodeData.getCversion(), data.getData());
                        startService(context, nodeData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early return and any exception, so the
                    // body is always released.
                    response.close();
                }
            }
        });
    }
    /**
     * Builds the config text and starts the VPN, or downloads the config first when no local copy
     * exists. For example, certificate "whooshvpn.ovpn" with cversion 1 gives "whooshvpn.ovpn_1",
     * which matches W_001_FILE_NAME and uses the embedded config. Any exception, such as a null
     * field on nodeData, is printed and nothing is started.
     */
    public static void startService(final Context context, NodeData nodeData) {
        try {
            String s = null;
            String name = nodeData.getCertificate() + "_" + nodeData.getCversion();
            switch (name) {
                case Constant.W_001_FILE_NAME: {
                    s = AesUtil.decryptTun(AesUtil.getW001File());
                    break;
                }
                case Constant.R_002_FILE_NAME: {
                    s = AesUtil.decryptTun(AesUtil.getR001File());
                    break;
                }
                case Constant.C_003_FILE_NAME: {
                    s = AesUtil.decryptTun(AesUtil.getC001File());
                    break;
                }
                case Constant.N_01_FILE_NAME: {
                    s = AesUtil.decryptTun(AesUtil.getN01File());
                    break;
                }
                default: {
                    // The stored string is read only after getStringFlag returns true for that
                    // key; otherwise s stays null and the download path runs.
                    if (AppPrefs.getStringFlag(context, name)) {
                        String data = AppPrefs.getString(context, name);
                        // Every double quote is removed before decryption, just as sendRequest
                        // does with the downloaded body.
                        data = data.replaceAll("\"", "");
                        s = AesUtil.decryptTun(data);
                    }
                }
            }
            // No local config available: download the certificate first
            if (s == null) {
                sendRequest(context, nodeData);
                return;
            }
            // procType 1 selects TCP, and any other value selects UDP; replaceAll changes every
            // occurrence of the text, not only the protocol directive.
            if (nodeData.getProcType() == 1) {
                s = s.replaceAll("udp", "tcp");
            } else {
                s = s.replaceAll("tcp", "udp");
            }
            // Every match of four dot-separated numbers, a space and a number is replaced by the
            // node's ip, a space and its port, so the config's endpoint always points at this
            // node.
            s = s.replaceAll("\\d+\\.\\d+\\.\\d+\\.\\d+ \\d+", nodeData.getIp()+" " + nodeData.getPort());
            // The node is passed as JSON together with the final config text.
            MaximaServiceApi.startVpn(context, s, JSON.toJSONString(nodeData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
