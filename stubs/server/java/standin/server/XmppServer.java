/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The XMPP service: accepts plain TCP connections (one thread each, see XmppSession) and routes
 * stanzas between the bound sessions. A stanza for a user with no available session (no
 * presence yet, or none at all) goes to the store's offline queue, which the user's next
 * available presence empties.
 */
final class XmppServer {
    final Store store;
    final ReqHandler reqs;
    private final ServerSocket serverSocket;
    private final Map<String, List<XmppSession>> sessions = new ConcurrentHashMap<String, List<XmppSession>>();
    private final List<XmppSession> all = new CopyOnWriteArrayList<XmppSession>();
    private volatile boolean stopped;

    XmppServer(Store store, int port) throws IOException {
        this.store = store;
        this.reqs = new ReqHandler(this);
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::acceptLoop, "standin-xmpp-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() { return serverSocket.getLocalPort(); }

    String domain() { return store.serviceName(); }

    String adminJid() { return "admin@" + domain(); }

    String groupDomain() { return "group." + domain(); }

    String userJid(String userNo) { return userNo + "@" + domain(); }

    String groupJid(String groupName) { return groupName + "@" + groupDomain(); }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket s = serverSocket.accept();
                XmppSession session = new XmppSession(this, s);
                all.add(session);
                Thread t = new Thread(session, "standin-xmpp-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!stopped) System.err.println("stand-in XMPP: accept failed: " + e);
            }
        }
    }

    /** A session bound its resource: it replaces (and closes) an older session with the same full JID. */
    void bound(XmppSession s) {
        List<XmppSession> list = sessions.get(s.userNo);
        if (list == null) {
            sessions.putIfAbsent(s.userNo, new CopyOnWriteArrayList<XmppSession>());
            list = sessions.get(s.userNo);
        }
        for (XmppSession old : list) {
            if (old != s && old.fullJid.equals(s.fullJid)) old.conflict();
        }
        list.add(s);
    }

    void closed(XmppSession s) {
        all.remove(s);
        if (s.userNo == null) return;
        List<XmppSession> list = sessions.get(s.userNo);
        if (list != null) list.remove(s);
    }

    /** The session sent available presence: from now on it gets the user's stanzas, first the queued ones. */
    void available(XmppSession s) {
        synchronized (store) {
            s.available = true;
            for (String xml : store.takeOffline(s.userNo)) s.send(xml);
        }
    }

    void unavailable(XmppSession s) {
        synchronized (store) {
            s.available = false;
        }
    }

    /** To every available session of the user, else into the offline queue. */
    void deliver(String userNo, String xml) {
        synchronized (store) {
            boolean sent = false;
            List<XmppSession> list = sessions.get(userNo);
            if (list != null) {
                for (XmppSession s : list) {
                    if (s.available && !s.isClosed()) {
                        s.send(xml);
                        sent = true;
                    }
                }
            }
            if (!sent) store.queueOffline(userNo, xml);
        }
    }

    /** The bound session with this full JID, or null. */
    XmppSession session(String fullJid) {
        String bare = fullJid.contains("/") ? fullJid.substring(0, fullJid.indexOf('/')) : fullJid;
        String no = bare.contains("@") ? bare.substring(0, bare.indexOf('@')) : bare;
        List<XmppSession> list = sessions.get(no);
        if (list == null) return null;
        for (XmppSession s : list) if (s.fullJid.equals(fullJid) && !s.isClosed()) return s;
        return null;
    }

    void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (XmppSession s : new ArrayList<XmppSession>(all)) s.close();
    }
}
