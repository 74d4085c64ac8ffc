/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One XML element read from the XMPP stream (a stanza and its subtree): local name, namespace,
 * attributes and children (Xml elements and String text, in order). Also the XML escaping used
 * for every string the server writes.
 */
final class Xml {
    final String name;
    final String ns;
    final Map<String, String> attrs = new LinkedHashMap<String, String>();  // key: local name, or prefix:local
    final Map<String, String> prefixes = new LinkedHashMap<String, String>(); // attribute prefixes other than xml
    final List<Object> children = new ArrayList<Object>();

    Xml(String name, String ns) {
        this.name = name;
        this.ns = ns == null ? "" : ns;
    }

    /** Reads the element the reader is on (START_ELEMENT) with its subtree; leaves the reader on its END_ELEMENT. */
    static Xml read(XMLStreamReader r) throws XMLStreamException {
        Xml e = new Xml(r.getLocalName(), r.getNamespaceURI());
        for (int i = 0; i < r.getAttributeCount(); i++) {
            String prefix = r.getAttributePrefix(i);
            String local = r.getAttributeLocalName(i);
            if (prefix == null || prefix.isEmpty()) {
                e.attrs.put(local, r.getAttributeValue(i));
            } else {
                e.attrs.put(prefix + ":" + local, r.getAttributeValue(i));
                if (!"xml".equals(prefix)) e.prefixes.put(prefix, r.getAttributeNamespace(i));
            }
        }
        while (true) {
            int ev = r.next();
            if (ev == XMLStreamConstants.START_ELEMENT) {
                e.children.add(read(r));
            } else if (ev == XMLStreamConstants.END_ELEMENT) {
                return e;
            } else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA || ev == XMLStreamConstants.SPACE) {
                e.addText(r.getText());
            } else if (ev == XMLStreamConstants.END_DOCUMENT) {
                throw new XMLStreamException("stream ended inside <" + e.name + ">");
            }
        }
    }

    void addText(String s) {
        if (s == null || s.isEmpty()) return;
        int last = children.size() - 1;
        if (last >= 0 && children.get(last) instanceof String) children.set(last, children.get(last) + s);
        else children.add(s);
    }

    String attr(String key) { return attrs.get(key); }

    List<Xml> elements() {
        List<Xml> l = new ArrayList<Xml>();
        for (Object o : children) if (o instanceof Xml) l.add((Xml) o);
        return l;
    }

    /** First child element with this local name (and namespace, when ns is not null). */
    Xml child(String name, String ns) {
        for (Object o : children) {
            if (o instanceof Xml) {
                Xml x = (Xml) o;
                if (x.name.equals(name) && (ns == null || ns.equals(x.ns))) return x;
            }
        }
        return null;
    }

    Xml child(String name) { return child(name, null); }

    /** The text directly inside this element. */
    String text() {
        StringBuilder b = new StringBuilder();
        for (Object o : children) if (o instanceof String) b.append((String) o);
        return b.toString();
    }

    /** Text of the first child with this name, or null. */
    String childText(String name) {
        Xml c = child(name);
        return c == null ? null : c.text();
    }

    /** Serialises the element; xmlns is written where its namespace differs from the parent's. */
    String toXml(String parentNs) {
        StringBuilder b = new StringBuilder();
        write(b, parentNs);
        return b.toString();
    }

    /** The children serialised inside an element of namespace ns. */
    String innerXml() {
        StringBuilder b = new StringBuilder();
        for (Object o : children) {
            if (o instanceof Xml) ((Xml) o).write(b, ns);
            else b.append(esc((String) o));
        }
        return b.toString();
    }

    private void write(StringBuilder b, String parentNs) {
        b.append('<').append(name);
        if (!ns.equals(parentNs == null ? "" : parentNs)) b.append(" xmlns=\"").append(esc(ns)).append('"');
        for (Map.Entry<String, String> p : prefixes.entrySet()) {
            b.append(" xmlns:").append(p.getKey()).append("=\"").append(esc(p.getValue())).append('"');
        }
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
        }
        if (children.isEmpty()) {
            b.append("/>");
            return;
        }
        b.append('>').append(innerXml()).append("</").append(name).append('>');
    }

    /** XML escaping for text and attribute values; characters XML cannot carry are dropped. */
    static String esc(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') b.append(c);
            }
        }
        return b.toString();
    }
}
