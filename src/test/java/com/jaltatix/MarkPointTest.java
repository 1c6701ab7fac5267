/*
 * Checks a mark point from start to end on a tablet configuration: the mark button is tapped, the
 * map is tapped, the pin is named in a dialog, and the test checks the marker on the map and the
 * JSON text in the account's data file. MarkPointManagerActivity then renames and deletes the pin
 * through the long-press popup, using FenceTest's helpers for the started activity, the list rows
 * and the long press. After each change, read loads the file again so the assertions see what is
 * on disk at that moment. A final tab switch checks that the map drops the deleted pin.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltatix.util.AndroidUtil;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Mark points (on for big screens) added on the map, kept in the account's file, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp")
public class MarkPointTest {

    @Test
    public void markPointAddedKeptRenamedAndDeleted() throws Exception {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        mainView.findViewById(R.id.LinearLayout_tab2).performClick();
        MapboxMap map = MapRun.mapboxMap(mainView);
        // At least the markers of the two other users must be on the map; before records the whole
        // count, so adding and deleting the pin are measured against it.
        assertTrue(MapRun.waitFor(() -> map.getMarkers().size() >= 2));
        int before = map.getMarkers().size();
        View markButton = mainView.getMapManager().getView().findViewById(R.id.ImageView_markerPoint);
        // The mark button shows only on screens matching the class's sw600dp qualifier.
        assertEquals(View.VISIBLE, markButton.getVisibility());
        markButton.performClick();
        Thread.sleep(850);
        // map.click sends a tap at exact coordinates, and the pin is expected at exactly that
        // point.
        map.click(new LatLng(48.858, 2.294));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_fenceName)).setText("Tower");
        // The neutral button of the naming dialog saves the pin.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        // the pin stands where it was tapped and is kept in the account's file
        Marker pin = MapTest.markerOf(map, "Tower");
        assertEquals(new LatLng(48.858, 2.294), pin.getPosition());
        assertEquals(before + 1, map.getMarkers().size());
        // The data file is named after the account, 1001, and lies in the package directory.
        File file = new File(AndroidUtil.getPackageDir(mainView) + "1001-data.json");
        // The assertion message is the file's text, so a failure shows what was written; the match
        // depends on the exact key order and number format of the JSON.
        assertTrue(read(file), read(file).contains("\"Mark\":[{\"name\":\"Tower\",\"type\":\"Mark\",\"path\":[{\"lat\":48.858,\"lng\":2.294}]"));

        mainView.toMarkPointManager(null);
        // FenceTest.next takes the activity that toMarkPointManager started and builds it.
        MarkPointManagerActivity manager = FenceTest.next(mainView, MarkPointManagerActivity.class);
        ListView marks = manager.findViewById(R.id.ListView_markPointList);
        assertEquals(List.of("Tower"), FenceTest.rows(marks));
        // A long press on row 0 opens a popup; its edit button opens the same name dialog, filled
        // in for this pin.
        FenceTest.longPress(marks, 0).getContentView().findViewById(R.id.Button_editfence).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.EditText_fenceName)).setText("Eiffel");
        edit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        // The list shows the new name right after the neutral button, without reopening the
        // screen.
        assertEquals(List.of("Eiffel"), FenceTest.rows(marks));
        assertTrue(read(file).contains("\"name\":\"Eiffel\",\"type\":\"Mark\""));
        FenceTest.longPress(marks, 0).getContentView().findViewById(R.id.Button_deletefence).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        assertEquals(List.of(), FenceTest.rows(marks));
        // No trace of the name is left anywhere in the file, not only in the mark list.
        assertTrue(read(file), !read(file).contains("Eiffel"));
        // the map page, shown again, redraws without the deleted pin
        mainView.findViewById(R.id.LinearLayout_tab1).performClick();
        mainView.findViewById(R.id.LinearLayout_tab2).performClick();
        AppHost.settle();
        // The count is back to what it was before the pin was added.
        assertEquals(before, map.getMarkers().size());
    }

    private static String read(File file) throws Exception {
        // Reads all the bytes as UTF-8 on every call, so each check sees the file as it is now.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
