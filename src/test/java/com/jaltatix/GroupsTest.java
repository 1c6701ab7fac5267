/*
 * Drives the group page through GroupPage after logging in as 1001, and checks both the rows shown
 * and what ShadowPocEngine and PocServer record. The first test walks the group list, a group's
 * members, the buddy list and the offline-user switch. The second covers the filter, digit keys
 * that pick a group by its row index, the toast for a missing index, and a digit in a member list
 * that starts a private call.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ShadowPocEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Browse the groups, enter one, its member list, the buddy list, the filter and number-key entry. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Reads the title view of the group page, which tells which list is on screen.
     */
    private static String title(MainView mainView) {
        return ((TextView) mainView.getGroupViewManager().getView().findViewById(R.id.TextView_title)).getText().toString();
    }

    @Test
    public void browseEnterGroupMembersAndBuddies() {
        MainView mainView = GroupPage.login("1001", "123456");
        assertEquals(Arrays.asList("Buddies(1/1)", "Dispatch(3/4)", "Patrol A(2/2)"), GroupPage.rows(mainView));
        assertEquals(501, ShadowPocEngine.activeGroupId());

        // Patrol A is not the active group, so this tap only makes it active: the engine and the
        // server's record of user 1001 both change to 502.
        GroupPage.tap(mainView, "Patrol A");
        assertEquals(502, ShadowPocEngine.activeGroupId());
        assertEquals(502, PocServer.get().user(1001).group);
        assertEquals("Patrol A", title(mainView));

        // the active group again: its members
        GroupPage.tap(mainView, "Patrol A");
        assertEquals(Arrays.asList("Alice Martin", "Carol Dubois"), GroupPage.rows(mainView));

        GroupPage.key(mainView, KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("Buddies(1/1)", "Dispatch(3/4)", "Patrol A(2/2)"), GroupPage.rows(mainView));

        // Opening the buddy list leaves the active group alone: it is still 502 from the Patrol A
        // tap.
        GroupPage.tap(mainView, "Buddies");
        assertEquals(Arrays.asList("Bob Leroy"), GroupPage.rows(mainView));
        assertEquals("Buddies", title(mainView));
        assertEquals(502, ShadowPocEngine.activeGroupId());

        // "Show offline users" off: Dispatch's members without Dave, who is offline
        GroupPage.key(mainView, KeyEvent.KEYCODE_BACK);
        // The first tap makes Dispatch active and the second opens its members.
        GroupPage.tap(mainView, "Dispatch");
        GroupPage.tap(mainView, "Dispatch");
        assertTrue(GroupPage.rows(mainView).contains("Dave Petit"));
        // The switch sits in the settings view, not on the shown page, so settling is needed
        // before the member list reflects it.
        mainView.getSettingManager().getView().findViewById(R.id.Switch_ShowOfflineUser).performClick();
        AppHost.settle();
        assertEquals(Arrays.asList("Alice Martin", "Bob Leroy", "Carol Dubois"), GroupPage.rows(mainView));
    }

    @Test
    public void filterAndNumberKeys() {
        MainView mainView = GroupPage.login("1001", "123456");
        EditText filter = mainView.getGroupViewManager().getView().findViewById(R.id.EditText_filter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        // Matches "Patrol A" although the case differs.
        filter.setText("patrol");
        GroupPage.settleFilter();
        assertEquals(Arrays.asList("Patrol A(2/2)"), GroupPage.rows(mainView));
        filter.setText("");
        GroupPage.settleFilter();
        assertEquals(3, GroupPage.rows(mainView).size());

        // the typed number shows, OK enters the group of that index (0 is the buddy list)
        mainView.getGroupViewManager().getListView().clearFocus();
        // Focus was cleared just above, so the digit goes to the page's own number entry rather
        // than to a list row.
        GroupPage.key(mainView, KeyEvent.KEYCODE_2);
        View entry = mainView.getGroupViewManager().getView().findViewById(R.id.RelativeLayout_EnterGroup);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals("2", ((TextView) mainView.getGroupViewManager().getView().findViewById(R.id.TextView_EnterGroup)).getText().toString());
        GroupPage.key(mainView, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(502, ShadowPocEngine.activeGroupId());
        assertEquals(View.GONE, entry.getVisibility());

        // no group 9: said so, nothing entered; Back takes the digit away again
        GroupPage.key(mainView, KeyEvent.KEYCODE_9);
        // ENTER confirms the number just as DPAD_CENTER did above.
        GroupPage.key(mainView, KeyEvent.KEYCODE_ENTER);
        assertEquals(mainView.getString(R.string.noGroup), ShadowToast.getTextOfLatestToast());
        assertEquals(502, ShadowPocEngine.activeGroupId());
        GroupPage.key(mainView, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, entry.getVisibility());
        assertEquals(1, PocService.ShowType);

        // in the member list a number calls that member (counted from 1): a private call
        GroupPage.tap(mainView, "Patrol A");
        assertEquals(Arrays.asList("Alice Martin", "Carol Dubois"), GroupPage.rows(mainView));
        // With members listed, 2 picks the second row, Carol Dubois; the call puts the engine in a
        // temporary group holding the caller 1001 and 1003.
        GroupPage.key(mainView, KeyEvent.KEYCODE_2);
        GroupPage.key(mainView, KeyEvent.KEYCODE_ENTER);
        PocServer.Group tmp = PocServer.get().group(ShadowPocEngine.activeGroupId());
        assertTrue(tmp.tmp);
        assertEquals(Arrays.asList(1001L, 1003L), tmp.members);
    }
}
