/*
 * An IQ packet whose child element is a query in the caller's namespace, wrapping an empty
 * jabber:x:data form of type submit; setNameSpace must be called first.
 */
package com.mirotix.ynmessager.smack;

import org.jivesoftware.smack.packet.IQ;

public class CreateRoomIq extends IQ {
	private String nameSpace;

	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// With no namespace set, nothing is written and the child element is an empty string.
		if (this.nameSpace != null) {
			buf.append("<query");
			buf.append(" xmlns=\"");
			buf.append(this.nameSpace);
			buf.append("\">");
			buf.append("<x");
			buf.append(" xmlns=\"");
			buf.append("jabber:x:data");
			buf.append("\"");
			buf.append(" type=\"");
			buf.append("submit");
			buf.append("\"");
			buf.append(" />");
			buf.append("</query>");
		}
		return buf.toString();

	}

	public String getNameSpace() {
		return this.nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	/**
	 * Gives only the child XML, not the whole stanza.
	 */
	public String toString() {
		return getChildElementXML();
	}
}
