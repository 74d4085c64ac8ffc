/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP.
 *
 * Patched member: getSendTime(), the server's send time "yyyy-MM-dd HH:mm:ss.SSS" (the app parses
 * it with exactly that pattern). Wire form read: a child element of the message,
 *   <message ...><body>..</body><sendTime>2024-01-02 03:04:05.678</sendTime></message>
 * (any namespace); a sendTime attribute on <message> is accepted as a fallback. toXML() writes
 * the same <sendTime> child when a send time is set. */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/** A &lt;message/&gt; stanza. Default type is normal, which toXML() does not write. */
public class Message extends Packet {
    public enum Type {
        normal, chat, groupchat, headline, error;

        /** Unknown or null gives normal. */
        public static Type fromString(String name) {
            if (name != null) {
                for (Type t : values()) if (t.name().equalsIgnoreCase(name)) return t;
            }
            return normal;
        }
    }

    private Type type = Type.normal;
    private String subject;
    private String body;
    private String thread;
    private String sendTime;
    private String language;

    public Message() {}

    public Message(String to, Type type) {
        setTo(to);
        setType(type);
    }

    public Type getType() { return type; }

    public void setType(Type type) {
        if (type == null) throw new IllegalArgumentException("Type cannot be null.");
        this.type = type;
    }

    public String getSubject() { return subject; }

    public void setSubject(String subject) { this.subject = subject; }

    public String getBody() { return body; }

    public void setBody(String body) { this.body = body; }

    public void setThread(String thread) { this.thread = thread; }

    /** Server send time ("yyyy-MM-dd HH:mm:ss.SSS"), or null when the stanza carried none. */
    public String getSendTime() { return sendTime; }

    public void setSendTime(String sendTime) { this.sendTime = sendTime; }

    public String toXML() {
        StringBuilder b = new StringBuilder("<message");
        if (language != null) b.append(" xml:lang=\"").append(StringUtils.escapeForXML(language)).append('"');
        appendCommonAttributes(b);
        if (type != Type.normal) b.append(" type=\"").append(type).append('"');
        b.append('>');
        if (subject != null) b.append("<subject>").append(StringUtils.escapeForXML(subject)).append("</subject>");
        if (body != null) b.append("<body>").append(StringUtils.escapeForXML(body)).append("</body>");
        if (thread != null) b.append("<thread>").append(StringUtils.escapeForXML(thread)).append("</thread>");
        if (sendTime != null) b.append("<sendTime>").append(StringUtils.escapeForXML(sendTime)).append("</sendTime>");
        XMPPError error = getError();
        if (type == Type.error && error != null) b.append(error.toXML());
        b.append(getExtensionsXML());
        return b.append("</message>").toString();
    }
}
