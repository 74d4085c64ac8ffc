/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack;

/**
 * Connection state callbacks. connectionClosed() follows disconnect() or a server-closed stream;
 * connectionClosedOnError(e) follows a stream error (e.getMessage() names the condition, e.g.
 * "stream:error (conflict)", "stream:error (system-shutdown)") or a broken socket. The reconnection
 * callbacks exist for the interface only: this stand-in does not reconnect by itself.
 */
public interface ConnectionListener {
    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
