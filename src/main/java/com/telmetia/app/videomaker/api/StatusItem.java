/*
 * Holds one status value that Gson reads from a value field.
 */
package com.telmetia.app.videomaker.api;

public class StatusItem {
    private String value;

    public String getValue() {
        return value;
    }
}
