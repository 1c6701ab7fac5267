/*
 * Steps through stored voice messages and plays them through the service, from one shared
 * instance. Positions are offsets passed to getVoiceMessage: playLastVoice plays offset 0,
 * "previous" moves to higher offsets and "next" to lower ones. voiceDescIndex holds the current
 * offset, with -1 meaning none, and lastPlayType holds the last direction. Both go back to their
 * start values through reset, which postResetVoiceIntexCallback schedules 10 seconds after its
 * latest call. PlayVoiceMessage fetches the message, and realPlayVoiceMessage plays either its
 * encoded bytes or a file.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

/**
 * 语音描述播放控制类
 */
public class VoicePlayManager {

    private PocService service;
    private static VoicePlayManager instance;
    private static final String TAG = VoicePlayManager.class.getSimpleName();
    private ResetVoiceIntexCallback resetVoiceIntexCallback;
    /**
     * -1 means no position yet, and the InNumber methods then start afresh.
     */
    private int voiceDescIndex = -1;
    private static final int Type_All = 0;
    private static final int Type_Receive = 1;
    /**
     * When the direction changes, the InNumber methods keep the index and replay the same message
     * once before moving.
     */
    private int lastPlayType = PlayType_None;
    private static final int PlayType_None = 0;
    private static final int PlayType_PlayPrevious = 1;
    private static final int PlayType_PlayNext = 2;

    private VoicePlayManager(PocService service) {
        this.service = service;
    }

    public static VoicePlayManager getInstance(PocService service) {
        if (instance == null) {
            instance = new VoicePlayManager(service);
        }
        return instance;
    }

    /**
     * 重置语音播放索引
     */
    public void resetVoiceDescIndex() {
        if (voiceDescIndex != -1) {
            reset();
        }
    }

    private void reset() {
        voiceDescIndex = -1;
        lastPlayType = PlayType_None;
    }

    /**
     * 播放下一条语音
     */
    public void playNextVoice() {
        if (service.GetCurrentState() == 2) {
            // Held at 0, so repeated presses keep replaying offset 0.
            voiceDescIndex--;
            if (voiceDescIndex < 0)
                voiceDescIndex = 0;
            PlayVoiceMessage(voiceDescIndex, Constant.VoiceFlag_LoopPlay, Type_All);
        } else
            service.voice(service.getString(R.string.nowIsNotLogged), true);
    }

    /**
     * 播放最后一条语音
     */
    public void playLastVoice() {
        if (service.GetCurrentState() == 2) {
            PlayVoiceMessage(0, Constant.VoiceFlag_None, Type_Receive);
        } else
            service.voice(service.getString(R.string.nowIsNotLogged), true);
    }

    /**
     * 播放上一条语音
     */
    public void playPreviousVoice() {
        if (service.GetCurrentState() == 2) {
            // No upper bound here; PlayVoiceMessage wraps to offset 0 when no message exists at
            // the new offset.
            voiceDescIndex++;
            PlayVoiceMessage(voiceDescIndex, Constant.VoiceFlag_LoopPlay, Type_All);
        } else
            service.voice(service.getString(R.string.nowIsNotLogged), true);
    }

    /**
     * 播放最近的语音
     *
     * @param byteVoiceDescIndexOffset 需要播放的语音描述索引与最近播放的语音描述索引的偏移值
     * @param type                     播放类型
     */
    public void PlayVoiceMessage(int byteVoiceDescIndexOffset, String playFlag, int type) {
        Log.i(TAG, "PlayVoiceMessage:index:" + byteVoiceDescIndexOffset);
        // Playback is skipped while any speaker is active, though the index has already moved.
        if (service.getSpeakerId() > 0) {
            return;
        }

        if (byteVoiceDescIndexOffset >= 0) {
            MyMessage message = service.getDataBaseManager().getVoiceMessage(byteVoiceDescIndexOffset, service.getId(), type);
            // With no message at this offset, the position wraps to 0 and offset 0 is tried
            // instead.
            if (message == null) {
                voiceDescIndex = 0;
                message = service.getDataBaseManager().getVoiceMessage(voiceDescIndex, service.getId(), type);
                if (message != null)
                    realPlayVoiceMessage(message, playFlag);
            } else
                realPlayVoiceMessage(message, playFlag);

        }
    }

    /**
     * 播放语音消息
     *
     * @param message
     */
    public void realPlayVoiceMessage(MyMessage message, String playFlag) {
        if (message != null) {
            // Stored encoded audio plays with its format; otherwise the bytes are read from the
            // file at the message's URI string.
            if (message.getData() != null) {
                byte[] data = message.getData();
                int format = message.getFormat();
                service.playEncodedData(data, format, true, playFlag);
            } else {
                byte[] fileData = CommonUtil.File2Bytes(message.getUriString());
                service.PlayData(fileData, true, true, playFlag);
            }
        }
    }

    /**
     * 播放上一条语音
     */

    public void playPreviousVoiceInNumber(int number) {
        if (service.GetCurrentState() == 2) {
            int count = service.getDataBaseManager().getVoiceMessageCount(service.getId());
            if (count > 0) {
                // The index moves only when going on in the same direction or starting fresh:
                // after "next" at 2, a "previous" press replays 2 and the one after plays 3.
                if (lastPlayType == PlayType_None || lastPlayType == PlayType_PlayPrevious) {
                    if (voiceDescIndex == -1) {
                        voiceDescIndex = 0;
                    } else {
                        voiceDescIndex++;
                        if (voiceDescIndex < 0)
                            voiceDescIndex = 0;
                        // Wraps within the newest number messages: with number 5 and 3 stored,
                        // offsets run 0, 1, 2, 0.
                        if (voiceDescIndex > getFirstVoiceIndex(number))
                            voiceDescIndex = 0;
                    }
                }
                PlayVoiceMessage(voiceDescIndex, Constant.VoiceFlag_LoopPlay, Type_All);
                lastPlayType = PlayType_PlayPrevious;
            }
        } else
            service.voice(service.getString(R.string.nowIsNotLogged), true);
    }

    /**
     * 播放下一条语音
     */

    public void playNextVoiceInNumber(int number) {
        if (service.GetCurrentState() == 2) {
            int count = service.getDataBaseManager().getVoiceMessageCount(service.getId());
            if (count > 0) {
                if (lastPlayType == PlayType_None || lastPlayType == PlayType_PlayNext) {
                    // Going "next" starts at the far end of the window and counts down, wrapping
                    // back to that end below 0.
                    if (voiceDescIndex == -1)
                        voiceDescIndex = getFirstVoiceIndex(number);
                    else {
                        voiceDescIndex--;
                        if (voiceDescIndex > getFirstVoiceIndex(number))
                            voiceDescIndex = getFirstVoiceIndex(number);
                        if (voiceDescIndex < 0)
                            voiceDescIndex = getFirstVoiceIndex(number);
                    }
                }
                PlayVoiceMessage(voiceDescIndex, Constant.VoiceFlag_LoopPlay, Type_All);
                lastPlayType = PlayType_PlayNext;
            }
        } else
            service.voice(service.getString(R.string.nowIsNotLogged), true);
    }

    private int getFirstVoiceIndex(int number) {
        int count = service.getDataBaseManager().getVoiceMessageCount(service.getId());
        // Last offset of the window: count 10 and number 5 give 4, and count 3 gives 2; count 0
        // would give -1, which callers avoid by checking count first.
        int ret = count >= number ? number - 1 : count - 1;
        return ret;
    }

    public void postResetVoiceIntexCallback() {
        Log.e(TAG, "postResetVoiceIntexCallback");
        // Removing the pending run first means each call restarts the 10-second countdown instead
        // of adding another one.
        service.getHandler().removeCallbacks(resetVoiceIntexCallback);
        resetVoiceIntexCallback = new ResetVoiceIntexCallback();
        service.getHandler().postDelayed(resetVoiceIntexCallback, 10 * 1000);
    }

    /**
     * 当10秒后没有语音可操作
     */
    class ResetVoiceIntexCallback implements Runnable {

        @Override
        public void run() {
            Log.e(TAG, "ResetVoiceIntexCallback:run");
            // Runs on the service handler once 10 seconds pass with no new post.
            reset();
        }

    }
}
