package com.telmetia.app.videomaker;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * The exported videos: the mp4 files in the folder that Edit_Video exports to, in a two-column
 * grid that opens VideoPlay.
 */
public class My_Creation extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation);
        // The same API 28 split as the export in Edit_Video.
        File folder = new File(Build.VERSION.SDK_INT <= 28 ? Environment.getExternalStorageDirectory() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getResources().getString(R.string.app_name));
        ArrayList<String> videos = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    videos.add(file.getPath());
                }
            }
        }
        RecyclerView creationList = findViewById(R.id.creation_list);
        creationList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        creationList.setAdapter(new CreationAdapter(this, videos));
    }
}
