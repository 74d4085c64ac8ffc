/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.packet;

/** An &lt;iq/&gt; stanza; subclasses supply the child element XML. Default type is GET. */
public abstract class IQ extends Packet {
    private Type type = Type.GET;

    public Type getType() { return type; }

    /** Null is kept (an incoming iq without a type attribute); toXML() then omits the attribute. */
    public void setType(Type type) { this.type = type; }

    /** The child element, or null / "" for none. */
    public abstract String getChildElementXML();

    public String toXML() {
        StringBuilder b = new StringBuilder("<iq");
        appendCommonAttributes(b);
        if (type != null) b.append(" type=\"").append(type).append('"');
        b.append('>');
        String child = getChildElementXML();
        if (child != null) b.append(child);
        XMPPError error = getError();
        if (error != null) b.append(error.toXML());
        return b.append("</iq>").toString();
    }

    /** An empty result addressed back to the sender of request (same id). */
    public static IQ createResultIQ(final IQ request) {
        IQ result = new IQ() {
            public String getChildElementXML() { return null; }
        };
        result.setType(Type.RESULT);
        result.setPacketID(request.getPacketID());
        result.setFrom(request.getTo());
        result.setTo(request.getFrom());
        return result;
    }

    /** get / set / result / error; toString() is the lower-case wire value. */
    public static class Type {
        public static final Type GET = new Type("get");
        public static final Type SET = new Type("set");
        public static final Type RESULT = new Type("result");
        public static final Type ERROR = new Type("error");

        private final String value;

        private Type(String value) { this.value = value; }

        /** Null for null or an unknown value. */
        public static Type fromString(String type) {
            if (type == null) return null;
            type = type.toLowerCase();
            if (GET.value.equals(type)) return GET;
            if (SET.value.equals(type)) return SET;
            if (RESULT.value.equals(type)) return RESULT;
            if (ERROR.value.equals(type)) return ERROR;
            return null;
        }

        public String toString() { return value; }
    }
}
