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
 * An XMPP service port: accepts plain TCP connections (one thread each, see XmppSession) and routes
 * stanzas between the sessions bound on this port. A stanza for a user with no available session
 * here (no presence yet, or none at all) goes to the store's offline queue of this port, which the
 * user's next available presence here empties. The main port and the live port (the live
 * meetings' connection) are two such services over one store and one set of MUC rooms (Muc), whose
 * occupants may be sessions of either; each port keeps its own sessions and offline queue, as two
 * servers would.
 */
final class XmppServer {
    final Store store;
    final ReqHandler reqs;
    final Muc muc;
    final String name; // "xmpp" (the main port) or "live-xmpp"
    private final ServerSocket serverSocket;
    private final Map<String, List<XmppSession>> sessions = new ConcurrentHashMap<String, List<XmppSession>>();
    private final List<XmppSession> all = new CopyOnWriteArrayList<XmppSession>();
    private volatile boolean stopped;

    XmppServer(Store store, Muc muc, InetAddress host, int port, String name) throws IOException {
        this.store = store;
        this.muc = muc;
        this.name = name;
        this.reqs = new ReqHandler(this);
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(host, port));
        Thread t = new Thread(this::acceptLoop, "standin-" + name + "-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() { return serverSocket.getLocalPort(); }

    String domain() { return store.serviceName(); }

    String adminJid() { return "admin@" + domain(); }

    String groupDomain() { return "group." + domain(); }

    String userJid(String userNo) { return userNo + "@" + domain(); }

    String groupJid(String groupName) { return groupName + "@" + groupDomain(); }

    /** Meeting notices to the users listed in them: <name>@broadcast.<service>. */
    String broadcastDomain() { return "broadcast." + domain(); }

    static String bare(String jid) { return jid.contains("/") ? jid.substring(0, jid.indexOf('/')) : jid; }

    static String local(String jid) {
        String bare = bare(jid);
        return bare.contains("@") ? bare.substring(0, bare.indexOf('@')) : "";
    }

    static String domainOf(String jid) {
        String bare = bare(jid);
        return bare.contains("@") ? bare.substring(bare.indexOf('@') + 1) : bare;
    }

    static String resource(String jid) { return jid.contains("/") ? jid.substring(jid.indexOf('/') + 1) : ""; }

    /** The store's offline queue of a user on this port. */
    private String queue(String userNo) { return "xmpp".equals(name) ? userNo : name + ":" + userNo; }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket s = serverSocket.accept();
                XmppSession session = new XmppSession(this, s);
                all.add(session);
                Thread t = new Thread(session, "standin-" + name + "-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!stopped) System.err.println("stand-in " + name + ": accept failed: " + e);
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
        muc.leaveAll(s);
    }

    /** The session sent available presence: from now on it gets the user's stanzas, first the queued ones. */
    void available(XmppSession s) {
        synchronized (store) {
            s.available = true;
            for (String xml : store.takeOffline(queue(s.userNo))) s.send(xml);
        }
    }

    /** The session went unavailable: no more stanzas for the user, and out of every room. */
    void unavailable(XmppSession s) {
        synchronized (store) {
            s.available = false;
        }
        muc.leaveAll(s);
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
            if (!sent) store.queueOffline(queue(userNo), xml);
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
