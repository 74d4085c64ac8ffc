/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.provider;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the child element of an incoming iq. Called with the parser on the child's START_TAG;
 * the connection skips whatever the provider leaves unread up to the end of the iq, and then
 * sets id, from, to, type and error on the returned IQ.
 */
public interface IQProvider {
    IQ parseIQ(XmlPullParser parser) throws Exception;
}
