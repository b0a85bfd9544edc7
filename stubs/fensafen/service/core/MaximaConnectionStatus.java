/*
 * Stand-in for the vendored OpenVPN client engine's connection levels (the engine and its OpenVPN
 * binary are not shipped here): the levels the stand-in engine reports with each state.
 */
package fensafen.service.core;

public enum MaximaConnectionStatus {
    /** VPN_GENERATE_CONFIG: the config is being read. */
    LEVEL_START,
    /** WAIT, RECONNECTING: no answer from the remote yet. */
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    /** AUTH, GET_CONFIG, ASSIGN_IP: the remote answered. */
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTED,
    /** NOPROCESS: no connection runs. */
    LEVEL_NOTCONNECTED
}
