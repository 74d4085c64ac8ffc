/* Stand-in for the patched Smack 3 smackx extensions (org.jivesoftware.smackx) this app was built on, served by no registry: only the members this app calls. */
package org.jivesoftware.smackx.ping.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.xmlpull.v1.XmlPullParser;

/** IQ provider for &lt;ping xmlns="urn:xmpp:ping"/&gt;. */
public class PingProvider implements IQProvider {
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        return new Ping();
    }
}
