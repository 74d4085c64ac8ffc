/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * One client connection, on its own thread. The stream is read with a StAX pull parser, stanza by
 * stanza (each child of the innermost &lt;stream:stream&gt; is read as one Xml tree), so the
 * closing &lt;/stream:stream&gt; is never needed; the stream restart after SASL is a nested
 * &lt;stream:stream&gt; for the same parser. Handshake: stream header, features (SASL PLAIN),
 * auth, restart, features (bind, session), bind, session. Stanzas are written as strings. The
 * stream's "to" is not checked (the live connection names "live" there); the server answers with
 * its service name.
 */
final class XmppSession implements Runnable {
    static final String STREAM_NS = "http://etherx.jabber.org/streams";
    static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
    static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";
    static final String SESSION_NS = "urn:ietf:params:xml:ns:xmpp-session";
    static final String STANZA_NS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    static final String PING_NS = "urn:xmpp:ping";
    static final String RECEIPTS_NS = "urn:xmpp:receipts";
    static final String BROADCAST_NS = "com:mirotix:broadcast";

    private final XmppServer server;
    private final Store store;
    private final Socket socket;
    private Writer out;
    private volatile boolean closed;
    private boolean authenticated;
    private User authUser;
    volatile String userNo;
    volatile String fullJid = "";
    volatile boolean available;

    XmppSession(XmppServer server, Socket socket) {
        this.server = server;
        this.store = server.store;
        this.socket = socket;
    }

    boolean isClosed() { return closed; }

    @Override
    public void run() {
        try {
            socket.setTcpNoDelay(true);
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            XMLInputFactory f = XMLInputFactory.newInstance();
            f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
            f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            XMLStreamReader r = f.createXMLStreamReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            int depth = 0;        // open elements
            int streamDepth = -1; // depth of the innermost stream element
            while (!closed && r.hasNext()) {
                int ev = r.next();
                if (ev == XMLStreamConstants.START_ELEMENT) {
                    if ("stream".equals(r.getLocalName()) && STREAM_NS.equals(r.getNamespaceURI())) {
                        depth++;
                        streamDepth = depth;
                        openStream();
                    } else if (depth == streamDepth) {
                        handle(Xml.read(r));
                    } else {
                        streamError("invalid-xml"); // a stanza outside any stream
                        return;
                    }
                } else if (ev == XMLStreamConstants.END_ELEMENT) {
                    if ("stream".equals(r.getLocalName())) {
                        send("</stream:stream>");
                        return;
                    }
                    depth--;
                }
            }
        } catch (XMLStreamException e) {
            if (!closed && !(e.getNestedException() instanceof IOException)) streamError("not-well-formed");
        } catch (IOException | RuntimeException e) {
            if (!closed && !(e instanceof IOException)) e.printStackTrace();
        } finally {
            close();
        }
    }

    // ---- stream ----

    private void openStream() {
        String features = authenticated
                ? "<bind xmlns=\"" + BIND_NS + "\"/><session xmlns=\"" + SESSION_NS + "\"/>"
                : "<mechanisms xmlns=\"" + SASL_NS + "\"><mechanism>PLAIN</mechanism></mechanisms>";
        send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns:stream=\"" + STREAM_NS + "\" xmlns=\"jabber:client\" from=\""
                + Xml.esc(server.domain()) + "\" id=\"" + Store.random(10) + "\" xml:lang=\"en\" version=\"1.0\">"
                + "<stream:features>" + features + "</stream:features>");
    }

    private void streamError(String condition) {
        send("<stream:error><" + condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
        close();
    }

    /** Another login took this session's full JID. */
    void conflict() { streamError("conflict"); }

    synchronized void send(String xml) {
        if (closed || out == null) return;
        try {
            out.write(xml);
            out.flush();
        } catch (IOException e) {
            closeSocket();
        }
    }

    void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        closeSocket();
        server.closed(this);
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    // ---- stanzas ----

    private void handle(Xml e) {
        if (!authenticated) {
            if ("auth".equals(e.name) && SASL_NS.equals(e.ns)) auth(e);
            else streamError("not-authorized");
            return;
        }
        if (userNo == null) { // authenticated, not bound yet: only bind (and session) may come
            if ("iq".equals(e.name) && e.child("bind", BIND_NS) != null) bind(e);
            else if ("iq".equals(e.name)) iqError(e, "not-allowed", "cancel");
            return;
        }
        if ("message".equals(e.name)) message(e);
        else if ("presence".equals(e.name)) presence(e);
        else if ("iq".equals(e.name)) iq(e);
    }

    /** SASL PLAIN: base64 of authzid \0 authcid \0 password; authcid is the userNo (or the login account). */
    private void auth(Xml e) {
        if (!"PLAIN".equals(e.attr("mechanism"))) {
            send("<failure xmlns=\"" + SASL_NS + "\"><invalid-mechanism/></failure>");
            return;
        }
        User u = null;
        try {
            String plain = new String(Base64.getDecoder().decode(e.text().trim()), StandardCharsets.UTF_8);
            String[] parts = plain.split("\u0000", -1);
            if (parts.length == 3) {
                String name = parts[1].contains("@") ? parts[1].substring(0, parts[1].indexOf('@')) : parts[1];
                u = store.user(name.trim());
                if (!store.passwordOk(u, parts[2])) u = null;
            }
        } catch (IllegalArgumentException ignored) {
            // not base64
        }
        if (u == null) {
            send("<failure xmlns=\"" + SASL_NS + "\"><not-authorized/></failure>");
            return;
        }
        authUser = u;
        authenticated = true;
        send("<success xmlns=\"" + SASL_NS + "\"/>"); // the client restarts the stream next
    }

    private void bind(Xml iq) {
        String resource = iq.child("bind", BIND_NS).childText("resource");
        if (resource == null || resource.trim().isEmpty()) resource = "ynmsg-" + Store.random(6);
        userNo = authUser.userNo;
        fullJid = server.userJid(userNo) + "/" + resource.trim();
        server.bound(this);
        System.out.println("[" + server.name + "] " + fullJid + " logged in");
        send("<iq type=\"result\" id=\"" + Xml.esc(iq.attr("id")) + "\" to=\"" + Xml.esc(fullJid) + "\"><bind xmlns=\"" + BIND_NS
                + "\"><jid>" + Xml.esc(fullJid) + "</jid></bind></iq>");
    }

    private void presence(Xml p) {
        String to = p.attr("to");
        if (to != null && XmppServer.domainOf(to).equals(server.muc.domain()) && !XmppServer.local(to).isEmpty()) {
            server.muc.presence(this, p, XmppServer.local(to), XmppServer.resource(to));
            return;
        }
        if (to != null && !to.isEmpty() && !to.equals(server.domain())) return; // directed presence: stored nowhere, sent nowhere
        String type = p.attr("type");
        if (type == null || "available".equals(type)) server.available(this);
        else if ("unavailable".equals(type)) server.unavailable(this);
    }

    private void iq(Xml iq) {
        String type = iq.attr("type");
        String to = iq.attr("to");
        if (to != null && XmppServer.domainOf(to).equals(server.muc.domain())) {
            server.muc.iq(this, iq, XmppServer.local(to), XmppServer.resource(to));
            return;
        }
        if ("result".equals(type) || "error".equals(type)) { // answers to the server's iqs (receipts): nothing to do
            if (to != null && to.contains("/") && server.session(to) != null) forwardIq(iq, to);
            return;
        }
        if (!"get".equals(type) && !"set".equals(type)) {
            iqError(iq, "bad-request", "modify");
            return;
        }
        boolean toServer = to == null || to.isEmpty() || to.equals(server.domain()) || to.equals(server.adminJid());
        if (!toServer) {
            if (to.contains("/") && server.session(to) != null) forwardIq(iq, to);
            else iqError(iq, "service-unavailable", "cancel");
            return;
        }
        if (iq.child("session", SESSION_NS) != null || iq.child("ping", PING_NS) != null) {
            send("<iq type=\"result\" id=\"" + Xml.esc(iq.attr("id")) + "\" from=\"" + Xml.esc(to == null ? server.domain() : to)
                    + "\" to=\"" + Xml.esc(fullJid) + "\"/>");
            return;
        }
        if (iq.child("bind", BIND_NS) != null) {
            iqError(iq, "not-allowed", "cancel"); // already bound
            return;
        }
        Xml req = iq.child("req");
        if (req != null && (ReqHandler.HISTORY_NS.equals(req.ns) || ReqHandler.GROUP_NS.equals(req.ns))) {
            server.reqs.handle(this, iq, req);
            return;
        }
        iqError(iq, "feature-not-implemented", "cancel");
    }

    private void forwardIq(Xml iq, String to) {
        XmppSession target = server.session(to);
        if (target == null) return;
        iq.attrs.put("from", fullJid);
        target.send(iq.toXml("jabber:client"));
    }

    void iqError(Xml iq, String condition, String errorType) {
        String to = iq.attr("to");
        send("<iq type=\"error\" id=\"" + Xml.esc(iq.attr("id")) + "\"" + (to == null ? "" : " from=\"" + Xml.esc(to) + "\"")
                + (fullJid.isEmpty() ? "" : " to=\"" + Xml.esc(fullJid) + "\"") + ">" + iq.innerXml() + "<error type=\"" + errorType + "\"><"
                + condition + " xmlns=\"" + STANZA_NS + "\"/></error></iq>");
    }

    private void messageError(Xml m, String condition) {
        send("<message type=\"error\" id=\"" + Xml.esc(m.attr("id")) + "\" from=\"" + Xml.esc(m.attr("to")) + "\" to=\""
                + Xml.esc(fullJid) + "\">" + m.innerXml() + "<error type=\"cancel\"><" + condition + " xmlns=\"" + STANZA_NS
                + "\"/></error></message>");
    }

    private void message(Xml m) {
        String to = m.attr("to");
        String type = m.attr("type") == null ? "normal" : m.attr("type");
        if (to == null || to.isEmpty()) return;
        String bare = to.contains("/") ? to.substring(0, to.indexOf('/')) : to;
        String local = bare.contains("@") ? bare.substring(0, bare.indexOf('@')) : "";
        String domain = bare.contains("@") ? bare.substring(bare.indexOf('@') + 1) : bare;
        if (bare.equals(server.adminJid()) || bare.equals(server.domain())) {
            Xml received = m.child("received", RECEIPTS_NS);
            if ("headline".equals(type) && received != null) {
                String id = received.attr("id") != null ? received.attr("id") : m.attr("id");
                store.addReceipt(new Receipt(userNo, id, received.toXml("jabber:client"), Store.format(System.currentTimeMillis(), Store.MILLIS)));
            }
            return;
        }
        if ("error".equals(type)) return;
        if (domain.equals(server.muc.domain()) && !local.isEmpty()) {
            server.muc.message(this, m, local, XmppServer.resource(to));
            return;
        }
        if (domain.equals(server.broadcastDomain())) {
            broadcast(m, type);
            return;
        }
        if (domain.equals(server.groupDomain())) {
            if ("groupchat".equals(type)) groupchat(m, local, bare);
            else messageError(m, "bad-request");
            return;
        }
        if (!domain.equals(server.domain()) || store.user(local) == null || !local.equals(store.user(local).userNo)) {
            messageError(m, "item-not-found");
            return;
        }
        if ("headline".equals(type)) { // passed on as it is, not kept in the history
            server.deliver(local, "<message id=\"" + Xml.esc(id(m)) + "\" to=\"" + Xml.esc(to) + "\" from=\"" + Xml.esc(fullJid)
                    + "\" type=\"headline\">" + content(m) + "</message>");
            return;
        }
        StoredMessage s = stored(m, "chat", local, fullJid, to);
        store.addMessage(s);
        server.deliver(local, s.toXml(to));
    }

    private void groupchat(Xml m, String groupName, String groupJid) {
        Group g = store.group(groupName);
        if (g == null) {
            messageError(m, "item-not-found");
            return;
        }
        if (!g.isMember(userNo)) {
            messageError(m, "forbidden");
            return;
        }
        StoredMessage s = stored(m, "groupchat", groupName, groupJid + "/" + userNo, groupJid);
        store.addMessage(s);
        for (String no : store.group(groupName).memberNos()) {
            if (!no.equals(userNo)) server.deliver(no, s.toXml(server.userJid(no)));
        }
        send("<iq type=\"set\" id=\"" + Xml.esc(s.id) + "\" from=\"" + Xml.esc(server.adminJid()) + "\" to=\"" + Xml.esc(fullJid)
                + "\"><req xmlns=\"com:mirotix:receipt\"><id>" + Xml.esc(s.id) + "</id><sendTime>" + s.sendTime + "</sendTime></req></iq>");
    }

    /**
     * A message to &lt;name&gt;@broadcast.&lt;service&gt; with &lt;recipient xmlns="com:mirotix:broadcast"&gt;
     * {"userList":[userNo...],"orgList":[orgNo...]}&lt;/recipient&gt;: stamped and delivered as it is
     * (from the sender, type kept, every child kept) to each user listed and each user of the listed
     * organisations and the ones under them, the sender excepted; offline ones get it at their next
     * presence. Not kept in the history.
     */
    private void broadcast(Xml m, String type) {
        Xml recipient = m.child("recipient", BROADCAST_NS);
        List<String> users = new ArrayList<String>();
        List<String> orgs = new ArrayList<String>();
        try {
            JSONObject list = recipient == null ? null : JSON.parseObject(recipient.text().trim());
            if (list == null) throw new IllegalArgumentException("no recipient list");
            for (Object o : list.getJSONArray("userList") == null ? new JSONArray() : list.getJSONArray("userList")) {
                String v = o == null ? "" : String.valueOf(o).trim();
                if (!v.isEmpty()) users.add(v.contains("@") ? XmppServer.local(v) : v);
            }
            for (Object o : list.getJSONArray("orgList") == null ? new JSONArray() : list.getJSONArray("orgList")) {
                if (o != null) orgs.add(String.valueOf(o).trim());
            }
        } catch (RuntimeException e) {
            messageError(m, "bad-request");
            return;
        }
        String id = id(m);
        String sendTime = Store.format(store.stamp(), Store.MILLIS);
        String content = content(m);
        for (String no : store.recipients(users, orgs)) {
            if (no.equals(userNo)) continue;
            server.deliver(no, "<message id=\"" + Xml.esc(id) + "\" to=\"" + Xml.esc(server.userJid(no)) + "\" from=\"" + Xml.esc(fullJid)
                    + "\" type=\"" + Xml.esc(type) + "\">" + content + "<sendTime>" + sendTime + "</sendTime></message>");
        }
    }

    private StoredMessage stored(Xml m, String type, String chatId, String fromJid, String toJid) {
        StoredMessage s = new StoredMessage();
        s.id = id(m);
        s.type = type;
        s.fromUserNo = userNo;
        s.fromJid = fromJid;
        s.toJid = toJid;
        s.chatId = chatId;
        s.millis = store.stamp();
        s.sendTime = Store.format(s.millis, Store.MILLIS);
        s.inner = content(m);
        return s;
    }

    static String id(Xml m) {
        String id = m.attr("id");
        if (id == null || id.isEmpty()) {
            id = "srv-" + Store.random(10);
            m.attrs.put("id", id);
        }
        return id;
    }

    /** The message's children without any client sendTime or error. */
    static String content(Xml m) {
        StringBuilder b = new StringBuilder();
        for (Object o : m.children) {
            if (o instanceof Xml) {
                Xml c = (Xml) o;
                if (!"sendTime".equals(c.name) && !"error".equals(c.name)) b.append(c.toXml(m.ns));
            }
        }
        return b.toString();
    }
}
