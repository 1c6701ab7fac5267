package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Video and voice calls with another user (Bob Leroy, 1002, online in Dispatch), started from the member
 * list's user menu or by Bob through the PoC server stand-in; the camera is Robolectric's ShadowCamera.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    static final long BOB = 1002;

    @Before
    public void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Opens the member list of Dispatch (the active group) and long-presses a member: the user menu. */
    static View userMenu(MainView mainView, String name) {
        ListView list = mainView.findViewById(R.id.UserListView);
        shadowOf(list).performItemClick(1); // the row of Dispatch, the active group
        AppHost.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(name)) {
                list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(popup.isShowing());
                return popup.getContentView();
            }
        }
        throw new AssertionError(name + " not in " + AppHost.texts(list));
    }

    /** The view under root with the given text or content description. */
    static View find(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())
                || label.equals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), label);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void click(View root, String label) {
        View v = find(root, label);
        assertNotNull(label + " in " + AppHost.texts(root), v);
        assertTrue(v.performClick());
        AppHost.settle();
    }

    /** One camera preview frame; returns the video bytes the server received for it (waits for the encoder). */
    static long frame(MainView mainView) throws InterruptedException {
        long before = ShadowPocEngine.videoBytesSent();
        Camera camera = mainView.getVideoRecoderManager().getCamera();
        assertNotNull("camera open", camera);
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        encoderIdle();
        return ShadowPocEngine.videoBytesSent() - before;
    }

    /** Waits until the encoder threads have handled all that was posted to them so far (real threads: no fixed sleep). */
    static void encoderIdle() throws InterruptedException {
        List<Handler> encoders = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && "VideoEncoder".equals(t.getName()) && ((HandlerThread) t).getLooper() != null) {
                encoders.add(new Handler(((HandlerThread) t).getLooper()));
            }
        }
        CountDownLatch done = new CountDownLatch(encoders.size());
        for (Handler encoder : encoders) {
            if (!encoder.post(done::countDown)) {
                done.countDown(); // quit meanwhile
            }
        }
        assertTrue("encoder thread still busy", done.await(60, TimeUnit.SECONDS));
    }

    /** The controls that reached Bob in the call: "2" pause, "3" resume, "ack 1" our acknowledgement of his key frame request. */
    static List<String> controlsOfBob() {
        List<String> out = new ArrayList<>();
        for (com.jaltatix.standin.PocServer.VideoControl c : ServerControl.videoControls(BOB)) {
            out.add((c.ack ? "ack " : "") + c.data[0]);
        }
        return out;
    }

    static MainView callBob() {
        MainView mainView = MessageTest.login();
        userMenu(mainView, "Bob Leroy").findViewById(R.id.Button_usermenu_videoCall).performClick();
        AppHost.settle();
        return mainView;
    }

    @Test
    public void videoCallFromTheUserMenu() throws Exception {
        MainView mainView = callBob();
        View screen = mainView.getVideoSessionManager().getView();
        assertTrue(screen.isAttachedToWindow());
        assertEquals("Bob Leroy", ((TextView) screen.findViewById(R.id.TextView_videoSessionName)).getText().toString());
        assertEquals("Inviting", ((TextView) screen.findViewById(R.id.TextView_videoSessionState)).getText().toString());

        assertTrue(ServerControl.answerVideo(BOB, true));
        AppHost.settle();
        assertEquals(Integer.valueOf(13), ShadowPocEngine.videoSession(BOB));
        assertTrue(((TextView) screen.findViewById(R.id.TextView_videoSessionState)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue("our camera reaches Bob", frame(mainView) > 0);

        click(screen, "Hang up");
        assertNull(ShadowPocEngine.videoSession(BOB));
        assertFalse(screen.isAttachedToWindow());
        assertNull("camera released", mainView.getVideoRecoderManager().getCamera());
    }

    /** A key frame of Bob's larger than the decoder's input buffer keeps the decoder: his next frame asks for no key frame. */
    @Test
    public void aLargeKeyFrameKeepsTheDecoder() throws Exception {
        MainView mainView = callBob();
        ServerControl.answerVideo(BOB, true);
        AppHost.settle();
        SurfaceView remote = mainView.getVideoSessionManager().getView().findViewById(R.id.SurfaceView_remote);
        for (SurfaceHolder.Callback callback : shadowOf(remote).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(remote.getHolder());
        }
        int controls = controlsOfBob().size();
        byte[] keyFrame = new byte[4096];
        keyFrame[3] = 1;
        keyFrame[4] = 0x65; // IDR slice
        PocEngine.NotifyReceiveVideoData(BOB, keyFrame);
        PocEngine.NotifyReceiveVideoData(BOB, new byte[] {0, 0, 0, 1, 0x41, 0});
        AppHost.settle();
        assertEquals(controls, controlsOfBob().size());
    }

    @Test
    public void controlsDuringACall() throws Exception {
        MainView mainView = callBob();
        ServerControl.answerVideo(BOB, true);
        AppHost.settle();
        View screen = mainView.getVideoSessionManager().getView();
        TextView state = screen.findViewById(R.id.TextView_videoSessionState);

        // pause: our video stops going to Bob until resumed
        click(screen, "Pause");
        assertTrue(state.getText().toString().startsWith("Paused"));
        assertEquals(0, frame(mainView));
        click(screen, "Pause");
        assertFalse(state.getText().toString().startsWith("Paused"));
        assertTrue(frame(mainView) > 0);
        // Bob is told of both; he asks for a key frame and is answered
        assertTrue(ServerControl.sendVideoControl(BOB, new byte[] {1}));
        AppHost.settle();
        assertEquals(List.of("2", "3", "ack 1"), controlsOfBob());

        // mute toggles
        screen.findViewById(R.id.TextView_mute).performClick();
        assertEquals("Unmute", ((TextView) screen.findViewById(R.id.TextView_mute)).getText().toString());

        // flash: the torch of the camera in use
        View flash = screen.findViewById(R.id.ImageView_flash);
        assertEquals(View.VISIBLE, flash.getVisibility());
        flash.performClick();
        AppHost.settle();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, mainView.getVideoRecoderManager().getCamera().getParameters().getFlashMode());

        // switch camera: the front camera is opened in place of the back one and still sends; it has no flash
        Camera back = mainView.getVideoRecoderManager().getCamera();
        click(screen, "Switch camera");
        assertEquals(1, mainView.getVideoRecoderManager().getCurrentCameraId());
        assertNotSame(back, mainView.getVideoRecoderManager().getCamera());
        assertTrue(frame(mainView) > 0);
        assertEquals(View.GONE, flash.getVisibility());

        // minimise: the session goes on without its screen; tapping back brings it
        click(screen, "Minimize");
        assertFalse(screen.isAttachedToWindow());
        assertEquals(Integer.valueOf(13), ShadowPocEngine.videoSession(BOB));
        mainView.cancelMinimizeVideo(screen);
        AppHost.settle();
        assertTrue(screen.isAttachedToWindow());
        click(screen, "Hang up");
        assertNull(ShadowPocEngine.videoSession(BOB));
    }

    @Test
    public void incomingCallAcceptedThenEndedByThePeer() throws Exception {
        MainView mainView = MessageTest.login();
        assertTrue(ServerControl.inviteVideo(BOB, 10));
        AppHost.settle();
        View screen = mainView.getVideoSessionManager().getView();
        assertTrue(screen.isAttachedToWindow());
        assertEquals("Invite you", ((TextView) screen.findViewById(R.id.TextView_videoSessionState)).getText().toString());
        View accept = screen.findViewById(R.id.Button_acceptVideoSession);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        AppHost.settle();
        assertEquals(Integer.valueOf(10), ShadowPocEngine.videoSession(BOB));
        assertEquals(View.GONE, accept.getVisibility());
        assertTrue(frame(mainView) > 0);

        ServerControl.endVideo(BOB);
        AppHost.settle();
        assertFalse(screen.isAttachedToWindow());
        assertNull(mainView.getVideoRecoderManager().getCamera());
    }

    @Test
    public void monitorInvitationIsTakenAtOnceAndRefusedCallCloses() throws Exception {
        MainView mainView = MessageTest.login();
        // Bob monitors us: no ringing, the session starts and our camera goes to him
        ServerControl.inviteVideo(BOB, 12);
        AppHost.settle();
        assertEquals(Integer.valueOf(12), ShadowPocEngine.videoSession(BOB));
        assertTrue(frame(mainView) > 0);
        ServerControl.endVideo(BOB);
        AppHost.settle();
        assertNull(mainView.getVideoRecoderManager().getCamera());

        // we call Bob, Bob refuses
        userMenu(mainView, "Bob Leroy").findViewById(R.id.Button_usermenu_videoCall).performClick();
        AppHost.settle();
        ServerControl.answerVideo(BOB, false);
        AppHost.settle();
        assertEquals("Bob Leroy:Video refused", ShadowToast.getTextOfLatestToast());
        assertFalse(mainView.getVideoSessionManager().getView().isAttachedToWindow());
        assertNull(ShadowPocEngine.videoSession(BOB));
    }

    @Test
    public void voiceCallFromTheUserMenuTakesNoCamera() throws Exception {
        MainView mainView = MessageTest.login();
        userMenu(mainView, "Bob Leroy").findViewById(R.id.Button_usermenu_AudioChat).performClick();
        AppHost.settle();
        ServerControl.answerVideo(BOB, true);
        AppHost.settle();
        assertEquals("the new audio protocol's voice call", Integer.valueOf(26), ShadowPocEngine.videoSession(BOB));
        assertNull(mainView.getVideoRecoderManager().getCamera());
        View screen = mainView.getVideoSessionManager().getView();
        assertEquals("Bob Leroy", ((TextView) screen.findViewById(R.id.TextView_videoSessionName)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.SurfaceView_preview).getVisibility());

        // mute: Bob's voice in the call is no longer played (PocPlayManager reads the voice call's mute)
        screen.findViewById(R.id.TextView_mute).performClick();
        assertTrue(mainView.getVideoSessionManager().getVideoSessionByMode(26).isMute());

        click(screen, "Hang up");
        assertNull(ShadowPocEngine.videoSession(BOB));
    }
}
