// Stand-in for mobile-ffmpeg's statistics callback: gets one Statistics for each progress line.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
