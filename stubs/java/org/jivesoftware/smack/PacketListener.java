/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

/** Receives incoming packets accepted by its filter (called on the connection's listener thread). */
public interface PacketListener {
    void processPacket(Packet packet);
}
