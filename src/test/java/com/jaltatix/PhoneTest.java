package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;


import com.jaltatix.entity.Group;
import com.jaltatix.entity.User;
import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Phoning a user of the member list with the CALL key, or dialling by hand. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    /** Logs in as 1001 and opens the member list of its group (Dispatch) on the group page. */
    private static MainView memberList() {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        ListView list = mainView.getGroupViewManager().getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getTag() instanceof Group && ((Group) row.getTag()).getGroupId() == 501) {
                list.performItemClick(row, i, i);
            }
        }
        AppHost.settle();
        assertEquals(2, PocService.ShowType);
        return mainView;
    }

    /** Moves the list selection to the row of a user, as the up/down keys do. */
    private static void select(MainView mainView, long userId) {
        ListView list = mainView.getGroupViewManager().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof User && ((User) item).getId() == userId) {
                mainView.getGroupViewManager().setUserListSelection(i);
            }
        }
        AppHost.settle();
        assertNotNull(list.getSelectedView());
        assertEquals(userId, ((User) list.getSelectedView().getTag()).getId());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static void callKey(MainView mainView) {
        GroupPage.key(mainView, KeyEvent.KEYCODE_CALL);
    }

    /** Lets the app's HTTP worker threads answer: settles until the condition holds (at most ~5 s of real time). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 50; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            AppHost.settle();
        }
        throw new AssertionError("condition not reached");
    }

    private static Intent nextCall() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The dispatcher turns the server's phone book on (setkey data message). */
    private static void enableCallPhone() {
        ServerControl.sendData(1002, "type:setkey;key:EnableCallPhone;keytype:3;value:true;".getBytes(StandardCharsets.UTF_8));
        AppHost.settle();
    }

    /** With the server's phone book on, CALL on a member dials the number the web service gives for that user. */
    @Test
    public void callKeyDialsTheNumberOfTheSelectedMember() {
        MainView mainView = memberList();
        enableCallPhone();
        select(mainView, 1002);
        callKey(mainView);
        final Intent[] call = new Intent[1];
        waitFor(() -> (call[0] = nextCall()) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:+33612345602", call[0].getDataString());
    }

    /** The phone's contact book as the contacts provider answers a phone-number query by display name. */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            if (args != null && "Bob Leroy".equals(args[0])) {
                c.addRow(new Object[]{"0611223344"});
            }
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A member found by name in the phone's contacts is dialled at once, without asking the server. */
    @Test
    public void contactNumberComesBeforeTheServer() {
        org.robolectric.Robolectric.buildContentProvider(Contacts.class).create(android.provider.ContactsContract.AUTHORITY);
        MainView mainView = memberList();
        enableCallPhone();
        select(mainView, 1002);
        callKey(mainView);
        Intent call = nextCall();
        assertNotNull(call);
        assertEquals("tel:0611223344", call.getDataString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** In this build the phone book is off by default: CALL opens the manual dial, which dials what is typed (3+ digits). */
    @Test
    public void callKeyWithoutPhoneBookOpensTheManualDial() {
        MainView mainView = memberList();
        select(mainView, 1002);
        callKey(mainView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        EditText number = dialog.findViewById(R.id.EditText_mqtturl);
        assertNull("no MQTT hint", number.getHint());
        number.setText("12");
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        assertNull(nextCall());
        assertEquals(mainView.getString(R.string.operationFailed), ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());

        callKey(mainView);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_mqtturl)).setText("0612345678");
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        Intent call = nextCall();
        assertNotNull(call);
        assertEquals("tel:0612345678", call.getDataString());
    }

    /** The web service answers "-1" for a user without a number: nothing is dialled. Two numbers "a-b" offer a choice. */
    @Test
    public void serverNumberMinusOneDialsNothingAndTwoNumbersOfferAChoice() {
        MainView mainView = memberList();
        enableCallPhone();
        select(mainView, 1003);
        callKey(mainView);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
        AppHost.settle();
        assertNull(nextCall());

        PocServer.get().user(1004).tel = "+33600000001-+33600000002";
        select(mainView, 1004);
        callKey(mainView);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialogView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(dialogView).containsAll(java.util.Arrays.asList("+33600000001", "+33600000002")));
        ListView choices = findList(dialogView);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        AppHost.settle();
        Intent call = nextCall();
        assertNotNull(call);
        assertEquals("tel:+33600000002", call.getDataString());
    }
}
