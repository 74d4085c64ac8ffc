/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Accepts a packet when any filter does. */
public class OrFilter implements PacketFilter {
    private final List<PacketFilter> filters = new ArrayList<PacketFilter>();

    public OrFilter(PacketFilter... filters) { this.filters.addAll(Arrays.asList(filters)); }

    public void addFilter(PacketFilter filter) { filters.add(filter); }

    public boolean accept(Packet packet) {
        for (PacketFilter f : filters) if (f.accept(packet)) return true;
        return false;
    }
}
