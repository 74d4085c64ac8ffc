/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/** Accepts packets with the given id. */
public class PacketIDFilter implements PacketFilter {
    private final String packetID;

    public PacketIDFilter(String packetID) {
        if (packetID == null) throw new IllegalArgumentException("Packet ID cannot be null.");
        this.packetID = packetID;
    }

    public boolean accept(Packet packet) { return packetID.equals(packet.getPacketID()); }
}
