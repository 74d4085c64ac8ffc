/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multi-user chat room on conference.&lt;service&gt; (a live meeting's room, named by its room
 * number): made by the first join, locked until its owner configures it, with its occupants (by
 * nick) and its subject. Guarded by the store's lock, like everything Muc does.
 */
final class Room {
    /** One occupant: the session that joined under a nick. */
    static final class Occupant {
        final String nick;
        final XmppSession session;
        final String affiliation; // "owner" (the room's creator) or "none"
        final String role;        // "moderator" (owner) or "participant"
        String presence = "";     // show, status, priority... of its last presence to the room, as XML

        Occupant(String nick, XmppSession session, String affiliation, String role) {
            this.nick = nick;
            this.session = session;
            this.affiliation = affiliation;
            this.role = role;
        }
    }

    final String name;
    final String owner;          // bare JID of the creator
    boolean locked = true;       // until the owner submits the configuration (instant room)
    String subject;              // null: never set
    String subjectFrom;          // room/nick of who set it
    String subjectTime;          // when, yyyy-MM-dd HH:mm:ss.SSS
    final Map<String, Occupant> occupants = new LinkedHashMap<String, Occupant>(); // nick -> occupant, in join order

    Room(String name, String owner) {
        this.name = name;
        this.owner = owner;
    }

    /** The session's occupant, or null. */
    Occupant occupant(XmppSession s) {
        for (Occupant o : occupants.values()) if (o.session == s) return o;
        return null;
    }
}
