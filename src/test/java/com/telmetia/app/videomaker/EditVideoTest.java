/*
 * Runs Edit_Video as Direct_Play opens it for an already downloaded template, and picks and crops
 * a gallery picture through the real cropper activity. The tests check that the crop keeps a 9:16
 * ratio and replaces the single sticker. Saving refuses without a picture; with one, it encodes a
 * 180x320 mp4 into the Video Maker folder, removes its temporary sticker file, submits the title
 * and opens VideoPlay. An encoder failure shows a toast and opens nothing, and back during an
 * export asks before cancelling it.
 */
package com.telmetia.app.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;

import com.telmetia.app.videomaker.api.ApiClient;
import com.telmetia.app.videomaker.util.AppConfig;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import host.Host;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditVideoTest.FileImageDecoder.class)
public class EditVideoTest {
    /** Robolectric 4.18.1 has no shadow for SDK 35's nCreate(FileDescriptor, long, ...), which ImageView.setImageURI reaches. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            // Reads the descriptor through a stream with a 16384-byte buffer, so the stream-based
            // creator can decode it.
            return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, source);
        }
    }

    /**
     * The export folder; the copied template sits in its boo_temp subfolder.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Video Maker");
    private ApiServer server;
    private ActivityController<Edit_Video> controller;
    private Edit_Video editor;

    @Before
    public void openedFromADownloadedTemplate() throws Exception {
        server = Host.server();
        AppConfig.current = ApiClient.getInstance().fetchVideosAPI().execute().body().getVideos().get(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        new File(folder, "boo_temp").mkdirs();
        // The template is copied in first, so Direct_Play finds it on disk and starts Edit_Video
        // right after the tap, without a download.
        Files.copy(Path.of("target/server-media/birthday_wish.mp4"), new File(folder, "boo_temp/birthday_wish.mp4").toPath());
        Direct_Play play = Robolectric.buildActivity(Direct_Play.class).setup().get();
        play.findViewById(R.id.create_video).performClick();
        // Edit_Video is built from Direct_Play's own intent, so it receives the same extras as on
        // the user's path.
        controller = Robolectric.buildActivity(Edit_Video.class, shadowOf(play).getNextStartedActivity()).setup();
        editor = controller.get();
        // The phone's decoder reports the template's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /** Picks a 400x300 picture in the gallery and lets the cropper return, as the user and phone would. */
    private Uri pickAndCrop() throws Exception {
        editor.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        File picture = new File(editor.getCacheDir(), "picture.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor is paused while the pick and crop results arrive, as when the other
        // activities cover it, and it is resumed after both.
        controller.pause();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Handling the picked image makes the editor start the cropper for a result.
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper's own result code and intent are fed back, so the crop settings the editor
        // put in its intent decide the output.
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        controller.resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Cleared so that a later get or peek of started activities sees only what the test's next
        // step starts.
        shadowOf(editor).clearNextStartedActivities();
        return shadowOf(cropper).getResultIntent().getData();
    }

    @Test
    public void pickedImageIsCroppedToTheTemplateRatioAndBecomesTheOneSticker() throws Exception {
        pickAndCrop();
        Bitmap cropped = BitmapFactory.decodeFile(pickAndCrop().getPath());
        // Checks a 9:16 width to height ratio within rounding; for example, a 169x300 crop gives
        // 2704 against 2700, a difference of 4.
        assertTrue(Math.abs(cropped.getWidth() * 16 - cropped.getHeight() * 9) < 16);
        // Two picks leave one sticker, so the second replaces the first.
        assertEquals(1, editor.stickerView.getStickerCount());
    }

    @Test
    public void saveExportsTheVideoSubmitsItsTitleAndOpensVideoPlay() throws Exception {
        editor.findViewById(R.id.save_video).performClick();
        assertEquals("Please Add Image First.", ShadowToast.getTextOfLatestToast());
        pickAndCrop();
        editor.findViewById(R.id.save_video).performClick();
        // The export runs in the background, so the test polls until VideoPlay is started.
        Host.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent play = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        String video = play.getStringExtra("videourl");
        assertTrue(video.startsWith(folder.getPath() + "/video_") && video.endsWith(".mp4"));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=s=x:p=0", video).start();
        // The host's ffprobe prints the first video stream's width and height joined by x. The
        // result must equal the template's 180x320 video_resolution.
        assertEquals("180x320", new String(probe.getInputStream().readAllBytes()).trim());
        // The sticker image written for the export is gone afterwards.
        assertFalse(new File(folder, ".Photo Sticker_1.png").exists());
        assertTrue(server.titles.contains("birthday_wish.mp4"));
    }

    @Test
    public void failedExportSaysSoAndOpensNothing() throws Exception {
        pickAndCrop();
        // A broken template file makes the encoder fail.
        Files.write(Path.of(Start.selectedVideoPath), new byte[0]);
        editor.findViewById(R.id.save_video).performClick();
        // exporting turns false when the export ends, whether or not it succeeded.
        Host.waitFor(() -> !editor.exporting);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Video not saved: "));
        // Another second on the main looper shows that no VideoPlay launch was queued after the
        // failure.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backDuringTheExportAsksFirst() throws Exception {
        pickAndCrop();
        editor.findViewById(R.id.save_video).performClick();
        editor.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.no).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(editor.isFinishing());
        assertTrue(editor.exporting);

        editor.onBackPressed();
        // Answering yes this time finishes the screen and cancels the running export task.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(editor.exportTask.isCancelled());
    }
}
