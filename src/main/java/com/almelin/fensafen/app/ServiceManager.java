package com.almelin.fensafen.app;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.api.ApiClient;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.util.AppPrefs;

import annotation.NonNull;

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
     * Downloads the certificate for a node, stores it under the certificate name, then tries to
     * start the service again.
     */
    private static void sendRequest(final Context context, NodeData nodeData) {
        OkHttpClient client = ApiClient.createHttpClient();
        Call call = client.newCall(ApiClient.buildDownloadRequest(context, nodeData.getCertificate()));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // Any non-200 response or missing body is ignored, and no retry is made.
                    if (response.code() == 200 && response.body() != null) {
                        ResponseBody body = response.body();
                        Objects.requireNonNull(body);
                        String data = body.string();
                        AppPrefs.saveStringFlag(context, nodeData.getCertificate(), data);
                        // Decrypts the quotes-stripped text as a check before starting. If it
                        // throws, the catch below means the service is not started, although the
                        // data is already saved.
                        AesUtil.decrypt(data.replaceAll("\"", ""));
                        startService(context, nodeData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Picks a config in this order: bundled file, then a saved download, then a network fetch.
     * Protocol and address are then rewritten from nodeData.
     */
    public static void startService(final Context context, NodeData nodeData) {
        try {
            String s = null;
            // A node with certificate "rubikvpn.ovpn" and cversion "1" gives "rubikvpn.ovpn_1".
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
                    if (AppPrefs.getBoolean2(context, name)) {
                        String data = AppPrefs.getString2(context, name);
                        // Removes the double quotes that wrap the stored response text.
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
            // procType 1 selects TCP; any other value selects UDP. The replacement covers every
            // occurrence in the config text.
            if (nodeData.getProcType() == 1) {
                s = s.replaceAll("udp", "tcp");
            } else {
                s = s.replaceAll("tcp", "udp");
            }
            s = s.replaceAll("\\d+\\.\\d+\\.\\d+\\.\\d+ \\d+", nodeData.getIp()+" " + nodeData.getPort());
            MaximaServiceApi.startVpn(context, s, JSON.toJSONString(nodeData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
