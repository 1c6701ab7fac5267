/*
 * Runs a push-to-talk recording session and optionally keeps its audio. StartRecord requests audio
 * focus and, unless a voice call session exists, marks recording active, reads the save
 * preferences, stamps the start time and starts AudioRecordManager. While recording, handlePCMData
 * scales incoming PCM, forwards it to PocEngine and buffers it raw when local saving is on.
 * notifyRecordDataCompress buffers encoded frames whenever saving is on. StopRecord computes the
 * duration and calls saveAudio, which either writes a WAV file or hands encoded bytes to the
 * service's NotifyData, then clears both buffers and both flags.
 */
package com.jaltatix.manager;

import com.jaltatix.PocEngine;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PocRecordManager {
    private final static String TAG = PocRecordManager.class.getSimpleName();
    private static PocRecordManager instance;
    private PocService service;

    private PocRecordManager(PocService service) {
        this.service = service;
    }

    /**
     * Creates the instance on the first call only; a service passed on later calls is ignored.
     */
    public static PocRecordManager getInstance(PocService service) {
        if (instance == null) {
            instance = new PocRecordManager(service);
        }
        return instance;
    }

    /**
     * Set for each session in StartRecord from the "RecordAudio" preference. SaveAudioLocal then
     * chooses raw PCM written to a WAV file over encoded frames passed to NotifyData.
     */
    private boolean SaveAudio = false;
    private boolean SaveAudioLocal;
    /**
     * Encoded frames are appended here by notifyRecordDataCompress, and raw PCM goes to
     * rawDataStream from handlePCMData; saveAudio empties both every time it runs.
     */
    private ByteArrayOutputStream codeDataStream = new ByteArrayOutputStream();
    private ByteArrayOutputStream rawDataStream = new ByteArrayOutputStream();

    private long startRecordTime;
    private long endRecordTime;
    public boolean isRecording = false;

    /**
     * Holds the format of the last encoded buffer received. saveAudio uses it to choose how many
     * leading bytes to drop and passes it on to NotifyData.
     */
    private int codeFormat;

    /**
     * num is the count of valid bytes in dat. The gain is applied in place, so the same scaled
     * bytes reach PocEngine and the raw buffer; during a voice call session no gain is applied.
     */
    public void handlePCMData(byte[] dat, int num) {
        Log.i(TAG, "PTT:handlePCMData:" + num);
        if (!service.existVoiceCallSession()) {
            int RecordingVolume = AndroidUtil.loadSharedPreferences(service, "RecordingVolume", Constant.getDefaultRecordingVolume());
            int AudioSource = (Integer) AndroidUtil.loadSharedPreferences(service, "AudioSource", Constant.getDefaultAudioSource(service));
            if (Config.IsVersionType(Config.VERSION_JTKD)) {
                AudioSource = 0;
            }
            if (AudioSource == Constant.AudioSource_NoiseReduction) {
                if (Config.isFangyuanVersion()) {
                    // Under noise reduction on this version, a volume below 20 is raised to 20,
                    // giving a gain factor of at least 2.0.
                    if (RecordingVolume < 20) {
                        RecordingVolume = 20;
                    }
                }
            }
            // The stored volume is a gain in tenths: 10 leaves the data as is, 15 gives raisePCM a
            // factor of 1.5 and 5 gives 0.5.
            if (RecordingVolume != 10) {
                // Raise the volume
                Log.i(TAG, "PTT:handlePCMData:RecordingVolume:" + RecordingVolume);
                CommonUtil.raisePCM(dat, RecordingVolume / 10f);
            }
        }

        // PocEngine gets every buffer, even when isRecording is false.
        PocEngine.RecordData(dat, num);
        if (isRecording) {
            Log.i(TAG, "PTT:handlePCMData:RecordData");
            if (SaveAudio && SaveAudioLocal) {
                rawDataStream.write(dat, 0, num);
            }
            // Each buffer recorded during a session re-posts the delayed single-call exit.
            service.getExitSingleCallManager().postDelayExitSingleCall();
        }
    }

    /**
     * Only StopRecord calls this, with a duration of at least one second. Whether or not anything
     * is saved, the reset at the end clears both streams and both flags, so the next session
     * starts empty.
     */
    private void saveAudio(long recordSeconds) {
        Log.e(TAG, "SaveAudio：" + SaveAudio);
        if (SaveAudio) {
            Log.e("RecordThread", "StartTimeRecord：" + startRecordTime);
            Log.e("RecordThread", "EndTimeRecord：" + endRecordTime);
            if (SaveAudioLocal) {
                AndroidUtil.CheckAudioMemory(service);
                byte[] rawData = rawDataStream.toByteArray();
                Log.e(TAG, "rawData：" + (rawData.length));
                // The first 320 raw bytes are dropped before the WAV is written; data of 320 bytes
                // or fewer is written whole.
                if (rawData.length > 320) {
                    byte[] aa = new byte[rawData.length - 320];
                    System.arraycopy(rawData, 320, aa, 0, aa.length);
                    rawData = aa;
                }
                String path = getSaveAudioPath();
                service.saveWavFile(rawData, path);
                // When the last speaker is this user, NotifyData gets sender id 0 and a null name;
                // otherwise it gets the last speaker's id and name.
                if (service.getLastSpeakUserId() == service.getId()) {
                    service.NotifyData(null, 0, null, 2, path, "" + recordSeconds, codeFormat);
                } else {
                    service.NotifyData(null, service.getLastSpeakUserId(), service.getLastSpeakUserName(), 2, path, "" + recordSeconds, codeFormat);
                }
            } else {
                byte[] codeData = codeDataStream.toByteArray();
                Log.e(TAG, "codeData：" + codeData.length);
                byte[] aa = codeData;
                // Encoded data loses its first 100 bytes for format 1 and its first 200 for format
                // 0; other formats, and buffers at or under the limit, pass unchanged.
                if (codeFormat == 1) {
                    if (aa.length > 100) {
                        byte[] bb = new byte[aa.length - 100];
                        System.arraycopy(aa, 100, bb, 0, bb.length);
                        aa = bb;
                    }
                } else if (codeFormat == 0) {
                    if (aa.length > 200) {
                        byte[] bb = new byte[aa.length - 200];
                        System.arraycopy(aa, 200, bb, 0, bb.length);
                        aa = bb;
                    }
                }
                if (service.getLastSpeakUserId() == service.getId()) {
                    service.NotifyData(aa, 0, null, 2, null, "" + recordSeconds, codeFormat);
                } else {
                    service.NotifyData(aa, service.getLastSpeakUserId(), service.getLastSpeakUserName(), 2, null, "" + recordSeconds, codeFormat);
                }
            }
        }
        codeDataStream.reset();
        rawDataStream.reset();
        SaveAudio = false;
        SaveAudioLocal = false;
    }

    public void StopRecord() {
        Log.i(TAG, "PTT:StopRecord:existVoiceCallSession:" + service.existVoiceCallSession());
        if (this.isRecording) {
            this.isRecording = false;
            endRecordTime = System.currentTimeMillis();
            AndroidUtil.abandonAudioFocus(service);
            AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.stoprecord");
            AudioRecordManager.getInstance(service).StopRecord("PTT");
            // Integer division truncates: 1999 ms gives 1 second, and anything under 1000 ms gives
            // 0, which is then raised to 1.
            long recordSeconds = (endRecordTime - startRecordTime) / 1000;
            if (recordSeconds == 0) {
                recordSeconds = 1;
            }
            saveAudio(recordSeconds);

            // This checks PocService's static recording state, not this instance's isRecording,
            // which was already cleared above.
            if (PocService.isRecording()) {
                service.OnEndPtt();
            }
        }
    }

    public void StartRecord() {
        Log.i(TAG, "PTT:StartRecord:requestAudioFocus");
        AndroidUtil.requestAudioFocus(service);
        Log.i(TAG, "PTT:StartRecord:existVoiceCallSession:" + service.existVoiceCallSession());
        // In a voice call session isRecording stays false and no capture starts, so a later
        // StopRecord does nothing; only saving is turned off.
        if (service.existVoiceCallSession()) {
            SaveAudio = false;
            SaveAudioLocal = false;
        } else {
            isRecording = true;
            AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.startrecord");
            SaveAudio = AndroidUtil.loadSharedPreferences(service, "RecordAudio", Constant.getDefaultSaveAudio());
            SaveAudioLocal = AndroidUtil.loadSharedPreferences(service, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
            startRecordTime = System.currentTimeMillis();

            AudioRecordManager.getInstance(service).StartRecord("PTT", 0);
            Log.i(TAG, "PTT:StartRecord:END");
        }
    }

    /**
     * Builds <audio path>/<account>-group-<active group id>/<last speaker
     * name>-<yyyyMMddHHmmss>.wav and creates the group directory before returning.
     */
    public String getSaveAudioPath() {
        String timeFileName = CommonUtil.getTimeString("yyyyMMddHHmmss", Calendar
                .getInstance());

        String savePath = Config.getAudioPath(service) + "/"
                + service.GetAccount() + "-group-" + service.GetActiveGroupId();

        CommonUtil.makeDir(savePath);
        savePath = savePath + "/" + service.getLastSpeakUserName() + "-" + timeFileName
                + ".wav";
        return savePath;
    }

    /**
     * codeFormat is updated on every call, even when saving is off. The catch is needed because
     * write(byte[]) comes from OutputStream, where it declares IOException.
     */
    public void notifyRecordDataCompress(byte[] buffer, int codeFormat) {
        this.codeFormat = codeFormat;
        if (SaveAudio) {
            try {
                codeDataStream.write(buffer);
            } catch (IOException e) {
                Log.e(TAG, "NotifyRecordDataCompress:" + e.getMessage());
            }
        }
    }
}
