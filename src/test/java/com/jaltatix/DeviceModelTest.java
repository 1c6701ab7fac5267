package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.device.handler.DJ081;
import com.jaltatix.device.handler.T780;
import com.jaltatix.device.handler.TDM6;
import com.jaltatix.device.handler.ZfyJWm9;
import com.jaltatix.device.handler.ZfyN280;
import com.jaltatix.device.handler.ZfyTianlongshiji;
import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The device models. The handler is picked from Build.MODEL / BOARD when the service first asks for it; the
 * vendor key broadcasts reach it through the service's receiver; the body-camera home grid, the special three-line
 * screen and the vendor home-screen broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelTest {

    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        AppHost.settle();
    }

    private static MainView loggedIn() {
        MainView mainView = AppHost.launch();
        MapRun.login(mainView, "1001", "123456");
        assertEquals(501, ShadowPocEngine.activeGroupId());
        return mainView;
    }

    /** On a T780 its handler takes the vendor key broadcasts: PTT talks, CHANNELUP moves to the next group, FN toggles single-call mode. */
    @Test
    public void t780KeyBroadcastsDriveTheSession() {
        ShadowBuild.setModel("T780");
        MainView mainView = loggedIn();
        assertTrue(mainView.getService().getDeviceHandler() instanceof T780);

        broadcast("android.intent.action.PTT.down");
        assertTrue(ShadowPocEngine.isRecording());
        broadcast("android.intent.action.PTT.up");
        assertFalse(ShadowPocEngine.isRecording());

        broadcast("android.intent.action.CHANNELUP.down");
        broadcast("android.intent.action.CHANNELUP.up");
        assertEquals(502, ShadowPocEngine.activeGroupId());
        assertEquals(502, PocServer.get().user(1001).group);

        assertFalse(mainView.getService().isSingleCallMode());
        // a short press: released before the 1 s long-press time
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.FN.down"));
        broadcast("android.intent.action.FN.up");
        assertTrue(mainView.getService().isSingleCallMode());
    }

    /** A board picks its handler too (DJ081: a long press of P3 sends SOS to the group); an unknown device has none. */
    @Test
    public void boardPicksTheHandlerAndUnknownDeviceHasNone() {
        ShadowBuild.setBoard("DJ081");
        MainView mainView = loggedIn();
        assertTrue(mainView.getService().getDeviceHandler() instanceof DJ081);
        broadcast("unipro.hotkey.p3.down");
        broadcast("unipro.hotkey.p3.long");
        broadcast("unipro.hotkey.p3.up");
        List<PocServer.Message> inbox = ServerControl.inbox(1002);
        assertTrue(inbox.toString(), inbox.size() > 0);
        assertTrue(inbox.get(inbox.size() - 1).text.startsWith("SOS"));
    }

    /** TD-M6: the SOS key sends SOS only when held 3 s; a brief tap sends nothing. */
    @Test
    public void tdm6SosKeySendsOnlyWhenHeld() {
        ShadowBuild.setModel("TD-M6");
        MainView mainView = loggedIn();
        assertTrue(mainView.getService().getDeviceHandler() instanceof TDM6);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("unipro.hotkey.sos.down"));
        broadcast("unipro.hotkey.sos.up");
        assertEquals(0, ServerControl.inbox(1002).size());
        broadcast("unipro.hotkey.sos.down");
        broadcast("unipro.hotkey.sos.up");
        List<PocServer.Message> inbox = ServerControl.inbox(1002);
        assertEquals(inbox.toString(), 1, inbox.size());
        assertTrue(inbox.get(0).text.startsWith("SOS"));
    }

    /** N280: the flash key turns the torch of camera 0 on, and again off; the camera is let go. */
    @Test
    public void n280FlashKeyTurnsTheTorchOffAgain() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowBuild.setModel("N280");
        MainView mainView = loggedIn();
        assertTrue(mainView.getService().getDeviceHandler() instanceof ZfyN280);
        Intent flashKey = new Intent("android.intent.action.SIDE_KEY_INTENT").putExtra("key_code", 302).putExtra("key_event", 1);
        RuntimeEnvironment.getApplication().sendBroadcast(flashKey);
        AppHost.settle();
        assertTrue(mainView.getService().getDeviceManager().isFlashOn());
        Camera torch = ReflectionHelpers.getField(mainView.getService().getDeviceManager(), "currentCamera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());

        RuntimeEnvironment.getApplication().sendBroadcast(flashKey);
        AppHost.settle();
        assertFalse(mainView.getService().getDeviceManager().isFlashOn());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch.getParameters().getFlashMode());
        assertTrue(shadowOf(torch).isReleased());
    }

    /** JW-M9 (its own version): F2 held over 1 s sends SOS once, when it is released. */
    @Test
    public void jwm9F2HeldSendsSosOnce() {
        MainView mainView = loggedIn();
        int versionType = Config.VersionType;
        Config.VersionType = Config.VERSION_zfy_jwM9;
        try {
            ZfyJWm9 handler = new ZfyJWm9(mainView.getService());
            String action = "com.tonmx.app.key.event.Action";
            handler.onReceive(action, mainView, new Intent(action).putExtra("keyevent", new KeyEvent(ZfyJWm9.ACTION_DOWN, KeyEvent.KEYCODE_F2)));
            AppHost.settle();
            handler.onReceive(action, mainView, new Intent(action).putExtra("keyevent", new KeyEvent(ZfyJWm9.ACTION_UP, KeyEvent.KEYCODE_F2)));
            AppHost.settle();
        } finally {
            Config.VersionType = versionType;
        }
        List<PocServer.Message> inbox = ServerControl.inbox(1002);
        assertEquals(inbox.toString(), 1, inbox.size());
        assertTrue(inbox.get(0).text.startsWith("SOS"));
    }

    @Test
    public void unknownDeviceHasNoHandlerAndTheReceiverTakesPtt() {
        MainView mainView = loggedIn();
        assertNull(mainView.getService().getDeviceHandler());
        broadcast("android.intent.action.PTT.down");
        assertTrue(ShadowPocEngine.isRecording());
        broadcast("android.intent.action.PTT.up");
        assertFalse(ShadowPocEngine.isRecording());
    }

    /** The body-camera models (CL310A) show the home grid after log-in: its PTT tile opens the group page, Back returns. */
    @Test
    public void bodyCameraHomeGrid() {
        ShadowBuild.setModel("CL310A");
        MainView mainView = loggedIn();
        assertTrue(mainView.getService().getDeviceHandler() instanceof ZfyTianlongshiji);
        View grid = org.robolectric.util.ReflectionHelpers.<com.jaltatix.manager.ZfyViewManager>getField(mainView, "zfyViewManager").getView();
        assertSame(grid, mainView.getContentView());
        GridView tiles = grid.findViewById(R.id.GridView_main);
        assertEquals(9, tiles.getAdapter().getCount());
        List<String> texts = AppHost.texts(tiles);
        assertTrue(texts.toString(), texts.contains(mainView.getString(R.string.PTTCall)));
        assertTrue(texts.contains(mainView.getString(R.string.setting)));

        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        AppHost.settle();
        assertSame(mainView.getGroupViewManager().getView(), mainView.getContentView());
        GroupPage.key(mainView, KeyEvent.KEYCODE_BACK);
        assertSame(grid, mainView.getContentView());

        tiles.performItemClick(tiles.getChildAt(8), 8, 8);
        AppHost.settle();
        assertSame(mainView.getSettingManager().getView(), mainView.getContentView());
    }

    /** The DJ050 board's three-line screen: own name, group, idle text; its down key enters the next group. */
    @Test
    public void specialThreeLineScreen() {
        ShadowBuild.setBoard("DJ050");
        // these radios have no log-in screen: the account is preset, and the start logs in
        com.jaltatix.util.AndroidUtil.saveSharedPreferences(RuntimeEnvironment.getApplication(), "Account", "1001");
        com.jaltatix.util.AndroidUtil.saveSharedPreferences(RuntimeEnvironment.getApplication(), "Password", "123456");
        MainView mainView = AppHost.launch();
        View screen = mainView.getSpecialViewManager().getView();
        assertSame(screen, mainView.getContentView());
        mainView.getService().updateSpecialView(null);
        AppHost.settle();
        assertEquals("Alice Martin", ((TextView) screen.findViewById(R.id.TextView_info1)).getText().toString());
        assertEquals("Dispatch", ((TextView) screen.findViewById(R.id.TextView_info2)).getText().toString());

        GroupPage.key(mainView, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(502, ShadowPocEngine.activeGroupId());
        assertEquals("Patrol A", ((TextView) screen.findViewById(R.id.TextView_info2)).getText().toString());
    }

    /** The TE300's three-line screen: with nobody talking its third line says the floor is free. */
    @Test
    public void te300ScreenShowsTheIdleLine() {
        ShadowBuild.setModel("TELO_TE300");
        com.jaltatix.util.AndroidUtil.saveSharedPreferences(RuntimeEnvironment.getApplication(), "Account", "1001");
        com.jaltatix.util.AndroidUtil.saveSharedPreferences(RuntimeEnvironment.getApplication(), "Password", "123456");
        MainView mainView = AppHost.launch();
        mainView.getService().updateSpecialView(null);
        AppHost.settle();
        assertEquals(mainView.getString(R.string.FreeRightOfSpeech),
                ((TextView) mainView.getSpecialViewManager().getView().findViewById(R.id.TextView_info3)).getText().toString());
    }

    /** The vendor home screen (StandbyDisplay, on by default) is told the user and the group at log-in and on a group change. */
    @Test
    public void homeScreenBroadcastCarriesUserAndGroup() {
        MainView mainView = loggedIn();
        Intent last = lastShareInfo();
        assertEquals("Alice Martin", last.getStringExtra("account"));
        assertEquals("Dispatch", last.getStringExtra("group"));

        mainView.getService().EnterGroup(502, true);
        AppHost.settle();
        last = lastShareInfo();
        assertEquals("Alice Martin", last.getStringExtra("account"));
        assertEquals("Patrol A", last.getStringExtra("group"));
    }

    private static Intent lastShareInfo() {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.home.share_info".equals(i.getAction())) {
                last = i;
            }
        }
        assertTrue(last != null);
        return last;
    }
}
