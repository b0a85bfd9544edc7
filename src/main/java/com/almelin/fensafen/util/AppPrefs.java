/*
 * Keeps the app's settings and cached server data in one private SharedPreferences file, which
 * getPrefs opens once and every method shares. Server lists are stored as fastjson text. saveNodes
 * writes the full list plus protocol-split copies that getNodes reads back. savePingResults fills
 * a copy of the full list with pinged nodes for getPingResults and records when it did so. Readers
 * catch every exception and fall back to a default (null, false, 0, true or an empty collection),
 * and writers catch and print theirs. Writes use apply, which updates in-memory values at once and
 * saves to disk in the background.
 */
package com.almelin.fensafen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.model.server.CountryData;
import com.almelin.fensafen.model.server.NodeData;

import java.util.ArrayList;
import java.util.HashSet;

public class AppPrefs {
    /**
     * getPrefs sets this on first use and reuses it for every later call, whatever Context is
     * passed then.
     */
    private static SharedPreferences prefs;

    public static String getString(Context context, String key) {
        String cache = null;

        try {
            cache = getPrefs(context).getString(key, null);
        } catch (Exception ignored) {
        }
        return cache;
    }

    /**
     * Returns true once saveStringFlag has stored a value under this key, because that method also
     * sets the companion key+_flag. Returns false when nothing was saved or the read fails.
     */
    public static boolean getStringFlag(Context context, String key) {
        boolean cache = false;
        try {
            cache = getPrefs(context).getBoolean(key + "_flag", false);
        } catch (Exception ignored) {
        }
        return cache;
    }

    public static long getPingStartTime(Context context) {
        long cache = 0;
        try {
            cache = getPrefs(context).getLong("PING_START_TIME", 0);
        } catch (Exception ignored) {
        }
        return cache;
    }

    public static ArrayList<CountryData> getPingResults(Context context) {
        try {
            // With nothing saved, the default is an empty JSON array, so parsing yields an empty
            // list rather than null.
            String cache = getPrefs(context).getString("PING_FINISH_NODE", JSON.toJSONString(new ArrayList<>()));
            return new ArrayList<>(JSON.parseArray(cache, CountryData.class));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static HashSet<String> getProxyApps(Context context) {
        try {
            return (HashSet<String>) getPrefs(context).getStringSet("PROXY_APPS", new HashSet<>());
        } catch (Exception e) {
            e.printStackTrace();
            return new HashSet<>();
        }
    }

    /**
     * Type 1 reads the TCP_NODE list, 2 the UDP_NODE list, and any other value the full ALL_NODE
     * list; saveNodes writes all three together. If parsing fails, the list stays empty.
     */
    public static ArrayList<CountryData> getNodes(Context context, int type) {
        ArrayList<CountryData> arr = null;
        try {
            arr = new ArrayList<>();
            String cache;
            switch (type) {
                case 1:
                    cache = getPrefs(context).getString("TCP_NODE", JSON.toJSONString(new ArrayList<>()));
                    arr.addAll(JSON.parseArray(cache, CountryData.class));
                    break;
                case 2:
                    cache = getPrefs(context).getString("UDP_NODE", JSON.toJSONString(new ArrayList<>()));
                    arr.addAll(JSON.parseArray(cache, CountryData.class));
                    break;
                default:
                    cache = getPrefs(context).getString("ALL_NODE", JSON.toJSONString(new ArrayList<>()));
                    arr.addAll(JSON.parseArray(cache, CountryData.class));
                    break;
            }
        } catch (Exception ignored) {
        }
        return arr;
    }

    public static int getTimes(Context context) {
        int times = 0;
        try {
            // The counter key is prefixed with App.appKey, so each app key keeps its own count.
            times = getPrefs(context).getInt(App.appKey + "_times", 0);
        } catch (Exception ignored) {
        }
        return times;
    }

    /**
     * All three lists go through one editor and one apply, so the full list and its two subsets
     * always come from the same call.
     */
    public static void saveNodes(Context context, ArrayList<CountryData> nodes) {
        try {
            Editor prefs = getPrefs(context).edit();
            prefs.putString("ALL_NODE", JSON.toJSONString(nodes));

            ArrayList<CountryData> tcp = new ArrayList<>();
            ArrayList<CountryData> udp = new ArrayList<>();

            for (CountryData countryData : nodes) {
                // Only a procType equal to the string 1 counts as TCP; anything else, null
                // included, goes into the UDP list.
                if ("1".equals(countryData.getProcType())) {
                    tcp.add(countryData);
                } else {
                    udp.add(countryData);
                }
            }

            prefs.putString("TCP_NODE", JSON.toJSONString(tcp));
            prefs.putString("UDP_NODE", JSON.toJSONString(udp));
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void saveUsageTime(Context context, long usage) {
        try {
            Editor prefs = getPrefs(context).edit();
            prefs.putLong("USAGE_TIME", usage);
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveStringFlag(Context context, String flag, String value) {
        try {
            Editor prefs = getPrefs(context).edit();
            prefs.putString(flag, value);
            // The flag sits beside the text under its own key, which getStringFlag reads.
            prefs.putBoolean(flag + "_flag", true);
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveAllowNotify(Context context, boolean flag) {
        try {
            Editor prefs = getPrefs(context).edit();
            prefs.putBoolean("ALLOW_NOTIFY", flag);
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void incrementTimes(Context context) {
        try {
            Editor prefs = getPrefs(context).edit();
            // Reads the current count through getTimes, which gives 0 if unset, and stores one
            // more.
            prefs.putInt(App.appKey + "_times", getTimes(context) + 1);
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the full cached list, so countries with no pinged node remain in the result with
     * empty server lists.
     */
    public static void savePingResults(Context context, ArrayList<NodeData> nodes) {
        try {
            ArrayList<CountryData> lastDualList = getNodes(context, 0);
            for (CountryData countryData : lastDualList) {
                // Server lists loaded from storage are cleared first, so only nodes from this ping
                // run are kept.
                countryData.useServerList.clear();
                for (NodeData nodeData : nodes) {
                    // A node joins a country only when both its country and its procType match.
                    // The int procType is turned into a string to compare with the stored one, so
                    // a US entry with procType 2 takes only US nodes with procType 2. A null
                    // country throws, which is caught and leaves nothing saved.
                    if (countryData.getCountry().equals(nodeData.getCountry()) && String.valueOf(nodeData.getProcType()).equals(countryData.getProcType())) {
                        countryData.useServerList.add(nodeData);
                    }
                }
            }
            Editor prefs = getPrefs(context).edit();
            prefs.putString("PING_FINISH_NODE", JSON.toJSONString(lastDualList));
            // The save time is stored with the results and read back through getPingStartTime.
            prefs.putLong("PING_START_TIME", System.currentTimeMillis());
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveSignData(Context context, String data) {
        try {
            Editor prefs = getPrefs(context).edit();
            prefs.putString("SIGN_DATA", data);
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSignData(Context context) {
        String cache = null;
        try {
            cache = getPrefs(context).getString("SIGN_DATA", null);
        } catch (Exception ignored) {
        }
        return cache;
    }

    /**
     * synchronized so that concurrent first calls open the preferences only once and all see the
     * same instance.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("APPS_SPF", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static long getUsageTime(Context context) {
        long usage = 0;
        try {
            usage = getPrefs(context).getLong("USAGE_TIME", 0);
        } catch (Exception ignored) {
        }
        return usage;
    }

    public static boolean getAllowNotify(Context context) {
        try {
            // Notifications count as allowed until saveAllowNotify stores otherwise, and also when
            // the read fails.
            return getPrefs(context).getBoolean("ALLOW_NOTIFY", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean getProxyAll(Context context) {
        try {
            // Defaults to true both when never saved and on error.
            return getPrefs(context).getBoolean("PROXY_ALL", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void saveProxyApps(Context context, HashSet<String> data) {
        try {
            Editor prefs = getPrefs(context).edit();
            prefs.putStringSet("PROXY_APPS", data);
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveProxyAll(Context context, boolean flag) {
        try {
            Editor prefs = getPrefs(context).edit();
            prefs.putBoolean("PROXY_ALL", flag);
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
