package com.jaltatix.specialview;

import android.view.View;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.User;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkUtils;
import com.jaltatix.view.MarqueeTextViewInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The three-line screen of small keypad radios (layout supersimple_telote300k): line 1 the own
 * name, line 2 the group (or the user prompt in user mode), line 3 the talker or the idle text;
 * above them a status bar with network, time and battery. The device views differ in their keys.
 */
abstract class SuperSimpleView {
    protected final String TAG = getClass().getSimpleName();
    protected MainView mainView;
    protected View view;
    private MarqueeTextViewInterface TextView_info1;
    private MarqueeTextViewInterface TextView_info2;
    private MarqueeTextViewInterface TextView_info3;
    private TextView TextView_netType;
    private TextView TextView_time;

    SuperSimpleView(MainView mainView) {
        this.mainView = mainView;
        view = mainView.getLayoutInflater().inflate(R.layout.supersimple_telote300k, null);
        TextView_info1 = view.findViewById(R.id.TextView_info1);
        TextView_info2 = view.findViewById(R.id.TextView_info2);
        TextView_info3 = view.findViewById(R.id.TextView_info3);
        TextView_netType = view.findViewById(R.id.TextView_netType);
        TextView_time = view.findViewById(R.id.TextView_time);
    }

    public View getView() {
        return view;
    }

    /** Network type, time and battery percent. */
    public void updateStatusBarView() {
        TextView_netType.setText(NetworkUtils.getNetWorkString(mainView));
        int battery = StatusBarInfo.getBatteryLevel();
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        TextView_time.setText(battery >= 0 ? time + " " + battery + "%" + (StatusBarInfo.isIsCharging() ? "+" : "") : time);
    }

    /**
     * Redraws the lines; talkInfo (the talker, or a state text) is shown on line 3 while there
     * is one.
     */
    public void updateContentView(String talkInfo) {
        Log.i(TAG, "updateContentView:" + talkInfo);
        PocService service = mainView.getService();
        if (service == null) {
            return;
        }
        if (!service.isOnLine()) {
            TextView_info1.setText(service.getString(R.string.nowIsNotLogged));
            TextView_info2.setText(service.getString(R.string.notInGroup));
            TextView_info3.setText(talkInfo != null ? talkInfo : service.getString(R.string.offline));
            return;
        }
        TextView_info1.setText(service.GetSelfName());
        if (!service.isInGroup()) {
            TextView_info2.setText(service.getString(R.string.notInGroup));
        } else if (PocService.ShowType == 1 || service.HasTmpGroup()) {
            TextView_info2.setText(service.GetActiveGroupName());
        } else if (service.getUserFilter().length() > 0) {
            TextView_info2.setText(service.getString(R.string.PleaseSelectUser) + "(" + service.getUserFilter() + ")");
        } else {
            TextView_info2.setText(service.getString(R.string.PleaseSelectUser));
        }
        String line3 = service.getTalkInfo() != null ? service.getTalkInfo() : talkInfo;
        if (line3 == null && PocService.ShowType != 1 && !service.HasTmpGroup() && service.getSelectedUserId() > 0) {
            User user = service.getUser(service.getSelectedUserId());
            if (user != null) {
                line3 = service.getString(R.string.User) + ":" + user.getName();
            }
        }
        TextView_info3.setText(line3 != null ? line3 : service.getString(R.string.FreeRightOfSpeech));
    }
}
