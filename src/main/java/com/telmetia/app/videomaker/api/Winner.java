/*
 * Holds one winner's name as Gson reads it from a name field.
 */
package com.telmetia.app.videomaker.api;

public class Winner {
    private String name;

    public String getName() {
        return name;
    }
}
