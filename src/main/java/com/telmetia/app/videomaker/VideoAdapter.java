/*
 * Binds the server's template list into grid cells. Each bind sets the thumbnail to half the width
 * from CreationAdapter.getScreenWidth and loads the template's video URL into it with Glide. It
 * also sets a click that stores the template in AppConfig.current and then starts Direct_Play,
 * which reads it from there. The list is kept by reference, so later changes to it show at the
 * next bind.
 */
package com.telmetia.app.videomaker;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telmetia.app.videomaker.api.VideoTemplate;
import com.telmetia.app.videomaker.util.AppConfig;

import java.util.List;

/**
 * Start's grid of templates. Each cell loads a thumbnail of the template's video with Glide and
 * opens Direct_Play on that template when tapped.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    Context context;
    List<VideoTemplate> videos;

    public VideoAdapter(Context context, List<VideoTemplate> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        // The layout params of the inflated view are changed in place, before Glide loads into the
        // view.
        holder.thumbnail.getLayoutParams().width = CreationAdapter.getScreenWidth(context) / 2;
        Glide.with(context).load(videos.get(position).getVideoUrl()).into(holder.thumbnail);
        holder.effectName.setText(videos.get(position).getEffectName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Direct_Play gets its template from this static rather than from an Intent extra.
                // The position is the one captured when the cell was bound.
                AppConfig.current = videos.get(position);
                context.startActivity(new Intent(context, Direct_Play.class));
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_adapter, parent, false);
        return new VideoViewHolder(v);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView effectName;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.v_thumbnail);
            effectName = view.findViewById(R.id.v_effect_name);
        }
    }
}
