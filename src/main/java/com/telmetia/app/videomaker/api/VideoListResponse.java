/*
 * Gson's shape for the template list: VideoTemplate entries under videos.
 */
package com.telmetia.app.videomaker.api;

import java.util.List;

public class VideoListResponse {
    private List<VideoTemplate> videos;

    public List<VideoTemplate> getVideos() {
        return videos;
    }
}
