/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Queues incoming packets accepted by a filter until they are taken; cancel() unregisters it. */
public class PacketCollector {
    private final Connection connection;
    private final PacketFilter filter;
    private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>(5000);
    private volatile boolean cancelled;

    protected PacketCollector(Connection connection, PacketFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            connection.removePacketCollector(this);
        }
    }

    /** Waits up to timeout ms; null when nothing arrived. */
    public Packet nextResult(long timeout) {
        try {
            return queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    protected void processPacket(Packet packet) {
        if (packet != null && !cancelled && (filter == null || filter.accept(packet))) {
            while (!queue.offer(packet)) queue.poll();
        }
    }
}
