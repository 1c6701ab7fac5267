/*
 * Checks the group page's popup menus against the server's records, read back through PocServer
 * and ShadowPocEngine. Each test logs in, long-presses a user or group row, presses a menu button
 * by id, and asserts the membership, active group or monitoring that the server or engine then
 * holds. The temporary group is built from the rows checked by tapping, with the caller listed
 * first. A user without the needed privileges gets a menu without the control buttons, and
 * monitoring and leaving go through the group row's menu.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;

import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A temporary group (private call) with the checked users; pull users in, force them out,
 * force them to exit; monitor a group and leave it; all from the group page's popup menus.
 */
@RunWith(RobolectricTestRunner.class)
public class TempGroupTest {

    @Test
    public void temporaryGroupWithCheckedUsers() {
        MainView mainView = GroupPage.login("1001", "123456");
        GroupPage.tap(mainView, "Dispatch");
        assertEquals(Arrays.asList("Alice Martin", "Bob Leroy", "Carol Dubois", "Dave Petit"), GroupPage.rows(mainView));

        // Tapping a row toggles its checkbox, but an offline user's box stays unchecked, so only
        // online users can join the call.
        GroupPage.tap(mainView, "Bob Leroy");
        GroupPage.tap(mainView, "Dave Petit");
        assertTrue(((CheckBox) GroupPage.row(mainView, "Bob Leroy").findViewById(R.id.checker)).isChecked());
        // an offline user is not checked
        assertFalse(((CheckBox) GroupPage.row(mainView, "Dave Petit").findViewById(R.id.checker)).isChecked());
        GroupPage.tap(mainView, "Carol Dubois");

        GroupPage.longPress(mainView, "Carol Dubois");
        GroupPage.pressMenu(R.id.Button_usermenu_inviteTmpGroup);
        // The new temporary group becomes the active group, so its id is read from the engine.
        long tmpId = ShadowPocEngine.activeGroupId();
        PocServer.Group tmp = PocServer.get().group(tmpId);
        assertTrue(tmp.tmp);
        // The members are the caller followed by the checked online users; the offline user is
        // absent.
        assertEquals(Arrays.asList(1001L, 1002L, 1003L), tmp.members);
        assertEquals(tmpId, PocServer.get().user(1002).group);
        assertTrue(GroupPage.rows(mainView).contains("Alice Martin"));
        assertTrue(mainView.getService().HasTmpGroup());

        // Back ends the private call: back in Dispatch
        GroupPage.key(mainView, KeyEvent.KEYCODE_BACK);
        // Back returns the user to the group they were in before the call.
        assertEquals(501, ShadowPocEngine.activeGroupId());
        assertFalse(PocServer.get().isMember(1001, tmpId));
        assertFalse(mainView.getService().HasTmpGroup());
    }

    @Test
    public void pullInForceOutAndForceExit() {
        MainView mainView = GroupPage.login("1001", "123456");
        GroupPage.tap(mainView, "Dispatch");
        // User 1003 starts in group 502, away from the caller's group.
        assertEquals(502, PocServer.get().user(1003).group);

        GroupPage.longPress(mainView, "Carol Dubois");
        GroupPage.pressMenu(R.id.Button_usermenu_pullUserToGroup);
        // A pull moves the user into the caller's group, 501.
        assertEquals(501, PocServer.get().user(1003).group);

        GroupPage.longPress(mainView, "Carol Dubois");
        GroupPage.pressMenu(R.id.Button_usermenu_froceUserOutGroup);
        // Group 0 means the user is in no group.
        assertEquals(0, PocServer.get().user(1003).group);

        // User 1002 is placed in group 501 by the server, and settling delivers that change so the
        // row is current before the force exit.
        ServerControl.enterGroup(1002, 501);
        AppHost.settle();
        GroupPage.longPress(mainView, "Bob Leroy");
        GroupPage.pressMenu(R.id.Button_usermenu_forceExit);
        assertEquals(0, PocServer.get().user(1002).group);
    }

    @Test
    public void withoutPrivilegesTheMenuOffersNoControl() {
        // Bob may neither make temporary groups (2) nor pull or force users (512)
        MainView mainView = GroupPage.login("1002", "bob2024");
        GroupPage.tap(mainView, "Dispatch");
        GroupPage.longPress(mainView, "Alice Martin");
        // The message item is still there, which proves the menu opened, so the nulls below mean
        // hidden items rather than a missing menu.
        assertNotNull(GroupPage.menuButton(R.id.Button_openUserMessagePopup));
        assertNull(GroupPage.menuButton(R.id.Button_usermenu_inviteTmpGroup));
        assertNull(GroupPage.menuButton(R.id.Button_usermenu_pullUserToGroup));
        assertNull(GroupPage.menuButton(R.id.Button_usermenu_froceUserOutGroup));
        assertNull(GroupPage.menuButton(R.id.Button_usermenu_forceExit));
    }

    @Test
    public void monitorAGroupThenLeaveTheActiveGroup() throws Exception {
        MainView mainView = GroupPage.login("1001", "123456");
        // talk in another group is not heard
        ServerControl.speak(1003, 502, ServerControl.tone(200));
        ServerControl.drain();
        AppHost.settle();
        // 0 means no talker has been heard since login.
        assertEquals(0, mainView.getService().getLastSpeakUserId());

        GroupPage.longPress(mainView, "Patrol A");
        GroupPage.pressMenu(R.id.Button_monitorGroup);
        assertTrue(ShadowPocEngine.isMonitoring(502));
        // Monitoring adds group 502 without changing the active group.
        assertEquals(501, ShadowPocEngine.activeGroupId());

        // talk in the monitored group is heard while staying in Dispatch
        ServerControl.speak(1003, 502, ServerControl.tone(200));
        ServerControl.drain();
        AppHost.settle();
        assertEquals("Carol Dubois", mainView.getService().getLastSpeakUserName());

        GroupPage.longPress(mainView, "Patrol A");
        // The same button id is reused: while the group is monitored, its text reads as cancel,
        // and pressing it ends the monitoring.
        assertEquals(mainView.getString(R.string.cancelMonitorGroup),
                ((android.widget.Button) GroupPage.menuButton(R.id.Button_monitorGroup)).getText().toString());
        GroupPage.pressMenu(R.id.Button_monitorGroup);
        assertFalse(ShadowPocEngine.isMonitoring(502));

        GroupPage.longPress(mainView, "Dispatch");
        GroupPage.pressMenu(R.id.Button_leaveGroup);
        assertEquals(0, ShadowPocEngine.activeGroupId());
        assertEquals(0, PocServer.get().user(1001).group);
        // After leaving, the engine, the server record and the service all agree that the user is
        // in no group.
        assertTrue(mainView.getService().isNotInGroup());
    }
}
