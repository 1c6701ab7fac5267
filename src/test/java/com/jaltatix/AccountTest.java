/*
 * Robolectric tests of changing the password and managing buddies. Each test launches the app
 * through AppHost and drives its views with clicks and typed text. It waits with PhoneTest.waitFor
 * for replies that arrive later, then checks both the screen and the server state held by
 * PocServer and VendorHttpServer. The password tests start from the login screen's link; the buddy
 * tests log in as 1001 and open the buddy group.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.common.Constant;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.User;
import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.VendorHttpServer;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Change the password by e-mail code; add a buddy by account or QR code, remove a buddy. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Gives an empty string while no dialog is showing, so a contains check keeps waiting until
     * the expected dialog appears.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : AppHost.texts(d.getWindow().getDecorView()).toString();
    }

    /**
     * Works for EditText fields too, since they are TextViews.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the change-password screen from the login screen's link, for the account typed there. */
    private static ChangePasswordActivity openChangePassword(String account) {
        // The link shows when the server has turned EnableChangePassword on (setkey data message), which this
        // build's default leaves off.
        AndroidUtil.saveSharedPreferences(RuntimeEnvironment.getApplication(), Constant.EnableChangePassword, true);
        // The preference is saved before the launch, so the setting is already in place when the
        // login screen is created.
        MainView mainView = AppHost.launch();
        ((EditText) mainView.findViewById(R.id.EditText_account)).setText(account);
        View link = mainView.findViewById(R.id.TextView_changePassword);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        // The click must start ChangePasswordActivity and pass the typed account as the "account"
        // extra.
        Intent intent = shadowOf(mainView).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(account, intent.getStringExtra("account"));
        // Robolectric only records started activities, so the screen is built from the captured
        // intent to get the same extras.
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        assertEquals(account, text(activity, R.id.EditText_account));
        return activity;
    }

    private static void sendCode(ChangePasswordActivity activity, String expectedInfo) {
        activity.findViewById(R.id.TextView_send).performClick();
        // The server's answer arrives later, so the test waits until the info label shows the
        // expected text.
        PhoneTest.waitFor(() -> text(activity, R.id.TextView_Info).equals(expectedInfo));
    }

    /** The code mailed to the account and a new password change it on the server; the new password logs in. */
    @Test
    public void changePasswordWithMailedCode() {
        ChangePasswordActivity activity = openChangePassword("1002");
        sendCode(activity, activity.getString(R.string.VerificationCodeHasSentToMailbox));
        // Reads the code the server mailed for 1002, as a user would read it from the mailbox.
        String code = VendorHttpServer.get().mailedCode("1002");
        assertNotNull(code);
        ((EditText) activity.findViewById(R.id.EditText_code)).setText(code);
        ((EditText) activity.findViewById(R.id.EditText_newPassword)).setText("bob2025");
        activity.findViewById(R.id.OkBtn).performClick();
        PhoneTest.waitFor(() -> dialogText().contains(activity.getString(R.string.changePasswordSuccessfully)));
        // The server holds the SHA-1 of the password, so the new password is compared through
        // getSha1.
        assertEquals(AndroidUtil.getSha1("bob2025"), PocServer.get().user(1002).password);

        // The main view launched earlier is reached through the static MainView.Self.
        MainView mainView = MainView.Self;
        MapRun.login(mainView, "1002", "bob2025");
        assertEquals(2, mainView.getCurrentStatus());
    }

    /** A wrong code is refused by the server; an account without a mail address gets no code. */
    @Test
    public void wrongCodeAndAccountWithoutMail() {
        ChangePasswordActivity activity = openChangePassword("1002");
        sendCode(activity, activity.getString(R.string.VerificationCodeHasSentToMailbox));
        String code = VendorHttpServer.get().mailedCode("1002");
        // Any value other than the mailed code will do: 000000, or 111111 when 000000 was the
        // mailed code.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.EditText_code)).setText(wrong);
        ((EditText) activity.findViewById(R.id.EditText_newPassword)).setText("bob2025");
        activity.findViewById(R.id.OkBtn).performClick();
        PhoneTest.waitFor(() -> dialogText().contains(activity.getString(R.string.IncorrectVerificationCode)));
        // The refused change leaves the stored password as it was.
        assertEquals("bob2024", PocServer.get().user(1002).password);

        ((EditText) activity.findViewById(R.id.EditText_account)).setText("1003");
        ShadowDialog.getLatestDialog().dismiss();
        // the resend button waits out its 60 s count-down first
        org.robolectric.shadows.ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        // The server has no mail address for 1003, so the label reports that instead of a sent
        // code.
        sendCode(activity, activity.getString(R.string.NotSetEmailAddress));
    }

    // ------------------------------------------------------------------ buddies

    private static MainView buddyList(String model) {
        // A null model keeps Robolectric's default device; the tests that need i615 behaviour pass
        // that model.
        if (model != null) {
            ShadowBuild.setModel(model);
        }
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        return mainView;
    }

    private static void openBuddies(MainView mainView) {
        ListView list = mainView.getGroupViewManager().getListView();
        // Only rows laid out as children are searched, so the buddy group must be among the
        // visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The row's tag holds its Group, and the group with id 4294967295 is the one opened as
            // the buddy list.
            if (row.getTag() instanceof Group && ((Group) row.getTag()).getGroupId() == 4294967295L) {
                list.performItemClick(row, i, i);
            }
        }
        // After AppHost.settle, ShowType must read 3 before the buddy-list checks go on.
        AppHost.settle();
        assertEquals(3, PocService.ShowType);
    }

    private static AddBuddyActivity openAddBuddy(MainView mainView) {
        View add = mainView.findViewById(R.id.ImageView_addBuddy);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent intent = shadowOf(mainView).getNextStartedActivity();
        assertEquals(AddBuddyActivity.class.getName(), intent.getComponent().getClassName());
        // As with the password screen, the activity is built from the intent that Robolectric
        // captured.
        return Robolectric.buildActivity(AddBuddyActivity.class, intent).setup().get();
    }

    private static void addBuddy(AddBuddyActivity activity, String account, String expectedTips) {
        ((EditText) activity.findViewById(R.id.EditText_otherAccount)).setText(account);
        activity.findViewById(R.id.Button_addBuddy).performClick();
        // The tip is set when the server replies, so the test waits for the exact text.
        PhoneTest.waitFor(() -> text(activity, R.id.TextView_AddTips).equals(expectedTips));
    }

    /** Once the server turns EnableAddBuddy on, the buddy list offers "add", which adds the typed account on the server. */
    @Test
    public void addBuddyByAccount() {
        MainView mainView = buddyList(null);
        openBuddies(mainView);
        // The add button stays hidden until the server sends the setting.
        assertEquals(View.GONE, mainView.findViewById(R.id.ImageView_addBuddy).getVisibility());
        // A setkey data message with EnableAddBuddy true, sent through ServerControl, switches the
        // add option on.
        ServerControl.sendData(1002, "type:setkey;key:EnableAddBuddy;keytype:3;value:true;".getBytes(StandardCharsets.UTF_8));
        AppHost.settle();
        // the list's back arrow returns to the groups
        mainView.findViewById(R.id.ImageView_backGroup).performClick();
        AppHost.settle();
        assertEquals(1, PocService.ShowType);
        openBuddies(mainView);

        AddBuddyActivity activity = openAddBuddy(mainView);
        // Success shows two lines joined by a newline: the success text and the note that it takes
        // effect after logging in again.
        addBuddy(activity, "1005", activity.getString(R.string.AddSuccess) + "\n" + activity.getString(R.string.TakeEffectAfterLoggingAgain));
        assertTrue(PocServer.get().user(1001).buddies.contains(1005L));
    }

    /** The server's refusals: no account typed, an unknown account, one that is a buddy already. */
    @Test
    public void addBuddyRefusals() {
        MainView mainView = buddyList("i615");
        openBuddies(mainView);
        AddBuddyActivity activity = openAddBuddy(mainView);
        ((EditText) activity.findViewById(R.id.EditText_otherAccount)).setText("");
        activity.findViewById(R.id.Button_addBuddy).performClick();
        // An empty account is refused without a reply to wait for, so the tip is read at once.
        assertEquals(activity.getString(R.string.PleaseEnterAccount), text(activity, R.id.TextView_AddTips));
        addBuddy(activity, "9999", activity.getString(R.string.AccountNotExist));
        addBuddy(activity, "1002", activity.getString(R.string.BuddyIsAdded));
        // Neither refusal added a buddy, so 1001 keeps only its existing buddy; the BuddyIsAdded
        // answer shows that this buddy is 1002.
        assertEquals(1, PocServer.get().user(1001).buddies.size());
    }

    /** The scan button starts the QR scanner; the scanned account fills the field, a cancelled scan leaves it. */
    @Test
    public void qrScanFillsTheAccount() {
        MainView mainView = buddyList("i615");
        openBuddies(mainView);
        AddBuddyActivity activity = openAddBuddy(mainView);
        activity.toScan(null);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertNotNull(scan);
        // Only the action is checked, so any app that handles the zxing scan intent can answer it.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

        // A cancelled scan shows the cancel toast and leaves the field unchanged.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.CancelScan), ShadowToast.getTextOfLatestToast());
        // The scanned text is trimmed, so " 1004 " fills the field as "1004".
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", " 1004 "));
        assertEquals("1004", text(activity, R.id.EditText_otherAccount));
    }

    /** On the i615 the buddy's menu offers "remove buddy", which removes it on the server and marks the row. */
    @Test
    public void removeBuddy() {
        MainView mainView = buddyList("i615");
        openBuddies(mainView);
        ListView list = mainView.getGroupViewManager().getListView();
        int position = -1;
        // The adapter is searched rather than the visible children; the last match wins, and
        // position stays -1 when 1002 is absent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((User) list.getAdapter().getItem(i)).getId() == 1002) {
                position = i;
            }
        }
        // Child views are indexed from the first visible row, so the adapter position is offset by
        // getFirstVisiblePosition.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Calling the long-click listener directly, with the row and its position, opens the user
        // menu.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        AppHost.settle();
        // The menu popup is a private field of the group view manager, so it is read by reflection
        // to reach its buttons.
        android.widget.PopupWindow menu = org.robolectric.util.ReflectionHelpers.getField(mainView.getGroupViewManager(), "PopupWindow_userMenu");
        assertTrue(menu.isShowing());
        View remove = menu.getContentView().findViewById(R.id.Button_usermenu_removeBuddy);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // The removal is checked on the server first and then through the toast that follows.
        PhoneTest.waitFor(() -> !PocServer.get().user(1001).buddies.contains(1002L));
        // The toast joins the success text and the next-startup note with a comma.
        PhoneTest.waitFor(() -> (mainView.getString(R.string.DeleteSuccess) + "," + mainView.getString(R.string.NextStartup))
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
