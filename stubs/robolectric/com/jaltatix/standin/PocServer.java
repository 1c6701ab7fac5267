package com.jaltatix.standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the vendor's PoC server that the native "poc" library talks to: the accounts,
 * users, groups and their members (read from the made-up data file stubs/pocserver.json, or the
 * file named by the system property "pocserver.data"), who is online and in which group, the
 * messages sent to each user, and the positions each user reported (SetGps). The engine stand-in
 * (ShadowPocEngine) is the one connected client; the other users are played through ServerControl.
 * The vendor HTTP stand-in (VendorHttpServer) reads accounts and positions from here too.
 */
public final class PocServer {

    /** An account of the server, one per user. Field names are those of the data file. */
    public static final class User {
        public long id;
        public String account;
        public String password;
        public String name;
        public long privilege;
        public int type;
        /**
         * Video bits: for the account itself what it may start (1 monitor, 2 call, 4 auto), for
         * the others what is barred with them.
         */
        public int videoPrivilege;
        /** Seconds between the position reports the server asks for (0: none). */
        public int gpsInterval;
        public String sim;
        public String imei;
        public String tel;
        public String mail;
        public String appPwd;
        public String authPwd;
        public List<Long> buddies = new ArrayList<>();
        public boolean online;
        /** The group the user is in (0 = none). */
        public long group;
        public Double lat;
        public Double lng;
    }

    /** A group; temporary groups are made by InviteTmpGroup and vanish when emptied. */
    public static final class Group {
        public long id;
        public String name;
        public List<Long> members = new ArrayList<>();
        public transient boolean tmp;
    }

    /** A text or data message that reached a user of the server. */
    public static final class Message {
        public final long from;
        /** Group id when sent to a group, else 0. */
        public final long groupId;
        public final long index;
        public final String text;
        public final byte[] data;

        Message(long from, long groupId, long index, String text, byte[] data) {
            this.from = from;
            this.groupId = groupId;
            this.index = index;
            this.text = text;
            this.data = data;
        }
    }

    /** One reported position. */
    public static final class Position {
        public final double lat;
        public final double lng;
        public final long time;

        Position(double lat, double lng, long time) {
            this.lat = lat;
            this.lng = lng;
            this.time = time;
        }
    }

    /**
     * A patrol site: the NFC card placed there, its position and the radius in metres within which
     * a GPS check-in counts, and the rule checked at it (events, each with the results to tick, as
     * the rule's event JSON).
     */
    public static final class PatrolSite {
        public int siteId;
        public String name;
        public String card;
        public double lat;
        public double lng;
        public int radius;
        public int ruleId;
        public String ruleName;
        public String events;
    }

    /**
     * What a user reported at a patrol site: the type (PatrolEvent: 1 result, 2 text, 3-5 file; 0 the
     * site's patrol status, PatrolStatus) and data.
     */
    public static final class PatrolReport {
        public final long userId;
        public final int siteId;
        public final int type;
        public final String data;

        PatrolReport(long userId, int siteId, int type, String data) {
            this.userId = userId;
            this.siteId = siteId;
            this.type = type;
            this.data = data;
        }
    }

    /** A control of a video session (pause, resume, key-frame request...) or its acknowledgement, as it reached a user. */
    public static final class VideoControl {
        public final byte[] data;
        public final boolean ack;

        VideoControl(byte[] data, boolean ack) {
            this.data = data;
            this.ack = ack;
        }
    }

    private static final class Data {
        List<User> users;
        List<Group> groups;
        List<PatrolSite> patrolSites;
    }

    private static PocServer instance;

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, List<Message>> inboxes = new LinkedHashMap<>();
    private final Map<Long, List<Position>> tracks = new LinkedHashMap<>();
    private final List<PatrolSite> patrolSites = new ArrayList<>();
    private final List<PatrolReport> patrolReports = new ArrayList<>();
    private final List<Integer> cancelledPatrolReminders = new ArrayList<>();
    private final Map<Long, List<VideoControl>> videoControls = new LinkedHashMap<>();
    /** The users that answered the server's request to connect to the file service. */
    private final List<Long> fileServeUsers = new ArrayList<>();
    private long nextTmpGroupId = 900001;

    private PocServer(Data data) {
        for (User u : data.users) {
            users.put(u.id, u);
            if (u.lat != null && u.lng != null) {
                track(u.id).add(new Position(u.lat, u.lng, System.currentTimeMillis()));
            }
        }
        for (Group g : data.groups) {
            groups.put(g.id, g);
        }
        if (data.patrolSites != null) {
            patrolSites.addAll(data.patrolSites);
        }
    }

    /** The server, loaded from the data file on first use. */
    public static synchronized PocServer get() {
        if (instance == null) {
            instance = new PocServer(load(dataFile()));
        }
        return instance;
    }

    /** Drops all state; the next get() reads the data file again. */
    public static synchronized void reset() {
        instance = null;
    }

    public static File dataFile() {
        return new File(System.getProperty("pocserver.data", "stubs/pocserver.json"));
    }

    private static Data load(File file) {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("PoC server stand-in: cannot read " + file.getAbsolutePath(), e);
        }
    }

    // ---- accounts ----

    public synchronized User findAccount(String account) {
        if (account == null) {
            return null;
        }
        for (User u : users.values()) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    /** Users whose SIM (ICCID) or IMEI is the given value. */
    public synchronized User findBySimOrImei(String simImei) {
        if (simImei == null || simImei.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (simImei.equals(u.sim) || simImei.equals(u.imei)) {
                return u;
            }
        }
        return null;
    }

    /** The app keeps the password as SHA-1 hex (or plain); either matches the stored password. */
    public static boolean passwordMatches(User u, String sent) {
        if (sent == null || sent.isEmpty()) {
            return false;
        }
        return sent.equals(u.password) || sent.equalsIgnoreCase(sha1(u.password));
    }

    public synchronized void setPassword(User u, String password) {
        u.password = password;
    }

    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- presence and groups ----

    public synchronized void setOnline(long userId, boolean online) {
        User u = users.get(userId);
        u.online = online;
        if (!online) {
            leaveTmpGroups(userId);
        }
    }

    /** Groups the user belongs to, in data-file order, temporary groups last. */
    public synchronized List<Group> groupsOf(long userId) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.tmp && g.members.contains(userId)) {
                list.add(g);
            }
        }
        for (Group g : groups.values()) {
            if (g.tmp && g.members.contains(userId)) {
                list.add(g);
            }
        }
        return list;
    }

    public synchronized boolean isMember(long userId, long groupId) {
        Group g = groups.get(groupId);
        return g != null && g.members.contains(userId);
    }

    /** Members of a group (a copy; empty when there is no such group). */
    public synchronized List<Long> membersOf(long groupId) {
        Group g = groups.get(groupId);
        return g == null ? new ArrayList<Long>() : new ArrayList<>(g.members);
    }

    /** The other users that share a group with the user, each once. */
    public synchronized List<User> usersSharingGroups(long userId) {
        List<User> list = new ArrayList<>();
        for (Group g : groupsOf(userId)) {
            for (long id : g.members) {
                User u = users.get(id);
                if (id != userId && u != null && !list.contains(u)) {
                    list.add(u);
                }
            }
        }
        return list;
    }

    public synchronized Group group(long groupId) {
        return groups.get(groupId);
    }

    /** 1 = offline, 2 = online in another group, 3 = in this group (as the app's callers read it). */
    public synchronized int status(long userId, long groupId) {
        User u = users.get(userId);
        if (u == null || !u.online) {
            return 1;
        }
        return u.group == groupId ? 3 : 2;
    }

    /** Puts the user into a group it belongs to; false when it is no member. */
    public synchronized boolean enterGroup(long userId, long groupId) {
        Group g = groups.get(groupId);
        if (g == null || !g.members.contains(userId)) {
            return false;
        }
        users.get(userId).group = groupId;
        return true;
    }

    public synchronized void leaveGroup(long userId) {
        users.get(userId).group = 0;
    }

    /** The group a user enters on log-in: the one it was last in, else its first group. */
    public synchronized long homeGroup(long userId) {
        User u = users.get(userId);
        Group g = groups.get(u.group);
        if (g != null && g.members.contains(userId)) {
            return u.group;
        }
        List<Group> own = groupsOf(userId);
        return own.isEmpty() ? 0 : own.get(0).id;
    }

    /**
     * A temporary group of the inviter and the online invitees, entered by all of them. Returns
     * null when no invitee is online.
     */
    public synchronized Group createTmpGroup(long inviter, long[] invitees) {
        List<Long> members = new ArrayList<>();
        members.add(inviter);
        for (long id : invitees) {
            User u = users.get(id);
            if (u != null && u.online && !members.contains(id)) {
                members.add(id);
            }
        }
        if (members.size() < 2) {
            return null;
        }
        leaveTmpGroups(inviter);
        Group g = new Group();
        g.id = nextTmpGroupId++;
        g.name = users.get(inviter).name + " (tmp)";
        g.members = members;
        g.tmp = true;
        groups.put(g.id, g);
        for (long id : members) {
            users.get(id).group = g.id;
        }
        return g;
    }

    /** Removes the user from every temporary group; a group left with one member ends. */
    public synchronized void leaveTmpGroups(long userId) {
        for (Group g : new ArrayList<>(groups.values())) {
            if (g.tmp && g.members.remove(userId)) {
                if (users.get(userId).group == g.id) {
                    users.get(userId).group = 0;
                }
                if (g.members.size() < 2) {
                    for (long id : g.members) {
                        if (users.get(id).group == g.id) {
                            users.get(id).group = homeGroup(id);
                        }
                    }
                    groups.remove(g.id);
                }
            }
        }
    }

    /** Adds an online user to a group as a member and moves it there. */
    public synchronized boolean pullUser(long userId, long groupId) {
        User u = users.get(userId);
        Group g = groups.get(groupId);
        if (u == null || g == null || !u.online) {
            return false;
        }
        if (!g.members.contains(userId)) {
            g.members.add(userId);
        }
        u.group = groupId;
        return true;
    }

    /** Takes a user out of a temporary group (or out of the group it is in). */
    public synchronized boolean disjoinUser(long userId, long groupId) {
        User u = users.get(userId);
        Group g = groups.get(groupId);
        if (u == null || g == null || u.group != groupId) {
            return false;
        }
        if (g.tmp) {
            leaveTmpGroups(userId);
        } else {
            u.group = 0;
        }
        return true;
    }

    // ---- messages ----

    /** Delivers a message from a user to another user; false when the recipient does not exist. */
    public synchronized boolean sendToUser(long from, long to, long index, String text, byte[] data) {
        if (!users.containsKey(to)) {
            return false;
        }
        inbox(to).add(new Message(from, 0, index, text, data));
        return true;
    }

    /** Delivers a message to every other member of a group; false when the sender is no member. */
    public synchronized boolean sendToGroup(long from, long groupId, long index, String text, byte[] data) {
        Group g = groups.get(groupId);
        if (g == null || !g.members.contains(from)) {
            return false;
        }
        for (long id : g.members) {
            if (id != from) {
                inbox(id).add(new Message(from, groupId, index, text, data));
            }
        }
        return true;
    }

    /** What reached a user so far (a copy). */
    public synchronized List<Message> inboxOf(long userId) {
        return new ArrayList<>(inbox(userId));
    }

    private List<Message> inbox(long userId) {
        List<Message> list = inboxes.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            inboxes.put(userId, list);
        }
        return list;
    }

    // ---- patrol ----

    public synchronized List<PatrolSite> patrolSites() {
        return new ArrayList<>(patrolSites);
    }

    /** The site whose NFC card has this id, or null. */
    public synchronized PatrolSite patrolSiteOfCard(String card) {
        for (PatrolSite site : patrolSites) {
            if (site.card.equalsIgnoreCase(card)) {
                return site;
            }
        }
        return null;
    }

    /** The nearest site within whose radius the position lies, or null. */
    public synchronized PatrolSite patrolSiteNear(double lat, double lng) {
        PatrolSite nearest = null;
        double nearestMetres = 0;
        for (PatrolSite site : patrolSites) {
            double metres = metres(lat, lng, site.lat, site.lng);
            if (metres <= site.radius && (nearest == null || metres < nearestMetres)) {
                nearest = site;
                nearestMetres = metres;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public synchronized void addPatrolReport(long userId, int siteId, int type, String data) {
        patrolReports.add(new PatrolReport(userId, siteId, type, data));
    }

    public synchronized List<PatrolReport> patrolReports() {
        return new ArrayList<>(patrolReports);
    }

    public synchronized PatrolSite patrolSite(int siteId) {
        for (PatrolSite site : patrolSites) {
            if (site.siteId == siteId) {
                return site;
            }
        }
        return null;
    }

    /** The rules whose patrol reminders the user asked the server to stop (PatrolAlarmCancel). */
    public synchronized List<Integer> cancelledPatrolReminders() {
        return new ArrayList<>(cancelledPatrolReminders);
    }

    public synchronized void cancelPatrolReminder(int ruleId) {
        if (!cancelledPatrolReminders.contains(ruleId)) {
            cancelledPatrolReminders.add(ruleId);
        }
    }

    // ---- video ----

    /** Delivers a video control (or its acknowledgement) to the other party of a session. */
    public synchronized void sendVideoControl(long to, byte[] data, boolean ack) {
        List<VideoControl> list = videoControls.get(to);
        if (list == null) {
            list = new ArrayList<>();
            videoControls.put(to, list);
        }
        list.add(new VideoControl(data, ack));
    }

    /** The video controls that reached a user so far (a copy). */
    public synchronized List<VideoControl> videoControlsOf(long userId) {
        List<VideoControl> list = videoControls.get(userId);
        return list == null ? new ArrayList<VideoControl>() : new ArrayList<>(list);
    }

    // ---- file service ----

    public synchronized void connectFileServe(long userId) {
        if (!fileServeUsers.contains(userId)) {
            fileServeUsers.add(userId);
        }
    }

    public synchronized boolean isFileServeConnected(long userId) {
        return fileServeUsers.contains(userId);
    }

    // ---- positions ----

    public synchronized void reportPosition(long userId, double lat, double lng) {
        User u = users.get(userId);
        u.lat = lat;
        u.lng = lng;
        track(userId).add(new Position(lat, lng, System.currentTimeMillis()));
    }

    /** Latest position of every user that reported one. */
    public synchronized Map<Long, Position> lastPositions() {
        Map<Long, Position> map = new LinkedHashMap<>();
        for (Map.Entry<Long, List<Position>> e : tracks.entrySet()) {
            if (!e.getValue().isEmpty()) {
                map.put(e.getKey(), e.getValue().get(e.getValue().size() - 1));
            }
        }
        return map;
    }

    /** Positions of a user between two times (inclusive), oldest first. */
    public synchronized List<Position> track(long userId, long from, long to) {
        List<Position> list = new ArrayList<>();
        for (Position p : track(userId)) {
            if (p.time >= from && p.time <= to) {
                list.add(p);
            }
        }
        return list;
    }

    private List<Position> track(long userId) {
        List<Position> list = tracks.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            tracks.put(userId, list);
        }
        return list;
    }

    // ---- buddies ----

    public synchronized List<Long> buddiesOf(long userId) {
        return new ArrayList<>(users.get(userId).buddies);
    }

    public synchronized boolean addBuddy(User u, User buddy) {
        if (u.buddies.contains(buddy.id)) {
            return false;
        }
        u.buddies.add(buddy.id);
        buddy.buddies.add(u.id);
        return true;
    }

    public synchronized boolean removeBuddy(User u, User buddy) {
        boolean removed = u.buddies.remove(buddy.id);
        buddy.buddies.remove(u.id);
        return removed;
    }
}
