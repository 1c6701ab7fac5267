/*
 * Builds and drives a dot-matrix style screen for a push-to-talk client. The constructor inflates
 * one layout, binds three text rows with their icons and an inner status bar, and hides the
 * divider lines and the status bar when AndroidUtil reports the package com.android.te300k as
 * present. Callers refresh the screen through updateName (row 1), updateContentView (rows 2 and 3)
 * and updateStatusBarView, and each reads live state from the PocService that MainView returns.
 * onKeyDown turns released keys into service actions such as stepping through users or groups,
 * starting a single call or editing the user filter. It picks the action from the service's
 * single-call mode, its temporary-group state and the static PocService.ShowType.
 */
package com.jaltatix.specialview;

import android.graphics.Typeface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkUtils;
import com.jaltatix.view.DotImageView;
import com.jaltatix.view.MarqueeTextViewInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TeloTE300View {
    private static String TAG = TeloTE300View.class.getSimpleName();
    private View view;
    private MainView mainView;
    private MarqueeTextViewInterface TextView_info2;
    private MarqueeTextViewInterface TextView_info3;

    private ImageView ImageView_title1;
    private ImageView ImageView_title2;
    private ImageView ImageView_title3;

    private Typeface typeFace;

    private StatusBarView statusBarView;

    private String Group;
    private String User;
    private String Name;

    private MarqueeTextViewInterface TextView_info1;

    private View line1 ;
    private View line2 ;


    public TeloTE300View(MainView mainView) {
        this.mainView = mainView;
        // Inflated with no parent, so the caller decides where the root goes by attaching the view
        // from getView.
        view = mainView.getLayoutInflater().inflate(R.layout.supersimple_telote300k, null);
        this.TextView_info2 = view.findViewById(R.id.TextView_info2);
        this.TextView_info3 = view.findViewById(R.id.TextView_info3);
        this.TextView_info1 = view.findViewById(R.id.TextView_info1);
        this.ImageView_title1 = view.findViewById(R.id.ImageView_title1);
        this.ImageView_title2 = view.findViewById(R.id.ImageView_title2);
        this.ImageView_title3 = view.findViewById(R.id.ImageView_title3);

        this.line1 = view.findViewById(R.id.line1);
        this.line2 = view.findViewById(R.id.line2);

        // The fields are typed as MarqueeTextViewInterface but cast to TextView here, so the
        // layout's views must be TextView subclasses that also implement that interface, or these
        // casts throw ClassCastException.
        typeFace = Typeface.DEFAULT_BOLD;
        ((TextView)TextView_info2).setTypeface(typeFace);
        ((TextView)TextView_info3).setTypeface(typeFace);
        ((TextView)TextView_info1).setTypeface(typeFace);

        // The inner StatusBarView constructor reads the outer view and typeFace, so it has to run
        // after inflation and after typeFace is set; created before inflation, it would fail on
        // the null view.
        this.statusBarView = new StatusBarView();

        // Each label gets a colon appended; User is the prefix that doDrawText3 puts before a
        // selected user's name in row 3.
        this.Group = mainView.getString(R.string.group) + ":";
        this.User = mainView.getString(R.string.User) + ":";
        this.Name = mainView.getString(R.string.name) + ":";

        // The same package check also hides the status bar and skips its refreshes, so on such
        // devices the content rows stand without dividers or status icons.
        if(existTE300Setting()){
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        // Starting icons; doDrawText3 later swaps the row-3 icon between mic, search and info
        // depending on state.
        ImageView_title1.setImageResource(AndroidUtil.getDrawableResourceId("user_black"));
        ImageView_title2.setImageResource(AndroidUtil.getDrawableResourceId("group_black"));
        ImageView_title3.setImageResource(AndroidUtil.getDrawableResourceId("mic_black"));

    }
    /**
     * The check is made again on every call rather than cached here, so the constructor,
     * updateStatusBarView and the back key each see the package state current at that moment.
     */
    private boolean existTE300Setting(){
        if(AndroidUtil.isPackageExist(mainView,"com.android.te300k")){
            return  true;
        }
        return false;
    }
    public View getView() {
        return view;
    }

    public void updateStatusBarView() {
        Log.d(TAG, "updateStatusBarView");
        // The status bar is refreshed only when the package is absent, matching the constructor,
        // which hides it when the package is present.
        if(!existTE300Setting()){
            statusBarView.updateView();
        }
    }

    /**
     * With no service, nothing is redrawn and rows 2 and 3 keep their previous text. TalkInfo may
     * be null; it is only shown when the service is offline or has no network.
     */
    public void updateContentView(String TalkInfo) {
        Log.d(TAG, "updateContentView：" + TalkInfo);
        if (mainView.getService() != null) {
            doDrawText2();
            doDrawText3(TalkInfo);
        }
    }
    /**
     * Row 1 shows the user's own name when online and a not-logged message otherwise; with no
     * service the row is left unchanged.
     */
    public void updateName() {
        Log.d(TAG, "updateName");
        PocService service = mainView.getService();
        if (service != null) {
            if( service.isOnLine()) {
                drawText1(service.GetSelfName());
            }else{
                drawText1(service.getString(R.string.nowIsNotLogged));
            }
        }
    }
    /**
     * Needs a non-null service, which updateContentView checks before calling. For example, with
     * ShowType 2, no temporary group, in a group and a user filter of "12", row 2 reads the
     * select-user prompt followed by "(12)"; with ShowType 1 it shows the active group's name.
     */
    private void doDrawText2(){
        PocService service = mainView.getService();
        if( service.isOnLine()) {
            if (PocService.ShowType == 1||service.HasTmpGroup()) {
                if (service.isInGroup()){
                    drawText2(service.GetActiveGroupName());
                }else{
                    drawText2(service.getString(R.string.notInGroup));
                }

            } else {
                if (service.isInGroup()) {
                    if( service.getUserFilter().length()>0){
                        drawText2(service.getString(R.string.PleaseSelectUser)+"("+service.getUserFilter()+")");
                    }else{
                        drawText2(service.getString(R.string.PleaseSelectUser));
                    }

                } else{
                    drawText2(service.getString(R.string.notInGroup));
                }
            }
        }else{
            drawText2(service.getString(R.string.notInGroup));
        }
    }
    /**
     * The mic icon is reset first so that a search or info icon from an earlier state does not
     * stay on screen. Service talk info comes first, then the idle or selection texts; the
     * caller's TalkInfo is used only when offline or without network.
     */
    private  void doDrawText3(String TalkInfo){
        ImageView_title3.setImageResource(AndroidUtil.getDrawableResourceId("mic_black"));
        PocService service = mainView.getService();
        if (service.isOnLine() && service.getNetWorkState()) {
            if( service.getTalkInfo()!=null){
                drawText3(service.getTalkInfo());
            }else{
                if( PocService.ShowType==1||service.HasTmpGroup()) {
                    drawIdleText3(service);
                } else {
                    // The online-user count is taken for the group index the service is currently
                    // showing; when it is zero, row 3 shows the no-online-user text with the
                    // search icon instead of idle text.
                    if ( service.getOnlineUserCount(service.getShowGroupIdx())>0){
                        if( service.getSelectedUserId()>0) {
                            // In this declaration User names the entity type, while User + in the
                            // next branch is the String field, because Java resolves type and
                            // variable names separately.
                            User selUser  = service.getUser(service.getSelectedUserId());
                            // If no user is found for the selected id, row 3 falls back to the
                            // idle text, just as it does when no user is selected (id 0 or less).
                            if (selUser!= null) {
                                ImageView_title3.setImageResource(AndroidUtil.getDrawableResourceId("search_black"));
                                drawText3(User+selUser.getName());
                            }else {
                                drawIdleText3(service);
                            }
                        }else {
                            drawIdleText3(service);
                        }
                    }else{
                        ImageView_title3.setImageResource(AndroidUtil.getDrawableResourceId("search_black"));
                        drawText3(service.getString(R.string.NoOnlineUser));
                    }
                }
            }

        } else {
            if (TalkInfo != null) {
                ImageView_title3.setImageResource(AndroidUtil.getDrawableResourceId("info_black"));
                drawText3(TalkInfo);
            } else {
                // Exact, case-sensitive match on the device model string; any other model shows
                // the free-speech text when there is no TalkInfo.
                if (Build.MODEL.equals("TELO_TE300K")) {
                    drawText3(service.getString(R.string.offline));
                } else {
                    drawText3(service.getString(R.string.FreeRightOfSpeech));
                }
            }
        }
    }

    // The TE300K shows "online" where other models show the free-speech hint
    private void drawIdleText3(PocService service) {
        if (Build.MODEL.equals("TELO_TE300K")) {
            drawText3(service.getString(R.string.online));
        } else {
            drawText3(service.getString(R.string.FreeRightOfSpeech));
        }
    }

    private void drawText2(String text) {
        Log.i("drawText2", text);
        TextView_info2.setText(text);
    }

    private void drawText3(String text) {
        Log.i("drawText3", text);
        TextView_info3.setText(text);
    }

    private void drawText1(String text) {
        Log.i("drawText1", text);
        TextView_info1.setText(text);
    }

    /**
     * Returns false when a service exists and the event is not a repeat (repeat count 0 or less),
     * and true otherwise, so a held key or a missing service gives true without any action. Only
     * ACTION_UP events reach the key branches; every other action falls through to the false
     * return.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "keyCode: " + keyCode);
        PocService service = mainView.getService();
        if (service != null && event.getRepeatCount() <= 0) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // In single-call mode without a temporary group, up and down move the user
                    // selection; otherwise only ShowType 1 changes groups, and other ShowType
                    // values ignore the key.
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.selectPreviousUser();
                    } else {
                        if (PocService.ShowType == 1) {
                            service.enterPreviousGroup();
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.selectNextUser();
                    } else {
                        if (PocService.ShowType == 1) {
                            service.enterNextGroup();
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    // MENU starts a call to the selected user in single-call mode, and under
                    // ShowType 1 it enters single mode instead.
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.singleCallSelectedUser();
                    } else {
                        if (PocService.ShowType == 1) {
                            service.enterSingleMode();
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // With ShowType 2 or 3, BACK first deletes one character from a non-empty
                        // user filter (for example "123" becomes "12"), and only an empty filter
                        // or a temporary group switches the single-call mode. Other ShowTypes send
                        // the task to the back only when the package is present.
                        if (PocService.ShowType == 3||PocService.ShowType == 2) {
                            if (service.HasTmpGroup()) {
                                service.switchSingleCallMode();
                            } else {
                                if( service.getUserFilter().length()>0){
                                    service.setUserFilter(service.getUserFilter().substring(0,service.getUserFilter().length()-1));
                                }else{
                                    service.switchSingleCallMode();
                                }
                            }
                        } else {
                            if (existTE300Setting()) {
                                mainView.moveTaskToBack();
                            }
                        }

                } else if (keyCode >=KeyEvent.KEYCODE_0 && keyCode <=KeyEvent.KEYCODE_9 ) {
                    if (PocService.ShowType == 3||PocService.ShowType == 2) {
                        if (!service.HasTmpGroup()) {
                            // Digits are turned into characters by AndroidUtil.getKeyboardChar; a
                            // null result is ignored, and a character is only appended while in
                            // single-call mode with no temporary group.
                            String key = AndroidUtil.getKeyboardChar(keyCode);
                            if (key != null) {
                                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                                    service.AddUserFilterCode(key);
                                }
                            }
                        }
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // CENTER calls the selected user in single-call mode; under ShowType 1 it
                    // otherwise toggles single-call mode.
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.singleCallSelectedUser();
                    } else {
                        if (PocService.ShowType == 1) {
                            service.switchSingleCallMode();
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * A non-static inner class, so it reaches the outer view, typeFace and mainView directly and
     * can only be built from an existing outer instance.
     */
    class StatusBarView {
        private LinearLayout LinearLayout_statusBar;
        private DotImageView DotImageView_signal;
        private TextView TextView_netType;
        private DotImageView DotImageView_wifi;
        private DotImageView DotImageView_gps;
        private TextView TextView_time;
        private DotImageView DotImageView_battery;

        public StatusBarView() {
            this.LinearLayout_statusBar = view.findViewById(R.id.LinearLayout_statusBar);
            this.DotImageView_signal = view.findViewById(R.id.DotImageView_signal);
            this.TextView_netType = view.findViewById(R.id.TextView_netType);
            this.DotImageView_wifi = view.findViewById(R.id.DotImageView_wifi);
            this.DotImageView_gps = view.findViewById(R.id.DotImageView_gps);
            // Default GPS and battery images are set here so the icons show something before the
            // first updateView.
            this.DotImageView_gps.setAssetImage("DotMatrixIcon/gps_10x12.png");

            this.TextView_time = view.findViewById(R.id.TextView_time);
            this.DotImageView_battery = view.findViewById(R.id.DotImageView_battery);
            this.DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_4.png");

            TextView_netType.setTypeface(typeFace);
            TextView_time.setTypeface(typeFace);
            // When the package is present the whole bar is hidden, and updateStatusBarView never
            // calls updateView, so these icons keep their defaults.
            if(existTE300Setting()){
                LinearLayout_statusBar.setVisibility(View.GONE);
            }

        }

        /**
         * Each step reads its own source and sets only its own widget, so a failure in an early
         * step stops the later ones from being refreshed on that pass.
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
            // A 24-hour hour and minute with no seconds, for example 14:05, formatted in the
            // default time zone; a new formatter is made on each call.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date curDate = new Date(System.currentTimeMillis()); //获取当前时间
            String str = formatter.format(curDate);
            this.TextView_time.setText(str);
            Log.i(TAG, "updateTime:" + str);
        }

        public void updateWifiLevel() {
            int SignalLevel = AndroidUtil.getWifiState(mainView);
            Log.i(TAG, "updateWifiLevel:" + SignalLevel);
            // Levels 1 to 3 each have their own image, level 4 reuses the level-3 image, and a
            // level above 4 keeps the icon visible with its previous image.
            if (SignalLevel > 0) {
                DotImageView_wifi.setVisibility(View.VISIBLE);
                if (SignalLevel == 1) {
                    DotImageView_wifi.setAssetImage("DotMatrixIcon/wifi_12x12_1.png");
                } else if (SignalLevel == 2) {
                    DotImageView_wifi.setAssetImage("DotMatrixIcon/wifi_12x12_2.png");
                } else if (SignalLevel == 3) {
                    DotImageView_wifi.setAssetImage("DotMatrixIcon/wifi_12x12_3.png");
                } else if (SignalLevel == 4) {
                    DotImageView_wifi.setAssetImage("DotMatrixIcon/wifi_12x12_3.png");
                }
            } else if (SignalLevel <= 0) {
                // INVISIBLE rather than GONE keeps the icon's space, so the other status items do
                // not move when wifi drops.
                DotImageView_wifi.setVisibility(View.INVISIBLE);
            }
        }

        public void updateGpsStatus() {
            PocService service = mainView.getService();
            // With no service the GPS icon keeps its last visibility.
            if (service != null) {
                boolean isGpsGetLocation = service.isGpsGetLocation();
                Log.i(TAG, "updateGpsStatus:" + isGpsGetLocation);
                if (isGpsGetLocation) {
                    DotImageView_gps.setVisibility(View.VISIBLE);
                } else {
                    DotImageView_gps.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void updateNetWorkStatus() {
            String NetWorkStatus = NetworkUtils.getNetWorkString(mainView);
            Log.i(TAG, "updateNetWorkStatus:" + NetWorkStatus);
            // An empty string hides the label while keeping its width; any non-empty value is
            // shown exactly as returned.
            if (NetWorkStatus.isEmpty()) {
                TextView_netType.setVisibility(View.INVISIBLE);
            } else {
                TextView_netType.setVisibility(View.VISIBLE);
                TextView_netType.setText(NetWorkStatus);
            }
        }

        public void updateSingalLevel() {
            int SignalLevel = StatusBarInfo.getSignalLevel();
            Log.i(TAG, "SingalLevel:" + SignalLevel);
            // Zero or negative levels share the empty-signal image; values above 4 match no branch
            // and leave the previous image in place.
            if (SignalLevel <= 0) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_0.png");
            } else if (SignalLevel == 1) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_1.png");
            } else if (SignalLevel == 2) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_2.png");
            } else if (SignalLevel == 3) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_3.png");
            } else if (SignalLevel == 4) {
                DotImageView_signal.setAssetImage("DotMatrixIcon/signal_9x12_4.png");
            }
        }

        public void updateBatteryLevel() {
            Log.i(TAG, "updateBatteryLevel:isIsCharging:" + StatusBarInfo.isIsCharging());
            // Charging takes precedence over the level, so the charge image shows whatever the
            // level is.
            if (StatusBarInfo.isIsCharging()) {
                DotImageView_battery.setAssetImage("DotMatrixIcon/charging.png");
            } else {
                int BatteryLevel = StatusBarInfo.getBatteryLevel();
                Log.i(TAG, "updateBatteryLevel:BatteryLevel:" + BatteryLevel);

                // Levels 5 and 4 share the fullest image, and each level from 3 down to 0 has its
                // own; a value outside 0 to 5 leaves the previous image in place.
                if (BatteryLevel == 5) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_4.png");

                } else if (BatteryLevel == 4) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_4.png");

                } else if (BatteryLevel == 3) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_3.png");
                } else if (BatteryLevel == 2) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_2.png");
                } else if (BatteryLevel == 1) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_1.png");
                } else if (BatteryLevel == 0) {
                    DotImageView_battery.setAssetImage("DotMatrixIcon/power_8x12_0.png");
                }
            }
        }


    }
}
