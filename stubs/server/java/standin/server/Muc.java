/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Multi-user chat on conference.&lt;service&gt; (XEP-0045 basics, as the live meetings use them),
 * one set of rooms for every XMPP port. Rooms are non-anonymous: each occupant's presence carries
 * &lt;x xmlns="http://jabber.org/protocol/muc#user"&gt;&lt;item jid="full jid" affiliation role/&gt;&lt;/x&gt;.
 * <ul>
 * <li>presence to room/nick joins: the first join makes the room (the joiner is owner and
 * moderator, status 110 and 201) and locks it; others get item-not-found (404) until the owner
 * submits the muc#owner configuration (an instant room: empty jabber:x:data submit). A joiner gets
 * the other occupants' presence, then its own (status 110) goes to everyone, then the subject if
 * one is set. A nick taken by another session: conflict (409). Presence again to the same
 * room/nick: a presence update, sent to everyone.</li>
 * <li>unavailable presence to the room, general unavailable presence, or the end of the session:
 * the occupant leaves; everyone left (and the leaver, with status 110) gets its unavailable
 * presence (role none). A room that was configured stays (with its subject) when it empties; an
 * unconfigured one goes.</li>
 * <li>groupchat to the room from an occupant: to every occupant (the sender too), from room/nick,
 * stamped with sendTime, all children kept. Subject without body: the room's new subject (any
 * occupant may set it).</li>
 * <li>a message of any type but error to room/nick: a private message, to that occupant only, from
 * room/sender nick, stamped, type kept (the app also sends groupchat-typed ones there).</li>
 * </ul>
 */
final class Muc {
    static final String NS = "http://jabber.org/protocol/muc";
    static final String USER_NS = NS + "#user";
    static final String OWNER_NS = NS + "#owner";
    static final String DATA_NS = "jabber:x:data";

    private final Store store;
    private final Map<String, Room> rooms = new HashMap<String, Room>();

    Muc(Store store) { this.store = store; }

    String domain() { return "conference." + store.serviceName(); }

    private String jid(Room r, String nick) { return r.name + "@" + domain() + (nick == null ? "" : "/" + nick); }

    // ---- presence ----

    /** Presence to room/nick (nick "" for the bare room). */
    void presence(XmppSession s, Xml p, String room, String nick) {
        String type = p.attr("type");
        synchronized (store) {
            Room r = rooms.get(room);
            Room.Occupant me = r == null ? null : r.occupant(s);
            if ("unavailable".equals(type)) {
                if (me != null) leave(r, me);
                return;
            }
            if (type != null && !"available".equals(type)) return; // subscriptions, errors: nothing for a room
            if (nick.isEmpty()) {
                s.send(error("presence", p, s, "jid-malformed"));
                return;
            }
            if (r == null) { // first join: a new, locked room owned by the joiner
                r = new Room(room, XmppServer.bare(s.fullJid));
                rooms.put(room, r);
                me = new Room.Occupant(nick, s, "owner", "moderator");
                me.presence = presenceContent(p);
                r.occupants.put(nick, me);
                System.out.println("[muc] " + s.fullJid + " created " + jid(r, null));
                s.send(presence(r, me, s, null, "<status code=\"110\"/><status code=\"201\"/>"));
                return;
            }
            if (me != null) { // already in: a presence update (a nick change is not supported)
                if (!me.nick.equals(nick)) {
                    s.send(error("presence", p, s, "not-acceptable"));
                    return;
                }
                me.presence = presenceContent(p);
                for (Room.Occupant o : r.occupants.values()) o.session.send(presence(r, me, o.session, null, o == me ? "<status code=\"110\"/>" : ""));
                return;
            }
            boolean owner = r.owner.equals(XmppServer.bare(s.fullJid));
            if (r.locked && !owner) {
                s.send(error("presence", p, s, "item-not-found"));
                return;
            }
            if (r.occupants.containsKey(nick)) {
                s.send(error("presence", p, s, "conflict"));
                return;
            }
            me = new Room.Occupant(nick, s, owner ? "owner" : "none", owner ? "moderator" : "participant");
            me.presence = presenceContent(p);
            for (Room.Occupant o : r.occupants.values()) s.send(presence(r, o, s, null, ""));
            r.occupants.put(nick, me);
            for (Room.Occupant o : r.occupants.values()) o.session.send(presence(r, me, o.session, null, o == me ? "<status code=\"110\"/>" : ""));
            if (r.subject != null) {
                s.send("<message id=\"srv-" + Store.random(10) + "\" type=\"groupchat\" from=\"" + Xml.esc(r.subjectFrom) + "\" to=\""
                        + Xml.esc(s.fullJid) + "\"><subject>" + Xml.esc(r.subject) + "</subject><sendTime>" + r.subjectTime + "</sendTime></message>");
            }
        }
    }

    /** The session ended or went unavailable: it leaves every room it is in. */
    void leaveAll(XmppSession s) {
        synchronized (store) {
            for (Room r : new ArrayList<Room>(rooms.values())) {
                Room.Occupant o = r.occupant(s);
                if (o != null) leave(r, o);
            }
        }
    }

    private void leave(Room r, Room.Occupant me) {
        r.occupants.remove(me.nick);
        for (Room.Occupant o : r.occupants.values()) o.session.send(presence(r, me, o.session, "unavailable", ""));
        me.session.send(presence(r, me, me.session, "unavailable", "<status code=\"110\"/>"));
        if (r.occupants.isEmpty() && r.locked) rooms.remove(r.name);
    }

    /** The presence of occupant o, as sent to session to; type null (available) or "unavailable". */
    private String presence(Room r, Room.Occupant o, XmppSession to, String type, String statuses) {
        return "<presence from=\"" + Xml.esc(jid(r, o.nick)) + "\" to=\"" + Xml.esc(to.fullJid) + "\"" + (type == null ? "" : " type=\"" + type + "\"")
                + ">" + (type == null ? o.presence : "") + "<x xmlns=\"" + USER_NS + "\"><item jid=\"" + Xml.esc(o.session.fullJid)
                + "\" affiliation=\"" + o.affiliation + "\" role=\"" + (type == null ? o.role : "none") + "\"/>" + statuses + "</x></presence>";
    }

    /** show, status, priority and other extensions of a presence, without its MUC x and error. */
    private static String presenceContent(Xml p) {
        StringBuilder b = new StringBuilder();
        for (Xml c : p.elements()) {
            if (!("x".equals(c.name) && c.ns.startsWith(NS)) && !"error".equals(c.name)) b.append(c.toXml(p.ns));
        }
        return b.toString();
    }

    // ---- messages ----

    /** A message to the room (nick "") or to an occupant (room/nick). */
    void message(XmppSession s, Xml m, String room, String nick) {
        String type = m.attr("type") == null ? "normal" : m.attr("type");
        if ("error".equals(type)) return;
        synchronized (store) {
            Room r = rooms.get(room);
            if (r == null) {
                s.send(error("message", m, s, "item-not-found"));
                return;
            }
            Room.Occupant me = r.occupant(s);
            if (me == null) {
                s.send(error("message", m, s, "not-acceptable"));
                return;
            }
            String id = XmppSession.id(m);
            String sendTime = Store.format(store.stamp(), Store.MILLIS);
            String content = XmppSession.content(m);
            String from = jid(r, me.nick);
            if (nick.isEmpty()) {
                if (!"groupchat".equals(type)) {
                    s.send(error("message", m, s, "bad-request"));
                    return;
                }
                if (m.child("subject") != null && m.child("body") == null) {
                    r.subject = m.childText("subject");
                    r.subjectFrom = from;
                    r.subjectTime = sendTime;
                }
                for (Room.Occupant o : r.occupants.values()) o.session.send(message(id, type, from, o.session.fullJid, content, sendTime));
                return;
            }
            Room.Occupant to = r.occupants.get(nick);
            if (to == null) {
                s.send(error("message", m, s, "item-not-found"));
                return;
            }
            to.session.send(message(id, type, from, to.session.fullJid, content, sendTime));
        }
    }

    private static String message(String id, String type, String from, String to, String content, String sendTime) {
        return "<message id=\"" + Xml.esc(id) + "\" to=\"" + Xml.esc(to) + "\" from=\"" + Xml.esc(from) + "\" type=\"" + Xml.esc(type) + "\">"
                + content + "<sendTime>" + sendTime + "</sendTime></message>";
    }

    // ---- iq ----

    /** An iq get/set to the room or an occupant: only the owner's configuration (muc#owner) is served. */
    void iq(XmppSession s, Xml iq, String room, String nick) {
        String type = iq.attr("type");
        if (!"get".equals(type) && !"set".equals(type)) return; // results and errors: nothing to do
        Xml query = iq.child("query", OWNER_NS);
        if (query == null || room.isEmpty()) {
            s.send(error("iq", iq, s, "feature-not-implemented"));
            return;
        }
        synchronized (store) {
            Room r = rooms.get(room);
            if (r == null) {
                s.send(error("iq", iq, s, "item-not-found"));
                return;
            }
            Room.Occupant me = r.occupant(s);
            if (me == null || !"owner".equals(me.affiliation)) {
                s.send(error("iq", iq, s, "forbidden"));
                return;
            }
            Xml form = query.child("x", DATA_NS);
            if (!"set".equals(type) || form == null || !"submit".equals(form.attr("type"))) {
                s.send(error("iq", iq, s, "set".equals(type) ? "bad-request" : "feature-not-implemented"));
                return;
            }
            r.locked = false; // an instant room; the form's fields, if any, change nothing
            s.send("<iq type=\"result\" id=\"" + Xml.esc(iq.attr("id")) + "\" from=\"" + Xml.esc(iq.attr("to")) + "\" to=\"" + Xml.esc(s.fullJid) + "\"/>");
        }
    }

    // ---- errors ----

    /**
     * The stanza bounced to its sender as type error, from its to, its content kept, with the
     * condition and its legacy code (the app tests presence errors by code, e.g. 404).
     */
    private static String error(String kind, Xml stanza, XmppSession s, String condition) {
        int code;
        String type;
        switch (condition) {
            case "jid-malformed": case "bad-request": code = 400; type = "modify"; break;
            case "forbidden": code = 403; type = "auth"; break;
            case "item-not-found": code = 404; type = "cancel"; break;
            case "not-acceptable": code = 406; type = "modify"; break;
            case "conflict": code = 409; type = "cancel"; break;
            default: code = 501; type = "cancel"; break; // feature-not-implemented
        }
        String id = stanza.attr("id");
        return "<" + kind + " type=\"error\"" + (id == null ? "" : " id=\"" + Xml.esc(id) + "\"") + " from=\"" + Xml.esc(stanza.attr("to"))
                + "\" to=\"" + Xml.esc(s.fullJid) + "\">" + stanza.innerXml() + "<error code=\"" + code + "\" type=\"" + type + "\"><"
                + condition + " xmlns=\"" + XmppSession.STANZA_NS + "\"/></error></" + kind + ">";
    }
}
