package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.manager.UVCCameraManager;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * An external USB (UVC) camera plugged into the device: USB attach broadcast, access, the camera opened
 * through the UVC library stand-in (com.serenegiant.usb), and used as the camera of a video call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UvcCameraTest.UvcLibraryInstalled.class)
public class UvcCameraTest {

    /**
     * The device has the UVC library's native part ("uvc"), which the stand-in in stubs/sdk plays; the app checks
     * for it with AndroidUtil.loadLibrary. Other libraries load as they do without this shadow.
     */
    @Implements(AndroidUtil.class)
    public static class UvcLibraryInstalled {
        @Implementation
        protected static boolean loadLibrary(String name) {
            if ("uvc".equals(name)) {
                return true;
            }
            try {
                System.loadLibrary(name);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    @Before
    public void builtInCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** A USB webcam: device class 239/2 (interface association) with video-class interfaces. */
    static UsbDevice webcam() {
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0x80, 250);
        UsbInterface control = new UsbInterface(0, 0, "Video Control", UsbConstants.USB_CLASS_VIDEO, 1, 0);
        UsbInterface streaming = new UsbInterface(1, 0, "Video Streaming", UsbConstants.USB_CLASS_VIDEO, 2, 0);
        control.setEndpoints(new Parcelable[0]);
        streaming.setEndpoints(new Parcelable[0]);
        configuration.setInterfaces(new Parcelable[] {control, streaming});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x046d, 0x0825, 239, 2, 1, "Logi", "Webcam", "1.0",
                new UsbConfiguration[] {configuration}, "SN1", false, false, false, false, true)
                .build(new IUsbSerialReader.Default());
    }

    /** The camera is plugged in (the system has granted the app access to it, or not). */
    static void plugIn(UsbDevice device, boolean granted) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, granted);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        AppHost.settle();
    }

    @Test
    public void pluggedInWebcamIsTheCameraOfAVideoCall() throws Exception {
        MainView mainView = MessageTest.login();
        UVCCameraManager uvc = mainView.getService().getUVCCameraManager();
        assertFalse(uvc.isConnected());
        plugIn(webcam(), true);
        assertTrue(uvc.isConnected());
        mainView.findViewById(R.id.LinearLayout_tab4).performClick();
        AppHost.settle();
        assertEquals("Already connected", ((TextView) mainView.findViewById(R.id.TextView_UVCCamera_Status)).getText().toString());

        // a call with Bob from the group page: the built-in camera first, switch camera moves to the USB camera
        mainView.findViewById(R.id.LinearLayout_tab1).performClick();
        AppHost.settle();
        VideoCallTest.userMenu(mainView, "Bob Leroy").findViewById(R.id.Button_usermenu_videoCall).performClick();
        AppHost.settle();
        ServerControl.answerVideo(VideoCallTest.BOB, true);
        AppHost.settle();
        View screen = mainView.getVideoSessionManager().getView();
        VideoCallTest.click(screen, "Switch camera");
        assertEquals(10, mainView.getVideoRecoderManager().getCurrentCameraId());
        assertNull("built-in camera let go", mainView.getVideoRecoderManager().getCamera());
        assertTrue(uvc.isPreviewing());
        long before = ShadowPocEngine.videoBytesSent();
        // the USB camera's frames come on its own thread: waits for them (real time, at most 30 s)
        AppHost.waitRealUntil(() -> ShadowPocEngine.videoBytesSent() > before, 30000);
        assertTrue("the USB camera's picture reaches Bob", ShadowPocEngine.videoBytesSent() > before);

        VideoCallTest.click(screen, "Hang up");
        assertFalse(uvc.isPreviewing());
    }

    private static String status(MainView mainView) {
        return ((TextView) mainView.findViewById(R.id.TextView_UVCCamera_Status)).getText().toString();
    }

    @Test
    public void refusedAccessThenUnpluggedCamera() throws Exception {
        MainView mainView = MessageTest.login();
        mainView.findViewById(R.id.LinearLayout_tab4).performClick();
        AppHost.settle();
        UVCCameraManager uvc = mainView.getService().getUVCCameraManager();
        Context app = RuntimeEnvironment.getApplication();

        // the user refuses the system's access question
        UsbDevice camera = webcam();
        plugIn(camera, false);
        app.sendBroadcast(new Intent("com.serenegiant.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, camera).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        AppHost.settle();
        assertFalse(uvc.isConnected());
        assertEquals("Permission denied", status(mainView));

        // tapping the camera row asks again; this time access is given
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);
        mainView.findViewById(R.id.RelativeLayout_UVCCamera).performClick();
        AppHost.settle();
        assertTrue(uvc.isConnected());
        assertEquals("Already connected", status(mainView));

        // unplugged
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(camera);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
        AppHost.settle();
        assertFalse(uvc.isConnected());
        assertEquals("Not connected", status(mainView));
    }
}
