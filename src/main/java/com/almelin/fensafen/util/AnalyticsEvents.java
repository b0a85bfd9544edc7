/*
 * Builds Firebase Analytics events for connect, disconnect and ping runs. Each event is a Bundle
 * of string and int parameters logged under one event name. Every event starts with the device IP
 * and locale country from NetworkUtils and then adds fields from its arguments. The connect and
 * disconnect events also read MainActivity.currentNode for the IP of the node in use. Byte counts
 * and speeds become text through ServerUtils.formatBytes and formatSpeed, and times are sent as
 * strings ending in "ms".
 */
package com.almelin.fensafen.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.model.server.NodeData;

import java.util.ArrayList;

public class AnalyticsEvents {
    public static void reportConnect(Context context, FirebaseAnalytics firebaseAnalytics, int type, int status, String step, long time, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("uIP", NetworkUtils.getIpAddress(context));
        bundle.putString("region", NetworkUtils.getLocaleCountry());
        // Maps the caller's type onto a reported code: 2 becomes 0, 1 stays 1, and anything else,
        // including 0, becomes 3.
        switch (type) {
            case 2:
                bundle.putInt("type", 0);
                break;
            case 1:
                bundle.putInt("type", 1);
                break;
            default:
                bundle.putInt("type", 3);
                break;
        }
        bundle.putInt("status", status);
        // typeReal comes from the node in use rather than the type argument: procType 2 gives 0
        // and any other gives 1. With no current node, neither typeReal nor ip is sent.
        if (MainActivity.currentNode != null) {
            if (MainActivity.currentNode.getProcType() == 2) {
                bundle.putInt("typeReal", 0);
            } else {
                bundle.putInt("typeReal", 1);
            }
            bundle.putString("ip", MainActivity.currentNode.getIp());
        }
        bundle.putString("time", time + "ms");
        if (step != null) {
            bundle.putString("step", "" + step);
        }
        // A null message adds nothing, and an empty one is replaced by fixed text. A message of 26
        // to 70 characters lands whole in errorMsg1. A 100-character message gives errorMsg1 with
        // characters 0 to 69 and errorMsg2 with characters 70 to 99, and anything past index 139
        // is dropped.
        if (errorMsg != null) {
            if (errorMsg.length() == 0) {
                bundle.putString("errorMsg", "Unknown mistake.Connection timed out,check ip or profile");
            } else if (errorMsg.length() <= 25) {
                bundle.putString("errorMsg", errorMsg);
            } else {
                // Long messages are split over two parameters of up to 70 characters each
                bundle.putString("errorMsg1", errorMsg.substring(0, Math.min(errorMsg.length(), 70)));
                if (errorMsg.length() > 140) {
                    bundle.putString("errorMsg2", errorMsg.substring(70, 140));
                } else if (errorMsg.length() > 70) {
                    bundle.putString("errorMsg2", errorMsg.substring(70));
                }
            }
        }
        firebaseAnalytics.logEvent("server_connect", bundle);
    }

    public static void reportDisconnect(Context context, FirebaseAnalytics firebaseAnalytics, int type, int status, long time, long startTimes, long upBytes, long downBytes, long upSpeed, long downSpeed, String statusMsg, String servers) {
        Bundle bundle = new Bundle();
        bundle.putString("uIP", NetworkUtils.getIpAddress(context));
        bundle.putString("region", NetworkUtils.getLocaleCountry());
        // Status 2 is reported as 0 and every other status as 1.
        if (status == 2) {
            bundle.putInt("status", 0);
        } else {
            bundle.putInt("status", 1);
        }
        switch (type) {
            case 2:
                bundle.putInt("type", 0);
                break;
            case 1:
                bundle.putInt("type", 1);
                break;
            default:
                bundle.putInt("type", 3);
                break;
        }
        bundle.putString("time", time + "ms");
        // useTime is the wall-clock time elapsed since startTimes, and a startTimes of 0 is sent
        // as 0ms.
        if (startTimes == 0) {
            bundle.putString("useTime", "0ms");
        } else {
            bundle.putString("useTime", System.currentTimeMillis() - startTimes + "ms");
        }
        if (MainActivity.currentNode != null)
            bundle.putString("ip", MainActivity.currentNode.getIp());
        bundle.putString("upTotal", ServerUtils.formatBytes(upBytes));
        bundle.putString("downTotal", ServerUtils.formatBytes(downBytes));
        bundle.putString("upMax", ServerUtils.formatSpeed(upSpeed));
        bundle.putString("downMax", ServerUtils.formatSpeed(downSpeed));
        if (statusMsg != null)
            bundle.putString("statusMsg", statusMsg);
        if (servers != null)
            bundle.putString("serversLog", servers);
        firebaseAnalytics.logEvent("server_dis", bundle);
    }

    public static void reportPings(Context context, FirebaseAnalytics firebaseAnalytics, String useTime, String finishUseTime, ArrayList<NodeData> list) {
        Bundle bundle = new Bundle();
        bundle.putString("uIP", NetworkUtils.getIpAddress(context));
        bundle.putString("region", NetworkUtils.getLocaleCountry());
        // Only the first node's protocol, IP and speed are sent as separate fields. Its procType 1
        // gives type 1 and any other value gives 0, which differs from the type mapping in the
        // other two events.
        if (list.size() > 0) {
            if (list.get(0).getProcType() == 1)
                bundle.putInt("type", 1);
            else
                bundle.putInt("type", 0);

            // Concatenating with an empty string turns a null IP or speed into the text null.
            bundle.putString("ip", "" + list.get(0).getIp());
            bundle.putString("ping", "" + list.get(0).getServerSpeed());

            // Nodes are reported in groups of four per parameter; the last group may be shorter
            int number = (list.size() + 3) / 4;
            for (int i = 0; i < number; i++) {
                StringBuilder val = new StringBuilder();
                int startIndex = i * 4;
                for (int j = startIndex; j < Math.min(startIndex + 4, list.size()); j++) {
                    val.append(list.get(j).getIp()).append("-").append(list.get(j).getServerSpeed()).append("|");
                }
                // A group is added only while the bundle holds fewer than 25 entries, so with a
                // long list the later groups are left out.
                if (bundle.size() < 25) {
                    bundle.putString("pingList" + i, val.toString());
                }
            }
        } else {
            // An empty list is sent as the literal text null, with no type, ip or ping fields.
            bundle.putString("pingList", "null");
        }
        bundle.putString("time", useTime + "ms");
        bundle.putString("totalTime", finishUseTime + "ms");
        firebaseAnalytics.logEvent("server_pings", bundle);
    }
}
