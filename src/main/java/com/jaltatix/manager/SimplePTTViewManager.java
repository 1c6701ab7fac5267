/*
 * Builds, in code rather than from a layout file, a vertical page with the active group's name, a
 * list of its member names and a press-and-hold talk button, and shows it as the activity's
 * content. ConstructMainView creates the page once, installs it and fills the title and the list.
 * updateTitle and notifyDataSetChanged can be called again later to refresh them. Both do nothing
 * until the page exists and the service is available. The button passes each press and release on
 * to the service.
 */
package com.jaltatix.manager;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.entity.User;
import com.jaltatix.util.Log;

import java.util.ArrayList;

/**
 * The simple PTT page of the simple-PTT builds: the active group as title, its members below and
 * one large talk button.
 */
public class SimplePTTViewManager {
    private static final String TAG = SimplePTTViewManager.class.getSimpleName();
    private MainView mainView;
    /**
     * Null until the first ConstructMainView, so getView returns null before then.
     */
    private LinearLayout View_SimplePTT;
    private TextView TextView_title;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter's backing list. It is refilled in place and never replaced, so the adapter
     * always sees the current names.
     */
    private final ArrayList<String> userNames = new ArrayList<String>();

    public SimplePTTViewManager(MainView mainView) {
        this.mainView = mainView;
    }

    public View getView() {
        return View_SimplePTT;
    }

    private void initView() {
        View_SimplePTT = new LinearLayout(mainView);
        View_SimplePTT.setOrientation(LinearLayout.VERTICAL);
        TextView_title = new TextView(mainView);
        TextView_title.setGravity(Gravity.CENTER);
        TextView_title.setTextSize(20);
        View_SimplePTT.addView(TextView_title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(mainView);
        adapter = new ArrayAdapter<String>(mainView, android.R.layout.simple_list_item_1, userNames);
        listView.setAdapter(adapter);
        // Height 0 with weight 1, the same as the button below, splits the space under the title
        // equally between the list and the button.
        View_SimplePTT.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button button = new Button(mainView);
        button.setText("PTT");
        button.setTextSize(28);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PocService service = mainView.getService();
                if (service == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    service.OnStartPtt();
                    service.setIsTouchingPTT(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Reached on both UP and CANCEL, so talking also ends when the system takes
                    // the gesture away from the button.
                    service.OnEndPtt();
                    service.setIsTouchingPTT(false);
                }
                // Returning false lets the button's own touch handling go on, so it still shows
                // its pressed state.
                return false;
            }
        });
        View_SimplePTT.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void ConstructMainView() {
        Log.i(TAG, "ConstructMainView");
        // The page is built only once. Later calls reuse it and just reinstall and refresh it.
        if (View_SimplePTT == null) {
            initView();
        }
        mainView.setContentView(View_SimplePTT);
        updateTitle();
        notifyDataSetChanged();
    }

    public void updateTitle() {
        PocService service = mainView.getService();
        if (TextView_title == null || service == null) {
            return;
        }
        TextView_title.setText(service.GetActiveGroupName());
    }

    /**
     * Refills the member list from the active group.
     */
    public void notifyDataSetChanged() {
        PocService service = mainView.getService();
        if (adapter == null || service == null) {
            return;
        }
        userNames.clear();
        int groupIdx = service.getActiveGroupIdx();
        int count = service.getGroupUserCount(groupIdx);
        for (int i = 0; i < count; i++) {
            User user = service.getUser(service.getGroupUserId(groupIdx, i));
            // A user the service does not return is skipped, so the list can hold fewer names than
            // the group count. For example, 5 members with one unknown show 4 names.
            if (user != null) {
                userNames.add(user.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
