/*
 * Stand-in for the vendored OpenVPN client engine's status hub (the engine is not shipped here):
 * the stand-in engine (OpenVpnThread) reports its states and byte counts through it. Listeners are
 * called on the engine's thread; the app's listeners post to their UI thread themselves.
 */
package fensafen.service.core;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import fensafen.service.R;

public class ServiceStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId,
                         MaximaConnectionStatus level, Intent intent);

        void setConnectedVpn(String uuid);
    }

    public interface ByteCountListener {
        /** Totals of this connection, and what was added since the last report (one second). */
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final List<StateListener> stateListeners = new ArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new ArrayList<>();

    private static String lastState = "NOPROCESS";
    private static String lastMessage = "No process running.";
    private static int lastResId = R.string.state_noprocess;
    private static MaximaConnectionStatus lastLevel = MaximaConnectionStatus.LEVEL_NOTCONNECTED;
    private static long lastIn, lastOut, lastDiffIn, lastDiffOut;

    /** A listener added once more is kept once; a new one gets the last state at once. */
    public static synchronized void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            listener.updateState(lastState, lastMessage, lastResId, lastLevel, null);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /** A new listener gets the last counts at once. */
    public static synchronized void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
            listener.updateByteCount(lastIn, lastOut, lastDiffIn, lastDiffOut);
        }
    }

    public static synchronized void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    static synchronized void updateState(String state, String message, int resId,
                                         MaximaConnectionStatus level) {
        lastState = state;
        lastMessage = message;
        lastResId = resId;
        lastLevel = level;
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.updateState(state, message, resId, level, null);
        }
    }

    static synchronized void updateByteCount(long in, long out, long diffIn, long diffOut) {
        lastIn = in;
        lastOut = out;
        lastDiffIn = diffIn;
        lastDiffOut = diffOut;
        for (ByteCountListener listener : new ArrayList<>(byteCountListeners)) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }

    static synchronized void setConnectedVpn(String uuid) {
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.setConnectedVpn(uuid);
        }
    }
}
