/*
 * Maps hotkey broadcasts (PTT, two programmable keys, SOS and a rotary knob) to service actions
 * and simulated key presses, and binds to an external update service used for APK installs. The
 * knob has two modes held in the static CurrentKnobFunction: in custom mode, rotation sends D-pad
 * presses, and in volume mode it changes the volume. Each knob release schedules an Enter press
 * 500 ms later. The release is also passed to the multi-click detector, whose callback flips the
 * mode and cancels that pending Enter. Binding starts in the constructor, and updateApk depends on
 * mIUpdateService having been set by the connection callback.
 */
package com.jaltatix.device.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MultipleClickDetectionUtil;
import com.ztegota.mcptt.update.IUpdateService;

/**
 *
 * 高达E320
 * <p>
 *
 */

public class GaoDaE320 extends DeviceHandler {
    private static final String TAG = GaoDaE320.class.getSimpleName();
    /**
     * Mode values compared against CurrentKnobFunction; only these two are ever assigned.
     */
    public static final int KnobFunction_ChangeVolume = 1;
    public static final int KnobFunction_Custom = 2;
    /**
     * Static, so the knob mode is shared by every instance and survives re-creating the handler
     * within the same process. It starts in custom mode.
     */
    private static int CurrentKnobFunction = KnobFunction_Custom;
    /**
     * Action of the explicit binding intent; startUpdateService pairs it with the target package.
     */
    private final String UPDATESERVICEINTENT = "com.ztegota.mcptt.update.updateservice_aidl";
    private ServiceConnection mServiceConnUpdate;
    /**
     * Set in onServiceConnected and reset to null on disconnect; it stays null until binding
     * completes.
     */
    private IUpdateService mIUpdateService;
    private SendEnterKeyCallBack sendEnterKeyCallBack;
    private ChangeKnobFunctionCallBack changeKnobFunctionCallBack;

    public GaoDaE320(PocService service) {
        super(service);

        mServiceConnUpdate = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iService) {
                Log.i(TAG, "onServiceConnected");
                mIUpdateService = IUpdateService.Stub.asInterface(iService);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "onServiceDisconnected");
                mIUpdateService = null;
            }
        };

        // Binding begins at construction so the update service can be connected before updateApk
        // is needed.
        startUpdateService();
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("alk.hotkey.ptt.down") || action.equals("alk.hotkey.ear.ptt.down")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("alk.hotkey.ptt.up") || action.equals("alk.hotkey.ear.ptt.up")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("alk.hotkey.p1.down")) {
            return true;
        } else if (action.equals("alk.hotkey.p1.long")) {
            return true;
        } else if (action.equals("alk.hotkey.p1.up")) {
            // The first programmable key's up action acts only while the screen is on and the main
            // view has window focus. On the group view it shows the simple login view; elsewhere
            // it calls changeShowType(1).
            if (AndroidUtil.isScreenOn(context)
                    && service.getMainView() != null
                    && service.getMainView().hasWindowFocus()) {
                if (service.getMainView().getContentView() == service.getMainView().getGroupViewManager().getView()) {
                    service.getMainView().showSimpleLoginView();
                } else {
                    service.changeShowType(1);
                }
            }
            return true;
        } else if (action.equals("alk.hotkey.p2.down")) {
            return true;
        } else if (action.equals("alk.hotkey.p2.long")) {
            return true;
        } else if (action.equals("alk.hotkey.p2.up")) {
            if (AndroidUtil.isScreenOn(context)
                    && service.getMainView() != null
                    && service.getMainView().hasWindowFocus()) {
                // The second programmable key's release is turned into a Back key press, again
                // only while the app's view is focused.
                AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
            return true;
        } else if (action.equals("alk.hotkey.sos.down")) {
            return true;
        } else if (action.equals("alk.hotkey.sos.long")) {
            // SOS is sent only on a long press; the down and up actions are consumed without
            // action.
            service.sendSOSData();
            return true;
        } else if (action.equals("alk.hotkey.sos.up")) {
            return true;
        } else if (action.equals("alk.hotkey.rotary.down")) {
            return true;
        } else if (action.equals("alk.hotkey.rotary.long")) {
            // A long press on the knob opens the menu, but only when the group view is the current
            // content.
            if (AndroidUtil.isScreenOn(context)
                    && service.getMainView() != null
                    && service.getMainView().hasWindowFocus()) {
                if (service.getMainView().getContentView() == service.getMainView().getGroupViewManager().getView()) {
                    service.getMainView().getGroupViewManager().showMenu();
                }
            }
            return true;
        } else if (action.equals("alk.hotkey.rotary.up")) {
            // Every release reschedules the Enter press. The release is also handed to the
            // multi-click detector with 2 and 300 as parameters. When that detector runs
            // ChangeKnobFunctionCallBack, the callback removes the pending Enter, so a press that
            // switches modes does not also select an item.
            postDelayedSendEnterKeyCallBack(500);
            if (changeKnobFunctionCallBack == null) {
                changeKnobFunctionCallBack = new ChangeKnobFunctionCallBack();
            }
            MultipleClickDetectionUtil.onReveive(action, 2, 300, changeKnobFunctionCallBack);
            return true;
        } else if (action.equals("alk.hotkey.rotary.left")) {
            // Turning left sends D-pad down in custom mode and raises the volume by one step in
            // volume mode. Each volume change also triggers the service's volume feedback.
            if (CurrentKnobFunction == KnobFunction_Custom) {
                if (AndroidUtil.isScreenOn(context)
                        && service.getMainView() != null
                        && service.getMainView().hasWindowFocus()) {
                    AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
                }
            } else if (CurrentKnobFunction == KnobFunction_ChangeVolume) {
                AndroidUtil.RaiseVolume(context, 1);
                service.postPlayVolumeChangeVoiceCallBack();
            }
            return true;
        } else if (action.equals("alk.hotkey.rotary.right")) {
            // Turning right is the mirror image: D-pad up in custom mode, or one step lower in
            // volume mode.
            if (CurrentKnobFunction == KnobFunction_Custom) {
                if (AndroidUtil.isScreenOn(context)
                        && service.getMainView() != null
                        && service.getMainView().hasWindowFocus()) {
                    AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                }
            } else if (CurrentKnobFunction == KnobFunction_ChangeVolume) {
                AndroidUtil.LowerVolume(context, 1);
                service.postPlayVolumeChangeVoiceCallBack();
            }
            return true;
        }

        return false;
    }

    public void postDelayedSendEnterKeyCallBack(long delayMillis) {
        // The old runnable is removed before posting, so repeated calls leave at most one pending
        // Enter, firing delayMillis after the latest call.
        service.getHandler().removeCallbacks(sendEnterKeyCallBack);
        if (sendEnterKeyCallBack == null) {
            sendEnterKeyCallBack = new SendEnterKeyCallBack();
        }
        service.getHandler().postDelayed(sendEnterKeyCallBack, delayMillis);
    }

    public void removeSendEnterKeyCallBack() {
        service.getHandler().removeCallbacks(sendEnterKeyCallBack);
    }

    /**
     * Static, so the knob mode can be read without a handler instance.
     */
    public static int getCurrentKnobFunction() {
        return CurrentKnobFunction;
    }

    class SendEnterKeyCallBack implements Runnable {

        @Override
        public void run() {
            AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
        }
    }

    class ChangeKnobFunctionCallBack implements Runnable {

        @Override
        public void run() {
            // Flips between the two modes, then refreshes the LED and plays the turn sound. It
            // also cancels the pending Enter from the same release.
            if (CurrentKnobFunction == KnobFunction_Custom) {
                CurrentKnobFunction = KnobFunction_ChangeVolume;
            } else if (CurrentKnobFunction == KnobFunction_ChangeVolume) {
                CurrentKnobFunction = KnobFunction_Custom;
            }
            service.getLedManager().setGaoDaE320Led();
            service.getSoundPlayManager().playRaw(R.raw.turn);
            removeSendEnterKeyCallBack();
        }
    }

    private void startUpdateService() {
        Log.i(TAG, "startUpdateService");
        {
            // An explicit intent with the package set. BIND_AUTO_CREATE starts the update service
            // if it is not already running.
            Intent i = new Intent();
            i.setAction(UPDATESERVICEINTENT);
            i.setPackage("com.ztegota.mcptt.update");
            service.bindService(i, mServiceConnUpdate,
                    service.BIND_AUTO_CREATE);
        }
    }

    /**
     * Hands the file path to the bound service for a silent install. A RemoteException is only
     * logged, so the caller gets no signal of failure, and the success log is written only after
     * the call returns.
     */
    public void updateApk(String path) {
        try {
            mIUpdateService.silentInstall(path);
            Log.i(TAG, "updateApk:" + path);
        } catch (RemoteException e) {
            Log.i(TAG, "updateApk:" + e.getMessage());
        }
    }

}
