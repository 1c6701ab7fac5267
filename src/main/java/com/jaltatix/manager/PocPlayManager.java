/*
 * Plays received push-to-talk audio through an AudioTrack on a dedicated looper thread. PlayData
 * pulls each frame from PocEngine and posts it to PlayThread, so starting, writing and stopping
 * run one at a time on that thread. The first frame of a session triggers ActStartPlay, which
 * reads preferences, creates the track and raises GPIO 18; ActPlayData then applies gain, optional
 * noise suppression and mute rules to 160-byte chunks; ActStopPlay releases the track and hands
 * any collected audio to saveAudio. isPlaying, allowPlay, the save flags, the two byte streams and
 * the current AudioTrack are shared across these steps. OpenPlay must run before startPlay,
 * stopPlay or PlayData, because playThread is null until then.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bozhou.mode.ModeManager;
import com.bozhou.mode.config.GlobalConfig;
import com.cnkyd.chatapp.jni.GpioUtil;
import com.jaltatix.PocEngine;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.google.webrtc.apm.WebRtcJni;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PocPlayManager {
    private static final String TAG = PocPlayManager.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call; the service passed then is kept and later
     * arguments are ignored.
     */
    private static PocPlayManager instance;
    private AudioTrack audioTrack;
    private PlayThread playThread;
    /**
     * Encoded frames appended by NotifyPlayDataCompress while SaveAudio is set; emptied by
     * saveAudio.
     */
    private ByteArrayOutputStream codeDataStream;
    /**
     * Received PCM bytes appended by ActPlayData when both SaveAudio and SaveAudioLocal are set;
     * emptied by saveAudio.
     */
    private ByteArrayOutputStream rawDataStream;
    private PocService service;
    /**
     * Wall-clock milliseconds at session start and end; their difference gives the duration in
     * seconds passed to NotifyData.
     */
    private long startPlayTime;
    private long endPlayTime;
    /**
     * Codec id from the last NotifyPlayDataCompress call; selects how many leading bytes saveAudio
     * drops and is passed on to NotifyData.
     */
    private int codeFormat;
    /**
     * True from ActStartPlay until ActStopPlay; both methods check it so repeated start or stop
     * messages do nothing.
     */
    private boolean isPlaying = false;
    /**
     * Time of the previous PlayData call, used only to log gaps longer than 40 ms.
     */
    private long lastPlayDataTime;
    private boolean SaveAudio = false;
    private boolean SaveAudioLocal;
    private boolean needPlayEndVoice;
    /**
     * Loudness preference for the session, raised to the Bluetooth value when that is higher; used
     * either as a PCM multiplier (divided by 5) or, times 100, as the enhancer target gain.
     */
    private int loudnessEnhance;
    private boolean EnableWebRtcNsWhenPlay;
    /**
     * While false, ActStartPlay does nothing and ActPlayData writes nothing; AllowPlayBack sets it
     * back to true.
     */
    private boolean allowPlay = true;
    private AllowPlayBack allowPlayBack = new AllowPlayBack();
    /**
     * Last gain sent to the enhancer, so repeated equal values skip setTargetGain; reset to 0
     * whenever a new track is created.
     */
    private int lastLoudnessEnhancerTargetGain;
    private LoudnessEnhancer loudnessEnhancer;
    /**
     * Set while playback is blocked, so the first frame after allowPlay returns rebuilds the
     * AudioTrack; that frame is used for the rebuild and not written.
     */
    private boolean allowCreate = false;
    /**
     * Created on first need and kept for later frames and sessions.
     */
    private WebRtcJni.WebRtcNs webRtcNs;

    private PocPlayManager(PocService service) {
        codeDataStream = new ByteArrayOutputStream();
        rawDataStream = new ByteArrayOutputStream();
        this.service = service;
    }

    public static PocPlayManager getInstance(PocService service) {
        if (instance == null) {
            instance = new PocPlayManager(service);
        }
        return instance;
    }

    /**
     * Looper thread that owns all AudioTrack writes; the three public post methods only queue
     * messages, and the Act* methods do the work in arrival order. handler is volatile because
     * OpenPlay polls it from another thread.
     */
    class PlayThread extends Thread {
        public static final int MSG_PLAY_DATA = 1;
        public static final int MSG_START_PLAY = 2;
        public static final int MSG_STOP_PLAY = 3;
        public volatile Handler handler;

        /**
         * The message holds the array itself, so the caller must not reuse it; PlayData allocates
         * a new one per frame. With no handler the frame is dropped silently.
         */
        public void playData(byte[] playData) {
            if (handler != null) {
                Message msg = handler.obtainMessage(MSG_PLAY_DATA, playData);
                handler.sendMessage(msg);
            }
        }

        public void startPlay() {
            if (handler != null) {
                Message msg = handler.obtainMessage(MSG_START_PLAY);
                handler.sendMessage(msg);
            }
        }

        public void stopPlay() {
            if (handler != null) {
                Message msg = handler.obtainMessage(MSG_STOP_PLAY);
                handler.sendMessage(msg);
            }
        }

        /**
         * Handles one received frame. If no session is running it starts one first. Then exactly
         * one branch runs: while blocked it only marks allowCreate; with no track, or after a
         * block, it creates a track and drops this frame; otherwise it writes the frame chunk by
         * chunk. A frame is also dropped while a phone call is not idle or while the MAX11 checks
         * return early.
         */
        public void ActPlayData(Message msg) {
            Log.i(TAG, "ActPlayData:audioTrack:" + audioTrack);
            if (!isPlaying) {
                ActStartPlay();
            }
            Log.i(TAG, "ActPlayData:allowPlay:" + allowPlay);
            if (!allowPlay) {
                allowCreate = true;
            } else if (audioTrack == null || allowCreate) {
                allowCreate = false;
                CreateAudioTrack(Config.getCurrentStreamType(service));
            } else {
                Log.i(TAG, "ActPlayData:IsCallStateIDLE:" + AndroidUtil.IsCallStateIDLE(service));
                if (!AndroidUtil.IsCallStateIDLE(service)) {
                    return;
                }

                if (Build.MODEL.equals("MAX11")) {
                    if (MAX11.getMicHornUse() == 2) {
                        return;
                    }

                    String notifyPattern = MAX11.getNotifyPattern();
                    ModeManager.Mode mode = MAX11.getCurrentMode();
                    if (mode == ModeManager.Mode.MULTI_PRIVATE && notifyPattern.equals("message")) {
                        return;
                    }
                }

                try {
                    // A newly created track is started here on its first written frame rather than
                    // in CreateAudioTrack.
                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                        Log.i(TAG, "ActPlayData:play");
                        audioTrack.play();
                    }

                    byte[] playData = (byte[]) msg.obj;
                    // Only whole 160-byte chunks are played: a 3200-byte frame gives 20 chunks,
                    // while a 330-byte frame gives 2 and its last 10 bytes are skipped.
                    // playDataArray is reused, so each copy overwrites the previous chunk, which
                    // raisePCM then scales in place.
                    int playSize = 160;
                    int count = playData.length / playSize;
                    byte[] playDataArray = new byte[playSize];
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(playData, i * playSize, playDataArray, 0, playDataArray.length);
                        // Three gain paths: during a voice call adjustVolume decides; without an
                        // enhancer the samples are scaled by loudnessEnhance / 5 using integer
                        // division, so 10 gives 2 and any value below 10 gives 0 or 1 and leaves
                        // samples unchanged; with an enhancer the target gain is loudnessEnhance *
                        // 100, so 10 becomes 1000.
                        if (service.existVoiceCallSession()) {
                            adjustVolume(playDataArray);
                        } else if (loudnessEnhancer == null) {
                            AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager.isWiredHeadsetOn()) {
                                // On model L5 with a wired headset the field is overwritten to 50
                                // and keeps that value for the rest of the session, giving a ratio
                                // of 10.
                                if (Build.MODEL.equals("L5")) {
                                    loudnessEnhance = 50;
                                }
                            }

                            int ratio = loudnessEnhance / 5;

                            // On board DJ016 the full value is used as the multiplier, so 10
                            // scales by 10 instead of 2.
                            if (Build.BOARD.equals("DJ016")) {
                                ratio = loudnessEnhance;
                            }

                            if (ratio > 1) {
                                CommonUtil.raisePCM(playDataArray, ratio);
                            }
                        } else {
                            setLoudnessEnhancerTargetGain(loudnessEnhance * 100);
                        }

                        short[] resultArray = ByteUtil.toShortArray(playDataArray);
                        // Suppression runs when enabled by preference or whenever any loudness
                        // boost is set; a null result from process keeps the unprocessed samples.
                        if (EnableWebRtcNsWhenPlay || loudnessEnhance > 0) {
                            if (webRtcNs == null) {
                                webRtcNs = new WebRtcJni.WebRtcNs(8000, 2);
                            }

                            if (webRtcNs != null) {
                                short[] audioFrame = webRtcNs.process(resultArray, 10);
                                if (audioFrame != null) {
                                    resultArray = audioFrame;
                                }

                                Log.i(TAG, "ns process");
                            }
                        }

                        // 0 writes silence instead of the received audio
                        int PlayFlag = 1;

                        // Sound mode 2 mutes playback, but only when the DisplaySoundMode
                        // preference is on.
                        boolean DisplaySoundMode =
                                (boolean) AndroidUtil.loadSharedPreferences(service, "DisplaySoundMode", false);
                        Log.i(TAG, "ActPlayData:DisplaySoundMode:" + DisplaySoundMode);
                        if (DisplaySoundMode) {
                            int SoundMode = (int) AndroidUtil.loadSharedPreferences(service, "SoundMode", 0);
                            Log.i(TAG, "ActPlayData:SoundMode:" + SoundMode);
                            if (SoundMode == 2) {
                                PlayFlag = 0;
                            }
                        }

                        // During a voice call the mute state of the session returned for mode 26
                        // decides; otherwise any bidirectional video session mutes PTT audio when
                        // that option is enabled.
                        if (service.getMainView() != null && service.getMainView().getVideoSessionManager() != null) {
                            if (service.existVoiceCallSession()) {
                                if (service.getMainView().getVideoSessionManager().getVideoSessionByMode(26).isMute()) {
                                    PlayFlag = 0;
                                }
                            } else {
                                int bidirectionalVideoSessionCount =
                                        service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount();
                                if (bidirectionalVideoSessionCount > 0 && Config.EnableBidirectionalVideoSessionVoice()) {
                                    PlayFlag = 0;
                                }
                            }
                        }

                        // When calls may be accepted, every chunk marks the call as running;
                        // otherwise the chunk is muted.
                        if (!HyteraPDCManager.getInstance(service).isAllowedAcceptCall()) {
                            PlayFlag = 0;
                        } else {
                            HyteraPDCManager.getInstance(service).setCallStateRunning(true);
                        }

                        if (PlayFlag != 0) {
                            boolean hangUpGroup =
                                    (boolean) AndroidUtil.loadSharedPreferences(service, Constant.HangUpGroup,
                                            Constant.getDefaultHangUpGroup());
                            // Even with PlayFlag set, nothing at all is written, not even silence,
                            // when a hung-up group is active or allowPlay has turned false.
                            if ((!hangUpGroup || !HangUpGroupManager.getInstance(service).isHangUpGroup())
                                    && allowPlay) {
                                audioTrack.write(resultArray, 0, resultArray.length);
                                Log.i(TAG, "ActPlayData:write zero");
                                if (Config.IsVersionType(Config.VERSION_N60)) {
                                    AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.playing");
                                }
                            }
                        } else {
                            // A muted chunk is replaced by 160 zero bytes, so the track still
                            // receives as much data as it would have played.
                            byte[] emptyData = new byte[playSize];
                            audioTrack.write(emptyData, 0, playSize);
                            Log.i(TAG, "ActPlayData:write data");
                        }

                        // The processed samples are passed on whether or not this chunk was muted.
                        if (service.existVoiceCallSession()) {
                            AudioRecordManager.getInstance(PocService.Self)
                                    .bufferFarend(resultArray, resultArray.length);
                        }
                    }

                    // Stores the whole received frame, including any bytes past the last full
                    // chunk, before any gain or suppression.
                    if (SaveAudio && SaveAudioLocal) {
                        rawDataStream.write(playData, 0, playData.length);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + e.getMessage());
                }
            }
        }

        /**
         * Only used during voice calls. XWELLT8 devices always scale to one eighth. Otherwise a
         * VideoVolume above 10 raises the enhancer gain by 200 per step (13 gives 600), below 10
         * scales samples by volume / 10 (4 gives 0.4), and exactly 10 leaves the chunk unchanged.
         * The gain path has no effect without an enhancer, and the local loudnessEnhance does not
         * change the field.
         */
        private void adjustVolume(byte[] playDataArray) {
            if (Config.isXWELLT8Devices()) {
                float ratio = (float) 0.125;
                CommonUtil.raisePCM(playDataArray, ratio);
            } else if (Config.canControlVideoVolume()) {
                int videoVolume = (int) AndroidUtil
                        .loadSharedPreferences(PocService.Self, "VideoVolume",
                                Constant.getDefaultVideoVolume());
                Log.i(TAG, "VideoVolume:" + videoVolume);
                if (videoVolume > 10) {
                    int loudnessEnhance = (videoVolume - 10) * 200;
                    setLoudnessEnhancerTargetGain(loudnessEnhance);
                } else if (videoVolume < 10) {
                    float ratio = (float) videoVolume / 10;
                    CommonUtil.raisePCM(playDataArray, ratio);
                }
            }
        }

        /**
         * Opens a session once, and only while playback is allowed. During a voice call saving is
         * off and the start voice is skipped; otherwise the save flags are loaded and
         * needPlayEndVoice is set unless a video session, the MAX11 message mode, a hung-up group
         * or the call-accept check suppresses it. The same value then gates voice 2 now and voice
         * 3 at stop.
         */
        public void ActStartPlay() {
            if (!isPlaying && allowPlay) {
                Log.e(TAG, "ActStartPlay");
                isPlaying = true;
                if (service.existVoiceCallSession()) {
                    SaveAudio = false;
                    SaveAudioLocal = false;
                } else {
                    SaveAudio =
                            (boolean) AndroidUtil.loadSharedPreferences(service, "RecordAudio",
                                    Constant.getDefaultSaveAudio());
                    SaveAudioLocal =
                            (boolean) AndroidUtil.loadSharedPreferences(service, "SaveAudioLocal",
                                    Constant.getDefaultSaveAudioLocal());
                    Log.e(TAG, "SaveAudio:" + SaveAudio);
                    Log.e(TAG, "SaveAudioLocal:" + SaveAudioLocal);

                    needPlayEndVoice = true;
                    if (service.getMainView() != null && service.getMainView().getVideoSessionManager() != null) {
                        int bidirectionalVideoSessionCount =
                                service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount();
                        if (bidirectionalVideoSessionCount > 0 && Config.EnableBidirectionalVideoSessionVoice()) {
                            needPlayEndVoice = false;
                        }
                    }

                    if (Build.MODEL.equals("MAX11")) {
                        String notifyPattern = MAX11.getNotifyPattern();
                        ModeManager.Mode mode = MAX11.getCurrentMode();
                        if (mode == ModeManager.Mode.MULTI_PRIVATE && notifyPattern.equals("message")) {
                            needPlayEndVoice = false;
                        }
                    }

                    boolean hangUpGroup =
                            (boolean) AndroidUtil.loadSharedPreferences(service, Constant.HangUpGroup,
                                    Constant.getDefaultHangUpGroup());
                    if (hangUpGroup && HangUpGroupManager.getInstance(service).isHangUpGroup()) {
                        needPlayEndVoice = false;
                    }

                    if (!HyteraPDCManager.getInstance(service).isAllowedAcceptCall()) {
                        needPlayEndVoice = false;
                    }

                    if (needPlayEndVoice) {
                        Log.e(TAG, "playVoice");
                        service.playVoice(2);
                    }
                }
                Log.e(TAG, "checkBluetoothPlay");
                service.checkPlay();
                Log.e(TAG, "CreateAudioTrack");
                // The track is created before audio focus is requested and before the start
                // broadcast.
                CreateAudioTrack(Config.getCurrentStreamType(service));

                Log.e(TAG, "requestAudioFocus");
                AndroidUtil.requestAudioFocus(service);

                Log.e(TAG, "sendBroadcast");
                AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.startplay");

                T706Manager.getInstance(service).onReceivePTTStart();

                startPlayTime = System.currentTimeMillis();

                if (Build.MODEL.equals("MAX11")) {
                    if (GlobalConfig.isWakeInCall(service)) {
                        AndroidUtil.ScreenOn(service, false);
                    }
                } else {
                    Boolean unLock =
                            AndroidUtil.loadSharedPreferences(service, "BrightScreenWhenReceiving",
                                    Constant.getDefaultBrightScreenWhenReceiving());
                    Log.i(TAG, "unLock:" + unLock);
                    String value =
                            AndroidUtil
                                    .getProperties("persist.sys.receive.settings", "0");
                    // On T570 the system property overrides the preference: "0" forces it off, "1"
                    // forces it on, and any other value keeps the preference.
                    if (Build.MODEL.equals("T570")) {
                        if (value.equals("0")) {
                            unLock = false;
                        } else if (value.equals("1")) {
                            unLock = true;
                        }
                    }

                    if (unLock) {
                        AndroidUtil.ScreenOn(service, false);
                    }
                }

                loudnessEnhance =
                        (int) AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance",
                                Constant.getDefaultLoudnessEnhance());
                Log.t(service, TAG, "loudnessEnhance:" + loudnessEnhance);

                // With Bluetooth connected the effective loudness is the larger of the two
                // preferences, so 10 and 25 give 25.
                if (BluetoothUtil.isBluetoothConnected(service)) {
                    int loudnessEnhanceValue =
                            (int) AndroidUtil
                                    .loadSharedPreferences(service, Constant.BluetoothLoudnessEnhance,
                                            Constant.getDefaultBluetoothLoudnessEnhance());
                    Log.t(service, TAG, "setLoudnessEnhancerTargetGain:BluetoothLoudnessEnhance:" +
                            loudnessEnhanceValue);
                    if (loudnessEnhance < loudnessEnhanceValue) {
                        loudnessEnhance = loudnessEnhanceValue;
                    }
                }

                GpioUtil.setGPIO(18, 1);

                EnableWebRtcNsWhenPlay =
                        (boolean) AndroidUtil.loadSharedPreferences(service, Constant.EnableWebRtcNsWhenPlay,
                                Constant.getDefaultEnableWebRtcNsWhenPlay());

                // Horn mode 0 is switched to 1 for the session; ActStopPlay switches it back only
                // if it is still 1.
                if (Build.MODEL.equals("MAX11")) {
                    if (MAX11.getMicHornUse() == 0) {
                        MAX11.setMicHornUse(1);
                    }
                }
            }
        }

        /**
         * Closes the session once: it releases the track and enhancer, abandons focus, rechecks
         * the end-voice conditions that may have changed since start (the video-session check is
         * not repeated), records the duration, saves audio and drops GPIO 18 again.
         */
        public void ActStopPlay() {
            Log.e(TAG, "ActStopPlay");
            if (isPlaying) {
                isPlaying = false;
                endPlayTime = System.currentTimeMillis();
                Log.e(TAG, "closeAudioTrack：" + audioTrack);
                AndroidUtil.closeAudioTrack(audioTrack);
                audioTrack = null;
                if (loudnessEnhancer != null) {
                    loudnessEnhancer.release();
                }
                loudnessEnhancer = null;

                AndroidUtil.abandonAudioFocus(service);

                AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.stopplay");

                if (Build.MODEL.equals("MAX11")) {
                    String notifyPattern = MAX11.getNotifyPattern();
                    ModeManager.Mode mode = MAX11.getCurrentMode();
                    if (mode == ModeManager.Mode.MULTI_PRIVATE && notifyPattern.equals("message")) {
                        needPlayEndVoice = false;
                    }
                }

                boolean hangUpGroup =
                        (boolean) AndroidUtil.loadSharedPreferences(service, Constant.HangUpGroup,
                                Constant.getDefaultHangUpGroup());
                if (hangUpGroup && HangUpGroupManager.getInstance(service).isHangUpGroup()) {
                    needPlayEndVoice = false;
                }

                if (!HyteraPDCManager.getInstance(service).isAllowedAcceptCall()) {
                    needPlayEndVoice = false;
                }

                if (needPlayEndVoice) {
                    Log.e(TAG, "playVoice");
                    if (BluetoothUtil.isBluetoothConnected(service)) {
                        // Posted on this thread's own handler, so the delayed voice still runs in
                        // order with later play messages.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                service.playVoice(3);
                            }
                        }, 300);
                    } else {
                        service.playVoice(3);
                    }
                }

                T706Manager.getInstance(service).onReceivePTTEnd();

                // Whole seconds with integer division: 2500 ms gives 2, and anything under one
                // second gives 0, which is raised to 1.
                long time = (endPlayTime - startPlayTime) / 1000;
                if (time == 0) {
                    time = 1;
                }
                // Called on every stop, so the streams and save flags are cleared even when
                // nothing is saved.
                saveAudio(time);

                AndroidUtil.releaseScreen();

                GpioUtil.setGPIO(18, 0);

                if (Build.MODEL.equals("MAX11")) {
                    if (MAX11.getMicHornUse() == 1) {
                        MAX11.setMicHornUse(0);
                    }
                }
            }
        }

        /**
         * All Act* methods run one at a time on this looper thread. OpenPlay waits until the handler
         * is assigned below, so that the engine's StartPlay and first frames are not dropped.
         */
        @Override
        public void run() {
            Looper.prepare();
            // Handler() binds to the looper just prepared on this thread; setting the field is
            // what lets OpenPlay return.
            this.handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_PLAY_DATA:
                            ActPlayData(msg);
                            break;
                        case MSG_STOP_PLAY:
                            ActStopPlay();
                            break;
                        case MSG_START_PLAY:
                            ActStartPlay();
                            break;
                    }
                }
            };
            // Blocks here dispatching messages for the lifetime of the looper.
            Looper.loop();
        }
    }

    /**
     * Closes any existing track and enhancer first, so it can be called both at session start and
     * to rebuild mid-session. The buffer is at least 1600 bytes, so a platform minimum of 640
     * becomes 1600. If the enhancer cannot be created it stays null and ActPlayData falls back to
     * scaling samples directly.
     */
    public void CreateAudioTrack(int StreamType) {
        Log.e(TAG, "CreateAudioTrack:audioTrack:" + audioTrack);
        AndroidUtil.closeAudioTrack(audioTrack);
        audioTrack = null;
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
        }
        loudnessEnhancer = null;
        // A fresh enhancer starts without the old gain, so the cache must be cleared for the next
        // value to be applied.
        lastLoudnessEnhancerTargetGain = 0;
        int recBufSize =
                AudioTrack.getMinBufferSize(Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding);
        Log.e(TAG, "CreateAudioTrack:recBufSize:" + recBufSize);

        if (recBufSize < 1600) {
            recBufSize = 1600;
        }

        Log.e(TAG, "CreateAudioTrack:new AudioTrack");
        audioTrack =
                new AudioTrack(StreamType, Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding,
                        recBufSize, AudioTrack.MODE_STREAM);
        service.openDeviceSpeak("AudioTrack_" + audioTrack.getAudioSessionId());

        Log.e(TAG, "CreateAudioTrack:setStereoVolume");
        audioTrack.setStereoVolume(Config.getPTTStereoVolume(service), Config.getPTTStereoVolume(service));
        Log.e(TAG, "CreateAudioTrack:LoudnessEnhancer");
        if (Config.EnableLoudnessEnhancer()) {
            // LoudnessEnhancer exists from API 19; Class.forName throws if the class is absent,
            // and that exception is caught below.
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    Class.forName("android.media.audiofx.LoudnessEnhancer");
                    loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
                    loudnessEnhancer.setEnabled(true);
                } catch (Exception e) {
                    Log.e(TAG, "Exception" + e.getMessage());
                }
            }
        }

        Log.e(TAG, "CreateAudioTrack:end");
    }

    /**
     * Does nothing without an enhancer. Because ActPlayData calls this for every chunk, an
     * unchanged value is skipped, and the cache is only updated after setTargetGain succeeds, so a
     * failed value is retried on the next call.
     */
    public void setLoudnessEnhancerTargetGain(int loudnessEnhanceValue) {
        if (loudnessEnhancer != null) {
            try {
                if (lastLoudnessEnhancerTargetGain != loudnessEnhanceValue) {
                    Log.e(TAG, "setLoudnessEnhancerTargetGain:" + loudnessEnhanceValue);
                    loudnessEnhancer.setTargetGain(loudnessEnhanceValue);
                    lastLoudnessEnhancerTargetGain = loudnessEnhanceValue;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * When saving locally, it drops the first 320 bytes of raw PCM, writes a WAV file and reports
     * its path; otherwise it reports the encoded bytes, dropping 100 for format 1, 200 for format
     * 0 and none for other formats. Data no longer than the cut is kept whole. When the last
     * speaker is this user, id 0 and a null name are reported.
     */
    private void saveAudio(long time) {
        Log.e(TAG, "SaveAudio：" + SaveAudio);
        if (SaveAudio) {
            if (SaveAudioLocal) {
                AndroidUtil.CheckAudioMemory(service);

                byte[] rawData = rawDataStream.toByteArray();
                Log.e(TAG, "rawData：" + rawData.length);

                // drop the first bytes of the recording
                int cutDataLength = 320;

                if (rawData.length > cutDataLength) {
                    byte[] data = new byte[rawData.length - cutDataLength];
                    System.arraycopy(rawData, cutDataLength, data, 0, rawData.length - cutDataLength);
                    rawData = data;
                }

                String audioPath = getSaveAudioPath();

                service.saveWavFile(rawData, audioPath);

                if (service.getLastSpeakUserId() == service.getId()) {
                    service.NotifyData(null, 0, null, 2, audioPath, time + "", codeFormat);
                } else {
                    service.NotifyData(null, service.getLastSpeakUserId(), service.getLastSpeakUserName(),
                            2, audioPath, time + "", codeFormat);
                }
            } else {
                byte[] codeData = codeDataStream.toByteArray();
                Log.e(TAG, "codeData：" + codeData.length);

                // drop the first bytes of the encoded data, depending on the codec
                if (codeFormat == 1) {
                    int cutDataLength = 100;

                    if (codeData.length > cutDataLength) {
                        byte[] data = new byte[codeData.length - cutDataLength];
                        System.arraycopy(codeData, cutDataLength, data, 0, codeData.length - cutDataLength);
                        codeData = data;
                    }
                } else if (codeFormat == 0) {
                    int cutDataLength = 200;

                    if (codeData.length > cutDataLength) {
                        byte[] data = new byte[codeData.length - cutDataLength];
                        System.arraycopy(codeData, cutDataLength, data, 0, codeData.length - cutDataLength);
                        codeData = data;
                    }
                }

                if (service.getLastSpeakUserId() == service.getId()) {
                    service.NotifyData(codeData, 0, null, 2, null, time + "", codeFormat);
                } else {
                    service.NotifyData(codeData, service.getLastSpeakUserId(), service.getLastSpeakUserName(),
                            2, null, time + "", codeFormat);
                }
            }
        }

        // Runs whether or not saving was on, so the next session always starts with empty streams
        // and saving off.
        codeDataStream.reset();
        rawDataStream.reset();
        SaveAudio = false;
        SaveAudioLocal = false;
    }

    /**
     * Builds audioPath/account-group-groupId/speaker-yyyyMMddHHmmss.wav and creates the directory;
     * two saves of one speaker within the same second get the same name.
     */
    public String getSaveAudioPath() {
        Calendar calendar = Calendar.getInstance();
        String timeString = CommonUtil.getTimeString("yyyyMMddHHmmss", calendar);
        String dir = Config.getAudioPath(service) + "/" + service.GetAccount() + "-group-" + service.GetActiveGroupId();
        CommonUtil.makeDir(dir);
        return dir + "/" + service.getLastSpeakUserName() + "-" + timeString + ".wav";
    }

    /**
     * Requires OpenPlay to have run, since playThread is only assigned there.
     */
    public void startPlay() {
        playThread.startPlay();
    }

    public void stopPlay() {
        playThread.stopPlay();
    }

    /**
     * Starts the play thread at top priority and busy-waits in 1 ms steps until its handler
     * exists. An interrupt ends the wait early, in which case messages sent before the handler is
     * set are dropped.
     */
    public void OpenPlay() {
        this.playThread = new PlayThread();
        this.playThread.setPriority(Thread.MAX_PRIORITY);
        this.playThread.start();
        while (this.playThread.handler == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Frames over 3200 bytes are neither fetched from the engine nor played, but the timing log
     * and the delayed single-call exit are still updated. Each frame gets a new array because the
     * queued message keeps a reference to it.
     */
    public void PlayData(int length) {
        if (length <= 3200) {
            byte[] playData = new byte[length];
            PocEngine.GetAudioData(playData, length);
            playThread.playData(playData);
        }

        if (System.currentTimeMillis() - lastPlayDataTime > 40) {
            Log.i(TAG, "PlayData interval time:" + (System.currentTimeMillis() - lastPlayDataTime));
        }
        lastPlayDataTime = System.currentTimeMillis();

        service.getExitSingleCallManager().postDelayExitSingleCall();
    }

    /**
     * codeFormat is updated on every call, but bytes are only kept while SaveAudio is set for the
     * current session.
     */
    public void NotifyPlayDataCompress(byte[] playData, int codeFormat) {
        this.codeFormat = codeFormat;
        if (SaveAudio) {
            try {
                codeDataStream.write(playData);
            } catch (IOException e) {
                Log.e(TAG, "NotifyRecordDataCompress:" + e.getMessage());
            }
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Takes effect on the next frame; a session that is already playing is not stopped.
     */
    public void setAllowPlay(boolean allowPlay) {
        Log.i(TAG, "allowPlay:" + allowPlay);
        this.allowPlay = allowPlay;
    }

    /**
     * Restores playback 2000 ms later on the service handler unless removeAllowPlayBack cancels it
     * first.
     */
    public void postAllowPlayBack() {
        Log.i(TAG, "postAllowPlayBack");
        service.getHandler().postDelayed(allowPlayBack, 2000);
    }

    public void removeAllowPlayBack() {
        Log.i(TAG, "removeAllowPlayBack");
        service.getHandler().removeCallbacks(allowPlayBack);
    }

    /**
     * Shared single instance, so removeCallbacks cancels exactly the run that postAllowPlayBack
     * queued.
     */
    public class AllowPlayBack implements Runnable {
        @Override
        public void run() {
            allowPlay = true;
            Log.i(TAG, "allowPlay:" + allowPlay);
        }
    }
}
