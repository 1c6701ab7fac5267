/*
 * Tests SOS handling: the floating overlay button and the held SOS key each send an SOS text to
 * the active group's other members. The overlay button appears only when drawing over other apps
 * is allowed. A received SOS switches to the map and centres it on the sender, or on the Baidu map
 * draws a route to the sender. The user menu's call alarm sends the alarm text directly to one
 * user. Floating views are read from the shadow WindowManager, and sent texts are read from each
 * user's server inbox as "group:text" strings.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatix.manager.MainViewManager;
import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** SOS sent from the floating button and the SOS key, a received SOS on the map, call alarm. */
@RunWith(RobolectricTestRunner.class)
public class SosTest {

    @Before
    public void grantOverlay() {
        // the user has let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * The floating button is added through the application's WindowManager, not the activity's
     * layout, so it is found among the views the shadow window manager recorded.
     */
    private static List<View> floatingViews() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static View floatingSosButton() {
        for (View v : floatingViews()) {
            // contentEquals compares the CharSequence from getText without converting it; the
            // first text view reading SOS is taken as the button.
            if (v instanceof TextView && "SOS".contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        // null means no floating SOS button was added, which the overlay-permission test expects.
        return null;
    }

    private static List<String> textsTo(long userId) {
        List<String> out = new ArrayList<>();
        for (PocServer.Message m : ServerControl.inbox(userId)) {
            // Formatting each message as group id, colon and text lets a whole inbox be compared
            // as one list; a direct message shows group 0, as in the call alarm test.
            out.add(m.groupId + ":" + m.text);
        }
        return out;
    }

    @Test
    public void floatingButtonSendsSosToTheGroup() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        View sos = floatingSosButton();
        assertNotNull("floating SOS button shown after log-in", sos);
        sos.performClick();
        AppHost.settle();
        // 1001 sends to its active group 501, so each of the two other members gets exactly one
        // SOS.
        assertEquals(List.of("501:SOS"), textsTo(1002));
        assertEquals(List.of("501:SOS"), textsTo(1003));
    }

    @Test
    public void sosKeySendsOnlyWhenHeld() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        // a brief touch of the SOS key sends nothing
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 277));
        // idleFor moves the looper clock forward 300 ms without real waiting; that is short enough
        // that releasing the key sends nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 277));
        AppHost.settle();
        assertEquals(List.of(), textsTo(1002));
        // held for the hold time it sends one SOS
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 277));
        // Holding the key for 1500 ms of looper time is long enough, and exactly one SOS is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 277));
        AppHost.settle();
        assertEquals(List.of("501:SOS"), textsTo(1002));
    }

    @Test
    public void noFloatingButtonWithoutOverlayPermission() {
        // This runs after the @Before method, so only this test withdraws the overlay permission
        // before logging in.
        ShadowSettings.setCanDrawOverlays(false);
        MapRun.login(AppHost.launch(), "1001", "123456");
        assertEquals(null, floatingSosButton());
    }

    @Test
    public void receivedSosShowsAndFocusesTheMap() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        // the user has looked at the map (positions drawn), then went back to the groups
        mainView.findViewById(R.id.LinearLayout_tab2).performClick();
        MapboxMap map = MapRun.mapboxMap(mainView);
        // waitFor polls until both users' markers are drawn, so the map has its positions before
        // the SOS arrives.
        assertTrue(MapRun.waitFor(() -> map.getMarkers().size() == 2));
        mainView.findViewById(R.id.LinearLayout_tab1).performClick();
        AppHost.settle();
        // Confirming that the groups page is showing makes the switch to the map below
        // attributable to the SOS.
        assertEquals(MainViewManager.Page_Group, mainView.getMainViewManager().getCurrentItem());

        // User 1002 sends an SOS; the map should move to the page and centre on that user's
        // position.
        ServerControl.sendSos(1002);
        AppHost.settle();
        assertEquals(MainViewManager.Page_Map, mainView.getMainViewManager().getCurrentItem());
        assertEquals(48.8566, map.getCameraPosition().target.getLatitude(), 1e-6);
        assertEquals(2.3522, map.getCameraPosition().target.getLongitude(), 1e-6);
        assertEquals(List.of(1002L), mainView.getService().getSOSUserIds());
    }

    @Test
    public void callAlarmSendsTheAlarmTextToTheUser() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        ListView users = mainView.findViewById(R.id.UserListView);
        // the active group's row opens its member list
        int row = rowOf(users, "Dispatch");
        // The child index from rowOf is passed as the position and the id as well.
        users.performItemClick(users.getChildAt(row), row, row);
        AppHost.settle();
        row = rowOf(users, "Bob Leroy");
        // A long press on the member's row opens the user menu that holds the call alarm button.
        users.getOnItemLongClickListener().onItemLongClick(users, users.getChildAt(row), row, row);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View button = mainView.getWindow().getDecorView().getRootView().findViewById(R.id.Button_usermenu_callAlarm);
        // The button is searched for in the activity's window first and then in the latest popup's
        // content, so the test passes whichever way the menu is shown.
        if (button == null && popup != null) button = popup.getContentView().findViewById(R.id.Button_usermenu_callAlarm);
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AppHost.settle();
        // The call alarm goes straight to user 1002 as group 0, with the CallAlarmContent string
        // as its text.
        assertEquals(List.of("0:" + mainView.getString(R.string.CallAlarmContent)), textsTo(1002));
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : AppHost.texts(list.getChildAt(i))) {
                // A prefix match accepts rows whose text continues after the name, such as an
                // added count or status.
                if (t.startsWith(text)) {
                    return i;
                }
            }
        }
        // Throwing AssertionError fails the test with the missing text rather than returning an
        // invalid index.
        throw new AssertionError(text + " not in the list");
    }

    @Test
    public void receivedSosOnTheBaiduMapDrawsTheRouteToTheSender() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        // the user has chosen the Baidu map and looks at it: the own position, and Bob's once picking him centres on him
        com.jaltatix.util.AndroidUtil.saveSharedPreferences(mainView, "Map", com.jaltatix.common.Constant.MAP_BAIDU);
        mainView.findViewById(R.id.LinearLayout_tab2).performClick();
        MapTest.ownFix(48.85, 2.30);
        View page = mainView.getMapManager().getView();
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.TextureMapView) page.findViewById(R.id.bmapView)).getMap();
        // Both expected points are converted with wgs2bd so they are in the same coordinates the
        // Baidu map reports.
        double[] me = com.jaltatix.util.CoordinateUtil.wgs2bd(48.85, 2.30);
        double[] bob = com.jaltatix.util.CoordinateUtil.wgs2bd(48.8566, 2.3522);
        android.widget.Spinner users = page.findViewById(R.id.Spinner_user);
        // Clicking the spinner and selecting entry 1 is retried until the map centres on user
        // 1002's converted latitude to within 1e-5.
        assertTrue(MapRun.waitFor(() -> {
            users.performClick();
            users.setSelection(1);
            return Math.abs(map.getMapStatus().target.latitude - bob[0]) < 1e-5;
        }));

        ServerControl.sendSos(1002);
        AppHost.settle();
        // the route from the own position to Bob is drawn, and the map frames both its ends
        java.util.Map<Long, ?> routes = mainView.getMapManager().drivingRouteOverlayMap;
        // The route overlays are keyed by user id, so a route to the sender appears under 1002.
        assertTrue(routes != null && routes.containsKey(1002L));
        // Framing both ends puts the map target at the mean of the two converted points, checked
        // to within 1e-4 for latitude and longitude.
        assertEquals((me[0] + bob[0]) / 2, map.getMapStatus().target.latitude, 1e-4);
        assertEquals((me[1] + bob[1]) / 2, map.getMapStatus().target.longitude, 1e-4);
    }
}
