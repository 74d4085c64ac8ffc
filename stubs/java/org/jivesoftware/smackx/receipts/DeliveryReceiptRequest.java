/* Stand-in for the patched Smack 3 smackx extensions (org.jivesoftware.smackx) this app was built on, served by no registry: only the members this app calls. */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/** XEP-0184 receipt request: &lt;request xmlns="urn:xmpp:receipts"/&gt;. */
public class DeliveryReceiptRequest implements PacketExtension {
    public static final String ELEMENT = "request";

    public String getElementName() { return ELEMENT; }

    public String getNamespace() { return DeliveryReceipt.NAMESPACE; }

    public String toXML() { return "<" + ELEMENT + " xmlns=\"" + DeliveryReceipt.NAMESPACE + "\"/>"; }

    public static class Provider implements PacketExtensionProvider {
        public Provider() {}

        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            return new DeliveryReceiptRequest();
        }
    }
}
