/*
 * Opens a plain TCP connection to port 443 of each listed server in turn, keeping those that
 * connect within the timeout with their time in milliseconds. The survivors are sorted by time and
 * up to three are joined with commas. Runs on the caller's thread and blocks it, up to about three
 * seconds per server.
 */
package com.dordero.android.idriveonline.tasks;

import com.dordero.android.idriveonline.model.ResponseItem;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ranks upload servers by the time a TLS port connection takes and names the three fastest.
 */
public class ServerPingTask {

    private static final int PORT = 443;
    /**
     * A server that takes longer counts as not answering.
     */
    private static final int TIMEOUT_MS = 3000;
    private static final int TOP = 3;

    /** The three servers that answered fastest, comma separated; servers that don't answer are left out. */
    public String discoverFastSever(ResponseItem[] items) {
        // Pairs of server name and Long milliseconds.
        final List<Object[]> answered = new ArrayList<Object[]>();
        if (items != null) {
            for (ResponseItem item : items) {
                if (item == null || item.getServer() == null || item.getServer().length() == 0) {
                    continue;
                }
                long latency = latencyOf(item.getServer());
                // -1 marks a failure; 0 ms is kept.
                if (latency >= 0) {
                    answered.add(new Object[]{item.getServer(), latency});
                }
            }
        }
        // Collections.sort is stable, so equal times keep input order. E.g. a=40, b failed, c=12,
        // d=25, e=30 gives "c,d,e".
        Collections.sort(answered, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare((Long) a[1], (Long) b[1]);
            }
        });
        StringBuilder servers = new StringBuilder();
        // Fewer than three survivors give a shorter list; none give "".
        for (int i = 0; i < answered.size() && i < TOP; i++) {
            if (i > 0) {
                servers.append(",");
            }
            servers.append(answered.get(i)[0]);
        }
        return servers.toString();
    }

    private long latencyOf(String server) {
        long start = System.nanoTime();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(server, PORT), TIMEOUT_MS);
            // Nanoseconds to whole milliseconds, truncated: 12.9 ms counts as 12.
            return (System.nanoTime() - start) / 1000000L;
        } catch (Exception e) {
            // Unknown host, refusal and timeout all land here.
            return -1;
        } finally {
            // Closed on every path; a close failure is ignored and does not change the result.
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
