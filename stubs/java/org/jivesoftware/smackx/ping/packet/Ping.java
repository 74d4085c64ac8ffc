/* Stand-in for the patched Smack 3 smackx extensions (org.jivesoftware.smackx) this app was built on, served by no registry: only the members this app calls. */
package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;

/** XEP-0199 ping: an iq get carrying &lt;ping xmlns="urn:xmpp:ping"/&gt;. The connection answers a received one with an empty result. */
public class Ping extends IQ {
    public static final String NAMESPACE = "urn:xmpp:ping";
    public static final String ELEMENT = "ping";

    public Ping() {}

    public String getChildElementXML() { return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"/>"; }
}
