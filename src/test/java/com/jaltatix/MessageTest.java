/*
 * Provides the helpers shared by the message, picture, upload and media tests, and tests text
 * messaging between account 1001, the users 1002 and 1003 and the group 501. Each test logs in,
 * makes ServerControl deliver or inspect messages, settles, and then checks the screen texts, the
 * unread badges and counters, the server inboxes and the rows that DataBaseManager returns.
 * Conversations are opened the way a user would open them: through list rows, long-press popups
 * and the tab bar. Clicks that pass the app's click debounce go through click, which sleeps before
 * each one.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Text messages with a user and a group, the unread badges, the conversation list and a conversation, clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * The ids are accounts and groups known to the server; ALICE is the account every login uses,
     * and DISPATCH is the group whose members are listed first.
     */
    static final long ALICE = 1001, BOB = 1002, CAROL = 1003, DISPATCH = 501;

    // ---- helpers shared by the message, picture, upload and media tests

    static MainView login() {
        return MapRun.login(AppHost.launch(), "1001", "123456");
    }

    /** A click the app's 300 ms debounce (checkClickTime, on wall-clock time) lets through. */
    static void click(View v) throws InterruptedException {
        // 350 ms clears the 300 ms debounce by 50 ms; performClick returns true only when a
        // listener handled the click, so a click the app dropped fails here.
        Thread.sleep(350);
        assertTrue(v.performClick());
        AppHost.settle();
    }

    /**
     * A depth-first search that returns the first TextView whose own visibility is VISIBLE and
     * whose text matches exactly; the parents' visibility is not checked, and the result is null
     * when nothing matches.
     */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static List<String> screen(MainView m) {
        // Collects the texts of the whole window, so text shown in dialogs or popups in other
        // windows is not included.
        return AppHost.texts(m.getWindow().getDecorView());
    }

    /** The group page's list row showing the given name (groups, then a group's members). */
    static int row(ListView list, String name) {
        // Only the child views that exist are searched, so the index is a child index that works
        // as an adapter position only while the list is not scrolled; the match is a substring
        // test, so a short name also matches longer rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).toString().contains(name)) {
                return i;
            }
        }
        // The failure lists the texts that the list does show.
        throw new AssertionError(name + " not in " + AppHost.texts(list));
    }

    /** Opens the conversation with a member of the active group, as a user does: member list, long press, "Send message". */
    static void openUserConversation(MainView m, String name) {
        ListView users = m.findViewById(R.id.UserListView);
        // Clicking the Dispatch row first swaps the list to that group's members, where the wanted
        // name can be found.
        shadowOf(users).performItemClick(row(users, "Dispatch"));
        AppHost.settle();
        int i = row(users, name);
        // The long-click listener is called directly with the row's child index as both position
        // and id.
        users.getOnItemLongClickListener().onItemLongClick(users, users.getChildAt(i), i, i);
        // The popup is taken as the latest one the shadow application recorded, which is the one
        // the long press just opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.Button_openUserMessagePopup).performClick();
        AppHost.settle();
    }

    /** Opens a group's conversation from the group list: long press, "group message". */
    static void openGroupConversation(MainView m, String group) {
        ListView list = m.findViewById(R.id.UserListView);
        int i = row(list, group);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.Button_openGroupMessagePopup).performClick();
        AppHost.settle();
    }

    /** The back arrow of the open conversation. */
    static void back(MainView m) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // The back arrow has no id to find it by, only the content description "Back", and it is
        // searched from the root of the conversation's view.
        m.findViewById(R.id.TextView_messageTitle).getRootView().findViewsWithText(found, "Back",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        click(found.get(0));
    }

    static void send(MainView m, String text) {
        ((EditText) m.findViewById(R.id.EditText_message)).setText(text);
        m.findViewById(R.id.Button_sendMessage).performClick();
        AppHost.settle();
    }

    static List<MyMessage> rows(MainView m) {
        ArrayList<MyMessage> all = new ArrayList<>();
        // getAllMessages fills the given list with every stored row for the account.
        DataBaseManager.getInstance(m).getAllMessages(all);
        return all;
    }

    static void confirm(int button) {
        // Uses the latest dialog, so this must be called right after the action that opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        AppHost.settle();
    }

    static byte[] jpeg(int w, int h) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Red grows with x and green with y, with blue at 0; for w = 40 the last column
                // has red 39 × 255 / 40 = 248.
                img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO runs on the JVM, not through Android, so it gives real JPEG bytes without
        // needing a device.
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static String unreadOfRow(ListView list, String name) {
        View row = list.getChildAt(row(list, name));
        TextView unread = row.findViewById(R.id.TextView_sortMessageUnread);
        // A hidden badge counts as no unread messages and gives an empty string.
        return unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "";
    }

    // ---- text messages

    @Test
    public void receiveAReplyAndSendWithTheUnreadBadges() throws Exception {
        MainView m = login();
        View badge = m.findViewById(R.id.ImageView_messageNum);
        // The tab badge is hidden until the first unread message arrives.
        assertEquals(View.GONE, badge.getVisibility());

        assertTrue(ServerControl.sendText(BOB, "Where are you?"));
        AppHost.settle();
        assertEquals(View.VISIBLE, badge.getVisibility());

        // The third tab holds the conversation list; opening it hides the tab badge while the row
        // keeps its count.
        m.findViewById(R.id.FrameLayout_tab3).performClick();
        AppHost.settle();
        ListView list = m.findViewById(R.id.ListView_sortMessage);
        assertTrue(screen(m).containsAll(List.of("Bob Leroy", "Where are you?")));
        assertEquals("1", unreadOfRow(list, "Bob Leroy"));
        assertEquals(View.GONE, badge.getVisibility());

        // Opening the row shows the conversation titled with the sender's name.
        shadowOf(list).performItemClick(row(list, "Bob Leroy"));
        AppHost.settle();
        assertEquals("Bob Leroy", ((TextView) m.findViewById(R.id.TextView_messageTitle)).getText().toString());
        assertTrue(screen(m).contains("Where are you?"));

        send(m, "At the depot");
        List<PocServer.Message> bobs = ServerControl.inbox(BOB);
        // The last entry in Bob's inbox is the one just sent, and it names 1001 as the sender.
        assertEquals("At the depot", bobs.get(bobs.size() - 1).text);
        assertEquals(ALICE, bobs.get(bobs.size() - 1).from);
        assertTrue(screen(m).contains("At the depot"));
        // The newest stored row is expected last in the list that rows returns.
        MyMessage sent = rows(m).get(rows(m).size() - 1);
        assertEquals(1, sent.getType());
        assertEquals(BOB, sent.getOtherId());
        assertEquals(0, sent.getState());

        back(m);
        list = m.findViewById(R.id.ListView_sortMessage);
        // Reading the conversation clears the row's count, so its badge is hidden.
        assertEquals("", unreadOfRow(list, "Bob Leroy"));
    }

    /**
     * A text into the conversation the user has open on screen is read at once; one into another conversation counts
     * for that conversation, but not on the tab badge while a message page is on screen.
     */
    @Test
    public void textIntoTheOpenConversationIsNotCountedUnread() throws Exception {
        MainView m = login();
        // The window has focus before the conversation opens, as the app expects it to have while
        // the page is on screen.
        AppHost.windowFocus();
        openUserConversation(m, "Bob Leroy");
        ServerControl.sendText(BOB, "Seen?");
        AppHost.settle();
        assertTrue(screen(m).contains("Seen?"));
        // Counters live in SharedPreferences under message_user_ plus the user id and message_
        // plus the account id, with 0 when a key is absent.
        assertEquals(0, (int) com.jaltatix.util.AndroidUtil.loadSharedPreferences(m, "message_user_" + BOB, 0));
        assertEquals(0, (int) com.jaltatix.util.AndroidUtil.loadSharedPreferences(m, "message_" + ALICE, 0));

        ServerControl.sendText(CAROL, "And me?");
        AppHost.settle();
        // Carol's text counts for her conversation, while the tab counter stays 0 because a
        // message page is on screen.
        assertEquals(1, (int) com.jaltatix.util.AndroidUtil.loadSharedPreferences(m, "message_user_" + CAROL, 0));
        assertEquals(0, (int) com.jaltatix.util.AndroidUtil.loadSharedPreferences(m, "message_" + ALICE, 0));
    }

    /** A group's text lands in that group's conversation; a text sent there reaches the other members. */
    @Test
    public void groupTextGoesToTheGroupConversation() throws Exception {
        MainView m = login();
        assertTrue(ServerControl.sendGroupText(BOB, DISPATCH, "Meeting at 5"));
        AppHost.settle();
        // The group text is the only stored row, so index 0 is the text just received.
        MyMessage received = rows(m).get(0);
        assertEquals(DISPATCH, received.getGroupId());
        assertEquals(BOB, received.getOtherId());

        m.findViewById(R.id.FrameLayout_tab3).performClick();
        AppHost.settle();
        ListView list = m.findViewById(R.id.ListView_sortMessage);
        assertEquals("1", unreadOfRow(list, "Dispatch"));
        // The group text is listed under the group's name, not under the sender's name.
        assertFalse(screen(m).contains("Bob Leroy"));

        m.findViewById(R.id.LinearLayout_tab1).performClick();
        AppHost.settle();
        openGroupConversation(m, "Dispatch");
        assertEquals("Dispatch", ((TextView) m.findViewById(R.id.TextView_messageTitle)).getText().toString());
        assertTrue(screen(m).contains("Meeting at 5"));
        send(m, "On my way");
        // Both other members of DISPATCH must get the text, tagged with the group id.
        for (long member : new long[]{BOB, CAROL}) {
            List<PocServer.Message> inbox = ServerControl.inbox(member);
            PocServer.Message last = inbox.get(inbox.size() - 1);
            assertEquals("On my way", last.text);
            assertEquals(DISPATCH, last.groupId);
        }

        // the conversation of a group that is not the active one is titled with its name
        assertTrue(ServerControl.sendGroupText(CAROL, 502, "Gate 2 is open"));
        AppHost.settle();
        back(m);
        list = m.findViewById(R.id.ListView_sortMessage);
        shadowOf(list).performItemClick(row(list, "Patrol A"));
        AppHost.settle();
        assertEquals("Patrol A", ((TextView) m.findViewById(R.id.TextView_messageTitle)).getText().toString());
    }

    /** Clear in a conversation deletes that conversation's rows and no other. */
    @Test
    public void clearInAConversationDeletesItsMessagesOnly() throws Exception {
        MainView m = login();
        ServerControl.sendText(BOB, "one");
        ServerControl.sendText(CAROL, "two");
        AppHost.settle();
        openUserConversation(m, "Bob Leroy");
        send(m, "three");
        // There are three rows: two received and one sent.
        assertEquals(3, rows(m).size());

        byText(m.getWindow().getDecorView(), m.getString(R.string.clear)).performClick();
        // Clear asks for confirmation first, and the positive button confirms it.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(screen(m).contains("one"));
        List<MyMessage> left = rows(m);
        assertEquals(1, left.size());
        // Only Carol's row is left; Bob's received and sent texts are gone.
        assertEquals(CAROL, left.get(0).getOtherId());
    }

    /** Clearing the conversation with a user keeps that user's texts in a group. */
    @Test
    public void clearingAUsersConversationKeepsTheirGroupTexts() throws Exception {
        MainView m = login();
        ServerControl.sendText(BOB, "one");
        ServerControl.sendGroupText(BOB, DISPATCH, "Meeting at 5");
        AppHost.settle();
        openUserConversation(m, "Bob Leroy");
        byText(m.getWindow().getDecorView(), m.getString(R.string.clear)).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        List<MyMessage> left = rows(m);
        assertEquals(1, left.size());
        // The text Bob sent in the group remains after his own conversation is cleared.
        assertEquals("Meeting at 5", left.get(0).getMessage());
    }

    /** "Clear record" on the settings page deletes every message of the account. */
    @Test
    public void clearRecordDeletesAllMessages() throws Exception {
        MainView m = login();
        ServerControl.sendText(BOB, "one");
        ServerControl.sendPicture(CAROL, "gate.jpg", jpeg(40, 30));
        AppHost.settle();
        // The picture is stored as a row just like the text.
        assertEquals(2, rows(m).size());

        m.findViewById(R.id.LinearLayout_tab4).performClick();
        AppHost.settle();
        m.findViewById(R.id.RelativeLayout_clearRecord).performClick();
        // The settings page confirms with the neutral button, not the positive one.
        confirm(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, rows(m).size());
        assertEquals(m.getString(R.string.AlreadyClearRecord), ShadowToast.getTextOfLatestToast());
    }

    /** Nothing is sent for an empty text; the user is told. */
    @Test
    public void emptyTextIsNotSent() throws Exception {
        MainView m = login();
        openUserConversation(m, "Bob Leroy");
        int before = ServerControl.inbox(BOB).size();
        // Text made only of spaces counts as empty.
        send(m, "   ");
        assertEquals(m.getString(R.string.Empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ServerControl.inbox(BOB).size());
        // Nothing is stored either, and the input field is still on the screen.
        assertEquals(0, rows(m).size());
        assertNotNull(m.findViewById(R.id.EditText_message));
    }
}
