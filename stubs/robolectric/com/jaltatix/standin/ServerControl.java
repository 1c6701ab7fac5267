package com.jaltatix.standin;

import com.jaltatix.PocEngine;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the other users of the vendor's PoC server: the control surface a test or a run
 * uses to act as them. Each action changes the PoC server stand-in (PocServer) and, where the app's
 * user would be told by the real library, delivers PocEngine's callbacks on the engine stand-in's
 * thread (ShadowPocEngine); {@link #drain()} waits for them.
 */
public final class ServerControl {

    /** Bytes per PlayData frame: 20 ms of 16-bit mono PCM at 8 kHz. */
    public static final int FRAME_BYTES = VoiceCodec.FRAME_PCM_BYTES;

    /** Milliseconds of speech in one frame. */
    private static final int FRAME_MILLIS = 20;

    private static final AtomicLong messageIndex = new AtomicLong(1);

    private ServerControl() {
    }

    /** Waits until every callback caused so far has been delivered. */
    public static void drain() {
        ShadowPocEngine.drain();
    }

    private static PocServer.User user(long userId) {
        PocServer.User u = PocServer.get().user(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId + " in " + PocServer.dataFile());
        }
        return u;
    }

    private static PocServer.User me() {
        return ShadowPocEngine.state() == ShadowPocEngine.STATE_ONLINE ? ShadowPocEngine.self() : null;
    }

    /**
     * While on, the server leaves log-ins unanswered, so that the app stays "logging in" (for
     * cancelling); switching it off answers them.
     */
    public static void holdLogins(boolean hold) {
        ShadowPocEngine.holdLogins(hold);
    }

    // ---- presence ----

    /** A user enters one of its groups; a logged-in app is told that the user lists changed. */
    public static void enterGroup(long userId, long groupId) {
        user(userId);
        if (!PocServer.get().enterGroup(userId, groupId)) {
            throw new IllegalArgumentException("user " + userId + " is no member of group " + groupId);
        }
        if (me() != null) {
            ShadowPocEngine.post(ShadowPocEngine::tellUserListChanged);
        }
    }

    // ---- talk ----

    /**
     * A user takes the floor in a group and speaks the given PCM (16-bit mono, 8 kHz). When the
     * app's user hears that group, the library's play sequence reaches the app: SetTalker, OpenPlay,
     * StartPlay, per frame NotifyPlayDataCompress (the frame in the current audio format) and
     * PlayData (the PCM handed over by GetAudioData) every 20 ms, StopPlay and SetTalker with
     * nobody. Returns false when the floor is taken.
     */
    public static boolean speak(final long userId, final long groupId, final byte[] pcm) {
        final PocServer.User u = user(userId);
        if (!u.online) {
            throw new IllegalStateException("user " + userId + " is offline");
        }
        if (ShadowPocEngine.floorUserId() != 0 && ShadowPocEngine.floorUserId() != userId) {
            return false;
        }
        final boolean moved = u.group != groupId;
        if (!PocServer.get().enterGroup(userId, groupId)) {
            throw new IllegalArgumentException("user " + userId + " is no member of group " + groupId);
        }
        ShadowPocEngine.setFloor(userId);
        ShadowPocEngine.post(() -> {
            if (moved && ShadowPocEngine.state() == ShadowPocEngine.STATE_ONLINE) {
                ShadowPocEngine.tellUserListChanged();
            }
            if (!ShadowPocEngine.hears(groupId)) {
                ShadowPocEngine.setFloor(0);
                return;
            }
            PocEngine.SetTalker(groupId, userId, u.name, false);
            PocEngine.OpenPlay();
            PocEngine.StartPlay();
            int format = ShadowPocEngine.audioFormat();
            VoiceCodec codec = new VoiceCodec();
            for (int off = 0; off < pcm.length; off += FRAME_BYTES) {
                int n = Math.min(FRAME_BYTES, pcm.length - off);
                byte[] frame = new byte[n];
                System.arraycopy(pcm, off, frame, 0, n);
                PocEngine.NotifyPlayDataCompress(codec.encode(format, frame, 0), format);
                ShadowPocEngine.queuePlayFrame(frame);
                PocEngine.PlayData(n);
                // frames arrive at the pace they are spoken, as over the network
                try {
                    Thread.sleep(FRAME_MILLIS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            PocEngine.StopPlay();
            PocEngine.SetTalker(groupId, 0, null, false);
            ShadowPocEngine.setFloor(0);
        });
        return true;
    }

    /** A tone of the given length to speak with: a 440 Hz sine, 16-bit mono, 8 kHz. */
    public static byte[] tone(int millis) {
        int samples = 8 * millis;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /** PCM of the app's last PTT talk, as the server received it. */
    public static byte[] lastTalk() {
        return ShadowPocEngine.lastTalk();
    }

    // ---- messages ----

    /** A user sends a text to the app's user (NotifyMsg). Returns false when the app is offline. */
    public static boolean sendText(final long fromUserId, final String text) {
        final PocServer.User from = user(fromUserId);
        final PocServer.User me = me();
        if (me == null) {
            return false;
        }
        final long index = messageIndex.getAndIncrement();
        PocServer.get().sendToUser(fromUserId, me.id, index, text, null);
        ShadowPocEngine.post(() -> PocEngine.NotifyMsg(text, fromUserId, from.name));
        return true;
    }

    /**
     * A user sends a text to a group; every member gets it, the app's user through NotifyMsg with
     * the sender's id, the group's id and the sender's name (a private text comes by the
     * three-argument NotifyMsg). Returns false when the app's user does not receive it.
     */
    public static boolean sendGroupText(final long fromUserId, final long groupId, final String text) {
        final PocServer.User from = user(fromUserId);
        final long index = messageIndex.getAndIncrement();
        if (!PocServer.get().sendToGroup(fromUserId, groupId, index, text, null)) {
            throw new IllegalArgumentException("user " + fromUserId + " is no member of group " + groupId);
        }
        PocServer.User me = me();
        if (me == null || !PocServer.get().isMember(me.id, groupId)) {
            return false;
        }
        ShadowPocEngine.post(() -> PocEngine.NotifyMsg(text, fromUserId, groupId, from.name));
        return true;
    }

    /** A user raises SOS: the text "SOS" to the app's user. */
    public static boolean sendSos(long fromUserId) {
        return sendText(fromUserId, "SOS");
    }

    /** A user sends a data message to the app's user (NotifyData). */
    public static boolean sendData(final long fromUserId, final byte[] data) {
        final PocServer.User from = user(fromUserId);
        final PocServer.User me = me();
        if (me == null) {
            return false;
        }
        PocServer.get().sendToUser(fromUserId, me.id, 0, null, data);
        ShadowPocEngine.post(() -> PocEngine.NotifyData(data, fromUserId, from.name));
        return true;
    }

    /** A user sends a picture to the app's user (NotifyRecPhoto). */
    public static boolean sendPicture(final long fromUserId, final String fileName, final byte[] data) {
        user(fromUserId);
        final PocServer.User me = me();
        if (me == null) {
            return false;
        }
        PocServer.get().sendToUser(fromUserId, me.id, 0, fileName, data);
        ShadowPocEngine.post(() -> PocEngine.NotifyRecPhoto(fromUserId, fileName, data));
        return true;
    }

    /** A user sends a file to the app's user: the engine downloads it for the app (NotifyRecFile). */
    public static boolean sendFile(final long fromUserId, final String name, final byte[] data) {
        user(fromUserId);
        final PocServer.User me = me();
        if (me == null) {
            return false;
        }
        PocServer.get().sendToUser(fromUserId, me.id, 0, name, data);
        ShadowPocEngine.post(() -> {
            try {
                ShadowPocEngine.receiveFile(fromUserId, name, data);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return true;
    }

    /**
     * The server asks the app's user to connect to the file service from now on
     * (NotifyConnectFileServe with the start time in seconds). False when the app is offline.
     */
    public static boolean requestFileServe() {
        if (me() == null) {
            return false;
        }
        final long startTime = System.currentTimeMillis() / 1000;
        ShadowPocEngine.post(() -> PocEngine.NotifyConnectFileServe(startTime));
        return true;
    }

    /** Whether a user has answered the server's request to connect to the file service. */
    public static boolean isFileServeConnected(long userId) {
        return PocServer.get().isFileServeConnected(userId);
    }

    /** What the app sent to a user so far (texts, data, picture notices). */
    public static List<PocServer.Message> inbox(long userId) {
        return PocServer.get().inboxOf(userId);
    }

    // ---- positions ----

    /** A user reports a position; the GPS server stand-in hands it out from then on. */
    public static void reportPosition(long userId, double lat, double lng) {
        user(userId);
        PocServer.get().reportPosition(userId, lat, lng);
    }

    // ---- patrol ----

    /**
     * The server reminds the app's user that it is time to patrol a site (NotifyTimeToPatrol with
     * the site's name and rule). False when offline or the rule's reminders were cancelled.
     */
    public static boolean remindPatrol(int siteId) {
        final PocServer.PatrolSite site = PocServer.get().patrolSite(siteId);
        if (site == null) {
            throw new IllegalArgumentException("no patrol site " + siteId + " in " + PocServer.dataFile());
        }
        if (me() == null || PocServer.get().cancelledPatrolReminders().contains(site.ruleId)) {
            return false;
        }
        java.util.Map<String, Object> notify = new java.util.LinkedHashMap<>();
        notify.put("name", site.name);
        notify.put("rule_id", site.ruleId);
        final String json = new com.google.gson.Gson().toJson(notify);
        ShadowPocEngine.post(() -> PocEngine.NotifyTimeToPatrol(json));
        return true;
    }

    // ---- video ----

    /** A user invites the app's user to a video session of the given mode (NotifyInviteVideo). */
    public static boolean inviteVideo(final long fromUserId, final int mode) {
        final PocServer.User from = user(fromUserId);
        if (me() == null) {
            return false;
        }
        ShadowPocEngine.addVideoInvite(fromUserId, mode);
        ShadowPocEngine.post(() -> PocEngine.NotifyInviteVideo(fromUserId, from.name, mode));
        return true;
    }

    /**
     * A user answers the app's invitation (InviteVideo): HandleReplyVideo with action 1 (accept) or
     * 0, then NotifyVideoStart on accept. False when the app has not invited that user.
     */
    public static boolean answerVideo(final long userId, final boolean accept) {
        user(userId);
        final Integer mode = ShadowPocEngine.takeVideoInvite(userId);
        if (mode == null) {
            return false;
        }
        ShadowPocEngine.post(() -> {
            PocEngine.HandleReplyVideo(userId, (char) (accept ? 1 : 0), ShadowPocEngine.OK);
            if (accept) {
                ShadowPocEngine.startVideo(userId, mode);
                PocEngine.NotifyVideoStart(userId, mode);
            }
        });
        return true;
    }

    /**
     * A user sends a control to the app's user in their video session (NotifyVideoControl), e.g. 1
     * asks for a key frame. False when they have no session.
     */
    public static boolean sendVideoControl(final long fromUserId, final byte[] data) {
        user(fromUserId);
        if (ShadowPocEngine.videoSession(fromUserId) == null) {
            return false;
        }
        ShadowPocEngine.post(() -> PocEngine.NotifyVideoControl(fromUserId, data));
        return true;
    }

    /** The video controls (and acknowledgements) that reached a user from the app's user. */
    public static List<PocServer.VideoControl> videoControls(long userId) {
        return PocServer.get().videoControlsOf(userId);
    }

    /** A user ends its video session with the app's user (NotifyVideoEnd). */
    public static void endVideo(final long userId) {
        user(userId);
        ShadowPocEngine.post(() -> {
            if (ShadowPocEngine.endVideoSession(userId)) {
                PocEngine.NotifyVideoEnd(userId);
            }
        });
    }
}
