/*
 * Notified with each received XMPP presence packet.
 */
package com.mirotix.ynmessager.smack;

import org.jivesoftware.smack.packet.Presence;

public interface ReceivePresenceCallBack {

	void receivedPresence(Presence packet);
}
