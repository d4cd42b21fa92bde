package com.telmetia.app.videomaker.util;

import com.telmetia.app.videomaker.api.VideoTemplate;

/**
 * Shared state between screens.
 */
public class AppConfig {
    /** The template that the user chose in Start's grid. */
    public static VideoTemplate current;
}
