/*
 * Drives Direct_Play under Robolectric against the test server's first template, with external
 * storage mounted and room on it. A tap on create downloads the template into the Downloads "Video
 * Maker/boo_temp" folder behind a progress dialog, then opens Edit_Video with the template's
 * values as extras. A second screen opens Edit_Video at once when the full file is there. Cancel
 * deletes the partial file, and low storage or no network refuse before the file exists. The
 * preview player is checked across stop and restart.
 */
package com.telmetia.app.videomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.telmetia.app.videomaker.api.ApiClient;
import com.telmetia.app.videomaker.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DirectPlayTest {
    /**
     * The download target checked by the tests; its name matches the video_title extra that
     * Edit_Video receives.
     */
    private final File download = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "Video Maker/boo_temp/birthday_wish.mp4");

    @Before
    public void mountedStorageWithRoom() throws Exception {
        Host.server();
        // Direct_Play reads its template from AppConfig.current, so it is set to the server's
        // first entry, Birthday Wish, before any screen is built.
        AppConfig.current = ApiClient.getInstance().fetchVideosAPI().execute().body().getVideos().get(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StatFs figures for the storage root are total, free and available block counts. The
        // available count here passes the screen's space check;
        // lowMemoryAndNoNetworkStopBeforeDownloading registers a far smaller one.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
    }

    /**
     * Checks the extras that the screen copies from the template into the Edit_Video intent; the
     * watermark arrives as a full URL under ApiClient's base.
     */
    private static void assertOpensEditVideo(Direct_Play screen) {
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(Edit_Video.class.getName(), edit.getComponent().getClassName());
        assertEquals("birthday_wish.mp4", edit.getStringExtra("video_title"));
        assertEquals("720", edit.getStringExtra("image_width"));
        assertEquals("180x320", edit.getStringExtra("video_resolution"));
        assertEquals("http://media-host.example/video_api/watermark.png", edit.getStringExtra("video_watermark"));
    }

    @Test
    public void createDownloadsTheTemplateThenOpensEditVideo() throws Exception {
        // The empty placeholder that an unfinished download leaves is not a downloaded template.
        download.getParentFile().mkdirs();
        download.createNewFile();
        Direct_Play screen = Robolectric.buildActivity(Direct_Play.class).setup().get();
        screen.findViewById(R.id.create_video).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Birthday Wish", ((TextView) dialog.findViewById(R.id.tv_effect_name)).getText().toString());
        // The download runs off the main thread, so the test polls until the screen has started
        // its next activity.
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The text is read after the download ends, so it holds the last percentage written.
        assertTrue(((TextView) dialog.findViewById(R.id.per_txt)).getText().toString().matches("Please Wait\\.\\.\\.\\d+%"));
        assertFalse(dialog.isShowing());
        // The file must equal the served bytes, so the empty placeholder was overwritten rather
        // than taken as a finished download.
        assertArrayEquals(Files.readAllBytes(Path.of("target/server-media/birthday_wish.mp4")), Files.readAllBytes(download.toPath()));
        assertOpensEditVideo(screen);

        // With the full file present, a new screen opens Edit_Video right after the tap, with no
        // wait.
        Direct_Play again = Robolectric.buildActivity(Direct_Play.class).setup().get();
        again.findViewById(R.id.create_video).performClick();
        assertOpensEditVideo(again);
    }

    @Test
    public void leavingThePreviewReleasesItsPlayerAndComingBackPlaysANewOne() {
        ActivityController<Direct_Play> controller = Robolectric.buildActivity(Direct_Play.class).setup();
        SimpleExoPlayer first = controller.get().player;
        assertNotEquals(Player.STATE_IDLE, first.getPlaybackState());
        controller.pause().stop();
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        // The player field is read again after restart and resume, since the screen may have put
        // another player there.
        controller.restart().resume();
        assertNotEquals(Player.STATE_IDLE, controller.get().player.getPlaybackState());
        assertTrue(controller.get().player.getPlayWhenReady());
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesThePartialFile() throws Exception {
        Direct_Play screen = Robolectric.buildActivity(Direct_Play.class).setup().get();
        screen.findViewById(R.id.create_video).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        // The download thread needs real time to see the cancel. The main looper then runs for
        // five seconds, so any late callback would already have fired.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(download.exists());
    }

    @Test
    public void lowMemoryAndNoNetworkStopBeforeDownloading() {
        Direct_Play screen = Robolectric.buildActivity(Direct_Play.class).setup().get();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 20000, 20000);
        screen.findViewById(R.id.create_video).performClick();
        assertEquals("Memory Low", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Storage is still low on this second tap; with no active network, the latest toast is the
        // network one.
        screen.findViewById(R.id.create_video).performClick();
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
        assertFalse(download.exists());
    }
}
