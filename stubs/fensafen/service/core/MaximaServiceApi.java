/*
 * Stand-in for the vendored OpenVPN client engine's start call (the engine is not shipped here):
 * it hands the config text and the node to the stand-in MaximaService.
 */
package fensafen.service.core;

import android.content.Context;
import android.content.Intent;

public class MaximaServiceApi {

    public static void startVpn(Context context, String config, String nodeJson) {
        Intent intent = new Intent(context, MaximaService.class);
        intent.putExtra(MaximaService.EXTRA_CONFIG, config);
        intent.putExtra(MaximaService.EXTRA_NODE, nodeJson);
        context.startService(intent);
    }
}
