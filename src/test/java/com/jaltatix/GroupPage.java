package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltatix.standin.ShadowPocEngine;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the group page: log in, tap or long-press a row, a popup menu button, keys. */
final class GroupPage {
    private GroupPage() {
    }

    /** Launches the app and logs in from its login screen. */
    static MainView login(String account, String password) {
        MainView mainView = MapRun.login(AppHost.launch(), account, password);
        assertEquals(ShadowPocEngine.STATE_ONLINE, ShadowPocEngine.state());
        assertEquals(account, ShadowPocEngine.self().account);
        return mainView;
    }

    static ListView list(MainView mainView) {
        ListView list = mainView.getGroupViewManager().getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The texts of the rows the group page shows. */
    static List<String> rows(MainView mainView) {
        ListView list = list(mainView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", AppHost.texts(list.getChildAt(i))));
        }
        return rows;
    }

    static View row(MainView mainView, String text) {
        ListView list = list(mainView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join(" ", AppHost.texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(mainView));
    }

    static void tap(MainView mainView, String text) {
        ListView list = list(mainView);
        View row = row(mainView, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppHost.settle();
    }

    static void longPress(MainView mainView, String text) {
        ListView list = list(mainView);
        View row = row(mainView, text);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        AppHost.settle();
    }

    /** A button of the popup menu shown last, or null when it is not shown. */
    static View menuButton(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        View button = popup.getContentView().findViewById(id);
        return button != null && button.getVisibility() == View.VISIBLE ? button : null;
    }

    static void pressMenu(int id) {
        View button = menuButton(id);
        if (button == null) {
            throw new AssertionError("menu button not shown: " + id);
        }
        button.performClick();
        AppHost.settle();
    }

    /** Lets the filter typed into the group page reach the lists. */
    static void settleFilter() {
        AppHost.settle();
    }

    static void key(MainView mainView, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppHost.pastBackGuard();
        }
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        AppHost.settle();
    }

    /** Lets real time pass (the microphone and player threads run in it) while the app runs. */
    static void waitReal(int millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowPocEngine.drain();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ShadowPocEngine.drain();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
