/*
 * Checks the alarms the app sets through the service's AlarmManager: each one is found by the
 * action of the intent saved in its PendingIntent and fired by hand. The auto-return spinner
 * position is stored as the preference "AutoReturnDefaultGroup". Leaving the default group then
 * schedules an Action_EnterFirstGroup alarm; firing it returns to group 501. A PTT press cancels
 * that alarm and the release sets it again. The Action_WakeUp alarm sets itself again each time it
 * fires, and it does not repeat a refused log-in.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Spinner;

import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The keep-alive wake-up alarm and the return to the default group after a while. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    /**
     * Takes the AlarmManager from the service, since the app schedules its alarms there.
     */
    private static ShadowAlarmManager alarms(MainView mainView) {
        return shadowOf((AlarmManager) mainView.getService().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm the app set for this broadcast action, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(MainView mainView, String action) {
        // Alarms without a PendingIntent are skipped. The first alarm whose saved intent has the
        // action wins, so after a reschedule the lookup must be repeated.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(mainView).getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** The time comes: the system fires the alarm. */
    private static void fire(MainView mainView, ShadowAlarmManager.ScheduledAlarm alarm) {
        // Settling lets the app's broadcast handling run before the test reads the state.
        alarms(mainView).fireAlarm(alarm);
        AppHost.settle();
    }

    private static void chooseAutoReturn(MainView mainView, int position) {
        Spinner autoReturn = mainView.getSettingManager().getView().findViewById(R.id.Spinner_AutoReturnDefaultGroup);
        autoReturn.setSelection(position);
        // The listener is called directly so the app handles the new position at once; the
        // position doubles as the row id.
        autoReturn.getOnItemSelectedListener().onItemSelected(autoReturn, autoReturn.getSelectedView(), position, position);
        AppHost.settle();
    }

    @Test
    public void returnsToTheDefaultGroupAfterTheChosenTime() {
        MainView mainView = GroupPage.login("1001", "123456");
        chooseAutoReturn(mainView, 1);
        // The stored value is the spinner position itself, read back with 0 as the default.
        assertEquals(1, (int) AndroidUtil.loadSharedPreferences(mainView, "AutoReturnDefaultGroup", 0));
        // in the default (first) group nothing is set
        assertNull(alarm(mainView, KeepAliveUtil.Action_EnterFirstGroup));

        GroupPage.tap(mainView, "Patrol A");
        assertEquals(502, ShadowPocEngine.activeGroupId());
        ShadowAlarmManager.ScheduledAlarm back = alarm(mainView, KeepAliveUtil.Action_EnterFirstGroup);
        assertNotNull(back);
        // one step of the setting is 30 s
        long in = back.getTriggerAtMs() - SystemClock.elapsedRealtime();
        // Position 1 gives at most 1 × 30000 ms. The lower bound leaves room for time that passed
        // since the alarm was set.
        assertTrue("in " + in, in > 20000 && in <= 30000);

        // Firing the alarm enters 501, and back in the default group no new return alarm is set.
        fire(mainView, back);
        assertEquals(501, ShadowPocEngine.activeGroupId());
        assertNull(alarm(mainView, KeepAliveUtil.Action_EnterFirstGroup));
    }

    @Test
    public void talkPostponesTheReturnAndOffSetsNone() throws Exception {
        MainView mainView = GroupPage.login("1001", "123456");
        chooseAutoReturn(mainView, 2);
        GroupPage.tap(mainView, "Patrol A");
        assertNotNull(alarm(mainView, KeepAliveUtil.Action_EnterFirstGroup));

        // talking cancels the countdown, the release starts it again
        AndroidUtil.saveSharedPreferences(mainView, "CustomPTTKeyCode", KeyEvent.KEYCODE_F5);
        // F5 only counts as the talk key because it was saved as "CustomPTTKeyCode" on the line
        // above.
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        // The recorder runs on threads in real time, so the test waits real time instead of only
        // idling the looper.
        GroupPage.waitReal(100);
        assertTrue(ShadowPocEngine.isRecording());
        assertNull(alarm(mainView, KeepAliveUtil.Action_EnterFirstGroup));
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5));
        GroupPage.waitReal(100);
        ShadowAlarmManager.ScheduledAlarm back = alarm(mainView, KeepAliveUtil.Action_EnterFirstGroup);
        assertNotNull(back);
        long in = back.getTriggerAtMs() - SystemClock.elapsedRealtime();
        // Position 2 gives at most 2 × 30000 = 60000 ms, counted again from the release.
        assertTrue("in " + in, in > 50000 && in <= 60000);

        // off: entering another group sets nothing
        chooseAutoReturn(mainView, 0);
        // Dispatch is entered first so that the Patrol A tap is a real change of group under the
        // "off" setting.
        GroupPage.tap(mainView, "Dispatch");
        GroupPage.tap(mainView, "Patrol A");
        assertEquals(502, ShadowPocEngine.activeGroupId());
        assertNull(alarm(mainView, KeepAliveUtil.Action_EnterFirstGroup));
    }

    /** A log-in the server refused is not tried again by the wake-ups. */
    @Test
    public void wakeUpsDoNotRetryARefusedLogIn() {
        MainView mainView = AppHost.launch();
        LoginTest.typeAndLogin(mainView, "1001", "654321");
        AppHost.settle();
        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());

        // A held log-in would stay in LOGGING_IN. Still being OFFLINE after two wake-ups shows
        // that neither wake-up started one.
        ServerControl.holdLogins(true);
        // The second lookup finds the alarm the first wake-up set again.
        fire(mainView, alarm(mainView, KeepAliveUtil.Action_WakeUp));
        fire(mainView, alarm(mainView, KeepAliveUtil.Action_WakeUp));
        assertEquals(ShadowPocEngine.STATE_OFFLINE, ShadowPocEngine.state());
    }

    @Test
    public void wakeUpAlarmKeepsComingBack() {
        MainView mainView = GroupPage.login("1001", "123456");
        ShadowAlarmManager.ScheduledAlarm wake = alarm(mainView, KeepAliveUtil.Action_WakeUp);
        assertNotNull(wake);
        // The wake-up alarm must be allowed to fire while the device is idle.
        assertTrue(wake.isAllowWhileIdle());

        fire(mainView, wake);
        ShadowAlarmManager.ScheduledAlarm next = alarm(mainView, KeepAliveUtil.Action_WakeUp);
        assertNotNull(next);
        // The rescheduled wake-up lies in the future, so firing does not just leave the old
        // trigger time.
        assertTrue(next.getTriggerAtMs() > SystemClock.elapsedRealtime());
        fire(mainView, next);
        assertNotNull(alarm(mainView, KeepAliveUtil.Action_WakeUp));
        // The session stays online through both wake-ups.
        assertEquals(ShadowPocEngine.STATE_ONLINE, ShadowPocEngine.state());
    }
}
