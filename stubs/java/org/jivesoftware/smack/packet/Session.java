/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.packet;

/** Session establishment IQ (urn:ietf:params:xml:ns:xmpp-session). */
public class Session extends IQ {
    public Session() { setType(Type.SET); }

    public String getChildElementXML() { return "<session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>"; }
}
