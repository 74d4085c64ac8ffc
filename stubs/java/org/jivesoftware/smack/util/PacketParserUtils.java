/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.util;

import org.jivesoftware.smack.packet.Bind;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds Message / Presence / IQ objects from an XmlPullParser. Each parse method expects the
 * parser on the stanza's START_TAG (from START_DOCUMENT it first advances to the first start tag)
 * and leaves it on the stanza's END_TAG. Child elements go through the providers registered in
 * ProviderManager; extensions without a provider become DefaultPacketExtension, and iq children
 * without a provider are kept as raw XML in a generic IQ.
 */
public class PacketParserUtils {
    private static volatile boolean androidXmlUnusable;

    /** A namespace-aware pull parser: android.util.Xml first, then XmlPullParserFactory, then kXML by name. */
    public static XmlPullParser newPullParser() throws XmlPullParserException {
        XmlPullParser p = null;
        if (!androidXmlUnusable) {
            try {
                p = android.util.Xml.newPullParser();
            } catch (Throwable ignored) {
                androidXmlUnusable = true; // plain JVM: android.util.Xml is missing or not functional
            }
        }
        if (p == null) {
            try {
                XmlPullParserFactory f = XmlPullParserFactory.newInstance();
                f.setNamespaceAware(true);
                p = f.newPullParser();
            } catch (Throwable ignored) {
                // fall through to the kXML classes
            }
        }
        if (p == null) {
            for (String cls : new String[] {"com.android.org.kxml2.io.KXmlParser", "org.kxml2.io.KXmlParser"}) {
                try {
                    p = (XmlPullParser) Class.forName(cls).newInstance();
                    break;
                } catch (Throwable ignored) {
                    // try the next one
                }
            }
        }
        if (p == null) throw new XmlPullParserException("No XmlPullParser implementation available");
        try {
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        } catch (XmlPullParserException ignored) {
            // already namespace aware, or unsupported: names are stripped of prefixes below
        }
        return p;
    }

    /** Convenience: parse one &lt;message&gt; from an XML string (e.g. a stored message). */
    public static Message parseMessage(String xml) throws Exception {
        XmlPullParser p = newPullParser();
        p.setInput(new StringReader(xml));
        return parseMessage(p);
    }

    public static Message parseMessage(XmlPullParser p) throws Exception {
        toStart(p);
        Message m = new Message();
        common(m, p);
        m.setType(Message.Type.fromString(p.getAttributeValue(null, "type")));
        String sendTime = p.getAttributeValue(null, "sendTime");
        if (sendTime != null) m.setSendTime(sendTime.trim());
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("Unexpected end of message");
            if (ev == XmlPullParser.END_TAG && p.getDepth() <= depth) break;
            if (ev != XmlPullParser.START_TAG) continue;
            String name = local(p.getName());
            int d = p.getDepth();
            if ("body".equals(name)) m.setBody(text(p));
            else if ("subject".equals(name)) m.setSubject(text(p));
            else if ("thread".equals(name)) m.setThread(text(p));
            else if ("sendTime".equals(name)) m.setSendTime(text(p).trim());
            else if ("error".equals(name)) m.setError(parseError(p));
            else m.addExtension(parsePacketExtension(name, p.getNamespace(), p));
            if (finish(p, d)) break;
        }
        return m;
    }

    public static Presence parsePresence(XmlPullParser p) throws Exception {
        toStart(p);
        Presence presence = new Presence(Presence.Type.fromString(p.getAttributeValue(null, "type")));
        common(presence, p);
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("Unexpected end of presence");
            if (ev == XmlPullParser.END_TAG && p.getDepth() <= depth) break;
            if (ev != XmlPullParser.START_TAG) continue;
            String name = local(p.getName());
            String ns = p.getNamespace();
            int d = p.getDepth();
            if ("status".equals(name)) presence.setStatus(text(p));
            else if ("priority".equals(name)) {
                try {
                    presence.setPriority(Integer.parseInt(text(p).trim()));
                } catch (IllegalArgumentException ignored) {
                    // bad priority: keep unset
                }
            } else if ("show".equals(name)) presence.setMode(Presence.Mode.fromString(text(p).trim()));
            else if ("error".equals(name)) presence.setError(parseError(p));
            else if ("x".equals(name) && presence.getxNameSpace() == null
                    && ProviderManager.getInstance().getExtensionProvider(name, ns) == null) {
                presence.setxNameSpace(ns);
                while (true) {
                    int e = p.next();
                    if (e == XmlPullParser.END_DOCUMENT || (e == XmlPullParser.END_TAG && p.getDepth() <= d)) break;
                    if (e == XmlPullParser.START_TAG && presence.getItem() == null && "item".equals(local(p.getName()))) {
                        presence.setItem(new Presence.XItem(p.getAttributeValue(null, "jid"),
                                p.getAttributeValue(null, "affiliation"), p.getAttributeValue(null, "role"),
                                p.getAttributeValue(null, "nick")));
                    }
                }
            } else presence.addExtension(parsePacketExtension(name, ns, p));
            if (finish(p, d)) break;
        }
        return presence;
    }

    public static IQ parseIQ(XmlPullParser p) throws Exception {
        toStart(p);
        String id = p.getAttributeValue(null, "id");
        String to = p.getAttributeValue(null, "to");
        String from = p.getAttributeValue(null, "from");
        IQ.Type type = IQ.Type.fromString(p.getAttributeValue(null, "type"));
        IQ iq = null;
        XMPPError error = null;
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("Unexpected end of iq");
            if (ev == XmlPullParser.END_TAG && p.getDepth() <= depth) break;
            if (ev != XmlPullParser.START_TAG) continue;
            String name = local(p.getName());
            String ns = p.getNamespace();
            int d = p.getDepth();
            if ("error".equals(name)) error = parseError(p);
            else if (iq == null) {
                // Provider lookup here differs from Smack 3 in two ways. A child with no provider
                // is kept as raw XML through readElementXML, whereas Smack 3 answers an unknown
                // get or set with a feature-not-implemented error and returns null, and gives
                // other types an IQ with no child XML. A provider that throws anything other than
                // a parser or I/O exception only drops this child here, whereas Smack 3 lets the
                // exception propagate out of parseIQ.
                Object provider = ProviderManager.getInstance().getIQProvider(name, ns);
                try {
                    if (provider instanceof IQProvider) iq = ((IQProvider) provider).parseIQ(p);
                    else if (provider instanceof Class) iq = (IQ) parseWithIntrospection(name, (Class<?>) provider, p);
                    else if ("bind".equals(name) && Bind.NAMESPACE.equals(ns)) iq = parseBind(p);
                    else if ("ping".equals(name) && Ping.NAMESPACE.equals(ns)) iq = new Ping();
                    else iq = genericIQ(readElementXML(p));
                } catch (XmlPullParserException e) {
                    throw e;
                } catch (java.io.IOException e) {
                    throw e;
                } catch (Exception e) {
                    // a failing provider drops the child; the stanza is still delivered
                    e.printStackTrace();
                }
            }
            if (finish(p, d)) break;
        }
        if (iq == null) iq = genericIQ(null);
        iq.setPacketID(id == null ? Packet.ID_NOT_AVAILABLE : id);
        iq.setTo(to);
        iq.setFrom(from);
        iq.setType(type);
        if (error != null) iq.setError(error);
        return iq;
    }

    /** Parses &lt;error&gt; (parser on its START_TAG; leaves it on its END_TAG). */
    public static XMPPError parseError(XmlPullParser p) throws Exception {
        int code = 0;
        try {
            String c = p.getAttributeValue(null, "code");
            if (c != null) code = Integer.parseInt(c.trim());
        } catch (NumberFormatException ignored) {
            // no usable code
        }
        XMPPError.Type type = null;
        String t = p.getAttributeValue(null, "type");
        if (t != null) {
            try {
                type = XMPPError.Type.valueOf(t.toUpperCase());
            } catch (IllegalArgumentException ignored) {
                // unknown type
            }
        }
        String condition = null;
        String message = null;
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT || (ev == XmlPullParser.END_TAG && p.getDepth() <= depth)) break;
            if (ev == XmlPullParser.START_TAG) {
                String name = local(p.getName());
                if ("text".equals(name)) message = text(p);
                else if (condition == null && (XMPPError.NAMESPACE.equals(p.getNamespace()) || p.getDepth() == depth + 1)) {
                    condition = name;
                }
            } else if (ev == XmlPullParser.TEXT && p.getDepth() == depth && message == null) {
                String s = p.getText();
                if (s != null && s.trim().length() > 0) message = s.trim();
            }
        }
        return new XMPPError(code, type, condition, message);
    }

    /** Parses one message/presence child via its registered provider, else as a DefaultPacketExtension. */
    public static PacketExtension parsePacketExtension(String elementName, String namespace, XmlPullParser p) throws Exception {
        Object provider = ProviderManager.getInstance().getExtensionProvider(elementName, namespace);
        // A provider that throws anything other than a parser or I/O exception makes this return
        // null, whereas Smack 3 lets the exception propagate out of parsePacketExtension.
        try {
            if (provider instanceof PacketExtensionProvider) return ((PacketExtensionProvider) provider).parseExtension(p);
            if (provider instanceof Class) return (PacketExtension) parseWithIntrospection(elementName, (Class<?>) provider, p);
        } catch (XmlPullParserException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        DefaultPacketExtension ext = new DefaultPacketExtension(elementName, namespace);
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT || (ev == XmlPullParser.END_TAG && p.getDepth() <= depth)) break;
            if (ev == XmlPullParser.START_TAG && p.getDepth() == depth + 1) ext.setValue(local(p.getName()), text(p));
        }
        return ext;
    }

    /** Instantiates beanClass and calls setXxx(value) for every simple child element &lt;xxx&gt;value&lt;/xxx&gt;. */
    public static Object parseWithIntrospection(String elementName, Class<?> beanClass, XmlPullParser p) throws Exception {
        Object bean = beanClass.newInstance();
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT || (ev == XmlPullParser.END_TAG && p.getDepth() <= depth)) break;
            if (ev != XmlPullParser.START_TAG || p.getDepth() != depth + 1) continue;
            String name = local(p.getName());
            String value = text(p);
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method m : beanClass.getMethods()) {
                if (!m.getName().equals(setter) || m.getParameterTypes().length != 1) continue;
                Object arg = convert(value, m.getParameterTypes()[0]);
                if (arg != null) {
                    m.invoke(bean, arg);
                    break;
                }
            }
        }
        return bean;
    }

    private static Object convert(String v, Class<?> t) {
        try {
            String s = v.trim();
            if (t == String.class) return v;
            if (t == int.class || t == Integer.class) return Integer.valueOf(s);
            if (t == long.class || t == Long.class) return Long.valueOf(s);
            if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(s);
            if (t == double.class || t == Double.class) return Double.valueOf(s);
            if (t == float.class || t == Float.class) return Float.valueOf(s);
            if (t == short.class || t == Short.class) return Short.valueOf(s);
            if (t == Class.class) return Class.forName(s);
        } catch (Exception ignored) {
            // unconvertible: setter skipped
        }
        return null;
    }

    /** Re-serialises the element the parser is on (START_TAG) with its subtree; leaves the parser on its END_TAG. */
    public static String readElementXML(XmlPullParser p) throws Exception {
        StringBuilder b = new StringBuilder();
        Deque<String> nss = new ArrayDeque<String>();
        int depth = p.getDepth();
        int ev = p.getEventType();
        while (true) {
            if (ev == XmlPullParser.START_TAG) {
                String ns = p.getNamespace() == null ? "" : p.getNamespace();
                b.append('<').append(local(p.getName()));
                if (nss.isEmpty() ? ns.length() > 0 : !ns.equals(nss.peek())) {
                    b.append(" xmlns=\"").append(StringUtils.escapeForXML(ns)).append('"');
                }
                nss.push(ns);
                for (int i = 0; i < p.getAttributeCount(); i++) {
                    String prefix = p.getAttributePrefix(i);
                    b.append(' ');
                    if (prefix != null && prefix.length() > 0) b.append(prefix).append(':');
                    b.append(p.getAttributeName(i)).append("=\"").append(StringUtils.escapeForXML(p.getAttributeValue(i))).append('"');
                }
                b.append('>');
            } else if (ev == XmlPullParser.END_TAG) {
                b.append("</").append(local(p.getName())).append('>');
                nss.poll();
                if (p.getDepth() <= depth) break;
            } else if (ev == XmlPullParser.TEXT) {
                b.append(StringUtils.escapeForXML(p.getText()));
            } else if (ev == XmlPullParser.END_DOCUMENT) {
                break;
            }
            ev = p.next();
        }
        return b.toString();
    }

    private static Bind parseBind(XmlPullParser p) throws Exception {
        Bind bind = new Bind();
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT || (ev == XmlPullParser.END_TAG && p.getDepth() <= depth)) break;
            if (ev == XmlPullParser.START_TAG) {
                String name = local(p.getName());
                if ("jid".equals(name)) bind.setJid(text(p).trim());
                else if ("resource".equals(name)) bind.setResource(text(p).trim());
            }
        }
        return bind;
    }

    private static IQ genericIQ(final String childXML) {
        return new IQ() {
            public String getChildElementXML() { return childXML; }
        };
    }

    private static void common(Packet packet, XmlPullParser p) {
        String id = p.getAttributeValue(null, "id");
        packet.setPacketID(id == null ? Packet.ID_NOT_AVAILABLE : id);
        packet.setTo(p.getAttributeValue(null, "to"));
        packet.setFrom(p.getAttributeValue(null, "from"));
    }

    /** Advances from START_DOCUMENT (or text) to the first START_TAG. */
    private static void toStart(XmlPullParser p) throws Exception {
        int ev = p.getEventType();
        while (ev != XmlPullParser.START_TAG) {
            if (ev == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("No element to parse");
            ev = p.next();
        }
    }

    /** Concatenated text inside the current element (parser on START_TAG; ends on its END_TAG). */
    public static String text(XmlPullParser p) throws Exception {
        StringBuilder b = new StringBuilder();
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.END_DOCUMENT || (ev == XmlPullParser.END_TAG && p.getDepth() <= depth)) break;
            if (ev == XmlPullParser.TEXT) b.append(p.getText());
        }
        return b.toString();
    }

    /**
     * After a child that started at depth d was handled: skips what is left of it. Returns true
     * when a provider already consumed the parent's end tag (or the document ended).
     */
    private static boolean finish(XmlPullParser p, int d) throws Exception {
        int ev = p.getEventType();
        while (ev != XmlPullParser.END_DOCUMENT && !(ev == XmlPullParser.END_TAG && p.getDepth() <= d)) ev = p.next();
        return ev == XmlPullParser.END_DOCUMENT || p.getDepth() < d;
    }

    /** Element name without a prefix (in case the parser is not namespace aware). */
    public static String local(String name) {
        int i = name == null ? -1 : name.indexOf(':');
        return i < 0 ? name : name.substring(i + 1);
    }
}
