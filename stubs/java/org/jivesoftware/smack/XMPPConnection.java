/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Bind;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Session;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * XMPP client connection over plain TCP (no TLS, no compression, no automatic reconnection).
 * connect() opens the socket and the stream and waits for the stream features; login() does
 * SASL PLAIN, restarts the stream, binds the resource, opens a session and then (when
 * config.isSendPresence()) sends &lt;presence/&gt;. A reader thread parses incoming stanzas; a writer
 * thread sends queued XML. A server ping (iq get, urn:xmpp:ping) is answered with an empty result;
 * other iq get/set with no provider are answered with feature-not-implemented. connect() may be
 * called again after a disconnect or error; listeners stay registered.
 */
public class XMPPConnection extends Connection {
    private static final String STREAM_HEADER_FMT = "<stream:stream to=\"%s\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">";
    private static final String POISON = new String("poison");

    /** One TCP session: socket, threads and handshake state. */
    private final class Link {
        Socket socket;
        Reader reader;
        Writer writer;
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
        Thread readerThread;
        Thread writerThread;
        volatile boolean done;
        int featuresSeen;
        boolean sessionOffered;
        boolean tlsRequired;
        String saslResult;
        Exception fatal;
    }

    private volatile Link link;
    private volatile boolean connected;
    private volatile boolean authenticated;
    private volatile String connectionID;
    private volatile String user;

    public XMPPConnection(ConnectionConfiguration config) { super(config); }

    public boolean isConnected() { return connected; }

    public boolean isAuthenticated() { return authenticated; }

    public synchronized void connect() throws XMPPException {
        if (connected) return;
        String host = config.getHost();
        int port = config.getPort();
        int timeout = SmackConfiguration.getPacketReplyTimeout();
        Link l = new Link();
        try {
            InetSocketAddress address = new InetSocketAddress(host, port);
            if (address.isUnresolved()) throw new UnknownHostException(host);
            l.socket = new Socket();
            l.socket.connect(address, Math.max(timeout, 5000));
            l.socket.setTcpNoDelay(true);
            l.reader = new BufferedReader(new InputStreamReader(l.socket.getInputStream(), "UTF-8"));
            l.writer = new BufferedWriter(new OutputStreamWriter(l.socket.getOutputStream(), "UTF-8"));
        } catch (UnknownHostException | SocketTimeoutException e) {
            closeQuietly(l.socket);
            throw new XMPPException("Could not connect to " + host + ":" + port + ".",
                    new XMPPError(XMPPError.Condition.remote_server_timeout, "Could not connect to " + host + ":" + port + "."), e);
        } catch (IOException e) {
            closeQuietly(l.socket);
            throw new XMPPException("XMPPError connecting to " + host + ":" + port + ".",
                    new XMPPError(XMPPError.Condition.remote_server_error, "XMPPError connecting to " + host + ":" + port + "."), e);
        }
        authenticated = false;
        user = null;
        connectionID = null;
        link = l;
        l.writerThread = new Thread(() -> writeLoop(l), "Smack Packet Writer");
        l.readerThread = new Thread(() -> readLoop(l), "Smack Packet Reader");
        l.writerThread.setDaemon(true);
        l.readerThread.setDaemon(true);
        l.writerThread.start();
        l.readerThread.start();
        write(l, String.format(STREAM_HEADER_FMT, StringUtils.escapeForXML(config.getServiceName())));
        try {
            waitFeatures(l, 1);
            if (l.tlsRequired) throw new XMPPException("Server requires TLS, which this client does not support.",
                    new XMPPError(XMPPError.Condition.forbidden, "TLS required"));
        } catch (XMPPException e) {
            shutdown(l, null, null);
            throw e;
        }
        connected = true;
    }

    public synchronized void login(String username, String password, String resource) throws XMPPException {
        Link l = link;
        if (!connected || l == null) throw new IllegalStateException("Not connected to server.");
        if (authenticated) throw new IllegalStateException("Already logged in to server.");
        username = username == null ? "" : username.trim();
        int seen;
        synchronized (l) {
            seen = l.featuresSeen;
            l.saslResult = null;
        }
        write(l, "<auth xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\" mechanism=\"PLAIN\">"
                + StringUtils.encodeBase64("\u0000" + username + "\u0000" + (password == null ? "" : password)) + "</auth>");
        String result;
        synchronized (l) {
            long deadline = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
            while (l.saslResult == null && !l.done) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) break;
                waitOn(l, left);
            }
            result = l.saslResult;
        }
        if (result == null) throw noReply(l, "SASL authentication");
        if (!"success".equals(result)) {
            throw new XMPPException("SASL authentication failed using mechanism PLAIN: " + result,
                    new XMPPError(XMPPError.Condition.not_authorized, result));
        }
        write(l, String.format(STREAM_HEADER_FMT, StringUtils.escapeForXML(config.getServiceName())));
        waitFeatures(l, seen + 1);
        Bind bind = new Bind();
        bind.setResource(resource);
        IQ bound = request(l, bind, "Resource binding");
        String jid = bound instanceof Bind ? ((Bind) bound).getJid() : null;
        user = jid != null ? jid : username + "@" + getServiceName() + (resource != null ? "/" + resource : "");
        boolean session;
        synchronized (l) {
            session = l.sessionOffered;
        }
        if (session) request(l, new Session(), "Session establishment");
        authenticated = true;
        if (config.isSendPresence()) sendPacket(new Presence(Presence.Type.available));
    }

    public void sendPacket(Packet packet) {
        Link l = link;
        if (!connected || l == null) throw new IllegalStateException("Not connected to server.");
        if (packet == null) throw new NullPointerException("Packet is null.");
        write(l, packet.toXML());
    }

    public void disconnect(Presence unavailablePresence) {
        Link l = link;
        if (l == null) return;
        String closing = (authenticated && unavailablePresence != null ? unavailablePresence.toXML() : "") + "</stream:stream>";
        shutdown(l, closing, null);
    }

    // ---- internals ----

    private void write(Link l, String xml) {
        if (isDebug()) System.out.println("SMACK SENT (" + hashCode() + "): " + xml);
        l.queue.add(xml);
    }

    private void writeLoop(Link l) {
        try {
            while (true) {
                String s = l.queue.take();
                if (s == POISON) break;
                l.writer.write(s);
                if (l.queue.isEmpty()) l.writer.flush();
            }
            l.writer.flush();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            if (!l.done) shutdown(l, null, e);
        }
    }

    private void readLoop(Link l) {
        try {
            XmlPullParser p = newParser(l);
            while (!l.done) {
                int ev = p.next();
                if (ev == XmlPullParser.START_TAG) {
                    String name = PacketParserUtils.local(p.getName());
                    if (p.getDepth() == 1) {
                        if ("stream".equals(name)) {
                            connectionID = p.getAttributeValue(null, "id");
                            String from = p.getAttributeValue(null, "from");
                            if (from != null && from.length() > 0) config.setServiceName(from);
                        }
                        continue;
                    }
                    if ("message".equals(name)) incoming(l, PacketParserUtils.parseMessage(p));
                    else if ("presence".equals(name)) incoming(l, PacketParserUtils.parsePresence(p));
                    else if ("iq".equals(name)) incoming(l, PacketParserUtils.parseIQ(p));
                    else if ("features".equals(name)) parseFeatures(l, p);
                    else if ("success".equals(name)) {
                        PacketParserUtils.text(p);
                        p = newParser(l); // the server restarts the stream after SASL success
                        synchronized (l) {
                            l.saslResult = "success";
                            l.notifyAll();
                        }
                    } else if ("failure".equals(name)) {
                        String condition = firstChildName(p);
                        synchronized (l) {
                            l.saslResult = condition == null ? "failure" : condition;
                            l.notifyAll();
                        }
                    } else if ("error".equals(name)) {
                        String condition = null;
                        String text = null;
                        int depth = p.getDepth();
                        while (true) {
                            int e = p.next();
                            if (e == XmlPullParser.END_DOCUMENT || (e == XmlPullParser.END_TAG && p.getDepth() <= depth)) break;
                            if (e != XmlPullParser.START_TAG) continue;
                            String n = PacketParserUtils.local(p.getName());
                            if ("text".equals(n)) text = PacketParserUtils.text(p);
                            else if (condition == null) condition = n;
                        }
                        throw new XMPPException(new StreamError(condition, text));
                    } else {
                        PacketParserUtils.readElementXML(p);
                    }
                } else if (ev == XmlPullParser.END_TAG && p.getDepth() == 1) {
                    shutdown(l, "</stream:stream>", null); // the server closed the stream
                    return;
                } else if (ev == XmlPullParser.END_DOCUMENT) {
                    throw new EOFException("Connection closed by server");
                }
            }
        } catch (Exception e) {
            if (!l.done) shutdown(l, null, e);
        }
    }

    private XmlPullParser newParser(Link l) throws Exception {
        XmlPullParser p = PacketParserUtils.newPullParser();
        p.setInput(l.reader);
        return p;
    }

    private void incoming(Link l, Packet packet) {
        if (isDebug()) System.out.println("SMACK RCV  (" + hashCode() + "): " + packet.toXML());
        if (packet instanceof IQ) {
            IQ iq = (IQ) packet;
            IQ.Type type = iq.getType();
            if (iq instanceof Ping && type == IQ.Type.GET) {
                IQ pong = IQ.createResultIQ(iq);
                pong.setFrom(null);
                write(l, pong.toXML());
            } else if ((type == IQ.Type.GET || type == IQ.Type.SET) && iq.getClass().getEnclosingClass() == PacketParserUtils.class) {
                IQ error = new IQ() {
                    public String getChildElementXML() { return iq.getChildElementXML(); }
                };
                error.setType(IQ.Type.ERROR);
                error.setPacketID(iq.getPacketID());
                error.setTo(iq.getFrom());
                error.setError(new XMPPError(XMPPError.Condition.feature_not_implemented));
                write(l, error.toXML());
            }
        }
        processPacket(packet);
    }

    private void parseFeatures(Link l, XmlPullParser p) throws Exception {
        boolean session = false;
        boolean tlsRequired = false;
        boolean inTls = false;
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT || (ev == XmlPullParser.END_TAG && p.getDepth() <= depth)) break;
            String name = PacketParserUtils.local(p.getName());
            if (ev == XmlPullParser.END_TAG && "starttls".equals(name)) inTls = false;
            if (ev != XmlPullParser.START_TAG) continue;
            if ("session".equals(name)) session = true;
            else if ("starttls".equals(name)) inTls = true;
            else if ("required".equals(name) && inTls) tlsRequired = true;
        }
        synchronized (l) {
            l.sessionOffered = session;
            l.tlsRequired = tlsRequired;
            l.featuresSeen++;
            l.notifyAll();
        }
    }

    private static String firstChildName(XmlPullParser p) throws Exception {
        String first = null;
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT || (ev == XmlPullParser.END_TAG && p.getDepth() <= depth)) break;
            if (ev == XmlPullParser.START_TAG && first == null) first = PacketParserUtils.local(p.getName());
        }
        return first;
    }

    private void waitFeatures(Link l, int count) throws XMPPException {
        synchronized (l) {
            long deadline = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
            while (l.featuresSeen < count && !l.done) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) break;
                waitOn(l, left);
            }
            if (l.featuresSeen >= count) return;
        }
        throw noReply(l, "Stream negotiation");
    }

    /** Sends an IQ and waits for the reply with its id; throws on timeout or an error reply. */
    private IQ request(Link l, IQ iq, String what) throws XMPPException {
        PacketCollector collector = createPacketCollector(new PacketIDFilter(iq.getPacketID()));
        try {
            write(l, iq.toXML());
            long deadline = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
            Packet reply = null;
            while (reply == null && !l.done) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) break;
                reply = collector.nextResult(Math.min(left, 200));
            }
            if (reply == null) throw noReply(l, what);
            if (reply.getError() != null) throw new XMPPException(what + " failed: " + reply.getError(), reply.getError());
            return reply instanceof IQ ? (IQ) reply : null;
        } finally {
            collector.cancel();
        }
    }

    private XMPPException noReply(Link l, String what) {
        synchronized (l) {
            if (l.fatal != null) {
                return new XMPPException(what + ": connection lost: " + l.fatal.getMessage(),
                        new XMPPError(XMPPError.Condition.remote_server_error, String.valueOf(l.fatal.getMessage())), l.fatal);
            }
        }
        return new XMPPException(what + ": no response from the server.",
                new XMPPError(XMPPError.Condition.remote_server_timeout, "No response from the server."));
    }

    private static void waitOn(Object lock, long millis) {
        try {
            lock.wait(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Ends a link once. closingXml (graceful close) is flushed before the socket is closed; an
     * error closes the socket at once. Listeners hear about it only if the link was the current,
     * established connection.
     */
    private void shutdown(Link l, String closingXml, Exception error) {
        boolean notify;
        synchronized (l) {
            if (l.done) return;
            l.done = true;
            l.fatal = error != null ? error : new XMPPException("Connection closed");
            l.notifyAll();
        }
        synchronized (this) {
            notify = link == l && connected;
            if (link == l) {
                connected = false;
                authenticated = false;
            }
        }
        if (error != null) closeQuietly(l.socket);
        if (closingXml != null) write(l, closingXml);
        l.queue.add(POISON);
        if (Thread.currentThread() != l.writerThread && l.writerThread != null) {
            try {
                l.writerThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        closeQuietly(l.socket);
        if (!notify) return;
        for (ConnectionListener listener : getConnectionListeners()) {
            try {
                if (error == null) listener.connectionClosed();
                else listener.connectionClosedOnError(error);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private static void closeQuietly(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
