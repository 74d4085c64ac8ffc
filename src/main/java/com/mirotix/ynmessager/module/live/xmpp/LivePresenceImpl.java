package com.mirotix.ynmessager.module.live.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Forwards every received packet, cast to Presence, to LiveConnectionManager.dispatchPresence so
 * each registered presence callback sees it.
 */
public class LivePresenceImpl implements PacketListener {
	
	private LiveConnectionManager mLiveConnectionManager = LiveConnectionManager.getInstance();
	
	@Override
	public void processPacket(Packet pkt) {
		Presence presence = (Presence) pkt;
		if(mLiveConnectionManager != null){
			mLiveConnectionManager.dispatchPresence(presence);
		}
	}
}
