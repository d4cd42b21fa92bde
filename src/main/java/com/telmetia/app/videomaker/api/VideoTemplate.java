/*
 * Gson fills each field by its name from one entry of the videos list, and nothing is parsed here.
 * A width such as "720" or a resolution such as "180x320" stays a String, and a field missing from
 * the JSON stays null. Start's grid reads the URL and effect name, and Direct_Play passes values
 * such as the width, resolution and watermark on as extras.
 */
package com.telmetia.app.videomaker.api;

/**
 * One template as the server lists it; the sizes and times are kept as the text that Edit_Video
 * receives.
 */
public class VideoTemplate {
    private String videoUrl;
    private String imageWidth;
    private String imageHeight;
    private String zoomStart;
    private String zoomDuration;
    private String startingPoint;
    private String videoResolution;
    private String videoWatermark;
    private String effectName;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getZoomStart() {
        return zoomStart;
    }

    public String getZoomDuration() {
        return zoomDuration;
    }

    public String getStartingPoint() {
        return startingPoint;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public String getVideoWatermark() {
        return videoWatermark;
    }

    public String getEffectName() {
        return effectName;
    }
}
