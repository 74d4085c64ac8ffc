package com.mirotix.ynmessager.util;

import android.net.Uri;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network reachability by socket.
 */
public class SocketUtil {

    private static final int TIMEOUT = 3000;

    /**
     * Whether the host of a stream address (http, https, rtmp) accepts a connection within 3 s, as
     * it does inside the network that serves it. Blocks: call it off the main thread.
     */
    public static boolean checkNetInGo(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        int port = uri.getPort();
        if (port < 0) {
            port = "https".equals(uri.getScheme()) ? 443 : "rtmp".equals(uri.getScheme()) ? 1935 : 80;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
