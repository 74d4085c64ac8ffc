/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

/**
 * A chat or groupchat message as the server stored it: who sent it to which chat, its server send
 * time, its content (the stanza's children, as XML) and whether the sender revoked it.
 */
final class StoredMessage {
    String id;
    String type;        // "chat" or "groupchat"
    String fromUserNo;
    String fromJid;     // the from of the delivered stanza: sender's full JID, or <group jid>/<sender userNo>
    String toJid;       // the to the sender used (recipient's or group's JID)
    String chatId;      // recipient userNo (chat) or groupName (groupchat)
    long millis;
    String sendTime;    // yyyy-MM-dd HH:mm:ss.SSS
    String inner;
    boolean revoked;

    /** The message stanza as delivered (and as history returns it). */
    String toXml(String to) {
        StringBuilder b = new StringBuilder("<message");
        b.append(" id=\"").append(Xml.esc(id)).append('"');
        b.append(" to=\"").append(Xml.esc(to)).append('"');
        b.append(" from=\"").append(Xml.esc(fromJid)).append('"');
        b.append(" type=\"").append(type).append("\">");
        b.append(inner);
        b.append("<sendTime>").append(Xml.esc(sendTime)).append("</sendTime>");
        if (revoked) b.append("<x xmlns=\"com:mirotix:unmark\"/>");
        return b.append("</message>").toString();
    }
}
