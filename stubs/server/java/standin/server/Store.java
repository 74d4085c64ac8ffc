/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The one data store behind HTTP and XMPP: the seeded organisation, users, groups, limits and
 * apps, plus everything made at run time (tokens, SMS codes and pass keys, pass ids, messages,
 * offline queues, read receipts, groups). Every method is synchronized on the store.
 */
final class Store {
    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    static final String MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";
    static final long SMS_TTL = 5 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] ALNUM = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /** A code the SMS stand-in sent. */
    private static final class Sms {
        final String code;
        final long expires;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final JSONObject server;
    private final JSONObject clientInit;
    private final List<Org> orgs = new ArrayList<Org>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private final List<App> apps = new ArrayList<App>();

    private final Map<String, String> tokens = new HashMap<String, String>();          // access_token -> userNo
    private final Map<String, Set<String>> passKeys = new HashMap<String, Set<String>>(); // userNo -> SMS pass keys
    private final Map<String, Sms> smsCodes = new HashMap<String, Sms>();              // phone -> open code
    private final Map<String, String> lastSms = new HashMap<String, String>();         // phone -> last code sent
    private String lastSmsSent;                                                          // the last code sent to any phone
    private final Map<String, String> passIds = new HashMap<String, String>();         // passId -> userNo
    private final Set<String> faceTokens = new HashSet<String>();
    private final List<StoredMessage> messages = new ArrayList<StoredMessage>();
    private final Map<String, List<String>> offline = new HashMap<String, List<String>>(); // userNo -> stanzas
    private final List<Receipt> receipts = new ArrayList<Receipt>();
    private final JSONObject seed;
    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private int fileSeq;
    private long lastMillis;
    private int groupSeq;

    Store(Path seed) throws IOException {
        JSONObject s = JSON.parseObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Feature.OrderedField);
        server = s.getJSONObject("server") == null ? new JSONObject(true) : s.getJSONObject("server");
        clientInit = s.getJSONObject("clientInit") == null ? new JSONObject(true) : s.getJSONObject("clientInit");
        for (Object o : array(s, "orgs")) orgs.add(Org.fromJson((JSONObject) o));
        for (Object o : array(s, "users")) {
            User u = User.fromJson((JSONObject) o);
            users.put(u.userNo, u);
        }
        for (Object o : array(s, "groups")) {
            Group g = Group.fromJson((JSONObject) o);
            groups.put(g.groupName, g);
        }
        for (Object o : array(s, "apps")) apps.add(App.fromJson((JSONObject) o));
        for (Object o : array(s, "files")) {
            JSONObject f = (JSONObject) o;
            StoredFile file = new StoredFile(f.getString("fileId"), f.getString("name"), f.getString("owner"),
                    f.containsKey("png") ? Png.square(48, Integer.parseInt(f.getString("png"), 16))
                            : f.getString("text").getBytes(StandardCharsets.UTF_8), f.getString("time"));
            files.put(file.id, file);
        }
        this.seed = s;
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static String random(int n) {
        char[] c = new char[n];
        for (int i = 0; i < n; i++) c[i] = ALNUM[RANDOM.nextInt(ALNUM.length)];
        return new String(c);
    }

    static String format(long millis, String pattern) { return new SimpleDateFormat(pattern).format(new Date(millis)); }

    static String now() { return format(System.currentTimeMillis(), DATE); }

    // ---- seeded data ----

    synchronized JSONObject server() { return (JSONObject) server.clone(); }

    synchronized String serviceName() {
        String s = server.getString("serviceName");
        return s == null || s.isEmpty() ? "im.ynedut" : s;
    }

    synchronized boolean loginByMobile() { return server.getBooleanValue("loginByMobile"); }

    synchronized JSONObject clientInit() { return (JSONObject) clientInit.clone(); }

    /** By user number, else by login account. */
    synchronized User user(String id) {
        if (id == null) return null;
        User u = users.get(id);
        if (u != null) return u;
        for (User x : users.values()) if (id.equals(x.loginAccount)) return x;
        return null;
    }

    /** By login account, else by user number. */
    synchronized User userByAccount(String account) {
        if (account == null) return null;
        for (User x : users.values()) if (account.equals(x.loginAccount)) return x;
        return users.get(account);
    }

    synchronized User userByPhone(String phone) {
        for (User x : users.values()) if (phone != null && phone.equals(x.phone)) return x;
        return null;
    }

    synchronized List<User> users() { return new ArrayList<User>(users.values()); }

    synchronized List<Org> orgs() { return new ArrayList<Org>(orgs); }

    synchronized String orgName(String orgNo) {
        for (Org o : orgs) if (o.orgNo.equals(orgNo)) return o.orgName;
        return "";
    }

    synchronized List<App> apps() { return new ArrayList<App>(apps); }

    synchronized App app(String appId) {
        for (App a : apps) if (a.appId.equals(appId)) return a;
        return null;
    }

    // ---- credentials ----

    /** The user's password, or one of the pass keys SMS login gave it. */
    synchronized boolean passwordOk(User u, String password) {
        if (u == null || password == null || password.isEmpty()) return false;
        if (password.equals(u.password)) return true;
        Set<String> keys = passKeys.get(u.userNo);
        return keys != null && keys.contains(password);
    }

    synchronized String newToken(User u) {
        String t = random(32);
        tokens.put(t, u.userNo);
        return t;
    }

    synchronized User userByToken(String token) {
        String no = token == null ? null : tokens.get(token);
        return no == null ? null : users.get(no);
    }

    synchronized String newPassId(User u) {
        String id = random(24);
        passIds.put(id, u.userNo);
        return id;
    }

    synchronized String newFaceToken() {
        String t = "24." + random(32) + "." + (System.currentTimeMillis() / 1000);
        faceTokens.add(t);
        return t;
    }

    synchronized boolean isFaceToken(String token) { return faceTokens.contains(token); }

    /** Makes and remembers a 6-digit code for the phone (the caller "sends" it). */
    synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, new Sms(code, System.currentTimeMillis() + SMS_TTL));
        lastSms.put(phone, code);
        lastSmsSent = code;
        return code;
    }

    synchronized String lastSmsCode(String phone) { return phone == null ? lastSmsSent : lastSms.get(phone); }

    /** Uses up a matching, unexpired code and gives the user a new pass key; null if the code is wrong. */
    synchronized String useSmsCode(User u, String phone, String code) {
        Sms s = smsCodes.get(phone);
        if (u == null || s == null || code == null || !s.code.equals(code) || s.expires < System.currentTimeMillis()) return null;
        smsCodes.remove(phone);
        String key = "sms-" + random(24);
        Set<String> keys = passKeys.get(u.userNo);
        if (keys == null) passKeys.put(u.userNo, keys = new HashSet<String>());
        keys.add(key);
        return key;
    }

    // ---- groups ----

    synchronized Group group(String groupName) { return groups.get(groupName); }

    /** Groups of the type (0 = any) that the user is a member of. */
    synchronized List<Group> groupsOf(String userNo, int type) {
        List<Group> l = new ArrayList<Group>();
        for (Group g : groups.values()) if ((type == 0 || g.groupType == type) && g.isMember(userNo)) l.add(g);
        return l;
    }

    synchronized Group createGroup(String owner, int type, String naturalName, String subject, String desc, List<String> memberNos) {
        Group g = new Group();
        do {
            g.groupName = (type == 3 ? "proj" : type == 1 ? "grp" : "dis") + Long.toString(System.currentTimeMillis(), 36) + (++groupSeq);
        } while (groups.containsKey(g.groupName));
        g.groupType = type;
        g.naturalName = naturalName;
        g.subject = subject;
        g.desc = desc;
        g.members.add(new Member(owner, 1));
        for (String no : memberNos) if (users.containsKey(no) && !g.isMember(no)) g.members.add(new Member(no, 3));
        groups.put(g.groupName, g);
        return g;
    }

    /** Adds the known, new users as plain members; returns how many were added. */
    synchronized int addMembers(Group g, List<String> memberNos) {
        int n = 0;
        for (String no : memberNos) {
            if (users.containsKey(no) && !g.isMember(no)) {
                g.members.add(new Member(no, 3));
                n++;
            }
        }
        return n;
    }

    /** The member limit clientInit sets for a group type. */
    synchronized int maxMembers(int type) {
        String key = type == 1 ? "group_max_user" : type == 3 ? "project_team_max_user" : "disgroup_max_user";
        try {
            return Integer.parseInt(clientInit.getString(key).trim());
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    synchronized JSONObject groupJson(Group g) { return g.toJson(); }

    /**
     * The users a broadcast names: those listed (by number or account), then the users of the listed
     * organisations and of every organisation under them; each once, unknown ones left out.
     */
    synchronized List<String> recipients(List<String> ids, List<String> orgNos) {
        Set<String> out = new LinkedHashSet<String>();
        for (String id : ids) {
            User u = user(id);
            if (u != null) out.add(u.userNo);
        }
        Set<String> under = new HashSet<String>(orgNos);
        for (boolean grew = !under.isEmpty(); grew; ) {
            grew = false;
            for (Org o : orgs) if (under.contains(o.parentOrgNo) && under.add(o.orgNo)) grew = true;
        }
        for (User u : users.values()) if (under.contains(u.orgNo)) out.add(u.userNo);
        return new ArrayList<String>(out);
    }

    // ---- messages ----

    /** A send time later than every earlier one, so "before sendTime" is exact. */
    synchronized long stamp() {
        long now = System.currentTimeMillis();
        if (now <= lastMillis) now = lastMillis + 1;
        lastMillis = now;
        return now;
    }

    synchronized void addMessage(StoredMessage m) { messages.add(m); }

    synchronized StoredMessage message(String id) {
        for (int i = messages.size() - 1; i >= 0; i--) if (messages.get(i).id.equals(id)) return messages.get(i);
        return null;
    }

    synchronized void revoke(StoredMessage m) { m.revoked = true; }

    /**
     * Messages of a chat before a time (Long.MAX_VALUE: none), newest first, at most count: a
     * group's groupchat messages, or (single) the chat messages between the user and chatId.
     */
    synchronized List<StoredMessage> history(boolean single, String userNo, String chatId, long before, int count) {
        List<StoredMessage> l = new ArrayList<StoredMessage>();
        for (int i = messages.size() - 1; i >= 0 && l.size() < count; i--) {
            StoredMessage m = messages.get(i);
            if (m.millis >= before) continue;
            boolean hit = single
                    ? "chat".equals(m.type) && ((m.fromUserNo.equals(userNo) && m.chatId.equals(chatId))
                            || (m.fromUserNo.equals(chatId) && m.chatId.equals(userNo)))
                    : "groupchat".equals(m.type) && m.chatId.equals(chatId);
            if (hit) l.add(m);
        }
        return l;
    }

    synchronized List<StoredMessage> messages() { return new ArrayList<StoredMessage>(messages); }

    synchronized void queueOffline(String userNo, String xml) {
        List<String> q = offline.get(userNo);
        if (q == null) offline.put(userNo, q = new ArrayList<String>());
        q.add(xml);
    }

    synchronized List<String> takeOffline(String userNo) {
        List<String> q = offline.remove(userNo);
        return q == null ? Collections.<String>emptyList() : q;
    }

    synchronized void addReceipt(Receipt r) { receipts.add(r); }

    synchronized List<Receipt> receipts() { return new ArrayList<Receipt>(receipts); }

    // ---- seed sections of the API parts, and files ----

    /** A copy of a seed array that an API part keeps (empty when the seed has none). */
    synchronized JSONArray seedArray(String key) { return (JSONArray) array(seed, key).clone(); }

    /** A file kept on the server: uploaded, or seeded with a text as its bytes. */
    static final class StoredFile {
        final String id;
        final String name;
        final String owner;
        final byte[] bytes;
        final String time;

        StoredFile(String id, String name, String owner, byte[] bytes, String time) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.bytes = bytes;
            this.time = time;
        }
    }

    synchronized StoredFile putFile(String name, byte[] bytes, String owner) {
        StoredFile f = new StoredFile("f" + (++fileSeq) + random(6), name, owner, bytes, now());
        files.put(f.id, f);
        return f;
    }

    synchronized StoredFile file(String id) { return id == null ? null : files.get(id.trim()); }
}
