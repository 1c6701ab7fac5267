/*
 * Robolectric tests that run the fence features end to end on a large-screen configuration.
 * drawFence taps the map's fence button, clicks four corners and names the fence in the save
 * dialog. The tests then reach the manager, user and event screens: next takes the activity each
 * action started, longPress opens a row's popup and rows reads what a list displays. Along the way
 * they check the alarm a position poll raises for a user outside the fence, the upload to and
 * download from the vendor HTTP server, the colour kept over a rename, and a two-point fence that
 * leaves nothing behind.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.jaltatix.manager.FenceManager;
import com.jaltatix.standin.VendorHttpServer;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Fences on a tablet (fences are on for big screens): draw, manage, fence users, alarms, events, up/download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp")
public class FenceTest {

    /**
     * Takes the activity's next started intent, asserts its target class, then builds that
     * activity through create, start and resume and settles. It must be given the activity that
     * started the screen, or the intent is not found.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Only rows currently laid out as children are read; each row becomes its texts joined by
        // spaces, e.g. "Bob Leroy".
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join(" ", AppHost.texts(list.getChildAt(i))));
        }
        return out;
    }

    static PopupWindow longPress(ListView list, int row) {
        // Calls the long-click listener directly and returns the newest popup the application
        // recorded, taken to be the one this press opened.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Map page shown; draws a square fence around Carol (Bob stays outside) and saves it under the name. */
    static MapboxMap drawFence(MainView mainView, String name) {
        mainView.findViewById(R.id.LinearLayout_tab2).performClick();
        MapboxMap map = MapRun.mapboxMap(mainView);
        // Waits until at least two user markers are on the map, so Carol and Bob have positions
        // before the fence is drawn.
        assertTrue(MapRun.waitFor(() -> map.getMarkers().size() >= 2));
        View fenceButton = mainView.getMapManager().getView().findViewById(R.id.ImageView_fence);
        assertEquals(View.VISIBLE, fenceButton.getVisibility());
        // First tap starts drawing, the four clicks are the corners of a square spanning latitude
        // 48.855 to 48.865 and longitude 2.33 to 2.345, and the second tap ends drawing and opens
        // the name dialog.
        fenceButton.performClick();
        map.click(new LatLng(48.855, 2.33));
        map.click(new LatLng(48.855, 2.345));
        map.click(new LatLng(48.865, 2.345));
        map.click(new LatLng(48.865, 2.33));
        fenceButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_fenceName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        return map;
    }

    @Test
    public void fenceAlarmsForItsUsersAndIsKeptOnTheServer() throws Exception {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        MapboxMap map = drawFence(mainView, "Zone A");
        assertEquals(1, map.getPolygons().size());
        // The polygon's first point is the first click, so points keep their click order.
        assertEquals(new LatLng(48.855, 2.33), map.getPolygons().get(0).getPoints().get(0));

        // fence management: the fence listed; its users: Bob only
        mainView.toFenceManager(null);
        FenceManagerActivity manager = next(mainView, FenceManagerActivity.class);
        ListView fences = manager.findViewById(R.id.ListView_fenceList);
        assertEquals(List.of("Zone A"), rows(fences));
        longPress(fences, 0).getContentView().findViewById(R.id.Button_toFenceuser).performClick();
        FenceUserActivity fenceUsers = next(manager, FenceUserActivity.class);
        ListView users = fenceUsers.findViewById(R.id.ListView_fenceuserList);
        // Row 1 is Bob; row 0 is not checked.
        assertEquals("Bob Leroy", rows(users).get(1));
        // a new fence alarms for all; "All" clears them, then Bob is ticked
        fenceUsers.findViewById(R.id.TextView_fenceselectAll).performClick();
        AppHost.settle();
        // After All clears every tick, clicking row 1 ticks Bob alone before the upload.
        users.performItemClick(users.getChildAt(1), 1, 1);
        fenceUsers.findViewById(R.id.Button_fenceupload).performClick();
        AppHost.settle();

        // Bob is outside the fence: the next position poll raises the alarm and records the event
        MapTest.wakeUps();
        // Events are stored under the logged-in account 1001; waitFor is needed because the poll
        // answers off the main thread.
        assertTrue(MapRun.waitFor(() -> mainView.getService().getDataBaseManager().getFenceEvent(1001).size() == 1));
        mainView.toFenceEvent(null);
        FenceEventActivity events = next(mainView, FenceEventActivity.class);
        List<String> eventRows = rows(events.findViewById(R.id.ListView_fenceeventList));
        assertEquals(1, eventRows.size());
        assertTrue(eventRows.get(0), eventRows.get(0).contains("Zone A") && eventRows.get(0).contains("Bob Leroy"));

        // upload to the GPS server, delete here, download again
        manager.findViewById(R.id.Button_fenceupload).performClick();
        // The upload is asynchronous, so the test waits until the HTTP server holds a fence for
        // 1001.
        assertTrue(MapRun.waitFor(() -> VendorHttpServer.get().fence(1001) != null));
        assertTrue(VendorHttpServer.get().fence(1001).contains("Zone A"));
        longPress(fences, 0).getContentView().findViewById(R.id.Button_deletefence).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button confirms the delete, so the fence list is empty before the download.
        assertEquals(0, FenceManager.getInstance(manager).getFenceAreaList().size());
        manager.findViewById(R.id.Button_fencedownload).performClick();
        assertTrue(MapRun.waitFor(() -> FenceManager.getInstance(manager).getFenceAreaList().size() == 1));
        // The list view shows Zone A again, so the download also refreshes the displayed rows.
        assertEquals(List.of("Zone A"), rows(fences));
    }

    @Test
    public void renamingAFenceKeepsItsColour() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        drawFence(mainView, "Zone A");
        mainView.toFenceManager(null);
        FenceManagerActivity manager = next(mainView, FenceManagerActivity.class);
        ListView fences = manager.findViewById(R.id.ListView_fenceList);
        // the fifth colour is picked, then only the name is changed
        longPress(fences, 0).getContentView().findViewById(R.id.Button_editfence).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) edit.findViewById(R.id.Spinner_fenceColorselect)).setSelection(4);
        AppHost.settle();
        edit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("#0061B2", FenceManager.getInstance(manager).getFenceAreaList().get(0).getColor());
        longPress(fences, 0).getContentView().findViewById(R.id.Button_editfence).performClick();
        edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.EditText_fenceName)).setText("Zone B");
        AppHost.settle();
        edit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("Zone B", FenceManager.getInstance(manager).getFenceAreaList().get(0).getName());
        // The second edit changes only the name, and the colour read back must still be the one
        // from the first edit.
        assertEquals("#0061B2", FenceManager.getInstance(manager).getFenceAreaList().get(0).getColor());
    }

    @Test
    public void fenceOfTwoPointsIsDiscarded() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        mainView.findViewById(R.id.LinearLayout_tab2).performClick();
        MapboxMap map = MapRun.mapboxMap(mainView);
        assertTrue(MapRun.waitFor(() -> map.getMarkers().size() >= 2));
        int markers = map.getMarkers().size();
        View fenceButton = mainView.getMapManager().getView().findViewById(R.id.ImageView_fence);
        fenceButton.performClick();
        map.click(new LatLng(48.855, 2.33));
        map.click(new LatLng(48.855, 2.345));
        // With only two points the second tap discards the drawing: no name dialog opens and no
        // fence is saved.
        fenceButton.performClick();
        AppHost.settle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(0, FenceManager.getInstance(mainView).getFenceAreaList().size());
        // The marker count is unchanged, so the marker count does not grow from the points clicked
        // while drawing.
        assertEquals(markers, map.getMarkers().size());
        assertEquals(0, map.getPolygons().size());
    }
}
