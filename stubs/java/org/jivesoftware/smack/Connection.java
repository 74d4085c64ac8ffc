/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base connection: listener and collector registries and packet delivery. Incoming packets go
 * first to matching PacketCollectors (on the reader thread), then to each PacketListener whose
 * filter accepts them, in order, on one listener thread per connection.
 */
public abstract class Connection {
    /** When true (or with system property smack.debugEnabled=true), sent and received XML is printed to System.out. */
    public static boolean DEBUG_ENABLED = readDebugProperty();

    protected final ConnectionConfiguration config;
    private final Map<PacketListener, PacketFilter> recvListeners = new LinkedHashMap<PacketListener, PacketFilter>();
    protected final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final Collection<PacketCollector> collectors = new CopyOnWriteArrayList<PacketCollector>();
    private final ThreadPoolExecutor listenerExecutor;

    private static boolean readDebugProperty() {
        try {
            return Boolean.getBoolean("smack.debugEnabled");
        } catch (SecurityException e) {
            return false;
        }
    }

    protected Connection(ConnectionConfiguration config) {
        this.config = config;
        listenerExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
            Thread t = new Thread(r, "Smack Listener Processor");
            t.setDaemon(true);
            return t;
        });
        listenerExecutor.allowCoreThreadTimeOut(true);
    }

    public String getServiceName() { return config.getServiceName(); }

    public abstract boolean isConnected();

    public abstract boolean isAuthenticated();

    public abstract void connect() throws XMPPException;

    public abstract void login(String username, String password, String resource) throws XMPPException;

    /** Queues the packet's XML for sending; throws IllegalStateException when not connected. */
    public abstract void sendPacket(Packet packet);

    /** Sends the given presence (when logged in), closes the stream and the socket; fires connectionClosed(). */
    public abstract void disconnect(Presence unavailablePresence);

    public void disconnect() { disconnect(new Presence(Presence.Type.unavailable)); }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) { connectionListeners.remove(listener); }

    protected Collection<ConnectionListener> getConnectionListeners() { return connectionListeners; }

    /** Registers (or re-registers with a new filter) a listener; a null filter accepts everything. */
    public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener == null) throw new NullPointerException("Packet listener is null.");
        synchronized (recvListeners) {
            recvListeners.put(packetListener, packetFilter);
        }
    }

    public void removePacketListener(PacketListener packetListener) {
        synchronized (recvListeners) {
            recvListeners.remove(packetListener);
        }
    }

    public PacketCollector createPacketCollector(PacketFilter packetFilter) {
        PacketCollector collector = new PacketCollector(this, packetFilter);
        collectors.add(collector);
        return collector;
    }

    protected void removePacketCollector(PacketCollector collector) { collectors.remove(collector); }

    /** Delivers an incoming packet to collectors and listeners. */
    protected void processPacket(final Packet packet) {
        if (packet == null) return;
        for (PacketCollector c : collectors) c.processPacket(packet);
        final List<Map.Entry<PacketListener, PacketFilter>> snapshot;
        synchronized (recvListeners) {
            snapshot = new ArrayList<Map.Entry<PacketListener, PacketFilter>>(recvListeners.entrySet());
        }
        listenerExecutor.execute(() -> {
            for (Map.Entry<PacketListener, PacketFilter> e : snapshot) {
                try {
                    if (e.getValue() == null || e.getValue().accept(packet)) e.getKey().processPacket(packet);
                } catch (Throwable t) {
                    System.err.println("Smack: exception in packet listener: " + t);
                    t.printStackTrace();
                }
            }
        });
    }

    protected boolean isDebug() { return DEBUG_ENABLED || config.isDebuggerEnabled(); }
}
