/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A stanza error (&lt;error code=".." type=".."&gt;&lt;condition/&gt;&lt;text&gt;..&lt;/text&gt;&lt;/error&gt;).
 * getCode() is the legacy numeric code: the code attribute when present, otherwise the one
 * derived from the condition (XEP-0086 mapping).
 */
public class XMPPError {
    public static final String NAMESPACE = "urn:ietf:params:xml:ns:xmpp-stanzas";

    public enum Type { WAIT, CANCEL, MODIFY, AUTH, CONTINUE }

    /** Defined stanza error conditions. */
    public static class Condition {
        public static final Condition feature_not_implemented = new Condition("feature-not-implemented");
        public static final Condition forbidden = new Condition("forbidden");
        public static final Condition not_authorized = new Condition("not-authorized");
        public static final Condition remote_server_error = new Condition("remote-server-error");
        public static final Condition remote_server_timeout = new Condition("remote-server-timeout");

        private final String value;

        public Condition(String value) { this.value = value; }

        public String toString() { return value; }
    }

    private static final Map<String, Integer> CODES = new HashMap<String, Integer>();
    private static final Map<Integer, String> CONDITIONS = new HashMap<Integer, String>();

    private static void map(String condition, int code, boolean reverse) {
        CODES.put(condition, code);
        if (reverse) CONDITIONS.put(code, condition);
    }

    static {
        map("bad-request", 400, true); map("conflict", 409, true); map("feature-not-implemented", 501, true);
        map("forbidden", 403, true); map("gone", 302, false); map("internal-server-error", 500, true);
        map("item-not-found", 404, true); map("jid-malformed", 400, false); map("not-acceptable", 406, true);
        map("not-allowed", 405, true); map("not-authorized", 401, true); map("payment-required", 402, true);
        map("recipient-unavailable", 404, false); map("redirect", 302, true); map("registration-required", 407, true);
        map("remote-server-error", 502, true); map("remote-server-not-found", 404, false);
        map("remote-server-timeout", 504, true); map("request-timeout", 408, true);
        map("resource-constraint", 500, false); map("service-unavailable", 503, true);
        map("subscription-required", 407, false); map("undefined-condition", 500, false);
        map("unexpected-request", 400, false);
    }

    private int code;
    private Type type;
    private String condition;
    private String message;

    public XMPPError(Condition condition) { this(condition, null); }

    public XMPPError(Condition condition, String message) {
        this.condition = condition.toString();
        this.message = message;
        Integer c = CODES.get(this.condition);
        // A condition missing from the table gets code 500 in this stub, where Smack leaves the
        // code unset (0) and so writes no code attribute.
        this.code = c == null ? 500 : c;
        this.type = typeFor(this.code);
    }

    /** As parsed from the wire; any argument may be null (code 0 = absent). */
    public XMPPError(int code, Type type, String condition, String message) {
        this.condition = condition;
        this.message = message;
        Integer c = condition == null ? null : CODES.get(condition);
        this.code = code != 0 ? code : c != null ? c : 0;
        this.type = type != null ? type : typeFor(this.code);
    }

    /**
     * The error type comes from the numeric code alone, so forbidden (403) and payment-required
     * (402) come out CANCEL in this stub, unlike Smack, which takes each condition's type from the
     * XEP-0086 table, where both are AUTH.
     */
    private static Type typeFor(int code) {
        switch (code) {
            case 401: case 407: return Type.AUTH;
            case 400: case 406: case 409: case 302: return Type.MODIFY;
            case 500: case 504: case 408: return Type.WAIT;
            default: return Type.CANCEL;
        }
    }

    public int getCode() { return code; }

    public String toXML() {
        StringBuilder b = new StringBuilder("<error");
        if (code > 0) b.append(" code=\"").append(code).append('"');
        if (type != null) b.append(" type=\"").append(type.name().toLowerCase()).append('"');
        b.append('>');
        if (condition != null) b.append('<').append(condition).append(" xmlns=\"").append(NAMESPACE).append("\"/>");
        if (message != null) {
            b.append("<text xml:lang=\"en\" xmlns=\"").append(NAMESPACE).append("\">")
                    .append(StringUtils.escapeForXML(message)).append("</text>");
        }
        return b.append("</error>").toString();
    }

    public String toString() {
        StringBuilder b = new StringBuilder();
        if (condition != null) b.append(condition);
        b.append('(').append(code).append(')');
        if (message != null) b.append(' ').append(message);
        return b.toString();
    }
}
