// Stand-in for mobile-ffmpeg's log level type, which is not served; nothing here reads a level.
package com.arthenica.mobileffmpeg;

public enum Level {
}
