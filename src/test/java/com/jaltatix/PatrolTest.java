/*
 * Walks patrol work from end to end. An NFC tag, or a GPS fix near a site, opens that site's check
 * view; the chosen event, the note and a photo go to the server as patrol reports; and the records
 * then show in PatrolRecordActivity and PatrolEventActivity. tapTag builds the intent the system
 * would deliver for a tag and starts NfcActivity with it. rowOf and clickRow find list rows by
 * their visible text. reports flattens the reports the server received into
 * userId@siteId:type:data strings that are easy to compare. Further tests cover the photo viewer's
 * double-tap zoom, a tag that matches no site, a GPS check-in, and patrol reminders turned on in
 * the settings.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.view.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** NFC check-in at a patrol site, the event report, and the patrol record history. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    /** The phone reads an NFC tag: the system starts NfcActivity with the tag's id and text. */
    static void tapTag(byte[] id, String text) {
        // The intent carries the tag's id bytes in EXTRA_ID and one NDEF message holding a single
        // English text record.
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        tag.putExtra(NfcAdapter.EXTRA_ID, id);
        tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[] {new NdefMessage(NdefRecord.createTextRecord("en", text))});
        // setup runs create, start and resume, so the activity handles the tag intent before the
        // looper is settled.
        Robolectric.buildActivity(NfcActivity.class, tag).setup();
        AppHost.settle();
    }

    static int rowOf(ListView list, String text) {
        // Only child views that are laid out are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        // The error lists every visible row, so a failure shows what the list did hold.
        throw new AssertionError(text + " not in " + FenceTest.rows(list));
    }

    static void clickRow(ListView list, String text) {
        int row = rowOf(list, text);
        // Passes the row index as both the position and the id.
        list.performItemClick(list.getChildAt(row), row, row);
        AppHost.settle();
    }

    static List<String> reports() {
        List<String> out = new ArrayList<>();
        for (PocServer.PatrolReport r : PocServer.get().patrolReports()) {
            // For example, a photo report from 1001 at site 7 becomes 1001@7:3: followed by the
            // photo's path.
            out.add(r.userId + "@" + r.siteId + ":" + r.type + ":" + r.data);
        }
        return out;
    }

    @Test
    public void nfcCheckInReportAndRecord() throws Exception {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        tapTag(new byte[] {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, "North gate");

        // the site's rule opens: its event, then the results to tick
        View check = mainView.getContentView();
        assertTrue(AppHost.texts(check).contains("North gate"));
        ListView events = check.findViewById(R.id.ListView_check);
        // The event is clicked before its result, since the results to tick belong to the chosen
        // event.
        clickRow(events, "Gate");
        clickRow(events, "Locked");
        ((EditText) check.findViewById(R.id.EditText_checkText)).setText("All quiet");
        // a photo picked for the report
        java.io.File photo = new java.io.File(mainView.getFilesDir(), "gate.jpg");
        // The photo file holds 20000 zero bytes; only its path reaches the report.
        java.nio.file.Files.write(photo.toPath(), new byte[20000]);
        // Type 3 is the photo type, as the first expected report shows.
        mainView.getPatrolManager().addPatrolUpload(3, photo.getPath());
        check.findViewById(R.id.TextView_ok).performClick();
        // Polls until all three reports have reached the server before comparing them.
        assertTrue(MapRun.waitFor(() -> reports().size() == 3));
        // The order is the photo (type 3), then the event and result as JSON (type 1), then the
        // note (type 2), all at site 7.
        assertEquals(List.of("1001@7:3:" + photo.getPath(), "1001@7:1:{\"event\":\"Gate\", \"result\":\"Locked\", \"flag\":0}", "1001@7:2:All quiet"), reports());
        AppHost.settle();
        assertTrue(AppHost.texts(mainView.getContentView()).contains("Gate -> Locked"));
        // the photo's row took its progress to the end, then the tick
        View photoRow = events.getChildAt(rowOf(events, "gate.jpg"));
        // The photo's row shows its upload finished at 100% before its tick is checked.
        assertEquals("100%", ((android.widget.TextView) photoRow.findViewById(R.id.TextView_progress)).getText().toString());
        assertTrue(photoRow.findViewById(R.id.ImageView_success).isShown());

        // the patrol history: the record and its items
        mainView.toPatrolRecord(null);
        PatrolRecordActivity records = FenceTest.next(mainView, PatrolRecordActivity.class);
        ListView recordList = records.findViewById(R.id.ListView_patrolRecord);
        List<String> recordRows = FenceTest.rows(recordList);
        // Exactly one record exists: this test's check-in at North gate.
        assertEquals(1, recordRows.size());
        assertTrue(recordRows.get(0), recordRows.get(0).contains("North gate") && recordRows.get(0).contains("7"));
        recordList.performItemClick(recordList.getChildAt(0), 0, 0);
        PatrolEventActivity items = FenceTest.next(records, PatrolEventActivity.class);
        List<String> itemRows = FenceTest.rows(items.findViewById(R.id.ListView_patrolEvent));
        // One item for each of the three reports, listed in the same order they were sent.
        assertEquals(3, itemRows.size());
        assertTrue(itemRows.get(0), itemRows.get(0).contains(mainView.getString(R.string.PictureEvent)));
        assertTrue(itemRows.get(1), itemRows.get(1).contains("Gate") && itemRows.get(1).contains("Locked"));
        assertTrue(itemRows.get(2), itemRows.get(2).contains("All quiet"));
        // the reported items are kept with their site
        int recordId = mainView.getService().getDataBaseManager().getPatrolRecord(1001).get(0).getId();
        for (com.jaltatix.entity.PatrolEvent item : mainView.getService().getDataBaseManager().getPatrolEvent(recordId)) {
            // Each stored item keeps site 7, the same site id the reports carried.
            assertEquals(7L, item.getPatrolPointId());
        }
    }

    static void touch(View view, long time, int action, float x) {
        // Builds a single-pointer event at the given x with a fixed y of 100; the down time and
        // event time are both set to time.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 100, 0);
        view.dispatchTouchEvent(event);
        // The event is given back to the pool once it has been dispatched.
        event.recycle();
    }

    static void doubleTap(View view, long time) {
        touch(view, time, MotionEvent.ACTION_DOWN, 100);
        // The second down comes 100 ms after the first up, within the platform's double-tap
        // timeout, so the pair counts as one double tap.
        touch(view, time + 50, MotionEvent.ACTION_UP, 100);
        touch(view, time + 150, MotionEvent.ACTION_DOWN, 100);
        touch(view, time + 200, MotionEvent.ACTION_UP, 100);
    }

    @Test
    public void aZoomedAndDraggedPhotoIsCentredAgainAtOneTimes() throws Exception {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        tapTag(new byte[] {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, "North gate");
        View check = mainView.getContentView();
        java.io.File photo = new java.io.File(mainView.getFilesDir(), "gate.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[20000]);
        mainView.getPatrolManager().addPatrolUpload(3, photo.getPath());
        AppHost.settle();
        // The file list of the check view holds the uploaded photo below a header row.
        ListView files = check.findViewById(R.id.ListView_file);
        // row 0 is the list's header
        files.performItemClick(files.getChildAt(1), 1, 1);
        AppHost.settle();
        PhotoView picture = check.findViewById(R.id.ImageView_fullPicture);
        assertTrue(picture.isShown());
        // Copied so the final comparison is made against the matrix as it stood before any zoom.
        Matrix fitted = new Matrix(picture.getImageMatrix());
        long t = SystemClock.uptimeMillis();
        // 2x, a drag to the right, back to 1x
        doubleTap(picture, t);
        // The first double tap zooms from the fitted 1x to 2x.
        assertEquals(2f, picture.getScale(), 0.001f);
        touch(picture, t + 1000, MotionEvent.ACTION_DOWN, 100);
        // Each move is 50 px, so the zoomed image is dragged 100 px to the right in all.
        touch(picture, t + 1050, MotionEvent.ACTION_MOVE, 150);
        touch(picture, t + 1100, MotionEvent.ACTION_MOVE, 200);
        touch(picture, t + 1150, MotionEvent.ACTION_UP, 200);
        doubleTap(picture, t + 2000);
        assertEquals(1f, picture.getScale(), 0.001f);
        // Back at 1x the matrix must equal the fitted one, which shows the drag offset was dropped
        // and the image is centred again.
        assertEquals(fitted, picture.getImageMatrix());
    }

    @Test
    public void cardOfNoSiteIsRefused() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        View before = mainView.getContentView();
        // A two-byte id with text that matches no site.
        tapTag(new byte[] {0x01, 0x02}, "Somewhere");
        // The content view is the same object as before, so no check view was opened.
        assertEquals(before, mainView.getContentView());
        assertEquals(List.of(), reports());
        assertEquals(0, mainView.getService().getDataBaseManager().getPatrolRecord(1001).size());
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert != null && AppHost.texts(alert.getWindow().getDecorView())
                .contains(mainView.getString(R.string.patrolErrorSiteNotExist)));
    }

    @Test
    public void gpsCheckInAtTheSitesPosition() throws Exception {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        // away from every site: out of range
        MapTest.ownFix(48.86, 2.36);
        // With a null view, the check-in uses the last own position set just above.
        mainView.OnCheckIn(null);
        AppHost.settle();
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert != null && AppHost.texts(alert.getWindow().getDecorView())
                .contains(mainView.getString(R.string.patrolErrorGPSOutRange)));
        // within 50 m of the North gate (a GPS interval later): its rule opens, as by its card
        Thread.sleep(2100); // past the app's 2 s (wall clock) between two check-ins
        // Moves the main looper 30 s ahead in simulated time; the real sleep above is still
        // needed, because the gap between check-ins is measured on the wall clock, which idleFor
        // does not move.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        MapTest.ownFix(48.8532, 2.3501);
        mainView.OnCheckIn(null);
        AppHost.settle();
        assertTrue(AppHost.texts(mainView.getContentView()).contains("North gate"));
        // with auto patrol on, a position at the site checks in there by itself
        ((android.widget.CompoundButton) mainView.getSettingManager().getView().findViewById(R.id.Switch_AutoPatrol)).setChecked(true);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        // There is no OnCheckIn call here: with auto patrol on, the new fix alone checks in, and
        // the toast names the site.
        MapTest.ownFix(48.8531, 2.3500);
        assertEquals("Checked in,Patrol point:North gate", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reminderUntilNoLongerWanted() {
        MainView mainView = MapRun.login(AppHost.launch(), "1001", "123456");
        // reminders are off by default: none shown
        assertTrue(ServerControl.remindPatrol(7));
        AppHost.settle();
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // the user turns them on in the settings
        android.widget.CompoundButton reminders = mainView.getSettingManager().getView().findViewById(R.id.Switch_patrolReminder);
        // Switching reminders on in the settings view is enough for the next reminder to be shown.
        reminders.setChecked(true);
        assertTrue(ServerControl.remindPatrol(7));
        AppHost.settle();
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(alert.getWindow().getDecorView()).toString(),
                AppHost.texts(alert.getWindow().getDecorView()).toString().contains("North gate"));
        // "No longer remind" stops the rule's reminders at the server
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // The server records rule 3 as cancelled, the rule behind site 7's reminder.
        assertEquals(List.of(3), PocServer.get().cancelledPatrolReminders());
        // Once the rule is cancelled, remindPatrol returns false for site 7.
        assertFalse(ServerControl.remindPatrol(7));
    }
}
