/*
 * Sends pictures and files in a conversation with Bob, checks what the picture HTTP server and the
 * messaging server receive, and checks how received pictures and files are stored and shown. Each
 * test logs in, opens Bob's conversation, and taps an entry of the more-functions panel through
 * more(). The picker's activity result is then fed back with receiveResult, as if the user had
 * chosen a file. storageFile first places the chosen bytes under external storage. waitFor polls
 * until the newest message row reaches a given state, 0 once sent and 4 once failed in these
 * tests. It gives up silently after about 4 s and leaves the failure to the assertions that
 * follow.
 */
package com.jaltatix;

import static com.jaltatix.MessageTest.BOB;
import static com.jaltatix.MessageTest.click;
import static com.jaltatix.MessageTest.jpeg;
import static com.jaltatix.MessageTest.login;
import static com.jaltatix.MessageTest.openUserConversation;
import static com.jaltatix.MessageTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltatix.entity.MyMessage;
import com.jaltatix.standin.PocServer;
import com.jaltatix.standin.ServerControl;
import com.jaltatix.standin.VendorHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Pictures and files in a conversation: a photo from the gallery, the app's camera or a file picker goes to the
 * picture server and the other user is told; a received picture is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureMessageTest {

    /** A gallery app, as a device has one: it answers the app's ACTION_PICK of pictures. */
    static void installGallery() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        pm.addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(gallery, filter);
    }

    static File storageFile(String path, byte[] data) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates parent folders such as DCIM/Camera before writing the bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** The conversation's "more functions" panel: 0 picture, 1 take a photo, 2 file, 3 close. */
    static View more(MainView m, int index) throws InterruptedException {
        ViewGroup input = m.findViewById(R.id.LinearLayout_messageInput);
        // Clicks the input bar's first child to show the panel before returning the child at
        // index.
        click(input.getChildAt(0));
        ViewGroup panel = m.findViewById(R.id.LinearLayout_messageMoreFunctions);
        return panel.getChildAt(index);
    }

    static void waitFor(MainView m, int state) throws InterruptedException {
        // Reads the last row on each pass; with no rows, get(-1) throws, so a message row must
        // already exist. There are at most 20 waits of 200 ms each.
        for (int i = 0; i < 20 && rows(m).get(rows(m).size() - 1).getState() != state; i++) {
            Thread.sleep(200);
            AppHost.settle();
        }
    }

    @Test
    public void sendAPictureFromTheGalleryAndShowAReceivedOne() throws Exception {
        installGallery();
        MainView m = login();
        openUserConversation(m, "Bob Leroy");
        byte[] beach = jpeg(320, 240);
        File picked = storageFile("DCIM/Camera/beach.jpg", beach);

        click(more(m, 0));
        // The app starts the pick for a result, so the next such intent is its gallery request.
        ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers with a file URI to the picture, as a gallery would after the user chooses it.
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.settle();
        waitFor(m, 0);

        MyMessage sent = rows(m).get(0);
        // Content type 3 is the picture type in these tests; the file test expects 5.
        assertEquals(3, sent.getContentType());
        assertEquals(0, sent.getState());
        List<VendorHttpServer.Upload> uploads = VendorHttpServer.get().uploads();
        assertEquals(1, uploads.size());
        assertEquals(1001, uploads.get(0).senderId);
        assertEquals(BOB, uploads.get(0).recvId);
        // The server received exactly the picked JPEG bytes, so the picture was sent unchanged.
        assertArrayEquals(beach, uploads.get(0).data);
        List<PocServer.Message> bobs = ServerControl.inbox(BOB);
        // Bob is told through a "[picture]" text on the messaging server.
        assertEquals("[picture]", bobs.get(bobs.size() - 1).text);

        byte[] sunset = jpeg(64, 48);
        assertTrue(ServerControl.sendPicture(BOB, "sunset.jpg", sunset));
        AppHost.settle();
        // Row 1 follows the sent picture at row 0.
        MyMessage received = rows(m).get(1);
        assertEquals(3, received.getContentType());
        assertEquals(BOB, received.getOtherId());
        // The received picture is saved to a file whose path is the message's URI string.
        assertArrayEquals(sunset, Files.readAllBytes(new File(received.getUriString()).toPath()));

        ListView list = m.findViewById(R.id.ListView_detailMessage);
        // The newest row is the list's last child.
        View row = list.getChildAt(list.getChildCount() - 1);
        ImageView thumb = row.findViewById(R.id.ImageView_detailMessagePicture);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        thumb.performClick();
        AppHost.settle();
        ImageView full = m.findViewById(R.id.ImageView_fullScreenPicture);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertTrue(full.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        full.performClick();
        // Clicking the full-screen picture hides it again.
        assertEquals(View.GONE, full.getVisibility());
    }

    /** "Take photo" opens the app's camera; the photo taken is sent once the user chooses OK, or dropped on Cancel. */
    @Test
    public void photoFromTheAppsCameraIsSentOnOk() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera is registered at index 0 so the app's camera view has a device to
        // open.
        ShadowCamera.addCameraInfo(0, back);
        MainView m = login();
        openUserConversation(m, "Bob Leroy");
        View session = m.getVideoSessionManager().getView();

        click(more(m, 1));
        List<View> shutter = new java.util.ArrayList<>();
        // The shutter is found by its content description, the TakePhoto string.
        session.findViewsWithText((java.util.ArrayList<View>) shutter, m.getString(R.string.TakePhoto),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        shutter.get(0).performClick();
        AppHost.settle();
        // Cancel drops the photo, so no message row appears.
        MessageTest.byText(session, m.getString(R.string.cancel)).performClick();
        AppHost.settle();
        assertEquals(0, rows(m).size());

        shutter.get(0).performClick();
        AppHost.settle();
        MessageTest.byText(session, m.getString(R.string.ok)).performClick();
        AppHost.settle();
        waitFor(m, 0);
        MyMessage sent = rows(m).get(0);
        assertEquals(3, sent.getContentType());
        assertEquals(BOB, sent.getOtherId());
        assertEquals(0, sent.getState());
        // There is a single upload, which shows the cancelled photo never reached the server.
        assertEquals(1, VendorHttpServer.get().uploads().size());
        assertEquals(BOB, VendorHttpServer.get().uploads().get(0).recvId);
    }

    /** A picked file goes to the user through the engine; one over the size limit is refused with a notice. */
    @Test
    public void fileIsSentByTheEngineWithinTheSizeLimit() throws Exception {
        MainView m = login();
        openUserConversation(m, "Bob Leroy");
        File report = storageFile("Documents/report.txt", "pump 3 leaks\n".getBytes());

        click(more(m, 2));
        ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        // Files are picked with ACTION_GET_CONTENT, not the gallery's ACTION_PICK.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        AppHost.settle();
        MyMessage sent = rows(m).get(0);
        // Type 5 is a file message; its bytes reach Bob through the messaging server's inbox, not
        // through the picture server.
        assertEquals(5, sent.getContentType());
        assertEquals(0, sent.getState());
        List<PocServer.Message> bobs = ServerControl.inbox(BOB);
        assertEquals("report.txt", bobs.get(bobs.size() - 1).text);
        assertArrayEquals("pump 3 leaks\n".getBytes(), bobs.get(bobs.size() - 1).data);

        // With MaxSendFileLength set to 1, a file of 1024 * 1024 + 1 bytes is one byte more than 1
        // MiB.
        com.jaltatix.util.AndroidUtil.saveSharedPreferences(m, com.jaltatix.common.Constant.MaxSendFileLength, 1);
        File big = storageFile("Documents/big.bin", new byte[1024 * 1024 + 1]);
        click(more(m, 2));
        pick = shadowOf(m).getNextStartedActivityForResult();
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        AppHost.settle();
        assertEquals(m.getString(R.string.SendFileTooLarge), ShadowToast.getTextOfLatestToast());
        // Still one row, because the refused file adds no message.
        assertEquals(1, rows(m).size());

        // Bob's file comes down into the directory the app gave the engine and shows in the conversation
        assertTrue(ServerControl.sendFile(BOB, "reply.txt", "fixed\n".getBytes()));
        AppHost.settle();
        MyMessage received = rows(m).get(1);
        assertEquals(BOB, received.getOtherId());
        // Received files are written to the down folder under the app's files directory.
        assertEquals(new File(m.getFilesDir(), "down/reply.txt").getPath(), received.getUriString());
        assertArrayEquals("fixed\n".getBytes(), Files.readAllBytes(new File(received.getUriString()).toPath()));
    }

    /** When the picture server cannot be reached, the upload is retried once and then shown as failed. */
    @Test
    public void pictureUploadFailsWhenThePictureServerIsDown() throws Exception {
        installGallery();
        MainView m = login();
        openUserConversation(m, "Bob Leroy");
        // The picture server is stopped before the pick, so every upload attempt fails.
        VendorHttpServer.stop();
        File picked = storageFile("DCIM/Camera/beach.jpg", jpeg(32, 24));
        click(more(m, 0));
        ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.settle();
        // Waits for state 4, the failed state that is shown with UploadFailed.
        waitFor(m, 4);
        assertEquals(4, rows(m).get(0).getState());
        assertTrue(MessageTest.screen(m).contains(m.getString(R.string.UploadFailed)));
        // get() returns null after stop, so the server was still down when the test ended.
        assertNull(VendorHttpServer.get());
    }
}
