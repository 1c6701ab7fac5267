/*
 * Tests the app update and the file update that VendorHttpServer serves. AppHost.windowFocus
 * stands for the first window focus, which starts both checks. An offer is a showing support
 * AlertDialog whose title equals the server's release title. Accepting it downloads the package
 * into the files directory and starts an ACTION_VIEW install intent, while the file update saves
 * its file and stores FileVersion 2. A release with prompt off is offered only when the settings
 * row is tapped.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jaltatix.common.Constant;
import com.jaltatix.standin.VendorHttpServer;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** The app update offered by the update server (first window focus, updateVersion) and the file update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The offer is false while any other dialog is the latest one, even if the update dialog is
     * still open underneath.
     */
    private static boolean offered(MainView mainView) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing()
                && ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString()
                .equals(VendorHttpServer.get().release().title);
    }

    @Test
    public void firstFocusOffersTheNewReleaseAndDownloadsIt() throws Exception {
        MainView mainView = AppHost.launch();
        AppHost.windowFocus();
        LoginTest.settleUntil(() -> offered(mainView));
        assertTrue(offered(mainView));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        File apk = new File(AndroidUtil.getFilesDir(mainView), "ptt-9.7.8.apk");
        List<Intent> started = new ArrayList<>();
        LoginTest.settleUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so every poll adds them all
            // to started; otherwise an intent read in an earlier poll would be lost before
            // ACTION_VIEW showed up.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            return started.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        });

        // The download is opened as a zip, and its release.txt must carry the version the server
        // offered.
        try (ZipFile zip = new ZipFile(apk)) {
            String release = new String(zip.getInputStream(zip.getEntry("release.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(release.contains("version=978"));
        }
        Intent install = started.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through a content URI rather than a file path, as Android
        // requires for sharing a file with another app.
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith("ptt-9.7.8.apk"));

        // the file update of the same first focus
        LoginTest.settleUntil(() -> AndroidUtil.loadSharedPreferences(mainView, Constant.FileVersion, 0) == 2);
        assertEquals(2, (int) AndroidUtil.loadSharedPreferences(mainView, Constant.FileVersion, 0));
        assertEquals("Made-up file of the file update, version 2.\n",
                new String(Files.readAllBytes(new File(AndroidUtil.getFilesDir(mainView), "ptt-file.txt").toPath()),
                        StandardCharsets.UTF_8));
    }

    @Test
    public void aReleaseWithoutPromptIsOfferedOnlyOnRequest() {
        // prompt is turned off before launch, so the first check already sees it.
        VendorHttpServer.start().release().prompt = false;
        MainView mainView = AppHost.launch();
        AppHost.windowFocus();
        // the first focus has checked both updates once the file update is in
        LoginTest.settleUntil(() -> AndroidUtil.loadSharedPreferences(mainView, Constant.FileVersion, 0) == 2);
        AppHost.settle();
        assertFalse(offered(mainView));

        mainView.getSettingManager().getView().findViewById(R.id.RelativeLayout_versionUpdate).performClick();
        LoginTest.settleUntil(() -> offered(mainView));
        assertTrue(offered(mainView));
        // After the check on request, the settings row's text reports that a new version was
        // found.
        assertEquals(mainView.getString(R.string.findNew),
                ((TextView) mainView.getSettingManager().getView().findViewById(R.id.TextView_versionUpdate)).getText().toString());
    }
}
