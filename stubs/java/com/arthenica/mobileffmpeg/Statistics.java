// Stand-in for mobile-ffmpeg's Statistics: the figures of one ffmpeg progress line.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int videoFrameNumber;
    private final float videoFps;
    private final float videoQuality;
    private final int time;

    Statistics(int videoFrameNumber, float videoFps, float videoQuality, int time) {
        this.videoFrameNumber = videoFrameNumber;
        this.videoFps = videoFps;
        this.videoQuality = videoQuality;
        this.time = time;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public float getVideoQuality() {
        return videoQuality;
    }

    /** Milliseconds of output written so far. */
    public int getTime() {
        return time;
    }
}
