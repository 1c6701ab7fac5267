/*
 * Interprets a fourth device's hardware keys from the KeyEvents passed to handleKey, telling short
 * presses from long ones by repeat count. The first ACTION_DOWN marks a short press. The first
 * auto-repeat acts as the long press and clears isShortPress. A release runs the short action only
 * if isShortPress is still set. Three keys are handled: one covers SOS and alarm volume, one
 * talking and two-way video sessions, and the camera key photos and video recording. updateLed
 * picks an LED state from the talk and video state.
 */
package com.jaltatix.device.handler;

import android.media.AudioManager;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class Ziver extends DeviceHandler {
    private static final String TAG = Ziver.class.getSimpleName();
    /**
     * Set only when the talk key goes down while a two-way video session exists. It makes a long
     * press end that session and a short release accept a waiting one, and it is cleared on every
     * release.
     */
    private boolean needHandleLongClick = false;

    public Ziver(PocService service) {
        super(service);
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int repeatCount = event.getRepeatCount();

        Log.i(TAG, "keyCode:" + keyCode);
        Log.i(TAG, "action:" + action);
        Log.i(TAG, "repeatCount:" + repeatCount);
        if (keyCode == 278) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {//此处是长按触发
                    isShortPress = false;
                    if (service != null) {
                        service.sendSOSData();
                    }
                }
            } else {
                // A short press steps the alarm-stream volume up to the next of 7, 9, 11, 13 or 15
                // and plays a cue; at the maximum it wraps to 7. For example, 8 becomes 9 and 12
                // becomes 13. A level of 15 or more that is still below the maximum is written
                // back unchanged.
                if (isShortPress) {
                    int volume = AndroidUtil.getVolumeLevel(service);
                    Log.i(TAG, "volume:" + volume);
                    if (volume < AndroidUtil.getMaxVolumeLevel(service)) {
                        if (volume < 7) {
                            volume = 7;
                        } else if (volume < 9) {
                            volume = 9;
                        } else if (volume < 11) {
                            volume = 11;
                        } else if (volume < 13) {
                            volume = 13;
                        } else if (volume < 15) {
                            volume = 15;
                        }
                        AndroidUtil.setStreamVolume(service, volume, AudioManager.STREAM_ALARM);
                        if (service != null) {
                            service.getSoundPlayManager().playRaw(R.raw.voice9);
                        }
                    } else {
                        AndroidUtil.setStreamVolume(service, 7, AudioManager.STREAM_ALARM);
                        if (service != null) {
                            service.getSoundPlayManager().playRaw(R.raw.voice9);
                        }
                    }
                }
            }
            return true;
        } else if (keyCode == 277) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    // With no two-way video session, the press starts talking at once. With one,
                    // talking is not started, and the key waits to learn whether this is a long or
                    // a short press.
                    int count = service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount();
                    Log.i(TAG, "BidirectionalVideoSessionCount:" + count);
                    if (count > 0) {
                        needHandleLongClick = true;
                        isShortPress = true;
                    } else {
                        if (service != null) {
                            service.OnStartPtt();
                        }
                    }
                }
                Log.i(TAG, "needHandleLongClick:" + needHandleLongClick);
                // A long press ends the first two-way session, if one is still open.
                if (needHandleLongClick && event.getRepeatCount() == 1) {
                    isShortPress = false;
                    int count = service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount();
                    if (count > 0) {
                        service.getMainView().getVideoSessionManager().endFirstBidirectionalVideoSession();
                    }
                }

            } else {
                // A short release accepts a session waiting to be answered, if there is one.
                if (needHandleLongClick && isShortPress) {
                    int count = service.getMainView().getVideoSessionManager().getWaitingAcceptVideoSessionCount();
                    if (count > 0) {
                        service.getMainView().acceptVideoSession(null);
                    }
                }
                // The flag is reset and OnEndPtt is called on every release, even for presses that
                // never started talking.
                needHandleLongClick = false;
                if (service != null) {
                    service.OnEndPtt();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {//此处是长按触发
                    isShortPress = false;
                    boolean needRecord = false;
                    // A long press ends the open session of mode 21 if one exists, and otherwise
                    // starts video recording, so repeated long presses toggle recording.
                    VideoSession videoSession = service.getMainView().getVideoSessionManager().getVideoSessionByMode(21);
                    if (videoSession != null) {
                        service.getMainView().getVideoSessionManager().endVideoSession(videoSession, true, true);
                    } else {
                        needRecord = true;
                    }
                    if (needRecord) {
                        service.getMainView().recordVideo();
                    }
                }
            } else {
                if (isShortPress) {
                    service.takePhoto();
                }
            }
            return true;
        }

        // Other key codes return false, leaving them to other handling.
        return false;
    }

    @Override
    public boolean setRedLed(int status) {
        if (status == 1) {
            // Writes the string "1" for status 1 and "0" for anything else to the led2_enable
            // node.
            AndroidUtil.writeToDevice("1", "/sys/kernel/custom_gpio/led2_enable");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/kernel/custom_gpio/led2_enable");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int status) {
        if (status == 1) {
            AndroidUtil.writeToDevice("1", "/sys/kernel/custom_gpio/led2_enable");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/kernel/custom_gpio/led2_enable");
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        // Only own talk, another speaker or video recording changes the LED; when none of them
        // applies, no LED call is made here.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            startLedTimer(2);
        }
        return true;
    }
}
