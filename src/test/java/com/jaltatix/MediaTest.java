/*
 * Covers two media features of the logged-in app: playing a voice recording in
 * MyAudioPlayActivity, and the QR code shown on the settings page. For playback, the recording
 * file is registered with ShadowMediaPlayer with a fixed duration, the activity is built from the
 * intent the app started, and its player is reached through reflection. The player's shadow state
 * is then checked across button taps and lifecycle changes. The QR test reads the dialog's bitmap
 * and decodes it with ZXing to check that it carries the account number.
 */
package com.jaltatix;

import static com.jaltatix.MessageTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * A voice recording plays in MyAudioPlayActivity; my account's QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Test
    public void recordingPlaysPausesAndResumes() throws Exception {
        MainView m = login();
        // The 512 zero bytes are never decoded; ShadowMediaPlayer plays whatever MediaInfo is
        // registered for the path.
        File recording = PictureMessageTest.storageFile("Audio/talk.amr", new byte[512]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));

        m.goAudioPlayerAndPlay(recording.getAbsolutePath());
        // goAudioPlayerAndPlay only records a started intent under Robolectric, so the test builds
        // the activity itself from that intent.
        Intent started = shadowOf(m).getNextStartedActivity();
        assertEquals(MyAudioPlayActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MyAudioPlayActivity> player = Robolectric.buildActivity(MyAudioPlayActivity.class, started).setup();
        AppHost.settle();
        MyAudioPlayActivity activity = player.get();
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.TextView_EndTime)).getText().toString());
        // MiniMusicView keeps its MediaPlayer in a private field, so reflection is the only way to
        // reach its shadow state.
        java.lang.reflect.Field playerField = com.hrb.library.MiniMusicView.class.getDeclaredField("mediaPlayer");
        playerField.setAccessible(true);
        Object mediaPlayer = playerField.get(activity.findViewById(R.id.mmv_music));
        ShadowMediaPlayer media = shadowOf((android.media.MediaPlayer) mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(DataSource.toDataSource(recording.getAbsolutePath()), media.getDataSource());

        ImageView button = activity.findViewById(R.id.ImageView_audioplay);
        button.performClick();
        // Each tap on the play button toggles between PAUSED and STARTED.
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // paused, the screen is left and shown again: the same player stays paused
        button.performClick();
        // The full pause, stop, restart and resume cycle runs without destroying the activity, so
        // the view and its field stay in place.
        player.pause().stop().restart().resume();
        AppHost.settle();
        // assertSame checks that the field holds the very same player, not a new one made on
        // resume.
        assertSame(mediaPlayer, playerField.get(activity.findViewById(R.id.mmv_music)));
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());

        player.pause().stop().destroy();
        // Destroying the activity takes the player to the END state.
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }

    @Test
    public void myQrCodeHoldsMyAccount() throws Exception {
        // the settings page offers the code while adding buddies is on (off by default in this build)
        AndroidUtil.saveSharedPreferences(RuntimeEnvironment.getApplication(), Constant.EnableAddBuddy, true);
        MainView m = login();
        m.findViewById(R.id.LinearLayout_tab4).performClick();
        AppHost.settle();
        View qr = m.findViewById(R.id.ImageView_qrcode);
        assertEquals(View.VISIBLE, qr.getVisibility());

        qr.performClick();
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content view holds the code image as its first child.
        ImageView image = (ImageView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels fills a row-major ARGB array, the layout RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // QRCodeReader throws if it finds no code, which fails the test instead of returning a
        // wrong text.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The code holds only the account number of the logged-in user.
        assertEquals("1001", text);

        image.performClick();
        // A tap on the image itself closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
