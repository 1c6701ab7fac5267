package com.jaltatix.session;

/**
 * One video or voice session (a call, a monitor, a local recording or a capture), as
 * VideoSessionManager keeps it. mode is the session kind (e.g. 21 local video recording, 25 photo
 * capture, 26 voice call); sceneType tells what a capture is for: SceneType_Default (local
 * recording), SceneType_Message (a message to send) or SceneType_Patrol (a patrol event upload).
 */
public class VideoSession {
    public static final int SceneType_Default = 0;
    public static final int SceneType_Message = 1;
    public static final int SceneType_Patrol = 2;

    private int mode;
    private int sceneType = SceneType_Default;
    private boolean mute;
    private long connectedTime;

    public VideoSession(int mode) {
        this.mode = mode;
        this.connectedTime = System.currentTimeMillis();
    }

    public int getMode() {
        return mode;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Restarts the session's connected-time count from now.
     */
    public void resetConnectedTime() {
        connectedTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds since the session connected or its time was last reset.
     */
    public long getConnectedDuration() {
        return System.currentTimeMillis() - connectedTime;
    }
}
