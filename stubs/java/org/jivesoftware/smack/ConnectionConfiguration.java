/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack;

/**
 * Where and how to connect. Only host, port, serviceName and sendPresence affect this stand-in
 * (plain TCP, SASL PLAIN); the compression, SASL and reconnection flags are stored only, and the
 * debugger flag only turns on logging. A server that requires TLS is refused.
 */
public class ConnectionConfiguration implements Cloneable {
    private String host;
    private int port;
    private String serviceName;
    private boolean compressionEnabled = false;
    private boolean debuggerEnabled = Connection.DEBUG_ENABLED;
    private boolean saslAuthenticationEnabled = true;
    private boolean reconnectionAllowed = true;
    private boolean sendPresence = true;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
    }

    public String getHost() { return host; }

    public int getPort() { return port; }

    public String getServiceName() { return serviceName; }

    void setServiceName(String serviceName) { this.serviceName = serviceName; }

    public void setCompressionEnabled(boolean compressionEnabled) { this.compressionEnabled = compressionEnabled; }

    public boolean isDebuggerEnabled() { return debuggerEnabled; }

    public void setDebuggerEnabled(boolean debuggerEnabled) { this.debuggerEnabled = debuggerEnabled; }

    public void setSASLAuthenticationEnabled(boolean enabled) { this.saslAuthenticationEnabled = enabled; }

    public void setReconnectionAllowed(boolean reconnectionAllowed) { this.reconnectionAllowed = reconnectionAllowed; }

    public boolean isSendPresence() { return sendPresence; }

    public void setSendPresence(boolean sendPresence) { this.sendPresence = sendPresence; }
}
