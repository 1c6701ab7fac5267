/*
 * Drives a three-line text screen and a status bar, switching between a main mode, a settings mode
 * handed to KirisunT60SettingView, and a phone-call mode. The ShowType field holds the mode:
 * updateContentView reads it to pick what the three marquee lines show, onKeyDown reads it to
 * route keys, and callPhone_T60 changes it as the phone state from MyPhoneStateListener moves
 * between ringing, off-hook and idle. Content comes from the PocService fetched from MainView on
 * each call, so most paths check it for null. The inner StatusBarView shares the inflated layout
 * and refreshes the signal, network, wifi, GPS, battery and clock widgets when updateStatusBarView
 * is called.
 */
package com.jaltatix.specialview;

import android.graphics.Typeface;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.User;
import com.jaltatix.listener.MyPhoneStateListener;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkUtils;
import com.jaltatix.view.DotImageView;
import com.jaltatix.view.MarqueeTextViewInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KirisunT60View {

    /**
     * The three display lines are typed as MarqueeTextViewInterface, but the constructor casts
     * them to TextView, so the layout must supply TextView subclasses that implement that
     * interface.
     */
    private MarqueeTextViewInterface TextView_info1;
    private MarqueeTextViewInterface TextView_info2;
    private MarqueeTextViewInterface TextView_info3;
    private View view;
    private MainView mainView;
    private StatusBarView statusBarView;
    private String Group, User;
    private Typeface typeFace;

    /**
     * Values for ShowType are 0 for main, 1 for settings and 2 for a phone call. Only settings is
     * tested through isShowSetting; the other two are compared directly.
     */
    public final static int ShowType_Main = 0;
    public final static int ShowType_ShowSetting = 1;

    public final static int showType_CallPhone = 2;

    private KirisunT60SettingView kirisunT60Setting_View;

    /**
     * The call icon gets its image once in the constructor, and only its visibility changes
     * afterwards: shown in call mode, hidden in the other two modes.
     */
    private DotImageView DotImageView_call;
    private static String TAG = KirisunT60View.class.getSimpleName();


    public KirisunT60View(MainView mainView) {


        this.mainView = mainView;
        // The layout is inflated without a parent, so the caller must attach the view returned by
        // getView; every findViewById below, including StatusBarView's, searches this tree.
        this.view = mainView.getLayoutInflater().inflate(R.layout.supersimple_kirisun, null);

        TextView_info1 = (MarqueeTextViewInterface) view.findViewById(R.id.TextView_info1);
        TextView_info2 = (MarqueeTextViewInterface) view.findViewById(R.id.TextView_info2);
        TextView_info3 = (MarqueeTextViewInterface) view.findViewById(R.id.TextView_info3);

        // StatusBarView loads the same asset font again, so both parts of the screen use one
        // typeface.
        typeFace = Typeface.createFromAsset(mainView.getAssets(), "fonts/Greek.ttf");

        ((TextView) TextView_info1).setTypeface(typeFace);
        ((TextView) TextView_info2).setTypeface(typeFace);
        ((TextView) TextView_info3).setTypeface(typeFace);

        // This must be built after inflation because it looks up its widgets in this view.
        statusBarView = new StatusBarView(mainView, view);

        Group = mainView.getString(R.string.group) + ":";
        User = mainView.getString(R.string.User) + ":";

        // The settings screen receives a reference to this object, and it takes over drawing and
        // keys while ShowType equals ShowType_ShowSetting.
        kirisunT60Setting_View = new KirisunT60SettingView(mainView, this);


        DotImageView_call = (DotImageView) view.findViewById(R.id.DotImageView_call);
        DotImageView_call.setAssetImage("DotMatrixIcon/callmiss_12x12.png");


    }

    public View getView() {
        return this.view;
    }

    /**
     * Only the status bar is refreshed; the three text lines keep their text.
     */
    public void updateStatusBarView() {
        Log.d(TAG, "updateStatusBarView");
        statusBarView.updateView();
    }


    /**
     * Redraws according to ShowType. In settings mode the settings view draws and the call icon is
     * hidden. In main mode the three lines are filled only when a PocService exists; if it is null
     * they keep their previous text. The string argument reaches doDrawText2 and is shown only
     * while offline.
     */
    public void updateContentView(String string) {
        Log.d(TAG, "updateContentView：" + string + ":" + this.ShowType + ":" + this.DotImageView_call);
        if (isShowSetting()) {
            kirisunT60Setting_View.updateContentView();
            AndroidUtil.setViewVisibility(DotImageView_call, View.GONE);

        } else {
            if (this.ShowType == KirisunT60View.ShowType_Main) {

                PocService pocService = mainView.getService();

                AndroidUtil.setViewVisibility(DotImageView_call, View.GONE);
                if (pocService != null) {

                    doDrawText1();
                    doDrawText2(string);
                    // Passing null clears the third line in main mode.
                    drawText3(null);
                }
            } else if (this.ShowType == KirisunT60View.showType_CallPhone) {

                int phoneState = MyPhoneStateListener.getLastState();

                MyPhoneStateListener.getPhoneNumber();

                if (phoneState == TelephonyManager.CALL_STATE_RINGING) {

                    drawText2(mainView.getString(R.string.IncomingCall));
                } else if (phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {

                    drawText2(mainView.getString(R.string.OnTheCall));

                }

                drawText1(MyPhoneStateListener.getPhoneNumber());
                drawText3(mainView.getString(R.string.HangUp));
                DotImageView_call.setVisibility(View.VISIBLE);


            }
        }

    }


    private void doDrawText1() {

        PocService pocService = mainView.getService();

        if (pocService.isOnLine()) {

            if (PocService.ShowType == 1 || pocService.HasTmpGroup()) {
                if (pocService.isInGroup()) {

                    drawText1(Group + pocService.GetActiveGroupName());
                } else {
                    drawText1(Group + pocService.getString(R.string.notInGroup));
                }
            } else {


                if (pocService.isInGroup()) {
                    if (pocService.getUserFilter().length() > 0) {
                        drawText1(pocService.getString(R.string.PleaseSelectUser) + "(" + pocService.getUserFilter() + ")");
                    } else {
                        drawText1(pocService.getString(R.string.PleaseSelectUser));
                    }
                } else {
                    drawText1(Group + pocService.getString(R.string.notInGroup));
                }


            }
        } else {
            drawText1(Group + pocService.getString(R.string.notInGroup));
        }
    }

    //第二行提示文字
    private void doDrawText2(String string) {

        PocService pocService = mainView.getService();
        if (pocService.isOnLine()) {


            if (pocService.getTalkInfo() != null) {

                drawText2(pocService.getTalkInfo());
            } else {

                if (PocService.ShowType == 1 || pocService.HasTmpGroup()) {

                    drawText2(pocService.getString(R.string.FreeRightOfSpeech));
                } else {


                    if (pocService.getOnlineUserCount(pocService.getShowGroupIdx()) > 0) {


                        if (pocService.getSelectedUserId() > 0) {

                            User u = pocService.getUser(pocService.getSelectedUserId());
                            if (u != null) {
                                drawText2(User + u.getName());
                            } else {

                                drawText2(pocService.getString(R.string.FreeRightOfSpeech));
                            }
                        } else {
                            drawText2(pocService.getString(R.string.FreeRightOfSpeech));
                        }
                    } else {
                        drawText2(pocService.getString(R.string.NoOnlineUser));
                    }
                }
            }

        } else {
            // Offline, a message passed in from updateContentView replaces the not-logged-in text;
            // null selects that default text.
            if (string != null) {

                drawText2(string);
            } else {

                drawText2(pocService.getString(R.string.nowIsNotLogged));
            }
        }

    }


    /**
     * The three draw helpers only log and set text and hold no state, so each redraw fully
     * replaces a line.
     */
    private void drawText1(String string) {

        Log.i("drawText1", string);

        TextView_info1.setText(string);

    }


    private void drawText2(String string) {
        Log.i("drawText2", string);

        TextView_info2.setText(string);
    }

    private void drawText3(String string) {
        Log.i("drawText3", string);


        TextView_info3.setText(string);
    }


    /**
     * Routes keys in a fixed priority: an active phone call, then the settings screen, then
     * main-mode handling. Returning true consumes the key. Main-mode keys return false even after
     * acting, so the caller also sees them.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        Log.i(TAG, "keyCode: " + keyCode);

        int action = event.getAction();

        // While PocService reports a phone call, every key is consumed, so none reaches the
        // settings or main handling below. On release, 82 (KEYCODE_MENU) answers the call and 4
        // (KEYCODE_BACK) hangs up.
        if (mainView.getService().isCallPhone()) {
            if (action == KeyEvent.ACTION_UP) {
                if (keyCode == 82) {
                    answerPhone();
                } else if (keyCode == 4) {
                    endPhone();
                }

            }
            return true;

        }
        // This check comes after the call branch, so call keys take precedence even when settings
        // was open.
        if (isShowSetting()) {
            return kirisunT60Setting_View.onKeyDown(keyCode, event);
        }

        PocService pocService = mainView.getService();

        if (pocService == null)
            return true;
        // Auto-repeat events are swallowed, so holding a key moves the selection only once.
        if (event.getRepeatCount() > 0) {
            return true;
        }


        // Main-mode actions run only on key release; down events fall through to return false.
        if (action == KeyEvent.ACTION_UP) {

            // Up and down move the user selection in single-call mode when HasTmpGroup() is false;
            // otherwise, and only when PocService.ShowType is 1, they move between groups.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                //选择上一个用户
                if (pocService.isSingleCallMode() && !pocService.HasTmpGroup()) {
                    pocService.selectPreviousUser();
                } else if (PocService.ShowType == 1) {
                    pocService.enterPreviousGroup();
                }

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                //选择下一个用户
                if (pocService.isSingleCallMode() && !pocService.HasTmpGroup()) {
                    pocService.selectNextUser();
                } else if (PocService.ShowType == 1) {
                    pocService.enterNextGroup();
                }

            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                //单呼选择的用户

                if (pocService.isSingleCallMode() && !pocService.HasTmpGroup()) {
                    // Menu calls the selected user in single-call mode, or with
                    // PocService.ShowType 1 switches into single mode.
                    pocService.singleCallSelectedUser();
                } else if (PocService.ShowType == 1) {

                    pocService.enterSingleMode();
                }

            } else if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Back acts as a backspace on the digit filter when PocService.ShowType is 2 or 3:
                // filter "123" becomes "12". With an empty filter, or when HasTmpGroup() is true,
                // it toggles single-call mode instead.
                if (PocService.ShowType == 3 || PocService.ShowType == 2) {
                    if (pocService.HasTmpGroup()) {

                        pocService.switchSingleCallMode();
                    } else {
                        if (pocService.getUserFilter().length() > 0) {
                            pocService.setUserFilter(pocService.getUserFilter().substring(0, pocService.getUserFilter().length() - 1));
                        } else {
                            pocService.switchSingleCallMode();
                        }
                    }
                }
            } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // Digits extend the user filter under the same ShowType 2 or 3 and HasTmpGroup()
                // false conditions, and only in single-call mode. Keys that
                // AndroidUtil.getKeyboardChar maps to null are ignored.
                if (PocService.ShowType == 3 || PocService.ShowType == 2) {
                    if (!pocService.HasTmpGroup()) {


                        String keyChar = AndroidUtil.getKeyboardChar(keyCode);
                        if (keyChar != null) {
                            if (pocService.isSingleCallMode() && !pocService.HasTmpGroup()) {
                                pocService.AddUserFilterCode(keyChar);
                            }
                        }
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_POUND) {
                // Pound opens settings: the mode flag is set and the settings view reset before
                // MainView is asked to redraw with a null message.
                setShowType(ShowType_ShowSetting);
                kirisunT60Setting_View.reset();
                mainView.updateSpecialViewContent(null);

            } else if (keyCode == KeyEvent.KEYCODE_F2) {
                mainView.getService().OnEndPtt();

            }
        }


        return false;
    }


    /**
     * Only the mode flag changes; nothing is redrawn until updateContentView runs.
     */
    public void setShowType(int ShowType) {
        Log.i(TAG, "setShowType:" + ShowType);

        this.ShowType = ShowType;
    }


    /**
     * Logs and returns whether the settings screen currently owns drawing and keys.
     */
    public boolean isShowSetting() {

        boolean b = this.ShowType == ShowType_ShowSetting;
        Log.i(TAG, "isShowSetting: " + b);


        return this.ShowType == ShowType_ShowSetting;
    }

    /**
     * Holds the phone state from the previous callPhone_T60 call and starts as idle. It lets an
     * idle report leave call mode only once, and answerPhone reads it to tell whether a ringing
     * call is being answered.
     */
    private int t60LastPhoneState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Entry point for phone-state changes, reached through SpecialViewManager.specialCallPhone.
     * Ringing or off-hook enters call mode and sets PocService's call flag, which makes onKeyDown
     * capture keys. Idle after a non-idle state returns to main mode and sets the settings view's
     * own type to 1. For example, reports of ringing, off-hook, idle, idle leave call mode on the
     * third report only. The screen is redrawn on every call.
     */
    public void callPhone_T60() {

        int phoneState = MyPhoneStateListener.getLastState();
        if (phoneState == TelephonyManager.CALL_STATE_RINGING) {

            setShowType(KirisunT60View.showType_CallPhone);
            mainView.getService().setCallPhone(true);
        } else if (phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
            setShowType(KirisunT60View.showType_CallPhone);
            mainView.getService().setCallPhone(true);

        } else if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
            if (t60LastPhoneState != TelephonyManager.CALL_STATE_IDLE) {
                setShowType(KirisunT60View.ShowType_Main);
                kirisunT60Setting_View.setShowType(1);

            }

        }

        updateContentView(null);
        // The state is stored after the redraw, so the next call compares against it.
        t60LastPhoneState = phoneState;

    }

    /**
     * Starts in main mode; every method above uses this field.
     */
    private int ShowType = ShowType_Main;


    /**
     * Status-bar widgets inside the same inflated layout. Each update method reads its source and
     * swaps a DotImageView asset or toggles visibility; values outside the handled range leave the
     * previous image.
     */
    class StatusBarView {

        private View view;
        private MainView mainView;
        private DotImageView DotImageView_signal;
        private TextView TextView_netType;
        private DotImageView DotImageView_wifi;
        private DotImageView DotImageView_gps;
        private TextView TextView_time;
        private DotImageView DotImageView_battery;


        public StatusBarView(MainView mainView, View view) {
            this.view = view;
            this.mainView = mainView;


            DotImageView_signal = (DotImageView) view.findViewById(R.id.DotImageView_signal);

            TextView_netType = (TextView) view.findViewById(R.id.TextView_netType);
            DotImageView_wifi = (DotImageView) view.findViewById(R.id.DotImageView_wifi);
            DotImageView_gps = (DotImageView) view.findViewById(R.id.DotImageView_gps);
            // GPS and battery get a starting image here; updateGpsStatus later sets the GPS
            // visibility, and updateBatteryLevel sets the battery image.
            DotImageView_gps.setAssetImage("DotMatrixIcon/gps_10x12.png");


            TextView_time = (TextView) view.findViewById(R.id.TextView_time);

            DotImageView_battery = (DotImageView) view.findViewById(R.id.DotImageView_battery);
            DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_4.png");


            Typeface typeFace = Typeface.createFromAsset(mainView.getAssets(), "fonts/Greek.ttf");

            TextView_netType.setTypeface(typeFace);
            TextView_time.setTypeface(typeFace);
        }


        /**
         * Refreshes every indicator. Each one writes only its own widget, so the order does not
         * affect the result.
         */
        public void updateView() {

            updateBatteryLevel();
            updateSingalLevel();
            updateNetWorkStatus();
            updateGpsStatus();
            updateWifiLevel();
            updateTime();
        }

        public void updateTime() {

            // Formats 24-hour hours and minutes in the default time zone, for example 14:05; a new
            // formatter is created on each call.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String time = sdf.format(new Date(System.currentTimeMillis()));
            TextView_time.setText(time);

            Log.i(TAG, "updateTime:" + time);
        }

        public void updateWifiLevel() {

            // Levels 1 to 3 map to their own images and level 4 reuses image 3. A value above 4
            // keeps the icon visible with its previous image, and 0 or less hides it while keeping
            // its layout space.
            int wifiStatus = AndroidUtil.getWifiState(mainView);
            Log.i(TAG, "updateWifiLevel:" + wifiStatus);

            if (wifiStatus > 0) {
                DotImageView_wifi.setVisibility(View.VISIBLE);
                if (wifiStatus == 1) {
                    DotImageView_wifi.setAssetImage("DotMatrixIcon/wifi_12x12_1.png");
                } else if (wifiStatus == 2) {
                    DotImageView_wifi.setAssetImage("DotMatrixIcon/wifi_12x12_2.png");
                } else if (wifiStatus == 3) {

                    DotImageView_wifi.setAssetImage("DotMatrixIcon/wifi_12x12_3.png");
                } else if (wifiStatus == 4) {

                    DotImageView_wifi.setAssetImage("DotMatrixIcon/wifi_12x12_3.png");
                }
            } else if (wifiStatus <= 0) {
                DotImageView_wifi.setVisibility(View.INVISIBLE);
            }
        }

        public void updateGpsStatus() {

            PocService pocService = mainView.getService();

            // With no service yet, the GPS icon keeps its current visibility.
            if (pocService != null) {

                boolean openState = pocService.isGpsGetLocation();
                Log.i(TAG, "updateGpsStatus:" + openState);

                if (openState == true) {
                    DotImageView_gps.setVisibility(View.VISIBLE);
                } else {
                    DotImageView_gps.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void updateNetWorkStatus() {

            String netWorkString = NetworkUtils.getNetWorkString(mainView);
            Log.i(TAG, "updateNetWorkStatus:" + netWorkString);
            // An empty network string hides the label. The string must not be null, because
            // isEmpty is called on it.
            if (netWorkString.isEmpty()) {
                TextView_netType.setVisibility(View.INVISIBLE);
            } else {
                TextView_netType.setVisibility(View.VISIBLE);
                TextView_netType.setText(netWorkString);
            }


        }

        //更新信号强弱
        public void updateSingalLevel() {
            // Level 0 or below shows the empty-signal image and 1 to 4 show their own images;
            // anything above 4 leaves the icon unchanged.
            int signalLevel = StatusBarInfo.getSignalLevel();

            Log.i(TAG, "SingalLevel:" + signalLevel);

            if (signalLevel <= 0) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_0.png");
            } else if (signalLevel == 1) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_1.png");
            } else if (signalLevel == 2) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_2.png");

            } else if (signalLevel == 3) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_3.png");
            } else if (signalLevel == 4) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_4.png");

            }
        }


        public void updateBatteryLevel() {

            boolean bIsCharging = StatusBarInfo.isIsCharging();

            Log.i(TAG, "updateBatteryLevel:isIsCharging:" + bIsCharging);

            // Charging takes precedence, and the battery level is not read at all while charging.
            if (bIsCharging) {
                DotImageView_battery.setAssetImage("DotMatrixIcon/charging.png");
            } else {


                int batteryLevel = StatusBarInfo.getBatteryLevel();

                Log.i(TAG, "updateBatteryLevel:BatteryLevel:" + batteryLevel);


                // Levels 5 and 4 share the full image; values outside 0 to 5 leave the previous
                // image.
                if (batteryLevel == 5 || batteryLevel == 4) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_4.png");
                } else if (batteryLevel == 3) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_3.png");
                } else if (batteryLevel == 2) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_2.png");
                } else if (batteryLevel == 1) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_1.png");
                } else if (batteryLevel == 0) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_0.png");
                }
            }
        }


    }


    /**
     * Answers a ringing call through the hidden ServiceManager and the internal ITelephony binder,
     * reaching both by reflection. The line-2 update runs only after the invoke returns, so a
     * failure leaves the screen unchanged; every exception is printed and swallowed.
     */
    private void answerPhone() {


        //通过反射从android.os.ServiceManager取得电话服务
        try {
            Class<?> c = Class.forName("android.os.ServiceManager");
            Method m = c.getMethod("getService", String.class);
            Object bindService = m.invoke(null, "phone");
            ITelephony iTelephony = ITelephony.Stub.asInterface((IBinder) bindService);
            // Android 15's ITelephony no longer declares it: the device's own framework does
            ITelephony.class.getMethod("answerRingingCall").invoke(iTelephony);

            // Shows the on-call text at once when the last reported state was ringing and call
            // mode is active, rather than waiting for the off-hook report.
            if (t60LastPhoneState == TelephonyManager.CALL_STATE_RINGING && ShowType == showType_CallPhone) {

                drawText2(mainView.getString(R.string.OnTheCall));
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hangs up the same way through endCall. Only the four reflection exceptions are caught, so
     * any runtime exception from these steps reaches onKeyDown's caller.
     */
    private void endPhone() {

        try {
            Class<?> c = Class.forName("android.os.ServiceManager");
            Method m = c.getMethod("getService", String.class);
            Object bindService = m.invoke(null, "phone");
            ITelephony iTelephony = ITelephony.Stub.asInterface((IBinder) bindService);
            ITelephony.class.getMethod("endCall").invoke(iTelephony);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


    }


}
