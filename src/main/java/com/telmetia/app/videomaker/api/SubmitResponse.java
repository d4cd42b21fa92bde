/*
 * Gson's shape for a submit reply: VideoCategory entries under data.
 */
package com.telmetia.app.videomaker.api;

import java.util.List;

public class SubmitResponse {
    private List<VideoCategory> data;

    public List<VideoCategory> getData() {
        return data;
    }
}
