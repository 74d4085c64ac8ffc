package com.mirotix.ynmessager.bean.offline;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Read receipt of a chat: the &lt;received xmlns="urn:xmpp:receipts"/&gt; extension of the headline
 * message a chat screen sends to admin@&lt;service&gt; when it has shown the chat's new messages:
 * <pre>&lt;received xmlns="urn:xmpp:receipts" chatId="group id" type="2"/&gt;</pre>
 * An incoming XEP-0184 receipt (&lt;received id="message id"/&gt;) is read into the same object,
 * with the message id in id.
 */
public class MessageRevicerEntity implements PacketExtension {

    public static final String ELEMENT = "received";
    public static final String NAMESPACE = "urn:xmpp:receipts";

    /** The chat whose messages were read: a group's id or the other side's user number. */
    private String chatId;
    /** The chat's type: 1 one-to-one, 2 group. */
    private int type;
    /** The packet id of the message a received receipt is about. */
    private String id;

    public MessageRevicerEntity() {
    }

    public MessageRevicerEntity(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\"");
        if (id != null) {
            buf.append(" id=\"").append(StringUtils.escapeForXML(id)).append("\"");
        }
        if (chatId != null) {
            buf.append(" chatId=\"").append(StringUtils.escapeForXML(chatId)).append("\"");
        }
        if (type != 0) {
            buf.append(" type=\"").append(type).append("\"");
        }
        buf.append("/>");
        return buf.toString();
    }

    @Override
    public String toString() {
        return toXML();
    }

    /**
     * Reads &lt;received&gt;: the attributes id, chatId and type, and chatId / type / id children
     * when a sender writes them as elements.
     */
    public static class Provider implements PacketExtensionProvider {

        public Provider() {
        }

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            MessageRevicerEntity entity = new MessageRevicerEntity(parser.getAttributeValue(null, "chatId"));
            entity.setId(parser.getAttributeValue(null, "id"));
            entity.setType(toInt(parser.getAttributeValue(null, "type")));
            int depth = parser.getDepth();
            int eventType = parser.next();
            while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                    && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("chatId".equals(name)) {
                        entity.setChatId(parser.nextText().trim());
                    } else if ("type".equals(name)) {
                        entity.setType(toInt(parser.nextText()));
                    } else if ("id".equals(name)) {
                        entity.setId(parser.nextText().trim());
                    }
                }
                eventType = parser.next();
            }
            return entity;
        }

        private static int toInt(String value) {
            if (value == null) {
                return 0;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
