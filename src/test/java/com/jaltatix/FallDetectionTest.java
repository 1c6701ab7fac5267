package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jaltatix.manager.FallDetectionManager2;
import com.jaltatix.standin.ShadowPocEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The fall alarm. The settings switch turns fall detection on; the accelerometer (Robolectric's
 * ShadowSensorManager) feeds it; a device lying tilted past 45 degrees for the alarm delay (15 s) raises the alarm:
 * a dialog, and "type:fell;status:1;" to the server; upright again reports status 0.
 */
@RunWith(RobolectricTestRunner.class)
public class FallDetectionTest {
    private SensorManager sensorManager;
    private FallDetectionManager2 fallDetection;

    @Before
    public void accelerometer() {
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The process ends: its 1 s check timer (a thread of its own) and the last reading go with it. */
    @After
    public void endProcess() {
        if (fallDetection != null) {
            fallDetection.stopTimer();
        }
        FallDetectionManager2.setAccelerometerValues(null);
    }

    private MainView loginAndSwitch(boolean on) throws InterruptedException {
        MainView mainView = MessageTest.login();
        fallDetection = FallDetectionManager2.getInstance(mainView.getService());
        openSettingGroup(mainView, "Other");
        CompoundButton fallAlarm = mainView.findViewById(R.id.Switch_FallAlarm);
        assertEquals(!on, fallAlarm.isChecked());
        fallAlarm.performClick();
        AppHost.settle();
        assertEquals(on, fallAlarm.isChecked());
        return mainView;
    }

    /** The settings tab, the header of a settings group, and the account's app password (2468) that guards them. */
    static void openSettingGroup(MainView mainView, String name) throws InterruptedException {
        SettingsTest.clickSettingGroup(mainView, name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("app password asked", dialog != null && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.EditText_auth)).setText("2468");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        // the dialog closed: Android hands the window focus back to the screen
        ShadowViewRootImpl root = Shadow.extract(mainView.getWindow().getDecorView().getViewRootImpl());
        root.callWindowFocusChanged(true);
        AppHost.settle();
    }

    /** The device reports gravity on its y axis (9.8 upright, 0 lying flat), then the 1 s check runs. */
    private void lie(float y) throws InterruptedException {
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0f, y, 9.8f - y}).build();
        shadowOf(sensorManager).sendSensorEventToListeners(event);
        Thread.sleep(1300);
    }

    private static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppHost.settle();
    }

    private static boolean alarmShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && AppHost.texts(dialog.getWindow().getDecorView()).contains("Fall alarm!");
    }

    @Test
    public void fallRaisesTheAlarmAndUprightClearsIt() throws Exception {
        loginAndSwitch(true);
        lie(0f);
        waitSeconds(16);
        assertTrue(alarmShowing());
        assertEquals(Arrays.asList("type:fell;status:1;"), ShadowPocEngine.uploadMessages());

        lie(9.8f);
        AppHost.settle();
        assertFalse(alarmShowing());
        assertEquals(Arrays.asList("type:fell;status:1;", "type:fell;status:0;"), ShadowPocEngine.uploadMessages());
    }

    @Test
    public void uprightBeforeTheDelayOrSwitchedOffRaisesNothing() throws Exception {
        MainView mainView = loginAndSwitch(true);
        // tilted for less than the delay, then up again: the countdown is dropped
        lie(0f);
        waitSeconds(5);
        lie(9.8f);
        waitSeconds(15);
        assertFalse(alarmShowing());

        // switched off: the accelerometer is let go and a fall is not judged
        mainView.findViewById(R.id.Switch_FallAlarm).performClick();
        AppHost.settle();
        List<?> listeners = shadowOf(sensorManager).getListeners();
        assertTrue(listeners.toString(), listeners.isEmpty());
        lie(0f);
        waitSeconds(16);
        assertFalse(alarmShowing());
        assertTrue(ShadowPocEngine.uploadMessages().isEmpty());
    }
}
