/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.packet;

/** A &lt;stream:error&gt; sent by the server (e.g. conflict, system-shutdown); ends the connection. */
public class StreamError {
    private final String code;
    private final String text;

    public StreamError(String code, String text) {
        this.code = code;
        this.text = text;
    }

    /** The condition element name, e.g. "conflict" or "system-shutdown". */
    public String getCode() { return code; }

    public String toString() {
        return "stream:error (" + code + ")" + (text != null ? " text: " + text : "");
    }
}
