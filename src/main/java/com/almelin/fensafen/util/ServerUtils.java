/*
 * Loads the server list for NodesActivity and provides helpers for server data. The callback from
 * createServerCallback decrypts and parses the response, saves the full list through
 * AppPrefs.saveNodes, chooses the countries to show for the activity's vpnType, and hands them to
 * the activity. When vpnType is 0, the choice goes through filterCountries, which reads the
 * just-saved list back from AppPrefs and merges the fresh servers into it. pingHost measures a
 * host's round-trip time with the system ping command. formatSpeed and formatBytes render counts
 * as text for the analytics events.
 */
package com.almelin.fensafen.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.activities.NodesActivity;
import com.almelin.fensafen.app.Constant;
import com.almelin.fensafen.model.ServerConfig;
import com.almelin.fensafen.model.server.CountryData;
import com.almelin.fensafen.model.server.NodeData;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import fensafen.service.util.AesUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ServerUtils {

    /**
     * The callback runs on an OkHttp thread, so it reaches the activity only through its show and
     * post methods and the fields it reads; the shown countries change on the UI thread.
     */
    public static okhttp3.Callback createServerCallback(NodesActivity activity) {
        return new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                activity.showRefreshError();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Any code other than Constant.NUM_SUCCESS closes the response without reading the
                // body and reports a refresh error.
                if (response.code() == Constant.NUM_SUCCESS) {
                    try {
                        ResponseBody body = response.body();
                        // Quote characters are stripped before decrypting. Any exception from
                        // decrypting, parsing or a non-numeric procType is caught and shown as a
                        // refresh error.
                        String json = AesUtil.decrypt(Objects.requireNonNull(body).string().replaceAll("\"", ""));
                        ServerConfig serverConfig = JSON.parseObject(json, ServerConfig.class);

                        // A response with no data, no server list or an empty list goes to
                        // activity.postRestoreCache and saves nothing.
                        if (serverConfig.getData() == null) {
                            activity.postRestoreCache();
                            return;
                        }
                        if (serverConfig.getData().getServerList() == null) {
                            activity.postRestoreCache();
                            return;
                        }
                        List<CountryData> serverList = serverConfig.getData().getServerList();
                        if (serverList.size() > 0) {
                            ArrayList<CountryData> temp = new ArrayList<>(serverList);
                            // The list is saved before its nodes are stamped below, so the stored
                            // text holds the servers as the response sent them.
                            AppPrefs.saveNodes(activity.context, temp);
                            ArrayList<CountryData> shown = new ArrayList<>();

                            // A nonzero vpnType keeps only countries whose procType parses to that
                            // number. A vpnType of 0 shows every country, grouped through
                            // filterCountries.
                            if (activity.vpnType != 0) {

                                ArrayList<CountryData> ofType = new ArrayList<>();

                                for (CountryData countryData : serverList) {
                                    if (Integer.parseInt(countryData.getProcType()) == activity.vpnType) {
                                        ofType.add(countryData);
                                    }
                                }

                                for (CountryData countryData : ofType) {
                                    for (NodeData nodeData : countryData.useServerList) {
                                        nodeData.setCountry(countryData.getCountry());
                                        nodeData.setProcType(Integer.parseInt(countryData.getProcType()));
                                        // Each node is given its country's name and protocol and a
                                        // speed of 900, the same value pingHost returns when it
                                        // gets no result.
                                        nodeData.setServerSpeed(900);
                                    }
                                }
                                shown.addAll(ofType);
                            } else {
                                for (CountryData countryData : temp) {
                                    for (NodeData nodeData : countryData.useServerList) {
                                        nodeData.setServerSpeed(900);
                                        nodeData.setCountry(countryData.getCountry());
                                        nodeData.setProcType(Integer.parseInt(countryData.getProcType()));
                                    }
                                }
                                // filterCountries reads ALL_NODE, which the saveNodes call above
                                // has already set in memory, so countries that share a name are
                                // merged into one entry.
                                shown.addAll(ServerUtils.filterCountries(temp, activity.context, activity.vpnType));
                            }
                            // The list the screen shows is swapped on the UI thread, before the reload.
                            activity.runOnUiThread(() -> {
                                activity.countries.clear();
                                activity.countries.addAll(shown);
                            });
                            activity.postReloadCountries();
                        } else {
                            activity.postRestoreCache();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.showRefreshError();
                    }
                } else {
                    response.close();
                    activity.showRefreshError();
                }
            }
        };
    }

    /**
     * Returns one entry per distinct country in newNodes, taken from the stored list for the given
     * type and filled with the servers of every newNodes entry that has that country. For example,
     * two new JP entries with 3 and 2 servers give one JP entry with 5. The order follows the
     * HashSet of names rather than newNodes, and any exception yields an empty list.
     */
    public static ArrayList<CountryData> filterCountries(ArrayList<CountryData> newNodes, Context context, int type) {
        if (newNodes.size() == 0) {
            return new ArrayList<>();
        }

        try {
            ArrayList<CountryData> lastDualList = AppPrefs.getNodes(context, type);
            ArrayList<CountryData> nodes = new ArrayList<>();

            for (CountryData countryData : lastDualList) {
                // Stored server lists are cleared so the result holds only servers from newNodes.
                countryData.useServerList.clear();
            }

            Set<String> countryKeySet = new HashSet<>();
            for (CountryData countryData : newNodes) {
                countryKeySet.add(countryData.getCountry());
            }
            HashMap<String, CountryData> countryHashMap = new HashMap<>();
            for (String country : countryKeySet) {
                // When several stored entries share a country, the last one found is kept.
                for (CountryData countryData : lastDualList) {
                    if (country.equals(countryData.getCountry())) {
                        countryHashMap.put(country, countryData);
                    }
                }
                nodes.add(countryHashMap.get(country));
            }

            if (nodes.size() <= 0) {
                return nodes;
            }

            for (CountryData countryData : nodes) {
                for (CountryData nodeData : newNodes) {
                    if (countryData.getCountry().equals(nodeData.getCountry())) {
                        countryData.useServerList.addAll(nodeData.useServerList);
                    }
                }
            }
            return nodes;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static String pingHost(final String host) {
        String pingResult = "900";
        Process p = null;
        try {
            // A null host, or one starting with a dash, returns 900 without running ping, so the
            // host can't be read as a ping option.
            if (host == null || host.startsWith("-")) {
                return pingResult;
            }
            // Sends 4 echo requests with a 64-byte payload and reads the command's standard
            // output.
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", "-s", "64", host});
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = "";
            while((str=buf.readLine())!=null){
                // Takes the integer part of the average from the summary line
                if(str.contains("avg")){
                    // For a summary line such as rtt min/avg/max/mdev = 10.123/20.456/30.789/1.234
                    // ms, the first slash at or after index 20 is the one after the min value, and
                    // the text up to the next dot gives 20.
                    int indexOfAvg = str.indexOf("/",20);
                    int indexOfDot = str.indexOf(".",indexOfAvg);
                    pingResult = str.substring(indexOfAvg+1,indexOfDot);
                }
            }
            // An average with no digits before the dot would leave an empty string, which falls
            // back to 900.
            if ("".equals(pingResult)) {
                pingResult = "900";
            }
        } catch (Exception e) {
            // A failure, such as substring throwing when no slash or dot is found, returns the
            // value set so far: 900 unless an earlier summary line was parsed.
            return pingResult;
        } finally {
            // Ends the process and closes its streams, the one the reader wraps too.
            if (p != null) {
                p.destroy();
            }
        }
        return pingResult;
    }


    public static String formatSpeed(long sp) {
        // Units step by 1000 with truncating division. 999 gives 999 byte/s, 1,000,000 still gives
        // 1000 kb/s, and 1,500,000 gives 1 mb/s.
        if (sp < 1000) {
            return sp + " byte/s";
        } else if (sp <= 1000000L) {
            return (sp / 1000) + " kb/s";
        } else {
            return (sp / 1000000) + " mb/s";
        }
    }

    public static String formatBytes(long bytes) {
        // Uses the same thresholds as formatSpeed: 2,500 bytes gives 2 kb and 3,200,000 gives 3
        // mb.
        if (bytes < 1000) {
            return bytes + " byte";
        } else if (bytes <= 1000000L) {
            return (bytes / 1000) + " kb";
        } else {
            return (bytes / 1000000) + " mb";
        }
    }


}
