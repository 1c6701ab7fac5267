package com.jaltatix.standin;

import com.jaltatix.PocEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the vendor's native "poc" library (libpoc.so) behind com.jaltatix.PocEngine: a
 * Robolectric shadow that implements PocEngine's native methods in Java against the in-process
 * PoC server stand-in (PocServer). As the library does, a request returns its int code at once
 * and its outcome comes back later through PocEngine's own static callbacks, run on the stand-in's
 * single "poc-engine" thread; state is read back through the getters (GroupCount, GetGroupName,
 * ...), which answer from the snapshot taken when UpdateGroup/UpdateUserList was sent. Index 0 is
 * the account's buddy list, a group with the id 4294967295 (BUDDY_GROUP_ID, the id the app's group
 * page opens the buddy list for); the real groups follow.
 * A test or run waits for all pending callbacks with {@link #drain()}.
 *
 * Credentials: the account and the password are taken from what the app set with SetParam or
 * SetParamEncode under the keys "account" and "password" (case ignored); the password may be plain
 * or SHA-1 hex. Log-in refusals come back as ShowLoginView(reason, code) with the codes below.
 */
@Implements(PocEngine.class)
public class ShadowPocEngine {

    /** Engine states read by the app through GetCurrentState. */
    public static final int STATE_OFFLINE = 0;
    public static final int STATE_LOGGING_IN = 1;
    public static final int STATE_ONLINE = 2;
    public static final int STATE_LOGGING_OUT = 3;
    /** The group id of the buddy list (group index 0). */
    public static final long BUDDY_GROUP_ID = 4294967295L;

    /** ShowLoginView codes of a refused log-in (the app indexes its engine strings with them). */
    public static final int REASON_NONE = -1;
    public static final int REASON_ACCOUNT_NOT_EXIST = 1;
    public static final int REASON_PASSWORD_WRONG = 2;

    /** Result codes of the Handle* callbacks. */
    public static final int OK = 0;
    public static final int FAILED = -1;

    private static final long DRAIN_TIMEOUT_MS = 10000;

    /** One group as the engine last reported it. */
    private static final class GroupView {
        long id;
        String name;
        boolean tmp;
        final List<PocServer.User> users = new ArrayList<>();
        final List<Integer> status = new ArrayList<>();
    }

    private static final Object lock = new Object();
    private static ExecutorService executor;
    private static Thread engineThread;
    private static int pending;
    private static Throwable callbackFailure;

    private static final Map<String, String> params = new HashMap<>();
    private static volatile int state = STATE_OFFLINE;
    private static volatile int loginSeq;
    private static volatile PocServer.User self;
    private static volatile String sentPassword;
    private static volatile String url;
    private static volatile long activeGroupId;
    /** The group to go back to when a temporary group is left. */
    private static volatile long groupBeforeTmp;
    private static final Set<Long> monitorGroups = Collections.synchronizedSet(new LinkedHashSet<Long>());
    private static volatile List<GroupView> view = new ArrayList<>();
    private static CountDownLatch taskRunLatch;
    private static boolean holdLogins;
    private static final List<Runnable> heldLogins = new ArrayList<>();
    /** Counts resets, so that a TaskRun of an earlier test reports nothing into a later one. */
    private static volatile int generation;

    // PTT and audio
    private static volatile boolean recording;
    private static volatile long floorUserId;
    private static final ByteArrayOutputStream talk = new ByteArrayOutputStream();
    private static volatile byte[] lastTalk = new byte[0];
    private static volatile long lastTalkGroupId;
    private static volatile long recordedBytes;
    /** PCM of the talk not yet compressed into a whole frame. */
    private static final ByteArrayOutputStream uncompressed = new ByteArrayOutputStream();
    /** Encoder of the talk (new with each floor granted). */
    private static VoiceCodec codec = new VoiceCodec();
    /** Voice codec of the talks: 0 Speex, 1 EVRC (the app's default, Speex switch off). */
    private static volatile int audioFormat = 1;
    private static final ArrayDeque<byte[]> playFrames = new ArrayDeque<>();
    /** Seconds a talk may last (SetPttTimeLimit; 0: no limit). */
    private static volatile int pttTimeLimit;
    /** When the floor was granted, on the device's clock. */
    private static volatile long talkStart;

    // video sessions: user id -> mode
    private static final Map<Long, Integer> videoSessions = Collections.synchronizedMap(new HashMap<Long, Integer>());
    private static final Map<Long, Integer> videoInvites = Collections.synchronizedMap(new HashMap<Long, Integer>());
    private static volatile long videoBytesSent;
    /** Where the engine puts the files it receives for the app (SetDownFilePath). */
    private static volatile String downFilePath;
    /** Status messages the app uploaded (UserUploadMsg), as the server received them. */
    private static final List<String> uploadMessages = Collections.synchronizedList(new ArrayList<String>());

    /** Drops the session, the server state and the vendor HTTP stand-in (after each test). */
    @Resetter
    public static void reset() {
        generation++;
        synchronized (lock) {
            if (executor != null) {
                executor.shutdownNow();
            }
            executor = null;
            engineThread = null;
            pending = 0;
            callbackFailure = null;
            holdLogins = false;
            heldLogins.clear();
            lock.notifyAll();
        }
        if (taskRunLatch != null) {
            taskRunLatch.countDown();
        }
        taskRunLatch = null;
        params.clear();
        state = STATE_OFFLINE;
        loginSeq = 0;
        self = null;
        patrolSite = null;
        autoPatrol = false;
        autoPatrolSite = null;
        sentPassword = null;
        url = null;
        activeGroupId = 0;
        groupBeforeTmp = 0;
        monitorGroups.clear();
        view = new ArrayList<>();
        recording = false;
        floorUserId = 0;
        synchronized (talk) {
            talk.reset();
        }
        lastTalk = new byte[0];
        lastTalkGroupId = 0;
        recordedBytes = 0;
        synchronized (talk) {
            uncompressed.reset();
        }
        audioFormat = 1;
        pttTimeLimit = 0;
        talkStart = 0;
        synchronized (playFrames) {
            playFrames.clear();
        }
        videoSessions.clear();
        videoInvites.clear();
        videoBytesSent = 0;
        downFilePath = null;
        uploadMessages.clear();
        PocServer.reset();
        VendorHttpServer.stop();
    }

    // ------------------------------------------------------------------ engine thread

    /** Runs a piece of library work on the engine thread, after the work posted before it. */
    static void post(final Runnable work) {
        synchronized (lock) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, "poc-engine");
                    t.setDaemon(true);
                    engineThread = t;
                    return t;
                });
            }
            pending++;
            final int gen = generation;
            executor.execute(() -> {
                try {
                    work.run();
                } catch (Throwable t) {
                    synchronized (lock) {
                        if (callbackFailure == null && gen == generation) {
                            callbackFailure = t;
                        }
                    }
                } finally {
                    synchronized (lock) {
                        // work of a test that was reset meanwhile counts no more
                        if (gen == generation) {
                            pending--;
                            lock.notifyAll();
                        }
                    }
                }
            });
        }
    }

    /**
     * Waits until the engine thread has delivered every callback posted so far (and those they
     * caused). A callback that threw is rethrown here.
     */
    public static void drain() {
        if (Thread.currentThread() == engineThread) {
            throw new IllegalStateException("drain() called on the engine thread");
        }
        long deadline = System.currentTimeMillis() + DRAIN_TIMEOUT_MS;
        synchronized (lock) {
            while (pending > 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("engine stand-in still busy after " + DRAIN_TIMEOUT_MS + " ms");
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            Throwable failure = callbackFailure;
            callbackFailure = null;
            if (failure != null) {
                throw new IllegalStateException("an engine callback threw", failure);
            }
        }
    }

    // ------------------------------------------------------------------ read by the control surface

    static PocServer server() {
        return PocServer.get();
    }

    /** The logged-in user, or null. */
    public static PocServer.User self() {
        return self;
    }

    public static int state() {
        return state;
    }

    public static long activeGroupId() {
        return activeGroupId;
    }

    /** Value the app set with SetParam/SetParamEncode (key case ignored). */
    public static String param(String key) {
        synchronized (params) {
            return params.get(key.toLowerCase(Locale.ROOT));
        }
    }

    public static String url() {
        return url;
    }

    public static boolean isRecording() {
        return recording;
    }

    /** Bytes handed over by RecordData while recording, since the start. */
    public static long recordedBytes() {
        return recordedBytes;
    }

    /** PCM of the app's last finished PTT talk and the group it went to. */
    public static byte[] lastTalk() {
        return lastTalk;
    }

    public static long lastTalkGroupId() {
        return lastTalkGroupId;
    }

    public static boolean isMonitoring(long groupId) {
        return monitorGroups.contains(groupId);
    }

    /** Mode of the running video session with a user, or null. */
    public static Integer videoSession(long userId) {
        return videoSessions.get(userId);
    }

    public static long videoBytesSent() {
        return videoBytesSent;
    }

    /** Whether talk in a group reaches this client (its active group or a monitored one). */
    static boolean hears(long groupId) {
        return state == STATE_ONLINE && (groupId == activeGroupId || monitorGroups.contains(groupId));
    }

    static int audioFormat() {
        return audioFormat;
    }

    static long floorUserId() {
        return floorUserId;
    }

    static void setFloor(long userId) {
        floorUserId = userId;
    }

    /** Queues a frame that the app fetches with GetAudioData after PlayData(size). */
    static void queuePlayFrame(byte[] frame) {
        synchronized (playFrames) {
            playFrames.add(frame);
        }
    }

    static void addVideoInvite(long userId, int mode) {
        videoInvites.put(userId, mode);
    }

    /** Removes and returns the mode of an invitation to or from a user, or null. */
    static Integer takeVideoInvite(long userId) {
        return videoInvites.remove(userId);
    }

    static void startVideo(long userId, int mode) {
        videoSessions.put(userId, mode);
    }

    static boolean endVideoSession(long userId) {
        videoInvites.remove(userId);
        return videoSessions.remove(userId) != null;
    }

    /** Takes a new snapshot of the groups the user sees (on the engine thread, before telling). */
    static void refresh() {
        PocServer.User me = self;
        List<GroupView> groups = new ArrayList<>();
        if (me != null && state == STATE_ONLINE) {
            PocServer server = server();
            GroupView buddies = new GroupView();
            buddies.id = BUDDY_GROUP_ID;
            buddies.name = "Buddies";
            for (long id : server.buddiesOf(me.id)) {
                PocServer.User u = server.user(id);
                if (u != null) {
                    buddies.users.add(u);
                    buddies.status.add(server.status(id, activeGroupId));
                }
            }
            groups.add(buddies);
            for (PocServer.Group g : server.groupsOf(me.id)) {
                GroupView v = new GroupView();
                v.id = g.id;
                v.name = g.name;
                v.tmp = g.tmp;
                for (long id : server.membersOf(g.id)) {
                    PocServer.User u = server.user(id);
                    v.users.add(u);
                    v.status.add(server.status(id, g.id));
                }
                groups.add(v);
            }
            if (activeGroupId != 0 && server.group(activeGroupId) == null) {
                // the temporary group ended
                activeGroupId = me.group;
            }
        }
        view = groups;
    }

    /** Re-reads the server and tells the app that the user lists changed. */
    static void tellUserListChanged() {
        refresh();
        PocEngine.UpdateUserList();
    }

    static void tellGroupsChanged() {
        refresh();
        PocEngine.UpdateGroup();
    }

    private static GroupView groupAt(int i) {
        List<GroupView> v = view;
        return i >= 0 && i < v.size() ? v.get(i) : null;
    }

    private static boolean online() {
        return state == STATE_ONLINE && self != null;
    }

    // ------------------------------------------------------------------ life-cycle

    @Implementation
    protected static void __staticInitializer__() {
        // The library this class would load is the stand-in itself.
    }

    @Implementation
    protected int Init() {
        return OK;
    }

    @Implementation
    protected int Destroy() {
        if (self != null) {
            server().setOnline(self.id, false);
        }
        self = null;
        state = STATE_OFFLINE;
        loginSeq++;
        view = new ArrayList<>();
        return OK;
    }

    /**
     * The library's network loop: blocks the calling thread until TaskCancel, then reports
     * TaskRunReturn.
     */
    @Implementation
    protected int TaskRun() {
        int gen = generation;
        CountDownLatch latch = new CountDownLatch(1);
        taskRunLatch = latch;
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (gen == generation) {
            post(PocEngine::TaskRunReturn);
        }
        return OK;
    }

    @Implementation
    protected int TaskCancel() {
        CountDownLatch latch = taskRunLatch;
        if (latch != null) {
            latch.countDown();
        }
        return OK;
    }

    @Implementation
    protected int GetCurrentState() {
        return state;
    }

    // ------------------------------------------------------------------ settings

    @Implementation
    protected int SetParam(String key, String value, String pwd) {
        if (key == null) {
            return FAILED;
        }
        synchronized (params) {
            params.put(key.toLowerCase(Locale.ROOT), value);
        }
        return OK;
    }

    @Implementation
    protected int SetParamEncode(String key, String value, String pwd) {
        return SetParam(key, value, pwd);
    }

    /** The PTT time limit chosen in the settings: a talk is ended when it has lasted that long. */
    @Implementation
    protected int SetPttTimeLimit(int second) {
        pttTimeLimit = Math.max(0, second);
        return OK;
    }

    @Implementation
    protected int SetAudioFormat(int streamType) {
        audioFormat = streamType == 0 ? 0 : 1;
        return OK;
    }

    @Implementation
    protected int SetUrl(String url) {
        ShadowPocEngine.url = url;
        return OK;
    }

    @Implementation
    protected String GetUrl() {
        return url == null ? "" : url;
    }

    /** The server address part of the URL. */
    @Implementation
    protected String GetIp() {
        String u = url == null ? "" : url;
        int scheme = u.indexOf("://");
        if (scheme >= 0) {
            u = u.substring(scheme + 3);
        }
        int end = u.indexOf('/');
        if (end >= 0) {
            u = u.substring(0, end);
        }
        return u;
    }

    // ------------------------------------------------------------------ account

    @Implementation
    protected int Login() {
        if (state != STATE_OFFLINE) {
            return FAILED;
        }
        final String account = param("account");
        final String password = param("password");
        final int seq = ++loginSeq;
        state = STATE_LOGGING_IN;
        post(() -> {
            if (seq != loginSeq) {
                return;
            }
            PocEngine.ShowLoginingView();
            Runnable answer = () -> answerLogin(seq, account, password);
            synchronized (lock) {
                if (holdLogins) {
                    heldLogins.add(answer);
                    return;
                }
            }
            answer.run();
        });
        return OK;
    }

    /** The server's answer to a log-in (skipped when the log-in was cancelled meanwhile). */
    private static void answerLogin(int seq, String account, String password) {
        if (seq != loginSeq) {
            return;
        }
        PocServer server = server();
        PocServer.User u = server.findAccount(account);
        if (u == null) {
            state = STATE_OFFLINE;
            PocEngine.ShowLoginView("account does not exist", REASON_ACCOUNT_NOT_EXIST);
            return;
        }
        if (!PocServer.passwordMatches(u, password)) {
            state = STATE_OFFLINE;
            PocEngine.ShowLoginView("wrong password", REASON_PASSWORD_WRONG);
            return;
        }
        server.setOnline(u.id, true);
        long home = server.homeGroup(u.id);
        server.enterGroup(u.id, home);
        self = u;
        sentPassword = password;
        activeGroupId = home;
        state = STATE_ONLINE;
        PocEngine.UpdateName(u.name);
        PocEngine.UpdatePrivilege(u.privilege);
        PocEngine.UpdatePrivilegeEx(u.videoPrivilege);
        for (PocServer.User other : server.usersSharingGroups(u.id)) {
            PocEngine.UpdateVideoPrivilege(other.id, other.videoPrivilege);
        }
        tellGroupsChanged();
        PocEngine.ShowUserListView();
        if ((u.privilege & 32) != 0) {
            PocEngine.HandlePatrolList(patrolRules(server));
        }
    }

    /**
     * While on, the server leaves log-ins unanswered (the app stays "logging in") until off
     * again; then the held ones are answered.
     */
    static void holdLogins(boolean hold) {
        List<Runnable> release = new ArrayList<>();
        synchronized (lock) {
            holdLogins = hold;
            if (!hold) {
                release.addAll(heldLogins);
                heldLogins.clear();
            }
        }
        for (Runnable r : release) {
            post(r);
        }
    }

    @Implementation
    protected int CancelLogin() {
        if (state != STATE_LOGGING_IN) {
            return FAILED;
        }
        loginSeq++;
        state = STATE_OFFLINE;
        post(() -> PocEngine.ShowLoginView("", REASON_NONE));
        return OK;
    }

    @Implementation
    protected int Logout() {
        if (state != STATE_ONLINE) {
            return FAILED;
        }
        state = STATE_LOGGING_OUT;
        final int seq = ++loginSeq;
        post(() -> {
            if (seq != loginSeq) {
                return;
            }
            PocEngine.ShowLogoutView();
            PocServer.User me = self;
            if (me != null) {
                server().setOnline(me.id, false);
            }
            recording = false;
            self = null;
            activeGroupId = 0;
            monitorGroups.clear();
            view = new ArrayList<>();
            state = STATE_OFFLINE;
            PocEngine.ShowLoginView("", REASON_NONE);
        });
        return OK;
    }

    @Implementation
    protected long GetID() {
        PocServer.User me = self;
        return me == null ? 0 : me.id;
    }

    @Implementation
    protected String GetAccount() {
        PocServer.User me = self;
        if (me != null) {
            return me.account;
        }
        String account = param("account");
        return account == null ? "" : account;
    }

    @Implementation
    protected String GetPwd() {
        String pwd = self != null ? sentPassword : param("password");
        return pwd == null ? "" : pwd;
    }

    @Implementation
    protected String GetSelfName() {
        PocServer.User me = self;
        return me == null ? "" : me.name;
    }

    @Implementation
    protected int GetPrivilege() {
        PocServer.User me = self;
        return me == null ? 0 : (int) me.privilege;
    }

    // ------------------------------------------------------------------ groups and users

    @Implementation
    protected int GroupCount() {
        return view.size();
    }

    @Implementation
    protected String GetGroupName(int i) {
        GroupView g = groupAt(i);
        return g == null ? "" : g.name;
    }

    @Implementation
    protected long GetGroupId(int i) {
        GroupView g = groupAt(i);
        return g == null ? 0 : g.id;
    }

    @Implementation
    protected int GroupUserCount(int i) {
        GroupView g = groupAt(i);
        return g == null ? 0 : g.users.size();
    }

    private static PocServer.User userAt(int groupIndex, int userIndex) {
        GroupView g = groupAt(groupIndex);
        return g == null || userIndex < 0 || userIndex >= g.users.size() ? null : g.users.get(userIndex);
    }

    @Implementation
    protected long GetGroupUserId(int groupIndex, int userIndex) {
        PocServer.User u = userAt(groupIndex, userIndex);
        return u == null ? 0 : u.id;
    }

    @Implementation
    protected String GetGroupUserName(int groupIndex, int userIndex) {
        PocServer.User u = userAt(groupIndex, userIndex);
        return u == null ? "" : u.name;
    }

    @Implementation
    protected int GetGroupUserStatus(int groupIndex, int userIndex) {
        GroupView g = groupAt(groupIndex);
        return g == null || userIndex < 0 || userIndex >= g.status.size() ? 1 : g.status.get(userIndex);
    }

    @Implementation
    protected int GetGroupUserPrivilege(int groupIndex, int userIndex) {
        PocServer.User u = userAt(groupIndex, userIndex);
        return u == null ? 0 : (int) u.privilege;
    }

    @Implementation
    protected int GetGroupUserType(int groupIndex, int userIndex) {
        PocServer.User u = userAt(groupIndex, userIndex);
        return u == null ? 0 : u.type;
    }

    @Implementation
    protected int GroupIsTmpGroup(int i) {
        GroupView g = groupAt(i);
        return g != null && g.tmp ? 1 : 0;
    }

    @Implementation
    protected int GroupIsMonitor(int i) {
        GroupView g = groupAt(i);
        return g != null && monitorGroups.contains(g.id) ? 1 : 0;
    }

    @Implementation
    protected int HasTmpGroup() {
        for (GroupView g : view) {
            if (g.tmp) {
                return 1;
            }
        }
        return 0;
    }

    @Implementation
    protected long GetActiveGroupId() {
        return activeGroupId;
    }

    @Implementation
    protected String GetActiveGroupName() {
        for (GroupView g : view) {
            if (activeGroupId != 0 && g.id == activeGroupId) {
                return g.name;
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ group control

    @Implementation
    protected int EnterGroup(final long groupId) {
        if (!online()) {
            return FAILED;
        }
        post(() -> {
            PocServer.User me = self;
            if (me == null) {
                return;
            }
            PocServer server = server();
            PocServer.Group before = server.group(activeGroupId);
            if (before != null && before.tmp && groupId != before.id) {
                server.leaveTmpGroups(me.id);
            }
            if (server.enterGroup(me.id, groupId)) {
                activeGroupId = groupId;
                PocEngine.HandleEnterGroup(groupId, OK);
            } else {
                PocEngine.HandleEnterGroup(groupId, FAILED);
            }
            tellGroupsChanged();
        });
        return OK;
    }

    @Implementation
    protected int LeaveGroup() {
        if (!online()) {
            return FAILED;
        }
        post(() -> {
            PocServer.User me = self;
            if (me == null) {
                return;
            }
            PocServer server = server();
            PocServer.Group g = server.group(activeGroupId);
            if (g != null && g.tmp) {
                server.leaveTmpGroups(me.id);
                if (groupBeforeTmp != 0 && server.enterGroup(me.id, groupBeforeTmp)) {
                    activeGroupId = groupBeforeTmp;
                } else {
                    server.leaveGroup(me.id);
                    activeGroupId = 0;
                }
            } else {
                server.leaveGroup(me.id);
                activeGroupId = 0;
            }
            PocEngine.HandleLeaveGroup(me.id, recording ? 1 : 0);
            tellGroupsChanged();
        });
        return OK;
    }

    @Implementation
    protected int InviteTmpGroup(final long[] users) {
        if (!online() || users == null || users.length == 0) {
            return FAILED;
        }
        final long[] ids = users.clone();
        post(() -> inviteTmpGroup(ids));
        return OK;
    }

    /** Makes a temporary group with the online users; false when none of them is online. */
    private static boolean inviteTmpGroup(long[] ids) {
        PocServer.User me = self;
        if (me == null) {
            return false;
        }
        PocServer server = server();
        PocServer.Group current = server.group(activeGroupId);
        long back = current != null && current.tmp ? groupBeforeTmp : activeGroupId;
        PocServer.Group g = server.createTmpGroup(me.id, ids);
        if (g == null) {
            PocEngine.HandleInviteTmpGroup(FAILED, "", FAILED);
            return false;
        }
        groupBeforeTmp = back;
        activeGroupId = g.id;
        PocEngine.HandleInviteTmpGroup(OK, g.name, OK);
        tellGroupsChanged();
        return true;
    }

    private interface UserAction {
        boolean apply(PocServer server, long userId, long groupId);
    }

    private static void forEachUser(long[] users, UserAction action, int which) {
        long[] ids = users.clone();
        post(() -> {
            PocServer server = server();
            long groupId = activeGroupId;
            for (long id : ids) {
                PocServer.User u = server.user(id);
                String name = u == null ? "" : u.name;
                boolean done = u != null && action.apply(server, id, groupId);
                int res = done ? OK : FAILED;
                if (which == 0) {
                    PocEngine.HandlePullUsersToGroup(res, name, res);
                } else if (which == 1) {
                    PocEngine.HandleDisJoinUser(res, name, res);
                } else {
                    PocEngine.HandleForceUserExit(res, name, res);
                }
            }
            tellUserListChanged();
        });
    }

    @Implementation
    protected int PullUsersToGroup(long[] users) {
        if (!online() || users == null) {
            return FAILED;
        }
        forEachUser(users, PocServer::pullUser, 0);
        return OK;
    }

    @Implementation
    protected int DisJoinUser(long[] users) {
        if (!online() || users == null) {
            return FAILED;
        }
        forEachUser(users, PocServer::disjoinUser, 1);
        return OK;
    }

    /** Sends the users out of the app user's active group. */
    @Implementation
    protected int ForceUserExit(long[] users) {
        if (!online() || users == null) {
            return FAILED;
        }
        forEachUser(users, (server, id, groupId) -> {
            PocServer.User u = server.user(id);
            if (u.group != groupId) {
                return false;
            }
            PocServer.Group g = server.group(groupId);
            if (g != null && g.tmp) {
                server.leaveTmpGroups(id);
            } else {
                server.leaveGroup(id);
            }
            return true;
        }, 2);
        return OK;
    }

    @Implementation
    protected int AddMonitorGroup(final long id) {
        if (!online()) {
            return FAILED;
        }
        post(() -> {
            boolean member = server().isMember(self.id, id);
            if (member) {
                monitorGroups.add(id);
            }
            PocEngine.UpdateMonitor(id, member ? 1 : 0);
            tellGroupsChanged();
        });
        return OK;
    }

    @Implementation
    protected int RemoveMonitorGroup(final long id) {
        if (!online()) {
            return FAILED;
        }
        post(() -> {
            monitorGroups.remove(id);
            PocEngine.UpdateMonitor(id, 0);
            tellGroupsChanged();
        });
        return OK;
    }

    // ------------------------------------------------------------------ PTT

    @Implementation
    protected int StartPTT() {
        if (!online() || activeGroupId == 0) {
            return FAILED;
        }
        post(ShadowPocEngine::grantFloor);
        return OK;
    }

    private static void grantFloor() {
        PocServer.User me = self;
        if (me == null || recording) {
            return;
        }
        if (floorUserId != 0 && floorUserId != me.id) {
            // someone else holds the floor
            PocEngine.HandleStartPTT(FAILED);
            return;
        }
        floorUserId = me.id;
        synchronized (talk) {
            talk.reset();
            uncompressed.reset();
            codec = new VoiceCodec();
        }
        talkStart = android.os.SystemClock.elapsedRealtime();
        recording = true;
        PocEngine.HandleStartPTT(OK);
        PocEngine.SetTalker(activeGroupId, me.id, me.name, false);
        PocEngine.StartRecord();
    }

    @Implementation
    protected int EndPTT() {
        if (!online()) {
            return FAILED;
        }
        post(ShadowPocEngine::releaseFloor);
        return OK;
    }

    private static void releaseFloor() {
        PocServer.User me = self;
        if (me == null || !recording) {
            return;
        }
        recording = false;
        floorUserId = 0;
        byte[] rest;
        synchronized (talk) {
            lastTalk = talk.toByteArray();
            talk.reset();
            rest = uncompressed.toByteArray();
            uncompressed.reset();
        }
        if (rest.length > 0) {
            int format = audioFormat;
            PocEngine.NotifyRecordDataCompress(codec.encode(format, rest, 0), format);
        }
        lastTalkGroupId = activeGroupId;
        PocEngine.StopRecord();
        PocEngine.SetTalker(activeGroupId, 0, null, false);
    }

    /** A private call: a temporary group with the users, then the floor. */
    @Implementation
    protected int SingleStartPTT(long[] users) {
        if (!online() || users == null || users.length == 0) {
            return FAILED;
        }
        final long[] ids = users.clone();
        post(() -> {
            if (inviteTmpGroup(ids)) {
                grantFloor();
            }
        });
        return OK;
    }

    @Implementation
    protected void StartVadPTT() {
        StartPTT();
    }

    @Implementation
    protected void EndVadPTT() {
        EndPTT();
    }

    /**
     * Microphone PCM pushed by the app; kept while the floor is held, and handed back compressed
     * (NotifyRecordDataCompress, one call per frame in the current audio format) as the library
     * does for saved talks. A talk that has lasted the PTT time limit (by the device's clock) is
     * ended as when PTT is released.
     */
    @Implementation
    protected static void RecordData(byte[] data, int size) {
        if (!recording || data == null) {
            return;
        }
        if (pttTimeLimit > 0 && android.os.SystemClock.elapsedRealtime() - talkStart >= pttTimeLimit * 1000L) {
            post(ShadowPocEngine::releaseFloor);
            return;
        }
        int n = Math.max(0, Math.min(size, data.length));
        final int format = audioFormat;
        final List<byte[]> frames = new ArrayList<>();
        synchronized (talk) {
            talk.write(data, 0, n);
            uncompressed.write(data, 0, n);
            byte[] pending = uncompressed.toByteArray();
            int whole = pending.length / VoiceCodec.FRAME_PCM_BYTES * VoiceCodec.FRAME_PCM_BYTES;
            for (int off = 0; off < whole; off += VoiceCodec.FRAME_PCM_BYTES) {
                frames.add(codec.encode(format, pending, off));
            }
            uncompressed.reset();
            uncompressed.write(pending, whole, pending.length - whole);
        }
        recordedBytes += n;
        if (!frames.isEmpty()) {
            post(() -> {
                for (byte[] frame : frames) {
                    PocEngine.NotifyRecordDataCompress(frame, format);
                }
            });
        }
    }

    /** Hands over the next frame announced by PlayData (silence when none is queued). */
    @Implementation
    protected static void GetAudioData(byte[] data, int len) {
        byte[] frame;
        synchronized (playFrames) {
            frame = playFrames.poll();
        }
        int n = Math.min(len, data.length);
        if (frame == null) {
            java.util.Arrays.fill(data, 0, n, (byte) 0);
            return;
        }
        int copy = Math.min(n, frame.length);
        System.arraycopy(frame, 0, data, 0, copy);
        java.util.Arrays.fill(data, copy, n, (byte) 0);
    }

    // ------------------------------------------------------------------ messages

    @Implementation
    protected int SendUserMsg(long userID, String data) {
        return sendUser(userID, 0, data, null, false);
    }

    @Implementation
    protected int SendUserMsgEx(long userID, long index, String data) {
        return sendUser(userID, index, data, null, true);
    }

    @Implementation
    protected int SendUserData(long userID, byte[] data) {
        return sendUser(userID, 0, null, data == null ? null : data.clone(), false);
    }

    @Implementation
    protected int SendGroupMsg(long groupID, String data) {
        return sendGroup(groupID, 0, data, null, false);
    }

    @Implementation
    protected int SendGroupMsgEx(long groupID, long index, String data) {
        return sendGroup(groupID, index, data, null, true);
    }

    @Implementation
    protected int SendGroupData(long groupID, byte[] data) {
        return sendGroup(groupID, 0, null, data == null ? null : data.clone(), false);
    }

    /**
     * Returns at once whether the server takes the message; an acked send reports
     * NotifyMsgAck(userId, index, 0) once the server has delivered or kept it (-1 when it could not).
     */
    private static int sendUser(final long userID, final long index, final String text, final byte[] data,
                                final boolean ack) {
        PocServer.User me = self;
        if (!online() || server().user(userID) == null) {
            return FAILED;
        }
        post(() -> {
            boolean kept = server().sendToUser(me.id, userID, index, text, data);
            if (ack) {
                PocEngine.NotifyMsgAck(userID, index, kept ? OK : FAILED);
            }
        });
        return OK;
    }

    private static int sendGroup(final long groupID, final long index, final String text, final byte[] data,
                                 final boolean ack) {
        PocServer.User me = self;
        if (!online() || !server().isMember(me.id, groupID)) {
            return FAILED;
        }
        post(() -> {
            boolean kept = server().sendToGroup(me.id, groupID, index, text, data);
            if (ack) {
                PocEngine.NotifyMsgAck(groupID, index, kept ? OK : FAILED);
            }
        });
        return OK;
    }

    /** Tells a user that a picture for it is on the picture server. */
    @Implementation
    protected void NotifyPhotoToUser(long userId) {
        sendUser(userId, 0, "[picture]", null, false);
    }

    @Implementation
    protected void NotifyPhotoToGroup(long groupId) {
        sendGroup(groupId, 0, "[picture]", null, false);
    }

    /**
     * Sends a file to a user (type 0) or a group (type 1); HandleSendFile(0) once the server has
     * it, -1 when the file cannot be read or the recipient is unknown.
     */
    @Implementation
    protected void SendFile(final long userId, final String path, final int type) {
        final PocServer.User me = self;
        if (!online()) {
            post(() -> PocEngine.HandleSendFile(FAILED));
            return;
        }
        post(() -> {
            byte[] data;
            try {
                data = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
            } catch (java.io.IOException | RuntimeException e) {
                PocEngine.HandleSendFile(FAILED);
                return;
            }
            String name = new java.io.File(path).getName();
            boolean kept = type == 1 ? server().sendToGroup(me.id, userId, 0, name, data)
                    : server().sendToUser(me.id, userId, 0, name, data);
            PocEngine.HandleSendFile(kept ? OK : FAILED);
        });
    }

    /** The app's answer to the server's request to connect to the file service (NotifyConnectFileServe). */
    @Implementation
    protected void ConnectFileServeAck(long userId) {
        if (online()) {
            server().connectFileServe(userId);
        }
    }

    @Implementation
    protected void SetDownFilePath(String fileRecFilePath) {
        downFilePath = fileRecFilePath;
    }

    /** A file from a user comes down into the app's download directory; NotifyRecFile with its path. */
    static void receiveFile(long fromUserId, String name, byte[] data) throws java.io.IOException {
        java.io.File file = new java.io.File(downFilePath, name);
        java.nio.file.Files.write(file.toPath(), data);
        PocEngine.NotifyRecFile(fromUserId, file.getPath(), 0);
    }

    // ------------------------------------------------------------------ position

    /** Seconds between position reports the server asks of this account (0: none). */
    @Implementation
    protected int GetGpsInterval() {
        PocServer.User me = self;
        return me == null ? 0 : me.gpsInterval;
    }

    /**
     * The own position for the server; with auto patrol on, a position that reaches a patrol site
     * checks in there (NotifyPointInfo with the site), once until the position leaves it.
     */
    @Implementation
    protected void SetGps(float latitude, float longitude) {
        final PocServer.User me = self;
        if (me == null) {
            return;
        }
        // keep the decimals the app passed, not the float's binary expansion
        double lat = Double.parseDouble(Float.toString(latitude));
        double lng = Double.parseDouble(Float.toString(longitude));
        server().reportPosition(me.id, lat, lng);
        if (autoPatrol) {
            final PocServer.PatrolSite site = server().patrolSiteNear(lat, lng);
            if (site != null && site != autoPatrolSite) {
                post(() -> PocEngine.NotifyPointInfo(checkIn(site)));
            }
            autoPatrolSite = site;
        }
    }

    // ------------------------------------------------------------------ patrol

    private static final int PATROL_GPS_OUT_OF_RANGE = -3;
    private static final int PATROL_SITE_NOT_EXIST = -4;
    private static final int PATROL_DATA_NOT_EXIST = -10;
    /** Milliseconds a request takes to the server and back. */
    private static final int ROUND_TRIP_MILLIS = 100;
    /** Bytes of a file sent between two progress reports. */
    private static final int UPLOAD_CHUNK = 4096;
    private static PocServer.PatrolSite patrolSite;
    /** Whether the engine checks in by itself at a site that a reported position reaches (SetAutoPatrol). */
    private static volatile boolean autoPatrol;
    /** The site the last position reported with auto patrol on lay at, or null. */
    private static volatile PocServer.PatrolSite autoPatrolSite;

    /** The rules of the patrol sites, as HandlePatrolList hands them over. */
    private static String patrolRules(PocServer server) {
        List<Map<String, Object>> rules = new ArrayList<>();
        for (PocServer.PatrolSite site : server.patrolSites()) {
            Map<String, Object> rule = new java.util.LinkedHashMap<>();
            rule.put("rule_id", site.ruleId);
            rule.put("rule_name", site.ruleName);
            rule.put("site_id", site.siteId);
            rule.put("site_name", site.name);
            rule.put("event_json", site.events);
            rules.add(rule);
        }
        return new com.google.gson.Gson().toJson(rules);
    }

    /** A check-in at a site: it becomes the site of the reports that follow; its id, name and time. */
    private static String checkIn(PocServer.PatrolSite site) {
        patrolSite = site;
        Map<String, Object> answer = new java.util.LinkedHashMap<>();
        answer.put("site_id", site.siteId);
        answer.put("name", site.name);
        answer.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date()));
        return new com.google.gson.Gson().toJson(answer);
    }

    /** Waits a round trip to the server, as a reply over the network comes. */
    private static void roundTrip() {
        try {
            Thread.sleep(ROUND_TRIP_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A check-in: type 0 with the NFC card id, type 1 with the position "lat;lng". Answers
     * HandlePatrol(0, the site), or HandlePatrol(-4, "") for a card of no site and (-3, "") for a
     * position within no site's radius.
     */
    @Implementation
    protected void Patrol(final String info, final int type) {
        final PocServer.User me = self;
        if (me == null) {
            return;
        }
        post(() -> {
            PocServer.PatrolSite site;
            if (type == 1) {
                String[] position = info.split(";");
                site = server().patrolSiteNear(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
            } else {
                site = server().patrolSiteOfCard(info);
            }
            if (site == null) {
                PocEngine.HandlePatrol(type == 1 ? PATROL_GPS_OUT_OF_RANGE : PATROL_SITE_NOT_EXIST, "");
                return;
            }
            PocEngine.HandlePatrol(0, checkIn(site));
        });
    }

    /**
     * One item reported at the last checked-in site: a ticked result (1), a text (2) or a file
     * (3-5, its path), which goes up in chunks, its progress told by the bytes sent of the file's
     * size; then HandlePatrolEvent (-10 when the file cannot be read). As over the network, the
     * answer comes a round trip after the call has returned.
     */
    @Implementation
    protected void PatrolEvent(final String info, final int eventId) {
        final PocServer.User me = self;
        if (me == null) {
            return;
        }
        post(() -> {
            roundTrip();
            PocServer.PatrolSite site = patrolSite;
            if (site == null) {
                PocEngine.HandlePatrolEvent(PATROL_SITE_NOT_EXIST, "");
                return;
            }
            if (eventId > 2) {
                java.io.File file = new java.io.File(info);
                long size = file.length();
                try (java.io.InputStream in = new java.io.FileInputStream(file)) {
                    byte[] chunk = new byte[UPLOAD_CHUNK];
                    long sent = 0;
                    for (int n; (n = in.read(chunk)) > 0; ) {
                        sent += n;
                        PocEngine.NotifyFileProgressBar(info, (int) (sent * 100 / size));
                    }
                } catch (java.io.IOException e) {
                    PocEngine.HandlePatrolEvent(PATROL_DATA_NOT_EXIST, "");
                    return;
                }
            }
            server().addPatrolReport(me.id, site.siteId, eventId, info);
            PocEngine.HandlePatrolEvent(0, "");
        });
    }

    /** The patrol status of a site (1: patrolled), kept by the server as the user's report. */
    @Implementation
    protected void PatrolStatus(final int status, final int eventid) {
        final PocServer.User me = self;
        if (me != null) {
            server().addPatrolReport(me.id, eventid, 0, String.valueOf(status));
        }
    }

    @Implementation
    protected void SetAutoPatrol(int CanPatrol) {
        autoPatrol = CanPatrol == 1;
        autoPatrolSite = null;
    }

    /** "No longer remind": the server stops the reminders of the rule. */
    @Implementation
    protected void PatrolAlarmCancel(int ruleId) {
        if (self != null) {
            server().cancelPatrolReminder(ruleId);
        }
    }

    // ------------------------------------------------------------------ video

    /**
     * Invites a user to a video session of the given mode: HandleInviteVideo(userId, 0, 0) once the
     * invitation is out (-1 when the user is offline); the user's answer comes through
     * ServerControl.answerVideo.
     */
    @Implementation
    protected void InviteVideo(final long userId, final int attribute) {
        if (!online()) {
            return;
        }
        post(() -> {
            PocServer.User u = server().user(userId);
            boolean reachable = u != null && u.online;
            if (reachable) {
                videoInvites.put(userId, attribute);
            }
            PocEngine.HandleInviteVideo(userId, reachable ? OK : FAILED, 0);
        });
    }

    /** The app's answer to an invitation from another user: 1 accepts (NotifyVideoStart follows). */
    @Implementation
    protected void ReplyVideo(final long userId, final int iReply) {
        post(() -> {
            Integer mode = videoInvites.remove(userId);
            if (mode != null && iReply == 1) {
                videoSessions.put(userId, mode);
                PocEngine.NotifyVideoStart(userId, mode);
            }
        });
    }

    @Implementation
    protected void EndVideo(final long userId) {
        post(() -> {
            boolean running = endVideoSession(userId);
            PocEngine.HandleEndVideo(userId, running ? OK : FAILED);
        });
    }

    @Implementation
    protected int GetVideoModeById(long userId) {
        Integer mode = videoSessions.get(userId);
        return mode == null ? 0 : mode;
    }

    @Implementation
    protected void SendVideoData(byte[] data, int size) {
        if (!videoSessions.isEmpty()) {
            videoBytesSent += size;
        }
    }

    /**
     * A control of the session with a user (pause, resume, key-frame request): the user gets it
     * and acknowledges it (NotifyVideoControlAck), as the app does with the controls it gets.
     */
    @Implementation
    protected void SendVideoControlData(byte[] data, int size, final long userId) {
        if (!online() || data == null || !videoSessions.containsKey(userId)) {
            return;
        }
        final byte[] control = java.util.Arrays.copyOf(data, Math.min(size, data.length));
        post(() -> {
            server().sendVideoControl(userId, control, false);
            PocEngine.NotifyVideoControlAck(userId, control);
        });
    }

    /** The app's acknowledgement of a control that the user of the session sent it. */
    @Implementation
    protected void SendVideoControlDataAck(byte[] data, int size, long userId) {
        if (online() && data != null && videoSessions.containsKey(userId)) {
            server().sendVideoControl(userId, java.util.Arrays.copyOf(data, Math.min(size, data.length)), true);
        }
    }

    // ------------------------------------------------------------------ status messages

    /** A status message for the server (e.g. the fall alarm "type:fell;status:1;"); kept while online. */
    @Implementation
    protected void UserUploadMsg(int type, String content) {
        if (online()) {
            uploadMessages.add(content);
        }
    }

    /** The status messages the server received from the app so far. */
    public static List<String> uploadMessages() {
        synchronized (uploadMessages) {
            return new ArrayList<>(uploadMessages);
        }
    }
}
