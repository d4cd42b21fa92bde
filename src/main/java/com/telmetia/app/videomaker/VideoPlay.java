/*
 * Plays the path or URL in the "videourl" extra in a VideoView with a MediaController attached,
 * starting at once; the creation grid and Edit_Video after an export both pass it.
 */
package com.telmetia.app.videomaker;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the file or URL passed as "videourl".
 */
public class VideoPlay extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videourl")));
        videoView.start();
    }
}
