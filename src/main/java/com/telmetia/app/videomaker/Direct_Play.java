/*
 * Streams a configured video, then downloads it to a folder on external storage and opens
 * Edit_Video with it. The create button checks the network and free space and builds the target
 * path. It then either starts a download or, if a non-empty file already exists there, goes
 * straight to the editor. The player is built in onStart, paused and resumed with the activity,
 * and released in onStop. A download manager is rebuilt on each resume unless the progress dialog
 * is up. The dialog, the isDownloading flag and videoFile are shared between the click handlers
 * and the download callbacks, and most steps read settings from AppConfig.current.
 */
package com.telmetia.app.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.telmetia.app.videomaker.util.AppConfig;
import com.telmetia.app.videomaker.util.SdCardChecker;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Direct_Play extends Activity {

    Button createVideoButton;
    SimpleExoPlayer player;

    //progress dialog
    Dialog downloadDialog;
    TextView percentText;
    /**
     * Set when a download starts and cleared on cancel or failure; onSuccess acts only while it is
     * true.
     */
    boolean isDownloading = false;
    RoundedHorizontalProgressBar roundedProgressBar;

    //Download Video
    DownloadManager downloadTask;
    /**
     * The id returned by downloadTask.add for the last started download; the cancel button passes
     * it back.
     */
    int downloadId;
    public static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts; read-only or removed storage returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    // returns the size as "<value>:KB" or "<value>:MB", or plain bytes below 1 KB
    public static String formatSize(long size) {
        String suffix = null;
        // Divides by 1024 at most twice, so amounts above a megabyte all stay in MB. For example,
        // 5,368,709,120 bytes becomes 5,242,880 and then 5120, giving "5120:MB"; 2048 bytes gives
        // "2:KB" and 500 gives "500".
        if (size >= 1024) {
            suffix = ":KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = ":MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        if (suffix != null) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }

    public static String getAvailableSpace() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Free bytes are the available block count times the block size of the primary
            // external storage.
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return formatSize(availableBlocks * blockSize);
        } else {
            // An empty result splits into a single part, so the create button's space check fails
            // and shows the low-memory message.
            return "";
        }
    }
    private void initPlayer(){
        bufferingBar = (ProgressBar) findViewById(R.id.progress_bar);

        // The player is rebuilt on every onStart and released in onStop.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "CloudinaryExoplayer"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The same configured URL is what startDownload later fetches, so playback and download
        // use one source.
        Uri mp4VideoUri =Uri.parse(AppConfig.current.getVideoUrl());

        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(mp4VideoUri));
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        // Each call makes a new player and overwrites the field; onStop releases the one made by
        // the matching onStart.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        PlayerView exoPlayerView=(PlayerView) findViewById(R.id.exoplayer);
        exoPlayerView.setPlayer(player);
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner shows only while buffering; the ready, ended and idle states all
                // hide it.
                if (playbackState==Player.STATE_BUFFERING) {
                    bufferingBar.setVisibility(View.VISIBLE);
                } else {
                    bufferingBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
    }


    private AdView adView;
    private void initAds(){
        adView=findViewById(R.id.ad_view);
        // The banner is made visible only once an ad has loaded.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

        });
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    private void pausePlayer(){
        // Pausing through playWhenReady keeps the current position, so resumePlayer continues from
        // the same point. The player must already exist, which onStart guarantees before onPause
        // or onResume run.
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }
    private void resumePlayer(){
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }
    private boolean isNetworkConnected()
    {
        // No active network, or one that is not connected, counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
    public void scanMedia() {
        // On API 14 and above this asks the media scanner to rescan the external storage root and
        // logs the result; older versions get a media-mounted broadcast instead.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } else {
            Log.e("-->", " < 14");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Needs videoFile to be set; it is only reached from the cancel and failure paths, after the
     * create button has assigned it.
     */
    public void deleteVideoFile()
    {
        if (videoFile.exists())
        {
            // Each successful delete triggers a media rescan.
            if (videoFile.delete())
            {
                Log.e("-->", "file Deleted :" + videoFile);
                scanMedia();
            } else
            {
                Log.e("-->", "file not Deleted :" + videoFile);
            }
        }
        if (videoFile.exists())
        {
            if (videoFile.delete())
            {
                Log.e("-->", "file Deleted :" + videoFile);
                scanMedia();
            } else
            {
                Log.e("-->", "file not Deleted :" + videoFile);
            }
        }
    }

    // downloading
    File videoFile=null;
    ProgressBar bufferingBar;
    /**
     * The last percent shown in the dialog. It is reset to 0 at each download start and is the
     * starting value of the next progress animation.
     */
    int lastProgress=0;
    private String videoUrl="";
    private String videoName="";
    /**
     * Set by the create button to the boo_temp folder inside the app's folder.
     */
    File saveDir = null;
    public void startDownload()
    {
        try
        {
            // The dialog is shown before the request is queued, so onResume sees it showing and
            // does not rebuild downloadTask while the download runs.
            downloadDialog.show();
            isDownloading = true;
            lastProgress = 0;

            // Up to 5 retries 2 seconds apart, with progress reported once a second, written into
            // the placeholder file the click handler created.
            DownloadRequest task = new DownloadRequest.Builder()
                    .url(AppConfig.current.getVideoUrl())
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(1)

                    .destinationFilePath(videoFile.getPath())
                    .downloadCallback(new DownloadListener())
                    .build();

            // Uses the task built in onResume; the id is kept so the cancel button can pass it to
            // downloadTask.cancel.
            downloadId = downloadTask.add(task);
        } catch (Exception e)
        {
            // Any exception while building or queuing, such as a null downloadTask or videoFile,
            // is only logged. The dialog stays open and isDownloading stays true.
            Log.e("ERROR: ", e.toString());
        }
    }

    /**
     * Callbacks for the download queued by startDownload; they update the dialog and, on success,
     * hand the file to the editor.
     */
    class DownloadListener extends DownloadCallback {
        @Override
        public void onFailure(int taskId, int code, String msg) {
            Log.e("Failed Download: ", msg);
            // As a cancel: the dialog closes and the placeholder file is deleted.
            isDownloading = false;
            dismissDownloadDialog();
        }

        @Override
        public void onProgress(int taskId, long read, long max) {
            // The percent of the bytes read; an unknown length (max not above 0) shows 0.
            long progress = 0;
            if (max > 0)
                progress = (read * 100) / max;
            // For example, 512 of 1024 bytes read gives 50; 1000 of 1000 gives 100, which the cap
            // below replaces with the last shown value.
            Log.d("DOWNLOAD_PROGRESS", " " + progress);
            int percent=(int)progress;
            // Caps the shown value: above 95 the last shown value stays until the download
            // succeeds.
            if(percent>95)
                percent=lastProgress;
            percentText.setText("Please Wait..." + percent + "%");
            // Passes the previous shown value and the new one to the bar, then remembers the new
            // one for the next tick.
            roundedProgressBar.animateProgress(0, lastProgress, percent);
            lastProgress=percent;
        }

        @Override
        public void onRetry(int taskId) {
            Log.e("onRetry: ", "");
        }

        @Override
        public void onStart(int taskId, long fs) {
            Log.e("onStart: ", "");
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onSuccess(int taskId, String filePath) {
            Log.e("onSuccess: ", "");
            // A cancelled download has deleted its file, so a late success opens nothing.
            if (!isDownloading) return;
            try {
                if (videoFile != null) {
                    createVideoButton.setEnabled(true);
                    // The path is published through the static field Start.selectedVideoPath
                    // before the editor is opened.
                    Start.selectedVideoPath=videoFile.getPath();
                    if(isDownloading) {
                        if (downloadDialog != null) {
                            // The dialog is dismissed directly rather than through
                            // dismissDownloadDialog, so the finished file is not deleted.
                            downloadDialog.dismiss();
                        }
                    }
                    if(downloadTask!=null) {
                        // The manager is released after success; onResume builds a new one when
                        // the activity comes back to the front.
                        downloadTask.release();
                        downloadTask = null;
                    }
                    Intent intent;
                    // Same extras as the click handler's path for an already downloaded file, so
                    // the editor gets identical settings either way.
                    intent = new Intent(Direct_Play.this, Edit_Video.class);

                    intent.putExtra("image_width", AppConfig.current.getImageWidth());
                    intent.putExtra("image_height", AppConfig.current.getImageHeight());
                    intent.putExtra("zoom_start", AppConfig.current.getZoomStart());
                    intent.putExtra("zoom_duration", AppConfig.current.getZoomDuration());
                    intent.putExtra("starting_point", AppConfig.current.getStartingPoint());
                    intent.putExtra("video_resolution", AppConfig.current.getVideoResolution());
                    intent.putExtra("video_watermark", AppConfig.current.getVideoWatermark());
                    intent.putExtra("video_title", videoName);
                    startActivity(intent);

                } else {
                    // With no videoFile, the button is re-enabled after 3 seconds on this thread's
                    // looper and nothing is opened.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createVideoButton.setEnabled(true);
                        }
                    }, 3000);
                    Log.e("fdf", "Download Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while opening the editor takes the same delayed re-enable path as
                // a missing file.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createVideoButton.setEnabled(true);
                    }
                }, 3000);
                Log.e("fdgd", "Download Failed with Exception - " + e.getLocalizedMessage());
            }
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.direct_play);
        initAds();
        ImageView backButton=(ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The dialog is built before any click can reach startDownload, which shows it.
        setupDownloadDialog();
        createVideoButton=(Button)findViewById(R.id.create_video);
        createVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    // Example: "5120:MB" splits into "5120" and "MB" and passes; "900:KB" fails on
                    // the suffix, "50:MB" fails on the size, and "" fails on the part count.
                    String availableStorage = getAvailableSpace();
                    String[] splitAvailableStorage = availableStorage.split(":");
                    if (splitAvailableStorage.length > 1 && Integer.parseInt(splitAvailableStorage[0]) > 100 && splitAvailableStorage[1].equals("MB")) {
                        videoUrl=AppConfig.current.getVideoUrl();
                        // The file name is the URL text with a fixed prefix removed.
                        videoName=videoUrl.replace("http://media-host.example/video_api/","");
                        SdCardChecker sdCardChecker = new SdCardChecker();
                        boolean isSdCardPresent = sdCardChecker.isSdCardPresent();
                        if (isSdCardPresent) {
                            // API 28 and lower save under the external storage root; newer
                            // versions save under the public Downloads folder. Both use a folder
                            // named after the app.
                            if(Build.VERSION.SDK_INT<=28)
                                saveDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                            else
                                saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name));

                        } else {
                            Toast.makeText(Direct_Play.this, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //Create saveDir if not exists
                        if (!saveDir.exists()) {
                            // mkdir creates only one level, so the app folder is made before its
                            // boo_temp child.
                            saveDir.mkdir();
                        }
                        saveDir =new File(saveDir,"boo_temp");
                        if (!saveDir.exists()) {
                            saveDir.mkdir();
                        }


                        // The path is the same on every tap with the same URL, which is what lets
                        // an existing file skip the download.
                        videoFile = new File(saveDir, videoName);


                        // An existing file is treated as already downloaded and goes straight to
                        // the editor. Cancelling or a failure deletes the file, and an empty
                        // placeholder left by an unfinished download is downloaded again.
                        if (!videoFile.exists() || videoFile.length() == 0) {
                            try {
                                // An IOException here is only printed; the download still starts
                                // and writes to the same path.
                                videoFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Playback is paused before the dialog opens, and onResume does not
                            // resume it while the dialog shows.
                            pausePlayer();
                            startDownload();
                        }
                        else {
                            if (videoFile != null) {
                                Start.selectedVideoPath = videoFile.getPath();
                                Intent intent;
                                intent = new Intent(Direct_Play.this, Edit_Video.class);
                                intent.putExtra("image_width", AppConfig.current.getImageWidth());
                                intent.putExtra("image_height", AppConfig.current.getImageHeight());
                                intent.putExtra("zoom_start", AppConfig.current.getZoomStart());
                                intent.putExtra("zoom_duration", AppConfig.current.getZoomDuration());
                                intent.putExtra("starting_point", AppConfig.current.getStartingPoint());
                                intent.putExtra("video_resolution", AppConfig.current.getVideoResolution());
                                intent.putExtra("video_watermark", AppConfig.current.getVideoWatermark());
                                intent.putExtra("video_title", videoName);
                                startActivity(intent);
                            } else {
                                Log.e("fdf", "Download Failed");
                            }
                        }

                    } else {
                        Toast.makeText(Direct_Play.this, "Memory Low", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Direct_Play.this, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a download dialog is showing, playback stays paused. Otherwise a fresh download
        // task is built on every resume, and the previous one is released.
        if(!downloadDialog.isShowing()) {
            resumePlayer();
            if (downloadTask != null)
                downloadTask.release();
            // A three-thread pool with an OkHttp downloader; the previous manager is released
            // first, so one manager is kept per resume.
            downloadTask = new DownloadManager.Builder()
                    .context(this)
                    .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                    .threadPoolSize(3)
                    .build();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs before onResume, so resumePlayer finds a player; each player built here is released
        // in the matching onStop.
        initPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The field still refers to the released player until the next onStart replaces it.
        player.release();
    }
    //custom alert dialog
    public void setupDownloadDialog() {
        // When AppConfig.current is null nothing is built, leaving downloadDialog, percentText and
        // roundedProgressBar null.
        if (AppConfig.current != null) {
            downloadDialog = new Dialog(Direct_Play.this);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //setting custom layout to dialog
            downloadDialog.setContentView(R.layout.download_dialog);
            downloadDialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor outside taps close the dialog, so the cancel button is the
            // only way to close it by hand.
            downloadDialog.setCancelable(false);

            //Rounded corner card view in dialog
            CardView dialogCard;
            dialogCard = (CardView) downloadDialog.findViewById(R.id.dialog_card);
            //change card layout width to the screen width
            FrameLayout.LayoutParams params = null;
            // The card width is set to the full display width in pixels, centred in its frame.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            dialogCard.setLayoutParams(params);
            //setting effect name to alert dialog
            TextView tvEffectName;
            tvEffectName = (TextView) downloadDialog.findViewById(R.id.tv_effect_name);
            tvEffectName.setText(AppConfig.current.getEffectName());
            roundedProgressBar = (RoundedHorizontalProgressBar) downloadDialog.findViewById(R.id.rh_progress_bar);
            percentText = (TextView) downloadDialog.findViewById(R.id.per_txt);
            Button cancelDownloadButton = (Button) downloadDialog.findViewById(R.id.bt_cancel);

            cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared first so a late success callback does nothing.
                    isDownloading = false;
                    // If downloadTask is null nothing is cancelled, but the dialog still closes
                    // and the file is still deleted.
                    if (downloadTask != null)
                        downloadTask.cancel(downloadId);

                    dismissDownloadDialog();
                }
            });
        }
    }
    void dismissDownloadDialog() {
        // The file is deleted only when the dialog was still showing, so a cancel followed by a
        // failure callback deletes it once.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            deleteVideoFile();
        }
    }
}
