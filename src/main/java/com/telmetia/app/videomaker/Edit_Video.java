/*
 * Lets the user crop a picked image, place it as a sticker over a playing video, and encode a new
 * MP4 with FFmpeg that shows the sticker, the cropped image and a watermark in set time windows.
 * onCreate reads the settings from intent extras. The gallery button leads through
 * onActivityResult and cropImage to a single sticker. Save writes the sticker view to a PNG and
 * runs ExportTask, which builds the command and calls runFfmpeg. On success SaveCompleteTask
 * deletes the temporary files and fetchAndPlay submits the title before opening VideoPlay. Export
 * needs videoWidth and videoHeight, which the onPrepared listener set in onResume fills in.
 */
package com.telmetia.app.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.telmetia.app.videomaker.api.ApiClient;
import com.telmetia.app.videomaker.api.SubmitResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Edit_Video extends Activity {
    /**
     * Settings passed in as intent extras. videoResolution becomes the FFmpeg -s value and
     * videoWatermark the fifth FFmpeg input.
     */
    String videoResolution, videoWatermark, videoTitle;
    private VideoView videoView;
    /**
     * videoWidth and videoHeight come from the onPrepared listener set in onResume and size the
     * overlays in the filter; both stay 0 until that listener runs. cropWidth and cropHeight are
     * the rounded image extras used for the crop aspect ratio.
     */
    int playbackPosition = 0, videoWidth, videoHeight, cropWidth, cropHeight;
    /**
     * True from ExportTask.onPreExecute until onPostExecute; onBackPressed reads it to decide
     * whether to ask before closing.
     */
    boolean exporting = false;
    String stickerPath, outputVideoPath = "";
    ImageView galleryButton;
    /**
     * Static, so it stays set across instances. It is set from the crop result, used as the third
     * FFmpeg input, and deleted by deleteTempFiles.
     */
    public static String croppedUri;
    Handler handler = new Handler();
    ExportTask exportTask;
    CardView saveButton;
    public StickerView stickerView;
    RelativeLayout playingStatus;
    ProgressDialog progressDialog;
    RelativeLayout exportLayout;
    ImageView playPauseButton;
    Animation shakeAnimation;
    private AdView adView;
    int savedCount = 0;
    /**
     * imageWidth and imageHeight are parsed as floats in cropImage. zoomStart and zoomDuration are
     * parsed as floats in seconds for the overlay windows. startingPoint must parse as an integer
     * number of seconds.
     */
    String imageWidth, imageHeight, zoomStart, zoomDuration, startingPoint;
    /**
     * Posted 500 ms after a successful export; removeCallbacks in its own run clears any copy
     * still queued.
     */
    Runnable hideMessageTask = new SaveCompleteTask();
    String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    CircularProgressView progressView;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_video);
        loadAd();
        imageWidth = getIntent().getStringExtra("image_width");
        imageHeight = getIntent().getStringExtra("image_height");
        videoResolution = getIntent().getStringExtra("video_resolution");
        videoWatermark = getIntent().getStringExtra("video_watermark");
        zoomStart = getIntent().getStringExtra("zoom_start");
        zoomDuration = getIntent().getStringExtra("zoom_duration");
        startingPoint = getIntent().getStringExtra("starting_point");
        videoTitle = getIntent().getStringExtra("video_title");
        // Values from saved state replace the extras here. The image size and resolution are
        // restored later, in onRestoreInstanceState.
        if (savedInstanceState != null) {
            zoomStart = savedInstanceState.getString("zoom_start");
            videoTitle = savedInstanceState.getString("video_title");
            videoWatermark = savedInstanceState.getString("video_watermark");
            zoomDuration = savedInstanceState.getString("zoom_duration");
            startingPoint = savedInstanceState.getString("starting_point");
            // The "picturePath" key holds the source video URI kept in Start.selectedVideoPath.
            Start.selectedVideoPath = savedInstanceState.getString("picturePath");
        }
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        exportLayout = (RelativeLayout) findViewById(R.id.export_video);
        playingStatus = (RelativeLayout) findViewById(R.id.playing_status);
        progressView = findViewById(R.id.progress_per);
        videoView = findViewById(R.id.vv);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        videoView.setVideoURI(Uri.parse(Start.selectedVideoPath));
        videoView.requestFocus();
        // Playback starts at startingPoint seconds; "5" seeks to 5000 ms. A null or non-integer
        // value throws NumberFormatException from parseInt.
        playingStatus.setVisibility(View.GONE);
        videoView.start();
        videoView.seekTo(Integer.parseInt(startingPoint) * 1000);
        // A tap toggles play and pause. While the export layout is visible the tap only shakes it.
        // Returning false leaves the event to the view as well.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (Edit_Video.this.exportLayout.getVisibility() == View.VISIBLE) {
                    Edit_Video.this.exportLayout.startAnimation(Edit_Video.this.shakeAnimation);
                    return false;
                } else if (Edit_Video.this.videoView.isPlaying()) {
                    Edit_Video.this.videoView.pause();
                    Edit_Video.this.playingStatus.setVisibility(View.VISIBLE);
                    Edit_Video.this.playPauseButton.setImageResource(R.drawable.ic_play_new);
                    Edit_Video.this.playbackPosition = Edit_Video.this.videoView.getCurrentPosition();
                    return false;
                } else {
                    Edit_Video.this.playingStatus.setVisibility(View.GONE);
                    Edit_Video.this.playPauseButton.setImageResource(R.drawable.ic_pause_new);
                    Edit_Video.this.videoView.start();
                    return false;
                }
            }
        });
        saveButton = findViewById(R.id.save_video);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                File file;
                if (Edit_Video.this.exportLayout.getVisibility() == View.VISIBLE) {
                    Edit_Video.this.exportLayout.startAnimation(Edit_Video.this.shakeAnimation);
                } else if (Edit_Video.this.stickerView.getStickerCount() != 0) {
                    Edit_Video.this.videoView.pause();
                    Edit_Video.this.stickerView.setSaveEnabled(!Edit_Video.this.stickerView.isSaveEnabled());
                    // Locking stops the sticker from being moved during export. It is unlocked
                    // again after a failed export or in SaveCompleteTask.
                    Edit_Video.this.stickerView.setLocked(true);
                    // API 28 and below use a folder named after the app at the external storage
                    // root; newer versions use that folder under Downloads. doInBackground and
                    // refreshGallery pick the output and scan paths by the same split.
                    if (Build.VERSION.SDK_INT <= 28) {
                        file = new File(Environment.getExternalStorageDirectory().toString(), Edit_Video.this.getResources().getString(R.string.app_name));
                    } else {
                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), Edit_Video.this.getResources().getString(R.string.app_name));
                    }
                    file.mkdirs();
                    // A fixed file name is reused on every export, so any earlier copy is removed
                    // before saving.
                    File stickerFile = new File(file, ".Photo Sticker_1" + ".png");
                    if (stickerFile.exists()) {
                        stickerFile.delete();
                    }
                    Edit_Video.this.stickerView.setDrawingCacheEnabled(true);
                    Edit_Video.this.stickerView.buildDrawingCache();
                    Edit_Video.this.stickerView.save(stickerFile);
                    // stickerPath is the sticker PNG, not the exported video. deleteTempFiles
                    // removes it after export.
                    Edit_Video.this.stickerPath = stickerFile.getPath();
                    Edit_Video.this.exportLayout.setVisibility(View.GONE);
                    Edit_Video.this.playingStatus.setVisibility(View.GONE);
                    // A new task is made for each export because an AsyncTask instance can only be
                    // executed once.
                    Edit_Video.this.exportTask = new ExportTask();
                    Edit_Video.this.exportTask.execute();
                } else {
                    Toast.makeText(Edit_Video.this, "Please Add Image First.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        galleryButton = findViewById(R.id.gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast toast;
                // 9162 is the request code that onActivityResult matches to start cropping. The
                // early return means the toast only shows when no picker exists or an export is
                // running.
                if (Edit_Video.this.exportLayout.getVisibility() != View.VISIBLE) {
                    Intent type = new Intent("android.intent.action.GET_CONTENT").setType("image/*");
                    try {
                        Edit_Video.this.startActivityForResult(type, 9162);
                        return;
                    } catch (ActivityNotFoundException e) {
                        toast = Toast.makeText(Edit_Video.this, R.string.crop__pick_error, Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = Toast.makeText(Edit_Video.this, "Please Wait while Creating Video.", Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    /**
     * Runs the export off the UI thread. onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground blocks in runFfmpeg until the encode ends.
     */
    public class ExportTask extends AsyncTask<Void, Integer, String> {
        public ExportTask() {
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by the user and shows 0 to 100; the statistics
            // callback advances it.
            Edit_Video.this.progressDialog = new ProgressDialog(Edit_Video.this);
            Edit_Video.this.progressDialog.setMessage("Crafting Your Video. Please Wait a moment!");
            Edit_Video.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Edit_Video.this.progressDialog.setCancelable(false);
            Edit_Video.this.progressDialog.setProgress(0);
            Edit_Video.this.progressDialog.setMax(100);
            Edit_Video.this.progressDialog.show();
            Edit_Video.this.exporting = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Total length in milliseconds of the source video, used as the denominator for
            // progress.
            MediaPlayer player = MediaPlayer.create(Edit_Video.this, Uri.parse(Start.selectedVideoPath));
            final int duration = player.getDuration();
            player.release();
            try {
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {
                        // Progress is encoded time over total length times 100. With time 15000
                        // and duration 60000 this gives 25.
                        float progress = Float.parseFloat(String.valueOf(statistics.getTime())) / ((float) duration) * 100.0f;
                        Log.d("Video Length", "Video Length: " + progress);
                        Log.d("mobile-ffmpeg", String.format("frame: %d, time: %d", statistics.getVideoFrameNumber(), statistics.getTime()));
                        Log.d("mobile-ffmpeg", String.format("Quality: %f, time: %f", statistics.getVideoQuality(), statistics.getVideoFps()));
                        progressDialog.setProgress((int) progress);
                    }
                });
            } catch (Exception e) {
            }
            try {
                // The timestamp runs from day down to second, so two exports within the same
                // second get the same file name.
                String timestamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());
                StringBuilder sb = new StringBuilder();
                sb.append(Build.VERSION.SDK_INT <= 28 ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                sb.append("/");
                sb.append(Edit_Video.this.getResources().getString(R.string.app_name));
                sb.append("/video_");
                sb.append(timestamp);
                sb.append(".mp4");
                String outputFile = sb.toString();
                // Input order sets the stream indices the filter uses: 0 is the source video, 1
                // and 3 are the sticker PNG, 2 is the cropped image, 4 is the watermark.
                List<String> command = new ArrayList<String>(Arrays.asList(
                        "-i", String.valueOf(Start.selectedVideoPath),
                        "-i", String.valueOf(Edit_Video.this.stickerPath),
                        "-i", String.valueOf(Edit_Video.croppedUri),
                        "-i", String.valueOf(Edit_Video.this.stickerPath),
                        "-i", String.valueOf(Edit_Video.this.videoWatermark)));
                // Size the full-frame overlays are scaled to, such as "1280:720".
                String scale = String.valueOf(Edit_Video.this.videoWidth) + ":" + String.valueOf(Edit_Video.this.videoHeight);
                // The watermark is scaled to a square of 12.5% of the video height; a height of
                // 720 gives "90.0:90.0".
                StringBuilder logoScale = new StringBuilder().append(String.valueOf(((double) Edit_Video.this.videoHeight) * 0.125)).append(":").append(String.valueOf(((double) Edit_Video.this.videoHeight) * 0.125));
                String.valueOf(((double) Edit_Video.this.videoWidth) * 0.05);
                // The watermark sits this far from the left and top edges, 4.9% of the height; 720
                // gives 35.28.
                double offset = ((double) Edit_Video.this.videoHeight) * 0.049;
                String logoOffset = String.valueOf(offset);
                // startValue is a whole second count; trim allows surrounding spaces.
                // zoomStartValue is printed as a float, so "3" becomes "3.0".
                String startValue = String.valueOf(Integer.parseInt(Edit_Video.this.startingPoint.trim()));
                String zoomStartValue = String.valueOf(Float.parseFloat(Edit_Video.this.zoomStart));
                // Overlays 1 to 3 are scaled to the frame and laid over the bottom edge in three
                // timed windows, and the watermark is added on top for the whole video. With start
                // 0, zoomStart 3 and duration 2, the sticker shows from 0 to 3 s, the cropped
                // image from 3 to 5 s, and the sticker again after 5 s.
                String filter = new StringBuilder().append("[1:v]scale=").append(scale).append("[ovr1];[2:v]scale=").append(scale).append("[ovr2];[3:v]scale=").
                        append(scale).append("[ovr3];[4:v]scale=").append(logoScale.toString()).append("[ovr4];[0:v][ovr1]overlay=y=H-h:enable='between(t,").append(startValue).append(",").
                        append(zoomStartValue).
                        append(")'[int];[int][ovr2]overlay=y=H-h:enable='between(t,").append(zoomStartValue).
                        append(",").append(String.valueOf(Float.parseFloat(Edit_Video.this.zoomStart) + Float.parseFloat(Edit_Video.this.zoomDuration))).append(")'[int2];[int2][ovr3]overlay=y=H-h:enable='gt(t,").
                        append(String.valueOf(Float.parseFloat(Edit_Video.this.zoomStart) + Float.parseFloat(Edit_Video.this.zoomDuration))).append(")'[int3];[int3][ovr4]overlay=").append(logoOffset).append(":").append(logoOffset).
                        append(":enable='gt(t,0)'").toString();
                command.add("-filter_complex");
                command.add(filter);
                // Output uses x264 with the ultrafast preset and CRF 24, and AAC audio at 44100
                // Hz. The -s flag takes the videoResolution value added next.
                command.addAll(Arrays.asList("-strict", "experimental", "-vcodec", "libx264", "-preset", "ultrafast", "-crf", "24", "-acodec", "aac", "-ar", "44100", "-b", "36000k", "-s"));
                command.add(String.valueOf(Edit_Video.this.videoResolution));
                // Writes rotate=0 on the first video stream of the output.
                command.add("-metadata:s:v:0");
                command.add("rotate=0");
                command.add(outputFile);
                String[] commandArgs = command.toArray(new String[0]);
                // Set before encoding so onPostExecute can scan the file and fetchAndPlay can pass
                // it on, whether or not the encode works.
                Edit_Video.this.outputVideoPath = outputFile;
                Log.println(Log.ASSERT, "cmd_query", "" + commandArgs.toString());
                if (commandArgs.length != 0) {
                    return Edit_Video.this.runFfmpeg(commandArgs);
                }
                Toast.makeText(Edit_Video.this.getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show();
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                return String.valueOf(e2.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The output path is scanned on both outcomes.
            Edit_Video.this.exporting = false;
            Edit_Video.this.exportLayout.setVisibility(View.GONE);
            MediaScannerConnection.scanFile(Edit_Video.this.getApplicationContext(), new String[]{new File(Edit_Video.this.outputVideoPath).getAbsolutePath()}, new String[]{"mp4"}, null);
            // A result is the error of a failed export: it is shown and the sticker can be edited
            // again. Otherwise, after 500 ms, SaveCompleteTask deletes the temporary files, resets
            // the sticker view, and calls the API before opening the player.
            if (result != null) {
                Toast.makeText(Edit_Video.this, "Video not saved: " + result, Toast.LENGTH_SHORT).show();
                Edit_Video.this.stickerView.setLocked(false);
            } else {
                Edit_Video.this.handler.postDelayed(Edit_Video.this.hideMessageTask, 500);
            }
            // Any exception from dismissing or resetting the dialog is ignored.
            try {
                Edit_Video.this.progressDialog.dismiss();
                Edit_Video.this.progressDialog.setProgress(0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the sticker PNG and the cropped image file, and triggers a rescan after each delete
     * that works. stickerPath must already be set, since new File(null) throws; the save button
     * sets it before the task starts.
     */
    public void deleteTempFiles() {
        File file = new File(stickerPath);
        if (file.exists()) {
            if (file.delete()) {
                Log.e("-->", "file Deleted :" + stickerPath);
                refreshGallery();
            } else {
                Log.e("-->", "file not Deleted :" + stickerPath);
            }
        }
        File file2 = new File(croppedUri);
        if (file2.exists()) {
            if (file2.delete()) {
                Log.e("-->", "file Deleted :" + croppedUri);
                refreshGallery();
                return;
            }
            Log.e("-->", "file not Deleted :" + croppedUri);
        }
    }

    /**
     * Runs on the main thread through handler once a successful export has waited 500 ms.
     */
    class SaveCompleteTask implements Runnable {
        SaveCompleteTask() {
        }

        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            Toast.makeText(Edit_Video.this, "Video Saved in Gallery.", Toast.LENGTH_SHORT).show();
            Edit_Video.this.handler.removeCallbacks(Edit_Video.this.hideMessageTask);
            Edit_Video.this.deleteTempFiles();
            Edit_Video.this.exportLayout.setVisibility(View.GONE);
            Edit_Video.this.stickerView.setLocked(false);
            // The player opens only if the API call in fetchAndPlay succeeds.
            fetchAndPlay(videoTitle);
        }
    }

    /**
     * Returns null when the encode succeeds, else its error.
     */
    private String runFfmpeg(String[] command) {
        try {
            // FFmpeg.execute blocks until the encode finishes or is cancelled; return code 0 means
            // success, and any other code becomes the error text.
            int returnCode = FFmpeg.execute(command);
            return returnCode == 0 ? null : "ffmpeg return code " + returnCode;
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }

    /**
     * The request runs asynchronously. Only a successful response opens VideoPlay with
     * outputVideoPath; a failure is only logged, so the user stays on this screen.
     */
    public void fetchAndPlay(String title) {
        ApiClient.getInstance().submitVideo(title).enqueue(new Callback<SubmitResponse>() {
            @Override
            public void onResponse(Call<SubmitResponse> call, Response<SubmitResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("CategoryError11", response.body().getData().get(0).getName());
                    Log.e("CategoryError111", title);
                    Intent intent = new Intent(Edit_Video.this, VideoPlay.class);
                    intent.putExtra("videourl", outputVideoPath);
                    // NEW_TASK and CLEAR_TOP launch VideoPlay and clear any activities above an
                    // existing instance of it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<SubmitResponse> call, Throwable t) {
                Log.e("CategoryError", t.toString());
            }
        });
    }

    /**
     * Greatest common divisor through BigInteger; for 1080 and 1920 it returns 120.
     */
    private static int gcd2(int first, int second) {
        return BigInteger.valueOf(first).gcd(BigInteger.valueOf(second)).intValue();
    }

    public void refreshGallery() {
        // Scans the storage root on API 14 to 28 and the Downloads folder otherwise, matching
        // where the save button and doInBackground write files.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 28) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return;
        }
        Log.e("-->", " < 14");
        MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Locks the crop to the reduced ratio of the image extras. For 1080 by 1920 the divisor is
     * 120, giving a 9:16 crop.
     */
    private void cropImage(Uri uri) {
        this.cropWidth = Math.round(Float.parseFloat(this.imageWidth));
        int height = Math.round(Float.parseFloat(this.imageHeight));
        this.cropHeight = height;
        int divisor = gcd2(this.cropWidth, height);
        Uri.fromFile(new File(getCacheDir(), "cropped"));
        CropImage.activity(uri).setAspectRatio(this.cropWidth / divisor, this.cropHeight / divisor).start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Drawable drawable;
        // Picking is two steps: the gallery result starts the cropper, and the crop result becomes
        // the sticker.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            cropImage(intent.getData());
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri resultUri = CropImage.getActivityResult(intent).getUri();
            croppedUri = resultUri.toString();
            // The cropped image is decoded as the sticker drawable. If reading fails with
            // IOException, a bundled drawable is used instead.
            try (InputStream stream = getContentResolver().openInputStream(resultUri)) {
                drawable = Drawable.createFromStream(stream, resultUri.toString());
            } catch (IOException e) {
                drawable = getResources().getDrawable(R.drawable.sticko_1);
            }
            this.galleryButton.setImageURI(resultUri);
            // Existing stickers are removed first, so the view holds only the newest image.
            this.stickerView.removeAllStickers();
            this.stickerView.addSticker(new DrawableSticker(drawable));
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CropImage.getActivityResult(intent).getError();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        this.imageWidth = bundle.getString("image_width");
        this.imageHeight = bundle.getString("image_height");
        this.videoResolution = bundle.getString("video_resolution");
        this.videoWatermark = bundle.getString("video_watermark");
        this.videoTitle = bundle.getString("video_title");
        this.zoomStart = bundle.getString("zoom_start");
        this.zoomDuration = bundle.getString("zoom_duration");
        this.startingPoint = bundle.getString("starting_point");
        Start.selectedVideoPath = bundle.getString("picturePath");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // String.valueOf turns a null field into the text "null", which is what a later restore
        // reads back.
        bundle.putString("image_width", String.valueOf(this.imageWidth));
        bundle.putString("image_height", String.valueOf(this.imageHeight));
        bundle.putString("video_resolution", String.valueOf(this.videoResolution));
        bundle.putString("video_watermark", String.valueOf(this.videoWatermark));
        bundle.putString("video_title", String.valueOf(this.videoTitle));
        bundle.putString("zoom_start", String.valueOf(this.zoomStart));
        bundle.putString("zoom_duration", String.valueOf(this.zoomDuration));
        bundle.putString("starting_point", String.valueOf(this.startingPoint));
        bundle.putString("picturePath", String.valueOf(Start.selectedVideoPath));
        super.onSaveInstanceState(bundle);
    }

    private void loadAd() {
        this.adView = findViewById(R.id.ad_view);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // During an export, back asks for confirmation. Confirming stops the encode, deletes the
        // temporary files, cancels the task and closes the screen with its dialog.
        if (this.exporting) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.confirmation_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            ((ImageView) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // FFmpeg is cancelled first so the blocking execute in doInBackground returns;
                    // only then are the files deleted and the task cancelled.
                    FFmpeg.cancel();
                    dialog.dismiss();
                    Edit_Video.this.deleteTempFiles();
                    Edit_Video.this.exportTask.cancel(true);
                    Edit_Video.this.finish();
                }
            });
            ((Button) dialog.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while the export layout is visible. Otherwise playback restarts from
        // startingPoint on every resume.
        if (this.exportLayout.getVisibility() != View.VISIBLE) {
            this.playingStatus.setVisibility(View.GONE);
            this.videoView.start();
            this.videoView.seekTo(Integer.parseInt(this.startingPoint) * 1000);
            // The sticker and export layouts are sized to the video view's current size and
            // centred over it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.videoView.getWidth(), this.videoView.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.stickerView.setLayoutParams(layoutParams);
            this.exportLayout.setLayoutParams(layoutParams);
            // Records the video's pixel size once it is prepared; ExportTask needs these values
            // for the overlay scale.
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Edit_Video.this.videoWidth = mediaPlayer.getVideoWidth();
                    Edit_Video.this.videoHeight = mediaPlayer.getVideoHeight();
                }
            });
        }
    }
}
