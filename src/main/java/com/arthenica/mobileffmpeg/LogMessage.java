package com.arthenica.mobileffmpeg;

/**
 * Keeps the Level and String given at construction; both are final.
 */
public class LogMessage {

    private final Level level;
    private final String text;

    public LogMessage(Level level, String text) {
        this.level = level;
        this.text = text;
    }
}
