/*
 * Checks that the logged-in account is written to a params file in the package directory and
 * restored into the preferences when storage permission is granted, and that the one-time settings
 * migrations run only once. The first test logs in and waits until the file holds the account. It
 * then wipes both the preferences and ParamsManager's in-memory copy, replays the permission
 * result, and expects the account back along with a restart of MainView. The second test sets
 * OnceCodeVersion to 79 and runs doOnceCode twice, so a migration that ran again would overwrite
 * the user's later choice.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jaltatix.manager.OnceCodeManager;
import com.jaltatix.manager.ParamsManager;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Settings kept in the params file and restored from it; one-time settings migrations at start. */
@RunWith(RobolectricTestRunner.class)
public class ParamsTest {

    private static File paramsFile(Context context) {
        // The name is joined straight onto getPackageDir's string; no separator is added here.
        return new File(AndroidUtil.getPackageDir(context) + ".JaltatixParams");
    }

    @Test
    public void settingsAreKeptInTheFileAndRestoredAfterTheStorageGrant() throws Exception {
        MainView mainView = AppHost.launch();
        // a fresh install has every migration behind it
        assertEquals(93, (int) AndroidUtil.loadSharedPreferences(mainView, "OnceCodeVersion", 0));

        LoginTest.typeAndLogin(mainView, "1001", "123456");
        File file = paramsFile(mainView);
        // The file may be written after login returns, so the test settles until it exists and
        // holds the account, rather than reading a file that is missing or not yet complete.
        LoginTest.settleUntil(() -> file.exists() && read(file).contains("Account=1001"));
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.contains("Account=1001"));
        // The password is kept as its SHA-1 string, not as typed.
        assertTrue(lines.contains("Password=" + AndroidUtil.getSha1("123456")));

        // the app's data is lost (the account in the preferences and what the process held); the file stays
        mainView.getSharedPreferences("PocSettingFile", Context.MODE_PRIVATE).edit().remove("Account").remove("Password").commit();
        // Clears the manager's values held in memory as well, so the values restored below can
        // only come from the file.
        ParamsManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        // Confirms the account is really gone before the restore is triggered.
        assertEquals("", AndroidUtil.loadSharedPreferences(mainView, "Account", ""));

        // Request code 1001 with a granted WRITE_EXTERNAL_STORAGE is the grant path that reads the
        // params file back into the preferences.
        mainView.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("1001", AndroidUtil.loadSharedPreferences(mainView, "Account", ""));
        assertEquals(AndroidUtil.getSha1("123456"), AndroidUtil.loadSharedPreferences(mainView, "Password", ""));
        // the app restarts to start with the restored account
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainView.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the new MainView replace the existing task instead of
        // stacking on top of it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Returns an empty string on any read failure, so the polling condition above simply stays
     * false until the file can be read.
     */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void anUpgradeRunsEachPendingMigrationOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // settings of an install whose migrations stopped at 79, before DisplaySOS got its default
        AndroidUtil.saveSharedPreferences(app, "OnceCodeVersion", 79);
        // Stored as false so that the migration's effect shows up as a change to true.
        AndroidUtil.saveSharedPreferences(app, "DisplaySOS", false);

        // Runs the migrations past version 79 and records the new version.
        OnceCodeManager.getInstance().doOnceCode(app);
        assertTrue(AndroidUtil.loadSharedPreferences(app, "DisplaySOS", false));
        assertEquals(93, (int) AndroidUtil.loadSharedPreferences(app, "OnceCodeVersion", 0));

        // the user's later choice survives the next start
        AndroidUtil.saveSharedPreferences(app, "DisplaySOS", false);
        // OnceCodeVersion is already 93 here, so no migration runs and the false saved just before
        // is kept.
        OnceCodeManager.getInstance().doOnceCode(app);
        assertFalse(AndroidUtil.loadSharedPreferences(app, "DisplaySOS", true));
    }
}
