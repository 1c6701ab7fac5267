/*
 * Makes a worker thread die with an uncaught exception and follows what happens through
 * Robolectric's records. The report starts PatchDialogActivity and PocService is stopped. Once the
 * activity is built, the report is posted to the vendor HTTP server and its dialog offers a
 * restart. The second test first starts a video recording, with a camera and free space in place,
 * to show that a crash during recording is still handed on.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;

import com.jaltatix.common.Config;
import com.jaltatix.standin.VendorHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** An uncaught exception is caught by CrashHandler, reported to the web service and the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void aCrashIsReportedAndTheAppRestarts() throws Exception {
        AppHost.launch();
        // The thread's run throws; join returns only after the uncaught-exception handler has run
        // on that thread, so the started activity and stopped service can be read at once.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("made-up crash in a worker");
        }, "crashing-worker");
        worker.start();
        worker.join();

        // CrashHandler hands the report to PatchDialogActivity and stops the service
        Intent patch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PatchDialogActivity.class.getName(), patch.getComponent().getClassName());
        assertTrue(patch.getStringExtra("ErrorContent").contains("made-up crash in a worker"));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PocService.class.getName(), stopped.getComponent().getClassName());

        // the system starts it: the report goes to the web service, then the dialog offers the restart
        ActivityController<PatchDialogActivity> controller = Robolectric.buildActivity(PatchDialogActivity.class, patch).setup();
        LoginTest.settleUntil(() -> !VendorHttpServer.get().exceptions().isEmpty());
        String report = VendorHttpServer.get().exceptions().get(0);
        assertTrue(report.contains("Model:"));
        assertTrue(report.contains("made-up crash in a worker"));

        // Window focus brings up the restart dialog; its positive button starts MainView again.
        controller.windowFocusChanged(true);
        AppHost.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainView.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void aCrashWhileAVideoIsRecordedIsReportedToo() throws Exception {
        // A back camera at id 0 and file-system stats of 1,000,000 blocks each for total, free and
        // available give the recording a camera and storage to use.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        MainView mainView = MessageTest.login();
        mainView.getService().switchRecordVideo();
        AppHost.settle();
        // the encoders' first key frame and audio frame start the recording's MP4 (its write thread runs in real time)
        mainView.handleRecordData(MediaFormat.createVideoFormat("video/avc", 640, 480), new byte[64], true, true, 0);
        mainView.handleRecordData(MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), new byte[16], false, false, 0);
        // The file list is read once, here; waitRealUntil then polls the first file's length in
        // real time for up to 30 s, because the MP4 is written off the main looper.
        File[] videos = new File(Config.getVideoPath(mainView)).listFiles();
        assertTrue("the MP4 has data", AppHost.waitRealUntil(() -> videos[0].length() > 0, 30000));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("made-up crash while recording");
        }, "crashing-worker");
        worker.start();
        worker.join();
        // The null check comes first, so a missing report fails with its message rather than with
        // an exception on getComponent.
        Intent patch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the crash is reported", patch);
        assertEquals(PatchDialogActivity.class.getName(), patch.getComponent().getClassName());
        assertTrue(patch.getStringExtra("ErrorContent").contains("made-up crash while recording"));
    }
}
