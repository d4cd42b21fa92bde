/*
 * Holds one category name that Gson reads from a name field.
 */
package com.telmetia.app.videomaker.api;

public class VideoCategory {
    private String name;

    public String getName() {
        return name;
    }
}
