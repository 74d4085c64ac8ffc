/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extension with no registered provider: keeps the text of each simple child element as a
 * name/value pair (nested structure and attributes are not kept).
 */
public class DefaultPacketExtension implements PacketExtension {
    private final String elementName;
    private final String namespace;
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public DefaultPacketExtension(String elementName, String namespace) {
        this.elementName = elementName;
        this.namespace = namespace;
    }

    public String getElementName() { return elementName; }

    public String getNamespace() { return namespace; }

    public synchronized void setValue(String name, String value) { values.put(name, value); }

    public synchronized String toXML() {
        StringBuilder b = new StringBuilder("<").append(elementName);
        if (namespace != null) b.append(" xmlns=\"").append(StringUtils.escapeForXML(namespace)).append('"');
        b.append('>');
        for (Map.Entry<String, String> e : values.entrySet()) {
            b.append('<').append(e.getKey()).append('>').append(StringUtils.escapeForXML(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        return b.append("</").append(elementName).append('>').toString();
    }
}
