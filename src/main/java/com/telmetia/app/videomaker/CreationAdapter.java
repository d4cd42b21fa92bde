/*
 * Shows a list of video URLs as a grid of thumbnails, each sized to half the screen width and
 * loaded by Glide from its URL. RecyclerView asks onCreateViewHolder for a row holding one
 * ImageView, then onBindViewHolder sizes and fills it and attaches a click that opens VideoPlay
 * with that URL under the "videourl" extra. The adapter keeps the caller's context and list as
 * given, and the context must be an Activity because getScreenWidth casts it.
 */
package com.telmetia.app.videomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {


    Context context;
    ArrayList<String> urls;

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it appear only after
     * the adapter is notified.
     */
    public CreationAdapter(Context context, ArrayList<String> url) {
        this.context = context;
        this.urls = url;
    }

    /**
     * Reads the default display's width in pixels through the Activity's window manager; a context
     * that is not an Activity throws ClassCastException here.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public void onBindViewHolder(CreationViewHolder holder, final int position) {

        // Half the width, e.g. 1080 px gives 540 px, so two thumbnails fill one row; the screen is
        // measured again on every bind.
        int screenwidth = getScreenWidth(context) / 2;
        holder.thumbnail.getLayoutParams().width = screenwidth;

        Glide
                .with(context)
                .load(urls.get(position))
                .into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_1=new Intent(context, VideoPlay.class);
                intent_1.putExtra("videourl",urls.get(position));
                // If VideoPlay is already in the task, the activities above it are closed instead
                // of stacking another copy on top.
                intent_1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent_1);

            }
        });
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cretion_adapter, parent, false);
        CreationViewHolder viewHolder = new CreationViewHolder(v);
        return viewHolder;

    }

    /**
     * Finds the thumbnail view once per row, so binds reuse it instead of searching the layout
     * again.
     */
    public class CreationViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public CreationViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.c_myImage);
        }
    }

}
