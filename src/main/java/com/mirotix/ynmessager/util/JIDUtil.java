package com.mirotix.ynmessager.util;

import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.util.address.URLs;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Builds and takes apart the JIDs of the XMPP server, whose domain is the service name
 * (XmppConnectionManager.getServiceName()):
 * <ul>
 * <li>user: &lt;userNo&gt;@&lt;service&gt;, with the resource of the connection (android, live...)</li>
 * <li>group, discussion group, project team: &lt;groupName&gt;@group.&lt;service&gt;; a group message
 * arrives from &lt;groupName&gt;@group.&lt;service&gt;/&lt;sender userNo&gt;</li>
 * <li>live meeting room (MUC): &lt;roomNo&gt;@conference.&lt;service&gt;, an occupant
 * &lt;roomNo&gt;@conference.&lt;service&gt;/&lt;userNo&gt;</li>
 * <li>meeting notices to a list of users: &lt;name&gt;@broadcast.&lt;service&gt;</li>
 * </ul>
 */
public class JIDUtil {

    /** The subdomain of groups, discussion groups and project teams. */
    public static final String GROUP_DOMAIN = "group.";
    /** The subdomain of the live meeting rooms (multi-user chat). */
    public static final String CONFERENCE_DOMAIN = "conference.";
    /** The subdomain of the broadcast service (meeting notices to a list of users). */
    public static final String BROADCAST_DOMAIN = "broadcast.";

    private static String serviceName() {
        return XmppConnectionManager.getInstance().getServiceName();
    }

    /**
     * The bare JID of a user: userNo@service.
     */
    public static String getJIDByAccount(String account) {
        return account + "@" + serviceName();
    }

    /**
     * The JID of a group, discussion group or project team: groupName@group.service.
     */
    public static String getGroupJIDByAccount(String groupName) {
        return groupName + "@" + GROUP_DOMAIN + serviceName();
    }

    /**
     * The local part of a JID (the user number, the group's or room's id); a JID without one
     * gives itself without its resource. Null gives null.
     */
    public static String getAccountByJID(String jid) {
        if (jid == null) {
            return null;
        }
        jid = jid.trim();
        String name = StringUtils.parseName(jid);
        if (name == null || name.length() == 0) {
            return StringUtils.parseBareAddress(jid);
        }
        return name;
    }

    /**
     * The resource of a JID ("" when it has none): the sender's user number for a message from a
     * group or room, the client (android, live...) for a user. Null gives null.
     */
    public static String getResouceNameByJID(String jid) {
        if (jid == null) {
            return null;
        }
        return StringUtils.parseResource(jid.trim());
    }

    /**
     * The JID of a user on the live connection: userNo@service/live.
     */
    public static String getLiveIqByAcount(String account) {
        return getJIDByAccount(account) + "/" + URLs.RESOURSE_NAME_LIVE;
    }

    /**
     * The sender of the messages of the live connection: userNo@service/live.
     */
    public static String getLiveSendFrom(String account) {
        return getLiveIqByAcount(account);
    }

    /**
     * A live meeting room: roomNo@conference.service.
     */
    public static String getLiveSendTo(String roomNo) {
        return roomNo + "@" + CONFERENCE_DOMAIN + serviceName();
    }

    /**
     * An occupant of a live meeting room (a private message within the meeting):
     * roomNo@conference.service/userNo.
     */
    public static String getLiveSendTo(String roomNo, String account) {
        return getLiveSendTo(roomNo) + "/" + account;
    }

    /**
     * The occupant JID a user joins a live meeting room with (the nickname is the user number):
     * roomNo@conference.service/userNo.
     */
    public static String getLiveJIDByAccount(String roomNo, String account) {
        return getLiveSendTo(roomNo, account);
    }

    /**
     * The sender of a meeting notice on the main connection: userNo@service/android.
     */
    public static String getStartLiveFromJid(String account) {
        return getJIDByAccount(account) + "/" + XmppConnectionManager.RESOURCE;
    }

    /**
     * Where a meeting notice goes for the broadcast service to hand it to the users listed in
     * its com:mirotix:broadcast recipient extension: name@broadcast.service (name "specify").
     */
    public static String getStartLiveToJid(String name) {
        return name + "@" + BROADCAST_DOMAIN + serviceName();
    }
}
