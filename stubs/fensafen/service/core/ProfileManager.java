/*
 * Stand-in for the vendored OpenVPN client engine's profile store (the engine is not shipped
 * here): it remembers which profile (config) the running connection uses.
 */
package fensafen.service.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ProfileManager {
    private static final String LAST_CONNECTED_PROFILE = "lastConnectedProfile";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("maxima_profiles", Context.MODE_PRIVATE);
    }

    /** Saves the profile as connected and tells the state listeners. */
    static void setConnectedVpnProfile(Context context, String uuid) {
        getPrefs(context).edit().putString(LAST_CONNECTED_PROFILE, uuid).apply();
        ServiceStatus.setConnectedVpn(uuid);
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        getPrefs(context).edit().remove(LAST_CONNECTED_PROFILE).apply();
    }
}
