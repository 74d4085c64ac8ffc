/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every stanza. The packet id is generated lazily ("prefix-n") on the first
 * getPacketID(); packets parsed without an id attribute hold ID_NOT_AVAILABLE and report null.
 */
public abstract class Packet {
    public static final String ID_NOT_AVAILABLE = "ID_NOT_AVAILABLE";
    private static final String PREFIX = StringUtils.randomString(5) + "-";
    private static final AtomicLong COUNTER = new AtomicLong();

    private String packetID;
    private String to;
    private String from;
    private XMPPError error;
    private final List<PacketExtension> extensions = new CopyOnWriteArrayList<PacketExtension>();

    public static synchronized String nextID() { return PREFIX + COUNTER.getAndIncrement(); }

    public String getPacketID() {
        if (ID_NOT_AVAILABLE.equals(packetID)) return null;
        if (packetID == null) packetID = nextID();
        return packetID;
    }

    public void setPacketID(String packetID) { this.packetID = packetID; }

    public String getTo() { return to; }

    public void setTo(String to) { this.to = to; }

    public String getFrom() { return from; }

    public void setFrom(String from) { this.from = from; }

    public XMPPError getError() { return error; }

    public void setError(XMPPError error) { this.error = error; }

    /** First extension with this namespace (any element name). */
    public PacketExtension getExtension(String namespace) { return getExtension(null, namespace); }

    /** First extension with this namespace and, when elementName is non-null, this element name. */
    public PacketExtension getExtension(String elementName, String namespace) {
        if (namespace == null) return null;
        for (PacketExtension e : extensions) {
            if ((elementName == null || elementName.equals(e.getElementName())) && namespace.equals(e.getNamespace())) {
                return e;
            }
        }
        return null;
    }

    public void addExtension(PacketExtension extension) {
        if (extension != null) extensions.add(extension);
    }

    /** Serialised extensions, for subclasses' toXML(). */
    protected String getExtensionsXML() {
        StringBuilder b = new StringBuilder();
        for (PacketExtension e : extensions) b.append(e.toXML());
        return b.toString();
    }

    /** Common attributes: id, to, from. */
    protected void appendCommonAttributes(StringBuilder b) {
        String id = getPacketID();
        if (id != null) b.append(" id=\"").append(StringUtils.escapeForXML(id)).append('"');
        if (to != null) b.append(" to=\"").append(StringUtils.escapeForXML(to)).append('"');
        if (from != null) b.append(" from=\"").append(StringUtils.escapeForXML(from)).append('"');
    }

    public abstract String toXML();

    public String toString() { return toXML(); }
}
