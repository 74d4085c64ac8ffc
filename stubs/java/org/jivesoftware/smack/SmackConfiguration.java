/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack;

/** Global timeouts. */
public final class SmackConfiguration {
    private static int packetReplyTimeout = 5000;

    private SmackConfiguration() {}

    /** Milliseconds to wait for server replies during connect/login (default 5000). */
    public static int getPacketReplyTimeout() { return packetReplyTimeout; }
}
