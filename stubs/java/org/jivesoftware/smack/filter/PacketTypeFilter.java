/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/** Accepts packets that are instances of the given class (e.g. Message.class, Presence.class, IQ.class). */
public class PacketTypeFilter implements PacketFilter {
    private final Class<?> packetType;

    public PacketTypeFilter(Class<?> packetType) {
        if (!Packet.class.isAssignableFrom(packetType)) throw new IllegalArgumentException("Packet type must be a sub-class of Packet.");
        this.packetType = packetType;
    }

    public boolean accept(Packet packet) { return packetType.isInstance(packet); }
}
