package com.mirotix.ynmessager.util;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;

/**
 * Reads the messages the server hands over as XML text (the "msg" entries of a chat-history
 * answer) with the parser of the connection, so their extensions go through the registered
 * providers and the send time is kept.
 */
public class OfflineMessageUtil {

    /**
     * One &lt;message&gt; element to a Smack Message; null for empty or unreadable text.
     */
    public static Message parserMessage(String xml) {
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        try {
            return PacketParserUtils.parseMessage(xml.trim());
        } catch (Exception e) {
            TimberUtil.e("OfflineMessageUtil", "unreadable message: " + e.getMessage() + " " + xml);
            return null;
        }
    }
}
