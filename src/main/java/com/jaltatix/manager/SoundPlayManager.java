/*
 * Plays short prompt sounds from raw resources through SoundPool, in two modes. A one-shot call
 * (any loop other than -1) builds a fresh pool under lockObject, frees or retires the previous
 * one-shot pool, and plays once the load listener reports back. A loop call (loop -1) keeps one
 * LoopPlayFag per voice id, whose flag list works as a set of named holders: several callers share
 * one stream, and it stops only when stopLoopPlay removes the last holder.
 * MyOnLoadCompleteListener does the actual playing, opens the service's device speak for it, and
 * frees one-shot pools that failed to load or were superseded while loading.
 */
package com.jaltatix.manager;

import android.media.SoundPool;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;

/**
 * @ClassName: SoundPlayManager
 * @Description: 声音播放管理类
 */
public class SoundPlayManager {

    private static final String TAG = SoundPlayManager.class.getSimpleName();
    /**
     * Voice indices 0 to 44 select entries of Ids; play(id, ...) reads Ids[id] directly, so an
     * index outside that range throws ArrayIndexOutOfBoundsException.
     */
    public static final int Voice_Begin = 0;
    public static final int Voice_End = 1;
    public static final int Voice_Other_Begin = 2;
    public static final int Voice_Other_End = 3;
    public static final int Voice_Error = 4;
    public static final int Voice_Success = 5;
    public static final int Voice_Alarm = 6;
    public static final int Voice_Rongqia_Begin = 7;
    public static final int Voice_Rongqia_End = 8;
    public static final int Voice_Rongqia_Key = 9;
    public static final int Voice_Fixedaccount_Begin = 10;
    public static final int Voice_Fixedaccount_End = 11;
    public static final int Voice_Red_Begin = 12;
    public static final int Voice_Red_OtherBegin = 13;
    public static final int Voice_RedPTT_Welcome = 14;
    public static final int Voice_Busy = 15;
    public static final int Voice_Begin_diga = 16;
    public static final int Voice_Ring = 17;
    public static final int Voice_Networks_Begin = 18;
    public static final int Voice_Networks_End = 19;
    public static final int Voice_CY_Begin = 20;
    public static final int Voice_CY_End = 21;
    public static final int Voice_CY_End2 = 22;
    public static final int Voice_409PTT_Begin = 23;
    public static final int Voice_Call_Alarm = 24;
    public static final int Voice_ScreenShot = 25;
    public static final int Voice_Ecar_Begin = 26;
    public static final int Voice_Video_End = 27;
    public static final int Voice_Patrol = 28;
    public static final int Voice_Begin_ghl = 29;
    public static final int Voice_End_ghl = 30;
    public static final int Voice_Welcome_Digi = 31;
    public static final int Voice_FleetConnect = 32;
    public static final int Voice_ThreeDi = 33;
    public static final int Voice_jingyin = 34;
    public static final int Voice_Alarm2 = 35;
    public static final int Voice_sepura_ring_once = 36;
    public static final int Voice_sepura_ring = 37;
    public static final int Voice_sepura_sos = 38;
    public static final int Voice_sepura_self_begin = 39;
    public static final int Voice_sepura_self_end = 40;
    public static final int Voice_sepura_other = 41;
    public static final int Voice_nextel_alert = 42;
    public static final int Voice_CpPro_sos = 43;
    public static final int Voice_CpPro_call = 44;

    /**
     * Sized to one more than the highest voice index, so a new constant needs a larger array.
     * Several indices share a resource; for example Voice_Begin and Voice_Other_Begin both map to
     * R.raw.begin.
     */
    private static int[] Ids = new int[45];

    static {
        Ids[Voice_Begin] = R.raw.begin;
        Ids[Voice_End] = R.raw.end;
        Ids[Voice_Other_Begin] = R.raw.begin;
        Ids[Voice_Other_End] = R.raw.end;
        Ids[Voice_Error] = R.raw.error;
        Ids[Voice_Success] = R.raw.success;
        Ids[Voice_Alarm] = R.raw.alarm;
        Ids[Voice_Rongqia_Begin] = R.raw.end;
        Ids[Voice_Rongqia_End] = R.raw.begin;
        // Entries from here on that use getRawResourceId are resolved by resource name once, at
        // class load, and hold whatever that lookup returns.
        Ids[Voice_Rongqia_Key] = AndroidUtil.getRawResourceId("rongqia_key");
        Ids[Voice_Fixedaccount_Begin] = AndroidUtil.getRawResourceId("fixedaccount_begin");
        Ids[Voice_Fixedaccount_End] = AndroidUtil.getRawResourceId("fixedaccount_end");
        Ids[Voice_Red_Begin] = AndroidUtil.getRawResourceId("red_begin");
        Ids[Voice_Red_OtherBegin] = AndroidUtil.getRawResourceId("red_otherbegin");
        Ids[Voice_RedPTT_Welcome] = AndroidUtil.getRawResourceId("redptt_welcome");
        Ids[Voice_Busy] = R.raw.busy;
        Ids[Voice_Begin_diga] = AndroidUtil.getRawResourceId("begin_diga");
        Ids[Voice_Ring] = R.raw.ring;
        Ids[Voice_Networks_Begin] = AndroidUtil.getRawResourceId("networks_begin");
        Ids[Voice_Networks_End] = R.raw.voice8;
        Ids[Voice_CY_Begin] = AndroidUtil.getRawResourceId("begin_sw");
        Ids[Voice_CY_End] = R.raw.voice1;
        Ids[Voice_CY_End2] = AndroidUtil.getRawResourceId("gestar");
        Ids[Voice_409PTT_Begin] = AndroidUtil.getRawResourceId("i409ptt_start");
        Ids[Voice_Call_Alarm] = R.raw.callalarm;
        Ids[Voice_ScreenShot] = R.raw.screenshot;
        Ids[Voice_Ecar_Begin] = AndroidUtil.getRawResourceId("ecar_begin");
        Ids[Voice_Video_End] = R.raw.video_end;
        Ids[Voice_Patrol] = R.raw.patrol;
        Ids[Voice_Begin_ghl] = AndroidUtil.getRawResourceId("begin_ghl");
        Ids[Voice_End_ghl] = AndroidUtil.getRawResourceId("mdc");
        Ids[Voice_Welcome_Digi] = AndroidUtil.getRawResourceId("welcome_digi");
        Ids[Voice_FleetConnect] = AndroidUtil.getRawResourceId("fleetconnect");
        Ids[Voice_ThreeDi] = AndroidUtil.getRawResourceId("threedi");
        Ids[Voice_jingyin] = R.raw.jingyin;
        Ids[Voice_Alarm2] = AndroidUtil.getRawResourceId("alarm2");
        Ids[Voice_sepura_ring_once] = AndroidUtil.getRawResourceId("sepura_ring_once");
        Ids[Voice_sepura_ring] = AndroidUtil.getRawResourceId("sepura_ring");
        Ids[Voice_sepura_sos] = AndroidUtil.getRawResourceId("sepura_sos");
        Ids[Voice_sepura_self_begin] = AndroidUtil.getRawResourceId("sepura_self_begin");
        Ids[Voice_sepura_self_end] = AndroidUtil.getRawResourceId("sepura_self_end");
        Ids[Voice_sepura_other] = AndroidUtil.getRawResourceId("sepura_other");
        Ids[Voice_nextel_alert] = AndroidUtil.getRawResourceId("nextelalert");
        Ids[Voice_CpPro_sos] = AndroidUtil.getRawResourceId("cpp_sos");
        Ids[Voice_CpPro_call] = AndroidUtil.getRawResourceId("cpp_call2");
    }

    private PocService service;

    /**
     * Passed to SoundPool.play as the stream priority; the listener copies it when the pool is
     * created, so config only affects later loads.
     */
    private int priority = 1;

    /**
     * Playback rate for SoundPool.play, 1 meaning normal speed; copied per pool like priority.
     */
    private float rate = 1f;

    /**
     * Active looping sounds, at most one per voice id, because playRaw adds an entry only when
     * getLoopPlayFag finds none.
     */
    private ArrayList<LoopPlayFag> loopPlayFagList = new ArrayList<>();

    /**
     * The current one-shot pool; each one-shot call replaces it, so at most one one-shot pool is
     * current at a time.
     */
    private SoundPool onceSoundPool;

    /**
     * Guards the one-shot state, the stop methods and the load listener, which runs on a different
     * call path from playRaw.
     */
    private Object lockObject = new Object();

    /**
     * One entry per one-shot pool created and not yet released; looping pools are never added.
     */
    private ArrayList<PlayFag> playFagList = new ArrayList<>();

    /**
     * Raised for each one-shot pool created and lowered when its load reports back, so it counts
     * one-shot loads still pending.
     */
    public int playCount;

    public SoundPlayManager(PocService service) {
        this.service = service;
    }

    /**
     * Values apply to pools created after this call; pools already loading keep the values they
     * captured.
     */
    public void config(int priority, float rate) {
        this.priority = priority;
        this.rate = rate;
    }

    /**
     * Null is ignored and exceptions are only logged, so callers can keep cleaning up their lists
     * after a failed release.
     */
    public void releaseSoundPool(SoundPool soundPool) {
        if (soundPool != null) {
            try {
                Log.i(TAG, "releaseSoundPool:" + soundPool);
                soundPool.release();
            } catch (Exception e) {
                Log.i(TAG, "releaseSoundPool:" + e.getMessage());
            }
        }
    }

    /**
     * Removes one holder and tears the loop down only when none remain. Example:
     * loopPlay(Voice_Ring, "call") then loopPlay(Voice_Ring, "alarm") share one stream;
     * stopLoopPlay(Voice_Ring, "call") leaves it playing, and stopLoopPlay(Voice_Ring, "alarm")
     * stops and frees it. An unknown id or flag changes nothing.
     */
    public void stopLoopPlay(int id, String flag) {
        Log.i(TAG, "stopLoopPlay:" + id + ",flag:" + flag);
        synchronized (lockObject) {
            LoopPlayFag targetLoopPlayFag = getLoopPlayFag(id);
            Log.i(TAG, "stopLoopPlay:targetLoopPlayFag:" + targetLoopPlayFag);
            if (targetLoopPlayFag != null) {
                ArrayList<String> arrayList = targetLoopPlayFag.flagList;
                arrayList.remove(flag);
                if (arrayList.size() == 0) {
                    if (targetLoopPlayFag.soundPool != null) {
                        // playId stays -1 until the listener has started the stream, so a loop
                        // stopped before its load finished has no stream to stop and no device
                        // speak to close.
                        if (targetLoopPlayFag.playId >= 0) {
                            targetLoopPlayFag.soundPool.stop(targetLoopPlayFag.playId);
                            // Same tag the listener passed to openDeviceSpeak, so this closes
                            // exactly that request.
                            service.closeDeviceSpeak("SoundPool_" + targetLoopPlayFag.playId);
                        }
                        // Cancels the pending reload so it cannot call load on the pool released
                        // next.
                        targetLoopPlayFag.removeRetryLoadSoundPool();
                        releaseSoundPool(targetLoopPlayFag.soundPool);
                    }
                    Log.i(TAG, "stopLoopPlay:remove");
                    loopPlayFagList.remove(targetLoopPlayFag);
                }
            }
        }
    }

    /**
     * Ignores holders and stops every loop at once, then empties the list.
     */
    public void stopAllLoopPlay() {
        synchronized (lockObject) {
            for (LoopPlayFag loopPlayFag : loopPlayFagList) {
                loopPlayFag.flagList.clear();
                if (loopPlayFag.soundPool != null) {
                    if (loopPlayFag.playId >= 0) {
                        loopPlayFag.soundPool.stop(loopPlayFag.playId);
                        service.closeDeviceSpeak("SoundPool_" + loopPlayFag.playId);
                    }
                    loopPlayFag.removeRetryLoadSoundPool();
                    releaseSoundPool(loopPlayFag.soundPool);
                }
            }
            loopPlayFagList.clear();
            Log.i(TAG, "stopAllLoopPlay");
        }
    }

    /**
     * Linear search returning the first entry with this id, or null. It takes no lock itself; the
     * stop methods and the listener call it while holding lockObject.
     */
    public LoopPlayFag getLoopPlayFag(int id) {
        Log.i(TAG, "getLoopPlayFag:id:" + id);
        LoopPlayFag targetLoopPlayFag = null;
        Log.i(TAG, "getLoopPlayFag:loopPlayFagList:" + loopPlayFagList.size());
        for (LoopPlayFag loopPlayFag : loopPlayFagList) {
            Log.i(TAG, "getLoopPlayFag:loopPlayFagList:id:" + loopPlayFag.id);
            if (loopPlayFag.id == id) {
                targetLoopPlayFag = loopPlayFag;
                break;
            }
        }
        return targetLoopPlayFag;
    }

    public void loopPlay(int id, String flag, boolean force) {
        Log.i(TAG, "loopPlay:" + flag);
        // Loop -1 selects the looping path; both channels get the configured SoundPool volume.
        play(id, -1, Config.getSoundPoolVolume(service), Config.getSoundPoolVolume(service), flag, force);
    }

    public void loopPlay(int id, String flag) {
        Log.i(TAG, "loopPlay:" + flag);
        play(id, -1, Config.getSoundPoolVolume(service), Config.getSoundPoolVolume(service), flag);
    }

    public void loopPlay(int id, float left, float right, String flag) {
        play(id, -1, left, right, flag);
    }

    public void playRaw(int rawId) {
        // Plays a raw resource directly rather than through Ids; id -1 is fine because id is only
        // used to look up looping entries.
        playRaw(-1, rawId, 0, Config.getSoundPoolVolume(service), Config.getSoundPoolVolume(service), null, false);
    }

    public void playRaw(int rawId, boolean force) {
        playRaw(-1, rawId, 0, Config.getSoundPoolVolume(service), Config.getSoundPoolVolume(service), null, force);
    }

    public void play(int id) {
        play(id, 0, Config.getSoundPoolVolume(service), Config.getSoundPoolVolume(service), null);
    }

    public void play(int id, boolean force) {
        play(id, 0, Config.getSoundPoolVolume(service), Config.getSoundPoolVolume(service), null, force);
    }

    public void play(int id, boolean force, float left, float right) {
        play(id, 0, left, right, null, force);
    }

    public void play(int id, float left, float right) {
        play(id, 0, left, right, null);
    }

    /**
     * Any loop value other than -1 takes the one-shot path; SoundPool plays loop n as n + 1 plays,
     * so loop 2 sounds three times.
     */
    public void play(int id, int loop) {
        play(id, loop, Config.getSoundPoolVolume(service), Config.getSoundPoolVolume(service), null);
    }

    // loop=0:播放一次，loop=-1：循环播放
    public void play(int id, int loop, float left, float right, String flag, boolean force) {
        // Translates the voice index into its raw resource id before delegating.
        playRaw(id, Ids[id], loop, left, right, flag, force);
    }

    public void play(int id, int loop, float left, float right, String flag) {
        playRaw(id, Ids[id], loop, left, right, flag, false);
    }

    // loop=0:播放一次，loop=-1：循环播放
    public void playRaw(int id, int rawId, int loop, float left, float right, String flag, boolean force) {
        Log.i(TAG, "playRaw:id:" + id + ",rawId:" + rawId);
        // 播放一次
        if (loop != -1) {
            synchronized (lockObject) {
                Log.i(TAG, "playRaw:Once SoundPool size:" + playFagList.size());
                Log.i(TAG, "playRaw:playCount:" + playCount);
                // A pool whose load finished can be released now. One still loading is only marked
                // off, and the listener releases it when its load reports back. A pool with no
                // tracking entry is released directly.
                if (onceSoundPool != null) {
                    PlayFag playFag = getPlayFag(onceSoundPool);
                    if (playFag != null) {
                        if (playFag.isLoadCompleted) {
                            Log.i(TAG, "Once SoundPool is release");
                            playFagList.remove(playFag);
                            releaseSoundPool(onceSoundPool);
                        } else {
                            // Example: two quick play(Voice_Error) calls; the first pool is still
                            // loading, so it is flagged here, and its listener later frees it
                            // without playing while the second pool plays.
                            playFag.isOff = true;
                        }
                    } else {
                        releaseSoundPool(onceSoundPool);
                    }
                }
                onceSoundPool = createSoundPool(id, rawId, loop, left, right, force);
            }
        } else {
            // The looping path does not take lockObject, unlike the one-shot path and the stop
            // methods.
            LoopPlayFag targetLoopPlayFag = getLoopPlayFag(id);
            Log.i(TAG, "targetLoopPlayFag:" + targetLoopPlayFag);
            // 启动循环播放
            if (targetLoopPlayFag == null) {
                LoopPlayFag loopPlayFag = new LoopPlayFag(id);
                loopPlayFag.rawId = rawId;
                // The flag may be null; a null flag counts as a holder and stopLoopPlay(id, null)
                // removes it.
                loopPlayFag.flagList.add(flag);
                loopPlayFagList.add(loopPlayFag);
                loopPlayFag.soundPool = createSoundPool(id, rawId, loop, left, right, force);
                // Schedules one reload 1000 ms later; a successful load cancels it first.
                loopPlayFag.postRetryLoadSoundPool();
            } else {
                // 该类型播放已经在进行
                if (targetLoopPlayFag.flagList.contains(flag)) {
                    // A holder already present is not added twice, so one stopLoopPlay with that
                    // flag ends its share.
                    return;
                }
                targetLoopPlayFag.flagList.add(flag);
            }
        }
        Log.i(TAG, "playRaw:end");
    }

    /**
     * State of one looping voice: its pool, the stream id once playing, the holders keeping it
     * alive and the delayed reload.
     */
    class LoopPlayFag {
        class RetryLoadSoundPoolCallBack implements Runnable {
            @Override
            public void run() {
                Log.i(TAG, "RetryLoadSoundPoolCallBack");
                // Loads the same raw resource into the same pool again; if the first load also
                // succeeds, the listener's playId check keeps a second stream from starting.
                soundPool.load(service, rawId, 0);
            }
        }

        private SoundPool soundPool;
        private RetryLoadSoundPoolCallBack retryLoadSoundPoolCallBack;
        public ArrayList<String> flagList = new ArrayList<>();
        public int id;
        public int rawId;
        /**
         * -1 until SoundPool.play has returned a stream id for this loop.
         */
        public int playId = -1;

        public LoopPlayFag(int id) {
            this.id = id;
        }

        public void postRetryLoadSoundPool() {
            Log.i(TAG, "postRetryLoadSoundPool");
            // Clearing any earlier post first leaves at most one pending reload per entry.
            service.getHandler().removeCallbacks(retryLoadSoundPoolCallBack);
            if (retryLoadSoundPoolCallBack == null) {
                retryLoadSoundPoolCallBack = new RetryLoadSoundPoolCallBack();
            }
            service.getHandler().postDelayed(retryLoadSoundPoolCallBack, 1000);
        }

        public void removeRetryLoadSoundPool() {
            service.getHandler().removeCallbacks(retryLoadSoundPoolCallBack);
        }
    }

    /**
     * maxStreams is 1, so each pool plays a single sound. The listener is set before load so no
     * completion is missed, and it captures the current priority, rate and force for this pool.
     */
    public SoundPool createSoundPool(int id, int rawId, int loop, float left, float right, boolean force) {
        Log.i(TAG, "createSoundPool");
        SoundPool playSoundPool = new SoundPool(1, Config.getCurrentStreamType(service), 0);
        Log.i(TAG, "createSoundPool：setOnLoadCompleteListener");
        playSoundPool.setOnLoadCompleteListener(new MyOnLoadCompleteListener(id, left, right, priority, loop, rate, playSoundPool, force));
        if (loop != -1) {
            // Only one-shot pools are tracked and counted; looping pools are tracked through their
            // LoopPlayFag.
            playFagList.add(new PlayFag(playSoundPool));
            playCount++;
        }
        Log.i(TAG, "createSoundPool：load");
        playSoundPool.load(service, rawId, 0);
        Log.i(TAG, "createSoundPool:" + playSoundPool);
        return playSoundPool;
    }

    /**
     * isOff marks a one-shot pool superseded while loading; isLoadCompleted marks one that loaded
     * and was allowed to play, which playRaw may then release directly.
     */
    class PlayFag {

        public SoundPool soundPool;

        public boolean isOff;

        public boolean isLoadCompleted;

        public PlayFag(SoundPool soundPool) {
            this.soundPool = soundPool;
        }
    }

    /**
     * Matches by reference, not equals, and returns null when the pool is not tracked.
     */
    public PlayFag getPlayFag(SoundPool soundPool) {
        Log.i(TAG, "getPlayFag:" + soundPool);
        PlayFag playFag = null;
        Log.i(TAG, "getPlayFag:" + playFagList.size());
        for (PlayFag p : playFagList) {
            Log.i(TAG, "getLoopPlayFag:playFagList:soundPool:" + p.soundPool);
            if (p.soundPool == soundPool) {
                playFag = p;
                break;
            }
        }
        return playFag;
    }

    /**
     * Holds the playback settings for one pool, fixed when the pool was created.
     */
    class MyOnLoadCompleteListener implements
            android.media.SoundPool.OnLoadCompleteListener {

        private float leftVolume;
        private float rightVolume;
        private int priority;
        private float rate;
        private int loop;
        private int id;
        private SoundPool soundPool;
        private boolean force;

        public MyOnLoadCompleteListener(int id, float leftVolume,
                                        float rightVolume, int priority, int loop, float rate, SoundPool soundPool, boolean force) {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
            this.priority = priority;
            this.loop = loop;
            this.rate = rate;
            this.id = id;
            this.soundPool = soundPool;
            this.force = force;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int soundID, int state) {
            Log.e(TAG, "onLoadComplete:" + soundID + ":" + state);
            // This version type always plays at full volume, whatever the caller passed.
            if (Config.VersionType == Config.VERSION_ZIVER) {
                leftVolume = 1.0f;
                rightVolume = 1.0f;
            }
            // Only state 0 (success) plays; a failed one-shot load is released like one that
            // was turned off.
            if (state == 0 || loop != -1) {
                if (loop != -1) {
                    synchronized (lockObject) {
                        // Lowered for every one-shot report, success or failure, matching the
                        // increment in createSoundPool.
                        playCount--;
                        PlayFag playFag = getPlayFag(soundPool);
                        if (playFag != null) {
                            if (playFag.isOff || state != 0) {
                                Log.i(TAG, "Once SoundPool is off");
                                playFagList.remove(playFag);
                                // Cleared only if this pool is still current; a newer call may
                                // already have replaced it.
                                if (onceSoundPool == soundPool) {
                                    onceSoundPool = null;
                                }
                                releaseSoundPool(soundPool);
                            } else {
                                playFag.isLoadCompleted = true;
                                // A loaded pool is kept but stays silent when a silent prompt is
                                // required, or when the service is muted and force is false.
                                if (!Config.needSilentPrompt() && (!service.isMuted() || force)) {
                                    Log.i(TAG, "开始播放");
                                    int ret = soundPool.play(soundID, leftVolume, rightVolume, priority, loop, rate);
                                    // Device speak is opened right after play starts, and its
                                    // closing is handed to the service's scheduled callback.
                                    service.openDeviceSpeak("PLAYONCE");
                                    Log.i(TAG, "play:" + ret);
                                    Log.i(TAG, "结束播放");
                                    service.postCloseDeviceSpeakCallBack();
                                }
                            }
                        } else {
                            // No tracking entry is left for this pool, so it is released without
                            // playing.
                            releaseSoundPool(soundPool);
                        }
                    }
                } else {
                    Log.i(TAG, "synchronized");
                    synchronized (lockObject) {
                        // Found by voice id; null when the loop was stopped before its load
                        // finished, in which case nothing plays.
                        LoopPlayFag targetLoopPlayFag = getLoopPlayFag(id);
                        Log.i(TAG, "targetLoopPlayFag:" + targetLoopPlayFag);
                        if (targetLoopPlayFag != null) {
                            // A playId of zero or more means a stream is already running, so a
                            // retried load cannot start a second one.
                            if (targetLoopPlayFag.playId < 0 && !Config.needSilentPrompt() && (!service.isMuted() || force)) {
                                int playId = soundPool.play(soundID, leftVolume, rightVolume, priority, loop, rate);
                                Log.i(TAG, "play:" + playId);
                                targetLoopPlayFag.playId = playId;
                                service.openDeviceSpeak("SoundPool_" + playId);
                            }
                            // Once any load completes successfully, the one-second reload is no
                            // longer needed.
                            targetLoopPlayFag.removeRetryLoadSoundPool();
                        }
                    }
                }
            }
        }
    }
}
