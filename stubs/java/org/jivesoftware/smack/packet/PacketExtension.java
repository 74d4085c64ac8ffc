/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.packet;

/** A child element of a message or presence, identified by element name and namespace. */
public interface PacketExtension {
    String getElementName();

    String getNamespace();

    String toXML();
}
