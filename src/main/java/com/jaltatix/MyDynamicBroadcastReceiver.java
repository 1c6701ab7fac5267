/*
 * Routes every broadcast the running service registers for through one receiver.
 * createIntentFilter merges the five action tables into the filter that PocService registers.
 * onReceive first updates the SCO state or the press timer, then offers the action to the active
 * device handler, and falls back to its own PocService calls only when the handler declines. Key
 * and SCO state live in static fields, so they outlive a receiver instance and other classes read
 * them through the static getters. The press timer runs on the main looper, where onReceive of a
 * receiver registered without a handler also runs.
 */
package com.jaltatix;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltatix.common.Config;
import com.jaltatix.device.handler.DeviceHandler;
import com.jaltatix.engine.MyBluetoothSPPManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.Log;

/**
 * The receiver PocService registers while it runs. It takes the key broadcasts of the app's own
 * senders (accessibility keys, Bluetooth SPP and BLE accessories), the vendor key broadcasts of
 * the device models and the Bluetooth state. Each broadcast first goes to the active device
 * handler; what the handler does not take is handled here: PTT down/up, SOS, previous/next
 * group, replay of the last voice, a preset account. It also keeps the Bluetooth SCO state that
 * BluetoothUtil asks for and the short/long state of the key held.
 */
public class MyDynamicBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = MyDynamicBroadcastReceiver.class.getSimpleName();

    /** A key held this long (ms) is a long press. */
    private static final int LONG_PRESS_TIME = 1000;

    /**
     * Generic PTT-down actions that this receiver handles itself. Several also appear in
     * DEVICE_KEY_ACTIONS, and for those the device handler gets the first chance.
     */
    private static final String[] PTT_DOWN_ACTIONS = {"com.jaltatix.ptt.down", "android.intent.action.PTT.down",
            "android.intent.action.ptt.down", "android.intent.action.PRESS_PTT_KEY", "com.zello.ptt.down"};
    /**
     * Release counterparts of PTT_DOWN_ACTIONS. An up with no PTT held is harmless, because
     * PocService.OnEndPtt returns at once when it is not recording.
     */
    private static final String[] PTT_UP_ACTIONS = {"com.jaltatix.ptt.up", "android.intent.action.PTT.up",
            "android.intent.action.ptt.up", "android.intent.action.UP_PTT_KEY", "com.zello.ptt.up"};
    /**
     * Any of these sends one SOS text, whether it names a press, a long press or a down.
     */
    private static final String[] SOS_ACTIONS = {"android.intent.action.SOS", "com.android.intent.sos.down",
            "android.intent.action.SOS.down", "android.intent.action.sos.down", "android.intent.action.PRESS_SOS_KEY",
            "android.intent.action.LONG_PRESS_SOS_KEY", "com.zello.intent.buttonSOS.down"};
    /**
     * Actions registered besides the key tables: the app's own commands, SOS releases, the SCO
     * update, Bluetooth links, headset plug, screen and network changes.
     */
    private static final String[] APP_ACTIONS = {"com.jaltatix.set.account", "com.jaltatix.voice.last",
            "com.jaltatix.group.previous", "com.jaltatix.group.next", "android.intent.action.SOS.up",
            "android.intent.action.sos.up", "com.zello.intent.buttonSOS.up",
            AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED, BluetoothDevice.ACTION_ACL_CONNECTED,
            BluetoothDevice.ACTION_ACL_DISCONNECTED, Intent.ACTION_HEADSET_PLUG, Intent.ACTION_SCREEN_ON,
            Intent.ACTION_SCREEN_OFF, ConnectivityManager.CONNECTIVITY_ACTION};
    /** The key broadcasts that the device handlers (device/handler) take. */
    private static final String[] DEVICE_KEY_ACTIONS = {
            "alk.hotkey.channel",
            "alk.hotkey.ear.ptt.down",
            "alk.hotkey.ear.ptt.up",
            "alk.hotkey.p1.down",
            "alk.hotkey.p1.long",
            "alk.hotkey.p1.up",
            "alk.hotkey.p2.down",
            "alk.hotkey.p2.long",
            "alk.hotkey.p2.up",
            "alk.hotkey.ptt.down",
            "alk.hotkey.ptt.up",
            "alk.hotkey.rotary.down",
            "alk.hotkey.rotary.left",
            "alk.hotkey.rotary.long",
            "alk.hotkey.rotary.right",
            "alk.hotkey.rotary.up",
            "alk.hotkey.sos.down",
            "alk.hotkey.sos.long",
            "alk.hotkey.sos.up",
            "android.action.AUDIO_LONG_PRESSED",
            "android.action.AUDIO_PRESSED",
            "android.action.CAMERA_LONG_PRESSED",
            "android.action.CAMERA_PRESSED",
            "android.action.PTT_LONG_PRESSED",
            "android.action.PTT_RELEASED",
            "android.action.SOS_LONG_PRESSED",
            "android.action.SOS_PRESSED",
            "android.action.VIDEO_LONG_PRESSED",
            "android.action.VIDEO_PRESSED",
            "android.intent.ACTION_RMK1_PRESS",
            "android.intent.ACTION_RMK1_RELEASE",
            "android.intent.ACTION_RMK2_PRESS",
            "android.intent.ACTION_RMK2_RELEASE",
            "android.intent.ACTION_RMK3_PRESS",
            "android.intent.ACTION_RMK3_RELEASE",
            "android.intent.ACTION_RMK4_PRESS",
            "android.intent.ACTION_RMK4_RELEASE",
            "android.intent.ACTION_RMK5_PRESS",
            "android.intent.ACTION_RMK5_RELEASE",
            "android.intent.ACTION_RMK6_PRESS",
            "android.intent.ACTION_RMK6_RELEASE",
            "android.intent.ACTION_RMK7_PRESS",
            "android.intent.ACTION_RMK7_RELEASE",
            "android.intent.ACTION_RMK8_PRESS",
            "android.intent.ACTION_RMK8_RELEASE",
            "android.intent.action.ACTION_CAMERA_DOWN",
            "android.intent.action.ACTION_CAMERA_UP",
            "android.intent.action.ACTION_FILE_IMP",
            "android.intent.action.ACTION_LASER_DOWN",
            "android.intent.action.ACTION_LASER_LONGPRESS",
            "android.intent.action.ACTION_LASER_UP",
            "android.intent.action.ACTION_LOCAL_VIDEO_RECORD",
            "android.intent.action.ACTION_PAUSE_VIDEO_RECORD",
            "android.intent.action.ACTION_PTTKEY_DOWN",
            "android.intent.action.ACTION_PTTKEY_UP",
            "android.intent.action.ACTION_RECORD_DOWN",
            "android.intent.action.ACTION_RECORD_UP",
            "android.intent.action.ACTION_SOS_DOWN",
            "android.intent.action.ACTION_SOS_LONG_PRESS",
            "android.intent.action.ACTION_SOS_UP",
            "android.intent.action.ACTION_VIDEO_DOWN",
            "android.intent.action.ACTION_VIDEO_UP",
            "android.intent.action.CHANNELDOWN.down",
            "android.intent.action.CHANNELDOWN.up",
            "android.intent.action.CHANNELUP.down",
            "android.intent.action.CHANNELUP.up",
            "android.intent.action.DOWN_PTT_KEY",
            "android.intent.action.F1.down",
            "android.intent.action.F1.up",
            "android.intent.action.F3.down",
            "android.intent.action.F3.up",
            "android.intent.action.FN.down",
            "android.intent.action.FN.up",
            "android.intent.action.GLOBAL_BUTTON",
            "android.intent.action.IMPORTANT_VIDEO_MARK",
            "android.intent.action.INFRARED_CHANGE",
            "android.intent.action.KEYCODE_21_DOWN",
            "android.intent.action.KEYCODE_21_UP",
            "android.intent.action.KEYCODE_24_DOWN",
            "android.intent.action.KEYCODE_24_UP",
            "android.intent.action.KEYCODE_25_DOWN",
            "android.intent.action.KEYCODE_25_UP",
            "android.intent.action.LONG_PRESS_ADAPTOR_KEY",
            "android.intent.action.LONG_PRESS_MARK_KEY",
            "android.intent.action.LONG_PRESS_PIC_KEY",
            "android.intent.action.LONG_PRESS_PIC_KEY_CANCELED",
            "android.intent.action.LONG_PRESS_RECORD_KEY",
            "android.intent.action.LONG_PRESS_SOS_KEY",
            "android.intent.action.LONG_PRESS_TRANS_IMG_KEY",
            "android.intent.action.LONG_PRESS_TUCHUAN_KEY",
            "android.intent.action.LONG_PRESS_VIDEO_KEY",
            "android.intent.action.OPEN_IR_LED",
            "android.intent.action.POWER.down",
            "android.intent.action.POWER.up",
            "android.intent.action.POWER_ACTION_DOWN",
            "android.intent.action.POWER_ACTION_UP",
            "android.intent.action.PRESS_ADAPTOR_KEY",
            "android.intent.action.PRESS_MARK_KEY",
            "android.intent.action.PRESS_PIC_KEY",
            "android.intent.action.PRESS_PTT_KEY",
            "android.intent.action.PRESS_RECORD_KEY",
            "android.intent.action.PRESS_SOS_KEY",
            "android.intent.action.PRESS_TRANS_IMG_KEY",
            "android.intent.action.PRESS_TUCHUAN_KEY",
            "android.intent.action.PRESS_VIDEO_KEY",
            "android.intent.action.PTT.down",
            "android.intent.action.PTT.up",
            "android.intent.action.PTTEVENT_ACTION_DOWN",
            "android.intent.action.PTTEVENT_ACTION_UP",
            "android.intent.action.PTT_DOWN",
            "android.intent.action.PTT_UP",
            "android.intent.action.SIDE_KEY_INTENT",
            "android.intent.action.SOS.down",
            "android.intent.action.SOS.longpress",
            "android.intent.action.SOS.up",
            "android.intent.action.SOS_KEY",
            "android.intent.action.TDC_CAMERA",
            "android.intent.action.UP_PTT_KEY",
            "android.intent.action.audio.down",
            "android.intent.action.audio.up",
            "android.intent.action.back.down",
            "android.intent.action.back.up",
            "android.intent.action.button1Key",
            "android.intent.action.button2Key",
            "android.intent.action.camera.down",
            "android.intent.action.camera.up",
            "android.intent.action.channelKey",
            "android.intent.action.knob.down",
            "android.intent.action.knob.up",
            "android.intent.action.p1.down",
            "android.intent.action.p1.up",
            "android.intent.action.p2.down",
            "android.intent.action.p2.up",
            "android.intent.action.ppt.down",
            "android.intent.action.ppt.up",
            "android.intent.action.ptt.down",
            "android.intent.action.ptt.up",
            "android.intent.action.sos.down",
            "android.intent.action.sos.up",
            "android.intent.action.video.down",
            "android.intent.action.video.up",
            "android.intent.action.voice.record",
            "android.intent.action_RMLUX_HIGH",
            "android.intent.action_RMLUX_LOW",
            "android.intent.poc.action.camera.snapshot",
            "android.intent.poc.action.sos",
            "android.intent.poc.action.videorecord.start",
            "android.intent.poc.action.videorecord.stop",
            "android.media.ACTION_SCO_AUDIO_STATE_UPDATED",
            "android.media.VOLUME_CHANGED_ACTION",
            "android.ppt.select.friend",
            "android.ppt.select.group",
            "android.ppt.select.member",
            "android.ptt.select.idle",
            "com.altania.action.KEYEVENT_AUDIO_RECORD_DOWN",
            "com.altania.action.KEYEVENT_AUDIO_RECORD_UP",
            "com.altania.action.KEYEVENT_CAMERA_DOWN",
            "com.altania.action.KEYEVENT_CAMERA_LONG_PRESS",
            "com.altania.action.KEYEVENT_CAMERA_UP",
            "com.altania.action.KEYEVENT_FUNCTION_DOWN",
            "com.altania.action.KEYEVENT_FUNCTION_LONG_PRESS",
            "com.altania.action.KEYEVENT_FUNCTION_UP",
            "com.altania.action.KEYEVENT_IMP_DOWN",
            "com.altania.action.KEYEVENT_IMP_LONG_PRESS",
            "com.altania.action.KEYEVENT_IMP_UP",
            "com.altania.action.KEYEVENT_MEDIA_RECORD_DOWN",
            "com.altania.action.KEYEVENT_MEDIA_RECORD_LONG_PRESS",
            "com.altania.action.KEYEVENT_MEDIA_RECORD_UP",
            "com.altania.action.KEYEVENT_PTT_DOWN",
            "com.altania.action.KEYEVENT_PTT_UP",
            "com.android.action.selfkey",
            "com.android.erobbing.alarm_switch",
            "com.android.extKey.one.down",
            "com.android.extKey.one.longpress",
            "com.android.extKey.one.shortpress",
            "com.android.extKey.one.up",
            "com.android.extKey.sos.down",
            "com.android.extKey.sos.longpress",
            "com.android.extKey.sos.up",
            "com.android.extKey.three.down",
            "com.android.extKey.three.longpress",
            "com.android.extKey.three.shortpress",
            "com.android.extKey.three.up",
            "com.android.extKey.two.down",
            "com.android.extKey.two.longpress",
            "com.android.extKey.two.shortpress",
            "com.android.extKey.two.up",
            "com.android.extKey.voice.down",
            "com.android.extKey.voice.up",
            "com.android.intent.ptt.down",
            "com.android.intent.ptt.up",
            "com.android.intent.video.call.down",
            "com.android.intent.video.call.longpress",
            "com.android.intent.video.call.up",
            "com.android.switch_predefine_down",
            "com.android.switch_predefine_up",
            "com.chivin.action.MEDIA_PTT_DOWN",
            "com.chivin.action.MEDIA_PTT_UP",
            "com.ctyon.getunlock.by.dpad",
            "com.dfl.a9.camdown",
            "com.dfl.a9.camup",
            "com.dfl.knob",
            "com.dfl.ptt.longpress",
            "com.dfl.voice.down",
            "com.dfl.voice.longpress",
            "com.hikvision.keyevent.ALARM",
            "com.hikvision.keyevent.AUDIO",
            "com.hikvision.keyevent.AUDIO_LONG",
            "com.hikvision.keyevent.CAPTURE",
            "com.hikvision.keyevent.PPTConn",
            "com.hikvision.keyevent.PPTDisConn",
            "com.hikvision.keyevent.RECORD",
            "com.hikvision.keyevent.RECORD_LONG",
            "com.hm.poc.action.camera.pic",
            "com.hm.poc.action.camera.video.start",
            "com.hm.poc.action.sos",
            "com.hm.poc.end.sos",
            "com.hytera.action.ACTION_KEYEVENT",
            "com.lolaage.keyEvent",
            "com.passion.keyevent.keycode",
            "com.pwithe.app.key.event.Action",
            "com.simware.ACTION_DOWN_LONG_PRESS",
            "com.simware.ACTION_DOWN_SINGLE_PRESS",
            "com.simware.ACTION_UP_LONG_PRESS",
            "com.simware.ACTION_UP_SINGLE_PRESS",
            "com.talkpod.b1.down",
            "com.talkpod.b1.long",
            "com.talkpod.b1.up",
            "com.talkpod.b2.down",
            "com.talkpod.b2.long",
            "com.talkpod.b2.up",
            "com.talkpod.channel.left",
            "com.talkpod.channel.right",
            "com.talkpod.ptt.down",
            "com.talkpod.ptt.long",
            "com.talkpod.ptt.up",
            "com.tonmx.app.key.event.Action",
            "com.yl.caution.light",
            "com.yl.operate.imp",
            "com.yl.ptt.keydown",
            "com.yl.ptt.keyup",
            "com.yl.sos.alert",
            "com.zello.intent.buttonSOS.down",
            "com.zello.intent.buttonSOS.up",
            "com.zello.ptt.down",
            "com.zello.ptt.up",
            "tangwei.intent.action.key_down",
            "tangwei.intent.action.key_up",
            "unipro.hotkey.back.down",
            "unipro.hotkey.back.long",
            "unipro.hotkey.back.up",
            "unipro.hotkey.f6.down",
            "unipro.hotkey.f6.long",
            "unipro.hotkey.f6.up",
            "unipro.hotkey.f7.down",
            "unipro.hotkey.f7.long",
            "unipro.hotkey.f7.up",
            "unipro.hotkey.f8.down",
            "unipro.hotkey.f8.long",
            "unipro.hotkey.f8.up",
            "unipro.hotkey.headset.ptt.down",
            "unipro.hotkey.headset.ptt.up",
            "unipro.hotkey.help.down",
            "unipro.hotkey.help.long",
            "unipro.hotkey.help.up",
            "unipro.hotkey.home.down",
            "unipro.hotkey.home.long",
            "unipro.hotkey.home.up",
            "unipro.hotkey.menu.down",
            "unipro.hotkey.menu.long",
            "unipro.hotkey.menu.up",
            "unipro.hotkey.p1.down",
            "unipro.hotkey.p1.long",
            "unipro.hotkey.p1.up",
            "unipro.hotkey.p2.down",
            "unipro.hotkey.p2.long",
            "unipro.hotkey.p2.up",
            "unipro.hotkey.p3.down",
            "unipro.hotkey.p3.long",
            "unipro.hotkey.p3.up",
            "unipro.hotkey.p4.down",
            "unipro.hotkey.p4.up",
            "unipro.hotkey.ptt.down",
            "unipro.hotkey.ptt.long",
            "unipro.hotkey.ptt.up",
            "unipro.hotkey.sos.down",
            "unipro.hotkey.sos.long",
            "unipro.hotkey.sos.up",
            "unipro.hotkey.tid.up",
            "unipro.hotkey.vb.down",
            "unipro.hotkey.vb.long",
            "unipro.hotkey.vb.up",
            "unipro.hotkey.vedio.down",
            "unipro.hotkey.vedio.long",
            "unipro.hotkey.vedio.up",
            "unipro.hotkey.volumedown.down",
            "unipro.hotkey.volumedown.up",
            "unipro.hotkey.volumeup.down",
            "unipro.hotkey.volumeup.up"
    };

    /**
     * Last SCO state from ACTION_SCO_AUDIO_STATE_UPDATED. It is static, so it survives the new
     * receiver that the next service start creates. It starts as DISCONNECTED, so
     * isScoDisConnected is true until the first update arrives.
     */
    private static int scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
    /**
     * Backs isShortPress. Every key-down sets it to true, and only longPressCallback firing sets
     * it to false. It stays false after the up until the next down.
     */
    private static boolean isShortPress = true;
    /** True while a key broadcast has been held past the long-press time. */
    public static boolean handleLongPress = false;

    /**
     * Main-looper handler that times the long press. trackPress always removes the Runnable before
     * posting it, so at most one timer is pending.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable longPressCallback = new Runnable() {
        @Override
        public void run() {
            // Runs LONG_PRESS_TIME after the last down unless an up removed it first. A down at 0
            // ms and an up at 400 ms keeps a short press; an up at 1500 ms comes after this ran,
            // so the press counts as long.
            isShortPress = false;
            handleLongPress = true;
        }
    };

    /**
     * Every action this receiver handles, for registering it.
     */
    public static IntentFilter createIntentFilter() {
        // A fresh filter per call. The tables are walked in order: PTT down, PTT up, SOS, app
        // actions, device keys.
        IntentFilter filter = new IntentFilter();
        for (String[] actions : new String[][]{PTT_DOWN_ACTIONS, PTT_UP_ACTIONS, SOS_ACTIONS, APP_ACTIONS, DEVICE_KEY_ACTIONS}) {
            for (String action : actions) {
                // The tables overlap. android.intent.action.PTT.down is in PTT_DOWN_ACTIONS and
                // DEVICE_KEY_ACTIONS, and the SCO constant equals the literal
                // android.media.ACTION_SCO_AUDIO_STATE_UPDATED in the device list. This check adds
                // each action once.
                if (!filter.hasAction(action)) {
                    filter.addAction(action);
                }
            }
        }
        return filter;
    }

    /**
     * True only for CONNECTED. CONNECTING counts as neither connected nor disconnected, so callers
     * can tell a pending link apart.
     */
    public static boolean isScoConnected() {
        return scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED;
    }

    public static boolean isScoConnecting() {
        return scoState == AudioManager.SCO_AUDIO_STATE_CONNECTING;
    }

    /**
     * ERROR counts as disconnected. So does a SCO update without the state extra, since onReceive
     * reads ERROR as the default.
     */
    public static boolean isScoDisConnected() {
        return scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED || scoState == AudioManager.SCO_AUDIO_STATE_ERROR;
    }

    /** Whether the last key held was released before the long-press time (true when none). */
    public static boolean isShortPress() {
        return isShortPress;
    }

    /**
     * Linear, exact, case-sensitive match. onReceive has already dropped a null action before any
     * call.
     */
    private static boolean isOneOf(String action, String[] actions) {
        for (String a : actions) {
            if (a.equals(action)) {
                return true;
            }
        }
        return false;
    }

    /** Key-down broadcasts start the long-press timer, key-up broadcasts end it. */
    private static void trackPress(String action) {
        // Classifies the action by its shape in lower case, so the naming styles of many senders
        // map onto down and up without a table.
        String lower = action.toLowerCase();
        // Down patterns, traced: com.jaltatix.ptt.down ends in .down;
        // com.altania.action.KEYEVENT_PTT_DOWN ends in _down; android.intent.action.PRESS_PTT_KEY
        // contains .press_; android.intent.action.DOWN_PTT_KEY contains .down_.
        // android.intent.action.LONG_PRESS_SOS_KEY has _press_ without the dot, so it matches
        // nothing.
        if (lower.endsWith(".down") || lower.endsWith("_down") || lower.contains(".press_") || lower.contains(".down_")) {
            isShortPress = true;
            handleLongPress = false;
            // A repeated down without an up restarts the full second instead of stacking a second
            // timer.
            handler.removeCallbacks(longPressCallback);
            handler.postDelayed(longPressCallback, LONG_PRESS_TIME);
        } else if (lower.endsWith(".up") || lower.endsWith("_up") || lower.contains(".up_")) {
            // Up patterns: android.intent.action.UP_PTT_KEY contains .up_, and com.zello.ptt.up
            // ends in .up. isShortPress is left as the timer set it, so readers after the release
            // still see whether the press was long. Actions matching neither pattern, such as
            // alk.hotkey.p1.long, change no press state.
            handler.removeCallbacks(longPressCallback);
            handleLongPress = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action has nothing to route, so it ends here before any state
        // changes.
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Log.i(TAG, "onReceive:" + action);
        // The SCO update only feeds onScoStateChanged, and every other action goes to trackPress.
        // Both run before the service check below, so SCO and press state stay current even while
        // PocService.Self is null.
        if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            onScoStateChanged(context, intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR));
        } else {
            trackPress(action);
        }
        // Without a running service no action is dispatched. PocService sets Self in onCreate and
        // clears it at the end of onDestroy.
        PocService service = PocService.Self;
        if (service == null) {
            return;
        }
        // The active handler is fetched again for each broadcast, so a handler change takes effect
        // on the next key.
        DeviceHandler deviceHandler = service.getDeviceHandler();
        // A handler that returns true has consumed the action, and nothing below runs. Without a
        // device handler, or when it returns false, the generic branches decide, and the first
        // match wins.
        if (deviceHandler != null && deviceHandler.onReceive(action, context, intent)) {
            return;
        }
        if (isOneOf(action, PTT_DOWN_ACTIONS)) {
            // OnStartPtt does nothing while PTT is disabled or already held. It speaks a notice
            // and stops when the client is offline or in neither a group nor a temporary group.
            service.OnStartPtt();
        } else if (isOneOf(action, PTT_UP_ACTIONS)) {
            service.OnEndPtt();
        } else if (isOneOf(action, SOS_ACTIONS)) {
            // sendSOSData speaks a not-logged-in notice when offline. Otherwise it sends the SOS
            // text, with the newest known position, to the active group, or to each buddy when no
            // group is active.
            service.sendSOSData();
        } else if ("com.jaltatix.voice.last".equals(action)) {
            service.playLastVoice();
        } else if ("com.jaltatix.group.previous".equals(action)) {
            // Group stepping wraps around the real groups and skips the buddy list. With the buddy
            // list at index 0 and groups at 1 to 3, next from index 3 gives 4, which is at least
            // the count of 4, so it wraps to index 1. With no real group it only speaks the
            // no-group notice.
            service.enterPreviousGroup();
        } else if ("com.jaltatix.group.next".equals(action)) {
            service.enterNextGroup();
        } else if ("com.jaltatix.set.account".equals(action)) {
            // Preset the account for the next login (MyStaticBroadcastReceiver does this while
            // the service does not run).
            String account = intent.getStringExtra("account");
            String password = intent.getStringExtra("password");
            // An empty extra leaves the stored value alone, so one broadcast can replace just the
            // account or just the password.
            if (!TextUtils.isEmpty(account)) {
                AndroidUtil.saveSharedPreferences(context, "Account", account);
            }
            if (!TextUtils.isEmpty(password)) {
                // Kept as the login screen keeps it: SHA-1 when passwords are stored encrypted.
                if (Config.EnableEncryptionPassword() && password.length() != 40) {
                    // A 40-character value is taken as a SHA-1 hex digest already (160 bits make
                    // 40 hex digits) and is stored as given. Any other length is hashed once, so a
                    // 6-character password is stored as its 40-character digest.
                    password = AndroidUtil.getSha1(password);
                }
                // Only stored here. The next OnLogin reads Account and Password from these
                // preferences and hands them to the engine.
                AndroidUtil.saveSharedPreferences(context, "Password", password);
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // A headset that has just connected may be a PTT accessory speaking SPP.
            MyBluetoothSPPManager.getInstance(service).tryConnectDevice();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // onScreenOff ends PTT only when the on-screen button was holding it. A key or headset
            // PTT stays held.
            service.onScreenOff();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // checkNetWork(false) shows a toast when no network is connected and speaks nothing.
            service.checkNetWork(false);
        }
    }

    /**
     * Keeps the SCO state and runs the SCO start or stop that BluetoothUtil left waiting while
     * SCO was connecting.
     */
    private void onScoStateChanged(Context context, int state) {
        Log.i(TAG, "onScoStateChanged:" + state + ",WaitingOperation:" + BluetoothUtil.WaitingOperation);
        // The state is stored before the waiting operation runs, so the SCO getters already report
        // it when startBluetoothSco or stopBluetoothSco below is called.
        scoState = state;
        // CONNECTING is intermediate. The waiting operation stays pending until CONNECTED,
        // DISCONNECTED or ERROR arrives.
        if (state == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
            return;
        }
        int waiting = BluetoothUtil.WaitingOperation;
        // Read and cleared before running, so one waiting operation runs at most once, however
        // many final-state updates follow.
        BluetoothUtil.WaitingOperation = BluetoothUtil.WaitingOperation_None;
        // The waiting start or stop runs whatever the final state is. A start left waiting is
        // tried again even when SCO ended in ERROR.
        if (waiting == BluetoothUtil.WaitingOperation_StartSco) {
            BluetoothUtil.startBluetoothSco(context);
        } else if (waiting == BluetoothUtil.WaitingOperation_StopSco) {
            BluetoothUtil.stopBluetoothSco(context);
        }
    }
}
