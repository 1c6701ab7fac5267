/*
 * Translates hardware key and knob broadcasts into push-to-talk, group and voice-prompt calls on
 * PocService, and drives the device LEDs. onReceive sets state that later calls read:
 * downKeyAction and needEnterGroupId record a held talk key whose target group is not yet active.
 * EnterGroupHandlerPostCallBack asks the service to enter that group, and notifyUpdateGroup starts
 * PTT once that group is active. The matching key-up clears both fields and cancels the pending
 * request, so a group update that arrives after release starts nothing. Button keys share the
 * inherited isShortPress flag: down sets it, a long-press broadcast or the 3 s timer clears it,
 * and up acts only while it is still set.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;

public class T522A extends DeviceHandler {

    private static final String TAG = T522A.class.getSimpleName();

    /**
     * Last channel value applied from a knob broadcast. It starts at 0, so a knob report of
     * channel 0 before any other value enters no group.
     */
    private int groupid = 0;

    /**
     * Action of the talk key currently held (camera-down or SOS-down), or null once that key is
     * released; onEnd and notifyUpdateGroup act only while it is non-null.
     */
    private String downKeyAction;
    private HandlerPost enterGroupHandlerPost;
    /**
     * Group the held talk key needs before PTT may start. A value of 0 means no switch is pending,
     * which is why onEnd and notifyUpdateGroup also require it to be above 0.
     */
    private long needEnterGroupId;

    public T522A(PocService service) {
        super(service);
    }

    /**
     * Returns true for every action listed below, whether or not it triggers a call, and false for
     * any other action; the three group ids are logged on each call.
     */
    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        Log.i(TAG, "ActiveGroupId:" + service.GetActiveGroupId());
        Log.i(TAG, "FirstGroupId:" + service.getFirstGroupId());
        Log.i(TAG, "LastGroupIdExcludeFirstGroupId:" + service.getLastGroupIdExcludeFirstGroupId());

        int channel = intent.getIntExtra("frequencyNum", 0);  // 读取频道

        if ("com.dfl.a9.camdown".equals(action)) {
            downKeyAction = action;
            if (Config.IsVersionType(Config.VERSION_Syco)) {
                if (service.isInGroup()) {
                    // Talks at once when the last group (ignoring the first) is already active or
                    // when no such group exists (0); otherwise it switches first and lets
                    // notifyUpdateGroup start PTT.
                    if (service.GetActiveGroupId() == service.getLastGroupIdExcludeFirstGroupId() || service.getLastGroupIdExcludeFirstGroupId() == 0) {
                        service.OnStartPtt();
                    } else {
                        // Any earlier pending switch is cancelled before the new target is stored,
                        // so only one HandlerPost runs at a time. Example: with group 5 active and
                        // last group 8, needEnterGroupId becomes 8, EnterGroup(8, false) is
                        // requested, and PTT starts when notifyUpdateGroup sees 8 as the active
                        // group.
                        cancelEnterGroupHandlerPost();
                        needEnterGroupId = service.getLastGroupIdExcludeFirstGroupId();
                        enterGroupHandlerPost = new HandlerPost(service.getHandler(), 2000, 3, new EnterGroupHandlerPostCallBack());
                        enterGroupHandlerPost.postDelayed(0);
                    }
                } else {
                    service.voice(service.getString(R.string.notInGroup), true);
                }
            } else {
                Log.i(TAG, "OnStartPtt");
                service.OnStartPtt();
            }
            return true;
        } else if ("com.dfl.ptt.longpress".equals(action)) {
            return true;
        } else if ("com.dfl.a9.camup".equals(action)) {
            // In every build, release clears the pending target and request before ending PTT, so
            // a later notifyUpdateGroup or onEnd finds no held key.
            downKeyAction = null;
            needEnterGroupId = 0;
            cancelEnterGroupHandlerPost();
            service.OnEndPtt();
            return true;
        } else if ("android.intent.action.knob.down".equals(action)) {
            return true;
        } else if ("android.intent.action.knob.up".equals(action)) {
            return true;
        } else if ("android.intent.action.SOS.down".equals(action)) {
            downKeyAction = action;
            if (Config.IsVersionType(Config.VERSION_Syco)) {
                if (service.isInGroup()) {
                    // Same switch-then-talk flow as the camera key, with the first group as the
                    // target.
                    if (service.GetActiveGroupId() == service.getFirstGroupId()) {
                        service.OnStartPtt();
                    } else {
                        cancelEnterGroupHandlerPost();
                        needEnterGroupId = service.getFirstGroupId();
                        enterGroupHandlerPost = new HandlerPost(service.getHandler(), 2000, 3, new EnterGroupHandlerPostCallBack());
                        enterGroupHandlerPost.postDelayed(0);
                    }
                } else {
                    service.voice(service.getString(R.string.notInGroup), true);
                }
            }
            return true;
        } else if ("android.intent.action.SOS.longpress".equals(action)) {
            // In the group-switching build this key is a talk key, so a long press there only
            // clears the flag; other builds send SOS data.
            isShortPress = false;
            if (Config.IsVersionType(Config.VERSION_Syco)) {
                return true;
            }
            service.sendSOSData();
            return true;
        } else if ("android.intent.action.SOS.up".equals(action)) {
            downKeyAction = null;
            // Only the group-switching build starts PTT on SOS down, so only that build ends PTT
            // and clears the target here.
            if (Config.IsVersionType(Config.VERSION_Syco)) {
                needEnterGroupId = 0;
                cancelEnterGroupHandlerPost();
                service.OnEndPtt();
            }
            return true;
        } else if ("com.android.extKey.three.down".equals(action)) {
            isShortPress = true;
            return true;
        } else if ("com.android.extKey.three.shortpress".equals(action)) {
            return true;
        } else if ("com.android.extKey.three.longpress".equals(action)) {
            isShortPress = false;
            service.voiceGroup(true);
            return true;
        } else if ("com.android.extKey.three.up".equals(action)) {
            // A short press of key three (no long press seen since down) voices the name; a long
            // press voices the group instead.
            if (isShortPress) {
                service.voiceName(true);
            }
            return true;
        } else if ("com.android.extKey.one.down".equals(action)) {
            isShortPress = true;
            return true;
        } else if ("com.android.extKey.one.shortpress".equals(action)) {
            return true;
        } else if ("com.android.extKey.one.longpress".equals(action)) {
            // Long press of key one plays the battery prompt in the group-switching build, does
            // nothing in the second checked build, and toggles single-call mode otherwise.
            isShortPress = false;
            if (Config.IsVersionType(Config.VERSION_Syco)) {
                service.voiceBatery(true);
                return true;
            }
            if (Config.IsVersionType(Config.VERSION_Inrico_T192)) {
                return true;
            }
            service.switchSingleCallMode();
            return true;
        } else if ("com.android.extKey.one.up".equals(action)) {
            if (isShortPress) {
                if (Config.IsVersionType(Config.VERSION_Syco)) {
                    service.voiceBatery(true);
                    return true;
                }
                if (Config.IsVersionType(Config.VERSION_Inrico_T192)) {
                    service.playLastVoice();
                    return true;
                }
                // In single-call mode without a temporary group the key steps through users;
                // otherwise it replays earlier voice messages, passing 10 to the service.
                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                    service.selectPreviousUser();
                } else {
                    service.playPreviousVoiceInNumber(10);
                }
            }
            return true;
        } else if ("com.android.extKey.voice.down".equals(action)) {
            isShortPress = true;
            return true;
        } else if ("com.dfl.voice.down".equals(action)) {
            return true;
        } else if ("com.dfl.voice.longpress".equals(action)) {
            isShortPress = false;
            if (Config.IsVersionType(Config.VERSION_Syco)) {
                service.playLastVoice();
                return true;
            }
            if (Config.IsVersionType(Config.VERSION_Inrico_T192)) {
                service.switchSingleCallMode();
                return true;
            }
            service.voiceBatery(true);
            return true;
        } else if ("com.android.extKey.voice.up".equals(action)) {
            if (isShortPress) {
                if (Config.IsVersionType(Config.VERSION_Syco)) {
                    service.playLastVoice();
                    return true;
                }
                if (Config.IsVersionType(Config.VERSION_Inrico_T192)) {
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.selectPreviousUser();
                    }
                    return true;
                }
                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                    service.selectNextUser(true);
                } else {
                    service.playNextVoiceInNumber(10);
                }
            }
            return true;
        } else if ("com.dfl.knob".equals(action)) {
            // Enters a group only when the channel changes. Example: with groupid 3, a broadcast
            // of channel 3 is ignored; channel 4 sets groupid to 4 and calls EnterGroup(4). A
            // missing frequencyNum extra reads as 0.
            if (groupid != channel) {
                groupid = channel;
                Log.i(TAG, "channel:" + channel);
                service.EnterGroup(channel);
            }
            return true;
        } else if ("com.android.extKey.two.down".equals(action)) {
            isShortPress = true;
            // Key two runs its own 3 s timer as well as the long-press broadcast. Up removes the
            // timer, and whichever of the two fires first clears isShortPress.
            postDelayedLongClick(intent);
            return true;
        } else if ("com.android.extKey.two.longpress".equals(action)) {
            isShortPress = false;
            return true;
        } else if ("com.android.extKey.two.up".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                if (Config.IsVersionType(Config.VERSION_Inrico_T192)) {
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.selectNextUser(true);
                    }
                    return true;
                }
                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                    service.selectNextUser(true);
                } else {
                    service.playNextVoiceInNumber(10);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Stops the running HandlerPost and drops the reference, so a call with nothing pending does
     * nothing. It runs before a new request is made, on key release, and once PTT has started.
     */
    public void cancelEnterGroupHandlerPost() {
        if (enterGroupHandlerPost != null) {
            enterGroupHandlerPost.cancel();
            enterGroupHandlerPost = null;
        }
    }

    /**
     * Callback that HandlerPost drives for a pending group switch. It reads needEnterGroupId on
     * each run, so it requests the current target rather than the value stored when the callback
     * was created.
     */
    class EnterGroupHandlerPostCallBack implements HandlerPost.HandlerCallBack {
        @Override
        public void run() {
            service.EnterGroup(needEnterGroupId, false);
        }

        /**
         * Once the HandlerPost finishes, plays prompt 15 if the key is still held and the target
         * group is still not active, meaning the switch did not complete while talking was wanted.
         */
        @Override
        public void onEnd() {
            enterGroupHandlerPost = null;
            if (downKeyAction != null && needEnterGroupId > 0 && needEnterGroupId != service.GetActiveGroupId()) {
                service.playVoice(15);
            }
        }
    }

    /**
     * Picks an LED state from charging, service state and the current speaker. Charging uses 1 at
     * 100% and 2 below that. In state 2, own talk uses 2, another speaker uses 1, and an idle
     * channel starts the timer with 2 on low battery or 1 otherwise. Any other state starts the
     * timer with 2. Always returns true.
     */
    @Override
    public boolean updateLed() {
        if (service.getLastBatteryStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            Log.i("updateLed", "CHARGING");
            if (service.getCurrentPowerPercent() == 100) {
                setLed(1);
            } else {
                setLed(2);
            }
        } else {
            if (service.GetCurrentState() == 2) {
                if (service.getSpeakerId() > 0) {
                    if (service.getSpeakerId() == service.getId()) {
                        Log.i("updateLed", "self talk");
                        setLed(2);
                    } else {
                        Log.i("updateLed", "other talk");
                        setLed(1);
                    }
                } else {
                    if (service.isLowBattery()) {
                        Log.i("updateLed", "low battery");
                        startLedTimer(2);
                    } else {
                        startLedTimer(1);
                    }
                }
            } else {
                Log.i("updateLed", "offline");
                startLedTimer(2);
            }
        }

        return true;
    }


    /**
     * Value 1 turns red on through the LED node and writes "4" to the breathing-light node; any
     * other value writes 0 to both. The breathing-light node is shared with setGreenLed, so the
     * last call to either method decides its value.
     */
    @Override
    public boolean setRedLed(int value) {
        if (value == 1) {
            AndroidUtil.writeToDevice(1, "/sys/class/led/red");
            AndroidUtil.writeToDevice("4", "sys/class/breathlightdrv/breathlight/open");
        } else {
            AndroidUtil.writeToDevice(0, "/sys/class/led/red");
            AndroidUtil.writeToDevice(0, "sys/class/breathlightdrv/breathlight/open");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int value) {
        if (value == 1) {
            AndroidUtil.writeToDevice(1, "/sys/class/led/green");
            AndroidUtil.writeToDevice("5", "sys/class/breathlightdrv/breathlight/open");
        } else {
            AndroidUtil.writeToDevice(0, "/sys/class/led/green");
            AndroidUtil.writeToDevice(0, "sys/class/breathlightdrv/breathlight/open");
        }
        return true;
    }

    /**
     * Called on a group change. If the talk key is still held and the pending target is now
     * active, it starts PTT, stops further switch requests and returns true; otherwise it returns
     * false and leaves the request running.
     */
    @Override
    public boolean notifyUpdateGroup() {
        if (service.isInGroup() && downKeyAction != null && needEnterGroupId > 0 && needEnterGroupId == service.GetActiveGroupId()) {
            service.OnStartPtt();
            cancelEnterGroupHandlerPost();
            return true;
        }
        return false;
    }

    /**
     * Pending timer for key two, kept so that removeLongClickCallback can cancel exactly this
     * instance.
     */
    private LongClickCallback longClickCallback;

    /**
     * Replaces any pending timer with a new one due in 3 s, so a repeated down restarts the count.
     */
    public void postDelayedLongClick(final Intent intent) {
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000 * 3);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    class LongClickCallback implements Runnable {

        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            isShortPress = false;

            // Only the second checked build sends SOS when key two is held for 3 s; other builds
            // just mark the press as long.
            if (intent.getAction().equals("com.android.extKey.two.down") && Config.IsVersionType(Config.VERSION_Inrico_T192)) {
                service.sendSOSData();
                return;
            }
        }
    }

}
