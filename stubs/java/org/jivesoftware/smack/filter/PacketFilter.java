/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/** Decides which packets a listener or collector gets. */
public interface PacketFilter {
    boolean accept(Packet packet);
}
