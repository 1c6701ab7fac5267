package com.jaltatix;

import static com.jaltatix.MessageTest.login;
import static com.jaltatix.MessageTest.rows;
import static com.jaltatix.PictureMessageTest.storageFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.common.Constant;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.standin.VendorHttpServer;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Files chosen on the settings page's "File upload" go to the file server and are listed under "My upload".
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /** Settings page, "File upload", then the file chooser: opens folders and ticks the files named in turn. */
    static void chooseAndUpload(MainView m, String... path) throws Exception {
        m.findViewById(R.id.LinearLayout_tab4).performClick();
        AppHost.settle();
        m.findViewById(R.id.RelativeLayout_fileUpload).performClick();
        AppHost.settle();
        ListView files = m.findViewById(R.id.ListView_file);
        for (String name : path) {
            shadowOf(files).performItemClick(MessageTest.row(files, name));
            AppHost.settle();
        }
        m.findViewById(R.id.Button_fileConfirm).performClick();
        AppHost.settle();
    }

    /** The upload thread sends one file a second; waits for the state of the newest row. */
    static MyMessage waitFor(MainView m, int state) throws InterruptedException {
        for (int i = 0; i < 40 && rows(m).get(rows(m).size() - 1).getState() != state; i++) {
            Thread.sleep(250);
            AppHost.settle();
        }
        return rows(m).get(rows(m).size() - 1);
    }

    @Test
    public void chosenFileGoesToTheFileServerAndIsListedUnderMyUpload() throws Exception {
        MainView m = login();
        File log = storageFile("Documents/shift-log.txt", "night shift: all quiet\n".getBytes());

        chooseAndUpload(m, "Documents", "shift-log.txt");
        MyMessage upload = waitFor(m, 0);
        assertEquals(1, upload.getOtherId());
        assertEquals(5, upload.getContentType());
        assertEquals(log.getAbsolutePath(), upload.getUriString());
        List<VendorHttpServer.Upload> kept = VendorHttpServer.get().uploads();
        assertEquals(1, kept.size());
        assertEquals("shift-log.txt", kept.get(0).name);
        assertEquals(1001, kept.get(0).senderId);
        assertEquals(2, kept.get(0).msgType);
        assertArrayEquals("night shift: all quiet\n".getBytes(), kept.get(0).data);

        m.findViewById(R.id.FrameLayout_tab3).performClick();
        AppHost.settle();
        ListView conversations = m.findViewById(R.id.ListView_sortMessage);
        shadowOf(conversations).performItemClick(MessageTest.row(conversations, m.getString(R.string.MyUpload)));
        AppHost.settle();
        assertEquals(m.getString(R.string.MyUpload), ((TextView) m.findViewById(R.id.TextView_messageTitle)).getText().toString());
        assertTrue(MessageTest.screen(m).contains(m.getString(R.string.FileMessage)));
        assertEquals(View.GONE, m.findViewById(R.id.LinearLayout_messageInput).getVisibility());

        // the server asks the app to connect to the file service: the app answers
        assertTrue(com.jaltatix.standin.ServerControl.requestFileServe());
        AppHost.settle();
        assertTrue(com.jaltatix.standin.ServerControl.isFileServeConnected(1001));
    }

    /** Files over the send limit are left out with a notice; nothing is uploaded. */
    @Test
    public void fileOverTheLimitIsLeftOut() throws Exception {
        MainView m = login();
        AndroidUtil.saveSharedPreferences(m, Constant.MaxSendFileLength, 1);
        storageFile("Documents/big.bin", new byte[1024 * 1024 + 1]);
        chooseAndUpload(m, "Documents", "big.bin");
        assertEquals(m.getString(R.string.SendFileTooLarge), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(m).size());
    }

    /** A file over 2 GB can't be sent; the file chosen after it is still uploaded. */
    @Test
    public void aFileOverTwoGigabytesDoesNotHoldUpTheNextOne() throws Exception {
        MainView m = login();
        AndroidUtil.saveSharedPreferences(m, Constant.MaxSendFileLength, 4096);
        try (RandomAccessFile big = new RandomAccessFile(storageFile("Documents/big.bin", new byte[0]), "rw")) {
            big.setLength(0x80000000L);
        }
        storageFile("Documents/shift-log.txt", "x".getBytes());
        chooseAndUpload(m, "Documents", "big.bin", "shift-log.txt");
        assertEquals(0, waitFor(m, 0).getState());
        assertEquals("shift-log.txt", VendorHttpServer.get().uploads().get(0).name);
    }

    /** Without the file server the upload is tried twice and then marked failed. */
    @Test
    public void uploadFailsWhenTheFileServerIsDown() throws Exception {
        MainView m = login();
        VendorHttpServer.stop();
        storageFile("Documents/shift-log.txt", "x".getBytes());
        chooseAndUpload(m, "Documents", "shift-log.txt");
        assertEquals(4, waitFor(m, 4).getState());
    }
}
