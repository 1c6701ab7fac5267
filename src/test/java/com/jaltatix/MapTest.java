/*
 * Drives the map page of the app under Robolectric: each test logs in as account 1001, clicks
 * LinearLayout_tab2, gets the MapboxMap through MapRun.mapboxMap and waits until the markers
 * titled 1002 and 1003 appear. Positions come from the server state that ServerControl changes,
 * and the app's replies are awaited with AppHost.settle or MapRun.waitFor before anything is
 * asserted. markerOf finds markers by title, ownFix feeds a GPS fix through the shadow
 * LocationManager, wakeUps fires the keep-alive broadcast and click waits out the button guard.
 * The tests cover camera moves, position refreshes, the show-type filter, a track and the area
 * selection that starts a temporary group call.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

/** The map page with the own position, the users' positions, user focus, pan/zoom and a track. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Scans every marker and keeps the last one whose title matches, so with duplicate titles the
     * later one in getMarkers order wins; returns null when none matches, which lets the waitFor
     * conditions test both presence and absence.
     */
    static Marker markerOf(MapboxMap map, String title) {
        Marker found = null;
        for (Marker m : map.getMarkers()) {
            // Calling equals on the wanted title, not on the marker's, keeps markers with a null
            // title from throwing.
            if (title.equals(m.getTitle())) {
                found = m;
            }
        }
        return found;
    }

    static void ownFix(double lat, double lng) {
        // Builds a GPS-provider fix with 5 m accuracy whose wall-clock and elapsed-realtime stamps
        // are both set to now.
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        loc.setAccuracy(5);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager hands the fix to the app's registered listeners; settle then
        // runs whatever the app posts in response.
        shadowOf(lm).simulateLocation(loc);
        AppHost.settle();
    }

    /** The keep-alive wake-up alarm goes off twice (the first may only let the CPU sleep). */
    static void wakeUps() {
        for (int i = 0; i < 2; i++) {
            // The broadcast goes through the application context, so any receiver the app
            // registered for Action_WakeUp gets it; settling after each one runs its work before
            // the next is sent.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(KeepAliveUtil.Action_WakeUp));
            AppHost.settle();
        }
    }

    /** Waits past MainView's 300 ms double-click guard of the map buttons. */
    static void click(View v) throws InterruptedException {
        // Thread.sleep lets real time pass, which is what the guard compares; 320 ms leaves a 20
        // ms margin over the 300 ms limit.
        Thread.sleep(320);
        v.performClick();
        AppHost.settle();
    }

    @Test
    public void mapShowsPositionsFocusesAndPlaysATrack() throws Exception {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        // The second tab is the map page; mapboxMap returns null if that page has no mapboxView.
        mainView.findViewById(R.id.LinearLayout_tab2).performClick();
        MapboxMap map = MapRun.mapboxMap(mainView);
        View page = mainView.getMapManager().getView();
        // the group's users at the positions the GPS server has
        assertTrue(MapRun.waitFor(() -> markerOf(map, "1002") != null && markerOf(map, "1003") != null));
        // LatLng equality is exact, so the markers must carry exactly the coordinates the server
        // holds for 1002 and 1003.
        assertEquals(new LatLng(48.8566, 2.3522), markerOf(map, "1002").getPosition());
        assertEquals(new LatLng(48.8606, 2.3376), markerOf(map, "1003").getPosition());

        // the own fix is drawn, reported to the server and centres the map once
        ownFix(48.85, 2.30);
        // The own marker is titled with the logged-in account number, 1001.
        Marker me = markerOf(map, "1001");
        assertNotNull(me);
        assertEquals(48.85, me.getPosition().getLatitude(), 1e-5);
        assertEquals(48.85, map.getCameraPosition().target.getLatitude(), 1e-5);
        // The first fix sets the camera to zoom 7, which the following button checks count from.
        assertEquals(7.0, map.getCameraPosition().zoom, 1e-9);

        // zoom and pan buttons move the camera; "my position" brings it back
        click(page.findViewById(R.id.ImageView_zoomin));
        // One zoom-in step from 7 gives 8.
        assertEquals(8.0, map.getCameraPosition().zoom, 1e-9);
        click(page.findViewById(R.id.ImageView_zoomOut));
        click(page.findViewById(R.id.ImageView_zoomOut));
        // Two zoom-out steps from 8 go through 7 to 6.
        assertEquals(6.0, map.getCameraPosition().zoom, 1e-9);
        click(page.findViewById(R.id.ImageView_up));
        // Starting from latitude 48.85, the pan-up step moves the target more than 0.01° north at
        // zoom 6.
        assertTrue(map.getCameraPosition().target.getLatitude() > 48.86);
        click(page.findViewById(R.id.ImageView_myPos));
        // My position recentres on the fix at 48.85 and does not move it back to the north.
        assertEquals(48.85, map.getCameraPosition().target.getLatitude(), 1e-5);

        // Bob moves: the next wake-up fetches the positions again
        ServerControl.reportPosition(1002, 48.87, 2.36);
        wakeUps();
        // waitFor is needed because the refetch runs on the app's HTTP worker threads, not only on
        // the main looper.
        assertTrue(MapRun.waitFor(() -> markerOf(map, "1002").getPosition().equals(new LatLng(48.87, 2.36))));

        // picking Bob in the user list focuses him
        Spinner users = page.findViewById(R.id.Spinner_user);
        users.performClick();
        // Index 1 of Spinner_user is expected to be Bob; selecting it moves the camera target to
        // his latest position.
        users.setSelection(1);
        AppHost.settle();
        assertEquals("Bob Leroy", users.getSelectedItem().toString());
        assertEquals(new LatLng(48.87, 2.36), map.getCameraPosition().target);

        // Bob's track up to a minute from now: both points, start and end, joined by a line
        click(page.findViewById(R.id.TextView_end));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar end = Calendar.getInstance();
        // Calendar.add rolls the hour and the day over, so the time picked is always one minute
        // after now.
        end.add(Calendar.MINUTE, 1);
        TimePicker time = picker.findViewById(R.id.TimePicker_selecttime);
        time.setCurrentHour(end.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(end.get(Calendar.MINUTE));
        // The positive button confirms the time, which becomes the end of the track query.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        click(page.findViewById(R.id.TextView_getTrack));
        assertTrue(MapRun.waitFor(() -> map.getPolylines().size() == 1));
        // Bob has two recorded positions, his first one and the one reported above, so the line
        // has exactly two points.
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        // The reported position comes first in the polyline and the server's initial one second.
        assertEquals(new LatLng(48.87, 2.36), map.getPolylines().get(0).getPoints().get(0));
        assertEquals(new LatLng(48.8566, 2.3522), map.getPolylines().get(0).getPoints().get(1));
    }

    @Test
    public void showTypeFiltersStalePositions() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        mainView.findViewById(R.id.LinearLayout_tab2).performClick();
        MapboxMap map = MapRun.mapboxMap(mainView);
        assertTrue(MapRun.waitFor(() -> markerOf(map, "1002") != null && markerOf(map, "1003") != null));
        Spinner showType = mainView.getMapManager().getView().findViewById(R.id.Spinner_showType);
        // "only stale positions of online users": every position here is fresh
        showType.setSelection(1);
        // markerOf reads getMarkers, so this passes only if the markers are removed from the map,
        // not just hidden.
        assertTrue(MapRun.waitFor(() -> markerOf(map, "1002") == null && markerOf(map, "1003") == null));
        // "all positions" again
        showType.setSelection(0);
        assertTrue(MapRun.waitFor(() -> markerOf(map, "1002") != null && markerOf(map, "1003") != null));
    }

    /** On a tablet (map tools shown): an area drawn around Bob and Carol lists both, preselected, and OK calls them. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void circleSelectCallsTheUsersInTheDrawnArea() throws Exception {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        mainView.findViewById(R.id.LinearLayout_tab2).performClick();
        MapboxMap map = MapRun.mapboxMap(mainView);
        assertTrue(MapRun.waitFor(() -> markerOf(map, "1002") != null && markerOf(map, "1003") != null));
        View circleSelect = mainView.getMapManager().getView().findViewById(R.id.ImageView_circleSelect);
        click(circleSelect);
        // The four taps are the corners of a box from 48.85 to 48.87 north and 2.33 to 2.36 east;
        // Bob (48.8566, 2.3522) and Carol (48.8606, 2.3376) lie inside, and there is no own fix in
        // this test.
        map.click(new LatLng(48.85, 2.33));
        map.click(new LatLng(48.85, 2.36));
        map.click(new LatLng(48.87, 2.36));
        map.click(new LatLng(48.87, 2.33));
        // The second click on the same button ends the drawing and opens the list of users inside
        // the area.
        click(circleSelect);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.ListView_content);
        assertNotNull("users listed", list);
        // Exactly two rows, so no user outside the drawn area is listed.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppHost.texts(list).containsAll(Arrays.asList("Bob Leroy", "Carol Dubois")));
        // On this dialog the neutral button is the one that places the call.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        // The call starts a temporary group on the server, which becomes the engine's active
        // group.
        PocServer.Group tmp = PocServer.get().group(ShadowPocEngine.activeGroupId());
        assertTrue(tmp.tmp);
        // The list order is asserted as well: the caller 1001 first, then 1002 and 1003.
        assertEquals(Arrays.asList(1001L, 1002L, 1003L), tmp.members);
    }
}
