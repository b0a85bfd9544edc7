/*
 * Stand-in for the vendored OpenVPN client engine's connection thread (no OpenVPN binary, server
 * or tunnel device here): it reads `remote HOST PORT` from the config, opens a TCP connection
 * there (the stand-in server's VPN endpoint answers what it reads, whatever `proto` says), reports
 * the OpenVPN states on the way, and then exchanges a keep-alive once a second, reporting the bytes
 * it really sent and received. An unreachable remote is retried with a back-off of up to 8 s and
 * never reaches CONNECTED.
 */
package fensafen.service.core;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fensafen.service.R;

public class OpenVpnThread implements Runnable {
    private static final String TAG = "OpenVpnThread";
    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+(\\S+)\\s+(\\d+)");
    private static final Pattern PROTO = Pattern.compile("(?m)^\\s*proto\\s+(\\S+)");
    private static final byte[] KEEP_ALIVE = new byte[16];
    private static final int TIMEOUT = 5000;
    private static final long INTERVAL = 1000;
    private static final long MAX_BACK_OFF = 8000;

    /** The connection that runs now; null when none. */
    static volatile OpenVpnThread current;
    /** The connection launched last, which the next one waits for. */
    private static OpenVpnThread last;

    private final MaximaService service;
    private final String config;
    private final int startId;
    /** The connection launched before this one: it must have ended before this one reports. */
    private OpenVpnThread previous;
    private volatile boolean running = true;
    private volatile boolean replaced;
    private final Thread thread = new Thread(this, TAG);
    private volatile Socket socket;
    private long bytesIn, bytesOut;

    private OpenVpnThread(MaximaService service, String config, int startId, OpenVpnThread previous) {
        this.service = service;
        this.config = config;
        this.startId = startId;
        this.previous = previous;
    }

    /** Starts a connection for the service's start request startId, replacing the running one. */
    static synchronized void launch(MaximaService service, String config, int startId) {
        if (current != null) {
            current.stopVpv(true);
        }
        current = new OpenVpnThread(service, config, startId, last);
        last = current;
        current.thread.start();
    }

    /** Stops the running connection, if any; it then reports NOPROCESS. */
    public static void stop() {
        OpenVpnThread connection = current;
        if (connection != null) {
            connection.stopVpv(false);
        }
    }

    /**
     * Ends this connection. With replaceConnection a new one takes over, so neither NOPROCESS is
     * reported nor the service stopped.
     */
    public void stopVpv(boolean replaceConnection) {
        replaced = replaceConnection;
        running = false;
        thread.interrupt();
        closeSocket();
    }

    @Override
    public void run() {
        try {
            if (previous != null) {
                previous.thread.join();
                previous = null;
            }
            ServiceStatus.updateState("VPN_GENERATE_CONFIG", "", R.string.building_configration,
                    MaximaConnectionStatus.LEVEL_START);
            Matcher remote = REMOTE.matcher(config);
            if (!remote.find()) {
                throw new IOException("no remote in the config");
            }
            Matcher proto = PROTO.matcher(config);
            Log.i(TAG, "remote " + remote.group(1) + " " + remote.group(2)
                    + (proto.find() ? ", proto " + proto.group(1) : "") + "; carried over TCP");
            long backOff = INTERVAL;
            while (running) {
                try {
                    connect(remote.group(1), Integer.parseInt(remote.group(2)));
                } catch (IOException e) {
                    if (!running) {
                        break;
                    }
                    ServiceStatus.updateState("RECONNECTING", e.toString(), R.string.state_reconnecting,
                            MaximaConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
                    closeSocket();
                    Thread.sleep(backOff);
                    backOff = Math.min(backOff * 2, MAX_BACK_OFF);
                }
            }
        } catch (InterruptedException e) {
            // stopVpv interrupts a wait.
        } catch (IOException e) {
            Log.e(TAG, "connection not started", e);
        } finally {
            closeSocket();
            if (!replaced) {
                synchronized (OpenVpnThread.class) {
                    if (current == this) {
                        current = null;
                    }
                }
                ServiceStatus.updateState("NOPROCESS", "No process running.", R.string.state_noprocess,
                        MaximaConnectionStatus.LEVEL_NOTCONNECTED);
                service.endVpnService(startId);
            }
        }
    }

    /**
     * Connects and exchanges until stopped; throws when the remote can't be reached, stops
     * answering or closes.
     */
    private void connect(String host, int port) throws IOException, InterruptedException {
        ServiceStatus.updateState("WAIT", "", R.string.state_wait,
                MaximaConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        Socket s = new Socket();
        socket = s;
        if (!running) {
            return;
        }
        s.connect(new InetSocketAddress(host, port), TIMEOUT);
        s.setSoTimeout(TIMEOUT);
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        ServiceStatus.updateState("AUTH", "", R.string.state_auth,
                MaximaConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        byte[] buffer = new byte[4096];
        exchange(in, out, buffer);
        ServiceStatus.updateState("GET_CONFIG", "", R.string.state_get_config,
                MaximaConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        ServiceStatus.updateState("ASSIGN_IP", "", R.string.state_assign_ip,
                MaximaConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        Log.i(TAG, "no tunnel opened; apps carried: "
                + (service.allowedApps == null ? "all" : service.allowedApps));
        ServiceStatus.updateState("CONNECTED", "SUCCESS," + host, R.string.state_connected,
                MaximaConnectionStatus.LEVEL_CONNECTED);
        s.setSoTimeout((int) INTERVAL);
        while (running) {
            long start = System.currentTimeMillis();
            long lastIn = bytesIn, lastOut = bytesOut;
            try {
                exchange(in, out, buffer);
            } catch (SocketTimeoutException e) {
                // No answer within this second; the next keep-alive tries again.
            }
            Thread.sleep(Math.max(0, INTERVAL - (System.currentTimeMillis() - start)));
            ServiceStatus.updateByteCount(bytesIn, bytesOut, bytesIn - lastIn, bytesOut - lastOut);
        }
    }

    /** Sends a keep-alive and reads what comes back. */
    private void exchange(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        out.write(KEEP_ALIVE);
        out.flush();
        bytesOut += KEEP_ALIVE.length;
        int read = in.read(buffer);
        if (read < 0) {
            throw new EOFException("remote closed the connection");
        }
        bytesIn += read;
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
