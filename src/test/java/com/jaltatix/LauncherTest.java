package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The home-launcher mode and its app list. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The user makes the app the home screen: the system's default HOME activity is MainView. */
    private static void makeHome() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        pm.addResolveInfoForIntent(home, resolveInfo(RuntimeEnvironment.getApplication().getPackageName(),
                MainView.class.getName(), "PTT"));
    }

    /** Another app with a launcher entry is installed. */
    private static void installApp(String pkg, String cls, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addResolveInfoForIntent(launcher, resolveInfo(pkg, cls, label));
    }

    private static ResolveInfo resolveInfo(String pkg, String cls, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = cls;
        ri.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        ri.nonLocalizedLabel = label;
        ri.isDefault = true;
        ri.match = 0x108000;
        return ri;
    }

    /** The window gets the input focus, as the shown activity's window does on a device. */
    static void focus(MainView mainView) {
        AppHost.windowFocus();
        assertTrue(mainView.hasWindowFocus());
    }

    /** As the home screen, the app list shows the other installed apps, starts one, and Back leaves it. */
    @Test
    public void appListStartsAnotherAppAndBackReturns() {
        makeHome();
        installApp("com.example.notes", "com.example.notes.NotesActivity", "Notes");
        installApp("com.example.clock", "com.example.clock.ClockActivity", "Clock");
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        View before = mainView.getContentView();

        mainView.getSettingManager().getView().findViewById(R.id.RelativeLayout_AppList).performClick();
        AppHost.settle();

        assertSame(mainView.getAppListManager().getView(), mainView.getContentView());
        GridView grid = mainView.findViewById(R.id.GridView_appList);
        // the other apps by name, without this one
        assertEquals(java.util.Arrays.asList("Clock", "Notes"), AppHost.texts(grid));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(mainView).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.example.notes.NotesActivity", started.getComponent().getClassName());
        assertEquals("com.example.notes", started.getComponent().getPackageName());

        GroupPage.key(mainView, KeyEvent.KEYCODE_BACK);
        assertSame(before, mainView.getContentView());
        // the home screen stays: Back on the group page (window focused) does not move the task back
        focus(mainView);
        GroupPage.key(mainView, KeyEvent.KEYCODE_BACK);
        assertFalse(shadowOf(mainView).isTaskMovedToBack());
    }

    /** Not the home screen: the star key does nothing and Back on the group page moves the task back. The star key opens the system settings once it is. */
    @Test
    public void starAndBackKeysDependOnBeingHome() {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GroupPage.key(mainView, KeyEvent.KEYCODE_STAR);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Back leaves the app only while its window has the focus
        focus(mainView);
        GroupPage.key(mainView, KeyEvent.KEYCODE_BACK);
        assertTrue(shadowOf(mainView).isTaskMovedToBack());

        makeHome();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GroupPage.key(mainView, KeyEvent.KEYCODE_STAR);
        boolean settings = false;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            settings |= Settings.ACTION_SETTINGS.equals(started.getAction());
        }
        assertTrue(settings);
    }
}
