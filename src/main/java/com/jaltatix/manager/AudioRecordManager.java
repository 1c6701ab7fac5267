package com.jaltatix.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;

/**
 * The one microphone capture of the app: 8 kHz mono 16-bit PCM in frames of 320 bytes (20 ms).
 * Users ask for it under their own flag (the PTT talk "PTT", a voice call "VoiceCall", local
 * audio or video recordings by their flags); capture runs while at least one flag holds it.
 * Every frame goes
 * <ul>
 * <li>to PocRecordManager, which raises it and hands it to the engine (PocEngine.RecordData),
 * while the PTT talk or a voice call holds the microphone;</li>
 * <li>to MainView.handlePCMData for the local audio recorders, and to the video recorder's audio
 * track, while any other flag holds it.</li>
 * </ul>
 * During a voice call the far-end audio being played is given through bufferFarend; near-end
 * frames that are mostly its echo are damped (half-duplex echo suppression).
 */
public class AudioRecordManager {
    private static final String TAG = AudioRecordManager.class.getSimpleName();
    public static final String Flag_PTT = "PTT";
    public static final String Flag_VoiceCall = "VoiceCall";
    public static final int SampleRate = 8000;
    public static final int FrameSize = 320;
    private static AudioRecordManager instance;
    private PocService service;
    private final ArrayList<String> flagArrayList = new ArrayList<String>();
    private RecordThread recordThread;
    private RecordThread lastThread;
    private int currentAudioSource = -1;

    /** Mean absolute level of the far-end audio last played, and when. */
    private volatile int farendLevel;
    private volatile long farendTime;

    private AudioRecordManager(PocService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept.
     */
    public static AudioRecordManager getInstance(PocService service) {
        if (instance == null) {
            instance = new AudioRecordManager(service);
        }
        return instance;
    }

    /**
     * Adds the flag and starts capture if it is not running. type is kept for the log; every
     * user gets the same frames.
     */
    public synchronized void StartRecord(String flag, int type) {
        Log.i(TAG, "StartRecord:" + flag + ",type:" + type);
        if (!flagArrayList.contains(flag)) {
            flagArrayList.add(flag);
        }
        Log.el(TAG, flagArrayList);
        if (recordThread == null || !recordThread.isAlive()) {
            recordThread = new RecordThread();
            recordThread.start();
        }
    }

    /**
     * Removes the flag; capture stops when no flag is left.
     */
    public synchronized void StopRecord(String flag) {
        Log.i(TAG, "StopRecord:" + flag);
        flagArrayList.remove(flag);
        Log.el(TAG, flagArrayList);
        if (flagArrayList.isEmpty() && recordThread != null) {
            recordThread.stopRecord();
            recordThread = null;
        }
    }

    private synchronized boolean hasFlag(String flag) {
        return flagArrayList.contains(flag);
    }

    /**
     * True while a flag other than the PTT talk and the voice call holds the microphone, i.e. a
     * local recording wants the frames.
     */
    private synchronized boolean hasLocalRecordFlag() {
        for (String flag : flagArrayList) {
            if (!Flag_PTT.equals(flag) && !Flag_VoiceCall.equals(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restarts the capture when the chosen audio source has changed or the microphone was lost
     * (for example after a camera took it over).
     */
    public synchronized void checkAudioSource() {
        if (recordThread == null) {
            return;
        }
        boolean lost = !recordThread.isCapturing();
        boolean changed = getAudioSource() != currentAudioSource;
        Log.i(TAG, "checkAudioSource:lost:" + lost + ",changed:" + changed);
        if (lost || changed) {
            recordThread.stopRecord();
            recordThread = new RecordThread();
            recordThread.start();
        }
    }

    /**
     * The far-end samples just played during a voice call; only their level is kept.
     */
    public void bufferFarend(short[] data, int length) {
        long sum = 0;
        int n = Math.min(length, data.length);
        for (int i = 0; i < n; i++) {
            sum += Math.abs(data[i]);
        }
        farendLevel = n > 0 ? (int) (sum / n) : 0;
        farendTime = System.currentTimeMillis();
    }

    private int getAudioSource() {
        int audioSource = (Integer) AndroidUtil.loadSharedPreferences(service, "AudioSource", Constant.getDefaultAudioSource(service));
        if (Config.IsVersionType(Config.VERSION_JTKD)) {
            audioSource = Constant.AudioSource_Normal;
        }
        return audioSource == Constant.AudioSource_NoiseReduction
                ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
    }

    /**
     * Damps a near-end frame that is quieter than twice the far-end audio played within the last
     * 200 ms: it is taken to be mostly echo of the loudspeaker.
     */
    private void suppressEcho(byte[] frame, int length) {
        if (System.currentTimeMillis() - farendTime > 200 || farendLevel < 100) {
            return;
        }
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((frame[2 * i] & 0xff) | (frame[2 * i + 1] << 8));
            sum += Math.abs(s);
        }
        int nearLevel = samples > 0 ? (int) (sum / samples) : 0;
        if (nearLevel < farendLevel * 2) {
            for (int i = 0; i < samples; i++) {
                short s = (short) ((frame[2 * i] & 0xff) | (frame[2 * i + 1] << 8));
                s = (short) (s / 8);
                frame[2 * i] = (byte) s;
                frame[2 * i + 1] = (byte) (s >> 8);
            }
        }
    }

    private void handleFrame(byte[] frame, int length) {
        boolean voiceCall = hasFlag(Flag_VoiceCall);
        if (hasFlag(Flag_PTT) || voiceCall) {
            byte[] engineFrame = new byte[length];
            System.arraycopy(frame, 0, engineFrame, 0, length);
            if (voiceCall) {
                suppressEcho(engineFrame, length);
            }
            PocRecordManager.getInstance(service).handlePCMData(engineFrame, length);
        }
        if (hasLocalRecordFlag()) {
            MainView mainView = service.getMainView();
            if (mainView != null) {
                byte[] localFrame = new byte[length];
                System.arraycopy(frame, 0, localFrame, 0, length);
                mainView.handlePCMData(localFrame);
                if (mainView.getVideoRecoderManager() != null) {
                    mainView.getVideoRecoderManager().handlePCMData(localFrame);
                }
            }
        }
    }

    class RecordThread extends Thread {
        private volatile boolean running = true;
        private volatile boolean capturing = false;
        private AudioRecord audioRecord;
        private RecordThread previous;

        RecordThread() {
            super("AudioRecordThread");
            previous = lastThread;
            lastThread = this;
        }

        void stopRecord() {
            running = false;
        }

        boolean isCapturing() {
            return capturing;
        }

        @Override
        public void run() {
            int audioSource = getAudioSource();
            currentAudioSource = audioSource;
            try {
                if (previous != null) {
                    previous.join();
                    previous = null;
                }
                int minBufferSize = AudioRecord.getMinBufferSize(SampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(audioSource, SampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, FrameSize * 8));
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.e(TAG, "AudioRecord not initialized");
                    return;
                }
                audioRecord.startRecording();
                capturing = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
                Log.i(TAG, "startRecording:source:" + audioSource + ",capturing:" + capturing);
                byte[] frame = new byte[FrameSize];
                long startTime = System.currentTimeMillis();
                long frames = 0;
                while (running) {
                    int read = audioRecord.read(frame, 0, FrameSize);
                    if (read <= 0) {
                        Log.e(TAG, "read:" + read);
                        capturing = false;
                        break;
                    }
                    if (running) {
                        handleFrame(frame, read);
                    }
                    // Frames are never handed on faster than they are spoken: a source that
                    // returns at once (not a real microphone) is paced to 20 ms per frame.
                    frames++;
                    long ahead = startTime + frames * FrameSize * 1000L / (SampleRate * 2) - System.currentTimeMillis();
                    if (ahead > 40) {
                        Thread.sleep(ahead);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "RecordThread:" + e.getMessage());
            } finally {
                capturing = false;
                if (audioRecord != null) {
                    try {
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "stop:" + e.getMessage());
                    }
                    audioRecord.release();
                    audioRecord = null;
                }
                Log.i(TAG, "RecordThread end");
            }
        }
    }
}
