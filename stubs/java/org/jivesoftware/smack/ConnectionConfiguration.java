/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack;

/**
 * Where and how to connect. Only host, port, serviceName, sendPresence and the SASL flag affect
 * this stand-in (plain TCP, SASL PLAIN); compression, debugger (beyond logging), reconnection and
 * security mode are stored only. A server that requires TLS is refused.
 */
public class ConnectionConfiguration implements Cloneable {
    public enum SecurityMode { required, enabled, disabled }

    private String host;
    private int port;
    private String serviceName;
    private boolean compressionEnabled = false;
    private boolean debuggerEnabled = Connection.DEBUG_ENABLED;
    private boolean saslAuthenticationEnabled = true;
    private boolean reconnectionAllowed = true;
    private boolean sendPresence = true;
    private SecurityMode securityMode = SecurityMode.enabled;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
    }

    public ConnectionConfiguration(String host, int port) { this(host, port, host); }

    public ConnectionConfiguration(String serviceName) { this(serviceName, 5222, serviceName); }

    public String getHost() { return host; }

    public int getPort() { return port; }

    public String getServiceName() { return serviceName; }

    void setServiceName(String serviceName) { this.serviceName = serviceName; }

    public boolean isCompressionEnabled() { return compressionEnabled; }

    public void setCompressionEnabled(boolean compressionEnabled) { this.compressionEnabled = compressionEnabled; }

    public boolean isDebuggerEnabled() { return debuggerEnabled; }

    public void setDebuggerEnabled(boolean debuggerEnabled) { this.debuggerEnabled = debuggerEnabled; }

    public boolean isSASLAuthenticationEnabled() { return saslAuthenticationEnabled; }

    public void setSASLAuthenticationEnabled(boolean enabled) { this.saslAuthenticationEnabled = enabled; }

    public boolean isReconnectionAllowed() { return reconnectionAllowed; }

    public void setReconnectionAllowed(boolean reconnectionAllowed) { this.reconnectionAllowed = reconnectionAllowed; }

    public boolean isSendPresence() { return sendPresence; }

    public void setSendPresence(boolean sendPresence) { this.sendPresence = sendPresence; }

    public SecurityMode getSecurityMode() { return securityMode; }

    public void setSecurityMode(SecurityMode securityMode) { this.securityMode = securityMode; }
}
