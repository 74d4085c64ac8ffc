/* Stand-in for the patched Smack 3 smackx extensions (org.jivesoftware.smackx) this app was built on, served by no registry: only the members this app calls. */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/** XEP-0184 receipt: &lt;received xmlns="urn:xmpp:receipts" id="message id"/&gt;. */
public class DeliveryReceipt implements PacketExtension {
    public static final String NAMESPACE = "urn:xmpp:receipts";
    public static final String ELEMENT = "received";

    private final String id;

    public DeliveryReceipt(String id) { this.id = id; }

    public String getElementName() { return ELEMENT; }

    public String getNamespace() { return NAMESPACE; }

    public String toXML() {
        return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"" + (id != null ? " id=\"" + StringUtils.escapeForXML(id) + "\"" : "") + "/>";
    }

    /** Reads the id attribute. */
    public static class Provider implements PacketExtensionProvider {
        public Provider() {}

        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            return new DeliveryReceipt(parser.getAttributeValue(null, "id"));
        }
    }
}
