/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.util;

import java.util.Random;

/** JID helpers and XML escaping. */
public class StringUtils {
    private static final Random RANDOM = new Random();
    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /** "user@server/res" -> "user" ("" when there is no '@'). */
    public static String parseName(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/');
        if (at <= 0 || (slash >= 0 && slash < at)) return "";
        return jid.substring(0, at);
    }

    /** "user@server/res" -> "server". */
    public static String parseServer(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/');
        if (slash >= 0 && slash < at) at = -1;
        if (at + 1 > jid.length()) return "";
        return slash > 0 ? jid.substring(at + 1, slash) : jid.substring(at + 1);
    }

    /** "user@server/res" -> "res" ("" when there is no resource). */
    public static String parseResource(String jid) {
        if (jid == null) return null;
        int slash = jid.indexOf('/');
        return (slash < 0 || slash + 1 > jid.length()) ? "" : jid.substring(slash + 1);
    }

    /** "user@server/res" -> "user@server". */
    public static String parseBareAddress(String jid) {
        if (jid == null) return null;
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : slash == 0 ? "" : jid.substring(0, slash);
    }

    public static String escapeForXML(String s) {
        if (s == null) return null;
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    public static String randomString(int length) {
        if (length < 1) return null;
        char[] out = new char[length];
        synchronized (RANDOM) {
            for (int i = 0; i < length; i++) out[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        }
        return new String(out);
    }

    public static String encodeBase64(String s) {
        try {
            return java.util.Base64.getEncoder().encodeToString(s.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
