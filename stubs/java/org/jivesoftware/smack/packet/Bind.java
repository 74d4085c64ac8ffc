/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/** Resource binding IQ (urn:ietf:params:xml:ns:xmpp-bind): request carries a resource, result a jid. */
public class Bind extends IQ {
    public static final String NAMESPACE = "urn:ietf:params:xml:ns:xmpp-bind";
    private String resource;
    private String jid;

    public Bind() { setType(Type.SET); }

    public void setResource(String resource) { this.resource = resource; }

    public String getJid() { return jid; }

    public void setJid(String jid) { this.jid = jid; }

    public String getChildElementXML() {
        StringBuilder b = new StringBuilder("<bind xmlns=\"" + NAMESPACE + "\">");
        if (resource != null) b.append("<resource>").append(StringUtils.escapeForXML(resource)).append("</resource>");
        if (jid != null) b.append("<jid>").append(StringUtils.escapeForXML(jid)).append("</jid>");
        return b.append("</bind>").toString();
    }
}
