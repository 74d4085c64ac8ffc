/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Failure of an XMPP operation. Errors raised by connect()/login() carry an XMPPError whose
 * getCode() is: 504 (remote-server-timeout: unknown host, connect or reply timeout), 502
 * (remote-server-error: other I/O failure), 401 (not-authorized: SASL failure), 409 (conflict:
 * bind conflict) or the server's own stanza error code.
 */
public class XMPPException extends Exception {
    private StreamError streamError;
    private XMPPError error;
    private Throwable wrappedThrowable;

    public XMPPException(String message) { super(message); }

    public XMPPException(StreamError streamError) { this.streamError = streamError; }

    public XMPPException(String message, XMPPError error) { this(message, error, null); }

    public XMPPException(String message, XMPPError error, Throwable wrappedThrowable) {
        super(message, wrappedThrowable);
        this.error = error;
        this.wrappedThrowable = wrappedThrowable;
    }

    public StreamError getStreamError() { return streamError; }

    public XMPPError getXMPPError() { return error; }

    public String getMessage() {
        String msg = super.getMessage();
        if (msg == null && error != null) return error.toString();
        if (msg == null && streamError != null) return streamError.toString();
        if (msg == null && wrappedThrowable != null) return wrappedThrowable.toString();
        return msg;
    }

    public String toString() {
        StringBuilder b = new StringBuilder();
        String msg = super.getMessage();
        if (msg != null) b.append(msg).append(": ");
        if (error != null) b.append(error);
        if (streamError != null) b.append(streamError);
        if (wrappedThrowable != null) b.append("\n  -- caused by: ").append(wrappedThrowable);
        return b.length() == 0 ? getClass().getName() : b.toString();
    }
}
