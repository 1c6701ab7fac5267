package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.jaltatix.common.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Local recordings: a photo from the group page's camera icon, a video recording and an audio recording as
 * the device's keys and the floating record button start them (PocService.switchRecordVideo / switchRecordAudio).
 * Camera and microphone are Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @Before
    public void cameraAndStorage() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000); // 4 GB free
    }

    private static File[] files(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The recording file in dir has more than header bytes. */
    private static boolean recorded(String dir, int header) {
        File[] files = files(dir);
        return files.length == 1 && files[0].length() > header;
    }

    @Test
    public void photoVideoAndAudioRecordings() throws Exception {
        MainView mainView = MessageTest.login();
        PocService service = mainView.getService();

        // photo: the camera icon of the group page
        mainView.findViewById(R.id.ImageView_camera).performClick();
        AppHost.settle();
        File[] pictures = files(Config.getPicturePath(mainView));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".jpg"));
        // (Robolectric's camera hands over an empty JPEG)
        assertEquals("the camera is let go after the picture", null, mainView.getVideoRecoderManager().getCamera());

        // video: the camera runs and the recording's MP4 file is opened until it is stopped
        service.switchRecordVideo();
        AppHost.settle();
        assertTrue(mainView.isRecordingVideo());
        Camera camera = mainView.getVideoRecoderManager().getCamera();
        assertNotNull(camera);
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        Thread.sleep(200);
        service.switchRecordVideo();
        AppHost.settle();
        assertFalse(mainView.isRecordingVideo());
        assertEquals(null, mainView.getVideoRecoderManager().getCamera());
        File[] videos = files(Config.getVideoPath(mainView));
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));

        // audio: a WAV file of what the microphone gave
        service.switchRecordAudio();
        AppHost.settle();
        assertTrue(mainView.isRecordingAudio());
        // the microphone's thread runs in real time: waits until the file has its first PCM (at most 30 s)
        AppHost.waitRealUntil(() -> recorded(Config.getAudioPath(mainView), 44), 30000);
        service.switchRecordAudio();
        AppHost.settle();
        assertFalse(mainView.isRecordingAudio());
        File[] audios = files(Config.getAudioPath(mainView));
        assertEquals(1, audios.length);
        byte[] wav = Files.readAllBytes(audios[0].toPath());
        assertTrue(wav.length > 44);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        int dataLength = (wav[40] & 0xff) | (wav[41] & 0xff) << 8 | (wav[42] & 0xff) << 16 | (wav[43] & 0xff) << 24;
        assertEquals(wav.length - 44, dataLength);
    }

    @Test
    public void audioRecordedWhileVideoRecordsIsTheVideosAac() throws Exception {
        MainView mainView = MessageTest.login();
        PocService service = mainView.getService();
        service.switchRecordVideo();
        AppHost.settle();
        service.switchRecordAudio();
        AppHost.settle();
        // microphone and encoder threads run in real time: waits until the file has its first AAC frame (at most 30 s)
        AppHost.waitRealUntil(() -> recorded(Config.getAudioPath(mainView), 7), 30000);
        service.switchRecordAudio();
        AppHost.settle();
        service.switchRecordVideo();
        AppHost.settle();
        File[] audios = files(Config.getAudioPath(mainView));
        assertEquals(1, audios.length);
        assertTrue(audios[0].getName().endsWith(".aac"));
        byte[] aac = Files.readAllBytes(audios[0].toPath());
        assertTrue(aac.length > 7);
        assertArrayEquals("ADTS header", new byte[] {(byte) 0xFF, (byte) 0xF9}, Arrays.copyOf(aac, 2));
    }
}
