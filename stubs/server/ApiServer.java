// Stand-in for the app's API server (which can't be had here): answers the app's encrypted API
// calls on 127.0.0.1:8765 from data.json and from what the app saved, and serves the VPN endpoint
// its nodes point at, a TCP listener on port 8766 of each live node's loopback address that echoes
// what it reads.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import fensafen.service.util.AesUtil;

/**
 * Requests are POSTs whose body is AesUtil.encrypt of '|'-joined fields; each reply is a JSON
 * string literal holding AesUtil.encrypt of {code, data}.
 */
public class ApiServer {
    public static final int PORT = 8765;
    public static final int VPN_PORT = 8766;
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> SIGNS = new ConcurrentHashMap<>();
    private static JSONObject data;
    /** While set, the API listener closes each connection unanswered, as a server that is down. */
    public static volatile boolean down;
    /** While not null, every API call is answered with this body (status 200) instead. */
    public static volatile String fixedReply;

    /**
     * Starts the API listener and the echo listener once; every connection runs in a daemon thread.
     */
    public static synchronized void start() {
        if (data != null) {
            return;
        }
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            listen(new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1")), ApiServer::handle);
            for (String ip : nodeAddresses()) {
                listen(new ServerSocket(VPN_PORT, 50, InetAddress.getByName(ip)),
                        socket -> socket.getInputStream().transferTo(socket.getOutputStream()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("API server on 127.0.0.1:" + PORT + ", VPN endpoint on port " + VPN_PORT + " of " + nodeAddresses());
        Thread.currentThread().join();
    }

    /** The live nodes' loopback addresses in data.json (the .invalid node has none). */
    private static Set<String> nodeAddresses() {
        Set<String> addresses = new LinkedHashSet<>();
        for (Object country : data.getJSONArray("serverList")) {
            for (Object node : ((JSONObject) country).getJSONArray("useServerList")) {
                String ip = ((JSONObject) node).getString("ip");
                if (ip.startsWith("127.")) {
                    addresses.add(ip);
                }
            }
        }
        return addresses;
    }

    /**
     * The decoded payloads of the event_code/record calls so far, oldest first.
     */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /**
     * The sign records saved by app/save/sign, by app id.
     */
    public static Map<String, String> signs() {
        return new HashMap<>(SIGNS);
    }

    /**
     * Answers one HTTP/1.1 request and closes the connection. The JDK's HttpServer refuses a path
     * that starts with "//", which the app sends for "/app/configs/v2", hence this plain reader;
     * repeated slashes are read as one.
     */
    private static void handle(Socket socket) throws IOException {
        if (down) {
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String path = in.readLine().split(" ")[1].replaceAll("/+", "/").substring(1);
        int length = 0;
        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        for (int n = 0, r; n < length; n += r) {
            if ((r = in.read(body, n, length - n)) < 0) {
                throw new EOFException();
            }
        }
        String status = "200 OK";
        byte[] out = new byte[0];
        try {
            String fixed = fixedReply;
            if (fixed != null) {
                out = fixed.getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject reply = answer(path, AesUtil.decrypt(new String(body)).split("\\|", -1));
                if (reply == null) {
                    status = "404 Not Found";
                } else {
                    out = ("\"" + AesUtil.encrypt(reply.toJSONString()) + "\"").getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = "400 Bad Request";
        }
        OutputStream os = socket.getOutputStream();
        os.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        os.write(out);
        os.flush();
    }

    private static JSONObject answer(String path, String[] fields) throws Exception {
        String last = fields[fields.length - 1];
        switch (path) {
            case "app/node/list": {
                JSONArray countries = data.getJSONArray("serverList");
                Set<String> certificates = new LinkedHashSet<>();
                for (int i = 0; i < countries.size(); i++) {
                    JSONArray nodes = countries.getJSONObject(i).getJSONArray("useServerList");
                    for (int j = 0; j < nodes.size(); j++) {
                        certificates.add(nodes.getJSONObject(j).getString("certificate") + "_" + nodes.getJSONObject(j).getIntValue("cversion"));
                    }
                }
                return ok(new JSONObject().fluentPut("serverList", countries).fluentPut("certificateList", certificates));
            }
            case "app/get/sign":
                return ok(SIGNS.getOrDefault(fields[1], ""));
            case "app/save/sign":
                SIGNS.put(fields[1], fields[2]);
                return ok(null);
            case "app/configs/v2": {
                JSONArray places = new JSONArray();
                for (String place : last.split(",")) {
                    places.add(adPlace(Integer.parseInt(place), true));
                }
                return ok(places);
            }
            case "app/configs":
                return ok(adPlace(Integer.parseInt(last), false));
            case "certificate/get": {
                String config = data.getJSONObject("configs").getString(fields[0]);
                return config == null ? new JSONObject().fluentPut("code", 404) : ok(AesUtil.encrypt(config));
            }
            case "event_code/record":
                EVENTS.add(String.join("|", fields));
                return ok(null);
            default:
                return null;
        }
    }

    /**
     * The config entry of one ad place; with global, place 0 also carries the global settings.
     */
    private static JSONObject adPlace(int place, boolean global) {
        JSONObject entry = new JSONObject().fluentPut("ads", data.getJSONArray("ads").get(place));
        return global && place == 0 ? entry.fluentPut("global", data.get("global")) : entry;
    }

    private static JSONObject ok(Object value) {
        return new JSONObject().fluentPut("code", 200).fluentPut("data", value);
    }

    private interface Connection {
        void serve(Socket socket) throws IOException;
    }

    private static void listen(ServerSocket server, Connection connection) {
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    daemon(() -> {
                        try (socket) {
                            connection.serve(socket);
                        } catch (IOException ignored) {
                        }
                    });
                }
            } catch (IOException ignored) {
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }
}
