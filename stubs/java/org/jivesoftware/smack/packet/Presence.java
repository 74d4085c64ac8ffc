/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP.
 *
 * Patched members: setxNameSpace(ns) writes an empty <x xmlns="ns"/> child in toXML() (MUC join);
 * getItem() is the first <item jid=".." affiliation=".." role=".." nick=".."/> of an incoming
 * <x xmlns="..."> child (e.g. http://jabber.org/protocol/muc#user), else null. An incoming x element
 * with no registered extension provider is taken into xNameSpace/item instead of the extension list,
 * and is written back as <x xmlns="ns"><item .../></x>. */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/** A &lt;presence/&gt; stanza. */
public class Presence extends Packet {
    public enum Type {
        available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error;

        /** Null (no type attribute) gives available. */
        public static Type fromString(String name) {
            if (name == null) return available;
            for (Type t : values()) if (t.name().equalsIgnoreCase(name)) return t;
            return available;
        }
    }

    public enum Mode {
        chat, available, away, xa, dnd;

        public static Mode fromString(String name) {
            if (name != null) {
                for (Mode m : values()) if (m.name().equalsIgnoreCase(name)) return m;
            }
            return available;
        }
    }

    /** The item of a MUC user x element: who the presence is about. */
    public static class XItem {
        private String jid;
        private String affiliation;
        private String role;
        private String nick;

        public XItem(String jid, String affiliation, String role, String nick) {
            this.jid = jid;
            this.affiliation = affiliation;
            this.role = role;
            this.nick = nick;
        }

        public String getJid() { return jid; }

        public String toXML() {
            StringBuilder b = new StringBuilder("<item");
            attr(b, "jid", jid);
            attr(b, "affiliation", affiliation);
            attr(b, "role", role);
            attr(b, "nick", nick);
            return b.append("/>").toString();
        }

        private static void attr(StringBuilder b, String name, String value) {
            if (value != null) b.append(' ').append(name).append("=\"").append(StringUtils.escapeForXML(value)).append('"');
        }
    }

    private Type type = Type.available;
    private String status;
    private int priority = Integer.MIN_VALUE;
    private Mode mode;
    private String xNameSpace;
    private XItem item;

    public Presence(Type type) { setType(type); }

    public Type getType() { return type; }

    public void setType(Type type) {
        if (type == null) throw new NullPointerException("Type cannot be null");
        this.type = type;
    }

    public void setStatus(String status) { this.status = status; }

    public void setPriority(int priority) {
        if (priority != Integer.MIN_VALUE && (priority < -128 || priority > 128)) {
            throw new IllegalArgumentException("Priority value " + priority + " is not valid.");
        }
        this.priority = priority;
    }

    public void setMode(Mode mode) { this.mode = mode; }

    /** Namespace of the &lt;x/&gt; child written by toXML(), or null for none. */
    public String getxNameSpace() { return xNameSpace; }

    public void setxNameSpace(String xNameSpace) { this.xNameSpace = xNameSpace; }

    /** The x/item of an incoming (MUC) presence, or null. */
    public XItem getItem() { return item; }

    public void setItem(XItem item) { this.item = item; }

    public String toXML() {
        StringBuilder b = new StringBuilder("<presence");
        appendCommonAttributes(b);
        if (type != Type.available) b.append(" type=\"").append(type).append('"');
        b.append('>');
        if (status != null) b.append("<status>").append(StringUtils.escapeForXML(status)).append("</status>");
        if (priority != Integer.MIN_VALUE) b.append("<priority>").append(priority).append("</priority>");
        if (mode != null && mode != Mode.available) b.append("<show>").append(mode).append("</show>");
        if (xNameSpace != null) {
            b.append("<x xmlns=\"").append(StringUtils.escapeForXML(xNameSpace)).append('"');
            if (item == null) b.append("/>");
            else b.append('>').append(item.toXML()).append("</x>");
        }
        b.append(getExtensionsXML());
        XMPPError error = getError();
        if (type == Type.error && error != null) b.append(error.toXML());
        return b.append("</presence>").toString();
    }
}
